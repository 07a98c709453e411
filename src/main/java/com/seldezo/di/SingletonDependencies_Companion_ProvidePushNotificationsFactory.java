package com.seldezo.di;

import com.seldezo.config.Config;
import com.seldezo.core.Logger;
import com.seldezo.notifications.PushNotifications;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class SingletonDependencies_Companion_ProvidePushNotificationsFactory implements Factory<PushNotifications> {
  private final Provider<Config> configProvider;

  private final Provider<Logger> loggerProvider;

  private SingletonDependencies_Companion_ProvidePushNotificationsFactory(Provider<Config> configProvider, Provider<Logger> loggerProvider) {
    this.configProvider = configProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public PushNotifications get() {
    return providePushNotifications(configProvider.get(), loggerProvider.get());
  }

  public static SingletonDependencies_Companion_ProvidePushNotificationsFactory create(Provider<Config> configProvider, Provider<Logger> loggerProvider) {
    return new SingletonDependencies_Companion_ProvidePushNotificationsFactory(configProvider, loggerProvider);
  }

  public static PushNotifications providePushNotifications(Config config, Logger logger) {
    return Preconditions.checkNotNullFromProvides(SingletonDependencies.Companion.providePushNotifications(config, logger));
  }
}
