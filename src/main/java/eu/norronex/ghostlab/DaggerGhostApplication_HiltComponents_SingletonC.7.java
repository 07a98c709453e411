package eu.norronex.ghostlab;
import android.hardware.usb.UsbManager;
import com.seldezo.accounts.SendActiveAccountStatusUpdateUseCaseImpl;
import com.seldezo.analytics.AnalyticsController;
import com.seldezo.analytics.PinnedMessagesAnalytics;
import com.seldezo.analytics.PinnedMessagesAnalyticsImpl;
import com.seldezo.analytics.PttErrorAnalytics;
import com.seldezo.analytics.PttErrorAnalyticsImpl;
import com.seldezo.analytics.QuickJoinAnalytics;
import com.seldezo.analytics.QuickJoinAnalyticsImpl;
import com.seldezo.analytics.SubscriptionManagementAnalytics;
import com.seldezo.analytics.TaskAnalytics;
import com.seldezo.analytics.TaskAnalyticsImpl;
import com.seldezo.analytics.TrialEngagementPushNotificationAnalytics;
import com.seldezo.analytics.UserCategorizationAnalytics;
import com.seldezo.analytics.UserCategorizationAnalyticsImpl;
import com.seldezo.appconnectivity.QosAnalytics;
import com.seldezo.audio.AudioManager;
import com.seldezo.audio.SilencePlayerAudioTrackImpl;
import com.seldezo.availabilityschedule.data.SilenceModeRepository;
import com.seldezo.availabilityschedule.data.SilenceModeRepositoryImpl;
import com.seldezo.availabilityschedule.domain.ToggleSilencedMessagesModeUseCase;
import com.seldezo.call.analytics.PrefsCallRecordSink;
import com.seldezo.call.media.MediaBackend;
import com.seldezo.client.core.OutgoingMessageInterruptionParser;
import com.seldezo.client.core.ProcessServerDiagnosticsTriggerUseCase;
import com.seldezo.client.core.RtsDelayDiagnosticsUseCase;
import com.seldezo.client.core.SelectedContactImpl;
import com.seldezo.client.core.SignInManagerImpl;
import com.seldezo.client.core.SupernodesImpl;
import com.seldezo.client.core.messages.TranscriptionParserImpl;
import com.seldezo.client.core.session.SignInWorkFlowFactoryImpl;
import com.seldezo.client.profiles.PictureCacheManagerDiskImpl;
import com.seldezo.client.profiles.ProfileCache;
import com.seldezo.client.recents.RecentsImpl;
import com.seldezo.config.Config;
import com.seldezo.config.ConfigEntryDecentralized;
import com.seldezo.consumer.ConsumerUpsellManager;
import com.seldezo.contacts.SelectedContact;
import com.seldezo.contacts.UpsellTagManager;
import com.seldezo.contacts.UpsellTagManagerImpl;
import com.seldezo.contacts.profiles.PersistingProfileCache;
import com.seldezo.contacts.profiles.ProfileCacheDisk;
import com.seldezo.contacts.profiles.ProfileManager;
import com.seldezo.core.Alerter;
import com.seldezo.core.OnlineStatusManagerImpl;
import com.seldezo.core.PathsProvider;
import com.seldezo.core.PathsProviderImpl;
import com.seldezo.core.Permissions;
import com.seldezo.core.PermissionsImpl;
import com.seldezo.core.PersistingLogger;
import com.seldezo.core.PersistingLoggerImpl;
import com.seldezo.core.PersistingStorage;
import com.seldezo.core.PersistingStorageImpl;
import com.seldezo.core.PowerManager;
import com.seldezo.core.PowerManagerImpl;
import com.seldezo.core.SdkHelper;
import com.seldezo.core.SignInManager;
import com.seldezo.core.TimeImpl;
import com.seldezo.core.ToggleTranslationsUseCaseImpl;
import com.seldezo.core.UiManager;
import com.seldezo.core.UiManagerImpl;
import com.seldezo.core.bluetooth.BluetoothSppClient;
import com.seldezo.core.shareddevices.Shifts;
import com.seldezo.core.twofa.TwoFactorPlugIn;
import com.seldezo.core.usb.ReadUsbDataImpl;
import com.seldezo.core.usb.UsbCdcDeviceListManager;
import com.seldezo.core.usb.UsbDataSource;
import com.seldezo.core.usb.UsbDataSourceImpl;
import com.seldezo.core.usb.UsbReceiver;
import com.seldezo.history.History;
import com.seldezo.history.RequestOfflineChannelMessageMetadataUseCaseImpl;
import com.seldezo.history.TaskRepository;
import com.seldezo.history.TaskRepositoryImpl;
import com.seldezo.history.UpdateTaskStatusUseCase;
import com.seldezo.history.UpdateTaskStatusUseCaseImpl;
import com.seldezo.lifecycle.SeldezoForegroundService;
import com.seldezo.messages.MessageImageLoader;
import com.seldezo.messages.TranscriptionParser;
import com.seldezo.network.NetworkDialogueCore;
import com.seldezo.network.ProtocolParserImpl;
import com.seldezo.network.QualityOfService;
import com.seldezo.network.QualityOfServiceImpl;
import com.seldezo.network.Server;
import com.seldezo.network.ServerImpl;
import com.seldezo.network.Supernodes;
import com.seldezo.notifications.PushNotificationProcessor;
import com.seldezo.notifications.PushNotifications;
import com.seldezo.phonecallstate.PhoneCallStateMonitor;
import com.seldezo.phonecallstate.PhoneCallStateMonitorImpl;
import com.seldezo.pin.PinMessageProcessor;
import com.seldezo.pin.PinMessageProcessorImpl;
import com.seldezo.pin.PinnedMessageFetchCoordinator;
import com.seldezo.platform.PowerStateManager;
import com.seldezo.platform.PowerStateManagerImpl;
import com.seldezo.platform.ScoAnalyticsManager;
import com.seldezo.platform.SendLocationHelperImpl;
import com.seldezo.platform.SocketTcpImpl;
import com.seldezo.platform.TcpSocketDiaper;
import com.seldezo.platform.analytics.SnowplowTracker;
import com.seldezo.platform.audio.OpenMicDetector;
import com.seldezo.platform.buttons.RuggearKeyIdentifier;
import com.seldezo.platform.buttons.SeuicKeyIdentifier;
import com.seldezo.platform.buttons.SiyataSD7KeyIdentifier;
import com.seldezo.platform.buttons.SonimtechKeyIdentifier;
import com.seldezo.platform.buttons.SpectralinkKeyIdentifier;
import com.seldezo.platform.buttons.TeloKeyIdentifier;
import com.seldezo.platform.buttons.UnidenKeyIdentifier;
import com.seldezo.platform.input.PttBackstack;
import com.seldezo.platform.input.PttBackstackImpl;
import com.seldezo.platform.input.PttBehavior;
import com.seldezo.platform.plugins.PlugInRegistryImpl;
import com.seldezo.plugins.PlugInHelper;
import com.seldezo.plugins.PlugInNotificationManager;
import com.seldezo.plugins.PlugInNotificationManagerImpl;
import com.seldezo.profiles.AccountVerifier;
import com.seldezo.profiles.PictureCacheManager;
import com.seldezo.pttbus.PttBus;
import com.seldezo.pttbuttons.HardwareKeyIdentifier;
import com.seldezo.pttbuttons.PttButtonAddRemoveAnalytics;
import com.seldezo.pttbuttons.PttButtonAddRemoveAnalyticsImpl;
import com.seldezo.pttbuttons.PttButtonAutoAddRemove;
import com.seldezo.pttbuttons.PttButtonAutoAddRemoveImpl;
import com.seldezo.pttbuttons.PttButtons;
import com.seldezo.pttbuttons.PttButtonsImpl;
import com.seldezo.pttbuttons.PttKeyProcessorImpl;
import com.seldezo.recents.Recents;
import com.seldezo.speech.Transcriber;
import com.seldezo.speech.TranscriberVoskImpl;
import com.seldezo.sso.SsoCustomTabsController;
import com.seldezo.sso.SsoCustomTabsControllerImpl;
import com.seldezo.sso.msal.SignInWithMsalAccountUseCase;
import com.seldezo.tts.TtsImpl;
import com.seldezo.ui.AppIntentManager;
import com.seldezo.ui.InactivityTimer;
import com.seldezo.ui.PendingPushNotificationNavigationManagerImpl;
import com.seldezo.ui.ProfileImageHelperImpl;
import com.seldezo.ui.RecentsTimerImpl;
import com.seldezo.ui.SocialImpl;
import com.seldezo.ui.SvcWrapperImpl;
import com.seldezo.ui.SeldezoStarter;
import com.seldezo.ui.chatbotOnboarding.domain.TrySpoofOutgoingMessageUseCase;
import com.seldezo.ui.iap.SubscriptionManagementAnalyticsImpl;
import com.seldezo.ui.iap.notificiation.TrialEngagementPushNotificationAnalyticImpl;
import com.seldezo.ui.notifications.PrimaryNotificationHelper;
import com.seldezo.ui.notifications.PushNotificationProcessorImpl;
import com.seldezo.ui.notifications.usecase.SignedOutNotificationUseCase;
import com.seldezo.ui.overlay.OverlayManager;
import com.seldezo.ui.overlay.OverlayManagerImpl;
import com.seldezo.ui.overlay.Overlays;
import com.seldezo.ui.overlay.OverlaysImpl;
import com.seldezo.ui.profileupdate.ProfileUpdatePlugIn;
import com.seldezo.ui.pttbus.PttBusImpl;
import com.seldezo.ui.settings.SettingsSetupUseCase;
import com.seldezo.ui.settings.notifications.SettingsNotificationsFileLoader;
import com.seldezo.ui.settings.notifications.SettingsNotificationsFileLoaderImpl;
import com.seldezo.ui.shareddevices.ShiftsImpl;
import com.seldezo.ui.shareddevicesplugin.SharedDevicesPlugIn;
import com.seldezo.ui.signin.usecase.SendLocalNotificationToSignInUseCase;
import com.seldezo.usb.ReadUsbData;
import com.seldezo.util.Runner;
import com.seldezo.util.Time;
import com.seldezo.util.UiRunnerImpl;
import com.seldezo.util.UiThemeState;
import dagger.internal.Provider;

/**
 * Holds the application-wide singleton component. The class is final and its only member is a
 * private nested class, so the provider fields below are reachable only from code inside this
 * file.
 */
public final class DaggerGhostApplication_HiltComponents_SingletonC {
  /**
   * Every field here is a dagger.internal.Provider, not a javax.inject or jakarta.inject Provider,
   * so changing that import changes the declared type of every field at once. The fields have no
   * initializer and are not final, so each one is null until something assigns it. Calling get()
   * on an unassigned field throws NullPointerException.
   */
  private static final class SingletonCImpl extends GhostApplication_HiltComponents.SingletonC {

    /**
     * This field and the two after it are each keyed only by the type argument of
     * ConfigEntryDecentralized. Font boost and fixed orientation share the type
     * ConfigEntryDecentralized<Integer>, so the compiler cannot catch a swap between them. Only
     * the field name tells them apart.
     */
    Provider<ConfigEntryDecentralized<UiThemeState>> provideConfigEntryLightThemeProvider;

    /**
     * Same declared type as provideConfigEntryFixedOrientationProvider below. Assigning one in
     * place of the other still compiles.
     */
    Provider<ConfigEntryDecentralized<Integer>> provideConfigEntryFontBoostProvider;

    Provider<ConfigEntryDecentralized<Integer>> provideConfigEntryFixedOrientationProvider;

    Provider<Config> provideConfigProvider;

    Provider<SdkHelper> provideSdkHelperProvider;

    Provider<TimeImpl> timeImplProvider;

    Provider<PlugInRegistryImpl> plugInRegistryImplProvider;

    Provider<Time> timeProvider;

    /**
     * The name says "core", but the declared type is the Server interface. serverImplProvider
     * below is typed with the concrete ServerImpl, so the two fields do not share a declared type.
     */
    Provider<Server> serverCoreProvider;

    Provider<ServerImpl> serverImplProvider;

    Provider<RecentsTimerImpl> recentsTimerImplProvider;

    Provider<SvcWrapperImpl> svcWrapperImplProvider;

    Provider<InactivityTimer> provideInactivityTimerProvider;

    Provider<SelectedContactImpl> selectedContactImplProvider;

    Provider<SelectedContact> selectedContactProvider;

    Provider<PictureCacheManagerDiskImpl> pictureCacheManagerDiskImplProvider;

    /**
     * The field is named for small profile pictures, but its type is the general
     * PictureCacheManager interface. Any PictureCacheManager can be assigned here, not only
     * pictureCacheManagerDiskImplProvider's type.
     */
    Provider<PictureCacheManager> smallProfilePictureManagerProvider;

    Provider<SocialImpl> socialImplProvider;

    Provider<RecentsImpl> recentsImplProvider;

    Provider<Recents> recentsProvider;

    /**
     * These seven fields all share the type HardwareKeyIdentifier and differ only by vendor name,
     * so a mix-up between them is not caught at compile time. Each one matches by vendor name a
     * concrete identifier field further down: Uniden, Siyata/SiyataSD7, Seuic, Ruggear,
     * Spectralink, Sonim/Sonimtech and Telo. The two groups are not declared in the same order.
     */
    Provider<HardwareKeyIdentifier> unidenHardwareIdentifierProvider;

    Provider<HardwareKeyIdentifier> siyataHardwareIdentifierProvider;

    Provider<HardwareKeyIdentifier> seuicHardwareIdentifierProvider;

    Provider<HardwareKeyIdentifier> ruggearHardwareIdentifierProvider;

    Provider<HardwareKeyIdentifier> spectralLinkHardwareIdentifierProvider;

    Provider<HardwareKeyIdentifier> sonimHardwareIdentifierProvider;

    Provider<HardwareKeyIdentifier> teloHardwareIdentifierProvider;

    Provider<PushNotifications> providePushNotificationsProvider;

    Provider<ProtocolParserImpl> protocolParserImplProvider;

    /**
     * This is the Android platform android.hardware.usb.UsbManager, not a com.seldezo type. That
     * differs from the AudioManager and PowerManager fields, which use the app's own interfaces.
     */
    Provider<UsbManager> provideUsbManagerProvider;

    Provider<SignInManagerImpl> signInManagerImplProvider;

    Provider<SignInManager> signInManagerProvider;

    Provider<SignInWorkFlowFactoryImpl> signInWorkFlowFactoryImplProvider;

    Provider<SendActiveAccountStatusUpdateUseCaseImpl> sendActiveAccountStatusUpdateUseCaseImplProvider;

    Provider<SendLocalNotificationToSignInUseCase> sendLocalNotificationToSignInUseCaseProvider;

    /**
     * The name says "permanent", while the declared type is PersistingProfileCache. Go by the
     * type: it is a different type from temporaryProfileCacheProvider and from
     * profileCacheProvider.
     */
    Provider<PersistingProfileCache> permanentProfileCacheProvider;

    Provider<TwoFactorPlugIn> twoFactorPlugInProvider;

    Provider<ToggleSilencedMessagesModeUseCase> toggleSilencedMessagesModeUseCaseProvider;

    Provider<RequestOfflineChannelMessageMetadataUseCaseImpl> requestOfflineChannelMessageMetadataUseCaseImplProvider;

    /**
     * The name says "temporary profile cache", but the declared type is ProfileManager, not a
     * cache type. Code calling get() receives a ProfileManager.
     */
    Provider<ProfileManager> temporaryProfileCacheProvider;

    Provider<SsoCustomTabsControllerImpl> ssoCustomTabsControllerImplProvider;

    Provider<SsoCustomTabsController> ssoCustomTabsControllerProvider;

    Provider<SignedOutNotificationUseCase> signedOutNotificationUseCaseProvider;

    Provider<SeldezoForegroundService> provideForegroundServiceProvider;

    Provider<SeldezoStarter> starterProvider;

    Provider<UiRunnerImpl> uiRunnerImplProvider;

    Provider<Runner> uiRunnerProvider;

    Provider<PrimaryNotificationHelper> primaryNotificationHelperProvider;

    Provider<Alerter> provideAlerterProvider;

    Provider<AppIntentManager> provideAppIntentManagerProvider;

    Provider<PendingPushNotificationNavigationManagerImpl> pendingPushNotificationNavigationManagerImplProvider;

    Provider<PushNotificationProcessorImpl> pushNotificationProcessorImplProvider;

    Provider<PushNotificationProcessor> pushNotificationProcessorProvider;

    Provider<ProfileImageHelperImpl> profileImageHelperImplProvider;

    Provider<SendLocationHelperImpl> sendLocationHelperImplProvider;

    Provider<AccountVerifier> provideAccountVerifierProvider;

    Provider<PathsProviderImpl> pathsProviderImplProvider;

    Provider<PathsProvider> pathsProvider;

    Provider<RtsDelayDiagnosticsUseCase> rtsDelayDiagnosticsUseCaseProvider;

    Provider<ProcessServerDiagnosticsTriggerUseCase> processServerDiagnosticsTriggerUseCaseProvider;

    Provider<PowerManagerImpl> powerManagerImplProvider;

    /**
     * PowerManager here is com.seldezo.core.PowerManager, not android.os.PowerManager. Importing the
     * platform class by mistake would change what this field holds.
     */
    Provider<PowerManager> powerManagerProvider;

    Provider<QualityOfServiceImpl> qualityOfServiceImplProvider;

    Provider<QualityOfService> qualityOfServiceProvider;

    Provider<QosAnalytics> qosAnalyticsProvider;

    Provider<SupernodesImpl> supernodesImplProvider;

    Provider<Supernodes> supernodesProvider;

    /**
     * The primary and secondary network cores share the type NetworkDialogueCore, so only the
     * field name distinguishes them. Swapping the two assignments would compile without error.
     */
    Provider<NetworkDialogueCore> primaryNetworkCoreProvider;

    Provider<NetworkDialogueCore> secondaryNetworkCoreProvider;

    Provider<OpenMicDetector> openMicDetectorProvider;

    Provider<PersistingStorageImpl> persistingStorageImplProvider;

    Provider<PersistingStorage> persistingStorageProvider;

    Provider<PersistingLoggerImpl> persistingLoggerImplProvider;

    Provider<PersistingLogger> persistingLoggerProvider;

    Provider<TtsImpl> ttsImplProvider;

    /**
     * AudioManager here is com.seldezo.audio.AudioManager, not android.media.AudioManager. The two
     * are unrelated types with the same simple name.
     */
    Provider<AudioManager> provideAudioManagerProvider;

    Provider<UiManagerImpl> uiManagerImplProvider;

    Provider<UiManager> uiManagerProvider;

    Provider<ToggleTranslationsUseCaseImpl> toggleTranslationsUseCaseImplProvider;

    Provider<TcpSocketDiaper> tcpSocketDiaperProvider;

    Provider<SocketTcpImpl> socketTcpImplProvider;

    Provider<TranscriberVoskImpl> transcriberVoskImplProvider;

    Provider<Transcriber> transcriberProvider;

    Provider<SilencePlayerAudioTrackImpl> silencePlayerAudioTrackImplProvider;

    Provider<SilenceModeRepositoryImpl> silenceModeRepositoryImplProvider;

    Provider<SilenceModeRepository> silenceModeRepositoryProvider;

    /**
     * Concrete counterparts of the HardwareKeyIdentifier fields above, one per vendor. Because
     * each has its own type, a mix-up within this group is caught at compile time, unlike in the
     * interface-typed group.
     */
    Provider<RuggearKeyIdentifier> ruggearKeyIdentifierProvider;

    Provider<SiyataSD7KeyIdentifier> siyataSD7KeyIdentifierProvider;

    Provider<SeuicKeyIdentifier> seuicKeyIdentifierProvider;

    Provider<SpectralinkKeyIdentifier> spectralinkKeyIdentifierProvider;

    Provider<SonimtechKeyIdentifier> sonimtechKeyIdentifierProvider;

    Provider<TeloKeyIdentifier> teloKeyIdentifierProvider;

    Provider<UnidenKeyIdentifier> unidenKeyIdentifierProvider;

    Provider<ReadUsbDataImpl> readUsbDataImplProvider;

    Provider<ReadUsbData> readUsbDataProvider;

    Provider<UsbCdcDeviceListManager> usbCdcDeviceListManagerProvider;

    Provider<PttBackstackImpl> pttBackstackImplProvider;

    Provider<PttBackstack> pttBackstackProvider;

    Provider<PttBehavior> pttBehaviorProvider;

    Provider<PttButtonsImpl> pttButtonsImplProvider;

    Provider<PttButtons> pttButtonsProvider;

    /**
     * The name says "ptt analytics", but the type is PttErrorAnalytics. It pairs with
     * pttErrorAnalyticsImplProvider, not with pttAddRemoveAnalyticsProvider, which has type
     * PttButtonAddRemoveAnalytics.
     */
    Provider<PttErrorAnalytics> pttAnalyticsProvider;

    /**
     * Like the field above, the name is shorter than the type: this field holds
     * PttButtonAddRemoveAnalytics. pttAutoAddRemoveProvider holds PttButtonAutoAddRemove.
     */
    Provider<PttButtonAddRemoveAnalytics> pttAddRemoveAnalyticsProvider;

    Provider<PttButtonAutoAddRemove> pttAutoAddRemoveProvider;

    Provider<SharedDevicesPlugIn> sharedDevicesPlugInProvider;

    Provider<ShiftsImpl> shiftsImplProvider;

    Provider<Shifts> shiftsProvider;

    /**
     * The name says "trial notification", while the type is
     * TrialEngagementPushNotificationAnalytics. Its concrete counterpart is
     * trialEngagementPushNotificationAnalyticImplProvider, whose class name drops the trailing "s"
     * of "Analytics".
     */
    Provider<TrialEngagementPushNotificationAnalytics> trialNotificationAnalyticsProvider;

    Provider<QuickJoinAnalytics> quickJoinAnalyticsProvider;

    Provider<ProfileCacheDisk> profileCacheDiskProvider;

    /**
     * profileCacheProvider has type ProfileCache, which is separate from both ProfileCacheDisk
     * above and PersistingProfileCache. Three profile-cache-related types coexist here, so check
     * the declared type before reusing one of these fields.
     */
    Provider<ProfileCache> profileCacheProvider;

    Provider<History> provideHistoryListProvider;

    Provider<MediaBackend> provideMediaBackendProvider;

    Provider<PttBusImpl> pttBusImplProvider;

    Provider<PttBus> pttBusProvider;

    Provider<OnlineStatusManagerImpl> onlineStatusManagerImplProvider;

    Provider<UsbDataSourceImpl> usbDataSourceImplProvider;

    Provider<UsbDataSource> usbDataSourceProvider;

    Provider<UsbReceiver> usbReceiverProvider;

    Provider<TaskRepositoryImpl> taskRepositoryImplProvider;

    Provider<TaskRepository> taskRepositoryProvider;

    Provider<ScoAnalyticsManager> scoAnalyticsManagerProvider;

    /**
     * The interface field is declared before its concrete counterpart here, unlike most
     * interface/Impl pairs in this class. Declaration order has no effect on when a field is
     * assigned.
     */
    Provider<Permissions> permissionsProvider;

    Provider<PermissionsImpl> permissionsImplProvider;

    Provider<PttKeyProcessorImpl> pttKeyProcessorImplProvider;

    Provider<PlugInHelper> plugInHelperProvider;

    Provider<BluetoothSppClient> sppClientProvider;

    Provider<PinMessageProcessorImpl> pinMessageProcessorImplProvider;

    Provider<PinMessageProcessor> pinMessageProcessorProvider;

    Provider<PinnedMessageFetchCoordinator> pinnedMessageFetchCoordinatorProvider;

    Provider<PinnedMessagesAnalyticsImpl> pinnedMessagesAnalyticsImplProvider;

    Provider<PinnedMessagesAnalytics> pinnedMessagesAnalyticsProvider;

    /**
     * The name says "analytics", but the declared type is AnalyticsController. The other
     * *Analytics fields hold narrower interfaces.
     */
    Provider<AnalyticsController> provideAnalyticsProvider;

    Provider<QuickJoinAnalyticsImpl> quickJoinAnalyticsImplProvider;

    Provider<PttErrorAnalyticsImpl> pttErrorAnalyticsImplProvider;

    Provider<PttButtonAddRemoveAnalyticsImpl> pttButtonAddRemoveAnalyticsImplProvider;

    Provider<PttButtonAutoAddRemoveImpl> pttButtonAutoAddRemoveImplProvider;

    Provider<TaskAnalyticsImpl> taskAnalyticsImplProvider;

    Provider<TaskAnalytics> taskAnalyticsProvider;

    Provider<UpdateTaskStatusUseCaseImpl> updateTaskStatusUseCaseImplProvider;

    Provider<UpdateTaskStatusUseCase> updateTaskStatusProvider;

    Provider<UpsellTagManagerImpl> upsellTagManagerImplProvider;

    Provider<UpsellTagManager> upsellTagManagerProvider;

    Provider<UserCategorizationAnalyticsImpl> userCategorizationAnalyticsImplProvider;

    Provider<UserCategorizationAnalytics> userCategorizationAnalyticsProvider;

    Provider<ConsumerUpsellManager> provideConsumerUpsellManagerProvider;

    Provider<PrefsCallRecordSink> prefsCallRecordSinkProvider;

    Provider<OverlayManagerImpl> overlayManagerImplProvider;

    Provider<OverlayManager> overlayManagerProvider;

    Provider<OverlaysImpl> overlaysImplProvider;

    Provider<Overlays> overlaysProvider;

    Provider<TranscriptionParserImpl> transcriptionParserImplProvider;

    Provider<TranscriptionParser> transcriptionParserProvider;

    Provider<MessageImageLoader> provideMessageImageLoaderProvider;

    Provider<OutgoingMessageInterruptionParser> outgoingMessageInterruptionParserProvider;

    Provider<PlugInNotificationManagerImpl> plugInNotificationManagerImplProvider;

    Provider<PlugInNotificationManager> plugInNotificationManagerProvider;

    Provider<PowerStateManagerImpl> powerStateManagerImplProvider;

    Provider<PowerStateManager> powerStateManagerProvider;

    Provider<SubscriptionManagementAnalyticsImpl> subscriptionManagementAnalyticsImplProvider;

    Provider<SubscriptionManagementAnalytics> subscriptionManagementAnalyticsProvider;

    Provider<SettingsSetupUseCase> settingsSetupUseCaseProvider;

    Provider<SettingsNotificationsFileLoaderImpl> settingsNotificationsFileLoaderImplProvider;

    Provider<SettingsNotificationsFileLoader> settingsNotificationsFileLoaderProvider;

    Provider<SignInWithMsalAccountUseCase> signInWithMsalAccountUseCaseProvider;

    Provider<SnowplowTracker> provideSnowplowTrackerProvider;

    Provider<TrialEngagementPushNotificationAnalyticImpl> trialEngagementPushNotificationAnalyticImplProvider;

    Provider<PhoneCallStateMonitorImpl> phoneCallStateMonitorImplProvider;

    Provider<PhoneCallStateMonitor> phoneCallStateMonitorProvider;

    /**
     * The name is used as it stands. The field's type is TrySpoofOutgoingMessageUseCase from the
     * chatbot onboarding domain package.
     */
    Provider<TrySpoofOutgoingMessageUseCase> trySpoofOutgoingMessageUseCaseProvider;

    Provider<ProfileUpdatePlugIn> profileUpdatePlugInProvider;
  }
}
