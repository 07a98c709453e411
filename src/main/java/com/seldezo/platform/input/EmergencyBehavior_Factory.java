package com.seldezo.platform.input;

import com.seldezo.audio.AudioManager;
import com.seldezo.config.Config;
import com.seldezo.core.Diagnostics;
import com.seldezo.core.Logger;
import com.seldezo.core.bluetooth.BlueParrottSdkConnection;
import com.seldezo.emergency.Emergency;
import com.seldezo.localization.LanguageManager;
import com.seldezo.pttbus.PttBus;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class EmergencyBehavior_Factory implements Factory<EmergencyBehavior> {
  private final Provider<Diagnostics> diagnosticsProvider;

  private final Provider<AudioManager> audioManagerProvider;

  private final Provider<BlueParrottSdkConnection> blueParrottProvider;

  private final Provider<Emergency> emergencyProvider;

  private final Provider<Config> configProvider;

  private final Provider<PttBus> pttBusProvider;

  private final Provider<LanguageManager> languageManagerProvider;

  private final Provider<Logger> loggerProvider;

  private EmergencyBehavior_Factory(Provider<Diagnostics> diagnosticsProvider, Provider<AudioManager> audioManagerProvider, Provider<BlueParrottSdkConnection> blueParrottProvider, Provider<Emergency> emergencyProvider, Provider<Config> configProvider, Provider<PttBus> pttBusProvider, Provider<LanguageManager> languageManagerProvider, Provider<Logger> loggerProvider) {
    this.diagnosticsProvider = diagnosticsProvider;
    this.audioManagerProvider = audioManagerProvider;
    this.blueParrottProvider = blueParrottProvider;
    this.emergencyProvider = emergencyProvider;
    this.configProvider = configProvider;
    this.pttBusProvider = pttBusProvider;
    this.languageManagerProvider = languageManagerProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public EmergencyBehavior get() {
    return newInstance(DoubleCheck.lazy(diagnosticsProvider), DoubleCheck.lazy(audioManagerProvider), DoubleCheck.lazy(blueParrottProvider), DoubleCheck.lazy(emergencyProvider), configProvider.get(), pttBusProvider.get(), languageManagerProvider.get(), loggerProvider.get());
  }

  public static EmergencyBehavior_Factory create(Provider<Diagnostics> diagnosticsProvider, Provider<AudioManager> audioManagerProvider, Provider<BlueParrottSdkConnection> blueParrottProvider, Provider<Emergency> emergencyProvider, Provider<Config> configProvider, Provider<PttBus> pttBusProvider, Provider<LanguageManager> languageManagerProvider, Provider<Logger> loggerProvider) {
    return new EmergencyBehavior_Factory(diagnosticsProvider, audioManagerProvider, blueParrottProvider, emergencyProvider, configProvider, pttBusProvider, languageManagerProvider, loggerProvider);
  }

  public static EmergencyBehavior newInstance(Lazy<Diagnostics> diagnostics, Lazy<AudioManager> audioManager, Lazy<BlueParrottSdkConnection> blueParrott, Lazy<Emergency> emergency, Config config, PttBus pttBus, LanguageManager languageManager, Logger logger) {
    return new EmergencyBehavior(diagnostics, audioManager, blueParrott, emergency, config, pttBus, languageManager, logger);
  }
}
