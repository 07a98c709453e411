/*
 * Builds CustomizationsImpl instances for Dagger from eight providers, which are supplied once
 * through create and kept in final fields. Each get call resolves the context, logger, config, UI
 * manager and URL-normalizing use case immediately. It wraps the accounts and storage providers in
 * lazy holders and hands over the HttpClient provider itself. It then delegates to newInstance,
 * which calls the constructor directly.
 */
package com.seldezo.core;

import android.content.Context;

import com.seldezo.accounts.Accounts;
import com.seldezo.config.Config;
import com.seldezo.network.HttpClient;
import com.seldezo.platform.NormalizeSeldezoWorkUrlUseCase;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings("WeakerAccess")
public final class CustomizationsImpl_Factory implements Factory<CustomizationsImpl> {
  private final Provider<Context> contextProvider;

  private final Provider<Accounts> accountsProvider;

  private final Provider<PersistingStorage> storageProvider;

  private final Provider<Logger> loggerProvider;

  private final Provider<Config> configProvider;

  private final Provider<UiManager> uiManagerProvider;

  private final Provider<HttpClient> httpClientFactoryProvider;

  private final Provider<NormalizeSeldezoWorkUrlUseCase> normalizeSeldezoWorkUrlProvider;

  /**
   * Private, so instances come only from create. The constructor only stores the providers without
   * calling any of them, so nothing is resolved until get.
   */
  private CustomizationsImpl_Factory(Provider<Context> contextProvider,
      Provider<Accounts> accountsProvider, Provider<PersistingStorage> storageProvider,
      Provider<Logger> loggerProvider, Provider<Config> configProvider,
      Provider<UiManager> uiManagerProvider, Provider<HttpClient> httpClientFactoryProvider,
      Provider<NormalizeSeldezoWorkUrlUseCase> normalizeSeldezoWorkUrlProvider) {
    this.contextProvider = contextProvider;
    this.accountsProvider = accountsProvider;
    this.storageProvider = storageProvider;
    this.loggerProvider = loggerProvider;
    this.configProvider = configProvider;
    this.uiManagerProvider = uiManagerProvider;
    this.httpClientFactoryProvider = httpClientFactoryProvider;
    this.normalizeSeldezoWorkUrlProvider = normalizeSeldezoWorkUrlProvider;
  }

  @Override
  public CustomizationsImpl get() {
    // DoubleCheck.lazy defers accounts and storage until the instance first calls Lazy.get, then
    // returns the same object on later calls. The HttpClient provider is passed unchanged so the
    // instance can ask for a client whenever it needs one. Every call of get builds a new
    // CustomizationsImpl.
    return newInstance(contextProvider.get(), DoubleCheck.lazy(accountsProvider), DoubleCheck.lazy(storageProvider), loggerProvider.get(), configProvider.get(), uiManagerProvider.get(), httpClientFactoryProvider, normalizeSeldezoWorkUrlProvider.get());
  }

  public static CustomizationsImpl_Factory create(Provider<Context> contextProvider,
      Provider<Accounts> accountsProvider, Provider<PersistingStorage> storageProvider,
      Provider<Logger> loggerProvider, Provider<Config> configProvider,
      Provider<UiManager> uiManagerProvider, Provider<HttpClient> httpClientFactoryProvider,
      Provider<NormalizeSeldezoWorkUrlUseCase> normalizeSeldezoWorkUrlProvider) {
    return new CustomizationsImpl_Factory(contextProvider, accountsProvider, storageProvider, loggerProvider, configProvider, uiManagerProvider, httpClientFactoryProvider, normalizeSeldezoWorkUrlProvider);
  }

  /**
   * Calls the constructor with already-resolved arguments, so code outside the graph can build an
   * instance with its own values.
   */
  public static CustomizationsImpl newInstance(Context context, Lazy<Accounts> accounts,
      Lazy<PersistingStorage> storage, Logger logger, Config config, UiManager uiManagerOptional,
      javax.inject.Provider<HttpClient> httpClientFactory,
      NormalizeSeldezoWorkUrlUseCase normalizeSeldezoWorkUrlUseCase) {
    return new CustomizationsImpl(context, accounts, storage, logger, config, uiManagerOptional, httpClientFactory, normalizeSeldezoWorkUrlUseCase);
  }
}
