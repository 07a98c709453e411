package com.seldezo.appconnectivity;

import android.content.Context;

import com.seldezo.accounts.Accounts;
import com.seldezo.core.Logger;
import com.seldezo.crypto.Crypto;
import com.seldezo.platform.analytics.SnowplowTracker;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class QosAnalytics_Factory implements Factory<QosAnalytics> {
  private final Provider<Accounts> accountsProvider;

  private final Provider<Crypto> cryptoProvider;

  private final Provider<Context> contextProvider;

  private final Provider<SnowplowTracker> snowplowTrackerProvider;

  private final Provider<Logger> loggerProvider;

  private QosAnalytics_Factory(Provider<Accounts> accountsProvider, Provider<Crypto> cryptoProvider, Provider<Context> contextProvider, Provider<SnowplowTracker> snowplowTrackerProvider, Provider<Logger> loggerProvider) {
    this.accountsProvider = accountsProvider;
    this.cryptoProvider = cryptoProvider;
    this.contextProvider = contextProvider;
    this.snowplowTrackerProvider = snowplowTrackerProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public QosAnalytics get() {
    return newInstance(accountsProvider.get(), cryptoProvider.get(), contextProvider.get(), snowplowTrackerProvider.get(), loggerProvider.get());
  }

  public static QosAnalytics_Factory create(Provider<Accounts> accountsProvider, Provider<Crypto> cryptoProvider, Provider<Context> contextProvider, Provider<SnowplowTracker> snowplowTrackerProvider, Provider<Logger> loggerProvider) {
    return new QosAnalytics_Factory(accountsProvider, cryptoProvider, contextProvider, snowplowTrackerProvider, loggerProvider);
  }

  public static QosAnalytics newInstance(Accounts accounts, Crypto crypto, Context context, SnowplowTracker snowplowTracker, Logger logger) {
    return new QosAnalytics(accounts, crypto, context, snowplowTracker, logger);
  }
}
