package eu.norronex.ghostlab;
import com.seldezo.accounts.Accounts;
import com.seldezo.accounts.GetActiveAccountUseCaseImpl;
import com.seldezo.ai.AiRepository;
import com.seldezo.analytics.AnalyticsController;
import com.seldezo.analytics.TaskAnalyticsImpl;
import com.seldezo.appconnectivity.AppConnectivityStatisticsUseCase;
import com.seldezo.appconnectivity.QosAnalytics;
import com.seldezo.audio.AlertPlayerAudioTrackImpl;
import com.seldezo.audio.AudioManager;
import com.seldezo.audio.CodecFactory;
import com.seldezo.call.compatibility.DefaultVideoCallGate;
import com.seldezo.call.control.EnvelopeCallTransport;
import com.seldezo.call.envelope.CallEnvelopeHandler;
import com.seldezo.call.signaling.EnvelopeSignalingTransport;
import com.seldezo.client.contacts.ContactDependencies;
import com.seldezo.client.core.BluetoothLeList;
import com.seldezo.client.core.DiagnosticRepository;
import com.seldezo.client.core.DiagnosticRepositoryImpl;
import com.seldezo.client.core.IcmpProbeUseCase;
import com.seldezo.client.core.MessageBeginRttUseCase;
import com.seldezo.client.core.NetworkGetSignOnCredentials;
import com.seldezo.client.core.NetworkGetTasksImpl;
import com.seldezo.client.core.NetworkUpdateTaskStatusImpl;
import com.seldezo.client.core.OutgoingMessageInterruptionParser;
import com.seldezo.client.core.ProcessServerDiagnosticsTriggerUseCase;
import com.seldezo.client.core.RtsDelayDiagnosticsUseCase;
import com.seldezo.client.core.dispatch.DispatchApiConnectionImpl;
import com.seldezo.client.core.dispatch.DispatchImpl;
import com.seldezo.client.core.dispatch.DispatchNotificationManagerImpl;
import com.seldezo.client.core.dispatch.DispatchSetupUseCase;
import com.seldezo.client.core.messages.MessageImageLoaderImpl;
import com.seldezo.client.core.messages.envelope.EnvelopeTypeRepository;
import com.seldezo.client.core.messages.envelope.EphemeralEnvelopeDedup;
import com.seldezo.client.core.notifications.ContactListNotificationManager;
import com.seldezo.client.history.HistoryDataStorageImpl;
import com.seldezo.client.history.HistoryDownloaderImpl;
import com.seldezo.client.history.HistoryImageStorageImpl;
import com.seldezo.client.history.HistoryImpl;
import com.seldezo.client.history.HistoryItemRetryCountUseCase;
import com.seldezo.client.history.HistoryStorageManagerImpl;
import com.seldezo.client.profiles.CrosslinkPictureCacheManagerImpl;
import com.seldezo.client.profiles.ProfileCache;
import com.seldezo.config.Config;
import com.seldezo.config.FirebaseConfigImpl;
import com.seldezo.config.VideoCallsConfigImpl;
import com.seldezo.contacts.ContactIdUseCase;
import com.seldezo.contacts.ContactInfoUseCase;
import com.seldezo.contacts.ContactManager;
import com.seldezo.contacts.ContactSelector;
import com.seldezo.contacts.UpsellTagManagerImpl;
import com.seldezo.contacts.profiles.PersistingProfileCache;
import com.seldezo.contacts.profiles.ProfileCacheDisk;
import com.seldezo.conversationsplugin.NewConversationsPlugIn;
import com.seldezo.core.Alerter;
import com.seldezo.core.Customizations;
import com.seldezo.core.Diagnostics;
import com.seldezo.core.DisplayNames;
import com.seldezo.core.Logger;
import com.seldezo.core.OnlineStateManagerImpl;
import com.seldezo.core.PathsProvider;
import com.seldezo.core.Permissions;
import com.seldezo.core.PersistingStorage;
import com.seldezo.core.PowerManager;
import com.seldezo.core.bluetooth.BlueParrottSdkConnection;
import com.seldezo.core.bluetooth.BluetoothDisconnectionAlertManagerImpl;
import com.seldezo.core.bluetooth.BluetoothRepository;
import com.seldezo.core.images.ImageLoader;
import com.seldezo.core.shareddevices.Shifts;
import com.seldezo.core.twofa.TwoFactorPlugIn;
import com.seldezo.crypto.Crypto;
import com.seldezo.di.CoroutineModule_Companion_ProvideIoDispatcherFactory;
import com.seldezo.di.CoroutineModule_Companion_ProvideMainScopeFactory;
import com.seldezo.di.SingletonDependencies;
import com.seldezo.di.SingletonDependencies_Companion_ProvideBackgroundHelperFactory;
import com.seldezo.di.SingletonDependencies_Companion_ProvideCoroutineMainFactory;
import com.seldezo.di.SingletonDependencies_Companion_ProvidePushNotificationsFactory;
import com.seldezo.di.SingletonDependencies_Companion_ProvideScopeFactory;
import com.seldezo.di.SingletonDependencies_Companion_ProvideSnowplowTrackerFactory;
import com.seldezo.dispatch.analytics.DispatchAnalyticsImpl;
import com.seldezo.emergency.Emergency;
import com.seldezo.history.ChannelHistoryDownloadUseCaseImpl;
import com.seldezo.history.ChannelTasksDownloadUseCaseImpl;
import com.seldezo.history.HandleTaskDeletionUseCaseImpl;
import com.seldezo.history.HandleTaskUpdateUseCaseImpl;
import com.seldezo.history.History;
import com.seldezo.history.HistoryDownloader;
import com.seldezo.history.RequestOfflineChannelMessageMetadataUseCaseImpl;
import com.seldezo.history.UpdateTaskStatusUseCaseImpl;
import com.seldezo.iap.IapClient;
import com.seldezo.iap.IapClientImpl;
import com.seldezo.iap.IapSeldezoWorkClientImpl;
import com.seldezo.invitecoworker.CoworkerJoinNotification;
import com.seldezo.lifecycle.ForegroundActivityTracker;
import com.seldezo.localization.LanguageManager;
import com.seldezo.messages.MessageEnvironment;
import com.seldezo.messages.MessageImageLoader;
import com.seldezo.messages.MessageManager;
import com.seldezo.messages.MessageNotificationManager;
import com.seldezo.network.HttpClientImpl;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.notifications.DisconnectNotificationImpl;
import com.seldezo.pin.PinMessageProcessor;
import com.seldezo.pin.PinMessageProcessorImpl;
import com.seldezo.pin.PinnedMessageFetchCoordinator;
import com.seldezo.platform.BluetoothConnectionStateReceiver;
import com.seldezo.platform.BluetoothDiscoveryReceiver;
import com.seldezo.platform.addressbook.AddressBookImpl;
import com.seldezo.platform.addressbook.AddressBookStorageImpl;
import com.seldezo.platform.analytics.SnowplowTracker;
import com.seldezo.platform.audio.CodecFactoryImpl;
import com.seldezo.platform.audio.OpenMicDetector;
import com.seldezo.platform.audio.VoxImpl;
import com.seldezo.platform.audio.WaveFileImpl;
import com.seldezo.platform.buttons.CatKeyIdentifier;
import com.seldezo.platform.buttons.Gen2WaveKeyIdentifier;
import com.seldezo.platform.buttons.ISafeKeyIdentifier;
import com.seldezo.platform.buttons.InricoKeyIdentifier;
import com.seldezo.platform.buttons.RuggearKeyIdentifier;
import com.seldezo.platform.buttons.SeuicKeyIdentifier;
import com.seldezo.platform.buttons.SiyataSD7KeyIdentifier;
import com.seldezo.platform.buttons.SonimtechKeyIdentifier;
import com.seldezo.platform.buttons.SpectralinkKeyIdentifier;
import com.seldezo.platform.buttons.TeloKeyIdentifier;
import com.seldezo.platform.buttons.UnidenKeyIdentifier;
import com.seldezo.platform.buttons.ZebraKeyIdentifier;
import com.seldezo.platform.history.HistoryIndexStorageDb;
import com.seldezo.platform.history.HistoryRetentionIntegration;
import com.seldezo.plugins.PlugInHelper;
import com.seldezo.plugins.PlugInNotificationManager;
import com.seldezo.plugins.PlugInNotificationManagerImpl;
import com.seldezo.plugins.PluginRegistry;
import com.seldezo.plugins.dispatch.Dispatch;
import com.seldezo.plugins.dispatch.DispatchApiConnection;
import com.seldezo.pttbus.PttBus;
import com.seldezo.pttbuttons.PttButtons;
import com.seldezo.recents.Recents;
import com.seldezo.sso.msal.MsalAuthManager;
import com.seldezo.sso.msal.SignInWithMsalAccountUseCase;
import com.seldezo.tts.TtsImpl;
import com.seldezo.ui.AppInitDelayedActionImpl;
import com.seldezo.ui.AutoVolumePlugIn;
import com.seldezo.ui.CanManuallyConnectToChannelUseCase;
import com.seldezo.ui.ProfileImageHelperImpl;
import com.seldezo.ui.SvcWrapperImpl;
import com.seldezo.ui.WidgetsManager;
import com.seldezo.ui.chatbotOnboarding.ChatbotOnboardingRepository;
import com.seldezo.ui.chatbotOnboarding.domain.ChatbotResponseReceivedUseCase;
import com.seldezo.ui.chatbotOnboarding.domain.TrySpoofOutgoingMessageUseCase;
import com.seldezo.ui.favorites.FavoritesImpl;
import com.seldezo.ui.linkinvitecoworkers.data.LinkInviteRepositoryImpl;
import com.seldezo.ui.linkinvitecoworkers.domain.InviteLinkUseCase;
import com.seldezo.ui.notifications.MessageNotificationHelper;
import com.seldezo.ui.notifications.MessageNotificationManagerImpl;
import com.seldezo.ui.profileupdate.CoworkerJoinNotificationImpl;
import com.seldezo.ui.profileupdate.ProfileUpdatePlugIn;
import com.seldezo.ui.settings.SettingsSetupUseCase;
import com.seldezo.ui.settings.notifications.SettingsNotificationsFileLoaderImpl;
import com.seldezo.ui.shareddevicesplugin.SharedDevicesPlugIn;
import com.seldezo.ui.talk.accessories.AccessoryNotificationUiEnabledUseCase;
import com.seldezo.util.Time;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.Provider;
import java.util.Optional;

/**
 * Singleton-scoped component for GhostApplication.
 */
public final class DaggerGhostApplication_HiltComponents_SingletonC {

  private static final class SingletonCImpl extends GhostApplication_HiltComponents.SingletonC {
    /**
     * None of these fields has an initializer, so each starts as null. A field must be assigned
     * before any case below reads it. A case that calls get() on an unassigned field throws
     * NullPointerException while its own object is being built.
     */
    Provider<PluginRegistry> PluginRegistryProvider;

    Provider<AccessoryNotificationUiEnabledUseCase> accessoryNotificationUiEnabledUseCaseProvider;

    Provider<Accounts> accountsProvider;

    Provider<AddressBookStorageImpl> addressBookStorageImplProvider;

    Provider<BlueParrottSdkConnection> blueParrottSdkConnectionProvider;

    Provider<ChannelHistoryDownloadUseCaseImpl> channelHistoryDownloadUseCaseImplProvider;

    Provider<ChatbotOnboardingRepository> chatbotOnboardingRepositoryProvider;

    Provider<CodecFactory> codecFactoryProvider;

    Provider<ContactDependencies> contactDependenciesProvider;

    Provider<ContactIdUseCase> contactIdUseCaseProvider;

    Provider<ContactManager> contactManagerProvider;

    Provider<ContactSelector> contactSelectorProvider;

    Provider<ContactInfoUseCase> contactStatusIconUseCaseProvider;

    Provider<CoworkerJoinNotification> coworkerJoinNotificationProvider;

    Provider<Crypto> cryptoProvider;

    Provider<Customizations> customizationsProvider;

    Provider<DefaultVideoCallGate> defaultVideoCallGateProvider;

    Provider<DiagnosticRepository> diagnosticRepositoryProvider;

    Provider<Diagnostics> diagnosticsProvider;

    Provider<DispatchApiConnection> dispatchApiConnectionProvider;

    Provider<Dispatch> dispatchProvider;

    Provider<DisplayNames> displayNamesProvider;

    Provider<Emergency> emergencyProvider;

    Provider<EnvelopeCallTransport> envelopeCallTransportProvider;

    Provider<EnvelopeSignalingTransport> envelopeSignalingTransportProvider;

    Provider<DispatchAnalyticsImpl.Factory> factoryProvider;

    Provider<FirebaseConfigImpl> firebaseConfigImplProvider;

    Provider<ForegroundActivityTracker> foregroundActivityTrackerProvider;

    Provider<GetActiveAccountUseCaseImpl> getActiveAccountUseCaseImplProvider;

    Provider<HistoryDataStorageImpl> historyDataStorageImplProvider;

    Provider<HistoryDownloader> historyDownloaderProvider;

    Provider<HistoryImageStorageImpl> historyImageStorageImplProvider;

    Provider<HistoryIndexStorageDb> historyIndexStorageDbProvider;

    Provider<HistoryItemRetryCountUseCase> historyItemRetryCountUseCaseProvider;

    Provider<HistoryStorageManagerImpl> historyStorageManagerImplProvider;

    Provider<HttpClientImpl> httpClientImplProvider;

    Provider<IapClient> iapClientProvider;

    Provider<ImageLoader> imageLoaderProvider;

    Provider<LanguageManager> languageManagerProvider;

    Provider<LinkInviteRepositoryImpl> linkInviteRepositoryImplProvider;

    Provider<Logger> loggerProvider;

    Provider<MessageEnvironment> messageEnvironmentProvider;

    Provider<MessageManager> messageManagerProvider;

    Provider<MessageNotificationHelper> messageNotificationHelperProvider;

    Provider<MessageNotificationManager> messageNotificationManagerProvider;

    Provider<NetworkCoreEnvironment> networkEnvironmentProvider;

    Provider<NetworkGetSignOnCredentials> networkGetSignOnCredentialsProvider;

    Provider<NetworkGetTasksImpl> networkGetTasksImplProvider;

    Provider<NetworkUpdateTaskStatusImpl> networkUpdateTaskStatusImplProvider;

    Provider<OnlineStateManagerImpl> onlineStateManagerImplProvider;

    Provider<PathsProvider> pathsProvider;

    Provider<PersistingProfileCache> permanentProfileCacheProvider;

    Provider<Permissions> permissionsProvider;

    Provider<PersistingStorage> persistingStorageProvider;

    Provider<PinMessageProcessor> pinMessageProcessorProvider;

    Provider<PlugInHelper> plugInHelperProvider;

    Provider<PlugInNotificationManager> plugInNotificationManagerProvider;

    Provider<PowerManager> powerManagerProvider;

    Provider<ProfileImageHelperImpl> profileImageHelperImplProvider;

    Provider<Alerter> provideAlerterProvider;

    Provider<AnalyticsController> provideAnalyticsProvider;

    Provider<AudioManager> provideAudioManagerProvider;

    Provider<Config> provideConfigProvider;

    Provider<History> provideHistoryListProvider;

    Provider<MessageImageLoader> provideMessageImageLoaderProvider;

    Provider<SnowplowTracker> provideSnowplowTrackerProvider;

    Provider<PttBus> pttBusProvider;

    Provider<PttButtons> pttButtonsProvider;

    Provider<QosAnalytics> qosAnalyticsProvider;

    Provider<Recents> recentsProvider;

    Provider<Shifts> shiftsProvider;

    Provider<Time> timeProvider;

    /**
     * A single provider class serves many bindings. It picks what to build from id instead of
     * having one class per binding.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {

      /**
       * Builds the object for ids 100 through 199. Every constructor case below returns a new
       * object each time it runs. Any sharing or caching is up to the provider that dispatches
       * here; this method does none.
       */
      private T get1() {
        // The (T) casts are unchecked. Under erasure they cannot fail inside this method, so an id
        // paired with the wrong provider field only fails later, as a ClassCastException where the
        // caller uses the result. Each id must stay unique and must build the type its provider
        // promises; for example, id 112 must keep producing a WaveFileImpl for whoever asks for
        // one.
        switch (id) {
          case 100: {
            // Three ways of passing a dependency appear throughout. provider.get() resolves it
            // now, while this object is being constructed. DoubleCheck.lazy(provider) hands over a
            // Lazy that calls the provider on its first get() and keeps that result. A bare
            // provider is called each time the receiving object asks. Here, analytics and the
            // foreground tracker stay as providers, while accounts and crypto are resolved
            // immediately.
            return (T) new TaskAnalyticsImpl(singletonCImpl.provideAnalyticsProvider, singletonCImpl.accountsProvider.get(), singletonCImpl.cryptoProvider.get(), singletonCImpl.foregroundActivityTrackerProvider);
          }

          case 101: {
            return (T) new TtsImpl(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), SingletonDependencies_Companion_ProvideCoroutineMainFactory.provideCoroutineMain());
          }

          case 102: {
            // Context, logger, config and power manager are needed at construction. Diagnostics,
            // audio manager, message environment, Firebase config and permissions are deferred
            // until first use, so building the codec factory does not build any of those.
            return (T) new CodecFactoryImpl(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.loggerProvider.get(), singletonCImpl.provideConfigProvider.get(), DoubleCheck.lazy(singletonCImpl.diagnosticsProvider), DoubleCheck.lazy(singletonCImpl.provideAudioManagerProvider), DoubleCheck.lazy(singletonCImpl.messageEnvironmentProvider), DoubleCheck.lazy(singletonCImpl.firebaseConfigImplProvider), DoubleCheck.lazy(singletonCImpl.permissionsProvider), singletonCImpl.powerManagerProvider.get());
          }

          case 103: {
            // VoxImpl receives the audio manager twice: once resolved now and once as a Lazy over
            // the same provider. The constructor tells the two apart only by position, so the
            // argument order must be kept.
            return (T) new VoxImpl(singletonCImpl.loggerProvider.get(), singletonCImpl.timeProvider.get(), singletonCImpl.messageManagerProvider.get(), singletonCImpl.provideAudioManagerProvider.get(), singletonCImpl.provideAlerterProvider.get(), singletonCImpl.provideConfigProvider.get(), DoubleCheck.lazy(singletonCImpl.permissionsProvider), DoubleCheck.lazy(singletonCImpl.provideAudioManagerProvider), singletonCImpl.powerManagerProvider.get());
          }

          case 104: {
            return (T) new TrySpoofOutgoingMessageUseCase(singletonCImpl.getActiveAccountUseCaseImplProvider.get(), singletonCImpl.messageEnvironmentProvider.get(), singletonCImpl.contactSelectorProvider.get(), singletonCImpl.chatbotOnboardingAnalytics());
          }

          case 105: {
            // The sign-in manager and message environment are deferred. The pin processor,
            // however, is resolved now, so building this coordinator also builds whatever
            // pinMessageProcessorProvider returns.
            return (T) new PinnedMessageFetchCoordinator(SingletonDependencies_Companion_ProvideScopeFactory.provideScope(), singletonCImpl.pinMessageProcessorProvider.get(), DoubleCheck.lazy(singletonCImpl.messageEnvironmentProvider), DoubleCheck.lazy(singletonCImpl.signInManagerProvider), singletonCImpl.loggerProvider.get());
          }

          case 106: {
            return (T) new PinMessageProcessorImpl(SingletonDependencies_Companion_ProvideScopeFactory.provideScope(), singletonCImpl.contactManagerProvider.get(), singletonCImpl.networkEnvironmentProvider.get(), singletonCImpl.messageEnvironmentProvider.get());
          }

          case 107: {
            return (T) new ChatbotResponseReceivedUseCase(singletonCImpl.chatbotOnboardingRepositoryProvider.get(), singletonCImpl.useTrialAiAnalyticsUseCase(), singletonCImpl.chatbotOnboardingAnalytics());
          }

          case 108: {
            return (T) new ChatbotOnboardingRepository();
          }

          case 109: {
            return (T) new OpenMicDetector(singletonCImpl.loggerProvider.get(), singletonCImpl.openMicAnalytics(), singletonCImpl.provideConfigProvider.get(), DoubleCheck.lazy(singletonCImpl.messageManagerProvider), DoubleCheck.lazy(singletonCImpl.provideAlerterProvider), singletonCImpl.openMicDiagnosticsUseCase());
          }

          case 110: {
            return (T) new RtsDelayDiagnosticsUseCase(singletonCImpl.provideConfigProvider.get(), singletonCImpl.firebaseConfigImplProvider.get(), singletonCImpl.getActiveAccountUseCaseImplProvider.get(), singletonCImpl.diagnosticsProvider.get());
          }

          case 111: {
            // The raw cast only changes the static type to the javax.inject.Provider that the
            // constructor declares. The same provider object is passed, so a WaveFileImpl is
            // requested only when AlertPlayerAudioTrackImpl asks for one, not while this object is
            // constructed.
            return (T) new AlertPlayerAudioTrackImpl(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.timeProvider.get(), (javax.inject.Provider) singletonCImpl.waveFileImplProvider);
          }

          case 112: {
            return (T) new WaveFileImpl();
          }

          case 113: {
            // Both the persistent profile cache and the network environment are deferred. Only the
            // power manager is resolved while this cache is built.
            return (T) new ProfileCache(DoubleCheck.lazy(singletonCImpl.permanentProfileCacheProvider), DoubleCheck.lazy(singletonCImpl.networkEnvironmentProvider), singletonCImpl.powerManagerProvider.get());
          }

          case 114: {
            return (T) new ProfileCacheDisk(singletonCImpl.powerManagerProvider.get(), singletonCImpl.cryptoProvider.get());
          }

          case 115: {
            return (T) new CrosslinkPictureCacheManagerImpl(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.cryptoProvider.get(), singletonCImpl.persistingStorageProvider.get(), singletonCImpl.powerManagerProvider.get(), (javax.inject.Provider) singletonCImpl.httpClientImplProvider);
          }

          case 116: {
            return (T) new MessageImageLoaderImpl(DoubleCheck.lazy(singletonCImpl.networkEnvironmentProvider), DoubleCheck.lazy(singletonCImpl.messageEnvironmentProvider), (javax.inject.Provider) singletonCImpl.httpClientImplProvider, DoubleCheck.lazy(singletonCImpl.contactManagerProvider));
          }

          case 117: {
            return (T) new UpsellTagManagerImpl();
          }

          case 118: {
            // This manager and MessageNotificationHelper, built in case 119, depend on each other.
            // Each receives the other's provider wrapped in DoubleCheck.lazy, so neither
            // constructor resolves the other. Changing either Lazy to get() would make building
            // one require building the other first, which is a loop. Note that pttBus is passed
            // twice, once resolved now and once as a Lazy, and the two are told apart only by
            // position.
            return (T) new MessageNotificationManagerImpl(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), DoubleCheck.lazy(singletonCImpl.uiManagerProvider), (javax.inject.Provider) singletonCImpl.profileImageHelperImplProvider, singletonCImpl.provideConfigProvider.get(), singletonCImpl.loggerProvider.get(), singletonCImpl.pttBusProvider.get(), DoubleCheck.lazy(singletonCImpl.accountsProvider), DoubleCheck.lazy(singletonCImpl.messageManagerProvider), DoubleCheck.lazy(singletonCImpl.contactSelectorProvider), DoubleCheck.lazy(singletonCImpl.languageManagerProvider), DoubleCheck.lazy(singletonCImpl.displayNamesProvider), DoubleCheck.lazy(singletonCImpl.messageNotificationHelperProvider), DoubleCheck.lazy(singletonCImpl.cryptoProvider), CoroutineModule_Companion_ProvideMainScopeFactory.provideMainScope(), DoubleCheck.lazy(singletonCImpl.pttBusProvider), DoubleCheck.lazy(singletonCImpl.contactDependenciesProvider), DoubleCheck.lazy(singletonCImpl.uiRunnerProvider), DoubleCheck.lazy(singletonCImpl.powerManagerProvider), DoubleCheck.lazy(singletonCImpl.provideAlerterProvider), DoubleCheck.lazy(singletonCImpl.diagnosticsProvider), singletonCImpl.imageLoaderProvider.get());
          }

          case 119: {
            // This is the other half of the cycle with case 118: the manager arrives here as a
            // Lazy. taskAnalyticsProvider is resolved immediately, so that field must already be
            // assigned and able to build when this case runs.
            return (T) new MessageNotificationHelper(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), DoubleCheck.lazy(singletonCImpl.messageNotificationManagerProvider), DoubleCheck.lazy(singletonCImpl.uiManagerProvider), DoubleCheck.lazy(singletonCImpl.pttBusProvider), DoubleCheck.lazy(singletonCImpl.updateTaskStatusProvider), singletonCImpl.taskAnalyticsProvider.get(), SingletonDependencies_Companion_ProvideScopeFactory.provideScope());
          }

          case 120: {
            // The network status call stays a provider and the UI manager is deferred. The task
            // repository and task analytics are resolved now.
            return (T) new UpdateTaskStatusUseCaseImpl(singletonCImpl.accountsProvider.get(), singletonCImpl.networkEnvironmentProvider.get(), (javax.inject.Provider) singletonCImpl.networkUpdateTaskStatusImplProvider, singletonCImpl.languageManagerProvider.get(), DoubleCheck.lazy(singletonCImpl.uiManagerProvider), singletonCImpl.taskRepositoryProvider.get(), singletonCImpl.taskAnalyticsProvider.get());
          }

          case 121: {
            return (T) new NetworkUpdateTaskStatusImpl(singletonCImpl.networkEnvironmentProvider.get());
          }

          case 122: {
            return (T) new FavoritesImpl(singletonCImpl.loggerProvider.get(), singletonCImpl.provideConfigProvider.get(), singletonCImpl.pttBusProvider.get(), singletonCImpl.firebaseConfigImplProvider.get(), singletonCImpl.accountsProvider.get(), singletonCImpl.networkEnvironmentProvider.get(), DoubleCheck.lazy(singletonCImpl.provideAnalyticsProvider), singletonCImpl.contactIdUseCaseProvider.get());
          }

          case 123: {
            // All fourteen arguments are resolved or built during construction and nothing is
            // deferred. Every one of them must therefore be constructible before this use case
            // exists.
            return (T) new ChannelHistoryDownloadUseCaseImpl(singletonCImpl.networkEnvironmentProvider.get(), singletonCImpl.historyDownloaderProvider.get(), singletonCImpl.provideConfigProvider.get(), singletonCImpl.timeProvider.get(), singletonCImpl.pttBusProvider.get(), singletonCImpl.diagnosticsProvider.get(), SingletonDependencies_Companion_ProvideBackgroundHelperFactory.provideBackgroundHelper(), singletonCImpl.provideAudioManagerProvider.get(), singletonCImpl.channelHistoryDownloadAnalytics(), singletonCImpl.contactSelectorProvider.get(), singletonCImpl.contactManagerProvider.get(), singletonCImpl.downloadedTextMessageProcessor(), singletonCImpl.downloadedCallAlertProcessor(), singletonCImpl.downloadedAudioProcessor());
          }

          case 124: {
            return (T) new HistoryDownloaderImpl(singletonCImpl.loggerProvider.get(), (javax.inject.Provider) singletonCImpl.httpClientImplProvider, singletonCImpl.downloadedImageProcessor(), singletonCImpl.downloadedAudioProcessor());
          }

          case 125: {
            // The network task fetcher is kept as a provider and requested only when a download
            // runs. The other dependencies are resolved now.
            return (T) new ChannelTasksDownloadUseCaseImpl(singletonCImpl.networkEnvironmentProvider.get(), (javax.inject.Provider) singletonCImpl.networkGetTasksImplProvider, singletonCImpl.loggerProvider.get(), singletonCImpl.taskRepositoryProvider.get(), singletonCImpl.cryptoProvider.get(), SingletonDependencies_Companion_ProvideScopeFactory.provideScope());
          }

          case 126: {
            return (T) new NetworkGetTasksImpl(singletonCImpl.networkEnvironmentProvider.get());
          }

          case 127: {
            // Requires the channel history download use case immediately, so building this one
            // also triggers the full eager construction done in case 123.
            return (T) new RequestOfflineChannelMessageMetadataUseCaseImpl(singletonCImpl.accountsProvider.get(), singletonCImpl.channelHistoryDownloadUseCaseImplProvider.get());
          }

          case 128: {
            return (T) new HandleTaskUpdateUseCaseImpl(singletonCImpl.accountsProvider.get(), singletonCImpl.networkEnvironmentProvider.get(), singletonCImpl.messageNotificationManagerProvider.get(), singletonCImpl.languageManagerProvider.get(), singletonCImpl.taskRepositoryProvider.get(), singletonCImpl.cryptoProvider.get(), singletonCImpl.taskAnalyticsProvider.get());
          }

          case 129: {
            return (T) new HandleTaskDeletionUseCaseImpl(singletonCImpl.accountsProvider.get(), singletonCImpl.networkEnvironmentProvider.get(), singletonCImpl.taskRepositoryProvider.get());
          }

          case 130: {
            // History and Recents are held as bare providers, so neither is resolved while this
            // integration is constructed. Each use asks the provider again.
            return (T) new HistoryRetentionIntegration(singletonCImpl.loggerProvider.get(), singletonCImpl.accountsProvider.get(), singletonCImpl.provideHistoryListProvider, singletonCImpl.recentsProvider, singletonCImpl.powerManagerProvider.get(), DoubleCheck.lazy(singletonCImpl.pttBusProvider));
          }

          case 131: {
            // This case calls a static provide method, not a constructor, and returns whatever
            // that method gives back. Cases 153 and 168 follow the same pattern.
            return (T) SingletonDependencies_Companion_ProvidePushNotificationsFactory.providePushNotifications(singletonCImpl.provideConfigProvider.get(), singletonCImpl.loggerProvider.get());
          }

          case 132: {
            return (T) new AiRepository();
          }

          case 133: {
            return (T) new ProcessServerDiagnosticsTriggerUseCase(singletonCImpl.diagnosticRepositoryProvider.get(), singletonCImpl.loggerProvider.get(), singletonCImpl.submitDiagnosticUseCase(), singletonCImpl.sendSupernodeReplyUseCase());
          }

          case 134: {
            return (T) new DiagnosticRepositoryImpl(singletonCImpl.provideConfigProvider.get(), singletonCImpl.timeProvider.get());
          }

          case 135: {
            return (T) new MsalAuthManager(singletonCImpl.loggerProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.msalTokenExchangeService());
          }

          case 136: {
            return (T) new SignInWithMsalAccountUseCase(singletonCImpl.ssoAuthHandlerImpl(), singletonCImpl.accountsProvider.get(), singletonCImpl.loggerProvider.get());
          }

          case 137: {
            // HistoryImpl takes the three storage classes as providers, not as instances. It gets
            // the same provider fields that HistoryStorageManagerImpl uses in case 138, so both
            // see whatever those fields hand out.
            return (T) new HistoryImpl(singletonCImpl.loggerProvider.get(), singletonCImpl.cryptoProvider.get(), singletonCImpl.timeProvider.get(), singletonCImpl.historyDisplayNameSupplierFactoryImpl(), singletonCImpl.historyStorageManagerImplProvider.get(), singletonCImpl.powerManagerProvider.get(), singletonCImpl.historyItemRetryCountUseCaseProvider.get(), (javax.inject.Provider) singletonCImpl.historyDataStorageImplProvider, (javax.inject.Provider) singletonCImpl.historyIndexStorageDbProvider, (javax.inject.Provider) singletonCImpl.historyImageStorageImplProvider);
          }

          case 138: {
            // The storage manager is resolved eagerly by case 137 above. That means crypto and
            // paths are pulled in whenever HistoryImpl is built.
            return (T) new HistoryStorageManagerImpl(singletonCImpl.cryptoProvider.get(), singletonCImpl.pathsProvider.get(), (javax.inject.Provider) singletonCImpl.historyIndexStorageDbProvider, (javax.inject.Provider) singletonCImpl.historyDataStorageImplProvider, (javax.inject.Provider) singletonCImpl.historyImageStorageImplProvider);
          }

          case 139: {
            return (T) new HistoryIndexStorageDb();
          }

          case 140: {
            return (T) new HistoryDataStorageImpl();
          }

          case 141: {
            return (T) new HistoryImageStorageImpl();
          }

          case 142: {
            return (T) new HistoryItemRetryCountUseCase();
          }

          case 143: {
            return (T) new InviteLinkUseCase(singletonCImpl.linkInviteRepositoryImplProvider.get(), singletonCImpl.languageManagerProvider.get(), DoubleCheck.lazy(singletonCImpl.PluginRegistryProvider), CoroutineModule_Companion_ProvideIoDispatcherFactory.provideIoDispatcher(), singletonCImpl.timeProvider.get());
          }

          case 144: {
            return (T) new LinkInviteRepositoryImpl((javax.inject.Provider) singletonCImpl.httpClientImplProvider, singletonCImpl.accountsProvider.get(), singletonCImpl.cryptoProvider.get(), singletonCImpl.loggerProvider.get(), singletonCImpl.diagnosticsProvider.get(), singletonCImpl.timeProvider.get());
          }

          case 145: {
            // The UI manager is passed as a bare provider, not as a Lazy, so every request goes
            // back to the provider.
            return (T) new DisconnectNotificationImpl(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), CoroutineModule_Companion_ProvideIoDispatcherFactory.provideIoDispatcher(), singletonCImpl.uiManagerProvider, singletonCImpl.languageManagerProvider.get(), singletonCImpl.provideConfigProvider.get(), singletonCImpl.timeProvider.get(), singletonCImpl.loggerProvider.get(), singletonCImpl.accountsProvider.get());
          }

          case 146: {
            // The IAP client is deferred with a Lazy. The UI manager, accounts and analytics are
            // resolved now.
            return (T) new IapSeldezoWorkClientImpl(DoubleCheck.lazy(singletonCImpl.iapClientProvider), SingletonDependencies_Companion_ProvideCoroutineMainFactory.provideCoroutineMain(), singletonCImpl.accountsProvider.get(), singletonCImpl.loggerProvider.get(), singletonCImpl.cryptoProvider.get(), singletonCImpl.uiManagerProvider.get(), singletonCImpl.languageManagerProvider.get(), (javax.inject.Provider) singletonCImpl.httpClientImplProvider, singletonCImpl.provideAnalyticsProvider.get());
          }

          case 147: {
            return (T) new IapClientImpl(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.loggerProvider.get(), singletonCImpl.cryptoProvider.get(), singletonCImpl.accountsProvider.get(), SingletonDependencies_Companion_ProvideCoroutineMainFactory.provideCoroutineMain(), (javax.inject.Provider) singletonCImpl.httpClientImplProvider);
          }

          case 148: {
            return (T) new AddressBookImpl(singletonCImpl.addressBookStorageImplProvider.get());
          }

          case 149: {
            return (T) new AddressBookStorageImpl(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.cryptoProvider.get());
          }

          case 150: {
            return (T) new MessageBeginRttUseCase(singletonCImpl.messageManagerProvider.get(), singletonCImpl.timeProvider.get());
          }

          case 151: {
            // AppConnectivityStatisticsUseCase is created inline. Every IcmpProbeUseCase built
            // here gets its own instance, which no other case can reach.
            return (T) new IcmpProbeUseCase(CoroutineModule_Companion_ProvideIoDispatcherFactory.provideIoDispatcher(), singletonCImpl.provideConfigProvider.get(), singletonCImpl.networkEnvironmentProvider.get(), singletonCImpl.onlineStateManagerImplProvider.get(), new AppConnectivityStatisticsUseCase(), singletonCImpl.qosAnalyticsProvider.get(), singletonCImpl.loggerProvider.get(), singletonCImpl.timeProvider.get());
          }

          case 152: {
            // The Snowplow tracker is resolved immediately, so building QosAnalytics also requests
            // the tracker.
            return (T) new QosAnalytics(singletonCImpl.accountsProvider.get(), singletonCImpl.cryptoProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideSnowplowTrackerProvider.get(), singletonCImpl.loggerProvider.get());
          }

          case 153: {
            return (T) SingletonDependencies_Companion_ProvideSnowplowTrackerFactory.provideSnowplowTracker(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.loggerProvider.get());
          }

          case 154: {
            return (T) new OutgoingMessageInterruptionParser(singletonCImpl.customizationsProvider.get(), singletonCImpl.cryptoProvider.get());
          }

          case 155: {
            return (T) new EnvelopeTypeRepository(singletonCImpl.setOfEnvelopeTypeHandler());
          }

          case 156: {
            // Both transports and the video call gate are resolved now. Building this handler
            // therefore requests all three, along with whatever each of them resolves eagerly.
            return (T) new CallEnvelopeHandler(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), SingletonDependencies_Companion_ProvideScopeFactory.provideScope(), singletonCImpl.envelopeCallTransportProvider.get(), singletonCImpl.envelopeSignalingTransportProvider.get(), singletonCImpl.defaultVideoCallGateProvider.get(), singletonCImpl.loggerProvider.get());
          }

          case 157: {
            return (T) new EnvelopeSignalingTransport(singletonCImpl.envelopeSender(), SingletonDependencies_Companion_ProvideScopeFactory.provideScope(), singletonCImpl.loggerProvider.get(), DoubleCheck.lazy(singletonCImpl.getActiveAccountUseCaseImplProvider), singletonCImpl.timeProvider.get());
          }

          case 158: {
            // The video calls config is resolved now, not deferred.
            return (T) new DefaultVideoCallGate(singletonCImpl.accountsProvider.get(), singletonCImpl.provideConfigProvider.get(), singletonCImpl.videoCallsConfigImplProvider.get());
          }

          case 159: {
            return (T) new VideoCallsConfigImpl();
          }

          case 160: {
            return (T) new EphemeralEnvelopeDedup();
          }

          case 161: {
            return (T) new ContactListNotificationManager(singletonCImpl.pttBusProvider.get(), singletonCImpl.accountsProvider.get());
          }

          case 162: {
            return (T) new PlugInNotificationManagerImpl(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), DoubleCheck.lazy(singletonCImpl.uiManagerProvider), singletonCImpl.languageManagerProvider.get(), singletonCImpl.loggerProvider.get());
          }

          case 163: {
            // Everything except the coroutine context is deferred. Constructing this action pulls
            // in none of the UI, diagnostics, power or bus objects.
            return (T) new AppInitDelayedActionImpl(SingletonDependencies_Companion_ProvideCoroutineMainFactory.provideCoroutineMain(), DoubleCheck.lazy(singletonCImpl.uiManagerProvider), DoubleCheck.lazy(singletonCImpl.diagnosticsProvider), DoubleCheck.lazy(singletonCImpl.powerManagerProvider), DoubleCheck.lazy(singletonCImpl.pttBusProvider));
          }

          case 164: {
            return (T) new BluetoothDiscoveryReceiver(singletonCImpl.onBluetoothDeviceDiscoveredUseCaseImpl(), singletonCImpl.completeBluetoothConnectionUseCaseImpl(), singletonCImpl.onBluetoothDiscoveryFinishedUseCaseImpl(), singletonCImpl.onBluetoothPairingFailedUseCaseImpl(), singletonCImpl.provideConfigProvider.get(), SingletonDependencies_Companion_ProvideScopeFactory.provideScope());
          }

          case 165: {
            // The audio manager is passed as a bare provider and is requested each time the
            // repository needs it.
            return (T) new BluetoothRepository(singletonCImpl.provideAudioManagerProvider, SingletonDependencies_Companion_ProvideScopeFactory.provideScope());
          }

          case 166: {
            return (T) new BluetoothConnectionStateReceiver(singletonCImpl.zebraFaultyBluetoothConnectionUseCaseImpl(), CoroutineModule_Companion_ProvideIoDispatcherFactory.provideIoDispatcher());
          }

          case 167: {
            // Twenty positional arguments. Several share a type or wrapper, so reordering them
            // would still compile against a matching constructor shape but hand the wrong objects
            // over.
            return (T) new WidgetsManager(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.loggerProvider.get(), singletonCImpl.powerManagerProvider.get(), DoubleCheck.lazy(singletonCImpl.uiManagerProvider), DoubleCheck.lazy(singletonCImpl.pttBusProvider), (javax.inject.Provider) singletonCImpl.profileImageHelperImplProvider, singletonCImpl.getActiveAccountUseCaseImplProvider.get(), DoubleCheck.lazy(singletonCImpl.contactSelectorProvider), DoubleCheck.lazy(singletonCImpl.signInManagerProvider), DoubleCheck.lazy(singletonCImpl.provideAlerterProvider), singletonCImpl.imageButtonVisibilityUseCaseImpl(), DoubleCheck.lazy(singletonCImpl.displayNamesProvider), DoubleCheck.lazy(singletonCImpl.contactDependenciesProvider), DoubleCheck.lazy(singletonCImpl.networkEnvironmentProvider), DoubleCheck.lazy(singletonCImpl.messageEnvironmentProvider), DoubleCheck.lazy(singletonCImpl.messageManagerProvider), singletonCImpl.provideConfigProvider.get(), singletonCImpl.languageManagerProvider.get(), DoubleCheck.lazy(singletonCImpl.cryptoProvider), singletonCImpl.imageLoaderProvider.get());
          }

          case 168: {
            return (T) SingletonDependencies.Companion_2.provideConsumerUpsellManager();
          }

          case 169: {
            // Dispatch is resolved now. Because case 170 resolves its API connection eagerly,
            // building this setup use case builds both.
            return (T) new DispatchSetupUseCase(DoubleCheck.lazy(singletonCImpl.networkEnvironmentProvider), DoubleCheck.lazy(singletonCImpl.messageEnvironmentProvider), singletonCImpl.foregroundActivityTrackerProvider.get(), singletonCImpl.pttBusProvider.get(), singletonCImpl.dispatchProvider.get(), singletonCImpl.dispatchNotificationManagerImpl());
          }

          case 170: {
            // DispatchImpl resolves dispatchApiConnectionProvider right away.
            // DispatchApiConnectionImpl, in case 172, receives dispatchProvider unresolved. That
            // one-sided deferral is what allows both to be built. If case 172 called
            // dispatchProvider.get() in its argument list, building either object would re-enter
            // the other. The network environment, message image loader and audio manager are also
            // passed as bare providers, so they are requested each time DispatchImpl asks for
            // them.
            return (T) new DispatchImpl(singletonCImpl.getActiveAccountUseCaseImplProvider.get(), singletonCImpl.getContactsUseCaseImpl(), singletonCImpl.genericMessageParser(), singletonCImpl.transcriptionParserProvider.get(), singletonCImpl.powerManagerProvider.get(), singletonCImpl.loggerProvider.get(), singletonCImpl.languageManagerProvider.get(), singletonCImpl.dispatchHistoryImpl(), DoubleCheck.lazy(singletonCImpl.provideAlerterProvider), DoubleCheck.lazy(singletonCImpl.messageManagerProvider), singletonCImpl.dispatchChannelChangedUseCase(), singletonCImpl.uiManagerProvider.get(), singletonCImpl.dispatchApiConnectionProvider.get(), singletonCImpl.networkEnvironmentProvider, singletonCImpl.factoryProvider.get(), DoubleCheck.lazy(singletonCImpl.codecFactoryProvider), singletonCImpl.provideMessageImageLoaderProvider, DoubleCheck.lazy(singletonCImpl.historyDownloaderProvider), DoubleCheck.lazy(singletonCImpl.messageEnvironmentProvider), DoubleCheck.lazy(singletonCImpl.contactManagerProvider), singletonCImpl.pttBusProvider.get(), SingletonDependencies_Companion_ProvideBackgroundHelperFactory.provideBackgroundHelper(), singletonCImpl.provideAudioManagerProvider, singletonCImpl.downloadedAudioProcessor(), singletonCImpl.markDispatchCallAsReadUseCase(), singletonCImpl.getConnectedAccessoryDisplayNameUseCase(), DoubleCheck.lazy(singletonCImpl.messageNotificationManagerProvider), SingletonDependencies_Companion_ProvideCoroutineMainFactory.provideCoroutineMain(), CoroutineModule_Companion_ProvideIoDispatcherFactory.provideIoDispatcher(), singletonCImpl.provideConfigProvider.get());
          }

          case 171: {
            return (T) new DispatchNotificationManagerImpl(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), DoubleCheck.lazy(singletonCImpl.plugInNotificationManagerProvider), singletonCImpl.displayNamesProvider.get(), singletonCImpl.languageManagerProvider.get(), singletonCImpl.profileImageHelperImplProvider.get(), singletonCImpl.provideConfigProvider.get(), singletonCImpl.foregroundActivityTrackerProvider.get(), singletonCImpl.uiManagerProvider.get(), singletonCImpl.getActiveAccountUseCaseImplProvider.get());
          }

          case 172: {
            // dispatchProvider is passed as a plain provider, neither get() nor Lazy. Case 170
            // resolves this connection eagerly, so keeping this side deferred is what stops
            // construction from looping.
            return (T) new DispatchApiConnectionImpl(DoubleCheck.lazy(singletonCImpl.networkEnvironmentProvider), singletonCImpl.genericMessageParser(), singletonCImpl.transcriptionParserProvider.get(), singletonCImpl.dispatchProvider, singletonCImpl.loggerProvider.get(), singletonCImpl.dispatchHistoryImpl(), DoubleCheck.lazy(singletonCImpl.provideAlerterProvider), singletonCImpl.powerManagerProvider.get(), singletonCImpl.dispatchChannelChangedUseCase(), singletonCImpl.getActiveAccountUseCaseImplProvider.get(), singletonCImpl.factoryProvider.get(), singletonCImpl.pttBusProvider.get(), singletonCImpl.markDispatchCallAsReadUseCase());
          }

          case 173: {
            // The factory keeps no state apart from its reference to the component. Each create
            // call resolves analytics, crypto and the active-account use case at the moment of the
            // call, not when the factory is built. It also wraps customizations in a new Lazy, so
            // every DispatchAnalyticsImpl is tied to one channelName and holds its own Lazy over
            // the shared customizations provider.
            return (T) new DispatchAnalyticsImpl.Factory() {
              @Override
              public DispatchAnalyticsImpl create(String channelName) {
                // channelName is passed through exactly as received; this factory does not check
                // it.
                return new DispatchAnalyticsImpl(singletonCImpl.provideAnalyticsProvider.get(), singletonCImpl.cryptoProvider.get(), singletonCImpl.getActiveAccountUseCaseImplProvider.get(), DoubleCheck.lazy(singletonCImpl.customizationsProvider), channelName);
              }
            };
          }

          case 174: {
            return (T) new ISafeKeyIdentifier(singletonCImpl.timeProvider.get());
          }

          case 175: {
            return (T) new CatKeyIdentifier();
          }

          case 176: {
            return (T) new InricoKeyIdentifier();
          }

          case 177: {
            return (T) new RuggearKeyIdentifier();
          }

          case 178: {
            // Most dependencies here are Lazy. The message manager and sign-on credentials stay
            // bare providers. Logger, bus, power manager, UI runner, the contact status icon use
            // case and context are resolved now. The contact status icon field holds a
            // ContactInfoUseCase.
            return (T) new SiyataSD7KeyIdentifier(singletonCImpl.loggerProvider.get(), singletonCImpl.pttBusProvider.get(), DoubleCheck.lazy(singletonCImpl.diagnosticsProvider), singletonCImpl.messageManagerProvider, DoubleCheck.lazy(singletonCImpl.contactSelectorProvider), singletonCImpl.powerManagerProvider.get(), DoubleCheck.lazy(singletonCImpl.cryptoProvider), DoubleCheck.lazy(singletonCImpl.accountsProvider), DoubleCheck.lazy(singletonCImpl.customizationsProvider), DoubleCheck.lazy(singletonCImpl.signInManagerProvider), singletonCImpl.uiRunnerProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), DoubleCheck.lazy(singletonCImpl.displayNamesProvider), singletonCImpl.contactStatusIconUseCaseProvider.get(), DoubleCheck.lazy(singletonCImpl.provideAlerterProvider), singletonCImpl.handleKnobContactActionUseCaseImpl(), DoubleCheck.lazy(singletonCImpl.languageManagerProvider), singletonCImpl.networkGetSignOnCredentialsProvider);
          }

          case 179: {
            return (T) new CanManuallyConnectToChannelUseCase(singletonCImpl.emergencyProvider.get());
          }

          case 180: {
            return (T) new NetworkGetSignOnCredentials((javax.inject.Provider) singletonCImpl.httpClientImplProvider, singletonCImpl.loggerProvider.get());
          }

          case 181: {
            return (T) new SeuicKeyIdentifier();
          }

          case 182: {
            // PTT buttons, bus, diagnostics, audio manager, BlueParrott connection and contact
            // selector are all deferred. Only context, logger, storage, config and language are
            // needed to construct the object.
            return (T) new SonimtechKeyIdentifier(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.loggerProvider.get(), singletonCImpl.persistingStorageProvider.get(), singletonCImpl.provideConfigProvider.get(), DoubleCheck.lazy(singletonCImpl.pttButtonsProvider), DoubleCheck.lazy(singletonCImpl.pttBusProvider), DoubleCheck.lazy(singletonCImpl.diagnosticsProvider), DoubleCheck.lazy(singletonCImpl.provideAudioManagerProvider), DoubleCheck.lazy(singletonCImpl.blueParrottSdkConnectionProvider), DoubleCheck.lazy(singletonCImpl.contactSelectorProvider), singletonCImpl.languageManagerProvider.get());
          }

          case 183: {
            return (T) new UnidenKeyIdentifier();
          }

          case 184: {
            return (T) new SpectralinkKeyIdentifier();
          }

          case 185: {
            return (T) new ZebraKeyIdentifier();
          }

          case 186: {
            return (T) new TeloKeyIdentifier(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.loggerProvider.get(), singletonCImpl.contactSelectorProvider.get(), singletonCImpl.languageManagerProvider.get(), singletonCImpl.uiRunnerProvider.get(), DoubleCheck.lazy(singletonCImpl.displayNamesProvider), DoubleCheck.lazy(singletonCImpl.powerManagerProvider), singletonCImpl.timeProvider.get());
          }

          case 187: {
            return (T) new Gen2WaveKeyIdentifier();
          }

          case 188: {
            return (T) new SvcWrapperImpl(singletonCImpl.loggerProvider.get(), singletonCImpl.powerManagerProvider.get());
          }

          case 189: {
            return (T) new BluetoothLeList(singletonCImpl.loggerProvider.get(), singletonCImpl.bluetoothLeDeviceHelper(), (javax.inject.Provider) singletonCImpl.httpClientImplProvider);
          }

          case 190: {
            return (T) new SettingsSetupUseCase(singletonCImpl.powerManagerProvider.get(), singletonCImpl.permissionsProvider.get(), singletonCImpl.settingsEnvironmentImpl());
          }

          case 191: {
            return (T) new SettingsNotificationsFileLoaderImpl(singletonCImpl.uiRunnerProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.pathsProvider.get(), singletonCImpl.powerManagerProvider.get(), singletonCImpl.persistingStorageProvider.get(), singletonCImpl.provideConfigProvider.get(), singletonCImpl.loggerProvider.get());
          }

          case 192: {
            return (T) new AutoVolumePlugIn(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), DoubleCheck.lazy(singletonCImpl.firebaseConfigImplProvider), DoubleCheck.lazy(singletonCImpl.accountsProvider), singletonCImpl.loggerProvider.get(), singletonCImpl.timeProvider.get(), singletonCImpl.provideConfigProvider.get(), singletonCImpl.pttBusProvider.get());
          }

          case 193: {
            return (T) new TwoFactorPlugIn(singletonCImpl.pttBusProvider.get(), singletonCImpl.plugInHelperProvider.get());
          }

          case 194: {
            return (T) new SharedDevicesPlugIn(singletonCImpl.loggerProvider.get(), singletonCImpl.shiftsProvider.get(), singletonCImpl.provideConfigProvider.get(), singletonCImpl.pttBusProvider.get(), singletonCImpl.plugInHelperProvider.get(), singletonCImpl.languageManagerProvider.get(), singletonCImpl.uiManagerProvider.get(), singletonCImpl.foregroundActivityTrackerProvider.get(), singletonCImpl.permissionsProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideAlerterProvider.get());
          }

          case 195: {
            return (T) new NewConversationsPlugIn(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.newConversationTrackerFactoryImpl(), singletonCImpl.profileImageHelperImplProvider.get(), singletonCImpl.pttBusProvider.get(), singletonCImpl.provideConfigProvider.get(), singletonCImpl.messageManagerProvider.get(), singletonCImpl.accountsProvider.get(), DoubleCheck.lazy(singletonCImpl.firebaseConfigImplProvider));
          }

          case 196: {
            // This case always passes Optional.empty(), so the plug-in's first dependency is never
            // present when built from here.
            return (T) new ProfileUpdatePlugIn(Optional.empty(), DoubleCheck.lazy(singletonCImpl.firebaseConfigImplProvider), singletonCImpl.loggerProvider.get(), singletonCImpl.pttBusProvider.get(), singletonCImpl.plugInHelperProvider.get(), singletonCImpl.signInManagerProvider.get(), singletonCImpl.accountsProvider.get(), singletonCImpl.coworkerJoinNotificationProvider.get());
          }

          case 197: {
            return (T) new CoworkerJoinNotificationImpl(DoubleCheck.lazy(singletonCImpl.networkEnvironmentProvider), singletonCImpl.loggerProvider.get());
          }

          case 198: {
            return (T) new BluetoothDisconnectionAlertManagerImpl(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideConfigProvider.get(), singletonCImpl.provideAlerterProvider.get(), singletonCImpl.pttButtonsProvider.get(), singletonCImpl.uiManagerProvider.get(), singletonCImpl.languageManagerProvider.get(), singletonCImpl.bluetoothDisconnectionAnalyticEvents(), singletonCImpl.networkEnvironmentProvider.get(), singletonCImpl.accessoryNotificationUiEnabledUseCaseProvider.get(), singletonCImpl.loggerProvider.get());
          }

          case 199: {
            return (T) new AccessoryNotificationUiEnabledUseCase(singletonCImpl.provideConfigProvider.get(), singletonCImpl.firebaseConfigImplProvider.get(), singletonCImpl.getActiveAccountUseCaseImplProvider.get());
          }

          // Any id that reaches this method outside 100 to 199 ends up here. The AssertionError
          // carries the id, so id 200 would throw AssertionError(200).
          default: throw new AssertionError(id);
        }
      }
    }
  }
}
