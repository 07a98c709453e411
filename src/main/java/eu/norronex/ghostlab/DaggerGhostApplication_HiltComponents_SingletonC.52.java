package eu.norronex.ghostlab;

import com.seldezo.client.accounts.UpdateAccountUseCase;
import com.seldezo.core.LocalizerImpl;
import com.seldezo.di.SingletonDependencies_Companion_ProvideBackgroundHelperFactory;
import com.seldezo.ui.SeldezoActivityBase_MembersInjector;
import com.seldezo.ui.SeldezoActivity_MembersInjector;
import com.seldezo.ui.settings.root.SettingsRootActivity;
import com.seldezo.ui.settings.root.SettingsRootActivity_MembersInjector;
import com.seldezo.ui.settings.support.AboutActivity;
import com.seldezo.ui.settings.support.AboutActivity_MembersInjector;
import com.seldezo.ui.shareddevicesplugin.ShiftCountdownActivity;
import com.seldezo.ui.shareddevicesplugin.ShiftCountdownActivity_MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Provider;

// Generated Dagger component. The activity-level class injects members into the settings, about
// and shift countdown activities, using singleton-scoped providers from SingletonCImpl.
public final class DaggerGhostApplication_HiltComponents_SingletonC {
  /**
   * Activity-scoped component. Every inject method here sets fields on an activity the framework
   * has already built and returns that same object. Only updateAccountUseCaseProvider belongs to
   * this level; everything else is read from the shared singletonCImpl, so all activities see the
   * same singleton-scoped bindings.
   */
  private static final class ActivityCImpl extends GhostApplication_HiltComponents.ActivityC {
    /**
     * Held here rather than in singletonCImpl, so this binding belongs to this activity component.
     * It must be assigned before any inject method runs, because both SeldezoActivity-based
     * injections wrap it in DoubleCheck.lazy.
     */
    Provider<UpdateAccountUseCase> updateAccountUseCaseProvider;

    private final SingletonCImpl singletonCImpl;

    /**
     * Runs only the base-class setters and then the activity's own setter. It skips the whole
     * SeldezoActivity_MembersInjector block that the other two activities receive, so fields like
     * overlays or updateAccount stay unset here.
     */
    private ShiftCountdownActivity injectShiftCountdownActivity2(
        ShiftCountdownActivity shiftCountdownActivity) {
      // Setters whose argument calls .get() resolve the dependency now, during injection. A
      // failing .get() aborts the method partway, leaving the earlier fields set and the later
      // ones empty.
      SeldezoActivityBase_MembersInjector.injectLogger(shiftCountdownActivity, singletonCImpl.loggerProvider.get());
      SeldezoActivityBase_MembersInjector.inject_config(shiftCountdownActivity, singletonCImpl.provideConfigProvider.get());
      SeldezoActivityBase_MembersInjector.inject_uiRunner(shiftCountdownActivity, singletonCImpl.uiRunnerProvider.get());
      // A bare Provider is passed here, not a resolved value or a Lazy. The activity decides when
      // and how often to call get(), and each call goes back to singletonCImpl's provider.
      SeldezoActivityBase_MembersInjector.inject_inactivityTimerProvider(shiftCountdownActivity, singletonCImpl.provideInactivityTimerProvider);
      // A static factory is called here on every injection rather than through a cached provider
      // field. How many instances exist is up to that factory.
      SeldezoActivityBase_MembersInjector.inject_backgroundHelper(shiftCountdownActivity, SingletonDependencies_Companion_ProvideBackgroundHelperFactory.provideBackgroundHelper());
      SeldezoActivityBase_MembersInjector.inject_foregroundActivityTracker(shiftCountdownActivity, singletonCImpl.foregroundActivityTrackerProvider.get());
      SeldezoActivityBase_MembersInjector.inject_locale(shiftCountdownActivity, singletonCImpl.languageManagerProvider.get());
      // DoubleCheck.lazy makes a new Lazy for each injected activity. The Lazy calls the wrapped
      // provider on first get() and returns the cached result after that. Sharing across
      // activities still depends on the scope of the singleton provider underneath.
      SeldezoActivityBase_MembersInjector.inject_audioManagerProvider(shiftCountdownActivity, DoubleCheck.lazy(singletonCImpl.provideAudioManagerProvider));
      SeldezoActivityBase_MembersInjector.inject_keyProcessorProvider(shiftCountdownActivity, singletonCImpl.keyProcessorProvider);
      SeldezoActivityBase_MembersInjector.inject_activeAccount(shiftCountdownActivity, DoubleCheck.lazy(singletonCImpl.getActiveAccountUseCaseImplProvider));
      SeldezoActivityBase_MembersInjector.inject_accounts(shiftCountdownActivity, DoubleCheck.lazy(singletonCImpl.accountsProvider));
      SeldezoActivityBase_MembersInjector.inject_customizations(shiftCountdownActivity, DoubleCheck.lazy(singletonCImpl.customizationsProvider));
      SeldezoActivityBase_MembersInjector.inject_svcWrapper(shiftCountdownActivity, singletonCImpl.svcWrapperImplProvider.get());
      SeldezoActivityBase_MembersInjector.inject_accessibilityManager(shiftCountdownActivity, singletonCImpl.accessibilityManagerProvider.get());
      SeldezoActivityBase_MembersInjector.inject_uiManager(shiftCountdownActivity, singletonCImpl.uiManagerProvider.get());
      SeldezoActivityBase_MembersInjector.inject_pttBusProvider(shiftCountdownActivity, DoubleCheck.lazy(singletonCImpl.pttBusProvider));
      SeldezoActivityBase_MembersInjector.inject_contactManager(shiftCountdownActivity, singletonCImpl.contactManagerProvider.get());
      SeldezoActivityBase_MembersInjector.inject_firebaseConfigProvider(shiftCountdownActivity, DoubleCheck.lazy(singletonCImpl.firebaseConfigImplProvider));
      SeldezoActivityBase_MembersInjector.inject_bleClient(shiftCountdownActivity, DoubleCheck.lazy(singletonCImpl.bleClientProvider));
      SeldezoActivityBase_MembersInjector.inject_signInManager(shiftCountdownActivity, DoubleCheck.lazy(singletonCImpl.signInManagerProvider));
      SeldezoActivityBase_MembersInjector.inject_diagnosticsProvider(shiftCountdownActivity, DoubleCheck.lazy(singletonCImpl.diagnosticsProvider));
      SeldezoActivityBase_MembersInjector.inject_emergencyProvider(shiftCountdownActivity, DoubleCheck.lazy(singletonCImpl.emergencyProvider));
      SeldezoActivityBase_MembersInjector.inject_time(shiftCountdownActivity, DoubleCheck.lazy(singletonCImpl.timeProvider));
      SeldezoActivityBase_MembersInjector.inject_contactDependencies(shiftCountdownActivity, DoubleCheck.lazy(singletonCImpl.contactDependenciesProvider));
      SeldezoActivityBase_MembersInjector.inject_permissionsProvider(shiftCountdownActivity, DoubleCheck.lazy(singletonCImpl.permissionsProvider));
      SeldezoActivityBase_MembersInjector.inject_cryptoProvider(shiftCountdownActivity, DoubleCheck.lazy(singletonCImpl.cryptoProvider));
      SeldezoActivityBase_MembersInjector.inject_analyticsProvider(shiftCountdownActivity, DoubleCheck.lazy(singletonCImpl.provideAnalyticsProvider));
      SeldezoActivityBase_MembersInjector.inject_powerManager(shiftCountdownActivity, DoubleCheck.lazy(singletonCImpl.powerManagerProvider));
      SeldezoActivityBase_MembersInjector.inject_pttButtonsProvider(shiftCountdownActivity, singletonCImpl.pttButtonsProvider);
      // The raw cast makes the implementation's provider fit the setter's parameter type. It is
      // unchecked, so a mismatch between the bound type and what the setter expects only surfaces
      // when get() is called.
      SeldezoActivityBase_MembersInjector.inject_httpClientFactory(shiftCountdownActivity, (javax.inject.Provider) singletonCImpl.httpClientImplProvider);
      SeldezoActivityBase_MembersInjector.inject_imageLoader(shiftCountdownActivity, singletonCImpl.imageLoaderProvider.get());
      // A fresh LocalizerImpl is built for each ShiftCountdownActivity. It is not shared with
      // other activities and does not come from singletonCImpl.
      ShiftCountdownActivity_MembersInjector.injectLocalizer(shiftCountdownActivity, new LocalizerImpl());
      // Returns the argument itself, so a caller can chain calls or ignore the result.
      return shiftCountdownActivity;
    }

    /**
     * Order matters. Base-class setters run first, then SeldezoActivity setters, then
     * AboutActivity's own, so the subclass setters run last. Every dependency comes from
     * singletonCImpl except updateAccount, which comes from this component.
     */
    private AboutActivity injectAboutActivity2(AboutActivity aboutActivity) {
      SeldezoActivityBase_MembersInjector.injectLogger(aboutActivity, singletonCImpl.loggerProvider.get());
      SeldezoActivityBase_MembersInjector.inject_config(aboutActivity, singletonCImpl.provideConfigProvider.get());
      SeldezoActivityBase_MembersInjector.inject_uiRunner(aboutActivity, singletonCImpl.uiRunnerProvider.get());
      SeldezoActivityBase_MembersInjector.inject_inactivityTimerProvider(aboutActivity, singletonCImpl.provideInactivityTimerProvider);
      SeldezoActivityBase_MembersInjector.inject_backgroundHelper(aboutActivity, SingletonDependencies_Companion_ProvideBackgroundHelperFactory.provideBackgroundHelper());
      SeldezoActivityBase_MembersInjector.inject_foregroundActivityTracker(aboutActivity, singletonCImpl.foregroundActivityTrackerProvider.get());
      SeldezoActivityBase_MembersInjector.inject_locale(aboutActivity, singletonCImpl.languageManagerProvider.get());
      SeldezoActivityBase_MembersInjector.inject_audioManagerProvider(aboutActivity, DoubleCheck.lazy(singletonCImpl.provideAudioManagerProvider));
      SeldezoActivityBase_MembersInjector.inject_keyProcessorProvider(aboutActivity, singletonCImpl.keyProcessorProvider);
      SeldezoActivityBase_MembersInjector.inject_activeAccount(aboutActivity, DoubleCheck.lazy(singletonCImpl.getActiveAccountUseCaseImplProvider));
      SeldezoActivityBase_MembersInjector.inject_accounts(aboutActivity, DoubleCheck.lazy(singletonCImpl.accountsProvider));
      SeldezoActivityBase_MembersInjector.inject_customizations(aboutActivity, DoubleCheck.lazy(singletonCImpl.customizationsProvider));
      SeldezoActivityBase_MembersInjector.inject_svcWrapper(aboutActivity, singletonCImpl.svcWrapperImplProvider.get());
      SeldezoActivityBase_MembersInjector.inject_accessibilityManager(aboutActivity, singletonCImpl.accessibilityManagerProvider.get());
      SeldezoActivityBase_MembersInjector.inject_uiManager(aboutActivity, singletonCImpl.uiManagerProvider.get());
      SeldezoActivityBase_MembersInjector.inject_pttBusProvider(aboutActivity, DoubleCheck.lazy(singletonCImpl.pttBusProvider));
      SeldezoActivityBase_MembersInjector.inject_contactManager(aboutActivity, singletonCImpl.contactManagerProvider.get());
      SeldezoActivityBase_MembersInjector.inject_firebaseConfigProvider(aboutActivity, DoubleCheck.lazy(singletonCImpl.firebaseConfigImplProvider));
      SeldezoActivityBase_MembersInjector.inject_bleClient(aboutActivity, DoubleCheck.lazy(singletonCImpl.bleClientProvider));
      SeldezoActivityBase_MembersInjector.inject_signInManager(aboutActivity, DoubleCheck.lazy(singletonCImpl.signInManagerProvider));
      SeldezoActivityBase_MembersInjector.inject_diagnosticsProvider(aboutActivity, DoubleCheck.lazy(singletonCImpl.diagnosticsProvider));
      SeldezoActivityBase_MembersInjector.inject_emergencyProvider(aboutActivity, DoubleCheck.lazy(singletonCImpl.emergencyProvider));
      SeldezoActivityBase_MembersInjector.inject_time(aboutActivity, DoubleCheck.lazy(singletonCImpl.timeProvider));
      SeldezoActivityBase_MembersInjector.inject_contactDependencies(aboutActivity, DoubleCheck.lazy(singletonCImpl.contactDependenciesProvider));
      SeldezoActivityBase_MembersInjector.inject_permissionsProvider(aboutActivity, DoubleCheck.lazy(singletonCImpl.permissionsProvider));
      SeldezoActivityBase_MembersInjector.inject_cryptoProvider(aboutActivity, DoubleCheck.lazy(singletonCImpl.cryptoProvider));
      SeldezoActivityBase_MembersInjector.inject_analyticsProvider(aboutActivity, DoubleCheck.lazy(singletonCImpl.provideAnalyticsProvider));
      SeldezoActivityBase_MembersInjector.inject_powerManager(aboutActivity, DoubleCheck.lazy(singletonCImpl.powerManagerProvider));
      SeldezoActivityBase_MembersInjector.inject_pttButtonsProvider(aboutActivity, singletonCImpl.pttButtonsProvider);
      SeldezoActivityBase_MembersInjector.inject_httpClientFactory(aboutActivity, (javax.inject.Provider) singletonCImpl.httpClientImplProvider);
      SeldezoActivityBase_MembersInjector.inject_imageLoader(aboutActivity, singletonCImpl.imageLoaderProvider.get());
      // From here down, these are SeldezoActivity-level members that the shift countdown injection
      // does not set.
      SeldezoActivity_MembersInjector.inject_overlays(aboutActivity, singletonCImpl.overlaysProvider);
      SeldezoActivity_MembersInjector.inject_debugUtilsProvider(aboutActivity, DoubleCheck.lazy(singletonCImpl.debugUtilsProvider));
      SeldezoActivity_MembersInjector.inject_callLauncherProvider(aboutActivity, DoubleCheck.lazy(singletonCImpl.callLauncherProvider));
      // This is the only dependency taken from the activity-level field instead of singletonCImpl.
      // That field must be non-null by the time this line runs.
      SeldezoActivity_MembersInjector.inject_updateAccount(aboutActivity, DoubleCheck.lazy(updateAccountUseCaseProvider));
      SeldezoActivity_MembersInjector.inject_appInitDelayedAction(aboutActivity, singletonCImpl.appInitDelayedActionImplProvider.get());
      SeldezoActivity_MembersInjector.inject_accountVerifierProvider(aboutActivity, singletonCImpl.provideAccountVerifierProvider);
      // These dependencies come from a method call on singletonCImpl on each injection, not from a
      // stored provider field. Whether the returned object is shared depends on that method.
      SeldezoActivity_MembersInjector.inject_imageButtonVisibilityUseCase(aboutActivity, singletonCImpl.imageButtonVisibilityUseCaseImpl());
      SeldezoActivity_MembersInjector.inject_emergencyHelper(aboutActivity, singletonCImpl.emergencyHelperProvider.get());
      SeldezoActivity_MembersInjector.inject_alertButtonVisibilityUseCase(aboutActivity, singletonCImpl.alertButtonVisibilityUseCaseImpl());
      // Built by this component's own getMainMenuDestinationUseCase(), not by singletonCImpl.
      SeldezoActivity_MembersInjector.inject_getMainMenuDestinationUseCase(aboutActivity, getMainMenuDestinationUseCase());
      SeldezoActivity_MembersInjector.inject_displayNamesProvider(aboutActivity, DoubleCheck.lazy(singletonCImpl.displayNamesProvider));
      SeldezoActivity_MembersInjector.inject_contactSelectorProvider(aboutActivity, DoubleCheck.lazy(singletonCImpl.contactSelectorProvider));
      SeldezoActivity_MembersInjector.inject_messageManagerProvider(aboutActivity, DoubleCheck.lazy(singletonCImpl.messageManagerProvider));
      SeldezoActivity_MembersInjector.inject_messageEnvironmentProvider(aboutActivity, DoubleCheck.lazy(singletonCImpl.messageEnvironmentProvider));
      SeldezoActivity_MembersInjector.inject_contactListItemDependencies(aboutActivity, DoubleCheck.lazy(singletonCImpl.contactListItemDependenciesProvider));
      SeldezoActivity_MembersInjector.inject_historyUiDisplayNameSupplierFactory(aboutActivity, (javax.inject.Provider) singletonCImpl.historyUiDisplayNameSupplierFactoryImplProvider);
      SeldezoActivity_MembersInjector.inject_addressBookProvider(aboutActivity, DoubleCheck.lazy(singletonCImpl.addressBookImplProvider));
      SeldezoActivity_MembersInjector.inject_signOnCredentialsFactory(aboutActivity, singletonCImpl.networkGetSignOnCredentialsProvider);
      // uiManager was already set through the base-class setter above. This subclass setter
      // receives a second get() from the same uiManagerProvider.
      AboutActivity_MembersInjector.injectUiManager(aboutActivity, singletonCImpl.uiManagerProvider.get());
      // The base setter received analytics as a Lazy, but this setter resolves the same provider
      // right away. Analytics is therefore built during injection of AboutActivity even if the
      // Lazy is never used.
      AboutActivity_MembersInjector.injectAnalytics(aboutActivity, singletonCImpl.provideAnalyticsProvider.get());
      return aboutActivity;
    }

    /**
     * Same sequence as AboutActivity, line for line, except at the end. Only uiManager is set
     * through the subclass setter, and there is no analytics injection.
     */
    private SettingsRootActivity injectSettingsRootActivity2(
        SettingsRootActivity settingsRootActivity) {
      SeldezoActivityBase_MembersInjector.injectLogger(settingsRootActivity, singletonCImpl.loggerProvider.get());
      SeldezoActivityBase_MembersInjector.inject_config(settingsRootActivity, singletonCImpl.provideConfigProvider.get());
      SeldezoActivityBase_MembersInjector.inject_uiRunner(settingsRootActivity, singletonCImpl.uiRunnerProvider.get());
      SeldezoActivityBase_MembersInjector.inject_inactivityTimerProvider(settingsRootActivity, singletonCImpl.provideInactivityTimerProvider);
      SeldezoActivityBase_MembersInjector.inject_backgroundHelper(settingsRootActivity, SingletonDependencies_Companion_ProvideBackgroundHelperFactory.provideBackgroundHelper());
      SeldezoActivityBase_MembersInjector.inject_foregroundActivityTracker(settingsRootActivity, singletonCImpl.foregroundActivityTrackerProvider.get());
      SeldezoActivityBase_MembersInjector.inject_locale(settingsRootActivity, singletonCImpl.languageManagerProvider.get());
      SeldezoActivityBase_MembersInjector.inject_audioManagerProvider(settingsRootActivity, DoubleCheck.lazy(singletonCImpl.provideAudioManagerProvider));
      SeldezoActivityBase_MembersInjector.inject_keyProcessorProvider(settingsRootActivity, singletonCImpl.keyProcessorProvider);
      SeldezoActivityBase_MembersInjector.inject_activeAccount(settingsRootActivity, DoubleCheck.lazy(singletonCImpl.getActiveAccountUseCaseImplProvider));
      SeldezoActivityBase_MembersInjector.inject_accounts(settingsRootActivity, DoubleCheck.lazy(singletonCImpl.accountsProvider));
      SeldezoActivityBase_MembersInjector.inject_customizations(settingsRootActivity, DoubleCheck.lazy(singletonCImpl.customizationsProvider));
      SeldezoActivityBase_MembersInjector.inject_svcWrapper(settingsRootActivity, singletonCImpl.svcWrapperImplProvider.get());
      SeldezoActivityBase_MembersInjector.inject_accessibilityManager(settingsRootActivity, singletonCImpl.accessibilityManagerProvider.get());
      SeldezoActivityBase_MembersInjector.inject_uiManager(settingsRootActivity, singletonCImpl.uiManagerProvider.get());
      SeldezoActivityBase_MembersInjector.inject_pttBusProvider(settingsRootActivity, DoubleCheck.lazy(singletonCImpl.pttBusProvider));
      SeldezoActivityBase_MembersInjector.inject_contactManager(settingsRootActivity, singletonCImpl.contactManagerProvider.get());
      SeldezoActivityBase_MembersInjector.inject_firebaseConfigProvider(settingsRootActivity, DoubleCheck.lazy(singletonCImpl.firebaseConfigImplProvider));
      SeldezoActivityBase_MembersInjector.inject_bleClient(settingsRootActivity, DoubleCheck.lazy(singletonCImpl.bleClientProvider));
      SeldezoActivityBase_MembersInjector.inject_signInManager(settingsRootActivity, DoubleCheck.lazy(singletonCImpl.signInManagerProvider));
      SeldezoActivityBase_MembersInjector.inject_diagnosticsProvider(settingsRootActivity, DoubleCheck.lazy(singletonCImpl.diagnosticsProvider));
      SeldezoActivityBase_MembersInjector.inject_emergencyProvider(settingsRootActivity, DoubleCheck.lazy(singletonCImpl.emergencyProvider));
      SeldezoActivityBase_MembersInjector.inject_time(settingsRootActivity, DoubleCheck.lazy(singletonCImpl.timeProvider));
      SeldezoActivityBase_MembersInjector.inject_contactDependencies(settingsRootActivity, DoubleCheck.lazy(singletonCImpl.contactDependenciesProvider));
      SeldezoActivityBase_MembersInjector.inject_permissionsProvider(settingsRootActivity, DoubleCheck.lazy(singletonCImpl.permissionsProvider));
      SeldezoActivityBase_MembersInjector.inject_cryptoProvider(settingsRootActivity, DoubleCheck.lazy(singletonCImpl.cryptoProvider));
      SeldezoActivityBase_MembersInjector.inject_analyticsProvider(settingsRootActivity, DoubleCheck.lazy(singletonCImpl.provideAnalyticsProvider));
      SeldezoActivityBase_MembersInjector.inject_powerManager(settingsRootActivity, DoubleCheck.lazy(singletonCImpl.powerManagerProvider));
      SeldezoActivityBase_MembersInjector.inject_pttButtonsProvider(settingsRootActivity, singletonCImpl.pttButtonsProvider);
      SeldezoActivityBase_MembersInjector.inject_httpClientFactory(settingsRootActivity, (javax.inject.Provider) singletonCImpl.httpClientImplProvider);
      SeldezoActivityBase_MembersInjector.inject_imageLoader(settingsRootActivity, singletonCImpl.imageLoaderProvider.get());
      // Setters that take a stored provider field directly skip the Lazy wrapper. Each get() the
      // activity makes is delegated to singletonCImpl's provider.
      SeldezoActivity_MembersInjector.inject_overlays(settingsRootActivity, singletonCImpl.overlaysProvider);
      SeldezoActivity_MembersInjector.inject_debugUtilsProvider(settingsRootActivity, DoubleCheck.lazy(singletonCImpl.debugUtilsProvider));
      SeldezoActivity_MembersInjector.inject_callLauncherProvider(settingsRootActivity, DoubleCheck.lazy(singletonCImpl.callLauncherProvider));
      // Needs the activity-level updateAccountUseCaseProvider to be initialized, as in the
      // AboutActivity injection.
      SeldezoActivity_MembersInjector.inject_updateAccount(settingsRootActivity, DoubleCheck.lazy(updateAccountUseCaseProvider));
      SeldezoActivity_MembersInjector.inject_appInitDelayedAction(settingsRootActivity, singletonCImpl.appInitDelayedActionImplProvider.get());
      SeldezoActivity_MembersInjector.inject_accountVerifierProvider(settingsRootActivity, singletonCImpl.provideAccountVerifierProvider);
      SeldezoActivity_MembersInjector.inject_imageButtonVisibilityUseCase(settingsRootActivity, singletonCImpl.imageButtonVisibilityUseCaseImpl());
      SeldezoActivity_MembersInjector.inject_emergencyHelper(settingsRootActivity, singletonCImpl.emergencyHelperProvider.get());
      SeldezoActivity_MembersInjector.inject_alertButtonVisibilityUseCase(settingsRootActivity, singletonCImpl.alertButtonVisibilityUseCaseImpl());
      SeldezoActivity_MembersInjector.inject_getMainMenuDestinationUseCase(settingsRootActivity, getMainMenuDestinationUseCase());
      SeldezoActivity_MembersInjector.inject_displayNamesProvider(settingsRootActivity, DoubleCheck.lazy(singletonCImpl.displayNamesProvider));
      SeldezoActivity_MembersInjector.inject_contactSelectorProvider(settingsRootActivity, DoubleCheck.lazy(singletonCImpl.contactSelectorProvider));
      SeldezoActivity_MembersInjector.inject_messageManagerProvider(settingsRootActivity, DoubleCheck.lazy(singletonCImpl.messageManagerProvider));
      SeldezoActivity_MembersInjector.inject_messageEnvironmentProvider(settingsRootActivity, DoubleCheck.lazy(singletonCImpl.messageEnvironmentProvider));
      SeldezoActivity_MembersInjector.inject_contactListItemDependencies(settingsRootActivity, DoubleCheck.lazy(singletonCImpl.contactListItemDependenciesProvider));
      SeldezoActivity_MembersInjector.inject_historyUiDisplayNameSupplierFactory(settingsRootActivity, (javax.inject.Provider) singletonCImpl.historyUiDisplayNameSupplierFactoryImplProvider);
      SeldezoActivity_MembersInjector.inject_addressBookProvider(settingsRootActivity, DoubleCheck.lazy(singletonCImpl.addressBookImplProvider));
      SeldezoActivity_MembersInjector.inject_signOnCredentialsFactory(settingsRootActivity, singletonCImpl.networkGetSignOnCredentialsProvider);
      // The second uiManager get(), after the base-class one. Both come from the same
      // singletonCImpl provider.
      SettingsRootActivity_MembersInjector.injectUiManager(settingsRootActivity, singletonCImpl.uiManagerProvider.get());
      return settingsRootActivity;
    }
  }
}
