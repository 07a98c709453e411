package com.seldezo.util;

import com.seldezo.ui.SeldezoStarter;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class UiRunnerImpl_Factory implements Factory<UiRunnerImpl> {
  private final Provider<SeldezoStarter> starterProvider;

  private UiRunnerImpl_Factory(Provider<SeldezoStarter> starterProvider) {
    this.starterProvider = starterProvider;
  }

  @Override
  public UiRunnerImpl get() {
    return newInstance(starterProvider.get());
  }

  public static UiRunnerImpl_Factory create(Provider<SeldezoStarter> starterProvider) {
    return new UiRunnerImpl_Factory(starterProvider);
  }

  public static UiRunnerImpl newInstance(SeldezoStarter starter) {
    return new UiRunnerImpl(starter);
  }
}
