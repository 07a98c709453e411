package com.seldezo.core;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class TimeImpl_Factory implements Factory<TimeImpl> {
  private final Provider<Context> contextProvider;

  private TimeImpl_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public TimeImpl get() {
    return newInstance(contextProvider.get());
  }

  public static TimeImpl_Factory create(Provider<Context> contextProvider) {
    return new TimeImpl_Factory(contextProvider);
  }

  public static TimeImpl newInstance(Context context) {
    return new TimeImpl(context);
  }
}
