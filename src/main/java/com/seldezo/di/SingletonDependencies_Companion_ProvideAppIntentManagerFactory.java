package com.seldezo.di;

import com.seldezo.ui.AppIntentManager;

import dagger.internal.Factory;

public final class SingletonDependencies_Companion_ProvideAppIntentManagerFactory implements Factory<AppIntentManager> {
  @Override
  public AppIntentManager get() {
    return provideAppIntentManager();
  }

  public static SingletonDependencies_Companion_ProvideAppIntentManagerFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AppIntentManager provideAppIntentManager() {
    return SingletonDependencies.Companion.provideAppIntentManager();
  }

  private static final class InstanceHolder {
    static final SingletonDependencies_Companion_ProvideAppIntentManagerFactory INSTANCE = new SingletonDependencies_Companion_ProvideAppIntentManagerFactory();
  }
}
