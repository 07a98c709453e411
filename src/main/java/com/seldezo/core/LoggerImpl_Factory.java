package com.seldezo.core;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class LoggerImpl_Factory implements Factory<LoggerImpl> {
  private final Provider<PersistingLogger> persistingLoggerProviderProvider;

  private LoggerImpl_Factory(Provider<PersistingLogger> persistingLoggerProviderProvider) {
    this.persistingLoggerProviderProvider = persistingLoggerProviderProvider;
  }

  @Override
  public LoggerImpl get() {
    return newInstance(DoubleCheck.lazy(persistingLoggerProviderProvider));
  }

  public static LoggerImpl_Factory create(Provider<PersistingLogger> persistingLoggerProviderProvider) {
    return new LoggerImpl_Factory(persistingLoggerProviderProvider);
  }

  public static LoggerImpl newInstance(Lazy<PersistingLogger> persistingLoggerProvider) {
    return new LoggerImpl(persistingLoggerProvider);
  }
}
