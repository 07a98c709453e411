package com.seldezo.ui.notifications.usecase;

import android.content.Context;

import com.seldezo.accounts.Accounts;
import com.seldezo.core.Alerter;
import com.seldezo.core.Logger;
import com.seldezo.core.SignInManager;
import com.seldezo.core.UiManager;
import com.seldezo.crypto.Crypto;
import com.seldezo.localization.LanguageManager;
import com.seldezo.pttbus.PttBus;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SignedOutNotificationUseCase_Factory implements Factory<SignedOutNotificationUseCase> {
  private final Provider<Context> contextProvider;

  private final Provider<Logger> loggerProvider;

  private final Provider<LanguageManager> languageManagerProvider;

  private final Provider<UiManager> uiManagerProvider;

  private final Provider<Accounts> accountsProvider;

  private final Provider<Crypto> cryptoProvider;

  private final Provider<PttBus> pttBusProvider;

  private final Provider<Alerter> alerterProvider;

  private final Provider<SignInManager> signInManagerProvider;

  private SignedOutNotificationUseCase_Factory(Provider<Context> contextProvider, Provider<Logger> loggerProvider, Provider<LanguageManager> languageManagerProvider, Provider<UiManager> uiManagerProvider, Provider<Accounts> accountsProvider, Provider<Crypto> cryptoProvider, Provider<PttBus> pttBusProvider, Provider<Alerter> alerterProvider, Provider<SignInManager> signInManagerProvider) {
    this.contextProvider = contextProvider;
    this.loggerProvider = loggerProvider;
    this.languageManagerProvider = languageManagerProvider;
    this.uiManagerProvider = uiManagerProvider;
    this.accountsProvider = accountsProvider;
    this.cryptoProvider = cryptoProvider;
    this.pttBusProvider = pttBusProvider;
    this.alerterProvider = alerterProvider;
    this.signInManagerProvider = signInManagerProvider;
  }

  @Override
  public SignedOutNotificationUseCase get() {
    return newInstance(contextProvider.get(), loggerProvider.get(), languageManagerProvider.get(), uiManagerProvider.get(), accountsProvider.get(), cryptoProvider.get(), pttBusProvider.get(), alerterProvider.get(), signInManagerProvider.get());
  }

  public static SignedOutNotificationUseCase_Factory create(Provider<Context> contextProvider, Provider<Logger> loggerProvider, Provider<LanguageManager> languageManagerProvider, Provider<UiManager> uiManagerProvider, Provider<Accounts> accountsProvider, Provider<Crypto> cryptoProvider, Provider<PttBus> pttBusProvider, Provider<Alerter> alerterProvider, Provider<SignInManager> signInManagerProvider) {
    return new SignedOutNotificationUseCase_Factory(contextProvider, loggerProvider, languageManagerProvider, uiManagerProvider, accountsProvider, cryptoProvider, pttBusProvider, alerterProvider, signInManagerProvider);
  }

  public static SignedOutNotificationUseCase newInstance(Context context, Logger logger, LanguageManager languageManager, UiManager uiManager, Accounts accounts, Crypto crypto, PttBus pttBus, Alerter alerter, SignInManager signInManager) {
    return new SignedOutNotificationUseCase(context, logger, languageManager, uiManager, accounts, crypto, pttBus, alerter, signInManager);
  }
}
