package eu.norronex.ghostlab;

import com.seldezo.availabilityschedule.domain.GetLocalAccountAvailabilityScheduleUseCase;
import com.seldezo.availabilityschedule.domain.GetLocalizedDayOfWeekListUseCase;
import com.seldezo.availabilityschedule.domain.GetRemoteAvailabilityScheduleUseCase;
import com.seldezo.availabilityschedule.domain.PrefetchAvailabilityScheduleIfEnabledOnSignInUseCase;
import com.seldezo.availabilityschedule.domain.ShouldShowSilenceMessagesMainMenuOptionsUseCase;
import com.seldezo.client.core.NetworkAiSummary;
import com.seldezo.di.CoroutineModule_Companion_ProvideComputationDispatcherFactory;
import com.seldezo.di.CoroutineModule_Companion_ProvideIoDispatcherFactory;
import com.seldezo.di.SingletonDependencies_Companion_ProvideCoroutineMainFactory;
import com.seldezo.di.SingletonDependencies_Companion_ProvideJsonLibraryFactory;
import com.seldezo.history.summaries.GetSummaryInProgressStateUseCase;
import com.seldezo.history.summaries.GetSummaryUseCase;
import com.seldezo.history.summaries.GetTalkScreenSummaryButtonStateUseCase;
import com.seldezo.history.summaries.MarkMessagesReadUseCase;
import com.seldezo.ui.contacts.domain.GetNetworkUserCountUseCase;
import com.seldezo.ui.contacts.domain.ShouldShowManageTabForConsoleSignInUseCase;
import com.seldezo.ui.history.usecase.TextMessageVisibilityUseCase;
import com.seldezo.ui.iap.domain.AccountHasSubmittedCancellationSurveyUseCase;
import com.seldezo.ui.iap.domain.CanUpgradeInAppUseCase;
import com.seldezo.ui.iap.domain.CreateIapSupportTicketUseCase;
import com.seldezo.ui.iap.domain.GetIapSupportVisualEffect;
import com.seldezo.ui.iap.domain.GetSeldezoWorkTabStateUseCase;
import com.seldezo.ui.iap.domain.IapSupportCheckThrottlingUseCase;
import com.seldezo.ui.iap.domain.ShouldDisplayNeedHelpUseCase;
import com.seldezo.ui.iap.domain.ShouldShowCancellationSurveyUseCase;
import com.seldezo.ui.iap.viewmodel.IapViewModel;
import com.seldezo.ui.introflow.domain.MarkIntroCompleteUseCase;
import com.seldezo.ui.introflow.domain.MarkIntroStartedUseCase;
import com.seldezo.ui.mainmenu.GetMainMenuOptionsUseCase;
import com.seldezo.ui.quickjoin.domain.GetAvailableLicensesUseCase;
import com.seldezo.ui.settings.root.GetSettingsOptionsUseCase;
import com.seldezo.ui.workDomainFlow.analytics.WorkDomainAnalyticsHelper;
import com.seldezo.ui.workDomainFlow.domain.CheckAssociatedNetworkUseCase;
import com.seldezo.ui.workDomainFlow.domain.CheckWorkDomainUseCase;
import com.seldezo.ui.workDomainFlow.domain.CreateNetworkUseCase;
import com.seldezo.ui.workDomainFlow.domain.GetSuggestedNetworkNameUseCase;
import com.seldezo.ui.workDomainFlow.domain.SubscriptionPlanOrderUseCase;
import dagger.internal.Provider;

/**
 * Root holder for the application-wide dependency graph; this view shows only the nested
 * view-model component.
 */
public final class DaggerGhostApplication_HiltComponents_SingletonC {
  /**
   * Builds the objects that view models need. It draws on two parents: singletonCImpl for
   * application-wide bindings and activityRetainedCImpl for the few that come from the
   * activity-retained component.
   */
  private static final class ViewModelCImpl extends GhostApplication_HiltComponents.ViewModelC {
    /**
     * Handed on as a Provider rather than an instance, so each consumer resolves NetworkAiSummary
     * only when it calls get().
     */
    Provider<NetworkAiSummary> networkAiSummaryProvider;

    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    /**
     * The history list goes in as a Provider, so the list is looked up when needed rather than
     * captured here. The contact manager is resolved now.
     */
    MarkMessagesReadUseCase markMessagesReadUseCase() {
      return new MarkMessagesReadUseCase(singletonCImpl.provideHistoryListProvider, singletonCImpl.contactManagerProvider.get());
    }

    /**
     * Every call builds a new GetSummaryUseCase with its own new MarkMessagesReadUseCase.
     * Arguments are positional. The computation and IO dispatchers must stay in this order: if
     * they share a type, swapping them still compiles but runs work on the wrong pool.
     */
    GetSummaryUseCase getSummaryUseCase() {
      return new GetSummaryUseCase(singletonCImpl.historySummariesRepositoryProvider.get(), singletonCImpl.getActiveAccountUseCaseImplProvider.get(), getSummaryMessagesToMarkAsReadUseCase(), markMessagesReadUseCase(), CoroutineModule_Companion_ProvideComputationDispatcherFactory.provideComputationDispatcher(), CoroutineModule_Companion_ProvideIoDispatcherFactory.provideIoDispatcher(), networkAiSummaryProvider, singletonCImpl.languageManagerProvider.get(), SingletonDependencies_Companion_ProvideJsonLibraryFactory.provideJsonLibrary(), singletonCImpl.loggerProvider.get(), singletonCImpl.displayNamesProvider.get(), singletonCImpl.provideHistoryListProvider, singletonCImpl.cryptoProvider.get(), singletonCImpl.timeProvider.get(), activityRetainedCImpl.summaryAnalyticsProvider.get(), singletonCImpl.uiManagerProvider.get());
    }

    GetSummaryInProgressStateUseCase getSummaryInProgressStateUseCase() {
      return new GetSummaryInProgressStateUseCase(singletonCImpl.historySummariesRepositoryProvider.get());
    }

    TextMessageVisibilityUseCase textMessageVisibilityUseCase() {
      return new TextMessageVisibilityUseCase(singletonCImpl.provideConfigProvider.get(), singletonCImpl.messageEnvironmentProvider, singletonCImpl.accountsProvider.get(), singletonCImpl.onlineStateManagerImplProvider.get(), singletonCImpl.languageManagerProvider.get(), singletonCImpl.displayNamesProvider.get(), singletonCImpl.canCurrentUserSpeakInChannelUseCaseImpl(), singletonCImpl.provideHistoryListProvider);
    }

    WorkDomainAnalyticsHelper workDomainAnalyticsHelper() {
      return new WorkDomainAnalyticsHelper(singletonCImpl.provideAnalyticsProvider.get(), singletonCImpl.accountsProvider.get(), singletonCImpl.cryptoProvider.get());
    }

    GetNetworkUserCountUseCase getNetworkUserCountUseCase() {
      return new GetNetworkUserCountUseCase(singletonCImpl.userCountRepositoryImpl());
    }

    SubscriptionPlanOrderUseCase subscriptionPlanOrderUseCase() {
      return new SubscriptionPlanOrderUseCase(singletonCImpl.firebaseConfigImplProvider.get());
    }

    /**
     * Each call returns a new instance, so nothing held inside it is shared between callers.
     */
    IapSupportCheckThrottlingUseCase iapSupportCheckThrottlingUseCase() {
      return new IapSupportCheckThrottlingUseCase(singletonCImpl.timeProvider.get());
    }

    /**
     * Gets its own throttling instance from iapSupportCheckThrottlingUseCase(). That instance is
     * separate from the one GetIapSupportVisualEffect receives.
     */
    CreateIapSupportTicketUseCase createIapSupportTicketUseCase() {
      return new CreateIapSupportTicketUseCase(singletonCImpl.iapSupportRepositoryImpl(), singletonCImpl.firebaseConfigImplProvider.get(), singletonCImpl.getActiveAccountUseCaseImplProvider.get(), singletonCImpl.timeProvider.get(), iapSupportCheckThrottlingUseCase());
    }

    /**
     * Gets a separate throttling instance from the ticket use case. Any state recorded by one is
     * not seen by the other.
     */
    GetIapSupportVisualEffect getIapSupportVisualEffect() {
      return new GetIapSupportVisualEffect(iapSupportCheckThrottlingUseCase(), singletonCImpl.getActiveAccountUseCaseImplProvider.get());
    }

    ShouldShowCancellationSurveyUseCase shouldShowCancellationSurveyUseCase() {
      // The survey-submitted check has no dependencies and is built inline on every call.
      return new ShouldShowCancellationSurveyUseCase(singletonCImpl.firebaseConfigImplProvider.get(), new AccountHasSubmittedCancellationSurveyUseCase());
    }

    MarkIntroStartedUseCase markIntroStartedUseCase() {
      return new MarkIntroStartedUseCase(singletonCImpl.introFlowRepository());
    }

    MarkIntroCompleteUseCase markIntroCompleteUseCase() {
      return new MarkIntroCompleteUseCase(singletonCImpl.introFlowRepository());
    }

    ShouldDisplayNeedHelpUseCase shouldDisplayNeedHelpUseCase() {
      return new ShouldDisplayNeedHelpUseCase(singletonCImpl.firebaseConfigImplProvider.get(), singletonCImpl.getActiveAccountUseCaseImplProvider.get());
    }

    ShouldShowManageTabForConsoleSignInUseCase shouldShowManageTabForConsoleSignInUseCase(
        ) {
      return new ShouldShowManageTabForConsoleSignInUseCase(singletonCImpl.firebaseConfigImplProvider.get(), singletonCImpl.accountsProvider.get());
    }

    GetSeldezoWorkTabStateUseCase getSeldezoWorkTabStateUseCase() {
      return new GetSeldezoWorkTabStateUseCase(singletonCImpl.timeProvider.get());
    }

    /**
     * Constructor arguments are positional; keep them in the IapViewModel parameter order.
     * Analytics is passed as a Provider and resolved later. Every other singleton binding is
     * resolved now. The nested use-case calls each build new instances for this view model only.
     */
    IapViewModel iapViewModel() {
      return new IapViewModel(singletonCImpl.iapClientProvider.get(), singletonCImpl.firebaseConfigImplProvider.get(), singletonCImpl.loggerProvider.get(), singletonCImpl.pttBusProvider.get(), singletonCImpl.accountsProvider.get(), singletonCImpl.languageManagerProvider.get(), singletonCImpl.signInManagerProvider.get(), singletonCImpl.timeProvider.get(), singletonCImpl.daysTimerImpl(), singletonCImpl.customizationsProvider.get(), singletonCImpl.provideAnalyticsProvider, SingletonDependencies_Companion_ProvideCoroutineMainFactory.provideCoroutineMain(), workDomainAnalyticsHelper(), getNetworkUserCountUseCase(), shouldDisplayNeedHelpUseCase(), subscriptionPlanOrderUseCase(), createIapSupportTicketUseCase(), getIapSupportVisualEffect(), shouldShowManageTabForConsoleSignInUseCase(), getSeldezoWorkTabStateUseCase(), singletonCImpl.shouldShowUserManagementUseCase());
    }

    GetRemoteAvailabilityScheduleUseCase getRemoteAvailabilityScheduleUseCase() {
      return new GetRemoteAvailabilityScheduleUseCase(singletonCImpl.availabilityScheduleRepositoryProvider.get());
    }

    /**
     * Wraps a new remote-schedule use case. That use case shares the availability schedule
     * repository with GetLocalAccountAvailabilityScheduleUseCase.
     */
    PrefetchAvailabilityScheduleIfEnabledOnSignInUseCase prefetchAvailabilityScheduleIfEnabledOnSignInUseCase(
        ) {
      return new PrefetchAvailabilityScheduleIfEnabledOnSignInUseCase(getRemoteAvailabilityScheduleUseCase(), singletonCImpl.provideConfigProvider.get());
    }

    ShouldShowSilenceMessagesMainMenuOptionsUseCase shouldShowSilenceMessagesMainMenuOptionsUseCase(
        ) {
      return new ShouldShowSilenceMessagesMainMenuOptionsUseCase(singletonCImpl.getActiveAccountUseCaseImplProvider.get(), singletonCImpl.provideConfigProvider.get());
    }

    /**
     * The settings-root environment comes from the activity-retained component, not the singleton.
     * The silence-menu check is built anew for each call.
     */
    GetMainMenuOptionsUseCase getMainMenuOptionsUseCase() {
      return new GetMainMenuOptionsUseCase(singletonCImpl.getActiveAccountUseCaseImplProvider.get(), singletonCImpl.languageManagerProvider.get(), activityRetainedCImpl.settingsRootEnvironmentImplProvider.get(), singletonCImpl.provideConfigProvider.get(), singletonCImpl.signInManagerProvider.get(), singletonCImpl.onlineStatusManagerImplProvider.get(), shouldShowSilenceMessagesMainMenuOptionsUseCase(), singletonCImpl.accountAvailabilityScheduleUseCaseImpl(), singletonCImpl.getAccountSilenceModeUseCase(), singletonCImpl.checkCurrentTimeIsWithinAvailabilityScheduleHoursUseCase(), singletonCImpl.imageLoaderProvider.get());
    }

    GetLocalizedDayOfWeekListUseCase getLocalizedDayOfWeekListUseCase() {
      return new GetLocalizedDayOfWeekListUseCase(singletonCImpl.uiManagerProvider.get());
    }

    GetLocalAccountAvailabilityScheduleUseCase getLocalAccountAvailabilityScheduleUseCase() {
      return new GetLocalAccountAvailabilityScheduleUseCase(singletonCImpl.availabilityScheduleRepositoryProvider.get());
    }

    GetAvailableLicensesUseCase getAvailableLicensesUseCase() {
      // CanUpgradeInAppUseCase takes no dependencies and is built inline.
      return new GetAvailableLicensesUseCase(singletonCImpl.networkInfoRepositoryImpl(), new CanUpgradeInAppUseCase());
    }

    GetSettingsOptionsUseCase getSettingsOptionsUseCase() {
      // Uses the same activity-retained settings-root environment as GetMainMenuOptionsUseCase.
      return new GetSettingsOptionsUseCase(singletonCImpl.languageManagerProvider.get(), activityRetainedCImpl.settingsRootEnvironmentImplProvider.get(), singletonCImpl.iapSettingsItemImpl(), singletonCImpl.consoleAsoSettingsItemImpl());
    }

    GetTalkScreenSummaryButtonStateUseCase getTalkScreenSummaryButtonStateUseCase() {
      return new GetTalkScreenSummaryButtonStateUseCase(singletonCImpl.languageManagerProvider.get(), singletonCImpl.getHistoryMessagesForSummaryUseCase());
    }

    /**
     * This and the three work-domain use cases below all wrap whatever
     * workEmailRepositoryImplProvider returns. Changing that binding affects all four.
     */
    CheckWorkDomainUseCase checkWorkDomainUseCase() {
      return new CheckWorkDomainUseCase(singletonCImpl.workEmailRepositoryImplProvider.get());
    }

    CheckAssociatedNetworkUseCase checkAssociatedNetworkUseCase() {
      return new CheckAssociatedNetworkUseCase(singletonCImpl.workEmailRepositoryImplProvider.get());
    }

    GetSuggestedNetworkNameUseCase getSuggestedNetworkNameUseCase() {
      return new GetSuggestedNetworkNameUseCase(singletonCImpl.workEmailRepositoryImplProvider.get());
    }

    CreateNetworkUseCase createNetworkUseCase() {
      return new CreateNetworkUseCase(singletonCImpl.workEmailRepositoryImplProvider.get());
    }
  }
}
