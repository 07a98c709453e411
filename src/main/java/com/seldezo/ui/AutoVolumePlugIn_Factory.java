package com.seldezo.ui;

import android.content.Context;

import com.seldezo.accounts.Accounts;
import com.seldezo.config.Config;
import com.seldezo.config.FirebaseConfig;
import com.seldezo.core.Logger;
import com.seldezo.pttbus.PttBus;
import com.seldezo.util.Time;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AutoVolumePlugIn_Factory implements Factory<AutoVolumePlugIn> {
  private final Provider<Context> appContextProvider;

  private final Provider<FirebaseConfig> firebaseConfigProvider;

  private final Provider<Accounts> accountsProvider;

  private final Provider<Logger> loggerProvider;

  private final Provider<Time> timeProvider;

  private final Provider<Config> configProvider;

  private final Provider<PttBus> pttBusProvider;

  private AutoVolumePlugIn_Factory(Provider<Context> appContextProvider, Provider<FirebaseConfig> firebaseConfigProvider, Provider<Accounts> accountsProvider, Provider<Logger> loggerProvider, Provider<Time> timeProvider, Provider<Config> configProvider, Provider<PttBus> pttBusProvider) {
    this.appContextProvider = appContextProvider;
    this.firebaseConfigProvider = firebaseConfigProvider;
    this.accountsProvider = accountsProvider;
    this.loggerProvider = loggerProvider;
    this.timeProvider = timeProvider;
    this.configProvider = configProvider;
    this.pttBusProvider = pttBusProvider;
  }

  @Override
  public AutoVolumePlugIn get() {
    return newInstance(appContextProvider.get(), DoubleCheck.lazy(firebaseConfigProvider), DoubleCheck.lazy(accountsProvider), loggerProvider.get(), timeProvider.get(), configProvider.get(), pttBusProvider.get());
  }

  public static AutoVolumePlugIn_Factory create(Provider<Context> appContextProvider, Provider<FirebaseConfig> firebaseConfigProvider, Provider<Accounts> accountsProvider, Provider<Logger> loggerProvider, Provider<Time> timeProvider, Provider<Config> configProvider, Provider<PttBus> pttBusProvider) {
    return new AutoVolumePlugIn_Factory(appContextProvider, firebaseConfigProvider, accountsProvider, loggerProvider, timeProvider, configProvider, pttBusProvider);
  }

  public static AutoVolumePlugIn newInstance(Context appContext, Lazy<FirebaseConfig> firebaseConfig, Lazy<Accounts> accounts, Logger logger, Time time, Config config, PttBus pttBus) {
    return new AutoVolumePlugIn(appContext, firebaseConfig, accounts, logger, time, config, pttBus);
  }
}
