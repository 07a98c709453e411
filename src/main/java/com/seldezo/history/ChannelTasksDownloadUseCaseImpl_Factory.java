package com.seldezo.history;

import com.seldezo.core.Logger;
import com.seldezo.crypto.Crypto;
import com.seldezo.messages.NetworkGetTasks;
import com.seldezo.network.NetworkCoreEnvironment;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class ChannelTasksDownloadUseCaseImpl_Factory implements Factory<ChannelTasksDownloadUseCaseImpl> {
  private final Provider<NetworkCoreEnvironment> networkEnvironmentProvider;

  private final Provider<NetworkGetTasks> networkGetTasksProvider;

  private final Provider<Logger> loggerProvider;

  private final Provider<TaskRepository> taskRepositoryProvider;

  private final Provider<Crypto> cryptoProvider;

  private final Provider<CoroutineScope> scopeProvider;

  private ChannelTasksDownloadUseCaseImpl_Factory(Provider<NetworkCoreEnvironment> networkEnvironmentProvider, Provider<NetworkGetTasks> networkGetTasksProvider, Provider<Logger> loggerProvider, Provider<TaskRepository> taskRepositoryProvider, Provider<Crypto> cryptoProvider, Provider<CoroutineScope> scopeProvider) {
    this.networkEnvironmentProvider = networkEnvironmentProvider;
    this.networkGetTasksProvider = networkGetTasksProvider;
    this.loggerProvider = loggerProvider;
    this.taskRepositoryProvider = taskRepositoryProvider;
    this.cryptoProvider = cryptoProvider;
    this.scopeProvider = scopeProvider;
  }

  @Override
  public ChannelTasksDownloadUseCaseImpl get() {
    return newInstance(networkEnvironmentProvider.get(), networkGetTasksProvider, loggerProvider.get(), taskRepositoryProvider.get(), cryptoProvider.get(), scopeProvider.get());
  }

  public static ChannelTasksDownloadUseCaseImpl_Factory create(Provider<NetworkCoreEnvironment> networkEnvironmentProvider, Provider<NetworkGetTasks> networkGetTasksProvider, Provider<Logger> loggerProvider, Provider<TaskRepository> taskRepositoryProvider, Provider<Crypto> cryptoProvider, Provider<CoroutineScope> scopeProvider) {
    return new ChannelTasksDownloadUseCaseImpl_Factory(networkEnvironmentProvider, networkGetTasksProvider, loggerProvider, taskRepositoryProvider, cryptoProvider, scopeProvider);
  }

  public static ChannelTasksDownloadUseCaseImpl newInstance(NetworkCoreEnvironment networkEnvironment, javax.inject.Provider<NetworkGetTasks> networkGetTasks, Logger logger, TaskRepository taskRepository, Crypto crypto, CoroutineScope scope) {
    return new ChannelTasksDownloadUseCaseImpl(networkEnvironment, networkGetTasks, logger, taskRepository, crypto, scope);
  }
}
