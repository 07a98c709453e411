package com.seldezo.analytics;

import com.seldezo.accounts.Accounts;
import com.seldezo.crypto.Crypto;
import com.seldezo.lifecycle.ForegroundActivityTracker;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class TaskAnalyticsImpl_Factory implements Factory<TaskAnalyticsImpl> {
  private final Provider<AnalyticsController> analyticsProviderProvider;

  private final Provider<Accounts> accountsProvider;

  private final Provider<Crypto> cryptoProvider;

  private final Provider<ForegroundActivityTracker> foregroundActivityTrackerProvider;

  private TaskAnalyticsImpl_Factory(Provider<AnalyticsController> analyticsProviderProvider, Provider<Accounts> accountsProvider, Provider<Crypto> cryptoProvider, Provider<ForegroundActivityTracker> foregroundActivityTrackerProvider) {
    this.analyticsProviderProvider = analyticsProviderProvider;
    this.accountsProvider = accountsProvider;
    this.cryptoProvider = cryptoProvider;
    this.foregroundActivityTrackerProvider = foregroundActivityTrackerProvider;
  }

  @Override
  public TaskAnalyticsImpl get() {
    return newInstance(analyticsProviderProvider, accountsProvider.get(), cryptoProvider.get(), foregroundActivityTrackerProvider);
  }

  public static TaskAnalyticsImpl_Factory create(Provider<AnalyticsController> analyticsProviderProvider, Provider<Accounts> accountsProvider, Provider<Crypto> cryptoProvider, Provider<ForegroundActivityTracker> foregroundActivityTrackerProvider) {
    return new TaskAnalyticsImpl_Factory(analyticsProviderProvider, accountsProvider, cryptoProvider, foregroundActivityTrackerProvider);
  }

  public static TaskAnalyticsImpl newInstance(javax.inject.Provider<AnalyticsController> analyticsProvider, Accounts accounts, Crypto crypto, javax.inject.Provider<ForegroundActivityTracker> foregroundActivityTracker) {
    return new TaskAnalyticsImpl(analyticsProvider, accounts, crypto, foregroundActivityTracker);
  }
}
