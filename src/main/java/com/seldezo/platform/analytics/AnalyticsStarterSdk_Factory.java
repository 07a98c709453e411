package com.seldezo.platform.analytics;

import android.content.Context;

import com.seldezo.accounts.GetActiveAccountUseCase;
import com.seldezo.config.Config;
import com.seldezo.core.Customizations;
import com.seldezo.core.Logger;
import com.seldezo.crypto.Crypto;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AnalyticsStarterSdk_Factory implements Factory<AnalyticsStarterSdk> {
  private final Provider<Config> configProvider;

  private final Provider<Logger> loggerProvider;

  private final Provider<Crypto> cryptoProvider;

  private final Provider<GetActiveAccountUseCase> accountProvider;

  private final Provider<Customizations> customizationsProvider;

  private final Provider<Context> contextProvider;

  private AnalyticsStarterSdk_Factory(Provider<Config> configProvider, Provider<Logger> loggerProvider, Provider<Crypto> cryptoProvider, Provider<GetActiveAccountUseCase> accountProvider, Provider<Customizations> customizationsProvider, Provider<Context> contextProvider) {
    this.configProvider = configProvider;
    this.loggerProvider = loggerProvider;
    this.cryptoProvider = cryptoProvider;
    this.accountProvider = accountProvider;
    this.customizationsProvider = customizationsProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public AnalyticsStarterSdk get() {
    return newInstance(configProvider.get(), loggerProvider.get(), cryptoProvider, accountProvider.get(), customizationsProvider, contextProvider.get());
  }

  public static AnalyticsStarterSdk_Factory create(Provider<Config> configProvider, Provider<Logger> loggerProvider, Provider<Crypto> cryptoProvider, Provider<GetActiveAccountUseCase> accountProvider, Provider<Customizations> customizationsProvider, Provider<Context> contextProvider) {
    return new AnalyticsStarterSdk_Factory(configProvider, loggerProvider, cryptoProvider, accountProvider, customizationsProvider, contextProvider);
  }

  public static AnalyticsStarterSdk newInstance(Config config, Logger logger, javax.inject.Provider<Crypto> crypto, GetActiveAccountUseCase account, javax.inject.Provider<Customizations> customizations, Context context) {
    return new AnalyticsStarterSdk(config, logger, crypto, account, customizations, context);
  }
}
