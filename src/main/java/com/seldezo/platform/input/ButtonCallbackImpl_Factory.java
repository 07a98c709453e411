package com.seldezo.platform.input;

import com.seldezo.analytics.PttErrorAnalytics;
import com.seldezo.audio.AudioManager;
import com.seldezo.client.core.SeldezoClient;
import com.seldezo.config.Config;
import com.seldezo.core.Alerter;
import com.seldezo.core.Diagnostics;
import com.seldezo.core.Logger;
import com.seldezo.core.bluetooth.BlueParrottSdkConnection;
import com.seldezo.localization.LanguageManager;
import com.seldezo.pttbuttons.PttButtonAddRemoveAnalytics;
import com.seldezo.pttbuttons.PttButtons;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ButtonCallbackImpl_Factory implements Factory<ButtonCallbackImpl> {
  private final Provider<PttErrorAnalytics> pttAnalyticsProvider;

  private final Provider<Alerter> alerterProviderProvider;

  private final Provider<DuplicateBehavior> duplicateBehaviorProvider;

  private final Provider<Diagnostics> diagnosticsProviderProvider;

  private final Provider<AudioManager> audioManagerProviderProvider;

  private final Provider<BlueParrottSdkConnection> blueParrottSdkProviderProvider;

  private final Provider<PttButtonAddRemoveAnalytics> pttAddRemoveAnalyticsProvider;

  private final Provider<AutoDetectButtonBehavior> autoDetectBehaviorProvider;

  private final Provider<Logger> loggerProvider;

  private final Provider<PttButtons> pttButtonsProvider;

  private final Provider<SeldezoClient> seldezoClientProviderProvider;

  private final Provider<EmergencyBehavior> emergencyBehaviorProvider;

  private final Provider<BackgroundBehavior> backgroundBehaviorProvider;

  private final Provider<ReplayBehavior> replayBehaviorProvider;

  private final Provider<PttBehavior> pttBehaviorProvider;

  private final Provider<Config> configProvider;

  private final Provider<LanguageManager> languageManagerProvider;

  private ButtonCallbackImpl_Factory(Provider<PttErrorAnalytics> pttAnalyticsProvider, Provider<Alerter> alerterProviderProvider, Provider<DuplicateBehavior> duplicateBehaviorProvider, Provider<Diagnostics> diagnosticsProviderProvider, Provider<AudioManager> audioManagerProviderProvider, Provider<BlueParrottSdkConnection> blueParrottSdkProviderProvider, Provider<PttButtonAddRemoveAnalytics> pttAddRemoveAnalyticsProvider, Provider<AutoDetectButtonBehavior> autoDetectBehaviorProvider, Provider<Logger> loggerProvider, Provider<PttButtons> pttButtonsProvider, Provider<SeldezoClient> seldezoClientProviderProvider, Provider<EmergencyBehavior> emergencyBehaviorProvider, Provider<BackgroundBehavior> backgroundBehaviorProvider, Provider<ReplayBehavior> replayBehaviorProvider, Provider<PttBehavior> pttBehaviorProvider, Provider<Config> configProvider, Provider<LanguageManager> languageManagerProvider) {
    this.pttAnalyticsProvider = pttAnalyticsProvider;
    this.alerterProviderProvider = alerterProviderProvider;
    this.duplicateBehaviorProvider = duplicateBehaviorProvider;
    this.diagnosticsProviderProvider = diagnosticsProviderProvider;
    this.audioManagerProviderProvider = audioManagerProviderProvider;
    this.blueParrottSdkProviderProvider = blueParrottSdkProviderProvider;
    this.pttAddRemoveAnalyticsProvider = pttAddRemoveAnalyticsProvider;
    this.autoDetectBehaviorProvider = autoDetectBehaviorProvider;
    this.loggerProvider = loggerProvider;
    this.pttButtonsProvider = pttButtonsProvider;
    this.seldezoClientProviderProvider = seldezoClientProviderProvider;
    this.emergencyBehaviorProvider = emergencyBehaviorProvider;
    this.backgroundBehaviorProvider = backgroundBehaviorProvider;
    this.replayBehaviorProvider = replayBehaviorProvider;
    this.pttBehaviorProvider = pttBehaviorProvider;
    this.configProvider = configProvider;
    this.languageManagerProvider = languageManagerProvider;
  }

  @Override
  public ButtonCallbackImpl get() {
    return newInstance(pttAnalyticsProvider.get(), DoubleCheck.lazy(alerterProviderProvider), duplicateBehaviorProvider.get(), DoubleCheck.lazy(diagnosticsProviderProvider), DoubleCheck.lazy(audioManagerProviderProvider), DoubleCheck.lazy(blueParrottSdkProviderProvider), DoubleCheck.lazy(pttAddRemoveAnalyticsProvider), autoDetectBehaviorProvider.get(), loggerProvider.get(), pttButtonsProvider.get(), seldezoClientProviderProvider, emergencyBehaviorProvider.get(), backgroundBehaviorProvider.get(), replayBehaviorProvider.get(), pttBehaviorProvider.get(), configProvider.get(), languageManagerProvider.get());
  }

  public static ButtonCallbackImpl_Factory create(Provider<PttErrorAnalytics> pttAnalyticsProvider, Provider<Alerter> alerterProviderProvider, Provider<DuplicateBehavior> duplicateBehaviorProvider, Provider<Diagnostics> diagnosticsProviderProvider, Provider<AudioManager> audioManagerProviderProvider, Provider<BlueParrottSdkConnection> blueParrottSdkProviderProvider, Provider<PttButtonAddRemoveAnalytics> pttAddRemoveAnalyticsProvider, Provider<AutoDetectButtonBehavior> autoDetectBehaviorProvider, Provider<Logger> loggerProvider, Provider<PttButtons> pttButtonsProvider, Provider<SeldezoClient> seldezoClientProviderProvider, Provider<EmergencyBehavior> emergencyBehaviorProvider, Provider<BackgroundBehavior> backgroundBehaviorProvider, Provider<ReplayBehavior> replayBehaviorProvider, Provider<PttBehavior> pttBehaviorProvider, Provider<Config> configProvider, Provider<LanguageManager> languageManagerProvider) {
    return new ButtonCallbackImpl_Factory(pttAnalyticsProvider, alerterProviderProvider, duplicateBehaviorProvider, diagnosticsProviderProvider, audioManagerProviderProvider, blueParrottSdkProviderProvider, pttAddRemoveAnalyticsProvider, autoDetectBehaviorProvider, loggerProvider, pttButtonsProvider, seldezoClientProviderProvider, emergencyBehaviorProvider, backgroundBehaviorProvider, replayBehaviorProvider, pttBehaviorProvider, configProvider, languageManagerProvider);
  }

  public static ButtonCallbackImpl newInstance(PttErrorAnalytics pttAnalytics, Lazy<Alerter> alerterProvider, DuplicateBehavior duplicateBehavior, Lazy<Diagnostics> diagnosticsProvider, Lazy<AudioManager> audioManagerProvider, Lazy<BlueParrottSdkConnection> blueParrottSdkProvider, Lazy<PttButtonAddRemoveAnalytics> pttAddRemoveAnalytics, AutoDetectButtonBehavior autoDetectBehavior, Logger logger, PttButtons pttButtons, javax.inject.Provider<SeldezoClient> seldezoClientProvider, EmergencyBehavior emergencyBehavior, BackgroundBehavior backgroundBehavior, ReplayBehavior replayBehavior, PttBehavior pttBehavior, Config config, LanguageManager languageManager) {
    return new ButtonCallbackImpl(pttAnalytics, alerterProvider, duplicateBehavior, diagnosticsProvider, audioManagerProvider, blueParrottSdkProvider, pttAddRemoveAnalytics, autoDetectBehavior, logger, pttButtons, seldezoClientProvider, emergencyBehavior, backgroundBehavior, replayBehavior, pttBehavior, config, languageManager);
  }
}
