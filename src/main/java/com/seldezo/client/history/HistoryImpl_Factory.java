package com.seldezo.client.history;

import com.seldezo.core.HistoryDisplayNameSupplierFactory;
import com.seldezo.core.Logger;
import com.seldezo.core.PowerManager;
import com.seldezo.crypto.Crypto;
import com.seldezo.history.HistoryDataStorage;
import com.seldezo.history.HistoryStorageManager;
import com.seldezo.util.Time;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class HistoryImpl_Factory implements Factory<HistoryImpl> {
  private final Provider<Logger> loggerProvider;

  private final Provider<Crypto> cryptoProvider;

  private final Provider<Time> timeProvider;

  private final Provider<HistoryDisplayNameSupplierFactory> displayNameSupplierFactoryProvider;

  private final Provider<HistoryStorageManager> storageManagerProvider;

  private final Provider<PowerManager> powerManagerProvider;

  private final Provider<HistoryItemRetryCountUseCase> retryCountUseCaseProvider;

  private final Provider<HistoryDataStorage> dataStorageProviderProvider;

  private final Provider<HistoryIndexStorage> indexStorageProviderProvider;

  private final Provider<HistoryImageStorage> imageStorageProviderProvider;

  private HistoryImpl_Factory(Provider<Logger> loggerProvider, Provider<Crypto> cryptoProvider, Provider<Time> timeProvider, Provider<HistoryDisplayNameSupplierFactory> displayNameSupplierFactoryProvider, Provider<HistoryStorageManager> storageManagerProvider, Provider<PowerManager> powerManagerProvider, Provider<HistoryItemRetryCountUseCase> retryCountUseCaseProvider, Provider<HistoryDataStorage> dataStorageProviderProvider, Provider<HistoryIndexStorage> indexStorageProviderProvider, Provider<HistoryImageStorage> imageStorageProviderProvider) {
    this.loggerProvider = loggerProvider;
    this.cryptoProvider = cryptoProvider;
    this.timeProvider = timeProvider;
    this.displayNameSupplierFactoryProvider = displayNameSupplierFactoryProvider;
    this.storageManagerProvider = storageManagerProvider;
    this.powerManagerProvider = powerManagerProvider;
    this.retryCountUseCaseProvider = retryCountUseCaseProvider;
    this.dataStorageProviderProvider = dataStorageProviderProvider;
    this.indexStorageProviderProvider = indexStorageProviderProvider;
    this.imageStorageProviderProvider = imageStorageProviderProvider;
  }

  @Override
  public HistoryImpl get() {
    return newInstance(loggerProvider.get(), cryptoProvider.get(), timeProvider.get(), displayNameSupplierFactoryProvider.get(), storageManagerProvider.get(), powerManagerProvider.get(), retryCountUseCaseProvider.get(), dataStorageProviderProvider, indexStorageProviderProvider, imageStorageProviderProvider);
  }

  public static HistoryImpl_Factory create(Provider<Logger> loggerProvider, Provider<Crypto> cryptoProvider, Provider<Time> timeProvider, Provider<HistoryDisplayNameSupplierFactory> displayNameSupplierFactoryProvider, Provider<HistoryStorageManager> storageManagerProvider, Provider<PowerManager> powerManagerProvider, Provider<HistoryItemRetryCountUseCase> retryCountUseCaseProvider, Provider<HistoryDataStorage> dataStorageProviderProvider, Provider<HistoryIndexStorage> indexStorageProviderProvider, Provider<HistoryImageStorage> imageStorageProviderProvider) {
    return new HistoryImpl_Factory(loggerProvider, cryptoProvider, timeProvider, displayNameSupplierFactoryProvider, storageManagerProvider, powerManagerProvider, retryCountUseCaseProvider, dataStorageProviderProvider, indexStorageProviderProvider, imageStorageProviderProvider);
  }

  public static HistoryImpl newInstance(Logger logger, Crypto crypto, Time time, HistoryDisplayNameSupplierFactory displayNameSupplierFactory, HistoryStorageManager storageManager, PowerManager powerManager, HistoryItemRetryCountUseCase retryCountUseCase, javax.inject.Provider<HistoryDataStorage> dataStorageProvider, javax.inject.Provider<HistoryIndexStorage> indexStorageProvider, javax.inject.Provider<HistoryImageStorage> imageStorageProvider) {
    return new HistoryImpl(logger, crypto, time, displayNameSupplierFactory, storageManager, powerManager, retryCountUseCase, dataStorageProvider, indexStorageProvider, imageStorageProvider);
  }
}
