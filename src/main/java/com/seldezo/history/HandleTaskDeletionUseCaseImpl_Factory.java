package com.seldezo.history;

import com.seldezo.accounts.Accounts;
import com.seldezo.network.NetworkCoreEnvironment;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class HandleTaskDeletionUseCaseImpl_Factory implements Factory<HandleTaskDeletionUseCaseImpl> {
  private final Provider<Accounts> accountsProvider;

  private final Provider<NetworkCoreEnvironment> networkEnvironmentProvider;

  private final Provider<TaskRepository> taskRepositoryProvider;

  private HandleTaskDeletionUseCaseImpl_Factory(Provider<Accounts> accountsProvider, Provider<NetworkCoreEnvironment> networkEnvironmentProvider, Provider<TaskRepository> taskRepositoryProvider) {
    this.accountsProvider = accountsProvider;
    this.networkEnvironmentProvider = networkEnvironmentProvider;
    this.taskRepositoryProvider = taskRepositoryProvider;
  }

  @Override
  public HandleTaskDeletionUseCaseImpl get() {
    return newInstance(accountsProvider.get(), networkEnvironmentProvider.get(), taskRepositoryProvider.get());
  }

  public static HandleTaskDeletionUseCaseImpl_Factory create(Provider<Accounts> accountsProvider, Provider<NetworkCoreEnvironment> networkEnvironmentProvider, Provider<TaskRepository> taskRepositoryProvider) {
    return new HandleTaskDeletionUseCaseImpl_Factory(accountsProvider, networkEnvironmentProvider, taskRepositoryProvider);
  }

  public static HandleTaskDeletionUseCaseImpl newInstance(Accounts accounts, NetworkCoreEnvironment networkEnvironment, TaskRepository taskRepository) {
    return new HandleTaskDeletionUseCaseImpl(accounts, networkEnvironment, taskRepository);
  }
}
