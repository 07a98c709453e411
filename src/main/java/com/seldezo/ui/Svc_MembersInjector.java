package com.seldezo.ui;

import com.seldezo.accounts.Accounts;
import com.seldezo.accounts.GetActiveAccountUseCase;
import com.seldezo.analytics.AnalyticsController;
import com.seldezo.audio.AudioManager;
import com.seldezo.availabilityschedule.domain.ToggleSilencedMessagesModeUseCase;
import com.seldezo.client.core.IcmpProbeUseCase;
import com.seldezo.client.core.notifications.ContactInvitationNotificationManager;
import com.seldezo.config.Config;
import com.seldezo.contacts.ContactSelector;
import com.seldezo.contacts.DefaultContactTracker;
import com.seldezo.core.Customizations;
import com.seldezo.core.Diagnostics;
import com.seldezo.core.DisplayNames;
import com.seldezo.core.Logger;
import com.seldezo.core.MdmConfigManager;
import com.seldezo.core.OnlineStateManager;
import com.seldezo.core.Permissions;
import com.seldezo.core.PersistingStorage;
import com.seldezo.core.PowerManager;
import com.seldezo.core.SdkHelper;
import com.seldezo.core.SignInManager;
import com.seldezo.core.UiManager;
import com.seldezo.core.bluetooth.BlueParrottSdkConnection;
import com.seldezo.core.bluetooth.BluetoothLeClient;
import com.seldezo.core.images.ImageLoader;
import com.seldezo.core.shareddevices.Shifts;
import com.seldezo.crypto.Crypto;
import com.seldezo.emergency.Emergency;
import com.seldezo.lifecycle.ForegroundActivityTracker;
import com.seldezo.localization.LanguageManager;
import com.seldezo.location.LocationManager;
import com.seldezo.messages.MessageEnvironment;
import com.seldezo.messages.MessageManager;
import com.seldezo.messages.MessageNotificationManager;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.notifications.DisconnectNotification;
import com.seldezo.notifications.NotificationStatusEnvironment;
import com.seldezo.platform.EmergencyHelper;
import com.seldezo.platform.TcpSocketDiaper;
import com.seldezo.platform.input.ButtonCallbackImpl;
import com.seldezo.plugins.PluginRegistry;
import com.seldezo.pttbus.PttBus;
import com.seldezo.pttbuttons.PttButtonAutoAddRemove;
import com.seldezo.pttbuttons.PttButtons;
import com.seldezo.pttbuttons.PttKeyProcessor;
import com.seldezo.speech.VoiceCommands;
import com.seldezo.speech.VoiceCommandsEnabledUseCase;
import com.seldezo.ui.introflow.UserCategorizationManager;
import com.seldezo.usb.ReadUsbData;
import com.seldezo.util.Runner;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Provider;

public final class Svc_MembersInjector implements MembersInjector<Svc> {
  private final Provider<SeldezoStarter> _appInitProvider;

  private final Provider<Logger> _loggerProvider;

  private final Provider<LanguageManager> _languageManagerProvider;

  private final Provider<Runner> _uiRunnerProvider;

  private final Provider<Config> _configProvider;

  private final Provider<Diagnostics> _diagnosticsProvider;

  private final Provider<UiManager> _uiManagerProvider;

  private final Provider<WidgetsManager> _widgetsManagerProvider;

  private final Provider<AudioManager> _audioManagerProviderProvider;

  private final Provider<SdkHelper> _sdkHelperProviderProvider;

  private final Provider<PttKeyProcessor> _pttKeyProcessorProviderProvider;

  private final Provider<GetActiveAccountUseCase> _getActiveAccountProvider;

  private final Provider<PttButtons> _pttButtonsProviderProvider;

  private final Provider<SignInManager> _signInManagerProviderProvider;

  private final Provider<BlueParrottSdkConnection> _blueParrottSdkConnectionProviderProvider;

  private final Provider<MessageManager> _messageManagerProviderProvider;

  private final Provider<AnalyticsController> _analyticsProvider;

  private final Provider<NetworkCoreEnvironment> _networkEnvironmentProviderProvider;

  private final Provider<MessageEnvironment> _messageEnvironmentProviderProvider;

  private final Provider<PluginRegistry> _pluginRegistryProviderProvider;

  private final Provider<PttBus> _pttBusProviderProvider;

  private final Provider<ForegroundActivityTracker> _foregroundActivityTrackerProviderProvider;

  private final Provider<InactivityTimer> _inactivityTimerProviderProvider;

  private final Provider<LocationManager> _locationManagerProviderProvider;

  private final Provider<MessageNotificationManager> _messageNotificationManagerProviderProvider;

  private final Provider<NotificationStatusEnvironment> _notificationStatusEnvironmentProviderProvider;

  private final Provider<ContactInvitationNotificationManager> _contactInvitationNotificationManagerProviderProvider;

  private final Provider<ButtonCallbackImpl> _buttonCallbackProviderProvider;

  private final Provider<EmergencyHelper> _emergencyHelperProvider;

  private final Provider<VoiceCommands> _voiceCommandsProvider;

  private final Provider<BluetoothLeClient> _bleClientProvider;

  private final Provider<VoiceCommandsEnabledUseCase> _voiceCommandsEnabledUseCaseProvider;

  private final Provider<PersistingStorage> _persistingStorageProvider;

  private final Provider<Shifts> _shiftsProvider;

  private final Provider<DisplayNames> _displayNamesProviderProvider;

  private final Provider<UserCategorizationManager> _userCategorizationManagerProvider;

  private final Provider<PttButtonAutoAddRemove> _pttButtonAutoAddRemoveProviderProvider;

  private final Provider<Emergency> _emergencyProviderProvider;

  private final Provider<ContactSelector> _contactSelectorProvider;

  private final Provider<DefaultContactTracker> _defaultContactTrackerProvider;

  private final Provider<ManageServiceLifecycleObserversUseCase> _registerServiceLifecycleObserversUseCaseProvider;

  private final Provider<ToggleSilencedMessagesModeUseCase> _toggleSilencedMessagesModeFromUIUseCaseProvider;

  private final Provider<Permissions> _permissionsProviderProvider;

  private final Provider<Customizations> _customizationsProviderProvider;

  private final Provider<PowerManager> _powerManagerProviderProvider;

  private final Provider<Crypto> _cryptoProviderProvider;

  private final Provider<MdmConfigManager> _mdmConfigProviderProvider;

  private final Provider<DisconnectNotification> _disconnectNotificationProviderProvider;

  private final Provider<ReadUsbData> _readUsbDataProvider;

  private final Provider<TcpSocketDiaper> _tcpSocketDiaperProvider;

  private final Provider<OnlineStateManager> _onlineStateManagerProvider;

  private final Provider<Accounts> _accountsProviderProvider;

  private final Provider<IcmpProbeUseCase> _icmpProbeUseCaseProvider;

  private final Provider<ImageLoader> _imageLoaderProvider;

  private Svc_MembersInjector(Provider<SeldezoStarter> _appInitProvider, Provider<Logger> _loggerProvider, Provider<LanguageManager> _languageManagerProvider, Provider<Runner> _uiRunnerProvider, Provider<Config> _configProvider, Provider<Diagnostics> _diagnosticsProvider, Provider<UiManager> _uiManagerProvider, Provider<WidgetsManager> _widgetsManagerProvider, Provider<AudioManager> _audioManagerProviderProvider, Provider<SdkHelper> _sdkHelperProviderProvider, Provider<PttKeyProcessor> _pttKeyProcessorProviderProvider, Provider<GetActiveAccountUseCase> _getActiveAccountProvider, Provider<PttButtons> _pttButtonsProviderProvider, Provider<SignInManager> _signInManagerProviderProvider, Provider<BlueParrottSdkConnection> _blueParrottSdkConnectionProviderProvider, Provider<MessageManager> _messageManagerProviderProvider, Provider<AnalyticsController> _analyticsProvider, Provider<NetworkCoreEnvironment> _networkEnvironmentProviderProvider, Provider<MessageEnvironment> _messageEnvironmentProviderProvider, Provider<PluginRegistry> _pluginRegistryProviderProvider, Provider<PttBus> _pttBusProviderProvider, Provider<ForegroundActivityTracker> _foregroundActivityTrackerProviderProvider, Provider<InactivityTimer> _inactivityTimerProviderProvider, Provider<LocationManager> _locationManagerProviderProvider, Provider<MessageNotificationManager> _messageNotificationManagerProviderProvider, Provider<NotificationStatusEnvironment> _notificationStatusEnvironmentProviderProvider, Provider<ContactInvitationNotificationManager> _contactInvitationNotificationManagerProviderProvider, Provider<ButtonCallbackImpl> _buttonCallbackProviderProvider, Provider<EmergencyHelper> _emergencyHelperProvider, Provider<VoiceCommands> _voiceCommandsProvider, Provider<BluetoothLeClient> _bleClientProvider, Provider<VoiceCommandsEnabledUseCase> _voiceCommandsEnabledUseCaseProvider, Provider<PersistingStorage> _persistingStorageProvider, Provider<Shifts> _shiftsProvider, Provider<DisplayNames> _displayNamesProviderProvider, Provider<UserCategorizationManager> _userCategorizationManagerProvider, Provider<PttButtonAutoAddRemove> _pttButtonAutoAddRemoveProviderProvider, Provider<Emergency> _emergencyProviderProvider, Provider<ContactSelector> _contactSelectorProvider, Provider<DefaultContactTracker> _defaultContactTrackerProvider, Provider<ManageServiceLifecycleObserversUseCase> _registerServiceLifecycleObserversUseCaseProvider, Provider<ToggleSilencedMessagesModeUseCase> _toggleSilencedMessagesModeFromUIUseCaseProvider, Provider<Permissions> _permissionsProviderProvider, Provider<Customizations> _customizationsProviderProvider, Provider<PowerManager> _powerManagerProviderProvider, Provider<Crypto> _cryptoProviderProvider, Provider<MdmConfigManager> _mdmConfigProviderProvider, Provider<DisconnectNotification> _disconnectNotificationProviderProvider, Provider<ReadUsbData> _readUsbDataProvider, Provider<TcpSocketDiaper> _tcpSocketDiaperProvider, Provider<OnlineStateManager> _onlineStateManagerProvider, Provider<Accounts> _accountsProviderProvider, Provider<IcmpProbeUseCase> _icmpProbeUseCaseProvider, Provider<ImageLoader> _imageLoaderProvider) {
    this._appInitProvider = _appInitProvider;
    this._loggerProvider = _loggerProvider;
    this._languageManagerProvider = _languageManagerProvider;
    this._uiRunnerProvider = _uiRunnerProvider;
    this._configProvider = _configProvider;
    this._diagnosticsProvider = _diagnosticsProvider;
    this._uiManagerProvider = _uiManagerProvider;
    this._widgetsManagerProvider = _widgetsManagerProvider;
    this._audioManagerProviderProvider = _audioManagerProviderProvider;
    this._sdkHelperProviderProvider = _sdkHelperProviderProvider;
    this._pttKeyProcessorProviderProvider = _pttKeyProcessorProviderProvider;
    this._getActiveAccountProvider = _getActiveAccountProvider;
    this._pttButtonsProviderProvider = _pttButtonsProviderProvider;
    this._signInManagerProviderProvider = _signInManagerProviderProvider;
    this._blueParrottSdkConnectionProviderProvider = _blueParrottSdkConnectionProviderProvider;
    this._messageManagerProviderProvider = _messageManagerProviderProvider;
    this._analyticsProvider = _analyticsProvider;
    this._networkEnvironmentProviderProvider = _networkEnvironmentProviderProvider;
    this._messageEnvironmentProviderProvider = _messageEnvironmentProviderProvider;
    this._pluginRegistryProviderProvider = _pluginRegistryProviderProvider;
    this._pttBusProviderProvider = _pttBusProviderProvider;
    this._foregroundActivityTrackerProviderProvider = _foregroundActivityTrackerProviderProvider;
    this._inactivityTimerProviderProvider = _inactivityTimerProviderProvider;
    this._locationManagerProviderProvider = _locationManagerProviderProvider;
    this._messageNotificationManagerProviderProvider = _messageNotificationManagerProviderProvider;
    this._notificationStatusEnvironmentProviderProvider = _notificationStatusEnvironmentProviderProvider;
    this._contactInvitationNotificationManagerProviderProvider = _contactInvitationNotificationManagerProviderProvider;
    this._buttonCallbackProviderProvider = _buttonCallbackProviderProvider;
    this._emergencyHelperProvider = _emergencyHelperProvider;
    this._voiceCommandsProvider = _voiceCommandsProvider;
    this._bleClientProvider = _bleClientProvider;
    this._voiceCommandsEnabledUseCaseProvider = _voiceCommandsEnabledUseCaseProvider;
    this._persistingStorageProvider = _persistingStorageProvider;
    this._shiftsProvider = _shiftsProvider;
    this._displayNamesProviderProvider = _displayNamesProviderProvider;
    this._userCategorizationManagerProvider = _userCategorizationManagerProvider;
    this._pttButtonAutoAddRemoveProviderProvider = _pttButtonAutoAddRemoveProviderProvider;
    this._emergencyProviderProvider = _emergencyProviderProvider;
    this._contactSelectorProvider = _contactSelectorProvider;
    this._defaultContactTrackerProvider = _defaultContactTrackerProvider;
    this._registerServiceLifecycleObserversUseCaseProvider = _registerServiceLifecycleObserversUseCaseProvider;
    this._toggleSilencedMessagesModeFromUIUseCaseProvider = _toggleSilencedMessagesModeFromUIUseCaseProvider;
    this._permissionsProviderProvider = _permissionsProviderProvider;
    this._customizationsProviderProvider = _customizationsProviderProvider;
    this._powerManagerProviderProvider = _powerManagerProviderProvider;
    this._cryptoProviderProvider = _cryptoProviderProvider;
    this._mdmConfigProviderProvider = _mdmConfigProviderProvider;
    this._disconnectNotificationProviderProvider = _disconnectNotificationProviderProvider;
    this._readUsbDataProvider = _readUsbDataProvider;
    this._tcpSocketDiaperProvider = _tcpSocketDiaperProvider;
    this._onlineStateManagerProvider = _onlineStateManagerProvider;
    this._accountsProviderProvider = _accountsProviderProvider;
    this._icmpProbeUseCaseProvider = _icmpProbeUseCaseProvider;
    this._imageLoaderProvider = _imageLoaderProvider;
  }

  public static MembersInjector<Svc> create(Provider<SeldezoStarter> _appInitProvider, Provider<Logger> _loggerProvider, Provider<LanguageManager> _languageManagerProvider, Provider<Runner> _uiRunnerProvider, Provider<Config> _configProvider, Provider<Diagnostics> _diagnosticsProvider, Provider<UiManager> _uiManagerProvider, Provider<WidgetsManager> _widgetsManagerProvider, Provider<AudioManager> _audioManagerProviderProvider, Provider<SdkHelper> _sdkHelperProviderProvider, Provider<PttKeyProcessor> _pttKeyProcessorProviderProvider, Provider<GetActiveAccountUseCase> _getActiveAccountProvider, Provider<PttButtons> _pttButtonsProviderProvider, Provider<SignInManager> _signInManagerProviderProvider, Provider<BlueParrottSdkConnection> _blueParrottSdkConnectionProviderProvider, Provider<MessageManager> _messageManagerProviderProvider, Provider<AnalyticsController> _analyticsProvider, Provider<NetworkCoreEnvironment> _networkEnvironmentProviderProvider, Provider<MessageEnvironment> _messageEnvironmentProviderProvider, Provider<PluginRegistry> _pluginRegistryProviderProvider, Provider<PttBus> _pttBusProviderProvider, Provider<ForegroundActivityTracker> _foregroundActivityTrackerProviderProvider, Provider<InactivityTimer> _inactivityTimerProviderProvider, Provider<LocationManager> _locationManagerProviderProvider, Provider<MessageNotificationManager> _messageNotificationManagerProviderProvider, Provider<NotificationStatusEnvironment> _notificationStatusEnvironmentProviderProvider, Provider<ContactInvitationNotificationManager> _contactInvitationNotificationManagerProviderProvider, Provider<ButtonCallbackImpl> _buttonCallbackProviderProvider, Provider<EmergencyHelper> _emergencyHelperProvider, Provider<VoiceCommands> _voiceCommandsProvider, Provider<BluetoothLeClient> _bleClientProvider, Provider<VoiceCommandsEnabledUseCase> _voiceCommandsEnabledUseCaseProvider, Provider<PersistingStorage> _persistingStorageProvider, Provider<Shifts> _shiftsProvider, Provider<DisplayNames> _displayNamesProviderProvider, Provider<UserCategorizationManager> _userCategorizationManagerProvider, Provider<PttButtonAutoAddRemove> _pttButtonAutoAddRemoveProviderProvider, Provider<Emergency> _emergencyProviderProvider, Provider<ContactSelector> _contactSelectorProvider, Provider<DefaultContactTracker> _defaultContactTrackerProvider, Provider<ManageServiceLifecycleObserversUseCase> _registerServiceLifecycleObserversUseCaseProvider, Provider<ToggleSilencedMessagesModeUseCase> _toggleSilencedMessagesModeFromUIUseCaseProvider, Provider<Permissions> _permissionsProviderProvider, Provider<Customizations> _customizationsProviderProvider, Provider<PowerManager> _powerManagerProviderProvider, Provider<Crypto> _cryptoProviderProvider, Provider<MdmConfigManager> _mdmConfigProviderProvider, Provider<DisconnectNotification> _disconnectNotificationProviderProvider, Provider<ReadUsbData> _readUsbDataProvider, Provider<TcpSocketDiaper> _tcpSocketDiaperProvider, Provider<OnlineStateManager> _onlineStateManagerProvider, Provider<Accounts> _accountsProviderProvider, Provider<IcmpProbeUseCase> _icmpProbeUseCaseProvider, Provider<ImageLoader> _imageLoaderProvider) {
    return new Svc_MembersInjector(_appInitProvider, _loggerProvider, _languageManagerProvider, _uiRunnerProvider, _configProvider, _diagnosticsProvider, _uiManagerProvider, _widgetsManagerProvider, _audioManagerProviderProvider, _sdkHelperProviderProvider, _pttKeyProcessorProviderProvider, _getActiveAccountProvider, _pttButtonsProviderProvider, _signInManagerProviderProvider, _blueParrottSdkConnectionProviderProvider, _messageManagerProviderProvider, _analyticsProvider, _networkEnvironmentProviderProvider, _messageEnvironmentProviderProvider, _pluginRegistryProviderProvider, _pttBusProviderProvider, _foregroundActivityTrackerProviderProvider, _inactivityTimerProviderProvider, _locationManagerProviderProvider, _messageNotificationManagerProviderProvider, _notificationStatusEnvironmentProviderProvider, _contactInvitationNotificationManagerProviderProvider, _buttonCallbackProviderProvider, _emergencyHelperProvider, _voiceCommandsProvider, _bleClientProvider, _voiceCommandsEnabledUseCaseProvider, _persistingStorageProvider, _shiftsProvider, _displayNamesProviderProvider, _userCategorizationManagerProvider, _pttButtonAutoAddRemoveProviderProvider, _emergencyProviderProvider, _contactSelectorProvider, _defaultContactTrackerProvider, _registerServiceLifecycleObserversUseCaseProvider, _toggleSilencedMessagesModeFromUIUseCaseProvider, _permissionsProviderProvider, _customizationsProviderProvider, _powerManagerProviderProvider, _cryptoProviderProvider, _mdmConfigProviderProvider, _disconnectNotificationProviderProvider, _readUsbDataProvider, _tcpSocketDiaperProvider, _onlineStateManagerProvider, _accountsProviderProvider, _icmpProbeUseCaseProvider, _imageLoaderProvider);
  }

  @Override
  public void injectMembers(Svc instance) {
    inject_appInit(instance, _appInitProvider.get());
    inject_logger(instance, _loggerProvider.get());
    inject_languageManager(instance, _languageManagerProvider.get());
    inject_uiRunner(instance, _uiRunnerProvider.get());
    inject_config(instance, _configProvider.get());
    inject_diagnostics(instance, _diagnosticsProvider.get());
    inject_uiManager(instance, _uiManagerProvider.get());
    inject_widgetsManager(instance, _widgetsManagerProvider.get());
    inject_audioManagerProvider(instance, _audioManagerProviderProvider);
    inject_sdkHelperProvider(instance, _sdkHelperProviderProvider);
    inject_pttKeyProcessorProvider(instance, _pttKeyProcessorProviderProvider);
    inject_getActiveAccount(instance, _getActiveAccountProvider);
    inject_pttButtonsProvider(instance, DoubleCheck.lazy(_pttButtonsProviderProvider));
    inject_signInManagerProvider(instance, _signInManagerProviderProvider);
    inject_blueParrottSdkConnectionProvider(instance, _blueParrottSdkConnectionProviderProvider);
    inject_messageManagerProvider(instance, _messageManagerProviderProvider);
    inject_analytics(instance, _analyticsProvider);
    inject_networkEnvironmentProvider(instance, DoubleCheck.lazy(_networkEnvironmentProviderProvider));
    inject_messageEnvironmentProvider(instance, DoubleCheck.lazy(_messageEnvironmentProviderProvider));
    inject_pluginRegistryProvider(instance, DoubleCheck.lazy(_pluginRegistryProviderProvider));
    inject_pttBusProvider(instance, DoubleCheck.lazy(_pttBusProviderProvider));
    inject_foregroundActivityTrackerProvider(instance, DoubleCheck.lazy(_foregroundActivityTrackerProviderProvider));
    inject_inactivityTimerProvider(instance, _inactivityTimerProviderProvider);
    inject_locationManagerProvider(instance, DoubleCheck.lazy(_locationManagerProviderProvider));
    inject_messageNotificationManagerProvider(instance, DoubleCheck.lazy(_messageNotificationManagerProviderProvider));
    inject_notificationStatusEnvironmentProvider(instance, DoubleCheck.lazy(_notificationStatusEnvironmentProviderProvider));
    inject_contactInvitationNotificationManagerProvider(instance, DoubleCheck.lazy(_contactInvitationNotificationManagerProviderProvider));
    inject_buttonCallbackProvider(instance, DoubleCheck.lazy(_buttonCallbackProviderProvider));
    inject_emergencyHelper(instance, _emergencyHelperProvider);
    inject_voiceCommands(instance, DoubleCheck.lazy(_voiceCommandsProvider));
    inject_bleClient(instance, DoubleCheck.lazy(_bleClientProvider));
    inject_voiceCommandsEnabledUseCase(instance, _voiceCommandsEnabledUseCaseProvider.get());
    inject_persistingStorage(instance, DoubleCheck.lazy(_persistingStorageProvider));
    inject_shifts(instance, _shiftsProvider.get());
    inject_displayNamesProvider(instance, DoubleCheck.lazy(_displayNamesProviderProvider));
    inject_userCategorizationManager(instance, _userCategorizationManagerProvider.get());
    inject_pttButtonAutoAddRemoveProvider(instance, DoubleCheck.lazy(_pttButtonAutoAddRemoveProviderProvider));
    inject_emergencyProvider(instance, DoubleCheck.lazy(_emergencyProviderProvider));
    inject_contactSelector(instance, DoubleCheck.lazy(_contactSelectorProvider));
    inject_defaultContactTracker(instance, DoubleCheck.lazy(_defaultContactTrackerProvider));
    inject_registerServiceLifecycleObserversUseCase(instance, DoubleCheck.lazy(_registerServiceLifecycleObserversUseCaseProvider));
    inject_toggleSilencedMessagesModeFromUIUseCase(instance, DoubleCheck.lazy(_toggleSilencedMessagesModeFromUIUseCaseProvider));
    inject_permissionsProvider(instance, DoubleCheck.lazy(_permissionsProviderProvider));
    inject_customizationsProvider(instance, DoubleCheck.lazy(_customizationsProviderProvider));
    inject_powerManagerProvider(instance, DoubleCheck.lazy(_powerManagerProviderProvider));
    inject_cryptoProvider(instance, DoubleCheck.lazy(_cryptoProviderProvider));
    inject_mdmConfigProvider(instance, DoubleCheck.lazy(_mdmConfigProviderProvider));
    inject_disconnectNotificationProvider(instance, DoubleCheck.lazy(_disconnectNotificationProviderProvider));
    inject_readUsbData(instance, DoubleCheck.lazy(_readUsbDataProvider));
    inject_tcpSocketDiaper(instance, _tcpSocketDiaperProvider.get());
    inject_onlineStateManager(instance, _onlineStateManagerProvider.get());
    inject_accountsProvider(instance, DoubleCheck.lazy(_accountsProviderProvider));
    inject_icmpProbeUseCase(instance, _icmpProbeUseCaseProvider.get());
    inject_imageLoader(instance, _imageLoaderProvider.get());
  }

  public static void inject_appInit(Svc instance, SeldezoStarter _appInit) {
    instance._appInit = _appInit;
  }

  public static void inject_logger(Svc instance, Logger _logger) {
    instance._logger = _logger;
  }

  public static void inject_languageManager(Svc instance, LanguageManager _languageManager) {
    instance._languageManager = _languageManager;
  }

  public static void inject_uiRunner(Svc instance, Runner _uiRunner) {
    instance._uiRunner = _uiRunner;
  }

  public static void inject_config(Svc instance, Config _config) {
    instance._config = _config;
  }

  public static void inject_diagnostics(Svc instance, Diagnostics _diagnostics) {
    instance._diagnostics = _diagnostics;
  }

  public static void inject_uiManager(Svc instance, UiManager _uiManager) {
    instance._uiManager = _uiManager;
  }

  public static void inject_widgetsManager(Svc instance, WidgetsManager _widgetsManager) {
    instance._widgetsManager = _widgetsManager;
  }

  public static void inject_audioManagerProvider(Svc instance, javax.inject.Provider<AudioManager> _audioManagerProvider) {
    instance._audioManagerProvider = _audioManagerProvider;
  }

  public static void inject_sdkHelperProvider(Svc instance, javax.inject.Provider<SdkHelper> _sdkHelperProvider) {
    instance._sdkHelperProvider = _sdkHelperProvider;
  }

  public static void inject_pttKeyProcessorProvider(Svc instance, javax.inject.Provider<PttKeyProcessor> _pttKeyProcessorProvider) {
    instance._pttKeyProcessorProvider = _pttKeyProcessorProvider;
  }

  public static void inject_getActiveAccount(Svc instance, javax.inject.Provider<GetActiveAccountUseCase> _getActiveAccount) {
    instance._getActiveAccount = _getActiveAccount;
  }

  public static void inject_pttButtonsProvider(Svc instance, Lazy<PttButtons> _pttButtonsProvider) {
    instance._pttButtonsProvider = _pttButtonsProvider;
  }

  public static void inject_signInManagerProvider(Svc instance, javax.inject.Provider<SignInManager> _signInManagerProvider) {
    instance._signInManagerProvider = _signInManagerProvider;
  }

  public static void inject_blueParrottSdkConnectionProvider(Svc instance, javax.inject.Provider<BlueParrottSdkConnection> _blueParrottSdkConnectionProvider) {
    instance._blueParrottSdkConnectionProvider = _blueParrottSdkConnectionProvider;
  }

  public static void inject_messageManagerProvider(Svc instance, javax.inject.Provider<MessageManager> _messageManagerProvider) {
    instance._messageManagerProvider = _messageManagerProvider;
  }

  public static void inject_analytics(Svc instance, javax.inject.Provider<AnalyticsController> _analytics) {
    instance._analytics = _analytics;
  }

  public static void inject_networkEnvironmentProvider(Svc instance, Lazy<NetworkCoreEnvironment> _networkEnvironmentProvider) {
    instance._networkEnvironmentProvider = _networkEnvironmentProvider;
  }

  public static void inject_messageEnvironmentProvider(Svc instance, Lazy<MessageEnvironment> _messageEnvironmentProvider) {
    instance._messageEnvironmentProvider = _messageEnvironmentProvider;
  }

  public static void inject_pluginRegistryProvider(Svc instance, Lazy<PluginRegistry> _pluginRegistryProvider) {
    instance._pluginRegistryProvider = _pluginRegistryProvider;
  }

  public static void inject_pttBusProvider(Svc instance, Lazy<PttBus> _pttBusProvider) {
    instance._pttBusProvider = _pttBusProvider;
  }

  public static void inject_foregroundActivityTrackerProvider(Svc instance, Lazy<ForegroundActivityTracker> _foregroundActivityTrackerProvider) {
    instance._foregroundActivityTrackerProvider = _foregroundActivityTrackerProvider;
  }

  public static void inject_inactivityTimerProvider(Svc instance, javax.inject.Provider<InactivityTimer> _inactivityTimerProvider) {
    instance._inactivityTimerProvider = _inactivityTimerProvider;
  }

  public static void inject_locationManagerProvider(Svc instance, Lazy<LocationManager> _locationManagerProvider) {
    instance._locationManagerProvider = _locationManagerProvider;
  }

  public static void inject_messageNotificationManagerProvider(Svc instance, Lazy<MessageNotificationManager> _messageNotificationManagerProvider) {
    instance._messageNotificationManagerProvider = _messageNotificationManagerProvider;
  }

  public static void inject_notificationStatusEnvironmentProvider(Svc instance, Lazy<NotificationStatusEnvironment> _notificationStatusEnvironmentProvider) {
    instance._notificationStatusEnvironmentProvider = _notificationStatusEnvironmentProvider;
  }

  public static void inject_contactInvitationNotificationManagerProvider(Svc instance, Lazy<ContactInvitationNotificationManager> _contactInvitationNotificationManagerProvider) {
    instance._contactInvitationNotificationManagerProvider = _contactInvitationNotificationManagerProvider;
  }

  public static void inject_buttonCallbackProvider(Svc instance, Lazy<ButtonCallbackImpl> _buttonCallbackProvider) {
    instance._buttonCallbackProvider = _buttonCallbackProvider;
  }

  public static void inject_emergencyHelper(Svc instance, javax.inject.Provider<EmergencyHelper> _emergencyHelper) {
    instance._emergencyHelper = _emergencyHelper;
  }

  public static void inject_voiceCommands(Svc instance, Lazy<VoiceCommands> _voiceCommands) {
    instance._voiceCommands = _voiceCommands;
  }

  public static void inject_bleClient(Svc instance, Lazy<BluetoothLeClient> _bleClient) {
    instance._bleClient = _bleClient;
  }

  public static void inject_voiceCommandsEnabledUseCase(Svc instance, VoiceCommandsEnabledUseCase _voiceCommandsEnabledUseCase) {
    instance._voiceCommandsEnabledUseCase = _voiceCommandsEnabledUseCase;
  }

  public static void inject_persistingStorage(Svc instance, Lazy<PersistingStorage> _persistingStorage) {
    instance._persistingStorage = _persistingStorage;
  }

  public static void inject_shifts(Svc instance, Shifts _shifts) {
    instance._shifts = _shifts;
  }

  public static void inject_displayNamesProvider(Svc instance, Lazy<DisplayNames> _displayNamesProvider) {
    instance._displayNamesProvider = _displayNamesProvider;
  }

  public static void inject_userCategorizationManager(Svc instance, UserCategorizationManager _userCategorizationManager) {
    instance._userCategorizationManager = _userCategorizationManager;
  }

  public static void inject_pttButtonAutoAddRemoveProvider(Svc instance, Lazy<PttButtonAutoAddRemove> _pttButtonAutoAddRemoveProvider) {
    instance._pttButtonAutoAddRemoveProvider = _pttButtonAutoAddRemoveProvider;
  }

  public static void inject_emergencyProvider(Svc instance, Lazy<Emergency> _emergencyProvider) {
    instance._emergencyProvider = _emergencyProvider;
  }

  public static void inject_contactSelector(Svc instance, Lazy<ContactSelector> _contactSelector) {
    instance._contactSelector = _contactSelector;
  }

  public static void inject_defaultContactTracker(Svc instance, Lazy<DefaultContactTracker> _defaultContactTracker) {
    instance._defaultContactTracker = _defaultContactTracker;
  }

  public static void inject_registerServiceLifecycleObserversUseCase(Svc instance, Lazy<ManageServiceLifecycleObserversUseCase> _registerServiceLifecycleObserversUseCase) {
    instance._registerServiceLifecycleObserversUseCase = _registerServiceLifecycleObserversUseCase;
  }

  public static void inject_toggleSilencedMessagesModeFromUIUseCase(Svc instance, Lazy<ToggleSilencedMessagesModeUseCase> _toggleSilencedMessagesModeFromUIUseCase) {
    instance._toggleSilencedMessagesModeFromUIUseCase = _toggleSilencedMessagesModeFromUIUseCase;
  }

  public static void inject_permissionsProvider(Svc instance, Lazy<Permissions> _permissionsProvider) {
    instance._permissionsProvider = _permissionsProvider;
  }

  public static void inject_customizationsProvider(Svc instance, Lazy<Customizations> _customizationsProvider) {
    instance._customizationsProvider = _customizationsProvider;
  }

  public static void inject_powerManagerProvider(Svc instance, Lazy<PowerManager> _powerManagerProvider) {
    instance._powerManagerProvider = _powerManagerProvider;
  }

  public static void inject_cryptoProvider(Svc instance, Lazy<Crypto> _cryptoProvider) {
    instance._cryptoProvider = _cryptoProvider;
  }

  public static void inject_mdmConfigProvider(Svc instance, Lazy<MdmConfigManager> _mdmConfigProvider) {
    instance._mdmConfigProvider = _mdmConfigProvider;
  }

  public static void inject_disconnectNotificationProvider(Svc instance, Lazy<DisconnectNotification> _disconnectNotificationProvider) {
    instance._disconnectNotificationProvider = _disconnectNotificationProvider;
  }

  public static void inject_readUsbData(Svc instance, Lazy<ReadUsbData> _readUsbData) {
    instance._readUsbData = _readUsbData;
  }

  public static void inject_tcpSocketDiaper(Svc instance, TcpSocketDiaper _tcpSocketDiaper) {
    instance._tcpSocketDiaper = _tcpSocketDiaper;
  }

  public static void inject_onlineStateManager(Svc instance, OnlineStateManager _onlineStateManager) {
    instance._onlineStateManager = _onlineStateManager;
  }

  public static void inject_accountsProvider(Svc instance, Lazy<Accounts> _accountsProvider) {
    instance._accountsProvider = _accountsProvider;
  }

  public static void inject_icmpProbeUseCase(Svc instance, IcmpProbeUseCase _icmpProbeUseCase) {
    instance._icmpProbeUseCase = _icmpProbeUseCase;
  }

  public static void inject_imageLoader(Svc instance, ImageLoader _imageLoader) {
    instance._imageLoader = _imageLoader;
  }
}
