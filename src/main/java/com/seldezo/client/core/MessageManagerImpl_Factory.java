package com.seldezo.client.core;

import com.seldezo.accounts.Accounts;
import com.seldezo.analytics.AnalyticsController;
import com.seldezo.analytics.AppClosedAnalytics;
import com.seldezo.analytics.PttErrorAnalytics;
import com.seldezo.audio.AudioManager;
import com.seldezo.audio.CodecFactory;
import com.seldezo.config.Config;
import com.seldezo.config.FirebaseConfig;
import com.seldezo.contacts.ChannelAutoDisconnect;
import com.seldezo.contacts.ContactManager;
import com.seldezo.contacts.ContactSelector;
import com.seldezo.core.Alerter;
import com.seldezo.core.CommandRunner;
import com.seldezo.core.Logger;
import com.seldezo.core.OnlineStateManager;
import com.seldezo.core.OnlineStatusManager;
import com.seldezo.core.Permissions;
import com.seldezo.core.PowerManager;
import com.seldezo.core.UiManager;
import com.seldezo.crypto.Crypto;
import com.seldezo.emergency.Emergency;
import com.seldezo.lifecycle.ForegroundActivityTracker;
import com.seldezo.localization.LanguageManager;
import com.seldezo.messages.MessageEnvironment;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.network.QualityOfService;
import com.seldezo.pin.PinnedMessageFetchCoordinator;
import com.seldezo.platform.audio.OpenMicDetector;
import com.seldezo.platform.audio.Vox;
import com.seldezo.platform.buttons.GetConnectedAccessoryDisplayNameUseCase;
import com.seldezo.pttbus.PttBus;
import com.seldezo.pttbuttons.PttButtons;
import com.seldezo.recents.Recents;
import com.seldezo.tts.Tts;
import com.seldezo.ui.chatbotOnboarding.domain.ChatbotResponseReceivedUseCase;
import com.seldezo.ui.chatbotOnboarding.domain.TrySpoofOutgoingMessageUseCase;
import com.seldezo.util.Time;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class MessageManagerImpl_Factory implements Factory<MessageManagerImpl> {
  private final Provider<Logger> loggerProvider;

  private final Provider<NetworkCoreEnvironment> networkEnvironmentProvider;

  private final Provider<MessageEnvironment> messageEnvironmentProvider;

  private final Provider<ContactManager> contactManagerProvider;

  private final Provider<Tts> ttsProviderProvider;

  private final Provider<Alerter> alerterProvider;

  private final Provider<Accounts> accountsProvider;

  private final Provider<Config> configProvider;

  private final Provider<CommandRunner> commandRunnerProvider;

  private final Provider<PttBus> pttBusProvider;

  private final Provider<Recents> recentsProvider;

  private final Provider<Emergency> emergencyProvider;

  private final Provider<AudioManager> audioManagerProvider;

  private final Provider<CodecFactory> codecFactoryProvider;

  private final Provider<Crypto> cryptoProvider;

  private final Provider<Time> timeProvider;

  private final Provider<AnalyticsController> analyticsControllerProvider;

  private final Provider<FirebaseConfig> firebaseConfigProvider;

  private final Provider<PowerManager> powerManagerProvider;

  private final Provider<ForegroundActivityTracker> foregroundTrackerProvider;

  private final Provider<ChannelAutoDisconnect> channelAutoDisconnectProvider;

  private final Provider<UiManager> uiManagerProvider;

  private final Provider<OnlineStatusManager> onlineStatusManagerProvider;

  private final Provider<PttErrorAnalytics> pttErrorAnalyticsProvider;

  private final Provider<Vox> voxProviderProvider;

  private final Provider<TrySpoofOutgoingMessageUseCase> trySpoofUseCaseProvider;

  private final Provider<Permissions> permissionsProvider;

  private final Provider<QualityOfService> qualityOfServiceProvider;

  private final Provider<PinnedMessageFetchCoordinator> pinnedMessageFetchCoordinatorProvider;

  private final Provider<ChatbotResponseReceivedUseCase> chatbotResponseReceivedUseCaseProvider;

  private final Provider<OnlineStateManager> onlineStateManagerProvider;

  private final Provider<GetConnectedAccessoryDisplayNameUseCase> accessoryNameUseCaseProvider;

  private final Provider<AppClosedAnalytics> appClosedAnalyticsLazyProvider;

  private final Provider<ContactSelector> contactSelectorProvider;

  private final Provider<PttButtons> pttButtonsProvider;

  private final Provider<LanguageManager> languageManagerProvider;

  private final Provider<OpenMicDetector> openMicDetectorProviderProvider;

  private final Provider<RtsDelayDiagnosticsUseCase> rtsDelayDiagnosticsLazyProvider;

  private MessageManagerImpl_Factory(Provider<Logger> loggerProvider, Provider<NetworkCoreEnvironment> networkEnvironmentProvider, Provider<MessageEnvironment> messageEnvironmentProvider, Provider<ContactManager> contactManagerProvider, Provider<Tts> ttsProviderProvider, Provider<Alerter> alerterProvider, Provider<Accounts> accountsProvider, Provider<Config> configProvider, Provider<CommandRunner> commandRunnerProvider, Provider<PttBus> pttBusProvider, Provider<Recents> recentsProvider, Provider<Emergency> emergencyProvider, Provider<AudioManager> audioManagerProvider, Provider<CodecFactory> codecFactoryProvider, Provider<Crypto> cryptoProvider, Provider<Time> timeProvider, Provider<AnalyticsController> analyticsControllerProvider, Provider<FirebaseConfig> firebaseConfigProvider, Provider<PowerManager> powerManagerProvider, Provider<ForegroundActivityTracker> foregroundTrackerProvider, Provider<ChannelAutoDisconnect> channelAutoDisconnectProvider, Provider<UiManager> uiManagerProvider, Provider<OnlineStatusManager> onlineStatusManagerProvider, Provider<PttErrorAnalytics> pttErrorAnalyticsProvider, Provider<Vox> voxProviderProvider, Provider<TrySpoofOutgoingMessageUseCase> trySpoofUseCaseProvider, Provider<Permissions> permissionsProvider, Provider<QualityOfService> qualityOfServiceProvider, Provider<PinnedMessageFetchCoordinator> pinnedMessageFetchCoordinatorProvider, Provider<ChatbotResponseReceivedUseCase> chatbotResponseReceivedUseCaseProvider, Provider<OnlineStateManager> onlineStateManagerProvider, Provider<GetConnectedAccessoryDisplayNameUseCase> accessoryNameUseCaseProvider, Provider<AppClosedAnalytics> appClosedAnalyticsLazyProvider, Provider<ContactSelector> contactSelectorProvider, Provider<PttButtons> pttButtonsProvider, Provider<LanguageManager> languageManagerProvider, Provider<OpenMicDetector> openMicDetectorProviderProvider, Provider<RtsDelayDiagnosticsUseCase> rtsDelayDiagnosticsLazyProvider) {
    this.loggerProvider = loggerProvider;
    this.networkEnvironmentProvider = networkEnvironmentProvider;
    this.messageEnvironmentProvider = messageEnvironmentProvider;
    this.contactManagerProvider = contactManagerProvider;
    this.ttsProviderProvider = ttsProviderProvider;
    this.alerterProvider = alerterProvider;
    this.accountsProvider = accountsProvider;
    this.configProvider = configProvider;
    this.commandRunnerProvider = commandRunnerProvider;
    this.pttBusProvider = pttBusProvider;
    this.recentsProvider = recentsProvider;
    this.emergencyProvider = emergencyProvider;
    this.audioManagerProvider = audioManagerProvider;
    this.codecFactoryProvider = codecFactoryProvider;
    this.cryptoProvider = cryptoProvider;
    this.timeProvider = timeProvider;
    this.analyticsControllerProvider = analyticsControllerProvider;
    this.firebaseConfigProvider = firebaseConfigProvider;
    this.powerManagerProvider = powerManagerProvider;
    this.foregroundTrackerProvider = foregroundTrackerProvider;
    this.channelAutoDisconnectProvider = channelAutoDisconnectProvider;
    this.uiManagerProvider = uiManagerProvider;
    this.onlineStatusManagerProvider = onlineStatusManagerProvider;
    this.pttErrorAnalyticsProvider = pttErrorAnalyticsProvider;
    this.voxProviderProvider = voxProviderProvider;
    this.trySpoofUseCaseProvider = trySpoofUseCaseProvider;
    this.permissionsProvider = permissionsProvider;
    this.qualityOfServiceProvider = qualityOfServiceProvider;
    this.pinnedMessageFetchCoordinatorProvider = pinnedMessageFetchCoordinatorProvider;
    this.chatbotResponseReceivedUseCaseProvider = chatbotResponseReceivedUseCaseProvider;
    this.onlineStateManagerProvider = onlineStateManagerProvider;
    this.accessoryNameUseCaseProvider = accessoryNameUseCaseProvider;
    this.appClosedAnalyticsLazyProvider = appClosedAnalyticsLazyProvider;
    this.contactSelectorProvider = contactSelectorProvider;
    this.pttButtonsProvider = pttButtonsProvider;
    this.languageManagerProvider = languageManagerProvider;
    this.openMicDetectorProviderProvider = openMicDetectorProviderProvider;
    this.rtsDelayDiagnosticsLazyProvider = rtsDelayDiagnosticsLazyProvider;
  }

  @Override
  public MessageManagerImpl get() {
    return newInstance(loggerProvider.get(), DoubleCheck.lazy(networkEnvironmentProvider), DoubleCheck.lazy(messageEnvironmentProvider), DoubleCheck.lazy(contactManagerProvider), ttsProviderProvider, alerterProvider.get(), accountsProvider.get(), configProvider.get(), commandRunnerProvider.get(), DoubleCheck.lazy(pttBusProvider), DoubleCheck.lazy(recentsProvider), DoubleCheck.lazy(emergencyProvider), DoubleCheck.lazy(audioManagerProvider), DoubleCheck.lazy(codecFactoryProvider), cryptoProvider.get(), timeProvider.get(), DoubleCheck.lazy(analyticsControllerProvider), DoubleCheck.lazy(firebaseConfigProvider), DoubleCheck.lazy(powerManagerProvider), DoubleCheck.lazy(foregroundTrackerProvider), DoubleCheck.lazy(channelAutoDisconnectProvider), DoubleCheck.lazy(uiManagerProvider), onlineStatusManagerProvider.get(), pttErrorAnalyticsProvider.get(), voxProviderProvider, DoubleCheck.lazy(trySpoofUseCaseProvider), DoubleCheck.lazy(permissionsProvider), qualityOfServiceProvider.get(), pinnedMessageFetchCoordinatorProvider.get(), DoubleCheck.lazy(chatbotResponseReceivedUseCaseProvider), DoubleCheck.lazy(onlineStateManagerProvider), accessoryNameUseCaseProvider.get(), DoubleCheck.lazy(appClosedAnalyticsLazyProvider), DoubleCheck.lazy(contactSelectorProvider), DoubleCheck.lazy(pttButtonsProvider), languageManagerProvider.get(), openMicDetectorProviderProvider, DoubleCheck.lazy(rtsDelayDiagnosticsLazyProvider));
  }

  public static MessageManagerImpl_Factory create(Provider<Logger> loggerProvider, Provider<NetworkCoreEnvironment> networkEnvironmentProvider, Provider<MessageEnvironment> messageEnvironmentProvider, Provider<ContactManager> contactManagerProvider, Provider<Tts> ttsProviderProvider, Provider<Alerter> alerterProvider, Provider<Accounts> accountsProvider, Provider<Config> configProvider, Provider<CommandRunner> commandRunnerProvider, Provider<PttBus> pttBusProvider, Provider<Recents> recentsProvider, Provider<Emergency> emergencyProvider, Provider<AudioManager> audioManagerProvider, Provider<CodecFactory> codecFactoryProvider, Provider<Crypto> cryptoProvider, Provider<Time> timeProvider, Provider<AnalyticsController> analyticsControllerProvider, Provider<FirebaseConfig> firebaseConfigProvider, Provider<PowerManager> powerManagerProvider, Provider<ForegroundActivityTracker> foregroundTrackerProvider, Provider<ChannelAutoDisconnect> channelAutoDisconnectProvider, Provider<UiManager> uiManagerProvider, Provider<OnlineStatusManager> onlineStatusManagerProvider, Provider<PttErrorAnalytics> pttErrorAnalyticsProvider, Provider<Vox> voxProviderProvider, Provider<TrySpoofOutgoingMessageUseCase> trySpoofUseCaseProvider, Provider<Permissions> permissionsProvider, Provider<QualityOfService> qualityOfServiceProvider, Provider<PinnedMessageFetchCoordinator> pinnedMessageFetchCoordinatorProvider, Provider<ChatbotResponseReceivedUseCase> chatbotResponseReceivedUseCaseProvider, Provider<OnlineStateManager> onlineStateManagerProvider, Provider<GetConnectedAccessoryDisplayNameUseCase> accessoryNameUseCaseProvider, Provider<AppClosedAnalytics> appClosedAnalyticsLazyProvider, Provider<ContactSelector> contactSelectorProvider, Provider<PttButtons> pttButtonsProvider, Provider<LanguageManager> languageManagerProvider, Provider<OpenMicDetector> openMicDetectorProviderProvider, Provider<RtsDelayDiagnosticsUseCase> rtsDelayDiagnosticsLazyProvider) {
    return new MessageManagerImpl_Factory(loggerProvider, networkEnvironmentProvider, messageEnvironmentProvider, contactManagerProvider, ttsProviderProvider, alerterProvider, accountsProvider, configProvider, commandRunnerProvider, pttBusProvider, recentsProvider, emergencyProvider, audioManagerProvider, codecFactoryProvider, cryptoProvider, timeProvider, analyticsControllerProvider, firebaseConfigProvider, powerManagerProvider, foregroundTrackerProvider, channelAutoDisconnectProvider, uiManagerProvider, onlineStatusManagerProvider, pttErrorAnalyticsProvider, voxProviderProvider, trySpoofUseCaseProvider, permissionsProvider, qualityOfServiceProvider, pinnedMessageFetchCoordinatorProvider, chatbotResponseReceivedUseCaseProvider, onlineStateManagerProvider, accessoryNameUseCaseProvider, appClosedAnalyticsLazyProvider, contactSelectorProvider, pttButtonsProvider, languageManagerProvider, openMicDetectorProviderProvider, rtsDelayDiagnosticsLazyProvider);
  }

  public static MessageManagerImpl newInstance(Logger logger, Lazy<NetworkCoreEnvironment> networkEnvironment, Lazy<MessageEnvironment> messageEnvironment, Lazy<ContactManager> contactManager, javax.inject.Provider<Tts> ttsProvider, Alerter alerter, Accounts accounts, Config config, CommandRunner commandRunner, Lazy<PttBus> pttBus, Lazy<Recents> recents, Lazy<Emergency> emergency, Lazy<AudioManager> audioManager, Lazy<CodecFactory> codecFactory, Crypto crypto, Time time, Lazy<AnalyticsController> analyticsController, Lazy<FirebaseConfig> firebaseConfig, Lazy<PowerManager> powerManager, Lazy<ForegroundActivityTracker> foregroundTracker, Lazy<ChannelAutoDisconnect> channelAutoDisconnect, Lazy<UiManager> uiManager, OnlineStatusManager onlineStatusManager, PttErrorAnalytics pttErrorAnalytics, javax.inject.Provider<Vox> voxProvider, Lazy<TrySpoofOutgoingMessageUseCase> trySpoofUseCase, Lazy<Permissions> permissions, QualityOfService qualityOfService, PinnedMessageFetchCoordinator pinnedMessageFetchCoordinator, Lazy<ChatbotResponseReceivedUseCase> chatbotResponseReceivedUseCase, Lazy<OnlineStateManager> onlineStateManager, GetConnectedAccessoryDisplayNameUseCase accessoryNameUseCase, Lazy<AppClosedAnalytics> appClosedAnalyticsLazy, Lazy<ContactSelector> contactSelector, Lazy<PttButtons> pttButtons, LanguageManager languageManager, javax.inject.Provider<OpenMicDetector> openMicDetectorProvider, Lazy<RtsDelayDiagnosticsUseCase> rtsDelayDiagnosticsLazy) {
    return new MessageManagerImpl(logger, networkEnvironment, messageEnvironment, contactManager, ttsProvider, alerter, accounts, config, commandRunner, pttBus, recents, emergency, audioManager, codecFactory, crypto, time, analyticsController, firebaseConfig, powerManager, foregroundTracker, channelAutoDisconnect, uiManager, onlineStatusManager, pttErrorAnalytics, voxProvider, trySpoofUseCase, permissions, qualityOfService, pinnedMessageFetchCoordinator, chatbotResponseReceivedUseCase, onlineStateManager, accessoryNameUseCase, appClosedAnalyticsLazy, contactSelector, pttButtons, languageManager, openMicDetectorProvider, rtsDelayDiagnosticsLazy);
  }
}
