package com.seldezo.ui.favorites;

import com.seldezo.accounts.Accounts;
import com.seldezo.analytics.AnalyticsController;
import com.seldezo.config.Config;
import com.seldezo.config.FirebaseConfig;
import com.seldezo.contacts.ContactIdUseCase;
import com.seldezo.core.Logger;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.pttbus.PttBus;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class FavoritesImpl_Factory implements Factory<FavoritesImpl> {
  private final Provider<Logger> loggerProvider;

  private final Provider<Config> configProvider;

  private final Provider<PttBus> pttBusProvider;

  private final Provider<FirebaseConfig> firebaseConfigProvider;

  private final Provider<Accounts> accountsProvider;

  private final Provider<NetworkCoreEnvironment> networkEnvironmentProvider;

  private final Provider<AnalyticsController> analyticsProviderProvider;

  private final Provider<ContactIdUseCase> contactIdUseCaseProvider;

  private FavoritesImpl_Factory(Provider<Logger> loggerProvider, Provider<Config> configProvider, Provider<PttBus> pttBusProvider, Provider<FirebaseConfig> firebaseConfigProvider, Provider<Accounts> accountsProvider, Provider<NetworkCoreEnvironment> networkEnvironmentProvider, Provider<AnalyticsController> analyticsProviderProvider, Provider<ContactIdUseCase> contactIdUseCaseProvider) {
    this.loggerProvider = loggerProvider;
    this.configProvider = configProvider;
    this.pttBusProvider = pttBusProvider;
    this.firebaseConfigProvider = firebaseConfigProvider;
    this.accountsProvider = accountsProvider;
    this.networkEnvironmentProvider = networkEnvironmentProvider;
    this.analyticsProviderProvider = analyticsProviderProvider;
    this.contactIdUseCaseProvider = contactIdUseCaseProvider;
  }

  @Override
  public FavoritesImpl get() {
    return newInstance(loggerProvider.get(), configProvider.get(), pttBusProvider.get(), firebaseConfigProvider.get(), accountsProvider.get(), networkEnvironmentProvider.get(), DoubleCheck.lazy(analyticsProviderProvider), contactIdUseCaseProvider.get());
  }

  public static FavoritesImpl_Factory create(Provider<Logger> loggerProvider, Provider<Config> configProvider, Provider<PttBus> pttBusProvider, Provider<FirebaseConfig> firebaseConfigProvider, Provider<Accounts> accountsProvider, Provider<NetworkCoreEnvironment> networkEnvironmentProvider, Provider<AnalyticsController> analyticsProviderProvider, Provider<ContactIdUseCase> contactIdUseCaseProvider) {
    return new FavoritesImpl_Factory(loggerProvider, configProvider, pttBusProvider, firebaseConfigProvider, accountsProvider, networkEnvironmentProvider, analyticsProviderProvider, contactIdUseCaseProvider);
  }

  public static FavoritesImpl newInstance(Logger logger, Config config, PttBus pttBus, FirebaseConfig firebaseConfig, Accounts accounts, NetworkCoreEnvironment networkEnvironment, Lazy<AnalyticsController> analyticsProvider, ContactIdUseCase contactIdUseCase) {
    return new FavoritesImpl(logger, config, pttBus, firebaseConfig, accounts, networkEnvironment, analyticsProvider, contactIdUseCase);
  }
}
