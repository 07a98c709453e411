package com.seldezo.sso.msal;

import android.content.Context;

import com.seldezo.core.Logger;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class MsalAccountChangeBroadcastReceiver_Factory implements Factory<MsalAccountChangeBroadcastReceiver> {
  private final Provider<Context> contextProvider;

  private final Provider<Logger> loggerProvider;

  private final Provider<MsalAccountChangedUseCase> useCaseProviderProvider;

  private MsalAccountChangeBroadcastReceiver_Factory(Provider<Context> contextProvider, Provider<Logger> loggerProvider, Provider<MsalAccountChangedUseCase> useCaseProviderProvider) {
    this.contextProvider = contextProvider;
    this.loggerProvider = loggerProvider;
    this.useCaseProviderProvider = useCaseProviderProvider;
  }

  @Override
  public MsalAccountChangeBroadcastReceiver get() {
    return newInstance(contextProvider.get(), loggerProvider.get(), DoubleCheck.lazy(useCaseProviderProvider));
  }

  public static MsalAccountChangeBroadcastReceiver_Factory create(Provider<Context> contextProvider, Provider<Logger> loggerProvider, Provider<MsalAccountChangedUseCase> useCaseProviderProvider) {
    return new MsalAccountChangeBroadcastReceiver_Factory(contextProvider, loggerProvider, useCaseProviderProvider);
  }

  public static MsalAccountChangeBroadcastReceiver newInstance(Context context, Logger logger, Lazy<MsalAccountChangedUseCase> useCaseProvider) {
    return new MsalAccountChangeBroadcastReceiver(context, logger, useCaseProvider);
  }
}
