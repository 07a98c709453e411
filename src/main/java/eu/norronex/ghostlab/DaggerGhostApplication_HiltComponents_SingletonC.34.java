package eu.norronex.ghostlab;

import com.seldezo.client.accounts.UpdateAccountUseCase;
import com.seldezo.di.SingletonDependencies_Companion_ProvideBackgroundHelperFactory;
import com.seldezo.ui.ContactsDlg;
import com.seldezo.ui.DetailsDlg;
import com.seldezo.ui.LockScreenVisibilityUseCase;
import com.seldezo.ui.MainActivity_MembersInjector;
import com.seldezo.ui.NavigatorImpl;
import com.seldezo.ui.SeldezoActivityBase_MembersInjector;
import com.seldezo.ui.SeldezoActivity_MembersInjector;
import com.seldezo.ui.chatbotOnboarding.domain.ShouldShowSpecialChatbotOnboardingFeaturesUseCase;
import dagger.internal.DoubleCheck;
import dagger.internal.Provider;

/**
 * Top-level holder for the singleton component; only the activity-level subcomponent and its main
 * activity injection appear here.
 */
public final class DaggerGhostApplication_HiltComponents_SingletonC {
  /**
   * Activity-level component. It keeps references to the singleton and activity-retained
   * components so activity bindings can draw on longer-lived ones.
   */
  private static final class ActivityCImpl extends GhostApplication_HiltComponents.ActivityC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    Provider<DetailsDlg> detailsDlgProvider;

    Provider<ContactsDlg> contactsDlgProvider;

    Provider<NavigatorImpl> navigatorImplProvider;

    Provider<UpdateAccountUseCase> updateAccountUseCaseProvider;

    Provider<LockScreenVisibilityUseCase> lockScreenVisibilityUseCaseProvider;

    // Injects the base activity, Seldezo activity and main activity members in that order.
    private com.seldezo.ui.MainActivity injectMainActivity2(com.seldezo.ui.MainActivity instance) {
      // Each get() in this method builds or fetches its dependency right away, during injection.
      // DoubleCheck.lazy wraps a provider so nothing is built until the first Lazy.get(). Later
      // calls return that same object, even if the underlying provider is unscoped.
      SeldezoActivityBase_MembersInjector.injectLogger(instance, singletonCImpl.loggerProvider.get());
      SeldezoActivityBase_MembersInjector.inject_config(instance, singletonCImpl.provideConfigProvider.get());
      SeldezoActivityBase_MembersInjector.inject_uiRunner(instance, singletonCImpl.uiRunnerProvider.get());
      // The provider itself is passed, not an instance. The activity gets a value on each of its
      // own get() calls, and whether those are the same object depends on the provider's scoping.
      SeldezoActivityBase_MembersInjector.inject_inactivityTimerProvider(instance, singletonCImpl.provideInactivityTimerProvider);
      // The static factory is called on every injection, not cached here.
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
      // The dialogs are built only when MainActivity first asks for them. Each activity instance
      // gets its own Lazy, so the cached dialog is per instance.
      MainActivity_MembersInjector.inject_contactsDlgLazy(instance, DoubleCheck.lazy(contactsDlgProvider));
      MainActivity_MembersInjector.inject_detailsDlgLazy(instance, DoubleCheck.lazy(detailsDlgProvider));
      MainActivity_MembersInjector.injectAppInit(instance, singletonCImpl.starterProvider.get());
      MainActivity_MembersInjector.injectGetActiveAccountIntroFlowUseCase(instance, (javax.inject.Provider) singletonCImpl.getActiveAccountIntroFlowUseCaseImplProvider);
      MainActivity_MembersInjector.injectNavigator(instance, (javax.inject.Provider) navigatorImplProvider);
      MainActivity_MembersInjector.inject_dynamicLinkHandler(instance, singletonCImpl.dynamicLinkHandlerImpl());
      MainActivity_MembersInjector.inject_qosProvider(instance, DoubleCheck.lazy(singletonCImpl.qualityOfServiceProvider));
      MainActivity_MembersInjector.inject_overlays(instance, DoubleCheck.lazy(singletonCImpl.overlaysProvider));
      MainActivity_MembersInjector.inject_viewStateTextResolver(instance, viewStateTextResolverImpl());
      MainActivity_MembersInjector.inject_primaryNetworkCore(instance, DoubleCheck.lazy(singletonCImpl.primaryNetworkCoreProvider));
      MainActivity_MembersInjector.inject_secondaryNetworkCore(instance, DoubleCheck.lazy(singletonCImpl.secondaryNetworkCoreProvider));
      MainActivity_MembersInjector.inject_pluginRegistryProvider(instance, DoubleCheck.lazy(singletonCImpl.PluginRegistryProvider));
      MainActivity_MembersInjector.inject_contactManagerProvider(instance, DoubleCheck.lazy(singletonCImpl.contactManagerProvider));
      MainActivity_MembersInjector.inject_detailsDlgMenuActionsHelperProvider(instance, DoubleCheck.lazy(singletonCImpl.detailsDlgMenuActionsHelperProvider));
      // This binding comes from the activity-retained component, which outlives
      // configuration-change recreation of the activity.
      MainActivity_MembersInjector.injectSettingsRootEnvironment(instance, DoubleCheck.lazy(activityRetainedCImpl.settingsRootEnvironmentImplProvider));
      MainActivity_MembersInjector.injectDispatchViewModelFactory(instance, dispatchViewModelFactory());
      MainActivity_MembersInjector.injectMessageEnvironmentProvider(instance, DoubleCheck.lazy(singletonCImpl.messageEnvironmentProvider));
      MainActivity_MembersInjector.injectConfigProvider(instance, DoubleCheck.lazy(singletonCImpl.provideConfigProvider));
      MainActivity_MembersInjector.inject_diagnosticsProvider(instance, DoubleCheck.lazy(singletonCImpl.diagnosticsProvider));
      MainActivity_MembersInjector.injectMessageNotificationManagerProvider(instance, DoubleCheck.lazy(singletonCImpl.messageNotificationManagerProvider));
      MainActivity_MembersInjector.injectBluetoothPairingAnalyticEvents(instance, singletonCImpl.bluetoothPairingAnalyticEventsImpl());
      MainActivity_MembersInjector.injectTrialEngagementPushNotificationAnalytics(instance, singletonCImpl.trialNotificationAnalyticsProvider.get());
      MainActivity_MembersInjector.injectHttpClientFactory(instance, (javax.inject.Provider) singletonCImpl.httpClientImplProvider);
      MainActivity_MembersInjector.injectCanCurrentUserSpeakInChannelUseCase(instance, singletonCImpl.canCurrentUserSpeakInChannelUseCaseImpl());
      MainActivity_MembersInjector.injectImageButtonVisibilityUseCase(instance, singletonCImpl.imageButtonVisibilityUseCaseImpl());
      MainActivity_MembersInjector.injectShouldShowCreateChannelUseCase(instance, singletonCImpl.shouldShowCreateChannelUseCaseImpl());
      MainActivity_MembersInjector.injectGetAllChannelUsersUseCase(instance, getAllChannelUsersUseCase());
      MainActivity_MembersInjector.injectAlerterProvider(instance, DoubleCheck.lazy(singletonCImpl.provideAlerterProvider));
      MainActivity_MembersInjector.injectFavorites(instance, DoubleCheck.lazy(singletonCImpl.favoritesProvider));
      // These two are resolved eagerly from the activity-retained component. A recreated activity
      // can receive the same retained objects if those bindings are scoped there.
      MainActivity_MembersInjector.injectEmergencyCancelHandler(instance, activityRetainedCImpl.emergencyCancelHandlerProvider.get());
      MainActivity_MembersInjector.injectEmergencyButtonAnimationHelper(instance, activityRetainedCImpl.emergencyButtonAnimationHelperProvider.get());
      MainActivity_MembersInjector.injectEmergency(instance, singletonCImpl.emergencyProvider.get());
      MainActivity_MembersInjector.injectUserVolumeUseCase(instance, DoubleCheck.lazy(singletonCImpl.userVolumeUseCaseImplProvider));
      MainActivity_MembersInjector.injectSvcWrapper(instance, (javax.inject.Provider) singletonCImpl.svcWrapperImplProvider);
      MainActivity_MembersInjector.inject_voiceCommands(instance, DoubleCheck.lazy(singletonCImpl.voiceCommandsProvider));
      MainActivity_MembersInjector.inject_shifts(instance, DoubleCheck.lazy(singletonCImpl.shiftsProvider));
      MainActivity_MembersInjector.inject_historyRetentionIntegration(instance, DoubleCheck.lazy(singletonCImpl.historyRetentionIntegrationProvider));
      MainActivity_MembersInjector.inject_pendingPushNotificationNavigationManager(instance, singletonCImpl.pendingPushNotificationNavigationManagerImplProvider.get());
      MainActivity_MembersInjector.inject_adhocsProvider(instance, DoubleCheck.lazy(singletonCImpl.adhocsProvider));
      MainActivity_MembersInjector.inject_accountStatusSelectorProvider(instance, DoubleCheck.lazy(singletonCImpl.accountStatusSelectorProvider));
      MainActivity_MembersInjector.inject_onlineStatusProvider(instance, DoubleCheck.lazy(singletonCImpl.onlineStatusManagerImplProvider));
      MainActivity_MembersInjector.inject_settingsSetupUseCase(instance, DoubleCheck.lazy(singletonCImpl.settingsSetupUseCaseProvider));
      MainActivity_MembersInjector.inject_useNewHistoryScreenUseCase(instance, useNewHistoryScreenUseCase());
      MainActivity_MembersInjector.inject_shouldShowChatbotOnboarding(instance, singletonCImpl.shouldShowChatbotOnboardingUseCase());
      MainActivity_MembersInjector.inject_startChatbotOnboardingUseCase(instance, startChatbotOnboardingUseCase());
      // A fresh instance is constructed on every injection, so no state carries over between
      // activity instances through this field.
      MainActivity_MembersInjector.inject_showChatbotSpecialFeatures(instance, new ShouldShowSpecialChatbotOnboardingFeaturesUseCase());
      MainActivity_MembersInjector.inject_skipChatbotOnboardingUseCase(instance, skipChatbotOnboardingUseCase());
      MainActivity_MembersInjector.inject_finishChatbotOnboardingUseCase(instance, finishChatbotOnboardingUseCase());
      MainActivity_MembersInjector.inject_chatbotResponseReceivedUseCase(instance, singletonCImpl.chatbotResponseReceivedUseCaseProvider.get());
      MainActivity_MembersInjector.inject_useTrialAiAnalyticsUseCase(instance, singletonCImpl.useTrialAiAnalyticsUseCase());
      MainActivity_MembersInjector.inject_chatbotOnboardingAnalytics(instance, singletonCImpl.chatbotOnboardingAnalytics());
      MainActivity_MembersInjector.inject_vibratorProvider(instance, DoubleCheck.lazy(singletonCImpl.vibratorImplProvider));
      MainActivity_MembersInjector.injectContactInfo(instance, singletonCImpl.contactStatusIconUseCaseProvider.get());
      MainActivity_MembersInjector.injectShouldDisplayAvailabilityPrimingScreen(instance, shouldDisplayAvailabilityPrimingScreenUseCase());
      MainActivity_MembersInjector.inject_firebaseConfig(instance, DoubleCheck.lazy(singletonCImpl.firebaseConfigImplProvider));
      // This activity-level provider is resolved now, not deferred.
      MainActivity_MembersInjector.injectLockScreenVisibilityUseCase(instance, lockScreenVisibilityUseCaseProvider.get());
      MainActivity_MembersInjector.injectCallSurfaceRestorer(instance, singletonCImpl.callSurfaceRestorerProvider.get());
      // The same object that was passed in is returned, now with all fields set.
      return instance;
    }
  }
}
