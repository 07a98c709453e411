package com.seldezo.availabilityschedule.data;

import com.seldezo.crypto.Crypto;
import com.seldezo.network.HttpClient;
import com.seldezo.util.Time;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AvailabilityScheduleRemoteDataSource_Factory implements Factory<AvailabilityScheduleRemoteDataSource> {
  private final Provider<HttpClient> httpClientProviderProvider;

  private final Provider<Crypto> cryptoProvider;

  private final Provider<Time> timeProvider;

  private AvailabilityScheduleRemoteDataSource_Factory(Provider<HttpClient> httpClientProviderProvider, Provider<Crypto> cryptoProvider, Provider<Time> timeProvider) {
    this.httpClientProviderProvider = httpClientProviderProvider;
    this.cryptoProvider = cryptoProvider;
    this.timeProvider = timeProvider;
  }

  @Override
  public AvailabilityScheduleRemoteDataSource get() {
    return newInstance(httpClientProviderProvider, cryptoProvider.get(), timeProvider.get());
  }

  public static AvailabilityScheduleRemoteDataSource_Factory create(Provider<HttpClient> httpClientProviderProvider, Provider<Crypto> cryptoProvider, Provider<Time> timeProvider) {
    return new AvailabilityScheduleRemoteDataSource_Factory(httpClientProviderProvider, cryptoProvider, timeProvider);
  }

  public static AvailabilityScheduleRemoteDataSource newInstance(javax.inject.Provider<HttpClient> httpClientProvider, Crypto crypto, Time time) {
    return new AvailabilityScheduleRemoteDataSource(httpClientProvider, crypto, time);
  }
}
