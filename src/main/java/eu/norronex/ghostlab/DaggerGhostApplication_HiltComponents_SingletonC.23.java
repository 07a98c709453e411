package eu.norronex.ghostlab;

import com.seldezo.call.ui.OutgoingCallActivity;
import com.seldezo.call.ui.OutgoingCallActivity_MembersInjector;
import com.seldezo.client.accounts.UpdateAccountUseCase;
import com.seldezo.client.dynamiclinks.DynamicLinkActivity;
import com.seldezo.client.dynamiclinks.DynamicLinkActivity_MembersInjector;
import com.seldezo.di.SingletonDependencies_Companion_ProvideBackgroundHelperFactory;
import com.seldezo.platform.plugins.PlugInActivity;
import com.seldezo.ui.SeldezoActivityBase_MembersInjector;
import com.seldezo.ui.SeldezoActivity_MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Provider;

/**
 * Holds the singleton-scoped object graph; each activity is filled from providers owned by a
 * SingletonCImpl, reached through an ActivityCImpl.
 */
public final class DaggerGhostApplication_HiltComponents_SingletonC {

  /**
   * One instance serves one activity's component. Each inject method below fills the fields of the
   * activity it is handed and returns that same object.
   */
  private static final class ActivityCImpl extends GhostApplication_HiltComponents.ActivityC {

    /**
     * Source of every application-wide dependency used below; all three inject methods read from
     * it.
     */
    private final SingletonCImpl singletonCImpl;

    /**
     * Belongs to this activity component, not to singletonCImpl. It must be non-null before any
     * inject method runs, or the lazy wrappers built from it have nothing to resolve.
     */
    Provider<UpdateAccountUseCase> updateAccountUseCaseProvider;

    /**
     * Fills an OutgoingCallActivity in class order: SeldezoActivityBase fields, then SeldezoActivity
     * fields, then the activity's own. Keep subclass calls after base calls when adding fields.
     */
    private OutgoingCallActivity injectOutgoingCallActivity2(OutgoingCallActivity instance) {
      // A get() here resolves the dependency now, so building it costs activity start-up time. If
      // it throws, the activity is left with only the earlier fields set.
      SeldezoActivityBase_MembersInjector.injectLogger(instance, singletonCImpl.loggerProvider.get());
      SeldezoActivityBase_MembersInjector.inject_config(instance, singletonCImpl.provideConfigProvider.get());
      SeldezoActivityBase_MembersInjector.inject_uiRunner(instance, singletonCImpl.uiRunnerProvider.get());
      // The provider itself is passed, not a value. The activity may call get() as often as it
      // likes, and whether each call returns a new object depends on that provider's scope.
      SeldezoActivityBase_MembersInjector.inject_inactivityTimerProvider(instance, singletonCImpl.provideInactivityTimerProvider);
      // Called directly rather than through a provider, so the factory method runs again on every
      // injection.
      SeldezoActivityBase_MembersInjector.inject_backgroundHelper(instance, SingletonDependencies_Companion_ProvideBackgroundHelperFactory.provideBackgroundHelper());
      SeldezoActivityBase_MembersInjector.inject_foregroundActivityTracker(instance, singletonCImpl.foregroundActivityTrackerProvider.get());
      SeldezoActivityBase_MembersInjector.inject_locale(instance, singletonCImpl.languageManagerProvider.get());
      // DoubleCheck.lazy defers resolution until the activity first calls get(). It then keeps
      // that first value for the life of this Lazy, even if the underlying provider is unscoped.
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
      // The raw cast drops the type argument so the provider fits the parameter's declared
      // Provider type. Nothing checks at run time that the provided values match that type.
      SeldezoActivityBase_MembersInjector.inject_httpClientFactory(instance, (javax.inject.Provider) singletonCImpl.httpClientImplProvider);
      SeldezoActivityBase_MembersInjector.inject_imageLoader(instance, singletonCImpl.imageLoaderProvider.get());
      // SeldezoActivity fields start here. Only activities extending SeldezoActivity take this block;
      // DynamicLinkActivity stops after the base block.
      SeldezoActivity_MembersInjector.inject_overlays(instance, singletonCImpl.overlaysProvider);
      SeldezoActivity_MembersInjector.inject_debugUtilsProvider(instance, DoubleCheck.lazy(singletonCImpl.debugUtilsProvider));
      SeldezoActivity_MembersInjector.inject_callLauncherProvider(instance, DoubleCheck.lazy(singletonCImpl.callLauncherProvider));
      // Unlike its neighbours, this wraps the activity-scoped provider, so the value follows this
      // component rather than singletonCImpl.
      SeldezoActivity_MembersInjector.inject_updateAccount(instance, DoubleCheck.lazy(updateAccountUseCaseProvider));
      SeldezoActivity_MembersInjector.inject_appInitDelayedAction(instance, singletonCImpl.appInitDelayedActionImplProvider.get());
      SeldezoActivity_MembersInjector.inject_accountVerifierProvider(instance, singletonCImpl.provideAccountVerifierProvider);
      // A method call rather than a provider lookup, so each injection receives whatever that
      // method builds at this moment.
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
      // OutgoingCallActivity's own fields follow.
      OutgoingCallActivity_MembersInjector.injectCallManager(instance, singletonCImpl.callManagerProvider.get());
      // The same provider already fed inject_locale above. The two fields hold the same object
      // only if that provider returns a shared instance; the same applies to the uiManager and
      // imageLoader pairs.
      OutgoingCallActivity_MembersInjector.injectLanguageManager(instance, singletonCImpl.languageManagerProvider.get());
      OutgoingCallActivity_MembersInjector.injectProfileImageHelperFactory(instance, (javax.inject.Provider) singletonCImpl.profileImageHelperImplProvider);
      OutgoingCallActivity_MembersInjector.injectUiManager(instance, singletonCImpl.uiManagerProvider.get());
      // Resolved eagerly here, while the base class received this provider wrapped in a Lazy. The
      // activity can therefore hold a resolved value and an unresolved Lazy from one source.
      OutgoingCallActivity_MembersInjector.injectGetActiveAccount(instance, singletonCImpl.getActiveAccountUseCaseImplProvider.get());
      OutgoingCallActivity_MembersInjector.injectProfileImageWarmup(instance, singletonCImpl.callProfileImageWarmupProvider.get());
      OutgoingCallActivity_MembersInjector.injectImageLoader(instance, singletonCImpl.imageLoaderProvider.get());
      OutgoingCallActivity_MembersInjector.injectCallSurfaceRestorer(instance, singletonCImpl.callSurfaceRestorerProvider.get());
      // Returns the argument unchanged so the caller can use the injected activity directly.
      return instance;
    }

    /**
     * Same base-class sequence as the other two methods, followed by a single DynamicLinkActivity
     * field. When the base block changes, change it in all three methods together.
     */
    private DynamicLinkActivity injectDynamicLinkActivity2(DynamicLinkActivity instance) {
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
      // dynamicLinkHandlerImpl() is invoked per injection rather than read from a provider.
      DynamicLinkActivity_MembersInjector.injectDynamicLinkHandler(instance, singletonCImpl.dynamicLinkHandlerImpl());
      return instance;
    }

    /**
     * Base and SeldezoActivity blocks only; PlugInActivity adds no fields of its own here.
     */
    private PlugInActivity injectPlugInActivity2(PlugInActivity instance) {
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
      // Identical to the SeldezoActivity block in injectOutgoingCallActivity2, including the
      // activity-scoped updateAccountUseCaseProvider below.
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
      return instance;
    }
  }
}
