package eu.norronex.ghostlab;

import com.seldezo.accounts.Accounts;
import com.seldezo.accounts.GetActiveAccountUseCaseImpl;
import com.seldezo.ai.AiRepository;
import com.seldezo.ai.AiSetErrorUseCase;
import com.seldezo.analytics.AnalyticsController;
import com.seldezo.audio.AudioManager;
import com.seldezo.availabilityschedule.AvailabilitySchedulingAnalytics;
import com.seldezo.availabilityschedule.data.AvailabilityScheduleMapper;
import com.seldezo.availabilityschedule.data.AvailabilityScheduleRemoteDataSource;
import com.seldezo.availabilityschedule.data.AvailabilityScheduleRepository;
import com.seldezo.availabilityschedule.data.SilenceModeRepository;
import com.seldezo.availabilityschedule.domain.ApplySilenceMessagesModePlaybackRestrictionsUseCase;
import com.seldezo.availabilityschedule.domain.CalculateAvailabilityIntervalDurationUseCase;
import com.seldezo.availabilityschedule.domain.CalculateAvailabilityScheduleEndTimeFromDurationUseCase;
import com.seldezo.availabilityschedule.domain.CheckCurrentTimeIsWithinAvailabilityScheduleHoursUseCase;
import com.seldezo.availabilityschedule.domain.FormatAvailabilityScheduleUseCaseImpl;
import com.seldezo.availabilityschedule.domain.GetDefaultAccountAvailabilityScheduleUseCase;
import com.seldezo.availabilityschedule.domain.RemoveSilenceMessagesModePlaybackRestrictionsUseCase;
import com.seldezo.availabilityschedule.domain.SetAccountSilencedMessagesModeFromRemoteUseCase;
import com.seldezo.client.core.CheckMessageDeliverabilityDelayDiagnosticUseCase;
import com.seldezo.client.core.OpenMicDiagnosticsUseCase;
import com.seldezo.client.core.SeldezoClient;
import com.seldezo.client.core.availabilityschedule.AccountAvailabilityScheduleUseCaseImpl;
import com.seldezo.client.core.status.NetworkStatusUpdaterImpl;
import com.seldezo.client.core.supernode.NetworkSupernodeSubscribeFactoryImpl;
import com.seldezo.config.Config;
import com.seldezo.config.FirebaseConfigImpl;
import com.seldezo.config.VideoCallsConfigImpl;
import com.seldezo.contacts.ContactInfoUseCase;
import com.seldezo.contacts.ContactListProvider;
import com.seldezo.contacts.ContactManager;
import com.seldezo.contacts.ContactSelector;
import com.seldezo.contacts.DisconnectAllChannelsExceptSelectedUseCase;
import com.seldezo.contacts.PttContactOutgoingMessageRecentsSelectorUseCase;
import com.seldezo.core.CommandRunner;
import com.seldezo.core.Diagnostics;
import com.seldezo.core.DisplayNames;
import com.seldezo.core.Logger;
import com.seldezo.core.OnlineStateManagerImpl;
import com.seldezo.core.Permissions;
import com.seldezo.core.PowerManager;
import com.seldezo.core.SignInManager;
import com.seldezo.core.UiManager;
import com.seldezo.core.bluetooth.BlueParrottSdkConnection;
import com.seldezo.core.images.ImageLoader;
import com.seldezo.core.usb.UsbDataSource;
import com.seldezo.crypto.Crypto;
import com.seldezo.di.CoroutineModule_Companion_ProvideIoDispatcherFactory;
import com.seldezo.di.SingletonDependencies_Companion_ProvideJsonLibraryFactory;
import com.seldezo.emergency.Emergency;
import com.seldezo.history.ChannelHistoryDownloadAnalytics;
import com.seldezo.history.DownloadedAudioProcessor;
import com.seldezo.history.DownloadedCallAlertProcessor;
import com.seldezo.history.DownloadedImageProcessor;
import com.seldezo.history.DownloadedTextMessageProcessor;
import com.seldezo.history.History;
import com.seldezo.localization.LanguageManager;
import com.seldezo.messages.MessageManager;
import com.seldezo.network.HttpClientImpl;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.platform.audio.OpenMicAnalytics;
import com.seldezo.platform.audio.VoxImpl;
import com.seldezo.platform.audio.WaveFileImpl;
import com.seldezo.platform.buttons.BlackListInricoB01UseCaseImpl;
import com.seldezo.platform.buttons.BluetoothLeDeviceHelper;
import com.seldezo.platform.buttons.GetConnectedAccessoryDisplayNameUseCase;
import com.seldezo.platform.buttons.ZebraKeyIdentifier;
import com.seldezo.platform.location.LocationManagerTrackerFactoryImpl;
import com.seldezo.pttbus.PttBus;
import com.seldezo.pttbuttons.HardwareKeyIdentifier;
import com.seldezo.pttbuttons.PttButtons;
import com.seldezo.recents.Recents;
import com.seldezo.sdk.Seldezo;
import com.seldezo.silencemessages.GetAccountSilenceModeUseCase;
import com.seldezo.speech.VoiceCommands;
import com.seldezo.speech.VoiceCommandsImpl;
import com.seldezo.speech.VoskAliasProber;
import com.seldezo.speech.VoskLexicon;
import com.seldezo.ui.MessageToastImpl;
import com.seldezo.ui.ProfileImageHelperImpl;
import com.seldezo.ui.UserVolumeUseCaseImpl;
import com.seldezo.ui.VibratorImpl;
import com.seldezo.ui.WidgetsManager;
import com.seldezo.ui.SeldezoClientHelper;
import com.seldezo.ui.SeldezoStarterImpl;
import com.seldezo.ui.chatbotOnboarding.domain.ChatbotOnboardingAnalytics;
import com.seldezo.ui.chatbotOnboarding.domain.ShouldShowChatbotOnboardingUseCase;
import com.seldezo.ui.chatbotOnboarding.domain.UseTrialAiAnalyticsUseCase;
import com.seldezo.ui.introflow.UserCategorizationManager;
import com.seldezo.ui.introflow.UserCategorizationManagerImpl;
import com.seldezo.ui.introflow.domain.GetActiveAccountIntroFlowUseCaseImpl;
import com.seldezo.ui.introflow.domain.ShouldRequestBatteryOptimizationsExceptionUseCase;
import com.seldezo.ui.introflow.domain.ShouldShowConsoleDesktopAsoOnboardingFlowUseCase;
import com.seldezo.ui.introflow.domain.ShouldShowPermissionsPrimingUseCase;
import com.seldezo.ui.introflow.model.IntroFlowRepository;
import com.seldezo.ui.linkinvitecoworkers.domain.ShouldShowLinkInviteOnboardingFlowUseCase;
import com.seldezo.ui.overlay.OverlayImageUseCase;
import com.seldezo.ui.profile.NetworkProfileUpdateFactoryImpl;
import com.seldezo.ui.profile.NetworkProfileUpdaterImpl;
import com.seldezo.ui.workDomainFlow.data.WorkEmailRepositoryImpl;
import com.seldezo.util.Runner;
import com.seldezo.util.Time;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.Provider;

/**
 * Holds the application-wide object graph. Per-use objects are built by the factory methods below,
 * and long-lived ones are reached through the Provider fields.
 */
public final class DaggerGhostApplication_HiltComponents_SingletonC {

  /**
   * Every factory method here calls constructors directly and caches nothing, so each call returns
   * a new object. Only what comes out of a Provider can be shared between those objects.
   */
  private static final class SingletonCImpl extends GhostApplication_HiltComponents.SingletonC {
    /**
     * Self-reference kept as a field so nested code can reach this instance without qualifying
     * this.
     */
    private final SingletonCImpl singletonCImpl = this;

    /**
     * The factory methods below read these Provider fields when they are called, not when they are
     * declared. A method that runs before a field it reads has been set throws
     * NullPointerException.
     */
    Provider<LanguageManager> languageManagerProvider;

    Provider<Time> timeProvider;

    Provider<Runner> uiRunnerProvider;

    Provider<VibratorImpl> vibratorImplProvider;

    Provider<CommandRunner> commandRunnerProvider;

    Provider<Permissions> permissionsProvider;

    Provider<PowerManager> powerManagerProvider;

    Provider<UiManager> uiManagerProvider;

    Provider<ProfileImageHelperImpl> profileImageHelperImplProvider;

    Provider<ContactSelector> contactSelectorProvider;

    Provider<ContactListProvider> contactListProvider;

    Provider<PttBus> pttBusProvider;

    Provider<Logger> loggerProvider;

    Provider<UsbDataSource> usbDataSourceProvider;

    Provider<PttButtons> pttButtonsProvider;

    Provider<History> provideHistoryListProvider;

    Provider<Recents> recentsProvider;

    Provider<ContactManager> contactManagerProvider;

    Provider<Crypto> cryptoProvider;

    Provider<Emergency> emergencyProvider;

    Provider<ContactInfoUseCase> contactStatusIconUseCaseProvider;

    Provider<ImageLoader> imageLoaderProvider;

    Provider<UserCategorizationManagerImpl> userCategorizationManagerImplProvider;

    Provider<UserCategorizationManager> userCategorizationManagerProvider;

    Provider<Accounts> accountsProvider;

    Provider<SignInManager> signInManagerProvider;

    Provider<GetActiveAccountUseCaseImpl> getActiveAccountUseCaseImplProvider;

    Provider<MessageManager> messageManagerProvider;

    Provider<HttpClientImpl> httpClientImplProvider;

    Provider<AudioManager> provideAudioManagerProvider;

    Provider<FirebaseConfigImpl> firebaseConfigImplProvider;

    Provider<GetActiveAccountIntroFlowUseCaseImpl> getActiveAccountIntroFlowUseCaseImplProvider;

    Provider<OnlineStateManagerImpl> onlineStateManagerImplProvider;

    Provider<AnalyticsController> provideAnalyticsProvider;

    Provider<SilenceModeRepository> silenceModeRepositoryProvider;

    Provider<DisplayNames> displayNamesProvider;

    Provider<VoiceCommands> voiceCommandsProvider;

    Provider<VoiceCommandsImpl> voiceCommandsImplProvider;

    Provider<VoskAliasProber> voskAliasProberProvider;

    Provider<SeldezoClient> seldezoClientProvider;

    Provider<AiRepository> aiRepositoryProvider;

    Provider<VideoCallsConfigImpl> videoCallsConfigImplProvider;

    Provider<AvailabilityScheduleRepository> availabilityScheduleRepositoryProvider;

    Provider<UserVolumeUseCaseImpl> userVolumeUseCaseImplProvider;

    Provider<SeldezoClientHelper> seldezoClientHelperProvider;

    Provider<Seldezo> seldezoProvider;

    Provider<Config> provideConfigProvider;

    Provider<WaveFileImpl> waveFileImplProvider;

    Provider<WorkEmailRepositoryImpl> workEmailRepositoryImplProvider;

    Provider<NetworkCoreEnvironment> networkEnvironmentProvider;

    Provider<ZebraKeyIdentifier> zebraKeyIdentifierProvider;

    Provider<BlueParrottSdkConnection> blueParrottSdkConnectionProvider;

    Provider<HardwareKeyIdentifier> zebraHardwareIdentifierProvider;

    Provider<WidgetsManager> widgetsManagerProvider;

    Provider<SeldezoStarterImpl> seldezoStarterImplProvider;

    Provider<Diagnostics> diagnosticsProvider;

    Provider<VoskLexicon> voskLexiconProvider;

    Provider<VoxImpl> voxImplProvider;

    /**
     * The module is stored before any initialize call. Anything reading applicationContextModule
     * during those calls therefore sees the module, not null.
     */
    SingletonCImpl(ApplicationContextModule applicationContextModuleParam) {
      this.applicationContextModule = applicationContextModuleParam;
      // The initialize steps run strictly in this order. A Provider field assigned in a later step
      // is still null while an earlier step runs.
      initialize(applicationContextModuleParam);
      initialize2(applicationContextModuleParam);
      initialize3(applicationContextModuleParam);
      initialize4(applicationContextModuleParam);
      initialize5(applicationContextModuleParam);
      initialize6(applicationContextModuleParam);
      initialize7(applicationContextModuleParam);
      initialize8(applicationContextModuleParam);
      initialize9(applicationContextModuleParam);
      initialize10(applicationContextModuleParam);
      initialize11(applicationContextModuleParam);
      initialize12(applicationContextModuleParam);
      initialize13(applicationContextModuleParam);
      initialize14(applicationContextModuleParam);
      initialize15(applicationContextModuleParam);
      initialize16(applicationContextModuleParam);
      initialize17(applicationContextModuleParam);
      initialize18(applicationContextModuleParam);
      initialize19(applicationContextModuleParam);

    }

    /**
     * DoubleCheck.lazy wraps uiRunnerProvider so the runner is resolved on the first get(), then
     * reused by this toast. The other arguments are resolved now, once per call.
     */
    MessageToastImpl messageToastImpl() {
      return new MessageToastImpl(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule), languageManagerProvider.get(), displayNamesProvider.get(), DoubleCheck.lazy(uiRunnerProvider), provideConfigProvider.get());
    }

    PttContactOutgoingMessageRecentsSelectorUseCase pttContactOutgoingMessageRecentsSelectorUseCase(
        ) {
      return new PttContactOutgoingMessageRecentsSelectorUseCase(recentsProvider.get());
    }

    LocationManagerTrackerFactoryImpl locationManagerTrackerFactoryImpl() {
      // Permissions and the UI runner are deferred through DoubleCheck.lazy. Logger and power
      // manager are fetched eagerly when the factory is built.
      return new LocationManagerTrackerFactoryImpl(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule), DoubleCheck.lazy(uiRunnerProvider), loggerProvider.get(), DoubleCheck.lazy(permissionsProvider), powerManagerProvider.get());
    }

    ShouldShowLinkInviteOnboardingFlowUseCase shouldShowLinkInviteOnboardingFlowUseCase(
        ) {
      return new ShouldShowLinkInviteOnboardingFlowUseCase(accountsProvider.get(), signInManagerProvider.get());
    }

    ShouldShowConsoleDesktopAsoOnboardingFlowUseCase shouldShowConsoleDesktopAsoOnboardingFlowUseCase(
        ) {
      return new ShouldShowConsoleDesktopAsoOnboardingFlowUseCase(firebaseConfigImplProvider.get(), accountsProvider.get(), signInManagerProvider.get());
    }

    ShouldRequestBatteryOptimizationsExceptionUseCase shouldRequestBatteryOptimizationsExceptionUseCase(
        ) {
      return new ShouldRequestBatteryOptimizationsExceptionUseCase(permissionsProvider.get(), uiManagerProvider.get());
    }

    ShouldShowPermissionsPrimingUseCase shouldShowPermissionsPrimingUseCase() {
      // Builds a new battery-optimizations use case for each priming use case, so the two never
      // share one instance across calls.
      return new ShouldShowPermissionsPrimingUseCase(signInManagerProvider.get(), getActiveAccountUseCaseImplProvider.get(), permissionsProvider.get(), shouldRequestBatteryOptimizationsExceptionUseCase());
    }

    IntroFlowRepository introFlowRepository() {
      return new IntroFlowRepository(getActiveAccountUseCaseImplProvider.get());
    }

    ShouldShowChatbotOnboardingUseCase shouldShowChatbotOnboardingUseCase() {
      return new ShouldShowChatbotOnboardingUseCase(firebaseConfigImplProvider.get(), signInManagerProvider.get(), getActiveAccountIntroFlowUseCaseImplProvider.get());
    }

    NetworkProfileUpdateFactoryImpl networkProfileUpdateFactoryImpl() {
      return new NetworkProfileUpdateFactoryImpl(networkEnvironmentProvider.get());
    }

    NetworkProfileUpdaterImpl networkProfileUpdaterImpl() {
      // NetworkStatusUpdaterImpl is created inline, so each updater gets its own. The profile
      // update factory is also rebuilt per call. Analytics is passed as the Provider itself, so
      // the updater decides when, or whether, to resolve it.
      return new NetworkProfileUpdaterImpl(accountsProvider.get(), onlineStateManagerImplProvider.get(), new NetworkStatusUpdaterImpl(), pttBusProvider.get(), loggerProvider.get(), uiManagerProvider.get(), contactListProvider.get(), networkProfileUpdateFactoryImpl(), commandRunnerProvider.get(), provideAnalyticsProvider);
    }

    NetworkSupernodeSubscribeFactoryImpl networkSupernodeSubscribeFactoryImpl() {
      return new NetworkSupernodeSubscribeFactoryImpl(networkEnvironmentProvider.get());
    }

    AvailabilityScheduleRemoteDataSource availabilityScheduleRemoteDataSource() {
      // dagger.internal.Provider extends javax.inject.Provider, so this cast only changes the
      // static type the constructor sees. The HTTP client is still resolved when the data source
      // calls get(), not here.
      return new AvailabilityScheduleRemoteDataSource((javax.inject.Provider) httpClientImplProvider, cryptoProvider.get(), timeProvider.get());
    }

    AvailabilityScheduleMapper availabilityScheduleMapper() {
      // The two calculation use cases have no dependencies and are created fresh here. Diagnostics
      // is deferred through DoubleCheck.lazy and resolved at most once per mapper.
      return new AvailabilityScheduleMapper(timeProvider.get(), new CalculateAvailabilityIntervalDurationUseCase(), new CalculateAvailabilityScheduleEndTimeFromDurationUseCase(), DoubleCheck.lazy(diagnosticsProvider));
    }

    GetDefaultAccountAvailabilityScheduleUseCase getDefaultAccountAvailabilityScheduleUseCase(
        ) {
      return new GetDefaultAccountAvailabilityScheduleUseCase(timeProvider.get());
    }

    GetAccountSilenceModeUseCase getAccountSilenceModeUseCase() {
      return new GetAccountSilenceModeUseCase(silenceModeRepositoryProvider.get());
    }

    BluetoothLeDeviceHelper bluetoothLeDeviceHelper() {
      return new BluetoothLeDeviceHelper(DoubleCheck.lazy(blueParrottSdkConnectionProvider), loggerProvider.get());
    }

    GetConnectedAccessoryDisplayNameUseCase getConnectedAccessoryDisplayNameUseCase() {
      // Only PttButtons is resolved now. The audio manager and USB source are handed over as
      // Providers and fetched each time the use case calls get().
      return new GetConnectedAccessoryDisplayNameUseCase(pttButtonsProvider.get(), provideAudioManagerProvider, usbDataSourceProvider);
    }

    BlackListInricoB01UseCaseImpl blackListInricoB01UseCaseImpl() {
      return new BlackListInricoB01UseCaseImpl(pttButtonsProvider.get());
    }

    OverlayImageUseCase overlayImageUseCase() {
      return new OverlayImageUseCase(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule), profileImageHelperImplProvider.get(), contactStatusIconUseCaseProvider.get(), uiManagerProvider.get(), imageLoaderProvider.get());
    }

    FormatAvailabilityScheduleUseCaseImpl formatAvailabilityScheduleUseCaseImpl() {
      return new FormatAvailabilityScheduleUseCaseImpl(languageManagerProvider.get(), timeProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
    }

    AccountAvailabilityScheduleUseCaseImpl accountAvailabilityScheduleUseCaseImpl() {
      // Each call rebuilds the whole chain: a new mapper, formatter and their calculation use
      // cases. Nothing built here is shared with an earlier call's result.
      return new AccountAvailabilityScheduleUseCaseImpl(availabilityScheduleRepositoryProvider.get(), languageManagerProvider.get(), timeProvider.get(), availabilityScheduleMapper(), formatAvailabilityScheduleUseCaseImpl());
    }

    CheckCurrentTimeIsWithinAvailabilityScheduleHoursUseCase checkCurrentTimeIsWithinAvailabilityScheduleHoursUseCase(
        ) {
      // Builds a fresh schedule use case chain on every call. It is paired with the IO dispatcher
      // from the coroutine module.
      return new CheckCurrentTimeIsWithinAvailabilityScheduleHoursUseCase(accountAvailabilityScheduleUseCaseImpl(), CoroutineModule_Companion_ProvideIoDispatcherFactory.provideIoDispatcher());
    }

    ApplySilenceMessagesModePlaybackRestrictionsUseCase applySilenceMessagesModePlaybackRestrictionsUseCase(
        ) {
      return new ApplySilenceMessagesModePlaybackRestrictionsUseCase(commandRunnerProvider.get(), messageManagerProvider.get());
    }

    RemoveSilenceMessagesModePlaybackRestrictionsUseCase removeSilenceMessagesModePlaybackRestrictionsUseCase(
        ) {
      return new RemoveSilenceMessagesModePlaybackRestrictionsUseCase(commandRunnerProvider.get(), messageManagerProvider.get());
    }

    AvailabilitySchedulingAnalytics availabilitySchedulingAnalytics() {
      // The analytics Provider is passed unresolved, unlike chatbotOnboardingAnalytics below,
      // which passes an already resolved AnalyticsController.
      return new AvailabilitySchedulingAnalytics(provideAnalyticsProvider);
    }

    CheckMessageDeliverabilityDelayDiagnosticUseCase checkMessageDeliverabilityDelayDiagnosticUseCase(
        ) {
      return new CheckMessageDeliverabilityDelayDiagnosticUseCase(provideConfigProvider.get(), diagnosticsProvider.get(), loggerProvider.get());
    }

    ChatbotOnboardingAnalytics chatbotOnboardingAnalytics() {
      return new ChatbotOnboardingAnalytics(provideAnalyticsProvider.get(), provideAudioManagerProvider.get());
    }

    UseTrialAiAnalyticsUseCase useTrialAiAnalyticsUseCase() {
      return new UseTrialAiAnalyticsUseCase(contactSelectorProvider.get(), getActiveAccountUseCaseImplProvider.get());
    }

    OpenMicAnalytics openMicAnalytics() {
      return new OpenMicAnalytics(provideAnalyticsProvider);
    }

    OpenMicDiagnosticsUseCase openMicDiagnosticsUseCase() {
      return new OpenMicDiagnosticsUseCase(provideConfigProvider.get(), firebaseConfigImplProvider.get(), getActiveAccountUseCaseImplProvider.get(), diagnosticsProvider.get());
    }

    DownloadedImageProcessor downloadedImageProcessor() {
      // History is passed as a Provider, while account, contacts and recents are resolved
      // immediately. The network environment is wrapped in DoubleCheck.lazy, so it is resolved on
      // first use and then cached.
      return new DownloadedImageProcessor(provideHistoryListProvider, getActiveAccountUseCaseImplProvider.get(), contactManagerProvider.get(), recentsProvider.get(), DoubleCheck.lazy(networkEnvironmentProvider));
    }

    DownloadedAudioProcessor downloadedAudioProcessor() {
      // Argument order differs from downloadedImageProcessor: recents comes before the contact
      // manager here.
      return new DownloadedAudioProcessor(provideHistoryListProvider, getActiveAccountUseCaseImplProvider.get(), recentsProvider.get(), contactManagerProvider.get(), cryptoProvider.get());
    }

    ChannelHistoryDownloadAnalytics channelHistoryDownloadAnalytics() {
      // The accessory display-name use case is built fresh for each analytics object, with its own
      // deferred audio and USB Providers.
      return new ChannelHistoryDownloadAnalytics(provideAnalyticsProvider.get(), getConnectedAccessoryDisplayNameUseCase());
    }

    DownloadedTextMessageProcessor downloadedTextMessageProcessor() {
      // Here the account use case comes first and history second, the reverse of the image and
      // audio processors.
      return new DownloadedTextMessageProcessor(getActiveAccountUseCaseImplProvider.get(), provideHistoryListProvider, contactManagerProvider.get(), recentsProvider.get());
    }

    DownloadedCallAlertProcessor downloadedCallAlertProcessor() {
      return new DownloadedCallAlertProcessor(getActiveAccountUseCaseImplProvider.get(), provideHistoryListProvider, contactManagerProvider.get(), recentsProvider.get(), cryptoProvider.get());
    }

    AiSetErrorUseCase aiSetErrorUseCase() {
      // The JSON library comes from a static factory call, not a field, so each use case gets
      // whatever that call returns at construction time.
      return new AiSetErrorUseCase(aiRepositoryProvider.get(), SingletonDependencies_Companion_ProvideJsonLibraryFactory.provideJsonLibrary());
    }

    DisconnectAllChannelsExceptSelectedUseCase disconnectAllChannelsExceptSelectedUseCase(
        ) {
      return new DisconnectAllChannelsExceptSelectedUseCase(contactManagerProvider.get(), emergencyProvider.get());
    }

    SetAccountSilencedMessagesModeFromRemoteUseCase setAccountSilencedMessagesModeFromRemoteUseCase(
        ) {
      // The apply and remove playback-restriction use cases are both built fresh per call. Both
      // receive the CommandRunner and MessageManager current at that moment.
      return new SetAccountSilencedMessagesModeFromRemoteUseCase(silenceModeRepositoryProvider.get(), applySilenceMessagesModePlaybackRestrictionsUseCase(), removeSilenceMessagesModePlaybackRestrictionsUseCase(), pttBusProvider.get());
    }

    /**
     * Final and assigned once in the constructor. Every provideContext call in this class reads
     * the application context through it.
     */
    private final ApplicationContextModule applicationContextModule;
  }
}
