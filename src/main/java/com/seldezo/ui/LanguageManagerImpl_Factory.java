package com.seldezo.ui;

import android.content.Context;

import com.seldezo.config.Config;
import com.seldezo.core.Customizations;
import com.seldezo.core.Logger;
import com.seldezo.core.PowerManager;
import com.seldezo.core.SignInManager;
import com.seldezo.core.UiManager;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class LanguageManagerImpl_Factory implements Factory<LanguageManagerImpl> {
  private final Provider<Context> contextProvider;

  private final Provider<UiManager> uiManagerProvider;

  private final Provider<SignInManager> signInManagerProvider;

  private final Provider<Customizations> customizationsProvider;

  private final Provider<Config> configProvider;

  private final Provider<PowerManager> powerManagerProvider;

  private final Provider<Logger> loggerProvider;

  private LanguageManagerImpl_Factory(Provider<Context> contextProvider, Provider<UiManager> uiManagerProvider, Provider<SignInManager> signInManagerProvider, Provider<Customizations> customizationsProvider, Provider<Config> configProvider, Provider<PowerManager> powerManagerProvider, Provider<Logger> loggerProvider) {
    this.contextProvider = contextProvider;
    this.uiManagerProvider = uiManagerProvider;
    this.signInManagerProvider = signInManagerProvider;
    this.customizationsProvider = customizationsProvider;
    this.configProvider = configProvider;
    this.powerManagerProvider = powerManagerProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public LanguageManagerImpl get() {
    return newInstance(contextProvider.get(), DoubleCheck.lazy(uiManagerProvider), DoubleCheck.lazy(signInManagerProvider), DoubleCheck.lazy(customizationsProvider), configProvider.get(), powerManagerProvider.get(), loggerProvider.get());
  }

  public static LanguageManagerImpl_Factory create(Provider<Context> contextProvider, Provider<UiManager> uiManagerProvider, Provider<SignInManager> signInManagerProvider, Provider<Customizations> customizationsProvider, Provider<Config> configProvider, Provider<PowerManager> powerManagerProvider, Provider<Logger> loggerProvider) {
    return new LanguageManagerImpl_Factory(contextProvider, uiManagerProvider, signInManagerProvider, customizationsProvider, configProvider, powerManagerProvider, loggerProvider);
  }

  public static LanguageManagerImpl newInstance(Context context, Lazy<UiManager> uiManager, Lazy<SignInManager> signInManager, Lazy<Customizations> customizations, Config config, PowerManager powerManager, Logger logger) {
    return new LanguageManagerImpl(context, uiManager, signInManager, customizations, config, powerManager, logger);
  }
}
