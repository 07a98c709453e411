package eu.norronex.ghostlab;

import com.seldezo.client.accounts.UpdateAccountUseCase;
import com.seldezo.di.SingletonDependencies_Companion_ProvideBackgroundHelperFactory;
import com.seldezo.ui.SeldezoActivityBase_MembersInjector;
import com.seldezo.ui.SeldezoActivity_MembersInjector;
import com.seldezo.ui.settings.behavior.SettingsBehaviorActivity;
import com.seldezo.ui.settings.behavior.SettingsBehaviorActivity_MembersInjector;
import com.seldezo.ui.settings.notifications.SettingsNotificationsActivity;
import dagger.internal.DoubleCheck;
import dagger.internal.Provider;

/**
 * Holds the singleton component and the activity component built from it. The activity component
 * wires the settings screens.
 */
public final class DaggerGhostApplication_HiltComponents_SingletonC {
  // Activity component that injects members into the settings behavior and settings notifications activities.
  private static final class ActivityCImpl extends GhostApplication_HiltComponents.ActivityC {
    /**
     * This is the only binding held by the activity component instead of the singleton component.
     * It is read without a null check, so it must be assigned before either inject method runs.
     */
    Provider<UpdateAccountUseCase> updateAccountUseCaseProvider;
    /**
     * Every binding here except the update-account use case is resolved through this reference.
     */
    private final SingletonCImpl singletonCImpl;

    /**
     * Fills every injectable field of the settings behavior activity and returns the same instance
     * it was given.
     */
    private SettingsBehaviorActivity injectSettingsBehaviorActivity2(
        SettingsBehaviorActivity aSettingsBehaviorActivity) {
      // Injection follows the class hierarchy. Fields of the base activity come first, then those
      // of the intermediate activity class, then those declared by the settings behavior activity
      // itself. Bindings resolved with get() are built at this point, so any failure in creating
      // them surfaces here.
      SeldezoActivityBase_MembersInjector.injectLogger(aSettingsBehaviorActivity, singletonCImpl.loggerProvider.get());
      SeldezoActivityBase_MembersInjector.inject_config(aSettingsBehaviorActivity, singletonCImpl.provideConfigProvider.get());
      SeldezoActivityBase_MembersInjector.inject_uiRunner(aSettingsBehaviorActivity, singletonCImpl.uiRunnerProvider.get());
      // The Provider itself is handed over, not a resolved value. The activity decides when, and
      // how often, to call get().
      SeldezoActivityBase_MembersInjector.inject_inactivityTimerProvider(aSettingsBehaviorActivity, singletonCImpl.provideInactivityTimerProvider);
      // The value comes straight from the static factory method, with no provider held by the
      // singleton component. Each injection calls it again.
      SeldezoActivityBase_MembersInjector.inject_backgroundHelper(aSettingsBehaviorActivity, SingletonDependencies_Companion_ProvideBackgroundHelperFactory.provideBackgroundHelper());
      SeldezoActivityBase_MembersInjector.inject_foregroundActivityTracker(aSettingsBehaviorActivity, singletonCImpl.foregroundActivityTrackerProvider.get());
      SeldezoActivityBase_MembersInjector.inject_locale(aSettingsBehaviorActivity, singletonCImpl.languageManagerProvider.get());
      // DoubleCheck.lazy defers creation until the activity first calls get(), then returns that
      // same instance for the rest of this activity's life. This keeps dependencies the activity
      // may never use off the injection path.
      SeldezoActivityBase_MembersInjector.inject_audioManagerProvider(aSettingsBehaviorActivity, DoubleCheck.lazy(singletonCImpl.provideAudioManagerProvider));
      SeldezoActivityBase_MembersInjector.inject_keyProcessorProvider(aSettingsBehaviorActivity, singletonCImpl.keyProcessorProvider);
      SeldezoActivityBase_MembersInjector.inject_activeAccount(aSettingsBehaviorActivity, DoubleCheck.lazy(singletonCImpl.getActiveAccountUseCaseImplProvider));
      SeldezoActivityBase_MembersInjector.inject_accounts(aSettingsBehaviorActivity, DoubleCheck.lazy(singletonCImpl.accountsProvider));
      SeldezoActivityBase_MembersInjector.inject_customizations(aSettingsBehaviorActivity, DoubleCheck.lazy(singletonCImpl.customizationsProvider));
      SeldezoActivityBase_MembersInjector.inject_svcWrapper(aSettingsBehaviorActivity, singletonCImpl.svcWrapperImplProvider.get());
      SeldezoActivityBase_MembersInjector.inject_accessibilityManager(aSettingsBehaviorActivity, singletonCImpl.accessibilityManagerProvider.get());
      SeldezoActivityBase_MembersInjector.inject_uiManager(aSettingsBehaviorActivity, singletonCImpl.uiManagerProvider.get());
      SeldezoActivityBase_MembersInjector.inject_pttBusProvider(aSettingsBehaviorActivity, DoubleCheck.lazy(singletonCImpl.pttBusProvider));
      SeldezoActivityBase_MembersInjector.inject_contactManager(aSettingsBehaviorActivity, singletonCImpl.contactManagerProvider.get());
      SeldezoActivityBase_MembersInjector.inject_firebaseConfigProvider(aSettingsBehaviorActivity, DoubleCheck.lazy(singletonCImpl.firebaseConfigImplProvider));
      SeldezoActivityBase_MembersInjector.inject_bleClient(aSettingsBehaviorActivity, DoubleCheck.lazy(singletonCImpl.bleClientProvider));
      SeldezoActivityBase_MembersInjector.inject_signInManager(aSettingsBehaviorActivity, DoubleCheck.lazy(singletonCImpl.signInManagerProvider));
      SeldezoActivityBase_MembersInjector.inject_diagnosticsProvider(aSettingsBehaviorActivity, DoubleCheck.lazy(singletonCImpl.diagnosticsProvider));
      SeldezoActivityBase_MembersInjector.inject_emergencyProvider(aSettingsBehaviorActivity, DoubleCheck.lazy(singletonCImpl.emergencyProvider));
      SeldezoActivityBase_MembersInjector.inject_time(aSettingsBehaviorActivity, DoubleCheck.lazy(singletonCImpl.timeProvider));
      SeldezoActivityBase_MembersInjector.inject_contactDependencies(aSettingsBehaviorActivity, DoubleCheck.lazy(singletonCImpl.contactDependenciesProvider));
      SeldezoActivityBase_MembersInjector.inject_permissionsProvider(aSettingsBehaviorActivity, DoubleCheck.lazy(singletonCImpl.permissionsProvider));
      SeldezoActivityBase_MembersInjector.inject_cryptoProvider(aSettingsBehaviorActivity, DoubleCheck.lazy(singletonCImpl.cryptoProvider));
      SeldezoActivityBase_MembersInjector.inject_analyticsProvider(aSettingsBehaviorActivity, DoubleCheck.lazy(singletonCImpl.provideAnalyticsProvider));
      SeldezoActivityBase_MembersInjector.inject_powerManager(aSettingsBehaviorActivity, DoubleCheck.lazy(singletonCImpl.powerManagerProvider));
      SeldezoActivityBase_MembersInjector.inject_pttButtonsProvider(aSettingsBehaviorActivity, singletonCImpl.pttButtonsProvider);
      // The raw cast passes the dagger.internal.Provider field where the injector method takes a
      // javax.inject.Provider. The cast is unchecked, so a change to the field's element type will
      // not be caught at compile time.
      SeldezoActivityBase_MembersInjector.inject_httpClientFactory(aSettingsBehaviorActivity, (javax.inject.Provider) singletonCImpl.httpClientImplProvider);
      SeldezoActivityBase_MembersInjector.inject_imageLoader(aSettingsBehaviorActivity, singletonCImpl.imageLoaderProvider.get());
      SeldezoActivity_MembersInjector.inject_overlays(aSettingsBehaviorActivity, singletonCImpl.overlaysProvider);
      SeldezoActivity_MembersInjector.inject_debugUtilsProvider(aSettingsBehaviorActivity, DoubleCheck.lazy(singletonCImpl.debugUtilsProvider));
      SeldezoActivity_MembersInjector.inject_callLauncherProvider(aSettingsBehaviorActivity, DoubleCheck.lazy(singletonCImpl.callLauncherProvider));
      // Uses the activity-level provider from this component. The other lazy bindings go through
      // the singleton component.
      SeldezoActivity_MembersInjector.inject_updateAccount(aSettingsBehaviorActivity, DoubleCheck.lazy(updateAccountUseCaseProvider));
      SeldezoActivity_MembersInjector.inject_appInitDelayedAction(aSettingsBehaviorActivity, singletonCImpl.appInitDelayedActionImplProvider.get());
      SeldezoActivity_MembersInjector.inject_accountVerifierProvider(aSettingsBehaviorActivity, singletonCImpl.provideAccountVerifierProvider);
      // This use case comes from a method call on the singleton component made on every injection,
      // not from a stored provider.
      SeldezoActivity_MembersInjector.inject_imageButtonVisibilityUseCase(aSettingsBehaviorActivity, singletonCImpl.imageButtonVisibilityUseCaseImpl());
      SeldezoActivity_MembersInjector.inject_emergencyHelper(aSettingsBehaviorActivity, singletonCImpl.emergencyHelperProvider.get());
      SeldezoActivity_MembersInjector.inject_alertButtonVisibilityUseCase(aSettingsBehaviorActivity, singletonCImpl.alertButtonVisibilityUseCaseImpl());
      // The main-menu destination use case comes from this activity component, not the singleton
      // component.
      SeldezoActivity_MembersInjector.inject_getMainMenuDestinationUseCase(aSettingsBehaviorActivity, getMainMenuDestinationUseCase());
      SeldezoActivity_MembersInjector.inject_displayNamesProvider(aSettingsBehaviorActivity, DoubleCheck.lazy(singletonCImpl.displayNamesProvider));
      SeldezoActivity_MembersInjector.inject_contactSelectorProvider(aSettingsBehaviorActivity, DoubleCheck.lazy(singletonCImpl.contactSelectorProvider));
      SeldezoActivity_MembersInjector.inject_messageManagerProvider(aSettingsBehaviorActivity, DoubleCheck.lazy(singletonCImpl.messageManagerProvider));
      SeldezoActivity_MembersInjector.inject_messageEnvironmentProvider(aSettingsBehaviorActivity, DoubleCheck.lazy(singletonCImpl.messageEnvironmentProvider));
      SeldezoActivity_MembersInjector.inject_contactListItemDependencies(aSettingsBehaviorActivity, DoubleCheck.lazy(singletonCImpl.contactListItemDependenciesProvider));
      SeldezoActivity_MembersInjector.inject_historyUiDisplayNameSupplierFactory(aSettingsBehaviorActivity, (javax.inject.Provider) singletonCImpl.historyUiDisplayNameSupplierFactoryImplProvider);
      SeldezoActivity_MembersInjector.inject_addressBookProvider(aSettingsBehaviorActivity, DoubleCheck.lazy(singletonCImpl.addressBookImplProvider));
      SeldezoActivity_MembersInjector.inject_signOnCredentialsFactory(aSettingsBehaviorActivity, singletonCImpl.networkGetSignOnCredentialsProvider);
      // The subclass has its own uiManager field, separate from the base one set above, so it is
      // filled here too from the same provider.
      SettingsBehaviorActivity_MembersInjector.injectUiManager(aSettingsBehaviorActivity, singletonCImpl.uiManagerProvider.get());
      // Both flows are supplied by this activity component's own methods. They are injected last,
      // after every inherited field is already set.
      SettingsBehaviorActivity_MembersInjector.injectRequestIgnoreBatteryOptimizationsFlow(aSettingsBehaviorActivity, requestIgnoreBatteryOptimizationsFlow());
      SettingsBehaviorActivity_MembersInjector.injectRequestDisplayOverOtherAppsFlow(aSettingsBehaviorActivity, requestDisplayOverOtherAppsFlow());
      return aSettingsBehaviorActivity;
    }

    /**
     * Runs the same inherited steps as the behavior activity, minus the three subclass fields.
     * When the base activities gain or lose a field, both methods must be changed together.
     */
    private SettingsNotificationsActivity injectSettingsNotificationsActivity2(
        SettingsNotificationsActivity aSettingsNotificationsActivity) {
      SeldezoActivityBase_MembersInjector.injectLogger(aSettingsNotificationsActivity, singletonCImpl.loggerProvider.get());
      SeldezoActivityBase_MembersInjector.inject_config(aSettingsNotificationsActivity, singletonCImpl.provideConfigProvider.get());
      SeldezoActivityBase_MembersInjector.inject_uiRunner(aSettingsNotificationsActivity, singletonCImpl.uiRunnerProvider.get());
      SeldezoActivityBase_MembersInjector.inject_inactivityTimerProvider(aSettingsNotificationsActivity, singletonCImpl.provideInactivityTimerProvider);
      SeldezoActivityBase_MembersInjector.inject_backgroundHelper(aSettingsNotificationsActivity, SingletonDependencies_Companion_ProvideBackgroundHelperFactory.provideBackgroundHelper());
      SeldezoActivityBase_MembersInjector.inject_foregroundActivityTracker(aSettingsNotificationsActivity, singletonCImpl.foregroundActivityTrackerProvider.get());
      SeldezoActivityBase_MembersInjector.inject_locale(aSettingsNotificationsActivity, singletonCImpl.languageManagerProvider.get());
      SeldezoActivityBase_MembersInjector.inject_audioManagerProvider(aSettingsNotificationsActivity, DoubleCheck.lazy(singletonCImpl.provideAudioManagerProvider));
      SeldezoActivityBase_MembersInjector.inject_keyProcessorProvider(aSettingsNotificationsActivity, singletonCImpl.keyProcessorProvider);
      SeldezoActivityBase_MembersInjector.inject_activeAccount(aSettingsNotificationsActivity, DoubleCheck.lazy(singletonCImpl.getActiveAccountUseCaseImplProvider));
      SeldezoActivityBase_MembersInjector.inject_accounts(aSettingsNotificationsActivity, DoubleCheck.lazy(singletonCImpl.accountsProvider));
      SeldezoActivityBase_MembersInjector.inject_customizations(aSettingsNotificationsActivity, DoubleCheck.lazy(singletonCImpl.customizationsProvider));
      SeldezoActivityBase_MembersInjector.inject_svcWrapper(aSettingsNotificationsActivity, singletonCImpl.svcWrapperImplProvider.get());
      SeldezoActivityBase_MembersInjector.inject_accessibilityManager(aSettingsNotificationsActivity, singletonCImpl.accessibilityManagerProvider.get());
      SeldezoActivityBase_MembersInjector.inject_uiManager(aSettingsNotificationsActivity, singletonCImpl.uiManagerProvider.get());
      SeldezoActivityBase_MembersInjector.inject_pttBusProvider(aSettingsNotificationsActivity, DoubleCheck.lazy(singletonCImpl.pttBusProvider));
      SeldezoActivityBase_MembersInjector.inject_contactManager(aSettingsNotificationsActivity, singletonCImpl.contactManagerProvider.get());
      SeldezoActivityBase_MembersInjector.inject_firebaseConfigProvider(aSettingsNotificationsActivity, DoubleCheck.lazy(singletonCImpl.firebaseConfigImplProvider));
      SeldezoActivityBase_MembersInjector.inject_bleClient(aSettingsNotificationsActivity, DoubleCheck.lazy(singletonCImpl.bleClientProvider));
      SeldezoActivityBase_MembersInjector.inject_signInManager(aSettingsNotificationsActivity, DoubleCheck.lazy(singletonCImpl.signInManagerProvider));
      SeldezoActivityBase_MembersInjector.inject_diagnosticsProvider(aSettingsNotificationsActivity, DoubleCheck.lazy(singletonCImpl.diagnosticsProvider));
      SeldezoActivityBase_MembersInjector.inject_emergencyProvider(aSettingsNotificationsActivity, DoubleCheck.lazy(singletonCImpl.emergencyProvider));
      SeldezoActivityBase_MembersInjector.inject_time(aSettingsNotificationsActivity, DoubleCheck.lazy(singletonCImpl.timeProvider));
      SeldezoActivityBase_MembersInjector.inject_contactDependencies(aSettingsNotificationsActivity, DoubleCheck.lazy(singletonCImpl.contactDependenciesProvider));
      SeldezoActivityBase_MembersInjector.inject_permissionsProvider(aSettingsNotificationsActivity, DoubleCheck.lazy(singletonCImpl.permissionsProvider));
      SeldezoActivityBase_MembersInjector.inject_cryptoProvider(aSettingsNotificationsActivity, DoubleCheck.lazy(singletonCImpl.cryptoProvider));
      SeldezoActivityBase_MembersInjector.inject_analyticsProvider(aSettingsNotificationsActivity, DoubleCheck.lazy(singletonCImpl.provideAnalyticsProvider));
      SeldezoActivityBase_MembersInjector.inject_powerManager(aSettingsNotificationsActivity, DoubleCheck.lazy(singletonCImpl.powerManagerProvider));
      SeldezoActivityBase_MembersInjector.inject_pttButtonsProvider(aSettingsNotificationsActivity, singletonCImpl.pttButtonsProvider);
      SeldezoActivityBase_MembersInjector.inject_httpClientFactory(aSettingsNotificationsActivity, (javax.inject.Provider) singletonCImpl.httpClientImplProvider);
      SeldezoActivityBase_MembersInjector.inject_imageLoader(aSettingsNotificationsActivity, singletonCImpl.imageLoaderProvider.get());
      SeldezoActivity_MembersInjector.inject_overlays(aSettingsNotificationsActivity, singletonCImpl.overlaysProvider);
      SeldezoActivity_MembersInjector.inject_debugUtilsProvider(aSettingsNotificationsActivity, DoubleCheck.lazy(singletonCImpl.debugUtilsProvider));
      SeldezoActivity_MembersInjector.inject_callLauncherProvider(aSettingsNotificationsActivity, DoubleCheck.lazy(singletonCImpl.callLauncherProvider));
      // Like the behavior activity, this reads the activity-level provider, so it has the same
      // assignment precondition.
      SeldezoActivity_MembersInjector.inject_updateAccount(aSettingsNotificationsActivity, DoubleCheck.lazy(updateAccountUseCaseProvider));
      SeldezoActivity_MembersInjector.inject_appInitDelayedAction(aSettingsNotificationsActivity, singletonCImpl.appInitDelayedActionImplProvider.get());
      SeldezoActivity_MembersInjector.inject_accountVerifierProvider(aSettingsNotificationsActivity, singletonCImpl.provideAccountVerifierProvider);
      SeldezoActivity_MembersInjector.inject_imageButtonVisibilityUseCase(aSettingsNotificationsActivity, singletonCImpl.imageButtonVisibilityUseCaseImpl());
      SeldezoActivity_MembersInjector.inject_emergencyHelper(aSettingsNotificationsActivity, singletonCImpl.emergencyHelperProvider.get());
      SeldezoActivity_MembersInjector.inject_alertButtonVisibilityUseCase(aSettingsNotificationsActivity, singletonCImpl.alertButtonVisibilityUseCaseImpl());
      SeldezoActivity_MembersInjector.inject_getMainMenuDestinationUseCase(aSettingsNotificationsActivity, getMainMenuDestinationUseCase());
      SeldezoActivity_MembersInjector.inject_displayNamesProvider(aSettingsNotificationsActivity, DoubleCheck.lazy(singletonCImpl.displayNamesProvider));
      SeldezoActivity_MembersInjector.inject_contactSelectorProvider(aSettingsNotificationsActivity, DoubleCheck.lazy(singletonCImpl.contactSelectorProvider));
      SeldezoActivity_MembersInjector.inject_messageManagerProvider(aSettingsNotificationsActivity, DoubleCheck.lazy(singletonCImpl.messageManagerProvider));
      SeldezoActivity_MembersInjector.inject_messageEnvironmentProvider(aSettingsNotificationsActivity, DoubleCheck.lazy(singletonCImpl.messageEnvironmentProvider));
      SeldezoActivity_MembersInjector.inject_contactListItemDependencies(aSettingsNotificationsActivity, DoubleCheck.lazy(singletonCImpl.contactListItemDependenciesProvider));
      SeldezoActivity_MembersInjector.inject_historyUiDisplayNameSupplierFactory(aSettingsNotificationsActivity, (javax.inject.Provider) singletonCImpl.historyUiDisplayNameSupplierFactoryImplProvider);
      SeldezoActivity_MembersInjector.inject_addressBookProvider(aSettingsNotificationsActivity, DoubleCheck.lazy(singletonCImpl.addressBookImplProvider));
      SeldezoActivity_MembersInjector.inject_signOnCredentialsFactory(aSettingsNotificationsActivity, singletonCImpl.networkGetSignOnCredentialsProvider);
      return aSettingsNotificationsActivity;
    }
  }
}
