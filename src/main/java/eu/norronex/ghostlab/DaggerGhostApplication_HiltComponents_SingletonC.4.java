package eu.norronex.ghostlab;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.google.common.collect.ImmutableMap;
import com.seldezo.analytics.TranscriptionsAnalytics;
import com.seldezo.analytics.TranscriptionsAnalyticsImpl;
import com.seldezo.availabilityschedule.MyAvailabilityScheduleViewModel;
import com.seldezo.availabilityschedule.ui.AvailabilityScheduleOnboardingViewModel;
import com.seldezo.client.core.NetworkAiSummary;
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
import com.seldezo.ui.adminconsolebanner.AdminConsoleBenefitsActivityViewModel;
import com.seldezo.ui.bluetoothpairing.viewmodels.BluetoothDiscoveryViewModel;
import com.seldezo.ui.camera.CameraPreviewViewModel;
import com.seldezo.ui.channelmanagement.AddUsersExistingChannelViewModel;
import com.seldezo.ui.channelmanagement.CreateChannelViewModel;
import com.seldezo.ui.displayover.DisplayOverOtherAppsViewModel;
import com.seldezo.ui.emergencyUpsell.EmergencyUpsellViewModel;
import com.seldezo.ui.emptystate.EmptyStateViewModel;
import com.seldezo.ui.history.viewmodel.AiHistoryScreenViewModel;
import com.seldezo.ui.iap.view.IapManageChangeViewModel;
import com.seldezo.ui.iap.viewmodel.IapManageViewModel;
import com.seldezo.ui.introflow.ConsoleDesktopAsoViewModel;
import com.seldezo.ui.introflow.IntroActivityViewModel;
import com.seldezo.ui.introflow.PermissionsPrimingFragmentViewModel;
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
import com.seldezo.ui.signin.viewmodel.SignInViewModelSso;
import com.seldezo.ui.workDomainFlow.InviteRequiredViewModel;
import com.seldezo.ui.workDomainFlow.SignupSurveyViewModel;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.internal.LazyClassKeyMap;
import dagger.internal.Provider;
import dagger.internal.SingleCheck;

import java.util.Map;

public final class DaggerGhostApplication_HiltComponents_SingletonC {
  /**
   * Hilt creates one of these per view model. It reaches longer-lived objects through
   * singletonCImpl and activityRetainedCImpl, which outlive it.
   */
  private static final class ViewModelCImpl extends GhostApplication_HiltComponents.ViewModelC {
    /**
     * This is an alias for this, so the provider constructors can be handed the component
     * explicitly. SwitchingProvider is a static nested class and has no implicit reference to an
     * enclosing instance.
     */
    private final ViewModelCImpl viewModelCImpl = this;

    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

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

    /**
     * This provider is the source that transcriptionsAnalyticsProvider wraps. It is assigned just
     * before the wrapper in initialize.
     */
    Provider<TranscriptionsAnalyticsImpl> transcriptionsAnalyticsImplProvider;

    /**
     * This field wraps transcriptionsAnalyticsImplProvider and caches what it returns. It is typed
     * by the interface, so consumers see TranscriptionsAnalytics rather than the Impl.
     */
    Provider<TranscriptionsAnalytics> transcriptionsAnalyticsProvider;

    Provider<NetworkAiSummary> networkAiSummaryProvider;

    /**
     * Every provider field stays null until this method runs, and reading one earlier yields null.
     * This part assigns ids 0 to 23.
     */
    private void initialize(final SavedStateHandle savedStateHandleParam,
        final ViewModelLifecycle viewModelLifecycleParam) {
      this.aboutActivityViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 0);
      this.accountsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 1);
      this.addMoreSeatsScreenViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 2);
      this.addUsersExistingChannelViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 3);
      this.adminConsoleBenefitsActivityViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 4);
      this.aiHistoryScreenViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 5);
      this.availabilityScheduleOnboardingViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 6);
      this.bluetoothDiscoveryViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 7);
      this.cameraPreviewViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 8);
      this.consoleDesktopAsoViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 9);
      this.contactsDlgChannelsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 10);
      // Id 12 is assigned here, ahead of id 11 on the next line. Statement order and id are
      // independent, so moving a line keeps its field paired with the same id.
      this.launchQuickJoinUseCaseProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 12);
      this.contactsDlgRecentsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 11);
      this.contactsDlgUsersViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 13);
      this.createChannelViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 14);
      this.displayOverOtherAppsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 15);
      this.emergencyUpsellViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 16);
      this.emptyStateViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 17);
      this.historyMessageIndicatorsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 18);
      this.transcriptionsAnalyticsImplProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 20);
      // SingleCheck keeps the first value it gets from the wrapped provider, so everything that
      // reads transcriptionsAnalyticsProvider in this component shares one
      // TranscriptionsAnalyticsImpl. SingleCheck takes no lock, so two threads racing on the first
      // get may each build one before a single result sticks. The argument is the field's value at
      // this moment, not the field itself. The assignment of transcriptionsAnalyticsImplProvider
      // above must therefore stay before this line, or the wrapper is handed null.
      this.transcriptionsAnalyticsProvider = SingleCheck.provider(transcriptionsAnalyticsImplProvider);
      this.networkAiSummaryProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 21);
      // Ids 20 and 21 are assigned above this one, so the ids are not in ascending order here.
      // Each field keeps the id written on its own line.
      this.historyViewModelDispatchProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 19);
      this.historyViewModelMainProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 22);
      this.iapManageChangeViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 23);
    }

    /**
     * This continues the assignments from initialize, covering ids 24 to 48.
     */
    private void initialize2(final SavedStateHandle savedStateHandleParam,
        final ViewModelLifecycle viewModelLifecycleParam) {
      this.iapManageViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 24);
      this.importUsersActivityViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 25);
      this.introActivityViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 26);
      this.inviteRequiredViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 27);
      this.linkInviteCoworkersViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 28);
      this.locationTrackingViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 29);
      this.mainActivityViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 30);
      this.mainMenuViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 31);
      this.miniPanelViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 32);
      this.myAvailabilityScheduleViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 33);
      this.openFromLockScreenBannerViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 34);
      this.permissionsPrimingFragmentViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 35);
      this.pinnedMessagesViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 36);
      this.profileUpdateViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 37);
      this.pttButtonViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 38);
      this.qRCodeDisplayViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 39);
      this.quickJoinBottomSheetContentViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 40);
      this.reportProblemViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 41);
      this.settingsAppearanceViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 42);
      this.settingsAudioViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 43);
      this.settingsBehaviorViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 44);
      this.settingsHistoryViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 45);
      this.settingsNotificationsDetailViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 46);
      this.settingsNotificationsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 47);
      this.settingsRootViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 48);
    }

    /**
     * This covers ids 49 to 64, the highest id in use in this component.
     */
    private void initialize3(final SavedStateHandle savedStateHandleParam,
        final ViewModelLifecycle viewModelLifecycleParam) {
      this.signInActivityViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 49);
      this.signInViewModelSsoProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 50);
      this.signUpActivityViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 51);
      this.signupSurveyViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 52);
      this.startShiftViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 53);
      this.talkViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 54);
      this.taskInboxViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 55);
      this.twoFactorViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 56);
      this.userCategorizationViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 57);
      this.voiceCommandsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 58);
      this.workDomainEmailViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 59);
      this.workDomainFlowActivityViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 60);
      this.workDomainSignupCompanyViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 61);
      this.workDomainSignupNetworkViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 62);
      this.workDomainUpsellViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 63);
      this.seldezoWorkAdminWelcomeViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 64);
    }

    @Override
    public Map<Class<?>, javax.inject.Provider<ViewModel>> getHiltViewModelMap() {
      // Each call wraps a freshly built map. LazyClassKeyMap resolves a Class key against the
      // entries the builder supplies when the key is looked up.
      return LazyClassKeyMap.of(hiltViewModelMapMapOfClassOfAndProviderOfViewModelBuilder());
    }

    @Override
    public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
      // This always returns an empty map, never null. ImmutableMap rejects any put with
      // UnsupportedOperationException, so callers cannot register entries through it.
      return ImmutableMap.<Class<?>, Object>of();
    }

    /**
     * This class is static, so it holds no hidden outer reference, and the three components it
     * needs arrive through the constructor. One class serves every provider field, and the
     * instances differ only by id.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final ViewModelCImpl viewModelCImpl;

      /**
       * The id is fixed at construction. It is the only constructor argument that differs between
       * the providers made in this component, so it alone tells them apart. The assignments use
       * each value from 0 to 64 exactly once, with no gaps.
       */
      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl,
          ActivityRetainedCImpl activityRetainedCImpl, ViewModelCImpl viewModelCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.viewModelCImpl = viewModelCImpl;
        this.id = id;
      }
    }
  }
}
