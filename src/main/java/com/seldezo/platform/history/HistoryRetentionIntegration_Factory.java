package com.seldezo.platform.history;

import com.seldezo.accounts.Accounts;
import com.seldezo.core.Logger;
import com.seldezo.core.PowerManager;
import com.seldezo.history.History;
import com.seldezo.pttbus.PttBus;
import com.seldezo.recents.Recents;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class HistoryRetentionIntegration_Factory implements Factory<HistoryRetentionIntegration> {
  private final Provider<Logger> loggerProvider;

  private final Provider<Accounts> accountsProvider;

  private final Provider<History> historyProviderProvider;

  private final Provider<Recents> recentsProviderProvider;

  private final Provider<PowerManager> powerManagerProvider;

  private final Provider<PttBus> pttBusProvider;

  private HistoryRetentionIntegration_Factory(Provider<Logger> loggerProvider, Provider<Accounts> accountsProvider, Provider<History> historyProviderProvider, Provider<Recents> recentsProviderProvider, Provider<PowerManager> powerManagerProvider, Provider<PttBus> pttBusProvider) {
    this.loggerProvider = loggerProvider;
    this.accountsProvider = accountsProvider;
    this.historyProviderProvider = historyProviderProvider;
    this.recentsProviderProvider = recentsProviderProvider;
    this.powerManagerProvider = powerManagerProvider;
    this.pttBusProvider = pttBusProvider;
  }

  @Override
  public HistoryRetentionIntegration get() {
    return newInstance(loggerProvider.get(), accountsProvider.get(), historyProviderProvider, recentsProviderProvider, powerManagerProvider.get(), DoubleCheck.lazy(pttBusProvider));
  }

  public static HistoryRetentionIntegration_Factory create(Provider<Logger> loggerProvider, Provider<Accounts> accountsProvider, Provider<History> historyProviderProvider, Provider<Recents> recentsProviderProvider, Provider<PowerManager> powerManagerProvider, Provider<PttBus> pttBusProvider) {
    return new HistoryRetentionIntegration_Factory(loggerProvider, accountsProvider, historyProviderProvider, recentsProviderProvider, powerManagerProvider, pttBusProvider);
  }

  public static HistoryRetentionIntegration newInstance(Logger logger, Accounts accounts, javax.inject.Provider<History> historyProvider, javax.inject.Provider<Recents> recentsProvider, PowerManager powerManager, Lazy<PttBus> pttBus) {
    return new HistoryRetentionIntegration(logger, accounts, historyProvider, recentsProvider, powerManager, pttBus);
  }
}
