package com.seldezo.platform.buttons;

import android.content.Context;

import com.seldezo.contacts.ContactSelector;
import com.seldezo.core.DisplayNames;
import com.seldezo.core.Logger;
import com.seldezo.core.PowerManager;
import com.seldezo.localization.LanguageManager;
import com.seldezo.util.Runner;
import com.seldezo.util.Time;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class TeloKeyIdentifier_Factory implements Factory<TeloKeyIdentifier> {
  private final Provider<Context> appContextProvider;

  private final Provider<Logger> loggerProvider;

  private final Provider<ContactSelector> contactSelectorProvider;

  private final Provider<LanguageManager> languageManagerProvider;

  private final Provider<Runner> uiRunnerProvider;

  private final Provider<DisplayNames> displayNamesProviderProvider;

  private final Provider<PowerManager> powerManagerProviderProvider;

  private final Provider<Time> timeProvider;

  private TeloKeyIdentifier_Factory(Provider<Context> appContextProvider, Provider<Logger> loggerProvider, Provider<ContactSelector> contactSelectorProvider, Provider<LanguageManager> languageManagerProvider, Provider<Runner> uiRunnerProvider, Provider<DisplayNames> displayNamesProviderProvider, Provider<PowerManager> powerManagerProviderProvider, Provider<Time> timeProvider) {
    this.appContextProvider = appContextProvider;
    this.loggerProvider = loggerProvider;
    this.contactSelectorProvider = contactSelectorProvider;
    this.languageManagerProvider = languageManagerProvider;
    this.uiRunnerProvider = uiRunnerProvider;
    this.displayNamesProviderProvider = displayNamesProviderProvider;
    this.powerManagerProviderProvider = powerManagerProviderProvider;
    this.timeProvider = timeProvider;
  }

  @Override
  public TeloKeyIdentifier get() {
    return newInstance(appContextProvider.get(), loggerProvider.get(), contactSelectorProvider.get(), languageManagerProvider.get(), uiRunnerProvider.get(), DoubleCheck.lazy(displayNamesProviderProvider), DoubleCheck.lazy(powerManagerProviderProvider), timeProvider.get());
  }

  public static TeloKeyIdentifier_Factory create(Provider<Context> appContextProvider, Provider<Logger> loggerProvider, Provider<ContactSelector> contactSelectorProvider, Provider<LanguageManager> languageManagerProvider, Provider<Runner> uiRunnerProvider, Provider<DisplayNames> displayNamesProviderProvider, Provider<PowerManager> powerManagerProviderProvider, Provider<Time> timeProvider) {
    return new TeloKeyIdentifier_Factory(appContextProvider, loggerProvider, contactSelectorProvider, languageManagerProvider, uiRunnerProvider, displayNamesProviderProvider, powerManagerProviderProvider, timeProvider);
  }

  public static TeloKeyIdentifier newInstance(Context appContext, Logger logger, ContactSelector contactSelector, LanguageManager languageManager, Runner uiRunner, Lazy<DisplayNames> displayNamesProvider, Lazy<PowerManager> powerManagerProvider, Time time) {
    return new TeloKeyIdentifier(appContext, logger, contactSelector, languageManager, uiRunner, displayNamesProvider, powerManagerProvider, time);
  }
}
