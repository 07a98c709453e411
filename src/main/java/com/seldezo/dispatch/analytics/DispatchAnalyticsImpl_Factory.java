package com.seldezo.dispatch.analytics;

import com.seldezo.accounts.GetActiveAccountUseCase;
import com.seldezo.analytics.AnalyticsController;
import com.seldezo.core.Customizations;
import com.seldezo.crypto.Crypto;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Provider;

public final class DispatchAnalyticsImpl_Factory {
  private final Provider<AnalyticsController> analyticsProvider;

  private final Provider<Crypto> cryptoProvider;

  private final Provider<GetActiveAccountUseCase> getActiveAccountUseCaseProvider;

  private final Provider<Customizations> customizationsProvider;

  private DispatchAnalyticsImpl_Factory(Provider<AnalyticsController> analyticsProvider, Provider<Crypto> cryptoProvider, Provider<GetActiveAccountUseCase> getActiveAccountUseCaseProvider, Provider<Customizations> customizationsProvider) {
    this.analyticsProvider = analyticsProvider;
    this.cryptoProvider = cryptoProvider;
    this.getActiveAccountUseCaseProvider = getActiveAccountUseCaseProvider;
    this.customizationsProvider = customizationsProvider;
  }

  public DispatchAnalyticsImpl get(String channelName) {
    return newInstance(analyticsProvider.get(), cryptoProvider.get(), getActiveAccountUseCaseProvider.get(), DoubleCheck.lazy(customizationsProvider), channelName);
  }

  public static DispatchAnalyticsImpl_Factory create(Provider<AnalyticsController> analyticsProvider, Provider<Crypto> cryptoProvider, Provider<GetActiveAccountUseCase> getActiveAccountUseCaseProvider, Provider<Customizations> customizationsProvider) {
    return new DispatchAnalyticsImpl_Factory(analyticsProvider, cryptoProvider, getActiveAccountUseCaseProvider, customizationsProvider);
  }

  public static DispatchAnalyticsImpl newInstance(AnalyticsController analytics, Crypto crypto, GetActiveAccountUseCase getActiveAccountUseCase, Lazy<Customizations> customizations, String channelName) {
    return new DispatchAnalyticsImpl(analytics, crypto, getActiveAccountUseCase, customizations, channelName);
  }
}
