package com.seldezo.client.history;

import android.content.Context;

import com.seldezo.accounts.Accounts;
import com.seldezo.config.Config;
import com.seldezo.core.DisplayNames;
import com.seldezo.localization.LanguageManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class HistoryDisplayNameSupplierFactoryImpl_Factory implements Factory<HistoryDisplayNameSupplierFactoryImpl> {
  private final Provider<Context> contextProvider;

  private final Provider<Config> configProvider;

  private final Provider<LanguageManager> languageManagerProvider;

  private final Provider<Accounts> accountsProvider;

  private final Provider<DisplayNames> displayNamesProvider;

  private HistoryDisplayNameSupplierFactoryImpl_Factory(Provider<Context> contextProvider, Provider<Config> configProvider, Provider<LanguageManager> languageManagerProvider, Provider<Accounts> accountsProvider, Provider<DisplayNames> displayNamesProvider) {
    this.contextProvider = contextProvider;
    this.configProvider = configProvider;
    this.languageManagerProvider = languageManagerProvider;
    this.accountsProvider = accountsProvider;
    this.displayNamesProvider = displayNamesProvider;
  }

  @Override
  public HistoryDisplayNameSupplierFactoryImpl get() {
    return newInstance(contextProvider.get(), configProvider.get(), languageManagerProvider.get(), accountsProvider.get(), displayNamesProvider.get());
  }

  public static HistoryDisplayNameSupplierFactoryImpl_Factory create(Provider<Context> contextProvider, Provider<Config> configProvider, Provider<LanguageManager> languageManagerProvider, Provider<Accounts> accountsProvider, Provider<DisplayNames> displayNamesProvider) {
    return new HistoryDisplayNameSupplierFactoryImpl_Factory(contextProvider, configProvider, languageManagerProvider, accountsProvider, displayNamesProvider);
  }

  public static HistoryDisplayNameSupplierFactoryImpl newInstance(Context context, Config config, LanguageManager languageManager, Accounts accounts, DisplayNames displayNames) {
    return new HistoryDisplayNameSupplierFactoryImpl(context, config, languageManager, accounts, displayNames);
  }
}
