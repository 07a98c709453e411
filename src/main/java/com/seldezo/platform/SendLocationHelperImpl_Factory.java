package com.seldezo.platform;

import android.content.Context;

import com.seldezo.accounts.Accounts;
import com.seldezo.config.Config;
import com.seldezo.core.Logger;
import com.seldezo.core.PowerManager;
import com.seldezo.localization.LanguageManager;
import com.seldezo.location.LocationManager;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.util.Runner;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SendLocationHelperImpl_Factory implements Factory<SendLocationHelperImpl> {
  private final Provider<Context> appContextProvider;

  private final Provider<LocationManager> locationManagerProvider;

  private final Provider<Logger> loggerProvider;

  private final Provider<Accounts> accountsProvider;

  private final Provider<NetworkCoreEnvironment> networkEnvironmentProviderProvider;

  private final Provider<LanguageManager> languageManagerProvider;

  private final Provider<PowerManager> powerManagerProviderProvider;

  private final Provider<Config> configProviderProvider;

  private final Provider<Runner> uiRunnerProvider;

  private SendLocationHelperImpl_Factory(Provider<Context> appContextProvider, Provider<LocationManager> locationManagerProvider, Provider<Logger> loggerProvider, Provider<Accounts> accountsProvider, Provider<NetworkCoreEnvironment> networkEnvironmentProviderProvider, Provider<LanguageManager> languageManagerProvider, Provider<PowerManager> powerManagerProviderProvider, Provider<Config> configProviderProvider, Provider<Runner> uiRunnerProvider) {
    this.appContextProvider = appContextProvider;
    this.locationManagerProvider = locationManagerProvider;
    this.loggerProvider = loggerProvider;
    this.accountsProvider = accountsProvider;
    this.networkEnvironmentProviderProvider = networkEnvironmentProviderProvider;
    this.languageManagerProvider = languageManagerProvider;
    this.powerManagerProviderProvider = powerManagerProviderProvider;
    this.configProviderProvider = configProviderProvider;
    this.uiRunnerProvider = uiRunnerProvider;
  }

  @Override
  public SendLocationHelperImpl get() {
    return newInstance(appContextProvider.get(), locationManagerProvider.get(), loggerProvider.get(), DoubleCheck.lazy(accountsProvider), DoubleCheck.lazy(networkEnvironmentProviderProvider), languageManagerProvider.get(), DoubleCheck.lazy(powerManagerProviderProvider), DoubleCheck.lazy(configProviderProvider), uiRunnerProvider.get());
  }

  public static SendLocationHelperImpl_Factory create(Provider<Context> appContextProvider, Provider<LocationManager> locationManagerProvider, Provider<Logger> loggerProvider, Provider<Accounts> accountsProvider, Provider<NetworkCoreEnvironment> networkEnvironmentProviderProvider, Provider<LanguageManager> languageManagerProvider, Provider<PowerManager> powerManagerProviderProvider, Provider<Config> configProviderProvider, Provider<Runner> uiRunnerProvider) {
    return new SendLocationHelperImpl_Factory(appContextProvider, locationManagerProvider, loggerProvider, accountsProvider, networkEnvironmentProviderProvider, languageManagerProvider, powerManagerProviderProvider, configProviderProvider, uiRunnerProvider);
  }

  public static SendLocationHelperImpl newInstance(Context appContext, LocationManager locationManager, Logger logger, Lazy<Accounts> accounts, Lazy<NetworkCoreEnvironment> networkEnvironmentProvider, LanguageManager languageManager, Lazy<PowerManager> powerManagerProvider, Lazy<Config> configProvider, Runner uiRunner) {
    return new SendLocationHelperImpl(appContext, locationManager, logger, accounts, networkEnvironmentProvider, languageManager, powerManagerProvider, configProvider, uiRunner);
  }
}
