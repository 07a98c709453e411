package com.seldezo.iap;

import com.seldezo.accounts.Accounts;
import com.seldezo.analytics.AnalyticsController;
import com.seldezo.core.Logger;
import com.seldezo.core.UiManager;
import com.seldezo.crypto.Crypto;
import com.seldezo.localization.LanguageManager;
import com.seldezo.network.HttpClient;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class IapSeldezoWorkClientImpl_Factory implements Factory<IapSeldezoWorkClientImpl> {
  private final Provider<IapClient> iapClientProvider;

  private final Provider<CoroutineDispatcher> mainDispatcherProvider;

  private final Provider<Accounts> accountsProvider;

  private final Provider<Logger> loggerProvider;

  private final Provider<Crypto> cryptoProvider;

  private final Provider<UiManager> uiManagerProvider;

  private final Provider<LanguageManager> languageManagerProvider;

  private final Provider<HttpClient> httpClientProviderProvider;

  private final Provider<AnalyticsController> analyticsProvider;

  private IapSeldezoWorkClientImpl_Factory(Provider<IapClient> iapClientProvider, Provider<CoroutineDispatcher> mainDispatcherProvider, Provider<Accounts> accountsProvider, Provider<Logger> loggerProvider, Provider<Crypto> cryptoProvider, Provider<UiManager> uiManagerProvider, Provider<LanguageManager> languageManagerProvider, Provider<HttpClient> httpClientProviderProvider, Provider<AnalyticsController> analyticsProvider) {
    this.iapClientProvider = iapClientProvider;
    this.mainDispatcherProvider = mainDispatcherProvider;
    this.accountsProvider = accountsProvider;
    this.loggerProvider = loggerProvider;
    this.cryptoProvider = cryptoProvider;
    this.uiManagerProvider = uiManagerProvider;
    this.languageManagerProvider = languageManagerProvider;
    this.httpClientProviderProvider = httpClientProviderProvider;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public IapSeldezoWorkClientImpl get() {
    return newInstance(DoubleCheck.lazy(iapClientProvider), mainDispatcherProvider.get(), accountsProvider.get(), loggerProvider.get(), cryptoProvider.get(), uiManagerProvider.get(), languageManagerProvider.get(), httpClientProviderProvider, analyticsProvider.get());
  }

  public static IapSeldezoWorkClientImpl_Factory create(Provider<IapClient> iapClientProvider, Provider<CoroutineDispatcher> mainDispatcherProvider, Provider<Accounts> accountsProvider, Provider<Logger> loggerProvider, Provider<Crypto> cryptoProvider, Provider<UiManager> uiManagerProvider, Provider<LanguageManager> languageManagerProvider, Provider<HttpClient> httpClientProviderProvider, Provider<AnalyticsController> analyticsProvider) {
    return new IapSeldezoWorkClientImpl_Factory(iapClientProvider, mainDispatcherProvider, accountsProvider, loggerProvider, cryptoProvider, uiManagerProvider, languageManagerProvider, httpClientProviderProvider, analyticsProvider);
  }

  public static IapSeldezoWorkClientImpl newInstance(Lazy<IapClient> iapClient, CoroutineDispatcher mainDispatcher, Accounts accounts, Logger logger, Crypto crypto, UiManager uiManager, LanguageManager languageManager, javax.inject.Provider<HttpClient> httpClientProvider, AnalyticsController analytics) {
    return new IapSeldezoWorkClientImpl(iapClient, mainDispatcher, accounts, logger, crypto, uiManager, languageManager, httpClientProvider, analytics);
  }
}
