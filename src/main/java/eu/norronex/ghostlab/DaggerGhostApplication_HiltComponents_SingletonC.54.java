package eu.norronex.ghostlab;

import android.app.Activity;
import com.seldezo.client.accounts.UpdateAccountUseCase;
import com.seldezo.dispatch.ui.DispatchActiveCallViewModel;
import com.seldezo.dispatch.ui.DispatchBannerViewModel;
import com.seldezo.dispatch.ui.DispatchCallQueueItemViewModel;
import com.seldezo.dispatch.ui.DispatchCallQueueViewModel;
import com.seldezo.history.summaries.SummaryAnalytics;
import com.seldezo.history.summaries.ui.SummaryViewController;
import com.seldezo.history.tasks.ui.TaskInboxBottomSheet;
import com.seldezo.platform.input.ButtonCallbackImpl;
import com.seldezo.plugins.dispatch.DispatchCall;
import com.seldezo.plugins.dispatch.DispatchChannel;
import com.seldezo.ui.ContactsDlg;
import com.seldezo.ui.DetailsDlg;
import com.seldezo.ui.HistoryScreenBaseBehaviorImpl;
import com.seldezo.ui.LockScreenVisibilityUseCase;
import com.seldezo.ui.NavigatorImpl;
import com.seldezo.ui.chatbotOnboarding.domain.ShouldShowSpecialChatbotOnboardingFeaturesUseCase;
import com.seldezo.ui.dispatch.HistoryScreenDispatch;
import com.seldezo.ui.history.HistoryScreenMain;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

// Activity-scoped provider wiring of the generated Dagger component: a switch that builds
// view models, screens, dialogs and use cases for an activity, and a builder that receives
// the activity.
public final class DaggerGhostApplication_HiltComponents_SingletonC {
  /**
   * Bindings that live as long as one Activity. Anything that needs the Activity instance is built
   * here, and singleton or activity-retained dependencies are reached through the two parent
   * references.
   */
  private static final class ActivityCImpl extends GhostApplication_HiltComponents.ActivityC {
    Provider<DetailsDlg> detailsDlgProvider;

    Provider<DispatchCallQueueItemViewModel.Factory> factoryProvider;

    Provider<HistoryScreenBaseBehaviorImpl> historyScreenBaseBehaviorImplProvider;

    Provider<HistoryScreenMain> historyScreenMainProvider;

    Provider<LockScreenVisibilityUseCase> lockScreenVisibilityUseCaseProvider;

    Provider<NavigatorImpl> navigatorImplProvider;

    Provider<SummaryAnalytics> summaryAnalyticsProvider;

    Provider<SummaryViewController> summaryViewControllerProvider;

    Provider<TaskInboxBottomSheet> taskInboxBottomSheetProvider;

    /**
     * Self-reference handed to SwitchingProvider instances so their cases can reach this
     * activity's providers and helper methods.
     */
    private final ActivityCImpl activityCImpl = this;

    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    /**
     * The Activity is passed to NavigatorImpl, ContactsDlg, TaskInboxBottomSheet, DetailsDlg,
     * HistoryScreenBaseBehaviorImpl, SummaryViewController and LockScreenVisibilityUseCase. Those
     * objects therefore hold the activity.
     */
    private final Activity activity;

    /**
     * A single provider class with an integer id serves every binding of this component. Adding a
     * binding means adding a case here and giving its provider the matching id.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final ActivityCImpl activityCImpl;

      private final int id;

      @Override
      public T get() {
        // The id picks which binding this provider builds, and each case casts its result to T
        // unchecked. A wrong id compiles but fails with a ClassCastException at the caller, and an
        // id with no case throws AssertionError.
        switch (id) {
          case 0:  {
            // com.seldezo.client.accounts.UpdateAccountUseCase 
            return (T) new UpdateAccountUseCase(singletonCImpl.accountsProvider.get());
          }

          case 1:  {
            // com.seldezo.ui.NavigatorImpl 
            return (T) new NavigatorImpl(activityCImpl.activity, singletonCImpl.uiManagerProvider.get());
          }

          // Each DoubleCheck.lazy wraps a provider so the dependency is fetched only on first
          // get() and then reused by that wrapper. seldezoClientProvider is passed unwrapped, so
          // every get() on it goes back to the singleton binding.
          case 2:  {
            // com.seldezo.platform.input.ButtonCallbackImpl 
            return (T) new ButtonCallbackImpl(singletonCImpl.pttAnalyticsProvider.get(), DoubleCheck.lazy(singletonCImpl.provideAlerterProvider), singletonCImpl.duplicateBehaviourProvider.get(), DoubleCheck.lazy(singletonCImpl.diagnosticsProvider), DoubleCheck.lazy(singletonCImpl.provideAudioManagerProvider), DoubleCheck.lazy(singletonCImpl.blueParrottSdkConnectionProvider), DoubleCheck.lazy(singletonCImpl.pttAddRemoveAnalyticsProvider), activityCImpl.autoDetectButtonBehavior(), singletonCImpl.loggerProvider.get(), singletonCImpl.pttButtonsProvider.get(), singletonCImpl.seldezoClientProvider, activityCImpl.emergencyBehavior(), activityCImpl.backgroundBehavior(), activityCImpl.replayBehavior(), singletonCImpl.pttBehaviorProvider.get(), singletonCImpl.provideConfigProvider.get(), singletonCImpl.languageManagerProvider.get());
          }

          // Building a ContactsDlg also requests a TaskInboxBottomSheet through
          // activityCImpl.taskInboxBottomSheetProvider, and both receive the same activity.
          case 3:  {
            // com.seldezo.ui.ContactsDlg 
            return (T) new ContactsDlg(activityCImpl.activity, singletonCImpl.seldezoClientProvider.get(), DoubleCheck.lazy(singletonCImpl.PluginRegistryProvider), singletonCImpl.pendingPushNotificationNavigationManagerImplProvider.get(), DoubleCheck.lazy(singletonCImpl.firebaseConfigImplProvider), DoubleCheck.lazy(singletonCImpl.signInManagerProvider), singletonCImpl.contactSelectorProvider.get(), DoubleCheck.lazy(singletonCImpl.accountsProvider), singletonCImpl.loggerProvider.get(), singletonCImpl.inviteLinkUseCaseProvider.get(), DoubleCheck.lazy(singletonCImpl.timeProvider), DoubleCheck.lazy(singletonCImpl.languageManagerProvider), singletonCImpl.provideConfigProvider.get(), DoubleCheck.lazy(singletonCImpl.uiRunnerProvider), DoubleCheck.lazy(singletonCImpl.provideAnalyticsProvider), DoubleCheck.lazy(singletonCImpl.uiManagerProvider), DoubleCheck.lazy(singletonCImpl.cryptoProvider), DoubleCheck.lazy(singletonCImpl.recentsProvider), singletonCImpl.imageLoaderProvider.get(), activityCImpl.taskInboxBottomSheetProvider.get(), singletonCImpl.taskRepositoryProvider.get(), DoubleCheck.lazy(singletonCImpl.contactManagerProvider));
          }

          case 4:  {
            // com.seldezo.history.tasks.ui.TaskInboxBottomSheet 
            return (T) new TaskInboxBottomSheet(activityCImpl.activity, singletonCImpl.accountsProvider.get(), singletonCImpl.contactSelectorProvider.get());
          }

          // Eager arguments are resolved now and in argument order, including HistoryScreenMain,
          // SummaryViewController and LockScreenVisibilityUseCase from this activity. Each
          // DoubleCheck.lazy call makes its own wrapper, so two Lazy arguments built from one
          // provider do not share a cached value.
          case 5:  {
            // com.seldezo.ui.DetailsDlg 
            return (T) new DetailsDlg(activityCImpl.activity, activityCImpl.dispatchViewModelFactory(), singletonCImpl.seldezoClientProvider.get(), singletonCImpl.loggerProvider.get(), DoubleCheck.lazy(singletonCImpl.overlaysProvider), DoubleCheck.lazy(singletonCImpl.PluginRegistryProvider), DoubleCheck.lazy(singletonCImpl.messageEnvironmentProvider), DoubleCheck.lazy(singletonCImpl.provideConfigProvider), DoubleCheck.lazy(singletonCImpl.accountsProvider), DoubleCheck.lazy(singletonCImpl.detailsDlgMenuActionsHelperProvider), activityCImpl.navigatorImplProvider.get(), singletonCImpl.bluetoothPairingAnalyticEventsImpl(), singletonCImpl.getActiveAccountUseCaseImplProvider.get(), singletonCImpl.contactManagerProvider.get(), singletonCImpl.uiManagerProvider.get(), singletonCImpl.contactSelectorProvider.get(), singletonCImpl.provideInactivityTimerProvider.get(), singletonCImpl.canCurrentUserSpeakInChannelUseCaseImpl(), singletonCImpl.imageButtonVisibilityUseCaseImpl(), activityRetainedCImpl.emergencyCancelHandlerProvider.get(), activityRetainedCImpl.emergencyButtonAnimationHelperProvider.get(), singletonCImpl.alertButtonVisibilityUseCaseImpl(), singletonCImpl.shouldShowCreateChannelUseCaseImpl(), activityCImpl.getAllChannelUsersUseCase(), new ShouldShowSpecialChatbotOnboardingFeaturesUseCase(), activityCImpl.skipChatbotOnboardingUseCase(), singletonCImpl.useTrialAiAnalyticsUseCase(), activityCImpl.deleteNetworkUserUseCase(), singletonCImpl.chatbotOnboardingAnalytics(), singletonCImpl.displayNamesProvider.get(), singletonCImpl.userVolumeUseCaseImplProvider.get(), singletonCImpl.languageManagerProvider.get(), DoubleCheck.lazy(singletonCImpl.emergencyProvider), singletonCImpl.messageManagerProvider.get(), DoubleCheck.lazy(singletonCImpl.firebaseConfigImplProvider), DoubleCheck.lazy(singletonCImpl.signInManagerProvider), DoubleCheck.lazy(singletonCImpl.onlineStatusManagerImplProvider), DoubleCheck.lazy(singletonCImpl.vibratorImplProvider), DoubleCheck.lazy(singletonCImpl.contactListItemDependenciesProvider), DoubleCheck.lazy(singletonCImpl.contactDependenciesProvider), DoubleCheck.lazy(singletonCImpl.timeProvider), DoubleCheck.lazy(singletonCImpl.permissionsProvider), DoubleCheck.lazy(singletonCImpl.uiRunnerProvider), activityCImpl.historyScreenMainProvider.get(), singletonCImpl.shouldShowUserManagementUseCase(), activityCImpl.summaryViewControllerProvider.get(), DoubleCheck.lazy(singletonCImpl.firebaseConfigImplProvider), DoubleCheck.lazy(singletonCImpl.onlineStateManagerImplProvider), DoubleCheck.lazy(activityCImpl.summaryAnalyticsProvider), DoubleCheck.lazy(singletonCImpl.provideAudioManagerProvider), singletonCImpl.pttBusProvider.get(), DoubleCheck.lazy(singletonCImpl.networkEnvironmentProvider), activityCImpl.lockScreenVisibilityUseCaseProvider.get(), DoubleCheck.lazy(singletonCImpl.pttButtonsProvider), singletonCImpl.powerManagerProvider.get(), singletonCImpl.provideAnalyticsProvider.get(), singletonCImpl.imageLoaderProvider.get(), singletonCImpl.accessoryIconResolverProvider.get(), singletonCImpl.accessoryAnalyticsProvider.get());
          }

          case 6:  {
            // com.seldezo.dispatch.ui.DispatchCallQueueViewModel.Factory 
            return (T) new DispatchCallQueueViewModel.Factory() {
              @Override
              public DispatchCallQueueViewModel create() {
                // activityCImpl.factoryProvider supplies the call-queue item factory (case 7).
                // singletonCImpl.factoryProvider is a different binding that shares the field
                // name.
                return new DispatchCallQueueViewModel(singletonCImpl.getActiveAccountUseCaseImplProvider.get(), activityCImpl.factoryProvider.get(), singletonCImpl.languageManagerProvider.get(), singletonCImpl.contactSelectorProvider.get(), DoubleCheck.lazy(singletonCImpl.messageManagerProvider), DoubleCheck.lazy(singletonCImpl.provideAlerterProvider), singletonCImpl.loggerProvider.get(), singletonCImpl.dispatchApiConnectionProvider.get(), singletonCImpl.factoryProvider.get(), singletonCImpl.uiManagerProvider.get());
              }
            };
          }

          case 7:  {
            // com.seldezo.dispatch.ui.DispatchCallQueueItemViewModel.Factory 
            return (T) new DispatchCallQueueItemViewModel.Factory() {
              @Override
              public DispatchCallQueueItemViewModel create(final DispatchChannel channel,
                  final DispatchCall call) {
                // channel and call come from the caller of create() and go last. Everything else
                // is fetched again on each create(). messageManagerProvider is passed as the
                // Provider itself, so the view model decides when to resolve it.
                return new DispatchCallQueueItemViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.languageManagerProvider.get(), singletonCImpl.displayNamesProvider.get(), singletonCImpl.pttBusProvider.get(), singletonCImpl.messageManagerProvider, singletonCImpl.powerManagerProvider.get(), singletonCImpl.uiRunnerProvider.get(), singletonCImpl.profileImageHelperImplProvider.get(), singletonCImpl.provideConfigProvider.get(), singletonCImpl.dispatchProvider.get(), singletonCImpl.dispatchApiConnectionProvider.get(), singletonCImpl.getContactsUseCaseImpl(), channel, call);
              }
            };
          }

          case 8:  {
            // com.seldezo.dispatch.ui.DispatchActiveCallViewModel.Factory 
            return (T) new DispatchActiveCallViewModel.Factory() {
              @Override
              public DispatchActiveCallViewModel create() {
                return new DispatchActiveCallViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.contactSelectorProvider.get(), singletonCImpl.getContactsUseCaseImpl(), singletonCImpl.displayNamesProvider.get(), singletonCImpl.languageManagerProvider.get(), singletonCImpl.profileImageHelperImplProvider.get(), singletonCImpl.provideConfigProvider.get(), singletonCImpl.uiManagerProvider.get(), singletonCImpl.dispatchApiConnectionProvider.get(), DoubleCheck.lazy(singletonCImpl.messageNotificationManagerProvider));
              }
            };
          }

          case 9:  {
            // com.seldezo.dispatch.ui.DispatchBannerViewModel.Factory 
            return (T) new DispatchBannerViewModel.Factory() {
              @Override
              public DispatchBannerViewModel create() {
                return new DispatchBannerViewModel(singletonCImpl.languageManagerProvider.get(), singletonCImpl.contactSelectorProvider.get(), singletonCImpl.provideConfigProvider.get(), singletonCImpl.uiRunnerProvider.get(), singletonCImpl.profileImageHelperImplProvider.get(), singletonCImpl.displayNamesProvider.get(), singletonCImpl.getContactsUseCaseImpl(), singletonCImpl.dispatchApiConnectionProvider.get());
              }
            };
          }

          // HistoryScreenMain gets DetailsDlg only as a Lazy, so building it never builds a
          // DetailsDlg. DetailsDlg (case 5) asks for HistoryScreenMain eagerly, so making both
          // eager would make each construction request the other.
          case 10:  {
            // com.seldezo.ui.history.HistoryScreenMain 
            return (T) new HistoryScreenMain(activityCImpl.historyScreenBaseBehaviorImplProvider.get(), DoubleCheck.lazy(activityCImpl.detailsDlgProvider), singletonCImpl.accountsProvider.get(), singletonCImpl.contactSelectorProvider.get(), singletonCImpl.displayNamesProvider.get(), singletonCImpl.pttBusProvider.get(), singletonCImpl.contactListProvider.get(), singletonCImpl.loggerProvider.get());
          }

          case 11:  {
            // com.seldezo.ui.HistoryScreenBaseBehaviorImpl 
            return (T) new HistoryScreenBaseBehaviorImpl(activityCImpl.activity, singletonCImpl.dynamicLinkHandlerImpl(), singletonCImpl.uiManagerProvider.get(), activityCImpl.viewStateTextResolverImpl(), singletonCImpl.provideConfigProvider.get(), singletonCImpl.accountsProvider.get(), singletonCImpl.historyRetentionIntegrationProvider.get(), singletonCImpl.displayNamesProvider.get(), singletonCImpl.contactListItemDependenciesProvider.get(), DoubleCheck.lazy(singletonCImpl.permissionsProvider), singletonCImpl.uiRunnerProvider.get(), singletonCImpl.languageManagerProvider.get(), singletonCImpl.loggerProvider.get(), singletonCImpl.imageLoaderProvider.get());
          }

          case 12:  {
            // com.seldezo.history.summaries.ui.SummaryViewController 
            return (T) new SummaryViewController(activityCImpl.activity, singletonCImpl.loggerProvider.get());
          }

          case 13:  {
            // com.seldezo.history.summaries.SummaryAnalytics 
            return (T) new SummaryAnalytics(singletonCImpl.provideAnalyticsProvider.get(), singletonCImpl.timeProvider.get());
          }

          case 14:  {
            // com.seldezo.ui.LockScreenVisibilityUseCase 
            return (T) new LockScreenVisibilityUseCase(activityCImpl.activity, singletonCImpl.provideConfigProvider.get(), singletonCImpl.contactSelectorProvider.get());
          }

          // Shares historyScreenBaseBehaviorImplProvider with case 10, so a change to that binding
          // affects both history screens.
          case 15:  {
            // com.seldezo.ui.dispatch.HistoryScreenDispatch 
            return (T) new HistoryScreenDispatch(activityCImpl.historyScreenBaseBehaviorImplProvider.get());
          }

          // Only reached when an id has no case above.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Collects the one runtime input of the activity component. The two parent references are fixed
   * when the builder is made.
   */
  private static final class ActivityCBuilder implements GhostApplication_HiltComponents.ActivityC.Builder {
    private Activity activity;

    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private ActivityCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ActivityCBuilder activity(Activity activity) {
      // A null activity fails here with a NullPointerException, so no builder ever holds a null
      // activity once this method returns.
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public GhostApplication_HiltComponents.ActivityC build() {
      // Throws IllegalStateException when activity() was never called, so no ActivityCImpl is
      // created without an Activity.
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new ActivityCImpl(singletonCImpl, activityRetainedCImpl, activity);
    }
  }
}
