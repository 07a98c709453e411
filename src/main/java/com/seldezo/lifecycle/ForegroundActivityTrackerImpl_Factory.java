package com.seldezo.lifecycle;

import com.seldezo.core.Diagnostics;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ForegroundActivityTrackerImpl_Factory implements Factory<ForegroundActivityTrackerImpl> {
  private final Provider<Diagnostics> diagnosticsProvider;

  private ForegroundActivityTrackerImpl_Factory(Provider<Diagnostics> diagnosticsProvider) {
    this.diagnosticsProvider = diagnosticsProvider;
  }

  @Override
  public ForegroundActivityTrackerImpl get() {
    return newInstance(DoubleCheck.lazy(diagnosticsProvider));
  }

  public static ForegroundActivityTrackerImpl_Factory create(Provider<Diagnostics> diagnosticsProvider) {
    return new ForegroundActivityTrackerImpl_Factory(diagnosticsProvider);
  }

  public static ForegroundActivityTrackerImpl newInstance(Lazy<Diagnostics> diagnostics) {
    return new ForegroundActivityTrackerImpl(diagnostics);
  }
}
