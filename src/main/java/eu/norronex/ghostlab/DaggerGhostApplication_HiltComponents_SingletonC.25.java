package eu.norronex.ghostlab;

import com.seldezo.client.accounts.UpdateAccountUseCase;
import com.seldezo.di.SingletonDependencies_Companion_ProvideBackgroundHelperFactory;
import com.seldezo.ui.AccountsActivity;
import com.seldezo.ui.AccountsActivity_MembersInjector;
import com.seldezo.ui.AddAccountActivity;
import com.seldezo.ui.AddAccountActivity_MembersInjector;
import com.seldezo.ui.NavigatorImpl;
import com.seldezo.ui.SeldezoActivityBase_MembersInjector;
import com.seldezo.ui.SeldezoActivity_MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Provider;

/*
 * Wires Dagger singleton dependencies into the accounts and add-account activities.
 */
public final class DaggerGhostApplication_HiltComponents_SingletonC {

  /**
   * Per-activity component: holds the singleton component and adds providers whose lifetime
   * belongs to the activity component rather than the whole application.
   */
  private static final class ActivityCImpl extends GhostApplication_HiltComponents.ActivityC {

    /**
     * Source of every application-wide dependency below. The inject methods read its providers and
     * never replace them.
     */
    private final SingletonCImpl singletonCImpl;

    /**
     * Owned by this activity component, not by singletonCImpl. It is read only by
     * injectAccountsActivity2.
     */
    Provider<NavigatorImpl> navigatorImplProvider;

    /**
     * Owned by this activity component and shared by both inject methods. Both wrap it in a new
     * Lazy on each call.
     */
    Provider<UpdateAccountUseCase> updateAccountUseCaseProvider;

    /**
     * Fills every injected member of an AccountsActivity and returns the same instance. Members
     * are set in class-hierarchy order: SeldezoActivityBase first, then SeldezoActivity, then
     * AccountsActivity. Keep that order when adding members. The first 49 calls must stay
     * identical to those in injectAddAccountActivity2, because both activities share the same base
     * classes.
     */
    private AccountsActivity injectAccountsActivity2(AccountsActivity instance) {
      // A direct get() builds or fetches the value now, so any failure to construct it surfaces
      // during injection, before the activity can run.
      SeldezoActivityBase_MembersInjector.injectLogger(instance, singletonCImpl.loggerProvider.get());
      SeldezoActivityBase_MembersInjector.inject_config(instance, singletonCImpl.provideConfigProvider.get());
      SeldezoActivityBase_MembersInjector.inject_uiRunner(instance, singletonCImpl.uiRunnerProvider.get());
      // The Provider itself is handed over, so the activity decides when and how often to call
      // get(). Whether repeated calls return the same object depends on the provider's scope.
      SeldezoActivityBase_MembersInjector.inject_inactivityTimerProvider(instance, singletonCImpl.provideInactivityTimerProvider);
      // This value comes from a static factory call on every injection, not from a stored
      // provider.
      SeldezoActivityBase_MembersInjector.inject_backgroundHelper(instance, SingletonDependencies_Companion_ProvideBackgroundHelperFactory.provideBackgroundHelper());
      SeldezoActivityBase_MembersInjector.inject_foregroundActivityTracker(instance, singletonCImpl.foregroundActivityTrackerProvider.get());
      SeldezoActivityBase_MembersInjector.inject_locale(instance, singletonCImpl.languageManagerProvider.get());
      // DoubleCheck.lazy defers creation until the activity first calls get() on the Lazy, and
      // then caches the result in that Lazy. Each injection creates a new Lazy, so the caching is
      // per activity instance.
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
      // The same analytics provider is also resolved eagerly near the end of this method. The Lazy
      // and the direct get() both read from that one provider.
      SeldezoActivityBase_MembersInjector.inject_analyticsProvider(instance, DoubleCheck.lazy(singletonCImpl.provideAnalyticsProvider));
      SeldezoActivityBase_MembersInjector.inject_powerManager(instance, DoubleCheck.lazy(singletonCImpl.powerManagerProvider));
      SeldezoActivityBase_MembersInjector.inject_pttButtonsProvider(instance, singletonCImpl.pttButtonsProvider);
      // The field is a dagger.internal.Provider, which extends javax.inject.Provider. The raw cast
      // drops the type argument, so the compiler will not catch a change to the provided type
      // here.
      SeldezoActivityBase_MembersInjector.inject_httpClientFactory(instance, (javax.inject.Provider) singletonCImpl.httpClientImplProvider);
      SeldezoActivityBase_MembersInjector.inject_imageLoader(instance, singletonCImpl.imageLoaderProvider.get());
      SeldezoActivity_MembersInjector.inject_overlays(instance, singletonCImpl.overlaysProvider);
      SeldezoActivity_MembersInjector.inject_debugUtilsProvider(instance, DoubleCheck.lazy(singletonCImpl.debugUtilsProvider));
      SeldezoActivity_MembersInjector.inject_callLauncherProvider(instance, DoubleCheck.lazy(singletonCImpl.callLauncherProvider));
      // The only SeldezoActivity member taken from this activity component instead of from
      // singletonCImpl.
      SeldezoActivity_MembersInjector.inject_updateAccount(instance, DoubleCheck.lazy(updateAccountUseCaseProvider));
      SeldezoActivity_MembersInjector.inject_appInitDelayedAction(instance, singletonCImpl.appInitDelayedActionImplProvider.get());
      SeldezoActivity_MembersInjector.inject_accountVerifierProvider(instance, singletonCImpl.provideAccountVerifierProvider);
      // Obtained through a method call on each injection rather than through a stored provider
      // field.
      SeldezoActivity_MembersInjector.inject_imageButtonVisibilityUseCase(instance, singletonCImpl.imageButtonVisibilityUseCaseImpl());
      SeldezoActivity_MembersInjector.inject_emergencyHelper(instance, singletonCImpl.emergencyHelperProvider.get());
      SeldezoActivity_MembersInjector.inject_alertButtonVisibilityUseCase(instance, singletonCImpl.alertButtonVisibilityUseCaseImpl());
      // Resolved through a method of this activity component, so it can combine singleton and
      // activity-level bindings.
      SeldezoActivity_MembersInjector.inject_getMainMenuDestinationUseCase(instance, getMainMenuDestinationUseCase());
      SeldezoActivity_MembersInjector.inject_displayNamesProvider(instance, DoubleCheck.lazy(singletonCImpl.displayNamesProvider));
      SeldezoActivity_MembersInjector.inject_contactSelectorProvider(instance, DoubleCheck.lazy(singletonCImpl.contactSelectorProvider));
      SeldezoActivity_MembersInjector.inject_messageManagerProvider(instance, DoubleCheck.lazy(singletonCImpl.messageManagerProvider));
      SeldezoActivity_MembersInjector.inject_messageEnvironmentProvider(instance, DoubleCheck.lazy(singletonCImpl.messageEnvironmentProvider));
      SeldezoActivity_MembersInjector.inject_contactListItemDependencies(instance, DoubleCheck.lazy(singletonCImpl.contactListItemDependenciesProvider));
      SeldezoActivity_MembersInjector.inject_historyUiDisplayNameSupplierFactory(instance, (javax.inject.Provider) singletonCImpl.historyUiDisplayNameSupplierFactoryImplProvider);
      SeldezoActivity_MembersInjector.inject_addressBookProvider(instance, DoubleCheck.lazy(singletonCImpl.addressBookImplProvider));
      SeldezoActivity_MembersInjector.inject_signOnCredentialsFactory(instance, singletonCImpl.networkGetSignOnCredentialsProvider);
      // Members specific to AccountsActivity. They are set last, after both base classes are
      // filled.
      AccountsActivity_MembersInjector.injectNavigator(instance, navigatorImplProvider.get());
      AccountsActivity_MembersInjector.injectAnalytics(instance, singletonCImpl.provideAnalyticsProvider.get());
      return instance;
    }

    /**
     * Fills every injected member of an AddAccountActivity and returns the same instance. The
     * base-class calls mirror injectAccountsActivity2 one to one. Only the final
     * AddAccountActivity members differ.
     */
    private AddAccountActivity injectAddAccountActivity2(AddAccountActivity instance) {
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
      SeldezoActivity_MembersInjector.inject_overlays(instance, singletonCImpl.overlaysProvider);
      SeldezoActivity_MembersInjector.inject_debugUtilsProvider(instance, DoubleCheck.lazy(singletonCImpl.debugUtilsProvider));
      SeldezoActivity_MembersInjector.inject_callLauncherProvider(instance, DoubleCheck.lazy(singletonCImpl.callLauncherProvider));
      SeldezoActivity_MembersInjector.inject_updateAccount(instance, DoubleCheck.lazy(updateAccountUseCaseProvider));
      SeldezoActivity_MembersInjector.inject_appInitDelayedAction(instance, singletonCImpl.appInitDelayedActionImplProvider.get());
      SeldezoActivity_MembersInjector.inject_accountVerifierProvider(instance, singletonCImpl.provideAccountVerifierProvider);
      SeldezoActivity_MembersInjector.inject_imageButtonVisibilityUseCase(instance, singletonCImpl.imageButtonVisibilityUseCaseImpl());
      SeldezoActivity_MembersInjector.inject_emergencyHelper(instance, singletonCImpl.emergencyHelperProvider.get());
      SeldezoActivity_MembersInjector.inject_alertButtonVisibilityUseCase(instance, singletonCImpl.alertButtonVisibilityUseCaseImpl());
      SeldezoActivity_MembersInjector.inject_getMainMenuDestinationUseCase(instance, getMainMenuDestinationUseCase());
      SeldezoActivity_MembersInjector.inject_displayNamesProvider(instance, DoubleCheck.lazy(singletonCImpl.displayNamesProvider));
      SeldezoActivity_MembersInjector.inject_contactSelectorProvider(instance, DoubleCheck.lazy(singletonCImpl.contactSelectorProvider));
      SeldezoActivity_MembersInjector.inject_messageManagerProvider(instance, DoubleCheck.lazy(singletonCImpl.messageManagerProvider));
      SeldezoActivity_MembersInjector.inject_messageEnvironmentProvider(instance, DoubleCheck.lazy(singletonCImpl.messageEnvironmentProvider));
      SeldezoActivity_MembersInjector.inject_contactListItemDependencies(instance, DoubleCheck.lazy(singletonCImpl.contactListItemDependenciesProvider));
      SeldezoActivity_MembersInjector.inject_historyUiDisplayNameSupplierFactory(instance, (javax.inject.Provider) singletonCImpl.historyUiDisplayNameSupplierFactoryImplProvider);
      SeldezoActivity_MembersInjector.inject_addressBookProvider(instance, DoubleCheck.lazy(singletonCImpl.addressBookImplProvider));
      SeldezoActivity_MembersInjector.inject_signOnCredentialsFactory(instance, singletonCImpl.networkGetSignOnCredentialsProvider);
      // Members specific to AddAccountActivity, set after both base classes. Onboarding analytics
      // comes from a method call at injection time.
      AddAccountActivity_MembersInjector.inject_onboardingAnalytics(instance, singletonCImpl.onboardingAnalyticsImpl());
      // Passed as a Provider, so the upsell manager is not built until the activity asks for it.
      AddAccountActivity_MembersInjector.inject_upsellManagerProvider(instance, singletonCImpl.provideConsumerUpsellManagerProvider);
      return instance;
    }
  }
}
