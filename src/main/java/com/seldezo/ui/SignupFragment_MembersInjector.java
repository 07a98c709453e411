package com.seldezo.ui;

import com.seldezo.addressbook.AddressBook;
import com.seldezo.analytics.AnalyticsController;
import com.seldezo.config.Config;
import com.seldezo.core.Customizations;
import com.seldezo.core.Logger;
import com.seldezo.core.Permissions;
import com.seldezo.core.SignInManager;
import com.seldezo.core.UiManager;
import com.seldezo.core.images.ImageLoader;
import com.seldezo.crypto.Crypto;
import com.seldezo.localization.LanguageManager;
import com.seldezo.network.LoginServerConnector;
import com.seldezo.pttbus.PttBus;
import com.seldezo.ui.workDomainFlow.analytics.WorkDomainAnalyticsHelper;
import com.seldezo.util.Runner;
import com.seldezo.util.Time;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Provider;

public final class SignupFragment_MembersInjector implements MembersInjector<SignupFragment> {
  private final Provider<UiManager> uiManagerProvider;

  private final Provider<Logger> loggerProvider;

  private final Provider<Customizations> customizationsProvider;

  private final Provider<AnalyticsController> analyticsProvider;

  private final Provider<Crypto> cryptoProvider;

  private final Provider<Config> configProvider;

  private final Provider<LoginServerConnector> loginServerConnectorProviderProvider;

  private final Provider<WorkDomainAnalyticsHelper> workDomainAnalyticsHelperProvider;

  private final Provider<LanguageManager> languageManagerProvider;

  private final Provider<Time> timeProvider;

  private final Provider<PttBus> pttBusProvider;

  private final Provider<SignInManager> signInManagerProvider;

  private final Provider<Permissions> permissionsProvider;

  private final Provider<Runner> uiRunnerProvider;

  private final Provider<AddressBook> addressBookProviderProvider;

  private final Provider<ImageLoader> imageLoaderProvider;

  private SignupFragment_MembersInjector(Provider<UiManager> uiManagerProvider, Provider<Logger> loggerProvider, Provider<Customizations> customizationsProvider, Provider<AnalyticsController> analyticsProvider, Provider<Crypto> cryptoProvider, Provider<Config> configProvider, Provider<LoginServerConnector> loginServerConnectorProviderProvider, Provider<WorkDomainAnalyticsHelper> workDomainAnalyticsHelperProvider, Provider<LanguageManager> languageManagerProvider, Provider<Time> timeProvider, Provider<PttBus> pttBusProvider, Provider<SignInManager> signInManagerProvider, Provider<Permissions> permissionsProvider, Provider<Runner> uiRunnerProvider, Provider<AddressBook> addressBookProviderProvider, Provider<ImageLoader> imageLoaderProvider) {
    this.uiManagerProvider = uiManagerProvider;
    this.loggerProvider = loggerProvider;
    this.customizationsProvider = customizationsProvider;
    this.analyticsProvider = analyticsProvider;
    this.cryptoProvider = cryptoProvider;
    this.configProvider = configProvider;
    this.loginServerConnectorProviderProvider = loginServerConnectorProviderProvider;
    this.workDomainAnalyticsHelperProvider = workDomainAnalyticsHelperProvider;
    this.languageManagerProvider = languageManagerProvider;
    this.timeProvider = timeProvider;
    this.pttBusProvider = pttBusProvider;
    this.signInManagerProvider = signInManagerProvider;
    this.permissionsProvider = permissionsProvider;
    this.uiRunnerProvider = uiRunnerProvider;
    this.addressBookProviderProvider = addressBookProviderProvider;
    this.imageLoaderProvider = imageLoaderProvider;
  }

  public static MembersInjector<SignupFragment> create(Provider<UiManager> uiManagerProvider, Provider<Logger> loggerProvider, Provider<Customizations> customizationsProvider, Provider<AnalyticsController> analyticsProvider, Provider<Crypto> cryptoProvider, Provider<Config> configProvider, Provider<LoginServerConnector> loginServerConnectorProviderProvider, Provider<WorkDomainAnalyticsHelper> workDomainAnalyticsHelperProvider, Provider<LanguageManager> languageManagerProvider, Provider<Time> timeProvider, Provider<PttBus> pttBusProvider, Provider<SignInManager> signInManagerProvider, Provider<Permissions> permissionsProvider, Provider<Runner> uiRunnerProvider, Provider<AddressBook> addressBookProviderProvider, Provider<ImageLoader> imageLoaderProvider) {
    return new SignupFragment_MembersInjector(uiManagerProvider, loggerProvider, customizationsProvider, analyticsProvider, cryptoProvider, configProvider, loginServerConnectorProviderProvider, workDomainAnalyticsHelperProvider, languageManagerProvider, timeProvider, pttBusProvider, signInManagerProvider, permissionsProvider, uiRunnerProvider, addressBookProviderProvider, imageLoaderProvider);
  }

  @Override
  public void injectMembers(SignupFragment instance) {
    injectUiManager(instance, uiManagerProvider.get());
    injectLogger(instance, loggerProvider.get());
    injectCustomizations(instance, customizationsProvider.get());
    injectAnalytics(instance, analyticsProvider.get());
    injectCrypto(instance, cryptoProvider.get());
    injectConfig(instance, configProvider.get());
    injectLoginServerConnectorProvider(instance, DoubleCheck.lazy(loginServerConnectorProviderProvider));
    injectWorkDomainAnalyticsHelper(instance, workDomainAnalyticsHelperProvider.get());
    injectLanguageManager(instance, languageManagerProvider.get());
    injectTime(instance, timeProvider.get());
    injectPttBus(instance, pttBusProvider.get());
    injectSignInManager(instance, signInManagerProvider.get());
    injectPermissions(instance, permissionsProvider.get());
    injectUiRunner(instance, uiRunnerProvider.get());
    injectAddressBookProvider(instance, DoubleCheck.lazy(addressBookProviderProvider));
    injectImageLoader(instance, imageLoaderProvider.get());
  }

  public static void injectUiManager(SignupFragment instance, UiManager uiManager) {
    instance.uiManager = uiManager;
  }

  public static void injectLogger(SignupFragment instance, Logger logger) {
    instance.logger = logger;
  }

  public static void injectCustomizations(SignupFragment instance, Customizations customizations) {
    instance.customizations = customizations;
  }

  public static void injectAnalytics(SignupFragment instance, AnalyticsController analytics) {
    instance.analytics = analytics;
  }

  public static void injectCrypto(SignupFragment instance, Crypto crypto) {
    instance.crypto = crypto;
  }

  public static void injectConfig(SignupFragment instance, Config config) {
    instance.config = config;
  }

  public static void injectLoginServerConnectorProvider(SignupFragment instance, Lazy<LoginServerConnector> loginServerConnectorProvider) {
    instance.loginServerConnectorProvider = loginServerConnectorProvider;
  }

  public static void injectWorkDomainAnalyticsHelper(SignupFragment instance, WorkDomainAnalyticsHelper workDomainAnalyticsHelper) {
    instance.workDomainAnalyticsHelper = workDomainAnalyticsHelper;
  }

  public static void injectLanguageManager(SignupFragment instance, LanguageManager languageManager) {
    instance.languageManager = languageManager;
  }

  public static void injectTime(SignupFragment instance, Time time) {
    instance.time = time;
  }

  public static void injectPttBus(SignupFragment instance, PttBus pttBus) {
    instance.pttBus = pttBus;
  }

  public static void injectSignInManager(SignupFragment instance, SignInManager signInManager) {
    instance.signInManager = signInManager;
  }

  public static void injectPermissions(SignupFragment instance, Permissions permissions) {
    instance.permissions = permissions;
  }

  public static void injectUiRunner(SignupFragment instance, Runner uiRunner) {
    instance.uiRunner = uiRunner;
  }

  public static void injectAddressBookProvider(SignupFragment instance, Lazy<AddressBook> addressBookProvider) {
    instance.addressBookProvider = addressBookProvider;
  }

  public static void injectImageLoader(SignupFragment instance, ImageLoader imageLoader) {
    instance.imageLoader = imageLoader;
  }
}
