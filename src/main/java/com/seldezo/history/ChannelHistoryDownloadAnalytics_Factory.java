package com.seldezo.history;

import com.seldezo.analytics.AnalyticsController;
import com.seldezo.platform.buttons.GetConnectedAccessoryDisplayNameUseCase;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ChannelHistoryDownloadAnalytics_Factory implements Factory<ChannelHistoryDownloadAnalytics> {
  private final Provider<AnalyticsController> analyticsProvider;

  private final Provider<GetConnectedAccessoryDisplayNameUseCase> getConnectedAccessoryDisplayNameUseCaseProvider;

  private ChannelHistoryDownloadAnalytics_Factory(Provider<AnalyticsController> analyticsProvider, Provider<GetConnectedAccessoryDisplayNameUseCase> getConnectedAccessoryDisplayNameUseCaseProvider) {
    this.analyticsProvider = analyticsProvider;
    this.getConnectedAccessoryDisplayNameUseCaseProvider = getConnectedAccessoryDisplayNameUseCaseProvider;
  }

  @Override
  public ChannelHistoryDownloadAnalytics get() {
    return newInstance(analyticsProvider.get(), getConnectedAccessoryDisplayNameUseCaseProvider.get());
  }

  public static ChannelHistoryDownloadAnalytics_Factory create(Provider<AnalyticsController> analyticsProvider, Provider<GetConnectedAccessoryDisplayNameUseCase> getConnectedAccessoryDisplayNameUseCaseProvider) {
    return new ChannelHistoryDownloadAnalytics_Factory(analyticsProvider, getConnectedAccessoryDisplayNameUseCaseProvider);
  }

  public static ChannelHistoryDownloadAnalytics newInstance(AnalyticsController analytics, GetConnectedAccessoryDisplayNameUseCase getConnectedAccessoryDisplayNameUseCase) {
    return new ChannelHistoryDownloadAnalytics(analytics, getConnectedAccessoryDisplayNameUseCase);
  }
}
