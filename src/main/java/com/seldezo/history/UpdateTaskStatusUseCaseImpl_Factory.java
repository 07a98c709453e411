package com.seldezo.history;

import com.seldezo.accounts.Accounts;
import com.seldezo.analytics.TaskAnalytics;
import com.seldezo.core.UiManager;
import com.seldezo.localization.LanguageManager;
import com.seldezo.messages.NetworkUpdateTaskStatus;
import com.seldezo.network.NetworkCoreEnvironment;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class UpdateTaskStatusUseCaseImpl_Factory implements Factory<UpdateTaskStatusUseCaseImpl> {
  private final Provider<Accounts> accountsProvider;

  private final Provider<NetworkCoreEnvironment> networkEnvironmentProvider;

  private final Provider<NetworkUpdateTaskStatus> networkUpdateTaskStatusProvider;

  private final Provider<LanguageManager> languageManagerProvider;

  private final Provider<UiManager> uiManagerProvider;

  private final Provider<TaskRepository> taskRepositoryProvider;

  private final Provider<TaskAnalytics> taskAnalyticsProvider;

  private UpdateTaskStatusUseCaseImpl_Factory(Provider<Accounts> accountsProvider, Provider<NetworkCoreEnvironment> networkEnvironmentProvider, Provider<NetworkUpdateTaskStatus> networkUpdateTaskStatusProvider, Provider<LanguageManager> languageManagerProvider, Provider<UiManager> uiManagerProvider, Provider<TaskRepository> taskRepositoryProvider, Provider<TaskAnalytics> taskAnalyticsProvider) {
    this.accountsProvider = accountsProvider;
    this.networkEnvironmentProvider = networkEnvironmentProvider;
    this.networkUpdateTaskStatusProvider = networkUpdateTaskStatusProvider;
    this.languageManagerProvider = languageManagerProvider;
    this.uiManagerProvider = uiManagerProvider;
    this.taskRepositoryProvider = taskRepositoryProvider;
    this.taskAnalyticsProvider = taskAnalyticsProvider;
  }

  @Override
  public UpdateTaskStatusUseCaseImpl get() {
    return newInstance(accountsProvider.get(), networkEnvironmentProvider.get(), networkUpdateTaskStatusProvider, languageManagerProvider.get(), DoubleCheck.lazy(uiManagerProvider), taskRepositoryProvider.get(), taskAnalyticsProvider.get());
  }

  public static UpdateTaskStatusUseCaseImpl_Factory create(Provider<Accounts> accountsProvider, Provider<NetworkCoreEnvironment> networkEnvironmentProvider, Provider<NetworkUpdateTaskStatus> networkUpdateTaskStatusProvider, Provider<LanguageManager> languageManagerProvider, Provider<UiManager> uiManagerProvider, Provider<TaskRepository> taskRepositoryProvider, Provider<TaskAnalytics> taskAnalyticsProvider) {
    return new UpdateTaskStatusUseCaseImpl_Factory(accountsProvider, networkEnvironmentProvider, networkUpdateTaskStatusProvider, languageManagerProvider, uiManagerProvider, taskRepositoryProvider, taskAnalyticsProvider);
  }

  public static UpdateTaskStatusUseCaseImpl newInstance(Accounts accounts, NetworkCoreEnvironment networkEnvironment, javax.inject.Provider<NetworkUpdateTaskStatus> networkUpdateTaskStatus, LanguageManager languageManager, Lazy<UiManager> uiManager, TaskRepository taskRepository, TaskAnalytics taskAnalytics) {
    return new UpdateTaskStatusUseCaseImpl(accounts, networkEnvironment, networkUpdateTaskStatus, languageManager, uiManager, taskRepository, taskAnalytics);
  }
}
