package com.seldezo.ui.linkinvitecoworkers.data;

import com.seldezo.accounts.Accounts;
import com.seldezo.core.Diagnostics;
import com.seldezo.core.Logger;
import com.seldezo.crypto.Crypto;
import com.seldezo.network.HttpClient;
import com.seldezo.util.Time;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class LinkInviteRepositoryImpl_Factory implements Factory<LinkInviteRepositoryImpl> {
  private final Provider<HttpClient> httpClientProviderProvider;

  private final Provider<Accounts> accountsProvider;

  private final Provider<Crypto> cryptoProvider;

  private final Provider<Logger> loggerProvider;

  private final Provider<Diagnostics> diagnosticsProvider;

  private final Provider<Time> timeProvider;

  private LinkInviteRepositoryImpl_Factory(Provider<HttpClient> httpClientProviderProvider, Provider<Accounts> accountsProvider, Provider<Crypto> cryptoProvider, Provider<Logger> loggerProvider, Provider<Diagnostics> diagnosticsProvider, Provider<Time> timeProvider) {
    this.httpClientProviderProvider = httpClientProviderProvider;
    this.accountsProvider = accountsProvider;
    this.cryptoProvider = cryptoProvider;
    this.loggerProvider = loggerProvider;
    this.diagnosticsProvider = diagnosticsProvider;
    this.timeProvider = timeProvider;
  }

  @Override
  public LinkInviteRepositoryImpl get() {
    return newInstance(httpClientProviderProvider, accountsProvider.get(), cryptoProvider.get(), loggerProvider.get(), diagnosticsProvider.get(), timeProvider.get());
  }

  public static LinkInviteRepositoryImpl_Factory create(Provider<HttpClient> httpClientProviderProvider, Provider<Accounts> accountsProvider, Provider<Crypto> cryptoProvider, Provider<Logger> loggerProvider, Provider<Diagnostics> diagnosticsProvider, Provider<Time> timeProvider) {
    return new LinkInviteRepositoryImpl_Factory(httpClientProviderProvider, accountsProvider, cryptoProvider, loggerProvider, diagnosticsProvider, timeProvider);
  }

  public static LinkInviteRepositoryImpl newInstance(javax.inject.Provider<HttpClient> httpClientProvider, Accounts accounts, Crypto crypto, Logger logger, Diagnostics diagnostics, Time time) {
    return new LinkInviteRepositoryImpl(httpClientProvider, accounts, crypto, logger, diagnostics, time);
  }
}
