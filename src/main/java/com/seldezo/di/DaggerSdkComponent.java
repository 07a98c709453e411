/*
 * Assembles the SDK's dependency graph from Dagger runtime helpers. factory() returns a
 * SdkComponentFactory, and its create(Context) builds one SdkComponentImpl, whose constructor
 * fills hundreds of provider fields in twenty initialization steps that run in a fixed order.
 * Providers wrapped in DoubleCheck cache one instance for the life of that SdkComponentImpl, while
 * bare factories go straight to construction on each get(). Dependency cycles are broken with
 * DelegateFactory placeholders: they are created first, handed to consumers, and filled later with
 * setDelegate. SeldezoComponentImpl, obtained through seldezoComponentFactory(), adds a few button
 * and service-lifecycle providers and injects activities, the service and the messaging service
 * from the parent's fields.
 */
package com.seldezo.di;

import com.seldezo.recents.RecentsTimer;
import com.seldezo.notifications.DisconnectNotification;
import com.seldezo.audio.AlertPlayerAudioTrackImpl;
import com.seldezo.availabilityschedule.domain.ProcessContactsSilencedMessagesStatusFromLoginUseCase;
import com.seldezo.client.core.IcmpProbeUseCase;
import com.seldezo.client.core.TcpProbeDiagnosticsUseCase;
import com.seldezo.client.recents.RecentsImpl;
import com.seldezo.contacts.UpsellTagManager;
import com.seldezo.core.images.ImageLoader;
import com.seldezo.network.NetworkDialogueCore;
import com.seldezo.network.ProtocolParserImpl;
import com.seldezo.platform.SocketUdpImpl_Factory;
import com.seldezo.platform.input.AutoDetectButtonBehavior;
import com.seldezo.platform.input.AutoDetectButtonBehavior_Factory;
import com.seldezo.platform.input.BackgroundBehavior;
import com.seldezo.platform.input.BackgroundBehavior_Factory;
import com.seldezo.platform.input.ButtonCallbackImpl;
import com.seldezo.platform.input.ButtonCallbackImpl_Factory;
import com.seldezo.platform.input.EmergencyBehavior;
import com.seldezo.platform.input.EmergencyBehavior_Factory;
import com.seldezo.platform.input.ReplayBehavior;
import com.seldezo.platform.input.ReplayBehavior_Factory;
import com.seldezo.pttbus.PttBus;
import com.seldezo.ui.AlerterImpl;
import com.seldezo.ui.AutoVolumePlugIn;
import com.seldezo.ui.FirebaseCloudMessagingService;
import com.seldezo.ui.FirebaseCloudMessagingService_MembersInjector;
import com.seldezo.ui.ManageServiceLifecycleObserversUseCase;
import com.seldezo.ui.ManageServiceLifecycleObserversUseCase_Factory;
import com.seldezo.ui.ProfileImageHelperImpl;
import com.seldezo.ui.ProxyActivity;
import com.seldezo.ui.ProxyActivity_MembersInjector;
import com.seldezo.ui.RequestDisplayOverOtherAppsFlow;
import com.seldezo.ui.RequestIgnoreBatteryOptimizationsFlow;
import com.seldezo.ui.ServiceForegroundingOverlayActivity;
import com.seldezo.ui.Svc;
import com.seldezo.ui.Svc_MembersInjector;
import com.seldezo.ui.SeldezoActivityBase_MembersInjector;
import com.seldezo.ui.SeldezoStarter;
import com.seldezo.ui.settings.SettingsSetupUseCase;
import com.seldezo.ui.signin.usecase.SendLocalNotificationToSignInUseCase;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Provider;
import java.util.Optional;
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
import java.util.Set;
import com.seldezo.accounts.AccountSettingsProvider;
import com.seldezo.accounts.Accounts;
import com.seldezo.accounts.GetActiveAccountUseCaseImpl;
import com.seldezo.accounts.GetActiveAccountUseCaseImpl_Factory;
import com.seldezo.appconnectivity.QosAnalytics;
import com.seldezo.audio.AlertPlayerAudioTrackImpl_Factory;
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
import com.seldezo.config.ConfigImpl_Factory;
import com.seldezo.contacts.ContactInfoUseCase;
import com.seldezo.contacts.ContactInfoUseCaseImpl;
import com.seldezo.contacts.ContactSelectorImpl_Factory;
import com.seldezo.contacts.DefaultContactTrackerImpl_Factory;
import com.seldezo.contacts.PttContactOutgoingMessageRecentsSelectorUseCase_Factory;
import com.seldezo.contacts.profiles.PersistingProfileCache;
import com.seldezo.contacts.profiles.ProfileCacheDisk;
import com.seldezo.core.LoggerImpl_Factory;
import com.seldezo.core.OnlineStatusManagerImpl;
import com.seldezo.core.PathsProviderImpl_Factory;
import com.seldezo.core.PersistingLoggerImpl_Factory;
import com.seldezo.core.TimeImpl_Factory;
import com.seldezo.crypto.Crypto;
import com.seldezo.crypto.CryptoImpl;
import com.seldezo.crypto.CryptoImpl_Factory;
import com.seldezo.history.ChannelHistoryDownloadAnalytics;
import com.seldezo.history.ChannelHistoryDownloadUseCaseImpl;
import com.seldezo.history.DownloadedCallAlertProcessor;
import com.seldezo.history.DownloadedTextMessageProcessor;
import com.seldezo.iap.IapSeldezoWorkClient;
import com.seldezo.localization.LanguageManager;
import com.seldezo.network.Supernodes;
import com.seldezo.pin.PinMessageProcessorImpl_Factory;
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
import com.seldezo.platform.audio.VoxImpl_Factory;
import com.seldezo.platform.audio.WaveFileImpl_Factory;
import com.seldezo.platform.buttons.IdentifyHardwareKeyUseCaseImpl;
import com.seldezo.platform.input.PttBehavior;
import com.seldezo.pttbuttons.PttButtonAutoAddRemove;
import com.seldezo.pttbuttons.PttButtonAutoAddRemoveImpl;
import com.seldezo.pttbuttons.PttKeyProcessor;
import com.seldezo.speech.VoiceCommands;
import com.seldezo.speech.VoiceCommandsImpl;
import com.seldezo.tts.TtsImpl_Factory;
import com.seldezo.ui.AlerterImpl_Factory;
import com.seldezo.ui.RecentsTimerImpl;
import com.seldezo.ui.SvcWrapperImpl;
import com.seldezo.ui.chatbotOnboarding.ChatbotOnboardingRepository_Factory;
import com.seldezo.ui.chatbotOnboarding.domain.ChatbotOnboardingAnalytics_Factory;
import com.seldezo.ui.chatbotOnboarding.domain.ChatbotResponseReceivedUseCase;
import com.seldezo.ui.chatbotOnboarding.domain.ChatbotResponseReceivedUseCase_Factory;
import com.seldezo.ui.chatbotOnboarding.domain.TrySpoofOutgoingMessageUseCase_Factory;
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
import com.seldezo.util.FileFolderStorage_Factory;
import dagger.internal.DelegateFactory;
import com.seldezo.ai.AiRepository_Factory;
import com.seldezo.ai.AiSetErrorUseCase_Factory;
import com.seldezo.availabilityschedule.domain.HandleCurrentAccountScheduleUsersUpdateUseCase_Factory;
import com.seldezo.availabilityschedule.domain.ProcessUsersScheduleUpdateCommandUseCase_Factory;
import com.seldezo.client.accounts.AccountsImpl_Factory;
import com.seldezo.client.core.CheckReconnectDelayDiagnosticUseCase_Factory;
import com.seldezo.client.core.CheckSignInDelayDiagnosticUseCase_Factory;
import com.seldezo.client.core.CreateReportMetadataUseCase_Factory;
import com.seldezo.client.core.DiagnosticRepositoryImpl_Factory;
import com.seldezo.client.core.GenerateSubmissionDataUseCase_Factory;
import com.seldezo.client.core.NetworkGetTasksImpl_Factory;
import com.seldezo.client.core.ProcessServerDiagnosticsTriggerUseCase_Factory;
import com.seldezo.client.core.SendSupernodeReplyUseCase_Factory;
import com.seldezo.client.core.SubmitDiagnosticUseCase_Factory;
import com.seldezo.client.core.SubmitProblemReportUseCase_Factory;
import com.seldezo.client.history.HistoryDataStorageImpl_Factory;
import com.seldezo.client.history.HistoryDisplayNameSupplierFactoryImpl_Factory;
import com.seldezo.client.history.HistoryImageStorageImpl_Factory;
import com.seldezo.client.history.HistoryItemRetryCountUseCase_Factory;
import com.seldezo.client.history.HistoryStorageManagerImpl_Factory;
import com.seldezo.client.recents.RecentsImpl_Factory;
import com.seldezo.config.StandbyFastReconnectEnabledUseCaseImpl_Factory;
import com.seldezo.contacts.DisconnectAllChannelsExceptSelectedUseCase_Factory;
import com.seldezo.contacts.UpsellTagManagerImpl_Factory;
import com.seldezo.core.CustomizationsImpl_Factory;
import com.seldezo.core.DiagnosticsImpl_Factory;
import com.seldezo.core.PermissionsImpl_Factory;
import com.seldezo.core.PersistingStorageImpl_Factory;
import com.seldezo.history.ChannelHistoryDownloadAnalytics_Factory;
import com.seldezo.history.ChannelHistoryDownloadUseCaseImpl_Factory;
import com.seldezo.history.ChannelTasksDownloadUseCaseImpl_Factory;
import com.seldezo.history.DownloadedCallAlertProcessor_Factory;
import com.seldezo.history.DownloadedTextMessageProcessor_Factory;
import com.seldezo.history.HandleTaskDeletionUseCaseImpl_Factory;
import com.seldezo.history.HandleTaskUpdateUseCaseImpl_Factory;
import com.seldezo.history.RequestOfflineChannelMessageMetadataUseCaseImpl_Factory;
import com.seldezo.platform.NormalizeSeldezoWorkUrlUseCase_Factory;
import com.seldezo.platform.history.HistoryIndexStorageDb_Factory;
import com.seldezo.platform.history.HistoryRetentionIntegration_Factory;
import com.seldezo.sso.SsoAuthHandlerImpl_Factory;
import com.seldezo.sso.msal.MsalAuthManager_Factory;
import com.seldezo.sso.msal.MsalTokenExchangeService_Factory;
import com.seldezo.sso.msal.SignInWithMsalAccountUseCase_Factory;
import com.seldezo.appconnectivity.AppConnectivityStatisticsUseCase_Factory;
import com.seldezo.appconnectivity.QosAnalytics_Factory;
import com.seldezo.client.core.IcmpProbeUseCase_Factory;
import com.seldezo.client.core.MessageBeginRttUseCase_Factory;
import com.seldezo.client.core.OutgoingMessageInterruptionParser_Factory;
import com.seldezo.client.core.TcpProbeDiagnosticsUseCase_Factory;
import com.seldezo.client.core.SeldezoClient_Factory;
import com.seldezo.client.core.messages.envelope.EnvelopeDispatcher_Factory;
import com.seldezo.client.core.messages.envelope.EphemeralEnvelopeDedup_Factory;
import com.seldezo.client.core.notifications.ContactListNotificationManager_Factory;
import com.seldezo.client.history.HistoryImpl_Factory;
import com.seldezo.core.bluetooth.BluetoothRepository_Factory;
import com.seldezo.iap.IapClientImpl_Factory;
import com.seldezo.iap.IapSeldezoWorkClientImpl_Factory;
import com.seldezo.notifications.DisconnectNotificationImpl_Factory;
import com.seldezo.platform.addressbook.AddressBookImpl_Factory;
import com.seldezo.platform.addressbook.AddressBookStorageImpl_Factory;
import com.seldezo.ui.AppInitDelayedActionImpl_Factory;
import com.seldezo.ui.SeldezoClientHelper_Factory;
import com.seldezo.ui.linkinvitecoworkers.data.LinkInviteRepositoryImpl_Factory;
import com.seldezo.ui.linkinvitecoworkers.domain.InviteLinkUseCase_Factory;
import com.seldezo.ui.messages.MessageRestrictionReceiver_Factory;
import com.seldezo.ui.messages.MessageRestrictionSetup_Factory;
import com.seldezo.client.core.BluetoothLeList_Factory;
import com.seldezo.client.core.NetworkGetSignOnCredentials_Factory;
import com.seldezo.client.core.dispatch.DispatchSetupUseCase_Factory;
import com.seldezo.contacts.CanCurrentUserSpeakInChannelUseCaseImpl_Factory;
import com.seldezo.core.bluetooth.CompleteBluetoothConnectionUseCaseImpl_Factory;
import com.seldezo.core.bluetooth.OnBluetoothDeviceDiscoveredUseCaseImpl_Factory;
import com.seldezo.core.bluetooth.OnBluetoothDiscoveryFinishedUseCaseImpl_Factory;
import com.seldezo.core.bluetooth.OnBluetoothPairingFailedUseCaseImpl_Factory;
import com.seldezo.core.bluetooth.ZebraFaultyBluetoothConnectionUseCaseImpl_Factory;
import com.seldezo.core.twofa.TwoFactorPlugIn_Factory;
import com.seldezo.platform.BluetoothConnectionStateReceiver_Factory;
import com.seldezo.platform.BluetoothDiscoveryReceiver_Factory;
import com.seldezo.platform.buttons.CatKeyIdentifier_Factory;
import com.seldezo.platform.buttons.Gen2WaveKeyIdentifier_Factory;
import com.seldezo.platform.buttons.ISafeKeyIdentifier_Factory;
import com.seldezo.platform.buttons.IdentifyHardwareKeyUseCaseImpl_Factory;
import com.seldezo.platform.buttons.InricoKeyIdentifier_Factory;
import com.seldezo.platform.buttons.RuggearKeyIdentifier_Factory;
import com.seldezo.platform.buttons.SeuicKeyIdentifier_Factory;
import com.seldezo.platform.buttons.SiyataSD7KeyIdentifier_Factory;
import com.seldezo.platform.buttons.SonimtechKeyIdentifier_Factory;
import com.seldezo.platform.buttons.SpectralinkKeyIdentifier_Factory;
import com.seldezo.platform.buttons.TeloKeyIdentifier_Factory;
import com.seldezo.platform.buttons.UnidenKeyIdentifier_Factory;
import com.seldezo.platform.buttons.ZebraKeyIdentifier_Factory;
import com.seldezo.platform.conversations.NewConversationTrackerFactoryImpl_Factory;
import com.seldezo.ui.AutoVolumePlugIn_Factory;
import com.seldezo.ui.CanManuallyConnectToChannelUseCase_Factory;
import com.seldezo.ui.CanManuallyDisconnectFromChannelUseCase_Factory;
import com.seldezo.ui.ChannelConnectionTogglerImpl_Factory;
import com.seldezo.ui.HandleKnobContactActionUseCaseImpl_Factory;
import com.seldezo.ui.ImageButtonVisibilityUseCaseImpl_Factory;
import com.seldezo.ui.IsSmallScreenDeviceUseCaseImpl_Factory;
import com.seldezo.ui.SvcWrapperImpl_Factory;
import com.seldezo.ui.WidgetsManager_Factory;
import com.seldezo.ui.bluetoothpairing.analytics.BluetoothPairingAnalyticEventsImpl_Factory;
import com.seldezo.ui.chatbotOnboarding.domain.ShouldShowSpecialChatbotOnboardingFeaturesUseCase_Factory;
import com.seldezo.ui.settings.SettingsEnvironmentImpl_Factory;
import com.seldezo.ui.settings.SettingsSetupUseCase_Factory;
import com.seldezo.ui.settings.notifications.SettingsNotificationsFileLoaderImpl_Factory;
import com.seldezo.ui.shareddevicesplugin.SharedDevicesPlugIn_Factory;
import com.seldezo.ui.viewmodel.ViewModelEnvironmentImpl_Factory;
import app.accountdisplay.ContactMapper;
import app.accountdisplay.ContactMapper_Factory;
import com.seldezo.accounts.RemoveAccountUseCaseImpl_Factory;
import com.seldezo.client.core.DebugUtils_Factory;
import com.seldezo.client.core.messages.MessagePlayGainUseCase_Factory;
import com.seldezo.client.history.HistoryPlayerImpl_Factory;
import com.seldezo.conversationsplugin.NewConversationsPlugIn_Factory;
import com.seldezo.core.AirbridgeWrapper_Factory;
import com.seldezo.core.HeadsetDisconnectHandlerImpl_Factory;
import com.seldezo.core.bluetooth.BluetoothAccessoryStatusProviderImpl_Factory;
import com.seldezo.core.bluetooth.BluetoothInfoLoggingUseCaseImpl_Factory;
import com.seldezo.core.usb.ReadUsbDataImpl_Factory;
import com.seldezo.core.usb.UsbReceiver_Factory;
import com.seldezo.network.FileDownloaderImpl_Factory;
import com.seldezo.notifications.NotificationStatusEnvironmentImpl_Factory;
import com.seldezo.platform.MdmConfigManagerImpl_Factory;
import com.seldezo.platform.PowerStateManagerImpl_Factory;
import com.seldezo.platform.analytics.AnalyticsStarterSdk_Factory;
import com.seldezo.platform.input.DuplicateBehaviorImpl_Factory;
import com.seldezo.platform.input.PttBehavior_Factory;
import com.seldezo.platform.input.PttButtonContactFinderImpl_Factory;
import com.seldezo.pttbuttons.PttButtonAutoAddRemoveImpl_Factory;
import com.seldezo.sdk.Seldezo_Factory;
import com.seldezo.speech.TranscriberVoskImpl_Factory;
import com.seldezo.speech.VoiceCommandsImpl_Factory;
import com.seldezo.speech.VoskAliasProber_Factory;
import com.seldezo.speech.VoskLexicon_Factory;
import com.seldezo.sso.msal.MsalAccountChangeBroadcastReceiver_Factory;
import com.seldezo.sso.msal.MsalAccountChangedUseCase_Factory;
import com.seldezo.ui.SeldezoStarterImpl_Factory;
import com.seldezo.ui.accessibility.AccessibilityManagerImpl_Factory;
import com.seldezo.ui.iap.notificiation.TrialEngagementPushNotificationAnalyticImpl_Factory;
import com.seldezo.ui.notifications.PushNotificationProcessorImpl_Factory;
import com.seldezo.ui.notifications.usecase.SignedOutNotificationUseCase_Factory;
import com.seldezo.ui.profileupdate.CoworkerJoinNotificationImpl_Factory;
import com.seldezo.ui.profileupdate.ProfileUpdatePlugIn_Factory;
import com.seldezo.ui.signin.usecase.SendLocalNotificationToSignInUseCase_Factory;
import com.seldezo.availabilityschedule.data.AvailabilityScheduleLocalDataSource_Factory;
import com.seldezo.availabilityschedule.data.AvailabilityScheduleMapper_Factory;
import com.seldezo.availabilityschedule.data.AvailabilityScheduleRemoteDataSource_Factory;
import com.seldezo.availabilityschedule.data.AvailabilityScheduleRepositoryImpl_Factory;
import com.seldezo.availabilityschedule.data.SilenceModeLocalDataSourceImpl_Factory;
import com.seldezo.availabilityschedule.data.SilenceModeRepositoryImpl_Factory;
import com.seldezo.availabilityschedule.domain.ApplySilenceMessagesModePlaybackRestrictionsUseCase_Factory;
import com.seldezo.availabilityschedule.domain.CalculateAvailabilityIntervalDurationUseCase_Factory;
import com.seldezo.availabilityschedule.domain.CalculateAvailabilityScheduleEndTimeFromDurationUseCase_Factory;
import com.seldezo.availabilityschedule.domain.GetDefaultAccountAvailabilityScheduleUseCase_Factory;
import com.seldezo.availabilityschedule.domain.ProcessCurrentAccountSilencedMessagesStateFromLoginUseCase_Factory;
import com.seldezo.availabilityschedule.domain.RemoveSilenceMessagesModePlaybackRestrictionsUseCase_Factory;
import com.seldezo.availabilityschedule.domain.SetAccountSilencedMessagesModeFromRemoteUseCase_Factory;
import com.seldezo.client.core.CommandRunnerImpl_Factory;
import com.seldezo.config.FirebaseConfigImpl_Factory;
import com.seldezo.contacts.ContactIdUseCaseImpl_Factory;
import com.seldezo.core.PowerManagerImpl_Factory;
import com.seldezo.core.usb.UsbCdcDeviceListManager_Factory;
import com.seldezo.core.usb.UsbDataSourceImpl_Factory;
import com.seldezo.lifecycle.ForegroundActivityTrackerImpl_Factory;
import com.seldezo.network.HttpClientImpl_Factory;
import com.seldezo.network.QualityOfServiceImpl_Factory;
import com.seldezo.phonecallstate.PhoneCallStateMonitorImpl_Factory;
import com.seldezo.platform.TrafficConfigHttp_Factory;
import com.seldezo.platform.buttons.GetConnectedAccessoryDisplayNameUseCase_Factory;
import com.seldezo.pttbuttons.PttButtonAddRemoveAnalyticsImpl_Factory;
import com.seldezo.ui.MessageToastImpl_Factory;
import com.seldezo.ui.SocialImpl_Factory;
import com.seldezo.ui.VibratorImpl_Factory;
import com.seldezo.ui.favorites.FavoritesImpl_Factory;
import com.seldezo.ui.introflow.UserCategorizationManagerImpl_Factory;
import com.seldezo.ui.talk.accessories.AccessoryAlertNotificationManager_Factory;
import com.seldezo.ui.talk.accessories.AccessoryAnalytics_Factory;
import com.seldezo.ui.talk.accessories.AccessoryStateChangeAnalytics_Factory;
import com.seldezo.ui.talk.accessories.AudioOutputAccessoryAlertNotifier_Factory;
import com.seldezo.ui.talk.accessories.AudioOutputDevicePersister_Factory;
import com.seldezo.ui.talk.accessories.AudioOutputUseCase_Factory;
import com.seldezo.util.UiRunnerImpl_Factory;
import com.seldezo.analytics.AppClosedAnalyticsImpl_Factory;
import com.seldezo.availabilityschedule.domain.ApplySilencedMessagesStatusForContactUseCase_Factory;
import com.seldezo.availabilityschedule.domain.HandleNetworkUsersScheduleUpdateUseCase_Factory;
import com.seldezo.availabilityschedule.domain.ProcessContactsSilencedMessagesStatusFromLoginUseCase_Factory;
import com.seldezo.client.contacts.ContactDependencies_Factory;
import com.seldezo.client.core.AdhocsImpl_Factory;
import com.seldezo.client.core.emergencies.EmergencyImpl_Factory;
import com.seldezo.client.core.session.SignInWorkFlowFactoryImpl_Factory;
import com.seldezo.client.core.status.NetworkStatusUpdaterImpl_Factory;
import com.seldezo.client.core.supernode.NetworkSupernodeSubscribeFactoryImpl_Factory;
import com.seldezo.contacts.ContactAnalyticsIdUseCaseImpl_Factory;
import com.seldezo.core.OnlineStateManagerImpl_Factory;
import com.seldezo.core.OnlineStatusManagerImpl_Factory;
import com.seldezo.network.LoginServerConnectorImpl_Factory;
import com.seldezo.network.ProtocolParserImpl_Factory;
import com.seldezo.platform.EmergencyHelper_Factory;
import com.seldezo.platform.SendLocationHelperImpl_Factory;
import com.seldezo.platform.SocketTcpImpl_Factory;
import com.seldezo.platform.TcpSocketDiaper_Factory;
import com.seldezo.platform.TrafficConfigTcp_Factory;
import com.seldezo.platform.location.LocationManagerImpl_Factory;
import com.seldezo.platform.location.LocationManagerTrackerFactoryImpl_Factory;
import com.seldezo.platform.plugins.PlugInRegistryImpl_Factory;
import com.seldezo.silencemessages.GetAccountSilenceModeUseCase_Factory;
import com.seldezo.ui.chatbotOnboarding.domain.DisableAutobusyUseCaseImpl_Factory;
import com.seldezo.ui.chatbotOnboarding.domain.ShouldShowChatbotOnboardingUseCase_Factory;
import com.seldezo.ui.introflow.domain.GetActiveAccountIntroFlowUseCaseImpl_Factory;
import com.seldezo.ui.introflow.domain.ShouldRequestBatteryOptimizationsExceptionUseCase_Factory;
import com.seldezo.ui.introflow.domain.ShouldShowConsoleDesktopAsoOnboardingFlowUseCase_Factory;
import com.seldezo.ui.introflow.domain.ShouldShowPermissionsPrimingUseCase_Factory;
import com.seldezo.ui.introflow.model.IntroFlowRepository_Factory;
import com.seldezo.ui.linkinvitecoworkers.domain.ShouldShowLinkInviteOnboardingFlowUseCase_Factory;
import com.seldezo.ui.notifications.PrimaryNotificationHelper_Factory;
import com.seldezo.ui.profile.NetworkProfileUpdateFactoryImpl_Factory;
import com.seldezo.ui.profile.NetworkProfileUpdaterImpl_Factory;
import com.seldezo.analytics.PttErrorAnalyticsImpl_Factory;
import com.seldezo.analytics.TaskAnalyticsImpl_Factory;
import com.seldezo.availabilityschedule.AvailabilitySchedulingAnalytics_Factory;
import com.seldezo.availabilityschedule.domain.CheckCurrentTimeIsWithinAvailabilityScheduleHoursUseCase_Factory;
import com.seldezo.availabilityschedule.domain.FormatAvailabilityScheduleUseCaseImpl_Factory;
import com.seldezo.availabilityschedule.domain.ToggleSilencedMessagesModeUseCase_Factory;
import com.seldezo.call.compatibility.DefaultVideoCallGate_Factory;
import com.seldezo.call.control.EnvelopeCallTransport_Factory;
import com.seldezo.call.envelope.CallEnvelopeHandler_Factory;
import com.seldezo.call.signaling.EnvelopeSignalingTransport_Factory;
import com.seldezo.client.core.CallAlertFilterImpl_Factory;
import com.seldezo.client.core.ChannelAutoDisconnectImpl_Factory;
import com.seldezo.client.core.CheckMessageDeliverabilityDelayDiagnosticUseCase_Factory;
import com.seldezo.client.core.NetworkCreateTaskImpl_Factory;
import com.seldezo.client.core.SignInManagerImpl_Factory;
import com.seldezo.client.core.availabilityschedule.AccountAvailabilityScheduleUseCaseImpl_Factory;
import com.seldezo.client.core.messages.MessageEnvironmentImpl_Factory;
import com.seldezo.client.core.messages.TranscriptionParserImpl_Factory;
import com.seldezo.client.core.messages.envelope.EnvelopeSender_Factory;
import com.seldezo.client.core.notifications.ContactInvitationNotificationManager_Factory;
import com.seldezo.client.core.status.LocalStatusUpdaterImpl_Factory;
import com.seldezo.config.VideoCallsConfigImpl_Factory;
import com.seldezo.contacts.ContactInfoUseCaseImpl_Factory;
import com.seldezo.contacts.ContactManagerImpl_Factory;
import com.seldezo.core.images.ImageLoader_Factory;
import com.seldezo.history.CreateTaskFromTextUseCaseImpl_Factory;
import com.seldezo.history.TaskRepositoryImpl_Factory;
import com.seldezo.platform.audio.CodecFactoryImpl_Factory;
import com.seldezo.ui.GetWindowContextUseCase_Factory;
import com.seldezo.ui.GetWindowManagerUseCase_Factory;
import com.seldezo.ui.ProfileImageHelperImpl_Factory;
import com.seldezo.ui.RecentsTimerImpl_Factory;
import com.seldezo.ui.media.MediaSendingTrackerImpl_Factory;
import com.seldezo.ui.overlay.OverlayImageUseCase_Factory;
import com.seldezo.ui.overlay.OverlayManagerImpl_Factory;
import com.seldezo.ui.overlay.OverlaysImpl_Factory;
import com.seldezo.ui.shareddevices.ShiftsImpl_Factory;
import dagger.internal.SingleCheck;
import com.seldezo.client.core.NetworkUpdateTaskStatusImpl_Factory;
import com.seldezo.client.core.SupernodesImpl_Factory;
import com.seldezo.client.core.dispatch.DispatchApiConnectionImpl_Factory;
import com.seldezo.client.core.dispatch.DispatchHistoryImpl_Factory;
import com.seldezo.client.core.dispatch.DispatchImpl_Factory;
import com.seldezo.client.core.dispatch.DispatchNotificationManagerImpl_Factory;
import com.seldezo.client.core.dispatch.MarkDispatchCallAsReadUseCase_Factory;
import com.seldezo.client.core.messages.GenericMessageParser_Factory;
import com.seldezo.client.core.messages.MessageImageLoaderImpl_Factory;
import com.seldezo.client.core.messages.envelope.EnvelopeTypeRepository_Factory;
import com.seldezo.client.core.network.NetworkCoreEnvironmentImpl_Factory;
import com.seldezo.client.core.network.NetworkDialogueCorePrimary_Factory;
import com.seldezo.client.core.network.NetworkDialogueCoreSecondary_Factory;
import com.seldezo.client.dynamiclinks.DynamicLinkHandlerImpl;
import com.seldezo.client.history.HistoryDownloaderImpl_Factory;
import com.seldezo.contacts.GetContactsUseCaseImpl_Factory;
import com.seldezo.contacts.profiles.ProfileCacheDisk_Factory;
import com.seldezo.dispatch.DispatchChannelChangedUseCase_Factory;
import com.seldezo.dispatch.analytics.DispatchAnalyticsImpl_Factory_Impl;
import com.seldezo.history.DownloadedAudioProcessor_Factory;
import com.seldezo.history.DownloadedImageProcessor_Factory;
import com.seldezo.history.UpdateTaskStatusUseCaseImpl_Factory;
import com.seldezo.network.ConnectionTcp_Factory_Impl;
import com.seldezo.network.ServerImpl_Factory;
import com.seldezo.pin.PinMessageHelperImpl_Factory;
import com.seldezo.platform.SocketUdpImpl_Factory_Impl;
import com.seldezo.plugins.PlugInNotificationManagerImpl_Factory;
import com.seldezo.speech.VoiceCommandsEnabledUseCaseImpl;
import com.seldezo.ui.notifications.MessageNotificationHelper_Factory;
import com.seldezo.ui.notifications.MessageNotificationManagerImpl_Factory;
import dagger.internal.SetFactory;
import com.seldezo.accounts.CustomTabsSeldezoWorkControllerImpl_Factory;
import com.seldezo.audio.SilencePlayerAudioTrackImpl_Factory;
import com.seldezo.audio.SilencePlayerMediaPlayerImpl_Factory;
import com.seldezo.client.accounts.AccountSettingsProviderImpl_Factory;
import com.seldezo.client.core.DisplayNamesImpl_Factory;
import com.seldezo.client.core.HardwareFailureDiagnosticsUseCase_Factory;
import com.seldezo.client.profiles.ChatbotPictureCacheImpl_Factory;
import com.seldezo.client.profiles.CrosslinkPictureCacheManagerImpl_Factory;
import com.seldezo.client.profiles.PictureCacheManagerDiskImpl_Factory;
import com.seldezo.client.profiles.ProfileCache_Factory;
import com.seldezo.contacts.ContactListProviderImpl_Factory;
import com.seldezo.core.UiManagerImpl_Factory;
import com.seldezo.core.bluetooth.BluetoothDisconnectionAlertManagerImpl_Factory;
import com.seldezo.core.bluetooth.BluetoothDisconnectionAnalyticEvents_Factory;
import com.seldezo.core.bluetooth.BluetoothSppClientImpl_Factory;
import com.seldezo.platform.AudioManagerImpl_Factory;
import com.seldezo.platform.AudioRouteAnalytics_Factory;
import com.seldezo.platform.BluetoothLeClientImpl_Factory;
import com.seldezo.platform.ScoAnalyticsManager_Factory;
import com.seldezo.platform.ScoStarterUseCase_Factory;
import com.seldezo.platform.buttons.BlackListInricoB01UseCaseImpl_Factory;
import com.seldezo.platform.buttons.BluetoothLeDeviceHelper_Factory;
import com.seldezo.platform.input.PttBackstackImpl_Factory;
import com.seldezo.pttbuttons.PttButtonsImpl_Factory;
import com.seldezo.pttbuttons.PttKeyProcessorImpl_Factory;
import com.seldezo.sso.SsoCustomTabsControllerImpl_Factory;
import com.seldezo.ui.HandleMediaButtonUseCase_Factory;
import com.seldezo.ui.LanguageManagerImpl_Factory;
import com.seldezo.ui.blueparrott.BlueParrottSdkConnectionImpl_Factory;
import com.seldezo.ui.camera.utils.CameraUtils_Factory;
import com.seldezo.ui.camera.utils.ImagePasser_Factory;
import com.seldezo.ui.talk.accessories.AccessoryNotificationUiEnabledUseCase_Factory;
import dagger.internal.Preconditions;

/**
 * Generated Dagger implementation for SdkComponent.
 */
/**
 * Dagger wiring for the SDK. SdkComponentImpl holds the app-wide providers, and each
 * SeldezoComponentImpl reads them through its parent reference. Instances come only from factory();
 * the private constructor blocks direct construction.
 */
@SuppressWarnings("all")
public final class DaggerSdkComponent {
    private DaggerSdkComponent() {
    }

    /**
     * Each call returns a new SdkComponentFactory that holds no state. Nothing is constructed
     * until create(Context) runs on it, and each create builds a separate SdkComponentImpl.
     * Objects cached by DoubleCheck are therefore shared only inside one graph: two create calls
     * give two PttBus objects, two loggers, two SeldezoClient instances and so on, and nothing in
     * this file links them.
     */
    public static SdkComponent.SdkComponentFactory factory() {
        return new SdkComponentFactory();
    }


    /**
     * Carries only the parent graph reference. SdkComponentImpl.seldezoComponentFactory() returns
     * it and passes its own sdkComponentImpl field, so every child made from one parent reads the
     * same provider fields and resolves the same DoubleCheck-cached objects.
     */
    public static final class SeldezoComponentFactory implements SeldezoComponent.Factory {
        private final SdkComponentImpl parentComponent;

        /**
         * Private, but SdkComponentImpl can still call it because both classes are nested in the
         * same top-level class. Within this code, seldezoComponentFactory() is the only place that
         * constructs it.
         */
        private SeldezoComponentFactory(SdkComponentImpl parentComponent) {
            this.parentComponent = parentComponent;
        }

        /**
         * Each call builds a new SeldezoComponentImpl, and its initialize() makes a new set of
         * button and lifecycle providers. Objects cached by those providers are not shared between
         * two create() calls.
         */
        @Override // com.seldezo.di.SeldezoComponent.Factory
        public SeldezoComponent create() {
            return new SeldezoComponentImpl(parentComponent);
        }
    }

    /**
     * Child injector for the UI-facing entry points. Its six Provider fields are built once, in
     * initialize(). Every other dependency is read directly from parentComponent when an inject
     * method runs. An eager get() there returns the parent's cached object if the parent wrapped
     * that binding in DoubleCheck, and goes to the bare factory again if it did not, so the
     * parent's scoping decides what is shared between injected objects.
     */
    public static final class SeldezoComponentImpl implements SeldezoComponent {
        private final SdkComponentImpl parentComponent;
        private final SeldezoComponentImpl self;

        /**
         * These four behavior providers are bare factories, not DoubleCheck wrappers.
         * ButtonCallbackImpl receives the provider objects themselves rather than behavior
         * instances, so the number of behavior objects depends on how often it calls get() on
         * them, not on anything decided here.
         */
        Provider<AutoDetectButtonBehavior> autoDetectButtonBehaviorProvider;
        Provider<EmergencyBehavior> emergencyBehaviorProvider;
        Provider<BackgroundBehavior> backgroundBehaviorProvider;
        Provider<ReplayBehavior> replayBehaviorProvider;

        /**
         * Also unscoped. injectSvc wraps it in DoubleCheck.lazy, so one Svc holds at most one
         * ButtonCallbackImpl, built on first access. A second Svc injected through this child, or
         * through another child from the same parent, gets its own callback.
         */
        Provider<ButtonCallbackImpl> buttonCallbackImplProvider;
        Provider<ManageServiceLifecycleObserversUseCase> manageServiceLifecycleObserversUseCaseProvider;

        /**
         * The parent must be fully constructed before this runs. initialize() copies fields such
         * as signedOutNotificationUseCaseProvider, msalAccountChangeBroadcastReceiverProvider and
         * socialImpl, which the parent assigns only in its last two initialization steps. If one
         * of those fields were read while still null, the factory would capture null and fail
         * later, on the first get() that reaches it.
         */
        public SeldezoComponentImpl(SdkComponentImpl parentComponent) {
            this.self = this;
            this.parentComponent = parentComponent;
            initialize();
        }

        @SuppressWarnings("unchecked")
        private void initialize() {
            // Only Provider references are passed, not resolved objects, so no parent object is
            // needed to build this factory. Compared with EmergencyBehavior below, this behavior
            // also receives pttButtons and pttButtonAddRemoveAnalytics but not pttBus.
            this.autoDetectButtonBehaviorProvider = AutoDetectButtonBehavior_Factory.create(this.parentComponent.diagnostics, this.parentComponent.audioManager, this.parentComponent.blueParrottSdkConnection, this.parentComponent.emergency, this.parentComponent.pttButtons, this.parentComponent.pttButtonAddRemoveAnalytics, this.parentComponent.config, this.parentComponent.languageManager, this.parentComponent.logger);
            // Shares most arguments with the auto-detect behavior but takes pttBus in place of the
            // two PTT-button providers. emergency here is the parent's DoubleCheck-wrapped
            // Emergency, so every behavior built from it sees the same EmergencyImpl.
            this.emergencyBehaviorProvider = EmergencyBehavior_Factory.create(this.parentComponent.diagnostics, this.parentComponent.audioManager, this.parentComponent.blueParrottSdkConnection, this.parentComponent.emergency, this.parentComponent.config, this.parentComponent.pttBus, this.parentComponent.languageManager, this.parentComponent.logger);
            // messageManager is the parent's DelegateFactory, filled in initializePart10. A child
            // exists only after the parent constructor has returned, so that delegate is already
            // set by the time a behavior resolves it.
            this.backgroundBehaviorProvider = BackgroundBehavior_Factory.create(this.parentComponent.messageManager, this.parentComponent.foregroundActivityTracker);
            this.replayBehaviorProvider = ReplayBehavior_Factory.create(this.parentComponent.messageManager);
            // Order inside initialize() matters. The four local behavior providers are assigned
            // above and passed by value, so moving this line higher would hand null to the
            // factory. duplicateBehavior and pttBehavior come from the parent, where both are
            // DoubleCheck-scoped, while the auto-detect, emergency, background and replay
            // behaviors passed here are unscoped.
            this.buttonCallbackImplProvider = ButtonCallbackImpl_Factory.create(this.parentComponent.pttErrorAnalytics, this.parentComponent.alerter, this.parentComponent.duplicateBehavior, this.parentComponent.diagnostics, this.parentComponent.audioManager, this.parentComponent.blueParrottSdkConnection, this.parentComponent.pttButtonAddRemoveAnalytics, this.autoDetectButtonBehaviorProvider, this.parentComponent.logger, this.parentComponent.pttButtons, this.parentComponent.seldezoClient, this.emergencyBehaviorProvider, this.backgroundBehaviorProvider, this.replayBehaviorProvider, this.parentComponent.pttBehavior, this.parentComponent.config, this.parentComponent.languageManager);
            // socialImpl is declared as Provider<SocialImpl> and goes through a raw (Provider)
            // cast, so the compiler does not check its element type against the factory parameter.
            // readUsbData and usbCdcDeviceListManager are the same scoped objects that
            // ProxyActivity receives. Every field read here is assigned somewhere in the parent
            // constructor, most of them well before its final step.
            this.manageServiceLifecycleObserversUseCaseProvider = ManageServiceLifecycleObserversUseCase_Factory.create(this.parentComponent.sendLocalNotificationToSignInUseCase, this.parentComponent.signedOutNotificationUseCaseProvider, this.parentComponent.powerStateManager, this.parentComponent.usbCdcDeviceListManager, this.parentComponent.usbDataSource, this.parentComponent.readUsbData, this.parentComponent.bluetoothRepository, this.parentComponent.scoAnalyticsManager, this.parentComponent.msalAccountChangeBroadcastReceiverProvider, this.parentComponent.overlayManager, this.parentComponent.audioRouteAnalytics, this.parentComponent.bluetoothAccessoryStatusProvider, this.parentComponent.audioOutputAccessoryAlertNotifier, this.parentComponent.accessoryStateChangeAnalytics, (Provider) this.parentComponent.socialImpl);
        }

        /**
         * Each public inject overload forwards to a private method that fills the given instance
         * in place and returns it. The return value is dropped here.
         */
        @Override // com.seldezo.di.SeldezoComponent
        public void inject(ProxyActivity activity) {
            injectProxyActivity(activity);
        }

        @Override // com.seldezo.di.SeldezoComponent
        public void inject(ServiceForegroundingOverlayActivity activity) {
            injectServiceForegroundingOverlayActivity(activity);
        }

        @Override // com.seldezo.di.SeldezoComponent
        public void inject(Svc svc) {
            injectSvc(svc);
        }

        @Override // com.seldezo.di.SeldezoComponent
        public void inject(FirebaseCloudMessagingService service) {
            injectFirebaseCloudMessagingService(service);
        }

        /**
         * Only the logger is resolved eagerly. The other seven members are DoubleCheck.lazy
         * wrappers, so the push processor, UI manager, bus, push notifications, runner, config and
         * power manager are constructed only when the service first calls get() on each. Each
         * wrapper then keeps that value for this service instance.
         */
        private FirebaseCloudMessagingService injectFirebaseCloudMessagingService(FirebaseCloudMessagingService instance) {
            FirebaseCloudMessagingService_MembersInjector.injectLogger(instance, this.parentComponent.logger.get());
            // pushNotificationProcessor is DoubleCheck-scoped in the parent. The lazy wrapper here
            // and the Seldezo entry point, which takes the same provider, therefore reach a single
            // PushNotificationProcessorImpl.
            FirebaseCloudMessagingService_MembersInjector.injectPushNotificationProcessorProvider(instance, DoubleCheck.lazy(this.parentComponent.pushNotificationProcessor));
            FirebaseCloudMessagingService_MembersInjector.injectUiManagerProvider(instance, DoubleCheck.lazy(this.parentComponent.uiManager));
            FirebaseCloudMessagingService_MembersInjector.injectPttBusProvider(instance, DoubleCheck.lazy(this.parentComponent.pttBus));
            FirebaseCloudMessagingService_MembersInjector.injectPushNotifications(instance, DoubleCheck.lazy(this.parentComponent.pushNotifications));
            FirebaseCloudMessagingService_MembersInjector.injectUiRunner(instance, DoubleCheck.lazy(this.parentComponent.runner));
            FirebaseCloudMessagingService_MembersInjector.injectConfig(instance, DoubleCheck.lazy(this.parentComponent.config));
            FirebaseCloudMessagingService_MembersInjector.injectPowerManager(instance, DoubleCheck.lazy(this.parentComponent.powerManager));
            return instance;
        }

        /**
         * Not cached. Each call builds a new flow, including the call made during every
         * injectProxyActivity. The uiManager and languageManager it receives are resolved eagerly
         * here and are the parent's scoped singletons, so all flows share them.
         */
        public RequestDisplayOverOtherAppsFlow createDisplayOverOtherAppsFlow() {
            return new RequestDisplayOverOtherAppsFlow(this.parentComponent.uiManager.get(), this.parentComponent.languageManager.get());
        }

        /**
         * Same pattern as the display-over-other-apps flow: each call makes a new
         * RequestIgnoreBatteryOptimizationsFlow over the shared UiManager and LanguageManager.
         */
        public RequestIgnoreBatteryOptimizationsFlow createIgnoreBatteryOptimizationsFlow() {
            return new RequestIgnoreBatteryOptimizationsFlow(this.parentComponent.uiManager.get(), this.parentComponent.languageManager.get());
        }

        /**
         * Fills the SeldezoActivityBase members first and the ProxyActivity members second.
         * Members resolved with get() are constructed immediately, so an exception while building
         * any of them is thrown from inject(ProxyActivity). Members wrapped with DoubleCheck.lazy
         * are built only when the activity first uses them, and each lazy caches its value for
         * this activity only.
         */
        private ProxyActivity injectProxyActivity(ProxyActivity instance) {
            SeldezoActivityBase_MembersInjector.injectLogger(instance, this.parentComponent.logger.get());
            SeldezoActivityBase_MembersInjector.inject_config(instance, this.parentComponent.config.get());
            SeldezoActivityBase_MembersInjector.inject_uiRunner(instance, this.parentComponent.runner.get());
            // Receives a provider object from the inactivity-timer factory rather than a timer
            // instance, so the activity decides when, and how often, to call get().
            SeldezoActivityBase_MembersInjector.inject_inactivityTimerProvider(instance, SingletonDependencies_Companion_ProvideInactivityTimerFactory.create());
            // Unlike the line above, provideBackgroundHelper() is called now, and its return value
            // is injected directly as an instance.
            SeldezoActivityBase_MembersInjector.inject_backgroundHelper(instance, SingletonDependencies_Companion_ProvideBackgroundHelperFactory.provideBackgroundHelper());
            SeldezoActivityBase_MembersInjector.inject_foregroundActivityTracker(instance, this.parentComponent.foregroundActivityTracker.get());
            SeldezoActivityBase_MembersInjector.inject_locale(instance, this.parentComponent.languageManager.get());
            SeldezoActivityBase_MembersInjector.inject_audioManagerProvider(instance, DoubleCheck.lazy(this.parentComponent.audioManager));
            // The key processor is passed as the parent's provider, not as a Lazy. That provider
            // is the DelegateFactory filled with a DoubleCheck in initInputAndButtonProviders, so
            // every get() the activity makes returns the same PttKeyProcessorImpl.
            SeldezoActivityBase_MembersInjector.inject_keyProcessorProvider(instance, this.parentComponent.pttKeyProcessor);
            // getActiveAccountUseCase is an unscoped Provider<GetActiveAccountUseCaseImpl>, and
            // the raw cast lets it stand in for the member's declared provider type. The lazy
            // wrapper caches one use case per activity, but a different activity gets a different
            // GetActiveAccountUseCaseImpl.
            SeldezoActivityBase_MembersInjector.inject_activeAccount(instance, DoubleCheck.lazy((Provider) this.parentComponent.getActiveAccountUseCase));
            SeldezoActivityBase_MembersInjector.inject_accounts(instance, DoubleCheck.lazy(this.parentComponent.accounts));
            SeldezoActivityBase_MembersInjector.inject_customizations(instance, DoubleCheck.lazy(this.parentComponent.customizations));
            // svcWrapper is a bare factory in the parent (wireSettingsAndPlugIns), so this eager
            // get() builds a new SvcWrapperImpl for each injected activity.
            // ServiceForegroundingOverlayActivity does the same.
            SeldezoActivityBase_MembersInjector.inject_svcWrapper(instance, this.parentComponent.svcWrapper.get());
            SeldezoActivityBase_MembersInjector.inject_accessibilityManager(instance, this.parentComponent.accessibilityManager.get());
            SeldezoActivityBase_MembersInjector.inject_uiManager(instance, this.parentComponent.uiManager.get());
            SeldezoActivityBase_MembersInjector.inject_pttBusProvider(instance, DoubleCheck.lazy(this.parentComponent.pttBus));
            // Eager get() on the contact-manager DelegateFactory, which is filled in
            // initializeMessagingAndCalls. The first injected activity constructs the shared
            // ContactManagerImpl here if nothing else requested it before.
            SeldezoActivityBase_MembersInjector.inject_contactManager(instance, this.parentComponent.contactManagerProvider.get());
            // firebaseConfig is typed Provider<FirebaseConfigImpl>, and the raw cast adapts it to
            // the member's provider type. It is DoubleCheck-scoped, so every lazy built from it
            // resolves to the same FirebaseConfigImpl.
            SeldezoActivityBase_MembersInjector.inject_firebaseConfigProvider(instance, DoubleCheck.lazy((Provider) this.parentComponent.firebaseConfig));
            SeldezoActivityBase_MembersInjector.inject_bleClient(instance, DoubleCheck.lazy(this.parentComponent.bluetoothLeClient));
            SeldezoActivityBase_MembersInjector.inject_signInManager(instance, DoubleCheck.lazy(this.parentComponent.signInManager));
            SeldezoActivityBase_MembersInjector.inject_diagnosticsProvider(instance, DoubleCheck.lazy(this.parentComponent.diagnostics));
            SeldezoActivityBase_MembersInjector.inject_emergencyProvider(instance, DoubleCheck.lazy(this.parentComponent.emergency));
            SeldezoActivityBase_MembersInjector.inject_time(instance, DoubleCheck.lazy(this.parentComponent.time));
            SeldezoActivityBase_MembersInjector.inject_contactDependencies(instance, DoubleCheck.lazy(this.parentComponent.contactDependencies));
            SeldezoActivityBase_MembersInjector.inject_permissionsProvider(instance, DoubleCheck.lazy(this.parentComponent.permissions));
            SeldezoActivityBase_MembersInjector.inject_cryptoProvider(instance, DoubleCheck.lazy(this.parentComponent.crypto));
            // A new analytics factory object is created for this call. The lazy wrapper caches
            // whatever that factory's first get() returns, for this activity only.
            SeldezoActivityBase_MembersInjector.inject_analyticsProvider(instance, DoubleCheck.lazy(SingletonDependencies_Companion_ProvideAnalyticsFactory.create()));
            SeldezoActivityBase_MembersInjector.inject_powerManager(instance, DoubleCheck.lazy(this.parentComponent.powerManager));
            // Passed as the parent's provider, not wrapped in a Lazy. pttButtons is the
            // DelegateFactory over a DoubleCheck, so repeated get() calls return the same
            // PttButtonsImpl.
            SeldezoActivityBase_MembersInjector.inject_pttButtonsProvider(instance, this.parentComponent.pttButtons);
            // httpClientImplProvider is never wrapped in DoubleCheck. Each get() the activity
            // makes through this provider builds a separate HttpClientImpl.
            SeldezoActivityBase_MembersInjector.inject_httpClientFactory(instance, (javax.inject.Provider) this.parentComponent.httpClientImplProvider);
            // imageLoader is DoubleCheck-scoped. Activities, Svc, UiManagerImpl and the overlay
            // and widget factories all receive the same provider and therefore one ImageLoader.
            SeldezoActivityBase_MembersInjector.inject_imageLoader(instance, this.parentComponent.imageLoader.get());
            // ProxyActivity-only members from here on. dynamicLinkHandlerImpl() runs during
            // inject, so any failure in it surfaces from inject(ProxyActivity).
            ProxyActivity_MembersInjector.inject_dynamicLinkHandler(instance, this.parentComponent.dynamicLinkHandlerImpl());
            // Both custom-tabs controllers are scoped in initAudioAndUiProviders, and
            // UiManagerImpl receives the same two providers, so the activity and the UI manager
            // share both controllers.
            ProxyActivity_MembersInjector.inject_customTabsSeldezoWorkController(instance, this.parentComponent.customTabsSeldezoWorkController.get());
            ProxyActivity_MembersInjector.inject_ssoCustomTabsController(instance, this.parentComponent.ssoCustomTabsController.get());
            // crypto is resolved eagerly for this ProxyActivity member. The base-class member
            // above received a lazy wrapper over the same DoubleCheck, so both members end up with
            // one CryptoImpl.
            ProxyActivity_MembersInjector.inject_crypto(instance, this.parentComponent.crypto.get());
            // This is the same provider object as the base-class keyProcessorProvider member,
            // injected a second time under the ProxyActivity member name.
            ProxyActivity_MembersInjector.inject_pttKeyProcessorProvider(instance, this.parentComponent.pttKeyProcessor);
            ProxyActivity_MembersInjector.injectMessageNotificationHelperProvider(instance, DoubleCheck.lazy(this.parentComponent.messageNotificationHelper));
            ProxyActivity_MembersInjector.inject_notificationHelperProvider(instance, DoubleCheck.lazy(this.parentComponent.primaryNotificationHelper));
            ProxyActivity_MembersInjector.inject_usbCdcDeviceListManager(instance, DoubleCheck.lazy(this.parentComponent.usbCdcDeviceListManager));
            ProxyActivity_MembersInjector.inject_readUsbData(instance, DoubleCheck.lazy(this.parentComponent.readUsbData));
            // Both flows are built fresh for every ProxyActivity, through the two create methods
            // above.
            ProxyActivity_MembersInjector.inject_requestIgnoreBatteryOptimizationsFlow(instance, createIgnoreBatteryOptimizationsFlow());
            ProxyActivity_MembersInjector.inject_requestDisplayOverOtherAppsFlow(instance, createDisplayOverOtherAppsFlow());
            // debugUtils is the scoped DebugUtils from initDeviceAndSpeechProviders. The lazy
            // postpones its construction, whose factory takes eighteen providers, until the
            // activity first uses it.
            ProxyActivity_MembersInjector.inject_debugUtilsProvider(instance, DoubleCheck.lazy(this.parentComponent.debugUtils));
            return instance;
        }

        /**
         * Only the SeldezoActivityBase members are injected. This must match the base-class part of
         * injectProxyActivity line for line.
         */
        private ServiceForegroundingOverlayActivity injectServiceForegroundingOverlayActivity(ServiceForegroundingOverlayActivity instance) {
            SeldezoActivityBase_MembersInjector.injectLogger(instance, this.parentComponent.logger.get());
            SeldezoActivityBase_MembersInjector.inject_config(instance, this.parentComponent.config.get());
            SeldezoActivityBase_MembersInjector.inject_uiRunner(instance, this.parentComponent.runner.get());
            SeldezoActivityBase_MembersInjector.inject_inactivityTimerProvider(instance, SingletonDependencies_Companion_ProvideInactivityTimerFactory.create());
            SeldezoActivityBase_MembersInjector.inject_backgroundHelper(instance, SingletonDependencies_Companion_ProvideBackgroundHelperFactory.provideBackgroundHelper());
            SeldezoActivityBase_MembersInjector.inject_foregroundActivityTracker(instance, this.parentComponent.foregroundActivityTracker.get());
            SeldezoActivityBase_MembersInjector.inject_locale(instance, this.parentComponent.languageManager.get());
            SeldezoActivityBase_MembersInjector.inject_audioManagerProvider(instance, DoubleCheck.lazy(this.parentComponent.audioManager));
            SeldezoActivityBase_MembersInjector.inject_keyProcessorProvider(instance, this.parentComponent.pttKeyProcessor);
            SeldezoActivityBase_MembersInjector.inject_activeAccount(instance, DoubleCheck.lazy((Provider) this.parentComponent.getActiveAccountUseCase));
            SeldezoActivityBase_MembersInjector.inject_accounts(instance, DoubleCheck.lazy(this.parentComponent.accounts));
            SeldezoActivityBase_MembersInjector.inject_customizations(instance, DoubleCheck.lazy(this.parentComponent.customizations));
            SeldezoActivityBase_MembersInjector.inject_svcWrapper(instance, this.parentComponent.svcWrapper.get());
            SeldezoActivityBase_MembersInjector.inject_accessibilityManager(instance, this.parentComponent.accessibilityManager.get());
            SeldezoActivityBase_MembersInjector.inject_uiManager(instance, this.parentComponent.uiManager.get());
            SeldezoActivityBase_MembersInjector.inject_pttBusProvider(instance, DoubleCheck.lazy(this.parentComponent.pttBus));
            SeldezoActivityBase_MembersInjector.inject_contactManager(instance, this.parentComponent.contactManagerProvider.get());
            SeldezoActivityBase_MembersInjector.inject_firebaseConfigProvider(instance, DoubleCheck.lazy((Provider) this.parentComponent.firebaseConfig));
            SeldezoActivityBase_MembersInjector.inject_bleClient(instance, DoubleCheck.lazy(this.parentComponent.bluetoothLeClient));
            SeldezoActivityBase_MembersInjector.inject_signInManager(instance, DoubleCheck.lazy(this.parentComponent.signInManager));
            SeldezoActivityBase_MembersInjector.inject_diagnosticsProvider(instance, DoubleCheck.lazy(this.parentComponent.diagnostics));
            SeldezoActivityBase_MembersInjector.inject_emergencyProvider(instance, DoubleCheck.lazy(this.parentComponent.emergency));
            SeldezoActivityBase_MembersInjector.inject_time(instance, DoubleCheck.lazy(this.parentComponent.time));
            SeldezoActivityBase_MembersInjector.inject_contactDependencies(instance, DoubleCheck.lazy(this.parentComponent.contactDependencies));
            SeldezoActivityBase_MembersInjector.inject_permissionsProvider(instance, DoubleCheck.lazy(this.parentComponent.permissions));
            SeldezoActivityBase_MembersInjector.inject_cryptoProvider(instance, DoubleCheck.lazy(this.parentComponent.crypto));
            SeldezoActivityBase_MembersInjector.inject_analyticsProvider(instance, DoubleCheck.lazy(SingletonDependencies_Companion_ProvideAnalyticsFactory.create()));
            SeldezoActivityBase_MembersInjector.inject_powerManager(instance, DoubleCheck.lazy(this.parentComponent.powerManager));
            SeldezoActivityBase_MembersInjector.inject_pttButtonsProvider(instance, this.parentComponent.pttButtons);
            SeldezoActivityBase_MembersInjector.inject_httpClientFactory(instance, (javax.inject.Provider) this.parentComponent.httpClientImplProvider);
            SeldezoActivityBase_MembersInjector.inject_imageLoader(instance, this.parentComponent.imageLoader.get());
            return instance;
        }

        /**
         * Injects the service in three styles: eager get() values built now, bare providers that
         * Svc can call repeatedly (audio manager, sign-in manager, message manager, BlueParrott
         * connection, emergency helper), and DoubleCheck.lazy wrappers cached for this Svc.
         * Whether a bare provider returns one shared object depends on the parent field:
         * audioManager is scoped, emergencyHelperProvider is not.
         */
        private Svc injectSvc(Svc instance) {
            // The starter is resolved first and eagerly, so constructing SeldezoStarter happens
            // while Svc is being injected.
            Svc_MembersInjector.inject_appInit(instance, this.parentComponent.seldezoStarterProvider.get());
            Svc_MembersInjector.inject_logger(instance, this.parentComponent.logger.get());
            Svc_MembersInjector.inject_languageManager(instance, this.parentComponent.languageManager.get());
            Svc_MembersInjector.inject_uiRunner(instance, this.parentComponent.runner.get());
            Svc_MembersInjector.inject_config(instance, this.parentComponent.config.get());
            Svc_MembersInjector.inject_diagnostics(instance, this.parentComponent.diagnostics.get());
            Svc_MembersInjector.inject_uiManager(instance, this.parentComponent.uiManager.get());
            Svc_MembersInjector.inject_widgetsManager(instance, this.parentComponent.widgetsManager.get());
            // audioManager is the DelegateFactory filled with a DoubleCheck, so every get() Svc
            // makes through it yields the same AudioManagerImpl.
            Svc_MembersInjector.inject_audioManagerProvider(instance, this.parentComponent.audioManager);
            Svc_MembersInjector.inject_sdkHelperProvider(instance, SingletonDependencies_Companion_ProvideSdkHelperFactory.create());
            Svc_MembersInjector.inject_pttKeyProcessorProvider(instance, this.parentComponent.pttKeyProcessor);
            // Raw cast of the unscoped GetActiveAccountUseCaseImpl provider. Each get() Svc makes
            // builds a new use case over the shared Accounts.
            Svc_MembersInjector.inject_getActiveAccount(instance, (javax.inject.Provider) this.parentComponent.getActiveAccountUseCase);
            Svc_MembersInjector.inject_pttButtonsProvider(instance, DoubleCheck.lazy(this.parentComponent.pttButtons));
            Svc_MembersInjector.inject_signInManagerProvider(instance, this.parentComponent.signInManager);
            Svc_MembersInjector.inject_blueParrottSdkConnectionProvider(instance, this.parentComponent.blueParrottSdkConnection);
            Svc_MembersInjector.inject_messageManagerProvider(instance, this.parentComponent.messageManager);
            // The analytics factory is passed as a provider without a Lazy wrapper, unlike the
            // lazy analytics member the activities receive.
            Svc_MembersInjector.inject_analytics(instance, SingletonDependencies_Companion_ProvideAnalyticsFactory.create());
            Svc_MembersInjector.inject_networkEnvironmentProvider(instance, DoubleCheck.lazy(this.parentComponent.networkCoreEnvironment));
            Svc_MembersInjector.inject_messageEnvironmentProvider(instance, DoubleCheck.lazy(this.parentComponent.messageEnvironment));
            Svc_MembersInjector.inject_pluginRegistryProvider(instance, DoubleCheck.lazy(this.parentComponent.pluginRegistry));
            Svc_MembersInjector.inject_pttBusProvider(instance, DoubleCheck.lazy(this.parentComponent.pttBus));
            Svc_MembersInjector.inject_foregroundActivityTrackerProvider(instance, DoubleCheck.lazy(this.parentComponent.foregroundActivityTracker));
            Svc_MembersInjector.inject_inactivityTimerProvider(instance, SingletonDependencies_Companion_ProvideInactivityTimerFactory.create());
            Svc_MembersInjector.inject_locationManagerProvider(instance, DoubleCheck.lazy(this.parentComponent.locationManager));
            Svc_MembersInjector.inject_messageNotificationManagerProvider(instance, DoubleCheck.lazy(this.parentComponent.messageNotificationManager));
            Svc_MembersInjector.inject_notificationStatusEnvironmentProvider(instance, DoubleCheck.lazy(this.parentComponent.notificationStatusEnvironment));
            Svc_MembersInjector.inject_contactInvitationNotificationManagerProvider(instance, DoubleCheck.lazy(this.parentComponent.contactInvitationNotificationManager));
            // Besides the lifecycle-observer use case below, this is the only member filled from
            // the child's own providers. The lazy delays building ButtonCallbackImpl until Svc
            // first asks for it.
            Svc_MembersInjector.inject_buttonCallbackProvider(instance, DoubleCheck.lazy(this.buttonCallbackImplProvider));
            // emergencyHelperProvider is the bare EmergencyHelper factory, so each get() by Svc
            // builds a new EmergencyHelper. EmergencyImpl received the same factory object when it
            // was wired.
            Svc_MembersInjector.inject_emergencyHelper(instance, this.parentComponent.emergencyHelperProvider);
            Svc_MembersInjector.inject_voiceCommands(instance, DoubleCheck.lazy(this.parentComponent.voiceCommands));
            Svc_MembersInjector.inject_bleClient(instance, DoubleCheck.lazy(this.parentComponent.bluetoothLeClient));
            // voiceCommandsEnabledUseCaseImpl() builds a new instance now and calls get() on the
            // active-account use case, config, bus and Firebase config. Those four are constructed
            // during injectSvc if they were not built before.
            Svc_MembersInjector.inject_voiceCommandsEnabledUseCase(instance, this.parentComponent.voiceCommandsEnabledUseCaseImpl());
            Svc_MembersInjector.inject_persistingStorage(instance, DoubleCheck.lazy(this.parentComponent.persistingStorage));
            // Eager get() on the shifts DelegateFactory, which is filled with a DoubleCheck in
            // initializeOverlaysAndSignIn. ShiftsImpl is constructed here if nothing has requested
            // it yet.
            Svc_MembersInjector.inject_shifts(instance, this.parentComponent.shiftsProvider.get());
            Svc_MembersInjector.inject_displayNamesProvider(instance, DoubleCheck.lazy(this.parentComponent.displayNames));
            // userCategorizationManagerProvider is scoped in initSilenceMode.
            // LoginServerConnectorImpl, the intro-flow use case and SeldezoClient take the same
            // provider, so all of them see one manager.
            Svc_MembersInjector.inject_userCategorizationManager(instance, this.parentComponent.userCategorizationManagerProvider.get());
            Svc_MembersInjector.inject_pttButtonAutoAddRemoveProvider(instance, DoubleCheck.lazy(this.parentComponent.pttButtonAutoAddRemove));
            Svc_MembersInjector.inject_emergencyProvider(instance, DoubleCheck.lazy(this.parentComponent.emergency));
            Svc_MembersInjector.inject_contactSelector(instance, DoubleCheck.lazy(this.parentComponent.contactSelector));
            Svc_MembersInjector.inject_defaultContactTracker(instance, DoubleCheck.lazy(this.parentComponent.defaultContactTracker));
            // manageServiceLifecycleObserversUseCaseProvider is this child's unscoped provider.
            // The lazy caches one use case per Svc.
            Svc_MembersInjector.inject_registerServiceLifecycleObserversUseCase(instance, DoubleCheck.lazy(this.manageServiceLifecycleObserversUseCaseProvider));
            // toggleSilencedMessagesModeUseCaseProvider is a bare factory in the parent.
            // SignInManagerImpl received the same factory, so the use case Svc gets here is not
            // tied to a cached instance shared with the sign-in manager.
            Svc_MembersInjector.inject_toggleSilencedMessagesModeFromUIUseCase(instance, DoubleCheck.lazy(this.parentComponent.toggleSilencedMessagesModeUseCaseProvider));
            Svc_MembersInjector.inject_permissionsProvider(instance, DoubleCheck.lazy(this.parentComponent.permissions));
            Svc_MembersInjector.inject_customizationsProvider(instance, DoubleCheck.lazy(this.parentComponent.customizations));
            Svc_MembersInjector.inject_powerManagerProvider(instance, DoubleCheck.lazy(this.parentComponent.powerManager));
            Svc_MembersInjector.inject_cryptoProvider(instance, DoubleCheck.lazy(this.parentComponent.crypto));
            Svc_MembersInjector.inject_mdmConfigProvider(instance, DoubleCheck.lazy(this.parentComponent.mdmConfigManager));
            Svc_MembersInjector.inject_disconnectNotificationProvider(instance, DoubleCheck.lazy(this.parentComponent.disconnectNotification));
            Svc_MembersInjector.inject_readUsbData(instance, DoubleCheck.lazy(this.parentComponent.readUsbData));
            // tcpSocketDiaper is scoped in initializeLoginProviders and also feeds SocketTcpImpl,
            // so Svc and every TCP socket share one TcpSocketDiaper.
            Svc_MembersInjector.inject_tcpSocketDiaper(instance, this.parentComponent.tcpSocketDiaper.get());
            // Eager get() on the scoped OnlineStateManagerImpl. Its factory sits at the end of the
            // intro-flow and autobusy chain built in initializeEmergencyAndStatusProviders.
            Svc_MembersInjector.inject_onlineStateManager(instance, this.parentComponent.onlineStateManager.get());
            Svc_MembersInjector.inject_accountsProvider(instance, DoubleCheck.lazy(this.parentComponent.accounts));
            // This is the same scoped ICMP probe instance that SeldezoClient receives through
            // icmpProbeUseCaseProvider.
            Svc_MembersInjector.inject_icmpProbeUseCase(instance, this.parentComponent.icmpProbeUseCase.get());
            Svc_MembersInjector.inject_imageLoader(instance, this.parentComponent.imageLoader.get());
            return instance;
        }
    }

    /**
     * Implementation of SdkComponent that keeps one provider field per binding. The class is
     * static, so it holds no reference to an outer DaggerSdkComponent instance. Every field is
     * package-private and non-final, so any class in com.seldezo.di can read or reassign it. Because
     * no field has an initializer, each one is null until it is assigned. Calling get() on a field
     * that has not been assigned yet throws NullPointerException. That means the order in which
     * fields are assigned matters, not the order in which they are declared here.
     */
    /**
     * App-wide provider holder. SeldezoComponentImpl reads these fields directly by package access,
     * so renaming or retyping one affects every child injector.
     */
    public static final class SdkComponentImpl implements SdkComponent {
    /**
     * DoubleCheck-scoped DebugUtils, assigned in initDeviceAndSpeechProviders. injectProxyActivity
     * reads it through a lazy wrapper.
     */
    Provider<DebugUtils> debugUtils;
    /**
     * Scoped wrapper over duplicateBehaviorImpl. The child's ButtonCallbackImpl factory takes this
     * field, so all button callbacks share one DuplicateBehaviorImpl.
     */
    Provider<DuplicateBehavior> duplicateBehavior;
    Provider<DuplicateBehaviorImpl> duplicateBehaviorImpl;
    /**
     * Bare factory for FileDownloaderImpl. Its only consumer in this file is TranscriberVoskImpl,
     * which receives it through a raw cast.
     */
    Provider<FileDownloaderImpl> fileDownloaderImpl;
    /**
     * Scoped MDM config manager built over the bare mdmConfigManagerImpl. Both DebugUtils and
     * Svc's lazy member take this scoped field.
     */
    Provider<MdmConfigManager> mdmConfigManager;
    Provider<MdmConfigManagerImpl> mdmConfigManagerImpl;
    /**
     * Scoped in initDeviceAndSpeechProviders. The child's service-lifecycle use case and
     * SendLocalNotificationToSignInUseCase both take this same provider.
     */
    Provider<PowerStateManager> powerStateManager;
    Provider<PowerStateManagerImpl> powerStateManagerImpl;
    /**
     * Scoped PttBehavior. It is injected into every ButtonCallbackImpl through the child, so all
     * button callbacks share it.
     */
    Provider<PttBehavior> pttBehavior;
    /**
     * Scoped wrapper over pttButtonAutoAddRemoveImpl. Svc receives it through a lazy wrapper.
     */
    Provider<PttButtonAutoAddRemove> pttButtonAutoAddRemove;
    Provider<PttButtonAutoAddRemoveImpl> pttButtonAutoAddRemoveImpl;
    Provider<PttButtonContactFinderImpl> pttButtonContactFinderImpl;
    Provider<SettingsEnvironmentImpl> settingsEnvironmentImpl;
    /**
     * Scoped wrapper around the bare settingsNotificationsFileLoader factory.
     * SettingsEnvironmentImpl takes this field, so the loader it uses is cached even though
     * settingsNotificationsFileLoader itself is not.
     */
    Provider<SettingsNotificationsFileLoader> settingsNotificationsFileLoader2;
    /**
     * Scoped transcriber over transcriberVoskImpl. VoiceCommandsImpl takes this field, not the
     * bare one.
     */
    Provider<Transcriber> transcriber;
    Provider<TranscriberVoskImpl> transcriberVoskImpl;
    /**
     * Scoped VoiceCommands. PttBehavior and Svc's lazy member both resolve to this one instance.
     */
    Provider<VoiceCommands> voiceCommands;
    Provider<VoiceCommandsImpl> voiceCommandsImpl;
    Provider<VoskAliasProber> voskAliasProber;
    Provider<VoskLexicon> voskLexicon;
    /**
     * Alias of audioRouteAnalyticsProvider, set right after it in initInputAndButtonProviders. The
     * child's lifecycle use case reads this name.
     */
    Provider<AudioRouteAnalytics> audioRouteAnalytics;
    Provider<CustomTabsSeldezoWorkController> customTabsSeldezoWorkController;
    Provider<DefaultContactTracker> defaultContactTracker;
    /**
     * Set from the scoped disconnectNotificationImplProvider through a raw cast. Svc and
     * SeldezoClient therefore use one DisconnectNotificationImpl.
     */
    Provider<DisconnectNotification> disconnectNotification;
    /**
     * Alias of the scoped iapClientProvider. DebugUtils reads it.
     */
    Provider<IapClient> iapClient;
    /**
     * Alias of provideLocationManagerProvider. Three fields refer to the one DoubleCheck, and Svc
     * reads it through a lazy wrapper.
     */
    Provider<LocationManager> locationManager;
    /**
     * Alias of the scoped overlay manager. The child's lifecycle use case takes it, and
     * OverlaysImpl takes the same DoubleCheck under its other name.
     */
    Provider<OverlayManager> overlayManager;
    Provider<PttErrorAnalytics> pttErrorAnalytics;
    /**
     * Alias of the pttKeyProcessorProvider DelegateFactory. Any get() through it before
     * initInputAndButtonProviders fills it throws.
     */
    Provider<PttKeyProcessor> pttKeyProcessor;
    /**
     * Raw-cast alias of the bare RecentsTimerImpl factory. NotificationStatusEnvironmentImpl
     * receives this provider, and each get() through it builds a new timer.
     */
    Provider<RecentsTimer> recentsTimer;
    Provider<ScoAnalyticsManager> scoAnalyticsManager;
    /**
     * Alias of the scoped SeldezoClient provider, set as soon as that provider is built. The
     * child's ButtonCallbackImpl reads this field.
     */
    Provider<SeldezoClient> seldezoClient;
    Provider<SsoCustomTabsController> ssoCustomTabsController;
    /**
     * Alias of the bare VoxImpl factory. MessageManagerImpl and VoiceCommandsImpl each receive it,
     * so they do not share a cached VoxImpl through it.
     */
    Provider<VoxImpl> voxImpl;
        /**
         * DoubleCheck over the bare pttBusImpl factory, created in initCore. pttBusImpl is passed
         * only to this wrapper, so every consumer that takes pttBus or pttBusProvider shares one
         * bus per graph.
         */
        Provider<PttBus> pttBus;
        Provider<ProcessContactsSilencedMessagesStatusFromLoginUseCase> processContactsSilencedMessagesStatusFromLoginUseCase;
        /**
         * Alias of the scoped ImageLoader, assigned in initializeOverlaysAndSignIn.
         */
        Provider<ImageLoader> imageLoader;
        Provider<NetworkDialogueCore> networkDialogueCore;
        Provider<AlertPlayerAudioTrackImpl> alertPlayerAudioTrack;
        /**
         * Holds the bare RecentsImpl factory from wireCoreServices. The shared Recents lives in
         * recents2, the DelegateFactory that is filled with a DoubleCheck over this factory.
         */
        Provider<RecentsImpl> recents;
        /**
         * Alias of icmpProbeUseCaseProvider, scoped in initializeClientProviders. Svc resolves it
         * eagerly.
         */
        Provider<IcmpProbeUseCase> icmpProbeUseCase;
        /**
         * Bare factory for SettingsSetupUseCase. SeldezoStarterImpl receives this provider.
         */
        Provider<SettingsSetupUseCase> settingsSetupUseCase;
        /**
         * Scoped; read by the child's lifecycle use case.
         */
        Provider<SendLocalNotificationToSignInUseCase> sendLocalNotificationToSignInUseCase;
        /**
         * Same DelegateFactory as seldezoStarter. Svc calls get() on it during injection, which
         * constructs the starter if this is the first request.
         */
        Provider<SeldezoStarter> seldezoStarterProvider;
        /**
         * Bare ProtocolParserImpl factory. LoginServerConnectorImpl, ServerImpl and
         * NetworkCoreEnvironmentImpl each receive it, so none of them shares a cached parser
         * through it.
         */
        Provider<ProtocolParserImpl> protocolParser;
        /**
         * Bare ProfileImageHelperImpl factory, raw-cast into widgets, conversations, notification
         * status, dispatch and message notifications. None of them shares a cached helper through
         * it.
         */
        Provider<ProfileImageHelperImpl> profileImageHelper;
        SocketUdpImpl_Factory socketUdpImplFactory;
        Provider<AlerterImpl> alerterImpl;
        /**
         * Scoped UpsellTagManager from wireCoreServices. AccountsImpl and the starter receive it.
         */
        Provider<UpsellTagManager> upsellTagManager;
        Provider<TcpProbeDiagnosticsUseCase> tcpProbeDiagnosticsUseCase;
        /**
         * Scoped AutoVolumePlugIn, one of the plug-ins handed to SeldezoStarterImpl.
         */
        Provider<AutoVolumePlugIn> autoVolumePlugIn;
        /**
         * Scoped; only the child's lifecycle use case reads it.
         */
        Provider<SignedOutNotificationUseCase> signedOutNotificationUseCaseProvider;
        Provider<UiRunnerImpl> uiRunnerImplProvider;
        /**
         * Alias of the scoped tcpSocketDiaper.
         */
        Provider<TcpSocketDiaper> tcpSocketDiaperProvider;
        /**
         * Bare factory; OverlayManagerImpl receives it.
         */
        Provider<OverlayImageUseCase> overlayImageUseCaseProvider;
        Provider<SocketUdpImpl.Factory> socketUdpImplFactoryProvider;
        /**
         * Bare DefaultContactTrackerImpl factory; the scoped tracker is
         * defaultContactTrackerProvider.
         */
        Provider<DefaultContactTrackerImpl> defaultContactTrackerImplProvider;
        /**
         * Alias of the bare historyStorageManager factory. AccountsImpl and HistoryImpl each
         * receive it through raw casts, so they do not share an instance through it.
         */
        Provider<HistoryStorageManagerImpl> historyStorageManagerImplProvider;
        /**
         * Scoped parser over customizations and crypto. SeldezoClient takes it.
         */
        Provider<OutgoingMessageInterruptionParser> outgoingMessageInterruptionParserProvider;
        Provider<PlugInHelper> plugInHelperProvider;
        /**
         * Bare factory with no arguments, handed to the scoped MSAL broadcast receiver.
         */
        Provider<MsalAccountChangedUseCase> msalAccountChangedUseCaseProvider;
        Provider<Runner> bindRunnerProvider;
        Provider<SocketTcpImpl> socketTcpImplProvider;
        /**
         * Scoped window context. The window-manager use case is built from this provider, and
         * OverlayManagerImpl receives both.
         */
        Provider<GetWindowContextUseCase> getWindowContextUseCaseProvider;
        /**
         * Plain factory behind connectionTcpFactoryProvider. It is kept so that the
         * factory-provider wrapper and this field refer to the same object.
         */
        ConnectionTcp_Factory connectionTcpFactory;
        Provider<DefaultContactTracker> bindDefaultContactTrackerProvider;
        Provider<AccountsImpl> accountsImplProvider;
        /**
         * Scoped deduplicator, assigned together with the local variable that is passed to
         * EnvelopeDispatcher.
         */
        Provider<EphemeralEnvelopeDedup> ephemeralEnvelopeDedupProvider;
        Provider<TwoFactorPlugIn> twoFactorPlugInProvider;
        /**
         * Scoped receiver; the child's lifecycle use case reads it.
         */
        Provider<MsalAccountChangeBroadcastReceiver> msalAccountChangeBroadcastReceiverProvider;
        /**
         * Alias of the diagnostics DelegateFactory. Three fields point to it.
         */
        Provider<Diagnostics> diagnosticsProvider;
        /**
         * Bare impl factory; only the scoped contactAnalyticsIdUseCaseProvider wraps it.
         */
        Provider<ContactAnalyticsIdUseCaseImpl> contactAnalyticsIdUseCaseImplProvider;
        /**
         * Scoped window-manager use case, built over the scoped window context.
         */
        Provider<GetWindowManagerUseCase> getWindowManagerUseCaseProvider;
        /**
         * Provider of ConnectionTcp.Factory produced from connectionTcpFactory. ServerImpl and
         * NetworkCoreEnvironmentImpl both receive it.
         */
        Provider<ConnectionTcp.Factory> connectionTcpFactoryProvider;
        /**
         * Scoped SelectedContact with no dependencies. ContactSelectorImpl and SeldezoClient both
         * take this provider, so they see one instance.
         */
        Provider<SelectedContact> selectedContactProvider;
        /**
         * Alias of the bare normalizeWorkUrlUseCase factory, passed to SeldezoClient.
         */
        Provider<NormalizeSeldezoWorkUrlUseCase> normalizeSeldezoWorkUrlUseCaseProvider;
        /**
         * Bare EnvelopeDispatcher factory, passed to SeldezoClient.
         */
        Provider<EnvelopeDispatcher> envelopeDispatcherProvider;
        Provider<Optional<javax.inject.Provider<PlugIn>>> optionalOfPlugInProvider;
        Provider<BluetoothInfoLoggingUseCaseImpl> bluetoothInfoLoggingUseCaseImplProvider;
        Provider<PowerManagerImpl> powerManagerImplProvider;
        /**
         * Scoped contact-analytics-id use case; ContactDependencies receives it.
         */
        Provider<ContactAnalyticsIdUseCase> contactAnalyticsIdUseCaseProvider;
        Provider<BlueParrottSdkConnection> bindBlueParrottSdkConnectionProvider;
        Provider<ServerImpl> serverImplProvider;
        Provider<PttContactOutgoingMessageRecentsSelectorUseCase> pttContactOutgoingMessageRecentsSelectorUseCaseProvider;
        Provider<CustomizationsImpl> customizationsImplProvider;
        /**
         * Scoped SeldezoClient. SeldezoClientHelper takes this exact provider, so the helper and
         * every other consumer share one client.
         */
        Provider<SeldezoClient> seldezoClientProvider;
        Provider<Optional<javax.inject.Provider<PlugIn>>> optionalOfPlugInProvider2;
        Provider<BluetoothAccessoryStatusProviderImpl> bluetoothAccessoryStatusProviderImplProvider;
        Provider<PowerManager> powerManagerProvider;
        /**
         * The contact-selector DelegateFactory, created in initializeLoginProviders and filled at
         * the end of initializePart10.
         */
        Provider<ContactSelector> contactSelectorProvider;
        Provider<OverlayManagerImpl> overlayManagerImplProvider;
        Provider<Server> serverProvider;
        Provider<ContactSelectorImpl> contactSelectorImplProvider;
        Provider<GenerateSubmissionDataUseCase> generateSubmissionDataUseCaseProvider;
        /**
         * Bare factory. MessageRestrictionSetup receives the typed factory object that is also
         * stored here.
         */
        Provider<MessageRestrictionReceiver> messageRestrictionReceiverProvider;
        Provider<Optional<javax.inject.Provider<PlugIn>>> optionalOfPlugInProvider3;
        Provider<BluetoothAccessoryStatusProvider> bindBluetoothAccessoryStatusProvider;
        /**
         * Alias of the audioManager DelegateFactory from initCore, filled in
         * initAudioAndUiProviders.
         */
        Provider<AudioManager> audioManagerProvider;
        /**
         * Alias of the scoped ContactDependencies.
         */
        Provider<ContactDependencies> contactDependenciesProvider;
        Provider<OverlayManager> bindOverlayManagerProvider;
        Provider<GetContactsUseCaseImpl> getContactsUseCaseImplProvider;
        Provider<PttBackstackImpl> pttBackstackImplProvider;
        Provider<CreateReportMetadataUseCase> createReportMetadataUseCaseProvider;
        /**
         * Bare MessageRestrictionSetup factory, handed to SeldezoClientHelper.
         */
        Provider<MessageRestrictionSetup> messageRestrictionSetupProvider;
        Provider<Optional<javax.inject.Provider<PlugIn>>> optionalOfPlugInProvider4;
        Provider<AudioOutputDevicePersister> audioOutputDevicePersisterProvider;
        Provider<PhoneCallStateMonitorImpl> phoneCallStateMonitorImplProvider;
        Provider<LoginServerConnectorImpl> loginServerConnectorImplProvider;
        Provider<OverlaysImpl> overlaysImplProvider;
        Provider<GenericMessageParser> genericMessageParserProvider;
        /**
         * Scoped over the bare backstack factory; PttKeyProcessorImpl takes this one.
         */
        Provider<PttBackstack> pttBackstackProvider;
        Provider<SubmitProblemReportUseCase> submitProblemReportUseCaseProvider;
        /**
         * Scoped helper. SeldezoStarterImpl receives it through the seldezoClientHelper alias.
         */
        Provider<SeldezoClientHelper> seldezoClientHelperProvider;
        Provider<SharedDevicesPlugIn> sharedDevicesPlugInProvider;
        Provider<AudioOutputUseCase> audioOutputUseCaseProvider;
        /**
         * Alias of the scoped PhoneCallStateMonitor from initCore.
         */
        Provider<PhoneCallStateMonitor> phoneCallStateMonitorProvider;
        /**
         * Scoped LoginServerConnector. NetworkCoreEnvironmentImpl receives it through the
         * loginServerConnector alias.
         */
        Provider<LoginServerConnector> loginServerConnectorProvider;
        /**
         * Scoped Overlays. ShiftsImpl and SeldezoClient both take it.
         */
        Provider<Overlays> overlaysProvider;
        Provider<MarkDispatchCallAsReadUseCase> markDispatchCallAsReadUseCaseProvider;
        /**
         * Bare PttKeyProcessorImpl factory, used only to fill pttKeyProcessorProvider.
         */
        Provider<PttKeyProcessorImpl> pttKeyProcessorImplProvider;
        Provider<DiagnosticRepositoryImpl> diagnosticRepositoryImplProvider;
        Provider<ContactListNotificationManager> contactListNotificationManagerProvider;
        Provider<NewConversationTrackerFactoryImpl> newConversationTrackerFactoryImplProvider;
        Provider<AccessoryAnalytics> accessoryAnalyticsProvider;
        Provider<BluetoothLeClient> bindBluetoothLeClientProvider;
        /**
         * The UI-manager DelegateFactory from initializeLoginProviders. It stays unset until
         * initAudioAndUiProviders, and many factories receive it before then.
         */
        Provider<UiManager> uiManagerProvider;
        Provider<ShiftsImpl> shiftsImplProvider;
        Provider<DispatchHistoryImpl> dispatchHistoryImplProvider;
        Provider<BlueParrottSdkConnectionImpl> blueParrottSdkConnectionImplProvider;
        Provider<DiagnosticRepository> diagnosticRepositoryProvider;
        Provider<AppInitDelayedActionImpl> appInitDelayedActionImplProvider;
        Provider<NewConversationsPlugIn> newConversationsPlugInProvider;
        Provider<AccessoryAlertNotificationManager> accessoryAlertNotificationManagerProvider;
        /**
         * Alias of the pttButtons DelegateFactory from initCore.
         */
        Provider<PttButtons> pttButtonsProvider;
        Provider<PlugInRegistryImpl> plugInRegistryImplProvider;
        Provider<FormatAvailabilityScheduleUseCaseImpl> formatAvailabilityScheduleUseCaseImplProvider;
        Provider<PlugInNotificationManagerImpl> plugInNotificationManagerImplProvider;
        Provider<BlackListInricoB01UseCaseImpl> blackListInricoB01UseCaseImplProvider;
        Provider<SubmitDiagnosticUseCase> submitDiagnosticUseCaseProvider;
        /**
         * Scoped repository over the audio manager and a coroutine scope. The Bluetooth discovery
         * use cases and the child's lifecycle use case share it.
         */
        Provider<BluetoothRepository> bluetoothRepositoryProvider;
        Provider<CoworkerJoinNotificationImpl> coworkerJoinNotificationImplProvider;
        Provider<AudioOutputAccessoryAlertNotifier> audioOutputAccessoryAlertNotifierProvider;
        /**
         * This is the only field typed with an Android platform class rather than a com.seldezo
         * type. Its value is an android.hardware.usb.UsbManager.
         */
        Provider<UsbManager> usbManagerProvider;
        /**
         * Scoped PlugInRegistryImpl. SeldezoClient, SignInManagerImpl, MessageEnvironmentImpl, the
         * invite use case and the starter take this one.
         */
        Provider<PluginRegistry> pluginRegistryProvider;
        Provider<AccountAvailabilityScheduleUseCaseImpl> accountAvailabilityScheduleUseCaseImplProvider;
        Provider<PlugInNotificationManager> plugInNotificationManagerProvider;
        Provider<BluetoothSppClient> bluetoothSppClientProvider;
        Provider<DiagnosticsImpl> diagnosticsImplProvider;
        Provider<OnBluetoothDeviceDiscoveredUseCaseImpl> onBluetoothDeviceDiscoveredUseCaseImplProvider;
        Provider<CoworkerJoinNotification> coworkerJoinNotificationProvider;
        Provider<AccessoryStateChangeAnalytics> accessoryStateChangeAnalyticsProvider;
        Provider<UsbCdcDeviceListManager> usbCdcDeviceListManagerProvider;
        /**
         * Permissions DelegateFactory, filled in wireCoreServices.
         */
        Provider<Permissions> permissionsProvider;
        Provider<CheckCurrentTimeIsWithinAvailabilityScheduleHoursUseCase> checkCurrentTimeIsWithinAvailabilityScheduleHoursUseCaseProvider;
        Provider<DispatchNotificationManagerImpl> dispatchNotificationManagerImplProvider;
        /**
         * Bare factory. BluetoothSppClientImpl, BluetoothLeClientImpl, AudioManagerImpl and
         * ReadUsbDataImpl each receive it.
         */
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
        /**
         * Bare use-case factory, shared as a provider by SignInManagerImpl and Svc.
         */
        Provider<ToggleSilencedMessagesModeUseCase> toggleSilencedMessagesModeUseCaseProvider;
        Provider<DispatchChannelChangedUseCase> providesDispatchChannelChangedUseCaseProvider;
        Provider<PttButtonsImpl> pttButtonsImplProvider;
        Provider<NetworkGetTasksImpl> networkGetTasksImplProvider;
        Provider<BluetoothPairingAnalyticEventsImpl> bluetoothPairingAnalyticEventsImplProvider;
        Provider<AnalyticsStarterSdk> analyticsStarterSdkProvider;
        Provider<UsbDataSourceImpl> usbDataSourceImplProvider;
        /**
         * Recents DelegateFactory, also reachable as recents2. It is filled with a DoubleCheck
         * over RecentsImpl in wireCoreServices.
         */
        Provider<Recents> recentsProvider;
        Provider<SignInManagerImpl> signInManagerImplProvider;
        Provider<Dispatch> dispatchProvider;
        Provider<BluetoothLeDeviceHelper> bluetoothLeDeviceHelperProvider;
        Provider<ChannelTasksDownloadUseCaseImpl> channelTasksDownloadUseCaseImplProvider;
        Provider<OnBluetoothPairingFailedUseCaseImpl> onBluetoothPairingFailedUseCaseImplProvider;
        Provider<MessagePlayGainUseCase> messagePlayGainUseCaseProvider;
        Provider<UsbDataSource> usbDataSourceProvider;
        /**
         * Sign-in DelegateFactory, filled in initializeOverlaysAndSignIn right after
         * SignInManagerImpl's factory is built.
         */
        Provider<SignInManager> signInManagerProvider;
        /**
         * Scoped filter with no dependencies, shared by MessageEnvironmentImpl and SeldezoClient.
         */
        Provider<CallAlertFilter> callAlertFilterProvider;
        DispatchAnalyticsImpl_Factory dispatchAnalyticsImplFactory;
        Provider<BluetoothLeClientImpl> bluetoothLeClientImplProvider;
        Provider<ChannelTasksDownloadUseCase> channelTasksDownloadUseCaseProvider;
        Provider<BluetoothDiscoveryReceiver> bluetoothDiscoveryReceiverProvider;
        Provider<HistoryPlayerImpl> historyPlayerImplProvider;
        Provider<GetConnectedAccessoryDisplayNameUseCase> getConnectedAccessoryDisplayNameUseCaseProvider;
        /**
         * Contact-manager DelegateFactory; both activity types resolve it eagerly during
         * injection.
         */
        Provider<ContactManager> contactManagerProvider;
        Provider<ChannelAutoDisconnectImpl> channelAutoDisconnectImplProvider;
        /**
         * Provider of DispatchAnalyticsImpl.Factory built from dispatchAnalyticsFactory.
         * DispatchApiConnectionImpl and DispatchImpl both receive it.
         */
        Provider<DispatchAnalyticsImpl.Factory> dispatchAnalyticsFactoryProvider;
        Provider<BluetoothDisconnectionAnalyticEvents> bluetoothDisconnectionAnalyticEventsProvider;
        Provider<RequestOfflineChannelMessageMetadataUseCaseImpl> requestOfflineChannelMessageMetadataUseCaseImplProvider;
        Provider<ZebraFaultyBluetoothConnectionUseCaseImpl> zebraFaultyBluetoothConnectionUseCaseImplProvider;
        Provider<TrialEngagementPushNotificationAnalyticImpl> trialEngagementPushNotificationAnalyticImplProvider;
        Provider<PttButtonAddRemoveAnalyticsImpl> pttButtonAddRemoveAnalyticsImplProvider;
        /**
         * Message-environment DelegateFactory, filled in initializeMessagingAndCalls.
         */
        Provider<MessageEnvironment> messageEnvironmentProvider;
        /**
         * Scoped ChannelAutoDisconnect. MessageManagerImpl, MessageEnvironmentImpl and
         * SeldezoClient take it.
         */
        Provider<ChannelAutoDisconnect> channelAutoDisconnectProvider;
        Provider<DispatchApiConnectionImpl> dispatchApiConnectionImplProvider;
        Provider<AccessoryNotificationUiEnabledUseCase> accessoryNotificationUiEnabledUseCaseProvider;
        Provider<HandleTaskUpdateUseCaseImpl> handleTaskUpdateUseCaseImplProvider;
        Provider<BluetoothConnectionStateReceiver> bluetoothConnectionStateReceiverProvider;
        Provider<TrialEngagementPushNotificationAnalytics> trialEngagementPushNotificationAnalyticsProvider;
        Provider<PttButtonAddRemoveAnalytics> bindPttButtonAddRemoveAnalyticsProvider;
        /**
         * Alerter DelegateFactory. alerter, alerter2 and bindAlerterProvider all point to it.
         */
        Provider<Alerter> alerterProvider;
        Provider<PttErrorAnalyticsImpl> pttErrorAnalyticsImplProvider;
        Provider<DispatchApiConnection> bindsDispatchApiConnectionProvider;
        Provider<BluetoothDisconnectionAlertManagerImpl> bluetoothDisconnectionAlertManagerImplProvider;
        Provider<HandleTaskUpdateUseCase> handleTaskUpdateUseCaseProvider;
        Provider<CanCurrentUserSpeakInChannelUseCaseImpl> canCurrentUserSpeakInChannelUseCaseImplProvider;
        Provider<PushNotificationProcessorImpl> pushNotificationProcessorImplProvider;
        /**
         * Display-names DelegateFactory. It is filled with a SingleCheck rather than a
         * DoubleCheck.
         */
        Provider<DisplayNames> displayNamesProvider;
        /**
         * Shifts DelegateFactory, filled in initializeOverlaysAndSignIn.
         */
        Provider<Shifts> shiftsProvider;
        /**
         * Scoped PttErrorAnalytics, with two aliases.
         */
        Provider<PttErrorAnalytics> pttErrorAnalyticsProvider;
        Provider<MessageImageLoaderImpl> messageImageLoaderImplProvider;
        Provider<HandleMediaButtonUseCase> handleMediaButtonUseCaseProvider;
        Provider<HandleTaskDeletionUseCaseImpl> handleTaskDeletionUseCaseImplProvider;
        Provider<ImageButtonVisibilityUseCaseImpl> imageButtonVisibilityUseCaseImplProvider;
        Provider<PushNotificationProcessor> pushNotificationProcessorProvider;
        Provider<MessageToastImpl> messageToastImplProvider;
        Provider<LocationManagerTrackerFactoryImpl> locationManagerTrackerFactoryImplProvider;
        /**
         * SingleCheck over the transcription parser. It is cached, but concurrent first calls are
         * not guarded by a lock.
         */
        Provider<TranscriptionParser> transcriptionParserProvider;
        Provider<MessageImageLoader> messageImageLoaderProvider;
        Provider<SilencePlayerAudioTrackImpl> silencePlayerAudioTrackImplProvider;
        Provider<HandleTaskDeletionUseCase> handleTaskDeletionUseCaseProvider;
        Provider<WidgetsManager> widgetsManagerProvider;
        Provider<NotificationStatusEnvironmentImpl> notificationStatusEnvironmentImplProvider;
        Provider<VibratorImpl> vibratorImplProvider;
        Provider<LocationManagerImpl> locationManagerImplProvider;
        Provider<CheckMessageDeliverabilityDelayDiagnosticUseCase> checkMessageDeliverabilityDelayDiagnosticUseCaseProvider;
    /**
     * Initialized as part of the field declaration, so it is already set before the constructor
     * body calls the init methods. seldezoComponentFactory() hands it to every child factory.
     */
    private final SdkComponentImpl sdkComponentImpl = this;

    Provider<DownloadedImageProcessor> downloadedImageProcessorProvider;

    Provider<SilencePlayerMediaPlayerImpl> silencePlayerMediaPlayerImplProvider;

    /**
     * Alias of the scoped historyRetentionIntegration from wireSyncServices.
     */
    Provider<HistoryRetentionIntegration> historyRetentionIntegrationProvider;

    Provider<DispatchSetupUseCase> dispatchSetupUseCaseProvider;

    Provider<NotificationStatusEnvironment> notificationStatusEnvironmentProvider;

    Provider<QualityOfServiceImpl> qualityOfServiceImplProvider;

    /**
     * Alias of provideLocationManagerProvider.
     */
    Provider<LocationManager> locationManagerProvider;

    Provider<MediaSendingTrackerImpl> mediaSendingTrackerImplProvider;

    Provider<DownloadedAudioProcessor> downloadedAudioProcessorProvider;

    Provider<ScoStarterUseCase> scoStarterUseCaseProvider;

    Provider<AiRepository> aiRepositoryProvider;

    Provider<ISafeKeyIdentifier> iSafeKeyIdentifierProvider;

    Provider<SeldezoComponent.Factory> sdkSubcomponentFactoryProvider;

    Provider<QualityOfService> qualityOfServiceProvider;

    Provider<SendLocationHelperImpl> sendLocationHelperImplProvider;

    Provider<NetworkCreateTaskImpl> networkCreateTaskImplProvider;

    Provider<HistoryDownloaderImpl> historyDownloaderImplProvider;

    Provider<ScoAnalyticsManager> scoAnalyticsManagerProvider;

    Provider<AiSetErrorUseCase> aiSetErrorUseCaseProvider;

    Provider<HardwareKeyIdentifier> hardwareKeyIdentifierProvider;

    /**
     * Alias of the scoped Seldezo; getSeldezo() reads this field.
     */
    Provider<Seldezo> seldezoProvider;

    /**
     * Alias of the customizations DelegateFactory created in initSilenceMode.
     */
    Provider<Customizations> customizationsProvider;

    /**
     * Bare EmergencyHelper factory, stored in a typed local and in this field in one statement.
     */
    Provider<EmergencyHelper> emergencyHelperProvider;

    /**
     * The scoped task repository; taskRepository aliases it.
     */
    Provider<TaskRepository> taskRepositoryProvider;

    Provider<HistoryDownloader> historyDownloaderProvider;

    Provider<AudioRouteAnalytics> audioRouteAnalyticsProvider;

    Provider<DisconnectAllChannelsExceptSelectedUseCase> disconnectAllChannelsExceptSelectedUseCaseProvider;

    Provider<HardwareKeyIdentifier> hardwareKeyIdentifierProvider2;

    Provider<AccessibilityManagerImpl> accessibilityManagerImplProvider;

    /**
     * InstanceFactory over the Context passed to create(). It returns that same object on every
     * get().
     */
    Provider<Context> contextProvider;

    /**
     * Network-core-environment DelegateFactory. It is filled at the end of
     * initializeDispatchProviders, the eleventh of twenty steps.
     */
    Provider<NetworkCoreEnvironment> networkCoreEnvironmentProvider;

    Provider<EmergencyImpl> emergencyImplProvider;

    Provider<TaskAnalyticsImpl> taskAnalyticsImplProvider;

    /**
     * Message-notification-manager DelegateFactory, created and filled inside
     * initializeDispatchProviders.
     */
    Provider<MessageNotificationManager> messageNotificationManagerProvider;

    Provider<AudioManagerImpl> audioManagerImplProvider;

    Provider<HandleCurrentAccountScheduleUsersUpdateUseCase> handleCurrentAccountScheduleUsersUpdateUseCaseProvider;

    Provider<HardwareKeyIdentifier> hardwareKeyIdentifierProvider3;

    Provider<AccessibilityManager> accessibilityManagerProvider;

    Provider<Context> contextProvider2;

    /**
     * Scoped FirebaseConfigImpl. It is typed as the implementation, so consumers that expect the
     * interface receive it through raw casts.
     */
    Provider<FirebaseConfigImpl> firebaseConfigImplProvider;

    /**
     * Scoped Emergency; bindEmergencyProvider and emergency alias it.
     */
    Provider<Emergency> emergencyProvider;

    Provider<TaskAnalytics> taskAnalyticsProvider;

    Provider<NetworkUpdateTaskStatusImpl> networkUpdateTaskStatusImplProvider;

    /**
     * Bare ProfileCache factory; profileManagerProvider wraps it in DoubleCheck.
     */
    Provider<ProfileCache> profileCacheProvider;

    Provider<ProcessUsersScheduleUpdateCommandUseCase> processUsersScheduleUpdateCommandUseCaseProvider;

    Provider<HardwareKeyIdentifier> hardwareKeyIdentifierProvider4;

    Provider<AirbridgeWrapper> airbridgeWrapperProvider;

    Provider<ConfigEntryDecentralized<UiThemeState>> uiThemeConfigEntryProvider;

    Provider<ContactIdUseCaseImpl> contactIdUseCaseImplProvider;

    Provider<SignInWorkFlowFactoryImpl> signInWorkFlowFactoryImplProvider;

    Provider<CreateTaskFromTextUseCaseImpl> createTaskFromTextUseCaseImplProvider;

    Provider<UpdateTaskStatusUseCaseImpl> updateTaskStatusUseCaseImplProvider;

    /**
     * Scoped ProfileManager over profileCacheProvider.
     */
    Provider<ProfileManager> profileManagerProvider;

    Provider<SendSupernodeReplyUseCase> sendSupernodeReplyUseCaseProvider;

    Provider<CanManuallyDisconnectFromChannelUseCase> canManuallyDisconnectFromChannelUseCaseProvider;

    Provider<ReadUsbData> readUsbDataProvider;

    Provider<ConfigEntryDecentralized<Integer>> integerConfigEntryProvider;

    /**
     * Scoped ContactIdUseCase.
     */
    Provider<ContactIdUseCase> contactIdUseCaseProvider;

    Provider<ShouldShowLinkInviteOnboardingFlowUseCase> shouldShowLinkInviteOnboardingFlowUseCaseProvider;

    Provider<CreateTaskFromTextUseCase> createTaskFromTextUseCaseProvider;

    Provider<UpdateTaskStatusUseCase> updateTaskStatusUseCaseProvider;

    Provider<PictureCacheManagerDiskImpl> pictureCacheManagerDiskImplProvider;

    Provider<ProcessServerDiagnosticsTriggerUseCase> processServerDiagnosticsTriggerUseCaseProvider;

    Provider<CanManuallyConnectToChannelUseCase> canManuallyConnectToChannelUseCaseProvider;

    Provider<UsbReceiver> usbReceiverProvider;

    Provider<ConfigEntryDecentralized<Integer>> integerConfigEntryProvider2;

    Provider<FavoritesImpl> favoritesImplProvider;

    Provider<ShouldShowConsoleDesktopAsoOnboardingFlowUseCase> shouldShowConsoleDesktopAsoOnboardingFlowUseCaseProvider;

    Provider<MessageEnvironmentImpl> messageEnvironmentImplProvider;

    Provider<MessageNotificationHelper> messageNotificationHelperProvider;

    /**
     * One of two separate DoubleChecks over the same disk picture-cache factory.
     */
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
     * Second DoubleCheck over the disk picture-cache factory. It caches its own instance,
     * independent of pictureCacheManagerProvider.
     */
    Provider<PictureCacheManager> pictureCacheManagerProvider2;

    Provider<CheckSignInDelayDiagnosticUseCase> checkSignInDelayDiagnosticUseCaseProvider;

    Provider<HandleKnobContactActionUseCaseImpl> handleKnobContactActionUseCaseImplProvider;

    Provider<HeadsetDisconnectHandler> headsetDisconnectHandlerProvider;

    /**
     * Alias of the scoped paths provider.
     */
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

    /**
     * Scoped user-categorization manager.
     */
    Provider<UserCategorizationManager> userCategorizationManagerProvider;

    Provider<IntroFlowRepository> introFlowRepositoryProvider;

    Provider<CodecFactoryImpl> codecFactoryImplProvider;

    /**
     * Scoped push notifications.
     */
    Provider<PushNotifications> pushNotificationsProvider;

    Provider<CrosslinkPictureCacheManagerImpl> crosslinkPictureCacheManagerImplProvider;

    Provider<MsalAuthManager> msalAuthManagerProvider;

    Provider<SiyataSD7KeyIdentifier> siyataSD7KeyIdentifierProvider;

    Provider<MdmConfigManagerImpl> mdmConfigManagerImplProvider;

    Provider<FileFolder> fileFolderProvider;

    /**
     * Bare HttpClientImpl factory. Anything holding this provider, or its alias httpClientImpl,
     * gets a separate client from each get().
     */
    Provider<HttpClientImpl> httpClientImplProvider;

    Provider<GetActiveAccountIntroFlowUseCaseImpl> getActiveAccountIntroFlowUseCaseImplProvider;

    Provider<CodecFactory> codecFactoryProvider;

    Provider<PinMessageHelperImpl> pinMessageHelperImplProvider;

    /**
     * Scoped crosslink picture cache. AccountsImpl receives it through the
     * crosslinkPictureCacheManager alias.
     */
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

    /**
     * Bare LoggerImpl factory; loggerProvider is the scoped logger.
     */
    Provider<LoggerImpl> loggerImplProvider;

    Provider<AvailabilityScheduleRepositoryImpl> availabilityScheduleRepositoryImplProvider;

    Provider<OnlineStateManagerImpl> onlineStateManagerImplProvider;

    Provider<EnvelopeSignalingTransport> envelopeSignalingTransportProvider;

    /**
     * Bare VoxImpl factory.
     */
    Provider<VoxImpl> voxImplProvider;

    Provider<CustomTabsSeldezoWorkControllerImpl> customTabsSeldezoWorkControllerImplProvider;

    Provider<HistoryDisplayNameSupplierFactoryImpl> historyDisplayNameSupplierFactoryImplProvider;

    Provider<HardwareKeyIdentifier> hardwareKeyIdentifierProvider7;

    Provider<DuplicateBehavior> duplicateBehaviorProvider;

    /**
     * Scoped Logger, aliased as logger. It is assigned in initializePart1, before any later step
     * reads it.
     */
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
     * Alias of the shared absent-Optional provider.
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

    /**
     * Bare ConfigImpl factory.
     */
    Provider<ConfigImpl> configImplProvider;

    Provider<SilenceModeRepositoryImpl> silenceModeRepositoryImplProvider;

    Provider<ContactListProvider> contactListProviderProvider;

    Provider<CallEnvelopeHandler> callEnvelopeHandlerProvider;

    Provider<PinMessageProcessorImpl> pinMessageProcessorImplProvider;

    Provider<ImagePasser> imagePasserProvider;

    Provider<InviteLinkUseCase> inviteLinkUseCaseProvider;

    Provider<HardwareKeyIdentifier> hardwareKeyIdentifierProvider10;

    Provider<TranscriberVoskImpl> transcriberVoskImplProvider;

    /**
     * Alias of the scoped config.
     */
    Provider<Config> configProvider;

    Provider<SilenceModeRepository> silenceModeRepositoryProvider;

    Provider<NetworkProfileUpdateFactoryImpl> networkProfileUpdateFactoryImplProvider;

    Provider<Set<EnvelopeTypeHandler>> envelopeTypeHandlerSetProvider;

    Provider<PinMessageProcessor> pinMessageProcessorProvider;

    Provider<UiManagerImpl> uiManagerImplProvider;

    Provider<DisconnectNotificationImpl> disconnectNotificationImplProvider;

    Provider<TeloKeyIdentifier> teloKeyIdentifierProvider;

    Provider<Transcriber> transcriberProvider;

    Provider<TimeImpl> timeImplProvider;

    Provider<CommandRunnerImpl> commandRunnerImplProvider;

    Provider<NetworkProfileUpdaterImpl> networkProfileUpdaterImplProvider;

    Provider<Set<EnvelopeTypeHandler>> envelopeTypeHandlerSetProvider2;

    Provider<PinnedMessageFetchCoordinator> pinnedMessageFetchCoordinatorProvider;

    Provider<LanguageManagerImpl> languageManagerImplProvider;

    Provider<IapClientImpl> iapClientImplProvider;

    Provider<HardwareKeyIdentifier> hardwareKeyIdentifierProvider11;

    Provider<VoskAliasProber> voskAliasProberProvider;

    /**
     * Alias of the scoped Time.
     */
    Provider<Time> timeProvider;

    Provider<CommandRunner> commandRunnerProvider;

    Provider<NetworkSupernodeSubscribeFactoryImpl> networkSupernodeSubscribeFactoryImplProvider;

    Provider<EnvelopeTypeRepository> envelopeTypeRepositoryProvider;

    Provider<ChatbotOnboardingRepository> chatbotOnboardingRepositoryProvider;

    Provider<DisplayNamesImpl> displayNamesImplProvider;

    Provider<IapClient> iapClientProvider;

    Provider<HardwareKeyIdentifier> hardwareKeyIdentifierProvider12;

    Provider<VoskLexicon> voskLexiconProvider;

    /**
     * Alias of the persistingStorage DelegateFactory, filled in wireSyncServices.
     */
    Provider<PersistingStorage> persistingStorageProvider;

    /**
     * Alias of the messageManager DelegateFactory, filled in initializePart10.
     */
    Provider<MessageManager> messageManagerProvider;

    Provider<GetAccountSilenceModeUseCase> getAccountSilenceModeUseCaseProvider;

    Provider<SupernodesImpl> supernodesImplProvider;

    Provider<UseTrialAiAnalyticsUseCase> useTrialAiAnalyticsUseCaseProvider;

    Provider<ContactListProviderImpl> contactListProviderImplProvider;

    Provider<IapSeldezoWorkClientImpl> iapSeldezoWorkClientImplProvider;
    /**
     * Alias of the scoped pttBus.
     */
    Provider<PttBus> pttBusProvider;

    Provider<AlertPlayerAudioTrackImpl> alertPlayerAudioTrackImplProvider;

    Provider<AlerterImpl> alerterImplProvider;

    Provider<DefaultContactTracker> defaultContactTrackerProvider;

    /**
     * Alias of the diagnostics DelegateFactory.
     */
    Provider<Diagnostics> bindDiagnosticsProvider;

    Provider<PowerManager> bindPowerManagerProvider;

    Provider<ContactSelector> bindsContactSelectorProvider;

    Provider<Permissions> bindPermissionsProvider;

    Provider<SignInManager> bindsSignInManagerProvider;

    Provider<ContactManager> bindContactManagerProvider;

    Provider<Alerter> bindAlerterProvider;

    Provider<DisplayNames> bindDisplayNamesProvider;

    Provider<PttErrorAnalytics> bindPttErrorAnalyticsProvider;

    Provider<QualityOfService> bindQualityOfServiceProvider;

    /**
     * Module-provided app context built from contextProvider; appContext and appContextProvider
     * alias it.
     */
    Provider<Context> provideAppContextProvider;

    Provider<Emergency> bindEmergencyProvider;

    Provider<ConfigEntryDecentralized<UiThemeState>> configEntryLightThemeProvider;

    Provider<ConfigEntryDecentralized<Integer>> configEntryFontBoostProvider;

    Provider<ConfigEntryDecentralized<Integer>> configEntryFixedOrientationProvider;

    Provider<PathsProvider> pathsProvider;

    Provider<FileFolder> bindFileFolderProvider;

    Provider<CodecFactory> bindCodecFactoryProvider;

    Provider<PersistingLogger> bindsPersistingLoggerProvider;

    /**
     * The shared absent-Optional provider. ConfigImpl, SeldezoClientHelper, ProfileUpdatePlugIn,
     * the starter and DebugUtils all receive this empty Optional.
     */
    Provider<Optional<ExternalConfigSetup>> composeOptionalOfExternalConfigSetupProvider;

    Provider<Config> bindConfigProvider;

    Provider<PinMessageProcessor> bindsPinMessageProcessorProvider;

    Provider<Time> bindTimeProvider;

    Provider<CommandRunner> bindCommandRunnerProvider;

    Provider<IdentifyHardwareKeyUseCaseImpl> identifyHardwareKeyUseCaseImplProvider;

    Provider<VoiceCommandsImpl> voiceCommandsImplProvider;

    /**
     * Bare CryptoImpl factory; cryptoProvider is the scoped one.
     */
    Provider<CryptoImpl> cryptoImplProvider;

    Provider<ApplySilenceMessagesModePlaybackRestrictionsUseCase> applySilenceMessagesModePlaybackRestrictionsUseCaseProvider;

    Provider<OnlineStatusManagerImpl> onlineStatusManagerImplProvider;

    Provider<Supernodes> supernodesProvider;

    Provider<ChatbotResponseReceivedUseCase> chatbotResponseReceivedUseCaseProvider;

    Provider<AccountSettingsProviderImpl> accountSettingsProviderImplProvider;

    Provider<IapSeldezoWorkClient> iapSeldezoWorkClientProvider;

    Provider<SvcWrapperImpl> svcWrapperImplProvider;

    Provider<VoiceCommands> bindsVoiceCommandsProvider;

    /**
     * Scoped crypto; crypto aliases it.
     */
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

    /**
     * The language-manager DelegateFactory, created in initializePart1 and filled only in
     * initAudioAndUiProviders.
     */
    Provider<LanguageManager> languageManagerProvider;

    Provider<ApplySilencedMessagesStatusForContactUseCase> applySilencedMessagesStatusForContactUseCaseProvider;

    /**
     * PttKeyProcessor DelegateFactory.
     */
    Provider<PttKeyProcessor> pttKeyProcessorProvider;

    Provider<NetworkDialogueCore> networkDialogueCoreProvider;

    Provider<RtsDelayDiagnosticsUseCase> rtsDelayDiagnosticsUseCaseProvider;

    Provider<DownloadedCallAlertProcessor> downloadedCallAlertProcessorProvider;

    Provider<SnowplowTracker> snowplowTrackerProvider;

    Provider<SettingsNotificationsFileLoader> bindsSettingsNotificationsFileLoaderProvider;

    Provider<PowerStateManagerImpl> powerStateManagerImplProvider;

    /**
     * Bare PttBusImpl factory; only initCore wraps it.
     */
    Provider<PttBusImpl> pttBusImplProvider;

    Provider<HandleNetworkUsersScheduleUpdateUseCase> handleNetworkUsersScheduleUpdateUseCaseProvider;

    Provider<RecentsTimerImpl> bindRecentsTimerProvider;

    Provider<NetworkDialogueCoreSecondary> networkDialogueCoreSecondaryProvider;

    Provider<MessageManagerImpl> messageManagerImplProvider;

    Provider<ChannelHistoryDownloadUseCaseImpl> channelHistoryDownloadUseCaseImplProvider;

    Provider<QosAnalytics> qosAnalyticsProvider;

    Provider<SettingsEnvironmentImpl> settingsEnvironmentImplProvider;

    Provider<PowerStateManager> bindPowerStateManagerProvider;
    Provider<ChannelHistoryDownloadAnalytics> channelHistoryDownloadAnalytics;
    Provider<DownloadedTextMessageProcessor> downloadedTextMessageProcessor;
    Provider<DownloadedCallAlertProcessor> downloadedCallAlertProcessor;
    Provider<ChannelHistoryDownloadUseCaseImpl> channelHistoryDownloadUseCaseImpl;
    Provider<HistoryStorageManagerImpl> historyStorageManager;
    Provider<AccountsImpl> accountsImpl;
    Provider<NormalizeSeldezoWorkUrlUseCase> normalizeWorkUrlUseCase;
    Provider<CustomizationsImpl> customizationsImpl;
    Provider<GenerateSubmissionDataUseCase> generateSubmissionDataUseCase;
    Provider<CreateReportMetadataUseCase> createReportMetadataUseCase;
    Provider<SubmitProblemReportUseCase> submitProblemReportUseCase;
    Provider<DiagnosticRepositoryImpl> diagnosticRepositoryImpl;
    Provider<DiagnosticRepository> diagnosticRepository;
    Provider<SubmitDiagnosticUseCase> submitDiagnosticUseCase;
    Provider<DiagnosticsImpl> diagnosticsImpl;
    Provider<PermissionsImpl> permissionsImpl;
    Provider<PersistingStorageImpl> persistingStorageImpl;
    Provider<NetworkGetTasksImpl> networkGetTasksImpl;
    Provider<ChannelTasksDownloadUseCaseImpl> channelTasksDownloadUseCaseImpl;
    Provider<ChannelTasksDownloadUseCase> channelTasksDownloadUseCase;
    Provider<RequestOfflineChannelMessageMetadataUseCaseImpl> requestOfflineChannelMessageMetadataUseCaseImpl;
    Provider<HandleTaskUpdateUseCaseImpl> handleTaskUpdateUseCaseImpl;
    Provider<HandleTaskUpdateUseCase> handleTaskUpdateUseCase;
    Provider<HandleTaskDeletionUseCaseImpl> handleTaskDeletionUseCaseImpl;
    Provider<HandleTaskDeletionUseCase> handleTaskDeletionUseCase;
    Provider<HistoryRetentionIntegration> historyRetentionIntegration;
    Provider<AiRepository> aiRepository;
    Provider<AiSetErrorUseCase> aiSetErrorUseCase;
    Provider<DisconnectAllChannelsExceptSelectedUseCase> disconnectAllChannelsExceptSelectedUseCase;
    Provider<HandleCurrentAccountScheduleUsersUpdateUseCase> handleCurrentAccountScheduleUsersUpdateUseCase;
    Provider<ProcessUsersScheduleUpdateCommandUseCase> processUsersScheduleUpdateCommandUseCase;
    Provider<SendSupernodeReplyUseCase> sendSupernodeReplyUseCase;
    Provider<ProcessServerDiagnosticsTriggerUseCase> processServerDiagnosticsTriggerUseCase;
    Provider<CheckReconnectDelayDiagnosticUseCase> checkReconnectDelayDiagnosticUseCase;
    Provider<CheckSignInDelayDiagnosticUseCase> checkSignInDelayDiagnosticUseCase;
    Provider<MsalTokenExchangeService> msalTokenExchangeService;
    Provider<MsalAuthManager> msalAuthManager;
    Provider<SsoAuthHandlerImpl> ssoAuthHandlerImpl;
    Provider<SignInWithMsalAccountUseCase> signInWithMsalAccountUseCase;
    Provider<StandbyFastReconnectEnabledUseCaseImpl> standbyFastReconnectEnabledUseCaseImpl;
    Provider<HistoryDisplayNameSupplierFactoryImpl> historyDisplayNameSupplierFactoryImpl;
    /**
     * Same InstanceFactory as contextProvider.
     */
    Provider<Context> context;
    /**
     * Same scoped config as bindConfigProvider and configProvider.
     */
    Provider<Config> config;
    Provider<Time> time;
    Provider<ContactListProvider> contactListProvider;
    Provider<PersistingStorage> persistingStorage;
    Provider<ContactSelector> contactSelector;
    /**
     * Alias of the contact-manager DelegateFactory.
     */
    Provider<ContactManager> contactManager;
    Provider<ContactDependencies> contactDependencies;
    Provider<NetworkCoreEnvironment> networkCoreEnvironment;
    Provider<ConfigEntryDecentralized<Integer>> integerConfigEntry;
    Provider<ConfigEntryDecentralized<Integer>> otherIntegerConfigEntry;
    /**
     * Bare HttpClientImpl factory; the same object as httpClientImplProvider.
     */
    Provider<HttpClientImpl> httpClientImpl;
    Provider<FirebaseConfigImpl> firebaseConfig;
    Provider<OnlineStatusManagerImpl> onlineStatusManager;
    /**
     * Alias of the uiManager DelegateFactory.
     */
    Provider<UiManager> uiManager;
    Provider<PowerManager> powerManager;
    /**
     * Bare factory assigned at the end of initAudioAndUiProviders. wireCoreServices wraps it into
     * accountSettingsProvider as its first action.
     */
    Provider<AccountSettingsProviderImpl> accountSettingsProviderImpl;
    Provider<CrosslinkPictureCacheManager> crosslinkPictureCacheManager;
    Provider<LanguageManager> languageManager;
    /**
     * The diagnostics DelegateFactory from initCore.
     */
    Provider<Diagnostics> diagnostics;
    Provider<DisplayNames> displayNames;
    Provider<MessageNotificationManager> messageNotificationManager;
    Provider<Customizations> customizations;
    Provider<TaskAnalytics> taskAnalytics;
    /**
     * The audio-manager DelegateFactory.
     */
    Provider<AudioManager> audioManager;
    Provider<Permissions> permissions;
    Provider<DownloadedAudioProcessor> downloadedAudioProcessor;
    Provider<Crypto> crypto;
    Provider<Logger> logger;
    Provider<Emergency> emergency;
    Provider<TaskRepository> taskRepository;
    /**
     * Bare GetActiveAccountUseCaseImpl factory. Four fields share it, and none of them caches.
     */
    Provider<GetActiveAccountUseCaseImpl> getActiveAccountUseCase;
    Provider<GetConnectedAccessoryDisplayNameUseCase> getConnectedAccessoryDisplayNameUseCase;
    Provider<HistoryDownloader> historyDownloader;
    Provider<CommandRunner> commandRunner;
    Provider<AccountSettingsProvider> accountSettingsProvider;
    Provider<Accounts> accounts;
    Provider<SetAccountSilencedMessagesModeFromRemoteUseCase> setAccountSilencedMessagesModeFromRemoteUseCase;
    Provider<HandleNetworkUsersScheduleUpdateUseCase> handleNetworkUsersScheduleUpdateUseCase;
    /**
     * The recents DelegateFactory; RecentsImpl's scoped provider is set into it in
     * wireCoreServices.
     */
    Provider<Recents> recents2;
        Provider<IcmpProbeUseCase> icmpProbeUseCaseProvider;
        Provider<UpsellTagManager> upsellTagManagerProvider;
        Provider<TcpProbeDiagnosticsUseCase> tcpProbeDiagnosticsUseCaseProvider;
        /**
         * Alias of the scoped foreground-activity tracker.
         */
        Provider<ForegroundActivityTracker> foregroundActivityTrackerProvider;
        /**
         * Scoped AddressBookStorageImpl, assigned inline while the address book is built.
         */
        Provider<AddressBookStorageImpl> addressBookStorageImplProvider;
        /**
         * Alias of the accounts DelegateFactory.
         */
        Provider<Accounts> accountsProvider;

    /**
     * DoubleCheck over the bare plugInRegistry factory, assigned in wireSettingsAndPlugIns.
     */
    Provider<PlugInHelper> plugInHelper;

    /**
     * Scoped UiRunnerImpl; runnerProvider aliases it.
     */
    Provider<Runner> runner;

    Provider<TwoFactorPlugIn> twoFactorPlugIn;

    /**
     * Absent Optional of a plug-in provider. The other three optional plug-in fields and
     * optionalPlugIn get the same shared provider.
     */
    Provider<Optional<javax.inject.Provider<PlugIn>>> optionalPlugIn1;

    /**
     * BlueParrott DelegateFactory.
     */
    Provider<BlueParrottSdkConnection> blueParrottSdkConnection;

    Provider<Optional<javax.inject.Provider<PlugIn>>> optionalPlugIn2;

    Provider<Optional<javax.inject.Provider<PlugIn>>> optionalPlugIn3;

    Provider<Optional<javax.inject.Provider<PlugIn>>> optionalPlugIn4;

    Provider<SharedDevicesPlugIn> sharedDevicesPlugIn;

    Provider<NewConversationTrackerFactoryImpl> newConversationTrackerFactory;

    /**
     * PttButtons DelegateFactory.
     */
    Provider<PttButtons> pttButtons;

    /**
     * Bare PlugInRegistryImpl factory; the scoped registry is pluginRegistry.
     */
    Provider<PlugInRegistryImpl> plugInRegistry;

    Provider<BluetoothRepository> bluetoothRepository;

    Provider<PlugInNotificationManager> plugInNotificationManager;

    Provider<OnBluetoothDeviceDiscoveredUseCaseImpl> onBluetoothDeviceDiscoveredUseCase;

    Provider<DispatchNotificationManagerImpl> dispatchNotificationManager;

    Provider<CompleteBluetoothConnectionUseCaseImpl> completeBluetoothConnectionUseCase;

    Provider<OnBluetoothDiscoveryFinishedUseCaseImpl> onBluetoothDiscoveryFinishedUseCase;

    /**
     * Scoped tracker built in initCore.
     */
    Provider<ForegroundActivityTracker> foregroundActivityTracker;

    Provider<BluetoothPairingAnalyticEventsImpl> bluetoothPairingAnalyticEvents;

    /**
     * Dispatch DelegateFactory, created and filled in initializeDispatchProviders.
     */
    Provider<Dispatch> dispatch;

    Provider<BluetoothLeDeviceHelper> bluetoothLeDeviceHelper;

    Provider<OnBluetoothPairingFailedUseCaseImpl> onBluetoothPairingFailedUseCase;

    /**
     * Sign-in DelegateFactory.
     */
    Provider<SignInManager> signInManager;

    Provider<BluetoothDiscoveryReceiver> bluetoothDiscoveryReceiver;

    Provider<ZebraFaultyBluetoothConnectionUseCaseImpl> zebraFaultyBluetoothConnectionUseCase;

    Provider<MessageEnvironment> messageEnvironment;

    Provider<BluetoothConnectionStateReceiver> bluetoothConnectionStateReceiver;

    /**
     * Third name for the alerter DelegateFactory.
     */
    Provider<Alerter> alerter2;

    Provider<CanCurrentUserSpeakInChannelUseCaseImpl> canCurrentUserSpeakInChannelUseCase;

    /**
     * Alias of the shifts DelegateFactory.
     */
    Provider<Shifts> shifts;

    Provider<ImageButtonVisibilityUseCaseImpl> imageButtonVisibilityUseCase;

    Provider<WidgetsManager> widgetsManager;

    Provider<DispatchSetupUseCase> dispatchSetupUseCase;

    /**
     * Bare ISafe identifier factory; hardwareKeyIdentifier is its scoped wrapper.
     */
    Provider<ISafeKeyIdentifier> safeKeyIdentifier;

    /**
     * Scoped ISafe identifier, the first argument passed to IdentifyHardwareKeyUseCaseImpl.
     */
    Provider<HardwareKeyIdentifier> hardwareKeyIdentifier;

    Provider<HardwareKeyIdentifier> catKeyIdentifier;

    Provider<HardwareKeyIdentifier> inricoKeyIdentifier;

    /**
     * Alias of provideAppContextProvider.
     */
    Provider<Context> appContext;

    Provider<HardwareKeyIdentifier> ruggearKeyIdentifier;

    Provider<CanManuallyDisconnectFromChannelUseCase> canManuallyDisconnectFromChannelUseCase;

    Provider<CanManuallyConnectToChannelUseCase> canManuallyConnectToChannelUseCase;

    Provider<ChannelConnectionTogglerImpl> channelConnectionToggler;

    Provider<HandleKnobContactActionUseCaseImpl> handleKnobContactActionUseCase;

    Provider<NetworkGetSignOnCredentials> networkGetSignOnCredentials;

    Provider<FileFolderStorage> fileFolderStorage;

    /**
     * Bare Siyata factory; siyataSD7HardwareKeyIdentifier is the scoped wrapper that is passed on.
     */
    Provider<SiyataSD7KeyIdentifier> siyataSD7KeyIdentifier;

    Provider<HardwareKeyIdentifier> siyataSD7HardwareKeyIdentifier;

    Provider<HardwareKeyIdentifier> seuicKeyIdentifier;

    /**
     * Bare Sonimtech factory; sonimtechHardwareKeyIdentifier is the scoped wrapper that is passed
     * on.
     */
    Provider<SonimtechKeyIdentifier> sonimtechKeyIdentifier;

    /**
     * Scoped OnlineStateManagerImpl.
     */
    Provider<OnlineStateManagerImpl> onlineStateManager;

    Provider<HardwareKeyIdentifier> sonimtechHardwareKeyIdentifier;

    Provider<HardwareKeyIdentifier> unidenKeyIdentifier;

    Provider<HardwareKeyIdentifier> spectralinkKeyIdentifier;

    Provider<HardwareKeyIdentifier> zebraKeyIdentifier;

    /**
     * Bare Telo factory; teloHardwareKeyIdentifier is the scoped wrapper that is passed on.
     */
    Provider<TeloKeyIdentifier> teloKeyIdentifier;

    Provider<HardwareKeyIdentifier> teloHardwareKeyIdentifier;

    Provider<HardwareKeyIdentifier> gen2WaveKeyIdentifier;

    /**
     * Message-manager DelegateFactory.
     */
    Provider<MessageManager> messageManager;

    /**
     * Bare identify-key use-case factory; the starter receives it through a raw cast.
     */
    Provider<IdentifyHardwareKeyUseCaseImpl> identifyHardwareKeyUseCase;

    /**
     * Bare SvcWrapperImpl factory.
     */
    Provider<SvcWrapperImpl> svcWrapper;

    Provider<BluetoothLeList> bluetoothLeList;

    Provider<ViewModelEnvironmentImpl> viewModelEnvironment;

    /**
     * SingleCheck over ContactInfoUseCaseImpl.
     */
    Provider<ContactInfoUseCase> contactInfoUseCase;

    Provider<SettingsNotificationsFileLoaderImpl> settingsNotificationsFileLoader;
    /**
     * Starter DelegateFactory from initCore, filled at the end of the starter block in
     * initPrimaryProviders.
     */
    Provider<SeldezoStarter> seldezoStarter;
    /**
     * Absent-Optional provider.
     */
    Provider<Optional<ExternalConfigSetup>> externalConfigSetup;
    Provider<NewConversationsPlugIn> newConversationsPlugIn;
    Provider<CoworkerJoinNotificationImpl> coworkerJoinNotificationImpl;
    Provider<CoworkerJoinNotification> coworkerJoinNotification;
    Provider<ProfileUpdatePlugIn> profileUpdatePlugIn;
    Provider<SeldezoStarterImpl> seldezoStarterImpl;
    Provider<AnalyticsStarterSdk> analyticsStarterSdk;
    Provider<MessagePlayGainUseCase> messagePlayGainUseCase;
    Provider<HistoryPlayerImpl> historyPlayer;
    Provider<TrialEngagementPushNotificationAnalyticImpl> trialEngagementPushNotificationAnalyticImpl;
    Provider<TrialEngagementPushNotificationAnalytics> trialEngagementPushNotificationAnalytics;
    Provider<PushNotificationProcessorImpl> pushNotificationProcessorImpl;
    Provider<PushNotificationProcessor> pushNotificationProcessor;
    Provider<NotificationStatusEnvironmentImpl> notificationStatusEnvironmentImpl;
    Provider<NotificationStatusEnvironment> notificationStatusEnvironment;
    Provider<ContactMapper> contactMapper;
    /**
     * Scoped Seldezo entry point.
     */
    Provider<Seldezo> seldezo;
    Provider<AccessibilityManagerImpl> accessibilityManagerImpl;
    Provider<AccessibilityManager> accessibilityManager;
    Provider<AirbridgeWrapper> airbridgeWrapper;
    /**
     * USB-reader DelegateFactory. It is created in initPrimaryProviders and filled at the start of
     * initDeviceAndSpeechProviders.
     */
    Provider<ReadUsbData> readUsbData;
    Provider<UsbReceiver> usbReceiver;
    Provider<HeadsetDisconnectHandlerImpl> headsetDisconnectHandlerImpl;
    Provider<HeadsetDisconnectHandler> headsetDisconnectHandler;
    Provider<ContactInvitationNotificationManager> contactInvitationNotificationManager;
    Provider<ContactListNotificationManager> contactListNotificationManager;
    Provider<ReadUsbDataImpl> readUsbDataImpl;
    /**
     * Same absent provider as optionalPlugIn1.
     */
    Provider<Optional<javax.inject.Provider<PlugIn>>> optionalPlugIn;
    Provider<SeldezoClientHelper> seldezoClientHelper;
    Provider<BluetoothLeClient> bluetoothLeClient;
    Provider<AppInitDelayedActionImpl> appInitDelayedAction;
    /**
     * Alias of the scoped plug-in registry.
     */
    Provider<PluginRegistry> pluginRegistry;
    Provider<BluetoothSppClient> bluetoothSppClient;
    Provider<UsbCdcDeviceListManager> usbCdcDeviceListManager;
    Provider<HardwareFailureDiagnosticsUseCase> hardwareFailureDiagnostics;
    Provider<AppClosedAnalytics> appClosedAnalytics;
    Provider<UsbDataSource> usbDataSource;
    Provider<DispatchApiConnection> dispatchApiConnection;
    Provider<MessageImageLoader> messageImageLoader;
    Provider<QualityOfService> qualityOfService;
    Provider<SendLocationHelperImpl> sendLocationHelper;
    Provider<ConfigEntryDecentralized<UiThemeState>> uiThemeConfig;
    Provider<ConfigEntryDecentralized<Integer>> fontBoostConfigEntry;
    Provider<ConfigEntryDecentralized<Integer>> fixedOrientationConfigEntry;
    Provider<FileFolder> fileFolder;
    /**
     * Scoped codec factory.
     */
    Provider<CodecFactory> codecFactory;
    Provider<TtsImpl> ttsImpl;
    Provider<Adhocs> adhocs;
    Provider<PrimaryNotificationHelper> primaryNotificationHelper;
        /**
         * Bare runner factory over the starter DelegateFactory.
         */
        Provider<UiRunnerImpl> uiRunnerImpl;
        Provider<PowerManagerImpl> powerManagerImpl;
        Provider<BluetoothAccessoryStatusProviderImpl> bluetoothAccessoryStatusProviderImpl;
        /**
         * Scoped accessory-status provider, assigned in the last init step.
         */
        Provider<BluetoothAccessoryStatusProvider> bluetoothAccessoryStatusProvider;
        Provider<AudioOutputDevicePersister> audioOutputDevicePersister;
        Provider<PhoneCallStateMonitorImpl> phoneCallStateMonitorImpl;
        Provider<AudioOutputUseCase> audioOutputUseCase;
        Provider<PhoneCallStateMonitor> phoneCallStateMonitor;
        Provider<AccessoryAnalytics> accessoryAnalytics;
        Provider<AccessoryAlertNotificationManager> accessoryAlertNotificationManager;
        Provider<AudioOutputAccessoryAlertNotifier> audioOutputAccessoryAlertNotifier;
        /**
         * Provider of UsbManager from the SingletonDependencies factory. It is not wrapped in
         * DoubleCheck here; UsbDataSourceImpl receives it.
         */
        Provider<UsbManager> usbManager;
        Provider<AccessoryStateChangeAnalytics> accessoryStateChangeAnalytics;
        /**
         * Scoped SocialImpl, the last field the constructor assigns.
         */
        Provider<SocialImpl> socialImpl;
        Provider<ForegroundActivityTrackerImpl> foregroundActivityTrackerImpl;
        Provider<UsbDataSourceImpl> usbDataSourceImpl;
        Provider<PttButtonAddRemoveAnalyticsImpl> pttButtonAddRemoveAnalyticsImpl;
        Provider<AccessoryNotificationUiEnabledUseCase> accessoryNotificationUiEnabledUseCase;
        Provider<PttButtonAddRemoveAnalytics> pttButtonAddRemoveAnalytics;
        /**
         * Alerter DelegateFactory.
         */
        Provider<Alerter> alerter;
        Provider<MessageToastImpl> messageToastImpl;
        Provider<VibratorImpl> vibratorImpl;
        Provider<QualityOfServiceImpl> qualityOfServiceImpl;
        /**
         * Scoped FirebaseConfigImpl.
         */
        Provider<FirebaseConfigImpl> firebaseConfigImpl;
        Provider<ContactIdUseCaseImpl> contactIdUseCaseImpl;
        Provider<ContactIdUseCase> contactIdUseCase;
        Provider<FavoritesImpl> favoritesImpl;
        Provider<Favorites> favorites;
        Provider<UserCategorizationManagerImpl> userCategorizationManagerImpl;
        Provider<UserCategorizationManager> userCategorizationManager;
        Provider<AvailabilityScheduleRemoteDataSource> availabilityScheduleRemoteDataSource;
        Provider<PersistingLogger> persistingLogger;
        Provider<AvailabilityScheduleMapper> availabilityScheduleMapper;
        Provider<LoggerImpl> loggerImpl;
        Provider<AvailabilityScheduleRepositoryImpl> availabilityScheduleRepositoryImpl;
        Provider<AvailabilityScheduleRepository> availabilityScheduleRepository;
        Provider<GetDefaultAccountAvailabilityScheduleUseCase> getDefaultAccountAvailabilityScheduleUseCase;
        Provider<SilenceModeRepositoryImpl> silenceModeRepositoryImpl;
        Provider<SilenceModeRepository> silenceModeRepository;
        Provider<CommandRunnerImpl> commandRunnerImpl;
        /**
         * Alias of the bare active-account factory.
         */
        Provider<GetActiveAccountUseCaseImpl> getActiveAccountUseCaseProvider;
        Provider<ProcessCurrentAccountSilencedMessagesStateFromLoginUseCase> processCurrentAccountSilencedMessagesStateFromLoginUseCase;
        /**
         * Bare PttBusImpl factory.
         */
        Provider<PttBusImpl> pttBusImpl;

        Provider<Optional<ExternalConfigSetup>> provideExternalConfigSetupProvider;

        Provider<ConfigImpl> configImpl;

        Provider<GetActiveAccountUseCaseImpl> getActiveAccountUseCaseImpl;

        Provider<ApplySilencedMessagesStatusForContactUseCase> applySilencedMessagesStatusForContactUseCase;

        Provider<ProtocolParserImpl> protocolParserImpl;

        /**
         * Scoped TcpSocketDiaper.
         */
        Provider<TcpSocketDiaper> tcpSocketDiaper;

        /**
         * Bare SocketTcpImpl factory; socketTcp aliases it, and ConnectionTcp_Factory receives it.
         */
        Provider<SocketTcpImpl> socketTcpImpl;

        Provider<ContactAnalyticsIdUseCaseImpl> contactAnalyticsIdUseCaseImpl;

        Provider<LoginServerConnectorImpl> loginServerConnectorImpl;

        Provider<PlugInRegistryImpl> plugInRegistryImpl;

        Provider<AppClosedAnalyticsImpl> appClosedAnalyticsImpl;

        Provider<AppClosedAnalytics> appClosedAnalyticsProvider;

        Provider<LocationManager> provideLocationManagerProvider;

        /**
         * Bare EmergencyImpl factory; only emergencyProvider wraps it.
         */
        Provider<EmergencyImpl> EmergencyImplProvider;

        Provider<SignInWorkFlowFactoryImpl> signInWorkFlowFactoryImpl;

        Provider<ShouldShowLinkInviteOnboardingFlowUseCase> shouldShowLinkInviteOnboardingFlow;

        Provider<ShouldShowConsoleDesktopAsoOnboardingFlowUseCase> shouldShowConsoleDesktopAsoOnboardingFlow;

        Provider<ShouldRequestBatteryOptimizationsExceptionUseCase> shouldRequestBatteryOptimizationsException;

        Provider<ShouldShowPermissionsPrimingUseCase> shouldShowPermissionsPriming;

        Provider<IntroFlowRepository> introFlowRepository;

        Provider<GetActiveAccountIntroFlowUseCaseImpl> getActiveAccountIntroFlow;

        Provider<ShouldShowChatbotOnboardingUseCase> shouldShowChatbotOnboarding;

        Provider<DisableAutobusyUseCaseImpl> disableAutobusy;

        Provider<Adhocs> provideAdhocsProvider;

        /**
         * Bare NetworkProfileUpdaterImpl factory.
         */
        Provider<NetworkProfileUpdaterImpl> NetworkProfileUpdaterProvider;

        Provider<GetAccountSilenceModeUseCase> getAccountSilenceModeUseCase;

        /**
         * Bare OnlineStatusManagerImpl factory, so each get() builds a new one. Unlike online
         * state, online status is not scoped in this graph.
         */
        Provider<OnlineStatusManagerImpl> onlineStatusManagerProvider;

    /**
     * Scoped ImageLoader.
     */
    Provider<ImageLoader> imageLoaderProvider;

    Provider<ProfileImageHelperImpl> profileImageHelperImplProvider;

    /**
     * Alias of the scoped runner.
     */
    Provider<Runner> runnerProvider;

    Provider<BlueParrottSdkConnection> blueParrottSdkConnectionProvider;

    Provider<OverlayManager> overlayManagerProvider;

    Provider<ContactInfoUseCase> contactInfoUseCaseProvider;

    Provider<RecentsTimerImpl> recentsTimerImplProvider;
    /**
     * Scoped secondary dialogue core, separate from the primary one.
     */
    Provider<NetworkDialogueCore> secondaryDialogueCore;
    SocketUdpImpl_Factory socketUdpFactory;
    /**
     * Provider of SocketUdpImpl.Factory built over socketUdpFactory; ServerImpl receives it.
     */
    Provider<SocketUdpImpl.Factory> socketUdpFactoryProvider;
    Provider<SocketTcpImpl> socketTcp;
    Provider<ServerImpl> serverImpl;
    /**
     * Scoped Server; DebugUtils and NetworkCoreEnvironmentImpl take it.
     */
    Provider<Server> server;
    Provider<GetContactsUseCaseImpl> getContactsUseCase;
    Provider<GenericMessageParser> genericMessageParser;
    Provider<LoginServerConnector> loginServerConnector;
    Provider<MarkDispatchCallAsReadUseCase> markDispatchCallAsReadUseCase;
    Provider<DispatchHistoryImpl> dispatchHistory;
    Provider<PlugInNotificationManagerImpl> plugInNotificationManagerImpl;
    Provider<DispatchNotificationManagerImpl> dispatchNotificationManagerImpl;
    Provider<DispatchChannelChangedUseCase> dispatchChannelChangedUseCase;
    DispatchAnalyticsImpl_Factory dispatchAnalyticsFactory;
    Provider<DispatchApiConnectionImpl> dispatchApiConnectionImpl;
    Provider<MessageImageLoaderImpl> messageImageLoaderImpl;
    Provider<TranscriptionParser> transcriptionParser;
    Provider<DownloadedImageProcessor> downloadedImageProcessor;
    Provider<HistoryDownloaderImpl> historyDownloaderImpl;
    Provider<NetworkUpdateTaskStatusImpl> networkUpdateTaskStatusImpl;
    Provider<UpdateTaskStatusUseCaseImpl> updateTaskStatusUseCaseImpl;
    Provider<UpdateTaskStatusUseCase> updateTaskStatusUseCase;
    Provider<MessageNotificationHelper> messageNotificationHelper;
    Provider<MessageNotificationManagerImpl> messageNotificationManagerImpl;
    Provider<DispatchImpl> dispatchImpl;
    Provider<PushNotifications> pushNotifications;
    Provider<PinMessageHelperImpl> pinMessageHelperImpl;
    Provider<NetworkCoreEnvironmentImpl> networkCoreEnvironmentImpl;
    Provider<CallEnvelopeHandler> callEnvelopeHandler;
    /**
     * Set of envelope type handlers contributed by the call envelope handler.
     */
    Provider<Set<EnvelopeTypeHandler>> callEnvelopeHandlerSet;
    /**
     * Merged handler set built by setOfEnvelopeTypeHandler.
     */
    Provider<Set<EnvelopeTypeHandler>> envelopeTypeHandlerSet;
    Provider<EnvelopeTypeRepository> envelopeTypeRepository;
    Provider<SupernodesImpl> supernodesImpl;
    Provider<CryptoImpl> cryptoImpl;
    Provider<Supernodes> supernodes;
    Provider<ProfileCacheDisk> profileCacheDisk;
    Provider<PersistingProfileCache> persistingProfileCache;
    Provider<NetworkDialogueCorePrimary> networkDialogueCorePrimary;
    /**
     * Scoped primary dialogue core.
     */
    Provider<NetworkDialogueCore> primaryDialogueCore;
    Provider<NetworkDialogueCoreSecondary> networkDialogueCoreSecondary;

    Provider<BluetoothLeClient> bluetoothLeClientProvider;

    Provider<PttButtonAddRemoveAnalytics> pttButtonAddRemoveAnalyticsProvider;

    /**
     * Alias of provideAppContextProvider.
     */
    Provider<Context> appContextProvider;

    Provider<ConfigEntryDecentralized<UiThemeState>> uiThemeStateConfigEntryProvider;

    /**
     * Runs twenty init steps in a fixed order. Each step's factories capture the current value of
     * every field they read, so a field must be assigned in an earlier step, or earlier in the
     * same step. DelegateFactory placeholders let a field be handed out before its real provider
     * exists. No step calls get(), so building the component creates only providers and wrappers;
     * objects are constructed on first get().
     */
    public SdkComponentImpl(SdkModule sdkModuleParam, Context contextParam) {
      // Runs first. It creates the context, module app context, config entries, paths, file
      // folder, persisting logger, logger, config, time, crypto and the active-account factory,
      // plus placeholders for persistingStorage, accounts and languageManager. Nearly every later
      // step reads the logger and config.
      initializePart1(sdkModuleParam, contextParam);
      // Creates the bus, runner, power manager, phone-call monitor, USB and foreground-activity
      // providers, and placeholders for starter, diagnostics, audio manager, BLE client, PTT
      // buttons and display names.
      initCore(sdkModuleParam, contextParam);
      // Scopes QoS and builds Firebase config, favorites, the HTTP client, the schedule and
      // silence-mode repositories and the command runner. It also opens the customizations,
      // network-environment and message-manager placeholders.
      initSilenceMode(sdkModuleParam, contextParam);
      // Builds the protocol parser, sockets, contact dependencies, login connector and plug-in
      // registry, and opens most remaining placeholders: UI manager, permissions, recents,
      // sign-in, contact manager, message environment, alerter and shifts.
      initializeLoginProviders(sdkModuleParam, contextParam);
      // Builds location, emergency, intro-flow use cases, online state and status, ad hocs, the
      // profile updater and the primary notification helper.
      initializeEmergencyAndStatusProviders(sdkModuleParam, contextParam);
      // Builds contact info, overlays, shifts and the sign-in manager, and fills the shifts and
      // sign-in placeholders.
      initializeOverlaysAndSignIn(sdkModuleParam, contextParam);
      // Fills the PTT key processor, BlueParrott, SPP, PTT buttons and BLE client placeholders. It
      // must come before initAudioAndUiProviders, whose AudioManagerImpl takes the disconnection
      // alert manager and other providers assigned here.
      initInputAndButtonProviders(sdkModuleParam, contextParam);
      // Fills the message-environment and contact-manager placeholders and builds task, codec and
      // call-envelope providers. initializeNetworkProviders reads callEnvelopeHandler, so it must
      // run later.
      initializeMessagingAndCalls(sdkModuleParam, contextParam);
      // Builds the envelope repository, supernodes, dialogue cores, the UDP and TCP connection
      // factories, the server, parsers and the plug-in notification manager.
      initializeNetworkProviders(sdkModuleParam, contextParam);
      // Builds TTS, VOX, open-mic, pin and chatbot providers, then fills the messageManager,
      // alerter and contactSelector placeholders.
      initializePart10(sdkModuleParam, contextParam);
      // Builds dispatch, the history downloader, the message notification manager and the network
      // core environment, and fills the dispatch, messageNotificationManager and
      // networkCoreEnvironment placeholders.
      initializeDispatchProviders(sdkModuleParam, contextParam);
      // Fills audio manager, UI manager, language manager, display names and the contact-list
      // provider, and leaves accountSettingsProviderImpl for the next step to scope.
      initAudioAndUiProviders(sdkModuleParam, contextParam);
      // Builds history download, recents, accounts, customizations, diagnostics and permissions,
      // and fills five placeholders.
      wireCoreServices(sdkModuleParam, contextParam);
      // Fills persistingStorage first, from the impl built at the end of the previous step, then
      // builds task, schedule, diagnostic and MSAL use cases.
      wireSyncServices(sdkModuleParam, contextParam);
      // Builds SeldezoClient and its helper. It reads fields from nearly every earlier step, so it
      // cannot move earlier.
      initializeClientProviders(sdkModuleParam, contextParam);
      // Builds Bluetooth discovery, widgets, dispatch setup and the first half of the hardware key
      // identifiers.
      wireBluetoothAndKeyProviders(sdkModuleParam, contextParam);
      // Builds the remaining key identifiers, the identify-key use case, settings, plug-ins and
      // the conversation tracker.
      wireSettingsAndPlugIns(sdkModuleParam, contextParam);
      // Builds the starter, Seldezo, and the push and notification environments, and fills
      // seldezoStarter.
      initPrimaryProviders(sdkModuleParam, contextParam);
      // Fills readUsbData first, then builds MDM, debug, speech and PTT-behavior providers and the
      // sign-in notifications.
      initDeviceAndSpeechProviders(sdkModuleParam, contextParam);
      // Runs last. Builds the accessory and audio-output providers and SocialImpl, which the child
      // component's lifecycle use case reads.
      initAudioAndAccessories(sdkModuleParam, contextParam);
    }

    private void initializePart1(final SdkModule sdkModuleParam, final Context contextParam) {
      // InstanceFactory.create rejects a null instance; create(Context) has already checked it.
      // The context field aliases this provider.
      this.contextProvider = InstanceFactory.create(contextParam);
      this.context = contextProvider;
      // SdkModule decides what the app context is. This provider and its two aliases go to most
      // Android-facing factories, while a few take contextProvider directly.
      this.provideAppContextProvider = SdkModule_ProvideAppContextFactory.create(sdkModuleParam, contextProvider);
      this.appContext = provideAppContextProvider;
      this.appContextProvider = provideAppContextProvider;
      // Each config entry is scoped with DoubleCheck, and the raw cast drops the factory's
      // concrete type. ConfigImpl and SeldezoStarterImpl receive these same three scoped
      // providers.
      this.configEntryLightThemeProvider = DoubleCheck.provider((Provider) ConfigEntryLightTheme_Factory.create());
      this.uiThemeConfig = configEntryLightThemeProvider;
      this.configEntryFontBoostProvider = DoubleCheck.provider((Provider) ConfigEntryFontBoost_Factory.create());
      this.fontBoostConfigEntry = configEntryFontBoostProvider;
      this.configEntryFixedOrientationProvider = DoubleCheck.provider((Provider) ConfigEntryFixedOrientation_Factory.create());
      this.fixedOrientationConfigEntry = configEntryFixedOrientationProvider;
      // Paths, file folder, persisting logger and logger form a chain: each factory is built over
      // the scoped provider created just before it. These lines must stay in this order, or a
      // factory would capture a null field.
      this.pathsProviderImplProvider = PathsProviderImpl_Factory.create(provideAppContextProvider);
      this.pathsProvider = DoubleCheck.provider((Provider) pathsProviderImplProvider);
      this.pathsProviderProvider = pathsProvider;
      this.fileFolderStorageProvider = FileFolderStorage_Factory.create(pathsProvider);
      this.bindFileFolderProvider = DoubleCheck.provider((Provider) fileFolderStorageProvider);
      // The persisting logger gets the IO-dispatcher provider, and the logger wraps the scoped
      // persisting logger.
      this.persistingLoggerImplProvider = PersistingLoggerImpl_Factory.create(bindFileFolderProvider, CoroutineModule_Companion_ProvideIoDispatcherFactory.create());
      this.bindsPersistingLoggerProvider = DoubleCheck.provider((Provider) persistingLoggerImplProvider);
      this.loggerImplProvider = LoggerImpl_Factory.create(bindsPersistingLoggerProvider);
      this.loggerProvider = DoubleCheck.provider((Provider) loggerImplProvider);
      this.logger = loggerProvider;
      // No external config setup is bound in this graph, so the empty Optional is used.
      // externalConfigSetup and externalConfigSetupProvider are this same shared provider.
      this.composeOptionalOfExternalConfigSetupProvider = DaggerSdkComponent.absentJdkOptionalProvider();
      this.externalConfigSetup = composeOptionalOfExternalConfigSetupProvider;
      this.externalConfigSetupProvider = composeOptionalOfExternalConfigSetupProvider;
      // ConfigImpl gets the three scoped entries, the absent Optional and the scoped logger.
      // bindConfigProvider is the scoped result, and config and configProvider alias it.
      this.configImplProvider = ConfigImpl_Factory.create(configEntryLightThemeProvider, configEntryFontBoostProvider, configEntryFixedOrientationProvider, (Provider) composeOptionalOfExternalConfigSetupProvider, loggerProvider);
      this.bindConfigProvider = DoubleCheck.provider((Provider) configImplProvider);
      this.config = bindConfigProvider;
      this.configProvider = bindConfigProvider;
      this.timeImplProvider = TimeImpl_Factory.create(provideAppContextProvider);
      this.bindTimeProvider = DoubleCheck.provider((Provider) timeImplProvider);
      this.time = bindTimeProvider;
      this.timeProvider = bindTimeProvider;
      // Placeholder: any get() before wireSyncServices sets its delegate throws.
      // ContactListProviderImpl, RecentsImpl, AccountsImpl and others receive this same object and
      // see the real storage once it is filled.
      this.persistingStorageProvider = new DelegateFactory<>();
      this.persistingStorage = persistingStorageProvider;
      // Crypto depends only on the logger, so it can be scoped here without a placeholder.
      this.cryptoImplProvider = CryptoImpl_Factory.create(loggerProvider);
      this.cryptoProvider = DoubleCheck.provider((Provider) cryptoImplProvider);
      this.crypto = cryptoProvider;
      // Accounts placeholder, filled in wireCoreServices. The active-account use case below is
      // built over it right away.
      this.bindAccountsProvider = new DelegateFactory<>();
      this.accounts = bindAccountsProvider;
      this.accountsProvider = bindAccountsProvider;
      // Not scoped. This one factory object becomes getActiveAccountUseCase,
      // getActiveAccountUseCaseImpl and getActiveAccountUseCaseProvider, and each get() through
      // any of them builds a new use case over the shared Accounts.
      this.getActiveAccountUseCaseImplProvider = GetActiveAccountUseCaseImpl_Factory.create(bindAccountsProvider);
      this.getActiveAccountUseCase = getActiveAccountUseCaseImplProvider;
      this.getActiveAccountUseCaseImpl = getActiveAccountUseCaseImplProvider;
      this.getActiveAccountUseCaseProvider = getActiveAccountUseCaseImplProvider;
      // Language-manager placeholder. It is filled in initAudioAndUiProviders, eleven steps later,
      // after the UI manager it depends on.
      this.languageManagerProvider = new DelegateFactory<>();
      this.languageManager = languageManagerProvider;
      // Bare bus factory on the main coroutine dispatcher. initCore wraps it in DoubleCheck as its
      // first action.
      this.pttBusImplProvider = PttBusImpl_Factory.create(loggerProvider, SingletonDependencies_Companion_ProvideCoroutineMainFactory.create());
      this.pttBusImpl = pttBusImplProvider;
    }

    private void initializePart10(final SdkModule sdkModuleParam, final Context contextParam) {
      // Bare TTS factory. MessageManagerImpl and HistoryPlayerImpl each receive it through raw
      // casts.
      this.ttsImplProvider = TtsImpl_Factory.create(provideAppContextProvider, SingletonDependencies_Companion_ProvideCoroutineMainFactory.create());
      this.ttsImpl = ttsImplProvider;
      // audioManagerProvider is passed in two argument positions, so both parameters resolve to
      // the same scoped AudioManagerImpl.
      this.voxImplProvider = VoxImpl_Factory.create(loggerProvider, bindTimeProvider, messageManagerProvider, audioManagerProvider, bindAlerterProvider, bindConfigProvider, bindPermissionsProvider, audioManagerProvider, bindPowerManagerProvider);
      this.voxImpl = voxImplProvider;
      // Bare analytics helper. The spoof use case and the chatbot-response use case both take it
      // as a provider, so neither caches through it.
      this.chatbotOnboardingAnalyticsProvider = ChatbotOnboardingAnalytics_Factory.create(SingletonDependencies_Companion_ProvideAnalyticsFactory.create(), audioManagerProvider);
      this.trySpoofOutgoingMessageUseCaseProvider = TrySpoofOutgoingMessageUseCase_Factory.create((Provider) getActiveAccountUseCaseImplProvider, messageEnvironmentProvider, bindsContactSelectorProvider, chatbotOnboardingAnalyticsProvider);
      // PinMessageProcessorImpl is scoped on the next line. pinMessageProcessorProvider aliases
      // it, and PinnedMessageFetchCoordinator and SeldezoClient both take it.
      this.pinMessageProcessorImplProvider = PinMessageProcessorImpl_Factory.create(SingletonDependencies_Companion_ProvideScopeFactory.create(), bindContactManagerProvider, networkCoreEnvironmentProvider, messageEnvironmentProvider);
      this.bindsPinMessageProcessorProvider = DoubleCheck.provider((Provider) pinMessageProcessorImplProvider);
      this.pinMessageProcessorProvider = bindsPinMessageProcessorProvider;
      this.pinnedMessageFetchCoordinatorProvider = DoubleCheck.provider(PinnedMessageFetchCoordinator_Factory.create(SingletonDependencies_Companion_ProvideScopeFactory.create(), bindsPinMessageProcessorProvider, messageEnvironmentProvider, bindsSignInManagerProvider, loggerProvider));
      this.chatbotOnboardingRepositoryProvider = DoubleCheck.provider(ChatbotOnboardingRepository_Factory.create());
      this.useTrialAiAnalyticsUseCaseProvider = UseTrialAiAnalyticsUseCase_Factory.create(bindsContactSelectorProvider, (Provider) getActiveAccountUseCaseImplProvider);
      this.chatbotResponseReceivedUseCaseProvider = ChatbotResponseReceivedUseCase_Factory.create(chatbotOnboardingRepositoryProvider, useTrialAiAnalyticsUseCaseProvider, chatbotOnboardingAnalyticsProvider);
      this.openMicAnalyticsProvider = OpenMicAnalytics_Factory.create(SingletonDependencies_Companion_ProvideAnalyticsFactory.create());
      // The open-mic and RTS-delay diagnostics take the same four inputs: config, Firebase config,
      // active account and diagnostics.
      this.openMicDiagnosticsUseCaseProvider = OpenMicDiagnosticsUseCase_Factory.create(bindConfigProvider, (Provider) firebaseConfigImplProvider, (Provider) getActiveAccountUseCaseImplProvider, bindDiagnosticsProvider);
      this.openMicDetectorProvider = OpenMicDetector_Factory.create(loggerProvider, openMicAnalyticsProvider, bindConfigProvider, messageManagerProvider, bindAlerterProvider, openMicDiagnosticsUseCaseProvider);
      this.rtsDelayDiagnosticsUseCaseProvider = RtsDelayDiagnosticsUseCase_Factory.create(bindConfigProvider, (Provider) firebaseConfigImplProvider, (Provider) getActiveAccountUseCaseImplProvider, bindDiagnosticsProvider);
      // MessageManagerImpl's factory receives more than thirty providers. Some of them, such as
      // recentsProvider, bindAccountsProvider and bindPermissionsProvider, are placeholders filled
      // only in wireCoreServices. That works because nothing calls get() while the constructor
      // runs.
      this.messageManagerImplProvider = MessageManagerImpl_Factory.create(loggerProvider, networkCoreEnvironmentProvider, messageEnvironmentProvider, bindContactManagerProvider, (Provider) ttsImplProvider, bindAlerterProvider, bindAccountsProvider, bindConfigProvider, bindCommandRunnerProvider, pttBusProvider, recentsProvider, bindEmergencyProvider, audioManagerProvider, bindCodecFactoryProvider, cryptoProvider, bindTimeProvider, SingletonDependencies_Companion_ProvideAnalyticsFactory.create(), (Provider) firebaseConfigImplProvider, bindPowerManagerProvider, bindForegroundActivityTrackerProvider, channelAutoDisconnectProvider, uiManagerProvider, (Provider) onlineStatusManagerImplProvider, bindPttErrorAnalyticsProvider, (Provider) voxImplProvider, trySpoofOutgoingMessageUseCaseProvider, bindPermissionsProvider, bindQualityOfServiceProvider, pinnedMessageFetchCoordinatorProvider, chatbotResponseReceivedUseCaseProvider, (Provider) onlineStateManagerImplProvider, getConnectedAccessoryDisplayNameUseCaseProvider, bindAppClosedAnalyticsProvider, bindsContactSelectorProvider, pttButtonsProvider, languageManagerProvider, openMicDetectorProvider, rtsDelayDiagnosticsUseCaseProvider);
      // Fills the message-manager placeholder opened in initSilenceMode. setDelegate rejects a
      // second call on the same DelegateFactory, so no other step may set it.
      DelegateFactory.setDelegate(messageManagerProvider, DoubleCheck.provider((Provider) messageManagerImplProvider));
      this.alertPlayerAudioTrackImplProvider = AlertPlayerAudioTrackImpl_Factory.create(provideAppContextProvider, bindTimeProvider, (Provider) WaveFileImpl_Factory.create());
      // AlerterImpl takes messageManagerProvider, filled two lines above, and the bare toast,
      // vibrator and alert-player factories through raw casts. Those three are not shared through
      // a cache with other holders of the same factories.
      this.alerterImplProvider = AlerterImpl_Factory.create(provideAppContextProvider, loggerProvider, bindConfigProvider, bindTimeProvider, (Provider) messageToastImplProvider, phoneCallStateMonitorProvider, audioManagerProvider, bindPowerManagerProvider, (Provider) vibratorImplProvider, messageManagerProvider, (Provider) alertPlayerAudioTrackImplProvider, bindDisplayNamesProvider, uiManagerProvider, languageManagerProvider);
      // Fills the alerter placeholder created in initializeLoginProviders. alerter, alerter2 and
      // bindAlerterProvider now all resolve to one AlerterImpl.
      DelegateFactory.setDelegate(bindAlerterProvider, DoubleCheck.provider((Provider) alerterImplProvider));
      // DefaultContactTrackerImpl is scoped on the next line, and defaultContactTracker aliases
      // it. ContactSelectorImpl, SeldezoClient and Svc all use that scoped instance.
      this.defaultContactTrackerImplProvider = DefaultContactTrackerImpl_Factory.create(bindAccountsProvider, pttBusProvider, loggerProvider);
      this.defaultContactTrackerProvider = DoubleCheck.provider((Provider) defaultContactTrackerImplProvider);
      this.defaultContactTracker = defaultContactTrackerProvider;
      this.selectedContactProvider = DoubleCheck.provider((Provider) SelectedContactImpl_Factory.create());
      this.pttContactOutgoingMessageRecentsSelectorUseCaseProvider = PttContactOutgoingMessageRecentsSelectorUseCase_Factory.create(recentsProvider);
      // ContactSelectorImpl receives the scoped tracker and the selected contact built just above,
      // so these three statements must stay in this order.
      this.contactSelectorImplProvider = ContactSelectorImpl_Factory.create(loggerProvider, bindAlerterProvider, bindConfigProvider, defaultContactTrackerProvider, recentsProvider, pttBusProvider, (Provider) getActiveAccountUseCaseImplProvider, selectedContactProvider, bindDiagnosticsProvider, pttContactOutgoingMessageRecentsSelectorUseCaseProvider);
      // Fills the contact-selector placeholder from initializeLoginProviders, which
      // ContactDependencies, EmergencyImpl and many others received while it was still unset.
      DelegateFactory.setDelegate(bindsContactSelectorProvider, DoubleCheck.provider((Provider) contactSelectorImplProvider));
    }

    // Wires history download, recents, accounts, customizations, diagnostics and permissions providers;
    // delegate factories close the dependency cycles between them.
    private void wireCoreServices(SdkModule sdkModuleParam, Context contextParam) {
      // Must run after initAudioAndUiProviders, which assigned accountSettingsProviderImpl.
      // Reading that field earlier would wrap null.
      accountSettingsProvider = DoubleCheck.provider((Provider) accountSettingsProviderImpl);
      channelHistoryDownloadAnalytics = ChannelHistoryDownloadAnalytics_Factory.create(SingletonDependencies_Companion_ProvideAnalyticsFactory.create(), getConnectedAccessoryDisplayNameUseCase);
      // The text and call-alert processors are bare factories handed to the channel-history
      // download use case, alongside the audio processor from initializeDispatchProviders. Both
      // receive recents2, which is filled a few lines below.
      downloadedTextMessageProcessor = DownloadedTextMessageProcessor_Factory.create((Provider) getActiveAccountUseCase, SingletonDependencies_Companion_ProvideHistoryListFactory.create(), contactManager, recents2);
      downloadedCallAlertProcessor = DownloadedCallAlertProcessor_Factory.create((Provider) getActiveAccountUseCase, SingletonDependencies_Companion_ProvideHistoryListFactory.create(), contactManager, recents2, crypto);
      // Bare factory kept under two names. RecentsImpl,
      // RequestOfflineChannelMessageMetadataUseCaseImpl and SeldezoClient each receive it.
      channelHistoryDownloadUseCaseImpl = ChannelHistoryDownloadUseCaseImpl_Factory.create(networkCoreEnvironment, historyDownloader, config, time, pttBus, diagnostics, SingletonDependencies_Companion_ProvideBackgroundHelperFactory.create(), audioManager, channelHistoryDownloadAnalytics, contactSelector, contactManager, downloadedTextMessageProcessor, downloadedCallAlertProcessor, downloadedAudioProcessor);
      this.channelHistoryDownloadUseCaseImplProvider = channelHistoryDownloadUseCaseImpl;
      // RecentsImpl takes accountSettingsProvider and the channel-history use case from the lines
      // above, so those must be assigned first.
      recents = RecentsImpl_Factory.create(config, time, contactListProvider, accountSettingsProvider, persistingStorage, crypto, (Provider) channelHistoryDownloadUseCaseImpl, HistoryItemRetryCountUseCase_Factory.create(), contactDependencies);
      // Fills the recents placeholder created in initializeLoginProviders.
      DelegateFactory.setDelegate(recents2, DoubleCheck.provider((Provider) recents));
      upsellTagManager = DoubleCheck.provider((Provider) UpsellTagManagerImpl_Factory.create());
      this.upsellTagManagerProvider = upsellTagManager;
      // HistoryStorageManagerImpl takes bare history index, data and image storage factories
      // through raw casts.
      historyStorageManager = HistoryStorageManagerImpl_Factory.create(crypto, pathsProvider, (Provider) HistoryIndexStorageDb_Factory.create(), (Provider) HistoryDataStorageImpl_Factory.create(), (Provider) HistoryImageStorageImpl_Factory.create());
      this.historyStorageManagerImplProvider = historyStorageManager;
      // AccountsImpl depends on recents2 and upsellTagManager, both set just above, and on
      // placeholders such as customizations that are filled a few lines later.
      accountsImpl = AccountsImpl_Factory.create(context, recents2, persistingStorage, time, config, crypto, logger, customizations, accountSettingsProvider, crosslinkPictureCacheManager, upsellTagManager, contactListProvider, (Provider) historyStorageManager, powerManager, uiManager);
      // Fills the accounts placeholder from initializePart1, which almost every earlier step has
      // already passed on.
      DelegateFactory.setDelegate(accounts, DoubleCheck.provider((Provider) accountsImpl));
      normalizeWorkUrlUseCase = NormalizeSeldezoWorkUrlUseCase_Factory.create(logger);
      this.normalizeSeldezoWorkUrlUseCaseProvider = normalizeWorkUrlUseCase;
      // CustomizationsImpl takes the bare HTTP client factory and the bare URL normalizer.
      customizationsImpl = CustomizationsImpl_Factory.create(context, accounts, persistingStorage, logger, config, uiManager, (Provider) httpClientImpl, normalizeWorkUrlUseCase);
      // Fills customizations.
      DelegateFactory.setDelegate(customizations, DoubleCheck.provider((Provider) customizationsImpl));
      // Submission data, report metadata and the two submit use cases are bare factories. Both
      // submit use cases receive the same generateSubmissionData and createReportMetadata
      // factories.
      generateSubmissionDataUseCase = GenerateSubmissionDataUseCase_Factory.create(context, accounts, (Provider) firebaseConfig, config, time, (Provider) onlineStatusManager, customizations, uiManager, powerManager, audioManager, pathsProvider, permissions);
      createReportMetadataUseCase = CreateReportMetadataUseCase_Factory.create(diagnostics, (Provider) httpClientImpl, time, CoroutineModule_Companion_ProvideIoDispatcherFactory.create());
      submitProblemReportUseCase = SubmitProblemReportUseCase_Factory.create(customizations, (Provider) firebaseConfig, (Provider) getActiveAccountUseCase, logger, pathsProvider, (Provider) httpClientImpl, generateSubmissionDataUseCase, createReportMetadataUseCase, SingletonDependencies_Companion_ProvideScopeFactory.create());
      // The diagnostic repository is scoped; submitDiagnosticUseCase and
      // processServerDiagnosticsTriggerUseCase share it.
      diagnosticRepositoryImpl = DiagnosticRepositoryImpl_Factory.create(config, time);
      diagnosticRepository = DoubleCheck.provider((Provider) diagnosticRepositoryImpl);
      this.diagnosticRepositoryProvider = diagnosticRepository;
      submitDiagnosticUseCase = SubmitDiagnosticUseCase_Factory.create(config, (Provider) firebaseConfig, (Provider) getActiveAccountUseCase, customizations, logger, (Provider) httpClientImpl, generateSubmissionDataUseCase, createReportMetadataUseCase, diagnosticRepository, time, SingletonDependencies_Companion_ProvideScopeFactory.create());
      // DiagnosticsImpl takes the two submit use cases built above.
      diagnosticsImpl = DiagnosticsImpl_Factory.create(context, logger, submitProblemReportUseCase, submitDiagnosticUseCase);
      // Fills diagnostics, the placeholder from initCore that PowerManagerImpl and
      // ForegroundActivityTrackerImpl received while it was unset.
      DelegateFactory.setDelegate(diagnostics, DoubleCheck.provider((Provider) diagnosticsImpl));
      // PermissionsImpl depends on diagnostics, filled on the previous line.
      permissionsImpl = PermissionsImpl_Factory.create(context, config, diagnostics, logger);
      // Fills permissions.
      DelegateFactory.setDelegate(permissions, DoubleCheck.provider((Provider) permissionsImpl));
      // Built here over permissions; wireSyncServices puts it into the persistingStorage
      // placeholder.
      persistingStorageImpl = PersistingStorageImpl_Factory.create(context, logger, permissions);
    }

    // Wires task, schedule, diagnostics trigger and sign-in related providers.
    private void wireSyncServices(SdkModule sdkModuleParam, Context contextParam) {
      // Fills persistingStorage. In this file this is the only setDelegate call for it, and it
      // stays the first statement of this step.
      DelegateFactory.setDelegate(persistingStorage, DoubleCheck.provider((Provider) persistingStorageImpl));
      networkGetTasksImpl = NetworkGetTasksImpl_Factory.create(networkCoreEnvironment);
      // Channel tasks download uses the bare network-get-tasks factory and the scoped task
      // repository from initializeMessagingAndCalls.
      channelTasksDownloadUseCaseImpl = ChannelTasksDownloadUseCaseImpl_Factory.create(networkCoreEnvironment, (Provider) networkGetTasksImpl, logger, taskRepository, crypto, SingletonDependencies_Companion_ProvideScopeFactory.create());
      channelTasksDownloadUseCase = DoubleCheck.provider((Provider) channelTasksDownloadUseCaseImpl);
      this.channelTasksDownloadUseCaseProvider = channelTasksDownloadUseCase;
      // Offline metadata requests reuse the bare channel-history download factory from
      // wireCoreServices.
      requestOfflineChannelMessageMetadataUseCaseImpl = RequestOfflineChannelMessageMetadataUseCaseImpl_Factory.create(accounts, (Provider) channelHistoryDownloadUseCaseImpl);
      this.requestOfflineChannelMessageMetadataUseCaseImplProvider = requestOfflineChannelMessageMetadataUseCaseImpl;
      // The task update and deletion handlers are scoped, and SeldezoClient receives the scoped
      // ones.
      handleTaskUpdateUseCaseImpl = HandleTaskUpdateUseCaseImpl_Factory.create(accounts, networkCoreEnvironment, messageNotificationManager, languageManager, taskRepository, crypto, taskAnalytics);
      handleTaskUpdateUseCase = DoubleCheck.provider((Provider) handleTaskUpdateUseCaseImpl);
      this.handleTaskUpdateUseCaseProvider = handleTaskUpdateUseCase;
      handleTaskDeletionUseCaseImpl = HandleTaskDeletionUseCaseImpl_Factory.create(accounts, networkCoreEnvironment, taskRepository);
      handleTaskDeletionUseCase = DoubleCheck.provider((Provider) handleTaskDeletionUseCaseImpl);
      this.handleTaskDeletionUseCaseProvider = handleTaskDeletionUseCase;
      // Retention integration is scoped. It takes the history list from SingletonDependencies,
      // recents2, the power manager and the bus.
      historyRetentionIntegration = DoubleCheck.provider(HistoryRetentionIntegration_Factory.create(logger, accounts, SingletonDependencies_Companion_ProvideHistoryListFactory.create(), recents2, powerManager, pttBus));
      this.historyRetentionIntegrationProvider = historyRetentionIntegration;
      aiRepository = DoubleCheck.provider(AiRepository_Factory.create());
      // The AI error use case is bare. It uses the scoped AI repository and a JSON library from
      // SingletonDependencies.
      aiSetErrorUseCase = AiSetErrorUseCase_Factory.create(aiRepository, SingletonDependencies_Companion_ProvideJsonLibraryFactory.create());
      this.aiSetErrorUseCaseProvider = aiSetErrorUseCase;
      disconnectAllChannelsExceptSelectedUseCase = DisconnectAllChannelsExceptSelectedUseCase_Factory.create(contactManager, emergency);
      this.disconnectAllChannelsExceptSelectedUseCaseProvider = disconnectAllChannelsExceptSelectedUseCase;
      // Schedule updates: the current-account handler uses the set-silenced-mode use case from
      // initSilenceMode, and the command processor combines it with the network-users handler from
      // initializeLoginProviders.
      handleCurrentAccountScheduleUsersUpdateUseCase = HandleCurrentAccountScheduleUsersUpdateUseCase_Factory.create((Provider) getActiveAccountUseCase, setAccountSilencedMessagesModeFromRemoteUseCase);
      processUsersScheduleUpdateCommandUseCase = ProcessUsersScheduleUpdateCommandUseCase_Factory.create(handleCurrentAccountScheduleUsersUpdateUseCase, handleNetworkUsersScheduleUpdateUseCase, logger);
      this.processUsersScheduleUpdateCommandUseCaseProvider = processUsersScheduleUpdateCommandUseCase;
      // The supernode reply and the server diagnostics trigger are bare. The trigger reuses the
      // scoped diagnostic repository and the bare submit-diagnostic factory.
      sendSupernodeReplyUseCase = SendSupernodeReplyUseCase_Factory.create(networkCoreEnvironment, commandRunner, crypto);
      processServerDiagnosticsTriggerUseCase = ProcessServerDiagnosticsTriggerUseCase_Factory.create(diagnosticRepository, logger, submitDiagnosticUseCase, sendSupernodeReplyUseCase);
      this.processServerDiagnosticsTriggerUseCaseProvider = processServerDiagnosticsTriggerUseCase;
      // The reconnect-delay and sign-in-delay checks take identical argument lists and differ only
      // in their factory.
      checkReconnectDelayDiagnosticUseCase = CheckReconnectDelayDiagnosticUseCase_Factory.create(config, (Provider) firebaseConfig, (Provider) getActiveAccountUseCase, diagnostics, logger);
      this.checkReconnectDelayDiagnosticUseCaseProvider = checkReconnectDelayDiagnosticUseCase;
      checkSignInDelayDiagnosticUseCase = CheckSignInDelayDiagnosticUseCase_Factory.create(config, (Provider) firebaseConfig, (Provider) getActiveAccountUseCase, diagnostics, logger);
      this.checkSignInDelayDiagnosticUseCaseProvider = checkSignInDelayDiagnosticUseCase;
      // MSAL token exchange is bare over the bare HTTP client; the auth manager is scoped.
      msalTokenExchangeService = MsalTokenExchangeService_Factory.create(logger, (Provider) httpClientImpl);
      msalAuthManager = DoubleCheck.provider(MsalAuthManager_Factory.create(logger, context, msalTokenExchangeService));
      this.msalAuthManagerProvider = msalAuthManager;
      // The SSO auth handler is bare and raw-cast into the MSAL sign-in use case.
      ssoAuthHandlerImpl = SsoAuthHandlerImpl_Factory.create(accounts, customizations);
      signInWithMsalAccountUseCase = SignInWithMsalAccountUseCase_Factory.create((Provider) ssoAuthHandlerImpl, accounts, logger);
      this.signInWithMsalAccountUseCaseProvider = signInWithMsalAccountUseCase;
      standbyFastReconnectEnabledUseCaseImpl = StandbyFastReconnectEnabledUseCaseImpl_Factory.create((Provider) firebaseConfig);
      this.standbyFastReconnectEnabledUseCaseImplProvider = standbyFastReconnectEnabledUseCaseImpl;
      // History display names need languageManager and displayNames, both filled in
      // initAudioAndUiProviders one step earlier.
      historyDisplayNameSupplierFactoryImpl = HistoryDisplayNameSupplierFactoryImpl_Factory.create(context, config, languageManager, accounts, displayNames);
      this.historyDisplayNameSupplierFactoryImplProvider = historyDisplayNameSupplierFactoryImpl;
    }

        // Wires the history, IAP, diagnostics, client and client helper providers.
        private void initializeClientProviders(SdkModule module, Context context) {
            // HistoryImpl is bare, and SeldezoClient receives it through a raw cast. It gets the
            // same history-storage-manager factory as AccountsImpl, plus newly created storage
            // factories of its own.
            historyImplProvider = HistoryImpl_Factory.create(this.loggerProvider, this.cryptoProvider, this.timeProvider,
                    (Provider) historyDisplayNameSupplierFactoryImplProvider, (Provider) historyStorageManagerImplProvider,
                    powerManagerProvider,
                    HistoryItemRetryCountUseCase_Factory.create(), (Provider) HistoryDataStorageImpl_Factory.create(),
                    (Provider) HistoryIndexStorageDb_Factory.create(),
                    (Provider) HistoryImageStorageImpl_Factory.create());
            // The link-invite repository is scoped and assigned inside the argument list, so
            // linkInviteRepositoryImplProvider is set before InviteLinkUseCase's factory is
            // created. The invite use case itself is scoped too.
            inviteLinkUseCaseProvider = DoubleCheck.provider(InviteLinkUseCase_Factory.create((Provider) (linkInviteRepositoryImplProvider = DoubleCheck.provider(LinkInviteRepositoryImpl_Factory.create((Provider) httpClientImplProvider,
                    this.accountsProvider, this.cryptoProvider, this.loggerProvider, diagnosticsProvider, this.timeProvider))),
                    languageManagerProvider, pluginRegistryProvider,
                    CoroutineModule_Companion_ProvideIoDispatcherFactory.create(), this.timeProvider));
            // Scoped, so every consumer of disconnectNotificationImplProvider, SeldezoClient
            // included, sees the same DisconnectNotificationImpl.
            disconnectNotificationImplProvider = DoubleCheck.provider(DisconnectNotificationImpl_Factory.create(this.contextProvider,
                    CoroutineModule_Companion_ProvideIoDispatcherFactory.create(), uiManagerProvider, languageManagerProvider,
                    this.configProvider, this.timeProvider, this.loggerProvider,
                    this.accountsProvider));
            this.disconnectNotification = (Provider) disconnectNotificationImplProvider;
            // Two fields are kept per type. iapClientProvider and iapSeldezoWorkClientProvider are
            // the scoped singletons. The *ImplProvider fields are the bare factories, so calling
            // get() on them directly builds a separate, unshared instance.
            iapSeldezoWorkClientProvider = DoubleCheck.provider((Provider) (iapSeldezoWorkClientImplProvider = IapSeldezoWorkClientImpl_Factory.create(iapClientProvider = DoubleCheck.provider((Provider) (iapClientImplProvider = IapClientImpl_Factory.create(this.contextProvider,
                    this.loggerProvider, this.cryptoProvider, this.accountsProvider, SingletonDependencies_Companion_ProvideCoroutineMainFactory.create(),
                    (Provider) httpClientImplProvider))), SingletonDependencies_Companion_ProvideCoroutineMainFactory.create(), this.accountsProvider,
                    this.loggerProvider, this.cryptoProvider, uiManagerProvider, languageManagerProvider, (Provider) httpClientImplProvider,
                    SingletonDependencies_Companion_ProvideAnalyticsFactory.create())));
            // Alias for the scoped IAP client created inside the expression above; DebugUtils
            // reads it.
            this.iapClient = iapClientProvider;
            // The address book and its storage are both scoped, and the storage field is assigned
            // inside the call.
            addressBookImplProvider = DoubleCheck.provider(AddressBookImpl_Factory.create(addressBookStorageImplProvider = DoubleCheck.provider(AddressBookStorageImpl_Factory.create(this.contextProvider,
                    this.cryptoProvider))));
            messageBeginRttUseCaseProvider = MessageBeginRttUseCase_Factory.create(messageManagerProvider, this.timeProvider);
            // Raw local kept so the scoped Snowplow tracker can be passed to QosAnalytics on the
            // next statement.
            Provider snowplowTracker = snowplowTrackerProvider = DoubleCheck.provider(SingletonDependencies_Companion_ProvideSnowplowTrackerFactory.create(this.contextProvider,
                    this.loggerProvider));
            // QosAnalytics is scoped and shared by the ICMP probe and the TCP probe diagnostics.
            qosAnalyticsProvider = DoubleCheck.provider(QosAnalytics_Factory.create(this.accountsProvider, this.cryptoProvider, this.contextProvider,
                    snowplowTracker, this.loggerProvider));
            // The ICMP probe is scoped: one instance serves SeldezoClient and every other consumer.
            icmpProbeUseCaseProvider = DoubleCheck.provider(IcmpProbeUseCase_Factory.create(CoroutineModule_Companion_ProvideIoDispatcherFactory.create(),
                    this.configProvider, this.networkCoreEnvironmentProvider, (Provider) this.onlineStateManagerImplProvider,
                    AppConnectivityStatisticsUseCase_Factory.create(), qosAnalyticsProvider, this.loggerProvider,
                    this.timeProvider));
            this.icmpProbeUseCase = icmpProbeUseCaseProvider;
            // TCP probe diagnostics is bare; SeldezoClient gets the factory.
            tcpProbeDiagnosticsUseCaseProvider = TcpProbeDiagnosticsUseCase_Factory.create(this.configProvider, (Provider) firebaseConfigImplProvider,
                    (Provider) getActiveAccountUseCaseImplProvider, diagnosticRepositoryProvider, qosAnalyticsProvider, this.loggerProvider,
                    this.timeProvider,
                    CoroutineModule_Companion_ProvideIoDispatcherFactory.create(),
                    SingletonDependencies_Companion_ProvideScopeFactory.create());
            // Scoped parser. customizationsProvider was filled in wireCoreServices, two steps
            // earlier.
            outgoingMessageInterruptionParserProvider = DoubleCheck.provider(OutgoingMessageInterruptionParser_Factory.create(customizationsProvider,
                    this.cryptoProvider));
            // Scoped dedup, kept in a raw local for the dispatcher.
            Provider ephemeralEnvelopeDedup = ephemeralEnvelopeDedupProvider = DoubleCheck.provider(EphemeralEnvelopeDedup_Factory.create());
            // EnvelopeDispatcher is bare and reads the scoped envelope-type repository from
            // initializeNetworkProviders.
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
            // A single analytics factory object created for this call and passed to SeldezoClient.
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
            this.seldezoClient = seldezoClientProvider;
            // The receiver factory is stored in its field and kept as a typed local so it can be
            // passed straight to MessageRestrictionSetup.
            MessageRestrictionReceiver_Factory messageRestrictionReceiverFactory = (MessageRestrictionReceiver_Factory) (messageRestrictionReceiverProvider = MessageRestrictionReceiver_Factory.create(this.messageEnvironmentProvider,
                    this.loggerProvider));
            // MessageRestrictionSetup is bare and receives the receiver factory, not a scoped
            // receiver.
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
            this.seldezoClientHelper = seldezoClientHelperProvider;
            // Contact-list notifications are scoped and depend only on the bus and accounts.
            contactListNotificationManagerProvider = DoubleCheck.provider(ContactListNotificationManager_Factory.create(pttBusProvider,
                    this.accountsProvider));
            this.contactListNotificationManager = contactListNotificationManagerProvider;
            // AppInitDelayedActionImpl is bare; the starter receives it through a raw cast.
            appInitDelayedActionImplProvider = AppInitDelayedActionImpl_Factory.create(SingletonDependencies_Companion_ProvideCoroutineMainFactory.create(),
                    this.uiManagerProvider, diagnosticsProvider, this.powerManagerProvider, pttBusProvider);
            this.appInitDelayedAction = appInitDelayedActionImplProvider;
            // The Bluetooth repository is scoped; the discovery use cases built in the next step
            // take it.
            bluetoothRepositoryProvider = DoubleCheck.provider(BluetoothRepository_Factory.create(audioManagerProvider,
                    SingletonDependencies_Companion_ProvideScopeFactory.create()));
            this.bluetoothRepository = bluetoothRepositoryProvider;
        }

    // Wires the Bluetooth, widget, dispatch and first hardware key providers.
    private void wireBluetoothAndKeyProviders(SdkModule module, Context context) {
      // The four discovery and pairing use cases are bare, and the discovery receiver below gets
      // each of them through a raw cast.
      this.onBluetoothDeviceDiscoveredUseCase = OnBluetoothDeviceDiscoveredUseCaseImpl_Factory.create(permissions, bluetoothRepository, logger);
      this.completeBluetoothConnectionUseCase = CompleteBluetoothConnectionUseCaseImpl_Factory.create(audioManager, logger);
      this.onBluetoothDiscoveryFinishedUseCase = OnBluetoothDiscoveryFinishedUseCaseImpl_Factory.create(bluetoothRepository);
      this.bluetoothPairingAnalyticEvents = BluetoothPairingAnalyticEventsImpl_Factory.create(SingletonDependencies_Companion_ProvideAnalyticsFactory.create());
      this.onBluetoothPairingFailedUseCase = OnBluetoothPairingFailedUseCaseImpl_Factory.create(bluetoothRepository, (Provider) bluetoothPairingAnalyticEvents);
      // BluetoothDiscoveryReceiver is bare and is handed to the starter.
      this.bluetoothDiscoveryReceiver = BluetoothDiscoveryReceiver_Factory.create((Provider) onBluetoothDeviceDiscoveredUseCase, (Provider) completeBluetoothConnectionUseCase, (Provider) onBluetoothDiscoveryFinishedUseCase, (Provider) onBluetoothPairingFailedUseCase, config, SingletonDependencies_Companion_ProvideScopeFactory.create());
      // Takes a new ZebraKeyIdentifier factory of its own, not the scoped zebraKeyIdentifier
      // assigned in the next step.
      this.zebraFaultyBluetoothConnectionUseCase = ZebraFaultyBluetoothConnectionUseCaseImpl_Factory.create(audioManager, blueParrottSdkConnection, pttBus, logger, ZebraKeyIdentifier_Factory.create());
      this.bluetoothConnectionStateReceiver = BluetoothConnectionStateReceiver_Factory.create((Provider) zebraFaultyBluetoothConnectionUseCase, CoroutineModule_Companion_ProvideIoDispatcherFactory.create());
      this.canCurrentUserSpeakInChannelUseCase = CanCurrentUserSpeakInChannelUseCaseImpl_Factory.create(emergency);
      // Image-button visibility is bare. It combines the speak-in-channel check, online state, the
      // small-screen check and the chatbot-feature check.
      this.imageButtonVisibilityUseCase = ImageButtonVisibilityUseCaseImpl_Factory.create((Provider) canCurrentUserSpeakInChannelUseCase, (Provider) onlineStateManager, messageEnvironment, languageManager, displayNames, ShouldShowSpecialChatbotOnboardingFeaturesUseCase_Factory.create(), (Provider) getActiveAccountUseCase, config, (Provider) IsSmallScreenDeviceUseCaseImpl_Factory.create());
      // WidgetsManager is scoped. Its factory takes twenty providers, including the image-button
      // visibility use case built just above.
      this.widgetsManager = DoubleCheck.provider(WidgetsManager_Factory.create(appContext, logger, powerManager, uiManager, pttBus, (Provider) profileImageHelper, (Provider) getActiveAccountUseCase, contactSelector, signInManager, alerter2, (Provider) imageButtonVisibilityUseCase, displayNames, contactDependencies, networkCoreEnvironment, messageEnvironment, messageManager, config, languageManager, crypto, imageLoader));
      // Dispatch setup is bare and reads the dispatch placeholder filled in
      // initializeDispatchProviders.
      this.dispatchSetupUseCase = DispatchSetupUseCase_Factory.create(networkCoreEnvironment, messageEnvironment, foregroundActivityTracker, pttBus, dispatch, dispatchNotificationManager);
      // Key identifiers with dependencies get a bare factory plus a DoubleCheck wrapper, and those
      // without dependencies are wrapped directly. Only the scoped wrappers are passed to
      // IdentifyHardwareKeyUseCaseImpl.
      this.safeKeyIdentifier = ISafeKeyIdentifier_Factory.create(time);
      this.hardwareKeyIdentifier = DoubleCheck.provider((Provider) safeKeyIdentifier);
      this.catKeyIdentifier = DoubleCheck.provider((Provider) CatKeyIdentifier_Factory.create());
      this.inricoKeyIdentifier = DoubleCheck.provider((Provider) InricoKeyIdentifier_Factory.create());
      this.ruggearKeyIdentifier = DoubleCheck.provider((Provider) RuggearKeyIdentifier_Factory.create());
      // The connect and disconnect permission checks are bare and depend only on emergency.
      this.canManuallyDisconnectFromChannelUseCase = CanManuallyDisconnectFromChannelUseCase_Factory.create(emergency);
      this.canManuallyConnectToChannelUseCase = CanManuallyConnectToChannelUseCase_Factory.create(emergency);
      this.channelConnectionToggler = ChannelConnectionTogglerImpl_Factory.create(canManuallyDisconnectFromChannelUseCase, canManuallyConnectToChannelUseCase, contactManager, alerter2, logger);
      this.handleKnobContactActionUseCase = HandleKnobContactActionUseCaseImpl_Factory.create(config, (Provider) channelConnectionToggler, logger);
      // Sign-on credentials are bare. SiyataSD7KeyIdentifier and dynamicLinkHandlerImpl() both
      // receive this provider.
      this.networkGetSignOnCredentials = NetworkGetSignOnCredentials_Factory.create((Provider) httpClientImpl, logger);
      this.siyataSD7KeyIdentifier = SiyataSD7KeyIdentifier_Factory.create(logger, pttBus, diagnostics, messageManager, contactSelector, powerManager, crypto, accounts, customizations, signInManager, runner, appContext, displayNames, contactInfoUseCase, alerter2, (Provider) handleKnobContactActionUseCase, languageManager, networkGetSignOnCredentials);
      this.siyataSD7HardwareKeyIdentifier = DoubleCheck.provider((Provider) siyataSD7KeyIdentifier);
      this.seuicKeyIdentifier = DoubleCheck.provider((Provider) SeuicKeyIdentifier_Factory.create());
    }

    // Wires the remaining hardware key, settings and plug-in providers.
    private void wireSettingsAndPlugIns(SdkModule module, Context context) {
      this.sonimtechKeyIdentifier = SonimtechKeyIdentifier_Factory.create(appContext, logger, persistingStorage, config, pttButtons, pttBus, diagnostics, audioManager, blueParrottSdkConnection, contactSelector, languageManager);
      this.sonimtechHardwareKeyIdentifier = DoubleCheck.provider((Provider) sonimtechKeyIdentifier);
      this.unidenKeyIdentifier = DoubleCheck.provider((Provider) UnidenKeyIdentifier_Factory.create());
      this.spectralinkKeyIdentifier = DoubleCheck.provider((Provider) SpectralinkKeyIdentifier_Factory.create());
      this.zebraKeyIdentifier = DoubleCheck.provider((Provider) ZebraKeyIdentifier_Factory.create());
      this.teloKeyIdentifier = TeloKeyIdentifier_Factory.create(appContext, logger, contactSelector, languageManager, runner, displayNames, powerManager, time);
      this.teloHardwareKeyIdentifier = DoubleCheck.provider((Provider) teloKeyIdentifier);
      this.gen2WaveKeyIdentifier = DoubleCheck.provider((Provider) Gen2WaveKeyIdentifier_Factory.create());
      // Receives the twelve scoped identifiers in a fixed order, ISafe first and Gen2Wave last.
      // Arguments are positional, so adding an identifier means adding it at the matching factory
      // parameter position.
      this.identifyHardwareKeyUseCase = IdentifyHardwareKeyUseCaseImpl_Factory.create(hardwareKeyIdentifier, catKeyIdentifier, inricoKeyIdentifier, ruggearKeyIdentifier, siyataSD7HardwareKeyIdentifier, seuicKeyIdentifier, sonimtechHardwareKeyIdentifier, unidenKeyIdentifier, spectralinkKeyIdentifier, zebraKeyIdentifier, teloHardwareKeyIdentifier, gen2WaveKeyIdentifier, logger);
      this.svcWrapper = SvcWrapperImpl_Factory.create(logger, powerManager);
      // BluetoothLeList takes the bare BluetoothLeDeviceHelper factory from
      // initInputAndButtonProviders.
      this.bluetoothLeList = BluetoothLeList_Factory.create(logger, bluetoothLeDeviceHelper, (Provider) httpClientImpl);
      this.viewModelEnvironment = ViewModelEnvironmentImpl_Factory.create(languageManager, logger, pttBus);
      this.settingsNotificationsFileLoader = SettingsNotificationsFileLoaderImpl_Factory.create(runner, appContext, pathsProvider, powerManager, persistingStorage, config, logger);
      this.settingsNotificationsFileLoader2 = DoubleCheck.provider((Provider) settingsNotificationsFileLoader);
      // SettingsEnvironmentImpl gets the scoped file loader and the bare view-model environment.
      this.settingsEnvironmentImpl = SettingsEnvironmentImpl_Factory.create(viewModelEnvironment, appContext, accounts, settingsNotificationsFileLoader2, runner, SingletonDependencies_Companion_ProvideAnalyticsFactory.create(), alerter2, config, foregroundActivityTracker);
      this.settingsSetupUseCase = SettingsSetupUseCase_Factory.create(powerManager, permissions, (Provider) settingsEnvironmentImpl);
      this.autoVolumePlugIn = DoubleCheck.provider(AutoVolumePlugIn_Factory.create(appContext, (Provider) firebaseConfig, accounts, logger, time, config, pttBus));
      // Wraps the bare plugInRegistry factory in its own DoubleCheck. This PlugInHelper cache is
      // separate from the one pluginRegistry holds.
      this.plugInHelper = DoubleCheck.provider((Provider) plugInRegistry);
      // TwoFactorPlugIn, SharedDevicesPlugIn and ProfileUpdatePlugIn all take this plugInHelper.
      this.twoFactorPlugIn = DoubleCheck.provider(TwoFactorPlugIn_Factory.create(pttBus, plugInHelper));
      // All four optional plug-in slots get the shared empty-Optional provider, so the starter
      // receives four absent plug-ins.
      this.optionalPlugIn1 = DaggerSdkComponent.absentJdkOptionalProvider();
      this.optionalPlugIn = optionalPlugIn1;
      this.optionalPlugIn2 = DaggerSdkComponent.absentJdkOptionalProvider();
      this.optionalPlugIn3 = DaggerSdkComponent.absentJdkOptionalProvider();
      this.optionalPlugIn4 = DaggerSdkComponent.absentJdkOptionalProvider();
      this.sharedDevicesPlugIn = DoubleCheck.provider(SharedDevicesPlugIn_Factory.create(logger, shifts, config, pttBus, plugInHelper, languageManager, uiManager, foregroundActivityTracker, permissions, appContext, alerter2));
      // The conversation-tracker factory is bare; NewConversationsPlugIn, built first in the next
      // step, receives it.
      this.newConversationTrackerFactory = NewConversationTrackerFactoryImpl_Factory.create(appContext, contactDependencies, displayNames, uiManager, config, logger, plugInNotificationManager, languageManager, messageManager, accounts, contactSelector, contactListProvider, SingletonDependencies_Companion_ProvideAnalyticsFactory.create(), pttBus);
    }

    /**
     * Builds the core plug-ins, the starter, the Seldezo entry point and the first half of the USB
     * reader cycle. It leaves readUsbData as an unset DelegateFactory, so
     * initDeviceAndSpeechProviders must run after this method and before anything calls get() on
     * the USB providers.
     */
    private void initPrimaryProviders(final SdkModule sdkModuleParam,
        final Context contextParam) {
      this.newConversationsPlugIn = DoubleCheck.provider(NewConversationsPlugIn_Factory.create(context, (Provider) newConversationTrackerFactory, (Provider) profileImageHelper, pttBus, config, messageManager, accounts, (Provider) firebaseConfig));
      // The coworker-join notification is scoped over a bare impl and handed to
      // ProfileUpdatePlugIn.
      this.coworkerJoinNotificationImpl = CoworkerJoinNotificationImpl_Factory.create(networkCoreEnvironment, logger);
      this.coworkerJoinNotification = DoubleCheck.provider((Provider) coworkerJoinNotificationImpl);
      this.profileUpdatePlugIn = DoubleCheck.provider(ProfileUpdatePlugIn_Factory.create(externalConfigSetup, (Provider) firebaseConfig, logger, pttBus, plugInHelper, signInManager, accounts, coworkerJoinNotification));
      // The starter factory receives sixty-eight providers, and languageManager,
      // messageEnvironment and firebaseConfig each appear at two positions. The plug-ins include
      // auto volume, two-factor, the four absent optionals, shared devices, new conversations and
      // profile update.
      this.seldezoStarterImpl = SeldezoStarterImpl_Factory.create(context, uiThemeConfig, fontBoostConfigEntry, fixedOrientationConfigEntry, logger, config, persistingStorage, time, seldezoClientHelper, pttButtons, accounts, powerManager, pluginRegistry, networkCoreEnvironment, messageEnvironment, contactListNotificationManager, uiManager, signInManager, (Provider) onlineStatusManager, plugInNotificationManager, diagnostics, audioManager, pttKeyProcessor, languageManager, contactSelector, customizations, pttBus, (Provider) getActiveAccountUseCase, (Provider) appInitDelayedAction, messageEnvironment, messageManager, contactManager, displayNames, (Provider) firebaseConfig, SingletonDependencies_Companion_ProvideAnalyticsFactory.create(), bluetoothDiscoveryReceiver, bluetoothConnectionStateReceiver, widgetsManager, appClosedAnalytics, SingletonDependencies_Companion_ProvideConsumerUpsellManagerFactory.create(), dispatchSetupUseCase, pathsProvider, languageManager, externalConfigSetup, messageImageLoader, upsellTagManager, (Provider) httpClientImpl, (Provider) identifyHardwareKeyUseCase, (Provider) svcWrapper, historyRetentionIntegration, bluetoothLeList, bluetoothLeClient, SingletonDependencies_Companion_ProvideHistoryListFactory.create(), recents2, settingsSetupUseCase, contactDependencies, (Provider) firebaseConfig, autoVolumePlugIn, blueParrottSdkConnection, bluetoothSppClient, twoFactorPlugIn, optionalPlugIn, optionalPlugIn2, optionalPlugIn3, optionalPlugIn4, sharedDevicesPlugIn, newConversationsPlugIn, profileUpdatePlugIn);
      // seldezoStarter must already hold a DelegateFactory that has not been set. setDelegate
      // rejects a second assignment. Consumers that took seldezoStarter earlier reach the shared
      // starter only after this line, and calling get() on them before it throws.
      DelegateFactory.setDelegate(seldezoStarter, DoubleCheck.provider((Provider) seldezoStarterImpl));
      // Unscoped: Seldezo receives this provider and gets a new AnalyticsStarterSdk on each get().
      this.analyticsStarterSdk = AnalyticsStarterSdk_Factory.create(config, logger, crypto, (Provider) getActiveAccountUseCase, customizations, context);
      this.messagePlayGainUseCase = MessagePlayGainUseCase_Factory.create(messageEnvironment);
      // HistoryPlayerImpl is bare and raw-cast into Seldezo. It uses the bare TTS factory and the
      // bare play-gain use case.
      this.historyPlayer = HistoryPlayerImpl_Factory.create(logger, (Provider) ttsImpl, SingletonDependencies_Companion_ProvideHistoryListFactory.create(), audioManager, codecFactory, messagePlayGainUseCase);
      this.trialEngagementPushNotificationAnalyticImpl = TrialEngagementPushNotificationAnalyticImpl_Factory.create(SingletonDependencies_Companion_ProvideAnalyticsFactory.create());
      this.trialEngagementPushNotificationAnalytics = DoubleCheck.provider((Provider) trialEngagementPushNotificationAnalyticImpl);
      // The push processor is scoped over a bare impl; FirebaseCloudMessagingService and Seldezo
      // share it.
      this.pushNotificationProcessorImpl = PushNotificationProcessorImpl_Factory.create(context, logger, languageManager, pluginRegistry, messageNotificationManager, uiManager, config, trialEngagementPushNotificationAnalytics, primaryNotificationHelper, accounts, crypto, signInManager, commandRunner, networkCoreEnvironment);
      this.pushNotificationProcessor = DoubleCheck.provider((Provider) pushNotificationProcessorImpl);
      // NotificationStatusEnvironment is scoped. It receives the bare recents timer through
      // recentsTimer, not a cached timer.
      this.notificationStatusEnvironmentImpl = NotificationStatusEnvironmentImpl_Factory.create(context, SingletonDependencies_Companion_ProvideCoroutineMainFactory.create(), (Provider) profileImageHelper, config, languageManager, uiManager, signInManager, (Provider) onlineStatusManager, (Provider) getActiveAccountUseCase, messageEnvironment, messageManager, recents2, contactInvitationNotificationManager, displayNames, contactInfoUseCase, contactSelector, (Provider) recentsTimer, primaryNotificationHelper, runner, audioManager);
      this.notificationStatusEnvironment = DoubleCheck.provider((Provider) notificationStatusEnvironmentImpl);
      // ContactMapper is bare; Seldezo receives the factory.
      this.contactMapper = ContactMapper_Factory.create(displayNames, (Provider) getActiveAccountUseCase);
      // Built last among the SDK core because it takes nearly every provider above: seldezoStarter,
      // pushNotificationProcessor, notificationStatusEnvironment and contactMapper. Moving it
      // earlier would capture any of these that are not yet assigned as null.
      this.seldezo = DoubleCheck.provider(Seldezo_Factory.create(context, seldezoStarter, (Provider) analyticsStarterSdk, SingletonDependencies_Companion_ProvideAnalyticsFactory.create(), pttBus, config, logger, (Provider) getActiveAccountUseCase, accounts, customizations, contactSelector, messageManager, emergency, signInManager, (Provider) onlineStatusManager, (Provider) sendLocationHelper, messageEnvironment, messageNotificationManager, diagnostics, contactManager, recents2, SingletonDependencies_Companion_ProvideHistoryListFactory.create(), (Provider) historyPlayer, SingletonDependencies_Companion_ProvideForegroundServiceFactory.create(), pushNotificationProcessor, permissions, notificationStatusEnvironment, uiManager, dispatchApiConnection, adhocs, contactMapper, crypto, qualityOfService));
      this.seldezoProvider = seldezo;
      this.accessibilityManagerImpl = AccessibilityManagerImpl_Factory.create(context);
      this.accessibilityManager = DoubleCheck.provider((Provider) accessibilityManagerImpl);
      // The Airbridge wrapper is scoped; dynamicLinkHandlerImpl() resolves it eagerly.
      this.airbridgeWrapper = DoubleCheck.provider(AirbridgeWrapper_Factory.create(logger, uiManager));
      // Resolved later, once the USB reader implementation provider exists.
      this.readUsbData = new DelegateFactory<>();
      // UsbReceiver and ReadUsbDataImpl depend on each other: the receiver takes the readUsbData
      // placeholder, and the reader takes the bare receiver factory.
      this.usbReceiver = UsbReceiver_Factory.create(readUsbData, logger);
      // Headset-disconnect handling is scoped over a bare impl and given to the USB reader.
      this.headsetDisconnectHandlerImpl = HeadsetDisconnectHandlerImpl_Factory.create(messageManager);
      this.headsetDisconnectHandler = DoubleCheck.provider((Provider) headsetDisconnectHandlerImpl);
      // ReadUsbDataImpl is only stored here; initDeviceAndSpeechProviders scopes it and fills
      // readUsbData with it.
      this.readUsbDataImpl = ReadUsbDataImpl_Factory.create(context, usbDataSource, logger, pttKeyProcessor, CoroutineModule_Companion_ProvideIoDispatcherFactory.create(), pttButtons, diagnostics, audioManager, config, usbCdcDeviceListManager, usbReceiver, headsetDisconnectHandler, blueParrottSdkConnection, hardwareFailureDiagnostics);
    }

    private void initDeviceAndSpeechProviders(final SdkModule sdkModuleParam,
        final Context contextParam) {
      // Fills readUsbData. UsbReceiver already holds this DelegateFactory, so its reader resolves
      // to this scoped ReadUsbDataImpl.
      DelegateFactory.setDelegate(readUsbData, DoubleCheck.provider((Provider) readUsbDataImpl));
      // The MDM config manager takes a newly created RemoveAccountUseCaseImpl factory and the bare
      // URL normalizer, and it is scoped on the next line.
      this.mdmConfigManagerImpl = MdmConfigManagerImpl_Factory.create(context, logger, config, accounts, (Provider) RemoveAccountUseCaseImpl_Factory.create(), signInManager, crypto, normalizeWorkUrlUseCase);
      this.mdmConfigManager = DoubleCheck.provider((Provider) mdmConfigManagerImpl);
      // DebugUtils reads server, iapClient and availabilityScheduleRepository, which are assigned
      // in initializeNetworkProviders, initializeClientProviders and initSilenceMode.
      this.debugUtils = DoubleCheck.provider(DebugUtils_Factory.create(context, SingletonDependencies_Companion_ProvideScopeFactory.create(), logger, time, networkCoreEnvironment, externalConfigSetup, pttBus, server, config, mdmConfigManager, uiManager, accounts, crypto, iapClient, diagnostics, availabilityScheduleRepository, (Provider) firebaseConfig, (Provider) onlineStateManager));
      this.duplicateBehaviorImpl = DuplicateBehaviorImpl_Factory.create(foregroundActivityTracker);
      this.duplicateBehavior = DoubleCheck.provider((Provider) duplicateBehaviorImpl);
      // The PTT contact finder is bare and raw-cast into PttBehavior.
      this.pttButtonContactFinderImpl = PttButtonContactFinderImpl_Factory.create((Provider) getActiveAccountUseCase, contactSelector, contactManager, canManuallyConnectToChannelUseCase);
      this.fileDownloaderImpl = FileDownloaderImpl_Factory.create((Provider) httpClientImpl);
      // The transcriber uses the bare file downloader built just above and is scoped on the next
      // line.
      this.transcriberVoskImpl = TranscriberVoskImpl_Factory.create(SingletonDependencies_Companion_ProvideCoroutineMainFactory.create(), CoroutineModule_Companion_ProvideIoDispatcherFactory.create(), logger, time, pathsProvider, (Provider) fileDownloaderImpl);
      this.transcriber = DoubleCheck.provider((Provider) transcriberVoskImpl);
      // The alias prober and the lexicon are scoped and passed to VoiceCommandsImpl through raw
      // casts.
      this.voskAliasProber = DoubleCheck.provider(VoskAliasProber_Factory.create(context, pathsProvider, logger, SingletonDependencies_Companion_ProvideCoroutineMainFactory.create(), CoroutineModule_Companion_ProvideIoDispatcherFactory.create()));
      this.voskLexicon = DoubleCheck.provider(VoskLexicon_Factory.create(context, logger));
      // VoiceCommandsImpl takes the scoped transcriber and the bare VOX factory. It is scoped on
      // the next line and feeds PttBehavior below, so voiceCommands must be assigned first.
      this.voiceCommandsImpl = VoiceCommandsImpl_Factory.create(logger, transcriber, languageManager, time, pttBus, messageManager, contactSelector, uiManager, emergency, recents2, alerter, (Provider) getActiveAccountUseCase, (Provider) voxImpl, displayNames, messageEnvironment, (Provider) voskAliasProber, (Provider) voskLexicon, SingletonDependencies_Companion_ProvideCoroutineMainFactory.create(), CoroutineModule_Companion_ProvideIoDispatcherFactory.create());
      this.voiceCommands = DoubleCheck.provider((Provider) voiceCommandsImpl);
      this.pttBehavior = DoubleCheck.provider(PttBehavior_Factory.create(messageManager, (Provider) pttButtonContactFinderImpl, (Provider) canCurrentUserSpeakInChannelUseCase, phoneCallStateMonitor, voiceCommands, alerter, logger));
      this.pttButtonAutoAddRemoveImpl = PttButtonAutoAddRemoveImpl_Factory.create(logger, config, pttButtons, signInManager, audioManager, blueParrottSdkConnection, pttBus, CoroutineModule_Companion_ProvideIoDispatcherFactory.create(), accounts, pttButtonAddRemoveAnalytics);
      this.pttButtonAutoAddRemove = DoubleCheck.provider((Provider) pttButtonAutoAddRemoveImpl);
      this.powerStateManagerImpl = PowerStateManagerImpl_Factory.create(context, logger);
      this.powerStateManager = DoubleCheck.provider((Provider) powerStateManagerImpl);
      // Both sign-in notification use cases are scoped, and only the child component's lifecycle
      // use case reads them.
      this.sendLocalNotificationToSignInUseCase = DoubleCheck.provider(SendLocalNotificationToSignInUseCase_Factory.create(context, powerStateManager, logger, signInManager, languageManager, uiManager, crypto, accounts, (Provider) onlineStateManager, pttBus, CoroutineModule_Companion_ProvideIoDispatcherFactory.create(), SingletonDependencies_Companion_ProvideCoroutineMainFactory.create(), config));
      this.signedOutNotificationUseCaseProvider = DoubleCheck.provider(SignedOutNotificationUseCase_Factory.create(context, logger, languageManager, uiManager, accounts, crypto, pttBus, alerter, signInManager));
      this.msalAccountChangedUseCaseProvider = MsalAccountChangedUseCase_Factory.create();
      this.msalAccountChangeBroadcastReceiverProvider = DoubleCheck.provider(MsalAccountChangeBroadcastReceiver_Factory.create(context, logger, msalAccountChangedUseCaseProvider));
      this.bluetoothInfoLoggingUseCaseImplProvider = BluetoothInfoLoggingUseCaseImpl_Factory.create(logger, audioManager);
      // The accessory-status impl is bare here; initAudioAndAccessories wraps it as its first
      // action.
      this.bluetoothAccessoryStatusProviderImpl = BluetoothAccessoryStatusProviderImpl_Factory.create(context, audioManager, bluetoothLeClient, bluetoothSppClient, pttButtons, (Provider) bluetoothInfoLoggingUseCaseImplProvider, CoroutineModule_Companion_ProvideComputationDispatcherFactory.create());
    }

        private void initCore(SdkModule sdkModuleParam, Context contextParam) {
            // One PttBusImpl per graph, shared by every holder of pttBus or pttBusProvider.
            this.pttBus = DoubleCheck.provider((Provider) this.pttBusImpl);
            this.pttBusProvider = pttBus;
            // Starter placeholder. UiRunnerImpl receives it immediately, and it is filled only in
            // initPrimaryProviders, the eighteenth step.
            this.seldezoStarter = new DelegateFactory<>();
            this.seldezoStarterProvider = seldezoStarter;
            this.uiRunnerImpl = UiRunnerImpl_Factory.create(this.seldezoStarter);
            this.runner = DoubleCheck.provider((Provider) this.uiRunnerImpl);
            this.runnerProvider = runner;
            // Diagnostics placeholder. The cast to DelegateFactory changes only the static type;
            // the same object reaches PowerManagerImpl.
            this.diagnostics = new DelegateFactory<>();
            this.bindDiagnosticsProvider = diagnostics;
            this.diagnosticsProvider = diagnostics;
            DelegateFactory delegateFactory = (DelegateFactory) this.diagnostics;
            this.powerManagerImpl = PowerManagerImpl_Factory.create(this.context, delegateFactory, this.runner, this.logger);
            this.powerManager = DoubleCheck.provider((Provider) this.powerManagerImpl);
            this.bindPowerManagerProvider = powerManager;
            this.powerManagerProvider = powerManager;
            // Audio-manager placeholder, filled in initAudioAndUiProviders;
            // PhoneCallStateMonitorImpl receives it now.
            this.audioManager = new DelegateFactory<>();
            this.audioManagerProvider = audioManager;
            DelegateFactory delegateFactory1 = (DelegateFactory) this.audioManager;
            this.phoneCallStateMonitorImpl = PhoneCallStateMonitorImpl_Factory.create(this.context, this.runner, this.logger, delegateFactory1);
            this.phoneCallStateMonitor = DoubleCheck.provider((Provider) this.phoneCallStateMonitorImpl);
            this.phoneCallStateMonitorProvider = phoneCallStateMonitor;
            // BLE-client and PTT-buttons placeholders, both filled in initInputAndButtonProviders.
            this.bluetoothLeClient = new DelegateFactory<>();
            this.bluetoothLeClientProvider = bluetoothLeClient;
            this.pttButtons = new DelegateFactory<>();
            this.pttButtonsProvider = pttButtons;
            // Not wrapped in DoubleCheck here; UsbDataSourceImpl receives it.
            this.usbManager = SingletonDependencies_Companion_ProvideUsbManagerFactory.create(this.context);
            this.usbCdcDeviceListManager = DoubleCheck.provider(UsbCdcDeviceListManager_Factory.create(this.context, CoroutineModule_Companion_ProvideIoDispatcherFactory.create(), this.logger, this.config));
            // The tracker receives the diagnostics placeholder while it is still unset;
            // wireCoreServices fills it.
            this.foregroundActivityTrackerImpl = ForegroundActivityTrackerImpl_Factory.create(this.diagnostics);
            this.foregroundActivityTracker = DoubleCheck.provider((Provider) this.foregroundActivityTrackerImpl);
            this.bindForegroundActivityTrackerProvider = foregroundActivityTracker;
            this.foregroundActivityTrackerProvider = foregroundActivityTracker;
            this.usbDataSourceImpl = UsbDataSourceImpl_Factory.create(this.usbManager, this.logger, this.usbCdcDeviceListManager, this.foregroundActivityTracker, SingletonDependencies_Companion_ProvideScopeFactory.create(), this.context);
            this.usbDataSource = DoubleCheck.provider((Provider) this.usbDataSourceImpl);
            this.usbDataSourceProvider = usbDataSource;
            // The accessory display-name use case is bare. PTT-button analytics, the message
            // manager, channel-history analytics and DispatchImpl each take it as a provider.
            this.getConnectedAccessoryDisplayNameUseCase = GetConnectedAccessoryDisplayNameUseCase_Factory.create(this.pttButtons, this.audioManager, this.usbDataSource);
            this.getConnectedAccessoryDisplayNameUseCaseProvider = getConnectedAccessoryDisplayNameUseCase;
            this.pttButtonAddRemoveAnalyticsImpl = PttButtonAddRemoveAnalyticsImpl_Factory.create(SingletonDependencies_Companion_ProvideAnalyticsFactory.create(), this.time, this.getConnectedAccessoryDisplayNameUseCase);
            this.pttButtonAddRemoveAnalytics = DoubleCheck.provider((Provider) this.pttButtonAddRemoveAnalyticsImpl);
            this.pttButtonAddRemoveAnalyticsProvider = pttButtonAddRemoveAnalytics;
            // Display-names placeholder. MessageToastImpl receives it a few lines below, and
            // initAudioAndUiProviders fills it with a SingleCheck.
            this.displayNames = new DelegateFactory<>();
            this.bindDisplayNamesProvider = displayNames;
            this.displayNamesProvider = displayNames;
            DelegateFactory delegateFactory2 = (DelegateFactory) this.displayNames;
            this.messageToastImpl = MessageToastImpl_Factory.create(this.context, this.languageManager, delegateFactory2, this.runner, this.config);
            this.messageToastImplProvider = messageToastImpl;
            this.vibratorImpl = VibratorImpl_Factory.create(this.context);
            this.vibratorImplProvider = vibratorImpl;
            // The QoS impl is bare here; initSilenceMode scopes it as its first action.
            this.qualityOfServiceImpl = QualityOfServiceImpl_Factory.create(this.pttBus, this.diagnostics);
        }

        private void initAudioAndAccessories(SdkModule sdkModuleParam, Context contextParam) {
            // Wraps the bare accessory-status impl assigned at the end of the previous step.
            this.bluetoothAccessoryStatusProvider = DoubleCheck.provider((Provider) this.bluetoothAccessoryStatusProviderImpl);
            // Local copy of the scoped persister, passed to AudioOutputUseCase below.
            Provider<AudioOutputDevicePersister> providerProvider = DoubleCheck.provider(AudioOutputDevicePersister_Factory.create(this.config));
            this.audioOutputDevicePersister = providerProvider;
            // The audio-output use case is scoped and read by the alert notifier and the
            // state-change analytics below.
            this.audioOutputUseCase = DoubleCheck.provider(AudioOutputUseCase_Factory.create(this.bluetoothAccessoryStatusProvider, this.audioManager, this.pttBus, this.pttButtons, providerProvider, CoroutineModule_Companion_ProvideComputationDispatcherFactory.create()));
            this.accessoryAnalytics = DoubleCheck.provider(AccessoryAnalytics_Factory.create(SingletonDependencies_Companion_ProvideAnalyticsFactory.create()));
            this.accessoryAlertNotificationManager = DoubleCheck.provider(AccessoryAlertNotificationManager_Factory.create(this.context, this.uiManager, this.languageManager, this.logger));
            // Both accessory consumers take accessoryNotificationUiEnabledUseCase, a bare factory
            // from initInputAndButtonProviders, and the scoped accessory analytics.
            this.audioOutputAccessoryAlertNotifier = DoubleCheck.provider(AudioOutputAccessoryAlertNotifier_Factory.create(this.audioOutputUseCase, this.accessoryNotificationUiEnabledUseCase, this.accessoryAnalytics, this.accessoryAlertNotificationManager, this.config, this.alerter, this.time, this.uiManager, SingletonDependencies_Companion_ProvideCoroutineMainFactory.create()));
            this.accessoryStateChangeAnalytics = DoubleCheck.provider(AccessoryStateChangeAnalytics_Factory.create(this.audioOutputUseCase, this.accessoryNotificationUiEnabledUseCase, this.accessoryAnalytics, SingletonDependencies_Companion_ProvideCoroutineMainFactory.create()));
            // SocialImpl is scoped and is the last field the constructor assigns.
            this.socialImpl = DoubleCheck.provider(SocialImpl_Factory.create(this.context, SingletonDependencies_Companion_ProvideBackgroundHelperFactory.create()));
        }

        private void initSilenceMode(SdkModule sdkModuleParam, Context contextParam) {
            // Scoped QoS over the bare impl from initCore; bindQualityOfServiceProvider aliases
            // it.
            this.qualityOfService = DoubleCheck.provider((Provider) this.qualityOfServiceImpl);
            this.bindQualityOfServiceProvider = qualityOfService;
            // Customizations and network-environment placeholders, filled in wireCoreServices and
            // initializeDispatchProviders.
            this.customizations = new DelegateFactory<>();
            this.customizationsProvider = customizations;
            this.networkCoreEnvironment = new DelegateFactory<>();
            this.networkCoreEnvironmentProvider = networkCoreEnvironment;
            this.firebaseConfigImpl = DoubleCheck.provider(FirebaseConfigImpl_Factory.create());
            this.firebaseConfig = firebaseConfigImpl;
            this.firebaseConfigImplProvider = firebaseConfigImpl;
            this.contactIdUseCaseImpl = ContactIdUseCaseImpl_Factory.create(this.crypto);
            this.contactIdUseCase = DoubleCheck.provider((Provider) this.contactIdUseCaseImpl);
            this.contactIdUseCaseProvider = contactIdUseCase;
            // Favorites is scoped and receives the network-environment placeholder.
            this.favoritesImpl = FavoritesImpl_Factory.create(this.logger, this.config, this.pttBus, (Provider) this.firebaseConfigImpl, this.accounts, this.networkCoreEnvironment, SingletonDependencies_Companion_ProvideAnalyticsFactory.create(), this.contactIdUseCase);
            this.favorites = DoubleCheck.provider((Provider) this.favoritesImpl);
            this.favoritesProvider = favorites;
            this.userCategorizationManagerImpl = UserCategorizationManagerImpl_Factory.create(this.networkCoreEnvironment, this.logger);
            this.userCategorizationManager = DoubleCheck.provider((Provider) this.userCategorizationManagerImpl);
            this.userCategorizationManagerProvider = userCategorizationManager;
            // The HTTP client is bare, with a bare HTTP traffic config; everything that takes
            // httpClientImpl builds its own client.
            this.httpClientImpl = HttpClientImpl_Factory.create(this.logger, (Provider) TrafficConfigHttp_Factory.create());
            this.httpClientImplProvider = httpClientImpl;
            // The remote data source and the mapper are bare, so the scoped availability
            // repository and the silence-mode repository receive separate factories, not a cached
            // instance.
            this.availabilityScheduleRemoteDataSource = AvailabilityScheduleRemoteDataSource_Factory.create((Provider) this.httpClientImpl, this.crypto, this.time);
            this.availabilityScheduleMapper = AvailabilityScheduleMapper_Factory.create(this.time, CalculateAvailabilityIntervalDurationUseCase_Factory.create(), CalculateAvailabilityScheduleEndTimeFromDurationUseCase_Factory.create(), this.diagnostics);
            this.availabilityScheduleMapperProvider = availabilityScheduleMapper;
            this.availabilityScheduleRepositoryImpl = AvailabilityScheduleRepositoryImpl_Factory.create(AvailabilityScheduleLocalDataSource_Factory.create(), this.availabilityScheduleRemoteDataSource, this.availabilityScheduleMapper);
            this.availabilityScheduleRepository = DoubleCheck.provider((Provider) this.availabilityScheduleRepositoryImpl);
            this.availabilityScheduleRepositoryProvider = availabilityScheduleRepository;
            this.getDefaultAccountAvailabilityScheduleUseCase = GetDefaultAccountAvailabilityScheduleUseCase_Factory.create(this.time);
            this.silenceModeRepositoryImpl = SilenceModeRepositoryImpl_Factory.create((Provider) SilenceModeLocalDataSourceImpl_Factory.create(), this.availabilityScheduleRemoteDataSource, this.availabilityScheduleRepository, this.getDefaultAccountAvailabilityScheduleUseCase, this.availabilityScheduleMapper, SingletonDependencies_Companion_ProvideCoroutineMainFactory.create(), CoroutineModule_Companion_ProvideIoDispatcherFactory.create(), this.logger);
            this.silenceModeRepository = DoubleCheck.provider((Provider) this.silenceModeRepositoryImpl);
            this.silenceModeRepositoryProvider = silenceModeRepository;
            this.commandRunnerImpl = CommandRunnerImpl_Factory.create(this.logger, this.powerManager, this.time, this.diagnostics);
            this.commandRunner = DoubleCheck.provider((Provider) this.commandRunnerImpl);
            this.bindCommandRunnerProvider = commandRunner;
            this.commandRunnerProvider = commandRunner;
            // Message-manager placeholder, filled in initializePart10; the apply and remove
            // playback-restriction use cases receive it now.
            this.messageManager = new DelegateFactory<>();
            this.messageManagerProvider = messageManager;
            DelegateFactory delegateFactory = (DelegateFactory) this.messageManager;
            this.applySilenceMessagesModePlaybackRestrictionsUseCaseProvider = ApplySilenceMessagesModePlaybackRestrictionsUseCase_Factory.create(this.commandRunner, delegateFactory);
            this.removeSilenceMessagesModePlaybackRestrictionsUseCaseProvider = RemoveSilenceMessagesModePlaybackRestrictionsUseCase_Factory.create(this.commandRunner, this.messageManager);
            // Bare use case. The login processing and the current-account schedule handler both
            // take this same factory.
            this.setAccountSilencedMessagesModeFromRemoteUseCaseProvider = SetAccountSilencedMessagesModeFromRemoteUseCase_Factory.create(this.silenceModeRepository, this.applySilenceMessagesModePlaybackRestrictionsUseCaseProvider, this.removeSilenceMessagesModePlaybackRestrictionsUseCaseProvider, this.pttBus);
            this.setAccountSilencedMessagesModeFromRemoteUseCase = setAccountSilencedMessagesModeFromRemoteUseCaseProvider;
            this.processCurrentAccountSilencedMessagesStateFromLoginUseCase = ProcessCurrentAccountSilencedMessagesStateFromLoginUseCase_Factory.create((Provider) this.getActiveAccountUseCaseProvider, this.setAccountSilencedMessagesModeFromRemoteUseCaseProvider);
        }

        private void initializeLoginProviders(SdkModule module, Context context) {
            // Assigns the field inside a cast and keeps a typed local of the same object; several
            // statements in this step use this pattern.
            ApplySilencedMessagesStatusForContactUseCase_Factory applySilencedMessagesStatusFactory = (ApplySilencedMessagesStatusForContactUseCase_Factory) (applySilencedMessagesStatusForContactUseCase = ApplySilencedMessagesStatusForContactUseCase_Factory.create(logger));
            HandleNetworkUsersScheduleUpdateUseCase_Factory handleScheduleUpdateFactory = (HandleNetworkUsersScheduleUpdateUseCase_Factory) (handleNetworkUsersScheduleUpdateUseCase = HandleNetworkUsersScheduleUpdateUseCase_Factory.create((Provider) getActiveAccountUseCaseImpl,
                    pttBusProvider, commandRunner, applySilencedMessagesStatusFactory, logger));
            processContactsSilencedMessagesStatusFromLoginUseCase = ProcessContactsSilencedMessagesStatusFromLoginUseCase_Factory.create(logger, (Provider) getActiveAccountUseCaseImpl, handleScheduleUpdateFactory);
            protocolParserImpl = ProtocolParserImpl_Factory.create(logger, crypto);
            this.protocolParser = protocolParserImpl;
            // Scoped diaper kept in a raw local so the bare SocketTcpImpl factory can take it;
            // every socket shares one diaper.
            Provider tcpSocketDiaperProvider = tcpSocketDiaper = DoubleCheck.provider(TcpSocketDiaper_Factory.create(powerManager, logger));
            this.tcpSocketDiaperProvider = tcpSocketDiaper;
            socketTcpImpl = SocketTcpImpl_Factory.create(this.context, logger, tcpSocketDiaperProvider, (Provider) TrafficConfigTcp_Factory.create());
            this.socketTcp = socketTcpImpl;
            contactAnalyticsIdUseCaseProvider = DoubleCheck.provider((Provider) (contactAnalyticsIdUseCaseImpl = ContactAnalyticsIdUseCaseImpl_Factory.create(crypto, customizationsProvider)));
            // Delegates are filled in later to break dependency cycles between providers.
            DelegateFactory contactSelectorDelegate = (DelegateFactory) (contactSelectorProvider = new DelegateFactory<>());
            this.bindsContactSelectorProvider = contactSelectorProvider;
            this.contactSelector = contactSelectorProvider;
            // ContactDependencies is scoped and receives the contact-selector placeholder, which
            // is filled in initializePart10.
            Provider contactDependenciesProvider = contactDependencies = DoubleCheck.provider(ContactDependencies_Factory.create(time, contactIdUseCase,
                    contactAnalyticsIdUseCaseProvider, foregroundActivityTracker, languageManagerProvider, contactSelectorDelegate, crypto));
            this.contactDependenciesProvider = contactDependencies;
            // The login connector is scoped. It receives the bare protocol-parser and socket
            // factories and the network-environment placeholder.
            loginServerConnectorProvider = DoubleCheck.provider((Provider) (loginServerConnectorImpl = LoginServerConnectorImpl_Factory.create(this.context, logger,
                    networkCoreEnvironmentProvider, accounts, favorites, userCategorizationManager,
                    processCurrentAccountSilencedMessagesStateFromLoginUseCase, processContactsSilencedMessagesStatusFromLoginUseCase,
                    (Provider) protocolParserImpl, (Provider) socketTcpImpl, contactDependenciesProvider, customizationsProvider,
                    persistingStorage, powerManager)));
            this.loginServerConnector = loginServerConnectorProvider;
            // UI-manager placeholder, filled in initAudioAndUiProviders.
            uiManagerProvider = new DelegateFactory<>();
            this.uiManager = uiManagerProvider;
            // The registry is scoped; plugInRegistry keeps the bare impl factory and
            // pluginRegistry the scoped provider.
            pluginRegistryProvider = DoubleCheck.provider((Provider) (plugInRegistryImpl = PlugInRegistryImpl_Factory.create(this.context,
                    SingletonDependencies_Companion_ProvideCoroutineMainFactory.create())));
            this.plugInRegistry = plugInRegistryImpl;
            this.pluginRegistry = pluginRegistryProvider;
            permissionsProvider = new DelegateFactory<>();
            this.bindPermissionsProvider = permissionsProvider;
            this.permissions = permissionsProvider;
            appClosedAnalyticsProvider = DoubleCheck.provider((Provider) (appClosedAnalyticsImpl = AppClosedAnalyticsImpl_Factory.create(
                    SingletonDependencies_Companion_ProvideAnalyticsFactory.create(), foregroundActivityTracker)));
            this.appClosedAnalytics = appClosedAnalyticsProvider;
            this.bindAppClosedAnalyticsProvider = appClosedAnalyticsProvider;
            // From here to the end of the step, placeholders for recents, sign-in, contact
            // manager, message environment, alerter and shifts are opened together so that the
            // emergency and status step can pass them on.
            recentsProvider = new DelegateFactory<>();
            this.recents2 = recentsProvider;
            signInManagerProvider = new DelegateFactory<>();
            this.bindsSignInManagerProvider = signInManagerProvider;
            this.signInManager = signInManagerProvider;
            contactManagerProvider = new DelegateFactory<>();
            this.bindContactManagerProvider = contactManagerProvider;
            this.contactManager = contactManagerProvider;
            messageEnvironmentProvider = new DelegateFactory<>();
            this.messageEnvironment = messageEnvironmentProvider;
            alerterProvider = new DelegateFactory<>();
            this.alerter = alerterProvider;
            this.alerter2 = alerterProvider;
            this.bindAlerterProvider = alerterProvider;
            shiftsProvider = new DelegateFactory<>();
            this.shifts = shiftsProvider;
            // Bare location-tracker factory; initializeEmergencyAndStatusProviders wraps it into
            // the scoped location manager.
            locationManagerTrackerFactoryImplProvider = LocationManagerTrackerFactoryImpl_Factory.create(this.context, runner, logger,
                    permissionsProvider, powerManager);
        }

        private void initializeEmergencyAndStatusProviders(SdkModule module, Context context) {
            Provider locationManagerProvider = provideLocationManagerProvider = DoubleCheck.provider((Provider) (locationManagerImplProvider = LocationManagerImpl_Factory.create(
                    (Provider) locationManagerTrackerFactoryImplProvider, permissionsProvider, runner)));
            this.locationManager = provideLocationManagerProvider;
            this.locationManagerProvider = provideLocationManagerProvider;
            // The send-location helper is bare and raw-cast into EmergencyImpl and Seldezo.
            sendLocationHelperImplProvider = SendLocationHelperImpl_Factory.create(this.context, locationManagerProvider, logger, accounts,
                    networkCoreEnvironmentProvider, languageManagerProvider, powerManager, config, runner);
            this.sendLocationHelper = sendLocationHelperImplProvider;
            EmergencyHelper_Factory emergencyHelperFactory = (EmergencyHelper_Factory) (emergencyHelperProvider = EmergencyHelper_Factory.create(this.context,
                    uiManagerProvider, config, permissionsProvider, logger, SingletonDependencies_Companion_ProvideAnalyticsFactory.create(),
                    messageEnvironmentProvider, languageManagerProvider, time));
            // EmergencyImpl is scoped and receives many placeholders; its vibrator and
            // send-location inputs are bare factories.
            emergencyProvider = DoubleCheck.provider((Provider) (EmergencyImplProvider = EmergencyImpl_Factory.create(logger, accounts, config,
                    signInManagerProvider, powerManager, customizationsProvider, contactManagerProvider, crypto, recentsProvider,
                    contactSelectorProvider, pttBusProvider, messageEnvironmentProvider, alerterProvider, shiftsProvider, audioManager,
                    messageManagerProvider, (Provider) sendLocationHelperImplProvider, emergencyHelperFactory,
                    networkCoreEnvironmentProvider, uiManagerProvider, displayNamesProvider, languageManagerProvider, time,
                    SingletonDependencies_Companion_ProvideCoroutineMainFactory.create(), (Provider) vibratorImplProvider)));
            this.bindEmergencyProvider = emergencyProvider;
            this.emergency = emergencyProvider;
            signInWorkFlowFactoryImpl = SignInWorkFlowFactoryImpl_Factory.create(accounts, customizationsProvider, shiftsProvider);
            this.signInWorkFlowFactoryImplProvider = signInWorkFlowFactoryImpl;
            shouldShowLinkInviteOnboardingFlow = ShouldShowLinkInviteOnboardingFlowUseCase_Factory.create(accounts, signInManagerProvider);
            shouldShowConsoleDesktopAsoOnboardingFlow = ShouldShowConsoleDesktopAsoOnboardingFlowUseCase_Factory.create(
                    (Provider) firebaseConfigImpl, accounts, signInManagerProvider);
            ShouldRequestBatteryOptimizationsExceptionUseCase_Factory batteryOptimizationsFactory = (ShouldRequestBatteryOptimizationsExceptionUseCase_Factory) (shouldRequestBatteryOptimizationsException = ShouldRequestBatteryOptimizationsExceptionUseCase_Factory.create(
                    permissionsProvider, uiManagerProvider));
            // Permissions priming uses the typed battery-optimizations factory local from the
            // previous statement.
            shouldShowPermissionsPriming = ShouldShowPermissionsPrimingUseCase_Factory.create(signInManagerProvider,
                    (Provider) getActiveAccountUseCaseImpl, permissionsProvider, batteryOptimizationsFactory);
            IntroFlowRepository_Factory introFlowRepositoryFactory = (IntroFlowRepository_Factory) (introFlowRepository = IntroFlowRepository_Factory.create(
                    (Provider) getActiveAccountUseCaseImpl));
            // The active-account intro flow combines the three should-show use cases, the intro
            // repository and contact dependencies.
            GetActiveAccountIntroFlowUseCaseImpl_Factory introFlowFactory = (GetActiveAccountIntroFlowUseCaseImpl_Factory) (getActiveAccountIntroFlow = GetActiveAccountIntroFlowUseCaseImpl_Factory.create(
                    (Provider) getActiveAccountUseCaseImpl, signInManagerProvider, (Provider) firebaseConfigImpl, userCategorizationManager,
                    shouldShowLinkInviteOnboardingFlow, shouldShowConsoleDesktopAsoOnboardingFlow, shouldShowPermissionsPriming,
                    introFlowRepositoryFactory, contactDependencies));
            // shouldShowChatbotOnboarding is assigned inside the argument list; disableAutobusy
            // then takes it together with the active-account factory.
            DisableAutobusyUseCaseImpl_Factory disableAutobusyFactory = (DisableAutobusyUseCaseImpl_Factory) (disableAutobusy = DisableAutobusyUseCaseImpl_Factory.create(
                    shouldShowChatbotOnboarding = ShouldShowChatbotOnboardingUseCase_Factory.create((Provider) firebaseConfigImpl,
                            signInManagerProvider, (Provider) introFlowFactory), (Provider) getActiveAccountUseCaseImpl));
            // Online state is scoped over a bare impl whose autobusy input is the typed factory
            // from the statement above.
            onlineStateManagerImplProvider = DoubleCheck.provider(OnlineStateManagerImpl_Factory.create(logger, time, (Provider) disableAutobusyFactory));
            this.onlineStateManager = onlineStateManagerImplProvider;
            provideAdhocsProvider = DoubleCheck.provider((Provider) (adhocsImplProvider = AdhocsImpl_Factory.create(logger, alerterProvider,
                    networkCoreEnvironmentProvider, messageEnvironmentProvider,
                    SingletonDependencies_Companion_ProvideAnalyticsFactory.create(), displayNamesProvider, commandRunner,
                    contactSelectorProvider, (Provider) onlineStateManagerImplProvider, contactDependencies)));
            this.adhocs = provideAdhocsProvider;
            this.adhocsProvider = provideAdhocsProvider;
            // Contact-list-provider placeholder, filled in initAudioAndUiProviders.
            contactListProviderProvider = new DelegateFactory<>();
            this.contactListProvider = contactListProviderProvider;
            networkProfileUpdateFactoryImplProvider = NetworkProfileUpdateFactoryImpl_Factory.create(networkCoreEnvironmentProvider);
            NetworkProfileUpdaterProvider = NetworkProfileUpdaterImpl_Factory.create(accounts, (Provider) onlineStateManagerImplProvider,
                    (Provider) NetworkStatusUpdaterImpl_Factory.create(), pttBusProvider, logger, uiManagerProvider,
                    (Provider) contactListProviderProvider, (Provider) networkProfileUpdateFactoryImplProvider, commandRunner,
                    SingletonDependencies_Companion_ProvideAnalyticsFactory.create());
            this.networkProfileUpdaterImplProvider = NetworkProfileUpdaterProvider;
            networkSupernodeSubscribeFactoryImplProvider = NetworkSupernodeSubscribeFactoryImpl_Factory.create(networkCoreEnvironmentProvider);
            GetAccountSilenceModeUseCase_Factory silenceModeFactory = (GetAccountSilenceModeUseCase_Factory) (getAccountSilenceModeUseCase = GetAccountSilenceModeUseCase_Factory.create(
                    silenceModeRepository));
            // Online status is not scoped. onlineStatusManager and onlineStatusManagerImplProvider
            // alias this bare factory, and the typed local is the same object.
            OnlineStatusManagerImpl_Factory onlineStatusManagerFactory = (OnlineStatusManagerImpl_Factory) (onlineStatusManagerProvider = OnlineStatusManagerImpl_Factory.create(
                    config, (Provider) onlineStateManagerImplProvider, (Provider) getActiveAccountUseCaseImpl, contactSelectorProvider,
                    emergencyProvider, silenceModeFactory));
            this.onlineStatusManager = onlineStatusManagerProvider;
            this.onlineStatusManagerImplProvider = onlineStatusManagerProvider;
            primaryNotificationHelperProvider = DoubleCheck.provider(PrimaryNotificationHelper_Factory.create(this.context, logger,
                    signInManagerProvider, uiManagerProvider, (Provider) onlineStatusManagerFactory,
                    SingletonDependencies_Companion_ProvideAnalyticsFactory.create(), contactSelectorProvider, messageManagerProvider,
                    (Provider) getActiveAccountUseCaseImpl));
            this.primaryNotificationHelper = primaryNotificationHelperProvider;
        }

    private void initializeOverlaysAndSignIn(SdkModule module, Context context) {
      this.contactInfoUseCaseImplProvider = ContactInfoUseCaseImpl_Factory.create(contextProvider, signInManagerProvider, languageManagerProvider, displayNamesProvider, (Provider) getActiveAccountUseCaseImplProvider, timeProvider, uiManagerProvider);

      // SingleCheck caches the first instance but does not lock, so concurrent first calls may
      // each build one.
      this.contactInfoUseCaseProvider = SingleCheck.provider((Provider) contactInfoUseCaseImplProvider);
      this.contactInfoUseCase = contactInfoUseCaseProvider;

      this.pttKeyProcessorProvider = new DelegateFactory<>();
      this.pttKeyProcessor = pttKeyProcessorProvider;

      this.recentsTimerImplProvider = RecentsTimerImpl_Factory.create(powerManagerProvider, timeProvider);
      this.recentsTimer = (Provider) recentsTimerImplProvider;

      this.imageLoaderProvider = DoubleCheck.provider(ImageLoader_Factory.create(contextProvider, configProvider));
      this.imageLoader = imageLoaderProvider;

      this.profileImageHelperImplProvider = ProfileImageHelperImpl_Factory.create(contextProvider, (Provider) getActiveAccountUseCaseImplProvider, contactDependenciesProvider, runnerProvider, displayNamesProvider, uiManagerProvider, imageLoaderProvider);
      this.profileImageHelper = profileImageHelperImplProvider;

      this.overlayImageUseCaseProvider = OverlayImageUseCase_Factory.create(contextProvider, (Provider) profileImageHelperImplProvider, contactInfoUseCaseProvider, uiManagerProvider, imageLoaderProvider);

      this.getWindowContextUseCaseProvider = DoubleCheck.provider(GetWindowContextUseCase_Factory.create(contextProvider));

      this.getWindowManagerUseCaseProvider = DoubleCheck.provider(GetWindowManagerUseCase_Factory.create(getWindowContextUseCaseProvider));

      this.blueParrottSdkConnectionProvider = new DelegateFactory<>();
      this.blueParrottSdkConnection = blueParrottSdkConnectionProvider;

      this.overlayManagerImplProvider = OverlayManagerImpl_Factory.create(contextProvider, runnerProvider, SingletonDependencies_Companion_ProvideCoroutineMainFactory.create(), CoroutineModule_Companion_ProvideIoDispatcherFactory.create(), configProvider, accountsProvider, loggerProvider, languageManagerProvider, SingletonDependencies_Companion_ProvideAnalyticsFactory.create(), pttBusProvider, displayNamesProvider, contactInfoUseCaseProvider, messageManagerProvider, pttKeyProcessorProvider, (Provider) vibratorImplProvider, signInManagerProvider, diagnosticsProvider, audioManagerProvider, recentsTimerImplProvider, overlayImageUseCaseProvider, recentsProvider, pttButtonsProvider, uiManagerProvider, getWindowManagerUseCaseProvider, getWindowContextUseCaseProvider, permissionsProvider, contactSelectorProvider, blueParrottSdkConnectionProvider);

      this.overlayManagerProvider = DoubleCheck.provider((Provider) overlayManagerImplProvider);
      this.overlayManager = overlayManagerProvider;

      this.overlaysImplProvider = OverlaysImpl_Factory.create(contextProvider, accountsProvider, loggerProvider, languageManagerProvider, uiManagerProvider, permissionsProvider, messageEnvironmentProvider, (Provider) firebaseConfigImplProvider, primaryNotificationHelperProvider, overlayManagerProvider, imageLoaderProvider);

      this.overlaysProvider = DoubleCheck.provider((Provider) overlaysImplProvider);

      this.shiftsImplProvider = ShiftsImpl_Factory.create(configProvider, accountsProvider, emergencyProvider, signInManagerProvider, runnerProvider, powerManagerProvider, (Provider) signInWorkFlowFactoryImplProvider, (Provider) LocalStatusUpdaterImpl_Factory.create(), pttBusProvider, recentsProvider, adhocsProvider, SingletonDependencies_Companion_ProvideHistoryListFactory.create(), (Provider) networkProfileUpdaterImplProvider, SingletonDependencies_Companion_ProvideAnalyticsFactory.create(), (Provider) networkSupernodeSubscribeFactoryImplProvider, overlaysProvider, messageEnvironmentProvider, CoroutineModule_Companion_ProvideMainScopeFactory.create());

      // The shifts provider was created as a delegate earlier to break a dependency cycle.
      DelegateFactory.setDelegate(shiftsProvider, DoubleCheck.provider((Provider) shiftsImplProvider));

      this.formatAvailabilityScheduleUseCaseImplProvider = FormatAvailabilityScheduleUseCaseImpl_Factory.create(languageManagerProvider, timeProvider, contextProvider);

      this.accountAvailabilityScheduleUseCaseImplProvider = AccountAvailabilityScheduleUseCaseImpl_Factory.create(availabilityScheduleRepositoryProvider, languageManagerProvider, timeProvider, availabilityScheduleMapperProvider, (Provider) formatAvailabilityScheduleUseCaseImplProvider);

      this.checkCurrentTimeIsWithinAvailabilityScheduleHoursUseCaseProvider = CheckCurrentTimeIsWithinAvailabilityScheduleHoursUseCase_Factory.create((Provider) accountAvailabilityScheduleUseCaseImplProvider, CoroutineModule_Companion_ProvideIoDispatcherFactory.create());

      this.availabilitySchedulingAnalyticsProvider = AvailabilitySchedulingAnalytics_Factory.create(SingletonDependencies_Companion_ProvideAnalyticsFactory.create());

      this.toggleSilencedMessagesModeUseCaseProvider = ToggleSilencedMessagesModeUseCase_Factory.create(checkCurrentTimeIsWithinAvailabilityScheduleHoursUseCaseProvider, silenceModeRepositoryProvider, applySilenceMessagesModePlaybackRestrictionsUseCaseProvider, removeSilenceMessagesModePlaybackRestrictionsUseCaseProvider, pttBusProvider, availabilitySchedulingAnalyticsProvider);

      this.signInManagerImplProvider = SignInManagerImpl_Factory.create(SingletonDependencies_Companion_ProvideInactivityTimerFactory.create(), runnerProvider, configProvider, shiftsProvider, accountsProvider, customizationsProvider, networkCoreEnvironmentProvider, (Provider) onlineStateManagerImplProvider, pluginRegistryProvider, uiManagerProvider, customizationsProvider, commandRunnerProvider, toggleSilencedMessagesModeUseCaseProvider);

      DelegateFactory.setDelegate(signInManagerProvider, DoubleCheck.provider((Provider) signInManagerImplProvider));

      this.callAlertFilterProvider = DoubleCheck.provider((Provider) CallAlertFilterImpl_Factory.create());

      this.channelAutoDisconnectImplProvider = ChannelAutoDisconnectImpl_Factory.create(loggerProvider, timeProvider, powerManagerProvider, contactManagerProvider, emergencyProvider);
    }

    private void initializeMessagingAndCalls(SdkModule module, Context context) {
      this.channelAutoDisconnectProvider = DoubleCheck.provider((Provider) channelAutoDisconnectImplProvider);

      this.pttErrorAnalyticsImplProvider = PttErrorAnalyticsImpl_Factory.create(SingletonDependencies_Companion_ProvideAnalyticsFactory.create(), timeProvider, phoneCallStateMonitorProvider, (Provider) getActiveAccountUseCaseImplProvider);

      this.pttErrorAnalyticsProvider = DoubleCheck.provider((Provider) pttErrorAnalyticsImplProvider);
      this.bindPttErrorAnalyticsProvider = pttErrorAnalyticsProvider;
      this.pttErrorAnalytics = pttErrorAnalyticsProvider;

      this.transcriptionParserProvider = SingleCheck.provider((Provider) TranscriptionParserImpl_Factory.create());
      this.transcriptionParser = transcriptionParserProvider;

      this.checkMessageDeliverabilityDelayDiagnosticUseCaseProvider = CheckMessageDeliverabilityDelayDiagnosticUseCase_Factory.create(configProvider, diagnosticsProvider, loggerProvider);

      this.mediaSendingTrackerImplProvider = DoubleCheck.provider(MediaSendingTrackerImpl_Factory.create());

      this.networkCreateTaskImplProvider = NetworkCreateTaskImpl_Factory.create(networkCoreEnvironmentProvider);

      this.taskRepositoryProvider = DoubleCheck.provider((Provider) TaskRepositoryImpl_Factory.create());
      this.taskRepository = taskRepositoryProvider;

      this.taskAnalyticsImplProvider = TaskAnalyticsImpl_Factory.create(SingletonDependencies_Companion_ProvideAnalyticsFactory.create(), accountsProvider, cryptoProvider, foregroundActivityTrackerProvider);

      this.taskAnalyticsProvider = DoubleCheck.provider((Provider) taskAnalyticsImplProvider);
      this.taskAnalytics = taskAnalyticsProvider;

      this.createTaskFromTextUseCaseImplProvider = CreateTaskFromTextUseCaseImpl_Factory.create(networkCoreEnvironmentProvider, languageManagerProvider, (Provider) networkCreateTaskImplProvider, taskRepositoryProvider, alerterProvider, uiManagerProvider, cryptoProvider, taskAnalyticsProvider, SingletonDependencies_Companion_ProvideScopeFactory.create());

      this.createTaskFromTextUseCaseProvider = DoubleCheck.provider((Provider) createTaskFromTextUseCaseImplProvider);

      this.messageEnvironmentImplProvider = MessageEnvironmentImpl_Factory.create(contextProvider, configProvider, cryptoProvider, timeProvider, accountsProvider, loggerProvider, commandRunnerProvider, messageManagerProvider, uiManagerProvider, pttBusProvider, networkCoreEnvironmentProvider, pluginRegistryProvider, permissionsProvider, persistingStorageProvider, appClosedAnalyticsProvider, contactSelectorProvider, powerManagerProvider, recentsProvider, signInManagerProvider, (Provider) onlineStatusManagerImplProvider, (Provider) onlineStateManagerImplProvider, callAlertFilterProvider, foregroundActivityTrackerProvider, pttButtonsProvider, alerterProvider, SingletonDependencies_Companion_ProvideAnalyticsFactory.create(), channelAutoDisconnectProvider, emergencyProvider, contactManagerProvider, pttErrorAnalyticsProvider, languageManagerProvider, transcriptionParserProvider, (Provider) firebaseConfigImplProvider, checkMessageDeliverabilityDelayDiagnosticUseCaseProvider, (Provider) mediaSendingTrackerImplProvider, createTaskFromTextUseCaseProvider);

      DelegateFactory.setDelegate(messageEnvironmentProvider, DoubleCheck.provider((Provider) messageEnvironmentImplProvider));

      this.contactInvitationNotificationManagerProvider = DoubleCheck.provider(ContactInvitationNotificationManager_Factory.create(pttBusProvider));
      this.contactInvitationNotificationManager = contactInvitationNotificationManagerProvider;

      this.contactManagerImplProvider = ContactManagerImpl_Factory.create(networkCoreEnvironmentProvider, messageEnvironmentProvider, pttBusProvider, accountsProvider, (Provider) getActiveAccountUseCaseImplProvider, configProvider, contactInvitationNotificationManagerProvider);

      DelegateFactory.setDelegate(contactManagerProvider, DoubleCheck.provider((Provider) contactManagerImplProvider));

      this.codecFactoryImplProvider = CodecFactoryImpl_Factory.create(contextProvider, loggerProvider, configProvider, diagnosticsProvider, audioManagerProvider, messageEnvironmentProvider, (Provider) firebaseConfigImplProvider, permissionsProvider, powerManagerProvider);

      this.codecFactoryProvider = DoubleCheck.provider((Provider) codecFactoryImplProvider);
      this.bindCodecFactoryProvider = codecFactoryProvider;
      this.codecFactory = codecFactoryProvider;

      this.envelopeSenderProvider = EnvelopeSender_Factory.create(loggerProvider, networkCoreEnvironmentProvider, messageEnvironmentProvider);

      this.envelopeCallTransportProvider = DoubleCheck.provider(EnvelopeCallTransport_Factory.create(envelopeSenderProvider, loggerProvider, (Provider) getActiveAccountUseCaseImplProvider));

      this.envelopeSignalingTransportProvider = DoubleCheck.provider(EnvelopeSignalingTransport_Factory.create(envelopeSenderProvider, SingletonDependencies_Companion_ProvideScopeFactory.create(), loggerProvider, (Provider) getActiveAccountUseCaseImplProvider, timeProvider));

      this.videoCallsConfigImplProvider = DoubleCheck.provider(VideoCallsConfigImpl_Factory.create());

      this.defaultVideoCallGateProvider = DoubleCheck.provider(DefaultVideoCallGate_Factory.create(accountsProvider, configProvider, videoCallsConfigImplProvider));

      this.callEnvelopeHandlerProvider = DoubleCheck.provider(CallEnvelopeHandler_Factory.create(contextProvider, SingletonDependencies_Companion_ProvideScopeFactory.create(), envelopeCallTransportProvider, (Provider) envelopeSignalingTransportProvider, (Provider) defaultVideoCallGateProvider, loggerProvider));
      this.callEnvelopeHandler = callEnvelopeHandlerProvider;
    }

    private void initializeNetworkProviders(SdkModule module, Context context) {
      callEnvelopeHandlerSet = EnvelopeModule_Companion_CallHandlersFactory.create(callEnvelopeHandler);
      envelopeTypeRepository = DoubleCheck.provider(EnvelopeTypeRepository_Factory.create(envelopeTypeHandlerSet = setOfEnvelopeTypeHandler(module, context)));
      this.envelopeTypeRepositoryProvider = envelopeTypeRepository;
      supernodes = DoubleCheck.provider((Provider) (supernodesImpl = SupernodesImpl_Factory.create(networkCoreEnvironment, messageEnvironment, codecFactory, qualityOfService, logger,
          SingletonDependencies_Companion_ProvideAnalyticsFactory.create(), customizations, crypto, envelopeTypeRepository, config)));
      persistingProfileCache = DoubleCheck.provider((Provider) (profileCacheDisk = ProfileCacheDisk_Factory.create(powerManager, crypto)));
      this.persistingProfileCacheProvider = persistingProfileCache;
      primaryDialogueCore = DoubleCheck.provider((Provider) (networkDialogueCorePrimary = NetworkDialogueCorePrimary_Factory.create(logger, powerManager)));
      secondaryDialogueCore = DoubleCheck.provider((Provider) (networkDialogueCoreSecondary = NetworkDialogueCoreSecondary_Factory.create(logger, powerManager)));
      socketUdpFactoryProvider = SocketUdpImpl_Factory_Impl.createFactoryProvider(socketUdpFactory = SocketUdpImpl_Factory.create(logger));
      Provider provider = connectionTcpFactoryProvider = ConnectionTcp_Factory_Impl.createFactoryProvider(connectionTcpFactory = ConnectionTcp_Factory.create((Provider) socketTcp));
      server = DoubleCheck.provider((Provider) (serverImpl = ServerImpl_Factory.create(logger, (Provider) protocolParser, socketUdpFactoryProvider, provider, accounts, foregroundActivityTracker,
          (Provider) firebaseConfig, powerManager, crypto)));
      genericMessageParser = GenericMessageParser_Factory.create((Provider) (getContactsUseCase = GetContactsUseCaseImpl_Factory.create(accounts)), logger, messageEnvironment, codecFactory, crypto);
      markDispatchCallAsReadUseCase = MarkDispatchCallAsReadUseCase_Factory.create(accounts, contactManager, logger);
      dispatchHistory = DispatchHistoryImpl_Factory.create((Provider) getActiveAccountUseCase,
          SingletonDependencies_Companion_ProvideHistoryListFactory.create(), crypto, displayNames, markDispatchCallAsReadUseCase);
      Provider provider1 = plugInNotificationManager = DoubleCheck.provider((Provider) (plugInNotificationManagerImpl = PlugInNotificationManagerImpl_Factory.create(this.context, uiManager, languageManager,
          logger)));
      dispatchNotificationManager = DoubleCheck.provider(dispatchNotificationManagerImpl = DispatchNotificationManagerImpl_Factory.create(this.context, provider1, displayNames, languageManager,
          (Provider) profileImageHelper, config, foregroundActivityTracker, uiManager, (Provider) getActiveAccountUseCase));
    }

    private void initializeDispatchProviders(SdkModule module, Context context) {
      dispatchChannelChangedUseCase = DispatchChannelChangedUseCase_Factory.create((Provider) dispatchNotificationManager, networkCoreEnvironment);
      // Assigned its delegate below, once the dispatch implementation is built
      dispatch = new DelegateFactory<>();
      Provider provider = dispatchAnalyticsFactoryProvider = DispatchAnalyticsImpl_Factory_Impl.createFactoryProvider(dispatchAnalyticsFactory = DispatchAnalyticsImpl_Factory.create(SingletonDependencies_Companion_ProvideAnalyticsFactory.create(),
          crypto, (Provider) getActiveAccountUseCase, customizations));
      dispatchApiConnection = DoubleCheck.provider((Provider) (dispatchApiConnectionImpl = DispatchApiConnectionImpl_Factory.create(networkCoreEnvironment, (Provider) genericMessageParser, transcriptionParser, dispatch, logger,
          (Provider) dispatchHistory, alerter, powerManager, dispatchChannelChangedUseCase, (Provider) getActiveAccountUseCase, provider, pttBus, markDispatchCallAsReadUseCase)));
      messageImageLoader = DoubleCheck.provider((Provider) (messageImageLoaderImpl = MessageImageLoaderImpl_Factory.create(networkCoreEnvironment, messageEnvironment, (Provider) httpClientImpl, contactManager)));
      this.messageImageLoaderProvider = messageImageLoader;
      downloadedImageProcessor = DownloadedImageProcessor_Factory.create(SingletonDependencies_Companion_ProvideHistoryListFactory.create(),
          (Provider) getActiveAccountUseCase, contactManager, recents2, networkCoreEnvironment);
      DownloadedAudioProcessor_Factory factory = (DownloadedAudioProcessor_Factory) (downloadedAudioProcessor = DownloadedAudioProcessor_Factory.create(SingletonDependencies_Companion_ProvideHistoryListFactory.create(),
          (Provider) getActiveAccountUseCase, recents2, contactManager, crypto));
      historyDownloader = DoubleCheck.provider((Provider) (historyDownloaderImpl = HistoryDownloaderImpl_Factory.create(logger, (Provider) httpClientImpl, downloadedImageProcessor, factory)));
      messageNotificationManager = new DelegateFactory<>();
      this.messageNotificationManagerProvider = messageNotificationManager;
      NetworkUpdateTaskStatusImpl_Factory factory1 = (NetworkUpdateTaskStatusImpl_Factory) (networkUpdateTaskStatusImpl = NetworkUpdateTaskStatusImpl_Factory.create(networkCoreEnvironment));
      Provider provider1 = updateTaskStatusUseCase = DoubleCheck.provider((Provider) (updateTaskStatusUseCaseImpl = UpdateTaskStatusUseCaseImpl_Factory.create(accounts, networkCoreEnvironment,
          (Provider) factory1, languageManager, uiManager, taskRepository, taskAnalytics)));
      Provider provider2 = messageNotificationHelper = DoubleCheck.provider(MessageNotificationHelper_Factory.create(this.context, messageNotificationManager, uiManager, pttBus,
          provider1, taskAnalytics, SingletonDependencies_Companion_ProvideScopeFactory.create()));
      MessageNotificationManagerImpl_Factory factory2 = (MessageNotificationManagerImpl_Factory) (messageNotificationManagerImpl = MessageNotificationManagerImpl_Factory.create(this.context,
          uiManager, (Provider) profileImageHelper, config, logger, pttBus, accounts, messageManager, contactSelector, languageManager, displayNames, provider2, crypto,
          CoroutineModule_Companion_ProvideMainScopeFactory.create(), pttBus, contactDependencies, runner, powerManager, alerter, diagnostics, imageLoader));
      DelegateFactory.setDelegate(messageNotificationManager, DoubleCheck.provider((Provider) factory2));
      DispatchImpl_Factory factory3 = (DispatchImpl_Factory) (dispatchImpl = DispatchImpl_Factory.create((Provider) getActiveAccountUseCase,
          (Provider) getContactsUseCase, (Provider) genericMessageParser, transcriptionParser, powerManager, logger, languageManager, (Provider) dispatchHistory, alerter, messageManager,
          dispatchChannelChangedUseCase, uiManager, dispatchApiConnection, networkCoreEnvironment, dispatchAnalyticsFactoryProvider, codecFactory, messageImageLoader, historyDownloader,
          messageEnvironment, contactManager, pttBus, SingletonDependencies_Companion_ProvideBackgroundHelperFactory.create(), audioManager, downloadedAudioProcessor,
          markDispatchCallAsReadUseCase, getConnectedAccessoryDisplayNameUseCase,
          messageNotificationManager, SingletonDependencies_Companion_ProvideCoroutineMainFactory.create(),
          CoroutineModule_Companion_ProvideIoDispatcherFactory.create(), config));
      DelegateFactory.setDelegate(dispatch, (Provider) DoubleCheck.provider(factory3));
      pushNotifications = DoubleCheck.provider(SingletonDependencies_Companion_ProvidePushNotificationsFactory.create(config, logger));
      this.pushNotificationsProvider = pushNotifications;
      PinMessageHelperImpl_Factory factory4 = (PinMessageHelperImpl_Factory) (pinMessageHelperImpl = PinMessageHelperImpl_Factory.create(crypto,
          (Provider) httpClientImpl));
      NetworkCoreEnvironmentImpl_Factory factory5 = (NetworkCoreEnvironmentImpl_Factory) (networkCoreEnvironmentImpl = NetworkCoreEnvironmentImpl_Factory.create(this.context,
          logger, time, crypto, qualityOfService, pttBus, config, accounts, customizations, loginServerConnector, contactManager, recents2, signInManager, supernodes, powerManager,
          persistingProfileCache, messageManager, contactInvitationNotificationManager, primaryDialogueCore, secondaryDialogueCore, server, connectionTcpFactoryProvider, adhocs,
          dispatch, (Provider) protocolParser, pushNotifications, transcriptionParser, (Provider) factory4));
      DelegateFactory.setDelegate(networkCoreEnvironment, (Provider) DoubleCheck.provider(factory5));
    }

    public DynamicLinkHandlerImpl dynamicLinkHandlerImpl() {
      return new DynamicLinkHandlerImpl(logger.get(), airbridgeWrapper.get(), DoubleCheck.lazy(signInManager), DoubleCheck.lazy(uiManager),
          DoubleCheck.lazy(powerManager), DoubleCheck.lazy(accounts), DoubleCheck.lazy(customizations), (javax.inject.Provider) httpClientImpl, networkGetSignOnCredentials,
          DoubleCheck.lazy(pttBus), DoubleCheck.lazy(runner),
          SingletonDependencies_Companion_ProvideCoroutineMainFactory.provideCoroutineMain());
    }

    public VoiceCommandsEnabledUseCaseImpl voiceCommandsEnabledUseCaseImpl() {
      return new VoiceCommandsEnabledUseCaseImpl(getActiveAccountUseCase.get(), config.get(), pttBus.get(), firebaseConfig.get(),
          SingletonDependencies_Companion_ProvideCoroutineMainFactory.provideCoroutineMain());
    }

    public SetFactory<EnvelopeTypeHandler> setOfEnvelopeTypeHandler(SdkModule module, Context context) {
      SetFactory.Builder builder = SetFactory.builder(0, 1);
      builder.addCollectionProvider(callEnvelopeHandlerSet);
      return builder.build();
    }

    // Delegate providers created earlier get their real providers here, which breaks dependency cycles.
    private void initInputAndButtonProviders(SdkModule module, Context context) {
      this.pttBackstackImplProvider = PttBackstackImpl_Factory.create(CoroutineModule_Companion_ProvideComputationDispatcherFactory.create());
      this.pttBackstackProvider = DoubleCheck.provider((Provider) pttBackstackImplProvider);
      this.pttKeyProcessorImplProvider = PttKeyProcessorImpl_Factory.create(appContextProvider, pttButtonsProvider, audioManagerProvider, contactSelectorProvider, runnerProvider, messageManagerProvider, foregroundActivityTrackerProvider, loggerProvider, configProvider, timeProvider, powerManagerProvider, pttBackstackProvider, SingletonDependencies_Companion_ProvideSdkHelperFactory.create(), pttBusProvider, diagnosticsProvider, blueParrottSdkConnectionProvider, alerterProvider, signInManagerProvider, (Provider) onlineStatusManagerImplProvider, languageManagerProvider, cryptoProvider);
      DelegateFactory.setDelegate(pttKeyProcessorProvider, DoubleCheck.provider((Provider) pttKeyProcessorImplProvider));
      this.blueParrottSdkConnectionImplProvider = BlueParrottSdkConnectionImpl_Factory.create(appContextProvider, pttKeyProcessorProvider, pttButtonsProvider, runnerProvider, loggerProvider, permissionsProvider, uiManagerProvider, audioManagerProvider, diagnosticsProvider, blueParrottSdkConnectionProvider, configProvider);
      DelegateFactory.setDelegate(blueParrottSdkConnectionProvider, DoubleCheck.provider((Provider) blueParrottSdkConnectionImplProvider));
      this.blackListInricoB01UseCaseImplProvider = BlackListInricoB01UseCaseImpl_Factory.create(pttButtonsProvider);
      this.bluetoothSppClientProvider = new DelegateFactory<>();
      this.bluetoothSppClient = bluetoothSppClientProvider;
      this.hardwareFailureDiagnosticsUseCaseProvider = HardwareFailureDiagnosticsUseCase_Factory.create(configProvider, (Provider) firebaseConfigImplProvider, (Provider) getActiveAccountUseCaseImplProvider, diagnosticsProvider, loggerProvider);
      this.hardwareFailureDiagnostics = hardwareFailureDiagnosticsUseCaseProvider;
      this.bluetoothSppClientImplProvider = BluetoothSppClientImpl_Factory.create(loggerProvider, bluetoothLeClientProvider, languageManagerProvider, pttButtonsProvider, (Provider) blackListInricoB01UseCaseImplProvider, diagnosticsProvider, audioManagerProvider, blueParrottSdkConnectionProvider, bluetoothSppClientProvider, configProvider, hardwareFailureDiagnosticsUseCaseProvider);
      DelegateFactory.setDelegate(bluetoothSppClientProvider, DoubleCheck.provider((Provider) bluetoothSppClientImplProvider));
      this.pttButtonsImplProvider = PttButtonsImpl_Factory.create(appContextProvider, configProvider, loggerProvider, languageManagerProvider, diagnosticsProvider, bluetoothLeClientProvider, audioManagerProvider, pttButtonAddRemoveAnalyticsProvider, blueParrottSdkConnectionProvider, bluetoothSppClientProvider, cryptoProvider);
      DelegateFactory.setDelegate(pttButtonsProvider, DoubleCheck.provider((Provider) pttButtonsImplProvider));
      this.bluetoothLeDeviceHelperProvider = BluetoothLeDeviceHelper_Factory.create(blueParrottSdkConnectionProvider, loggerProvider);
      this.bluetoothLeDeviceHelper = bluetoothLeDeviceHelperProvider;
      this.bluetoothLeClientImplProvider = BluetoothLeClientImpl_Factory.create(appContextProvider, pttButtonsProvider, loggerProvider, configProvider, pttKeyProcessorProvider, blueParrottSdkConnectionProvider, diagnosticsProvider, powerManagerProvider, bluetoothLeDeviceHelperProvider, audioManagerProvider, hardwareFailureDiagnosticsUseCaseProvider);
      DelegateFactory.setDelegate(bluetoothLeClientProvider, DoubleCheck.provider((Provider) bluetoothLeClientImplProvider));
      this.bluetoothDisconnectionAnalyticEventsProvider = BluetoothDisconnectionAnalyticEvents_Factory.create(SingletonDependencies_Companion_ProvideAnalyticsFactory.create());
      this.accessoryNotificationUiEnabledUseCaseProvider = AccessoryNotificationUiEnabledUseCase_Factory.create(configProvider, (Provider) firebaseConfigImplProvider, (Provider) getActiveAccountUseCaseImplProvider);
      this.accessoryNotificationUiEnabledUseCase = accessoryNotificationUiEnabledUseCaseProvider;
      this.bluetoothDisconnectionAlertManagerImplProvider = DoubleCheck.provider(BluetoothDisconnectionAlertManagerImpl_Factory.create(appContextProvider, configProvider, alerterProvider, pttButtonsProvider, uiManagerProvider, languageManagerProvider, bluetoothDisconnectionAnalyticEventsProvider, networkCoreEnvironmentProvider, accessoryNotificationUiEnabledUseCaseProvider, loggerProvider));
      this.handleMediaButtonUseCaseProvider = HandleMediaButtonUseCase_Factory.create(loggerProvider, pttKeyProcessorProvider, audioManagerProvider);
      this.silencePlayerAudioTrackImplProvider = SilencePlayerAudioTrackImpl_Factory.create(configProvider, audioManagerProvider, CoroutineModule_Companion_ProvideMainScopeFactory.create(), SingletonDependencies_Companion_ProvideScopeFactory.create(), loggerProvider, timeProvider);
      this.silencePlayerMediaPlayerImplProvider = SilencePlayerMediaPlayerImpl_Factory.create(appContextProvider, loggerProvider);
      this.scoStarterUseCaseProvider = ScoStarterUseCase_Factory.create(SingletonDependencies_Companion_ProvideScopeFactory.create(), SingletonDependencies_Companion_ProvideCoroutineMainFactory.create(), loggerProvider);
      this.scoAnalyticsManagerProvider = DoubleCheck.provider(ScoAnalyticsManager_Factory.create(SingletonDependencies_Companion_ProvideAnalyticsFactory.create(), CoroutineModule_Companion_ProvideIoDispatcherFactory.create(), cryptoProvider, configProvider, timeProvider, audioManagerProvider, messageManagerProvider));
      this.scoAnalyticsManager = scoAnalyticsManagerProvider;
      this.audioRouteAnalyticsProvider = DoubleCheck.provider(AudioRouteAnalytics_Factory.create(SingletonDependencies_Companion_ProvideAnalyticsFactory.create(), audioManagerProvider, pttButtonsProvider, pttBusProvider));
      this.audioRouteAnalytics = audioRouteAnalyticsProvider;
    }

    private void initAudioAndUiProviders(SdkModule module, Context context) {
      this.audioManagerImplProvider = AudioManagerImpl_Factory.create(appContextProvider, configProvider, loggerProvider, runnerProvider, powerManagerProvider, timeProvider, phoneCallStateMonitorProvider, diagnosticsProvider, pttBusProvider, bluetoothLeClientProvider, (Provider) bluetoothDisconnectionAlertManagerImplProvider, handleMediaButtonUseCaseProvider, usbDataSourceProvider, (Provider) silencePlayerAudioTrackImplProvider, (Provider) silencePlayerMediaPlayerImplProvider, scoStarterUseCaseProvider, scoAnalyticsManagerProvider, audioRouteAnalyticsProvider, blueParrottSdkConnectionProvider, bluetoothSppClientProvider, messageManagerProvider, pttButtonsProvider, hardwareFailureDiagnosticsUseCaseProvider);
      DelegateFactory.setDelegate(audioManagerProvider, DoubleCheck.provider((Provider) audioManagerImplProvider));
      this.profileCacheProvider = ProfileCache_Factory.create(persistingProfileCacheProvider, networkCoreEnvironmentProvider, powerManagerProvider);
      this.profileManagerProvider = DoubleCheck.provider((Provider) profileCacheProvider);
      this.pictureCacheManagerDiskImplProvider = PictureCacheManagerDiskImpl_Factory.create(appContextProvider, powerManagerProvider, cryptoProvider, (Provider) httpClientImplProvider);
      this.pictureCacheManagerProvider = DoubleCheck.provider((Provider) pictureCacheManagerDiskImplProvider);
      this.pictureCacheManagerProvider2 = DoubleCheck.provider((Provider) pictureCacheManagerDiskImplProvider);
      this.chatbotPictureCacheImplProvider = DoubleCheck.provider(ChatbotPictureCacheImpl_Factory.create(appContextProvider, loggerProvider, displayNamesProvider, configProvider, SingletonDependencies_Companion_ProvideScopeFactory.create(), imageLoaderProvider));
      this.crosslinkPictureCacheManagerImplProvider = CrosslinkPictureCacheManagerImpl_Factory.create(appContextProvider, cryptoProvider, persistingStorageProvider, powerManagerProvider, (Provider) httpClientImplProvider);
      this.crosslinkPictureCacheManagerProvider = DoubleCheck.provider((Provider) crosslinkPictureCacheManagerImplProvider);
      this.crosslinkPictureCacheManager = crosslinkPictureCacheManagerProvider;
      this.ssoCustomTabsControllerImplProvider = SsoCustomTabsControllerImpl_Factory.create(appContextProvider, loggerProvider, powerManagerProvider);
      this.ssoCustomTabsControllerProvider = DoubleCheck.provider((Provider) ssoCustomTabsControllerImplProvider);
      this.ssoCustomTabsController = ssoCustomTabsControllerProvider;
      this.customTabsSeldezoWorkControllerImplProvider = CustomTabsSeldezoWorkControllerImpl_Factory.create(appContextProvider, loggerProvider);
      this.customTabsSeldezoWorkControllerProvider = DoubleCheck.provider((Provider) customTabsSeldezoWorkControllerImplProvider);
      this.customTabsSeldezoWorkController = customTabsSeldezoWorkControllerProvider;
      this.cameraUtilsProvider = DoubleCheck.provider(CameraUtils_Factory.create(appContextProvider, loggerProvider));
      this.imagePasserProvider = DoubleCheck.provider(ImagePasser_Factory.create(loggerProvider, cryptoProvider, configProvider, cameraUtilsProvider));
      this.uiManagerImplProvider = UiManagerImpl_Factory.create(loggerProvider, languageManagerProvider, configProvider, pttBusProvider, audioManagerProvider, contactSelectorProvider, cryptoProvider, timeProvider, powerManagerProvider, (Provider) getActiveAccountUseCaseImplProvider, appContextProvider, messageNotificationManagerProvider, profileManagerProvider, persistingProfileCacheProvider, pictureCacheManagerProvider, pictureCacheManagerProvider2, (Provider) chatbotPictureCacheImplProvider, crosslinkPictureCacheManagerProvider, SingletonDependencies_Companion_ProvideHistoryListFactory.create(), signInManagerProvider, messageEnvironmentProvider, messageManagerProvider, ssoCustomTabsControllerProvider, customTabsSeldezoWorkControllerProvider, accountsProvider, emergencyProvider, SingletonDependencies_Companion_ProvideCoroutineMainFactory.create(), foregroundActivityTrackerProvider, (Provider) firebaseConfigImplProvider, imagePasserProvider, imageLoaderProvider, accessoryNotificationUiEnabledUseCaseProvider);
      DelegateFactory.setDelegate(uiManagerProvider, DoubleCheck.provider((Provider) uiManagerImplProvider));
      this.languageManagerImplProvider = LanguageManagerImpl_Factory.create(appContextProvider, uiManagerProvider, signInManagerProvider, customizationsProvider, configProvider, powerManagerProvider, loggerProvider);
      DelegateFactory.setDelegate(languageManagerProvider, DoubleCheck.provider((Provider) languageManagerImplProvider));
      this.displayNamesImplProvider = DisplayNamesImpl_Factory.create((Provider) getActiveAccountUseCaseImplProvider, languageManagerProvider, profileManagerProvider);
      DelegateFactory.setDelegate(displayNamesProvider, SingleCheck.provider((Provider) displayNamesImplProvider));
      this.contactListProviderImplProvider = ContactListProviderImpl_Factory.create(loggerProvider, persistingStorageProvider, cryptoProvider, displayNamesProvider, contactDependenciesProvider, contactIdUseCaseProvider);
      DelegateFactory.setDelegate(contactListProviderProvider, DoubleCheck.provider((Provider) contactListProviderImplProvider));
      this.accountSettingsProviderImplProvider = AccountSettingsProviderImpl_Factory.create(loggerProvider, persistingStorageProvider, powerManagerProvider, cryptoProvider, uiManagerProvider);
      this.accountSettingsProviderImpl = accountSettingsProviderImplProvider;
    }

    @Override
    public SeldezoComponent.Factory seldezoComponentFactory() {
      return new SeldezoComponentFactory(sdkComponentImpl);
    }

    @Override
    public Seldezo getSeldezo() {
      return seldezoProvider.get();
    }
    }

    private static final Provider ABSENT_JDK_OPTIONAL_PROVIDER = InstanceFactory.create(Optional.empty());

    @SuppressWarnings("unchecked")
    private static <T> Provider<Optional<T>> absentJdkOptionalProvider() {
        return (Provider<Optional<T>>) ABSENT_JDK_OPTIONAL_PROVIDER;
    }

  public static final class SdkComponentFactory implements SdkComponent.SdkComponentFactory {
    private SdkComponentFactory() {
    }

    @Override
    public SdkComponent create(Context context) {
      Preconditions.checkNotNull(context);
      return new SdkComponentImpl(new SdkModule(), context);
    }
  }
}
