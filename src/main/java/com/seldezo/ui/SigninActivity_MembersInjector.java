/*
 * Fills the dependency fields of a SigninActivity after the activity object already exists. The
 * static create factory takes the providers in a fixed order, and the private constructor stores
 * them. injectMembers then hands each provider to the matching static setter: first through the
 * ancestor injectors, then through the setters of this class. Each value arrives in one of three
 * ways: resolved at once with get, wrapped by DoubleCheck.lazy so it is built on first use, or
 * passed as the provider itself so the activity can ask for it whenever it needs one. The injector
 * keeps no state apart from its final provider fields, so one instance can inject any number of
 * activities.
 */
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
import com.seldezo.config.Config;
import com.seldezo.config.FirebaseConfig;
import com.seldezo.consumer.ConsumerUpsellManager;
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
import com.seldezo.core.shareddevices.Shifts;
import com.seldezo.crypto.Crypto;
import com.seldezo.emergency.Emergency;
import com.seldezo.lifecycle.ForegroundActivityTracker;
import com.seldezo.localization.LanguageManager;
import com.seldezo.messages.MessageEnvironment;
import com.seldezo.messages.MessageManager;
import com.seldezo.navigation.Navigator;
import com.seldezo.network.HttpClient;
import com.seldezo.platform.EmergencyHelper;
import com.seldezo.platform.NormalizeSeldezoWorkUrlUseCase;
import com.seldezo.profiles.AccountVerifier;
import com.seldezo.pttbus.PttBus;
import com.seldezo.pttbuttons.PttButtons;
import com.seldezo.pttbuttons.PttKeyProcessor;
import com.seldezo.ui.accessibility.AccessibilityManager;
import com.seldezo.ui.history.HistoryUiDisplayNameSupplierFactory;
import com.seldezo.ui.mainmenu.GetMainMenuDestinationUseCase;
import com.seldezo.ui.overlay.Overlays;
import com.seldezo.ui.signin.SignInNavigator;
import com.seldezo.ui.singin.CreateCustomSsoAccountsUseCase;
import com.seldezo.util.Runner;
import com.seldezo.util.Time;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Provider;

/**
 * Fills the injectable fields of a SigninActivity from 58 providers. It covers this class and
 * three ancestor layers: SeldezoActivityBase (31 values), SeldezoActivity (18),
 * PerformMeshSigninActivity (3) and SigninActivity itself (6), which makes 58. Adding an injected
 * field to any of these layers means adding a provider here, a constructor and create parameter in
 * the same position, and a call in injectMembers.
 */
public final class SigninActivity_MembersInjector implements MembersInjector<SigninActivity> {
  /**
   * Fields appear in the same order as the constructor parameters, the create parameters and the
   * calls in injectMembers, which keeps the four lists easy to compare when one of them is edited.
   */
  private final Provider<Logger> loggerProvider;

  private final Provider<Config> _configProvider;

  private final Provider<Runner> _uiRunnerProvider;

  /**
   * Stored here and later passed unresolved to SeldezoActivityBase, so no InactivityTimer is built
   * during injection; the activity gets one only when it calls get, and whether repeated calls
   * return the same object depends on the binding.
   */
  private final Provider<InactivityTimer> _inactivityTimerProvider;

  private final Provider<BackgroundHelper> _backgroundHelperProvider;

  private final Provider<ForegroundActivityTracker> _foregroundActivityTrackerProvider;

  private final Provider<LanguageManager> _localeProvider;

  private final Provider<AudioManager> _audioManagerProvider;

  private final Provider<PttKeyProcessor> _keyProcessorProvider;

  private final Provider<GetActiveAccountUseCase> _activeAccountProvider;

  /**
   * First of two Accounts providers. This one becomes a Lazy for SeldezoActivityBase, while
   * accountsProvider is resolved at once for PerformMeshSigninActivity. Both have the same type,
   * so mixing them up in the argument list still compiles.
   */
  private final Provider<Accounts> _accountsProvider;

  private final Provider<Customizations> _customizationsProvider;

  private final Provider<SvcWrapper> _svcWrapperProvider;

  private final Provider<AccessibilityManager> _accessibilityManagerProvider;

  private final Provider<UiManager> _uiManagerProvider;

  private final Provider<PttBus> _pttBusProvider;

  private final Provider<ContactManager> _contactManagerProvider;

  private final Provider<FirebaseConfig> _firebaseConfigProvider;

  private final Provider<BluetoothLeClient> _bleClientProvider;

  private final Provider<SignInManager> _signInManagerProvider;

  private final Provider<Diagnostics> _diagnosticsProvider;

  private final Provider<Emergency> _emergencyProvider;

  private final Provider<Time> _timeProvider;

  private final Provider<ContactDependencies> _contactDependenciesProvider;

  private final Provider<Permissions> _permissionsProvider;

  private final Provider<Crypto> _cryptoProvider;

  private final Provider<AnalyticsController> _analyticsProvider;

  private final Provider<PowerManager> _powerManagerProvider;

  private final Provider<PttButtons> _pttButtonsProvider;

  /**
   * Handed over as a raw provider rather than a resolved HttpClient, so each get the activity
   * makes goes back to the binding instead of reading a value fixed at injection time.
   */
  private final Provider<HttpClient> _httpClientFactoryProvider;

  private final Provider<ImageLoader> _imageLoaderProvider;

  /**
   * One of four SeldezoActivity-layer providers given to the activity unresolved; the others are
   * for AccountVerifier, HistoryUiDisplayNameSupplierFactory and NetworkGetSignOnCredentials.
   */
  private final Provider<Overlays> _overlaysProvider;

  private final Provider<DebugUtils> _debugUtilsProvider;

  private final Provider<CallLauncher> _callLauncherProvider;

  private final Provider<UpdateAccountUseCase> _updateAccountProvider;

  private final Provider<AppInitDelayedAction> _appInitDelayedActionProvider;

  private final Provider<AccountVerifier> _accountVerifierProvider;

  private final Provider<ImageButtonVisibilityUseCase> _imageButtonVisibilityUseCaseProvider;

  private final Provider<EmergencyHelper> _emergencyHelperProvider;

  private final Provider<AlertButtonVisibilityUseCase> _alertButtonVisibilityUseCaseProvider;

  private final Provider<GetMainMenuDestinationUseCase> _getMainMenuDestinationUseCaseProvider;

  private final Provider<DisplayNames> _displayNamesProvider;

  private final Provider<ContactSelector> _contactSelectorProvider;

  private final Provider<MessageManager> _messageManagerProvider;

  private final Provider<MessageEnvironment> _messageEnvironmentProvider;

  private final Provider<ContactListItemDependencies> _contactListItemDependenciesProvider;

  private final Provider<HistoryUiDisplayNameSupplierFactory> _historyUiDisplayNameSupplierFactoryProvider;

  private final Provider<AddressBook> _addressBookProvider;

  private final Provider<NetworkGetSignOnCredentials> _signOnCredentialsFactoryProvider;

  /**
   * Resolved eagerly in injectMembers, so a Navigator exists as soon as injection finishes; it is
   * the first of the three PerformMeshSigninActivity values.
   */
  private final Provider<Navigator> _navigatorProvider;

  /**
   * Second SignInManager provider, separate from _signInManagerProvider. That one is handed to
   * SeldezoActivityBase as a Lazy, while this one is resolved eagerly for PerformMeshSigninActivity.
   * Both may come from the same binding, but each feeds a different field.
   */
  private final Provider<SignInManager> signInManagerProvider;

  /**
   * Resolved eagerly for PerformMeshSigninActivity, in contrast to _accountsProvider, which the
   * base layer receives as a Lazy; Accounts can therefore be requested from the binding at two
   * different moments.
   */
  private final Provider<Accounts> accountsProvider;

  private final Provider<SignInNavigator> _signInNavigatorProvider;

  /**
   * The only provider in SigninActivity's own layer that is not resolved during injection;
   * inject_upsellManagerProvider stores this provider object itself in the activity.
   */
  private final Provider<ConsumerUpsellManager> _upsellManagerProvider;

  private final Provider<Shifts> _shiftsProvider;

  private final Provider<CreateCustomSsoAccountsUseCase> _createCustomSsoAccountsUseCaseProvider;

  /**
   * This provider and the others of SigninActivity's own layer, except the upsell one, are
   * resolved with get during injection, so a failing binding for any of them stops injectMembers
   * partway through.
   */
  private final Provider<ContactInfoUseCase> contactInfoProvider;

  private final Provider<NormalizeSeldezoWorkUrlUseCase> _normalizeSeldezoWorkUrlProvider;

  /**
   * Private, so instances come only from create. The parameters are positional and several share a
   * type: Provider<SignInManager> sits at positions 20 and 51, and Provider<Accounts> at 11 and
   * 52. Swapping either pair compiles but sends each dependency to the other field, one lazily and
   * one eagerly.
   */
  private SigninActivity_MembersInjector(Provider<Logger> loggerProvider,
      Provider<Config> _configProvider, Provider<Runner> _uiRunnerProvider,
      Provider<InactivityTimer> _inactivityTimerProvider,
      Provider<BackgroundHelper> _backgroundHelperProvider,
      Provider<ForegroundActivityTracker> _foregroundActivityTrackerProvider,
      Provider<LanguageManager> _localeProvider, Provider<AudioManager> _audioManagerProvider,
      Provider<PttKeyProcessor> _keyProcessorProvider,
      Provider<GetActiveAccountUseCase> _activeAccountProvider,
      Provider<Accounts> _accountsProvider, Provider<Customizations> _customizationsProvider,
      Provider<SvcWrapper> _svcWrapperProvider,
      Provider<AccessibilityManager> _accessibilityManagerProvider,
      Provider<UiManager> _uiManagerProvider, Provider<PttBus> _pttBusProvider,
      Provider<ContactManager> _contactManagerProvider,
      Provider<FirebaseConfig> _firebaseConfigProvider,
      Provider<BluetoothLeClient> _bleClientProvider,
      Provider<SignInManager> _signInManagerProvider, Provider<Diagnostics> _diagnosticsProvider,
      Provider<Emergency> _emergencyProvider, Provider<Time> _timeProvider,
      Provider<ContactDependencies> _contactDependenciesProvider,
      Provider<Permissions> _permissionsProvider, Provider<Crypto> _cryptoProvider,
      Provider<AnalyticsController> _analyticsProvider, Provider<PowerManager> _powerManagerProvider,
      Provider<PttButtons> _pttButtonsProvider, Provider<HttpClient> _httpClientFactoryProvider,
      Provider<ImageLoader> _imageLoaderProvider, Provider<Overlays> _overlaysProvider,
      Provider<DebugUtils> _debugUtilsProvider, Provider<CallLauncher> _callLauncherProvider,
      Provider<UpdateAccountUseCase> _updateAccountProvider,
      Provider<AppInitDelayedAction> _appInitDelayedActionProvider,
      Provider<AccountVerifier> _accountVerifierProvider,
      Provider<ImageButtonVisibilityUseCase> _imageButtonVisibilityUseCaseProvider,
      Provider<EmergencyHelper> _emergencyHelperProvider,
      Provider<AlertButtonVisibilityUseCase> _alertButtonVisibilityUseCaseProvider,
      Provider<GetMainMenuDestinationUseCase> _getMainMenuDestinationUseCaseProvider,
      Provider<DisplayNames> _displayNamesProvider,
      Provider<ContactSelector> _contactSelectorProvider,
      Provider<MessageManager> _messageManagerProvider,
      Provider<MessageEnvironment> _messageEnvironmentProvider,
      Provider<ContactListItemDependencies> _contactListItemDependenciesProvider,
      Provider<HistoryUiDisplayNameSupplierFactory> _historyUiDisplayNameSupplierFactoryProvider,
      Provider<AddressBook> _addressBookProvider,
      Provider<NetworkGetSignOnCredentials> _signOnCredentialsFactoryProvider,
      Provider<Navigator> _navigatorProvider, Provider<SignInManager> signInManagerProvider,
      Provider<Accounts> accountsProvider, Provider<SignInNavigator> _signInNavigatorProvider,
      Provider<ConsumerUpsellManager> _upsellManagerProvider, Provider<Shifts> _shiftsProvider,
      Provider<CreateCustomSsoAccountsUseCase> _createCustomSsoAccountsUseCaseProvider,
      Provider<ContactInfoUseCase> contactInfoProvider,
      Provider<NormalizeSeldezoWorkUrlUseCase> _normalizeSeldezoWorkUrlProvider) {
    // Only stores the providers and never calls get, so building the injector creates none of the
    // dependencies and is not affected by a binding that would fail.
    this.loggerProvider = loggerProvider;
    this._configProvider = _configProvider;
    this._uiRunnerProvider = _uiRunnerProvider;
    this._inactivityTimerProvider = _inactivityTimerProvider;
    this._backgroundHelperProvider = _backgroundHelperProvider;
    this._foregroundActivityTrackerProvider = _foregroundActivityTrackerProvider;
    this._localeProvider = _localeProvider;
    this._audioManagerProvider = _audioManagerProvider;
    this._keyProcessorProvider = _keyProcessorProvider;
    this._activeAccountProvider = _activeAccountProvider;
    this._accountsProvider = _accountsProvider;
    this._customizationsProvider = _customizationsProvider;
    this._svcWrapperProvider = _svcWrapperProvider;
    this._accessibilityManagerProvider = _accessibilityManagerProvider;
    this._uiManagerProvider = _uiManagerProvider;
    this._pttBusProvider = _pttBusProvider;
    this._contactManagerProvider = _contactManagerProvider;
    this._firebaseConfigProvider = _firebaseConfigProvider;
    this._bleClientProvider = _bleClientProvider;
    this._signInManagerProvider = _signInManagerProvider;
    this._diagnosticsProvider = _diagnosticsProvider;
    this._emergencyProvider = _emergencyProvider;
    this._timeProvider = _timeProvider;
    this._contactDependenciesProvider = _contactDependenciesProvider;
    this._permissionsProvider = _permissionsProvider;
    this._cryptoProvider = _cryptoProvider;
    this._analyticsProvider = _analyticsProvider;
    this._powerManagerProvider = _powerManagerProvider;
    this._pttButtonsProvider = _pttButtonsProvider;
    this._httpClientFactoryProvider = _httpClientFactoryProvider;
    this._imageLoaderProvider = _imageLoaderProvider;
    this._overlaysProvider = _overlaysProvider;
    this._debugUtilsProvider = _debugUtilsProvider;
    this._callLauncherProvider = _callLauncherProvider;
    this._updateAccountProvider = _updateAccountProvider;
    this._appInitDelayedActionProvider = _appInitDelayedActionProvider;
    this._accountVerifierProvider = _accountVerifierProvider;
    this._imageButtonVisibilityUseCaseProvider = _imageButtonVisibilityUseCaseProvider;
    this._emergencyHelperProvider = _emergencyHelperProvider;
    this._alertButtonVisibilityUseCaseProvider = _alertButtonVisibilityUseCaseProvider;
    this._getMainMenuDestinationUseCaseProvider = _getMainMenuDestinationUseCaseProvider;
    this._displayNamesProvider = _displayNamesProvider;
    this._contactSelectorProvider = _contactSelectorProvider;
    this._messageManagerProvider = _messageManagerProvider;
    this._messageEnvironmentProvider = _messageEnvironmentProvider;
    this._contactListItemDependenciesProvider = _contactListItemDependenciesProvider;
    this._historyUiDisplayNameSupplierFactoryProvider = _historyUiDisplayNameSupplierFactoryProvider;
    this._addressBookProvider = _addressBookProvider;
    this._signOnCredentialsFactoryProvider = _signOnCredentialsFactoryProvider;
    this._navigatorProvider = _navigatorProvider;
    this.signInManagerProvider = signInManagerProvider;
    this.accountsProvider = accountsProvider;
    this._signInNavigatorProvider = _signInNavigatorProvider;
    this._upsellManagerProvider = _upsellManagerProvider;
    this._shiftsProvider = _shiftsProvider;
    this._createCustomSsoAccountsUseCaseProvider = _createCustomSsoAccountsUseCaseProvider;
    this.contactInfoProvider = contactInfoProvider;
    this._normalizeSeldezoWorkUrlProvider = _normalizeSeldezoWorkUrlProvider;
  }

  /**
   * Static entry point for building the injector; it forwards all arguments unchanged and in the
   * same order to the constructor, so a parameter added here must be added at the same position
   * there.
   */
  public static MembersInjector<SigninActivity> create(Provider<Logger> loggerProvider,
      Provider<Config> _configProvider, Provider<Runner> _uiRunnerProvider,
      Provider<InactivityTimer> _inactivityTimerProvider,
      Provider<BackgroundHelper> _backgroundHelperProvider,
      Provider<ForegroundActivityTracker> _foregroundActivityTrackerProvider,
      Provider<LanguageManager> _localeProvider, Provider<AudioManager> _audioManagerProvider,
      Provider<PttKeyProcessor> _keyProcessorProvider,
      Provider<GetActiveAccountUseCase> _activeAccountProvider,
      Provider<Accounts> _accountsProvider, Provider<Customizations> _customizationsProvider,
      Provider<SvcWrapper> _svcWrapperProvider,
      Provider<AccessibilityManager> _accessibilityManagerProvider,
      Provider<UiManager> _uiManagerProvider, Provider<PttBus> _pttBusProvider,
      Provider<ContactManager> _contactManagerProvider,
      Provider<FirebaseConfig> _firebaseConfigProvider,
      Provider<BluetoothLeClient> _bleClientProvider,
      Provider<SignInManager> _signInManagerProvider, Provider<Diagnostics> _diagnosticsProvider,
      Provider<Emergency> _emergencyProvider, Provider<Time> _timeProvider,
      Provider<ContactDependencies> _contactDependenciesProvider,
      Provider<Permissions> _permissionsProvider, Provider<Crypto> _cryptoProvider,
      Provider<AnalyticsController> _analyticsProvider, Provider<PowerManager> _powerManagerProvider,
      Provider<PttButtons> _pttButtonsProvider, Provider<HttpClient> _httpClientFactoryProvider,
      Provider<ImageLoader> _imageLoaderProvider, Provider<Overlays> _overlaysProvider,
      Provider<DebugUtils> _debugUtilsProvider, Provider<CallLauncher> _callLauncherProvider,
      Provider<UpdateAccountUseCase> _updateAccountProvider,
      Provider<AppInitDelayedAction> _appInitDelayedActionProvider,
      Provider<AccountVerifier> _accountVerifierProvider,
      Provider<ImageButtonVisibilityUseCase> _imageButtonVisibilityUseCaseProvider,
      Provider<EmergencyHelper> _emergencyHelperProvider,
      Provider<AlertButtonVisibilityUseCase> _alertButtonVisibilityUseCaseProvider,
      Provider<GetMainMenuDestinationUseCase> _getMainMenuDestinationUseCaseProvider,
      Provider<DisplayNames> _displayNamesProvider,
      Provider<ContactSelector> _contactSelectorProvider,
      Provider<MessageManager> _messageManagerProvider,
      Provider<MessageEnvironment> _messageEnvironmentProvider,
      Provider<ContactListItemDependencies> _contactListItemDependenciesProvider,
      Provider<HistoryUiDisplayNameSupplierFactory> _historyUiDisplayNameSupplierFactoryProvider,
      Provider<AddressBook> _addressBookProvider,
      Provider<NetworkGetSignOnCredentials> _signOnCredentialsFactoryProvider,
      Provider<Navigator> _navigatorProvider, Provider<SignInManager> signInManagerProvider,
      Provider<Accounts> accountsProvider, Provider<SignInNavigator> _signInNavigatorProvider,
      Provider<ConsumerUpsellManager> _upsellManagerProvider, Provider<Shifts> _shiftsProvider,
      Provider<CreateCustomSsoAccountsUseCase> _createCustomSsoAccountsUseCaseProvider,
      Provider<ContactInfoUseCase> contactInfoProvider,
      Provider<NormalizeSeldezoWorkUrlUseCase> _normalizeSeldezoWorkUrlProvider) {
    // Each argument name matches a constructor parameter name, which is the quickest way to check
    // that the order still lines up after an edit.
    return new SigninActivity_MembersInjector(loggerProvider, _configProvider, _uiRunnerProvider, _inactivityTimerProvider, _backgroundHelperProvider, _foregroundActivityTrackerProvider, _localeProvider, _audioManagerProvider, _keyProcessorProvider, _activeAccountProvider, _accountsProvider, _customizationsProvider, _svcWrapperProvider, _accessibilityManagerProvider, _uiManagerProvider, _pttBusProvider, _contactManagerProvider, _firebaseConfigProvider, _bleClientProvider, _signInManagerProvider, _diagnosticsProvider, _emergencyProvider, _timeProvider, _contactDependenciesProvider, _permissionsProvider, _cryptoProvider, _analyticsProvider, _powerManagerProvider, _pttButtonsProvider, _httpClientFactoryProvider, _imageLoaderProvider, _overlaysProvider, _debugUtilsProvider, _callLauncherProvider, _updateAccountProvider, _appInitDelayedActionProvider, _accountVerifierProvider, _imageButtonVisibilityUseCaseProvider, _emergencyHelperProvider, _alertButtonVisibilityUseCaseProvider, _getMainMenuDestinationUseCaseProvider, _displayNamesProvider, _contactSelectorProvider, _messageManagerProvider, _messageEnvironmentProvider, _contactListItemDependenciesProvider, _historyUiDisplayNameSupplierFactoryProvider, _addressBookProvider, _signOnCredentialsFactoryProvider, _navigatorProvider, signInManagerProvider, accountsProvider, _signInNavigatorProvider, _upsellManagerProvider, _shiftsProvider, _createCustomSsoAccountsUseCaseProvider, contactInfoProvider, _normalizeSeldezoWorkUrlProvider);
  }

  /**
   * Writes the field directly, so SigninActivity.contactInfo must be accessible from this package
   * and cannot be private. It is public and static, so an injector for a subclass could call it
   * the same way this class calls the ancestor injectors.
   */
  public static void injectContactInfo(SigninActivity instance, ContactInfoUseCase contactInfo) {
    instance.contactInfo = contactInfo;
  }

  /**
   * Like the other setters here, it assigns whatever it is given and keeps no reference itself;
   * injectMembers resolves the value before the call.
   */
  public static void inject_createCustomSsoAccountsUseCase(SigninActivity instance,
      CreateCustomSsoAccountsUseCase _createCustomSsoAccountsUseCase) {
    instance._createCustomSsoAccountsUseCase = _createCustomSsoAccountsUseCase;
  }

  public static void inject_normalizeSeldezoWorkUrl(SigninActivity instance,
      NormalizeSeldezoWorkUrlUseCase _normalizeSeldezoWorkUrl) {
    instance._normalizeSeldezoWorkUrl = _normalizeSeldezoWorkUrl;
  }

  /**
   * Receives an already resolved Shifts, so the activity sees one fixed instance unless something
   * later reassigns the field.
   */
  public static void inject_shifts(SigninActivity instance, Shifts _shifts) {
    instance._shifts = _shifts;
  }

  public static void inject_signInNavigator(SigninActivity instance,
      SignInNavigator _signInNavigator) {
    instance._signInNavigator = _signInNavigator;
  }

  /**
   * Unlike the other setters of this class, it stores a javax.inject.Provider rather than a value.
   * injectMembers passes the dagger.internal.Provider field straight in, which this parameter
   * accepts, and the activity gets a ConsumerUpsellManager only when it calls get.
   */
  public static void inject_upsellManagerProvider(SigninActivity instance,
      javax.inject.Provider<ConsumerUpsellManager> _upsellManagerProvider) {
    instance._upsellManagerProvider = _upsellManagerProvider;
  }

  /**
   * Must run before the activity reads any injected field, since until then those fields hold
   * null. The calls run strictly in sequence. If one get throws, fields set by earlier calls stay
   * set and every later field stays null.
   */
  @Override
  public void injectMembers(SigninActivity instance) {
    // SeldezoActivityBase layer. The resolved values here (logger, config, UI runner and others) are
    // created while injection runs, in the order of these lines. Any construction side effects of
    // those bindings happen in this order.
    SeldezoActivityBase_MembersInjector.injectLogger(instance, loggerProvider.get());
    // Eager like the logger above; in the base layer 11 values are resolved this way, 16 are
    // wrapped in a Lazy and 4 are passed as raw providers.
    SeldezoActivityBase_MembersInjector.inject_config(instance, _configProvider.get());
    SeldezoActivityBase_MembersInjector.inject_uiRunner(instance, _uiRunnerProvider.get());
    // Passes the provider, not a value, so unlike the get calls around it, this line creates no
    // InactivityTimer.
    SeldezoActivityBase_MembersInjector.inject_inactivityTimerProvider(instance, _inactivityTimerProvider);
    SeldezoActivityBase_MembersInjector.inject_backgroundHelper(instance, _backgroundHelperProvider.get());
    SeldezoActivityBase_MembersInjector.inject_foregroundActivityTracker(instance, _foregroundActivityTrackerProvider.get());
    SeldezoActivityBase_MembersInjector.inject_locale(instance, _localeProvider.get());
    // DoubleCheck.lazy wraps the provider in a Lazy that calls it on the first get and returns
    // that same value afterwards, with locking so concurrent first reads agree. Although its name
    // ends in Provider, the setter receives this Lazy.
    SeldezoActivityBase_MembersInjector.inject_audioManagerProvider(instance, DoubleCheck.lazy(_audioManagerProvider));
    SeldezoActivityBase_MembersInjector.inject_keyProcessorProvider(instance, _keyProcessorProvider);
    // A new Lazy is made on each injectMembers call, so the cached value belongs to that activity
    // instance unless the binding itself returns a shared instance.
    SeldezoActivityBase_MembersInjector.inject_activeAccount(instance, DoubleCheck.lazy(_activeAccountProvider));
    SeldezoActivityBase_MembersInjector.inject_accounts(instance, DoubleCheck.lazy(_accountsProvider));
    SeldezoActivityBase_MembersInjector.inject_customizations(instance, DoubleCheck.lazy(_customizationsProvider));
    SeldezoActivityBase_MembersInjector.inject_svcWrapper(instance, _svcWrapperProvider.get());
    SeldezoActivityBase_MembersInjector.inject_accessibilityManager(instance, _accessibilityManagerProvider.get());
    SeldezoActivityBase_MembersInjector.inject_uiManager(instance, _uiManagerProvider.get());
    SeldezoActivityBase_MembersInjector.inject_pttBusProvider(instance, DoubleCheck.lazy(_pttBusProvider));
    SeldezoActivityBase_MembersInjector.inject_contactManager(instance, _contactManagerProvider.get());
    SeldezoActivityBase_MembersInjector.inject_firebaseConfigProvider(instance, DoubleCheck.lazy(_firebaseConfigProvider));
    SeldezoActivityBase_MembersInjector.inject_bleClient(instance, DoubleCheck.lazy(_bleClientProvider));
    // This Lazy wraps _signInManagerProvider. The same type is resolved eagerly further down from
    // signInManagerProvider for PerformMeshSigninActivity, so the two fields can be filled at
    // different times.
    SeldezoActivityBase_MembersInjector.inject_signInManager(instance, DoubleCheck.lazy(_signInManagerProvider));
    SeldezoActivityBase_MembersInjector.inject_diagnosticsProvider(instance, DoubleCheck.lazy(_diagnosticsProvider));
    SeldezoActivityBase_MembersInjector.inject_emergencyProvider(instance, DoubleCheck.lazy(_emergencyProvider));
    SeldezoActivityBase_MembersInjector.inject_time(instance, DoubleCheck.lazy(_timeProvider));
    SeldezoActivityBase_MembersInjector.inject_contactDependencies(instance, DoubleCheck.lazy(_contactDependenciesProvider));
    SeldezoActivityBase_MembersInjector.inject_permissionsProvider(instance, DoubleCheck.lazy(_permissionsProvider));
    SeldezoActivityBase_MembersInjector.inject_cryptoProvider(instance, DoubleCheck.lazy(_cryptoProvider));
    SeldezoActivityBase_MembersInjector.inject_analyticsProvider(instance, DoubleCheck.lazy(_analyticsProvider));
    SeldezoActivityBase_MembersInjector.inject_powerManager(instance, DoubleCheck.lazy(_powerManagerProvider));
    // Raw provider, like the inactivity timer, key processor and HTTP client ones; these four are
    // the only base-layer dependencies that are neither built nor wrapped here.
    SeldezoActivityBase_MembersInjector.inject_pttButtonsProvider(instance, _pttButtonsProvider);
    SeldezoActivityBase_MembersInjector.inject_httpClientFactory(instance, _httpClientFactoryProvider);
    // Resolved at once like the logger and config, so the ImageLoader exists before any
    // SeldezoActivity-layer value is requested.
    SeldezoActivityBase_MembersInjector.inject_imageLoader(instance, _imageLoaderProvider.get());
    // SeldezoActivity layer. It mixes a raw provider for Overlays with Lazy wrappers and a few
    // eagerly resolved use cases.
    SeldezoActivity_MembersInjector.inject_overlays(instance, _overlaysProvider);
    SeldezoActivity_MembersInjector.inject_debugUtilsProvider(instance, DoubleCheck.lazy(_debugUtilsProvider));
    SeldezoActivity_MembersInjector.inject_callLauncherProvider(instance, DoubleCheck.lazy(_callLauncherProvider));
    SeldezoActivity_MembersInjector.inject_updateAccount(instance, DoubleCheck.lazy(_updateAccountProvider));
    // One of five eager values in the SeldezoActivity layer, along with the image button,
    // emergency helper, alert button and main menu ones. It is built only after every base-layer
    // value.
    SeldezoActivity_MembersInjector.inject_appInitDelayedAction(instance, _appInitDelayedActionProvider.get());
    // Raw provider among eager calls: the activity decides when, and how often, to ask for an
    // AccountVerifier.
    SeldezoActivity_MembersInjector.inject_accountVerifierProvider(instance, _accountVerifierProvider);
    SeldezoActivity_MembersInjector.inject_imageButtonVisibilityUseCase(instance, _imageButtonVisibilityUseCaseProvider.get());
    SeldezoActivity_MembersInjector.inject_emergencyHelper(instance, _emergencyHelperProvider.get());
    SeldezoActivity_MembersInjector.inject_alertButtonVisibilityUseCase(instance, _alertButtonVisibilityUseCaseProvider.get());
    SeldezoActivity_MembersInjector.inject_getMainMenuDestinationUseCase(instance, _getMainMenuDestinationUseCaseProvider.get());
    // The Lazy wrappers from here to the address book defer construction until first use. The
    // history supplier factory and sign-on credentials providers in this stretch are passed raw
    // instead.
    SeldezoActivity_MembersInjector.inject_displayNamesProvider(instance, DoubleCheck.lazy(_displayNamesProvider));
    SeldezoActivity_MembersInjector.inject_contactSelectorProvider(instance, DoubleCheck.lazy(_contactSelectorProvider));
    SeldezoActivity_MembersInjector.inject_messageManagerProvider(instance, DoubleCheck.lazy(_messageManagerProvider));
    SeldezoActivity_MembersInjector.inject_messageEnvironmentProvider(instance, DoubleCheck.lazy(_messageEnvironmentProvider));
    SeldezoActivity_MembersInjector.inject_contactListItemDependencies(instance, DoubleCheck.lazy(_contactListItemDependenciesProvider));
    SeldezoActivity_MembersInjector.inject_historyUiDisplayNameSupplierFactory(instance, _historyUiDisplayNameSupplierFactoryProvider);
    SeldezoActivity_MembersInjector.inject_addressBookProvider(instance, DoubleCheck.lazy(_addressBookProvider));
    SeldezoActivity_MembersInjector.inject_signOnCredentialsFactory(instance, _signOnCredentialsFactoryProvider);
    // PerformMeshSigninActivity layer: all three values are resolved at once, so a Navigator, a
    // SignInManager and an Accounts exist when injectMembers returns.
    PerformMeshSigninActivity_MembersInjector.inject_navigator(instance, _navigatorProvider.get());
    // Uses signInManagerProvider, not _signInManagerProvider. This call can therefore construct a
    // SignInManager even if the base layer's Lazy over the other provider is never read.
    PerformMeshSigninActivity_MembersInjector.injectSignInManager(instance, signInManagerProvider.get());
    PerformMeshSigninActivity_MembersInjector.injectAccounts(instance, accountsProvider.get());
    // SigninActivity's own fields come last, after every ancestor field, through the static
    // setters declared in this class.
    inject_signInNavigator(instance, _signInNavigatorProvider.get());
    // Passes the provider itself rather than a ConsumerUpsellManager, so no upsell manager is
    // built during injection.
    inject_upsellManagerProvider(instance, _upsellManagerProvider);
    inject_shifts(instance, _shiftsProvider.get());
    inject_createCustomSsoAccountsUseCase(instance, _createCustomSsoAccountsUseCaseProvider.get());
    injectContactInfo(instance, contactInfoProvider.get());
    // Final call. Anything the activity does with its injected fields must wait until
    // injectMembers returns, since some fields are still null until this line has run.
    inject_normalizeSeldezoWorkUrl(instance, _normalizeSeldezoWorkUrlProvider.get());
  }
}
