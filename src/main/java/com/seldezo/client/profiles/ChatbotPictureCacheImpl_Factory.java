package com.seldezo.client.profiles;

import android.content.Context;

import com.seldezo.config.Config;
import com.seldezo.core.DisplayNames;
import com.seldezo.core.Logger;
import com.seldezo.core.images.ImageLoader;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class ChatbotPictureCacheImpl_Factory implements Factory<ChatbotPictureCacheImpl> {
  private final Provider<Context> appContextProvider;

  private final Provider<Logger> loggerProvider;

  private final Provider<DisplayNames> displayNamesProvider;

  private final Provider<Config> configProvider;

  private final Provider<CoroutineScope> scopeProvider;

  private final Provider<ImageLoader> imageLoaderProvider;

  private ChatbotPictureCacheImpl_Factory(Provider<Context> appContextProvider, Provider<Logger> loggerProvider, Provider<DisplayNames> displayNamesProvider, Provider<Config> configProvider, Provider<CoroutineScope> scopeProvider, Provider<ImageLoader> imageLoaderProvider) {
    this.appContextProvider = appContextProvider;
    this.loggerProvider = loggerProvider;
    this.displayNamesProvider = displayNamesProvider;
    this.configProvider = configProvider;
    this.scopeProvider = scopeProvider;
    this.imageLoaderProvider = imageLoaderProvider;
  }

  @Override
  public ChatbotPictureCacheImpl get() {
    return newInstance(appContextProvider.get(), loggerProvider.get(), displayNamesProvider.get(), configProvider.get(), scopeProvider.get(), imageLoaderProvider.get());
  }

  public static ChatbotPictureCacheImpl_Factory create(Provider<Context> appContextProvider, Provider<Logger> loggerProvider, Provider<DisplayNames> displayNamesProvider, Provider<Config> configProvider, Provider<CoroutineScope> scopeProvider, Provider<ImageLoader> imageLoaderProvider) {
    return new ChatbotPictureCacheImpl_Factory(appContextProvider, loggerProvider, displayNamesProvider, configProvider, scopeProvider, imageLoaderProvider);
  }

  public static ChatbotPictureCacheImpl newInstance(Context appContext, Logger logger, DisplayNames displayNames, Config config, CoroutineScope scope, ImageLoader imageLoader) {
    return new ChatbotPictureCacheImpl(appContext, logger, displayNames, config, scope, imageLoader);
  }
}
