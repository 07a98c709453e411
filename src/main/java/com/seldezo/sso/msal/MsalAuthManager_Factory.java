package com.seldezo.sso.msal;

import android.content.Context;

import com.seldezo.core.Logger;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class MsalAuthManager_Factory implements Factory<MsalAuthManager> {
  private final Provider<Logger> loggerProvider;

  private final Provider<Context> appContextProvider;

  private final Provider<MsalTokenExchangeService> tokenExchangeServiceProvider;

  private MsalAuthManager_Factory(Provider<Logger> loggerProvider, Provider<Context> appContextProvider, Provider<MsalTokenExchangeService> tokenExchangeServiceProvider) {
    this.loggerProvider = loggerProvider;
    this.appContextProvider = appContextProvider;
    this.tokenExchangeServiceProvider = tokenExchangeServiceProvider;
  }

  @Override
  public MsalAuthManager get() {
    return newInstance(loggerProvider.get(), appContextProvider.get(), tokenExchangeServiceProvider.get());
  }

  public static MsalAuthManager_Factory create(Provider<Logger> loggerProvider, Provider<Context> appContextProvider, Provider<MsalTokenExchangeService> tokenExchangeServiceProvider) {
    return new MsalAuthManager_Factory(loggerProvider, appContextProvider, tokenExchangeServiceProvider);
  }

  public static MsalAuthManager newInstance(Logger logger, Context appContext, MsalTokenExchangeService tokenExchangeService) {
    return new MsalAuthManager(logger, appContext, tokenExchangeService);
  }
}
