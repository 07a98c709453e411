package com.seldezo.contacts;

import com.seldezo.accounts.Accounts;
import com.seldezo.core.Logger;
import com.seldezo.pttbus.PttBus;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class DefaultContactTrackerImpl_Factory implements Factory<DefaultContactTrackerImpl> {
  private final Provider<Accounts> accountsProviderProvider;

  private final Provider<PttBus> pttBusProviderProvider;

  private final Provider<Logger> loggerProvider;

  private DefaultContactTrackerImpl_Factory(Provider<Accounts> accountsProviderProvider, Provider<PttBus> pttBusProviderProvider, Provider<Logger> loggerProvider) {
    this.accountsProviderProvider = accountsProviderProvider;
    this.pttBusProviderProvider = pttBusProviderProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public DefaultContactTrackerImpl get() {
    return newInstance(DoubleCheck.lazy(accountsProviderProvider), DoubleCheck.lazy(pttBusProviderProvider), loggerProvider.get());
  }

  public static DefaultContactTrackerImpl_Factory create(Provider<Accounts> accountsProviderProvider, Provider<PttBus> pttBusProviderProvider, Provider<Logger> loggerProvider) {
    return new DefaultContactTrackerImpl_Factory(accountsProviderProvider, pttBusProviderProvider, loggerProvider);
  }

  public static DefaultContactTrackerImpl newInstance(Lazy<Accounts> accountsProvider, Lazy<PttBus> pttBusProvider, Logger logger) {
    return new DefaultContactTrackerImpl(accountsProvider, pttBusProvider, logger);
  }
}
