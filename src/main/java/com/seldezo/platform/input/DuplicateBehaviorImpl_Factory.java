package com.seldezo.platform.input;

import com.seldezo.lifecycle.ForegroundActivityTracker;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class DuplicateBehaviorImpl_Factory implements Factory<DuplicateBehaviorImpl> {
  private final Provider<ForegroundActivityTracker> foregroundActivityTrackerProvider;

  private DuplicateBehaviorImpl_Factory(Provider<ForegroundActivityTracker> foregroundActivityTrackerProvider) {
    this.foregroundActivityTrackerProvider = foregroundActivityTrackerProvider;
  }

  @Override
  public DuplicateBehaviorImpl get() {
    return newInstance(foregroundActivityTrackerProvider.get());
  }

  public static DuplicateBehaviorImpl_Factory create(Provider<ForegroundActivityTracker> foregroundActivityTrackerProvider) {
    return new DuplicateBehaviorImpl_Factory(foregroundActivityTrackerProvider);
  }

  public static DuplicateBehaviorImpl newInstance(ForegroundActivityTracker foregroundActivityTracker) {
    return new DuplicateBehaviorImpl(foregroundActivityTracker);
  }
}
