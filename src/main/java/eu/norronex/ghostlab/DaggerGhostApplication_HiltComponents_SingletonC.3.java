package eu.norronex.ghostlab;

import com.google.common.collect.ImmutableMap;
import com.seldezo.availabilityschedule.MyAvailabilityScheduleViewModel;
import com.seldezo.availabilityschedule.MyAvailabilityScheduleViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.seldezo.availabilityschedule.ui.AvailabilityScheduleOnboardingViewModel;
import com.seldezo.availabilityschedule.ui.AvailabilityScheduleOnboardingViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.seldezo.core.twofa.TwoFactorViewModel;
import com.seldezo.core.twofa.TwoFactorViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.seldezo.history.tasks.ui.TaskInboxViewModel;
import com.seldezo.history.tasks.ui.TaskInboxViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.seldezo.ui.AccountsViewModel;
import com.seldezo.ui.AccountsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.seldezo.ui.ContactsDlgChannelsViewModel;
import com.seldezo.ui.ContactsDlgChannelsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.seldezo.ui.ContactsDlgRecentsViewModel;
import com.seldezo.ui.ContactsDlgRecentsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.seldezo.ui.ContactsDlgUsersViewModel;
import com.seldezo.ui.ContactsDlgUsersViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.seldezo.ui.HistoryMessageIndicatorsViewModel;
import com.seldezo.ui.HistoryMessageIndicatorsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.seldezo.ui.HistoryViewModelDispatch;
import com.seldezo.ui.HistoryViewModelDispatch_HiltModules_BindsModule_Binds_LazyMapKey;
import com.seldezo.ui.HistoryViewModelMain;
import com.seldezo.ui.HistoryViewModelMain_HiltModules_BindsModule_Binds_LazyMapKey;
import com.seldezo.ui.ImportUsersActivityViewModel;
import com.seldezo.ui.ImportUsersActivityViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.seldezo.ui.MainActivityViewModel;
import com.seldezo.ui.MainActivityViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.seldezo.ui.MiniPanelViewModel;
import com.seldezo.ui.MiniPanelViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.seldezo.ui.PinnedMessagesViewModel;
import com.seldezo.ui.PinnedMessagesViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.seldezo.ui.PttButtonViewModel;
import com.seldezo.ui.PttButtonViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.seldezo.ui.ReportProblemViewModel;
import com.seldezo.ui.ReportProblemViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.seldezo.ui.SignInActivityViewModel;
import com.seldezo.ui.SignInActivityViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.seldezo.ui.SignUpActivityViewModel;
import com.seldezo.ui.SignUpActivityViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.seldezo.ui.TalkViewModel;
import com.seldezo.ui.TalkViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.seldezo.ui.VoiceCommandsViewModel;
import com.seldezo.ui.VoiceCommandsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.seldezo.ui.adminconsolebanner.AdminConsoleBenefitsActivityViewModel;
import com.seldezo.ui.adminconsolebanner.AdminConsoleBenefitsActivityViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.seldezo.ui.bluetoothpairing.viewmodels.BluetoothDiscoveryViewModel;
import com.seldezo.ui.bluetoothpairing.viewmodels.BluetoothDiscoveryViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.seldezo.ui.camera.CameraPreviewViewModel;
import com.seldezo.ui.camera.CameraPreviewViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.seldezo.ui.channelmanagement.AddUsersExistingChannelViewModel;
import com.seldezo.ui.channelmanagement.AddUsersExistingChannelViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.seldezo.ui.channelmanagement.CreateChannelViewModel;
import com.seldezo.ui.channelmanagement.CreateChannelViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.seldezo.ui.displayover.DisplayOverOtherAppsViewModel;
import com.seldezo.ui.displayover.DisplayOverOtherAppsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.seldezo.ui.emergencyUpsell.EmergencyUpsellViewModel;
import com.seldezo.ui.emergencyUpsell.EmergencyUpsellViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.seldezo.ui.emptystate.EmptyStateViewModel;
import com.seldezo.ui.emptystate.EmptyStateViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.seldezo.ui.history.viewmodel.AiHistoryScreenViewModel;
import com.seldezo.ui.history.viewmodel.AiHistoryScreenViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.seldezo.ui.iap.view.IapManageChangeViewModel;
import com.seldezo.ui.iap.view.IapManageChangeViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.seldezo.ui.iap.viewmodel.IapManageViewModel;
import com.seldezo.ui.iap.viewmodel.IapManageViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.seldezo.ui.introflow.ConsoleDesktopAsoViewModel;
import com.seldezo.ui.introflow.ConsoleDesktopAsoViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.seldezo.ui.introflow.IntroActivityViewModel;
import com.seldezo.ui.introflow.IntroActivityViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.seldezo.ui.introflow.PermissionsPrimingFragmentViewModel;
import com.seldezo.ui.introflow.PermissionsPrimingFragmentViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.seldezo.ui.introflow.UserCategorizationViewModel;
import com.seldezo.ui.introflow.UserCategorizationViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.seldezo.ui.introflow.SeldezoWorkAdminWelcomeViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.seldezo.ui.linkinvitecoworkers.LinkInviteCoworkersViewModel;
import com.seldezo.ui.linkinvitecoworkers.LinkInviteCoworkersViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.seldezo.ui.locationtracking.LocationTrackingViewModel;
import com.seldezo.ui.locationtracking.LocationTrackingViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.seldezo.ui.lockscreenbanner.OpenFromLockScreenBannerViewModel;
import com.seldezo.ui.lockscreenbanner.OpenFromLockScreenBannerViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.seldezo.ui.mainmenu.MainMenuViewModel;
import com.seldezo.ui.mainmenu.MainMenuViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.seldezo.ui.profileupdate.ProfileUpdateViewModel;
import com.seldezo.ui.profileupdate.ProfileUpdateViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.seldezo.ui.qrcode.display.QRCodeDisplayViewModel;
import com.seldezo.ui.qrcode.display.QRCodeDisplayViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.seldezo.ui.quickjoin.AddMoreSeatsScreenViewModel;
import com.seldezo.ui.quickjoin.AddMoreSeatsScreenViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.seldezo.ui.quickjoin.QuickJoinBottomSheetContentViewModel;
import com.seldezo.ui.quickjoin.QuickJoinBottomSheetContentViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.seldezo.ui.settings.appearance.SettingsAppearanceViewModel;
import com.seldezo.ui.settings.appearance.SettingsAppearanceViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.seldezo.ui.settings.audio.SettingsAudioViewModel;
import com.seldezo.ui.settings.audio.SettingsAudioViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.seldezo.ui.settings.behavior.SettingsBehaviorViewModel;
import com.seldezo.ui.settings.behavior.SettingsBehaviorViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.seldezo.ui.settings.history.SettingsHistoryViewModel;
import com.seldezo.ui.settings.history.SettingsHistoryViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.seldezo.ui.settings.notifications.SettingsNotificationsDetailViewModel;
import com.seldezo.ui.settings.notifications.SettingsNotificationsDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.seldezo.ui.settings.notifications.SettingsNotificationsViewModel;
import com.seldezo.ui.settings.notifications.SettingsNotificationsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.seldezo.ui.settings.root.SettingsRootViewModel;
import com.seldezo.ui.settings.root.SettingsRootViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.seldezo.ui.settings.support.AboutActivityViewModel;
import com.seldezo.ui.settings.support.AboutActivityViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.seldezo.ui.shareddevicesplugin.StartShiftViewModel;
import com.seldezo.ui.shareddevicesplugin.StartShiftViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.seldezo.ui.signin.viewmodel.SignInViewModelSso;
import com.seldezo.ui.signin.viewmodel.SignInViewModelSso_HiltModules_BindsModule_Binds_LazyMapKey;
import com.seldezo.ui.workDomainFlow.InviteRequiredViewModel;
import com.seldezo.ui.workDomainFlow.InviteRequiredViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.seldezo.ui.workDomainFlow.SignupSurveyViewModel;
import com.seldezo.ui.workDomainFlow.SignupSurveyViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.seldezo.ui.workDomainFlow.WorkDomainEmailViewModel;
import com.seldezo.ui.workDomainFlow.WorkDomainEmailViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.seldezo.ui.workDomainFlow.WorkDomainFlowActivityViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.seldezo.ui.workDomainFlow.WorkDomainSignupCompanyViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.seldezo.ui.workDomainFlow.WorkDomainSignupNetworkViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.seldezo.ui.workDomainFlow.WorkDomainUpsellViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import dagger.internal.Provider;

/**
 * Root of the Hilt singleton component. Only the nested ViewModel-level component is shown here.
 * It is the part that decides which ViewModel classes Hilt can create for an Android
 * ViewModelStoreOwner.
 */
public final class DaggerGhostApplication_HiltComponents_SingletonC {

    /**
     * One instance of this component holds one Provider for each injectable ViewModel. Adding a
     * ViewModel needs three edits kept in step: a Provider field, its import plus the matching
     * LazyMapKey import, and a put entry in the map method below. If the field exists but has no
     * map entry, Hilt cannot find that ViewModel by class. If the map entry exists but the field
     * is never assigned, building the map fails.
     */
    private static final class ViewModelCImpl extends GhostApplication_HiltComponents.ViewModelC {

        /**
         * These fields are neither final nor set in a declaration, so each one stays null until
         * assigned. Every one must hold a Provider before the map method runs, because the Guava
         * builder rejects null values. Calling get() on a Provider builds a ViewModel. Holding the
         * Provider itself creates nothing.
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

        Provider<StartShiftViewModel> startShiftViewModelProvider;

        Provider<TalkViewModel> talkViewModelProvider;

        Provider<TaskInboxViewModel> taskInboxViewModelProvider;

        Provider<TwoFactorViewModel> twoFactorViewModelProvider;

        Provider<UserCategorizationViewModel> userCategorizationViewModelProvider;

        Provider<VoiceCommandsViewModel> voiceCommandsViewModelProvider;

        Provider<WorkDomainEmailViewModel> workDomainEmailViewModelProvider;

        /**
         * Builds the lookup table from ViewModel class name to Provider. The keys are the
         * lazyClassKeyName strings, not Class objects. Keying by name lets a lookup match a
         * ViewModel class without this map loading that class. Each ViewModel is loaded and built
         * only when its Provider is asked for one. The map is rebuilt, not cached, on every call.
         * Each call returns a new immutable map over the same Provider instances. The return type
         * is the raw ImmutableMap, so callers get no compile-time check that keys are names or
         * that values are Providers.
         */
        ImmutableMap hiltViewModelMapMapOfClassOfAndProviderOfViewModelBuilder(
                ) {
            return ImmutableMap.builderWithExpectedSize(62).put(AboutActivityViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, aboutActivityViewModelProvider).put(AccountsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, accountsViewModelProvider).put(AddMoreSeatsScreenViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, addMoreSeatsScreenViewModelProvider).put(AddUsersExistingChannelViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, addUsersExistingChannelViewModelProvider).put(AdminConsoleBenefitsActivityViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, adminConsoleBenefitsActivityViewModelProvider).put(AiHistoryScreenViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, aiHistoryScreenViewModelProvider).put(AvailabilityScheduleOnboardingViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, availabilityScheduleOnboardingViewModelProvider).put(BluetoothDiscoveryViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, bluetoothDiscoveryViewModelProvider).put(CameraPreviewViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, cameraPreviewViewModelProvider).put(ConsoleDesktopAsoViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, consoleDesktopAsoViewModelProvider).put(ContactsDlgChannelsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, contactsDlgChannelsViewModelProvider).put(ContactsDlgRecentsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, contactsDlgRecentsViewModelProvider).put(ContactsDlgUsersViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, contactsDlgUsersViewModelProvider).put(CreateChannelViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, createChannelViewModelProvider).put(DisplayOverOtherAppsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, displayOverOtherAppsViewModelProvider).put(EmergencyUpsellViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, emergencyUpsellViewModelProvider).put(EmptyStateViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, emptyStateViewModelProvider).put(HistoryMessageIndicatorsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, historyMessageIndicatorsViewModelProvider).put(HistoryViewModelDispatch_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, historyViewModelDispatchProvider).put(HistoryViewModelMain_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, historyViewModelMainProvider).put(IapManageChangeViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, iapManageChangeViewModelProvider).put(IapManageViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, iapManageViewModelProvider).put(ImportUsersActivityViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, importUsersActivityViewModelProvider).put(IntroActivityViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, introActivityViewModelProvider).put(InviteRequiredViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, inviteRequiredViewModelProvider).put(LinkInviteCoworkersViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, linkInviteCoworkersViewModelProvider).put(LocationTrackingViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, locationTrackingViewModelProvider).put(MainActivityViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, mainActivityViewModelProvider).put(MainMenuViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, mainMenuViewModelProvider).put(MiniPanelViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, miniPanelViewModelProvider).put(MyAvailabilityScheduleViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, myAvailabilityScheduleViewModelProvider).put(OpenFromLockScreenBannerViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, openFromLockScreenBannerViewModelProvider).put(PermissionsPrimingFragmentViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, permissionsPrimingFragmentViewModelProvider).put(PinnedMessagesViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, pinnedMessagesViewModelProvider).put(ProfileUpdateViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, profileUpdateViewModelProvider).put(PttButtonViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, pttButtonViewModelProvider).put(QRCodeDisplayViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, qRCodeDisplayViewModelProvider).put(QuickJoinBottomSheetContentViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, quickJoinBottomSheetContentViewModelProvider).put(ReportProblemViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, reportProblemViewModelProvider).put(SettingsAppearanceViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, settingsAppearanceViewModelProvider).put(SettingsAudioViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, settingsAudioViewModelProvider).put(SettingsBehaviorViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, settingsBehaviorViewModelProvider).put(SettingsHistoryViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, settingsHistoryViewModelProvider).put(SettingsNotificationsDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, settingsNotificationsDetailViewModelProvider).put(SettingsNotificationsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, settingsNotificationsViewModelProvider).put(SettingsRootViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, settingsRootViewModelProvider).put(SignInActivityViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, signInActivityViewModelProvider).put(SignInViewModelSso_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, signInViewModelSsoProvider).put(SignUpActivityViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, signUpActivityViewModelProvider).put(SignupSurveyViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, signupSurveyViewModelProvider).put(StartShiftViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, startShiftViewModelProvider).put(TalkViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, talkViewModelProvider).put(TaskInboxViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, taskInboxViewModelProvider).put(TwoFactorViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, twoFactorViewModelProvider).put(UserCategorizationViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, userCategorizationViewModelProvider).put(VoiceCommandsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, voiceCommandsViewModelProvider).put(WorkDomainEmailViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, workDomainEmailViewModelProvider).put(WorkDomainFlowActivityViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, workDomainFlowActivityViewModelProvider).put(WorkDomainSignupCompanyViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, workDomainSignupCompanyViewModelProvider).put(WorkDomainSignupNetworkViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, workDomainSignupNetworkViewModelProvider).put(WorkDomainUpsellViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, workDomainUpsellViewModelProvider).put(SeldezoWorkAdminWelcomeViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, seldezoWorkAdminWelcomeViewModelProvider).build();
        }
    }
}
