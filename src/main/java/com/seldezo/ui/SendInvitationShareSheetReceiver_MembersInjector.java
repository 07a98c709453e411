package com.seldezo.ui;

import com.seldezo.analytics.AnalyticsController;
import com.seldezo.core.Logger;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class SendInvitationShareSheetReceiver_MembersInjector implements MembersInjector<SendInvitationShareSheetReceiver> {
  private final Provider<AnalyticsController> analyticsProvider;

  private final Provider<Logger> loggerProvider;

  private SendInvitationShareSheetReceiver_MembersInjector(Provider<AnalyticsController> analyticsProvider, Provider<Logger> loggerProvider) {
    this.analyticsProvider = analyticsProvider;
    this.loggerProvider = loggerProvider;
  }

  public static MembersInjector<SendInvitationShareSheetReceiver> create(Provider<AnalyticsController> analyticsProvider, Provider<Logger> loggerProvider) {
    return new SendInvitationShareSheetReceiver_MembersInjector(analyticsProvider, loggerProvider);
  }

  @Override
  public void injectMembers(SendInvitationShareSheetReceiver instance) {
    injectAnalytics(instance, analyticsProvider.get());
    injectLogger(instance, loggerProvider.get());
  }

  public static void injectAnalytics(SendInvitationShareSheetReceiver instance, AnalyticsController analytics) {
    instance.analytics = analytics;
  }

  public static void injectLogger(SendInvitationShareSheetReceiver instance, Logger logger) {
    instance.logger = logger;
  }
}
