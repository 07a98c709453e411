package com.seldezo.platform;

import android.content.Context;

import com.seldezo.analytics.AnalyticsController;
import com.seldezo.config.Config;
import com.seldezo.core.Logger;
import com.seldezo.core.Permissions;
import com.seldezo.core.UiManager;
import com.seldezo.localization.LanguageManager;
import com.seldezo.messages.MessageEnvironment;
import com.seldezo.util.Time;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class EmergencyHelper_Factory implements Factory<EmergencyHelper> {
  private final Provider<Context> contextProvider;

  private final Provider<UiManager> uiManagerProvider;

  private final Provider<Config> configProvider;

  private final Provider<Permissions> permissionsProvider;

  private final Provider<Logger> loggerProvider;

  private final Provider<AnalyticsController> analyticsProvider;

  private final Provider<MessageEnvironment> messageEnvironmentProvider;

  private final Provider<LanguageManager> languageManagerProvider;

  private final Provider<Time> timeProvider;

  private EmergencyHelper_Factory(Provider<Context> contextProvider, Provider<UiManager> uiManagerProvider, Provider<Config> configProvider, Provider<Permissions> permissionsProvider, Provider<Logger> loggerProvider, Provider<AnalyticsController> analyticsProvider, Provider<MessageEnvironment> messageEnvironmentProvider, Provider<LanguageManager> languageManagerProvider, Provider<Time> timeProvider) {
    this.contextProvider = contextProvider;
    this.uiManagerProvider = uiManagerProvider;
    this.configProvider = configProvider;
    this.permissionsProvider = permissionsProvider;
    this.loggerProvider = loggerProvider;
    this.analyticsProvider = analyticsProvider;
    this.messageEnvironmentProvider = messageEnvironmentProvider;
    this.languageManagerProvider = languageManagerProvider;
    this.timeProvider = timeProvider;
  }

  @Override
  public EmergencyHelper get() {
    return newInstance(contextProvider.get(), uiManagerProvider.get(), configProvider.get(), permissionsProvider.get(), loggerProvider.get(), analyticsProvider, messageEnvironmentProvider.get(), languageManagerProvider.get(), timeProvider.get());
  }

  public static EmergencyHelper_Factory create(Provider<Context> contextProvider, Provider<UiManager> uiManagerProvider, Provider<Config> configProvider, Provider<Permissions> permissionsProvider, Provider<Logger> loggerProvider, Provider<AnalyticsController> analyticsProvider, Provider<MessageEnvironment> messageEnvironmentProvider, Provider<LanguageManager> languageManagerProvider, Provider<Time> timeProvider) {
    return new EmergencyHelper_Factory(contextProvider, uiManagerProvider, configProvider, permissionsProvider, loggerProvider, analyticsProvider, messageEnvironmentProvider, languageManagerProvider, timeProvider);
  }

  public static EmergencyHelper newInstance(Context context, UiManager uiManager, Config config, Permissions permissions, Logger logger, javax.inject.Provider<AnalyticsController> analytics, MessageEnvironment messageEnvironment, LanguageManager languageManager, Time time) {
    return new EmergencyHelper(context, uiManager, config, permissions, logger, analytics, messageEnvironment, languageManager, time);
  }
}
