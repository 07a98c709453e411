package com.seldezo.ui.talk.accessories;

import android.content.Context;

import com.seldezo.core.Logger;
import com.seldezo.core.UiManager;
import com.seldezo.localization.LanguageManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AccessoryAlertNotificationManager_Factory implements Factory<AccessoryAlertNotificationManager> {
  private final Provider<Context> contextProvider;

  private final Provider<UiManager> uiManagerProvider;

  private final Provider<LanguageManager> languageManagerProvider;

  private final Provider<Logger> loggerProvider;

  private AccessoryAlertNotificationManager_Factory(Provider<Context> contextProvider, Provider<UiManager> uiManagerProvider, Provider<LanguageManager> languageManagerProvider, Provider<Logger> loggerProvider) {
    this.contextProvider = contextProvider;
    this.uiManagerProvider = uiManagerProvider;
    this.languageManagerProvider = languageManagerProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public AccessoryAlertNotificationManager get() {
    return newInstance(contextProvider.get(), uiManagerProvider.get(), languageManagerProvider.get(), loggerProvider.get());
  }

  public static AccessoryAlertNotificationManager_Factory create(Provider<Context> contextProvider, Provider<UiManager> uiManagerProvider, Provider<LanguageManager> languageManagerProvider, Provider<Logger> loggerProvider) {
    return new AccessoryAlertNotificationManager_Factory(contextProvider, uiManagerProvider, languageManagerProvider, loggerProvider);
  }

  public static AccessoryAlertNotificationManager newInstance(Context context, UiManager uiManager, LanguageManager languageManager, Logger logger) {
    return new AccessoryAlertNotificationManager(context, uiManager, languageManager, logger);
  }
}
