package com.seldezo.pttbuttons;

import com.seldezo.analytics.AnalyticsController;
import com.seldezo.platform.buttons.GetConnectedAccessoryDisplayNameUseCase;
import com.seldezo.util.Time;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class PttButtonAddRemoveAnalyticsImpl_Factory implements Factory<PttButtonAddRemoveAnalyticsImpl> {
  private final Provider<AnalyticsController> analyticsControllerLazyProvider;

  private final Provider<Time> timeProvider;

  private final Provider<GetConnectedAccessoryDisplayNameUseCase> connectedAccessoryUseCaseProvider;

  private PttButtonAddRemoveAnalyticsImpl_Factory(Provider<AnalyticsController> analyticsControllerLazyProvider, Provider<Time> timeProvider, Provider<GetConnectedAccessoryDisplayNameUseCase> connectedAccessoryUseCaseProvider) {
    this.analyticsControllerLazyProvider = analyticsControllerLazyProvider;
    this.timeProvider = timeProvider;
    this.connectedAccessoryUseCaseProvider = connectedAccessoryUseCaseProvider;
  }

  @Override
  public PttButtonAddRemoveAnalyticsImpl get() {
    return newInstance(DoubleCheck.lazy(analyticsControllerLazyProvider), timeProvider.get(), connectedAccessoryUseCaseProvider.get());
  }

  public static PttButtonAddRemoveAnalyticsImpl_Factory create(Provider<AnalyticsController> analyticsControllerLazyProvider, Provider<Time> timeProvider, Provider<GetConnectedAccessoryDisplayNameUseCase> connectedAccessoryUseCaseProvider) {
    return new PttButtonAddRemoveAnalyticsImpl_Factory(analyticsControllerLazyProvider, timeProvider, connectedAccessoryUseCaseProvider);
  }

  public static PttButtonAddRemoveAnalyticsImpl newInstance(Lazy<AnalyticsController> analyticsControllerLazy, Time time, GetConnectedAccessoryDisplayNameUseCase connectedAccessoryUseCase) {
    return new PttButtonAddRemoveAnalyticsImpl(analyticsControllerLazy, time, connectedAccessoryUseCase);
  }
}
