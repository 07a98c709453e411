package eu.norronex.ghostlab;

import com.seldezo.accounts.RemoveAccountUseCaseImpl;
import com.seldezo.analytics.TranscriptionsAnalyticsImpl;
import com.seldezo.availabilityschedule.MyAvailabilityScheduleViewModel;
import com.seldezo.availabilityschedule.ui.AvailabilityScheduleOnboardingViewModel;
import com.seldezo.client.core.NetworkAiSummary;
import com.seldezo.core.bluetooth.GetDeviceIconUseCaseImpl;
import com.seldezo.core.twofa.TwoFactorViewModel;
import com.seldezo.di.CoroutineModule_Companion_ProvideComputationDispatcherFactory;
import com.seldezo.di.CoroutineModule_Companion_ProvideIoDispatcherFactory;
import com.seldezo.history.tasks.ui.TaskInboxViewModel;
import com.seldezo.iap.domain.GetSeldezoWorkIapSubscriptionChangeTypeUseCaseImpl;
import com.seldezo.ui.AccountsViewModel;
import com.seldezo.ui.ContactsDlgChannelsViewModel;
import com.seldezo.ui.ContactsDlgRecentsViewModel;
import com.seldezo.ui.ContactsDlgUsersViewModel;
import com.seldezo.ui.HistoryMessageIndicatorsViewModel;
import com.seldezo.ui.HistoryViewModelDispatch;
import com.seldezo.ui.HistoryViewModelMain;
import com.seldezo.ui.ImportUsersActivityViewModel;
import com.seldezo.ui.IsSmallScreenDeviceUseCaseImpl;
import com.seldezo.ui.MainActivityViewModel;
import com.seldezo.ui.MiniPanelViewModel;
import com.seldezo.ui.PinnedMessagesViewModel;
import com.seldezo.ui.PttButtonViewModel;
import com.seldezo.ui.ReportProblemViewModel;
import com.seldezo.ui.SignInActivityViewModel;
import com.seldezo.ui.SignUpActivityViewModel;
import com.seldezo.ui.TalkViewModel;
import com.seldezo.ui.VoiceCommandsViewModel;
import com.seldezo.ui.adminconsolebanner.AdminConsoleBenefitsActivityViewModel;
import com.seldezo.ui.bluetoothpairing.viewmodels.BluetoothDiscoveryViewModel;
import com.seldezo.ui.camera.CameraPreviewViewModel;
import com.seldezo.ui.channelmanagement.AddUsersExistingChannelViewModel;
import com.seldezo.ui.channelmanagement.CreateChannelViewModel;
import com.seldezo.ui.displayover.DisplayOverOtherAppsViewModel;
import com.seldezo.ui.emergencyUpsell.EmergencyUpsellViewModel;
import com.seldezo.ui.emergencyUpsell.domain.StoreDontShowAgainEmergencyUpsellUseCase;
import com.seldezo.ui.emptystate.EmptyStateViewModel;
import com.seldezo.ui.history.viewmodel.AiHistoryScreenViewModel;
import com.seldezo.ui.iap.domain.StoreCancellationSurveySubmittedUseCase;
import com.seldezo.ui.iap.view.IapManageChangeViewModel;
import com.seldezo.ui.iap.viewmodel.IapManageViewModel;
import com.seldezo.ui.introflow.ConsoleDesktopAsoViewModel;
import com.seldezo.ui.introflow.IntroActivityViewModel;
import com.seldezo.ui.introflow.PermissionsPrimingFragmentViewModel;
import com.seldezo.ui.introflow.UserCategorizationViewModel;
import com.seldezo.ui.introflow.SeldezoWorkAdminWelcomeViewModel;
import com.seldezo.ui.linkinvitecoworkers.LinkInviteCoworkersViewModel;
import com.seldezo.ui.locationtracking.LocationTrackingViewModel;
import com.seldezo.ui.lockscreenbanner.OpenFromLockScreenBannerViewModel;
import com.seldezo.ui.mainmenu.MainMenuViewModel;
import com.seldezo.ui.profileupdate.ProfileUpdateViewModel;
import com.seldezo.ui.qrcode.display.QRCodeDisplayViewModel;
import com.seldezo.ui.quickjoin.AddMoreSeatsScreenViewModel;
import com.seldezo.ui.quickjoin.LaunchQuickJoinUseCase;
import com.seldezo.ui.quickjoin.QuickJoinBottomSheetContentViewModel;
import com.seldezo.ui.quickjoin.domain.DetermineQuickJoinScreenUseCase;
import com.seldezo.ui.settings.appearance.SettingsAppearanceViewModel;
import com.seldezo.ui.settings.audio.SettingsAudioViewModel;
import com.seldezo.ui.settings.behavior.SettingsBehaviorViewModel;
import com.seldezo.ui.settings.history.SettingsHistoryViewModel;
import com.seldezo.ui.settings.notifications.SettingsNotificationsDetailViewModel;
import com.seldezo.ui.settings.notifications.SettingsNotificationsViewModel;
import com.seldezo.ui.settings.root.SettingsRootViewModel;
import com.seldezo.ui.settings.support.AboutActivityViewModel;
import com.seldezo.ui.shareddevicesplugin.StartShiftViewModel;
import com.seldezo.ui.signin.viewmodel.SignInViewModelSso;
import com.seldezo.ui.workDomainFlow.InviteRequiredViewModel;
import com.seldezo.ui.workDomainFlow.SignupSurveyViewModel;
import com.seldezo.ui.workDomainFlow.WorkDomainEmailViewModel;
import com.seldezo.ui.workDomainFlow.WorkDomainFlowActivityViewModel;
import com.seldezo.ui.workDomainFlow.WorkDomainSignupCompanyViewModel;
import com.seldezo.ui.workDomainFlow.WorkDomainSignupNetworkViewModel;
import com.seldezo.ui.workDomainFlow.WorkDomainUpsellViewModel;
import com.seldezo.ui.workDomainFlow.domain.ValidateEmailUseCase;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.Provider;

/**
 * Holds the component implementations behind Hilt's singleton component. Objects are handed from
 * longer-lived components down to shorter-lived ones through the fields below.
 */
public final class DaggerGhostApplication_HiltComponents_SingletonC {
  /**
   * One instance backs one view model's lifetime. It reads longer-lived objects from the singleton
   * and activity-retained components it holds, and builds view-model-level helpers itself.
   */
  private static final class ViewModelCImpl extends GhostApplication_HiltComponents.ViewModelC {
    /**
     * A self reference, so provider code can reach view-model-level helpers through a field, just
     * as it reaches the other two components, with no special case for this.
     */
    private final ViewModelCImpl viewModelCImpl = this;

    /**
     * The source of application-wide dependencies. Every singletonCImpl argument in the switch is
     * read through this reference.
     */
    private final SingletonCImpl singletonCImpl;

    /**
     * The activity-retained parent. It supplies the list cell resolvers, summary analytics,
     * settings environments and sign-in navigator passed to some view models.
     */
    private final ActivityRetainedCImpl activityRetainedCImpl;

    /*
     * Builds each view model (and a few scoped helpers) by its index.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      /**
       * The three component references never change after construction. get() reads them on every
       * call, so one provider class can serve every case.
       */
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final ViewModelCImpl viewModelCImpl;

      /**
       * Selects the case in get(). It must equal the index the caller expects for T, and a new
       * entry needs an id no other case uses. Because the cast below is unchecked, a wrong id does
       * not fail in get(). It fails as a ClassCastException where the result is first used as the
       * expected type.
       */
      private final int id;

      /**
       * The cast to T is erased at run time, which is why the warning is suppressed. Whether the
       * result has the right type depends only on id matching the requested type.
       */
      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // Every case runs a constructor, so each get() returns a new object. Reuse comes only from
        // wrapping this provider, as the DoubleCheck.lazy use sites of
        // launchQuickJoinUseCaseProvider and transcriptionsAnalyticsProvider do.
        switch (id) {
          case 0: // com.seldezo.ui.settings.support.AboutActivityViewModel
          // Arguments match constructor parameters by position only. Swapping two neighbours of
          // the same type still compiles and wires the wrong object into each parameter.
          return (T) new AboutActivityViewModel(singletonCImpl.languageManagerProvider.get(), singletonCImpl.uiManagerProvider.get(), singletonCImpl.customizationsProvider.get(), singletonCImpl.diagnosticsProvider.get());

          case 1: // com.seldezo.ui.AccountsViewModel
          // Calling .get() resolves a dependency now. displayNamesProvider and shiftsProvider go
          // in as providers, so the view model decides when and how often to resolve them.
          // RemoveAccountUseCaseImpl takes no arguments, so this view model gets its own new
          // instance.
          return (T) new AccountsViewModel(singletonCImpl.pttBusProvider.get(), singletonCImpl.provideConfigProvider.get(), singletonCImpl.getAccountsUseCaseImpl(), singletonCImpl.getAccountPictureUseCaseImpl(), singletonCImpl.getActiveAccountUseCaseImplProvider.get(), new RemoveAccountUseCaseImpl(), singletonCImpl.accountsProvider.get(), singletonCImpl.customizationsProvider.get(), singletonCImpl.languageManagerProvider.get(), singletonCImpl.provideAnalyticsProvider.get(), singletonCImpl.signInManagerProvider.get(), singletonCImpl.displayNamesProvider, singletonCImpl.shiftsProvider, singletonCImpl.uiManagerProvider.get(), singletonCImpl.uiRunnerProvider.get(), singletonCImpl.imageLoaderProvider.get());

          case 2: // com.seldezo.ui.quickjoin.AddMoreSeatsScreenViewModel
          // The subscription-change-type use case is built directly with no arguments, so each
          // view model gets its own. Case 23 does the same.
          return (T) new AddMoreSeatsScreenViewModel(singletonCImpl.iapClientProvider.get(), singletonCImpl.languageManagerProvider.get(), singletonCImpl.loggerProvider.get(), new GetSeldezoWorkIapSubscriptionChangeTypeUseCaseImpl(), singletonCImpl.provideAnalyticsProvider.get());

          case 3: // com.seldezo.ui.channelmanagement.AddUsersExistingChannelViewModel
          return (T) new AddUsersExistingChannelViewModel(singletonCImpl.languageManagerProvider.get(), singletonCImpl.getNetworkUsersNotInChannelUseCaseImpl(), singletonCImpl.addUsersIntoExistingChannelUseCaseImpl(), singletonCImpl.provideAnalyticsProvider.get(), singletonCImpl.accountsProvider.get(), singletonCImpl.cryptoProvider.get());

          case 4: // com.seldezo.ui.adminconsolebanner.AdminConsoleBenefitsActivityViewModel
          // requestAsoEmailUseCase() comes from this component rather than the singleton one. Case
          // 9 uses the same helper.
          return (T) new AdminConsoleBenefitsActivityViewModel(singletonCImpl.languageManagerProvider.get(), viewModelCImpl.requestAsoEmailUseCase());

          case 5: // com.seldezo.ui.history.viewmodel.AiHistoryScreenViewModel
          // Receives the application Context from Hilt's application context module, never an
          // Activity. A view model can outlive the activity that requested it.
          return (T) new AiHistoryScreenViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), viewModelCImpl.getHistoryUseCase(), viewModelCImpl.getHistoryThinkingUseCase(), viewModelCImpl.getHistoryWaveFormDataUseCase(), viewModelCImpl.markHistoryReadUseCase(), viewModelCImpl.talkButtonStateUseCase(), viewModelCImpl.historyToolbarStateUseCase(), viewModelCImpl.aiErrorStateUseCase(), singletonCImpl.pttBusProvider.get(), singletonCImpl.contactSelectorProvider.get(), viewModelCImpl.getLiveMessageTimeTextUseCase(), viewModelCImpl.exitHistoryUseCase(), viewModelCImpl.startVoiceMessageUseCase(), viewModelCImpl.endVoiceMessageUseCase(), viewModelCImpl.sendTextUseCase(), singletonCImpl.historyListItemTranscriptionStateUseCaseImplProvider.get(), singletonCImpl.languageManagerProvider.get(), singletonCImpl.historyPlayerImplProvider.get(), singletonCImpl.provideAnalyticsProvider.get(), singletonCImpl.pttAnalyticsProvider.get(), singletonCImpl.provideConfigProvider.get());

          case 6: // com.seldezo.availabilityschedule.ui.AvailabilityScheduleOnboardingViewModel
          // The schedule-creation use case is view-model level, while the schedule analytics come
          // from the singleton component. Case 33 uses the same analytics.
          return (T) new AvailabilityScheduleOnboardingViewModel(singletonCImpl.languageManagerProvider.get(), viewModelCImpl.createAndSaveRemoteDefaultScheduleUseCase(), singletonCImpl.getActiveAccountUseCaseImplProvider.get(), singletonCImpl.availabilitySchedulingAnalytics(), singletonCImpl.loggerProvider.get());

          case 7: // com.seldezo.ui.bluetoothpairing.viewmodels.BluetoothDiscoveryViewModel
          // Most Bluetooth use cases are obtained by calling singleton helper methods, not
          // provider fields. Only GetDeviceIconUseCaseImpl is built inline.
          return (T) new BluetoothDiscoveryViewModel(singletonCImpl.startBluetoothDiscoveryUseCaseImpl(), singletonCImpl.getBluetoothEnabledUseCaseImpl(), singletonCImpl.pairBluetoothUseCaseImpl(), singletonCImpl.unpairBluetoothUseCaseImpl(), singletonCImpl.cancelBluetoothDiscoveryUseCaseImpl(), new GetDeviceIconUseCaseImpl(), singletonCImpl.accessoryNotificationUiEnabledUseCaseProvider.get(), singletonCImpl.accessoryIconResolverProvider.get(), singletonCImpl.languageManagerProvider.get(), singletonCImpl.bluetoothPairingAnalyticEventsImpl(), singletonCImpl.bluetoothDiscoveryStateUseCaseImpl(), singletonCImpl.bluetoothConnectingMacUseCaseImpl(), singletonCImpl.getConnectedDevicesUseCaseImpl(), singletonCImpl.getBluetoothListUseCaseImpl(), singletonCImpl.bluetoothLeConnectUseCaseImpl());

          case 8: // com.seldezo.ui.camera.CameraPreviewViewModel
          return (T) new CameraPreviewViewModel(singletonCImpl.imagePasserProvider.get());

          case 9: // com.seldezo.ui.introflow.ConsoleDesktopAsoViewModel
          return (T) new ConsoleDesktopAsoViewModel(singletonCImpl.languageManagerProvider.get(), singletonCImpl.timeProvider.get(), viewModelCImpl.requestAsoEmailUseCase(), singletonCImpl.provideAnalyticsProvider.get());

          case 10: // com.seldezo.ui.ContactsDlgChannelsViewModel
          // The computation dispatcher comes from calling the module's provider method directly on
          // each construction, not from a provider field.
          return (T) new ContactsDlgChannelsViewModel(singletonCImpl.pttBusProvider.get(), singletonCImpl.signInManagerProvider.get(), singletonCImpl.accountsProvider.get(), singletonCImpl.provideConfigProvider.get(), singletonCImpl.languageManagerProvider.get(), singletonCImpl.favoritesProvider.get(), singletonCImpl.timeProvider.get(), singletonCImpl.defaultContactTrackerProvider.get(), singletonCImpl.diagnosticsProvider.get(), singletonCImpl.contactListNotificationManagerProvider.get(), CoroutineModule_Companion_ProvideComputationDispatcherFactory.provideComputationDispatcher(), singletonCImpl.contactManagerProvider.get(), singletonCImpl.shouldShowCreateChannelUseCaseImpl(), singletonCImpl.shouldShowChannelCreationTooltipUseCaseImpl(), singletonCImpl.markChannelCreationInteractedUseCaseImpl(), singletonCImpl.displayNamesProvider.get(), singletonCImpl.contactListItemDependenciesProvider.get(), singletonCImpl.contactDependenciesProvider.get());

          case 11: // com.seldezo.ui.ContactsDlgRecentsViewModel
          // DoubleCheck.lazy wraps a provider in a Lazy that resolves on the first get() and
          // returns that same object afterwards. Permissions, storage and the contact manager are
          // deferred this way, so building this view model does not force them to exist. The
          // quick-join use case from case 12 is also reached lazily here.
          return (T) new ContactsDlgRecentsViewModel(singletonCImpl.languageManagerProvider.get(), singletonCImpl.accountsProvider.get(), DoubleCheck.lazy(singletonCImpl.permissionsProvider), DoubleCheck.lazy(singletonCImpl.persistingStorageProvider), singletonCImpl.provideConfigProvider.get(), singletonCImpl.pttBusProvider.get(), singletonCImpl.loggerProvider.get(), singletonCImpl.recentsProvider.get(), singletonCImpl.recentsTimerImplProvider.get(), singletonCImpl.signInManagerProvider.get(), singletonCImpl.PluginRegistryProvider.get(), singletonCImpl.contactListNotificationManagerProvider.get(), CoroutineModule_Companion_ProvideComputationDispatcherFactory.provideComputationDispatcher(), singletonCImpl.defaultContactTrackerProvider.get(), singletonCImpl.diagnosticsProvider.get(), singletonCImpl.favoritesProvider.get(), singletonCImpl.timeProvider.get(), DoubleCheck.lazy(singletonCImpl.contactManagerProvider), singletonCImpl.historyListItemTranscriptionStateUseCaseImplProvider.get(), viewModelCImpl.showInviteFriendsCellUseCase(), viewModelCImpl.emptyStateUseCase(), DoubleCheck.lazy(viewModelCImpl.launchQuickJoinUseCaseProvider), singletonCImpl.contactListItemDependenciesProvider.get(), viewModelCImpl.deleteNetworkUserUseCase());

          case 12: // com.seldezo.ui.quickjoin.LaunchQuickJoinUseCase
          // This is not a view model. It is built here so cases 11 and 13 can take it through
          // DoubleCheck.lazy, and each such Lazy constructs it at most once, on first use.
          return (T) new LaunchQuickJoinUseCase(singletonCImpl.accountsProvider.get(), singletonCImpl.uiManagerProvider.get(), DoubleCheck.lazy(singletonCImpl.PluginRegistryProvider));

          case 13: // com.seldezo.ui.ContactsDlgUsersViewModel
          // firebaseConfigImplProvider fills three separate parameters through three get() calls.
          // Whether they receive one shared object depends on how that provider is scoped.
          return (T) new ContactsDlgUsersViewModel(singletonCImpl.accountsProvider.get(), singletonCImpl.pttBusProvider.get(), singletonCImpl.provideConfigProvider.get(), singletonCImpl.languageManagerProvider.get(), singletonCImpl.signInManagerProvider.get(), singletonCImpl.loggerProvider.get(), singletonCImpl.diagnosticsProvider.get(), singletonCImpl.contactInvitationNotificationManagerProvider.get(), singletonCImpl.firebaseConfigImplProvider.get(), singletonCImpl.favoritesProvider.get(), singletonCImpl.timeProvider.get(), singletonCImpl.defaultContactTrackerProvider.get(), DoubleCheck.lazy(singletonCImpl.messageEnvironmentProvider), singletonCImpl.firebaseConfigImplProvider.get(), singletonCImpl.firebaseConfigImplProvider.get(), CoroutineModule_Companion_ProvideComputationDispatcherFactory.provideComputationDispatcher(), singletonCImpl.contactManagerProvider.get(), singletonCImpl.provideAnalyticsProvider.get(), singletonCImpl.displayNamesProvider.get(), viewModelCImpl.showInviteFriendsCellUseCase(), DoubleCheck.lazy(viewModelCImpl.launchQuickJoinUseCaseProvider), singletonCImpl.contactListItemDependenciesProvider.get(), singletonCImpl.contactDependenciesProvider.get(), singletonCImpl.shouldShowUserManagementUseCase(), viewModelCImpl.deleteNetworkUserUseCase(), singletonCImpl.defaultVideoCallGateProvider.get());

          case 14: // com.seldezo.ui.channelmanagement.CreateChannelViewModel
          return (T) new CreateChannelViewModel(singletonCImpl.languageManagerProvider.get(), singletonCImpl.checkChannelNameAvailabilityUseCaseImpl(), singletonCImpl.createChannelUseCaseImpl(), viewModelCImpl.getNetworkUsersExcludingSelfUseCaseImpl(), singletonCImpl.provideAnalyticsProvider.get(), singletonCImpl.cryptoProvider.get(), singletonCImpl.accountsProvider.get(), singletonCImpl.loggerProvider.get());

          case 15: // com.seldezo.ui.displayover.DisplayOverOtherAppsViewModel
          return (T) new DisplayOverOtherAppsViewModel(singletonCImpl.languageManagerProvider.get());

          case 16: // com.seldezo.ui.emergencyUpsell.EmergencyUpsellViewModel
          // StoreDontShowAgainEmergencyUpsellUseCase is built inline with no arguments, so each
          // view model holds its own.
          return (T) new EmergencyUpsellViewModel(singletonCImpl.languageManagerProvider.get(), singletonCImpl.customizationsProvider.get(), singletonCImpl.iapClientProvider.get(), new StoreDontShowAgainEmergencyUpsellUseCase(), singletonCImpl.getActiveAccountUseCaseImplProvider.get());

          case 17: // com.seldezo.ui.emptystate.EmptyStateViewModel
          // emptyStateUseCase() is a view-model-level helper, and case 11 uses it too. The invite
          // link use case and network info come from the singleton component.
          return (T) new EmptyStateViewModel(singletonCImpl.languageManagerProvider.get(), singletonCImpl.quickJoinAnalyticsProvider.get(), viewModelCImpl.emptyStateUseCase(), singletonCImpl.pttBusProvider.get(), singletonCImpl.networkEnvironmentProvider.get(), singletonCImpl.inviteLinkUseCaseProvider.get(), singletonCImpl.getNetworkInfoUseCaseImpl(), singletonCImpl.timeProvider.get());

          case 18: // com.seldezo.ui.HistoryMessageIndicatorsViewModel
          // IsSmallScreenDeviceUseCaseImpl has no dependencies. It is created anew for each view
          // model that takes it, here and in cases 19, 22, 32, 38 and 54.
          return (T) new HistoryMessageIndicatorsViewModel(singletonCImpl.contactManagerProvider.get(), new IsSmallScreenDeviceUseCaseImpl());

          case 19: // com.seldezo.ui.HistoryViewModelDispatch
          // This and case 22 take nearly the same arguments, but each follows its own constructor
          // order. This dispatch variant adds the application Context, the dispatch and dispatch
          // connection objects, provideListCellResolverProvider and its own history loader. It
          // also places the summary-in-progress use case before the alert button use case. The
          // (javax.inject.Provider) casts pass a provider as the raw javax.inject.Provider type
          // the constructor declares, and the view model resolves it when it needs an instance.
          return (T) new HistoryViewModelDispatch(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.accountsProvider.get(), DoubleCheck.lazy(singletonCImpl.permissionsProvider), DoubleCheck.lazy(singletonCImpl.persistingStorageProvider), singletonCImpl.provideConfigProvider.get(), singletonCImpl.provideAudioManagerProvider, singletonCImpl.recentsProvider.get(), singletonCImpl.languageManagerProvider.get(), singletonCImpl.contactSelectorProvider.get(), singletonCImpl.contactStatusIconUseCaseProvider.get(), singletonCImpl.messageManagerProvider, DoubleCheck.lazy(singletonCImpl.contactManagerProvider), DoubleCheck.lazy(singletonCImpl.uiManagerProvider), singletonCImpl.pttBusProvider.get(), singletonCImpl.signInManagerProvider.get(), singletonCImpl.appClosedAnalyticsProvider.get(), DoubleCheck.lazy(viewModelCImpl.transcriptionsAnalyticsProvider), singletonCImpl.provideAnalyticsProvider, singletonCImpl.displayNamesProvider.get(), DoubleCheck.lazy(singletonCImpl.phoneCallStateMonitorProvider), singletonCImpl.accessibilityManagerProvider.get(), CoroutineModule_Companion_ProvideIoDispatcherFactory.provideIoDispatcher(), singletonCImpl.provideHistoryListProvider, activityRetainedCImpl.provideListCellResolverProvider, viewModelCImpl.dispatchHistoryLoader(), singletonCImpl.profileImageHelperImplProvider.get(), singletonCImpl.dispatchProvider.get(), singletonCImpl.dispatchApiConnectionProvider.get(), (javax.inject.Provider) singletonCImpl.historyPlayerImplProvider, DoubleCheck.lazy(singletonCImpl.historyListItemTranscriptionStateUseCaseImplProvider), DoubleCheck.lazy(singletonCImpl.toggleTranslationsUseCaseImplProvider), DoubleCheck.lazy(singletonCImpl.messageEnvironmentProvider), DoubleCheck.lazy(singletonCImpl.detailsDlgMenuActionsHelperProvider), singletonCImpl.canCurrentUserSpeakInChannelUseCaseImpl(), singletonCImpl.imageButtonVisibilityUseCaseImpl(), singletonCImpl.channelHistoryDownloadUseCaseImplProvider.get(), singletonCImpl.firebaseConfigImplProvider.get(), singletonCImpl.contactListItemDependenciesProvider.get(), singletonCImpl.getHistoryMessagesForSummaryUseCase(), viewModelCImpl.getSummaryUseCase(), (javax.inject.Provider) singletonCImpl.historyUiDisplayNameSupplierFactoryImplProvider, viewModelCImpl.getSummaryInProgressStateUseCase(), activityRetainedCImpl.summaryAnalyticsProvider.get(), singletonCImpl.contactDependenciesProvider.get(), singletonCImpl.alertButtonVisibilityUseCaseImpl(), viewModelCImpl.textMessageVisibilityUseCase(), singletonCImpl.onlineStateManagerImplProvider.get(), singletonCImpl.getConnectedAccessoryDisplayNameUseCase(), singletonCImpl.loggerProvider.get(), singletonCImpl.cryptoProvider.get(), new IsSmallScreenDeviceUseCaseImpl(), (javax.inject.Provider) singletonCImpl.networkCreateTaskImplProvider, singletonCImpl.taskAnalyticsProvider.get());

          case 20: // com.seldezo.analytics.TranscriptionsAnalyticsImpl
          // Takes the analytics provider itself, so the analytics object is resolved only when
          // this class uses it.
          return (T) new TranscriptionsAnalyticsImpl(singletonCImpl.provideAnalyticsProvider);

          case 21: // com.seldezo.client.core.NetworkAiSummary
          return (T) new NetworkAiSummary(singletonCImpl.networkEnvironmentProvider.get(), singletonCImpl.loggerProvider.get());

          case 22: // com.seldezo.ui.HistoryViewModelMain
          // The main-screen counterpart of case 19. It takes no Context, uses
          // provideListCellResolverProvider2 and the activity-retained main history loader, and
          // puts the summary-in-progress use case after the alert and text visibility use cases.
          return (T) new HistoryViewModelMain(singletonCImpl.accountsProvider.get(), DoubleCheck.lazy(singletonCImpl.permissionsProvider), DoubleCheck.lazy(singletonCImpl.persistingStorageProvider), singletonCImpl.provideConfigProvider.get(), singletonCImpl.provideAudioManagerProvider, singletonCImpl.recentsProvider.get(), singletonCImpl.languageManagerProvider.get(), singletonCImpl.contactSelectorProvider.get(), singletonCImpl.contactStatusIconUseCaseProvider.get(), singletonCImpl.messageManagerProvider, DoubleCheck.lazy(singletonCImpl.contactManagerProvider), DoubleCheck.lazy(singletonCImpl.uiManagerProvider), singletonCImpl.pttBusProvider.get(), singletonCImpl.signInManagerProvider.get(), singletonCImpl.appClosedAnalyticsProvider.get(), DoubleCheck.lazy(viewModelCImpl.transcriptionsAnalyticsProvider), singletonCImpl.provideAnalyticsProvider, singletonCImpl.displayNamesProvider.get(), DoubleCheck.lazy(singletonCImpl.phoneCallStateMonitorProvider), singletonCImpl.accessibilityManagerProvider.get(), CoroutineModule_Companion_ProvideIoDispatcherFactory.provideIoDispatcher(), singletonCImpl.provideHistoryListProvider, activityRetainedCImpl.provideListCellResolverProvider2, activityRetainedCImpl.mainHistoryHistoryLoader(), (javax.inject.Provider) singletonCImpl.historyPlayerImplProvider, DoubleCheck.lazy(singletonCImpl.historyListItemTranscriptionStateUseCaseImplProvider), DoubleCheck.lazy(singletonCImpl.toggleTranslationsUseCaseImplProvider), DoubleCheck.lazy(singletonCImpl.messageEnvironmentProvider), DoubleCheck.lazy(singletonCImpl.detailsDlgMenuActionsHelperProvider), singletonCImpl.canCurrentUserSpeakInChannelUseCaseImpl(), singletonCImpl.imageButtonVisibilityUseCaseImpl(), singletonCImpl.channelHistoryDownloadUseCaseImplProvider.get(), singletonCImpl.firebaseConfigImplProvider.get(), singletonCImpl.contactListItemDependenciesProvider.get(), singletonCImpl.getHistoryMessagesForSummaryUseCase(), viewModelCImpl.getSummaryUseCase(), (javax.inject.Provider) singletonCImpl.historyUiDisplayNameSupplierFactoryImplProvider, singletonCImpl.alertButtonVisibilityUseCaseImpl(), viewModelCImpl.textMessageVisibilityUseCase(), viewModelCImpl.getSummaryInProgressStateUseCase(), activityRetainedCImpl.summaryAnalyticsProvider.get(), singletonCImpl.onlineStateManagerImplProvider.get(), singletonCImpl.getConnectedAccessoryDisplayNameUseCase(), singletonCImpl.loggerProvider.get(), singletonCImpl.cryptoProvider.get(), new IsSmallScreenDeviceUseCaseImpl(), (javax.inject.Provider) singletonCImpl.networkCreateTaskImplProvider, singletonCImpl.taskAnalyticsProvider.get());

          case 23: // com.seldezo.ui.iap.view.IapManageChangeViewModel
          // Several arguments come from view-model-level helpers: analytics, user count, plan
          // order and support ticket handling. The subscription management analytics come from the
          // singleton component.
          return (T) new IapManageChangeViewModel(singletonCImpl.iapClientProvider.get(), singletonCImpl.firebaseConfigImplProvider.get(), singletonCImpl.languageManagerProvider.get(), singletonCImpl.customizationsProvider.get(), viewModelCImpl.workDomainAnalyticsHelper(), singletonCImpl.timeProvider.get(), singletonCImpl.loggerProvider.get(), new GetSeldezoWorkIapSubscriptionChangeTypeUseCaseImpl(), viewModelCImpl.getNetworkUserCountUseCase(), singletonCImpl.subscriptionManagementAnalyticsProvider.get(), viewModelCImpl.subscriptionPlanOrderUseCase(), viewModelCImpl.createIapSupportTicketUseCase(), viewModelCImpl.getIapSupportVisualEffect());

          case 24: // com.seldezo.ui.iap.viewmodel.IapManageViewModel
          // StoreCancellationSurveySubmittedUseCase is built inline with no arguments. The
          // survey-display check comes from this component.
          return (T) new IapManageViewModel(singletonCImpl.iapClientProvider.get(), singletonCImpl.firebaseConfigImplProvider.get(), singletonCImpl.loggerProvider.get(), singletonCImpl.pttBusProvider.get(), singletonCImpl.accountsProvider.get(), singletonCImpl.languageManagerProvider.get(), singletonCImpl.signInManagerProvider.get(), singletonCImpl.provideAnalyticsProvider.get(), singletonCImpl.subscriptionManagementAnalyticsProvider.get(), singletonCImpl.iapSupportRepositoryImpl(), viewModelCImpl.shouldShowCancellationSurveyUseCase(), new StoreCancellationSurveySubmittedUseCase());

          case 25: // com.seldezo.ui.ImportUsersActivityViewModel
          // Almost every dependency is wrapped in DoubleCheck.lazy. Constructing this view model
          // resolves only the active-account use case, contact picker, config, crypto, social
          // object and image loader at once. The HTTP client goes in as a raw provider.
          return (T) new ImportUsersActivityViewModel(DoubleCheck.lazy(singletonCImpl.contactInvitationNotificationManagerProvider), DoubleCheck.lazy(singletonCImpl.powerManagerProvider), DoubleCheck.lazy(singletonCImpl.languageManagerProvider), singletonCImpl.getActiveAccountUseCaseImplProvider.get(), DoubleCheck.lazy(singletonCImpl.uiManagerProvider), singletonCImpl.contactPickerProvider.get(), DoubleCheck.lazy(singletonCImpl.customizationsProvider), DoubleCheck.lazy(singletonCImpl.provideAnalyticsProvider), DoubleCheck.lazy(singletonCImpl.uiRunnerProvider), DoubleCheck.lazy(singletonCImpl.dynamicLinkGeneratorImplProvider), DoubleCheck.lazy(singletonCImpl.contactManagerProvider), DoubleCheck.lazy(singletonCImpl.networkEnvironmentProvider), DoubleCheck.lazy(singletonCImpl.addressBookImplProvider), singletonCImpl.provideConfigProvider.get(), singletonCImpl.cryptoProvider.get(), singletonCImpl.socialImplProvider.get(), (javax.inject.Provider) singletonCImpl.httpClientImplProvider, singletonCImpl.imageLoaderProvider.get());

          case 26: // com.seldezo.ui.introflow.IntroActivityViewModel
          // Both intro-flow markers come from this component, while the active-account intro use
          // case comes from the singleton component.
          return (T) new IntroActivityViewModel(singletonCImpl.getActiveAccountIntroFlowUseCaseImplProvider.get(), viewModelCImpl.markIntroStartedUseCase(), viewModelCImpl.markIntroCompleteUseCase());

          case 27: // com.seldezo.ui.workDomainFlow.InviteRequiredViewModel
          return (T) new InviteRequiredViewModel(singletonCImpl.languageManagerProvider.get(), singletonCImpl.timeProvider.get());

          case 28: // com.seldezo.ui.linkinvitecoworkers.LinkInviteCoworkersViewModel
          return (T) new LinkInviteCoworkersViewModel(singletonCImpl.languageManagerProvider.get(), singletonCImpl.accountsProvider.get(), singletonCImpl.firebaseConfigImplProvider.get(), singletonCImpl.inviteLinkUseCaseProvider.get(), singletonCImpl.quickJoinAnalyticsProvider.get());

          case 29: // com.seldezo.ui.locationtracking.LocationTrackingViewModel
          return (T) new LocationTrackingViewModel(singletonCImpl.locationTrackingEnvironmentImpl());

          case 30: // com.seldezo.ui.MainActivityViewModel
          // Both arguments come from this component's helper methods, so no singleton object is
          // passed in directly.
          return (T) new MainActivityViewModel(viewModelCImpl.iapViewModel(), viewModelCImpl.prefetchAvailabilityScheduleIfEnabledOnSignInUseCase());

          case 31: // com.seldezo.ui.mainmenu.MainMenuViewModel
          // The settings root environment is read from an activity-retained provider. Case 48 uses
          // the same one.
          return (T) new MainMenuViewModel(singletonCImpl.languageManagerProvider.get(), singletonCImpl.displayNamesProvider.get(), singletonCImpl.getAccountPictureUseCaseImpl(), singletonCImpl.getAccountUserRoleLabelUseCaseImpl(), singletonCImpl.getActiveAccountUseCaseImplProvider.get(), activityRetainedCImpl.settingsRootEnvironmentImplProvider.get(), singletonCImpl.provideConfigProvider.get(), viewModelCImpl.getMainMenuOptionsUseCase(), singletonCImpl.toggleSilencedMessagesModeUseCaseProvider.get(), singletonCImpl.mainMenuAnalyticsImpl(), singletonCImpl.pttBusProvider.get(), singletonCImpl.imageLoaderProvider.get());

          case 32: // com.seldezo.ui.MiniPanelViewModel
          // recentsTimerImplProvider goes in as a provider, while the other singleton dependencies
          // are resolved here.
          return (T) new MiniPanelViewModel(singletonCImpl.pttBusProvider.get(), singletonCImpl.displayNamesProvider.get(), singletonCImpl.profileImageHelperImplProvider.get(), singletonCImpl.provideConfigProvider.get(), singletonCImpl.uiManagerProvider.get(), singletonCImpl.contactStatusIconUseCaseProvider.get(), singletonCImpl.getActiveAccountUseCaseImplProvider.get(), singletonCImpl.contactSelectorProvider.get(), singletonCImpl.recentsTimerImplProvider, new IsSmallScreenDeviceUseCaseImpl(), singletonCImpl.imageLoaderProvider.get(), singletonCImpl.audioOutputUseCaseProvider.get(), singletonCImpl.accessoryIconResolverProvider.get(), singletonCImpl.accessoryNotificationUiEnabledUseCaseProvider.get());

          case 33: // com.seldezo.availabilityschedule.MyAvailabilityScheduleViewModel
          return (T) new MyAvailabilityScheduleViewModel(singletonCImpl.getActiveAccountUseCaseImplProvider.get(), singletonCImpl.saveAccountAvailabilityScheduleUseCaseImpl(), singletonCImpl.timeProvider.get(), singletonCImpl.languageManagerProvider.get(), viewModelCImpl.getLocalizedDayOfWeekListUseCase(), singletonCImpl.getDefaultAccountAvailabilityScheduleUseCase(), viewModelCImpl.getLocalAccountAvailabilityScheduleUseCase(), singletonCImpl.availabilitySchedulingAnalytics());

          case 34: // com.seldezo.ui.lockscreenbanner.OpenFromLockScreenBannerViewModel
          // Storage is resolved at once, while config and the language manager are deferred
          // through Lazy.
          return (T) new OpenFromLockScreenBannerViewModel(singletonCImpl.persistingStorageProvider.get(), DoubleCheck.lazy(singletonCImpl.provideConfigProvider), DoubleCheck.lazy(singletonCImpl.languageManagerProvider));

          case 35: // com.seldezo.ui.introflow.PermissionsPrimingFragmentViewModel
          return (T) new PermissionsPrimingFragmentViewModel(singletonCImpl.languageManagerProvider.get(), singletonCImpl.getActiveAccountUseCaseImplProvider.get(), singletonCImpl.permissionsProvider.get(), singletonCImpl.uiManagerProvider.get(), singletonCImpl.provideAnalyticsProvider.get(), singletonCImpl.timeProvider.get(), singletonCImpl.provideConfigProvider.get(), singletonCImpl.firebaseConfigImplProvider.get());

          case 36: // com.seldezo.ui.PinnedMessagesViewModel
          // languageManagerProvider.get() is passed twice, to two different constructor
          // parameters.
          return (T) new PinnedMessagesViewModel(singletonCImpl.messageEnvironmentProvider.get(), singletonCImpl.provideHistoryListProvider.get(), singletonCImpl.getActiveAccountUseCaseImplProvider.get(), singletonCImpl.languageManagerProvider.get(), singletonCImpl.provideConfigProvider.get(), singletonCImpl.displayNamesProvider.get(), singletonCImpl.languageManagerProvider.get(), singletonCImpl.pinnedMessagesAnalyticsProvider.get(), singletonCImpl.pinMessageProcessorProvider.get(), singletonCImpl.timeProvider.get(), singletonCImpl.contactDependenciesProvider.get(), singletonCImpl.contactAnalyticsIdUseCaseProvider.get(), singletonCImpl.historyListItemTranscriptionStateUseCaseImplProvider.get());

          case 37: // com.seldezo.ui.profileupdate.ProfileUpdateViewModel
          return (T) new ProfileUpdateViewModel(singletonCImpl.languageManagerProvider.get(), singletonCImpl.accountsProvider.get(), singletonCImpl.provideConfigProvider.get(), singletonCImpl.uiManagerProvider.get(), singletonCImpl.signInManagerProvider.get(), DoubleCheck.lazy(singletonCImpl.shiftsProvider), singletonCImpl.networkEnvironmentProvider.get(), singletonCImpl.provideAnalyticsProvider.get(), singletonCImpl.customizationsProvider.get(), singletonCImpl.cryptoProvider.get(), singletonCImpl.coworkerJoinNotificationProvider.get(), singletonCImpl.loggerProvider.get(), singletonCImpl.sendActiveAccountStatusUpdateUseCaseImplProvider.get(), singletonCImpl.networkProfileUpdaterImpl(), singletonCImpl.contactDependenciesProvider.get(), DoubleCheck.lazy(singletonCImpl.firebaseConfigImplProvider), singletonCImpl.imageLoaderProvider.get());

          case 38: // com.seldezo.ui.PttButtonViewModel
          // contactSelectorProvider is passed twice, once as a Lazy and once resolved.
          // messageManagerProvider goes in as the provider itself, while case 58 passes an
          // instance from messageManagerProvider.get().
          return (T) new PttButtonViewModel(singletonCImpl.provideConfigProvider.get(), singletonCImpl.languageManagerProvider.get(), singletonCImpl.messageEnvironmentProvider.get(), singletonCImpl.loggerProvider.get(), singletonCImpl.keyProcessorProvider.get(), singletonCImpl.pttButtonsProvider.get(), singletonCImpl.permissionsProvider.get(), singletonCImpl.messageManagerProvider, DoubleCheck.lazy(singletonCImpl.contactSelectorProvider), DoubleCheck.lazy(singletonCImpl.uiManagerProvider), singletonCImpl.contactSelectorProvider.get(), singletonCImpl.signInManagerProvider.get(), DoubleCheck.lazy(singletonCImpl.provideAlerterProvider), singletonCImpl.phoneCallStateMonitorProvider.get(), singletonCImpl.pttAnalyticsProvider.get(), singletonCImpl.userVolumeUseCaseImplProvider.get(), new IsSmallScreenDeviceUseCaseImpl());

          case 39: // com.seldezo.ui.qrcode.display.QRCodeDisplayViewModel
          // Takes the IO dispatcher from the module's provider method, called directly for each
          // construction.
          return (T) new QRCodeDisplayViewModel(singletonCImpl.languageManagerProvider.get(), singletonCImpl.loggerProvider.get(), singletonCImpl.getActiveAccountUseCaseImplProvider.get(), CoroutineModule_Companion_ProvideIoDispatcherFactory.provideIoDispatcher());

          case 40: // com.seldezo.ui.quickjoin.QuickJoinBottomSheetContentViewModel
          // DetermineQuickJoinScreenUseCase has no dependencies and is created new for each view
          // model. The available-licenses use case comes from this component.
          return (T) new QuickJoinBottomSheetContentViewModel(viewModelCImpl.getAvailableLicensesUseCase(), new DetermineQuickJoinScreenUseCase(), singletonCImpl.accountsProvider.get(), singletonCImpl.iapClientProvider.get(), singletonCImpl.powerManagerProvider.get(), singletonCImpl.languageManagerProvider.get(), singletonCImpl.loggerProvider.get());

          case 41: // com.seldezo.ui.ReportProblemViewModel
          return (T) new ReportProblemViewModel(singletonCImpl.diagnosticsProvider.get(), singletonCImpl.languageManagerProvider.get(), singletonCImpl.uiManagerProvider.get());

          case 42: // com.seldezo.ui.settings.appearance.SettingsAppearanceViewModel
          return (T) new SettingsAppearanceViewModel(singletonCImpl.settingsAppearanceEnvironmentImpl());

          case 43: // com.seldezo.ui.settings.audio.SettingsAudioViewModel
          return (T) new SettingsAudioViewModel(singletonCImpl.settingsAudioEnvironmentImpl(), singletonCImpl.firebaseConfigImplProvider.get());

          case 44: // com.seldezo.ui.settings.behavior.SettingsBehaviorViewModel
          // The behaviour environment comes from the activity-retained component. The other
          // settings screens take theirs from the singleton component.
          return (T) new SettingsBehaviorViewModel(activityRetainedCImpl.settingsBehaviorEnvironmentImpl());

          case 45: // com.seldezo.ui.settings.history.SettingsHistoryViewModel
          return (T) new SettingsHistoryViewModel(singletonCImpl.settingsHistoryEnvironmentImpl());

          case 46: // com.seldezo.ui.settings.notifications.SettingsNotificationsDetailViewModel
          return (T) new SettingsNotificationsDetailViewModel(singletonCImpl.settingsEnvironmentImpl());

          case 47: // com.seldezo.ui.settings.notifications.SettingsNotificationsViewModel
          // Same environment helper as case 46, plus the plugin registry.
          return (T) new SettingsNotificationsViewModel(singletonCImpl.settingsEnvironmentImpl(), singletonCImpl.PluginRegistryProvider.get());

          case 48: // com.seldezo.ui.settings.root.SettingsRootViewModel
          return (T) new SettingsRootViewModel(activityRetainedCImpl.settingsRootEnvironmentImplProvider.get(), singletonCImpl.iapSettingsItemImpl(), singletonCImpl.diagnosticsProvider.get(), singletonCImpl.uiManagerProvider.get(), singletonCImpl.languageManagerProvider.get(), viewModelCImpl.getSettingsOptionsUseCase());

          case 49: // com.seldezo.ui.SignInActivityViewModel
          return (T) new SignInActivityViewModel(singletonCImpl.languageManagerProvider.get(), singletonCImpl.pttBusProvider.get(), singletonCImpl.uiRunnerProvider.get(), singletonCImpl.accountsProvider.get(), singletonCImpl.signInManagerProvider.get(), singletonCImpl.uiManagerProvider.get());

          case 50: // com.seldezo.ui.signin.viewmodel.SignInViewModelSso
          // The sign-in navigator comes from the activity-retained component. A new
          // RemoveAccountUseCaseImpl is built here, as in case 1.
          return (T) new SignInViewModelSso(singletonCImpl.ssoCustomTabsControllerProvider.get(), singletonCImpl.ssoAuthHandlerImpl(), singletonCImpl.accountsProvider.get(), new RemoveAccountUseCaseImpl(), singletonCImpl.signInManagerProvider.get(), singletonCImpl.loggerProvider.get(), activityRetainedCImpl.signInNavigatorProvider.get(), singletonCImpl.languageManagerProvider.get(), singletonCImpl.msalAuthManagerProvider.get(), singletonCImpl.normalizeSeldezoWorkUrlUseCase());

          case 51: // com.seldezo.ui.SignUpActivityViewModel
          return (T) new SignUpActivityViewModel(singletonCImpl.pttBusProvider.get(), singletonCImpl.uiRunnerProvider.get(), singletonCImpl.languageManagerProvider.get(), singletonCImpl.accountsProvider.get(), singletonCImpl.signInManagerProvider.get(), singletonCImpl.uiManagerProvider.get());

          case 52: // com.seldezo.ui.workDomainFlow.SignupSurveyViewModel
          return (T) new SignupSurveyViewModel(singletonCImpl.languageManagerProvider.get(), singletonCImpl.timeProvider.get(), singletonCImpl.firebaseConfigImplProvider.get());

          case 53: // com.seldezo.ui.shareddevicesplugin.StartShiftViewModel
          return (T) new StartShiftViewModel(singletonCImpl.languageManagerProvider.get(), singletonCImpl.accountsProvider.get(), singletonCImpl.provideConfigProvider.get(), singletonCImpl.shiftsProvider.get(), singletonCImpl.pttBusProvider.get(), singletonCImpl.uiManagerProvider.get(), singletonCImpl.loggerProvider.get());

          case 54: // com.seldezo.ui.TalkViewModel
          // Mixes summary pieces from all three components. The summary and progress state come
          // from this one, message retrieval from the singleton component, and view state,
          // analytics and rating from the activity-retained one.
          return (T) new TalkViewModel(viewModelCImpl.getSummaryUseCase(), viewModelCImpl.getSummaryInProgressStateUseCase(), singletonCImpl.getHistoryMessagesForSummaryUseCase(), viewModelCImpl.getTalkScreenSummaryButtonStateUseCase(), activityRetainedCImpl.getSummaryViewStateUseCase(), singletonCImpl.contactSelectorProvider.get(), activityRetainedCImpl.summaryAnalyticsProvider.get(), activityRetainedCImpl.rateSummaryUseCase(), singletonCImpl.pttBusProvider.get(), new IsSmallScreenDeviceUseCaseImpl(), singletonCImpl.audioOutputUseCaseProvider.get(), singletonCImpl.accessoryNotificationUiEnabledUseCaseProvider.get());

          case 55: // com.seldezo.history.tasks.ui.TaskInboxViewModel
          // Receives the application Context, as cases 5 and 19 do, so no Activity is held.
          return (T) new TaskInboxViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.getTaskInboxProvider.get(), singletonCImpl.updateTaskStatusProvider.get(), singletonCImpl.deleteTaskProvider.get(), singletonCImpl.editTaskProvider.get(), singletonCImpl.languageManagerProvider.get(), singletonCImpl.displayNamesProvider.get(), singletonCImpl.accountsProvider.get(), singletonCImpl.taskAnalyticsProvider.get());

          case 56: // com.seldezo.core.twofa.TwoFactorViewModel
          return (T) new TwoFactorViewModel(singletonCImpl.languageManagerProvider.get(), singletonCImpl.provideConfigProvider.get(), singletonCImpl.pttBusProvider.get(), singletonCImpl.accountsProvider.get(), singletonCImpl.customizationsProvider.get(), singletonCImpl.signInManagerProvider.get(), singletonCImpl.loggerProvider.get());

          case 57: // com.seldezo.ui.introflow.UserCategorizationViewModel
          // Accounts are taken lazily and resolved only when the view model first reads them.
          return (T) new UserCategorizationViewModel(singletonCImpl.userCategorizationAnalyticsProvider.get(), singletonCImpl.firebaseConfigImplProvider.get(), singletonCImpl.userCategorizationManagerProvider.get(), DoubleCheck.lazy(singletonCImpl.accountsProvider));

          case 58: // com.seldezo.ui.VoiceCommandsViewModel
          return (T) new VoiceCommandsViewModel(singletonCImpl.voiceCommandsProvider.get(), singletonCImpl.languageManagerProvider.get(), singletonCImpl.messageManagerProvider.get());

          case 59: // com.seldezo.ui.workDomainFlow.WorkDomainEmailViewModel
          // ValidateEmailUseCase is constructed directly with no arguments. Both domain and
          // network checks come from this component.
          return (T) new WorkDomainEmailViewModel(new ValidateEmailUseCase(), viewModelCImpl.checkWorkDomainUseCase(), viewModelCImpl.checkAssociatedNetworkUseCase(), singletonCImpl.languageManagerProvider.get(), singletonCImpl.timeProvider.get(), singletonCImpl.firebaseConfigImplProvider.get());

          case 60: // com.seldezo.ui.workDomainFlow.WorkDomainFlowActivityViewModel
          // workDomainAnalyticsHelper() is the same view-model-level helper case 23 uses.
          return (T) new WorkDomainFlowActivityViewModel(singletonCImpl.pttBusProvider.get(), singletonCImpl.uiRunnerProvider.get(), singletonCImpl.languageManagerProvider.get(), singletonCImpl.accountsProvider.get(), singletonCImpl.signInManagerProvider.get(), singletonCImpl.uiManagerProvider.get(), singletonCImpl.firebaseConfigImplProvider.get(), viewModelCImpl.workDomainAnalyticsHelper(), singletonCImpl.timeProvider.get());

          case 61: // com.seldezo.ui.workDomainFlow.WorkDomainSignupCompanyViewModel
          return (T) new WorkDomainSignupCompanyViewModel(singletonCImpl.languageManagerProvider.get(), viewModelCImpl.getSuggestedNetworkNameUseCase(), singletonCImpl.timeProvider.get());

          case 62: // com.seldezo.ui.workDomainFlow.WorkDomainSignupNetworkViewModel
          return (T) new WorkDomainSignupNetworkViewModel(singletonCImpl.languageManagerProvider.get(), singletonCImpl.customizationsProvider.get(), viewModelCImpl.createNetworkUseCase(), singletonCImpl.accountsProvider.get(), singletonCImpl.signInManagerProvider.get(), singletonCImpl.timeProvider.get());

          case 63: // com.seldezo.ui.workDomainFlow.WorkDomainUpsellViewModel
          return (T) new WorkDomainUpsellViewModel(singletonCImpl.languageManagerProvider.get(), singletonCImpl.customizationsProvider.get(), singletonCImpl.timeProvider.get());

          case 64: // com.seldezo.ui.introflow.SeldezoWorkAdminWelcomeViewModel
          return (T) new SeldezoWorkAdminWelcomeViewModel(singletonCImpl.languageManagerProvider.get(), singletonCImpl.getActiveAccountUseCaseImplProvider.get(), singletonCImpl.provideAnalyticsProvider.get(), singletonCImpl.timeProvider.get(), singletonCImpl.displayNamesProvider.get(), singletonCImpl.getWorkspaceNameUseCaseImpl());

          // Valid ids run from 0 to 64. Any other id means the provider was created with an index
          // that has no case, and the first get() throws with that id.
          default: throw new AssertionError(id);
        }
      }
    }
  }
}
