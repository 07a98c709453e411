package eu.norronex.ghostlab;
import com.seldezo.client.accounts.UpdateAccountUseCase;
import com.seldezo.di.SingletonDependencies_Companion_ProvideBackgroundHelperFactory;
import com.seldezo.ui.NavigatorImpl;
import com.seldezo.ui.ProfileActivity;
import com.seldezo.ui.ProfileActivity_MembersInjector;
import com.seldezo.ui.ProxyActivity;
import com.seldezo.ui.ProxyActivity_MembersInjector;
import com.seldezo.ui.SeldezoActivityBase_MembersInjector;
import com.seldezo.ui.SeldezoActivity_MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Provider;

public final class DaggerGhostApplication_HiltComponents_SingletonC {

  /**
   * Activity-level component that fills the injected members of ProfileActivity and ProxyActivity,
   * drawing most bindings from the shared singletonCImpl.
   */
  private static final class ActivityCImpl extends GhostApplication_HiltComponents.ActivityC {

    private final SingletonCImpl singletonCImpl;

    /**
     * These two providers live on the activity component, not on singletonCImpl. They must be
     * assigned before injectProfileActivity2 runs, because it reads them.
     */
    Provider<UpdateAccountUseCase> updateAccountUseCaseProvider;

    Provider<NavigatorImpl> navigatorImplProvider;

    /**
     * Fills every injected member of a ProfileActivity: SeldezoActivityBase members first, then
     * SeldezoActivity members, then its own. Each binding is passed in one of three forms. A get()
     * value is resolved now. A Lazy from DoubleCheck.lazy calls the provider on its first get()
     * and returns that same value afterwards. A bare provider lets the activity call get()
     * whenever it likes.
     */
    private ProfileActivity injectProfileActivity2(ProfileActivity instance) {
      SeldezoActivityBase_MembersInjector.injectLogger(instance, singletonCImpl.loggerProvider.get());
      SeldezoActivityBase_MembersInjector.inject_config(instance, singletonCImpl.provideConfigProvider.get());
      SeldezoActivityBase_MembersInjector.inject_uiRunner(instance, singletonCImpl.uiRunnerProvider.get());
      // The provider itself is passed, not a value, so the activity decides when to obtain a timer
      // and how many.
      SeldezoActivityBase_MembersInjector.inject_inactivityTimerProvider(instance, singletonCImpl.provideInactivityTimerProvider);
      // This binding comes from a static factory call at each injection, not from a provider field
      // on singletonCImpl.
      SeldezoActivityBase_MembersInjector.inject_backgroundHelper(instance, SingletonDependencies_Companion_ProvideBackgroundHelperFactory.provideBackgroundHelper());
      SeldezoActivityBase_MembersInjector.inject_foregroundActivityTracker(instance, singletonCImpl.foregroundActivityTrackerProvider.get());
      SeldezoActivityBase_MembersInjector.inject_locale(instance, singletonCImpl.languageManagerProvider.get());
      // From here on, many bindings are wrapped in Lazy. Nothing is resolved during injection, and
      // each wrapper keeps its own first result.
      SeldezoActivityBase_MembersInjector.inject_audioManagerProvider(instance, DoubleCheck.lazy(singletonCImpl.provideAudioManagerProvider));
      SeldezoActivityBase_MembersInjector.inject_keyProcessorProvider(instance, singletonCImpl.keyProcessorProvider);
      SeldezoActivityBase_MembersInjector.inject_activeAccount(instance, DoubleCheck.lazy(singletonCImpl.getActiveAccountUseCaseImplProvider));
      SeldezoActivityBase_MembersInjector.inject_accounts(instance, DoubleCheck.lazy(singletonCImpl.accountsProvider));
      SeldezoActivityBase_MembersInjector.inject_customizations(instance, DoubleCheck.lazy(singletonCImpl.customizationsProvider));
      SeldezoActivityBase_MembersInjector.inject_svcWrapper(instance, singletonCImpl.svcWrapperImplProvider.get());
      SeldezoActivityBase_MembersInjector.inject_accessibilityManager(instance, singletonCImpl.accessibilityManagerProvider.get());
      SeldezoActivityBase_MembersInjector.inject_uiManager(instance, singletonCImpl.uiManagerProvider.get());
      SeldezoActivityBase_MembersInjector.inject_pttBusProvider(instance, DoubleCheck.lazy(singletonCImpl.pttBusProvider));
      SeldezoActivityBase_MembersInjector.inject_contactManager(instance, singletonCImpl.contactManagerProvider.get());
      SeldezoActivityBase_MembersInjector.inject_firebaseConfigProvider(instance, DoubleCheck.lazy(singletonCImpl.firebaseConfigImplProvider));
      SeldezoActivityBase_MembersInjector.inject_bleClient(instance, DoubleCheck.lazy(singletonCImpl.bleClientProvider));
      SeldezoActivityBase_MembersInjector.inject_signInManager(instance, DoubleCheck.lazy(singletonCImpl.signInManagerProvider));
      SeldezoActivityBase_MembersInjector.inject_diagnosticsProvider(instance, DoubleCheck.lazy(singletonCImpl.diagnosticsProvider));
      SeldezoActivityBase_MembersInjector.inject_emergencyProvider(instance, DoubleCheck.lazy(singletonCImpl.emergencyProvider));
      SeldezoActivityBase_MembersInjector.inject_time(instance, DoubleCheck.lazy(singletonCImpl.timeProvider));
      SeldezoActivityBase_MembersInjector.inject_contactDependencies(instance, DoubleCheck.lazy(singletonCImpl.contactDependenciesProvider));
      SeldezoActivityBase_MembersInjector.inject_permissionsProvider(instance, DoubleCheck.lazy(singletonCImpl.permissionsProvider));
      SeldezoActivityBase_MembersInjector.inject_cryptoProvider(instance, DoubleCheck.lazy(singletonCImpl.cryptoProvider));
      SeldezoActivityBase_MembersInjector.inject_analyticsProvider(instance, DoubleCheck.lazy(singletonCImpl.provideAnalyticsProvider));
      SeldezoActivityBase_MembersInjector.inject_powerManager(instance, DoubleCheck.lazy(singletonCImpl.powerManagerProvider));
      SeldezoActivityBase_MembersInjector.inject_pttButtonsProvider(instance, singletonCImpl.pttButtonsProvider);
      // The raw cast lets a provider typed by the implementation fill a member declared with
      // another type parameter. No type check happens when get() is later called.
      SeldezoActivityBase_MembersInjector.inject_httpClientFactory(instance, (javax.inject.Provider) singletonCImpl.httpClientImplProvider);
      SeldezoActivityBase_MembersInjector.inject_imageLoader(instance, singletonCImpl.imageLoaderProvider.get());
      // SeldezoActivity members follow. This call compiles only because ProfileActivity is a
      // SeldezoActivity.
      SeldezoActivity_MembersInjector.inject_overlays(instance, singletonCImpl.overlaysProvider);
      SeldezoActivity_MembersInjector.inject_debugUtilsProvider(instance, DoubleCheck.lazy(singletonCImpl.debugUtilsProvider));
      SeldezoActivity_MembersInjector.inject_callLauncherProvider(instance, DoubleCheck.lazy(singletonCImpl.callLauncherProvider));
      // Reads the activity-level provider, not a singleton one.
      SeldezoActivity_MembersInjector.inject_updateAccount(instance, DoubleCheck.lazy(updateAccountUseCaseProvider));
      SeldezoActivity_MembersInjector.inject_appInitDelayedAction(instance, singletonCImpl.appInitDelayedActionImplProvider.get());
      SeldezoActivity_MembersInjector.inject_accountVerifierProvider(instance, singletonCImpl.provideAccountVerifierProvider);
      // Obtained by a method call on singletonCImpl each time an activity is injected, not through
      // a provider field.
      SeldezoActivity_MembersInjector.inject_imageButtonVisibilityUseCase(instance, singletonCImpl.imageButtonVisibilityUseCaseImpl());
      SeldezoActivity_MembersInjector.inject_emergencyHelper(instance, singletonCImpl.emergencyHelperProvider.get());
      SeldezoActivity_MembersInjector.inject_alertButtonVisibilityUseCase(instance, singletonCImpl.alertButtonVisibilityUseCaseImpl());
      // Built by this activity component, not by singletonCImpl.
      SeldezoActivity_MembersInjector.inject_getMainMenuDestinationUseCase(instance, getMainMenuDestinationUseCase());
      SeldezoActivity_MembersInjector.inject_displayNamesProvider(instance, DoubleCheck.lazy(singletonCImpl.displayNamesProvider));
      SeldezoActivity_MembersInjector.inject_contactSelectorProvider(instance, DoubleCheck.lazy(singletonCImpl.contactSelectorProvider));
      SeldezoActivity_MembersInjector.inject_messageManagerProvider(instance, DoubleCheck.lazy(singletonCImpl.messageManagerProvider));
      SeldezoActivity_MembersInjector.inject_messageEnvironmentProvider(instance, DoubleCheck.lazy(singletonCImpl.messageEnvironmentProvider));
      SeldezoActivity_MembersInjector.inject_contactListItemDependencies(instance, DoubleCheck.lazy(singletonCImpl.contactListItemDependenciesProvider));
      SeldezoActivity_MembersInjector.inject_historyUiDisplayNameSupplierFactory(instance, (javax.inject.Provider) singletonCImpl.historyUiDisplayNameSupplierFactoryImplProvider);
      SeldezoActivity_MembersInjector.inject_addressBookProvider(instance, DoubleCheck.lazy(singletonCImpl.addressBookImplProvider));
      SeldezoActivity_MembersInjector.inject_signOnCredentialsFactory(instance, singletonCImpl.networkGetSignOnCredentialsProvider);
      // ProfileActivity's own members come last, after everything its supertypes declare.
      ProfileActivity_MembersInjector.inject_networkEnvironment(instance, singletonCImpl.networkEnvironmentProvider.get());
      ProfileActivity_MembersInjector.injectContactInvitationNotificationManager(instance, singletonCImpl.contactInvitationNotificationManagerProvider.get());
      ProfileActivity_MembersInjector.injectDeleteAccount(instance, DoubleCheck.lazy(singletonCImpl.deleteAccountUseCaseImplProvider));
      ProfileActivity_MembersInjector.injectSendActiveAccountStatusUpdate(instance, DoubleCheck.lazy(singletonCImpl.sendActiveAccountStatusUpdateUseCaseImplProvider));
      // messageManagerProvider was already given as a Lazy. Here the same provider is passed bare,
      // so this member is resolved separately from that Lazy.
      ProfileActivity_MembersInjector.injectMessageManagerProvider(instance, singletonCImpl.messageManagerProvider);
      ProfileActivity_MembersInjector.injectNavigator(instance, (javax.inject.Provider) navigatorImplProvider);
      ProfileActivity_MembersInjector.injectAnalytics(instance, singletonCImpl.provideAnalyticsProvider.get());
      ProfileActivity_MembersInjector.inject_social(instance, singletonCImpl.socialImplProvider.get());
      // Unlike the Lazy passed for contactSelectorProvider above, this get() resolves the selector
      // during injection.
      ProfileActivity_MembersInjector.injectContactSelector(instance, singletonCImpl.contactSelectorProvider.get());
      ProfileActivity_MembersInjector.injectAppIntentManagerProvider(instance, singletonCImpl.provideAppIntentManagerProvider);
      // This is a second Lazy over messageEnvironmentProvider. It does not share the cached value
      // of the one passed earlier.
      ProfileActivity_MembersInjector.injectMessageEnvironmentProvider(instance, DoubleCheck.lazy(singletonCImpl.messageEnvironmentProvider));
      ProfileActivity_MembersInjector.injectNetworkProfileUpdater(instance, singletonCImpl.networkProfileUpdaterImpl());
      ProfileActivity_MembersInjector.injectDynamicLinkGenerator(instance, DoubleCheck.lazy(singletonCImpl.dynamicLinkGeneratorImplProvider));
      // Likewise a separate Lazy from the one given for firebaseConfigProvider among the base
      // members.
      ProfileActivity_MembersInjector.injectFirebaseConfig(instance, DoubleCheck.lazy(singletonCImpl.firebaseConfigImplProvider));
      // The same instance is returned, with all members set, so the call can be used inline.
      return instance;
    }

    /**
     * Fills a ProxyActivity: the same SeldezoActivityBase members as above, then ProxyActivity's
     * own. No SeldezoActivity members are set here. Keep the base block in step with
     * injectProfileActivity2 when a base member is added.
     */
    private ProxyActivity injectProxyActivity2(ProxyActivity instance) {
      SeldezoActivityBase_MembersInjector.injectLogger(instance, singletonCImpl.loggerProvider.get());
      SeldezoActivityBase_MembersInjector.inject_config(instance, singletonCImpl.provideConfigProvider.get());
      SeldezoActivityBase_MembersInjector.inject_uiRunner(instance, singletonCImpl.uiRunnerProvider.get());
      SeldezoActivityBase_MembersInjector.inject_inactivityTimerProvider(instance, singletonCImpl.provideInactivityTimerProvider);
      SeldezoActivityBase_MembersInjector.inject_backgroundHelper(instance, SingletonDependencies_Companion_ProvideBackgroundHelperFactory.provideBackgroundHelper());
      SeldezoActivityBase_MembersInjector.inject_foregroundActivityTracker(instance, singletonCImpl.foregroundActivityTrackerProvider.get());
      SeldezoActivityBase_MembersInjector.inject_locale(instance, singletonCImpl.languageManagerProvider.get());
      SeldezoActivityBase_MembersInjector.inject_audioManagerProvider(instance, DoubleCheck.lazy(singletonCImpl.provideAudioManagerProvider));
      SeldezoActivityBase_MembersInjector.inject_keyProcessorProvider(instance, singletonCImpl.keyProcessorProvider);
      SeldezoActivityBase_MembersInjector.inject_activeAccount(instance, DoubleCheck.lazy(singletonCImpl.getActiveAccountUseCaseImplProvider));
      SeldezoActivityBase_MembersInjector.inject_accounts(instance, DoubleCheck.lazy(singletonCImpl.accountsProvider));
      SeldezoActivityBase_MembersInjector.inject_customizations(instance, DoubleCheck.lazy(singletonCImpl.customizationsProvider));
      SeldezoActivityBase_MembersInjector.inject_svcWrapper(instance, singletonCImpl.svcWrapperImplProvider.get());
      SeldezoActivityBase_MembersInjector.inject_accessibilityManager(instance, singletonCImpl.accessibilityManagerProvider.get());
      SeldezoActivityBase_MembersInjector.inject_uiManager(instance, singletonCImpl.uiManagerProvider.get());
      SeldezoActivityBase_MembersInjector.inject_pttBusProvider(instance, DoubleCheck.lazy(singletonCImpl.pttBusProvider));
      SeldezoActivityBase_MembersInjector.inject_contactManager(instance, singletonCImpl.contactManagerProvider.get());
      SeldezoActivityBase_MembersInjector.inject_firebaseConfigProvider(instance, DoubleCheck.lazy(singletonCImpl.firebaseConfigImplProvider));
      SeldezoActivityBase_MembersInjector.inject_bleClient(instance, DoubleCheck.lazy(singletonCImpl.bleClientProvider));
      SeldezoActivityBase_MembersInjector.inject_signInManager(instance, DoubleCheck.lazy(singletonCImpl.signInManagerProvider));
      SeldezoActivityBase_MembersInjector.inject_diagnosticsProvider(instance, DoubleCheck.lazy(singletonCImpl.diagnosticsProvider));
      SeldezoActivityBase_MembersInjector.inject_emergencyProvider(instance, DoubleCheck.lazy(singletonCImpl.emergencyProvider));
      SeldezoActivityBase_MembersInjector.inject_time(instance, DoubleCheck.lazy(singletonCImpl.timeProvider));
      SeldezoActivityBase_MembersInjector.inject_contactDependencies(instance, DoubleCheck.lazy(singletonCImpl.contactDependenciesProvider));
      SeldezoActivityBase_MembersInjector.inject_permissionsProvider(instance, DoubleCheck.lazy(singletonCImpl.permissionsProvider));
      SeldezoActivityBase_MembersInjector.inject_cryptoProvider(instance, DoubleCheck.lazy(singletonCImpl.cryptoProvider));
      SeldezoActivityBase_MembersInjector.inject_analyticsProvider(instance, DoubleCheck.lazy(singletonCImpl.provideAnalyticsProvider));
      SeldezoActivityBase_MembersInjector.inject_powerManager(instance, DoubleCheck.lazy(singletonCImpl.powerManagerProvider));
      SeldezoActivityBase_MembersInjector.inject_pttButtonsProvider(instance, singletonCImpl.pttButtonsProvider);
      SeldezoActivityBase_MembersInjector.inject_httpClientFactory(instance, (javax.inject.Provider) singletonCImpl.httpClientImplProvider);
      SeldezoActivityBase_MembersInjector.inject_imageLoader(instance, singletonCImpl.imageLoaderProvider.get());
      // Obtained by a call on singletonCImpl at each injection, not from a provider field.
      ProxyActivity_MembersInjector.inject_dynamicLinkHandler(instance, singletonCImpl.dynamicLinkHandlerImpl());
      ProxyActivity_MembersInjector.inject_customTabsSeldezoWorkController(instance, singletonCImpl.customTabsSeldezoWorkControllerProvider.get());
      ProxyActivity_MembersInjector.inject_ssoCustomTabsController(instance, singletonCImpl.ssoCustomTabsControllerProvider.get());
      // The base block passed cryptoProvider as a Lazy. This get() resolves it during injection.
      ProxyActivity_MembersInjector.inject_crypto(instance, singletonCImpl.cryptoProvider.get());
      // This is the same keyProcessorProvider already passed to the base member, handed over a
      // second time under ProxyActivity's own member.
      ProxyActivity_MembersInjector.inject_pttKeyProcessorProvider(instance, singletonCImpl.keyProcessorProvider);
      ProxyActivity_MembersInjector.injectMessageNotificationHelperProvider(instance, DoubleCheck.lazy(singletonCImpl.messageNotificationHelperProvider));
      ProxyActivity_MembersInjector.inject_notificationHelperProvider(instance, DoubleCheck.lazy(singletonCImpl.primaryNotificationHelperProvider));
      ProxyActivity_MembersInjector.inject_usbCdcDeviceListManager(instance, DoubleCheck.lazy(singletonCImpl.usbCdcDeviceListManagerProvider));
      ProxyActivity_MembersInjector.inject_readUsbData(instance, DoubleCheck.lazy(singletonCImpl.readUsbDataProvider));
      // Both flows are built by this activity component's own methods at injection time.
      ProxyActivity_MembersInjector.inject_requestIgnoreBatteryOptimizationsFlow(instance, requestIgnoreBatteryOptimizationsFlow());
      ProxyActivity_MembersInjector.inject_requestDisplayOverOtherAppsFlow(instance, requestDisplayOverOtherAppsFlow());
      ProxyActivity_MembersInjector.inject_debugUtilsProvider(instance, DoubleCheck.lazy(singletonCImpl.debugUtilsProvider));
      return instance;
    }
  }
}
