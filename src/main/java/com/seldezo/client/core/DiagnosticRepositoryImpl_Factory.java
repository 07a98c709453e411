package com.seldezo.client.core;

import com.seldezo.config.Config;
import com.seldezo.util.Time;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class DiagnosticRepositoryImpl_Factory implements Factory<DiagnosticRepositoryImpl> {
  private final Provider<Config> configProvider;

  private final Provider<Time> timeProvider;

  private DiagnosticRepositoryImpl_Factory(Provider<Config> configProvider, Provider<Time> timeProvider) {
    this.configProvider = configProvider;
    this.timeProvider = timeProvider;
  }

  @Override
  public DiagnosticRepositoryImpl get() {
    return newInstance(configProvider.get(), timeProvider.get());
  }

  public static DiagnosticRepositoryImpl_Factory create(Provider<Config> configProvider, Provider<Time> timeProvider) {
    return new DiagnosticRepositoryImpl_Factory(configProvider, timeProvider);
  }

  public static DiagnosticRepositoryImpl newInstance(Config config, Time time) {
    return new DiagnosticRepositoryImpl(config, time);
  }
}
