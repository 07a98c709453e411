package com.seldezo.ui;

import com.seldezo.accounts.Accounts;
import com.seldezo.accounts.GetActiveAccountUseCase;
import com.seldezo.addressbook.AddressBook;
import com.seldezo.analytics.AnalyticsController;
import com.seldezo.analytics.TrialEngagementPushNotificationAnalytics;
import com.seldezo.audio.AudioManager;
import com.seldezo.availabilityschedule.domain.ShouldDisplayAvailabilityPrimingScreenUseCase;
import com.seldezo.call.CallLauncher;
import com.seldezo.call.ui.CallSurfaceRestorer;
import com.seldezo.client.accounts.UpdateAccountUseCase;
import com.seldezo.client.contacts.ContactDependencies;
import com.seldezo.client.core.DebugUtils;
import com.seldezo.client.core.NetworkGetSignOnCredentials;
import com.seldezo.client.core.status.AccountStatusSelector;
import com.seldezo.config.Config;
import com.seldezo.config.FirebaseConfig;
import com.seldezo.contacts.Adhocs;
import com.seldezo.contacts.CanCurrentUserSpeakInChannelUseCase;
import com.seldezo.contacts.ContactInfoUseCase;
import com.seldezo.contacts.ContactManager;
import com.seldezo.contacts.ContactSelector;
import com.seldezo.core.Alerter;
import com.seldezo.core.Customizations;
import com.seldezo.core.Diagnostics;
import com.seldezo.core.DisplayNames;
import com.seldezo.core.Logger;
import com.seldezo.core.OnlineStatusManager;
import com.seldezo.core.Permissions;
import com.seldezo.core.PowerManager;
import com.seldezo.core.SignInManager;
import com.seldezo.core.UiManager;
import com.seldezo.core.Vibrator;
import com.seldezo.core.bluetooth.BluetoothLeClient;
import com.seldezo.core.images.ImageLoader;
import com.seldezo.core.links.DynamicLinkHandler;
import com.seldezo.core.shareddevices.Shifts;
import com.seldezo.crypto.Crypto;
import com.seldezo.dispatch.ui.DispatchViewModelFactory;
import com.seldezo.emergency.Emergency;
import com.seldezo.lifecycle.ForegroundActivityTracker;
import com.seldezo.localization.LanguageManager;
import com.seldezo.messages.MessageEnvironment;
import com.seldezo.messages.MessageManager;
import com.seldezo.messages.MessageNotificationManager;
import com.seldezo.navigation.Navigator;
import com.seldezo.network.HttpClient;
import com.seldezo.network.NetworkDialogueCore;
import com.seldezo.network.QualityOfService;
import com.seldezo.platform.EmergencyHelper;
import com.seldezo.platform.history.HistoryRetentionIntegration;
import com.seldezo.plugins.PluginRegistry;
import com.seldezo.profiles.AccountVerifier;
import com.seldezo.pttbus.PttBus;
import com.seldezo.pttbuttons.PttButtons;
import com.seldezo.pttbuttons.PttKeyProcessor;
import com.seldezo.speech.VoiceCommands;
import com.seldezo.ui.accessibility.AccessibilityManager;
import com.seldezo.ui.bluetoothpairing.analytics.BluetoothPairingAnalyticEvents;
import com.seldezo.ui.channelmanagement.domain.GetAllChannelUsersUseCase;
import com.seldezo.ui.channelmanagement.domain.ShouldShowCreateChannelUseCase;
import com.seldezo.ui.chatbotOnboarding.domain.ChatbotOnboardingAnalytics;
import com.seldezo.ui.chatbotOnboarding.domain.ChatbotResponseReceivedUseCase;
import com.seldezo.ui.chatbotOnboarding.domain.FinishChatbotOnboardingUseCase;
import com.seldezo.ui.chatbotOnboarding.domain.ShouldShowChatbotOnboardingUseCase;
import com.seldezo.ui.chatbotOnboarding.domain.ShouldShowSpecialChatbotOnboardingFeaturesUseCase;
import com.seldezo.ui.chatbotOnboarding.domain.SkipChatbotOnboardingUseCase;
import com.seldezo.ui.chatbotOnboarding.domain.StartChatbotOnboardingUseCase;
import com.seldezo.ui.chatbotOnboarding.domain.UseTrialAiAnalyticsUseCase;
import com.seldezo.ui.favorites.Favorites;
import com.seldezo.ui.history.HistoryUiDisplayNameSupplierFactory;
import com.seldezo.ui.history.UseNewHistoryScreenUseCase;
import com.seldezo.ui.introflow.domain.GetActiveAccountIntroFlowUseCase;
import com.seldezo.ui.mainmenu.GetMainMenuDestinationUseCase;
import com.seldezo.ui.overlay.Overlays;
import com.seldezo.ui.settings.SettingsSetupUseCase;
import com.seldezo.ui.settings.root.SettingsRootEnvironment;
import com.seldezo.util.Runner;
import com.seldezo.util.Time;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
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

  private final Provider<ContactsDlg> _contactsDlgLazyProvider;

  private final Provider<DetailsDlg> _detailsDlgLazyProvider;

  private final Provider<SeldezoStarter> appInitProvider;

  private final Provider<GetActiveAccountIntroFlowUseCase> getActiveAccountIntroFlowUseCaseProvider;

  private final Provider<Navigator> navigatorProvider;

  private final Provider<DynamicLinkHandler> _dynamicLinkHandlerProvider;

  private final Provider<QualityOfService> _qosProviderProvider;

  private final Provider<Overlays> _overlaysProvider2;

  private final Provider<ViewStateTextResolver> _viewStateTextResolverProvider;

  private final Provider<NetworkDialogueCore> _primaryNetworkCoreProvider;

  private final Provider<NetworkDialogueCore> _secondaryNetworkCoreProvider;

  private final Provider<PluginRegistry> _pluginRegistryProviderProvider;

  private final Provider<ContactManager> _contactManagerProviderProvider;

  private final Provider<DetailsDlgMenuActionsHelper> _detailsDlgMenuActionsHelperProviderProvider;

  private final Provider<SettingsRootEnvironment> settingsRootEnvironmentProvider;

  private final Provider<DispatchViewModelFactory> dispatchViewModelFactoryProvider;

  private final Provider<MessageEnvironment> messageEnvironmentProviderProvider;

  private final Provider<Config> configProviderProvider;

  private final Provider<Diagnostics> _diagnosticsProviderProvider2;

  private final Provider<MessageNotificationManager> messageNotificationManagerProviderProvider;

  private final Provider<BluetoothPairingAnalyticEvents> bluetoothPairingAnalyticEventsProvider;

  private final Provider<TrialEngagementPushNotificationAnalytics> trialEngagementPushNotificationAnalyticsProvider;

  private final Provider<HttpClient> httpClientFactoryProvider;

  private final Provider<CanCurrentUserSpeakInChannelUseCase> canCurrentUserSpeakInChannelUseCaseProvider;

  private final Provider<ImageButtonVisibilityUseCase> imageButtonVisibilityUseCaseProvider;

  private final Provider<ShouldShowCreateChannelUseCase> shouldShowCreateChannelUseCaseProvider;

  private final Provider<GetAllChannelUsersUseCase> getAllChannelUsersUseCaseProvider;

  private final Provider<Alerter> alerterProviderProvider;

  private final Provider<Favorites> favoritesProvider;

  private final Provider<EmergencyCancelHandler> emergencyCancelHandlerProvider;

  private final Provider<EmergencyButtonAnimationHelper> emergencyButtonAnimationHelperProvider;

  private final Provider<Emergency> emergencyProvider;

  private final Provider<UserVolumeUseCase> userVolumeUseCaseProvider;

  private final Provider<SvcWrapper> svcWrapperProvider;

  private final Provider<VoiceCommands> _voiceCommandsProvider;

  private final Provider<Shifts> _shiftsProvider;

  private final Provider<HistoryRetentionIntegration> _historyRetentionIntegrationProvider;

  private final Provider<PendingPushNotificationNavigationManager> _pendingPushNotificationNavigationManagerProvider;

  private final Provider<Adhocs> _adhocsProviderProvider;

  private final Provider<AccountStatusSelector> _accountStatusSelectorProviderProvider;

  private final Provider<OnlineStatusManager> _onlineStatusProviderProvider;

  private final Provider<SettingsSetupUseCase> _settingsSetupUseCaseProvider;

  private final Provider<UseNewHistoryScreenUseCase> _useNewHistoryScreenUseCaseProvider;

  private final Provider<ShouldShowChatbotOnboardingUseCase> _shouldShowChatbotOnboardingProvider;

  private final Provider<StartChatbotOnboardingUseCase> _startChatbotOnboardingUseCaseProvider;

  private final Provider<ShouldShowSpecialChatbotOnboardingFeaturesUseCase> _showChatbotSpecialFeaturesProvider;

  private final Provider<SkipChatbotOnboardingUseCase> _skipChatbotOnboardingUseCaseProvider;

  private final Provider<FinishChatbotOnboardingUseCase> _finishChatbotOnboardingUseCaseProvider;

  private final Provider<ChatbotResponseReceivedUseCase> _chatbotResponseReceivedUseCaseProvider;

  private final Provider<UseTrialAiAnalyticsUseCase> _useTrialAiAnalyticsUseCaseProvider;

  private final Provider<ChatbotOnboardingAnalytics> _chatbotOnboardingAnalyticsProvider;

  private final Provider<Vibrator> _vibratorProviderProvider;

  private final Provider<ContactInfoUseCase> contactInfoProvider;

  private final Provider<ShouldDisplayAvailabilityPrimingScreenUseCase> shouldDisplayAvailabilityPrimingScreenProvider;

  private final Provider<FirebaseConfig> _firebaseConfigProvider;

  private final Provider<LockScreenVisibilityUseCase> lockScreenVisibilityUseCaseProvider;

  private final Provider<CallSurfaceRestorer> callSurfaceRestorerProvider;

  private MainActivity_MembersInjector(Provider<Logger> loggerProvider, Provider<Config> _configProvider, Provider<Runner> _uiRunnerProvider, Provider<InactivityTimer> _inactivityTimerProviderProvider, Provider<BackgroundHelper> _backgroundHelperProvider, Provider<ForegroundActivityTracker> _foregroundActivityTrackerProvider, Provider<LanguageManager> _localeProvider, Provider<AudioManager> _audioManagerProviderProvider, Provider<PttKeyProcessor> _keyProcessorProviderProvider, Provider<GetActiveAccountUseCase> _activeAccountProvider, Provider<Accounts> _accountsProvider, Provider<Customizations> _customizationsProvider, Provider<SvcWrapper> _svcWrapperProvider, Provider<AccessibilityManager> _accessibilityManagerProvider, Provider<UiManager> _uiManagerProvider, Provider<PttBus> _pttBusProviderProvider, Provider<ContactManager> _contactManagerProvider, Provider<FirebaseConfig> _firebaseConfigProviderProvider, Provider<BluetoothLeClient> _bleClientProvider, Provider<SignInManager> _signInManagerProvider, Provider<Diagnostics> _diagnosticsProviderProvider, Provider<Emergency> _emergencyProviderProvider, Provider<Time> _timeProvider, Provider<ContactDependencies> _contactDependenciesProvider, Provider<Permissions> _permissionsProviderProvider, Provider<Crypto> _cryptoProviderProvider, Provider<AnalyticsController> _analyticsProviderProvider, Provider<PowerManager> _powerManagerProvider, Provider<PttButtons> _pttButtonsProviderProvider, Provider<HttpClient> _httpClientFactoryProvider, Provider<ImageLoader> _imageLoaderProvider, Provider<Overlays> _overlaysProvider, Provider<DebugUtils> _debugUtilsProviderProvider, Provider<CallLauncher> _callLauncherProviderProvider, Provider<UpdateAccountUseCase> _updateAccountProvider, Provider<AppInitDelayedAction> _appInitDelayedActionProvider, Provider<AccountVerifier> _accountVerifierProviderProvider, Provider<ImageButtonVisibilityUseCase> _imageButtonVisibilityUseCaseProvider, Provider<EmergencyHelper> _emergencyHelperProvider, Provider<AlertButtonVisibilityUseCase> _alertButtonVisibilityUseCaseProvider, Provider<GetMainMenuDestinationUseCase> _getMainMenuDestinationUseCaseProvider, Provider<DisplayNames> _displayNamesProviderProvider, Provider<ContactSelector> _contactSelectorProviderProvider, Provider<MessageManager> _messageManagerProviderProvider, Provider<MessageEnvironment> _messageEnvironmentProviderProvider, Provider<ContactListItemDependencies> _contactListItemDependenciesProvider, Provider<HistoryUiDisplayNameSupplierFactory> _historyUiDisplayNameSupplierFactoryProvider, Provider<AddressBook> _addressBookProviderProvider, Provider<NetworkGetSignOnCredentials> _signOnCredentialsFactoryProvider, Provider<ContactsDlg> _contactsDlgLazyProvider, Provider<DetailsDlg> _detailsDlgLazyProvider, Provider<SeldezoStarter> appInitProvider, Provider<GetActiveAccountIntroFlowUseCase> getActiveAccountIntroFlowUseCaseProvider, Provider<Navigator> navigatorProvider, Provider<DynamicLinkHandler> _dynamicLinkHandlerProvider, Provider<QualityOfService> _qosProviderProvider, Provider<Overlays> _overlaysProvider2, Provider<ViewStateTextResolver> _viewStateTextResolverProvider, Provider<NetworkDialogueCore> _primaryNetworkCoreProvider, Provider<NetworkDialogueCore> _secondaryNetworkCoreProvider, Provider<PluginRegistry> _pluginRegistryProviderProvider, Provider<ContactManager> _contactManagerProviderProvider, Provider<DetailsDlgMenuActionsHelper> _detailsDlgMenuActionsHelperProviderProvider, Provider<SettingsRootEnvironment> settingsRootEnvironmentProvider, Provider<DispatchViewModelFactory> dispatchViewModelFactoryProvider, Provider<MessageEnvironment> messageEnvironmentProviderProvider, Provider<Config> configProviderProvider, Provider<Diagnostics> _diagnosticsProviderProvider2, Provider<MessageNotificationManager> messageNotificationManagerProviderProvider, Provider<BluetoothPairingAnalyticEvents> bluetoothPairingAnalyticEventsProvider, Provider<TrialEngagementPushNotificationAnalytics> trialEngagementPushNotificationAnalyticsProvider, Provider<HttpClient> httpClientFactoryProvider, Provider<CanCurrentUserSpeakInChannelUseCase> canCurrentUserSpeakInChannelUseCaseProvider, Provider<ImageButtonVisibilityUseCase> imageButtonVisibilityUseCaseProvider, Provider<ShouldShowCreateChannelUseCase> shouldShowCreateChannelUseCaseProvider, Provider<GetAllChannelUsersUseCase> getAllChannelUsersUseCaseProvider, Provider<Alerter> alerterProviderProvider, Provider<Favorites> favoritesProvider, Provider<EmergencyCancelHandler> emergencyCancelHandlerProvider, Provider<EmergencyButtonAnimationHelper> emergencyButtonAnimationHelperProvider, Provider<Emergency> emergencyProvider, Provider<UserVolumeUseCase> userVolumeUseCaseProvider, Provider<SvcWrapper> svcWrapperProvider, Provider<VoiceCommands> _voiceCommandsProvider, Provider<Shifts> _shiftsProvider, Provider<HistoryRetentionIntegration> _historyRetentionIntegrationProvider, Provider<PendingPushNotificationNavigationManager> _pendingPushNotificationNavigationManagerProvider, Provider<Adhocs> _adhocsProviderProvider, Provider<AccountStatusSelector> _accountStatusSelectorProviderProvider, Provider<OnlineStatusManager> _onlineStatusProviderProvider, Provider<SettingsSetupUseCase> _settingsSetupUseCaseProvider, Provider<UseNewHistoryScreenUseCase> _useNewHistoryScreenUseCaseProvider, Provider<ShouldShowChatbotOnboardingUseCase> _shouldShowChatbotOnboardingProvider, Provider<StartChatbotOnboardingUseCase> _startChatbotOnboardingUseCaseProvider, Provider<ShouldShowSpecialChatbotOnboardingFeaturesUseCase> _showChatbotSpecialFeaturesProvider, Provider<SkipChatbotOnboardingUseCase> _skipChatbotOnboardingUseCaseProvider, Provider<FinishChatbotOnboardingUseCase> _finishChatbotOnboardingUseCaseProvider, Provider<ChatbotResponseReceivedUseCase> _chatbotResponseReceivedUseCaseProvider, Provider<UseTrialAiAnalyticsUseCase> _useTrialAiAnalyticsUseCaseProvider, Provider<ChatbotOnboardingAnalytics> _chatbotOnboardingAnalyticsProvider, Provider<Vibrator> _vibratorProviderProvider, Provider<ContactInfoUseCase> contactInfoProvider, Provider<ShouldDisplayAvailabilityPrimingScreenUseCase> shouldDisplayAvailabilityPrimingScreenProvider, Provider<FirebaseConfig> _firebaseConfigProvider, Provider<LockScreenVisibilityUseCase> lockScreenVisibilityUseCaseProvider, Provider<CallSurfaceRestorer> callSurfaceRestorerProvider) {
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
    this._contactsDlgLazyProvider = _contactsDlgLazyProvider;
    this._detailsDlgLazyProvider = _detailsDlgLazyProvider;
    this.appInitProvider = appInitProvider;
    this.getActiveAccountIntroFlowUseCaseProvider = getActiveAccountIntroFlowUseCaseProvider;
    this.navigatorProvider = navigatorProvider;
    this._dynamicLinkHandlerProvider = _dynamicLinkHandlerProvider;
    this._qosProviderProvider = _qosProviderProvider;
    this._overlaysProvider2 = _overlaysProvider2;
    this._viewStateTextResolverProvider = _viewStateTextResolverProvider;
    this._primaryNetworkCoreProvider = _primaryNetworkCoreProvider;
    this._secondaryNetworkCoreProvider = _secondaryNetworkCoreProvider;
    this._pluginRegistryProviderProvider = _pluginRegistryProviderProvider;
    this._contactManagerProviderProvider = _contactManagerProviderProvider;
    this._detailsDlgMenuActionsHelperProviderProvider = _detailsDlgMenuActionsHelperProviderProvider;
    this.settingsRootEnvironmentProvider = settingsRootEnvironmentProvider;
    this.dispatchViewModelFactoryProvider = dispatchViewModelFactoryProvider;
    this.messageEnvironmentProviderProvider = messageEnvironmentProviderProvider;
    this.configProviderProvider = configProviderProvider;
    this._diagnosticsProviderProvider2 = _diagnosticsProviderProvider2;
    this.messageNotificationManagerProviderProvider = messageNotificationManagerProviderProvider;
    this.bluetoothPairingAnalyticEventsProvider = bluetoothPairingAnalyticEventsProvider;
    this.trialEngagementPushNotificationAnalyticsProvider = trialEngagementPushNotificationAnalyticsProvider;
    this.httpClientFactoryProvider = httpClientFactoryProvider;
    this.canCurrentUserSpeakInChannelUseCaseProvider = canCurrentUserSpeakInChannelUseCaseProvider;
    this.imageButtonVisibilityUseCaseProvider = imageButtonVisibilityUseCaseProvider;
    this.shouldShowCreateChannelUseCaseProvider = shouldShowCreateChannelUseCaseProvider;
    this.getAllChannelUsersUseCaseProvider = getAllChannelUsersUseCaseProvider;
    this.alerterProviderProvider = alerterProviderProvider;
    this.favoritesProvider = favoritesProvider;
    this.emergencyCancelHandlerProvider = emergencyCancelHandlerProvider;
    this.emergencyButtonAnimationHelperProvider = emergencyButtonAnimationHelperProvider;
    this.emergencyProvider = emergencyProvider;
    this.userVolumeUseCaseProvider = userVolumeUseCaseProvider;
    this.svcWrapperProvider = svcWrapperProvider;
    this._voiceCommandsProvider = _voiceCommandsProvider;
    this._shiftsProvider = _shiftsProvider;
    this._historyRetentionIntegrationProvider = _historyRetentionIntegrationProvider;
    this._pendingPushNotificationNavigationManagerProvider = _pendingPushNotificationNavigationManagerProvider;
    this._adhocsProviderProvider = _adhocsProviderProvider;
    this._accountStatusSelectorProviderProvider = _accountStatusSelectorProviderProvider;
    this._onlineStatusProviderProvider = _onlineStatusProviderProvider;
    this._settingsSetupUseCaseProvider = _settingsSetupUseCaseProvider;
    this._useNewHistoryScreenUseCaseProvider = _useNewHistoryScreenUseCaseProvider;
    this._shouldShowChatbotOnboardingProvider = _shouldShowChatbotOnboardingProvider;
    this._startChatbotOnboardingUseCaseProvider = _startChatbotOnboardingUseCaseProvider;
    this._showChatbotSpecialFeaturesProvider = _showChatbotSpecialFeaturesProvider;
    this._skipChatbotOnboardingUseCaseProvider = _skipChatbotOnboardingUseCaseProvider;
    this._finishChatbotOnboardingUseCaseProvider = _finishChatbotOnboardingUseCaseProvider;
    this._chatbotResponseReceivedUseCaseProvider = _chatbotResponseReceivedUseCaseProvider;
    this._useTrialAiAnalyticsUseCaseProvider = _useTrialAiAnalyticsUseCaseProvider;
    this._chatbotOnboardingAnalyticsProvider = _chatbotOnboardingAnalyticsProvider;
    this._vibratorProviderProvider = _vibratorProviderProvider;
    this.contactInfoProvider = contactInfoProvider;
    this.shouldDisplayAvailabilityPrimingScreenProvider = shouldDisplayAvailabilityPrimingScreenProvider;
    this._firebaseConfigProvider = _firebaseConfigProvider;
    this.lockScreenVisibilityUseCaseProvider = lockScreenVisibilityUseCaseProvider;
    this.callSurfaceRestorerProvider = callSurfaceRestorerProvider;
  }

  public static MembersInjector<MainActivity> create(Provider<Logger> loggerProvider, Provider<Config> _configProvider, Provider<Runner> _uiRunnerProvider, Provider<InactivityTimer> _inactivityTimerProviderProvider, Provider<BackgroundHelper> _backgroundHelperProvider, Provider<ForegroundActivityTracker> _foregroundActivityTrackerProvider, Provider<LanguageManager> _localeProvider, Provider<AudioManager> _audioManagerProviderProvider, Provider<PttKeyProcessor> _keyProcessorProviderProvider, Provider<GetActiveAccountUseCase> _activeAccountProvider, Provider<Accounts> _accountsProvider, Provider<Customizations> _customizationsProvider, Provider<SvcWrapper> _svcWrapperProvider, Provider<AccessibilityManager> _accessibilityManagerProvider, Provider<UiManager> _uiManagerProvider, Provider<PttBus> _pttBusProviderProvider, Provider<ContactManager> _contactManagerProvider, Provider<FirebaseConfig> _firebaseConfigProviderProvider, Provider<BluetoothLeClient> _bleClientProvider, Provider<SignInManager> _signInManagerProvider, Provider<Diagnostics> _diagnosticsProviderProvider, Provider<Emergency> _emergencyProviderProvider, Provider<Time> _timeProvider, Provider<ContactDependencies> _contactDependenciesProvider, Provider<Permissions> _permissionsProviderProvider, Provider<Crypto> _cryptoProviderProvider, Provider<AnalyticsController> _analyticsProviderProvider, Provider<PowerManager> _powerManagerProvider, Provider<PttButtons> _pttButtonsProviderProvider, Provider<HttpClient> _httpClientFactoryProvider, Provider<ImageLoader> _imageLoaderProvider, Provider<Overlays> _overlaysProvider, Provider<DebugUtils> _debugUtilsProviderProvider, Provider<CallLauncher> _callLauncherProviderProvider, Provider<UpdateAccountUseCase> _updateAccountProvider, Provider<AppInitDelayedAction> _appInitDelayedActionProvider, Provider<AccountVerifier> _accountVerifierProviderProvider, Provider<ImageButtonVisibilityUseCase> _imageButtonVisibilityUseCaseProvider, Provider<EmergencyHelper> _emergencyHelperProvider, Provider<AlertButtonVisibilityUseCase> _alertButtonVisibilityUseCaseProvider, Provider<GetMainMenuDestinationUseCase> _getMainMenuDestinationUseCaseProvider, Provider<DisplayNames> _displayNamesProviderProvider, Provider<ContactSelector> _contactSelectorProviderProvider, Provider<MessageManager> _messageManagerProviderProvider, Provider<MessageEnvironment> _messageEnvironmentProviderProvider, Provider<ContactListItemDependencies> _contactListItemDependenciesProvider, Provider<HistoryUiDisplayNameSupplierFactory> _historyUiDisplayNameSupplierFactoryProvider, Provider<AddressBook> _addressBookProviderProvider, Provider<NetworkGetSignOnCredentials> _signOnCredentialsFactoryProvider, Provider<ContactsDlg> _contactsDlgLazyProvider, Provider<DetailsDlg> _detailsDlgLazyProvider, Provider<SeldezoStarter> appInitProvider, Provider<GetActiveAccountIntroFlowUseCase> getActiveAccountIntroFlowUseCaseProvider, Provider<Navigator> navigatorProvider, Provider<DynamicLinkHandler> _dynamicLinkHandlerProvider, Provider<QualityOfService> _qosProviderProvider, Provider<Overlays> _overlaysProvider2, Provider<ViewStateTextResolver> _viewStateTextResolverProvider, Provider<NetworkDialogueCore> _primaryNetworkCoreProvider, Provider<NetworkDialogueCore> _secondaryNetworkCoreProvider, Provider<PluginRegistry> _pluginRegistryProviderProvider, Provider<ContactManager> _contactManagerProviderProvider, Provider<DetailsDlgMenuActionsHelper> _detailsDlgMenuActionsHelperProviderProvider, Provider<SettingsRootEnvironment> settingsRootEnvironmentProvider, Provider<DispatchViewModelFactory> dispatchViewModelFactoryProvider, Provider<MessageEnvironment> messageEnvironmentProviderProvider, Provider<Config> configProviderProvider, Provider<Diagnostics> _diagnosticsProviderProvider2, Provider<MessageNotificationManager> messageNotificationManagerProviderProvider, Provider<BluetoothPairingAnalyticEvents> bluetoothPairingAnalyticEventsProvider, Provider<TrialEngagementPushNotificationAnalytics> trialEngagementPushNotificationAnalyticsProvider, Provider<HttpClient> httpClientFactoryProvider, Provider<CanCurrentUserSpeakInChannelUseCase> canCurrentUserSpeakInChannelUseCaseProvider, Provider<ImageButtonVisibilityUseCase> imageButtonVisibilityUseCaseProvider, Provider<ShouldShowCreateChannelUseCase> shouldShowCreateChannelUseCaseProvider, Provider<GetAllChannelUsersUseCase> getAllChannelUsersUseCaseProvider, Provider<Alerter> alerterProviderProvider, Provider<Favorites> favoritesProvider, Provider<EmergencyCancelHandler> emergencyCancelHandlerProvider, Provider<EmergencyButtonAnimationHelper> emergencyButtonAnimationHelperProvider, Provider<Emergency> emergencyProvider, Provider<UserVolumeUseCase> userVolumeUseCaseProvider, Provider<SvcWrapper> svcWrapperProvider, Provider<VoiceCommands> _voiceCommandsProvider, Provider<Shifts> _shiftsProvider, Provider<HistoryRetentionIntegration> _historyRetentionIntegrationProvider, Provider<PendingPushNotificationNavigationManager> _pendingPushNotificationNavigationManagerProvider, Provider<Adhocs> _adhocsProviderProvider, Provider<AccountStatusSelector> _accountStatusSelectorProviderProvider, Provider<OnlineStatusManager> _onlineStatusProviderProvider, Provider<SettingsSetupUseCase> _settingsSetupUseCaseProvider, Provider<UseNewHistoryScreenUseCase> _useNewHistoryScreenUseCaseProvider, Provider<ShouldShowChatbotOnboardingUseCase> _shouldShowChatbotOnboardingProvider, Provider<StartChatbotOnboardingUseCase> _startChatbotOnboardingUseCaseProvider, Provider<ShouldShowSpecialChatbotOnboardingFeaturesUseCase> _showChatbotSpecialFeaturesProvider, Provider<SkipChatbotOnboardingUseCase> _skipChatbotOnboardingUseCaseProvider, Provider<FinishChatbotOnboardingUseCase> _finishChatbotOnboardingUseCaseProvider, Provider<ChatbotResponseReceivedUseCase> _chatbotResponseReceivedUseCaseProvider, Provider<UseTrialAiAnalyticsUseCase> _useTrialAiAnalyticsUseCaseProvider, Provider<ChatbotOnboardingAnalytics> _chatbotOnboardingAnalyticsProvider, Provider<Vibrator> _vibratorProviderProvider, Provider<ContactInfoUseCase> contactInfoProvider, Provider<ShouldDisplayAvailabilityPrimingScreenUseCase> shouldDisplayAvailabilityPrimingScreenProvider, Provider<FirebaseConfig> _firebaseConfigProvider, Provider<LockScreenVisibilityUseCase> lockScreenVisibilityUseCaseProvider, Provider<CallSurfaceRestorer> callSurfaceRestorerProvider) {
    return new MainActivity_MembersInjector(loggerProvider, _configProvider, _uiRunnerProvider, _inactivityTimerProviderProvider, _backgroundHelperProvider, _foregroundActivityTrackerProvider, _localeProvider, _audioManagerProviderProvider, _keyProcessorProviderProvider, _activeAccountProvider, _accountsProvider, _customizationsProvider, _svcWrapperProvider, _accessibilityManagerProvider, _uiManagerProvider, _pttBusProviderProvider, _contactManagerProvider, _firebaseConfigProviderProvider, _bleClientProvider, _signInManagerProvider, _diagnosticsProviderProvider, _emergencyProviderProvider, _timeProvider, _contactDependenciesProvider, _permissionsProviderProvider, _cryptoProviderProvider, _analyticsProviderProvider, _powerManagerProvider, _pttButtonsProviderProvider, _httpClientFactoryProvider, _imageLoaderProvider, _overlaysProvider, _debugUtilsProviderProvider, _callLauncherProviderProvider, _updateAccountProvider, _appInitDelayedActionProvider, _accountVerifierProviderProvider, _imageButtonVisibilityUseCaseProvider, _emergencyHelperProvider, _alertButtonVisibilityUseCaseProvider, _getMainMenuDestinationUseCaseProvider, _displayNamesProviderProvider, _contactSelectorProviderProvider, _messageManagerProviderProvider, _messageEnvironmentProviderProvider, _contactListItemDependenciesProvider, _historyUiDisplayNameSupplierFactoryProvider, _addressBookProviderProvider, _signOnCredentialsFactoryProvider, _contactsDlgLazyProvider, _detailsDlgLazyProvider, appInitProvider, getActiveAccountIntroFlowUseCaseProvider, navigatorProvider, _dynamicLinkHandlerProvider, _qosProviderProvider, _overlaysProvider2, _viewStateTextResolverProvider, _primaryNetworkCoreProvider, _secondaryNetworkCoreProvider, _pluginRegistryProviderProvider, _contactManagerProviderProvider, _detailsDlgMenuActionsHelperProviderProvider, settingsRootEnvironmentProvider, dispatchViewModelFactoryProvider, messageEnvironmentProviderProvider, configProviderProvider, _diagnosticsProviderProvider2, messageNotificationManagerProviderProvider, bluetoothPairingAnalyticEventsProvider, trialEngagementPushNotificationAnalyticsProvider, httpClientFactoryProvider, canCurrentUserSpeakInChannelUseCaseProvider, imageButtonVisibilityUseCaseProvider, shouldShowCreateChannelUseCaseProvider, getAllChannelUsersUseCaseProvider, alerterProviderProvider, favoritesProvider, emergencyCancelHandlerProvider, emergencyButtonAnimationHelperProvider, emergencyProvider, userVolumeUseCaseProvider, svcWrapperProvider, _voiceCommandsProvider, _shiftsProvider, _historyRetentionIntegrationProvider, _pendingPushNotificationNavigationManagerProvider, _adhocsProviderProvider, _accountStatusSelectorProviderProvider, _onlineStatusProviderProvider, _settingsSetupUseCaseProvider, _useNewHistoryScreenUseCaseProvider, _shouldShowChatbotOnboardingProvider, _startChatbotOnboardingUseCaseProvider, _showChatbotSpecialFeaturesProvider, _skipChatbotOnboardingUseCaseProvider, _finishChatbotOnboardingUseCaseProvider, _chatbotResponseReceivedUseCaseProvider, _useTrialAiAnalyticsUseCaseProvider, _chatbotOnboardingAnalyticsProvider, _vibratorProviderProvider, contactInfoProvider, shouldDisplayAvailabilityPrimingScreenProvider, _firebaseConfigProvider, lockScreenVisibilityUseCaseProvider, callSurfaceRestorerProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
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
    inject_contactsDlgLazy(instance, DoubleCheck.lazy(_contactsDlgLazyProvider));
    inject_detailsDlgLazy(instance, DoubleCheck.lazy(_detailsDlgLazyProvider));
    injectAppInit(instance, appInitProvider.get());
    injectGetActiveAccountIntroFlowUseCase(instance, getActiveAccountIntroFlowUseCaseProvider);
    injectNavigator(instance, navigatorProvider);
    inject_dynamicLinkHandler(instance, _dynamicLinkHandlerProvider.get());
    inject_qosProvider(instance, DoubleCheck.lazy(_qosProviderProvider));
    inject_overlays(instance, DoubleCheck.lazy(_overlaysProvider2));
    inject_viewStateTextResolver(instance, _viewStateTextResolverProvider.get());
    inject_primaryNetworkCore(instance, DoubleCheck.lazy(_primaryNetworkCoreProvider));
    inject_secondaryNetworkCore(instance, DoubleCheck.lazy(_secondaryNetworkCoreProvider));
    inject_pluginRegistryProvider(instance, DoubleCheck.lazy(_pluginRegistryProviderProvider));
    inject_contactManagerProvider(instance, DoubleCheck.lazy(_contactManagerProviderProvider));
    inject_detailsDlgMenuActionsHelperProvider(instance, DoubleCheck.lazy(_detailsDlgMenuActionsHelperProviderProvider));
    injectSettingsRootEnvironment(instance, DoubleCheck.lazy(settingsRootEnvironmentProvider));
    injectDispatchViewModelFactory(instance, dispatchViewModelFactoryProvider.get());
    injectMessageEnvironmentProvider(instance, DoubleCheck.lazy(messageEnvironmentProviderProvider));
    injectConfigProvider(instance, DoubleCheck.lazy(configProviderProvider));
    inject_diagnosticsProvider(instance, DoubleCheck.lazy(_diagnosticsProviderProvider2));
    injectMessageNotificationManagerProvider(instance, DoubleCheck.lazy(messageNotificationManagerProviderProvider));
    injectBluetoothPairingAnalyticEvents(instance, bluetoothPairingAnalyticEventsProvider.get());
    injectTrialEngagementPushNotificationAnalytics(instance, trialEngagementPushNotificationAnalyticsProvider.get());
    injectHttpClientFactory(instance, httpClientFactoryProvider);
    injectCanCurrentUserSpeakInChannelUseCase(instance, canCurrentUserSpeakInChannelUseCaseProvider.get());
    injectImageButtonVisibilityUseCase(instance, imageButtonVisibilityUseCaseProvider.get());
    injectShouldShowCreateChannelUseCase(instance, shouldShowCreateChannelUseCaseProvider.get());
    injectGetAllChannelUsersUseCase(instance, getAllChannelUsersUseCaseProvider.get());
    injectAlerterProvider(instance, DoubleCheck.lazy(alerterProviderProvider));
    injectFavorites(instance, DoubleCheck.lazy(favoritesProvider));
    injectEmergencyCancelHandler(instance, emergencyCancelHandlerProvider.get());
    injectEmergencyButtonAnimationHelper(instance, emergencyButtonAnimationHelperProvider.get());
    injectEmergency(instance, emergencyProvider.get());
    injectUserVolumeUseCase(instance, DoubleCheck.lazy(userVolumeUseCaseProvider));
    injectSvcWrapper(instance, svcWrapperProvider);
    inject_voiceCommands(instance, DoubleCheck.lazy(_voiceCommandsProvider));
    inject_shifts(instance, DoubleCheck.lazy(_shiftsProvider));
    inject_historyRetentionIntegration(instance, DoubleCheck.lazy(_historyRetentionIntegrationProvider));
    inject_pendingPushNotificationNavigationManager(instance, _pendingPushNotificationNavigationManagerProvider.get());
    inject_adhocsProvider(instance, DoubleCheck.lazy(_adhocsProviderProvider));
    inject_accountStatusSelectorProvider(instance, DoubleCheck.lazy(_accountStatusSelectorProviderProvider));
    inject_onlineStatusProvider(instance, DoubleCheck.lazy(_onlineStatusProviderProvider));
    inject_settingsSetupUseCase(instance, DoubleCheck.lazy(_settingsSetupUseCaseProvider));
    inject_useNewHistoryScreenUseCase(instance, _useNewHistoryScreenUseCaseProvider.get());
    inject_shouldShowChatbotOnboarding(instance, _shouldShowChatbotOnboardingProvider.get());
    inject_startChatbotOnboardingUseCase(instance, _startChatbotOnboardingUseCaseProvider.get());
    inject_showChatbotSpecialFeatures(instance, _showChatbotSpecialFeaturesProvider.get());
    inject_skipChatbotOnboardingUseCase(instance, _skipChatbotOnboardingUseCaseProvider.get());
    inject_finishChatbotOnboardingUseCase(instance, _finishChatbotOnboardingUseCaseProvider.get());
    inject_chatbotResponseReceivedUseCase(instance, _chatbotResponseReceivedUseCaseProvider.get());
    inject_useTrialAiAnalyticsUseCase(instance, _useTrialAiAnalyticsUseCaseProvider.get());
    inject_chatbotOnboardingAnalytics(instance, _chatbotOnboardingAnalyticsProvider.get());
    inject_vibratorProvider(instance, DoubleCheck.lazy(_vibratorProviderProvider));
    injectContactInfo(instance, contactInfoProvider.get());
    injectShouldDisplayAvailabilityPrimingScreen(instance, shouldDisplayAvailabilityPrimingScreenProvider.get());
    inject_firebaseConfig(instance, DoubleCheck.lazy(_firebaseConfigProvider));
    injectLockScreenVisibilityUseCase(instance, lockScreenVisibilityUseCaseProvider.get());
    injectCallSurfaceRestorer(instance, callSurfaceRestorerProvider.get());
  }

  public static void inject_contactsDlgLazy(MainActivity instance, Lazy<ContactsDlg> _contactsDlgLazy) {
    instance._contactsDlgLazy = _contactsDlgLazy;
  }

  public static void inject_detailsDlgLazy(MainActivity instance, Lazy<DetailsDlg> _detailsDlgLazy) {
    instance._detailsDlgLazy = _detailsDlgLazy;
  }

  public static void injectAppInit(MainActivity instance, SeldezoStarter appInit) {
    instance.appInit = appInit;
  }

  public static void injectGetActiveAccountIntroFlowUseCase(MainActivity instance, javax.inject.Provider<GetActiveAccountIntroFlowUseCase> getActiveAccountIntroFlowUseCase) {
    instance.getActiveAccountIntroFlowUseCase = getActiveAccountIntroFlowUseCase;
  }

  public static void injectNavigator(MainActivity instance, javax.inject.Provider<Navigator> navigator) {
    instance.navigator = navigator;
  }

  public static void inject_dynamicLinkHandler(MainActivity instance, DynamicLinkHandler _dynamicLinkHandler) {
    instance._dynamicLinkHandler = _dynamicLinkHandler;
  }

  public static void inject_qosProvider(MainActivity instance, Lazy<QualityOfService> _qosProvider) {
    instance._qosProvider = _qosProvider;
  }

  public static void inject_overlays(MainActivity instance, Lazy<Overlays> _overlays) {
    instance._overlays = _overlays;
  }

  public static void inject_viewStateTextResolver(MainActivity instance, ViewStateTextResolver _viewStateTextResolver) {
    instance._viewStateTextResolver = _viewStateTextResolver;
  }

  public static void inject_primaryNetworkCore(MainActivity instance, Lazy<NetworkDialogueCore> _primaryNetworkCore) {
    instance._primaryNetworkCore = _primaryNetworkCore;
  }

  public static void inject_secondaryNetworkCore(MainActivity instance, Lazy<NetworkDialogueCore> _secondaryNetworkCore) {
    instance._secondaryNetworkCore = _secondaryNetworkCore;
  }

  public static void inject_pluginRegistryProvider(MainActivity instance, Lazy<PluginRegistry> _pluginRegistryProvider) {
    instance._pluginRegistryProvider = _pluginRegistryProvider;
  }

  public static void inject_contactManagerProvider(MainActivity instance, Lazy<ContactManager> _contactManagerProvider) {
    instance._contactManagerProvider = _contactManagerProvider;
  }

  public static void inject_detailsDlgMenuActionsHelperProvider(MainActivity instance, Lazy<DetailsDlgMenuActionsHelper> _detailsDlgMenuActionsHelperProvider) {
    instance._detailsDlgMenuActionsHelperProvider = _detailsDlgMenuActionsHelperProvider;
  }

  public static void injectSettingsRootEnvironment(MainActivity instance, Lazy<SettingsRootEnvironment> settingsRootEnvironment) {
    instance.settingsRootEnvironment = settingsRootEnvironment;
  }

  public static void injectDispatchViewModelFactory(MainActivity instance, DispatchViewModelFactory dispatchViewModelFactory) {
    instance.dispatchViewModelFactory = dispatchViewModelFactory;
  }

  public static void injectMessageEnvironmentProvider(MainActivity instance, Lazy<MessageEnvironment> messageEnvironmentProvider) {
    instance.messageEnvironmentProvider = messageEnvironmentProvider;
  }

  public static void injectConfigProvider(MainActivity instance, Lazy<Config> configProvider) {
    instance.configProvider = configProvider;
  }

  public static void inject_diagnosticsProvider(MainActivity instance, Lazy<Diagnostics> _diagnosticsProvider) {
    instance._diagnosticsProvider = _diagnosticsProvider;
  }

  public static void injectMessageNotificationManagerProvider(MainActivity instance, Lazy<MessageNotificationManager> messageNotificationManagerProvider) {
    instance.messageNotificationManagerProvider = messageNotificationManagerProvider;
  }

  public static void injectBluetoothPairingAnalyticEvents(MainActivity instance, BluetoothPairingAnalyticEvents bluetoothPairingAnalyticEvents) {
    instance.bluetoothPairingAnalyticEvents = bluetoothPairingAnalyticEvents;
  }

  public static void injectTrialEngagementPushNotificationAnalytics(MainActivity instance, TrialEngagementPushNotificationAnalytics trialEngagementPushNotificationAnalytics) {
    instance.trialEngagementPushNotificationAnalytics = trialEngagementPushNotificationAnalytics;
  }

  public static void injectHttpClientFactory(MainActivity instance, javax.inject.Provider<HttpClient> httpClientFactory) {
    instance.httpClientFactory = httpClientFactory;
  }

  public static void injectCanCurrentUserSpeakInChannelUseCase(MainActivity instance, CanCurrentUserSpeakInChannelUseCase canCurrentUserSpeakInChannelUseCase) {
    instance.canCurrentUserSpeakInChannelUseCase = canCurrentUserSpeakInChannelUseCase;
  }

  public static void injectImageButtonVisibilityUseCase(MainActivity instance, ImageButtonVisibilityUseCase imageButtonVisibilityUseCase) {
    instance.imageButtonVisibilityUseCase = imageButtonVisibilityUseCase;
  }

  public static void injectShouldShowCreateChannelUseCase(MainActivity instance, ShouldShowCreateChannelUseCase shouldShowCreateChannelUseCase) {
    instance.shouldShowCreateChannelUseCase = shouldShowCreateChannelUseCase;
  }

  public static void injectGetAllChannelUsersUseCase(MainActivity instance, GetAllChannelUsersUseCase getAllChannelUsersUseCase) {
    instance.getAllChannelUsersUseCase = getAllChannelUsersUseCase;
  }

  public static void injectAlerterProvider(MainActivity instance, Lazy<Alerter> alerterProvider) {
    instance.alerterProvider = alerterProvider;
  }

  public static void injectFavorites(MainActivity instance, Lazy<Favorites> favorites) {
    instance.favorites = favorites;
  }

  public static void injectEmergencyCancelHandler(MainActivity instance, EmergencyCancelHandler emergencyCancelHandler) {
    instance.emergencyCancelHandler = emergencyCancelHandler;
  }

  public static void injectEmergencyButtonAnimationHelper(MainActivity instance, EmergencyButtonAnimationHelper emergencyButtonAnimationHelper) {
    instance.emergencyButtonAnimationHelper = emergencyButtonAnimationHelper;
  }

  public static void injectEmergency(MainActivity instance, Emergency emergency) {
    instance.emergency = emergency;
  }

  public static void injectUserVolumeUseCase(MainActivity instance, Lazy<UserVolumeUseCase> userVolumeUseCase) {
    instance.userVolumeUseCase = userVolumeUseCase;
  }

  public static void injectSvcWrapper(MainActivity instance, javax.inject.Provider<SvcWrapper> svcWrapper) {
    instance.svcWrapper = svcWrapper;
  }

  public static void inject_voiceCommands(MainActivity instance, Lazy<VoiceCommands> _voiceCommands) {
    instance._voiceCommands = _voiceCommands;
  }

  public static void inject_shifts(MainActivity instance, Lazy<Shifts> _shifts) {
    instance._shifts = _shifts;
  }

  public static void inject_historyRetentionIntegration(MainActivity instance, Lazy<HistoryRetentionIntegration> _historyRetentionIntegration) {
    instance._historyRetentionIntegration = _historyRetentionIntegration;
  }

  public static void inject_pendingPushNotificationNavigationManager(MainActivity instance, PendingPushNotificationNavigationManager _pendingPushNotificationNavigationManager) {
    instance._pendingPushNotificationNavigationManager = _pendingPushNotificationNavigationManager;
  }

  public static void inject_adhocsProvider(MainActivity instance, Lazy<Adhocs> _adhocsProvider) {
    instance._adhocsProvider = _adhocsProvider;
  }

  public static void inject_accountStatusSelectorProvider(MainActivity instance, Lazy<AccountStatusSelector> _accountStatusSelectorProvider) {
    instance._accountStatusSelectorProvider = _accountStatusSelectorProvider;
  }

  public static void inject_onlineStatusProvider(MainActivity instance, Lazy<OnlineStatusManager> _onlineStatusProvider) {
    instance._onlineStatusProvider = _onlineStatusProvider;
  }

  public static void inject_settingsSetupUseCase(MainActivity instance, Lazy<SettingsSetupUseCase> _settingsSetupUseCase) {
    instance._settingsSetupUseCase = _settingsSetupUseCase;
  }

  public static void inject_useNewHistoryScreenUseCase(MainActivity instance, UseNewHistoryScreenUseCase _useNewHistoryScreenUseCase) {
    instance._useNewHistoryScreenUseCase = _useNewHistoryScreenUseCase;
  }

  public static void inject_shouldShowChatbotOnboarding(MainActivity instance, ShouldShowChatbotOnboardingUseCase _shouldShowChatbotOnboarding) {
    instance._shouldShowChatbotOnboarding = _shouldShowChatbotOnboarding;
  }

  public static void inject_startChatbotOnboardingUseCase(MainActivity instance, StartChatbotOnboardingUseCase _startChatbotOnboardingUseCase) {
    instance._startChatbotOnboardingUseCase = _startChatbotOnboardingUseCase;
  }

  public static void inject_showChatbotSpecialFeatures(MainActivity instance, ShouldShowSpecialChatbotOnboardingFeaturesUseCase _showChatbotSpecialFeatures) {
    instance._showChatbotSpecialFeatures = _showChatbotSpecialFeatures;
  }

  public static void inject_skipChatbotOnboardingUseCase(MainActivity instance, SkipChatbotOnboardingUseCase _skipChatbotOnboardingUseCase) {
    instance._skipChatbotOnboardingUseCase = _skipChatbotOnboardingUseCase;
  }

  public static void inject_finishChatbotOnboardingUseCase(MainActivity instance, FinishChatbotOnboardingUseCase _finishChatbotOnboardingUseCase) {
    instance._finishChatbotOnboardingUseCase = _finishChatbotOnboardingUseCase;
  }

  public static void inject_chatbotResponseReceivedUseCase(MainActivity instance, ChatbotResponseReceivedUseCase _chatbotResponseReceivedUseCase) {
    instance._chatbotResponseReceivedUseCase = _chatbotResponseReceivedUseCase;
  }

  public static void inject_useTrialAiAnalyticsUseCase(MainActivity instance, UseTrialAiAnalyticsUseCase _useTrialAiAnalyticsUseCase) {
    instance._useTrialAiAnalyticsUseCase = _useTrialAiAnalyticsUseCase;
  }

  public static void inject_chatbotOnboardingAnalytics(MainActivity instance, ChatbotOnboardingAnalytics _chatbotOnboardingAnalytics) {
    instance._chatbotOnboardingAnalytics = _chatbotOnboardingAnalytics;
  }

  public static void inject_vibratorProvider(MainActivity instance, Lazy<Vibrator> _vibratorProvider) {
    instance._vibratorProvider = _vibratorProvider;
  }

  public static void injectContactInfo(MainActivity instance, ContactInfoUseCase contactInfo) {
    instance.contactInfo = contactInfo;
  }

  public static void injectShouldDisplayAvailabilityPrimingScreen(MainActivity instance, ShouldDisplayAvailabilityPrimingScreenUseCase shouldDisplayAvailabilityPrimingScreen) {
    instance.shouldDisplayAvailabilityPrimingScreen = shouldDisplayAvailabilityPrimingScreen;
  }

  public static void inject_firebaseConfig(MainActivity instance, Lazy<FirebaseConfig> _firebaseConfig) {
    instance._firebaseConfig = _firebaseConfig;
  }

  public static void injectLockScreenVisibilityUseCase(MainActivity instance, LockScreenVisibilityUseCase lockScreenVisibilityUseCase) {
    instance.lockScreenVisibilityUseCase = lockScreenVisibilityUseCase;
  }

  public static void injectCallSurfaceRestorer(MainActivity instance, CallSurfaceRestorer callSurfaceRestorer) {
    instance.callSurfaceRestorer = callSurfaceRestorer;
  }
}
