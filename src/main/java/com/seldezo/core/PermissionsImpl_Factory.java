package com.seldezo.core;

import android.content.Context;

import com.seldezo.config.Config;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class PermissionsImpl_Factory implements Factory<PermissionsImpl> {
  private final Provider<Context> contextProvider;

  private final Provider<Config> configLazyProvider;

  private final Provider<Diagnostics> diagnosticsLazyProvider;

  private final Provider<Logger> loggerProvider;

  private PermissionsImpl_Factory(Provider<Context> contextProvider, Provider<Config> configLazyProvider, Provider<Diagnostics> diagnosticsLazyProvider, Provider<Logger> loggerProvider) {
    this.contextProvider = contextProvider;
    this.configLazyProvider = configLazyProvider;
    this.diagnosticsLazyProvider = diagnosticsLazyProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public PermissionsImpl get() {
    return newInstance(contextProvider.get(), DoubleCheck.lazy(configLazyProvider), DoubleCheck.lazy(diagnosticsLazyProvider), loggerProvider.get());
  }

  public static PermissionsImpl_Factory create(Provider<Context> contextProvider, Provider<Config> configLazyProvider, Provider<Diagnostics> diagnosticsLazyProvider, Provider<Logger> loggerProvider) {
    return new PermissionsImpl_Factory(contextProvider, configLazyProvider, diagnosticsLazyProvider, loggerProvider);
  }

  public static PermissionsImpl newInstance(Context context, Lazy<Config> configLazy, Lazy<Diagnostics> diagnosticsLazy, Logger logger) {
    return new PermissionsImpl(context, configLazy, diagnosticsLazy, logger);
  }
}
