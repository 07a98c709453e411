package eu.norronex.ghostlab;
import android.view.View;
import androidx.lifecycle.SavedStateHandle;
import com.seldezo.ai.AiErrorStateUseCase;
import com.seldezo.analytics.TranscriptionsAnalytics;
import com.seldezo.analytics.TranscriptionsAnalyticsImpl;
import com.seldezo.availabilityschedule.MyAvailabilityScheduleViewModel;
import com.seldezo.availabilityschedule.domain.CreateAndSaveRemoteDefaultScheduleUseCase;
import com.seldezo.availabilityschedule.ui.AvailabilityScheduleOnboardingViewModel;
import com.seldezo.client.core.NetworkAiSummary;
import com.seldezo.client.core.NetworkChatSuggestions;
import com.seldezo.client.core.dispatch.DispatchHistoryLoader;
import com.seldezo.core.twofa.TwoFactorViewModel;
import com.seldezo.di.CoroutineModule_Companion_ProvideComputationDispatcherFactory;
import com.seldezo.di.CoroutineModule_Companion_ProvideIoDispatcherFactory;
import com.seldezo.history.EndVoiceMessageUseCase;
import com.seldezo.history.ExitHistoryUseCase;
import com.seldezo.history.GetHistoryThinkingUseCase;
import com.seldezo.history.GetHistoryUseCase;
import com.seldezo.history.GetLiveMessageTimeTextUseCase;
import com.seldezo.history.HistoryToolbarStateUseCase;
import com.seldezo.history.MarkHistoryReadUseCase;
import com.seldezo.history.ResolveContactPublicKeyUseCase;
import com.seldezo.history.SendTextUseCase;
import com.seldezo.history.StartVoiceMessageUseCase;
import com.seldezo.history.TalkButtonStateUseCase;
import com.seldezo.history.summaries.GetSummaryMessagesToMarkAsReadUseCase;
import com.seldezo.history.tasks.ui.TaskInboxViewModel;
import com.seldezo.ui.AccountsViewModel;
import com.seldezo.ui.ContactsDlgChannelsViewModel;
import com.seldezo.ui.ContactsDlgRecentsViewModel;
import com.seldezo.ui.ContactsDlgUsersViewModel;
import com.seldezo.ui.HistoryMessageIndicatorsViewModel;
import com.seldezo.ui.HistoryViewModelDispatch;
import com.seldezo.ui.HistoryViewModelMain;
import com.seldezo.ui.ImportUsersActivityViewModel;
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
import com.seldezo.ui.adminconsolebanner.domain.RequestAsoEmailUseCase;
import com.seldezo.ui.bluetoothpairing.viewmodels.BluetoothDiscoveryViewModel;
import com.seldezo.ui.camera.CameraPreviewViewModel;
import com.seldezo.ui.channelmanagement.AddUsersExistingChannelViewModel;
import com.seldezo.ui.channelmanagement.CreateChannelViewModel;
import com.seldezo.ui.channelmanagement.domain.GetNetworkUsersExcludingSelfUseCaseImpl;
import com.seldezo.ui.displayover.DisplayOverOtherAppsViewModel;
import com.seldezo.ui.emergencyUpsell.EmergencyUpsellViewModel;
import com.seldezo.ui.emptystate.EmptyStateUseCase;
import com.seldezo.ui.emptystate.EmptyStateViewModel;
import com.seldezo.ui.emptystate.ShowInviteFriendsCellUseCase;
import com.seldezo.ui.history.GetHistoryWaveFormDataUseCase;
import com.seldezo.ui.history.LoadChatSuggestionsUseCase;
import com.seldezo.ui.history.viewmodel.AiHistoryScreenViewModel;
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
import com.seldezo.ui.usermanagement.domain.DeleteNetworkUserUseCase;
import com.seldezo.ui.workDomainFlow.InviteRequiredViewModel;
import com.seldezo.ui.workDomainFlow.SignupSurveyViewModel;
import com.seldezo.ui.workDomainFlow.WorkDomainEmailViewModel;
import com.seldezo.ui.workDomainFlow.WorkDomainFlowActivityViewModel;
import com.seldezo.ui.workDomainFlow.WorkDomainSignupCompanyViewModel;
import com.seldezo.ui.workDomainFlow.WorkDomainSignupNetworkViewModel;
import com.seldezo.ui.workDomainFlow.WorkDomainUpsellViewModel;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Root of the dependency graph. The constructor is private, so the only way in is builder(); the
 * nested classes form the narrower scopes that hang off it.
 */
public final class DaggerGhostApplication_HiltComponents_SingletonC {
  private DaggerGhostApplication_HiltComponents_SingletonC() {
  }

  /**
   * Returns a fresh Builder on each call; it keeps no state between calls.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Builder for a scope tied to a single View inside a fragment. It gets the parent chain
   * (singleton, retained activity, activity, fragment) from its creator, and the caller supplies
   * only the View.
   */
  private static final class ViewWithFragmentCBuilder implements GhostApplication_HiltComponents.ViewWithFragmentC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    private View view;

    private ViewWithFragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;
    }

    @Override
    public ViewWithFragmentCBuilder view(View view) {
      // Rejects null here, so a bad argument fails at the setter rather than later at build().
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public GhostApplication_HiltComponents.ViewWithFragmentC build() {
      // Throws if view() was never called. A builder cannot produce this component without a View.
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewWithFragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, view);
    }
  }

  /**
   * Keeps references to every enclosing scope, so bindings at this level can reach objects owned
   * by the fragment, activity, retained activity or singleton.
   */
  private static final class ViewWithFragmentCImpl extends GhostApplication_HiltComponents.ViewWithFragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    private final ViewWithFragmentCImpl viewWithFragmentCImpl = this;

    ViewWithFragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;


    }
  }

  /**
   * One instance exists per ViewModel. It is built with that ViewModel's SavedStateHandle and
   * ViewModelLifecycle, and it holds a Provider for each ViewModel type it can create.
   */
  private static final class ViewModelCImpl extends GhostApplication_HiltComponents.ViewModelC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ViewModelCImpl viewModelCImpl = this;

    /**
     * These Provider fields have no initializer and are not final. They stay null until the
     * initialize calls in the constructor assign them.
     */
    Provider<AboutActivityViewModel> aboutActivityViewModelProvider;

    Provider<AccountsViewModel> accountsViewModelProvider;

    Provider<AddMoreSeatsScreenViewModel> addMoreSeatsScreenViewModelProvider;

    Provider<AddUsersExistingChannelViewModel> addUsersExistingChannelViewModelProvider;

    Provider<AdminConsoleBenefitsActivityViewModel> adminConsoleBenefitsActivityViewModelProvider;

    Provider<AiHistoryScreenViewModel> aiHistoryScreenViewModelProvider;

    Provider<AvailabilityScheduleOnboardingViewModel> availabilityScheduleOnboardingViewModelProvider;

    Provider<BluetoothDiscoveryViewModel> bluetoothDiscoveryViewModelProvider;

    Provider<CameraPreviewViewModel> cameraPreviewViewModelProvider;

    Provider<ConsoleDesktopAsoViewModel> consoleDesktopAsoViewModelProvider;

    Provider<ContactsDlgChannelsViewModel> contactsDlgChannelsViewModelProvider;

    Provider<ContactsDlgRecentsViewModel> contactsDlgRecentsViewModelProvider;

    Provider<ContactsDlgUsersViewModel> contactsDlgUsersViewModelProvider;

    Provider<CreateChannelViewModel> createChannelViewModelProvider;

    Provider<DisplayOverOtherAppsViewModel> displayOverOtherAppsViewModelProvider;

    Provider<EmergencyUpsellViewModel> emergencyUpsellViewModelProvider;

    Provider<EmptyStateViewModel> emptyStateViewModelProvider;

    Provider<HistoryMessageIndicatorsViewModel> historyMessageIndicatorsViewModelProvider;

    Provider<HistoryViewModelDispatch> historyViewModelDispatchProvider;

    Provider<HistoryViewModelMain> historyViewModelMainProvider;

    Provider<IapManageChangeViewModel> iapManageChangeViewModelProvider;

    Provider<IapManageViewModel> iapManageViewModelProvider;

    Provider<ImportUsersActivityViewModel> importUsersActivityViewModelProvider;

    Provider<IntroActivityViewModel> introActivityViewModelProvider;

    Provider<InviteRequiredViewModel> inviteRequiredViewModelProvider;

    Provider<LaunchQuickJoinUseCase> launchQuickJoinUseCaseProvider;

    Provider<LinkInviteCoworkersViewModel> linkInviteCoworkersViewModelProvider;

    Provider<LocationTrackingViewModel> locationTrackingViewModelProvider;

    Provider<MainActivityViewModel> mainActivityViewModelProvider;

    Provider<MainMenuViewModel> mainMenuViewModelProvider;

    Provider<MiniPanelViewModel> miniPanelViewModelProvider;

    Provider<MyAvailabilityScheduleViewModel> myAvailabilityScheduleViewModelProvider;

    Provider<NetworkAiSummary> networkAiSummaryProvider;

    Provider<OpenFromLockScreenBannerViewModel> openFromLockScreenBannerViewModelProvider;

    Provider<PermissionsPrimingFragmentViewModel> permissionsPrimingFragmentViewModelProvider;

    Provider<PinnedMessagesViewModel> pinnedMessagesViewModelProvider;

    Provider<ProfileUpdateViewModel> profileUpdateViewModelProvider;

    Provider<PttButtonViewModel> pttButtonViewModelProvider;

    Provider<QRCodeDisplayViewModel> qRCodeDisplayViewModelProvider;

    Provider<QuickJoinBottomSheetContentViewModel> quickJoinBottomSheetContentViewModelProvider;

    Provider<ReportProblemViewModel> reportProblemViewModelProvider;

    Provider<SettingsAppearanceViewModel> settingsAppearanceViewModelProvider;

    Provider<SettingsAudioViewModel> settingsAudioViewModelProvider;

    Provider<SettingsBehaviorViewModel> settingsBehaviorViewModelProvider;

    Provider<SettingsHistoryViewModel> settingsHistoryViewModelProvider;

    Provider<SettingsNotificationsDetailViewModel> settingsNotificationsDetailViewModelProvider;

    Provider<SettingsNotificationsViewModel> settingsNotificationsViewModelProvider;

    Provider<SettingsRootViewModel> settingsRootViewModelProvider;

    Provider<SignInActivityViewModel> signInActivityViewModelProvider;

    Provider<SignInViewModelSso> signInViewModelSsoProvider;

    Provider<SignUpActivityViewModel> signUpActivityViewModelProvider;

    Provider<SignupSurveyViewModel> signupSurveyViewModelProvider;

    Provider<StartShiftViewModel> startShiftViewModelProvider;

    Provider<TalkViewModel> talkViewModelProvider;

    Provider<TaskInboxViewModel> taskInboxViewModelProvider;

    Provider<TranscriptionsAnalyticsImpl> transcriptionsAnalyticsImplProvider;

    Provider<TranscriptionsAnalytics> transcriptionsAnalyticsProvider;

    Provider<TwoFactorViewModel> twoFactorViewModelProvider;

    Provider<UserCategorizationViewModel> userCategorizationViewModelProvider;

    Provider<VoiceCommandsViewModel> voiceCommandsViewModelProvider;

    Provider<WorkDomainEmailViewModel> workDomainEmailViewModelProvider;

    Provider<WorkDomainFlowActivityViewModel> workDomainFlowActivityViewModelProvider;

    Provider<WorkDomainSignupCompanyViewModel> workDomainSignupCompanyViewModelProvider;

    Provider<WorkDomainSignupNetworkViewModel> workDomainSignupNetworkViewModelProvider;

    Provider<WorkDomainUpsellViewModel> workDomainUpsellViewModelProvider;

    Provider<SeldezoWorkAdminWelcomeViewModel> seldezoWorkAdminWelcomeViewModelProvider;

    ViewModelCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, SavedStateHandle savedStateHandleParam,
        ViewModelLifecycle viewModelLifecycleParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;

      // The Provider fields are filled only through these three calls. Anything reading a field
      // before the constructor returns would see null.
      initialize(savedStateHandleParam, viewModelLifecycleParam);
      initialize2(savedStateHandleParam, viewModelLifecycleParam);
      initialize3(savedStateHandleParam, viewModelLifecycleParam);

    }

    /**
     * From here down, each factory method builds a new object on every call. Nothing is cached at
     * this level, so two callers never share an instance. Singleton-scoped dependencies are
     * fetched through get() at the moment of the call.
     */
    RequestAsoEmailUseCase requestAsoEmailUseCase() {
      return new RequestAsoEmailUseCase(singletonCImpl.consoleAsoEmailRepositoryImplProvider.get());
    }

    NetworkChatSuggestions.Factory networkChatSuggestionsFactory() {
      return new NetworkChatSuggestions.Factory(singletonCImpl.networkEnvironmentProvider.get(), singletonCImpl.loggerProvider.get(), singletonCImpl.languageManagerProvider.get());
    }

    ResolveContactPublicKeyUseCase resolveContactPublicKeyUseCase() {
      // The IO dispatcher comes from the module's static factory on each call, not from a field on
      // this component.
      return new ResolveContactPublicKeyUseCase(singletonCImpl.loggerProvider.get(), singletonCImpl.networkEnvironmentProvider.get(), CoroutineModule_Companion_ProvideIoDispatcherFactory.provideIoDispatcher());
    }

    LoadChatSuggestionsUseCase loadChatSuggestionsUseCase() {
      // Calls networkChatSuggestionsFactory() and resolveContactPublicKeyUseCase() again. This use
      // case therefore gets its own instances, separate from any other use case that asks for the
      // same types.
      return new LoadChatSuggestionsUseCase(singletonCImpl.contactSelectorProvider.get(), networkChatSuggestionsFactory(), resolveContactPublicKeyUseCase(), CoroutineModule_Companion_ProvideIoDispatcherFactory.provideIoDispatcher());
    }

    GetHistoryUseCase getHistoryUseCase() {
      // The history list is passed as a Provider, not as a value. The use case can read it each
      // time it needs it, instead of holding the list that existed at construction.
      return new GetHistoryUseCase(activityRetainedCImpl.mainHistoryHistoryLoader(), CoroutineModule_Companion_ProvideIoDispatcherFactory.provideIoDispatcher(), singletonCImpl.provideHistoryListProvider, loadChatSuggestionsUseCase(), singletonCImpl.contactSelectorProvider.get(), singletonCImpl.pttBusProvider.get(), singletonCImpl.cryptoProvider.get());
    }

    AiErrorStateUseCase aiErrorStateUseCase() {
      return new AiErrorStateUseCase(singletonCImpl.aiRepositoryProvider.get());
    }

    GetHistoryThinkingUseCase getHistoryThinkingUseCase() {
      return new GetHistoryThinkingUseCase(singletonCImpl.pttBusProvider.get(), singletonCImpl.contactSelectorProvider.get(), aiErrorStateUseCase());
    }

    GetHistoryWaveFormDataUseCase getHistoryWaveFormDataUseCase() {
      // DoubleCheck.lazy defers creation of the codec factory until the first get() on the
      // returned Lazy, and that Lazy then returns the same object. Building this use case alone
      // does not create a codec factory.
      return new GetHistoryWaveFormDataUseCase(CoroutineModule_Companion_ProvideComputationDispatcherFactory.provideComputationDispatcher(), CoroutineModule_Companion_ProvideIoDispatcherFactory.provideIoDispatcher(), singletonCImpl.loggerProvider.get(), singletonCImpl.provideHistoryListProvider, DoubleCheck.lazy(singletonCImpl.codecFactoryProvider));
    }

    MarkHistoryReadUseCase markHistoryReadUseCase() {
      return new MarkHistoryReadUseCase(singletonCImpl.contactListProvider.get(), singletonCImpl.getActiveAccountUseCaseImplProvider.get(), singletonCImpl.contactManagerProvider.get());
    }

    TalkButtonStateUseCase talkButtonStateUseCase() {
      return new TalkButtonStateUseCase(singletonCImpl.pttBusProvider.get(), singletonCImpl.messageManagerProvider.get(), singletonCImpl.contactSelectorProvider.get());
    }

    HistoryToolbarStateUseCase historyToolbarStateUseCase() {
      // Passes the application Context held by applicationContextModule, not an activity Context.
      // The object can therefore outlive any single screen without holding on to one.
      return new HistoryToolbarStateUseCase(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.pttBusProvider.get(), singletonCImpl.contactSelectorProvider.get(), singletonCImpl.displayNamesProvider.get(), singletonCImpl.profileImageHelperImplProvider.get());
    }

    GetLiveMessageTimeTextUseCase getLiveMessageTimeTextUseCase() {
      return new GetLiveMessageTimeTextUseCase(singletonCImpl.messageManagerProvider.get());
    }

    ExitHistoryUseCase exitHistoryUseCase() {
      return new ExitHistoryUseCase(singletonCImpl.contactSelectorProvider.get());
    }

    StartVoiceMessageUseCase startVoiceMessageUseCase() {
      // The message manager goes in as a Provider. The use case resolves it when it calls get(),
      // not when it is constructed.
      return new StartVoiceMessageUseCase(singletonCImpl.messageManagerProvider, singletonCImpl.aiSetErrorUseCase(), singletonCImpl.contactSelectorProvider.get(), resolveContactPublicKeyUseCase(), CoroutineModule_Companion_ProvideIoDispatcherFactory.provideIoDispatcher());
    }

    EndVoiceMessageUseCase endVoiceMessageUseCase() {
      // Same rule as above: the message manager is resolved through the Provider at use time.
      return new EndVoiceMessageUseCase(singletonCImpl.messageManagerProvider, CoroutineModule_Companion_ProvideIoDispatcherFactory.provideIoDispatcher());
    }

    SendTextUseCase sendTextUseCase() {
      // The message environment is wrapped in DoubleCheck.lazy. It is not created until the use
      // case first calls get(), and later calls on that same Lazy return the same object.
      return new SendTextUseCase(DoubleCheck.lazy(singletonCImpl.messageEnvironmentProvider), singletonCImpl.aiSetErrorUseCase(), resolveContactPublicKeyUseCase(), singletonCImpl.contactSelectorProvider.get());
    }

    CreateAndSaveRemoteDefaultScheduleUseCase createAndSaveRemoteDefaultScheduleUseCase() {
      // Combines a singleton-level use case with the schedule repository. Only the repository is
      // fetched through a Provider here.
      return new CreateAndSaveRemoteDefaultScheduleUseCase(singletonCImpl.getDefaultAccountAvailabilityScheduleUseCase(), singletonCImpl.availabilityScheduleRepositoryProvider.get());
    }

    ShowInviteFriendsCellUseCase showInviteFriendsCellUseCase() {
      // Takes both the Firebase-backed config and the provided config. Neither is wrapped in Lazy,
      // so both are resolved as soon as this method runs.
      return new ShowInviteFriendsCellUseCase(singletonCImpl.accountsProvider.get(), singletonCImpl.firebaseConfigImplProvider.get(), singletonCImpl.provideConfigProvider.get());
    }

    EmptyStateUseCase emptyStateUseCase() {
      return new EmptyStateUseCase(singletonCImpl.accountsProvider.get(), singletonCImpl.languageManagerProvider.get(), singletonCImpl.firebaseConfigImplProvider.get(), singletonCImpl.provideConfigProvider.get());
    }

    DeleteNetworkUserUseCase deleteNetworkUserUseCase() {
      // userManagementRepositoryImpl() is a method on the singleton component, not a Provider
      // field. Whether it returns a shared object depends on that method.
      return new DeleteNetworkUserUseCase(singletonCImpl.userManagementRepositoryImpl(), singletonCImpl.provideAnalyticsProvider.get());
    }

    GetNetworkUsersExcludingSelfUseCaseImpl getNetworkUsersExcludingSelfUseCaseImpl() {
      // Same pattern as above: the repository comes from a singleton-level method, and the
      // accounts come from a Provider.
      return new GetNetworkUsersExcludingSelfUseCaseImpl(singletonCImpl.channelManagementRepositoryImpl(), singletonCImpl.accountsProvider.get());
    }

    DispatchHistoryLoader dispatchHistoryLoader() {
      // The contact manager is wrapped in DoubleCheck.lazy. Constructing the loader does not force
      // the contact manager into existence.
      return new DispatchHistoryLoader(DoubleCheck.lazy(singletonCImpl.contactManagerProvider));
    }

    GetSummaryMessagesToMarkAsReadUseCase getSummaryMessagesToMarkAsReadUseCase() {
      // Receives the history list Provider itself, matching getHistoryUseCase(), so the list is
      // looked up at read time.
      return new GetSummaryMessagesToMarkAsReadUseCase(singletonCImpl.provideHistoryListProvider);
    }

  }

}
