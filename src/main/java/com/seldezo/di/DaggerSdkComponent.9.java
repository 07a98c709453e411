package com.seldezo.di;

import android.content.Context;
import android.hardware.usb.UsbManager;
import com.seldezo.accounts.Accounts;
import com.seldezo.accounts.GetActiveAccountUseCaseImpl;
import com.seldezo.audio.AudioManager;
import com.seldezo.availabilityschedule.data.AvailabilityScheduleLocalDataSource_Factory;
import com.seldezo.availabilityschedule.data.AvailabilityScheduleMapper;
import com.seldezo.availabilityschedule.data.AvailabilityScheduleMapper_Factory;
import com.seldezo.availabilityschedule.data.AvailabilityScheduleRemoteDataSource;
import com.seldezo.availabilityschedule.data.AvailabilityScheduleRemoteDataSource_Factory;
import com.seldezo.availabilityschedule.data.AvailabilityScheduleRepository;
import com.seldezo.availabilityschedule.data.AvailabilityScheduleRepositoryImpl;
import com.seldezo.availabilityschedule.data.AvailabilityScheduleRepositoryImpl_Factory;
import com.seldezo.availabilityschedule.data.SilenceModeLocalDataSourceImpl_Factory;
import com.seldezo.availabilityschedule.data.SilenceModeRepository;
import com.seldezo.availabilityschedule.data.SilenceModeRepositoryImpl;
import com.seldezo.availabilityschedule.data.SilenceModeRepositoryImpl_Factory;
import com.seldezo.availabilityschedule.domain.ApplySilenceMessagesModePlaybackRestrictionsUseCase;
import com.seldezo.availabilityschedule.domain.ApplySilenceMessagesModePlaybackRestrictionsUseCase_Factory;
import com.seldezo.availabilityschedule.domain.CalculateAvailabilityIntervalDurationUseCase_Factory;
import com.seldezo.availabilityschedule.domain.CalculateAvailabilityScheduleEndTimeFromDurationUseCase_Factory;
import com.seldezo.availabilityschedule.domain.GetDefaultAccountAvailabilityScheduleUseCase;
import com.seldezo.availabilityschedule.domain.GetDefaultAccountAvailabilityScheduleUseCase_Factory;
import com.seldezo.availabilityschedule.domain.ProcessCurrentAccountSilencedMessagesStateFromLoginUseCase;
import com.seldezo.availabilityschedule.domain.ProcessCurrentAccountSilencedMessagesStateFromLoginUseCase_Factory;
import com.seldezo.availabilityschedule.domain.RemoveSilenceMessagesModePlaybackRestrictionsUseCase;
import com.seldezo.availabilityschedule.domain.RemoveSilenceMessagesModePlaybackRestrictionsUseCase_Factory;
import com.seldezo.availabilityschedule.domain.SetAccountSilencedMessagesModeFromRemoteUseCase;
import com.seldezo.availabilityschedule.domain.SetAccountSilencedMessagesModeFromRemoteUseCase_Factory;
import com.seldezo.client.core.CommandRunnerImpl;
import com.seldezo.client.core.CommandRunnerImpl_Factory;
import com.seldezo.config.Config;
import com.seldezo.config.FirebaseConfigImpl;
import com.seldezo.config.FirebaseConfigImpl_Factory;
import com.seldezo.contacts.ContactIdUseCase;
import com.seldezo.contacts.ContactIdUseCaseImpl;
import com.seldezo.contacts.ContactIdUseCaseImpl_Factory;
import com.seldezo.core.Alerter;
import com.seldezo.core.CommandRunner;
import com.seldezo.core.Customizations;
import com.seldezo.core.Diagnostics;
import com.seldezo.core.DisplayNames;
import com.seldezo.core.Logger;
import com.seldezo.core.LoggerImpl;
import com.seldezo.core.PersistingLogger;
import com.seldezo.core.PowerManager;
import com.seldezo.core.PowerManagerImpl;
import com.seldezo.core.PowerManagerImpl_Factory;
import com.seldezo.core.UiManager;
import com.seldezo.core.bluetooth.BluetoothAccessoryStatusProvider;
import com.seldezo.core.bluetooth.BluetoothAccessoryStatusProviderImpl;
import com.seldezo.core.bluetooth.BluetoothLeClient;
import com.seldezo.core.usb.UsbCdcDeviceListManager;
import com.seldezo.core.usb.UsbCdcDeviceListManager_Factory;
import com.seldezo.core.usb.UsbDataSource;
import com.seldezo.core.usb.UsbDataSourceImpl;
import com.seldezo.core.usb.UsbDataSourceImpl_Factory;
import com.seldezo.crypto.Crypto;
import com.seldezo.lifecycle.ForegroundActivityTracker;
import com.seldezo.lifecycle.ForegroundActivityTrackerImpl;
import com.seldezo.lifecycle.ForegroundActivityTrackerImpl_Factory;
import com.seldezo.localization.LanguageManager;
import com.seldezo.messages.MessageManager;
import com.seldezo.network.HttpClientImpl;
import com.seldezo.network.HttpClientImpl_Factory;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.network.QualityOfService;
import com.seldezo.network.QualityOfServiceImpl;
import com.seldezo.network.QualityOfServiceImpl_Factory;
import com.seldezo.phonecallstate.PhoneCallStateMonitor;
import com.seldezo.phonecallstate.PhoneCallStateMonitorImpl;
import com.seldezo.phonecallstate.PhoneCallStateMonitorImpl_Factory;
import com.seldezo.platform.TrafficConfigHttp_Factory;
import com.seldezo.platform.buttons.GetConnectedAccessoryDisplayNameUseCase;
import com.seldezo.platform.buttons.GetConnectedAccessoryDisplayNameUseCase_Factory;
import com.seldezo.pttbus.PttBus;
import com.seldezo.pttbuttons.PttButtonAddRemoveAnalytics;
import com.seldezo.pttbuttons.PttButtonAddRemoveAnalyticsImpl;
import com.seldezo.pttbuttons.PttButtonAddRemoveAnalyticsImpl_Factory;
import com.seldezo.pttbuttons.PttButtons;
import com.seldezo.ui.MessageToastImpl;
import com.seldezo.ui.MessageToastImpl_Factory;
import com.seldezo.ui.SocialImpl;
import com.seldezo.ui.SocialImpl_Factory;
import com.seldezo.ui.VibratorImpl;
import com.seldezo.ui.VibratorImpl_Factory;
import com.seldezo.ui.SeldezoStarter;
import com.seldezo.ui.favorites.Favorites;
import com.seldezo.ui.favorites.FavoritesImpl;
import com.seldezo.ui.favorites.FavoritesImpl_Factory;
import com.seldezo.ui.introflow.UserCategorizationManager;
import com.seldezo.ui.introflow.UserCategorizationManagerImpl;
import com.seldezo.ui.introflow.UserCategorizationManagerImpl_Factory;
import com.seldezo.ui.pttbus.PttBusImpl;
import com.seldezo.ui.talk.accessories.AccessoryAlertNotificationManager;
import com.seldezo.ui.talk.accessories.AccessoryAlertNotificationManager_Factory;
import com.seldezo.ui.talk.accessories.AccessoryAnalytics;
import com.seldezo.ui.talk.accessories.AccessoryAnalytics_Factory;
import com.seldezo.ui.talk.accessories.AccessoryNotificationUiEnabledUseCase;
import com.seldezo.ui.talk.accessories.AccessoryStateChangeAnalytics;
import com.seldezo.ui.talk.accessories.AccessoryStateChangeAnalytics_Factory;
import com.seldezo.ui.talk.accessories.AudioOutputAccessoryAlertNotifier;
import com.seldezo.ui.talk.accessories.AudioOutputAccessoryAlertNotifier_Factory;
import com.seldezo.ui.talk.accessories.AudioOutputDevicePersister;
import com.seldezo.ui.talk.accessories.AudioOutputDevicePersister_Factory;
import com.seldezo.ui.talk.accessories.AudioOutputUseCase;
import com.seldezo.ui.talk.accessories.AudioOutputUseCase_Factory;
import com.seldezo.util.Runner;
import com.seldezo.util.Time;
import com.seldezo.util.UiRunnerImpl;
import com.seldezo.util.UiRunnerImpl_Factory;

import dagger.internal.DelegateFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.Provider;

/**
 * Holds the SDK object graph. Fields are wired up in a fixed order, and each factory keeps the
 * provider it was given when it was created.
 */
public final class DaggerSdkComponent {

    /**
     * Each field is a Provider. The interface-typed fields wrapped in DoubleCheck hand out one
     * shared instance. The bare *Impl factory fields build a new object on every get().
     */
    public static final class SdkComponentImpl implements SdkComponent {
        Provider<PttBus> pttBus;
        Provider<SeldezoStarter> seldezoStarter;
        Provider<UiRunnerImpl> uiRunnerImpl;
        Provider<Runner> runner;
        Provider<Diagnostics> diagnostics;
        Provider<PowerManagerImpl> powerManagerImpl;
        Provider<BluetoothAccessoryStatusProviderImpl> bluetoothAccessoryStatusProviderImpl;
        Provider<PowerManager> powerManager;
        Provider<BluetoothAccessoryStatusProvider> bluetoothAccessoryStatusProvider;
        Provider<AudioManager> audioManager;
        Provider<AudioOutputDevicePersister> audioOutputDevicePersister;
        Provider<PhoneCallStateMonitorImpl> phoneCallStateMonitorImpl;
        Provider<AudioOutputUseCase> audioOutputUseCase;
        Provider<PhoneCallStateMonitor> phoneCallStateMonitor;
        Provider<AccessoryAnalytics> accessoryAnalytics;
        Provider<BluetoothLeClient> bluetoothLeClient;
        Provider<UiManager> uiManager;
        Provider<AccessoryAlertNotificationManager> accessoryAlertNotificationManager;
        Provider<PttButtons> pttButtons;
        Provider<AudioOutputAccessoryAlertNotifier> audioOutputAccessoryAlertNotifier;
        Provider<UsbManager> usbManager;
        Provider<AccessoryStateChangeAnalytics> accessoryStateChangeAnalytics;
        Provider<UsbCdcDeviceListManager> usbCdcDeviceListManager;
        Provider<SocialImpl> socialImpl;
        Provider<ForegroundActivityTrackerImpl> foregroundActivityTrackerImpl;
        Provider<ForegroundActivityTracker> foregroundActivityTracker;
        Provider<UsbDataSourceImpl> usbDataSourceImpl;
        Provider<UsbDataSource> usbDataSource;
        Provider<GetConnectedAccessoryDisplayNameUseCase> getConnectedAccessoryDisplayNameUseCase;
        Provider<PttButtonAddRemoveAnalyticsImpl> pttButtonAddRemoveAnalyticsImpl;
        Provider<AccessoryNotificationUiEnabledUseCase> accessoryNotificationUiEnabledUseCase;
        Provider<PttButtonAddRemoveAnalytics> pttButtonAddRemoveAnalytics;
        Provider<Alerter> alerter;
        Provider<DisplayNames> displayNames;
        Provider<MessageToastImpl> messageToastImpl;
        Provider<VibratorImpl> vibratorImpl;
        Provider<QualityOfServiceImpl> qualityOfServiceImpl;
        Provider<QualityOfService> qualityOfService;
        Provider<Customizations> customizations;
        Provider<NetworkCoreEnvironment> networkCoreEnvironment;
        Provider<Context> context;
        Provider<FirebaseConfigImpl> firebaseConfigImpl;
        Provider<ContactIdUseCaseImpl> contactIdUseCaseImpl;
        Provider<ContactIdUseCase> contactIdUseCase;
        Provider<FavoritesImpl> favoritesImpl;
        Provider<Favorites> favorites;
        Provider<UserCategorizationManagerImpl> userCategorizationManagerImpl;
        Provider<UserCategorizationManager> userCategorizationManager;
        Provider<HttpClientImpl> httpClientImpl;
        Provider<AvailabilityScheduleRemoteDataSource> availabilityScheduleRemoteDataSource;
        Provider<PersistingLogger> persistingLogger;
        Provider<AvailabilityScheduleMapper> availabilityScheduleMapper;
        Provider<LoggerImpl> loggerImpl;
        Provider<AvailabilityScheduleRepositoryImpl> availabilityScheduleRepositoryImpl;
        Provider<Logger> logger;
        Provider<AvailabilityScheduleRepository> availabilityScheduleRepository;
        Provider<GetDefaultAccountAvailabilityScheduleUseCase> getDefaultAccountAvailabilityScheduleUseCase;
        Provider<SilenceModeRepositoryImpl> silenceModeRepositoryImpl;
        Provider<Config> config;
        Provider<SilenceModeRepository> silenceModeRepository;
        Provider<CommandRunnerImpl> commandRunnerImpl;
        Provider<Time> time;
        Provider<CommandRunner> commandRunner;
        Provider<MessageManager> messageManager;
        Provider<ApplySilenceMessagesModePlaybackRestrictionsUseCase> applySilenceMessagesModePlaybackRestrictionsUseCaseProvider;
        Provider<Crypto> crypto;
        Provider<RemoveSilenceMessagesModePlaybackRestrictionsUseCase> removeSilenceMessagesModePlaybackRestrictionsUseCaseProvider;
        Provider<Accounts> accounts;
        Provider<SetAccountSilencedMessagesModeFromRemoteUseCase> setAccountSilencedMessagesModeFromRemoteUseCaseProvider;
        Provider<GetActiveAccountUseCaseImpl> getActiveAccountUseCaseProvider;
        Provider<ProcessCurrentAccountSilencedMessagesStateFromLoginUseCase> processCurrentAccountSilencedMessagesStateFromLoginUseCase;
        Provider<LanguageManager> languageManager;
        Provider<PttBusImpl> pttBusImpl;

        /**
         * Must run before initAudioAndAccessories and initSilenceMode. Those methods read
         * audioManager, pttButtons, diagnostics, powerManager and qualityOfServiceImpl, which are
         * only assigned here. If they are read while still null, the downstream factories capture
         * null.
         */
        private void initCore(SdkModule sdkModuleParam, Context contextParam) {
            // Memoized, so every consumer of pttBus (QoS, audio output, favorites, silence mode)
            // shares one bus instance.
            this.pttBus = DoubleCheck.provider(this.pttBusImpl);
            // Placeholder that breaks a dependency cycle. Calling get() on it fails until its
            // delegate has been set, so no runner may be built before then.
            this.seldezoStarter = new DelegateFactory<>();
            this.uiRunnerImpl = UiRunnerImpl_Factory.create(this.seldezoStarter);
            // UiRunnerImpl is unscoped. This wrapper is what makes the runner a single shared
            // instance.
            this.runner = DoubleCheck.provider(this.uiRunnerImpl);
            // Placeholder for diagnostics. The same object is also passed at 214, 225 and later,
            // so binding it once reaches every consumer.
            this.diagnostics = new DelegateFactory<>();
            // This is the same object as this.diagnostics, only held as a raw DelegateFactory
            // reference.
            DelegateFactory delegateFactory = (DelegateFactory) this.diagnostics;
            this.powerManagerImpl = PowerManagerImpl_Factory.create(this.context, delegateFactory, this.runner, this.logger);
            this.powerManager = DoubleCheck.provider(this.powerManagerImpl);
            // Placeholder for audioManager. The phone call monitor, accessory name lookup and
            // audio output use case all receive this one object.
            this.audioManager = new DelegateFactory<>();
            DelegateFactory delegateFactory1 = (DelegateFactory) this.audioManager;
            this.phoneCallStateMonitorImpl = PhoneCallStateMonitorImpl_Factory.create(this.context, this.runner, this.logger, delegateFactory1);
            this.phoneCallStateMonitor = DoubleCheck.provider(this.phoneCallStateMonitorImpl);
            // Placeholders for the BLE client and PTT buttons. They must be bound before anything
            // that uses them is first obtained.
            this.bluetoothLeClient = new DelegateFactory<>();
            this.pttButtons = new DelegateFactory<>();
            // Not memoized, so each get() asks the factory again.
            this.usbManager = SingletonDependencies_Companion_ProvideUsbManagerFactory.create(this.context);
            // Memoized so only one USB CDC device list manager exists. It is given the IO
            // dispatcher.
            this.usbCdcDeviceListManager = DoubleCheck.provider(UsbCdcDeviceListManager_Factory.create(this.context, CoroutineModule_Companion_ProvideIoDispatcherFactory.create(), this.logger, this.config));
            this.foregroundActivityTrackerImpl = ForegroundActivityTrackerImpl_Factory.create(this.diagnostics);
            this.foregroundActivityTracker = DoubleCheck.provider(this.foregroundActivityTrackerImpl);
            // Takes the memoized usbCdcDeviceListManager and foregroundActivityTracker, so the
            // data source shares them with other consumers.
            this.usbDataSourceImpl = UsbDataSourceImpl_Factory.create(this.usbManager, this.logger, this.usbCdcDeviceListManager, this.foregroundActivityTracker, SingletonDependencies_Companion_ProvideScopeFactory.create(), this.context);
            this.usbDataSource = DoubleCheck.provider(this.usbDataSourceImpl);
            // Unscoped, so each get() builds a new use case. It reads pttButtons and audioManager
            // through their placeholders.
            this.getConnectedAccessoryDisplayNameUseCase = GetConnectedAccessoryDisplayNameUseCase_Factory.create(this.pttButtons, this.audioManager, this.usbDataSource);
            this.pttButtonAddRemoveAnalyticsImpl = PttButtonAddRemoveAnalyticsImpl_Factory.create(SingletonDependencies_Companion_ProvideAnalyticsFactory.create(), this.time, this.getConnectedAccessoryDisplayNameUseCase);
            // Consumers should take pttButtonAddRemoveAnalytics. The Impl provider creates a
            // separate instance on each call.
            this.pttButtonAddRemoveAnalytics = DoubleCheck.provider(this.pttButtonAddRemoveAnalyticsImpl);
            // Placeholder for display names. It is captured by the toast factory below.
            this.displayNames = new DelegateFactory<>();
            DelegateFactory delegateFactory2 = (DelegateFactory) this.displayNames;
            this.messageToastImpl = MessageToastImpl_Factory.create(this.context, this.languageManager, delegateFactory2, this.runner, this.config);
            this.vibratorImpl = VibratorImpl_Factory.create(this.context);
            // The QoS factory is created here, but only initSilenceMode wraps it in a single
            // instance.
            this.qualityOfServiceImpl = QualityOfServiceImpl_Factory.create(this.pttBus, this.diagnostics);
        }

        /**
         * Expects initCore to have run, because it passes audioManager, pttBus and pttButtons into
         * the audio output use case.
         */
        private void initAudioAndAccessories(SdkModule sdkModuleParam, Context contextParam) {
            this.bluetoothAccessoryStatusProvider = DoubleCheck.provider(this.bluetoothAccessoryStatusProviderImpl);
            // The memoized persister is kept in a local variable so the same provider is both
            // stored in the field and passed to AudioOutputUseCase.
            Provider<AudioOutputDevicePersister> providerProvider = DoubleCheck.provider(AudioOutputDevicePersister_Factory.create(this.config));
            this.audioOutputDevicePersister = providerProvider;
            // Memoized so the alert notifier and the state-change analytics observe the same audio
            // output state.
            this.audioOutputUseCase = DoubleCheck.provider(AudioOutputUseCase_Factory.create(this.bluetoothAccessoryStatusProvider, this.audioManager, this.pttBus, this.pttButtons, providerProvider, CoroutineModule_Companion_ProvideComputationDispatcherFactory.create()));
            // One shared AccessoryAnalytics for both the alert notifier and the state-change
            // analytics.
            this.accessoryAnalytics = DoubleCheck.provider(AccessoryAnalytics_Factory.create(SingletonDependencies_Companion_ProvideAnalyticsFactory.create()));
            this.accessoryAlertNotificationManager = DoubleCheck.provider(AccessoryAlertNotificationManager_Factory.create(this.context, this.uiManager, this.languageManager, this.logger));
            // Receives accessoryNotificationUiEnabledUseCase, alerter and uiManager as they stand
            // at this point. They are not assigned in these methods.
            this.audioOutputAccessoryAlertNotifier = DoubleCheck.provider(AudioOutputAccessoryAlertNotifier_Factory.create(this.audioOutputUseCase, this.accessoryNotificationUiEnabledUseCase, this.accessoryAnalytics, this.accessoryAlertNotificationManager, this.config, this.alerter, this.time, this.uiManager, SingletonDependencies_Companion_ProvideCoroutineMainFactory.create()));
            this.accessoryStateChangeAnalytics = DoubleCheck.provider(AccessoryStateChangeAnalytics_Factory.create(this.audioOutputUseCase, this.accessoryNotificationUiEnabledUseCase, this.accessoryAnalytics, SingletonDependencies_Companion_ProvideCoroutineMainFactory.create()));
            this.socialImpl = DoubleCheck.provider(SocialImpl_Factory.create(this.context, SingletonDependencies_Companion_ProvideBackgroundHelperFactory.create()));
        }

        /**
         * Expects initCore to have run. It wraps qualityOfServiceImpl and passes powerManager and
         * diagnostics on.
         */
        private void initSilenceMode(SdkModule sdkModuleParam, Context contextParam) {
            this.qualityOfService = DoubleCheck.provider(this.qualityOfServiceImpl);
            // Placeholders for customizations and the network core environment. Favorites and user
            // categorization capture the environment placeholder here.
            this.customizations = new DelegateFactory<>();
            this.networkCoreEnvironment = new DelegateFactory<>();
            this.firebaseConfigImpl = DoubleCheck.provider(FirebaseConfigImpl_Factory.create());
            this.contactIdUseCaseImpl = ContactIdUseCaseImpl_Factory.create(this.crypto);
            this.contactIdUseCase = DoubleCheck.provider(this.contactIdUseCaseImpl);
            // The raw Provider cast only adapts the memoized FirebaseConfigImpl provider to the
            // parameter type. It is still the same shared instance.
            this.favoritesImpl = FavoritesImpl_Factory.create(this.logger, this.config, this.pttBus, (Provider) this.firebaseConfigImpl, this.accounts, this.networkCoreEnvironment, SingletonDependencies_Companion_ProvideAnalyticsFactory.create(), this.contactIdUseCase);
            this.favorites = DoubleCheck.provider(this.favoritesImpl);
            this.userCategorizationManagerImpl = UserCategorizationManagerImpl_Factory.create(this.networkCoreEnvironment, this.logger);
            this.userCategorizationManager = DoubleCheck.provider(this.userCategorizationManagerImpl);
            // Unscoped, so each remote data source instance gets its own HTTP client.
            this.httpClientImpl = HttpClientImpl_Factory.create(this.logger, (Provider) TrafficConfigHttp_Factory.create());
            this.availabilityScheduleRemoteDataSource = AvailabilityScheduleRemoteDataSource_Factory.create(this.httpClientImpl, this.crypto, this.time);
            // The mapper is unscoped. The schedule repository and the silence mode repository each
            // get their own mapper instances from the same provider.
            this.availabilityScheduleMapper = AvailabilityScheduleMapper_Factory.create(this.time, CalculateAvailabilityIntervalDurationUseCase_Factory.create(), CalculateAvailabilityScheduleEndTimeFromDurationUseCase_Factory.create(), this.diagnostics);
            this.availabilityScheduleRepositoryImpl = AvailabilityScheduleRepositoryImpl_Factory.create(AvailabilityScheduleLocalDataSource_Factory.create(), this.availabilityScheduleRemoteDataSource, this.availabilityScheduleMapper);
            // Memoized so the silence mode repository and other users see one schedule repository
            // and its local state.
            this.availabilityScheduleRepository = DoubleCheck.provider(this.availabilityScheduleRepositoryImpl);
            this.getDefaultAccountAvailabilityScheduleUseCase = GetDefaultAccountAvailabilityScheduleUseCase_Factory.create(this.time);
            // Takes both the main and the IO dispatchers. It depends on the memoized schedule
            // repository but on an unscoped remote data source.
            this.silenceModeRepositoryImpl = SilenceModeRepositoryImpl_Factory.create((Provider) SilenceModeLocalDataSourceImpl_Factory.create(), this.availabilityScheduleRemoteDataSource, this.availabilityScheduleRepository, this.getDefaultAccountAvailabilityScheduleUseCase, this.availabilityScheduleMapper, SingletonDependencies_Companion_ProvideCoroutineMainFactory.create(), CoroutineModule_Companion_ProvideIoDispatcherFactory.create(), this.logger);
            this.silenceModeRepository = DoubleCheck.provider(this.silenceModeRepositoryImpl);
            this.commandRunnerImpl = CommandRunnerImpl_Factory.create(this.logger, this.powerManager, this.time, this.diagnostics);
            // Memoized so both playback restriction use cases share one command runner.
            this.commandRunner = DoubleCheck.provider(this.commandRunnerImpl);
            // Placeholder for messageManager. Both playback restriction use cases capture this
            // same object, whether through the cast variable or the field.
            this.messageManager = new DelegateFactory<>();
            DelegateFactory delegateFactory = (DelegateFactory) this.messageManager;
            this.applySilenceMessagesModePlaybackRestrictionsUseCaseProvider = ApplySilenceMessagesModePlaybackRestrictionsUseCase_Factory.create(this.commandRunner, delegateFactory);
            this.removeSilenceMessagesModePlaybackRestrictionsUseCaseProvider = RemoveSilenceMessagesModePlaybackRestrictionsUseCase_Factory.create(this.commandRunner, this.messageManager);
            // Unscoped, so each get() builds a new use case. The apply and remove use cases it
            // receives are also created fresh each time.
            this.setAccountSilencedMessagesModeFromRemoteUseCaseProvider = SetAccountSilencedMessagesModeFromRemoteUseCase_Factory.create(this.silenceModeRepository, this.applySilenceMessagesModePlaybackRestrictionsUseCaseProvider, this.removeSilenceMessagesModePlaybackRestrictionsUseCaseProvider, this.pttBus);
            // The raw cast passes the active-account provider unchanged. Both it and the
            // silenced-mode use case are resolved only when this use case is built.
            this.processCurrentAccountSilencedMessagesStateFromLoginUseCase = ProcessCurrentAccountSilencedMessagesStateFromLoginUseCase_Factory.create((Provider) this.getActiveAccountUseCaseProvider, this.setAccountSilencedMessagesModeFromRemoteUseCaseProvider);
        }
    }
}
