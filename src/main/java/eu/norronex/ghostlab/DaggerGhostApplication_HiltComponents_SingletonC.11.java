package eu.norronex.ghostlab;

import com.seldezo.accounts.Accounts;
import com.seldezo.accounts.GetAccountUserRoleLabelUseCaseImpl;
import com.seldezo.accounts.GetActiveAccountUseCaseImpl;
import com.seldezo.analytics.AnalyticsController;
import com.seldezo.analytics.AppClosedAnalytics;
import com.seldezo.analytics.AppClosedAnalyticsImpl;
import com.seldezo.analytics.MainMenuAnalyticsImpl;
import com.seldezo.audio.AudioManager;
import com.seldezo.availabilityschedule.data.AvailabilityScheduleRepository;
import com.seldezo.availabilityschedule.domain.SaveAccountAvailabilityScheduleUseCaseImpl;
import com.seldezo.client.contacts.ContactDependencies;
import com.seldezo.client.core.CommandRunnerImpl;
import com.seldezo.config.Config;
import com.seldezo.config.ConfigEntryDecentralized;
import com.seldezo.config.ConfigImpl;
import com.seldezo.config.FirebaseConfigImpl;
import com.seldezo.core.CommandRunner;
import com.seldezo.core.Diagnostics;
import com.seldezo.core.DisplayNames;
import com.seldezo.core.Logger;
import com.seldezo.core.LoggerImpl;
import com.seldezo.core.PathsProvider;
import com.seldezo.core.PathsProviderImpl;
import com.seldezo.core.Permissions;
import com.seldezo.core.PermissionsImpl;
import com.seldezo.core.PersistingLogger;
import com.seldezo.core.PersistingLoggerImpl;
import com.seldezo.core.PersistingStorage;
import com.seldezo.core.PersistingStorageImpl;
import com.seldezo.core.PowerManager;
import com.seldezo.core.PowerManagerImpl;
import com.seldezo.core.TimeImpl;
import com.seldezo.core.UiManager;
import com.seldezo.core.bluetooth.BluetoothConnectingMacUseCaseImpl;
import com.seldezo.core.bluetooth.BluetoothDiscoveryStateUseCaseImpl;
import com.seldezo.core.bluetooth.BluetoothInfoLoggingUseCaseImpl;
import com.seldezo.core.bluetooth.BluetoothLeConnectUseCaseImpl;
import com.seldezo.core.bluetooth.BluetoothRepository;
import com.seldezo.core.bluetooth.CancelBluetoothDiscoveryUseCaseImpl;
import com.seldezo.core.bluetooth.GetBluetoothEnabledUseCaseImpl;
import com.seldezo.core.bluetooth.GetBluetoothListUseCaseImpl;
import com.seldezo.core.bluetooth.GetConnectedDevicesUseCaseImpl;
import com.seldezo.core.bluetooth.PairBluetoothUseCaseImpl;
import com.seldezo.core.bluetooth.StartBluetoothDiscoveryUseCaseImpl;
import com.seldezo.core.bluetooth.UnpairBluetoothUseCaseImpl;
import com.seldezo.crypto.Crypto;
import com.seldezo.crypto.CryptoImpl;
import com.seldezo.di.CoroutineModule_Companion_ProvideComputationDispatcherFactory;
import com.seldezo.di.SingletonDependencies_Companion_ProvideCoroutineMainFactory;
import com.seldezo.history.History;
import com.seldezo.iap.domain.GetNetworkInfoUseCaseImpl;
import com.seldezo.lifecycle.ForegroundActivityTracker;
import com.seldezo.lifecycle.ForegroundActivityTrackerImpl;
import com.seldezo.localization.LanguageManager;
import com.seldezo.messages.MessageEnvironment;
import com.seldezo.messages.MessageManager;
import com.seldezo.network.HttpClientImpl;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.phonecallstate.PhoneCallStateMonitor;
import com.seldezo.phonecallstate.PhoneCallStateMonitorImpl;
import com.seldezo.platform.history.HistoryRetentionIntegration;
import com.seldezo.platform.plugins.PlugInRegistryImpl;
import com.seldezo.plugins.PluginRegistry;
import com.seldezo.pttbus.PttBus;
import com.seldezo.speech.VoiceCommandsEnabledUseCaseImpl;
import com.seldezo.ui.AutoVolumePlugIn;
import com.seldezo.ui.VibratorImpl;
import com.seldezo.ui.channelmanagement.domain.AddUsersIntoExistingChannelUseCaseImpl;
import com.seldezo.ui.channelmanagement.domain.CheckChannelNameAvailabilityUseCaseImpl;
import com.seldezo.ui.channelmanagement.domain.CreateChannelUseCaseImpl;
import com.seldezo.ui.channelmanagement.domain.GetNetworkUsersNotInChannelUseCaseImpl;
import com.seldezo.ui.channelmanagement.domain.MarkChannelCreationInteractedUseCaseImpl;
import com.seldezo.ui.channelmanagement.domain.ShouldShowChannelCreationTooltipUseCaseImpl;
import com.seldezo.ui.config.ConfigEntryFixedOrientation;
import com.seldezo.ui.config.ConfigEntryFontBoost;
import com.seldezo.ui.config.ConfigEntryLightTheme;
import com.seldezo.ui.contacts.data.UserCountRepositoryImpl;
import com.seldezo.ui.history.HistoryListItemTranslationStateUseCaseImpl;
import com.seldezo.ui.iap.data.IapSupportRepositoryImpl;
import com.seldezo.ui.iap.data.NetworkInfoRepositoryImpl;
import com.seldezo.ui.introflow.domain.GetWorkspaceNameUseCaseImpl;
import com.seldezo.ui.locationtracking.LocationTrackingEnvironmentImpl;
import com.seldezo.ui.pttbus.PttBusImpl;
import com.seldezo.ui.settings.appearance.SettingsAppearanceEnvironmentImpl;
import com.seldezo.ui.settings.audio.SettingsAudioEnvironmentImpl;
import com.seldezo.ui.settings.history.SettingsHistoryEnvironmentImpl;
import com.seldezo.util.DaysTimerImpl;
import com.seldezo.util.FileFolder;
import com.seldezo.util.FileFolderStorage;
import com.seldezo.util.Runner;
import com.seldezo.util.Time;
import com.seldezo.util.UiThemeState;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.internal.DelegateFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.Provider;

/*
 * Dagger singleton component. It wires up the singleton providers and builds
 * the use-case and environment objects for the app.
 */
public final class DaggerGhostApplication_HiltComponents_SingletonC {
  /**
   * Holds one Provider field per binding. A field wrapped in DoubleCheck yields one shared
   * instance for the life of this object, while each method below builds a new object on every
   * call.
   */
  private static final class SingletonCImpl extends GhostApplication_HiltComponents.SingletonC {
    Provider<PluginRegistry> PluginRegistryProvider;

    Provider<Accounts> accountsProvider;

    Provider<AppClosedAnalyticsImpl> appClosedAnalyticsImplProvider;

    Provider<AppClosedAnalytics> appClosedAnalyticsProvider;

    Provider<AutoVolumePlugIn> autoVolumePlugInProvider;

    Provider<AvailabilityScheduleRepository> availabilityScheduleRepositoryProvider;

    Provider<BluetoothRepository> bluetoothRepositoryProvider;

    Provider<CommandRunnerImpl> commandRunnerImplProvider;

    Provider<CommandRunner> commandRunnerProvider;

    Provider<ConfigEntryFixedOrientation> configEntryFixedOrientationProvider;

    Provider<ConfigEntryFontBoost> configEntryFontBoostProvider;

    Provider<ConfigEntryLightTheme> configEntryLightThemeProvider;

    Provider<ConfigImpl> configImplProvider;

    Provider<ContactDependencies> contactDependenciesProvider;

    Provider<CryptoImpl> cryptoImplProvider;

    Provider<Crypto> cryptoProvider;

    Provider<Diagnostics> diagnosticsProvider;

    Provider<DisplayNames> displayNamesProvider;

    Provider<FileFolderStorage> fileFolderStorageProvider;

    Provider<FileFolder> fileStorageProvider;

    Provider<FirebaseConfigImpl> firebaseConfigImplProvider;

    Provider<ForegroundActivityTrackerImpl> foregroundActivityTrackerImplProvider;

    Provider<ForegroundActivityTracker> foregroundActivityTrackerProvider;

    Provider<GetActiveAccountUseCaseImpl> getActiveAccountUseCaseImplProvider;

    Provider<HistoryRetentionIntegration> historyRetentionIntegrationProvider;

    Provider<HttpClientImpl> httpClientImplProvider;

    Provider<LanguageManager> languageManagerProvider;

    Provider<LoggerImpl> loggerImplProvider;

    Provider<Logger> loggerProvider;

    Provider<MessageEnvironment> messageEnvironmentProvider;

    Provider<MessageManager> messageManagerProvider;

    Provider<NetworkCoreEnvironment> networkEnvironmentProvider;

    Provider<PathsProvider> pathsProvider;

    Provider<PathsProviderImpl> pathsProviderImplProvider;

    Provider<PermissionsImpl> permissionsImplProvider;

    Provider<Permissions> permissionsProvider;

    Provider<PersistingLoggerImpl> persistingLoggerImplProvider;

    Provider<PersistingLogger> persistingLoggerProvider;

    Provider<PersistingStorageImpl> persistingStorageImplProvider;

    Provider<PersistingStorage> persistingStorageProvider;

    Provider<PhoneCallStateMonitorImpl> phoneCallStateMonitorImplProvider;

    Provider<PhoneCallStateMonitor> phoneCallStateMonitorProvider;

    Provider<PlugInRegistryImpl> plugInRegistryImplProvider;

    Provider<PowerManagerImpl> powerManagerImplProvider;

    Provider<PowerManager> powerManagerProvider;

    Provider<AnalyticsController> provideAnalyticsProvider;

    Provider<AudioManager> provideAudioManagerProvider;

    Provider<ConfigEntryDecentralized<Integer>> provideConfigEntryFixedOrientationProvider;

    Provider<ConfigEntryDecentralized<Integer>> provideConfigEntryFontBoostProvider;

    Provider<ConfigEntryDecentralized<UiThemeState>> provideConfigEntryLightThemeProvider;

    Provider<Config> provideConfigProvider;

    Provider<History> provideHistoryListProvider;

    Provider<PttBusImpl> pttBusImplProvider;

    Provider<PttBus> pttBusProvider;

    Provider<TimeImpl> timeImplProvider;

    Provider<Time> timeProvider;

    Provider<UiManager> uiManagerProvider;

    Provider<Runner> uiRunnerProvider;

    Provider<VibratorImpl> vibratorImplProvider;

    /**
     * Handed to every SwitchingProvider so it can reach the other fields. As a field initializer
     * it is set before any constructor code runs, so initialize() can already pass it on.
     */
    private final SingletonCImpl singletonCImpl = this;

    GetNetworkUsersNotInChannelUseCaseImpl getNetworkUsersNotInChannelUseCaseImpl() {
      // Builds a new use case per call. Its repository also comes from a fresh
      // channelManagementRepositoryImpl() call, while the logger and contact dependencies resolve
      // through their shared providers.
      return new GetNetworkUsersNotInChannelUseCaseImpl(loggerProvider.get(), channelManagementRepositoryImpl(), contactDependenciesProvider.get());
    }

    AddUsersIntoExistingChannelUseCaseImpl addUsersIntoExistingChannelUseCaseImpl() {
      return new AddUsersIntoExistingChannelUseCaseImpl(channelManagementRepositoryImpl());
    }

    CancelBluetoothDiscoveryUseCaseImpl cancelBluetoothDiscoveryUseCaseImpl() {
      return new CancelBluetoothDiscoveryUseCaseImpl(bluetoothRepositoryProvider.get());
    }

    StartBluetoothDiscoveryUseCaseImpl startBluetoothDiscoveryUseCaseImpl() {
      // The cancel use case is built here as a separate instance, not shared with other callers of
      // cancelBluetoothDiscoveryUseCaseImpl(). The dispatcher comes from a static factory on every
      // call.
      return new StartBluetoothDiscoveryUseCaseImpl(bluetoothRepositoryProvider.get(), cancelBluetoothDiscoveryUseCaseImpl(), loggerProvider.get(), CoroutineModule_Companion_ProvideComputationDispatcherFactory.provideComputationDispatcher());
    }

    GetBluetoothEnabledUseCaseImpl getBluetoothEnabledUseCaseImpl() {
      return new GetBluetoothEnabledUseCaseImpl(bluetoothRepositoryProvider.get());
    }

    UnpairBluetoothUseCaseImpl unpairBluetoothUseCaseImpl() {
      return new UnpairBluetoothUseCaseImpl(bluetoothRepositoryProvider.get(), loggerProvider.get());
    }

    PairBluetoothUseCaseImpl pairBluetoothUseCaseImpl() {
      // A new unpair use case is built for each pair use case.
      return new PairBluetoothUseCaseImpl(bluetoothRepositoryProvider.get(), unpairBluetoothUseCaseImpl());
    }

    BluetoothDiscoveryStateUseCaseImpl bluetoothDiscoveryStateUseCaseImpl() {
      return new BluetoothDiscoveryStateUseCaseImpl(bluetoothRepositoryProvider.get());
    }

    BluetoothConnectingMacUseCaseImpl bluetoothConnectingMacUseCaseImpl() {
      return new BluetoothConnectingMacUseCaseImpl(bluetoothRepositoryProvider.get());
    }

    GetConnectedDevicesUseCaseImpl getConnectedDevicesUseCaseImpl() {
      return new GetConnectedDevicesUseCaseImpl(bluetoothRepositoryProvider.get());
    }

    GetBluetoothListUseCaseImpl getBluetoothListUseCaseImpl() {
      return new GetBluetoothListUseCaseImpl(bluetoothRepositoryProvider.get());
    }

    BluetoothLeConnectUseCaseImpl bluetoothLeConnectUseCaseImpl() {
      return new BluetoothLeConnectUseCaseImpl(bluetoothRepositoryProvider.get(), loggerProvider.get());
    }

    ShouldShowChannelCreationTooltipUseCaseImpl shouldShowChannelCreationTooltipUseCaseImpl(
        ) {
      return new ShouldShowChannelCreationTooltipUseCaseImpl(shouldShowCreateChannelUseCaseImpl(), accountsProvider.get());
    }

    MarkChannelCreationInteractedUseCaseImpl markChannelCreationInteractedUseCaseImpl() {
      return new MarkChannelCreationInteractedUseCaseImpl(accountsProvider.get());
    }

    CheckChannelNameAvailabilityUseCaseImpl checkChannelNameAvailabilityUseCaseImpl() {
      return new CheckChannelNameAvailabilityUseCaseImpl(channelManagementRepositoryImpl());
    }

    CreateChannelUseCaseImpl createChannelUseCaseImpl() {
      return new CreateChannelUseCaseImpl(channelManagementRepositoryImpl());
    }

    NetworkInfoRepositoryImpl networkInfoRepositoryImpl() {
      // The cast passes the HTTP client provider itself, not an instance, so the client is only
      // resolved when the repository asks for it. The raw cast holds only while
      // dagger.internal.Provider extends javax.inject.Provider; otherwise this line throws
      // ClassCastException.
      return new NetworkInfoRepositoryImpl((javax.inject.Provider) httpClientImplProvider, loggerProvider.get(), accountsProvider.get(), cryptoProvider.get(), timeProvider.get());
    }

    GetNetworkInfoUseCaseImpl getNetworkInfoUseCaseImpl() {
      return new GetNetworkInfoUseCaseImpl(networkInfoRepositoryImpl());
    }

    HistoryListItemTranslationStateUseCaseImpl historyListItemTranslationStateUseCaseImpl(
        ) {
      // DoubleCheck.lazy defers uiManagerProvider.get() until the use case first calls Lazy.get().
      // The delegate behind this DelegateFactory therefore need not be set when the use case is
      // built. The Lazy then caches that first result.
      return new HistoryListItemTranslationStateUseCaseImpl(DoubleCheck.lazy(uiManagerProvider));
    }

    UserCountRepositoryImpl userCountRepositoryImpl() {
      // Uses the same provider hand-off as networkInfoRepositoryImpl(). The main coroutine context
      // comes from a static factory on each call.
      return new UserCountRepositoryImpl((javax.inject.Provider) httpClientImplProvider, loggerProvider.get(), accountsProvider.get(), cryptoProvider.get(), timeProvider.get(), SingletonDependencies_Companion_ProvideCoroutineMainFactory.provideCoroutineMain());
    }

    IapSupportRepositoryImpl iapSupportRepositoryImpl() {
      return new IapSupportRepositoryImpl((javax.inject.Provider) httpClientImplProvider, loggerProvider.get(), accountsProvider.get(), cryptoProvider.get(), timeProvider.get());
    }

    LocationTrackingEnvironmentImpl locationTrackingEnvironmentImpl() {
      // Accounts and permissions are wrapped in Lazy, so both are fetched on first use rather than
      // while this environment is built.
      return new LocationTrackingEnvironmentImpl(viewModelEnvironmentImpl(), DoubleCheck.lazy(accountsProvider), DoubleCheck.lazy(permissionsProvider));
    }

    DaysTimerImpl daysTimerImpl() {
      return new DaysTimerImpl(timeProvider.get(), powerManagerProvider.get());
    }

    GetAccountUserRoleLabelUseCaseImpl getAccountUserRoleLabelUseCaseImpl() {
      return new GetAccountUserRoleLabelUseCaseImpl(languageManagerProvider.get());
    }

    MainMenuAnalyticsImpl mainMenuAnalyticsImpl() {
      // Receives the provider rather than the controller, so analytics is resolved when the class
      // asks for it.
      return new MainMenuAnalyticsImpl(provideAnalyticsProvider);
    }

    BluetoothInfoLoggingUseCaseImpl bluetoothInfoLoggingUseCaseImpl() {
      return new BluetoothInfoLoggingUseCaseImpl(loggerProvider.get(), provideAudioManagerProvider.get());
    }

    SaveAccountAvailabilityScheduleUseCaseImpl saveAccountAvailabilityScheduleUseCaseImpl() {
      return new SaveAccountAvailabilityScheduleUseCaseImpl(availabilityScheduleRepositoryProvider.get());
    }

    SettingsAppearanceEnvironmentImpl settingsAppearanceEnvironmentImpl() {
      return new SettingsAppearanceEnvironmentImpl(settingsEnvironmentImpl(), DoubleCheck.lazy(uiManagerProvider));
    }

    SettingsAudioEnvironmentImpl settingsAudioEnvironmentImpl() {
      return new SettingsAudioEnvironmentImpl(settingsEnvironmentImpl(), DoubleCheck.lazy(autoVolumePlugInProvider));
    }

    SettingsHistoryEnvironmentImpl settingsHistoryEnvironmentImpl() {
      // The history list is passed as a plain provider rather than a Lazy. Each get() on it goes
      // back to provideHistoryListProvider instead of a value cached by this object.
      return new SettingsHistoryEnvironmentImpl(DoubleCheck.lazy(historyRetentionIntegrationProvider), provideHistoryListProvider, DoubleCheck.lazy(messageEnvironmentProvider), DoubleCheck.lazy(permissionsProvider), settingsEnvironmentImpl());
    }

    GetWorkspaceNameUseCaseImpl getWorkspaceNameUseCaseImpl() {
      return new GetWorkspaceNameUseCaseImpl(accountsProvider.get());
    }

    VoiceCommandsEnabledUseCaseImpl voiceCommandsEnabledUseCaseImpl() {
      // getActiveAccountUseCaseImplProvider has no DoubleCheck wrapper, so whether repeated calls
      // share one instance is decided by SwitchingProvider alone.
      return new VoiceCommandsEnabledUseCaseImpl(getActiveAccountUseCaseImplProvider.get(), provideConfigProvider.get(), pttBusProvider.get(), firebaseConfigImplProvider.get(), SingletonDependencies_Companion_ProvideCoroutineMainFactory.provideCoroutineMain());
    }

    /**
     * Assignments come in pairs: the SwitchingProvider field first, then the DoubleCheck wrapper
     * over it. The wrapper must come second because DoubleCheck.provider takes the field's current
     * value and rejects null.
     */
    private void initialize(final ApplicationContextModule applicationContextModuleParam) {
      // The number is the key SwitchingProvider uses to choose what to build. It must match that
      // key, not the order of lines here; for example, 6 is assigned before 5, 4 and 3.
      this.pathsProviderImplProvider = new SwitchingProvider<>(singletonCImpl, 6);
      // DoubleCheck caches the first get() result under a lock, so every consumer of pathsProvider
      // shares one PathsProviderImpl.
      this.pathsProvider = DoubleCheck.provider(pathsProviderImplProvider);
      this.fileFolderStorageProvider = new SwitchingProvider<>(singletonCImpl, 5);
      this.fileStorageProvider = DoubleCheck.provider(fileFolderStorageProvider);
      this.persistingLoggerImplProvider = new SwitchingProvider<>(singletonCImpl, 4);
      this.persistingLoggerProvider = DoubleCheck.provider(persistingLoggerImplProvider);
      this.loggerImplProvider = new SwitchingProvider<>(singletonCImpl, 3);
      this.loggerProvider = DoubleCheck.provider(loggerImplProvider);
      this.timeImplProvider = new SwitchingProvider<>(singletonCImpl, 8);
      this.timeProvider = DoubleCheck.provider(timeImplProvider);
      this.cryptoImplProvider = new SwitchingProvider<>(singletonCImpl, 9);
      this.cryptoProvider = DoubleCheck.provider(cryptoImplProvider);
      this.pttBusImplProvider = new SwitchingProvider<>(singletonCImpl, 11);
      this.pttBusProvider = DoubleCheck.provider(pttBusImplProvider);
      this.configEntryLightThemeProvider = new SwitchingProvider<>(singletonCImpl, 17);
      this.provideConfigEntryLightThemeProvider = DoubleCheck.provider(configEntryLightThemeProvider);
      this.configEntryFontBoostProvider = new SwitchingProvider<>(singletonCImpl, 18);
      this.provideConfigEntryFontBoostProvider = DoubleCheck.provider(configEntryFontBoostProvider);
      this.configEntryFixedOrientationProvider = new SwitchingProvider<>(singletonCImpl, 19);
      this.provideConfigEntryFixedOrientationProvider = DoubleCheck.provider(configEntryFixedOrientationProvider);
      this.configImplProvider = new SwitchingProvider<>(singletonCImpl, 16);
      this.provideConfigProvider = DoubleCheck.provider(configImplProvider);
      // DelegateFactory lets a binding be referenced before it can be built. Its get() throws
      // until setDelegate has been called, so nothing may call diagnosticsProvider.get() before
      // that.
      this.diagnosticsProvider = new DelegateFactory<>();
      this.permissionsImplProvider = new SwitchingProvider<>(singletonCImpl, 22);
      this.permissionsProvider = DoubleCheck.provider(permissionsImplProvider);
    }

    /**
     * Continues the field setup using the same pairing of SwitchingProvider and DoubleCheck.
     */
    private void initialize2(final ApplicationContextModule applicationContextModuleParam) {
      this.persistingStorageImplProvider = new SwitchingProvider<>(singletonCImpl, 21);
      this.persistingStorageProvider = DoubleCheck.provider(persistingStorageImplProvider);
      // accountsProvider is read by many factory methods above. Those methods may only run after
      // this DelegateFactory has its delegate set.
      this.accountsProvider = new DelegateFactory<>();
      this.getActiveAccountUseCaseImplProvider = new SwitchingProvider<>(singletonCImpl, 24);
      // These DelegateFactory fields follow the same rule: each one's get() throws until its
      // delegate is set.
      this.languageManagerProvider = new DelegateFactory<>();
      this.displayNamesProvider = new DelegateFactory<>();
      this.uiRunnerProvider = new DelegateFactory<>();
      this.provideAudioManagerProvider = new DelegateFactory<>();
      this.phoneCallStateMonitorImplProvider = new SwitchingProvider<>(singletonCImpl, 33);
      this.phoneCallStateMonitorProvider = DoubleCheck.provider(phoneCallStateMonitorImplProvider);
      this.powerManagerImplProvider = new SwitchingProvider<>(singletonCImpl, 34);
      this.powerManagerProvider = DoubleCheck.provider(powerManagerImplProvider);
      // Unlike its neighbours, this field is not wrapped in DoubleCheck, so sharing of
      // VibratorImpl rests on SwitchingProvider alone.
      this.vibratorImplProvider = new SwitchingProvider<>(singletonCImpl, 35);
      this.networkEnvironmentProvider = new DelegateFactory<>();
      this.commandRunnerImplProvider = new SwitchingProvider<>(singletonCImpl, 38);
      this.commandRunnerProvider = DoubleCheck.provider(commandRunnerImplProvider);
      this.messageManagerProvider = new DelegateFactory<>();
      this.uiManagerProvider = new DelegateFactory<>();
      this.plugInRegistryImplProvider = new SwitchingProvider<>(singletonCImpl, 39);
      this.PluginRegistryProvider = DoubleCheck.provider(plugInRegistryImplProvider);
      // Not wrapped in DoubleCheck. Both this field and the tracker below are assigned before
      // appClosedAnalyticsImplProvider, so both are already set when that provider is created.
      this.provideAnalyticsProvider = new SwitchingProvider<>(singletonCImpl, 41);
      this.foregroundActivityTrackerImplProvider = new SwitchingProvider<>(singletonCImpl, 42);
      this.foregroundActivityTrackerProvider = DoubleCheck.provider(foregroundActivityTrackerImplProvider);
      this.appClosedAnalyticsImplProvider = new SwitchingProvider<>(singletonCImpl, 40);
      this.appClosedAnalyticsProvider = DoubleCheck.provider(appClosedAnalyticsImplProvider);
    }
  }
}
