package com.seldezo.analytics;

import com.seldezo.lifecycle.ForegroundActivityTracker;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AppClosedAnalyticsImpl_Factory implements Factory<AppClosedAnalyticsImpl> {
  private final Provider<AnalyticsController> analyticsProviderProvider;

  private final Provider<ForegroundActivityTracker> foregroundTrackerProviderProvider;

  private AppClosedAnalyticsImpl_Factory(Provider<AnalyticsController> analyticsProviderProvider, Provider<ForegroundActivityTracker> foregroundTrackerProviderProvider) {
    this.analyticsProviderProvider = analyticsProviderProvider;
    this.foregroundTrackerProviderProvider = foregroundTrackerProviderProvider;
  }

  @Override
  public AppClosedAnalyticsImpl get() {
    return newInstance(analyticsProviderProvider, foregroundTrackerProviderProvider);
  }

  public static AppClosedAnalyticsImpl_Factory create(Provider<AnalyticsController> analyticsProviderProvider, Provider<ForegroundActivityTracker> foregroundTrackerProviderProvider) {
    return new AppClosedAnalyticsImpl_Factory(analyticsProviderProvider, foregroundTrackerProviderProvider);
  }

  public static AppClosedAnalyticsImpl newInstance(javax.inject.Provider<AnalyticsController> analyticsProvider, javax.inject.Provider<ForegroundActivityTracker> foregroundTrackerProvider) {
    return new AppClosedAnalyticsImpl(analyticsProvider, foregroundTrackerProvider);
  }
}
