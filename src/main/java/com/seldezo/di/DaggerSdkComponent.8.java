package com.seldezo.di;

import android.content.Context;

import com.seldezo.SeldezoHelper_Factory;
import com.seldezo.accounts.Accounts;
import com.seldezo.accounts.RemoveAccountUseCaseImpl_Factory;
import com.seldezo.analytics.AppClosedAnalytics;
import com.seldezo.analytics.TrialEngagementPushNotificationAnalytics;
import com.seldezo.audio.AudioManager;
import com.seldezo.audio.CodecFactory;
import com.seldezo.client.contacts.ContactDependencies;
import com.seldezo.client.core.DebugUtils_Factory;
import com.seldezo.client.core.HardwareFailureDiagnosticsUseCase;
import com.seldezo.client.core.dispatch.DispatchSetupUseCase;
import com.seldezo.client.core.messages.MessagePlayGainUseCase;
import com.seldezo.client.core.messages.MessagePlayGainUseCase_Factory;
import com.seldezo.client.core.notifications.ContactInvitationNotificationManager;
import com.seldezo.client.core.notifications.ContactListNotificationManager;
import com.seldezo.client.history.HistoryPlayerImpl;
import com.seldezo.client.history.HistoryPlayerImpl_Factory;
import com.seldezo.config.Config;
import com.seldezo.config.ConfigEntryDecentralized;
import com.seldezo.config.FirebaseConfigImpl;
import com.seldezo.contacts.Adhocs;
import com.seldezo.contacts.ContactManager;
import com.seldezo.contacts.ContactSelector;
import com.seldezo.contacts.UpsellTagManager;
import com.seldezo.conversationsplugin.NewConversationsPlugIn;
import com.seldezo.conversationsplugin.NewConversationsPlugIn_Factory;
import com.seldezo.core.AirbridgeWrapper;
import com.seldezo.core.AirbridgeWrapper_Factory;
import com.seldezo.core.CommandRunner;
import com.seldezo.core.Customizations;
import com.seldezo.core.Diagnostics;
import com.seldezo.core.DisplayNames;
import com.seldezo.core.HeadsetDisconnectHandler;
import com.seldezo.core.HeadsetDisconnectHandlerImpl;
import com.seldezo.core.HeadsetDisconnectHandlerImpl_Factory;
import com.seldezo.core.Logger;
import com.seldezo.core.OnlineStatusManagerImpl;
import com.seldezo.core.PathsProvider;
import com.seldezo.core.Permissions;
import com.seldezo.core.PersistingStorage;
import com.seldezo.core.PowerManager;
import com.seldezo.core.SignInManager;
import com.seldezo.core.UiManager;
import com.seldezo.core.bluetooth.BlueParrottSdkConnection;
import com.seldezo.core.bluetooth.BluetoothAccessoryStatusProviderImpl_Factory;
import com.seldezo.core.bluetooth.BluetoothInfoLoggingUseCaseImpl_Factory;
import com.seldezo.core.bluetooth.BluetoothLeClient;
import com.seldezo.core.bluetooth.BluetoothSppClient;
import com.seldezo.core.twofa.TwoFactorPlugIn;
import com.seldezo.core.usb.ReadUsbDataImpl;
import com.seldezo.core.usb.ReadUsbDataImpl_Factory;
import com.seldezo.core.usb.UsbCdcDeviceListManager;
import com.seldezo.core.usb.UsbDataSource;
import com.seldezo.core.usb.UsbReceiver;
import com.seldezo.core.usb.UsbReceiver_Factory;
import com.seldezo.crypto.Crypto;
import com.seldezo.emergency.Emergency;
import com.seldezo.invitecoworker.CoworkerJoinNotification;
import com.seldezo.messages.MessageEnvironment;
import com.seldezo.messages.MessageImageLoader;
import com.seldezo.messages.MessageManager;
import com.seldezo.messages.MessageNotificationManager;
import com.seldezo.network.FileDownloaderImpl_Factory;
import com.seldezo.network.HttpClientImpl;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.network.QualityOfService;
import com.seldezo.notifications.NotificationStatusEnvironment;
import com.seldezo.notifications.NotificationStatusEnvironmentImpl;
import com.seldezo.notifications.NotificationStatusEnvironmentImpl_Factory;
import com.seldezo.notifications.PushNotificationProcessor;
import com.seldezo.platform.BluetoothConnectionStateReceiver;
import com.seldezo.platform.BluetoothDiscoveryReceiver;
import com.seldezo.platform.MdmConfigManagerImpl_Factory;
import com.seldezo.platform.PowerStateManagerImpl_Factory;
import com.seldezo.platform.SendLocationHelperImpl;
import com.seldezo.platform.analytics.AnalyticsStarterSdk;
import com.seldezo.platform.analytics.AnalyticsStarterSdk_Factory;
import com.seldezo.platform.buttons.IdentifyHardwareKeyUseCaseImpl;
import com.seldezo.platform.conversations.NewConversationTrackerFactoryImpl;
import com.seldezo.platform.history.HistoryRetentionIntegration;
import com.seldezo.platform.input.DuplicateBehaviorImpl_Factory;
import com.seldezo.platform.input.PttBehavior_Factory;
import com.seldezo.platform.input.PttButtonContactFinderImpl_Factory;
import com.seldezo.plugins.PlugIn;
import com.seldezo.plugins.PlugInHelper;
import com.seldezo.plugins.PlugInNotificationManager;
import com.seldezo.plugins.PluginRegistry;
import com.seldezo.plugins.dispatch.DispatchApiConnection;
import com.seldezo.pttbus.PttBus;
import com.seldezo.pttbuttons.PttButtonAutoAddRemoveImpl_Factory;
import com.seldezo.pttbuttons.PttButtons;
import com.seldezo.recents.Recents;
import com.seldezo.sdk.Seldezo;
import com.seldezo.sdk.Seldezo_Factory;
import com.seldezo.speech.TranscriberVoskImpl_Factory;
import com.seldezo.speech.VoiceCommandsImpl_Factory;
import com.seldezo.speech.VoskAliasProber_Factory;
import com.seldezo.speech.VoskLexicon_Factory;
import com.seldezo.sso.msal.MsalAccountChangeBroadcastReceiver_Factory;
import com.seldezo.sso.msal.MsalAccountChangedUseCase_Factory;
import com.seldezo.tts.TtsImpl;
import com.seldezo.ui.AppInitDelayedActionImpl;
import com.seldezo.ui.AutoVolumePlugIn;
import com.seldezo.ui.ProfileImageHelperImpl;
import com.seldezo.ui.SvcWrapperImpl;
import com.seldezo.ui.WidgetsManager;
import com.seldezo.ui.SeldezoClientHelper;
import com.seldezo.ui.SeldezoStarter;
import com.seldezo.ui.SeldezoStarterImpl;
import com.seldezo.ui.SeldezoStarterImpl_Factory;
import com.seldezo.ui.accessibility.AccessibilityManager;
import com.seldezo.ui.accessibility.AccessibilityManagerImpl;
import com.seldezo.ui.accessibility.AccessibilityManagerImpl_Factory;
import com.seldezo.ui.iap.notificiation.TrialEngagementPushNotificationAnalyticImpl;
import com.seldezo.ui.iap.notificiation.TrialEngagementPushNotificationAnalyticImpl_Factory;
import com.seldezo.ui.notifications.PrimaryNotificationHelper;
import com.seldezo.ui.notifications.PushNotificationProcessorImpl;
import com.seldezo.ui.notifications.PushNotificationProcessorImpl_Factory;
import com.seldezo.ui.notifications.usecase.SignedOutNotificationUseCase_Factory;
import com.seldezo.ui.profileupdate.CoworkerJoinNotificationImpl;
import com.seldezo.ui.profileupdate.CoworkerJoinNotificationImpl_Factory;
import com.seldezo.ui.profileupdate.ProfileUpdatePlugIn;
import com.seldezo.ui.profileupdate.ProfileUpdatePlugIn_Factory;
import com.seldezo.ui.settings.SettingsSetupUseCase;
import com.seldezo.ui.shareddevicesplugin.SharedDevicesPlugIn;
import com.seldezo.ui.signin.usecase.SendLocalNotificationToSignInUseCase_Factory;
import com.seldezo.usb.ReadUsbData;
import com.seldezo.util.FileFolder;
import com.seldezo.util.Runner;
import com.seldezo.util.Time;
import com.seldezo.util.UiThemeState;
import com.seldezo.zac.ExternalConfigSetup;

import dagger.internal.DelegateFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.Provider;

import java.util.Optional;

/**
 * Holds the provider graph for the SDK build, split into initializer methods that must run in the
 * order they are declared.
 */
public final class DaggerSdkComponent {
  /**
   * Every field is a provider rather than an instance, so nothing is built until get() is called.
   * Factories keep the provider references they are given at create() time. A field passed to
   * create() before it has been assigned would therefore be captured as null. This is why each
   * assignment below has to come after all the providers it uses.
   */
  public static final class SdkComponentImpl implements SdkComponent {
    Provider<SeldezoStarter> seldezoStarter;
    Provider<Optional<ExternalConfigSetup>> externalConfigSetup;
    Provider<NewConversationTrackerFactoryImpl> newConversationTrackerFactory;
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
    Provider<SdkDependencies.SdkDependency> sdkDependency;
    Provider<Seldezo> seldezo;
    Provider<AccessibilityManagerImpl> accessibilityManagerImpl;
    Provider<AccessibilityManager> accessibilityManager;
    Provider<AirbridgeWrapper> airbridgeWrapper;
    Provider<ReadUsbData> readUsbData;
    Provider<UsbReceiver> usbReceiver;
    Provider<HeadsetDisconnectHandlerImpl> headsetDisconnectHandlerImpl;
    Provider<HeadsetDisconnectHandler> headsetDisconnectHandler;
    Provider<ContactInvitationNotificationManager> contactInvitationNotificationManager;
    Provider<ContactListNotificationManager> contactListNotificationManager;
    Provider<Context> context;
    Provider<ReadUsbDataImpl> readUsbDataImpl;
    Provider<PathsProvider> pathsProvider;
    Provider<PttBus> pttBus;
    Provider<SettingsSetupUseCase> settingsSetupUseCase;
    Provider<ProfileImageHelperImpl> profileImageHelper;
    Provider<UpsellTagManager> upsellTagManager;
    Provider<AutoVolumePlugIn> autoVolumePlugIn;
    Provider<PlugInHelper> plugInHelper;
    Provider<Runner> runner;
    Provider<TwoFactorPlugIn> twoFactorPlugIn;
    Provider<Diagnostics> diagnostics;
    Provider<Optional<javax.inject.Provider<PlugIn>>> optionalPlugIn;
    Provider<BlueParrottSdkConnection> blueParrottSdkConnection;
    Provider<Optional<javax.inject.Provider<PlugIn>>> optionalPlugIn2;
    Provider<PowerManager> powerManager;
    Provider<ContactSelector> contactSelector;
    Provider<Optional<javax.inject.Provider<PlugIn>>> optionalPlugIn3;
    Provider<AudioManager> audioManager;
    Provider<ContactDependencies> contactDependencies;
    Provider<Optional<javax.inject.Provider<PlugIn>>> optionalPlugIn4;
    Provider<SeldezoClientHelper> seldezoClientHelper;
    Provider<SharedDevicesPlugIn> sharedDevicesPlugIn;
    Provider<BluetoothLeClient> bluetoothLeClient;
    Provider<UiManager> uiManager;
    Provider<AppInitDelayedActionImpl> appInitDelayedAction;
    Provider<PttButtons> pttButtons;
    Provider<PluginRegistry> pluginRegistry;
    Provider<PlugInNotificationManager> plugInNotificationManager;
    Provider<BluetoothSppClient> bluetoothSppClient;
    Provider<UsbCdcDeviceListManager> usbCdcDeviceListManager;
    Provider<Permissions> permissions;
    Provider<HardwareFailureDiagnosticsUseCase> hardwareFailureDiagnostics;
    Provider<AppClosedAnalytics> appClosedAnalytics;
    Provider<Recents> recents2;
    Provider<UsbDataSource> usbDataSource;
    Provider<SignInManager> signInManager;
    Provider<BluetoothDiscoveryReceiver> bluetoothDiscoveryReceiver;
    Provider<ContactManager> contactManager;
    Provider<MessageEnvironment> messageEnvironment;
    Provider<BluetoothConnectionStateReceiver> bluetoothConnectionStateReceiver;
    Provider<DispatchApiConnection> dispatchApiConnection;
    Provider<DisplayNames> displayNames;
    Provider<MessageImageLoader> messageImageLoader;
    Provider<WidgetsManager> widgetsManager;
    Provider<HistoryRetentionIntegration> historyRetentionIntegration;
    Provider<DispatchSetupUseCase> dispatchSetupUseCase;
    Provider<QualityOfService> qualityOfService;
    Provider<SendLocationHelperImpl> sendLocationHelper;
    Provider<Customizations> customizations;
    Provider<NetworkCoreEnvironment> networkCoreEnvironment;
    Provider<MessageNotificationManager> messageNotificationManager;
    Provider<FirebaseConfigImpl> firebaseConfig;
    Provider<Emergency> emergency;
    Provider<ConfigEntryDecentralized<UiThemeState>> uiThemeConfig;
    Provider<ConfigEntryDecentralized<Integer>> fontBoostConfigEntry;
    Provider<ConfigEntryDecentralized<Integer>> fixedOrientationConfigEntry;
    Provider<FileFolder> fileFolder;
    Provider<HttpClientImpl> httpClientImpl;
    Provider<CodecFactory> codecFactory;
    Provider<TtsImpl> ttsImpl;
    Provider<Logger> logger;
    Provider<Adhocs> adhocs;
    Provider<Config> config;
    Provider<Time> time;
    Provider<CommandRunner> commandRunner;
    Provider<PersistingStorage> persistingStorage;
    Provider<MessageManager> messageManager;
    Provider<IdentifyHardwareKeyUseCaseImpl> identifyHardwareKeyUseCase;
    Provider<OnlineStatusManagerImpl> onlineStatusManager;
    Provider<SvcWrapperImpl> svcWrapper;
    Provider<Crypto> crypto;
    Provider<PrimaryNotificationHelper> primaryNotificationHelper;

    /**
     * Builds the core plug-ins, the starter, the Seldezo entry point and the first half of the USB
     * reader cycle. It leaves readUsbData as an unset DelegateFactory, so
     * initDeviceAndSpeechProviders must run after this method and before anything calls get() on
     * the USB providers.
     */
    private void initPrimaryProviders(final SdkModule sdkModuleParam,
        final Context contextParam) {
      // Wrapped in DoubleCheck so that every consumer, including the starter built below, shares
      // one plug-in instance. The raw Provider casts are needed because Provider<Impl> is not a
      // Provider<Interface> under Java's invariant generics.
      this.newConversationsPlugIn = DoubleCheck.provider(NewConversationsPlugIn_Factory.create(context, (Provider) newConversationTrackerFactory, (Provider) profileImageHelper, pttBus, config, messageManager, accounts, (Provider) firebaseConfig));
      // Left unscoped: each get() on this field builds a new instance. Only the
      // coworkerJoinNotification wrapper below is shared.
      this.coworkerJoinNotificationImpl = CoworkerJoinNotificationImpl_Factory.create(networkCoreEnvironment, logger);
      this.coworkerJoinNotification = DoubleCheck.provider((Provider) coworkerJoinNotificationImpl);
      // The coworkerJoinNotification provider must already be assigned here, because the factory
      // keeps the reference it is handed.
      this.profileUpdatePlugIn = DoubleCheck.provider(ProfileUpdatePlugIn_Factory.create(externalConfigSetup, (Provider) firebaseConfig, logger, pttBus, plugInHelper, signInManager, accounts, coworkerJoinNotification));
      // Arguments bind by position to the factory's create signature. Providers that appear twice,
      // such as firebaseConfig, messageEnvironment and languageManager, each fill a separate
      // parameter. Reordering or removing one shifts every parameter after it.
      // newConversationsPlugIn and profileUpdatePlugIn are passed last, so they must be assigned
      // above.
      this.seldezoStarterImpl = SeldezoStarterImpl_Factory.create(context, uiThemeConfig, fontBoostConfigEntry, fixedOrientationConfigEntry, logger, config, persistingStorage, time, seldezoClientHelper, pttButtons, accounts, powerManager, pluginRegistry, networkCoreEnvironment, messageEnvironment, contactListNotificationManager, uiManager, signInManager, (Provider) onlineStatusManager, plugInNotificationManager, diagnostics, audioManager, pttKeyProcessor, languageManager, contactSelector, customizations, pttBus, (Provider) getActiveAccountUseCase, (Provider) appInitDelayedAction, messageEnvironment, messageManager, contactManager, displayNames, (Provider) firebaseConfig, SingletonDependencies_Companion_ProvideAnalyticsFactory.create(), bluetoothDiscoveryReceiver, bluetoothConnectionStateReceiver, widgetsManager, appClosedAnalytics, SingletonDependencies_Companion_ProvideConsumerUpsellManagerFactory.create(), dispatchSetupUseCase, pathsProvider, languageManager, externalConfigSetup, messageImageLoader, upsellTagManager, (Provider) httpClientImpl, (Provider) identifyHardwareKeyUseCase, (Provider) svcWrapper, historyRetentionIntegration, bluetoothLeList, bluetoothLeClient, SingletonDependencies_Companion_ProvideHistoryListFactory.create(), recents2, settingsSetupUseCase, contactDependencies, (Provider) firebaseConfig, autoVolumePlugIn, blueParrottSdkConnection, bluetoothSppClient, twoFactorPlugIn, optionalPlugIn, optionalPlugIn2, optionalPlugIn3, optionalPlugIn4, sharedDevicesPlugIn, newConversationsPlugIn, profileUpdatePlugIn);
      // seldezoStarter must already hold a DelegateFactory that has not been set. setDelegate
      // rejects a second assignment. Consumers that took seldezoStarter earlier reach the shared
      // starter only after this line, and calling get() on them before it throws.
      DelegateFactory.setDelegate(seldezoStarter, DoubleCheck.provider((Provider) seldezoStarterImpl));
      // Unscoped: Seldezo receives this provider and gets a new AnalyticsStarterSdk on each get().
      this.analyticsStarterSdk = AnalyticsStarterSdk_Factory.create(config, logger, crypto, (Provider) getActiveAccountUseCase, customizations, context);
      this.messagePlayGainUseCase = MessagePlayGainUseCase_Factory.create(messageEnvironment);
      // Uses the unscoped messagePlayGainUseCase and ttsImpl providers. The player itself is not
      // shared here: each get() builds a new player.
      this.historyPlayer = HistoryPlayerImpl_Factory.create(logger, (Provider) ttsImpl, SingletonDependencies_Companion_ProvideHistoryListFactory.create(), audioManager, codecFactory, messagePlayGainUseCase);
      this.trialEngagementPushNotificationAnalyticImpl = TrialEngagementPushNotificationAnalyticImpl_Factory.create(SingletonDependencies_Companion_ProvideAnalyticsFactory.create());
      // Shared wrapper for the analytics implementation. pushNotificationProcessorImpl below must
      // receive this wrapper, not the Impl factory, to reuse one instance.
      this.trialEngagementPushNotificationAnalytics = DoubleCheck.provider((Provider) trialEngagementPushNotificationAnalyticImpl);
      this.pushNotificationProcessorImpl = PushNotificationProcessorImpl_Factory.create(context, logger, languageManager, pluginRegistry, messageNotificationManager, uiManager, config, trialEngagementPushNotificationAnalytics, primaryNotificationHelper, accounts, crypto, signInManager, commandRunner, networkCoreEnvironment);
      this.pushNotificationProcessor = DoubleCheck.provider((Provider) pushNotificationProcessorImpl);
      // All these providers must be assigned before this call, since the factory keeps their
      // references.
      this.notificationStatusEnvironmentImpl = NotificationStatusEnvironmentImpl_Factory.create(context, SingletonDependencies_Companion_ProvideCoroutineMainFactory.create(), (Provider) profileImageHelper, config, languageManager, uiManager, signInManager, (Provider) onlineStatusManager, (Provider) getActiveAccountUseCase, messageEnvironment, messageManager, recents2, contactInvitationNotificationManager, displayNames, contactInfoUseCase, contactSelector, (Provider) recentsTimer, primaryNotificationHelper, runner, audioManager);
      this.notificationStatusEnvironment = DoubleCheck.provider((Provider) notificationStatusEnvironmentImpl);
      // The SeldezoHelper factory is cast to the SdkDependency type and made shared, so Seldezo and
      // any other consumer see the same helper.
      this.sdkDependency = DoubleCheck.provider((Provider) SeldezoHelper_Factory.create(displayNames, (Provider) getActiveAccountUseCase));
      // Built last among the SDK core because it takes nearly every provider above: seldezoStarter,
      // pushNotificationProcessor, notificationStatusEnvironment and sdkDependency. Moving it
      // earlier would capture any of these that are not yet assigned as null.
      this.seldezo = DoubleCheck.provider(Seldezo_Factory.create(context, seldezoStarter, (Provider) analyticsStarterSdk, SingletonDependencies_Companion_ProvideAnalyticsFactory.create(), pttBus, config, logger, (Provider) getActiveAccountUseCase, accounts, customizations, contactSelector, messageManager, emergency, signInManager, (Provider) onlineStatusManager, (Provider) sendLocationHelper, messageEnvironment, messageNotificationManager, diagnostics, contactManager, recents2, SingletonDependencies_Companion_ProvideHistoryListFactory.create(), (Provider) historyPlayer, SingletonDependencies_Companion_ProvideForegroundServiceFactory.create(), pushNotificationProcessor, permissions, notificationStatusEnvironment, uiManager, dispatchApiConnection, adhocs, sdkDependency, crypto, qualityOfService));
      this.accessibilityManagerImpl = AccessibilityManagerImpl_Factory.create(context);
      this.accessibilityManager = DoubleCheck.provider((Provider) accessibilityManagerImpl);
      this.airbridgeWrapper = DoubleCheck.provider(AirbridgeWrapper_Factory.create(logger, uiManager));
      // Resolved later, once the USB reader implementation provider exists.
      this.readUsbData = new DelegateFactory<>();
      // usbReceiver and readUsbDataImpl depend on each other through readUsbData. Taking the
      // delegate here lets the receiver be created now. Calling get() on it before the delegate is
      // set in initDeviceAndSpeechProviders throws IllegalStateException.
      this.usbReceiver = UsbReceiver_Factory.create(readUsbData, logger);
      this.headsetDisconnectHandlerImpl = HeadsetDisconnectHandlerImpl_Factory.create(messageManager);
      // Shared so that the USB reader and any other holder react through the same handler
      // instance.
      this.headsetDisconnectHandler = DoubleCheck.provider((Provider) headsetDisconnectHandlerImpl);
      // Needs usbReceiver and headsetDisconnectHandler, both assigned just above. This is the
      // other end of the cycle that readUsbData closes.
      this.readUsbDataImpl = ReadUsbDataImpl_Factory.create(context, usbDataSource, logger, pttKeyProcessor, CoroutineModule_Companion_ProvideIoDispatcherFactory.create(), pttButtons, diagnostics, audioManager, config, usbCdcDeviceListManager, usbReceiver, headsetDisconnectHandler, blueParrottSdkConnection, hardwareFailureDiagnostics);
    }

    /**
     * Closes the USB reader cycle, then builds the MDM, debug, PTT, speech, power, sign-in
     * notification, MSAL and Bluetooth accessory providers. It depends on fields set by
     * initPrimaryProviders, so it must not run first.
     */
    private void initDeviceAndSpeechProviders(final SdkModule sdkModuleParam,
        final Context contextParam) {
      // Closes the readUsbData forward reference. From here on, usbReceiver and every other holder
      // of readUsbData get the one shared ReadUsbDataImpl.
      DelegateFactory.setDelegate(readUsbData, DoubleCheck.provider((Provider) readUsbDataImpl));
      this.mdmConfigManagerImpl = MdmConfigManagerImpl_Factory.create(context, logger, config, accounts, (Provider) RemoveAccountUseCaseImpl_Factory.create(), signInManager, crypto, normalizeWorkUrlUseCase);
      // debugUtils below takes this shared wrapper, so it must be assigned first.
      this.mdmConfigManager = DoubleCheck.provider((Provider) mdmConfigManagerImpl);
      this.debugUtils = DoubleCheck.provider(DebugUtils_Factory.create(context, SingletonDependencies_Companion_ProvideScopeFactory.create(), logger, time, networkCoreEnvironment, externalConfigSetup, pttBus, server, config, mdmConfigManager, uiManager, accounts, crypto, iapClient, diagnostics, availabilityScheduleRepository, (Provider) firebaseConfig, (Provider) onlineStateManager));
      this.duplicateBehaviorImpl = DuplicateBehaviorImpl_Factory.create(foregroundActivityTracker);
      this.duplicateBehavior = DoubleCheck.provider((Provider) duplicateBehaviorImpl);
      this.pttButtonContactFinderImpl = PttButtonContactFinderImpl_Factory.create((Provider) getActiveAccountUseCase, contactSelector, contactManager, canManuallyConnectToChannelUseCase);
      // Unscoped downloader. The transcriber factory keeps this provider and may get a new
      // downloader on each use.
      this.fileDownloaderImpl = FileDownloaderImpl_Factory.create((Provider) httpClientImpl);
      this.transcriberVoskImpl = TranscriberVoskImpl_Factory.create(SingletonDependencies_Companion_ProvideCoroutineMainFactory.create(), CoroutineModule_Companion_ProvideIoDispatcherFactory.create(), logger, time, pathsProvider, (Provider) fileDownloaderImpl);
      // One shared transcriber. voiceCommandsImpl below receives this wrapper, so every
      // VoiceCommands instance uses the same transcriber.
      this.transcriber = DoubleCheck.provider((Provider) transcriberVoskImpl);
      this.voskAliasProber = DoubleCheck.provider(VoskAliasProber_Factory.create(context, pathsProvider, logger, SingletonDependencies_Companion_ProvideCoroutineMainFactory.create(), CoroutineModule_Companion_ProvideIoDispatcherFactory.create()));
      this.voskLexicon = DoubleCheck.provider(VoskLexicon_Factory.create(context, logger));
      // transcriber, voskAliasProber and voskLexicon must be assigned above, because the factory
      // keeps their references.
      this.voiceCommandsImpl = VoiceCommandsImpl_Factory.create(logger, transcriber, languageManager, time, pttBus, messageManager, contactSelector, uiManager, emergency, recents2, alerter, (Provider) getActiveAccountUseCase, (Provider) voxImpl, displayNames, messageEnvironment, (Provider) voskAliasProber, voskLexicon, SingletonDependencies_Companion_ProvideCoroutineMainFactory.create(), CoroutineModule_Companion_ProvideIoDispatcherFactory.create());
      this.voiceCommands = DoubleCheck.provider((Provider) voiceCommandsImpl);
      // Takes the shared voiceCommands wrapper and the unscoped contact finder. The finder is cast
      // to its interface provider type.
      this.pttBehavior = DoubleCheck.provider(PttBehavior_Factory.create(messageManager, (Provider) pttButtonContactFinderImpl, (Provider) canCurrentUserSpeakInChannelUseCase, phoneCallStateMonitor, voiceCommands, alerter, logger));
      this.pttButtonAutoAddRemoveImpl = PttButtonAutoAddRemoveImpl_Factory.create(logger, config, pttButtons, signInManager, audioManager, blueParrottSdkConnection, pttBus, CoroutineModule_Companion_ProvideIoDispatcherFactory.create(), accounts, pttButtonAddRemoveAnalytics);
      this.pttButtonAutoAddRemove = DoubleCheck.provider((Provider) pttButtonAutoAddRemoveImpl);
      this.powerStateManagerImpl = PowerStateManagerImpl_Factory.create(context, logger);
      // Assigned before sendLocalNotificationToSignInUseCase, which takes this shared provider.
      this.powerStateManager = DoubleCheck.provider((Provider) powerStateManagerImpl);
      this.sendLocalNotificationToSignInUseCase = DoubleCheck.provider(SendLocalNotificationToSignInUseCase_Factory.create(context, powerStateManager, logger, signInManager, languageManager, uiManager, crypto, accounts, (Provider) onlineStateManager, pttBus, CoroutineModule_Companion_ProvideIoDispatcherFactory.create(), SingletonDependencies_Companion_ProvideCoroutineMainFactory.create(), config));
      this.signedOutNotificationUseCaseProvider = DoubleCheck.provider(SignedOutNotificationUseCase_Factory.create(context, logger, languageManager, uiManager, accounts, crypto, pttBus, alerter, signInManager));
      // Unscoped: the broadcast receiver below keeps this provider and may get a new use case on
      // each use.
      this.msalAccountChangedUseCaseProvider = MsalAccountChangedUseCase_Factory.create(logger, accounts, signInManager, msalAuthManager);
      // The receiver is shared, but the account-change use case it holds comes from the unscoped
      // provider above.
      this.msalAccountChangeBroadcastReceiverProvider = DoubleCheck.provider(MsalAccountChangeBroadcastReceiver_Factory.create(context, logger, msalAccountChangedUseCaseProvider));
      this.bluetoothInfoLoggingUseCaseImplProvider = BluetoothInfoLoggingUseCaseImpl_Factory.create(logger, audioManager);
      // Takes the Bluetooth LE and SPP clients and the unscoped logging use case provider. This
      // factory is not wrapped in DoubleCheck here, so each get() on this field builds a new
      // status provider.
      this.bluetoothAccessoryStatusProviderImpl = BluetoothAccessoryStatusProviderImpl_Factory.create(context, audioManager, bluetoothLeClient, bluetoothSppClient, pttButtons, (Provider) bluetoothInfoLoggingUseCaseImplProvider, CoroutineModule_Companion_ProvideComputationDispatcherFactory.create());
    }
  }
}
