package com.seldezo.ui;

import com.seldezo.accounts.Accounts;
import com.seldezo.accounts.GetActiveAccountUseCase;
import com.seldezo.addressbook.AddressBook;
import com.seldezo.analytics.AnalyticsController;
import com.seldezo.audio.AudioManager;
import com.seldezo.call.CallLauncher;
import com.seldezo.client.accounts.UpdateAccountUseCase;
import com.seldezo.client.contacts.ContactDependencies;
import com.seldezo.client.core.DebugUtils;
import com.seldezo.client.core.NetworkGetSignOnCredentials;
import com.seldezo.client.core.notifications.ContactInvitationNotificationManager;
import com.seldezo.config.Config;
import com.seldezo.config.FirebaseConfig;
import com.seldezo.contacts.ContactInfoUseCase;
import com.seldezo.contacts.ContactManager;
import com.seldezo.contacts.ContactSelector;
import com.seldezo.core.Customizations;
import com.seldezo.core.Diagnostics;
import com.seldezo.core.DisplayNames;
import com.seldezo.core.Logger;
import com.seldezo.core.Permissions;
import com.seldezo.core.PowerManager;
import com.seldezo.core.SignInManager;
import com.seldezo.core.UiManager;
import com.seldezo.core.bluetooth.BluetoothLeClient;
import com.seldezo.core.images.ImageLoader;
import com.seldezo.crypto.Crypto;
import com.seldezo.emergency.Emergency;
import com.seldezo.lifecycle.ForegroundActivityTracker;
import com.seldezo.localization.LanguageManager;
import com.seldezo.messages.MessageEnvironment;
import com.seldezo.messages.MessageManager;
import com.seldezo.network.HttpClient;
import com.seldezo.platform.EmergencyHelper;
import com.seldezo.profiles.AccountVerifier;
import com.seldezo.pttbus.PttBus;
import com.seldezo.pttbuttons.PttButtons;
import com.seldezo.pttbuttons.PttKeyProcessor;
import com.seldezo.ui.accessibility.AccessibilityManager;
import com.seldezo.ui.history.HistoryUiDisplayNameSupplierFactory;
import com.seldezo.ui.mainmenu.GetMainMenuDestinationUseCase;
import com.seldezo.ui.overlay.Overlays;
import com.seldezo.util.Runner;
import com.seldezo.util.Time;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Provider;

public final class NotificationsActivity_MembersInjector implements MembersInjector<NotificationsActivity> {
  private final Provider<Logger> loggerProvider;

  private final Provider<Config> _configProvider;

  private final Provider<Runner> _uiRunnerProvider;

  private final Provider<InactivityTimer> _inactivityTimerProviderProvider;

  private final Provider<BackgroundHelper> _backgroundHelperProvider;

  private final Provider<ForegroundActivityTracker> _foregroundActivityTrackerProvider;

  private final Provider<LanguageManager> _localeProvider;

  private final Provider<AudioManager> _audioManagerProviderProvider;

  private final Provider<PttKeyProcessor> _keyProcessorProviderProvider;

  private final Provider<GetActiveAccountUseCase> _activeAccountProvider;

  private final Provider<Accounts> _accountsProvider;

  private final Provider<Customizations> _customizationsProvider;

  private final Provider<SvcWrapper> _svcWrapperProvider;

  private final Provider<AccessibilityManager> _accessibilityManagerProvider;

  private final Provider<UiManager> _uiManagerProvider;

  private final Provider<PttBus> _pttBusProviderProvider;

  private final Provider<ContactManager> _contactManagerProvider;

  private final Provider<FirebaseConfig> _firebaseConfigProviderProvider;

  private final Provider<BluetoothLeClient> _bleClientProvider;

  private final Provider<SignInManager> _signInManagerProvider;

  private final Provider<Diagnostics> _diagnosticsProviderProvider;

  private final Provider<Emergency> _emergencyProviderProvider;

  private final Provider<Time> _timeProvider;

  private final Provider<ContactDependencies> _contactDependenciesProvider;

  private final Provider<Permissions> _permissionsProviderProvider;

  private final Provider<Crypto> _cryptoProviderProvider;

  private final Provider<AnalyticsController> _analyticsProviderProvider;

  private final Provider<PowerManager> _powerManagerProvider;

  private final Provider<PttButtons> _pttButtonsProviderProvider;

  private final Provider<HttpClient> _httpClientFactoryProvider;

  private final Provider<ImageLoader> _imageLoaderProvider;

  private final Provider<Overlays> _overlaysProvider;

  private final Provider<DebugUtils> _debugUtilsProviderProvider;

  private final Provider<CallLauncher> _callLauncherProviderProvider;

  private final Provider<UpdateAccountUseCase> _updateAccountProvider;

  private final Provider<AppInitDelayedAction> _appInitDelayedActionProvider;

  private final Provider<AccountVerifier> _accountVerifierProviderProvider;

  private final Provider<ImageButtonVisibilityUseCase> _imageButtonVisibilityUseCaseProvider;

  private final Provider<EmergencyHelper> _emergencyHelperProvider;

  private final Provider<AlertButtonVisibilityUseCase> _alertButtonVisibilityUseCaseProvider;

  private final Provider<GetMainMenuDestinationUseCase> _getMainMenuDestinationUseCaseProvider;

  private final Provider<DisplayNames> _displayNamesProviderProvider;

  private final Provider<ContactSelector> _contactSelectorProviderProvider;

  private final Provider<MessageManager> _messageManagerProviderProvider;

  private final Provider<MessageEnvironment> _messageEnvironmentProviderProvider;

  private final Provider<ContactListItemDependencies> _contactListItemDependenciesProvider;

  private final Provider<HistoryUiDisplayNameSupplierFactory> _historyUiDisplayNameSupplierFactoryProvider;

  private final Provider<AddressBook> _addressBookProviderProvider;

  private final Provider<NetworkGetSignOnCredentials> _signOnCredentialsFactoryProvider;

  private final Provider<ContactInvitationNotificationManager> _invitationNotificationManagerProvider;

  private final Provider<ContactInfoUseCase> contactInfoProvider;

  private NotificationsActivity_MembersInjector(Provider<Logger> loggerProvider, Provider<Config> _configProvider, Provider<Runner> _uiRunnerProvider, Provider<InactivityTimer> _inactivityTimerProviderProvider, Provider<BackgroundHelper> _backgroundHelperProvider, Provider<ForegroundActivityTracker> _foregroundActivityTrackerProvider, Provider<LanguageManager> _localeProvider, Provider<AudioManager> _audioManagerProviderProvider, Provider<PttKeyProcessor> _keyProcessorProviderProvider, Provider<GetActiveAccountUseCase> _activeAccountProvider, Provider<Accounts> _accountsProvider, Provider<Customizations> _customizationsProvider, Provider<SvcWrapper> _svcWrapperProvider, Provider<AccessibilityManager> _accessibilityManagerProvider, Provider<UiManager> _uiManagerProvider, Provider<PttBus> _pttBusProviderProvider, Provider<ContactManager> _contactManagerProvider, Provider<FirebaseConfig> _firebaseConfigProviderProvider, Provider<BluetoothLeClient> _bleClientProvider, Provider<SignInManager> _signInManagerProvider, Provider<Diagnostics> _diagnosticsProviderProvider, Provider<Emergency> _emergencyProviderProvider, Provider<Time> _timeProvider, Provider<ContactDependencies> _contactDependenciesProvider, Provider<Permissions> _permissionsProviderProvider, Provider<Crypto> _cryptoProviderProvider, Provider<AnalyticsController> _analyticsProviderProvider, Provider<PowerManager> _powerManagerProvider, Provider<PttButtons> _pttButtonsProviderProvider, Provider<HttpClient> _httpClientFactoryProvider, Provider<ImageLoader> _imageLoaderProvider, Provider<Overlays> _overlaysProvider, Provider<DebugUtils> _debugUtilsProviderProvider, Provider<CallLauncher> _callLauncherProviderProvider, Provider<UpdateAccountUseCase> _updateAccountProvider, Provider<AppInitDelayedAction> _appInitDelayedActionProvider, Provider<AccountVerifier> _accountVerifierProviderProvider, Provider<ImageButtonVisibilityUseCase> _imageButtonVisibilityUseCaseProvider, Provider<EmergencyHelper> _emergencyHelperProvider, Provider<AlertButtonVisibilityUseCase> _alertButtonVisibilityUseCaseProvider, Provider<GetMainMenuDestinationUseCase> _getMainMenuDestinationUseCaseProvider, Provider<DisplayNames> _displayNamesProviderProvider, Provider<ContactSelector> _contactSelectorProviderProvider, Provider<MessageManager> _messageManagerProviderProvider, Provider<MessageEnvironment> _messageEnvironmentProviderProvider, Provider<ContactListItemDependencies> _contactListItemDependenciesProvider, Provider<HistoryUiDisplayNameSupplierFactory> _historyUiDisplayNameSupplierFactoryProvider, Provider<AddressBook> _addressBookProviderProvider, Provider<NetworkGetSignOnCredentials> _signOnCredentialsFactoryProvider, Provider<ContactInvitationNotificationManager> _invitationNotificationManagerProvider, Provider<ContactInfoUseCase> contactInfoProvider) {
    this.loggerProvider = loggerProvider;
    this._configProvider = _configProvider;
    this._uiRunnerProvider = _uiRunnerProvider;
    this._inactivityTimerProviderProvider = _inactivityTimerProviderProvider;
    this._backgroundHelperProvider = _backgroundHelperProvider;
    this._foregroundActivityTrackerProvider = _foregroundActivityTrackerProvider;
    this._localeProvider = _localeProvider;
    this._audioManagerProviderProvider = _audioManagerProviderProvider;
    this._keyProcessorProviderProvider = _keyProcessorProviderProvider;
    this._activeAccountProvider = _activeAccountProvider;
    this._accountsProvider = _accountsProvider;
    this._customizationsProvider = _customizationsProvider;
    this._svcWrapperProvider = _svcWrapperProvider;
    this._accessibilityManagerProvider = _accessibilityManagerProvider;
    this._uiManagerProvider = _uiManagerProvider;
    this._pttBusProviderProvider = _pttBusProviderProvider;
    this._contactManagerProvider = _contactManagerProvider;
    this._firebaseConfigProviderProvider = _firebaseConfigProviderProvider;
    this._bleClientProvider = _bleClientProvider;
    this._signInManagerProvider = _signInManagerProvider;
    this._diagnosticsProviderProvider = _diagnosticsProviderProvider;
    this._emergencyProviderProvider = _emergencyProviderProvider;
    this._timeProvider = _timeProvider;
    this._contactDependenciesProvider = _contactDependenciesProvider;
    this._permissionsProviderProvider = _permissionsProviderProvider;
    this._cryptoProviderProvider = _cryptoProviderProvider;
    this._analyticsProviderProvider = _analyticsProviderProvider;
    this._powerManagerProvider = _powerManagerProvider;
    this._pttButtonsProviderProvider = _pttButtonsProviderProvider;
    this._httpClientFactoryProvider = _httpClientFactoryProvider;
    this._imageLoaderProvider = _imageLoaderProvider;
    this._overlaysProvider = _overlaysProvider;
    this._debugUtilsProviderProvider = _debugUtilsProviderProvider;
    this._callLauncherProviderProvider = _callLauncherProviderProvider;
    this._updateAccountProvider = _updateAccountProvider;
    this._appInitDelayedActionProvider = _appInitDelayedActionProvider;
    this._accountVerifierProviderProvider = _accountVerifierProviderProvider;
    this._imageButtonVisibilityUseCaseProvider = _imageButtonVisibilityUseCaseProvider;
    this._emergencyHelperProvider = _emergencyHelperProvider;
    this._alertButtonVisibilityUseCaseProvider = _alertButtonVisibilityUseCaseProvider;
    this._getMainMenuDestinationUseCaseProvider = _getMainMenuDestinationUseCaseProvider;
    this._displayNamesProviderProvider = _displayNamesProviderProvider;
    this._contactSelectorProviderProvider = _contactSelectorProviderProvider;
    this._messageManagerProviderProvider = _messageManagerProviderProvider;
    this._messageEnvironmentProviderProvider = _messageEnvironmentProviderProvider;
    this._contactListItemDependenciesProvider = _contactListItemDependenciesProvider;
    this._historyUiDisplayNameSupplierFactoryProvider = _historyUiDisplayNameSupplierFactoryProvider;
    this._addressBookProviderProvider = _addressBookProviderProvider;
    this._signOnCredentialsFactoryProvider = _signOnCredentialsFactoryProvider;
    this._invitationNotificationManagerProvider = _invitationNotificationManagerProvider;
    this.contactInfoProvider = contactInfoProvider;
  }

  public static MembersInjector<NotificationsActivity> create(Provider<Logger> loggerProvider, Provider<Config> _configProvider, Provider<Runner> _uiRunnerProvider, Provider<InactivityTimer> _inactivityTimerProviderProvider, Provider<BackgroundHelper> _backgroundHelperProvider, Provider<ForegroundActivityTracker> _foregroundActivityTrackerProvider, Provider<LanguageManager> _localeProvider, Provider<AudioManager> _audioManagerProviderProvider, Provider<PttKeyProcessor> _keyProcessorProviderProvider, Provider<GetActiveAccountUseCase> _activeAccountProvider, Provider<Accounts> _accountsProvider, Provider<Customizations> _customizationsProvider, Provider<SvcWrapper> _svcWrapperProvider, Provider<AccessibilityManager> _accessibilityManagerProvider, Provider<UiManager> _uiManagerProvider, Provider<PttBus> _pttBusProviderProvider, Provider<ContactManager> _contactManagerProvider, Provider<FirebaseConfig> _firebaseConfigProviderProvider, Provider<BluetoothLeClient> _bleClientProvider, Provider<SignInManager> _signInManagerProvider, Provider<Diagnostics> _diagnosticsProviderProvider, Provider<Emergency> _emergencyProviderProvider, Provider<Time> _timeProvider, Provider<ContactDependencies> _contactDependenciesProvider, Provider<Permissions> _permissionsProviderProvider, Provider<Crypto> _cryptoProviderProvider, Provider<AnalyticsController> _analyticsProviderProvider, Provider<PowerManager> _powerManagerProvider, Provider<PttButtons> _pttButtonsProviderProvider, Provider<HttpClient> _httpClientFactoryProvider, Provider<ImageLoader> _imageLoaderProvider, Provider<Overlays> _overlaysProvider, Provider<DebugUtils> _debugUtilsProviderProvider, Provider<CallLauncher> _callLauncherProviderProvider, Provider<UpdateAccountUseCase> _updateAccountProvider, Provider<AppInitDelayedAction> _appInitDelayedActionProvider, Provider<AccountVerifier> _accountVerifierProviderProvider, Provider<ImageButtonVisibilityUseCase> _imageButtonVisibilityUseCaseProvider, Provider<EmergencyHelper> _emergencyHelperProvider, Provider<AlertButtonVisibilityUseCase> _alertButtonVisibilityUseCaseProvider, Provider<GetMainMenuDestinationUseCase> _getMainMenuDestinationUseCaseProvider, Provider<DisplayNames> _displayNamesProviderProvider, Provider<ContactSelector> _contactSelectorProviderProvider, Provider<MessageManager> _messageManagerProviderProvider, Provider<MessageEnvironment> _messageEnvironmentProviderProvider, Provider<ContactListItemDependencies> _contactListItemDependenciesProvider, Provider<HistoryUiDisplayNameSupplierFactory> _historyUiDisplayNameSupplierFactoryProvider, Provider<AddressBook> _addressBookProviderProvider, Provider<NetworkGetSignOnCredentials> _signOnCredentialsFactoryProvider, Provider<ContactInvitationNotificationManager> _invitationNotificationManagerProvider, Provider<ContactInfoUseCase> contactInfoProvider) {
    return new NotificationsActivity_MembersInjector(loggerProvider, _configProvider, _uiRunnerProvider, _inactivityTimerProviderProvider, _backgroundHelperProvider, _foregroundActivityTrackerProvider, _localeProvider, _audioManagerProviderProvider, _keyProcessorProviderProvider, _activeAccountProvider, _accountsProvider, _customizationsProvider, _svcWrapperProvider, _accessibilityManagerProvider, _uiManagerProvider, _pttBusProviderProvider, _contactManagerProvider, _firebaseConfigProviderProvider, _bleClientProvider, _signInManagerProvider, _diagnosticsProviderProvider, _emergencyProviderProvider, _timeProvider, _contactDependenciesProvider, _permissionsProviderProvider, _cryptoProviderProvider, _analyticsProviderProvider, _powerManagerProvider, _pttButtonsProviderProvider, _httpClientFactoryProvider, _imageLoaderProvider, _overlaysProvider, _debugUtilsProviderProvider, _callLauncherProviderProvider, _updateAccountProvider, _appInitDelayedActionProvider, _accountVerifierProviderProvider, _imageButtonVisibilityUseCaseProvider, _emergencyHelperProvider, _alertButtonVisibilityUseCaseProvider, _getMainMenuDestinationUseCaseProvider, _displayNamesProviderProvider, _contactSelectorProviderProvider, _messageManagerProviderProvider, _messageEnvironmentProviderProvider, _contactListItemDependenciesProvider, _historyUiDisplayNameSupplierFactoryProvider, _addressBookProviderProvider, _signOnCredentialsFactoryProvider, _invitationNotificationManagerProvider, contactInfoProvider);
  }

  @Override
  public void injectMembers(NotificationsActivity instance) {
    SeldezoActivityBase_MembersInjector.injectLogger(instance, loggerProvider.get());
    SeldezoActivityBase_MembersInjector.inject_config(instance, _configProvider.get());
    SeldezoActivityBase_MembersInjector.inject_uiRunner(instance, _uiRunnerProvider.get());
    SeldezoActivityBase_MembersInjector.inject_inactivityTimerProvider(instance, _inactivityTimerProviderProvider);
    SeldezoActivityBase_MembersInjector.inject_backgroundHelper(instance, _backgroundHelperProvider.get());
    SeldezoActivityBase_MembersInjector.inject_foregroundActivityTracker(instance, _foregroundActivityTrackerProvider.get());
    SeldezoActivityBase_MembersInjector.inject_locale(instance, _localeProvider.get());
    SeldezoActivityBase_MembersInjector.inject_audioManagerProvider(instance, DoubleCheck.lazy(_audioManagerProviderProvider));
    SeldezoActivityBase_MembersInjector.inject_keyProcessorProvider(instance, _keyProcessorProviderProvider);
    SeldezoActivityBase_MembersInjector.inject_activeAccount(instance, DoubleCheck.lazy(_activeAccountProvider));
    SeldezoActivityBase_MembersInjector.inject_accounts(instance, DoubleCheck.lazy(_accountsProvider));
    SeldezoActivityBase_MembersInjector.inject_customizations(instance, DoubleCheck.lazy(_customizationsProvider));
    SeldezoActivityBase_MembersInjector.inject_svcWrapper(instance, _svcWrapperProvider.get());
    SeldezoActivityBase_MembersInjector.inject_accessibilityManager(instance, _accessibilityManagerProvider.get());
    SeldezoActivityBase_MembersInjector.inject_uiManager(instance, _uiManagerProvider.get());
    SeldezoActivityBase_MembersInjector.inject_pttBusProvider(instance, DoubleCheck.lazy(_pttBusProviderProvider));
    SeldezoActivityBase_MembersInjector.inject_contactManager(instance, _contactManagerProvider.get());
    SeldezoActivityBase_MembersInjector.inject_firebaseConfigProvider(instance, DoubleCheck.lazy(_firebaseConfigProviderProvider));
    SeldezoActivityBase_MembersInjector.inject_bleClient(instance, DoubleCheck.lazy(_bleClientProvider));
    SeldezoActivityBase_MembersInjector.inject_signInManager(instance, DoubleCheck.lazy(_signInManagerProvider));
    SeldezoActivityBase_MembersInjector.inject_diagnosticsProvider(instance, DoubleCheck.lazy(_diagnosticsProviderProvider));
    SeldezoActivityBase_MembersInjector.inject_emergencyProvider(instance, DoubleCheck.lazy(_emergencyProviderProvider));
    SeldezoActivityBase_MembersInjector.inject_time(instance, DoubleCheck.lazy(_timeProvider));
    SeldezoActivityBase_MembersInjector.inject_contactDependencies(instance, DoubleCheck.lazy(_contactDependenciesProvider));
    SeldezoActivityBase_MembersInjector.inject_permissionsProvider(instance, DoubleCheck.lazy(_permissionsProviderProvider));
    SeldezoActivityBase_MembersInjector.inject_cryptoProvider(instance, DoubleCheck.lazy(_cryptoProviderProvider));
    SeldezoActivityBase_MembersInjector.inject_analyticsProvider(instance, DoubleCheck.lazy(_analyticsProviderProvider));
    SeldezoActivityBase_MembersInjector.inject_powerManager(instance, DoubleCheck.lazy(_powerManagerProvider));
    SeldezoActivityBase_MembersInjector.inject_pttButtonsProvider(instance, _pttButtonsProviderProvider);
    SeldezoActivityBase_MembersInjector.inject_httpClientFactory(instance, _httpClientFactoryProvider);
    SeldezoActivityBase_MembersInjector.inject_imageLoader(instance, _imageLoaderProvider.get());
    SeldezoActivity_MembersInjector.inject_overlays(instance, _overlaysProvider);
    SeldezoActivity_MembersInjector.inject_debugUtilsProvider(instance, DoubleCheck.lazy(_debugUtilsProviderProvider));
    SeldezoActivity_MembersInjector.inject_callLauncherProvider(instance, DoubleCheck.lazy(_callLauncherProviderProvider));
    SeldezoActivity_MembersInjector.inject_updateAccount(instance, DoubleCheck.lazy(_updateAccountProvider));
    SeldezoActivity_MembersInjector.inject_appInitDelayedAction(instance, _appInitDelayedActionProvider.get());
    SeldezoActivity_MembersInjector.inject_accountVerifierProvider(instance, _accountVerifierProviderProvider);
    SeldezoActivity_MembersInjector.inject_imageButtonVisibilityUseCase(instance, _imageButtonVisibilityUseCaseProvider.get());
    SeldezoActivity_MembersInjector.inject_emergencyHelper(instance, _emergencyHelperProvider.get());
    SeldezoActivity_MembersInjector.inject_alertButtonVisibilityUseCase(instance, _alertButtonVisibilityUseCaseProvider.get());
    SeldezoActivity_MembersInjector.inject_getMainMenuDestinationUseCase(instance, _getMainMenuDestinationUseCaseProvider.get());
    SeldezoActivity_MembersInjector.inject_displayNamesProvider(instance, DoubleCheck.lazy(_displayNamesProviderProvider));
    SeldezoActivity_MembersInjector.inject_contactSelectorProvider(instance, DoubleCheck.lazy(_contactSelectorProviderProvider));
    SeldezoActivity_MembersInjector.inject_messageManagerProvider(instance, DoubleCheck.lazy(_messageManagerProviderProvider));
    SeldezoActivity_MembersInjector.inject_messageEnvironmentProvider(instance, DoubleCheck.lazy(_messageEnvironmentProviderProvider));
    SeldezoActivity_MembersInjector.inject_contactListItemDependencies(instance, DoubleCheck.lazy(_contactListItemDependenciesProvider));
    SeldezoActivity_MembersInjector.inject_historyUiDisplayNameSupplierFactory(instance, _historyUiDisplayNameSupplierFactoryProvider);
    SeldezoActivity_MembersInjector.inject_addressBookProvider(instance, DoubleCheck.lazy(_addressBookProviderProvider));
    SeldezoActivity_MembersInjector.inject_signOnCredentialsFactory(instance, _signOnCredentialsFactoryProvider);
    inject_invitationNotificationManager(instance, _invitationNotificationManagerProvider.get());
    injectContactInfo(instance, contactInfoProvider.get());
  }

  public static void inject_invitationNotificationManager(NotificationsActivity instance, ContactInvitationNotificationManager _invitationNotificationManager) {
    instance._invitationNotificationManager = _invitationNotificationManager;
  }

  public static void injectContactInfo(NotificationsActivity instance, ContactInfoUseCase contactInfo) {
    instance.contactInfo = contactInfo;
  }
}
