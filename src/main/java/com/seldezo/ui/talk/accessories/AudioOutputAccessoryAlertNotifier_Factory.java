package com.seldezo.ui.talk.accessories;

import com.seldezo.config.Config;
import com.seldezo.core.Alerter;
import com.seldezo.core.UiManager;
import com.seldezo.util.Time;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class AudioOutputAccessoryAlertNotifier_Factory implements Factory<AudioOutputAccessoryAlertNotifier> {
  private final Provider<AudioOutputUseCase> audioOutputProvider;

  private final Provider<AccessoryNotificationUiEnabledUseCase> notificationUiEnabledProvider;

  private final Provider<AccessoryAnalytics> analyticsProvider;

  private final Provider<AccessoryAlertNotificationManager> alertManagerProvider;

  private final Provider<Config> configProvider;

  private final Provider<Alerter> alerterProvider;

  private final Provider<Time> timeProvider;

  private final Provider<UiManager> uiManagerProvider;

  private final Provider<CoroutineDispatcher> dispatcherProvider;

  private AudioOutputAccessoryAlertNotifier_Factory(Provider<AudioOutputUseCase> audioOutputProvider, Provider<AccessoryNotificationUiEnabledUseCase> notificationUiEnabledProvider, Provider<AccessoryAnalytics> analyticsProvider, Provider<AccessoryAlertNotificationManager> alertManagerProvider, Provider<Config> configProvider, Provider<Alerter> alerterProvider, Provider<Time> timeProvider, Provider<UiManager> uiManagerProvider, Provider<CoroutineDispatcher> dispatcherProvider) {
    this.audioOutputProvider = audioOutputProvider;
    this.notificationUiEnabledProvider = notificationUiEnabledProvider;
    this.analyticsProvider = analyticsProvider;
    this.alertManagerProvider = alertManagerProvider;
    this.configProvider = configProvider;
    this.alerterProvider = alerterProvider;
    this.timeProvider = timeProvider;
    this.uiManagerProvider = uiManagerProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public AudioOutputAccessoryAlertNotifier get() {
    return newInstance(audioOutputProvider.get(), notificationUiEnabledProvider.get(), analyticsProvider.get(), alertManagerProvider.get(), configProvider.get(), alerterProvider.get(), timeProvider.get(), DoubleCheck.lazy(uiManagerProvider), dispatcherProvider.get());
  }

  public static AudioOutputAccessoryAlertNotifier_Factory create(Provider<AudioOutputUseCase> audioOutputProvider, Provider<AccessoryNotificationUiEnabledUseCase> notificationUiEnabledProvider, Provider<AccessoryAnalytics> analyticsProvider, Provider<AccessoryAlertNotificationManager> alertManagerProvider, Provider<Config> configProvider, Provider<Alerter> alerterProvider, Provider<Time> timeProvider, Provider<UiManager> uiManagerProvider, Provider<CoroutineDispatcher> dispatcherProvider) {
    return new AudioOutputAccessoryAlertNotifier_Factory(audioOutputProvider, notificationUiEnabledProvider, analyticsProvider, alertManagerProvider, configProvider, alerterProvider, timeProvider, uiManagerProvider, dispatcherProvider);
  }

  public static AudioOutputAccessoryAlertNotifier newInstance(AudioOutputUseCase audioOutput, AccessoryNotificationUiEnabledUseCase notificationUiEnabled, AccessoryAnalytics analytics, AccessoryAlertNotificationManager alertManager, Config config, Alerter alerter, Time time, Lazy<UiManager> uiManager, CoroutineDispatcher dispatcher) {
    return new AudioOutputAccessoryAlertNotifier(audioOutput, notificationUiEnabled, analytics, alertManager, config, alerter, time, uiManager, dispatcher);
  }
}
