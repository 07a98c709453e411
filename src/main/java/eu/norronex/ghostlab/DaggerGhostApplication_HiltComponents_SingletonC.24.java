package eu.norronex.ghostlab;

import com.seldezo.client.accounts.UpdateAccountUseCase;
import com.seldezo.di.SingletonDependencies_Companion_ProvideBackgroundHelperFactory;
import com.seldezo.plugins.PlugInNotificationDialogActivity;
import com.seldezo.plugins.PlugInNotificationDialogActivity_MembersInjector;
import com.seldezo.sdk.Activity_MembersInjector;
import com.seldezo.sso.SsoCustomTabsActivity;
import com.seldezo.sso.SsoCustomTabsActivity_MembersInjector;
import com.seldezo.ui.SeldezoActivityBase_MembersInjector;
import com.seldezo.ui.SeldezoActivity_MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Provider;

// Generated Dagger component: member-injection methods that fill an activity's injected fields
// from the singleton and activity-retained providers.
public final class DaggerGhostApplication_HiltComponents_SingletonC  {
  /**
   * One instance per activity, linking to the singleton and activity-retained components so the
   * inject methods can reach both sets of providers.
   */
  private static final class ActivityCImpl extends GhostApplication_HiltComponents.ActivityC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    /**
     * Held here rather than on singletonCImpl, so the update-account use case comes from this
     * activity's own component; it is read below when the Lazy is wrapped.
     */
    Provider<UpdateAccountUseCase> updateAccountUseCaseProvider;

    /**
     * Fills the shared base fields first, then the subclass field. This follows Dagger's rule of
     * injecting supertype members before subtype members. The three inject methods repeat the same
     * base block, so a change to the base members must be made in all three.
     */
    private PlugInNotificationDialogActivity injectPlugInNotificationDialogActivity2(PlugInNotificationDialogActivity instance) {
      // Each .get() resolves its dependency now, during injection. Any dependency not yet built is
      // constructed at this point, in this order.
      SeldezoActivityBase_MembersInjector.injectLogger(instance, singletonCImpl.loggerProvider.get());
      SeldezoActivityBase_MembersInjector.inject_config(instance, singletonCImpl.provideConfigProvider.get());
      SeldezoActivityBase_MembersInjector.inject_uiRunner(instance, singletonCImpl.uiRunnerProvider.get());
      // The raw provider is handed over, not a value. The activity decides when and how often to
      // call get(), and an unscoped binding may yield a fresh object per call.
      SeldezoActivityBase_MembersInjector.inject_inactivityTimerProvider(instance, singletonCImpl.provideInactivityTimerProvider);
      // The static factory is called directly with no provider field in between. It therefore runs
      // on every injection rather than being cached by this component.
      SeldezoActivityBase_MembersInjector.inject_backgroundHelper(instance, SingletonDependencies_Companion_ProvideBackgroundHelperFactory.provideBackgroundHelper());
      SeldezoActivityBase_MembersInjector.inject_foregroundActivityTracker(instance, singletonCImpl.foregroundActivityTrackerProvider.get());
      SeldezoActivityBase_MembersInjector.inject_locale(instance, singletonCImpl.languageManagerProvider.get());
      // DoubleCheck.lazy defers creation until the first get() and then keeps that value for this
      // Lazy. A new Lazy is made per injection, so caching is per activity field unless the
      // underlying binding is scoped.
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
      // The injector parameter is a javax.inject.Provider; this raw cast bypasses generic
      // checking. The element type must match by construction, since no check happens here.
      SeldezoActivityBase_MembersInjector.inject_httpClientFactory(instance, (javax.inject.Provider) singletonCImpl.httpClientImplProvider);
      SeldezoActivityBase_MembersInjector.inject_imageLoader(instance, singletonCImpl.imageLoaderProvider.get());
      // This is the only subclass-specific member for this activity. The notification manager is
      // built on first use, not during injection.
      PlugInNotificationDialogActivity_MembersInjector.injectPlugInNotificationManagerProvider(instance, DoubleCheck.lazy(singletonCImpl.plugInNotificationManagerProvider));
      return instance;
    }

    /**
     * Same base block as the other inject methods, followed by the SeldezoActivity members and then
     * the sdk Activity members, in supertype-to-subtype order.
     */
    private com.seldezo.sdk.Activity injectActivity2(com.seldezo.sdk.Activity instance) {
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
      // This uses the activity-level provider field rather than a singleton provider, unlike the
      // surrounding members.
      SeldezoActivity_MembersInjector.inject_updateAccount(instance, DoubleCheck.lazy(updateAccountUseCaseProvider));
      SeldezoActivity_MembersInjector.inject_appInitDelayedAction(instance, singletonCImpl.appInitDelayedActionImplProvider.get());
      SeldezoActivity_MembersInjector.inject_accountVerifierProvider(instance, singletonCImpl.provideAccountVerifierProvider);
      // Built through a component method rather than a provider field. That method runs on every
      // injection of this activity.
      SeldezoActivity_MembersInjector.inject_imageButtonVisibilityUseCase(instance, singletonCImpl.imageButtonVisibilityUseCaseImpl());
      SeldezoActivity_MembersInjector.inject_emergencyHelper(instance, singletonCImpl.emergencyHelperProvider.get());
      SeldezoActivity_MembersInjector.inject_alertButtonVisibilityUseCase(instance, singletonCImpl.alertButtonVisibilityUseCaseImpl());
      // Resolved through a method on this activity component rather than singletonCImpl.
      SeldezoActivity_MembersInjector.inject_getMainMenuDestinationUseCase(instance, getMainMenuDestinationUseCase());
      SeldezoActivity_MembersInjector.inject_displayNamesProvider(instance, DoubleCheck.lazy(singletonCImpl.displayNamesProvider));
      SeldezoActivity_MembersInjector.inject_contactSelectorProvider(instance, DoubleCheck.lazy(singletonCImpl.contactSelectorProvider));
      SeldezoActivity_MembersInjector.inject_messageManagerProvider(instance, DoubleCheck.lazy(singletonCImpl.messageManagerProvider));
      SeldezoActivity_MembersInjector.inject_messageEnvironmentProvider(instance, DoubleCheck.lazy(singletonCImpl.messageEnvironmentProvider));
      SeldezoActivity_MembersInjector.inject_contactListItemDependencies(instance, DoubleCheck.lazy(singletonCImpl.contactListItemDependenciesProvider));
      // Same raw javax.inject.Provider cast as the http client factory; generic types are not
      // checked at this call.
      SeldezoActivity_MembersInjector.inject_historyUiDisplayNameSupplierFactory(instance, (javax.inject.Provider) singletonCImpl.historyUiDisplayNameSupplierFactoryImplProvider);
      SeldezoActivity_MembersInjector.inject_addressBookProvider(instance, DoubleCheck.lazy(singletonCImpl.addressBookImplProvider));
      // The provider is passed unwrapped, so each get() inside the activity goes back to the
      // binding.
      SeldezoActivity_MembersInjector.inject_signOnCredentialsFactory(instance, singletonCImpl.networkGetSignOnCredentialsProvider);
      Activity_MembersInjector.inject_sdkHelperProvider(instance, singletonCImpl.provideSdkHelperProvider);
      // Resolved eagerly, so the transcription-state use case exists before the activity's own
      // code reads it.
      Activity_MembersInjector.inject_transcriptionStateUseCase(instance, singletonCImpl.historyListItemTranscriptionStateUseCaseImplProvider.get());
      Activity_MembersInjector.injectWidgetsManagerProvider(instance, DoubleCheck.lazy(singletonCImpl.widgetsManagerProvider));
      Activity_MembersInjector.injectRecentsProvider(instance, DoubleCheck.lazy(singletonCImpl.recentsProvider));
      // The contact status icon use case is resolved eagerly and stored as the contact info
      // member.
      Activity_MembersInjector.injectContactInfo(instance, singletonCImpl.contactStatusIconUseCaseProvider.get());
      return instance;
    }

    /**
     * Same base block as the other inject methods, then the two sign-on members specific to this
     * activity.
     */
    private SsoCustomTabsActivity injectSsoCustomTabsActivity2(SsoCustomTabsActivity instance) {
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
      // Taken from the activity-retained component, which in Hilt outlives configuration changes.
      // The value may therefore be shared with a recreated instance of this activity.
      SsoCustomTabsActivity_MembersInjector.injectCustomTabs(instance, activityRetainedCImpl.customTabsProvider.get());
      // The controller comes from the singleton component and is resolved now, not lazily.
      SsoCustomTabsActivity_MembersInjector.injectSsoCustomTabsController(instance, singletonCImpl.ssoCustomTabsControllerProvider.get());
      return instance;
    }
  }
}
