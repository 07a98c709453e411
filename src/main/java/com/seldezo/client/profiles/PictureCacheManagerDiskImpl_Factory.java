package com.seldezo.client.profiles;

import android.content.Context;

import com.seldezo.core.PowerManager;
import com.seldezo.crypto.Crypto;
import com.seldezo.network.HttpClient;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class PictureCacheManagerDiskImpl_Factory implements Factory<PictureCacheManagerDiskImpl> {
  private final Provider<Context> appContextProvider;

  private final Provider<PowerManager> powerManagerProvider;

  private final Provider<Crypto> cryptoProvider;

  private final Provider<HttpClient> httpClientProvider;

  private PictureCacheManagerDiskImpl_Factory(Provider<Context> appContextProvider, Provider<PowerManager> powerManagerProvider, Provider<Crypto> cryptoProvider, Provider<HttpClient> httpClientProvider) {
    this.appContextProvider = appContextProvider;
    this.powerManagerProvider = powerManagerProvider;
    this.cryptoProvider = cryptoProvider;
    this.httpClientProvider = httpClientProvider;
  }

  @Override
  public PictureCacheManagerDiskImpl get() {
    return newInstance(appContextProvider.get(), powerManagerProvider.get(), cryptoProvider.get(), httpClientProvider);
  }

  public static PictureCacheManagerDiskImpl_Factory create(Provider<Context> appContextProvider, Provider<PowerManager> powerManagerProvider, Provider<Crypto> cryptoProvider, Provider<HttpClient> httpClientProvider) {
    return new PictureCacheManagerDiskImpl_Factory(appContextProvider, powerManagerProvider, cryptoProvider, httpClientProvider);
  }

  public static PictureCacheManagerDiskImpl newInstance(Context appContext, PowerManager powerManager, Crypto crypto, javax.inject.Provider<HttpClient> httpClient) {
    return new PictureCacheManagerDiskImpl(appContext, powerManager, crypto, httpClient);
  }
}
