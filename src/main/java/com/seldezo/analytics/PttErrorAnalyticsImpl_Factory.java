package com.seldezo.analytics;

import com.seldezo.accounts.GetActiveAccountUseCase;
import com.seldezo.phonecallstate.PhoneCallStateMonitor;
import com.seldezo.util.Time;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class PttErrorAnalyticsImpl_Factory implements Factory<PttErrorAnalyticsImpl> {
  private final Provider<AnalyticsController> analyticsProviderProvider;

  private final Provider<Time> timeProvider;

  private final Provider<PhoneCallStateMonitor> callStateMonitorProvider;

  private final Provider<GetActiveAccountUseCase> getActiveAccountUseCaseProvider;

  private PttErrorAnalyticsImpl_Factory(Provider<AnalyticsController> analyticsProviderProvider, Provider<Time> timeProvider, Provider<PhoneCallStateMonitor> callStateMonitorProvider, Provider<GetActiveAccountUseCase> getActiveAccountUseCaseProvider) {
    this.analyticsProviderProvider = analyticsProviderProvider;
    this.timeProvider = timeProvider;
    this.callStateMonitorProvider = callStateMonitorProvider;
    this.getActiveAccountUseCaseProvider = getActiveAccountUseCaseProvider;
  }

  @Override
  public PttErrorAnalyticsImpl get() {
    return newInstance(analyticsProviderProvider, timeProvider.get(), callStateMonitorProvider.get(), getActiveAccountUseCaseProvider.get());
  }

  public static PttErrorAnalyticsImpl_Factory create(Provider<AnalyticsController> analyticsProviderProvider, Provider<Time> timeProvider, Provider<PhoneCallStateMonitor> callStateMonitorProvider, Provider<GetActiveAccountUseCase> getActiveAccountUseCaseProvider) {
    return new PttErrorAnalyticsImpl_Factory(analyticsProviderProvider, timeProvider, callStateMonitorProvider, getActiveAccountUseCaseProvider);
  }

  public static PttErrorAnalyticsImpl newInstance(javax.inject.Provider<AnalyticsController> analyticsProvider, Time time, PhoneCallStateMonitor callStateMonitor, GetActiveAccountUseCase getActiveAccountUseCase) {
    return new PttErrorAnalyticsImpl(analyticsProvider, time, callStateMonitor, getActiveAccountUseCase);
  }
}
