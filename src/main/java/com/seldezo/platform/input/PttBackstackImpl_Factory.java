package com.seldezo.platform.input;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class PttBackstackImpl_Factory implements Factory<PttBackstackImpl> {
  private final Provider<CoroutineDispatcher> dispatcherProvider;

  private PttBackstackImpl_Factory(Provider<CoroutineDispatcher> dispatcherProvider) {
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public PttBackstackImpl get() {
    return newInstance(dispatcherProvider.get());
  }

  public static PttBackstackImpl_Factory create(Provider<CoroutineDispatcher> dispatcherProvider) {
    return new PttBackstackImpl_Factory(dispatcherProvider);
  }

  public static PttBackstackImpl newInstance(CoroutineDispatcher dispatcher) {
    return new PttBackstackImpl(dispatcher);
  }
}
