package com.seldezo.core.bluetooth;

import android.content.Context;

import com.seldezo.config.Config;
import com.seldezo.core.Alerter;
import com.seldezo.core.Logger;
import com.seldezo.core.UiManager;
import com.seldezo.localization.LanguageManager;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.pttbuttons.PttButtons;
import com.seldezo.ui.talk.accessories.AccessoryNotificationUiEnabledUseCase;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class BluetoothDisconnectionAlertManagerImpl_Factory implements Factory<BluetoothDisconnectionAlertManagerImpl> {
  private final Provider<Context> contextProvider;

  private final Provider<Config> configProvider;

  private final Provider<Alerter> alerterProvider;

  private final Provider<PttButtons> pttButtonsProvider;

  private final Provider<UiManager> uiManagerProvider;

  private final Provider<LanguageManager> languageManagerProvider;

  private final Provider<BluetoothDisconnectionAnalyticEvents> analyticEventsProvider;

  private final Provider<NetworkCoreEnvironment> networkEnvironmentProvider;

  private final Provider<AccessoryNotificationUiEnabledUseCase> accessoryNotificationUiEnabledUseCaseProvider;

  private final Provider<Logger> loggerProvider;

  private BluetoothDisconnectionAlertManagerImpl_Factory(Provider<Context> contextProvider, Provider<Config> configProvider, Provider<Alerter> alerterProvider, Provider<PttButtons> pttButtonsProvider, Provider<UiManager> uiManagerProvider, Provider<LanguageManager> languageManagerProvider, Provider<BluetoothDisconnectionAnalyticEvents> analyticEventsProvider, Provider<NetworkCoreEnvironment> networkEnvironmentProvider, Provider<AccessoryNotificationUiEnabledUseCase> accessoryNotificationUiEnabledUseCaseProvider, Provider<Logger> loggerProvider) {
    this.contextProvider = contextProvider;
    this.configProvider = configProvider;
    this.alerterProvider = alerterProvider;
    this.pttButtonsProvider = pttButtonsProvider;
    this.uiManagerProvider = uiManagerProvider;
    this.languageManagerProvider = languageManagerProvider;
    this.analyticEventsProvider = analyticEventsProvider;
    this.networkEnvironmentProvider = networkEnvironmentProvider;
    this.accessoryNotificationUiEnabledUseCaseProvider = accessoryNotificationUiEnabledUseCaseProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public BluetoothDisconnectionAlertManagerImpl get() {
    return newInstance(contextProvider.get(), configProvider.get(), alerterProvider.get(), pttButtonsProvider.get(), uiManagerProvider.get(), languageManagerProvider.get(), analyticEventsProvider.get(), networkEnvironmentProvider.get(), accessoryNotificationUiEnabledUseCaseProvider.get(), loggerProvider.get());
  }

  public static BluetoothDisconnectionAlertManagerImpl_Factory create(Provider<Context> contextProvider, Provider<Config> configProvider, Provider<Alerter> alerterProvider, Provider<PttButtons> pttButtonsProvider, Provider<UiManager> uiManagerProvider, Provider<LanguageManager> languageManagerProvider, Provider<BluetoothDisconnectionAnalyticEvents> analyticEventsProvider, Provider<NetworkCoreEnvironment> networkEnvironmentProvider, Provider<AccessoryNotificationUiEnabledUseCase> accessoryNotificationUiEnabledUseCaseProvider, Provider<Logger> loggerProvider) {
    return new BluetoothDisconnectionAlertManagerImpl_Factory(contextProvider, configProvider, alerterProvider, pttButtonsProvider, uiManagerProvider, languageManagerProvider, analyticEventsProvider, networkEnvironmentProvider, accessoryNotificationUiEnabledUseCaseProvider, loggerProvider);
  }

  public static BluetoothDisconnectionAlertManagerImpl newInstance(Context context, Config config, Alerter alerter, PttButtons pttButtons, UiManager uiManager, LanguageManager languageManager, BluetoothDisconnectionAnalyticEvents analyticEvents, NetworkCoreEnvironment networkEnvironment, AccessoryNotificationUiEnabledUseCase accessoryNotificationUiEnabledUseCase, Logger logger) {
    return new BluetoothDisconnectionAlertManagerImpl(context, config, alerter, pttButtons, uiManager, languageManager, analyticEvents, networkEnvironment, accessoryNotificationUiEnabledUseCase, logger);
  }
}
