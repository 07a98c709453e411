package com.seldezo.iap;

import android.content.Context;

import com.seldezo.accounts.Accounts;
import com.seldezo.core.Logger;
import com.seldezo.crypto.Crypto;
import com.seldezo.network.HttpClient;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class IapClientImpl_Factory implements Factory<IapClientImpl> {
  private final Provider<Context> contextProvider;

  private final Provider<Logger> loggerProvider;

  private final Provider<Crypto> cryptoProvider;

  private final Provider<Accounts> accountsProvider;

  private final Provider<CoroutineDispatcher> mainDispatcherProvider;

  private final Provider<HttpClient> httpClientFactoryProvider;

  private IapClientImpl_Factory(Provider<Context> contextProvider, Provider<Logger> loggerProvider, Provider<Crypto> cryptoProvider, Provider<Accounts> accountsProvider, Provider<CoroutineDispatcher> mainDispatcherProvider, Provider<HttpClient> httpClientFactoryProvider) {
    this.contextProvider = contextProvider;
    this.loggerProvider = loggerProvider;
    this.cryptoProvider = cryptoProvider;
    this.accountsProvider = accountsProvider;
    this.mainDispatcherProvider = mainDispatcherProvider;
    this.httpClientFactoryProvider = httpClientFactoryProvider;
  }

  @Override
  public IapClientImpl get() {
    return newInstance(contextProvider.get(), loggerProvider.get(), cryptoProvider.get(), accountsProvider.get(), mainDispatcherProvider.get(), httpClientFactoryProvider);
  }

  public static IapClientImpl_Factory create(Provider<Context> contextProvider, Provider<Logger> loggerProvider, Provider<Crypto> cryptoProvider, Provider<Accounts> accountsProvider, Provider<CoroutineDispatcher> mainDispatcherProvider, Provider<HttpClient> httpClientFactoryProvider) {
    return new IapClientImpl_Factory(contextProvider, loggerProvider, cryptoProvider, accountsProvider, mainDispatcherProvider, httpClientFactoryProvider);
  }

  public static IapClientImpl newInstance(Context context, Logger logger, Crypto crypto, Accounts accounts, CoroutineDispatcher mainDispatcher, javax.inject.Provider<HttpClient> httpClientFactory) {
    return new IapClientImpl(context, logger, crypto, accounts, mainDispatcher, httpClientFactory);
  }
}
