package com.seldezo.di;

import android.hardware.usb.UsbManager;
import com.seldezo.analytics.AppClosedAnalytics;
import com.seldezo.analytics.AppClosedAnalyticsImpl;
import com.seldezo.analytics.PttErrorAnalytics;
import com.seldezo.analytics.PttErrorAnalyticsImpl;
import com.seldezo.analytics.TrialEngagementPushNotificationAnalytics;
import com.seldezo.audio.AudioManager;
import com.seldezo.audio.SilencePlayerAudioTrackImpl;
import com.seldezo.availabilityschedule.AvailabilitySchedulingAnalytics;
import com.seldezo.availabilityschedule.domain.CheckCurrentTimeIsWithinAvailabilityScheduleHoursUseCase;
import com.seldezo.availabilityschedule.domain.FormatAvailabilityScheduleUseCaseImpl;
import com.seldezo.availabilityschedule.domain.ToggleSilencedMessagesModeUseCase;
import com.seldezo.client.accounts.AccountsImpl;
import com.seldezo.client.contacts.ContactDependencies;
import com.seldezo.client.core.ChannelAutoDisconnectImpl;
import com.seldezo.client.core.CheckMessageDeliverabilityDelayDiagnosticUseCase;
import com.seldezo.client.core.CreateReportMetadataUseCase;
import com.seldezo.client.core.DiagnosticRepository;
import com.seldezo.client.core.DiagnosticRepositoryImpl;
import com.seldezo.client.core.GenerateSubmissionDataUseCase;
import com.seldezo.client.core.HardwareFailureDiagnosticsUseCase;
import com.seldezo.client.core.NetworkGetTasksImpl;
import com.seldezo.client.core.OutgoingMessageInterruptionParser;
import com.seldezo.client.core.SignInManagerImpl;
import com.seldezo.client.core.SubmitDiagnosticUseCase;
import com.seldezo.client.core.SubmitProblemReportUseCase;
import com.seldezo.client.core.SeldezoClient;
import com.seldezo.client.core.availabilityschedule.AccountAvailabilityScheduleUseCaseImpl;
import com.seldezo.client.core.dispatch.DispatchApiConnectionImpl;
import com.seldezo.client.core.dispatch.DispatchHistoryImpl;
import com.seldezo.client.core.dispatch.DispatchNotificationManagerImpl;
import com.seldezo.client.core.dispatch.MarkDispatchCallAsReadUseCase;
import com.seldezo.client.core.messages.GenericMessageParser;
import com.seldezo.client.core.messages.MessageImageLoaderImpl;
import com.seldezo.client.core.messages.MessagePlayGainUseCase;
import com.seldezo.client.core.messages.envelope.EnvelopeDispatcher;
import com.seldezo.client.core.messages.envelope.EphemeralEnvelopeDedup;
import com.seldezo.client.core.notifications.ContactListNotificationManager;
import com.seldezo.client.history.HistoryPlayerImpl;
import com.seldezo.client.history.HistoryStorageManagerImpl;
import com.seldezo.contacts.CanCurrentUserSpeakInChannelUseCaseImpl;
import com.seldezo.contacts.ChannelAutoDisconnect;
import com.seldezo.contacts.ContactAnalyticsIdUseCase;
import com.seldezo.contacts.ContactAnalyticsIdUseCaseImpl;
import com.seldezo.contacts.ContactManager;
import com.seldezo.contacts.ContactSelector;
import com.seldezo.contacts.ContactSelectorImpl;
import com.seldezo.contacts.DefaultContactTracker;
import com.seldezo.contacts.DefaultContactTrackerImpl;
import com.seldezo.contacts.GetContactsUseCaseImpl;
import com.seldezo.contacts.PttContactOutgoingMessageRecentsSelectorUseCase;
import com.seldezo.contacts.SelectedContact;
import com.seldezo.conversationsplugin.NewConversationsPlugIn;
import com.seldezo.core.Alerter;
import com.seldezo.core.CallAlertFilter;
import com.seldezo.core.CustomizationsImpl;
import com.seldezo.core.Diagnostics;
import com.seldezo.core.DiagnosticsImpl;
import com.seldezo.core.DisplayNames;
import com.seldezo.core.Permissions;
import com.seldezo.core.PermissionsImpl;
import com.seldezo.core.PersistingStorageImpl;
import com.seldezo.core.PowerManager;
import com.seldezo.core.PowerManagerImpl;
import com.seldezo.core.SignInManager;
import com.seldezo.core.UiManager;
import com.seldezo.core.bluetooth.BlueParrottSdkConnection;
import com.seldezo.core.bluetooth.BluetoothAccessoryStatusProvider;
import com.seldezo.core.bluetooth.BluetoothAccessoryStatusProviderImpl;
import com.seldezo.core.bluetooth.BluetoothDisconnectionAlertManagerImpl;
import com.seldezo.core.bluetooth.BluetoothDisconnectionAnalyticEvents;
import com.seldezo.core.bluetooth.BluetoothInfoLoggingUseCaseImpl;
import com.seldezo.core.bluetooth.BluetoothLeClient;
import com.seldezo.core.bluetooth.BluetoothRepository;
import com.seldezo.core.bluetooth.BluetoothSppClient;
import com.seldezo.core.bluetooth.BluetoothSppClientImpl;
import com.seldezo.core.bluetooth.CompleteBluetoothConnectionUseCaseImpl;
import com.seldezo.core.bluetooth.OnBluetoothDeviceDiscoveredUseCaseImpl;
import com.seldezo.core.bluetooth.OnBluetoothDiscoveryFinishedUseCaseImpl;
import com.seldezo.core.bluetooth.OnBluetoothPairingFailedUseCaseImpl;
import com.seldezo.core.bluetooth.ZebraFaultyBluetoothConnectionUseCaseImpl;
import com.seldezo.core.shareddevices.Shifts;
import com.seldezo.core.twofa.TwoFactorPlugIn;
import com.seldezo.core.usb.UsbCdcDeviceListManager;
import com.seldezo.core.usb.UsbDataSource;
import com.seldezo.core.usb.UsbDataSourceImpl;
import com.seldezo.dispatch.DispatchChannelChangedUseCase;
import com.seldezo.dispatch.analytics.DispatchAnalyticsImpl;
import com.seldezo.dispatch.analytics.DispatchAnalyticsImpl_Factory;
import com.seldezo.dispatch.notifications.DispatchNotificationManager;
import com.seldezo.history.ChannelTasksDownloadUseCase;
import com.seldezo.history.ChannelTasksDownloadUseCaseImpl;
import com.seldezo.history.HandleTaskDeletionUseCase;
import com.seldezo.history.HandleTaskDeletionUseCaseImpl;
import com.seldezo.history.HandleTaskUpdateUseCase;
import com.seldezo.history.HandleTaskUpdateUseCaseImpl;
import com.seldezo.history.RequestOfflineChannelMessageMetadataUseCaseImpl;
import com.seldezo.invitecoworker.CoworkerJoinNotification;
import com.seldezo.lifecycle.ForegroundActivityTracker;
import com.seldezo.lifecycle.ForegroundActivityTrackerImpl;
import com.seldezo.messages.MessageEnvironment;
import com.seldezo.messages.MessageImageLoader;
import com.seldezo.messages.TranscriptionParser;
import com.seldezo.network.ConnectionTcp;
import com.seldezo.network.ConnectionTcp_Factory;
import com.seldezo.network.LoginServerConnector;
import com.seldezo.network.LoginServerConnectorImpl;
import com.seldezo.network.Server;
import com.seldezo.network.ServerImpl;
import com.seldezo.notifications.NotificationStatusEnvironmentImpl;
import com.seldezo.notifications.PushNotificationProcessor;
import com.seldezo.phonecallstate.PhoneCallStateMonitor;
import com.seldezo.phonecallstate.PhoneCallStateMonitorImpl;
import com.seldezo.platform.BluetoothConnectionStateReceiver;
import com.seldezo.platform.BluetoothDiscoveryReceiver;
import com.seldezo.platform.BluetoothLeClientImpl;
import com.seldezo.platform.NormalizeSeldezoWorkUrlUseCase;
import com.seldezo.platform.SocketTcpImpl;
import com.seldezo.platform.SocketUdpImpl;
import com.seldezo.platform.TcpSocketDiaper;
import com.seldezo.platform.analytics.AnalyticsStarterSdk;
import com.seldezo.platform.buttons.BlackListInricoB01UseCaseImpl;
import com.seldezo.platform.buttons.BluetoothLeDeviceHelper;
import com.seldezo.platform.buttons.GetConnectedAccessoryDisplayNameUseCase;
import com.seldezo.platform.conversations.NewConversationTrackerFactoryImpl;
import com.seldezo.platform.input.PttBackstack;
import com.seldezo.platform.input.PttBackstackImpl;
import com.seldezo.platform.location.LocationManagerImpl;
import com.seldezo.platform.location.LocationManagerTrackerFactoryImpl;
import com.seldezo.platform.plugins.PlugInRegistryImpl;
import com.seldezo.plugins.PlugIn;
import com.seldezo.plugins.PlugInHelper;
import com.seldezo.plugins.PlugInNotificationManager;
import com.seldezo.plugins.PlugInNotificationManagerImpl;
import com.seldezo.plugins.PluginRegistry;
import com.seldezo.plugins.dispatch.Dispatch;
import com.seldezo.plugins.dispatch.DispatchApiConnection;
import com.seldezo.pttbuttons.PttButtonAddRemoveAnalytics;
import com.seldezo.pttbuttons.PttButtonAddRemoveAnalyticsImpl;
import com.seldezo.pttbuttons.PttButtons;
import com.seldezo.pttbuttons.PttButtonsImpl;
import com.seldezo.pttbuttons.PttKeyProcessorImpl;
import com.seldezo.recents.Recents;
import com.seldezo.sso.msal.MsalAccountChangeBroadcastReceiver;
import com.seldezo.sso.msal.MsalAccountChangedUseCase;
import com.seldezo.ui.AppInitDelayedActionImpl;
import com.seldezo.ui.GetWindowContextUseCase;
import com.seldezo.ui.GetWindowManagerUseCase;
import com.seldezo.ui.HandleMediaButtonUseCase;
import com.seldezo.ui.ImageButtonVisibilityUseCaseImpl;
import com.seldezo.ui.MessageToastImpl;
import com.seldezo.ui.SocialImpl;
import com.seldezo.ui.VibratorImpl;
import com.seldezo.ui.WidgetsManager;
import com.seldezo.ui.SeldezoClientHelper;
import com.seldezo.ui.SeldezoStarterImpl;
import com.seldezo.ui.blueparrott.BlueParrottSdkConnectionImpl;
import com.seldezo.ui.bluetoothpairing.analytics.BluetoothPairingAnalyticEventsImpl;
import com.seldezo.ui.iap.notificiation.TrialEngagementPushNotificationAnalyticImpl;
import com.seldezo.ui.messages.MessageRestrictionReceiver;
import com.seldezo.ui.messages.MessageRestrictionSetup;
import com.seldezo.ui.notifications.PushNotificationProcessorImpl;
import com.seldezo.ui.notifications.usecase.SignedOutNotificationUseCase;
import com.seldezo.ui.overlay.OverlayImageUseCase;
import com.seldezo.ui.overlay.OverlayManager;
import com.seldezo.ui.overlay.OverlayManagerImpl;
import com.seldezo.ui.overlay.Overlays;
import com.seldezo.ui.overlay.OverlaysImpl;
import com.seldezo.ui.profileupdate.CoworkerJoinNotificationImpl;
import com.seldezo.ui.profileupdate.ProfileUpdatePlugIn;
import com.seldezo.ui.shareddevices.ShiftsImpl;
import com.seldezo.ui.shareddevicesplugin.SharedDevicesPlugIn;
import com.seldezo.ui.talk.accessories.AccessoryAlertNotificationManager;
import com.seldezo.ui.talk.accessories.AccessoryAnalytics;
import com.seldezo.ui.talk.accessories.AccessoryNotificationUiEnabledUseCase;
import com.seldezo.ui.talk.accessories.AccessoryStateChangeAnalytics;
import com.seldezo.ui.talk.accessories.AudioOutputAccessoryAlertNotifier;
import com.seldezo.ui.talk.accessories.AudioOutputDevicePersister;
import com.seldezo.ui.talk.accessories.AudioOutputUseCase;
import com.seldezo.util.Runner;
import com.seldezo.util.UiRunnerImpl;
import dagger.internal.Provider;

import java.util.Optional;

/**
 * Outer holder for the component implementation. It is final, so nothing can subclass it.
 */
public final class DaggerSdkComponent {

    /**
     * Implementation of SdkComponent that keeps one provider field per binding. The class is
     * static, so it holds no reference to an outer DaggerSdkComponent instance. Every field is
     * package-private and non-final, so any class in com.seldezo.di can read or reassign it. Because
     * no field has an initializer, each one is null until it is assigned. Calling get() on a field
     * that has not been assigned yet throws NullPointerException. That means the order in which
     * fields are assigned matters, not the order in which they are declared here.
     */
    public static final class SdkComponentImpl implements SdkComponent {
        /**
         * A Provider field's type does not say whether get() returns a new object on each call or
         * the same shared object. That depends on how the binding is scoped. Holding an instance
         * from one call does not mean the next call returns the same instance.
         */
        Provider<SignedOutNotificationUseCase> signedOutNotificationUseCaseProvider;
        Provider<UiRunnerImpl> uiRunnerImplProvider;
        Provider<TcpSocketDiaper> tcpSocketDiaperProvider;
        Provider<OverlayImageUseCase> overlayImageUseCaseProvider;
        Provider<SocketUdpImpl.Factory> socketUdpImplFactoryProvider;
        /**
         * Some types have two fields: one for the concrete class and one for the interface it
         * implements. Examples are DefaultContactTrackerImpl and DefaultContactTracker,
         * PowerManagerImpl and PowerManager, and ServerImpl and Server. The field types alone do
         * not ensure that both fields return the same object. Code that depends on the two being
         * shared must check how they are assigned.
         */
        Provider<DefaultContactTrackerImpl> defaultContactTrackerImplProvider;
        Provider<HistoryStorageManagerImpl> historyStorageManagerImplProvider;
        Provider<OutgoingMessageInterruptionParser> outgoingMessageInterruptionParserProvider;
        Provider<PlugInHelper> plugInHelperProvider;
        Provider<MsalAccountChangedUseCase> msalAccountChangedUseCaseProvider;
        Provider<Runner> bindRunnerProvider;
        Provider<SocketTcpImpl> socketTcpImplProvider;
        Provider<GetWindowContextUseCase> getWindowContextUseCaseProvider;
        /**
         * This field has the concrete ConnectionTcp_Factory type and is not wrapped in a Provider.
         * The separate Provider<ConnectionTcp.Factory> field is a different type. The two names
         * differ only by their suffix, so take care not to mix them up when reading or assigning.
         */
        ConnectionTcp_Factory connectionTcpFactory;
        Provider<DefaultContactTracker> bindDefaultContactTrackerProvider;
        Provider<AccountsImpl> accountsImplProvider;
        Provider<EphemeralEnvelopeDedup> ephemeralEnvelopeDedupProvider;
        Provider<TwoFactorPlugIn> twoFactorPlugInProvider;
        Provider<MsalAccountChangeBroadcastReceiver> msalAccountChangeBroadcastReceiverProvider;
        Provider<Diagnostics> diagnosticsProvider;
        Provider<ContactAnalyticsIdUseCaseImpl> contactAnalyticsIdUseCaseImplProvider;
        Provider<GetWindowManagerUseCase> getWindowManagerUseCaseProvider;
        /**
         * This is Provider<ConnectionTcp.Factory>, not the ConnectionTcp_Factory held above.
         * Calling get() on it returns a ConnectionTcp.Factory, and that factory is what creates
         * connections.
         */
        Provider<ConnectionTcp.Factory> connectionTcpFactoryProvider;
        Provider<SelectedContact> selectedContactProvider;
        Provider<NormalizeSeldezoWorkUrlUseCase> normalizeSeldezoWorkUrlUseCaseProvider;
        Provider<EnvelopeDispatcher> envelopeDispatcherProvider;
        /**
         * Calling get() returns an Optional that may be empty. Check isPresent() or use
         * ifPresent() first, because Optional.get() on an empty value throws
         * NoSuchElementException. The inner javax.inject.Provider creates the PlugIn only when its
         * own get() is called. So presence can be tested without building the plug-in. Four fields
         * share exactly this type. The compiler cannot catch one being used in place of another,
         * and only the field names tell them apart.
         */
        Provider<Optional<javax.inject.Provider<PlugIn>>> optionalOfPlugInProvider;
        Provider<BluetoothInfoLoggingUseCaseImpl> bluetoothInfoLoggingUseCaseImplProvider;
        Provider<PowerManagerImpl> powerManagerImplProvider;
        Provider<ContactAnalyticsIdUseCase> contactAnalyticsIdUseCaseProvider;
        Provider<BlueParrottSdkConnection> bindBlueParrottSdkConnectionProvider;
        Provider<ServerImpl> serverImplProvider;
        Provider<PttContactOutgoingMessageRecentsSelectorUseCase> pttContactOutgoingMessageRecentsSelectorUseCaseProvider;
        Provider<CustomizationsImpl> customizationsImplProvider;
        Provider<SeldezoClient> seldezoClientProvider;
        /**
         * This has the same type as optionalOfPlugInProvider. Keep it a separate field, because
         * merging the two would make both names return the same Optional.
         */
        Provider<Optional<javax.inject.Provider<PlugIn>>> optionalOfPlugInProvider2;
        Provider<BluetoothAccessoryStatusProviderImpl> bluetoothAccessoryStatusProviderImplProvider;
        Provider<PowerManager> powerManagerProvider;
        Provider<ContactSelector> contactSelectorProvider;
        Provider<OverlayManagerImpl> overlayManagerImplProvider;
        Provider<Server> serverProvider;
        Provider<ContactSelectorImpl> contactSelectorImplProvider;
        Provider<GenerateSubmissionDataUseCase> generateSubmissionDataUseCaseProvider;
        Provider<MessageRestrictionReceiver> messageRestrictionReceiverProvider;
        /**
         * This is the third field with the Optional PlugIn provider type. Check for an empty
         * Optional before unwrapping it.
         */
        Provider<Optional<javax.inject.Provider<PlugIn>>> optionalOfPlugInProvider3;
        Provider<BluetoothAccessoryStatusProvider> bindBluetoothAccessoryStatusProvider;
        Provider<AudioManager> audioManagerProvider;
        Provider<ContactDependencies> contactDependenciesProvider;
        Provider<OverlayManager> bindOverlayManagerProvider;
        Provider<GetContactsUseCaseImpl> getContactsUseCaseImplProvider;
        Provider<PttBackstackImpl> pttBackstackImplProvider;
        Provider<CreateReportMetadataUseCase> createReportMetadataUseCaseProvider;
        Provider<MessageRestrictionSetup> messageRestrictionSetupProvider;
        /**
         * This is the fourth field with the Optional PlugIn provider type. Like the other three,
         * its contents may be absent.
         */
        Provider<Optional<javax.inject.Provider<PlugIn>>> optionalOfPlugInProvider4;
        Provider<AudioOutputDevicePersister> audioOutputDevicePersisterProvider;
        Provider<PhoneCallStateMonitorImpl> phoneCallStateMonitorImplProvider;
        Provider<LoginServerConnectorImpl> loginServerConnectorImplProvider;
        Provider<OverlaysImpl> overlaysImplProvider;
        Provider<GenericMessageParser> genericMessageParserProvider;
        Provider<PttBackstack> pttBackstackProvider;
        Provider<SubmitProblemReportUseCase> submitProblemReportUseCaseProvider;
        Provider<SeldezoClientHelper> seldezoClientHelperProvider;
        Provider<SharedDevicesPlugIn> sharedDevicesPlugInProvider;
        Provider<AudioOutputUseCase> audioOutputUseCaseProvider;
        Provider<PhoneCallStateMonitor> phoneCallStateMonitorProvider;
        Provider<LoginServerConnector> loginServerConnectorProvider;
        Provider<Overlays> overlaysProvider;
        Provider<MarkDispatchCallAsReadUseCase> markDispatchCallAsReadUseCaseProvider;
        Provider<PttKeyProcessorImpl> pttKeyProcessorImplProvider;
        Provider<DiagnosticRepositoryImpl> diagnosticRepositoryImplProvider;
        Provider<ContactListNotificationManager> contactListNotificationManagerProvider;
        Provider<NewConversationTrackerFactoryImpl> newConversationTrackerFactoryImplProvider;
        Provider<AccessoryAnalytics> accessoryAnalyticsProvider;
        Provider<BluetoothLeClient> bindBluetoothLeClientProvider;
        Provider<UiManager> uiManagerProvider;
        Provider<ShiftsImpl> shiftsImplProvider;
        Provider<DispatchHistoryImpl> dispatchHistoryImplProvider;
        Provider<BlueParrottSdkConnectionImpl> blueParrottSdkConnectionImplProvider;
        Provider<DiagnosticRepository> diagnosticRepositoryProvider;
        Provider<AppInitDelayedActionImpl> appInitDelayedActionImplProvider;
        Provider<NewConversationsPlugIn> newConversationsPlugInProvider;
        Provider<AccessoryAlertNotificationManager> accessoryAlertNotificationManagerProvider;
        Provider<PttButtons> pttButtonsProvider;
        Provider<PlugInRegistryImpl> plugInRegistryImplProvider;
        Provider<FormatAvailabilityScheduleUseCaseImpl> formatAvailabilityScheduleUseCaseImplProvider;
        Provider<PlugInNotificationManagerImpl> plugInNotificationManagerImplProvider;
        Provider<BlackListInricoB01UseCaseImpl> blackListInricoB01UseCaseImplProvider;
        Provider<SubmitDiagnosticUseCase> submitDiagnosticUseCaseProvider;
        Provider<BluetoothRepository> bluetoothRepositoryProvider;
        Provider<CoworkerJoinNotificationImpl> coworkerJoinNotificationImplProvider;
        Provider<AudioOutputAccessoryAlertNotifier> audioOutputAccessoryAlertNotifierProvider;
        /**
         * This is the only field typed with an Android platform class rather than a com.seldezo
         * type. Its value is an android.hardware.usb.UsbManager.
         */
        Provider<UsbManager> usbManagerProvider;
        Provider<PluginRegistry> pluginRegistryProvider;
        Provider<AccountAvailabilityScheduleUseCaseImpl> accountAvailabilityScheduleUseCaseImplProvider;
        Provider<PlugInNotificationManager> plugInNotificationManagerProvider;
        Provider<BluetoothSppClient> bluetoothSppClientProvider;
        /**
         * DiagnosticsImpl and the Diagnostics interface are held in separate fields, declared far
         * apart. The concrete/interface pairing rule above applies to them.
         */
        Provider<DiagnosticsImpl> diagnosticsImplProvider;
        Provider<OnBluetoothDeviceDiscoveredUseCaseImpl> onBluetoothDeviceDiscoveredUseCaseImplProvider;
        Provider<CoworkerJoinNotification> coworkerJoinNotificationProvider;
        Provider<AccessoryStateChangeAnalytics> accessoryStateChangeAnalyticsProvider;
        Provider<UsbCdcDeviceListManager> usbCdcDeviceListManagerProvider;
        Provider<Permissions> permissionsProvider;
        Provider<CheckCurrentTimeIsWithinAvailabilityScheduleHoursUseCase> checkCurrentTimeIsWithinAvailabilityScheduleHoursUseCaseProvider;
        Provider<DispatchNotificationManagerImpl> dispatchNotificationManagerImplProvider;
        Provider<HardwareFailureDiagnosticsUseCase> hardwareFailureDiagnosticsUseCaseProvider;
        Provider<PermissionsImpl> permissionsImplProvider;
        Provider<CompleteBluetoothConnectionUseCaseImpl> completeBluetoothConnectionUseCaseImplProvider;
        Provider<ProfileUpdatePlugIn> profileUpdatePlugInProvider;
        Provider<SocialImpl> socialImplProvider;
        Provider<ForegroundActivityTrackerImpl> foregroundActivityTrackerImplProvider;
        Provider<AppClosedAnalyticsImpl> appClosedAnalyticsImplProvider;
        Provider<AvailabilitySchedulingAnalytics> availabilitySchedulingAnalyticsProvider;
        Provider<DispatchNotificationManager> bindsDispatchNotificationManagerProvider;
        Provider<BluetoothSppClientImpl> bluetoothSppClientImplProvider;
        Provider<PersistingStorageImpl> persistingStorageImplProvider;
        Provider<OnBluetoothDiscoveryFinishedUseCaseImpl> onBluetoothDiscoveryFinishedUseCaseImplProvider;
        Provider<SeldezoStarterImpl> seldezoStarterImplProvider;
        Provider<ForegroundActivityTracker> bindForegroundActivityTrackerProvider;
        Provider<AppClosedAnalytics> bindAppClosedAnalyticsProvider;
        Provider<ToggleSilencedMessagesModeUseCase> toggleSilencedMessagesModeUseCaseProvider;
        Provider<DispatchChannelChangedUseCase> providesDispatchChannelChangedUseCaseProvider;
        Provider<PttButtonsImpl> pttButtonsImplProvider;
        Provider<NetworkGetTasksImpl> networkGetTasksImplProvider;
        Provider<BluetoothPairingAnalyticEventsImpl> bluetoothPairingAnalyticEventsImplProvider;
        Provider<AnalyticsStarterSdk> analyticsStarterSdkProvider;
        Provider<UsbDataSourceImpl> usbDataSourceImplProvider;
        Provider<Recents> recentsProvider;
        Provider<SignInManagerImpl> signInManagerImplProvider;
        Provider<Dispatch> dispatchProvider;
        Provider<BluetoothLeDeviceHelper> bluetoothLeDeviceHelperProvider;
        Provider<ChannelTasksDownloadUseCaseImpl> channelTasksDownloadUseCaseImplProvider;
        Provider<OnBluetoothPairingFailedUseCaseImpl> onBluetoothPairingFailedUseCaseImplProvider;
        Provider<MessagePlayGainUseCase> messagePlayGainUseCaseProvider;
        Provider<UsbDataSource> usbDataSourceProvider;
        Provider<SignInManager> signInManagerProvider;
        Provider<CallAlertFilter> callAlertFilterProvider;
        /**
         * This field holds the concrete DispatchAnalyticsImpl_Factory directly, with no Provider
         * wrapper. Provider<DispatchAnalyticsImpl.Factory> is a separate field of a different
         * type. Do not assign one to the other.
         */
        DispatchAnalyticsImpl_Factory dispatchAnalyticsImplFactory;
        Provider<BluetoothLeClientImpl> bluetoothLeClientImplProvider;
        Provider<ChannelTasksDownloadUseCase> channelTasksDownloadUseCaseProvider;
        Provider<BluetoothDiscoveryReceiver> bluetoothDiscoveryReceiverProvider;
        Provider<HistoryPlayerImpl> historyPlayerImplProvider;
        Provider<GetConnectedAccessoryDisplayNameUseCase> getConnectedAccessoryDisplayNameUseCaseProvider;
        Provider<ContactManager> contactManagerProvider;
        Provider<ChannelAutoDisconnectImpl> channelAutoDisconnectImplProvider;
        /**
         * Calling get() returns a DispatchAnalyticsImpl.Factory, not a DispatchAnalyticsImpl.
         * Callers must use that factory to create the analytics object.
         */
        Provider<DispatchAnalyticsImpl.Factory> dispatchAnalyticsFactoryProvider;
        Provider<BluetoothDisconnectionAnalyticEvents> bluetoothDisconnectionAnalyticEventsProvider;
        Provider<RequestOfflineChannelMessageMetadataUseCaseImpl> requestOfflineChannelMessageMetadataUseCaseImplProvider;
        Provider<ZebraFaultyBluetoothConnectionUseCaseImpl> zebraFaultyBluetoothConnectionUseCaseImplProvider;
        Provider<TrialEngagementPushNotificationAnalyticImpl> trialEngagementPushNotificationAnalyticImplProvider;
        Provider<PttButtonAddRemoveAnalyticsImpl> pttButtonAddRemoveAnalyticsImplProvider;
        Provider<MessageEnvironment> messageEnvironmentProvider;
        Provider<ChannelAutoDisconnect> channelAutoDisconnectProvider;
        Provider<DispatchApiConnectionImpl> dispatchApiConnectionImplProvider;
        Provider<AccessoryNotificationUiEnabledUseCase> accessoryNotificationUiEnabledUseCaseProvider;
        Provider<HandleTaskUpdateUseCaseImpl> handleTaskUpdateUseCaseImplProvider;
        Provider<BluetoothConnectionStateReceiver> bluetoothConnectionStateReceiverProvider;
        Provider<TrialEngagementPushNotificationAnalytics> trialEngagementPushNotificationAnalyticsProvider;
        Provider<PttButtonAddRemoveAnalytics> bindPttButtonAddRemoveAnalyticsProvider;
        Provider<Alerter> alerterProvider;
        Provider<PttErrorAnalyticsImpl> pttErrorAnalyticsImplProvider;
        Provider<DispatchApiConnection> bindsDispatchApiConnectionProvider;
        Provider<BluetoothDisconnectionAlertManagerImpl> bluetoothDisconnectionAlertManagerImplProvider;
        Provider<HandleTaskUpdateUseCase> handleTaskUpdateUseCaseProvider;
        Provider<CanCurrentUserSpeakInChannelUseCaseImpl> canCurrentUserSpeakInChannelUseCaseImplProvider;
        Provider<PushNotificationProcessorImpl> pushNotificationProcessorImplProvider;
        Provider<DisplayNames> displayNamesProvider;
        Provider<Shifts> shiftsProvider;
        Provider<PttErrorAnalytics> pttErrorAnalyticsProvider;
        Provider<MessageImageLoaderImpl> messageImageLoaderImplProvider;
        Provider<HandleMediaButtonUseCase> handleMediaButtonUseCaseProvider;
        Provider<HandleTaskDeletionUseCaseImpl> handleTaskDeletionUseCaseImplProvider;
        Provider<ImageButtonVisibilityUseCaseImpl> imageButtonVisibilityUseCaseImplProvider;
        Provider<PushNotificationProcessor> pushNotificationProcessorProvider;
        Provider<MessageToastImpl> messageToastImplProvider;
        Provider<LocationManagerTrackerFactoryImpl> locationManagerTrackerFactoryImplProvider;
        Provider<TranscriptionParser> transcriptionParserProvider;
        Provider<MessageImageLoader> messageImageLoaderProvider;
        Provider<SilencePlayerAudioTrackImpl> silencePlayerAudioTrackImplProvider;
        Provider<HandleTaskDeletionUseCase> handleTaskDeletionUseCaseProvider;
        Provider<WidgetsManager> widgetsManagerProvider;
        Provider<NotificationStatusEnvironmentImpl> notificationStatusEnvironmentImplProvider;
        Provider<VibratorImpl> vibratorImplProvider;
        Provider<LocationManagerImpl> locationManagerImplProvider;
        Provider<CheckMessageDeliverabilityDelayDiagnosticUseCase> checkMessageDeliverabilityDelayDiagnosticUseCaseProvider;
    }
}
