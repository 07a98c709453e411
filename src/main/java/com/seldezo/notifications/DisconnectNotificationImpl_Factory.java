package com.seldezo.notifications;

import android.content.Context;

import com.seldezo.accounts.Accounts;
import com.seldezo.config.Config;
import com.seldezo.core.Logger;
import com.seldezo.core.UiManager;
import com.seldezo.localization.LanguageManager;
import com.seldezo.util.Time;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class DisconnectNotificationImpl_Factory implements Factory<DisconnectNotificationImpl> {
  private final Provider<Context> contextProvider;

  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  private final Provider<UiManager> uiManagerProvider;

  private final Provider<LanguageManager> languageManagerProvider;

  private final Provider<Config> configProvider;

  private final Provider<Time> timeProvider;

  private final Provider<Logger> loggerProvider;

  private final Provider<Accounts> accountsProvider;

  private DisconnectNotificationImpl_Factory(Provider<Context> contextProvider, Provider<CoroutineDispatcher> ioDispatcherProvider, Provider<UiManager> uiManagerProvider, Provider<LanguageManager> languageManagerProvider, Provider<Config> configProvider, Provider<Time> timeProvider, Provider<Logger> loggerProvider, Provider<Accounts> accountsProvider) {
    this.contextProvider = contextProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
    this.uiManagerProvider = uiManagerProvider;
    this.languageManagerProvider = languageManagerProvider;
    this.configProvider = configProvider;
    this.timeProvider = timeProvider;
    this.loggerProvider = loggerProvider;
    this.accountsProvider = accountsProvider;
  }

  @Override
  public DisconnectNotificationImpl get() {
    return newInstance(contextProvider.get(), ioDispatcherProvider.get(), uiManagerProvider, languageManagerProvider.get(), configProvider.get(), timeProvider.get(), loggerProvider.get(), accountsProvider.get());
  }

  public static DisconnectNotificationImpl_Factory create(Provider<Context> contextProvider, Provider<CoroutineDispatcher> ioDispatcherProvider, Provider<UiManager> uiManagerProvider, Provider<LanguageManager> languageManagerProvider, Provider<Config> configProvider, Provider<Time> timeProvider, Provider<Logger> loggerProvider, Provider<Accounts> accountsProvider) {
    return new DisconnectNotificationImpl_Factory(contextProvider, ioDispatcherProvider, uiManagerProvider, languageManagerProvider, configProvider, timeProvider, loggerProvider, accountsProvider);
  }

  public static DisconnectNotificationImpl newInstance(Context context, CoroutineDispatcher ioDispatcher, javax.inject.Provider<UiManager> uiManager, LanguageManager languageManager, Config config, Time time, Logger logger, Accounts accounts) {
    return new DisconnectNotificationImpl(context, ioDispatcher, uiManager, languageManager, config, time, logger, accounts);
  }
}
