package com.seldezo.client.profiles;

import android.content.Context;

import com.seldezo.core.PersistingStorage;
import com.seldezo.core.PowerManager;
import com.seldezo.crypto.Crypto;
import com.seldezo.network.HttpClient;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class CrosslinkPictureCacheManagerImpl_Factory implements Factory<CrosslinkPictureCacheManagerImpl> {
  private final Provider<Context> appContextProvider;

  private final Provider<Crypto> cryptoProvider;

  private final Provider<PersistingStorage> persistingStorageProvider;

  private final Provider<PowerManager> powerManagerProvider;

  private final Provider<HttpClient> httpClientProvider;

  private CrosslinkPictureCacheManagerImpl_Factory(Provider<Context> appContextProvider, Provider<Crypto> cryptoProvider, Provider<PersistingStorage> persistingStorageProvider, Provider<PowerManager> powerManagerProvider, Provider<HttpClient> httpClientProvider) {
    this.appContextProvider = appContextProvider;
    this.cryptoProvider = cryptoProvider;
    this.persistingStorageProvider = persistingStorageProvider;
    this.powerManagerProvider = powerManagerProvider;
    this.httpClientProvider = httpClientProvider;
  }

  @Override
  public CrosslinkPictureCacheManagerImpl get() {
    return newInstance(appContextProvider.get(), cryptoProvider.get(), persistingStorageProvider.get(), powerManagerProvider.get(), httpClientProvider);
  }

  public static CrosslinkPictureCacheManagerImpl_Factory create(Provider<Context> appContextProvider, Provider<Crypto> cryptoProvider, Provider<PersistingStorage> persistingStorageProvider, Provider<PowerManager> powerManagerProvider, Provider<HttpClient> httpClientProvider) {
    return new CrosslinkPictureCacheManagerImpl_Factory(appContextProvider, cryptoProvider, persistingStorageProvider, powerManagerProvider, httpClientProvider);
  }

  public static CrosslinkPictureCacheManagerImpl newInstance(Context appContext, Crypto crypto, PersistingStorage persistingStorage, PowerManager powerManager, javax.inject.Provider<HttpClient> httpClient) {
    return new CrosslinkPictureCacheManagerImpl(appContext, crypto, persistingStorage, powerManager, httpClient);
  }
}
