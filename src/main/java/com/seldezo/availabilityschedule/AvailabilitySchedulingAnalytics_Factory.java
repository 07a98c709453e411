package com.seldezo.availabilityschedule;

import com.seldezo.analytics.AnalyticsController;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AvailabilitySchedulingAnalytics_Factory implements Factory<AvailabilitySchedulingAnalytics> {
  private final Provider<AnalyticsController> analyticsProviderProvider;

  private AvailabilitySchedulingAnalytics_Factory(Provider<AnalyticsController> analyticsProviderProvider) {
    this.analyticsProviderProvider = analyticsProviderProvider;
  }

  @Override
  public AvailabilitySchedulingAnalytics get() {
    return newInstance(analyticsProviderProvider);
  }

  public static AvailabilitySchedulingAnalytics_Factory create(Provider<AnalyticsController> analyticsProviderProvider) {
    return new AvailabilitySchedulingAnalytics_Factory(analyticsProviderProvider);
  }

  public static AvailabilitySchedulingAnalytics newInstance(javax.inject.Provider<AnalyticsController> analyticsProvider) {
    return new AvailabilitySchedulingAnalytics(analyticsProvider);
  }
}
