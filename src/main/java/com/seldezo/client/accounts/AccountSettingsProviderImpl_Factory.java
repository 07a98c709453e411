package com.seldezo.client.accounts;

import com.seldezo.core.Logger;
import com.seldezo.core.PersistingStorage;
import com.seldezo.core.PowerManager;
import com.seldezo.core.UiManager;
import com.seldezo.crypto.Crypto;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AccountSettingsProviderImpl_Factory implements Factory<AccountSettingsProviderImpl> {
  private final Provider<Logger> loggerProvider;

  private final Provider<PersistingStorage> storageProvider;

  private final Provider<PowerManager> powerManagerProvider;

  private final Provider<Crypto> cryptoProvider;

  private final Provider<UiManager> uiManagerProvider;

  private AccountSettingsProviderImpl_Factory(Provider<Logger> loggerProvider, Provider<PersistingStorage> storageProvider, Provider<PowerManager> powerManagerProvider, Provider<Crypto> cryptoProvider, Provider<UiManager> uiManagerProvider) {
    this.loggerProvider = loggerProvider;
    this.storageProvider = storageProvider;
    this.powerManagerProvider = powerManagerProvider;
    this.cryptoProvider = cryptoProvider;
    this.uiManagerProvider = uiManagerProvider;
  }

  @Override
  public AccountSettingsProviderImpl get() {
    return newInstance(loggerProvider.get(), DoubleCheck.lazy(storageProvider), DoubleCheck.lazy(powerManagerProvider), DoubleCheck.lazy(cryptoProvider), DoubleCheck.lazy(uiManagerProvider));
  }

  public static AccountSettingsProviderImpl_Factory create(Provider<Logger> loggerProvider, Provider<PersistingStorage> storageProvider, Provider<PowerManager> powerManagerProvider, Provider<Crypto> cryptoProvider, Provider<UiManager> uiManagerProvider) {
    return new AccountSettingsProviderImpl_Factory(loggerProvider, storageProvider, powerManagerProvider, cryptoProvider, uiManagerProvider);
  }

  public static AccountSettingsProviderImpl newInstance(Logger logger, Lazy<PersistingStorage> storage, Lazy<PowerManager> powerManager, Lazy<Crypto> crypto, Lazy<UiManager> uiManager) {
    return new AccountSettingsProviderImpl(logger, storage, powerManager, crypto, uiManager);
  }
}
