package eu.norronex.ghostlab;

import com.seldezo.client.accounts.UpdateAccountUseCase;
import com.seldezo.di.SingletonDependencies_Companion_ProvideBackgroundHelperFactory;
import com.seldezo.ui.NavigatorImpl;
import com.seldezo.ui.PerformMeshSigninActivity;
import com.seldezo.ui.PerformMeshSigninActivity_MembersInjector;
import com.seldezo.ui.PickMapActivity;
import com.seldezo.ui.PickMapActivity_MembersInjector;
import com.seldezo.ui.PrivateInfoActivity;
import com.seldezo.ui.PrivateInfoActivity_MembersInjector;
import com.seldezo.ui.SeldezoActivityBase_MembersInjector;
import com.seldezo.ui.SeldezoActivity_MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Provider;

/**
 * Top-level holder for the app-wide component; the nested ActivityCImpl fills activity fields from
 * providers on singletonCImpl and on itself.
 */
public final class DaggerGhostApplication_HiltComponents_SingletonC {

  /**
   * Per-activity component that performs member injection. Each inject method writes every field
   * through the static MembersInjector helpers and never constructs the activity itself.
   */
  private static final class ActivityCImpl extends GhostApplication_HiltComponents.ActivityC {
    /**
     * This provider and updateAccountUseCaseProvider belong to the activity component, not
     * singletonCImpl, so each ActivityCImpl resolves them on its own.
     */
    Provider<NavigatorImpl> navigatorImplProvider;

    Provider<UpdateAccountUseCase> updateAccountUseCaseProvider;

    /**
     * Every app-wide dependency is read through this reference, so it must be set before any
     * inject method runs.
     */
    private final SingletonCImpl singletonCImpl;

    /**
     * Fills a PerformMeshSigninActivity in three layers: SeldezoActivityBase fields first, then
     * SeldezoActivity fields, then the activity's own. Superclass members go first so subclass
     * fields never come before the base they build on. The unchecked suppression covers the raw
     * javax.inject.Provider casts below.
     */
    @SuppressWarnings("unchecked")
    private PerformMeshSigninActivity injectPerformMeshSigninActivity2(PerformMeshSigninActivity performMeshSigninActivity) {
      // Values taken with get() here are resolved during injection, so a failure building any of
      // them surfaces before the activity sees a single field.
      SeldezoActivityBase_MembersInjector.injectLogger(performMeshSigninActivity, singletonCImpl.loggerProvider.get());
      SeldezoActivityBase_MembersInjector.inject_config(performMeshSigninActivity, singletonCImpl.provideConfigProvider.get());
      SeldezoActivityBase_MembersInjector.inject_uiRunner(performMeshSigninActivity, singletonCImpl.uiRunnerProvider.get());
      // The provider itself is passed, not a value, so the activity can call get() repeatedly and
      // each call goes back to provideInactivityTimerProvider.
      SeldezoActivityBase_MembersInjector.inject_inactivityTimerProvider(performMeshSigninActivity, singletonCImpl.provideInactivityTimerProvider);
      // Called directly on the static factory, not through a provider held by singletonCImpl, so
      // nothing here caches the result between activities.
      SeldezoActivityBase_MembersInjector.inject_backgroundHelper(performMeshSigninActivity, SingletonDependencies_Companion_ProvideBackgroundHelperFactory.provideBackgroundHelper());
      SeldezoActivityBase_MembersInjector.inject_foregroundActivityTracker(performMeshSigninActivity, singletonCImpl.foregroundActivityTrackerProvider.get());
      SeldezoActivityBase_MembersInjector.inject_locale(performMeshSigninActivity, singletonCImpl.languageManagerProvider.get());
      // DoubleCheck.lazy defers the first get() until the activity asks and then caches that
      // result inside this Lazy. Each activity gets its own Lazy, so the cache lasts only as long
      // as that activity's field.
      SeldezoActivityBase_MembersInjector.inject_audioManagerProvider(performMeshSigninActivity, DoubleCheck.lazy(singletonCImpl.provideAudioManagerProvider));
      SeldezoActivityBase_MembersInjector.inject_keyProcessorProvider(performMeshSigninActivity, singletonCImpl.keyProcessorProvider);
      SeldezoActivityBase_MembersInjector.inject_activeAccount(performMeshSigninActivity, DoubleCheck.lazy(singletonCImpl.getActiveAccountUseCaseImplProvider));
      SeldezoActivityBase_MembersInjector.inject_accounts(performMeshSigninActivity, DoubleCheck.lazy(singletonCImpl.accountsProvider));
      SeldezoActivityBase_MembersInjector.inject_customizations(performMeshSigninActivity, DoubleCheck.lazy(singletonCImpl.customizationsProvider));
      SeldezoActivityBase_MembersInjector.inject_svcWrapper(performMeshSigninActivity, singletonCImpl.svcWrapperImplProvider.get());
      SeldezoActivityBase_MembersInjector.inject_accessibilityManager(performMeshSigninActivity, singletonCImpl.accessibilityManagerProvider.get());
      SeldezoActivityBase_MembersInjector.inject_uiManager(performMeshSigninActivity, singletonCImpl.uiManagerProvider.get());
      SeldezoActivityBase_MembersInjector.inject_pttBusProvider(performMeshSigninActivity, DoubleCheck.lazy(singletonCImpl.pttBusProvider));
      SeldezoActivityBase_MembersInjector.inject_contactManager(performMeshSigninActivity, singletonCImpl.contactManagerProvider.get());
      SeldezoActivityBase_MembersInjector.inject_firebaseConfigProvider(performMeshSigninActivity, DoubleCheck.lazy(singletonCImpl.firebaseConfigImplProvider));
      SeldezoActivityBase_MembersInjector.inject_bleClient(performMeshSigninActivity, DoubleCheck.lazy(singletonCImpl.bleClientProvider));
      SeldezoActivityBase_MembersInjector.inject_signInManager(performMeshSigninActivity, DoubleCheck.lazy(singletonCImpl.signInManagerProvider));
      SeldezoActivityBase_MembersInjector.inject_diagnosticsProvider(performMeshSigninActivity, DoubleCheck.lazy(singletonCImpl.diagnosticsProvider));
      SeldezoActivityBase_MembersInjector.inject_emergencyProvider(performMeshSigninActivity, DoubleCheck.lazy(singletonCImpl.emergencyProvider));
      SeldezoActivityBase_MembersInjector.inject_time(performMeshSigninActivity, DoubleCheck.lazy(singletonCImpl.timeProvider));
      SeldezoActivityBase_MembersInjector.inject_contactDependencies(performMeshSigninActivity, DoubleCheck.lazy(singletonCImpl.contactDependenciesProvider));
      SeldezoActivityBase_MembersInjector.inject_permissionsProvider(performMeshSigninActivity, DoubleCheck.lazy(singletonCImpl.permissionsProvider));
      SeldezoActivityBase_MembersInjector.inject_cryptoProvider(performMeshSigninActivity, DoubleCheck.lazy(singletonCImpl.cryptoProvider));
      SeldezoActivityBase_MembersInjector.inject_analyticsProvider(performMeshSigninActivity, DoubleCheck.lazy(singletonCImpl.provideAnalyticsProvider));
      SeldezoActivityBase_MembersInjector.inject_powerManager(performMeshSigninActivity, DoubleCheck.lazy(singletonCImpl.powerManagerProvider));
      SeldezoActivityBase_MembersInjector.inject_pttButtonsProvider(performMeshSigninActivity, singletonCImpl.pttButtonsProvider);
      // The raw cast drops the provider's type argument so it fits the field's
      // javax.inject.Provider type; this is the unchecked conversion the method suppresses.
      SeldezoActivityBase_MembersInjector.inject_httpClientFactory(performMeshSigninActivity, (javax.inject.Provider) singletonCImpl.httpClientImplProvider);
      SeldezoActivityBase_MembersInjector.inject_imageLoader(performMeshSigninActivity, singletonCImpl.imageLoaderProvider.get());
      // Passed as a bare provider, like the inactivity timer above, so every get() from the
      // activity reaches overlaysProvider again.
      SeldezoActivity_MembersInjector.inject_overlays(performMeshSigninActivity, singletonCImpl.overlaysProvider);
      SeldezoActivity_MembersInjector.inject_debugUtilsProvider(performMeshSigninActivity, DoubleCheck.lazy(singletonCImpl.debugUtilsProvider));
      SeldezoActivity_MembersInjector.inject_callLauncherProvider(performMeshSigninActivity, DoubleCheck.lazy(singletonCImpl.callLauncherProvider));
      // Drawn from this activity component's own provider rather than from singletonCImpl.
      SeldezoActivity_MembersInjector.inject_updateAccount(performMeshSigninActivity, DoubleCheck.lazy(updateAccountUseCaseProvider));
      SeldezoActivity_MembersInjector.inject_appInitDelayedAction(performMeshSigninActivity, singletonCImpl.appInitDelayedActionImplProvider.get());
      SeldezoActivity_MembersInjector.inject_accountVerifierProvider(performMeshSigninActivity, singletonCImpl.provideAccountVerifierProvider);
      SeldezoActivity_MembersInjector.inject_imageButtonVisibilityUseCase(performMeshSigninActivity, singletonCImpl.imageButtonVisibilityUseCaseImpl());
      SeldezoActivity_MembersInjector.inject_emergencyHelper(performMeshSigninActivity, singletonCImpl.emergencyHelperProvider.get());
      SeldezoActivity_MembersInjector.inject_alertButtonVisibilityUseCase(performMeshSigninActivity, singletonCImpl.alertButtonVisibilityUseCaseImpl());
      // Comes from a method on this activity component, not from a singletonCImpl provider.
      SeldezoActivity_MembersInjector.inject_getMainMenuDestinationUseCase(performMeshSigninActivity, getMainMenuDestinationUseCase());
      SeldezoActivity_MembersInjector.inject_displayNamesProvider(performMeshSigninActivity, DoubleCheck.lazy(singletonCImpl.displayNamesProvider));
      SeldezoActivity_MembersInjector.inject_contactSelectorProvider(performMeshSigninActivity, DoubleCheck.lazy(singletonCImpl.contactSelectorProvider));
      SeldezoActivity_MembersInjector.inject_messageManagerProvider(performMeshSigninActivity, DoubleCheck.lazy(singletonCImpl.messageManagerProvider));
      SeldezoActivity_MembersInjector.inject_messageEnvironmentProvider(performMeshSigninActivity, DoubleCheck.lazy(singletonCImpl.messageEnvironmentProvider));
      SeldezoActivity_MembersInjector.inject_contactListItemDependencies(performMeshSigninActivity, DoubleCheck.lazy(singletonCImpl.contactListItemDependenciesProvider));
      SeldezoActivity_MembersInjector.inject_historyUiDisplayNameSupplierFactory(performMeshSigninActivity, (javax.inject.Provider) singletonCImpl.historyUiDisplayNameSupplierFactoryImplProvider);
      SeldezoActivity_MembersInjector.inject_addressBookProvider(performMeshSigninActivity, DoubleCheck.lazy(singletonCImpl.addressBookImplProvider));
      SeldezoActivity_MembersInjector.inject_signOnCredentialsFactory(performMeshSigninActivity, singletonCImpl.networkGetSignOnCredentialsProvider);
      // The subclass's own fields come last. SignInManager and accounts are also injected lazily
      // in the base layer; both fields draw on the same singletonCImpl providers, so a change to
      // either provider affects both.
      PerformMeshSigninActivity_MembersInjector.inject_navigator(performMeshSigninActivity, navigatorImplProvider.get());
      PerformMeshSigninActivity_MembersInjector.injectSignInManager(performMeshSigninActivity, singletonCImpl.signInManagerProvider.get());
      PerformMeshSigninActivity_MembersInjector.injectAccounts(performMeshSigninActivity, singletonCImpl.accountsProvider.get());
      // Returns the same instance it was given, with all fields set.
      return performMeshSigninActivity;
    }

    /**
     * Fills a PickMapActivity with the SeldezoActivityBase fields and then its own three. None of
     * the SeldezoActivity-layer injectors run for this type, so overlays, updateAccount and the rest
     * are never set here.
     */
    @SuppressWarnings("unchecked")
    private PickMapActivity injectPickMapActivity2(PickMapActivity pickMapActivity) {
      SeldezoActivityBase_MembersInjector.injectLogger(pickMapActivity, singletonCImpl.loggerProvider.get());
      SeldezoActivityBase_MembersInjector.inject_config(pickMapActivity, singletonCImpl.provideConfigProvider.get());
      SeldezoActivityBase_MembersInjector.inject_uiRunner(pickMapActivity, singletonCImpl.uiRunnerProvider.get());
      SeldezoActivityBase_MembersInjector.inject_inactivityTimerProvider(pickMapActivity, singletonCImpl.provideInactivityTimerProvider);
      SeldezoActivityBase_MembersInjector.inject_backgroundHelper(pickMapActivity, SingletonDependencies_Companion_ProvideBackgroundHelperFactory.provideBackgroundHelper());
      SeldezoActivityBase_MembersInjector.inject_foregroundActivityTracker(pickMapActivity, singletonCImpl.foregroundActivityTrackerProvider.get());
      SeldezoActivityBase_MembersInjector.inject_locale(pickMapActivity, singletonCImpl.languageManagerProvider.get());
      SeldezoActivityBase_MembersInjector.inject_audioManagerProvider(pickMapActivity, DoubleCheck.lazy(singletonCImpl.provideAudioManagerProvider));
      SeldezoActivityBase_MembersInjector.inject_keyProcessorProvider(pickMapActivity, singletonCImpl.keyProcessorProvider);
      SeldezoActivityBase_MembersInjector.inject_activeAccount(pickMapActivity, DoubleCheck.lazy(singletonCImpl.getActiveAccountUseCaseImplProvider));
      SeldezoActivityBase_MembersInjector.inject_accounts(pickMapActivity, DoubleCheck.lazy(singletonCImpl.accountsProvider));
      SeldezoActivityBase_MembersInjector.inject_customizations(pickMapActivity, DoubleCheck.lazy(singletonCImpl.customizationsProvider));
      SeldezoActivityBase_MembersInjector.inject_svcWrapper(pickMapActivity, singletonCImpl.svcWrapperImplProvider.get());
      SeldezoActivityBase_MembersInjector.inject_accessibilityManager(pickMapActivity, singletonCImpl.accessibilityManagerProvider.get());
      SeldezoActivityBase_MembersInjector.inject_uiManager(pickMapActivity, singletonCImpl.uiManagerProvider.get());
      SeldezoActivityBase_MembersInjector.inject_pttBusProvider(pickMapActivity, DoubleCheck.lazy(singletonCImpl.pttBusProvider));
      SeldezoActivityBase_MembersInjector.inject_contactManager(pickMapActivity, singletonCImpl.contactManagerProvider.get());
      SeldezoActivityBase_MembersInjector.inject_firebaseConfigProvider(pickMapActivity, DoubleCheck.lazy(singletonCImpl.firebaseConfigImplProvider));
      SeldezoActivityBase_MembersInjector.inject_bleClient(pickMapActivity, DoubleCheck.lazy(singletonCImpl.bleClientProvider));
      SeldezoActivityBase_MembersInjector.inject_signInManager(pickMapActivity, DoubleCheck.lazy(singletonCImpl.signInManagerProvider));
      SeldezoActivityBase_MembersInjector.inject_diagnosticsProvider(pickMapActivity, DoubleCheck.lazy(singletonCImpl.diagnosticsProvider));
      SeldezoActivityBase_MembersInjector.inject_emergencyProvider(pickMapActivity, DoubleCheck.lazy(singletonCImpl.emergencyProvider));
      SeldezoActivityBase_MembersInjector.inject_time(pickMapActivity, DoubleCheck.lazy(singletonCImpl.timeProvider));
      SeldezoActivityBase_MembersInjector.inject_contactDependencies(pickMapActivity, DoubleCheck.lazy(singletonCImpl.contactDependenciesProvider));
      SeldezoActivityBase_MembersInjector.inject_permissionsProvider(pickMapActivity, DoubleCheck.lazy(singletonCImpl.permissionsProvider));
      SeldezoActivityBase_MembersInjector.inject_cryptoProvider(pickMapActivity, DoubleCheck.lazy(singletonCImpl.cryptoProvider));
      SeldezoActivityBase_MembersInjector.inject_analyticsProvider(pickMapActivity, DoubleCheck.lazy(singletonCImpl.provideAnalyticsProvider));
      SeldezoActivityBase_MembersInjector.inject_powerManager(pickMapActivity, DoubleCheck.lazy(singletonCImpl.powerManagerProvider));
      SeldezoActivityBase_MembersInjector.inject_pttButtonsProvider(pickMapActivity, singletonCImpl.pttButtonsProvider);
      SeldezoActivityBase_MembersInjector.inject_httpClientFactory(pickMapActivity, (javax.inject.Provider) singletonCImpl.httpClientImplProvider);
      SeldezoActivityBase_MembersInjector.inject_imageLoader(pickMapActivity, singletonCImpl.imageLoaderProvider.get());
      // contactManagerProvider was already resolved eagerly for the base field above; this second
      // field wraps the same provider in a Lazy.
      PickMapActivity_MembersInjector.inject_contactManagerProvider(pickMapActivity, DoubleCheck.lazy(singletonCImpl.contactManagerProvider));
      // A bare provider, so every get() from the activity reaches provideHistoryListProvider
      // again.
      PickMapActivity_MembersInjector.inject_historyProvider(pickMapActivity, singletonCImpl.provideHistoryListProvider);
      PickMapActivity_MembersInjector.inject_displayNamesProvider(pickMapActivity, DoubleCheck.lazy(singletonCImpl.displayNamesProvider));
      return pickMapActivity;
    }

    /**
     * Fills a PrivateInfoActivity. The base and SeldezoActivity layers match the sign-in activity
     * exactly; only the final own-member step differs. A field added to either shared layer has to
     * be added to every inject method that runs that layer.
     */
    @SuppressWarnings("unchecked")
    private PrivateInfoActivity injectPrivateInfoActivity2(PrivateInfoActivity privateInfoActivity) {
      SeldezoActivityBase_MembersInjector.injectLogger(privateInfoActivity, singletonCImpl.loggerProvider.get());
      SeldezoActivityBase_MembersInjector.inject_config(privateInfoActivity, singletonCImpl.provideConfigProvider.get());
      SeldezoActivityBase_MembersInjector.inject_uiRunner(privateInfoActivity, singletonCImpl.uiRunnerProvider.get());
      SeldezoActivityBase_MembersInjector.inject_inactivityTimerProvider(privateInfoActivity, singletonCImpl.provideInactivityTimerProvider);
      SeldezoActivityBase_MembersInjector.inject_backgroundHelper(privateInfoActivity, SingletonDependencies_Companion_ProvideBackgroundHelperFactory.provideBackgroundHelper());
      SeldezoActivityBase_MembersInjector.inject_foregroundActivityTracker(privateInfoActivity, singletonCImpl.foregroundActivityTrackerProvider.get());
      SeldezoActivityBase_MembersInjector.inject_locale(privateInfoActivity, singletonCImpl.languageManagerProvider.get());
      SeldezoActivityBase_MembersInjector.inject_audioManagerProvider(privateInfoActivity, DoubleCheck.lazy(singletonCImpl.provideAudioManagerProvider));
      SeldezoActivityBase_MembersInjector.inject_keyProcessorProvider(privateInfoActivity, singletonCImpl.keyProcessorProvider);
      SeldezoActivityBase_MembersInjector.inject_activeAccount(privateInfoActivity, DoubleCheck.lazy(singletonCImpl.getActiveAccountUseCaseImplProvider));
      SeldezoActivityBase_MembersInjector.inject_accounts(privateInfoActivity, DoubleCheck.lazy(singletonCImpl.accountsProvider));
      SeldezoActivityBase_MembersInjector.inject_customizations(privateInfoActivity, DoubleCheck.lazy(singletonCImpl.customizationsProvider));
      SeldezoActivityBase_MembersInjector.inject_svcWrapper(privateInfoActivity, singletonCImpl.svcWrapperImplProvider.get());
      SeldezoActivityBase_MembersInjector.inject_accessibilityManager(privateInfoActivity, singletonCImpl.accessibilityManagerProvider.get());
      SeldezoActivityBase_MembersInjector.inject_uiManager(privateInfoActivity, singletonCImpl.uiManagerProvider.get());
      SeldezoActivityBase_MembersInjector.inject_pttBusProvider(privateInfoActivity, DoubleCheck.lazy(singletonCImpl.pttBusProvider));
      SeldezoActivityBase_MembersInjector.inject_contactManager(privateInfoActivity, singletonCImpl.contactManagerProvider.get());
      SeldezoActivityBase_MembersInjector.inject_firebaseConfigProvider(privateInfoActivity, DoubleCheck.lazy(singletonCImpl.firebaseConfigImplProvider));
      SeldezoActivityBase_MembersInjector.inject_bleClient(privateInfoActivity, DoubleCheck.lazy(singletonCImpl.bleClientProvider));
      SeldezoActivityBase_MembersInjector.inject_signInManager(privateInfoActivity, DoubleCheck.lazy(singletonCImpl.signInManagerProvider));
      SeldezoActivityBase_MembersInjector.inject_diagnosticsProvider(privateInfoActivity, DoubleCheck.lazy(singletonCImpl.diagnosticsProvider));
      SeldezoActivityBase_MembersInjector.inject_emergencyProvider(privateInfoActivity, DoubleCheck.lazy(singletonCImpl.emergencyProvider));
      SeldezoActivityBase_MembersInjector.inject_time(privateInfoActivity, DoubleCheck.lazy(singletonCImpl.timeProvider));
      SeldezoActivityBase_MembersInjector.inject_contactDependencies(privateInfoActivity, DoubleCheck.lazy(singletonCImpl.contactDependenciesProvider));
      SeldezoActivityBase_MembersInjector.inject_permissionsProvider(privateInfoActivity, DoubleCheck.lazy(singletonCImpl.permissionsProvider));
      SeldezoActivityBase_MembersInjector.inject_cryptoProvider(privateInfoActivity, DoubleCheck.lazy(singletonCImpl.cryptoProvider));
      SeldezoActivityBase_MembersInjector.inject_analyticsProvider(privateInfoActivity, DoubleCheck.lazy(singletonCImpl.provideAnalyticsProvider));
      SeldezoActivityBase_MembersInjector.inject_powerManager(privateInfoActivity, DoubleCheck.lazy(singletonCImpl.powerManagerProvider));
      SeldezoActivityBase_MembersInjector.inject_pttButtonsProvider(privateInfoActivity, singletonCImpl.pttButtonsProvider);
      SeldezoActivityBase_MembersInjector.inject_httpClientFactory(privateInfoActivity, (javax.inject.Provider) singletonCImpl.httpClientImplProvider);
      SeldezoActivityBase_MembersInjector.inject_imageLoader(privateInfoActivity, singletonCImpl.imageLoaderProvider.get());
      SeldezoActivity_MembersInjector.inject_overlays(privateInfoActivity, singletonCImpl.overlaysProvider);
      SeldezoActivity_MembersInjector.inject_debugUtilsProvider(privateInfoActivity, DoubleCheck.lazy(singletonCImpl.debugUtilsProvider));
      SeldezoActivity_MembersInjector.inject_callLauncherProvider(privateInfoActivity, DoubleCheck.lazy(singletonCImpl.callLauncherProvider));
      SeldezoActivity_MembersInjector.inject_updateAccount(privateInfoActivity, DoubleCheck.lazy(updateAccountUseCaseProvider));
      SeldezoActivity_MembersInjector.inject_appInitDelayedAction(privateInfoActivity, singletonCImpl.appInitDelayedActionImplProvider.get());
      SeldezoActivity_MembersInjector.inject_accountVerifierProvider(privateInfoActivity, singletonCImpl.provideAccountVerifierProvider);
      SeldezoActivity_MembersInjector.inject_imageButtonVisibilityUseCase(privateInfoActivity, singletonCImpl.imageButtonVisibilityUseCaseImpl());
      SeldezoActivity_MembersInjector.inject_emergencyHelper(privateInfoActivity, singletonCImpl.emergencyHelperProvider.get());
      SeldezoActivity_MembersInjector.inject_alertButtonVisibilityUseCase(privateInfoActivity, singletonCImpl.alertButtonVisibilityUseCaseImpl());
      SeldezoActivity_MembersInjector.inject_getMainMenuDestinationUseCase(privateInfoActivity, getMainMenuDestinationUseCase());
      SeldezoActivity_MembersInjector.inject_displayNamesProvider(privateInfoActivity, DoubleCheck.lazy(singletonCImpl.displayNamesProvider));
      SeldezoActivity_MembersInjector.inject_contactSelectorProvider(privateInfoActivity, DoubleCheck.lazy(singletonCImpl.contactSelectorProvider));
      SeldezoActivity_MembersInjector.inject_messageManagerProvider(privateInfoActivity, DoubleCheck.lazy(singletonCImpl.messageManagerProvider));
      SeldezoActivity_MembersInjector.inject_messageEnvironmentProvider(privateInfoActivity, DoubleCheck.lazy(singletonCImpl.messageEnvironmentProvider));
      SeldezoActivity_MembersInjector.inject_contactListItemDependencies(privateInfoActivity, DoubleCheck.lazy(singletonCImpl.contactListItemDependenciesProvider));
      SeldezoActivity_MembersInjector.inject_historyUiDisplayNameSupplierFactory(privateInfoActivity, (javax.inject.Provider) singletonCImpl.historyUiDisplayNameSupplierFactoryImplProvider);
      SeldezoActivity_MembersInjector.inject_addressBookProvider(privateInfoActivity, DoubleCheck.lazy(singletonCImpl.addressBookImplProvider));
      SeldezoActivity_MembersInjector.inject_signOnCredentialsFactory(privateInfoActivity, singletonCImpl.networkGetSignOnCredentialsProvider);
      // Resolved eagerly, so the network environment is built, or fails, during injection rather
      // than on first use.
      PrivateInfoActivity_MembersInjector.inject_networkEnvironment(privateInfoActivity, singletonCImpl.networkEnvironmentProvider.get());
      return privateInfoActivity;
    }
  }
}
