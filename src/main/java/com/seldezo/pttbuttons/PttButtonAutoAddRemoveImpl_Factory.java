package com.seldezo.pttbuttons;

import com.seldezo.accounts.Accounts;
import com.seldezo.audio.AudioManager;
import com.seldezo.config.Config;
import com.seldezo.core.Logger;
import com.seldezo.core.SignInManager;
import com.seldezo.core.bluetooth.BlueParrottSdkConnection;
import com.seldezo.pttbus.PttBus;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class PttButtonAutoAddRemoveImpl_Factory implements Factory<PttButtonAutoAddRemoveImpl> {
  private final Provider<Logger> loggerProvider;

  private final Provider<Config> configProvider;

  private final Provider<PttButtons> pttButtonsProvider;

  private final Provider<SignInManager> signInManagerProvider;

  private final Provider<AudioManager> audioManagerProvider;

  private final Provider<BlueParrottSdkConnection> blueParrottProvider;

  private final Provider<PttBus> pttBusProvider;

  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  private final Provider<Accounts> accountsProvider;

  private final Provider<PttButtonAddRemoveAnalytics> analyticsProvider;

  private PttButtonAutoAddRemoveImpl_Factory(Provider<Logger> loggerProvider, Provider<Config> configProvider, Provider<PttButtons> pttButtonsProvider, Provider<SignInManager> signInManagerProvider, Provider<AudioManager> audioManagerProvider, Provider<BlueParrottSdkConnection> blueParrottProvider, Provider<PttBus> pttBusProvider, Provider<CoroutineDispatcher> ioDispatcherProvider, Provider<Accounts> accountsProvider, Provider<PttButtonAddRemoveAnalytics> analyticsProvider) {
    this.loggerProvider = loggerProvider;
    this.configProvider = configProvider;
    this.pttButtonsProvider = pttButtonsProvider;
    this.signInManagerProvider = signInManagerProvider;
    this.audioManagerProvider = audioManagerProvider;
    this.blueParrottProvider = blueParrottProvider;
    this.pttBusProvider = pttBusProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
    this.accountsProvider = accountsProvider;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public PttButtonAutoAddRemoveImpl get() {
    return newInstance(loggerProvider.get(), configProvider.get(), DoubleCheck.lazy(pttButtonsProvider), DoubleCheck.lazy(signInManagerProvider), DoubleCheck.lazy(audioManagerProvider), DoubleCheck.lazy(blueParrottProvider), DoubleCheck.lazy(pttBusProvider), ioDispatcherProvider.get(), DoubleCheck.lazy(accountsProvider), DoubleCheck.lazy(analyticsProvider));
  }

  public static PttButtonAutoAddRemoveImpl_Factory create(Provider<Logger> loggerProvider, Provider<Config> configProvider, Provider<PttButtons> pttButtonsProvider, Provider<SignInManager> signInManagerProvider, Provider<AudioManager> audioManagerProvider, Provider<BlueParrottSdkConnection> blueParrottProvider, Provider<PttBus> pttBusProvider, Provider<CoroutineDispatcher> ioDispatcherProvider, Provider<Accounts> accountsProvider, Provider<PttButtonAddRemoveAnalytics> analyticsProvider) {
    return new PttButtonAutoAddRemoveImpl_Factory(loggerProvider, configProvider, pttButtonsProvider, signInManagerProvider, audioManagerProvider, blueParrottProvider, pttBusProvider, ioDispatcherProvider, accountsProvider, analyticsProvider);
  }

  public static PttButtonAutoAddRemoveImpl newInstance(Logger logger, Config config, Lazy<PttButtons> pttButtons, Lazy<SignInManager> signInManager, Lazy<AudioManager> audioManager, Lazy<BlueParrottSdkConnection> blueParrott, Lazy<PttBus> pttBus, CoroutineDispatcher ioDispatcher, Lazy<Accounts> accounts, Lazy<PttButtonAddRemoveAnalytics> analytics) {
    return new PttButtonAutoAddRemoveImpl(logger, config, pttButtons, signInManager, audioManager, blueParrott, pttBus, ioDispatcher, accounts, analytics);
  }
}
