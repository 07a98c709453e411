package com.seldezo.sso;

import android.content.Context;

import com.seldezo.core.Logger;
import com.seldezo.core.PowerManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SsoCustomTabsControllerImpl_Factory implements Factory<SsoCustomTabsControllerImpl> {
  private final Provider<Context> contextProvider;

  private final Provider<Logger> loggerProvider;

  private final Provider<PowerManager> powerManagerProvider;

  private SsoCustomTabsControllerImpl_Factory(Provider<Context> contextProvider, Provider<Logger> loggerProvider, Provider<PowerManager> powerManagerProvider) {
    this.contextProvider = contextProvider;
    this.loggerProvider = loggerProvider;
    this.powerManagerProvider = powerManagerProvider;
  }

  @Override
  public SsoCustomTabsControllerImpl get() {
    return newInstance(contextProvider.get(), loggerProvider.get(), powerManagerProvider.get());
  }

  public static SsoCustomTabsControllerImpl_Factory create(Provider<Context> contextProvider, Provider<Logger> loggerProvider, Provider<PowerManager> powerManagerProvider) {
    return new SsoCustomTabsControllerImpl_Factory(contextProvider, loggerProvider, powerManagerProvider);
  }

  public static SsoCustomTabsControllerImpl newInstance(Context context, Logger logger, PowerManager powerManager) {
    return new SsoCustomTabsControllerImpl(context, logger, powerManager);
  }
}
