package com.seldezo.core;

import com.seldezo.util.Time;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class OnlineStateManagerImpl_Factory implements Factory<OnlineStateManagerImpl> {
  private final Provider<Logger> loggerProvider;

  private final Provider<Time> timeProvider;

  private final Provider<DisableAutobusyUseCase> disableAutoBusyUseCaseProvider;

  private OnlineStateManagerImpl_Factory(Provider<Logger> loggerProvider, Provider<Time> timeProvider, Provider<DisableAutobusyUseCase> disableAutoBusyUseCaseProvider) {
    this.loggerProvider = loggerProvider;
    this.timeProvider = timeProvider;
    this.disableAutoBusyUseCaseProvider = disableAutoBusyUseCaseProvider;
  }

  @Override
  public OnlineStateManagerImpl get() {
    return newInstance(loggerProvider.get(), timeProvider.get(), DoubleCheck.lazy(disableAutoBusyUseCaseProvider));
  }

  public static OnlineStateManagerImpl_Factory create(Provider<Logger> loggerProvider, Provider<Time> timeProvider, Provider<DisableAutobusyUseCase> disableAutoBusyUseCaseProvider) {
    return new OnlineStateManagerImpl_Factory(loggerProvider, timeProvider, disableAutoBusyUseCaseProvider);
  }

  public static OnlineStateManagerImpl newInstance(Logger logger, Time time, Lazy<DisableAutobusyUseCase> disableAutoBusyUseCase) {
    return new OnlineStateManagerImpl(logger, time, disableAutoBusyUseCase);
  }
}
