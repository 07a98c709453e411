package com.seldezo.di;

import android.content.Context;
import com.seldezo.accounts.Accounts;
import com.seldezo.accounts.CustomTabsSeldezoWorkController;
import com.seldezo.accounts.CustomTabsSeldezoWorkControllerImpl;
import com.seldezo.accounts.CustomTabsSeldezoWorkControllerImpl_Factory;
import com.seldezo.accounts.GetActiveAccountUseCaseImpl;
import com.seldezo.audio.AudioManager;
import com.seldezo.audio.SilencePlayerAudioTrackImpl;
import com.seldezo.audio.SilencePlayerAudioTrackImpl_Factory;
import com.seldezo.audio.SilencePlayerMediaPlayerImpl;
import com.seldezo.audio.SilencePlayerMediaPlayerImpl_Factory;
import com.seldezo.client.accounts.AccountSettingsProviderImpl;
import com.seldezo.client.accounts.AccountSettingsProviderImpl_Factory;
import com.seldezo.client.contacts.ContactDependencies;
import com.seldezo.client.core.DisplayNamesImpl;
import com.seldezo.client.core.DisplayNamesImpl_Factory;
import com.seldezo.client.core.HardwareFailureDiagnosticsUseCase;
import com.seldezo.client.core.HardwareFailureDiagnosticsUseCase_Factory;
import com.seldezo.client.profiles.ChatbotPictureCacheImpl;
import com.seldezo.client.profiles.ChatbotPictureCacheImpl_Factory;
import com.seldezo.client.profiles.CrosslinkPictureCacheManagerImpl;
import com.seldezo.client.profiles.CrosslinkPictureCacheManagerImpl_Factory;
import com.seldezo.client.profiles.PictureCacheManagerDiskImpl;
import com.seldezo.client.profiles.PictureCacheManagerDiskImpl_Factory;
import com.seldezo.client.profiles.ProfileCache;
import com.seldezo.client.profiles.ProfileCache_Factory;
import com.seldezo.config.Config;
import com.seldezo.config.ConfigEntryDecentralized;
import com.seldezo.config.FirebaseConfigImpl;
import com.seldezo.contacts.ContactIdUseCase;
import com.seldezo.contacts.ContactListProvider;
import com.seldezo.contacts.ContactListProviderImpl;
import com.seldezo.contacts.ContactListProviderImpl_Factory;
import com.seldezo.contacts.ContactSelector;
import com.seldezo.contacts.profiles.PersistingProfileCache;
import com.seldezo.contacts.profiles.ProfileManager;
import com.seldezo.core.Alerter;
import com.seldezo.core.Customizations;
import com.seldezo.core.Diagnostics;
import com.seldezo.core.DisplayNames;
import com.seldezo.core.Logger;
import com.seldezo.core.OnlineStatusManagerImpl;
import com.seldezo.core.Permissions;
import com.seldezo.core.PersistingStorage;
import com.seldezo.core.PowerManager;
import com.seldezo.core.SignInManager;
import com.seldezo.core.UiManager;
import com.seldezo.core.UiManagerImpl;
import com.seldezo.core.UiManagerImpl_Factory;
import com.seldezo.core.bluetooth.BlueParrottSdkConnection;
import com.seldezo.core.bluetooth.BluetoothDisconnectionAlertManagerImpl;
import com.seldezo.core.bluetooth.BluetoothDisconnectionAlertManagerImpl_Factory;
import com.seldezo.core.bluetooth.BluetoothDisconnectionAnalyticEvents;
import com.seldezo.core.bluetooth.BluetoothDisconnectionAnalyticEvents_Factory;
import com.seldezo.core.bluetooth.BluetoothLeClient;
import com.seldezo.core.bluetooth.BluetoothSppClient;
import com.seldezo.core.bluetooth.BluetoothSppClientImpl;
import com.seldezo.core.bluetooth.BluetoothSppClientImpl_Factory;
import com.seldezo.core.images.ImageLoader;
import com.seldezo.core.usb.UsbDataSource;
import com.seldezo.crypto.Crypto;
import com.seldezo.emergency.Emergency;
import com.seldezo.lifecycle.ForegroundActivityTracker;
import com.seldezo.localization.LanguageManager;
import com.seldezo.messages.MessageEnvironment;
import com.seldezo.messages.MessageManager;
import com.seldezo.messages.MessageNotificationManager;
import com.seldezo.network.HttpClientImpl;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.phonecallstate.PhoneCallStateMonitor;
import com.seldezo.platform.AudioManagerImpl;
import com.seldezo.platform.AudioManagerImpl_Factory;
import com.seldezo.platform.AudioRouteAnalytics;
import com.seldezo.platform.AudioRouteAnalytics_Factory;
import com.seldezo.platform.BluetoothLeClientImpl;
import com.seldezo.platform.BluetoothLeClientImpl_Factory;
import com.seldezo.platform.ScoAnalyticsManager;
import com.seldezo.platform.ScoAnalyticsManager_Factory;
import com.seldezo.platform.ScoStarterUseCase;
import com.seldezo.platform.ScoStarterUseCase_Factory;
import com.seldezo.platform.buttons.BlackListInricoB01UseCaseImpl;
import com.seldezo.platform.buttons.BlackListInricoB01UseCaseImpl_Factory;
import com.seldezo.platform.buttons.BluetoothLeDeviceHelper;
import com.seldezo.platform.buttons.BluetoothLeDeviceHelper_Factory;
import com.seldezo.platform.input.PttBackstack;
import com.seldezo.platform.input.PttBackstackImpl;
import com.seldezo.platform.input.PttBackstackImpl_Factory;
import com.seldezo.profiles.CrosslinkPictureCacheManager;
import com.seldezo.profiles.PictureCacheManager;
import com.seldezo.pttbus.PttBus;
import com.seldezo.pttbuttons.PttButtonAddRemoveAnalytics;
import com.seldezo.pttbuttons.PttButtons;
import com.seldezo.pttbuttons.PttButtonsImpl;
import com.seldezo.pttbuttons.PttButtonsImpl_Factory;
import com.seldezo.pttbuttons.PttKeyProcessor;
import com.seldezo.pttbuttons.PttKeyProcessorImpl;
import com.seldezo.pttbuttons.PttKeyProcessorImpl_Factory;
import com.seldezo.sdk.Seldezo;
import com.seldezo.sso.SsoCustomTabsController;
import com.seldezo.sso.SsoCustomTabsControllerImpl;
import com.seldezo.sso.SsoCustomTabsControllerImpl_Factory;
import com.seldezo.ui.HandleMediaButtonUseCase;
import com.seldezo.ui.HandleMediaButtonUseCase_Factory;
import com.seldezo.ui.LanguageManagerImpl;
import com.seldezo.ui.LanguageManagerImpl_Factory;
import com.seldezo.ui.blueparrott.BlueParrottSdkConnectionImpl;
import com.seldezo.ui.blueparrott.BlueParrottSdkConnectionImpl_Factory;
import com.seldezo.ui.camera.utils.CameraUtils;
import com.seldezo.ui.camera.utils.CameraUtils_Factory;
import com.seldezo.ui.camera.utils.ImagePasser;
import com.seldezo.ui.camera.utils.ImagePasser_Factory;
import com.seldezo.ui.talk.accessories.AccessoryNotificationUiEnabledUseCase;
import com.seldezo.ui.talk.accessories.AccessoryNotificationUiEnabledUseCase_Factory;
import com.seldezo.util.Runner;
import com.seldezo.util.Time;
import com.seldezo.util.UiThemeState;

import dagger.internal.DelegateFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.SingleCheck;

public final class DaggerSdkComponent {

  /**
   * Holds one provider per binding for a single SDK component. Most are plain factories that build
   * a new object on every get(); those wrapped in DoubleCheck return one instance for the life of
   * this component.
   */
  public static final class SdkComponentImpl implements SdkComponent {
    Provider<PttBus> pttBusProvider;

    Provider<ImageLoader> imageLoaderProvider;

    Provider<Runner> runnerProvider;

    Provider<Diagnostics> diagnosticsProvider;

    Provider<BlueParrottSdkConnection> blueParrottSdkConnectionProvider;

    Provider<PowerManager> powerManagerProvider;

    Provider<ContactSelector> contactSelectorProvider;

    Provider<AudioManager> audioManagerProvider;

    Provider<ContactDependencies> contactDependenciesProvider;

    Provider<PttBackstackImpl> pttBackstackImplProvider;

    Provider<PttBackstack> pttBackstackProvider;

    Provider<PhoneCallStateMonitor> phoneCallStateMonitorProvider;

    Provider<PttKeyProcessorImpl> pttKeyProcessorImplProvider;

    Provider<BluetoothLeClient> bluetoothLeClientProvider;

    Provider<UiManager> uiManagerProvider;

    Provider<BlueParrottSdkConnectionImpl> blueParrottSdkConnectionImplProvider;

    Provider<PttButtons> pttButtonsProvider;

    Provider<BlackListInricoB01UseCaseImpl> blackListInricoB01UseCaseImplProvider;

    Provider<BluetoothSppClient> bluetoothSppClientProvider;

    Provider<Permissions> permissionsProvider;

    Provider<HardwareFailureDiagnosticsUseCase> hardwareFailureDiagnosticsUseCaseProvider;

    Provider<BluetoothSppClientImpl> bluetoothSppClientImplProvider;

    Provider<ForegroundActivityTracker> foregroundActivityTrackerProvider;

    Provider<PttButtonsImpl> pttButtonsImplProvider;

    Provider<BluetoothLeDeviceHelper> bluetoothLeDeviceHelperProvider;

    Provider<UsbDataSource> usbDataSourceProvider;

    Provider<SignInManager> signInManagerProvider;

    Provider<BluetoothLeClientImpl> bluetoothLeClientImplProvider;

    Provider<BluetoothDisconnectionAnalyticEvents> bluetoothDisconnectionAnalyticEventsProvider;

    Provider<MessageEnvironment> messageEnvironmentProvider;

    Provider<AccessoryNotificationUiEnabledUseCase> accessoryNotificationUiEnabledUseCaseProvider;

    Provider<PttButtonAddRemoveAnalytics> pttButtonAddRemoveAnalyticsProvider;

    Provider<Alerter> alerterProvider;

    Provider<BluetoothDisconnectionAlertManagerImpl> bluetoothDisconnectionAlertManagerImplProvider;

    Provider<DisplayNames> displayNamesProvider;

    Provider<HandleMediaButtonUseCase> handleMediaButtonUseCaseProvider;

    Provider<SilencePlayerAudioTrackImpl> silencePlayerAudioTrackImplProvider;

    Provider<SilencePlayerMediaPlayerImpl> silencePlayerMediaPlayerImplProvider;

    Provider<ScoStarterUseCase> scoStarterUseCaseProvider;

    Provider<ScoAnalyticsManager> scoAnalyticsManagerProvider;

    Provider<Seldezo> seldezoProvider;

    Provider<Customizations> customizationsProvider;

    Provider<AudioRouteAnalytics> audioRouteAnalyticsProvider;

    Provider<Context> contextProvider;

    Provider<NetworkCoreEnvironment> networkCoreEnvironmentProvider;

    Provider<MessageNotificationManager> messageNotificationManagerProvider;

    Provider<AudioManagerImpl> audioManagerImplProvider;

    Provider<Context> appContextProvider;

    Provider<FirebaseConfigImpl> firebaseConfigImplProvider;

    Provider<Emergency> emergencyProvider;

    Provider<ProfileCache> profileCacheProvider;

    Provider<ConfigEntryDecentralized<UiThemeState>> uiThemeStateConfigEntryProvider;

    Provider<ProfileManager> profileManagerProvider;

    Provider<ContactIdUseCase> contactIdUseCaseProvider;

    Provider<PictureCacheManagerDiskImpl> pictureCacheManagerDiskImplProvider;

    Provider<PictureCacheManager> pictureCacheManagerProvider;

    Provider<PictureCacheManager> pictureCacheManagerProvider2;

    Provider<ChatbotPictureCacheImpl> chatbotPictureCacheImplProvider;

    Provider<CrosslinkPictureCacheManagerImpl> crosslinkPictureCacheManagerImplProvider;

    Provider<HttpClientImpl> httpClientImplProvider;

    Provider<CrosslinkPictureCacheManager> crosslinkPictureCacheManagerProvider;

    Provider<SsoCustomTabsControllerImpl> ssoCustomTabsControllerImplProvider;

    Provider<SsoCustomTabsController> ssoCustomTabsControllerProvider;

    Provider<CustomTabsSeldezoWorkControllerImpl> customTabsSeldezoWorkControllerImplProvider;

    Provider<Logger> loggerProvider;

    Provider<CustomTabsSeldezoWorkController> customTabsSeldezoWorkControllerProvider;

    Provider<CameraUtils> cameraUtilsProvider;

    Provider<ContactListProvider> contactListProviderProvider;

    Provider<ImagePasser> imagePasserProvider;

    Provider<Config> configProvider;

    Provider<UiManagerImpl> uiManagerImplProvider;

    Provider<LanguageManagerImpl> languageManagerImplProvider;

    Provider<Time> timeProvider;

    Provider<DisplayNamesImpl> displayNamesImplProvider;

    Provider<PersistingStorage> persistingStorageProvider;

    Provider<MessageManager> messageManagerProvider;

    Provider<ContactListProviderImpl> contactListProviderImplProvider;

    Provider<OnlineStatusManagerImpl> onlineStatusManagerImplProvider;

    Provider<AccountSettingsProviderImpl> accountSettingsProviderImplProvider;

    Provider<Crypto> cryptoProvider;

    Provider<Accounts> accountsProvider;

    Provider<PersistingProfileCache> persistingProfileCacheProvider;

    Provider<GetActiveAccountUseCaseImpl> getActiveAccountUseCaseImplProvider;

    Provider<LanguageManager> languageManagerProvider;

    Provider<PttKeyProcessor> pttKeyProcessorProvider;

    /**
     * Alias of this, handed to subcomponent factories so they reach back to this component's
     * providers.
     */
    private final SdkComponentImpl sdkComponentImpl = this;

    // Delegate providers created earlier get their real providers here, which breaks dependency cycles.
    private void initInputAndButtonProviders(SdkModule module, Context context) {
      this.pttBackstackImplProvider = PttBackstackImpl_Factory.create(CoroutineModule_Companion_ProvideComputationDispatcherFactory.create());
      // Only pttBackstackProvider is scoped. Anything that used pttBackstackImplProvider directly
      // would get a fresh PttBackstackImpl on every get().
      this.pttBackstackProvider = DoubleCheck.provider((Provider) pttBackstackImplProvider);
      // Several providers passed here (pttButtonsProvider, audioManagerProvider,
      // languageManagerProvider, uiManagerProvider) have no delegate yet at this point. Factories
      // only capture providers and call get() later, so no get() may run until every delegate in
      // both init methods has been set. Until then DelegateFactory.get() throws
      // IllegalStateException.
      this.pttKeyProcessorImplProvider = PttKeyProcessorImpl_Factory.create(appContextProvider, pttButtonsProvider, audioManagerProvider, contactSelectorProvider, runnerProvider, messageManagerProvider, foregroundActivityTrackerProvider, loggerProvider, configProvider, timeProvider, powerManagerProvider, pttBackstackProvider, SingletonDependencies_Companion_ProvideSdkHelperFactory.create(), pttBusProvider, diagnosticsProvider, blueParrottSdkConnectionProvider, alerterProvider, signInManagerProvider, (Provider) onlineStatusManagerImplProvider, languageManagerProvider, cryptoProvider);
      // DelegateFactory.setDelegate throws IllegalStateException if a delegate is already set.
      // Each delegate provider must be assigned exactly once, here or in the other init method.
      DelegateFactory.setDelegate(pttKeyProcessorProvider, DoubleCheck.provider((Provider) pttKeyProcessorImplProvider));
      this.blueParrottSdkConnectionImplProvider = BlueParrottSdkConnectionImpl_Factory.create(appContextProvider, pttKeyProcessorProvider, pttButtonsProvider, runnerProvider, loggerProvider, permissionsProvider, uiManagerProvider, audioManagerProvider, diagnosticsProvider, blueParrottSdkConnectionProvider, configProvider);
      DelegateFactory.setDelegate(blueParrottSdkConnectionProvider, DoubleCheck.provider((Provider) blueParrottSdkConnectionImplProvider));
      this.blackListInricoB01UseCaseImplProvider = BlackListInricoB01UseCaseImpl_Factory.create(pttButtonsProvider);
      this.bluetoothSppClientProvider = new DelegateFactory<>();
      // firebaseConfigImplProvider and getActiveAccountUseCaseImplProvider are read as field
      // values now. If they were still null, the factory would keep that null rather than see a
      // later assignment.
      this.hardwareFailureDiagnosticsUseCaseProvider = HardwareFailureDiagnosticsUseCase_Factory.create(configProvider, (Provider) firebaseConfigImplProvider, (Provider) getActiveAccountUseCaseImplProvider, diagnosticsProvider, loggerProvider);
      this.bluetoothSppClientImplProvider = BluetoothSppClientImpl_Factory.create(loggerProvider, bluetoothLeClientProvider, languageManagerProvider, pttButtonsProvider, (Provider) blackListInricoB01UseCaseImplProvider, diagnosticsProvider, audioManagerProvider, blueParrottSdkConnectionProvider, bluetoothSppClientProvider, configProvider, hardwareFailureDiagnosticsUseCaseProvider);
      DelegateFactory.setDelegate(bluetoothSppClientProvider, DoubleCheck.provider((Provider) bluetoothSppClientImplProvider));
      this.pttButtonsImplProvider = PttButtonsImpl_Factory.create(appContextProvider, configProvider, loggerProvider, languageManagerProvider, diagnosticsProvider, bluetoothLeClientProvider, audioManagerProvider, pttButtonAddRemoveAnalyticsProvider, blueParrottSdkConnectionProvider, bluetoothSppClientProvider, cryptoProvider);
      DelegateFactory.setDelegate(pttButtonsProvider, DoubleCheck.provider((Provider) pttButtonsImplProvider));
      this.bluetoothLeDeviceHelperProvider = BluetoothLeDeviceHelper_Factory.create(blueParrottSdkConnectionProvider, loggerProvider);
      this.bluetoothLeClientImplProvider = BluetoothLeClientImpl_Factory.create(appContextProvider, pttButtonsProvider, loggerProvider, configProvider, pttKeyProcessorProvider, blueParrottSdkConnectionProvider, diagnosticsProvider, powerManagerProvider, bluetoothLeDeviceHelperProvider, audioManagerProvider, hardwareFailureDiagnosticsUseCaseProvider);
      DelegateFactory.setDelegate(bluetoothLeClientProvider, DoubleCheck.provider((Provider) bluetoothLeClientImplProvider));
      this.bluetoothDisconnectionAnalyticEventsProvider = BluetoothDisconnectionAnalyticEvents_Factory.create(SingletonDependencies_Companion_ProvideAnalyticsFactory.create());
      this.accessoryNotificationUiEnabledUseCaseProvider = AccessoryNotificationUiEnabledUseCase_Factory.create(configProvider, (Provider) firebaseConfigImplProvider, (Provider) getActiveAccountUseCaseImplProvider);
      this.bluetoothDisconnectionAlertManagerImplProvider = DoubleCheck.provider(BluetoothDisconnectionAlertManagerImpl_Factory.create(appContextProvider, configProvider, alerterProvider, pttButtonsProvider, uiManagerProvider, languageManagerProvider, bluetoothDisconnectionAnalyticEventsProvider, networkCoreEnvironmentProvider, accessoryNotificationUiEnabledUseCaseProvider, loggerProvider));
      this.handleMediaButtonUseCaseProvider = HandleMediaButtonUseCase_Factory.create(loggerProvider, pttKeyProcessorProvider, audioManagerProvider);
      this.silencePlayerAudioTrackImplProvider = SilencePlayerAudioTrackImpl_Factory.create(configProvider, audioManagerProvider, CoroutineModule_Companion_ProvideMainScopeFactory.create(), SingletonDependencies_Companion_ProvideScopeFactory.create(), loggerProvider, timeProvider);
      this.silencePlayerMediaPlayerImplProvider = SilencePlayerMediaPlayerImpl_Factory.create(appContextProvider, loggerProvider);
      this.scoStarterUseCaseProvider = ScoStarterUseCase_Factory.create(SingletonDependencies_Companion_ProvideScopeFactory.create(), SingletonDependencies_Companion_ProvideCoroutineMainFactory.create(), loggerProvider);
      this.scoAnalyticsManagerProvider = DoubleCheck.provider(ScoAnalyticsManager_Factory.create(SingletonDependencies_Companion_ProvideAnalyticsFactory.create(), CoroutineModule_Companion_ProvideIoDispatcherFactory.create(), cryptoProvider, configProvider, timeProvider, audioManagerProvider, messageManagerProvider));
      this.audioRouteAnalyticsProvider = DoubleCheck.provider(AudioRouteAnalytics_Factory.create(SingletonDependencies_Companion_ProvideAnalyticsFactory.create(), audioManagerProvider, pttButtonsProvider, pttBusProvider));
    }

    private void initAudioAndUiProviders(SdkModule module, Context context) {
      // AudioManagerImpl is built only from providers, so the cycles back to audio through the
      // button, Bluetooth and BlueParrott clients are resolved lazily through
      // audioManagerProvider.
      this.audioManagerImplProvider = AudioManagerImpl_Factory.create(appContextProvider, configProvider, loggerProvider, runnerProvider, powerManagerProvider, timeProvider, phoneCallStateMonitorProvider, diagnosticsProvider, pttBusProvider, bluetoothLeClientProvider, (Provider) bluetoothDisconnectionAlertManagerImplProvider, handleMediaButtonUseCaseProvider, usbDataSourceProvider, (Provider) silencePlayerAudioTrackImplProvider, (Provider) silencePlayerMediaPlayerImplProvider, scoStarterUseCaseProvider, scoAnalyticsManagerProvider, audioRouteAnalyticsProvider, blueParrottSdkConnectionProvider, bluetoothSppClientProvider, messageManagerProvider, pttButtonsProvider, hardwareFailureDiagnosticsUseCaseProvider);
      DelegateFactory.setDelegate(audioManagerProvider, DoubleCheck.provider((Provider) audioManagerImplProvider));
      this.profileCacheProvider = ProfileCache_Factory.create(persistingProfileCacheProvider, networkCoreEnvironmentProvider, powerManagerProvider);
      // ProfileManager is bound to a single scoped ProfileCache. profileCacheProvider itself is
      // unscoped and would build new caches.
      this.profileManagerProvider = DoubleCheck.provider((Provider) profileCacheProvider);
      this.pictureCacheManagerDiskImplProvider = PictureCacheManagerDiskImpl_Factory.create(appContextProvider, powerManagerProvider, cryptoProvider, (Provider) httpClientImplProvider);
      this.pictureCacheManagerProvider = DoubleCheck.provider((Provider) pictureCacheManagerDiskImplProvider);
      this.pictureCacheManagerProvider2 = DoubleCheck.provider((Provider) pictureCacheManagerDiskImplProvider);
      this.chatbotPictureCacheImplProvider = DoubleCheck.provider(ChatbotPictureCacheImpl_Factory.create(appContextProvider, loggerProvider, displayNamesProvider, configProvider, SingletonDependencies_Companion_ProvideScopeFactory.create(), imageLoaderProvider));
      this.crosslinkPictureCacheManagerImplProvider = CrosslinkPictureCacheManagerImpl_Factory.create(appContextProvider, cryptoProvider, persistingStorageProvider, powerManagerProvider, (Provider) httpClientImplProvider);
      this.crosslinkPictureCacheManagerProvider = DoubleCheck.provider((Provider) crosslinkPictureCacheManagerImplProvider);
      this.ssoCustomTabsControllerImplProvider = SsoCustomTabsControllerImpl_Factory.create(appContextProvider, loggerProvider, powerManagerProvider);
      this.ssoCustomTabsControllerProvider = DoubleCheck.provider((Provider) ssoCustomTabsControllerImplProvider);
      this.customTabsSeldezoWorkControllerImplProvider = CustomTabsSeldezoWorkControllerImpl_Factory.create(appContextProvider, loggerProvider);
      this.customTabsSeldezoWorkControllerProvider = DoubleCheck.provider((Provider) customTabsSeldezoWorkControllerImplProvider);
      this.cameraUtilsProvider = DoubleCheck.provider(CameraUtils_Factory.create(appContextProvider, loggerProvider));
      this.imagePasserProvider = DoubleCheck.provider(ImagePasser_Factory.create(loggerProvider, cryptoProvider, configProvider, cameraUtilsProvider));
      this.uiManagerImplProvider = UiManagerImpl_Factory.create(loggerProvider, languageManagerProvider, configProvider, pttBusProvider, audioManagerProvider, contactSelectorProvider, cryptoProvider, timeProvider, powerManagerProvider, (Provider) getActiveAccountUseCaseImplProvider, appContextProvider, messageNotificationManagerProvider, profileManagerProvider, persistingProfileCacheProvider, pictureCacheManagerProvider, pictureCacheManagerProvider2, (Provider) chatbotPictureCacheImplProvider, crosslinkPictureCacheManagerProvider, SingletonDependencies_Companion_ProvideHistoryListFactory.create(), signInManagerProvider, messageEnvironmentProvider, messageManagerProvider, ssoCustomTabsControllerProvider, customTabsSeldezoWorkControllerProvider, accountsProvider, emergencyProvider, SingletonDependencies_Companion_ProvideCoroutineMainFactory.create(), foregroundActivityTrackerProvider, (Provider) firebaseConfigImplProvider, imagePasserProvider, imageLoaderProvider, accessoryNotificationUiEnabledUseCaseProvider);
      // The UI manager becomes a singleton only here. uiManagerImplProvider still builds a new
      // UiManagerImpl on every get().
      DelegateFactory.setDelegate(uiManagerProvider, DoubleCheck.provider((Provider) uiManagerImplProvider));
      // Takes uiManagerProvider, which was wired just above, while UiManagerImpl itself takes
      // languageManagerProvider. The two depend on each other only through providers.
      this.languageManagerImplProvider = LanguageManagerImpl_Factory.create(appContextProvider, uiManagerProvider, signInManagerProvider, customizationsProvider, configProvider, powerManagerProvider, loggerProvider);
      DelegateFactory.setDelegate(languageManagerProvider, DoubleCheck.provider((Provider) languageManagerImplProvider));
      this.displayNamesImplProvider = DisplayNamesImpl_Factory.create((Provider) getActiveAccountUseCaseImplProvider, languageManagerProvider, profileManagerProvider);
      // SingleCheck caches without locking, unlike DoubleCheck. Under concurrent first access more
      // than one DisplayNamesImpl can be created, and any of them may be the one kept. Only the
      // first get() races; later calls see the cached value.
      DelegateFactory.setDelegate(displayNamesProvider, SingleCheck.provider((Provider) displayNamesImplProvider));
      // displayNamesProvider is passed as the delegate rather than displayNamesImplProvider, so
      // contact lists share the cached DisplayNames.
      this.contactListProviderImplProvider = ContactListProviderImpl_Factory.create(loggerProvider, persistingStorageProvider, cryptoProvider, displayNamesProvider, contactDependenciesProvider, contactIdUseCaseProvider);
      DelegateFactory.setDelegate(contactListProviderProvider, DoubleCheck.provider((Provider) contactListProviderImplProvider));
      // Left unscoped: every get() on this provider builds a new AccountSettingsProviderImpl.
      this.accountSettingsProviderImplProvider = AccountSettingsProviderImpl_Factory.create(loggerProvider, persistingStorageProvider, powerManagerProvider, cryptoProvider, uiManagerProvider);
    }

    @Override
    public SeldezoComponent.Factory seldezoComponentFactory() {
      // Passes this component so subcomponents built from the factory reuse its scoped singletons
      // instead of creating their own.
      return new SeldezoComponentFactory(sdkComponentImpl);
    }

    @Override
    public Seldezo getSeldezo() {
      return seldezoProvider.get();
    }
  }

  public static final class SdkComponentFactory implements SdkComponent.SdkComponentFactory {
    private SdkComponentFactory() {
    }

    @Override
    public SdkComponent create(Context context) {
      // Throws NullPointerException on a null context before any provider is built.
      Preconditions.checkNotNull(context);
      // Each call creates a separate component with a new SdkModule and its own set of DoubleCheck
      // singletons. Two calls never share instances.
      return new SdkComponentImpl(new SdkModule(), context);
    }
  }
}
