package com.seldezo.di;

import com.seldezo.history.History;

import dagger.internal.Factory;

public final class SingletonDependencies_Companion_ProvideHistoryListFactory implements Factory<History> {
  @Override
  public History get() {
    return provideHistoryList();
  }

  public static SingletonDependencies_Companion_ProvideHistoryListFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static History provideHistoryList() {
    return SingletonDependencies.Companion.provideHistoryList();
  }

  private static final class InstanceHolder {
    static final SingletonDependencies_Companion_ProvideHistoryListFactory INSTANCE = new SingletonDependencies_Companion_ProvideHistoryListFactory();
  }
}
