package com.seldezo.platform;

import com.seldezo.analytics.AnalyticsController;
import com.seldezo.audio.AudioManager;
import com.seldezo.pttbus.PttBus;
import com.seldezo.pttbuttons.PttButtons;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AudioRouteAnalytics_Factory implements Factory<AudioRouteAnalytics> {
  private final Provider<AnalyticsController> analyticsControllerProviderProvider;

  private final Provider<AudioManager> audioManagerProviderProvider;

  private final Provider<PttButtons> pttButtonsProviderProvider;

  private final Provider<PttBus> pttBusProviderProvider;

  private AudioRouteAnalytics_Factory(Provider<AnalyticsController> analyticsControllerProviderProvider, Provider<AudioManager> audioManagerProviderProvider, Provider<PttButtons> pttButtonsProviderProvider, Provider<PttBus> pttBusProviderProvider) {
    this.analyticsControllerProviderProvider = analyticsControllerProviderProvider;
    this.audioManagerProviderProvider = audioManagerProviderProvider;
    this.pttButtonsProviderProvider = pttButtonsProviderProvider;
    this.pttBusProviderProvider = pttBusProviderProvider;
  }

  @Override
  public AudioRouteAnalytics get() {
    return newInstance(analyticsControllerProviderProvider, audioManagerProviderProvider, pttButtonsProviderProvider, pttBusProviderProvider);
  }

  public static AudioRouteAnalytics_Factory create(Provider<AnalyticsController> analyticsControllerProviderProvider, Provider<AudioManager> audioManagerProviderProvider, Provider<PttButtons> pttButtonsProviderProvider, Provider<PttBus> pttBusProviderProvider) {
    return new AudioRouteAnalytics_Factory(analyticsControllerProviderProvider, audioManagerProviderProvider, pttButtonsProviderProvider, pttBusProviderProvider);
  }

  public static AudioRouteAnalytics newInstance(javax.inject.Provider<AnalyticsController> analyticsControllerProvider, javax.inject.Provider<AudioManager> audioManagerProvider, javax.inject.Provider<PttButtons> pttButtonsProvider, javax.inject.Provider<PttBus> pttBusProvider) {
    return new AudioRouteAnalytics(analyticsControllerProvider, audioManagerProvider, pttButtonsProvider, pttBusProvider);
  }
}
