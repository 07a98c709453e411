package com.seldezo.audio;

import com.seldezo.config.Config;
import com.seldezo.core.Logger;
import com.seldezo.util.Time;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class SilencePlayerAudioTrackImpl_Factory implements Factory<SilencePlayerAudioTrackImpl> {
  private final Provider<Config> configProvider;

  private final Provider<AudioManager> audioManagerProvider;

  private final Provider<CoroutineScope> mainScopeProvider;

  private final Provider<CoroutineScope> scopeProvider;

  private final Provider<Logger> loggerProvider;

  private final Provider<Time> timeProvider;

  private SilencePlayerAudioTrackImpl_Factory(Provider<Config> configProvider, Provider<AudioManager> audioManagerProvider, Provider<CoroutineScope> mainScopeProvider, Provider<CoroutineScope> scopeProvider, Provider<Logger> loggerProvider, Provider<Time> timeProvider) {
    this.configProvider = configProvider;
    this.audioManagerProvider = audioManagerProvider;
    this.mainScopeProvider = mainScopeProvider;
    this.scopeProvider = scopeProvider;
    this.loggerProvider = loggerProvider;
    this.timeProvider = timeProvider;
  }

  @Override
  public SilencePlayerAudioTrackImpl get() {
    return newInstance(configProvider.get(), audioManagerProvider.get(), mainScopeProvider.get(), scopeProvider.get(), loggerProvider.get(), timeProvider.get());
  }

  public static SilencePlayerAudioTrackImpl_Factory create(Provider<Config> configProvider, Provider<AudioManager> audioManagerProvider, Provider<CoroutineScope> mainScopeProvider, Provider<CoroutineScope> scopeProvider, Provider<Logger> loggerProvider, Provider<Time> timeProvider) {
    return new SilencePlayerAudioTrackImpl_Factory(configProvider, audioManagerProvider, mainScopeProvider, scopeProvider, loggerProvider, timeProvider);
  }

  public static SilencePlayerAudioTrackImpl newInstance(Config config, AudioManager audioManager, CoroutineScope mainScope, CoroutineScope scope, Logger logger, Time time) {
    return new SilencePlayerAudioTrackImpl(config, audioManager, mainScope, scope, logger, time);
  }
}
