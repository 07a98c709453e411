package com.seldezo.ui.iap.notificiation;

import com.seldezo.analytics.AnalyticsController;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class TrialEngagementPushNotificationAnalyticImpl_Factory implements Factory<TrialEngagementPushNotificationAnalyticImpl> {
  private final Provider<AnalyticsController> analyticsProviderProvider;

  private TrialEngagementPushNotificationAnalyticImpl_Factory(Provider<AnalyticsController> analyticsProviderProvider) {
    this.analyticsProviderProvider = analyticsProviderProvider;
  }

  @Override
  public TrialEngagementPushNotificationAnalyticImpl get() {
    return newInstance(analyticsProviderProvider);
  }

  public static TrialEngagementPushNotificationAnalyticImpl_Factory create(Provider<AnalyticsController> analyticsProviderProvider) {
    return new TrialEngagementPushNotificationAnalyticImpl_Factory(analyticsProviderProvider);
  }

  public static TrialEngagementPushNotificationAnalyticImpl newInstance(javax.inject.Provider<AnalyticsController> analyticsProvider) {
    return new TrialEngagementPushNotificationAnalyticImpl(analyticsProvider);
  }
}
