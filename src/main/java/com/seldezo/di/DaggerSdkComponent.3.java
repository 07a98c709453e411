package com.seldezo.di;

import android.content.Context;
import com.seldezo.accounts.CustomTabsSeldezoWorkController;
import com.seldezo.accounts.CustomTabsSeldezoWorkControllerImpl;
import com.seldezo.ai.AiRepository;
import com.seldezo.ai.AiSetErrorUseCase;
import com.seldezo.analytics.TaskAnalytics;
import com.seldezo.analytics.TaskAnalyticsImpl;
import com.seldezo.audio.CodecFactory;
import com.seldezo.audio.SilencePlayerMediaPlayerImpl;
import com.seldezo.availabilityschedule.data.AvailabilityScheduleMapper;
import com.seldezo.availabilityschedule.data.AvailabilityScheduleRemoteDataSource;
import com.seldezo.availabilityschedule.data.AvailabilityScheduleRepository;
import com.seldezo.availabilityschedule.data.AvailabilityScheduleRepositoryImpl;
import com.seldezo.availabilityschedule.data.SilenceModeRepository;
import com.seldezo.availabilityschedule.data.SilenceModeRepositoryImpl;
import com.seldezo.availabilityschedule.domain.GetDefaultAccountAvailabilityScheduleUseCase;
import com.seldezo.availabilityschedule.domain.HandleCurrentAccountScheduleUsersUpdateUseCase;
import com.seldezo.availabilityschedule.domain.ProcessUsersScheduleUpdateCommandUseCase;
import com.seldezo.call.compatibility.DefaultVideoCallGate;
import com.seldezo.call.control.EnvelopeCallTransport;
import com.seldezo.call.envelope.CallEnvelopeHandler;
import com.seldezo.call.signaling.EnvelopeSignalingTransport;
import com.seldezo.client.core.AdhocsImpl;
import com.seldezo.client.core.CheckReconnectDelayDiagnosticUseCase;
import com.seldezo.client.core.CheckSignInDelayDiagnosticUseCase;
import com.seldezo.client.core.CommandRunnerImpl;
import com.seldezo.client.core.DebugUtils;
import com.seldezo.client.core.DisplayNamesImpl;
import com.seldezo.client.core.NetworkCreateTaskImpl;
import com.seldezo.client.core.NetworkGetSignOnCredentials;
import com.seldezo.client.core.NetworkUpdateTaskStatusImpl;
import com.seldezo.client.core.ProcessServerDiagnosticsTriggerUseCase;
import com.seldezo.client.core.SendSupernodeReplyUseCase;
import com.seldezo.client.core.SupernodesImpl;
import com.seldezo.client.core.dispatch.DispatchImpl;
import com.seldezo.client.core.dispatch.DispatchSetupUseCase;
import com.seldezo.client.core.emergencies.EmergencyImpl;
import com.seldezo.client.core.messages.MessageEnvironmentImpl;
import com.seldezo.client.core.messages.envelope.EnvelopeSender;
import com.seldezo.client.core.messages.envelope.EnvelopeTypeHandler;
import com.seldezo.client.core.messages.envelope.EnvelopeTypeRepository;
import com.seldezo.client.core.network.NetworkCoreEnvironmentImpl;
import com.seldezo.client.core.notifications.ContactInvitationNotificationManager;
import com.seldezo.client.core.session.SignInWorkFlowFactoryImpl;
import com.seldezo.client.core.supernode.NetworkSupernodeSubscribeFactoryImpl;
import com.seldezo.client.history.HistoryDisplayNameSupplierFactoryImpl;
import com.seldezo.client.history.HistoryDownloaderImpl;
import com.seldezo.client.history.HistoryImpl;
import com.seldezo.client.profiles.ChatbotPictureCacheImpl;
import com.seldezo.client.profiles.CrosslinkPictureCacheManagerImpl;
import com.seldezo.client.profiles.PictureCacheManagerDiskImpl;
import com.seldezo.client.profiles.ProfileCache;
import com.seldezo.config.Config;
import com.seldezo.config.ConfigEntryDecentralized;
import com.seldezo.config.ConfigImpl;
import com.seldezo.config.FirebaseConfigImpl;
import com.seldezo.config.StandbyFastReconnectEnabledUseCaseImpl;
import com.seldezo.config.VideoCallsConfigImpl;
import com.seldezo.contacts.Adhocs;
import com.seldezo.contacts.ContactIdUseCase;
import com.seldezo.contacts.ContactIdUseCaseImpl;
import com.seldezo.contacts.ContactListProvider;
import com.seldezo.contacts.ContactListProviderImpl;
import com.seldezo.contacts.ContactManagerImpl;
import com.seldezo.contacts.DisconnectAllChannelsExceptSelectedUseCase;
import com.seldezo.contacts.profiles.ProfileManager;
import com.seldezo.core.AirbridgeWrapper;
import com.seldezo.core.CommandRunner;
import com.seldezo.core.Customizations;
import com.seldezo.core.HeadsetDisconnectHandler;
import com.seldezo.core.HeadsetDisconnectHandlerImpl;
import com.seldezo.core.Logger;
import com.seldezo.core.LoggerImpl;
import com.seldezo.core.MdmConfigManager;
import com.seldezo.core.OnlineStateManagerImpl;
import com.seldezo.core.PathsProvider;
import com.seldezo.core.PathsProviderImpl;
import com.seldezo.core.PersistingLogger;
import com.seldezo.core.PersistingLoggerImpl;
import com.seldezo.core.PersistingStorage;
import com.seldezo.core.TimeImpl;
import com.seldezo.core.UiManagerImpl;
import com.seldezo.core.usb.ReadUsbDataImpl;
import com.seldezo.core.usb.UsbReceiver;
import com.seldezo.emergency.Emergency;
import com.seldezo.history.CreateTaskFromTextUseCase;
import com.seldezo.history.CreateTaskFromTextUseCaseImpl;
import com.seldezo.history.DownloadedAudioProcessor;
import com.seldezo.history.DownloadedImageProcessor;
import com.seldezo.history.HistoryDownloader;
import com.seldezo.history.TaskRepository;
import com.seldezo.history.UpdateTaskStatusUseCase;
import com.seldezo.history.UpdateTaskStatusUseCaseImpl;
import com.seldezo.iap.IapClient;
import com.seldezo.iap.IapClientImpl;
import com.seldezo.iap.IapSeldezoWorkClientImpl;
import com.seldezo.location.LocationManager;
import com.seldezo.messages.MessageManager;
import com.seldezo.messages.MessageNotificationManager;
import com.seldezo.network.FileDownloaderImpl;
import com.seldezo.network.HttpClientImpl;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.network.QualityOfService;
import com.seldezo.network.QualityOfServiceImpl;
import com.seldezo.notifications.DisconnectNotificationImpl;
import com.seldezo.notifications.NotificationStatusEnvironment;
import com.seldezo.notifications.PushNotifications;
import com.seldezo.pin.PinMessageHelperImpl;
import com.seldezo.pin.PinMessageProcessor;
import com.seldezo.pin.PinMessageProcessorImpl;
import com.seldezo.pin.PinnedMessageFetchCoordinator;
import com.seldezo.platform.AudioManagerImpl;
import com.seldezo.platform.AudioRouteAnalytics;
import com.seldezo.platform.EmergencyHelper;
import com.seldezo.platform.MdmConfigManagerImpl;
import com.seldezo.platform.ScoAnalyticsManager;
import com.seldezo.platform.ScoStarterUseCase;
import com.seldezo.platform.SendLocationHelperImpl;
import com.seldezo.platform.audio.CodecFactoryImpl;
import com.seldezo.platform.audio.VoxImpl;
import com.seldezo.platform.buttons.ISafeKeyIdentifier;
import com.seldezo.platform.buttons.SiyataSD7KeyIdentifier;
import com.seldezo.platform.buttons.SonimtechKeyIdentifier;
import com.seldezo.platform.buttons.TeloKeyIdentifier;
import com.seldezo.platform.history.HistoryRetentionIntegration;
import com.seldezo.platform.input.DuplicateBehavior;
import com.seldezo.platform.input.DuplicateBehaviorImpl;
import com.seldezo.platform.input.PttButtonContactFinderImpl;
import com.seldezo.profiles.CrosslinkPictureCacheManager;
import com.seldezo.profiles.PictureCacheManager;
import com.seldezo.pttbuttons.HardwareKeyIdentifier;
import com.seldezo.sdk.Seldezo;
import com.seldezo.silencemessages.GetAccountSilenceModeUseCase;
import com.seldezo.speech.Transcriber;
import com.seldezo.speech.TranscriberVoskImpl;
import com.seldezo.speech.VoskAliasProber;
import com.seldezo.speech.VoskLexicon;
import com.seldezo.sso.SsoAuthHandlerImpl;
import com.seldezo.sso.SsoCustomTabsController;
import com.seldezo.sso.SsoCustomTabsControllerImpl;
import com.seldezo.sso.msal.MsalAuthManager;
import com.seldezo.sso.msal.MsalTokenExchangeService;
import com.seldezo.sso.msal.SignInWithMsalAccountUseCase;
import com.seldezo.tts.TtsImpl;
import com.seldezo.ui.CanManuallyConnectToChannelUseCase;
import com.seldezo.ui.CanManuallyDisconnectFromChannelUseCase;
import com.seldezo.ui.ChannelConnectionTogglerImpl;
import com.seldezo.ui.HandleKnobContactActionUseCaseImpl;
import com.seldezo.ui.LanguageManagerImpl;
import com.seldezo.ui.accessibility.AccessibilityManager;
import com.seldezo.ui.accessibility.AccessibilityManagerImpl;
import com.seldezo.ui.camera.utils.CameraUtils;
import com.seldezo.ui.camera.utils.ImagePasser;
import com.seldezo.ui.chatbotOnboarding.ChatbotOnboardingRepository;
import com.seldezo.ui.chatbotOnboarding.domain.ChatbotOnboardingAnalytics;
import com.seldezo.ui.chatbotOnboarding.domain.DisableAutobusyUseCaseImpl;
import com.seldezo.ui.chatbotOnboarding.domain.ShouldShowChatbotOnboardingUseCase;
import com.seldezo.ui.chatbotOnboarding.domain.TrySpoofOutgoingMessageUseCase;
import com.seldezo.ui.chatbotOnboarding.domain.UseTrialAiAnalyticsUseCase;
import com.seldezo.ui.favorites.Favorites;
import com.seldezo.ui.favorites.FavoritesImpl;
import com.seldezo.ui.introflow.UserCategorizationManager;
import com.seldezo.ui.introflow.UserCategorizationManagerImpl;
import com.seldezo.ui.introflow.domain.GetActiveAccountIntroFlowUseCaseImpl;
import com.seldezo.ui.introflow.domain.ShouldRequestBatteryOptimizationsExceptionUseCase;
import com.seldezo.ui.introflow.domain.ShouldShowConsoleDesktopAsoOnboardingFlowUseCase;
import com.seldezo.ui.introflow.domain.ShouldShowPermissionsPrimingUseCase;
import com.seldezo.ui.introflow.model.IntroFlowRepository;
import com.seldezo.ui.linkinvitecoworkers.data.LinkInviteRepositoryImpl;
import com.seldezo.ui.linkinvitecoworkers.domain.InviteLinkUseCase;
import com.seldezo.ui.linkinvitecoworkers.domain.ShouldShowLinkInviteOnboardingFlowUseCase;
import com.seldezo.ui.media.MediaSendingTrackerImpl;
import com.seldezo.ui.notifications.MessageNotificationHelper;
import com.seldezo.ui.notifications.MessageNotificationManagerImpl;
import com.seldezo.ui.profile.NetworkProfileUpdateFactoryImpl;
import com.seldezo.ui.profile.NetworkProfileUpdaterImpl;
import com.seldezo.usb.ReadUsbData;
import com.seldezo.util.FileFolder;
import com.seldezo.util.FileFolderStorage;
import com.seldezo.util.Time;
import com.seldezo.util.UiThemeState;
import com.seldezo.zac.ExternalConfigSetup;
import dagger.internal.Provider;

import java.util.Optional;
import java.util.Set;

/**
 * Outer holder for SdkComponentImpl. The class is final, so changing the wiring means editing this
 * class, not subclassing it.
 */
public final class DaggerSdkComponent {

  /**
   * Static nested class, so it keeps no hidden reference to a DaggerSdkComponent instance. Each
   * dependency the SdkComponent interface can reach is held as a Provider field, and every field
   * must be assigned before its get() is called.
   */
  public static final class SdkComponentImpl implements SdkComponent {
    /**
     * Final and always the same object as this. Code handed this field gets this very component,
     * with its own provider fields, not a second instance. Keep it final so that stays true.
     */
    private final SdkComponentImpl sdkComponentImpl = this;

    /**
     * Every provider field here is non-final and package-private. Each holds null until something
     * in this package assigns it, and calling get() on an unassigned field throws
     * NullPointerException. Assign a field before anything that reads it can run. Whether get()
     * returns one shared object or a new one each call depends on the Provider assigned, not on
     * the field's declared type.
     */
    Provider<DownloadedImageProcessor> downloadedImageProcessorProvider;

    Provider<SilencePlayerMediaPlayerImpl> silencePlayerMediaPlayerImplProvider;

    Provider<HistoryRetentionIntegration> historyRetentionIntegrationProvider;

    Provider<DispatchSetupUseCase> dispatchSetupUseCaseProvider;

    Provider<NotificationStatusEnvironment> notificationStatusEnvironmentProvider;

    /**
     * Paired with qualityOfServiceProvider below, which is typed to the QualityOfService
     * interface. The two are distinct fields. Consumers asking for the interface read only the
     * interface field, and assigning the Impl field does not fill it.
     */
    Provider<QualityOfServiceImpl> qualityOfServiceImplProvider;

    Provider<LocationManager> locationManagerProvider;

    Provider<MediaSendingTrackerImpl> mediaSendingTrackerImplProvider;

    Provider<DownloadedAudioProcessor> downloadedAudioProcessorProvider;

    Provider<ScoStarterUseCase> scoStarterUseCaseProvider;

    Provider<AiRepository> aiRepositoryProvider;

    Provider<ISafeKeyIdentifier> iSafeKeyIdentifierProvider;

    /**
     * Holds a provider of SdkSubcomponentFactory, so this component hands out a factory rather
     * than a finished subcomponent. Each call on the factory is the point where a subcomponent
     * gets made.
     */
    Provider<SdkSubcomponentFactory> sdkSubcomponentFactoryProvider;

    /**
     * Interface-typed counterpart of qualityOfServiceImplProvider. The same Impl-plus-interface
     * pairing recurs throughout this class: EmergencyImpl and Emergency, TaskAnalyticsImpl and
     * TaskAnalytics, MessageNotificationManagerImpl and MessageNotificationManager, among others.
     * Each pair is two fields that must each be assigned.
     */
    Provider<QualityOfService> qualityOfServiceProvider;

    Provider<SendLocationHelperImpl> sendLocationHelperImplProvider;

    Provider<NetworkCreateTaskImpl> networkCreateTaskImplProvider;

    Provider<HistoryDownloaderImpl> historyDownloaderImplProvider;

    Provider<ScoAnalyticsManager> scoAnalyticsManagerProvider;

    Provider<AiSetErrorUseCase> aiSetErrorUseCaseProvider;

    /**
     * This is the first of twelve fields typed Provider<HardwareKeyIdentifier>: this one, then 2
     * through 12. The compiler cannot tell them apart by type, only by name. Swapping two of them,
     * or folding them into one, still compiles but hands a consumer a different identifier.
     */
    Provider<HardwareKeyIdentifier> hardwareKeyIdentifierProvider;

    Provider<Seldezo> seldezoProvider;

    Provider<Customizations> customizationsProvider;

    Provider<EmergencyHelper> emergencyHelperProvider;

    Provider<TaskRepository> taskRepositoryProvider;

    Provider<HistoryDownloader> historyDownloaderProvider;

    Provider<AudioRouteAnalytics> audioRouteAnalyticsProvider;

    Provider<DisconnectAllChannelsExceptSelectedUseCase> disconnectAllChannelsExceptSelectedUseCaseProvider;

    /**
     * Same declared type as hardwareKeyIdentifierProvider. The numeric suffix is the only thing
     * separating the two fields. Assigning one leaves the other null.
     */
    Provider<HardwareKeyIdentifier> hardwareKeyIdentifierProvider2;

    Provider<AccessibilityManagerImpl> accessibilityManagerImplProvider;

    /**
     * The first of two Provider<Context> fields; contextProvider2 is the second. Both have the
     * same type, so keep each consumer on the one it was given.
     */
    Provider<Context> contextProvider;

    Provider<NetworkCoreEnvironment> networkCoreEnvironmentProvider;

    /**
     * Concrete EmergencyImpl provider. The Emergency interface is held separately in
     * emergencyProvider.
     */
    Provider<EmergencyImpl> emergencyImplProvider;

    Provider<TaskAnalyticsImpl> taskAnalyticsImplProvider;

    /**
     * Interface-typed field. MessageNotificationManagerImpl sits in
     * messageNotificationManagerImplProvider, and filling one leaves the other as it was.
     */
    Provider<MessageNotificationManager> messageNotificationManagerProvider;

    Provider<AudioManagerImpl> audioManagerImplProvider;

    Provider<HandleCurrentAccountScheduleUsersUpdateUseCase> handleCurrentAccountScheduleUsersUpdateUseCaseProvider;

    Provider<HardwareKeyIdentifier> hardwareKeyIdentifierProvider3;

    Provider<AccessibilityManager> accessibilityManagerProvider;

    /**
     * Same type as contextProvider and a separate field. Assigning one does not assign the other.
     */
    Provider<Context> contextProvider2;

    Provider<FirebaseConfigImpl> firebaseConfigImplProvider;

    Provider<Emergency> emergencyProvider;

    Provider<TaskAnalytics> taskAnalyticsProvider;

    Provider<NetworkUpdateTaskStatusImpl> networkUpdateTaskStatusImplProvider;

    Provider<ProfileCache> profileCacheProvider;

    Provider<ProcessUsersScheduleUpdateCommandUseCase> processUsersScheduleUpdateCommandUseCaseProvider;

    Provider<HardwareKeyIdentifier> hardwareKeyIdentifierProvider4;

    Provider<AirbridgeWrapper> airbridgeWrapperProvider;

    /**
     * Typed to UiThemeState entries. It is a different parameterisation from the two Integer
     * config-entry fields, so the compiler rejects putting one where the other belongs.
     */
    Provider<ConfigEntryDecentralized<UiThemeState>> uiThemeConfigEntryProvider;

    Provider<ContactIdUseCaseImpl> contactIdUseCaseImplProvider;

    Provider<SignInWorkFlowFactoryImpl> signInWorkFlowFactoryImplProvider;

    Provider<CreateTaskFromTextUseCaseImpl> createTaskFromTextUseCaseImplProvider;

    Provider<UpdateTaskStatusUseCaseImpl> updateTaskStatusUseCaseImplProvider;

    Provider<ProfileManager> profileManagerProvider;

    Provider<SendSupernodeReplyUseCase> sendSupernodeReplyUseCaseProvider;

    Provider<CanManuallyDisconnectFromChannelUseCase> canManuallyDisconnectFromChannelUseCaseProvider;

    Provider<ReadUsbData> readUsbDataProvider;

    /**
     * The first of two Provider<ConfigEntryDecentralized<Integer>> fields. After type erasure both
     * are ConfigEntryDecentralized at run time, so no cast or check can tell one entry from the
     * other. Only the field name does.
     */
    Provider<ConfigEntryDecentralized<Integer>> integerConfigEntryProvider;

    Provider<ContactIdUseCase> contactIdUseCaseProvider;

    Provider<ShouldShowLinkInviteOnboardingFlowUseCase> shouldShowLinkInviteOnboardingFlowUseCaseProvider;

    Provider<CreateTaskFromTextUseCase> createTaskFromTextUseCaseProvider;

    Provider<UpdateTaskStatusUseCase> updateTaskStatusUseCaseProvider;

    Provider<PictureCacheManagerDiskImpl> pictureCacheManagerDiskImplProvider;

    Provider<ProcessServerDiagnosticsTriggerUseCase> processServerDiagnosticsTriggerUseCaseProvider;

    Provider<CanManuallyConnectToChannelUseCase> canManuallyConnectToChannelUseCaseProvider;

    Provider<UsbReceiver> usbReceiverProvider;

    /**
     * Same full generic type as integerConfigEntryProvider. Swapping the two still compiles and
     * yields the wrong config entry.
     */
    Provider<ConfigEntryDecentralized<Integer>> integerConfigEntryProvider2;

    Provider<FavoritesImpl> favoritesImplProvider;

    Provider<ShouldShowConsoleDesktopAsoOnboardingFlowUseCase> shouldShowConsoleDesktopAsoOnboardingFlowUseCaseProvider;

    Provider<MessageEnvironmentImpl> messageEnvironmentImplProvider;

    Provider<MessageNotificationHelper> messageNotificationHelperProvider;

    Provider<PictureCacheManager> pictureCacheManagerProvider;

    Provider<CheckReconnectDelayDiagnosticUseCase> checkReconnectDelayDiagnosticUseCaseProvider;

    Provider<ChannelConnectionTogglerImpl> channelConnectionTogglerImplProvider;

    Provider<HeadsetDisconnectHandlerImpl> headsetDisconnectHandlerImplProvider;

    Provider<PathsProviderImpl> pathsProviderImplProvider;

    Provider<Favorites> favoritesProvider;

    Provider<ShouldRequestBatteryOptimizationsExceptionUseCase> shouldRequestBatteryOptimizationsExceptionUseCaseProvider;

    Provider<ContactInvitationNotificationManager> contactInvitationNotificationManagerProvider;

    Provider<MessageNotificationManagerImpl> messageNotificationManagerImplProvider;

    /**
     * Same type as pictureCacheManagerProvider. PictureCacheManagerDiskImpl has its own field as
     * well, so the picture cache types span three fields in all.
     */
    Provider<PictureCacheManager> pictureCacheManagerProvider2;

    Provider<CheckSignInDelayDiagnosticUseCase> checkSignInDelayDiagnosticUseCaseProvider;

    Provider<HandleKnobContactActionUseCaseImpl> handleKnobContactActionUseCaseImplProvider;

    Provider<HeadsetDisconnectHandler> headsetDisconnectHandlerProvider;

    Provider<PathsProvider> pathsProviderProvider;

    Provider<UserCategorizationManagerImpl> userCategorizationManagerImplProvider;

    Provider<ShouldShowPermissionsPrimingUseCase> shouldShowPermissionsPrimingUseCaseProvider;

    Provider<ContactManagerImpl> contactManagerImplProvider;

    Provider<DispatchImpl> dispatchImplProvider;

    Provider<ChatbotPictureCacheImpl> chatbotPictureCacheImplProvider;

    Provider<MsalTokenExchangeService> msalTokenExchangeServiceProvider;

    Provider<NetworkGetSignOnCredentials> networkGetSignOnCredentialsProvider;

    Provider<ReadUsbDataImpl> readUsbDataImplProvider;

    Provider<FileFolderStorage> fileFolderStorageProvider;

    Provider<UserCategorizationManager> userCategorizationManagerProvider;

    Provider<IntroFlowRepository> introFlowRepositoryProvider;

    Provider<CodecFactoryImpl> codecFactoryImplProvider;

    Provider<PushNotifications> pushNotificationsProvider;

    Provider<CrosslinkPictureCacheManagerImpl> crosslinkPictureCacheManagerImplProvider;

    Provider<MsalAuthManager> msalAuthManagerProvider;

    Provider<SiyataSD7KeyIdentifier> siyataSD7KeyIdentifierProvider;

    Provider<MdmConfigManagerImpl> mdmConfigManagerImplProvider;

    Provider<FileFolder> fileFolderProvider;

    Provider<HttpClientImpl> httpClientImplProvider;

    Provider<GetActiveAccountIntroFlowUseCaseImpl> getActiveAccountIntroFlowUseCaseImplProvider;

    Provider<CodecFactory> codecFactoryProvider;

    Provider<PinMessageHelperImpl> pinMessageHelperImplProvider;

    Provider<CrosslinkPictureCacheManager> crosslinkPictureCacheManagerProvider;

    Provider<SsoAuthHandlerImpl> ssoAuthHandlerImplProvider;

    Provider<HardwareKeyIdentifier> hardwareKeyIdentifierProvider5;

    Provider<MdmConfigManager> mdmConfigManagerProvider;

    Provider<PersistingLoggerImpl> persistingLoggerImplProvider;

    Provider<AvailabilityScheduleRemoteDataSource> availabilityScheduleRemoteDataSourceProvider;

    Provider<ShouldShowChatbotOnboardingUseCase> shouldShowChatbotOnboardingUseCaseProvider;

    Provider<EnvelopeSender> envelopeSenderProvider;

    Provider<NetworkCoreEnvironmentImpl> networkCoreEnvironmentImplProvider;

    Provider<SsoCustomTabsControllerImpl> ssoCustomTabsControllerImplProvider;

    Provider<SignInWithMsalAccountUseCase> signInWithMsalAccountUseCaseProvider;

    Provider<HardwareKeyIdentifier> hardwareKeyIdentifierProvider6;

    Provider<DebugUtils> debugUtilsProvider;

    Provider<PersistingLogger> persistingLoggerProvider;

    Provider<AvailabilityScheduleMapper> availabilityScheduleMapperProvider;

    Provider<DisableAutobusyUseCaseImpl> disableAutobusyUseCaseImplProvider;

    Provider<EnvelopeCallTransport> envelopeCallTransportProvider;

    Provider<TtsImpl> ttsImplProvider;

    Provider<SsoCustomTabsController> ssoCustomTabsControllerProvider;

    Provider<StandbyFastReconnectEnabledUseCaseImpl> standbyFastReconnectEnabledUseCaseImplProvider;

    Provider<SonimtechKeyIdentifier> sonimtechKeyIdentifierProvider;

    Provider<DuplicateBehaviorImpl> duplicateBehaviorImplProvider;

    Provider<LoggerImpl> loggerImplProvider;

    Provider<AvailabilityScheduleRepositoryImpl> availabilityScheduleRepositoryImplProvider;

    Provider<OnlineStateManagerImpl> onlineStateManagerImplProvider;

    Provider<EnvelopeSignalingTransport> envelopeSignalingTransportProvider;

    Provider<VoxImpl> voxImplProvider;

    Provider<CustomTabsSeldezoWorkControllerImpl> customTabsSeldezoWorkControllerImplProvider;

    Provider<HistoryDisplayNameSupplierFactoryImpl> historyDisplayNameSupplierFactoryImplProvider;

    Provider<HardwareKeyIdentifier> hardwareKeyIdentifierProvider7;

    Provider<DuplicateBehavior> duplicateBehaviorProvider;

    Provider<Logger> loggerProvider;

    Provider<AvailabilityScheduleRepository> availabilityScheduleRepositoryProvider;

    Provider<AdhocsImpl> adhocsImplProvider;

    Provider<VideoCallsConfigImpl> videoCallsConfigImplProvider;

    Provider<ChatbotOnboardingAnalytics> chatbotOnboardingAnalyticsProvider;

    Provider<CustomTabsSeldezoWorkController> customTabsSeldezoWorkControllerProvider;

    Provider<HistoryImpl> historyImplProvider;

    Provider<HardwareKeyIdentifier> hardwareKeyIdentifierProvider8;

    Provider<PttButtonContactFinderImpl> pttButtonContactFinderImplProvider;

    /**
     * get() yields an Optional rather than an ExternalConfigSetup. With Dagger, an absent optional
     * binding comes back as an empty Optional, not null. Readers must call isPresent() or an
     * equivalent before using the setup.
     */
    Provider<Optional<ExternalConfigSetup>> externalConfigSetupProvider;

    Provider<GetDefaultAccountAvailabilityScheduleUseCase> getDefaultAccountAvailabilityScheduleUseCaseProvider;

    Provider<Adhocs> adhocsProvider;

    Provider<DefaultVideoCallGate> defaultVideoCallGateProvider;

    Provider<TrySpoofOutgoingMessageUseCase> trySpoofOutgoingMessageUseCaseProvider;

    Provider<CameraUtils> cameraUtilsProvider;

    Provider<LinkInviteRepositoryImpl> linkInviteRepositoryImplProvider;

    Provider<HardwareKeyIdentifier> hardwareKeyIdentifierProvider9;

    Provider<FileDownloaderImpl> fileDownloaderImplProvider;

    Provider<ConfigImpl> configImplProvider;

    Provider<SilenceModeRepositoryImpl> silenceModeRepositoryImplProvider;

    Provider<ContactListProvider> contactListProviderProvider;

    Provider<CallEnvelopeHandler> callEnvelopeHandlerProvider;

    Provider<PinMessageProcessorImpl> pinMessageProcessorImplProvider;

    Provider<ImagePasser> imagePasserProvider;

    Provider<InviteLinkUseCase> inviteLinkUseCaseProvider;

    Provider<HardwareKeyIdentifier> hardwareKeyIdentifierProvider10;

    Provider<TranscriberVoskImpl> transcriberVoskImplProvider;

    Provider<Config> configProvider;

    Provider<SilenceModeRepository> silenceModeRepositoryProvider;

    Provider<NetworkProfileUpdateFactoryImpl> networkProfileUpdateFactoryImplProvider;

    /**
     * get() yields a Set, so one handler equal to another by equals() appears once. A Set promises
     * no iteration order, so code walking these handlers must not rely on which runs first.
     */
    Provider<Set<EnvelopeTypeHandler>> envelopeTypeHandlerSetProvider;

    Provider<PinMessageProcessor> pinMessageProcessorProvider;

    Provider<UiManagerImpl> uiManagerImplProvider;

    Provider<DisconnectNotificationImpl> disconnectNotificationImplProvider;

    /**
     * TeloKeyIdentifier has its own concrete-typed field, separate from the twelve
     * HardwareKeyIdentifier ones. The same holds for SiyataSD7KeyIdentifier,
     * SonimtechKeyIdentifier and ISafeKeyIdentifier. Filling a concrete field does not fill any
     * HardwareKeyIdentifier field.
     */
    Provider<TeloKeyIdentifier> teloKeyIdentifierProvider;

    Provider<Transcriber> transcriberProvider;

    Provider<TimeImpl> timeImplProvider;

    Provider<CommandRunnerImpl> commandRunnerImplProvider;

    Provider<NetworkProfileUpdaterImpl> networkProfileUpdaterImplProvider;

    /**
     * Same type as envelopeTypeHandlerSetProvider, Provider<Set<EnvelopeTypeHandler>>. The two are
     * separate fields and may hold different sets. Pick the one whose name matches the consumer;
     * the type check cannot catch a mix-up.
     */
    Provider<Set<EnvelopeTypeHandler>> envelopeTypeHandlerSetProvider2;

    Provider<PinnedMessageFetchCoordinator> pinnedMessageFetchCoordinatorProvider;

    Provider<LanguageManagerImpl> languageManagerImplProvider;

    Provider<IapClientImpl> iapClientImplProvider;

    Provider<HardwareKeyIdentifier> hardwareKeyIdentifierProvider11;

    Provider<VoskAliasProber> voskAliasProberProvider;

    Provider<Time> timeProvider;

    Provider<CommandRunner> commandRunnerProvider;

    Provider<NetworkSupernodeSubscribeFactoryImpl> networkSupernodeSubscribeFactoryImplProvider;

    Provider<EnvelopeTypeRepository> envelopeTypeRepositoryProvider;

    Provider<ChatbotOnboardingRepository> chatbotOnboardingRepositoryProvider;

    Provider<DisplayNamesImpl> displayNamesImplProvider;

    Provider<IapClient> iapClientProvider;

    Provider<HardwareKeyIdentifier> hardwareKeyIdentifierProvider12;

    Provider<VoskLexicon> voskLexiconProvider;

    Provider<PersistingStorage> persistingStorageProvider;

    Provider<MessageManager> messageManagerProvider;

    Provider<GetAccountSilenceModeUseCase> getAccountSilenceModeUseCaseProvider;

    Provider<SupernodesImpl> supernodesImplProvider;

    Provider<UseTrialAiAnalyticsUseCase> useTrialAiAnalyticsUseCaseProvider;

    Provider<ContactListProviderImpl> contactListProviderImplProvider;

    Provider<IapSeldezoWorkClientImpl> iapSeldezoWorkClientImplProvider;
  }
}
