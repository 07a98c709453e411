package com.seldezo.client.core;

import com.seldezo.core.Diagnostics;
import com.seldezo.core.Logger;
import com.seldezo.core.PowerManager;
import com.seldezo.util.Time;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class CommandRunnerImpl_Factory implements Factory<CommandRunnerImpl> {
  private final Provider<Logger> loggerProvider;

  private final Provider<PowerManager> powerManagerProvider;

  private final Provider<Time> timeProvider;

  private final Provider<Diagnostics> diagnosticsProvider;

  private CommandRunnerImpl_Factory(Provider<Logger> loggerProvider, Provider<PowerManager> powerManagerProvider, Provider<Time> timeProvider, Provider<Diagnostics> diagnosticsProvider) {
    this.loggerProvider = loggerProvider;
    this.powerManagerProvider = powerManagerProvider;
    this.timeProvider = timeProvider;
    this.diagnosticsProvider = diagnosticsProvider;
  }

  @Override
  public CommandRunnerImpl get() {
    return newInstance(loggerProvider.get(), powerManagerProvider.get(), timeProvider.get(), DoubleCheck.lazy(diagnosticsProvider));
  }

  public static CommandRunnerImpl_Factory create(Provider<Logger> loggerProvider, Provider<PowerManager> powerManagerProvider, Provider<Time> timeProvider, Provider<Diagnostics> diagnosticsProvider) {
    return new CommandRunnerImpl_Factory(loggerProvider, powerManagerProvider, timeProvider, diagnosticsProvider);
  }

  public static CommandRunnerImpl newInstance(Logger logger, PowerManager powerManager, Time time, Lazy<Diagnostics> diagnostics) {
    return new CommandRunnerImpl(logger, powerManager, time, diagnostics);
  }
}
