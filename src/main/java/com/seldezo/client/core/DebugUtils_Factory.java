package com.seldezo.client.core;

import android.content.Context;

import com.seldezo.accounts.Accounts;
import com.seldezo.availabilityschedule.data.AvailabilityScheduleRepository;
import com.seldezo.config.Config;
import com.seldezo.config.FirebaseConfig;
import com.seldezo.core.Diagnostics;
import com.seldezo.core.Logger;
import com.seldezo.core.MdmConfigManager;
import com.seldezo.core.OnlineStateManager;
import com.seldezo.core.UiManager;
import com.seldezo.crypto.Crypto;
import com.seldezo.iap.IapClient;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.network.Server;
import com.seldezo.pttbus.PttBus;
import com.seldezo.util.Time;
import com.seldezo.zac.ExternalConfigSetup;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

import java.util.Optional;

import kotlinx.coroutines.CoroutineScope;

public final class DebugUtils_Factory implements Factory<DebugUtils> {
  private final Provider<Context> appContextProvider;

  private final Provider<CoroutineScope> backgroundScopeProvider;

  private final Provider<Logger> loggerProvider;

  private final Provider<Time> timeProvider;

  private final Provider<NetworkCoreEnvironment> networkEnvironmentProvider;

  private final Provider<Optional<ExternalConfigSetup>> optionalExternalConfigSetupProvider;

  private final Provider<PttBus> pttBusProviderProvider;

  private final Provider<Server> serverProvider;

  private final Provider<Config> configProvider;

  private final Provider<MdmConfigManager> mdmConfigManagerProvider;

  private final Provider<UiManager> uiManagerProvider;

  private final Provider<Accounts> accountsProvider;

  private final Provider<Crypto> cryptoProvider;

  private final Provider<IapClient> iapClientProvider;

  private final Provider<Diagnostics> diagnosticsProvider;

  private final Provider<AvailabilityScheduleRepository> availabilityScheduleRepositoryFactoryProvider;

  private final Provider<FirebaseConfig> firebaseConfigProvider;

  private final Provider<OnlineStateManager> onlineStateManagerProvider;

  private DebugUtils_Factory(Provider<Context> appContextProvider, Provider<CoroutineScope> backgroundScopeProvider, Provider<Logger> loggerProvider, Provider<Time> timeProvider, Provider<NetworkCoreEnvironment> networkEnvironmentProvider, Provider<Optional<ExternalConfigSetup>> optionalExternalConfigSetupProvider, Provider<PttBus> pttBusProviderProvider, Provider<Server> serverProvider, Provider<Config> configProvider, Provider<MdmConfigManager> mdmConfigManagerProvider, Provider<UiManager> uiManagerProvider, Provider<Accounts> accountsProvider, Provider<Crypto> cryptoProvider, Provider<IapClient> iapClientProvider, Provider<Diagnostics> diagnosticsProvider, Provider<AvailabilityScheduleRepository> availabilityScheduleRepositoryFactoryProvider, Provider<FirebaseConfig> firebaseConfigProvider, Provider<OnlineStateManager> onlineStateManagerProvider) {
    this.appContextProvider = appContextProvider;
    this.backgroundScopeProvider = backgroundScopeProvider;
    this.loggerProvider = loggerProvider;
    this.timeProvider = timeProvider;
    this.networkEnvironmentProvider = networkEnvironmentProvider;
    this.optionalExternalConfigSetupProvider = optionalExternalConfigSetupProvider;
    this.pttBusProviderProvider = pttBusProviderProvider;
    this.serverProvider = serverProvider;
    this.configProvider = configProvider;
    this.mdmConfigManagerProvider = mdmConfigManagerProvider;
    this.uiManagerProvider = uiManagerProvider;
    this.accountsProvider = accountsProvider;
    this.cryptoProvider = cryptoProvider;
    this.iapClientProvider = iapClientProvider;
    this.diagnosticsProvider = diagnosticsProvider;
    this.availabilityScheduleRepositoryFactoryProvider = availabilityScheduleRepositoryFactoryProvider;
    this.firebaseConfigProvider = firebaseConfigProvider;
    this.onlineStateManagerProvider = onlineStateManagerProvider;
  }

  @Override
  public DebugUtils get() {
    return newInstance(appContextProvider.get(), backgroundScopeProvider.get(), loggerProvider.get(), timeProvider.get(), DoubleCheck.lazy(networkEnvironmentProvider), optionalExternalConfigSetupProvider.get(), DoubleCheck.lazy(pttBusProviderProvider), DoubleCheck.lazy(serverProvider), DoubleCheck.lazy(configProvider), DoubleCheck.lazy(mdmConfigManagerProvider), DoubleCheck.lazy(uiManagerProvider), DoubleCheck.lazy(accountsProvider), DoubleCheck.lazy(cryptoProvider), DoubleCheck.lazy(iapClientProvider), DoubleCheck.lazy(diagnosticsProvider), availabilityScheduleRepositoryFactoryProvider, firebaseConfigProvider.get(), onlineStateManagerProvider.get());
  }

  public static DebugUtils_Factory create(Provider<Context> appContextProvider, Provider<CoroutineScope> backgroundScopeProvider, Provider<Logger> loggerProvider, Provider<Time> timeProvider, Provider<NetworkCoreEnvironment> networkEnvironmentProvider, Provider<Optional<ExternalConfigSetup>> optionalExternalConfigSetupProvider, Provider<PttBus> pttBusProviderProvider, Provider<Server> serverProvider, Provider<Config> configProvider, Provider<MdmConfigManager> mdmConfigManagerProvider, Provider<UiManager> uiManagerProvider, Provider<Accounts> accountsProvider, Provider<Crypto> cryptoProvider, Provider<IapClient> iapClientProvider, Provider<Diagnostics> diagnosticsProvider, Provider<AvailabilityScheduleRepository> availabilityScheduleRepositoryFactoryProvider, Provider<FirebaseConfig> firebaseConfigProvider, Provider<OnlineStateManager> onlineStateManagerProvider) {
    return new DebugUtils_Factory(appContextProvider, backgroundScopeProvider, loggerProvider, timeProvider, networkEnvironmentProvider, optionalExternalConfigSetupProvider, pttBusProviderProvider, serverProvider, configProvider, mdmConfigManagerProvider, uiManagerProvider, accountsProvider, cryptoProvider, iapClientProvider, diagnosticsProvider, availabilityScheduleRepositoryFactoryProvider, firebaseConfigProvider, onlineStateManagerProvider);
  }

  public static DebugUtils newInstance(Context appContext, CoroutineScope backgroundScope, Logger logger, Time time, Lazy<NetworkCoreEnvironment> networkEnvironment, Optional<ExternalConfigSetup> optionalExternalConfigSetup, Lazy<PttBus> pttBusProvider, Lazy<Server> server, Lazy<Config> config, Lazy<MdmConfigManager> mdmConfigManager, Lazy<UiManager> uiManager, Lazy<Accounts> accounts, Lazy<Crypto> crypto, Lazy<IapClient> iapClient, Lazy<Diagnostics> diagnostics, javax.inject.Provider<AvailabilityScheduleRepository> availabilityScheduleRepositoryFactory, FirebaseConfig firebaseConfig, OnlineStateManager onlineStateManager) {
    return new DebugUtils(appContext, backgroundScope, logger, time, networkEnvironment, optionalExternalConfigSetup, pttBusProvider, server, config, mdmConfigManager, uiManager, accounts, crypto, iapClient, diagnostics, availabilityScheduleRepositoryFactory, firebaseConfig, onlineStateManager);
  }
}
