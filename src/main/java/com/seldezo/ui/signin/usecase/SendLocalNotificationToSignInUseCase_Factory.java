package com.seldezo.ui.signin.usecase;

import android.content.Context;

import com.seldezo.accounts.Accounts;
import com.seldezo.config.Config;
import com.seldezo.core.Logger;
import com.seldezo.core.OnlineStateManager;
import com.seldezo.core.SignInManager;
import com.seldezo.core.UiManager;
import com.seldezo.crypto.Crypto;
import com.seldezo.localization.LanguageManager;
import com.seldezo.platform.PowerStateManager;
import com.seldezo.pttbus.PttBus;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class SendLocalNotificationToSignInUseCase_Factory implements Factory<SendLocalNotificationToSignInUseCase> {
  private final Provider<Context> contextProvider;

  private final Provider<PowerStateManager> powerStateManagerProvider;

  private final Provider<Logger> loggerProvider;

  private final Provider<SignInManager> signInManagerProvider;

  private final Provider<LanguageManager> languageManagerProvider;

  private final Provider<UiManager> uiManagerProvider;

  private final Provider<Crypto> cryptoProvider;

  private final Provider<Accounts> accountsProvider;

  private final Provider<OnlineStateManager> onlineStateManagerProvider;

  private final Provider<PttBus> pttBusProvider;

  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  private final Provider<CoroutineDispatcher> coroutineMainProvider;

  private final Provider<Config> configProvider;

  private SendLocalNotificationToSignInUseCase_Factory(Provider<Context> contextProvider, Provider<PowerStateManager> powerStateManagerProvider, Provider<Logger> loggerProvider, Provider<SignInManager> signInManagerProvider, Provider<LanguageManager> languageManagerProvider, Provider<UiManager> uiManagerProvider, Provider<Crypto> cryptoProvider, Provider<Accounts> accountsProvider, Provider<OnlineStateManager> onlineStateManagerProvider, Provider<PttBus> pttBusProvider, Provider<CoroutineDispatcher> ioDispatcherProvider, Provider<CoroutineDispatcher> coroutineMainProvider, Provider<Config> configProvider) {
    this.contextProvider = contextProvider;
    this.powerStateManagerProvider = powerStateManagerProvider;
    this.loggerProvider = loggerProvider;
    this.signInManagerProvider = signInManagerProvider;
    this.languageManagerProvider = languageManagerProvider;
    this.uiManagerProvider = uiManagerProvider;
    this.cryptoProvider = cryptoProvider;
    this.accountsProvider = accountsProvider;
    this.onlineStateManagerProvider = onlineStateManagerProvider;
    this.pttBusProvider = pttBusProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
    this.coroutineMainProvider = coroutineMainProvider;
    this.configProvider = configProvider;
  }

  @Override
  public SendLocalNotificationToSignInUseCase get() {
    return newInstance(contextProvider.get(), powerStateManagerProvider.get(), loggerProvider.get(), signInManagerProvider.get(), languageManagerProvider.get(), uiManagerProvider.get(), cryptoProvider.get(), accountsProvider.get(), onlineStateManagerProvider.get(), pttBusProvider.get(), ioDispatcherProvider.get(), coroutineMainProvider.get(), configProvider.get());
  }

  public static SendLocalNotificationToSignInUseCase_Factory create(Provider<Context> contextProvider, Provider<PowerStateManager> powerStateManagerProvider, Provider<Logger> loggerProvider, Provider<SignInManager> signInManagerProvider, Provider<LanguageManager> languageManagerProvider, Provider<UiManager> uiManagerProvider, Provider<Crypto> cryptoProvider, Provider<Accounts> accountsProvider, Provider<OnlineStateManager> onlineStateManagerProvider, Provider<PttBus> pttBusProvider, Provider<CoroutineDispatcher> ioDispatcherProvider, Provider<CoroutineDispatcher> coroutineMainProvider, Provider<Config> configProvider) {
    return new SendLocalNotificationToSignInUseCase_Factory(contextProvider, powerStateManagerProvider, loggerProvider, signInManagerProvider, languageManagerProvider, uiManagerProvider, cryptoProvider, accountsProvider, onlineStateManagerProvider, pttBusProvider, ioDispatcherProvider, coroutineMainProvider, configProvider);
  }

  public static SendLocalNotificationToSignInUseCase newInstance(Context context, PowerStateManager powerStateManager, Logger logger, SignInManager signInManager, LanguageManager languageManager, UiManager uiManager, Crypto crypto, Accounts accounts, OnlineStateManager onlineStateManager, PttBus pttBus, CoroutineDispatcher ioDispatcher, CoroutineDispatcher coroutineMain, Config config) {
    return new SendLocalNotificationToSignInUseCase(context, powerStateManager, logger, signInManager, languageManager, uiManager, crypto, accounts, onlineStateManager, pttBus, ioDispatcher, coroutineMain, config);
  }
}
