package com.seldezo.accounts;

import android.content.Context;

import com.seldezo.core.Logger;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class CustomTabsSeldezoWorkControllerImpl_Factory implements Factory<CustomTabsSeldezoWorkControllerImpl> {
  private final Provider<Context> contextProvider;

  private final Provider<Logger> loggerProvider;

  private CustomTabsSeldezoWorkControllerImpl_Factory(Provider<Context> contextProvider, Provider<Logger> loggerProvider) {
    this.contextProvider = contextProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public CustomTabsSeldezoWorkControllerImpl get() {
    return newInstance(contextProvider.get(), loggerProvider.get());
  }

  public static CustomTabsSeldezoWorkControllerImpl_Factory create(Provider<Context> contextProvider, Provider<Logger> loggerProvider) {
    return new CustomTabsSeldezoWorkControllerImpl_Factory(contextProvider, loggerProvider);
  }

  public static CustomTabsSeldezoWorkControllerImpl newInstance(Context context, Logger logger) {
    return new CustomTabsSeldezoWorkControllerImpl(context, logger);
  }
}
