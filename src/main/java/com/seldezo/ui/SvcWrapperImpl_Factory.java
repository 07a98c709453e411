package com.seldezo.ui;

import com.seldezo.core.Logger;
import com.seldezo.core.PowerManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SvcWrapperImpl_Factory implements Factory<SvcWrapperImpl> {
  private final Provider<Logger> loggerProvider;

  private final Provider<PowerManager> powerManagerProvider;

  private SvcWrapperImpl_Factory(Provider<Logger> loggerProvider, Provider<PowerManager> powerManagerProvider) {
    this.loggerProvider = loggerProvider;
    this.powerManagerProvider = powerManagerProvider;
  }

  @Override
  public SvcWrapperImpl get() {
    return newInstance(loggerProvider.get(), powerManagerProvider.get());
  }

  public static SvcWrapperImpl_Factory create(Provider<Logger> loggerProvider, Provider<PowerManager> powerManagerProvider) {
    return new SvcWrapperImpl_Factory(loggerProvider, powerManagerProvider);
  }

  public static SvcWrapperImpl newInstance(Logger logger, PowerManager powerManager) {
    return new SvcWrapperImpl(logger, powerManager);
  }
}
