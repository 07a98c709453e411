package eu.norronex.ghostlab;

import android.app.Activity;
import com.seldezo.accounts.CustomTabsSeldezoWorkActivity;
import com.seldezo.availabilityschedule.ui.AvailabilityScheduleOnboardingActivity;
import com.seldezo.call.notifications.CallAcceptTrampolineActivity;
import com.seldezo.call.notifications.CallBackTrampolineActivity;
import com.seldezo.call.ui.InCallActivity;
import com.seldezo.call.ui.IncomingCallActivity;
import com.seldezo.call.ui.OutgoingCallActivity;
import com.seldezo.client.accounts.UpdateAccountUseCase;
import com.seldezo.client.dynamiclinks.DynamicLinkActivity;
import com.seldezo.dispatch.ui.DispatchActiveCallViewModel;
import com.seldezo.dispatch.ui.DispatchBannerViewModel;
import com.seldezo.dispatch.ui.DispatchCallQueueItemViewModel;
import com.seldezo.dispatch.ui.DispatchCallQueueViewModel;
import com.seldezo.history.summaries.SummaryAnalytics;
import com.seldezo.history.summaries.ui.SummaryViewController;
import com.seldezo.history.tasks.ui.TaskInboxBottomSheet;
import com.seldezo.platform.input.ButtonCallbackImpl;
import com.seldezo.platform.plugins.PlugInActivity;
import com.seldezo.plugins.PlugInNotificationDialogActivity;
import com.seldezo.sso.SsoCustomTabsActivity;
import com.seldezo.ui.AccountsActivity;
import com.seldezo.ui.AddAccountActivity;
import com.seldezo.ui.AddChannelActivity;
import com.seldezo.ui.AddPttButtonActivity;
import com.seldezo.ui.AddUserActivity;
import com.seldezo.ui.AddressBookActivity;
import com.seldezo.ui.AdhocAddUsersActivity;
import com.seldezo.ui.AdhocCreateNewActivity;
import com.seldezo.ui.AdhocUsersActivity;
import com.seldezo.ui.AdvancedViewModelActivity;
import com.seldezo.ui.AllowAnonymousListenersInfoActivity;
import com.seldezo.ui.CarModeActivity;
import com.seldezo.ui.ChannelAdminUserListActivity;
import com.seldezo.ui.ConsumerUpsellActivity;
import com.seldezo.ui.ContactsDlg;
import com.seldezo.ui.DetailsDlg;
import com.seldezo.ui.DiagnosticInfoActivity;
import com.seldezo.ui.FindChannelActivity;
import com.seldezo.ui.GalleryActivity;
import com.seldezo.ui.HistoryScreenBaseBehaviorImpl;
import com.seldezo.ui.ImagePickActivity;
import com.seldezo.ui.ImportUsersActivity;
import com.seldezo.ui.LocationActivity;
import com.seldezo.ui.LockScreenVisibilityUseCase;
import com.seldezo.ui.MeshUserProfileActivity;
import com.seldezo.ui.NavigatorImpl;
import com.seldezo.ui.NotificationsActivity;
import com.seldezo.ui.PerformMeshSigninActivity;
import com.seldezo.ui.PickMapActivity;
import com.seldezo.ui.PrivateInfoActivity;
import com.seldezo.ui.ProfileActivity;
import com.seldezo.ui.ProxyActivity;
import com.seldezo.ui.PttButtonConfigureActivity;
import com.seldezo.ui.PttButtonsActivity;
import com.seldezo.ui.QRCodeCaptureActivity;
import com.seldezo.ui.ReportActivity;
import com.seldezo.ui.ReportProblemActivity;
import com.seldezo.ui.ScheduleSilenceMessagesActivity;
import com.seldezo.ui.SendAlertActivity;
import com.seldezo.ui.SendLocationActivity;
import com.seldezo.ui.ServiceForegroundingOverlayActivity;
import com.seldezo.ui.SigninActivity;
import com.seldezo.ui.SignupActivity;
import com.seldezo.ui.UserBlockedUsersActivity;
import com.seldezo.ui.WelcomeActivity;
import com.seldezo.ui.SeldezoActivity;
import com.seldezo.ui.SeldezoActivityBase;
import com.seldezo.ui.adminconsolebanner.AdminConsoleBenefitsActivity;
import com.seldezo.ui.adminconsolebanner.ConsoleAsoSettingsActivity;
import com.seldezo.ui.bluetoothpairing.BluetoothDiscoveryActivity;
import com.seldezo.ui.camera.CameraCaptureActivity;
import com.seldezo.ui.camera.CameraPreviewActivity;
import com.seldezo.ui.camera.cropping.CameraCropActivity;
import com.seldezo.ui.channelmanagement.AddUsersExistingChannelActivity;
import com.seldezo.ui.channelmanagement.CreateChannelActivity;
import com.seldezo.ui.dispatch.DispatchCallHistoryActivity;
import com.seldezo.ui.dispatch.HistoryScreenDispatch;
import com.seldezo.ui.displayover.DisplayOverOtherAppsActivity;
import com.seldezo.ui.emergencyUpsell.EmergencyUpsellActivity;
import com.seldezo.ui.history.AiHistoryActivity;
import com.seldezo.ui.history.HistoryScreenMain;
import com.seldezo.ui.iap.view.IapManageActivity;
import com.seldezo.ui.introflow.IntroActivity;
import com.seldezo.ui.mainmenu.MainMenuActivity;
import com.seldezo.ui.qrcode.display.QRCodeDisplayActivity;
import com.seldezo.ui.settings.behavior.SettingsBehaviorActivity;
import com.seldezo.ui.settings.notifications.SettingsNotificationsActivity;
import com.seldezo.ui.settings.root.SettingsRootActivity;
import com.seldezo.ui.settings.support.AboutActivity;
import com.seldezo.ui.shareddevicesplugin.ShiftCountdownActivity;
import com.seldezo.ui.workDomainFlow.WorkDomainFlowActivity;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.internal.DelegateFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.LazyClassKeyMap;
import dagger.internal.Provider;
import dagger.internal.SingleCheck;

import java.util.Map;

/**
 * Root of the singleton-scoped graph. Each nested implementation keeps references to its parent
 * components, so a child can resolve bindings from any enclosing scope but never the reverse.
 */
public final class DaggerGhostApplication_HiltComponents_SingletonC {
  /**
   * Activity-scoped component: one instance per activity. Every provider field below is tied to
   * that instance's lifetime, so a DoubleCheck-wrapped binding here yields one object per
   * activity, not one per app.
   */
  private static final class ActivityCImpl extends GhostApplication_HiltComponents.ActivityC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    /**
     * Kept as a field so it can be handed to SwitchingProvider and to the child builders. They
     * need the activity-level scope, not just the singleton and retained parents.
     */
    private final ActivityCImpl activityCImpl = this;

    /**
     * These fields are left package-private and non-final because they are assigned in
     * initialize() and read back by the switching provider when it resolves a dependency.
     */
    Provider<UpdateAccountUseCase> updateAccountUseCaseProvider;

    Provider<NavigatorImpl> navigatorImplProvider;

    Provider<ButtonCallbackImpl> buttonCallbackImplProvider;

    Provider<TaskInboxBottomSheet> taskInboxBottomSheetProvider;

    Provider<ContactsDlg> contactsDlgProvider;

    Provider<DispatchCallQueueItemViewModel.Factory> factoryProvider;

    Provider<DispatchCallQueueViewModel.Factory> factoryProvider2;

    Provider<DispatchActiveCallViewModel.Factory> factoryProvider3;

    Provider<DispatchBannerViewModel.Factory> factoryProvider4;

    Provider<HistoryScreenBaseBehaviorImpl> historyScreenBaseBehaviorImplProvider;

    Provider<DetailsDlg> detailsDlgProvider;

    Provider<HistoryScreenMain> historyScreenMainProvider;

    Provider<SummaryViewController> summaryViewControllerProvider;

    Provider<SummaryAnalytics> summaryAnalyticsProvider;

    Provider<LockScreenVisibilityUseCase> lockScreenVisibilityUseCaseProvider;

    Provider<HistoryScreenDispatch> historyScreenDispatchProvider;

    @SuppressWarnings("unchecked")
    private void initialize(final Activity activity) {
      // Left unwrapped, so every get() builds a new UpdateAccountUseCase; nothing is shared
      // between callers in this activity.
      this.updateAccountUseCaseProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, 0);
      this.navigatorImplProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, 1);
      this.buttonCallbackImplProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, 2);
      // DoubleCheck caches the first instance under a lock. Every later get() in this activity
      // returns that same TaskInboxBottomSheet, even when called from several threads.
      this.taskInboxBottomSheetProvider = DoubleCheck.provider(new SwitchingProvider<TaskInboxBottomSheet>(singletonCImpl, activityRetainedCImpl, activityCImpl, 4));
      this.contactsDlgProvider = DoubleCheck.provider(new SwitchingProvider<ContactsDlg>(singletonCImpl, activityRetainedCImpl, activityCImpl, 3));
      // SingleCheck caches without locking. Two threads racing on the first get() may each build a
      // factory, but after that one instance is kept. Changing this to DoubleCheck would only add
      // locking; dropping the wrapper would make every get() build anew.
      this.factoryProvider = SingleCheck.provider(new SwitchingProvider<DispatchCallQueueItemViewModel.Factory>(singletonCImpl, activityRetainedCImpl, activityCImpl, 7));
      this.factoryProvider2 = SingleCheck.provider(new SwitchingProvider<DispatchCallQueueViewModel.Factory>(singletonCImpl, activityRetainedCImpl, activityCImpl, 6));
      this.factoryProvider3 = SingleCheck.provider(new SwitchingProvider<DispatchActiveCallViewModel.Factory>(singletonCImpl, activityRetainedCImpl, activityCImpl, 8));
      this.factoryProvider4 = SingleCheck.provider(new SwitchingProvider<DispatchBannerViewModel.Factory>(singletonCImpl, activityRetainedCImpl, activityCImpl, 9));
      this.historyScreenBaseBehaviorImplProvider = DoubleCheck.provider(new SwitchingProvider<HistoryScreenBaseBehaviorImpl>(singletonCImpl, activityRetainedCImpl, activityCImpl, 11));
      // Created empty first and bound below, once the providers it depends on exist.
      this.detailsDlgProvider = new DelegateFactory<>();
      // Registered while detailsDlgProvider is still an empty delegate. This works because
      // SwitchingProvider resolves its dependencies only when get() is called, and nothing calls
      // get() during initialize().
      this.historyScreenMainProvider = DoubleCheck.provider(new SwitchingProvider<HistoryScreenMain>(singletonCImpl, activityRetainedCImpl, activityCImpl, 10));
      this.summaryViewControllerProvider = DoubleCheck.provider(new SwitchingProvider<SummaryViewController>(singletonCImpl, activityRetainedCImpl, activityCImpl, 12));
      // Unscoped like the use-case providers above: every get() returns a fresh SummaryAnalytics.
      this.summaryAnalyticsProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, 13);
      this.lockScreenVisibilityUseCaseProvider = DoubleCheck.provider(new SwitchingProvider<LockScreenVisibilityUseCase>(singletonCImpl, activityRetainedCImpl, activityCImpl, 14));
      // Binds the placeholder created earlier, closing the dependency cycle through DetailsDlg. A
      // DelegateFactory accepts its delegate only once, and get() on it fails until this line has
      // run. Moving this call or calling initialize() twice would therefore break injection.
      DelegateFactory.setDelegate(detailsDlgProvider, DoubleCheck.provider(new SwitchingProvider<DetailsDlg>(singletonCImpl, activityRetainedCImpl, activityCImpl, 5)));
      // Placed after the delegate is set. Any provider added from here on sees a fully bound
      // detailsDlgProvider.
      this.historyScreenDispatchProvider = DoubleCheck.provider(new SwitchingProvider<HistoryScreenDispatch>(singletonCImpl, activityRetainedCImpl, activityCImpl, 15));
    }

    /**
     * Each public inject method forwards to a private helper with the same name plus "2" that
     * performs the member injection. Overloads are picked by the exact static type, so a new
     * activity needs both its own override and its own helper.
     */
    @Override
    public void injectCustomTabsSeldezoWorkActivity(CustomTabsSeldezoWorkActivity activity) {
      injectCustomTabsSeldezoWorkActivity2(activity);
    }

    @Override
    public void injectAvailabilityScheduleOnboardingActivity(
        AvailabilityScheduleOnboardingActivity activity) {
      injectAvailabilityScheduleOnboardingActivity2(activity);
    }

    @Override
    public void injectCallAcceptTrampolineActivity(CallAcceptTrampolineActivity activity) {
      injectCallAcceptTrampolineActivity2(activity);
    }

    @Override
    public void injectCallBackTrampolineActivity(CallBackTrampolineActivity activity) {
      injectCallBackTrampolineActivity2(activity);
    }

    @Override
    public void injectInCallActivity(InCallActivity activity) {
      injectInCallActivity2(activity);
    }

    @Override
    public void injectIncomingCallActivity(IncomingCallActivity activity) {
      injectIncomingCallActivity2(activity);
    }

    @Override
    public void injectOutgoingCallActivity(OutgoingCallActivity activity) {
      injectOutgoingCallActivity2(activity);
    }

    @Override
    public void injectDynamicLinkActivity(DynamicLinkActivity activity) {
      injectDynamicLinkActivity2(activity);
    }

    @Override
    public void injectPlugInActivity(PlugInActivity activity) {
      injectPlugInActivity2(activity);
    }

    @Override
    public void injectPlugInNotificationDialogActivity(PlugInNotificationDialogActivity activity) {
      injectPlugInNotificationDialogActivity2(activity);
    }

    /**
     * Fully qualified because android.app.Activity is already imported under the simple name
     * Activity.
     */
    @Override
    public void injectActivity(com.seldezo.sdk.Activity activity) {
      injectActivity2(activity);
    }

    @Override
    public void injectSsoCustomTabsActivity(SsoCustomTabsActivity activity) {
      injectSsoCustomTabsActivity2(activity);
    }

    @Override
    public void injectAccountsActivity(AccountsActivity activity) {
      injectAccountsActivity2(activity);
    }

    @Override
    public void injectAddAccountActivity(AddAccountActivity activity) {
      injectAddAccountActivity2(activity);
    }

    @Override
    public void injectAddChannelActivity(AddChannelActivity activity) {
      injectAddChannelActivity2(activity);
    }

    @Override
    public void injectAddPttButtonActivity(AddPttButtonActivity activity) {
      injectAddPttButtonActivity2(activity);
    }

    @Override
    public void injectAddUserActivity(AddUserActivity activity) {
      injectAddUserActivity2(activity);
    }

    @Override
    public void injectAddressBookActivity(AddressBookActivity activity) {
      injectAddressBookActivity2(activity);
    }

    @Override
    public void injectAdhocAddUsersActivity(AdhocAddUsersActivity activity) {
      injectAdhocAddUsersActivity2(activity);
    }

    @Override
    public void injectAdhocCreateNewActivity(AdhocCreateNewActivity activity) {
      injectAdhocCreateNewActivity2(activity);
    }

    @Override
    public void injectAdhocUsersActivity(AdhocUsersActivity activity) {
      injectAdhocUsersActivity2(activity);
    }

    @Override
    public void injectAdvancedViewModelActivity(AdvancedViewModelActivity activity) {
      injectAdvancedViewModelActivity2(activity);
    }

    @Override
    public void injectAllowAnonymousListenersInfoActivity(AllowAnonymousListenersInfoActivity activity) {
      injectAllowAnonymousListenersInfoActivity2(activity);
    }

    @Override
    public void injectCarModeActivity(CarModeActivity activity) {
      injectCarModeActivity2(activity);
    }

    @Override
    public void injectChannelAdminUserListActivity(ChannelAdminUserListActivity activity) {
      injectChannelAdminUserListActivity2(activity);
    }

    @Override
    public void injectConsumerUpsellActivity(ConsumerUpsellActivity activity) {
      injectConsumerUpsellActivity2(activity);
    }

    @Override
    public void injectDiagnosticInfoActivity(DiagnosticInfoActivity activity) {
      injectDiagnosticInfoActivity2(activity);
    }

    @Override
    public void injectFindChannelActivity(FindChannelActivity activity) {
      injectFindChannelActivity2(activity);
    }

    @Override
    public void injectGalleryActivity(GalleryActivity activity) {
      injectGalleryActivity2(activity);
    }

    @Override
    public void injectImagePickActivity(ImagePickActivity activity) {
      injectImagePickActivity2(activity);
    }

    @Override
    public void injectImportUsersActivity(ImportUsersActivity activity) {
      injectImportUsersActivity2(activity);
    }

    @Override
    public void injectLocationActivity(LocationActivity activity) {
      injectLocationActivity2(activity);
    }

    @Override
    public void injectMainActivity(com.seldezo.ui.MainActivity activity) {
      injectMainActivity2(activity);
    }

    @Override
    public void injectMeshUserProfileActivity(MeshUserProfileActivity activity) {
      injectMeshUserProfileActivity2(activity);
    }

    @Override
    public void injectNotificationsActivity(NotificationsActivity activity) {
      injectNotificationsActivity2(activity);
    }

    @Override
    public void injectPerformMeshSigninActivity(PerformMeshSigninActivity activity) {
      injectPerformMeshSigninActivity2(activity);
    }

    @Override
    public void injectPickMapActivity(PickMapActivity activity) {
      injectPickMapActivity2(activity);
    }

    @Override
    public void injectPrivateInfoActivity(PrivateInfoActivity activity) {
      injectPrivateInfoActivity2(activity);
    }

    @Override
    public void injectProfileActivity(ProfileActivity activity) {
      injectProfileActivity2(activity);
    }

    @Override
    public void injectProxyActivity(ProxyActivity activity) {
      injectProxyActivity2(activity);
    }

    @Override
    public void injectPttButtonConfigureActivity(PttButtonConfigureActivity activity) {
      injectPttButtonConfigureActivity2(activity);
    }

    @Override
    public void injectPttButtonsActivity(PttButtonsActivity activity) {
      injectPttButtonsActivity2(activity);
    }

    @Override
    public void injectQRCodeCaptureActivity(QRCodeCaptureActivity activity) {
      injectQRCodeCaptureActivity2(activity);
    }

    @Override
    public void injectReportActivity(ReportActivity activity) {
      injectReportActivity2(activity);
    }

    @Override
    public void injectReportProblemActivity(ReportProblemActivity activity) {
      injectReportProblemActivity2(activity);
    }

    @Override
    public void injectScheduleSilenceMessagesActivity(ScheduleSilenceMessagesActivity activity) {
      injectScheduleSilenceMessagesActivity2(activity);
    }

    @Override
    public void injectSendAlertActivity(SendAlertActivity activity) {
      injectSendAlertActivity2(activity);
    }

    @Override
    public void injectSendLocationActivity(SendLocationActivity activity) {
      injectSendLocationActivity2(activity);
    }

    @Override
    public void injectServiceForegroundingOverlayActivity(ServiceForegroundingOverlayActivity activity) {
      injectServiceForegroundingOverlayActivity2(activity);
    }

    @Override
    public void injectSigninActivity(SigninActivity activity) {
      injectSigninActivity2(activity);
    }

    @Override
    public void injectSignupActivity(SignupActivity activity) {
      injectSignupActivity2(activity);
    }

    @Override
    public void injectUserBlockedUsersActivity(UserBlockedUsersActivity activity) {
      injectUserBlockedUsersActivity2(activity);
    }

    @Override
    public void injectWelcomeActivity(WelcomeActivity activity) {
      injectWelcomeActivity2(activity);
    }

    /**
     * SeldezoActivityBase and SeldezoActivity have separate entry points. The one that runs depends on
     * which inject method the calling class invokes, not on the runtime type of the activity.
     */
    @Override
    public void injectSeldezoActivityBase(SeldezoActivityBase activity) {
      injectSeldezoActivityBase2(activity);
    }

    @Override
    public void injectSeldezoActivity(SeldezoActivity activity) {
      injectSeldezoActivity2(activity);
    }

    @Override
    public void injectAdminConsoleBenefitsActivity(AdminConsoleBenefitsActivity activity) {
      injectAdminConsoleBenefitsActivity2(activity);
    }

    @Override
    public void injectConsoleAsoSettingsActivity(ConsoleAsoSettingsActivity activity) {
      injectConsoleAsoSettingsActivity2(activity);
    }

    @Override
    public void injectBluetoothDiscoveryActivity(BluetoothDiscoveryActivity activity) {
      injectBluetoothDiscoveryActivity2(activity);
    }

    @Override
    public void injectCameraCaptureActivity(CameraCaptureActivity activity) {
      injectCameraCaptureActivity2(activity);
    }

    @Override
    public void injectCameraPreviewActivity(CameraPreviewActivity activity) {
      injectCameraPreviewActivity2(activity);
    }

    @Override
    public void injectCameraCropActivity(CameraCropActivity activity) {
      injectCameraCropActivity2(activity);
    }

    @Override
    public void injectAddUsersExistingChannelActivity(AddUsersExistingChannelActivity activity) {
      injectAddUsersExistingChannelActivity2(activity);
    }

    @Override
    public void injectCreateChannelActivity(CreateChannelActivity activity) {
      injectCreateChannelActivity2(activity);
    }

    @Override
    public void injectDispatchCallHistoryActivity(DispatchCallHistoryActivity activity) {
      injectDispatchCallHistoryActivity2(activity);
    }

    @Override
    public void injectDisplayOverOtherAppsActivity(DisplayOverOtherAppsActivity activity) {
      injectDisplayOverOtherAppsActivity2(activity);
    }

    @Override
    public void injectEmergencyUpsellActivity(EmergencyUpsellActivity activity) {
      injectEmergencyUpsellActivity2(activity);
    }

    @Override
    public void injectAiHistoryActivity(AiHistoryActivity activity) {
      injectAiHistoryActivity2(activity);
    }

    @Override
    public void injectIapManageActivity(IapManageActivity activity) {
      injectIapManageActivity2(activity);
    }

    @Override
    public void injectIntroActivity(IntroActivity activity) {
      injectIntroActivity2(activity);
    }

    @Override
    public void injectMainMenuActivity(MainMenuActivity activity) {
      injectMainMenuActivity2(activity);
    }

    @Override
    public void injectQRCodeDisplayActivity(QRCodeDisplayActivity activity) {
      injectQRCodeDisplayActivity2(activity);
    }

    @Override
    public void injectSettingsBehaviorActivity(SettingsBehaviorActivity activity) {
      injectSettingsBehaviorActivity2(activity);
    }

    @Override
    public void injectSettingsNotificationsActivity(SettingsNotificationsActivity activity) {
      injectSettingsNotificationsActivity2(activity);
    }

    @Override
    public void injectSettingsRootActivity(SettingsRootActivity activity) {
      injectSettingsRootActivity2(activity);
    }

    @Override
    public void injectAboutActivity(AboutActivity activity) {
      injectAboutActivity2(activity);
    }

    @Override
    public void injectShiftCountdownActivity(ShiftCountdownActivity activity) {
      injectShiftCountdownActivity2(activity);
    }

    @Override
    public void injectWorkDomainFlowActivity(WorkDomainFlowActivity activity) {
      injectWorkDomainFlowActivity2(activity);
    }

    /**
     * Pairs the set of view-model keys with a builder for the view-model component. A new builder
     * and a new key map are created on every call.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // The view-model builder gets only the singleton and retained parents, never this activity
      // component. View models therefore cannot depend on activity-scoped bindings such as the
      // dialogs above, which is consistent with their outliving a single activity instance.
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl));
    }

    @Override
    public Map<Class<?>, Boolean> getViewModelKeys() {
      // Rebuilt on every call, with no caching at this level. LazyClassKeyMap looks entries up by
      // class name, so classes are matched by name when queried.
      return LazyClassKeyMap.of(keySetMapOfClassOfAndBooleanBuilder());
    }

    @Override
    public ViewModelComponentBuilder getViewModelComponentBuilder() {
      // Same parents as the builder inside the factory above. This builder also has no access to
      // activity-scoped objects.
      return new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
      // Fragment builders get this activity component as a parent, so a fragment can receive the
      // activity-scoped singletons held here. Each call returns a separate builder.
      return new FragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    @Override
    public ViewComponentBuilder viewComponentBuilder() {
      // View builders are parented the same way as fragment builders, so views created through
      // them share this activity's scoped instances.
      return new ViewCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }
  }
}
