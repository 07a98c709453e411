package com.seldezo.pin;

import com.seldezo.crypto.Crypto;
import com.seldezo.network.HttpClient;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class PinMessageHelperImpl_Factory implements Factory<PinMessageHelperImpl> {
  private final Provider<Crypto> cryptoLazyProvider;

  private final Provider<HttpClient> httpClientProviderProvider;

  private PinMessageHelperImpl_Factory(Provider<Crypto> cryptoLazyProvider, Provider<HttpClient> httpClientProviderProvider) {
    this.cryptoLazyProvider = cryptoLazyProvider;
    this.httpClientProviderProvider = httpClientProviderProvider;
  }

  @Override
  public PinMessageHelperImpl get() {
    return newInstance(DoubleCheck.lazy(cryptoLazyProvider), httpClientProviderProvider);
  }

  public static PinMessageHelperImpl_Factory create(Provider<Crypto> cryptoLazyProvider, Provider<HttpClient> httpClientProviderProvider) {
    return new PinMessageHelperImpl_Factory(cryptoLazyProvider, httpClientProviderProvider);
  }

  public static PinMessageHelperImpl newInstance(Lazy<Crypto> cryptoLazy, javax.inject.Provider<HttpClient> httpClientProvider) {
    return new PinMessageHelperImpl(cryptoLazy, httpClientProvider);
  }
}
