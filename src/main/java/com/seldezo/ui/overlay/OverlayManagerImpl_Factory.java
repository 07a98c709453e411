package com.seldezo.ui.overlay;

import android.content.Context;

import com.seldezo.accounts.Accounts;
import com.seldezo.analytics.AnalyticsController;
import com.seldezo.audio.AudioManager;
import com.seldezo.config.Config;
import com.seldezo.contacts.ContactInfoUseCase;
import com.seldezo.contacts.ContactSelector;
import com.seldezo.core.Diagnostics;
import com.seldezo.core.DisplayNames;
import com.seldezo.core.Logger;
import com.seldezo.core.Permissions;
import com.seldezo.core.SignInManager;
import com.seldezo.core.UiManager;
import com.seldezo.core.Vibrator;
import com.seldezo.core.bluetooth.BlueParrottSdkConnection;
import com.seldezo.localization.LanguageManager;
import com.seldezo.messages.MessageManager;
import com.seldezo.pttbus.PttBus;
import com.seldezo.pttbuttons.PttButtons;
import com.seldezo.pttbuttons.PttKeyProcessor;
import com.seldezo.recents.Recents;
import com.seldezo.ui.GetWindowContextUseCase;
import com.seldezo.ui.GetWindowManagerUseCase;
import com.seldezo.ui.RecentsTimerImpl;
import com.seldezo.util.Runner;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class OverlayManagerImpl_Factory implements Factory<OverlayManagerImpl> {
  private final Provider<Context> contextProvider;

  private final Provider<Runner> uiRunnerProvider;

  private final Provider<CoroutineDispatcher> mainDispatcherProvider;

  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  private final Provider<Config> configProvider;

  private final Provider<Accounts> accountsProvider;

  private final Provider<Logger> loggerProvider;

  private final Provider<LanguageManager> languageManagerProvider;

  private final Provider<AnalyticsController> analyticsProvider;

  private final Provider<PttBus> pttBusProvider;

  private final Provider<DisplayNames> displayNamesProvider;

  private final Provider<ContactInfoUseCase> contactInfoProvider;

  private final Provider<MessageManager> messageManagerProviderProvider;

  private final Provider<PttKeyProcessor> keyProcessorProviderProvider;

  private final Provider<Vibrator> vibratorProviderProvider;

  private final Provider<SignInManager> signInManagerProvider;

  private final Provider<Diagnostics> diagnosticsProviderProvider;

  private final Provider<AudioManager> audioManagerProviderProvider;

  private final Provider<RecentsTimerImpl> recentTimerFactoryProvider;

  private final Provider<OverlayImageUseCase> overlayImageUseCaseProvider;

  private final Provider<Recents> recentsProvider;

  private final Provider<PttButtons> pttButtonsProvider;

  private final Provider<UiManager> uiManagerProvider;

  private final Provider<GetWindowManagerUseCase> getWindowManagerUseCaseProvider;

  private final Provider<GetWindowContextUseCase> getWindowContextUseCaseProvider;

  private final Provider<Permissions> permissionsProvider;

  private final Provider<ContactSelector> contactSelectorProvider;

  private final Provider<BlueParrottSdkConnection> blueParrottSdkConnectionProviderProvider;

  private OverlayManagerImpl_Factory(Provider<Context> contextProvider, Provider<Runner> uiRunnerProvider, Provider<CoroutineDispatcher> mainDispatcherProvider, Provider<CoroutineDispatcher> ioDispatcherProvider, Provider<Config> configProvider, Provider<Accounts> accountsProvider, Provider<Logger> loggerProvider, Provider<LanguageManager> languageManagerProvider, Provider<AnalyticsController> analyticsProvider, Provider<PttBus> pttBusProvider, Provider<DisplayNames> displayNamesProvider, Provider<ContactInfoUseCase> contactInfoProvider, Provider<MessageManager> messageManagerProviderProvider, Provider<PttKeyProcessor> keyProcessorProviderProvider, Provider<Vibrator> vibratorProviderProvider, Provider<SignInManager> signInManagerProvider, Provider<Diagnostics> diagnosticsProviderProvider, Provider<AudioManager> audioManagerProviderProvider, Provider<RecentsTimerImpl> recentTimerFactoryProvider, Provider<OverlayImageUseCase> overlayImageUseCaseProvider, Provider<Recents> recentsProvider, Provider<PttButtons> pttButtonsProvider, Provider<UiManager> uiManagerProvider, Provider<GetWindowManagerUseCase> getWindowManagerUseCaseProvider, Provider<GetWindowContextUseCase> getWindowContextUseCaseProvider, Provider<Permissions> permissionsProvider, Provider<ContactSelector> contactSelectorProvider, Provider<BlueParrottSdkConnection> blueParrottSdkConnectionProviderProvider) {
    this.contextProvider = contextProvider;
    this.uiRunnerProvider = uiRunnerProvider;
    this.mainDispatcherProvider = mainDispatcherProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
    this.configProvider = configProvider;
    this.accountsProvider = accountsProvider;
    this.loggerProvider = loggerProvider;
    this.languageManagerProvider = languageManagerProvider;
    this.analyticsProvider = analyticsProvider;
    this.pttBusProvider = pttBusProvider;
    this.displayNamesProvider = displayNamesProvider;
    this.contactInfoProvider = contactInfoProvider;
    this.messageManagerProviderProvider = messageManagerProviderProvider;
    this.keyProcessorProviderProvider = keyProcessorProviderProvider;
    this.vibratorProviderProvider = vibratorProviderProvider;
    this.signInManagerProvider = signInManagerProvider;
    this.diagnosticsProviderProvider = diagnosticsProviderProvider;
    this.audioManagerProviderProvider = audioManagerProviderProvider;
    this.recentTimerFactoryProvider = recentTimerFactoryProvider;
    this.overlayImageUseCaseProvider = overlayImageUseCaseProvider;
    this.recentsProvider = recentsProvider;
    this.pttButtonsProvider = pttButtonsProvider;
    this.uiManagerProvider = uiManagerProvider;
    this.getWindowManagerUseCaseProvider = getWindowManagerUseCaseProvider;
    this.getWindowContextUseCaseProvider = getWindowContextUseCaseProvider;
    this.permissionsProvider = permissionsProvider;
    this.contactSelectorProvider = contactSelectorProvider;
    this.blueParrottSdkConnectionProviderProvider = blueParrottSdkConnectionProviderProvider;
  }

  @Override
  public OverlayManagerImpl get() {
    return newInstance(contextProvider.get(), uiRunnerProvider.get(), mainDispatcherProvider.get(), ioDispatcherProvider.get(), configProvider.get(), accountsProvider.get(), loggerProvider.get(), languageManagerProvider.get(), analyticsProvider, pttBusProvider.get(), displayNamesProvider.get(), contactInfoProvider.get(), messageManagerProviderProvider, keyProcessorProviderProvider, DoubleCheck.lazy(vibratorProviderProvider), DoubleCheck.lazy(signInManagerProvider), DoubleCheck.lazy(diagnosticsProviderProvider), DoubleCheck.lazy(audioManagerProviderProvider), recentTimerFactoryProvider, overlayImageUseCaseProvider.get(), recentsProvider.get(), pttButtonsProvider.get(), uiManagerProvider.get(), getWindowManagerUseCaseProvider.get(), getWindowContextUseCaseProvider.get(), DoubleCheck.lazy(permissionsProvider), contactSelectorProvider.get(), DoubleCheck.lazy(blueParrottSdkConnectionProviderProvider));
  }

  public static OverlayManagerImpl_Factory create(Provider<Context> contextProvider, Provider<Runner> uiRunnerProvider, Provider<CoroutineDispatcher> mainDispatcherProvider, Provider<CoroutineDispatcher> ioDispatcherProvider, Provider<Config> configProvider, Provider<Accounts> accountsProvider, Provider<Logger> loggerProvider, Provider<LanguageManager> languageManagerProvider, Provider<AnalyticsController> analyticsProvider, Provider<PttBus> pttBusProvider, Provider<DisplayNames> displayNamesProvider, Provider<ContactInfoUseCase> contactInfoProvider, Provider<MessageManager> messageManagerProviderProvider, Provider<PttKeyProcessor> keyProcessorProviderProvider, Provider<Vibrator> vibratorProviderProvider, Provider<SignInManager> signInManagerProvider, Provider<Diagnostics> diagnosticsProviderProvider, Provider<AudioManager> audioManagerProviderProvider, Provider<RecentsTimerImpl> recentTimerFactoryProvider, Provider<OverlayImageUseCase> overlayImageUseCaseProvider, Provider<Recents> recentsProvider, Provider<PttButtons> pttButtonsProvider, Provider<UiManager> uiManagerProvider, Provider<GetWindowManagerUseCase> getWindowManagerUseCaseProvider, Provider<GetWindowContextUseCase> getWindowContextUseCaseProvider, Provider<Permissions> permissionsProvider, Provider<ContactSelector> contactSelectorProvider, Provider<BlueParrottSdkConnection> blueParrottSdkConnectionProviderProvider) {
    return new OverlayManagerImpl_Factory(contextProvider, uiRunnerProvider, mainDispatcherProvider, ioDispatcherProvider, configProvider, accountsProvider, loggerProvider, languageManagerProvider, analyticsProvider, pttBusProvider, displayNamesProvider, contactInfoProvider, messageManagerProviderProvider, keyProcessorProviderProvider, vibratorProviderProvider, signInManagerProvider, diagnosticsProviderProvider, audioManagerProviderProvider, recentTimerFactoryProvider, overlayImageUseCaseProvider, recentsProvider, pttButtonsProvider, uiManagerProvider, getWindowManagerUseCaseProvider, getWindowContextUseCaseProvider, permissionsProvider, contactSelectorProvider, blueParrottSdkConnectionProviderProvider);
  }

  public static OverlayManagerImpl newInstance(Context context, Runner uiRunner, CoroutineDispatcher mainDispatcher, CoroutineDispatcher ioDispatcher, Config config, Accounts accounts, Logger logger, LanguageManager languageManager, javax.inject.Provider<AnalyticsController> analytics, PttBus pttBus, DisplayNames displayNames, ContactInfoUseCase contactInfo, javax.inject.Provider<MessageManager> messageManagerProvider, javax.inject.Provider<PttKeyProcessor> keyProcessorProvider, Lazy<Vibrator> vibratorProvider, Lazy<SignInManager> signInManager, Lazy<Diagnostics> diagnosticsProvider, Lazy<AudioManager> audioManagerProvider, javax.inject.Provider<RecentsTimerImpl> recentTimerFactory, OverlayImageUseCase overlayImageUseCase, Recents recents, PttButtons pttButtons, UiManager uiManager, GetWindowManagerUseCase getWindowManagerUseCase, GetWindowContextUseCase getWindowContextUseCase, Lazy<Permissions> permissions, ContactSelector contactSelector, Lazy<BlueParrottSdkConnection> blueParrottSdkConnectionProvider) {
    return new OverlayManagerImpl(context, uiRunner, mainDispatcher, ioDispatcher, config, accounts, logger, languageManager, analytics, pttBus, displayNames, contactInfo, messageManagerProvider, keyProcessorProvider, vibratorProvider, signInManager, diagnosticsProvider, audioManagerProvider, recentTimerFactory, overlayImageUseCase, recents, pttButtons, uiManager, getWindowManagerUseCase, getWindowContextUseCase, permissions, contactSelector, blueParrottSdkConnectionProvider);
  }
}
