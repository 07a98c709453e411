package com.seldezo.di;

import com.seldezo.lifecycle.SeldezoForegroundService;

import dagger.internal.Factory;

public final class SingletonDependencies_Companion_ProvideForegroundServiceFactory implements Factory<SeldezoForegroundService> {
  @Override
  public SeldezoForegroundService get() {
    return provideForegroundService();
  }

  public static SingletonDependencies_Companion_ProvideForegroundServiceFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SeldezoForegroundService provideForegroundService() {
    return SingletonDependencies.Companion.provideForegroundService();
  }

  private static final class InstanceHolder {
    static final SingletonDependencies_Companion_ProvideForegroundServiceFactory INSTANCE = new SingletonDependencies_Companion_ProvideForegroundServiceFactory();
  }
}
