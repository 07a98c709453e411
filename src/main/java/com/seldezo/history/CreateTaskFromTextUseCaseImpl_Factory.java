package com.seldezo.history;

import com.seldezo.analytics.TaskAnalytics;
import com.seldezo.core.Alerter;
import com.seldezo.core.UiManager;
import com.seldezo.crypto.Crypto;
import com.seldezo.localization.LanguageManager;
import com.seldezo.messages.NetworkCreateTask;
import com.seldezo.network.NetworkCoreEnvironment;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class CreateTaskFromTextUseCaseImpl_Factory implements Factory<CreateTaskFromTextUseCaseImpl> {
  private final Provider<NetworkCoreEnvironment> environmentProvider;

  private final Provider<LanguageManager> languageManagerProvider;

  private final Provider<NetworkCreateTask> networkCreateTaskProviderProvider;

  private final Provider<TaskRepository> taskRepositoryProvider;

  private final Provider<Alerter> alerterLazyProvider;

  private final Provider<UiManager> uiManagerLazyProvider;

  private final Provider<Crypto> cryptoProvider;

  private final Provider<TaskAnalytics> taskAnalyticsProvider;

  private final Provider<CoroutineScope> backgroundScopeProvider;

  private CreateTaskFromTextUseCaseImpl_Factory(Provider<NetworkCoreEnvironment> environmentProvider, Provider<LanguageManager> languageManagerProvider, Provider<NetworkCreateTask> networkCreateTaskProviderProvider, Provider<TaskRepository> taskRepositoryProvider, Provider<Alerter> alerterLazyProvider, Provider<UiManager> uiManagerLazyProvider, Provider<Crypto> cryptoProvider, Provider<TaskAnalytics> taskAnalyticsProvider, Provider<CoroutineScope> backgroundScopeProvider) {
    this.environmentProvider = environmentProvider;
    this.languageManagerProvider = languageManagerProvider;
    this.networkCreateTaskProviderProvider = networkCreateTaskProviderProvider;
    this.taskRepositoryProvider = taskRepositoryProvider;
    this.alerterLazyProvider = alerterLazyProvider;
    this.uiManagerLazyProvider = uiManagerLazyProvider;
    this.cryptoProvider = cryptoProvider;
    this.taskAnalyticsProvider = taskAnalyticsProvider;
    this.backgroundScopeProvider = backgroundScopeProvider;
  }

  @Override
  public CreateTaskFromTextUseCaseImpl get() {
    return newInstance(environmentProvider.get(), languageManagerProvider.get(), networkCreateTaskProviderProvider, taskRepositoryProvider.get(), DoubleCheck.lazy(alerterLazyProvider), DoubleCheck.lazy(uiManagerLazyProvider), cryptoProvider.get(), taskAnalyticsProvider.get(), backgroundScopeProvider.get());
  }

  public static CreateTaskFromTextUseCaseImpl_Factory create(Provider<NetworkCoreEnvironment> environmentProvider, Provider<LanguageManager> languageManagerProvider, Provider<NetworkCreateTask> networkCreateTaskProviderProvider, Provider<TaskRepository> taskRepositoryProvider, Provider<Alerter> alerterLazyProvider, Provider<UiManager> uiManagerLazyProvider, Provider<Crypto> cryptoProvider, Provider<TaskAnalytics> taskAnalyticsProvider, Provider<CoroutineScope> backgroundScopeProvider) {
    return new CreateTaskFromTextUseCaseImpl_Factory(environmentProvider, languageManagerProvider, networkCreateTaskProviderProvider, taskRepositoryProvider, alerterLazyProvider, uiManagerLazyProvider, cryptoProvider, taskAnalyticsProvider, backgroundScopeProvider);
  }

  public static CreateTaskFromTextUseCaseImpl newInstance(NetworkCoreEnvironment environment, LanguageManager languageManager, javax.inject.Provider<NetworkCreateTask> networkCreateTaskProvider, TaskRepository taskRepository, Lazy<Alerter> alerterLazy, Lazy<UiManager> uiManagerLazy, Crypto crypto, TaskAnalytics taskAnalytics, CoroutineScope backgroundScope) {
    return new CreateTaskFromTextUseCaseImpl(environment, languageManager, networkCreateTaskProvider, taskRepository, alerterLazy, uiManagerLazy, crypto, taskAnalytics, backgroundScope);
  }
}
