package com.seldezo.platform;

import android.content.Context;

import com.seldezo.core.Logger;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class PowerStateManagerImpl_Factory implements Factory<PowerStateManagerImpl> {
  private final Provider<Context> contextProvider;

  private final Provider<Logger> loggerProvider;

  private PowerStateManagerImpl_Factory(Provider<Context> contextProvider, Provider<Logger> loggerProvider) {
    this.contextProvider = contextProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public PowerStateManagerImpl get() {
    return newInstance(contextProvider.get(), loggerProvider.get());
  }

  public static PowerStateManagerImpl_Factory create(Provider<Context> contextProvider, Provider<Logger> loggerProvider) {
    return new PowerStateManagerImpl_Factory(contextProvider, loggerProvider);
  }

  public static PowerStateManagerImpl newInstance(Context context, Logger logger) {
    return new PowerStateManagerImpl(context, logger);
  }
}
