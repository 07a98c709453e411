package com.seldezo.ui.iap.notificiation;

import com.seldezo.analytics.AnalyticsController;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class TrialEngagementPushNotificationAnalyticImpl_Factory implements Factory<TrialEngagementPushNotificationAnalyticImpl> {
  private final Provider<AnalyticsController> analyticsProvider;

  private TrialEngagementPushNotificationAnalyticImpl_Factory(Provider<AnalyticsController> analyticsProvider) {
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public TrialEngagementPushNotificationAnalyticImpl get() {
    return newInstance(analyticsProvider.get());
  }

  public static TrialEngagementPushNotificationAnalyticImpl_Factory create(Provider<AnalyticsController> analyticsProvider) {
    return new TrialEngagementPushNotificationAnalyticImpl_Factory(analyticsProvider);
  }

  public static TrialEngagementPushNotificationAnalyticImpl newInstance(AnalyticsController analytics) {
    return new TrialEngagementPushNotificationAnalyticImpl(analytics);
  }
}
