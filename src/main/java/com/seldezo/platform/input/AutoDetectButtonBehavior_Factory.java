package com.seldezo.platform.input;

import com.seldezo.audio.AudioManager;
import com.seldezo.config.Config;
import com.seldezo.core.Diagnostics;
import com.seldezo.core.Logger;
import com.seldezo.core.bluetooth.BlueParrottSdkConnection;
import com.seldezo.emergency.Emergency;
import com.seldezo.localization.LanguageManager;
import com.seldezo.pttbuttons.PttButtonAddRemoveAnalytics;
import com.seldezo.pttbuttons.PttButtons;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AutoDetectButtonBehavior_Factory implements Factory<AutoDetectButtonBehavior> {
  private final Provider<Diagnostics> diagnosticsProvider;

  private final Provider<AudioManager> audioManagerProvider;

  private final Provider<BlueParrottSdkConnection> blueParrottProvider;

  private final Provider<Emergency> emergencyProvider;

  private final Provider<PttButtons> pttButtonsProvider;

  private final Provider<PttButtonAddRemoveAnalytics> addRemoveAnalyticsProvider;

  private final Provider<Config> configProvider;

  private final Provider<LanguageManager> languageManagerProvider;

  private final Provider<Logger> loggerProvider;

  private AutoDetectButtonBehavior_Factory(Provider<Diagnostics> diagnosticsProvider, Provider<AudioManager> audioManagerProvider, Provider<BlueParrottSdkConnection> blueParrottProvider, Provider<Emergency> emergencyProvider, Provider<PttButtons> pttButtonsProvider, Provider<PttButtonAddRemoveAnalytics> addRemoveAnalyticsProvider, Provider<Config> configProvider, Provider<LanguageManager> languageManagerProvider, Provider<Logger> loggerProvider) {
    this.diagnosticsProvider = diagnosticsProvider;
    this.audioManagerProvider = audioManagerProvider;
    this.blueParrottProvider = blueParrottProvider;
    this.emergencyProvider = emergencyProvider;
    this.pttButtonsProvider = pttButtonsProvider;
    this.addRemoveAnalyticsProvider = addRemoveAnalyticsProvider;
    this.configProvider = configProvider;
    this.languageManagerProvider = languageManagerProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public AutoDetectButtonBehavior get() {
    return newInstance(DoubleCheck.lazy(diagnosticsProvider), DoubleCheck.lazy(audioManagerProvider), DoubleCheck.lazy(blueParrottProvider), DoubleCheck.lazy(emergencyProvider), pttButtonsProvider.get(), DoubleCheck.lazy(addRemoveAnalyticsProvider), configProvider.get(), languageManagerProvider.get(), loggerProvider.get());
  }

  public static AutoDetectButtonBehavior_Factory create(Provider<Diagnostics> diagnosticsProvider, Provider<AudioManager> audioManagerProvider, Provider<BlueParrottSdkConnection> blueParrottProvider, Provider<Emergency> emergencyProvider, Provider<PttButtons> pttButtonsProvider, Provider<PttButtonAddRemoveAnalytics> addRemoveAnalyticsProvider, Provider<Config> configProvider, Provider<LanguageManager> languageManagerProvider, Provider<Logger> loggerProvider) {
    return new AutoDetectButtonBehavior_Factory(diagnosticsProvider, audioManagerProvider, blueParrottProvider, emergencyProvider, pttButtonsProvider, addRemoveAnalyticsProvider, configProvider, languageManagerProvider, loggerProvider);
  }

  public static AutoDetectButtonBehavior newInstance(Lazy<Diagnostics> diagnostics, Lazy<AudioManager> audioManager, Lazy<BlueParrottSdkConnection> blueParrott, Lazy<Emergency> emergency, PttButtons pttButtons, Lazy<PttButtonAddRemoveAnalytics> addRemoveAnalytics, Config config, LanguageManager languageManager, Logger logger) {
    return new AutoDetectButtonBehavior(diagnostics, audioManager, blueParrott, emergency, pttButtons, addRemoveAnalytics, config, languageManager, logger);
  }
}
