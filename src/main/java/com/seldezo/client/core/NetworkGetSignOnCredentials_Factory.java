package com.seldezo.client.core;

import com.seldezo.core.Logger;
import com.seldezo.network.HttpClient;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class NetworkGetSignOnCredentials_Factory implements Factory<NetworkGetSignOnCredentials> {
  private final Provider<HttpClient> httpClientProviderProvider;

  private final Provider<Logger> loggerProvider;

  private NetworkGetSignOnCredentials_Factory(Provider<HttpClient> httpClientProviderProvider, Provider<Logger> loggerProvider) {
    this.httpClientProviderProvider = httpClientProviderProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public NetworkGetSignOnCredentials get() {
    return newInstance(httpClientProviderProvider, loggerProvider.get());
  }

  public static NetworkGetSignOnCredentials_Factory create(Provider<HttpClient> httpClientProviderProvider, Provider<Logger> loggerProvider) {
    return new NetworkGetSignOnCredentials_Factory(httpClientProviderProvider, loggerProvider);
  }

  public static NetworkGetSignOnCredentials newInstance(javax.inject.Provider<HttpClient> httpClientProvider, Logger logger) {
    return new NetworkGetSignOnCredentials(httpClientProvider, logger);
  }
}
