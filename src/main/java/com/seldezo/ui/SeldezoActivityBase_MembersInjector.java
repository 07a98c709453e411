package com.seldezo.ui;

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
import com.seldezo.crypto.Crypto;
import com.seldezo.emergency.Emergency;
import com.seldezo.lifecycle.ForegroundActivityTracker;
import com.seldezo.localization.LanguageManager;
import com.seldezo.network.HttpClient;
import com.seldezo.pttbus.PttBus;
import com.seldezo.pttbuttons.PttButtons;
import com.seldezo.pttbuttons.PttKeyProcessor;
import com.seldezo.ui.accessibility.AccessibilityManager;
import com.seldezo.util.Runner;
import com.seldezo.util.Time;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Provider;

public final class SeldezoActivityBase_MembersInjector implements MembersInjector<SeldezoActivityBase> {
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

  private SeldezoActivityBase_MembersInjector(Provider<Logger> loggerProvider, Provider<Config> _configProvider, Provider<Runner> _uiRunnerProvider, Provider<InactivityTimer> _inactivityTimerProviderProvider, Provider<BackgroundHelper> _backgroundHelperProvider, Provider<ForegroundActivityTracker> _foregroundActivityTrackerProvider, Provider<LanguageManager> _localeProvider, Provider<AudioManager> _audioManagerProviderProvider, Provider<PttKeyProcessor> _keyProcessorProviderProvider, Provider<GetActiveAccountUseCase> _activeAccountProvider, Provider<Accounts> _accountsProvider, Provider<Customizations> _customizationsProvider, Provider<SvcWrapper> _svcWrapperProvider, Provider<AccessibilityManager> _accessibilityManagerProvider, Provider<UiManager> _uiManagerProvider, Provider<PttBus> _pttBusProviderProvider, Provider<ContactManager> _contactManagerProvider, Provider<FirebaseConfig> _firebaseConfigProviderProvider, Provider<BluetoothLeClient> _bleClientProvider, Provider<SignInManager> _signInManagerProvider, Provider<Diagnostics> _diagnosticsProviderProvider, Provider<Emergency> _emergencyProviderProvider, Provider<Time> _timeProvider, Provider<ContactDependencies> _contactDependenciesProvider, Provider<Permissions> _permissionsProviderProvider, Provider<Crypto> _cryptoProviderProvider, Provider<AnalyticsController> _analyticsProviderProvider, Provider<PowerManager> _powerManagerProvider, Provider<PttButtons> _pttButtonsProviderProvider, Provider<HttpClient> _httpClientFactoryProvider, Provider<ImageLoader> _imageLoaderProvider) {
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
  }

  public static MembersInjector<SeldezoActivityBase> create(Provider<Logger> loggerProvider, Provider<Config> _configProvider, Provider<Runner> _uiRunnerProvider, Provider<InactivityTimer> _inactivityTimerProviderProvider, Provider<BackgroundHelper> _backgroundHelperProvider, Provider<ForegroundActivityTracker> _foregroundActivityTrackerProvider, Provider<LanguageManager> _localeProvider, Provider<AudioManager> _audioManagerProviderProvider, Provider<PttKeyProcessor> _keyProcessorProviderProvider, Provider<GetActiveAccountUseCase> _activeAccountProvider, Provider<Accounts> _accountsProvider, Provider<Customizations> _customizationsProvider, Provider<SvcWrapper> _svcWrapperProvider, Provider<AccessibilityManager> _accessibilityManagerProvider, Provider<UiManager> _uiManagerProvider, Provider<PttBus> _pttBusProviderProvider, Provider<ContactManager> _contactManagerProvider, Provider<FirebaseConfig> _firebaseConfigProviderProvider, Provider<BluetoothLeClient> _bleClientProvider, Provider<SignInManager> _signInManagerProvider, Provider<Diagnostics> _diagnosticsProviderProvider, Provider<Emergency> _emergencyProviderProvider, Provider<Time> _timeProvider, Provider<ContactDependencies> _contactDependenciesProvider, Provider<Permissions> _permissionsProviderProvider, Provider<Crypto> _cryptoProviderProvider, Provider<AnalyticsController> _analyticsProviderProvider, Provider<PowerManager> _powerManagerProvider, Provider<PttButtons> _pttButtonsProviderProvider, Provider<HttpClient> _httpClientFactoryProvider, Provider<ImageLoader> _imageLoaderProvider) {
    return new SeldezoActivityBase_MembersInjector(loggerProvider, _configProvider, _uiRunnerProvider, _inactivityTimerProviderProvider, _backgroundHelperProvider, _foregroundActivityTrackerProvider, _localeProvider, _audioManagerProviderProvider, _keyProcessorProviderProvider, _activeAccountProvider, _accountsProvider, _customizationsProvider, _svcWrapperProvider, _accessibilityManagerProvider, _uiManagerProvider, _pttBusProviderProvider, _contactManagerProvider, _firebaseConfigProviderProvider, _bleClientProvider, _signInManagerProvider, _diagnosticsProviderProvider, _emergencyProviderProvider, _timeProvider, _contactDependenciesProvider, _permissionsProviderProvider, _cryptoProviderProvider, _analyticsProviderProvider, _powerManagerProvider, _pttButtonsProviderProvider, _httpClientFactoryProvider, _imageLoaderProvider);
  }

  @Override
  public void injectMembers(SeldezoActivityBase instance) {
    injectLogger(instance, loggerProvider.get());
    inject_config(instance, _configProvider.get());
    inject_uiRunner(instance, _uiRunnerProvider.get());
    inject_inactivityTimerProvider(instance, _inactivityTimerProviderProvider);
    inject_backgroundHelper(instance, _backgroundHelperProvider.get());
    inject_foregroundActivityTracker(instance, _foregroundActivityTrackerProvider.get());
    inject_locale(instance, _localeProvider.get());
    inject_audioManagerProvider(instance, DoubleCheck.lazy(_audioManagerProviderProvider));
    inject_keyProcessorProvider(instance, _keyProcessorProviderProvider);
    inject_activeAccount(instance, DoubleCheck.lazy(_activeAccountProvider));
    inject_accounts(instance, DoubleCheck.lazy(_accountsProvider));
    inject_customizations(instance, DoubleCheck.lazy(_customizationsProvider));
    inject_svcWrapper(instance, _svcWrapperProvider.get());
    inject_accessibilityManager(instance, _accessibilityManagerProvider.get());
    inject_uiManager(instance, _uiManagerProvider.get());
    inject_pttBusProvider(instance, DoubleCheck.lazy(_pttBusProviderProvider));
    inject_contactManager(instance, _contactManagerProvider.get());
    inject_firebaseConfigProvider(instance, DoubleCheck.lazy(_firebaseConfigProviderProvider));
    inject_bleClient(instance, DoubleCheck.lazy(_bleClientProvider));
    inject_signInManager(instance, DoubleCheck.lazy(_signInManagerProvider));
    inject_diagnosticsProvider(instance, DoubleCheck.lazy(_diagnosticsProviderProvider));
    inject_emergencyProvider(instance, DoubleCheck.lazy(_emergencyProviderProvider));
    inject_time(instance, DoubleCheck.lazy(_timeProvider));
    inject_contactDependencies(instance, DoubleCheck.lazy(_contactDependenciesProvider));
    inject_permissionsProvider(instance, DoubleCheck.lazy(_permissionsProviderProvider));
    inject_cryptoProvider(instance, DoubleCheck.lazy(_cryptoProviderProvider));
    inject_analyticsProvider(instance, DoubleCheck.lazy(_analyticsProviderProvider));
    inject_powerManager(instance, DoubleCheck.lazy(_powerManagerProvider));
    inject_pttButtonsProvider(instance, _pttButtonsProviderProvider);
    inject_httpClientFactory(instance, _httpClientFactoryProvider);
    inject_imageLoader(instance, _imageLoaderProvider.get());
  }

  public static void injectLogger(SeldezoActivityBase instance, Logger logger) {
    instance.logger = logger;
  }

  public static void inject_config(SeldezoActivityBase instance, Config _config) {
    instance._config = _config;
  }

  public static void inject_uiRunner(SeldezoActivityBase instance, Runner _uiRunner) {
    instance._uiRunner = _uiRunner;
  }

  public static void inject_inactivityTimerProvider(SeldezoActivityBase instance, javax.inject.Provider<InactivityTimer> _inactivityTimerProvider) {
    instance._inactivityTimerProvider = _inactivityTimerProvider;
  }

  public static void inject_backgroundHelper(SeldezoActivityBase instance, BackgroundHelper _backgroundHelper) {
    instance._backgroundHelper = _backgroundHelper;
  }

  public static void inject_foregroundActivityTracker(SeldezoActivityBase instance, ForegroundActivityTracker _foregroundActivityTracker) {
    instance._foregroundActivityTracker = _foregroundActivityTracker;
  }

  public static void inject_locale(SeldezoActivityBase instance, LanguageManager _locale) {
    instance._locale = _locale;
  }

  public static void inject_audioManagerProvider(SeldezoActivityBase instance, Lazy<AudioManager> _audioManagerProvider) {
    instance._audioManagerProvider = _audioManagerProvider;
  }

  public static void inject_keyProcessorProvider(SeldezoActivityBase instance, javax.inject.Provider<PttKeyProcessor> _keyProcessorProvider) {
    instance._keyProcessorProvider = _keyProcessorProvider;
  }

  public static void inject_activeAccount(SeldezoActivityBase instance, Lazy<GetActiveAccountUseCase> _activeAccount) {
    instance._activeAccount = _activeAccount;
  }

  public static void inject_accounts(SeldezoActivityBase instance, Lazy<Accounts> _accounts) {
    instance._accounts = _accounts;
  }

  public static void inject_customizations(SeldezoActivityBase instance, Lazy<Customizations> _customizations) {
    instance._customizations = _customizations;
  }

  public static void inject_svcWrapper(SeldezoActivityBase instance, SvcWrapper _svcWrapper) {
    instance._svcWrapper = _svcWrapper;
  }

  public static void inject_accessibilityManager(SeldezoActivityBase instance, AccessibilityManager _accessibilityManager) {
    instance._accessibilityManager = _accessibilityManager;
  }

  public static void inject_uiManager(SeldezoActivityBase instance, UiManager _uiManager) {
    instance._uiManager = _uiManager;
  }

  public static void inject_pttBusProvider(SeldezoActivityBase instance, Lazy<PttBus> _pttBusProvider) {
    instance._pttBusProvider = _pttBusProvider;
  }

  public static void inject_contactManager(SeldezoActivityBase instance, ContactManager _contactManager) {
    instance._contactManager = _contactManager;
  }

  public static void inject_firebaseConfigProvider(SeldezoActivityBase instance, Lazy<FirebaseConfig> _firebaseConfigProvider) {
    instance._firebaseConfigProvider = _firebaseConfigProvider;
  }

  public static void inject_bleClient(SeldezoActivityBase instance, Lazy<BluetoothLeClient> _bleClient) {
    instance._bleClient = _bleClient;
  }

  public static void inject_signInManager(SeldezoActivityBase instance, Lazy<SignInManager> _signInManager) {
    instance._signInManager = _signInManager;
  }

  public static void inject_diagnosticsProvider(SeldezoActivityBase instance, Lazy<Diagnostics> _diagnosticsProvider) {
    instance._diagnosticsProvider = _diagnosticsProvider;
  }

  public static void inject_emergencyProvider(SeldezoActivityBase instance, Lazy<Emergency> _emergencyProvider) {
    instance._emergencyProvider = _emergencyProvider;
  }

  public static void inject_time(SeldezoActivityBase instance, Lazy<Time> _time) {
    instance._time = _time;
  }

  public static void inject_contactDependencies(SeldezoActivityBase instance, Lazy<ContactDependencies> _contactDependencies) {
    instance._contactDependencies = _contactDependencies;
  }

  public static void inject_permissionsProvider(SeldezoActivityBase instance, Lazy<Permissions> _permissionsProvider) {
    instance._permissionsProvider = _permissionsProvider;
  }

  public static void inject_cryptoProvider(SeldezoActivityBase instance, Lazy<Crypto> _cryptoProvider) {
    instance._cryptoProvider = _cryptoProvider;
  }

  public static void inject_analyticsProvider(SeldezoActivityBase instance, Lazy<AnalyticsController> _analyticsProvider) {
    instance._analyticsProvider = _analyticsProvider;
  }

  public static void inject_powerManager(SeldezoActivityBase instance, Lazy<PowerManager> _powerManager) {
    instance._powerManager = _powerManager;
  }

  public static void inject_pttButtonsProvider(SeldezoActivityBase instance, javax.inject.Provider<PttButtons> _pttButtonsProvider) {
    instance._pttButtonsProvider = _pttButtonsProvider;
  }

  public static void inject_httpClientFactory(SeldezoActivityBase instance, javax.inject.Provider<HttpClient> _httpClientFactory) {
    instance._httpClientFactory = _httpClientFactory;
  }

  public static void inject_imageLoader(SeldezoActivityBase instance, ImageLoader _imageLoader) {
    instance._imageLoader = _imageLoader;
  }
}
