package com.seldezo.network;

import com.seldezo.core.Logger;
import com.seldezo.platform.TrafficConfig;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class HttpClientImpl_Factory implements Factory<HttpClientImpl> {
  private final Provider<Logger> loggerProvider;

  private final Provider<TrafficConfig> trafficConfigProvider;

  private HttpClientImpl_Factory(Provider<Logger> loggerProvider, Provider<TrafficConfig> trafficConfigProvider) {
    this.loggerProvider = loggerProvider;
    this.trafficConfigProvider = trafficConfigProvider;
  }

  @Override
  public HttpClientImpl get() {
    return newInstance(loggerProvider.get(), trafficConfigProvider.get());
  }

  public static HttpClientImpl_Factory create(Provider<Logger> loggerProvider, Provider<TrafficConfig> trafficConfigProvider) {
    return new HttpClientImpl_Factory(loggerProvider, trafficConfigProvider);
  }

  public static HttpClientImpl newInstance(Logger logger, TrafficConfig trafficConfig) {
    return new HttpClientImpl(logger, trafficConfig);
  }
}
