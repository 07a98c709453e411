package com.seldezo.client.core;

import com.seldezo.core.Diagnostics;
import com.seldezo.network.HttpClient;
import com.seldezo.util.Time;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class CreateReportMetadataUseCase_Factory implements Factory<CreateReportMetadataUseCase> {
  private final Provider<Diagnostics> diagnosticsLazyProvider;

  private final Provider<HttpClient> httpClientProviderProvider;

  private final Provider<Time> timeProvider;

  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  private CreateReportMetadataUseCase_Factory(Provider<Diagnostics> diagnosticsLazyProvider, Provider<HttpClient> httpClientProviderProvider, Provider<Time> timeProvider, Provider<CoroutineDispatcher> ioDispatcherProvider) {
    this.diagnosticsLazyProvider = diagnosticsLazyProvider;
    this.httpClientProviderProvider = httpClientProviderProvider;
    this.timeProvider = timeProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
  }

  @Override
  public CreateReportMetadataUseCase get() {
    return newInstance(DoubleCheck.lazy(diagnosticsLazyProvider), httpClientProviderProvider, timeProvider.get(), ioDispatcherProvider.get());
  }

  public static CreateReportMetadataUseCase_Factory create(Provider<Diagnostics> diagnosticsLazyProvider, Provider<HttpClient> httpClientProviderProvider, Provider<Time> timeProvider, Provider<CoroutineDispatcher> ioDispatcherProvider) {
    return new CreateReportMetadataUseCase_Factory(diagnosticsLazyProvider, httpClientProviderProvider, timeProvider, ioDispatcherProvider);
  }

  public static CreateReportMetadataUseCase newInstance(Lazy<Diagnostics> diagnosticsLazy, javax.inject.Provider<HttpClient> httpClientProvider, Time time, CoroutineDispatcher ioDispatcher) {
    return new CreateReportMetadataUseCase(diagnosticsLazy, httpClientProvider, time, ioDispatcher);
  }
}
