/*
 * Builds the app-wide dependency graph that Dagger (under Hilt) resolves when a class asks for an
 * interface: each abstract declaration names the concrete class to construct, and the companion
 * object supplies values Dagger cannot build itself. A binding marked @Singleton gives one cached
 * object per component, @Reusable lets Dagger cache without promising one instance, and an
 * unmarked binding builds a fresh object on every injection unless the class carries its own
 * scope. Qualifier annotations let one interface, such as HardwareKeyIdentifier, TrafficConfig,
 * SilencePlayer or AnalyticsStarter, map to several classes side by side. Several companion
 * providers return mutable static fields, so startup code has to assign those fields before any
 * dependent is created, or that dependent keeps the null or default value it read.
 */
package com.seldezo.di

import android.content.Context
import android.content.Intent
import android.hardware.usb.UsbManager

import com.google.firebase.FirebaseApp
import com.seldezo.accounts.AccountSettingsProvider
import com.seldezo.accounts.Accounts
import com.seldezo.accounts.CustomTabsSeldezoWorkController
import com.seldezo.accounts.CustomTabsSeldezoWorkControllerImpl
import com.seldezo.accounts.DeleteAccountUseCase
import com.seldezo.accounts.DeleteAccountUseCaseImpl
import com.seldezo.accounts.GetAccountPictureUseCase
import com.seldezo.accounts.GetAccountPictureUseCaseImpl
import com.seldezo.accounts.GetAccountRoleLabelUseCase
import com.seldezo.accounts.GetAccountUserRoleLabelUseCaseImpl
import com.seldezo.accounts.GetAccountsUseCase
import com.seldezo.accounts.GetAccountsUseCaseImpl
import com.seldezo.accounts.GetActiveAccountUseCase
import com.seldezo.accounts.GetActiveAccountUseCaseImpl
import com.seldezo.accounts.ImportAccountsUseCase
import com.seldezo.accounts.ImportAccountsUseCaseImpl
import com.seldezo.accounts.RemoveAccountUseCase
import com.seldezo.accounts.RemoveAccountUseCaseImpl
import com.seldezo.accounts.RemoveAllAccountsUseCase
import com.seldezo.accounts.RemoveAllAccountsUseCaseImpl
import com.seldezo.accounts.SendActiveAccountStatusUpdateUseCase
import com.seldezo.accounts.SendActiveAccountStatusUpdateUseCaseImpl
import com.seldezo.addressbook.AddressBook
import com.seldezo.addressbook.AddressBookStorage
import com.seldezo.analytics.AnalyticsController
import com.seldezo.analytics.AnalyticsStarter
import com.seldezo.analytics.AppClosedAnalytics
import com.seldezo.analytics.AppClosedAnalyticsImpl
import com.seldezo.analytics.ClientAppAnalytics
import com.seldezo.analytics.MainMenuAnalytics
import com.seldezo.analytics.MainMenuAnalyticsImpl
import com.seldezo.analytics.OnboardingAnalytics
import com.seldezo.analytics.OnboardingAnalyticsImpl
import com.seldezo.analytics.PinnedMessagesAnalytics
import com.seldezo.analytics.PinnedMessagesAnalyticsImpl
import com.seldezo.analytics.PttErrorAnalytics
import com.seldezo.analytics.PttErrorAnalyticsImpl
import com.seldezo.analytics.QuickJoinAnalytics
import com.seldezo.analytics.QuickJoinAnalyticsImpl
import com.seldezo.analytics.SdkAnalytics
import com.seldezo.analytics.SubscriptionManagementAnalytics
import com.seldezo.analytics.TaskAnalytics
import com.seldezo.analytics.TaskAnalyticsImpl
import com.seldezo.analytics.TranscriptionsAnalytics
import com.seldezo.analytics.TranscriptionsAnalyticsImpl
import com.seldezo.analytics.TrialEngagementPushNotificationAnalytics
import com.seldezo.analytics.UserCategorizationAnalytics
import com.seldezo.analytics.UserCategorizationAnalyticsImpl
import com.seldezo.audio.AlertPlayer
import com.seldezo.audio.AlertPlayerAudioTrackImpl
import com.seldezo.audio.AudioManager
import com.seldezo.audio.CodecFactory
import com.seldezo.audio.SilencePlayer
import com.seldezo.audio.SilencePlayerAudioTrackImpl
import com.seldezo.audio.SilencePlayerMediaPlayerImpl
import com.seldezo.availabilityschedule.data.AvailabilityScheduleRepository
import com.seldezo.availabilityschedule.data.AvailabilityScheduleRepositoryImpl
import com.seldezo.availabilityschedule.data.SilenceModeLocalDataSourceImpl
import com.seldezo.availabilityschedule.data.SilenceModeLocalDatasource
import com.seldezo.availabilityschedule.data.SilenceModeRemoteDataSource
import com.seldezo.availabilityschedule.data.SilenceModeRemoteDataSourceImpl
import com.seldezo.availabilityschedule.data.SilenceModeRepository
import com.seldezo.availabilityschedule.data.SilenceModeRepositoryImpl
import com.seldezo.availabilityschedule.domain.FormatAvailabilityScheduleUseCase
import com.seldezo.availabilityschedule.domain.FormatAvailabilityScheduleUseCaseImpl
import com.seldezo.availabilityschedule.domain.SaveAccountAvailabilityScheduleUseCase
import com.seldezo.availabilityschedule.domain.SaveAccountAvailabilityScheduleUseCaseImpl
import com.seldezo.client.accounts.AccountSettingsProviderImpl
import com.seldezo.client.accounts.AccountsImpl
import com.seldezo.client.core.AdhocsImpl
import com.seldezo.client.core.CallAlertFilterImpl
import com.seldezo.client.core.ChannelAutoDisconnectImpl
import com.seldezo.client.core.CommandRunnerImpl
import com.seldezo.client.core.DiagnosticRepository
import com.seldezo.client.core.DiagnosticRepositoryImpl
import com.seldezo.client.core.DisplayNamesImpl
import com.seldezo.client.core.MessageManagerImpl
import com.seldezo.client.core.NetworkCreateTaskImpl
import com.seldezo.client.core.NetworkDeleteTaskImpl
import com.seldezo.client.core.NetworkGetTasksImpl
import com.seldezo.client.core.NetworkUpdateTaskStatusImpl
import com.seldezo.client.core.SelectedContactImpl
import com.seldezo.client.core.SignInManagerImpl
import com.seldezo.client.core.SupernodesImpl
import com.seldezo.client.core.analytics.EmergencyUpsellAnalytics
import com.seldezo.client.core.analytics.EmergencyUpsellAnalyticsImpl
import com.seldezo.client.core.availabilityschedule.AccountAvailabilityScheduleUseCaseImpl
import com.seldezo.client.core.dispatch.DispatchApiConnectionImpl
import com.seldezo.client.core.dispatch.DispatchHistoryImpl
import com.seldezo.client.core.dispatch.DispatchImpl
import com.seldezo.client.core.dispatch.DispatchNotificationManagerImpl
import com.seldezo.client.core.emergencies.EmergencyImpl
import com.seldezo.client.core.messages.GenericMessageParser
import com.seldezo.client.core.messages.MessageEnvironmentImpl
import com.seldezo.client.core.messages.MessageImageLoaderImpl
import com.seldezo.client.core.messages.TranscriptionParserImpl
import com.seldezo.client.core.network.NetworkCoreEnvironmentImpl
import com.seldezo.client.core.network.NetworkDialogueCorePrimary
import com.seldezo.client.core.network.NetworkDialogueCoreSecondary
import com.seldezo.client.core.session.SignInWorkFlowFactoryImpl
import com.seldezo.client.core.status.LocalStatusUpdaterImpl
import com.seldezo.client.core.status.NetworkStatusUpdater
import com.seldezo.client.core.status.NetworkStatusUpdaterImpl
import com.seldezo.client.core.supernode.NetworkSupernodeSubscribeFactoryImpl
import com.seldezo.client.dynamiclinks.DynamicLinkGeneratorImpl
import com.seldezo.client.dynamiclinks.DynamicLinkHandlerImpl
import com.seldezo.client.history.HistoryDataStorageImpl
import com.seldezo.client.history.HistoryDisplayNameSupplierFactoryImpl
import com.seldezo.client.history.HistoryDownloaderImpl
import com.seldezo.client.history.HistoryImageStorage
import com.seldezo.client.history.HistoryImageStorageImpl
import com.seldezo.client.history.HistoryImpl
import com.seldezo.client.history.HistoryIndexStorage
import com.seldezo.client.history.HistoryPlayerImpl
import com.seldezo.client.history.HistoryStorageManagerImpl
import com.seldezo.client.profiles.ChatbotPictureCacheImpl
import com.seldezo.client.profiles.CrosslinkPictureCacheManagerImpl
import com.seldezo.client.profiles.PictureCacheManagerDiskImpl
import com.seldezo.client.profiles.ProfileCache
import com.seldezo.client.recents.RecentsImpl
import com.seldezo.config.AddressbookConfig
import com.seldezo.config.Config
import com.seldezo.config.ConfigEntryDecentralized
import com.seldezo.config.ConfigImpl
import com.seldezo.config.DiagnosticsConfig
import com.seldezo.config.EmergencyUpsellConfig
import com.seldezo.config.FastReconnectConfig
import com.seldezo.config.FirebaseConfig
import com.seldezo.config.FirebaseConfigImpl
import com.seldezo.config.IapConfig
import com.seldezo.config.LinkInviteConfig
import com.seldezo.config.ManageConsoleSignInTabConfig
import com.seldezo.config.PlaceholderAccountsConfig
import com.seldezo.config.PrimingScreenConfig
import com.seldezo.config.StandbyFastReconnectEnabledUseCase
import com.seldezo.config.StandbyFastReconnectEnabledUseCaseImpl
import com.seldezo.config.SubscriptionTiersConfig
import com.seldezo.config.SummariesConfig
import com.seldezo.config.WorkDomainFlowConfig
import com.seldezo.consumer.ConsumerUpsellManager
import com.seldezo.contactpicker.ContactPicker
import com.seldezo.contactpicker.ContactPickerImpl
import com.seldezo.contacts.Adhocs
import com.seldezo.contacts.CanCurrentUserSpeakInChannelUseCase
import com.seldezo.contacts.CanCurrentUserSpeakInChannelUseCaseImpl
import com.seldezo.contacts.ChannelAutoDisconnect
import com.seldezo.contacts.ContactAnalyticsIdUseCase
import com.seldezo.contacts.ContactAnalyticsIdUseCaseImpl
import com.seldezo.contacts.ContactIdUseCase
import com.seldezo.contacts.ContactIdUseCaseImpl
import com.seldezo.contacts.ContactInfoUseCase
import com.seldezo.contacts.ContactInfoUseCaseImpl
import com.seldezo.contacts.ContactList
import com.seldezo.contacts.ContactListProvider
import com.seldezo.contacts.ContactListProviderImpl
import com.seldezo.contacts.ContactManager
import com.seldezo.contacts.ContactManagerImpl
import com.seldezo.contacts.ContactSelector
import com.seldezo.contacts.ContactSelectorImpl
import com.seldezo.contacts.DefaultContactTracker
import com.seldezo.contacts.DefaultContactTrackerImpl
import com.seldezo.contacts.FindUsersUseCase
import com.seldezo.contacts.FindUsersUseCaseImpl
import com.seldezo.contacts.GetContactsUseCase
import com.seldezo.contacts.GetContactsUseCaseImpl
import com.seldezo.contacts.NetworkProfileUpdater
import com.seldezo.contacts.RecentContact
import com.seldezo.contacts.RecentContactImpl
import com.seldezo.contacts.SelectedContact
import com.seldezo.contacts.UpsellTagManager
import com.seldezo.contacts.UpsellTagManagerImpl
import com.seldezo.contacts.profiles.PersistingProfileCache
import com.seldezo.contacts.profiles.ProfileCacheDisk
import com.seldezo.contacts.profiles.ProfileImageHelper
import com.seldezo.contacts.profiles.ProfileManager
import com.seldezo.conversationsplugin.NewConversationTrackerFactory
import com.seldezo.core.Alerter
import com.seldezo.core.CallAlertFilter
import com.seldezo.core.CommandRunner
import com.seldezo.core.Customizations
import com.seldezo.core.CustomizationsImpl
import com.seldezo.core.Diagnostics
import com.seldezo.core.DiagnosticsImpl
import com.seldezo.core.DisableAutobusyUseCase
import com.seldezo.core.DisplayNames
import com.seldezo.core.HeadsetDisconnectHandler
import com.seldezo.core.HeadsetDisconnectHandlerImpl
import com.seldezo.core.HistoryDisplayNameSupplierFactory
import com.seldezo.core.Localizer
import com.seldezo.core.LocalizerImpl
import com.seldezo.core.Logger
import com.seldezo.core.LoggerImpl
import com.seldezo.core.MdmConfigManager
import com.seldezo.core.OnlineStateManager
import com.seldezo.core.OnlineStateManagerImpl
import com.seldezo.core.OnlineStatusManager
import com.seldezo.core.OnlineStatusManagerImpl
import com.seldezo.core.PathsProvider
import com.seldezo.core.PathsProviderImpl
import com.seldezo.core.Permissions
import com.seldezo.core.PermissionsImpl
import com.seldezo.core.PersistingLogger
import com.seldezo.core.PersistingLoggerImpl
import com.seldezo.core.PersistingStorage
import com.seldezo.core.PersistingStorageImpl
import com.seldezo.core.PowerManager
import com.seldezo.core.PowerManagerImpl
import com.seldezo.core.PttButtonManager
import com.seldezo.core.PttButtonManagerImpl
import com.seldezo.core.SdkHelper
import com.seldezo.core.SignInManager
import com.seldezo.core.TimeImpl
import com.seldezo.core.ToggleTranslationsUseCase
import com.seldezo.core.ToggleTranslationsUseCaseImpl
import com.seldezo.core.UiManager
import com.seldezo.core.UiManagerImpl
import com.seldezo.core.Vibrator
import com.seldezo.core.bluetooth.BlueParrottSdkConnection
import com.seldezo.core.bluetooth.BluetoothAccessoryStatusProvider
import com.seldezo.core.bluetooth.BluetoothAccessoryStatusProviderImpl
import com.seldezo.core.bluetooth.BluetoothConnectingMacUseCase
import com.seldezo.core.bluetooth.BluetoothConnectingMacUseCaseImpl
import com.seldezo.core.bluetooth.BluetoothDisconnectionAlertManager
import com.seldezo.core.bluetooth.BluetoothDisconnectionAlertManagerImpl
import com.seldezo.core.bluetooth.BluetoothDiscoveryStateUseCase
import com.seldezo.core.bluetooth.BluetoothDiscoveryStateUseCaseImpl
import com.seldezo.core.bluetooth.BluetoothInfoLoggingUseCase
import com.seldezo.core.bluetooth.BluetoothInfoLoggingUseCaseImpl
import com.seldezo.core.bluetooth.BluetoothLeClient
import com.seldezo.core.bluetooth.BluetoothLeConnectUseCase
import com.seldezo.core.bluetooth.BluetoothLeConnectUseCaseImpl
import com.seldezo.core.bluetooth.BluetoothSppClient
import com.seldezo.core.bluetooth.BluetoothSppClientImpl
import com.seldezo.core.bluetooth.CancelBluetoothDiscoveryUseCase
import com.seldezo.core.bluetooth.CancelBluetoothDiscoveryUseCaseImpl
import com.seldezo.core.bluetooth.CompleteBluetoothConnectionUseCase
import com.seldezo.core.bluetooth.CompleteBluetoothConnectionUseCaseImpl
import com.seldezo.core.bluetooth.GetBluetoothEnabledUseCase
import com.seldezo.core.bluetooth.GetBluetoothEnabledUseCaseImpl
import com.seldezo.core.bluetooth.GetBluetoothListUseCase
import com.seldezo.core.bluetooth.GetBluetoothListUseCaseImpl
import com.seldezo.core.bluetooth.GetConnectedDevicesUseCase
import com.seldezo.core.bluetooth.GetConnectedDevicesUseCaseImpl
import com.seldezo.core.bluetooth.GetDeviceIconUseCase
import com.seldezo.core.bluetooth.GetDeviceIconUseCaseImpl
import com.seldezo.core.bluetooth.OnBluetoothDeviceDiscoveredUseCase
import com.seldezo.core.bluetooth.OnBluetoothDeviceDiscoveredUseCaseImpl
import com.seldezo.core.bluetooth.OnBluetoothDiscoveryFinishedUseCase
import com.seldezo.core.bluetooth.OnBluetoothDiscoveryFinishedUseCaseImpl
import com.seldezo.core.bluetooth.OnBluetoothPairingFailedUseCase
import com.seldezo.core.bluetooth.OnBluetoothPairingFailedUseCaseImpl
import com.seldezo.core.bluetooth.PairBluetoothUseCase
import com.seldezo.core.bluetooth.PairBluetoothUseCaseImpl
import com.seldezo.core.bluetooth.StartBluetoothDiscoveryUseCase
import com.seldezo.core.bluetooth.StartBluetoothDiscoveryUseCaseImpl
import com.seldezo.core.bluetooth.UnpairBluetoothUseCase
import com.seldezo.core.bluetooth.UnpairBluetoothUseCaseImpl
import com.seldezo.core.bluetooth.ZebraFaultyBluetoothConnectionUseCase
import com.seldezo.core.bluetooth.ZebraFaultyBluetoothConnectionUseCaseImpl
import com.seldezo.core.links.DynamicLinkHandler
import com.seldezo.core.session.SignInWorkflowFactory
import com.seldezo.core.shareddevices.Shifts
import com.seldezo.core.usb.ReadUsbDataImpl
import com.seldezo.core.usb.UsbDataSource
import com.seldezo.core.usb.UsbDataSourceImpl
import com.seldezo.crypto.Crypto
import com.seldezo.crypto.CryptoImpl
import com.seldezo.dispatch.notifications.DispatchNotificationManager
import com.seldezo.dynamiclinks.DynamicLinkGenerator
import com.seldezo.emergency.Emergency
import com.seldezo.history.ChannelHistoryDownloadUseCase
import com.seldezo.history.ChannelHistoryDownloadUseCaseImpl
import com.seldezo.history.ChannelTasksDownloadUseCase
import com.seldezo.history.ChannelTasksDownloadUseCaseImpl
import com.seldezo.history.CreateTaskFromTextUseCase
import com.seldezo.history.CreateTaskFromTextUseCaseImpl
import com.seldezo.history.DeleteTaskUseCase
import com.seldezo.history.DeleteTaskUseCaseImpl
import com.seldezo.history.EditTaskUseCase
import com.seldezo.history.EditTaskUseCaseImpl
import com.seldezo.history.GetTaskInboxUseCase
import com.seldezo.history.GetTaskInboxUseCaseImpl
import com.seldezo.history.HandleTaskDeletionUseCase
import com.seldezo.history.HandleTaskDeletionUseCaseImpl
import com.seldezo.history.HandleTaskUpdateUseCase
import com.seldezo.history.HandleTaskUpdateUseCaseImpl
import com.seldezo.history.History
import com.seldezo.history.HistoryDataStorage
import com.seldezo.history.HistoryDownloader
import com.seldezo.history.HistoryListItemTranscriptionStateUseCase
import com.seldezo.history.HistoryListItemTranscriptionStateUseCaseImpl
import com.seldezo.history.HistoryListItemTranslationStateUseCase
import com.seldezo.history.HistoryPlayer
import com.seldezo.history.HistoryStorageManager
import com.seldezo.history.RequestOfflineChannelMessageMetadataUseCase
import com.seldezo.history.RequestOfflineChannelMessageMetadataUseCaseImpl
import com.seldezo.history.TaskRepository
import com.seldezo.history.TaskRepositoryImpl
import com.seldezo.history.UpdateTaskStatusUseCase
import com.seldezo.history.UpdateTaskStatusUseCaseImpl
import com.seldezo.iap.IapClient
import com.seldezo.iap.IapClientImpl
import com.seldezo.iap.IapSettingsItem
import com.seldezo.iap.IapSeldezoWorkClient
import com.seldezo.iap.IapSeldezoWorkClientImpl
import com.seldezo.iap.NetworkInfoRepository
import com.seldezo.iap.SeldezoWorkSessionAuthenticator
import com.seldezo.iap.SeldezoWorkSessionAuthenticatorImpl
import com.seldezo.iap.di.IapSettingsItemIntentProperty
import com.seldezo.iap.domain.GetNetworkInfoUseCase
import com.seldezo.iap.domain.GetNetworkInfoUseCaseImpl
import com.seldezo.invitecoworker.CoworkerJoinNotification
import com.seldezo.json.JsonLibrary
import com.seldezo.json.JsonLibraryAccess
import com.seldezo.lifecycle.ForegroundActivityTracker
import com.seldezo.lifecycle.ForegroundActivityTrackerImpl
import com.seldezo.lifecycle.SeldezoForegroundService
import com.seldezo.localization.LanguageManager
import com.seldezo.location.LocationManager
import com.seldezo.location.LocationManagerTrackerFactory
import com.seldezo.location.SendLocationHelper
import com.seldezo.messages.Message
import com.seldezo.messages.MessageEnvironment
import com.seldezo.messages.MessageImageLoader
import com.seldezo.messages.MessageJsonParser
import com.seldezo.messages.MessageManager
import com.seldezo.messages.MessageNotificationManager
import com.seldezo.messages.NetworkCreateTask
import com.seldezo.messages.NetworkDeleteTask
import com.seldezo.messages.NetworkGetTasks
import com.seldezo.messages.NetworkUpdateTaskStatus
import com.seldezo.messages.TranscriptionParser
import com.seldezo.network.FileDownloader
import com.seldezo.network.FileDownloaderImpl
import com.seldezo.network.HttpClient
import com.seldezo.network.HttpClientImpl
import com.seldezo.network.LoginServerConnector
import com.seldezo.network.LoginServerConnectorImpl
import com.seldezo.network.NetworkCoreEnvironment
import com.seldezo.network.NetworkDialogueCore
import com.seldezo.network.NetworkSupernodeSubscribeFactory
import com.seldezo.network.ProtocolParser
import com.seldezo.network.ProtocolParserImpl
import com.seldezo.network.QualityOfService
import com.seldezo.network.QualityOfServiceImpl
import com.seldezo.network.Server
import com.seldezo.network.ServerImpl
import com.seldezo.network.SocketTcp
import com.seldezo.network.Supernodes
import com.seldezo.notifications.DisconnectNotification
import com.seldezo.notifications.DisconnectNotificationImpl
import com.seldezo.notifications.NotificationStatusEnvironment
import com.seldezo.notifications.NotificationStatusEnvironmentImpl
import com.seldezo.notifications.PushNotificationProcessor
import com.seldezo.notifications.PushNotifications
import com.seldezo.phonecallstate.PhoneCallStateMonitor
import com.seldezo.phonecallstate.PhoneCallStateMonitorImpl
import com.seldezo.pin.PinMessageHelper
import com.seldezo.pin.PinMessageHelperImpl
import com.seldezo.pin.PinMessageProcessor
import com.seldezo.pin.PinMessageProcessorImpl
import com.seldezo.platform.AudioManagerImpl
import com.seldezo.platform.BluetoothLeClientImpl
import com.seldezo.platform.Environment
import com.seldezo.platform.MdmConfigManagerImpl
import com.seldezo.platform.PowerStateManager
import com.seldezo.platform.PowerStateManagerImpl
import com.seldezo.platform.PushNotificationsEmpty
import com.seldezo.platform.PushNotificationsImplAndroid
import com.seldezo.platform.SendLocationHelperImpl
import com.seldezo.platform.SocketTcpImpl
import com.seldezo.platform.TrafficConfig
import com.seldezo.platform.TrafficConfigHttp
import com.seldezo.platform.TrafficConfigTcp
import com.seldezo.platform.addressbook.AddressBookImpl
import com.seldezo.platform.addressbook.AddressBookStorageImpl
import com.seldezo.platform.analytics.AnalyticsStarterSdk
import com.seldezo.platform.analytics.AnalyticsStarterSeldezo
import com.seldezo.platform.analytics.SnowplowTracker
import com.seldezo.platform.audio.CodecFactoryImpl
import com.seldezo.platform.audio.Vox
import com.seldezo.platform.audio.VoxImpl
import com.seldezo.platform.audio.WaveFile
import com.seldezo.platform.audio.WaveFileImpl
import com.seldezo.platform.buttons.BlackListInricoB01UseCaseImpl
import com.seldezo.platform.buttons.CatKeyIdentifier
import com.seldezo.platform.buttons.CodaWheelIntentProcessorUseCaseImpl
import com.seldezo.platform.buttons.CustomVendorSpecificIntentProcessorUseCaseImpl
import com.seldezo.platform.buttons.Gen2WaveKeyIdentifier
import com.seldezo.platform.buttons.ISafeKeyIdentifier
import com.seldezo.platform.buttons.IdentifyHardwareKeyUseCaseImpl
import com.seldezo.platform.buttons.ImotionKeyIdentifier
import com.seldezo.platform.buttons.InricoKeyIdentifier
import com.seldezo.platform.buttons.PlantronicsIntentProcessorUseCaseImpl
import com.seldezo.platform.buttons.RuggearKeyIdentifier
import com.seldezo.platform.buttons.SeuicKeyIdentifier
import com.seldezo.platform.buttons.SiyataSD7KeyIdentifier
import com.seldezo.platform.buttons.SonimtechKeyIdentifier
import com.seldezo.platform.buttons.SpectralinkKeyIdentifier
import com.seldezo.platform.buttons.TeloKeyIdentifier
import com.seldezo.platform.buttons.UnidenKeyIdentifier
import com.seldezo.platform.buttons.ZebraKeyIdentifier
import com.seldezo.platform.conversations.NewConversationTrackerFactoryImpl
import com.seldezo.platform.history.HistoryIndexStorageDb
import com.seldezo.platform.input.DuplicateBehavior
import com.seldezo.platform.input.DuplicateBehaviorImpl
import com.seldezo.platform.input.PttBackstack
import com.seldezo.platform.input.PttBackstackImpl
import com.seldezo.platform.input.PttButtonContactFinder
import com.seldezo.platform.input.PttButtonContactFinderImpl
import com.seldezo.platform.location.LocationManagerImpl
import com.seldezo.platform.location.LocationManagerTrackerFactoryImpl
import com.seldezo.platform.plugins.PlugInRegistryImpl
import com.seldezo.plugins.PlugIn
import com.seldezo.plugins.PlugInHelper
import com.seldezo.plugins.PlugInNotificationManager
import com.seldezo.plugins.PlugInNotificationManagerImpl
import com.seldezo.plugins.PluginRegistry
import com.seldezo.plugins.dispatch.Dispatch
import com.seldezo.plugins.dispatch.DispatchApiConnection
import com.seldezo.profiles.AccountVerifier
import com.seldezo.profiles.ChatbotPictureCache
import com.seldezo.profiles.CrosslinkPictureCacheManager
import com.seldezo.profiles.PictureCacheManager
import com.seldezo.pttbus.PttBus
import com.seldezo.pttbuttons.BlackListInricoB01UseCase
import com.seldezo.pttbuttons.CodaWheelIntentProcessorUseCase
import com.seldezo.pttbuttons.CustomVendorSpecificIntentProcessorUseCase
import com.seldezo.pttbuttons.HardwareKeyIdentifier
import com.seldezo.pttbuttons.IdentifyHardwareKeyUseCase
import com.seldezo.pttbuttons.PlantronicsIntentProcessorUseCase
import com.seldezo.pttbuttons.PttButtonAddRemoveAnalytics
import com.seldezo.pttbuttons.PttButtonAddRemoveAnalyticsImpl
import com.seldezo.pttbuttons.PttButtonAutoAddRemove
import com.seldezo.pttbuttons.PttButtonAutoAddRemoveImpl
import com.seldezo.pttbuttons.PttButtons
import com.seldezo.pttbuttons.PttButtonsImpl
import com.seldezo.pttbuttons.PttKeyProcessor
import com.seldezo.pttbuttons.PttKeyProcessorImpl
import com.seldezo.recents.Recents
import com.seldezo.recents.RecentsTimer
import com.seldezo.silencemessages.AccountAvailabilityScheduleUseCase
import com.seldezo.speech.AliasProber
import com.seldezo.speech.Lexicon
import com.seldezo.speech.Transcriber
import com.seldezo.speech.TranscriberVoskImpl
import com.seldezo.speech.VoiceCommands
import com.seldezo.speech.VoiceCommandsEnabledUseCase
import com.seldezo.speech.VoiceCommandsEnabledUseCaseImpl
import com.seldezo.speech.VoiceCommandsImpl
import com.seldezo.speech.VoskAliasProber
import com.seldezo.speech.VoskLexicon
import com.seldezo.sso.SsoAuthHandler
import com.seldezo.sso.SsoAuthHandlerImpl
import com.seldezo.sso.SsoCustomTabsController
import com.seldezo.sso.SsoCustomTabsControllerImpl
import com.seldezo.status.LocalStatusUpdater
import com.seldezo.tts.Tts
import com.seldezo.tts.TtsImpl
import com.seldezo.ui.AlertButtonVisibilityUseCase
import com.seldezo.ui.AlertButtonVisibilityUseCaseImpl
import com.seldezo.ui.AlerterImpl
import com.seldezo.ui.AppInitDelayedAction
import com.seldezo.ui.AppInitDelayedActionImpl
import com.seldezo.ui.AppIntentManager
import com.seldezo.ui.BackgroundHelper
import com.seldezo.ui.BackgroundHelperImpl
import com.seldezo.ui.ChannelConnectionToggler
import com.seldezo.ui.ChannelConnectionTogglerImpl
import com.seldezo.ui.HandleKnobContactActionUseCase
import com.seldezo.ui.HandleKnobContactActionUseCaseImpl
import com.seldezo.ui.ImageButtonVisibilityUseCase
import com.seldezo.ui.ImageButtonVisibilityUseCaseImpl
import com.seldezo.ui.InactivityTimer
import com.seldezo.ui.IsSmallScreenDeviceUseCase
import com.seldezo.ui.IsSmallScreenDeviceUseCaseImpl
import com.seldezo.ui.LanguageManagerImpl
import com.seldezo.ui.MessageToast
import com.seldezo.ui.MessageToastImpl
import com.seldezo.ui.PendingPushNotificationNavigationManager
import com.seldezo.ui.PendingPushNotificationNavigationManagerImpl
import com.seldezo.ui.ProfileImageHelperImpl
import com.seldezo.ui.RecentsTimerImpl
import com.seldezo.ui.Social
import com.seldezo.ui.SocialImpl
import com.seldezo.ui.Svc
import com.seldezo.ui.UserVolumeUseCase
import com.seldezo.ui.UserVolumeUseCaseImpl
import com.seldezo.ui.VibratorImpl
import com.seldezo.ui.SeldezoStarter
import com.seldezo.ui.SeldezoStarterImpl
import com.seldezo.ui.accessibility.AccessibilityManager
import com.seldezo.ui.accessibility.AccessibilityManagerImpl
import com.seldezo.ui.adminconsolebanner.ConsoleAsoSettingsActivity
import com.seldezo.ui.adminconsolebanner.ConsoleAsoSettingsItem
import com.seldezo.ui.adminconsolebanner.ConsoleAsoSettingsItemImpl
import com.seldezo.ui.adminconsolebanner.data.ConsoleAsoEmailRepository
import com.seldezo.ui.adminconsolebanner.data.ConsoleAsoEmailRepositoryImpl
import com.seldezo.ui.blueparrott.BlueParrottSdkConnectionImpl
import com.seldezo.ui.bluetoothpairing.analytics.BluetoothPairingAnalyticEvents
import com.seldezo.ui.bluetoothpairing.analytics.BluetoothPairingAnalyticEventsImpl
import com.seldezo.ui.channelmanagement.data.ChannelManagementRepository
import com.seldezo.ui.channelmanagement.data.ChannelManagementRepositoryImpl
import com.seldezo.ui.channelmanagement.domain.AddUsersIntoExistingChannelUseCase
import com.seldezo.ui.channelmanagement.domain.AddUsersIntoExistingChannelUseCaseImpl
import com.seldezo.ui.channelmanagement.domain.CheckChannelNameAvailabilityUseCase
import com.seldezo.ui.channelmanagement.domain.CheckChannelNameAvailabilityUseCaseImpl
import com.seldezo.ui.channelmanagement.domain.CreateChannelUseCase
import com.seldezo.ui.channelmanagement.domain.CreateChannelUseCaseImpl
import com.seldezo.ui.channelmanagement.domain.GetNetworkUsersExcludingSelfUseCase
import com.seldezo.ui.channelmanagement.domain.GetNetworkUsersExcludingSelfUseCaseImpl
import com.seldezo.ui.channelmanagement.domain.GetNetworkUsersNotInChannelUseCase
import com.seldezo.ui.channelmanagement.domain.GetNetworkUsersNotInChannelUseCaseImpl
import com.seldezo.ui.channelmanagement.domain.MarkChannelCreationInteractedUseCase
import com.seldezo.ui.channelmanagement.domain.MarkChannelCreationInteractedUseCaseImpl
import com.seldezo.ui.channelmanagement.domain.ShouldShowChannelAddUsersUseCase
import com.seldezo.ui.channelmanagement.domain.ShouldShowChannelAddUsersUseCaseImpl
import com.seldezo.ui.channelmanagement.domain.ShouldShowChannelCreationTooltipUseCase
import com.seldezo.ui.channelmanagement.domain.ShouldShowChannelCreationTooltipUseCaseImpl
import com.seldezo.ui.channelmanagement.domain.ShouldShowCreateChannelUseCase
import com.seldezo.ui.channelmanagement.domain.ShouldShowCreateChannelUseCaseImpl
import com.seldezo.ui.channelmanagement.domain.ShouldShowManageChannelUseCase
import com.seldezo.ui.channelmanagement.domain.ShouldShowManageChannelUseCaseImpl
import com.seldezo.ui.chatbotOnboarding.domain.DisableAutobusyUseCaseImpl
import com.seldezo.ui.config.ConfigEntryFixedOrientation
import com.seldezo.ui.config.ConfigEntryFontBoost
import com.seldezo.ui.config.ConfigEntryLightTheme
import com.seldezo.ui.contacts.data.UserCountRepository
import com.seldezo.ui.contacts.data.UserCountRepositoryImpl
import com.seldezo.ui.favorites.Favorites
import com.seldezo.ui.favorites.FavoritesImpl
import com.seldezo.ui.history.HistoryListItemTranslationStateUseCaseImpl
import com.seldezo.ui.history.HistoryUiDisplayNameSupplierFactory
import com.seldezo.ui.history.HistoryUiDisplayNameSupplierFactoryImpl
import com.seldezo.ui.iap.SubscriptionManagementAnalyticsImpl
import com.seldezo.ui.iap.data.IapSupportRepository
import com.seldezo.ui.iap.data.IapSupportRepositoryImpl
import com.seldezo.ui.iap.data.NetworkInfoRepositoryImpl
import com.seldezo.ui.iap.notificiation.TrialEngagementPushNotificationAnalyticImpl
import com.seldezo.ui.iap.settings.IapSettingsItemImpl
import com.seldezo.ui.iap.view.IapManageActivity
import com.seldezo.ui.introflow.UserCategorizationManager
import com.seldezo.ui.introflow.UserCategorizationManagerImpl
import com.seldezo.ui.introflow.domain.GetActiveAccountIntroFlowUseCase
import com.seldezo.ui.introflow.domain.GetActiveAccountIntroFlowUseCaseImpl
import com.seldezo.ui.introflow.domain.GetWorkspaceNameUseCase
import com.seldezo.ui.introflow.domain.GetWorkspaceNameUseCaseImpl
import com.seldezo.ui.linkinvitecoworkers.data.LinkInviteRepository
import com.seldezo.ui.linkinvitecoworkers.data.LinkInviteRepositoryImpl
import com.seldezo.ui.locationtracking.LocationTrackingEnvironment
import com.seldezo.ui.locationtracking.LocationTrackingEnvironmentImpl
import com.seldezo.ui.media.MediaSendingTracker
import com.seldezo.ui.media.MediaSendingTrackerImpl
import com.seldezo.ui.notifications.MessageNotificationManagerImpl
import com.seldezo.ui.notifications.PushNotificationProcessorImpl
import com.seldezo.ui.overlay.OverlayManager
import com.seldezo.ui.overlay.OverlayManagerImpl
import com.seldezo.ui.overlay.Overlays
import com.seldezo.ui.overlay.OverlaysImpl
import com.seldezo.ui.profile.NetworkProfileUpdateFactory
import com.seldezo.ui.profile.NetworkProfileUpdateFactoryImpl
import com.seldezo.ui.profile.NetworkProfileUpdaterImpl
import com.seldezo.ui.profileupdate.CoworkerJoinNotificationImpl
import com.seldezo.ui.pttbus.PttBusImpl
import com.seldezo.ui.settings.SettingsEnvironment
import com.seldezo.ui.settings.SettingsEnvironmentImpl
import com.seldezo.ui.settings.appearance.SettingsAppearanceEnvironment
import com.seldezo.ui.settings.appearance.SettingsAppearanceEnvironmentImpl
import com.seldezo.ui.settings.audio.SettingsAudioEnvironment
import com.seldezo.ui.settings.audio.SettingsAudioEnvironmentImpl
import com.seldezo.ui.settings.history.SettingsHistoryEnvironment
import com.seldezo.ui.settings.history.SettingsHistoryEnvironmentImpl
import com.seldezo.ui.settings.notifications.SettingsNotificationsFileLoader
import com.seldezo.ui.settings.notifications.SettingsNotificationsFileLoaderImpl
import com.seldezo.ui.shareddevices.ShiftsImpl
import com.seldezo.ui.signin.usecase.CreateCustomSsoAccountsUseCaseImpl
import com.seldezo.ui.singin.CreateCustomSsoAccountsUseCase
import com.seldezo.ui.usermanagement.data.UserManagementRepository
import com.seldezo.ui.usermanagement.data.UserManagementRepositoryImpl
import com.seldezo.ui.viewmodel.ViewModelEnvironment
import com.seldezo.ui.viewmodel.ViewModelEnvironmentImpl
import com.seldezo.ui.workDomainFlow.data.WorkEmailRepository
import com.seldezo.ui.workDomainFlow.data.WorkEmailRepositoryImpl
import com.seldezo.usb.ReadUsbData
import com.seldezo.util.DaysTimer
import com.seldezo.util.DaysTimerImpl
import com.seldezo.util.FileFolder
import com.seldezo.util.FileFolderPersistent
import com.seldezo.util.FileFolderStorage
import com.seldezo.util.Runner
import com.seldezo.util.SystemUtils
import com.seldezo.util.Time
import com.seldezo.util.UiRunnerImpl
import com.seldezo.util.UiThemeState
import com.seldezo.zac.ExternalConfigSetup

import dagger.Binds
import dagger.BindsOptionalOf
import dagger.Module
import dagger.Provides
import dagger.Reusable
import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Singleton

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * The app's Dagger dependency graph
 *
 * HOW IT WORKS
 * SingletonDependencies interface defines mappings between dependency interface and its
 * implementation. E.g.
 * @Binds
 * fun interfaceType(e: Impl): Interface
 * Interface is the interface/class declaring the requested type.
 * Impl is the class implementing the requested type.
 * Failure to specify any of these mapping will result in compile time errors.
 * The interface is what the object requiring the dependency would like to use, and, for decent
 * source code architecture, does not have any knowledge about the implementation class.
 */
@Module
internal interface SingletonDependencies {

    /**
     * Native, usb
     */
    @Binds
    @Singleton
    fun readUsbData(readUsbDataImpl: ReadUsbDataImpl): ReadUsbData

    /**
     * Repositories
     */
    @Binds
    @Singleton
    fun usbDataSource(usbRepositoryImpl: UsbDataSourceImpl): UsbDataSource

    /**
     * Library classes
     */
    @Binds
    fun bindDaysTimer(timer: DaysTimerImpl): DaysTimer

    /**
     * Data source / Persisting
     */
    @Binds
    @Singleton
    fun fileStorage(fileFolderStorage: FileFolderStorage): FileFolder

    @Binds
    @Singleton
    fun persistingFileStorage(fileFolderPersistent: FileFolderPersistent): FileFolder

    /**
     * Scoped, so every consumer of PersistingStorage in the component receives the same
     * PersistingStorageImpl object rather than one built per injection.
     */
    @Binds
    @Singleton
    fun persistingStorage(persistingStorageImpl: PersistingStorageImpl): PersistingStorage

    /**
     * PersistingProfileCache maps to ProfileCacheDisk, while ProfileCache is bound to
     * ProfileManager in temporaryProfileCache further down, so these two interfaces resolve to
     * different classes and a consumer picks one by the type it requests.
     */
    @Binds
    @Singleton
    fun permanentProfileCache(profileCacheDisk: ProfileCacheDisk): PersistingProfileCache

    @Binds
    @Singleton
    fun PluginRegistry(pluginRegistryImpl: PlugInRegistryImpl): PluginRegistry

    /**
     * One AccessibilityManagerImpl serves the whole component; this is the project's own
     * AccessibilityManager interface from the ui.accessibility package, not the platform service.
     */
    @Binds
    @Singleton
    fun accessibilityManager(accessibilityManagerImpl: AccessibilityManagerImpl): AccessibilityManager

    @Binds
    @Singleton
    fun accountSettingsProvider(accountSettingsProviderImpl: AccountSettingsProviderImpl): AccountSettingsProvider

    /**
     * Accounts is scoped, and contactList in the companion reads accounts.current from this single
     * object, so whichever account Accounts reports as current decides which contact list a new
     * injection receives.
     */
    @Binds
    @Singleton
    fun accounts(accountsImpl: AccountsImpl): Accounts

    /**
     * Unscoped: each injection constructs a new AddUsersIntoExistingChannelUseCaseImpl, so any
     * state it holds lives only as long as the object that received it. The same holds for every
     * other binding here that has no scope annotation.
     */
    @Binds
    fun addUsersIntoExistingChannelUseCase(addUsersIntoExistingChannelUseCaseImpl: AddUsersIntoExistingChannelUseCaseImpl): AddUsersIntoExistingChannelUseCase

    /**
     * AddressBook and AddressBookStorage are both scoped and map to platform-package classes, so
     * the platform implementations are what the rest of the app sees through these interfaces.
     */
    @Binds
    @Singleton
    fun addressBook(addressBook: AddressBookImpl): AddressBook

    @Binds
    @Singleton
    fun addressBookStorage(addressBookStorage: AddressBookStorageImpl): AddressBookStorage

    /**
     * First of several bindings that expose FirebaseConfigImpl under a narrower config interface
     * (AddressbookConfig, FastReconnectConfig, FirebaseConfig, PrimingScreenConfig,
     * PlaceholderAccountsConfig, DiagnosticsConfig, EmergencyUpsellConfig, IapConfig,
     * LinkInviteConfig, ManageConsoleSignInTabConfig, SubscriptionTiersConfig, SummariesConfig,
     * WorkDomainFlowConfig), so each consumer sees only the slice it asks for. Each binding caches
     * its own result; they all resolve to one object only if FirebaseConfigImpl carries its own
     * scope.
     */
    @Binds
    @Singleton
    fun addressbookConfig(firebaseConfigImpl: FirebaseConfigImpl): AddressbookConfig

    /**
     * Adhocs is scoped, so the AdhocsImpl object is shared by every consumer in the component.
     */
    @Binds
    @Singleton
    fun adhocs(adhocsImpl: AdhocsImpl): Adhocs

    /**
     * Unscoped visibility use case; each screen or class that injects it receives its own
     * instance.
     */
    @Binds
    fun alertButtonVisibilityUseCase(alertButtonVisibilityUseCaseImpl: AlertButtonVisibilityUseCaseImpl): AlertButtonVisibilityUseCase

    /**
     * AlertPlayer maps to the AudioTrack-based class and is unscoped, so every consumer holds a
     * separate player object.
     */
    @Binds
    fun alertPlayer(alertPlayerImpl: AlertPlayerAudioTrackImpl): AlertPlayer

    /**
     * One of three speech bindings mapped to Vosk-backed classes, together with lexicon
     * (VoskLexicon) and transcriber (TranscriberVoskImpl); all three are scoped.
     */
    @Binds
    @Singleton
    fun aliasProber(aliasProberImpl: VoskAliasProber): AliasProber

    /**
     * Scoped, so one AppClosedAnalyticsImpl serves all consumers.
     */
    @Binds
    @Singleton
    fun appClosedAnalytics(appClosedAnalytics: AppClosedAnalyticsImpl): AppClosedAnalytics

    @BindsOptionalOf
    fun appHealthPlugIn(): PlugIn

    /**
     * Unscoped; a new AppInitDelayedActionImpl is built on every injection.
     */
    @Binds
    fun appInitDelayedAction(appInitDelayedActionImpl: AppInitDelayedActionImpl): AppInitDelayedAction

    /**
     * The availability schedule repository is scoped, while the schedule formatting and saving use
     * cases bound below are unscoped and get this shared repository if they depend on it.
     */
    @Binds
    @Singleton
    fun availabilityScheduleRepository(availabilityScheduleRepositoryImpl: AvailabilityScheduleRepositoryImpl): AvailabilityScheduleRepository

    /**
     * Unscoped use case from the platform buttons package, exposed through the pttbuttons
     * interface so callers do not depend on the platform class.
     */
    @Binds
    fun blackListInricoB01UseCase(blackListInricoB01UseCaseImpl: BlackListInricoB01UseCaseImpl): BlackListInricoB01UseCase

    /**
     * Scoped, so one BluetoothLeClientImpl is shared by every consumer of BluetoothLeClient in the
     * component.
     */
    @Binds
    @Singleton
    fun bleClient(bluetoothLeClientImpl: BluetoothLeClientImpl): BluetoothLeClient

    /**
     * One BlueParrott SDK connection object for the component; the implementation lives in the
     * ui.blueparrott package but is reached through the core bluetooth interface.
     */
    @Binds
    @Singleton
    fun blueParrottSdkConnection(blueParrottSdkConnection: BlueParrottSdkConnectionImpl): BlueParrottSdkConnection

    /**
     * Scoped accessory status provider; all consumers read from the same object.
     */
    @Binds
    @Singleton
    fun bluetoothAccessoryStatusProvider(bluetoothAccessoryStatusProviderImpl: BluetoothAccessoryStatusProviderImpl): BluetoothAccessoryStatusProvider

    /**
     * The Bluetooth use cases from here through bluetoothLeConnectUseCase, and the pairing,
     * discovery and unpair use cases further down, are unscoped, so each injection creates a new
     * object; shared state among them can only come from scoped dependencies such as the Bluetooth
     * clients.
     */
    @Binds
    fun bluetoothConnectingMacUseCase(bluetoothConnectingMacUseCaseImpl: BluetoothConnectingMacUseCaseImpl): BluetoothConnectingMacUseCase

    @Binds
    fun bluetoothDisconnectionAlertManager(bluetoothDisconnectionAlertManagerImpl: BluetoothDisconnectionAlertManagerImpl): BluetoothDisconnectionAlertManager

    @Binds
    fun bluetoothDiscoveryStateUseCase(bluetoothDiscoveryStateUseCaseImpl: BluetoothDiscoveryStateUseCaseImpl): BluetoothDiscoveryStateUseCase

    @Binds
    fun bluetoothInfoLoggingUseCase(bluetoothInfoLoggingUseCaseImpl: BluetoothInfoLoggingUseCaseImpl): BluetoothInfoLoggingUseCase

    @Binds
    fun bluetoothLeConnectUseCase(bluetoothLeConnectUseCaseImpl: BluetoothLeConnectUseCaseImpl): BluetoothLeConnectUseCase

    /**
     * Unscoped pairing analytics events; each consumer gets its own
     * BluetoothPairingAnalyticEventsImpl.
     */
    @Binds
    fun bluetoothPairingAnalytics(bluetoothPairingAnalyticEventsImpl: BluetoothPairingAnalyticEventsImpl): BluetoothPairingAnalyticEvents

    /**
     * Scoped call alert filter shared across the component.
     */
    @Binds
    @Singleton
    fun callAlertFilter(callAlertFilterImpl: CallAlertFilterImpl): CallAlertFilter

    /**
     * Dagger keys a binding on its return type and qualifiers, never on the method name, so this
     * binding serves CanCurrentUserSpeakInChannelUseCase whatever the method is called; renaming
     * binding methods has no effect on injection.
     */
    @Binds
    fun canContactSpeakUseCase(canContactSpeakUseCaseImpl: CanCurrentUserSpeakInChannelUseCaseImpl): CanCurrentUserSpeakInChannelUseCase

    @Binds
    fun cancelBluetoothDiscoveryUseCase(cancelBluetoothDiscoveryUseCaseImpl: CancelBluetoothDiscoveryUseCaseImpl): CancelBluetoothDiscoveryUseCase

    @CatKeyQualifier
    @Binds
    @Singleton
    fun catHardwareIdentifier(catHardwareKeyIdentifier: CatKeyIdentifier): HardwareKeyIdentifier

    /**
     * Scoped, so one ChannelAutoDisconnectImpl is shared by every consumer.
     */
    @Binds
    @Singleton
    fun channelAutoDisconnect(channelAutoDisconnectImpl: ChannelAutoDisconnectImpl): ChannelAutoDisconnect

    /**
     * Unscoped toggler; each injection gets a new ChannelConnectionTogglerImpl.
     */
    @Binds
    fun channelConnectionToggler(channelConnectionTogglerImpl: ChannelConnectionTogglerImpl): ChannelConnectionToggler

    /**
     * Channel history download is unscoped, whereas the channel tasks download below is scoped, so
     * tasks downloads go through one shared object and history downloads do not.
     */
    @Binds
    fun channelHistoryDownloadUseCase(channelHistoryDownloadUseCase: ChannelHistoryDownloadUseCaseImpl): ChannelHistoryDownloadUseCase

    @Binds
    fun channelManagementRepository(channelManagementRepositoryImpl: ChannelManagementRepositoryImpl): ChannelManagementRepository

    /**
     * Scoped, like the other task use cases (createTaskFromText, deleteTask, editTask,
     * getTaskInbox, handleTaskDeletion, handleTaskUpdate, updateTaskStatus) and taskRepository.
     */
    @Binds
    @Singleton
    fun channelTasksDownload(channelTasksDownloadUseCaseImpl: ChannelTasksDownloadUseCaseImpl): ChannelTasksDownloadUseCase

    /**
     * ChatbotPictureCache is unscoped, so each consumer holds its own cache object, unlike
     * CrosslinkPictureCacheManager, which is scoped and shared.
     */
    @Binds
    fun chatbotPictureCache(chatbotPictureCacheImpl: ChatbotPictureCacheImpl): ChatbotPictureCache

    /**
     * Unscoped channel name availability check.
     */
    @Binds
    fun checkChannelNameAvailabilityUseCase(checkChannelNameAvailabilityUseCaseImpl: CheckChannelNameAvailabilityUseCaseImpl): CheckChannelNameAvailabilityUseCase

    /**
     * Unscoped Coda wheel intent processor; a new instance per injection.
     */
    @Binds
    fun codaWheelIntentProcessorUseCase(codaWheelIntentProcessorUseCaseImpl: CodaWheelIntentProcessorUseCaseImpl): CodaWheelIntentProcessorUseCase

    /**
     * Scoped codec factory from the platform audio package.
     */
    @Binds
    @Singleton
    fun codecFactory(codecFactoryImpl: CodecFactoryImpl): CodecFactory

    /**
     * One CommandRunnerImpl for the whole component.
     */
    @Binds
    @Singleton
    fun commandRunner(commandRunnerImpl: CommandRunnerImpl): CommandRunner

    /**
     * Unscoped; each injection constructs a new CompleteBluetoothConnectionUseCaseImpl.
     */
    @Binds
    fun completeBluetoothConnectionUseCase(completeBluetoothConnectionUseCaseImpl: CompleteBluetoothConnectionUseCaseImpl): CompleteBluetoothConnectionUseCase

    /**
     * Scoped email repository for the console settings area, shared by every consumer.
     */
    @Binds
    @Singleton
    fun consoleAsoEmailRepository(consoleAsoEmailRepositoryImpl: ConsoleAsoEmailRepositoryImpl): ConsoleAsoEmailRepository

    /**
     * Both contact id use cases are scoped, unlike most use cases in this module, so one object of
     * each is shared across the component.
     */
    @Binds
    @Singleton
    fun contactAnalyticsIdUseCase(contactAnalyticsIdUseCase: ContactAnalyticsIdUseCaseImpl): ContactAnalyticsIdUseCase

    @Binds
    @Singleton
    fun contactIdUseCase(contactIdUseCase: ContactIdUseCaseImpl): ContactIdUseCase

    /**
     * Scoped contact list provider; the companion's contactList provider reads through Accounts
     * instead of this.
     */
    @Binds
    @Singleton
    fun contactListProvider(contactListProviderImpl: ContactListProviderImpl): ContactListProvider

    /**
     * Scoped contact manager, picker and selector: one object of each serves the component.
     */
    @Binds
    @Singleton
    fun contactManager(contactManagerImpl: ContactManagerImpl): ContactManager

    @Binds
    @Singleton
    fun contactPicker(contactPickerImpl: ContactPickerImpl): ContactPicker

    @Binds
    @Singleton
    fun contactSelector(contactSelectorImpl: ContactSelectorImpl): ContactSelector

    @Binds
    @Reusable
    fun contactStatusIconUseCase(contactStatusIconUseCaseImpl: ContactInfoUseCaseImpl): ContactInfoUseCase

    /**
     * Scoped coworker join notification shared by all consumers.
     */
    @Binds
    @Singleton
    fun coworkerJoinNotification(coworkerJoinNotificationImpl: CoworkerJoinNotificationImpl): CoworkerJoinNotification

    /**
     * Unscoped channel creation use case.
     */
    @Binds
    fun createChannelUseCase(createChannelUseCaseImpl: CreateChannelUseCaseImpl): CreateChannelUseCase

    /**
     * The interface comes from the ui.singin package and the implementation from
     * ui.signin.usecase; the binding ties them together as written.
     */
    @Binds
    fun createCustomSsoAccountsUseCase(createCustomSsoAccountsUseCaseImpl: CreateCustomSsoAccountsUseCaseImpl): CreateCustomSsoAccountsUseCase

    /**
     * The task use cases are scoped, while the network calls they may rely on (networkCreateTask,
     * networkDeleteTask, networkGetTasks, networkUpdateTaskStatus) are unscoped, so a shared use
     * case keeps the network object it received when it was created.
     */
    @Binds
    @Singleton
    fun createTaskFromText(impl: CreateTaskFromTextUseCaseImpl): CreateTaskFromTextUseCase

    /**
     * Scoped, unlike chatbotPictureCache, so one crosslink picture cache manager serves the whole
     * component.
     */
    @Binds
    @Singleton
    fun crosslinkPictureCacheManager(crosslinkPictureCacheManagerImpl: CrosslinkPictureCacheManagerImpl): CrosslinkPictureCacheManager

    /**
     * One CryptoImpl for the component.
     */
    @Binds
    @Singleton
    fun crypto(cryptoImpl: CryptoImpl): Crypto

    /**
     * Scoped custom tabs controller for the work sign-in flow.
     */
    @Binds
    @Singleton
    fun customTabsSeldezoWorkController(customTabsSeldezoWorkControllerImpl: CustomTabsSeldezoWorkControllerImpl): CustomTabsSeldezoWorkController

    /**
     * Scoped customizations provider; every consumer reads the same Customizations object.
     */
    @Binds
    @Singleton
    fun customizationsProvider(customizationsImpl: CustomizationsImpl): Customizations

    /**
     * Scoped default contact tracker shared across the component.
     */
    @Binds
    @Singleton
    fun defaultContactTracker(defaultContactTrackerImpl: DefaultContactTrackerImpl): DefaultContactTracker

    /**
     * Unscoped; each injection gets a new DeleteAccountUseCaseImpl.
     */
    @Binds
    fun deleteAccountUseCase(deleteAccountUseCaseImpl: DeleteAccountUseCaseImpl): DeleteAccountUseCase

    @Binds
    @Singleton
    fun deleteTask(impl: DeleteTaskUseCaseImpl): DeleteTaskUseCase

    /**
     * Bound to CustomVendorSpecificIntentProcessorUseCase; the method and parameter names do not
     * affect which key this binding serves.
     */
    @Binds
    fun dellkingIntentProcessorUseCase(dellkingIntentProcessorUseCaseImpl: CustomVendorSpecificIntentProcessorUseCaseImpl): CustomVendorSpecificIntentProcessorUseCase

    /**
     * Scoped diagnostic repository and diagnostics service; both are shared across the component.
     */
    @Binds
    @Singleton
    fun diagnosticRepository(diagnosticRepositoryImpl: DiagnosticRepositoryImpl): DiagnosticRepository

    @Binds
    @Singleton
    fun diagnostics(diagnosticsImpl: DiagnosticsImpl): Diagnostics

    /**
     * The DisableAutobusyUseCase interface lives in core while its implementation lives in the
     * chatbot onboarding package; unscoped, so a new object is built per injection.
     */
    @Binds
    fun disableAutoBusyUseCase(disableAutobusyUseCaseImpl: DisableAutobusyUseCaseImpl): DisableAutobusyUseCase

    /**
     * Scoped disconnect notification shared by all consumers.
     */
    @Binds
    @Singleton
    fun disconnectNotification(disconnectNotificationImpl: DisconnectNotificationImpl): DisconnectNotification

    /**
     * Dispatch, its API connection and its notification manager are scoped, so every consumer
     * reaches the same dispatch objects.
     */
    @Binds
    @Singleton
    fun dispatch(dispatchImpl: DispatchImpl): Dispatch

    @Binds
    @Singleton
    fun dispatchApiConnection(dispatchApiConnectionImpl: DispatchApiConnectionImpl): DispatchApiConnection

    /**
     * The return type is written fully qualified because DispatchHistory is not imported;
     * unscoped, so each consumer gets a new DispatchHistoryImpl.
     */
    @Binds
    fun dispatchHistory(dispatchHistory: DispatchHistoryImpl): com.seldezo.plugins.dispatch.DispatchHistory

    @Binds
    @Singleton
    fun dispatchNotificationManager(dispatchNotificationManagerImpl: DispatchNotificationManagerImpl): DispatchNotificationManager

    @Binds
    @Reusable
    fun displayNames(displayNamesImpl: DisplayNamesImpl): DisplayNames

    /**
     * Scoped duplicate behavior handler from the platform input package.
     */
    @Binds
    @Singleton
    fun duplicateBehaviour(duplicateBehaviorImpl: DuplicateBehaviorImpl): DuplicateBehavior

    /**
     * Dynamic link generator and handler are unscoped, so each injection builds new objects.
     */
    @Binds
    fun dynamicLinkGenerator(dynamicLinkGeneratorImpl: DynamicLinkGeneratorImpl): DynamicLinkGenerator

    @Binds
    fun dynamicLinkHandler(linkHandler: DynamicLinkHandlerImpl): DynamicLinkHandler

    /**
     * Scoped task edit use case.
     */
    @Binds
    @Singleton
    fun editTask(impl: EditTaskUseCaseImpl): EditTaskUseCase

    /**
     * One EmergencyImpl for the component.
     */
    @Binds
    @Singleton
    fun emergency(emergencyImpl: EmergencyImpl): Emergency

    /**
     * An Optional of ExternalConfigSetup: present only when another module binds
     * ExternalConfigSetup, empty otherwise, so consumers check presence before use.
     */
    @BindsOptionalOf
    fun externalConfigSetup(): ExternalConfigSetup

    @Binds
    @Singleton
    fun fastReconnectConfig(firebaseConfigImpl: FirebaseConfigImpl): FastReconnectConfig

    /**
     * Scoped favorites store shared by all consumers.
     */
    @Binds
    @Singleton
    fun favorites(favoritesImpl: FavoritesImpl): Favorites

    /**
     * Unscoped file downloader; each consumer owns its own FileDownloaderImpl.
     */
    @Binds
    fun fileDownloader(fileDownloaderImpl: FileDownloaderImpl): FileDownloader

    /**
     * Unscoped user search use case.
     */
    @Binds
    fun findUsersUseCase(findUsersUseCaseImpl: FindUsersUseCaseImpl): FindUsersUseCase

    /**
     * The full FirebaseConfig interface maps to the same class as the narrower config interfaces;
     * see addressbookConfig for how scoping affects sharing.
     */
    @Binds
    @Singleton
    fun firebaseConfig(firebaseConfigImpl: FirebaseConfigImpl): FirebaseConfig

    /**
     * Scoped, so one tracker object records the foreground activity for every consumer.
     */
    @Binds
    @Singleton
    fun foregroundActivityTrackerProvider(foregroundActivityTracker: ForegroundActivityTrackerImpl): ForegroundActivityTracker

    /**
     * Unscoped schedule formatter.
     */
    @Binds
    fun formatAvailabilityScheduleUseCase(formatAvailabilityScheduleUseCaseImpl: FormatAvailabilityScheduleUseCaseImpl): FormatAvailabilityScheduleUseCase

    @Gen2WaveKeyQualifier
    @Binds
    @Singleton
    fun gen2WaveHardwareIdentifier(gen2WaveKeyIdentifier: Gen2WaveKeyIdentifier): HardwareKeyIdentifier

    /**
     * The key is the parameterised type MessageJsonParser<Message>; a consumer must ask for
     * exactly that type argument to receive GenericMessageParser.
     */
    @Binds
    fun genericMessageParser(messageParser: GenericMessageParser): MessageJsonParser<Message>

    /**
     * The account use cases from here through getActiveAccountUseCase are unscoped, so each
     * injection builds a new object.
     */
    @Binds
    fun getAccountPictureUseCase(getAccountPictureUseCaseImpl: GetAccountPictureUseCaseImpl): GetAccountPictureUseCase

    /**
     * Binds GetAccountUserRoleLabelUseCaseImpl to GetAccountRoleLabelUseCase; the names differ,
     * but only the types matter to Dagger.
     */
    @Binds
    fun getAccountRoleUserLabelUseCase(getAccountRoleUserLabelUseCaseImpl: GetAccountUserRoleLabelUseCaseImpl): GetAccountRoleLabelUseCase

    @Binds
    fun getAccountsUseCase(getAccountsUseCaseImpl: GetAccountsUseCaseImpl): GetAccountsUseCase

    @Binds
    fun getActiveAccountIntroFlowUseCase(getActiveAccountIntroFlowUseCaseImpl: GetActiveAccountIntroFlowUseCaseImpl): GetActiveAccountIntroFlowUseCase

    @Binds
    fun getActiveAccountUseCase(getActiveAccountUseCaseImpl: GetActiveAccountUseCaseImpl): GetActiveAccountUseCase

    /**
     * Bound to GetNetworkUsersExcludingSelfUseCase; the method name does not change the key.
     */
    @Binds
    fun getAllWorkspaceUsersUseCase(getNetworkUsersUseCaseImpl: GetNetworkUsersExcludingSelfUseCaseImpl): GetNetworkUsersExcludingSelfUseCase

    @Binds
    fun getBluetoothEnabledUseCase(getBluetoothEnabledUseCaseImpl: GetBluetoothEnabledUseCaseImpl): GetBluetoothEnabledUseCase

    @Binds
    fun getBluetoothListUseCase(getBluetoothListUseCaseImpl: GetBluetoothListUseCaseImpl): GetBluetoothListUseCase

    @Binds
    fun getConnectedDevicesUseCase(getConnectedDevicesUseCaseImpl: GetConnectedDevicesUseCaseImpl): GetConnectedDevicesUseCase

    @Binds
    fun getContactsUseCase(getContactsUseCaseImpl: GetContactsUseCaseImpl): GetContactsUseCase

    @Binds
    fun getDeviceIconUseCase(getDeviceIconUseCaseImpl: GetDeviceIconUseCaseImpl): GetDeviceIconUseCase

    /**
     * Unscoped network info use case.
     */
    @Binds
    fun getNetworkInfoUseCase(getNetworkInfoUseCase: GetNetworkInfoUseCaseImpl): GetNetworkInfoUseCase

    @Binds
    fun getNetworkUsersNotInChannelUseCase(getNetworkUsersNotInChannelUseCaseImpl: GetNetworkUsersNotInChannelUseCaseImpl): GetNetworkUsersNotInChannelUseCase

    /**
     * Scoped task inbox use case shared across the component.
     */
    @Binds
    @Singleton
    fun getTaskInbox(impl: GetTaskInboxUseCaseImpl): GetTaskInboxUseCase

    /**
     * Unscoped view model environment; each injection gets a new ViewModelEnvironmentImpl.
     */
    @Binds
    fun getViewModelEnvironment(viewModelEnvironment: ViewModelEnvironmentImpl): ViewModelEnvironment

    @Binds
    fun getWorkspaceNameUseCase(getWorkspaceNameUseCase: GetWorkspaceNameUseCaseImpl): GetWorkspaceNameUseCase

    /**
     * Unscoped knob contact action handler.
     */
    @Binds
    fun handleKnobContactActionUseCase(handleKnobContactActionUseCaseImpl: HandleKnobContactActionUseCaseImpl): HandleKnobContactActionUseCase

    @Binds
    @Singleton
    fun handleTaskDeletion(impl: HandleTaskDeletionUseCaseImpl): HandleTaskDeletionUseCase

    @Binds
    @Singleton
    fun handleTaskUpdate(impl: HandleTaskUpdateUseCaseImpl): HandleTaskUpdateUseCase

    /**
     * Scoped headset disconnect handler shared by all consumers.
     */
    @Binds
    @Singleton
    fun headsetDisconnectHandler(headsetDisconnectHandlerImpl: HeadsetDisconnectHandlerImpl): HeadsetDisconnectHandler

    @HistoryFactory
    @Binds
    fun history(historyImpl: HistoryImpl): History

    /**
     * Unscoped history data storage.
     */
    @Binds
    fun historyDataStorage(historyDataStorage: HistoryDataStorageImpl): HistoryDataStorage

    /**
     * Unscoped history display name supplier factory; a separate UI-side factory is bound below.
     */
    @Binds
    fun historyDisplayNameSupplierFactory(historyDisplayNameSupplierFactory: HistoryDisplayNameSupplierFactoryImpl): HistoryDisplayNameSupplierFactory

    /**
     * The downloader is scoped, while the storage pieces around it (data, image, index storage and
     * the storage manager) are unscoped, so each consumer of those gets its own object.
     */
    @Binds
    @Singleton
    fun historyDownloader(historyDownloaderImpl: HistoryDownloaderImpl): HistoryDownloader

    @Binds
    fun historyImageStorage(historyImageStorage: HistoryImageStorageImpl): HistoryImageStorage

    /**
     * HistoryIndexStorage maps to the platform HistoryIndexStorageDb class; unscoped.
     */
    @Binds
    fun historyIndexStorage(historyIndexStorage: HistoryIndexStorageDb): HistoryIndexStorage

    @Binds
    fun historyPlayer(historyPlayerImpl: HistoryPlayerImpl): HistoryPlayer

    /**
     * Bound to HistoryStorageManager; the method name does not affect the key.
     */
    @Binds
    fun historyStorageUseCase(historyStorageUseCase: HistoryStorageManagerImpl): HistoryStorageManager

    @Binds
    fun historyUiDisplayNameSupplierFactory(historyUiDisplayNameSupplierFactory: HistoryUiDisplayNameSupplierFactoryImpl): HistoryUiDisplayNameSupplierFactory

    /**
     * Unscoped HTTP client; each injection builds a new HttpClientImpl.
     */
    @Binds
    fun httpClient(impl: HttpClientImpl): HttpClient

    @ImotionKeyQualifier
    @Binds
    @Singleton
    fun iMotionHardwareQualifier(iMotionIdentifier: ImotionKeyIdentifier): HardwareKeyIdentifier

    @ISafeKeyQualifier
    @Binds
    @Singleton
    fun iSafeHardwareIdentifier(iSafeKeyIdentifier: ISafeKeyIdentifier): HardwareKeyIdentifier

    /**
     * Both IAP clients are scoped, so purchase-related objects are shared across the component.
     */
    @Binds
    @Singleton
    fun iapClient(iapClientImpl: IapClientImpl): IapClient

    /**
     * Unscoped IAP support repository.
     */
    @Binds
    fun iapSupportRepository(iapSupportRepositoryImpl: IapSupportRepositoryImpl): IapSupportRepository

    @Binds
    @Singleton
    fun iapSeldezoWorkClient(iapSeldezoWorkClientImpl: IapSeldezoWorkClientImpl): IapSeldezoWorkClient

    /**
     * Unscoped key identification use case; the per-vendor identifiers it may use are separate
     * qualified singletons.
     */
    @Binds
    fun identifyHardwareKeyUseCase(identifyHardwareKeyUseCaseImpl: IdentifyHardwareKeyUseCaseImpl): IdentifyHardwareKeyUseCase

    @Binds
    fun imageButtonVisibilityUseCase(imageButtonVisibilityUseCaseImpl: ImageButtonVisibilityUseCaseImpl): ImageButtonVisibilityUseCase

    /**
     * Another declaration of the unqualified Optional of PlugIn, the same key as appHealthPlugIn;
     * it is present only if some module supplies PlugIn.
     */
    @BindsOptionalOf
    fun imprivataPlugIn(): PlugIn

    @InricoKeyQualifier
    @Binds
    @Singleton
    fun inricoHardwareIdentifier(inricoHardwareKeyIdentifier: InricoKeyIdentifier): HardwareKeyIdentifier

    /**
     * Same unqualified Optional of PlugIn key as the other plug-in declarations.
     */
    @BindsOptionalOf
    fun invitePlugIn(): PlugIn

    /**
     * Unscoped screen size check.
     */
    @Binds
    fun isSmallScreenDeviceUseCase(isSmallScreenDeviceUseCaseImpl: IsSmallScreenDeviceUseCaseImpl): IsSmallScreenDeviceUseCase

    /**
     * Scoped PTT key processor shared across the component.
     */
    @Binds
    @Singleton
    fun keyProcessor(pttKeyProcessor: PttKeyProcessorImpl): PttKeyProcessor

    /**
     * Scoped language manager; the implementation lives in the ui package and the interface in
     * localization.
     */
    @Binds
    @Singleton
    fun languageManager(languageManagerImpl: LanguageManagerImpl): LanguageManager

    @LargeSize
    @Binds
    @Singleton
    fun largeProfilePictureManager(pictureCacheManagerDiskImpl: PictureCacheManagerDiskImpl): PictureCacheManager

    /**
     * Scoped Vosk-backed lexicon.
     */
    @Binds
    @Singleton
    fun lexicon(lexiconImpl: VoskLexicon): Lexicon

    /**
     * Unscoped link invite repository.
     */
    @Binds
    fun linkInviteRepository(linkInviteRepositoryImpl: LinkInviteRepositoryImpl): LinkInviteRepository

    /**
     * The local status updater is unscoped, as is the network status updater further down.
     */
    @Binds
    fun localStatusUpdater(localStatusUpdaterImpl: LocalStatusUpdaterImpl): LocalStatusUpdater

    /**
     * Unscoped localizer; each injection creates a new LocalizerImpl.
     */
    @Binds
    fun localizer(localizerImpl: LocalizerImpl): Localizer

    /**
     * Location manager is scoped, while its tracker factory and the tracking environment are
     * unscoped.
     */
    @Binds
    @Singleton
    fun locationManager(locationManagerImpl: LocationManagerImpl): LocationManager

    @Binds
    fun locationManagerTrackerFactory(locationManagerTrackerFactoryImpl: LocationManagerTrackerFactoryImpl): LocationManagerTrackerFactory

    @Binds
    fun locationTrackingEnvironment(locationTrackingEnvironment: LocationTrackingEnvironmentImpl): LocationTrackingEnvironment

    /**
     * Scoped logger; provideSnowplowTracker and providePushNotifications take Logger as a
     * parameter, so they receive this same instance.
     */
    @Binds
    @Singleton
    fun logger(loggerImpl: LoggerImpl): Logger

    /**
     * Scoped login server connector.
     */
    @Binds
    @Singleton
    fun loginServerConnector(loginServerConnectorImpl: LoginServerConnectorImpl): LoginServerConnector

    /**
     * Unscoped main menu analytics.
     */
    @Binds
    fun mainMenuAnalytics(mainMenuAnalyticsImpl: MainMenuAnalyticsImpl): MainMenuAnalytics

    /**
     * Unscoped; marks channel creation as interacted.
     */
    @Binds
    fun markChannelCreationInteractedUseCase(markChannelCreationInteractedUseCaseImpl: MarkChannelCreationInteractedUseCaseImpl): MarkChannelCreationInteractedUseCase

    /**
     * Scoped MDM config manager from the platform package.
     */
    @Binds
    @Singleton
    fun mdmConfigManager(mdmConfigManagerImpl: MdmConfigManagerImpl): MdmConfigManager

    /**
     * Scoped media sending tracker shared across the component.
     */
    @Binds
    @Singleton
    fun mediaSendingTracker(mediaSendingTrackerImpl: MediaSendingTrackerImpl): MediaSendingTracker

    /**
     * Message environment, manager and notification manager are all scoped.
     */
    @Binds
    @Singleton
    fun messageEnvironment(messageEnvironmentImpl: MessageEnvironmentImpl): MessageEnvironment

    @Binds
    @Singleton
    fun messageManager(messageManagerImpl: MessageManagerImpl): MessageManager

    @Binds
    @Singleton
    fun messageNotificationManager(messageNotificationManagerImpl: MessageNotificationManagerImpl): MessageNotificationManager

    /**
     * Unscoped toast helper.
     */
    @Binds
    fun messageToast(messageToastImpl: MessageToastImpl): MessageToast

    /**
     * The network task calls from here on are unscoped, so each consumer gets its own network
     * object.
     */
    @Binds
    fun networkCreateTask(networkCreateTaskImpl: NetworkCreateTaskImpl): NetworkCreateTask

    @Binds
    fun networkDeleteTask(networkDeleteTaskImpl: NetworkDeleteTaskImpl): NetworkDeleteTask

    /**
     * Scoped network core environment.
     */
    @Binds
    @Singleton
    fun networkEnvironment(networkCoreEnvironmentImpl: NetworkCoreEnvironmentImpl): NetworkCoreEnvironment

    @Binds
    fun networkGetTasks(networkGetTasksImpl: NetworkGetTasksImpl): NetworkGetTasks

    /**
     * Unscoped network info repository; the implementation lives in ui.iap.data while the
     * interface lives in iap.
     */
    @Binds
    fun networkInfoRepository(networkInfoRepositoryImpl: NetworkInfoRepositoryImpl): NetworkInfoRepository

    /**
     * Unscoped profile update factory and updater.
     */
    @Binds
    fun networkProfileUpdateFactory(networkProfileUpdateFactoryImpl: NetworkProfileUpdateFactoryImpl): NetworkProfileUpdateFactory

    @Binds
    fun networkProfileUpdater(networkProfileUpdaterImpl: NetworkProfileUpdaterImpl): NetworkProfileUpdater

    @Binds
    fun networkStatusUpdater(networkStatusUpdaterImpl: NetworkStatusUpdaterImpl): NetworkStatusUpdater

    /**
     * Unscoped supernode subscribe factory.
     */
    @Binds
    fun networkSupernodeSubscribeFactory(networkSupernodeSubscribeFactoryImpl: NetworkSupernodeSubscribeFactoryImpl): NetworkSupernodeSubscribeFactory

    @Binds
    fun networkUpdateTaskStatus(networkUpdateTaskStatusImpl: NetworkUpdateTaskStatusImpl): NetworkUpdateTaskStatus

    /**
     * Unscoped conversation tracker factory from the platform package.
     */
    @Binds
    fun newConversationTrackerFactory(newConversationTrackerFactory: NewConversationTrackerFactoryImpl): NewConversationTrackerFactory

    /**
     * Scoped notification status environment.
     */
    @Binds
    @Singleton
    fun notificationStatusEnvironment(notificationStatusEnvironmentImpl: NotificationStatusEnvironmentImpl): NotificationStatusEnvironment

    @Binds
    fun onBluetoothDeviceDiscoveredUseCase(onBluetoothDeviceDiscoveredUseCaseImpl: OnBluetoothDeviceDiscoveredUseCaseImpl): OnBluetoothDeviceDiscoveredUseCase

    @Binds
    fun onBluetoothDiscoveryFinishedUseCase(onBluetoothDiscoveryFinishedUseCaseImpl: OnBluetoothDiscoveryFinishedUseCaseImpl): OnBluetoothDiscoveryFinishedUseCase

    @Binds
    fun onBluetoothPairingFailedUseCase(onBluetoothPairingFailedUseCaseImpl: OnBluetoothPairingFailedUseCaseImpl): OnBluetoothPairingFailedUseCase

    /**
     * Unscoped onboarding analytics.
     */
    @Binds
    fun onboardingAnalytics(analytics: OnboardingAnalyticsImpl): OnboardingAnalytics

    /**
     * OnlineStateManager is scoped, but OnlineStatusManager below is unscoped, so the status
     * manager is rebuilt per injection while the state manager is shared.
     */
    @Binds
    @Singleton
    fun onlineStateManager(onlineStateManagerImpl: OnlineStateManagerImpl): OnlineStateManager

    @Binds
    fun onlineStatusUseCase(onlineStatusUseCaseImpl: OnlineStatusManagerImpl): OnlineStatusManager

    /**
     * Overlay manager and overlays are both scoped.
     */
    @Binds
    @Singleton
    fun overlayManager(overlayManagerImpl: OverlayManagerImpl): OverlayManager

    @Binds
    @Singleton
    fun overlays(overlaysImpl: OverlaysImpl): Overlays

    /**
     * Unscoped pairing use case.
     */
    @Binds
    fun pairBluetoothUseCase(pairBluetoothUseCaseImpl: PairBluetoothUseCaseImpl): PairBluetoothUseCase

    /**
     * Scoped paths provider shared by every consumer.
     */
    @Binds
    @Singleton
    fun paths(pathsImpl: PathsProviderImpl): PathsProvider

    /**
     * Scoped pending push notification navigation manager.
     */
    @Binds
    @Singleton
    fun pendingPushNotificationNavigationManager(pushNotificationNavigationManager: PendingPushNotificationNavigationManagerImpl): PendingPushNotificationNavigationManager

    /**
     * PrimingScreenConfig served by FirebaseConfigImpl.
     */
    @Binds
    @Singleton
    fun permissionsPrimingConfig(firebaseConfigImpl: FirebaseConfigImpl): PrimingScreenConfig

    /**
     * Scoped permissions provider.
     */
    @Binds
    @Singleton
    fun permissionsProvider(permissionsImpl: PermissionsImpl): Permissions

    /**
     * Scoped persisting logger, bound separately from Logger.
     */
    @Binds
    @Singleton
    fun persistingLogger(persistingLoggerImpl: PersistingLoggerImpl): PersistingLogger

    /**
     * Scoped phone call state monitor.
     */
    @Binds
    @Singleton
    fun phoneCallStateMonitor(phoneCallStateMonitorImpl: PhoneCallStateMonitorImpl): PhoneCallStateMonitor

    /**
     * Pin message helper is unscoped, while the pin message processor and pinned messages
     * analytics are scoped.
     */
    @Binds
    fun pinMessageHelper(pinMessageHelper: PinMessageHelperImpl): PinMessageHelper

    @Binds
    @Singleton
    fun pinMessageProcessor(pinMessageProcessor: PinMessageProcessorImpl): PinMessageProcessor

    @Binds
    @Singleton
    fun pinnedMessagesAnalytics(pinnedMessagesAnalytics: PinnedMessagesAnalyticsImpl): PinnedMessagesAnalytics

    /**
     * PlaceholderAccountsConfig served by FirebaseConfigImpl.
     */
    @Binds
    @Singleton
    fun placeholderAccountsConfig(firebaseConfigImpl: FirebaseConfigImpl): PlaceholderAccountsConfig

    /**
     * Unscoped Plantronics intent processor.
     */
    @Binds
    fun plantronicsIntentProcessorUseCase(plantronicsIntentProcessorUseCaseImpl: PlantronicsIntentProcessorUseCaseImpl): PlantronicsIntentProcessorUseCase

    /**
     * Second interface over PlugInRegistryImpl; consumers that need only the helper side inject
     * PlugInHelper.
     */
    @Binds
    @Singleton
    fun plugInHelper(pluginRegistryImpl: PlugInRegistryImpl): PlugInHelper

    /**
     * Scoped plug-in notification manager.
     */
    @Binds
    @Singleton
    fun plugInNotificationManager(plugInNotificationManagerImpl: PlugInNotificationManagerImpl): PlugInNotificationManager

    /**
     * PowerManager and PowerStateManager are separate scoped bindings with different
     * implementations.
     */
    @Binds
    @Singleton
    fun powerManager(powerManagerImpl: PowerManagerImpl): PowerManager

    @Binds
    @Singleton
    fun powerStateManager(powerStateManagerImpl: PowerStateManagerImpl): PowerStateManager

    @Binds
    @Singleton
    fun primaryNetworkCore(networkCoreImpl: NetworkDialogueCorePrimary): NetworkDialogueCore

    /**
     * Unscoped profile image helper from the ui package.
     */
    @Binds
    fun profileImageHelper(profileImageHelperImpl: ProfileImageHelperImpl): ProfileImageHelper

    /**
     * Unscoped protocol parser; a new ProtocolParserImpl per injection.
     */
    @Binds
    fun protocolParser(protocolParserImpl: ProtocolParserImpl): ProtocolParser

    /**
     * Scoped alerter from the ui package.
     */
    @Binds
    @Singleton
    fun provideAlerter(alerterImpl: AlerterImpl): Alerter

    /**
     * This AudioManager is the project's own interface from com.seldezo.audio, not the platform
     * AudioManager; scoped.
     */
    @Binds
    @Singleton
    fun provideAudioManager(audioManagerImpl: AudioManagerImpl): AudioManager

    /**
     * Scoped config; providePushNotifications takes Config as a parameter and receives this
     * instance.
     */
    @Binds
    @Singleton
    fun provideConfig(configImpl: ConfigImpl): Config

    /**
     * Fixed orientation and font boost share the type ConfigEntryDecentralized<Int>, so their
     * qualifiers are the only thing that keeps the two keys apart; a consumer must use the
     * matching qualifier annotation.
     */
    @ConfigEntryQualifierFixedOrientation
    @Binds
    @Singleton
    fun provideConfigEntryFixedOrientation(configEntryFixedOrientationImpl: ConfigEntryFixedOrientation): ConfigEntryDecentralized<Int>

    @ConfigEntryQualifierFontBoost
    @Binds
    @Singleton
    fun provideConfigEntryFontBoost(configEntryFontBoostImpl: ConfigEntryFontBoost): ConfigEntryDecentralized<Int>

    /**
     * Light theme entry, typed with UiThemeState and qualified like the other config entries.
     */
    @ConfigEntryQualifierLightTheme
    @Binds
    @Singleton
    fun provideConfigEntryLightTheme(configEntryLightThemeImpl: ConfigEntryLightTheme): ConfigEntryDecentralized<UiThemeState>

    /**
     * Unscoped console settings item.
     */
    @Binds
    fun provideConsoleAsoSettingsItem(consoleAsoSettingsItemImpl: ConsoleAsoSettingsItemImpl): ConsoleAsoSettingsItem

    /**
     * DiagnosticsConfig served by FirebaseConfigImpl.
     */
    @Binds
    @Singleton
    fun provideDiagnosticsConfig(firebaseConfigImpl: FirebaseConfigImpl): DiagnosticsConfig

    /**
     * EmergencyUpsellConfig served by FirebaseConfigImpl.
     */
    @Binds
    @Singleton
    fun provideEmergencyUpsellConfig(firebaseConfigImpl: FirebaseConfigImpl): EmergencyUpsellConfig

    /**
     * Unscoped transcription state use case.
     */
    @Binds
    fun provideHistoryListItemTranscriptionStateUseCase(historyListItemTranscriptionStateUseCaseImpl: HistoryListItemTranscriptionStateUseCaseImpl): HistoryListItemTranscriptionStateUseCase

    /**
     * The translation state interface lives in history while its implementation lives in
     * ui.history.
     */
    @Binds
    fun provideHistoryListItemTranslationStateUseCase(historyListItemTranslationStateUseCaseImpl: HistoryListItemTranslationStateUseCaseImpl): HistoryListItemTranslationStateUseCase

    /**
     * IapConfig served by FirebaseConfigImpl.
     */
    @Binds
    @Singleton
    fun provideIapConfig(firebaseConfigImpl: FirebaseConfigImpl): IapConfig

    /**
     * Unscoped IAP settings item.
     */
    @Binds
    fun provideIapSettingsItem(iapSettingsItemImpl: IapSettingsItemImpl): IapSettingsItem

    /**
     * Unscoped account import use case.
     */
    @Binds
    fun provideImportAccountsUseCase(importAccountsUseCaseImpl: ImportAccountsUseCaseImpl): ImportAccountsUseCase

    /**
     * LinkInviteConfig served by FirebaseConfigImpl.
     */
    @Binds
    @Singleton
    fun provideLinkInviteConfig(firebaseConfigImpl: FirebaseConfigImpl): LinkInviteConfig

    /**
     * ManageConsoleSignInTabConfig served by FirebaseConfigImpl; the method name is spelled as it
     * stands.
     */
    @Binds
    @Singleton
    fun provideManageConsoleSigInTabConfig(firebaseConfigImpl: FirebaseConfigImpl): ManageConsoleSignInTabConfig

    /**
     * Scoped message image loader.
     */
    @Binds
    @Singleton
    fun provideMessageImageLoader(messageImageLoader: MessageImageLoaderImpl): MessageImageLoader

    /**
     * SubscriptionTiersConfig, SummariesConfig and WorkDomainFlowConfig are all served by
     * FirebaseConfigImpl.
     */
    @Binds
    @Singleton
    fun provideSubscriptionTiersConfig(firebaseConfigImpl: FirebaseConfigImpl): SubscriptionTiersConfig

    @Binds
    @Singleton
    fun provideSummariesConfig(firebaseConfigImpl: FirebaseConfigImpl): SummariesConfig

    @Binds
    @Singleton
    fun provideWorkDomainFlowConfig(firebaseConfigImpl: FirebaseConfigImpl): WorkDomainFlowConfig

    /**
     * PTT analytics are both scoped.
     */
    @Binds
    @Singleton
    fun pttAddRemoveAnalytics(pttButtonAddRemoveAnalytics: PttButtonAddRemoveAnalyticsImpl): PttButtonAddRemoveAnalytics

    @Binds
    @Singleton
    fun pttAnalytics(pttAnalyticsImpl: PttErrorAnalyticsImpl): PttErrorAnalytics

    /**
     * The auto add/remove, backstack, bus and button list are scoped and shared; the button
     * manager and contact finder below are unscoped.
     */
    @Binds
    @Singleton
    fun pttAutoAddRemove(pttButtonAutoAddRemoveImpl: PttButtonAutoAddRemoveImpl): PttButtonAutoAddRemove

    @Binds
    @Singleton
    fun pttBackstack(pttBackstackImpl: PttBackstackImpl): PttBackstack

    @Binds
    @Singleton
    fun pttBus(pttBusImpl: PttBusImpl): PttBus

    /**
     * Unscoped PTT button manager; the method name is kept as written.
     */
    @Binds
    fun pttButtonMananger(pttButtonManagerImpl: PttButtonManagerImpl): PttButtonManager

    @Binds
    @Singleton
    fun pttButtons(pttButtons: PttButtonsImpl): PttButtons

    /**
     * Unscoped contact finder from the platform input package.
     */
    @Binds
    fun pttContactFinder(pttButtonContactFinderImpl: PttButtonContactFinderImpl): PttButtonContactFinder

    /**
     * Scoped push notification processor.
     */
    @Binds
    @Singleton
    fun pushNotificationProcessor(pushNotificationProcessorImpl: PushNotificationProcessorImpl): PushNotificationProcessor

    /**
     * Scoped quality of service object.
     */
    @Binds
    @Singleton
    fun qualityOfService(qualityOfServiceImpl: QualityOfServiceImpl): QualityOfService

    /**
     * Scoped quick join analytics.
     */
    @Binds
    @Singleton
    fun quickJoinAnalytics(quickJoinAnalytics: QuickJoinAnalyticsImpl): QuickJoinAnalytics

    /**
     * Unscoped recent contact.
     */
    @Binds
    fun recentContact(recentContactImpl: RecentContactImpl): RecentContact

    /**
     * Recents is scoped, while RecentsTimer below is unscoped, so each timer consumer gets a new
     * RecentsTimerImpl.
     */
    @Binds
    @Singleton
    fun recents(recents: RecentsImpl): Recents

    @Binds
    fun recentsTimer(recentsTimerImpl: RecentsTimerImpl): RecentsTimer

    /**
     * Unscoped account removal use cases.
     */
    @Binds
    fun removeAccountUseCase(removeAccountUseCaseImpl: RemoveAccountUseCaseImpl): RemoveAccountUseCase

    @Binds
    fun removeAllAccountsUseCase(removeAllAccountsUseCaseImpl: RemoveAllAccountsUseCaseImpl): RemoveAllAccountsUseCase

    /**
     * Unscoped; the method name differs from RequestOfflineChannelMessageMetadataUseCase, but only
     * the type decides the key.
     */
    @Binds
    fun requestOfflineChannelMessagesUseCase(impl: RequestOfflineChannelMessageMetadataUseCaseImpl): RequestOfflineChannelMessageMetadataUseCase

    @RuggearKeyQualifier
    @Binds
    @Singleton
    fun ruggearHardwareIdentifier(ruggearKeyIdentifier: RuggearKeyIdentifier): HardwareKeyIdentifier

    /**
     * Unscoped schedule save use case.
     */
    @Binds
    fun saveAccountAvailabilityUseCase(saveAccountAvailabilityUseCase: SaveAccountAvailabilityScheduleUseCaseImpl): SaveAccountAvailabilityScheduleUseCase

    @SdkAnalytics
    @Binds
    fun sdkAnalytics(analyticsStarterSdk: AnalyticsStarterSdk): AnalyticsStarter

    @Binds
    @Singleton
    fun secondaryNetworkCore(networkCoreImpl: NetworkDialogueCoreSecondary): NetworkDialogueCore

    /**
     * Scoped selected contact shared across the component.
     */
    @Binds
    @Singleton
    fun selectedContact(selectedContactImpl: SelectedContactImpl): SelectedContact

    /**
     * Unscoped status update use case.
     */
    @Binds
    fun sendActiveAccountStatusUpdateUseCase(sendActiveAccountStatusUpdateUseCaseImpl: SendActiveAccountStatusUpdateUseCaseImpl): SendActiveAccountStatusUpdateUseCase

    /**
     * Unscoped location sending helper.
     */
    @Binds
    fun sendLocationHelper(sendLocationHelperImpl: SendLocationHelperImpl): SendLocationHelper

    /**
     * Scoped server object.
     */
    @Binds
    @Singleton
    fun serverCore(serverCoreImpl: ServerImpl): Server

    /**
     * The settings environments are unscoped, while the notifications file loader below is scoped.
     */
    @Binds
    fun settingsAppearanceEnvironment(settingsAppearanceEnvironment: SettingsAppearanceEnvironmentImpl): SettingsAppearanceEnvironment

    @Binds
    fun settingsAudioEnvironment(settingsAudioEnvironment: SettingsAudioEnvironmentImpl): SettingsAudioEnvironment

    @Binds
    fun settingsEnvironment(settingsEnvironment: SettingsEnvironmentImpl): SettingsEnvironment

    @Binds
    fun settingsHistoryEnvironment(settingsHistoryEnvironmentImpl: SettingsHistoryEnvironmentImpl): SettingsHistoryEnvironment

    @Binds
    @Singleton
    fun settingsNotificationsFileLoader(settingsNotificationsFileLoader: SettingsNotificationsFileLoaderImpl): SettingsNotificationsFileLoader

    @SeuicKeyQualifier
    @Binds
    @Singleton
    fun seuicHardwareIdentifier(seuicKeyIdentifier: SeuicKeyIdentifier): HardwareKeyIdentifier

    /**
     * Scoped shifts object for shared devices.
     */
    @Binds
    @Singleton
    fun shifts(shiftsImpl: ShiftsImpl): Shifts

    /**
     * The channel management visibility use cases are unscoped; each injection builds new objects.
     */
    @Binds
    fun shouldShowChannelCreationTooltipUseCase(showChannelCreationTooltipUseCaseImpl: ShouldShowChannelCreationTooltipUseCaseImpl): ShouldShowChannelCreationTooltipUseCase

    @Binds
    fun showChannelAddUsersUseCase(shouldShowChannelAddUsersUseCaseImpl: ShouldShowChannelAddUsersUseCaseImpl): ShouldShowChannelAddUsersUseCase

    @Binds
    fun showChannelCreationUseCase(showChannelCreationUseCaseImpl: ShouldShowCreateChannelUseCaseImpl): ShouldShowCreateChannelUseCase

    @Binds
    fun showChannelManagementUseCase(shouldShowManageChannelUseCaseImpl: ShouldShowManageChannelUseCaseImpl): ShouldShowManageChannelUseCase

    /**
     * Sign-in manager is scoped, while the workflow factory below is unscoped.
     */
    @Binds
    @Singleton
    fun signInManagerProvider(signInManagerImpl: SignInManagerImpl): SignInManager

    @Binds
    fun signInWorkflowFactory(signInWorkflowFactoryImpl: SignInWorkFlowFactoryImpl): SignInWorkflowFactory

    /**
     * Unscoped availability schedule use case.
     */
    @Binds
    fun silenceMessagesScheduleUseCase(silenceMessagesScheduleUseCaseImpl: AccountAvailabilityScheduleUseCaseImpl): AccountAvailabilityScheduleUseCase

    /**
     * Both silence mode data sources are unscoped, but the repository is scoped, so the shared
     * repository keeps whichever data source objects it received when it was built.
     */
    @Binds
    fun silenceModeLocalDataSource(getSilenceModeLocalDataSourceImpl: SilenceModeLocalDataSourceImpl): SilenceModeLocalDatasource

    @Binds
    fun silenceModeRemoteDataSource(getSilenceModeRemoteDataSourceImpl: SilenceModeRemoteDataSourceImpl): SilenceModeRemoteDataSource

    @Binds
    @Singleton
    fun silenceModeRepository(getSilenceModeRepositoryImpl: SilenceModeRepositoryImpl): SilenceModeRepository

    /**
     * SilencePlayer has two unscoped qualified bindings, one AudioTrack-based and one
     * MediaPlayer-based; a consumer chooses by qualifier.
     */
    @SilencePlayerAudioTrackQualifier
    @Binds
    fun silencePlayerAudioTrack(silencePlayerAudioTrackImpl: SilencePlayerAudioTrackImpl): SilencePlayer

    @SilencePlayerMediaPlayerQualifier
    @Binds
    fun silencePlayerMediaPlayer(silencePlayerMediaPlayerImpl: SilencePlayerMediaPlayerImpl): SilencePlayer

    @SiyataKeyQualifier
    @Binds
    @Singleton
    fun siyataHardwareIdentifier(siyataSD7KeyIdentifier: SiyataSD7KeyIdentifier): HardwareKeyIdentifier

    @SmallSize
    @Binds
    @Singleton
    fun smallProfilePictureManager(pictureCacheManagerDiskImpl: PictureCacheManagerDiskImpl): PictureCacheManager

    /**
     * Scoped social object.
     */
    @Binds
    @Singleton
    fun social(socialImpl: SocialImpl): Social

    /**
     * Unscoped socket: each consumer gets its own SocketTcpImpl.
     */
    @Binds
    fun socketTcp(socketTcpImpl: SocketTcpImpl): SocketTcp

    @SonimKeyQualifier
    @Binds
    @Singleton
    fun sonimHardwareIdentifier(sonimtechKeyIdentifier: SonimtechKeyIdentifier): HardwareKeyIdentifier

    @SpectralLinkKeyQualifier
    @Binds
    @Singleton
    fun spectralLinkHardwareIdentifier(spectralinkKeyIdentifier: SpectralinkKeyIdentifier): HardwareKeyIdentifier

    /**
     * Scoped SPP client from the core bluetooth package.
     */
    @Binds
    @Singleton
    fun sppClient(sppClientImpl: BluetoothSppClientImpl): BluetoothSppClient

    /**
     * SSO auth handler is unscoped, while the custom tabs controller below is scoped.
     */
    @Binds
    fun ssoAuthHandler(ssoAuthHandlerImpl: SsoAuthHandlerImpl): SsoAuthHandler

    @Binds
    @Singleton
    fun ssoCustomTabsController(ssoCustomTabsControllerImpl: SsoCustomTabsControllerImpl): SsoCustomTabsController

    /**
     * Unscoped fast reconnect check.
     */
    @Binds
    fun standbyFastReconnectEnabledUseCase(standbyFastReconnectEnabledUseCaseImpl: StandbyFastReconnectEnabledUseCaseImpl): StandbyFastReconnectEnabledUseCase

    @Binds
    fun startBluetoothDiscoveryUseCase(startBluetoothDiscoveryUseCaseImpl: StartBluetoothDiscoveryUseCaseImpl): StartBluetoothDiscoveryUseCase

    /**
     * Scoped app starter.
     */
    @Binds
    @Singleton
    fun starter(starterImpl: SeldezoStarterImpl): SeldezoStarter

    /**
     * Scoped subscription analytics.
     */
    @Binds
    @Singleton
    fun subscriptionManagementAnalytics(subscriptionManagementAnalytics: SubscriptionManagementAnalyticsImpl): SubscriptionManagementAnalytics

    /**
     * Scoped supernodes object.
     */
    @Binds
    @Singleton
    fun supernodes(supernodesImpl: SupernodesImpl): Supernodes

    @Binds
    @Singleton
    fun taskAnalytics(taskAnalytics: TaskAnalyticsImpl): TaskAnalytics

    /**
     * Scoped task repository; the task use cases are scoped too.
     */
    @Binds
    @Singleton
    fun taskRepository(impl: TaskRepositoryImpl): TaskRepository

    @TeloKeyQualifier
    @Binds
    @Singleton
    fun teloHardwareIdentifier(teloKeyIdentifier: TeloKeyIdentifier): HardwareKeyIdentifier

    /**
     * ProfileManager is served by the ProfileCache class; the parameter name does not change what
     * is bound.
     */
    @Binds
    @Singleton
    fun temporaryProfileCache(profileCacheDisk: ProfileCache): ProfileManager

    /**
     * Scoped time source shared by every consumer.
     */
    @Binds
    @Singleton
    fun time(timeImpl: TimeImpl): Time

    /**
     * Unscoped translation toggle use case.
     */
    @Binds
    fun toggleTranslationsUseCase(toggleTranslationsUseCaseImpl: ToggleTranslationsUseCaseImpl): ToggleTranslationsUseCase

    @HttpTraffic
    @Binds
    fun trafficConfigHttp(impl: TrafficConfigHttp): TrafficConfig

    @TcpTraffic
    @Binds
    fun trafficConfigTcp(impl: TrafficConfigTcp): TrafficConfig

    /**
     * Scoped Vosk transcriber.
     */
    @Binds
    @Singleton
    fun transcriber(transcriberImpl: TranscriberVoskImpl): Transcriber

    @Binds
    @Reusable
    fun transcriptionParser(transcriptionParser: TranscriptionParserImpl): TranscriptionParser

    @Binds
    @Reusable
    fun transcriptionsAnalytics(transcriptionsAnalytics: TranscriptionsAnalyticsImpl): TranscriptionsAnalytics

    /**
     * Scoped trial notification analytics.
     */
    @Binds
    @Singleton
    fun trialNotificationAnalytics(trialEngagementPushNotificationAnalytics: TrialEngagementPushNotificationAnalyticImpl): TrialEngagementPushNotificationAnalytics

    /**
     * Unscoped text-to-speech object.
     */
    @Binds
    fun tts(ttsImpl: TtsImpl): Tts

    /**
     * Scoped UI manager.
     */
    @Binds
    @Singleton
    fun uiManager(uiManagerImpl: UiManagerImpl): UiManager

    @ForegroundScope
    @Binds
    @Singleton
    fun uiRunner(uiRunnerImpl: UiRunnerImpl): Runner

    @UnidenKeyQualifier
    @Binds
    @Singleton
    fun unidenHardwareIdentifier(unidenKeyIdentifier: UnidenKeyIdentifier): HardwareKeyIdentifier

    /**
     * The fourth declaration of the same unqualified Optional of PlugIn key.
     */
    @BindsOptionalOf
    fun universalApkPlugin(): PlugIn

    @Binds
    fun unpairBluetoothUseCase(unpairBluetoothUseCaseImpl: UnpairBluetoothUseCaseImpl): UnpairBluetoothUseCase

    /**
     * Scoped task status update use case.
     */
    @Binds
    @Singleton
    fun updateTaskStatus(impl: UpdateTaskStatusUseCaseImpl): UpdateTaskStatusUseCase

    /**
     * Scoped upsell tag manager.
     */
    @Binds
    @Singleton
    fun upsellTagManager(upsellTagManagerImpl: UpsellTagManagerImpl): UpsellTagManager

    /**
     * User categorization analytics and manager are both scoped.
     */
    @Binds
    @Singleton
    fun userCategorizationAnalytics(userCategorizationAnalytics: UserCategorizationAnalyticsImpl): UserCategorizationAnalytics

    @Binds
    @Singleton
    fun userCategorizationManager(userCategorizationManager: UserCategorizationManagerImpl): UserCategorizationManager

    /**
     * Unscoped user count and user management repositories.
     */
    @Binds
    fun userCountRepository(userCountRepositoryImpl: UserCountRepositoryImpl): UserCountRepository

    @Binds
    fun userManagementRepository(userManagementRepositoryImpl: UserManagementRepositoryImpl): UserManagementRepository

    /**
     * Unscoped volume use case.
     */
    @Binds
    fun userVolumeUseCase(userVolumeUseCaseImpl: UserVolumeUseCaseImpl): UserVolumeUseCase

    /**
     * Unscoped vibrator from the ui package.
     */
    @Binds
    fun vibrator(vibratorImpl: VibratorImpl): Vibrator

    /**
     * Voice commands are scoped, while the enabled check below is unscoped.
     */
    @Binds
    @Singleton
    fun voiceCommands(voiceCommandsImpl: VoiceCommandsImpl): VoiceCommands

    @Binds
    fun voiceCommandsEnabledUseCase(voiceCommandsEnabledUseCaseImpl: VoiceCommandsEnabledUseCaseImpl): VoiceCommandsEnabledUseCase

    /**
     * Vox and WaveFile are unscoped platform audio helpers; each consumer gets its own instance.
     */
    @Binds
    fun vox(voxImpl: VoxImpl): Vox

    @Binds
    fun waveFile(waveFileImpl: WaveFileImpl): WaveFile

    /**
     * Scoped work email repository.
     */
    @Binds
    @Singleton
    fun workEmailRepository(workEmailRepositoryImpl: WorkEmailRepositoryImpl): WorkEmailRepository

    /**
     * Unscoped Zebra connection use case.
     */
    @Binds
    fun zebraFaultyBluetoothConnectionUseCase(zebraFaultyBluetoothConnectionUseCaseImpl: ZebraFaultyBluetoothConnectionUseCaseImpl): ZebraFaultyBluetoothConnectionUseCase

    @ZebraLinkKeyQualifier
    @Binds
    @Singleton
    fun zebraHardwareIdentifier(zebraKeyIdentifier: ZebraKeyIdentifier): HardwareKeyIdentifier

    /**
     * Client app analytics starter, unscoped; see sdkAnalytics for the other qualified variant.
     */
    @ClientAppAnalytics
    @Binds
    fun seldezoAnalytics(analyticsStarterSeldezo: AnalyticsStarterSeldezo): AnalyticsStarter

    /**
     * Scoped session authenticator.
     */
    @Binds
    @Singleton
    fun seldezoWorkSessionAuthenticator(seldezoWorkSessionAuthenticatorImpl: SeldezoWorkSessionAuthenticatorImpl): SeldezoWorkSessionAuthenticator

    /**
     * Providers for values Dagger cannot construct. Most return a static field from the bottom of
     * this object, and none of those providers is scoped, so each injection reads the field at
     * that moment and the receiver keeps the value even if the field is reassigned later.
     */
    companion object {
        @Provides
        fun provideSdkHelper(): SdkHelper? {
            // Null until sdkHelper is assigned; consumers receive SdkHelper? and handle the null
            // case.
            return sdkHelper
        }

        /**
         * AccountVerifier
         */
        @Provides
        fun provideAccountVerifier(): AccountVerifier? {
            // Null until accountVerifier is assigned.
            return accountVerifier
        }

        /**
         * Analytics
         */
        @Provides
        fun provideAnalytics(): AnalyticsController {
            // Never null: the field starts as AnalyticsController.Default(), so anything injected
            // before another controller is assigned keeps the default one.
            return analytics
        }

        @Provides
        fun provideEmergencyUpsellAnalytics(): EmergencyUpsellAnalytics {
            // Reads provideAnalytics() when this provider runs and wraps that controller;
            // unscoped, so a wrapper built before analytics is reassigned keeps the old
            // controller.
            return EmergencyUpsellAnalyticsImpl(provideAnalytics())
        }

        @Provides
        fun provideUsbManager(@ApplicationContext applicationContext: Context): UsbManager? {
            // getSystemService returns an untyped object that may be null, so it is checked before
            // use.
            val manager =
                applicationContext.getSystemService(Context.USB_SERVICE)
            // The type check yields null both when the service is absent and when the returned
            // object is not a UsbManager, so consumers receive UsbManager? and handle null.
            return if (manager is UsbManager) manager else null
        }

        /**
         * Managers
         */
        @Provides
        fun provideInactivityTimer(): InactivityTimer? {
            // Null until inactivityTimer is assigned.
            return inactivityTimer
        }

        @Provides
        fun provideAppIntentManager(): AppIntentManager? {
            // Null until appIntentManager is assigned.
            return appIntentManager
        }

        /**
         * The graph does not construct BackgroundHelperImpl; every injection returns whatever
         * BackgroundHelperImpl.getInstance() hands back.
         */
        @Provides
        fun provideBackgroundHelper(): BackgroundHelper = BackgroundHelperImpl.getInstance()

        /**
         * The current account's contact list, read again on every injection.
         */
        @Provides
        fun contactList(accounts: Accounts): ContactList = accounts.current.contactList


        /**
         * Subscription
         */
        @Provides
        fun provideConsumerUpsellManager(): ConsumerUpsellManager? {
            // Null until upsellManager is assigned.
            return upsellManager
        }

        @ConsoleAsoSettingsItemIntentProperty
        @Provides
        fun provideConsoleAsoIntent(@ApplicationContext context: Context): Intent {
            return ConsoleAsoSettingsActivity.createIntent(context)
        }

        /**
         * Iap
         */
        @IapSettingsItemIntentProperty
        @Provides
        fun provideIntent(@ApplicationContext context: Context): Intent {
            // Second Intent provider, separated from the console one only by its
            // @IapSettingsItemIntentProperty qualifier; each injection builds a new Intent for
            // IapManageActivity.
            return IapManageActivity.createIntent(context)
        }

        @Provides
        fun provideHistoryList(): History? {
            // Returns null when Environment.getClient() is null, otherwise the client's existing
            // history; this unqualified History is distinct from the @HistoryFactory binding,
            // which always builds a new HistoryImpl.
            return Environment.getClient()?.history
        }

        /**
         * Nullable: the service instance comes from Svc.getInstance(), and consumers handle null.
         */
        @Provides
        fun provideForegroundService(): SeldezoForegroundService? = Svc.getInstance()


        /**
         * Coroutine dispatcher
         */
        @MainDispatcher
        @Provides
        fun provideCoroutineMain(): CoroutineDispatcher {
            // Main dispatcher under @MainDispatcher, so consumers can inject it instead of
            // referencing Dispatchers.Main directly.
            return Dispatchers.Main
        }

        /**
         * Scoped provider: it runs once per component, with the application context and the scoped
         * Logger.
         */
        @Provides
        @Singleton
        fun provideSnowplowTracker(
            @ApplicationContext applicationContext: Context,
            logger: Logger
        ): SnowplowTracker {
            // This is a singleton, so the app holds one tracker. The flags and the "seldezo_app"
            // name are passed by position. Reordering SnowplowTracker's constructor parameters
            // would silently change their meaning here.
            return SnowplowTracker(
                applicationContext,
                logger,
                true,
                "seldezo_app",
                false,
                false
            )
        }

        /**
         * Unscoped, but it returns JsonLibraryAccess.instance each time, so callers share whatever
         * object that field holds.
         */
        @Provides
        fun provideJsonLibrary(): JsonLibrary = JsonLibraryAccess.instance


        /**
         * Scoped, so the choice between the real and the empty implementation is made once; if
         * Firebase becomes usable after this first runs, the empty object stays in place.
         */
        @Singleton
        @Provides
        fun providePushNotifications(
            config: Config,
            logger: Logger
        ): PushNotifications {
            // On Nokia X devices the empty implementation is returned without touching Firebase at
            // all.
            return if (SystemUtils.isNokiaX()) {
                PushNotificationsEmpty()
            } else try {
                // FirebaseApp.getInstance() throws IllegalStateException when the default app has
                // not been initialized, and calling it here routes that case into the catch block
                // below.
                FirebaseApp.getInstance() // Make sure Firebase is initialized.
                PushNotificationsImplAndroid(
                    config,
                    logger
                )
            } catch (e: Exception) {
                // The catch covers any Exception from the Firebase check or the constructor; the
                // error is logged and the empty implementation returned, so consumers always
                // receive a non-null PushNotifications.
                logger.writeError("Failed to create PushNotificationsImplAndroid", e)
                PushNotificationsEmpty()
            }
        }

        @BackgroundScope
        @Provides
        fun provideScope(): CoroutineScope = CoroutineScope(Dispatchers.IO)

        @JvmStatic
        var sdkHelper: SdkHelper? = null

        @JvmStatic
        var upsellManager: ConsumerUpsellManager? = null

        @JvmStatic
        var accountVerifier: AccountVerifier? = null

        /**
         * Starts as AnalyticsController.Default(), so provideAnalytics never returns null.
         */
        @JvmStatic
        var analytics: AnalyticsController = AnalyticsController.Default()

        @JvmStatic
        var appIntentManager: AppIntentManager? = null

        @JvmStatic
        var inactivityTimer: InactivityTimer? = null
    }
}
