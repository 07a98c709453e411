package com.seldezo.di;

import android.content.Context;
import com.seldezo.accounts.Accounts;
import com.seldezo.accounts.GetActiveAccountUseCaseImpl;
import com.seldezo.audio.AudioManager;
import com.seldezo.client.contacts.ContactDependencies;
import com.seldezo.client.core.BluetoothLeList;
import com.seldezo.client.core.BluetoothLeList_Factory;
import com.seldezo.client.core.NetworkGetSignOnCredentials;
import com.seldezo.client.core.NetworkGetSignOnCredentials_Factory;
import com.seldezo.client.core.dispatch.DispatchNotificationManagerImpl;
import com.seldezo.client.core.dispatch.DispatchSetupUseCase;
import com.seldezo.client.core.dispatch.DispatchSetupUseCase_Factory;
import com.seldezo.config.Config;
import com.seldezo.config.FirebaseConfigImpl;
import com.seldezo.contacts.CanCurrentUserSpeakInChannelUseCaseImpl;
import com.seldezo.contacts.CanCurrentUserSpeakInChannelUseCaseImpl_Factory;
import com.seldezo.contacts.ContactInfoUseCase;
import com.seldezo.contacts.ContactListProvider;
import com.seldezo.contacts.ContactManager;
import com.seldezo.contacts.ContactSelector;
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
import com.seldezo.core.SignInManager;
import com.seldezo.core.UiManager;
import com.seldezo.core.bluetooth.BlueParrottSdkConnection;
import com.seldezo.core.bluetooth.BluetoothRepository;
import com.seldezo.core.bluetooth.CompleteBluetoothConnectionUseCaseImpl;
import com.seldezo.core.bluetooth.CompleteBluetoothConnectionUseCaseImpl_Factory;
import com.seldezo.core.bluetooth.OnBluetoothDeviceDiscoveredUseCaseImpl;
import com.seldezo.core.bluetooth.OnBluetoothDeviceDiscoveredUseCaseImpl_Factory;
import com.seldezo.core.bluetooth.OnBluetoothDiscoveryFinishedUseCaseImpl;
import com.seldezo.core.bluetooth.OnBluetoothDiscoveryFinishedUseCaseImpl_Factory;
import com.seldezo.core.bluetooth.OnBluetoothPairingFailedUseCaseImpl;
import com.seldezo.core.bluetooth.OnBluetoothPairingFailedUseCaseImpl_Factory;
import com.seldezo.core.bluetooth.ZebraFaultyBluetoothConnectionUseCaseImpl;
import com.seldezo.core.bluetooth.ZebraFaultyBluetoothConnectionUseCaseImpl_Factory;
import com.seldezo.core.images.ImageLoader;
import com.seldezo.core.shareddevices.Shifts;
import com.seldezo.core.twofa.TwoFactorPlugIn;
import com.seldezo.core.twofa.TwoFactorPlugIn_Factory;
import com.seldezo.crypto.Crypto;
import com.seldezo.emergency.Emergency;
import com.seldezo.lifecycle.ForegroundActivityTracker;
import com.seldezo.localization.LanguageManager;
import com.seldezo.messages.MessageEnvironment;
import com.seldezo.messages.MessageManager;
import com.seldezo.network.HttpClientImpl;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.platform.BluetoothConnectionStateReceiver;
import com.seldezo.platform.BluetoothConnectionStateReceiver_Factory;
import com.seldezo.platform.BluetoothDiscoveryReceiver;
import com.seldezo.platform.BluetoothDiscoveryReceiver_Factory;
import com.seldezo.platform.buttons.BluetoothLeDeviceHelper;
import com.seldezo.platform.buttons.CatKeyIdentifier_Factory;
import com.seldezo.platform.buttons.Gen2WaveKeyIdentifier_Factory;
import com.seldezo.platform.buttons.ISafeKeyIdentifier;
import com.seldezo.platform.buttons.ISafeKeyIdentifier_Factory;
import com.seldezo.platform.buttons.IdentifyHardwareKeyUseCaseImpl;
import com.seldezo.platform.buttons.IdentifyHardwareKeyUseCaseImpl_Factory;
import com.seldezo.platform.buttons.InricoKeyIdentifier_Factory;
import com.seldezo.platform.buttons.RuggearKeyIdentifier_Factory;
import com.seldezo.platform.buttons.SeuicKeyIdentifier_Factory;
import com.seldezo.platform.buttons.SiyataSD7KeyIdentifier;
import com.seldezo.platform.buttons.SiyataSD7KeyIdentifier_Factory;
import com.seldezo.platform.buttons.SonimtechKeyIdentifier;
import com.seldezo.platform.buttons.SonimtechKeyIdentifier_Factory;
import com.seldezo.platform.buttons.SpectralinkKeyIdentifier_Factory;
import com.seldezo.platform.buttons.TeloKeyIdentifier;
import com.seldezo.platform.buttons.TeloKeyIdentifier_Factory;
import com.seldezo.platform.buttons.UnidenKeyIdentifier_Factory;
import com.seldezo.platform.buttons.ZebraKeyIdentifier_Factory;
import com.seldezo.platform.conversations.NewConversationTrackerFactoryImpl;
import com.seldezo.platform.conversations.NewConversationTrackerFactoryImpl_Factory;
import com.seldezo.platform.plugins.PlugInRegistryImpl;
import com.seldezo.plugins.PlugIn;
import com.seldezo.plugins.PlugInHelper;
import com.seldezo.plugins.PlugInNotificationManager;
import com.seldezo.plugins.dispatch.Dispatch;
import com.seldezo.pttbus.PttBus;
import com.seldezo.pttbuttons.HardwareKeyIdentifier;
import com.seldezo.pttbuttons.PttButtons;
import com.seldezo.ui.AutoVolumePlugIn;
import com.seldezo.ui.AutoVolumePlugIn_Factory;
import com.seldezo.ui.CanManuallyConnectToChannelUseCase;
import com.seldezo.ui.CanManuallyConnectToChannelUseCase_Factory;
import com.seldezo.ui.CanManuallyDisconnectFromChannelUseCase;
import com.seldezo.ui.CanManuallyDisconnectFromChannelUseCase_Factory;
import com.seldezo.ui.ChannelConnectionTogglerImpl;
import com.seldezo.ui.ChannelConnectionTogglerImpl_Factory;
import com.seldezo.ui.HandleKnobContactActionUseCaseImpl;
import com.seldezo.ui.HandleKnobContactActionUseCaseImpl_Factory;
import com.seldezo.ui.ImageButtonVisibilityUseCaseImpl;
import com.seldezo.ui.ImageButtonVisibilityUseCaseImpl_Factory;
import com.seldezo.ui.IsSmallScreenDeviceUseCaseImpl_Factory;
import com.seldezo.ui.ProfileImageHelperImpl;
import com.seldezo.ui.SvcWrapperImpl;
import com.seldezo.ui.SvcWrapperImpl_Factory;
import com.seldezo.ui.WidgetsManager;
import com.seldezo.ui.WidgetsManager_Factory;
import com.seldezo.ui.bluetoothpairing.analytics.BluetoothPairingAnalyticEventsImpl;
import com.seldezo.ui.bluetoothpairing.analytics.BluetoothPairingAnalyticEventsImpl_Factory;
import com.seldezo.ui.chatbotOnboarding.domain.ShouldShowSpecialChatbotOnboardingFeaturesUseCase_Factory;
import com.seldezo.ui.settings.SettingsEnvironmentImpl_Factory;
import com.seldezo.ui.settings.SettingsSetupUseCase;
import com.seldezo.ui.settings.SettingsSetupUseCase_Factory;
import com.seldezo.ui.settings.notifications.SettingsNotificationsFileLoaderImpl;
import com.seldezo.ui.settings.notifications.SettingsNotificationsFileLoaderImpl_Factory;
import com.seldezo.ui.shareddevicesplugin.SharedDevicesPlugIn;
import com.seldezo.ui.shareddevicesplugin.SharedDevicesPlugIn_Factory;
import com.seldezo.ui.viewmodel.ViewModelEnvironmentImpl;
import com.seldezo.ui.viewmodel.ViewModelEnvironmentImpl_Factory;
import com.seldezo.util.FileFolderStorage;
import com.seldezo.util.Runner;
import com.seldezo.util.Time;
import dagger.internal.DoubleCheck;
import dagger.internal.Provider;

import java.util.Optional;

/**
 * Holds the Dagger component for the SDK graph. SdkComponentImpl keeps every binding as a provider
 * field and wires them together.
 */
public final class DaggerSdkComponent {
  /**
   * Each factory receives the value a field holds at the moment create() runs, not a live
   * reference to the field. A field read before it is assigned therefore hands null into the
   * graph, and the failure surfaces on a later get() rather than during wiring. Keep assignments
   * ordered so dependencies come before the providers that take them.
   */
  public static final class SdkComponentImpl implements SdkComponent {
    Provider<PttBus> pttBus;

    Provider<ImageLoader> imageLoader;

    Provider<SettingsSetupUseCase> settingsSetupUseCase;

    Provider<ProfileImageHelperImpl> profileImageHelper;

    Provider<AutoVolumePlugIn> autoVolumePlugIn;

    Provider<PlugInHelper> plugInHelper;

    Provider<Runner> runner;

    Provider<TwoFactorPlugIn> twoFactorPlugIn;

    Provider<Diagnostics> diagnostics;

    Provider<Optional<javax.inject.Provider<PlugIn>>> optionalPlugIn1;

    Provider<BlueParrottSdkConnection> blueParrottSdkConnection;

    Provider<Optional<javax.inject.Provider<PlugIn>>> optionalPlugIn2;

    Provider<PowerManager> powerManager;

    Provider<ContactSelector> contactSelector;

    Provider<Optional<javax.inject.Provider<PlugIn>>> optionalPlugIn3;

    Provider<AudioManager> audioManager;

    Provider<ContactDependencies> contactDependencies;

    Provider<Optional<javax.inject.Provider<PlugIn>>> optionalPlugIn4;

    Provider<SharedDevicesPlugIn> sharedDevicesPlugIn;

    Provider<NewConversationTrackerFactoryImpl> newConversationTrackerFactory;

    Provider<UiManager> uiManager;

    Provider<PttButtons> pttButtons;

    Provider<PlugInRegistryImpl> plugInRegistry;

    Provider<BluetoothRepository> bluetoothRepository;

    Provider<PlugInNotificationManager> plugInNotificationManager;

    Provider<OnBluetoothDeviceDiscoveredUseCaseImpl> onBluetoothDeviceDiscoveredUseCase;

    Provider<Permissions> permissions;

    Provider<DispatchNotificationManagerImpl> dispatchNotificationManager;

    Provider<CompleteBluetoothConnectionUseCaseImpl> completeBluetoothConnectionUseCase;

    Provider<OnBluetoothDiscoveryFinishedUseCaseImpl> onBluetoothDiscoveryFinishedUseCase;

    Provider<ForegroundActivityTracker> foregroundActivityTracker;

    Provider<BluetoothPairingAnalyticEventsImpl> bluetoothPairingAnalyticEvents;

    Provider<Dispatch> dispatch;

    Provider<BluetoothLeDeviceHelper> bluetoothLeDeviceHelper;

    Provider<OnBluetoothPairingFailedUseCaseImpl> onBluetoothPairingFailedUseCase;

    Provider<SignInManager> signInManager;

    Provider<BluetoothDiscoveryReceiver> bluetoothDiscoveryReceiver;

    Provider<ContactManager> contactManager;

    Provider<ZebraFaultyBluetoothConnectionUseCaseImpl> zebraFaultyBluetoothConnectionUseCase;

    Provider<MessageEnvironment> messageEnvironment;

    Provider<BluetoothConnectionStateReceiver> bluetoothConnectionStateReceiver;

    Provider<Alerter> alerter2;

    Provider<CanCurrentUserSpeakInChannelUseCaseImpl> canCurrentUserSpeakInChannelUseCase;

    Provider<DisplayNames> displayNames;

    Provider<Shifts> shifts;

    Provider<ImageButtonVisibilityUseCaseImpl> imageButtonVisibilityUseCase;

    Provider<WidgetsManager> widgetsManager;

    Provider<DispatchSetupUseCase> dispatchSetupUseCase;

    /**
     * safeKeyIdentifier is the unscoped factory, and hardwareKeyIdentifier wraps it in
     * DoubleCheck. Consumers of hardwareKeyIdentifier share one ISafeKeyIdentifier, while each
     * direct safeKeyIdentifier.get() builds a new one. The siyataSD7, sonimtech and telo field
     * pairs follow the same split.
     */
    Provider<ISafeKeyIdentifier> safeKeyIdentifier;

    Provider<HardwareKeyIdentifier> hardwareKeyIdentifier;

    Provider<Customizations> customizations;

    Provider<HardwareKeyIdentifier> catKeyIdentifier;

    Provider<NetworkCoreEnvironment> networkCoreEnvironment;

    Provider<HardwareKeyIdentifier> inricoKeyIdentifier;

    Provider<Context> appContext;

    Provider<FirebaseConfigImpl> firebaseConfig;

    Provider<Emergency> emergency;

    Provider<HardwareKeyIdentifier> ruggearKeyIdentifier;

    Provider<CanManuallyDisconnectFromChannelUseCase> canManuallyDisconnectFromChannelUseCase;

    Provider<CanManuallyConnectToChannelUseCase> canManuallyConnectToChannelUseCase;

    Provider<ChannelConnectionTogglerImpl> channelConnectionToggler;

    Provider<HandleKnobContactActionUseCaseImpl> handleKnobContactActionUseCase;

    Provider<PathsProvider> pathsProvider;

    Provider<NetworkGetSignOnCredentials> networkGetSignOnCredentials;

    Provider<FileFolderStorage> fileFolderStorage;

    Provider<SiyataSD7KeyIdentifier> siyataSD7KeyIdentifier;

    Provider<HttpClientImpl> httpClientImpl;

    Provider<HardwareKeyIdentifier> siyataSD7HardwareKeyIdentifier;

    Provider<HardwareKeyIdentifier> seuicKeyIdentifier;

    Provider<SonimtechKeyIdentifier> sonimtechKeyIdentifier;

    Provider<OnlineStateManagerImpl> onlineStateManager;

    Provider<HardwareKeyIdentifier> sonimtechHardwareKeyIdentifier;

    Provider<Logger> logger;

    Provider<HardwareKeyIdentifier> unidenKeyIdentifier;

    Provider<HardwareKeyIdentifier> spectralinkKeyIdentifier;

    Provider<ContactListProvider> contactListProvider;

    Provider<HardwareKeyIdentifier> zebraKeyIdentifier;

    Provider<Config> config;

    Provider<TeloKeyIdentifier> teloKeyIdentifier;

    Provider<HardwareKeyIdentifier> teloHardwareKeyIdentifier;

    Provider<Time> time;

    Provider<HardwareKeyIdentifier> gen2WaveKeyIdentifier;

    Provider<PersistingStorage> persistingStorage;

    Provider<MessageManager> messageManager;

    Provider<IdentifyHardwareKeyUseCaseImpl> identifyHardwareKeyUseCase;

    Provider<SvcWrapperImpl> svcWrapper;

    Provider<Crypto> crypto;

    Provider<BluetoothLeList> bluetoothLeList;

    Provider<Accounts> accounts;

    Provider<ViewModelEnvironmentImpl> viewModelEnvironment;

    Provider<GetActiveAccountUseCaseImpl> getActiveAccountUseCase;

    Provider<ContactInfoUseCase> contactInfoUseCase;

    Provider<SettingsNotificationsFileLoaderImpl> settingsNotificationsFileLoader;

    Provider<LanguageManager> languageManager;

    // Wires the Bluetooth, widget, dispatch and first hardware key providers.
    private void wireBluetoothAndKeyProviders(SdkModule module, Context context) {
      // The use cases below are unscoped, so every get() builds a new instance. They are assigned
      // before bluetoothDiscoveryReceiver, which captures all four of them.
      this.onBluetoothDeviceDiscoveredUseCase = OnBluetoothDeviceDiscoveredUseCaseImpl_Factory.create(permissions, bluetoothRepository, logger);
      this.completeBluetoothConnectionUseCase = CompleteBluetoothConnectionUseCaseImpl_Factory.create(audioManager, logger);
      this.onBluetoothDiscoveryFinishedUseCase = OnBluetoothDiscoveryFinishedUseCaseImpl_Factory.create(bluetoothRepository);
      this.bluetoothPairingAnalyticEvents = BluetoothPairingAnalyticEventsImpl_Factory.create(SingletonDependencies_Companion_ProvideAnalyticsFactory.create());
      // The raw Provider cast drops the Impl type argument so the provider fits the parameter type
      // the factory declares. The compiler no longer checks that match, so the Impl must actually
      // implement that type.
      this.onBluetoothPairingFailedUseCase = OnBluetoothPairingFailedUseCaseImpl_Factory.create(bluetoothRepository, (Provider) bluetoothPairingAnalyticEvents);
      this.bluetoothDiscoveryReceiver = BluetoothDiscoveryReceiver_Factory.create((Provider) onBluetoothDeviceDiscoveredUseCase, (Provider) completeBluetoothConnectionUseCase, (Provider) onBluetoothDiscoveryFinishedUseCase, (Provider) onBluetoothPairingFailedUseCase, config, SingletonDependencies_Companion_ProvideScopeFactory.create());
      // This takes a fresh ZebraKeyIdentifier factory instead of the zebraKeyIdentifier field,
      // which is assigned later in wireSettingsAndPlugIns. Because of that, the identifier built
      // here is not the DoubleCheck-shared instance.
      this.zebraFaultyBluetoothConnectionUseCase = ZebraFaultyBluetoothConnectionUseCaseImpl_Factory.create(audioManager, blueParrottSdkConnection, pttBus, logger, ZebraKeyIdentifier_Factory.create());
      this.bluetoothConnectionStateReceiver = BluetoothConnectionStateReceiver_Factory.create(zebraFaultyBluetoothConnectionUseCase, CoroutineModule_Companion_ProvideIoDispatcherFactory.create());
      this.canCurrentUserSpeakInChannelUseCase = CanCurrentUserSpeakInChannelUseCaseImpl_Factory.create(emergency);
      this.imageButtonVisibilityUseCase = ImageButtonVisibilityUseCaseImpl_Factory.create(canCurrentUserSpeakInChannelUseCase, (Provider) onlineStateManager, messageEnvironment, languageManager, displayNames, ShouldShowSpecialChatbotOnboardingFeaturesUseCase_Factory.create(), (Provider) getActiveAccountUseCase, config, (Provider) IsSmallScreenDeviceUseCaseImpl_Factory.create());
      // DoubleCheck makes widgetsManager one lazily built instance shared by all consumers. It is
      // constructed on the first get(), guarded against concurrent first calls, not at this line.
      // All twenty captured providers must already be assigned.
      this.widgetsManager = DoubleCheck.provider(WidgetsManager_Factory.create(appContext, logger, powerManager, uiManager, pttBus, (Provider) profileImageHelper, (Provider) getActiveAccountUseCase, contactSelector, signInManager, alerter2, (Provider) imageButtonVisibilityUseCase, displayNames, contactDependencies, networkCoreEnvironment, messageEnvironment, messageManager, config, languageManager, crypto, imageLoader));
      this.dispatchSetupUseCase = DispatchSetupUseCase_Factory.create(networkCoreEnvironment, messageEnvironment, foregroundActivityTracker, pttBus, dispatch, dispatchNotificationManager);
      // time must already be assigned, since it is the only dependency captured here.
      this.safeKeyIdentifier = ISafeKeyIdentifier_Factory.create(time);
      this.hardwareKeyIdentifier = DoubleCheck.provider((Provider) safeKeyIdentifier);
      // The argument-free identifiers are still wrapped in DoubleCheck, so each get() returns the
      // same instance.
      this.catKeyIdentifier = DoubleCheck.provider(CatKeyIdentifier_Factory.create());
      this.inricoKeyIdentifier = DoubleCheck.provider(InricoKeyIdentifier_Factory.create());
      this.ruggearKeyIdentifier = DoubleCheck.provider(RuggearKeyIdentifier_Factory.create());
      this.canManuallyDisconnectFromChannelUseCase = CanManuallyDisconnectFromChannelUseCase_Factory.create(emergency);
      this.canManuallyConnectToChannelUseCase = CanManuallyConnectToChannelUseCase_Factory.create(emergency);
      // The two channel use cases just above must be assigned first. The chain runs
      // channelConnectionToggler, then handleKnobContactActionUseCase, then
      // siyataSD7KeyIdentifier, and each link captures the previous one.
      this.channelConnectionToggler = ChannelConnectionTogglerImpl_Factory.create(canManuallyDisconnectFromChannelUseCase, canManuallyConnectToChannelUseCase, contactManager, alerter2, logger);
      this.handleKnobContactActionUseCase = HandleKnobContactActionUseCaseImpl_Factory.create(config, (Provider) channelConnectionToggler, logger);
      this.networkGetSignOnCredentials = NetworkGetSignOnCredentials_Factory.create((Provider) httpClientImpl, logger);
      // This needs handleKnobContactActionUseCase and networkGetSignOnCredentials, both assigned
      // on the lines just above.
      this.siyataSD7KeyIdentifier = SiyataSD7KeyIdentifier_Factory.create(logger, pttBus, diagnostics, messageManager, contactSelector, powerManager, crypto, accounts, customizations, signInManager, runner, appContext, displayNames, contactInfoUseCase, alerter2, (Provider) handleKnobContactActionUseCase, languageManager, networkGetSignOnCredentials);
      this.siyataSD7HardwareKeyIdentifier = DoubleCheck.provider((Provider) siyataSD7KeyIdentifier);
      this.seuicKeyIdentifier = DoubleCheck.provider(SeuicKeyIdentifier_Factory.create());
    }

    // Wires the remaining hardware key, settings and plug-in providers.
    private void wireSettingsAndPlugIns(SdkModule module, Context context) {
      // This method reads hardwareKeyIdentifier, catKeyIdentifier, inricoKeyIdentifier,
      // ruggearKeyIdentifier, siyataSD7HardwareKeyIdentifier and seuicKeyIdentifier from
      // wireBluetoothAndKeyProviders. It must therefore run after that method.
      this.sonimtechKeyIdentifier = SonimtechKeyIdentifier_Factory.create(appContext, logger, persistingStorage, config, pttButtons, pttBus, diagnostics, audioManager, blueParrottSdkConnection, contactSelector, languageManager);
      this.sonimtechHardwareKeyIdentifier = DoubleCheck.provider((Provider) sonimtechKeyIdentifier);
      this.unidenKeyIdentifier = DoubleCheck.provider(UnidenKeyIdentifier_Factory.create());
      this.spectralinkKeyIdentifier = DoubleCheck.provider(SpectralinkKeyIdentifier_Factory.create());
      this.zebraKeyIdentifier = DoubleCheck.provider(ZebraKeyIdentifier_Factory.create());
      this.teloKeyIdentifier = TeloKeyIdentifier_Factory.create(appContext, logger, contactSelector, languageManager, runner, displayNames, powerManager, time);
      this.teloHardwareKeyIdentifier = DoubleCheck.provider((Provider) teloKeyIdentifier);
      this.gen2WaveKeyIdentifier = DoubleCheck.provider(Gen2WaveKeyIdentifier_Factory.create());
      // All twelve identifiers are Provider<HardwareKeyIdentifier>, so swapping two arguments
      // still compiles but binds the wrong device identifier to a slot. Keep the order aligned
      // with the factory's parameters. Each one is DoubleCheck-wrapped, so the use case and any
      // other consumer see the same identifier instances.
      this.identifyHardwareKeyUseCase = IdentifyHardwareKeyUseCaseImpl_Factory.create(hardwareKeyIdentifier, catKeyIdentifier, inricoKeyIdentifier, ruggearKeyIdentifier, siyataSD7HardwareKeyIdentifier, seuicKeyIdentifier, sonimtechHardwareKeyIdentifier, unidenKeyIdentifier, spectralinkKeyIdentifier, zebraKeyIdentifier, teloHardwareKeyIdentifier, gen2WaveKeyIdentifier, logger);
      this.svcWrapper = SvcWrapperImpl_Factory.create(logger, powerManager);
      // The raw cast lets the HttpClientImpl provider stand in for the parameter type the factory
      // declares. networkGetSignOnCredentials captures the same field.
      this.bluetoothLeList = BluetoothLeList_Factory.create(logger, bluetoothLeDeviceHelper, (Provider) httpClientImpl);
      this.viewModelEnvironment = ViewModelEnvironmentImpl_Factory.create(languageManager, logger, pttBus);
      this.settingsNotificationsFileLoader = SettingsNotificationsFileLoaderImpl_Factory.create(runner, appContext, pathsProvider, powerManager, persistingStorage, config, logger);
      this.settingsNotificationsFileLoader2 = DoubleCheck.provider((Provider) settingsNotificationsFileLoader);
      this.settingsEnvironmentImpl = SettingsEnvironmentImpl_Factory.create(viewModelEnvironment, appContext, accounts, settingsNotificationsFileLoader2, runner, SingletonDependencies_Companion_ProvideAnalyticsFactory.create(), alerter2, config, foregroundActivityTracker);
      this.settingsSetupUseCase = SettingsSetupUseCase_Factory.create(powerManager, permissions, (Provider) settingsEnvironmentImpl);
      // autoVolumePlugIn is a single shared instance, built on the first get(). firebaseConfig
      // must hold its provider before this line.
      this.autoVolumePlugIn = DoubleCheck.provider(AutoVolumePlugIn_Factory.create(appContext, (Provider) firebaseConfig, accounts, logger, time, config, pttBus));
      // PlugInHelper is served by plugInRegistry as one shared instance. plugInRegistry has to be
      // assigned before this call, and twoFactorPlugIn and sharedDevicesPlugIn below capture
      // plugInHelper, so they must follow it.
      this.plugInHelper = DoubleCheck.provider((Provider) plugInRegistry);
      this.twoFactorPlugIn = DoubleCheck.provider(TwoFactorPlugIn_Factory.create(pttBus, plugInHelper));
      // All four optional plug-in slots are bound through absentJdkOptionalProvider(), so none of
      // them is tied to a plug-in factory in this method.
      this.optionalPlugIn1 = DaggerSdkComponent.absentJdkOptionalProvider();
      this.optionalPlugIn2 = DaggerSdkComponent.absentJdkOptionalProvider();
      this.optionalPlugIn3 = DaggerSdkComponent.absentJdkOptionalProvider();
      this.optionalPlugIn4 = DaggerSdkComponent.absentJdkOptionalProvider();
      // sharedDevicesPlugIn captures plugInHelper, shifts and foregroundActivityTracker, so all
      // three must be assigned before this line.
      this.sharedDevicesPlugIn = DoubleCheck.provider(SharedDevicesPlugIn_Factory.create(logger, shifts, config, pttBus, plugInHelper, languageManager, uiManager, foregroundActivityTracker, permissions, appContext, alerter2));
      // This factory is unscoped, so each get() builds a new tracker factory.
      // plugInNotificationManager and contactListProvider must already hold their providers.
      this.newConversationTrackerFactory = NewConversationTrackerFactoryImpl_Factory.create(appContext, contactDependencies, displayNames, uiManager, config, logger, plugInNotificationManager, languageManager, messageManager, accounts, contactSelector, contactListProvider, SingletonDependencies_Companion_ProvideAnalyticsFactory.create(), pttBus);
    }
  }
}
