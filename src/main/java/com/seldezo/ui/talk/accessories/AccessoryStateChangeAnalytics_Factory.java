package com.seldezo.ui.talk.accessories;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class AccessoryStateChangeAnalytics_Factory implements Factory<AccessoryStateChangeAnalytics> {
  private final Provider<AudioOutputUseCase> audioOutputProvider;

  private final Provider<AccessoryNotificationUiEnabledUseCase> notificationUiEnabledProvider;

  private final Provider<AccessoryAnalytics> analyticsProvider;

  private final Provider<CoroutineDispatcher> dispatcherProvider;

  private AccessoryStateChangeAnalytics_Factory(Provider<AudioOutputUseCase> audioOutputProvider, Provider<AccessoryNotificationUiEnabledUseCase> notificationUiEnabledProvider, Provider<AccessoryAnalytics> analyticsProvider, Provider<CoroutineDispatcher> dispatcherProvider) {
    this.audioOutputProvider = audioOutputProvider;
    this.notificationUiEnabledProvider = notificationUiEnabledProvider;
    this.analyticsProvider = analyticsProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public AccessoryStateChangeAnalytics get() {
    return newInstance(audioOutputProvider.get(), notificationUiEnabledProvider.get(), analyticsProvider.get(), dispatcherProvider.get());
  }

  public static AccessoryStateChangeAnalytics_Factory create(Provider<AudioOutputUseCase> audioOutputProvider, Provider<AccessoryNotificationUiEnabledUseCase> notificationUiEnabledProvider, Provider<AccessoryAnalytics> analyticsProvider, Provider<CoroutineDispatcher> dispatcherProvider) {
    return new AccessoryStateChangeAnalytics_Factory(audioOutputProvider, notificationUiEnabledProvider, analyticsProvider, dispatcherProvider);
  }

  public static AccessoryStateChangeAnalytics newInstance(AudioOutputUseCase audioOutput, AccessoryNotificationUiEnabledUseCase notificationUiEnabled, AccessoryAnalytics analytics, CoroutineDispatcher dispatcher) {
    return new AccessoryStateChangeAnalytics(audioOutput, notificationUiEnabled, analytics, dispatcher);
  }
}
