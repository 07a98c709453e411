package com.seldezo.pttbuttons;

import android.content.Context;

import com.seldezo.audio.AudioManager;
import com.seldezo.config.Config;
import com.seldezo.contacts.ContactSelector;
import com.seldezo.core.Alerter;
import com.seldezo.core.Diagnostics;
import com.seldezo.core.Logger;
import com.seldezo.core.OnlineStatusManager;
import com.seldezo.core.PowerManager;
import com.seldezo.core.SdkHelper;
import com.seldezo.core.SignInManager;
import com.seldezo.core.bluetooth.BlueParrottSdkConnection;
import com.seldezo.crypto.Crypto;
import com.seldezo.lifecycle.ForegroundActivityTracker;
import com.seldezo.localization.LanguageManager;
import com.seldezo.messages.MessageManager;
import com.seldezo.platform.input.PttBackstack;
import com.seldezo.pttbus.PttBus;
import com.seldezo.util.Runner;
import com.seldezo.util.Time;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class PttKeyProcessorImpl_Factory implements Factory<PttKeyProcessorImpl> {
  private final Provider<Context> contextProvider;

  private final Provider<PttButtons> pttButtonsProvider;

  private final Provider<AudioManager> audioManagerProvider;

  private final Provider<ContactSelector> contactSelectorProvider;

  private final Provider<Runner> uiRunnerProvider;

  private final Provider<MessageManager> messageManagerProviderProvider;

  private final Provider<ForegroundActivityTracker> foregroundTrackerProviderProvider;

  private final Provider<Logger> loggerProvider;

  private final Provider<Config> configProvider;

  private final Provider<Time> timeProvider;

  private final Provider<PowerManager> powerManagerProvider;

  private final Provider<PttBackstack> backstackProvider;

  private final Provider<SdkHelper> sdkHelperProviderProvider;

  private final Provider<PttBus> pttBusProvider;

  private final Provider<Diagnostics> diagnosticsProvider;

  private final Provider<BlueParrottSdkConnection> blueParrottConnectionProvider;

  private final Provider<Alerter> alerterProvider;

  private final Provider<SignInManager> signInManagerProvider;

  private final Provider<OnlineStatusManager> onlineStatusManagerProvider;

  private final Provider<LanguageManager> languageManagerProvider;

  private final Provider<Crypto> cryptoProvider;

  private PttKeyProcessorImpl_Factory(Provider<Context> contextProvider, Provider<PttButtons> pttButtonsProvider, Provider<AudioManager> audioManagerProvider, Provider<ContactSelector> contactSelectorProvider, Provider<Runner> uiRunnerProvider, Provider<MessageManager> messageManagerProviderProvider, Provider<ForegroundActivityTracker> foregroundTrackerProviderProvider, Provider<Logger> loggerProvider, Provider<Config> configProvider, Provider<Time> timeProvider, Provider<PowerManager> powerManagerProvider, Provider<PttBackstack> backstackProvider, Provider<SdkHelper> sdkHelperProviderProvider, Provider<PttBus> pttBusProvider, Provider<Diagnostics> diagnosticsProvider, Provider<BlueParrottSdkConnection> blueParrottConnectionProvider, Provider<Alerter> alerterProvider, Provider<SignInManager> signInManagerProvider, Provider<OnlineStatusManager> onlineStatusManagerProvider, Provider<LanguageManager> languageManagerProvider, Provider<Crypto> cryptoProvider) {
    this.contextProvider = contextProvider;
    this.pttButtonsProvider = pttButtonsProvider;
    this.audioManagerProvider = audioManagerProvider;
    this.contactSelectorProvider = contactSelectorProvider;
    this.uiRunnerProvider = uiRunnerProvider;
    this.messageManagerProviderProvider = messageManagerProviderProvider;
    this.foregroundTrackerProviderProvider = foregroundTrackerProviderProvider;
    this.loggerProvider = loggerProvider;
    this.configProvider = configProvider;
    this.timeProvider = timeProvider;
    this.powerManagerProvider = powerManagerProvider;
    this.backstackProvider = backstackProvider;
    this.sdkHelperProviderProvider = sdkHelperProviderProvider;
    this.pttBusProvider = pttBusProvider;
    this.diagnosticsProvider = diagnosticsProvider;
    this.blueParrottConnectionProvider = blueParrottConnectionProvider;
    this.alerterProvider = alerterProvider;
    this.signInManagerProvider = signInManagerProvider;
    this.onlineStatusManagerProvider = onlineStatusManagerProvider;
    this.languageManagerProvider = languageManagerProvider;
    this.cryptoProvider = cryptoProvider;
  }

  @Override
  public PttKeyProcessorImpl get() {
    return newInstance(contextProvider.get(), pttButtonsProvider.get(), DoubleCheck.lazy(audioManagerProvider), contactSelectorProvider.get(), uiRunnerProvider.get(), messageManagerProviderProvider, foregroundTrackerProviderProvider, loggerProvider.get(), configProvider.get(), timeProvider.get(), powerManagerProvider.get(), backstackProvider.get(), sdkHelperProviderProvider, DoubleCheck.lazy(pttBusProvider), DoubleCheck.lazy(diagnosticsProvider), DoubleCheck.lazy(blueParrottConnectionProvider), alerterProvider.get(), signInManagerProvider.get(), onlineStatusManagerProvider.get(), languageManagerProvider.get(), cryptoProvider.get());
  }

  public static PttKeyProcessorImpl_Factory create(Provider<Context> contextProvider, Provider<PttButtons> pttButtonsProvider, Provider<AudioManager> audioManagerProvider, Provider<ContactSelector> contactSelectorProvider, Provider<Runner> uiRunnerProvider, Provider<MessageManager> messageManagerProviderProvider, Provider<ForegroundActivityTracker> foregroundTrackerProviderProvider, Provider<Logger> loggerProvider, Provider<Config> configProvider, Provider<Time> timeProvider, Provider<PowerManager> powerManagerProvider, Provider<PttBackstack> backstackProvider, Provider<SdkHelper> sdkHelperProviderProvider, Provider<PttBus> pttBusProvider, Provider<Diagnostics> diagnosticsProvider, Provider<BlueParrottSdkConnection> blueParrottConnectionProvider, Provider<Alerter> alerterProvider, Provider<SignInManager> signInManagerProvider, Provider<OnlineStatusManager> onlineStatusManagerProvider, Provider<LanguageManager> languageManagerProvider, Provider<Crypto> cryptoProvider) {
    return new PttKeyProcessorImpl_Factory(contextProvider, pttButtonsProvider, audioManagerProvider, contactSelectorProvider, uiRunnerProvider, messageManagerProviderProvider, foregroundTrackerProviderProvider, loggerProvider, configProvider, timeProvider, powerManagerProvider, backstackProvider, sdkHelperProviderProvider, pttBusProvider, diagnosticsProvider, blueParrottConnectionProvider, alerterProvider, signInManagerProvider, onlineStatusManagerProvider, languageManagerProvider, cryptoProvider);
  }

  public static PttKeyProcessorImpl newInstance(Context context, PttButtons pttButtons, Lazy<AudioManager> audioManager, ContactSelector contactSelector, Runner uiRunner, javax.inject.Provider<MessageManager> messageManagerProvider, javax.inject.Provider<ForegroundActivityTracker> foregroundTrackerProvider, Logger logger, Config config, Time time, PowerManager powerManager, PttBackstack backstack, javax.inject.Provider<SdkHelper> sdkHelperProvider, Lazy<PttBus> pttBus, Lazy<Diagnostics> diagnostics, Lazy<BlueParrottSdkConnection> blueParrottConnection, Alerter alerter, SignInManager signInManager, OnlineStatusManager onlineStatusManager, LanguageManager languageManager, Crypto crypto) {
    return new PttKeyProcessorImpl(context, pttButtons, audioManager, contactSelector, uiRunner, messageManagerProvider, foregroundTrackerProvider, logger, config, time, powerManager, backstack, sdkHelperProvider, pttBus, diagnostics, blueParrottConnection, alerter, signInManager, onlineStatusManager, languageManager, crypto);
  }
}
