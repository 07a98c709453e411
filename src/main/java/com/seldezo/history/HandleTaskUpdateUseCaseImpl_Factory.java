package com.seldezo.history;

import com.seldezo.accounts.Accounts;
import com.seldezo.analytics.TaskAnalytics;
import com.seldezo.crypto.Crypto;
import com.seldezo.localization.LanguageManager;
import com.seldezo.messages.MessageNotificationManager;
import com.seldezo.network.NetworkCoreEnvironment;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class HandleTaskUpdateUseCaseImpl_Factory implements Factory<HandleTaskUpdateUseCaseImpl> {
  private final Provider<Accounts> accountsProvider;

  private final Provider<NetworkCoreEnvironment> networkEnvironmentProvider;

  private final Provider<MessageNotificationManager> messageNotificationManagerProvider;

  private final Provider<LanguageManager> languageManagerProvider;

  private final Provider<TaskRepository> taskRepositoryProvider;

  private final Provider<Crypto> cryptoProvider;

  private final Provider<TaskAnalytics> taskAnalyticsProvider;

  private HandleTaskUpdateUseCaseImpl_Factory(Provider<Accounts> accountsProvider, Provider<NetworkCoreEnvironment> networkEnvironmentProvider, Provider<MessageNotificationManager> messageNotificationManagerProvider, Provider<LanguageManager> languageManagerProvider, Provider<TaskRepository> taskRepositoryProvider, Provider<Crypto> cryptoProvider, Provider<TaskAnalytics> taskAnalyticsProvider) {
    this.accountsProvider = accountsProvider;
    this.networkEnvironmentProvider = networkEnvironmentProvider;
    this.messageNotificationManagerProvider = messageNotificationManagerProvider;
    this.languageManagerProvider = languageManagerProvider;
    this.taskRepositoryProvider = taskRepositoryProvider;
    this.cryptoProvider = cryptoProvider;
    this.taskAnalyticsProvider = taskAnalyticsProvider;
  }

  @Override
  public HandleTaskUpdateUseCaseImpl get() {
    return newInstance(accountsProvider.get(), networkEnvironmentProvider.get(), messageNotificationManagerProvider.get(), languageManagerProvider.get(), taskRepositoryProvider.get(), cryptoProvider.get(), taskAnalyticsProvider.get());
  }

  public static HandleTaskUpdateUseCaseImpl_Factory create(Provider<Accounts> accountsProvider, Provider<NetworkCoreEnvironment> networkEnvironmentProvider, Provider<MessageNotificationManager> messageNotificationManagerProvider, Provider<LanguageManager> languageManagerProvider, Provider<TaskRepository> taskRepositoryProvider, Provider<Crypto> cryptoProvider, Provider<TaskAnalytics> taskAnalyticsProvider) {
    return new HandleTaskUpdateUseCaseImpl_Factory(accountsProvider, networkEnvironmentProvider, messageNotificationManagerProvider, languageManagerProvider, taskRepositoryProvider, cryptoProvider, taskAnalyticsProvider);
  }

  public static HandleTaskUpdateUseCaseImpl newInstance(Accounts accounts, NetworkCoreEnvironment networkEnvironment, MessageNotificationManager messageNotificationManager, LanguageManager languageManager, TaskRepository taskRepository, Crypto crypto, TaskAnalytics taskAnalytics) {
    return new HandleTaskUpdateUseCaseImpl(accounts, networkEnvironment, messageNotificationManager, languageManager, taskRepository, crypto, taskAnalytics);
  }
}
