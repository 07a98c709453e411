package com.seldezo.core;

import android.content.Context;

import com.seldezo.util.Runner;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class PowerManagerImpl_Factory implements Factory<PowerManagerImpl> {
  private final Provider<Context> contextProvider;

  private final Provider<Diagnostics> diagnosticsProvider;

  private final Provider<Runner> uiRunnerProvider;

  private final Provider<Logger> loggerProvider;

  private PowerManagerImpl_Factory(Provider<Context> contextProvider, Provider<Diagnostics> diagnosticsProvider, Provider<Runner> uiRunnerProvider, Provider<Logger> loggerProvider) {
    this.contextProvider = contextProvider;
    this.diagnosticsProvider = diagnosticsProvider;
    this.uiRunnerProvider = uiRunnerProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public PowerManagerImpl get() {
    return newInstance(contextProvider.get(), DoubleCheck.lazy(diagnosticsProvider), DoubleCheck.lazy(uiRunnerProvider), loggerProvider.get());
  }

  public static PowerManagerImpl_Factory create(Provider<Context> contextProvider, Provider<Diagnostics> diagnosticsProvider, Provider<Runner> uiRunnerProvider, Provider<Logger> loggerProvider) {
    return new PowerManagerImpl_Factory(contextProvider, diagnosticsProvider, uiRunnerProvider, loggerProvider);
  }

  public static PowerManagerImpl newInstance(Context context, Lazy<Diagnostics> diagnostics, Lazy<Runner> uiRunner, Logger logger) {
    return new PowerManagerImpl(context, diagnostics, uiRunner, logger);
  }
}
