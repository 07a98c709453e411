package com.seldezo.ui;

import android.content.Context;

import com.seldezo.audio.AlertPlayer;
import com.seldezo.audio.AudioManager;
import com.seldezo.config.Config;
import com.seldezo.core.DisplayNames;
import com.seldezo.core.Logger;
import com.seldezo.core.PowerManager;
import com.seldezo.core.UiManager;
import com.seldezo.core.Vibrator;
import com.seldezo.localization.LanguageManager;
import com.seldezo.messages.MessageManager;
import com.seldezo.phonecallstate.PhoneCallStateMonitor;
import com.seldezo.util.Time;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AlerterImpl_Factory implements Factory<AlerterImpl> {
  private final Provider<Context> contextProvider;

  private final Provider<Logger> loggerProvider;

  private final Provider<Config> configProvider;

  private final Provider<Time> timeProvider;

  private final Provider<MessageToast> messageToastProvider;

  private final Provider<PhoneCallStateMonitor> phoneCallStateMonitorProvider;

  private final Provider<AudioManager> audioManagerProvider;

  private final Provider<PowerManager> powerManagerProvider;

  private final Provider<Vibrator> vibratorProvider;

  private final Provider<MessageManager> messageManagerProvider;

  private final Provider<AlertPlayer> alertPlayerProvider;

  private final Provider<DisplayNames> displayNamesProvider;

  private final Provider<UiManager> uiManagerProvider;

  private final Provider<LanguageManager> languageManagerProvider;

  private AlerterImpl_Factory(Provider<Context> contextProvider, Provider<Logger> loggerProvider, Provider<Config> configProvider, Provider<Time> timeProvider, Provider<MessageToast> messageToastProvider, Provider<PhoneCallStateMonitor> phoneCallStateMonitorProvider, Provider<AudioManager> audioManagerProvider, Provider<PowerManager> powerManagerProvider, Provider<Vibrator> vibratorProvider, Provider<MessageManager> messageManagerProvider, Provider<AlertPlayer> alertPlayerProvider, Provider<DisplayNames> displayNamesProvider, Provider<UiManager> uiManagerProvider, Provider<LanguageManager> languageManagerProvider) {
    this.contextProvider = contextProvider;
    this.loggerProvider = loggerProvider;
    this.configProvider = configProvider;
    this.timeProvider = timeProvider;
    this.messageToastProvider = messageToastProvider;
    this.phoneCallStateMonitorProvider = phoneCallStateMonitorProvider;
    this.audioManagerProvider = audioManagerProvider;
    this.powerManagerProvider = powerManagerProvider;
    this.vibratorProvider = vibratorProvider;
    this.messageManagerProvider = messageManagerProvider;
    this.alertPlayerProvider = alertPlayerProvider;
    this.displayNamesProvider = displayNamesProvider;
    this.uiManagerProvider = uiManagerProvider;
    this.languageManagerProvider = languageManagerProvider;
  }

  @Override
  public AlerterImpl get() {
    return newInstance(contextProvider.get(), loggerProvider.get(), configProvider.get(), timeProvider.get(), messageToastProvider.get(), DoubleCheck.lazy(phoneCallStateMonitorProvider), DoubleCheck.lazy(audioManagerProvider), DoubleCheck.lazy(powerManagerProvider), DoubleCheck.lazy(vibratorProvider), DoubleCheck.lazy(messageManagerProvider), alertPlayerProvider, DoubleCheck.lazy(displayNamesProvider), DoubleCheck.lazy(uiManagerProvider), DoubleCheck.lazy(languageManagerProvider));
  }

  public static AlerterImpl_Factory create(Provider<Context> contextProvider, Provider<Logger> loggerProvider, Provider<Config> configProvider, Provider<Time> timeProvider, Provider<MessageToast> messageToastProvider, Provider<PhoneCallStateMonitor> phoneCallStateMonitorProvider, Provider<AudioManager> audioManagerProvider, Provider<PowerManager> powerManagerProvider, Provider<Vibrator> vibratorProvider, Provider<MessageManager> messageManagerProvider, Provider<AlertPlayer> alertPlayerProvider, Provider<DisplayNames> displayNamesProvider, Provider<UiManager> uiManagerProvider, Provider<LanguageManager> languageManagerProvider) {
    return new AlerterImpl_Factory(contextProvider, loggerProvider, configProvider, timeProvider, messageToastProvider, phoneCallStateMonitorProvider, audioManagerProvider, powerManagerProvider, vibratorProvider, messageManagerProvider, alertPlayerProvider, displayNamesProvider, uiManagerProvider, languageManagerProvider);
  }

  public static AlerterImpl newInstance(Context context, Logger logger, Config config, Time time, MessageToast messageToast, Lazy<PhoneCallStateMonitor> phoneCallStateMonitor, Lazy<AudioManager> audioManager, Lazy<PowerManager> powerManager, Lazy<Vibrator> vibrator, Lazy<MessageManager> messageManager, javax.inject.Provider<AlertPlayer> alertPlayer, Lazy<DisplayNames> displayNames, Lazy<UiManager> uiManager, Lazy<LanguageManager> languageManager) {
    return new AlerterImpl(context, logger, config, time, messageToast, phoneCallStateMonitor, audioManager, powerManager, vibrator, messageManager, alertPlayer, displayNames, uiManager, languageManager);
  }
}
