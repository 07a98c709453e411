package com.seldezo.sso.msal;

import com.seldezo.core.Logger;
import com.seldezo.network.HttpClient;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class MsalTokenExchangeService_Factory implements Factory<MsalTokenExchangeService> {
  private final Provider<Logger> loggerProvider;

  private final Provider<HttpClient> httpClientProviderProvider;

  private MsalTokenExchangeService_Factory(Provider<Logger> loggerProvider, Provider<HttpClient> httpClientProviderProvider) {
    this.loggerProvider = loggerProvider;
    this.httpClientProviderProvider = httpClientProviderProvider;
  }

  @Override
  public MsalTokenExchangeService get() {
    return newInstance(loggerProvider.get(), httpClientProviderProvider);
  }

  public static MsalTokenExchangeService_Factory create(Provider<Logger> loggerProvider, Provider<HttpClient> httpClientProviderProvider) {
    return new MsalTokenExchangeService_Factory(loggerProvider, httpClientProviderProvider);
  }

  public static MsalTokenExchangeService newInstance(Logger logger, javax.inject.Provider<HttpClient> httpClientProvider) {
    return new MsalTokenExchangeService(logger, httpClientProvider);
  }
}
