package com.seldezo.ui.shareddevicesplugin;

import com.seldezo.core.Logger;
import com.seldezo.core.UiManager;
import com.seldezo.core.images.ImageLoader;
import com.seldezo.localization.LanguageManager;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class StartShiftProfile_MembersInjector implements MembersInjector<StartShiftProfile> {
  private final Provider<UiManager> uiManagerProvider;

  private final Provider<LanguageManager> languageManagerProvider;

  private final Provider<ImageLoader> imageLoaderProvider;

  private final Provider<Logger> loggerProvider;

  private StartShiftProfile_MembersInjector(Provider<UiManager> uiManagerProvider, Provider<LanguageManager> languageManagerProvider, Provider<ImageLoader> imageLoaderProvider, Provider<Logger> loggerProvider) {
    this.uiManagerProvider = uiManagerProvider;
    this.languageManagerProvider = languageManagerProvider;
    this.imageLoaderProvider = imageLoaderProvider;
    this.loggerProvider = loggerProvider;
  }

  public static MembersInjector<StartShiftProfile> create(Provider<UiManager> uiManagerProvider, Provider<LanguageManager> languageManagerProvider, Provider<ImageLoader> imageLoaderProvider, Provider<Logger> loggerProvider) {
    return new StartShiftProfile_MembersInjector(uiManagerProvider, languageManagerProvider, imageLoaderProvider, loggerProvider);
  }

  @Override
  public void injectMembers(StartShiftProfile instance) {
    injectUiManager(instance, uiManagerProvider.get());
    injectLanguageManager(instance, languageManagerProvider.get());
    injectImageLoader(instance, imageLoaderProvider.get());
    injectLogger(instance, loggerProvider.get());
  }

  public static void injectUiManager(StartShiftProfile instance, UiManager uiManager) {
    instance.uiManager = uiManager;
  }

  public static void injectLanguageManager(StartShiftProfile instance, LanguageManager languageManager) {
    instance.languageManager = languageManager;
  }

  public static void injectImageLoader(StartShiftProfile instance, ImageLoader imageLoader) {
    instance.imageLoader = imageLoader;
  }

  public static void injectLogger(StartShiftProfile instance, Logger logger) {
    instance.logger = logger;
  }
}
