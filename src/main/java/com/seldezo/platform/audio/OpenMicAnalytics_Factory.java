package com.seldezo.platform.audio;

import com.seldezo.analytics.AnalyticsController;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class OpenMicAnalytics_Factory implements Factory<OpenMicAnalytics> {
  private final Provider<AnalyticsController> analyticsProvider;

  private OpenMicAnalytics_Factory(Provider<AnalyticsController> analyticsProvider) {
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public OpenMicAnalytics get() {
    return newInstance(analyticsProvider);
  }

  public static OpenMicAnalytics_Factory create(Provider<AnalyticsController> analyticsProvider) {
    return new OpenMicAnalytics_Factory(analyticsProvider);
  }

  public static OpenMicAnalytics newInstance(javax.inject.Provider<AnalyticsController> analytics) {
    return new OpenMicAnalytics(analytics);
  }
}
