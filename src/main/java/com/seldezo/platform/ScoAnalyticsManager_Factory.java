package com.seldezo.platform;

import com.seldezo.analytics.AnalyticsController;
import com.seldezo.audio.AudioManager;
import com.seldezo.config.Config;
import com.seldezo.crypto.Crypto;
import com.seldezo.messages.MessageManager;
import com.seldezo.util.Time;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class ScoAnalyticsManager_Factory implements Factory<ScoAnalyticsManager> {
  private final Provider<AnalyticsController> analyticsProvider;

  private final Provider<CoroutineDispatcher> dispatcherProvider;

  private final Provider<Crypto> cryptoProvider;

  private final Provider<Config> configProvider;

  private final Provider<Time> timeProvider;

  private final Provider<AudioManager> audioManagerProvider;

  private final Provider<MessageManager> messageManagerProvider;

  private ScoAnalyticsManager_Factory(Provider<AnalyticsController> analyticsProvider, Provider<CoroutineDispatcher> dispatcherProvider, Provider<Crypto> cryptoProvider, Provider<Config> configProvider, Provider<Time> timeProvider, Provider<AudioManager> audioManagerProvider, Provider<MessageManager> messageManagerProvider) {
    this.analyticsProvider = analyticsProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.cryptoProvider = cryptoProvider;
    this.configProvider = configProvider;
    this.timeProvider = timeProvider;
    this.audioManagerProvider = audioManagerProvider;
    this.messageManagerProvider = messageManagerProvider;
  }

  @Override
  public ScoAnalyticsManager get() {
    return newInstance(analyticsProvider, dispatcherProvider.get(), cryptoProvider.get(), configProvider.get(), timeProvider.get(), audioManagerProvider, messageManagerProvider);
  }

  public static ScoAnalyticsManager_Factory create(Provider<AnalyticsController> analyticsProvider, Provider<CoroutineDispatcher> dispatcherProvider, Provider<Crypto> cryptoProvider, Provider<Config> configProvider, Provider<Time> timeProvider, Provider<AudioManager> audioManagerProvider, Provider<MessageManager> messageManagerProvider) {
    return new ScoAnalyticsManager_Factory(analyticsProvider, dispatcherProvider, cryptoProvider, configProvider, timeProvider, audioManagerProvider, messageManagerProvider);
  }

  public static ScoAnalyticsManager newInstance(javax.inject.Provider<AnalyticsController> analytics, CoroutineDispatcher dispatcher, Crypto crypto, Config config, Time time, javax.inject.Provider<AudioManager> audioManager, javax.inject.Provider<MessageManager> messageManager) {
    return new ScoAnalyticsManager(analytics, dispatcher, crypto, config, time, audioManager, messageManager);
  }
}
