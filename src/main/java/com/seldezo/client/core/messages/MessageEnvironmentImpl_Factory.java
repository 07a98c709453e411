package com.seldezo.client.core.messages;

import android.content.Context;

import com.seldezo.accounts.Accounts;
import com.seldezo.analytics.AnalyticsController;
import com.seldezo.analytics.AppClosedAnalytics;
import com.seldezo.analytics.PttErrorAnalytics;
import com.seldezo.client.core.CheckMessageDeliverabilityDelayDiagnosticUseCase;
import com.seldezo.config.Config;
import com.seldezo.config.FirebaseConfig;
import com.seldezo.contacts.ChannelAutoDisconnect;
import com.seldezo.contacts.ContactManager;
import com.seldezo.contacts.ContactSelector;
import com.seldezo.core.Alerter;
import com.seldezo.core.CallAlertFilter;
import com.seldezo.core.CommandRunner;
import com.seldezo.core.Logger;
import com.seldezo.core.OnlineStateManager;
import com.seldezo.core.OnlineStatusManager;
import com.seldezo.core.Permissions;
import com.seldezo.core.PersistingStorage;
import com.seldezo.core.PowerManager;
import com.seldezo.core.SignInManager;
import com.seldezo.core.UiManager;
import com.seldezo.crypto.Crypto;
import com.seldezo.emergency.Emergency;
import com.seldezo.history.CreateTaskFromTextUseCase;
import com.seldezo.lifecycle.ForegroundActivityTracker;
import com.seldezo.localization.LanguageManager;
import com.seldezo.messages.MessageManager;
import com.seldezo.messages.TranscriptionParser;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.plugins.PluginRegistry;
import com.seldezo.pttbus.PttBus;
import com.seldezo.pttbuttons.PttButtons;
import com.seldezo.recents.Recents;
import com.seldezo.ui.media.MediaSendingTracker;
import com.seldezo.util.Time;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class MessageEnvironmentImpl_Factory implements Factory<MessageEnvironmentImpl> {
  private final Provider<Context> contextProvider;

  private final Provider<Config> configProvider;

  private final Provider<Crypto> cryptoProvider;

  private final Provider<Time> timeProvider;

  private final Provider<Accounts> accountsProvider;

  private final Provider<Logger> loggerProvider;

  private final Provider<CommandRunner> commandRunnerProvider;

  private final Provider<MessageManager> messageManagerProviderProvider;

  private final Provider<UiManager> uiManagerProviderProvider;

  private final Provider<PttBus> pttBusProviderProvider;

  private final Provider<NetworkCoreEnvironment> networkEnvironmentProviderProvider;

  private final Provider<PluginRegistry> pluginRegistryProviderProvider;

  private final Provider<Permissions> permissionsProviderProvider;

  private final Provider<PersistingStorage> persistingStorageProvider;

  private final Provider<AppClosedAnalytics> appClosedAnalyticsProviderProvider;

  private final Provider<ContactSelector> contactSelectorProviderProvider;

  private final Provider<PowerManager> powerManagerProviderProvider;

  private final Provider<Recents> recentsProviderProvider;

  private final Provider<SignInManager> signInManagerProviderProvider;

  private final Provider<OnlineStatusManager> onlineStatusProvider;

  private final Provider<OnlineStateManager> onlineStateManagerProviderProvider;

  private final Provider<CallAlertFilter> callAlertFilterProviderProvider;

  private final Provider<ForegroundActivityTracker> foregroundActivityTrackerProviderProvider;

  private final Provider<PttButtons> pttButtonsProviderProvider;

  private final Provider<Alerter> alerterProviderProvider;

  private final Provider<AnalyticsController> analyticsProviderProvider;

  private final Provider<ChannelAutoDisconnect> channelAutoDisconnectProviderProvider;

  private final Provider<Emergency> emergencyProviderProvider;

  private final Provider<ContactManager> contactManagerProviderProvider;

  private final Provider<PttErrorAnalytics> pttAnalyticsProvider;

  private final Provider<LanguageManager> languageManagerProvider;

  private final Provider<TranscriptionParser> transcriptionParserProvider;

  private final Provider<FirebaseConfig> firebaseConfigProvider;

  private final Provider<CheckMessageDeliverabilityDelayDiagnosticUseCase> checkMessageDeliverabilityDelayDiagnosticUseCaseProvider;

  private final Provider<MediaSendingTracker> mediaSendingTrackerProviderProvider;

  private final Provider<CreateTaskFromTextUseCase> createTaskFromTextUseCaseProvider;

  private MessageEnvironmentImpl_Factory(Provider<Context> contextProvider, Provider<Config> configProvider, Provider<Crypto> cryptoProvider, Provider<Time> timeProvider, Provider<Accounts> accountsProvider, Provider<Logger> loggerProvider, Provider<CommandRunner> commandRunnerProvider, Provider<MessageManager> messageManagerProviderProvider, Provider<UiManager> uiManagerProviderProvider, Provider<PttBus> pttBusProviderProvider, Provider<NetworkCoreEnvironment> networkEnvironmentProviderProvider, Provider<PluginRegistry> pluginRegistryProviderProvider, Provider<Permissions> permissionsProviderProvider, Provider<PersistingStorage> persistingStorageProvider, Provider<AppClosedAnalytics> appClosedAnalyticsProviderProvider, Provider<ContactSelector> contactSelectorProviderProvider, Provider<PowerManager> powerManagerProviderProvider, Provider<Recents> recentsProviderProvider, Provider<SignInManager> signInManagerProviderProvider, Provider<OnlineStatusManager> onlineStatusProvider, Provider<OnlineStateManager> onlineStateManagerProviderProvider, Provider<CallAlertFilter> callAlertFilterProviderProvider, Provider<ForegroundActivityTracker> foregroundActivityTrackerProviderProvider, Provider<PttButtons> pttButtonsProviderProvider, Provider<Alerter> alerterProviderProvider, Provider<AnalyticsController> analyticsProviderProvider, Provider<ChannelAutoDisconnect> channelAutoDisconnectProviderProvider, Provider<Emergency> emergencyProviderProvider, Provider<ContactManager> contactManagerProviderProvider, Provider<PttErrorAnalytics> pttAnalyticsProvider, Provider<LanguageManager> languageManagerProvider, Provider<TranscriptionParser> transcriptionParserProvider, Provider<FirebaseConfig> firebaseConfigProvider, Provider<CheckMessageDeliverabilityDelayDiagnosticUseCase> checkMessageDeliverabilityDelayDiagnosticUseCaseProvider, Provider<MediaSendingTracker> mediaSendingTrackerProviderProvider, Provider<CreateTaskFromTextUseCase> createTaskFromTextUseCaseProvider) {
    this.contextProvider = contextProvider;
    this.configProvider = configProvider;
    this.cryptoProvider = cryptoProvider;
    this.timeProvider = timeProvider;
    this.accountsProvider = accountsProvider;
    this.loggerProvider = loggerProvider;
    this.commandRunnerProvider = commandRunnerProvider;
    this.messageManagerProviderProvider = messageManagerProviderProvider;
    this.uiManagerProviderProvider = uiManagerProviderProvider;
    this.pttBusProviderProvider = pttBusProviderProvider;
    this.networkEnvironmentProviderProvider = networkEnvironmentProviderProvider;
    this.pluginRegistryProviderProvider = pluginRegistryProviderProvider;
    this.permissionsProviderProvider = permissionsProviderProvider;
    this.persistingStorageProvider = persistingStorageProvider;
    this.appClosedAnalyticsProviderProvider = appClosedAnalyticsProviderProvider;
    this.contactSelectorProviderProvider = contactSelectorProviderProvider;
    this.powerManagerProviderProvider = powerManagerProviderProvider;
    this.recentsProviderProvider = recentsProviderProvider;
    this.signInManagerProviderProvider = signInManagerProviderProvider;
    this.onlineStatusProvider = onlineStatusProvider;
    this.onlineStateManagerProviderProvider = onlineStateManagerProviderProvider;
    this.callAlertFilterProviderProvider = callAlertFilterProviderProvider;
    this.foregroundActivityTrackerProviderProvider = foregroundActivityTrackerProviderProvider;
    this.pttButtonsProviderProvider = pttButtonsProviderProvider;
    this.alerterProviderProvider = alerterProviderProvider;
    this.analyticsProviderProvider = analyticsProviderProvider;
    this.channelAutoDisconnectProviderProvider = channelAutoDisconnectProviderProvider;
    this.emergencyProviderProvider = emergencyProviderProvider;
    this.contactManagerProviderProvider = contactManagerProviderProvider;
    this.pttAnalyticsProvider = pttAnalyticsProvider;
    this.languageManagerProvider = languageManagerProvider;
    this.transcriptionParserProvider = transcriptionParserProvider;
    this.firebaseConfigProvider = firebaseConfigProvider;
    this.checkMessageDeliverabilityDelayDiagnosticUseCaseProvider = checkMessageDeliverabilityDelayDiagnosticUseCaseProvider;
    this.mediaSendingTrackerProviderProvider = mediaSendingTrackerProviderProvider;
    this.createTaskFromTextUseCaseProvider = createTaskFromTextUseCaseProvider;
  }

  @Override
  public MessageEnvironmentImpl get() {
    return newInstance(contextProvider.get(), configProvider.get(), cryptoProvider.get(), timeProvider.get(), accountsProvider.get(), loggerProvider.get(), DoubleCheck.lazy(commandRunnerProvider), DoubleCheck.lazy(messageManagerProviderProvider), DoubleCheck.lazy(uiManagerProviderProvider), DoubleCheck.lazy(pttBusProviderProvider), DoubleCheck.lazy(networkEnvironmentProviderProvider), DoubleCheck.lazy(pluginRegistryProviderProvider), DoubleCheck.lazy(permissionsProviderProvider), DoubleCheck.lazy(persistingStorageProvider), DoubleCheck.lazy(appClosedAnalyticsProviderProvider), DoubleCheck.lazy(contactSelectorProviderProvider), DoubleCheck.lazy(powerManagerProviderProvider), DoubleCheck.lazy(recentsProviderProvider), DoubleCheck.lazy(signInManagerProviderProvider), onlineStatusProvider.get(), DoubleCheck.lazy(onlineStateManagerProviderProvider), DoubleCheck.lazy(callAlertFilterProviderProvider), DoubleCheck.lazy(foregroundActivityTrackerProviderProvider), DoubleCheck.lazy(pttButtonsProviderProvider), DoubleCheck.lazy(alerterProviderProvider), DoubleCheck.lazy(analyticsProviderProvider), DoubleCheck.lazy(channelAutoDisconnectProviderProvider), DoubleCheck.lazy(emergencyProviderProvider), DoubleCheck.lazy(contactManagerProviderProvider), pttAnalyticsProvider.get(), languageManagerProvider.get(), transcriptionParserProvider.get(), firebaseConfigProvider.get(), checkMessageDeliverabilityDelayDiagnosticUseCaseProvider.get(), DoubleCheck.lazy(mediaSendingTrackerProviderProvider), createTaskFromTextUseCaseProvider.get());
  }

  public static MessageEnvironmentImpl_Factory create(Provider<Context> contextProvider, Provider<Config> configProvider, Provider<Crypto> cryptoProvider, Provider<Time> timeProvider, Provider<Accounts> accountsProvider, Provider<Logger> loggerProvider, Provider<CommandRunner> commandRunnerProvider, Provider<MessageManager> messageManagerProviderProvider, Provider<UiManager> uiManagerProviderProvider, Provider<PttBus> pttBusProviderProvider, Provider<NetworkCoreEnvironment> networkEnvironmentProviderProvider, Provider<PluginRegistry> pluginRegistryProviderProvider, Provider<Permissions> permissionsProviderProvider, Provider<PersistingStorage> persistingStorageProvider, Provider<AppClosedAnalytics> appClosedAnalyticsProviderProvider, Provider<ContactSelector> contactSelectorProviderProvider, Provider<PowerManager> powerManagerProviderProvider, Provider<Recents> recentsProviderProvider, Provider<SignInManager> signInManagerProviderProvider, Provider<OnlineStatusManager> onlineStatusProvider, Provider<OnlineStateManager> onlineStateManagerProviderProvider, Provider<CallAlertFilter> callAlertFilterProviderProvider, Provider<ForegroundActivityTracker> foregroundActivityTrackerProviderProvider, Provider<PttButtons> pttButtonsProviderProvider, Provider<Alerter> alerterProviderProvider, Provider<AnalyticsController> analyticsProviderProvider, Provider<ChannelAutoDisconnect> channelAutoDisconnectProviderProvider, Provider<Emergency> emergencyProviderProvider, Provider<ContactManager> contactManagerProviderProvider, Provider<PttErrorAnalytics> pttAnalyticsProvider, Provider<LanguageManager> languageManagerProvider, Provider<TranscriptionParser> transcriptionParserProvider, Provider<FirebaseConfig> firebaseConfigProvider, Provider<CheckMessageDeliverabilityDelayDiagnosticUseCase> checkMessageDeliverabilityDelayDiagnosticUseCaseProvider, Provider<MediaSendingTracker> mediaSendingTrackerProviderProvider, Provider<CreateTaskFromTextUseCase> createTaskFromTextUseCaseProvider) {
    return new MessageEnvironmentImpl_Factory(contextProvider, configProvider, cryptoProvider, timeProvider, accountsProvider, loggerProvider, commandRunnerProvider, messageManagerProviderProvider, uiManagerProviderProvider, pttBusProviderProvider, networkEnvironmentProviderProvider, pluginRegistryProviderProvider, permissionsProviderProvider, persistingStorageProvider, appClosedAnalyticsProviderProvider, contactSelectorProviderProvider, powerManagerProviderProvider, recentsProviderProvider, signInManagerProviderProvider, onlineStatusProvider, onlineStateManagerProviderProvider, callAlertFilterProviderProvider, foregroundActivityTrackerProviderProvider, pttButtonsProviderProvider, alerterProviderProvider, analyticsProviderProvider, channelAutoDisconnectProviderProvider, emergencyProviderProvider, contactManagerProviderProvider, pttAnalyticsProvider, languageManagerProvider, transcriptionParserProvider, firebaseConfigProvider, checkMessageDeliverabilityDelayDiagnosticUseCaseProvider, mediaSendingTrackerProviderProvider, createTaskFromTextUseCaseProvider);
  }

  public static MessageEnvironmentImpl newInstance(Context context, Config config, Crypto crypto, Time time, Accounts accounts, Logger logger, Lazy<CommandRunner> commandRunner, Lazy<MessageManager> messageManagerProvider, Lazy<UiManager> uiManagerProvider, Lazy<PttBus> pttBusProvider, Lazy<NetworkCoreEnvironment> networkEnvironmentProvider, Lazy<PluginRegistry> pluginRegistryProvider, Lazy<Permissions> permissionsProvider, Lazy<PersistingStorage> persistingStorage, Lazy<AppClosedAnalytics> appClosedAnalyticsProvider, Lazy<ContactSelector> contactSelectorProvider, Lazy<PowerManager> powerManagerProvider, Lazy<Recents> recentsProvider, Lazy<SignInManager> signInManagerProvider, OnlineStatusManager onlineStatus, Lazy<OnlineStateManager> onlineStateManagerProvider, Lazy<CallAlertFilter> callAlertFilterProvider, Lazy<ForegroundActivityTracker> foregroundActivityTrackerProvider, Lazy<PttButtons> pttButtonsProvider, Lazy<Alerter> alerterProvider, Lazy<AnalyticsController> analyticsProvider, Lazy<ChannelAutoDisconnect> channelAutoDisconnectProvider, Lazy<Emergency> emergencyProvider, Lazy<ContactManager> contactManagerProvider, PttErrorAnalytics pttAnalytics, LanguageManager languageManager, TranscriptionParser transcriptionParser, FirebaseConfig firebaseConfig, CheckMessageDeliverabilityDelayDiagnosticUseCase checkMessageDeliverabilityDelayDiagnosticUseCase, Lazy<MediaSendingTracker> mediaSendingTrackerProvider, CreateTaskFromTextUseCase createTaskFromTextUseCase) {
    return new MessageEnvironmentImpl(context, config, crypto, time, accounts, logger, commandRunner, messageManagerProvider, uiManagerProvider, pttBusProvider, networkEnvironmentProvider, pluginRegistryProvider, permissionsProvider, persistingStorage, appClosedAnalyticsProvider, contactSelectorProvider, powerManagerProvider, recentsProvider, signInManagerProvider, onlineStatus, onlineStateManagerProvider, callAlertFilterProvider, foregroundActivityTrackerProvider, pttButtonsProvider, alerterProvider, analyticsProvider, channelAutoDisconnectProvider, emergencyProvider, contactManagerProvider, pttAnalytics, languageManager, transcriptionParser, firebaseConfig, checkMessageDeliverabilityDelayDiagnosticUseCase, mediaSendingTrackerProvider, createTaskFromTextUseCase);
  }
}
