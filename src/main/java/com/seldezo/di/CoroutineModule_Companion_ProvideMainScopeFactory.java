package com.seldezo.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import kotlinx.coroutines.CoroutineScope;

public final class CoroutineModule_Companion_ProvideMainScopeFactory implements Factory<CoroutineScope> {
  @Override
  public CoroutineScope get() {
    return provideMainScope();
  }

  public static CoroutineModule_Companion_ProvideMainScopeFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static CoroutineScope provideMainScope() {
    return Preconditions.checkNotNullFromProvides(CoroutineModule.Companion.provideMainScope());
  }

  private static final class InstanceHolder {
    static final CoroutineModule_Companion_ProvideMainScopeFactory INSTANCE = new CoroutineModule_Companion_ProvideMainScopeFactory();
  }
}
