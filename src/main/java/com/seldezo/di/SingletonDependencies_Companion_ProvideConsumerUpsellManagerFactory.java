package com.seldezo.di;

import com.seldezo.consumer.ConsumerUpsellManager;

import dagger.internal.Factory;

public final class SingletonDependencies_Companion_ProvideConsumerUpsellManagerFactory implements Factory<ConsumerUpsellManager> {
  @Override
  public ConsumerUpsellManager get() {
    return provideConsumerUpsellManager();
  }

  public static SingletonDependencies_Companion_ProvideConsumerUpsellManagerFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ConsumerUpsellManager provideConsumerUpsellManager() {
    return SingletonDependencies.Companion.provideConsumerUpsellManager();
  }

  private static final class InstanceHolder {
    static final SingletonDependencies_Companion_ProvideConsumerUpsellManagerFactory INSTANCE = new SingletonDependencies_Companion_ProvideConsumerUpsellManagerFactory();
  }
}
