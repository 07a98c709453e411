package com.seldezo.ui.pttbus;

import com.seldezo.core.Logger;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class PttBusImpl_Factory implements Factory<PttBusImpl> {
  private final Provider<Logger> loggerProvider;

  private final Provider<CoroutineDispatcher> dispatcherProvider;

  private PttBusImpl_Factory(Provider<Logger> loggerProvider, Provider<CoroutineDispatcher> dispatcherProvider) {
    this.loggerProvider = loggerProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public PttBusImpl get() {
    return newInstance(loggerProvider.get(), dispatcherProvider.get());
  }

  public static PttBusImpl_Factory create(Provider<Logger> loggerProvider, Provider<CoroutineDispatcher> dispatcherProvider) {
    return new PttBusImpl_Factory(loggerProvider, dispatcherProvider);
  }

  public static PttBusImpl newInstance(Logger logger, CoroutineDispatcher dispatcher) {
    return new PttBusImpl(logger, dispatcher);
  }
}
