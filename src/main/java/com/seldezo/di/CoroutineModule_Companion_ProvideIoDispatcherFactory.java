package com.seldezo.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import kotlinx.coroutines.CoroutineDispatcher;

public final class CoroutineModule_Companion_ProvideIoDispatcherFactory implements Factory<CoroutineDispatcher> {
  @Override
  public CoroutineDispatcher get() {
    return provideIoDispatcher();
  }

  public static CoroutineModule_Companion_ProvideIoDispatcherFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static CoroutineDispatcher provideIoDispatcher() {
    return Preconditions.checkNotNullFromProvides(CoroutineModule.Companion.provideIoDispatcher());
  }

  private static final class InstanceHolder {
    static final CoroutineModule_Companion_ProvideIoDispatcherFactory INSTANCE = new CoroutineModule_Companion_ProvideIoDispatcherFactory();
  }
}
