package com.seldezo.di;

import android.content.Context;
import com.seldezo.accounts.Accounts;
import com.seldezo.accounts.GetActiveAccountUseCaseImpl;
import com.seldezo.ai.AiSetErrorUseCase;
import com.seldezo.appconnectivity.AppConnectivityStatisticsUseCase_Factory;
import com.seldezo.appconnectivity.QosAnalytics_Factory;
import com.seldezo.audio.AudioManager;
import com.seldezo.audio.CodecFactory;
import com.seldezo.availabilityschedule.domain.ProcessUsersScheduleUpdateCommandUseCase;
import com.seldezo.client.contacts.ContactDependencies;
import com.seldezo.client.core.CheckMessageDeliverabilityDelayDiagnosticUseCase;
import com.seldezo.client.core.CheckReconnectDelayDiagnosticUseCase;
import com.seldezo.client.core.CheckSignInDelayDiagnosticUseCase;
import com.seldezo.client.core.DiagnosticRepository;
import com.seldezo.client.core.IcmpProbeUseCase;
import com.seldezo.client.core.IcmpProbeUseCase_Factory;
import com.seldezo.client.core.MessageBeginRttUseCase;
import com.seldezo.client.core.MessageBeginRttUseCase_Factory;
import com.seldezo.client.core.OutgoingMessageInterruptionParser;
import com.seldezo.client.core.OutgoingMessageInterruptionParser_Factory;
import com.seldezo.client.core.ProcessServerDiagnosticsTriggerUseCase;
import com.seldezo.client.core.TcpProbeDiagnosticsUseCase;
import com.seldezo.client.core.TcpProbeDiagnosticsUseCase_Factory;
import com.seldezo.client.core.SeldezoClient;
import com.seldezo.client.core.SeldezoClient_Factory;
import com.seldezo.client.core.messages.envelope.EnvelopeDispatcher;
import com.seldezo.client.core.messages.envelope.EnvelopeDispatcher_Factory;
import com.seldezo.client.core.messages.envelope.EnvelopeTypeRepository;
import com.seldezo.client.core.messages.envelope.EphemeralEnvelopeDedup;
import com.seldezo.client.core.messages.envelope.EphemeralEnvelopeDedup_Factory;
import com.seldezo.client.core.notifications.ContactInvitationNotificationManager;
import com.seldezo.client.core.notifications.ContactListNotificationManager;
import com.seldezo.client.core.notifications.ContactListNotificationManager_Factory;
import com.seldezo.client.history.HistoryDataStorageImpl_Factory;
import com.seldezo.client.history.HistoryDisplayNameSupplierFactoryImpl;
import com.seldezo.client.history.HistoryImageStorageImpl_Factory;
import com.seldezo.client.history.HistoryImpl;
import com.seldezo.client.history.HistoryImpl_Factory;
import com.seldezo.client.history.HistoryItemRetryCountUseCase_Factory;
import com.seldezo.client.history.HistoryStorageManagerImpl;
import com.seldezo.config.Config;
import com.seldezo.config.FirebaseConfigImpl;
import com.seldezo.config.StandbyFastReconnectEnabledUseCaseImpl;
import com.seldezo.contacts.Adhocs;
import com.seldezo.contacts.ChannelAutoDisconnect;
import com.seldezo.contacts.ContactIdUseCase;
import com.seldezo.contacts.ContactListProvider;
import com.seldezo.contacts.ContactManager;
import com.seldezo.contacts.DefaultContactTracker;
import com.seldezo.contacts.DisconnectAllChannelsExceptSelectedUseCase;
import com.seldezo.contacts.SelectedContact;
import com.seldezo.contacts.UpsellTagManager;
import com.seldezo.contacts.profiles.PersistingProfileCache;
import com.seldezo.contacts.profiles.ProfileManager;
import com.seldezo.core.Alerter;
import com.seldezo.core.CallAlertFilter;
import com.seldezo.core.CommandRunner;
import com.seldezo.core.Customizations;
import com.seldezo.core.Diagnostics;
import com.seldezo.core.Logger;
import com.seldezo.core.OnlineStateManagerImpl;
import com.seldezo.core.OnlineStatusManagerImpl;
import com.seldezo.core.PathsProvider;
import com.seldezo.core.PathsProviderImpl;
import com.seldezo.core.Permissions;
import com.seldezo.core.PowerManager;
import com.seldezo.core.SignInManager;
import com.seldezo.core.UiManager;
import com.seldezo.core.bluetooth.BluetoothRepository;
import com.seldezo.core.bluetooth.BluetoothRepository_Factory;
import com.seldezo.core.shareddevices.Shifts;
import com.seldezo.crypto.Crypto;
import com.seldezo.emergency.Emergency;
import com.seldezo.history.ChannelTasksDownloadUseCase;
import com.seldezo.history.HandleTaskDeletionUseCase;
import com.seldezo.history.HandleTaskUpdateUseCase;
import com.seldezo.history.RequestOfflineChannelMessageMetadataUseCaseImpl;
import com.seldezo.history.TaskRepository;
import com.seldezo.iap.IapClient;
import com.seldezo.iap.IapClientImpl;
import com.seldezo.iap.IapClientImpl_Factory;
import com.seldezo.iap.IapSeldezoWorkClient;
import com.seldezo.iap.IapSeldezoWorkClientImpl;
import com.seldezo.iap.IapSeldezoWorkClientImpl_Factory;
import com.seldezo.lifecycle.ForegroundActivityTracker;
import com.seldezo.localization.LanguageManager;
import com.seldezo.messages.MessageEnvironment;
import com.seldezo.messages.MessageImageLoader;
import com.seldezo.messages.MessageManager;
import com.seldezo.messages.MessageNotificationManager;
import com.seldezo.network.HttpClientImpl;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.notifications.DisconnectNotificationImpl;
import com.seldezo.notifications.DisconnectNotificationImpl_Factory;
import com.seldezo.notifications.PushNotifications;
import com.seldezo.phonecallstate.PhoneCallStateMonitor;
import com.seldezo.pin.PinMessageProcessor;
import com.seldezo.platform.NormalizeSeldezoWorkUrlUseCase;
import com.seldezo.platform.addressbook.AddressBookImpl;
import com.seldezo.platform.addressbook.AddressBookImpl_Factory;
import com.seldezo.platform.addressbook.AddressBookStorageImpl;
import com.seldezo.platform.addressbook.AddressBookStorageImpl_Factory;
import com.seldezo.platform.history.HistoryIndexStorageDb_Factory;
import com.seldezo.platform.history.HistoryRetentionIntegration;
import com.seldezo.plugins.PluginRegistry;
import com.seldezo.profiles.CrosslinkPictureCacheManager;
import com.seldezo.pttbus.PttBus;
import com.seldezo.pttbuttons.PttButtons;
import com.seldezo.recents.Recents;
import com.seldezo.sso.msal.MsalAuthManager;
import com.seldezo.sso.msal.SignInWithMsalAccountUseCase;
import com.seldezo.ui.AppInitDelayedActionImpl;
import com.seldezo.ui.AppInitDelayedActionImpl_Factory;
import com.seldezo.ui.SeldezoClientHelper;
import com.seldezo.ui.SeldezoClientHelper_Factory;
import com.seldezo.ui.favorites.Favorites;
import com.seldezo.ui.introflow.UserCategorizationManager;
import com.seldezo.ui.linkinvitecoworkers.data.LinkInviteRepositoryImpl;
import com.seldezo.ui.linkinvitecoworkers.data.LinkInviteRepositoryImpl_Factory;
import com.seldezo.ui.linkinvitecoworkers.domain.InviteLinkUseCase;
import com.seldezo.ui.linkinvitecoworkers.domain.InviteLinkUseCase_Factory;
import com.seldezo.ui.messages.MessageRestrictionReceiver;
import com.seldezo.ui.messages.MessageRestrictionReceiver_Factory;
import com.seldezo.ui.messages.MessageRestrictionSetup;
import com.seldezo.ui.messages.MessageRestrictionSetup_Factory;
import com.seldezo.ui.overlay.Overlays;
import com.seldezo.util.Time;
import com.seldezo.zac.ExternalConfigSetup;
import dagger.internal.DoubleCheck;
import dagger.internal.Provider;

import java.util.Optional;

/**
 * Holds the provider graph for SdkComponent. Wiring is split across initialize methods, and each
 * one reads fields that an earlier step must already have assigned.
 */
public final class DaggerSdkComponent {

    /**
     * Each binding has one Provider field. A field wrapped in DoubleCheck.provider hands out one
     * shared instance. A bare factory builds a new instance on every get().
     */
    public static final class SdkComponentImpl implements SdkComponent {
        /**
         * These fields are read by value when a factory is created. Reassigning one afterwards
         * does not reach factories that were already built from it.
         */
        Provider<PttBus> pttBusProvider;
        Provider<IcmpProbeUseCase> icmpProbeUseCaseProvider;
        Provider<UpsellTagManager> upsellTagManagerProvider;
        Provider<TcpProbeDiagnosticsUseCase> tcpProbeDiagnosticsUseCaseProvider;
        Provider<HistoryStorageManagerImpl> historyStorageManagerImplProvider;
        Provider<OutgoingMessageInterruptionParser> outgoingMessageInterruptionParserProvider;
        Provider<DefaultContactTracker> defaultContactTrackerProvider;
        Provider<EphemeralEnvelopeDedup> ephemeralEnvelopeDedupProvider;
        Provider<Diagnostics> diagnosticsProvider;
        Provider<SelectedContact> selectedContactProvider;
        Provider<NormalizeSeldezoWorkUrlUseCase> normalizeSeldezoWorkUrlUseCaseProvider;
        Provider<EnvelopeDispatcher> envelopeDispatcherProvider;
        Provider<SeldezoClient> seldezoClientProvider;
        Provider<PowerManager> powerManagerProvider;
        Provider<MessageRestrictionReceiver> messageRestrictionReceiverProvider;
        Provider<AudioManager> audioManagerProvider;
        Provider<ContactDependencies> contactDependenciesProvider;
        Provider<MessageRestrictionSetup> messageRestrictionSetupProvider;
        Provider<SeldezoClientHelper> seldezoClientHelperProvider;
        Provider<PhoneCallStateMonitor> phoneCallStateMonitorProvider;
        Provider<Overlays> overlaysProvider;
        Provider<ContactListNotificationManager> contactListNotificationManagerProvider;
        Provider<UiManager> uiManagerProvider;
        Provider<DiagnosticRepository> diagnosticRepositoryProvider;
        Provider<AppInitDelayedActionImpl> appInitDelayedActionImplProvider;
        Provider<PttButtons> pttButtonsProvider;
        Provider<BluetoothRepository> bluetoothRepositoryProvider;
        Provider<PluginRegistry> pluginRegistryProvider;
        Provider<Permissions> permissionsProvider;
        Provider<ForegroundActivityTracker> foregroundActivityTrackerProvider;
        Provider<Recents> recentsProvider;
        Provider<SignInManager> signInManagerProvider;
        Provider<CallAlertFilter> callAlertFilterProvider;
        Provider<ChannelTasksDownloadUseCase> channelTasksDownloadUseCaseProvider;
        Provider<ContactManager> contactManagerProvider;
        Provider<RequestOfflineChannelMessageMetadataUseCaseImpl> requestOfflineChannelMessageMetadataUseCaseImplProvider;
        Provider<MessageEnvironment> messageEnvironmentProvider;
        Provider<ChannelAutoDisconnect> channelAutoDisconnectProvider;
        Provider<Alerter> alerterProvider;
        Provider<HandleTaskUpdateUseCase> handleTaskUpdateUseCaseProvider;
        Provider<Shifts> shiftsProvider;
        Provider<MessageImageLoader> messageImageLoaderProvider;
        Provider<HandleTaskDeletionUseCase> handleTaskDeletionUseCaseProvider;
        Provider<CheckMessageDeliverabilityDelayDiagnosticUseCase> checkMessageDeliverabilityDelayDiagnosticUseCaseProvider;
        Provider<HistoryRetentionIntegration> historyRetentionIntegrationProvider;
        Provider<AiSetErrorUseCase> aiSetErrorUseCaseProvider;
        Provider<Customizations> customizationsProvider;
        Provider<TaskRepository> taskRepositoryProvider;
        Provider<DisconnectAllChannelsExceptSelectedUseCase> disconnectAllChannelsExceptSelectedUseCaseProvider;
        Provider<NetworkCoreEnvironment> networkCoreEnvironmentProvider;
        Provider<MessageNotificationManager> messageNotificationManagerProvider;
        Provider<Context> contextProvider;
        Provider<FirebaseConfigImpl> firebaseConfigImplProvider;
        Provider<Emergency> emergencyProvider;
        Provider<ProcessUsersScheduleUpdateCommandUseCase> processUsersScheduleUpdateCommandUseCaseProvider;
        Provider<ProfileManager> profileManagerProvider;
        Provider<ContactIdUseCase> contactIdUseCaseProvider;
        Provider<ProcessServerDiagnosticsTriggerUseCase> processServerDiagnosticsTriggerUseCaseProvider;
        Provider<CheckReconnectDelayDiagnosticUseCase> checkReconnectDelayDiagnosticUseCaseProvider;
        Provider<PathsProviderImpl> pathsProviderImplProvider;
        Provider<Favorites> favoritesProvider;
        Provider<ContactInvitationNotificationManager> contactInvitationNotificationManagerProvider;
        Provider<CheckSignInDelayDiagnosticUseCase> checkSignInDelayDiagnosticUseCaseProvider;
        Provider<PathsProvider> pathsProviderProvider;
        Provider<UserCategorizationManager> userCategorizationManagerProvider;
        Provider<PushNotifications> pushNotificationsProvider;
        Provider<MsalAuthManager> msalAuthManagerProvider;
        Provider<HttpClientImpl> httpClientImplProvider;
        Provider<CodecFactory> codecFactoryProvider;
        Provider<CrosslinkPictureCacheManager> crosslinkPictureCacheManagerProvider;
        Provider<SignInWithMsalAccountUseCase> signInWithMsalAccountUseCaseProvider;
        Provider<StandbyFastReconnectEnabledUseCaseImpl> standbyFastReconnectEnabledUseCaseImplProvider;
        Provider<OnlineStateManagerImpl> onlineStateManagerImplProvider;
        Provider<HistoryDisplayNameSupplierFactoryImpl> historyDisplayNameSupplierFactoryImplProvider;
        Provider<Logger> loggerProvider;
        Provider<HistoryImpl> historyImplProvider;
        Provider<Optional<ExternalConfigSetup>> externalConfigSetupProvider;
        Provider<Adhocs> adhocsProvider;
        Provider<LinkInviteRepositoryImpl> linkInviteRepositoryImplProvider;
        Provider<ContactListProvider> contactListProviderProvider;
        Provider<InviteLinkUseCase> inviteLinkUseCaseProvider;
        Provider<Config> configProvider;
        Provider<PinMessageProcessor> pinMessageProcessorProvider;
        Provider<DisconnectNotificationImpl> disconnectNotificationImplProvider;
        Provider<IapClientImpl> iapClientImplProvider;
        Provider<Time> timeProvider;
        Provider<CommandRunner> commandRunnerProvider;
        Provider<EnvelopeTypeRepository> envelopeTypeRepositoryProvider;
        Provider<IapClient> iapClientProvider;
        Provider<MessageManager> messageManagerProvider;
        Provider<IapSeldezoWorkClientImpl> iapSeldezoWorkClientImplProvider;
        Provider<OnlineStatusManagerImpl> onlineStatusManagerImplProvider;
        Provider<IapSeldezoWorkClient> iapSeldezoWorkClientProvider;
        Provider<Crypto> cryptoProvider;
        Provider<AddressBookStorageImpl> addressBookStorageImplProvider;
        Provider<Accounts> accountsProvider;
        Provider<PersistingProfileCache> persistingProfileCacheProvider;
        Provider<AddressBookImpl> addressBookImplProvider;
        Provider<GetActiveAccountUseCaseImpl> getActiveAccountUseCaseImplProvider;
        Provider<MessageBeginRttUseCase> messageBeginRttUseCaseProvider;
        Provider<LanguageManager> languageManagerProvider;

        // Wires the history, IAP, diagnostics, client and client helper providers.
        private void initializeClientProviders(SdkModule module, Context context) {
            // Everything is passed positionally. Swapping two of the raw (Provider) arguments
            // still compiles, because the cast is unchecked. It then fails with a
            // ClassCastException only when get() runs.
            historyImplProvider = HistoryImpl_Factory.create(this.loggerProvider, this.cryptoProvider, this.timeProvider,
                    (Provider) historyDisplayNameSupplierFactoryImplProvider, (Provider) historyStorageManagerImplProvider,
                    powerManagerProvider,
                    HistoryItemRetryCountUseCase_Factory.create(), (Provider) HistoryDataStorageImpl_Factory.create(),
                    (Provider) HistoryIndexStorageDb_Factory.create(),
                    (Provider) HistoryImageStorageImpl_Factory.create());
            // linkInviteRepositoryImplProvider is assigned inside the argument list. That happens
            // before InviteLinkUseCase_Factory.create runs, so the use case and the field share
            // one scoped repository.
            inviteLinkUseCaseProvider = DoubleCheck.provider(InviteLinkUseCase_Factory.create(linkInviteRepositoryImplProvider = DoubleCheck.provider(LinkInviteRepositoryImpl_Factory.create((Provider) httpClientImplProvider,
                    this.accountsProvider, this.cryptoProvider, this.loggerProvider, diagnosticsProvider, this.timeProvider)),
                    languageManagerProvider, pluginRegistryProvider,
                    CoroutineModule_Companion_ProvideIoDispatcherFactory.create(), this.timeProvider));
            // Scoped, so every consumer of disconnectNotificationImplProvider, SeldezoClient
            // included, sees the same DisconnectNotificationImpl.
            disconnectNotificationImplProvider = DoubleCheck.provider(DisconnectNotificationImpl_Factory.create(this.contextProvider,
                    CoroutineModule_Companion_ProvideIoDispatcherFactory.create(), uiManagerProvider, languageManagerProvider,
                    this.configProvider, this.timeProvider, this.loggerProvider,
                    this.accountsProvider));
            // Two fields are kept per type. iapClientProvider and iapSeldezoWorkClientProvider are
            // the scoped singletons. The *ImplProvider fields are the bare factories, so calling
            // get() on them directly builds a separate, unshared instance.
            iapSeldezoWorkClientProvider = DoubleCheck.provider(iapSeldezoWorkClientImplProvider = IapSeldezoWorkClientImpl_Factory.create(iapClientProvider = DoubleCheck.provider(iapClientImplProvider = IapClientImpl_Factory.create(this.contextProvider,
                    this.loggerProvider, this.cryptoProvider, this.accountsProvider, SingletonDependencies_Companion_ProvideCoroutineMainFactory.create(),
                    (Provider) httpClientImplProvider)), SingletonDependencies_Companion_ProvideCoroutineMainFactory.create(), this.accountsProvider,
                    this.loggerProvider, this.cryptoProvider, uiManagerProvider, languageManagerProvider, (Provider) httpClientImplProvider,
                    SingletonDependencies_Companion_ProvideAnalyticsFactory.create()));
            // The storage provider is scoped and assigned before AddressBookImpl_Factory.create
            // captures it. The address book and any direct user of addressBookStorageImplProvider
            // therefore share one storage.
            addressBookImplProvider = DoubleCheck.provider(AddressBookImpl_Factory.create(addressBookStorageImplProvider = DoubleCheck.provider(AddressBookStorageImpl_Factory.create(this.contextProvider,
                    this.cryptoProvider))));
            // Not scoped, so each get() builds a new MessageBeginRttUseCase over the same
            // messageManagerProvider.
            messageBeginRttUseCaseProvider = MessageBeginRttUseCase_Factory.create(messageManagerProvider, this.timeProvider);
            // The local alias is the same scoped provider stored in snowplowTrackerProvider.
            // QosAnalytics and any other reader of the field share one tracker.
            Provider snowplowTracker = snowplowTrackerProvider = DoubleCheck.provider(SingletonDependencies_Companion_ProvideSnowplowTrackerFactory.create(this.contextProvider,
                    this.loggerProvider));
            // qosAnalyticsProvider must be assigned here, before the ICMP and TCP probe factories
            // below capture it. Because it is scoped, both probes report into the same
            // QosAnalytics.
            qosAnalyticsProvider = DoubleCheck.provider(QosAnalytics_Factory.create(this.accountsProvider, this.cryptoProvider, this.contextProvider,
                    snowplowTracker, this.loggerProvider));
            // The ICMP probe is scoped: one instance serves SeldezoClient and every other consumer.
            icmpProbeUseCaseProvider = DoubleCheck.provider(IcmpProbeUseCase_Factory.create(CoroutineModule_Companion_ProvideIoDispatcherFactory.create(),
                    this.configProvider, this.networkCoreEnvironmentProvider, (Provider) this.onlineStateManagerImplProvider,
                    AppConnectivityStatisticsUseCase_Factory.create(), qosAnalyticsProvider, this.loggerProvider,
                    this.timeProvider));
            // Not scoped, so each get() yields a new TcpProbeDiagnosticsUseCase. The QosAnalytics
            // it writes to stays the shared scoped one.
            tcpProbeDiagnosticsUseCaseProvider = TcpProbeDiagnosticsUseCase_Factory.create(this.configProvider, (Provider) firebaseConfigImplProvider,
                    (Provider) getActiveAccountUseCaseImplProvider, diagnosticRepositoryProvider, qosAnalyticsProvider, this.loggerProvider,
                    this.timeProvider,
                    CoroutineModule_Companion_ProvideIoDispatcherFactory.create(),
                    SingletonDependencies_Companion_ProvideScopeFactory.create());
            // Scoped: a single parser is shared by all users of this provider.
            outgoingMessageInterruptionParserProvider = DoubleCheck.provider(OutgoingMessageInterruptionParser_Factory.create(customizationsProvider,
                    this.cryptoProvider));
            // The dedup is scoped while the dispatcher below is not. Every EnvelopeDispatcher
            // built from envelopeDispatcherProvider therefore shares one EphemeralEnvelopeDedup,
            // and its state outlives any single dispatcher.
            Provider ephemeralEnvelopeDedup = ephemeralEnvelopeDedupProvider = DoubleCheck.provider(EphemeralEnvelopeDedup_Factory.create());
            // envelopeTypeRepositoryProvider must already be assigned at this point. A later
            // assignment would not reach this factory.
            envelopeDispatcherProvider = EnvelopeDispatcher_Factory.create(envelopeTypeRepositoryProvider, ephemeralEnvelopeDedup,
                    this.loggerProvider);
            // These locals hold the same references as the fields at this moment.
            // SeldezoClient_Factory captures these values, so reassigning a field after this block
            // changes nothing for the client.
            Provider<Context> contextProvider = this.contextProvider;
            Provider<Config> configProvider = this.configProvider;
            Provider<Alerter> alerterProvider = this.alerterProvider;
            Provider<Accounts> accountsProvider = this.accountsProvider;
            Provider<ContactInvitationNotificationManager> contactInvitationNotificationManagerProvider = this.contactInvitationNotificationManagerProvider;
            Provider<PhoneCallStateMonitor> phoneCallStateMonitorProvider = this.phoneCallStateMonitorProvider;
            Provider<UiManager> uiManagerProvider = this.uiManagerProvider;
            Provider<ContactManager> contactManagerProvider = this.contactManagerProvider;
            Provider<OnlineStateManagerImpl> onlineStateManagerImplProvider = this.onlineStateManagerImplProvider;
            Provider<NetworkCoreEnvironment> networkCoreEnvironmentProvider = this.networkCoreEnvironmentProvider;
            Provider<MessageEnvironment> messageEnvironmentProvider = this.messageEnvironmentProvider;
            Provider<PluginRegistry> pluginRegistryProvider = this.pluginRegistryProvider;
            Provider<ProfileManager> profileManagerProvider = this.profileManagerProvider;
            Provider<PersistingProfileCache> persistingProfileCacheProvider = this.persistingProfileCacheProvider;
            Provider<CommandRunner> commandRunnerProvider = this.commandRunnerProvider;
            Provider<CrosslinkPictureCacheManager> crosslinkPictureCacheManagerProvider = this.crosslinkPictureCacheManagerProvider;
            Provider<MessageImageLoader> messageImageLoaderProvider = this.messageImageLoaderProvider;
            Provider<UpsellTagManager> upsellTagManagerProvider = this.upsellTagManagerProvider;
            Provider<Logger> loggerProvider = this.loggerProvider;
            Provider<Crypto> cryptoProvider = this.cryptoProvider;
            Provider<Time> timeProvider = this.timeProvider;
            Provider<Recents> recentsProvider = this.recentsProvider;
            Provider<Emergency> emergencyProvider = this.emergencyProvider;
            SingletonDependencies_Companion_ProvideAnalyticsFactory analyticsFactory = SingletonDependencies_Companion_ProvideAnalyticsFactory.create();
            Provider<PowerManager> powerManagerProvider = this.powerManagerProvider;
            Provider<ForegroundActivityTracker> foregroundActivityTrackerProvider = this.foregroundActivityTrackerProvider;
            // Scoped: one SeldezoClient per component, and the helper wired below receives this same
            // provider. The arguments follow SeldezoClient_Factory.create positionally. Several are
            // raw (Provider) casts whose types are not checked, so their order must match the
            // factory's parameters exactly. Every field read in this call must have been assigned
            // by an earlier initialize step.
            seldezoClientProvider = DoubleCheck.provider(SeldezoClient_Factory.create(contextProvider, configProvider, alerterProvider,
                    accountsProvider, contactInvitationNotificationManagerProvider, phoneCallStateMonitorProvider, uiManagerProvider,
                    contactManagerProvider, (Provider) onlineStateManagerImplProvider, networkCoreEnvironmentProvider,
                    messageEnvironmentProvider, pluginRegistryProvider, profileManagerProvider, persistingProfileCacheProvider,
                    commandRunnerProvider, crosslinkPictureCacheManagerProvider, messageImageLoaderProvider, upsellTagManagerProvider,
                    loggerProvider, cryptoProvider, timeProvider,
                    recentsProvider, emergencyProvider, analyticsFactory, powerManagerProvider, foregroundActivityTrackerProvider,
                    codecFactoryProvider, messageNotificationManagerProvider, callAlertFilterProvider, channelAutoDisconnectProvider,
                    contactListProviderProvider, favoritesProvider, messageManagerProvider,
                    (Provider) channelHistoryDownloadUseCaseImplProvider, channelTasksDownloadUseCaseProvider,
                    (Provider) requestOfflineChannelMessageMetadataUseCaseImplProvider, handleTaskUpdateUseCaseProvider,
                    handleTaskDeletionUseCaseProvider, taskRepositoryProvider, pinMessageProcessorProvider, shiftsProvider,
                    historyRetentionIntegrationProvider, adhocsProvider, pushNotificationsProvider, signInManagerProvider,
                    diagnosticsProvider, (Provider) onlineStatusManagerImplProvider, userCategorizationManagerProvider,
                    aiSetErrorUseCaseProvider, selectedContactProvider, disconnectAllChannelsExceptSelectedUseCaseProvider,
                    processUsersScheduleUpdateCommandUseCaseProvider, overlaysProvider, contactDependenciesProvider,
                    contactIdUseCaseProvider, processServerDiagnosticsTriggerUseCaseProvider,
                    checkReconnectDelayDiagnosticUseCaseProvider, checkMessageDeliverabilityDelayDiagnosticUseCaseProvider,
                    checkSignInDelayDiagnosticUseCaseProvider, permissionsProvider, msalAuthManagerProvider,
                    customizationsProvider, pathsProviderProvider, foregroundActivityTrackerProvider,
                    signInWithMsalAccountUseCaseProvider, (Provider) firebaseConfigImplProvider,
                    (Provider) standbyFastReconnectEnabledUseCaseImplProvider, (Provider) historyImplProvider,
                    inviteLinkUseCaseProvider, (Provider) disconnectNotificationImplProvider, defaultContactTrackerProvider,
                    iapSeldezoWorkClientProvider, (Provider) addressBookImplProvider, pttButtonsProvider, languageManagerProvider,
                    messageBeginRttUseCaseProvider, icmpProbeUseCaseProvider, (Provider) httpClientImplProvider,
                    tcpProbeDiagnosticsUseCaseProvider, outgoingMessageInterruptionParserProvider, envelopeDispatcherProvider,
                    normalizeSeldezoWorkUrlUseCaseProvider));
            // The cast to MessageRestrictionReceiver_Factory holds only because the field keeps
            // the bare factory. Wrapping it in DoubleCheck.provider would make this cast throw a
            // ClassCastException. Being unscoped, each get() yields a new receiver.
            MessageRestrictionReceiver_Factory messageRestrictionReceiverFactory = (MessageRestrictionReceiver_Factory) (messageRestrictionReceiverProvider = MessageRestrictionReceiver_Factory.create(this.messageEnvironmentProvider,
                    this.loggerProvider));
            // The same cast rule applies: messageRestrictionSetupProvider must stay an unwrapped
            // MessageRestrictionSetup_Factory. The setup is given the receiver factory itself, not
            // a single receiver instance.
            MessageRestrictionSetup_Factory messageRestrictionSetupFactory = (MessageRestrictionSetup_Factory) (messageRestrictionSetupProvider = MessageRestrictionSetup_Factory.create(this.contextProvider,
                    this.messageEnvironmentProvider, this.uiManagerProvider, languageManagerProvider, this.powerManagerProvider,
                    this.configProvider, messageRestrictionReceiverFactory));
            // Scoped, and it is built from the scoped seldezoClientProvider, so the helper and every
            // other consumer operate on the same SeldezoClient. pttBusProvider and
            // externalConfigSetupProvider must already be assigned before this call.
            seldezoClientHelperProvider = DoubleCheck.provider(SeldezoClientHelper_Factory.create(this.contextProvider, this.loggerProvider,
                    seldezoClientProvider, languageManagerProvider, this.contactInvitationNotificationManagerProvider, this.uiManagerProvider,
                    pttBusProvider, this.accountsProvider, externalConfigSetupProvider,
                    messageNotificationManagerProvider, this.timeProvider, contactListProviderProvider, pttButtonsProvider,
                    messageRestrictionSetupFactory));
            // Scoped: one ContactListNotificationManager listens on the shared pttBusProvider for
            // the component's lifetime.
            contactListNotificationManagerProvider = DoubleCheck.provider(ContactListNotificationManager_Factory.create(pttBusProvider,
                    this.accountsProvider));
            // Not scoped, so every get() creates a new AppInitDelayedActionImpl. Any state it
            // keeps is per instance.
            appInitDelayedActionImplProvider = AppInitDelayedActionImpl_Factory.create(SingletonDependencies_Companion_ProvideCoroutineMainFactory.create(),
                    this.uiManagerProvider, diagnosticsProvider, this.powerManagerProvider, pttBusProvider);
            // audioManagerProvider must be assigned before this point. The repository is scoped,
            // so all consumers share one BluetoothRepository.
            bluetoothRepositoryProvider = DoubleCheck.provider(BluetoothRepository_Factory.create(audioManagerProvider,
                    SingletonDependencies_Companion_ProvideScopeFactory.create()));
        }
    }
}
