package com.seldezo.platform.buttons;

import com.seldezo.util.Time;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ISafeKeyIdentifier_Factory implements Factory<ISafeKeyIdentifier> {
  private final Provider<Time> timeProvider;

  private ISafeKeyIdentifier_Factory(Provider<Time> timeProvider) {
    this.timeProvider = timeProvider;
  }

  @Override
  public ISafeKeyIdentifier get() {
    return newInstance(timeProvider.get());
  }

  public static ISafeKeyIdentifier_Factory create(Provider<Time> timeProvider) {
    return new ISafeKeyIdentifier_Factory(timeProvider);
  }

  public static ISafeKeyIdentifier newInstance(Time time) {
    return new ISafeKeyIdentifier(time);
  }
}
