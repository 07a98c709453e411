package com.seldezo.client.recents;

import com.seldezo.accounts.AccountSettingsProvider;
import com.seldezo.client.contacts.ContactDependencies;
import com.seldezo.client.history.HistoryItemRetryCountUseCase;
import com.seldezo.config.Config;
import com.seldezo.contacts.ContactListProvider;
import com.seldezo.core.PersistingStorage;
import com.seldezo.crypto.Crypto;
import com.seldezo.history.ChannelHistoryDownloadUseCase;
import com.seldezo.util.Time;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class RecentsImpl_Factory implements Factory<RecentsImpl> {
  private final Provider<Config> configProvider;

  private final Provider<Time> timeSourceProvider;

  private final Provider<ContactListProvider> contactListProviderProvider;

  private final Provider<AccountSettingsProvider> accountSettingsProviderProvider;

  private final Provider<PersistingStorage> persistingStorageProvider;

  private final Provider<Crypto> cryptoProvider;

  private final Provider<ChannelHistoryDownloadUseCase> channelHistoryDownloadProvider;

  private final Provider<HistoryItemRetryCountUseCase> retryCountUseCaseProvider;

  private final Provider<ContactDependencies> contactDependenciesProvider;

  private RecentsImpl_Factory(Provider<Config> configProvider, Provider<Time> timeSourceProvider, Provider<ContactListProvider> contactListProviderProvider, Provider<AccountSettingsProvider> accountSettingsProviderProvider, Provider<PersistingStorage> persistingStorageProvider, Provider<Crypto> cryptoProvider, Provider<ChannelHistoryDownloadUseCase> channelHistoryDownloadProvider, Provider<HistoryItemRetryCountUseCase> retryCountUseCaseProvider, Provider<ContactDependencies> contactDependenciesProvider) {
    this.configProvider = configProvider;
    this.timeSourceProvider = timeSourceProvider;
    this.contactListProviderProvider = contactListProviderProvider;
    this.accountSettingsProviderProvider = accountSettingsProviderProvider;
    this.persistingStorageProvider = persistingStorageProvider;
    this.cryptoProvider = cryptoProvider;
    this.channelHistoryDownloadProvider = channelHistoryDownloadProvider;
    this.retryCountUseCaseProvider = retryCountUseCaseProvider;
    this.contactDependenciesProvider = contactDependenciesProvider;
  }

  @Override
  public RecentsImpl get() {
    return newInstance(configProvider.get(), timeSourceProvider.get(), contactListProviderProvider.get(), accountSettingsProviderProvider.get(), DoubleCheck.lazy(persistingStorageProvider), DoubleCheck.lazy(cryptoProvider), DoubleCheck.lazy(channelHistoryDownloadProvider), DoubleCheck.lazy(retryCountUseCaseProvider), DoubleCheck.lazy(contactDependenciesProvider));
  }

  public static RecentsImpl_Factory create(Provider<Config> configProvider, Provider<Time> timeSourceProvider, Provider<ContactListProvider> contactListProviderProvider, Provider<AccountSettingsProvider> accountSettingsProviderProvider, Provider<PersistingStorage> persistingStorageProvider, Provider<Crypto> cryptoProvider, Provider<ChannelHistoryDownloadUseCase> channelHistoryDownloadProvider, Provider<HistoryItemRetryCountUseCase> retryCountUseCaseProvider, Provider<ContactDependencies> contactDependenciesProvider) {
    return new RecentsImpl_Factory(configProvider, timeSourceProvider, contactListProviderProvider, accountSettingsProviderProvider, persistingStorageProvider, cryptoProvider, channelHistoryDownloadProvider, retryCountUseCaseProvider, contactDependenciesProvider);
  }

  public static RecentsImpl newInstance(Config config, Time timeSource, ContactListProvider contactListProvider, AccountSettingsProvider accountSettingsProvider, Lazy<PersistingStorage> persistingStorage, Lazy<Crypto> crypto, Lazy<ChannelHistoryDownloadUseCase> channelHistoryDownload, Lazy<HistoryItemRetryCountUseCase> retryCountUseCase, Lazy<ContactDependencies> contactDependencies) {
    return new RecentsImpl(config, timeSource, contactListProvider, accountSettingsProvider, persistingStorage, crypto, channelHistoryDownload, retryCountUseCase, contactDependencies);
  }
}
