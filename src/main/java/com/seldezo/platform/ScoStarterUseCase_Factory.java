package com.seldezo.platform;

import com.seldezo.core.Logger;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;

public final class ScoStarterUseCase_Factory implements Factory<ScoStarterUseCase> {
  private final Provider<CoroutineScope> scopeProvider;

  private final Provider<CoroutineDispatcher> mainDispatcherProvider;

  private final Provider<Logger> loggerProvider;

  private ScoStarterUseCase_Factory(Provider<CoroutineScope> scopeProvider, Provider<CoroutineDispatcher> mainDispatcherProvider, Provider<Logger> loggerProvider) {
    this.scopeProvider = scopeProvider;
    this.mainDispatcherProvider = mainDispatcherProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public ScoStarterUseCase get() {
    return newInstance(scopeProvider.get(), mainDispatcherProvider.get(), loggerProvider.get());
  }

  public static ScoStarterUseCase_Factory create(Provider<CoroutineScope> scopeProvider, Provider<CoroutineDispatcher> mainDispatcherProvider, Provider<Logger> loggerProvider) {
    return new ScoStarterUseCase_Factory(scopeProvider, mainDispatcherProvider, loggerProvider);
  }

  public static ScoStarterUseCase newInstance(CoroutineScope scope, CoroutineDispatcher mainDispatcher, Logger logger) {
    return new ScoStarterUseCase(scope, mainDispatcher, logger);
  }
}
