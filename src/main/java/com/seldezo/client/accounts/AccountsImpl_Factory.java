package com.seldezo.client.accounts;

import android.content.Context;

import com.seldezo.accounts.AccountSettingsProvider;
import com.seldezo.config.Config;
import com.seldezo.contacts.ContactListProvider;
import com.seldezo.contacts.UpsellTagManager;
import com.seldezo.core.Customizations;
import com.seldezo.core.Logger;
import com.seldezo.core.PersistingStorage;
import com.seldezo.core.PowerManager;
import com.seldezo.core.UiManager;
import com.seldezo.crypto.Crypto;
import com.seldezo.history.HistoryStorageManager;
import com.seldezo.profiles.CrosslinkPictureCacheManager;
import com.seldezo.recents.Recents;
import com.seldezo.util.Time;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AccountsImpl_Factory implements Factory<AccountsImpl> {
  private final Provider<Context> contextProvider;

  private final Provider<Recents> recentsProvider;

  private final Provider<PersistingStorage> storageProvider;

  private final Provider<Time> timeProvider;

  private final Provider<Config> configProvider;

  private final Provider<Crypto> cryptoProvider;

  private final Provider<Logger> loggerProvider;

  private final Provider<Customizations> customizationsProvider;

  private final Provider<AccountSettingsProvider> accountSettingsProviderProvider;

  private final Provider<CrosslinkPictureCacheManager> crosslinkPictureCacheManagerProvider;

  private final Provider<UpsellTagManager> upsellTagManagerProvider;

  private final Provider<ContactListProvider> contactListProviderProvider;

  private final Provider<HistoryStorageManager> historyStorageManagerProvider;

  private final Provider<PowerManager> powerManagerProvider;

  private final Provider<UiManager> uiManagerProvider;

  private AccountsImpl_Factory(Provider<Context> contextProvider, Provider<Recents> recentsProvider, Provider<PersistingStorage> storageProvider, Provider<Time> timeProvider, Provider<Config> configProvider, Provider<Crypto> cryptoProvider, Provider<Logger> loggerProvider, Provider<Customizations> customizationsProvider, Provider<AccountSettingsProvider> accountSettingsProviderProvider, Provider<CrosslinkPictureCacheManager> crosslinkPictureCacheManagerProvider, Provider<UpsellTagManager> upsellTagManagerProvider, Provider<ContactListProvider> contactListProviderProvider, Provider<HistoryStorageManager> historyStorageManagerProvider, Provider<PowerManager> powerManagerProvider, Provider<UiManager> uiManagerProvider) {
    this.contextProvider = contextProvider;
    this.recentsProvider = recentsProvider;
    this.storageProvider = storageProvider;
    this.timeProvider = timeProvider;
    this.configProvider = configProvider;
    this.cryptoProvider = cryptoProvider;
    this.loggerProvider = loggerProvider;
    this.customizationsProvider = customizationsProvider;
    this.accountSettingsProviderProvider = accountSettingsProviderProvider;
    this.crosslinkPictureCacheManagerProvider = crosslinkPictureCacheManagerProvider;
    this.upsellTagManagerProvider = upsellTagManagerProvider;
    this.contactListProviderProvider = contactListProviderProvider;
    this.historyStorageManagerProvider = historyStorageManagerProvider;
    this.powerManagerProvider = powerManagerProvider;
    this.uiManagerProvider = uiManagerProvider;
  }

  @Override
  public AccountsImpl get() {
    return newInstance(contextProvider.get(), DoubleCheck.lazy(recentsProvider), DoubleCheck.lazy(storageProvider), timeProvider.get(), configProvider.get(), cryptoProvider.get(), loggerProvider.get(), DoubleCheck.lazy(customizationsProvider), DoubleCheck.lazy(accountSettingsProviderProvider), DoubleCheck.lazy(crosslinkPictureCacheManagerProvider), DoubleCheck.lazy(upsellTagManagerProvider), DoubleCheck.lazy(contactListProviderProvider), DoubleCheck.lazy(historyStorageManagerProvider), DoubleCheck.lazy(powerManagerProvider), DoubleCheck.lazy(uiManagerProvider));
  }

  public static AccountsImpl_Factory create(Provider<Context> contextProvider, Provider<Recents> recentsProvider, Provider<PersistingStorage> storageProvider, Provider<Time> timeProvider, Provider<Config> configProvider, Provider<Crypto> cryptoProvider, Provider<Logger> loggerProvider, Provider<Customizations> customizationsProvider, Provider<AccountSettingsProvider> accountSettingsProviderProvider, Provider<CrosslinkPictureCacheManager> crosslinkPictureCacheManagerProvider, Provider<UpsellTagManager> upsellTagManagerProvider, Provider<ContactListProvider> contactListProviderProvider, Provider<HistoryStorageManager> historyStorageManagerProvider, Provider<PowerManager> powerManagerProvider, Provider<UiManager> uiManagerProvider) {
    return new AccountsImpl_Factory(contextProvider, recentsProvider, storageProvider, timeProvider, configProvider, cryptoProvider, loggerProvider, customizationsProvider, accountSettingsProviderProvider, crosslinkPictureCacheManagerProvider, upsellTagManagerProvider, contactListProviderProvider, historyStorageManagerProvider, powerManagerProvider, uiManagerProvider);
  }

  public static AccountsImpl newInstance(Context context, Lazy<Recents> recents, Lazy<PersistingStorage> storage, Time time, Config config, Crypto crypto, Logger logger, Lazy<Customizations> customizations, Lazy<AccountSettingsProvider> accountSettingsProvider, Lazy<CrosslinkPictureCacheManager> crosslinkPictureCacheManager, Lazy<UpsellTagManager> upsellTagManager, Lazy<ContactListProvider> contactListProvider, Lazy<HistoryStorageManager> historyStorageManager, Lazy<PowerManager> powerManager, Lazy<UiManager> uiManager) {
    return new AccountsImpl(context, recents, storage, time, config, crypto, logger, customizations, accountSettingsProvider, crosslinkPictureCacheManager, upsellTagManager, contactListProvider, historyStorageManager, powerManager, uiManager);
  }
}
