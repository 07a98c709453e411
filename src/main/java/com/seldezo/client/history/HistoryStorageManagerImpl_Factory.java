package com.seldezo.client.history;

import com.seldezo.core.PathsProvider;
import com.seldezo.crypto.Crypto;
import com.seldezo.history.HistoryDataStorage;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class HistoryStorageManagerImpl_Factory implements Factory<HistoryStorageManagerImpl> {
  private final Provider<Crypto> cryptoProvider;

  private final Provider<PathsProvider> pathsProviderProvider;

  private final Provider<HistoryIndexStorage> historyIndexStorageFactoryProvider;

  private final Provider<HistoryDataStorage> historyDataStorageFactoryProvider;

  private final Provider<HistoryImageStorage> historyImageStorageFactoryProvider;

  private HistoryStorageManagerImpl_Factory(Provider<Crypto> cryptoProvider, Provider<PathsProvider> pathsProviderProvider, Provider<HistoryIndexStorage> historyIndexStorageFactoryProvider, Provider<HistoryDataStorage> historyDataStorageFactoryProvider, Provider<HistoryImageStorage> historyImageStorageFactoryProvider) {
    this.cryptoProvider = cryptoProvider;
    this.pathsProviderProvider = pathsProviderProvider;
    this.historyIndexStorageFactoryProvider = historyIndexStorageFactoryProvider;
    this.historyDataStorageFactoryProvider = historyDataStorageFactoryProvider;
    this.historyImageStorageFactoryProvider = historyImageStorageFactoryProvider;
  }

  @Override
  public HistoryStorageManagerImpl get() {
    return newInstance(cryptoProvider.get(), pathsProviderProvider.get(), historyIndexStorageFactoryProvider, historyDataStorageFactoryProvider, historyImageStorageFactoryProvider);
  }

  public static HistoryStorageManagerImpl_Factory create(Provider<Crypto> cryptoProvider, Provider<PathsProvider> pathsProviderProvider, Provider<HistoryIndexStorage> historyIndexStorageFactoryProvider, Provider<HistoryDataStorage> historyDataStorageFactoryProvider, Provider<HistoryImageStorage> historyImageStorageFactoryProvider) {
    return new HistoryStorageManagerImpl_Factory(cryptoProvider, pathsProviderProvider, historyIndexStorageFactoryProvider, historyDataStorageFactoryProvider, historyImageStorageFactoryProvider);
  }

  public static HistoryStorageManagerImpl newInstance(Crypto crypto, PathsProvider pathsProvider, javax.inject.Provider<HistoryIndexStorage> historyIndexStorageFactory, javax.inject.Provider<HistoryDataStorage> historyDataStorageFactory, javax.inject.Provider<HistoryImageStorage> historyImageStorageFactory) {
    return new HistoryStorageManagerImpl(crypto, pathsProvider, historyIndexStorageFactory, historyDataStorageFactory, historyImageStorageFactory);
  }
}
