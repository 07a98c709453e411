package com.seldezo.plugins;

import android.content.Context;

import com.seldezo.core.Logger;
import com.seldezo.core.UiManager;
import com.seldezo.localization.LanguageManager;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class PlugInNotificationManagerImpl_Factory implements Factory<PlugInNotificationManagerImpl> {
  private final Provider<Context> contextProvider;

  private final Provider<UiManager> uiManagerProviderProvider;

  private final Provider<LanguageManager> languageManagerProvider;

  private final Provider<Logger> loggerProvider;

  private PlugInNotificationManagerImpl_Factory(Provider<Context> contextProvider, Provider<UiManager> uiManagerProviderProvider, Provider<LanguageManager> languageManagerProvider, Provider<Logger> loggerProvider) {
    this.contextProvider = contextProvider;
    this.uiManagerProviderProvider = uiManagerProviderProvider;
    this.languageManagerProvider = languageManagerProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public PlugInNotificationManagerImpl get() {
    return newInstance(contextProvider.get(), DoubleCheck.lazy(uiManagerProviderProvider), languageManagerProvider.get(), loggerProvider.get());
  }

  public static PlugInNotificationManagerImpl_Factory create(Provider<Context> contextProvider, Provider<UiManager> uiManagerProviderProvider, Provider<LanguageManager> languageManagerProvider, Provider<Logger> loggerProvider) {
    return new PlugInNotificationManagerImpl_Factory(contextProvider, uiManagerProviderProvider, languageManagerProvider, loggerProvider);
  }

  public static PlugInNotificationManagerImpl newInstance(Context context, Lazy<UiManager> uiManagerProvider, LanguageManager languageManager, Logger logger) {
    return new PlugInNotificationManagerImpl(context, uiManagerProvider, languageManager, logger);
  }
}
