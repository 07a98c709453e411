package com.seldezo.platform;

import com.seldezo.core.Logger;
import com.seldezo.core.PowerManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class TcpSocketDiaper_Factory implements Factory<TcpSocketDiaper> {
  private final Provider<PowerManager> powerManagerProvider;

  private final Provider<Logger> loggerProvider;

  private TcpSocketDiaper_Factory(Provider<PowerManager> powerManagerProvider, Provider<Logger> loggerProvider) {
    this.powerManagerProvider = powerManagerProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public TcpSocketDiaper get() {
    return newInstance(powerManagerProvider.get(), loggerProvider.get());
  }

  public static TcpSocketDiaper_Factory create(Provider<PowerManager> powerManagerProvider, Provider<Logger> loggerProvider) {
    return new TcpSocketDiaper_Factory(powerManagerProvider, loggerProvider);
  }

  public static TcpSocketDiaper newInstance(PowerManager powerManager, Logger logger) {
    return new TcpSocketDiaper(powerManager, logger);
  }
}
