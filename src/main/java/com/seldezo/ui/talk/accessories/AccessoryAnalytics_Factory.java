package com.seldezo.ui.talk.accessories;

import com.seldezo.analytics.AnalyticsController;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AccessoryAnalytics_Factory implements Factory<AccessoryAnalytics> {
  private final Provider<AnalyticsController> analyticsControllerProviderProvider;

  private AccessoryAnalytics_Factory(Provider<AnalyticsController> analyticsControllerProviderProvider) {
    this.analyticsControllerProviderProvider = analyticsControllerProviderProvider;
  }

  @Override
  public AccessoryAnalytics get() {
    return newInstance(analyticsControllerProviderProvider);
  }

  public static AccessoryAnalytics_Factory create(Provider<AnalyticsController> analyticsControllerProviderProvider) {
    return new AccessoryAnalytics_Factory(analyticsControllerProviderProvider);
  }

  public static AccessoryAnalytics newInstance(javax.inject.Provider<AnalyticsController> analyticsControllerProvider) {
    return new AccessoryAnalytics(analyticsControllerProvider);
  }
}
