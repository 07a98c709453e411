package eu.norronex.ghostlab;

import com.seldezo.accounts.CustomTabsSeldezoWorkActivity;
import com.seldezo.accounts.CustomTabsSeldezoWorkActivity_MembersInjector;
import com.seldezo.availabilityschedule.ui.AvailabilityScheduleOnboardingActivity;
import com.seldezo.call.notifications.CallAcceptTrampolineActivity;
import com.seldezo.call.notifications.CallAcceptTrampolineActivity_MembersInjector;
import com.seldezo.call.notifications.CallBackTrampolineActivity;
import com.seldezo.call.notifications.CallBackTrampolineActivity_MembersInjector;
import com.seldezo.client.accounts.UpdateAccountUseCase;
import com.seldezo.di.SingletonDependencies_Companion_ProvideBackgroundHelperFactory;
import com.seldezo.ui.SeldezoActivityBase_MembersInjector;
import com.seldezo.ui.SeldezoActivity_MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Provider;

// Activity injection helpers of the singleton component, which push shared singleton and
// activity-retained dependencies into the app's activities.
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class DaggerGhostApplication_HiltComponents_SingletonC {
  private static final class ActivityCImpl extends GhostApplication_HiltComponents.ActivityC {
    /**
     * Source of all app-wide bindings. The activity injection methods read its providers directly.
     */
    private final SingletonCImpl singletonCImpl;

    /**
     * Source of activity-retained bindings, which last longer than a single activity instance.
     */
    private final ActivityRetainedCImpl activityRetainedCImpl;

    Provider<UpdateAccountUseCase> updateAccountUseCaseProvider;

    /**
     * Base-class fields are set first and subclass fields last, following the class hierarchy.
     * Values taken with get() are resolved right away, so their bindings must be buildable when
     * the activity is created. The instance is returned to allow chaining.
     */
    private CustomTabsSeldezoWorkActivity injectCustomTabsSeldezoWorkActivity2(
        CustomTabsSeldezoWorkActivity instance) {
      SeldezoActivityBase_MembersInjector.injectLogger(instance, singletonCImpl.loggerProvider.get());
      SeldezoActivityBase_MembersInjector.inject_config(instance, singletonCImpl.provideConfigProvider.get());
      SeldezoActivityBase_MembersInjector.inject_uiRunner(instance, singletonCImpl.uiRunnerProvider.get());
      // The provider itself is handed over, not a value, so the activity gets a fresh get() on
      // every call. Any caching depends only on the binding's own scope.
      SeldezoActivityBase_MembersInjector.inject_inactivityTimerProvider(instance, singletonCImpl.provideInactivityTimerProvider);
      // The background helper comes from a direct factory call with no stored provider. The
      // factory method runs again for every activity injected.
      SeldezoActivityBase_MembersInjector.inject_backgroundHelper(instance, SingletonDependencies_Companion_ProvideBackgroundHelperFactory.provideBackgroundHelper());
      SeldezoActivityBase_MembersInjector.inject_foregroundActivityTracker(instance, singletonCImpl.foregroundActivityTrackerProvider.get());
      SeldezoActivityBase_MembersInjector.inject_locale(instance, singletonCImpl.languageManagerProvider.get());
      // Each DoubleCheck.lazy call makes a new Lazy for this activity alone. The value is fetched
      // on the first get() and then reused by this instance. Nothing is resolved at injection
      // time, so bindings that are costly or not yet ready are put off until the activity uses
      // them.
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
      // The raw cast turns the internal Dagger provider into the javax.inject.Provider type the
      // injector's parameter expects. This is why "rawtypes" and "unchecked" are suppressed on the
      // class.
      SeldezoActivityBase_MembersInjector.inject_httpClientFactory(instance, (javax.inject.Provider) singletonCImpl.httpClientImplProvider);
      SeldezoActivityBase_MembersInjector.inject_imageLoader(instance, singletonCImpl.imageLoaderProvider.get());
      // CustomTabs comes from the activity-retained component, not the singleton one. It is
      // therefore shared by activities under the same retained scope rather than across the whole
      // app.
      CustomTabsSeldezoWorkActivity_MembersInjector.injectCustomTabs(instance, activityRetainedCImpl.customTabsProvider.get());
      CustomTabsSeldezoWorkActivity_MembersInjector.injectController(instance, singletonCImpl.customTabsSeldezoWorkControllerProvider.get());
      // This sets the subclass's own logger field, separate from the base-class logger set first.
      // It calls get() again, so both fields match only if the logger binding is scoped.
      CustomTabsSeldezoWorkActivity_MembersInjector.injectLogger(instance, singletonCImpl.loggerProvider.get());
      return instance;
    }

    /**
     * This covers the base-class fields, then the SeldezoActivity fields, because the activity sits
     * below SeldezoActivity in the hierarchy.
     */
    private AvailabilityScheduleOnboardingActivity injectAvailabilityScheduleOnboardingActivity2(
        AvailabilityScheduleOnboardingActivity instance) {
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
      // updateAccountUseCaseProvider is an activity-level field, not a singleton one. It must be
      // assigned before this runs, because DoubleCheck.lazy takes the provider as it is at this
      // moment.
      SeldezoActivity_MembersInjector.inject_updateAccount(instance, DoubleCheck.lazy(updateAccountUseCaseProvider));
      SeldezoActivity_MembersInjector.inject_appInitDelayedAction(instance, singletonCImpl.appInitDelayedActionImplProvider.get());
      SeldezoActivity_MembersInjector.inject_accountVerifierProvider(instance, singletonCImpl.provideAccountVerifierProvider);
      // These use cases come from a method call at injection time instead of a stored provider.
      // Each injected activity gets whatever that call returns then.
      SeldezoActivity_MembersInjector.inject_imageButtonVisibilityUseCase(instance, singletonCImpl.imageButtonVisibilityUseCaseImpl());
      SeldezoActivity_MembersInjector.inject_emergencyHelper(instance, singletonCImpl.emergencyHelperProvider.get());
      SeldezoActivity_MembersInjector.inject_alertButtonVisibilityUseCase(instance, singletonCImpl.alertButtonVisibilityUseCaseImpl());
      // This resolves through ActivityCImpl itself rather than singletonCImpl, so its dependencies
      // may include activity-level bindings.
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

    /**
     * Only these three fields are set. None of the SeldezoActivityBase fields are injected here, so
     * this activity cannot rely on them.
     */
    private CallAcceptTrampolineActivity injectCallAcceptTrampolineActivity2(
        CallAcceptTrampolineActivity instance) {
      CallAcceptTrampolineActivity_MembersInjector.injectCallManager(instance, singletonCImpl.callManagerProvider.get());
      CallAcceptTrampolineActivity_MembersInjector.injectLogger(instance, singletonCImpl.loggerProvider.get());
      CallAcceptTrampolineActivity_MembersInjector.injectProfileImageWarmup(instance, singletonCImpl.callProfileImageWarmupProvider.get());
      return instance;
    }

    /**
     * Only these three fields are set, all resolved at once through get(). The activity-level
     * updateAccountUseCaseProvider is not needed here.
     */
    private CallBackTrampolineActivity injectCallBackTrampolineActivity2(
        CallBackTrampolineActivity instance) {
      CallBackTrampolineActivity_MembersInjector.injectCallLauncher(instance, singletonCImpl.callLauncherProvider.get());
      CallBackTrampolineActivity_MembersInjector.injectGetActiveAccount(instance, singletonCImpl.getActiveAccountUseCaseImplProvider.get());
      CallBackTrampolineActivity_MembersInjector.injectLogger(instance, singletonCImpl.loggerProvider.get());
      return instance;
    }
  }
}
