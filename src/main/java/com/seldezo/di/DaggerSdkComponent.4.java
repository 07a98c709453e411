package com.seldezo.di;

import android.content.Context;
import com.seldezo.accounts.AccountSettingsProvider;
import com.seldezo.accounts.Accounts;
import com.seldezo.accounts.GetActiveAccountUseCaseImpl;
import com.seldezo.accounts.GetActiveAccountUseCaseImpl_Factory;
import com.seldezo.analytics.AppClosedAnalytics;
import com.seldezo.analytics.PttErrorAnalytics;
import com.seldezo.appconnectivity.QosAnalytics;
import com.seldezo.audio.AlertPlayerAudioTrackImpl;
import com.seldezo.audio.AlertPlayerAudioTrackImpl_Factory;
import com.seldezo.audio.AudioManager;
import com.seldezo.audio.CodecFactory;
import com.seldezo.availabilityschedule.domain.ApplySilenceMessagesModePlaybackRestrictionsUseCase;
import com.seldezo.availabilityschedule.domain.ApplySilencedMessagesStatusForContactUseCase;
import com.seldezo.availabilityschedule.domain.HandleNetworkUsersScheduleUpdateUseCase;
import com.seldezo.availabilityschedule.domain.ProcessCurrentAccountSilencedMessagesStateFromLoginUseCase;
import com.seldezo.availabilityschedule.domain.RemoveSilenceMessagesModePlaybackRestrictionsUseCase;
import com.seldezo.availabilityschedule.domain.SetAccountSilencedMessagesModeFromRemoteUseCase;
import com.seldezo.client.accounts.AccountSettingsProviderImpl;
import com.seldezo.client.core.BluetoothLeList;
import com.seldezo.client.core.MessageBeginRttUseCase;
import com.seldezo.client.core.MessageManagerImpl;
import com.seldezo.client.core.MessageManagerImpl_Factory;
import com.seldezo.client.core.OpenMicDiagnosticsUseCase;
import com.seldezo.client.core.OpenMicDiagnosticsUseCase_Factory;
import com.seldezo.client.core.RtsDelayDiagnosticsUseCase;
import com.seldezo.client.core.RtsDelayDiagnosticsUseCase_Factory;
import com.seldezo.client.core.SelectedContactImpl_Factory;
import com.seldezo.client.core.network.NetworkDialogueCorePrimary;
import com.seldezo.client.core.network.NetworkDialogueCoreSecondary;
import com.seldezo.config.Config;
import com.seldezo.config.ConfigEntryDecentralized;
import com.seldezo.config.ConfigImpl;
import com.seldezo.config.ConfigImpl_Factory;
import com.seldezo.config.FirebaseConfigImpl;
import com.seldezo.contacts.ChannelAutoDisconnect;
import com.seldezo.contacts.ContactInfoUseCase;
import com.seldezo.contacts.ContactInfoUseCaseImpl;
import com.seldezo.contacts.ContactManager;
import com.seldezo.contacts.ContactSelector;
import com.seldezo.contacts.ContactSelectorImpl;
import com.seldezo.contacts.ContactSelectorImpl_Factory;
import com.seldezo.contacts.DefaultContactTracker;
import com.seldezo.contacts.DefaultContactTrackerImpl;
import com.seldezo.contacts.DefaultContactTrackerImpl_Factory;
import com.seldezo.contacts.PttContactOutgoingMessageRecentsSelectorUseCase;
import com.seldezo.contacts.PttContactOutgoingMessageRecentsSelectorUseCase_Factory;
import com.seldezo.contacts.SelectedContact;
import com.seldezo.contacts.profiles.PersistingProfileCache;
import com.seldezo.contacts.profiles.ProfileCacheDisk;
import com.seldezo.core.Alerter;
import com.seldezo.core.CommandRunner;
import com.seldezo.core.Diagnostics;
import com.seldezo.core.DisplayNames;
import com.seldezo.core.Logger;
import com.seldezo.core.LoggerImpl;
import com.seldezo.core.LoggerImpl_Factory;
import com.seldezo.core.OnlineStateManagerImpl;
import com.seldezo.core.OnlineStatusManagerImpl;
import com.seldezo.core.PathsProvider;
import com.seldezo.core.PathsProviderImpl;
import com.seldezo.core.PathsProviderImpl_Factory;
import com.seldezo.core.Permissions;
import com.seldezo.core.PersistingLogger;
import com.seldezo.core.PersistingLoggerImpl;
import com.seldezo.core.PersistingLoggerImpl_Factory;
import com.seldezo.core.PersistingStorage;
import com.seldezo.core.PowerManager;
import com.seldezo.core.SignInManager;
import com.seldezo.core.TimeImpl;
import com.seldezo.core.TimeImpl_Factory;
import com.seldezo.core.UiManager;
import com.seldezo.crypto.Crypto;
import com.seldezo.crypto.CryptoImpl;
import com.seldezo.crypto.CryptoImpl_Factory;
import com.seldezo.emergency.Emergency;
import com.seldezo.history.ChannelHistoryDownloadAnalytics;
import com.seldezo.history.ChannelHistoryDownloadUseCaseImpl;
import com.seldezo.history.DownloadedCallAlertProcessor;
import com.seldezo.history.DownloadedTextMessageProcessor;
import com.seldezo.iap.IapSeldezoWorkClient;
import com.seldezo.lifecycle.ForegroundActivityTracker;
import com.seldezo.localization.LanguageManager;
import com.seldezo.messages.MessageEnvironment;
import com.seldezo.messages.MessageManager;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.network.NetworkDialogueCore;
import com.seldezo.network.QualityOfService;
import com.seldezo.network.Supernodes;
import com.seldezo.phonecallstate.PhoneCallStateMonitor;
import com.seldezo.pin.PinMessageProcessor;
import com.seldezo.pin.PinMessageProcessorImpl;
import com.seldezo.pin.PinMessageProcessorImpl_Factory;
import com.seldezo.pin.PinnedMessageFetchCoordinator;
import com.seldezo.pin.PinnedMessageFetchCoordinator_Factory;
import com.seldezo.platform.PowerStateManager;
import com.seldezo.platform.PowerStateManagerImpl;
import com.seldezo.platform.addressbook.AddressBookImpl;
import com.seldezo.platform.addressbook.AddressBookStorageImpl;
import com.seldezo.platform.analytics.SnowplowTracker;
import com.seldezo.platform.audio.OpenMicAnalytics;
import com.seldezo.platform.audio.OpenMicAnalytics_Factory;
import com.seldezo.platform.audio.OpenMicDetector;
import com.seldezo.platform.audio.OpenMicDetector_Factory;
import com.seldezo.platform.audio.VoxImpl;
import com.seldezo.platform.audio.VoxImpl_Factory;
import com.seldezo.platform.audio.WaveFileImpl_Factory;
import com.seldezo.platform.buttons.GetConnectedAccessoryDisplayNameUseCase;
import com.seldezo.platform.buttons.IdentifyHardwareKeyUseCaseImpl;
import com.seldezo.platform.input.PttBehavior;
import com.seldezo.pttbus.PttBus;
import com.seldezo.pttbuttons.PttButtonAutoAddRemove;
import com.seldezo.pttbuttons.PttButtonAutoAddRemoveImpl;
import com.seldezo.pttbuttons.PttButtons;
import com.seldezo.pttbuttons.PttKeyProcessor;
import com.seldezo.recents.Recents;
import com.seldezo.speech.VoiceCommands;
import com.seldezo.speech.VoiceCommandsImpl;
import com.seldezo.tts.TtsImpl;
import com.seldezo.tts.TtsImpl_Factory;
import com.seldezo.ui.AlerterImpl;
import com.seldezo.ui.AlerterImpl_Factory;
import com.seldezo.ui.MessageToastImpl;
import com.seldezo.ui.RecentsTimerImpl;
import com.seldezo.ui.SvcWrapperImpl;
import com.seldezo.ui.VibratorImpl;
import com.seldezo.ui.chatbotOnboarding.ChatbotOnboardingRepository;
import com.seldezo.ui.chatbotOnboarding.ChatbotOnboardingRepository_Factory;
import com.seldezo.ui.chatbotOnboarding.domain.ChatbotOnboardingAnalytics;
import com.seldezo.ui.chatbotOnboarding.domain.ChatbotOnboardingAnalytics_Factory;
import com.seldezo.ui.chatbotOnboarding.domain.ChatbotResponseReceivedUseCase;
import com.seldezo.ui.chatbotOnboarding.domain.ChatbotResponseReceivedUseCase_Factory;
import com.seldezo.ui.chatbotOnboarding.domain.TrySpoofOutgoingMessageUseCase;
import com.seldezo.ui.chatbotOnboarding.domain.TrySpoofOutgoingMessageUseCase_Factory;
import com.seldezo.ui.chatbotOnboarding.domain.UseTrialAiAnalyticsUseCase;
import com.seldezo.ui.chatbotOnboarding.domain.UseTrialAiAnalyticsUseCase_Factory;
import com.seldezo.ui.config.ConfigEntryFixedOrientation_Factory;
import com.seldezo.ui.config.ConfigEntryFontBoost_Factory;
import com.seldezo.ui.config.ConfigEntryLightTheme_Factory;
import com.seldezo.ui.notifications.PrimaryNotificationHelper;
import com.seldezo.ui.pttbus.PttBusImpl;
import com.seldezo.ui.pttbus.PttBusImpl_Factory;
import com.seldezo.ui.settings.SettingsEnvironmentImpl;
import com.seldezo.ui.settings.notifications.SettingsNotificationsFileLoader;
import com.seldezo.ui.settings.notifications.SettingsNotificationsFileLoaderImpl;
import com.seldezo.ui.viewmodel.ViewModelEnvironmentImpl;
import com.seldezo.util.FileFolder;
import com.seldezo.util.FileFolderStorage;
import com.seldezo.util.FileFolderStorage_Factory;
import com.seldezo.util.Time;
import com.seldezo.util.UiThemeState;
import com.seldezo.zac.ExternalConfigSetup;

import dagger.internal.DelegateFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Provider;

import java.util.Optional;

/**
 * Generated Dagger implementation for SdkComponent.
 */
public final class DaggerSdkComponent {

  /**
   * Holds one Provider field per binding. The fields are non-final because the constructor assigns
   * them across the initializePart methods, and many refer to one another. A provider wrapped in
   * DoubleCheck yields one shared instance per component, built lazily on first get(). A bare
   * factory builds a new instance on every get().
   */
  public static final class SdkComponentImpl implements SdkComponent {
    Provider<PttBus> pttBusProvider;

    Provider<AlertPlayerAudioTrackImpl> alertPlayerAudioTrackImplProvider;

    Provider<AlerterImpl> alerterImplProvider;

    Provider<DefaultContactTrackerImpl> defaultContactTrackerImplProvider;

    Provider<DefaultContactTracker> defaultContactTrackerProvider;

    Provider<Diagnostics> bindDiagnosticsProvider;

    Provider<SelectedContact> selectedContactProvider;

    Provider<PttContactOutgoingMessageRecentsSelectorUseCase> pttContactOutgoingMessageRecentsSelectorUseCaseProvider;

    Provider<PowerManager> bindPowerManagerProvider;

    Provider<ContactSelector> bindsContactSelectorProvider;

    Provider<ContactSelectorImpl> contactSelectorImplProvider;

    Provider<AudioManager> audioManagerProvider;

    Provider<PhoneCallStateMonitor> phoneCallStateMonitorProvider;

    Provider<UiManager> uiManagerProvider;

    Provider<PttButtons> pttButtonsProvider;

    Provider<Permissions> bindPermissionsProvider;

    Provider<ForegroundActivityTracker> bindForegroundActivityTrackerProvider;

    Provider<AppClosedAnalytics> bindAppClosedAnalyticsProvider;

    Provider<Recents> recentsProvider;

    Provider<SignInManager> bindsSignInManagerProvider;

    Provider<GetConnectedAccessoryDisplayNameUseCase> getConnectedAccessoryDisplayNameUseCaseProvider;

    Provider<ContactManager> bindContactManagerProvider;

    Provider<MessageEnvironment> messageEnvironmentProvider;

    Provider<ChannelAutoDisconnect> channelAutoDisconnectProvider;

    Provider<Alerter> bindAlerterProvider;

    Provider<DisplayNames> bindDisplayNamesProvider;

    Provider<PttErrorAnalytics> bindPttErrorAnalyticsProvider;

    Provider<MessageToastImpl> messageToastImplProvider;

    Provider<VibratorImpl> vibratorImplProvider;

    Provider<QualityOfService> bindQualityOfServiceProvider;

    Provider<Context> contextProvider;

    Provider<NetworkCoreEnvironment> networkCoreEnvironmentProvider;

    Provider<Context> provideAppContextProvider;

    Provider<FirebaseConfigImpl> firebaseConfigImplProvider;

    Provider<Emergency> bindEmergencyProvider;

    Provider<ConfigEntryDecentralized<UiThemeState>> configEntryLightThemeProvider;

    Provider<ConfigEntryDecentralized<Integer>> configEntryFontBoostProvider;

    Provider<ConfigEntryDecentralized<Integer>> configEntryFixedOrientationProvider;

    Provider<PathsProviderImpl> pathsProviderImplProvider;

    Provider<PathsProvider> pathsProvider;

    Provider<FileFolderStorage> fileFolderStorageProvider;

    Provider<FileFolder> bindFileFolderProvider;

    Provider<CodecFactory> bindCodecFactoryProvider;

    Provider<PersistingLoggerImpl> persistingLoggerImplProvider;

    Provider<PersistingLogger> bindsPersistingLoggerProvider;

    Provider<TtsImpl> ttsImplProvider;

    Provider<LoggerImpl> loggerImplProvider;

    Provider<OnlineStateManagerImpl> onlineStateManagerImplProvider;

    Provider<VoxImpl> voxImplProvider;

    Provider<Logger> loggerProvider;

    Provider<ChatbotOnboardingAnalytics> chatbotOnboardingAnalyticsProvider;

    Provider<Optional<ExternalConfigSetup>> composeOptionalOfExternalConfigSetupProvider;

    Provider<TrySpoofOutgoingMessageUseCase> trySpoofOutgoingMessageUseCaseProvider;

    Provider<ConfigImpl> configImplProvider;

    Provider<PinMessageProcessorImpl> pinMessageProcessorImplProvider;

    Provider<Config> bindConfigProvider;

    Provider<PinMessageProcessor> bindsPinMessageProcessorProvider;

    Provider<TimeImpl> timeImplProvider;

    Provider<PinnedMessageFetchCoordinator> pinnedMessageFetchCoordinatorProvider;

    Provider<Time> bindTimeProvider;

    Provider<CommandRunner> bindCommandRunnerProvider;

    Provider<ChatbotOnboardingRepository> chatbotOnboardingRepositoryProvider;

    Provider<PersistingStorage> persistingStorageProvider;

    Provider<MessageManager> messageManagerProvider;

    Provider<UseTrialAiAnalyticsUseCase> useTrialAiAnalyticsUseCaseProvider;

    Provider<IdentifyHardwareKeyUseCaseImpl> identifyHardwareKeyUseCaseImplProvider;

    Provider<VoiceCommandsImpl> voiceCommandsImplProvider;

    Provider<CryptoImpl> cryptoImplProvider;

    Provider<ApplySilenceMessagesModePlaybackRestrictionsUseCase> applySilenceMessagesModePlaybackRestrictionsUseCaseProvider;

    Provider<OnlineStatusManagerImpl> onlineStatusManagerImplProvider;

    Provider<Supernodes> supernodesProvider;

    Provider<ChatbotResponseReceivedUseCase> chatbotResponseReceivedUseCaseProvider;

    Provider<AccountSettingsProviderImpl> accountSettingsProviderImplProvider;

    Provider<IapSeldezoWorkClient> iapSeldezoWorkClientProvider;

    Provider<SvcWrapperImpl> svcWrapperImplProvider;

    Provider<VoiceCommands> bindsVoiceCommandsProvider;

    Provider<Crypto> cryptoProvider;

    Provider<RemoveSilenceMessagesModePlaybackRestrictionsUseCase> removeSilenceMessagesModePlaybackRestrictionsUseCaseProvider;

    Provider<PrimaryNotificationHelper> primaryNotificationHelperProvider;

    Provider<ProfileCacheDisk> profileCacheDiskProvider;

    Provider<OpenMicAnalytics> openMicAnalyticsProvider;

    Provider<AccountSettingsProvider> bindAccountSettingsProvider;

    Provider<AddressBookStorageImpl> bindsAddressBookStorageProvider;

    Provider<BluetoothLeList> bluetoothLeListProvider;

    Provider<PttBehavior> bindPttBehaviorProvider;

    Provider<Accounts> bindAccountsProvider;

    Provider<SetAccountSilencedMessagesModeFromRemoteUseCase> setAccountSilencedMessagesModeFromRemoteUseCaseProvider;

    Provider<ContactInfoUseCaseImpl> contactInfoUseCaseImplProvider;

    Provider<PersistingProfileCache> persistingProfileCacheProvider;

    Provider<OpenMicDiagnosticsUseCase> openMicDiagnosticsUseCaseProvider;

    Provider<ChannelHistoryDownloadAnalytics> channelHistoryDownloadAnalyticsProvider;

    Provider<AddressBookImpl> addressBookImplProvider;

    Provider<ViewModelEnvironmentImpl> viewModelEnvironmentImplProvider;

    Provider<PttButtonAutoAddRemoveImpl> pttButtonAutoAddRemoveImplProvider;

    Provider<GetActiveAccountUseCaseImpl> getActiveAccountUseCaseImplProvider;

    Provider<ProcessCurrentAccountSilencedMessagesStateFromLoginUseCase> processCurrentAccountSilencedMessagesStateFromLoginUseCaseProvider;

    Provider<ContactInfoUseCase> bindsContactInfoUseCaseProvider;

    Provider<NetworkDialogueCorePrimary> networkDialogueCorePrimaryProvider;

    Provider<OpenMicDetector> openMicDetectorProvider;

    Provider<DownloadedTextMessageProcessor> downloadedTextMessageProcessorProvider;

    Provider<MessageBeginRttUseCase> messageBeginRttUseCaseProvider;

    Provider<SettingsNotificationsFileLoaderImpl> settingsNotificationsFileLoaderImplProvider;

    Provider<PttButtonAutoAddRemove> bindPttButtonAutoAddRemoveProvider;

    Provider<LanguageManager> languageManagerProvider;

    Provider<ApplySilencedMessagesStatusForContactUseCase> applySilencedMessagesStatusForContactUseCaseProvider;

    Provider<PttKeyProcessor> pttKeyProcessorProvider;

    Provider<NetworkDialogueCore> networkDialogueCoreProvider;

    Provider<RtsDelayDiagnosticsUseCase> rtsDelayDiagnosticsUseCaseProvider;

    Provider<DownloadedCallAlertProcessor> downloadedCallAlertProcessorProvider;

    Provider<SnowplowTracker> snowplowTrackerProvider;

    Provider<SettingsNotificationsFileLoader> bindsSettingsNotificationsFileLoaderProvider;

    Provider<PowerStateManagerImpl> powerStateManagerImplProvider;

    Provider<PttBusImpl> pttBusImplProvider;

    Provider<HandleNetworkUsersScheduleUpdateUseCase> handleNetworkUsersScheduleUpdateUseCaseProvider;

    Provider<RecentsTimerImpl> bindRecentsTimerProvider;

    Provider<NetworkDialogueCoreSecondary> networkDialogueCoreSecondaryProvider;

    Provider<MessageManagerImpl> messageManagerImplProvider;

    Provider<ChannelHistoryDownloadUseCaseImpl> channelHistoryDownloadUseCaseImplProvider;

    Provider<QosAnalytics> qosAnalyticsProvider;

    Provider<SettingsEnvironmentImpl> settingsEnvironmentImplProvider;

    Provider<PowerStateManager> bindPowerStateManagerProvider;

    private final SdkComponentImpl sdkComponentImpl = this;

    /**
     * The initializePart calls must keep this order. A factory keeps the provider fields it is
     * given when it is created, so a field that is still null at that moment stays null inside
     * that factory. A binding needed before its implementation can be built is first given an
     * empty DelegateFactory and is filled later by setDelegate.
     */
    public SdkComponentImpl(SdkModule sdkModuleParam, Context contextParam) {
      initializePart1(sdkModuleParam, contextParam);
      initializePart2(sdkModuleParam, contextParam);
      initializePart3(sdkModuleParam, contextParam);
      initializePart4(sdkModuleParam, contextParam);
      initializePart5(sdkModuleParam, contextParam);
      initializePart6(sdkModuleParam, contextParam);
      initializePart7(sdkModuleParam, contextParam);
      initializePart8(sdkModuleParam, contextParam);
      initializePart9(sdkModuleParam, contextParam);
      initializePart10(sdkModuleParam, contextParam);
      initializePart11(sdkModuleParam, contextParam);
      initializePart12(sdkModuleParam, contextParam);
      initializePart13(sdkModuleParam, contextParam);
      initializePart14(sdkModuleParam, contextParam);
      initializePart15(sdkModuleParam, contextParam);
      initializePart16(sdkModuleParam, contextParam);
      initializePart17(sdkModuleParam, contextParam);
      initializePart18(sdkModuleParam, contextParam);
      initializePart19(sdkModuleParam, contextParam);
      initializePart20(sdkModuleParam, contextParam);
    }

    private void initializePart1(final SdkModule sdkModuleParam, final Context contextParam) {
      // InstanceFactory.create rejects null, so a null contextParam fails here with
      // NullPointerException before any other binding is created.
      this.contextProvider = InstanceFactory.create(contextParam);
      this.provideAppContextProvider = SdkModule_ProvideAppContextFactory.create(sdkModuleParam, contextProvider);
      // The three config entries are scoped and go only to ConfigImpl. Any later holder of these
      // fields therefore sees the same entry objects ConfigImpl was built with.
      this.configEntryLightThemeProvider = DoubleCheck.provider(ConfigEntryLightTheme_Factory.create());
      this.configEntryFontBoostProvider = DoubleCheck.provider(ConfigEntryFontBoost_Factory.create());
      this.configEntryFixedOrientationProvider = DoubleCheck.provider(ConfigEntryFixedOrientation_Factory.create());
      this.pathsProviderImplProvider = PathsProviderImpl_Factory.create(provideAppContextProvider);
      // Only the DoubleCheck-wrapped pathsProvider is passed on, so PathsProviderImpl is built at
      // most once through it. Each get() on pathsProviderImplProvider itself would build a new
      // one.
      this.pathsProvider = DoubleCheck.provider(pathsProviderImplProvider);
      this.fileFolderStorageProvider = FileFolderStorage_Factory.create(pathsProvider);
      this.bindFileFolderProvider = DoubleCheck.provider(fileFolderStorageProvider);
      // The logger chain is wired early because ConfigImpl, CryptoImpl and PttBusImpl below all
      // take loggerProvider. PersistingLoggerImpl takes the shared FileFolder and an IO
      // dispatcher.
      this.persistingLoggerImplProvider = PersistingLoggerImpl_Factory.create(bindFileFolderProvider, CoroutineModule_Companion_ProvideIoDispatcherFactory.create());
      this.bindsPersistingLoggerProvider = DoubleCheck.provider(persistingLoggerImplProvider);
      this.loggerImplProvider = LoggerImpl_Factory.create(bindsPersistingLoggerProvider);
      this.loggerProvider = DoubleCheck.provider(loggerImplProvider);
      // ConfigImpl receives this Optional provider through a raw cast. Its content comes from
      // absentJdkOptionalProvider.
      this.composeOptionalOfExternalConfigSetupProvider = DaggerSdkComponent.absentJdkOptionalProvider();
      // The raw (Provider) casts here and below pass a provider whose type argument differs from
      // the one the factory declares. Java generics do not convert Provider<A> to Provider<B> on
      // their own.
      this.configImplProvider = ConfigImpl_Factory.create(configEntryLightThemeProvider, configEntryFontBoostProvider, configEntryFixedOrientationProvider, (Provider) composeOptionalOfExternalConfigSetupProvider, loggerProvider);
      this.bindConfigProvider = DoubleCheck.provider(configImplProvider);
      this.timeImplProvider = TimeImpl_Factory.create(provideAppContextProvider);
      this.bindTimeProvider = DoubleCheck.provider(timeImplProvider);
      // Placeholder for a binding that later factories capture before its implementation is wired.
      // It must receive a delegate through DelegateFactory.setDelegate before any get() reaches
      // it, or get() throws IllegalStateException.
      this.persistingStorageProvider = new DelegateFactory<>();
      this.cryptoImplProvider = CryptoImpl_Factory.create(loggerProvider);
      this.cryptoProvider = DoubleCheck.provider(cryptoImplProvider);
      // Placeholder, like persistingStorageProvider. GetActiveAccountUseCaseImpl captures it on
      // the next line, and DefaultContactTrackerImpl and MessageManagerImpl capture it as well.
      this.bindAccountsProvider = new DelegateFactory<>();
      // Unscoped, so every get() builds a new GetActiveAccountUseCaseImpl. All of these read
      // through the same Accounts placeholder.
      this.getActiveAccountUseCaseImplProvider = GetActiveAccountUseCaseImpl_Factory.create(bindAccountsProvider);
      // Placeholder captured by AlerterImpl and MessageManagerImpl before the LanguageManager
      // binding is set.
      this.languageManagerProvider = new DelegateFactory<>();
      // Unscoped here: every get() on this provider builds a new PttBusImpl.
      this.pttBusImplProvider = PttBusImpl_Factory.create(loggerProvider, SingletonDependencies_Companion_ProvideCoroutineMainFactory.create());
    }

    private void initializePart10(final SdkModule sdkModuleParam, final Context contextParam) {
      // TtsImpl is unscoped, so each construction of MessageManagerImpl gets its own TtsImpl.
      // Since messageManagerProvider is scoped, that happens once per component.
      this.ttsImplProvider = TtsImpl_Factory.create(provideAppContextProvider, SingletonDependencies_Companion_ProvideCoroutineMainFactory.create());
      // VoxImpl and MessageManagerImpl depend on each other. VoxImpl captures the
      // messageManagerProvider placeholder here, and MessageManagerImpl captures voxImplProvider
      // below. audioManagerProvider fills two parameter positions of this factory.
      this.voxImplProvider = VoxImpl_Factory.create(loggerProvider, bindTimeProvider, messageManagerProvider, audioManagerProvider, bindAlerterProvider, bindConfigProvider, bindPermissionsProvider, audioManagerProvider, bindPowerManagerProvider);
      this.chatbotOnboardingAnalyticsProvider = ChatbotOnboardingAnalytics_Factory.create(SingletonDependencies_Companion_ProvideAnalyticsFactory.create(), audioManagerProvider);
      this.trySpoofOutgoingMessageUseCaseProvider = TrySpoofOutgoingMessageUseCase_Factory.create((Provider) getActiveAccountUseCaseImplProvider, messageEnvironmentProvider, bindsContactSelectorProvider, chatbotOnboardingAnalyticsProvider);
      this.pinMessageProcessorImplProvider = PinMessageProcessorImpl_Factory.create(SingletonDependencies_Companion_ProvideScopeFactory.create(), bindContactManagerProvider, networkCoreEnvironmentProvider, messageEnvironmentProvider);
      // Scoped so that PinnedMessageFetchCoordinator and any other holder share one
      // PinMessageProcessorImpl.
      this.bindsPinMessageProcessorProvider = DoubleCheck.provider((Provider) pinMessageProcessorImplProvider);
      // The coordinator is scoped and captures the scoped PinMessageProcessor, so both sides of
      // the pin flow use the same processor.
      this.pinnedMessageFetchCoordinatorProvider = DoubleCheck.provider(PinnedMessageFetchCoordinator_Factory.create(SingletonDependencies_Companion_ProvideScopeFactory.create(), bindsPinMessageProcessorProvider, messageEnvironmentProvider, bindsSignInManagerProvider, loggerProvider));
      this.chatbotOnboardingRepositoryProvider = DoubleCheck.provider(ChatbotOnboardingRepository_Factory.create());
      this.useTrialAiAnalyticsUseCaseProvider = UseTrialAiAnalyticsUseCase_Factory.create(bindsContactSelectorProvider, (Provider) getActiveAccountUseCaseImplProvider);
      this.chatbotResponseReceivedUseCaseProvider = ChatbotResponseReceivedUseCase_Factory.create(chatbotOnboardingRepositoryProvider, useTrialAiAnalyticsUseCaseProvider, chatbotOnboardingAnalyticsProvider);
      this.openMicAnalyticsProvider = OpenMicAnalytics_Factory.create(SingletonDependencies_Companion_ProvideAnalyticsFactory.create());
      // OpenMicDiagnosticsUseCase and RtsDelayDiagnosticsUseCase take the same four providers in
      // the same order. Both are unscoped and are built whenever their consumer is built.
      this.openMicDiagnosticsUseCaseProvider = OpenMicDiagnosticsUseCase_Factory.create(bindConfigProvider, (Provider) firebaseConfigImplProvider, (Provider) getActiveAccountUseCaseImplProvider, bindDiagnosticsProvider);
      // OpenMicDetector captures messageManagerProvider and bindAlerterProvider while both are
      // still unset. It can only be built after the setDelegate calls below.
      this.openMicDetectorProvider = OpenMicDetector_Factory.create(loggerProvider, openMicAnalyticsProvider, bindConfigProvider, messageManagerProvider, bindAlerterProvider, openMicDiagnosticsUseCaseProvider);
      this.rtsDelayDiagnosticsUseCaseProvider = RtsDelayDiagnosticsUseCase_Factory.create(bindConfigProvider, (Provider) firebaseConfigImplProvider, (Provider) getActiveAccountUseCaseImplProvider, bindDiagnosticsProvider);
      // Arguments are matched to the factory by position only. Because several of them go through
      // raw (Provider) casts, swapping two arguments would still compile. Several of these
      // providers are still empty placeholders at this point and are only resolved on the first
      // get().
      this.messageManagerImplProvider = MessageManagerImpl_Factory.create(loggerProvider, networkCoreEnvironmentProvider, messageEnvironmentProvider, bindContactManagerProvider, (Provider) ttsImplProvider, bindAlerterProvider, bindAccountsProvider, bindConfigProvider, bindCommandRunnerProvider, pttBusProvider, recentsProvider, bindEmergencyProvider, audioManagerProvider, bindCodecFactoryProvider, cryptoProvider, bindTimeProvider, SingletonDependencies_Companion_ProvideAnalyticsFactory.create(), (Provider) firebaseConfigImplProvider, bindPowerManagerProvider, bindForegroundActivityTrackerProvider, channelAutoDisconnectProvider, uiManagerProvider, (Provider) onlineStatusManagerImplProvider, bindPttErrorAnalyticsProvider, (Provider) voxImplProvider, trySpoofOutgoingMessageUseCaseProvider, bindPermissionsProvider, bindQualityOfServiceProvider, pinnedMessageFetchCoordinatorProvider, chatbotResponseReceivedUseCaseProvider, (Provider) onlineStateManagerImplProvider, getConnectedAccessoryDisplayNameUseCaseProvider, bindAppClosedAnalyticsProvider, bindsContactSelectorProvider, pttButtonsProvider, languageManagerProvider, openMicDetectorProvider, rtsDelayDiagnosticsUseCaseProvider);
      // Closes the MessageManager cycle. VoxImpl, AlerterImpl and OpenMicDetector already hold
      // messageManagerProvider, and MessageManagerImpl needs all three. A get() on
      // messageManagerProvider before this call throws IllegalStateException, and a second
      // setDelegate on the same DelegateFactory also throws. The DoubleCheck wrapper makes every
      // holder share one MessageManagerImpl.
      DelegateFactory.setDelegate(messageManagerProvider, DoubleCheck.provider((Provider) messageManagerImplProvider));
      // WaveFileImpl's factory is passed through a raw cast, and a new one is created for this
      // call only.
      this.alertPlayerAudioTrackImplProvider = AlertPlayerAudioTrackImpl_Factory.create(provideAppContextProvider, bindTimeProvider, (Provider) WaveFileImpl_Factory.create());
      // AlerterImpl captures messageManagerProvider after its delegate is set. It also captures
      // languageManagerProvider, which is still a placeholder.
      this.alerterImplProvider = AlerterImpl_Factory.create(provideAppContextProvider, loggerProvider, bindConfigProvider, bindTimeProvider, (Provider) messageToastImplProvider, phoneCallStateMonitorProvider, audioManagerProvider, bindPowerManagerProvider, (Provider) vibratorImplProvider, messageManagerProvider, (Provider) alertPlayerAudioTrackImplProvider, bindDisplayNamesProvider, uiManagerProvider, languageManagerProvider);
      // Closes the Alerter cycle. MessageManagerImpl, VoxImpl and OpenMicDetector were given
      // bindAlerterProvider before AlerterImpl's factory existed, and AlerterImpl itself takes
      // messageManagerProvider. Building MessageManagerImpl resolves the Alerter and the
      // ContactSelector, so nothing should be requested from these providers until the setDelegate
      // at the end of this method has run.
      DelegateFactory.setDelegate(bindAlerterProvider, DoubleCheck.provider((Provider) alerterImplProvider));
      this.defaultContactTrackerImplProvider = DefaultContactTrackerImpl_Factory.create(bindAccountsProvider, pttBusProvider, loggerProvider);
      // Scoped before ContactSelectorImpl captures it, so the selector and any other holder share
      // one DefaultContactTrackerImpl.
      this.defaultContactTrackerProvider = DoubleCheck.provider((Provider) defaultContactTrackerImplProvider);
      // Scoped for the same reason: ContactSelectorImpl and other holders must share one
      // selected-contact instance.
      this.selectedContactProvider = DoubleCheck.provider((Provider) SelectedContactImpl_Factory.create());
      this.pttContactOutgoingMessageRecentsSelectorUseCaseProvider = PttContactOutgoingMessageRecentsSelectorUseCase_Factory.create(recentsProvider);
      this.contactSelectorImplProvider = ContactSelectorImpl_Factory.create(loggerProvider, bindAlerterProvider, bindConfigProvider, defaultContactTrackerProvider, recentsProvider, pttBusProvider, (Provider) getActiveAccountUseCaseImplProvider, selectedContactProvider, bindDiagnosticsProvider, pttContactOutgoingMessageRecentsSelectorUseCaseProvider);
      // Closes the ContactSelector cycle. MessageManagerImpl, TrySpoofOutgoingMessageUseCase and
      // UseTrialAiAnalyticsUseCase were built over bindsContactSelectorProvider before
      // ContactSelectorImpl's factory existed, and ContactSelectorImpl reaches back to the
      // Alerter.
      DelegateFactory.setDelegate(bindsContactSelectorProvider, DoubleCheck.provider((Provider) contactSelectorImplProvider));
    }
  }
}
