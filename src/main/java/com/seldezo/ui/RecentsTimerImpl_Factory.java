package com.seldezo.ui;

import com.seldezo.core.PowerManager;
import com.seldezo.util.Time;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class RecentsTimerImpl_Factory implements Factory<RecentsTimerImpl> {
  private final Provider<PowerManager> powerManagerProvider;

  private final Provider<Time> timeProvider;

  private RecentsTimerImpl_Factory(Provider<PowerManager> powerManagerProvider, Provider<Time> timeProvider) {
    this.powerManagerProvider = powerManagerProvider;
    this.timeProvider = timeProvider;
  }

  @Override
  public RecentsTimerImpl get() {
    return newInstance(powerManagerProvider.get(), timeProvider.get());
  }

  public static RecentsTimerImpl_Factory create(Provider<PowerManager> powerManagerProvider, Provider<Time> timeProvider) {
    return new RecentsTimerImpl_Factory(powerManagerProvider, timeProvider);
  }

  public static RecentsTimerImpl newInstance(PowerManager powerManager, Time time) {
    return new RecentsTimerImpl(powerManager, time);
  }
}
