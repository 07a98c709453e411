package com.seldezo.client.dynamiclinks;

import com.seldezo.accounts.Accounts;
import com.seldezo.accounts.GetActiveAccountUseCase;
import com.seldezo.analytics.AnalyticsController;
import com.seldezo.audio.AudioManager;
import com.seldezo.client.contacts.ContactDependencies;
import com.seldezo.config.Config;
import com.seldezo.config.FirebaseConfig;
import com.seldezo.contacts.ContactManager;
import com.seldezo.core.Customizations;
import com.seldezo.core.Diagnostics;
import com.seldezo.core.Logger;
import com.seldezo.core.Permissions;
import com.seldezo.core.PowerManager;
import com.seldezo.core.SignInManager;
import com.seldezo.core.UiManager;
import com.seldezo.core.bluetooth.BluetoothLeClient;
import com.seldezo.core.images.ImageLoader;
import com.seldezo.core.links.DynamicLinkHandler;
import com.seldezo.crypto.Crypto;
import com.seldezo.emergency.Emergency;
import com.seldezo.lifecycle.ForegroundActivityTracker;
import com.seldezo.localization.LanguageManager;
import com.seldezo.network.HttpClient;
import com.seldezo.pttbus.PttBus;
import com.seldezo.pttbuttons.PttButtons;
import com.seldezo.pttbuttons.PttKeyProcessor;
import com.seldezo.ui.BackgroundHelper;
import com.seldezo.ui.InactivityTimer;
import com.seldezo.ui.SeldezoActivityBase_MembersInjector;
import com.seldezo.ui.SvcWrapper;
import com.seldezo.ui.accessibility.AccessibilityManager;
import com.seldezo.util.Runner;
import com.seldezo.util.Time;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Provider;

public final class DynamicLinkActivity_MembersInjector implements MembersInjector<DynamicLinkActivity> {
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

  private final Provider<DynamicLinkHandler> dynamicLinkHandlerProvider;

  private DynamicLinkActivity_MembersInjector(Provider<Logger> loggerProvider, Provider<Config> _configProvider, Provider<Runner> _uiRunnerProvider, Provider<InactivityTimer> _inactivityTimerProviderProvider, Provider<BackgroundHelper> _backgroundHelperProvider, Provider<ForegroundActivityTracker> _foregroundActivityTrackerProvider, Provider<LanguageManager> _localeProvider, Provider<AudioManager> _audioManagerProviderProvider, Provider<PttKeyProcessor> _keyProcessorProviderProvider, Provider<GetActiveAccountUseCase> _activeAccountProvider, Provider<Accounts> _accountsProvider, Provider<Customizations> _customizationsProvider, Provider<SvcWrapper> _svcWrapperProvider, Provider<AccessibilityManager> _accessibilityManagerProvider, Provider<UiManager> _uiManagerProvider, Provider<PttBus> _pttBusProviderProvider, Provider<ContactManager> _contactManagerProvider, Provider<FirebaseConfig> _firebaseConfigProviderProvider, Provider<BluetoothLeClient> _bleClientProvider, Provider<SignInManager> _signInManagerProvider, Provider<Diagnostics> _diagnosticsProviderProvider, Provider<Emergency> _emergencyProviderProvider, Provider<Time> _timeProvider, Provider<ContactDependencies> _contactDependenciesProvider, Provider<Permissions> _permissionsProviderProvider, Provider<Crypto> _cryptoProviderProvider, Provider<AnalyticsController> _analyticsProviderProvider, Provider<PowerManager> _powerManagerProvider, Provider<PttButtons> _pttButtonsProviderProvider, Provider<HttpClient> _httpClientFactoryProvider, Provider<ImageLoader> _imageLoaderProvider, Provider<DynamicLinkHandler> dynamicLinkHandlerProvider) {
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
    this.dynamicLinkHandlerProvider = dynamicLinkHandlerProvider;
  }

  public static MembersInjector<DynamicLinkActivity> create(Provider<Logger> loggerProvider, Provider<Config> _configProvider, Provider<Runner> _uiRunnerProvider, Provider<InactivityTimer> _inactivityTimerProviderProvider, Provider<BackgroundHelper> _backgroundHelperProvider, Provider<ForegroundActivityTracker> _foregroundActivityTrackerProvider, Provider<LanguageManager> _localeProvider, Provider<AudioManager> _audioManagerProviderProvider, Provider<PttKeyProcessor> _keyProcessorProviderProvider, Provider<GetActiveAccountUseCase> _activeAccountProvider, Provider<Accounts> _accountsProvider, Provider<Customizations> _customizationsProvider, Provider<SvcWrapper> _svcWrapperProvider, Provider<AccessibilityManager> _accessibilityManagerProvider, Provider<UiManager> _uiManagerProvider, Provider<PttBus> _pttBusProviderProvider, Provider<ContactManager> _contactManagerProvider, Provider<FirebaseConfig> _firebaseConfigProviderProvider, Provider<BluetoothLeClient> _bleClientProvider, Provider<SignInManager> _signInManagerProvider, Provider<Diagnostics> _diagnosticsProviderProvider, Provider<Emergency> _emergencyProviderProvider, Provider<Time> _timeProvider, Provider<ContactDependencies> _contactDependenciesProvider, Provider<Permissions> _permissionsProviderProvider, Provider<Crypto> _cryptoProviderProvider, Provider<AnalyticsController> _analyticsProviderProvider, Provider<PowerManager> _powerManagerProvider, Provider<PttButtons> _pttButtonsProviderProvider, Provider<HttpClient> _httpClientFactoryProvider, Provider<ImageLoader> _imageLoaderProvider, Provider<DynamicLinkHandler> dynamicLinkHandlerProvider) {
    return new DynamicLinkActivity_MembersInjector(loggerProvider, _configProvider, _uiRunnerProvider, _inactivityTimerProviderProvider, _backgroundHelperProvider, _foregroundActivityTrackerProvider, _localeProvider, _audioManagerProviderProvider, _keyProcessorProviderProvider, _activeAccountProvider, _accountsProvider, _customizationsProvider, _svcWrapperProvider, _accessibilityManagerProvider, _uiManagerProvider, _pttBusProviderProvider, _contactManagerProvider, _firebaseConfigProviderProvider, _bleClientProvider, _signInManagerProvider, _diagnosticsProviderProvider, _emergencyProviderProvider, _timeProvider, _contactDependenciesProvider, _permissionsProviderProvider, _cryptoProviderProvider, _analyticsProviderProvider, _powerManagerProvider, _pttButtonsProviderProvider, _httpClientFactoryProvider, _imageLoaderProvider, dynamicLinkHandlerProvider);
  }

  @Override
  public void injectMembers(DynamicLinkActivity instance) {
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
    injectDynamicLinkHandler(instance, dynamicLinkHandlerProvider.get());
  }

  public static void injectDynamicLinkHandler(DynamicLinkActivity instance, DynamicLinkHandler dynamicLinkHandler) {
    instance.dynamicLinkHandler = dynamicLinkHandler;
  }
}
