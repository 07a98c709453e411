package com.seldezo.ui.viewmodel;

import com.seldezo.core.Logger;
import com.seldezo.localization.LanguageManager;
import com.seldezo.pttbus.PttBus;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ViewModelEnvironmentImpl_Factory implements Factory<ViewModelEnvironmentImpl> {
  private final Provider<LanguageManager> languageManagerProviderProvider;

  private final Provider<Logger> loggerProvider;

  private final Provider<PttBus> pttBusProvider;

  private ViewModelEnvironmentImpl_Factory(Provider<LanguageManager> languageManagerProviderProvider, Provider<Logger> loggerProvider, Provider<PttBus> pttBusProvider) {
    this.languageManagerProviderProvider = languageManagerProviderProvider;
    this.loggerProvider = loggerProvider;
    this.pttBusProvider = pttBusProvider;
  }

  @Override
  public ViewModelEnvironmentImpl get() {
    return newInstance(DoubleCheck.lazy(languageManagerProviderProvider), loggerProvider.get(), pttBusProvider.get());
  }

  public static ViewModelEnvironmentImpl_Factory create(Provider<LanguageManager> languageManagerProviderProvider, Provider<Logger> loggerProvider, Provider<PttBus> pttBusProvider) {
    return new ViewModelEnvironmentImpl_Factory(languageManagerProviderProvider, loggerProvider, pttBusProvider);
  }

  public static ViewModelEnvironmentImpl newInstance(Lazy<LanguageManager> languageManagerProvider, Logger logger, PttBus pttBus) {
    return new ViewModelEnvironmentImpl(languageManagerProvider, logger, pttBus);
  }
}
