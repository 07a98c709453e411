package com.seldezo.ui.settings.notifications;

import android.content.Context;

import com.seldezo.config.Config;
import com.seldezo.core.Logger;
import com.seldezo.core.PathsProvider;
import com.seldezo.core.PersistingStorage;
import com.seldezo.core.PowerManager;
import com.seldezo.util.Runner;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SettingsNotificationsFileLoaderImpl_Factory implements Factory<SettingsNotificationsFileLoaderImpl> {
  private final Provider<Runner> uiRunnerProvider;

  private final Provider<Context> appContextProvider;

  private final Provider<PathsProvider> pathsProviderProvider;

  private final Provider<PowerManager> powerManagerProvider;

  private final Provider<PersistingStorage> persistingStorageProvider;

  private final Provider<Config> configProvider;

  private final Provider<Logger> loggerProvider;

  private SettingsNotificationsFileLoaderImpl_Factory(Provider<Runner> uiRunnerProvider, Provider<Context> appContextProvider, Provider<PathsProvider> pathsProviderProvider, Provider<PowerManager> powerManagerProvider, Provider<PersistingStorage> persistingStorageProvider, Provider<Config> configProvider, Provider<Logger> loggerProvider) {
    this.uiRunnerProvider = uiRunnerProvider;
    this.appContextProvider = appContextProvider;
    this.pathsProviderProvider = pathsProviderProvider;
    this.powerManagerProvider = powerManagerProvider;
    this.persistingStorageProvider = persistingStorageProvider;
    this.configProvider = configProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public SettingsNotificationsFileLoaderImpl get() {
    return newInstance(uiRunnerProvider.get(), appContextProvider.get(), pathsProviderProvider.get(), powerManagerProvider.get(), persistingStorageProvider.get(), configProvider.get(), loggerProvider.get());
  }

  public static SettingsNotificationsFileLoaderImpl_Factory create(Provider<Runner> uiRunnerProvider, Provider<Context> appContextProvider, Provider<PathsProvider> pathsProviderProvider, Provider<PowerManager> powerManagerProvider, Provider<PersistingStorage> persistingStorageProvider, Provider<Config> configProvider, Provider<Logger> loggerProvider) {
    return new SettingsNotificationsFileLoaderImpl_Factory(uiRunnerProvider, appContextProvider, pathsProviderProvider, powerManagerProvider, persistingStorageProvider, configProvider, loggerProvider);
  }

  public static SettingsNotificationsFileLoaderImpl newInstance(Runner uiRunner, Context appContext, PathsProvider pathsProvider, PowerManager powerManager, PersistingStorage persistingStorage, Config config, Logger logger) {
    return new SettingsNotificationsFileLoaderImpl(uiRunner, appContext, pathsProvider, powerManager, persistingStorage, config, logger);
  }
}
