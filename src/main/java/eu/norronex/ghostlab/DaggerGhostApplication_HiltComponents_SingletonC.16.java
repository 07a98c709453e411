package eu.norronex.ghostlab;
import com.seldezo.accounts.GetActiveAccountUseCaseImpl;
import com.seldezo.analytics.AppClosedAnalyticsImpl;
import com.seldezo.analytics.PttErrorAnalyticsImpl;
import com.seldezo.availabilityschedule.data.AvailabilityScheduleLocalDataSource;
import com.seldezo.availabilityschedule.data.AvailabilityScheduleRepositoryImpl;
import com.seldezo.availabilityschedule.data.SilenceModeLocalDataSourceImpl;
import com.seldezo.availabilityschedule.data.SilenceModeRepositoryImpl;
import com.seldezo.availabilityschedule.domain.ToggleSilencedMessagesModeUseCase;
import com.seldezo.call.CallController;
import com.seldezo.call.CallManager;
import com.seldezo.call.control.EnvelopeCallTransport;
import com.seldezo.client.accounts.AccountsImpl;
import com.seldezo.client.contacts.ContactDependencies;
import com.seldezo.client.core.AdhocsImpl;
import com.seldezo.client.core.CallAlertFilterImpl;
import com.seldezo.client.core.ChannelAutoDisconnectImpl;
import com.seldezo.client.core.CommandRunnerImpl;
import com.seldezo.client.core.DisplayNamesImpl;
import com.seldezo.client.core.HardwareFailureDiagnosticsUseCase;
import com.seldezo.client.core.MessageManagerImpl;
import com.seldezo.client.core.NetworkCreateTaskImpl;
import com.seldezo.client.core.SelectedContactImpl;
import com.seldezo.client.core.SignInManagerImpl;
import com.seldezo.client.core.SeldezoClient;
import com.seldezo.client.core.emergencies.EmergencyImpl;
import com.seldezo.client.core.messages.MessageEnvironmentImpl;
import com.seldezo.client.core.messages.TranscriptionParserImpl;
import com.seldezo.client.core.network.NetworkCoreEnvironmentImpl;
import com.seldezo.client.core.notifications.ContactInvitationNotificationManager;
import com.seldezo.client.core.session.SignInWorkFlowFactoryImpl;
import com.seldezo.client.core.status.LocalStatusUpdaterImpl;
import com.seldezo.client.recents.RecentsImpl;
import com.seldezo.config.ConfigImpl;
import com.seldezo.config.FirebaseConfigImpl;
import com.seldezo.contacts.ContactAnalyticsIdUseCaseImpl;
import com.seldezo.contacts.ContactIdUseCaseImpl;
import com.seldezo.contacts.ContactInfoUseCaseImpl;
import com.seldezo.contacts.ContactListProviderImpl;
import com.seldezo.contacts.ContactManagerImpl;
import com.seldezo.contacts.ContactSelectorImpl;
import com.seldezo.contacts.DefaultContactTrackerImpl;
import com.seldezo.core.CustomizationsImpl;
import com.seldezo.core.DiagnosticsImpl;
import com.seldezo.core.LoggerImpl;
import com.seldezo.core.OnlineStateManagerImpl;
import com.seldezo.core.OnlineStatusManagerImpl;
import com.seldezo.core.PathsProviderImpl;
import com.seldezo.core.PermissionsImpl;
import com.seldezo.core.PersistingLoggerImpl;
import com.seldezo.core.PersistingStorageImpl;
import com.seldezo.core.PowerManagerImpl;
import com.seldezo.core.TimeImpl;
import com.seldezo.core.UiManagerImpl;
import com.seldezo.core.bluetooth.BluetoothSppClientImpl;
import com.seldezo.core.images.ImageLoader;
import com.seldezo.core.usb.UsbCdcDeviceListManager;
import com.seldezo.core.usb.UsbDataSourceImpl;
import com.seldezo.crypto.CryptoImpl;
import com.seldezo.di.CoroutineModule_Companion_ProvideComputationDispatcherFactory;
import com.seldezo.di.CoroutineModule_Companion_ProvideIoDispatcherFactory;
import com.seldezo.di.CoroutineModule_Companion_ProvideMainScopeFactory;
import com.seldezo.di.SingletonDependencies;
import com.seldezo.di.SingletonDependencies_Companion_ProvideAnalyticsFactory;
import com.seldezo.di.SingletonDependencies_Companion_ProvideCoroutineMainFactory;
import com.seldezo.di.SingletonDependencies_Companion_ProvideScopeFactory;
import com.seldezo.history.CreateTaskFromTextUseCaseImpl;
import com.seldezo.history.TaskRepositoryImpl;
import com.seldezo.lifecycle.ForegroundActivityTrackerImpl;
import com.seldezo.network.HttpClientImpl;
import com.seldezo.network.QualityOfServiceImpl;
import com.seldezo.phonecallstate.PhoneCallStateMonitorImpl;
import com.seldezo.platform.AudioManagerImpl;
import com.seldezo.platform.BluetoothLeClientImpl;
import com.seldezo.platform.EmergencyHelper;
import com.seldezo.platform.SendLocationHelperImpl;
import com.seldezo.platform.TrafficConfigHttp;
import com.seldezo.platform.input.PttBackstackImpl;
import com.seldezo.platform.location.LocationManagerImpl;
import com.seldezo.platform.plugins.PlugInRegistryImpl;
import com.seldezo.pttbuttons.PttButtonAddRemoveAnalyticsImpl;
import com.seldezo.pttbuttons.PttButtonsImpl;
import com.seldezo.pttbuttons.PttKeyProcessorImpl;
import com.seldezo.ui.AlerterImpl;
import com.seldezo.ui.GetWindowContextUseCase;
import com.seldezo.ui.GetWindowManagerUseCase;
import com.seldezo.ui.LanguageManagerImpl;
import com.seldezo.ui.ProfileImageHelperImpl;
import com.seldezo.ui.RecentsTimerImpl;
import com.seldezo.ui.VibratorImpl;
import com.seldezo.ui.SeldezoClientHelper;
import com.seldezo.ui.SeldezoStarterImpl;
import com.seldezo.ui.blueparrott.BlueParrottSdkConnectionImpl;
import com.seldezo.ui.chatbotOnboarding.domain.DisableAutobusyUseCaseImpl;
import com.seldezo.ui.config.ConfigEntryFixedOrientation;
import com.seldezo.ui.config.ConfigEntryFontBoost;
import com.seldezo.ui.config.ConfigEntryLightTheme;
import com.seldezo.ui.introflow.UserCategorizationManagerImpl;
import com.seldezo.ui.introflow.domain.GetActiveAccountIntroFlowUseCaseImpl;
import com.seldezo.ui.media.MediaSendingTrackerImpl;
import com.seldezo.ui.notifications.PrimaryNotificationHelper;
import com.seldezo.ui.overlay.OverlayManagerImpl;
import com.seldezo.ui.overlay.OverlaysImpl;
import com.seldezo.ui.pttbus.PttBusImpl;
import com.seldezo.ui.shareddevices.ShiftsImpl;
import com.seldezo.util.FileFolderStorage;
import com.seldezo.util.UiRunnerImpl;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.Provider;
import java.util.Optional;

/**
 * Holds the application-wide component. Every binding below is resolved through the single
 * SingletonCImpl instance nested here.
 */
public final class DaggerGhostApplication_HiltComponents_SingletonC {
  /**
   * Component implementation. SwitchingProvider reads its provider fields while a binding is being
   * built, so a field still null at that moment fails with a NullPointerException inside get0.
   */
  private static final class SingletonCImpl extends GhostApplication_HiltComponents.SingletonC {
    /**
     * Self-reference, so code in this class and in the nested providers names the component the
     * same way, as singletonCImpl.
     */
    private final SingletonCImpl singletonCImpl = this;

    /**
     * One provider class serves every binding. The id picks which constructor call in get0 runs,
     * so adding a binding means adding a case here and creating a provider with the matching id.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      /**
       * Every constructor argument is fetched through this component when a case runs, not when
       * the provider itself is created.
       */
      private final SingletonCImpl singletonCImpl;

      /**
       * Selects the case in get0. Valid values are 0 to 99; any other value ends in
       * AssertionError. The id must match the field this provider is stored in, because the (T)
       * casts are unchecked under erasure. With a wrong id, an object of another type is returned,
       * and the ClassCastException only shows up where the caller uses it.
       */
      private final int id;

      // Builds the binding that belongs to this provider's id.
      @SuppressWarnings("unchecked")
      private T get0() {
        // get0 caches nothing: each call to a case constructs a new object. Whether one instance
        // is shared across the app depends on how the component's provider fields wrap these
        // providers. DoubleCheck.lazy gives a Lazy that calls the provider on its first get() and
        // returns the same value after that. A provider passed bare is asked again on each use by
        // the receiving class.
        switch (id) {
          // CallManager gets CallController eagerly, and CallController gets EnvelopeCallTransport
          // eagerly. So building the manager builds the whole chain 0 → 1 → 2 before its
          // constructor runs.
          case 0: // com.seldezo.call.CallManager
          return (T) new CallManager(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.callControllerProvider.get(), SingletonDependencies_Companion_ProvideScopeFactory.provideScope(), singletonCImpl.loggerProvider.get(), singletonCImpl.timeProvider.get());

          case 1: // com.seldezo.call.CallController
          // Account lookup is wrapped in a Lazy, so the controller can be constructed without
          // building the account store (24 → 14).
          return (T) new CallController(singletonCImpl.envelopeCallTransportProvider.get(), singletonCImpl.provideMediaBackendProvider.get(), SingletonDependencies_Companion_ProvideScopeFactory.provideScope(), singletonCImpl.loggerProvider.get(), DoubleCheck.lazy(singletonCImpl.getActiveAccountUseCaseImplProvider), singletonCImpl.callAnalyticsTelemetrySinkProvider.get(), singletonCImpl.prefsCallRecordSinkProvider.get(), singletonCImpl.timeProvider.get());

          case 2: // com.seldezo.call.control.EnvelopeCallTransport
          return (T) new EnvelopeCallTransport(singletonCImpl.envelopeSender(), singletonCImpl.loggerProvider.get(), DoubleCheck.lazy(singletonCImpl.getActiveAccountUseCaseImplProvider));

          // Almost every binding here fetches the logger eagerly, so the logger holds the
          // persisting logger only as a Lazy. Creating a logger therefore builds neither the file
          // storage (5) nor the paths provider (6). They are built the first time that Lazy is
          // read.
          case 3: // com.seldezo.core.LoggerImpl
          return (T) new LoggerImpl(DoubleCheck.lazy(singletonCImpl.persistingLoggerProvider));

          case 4: // com.seldezo.core.PersistingLoggerImpl
          return (T) new PersistingLoggerImpl(singletonCImpl.fileStorageProvider.get(), CoroutineModule_Companion_ProvideIoDispatcherFactory.provideIoDispatcher());

          // Paths are also held as a Lazy, so FileFolderStorage can exist before the paths
          // provider does.
          case 5: // com.seldezo.util.FileFolderStorage
          return (T) new FileFolderStorage(DoubleCheck.lazy(singletonCImpl.pathsProvider));

          case 6: // com.seldezo.core.PathsProviderImpl
          return (T) new PathsProviderImpl(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          // Nearly every service here is passed as a Lazy, so this environment can be created
          // without constructing them. Several of them, such as the message manager, sign-in
          // manager and user categorization, take the network environment back; the Lazy wrapping
          // keeps that from re-entering this case. Adhocs and the protocol parser go in as bare
          // providers. The remaining arguments are built before this constructor runs: the
          // factory, dispatch, push notifications, transcription parser and pin helper.
          case 7: // com.seldezo.client.core.network.NetworkCoreEnvironmentImpl
          return (T) new NetworkCoreEnvironmentImpl(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.loggerProvider.get(), singletonCImpl.timeProvider.get(), DoubleCheck.lazy(singletonCImpl.cryptoProvider), DoubleCheck.lazy(singletonCImpl.qualityOfServiceProvider), DoubleCheck.lazy(singletonCImpl.pttBusProvider), DoubleCheck.lazy(singletonCImpl.provideConfigProvider), DoubleCheck.lazy(singletonCImpl.accountsProvider), DoubleCheck.lazy(singletonCImpl.customizationsProvider), DoubleCheck.lazy(singletonCImpl.loginServerConnectorProvider), DoubleCheck.lazy(singletonCImpl.contactManagerProvider), DoubleCheck.lazy(singletonCImpl.recentsProvider), DoubleCheck.lazy(singletonCImpl.signInManagerProvider), DoubleCheck.lazy(singletonCImpl.supernodesProvider), DoubleCheck.lazy(singletonCImpl.powerManagerProvider), DoubleCheck.lazy(singletonCImpl.permanentProfileCacheProvider), DoubleCheck.lazy(singletonCImpl.messageManagerProvider), DoubleCheck.lazy(singletonCImpl.contactInvitationNotificationManagerProvider), DoubleCheck.lazy(singletonCImpl.primaryNetworkCoreProvider), DoubleCheck.lazy(singletonCImpl.secondaryNetworkCoreProvider), DoubleCheck.lazy(singletonCImpl.serverCoreProvider), singletonCImpl.factoryProvider3.get(), singletonCImpl.adhocsProvider, singletonCImpl.dispatchProvider.get(), (javax.inject.Provider) singletonCImpl.protocolParserImplProvider, singletonCImpl.providePushNotificationsProvider.get(), singletonCImpl.transcriptionParserProvider.get(), singletonCImpl.pinMessageHelperImpl());

          case 8: // com.seldezo.core.TimeImpl
          return (T) new TimeImpl(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 9: // com.seldezo.crypto.CryptoImpl
          return (T) new CryptoImpl(singletonCImpl.loggerProvider.get());

          case 10: // com.seldezo.network.QualityOfServiceImpl
          return (T) new QualityOfServiceImpl(DoubleCheck.lazy(singletonCImpl.pttBusProvider), DoubleCheck.lazy(singletonCImpl.diagnosticsProvider));

          case 11: // com.seldezo.ui.pttbus.PttBusImpl
          return (T) new PttBusImpl(singletonCImpl.loggerProvider.get(), SingletonDependencies_Companion_ProvideCoroutineMainFactory.provideCoroutineMain());

          case 12: // com.seldezo.core.DiagnosticsImpl
          return (T) new DiagnosticsImpl(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.loggerProvider.get(), singletonCImpl.submitProblemReportUseCase(), singletonCImpl.submitDiagnosticUseCase());

          // Accounts (14) and customizations (13) reach each other only through Lazy. If both
          // fetched the other eagerly, building either one would re-enter its own case before
          // returning. The HTTP client provider is passed bare through a raw cast, so its type
          // argument is not checked at compile time.
          case 13: // com.seldezo.core.CustomizationsImpl
          return (T) new CustomizationsImpl(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), DoubleCheck.lazy(singletonCImpl.accountsProvider), DoubleCheck.lazy(singletonCImpl.persistingStorageProvider), singletonCImpl.loggerProvider.get(), singletonCImpl.provideConfigProvider.get(), singletonCImpl.uiManagerProvider.get(), (javax.inject.Provider) singletonCImpl.httpClientImplProvider, singletonCImpl.normalizeSeldezoWorkUrlUseCase());

          // Recents (15) fetches the contact list and account settings eagerly. Accounts holds
          // recents only as a Lazy, so constructing accounts never constructs recents.
          case 14: // com.seldezo.client.accounts.AccountsImpl
          return (T) new AccountsImpl(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), DoubleCheck.lazy(singletonCImpl.recentsProvider), DoubleCheck.lazy(singletonCImpl.persistingStorageProvider), singletonCImpl.timeProvider.get(), singletonCImpl.provideConfigProvider.get(), singletonCImpl.cryptoProvider.get(), singletonCImpl.loggerProvider.get(), DoubleCheck.lazy(singletonCImpl.customizationsProvider), DoubleCheck.lazy(singletonCImpl.accountSettingsProvider), DoubleCheck.lazy(singletonCImpl.crosslinkPictureCacheManagerProvider), DoubleCheck.lazy(singletonCImpl.upsellTagManagerProvider), DoubleCheck.lazy(singletonCImpl.contactListProvider), DoubleCheck.lazy(singletonCImpl.historyStorageManagerImplProvider), DoubleCheck.lazy(singletonCImpl.powerManagerProvider), DoubleCheck.lazy(singletonCImpl.uiManagerProvider));

          case 15: // com.seldezo.client.recents.RecentsImpl
          return (T) new RecentsImpl(singletonCImpl.provideConfigProvider.get(), singletonCImpl.timeProvider.get(), singletonCImpl.contactListProvider.get(), singletonCImpl.accountSettingsProvider.get(), DoubleCheck.lazy(singletonCImpl.persistingStorageProvider), DoubleCheck.lazy(singletonCImpl.cryptoProvider), DoubleCheck.lazy(singletonCImpl.channelHistoryDownloadUseCaseImplProvider), DoubleCheck.lazy(singletonCImpl.historyItemRetryCountUseCaseProvider), DoubleCheck.lazy(singletonCImpl.contactDependenciesProvider));

          // The three config entries (17 to 19) are built first. The fourth argument is always
          // Optional.empty(), so that optional entry never has a value in this component.
          case 16:
          return (T) new ConfigImpl(singletonCImpl.provideConfigEntryLightThemeProvider.get(), singletonCImpl.provideConfigEntryFontBoostProvider.get(), singletonCImpl.provideConfigEntryFixedOrientationProvider.get(), Optional.empty(), singletonCImpl.loggerProvider.get());

          case 17: // com.seldezo.ui.config.ConfigEntryLightTheme
          return (T) new ConfigEntryLightTheme();

          case 18: // com.seldezo.ui.config.ConfigEntryFontBoost
          return (T) new ConfigEntryFontBoost();

          case 19: // com.seldezo.ui.config.ConfigEntryFixedOrientation
          return (T) new ConfigEntryFixedOrientation();

          case 20: // com.seldezo.contacts.ContactListProviderImpl
          return (T) new ContactListProviderImpl(singletonCImpl.loggerProvider.get(), DoubleCheck.lazy(singletonCImpl.persistingStorageProvider), DoubleCheck.lazy(singletonCImpl.cryptoProvider), DoubleCheck.lazy(singletonCImpl.displayNamesProvider), DoubleCheck.lazy(singletonCImpl.contactDependenciesProvider), singletonCImpl.contactIdUseCaseProvider.get());

          case 21: // com.seldezo.core.PersistingStorageImpl
          return (T) new PersistingStorageImpl(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.loggerProvider.get(), DoubleCheck.lazy(singletonCImpl.permissionsProvider));

          case 22: // com.seldezo.core.PermissionsImpl
          return (T) new PermissionsImpl(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), DoubleCheck.lazy(singletonCImpl.provideConfigProvider), DoubleCheck.lazy(singletonCImpl.diagnosticsProvider), singletonCImpl.loggerProvider.get());

          // Only the active-account use case is fetched while this object is being built. The
          // language manager and temporary profile cache go in as bare providers, and
          // DisplayNamesImpl resolves them when it needs them.
          case 23:
          return (T) new DisplayNamesImpl(singletonCImpl.getActiveAccountUseCaseImplProvider.get(), singletonCImpl.languageManagerProvider, singletonCImpl.temporaryProfileCacheProvider);

          case 24: // com.seldezo.accounts.GetActiveAccountUseCaseImpl
          return (T) new GetActiveAccountUseCaseImpl(DoubleCheck.lazy(singletonCImpl.accountsProvider));

          // The language manager and the UI manager (26) reach each other only through Lazy, so
          // either can be constructed first.
          case 25: // com.seldezo.ui.LanguageManagerImpl
          return (T) new LanguageManagerImpl(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), DoubleCheck.lazy(singletonCImpl.uiManagerProvider), DoubleCheck.lazy(singletonCImpl.signInManagerProvider), DoubleCheck.lazy(singletonCImpl.customizationsProvider), singletonCImpl.provideConfigProvider.get(), singletonCImpl.powerManagerProvider.get(), singletonCImpl.loggerProvider.get());

          // Almost every dependency is either a Lazy or a bare provider (history list, message
          // environment); many of them lead back to the UI manager. The eager arguments are
          // logger, crypto, time, context, main coroutine, chatbot picture cache and image loader.
          // They must stay free of any eager path back to case 26.
          case 26: // com.seldezo.core.UiManagerImpl
          return (T) new UiManagerImpl(singletonCImpl.loggerProvider.get(), DoubleCheck.lazy(singletonCImpl.languageManagerProvider), DoubleCheck.lazy(singletonCImpl.provideConfigProvider), DoubleCheck.lazy(singletonCImpl.pttBusProvider), DoubleCheck.lazy(singletonCImpl.provideAudioManagerProvider), DoubleCheck.lazy(singletonCImpl.contactSelectorProvider), singletonCImpl.cryptoProvider.get(), singletonCImpl.timeProvider.get(), DoubleCheck.lazy(singletonCImpl.powerManagerProvider), DoubleCheck.lazy(singletonCImpl.getActiveAccountUseCaseImplProvider), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), DoubleCheck.lazy(singletonCImpl.messageNotificationManagerProvider), DoubleCheck.lazy(singletonCImpl.temporaryProfileCacheProvider), DoubleCheck.lazy(singletonCImpl.permanentProfileCacheProvider), DoubleCheck.lazy(singletonCImpl.smallProfilePictureManagerProvider), DoubleCheck.lazy(singletonCImpl.largeProfilePictureManagerProvider), singletonCImpl.chatbotPictureCacheImplProvider.get(), DoubleCheck.lazy(singletonCImpl.crosslinkPictureCacheManagerProvider), singletonCImpl.provideHistoryListProvider, DoubleCheck.lazy(singletonCImpl.signInManagerProvider), singletonCImpl.messageEnvironmentProvider, DoubleCheck.lazy(singletonCImpl.messageManagerProvider), DoubleCheck.lazy(singletonCImpl.ssoCustomTabsControllerProvider), DoubleCheck.lazy(singletonCImpl.customTabsSeldezoWorkControllerProvider), DoubleCheck.lazy(singletonCImpl.accountsProvider), DoubleCheck.lazy(singletonCImpl.emergencyProvider), SingletonDependencies_Companion_ProvideCoroutineMainFactory.provideCoroutineMain(), DoubleCheck.lazy(singletonCImpl.foregroundActivityTrackerProvider), DoubleCheck.lazy(singletonCImpl.firebaseConfigImplProvider), DoubleCheck.lazy(singletonCImpl.imagePasserProvider), singletonCImpl.imageLoaderProvider.get(), DoubleCheck.lazy(singletonCImpl.accessoryNotificationUiEnabledUseCaseProvider));

          // The audio manager fetches the UI runner and the power manager eagerly, so building it
          // also builds the starter (28 → 29). The phone-call monitor (33) holds the audio manager
          // as a Lazy, and this class holds the monitor as a Lazy, so neither construction
          // triggers the other.
          case 27: // com.seldezo.platform.AudioManagerImpl
          return (T) new AudioManagerImpl(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideConfigProvider.get(), singletonCImpl.loggerProvider.get(), singletonCImpl.uiRunnerProvider.get(), singletonCImpl.powerManagerProvider.get(), singletonCImpl.timeProvider.get(), DoubleCheck.lazy(singletonCImpl.phoneCallStateMonitorProvider), DoubleCheck.lazy(singletonCImpl.diagnosticsProvider), DoubleCheck.lazy(singletonCImpl.pttBusProvider), DoubleCheck.lazy(singletonCImpl.bleClientProvider), singletonCImpl.bluetoothDisconnectionAlertManagerImplProvider.get(), singletonCImpl.handleMediaButtonUseCase(), singletonCImpl.usbDataSourceProvider, (javax.inject.Provider) singletonCImpl.silencePlayerAudioTrackImplProvider, singletonCImpl.silencePlayerMediaPlayerImpl(), singletonCImpl.scoStarterUseCase(), singletonCImpl.scoAnalyticsManagerProvider.get(), singletonCImpl.audioRouteAnalyticsProvider.get(), DoubleCheck.lazy(singletonCImpl.blueParrottSdkConnectionProvider), DoubleCheck.lazy(singletonCImpl.sppClientProvider), DoubleCheck.lazy(singletonCImpl.messageManagerProvider), DoubleCheck.lazy(singletonCImpl.pttButtonsProvider), DoubleCheck.lazy(singletonCImpl.hardwareFailureDiagnosticsUseCaseProvider));

          // The UI runner needs the starter eagerly. The starter (29) needs the power manager
          // eagerly, and the power manager (34) holds the UI runner only as a Lazy. That Lazy ends
          // the chain 28 → 29 → 34 without coming back to 28.
          case 28:
          return (T) new UiRunnerImpl(singletonCImpl.starterProvider.get());

          // Five arguments are always Optional.empty(), so those optional features are absent
          // here. The last plug-ins are passed as bare providers, so they are built only if the
          // starter asks for them. Paths and the language manager are fetched eagerly, in addition
          // to the Lazy handles to the same bindings earlier in the list.
          case 29: // com.seldezo.ui.SeldezoStarterImpl
          return (T) new SeldezoStarterImpl(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideConfigEntryLightThemeProvider.get(), singletonCImpl.provideConfigEntryFontBoostProvider.get(), singletonCImpl.provideConfigEntryFixedOrientationProvider.get(), singletonCImpl.loggerProvider.get(), singletonCImpl.provideConfigProvider.get(), singletonCImpl.persistingStorageProvider.get(), singletonCImpl.timeProvider.get(), DoubleCheck.lazy(singletonCImpl.seldezoClientHelperProvider), DoubleCheck.lazy(singletonCImpl.pttButtonsProvider), DoubleCheck.lazy(singletonCImpl.accountsProvider), singletonCImpl.powerManagerProvider.get(), DoubleCheck.lazy(singletonCImpl.PluginRegistryProvider), DoubleCheck.lazy(singletonCImpl.networkEnvironmentProvider), DoubleCheck.lazy(singletonCImpl.messageEnvironmentProvider), DoubleCheck.lazy(singletonCImpl.contactListNotificationManagerProvider), DoubleCheck.lazy(singletonCImpl.uiManagerProvider), DoubleCheck.lazy(singletonCImpl.signInManagerProvider), singletonCImpl.onlineStatusManagerImplProvider.get(), DoubleCheck.lazy(singletonCImpl.plugInNotificationManagerProvider), DoubleCheck.lazy(singletonCImpl.diagnosticsProvider), DoubleCheck.lazy(singletonCImpl.provideAudioManagerProvider), DoubleCheck.lazy(singletonCImpl.keyProcessorProvider), DoubleCheck.lazy(singletonCImpl.languageManagerProvider), DoubleCheck.lazy(singletonCImpl.contactSelectorProvider), DoubleCheck.lazy(singletonCImpl.customizationsProvider), DoubleCheck.lazy(singletonCImpl.pttBusProvider), (javax.inject.Provider) singletonCImpl.getActiveAccountUseCaseImplProvider, (javax.inject.Provider) singletonCImpl.appInitDelayedActionImplProvider, singletonCImpl.messageEnvironmentProvider, singletonCImpl.messageManagerProvider, DoubleCheck.lazy(singletonCImpl.contactManagerProvider), DoubleCheck.lazy(singletonCImpl.displayNamesProvider), DoubleCheck.lazy(singletonCImpl.firebaseConfigImplProvider), DoubleCheck.lazy(singletonCImpl.provideAnalyticsProvider), DoubleCheck.lazy(singletonCImpl.bluetoothDiscoveryReceiverProvider), DoubleCheck.lazy(singletonCImpl.bluetoothConnectionStateReceiverProvider), DoubleCheck.lazy(singletonCImpl.widgetsManagerProvider), DoubleCheck.lazy(singletonCImpl.appClosedAnalyticsProvider), DoubleCheck.lazy(singletonCImpl.provideConsumerUpsellManagerProvider), DoubleCheck.lazy(singletonCImpl.dispatchSetupUseCaseProvider), singletonCImpl.pathsProvider.get(), singletonCImpl.languageManagerProvider.get(), Optional.empty(), singletonCImpl.provideMessageImageLoaderProvider, DoubleCheck.lazy(singletonCImpl.upsellTagManagerProvider), (javax.inject.Provider) singletonCImpl.httpClientImplProvider, singletonCImpl.identifyHardwareKeyUseCaseImpl(), (javax.inject.Provider) singletonCImpl.svcWrapperImplProvider, DoubleCheck.lazy(singletonCImpl.historyRetentionIntegrationProvider), singletonCImpl.bluetoothLeListProvider, DoubleCheck.lazy(singletonCImpl.bleClientProvider), singletonCImpl.provideHistoryListProvider, DoubleCheck.lazy(singletonCImpl.recentsProvider), DoubleCheck.lazy(singletonCImpl.settingsSetupUseCaseProvider), DoubleCheck.lazy(singletonCImpl.contactDependenciesProvider), DoubleCheck.lazy(singletonCImpl.firebaseConfigImplProvider), DoubleCheck.lazy(singletonCImpl.autoVolumePlugInProvider), DoubleCheck.lazy(singletonCImpl.blueParrottSdkConnectionProvider), DoubleCheck.lazy(singletonCImpl.sppClientProvider), singletonCImpl.twoFactorPlugInProvider, Optional.empty(), Optional.empty(), Optional.empty(), Optional.empty(), singletonCImpl.sharedDevicesPlugInProvider, singletonCImpl.newConversationsPlugInProvider, singletonCImpl.profileUpdatePlugInProvider);

          // The client itself is a Lazy here. SeldezoClient (31) fetches the UI manager, accounts
          // and others eagerly, and none of them may require this helper eagerly.
          case 30: // com.seldezo.ui.SeldezoClientHelper
          return (T) new SeldezoClientHelper(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.loggerProvider.get(), DoubleCheck.lazy(singletonCImpl.seldezoClientProvider), singletonCImpl.languageManagerProvider.get(), DoubleCheck.lazy(singletonCImpl.contactInvitationNotificationManagerProvider), DoubleCheck.lazy(singletonCImpl.uiManagerProvider), DoubleCheck.lazy(singletonCImpl.pttBusProvider), DoubleCheck.lazy(singletonCImpl.accountsProvider), Optional.empty(), DoubleCheck.lazy(singletonCImpl.messageNotificationManagerProvider), singletonCImpl.timeProvider.get(), DoubleCheck.lazy(singletonCImpl.contactListProvider), DoubleCheck.lazy(singletonCImpl.pttButtonsProvider), singletonCImpl.messageRestrictionSetup());

          // Most long-lived services are Lazy, so creating the client does not force them. The
          // eager ones, such as config, alerter, accounts, UI manager, online state, profile
          // caches, message manager, task handlers and repository, are each built with their own
          // dependency chains before this constructor runs. History, disconnect notification and
          // invite link go in as bare providers.
          case 31: // com.seldezo.client.core.SeldezoClient
          return (T) new SeldezoClient(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideConfigProvider.get(), singletonCImpl.provideAlerterProvider.get(), singletonCImpl.accountsProvider.get(), singletonCImpl.contactInvitationNotificationManagerProvider.get(), DoubleCheck.lazy(singletonCImpl.phoneCallStateMonitorProvider), singletonCImpl.uiManagerProvider.get(), DoubleCheck.lazy(singletonCImpl.contactManagerProvider), singletonCImpl.onlineStateManagerImplProvider.get(), DoubleCheck.lazy(singletonCImpl.networkEnvironmentProvider), DoubleCheck.lazy(singletonCImpl.messageEnvironmentProvider), DoubleCheck.lazy(singletonCImpl.PluginRegistryProvider), singletonCImpl.temporaryProfileCacheProvider.get(), singletonCImpl.permanentProfileCacheProvider.get(), DoubleCheck.lazy(singletonCImpl.commandRunnerProvider), DoubleCheck.lazy(singletonCImpl.crosslinkPictureCacheManagerProvider), singletonCImpl.provideMessageImageLoaderProvider, DoubleCheck.lazy(singletonCImpl.upsellTagManagerProvider), singletonCImpl.loggerProvider.get(), singletonCImpl.cryptoProvider.get(), singletonCImpl.timeProvider.get(), DoubleCheck.lazy(singletonCImpl.recentsProvider), DoubleCheck.lazy(singletonCImpl.emergencyProvider), DoubleCheck.lazy(singletonCImpl.provideAnalyticsProvider), DoubleCheck.lazy(singletonCImpl.powerManagerProvider), DoubleCheck.lazy(singletonCImpl.foregroundActivityTrackerProvider), DoubleCheck.lazy(singletonCImpl.codecFactoryProvider), DoubleCheck.lazy(singletonCImpl.messageNotificationManagerProvider), DoubleCheck.lazy(singletonCImpl.callAlertFilterProvider), DoubleCheck.lazy(singletonCImpl.channelAutoDisconnectProvider), DoubleCheck.lazy(singletonCImpl.contactListProvider), DoubleCheck.lazy(singletonCImpl.favoritesProvider), singletonCImpl.messageManagerProvider.get(), DoubleCheck.lazy(singletonCImpl.channelHistoryDownloadUseCaseImplProvider), DoubleCheck.lazy(singletonCImpl.channelTasksDownloadProvider), DoubleCheck.lazy(singletonCImpl.requestOfflineChannelMessageMetadataUseCaseImplProvider), singletonCImpl.handleTaskUpdateProvider.get(), singletonCImpl.handleTaskDeletionProvider.get(), singletonCImpl.taskRepositoryProvider.get(), singletonCImpl.pinMessageProcessorProvider.get(), DoubleCheck.lazy(singletonCImpl.shiftsProvider), singletonCImpl.historyRetentionIntegrationProvider.get(), DoubleCheck.lazy(singletonCImpl.adhocsProvider), DoubleCheck.lazy(singletonCImpl.providePushNotificationsProvider), DoubleCheck.lazy(singletonCImpl.signInManagerProvider), DoubleCheck.lazy(singletonCImpl.diagnosticsProvider), singletonCImpl.onlineStatusManagerImplProvider.get(), singletonCImpl.userCategorizationManagerProvider.get(), singletonCImpl.aiSetErrorUseCase(), singletonCImpl.selectedContactProvider.get(), singletonCImpl.disconnectAllChannelsExceptSelectedUseCase(), singletonCImpl.processUsersScheduleUpdateCommandUseCase(), DoubleCheck.lazy(singletonCImpl.overlaysProvider), DoubleCheck.lazy(singletonCImpl.contactDependenciesProvider), DoubleCheck.lazy(singletonCImpl.contactIdUseCaseProvider), DoubleCheck.lazy(singletonCImpl.processServerDiagnosticsTriggerUseCaseProvider), singletonCImpl.checkReconnectDelayDiagnosticUseCase(), singletonCImpl.checkMessageDeliverabilityDelayDiagnosticUseCase(), singletonCImpl.checkSignInDelayDiagnosticUseCase(), DoubleCheck.lazy(singletonCImpl.permissionsProvider), DoubleCheck.lazy(singletonCImpl.msalAuthManagerProvider), DoubleCheck.lazy(singletonCImpl.customizationsProvider), DoubleCheck.lazy(singletonCImpl.pathsProvider), DoubleCheck.lazy(singletonCImpl.foregroundActivityTrackerProvider), DoubleCheck.lazy(singletonCImpl.signInWithMsalAccountUseCaseProvider), DoubleCheck.lazy(singletonCImpl.firebaseConfigImplProvider), singletonCImpl.standbyFastReconnectEnabledUseCaseImpl(), (javax.inject.Provider) singletonCImpl.historyImplProvider, singletonCImpl.inviteLinkUseCaseProvider, (javax.inject.Provider) singletonCImpl.disconnectNotificationImplProvider, DoubleCheck.lazy(singletonCImpl.defaultContactTrackerProvider), DoubleCheck.lazy(singletonCImpl.iapSeldezoWorkClientProvider), DoubleCheck.lazy(singletonCImpl.addressBookImplProvider), DoubleCheck.lazy(singletonCImpl.pttButtonsProvider), singletonCImpl.languageManagerProvider.get(), singletonCImpl.messageBeginRttUseCaseProvider, singletonCImpl.icmpProbeUseCaseProvider.get(), (javax.inject.Provider) singletonCImpl.httpClientImplProvider, singletonCImpl.tcpProbeDiagnosticsUseCase(), singletonCImpl.outgoingMessageInterruptionParserProvider.get(), singletonCImpl.envelopeDispatcher(), singletonCImpl.normalizeSeldezoWorkUrlUseCase());

          case 32: // com.seldezo.ui.AlerterImpl
          return (T) new AlerterImpl(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.loggerProvider.get(), singletonCImpl.provideConfigProvider.get(), singletonCImpl.timeProvider.get(), singletonCImpl.messageToastImpl(), DoubleCheck.lazy(singletonCImpl.phoneCallStateMonitorProvider), DoubleCheck.lazy(singletonCImpl.provideAudioManagerProvider), DoubleCheck.lazy(singletonCImpl.powerManagerProvider), DoubleCheck.lazy(singletonCImpl.vibratorImplProvider), DoubleCheck.lazy(singletonCImpl.messageManagerProvider), (javax.inject.Provider) singletonCImpl.alertPlayerAudioTrackImplProvider, DoubleCheck.lazy(singletonCImpl.displayNamesProvider), DoubleCheck.lazy(singletonCImpl.uiManagerProvider), DoubleCheck.lazy(singletonCImpl.languageManagerProvider));

          case 33: // com.seldezo.phonecallstate.PhoneCallStateMonitorImpl
          return (T) new PhoneCallStateMonitorImpl(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.uiRunnerProvider.get(), singletonCImpl.loggerProvider.get(), DoubleCheck.lazy(singletonCImpl.provideAudioManagerProvider));

          case 34: // com.seldezo.core.PowerManagerImpl
          return (T) new PowerManagerImpl(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), DoubleCheck.lazy(singletonCImpl.diagnosticsProvider), DoubleCheck.lazy(singletonCImpl.uiRunnerProvider), singletonCImpl.loggerProvider.get());

          case 35: // com.seldezo.ui.VibratorImpl
          return (T) new VibratorImpl(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          // The message manager fetches the alerter, accounts and command runner eagerly. The
          // alerter (32) holds the message manager only as a Lazy, which keeps 36 → 32 from
          // returning to 36. TTS, VOX and the open-mic detector are passed as bare providers and
          // resolved on use.
          case 36:
          return (T) new MessageManagerImpl(singletonCImpl.loggerProvider.get(), DoubleCheck.lazy(singletonCImpl.networkEnvironmentProvider), DoubleCheck.lazy(singletonCImpl.messageEnvironmentProvider), DoubleCheck.lazy(singletonCImpl.contactManagerProvider), (javax.inject.Provider) singletonCImpl.ttsImplProvider, singletonCImpl.provideAlerterProvider.get(), singletonCImpl.accountsProvider.get(), singletonCImpl.provideConfigProvider.get(), singletonCImpl.commandRunnerProvider.get(), DoubleCheck.lazy(singletonCImpl.pttBusProvider), DoubleCheck.lazy(singletonCImpl.recentsProvider), DoubleCheck.lazy(singletonCImpl.emergencyProvider), DoubleCheck.lazy(singletonCImpl.provideAudioManagerProvider), DoubleCheck.lazy(singletonCImpl.codecFactoryProvider), singletonCImpl.cryptoProvider.get(), singletonCImpl.timeProvider.get(), DoubleCheck.lazy(singletonCImpl.provideAnalyticsProvider), DoubleCheck.lazy(singletonCImpl.firebaseConfigImplProvider), DoubleCheck.lazy(singletonCImpl.powerManagerProvider), DoubleCheck.lazy(singletonCImpl.foregroundActivityTrackerProvider), DoubleCheck.lazy(singletonCImpl.channelAutoDisconnectProvider), DoubleCheck.lazy(singletonCImpl.uiManagerProvider), singletonCImpl.onlineStatusManagerImplProvider.get(), singletonCImpl.pttAnalyticsProvider.get(), (javax.inject.Provider) singletonCImpl.voxImplProvider, DoubleCheck.lazy(singletonCImpl.trySpoofOutgoingMessageUseCaseProvider), DoubleCheck.lazy(singletonCImpl.permissionsProvider), singletonCImpl.qualityOfServiceProvider.get(), singletonCImpl.pinnedMessageFetchCoordinatorProvider.get(), DoubleCheck.lazy(singletonCImpl.chatbotResponseReceivedUseCaseProvider), DoubleCheck.lazy(singletonCImpl.onlineStateManagerImplProvider), singletonCImpl.getConnectedAccessoryDisplayNameUseCase(), DoubleCheck.lazy(singletonCImpl.appClosedAnalyticsProvider), DoubleCheck.lazy(singletonCImpl.contactSelectorProvider), DoubleCheck.lazy(singletonCImpl.pttButtonsProvider), singletonCImpl.languageManagerProvider.get(), singletonCImpl.openMicDetectorProvider, DoubleCheck.lazy(singletonCImpl.rtsDelayDiagnosticsUseCaseProvider));

          // The task-from-text use case (97) is fetched eagerly, and it fetches the network
          // environment (7) eagerly. The network environment holds the message manager only as a
          // Lazy, and the message manager (36) holds this environment only as a Lazy, so the chain
          // does not loop.
          case 37:
          return (T) new MessageEnvironmentImpl(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideConfigProvider.get(), singletonCImpl.cryptoProvider.get(), singletonCImpl.timeProvider.get(), singletonCImpl.accountsProvider.get(), singletonCImpl.loggerProvider.get(), DoubleCheck.lazy(singletonCImpl.commandRunnerProvider), DoubleCheck.lazy(singletonCImpl.messageManagerProvider), DoubleCheck.lazy(singletonCImpl.uiManagerProvider), DoubleCheck.lazy(singletonCImpl.pttBusProvider), DoubleCheck.lazy(singletonCImpl.networkEnvironmentProvider), DoubleCheck.lazy(singletonCImpl.PluginRegistryProvider), DoubleCheck.lazy(singletonCImpl.permissionsProvider), DoubleCheck.lazy(singletonCImpl.persistingStorageProvider), DoubleCheck.lazy(singletonCImpl.appClosedAnalyticsProvider), DoubleCheck.lazy(singletonCImpl.contactSelectorProvider), DoubleCheck.lazy(singletonCImpl.powerManagerProvider), DoubleCheck.lazy(singletonCImpl.recentsProvider), DoubleCheck.lazy(singletonCImpl.signInManagerProvider), singletonCImpl.onlineStatusManagerImplProvider.get(), DoubleCheck.lazy(singletonCImpl.onlineStateManagerImplProvider), DoubleCheck.lazy(singletonCImpl.callAlertFilterProvider), DoubleCheck.lazy(singletonCImpl.foregroundActivityTrackerProvider), DoubleCheck.lazy(singletonCImpl.pttButtonsProvider), DoubleCheck.lazy(singletonCImpl.provideAlerterProvider), DoubleCheck.lazy(singletonCImpl.provideAnalyticsProvider), DoubleCheck.lazy(singletonCImpl.channelAutoDisconnectProvider), DoubleCheck.lazy(singletonCImpl.emergencyProvider), DoubleCheck.lazy(singletonCImpl.contactManagerProvider), singletonCImpl.pttAnalyticsProvider.get(), singletonCImpl.languageManagerProvider.get(), singletonCImpl.transcriptionParserProvider.get(), singletonCImpl.firebaseConfigImplProvider.get(), singletonCImpl.checkMessageDeliverabilityDelayDiagnosticUseCase(), DoubleCheck.lazy(singletonCImpl.mediaSendingTrackerImplProvider), singletonCImpl.createTaskFromTextProvider.get());

          case 38:
          return (T) new CommandRunnerImpl(singletonCImpl.loggerProvider.get(), singletonCImpl.powerManagerProvider.get(), singletonCImpl.timeProvider.get(), DoubleCheck.lazy(singletonCImpl.diagnosticsProvider));

          case 39: // com.seldezo.platform.plugins.PlugInRegistryImpl
          return (T) new PlugInRegistryImpl(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), SingletonDependencies_Companion_ProvideCoroutineMainFactory.provideCoroutineMain());

          // Both dependencies are bare providers, resolved only when an app-close event is
          // recorded.
          case 40: // com.seldezo.analytics.AppClosedAnalyticsImpl
          return (T) new AppClosedAnalyticsImpl(singletonCImpl.provideAnalyticsProvider, singletonCImpl.foregroundActivityTrackerProvider);

          // Analytics come from a static provider method with no dependency on other bindings.
          case 41:
          return (T) SingletonDependencies_Companion_ProvideAnalyticsFactory.provideAnalytics();

          case 42: // com.seldezo.lifecycle.ForegroundActivityTrackerImpl
          return (T) new ForegroundActivityTrackerImpl(DoubleCheck.lazy(singletonCImpl.diagnosticsProvider));

          case 43: // com.seldezo.contacts.ContactSelectorImpl
          return (T) new ContactSelectorImpl(singletonCImpl.loggerProvider.get(), DoubleCheck.lazy(singletonCImpl.provideAlerterProvider), DoubleCheck.lazy(singletonCImpl.provideConfigProvider), DoubleCheck.lazy(singletonCImpl.defaultContactTrackerProvider), DoubleCheck.lazy(singletonCImpl.recentsProvider), DoubleCheck.lazy(singletonCImpl.pttBusProvider), singletonCImpl.getActiveAccountUseCaseImplProvider.get(), singletonCImpl.selectedContactProvider.get(), singletonCImpl.diagnosticsProvider.get(), singletonCImpl.pttContactOutgoingMessageRecentsSelectorUseCase());

          case 44: // com.seldezo.contacts.DefaultContactTrackerImpl
          return (T) new DefaultContactTrackerImpl(DoubleCheck.lazy(singletonCImpl.accountsProvider), DoubleCheck.lazy(singletonCImpl.pttBusProvider), singletonCImpl.loggerProvider.get());

          // Has no dependencies. The contact selector (43), the client (31) and others fetch it.
          case 45: // com.seldezo.client.core.SelectedContactImpl
          return (T) new SelectedContactImpl();

          // Shifts is passed as a bare provider, because ShiftsImpl (48) fetches the sign-in
          // manager eagerly; resolving shifts here would re-enter this case. The silenced-messages
          // use case (91) is fetched eagerly, which also builds the silence-mode repository (69)
          // and the availability schedule repository (71).
          case 46: // com.seldezo.client.core.SignInManagerImpl
          return (T) new SignInManagerImpl(singletonCImpl.provideInactivityTimerProvider, singletonCImpl.uiRunnerProvider.get(), singletonCImpl.provideConfigProvider.get(), singletonCImpl.shiftsProvider, DoubleCheck.lazy(singletonCImpl.accountsProvider), DoubleCheck.lazy(singletonCImpl.customizationsProvider), DoubleCheck.lazy(singletonCImpl.networkEnvironmentProvider), singletonCImpl.onlineStateManagerImplProvider.get(), DoubleCheck.lazy(singletonCImpl.PluginRegistryProvider), DoubleCheck.lazy(singletonCImpl.uiManagerProvider), DoubleCheck.lazy(singletonCImpl.customizationsProvider), DoubleCheck.lazy(singletonCImpl.commandRunnerProvider), singletonCImpl.toggleSilencedMessagesModeUseCaseProvider.get());

          // The inactivity timer comes from a static method; SignInManagerImpl receives it as a
          // provider, not a value.
          case 47:
          return (T) SingletonDependencies.Companion.provideInactivityTimer();

          // LocalStatusUpdaterImpl is created inline, so each ShiftsImpl gets its own instance
          // that no other binding can receive. Emergency (49) is fetched eagerly. EmergencyImpl
          // holds sign-in as a Lazy and shifts as a bare provider, so this does not loop back.
          case 48: // com.seldezo.ui.shareddevices.ShiftsImpl
          return (T) new ShiftsImpl(singletonCImpl.provideConfigProvider.get(), singletonCImpl.accountsProvider.get(), singletonCImpl.emergencyProvider.get(), singletonCImpl.signInManagerProvider.get(), singletonCImpl.uiRunnerProvider.get(), singletonCImpl.powerManagerProvider.get(), (javax.inject.Provider) singletonCImpl.signInWorkFlowFactoryImplProvider, new LocalStatusUpdaterImpl(), singletonCImpl.pttBusProvider.get(), singletonCImpl.recentsProvider.get(), singletonCImpl.adhocsProvider, singletonCImpl.provideHistoryListProvider, singletonCImpl.networkProfileUpdaterImpl(), singletonCImpl.provideAnalyticsProvider, singletonCImpl.networkSupernodeSubscribeFactoryImpl(), singletonCImpl.overlaysProvider, singletonCImpl.messageEnvironmentProvider.get(), CoroutineModule_Companion_ProvideMainScopeFactory.provideMainScope());

          case 49:
          return (T) new EmergencyImpl(singletonCImpl.loggerProvider.get(), DoubleCheck.lazy(singletonCImpl.accountsProvider), DoubleCheck.lazy(singletonCImpl.provideConfigProvider), DoubleCheck.lazy(singletonCImpl.signInManagerProvider), DoubleCheck.lazy(singletonCImpl.powerManagerProvider), DoubleCheck.lazy(singletonCImpl.customizationsProvider), DoubleCheck.lazy(singletonCImpl.contactManagerProvider), DoubleCheck.lazy(singletonCImpl.cryptoProvider), DoubleCheck.lazy(singletonCImpl.recentsProvider), DoubleCheck.lazy(singletonCImpl.contactSelectorProvider), DoubleCheck.lazy(singletonCImpl.pttBusProvider), DoubleCheck.lazy(singletonCImpl.messageEnvironmentProvider), singletonCImpl.provideAlerterProvider, singletonCImpl.shiftsProvider, singletonCImpl.provideAudioManagerProvider, singletonCImpl.messageManagerProvider, (javax.inject.Provider) singletonCImpl.sendLocationHelperImplProvider, singletonCImpl.emergencyHelperProvider, singletonCImpl.networkEnvironmentProvider.get(), singletonCImpl.uiManagerProvider.get(), singletonCImpl.displayNamesProvider.get(), singletonCImpl.languageManagerProvider.get(), singletonCImpl.timeProvider.get(), SingletonDependencies_Companion_ProvideCoroutineMainFactory.provideCoroutineMain(), DoubleCheck.lazy(singletonCImpl.vibratorImplProvider));

          // Accounts is passed as a bare provider rather than a Lazy, so the manager goes through
          // the provider on each use instead of keeping the first result.
          case 50: // com.seldezo.contacts.ContactManagerImpl
          return (T) new ContactManagerImpl(DoubleCheck.lazy(singletonCImpl.networkEnvironmentProvider), DoubleCheck.lazy(singletonCImpl.messageEnvironmentProvider), DoubleCheck.lazy(singletonCImpl.pttBusProvider), singletonCImpl.accountsProvider, singletonCImpl.getActiveAccountUseCaseImplProvider.get(), singletonCImpl.provideConfigProvider.get(), DoubleCheck.lazy(singletonCImpl.contactInvitationNotificationManagerProvider));

          case 51: // com.seldezo.client.core.notifications.ContactInvitationNotificationManager
          return (T) new ContactInvitationNotificationManager(DoubleCheck.lazy(singletonCImpl.pttBusProvider));

          case 52: // com.seldezo.platform.SendLocationHelperImpl
          return (T) new SendLocationHelperImpl(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.locationManagerProvider.get(), singletonCImpl.loggerProvider.get(), DoubleCheck.lazy(singletonCImpl.accountsProvider), DoubleCheck.lazy(singletonCImpl.networkEnvironmentProvider), singletonCImpl.languageManagerProvider.get(), DoubleCheck.lazy(singletonCImpl.powerManagerProvider), DoubleCheck.lazy(singletonCImpl.provideConfigProvider), singletonCImpl.uiRunnerProvider.get());

          case 53: // com.seldezo.platform.location.LocationManagerImpl
          return (T) new LocationManagerImpl(singletonCImpl.locationManagerTrackerFactoryImpl(), singletonCImpl.permissionsProvider.get(), DoubleCheck.lazy(singletonCImpl.uiRunnerProvider));

          case 54: // com.seldezo.platform.EmergencyHelper
          return (T) new EmergencyHelper(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.uiManagerProvider.get(), singletonCImpl.provideConfigProvider.get(), singletonCImpl.permissionsProvider.get(), singletonCImpl.loggerProvider.get(), singletonCImpl.provideAnalyticsProvider, singletonCImpl.messageEnvironmentProvider.get(), singletonCImpl.languageManagerProvider.get(), singletonCImpl.timeProvider.get());

          // Fetches accounts, customizations and shifts eagerly. Shifts (48) holds this factory
          // only as a provider, so the factory is not built while shifts is being built.
          case 55: // com.seldezo.client.core.session.SignInWorkFlowFactoryImpl
          return (T) new SignInWorkFlowFactoryImpl(singletonCImpl.accountsProvider.get(), singletonCImpl.customizationsProvider.get(), singletonCImpl.shiftsProvider.get());

          case 56: // com.seldezo.client.core.AdhocsImpl
          return (T) new AdhocsImpl(singletonCImpl.loggerProvider.get(), singletonCImpl.provideAlerterProvider.get(), DoubleCheck.lazy(singletonCImpl.networkEnvironmentProvider), DoubleCheck.lazy(singletonCImpl.messageEnvironmentProvider), DoubleCheck.lazy(singletonCImpl.provideAnalyticsProvider), DoubleCheck.lazy(singletonCImpl.displayNamesProvider), DoubleCheck.lazy(singletonCImpl.commandRunnerProvider), DoubleCheck.lazy(singletonCImpl.contactSelectorProvider), singletonCImpl.onlineStateManagerImplProvider.get(), DoubleCheck.lazy(singletonCImpl.contactDependenciesProvider));

          // The autobusy use case is Lazy. Sign-in, the client and others fetch online state
          // eagerly, and this keeps them from building the chatbot-onboarding check (58) at that
          // time.
          case 57: // com.seldezo.core.OnlineStateManagerImpl
          return (T) new OnlineStateManagerImpl(singletonCImpl.loggerProvider.get(), singletonCImpl.timeProvider.get(), DoubleCheck.lazy(singletonCImpl.disableAutobusyUseCaseImplProvider));

          case 58: // com.seldezo.ui.chatbotOnboarding.domain.DisableAutobusyUseCaseImpl
          return (T) new DisableAutobusyUseCaseImpl(singletonCImpl.shouldShowChatbotOnboardingUseCase(), singletonCImpl.getActiveAccountUseCaseImplProvider.get());

          case 59: // com.seldezo.config.FirebaseConfigImpl
          return (T) new FirebaseConfigImpl();

          case 60: // com.seldezo.ui.introflow.domain.GetActiveAccountIntroFlowUseCaseImpl
          return (T) new GetActiveAccountIntroFlowUseCaseImpl(singletonCImpl.getActiveAccountUseCaseImplProvider.get(), singletonCImpl.signInManagerProvider.get(), singletonCImpl.firebaseConfigImplProvider.get(), singletonCImpl.userCategorizationManagerProvider.get(), singletonCImpl.shouldShowLinkInviteOnboardingFlowUseCase(), singletonCImpl.shouldShowConsoleDesktopAsoOnboardingFlowUseCase(), singletonCImpl.shouldShowPermissionsPrimingUseCase(), singletonCImpl.introFlowRepository(), DoubleCheck.lazy(singletonCImpl.contactDependenciesProvider));

          case 61: // com.seldezo.ui.introflow.UserCategorizationManagerImpl
          return (T) new UserCategorizationManagerImpl(DoubleCheck.lazy(singletonCImpl.networkEnvironmentProvider), singletonCImpl.loggerProvider.get());

          // Time and the two id use cases are Lazy. The language manager and crypto are built
          // before this object.
          case 62: // com.seldezo.client.contacts.ContactDependencies
          return (T) new ContactDependencies(DoubleCheck.lazy(singletonCImpl.timeProvider), DoubleCheck.lazy(singletonCImpl.contactIdUseCaseProvider), DoubleCheck.lazy(singletonCImpl.contactAnalyticsIdUseCaseProvider), DoubleCheck.lazy(singletonCImpl.foregroundActivityTrackerProvider), singletonCImpl.languageManagerProvider.get(), DoubleCheck.lazy(singletonCImpl.contactSelectorProvider), singletonCImpl.cryptoProvider.get());

          case 63: // com.seldezo.contacts.ContactIdUseCaseImpl
          return (T) new ContactIdUseCaseImpl(singletonCImpl.cryptoProvider.get());

          case 64: // com.seldezo.contacts.ContactAnalyticsIdUseCaseImpl
          return (T) new ContactAnalyticsIdUseCaseImpl(singletonCImpl.cryptoProvider.get(), singletonCImpl.customizationsProvider.get());

          // The history list comes from a static method with no arguments. UI manager, shifts and
          // starter receive it as a provider.
          case 65:
          return (T) SingletonDependencies.Companion.provideHistoryList();

          case 66: // com.seldezo.ui.overlay.OverlaysImpl
          return (T) new OverlaysImpl(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.accountsProvider.get(), singletonCImpl.loggerProvider.get(), singletonCImpl.languageManagerProvider.get(), singletonCImpl.uiManagerProvider, DoubleCheck.lazy(singletonCImpl.permissionsProvider), DoubleCheck.lazy(singletonCImpl.messageEnvironmentProvider), DoubleCheck.lazy(singletonCImpl.firebaseConfigImplProvider), singletonCImpl.primaryNotificationHelperProvider.get(), DoubleCheck.lazy(singletonCImpl.overlayManagerProvider), singletonCImpl.imageLoaderProvider.get());

          case 67: // com.seldezo.ui.notifications.PrimaryNotificationHelper
          return (T) new PrimaryNotificationHelper(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.loggerProvider.get(), singletonCImpl.signInManagerProvider.get(), DoubleCheck.lazy(singletonCImpl.uiManagerProvider), singletonCImpl.onlineStatusManagerImplProvider.get(), DoubleCheck.lazy(singletonCImpl.provideAnalyticsProvider), DoubleCheck.lazy(singletonCImpl.contactSelectorProvider), DoubleCheck.lazy(singletonCImpl.messageManagerProvider), DoubleCheck.lazy(singletonCImpl.getActiveAccountUseCaseImplProvider));

          case 68: // com.seldezo.core.OnlineStatusManagerImpl
          return (T) new OnlineStatusManagerImpl(singletonCImpl.provideConfigProvider.get(), singletonCImpl.onlineStateManagerImplProvider.get(), singletonCImpl.getActiveAccountUseCaseImplProvider.get(), DoubleCheck.lazy(singletonCImpl.contactSelectorProvider), DoubleCheck.lazy(singletonCImpl.emergencyProvider), singletonCImpl.getAccountSilenceModeUseCase());

          // Each repository instance gets its own new SilenceModeLocalDataSourceImpl and its own
          // remote data source from availabilityScheduleRemoteDataSource(). The schedule
          // repository (71) is fetched eagerly and has separate local and remote data source
          // objects of its own.
          case 69: // com.seldezo.availabilityschedule.data.SilenceModeRepositoryImpl
          return (T) new SilenceModeRepositoryImpl(new SilenceModeLocalDataSourceImpl(), singletonCImpl.availabilityScheduleRemoteDataSource(), singletonCImpl.availabilityScheduleRepositoryProvider.get(), singletonCImpl.getDefaultAccountAvailabilityScheduleUseCase(), singletonCImpl.availabilityScheduleMapper(), SingletonDependencies_Companion_ProvideCoroutineMainFactory.provideCoroutineMain(), CoroutineModule_Companion_ProvideIoDispatcherFactory.provideIoDispatcher(), singletonCImpl.loggerProvider.get());

          // A new TrafficConfigHttp is created for each HttpClientImpl built here.
          case 70: // com.seldezo.network.HttpClientImpl
          return (T) new HttpClientImpl(singletonCImpl.loggerProvider.get(), new TrafficConfigHttp());

          case 71: // com.seldezo.availabilityschedule.data.AvailabilityScheduleRepositoryImpl
          return (T) new AvailabilityScheduleRepositoryImpl(new AvailabilityScheduleLocalDataSource(), singletonCImpl.availabilityScheduleRemoteDataSource(), singletonCImpl.availabilityScheduleMapper());

          case 72: // com.seldezo.ui.overlay.OverlayManagerImpl
          return (T) new OverlayManagerImpl(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.uiRunnerProvider.get(), SingletonDependencies_Companion_ProvideCoroutineMainFactory.provideCoroutineMain(), CoroutineModule_Companion_ProvideIoDispatcherFactory.provideIoDispatcher(), singletonCImpl.provideConfigProvider.get(), singletonCImpl.accountsProvider.get(), singletonCImpl.loggerProvider.get(), singletonCImpl.languageManagerProvider.get(), singletonCImpl.provideAnalyticsProvider, singletonCImpl.pttBusProvider.get(), singletonCImpl.displayNamesProvider.get(), singletonCImpl.contactStatusIconUseCaseProvider.get(), singletonCImpl.messageManagerProvider, singletonCImpl.keyProcessorProvider, DoubleCheck.lazy(singletonCImpl.vibratorImplProvider), DoubleCheck.lazy(singletonCImpl.signInManagerProvider), DoubleCheck.lazy(singletonCImpl.diagnosticsProvider), DoubleCheck.lazy(singletonCImpl.provideAudioManagerProvider), singletonCImpl.recentsTimerImplProvider, singletonCImpl.overlayImageUseCase(), singletonCImpl.recentsProvider.get(), singletonCImpl.pttButtonsProvider.get(), singletonCImpl.uiManagerProvider.get(), singletonCImpl.getWindowManagerUseCaseProvider.get(), singletonCImpl.getWindowContextUseCaseProvider.get(), DoubleCheck.lazy(singletonCImpl.permissionsProvider), singletonCImpl.contactSelectorProvider.get(), DoubleCheck.lazy(singletonCImpl.blueParrottSdkConnectionProvider));

          case 73: // com.seldezo.contacts.ContactInfoUseCaseImpl
          return (T) new ContactInfoUseCaseImpl(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), DoubleCheck.lazy(singletonCImpl.signInManagerProvider), DoubleCheck.lazy(singletonCImpl.languageManagerProvider), DoubleCheck.lazy(singletonCImpl.displayNamesProvider), DoubleCheck.lazy(singletonCImpl.getActiveAccountUseCaseImplProvider), DoubleCheck.lazy(singletonCImpl.timeProvider), DoubleCheck.lazy(singletonCImpl.uiManagerProvider));

          // The key processor fetches the PTT buttons eagerly. The message manager, foreground
          // tracker and SDK helper are bare providers, resolved when a key is handled.
          case 74: // com.seldezo.pttbuttons.PttKeyProcessorImpl
          return (T) new PttKeyProcessorImpl(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.pttButtonsProvider.get(), DoubleCheck.lazy(singletonCImpl.provideAudioManagerProvider), singletonCImpl.contactSelectorProvider.get(), singletonCImpl.uiRunnerProvider.get(), singletonCImpl.messageManagerProvider, singletonCImpl.foregroundActivityTrackerProvider, singletonCImpl.loggerProvider.get(), singletonCImpl.provideConfigProvider.get(), singletonCImpl.timeProvider.get(), singletonCImpl.powerManagerProvider.get(), singletonCImpl.pttBackstackProvider.get(), singletonCImpl.provideSdkHelperProvider, DoubleCheck.lazy(singletonCImpl.pttBusProvider), DoubleCheck.lazy(singletonCImpl.diagnosticsProvider), DoubleCheck.lazy(singletonCImpl.blueParrottSdkConnectionProvider), singletonCImpl.provideAlerterProvider.get(), singletonCImpl.signInManagerProvider.get(), singletonCImpl.onlineStatusManagerImplProvider.get(), singletonCImpl.languageManagerProvider.get(), singletonCImpl.cryptoProvider.get());

          // The BLE client (76) fetches the PTT buttons eagerly, so the buttons must keep the BLE
          // client as a Lazy. If both were eager, 75 → 76 → 75 would re-enter this case.
          case 75: // com.seldezo.pttbuttons.PttButtonsImpl
          return (T) new PttButtonsImpl(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideConfigProvider.get(), singletonCImpl.loggerProvider.get(), singletonCImpl.languageManagerProvider.get(), DoubleCheck.lazy(singletonCImpl.diagnosticsProvider), DoubleCheck.lazy(singletonCImpl.bleClientProvider), DoubleCheck.lazy(singletonCImpl.provideAudioManagerProvider), DoubleCheck.lazy(singletonCImpl.pttAddRemoveAnalyticsProvider), DoubleCheck.lazy(singletonCImpl.blueParrottSdkConnectionProvider), DoubleCheck.lazy(singletonCImpl.sppClientProvider), DoubleCheck.lazy(singletonCImpl.cryptoProvider));

          // Holds the key processor as a Lazy, because the key processor (74) fetches the PTT
          // buttons, and the buttons are being fetched by this constructor.
          case 76: // com.seldezo.platform.BluetoothLeClientImpl
          return (T) new BluetoothLeClientImpl(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.pttButtonsProvider.get(), singletonCImpl.loggerProvider.get(), singletonCImpl.provideConfigProvider.get(), DoubleCheck.lazy(singletonCImpl.keyProcessorProvider), DoubleCheck.lazy(singletonCImpl.blueParrottSdkConnectionProvider), DoubleCheck.lazy(singletonCImpl.diagnosticsProvider), singletonCImpl.powerManagerProvider.get(), singletonCImpl.bluetoothLeDeviceHelper(), DoubleCheck.lazy(singletonCImpl.provideAudioManagerProvider), DoubleCheck.lazy(singletonCImpl.hardwareFailureDiagnosticsUseCaseProvider));

          case 77: // com.seldezo.ui.blueparrott.BlueParrottSdkConnectionImpl
          return (T) new BlueParrottSdkConnectionImpl(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.keyProcessorProvider, DoubleCheck.lazy(singletonCImpl.pttButtonsProvider), singletonCImpl.uiRunnerProvider.get(), singletonCImpl.loggerProvider.get(), singletonCImpl.permissionsProvider, singletonCImpl.uiManagerProvider, DoubleCheck.lazy(singletonCImpl.provideAudioManagerProvider), DoubleCheck.lazy(singletonCImpl.diagnosticsProvider), DoubleCheck.lazy(singletonCImpl.blueParrottSdkConnectionProvider), singletonCImpl.provideConfigProvider.get());

          case 78:
          return (T) new HardwareFailureDiagnosticsUseCase(singletonCImpl.provideConfigProvider.get(), singletonCImpl.firebaseConfigImplProvider.get(), singletonCImpl.getActiveAccountUseCaseImplProvider.get(), singletonCImpl.diagnosticsProvider.get(), singletonCImpl.loggerProvider.get());

          case 79: // com.seldezo.pttbuttons.PttButtonAddRemoveAnalyticsImpl
          return (T) new PttButtonAddRemoveAnalyticsImpl(DoubleCheck.lazy(singletonCImpl.provideAnalyticsProvider), singletonCImpl.timeProvider.get(), singletonCImpl.getConnectedAccessoryDisplayNameUseCase());

          case 80: // com.seldezo.core.usb.UsbDataSourceImpl
          return (T) new UsbDataSourceImpl(singletonCImpl.provideUsbManagerProvider, singletonCImpl.loggerProvider.get(), singletonCImpl.usbCdcDeviceListManagerProvider.get(), singletonCImpl.foregroundActivityTrackerProvider.get(), SingletonDependencies_Companion_ProvideScopeFactory.provideScope(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          // The USB manager comes from the application context through a static method.
          // UsbDataSourceImpl (80) receives it as a provider, not as a value.
          case 81:
          return (T) SingletonDependencies.Companion.provideUsbManager(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 82: // com.seldezo.core.usb.UsbCdcDeviceListManager
          return (T) new UsbCdcDeviceListManager(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), CoroutineModule_Companion_ProvideIoDispatcherFactory.provideIoDispatcher(), singletonCImpl.loggerProvider.get(), singletonCImpl.provideConfigProvider.get());

          case 83: // com.seldezo.core.bluetooth.BluetoothSppClientImpl
          return (T) new BluetoothSppClientImpl(singletonCImpl.loggerProvider.get(), singletonCImpl.bleClientProvider.get(), singletonCImpl.languageManagerProvider.get(), singletonCImpl.pttButtonsProvider.get(), singletonCImpl.blackListInricoB01UseCaseImpl(), DoubleCheck.lazy(singletonCImpl.diagnosticsProvider), DoubleCheck.lazy(singletonCImpl.provideAudioManagerProvider), DoubleCheck.lazy(singletonCImpl.blueParrottSdkConnectionProvider), DoubleCheck.lazy(singletonCImpl.sppClientProvider), singletonCImpl.provideConfigProvider.get(), DoubleCheck.lazy(singletonCImpl.hardwareFailureDiagnosticsUseCaseProvider));

          // The back stack uses the computation dispatcher, unlike storage, USB and the schedule
          // repository, which use the IO dispatcher.
          case 84: // com.seldezo.platform.input.PttBackstackImpl
          return (T) new PttBackstackImpl(CoroutineModule_Companion_ProvideComputationDispatcherFactory.provideComputationDispatcher());

          case 85:
          return (T) SingletonDependencies.Companion.provideSdkHelper();

          case 86: // com.seldezo.ui.RecentsTimerImpl
          return (T) new RecentsTimerImpl(singletonCImpl.powerManagerProvider.get(), singletonCImpl.timeProvider.get());

          case 87: // com.seldezo.ui.ProfileImageHelperImpl
          return (T) new ProfileImageHelperImpl(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.getActiveAccountUseCaseImplProvider.get(), DoubleCheck.lazy(singletonCImpl.contactDependenciesProvider), DoubleCheck.lazy(singletonCImpl.uiRunnerProvider), DoubleCheck.lazy(singletonCImpl.displayNamesProvider), DoubleCheck.lazy(singletonCImpl.uiManagerProvider), singletonCImpl.imageLoaderProvider.get());

          case 88: // com.seldezo.core.images.ImageLoader
          return (T) new ImageLoader(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideConfigProvider.get());

          case 89: // com.seldezo.ui.GetWindowManagerUseCase
          return (T) new GetWindowManagerUseCase(singletonCImpl.getWindowContextUseCaseProvider.get());

          case 90: // com.seldezo.ui.GetWindowContextUseCase
          return (T) new GetWindowContextUseCase(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          // The silence-mode repository is fetched eagerly. Sign-in (46) fetches this use case
          // eagerly, so building sign-in also builds 91 → 69 → 71.
          case 91: // com.seldezo.availabilityschedule.domain.ToggleSilencedMessagesModeUseCase
          return (T) new ToggleSilencedMessagesModeUseCase(singletonCImpl.checkCurrentTimeIsWithinAvailabilityScheduleHoursUseCase(), singletonCImpl.silenceModeRepositoryProvider.get(), singletonCImpl.applySilenceMessagesModePlaybackRestrictionsUseCase(), singletonCImpl.removeSilenceMessagesModePlaybackRestrictionsUseCase(), singletonCImpl.pttBusProvider.get(), singletonCImpl.availabilitySchedulingAnalytics());

          case 92: // com.seldezo.client.core.CallAlertFilterImpl
          return (T) new CallAlertFilterImpl();

          case 93: // com.seldezo.client.core.ChannelAutoDisconnectImpl
          return (T) new ChannelAutoDisconnectImpl(singletonCImpl.loggerProvider.get(), singletonCImpl.timeProvider.get(), DoubleCheck.lazy(singletonCImpl.powerManagerProvider), DoubleCheck.lazy(singletonCImpl.contactManagerProvider), DoubleCheck.lazy(singletonCImpl.emergencyProvider));

          case 94: // com.seldezo.analytics.PttErrorAnalyticsImpl
          return (T) new PttErrorAnalyticsImpl(singletonCImpl.provideAnalyticsProvider, singletonCImpl.timeProvider.get(), singletonCImpl.phoneCallStateMonitorProvider.get(), singletonCImpl.getActiveAccountUseCaseImplProvider.get());

          case 95: // com.seldezo.client.core.messages.TranscriptionParserImpl
          return (T) new TranscriptionParserImpl();

          case 96: // com.seldezo.ui.media.MediaSendingTrackerImpl
          return (T) new MediaSendingTrackerImpl();

          // NetworkCreateTaskImpl is passed as a bare provider through a raw cast, so the use case
          // asks for a task sender when it needs one. Network environment, task repository and
          // task analytics are built first.
          case 97: // com.seldezo.history.CreateTaskFromTextUseCaseImpl
          return (T) new CreateTaskFromTextUseCaseImpl(singletonCImpl.networkEnvironmentProvider.get(), singletonCImpl.languageManagerProvider.get(), (javax.inject.Provider) singletonCImpl.networkCreateTaskImplProvider, singletonCImpl.taskRepositoryProvider.get(), DoubleCheck.lazy(singletonCImpl.provideAlerterProvider), DoubleCheck.lazy(singletonCImpl.uiManagerProvider), singletonCImpl.cryptoProvider.get(), singletonCImpl.taskAnalyticsProvider.get(), SingletonDependencies_Companion_ProvideScopeFactory.provideScope());

          case 98: // com.seldezo.client.core.NetworkCreateTaskImpl
          return (T) new NetworkCreateTaskImpl(singletonCImpl.networkEnvironmentProvider.get());

          case 99: // com.seldezo.history.TaskRepositoryImpl
          return (T) new TaskRepositoryImpl();

          // Reached only by a provider created with an id outside 0 to 99. The error carries that
          // id.
          default: throw new AssertionError(id);
        }
      }
    }
  }
}
