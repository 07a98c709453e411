package eu.norronex.ghostlab;

import com.seldezo.call.ui.InCallActivity;
import com.seldezo.call.ui.InCallActivity_MembersInjector;
import com.seldezo.call.ui.IncomingCallActivity;
import com.seldezo.call.ui.IncomingCallActivity_MembersInjector;
import com.seldezo.client.accounts.UpdateAccountUseCase;
import com.seldezo.di.SingletonDependencies_Companion_ProvideBackgroundHelperFactory;
import com.seldezo.ui.SeldezoActivityBase_MembersInjector;
import com.seldezo.ui.SeldezoActivity_MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Provider;

// Activity-level member injection for the in-call and incoming-call activities.
public final class DaggerGhostApplication_HiltComponents_SingletonC {
  /**
   * Injects the activities of one activity component. Singleton-wide bindings come from
   * singletonCImpl; only updateAccountUseCaseProvider belongs to this component, so each
   * ActivityCImpl has its own.
   */
  private static final class ActivityCImpl extends GhostApplication_HiltComponents.ActivityC {
    Provider<UpdateAccountUseCase> updateAccountUseCaseProvider;

    private final SingletonCImpl singletonCImpl;

    /**
     * Fills every injectable field of an InCallActivity and returns the same instance. Fields are
     * set in supertype order: SeldezoActivityBase first, then SeldezoActivity, then InCallActivity.
     * This matches how the injectors split the fields across the class chain. Any field added to a
     * shared supertype must also be added to injectIncomingCallActivity2, which repeats the same
     * two supertype blocks.
     */
    private InCallActivity injectInCallActivity2(InCallActivity instance) {
      // Every binding read with get() here is resolved when injection runs. A failure in any of
      // them stops injection, and the remaining fields stay unset.
      SeldezoActivityBase_MembersInjector.injectLogger(instance, singletonCImpl.loggerProvider.get());
      SeldezoActivityBase_MembersInjector.inject_config(instance, singletonCImpl.provideConfigProvider.get());
      SeldezoActivityBase_MembersInjector.inject_uiRunner(instance, singletonCImpl.uiRunnerProvider.get());
      // The provider itself is passed, not a value. The activity can call get() as often as it
      // needs, and the binding's own scope decides whether the instances are shared.
      SeldezoActivityBase_MembersInjector.inject_inactivityTimerProvider(instance, singletonCImpl.provideInactivityTimerProvider);
      // A static factory call with no provider or caching in this method, so each injection calls
      // it again.
      SeldezoActivityBase_MembersInjector.inject_backgroundHelper(instance, SingletonDependencies_Companion_ProvideBackgroundHelperFactory.provideBackgroundHelper());
      SeldezoActivityBase_MembersInjector.inject_foregroundActivityTracker(instance, singletonCImpl.foregroundActivityTrackerProvider.get());
      SeldezoActivityBase_MembersInjector.inject_locale(instance, singletonCImpl.languageManagerProvider.get());
      // DoubleCheck.lazy defers creation until the activity first calls get(). The Lazy then keeps
      // that value for this activity instance, so later calls return the same object even for an
      // unscoped binding.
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
      // The raw cast drops the generic type so the implementation's provider can be passed where
      // the injector expects a javax.inject.Provider. The cast is unchecked, so a type mismatch
      // would only show up when get() is called.
      SeldezoActivityBase_MembersInjector.inject_httpClientFactory(instance, (javax.inject.Provider) singletonCImpl.httpClientImplProvider);
      SeldezoActivityBase_MembersInjector.inject_imageLoader(instance, singletonCImpl.imageLoaderProvider.get());
      // From here on the fields belong to SeldezoActivity, and the SeldezoActivityBase fields above
      // are already set.
      SeldezoActivity_MembersInjector.inject_overlays(instance, singletonCImpl.overlaysProvider);
      SeldezoActivity_MembersInjector.inject_debugUtilsProvider(instance, DoubleCheck.lazy(singletonCImpl.debugUtilsProvider));
      SeldezoActivity_MembersInjector.inject_callLauncherProvider(instance, DoubleCheck.lazy(singletonCImpl.callLauncherProvider));
      // Wraps the activity-level provider from this component, not a singleton one.
      SeldezoActivity_MembersInjector.inject_updateAccount(instance, DoubleCheck.lazy(updateAccountUseCaseProvider));
      SeldezoActivity_MembersInjector.inject_appInitDelayedAction(instance, singletonCImpl.appInitDelayedActionImplProvider.get());
      SeldezoActivity_MembersInjector.inject_accountVerifierProvider(instance, singletonCImpl.provideAccountVerifierProvider);
      // Obtained through a direct call on singletonCImpl rather than a provider field, and it runs
      // once per injection.
      SeldezoActivity_MembersInjector.inject_imageButtonVisibilityUseCase(instance, singletonCImpl.imageButtonVisibilityUseCaseImpl());
      SeldezoActivity_MembersInjector.inject_emergencyHelper(instance, singletonCImpl.emergencyHelperProvider.get());
      SeldezoActivity_MembersInjector.inject_alertButtonVisibilityUseCase(instance, singletonCImpl.alertButtonVisibilityUseCaseImpl());
      // Resolved through this component's own method, not through singletonCImpl.
      SeldezoActivity_MembersInjector.inject_getMainMenuDestinationUseCase(instance, getMainMenuDestinationUseCase());
      SeldezoActivity_MembersInjector.inject_displayNamesProvider(instance, DoubleCheck.lazy(singletonCImpl.displayNamesProvider));
      SeldezoActivity_MembersInjector.inject_contactSelectorProvider(instance, DoubleCheck.lazy(singletonCImpl.contactSelectorProvider));
      SeldezoActivity_MembersInjector.inject_messageManagerProvider(instance, DoubleCheck.lazy(singletonCImpl.messageManagerProvider));
      SeldezoActivity_MembersInjector.inject_messageEnvironmentProvider(instance, DoubleCheck.lazy(singletonCImpl.messageEnvironmentProvider));
      SeldezoActivity_MembersInjector.inject_contactListItemDependencies(instance, DoubleCheck.lazy(singletonCImpl.contactListItemDependenciesProvider));
      SeldezoActivity_MembersInjector.inject_historyUiDisplayNameSupplierFactory(instance, (javax.inject.Provider) singletonCImpl.historyUiDisplayNameSupplierFactoryImplProvider);
      SeldezoActivity_MembersInjector.inject_addressBookProvider(instance, DoubleCheck.lazy(singletonCImpl.addressBookImplProvider));
      SeldezoActivity_MembersInjector.inject_signOnCredentialsFactory(instance, singletonCImpl.networkGetSignOnCredentialsProvider);
      // These are InCallActivity's own fields. They are set last, after all inherited fields.
      InCallActivity_MembersInjector.injectCallManager(instance, singletonCImpl.callManagerProvider.get());
      InCallActivity_MembersInjector.injectLanguageManager(instance, singletonCImpl.languageManagerProvider.get());
      InCallActivity_MembersInjector.injectImageLoader(instance, singletonCImpl.imageLoaderProvider.get());
      return instance;
    }

    /**
     * Same inherited field sequence as injectInCallActivity2, followed by IncomingCallActivity's
     * own fields.
     */
    private IncomingCallActivity injectIncomingCallActivity2(IncomingCallActivity instance) {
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
      // IncomingCallActivity's own fields start here, after all inherited ones are set.
      IncomingCallActivity_MembersInjector.injectCallManager(instance, singletonCImpl.callManagerProvider.get());
      IncomingCallActivity_MembersInjector.injectLanguageManager(instance, singletonCImpl.languageManagerProvider.get());
      // Passed as a raw provider, so the activity decides when and how often a profile image
      // helper is created.
      IncomingCallActivity_MembersInjector.injectProfileImageHelperFactory(instance, (javax.inject.Provider) singletonCImpl.profileImageHelperImplProvider);
      IncomingCallActivity_MembersInjector.injectUiManager(instance, singletonCImpl.uiManagerProvider.get());
      IncomingCallActivity_MembersInjector.injectGetActiveAccount(instance, singletonCImpl.getActiveAccountUseCaseImplProvider.get());
      IncomingCallActivity_MembersInjector.injectProfileImageWarmup(instance, singletonCImpl.callProfileImageWarmupProvider.get());
      IncomingCallActivity_MembersInjector.injectImageLoader(instance, singletonCImpl.imageLoaderProvider.get());
      return instance;
    }
  }
}
