package com.seldezo.di;

import com.seldezo.ui.InactivityTimer;

import dagger.internal.Factory;

public final class SingletonDependencies_Companion_ProvideInactivityTimerFactory implements Factory<InactivityTimer> {
  @Override
  public InactivityTimer get() {
    return provideInactivityTimer();
  }

  public static SingletonDependencies_Companion_ProvideInactivityTimerFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static InactivityTimer provideInactivityTimer() {
    return SingletonDependencies.Companion.provideInactivityTimer();
  }

  private static final class InstanceHolder {
    static final SingletonDependencies_Companion_ProvideInactivityTimerFactory INSTANCE = new SingletonDependencies_Companion_ProvideInactivityTimerFactory();
  }
}
