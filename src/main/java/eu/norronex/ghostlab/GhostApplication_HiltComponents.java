/*
 * Declares the app's Hilt component tree as abstract classes and interfaces, and Dagger builds the
 * working injectors from them. SingletonC is the root and leads to ActivityRetainedC and ServiceC.
 * ActivityRetainedC leads to ActivityC and ViewModelC, ActivityC leads to FragmentC and ViewC, and
 * FragmentC leads to ViewWithFragmentC. Each link is a small module that names the child in its
 * subcomponents attribute and binds the child's Builder to Hilt's generic builder type, and the
 * parent lists that module. Each component implements one injector interface per Android class it
 * injects, plus entry points that Hilt's component managers use to fetch child builders at
 * runtime.
 */
package eu.norronex.ghostlab;

import androidx.hilt.work.HiltWrapper_WorkerFactoryModule;

import com.beltator.client.ui.Svc_GeneratedInjector;
import com.seldezo.accounts.CustomTabsSeldezoWorkActivity_GeneratedInjector;
import com.seldezo.availabilityschedule.MyAvailabilityScheduleViewModel_HiltModules;
import com.seldezo.availabilityschedule.ui.AvailabilityScheduleOnboardingActivity_GeneratedInjector;
import com.seldezo.availabilityschedule.ui.AvailabilityScheduleOnboardingViewModel_HiltModules;
import com.seldezo.call.di.CallModule;
import com.seldezo.call.di.CallTelemetryModule;
import com.seldezo.call.di.StubCallModule;
import com.seldezo.call.notifications.CallAcceptTrampolineActivity_GeneratedInjector;
import com.seldezo.call.notifications.CallActionReceiver_GeneratedInjector;
import com.seldezo.call.notifications.CallBackTrampolineActivity_GeneratedInjector;
import com.seldezo.call.service.CallService_GeneratedInjector;
import com.seldezo.call.ui.InCallActivity_GeneratedInjector;
import com.seldezo.call.ui.IncomingCallActivity_GeneratedInjector;
import com.seldezo.call.ui.OutgoingCallActivity_GeneratedInjector;
import com.seldezo.client.dynamiclinks.DynamicLinkActivity_GeneratedInjector;
import com.seldezo.core.twofa.TwoFactorViewModel_HiltModules;
import com.seldezo.di.ActivityDependencies;
import com.seldezo.di.ActivityRetainedDependencies;
import com.seldezo.di.CoroutineModule;
import com.seldezo.di.EnvelopeModule;
import com.seldezo.di.SingletonDependencies;
import com.seldezo.history.tasks.ui.TaskInboxViewModel_HiltModules;
import com.seldezo.platform.PowerOffReceiver_GeneratedInjector;
import com.seldezo.platform.buttons.HeadsetButtonReceiver_GeneratedInjector;
import com.seldezo.platform.plugins.PlugInActivity_GeneratedInjector;
import com.seldezo.plugins.EntryPoints;
import com.seldezo.plugins.PlugInNotificationDialogActivity_GeneratedInjector;
import com.seldezo.sdk.Activity_GeneratedInjector;
import com.seldezo.sdk.HiltWrapper_Provider_DisplayNamesEntryPoint;
import com.seldezo.sdk.HiltWrapper_Provider_PttBusEntryPoint;
import com.seldezo.sso.SsoCustomTabsActivity_GeneratedInjector;
import com.seldezo.ui.AccountsActivity_GeneratedInjector;
import com.seldezo.ui.AccountsViewModel_HiltModules;
import com.seldezo.ui.AddAccountActivity_GeneratedInjector;
import com.seldezo.ui.AddChannelActivity_GeneratedInjector;
import com.seldezo.ui.AddPttButtonActivity_GeneratedInjector;
import com.seldezo.ui.AddUserActivity_GeneratedInjector;
import com.seldezo.ui.AddressBookActivity_GeneratedInjector;
import com.seldezo.ui.AdhocAddUsersActivity_GeneratedInjector;
import com.seldezo.ui.AdhocCreateNewActivity_GeneratedInjector;
import com.seldezo.ui.AdhocUsersActivity_GeneratedInjector;
import com.seldezo.ui.AdvancedViewModelActivity_GeneratedInjector;
import com.seldezo.ui.AllowAnonymousListenersInfoActivity_GeneratedInjector;
import com.seldezo.ui.AppConfigReceiver_GeneratedInjector;
import com.seldezo.ui.BootCompletedReceiver_GeneratedInjector;
import com.seldezo.ui.BootCompletedWorker_HiltModule;
import com.seldezo.ui.CarModeActivity_GeneratedInjector;
import com.seldezo.ui.ChannelAdminUserListActivity_GeneratedInjector;
import com.seldezo.ui.ConsumerUpsellActivity_GeneratedInjector;
import com.seldezo.ui.ContactsDlgChannelsViewModel_HiltModules;
import com.seldezo.ui.ContactsDlgRecentsViewModel_HiltModules;
import com.seldezo.ui.ContactsDlgUsersViewModel_HiltModules;
import com.seldezo.ui.DiagnosticInfoActivity_GeneratedInjector;
import com.seldezo.ui.FindChannelActivity_GeneratedInjector;
import com.seldezo.ui.FirebaseCloudMessagingService_GeneratedInjector;
import com.seldezo.ui.GalleryActivity_GeneratedInjector;
import com.seldezo.ui.HistoryMessageIndicatorsViewModel_HiltModules;
import com.seldezo.ui.HistoryViewModelDispatch_HiltModules;
import com.seldezo.ui.HistoryViewModelMain_HiltModules;
import com.seldezo.ui.ImageButtonEx_GeneratedInjector;
import com.seldezo.ui.ImagePickActivity_GeneratedInjector;
import com.seldezo.ui.ImageViewEx_GeneratedInjector;
import com.seldezo.ui.ImportUsersActivityViewModel_HiltModules;
import com.seldezo.ui.ImportUsersActivity_GeneratedInjector;
import com.seldezo.ui.LocationActivity_GeneratedInjector;
import com.seldezo.ui.MainActivityViewModel_HiltModules;
import com.seldezo.ui.MainActivity_GeneratedInjector;
import com.seldezo.ui.MeshUserProfileActivity_GeneratedInjector;
import com.seldezo.ui.MiniPanelViewModel_HiltModules;
import com.seldezo.ui.MultipleEmergencyView_GeneratedInjector;
import com.seldezo.ui.NotificationsActivity_GeneratedInjector;
import com.seldezo.ui.PerformMeshSigninActivity_GeneratedInjector;
import com.seldezo.ui.PickMapActivity_GeneratedInjector;
import com.seldezo.ui.PinnedMessagesViewModel_HiltModules;
import com.seldezo.ui.PrivateInfoActivity_GeneratedInjector;
import com.seldezo.ui.ProfileActivity_GeneratedInjector;
import com.seldezo.ui.ProfileImageView_GeneratedInjector;
import com.seldezo.ui.ProxyActivity_GeneratedInjector;
import com.seldezo.ui.PttButtonConfigureActivity_GeneratedInjector;
import com.seldezo.ui.PttButtonReceiver_GeneratedInjector;
import com.seldezo.ui.PttButtonViewModel_HiltModules;
import com.seldezo.ui.PttButtonsActivity_GeneratedInjector;
import com.seldezo.ui.QRCodeCaptureActivity_GeneratedInjector;
import com.seldezo.ui.ReportActivity_GeneratedInjector;
import com.seldezo.ui.ReportProblemActivity_GeneratedInjector;
import com.seldezo.ui.ReportProblemViewModel_HiltModules;
import com.seldezo.ui.RoundButton_GeneratedInjector;
import com.seldezo.ui.RoundedFrameLayout_GeneratedInjector;
import com.seldezo.ui.ScheduleSilenceMessagesActivity_GeneratedInjector;
import com.seldezo.ui.SendAlertActivity_GeneratedInjector;
import com.seldezo.ui.SendInvitationShareSheetReceiver_GeneratedInjector;
import com.seldezo.ui.SendLocationActivity_GeneratedInjector;
import com.seldezo.ui.ServiceForegroundingOverlayActivity_GeneratedInjector;
import com.seldezo.ui.SignInActivityViewModel_HiltModules;
import com.seldezo.ui.SignUpActivityViewModel_HiltModules;
import com.seldezo.ui.SigninActivity_GeneratedInjector;
import com.seldezo.ui.SignupActivity_GeneratedInjector;
import com.seldezo.ui.SignupFragment_GeneratedInjector;
import com.seldezo.ui.SvcWrapperImpl;
import com.seldezo.ui.TalkViewModel_HiltModules;
import com.seldezo.ui.TextViewEx_GeneratedInjector;
import com.seldezo.ui.TextingEditText_GeneratedInjector;
import com.seldezo.ui.TryOverlaysBroadcastReceiver_GeneratedInjector;
import com.seldezo.ui.UserBlockedUsersActivity_GeneratedInjector;
import com.seldezo.ui.VoiceCommandsViewModel_HiltModules;
import com.seldezo.ui.WelcomeActivity_GeneratedInjector;
import com.seldezo.ui.WidgetProvider_GeneratedInjector;
import com.seldezo.ui.SeldezoActivity;
import com.seldezo.ui.SeldezoActivityBase_GeneratedInjector;
import com.seldezo.ui.SeldezoActivity_GeneratedInjector;
import com.seldezo.ui.adminconsolebanner.AdminConsoleBenefitsActivityViewModel_HiltModules;
import com.seldezo.ui.adminconsolebanner.AdminConsoleBenefitsActivity_GeneratedInjector;
import com.seldezo.ui.adminconsolebanner.ConsoleAsoSettingsActivity_GeneratedInjector;
import com.seldezo.ui.bluetoothpairing.BluetoothDiscoveryActivity_GeneratedInjector;
import com.seldezo.ui.bluetoothpairing.viewmodels.BluetoothDiscoveryViewModel_HiltModules;
import com.seldezo.ui.camera.CameraCaptureActivity_GeneratedInjector;
import com.seldezo.ui.camera.CameraPreviewActivity_GeneratedInjector;
import com.seldezo.ui.camera.CameraPreviewViewModel_HiltModules;
import com.seldezo.ui.camera.cropping.CameraCropActivity_GeneratedInjector;
import com.seldezo.ui.channelmanagement.AddUsersExistingChannelActivity_GeneratedInjector;
import com.seldezo.ui.channelmanagement.AddUsersExistingChannelViewModel_HiltModules;
import com.seldezo.ui.channelmanagement.CreateChannelActivity_GeneratedInjector;
import com.seldezo.ui.channelmanagement.CreateChannelViewModel_HiltModules;
import com.seldezo.ui.dispatch.DispatchCallHistoryActivity_GeneratedInjector;
import com.seldezo.ui.displayover.DisplayOverOtherAppsActivity_GeneratedInjector;
import com.seldezo.ui.displayover.DisplayOverOtherAppsViewModel_HiltModules;
import com.seldezo.ui.emergencyUpsell.EmergencyUpsellActivity_GeneratedInjector;
import com.seldezo.ui.emergencyUpsell.EmergencyUpsellViewModel_HiltModules;
import com.seldezo.ui.emptystate.EmptyStateViewModel_HiltModules;
import com.seldezo.ui.history.AiHistoryActivity_GeneratedInjector;
import com.seldezo.ui.history.HistoryIndicatorView_GeneratedInjector;
import com.seldezo.ui.history.di.HistoryViewModelDispatchDependencies;
import com.seldezo.ui.history.di.HistoryViewModelMainDependencies;
import com.seldezo.ui.history.viewmodel.AiHistoryScreenViewModel_HiltModules;
import com.seldezo.ui.iap.view.IapManageActivity_GeneratedInjector;
import com.seldezo.ui.iap.view.IapManageCancelFragment_GeneratedInjector;
import com.seldezo.ui.iap.view.IapManageChangeFragment_GeneratedInjector;
import com.seldezo.ui.iap.view.IapManageChangeViewModel_HiltModules;
import com.seldezo.ui.iap.view.IapManageInfoFragment_GeneratedInjector;
import com.seldezo.ui.iap.viewmodel.IapManageViewModel_HiltModules;
import com.seldezo.ui.introflow.ConsoleDesktopAsoViewModel_HiltModules;
import com.seldezo.ui.introflow.IntroActivityViewModel_HiltModules;
import com.seldezo.ui.introflow.IntroActivity_GeneratedInjector;
import com.seldezo.ui.introflow.PermissionsPrimingFragmentViewModel_HiltModules;
import com.seldezo.ui.introflow.PermissionsPrimingFragment_GeneratedInjector;
import com.seldezo.ui.introflow.UserCategorizationFragment_GeneratedInjector;
import com.seldezo.ui.introflow.UserCategorizationViewModel_HiltModules;
import com.seldezo.ui.introflow.SeldezoWorkAdminWelcomeViewModel_HiltModules;
import com.seldezo.ui.linkinvitecoworkers.LinkInviteCoworkersViewModel_HiltModules;
import com.seldezo.ui.locationtracking.LocationTrackingViewModel_HiltModules;
import com.seldezo.ui.lockscreenbanner.OpenFromLockScreenBannerViewModel_HiltModules;
import com.seldezo.ui.mainmenu.MainMenuActivity_GeneratedInjector;
import com.seldezo.ui.mainmenu.MainMenuViewModel_HiltModules;
import com.seldezo.ui.notifications.NotificationIconReceiver_GeneratedInjector;
import com.seldezo.ui.profileupdate.ProfileUpdateViewModel_HiltModules;
import com.seldezo.ui.qrcode.display.QRCodeDisplayActivity_GeneratedInjector;
import com.seldezo.ui.qrcode.display.QRCodeDisplayViewModel_HiltModules;
import com.seldezo.ui.quickjoin.AddMoreSeatsScreenViewModel_HiltModules;
import com.seldezo.ui.quickjoin.QuickJoinBottomSheetContentViewModel_HiltModules;
import com.seldezo.ui.settings.appearance.SettingsAppearanceViewModel_HiltModules;
import com.seldezo.ui.settings.audio.SettingsAudioViewModel_HiltModules;
import com.seldezo.ui.settings.behavior.SettingsBehaviorActivity_GeneratedInjector;
import com.seldezo.ui.settings.behavior.SettingsBehaviorEnvironmentModule;
import com.seldezo.ui.settings.behavior.SettingsBehaviorViewModel_HiltModules;
import com.seldezo.ui.settings.history.SettingsHistoryViewModel_HiltModules;
import com.seldezo.ui.settings.notifications.SettingsNotificationsActivity_GeneratedInjector;
import com.seldezo.ui.settings.notifications.SettingsNotificationsDetailViewModel_HiltModules;
import com.seldezo.ui.settings.notifications.SettingsNotificationsViewModel_HiltModules;
import com.seldezo.ui.settings.root.SettingsRootActivity_GeneratedInjector;
import com.seldezo.ui.settings.root.SettingsRootEnvironmentModule;
import com.seldezo.ui.settings.root.SettingsRootViewModel_HiltModules;
import com.seldezo.ui.settings.support.AboutActivityViewModel_HiltModules;
import com.seldezo.ui.settings.support.AboutActivity_GeneratedInjector;
import com.seldezo.ui.shareddevicesplugin.ShiftCountdownActivity_GeneratedInjector;
import com.seldezo.ui.shareddevicesplugin.StartShiftProfile_GeneratedInjector;
import com.seldezo.ui.shareddevicesplugin.StartShiftViewModel_HiltModules;
import com.seldezo.ui.shareddevicesplugin.TrackingButton_GeneratedInjector;
import com.seldezo.ui.signin.di.SignInActivityDependencies;
import com.seldezo.ui.signin.view.SignInFragmentSso_GeneratedInjector;
import com.seldezo.ui.signin.viewmodel.SignInViewModelSso_HiltModules;
import com.seldezo.ui.widget.LabeledModeControlledButton_GeneratedInjector;
import com.seldezo.ui.widget.LabeledModeControlledCompoundButton_GeneratedInjector;
import com.seldezo.ui.widget.LabeledModeControlledEditText_GeneratedInjector;
import com.seldezo.ui.widget.LabeledModeControlledIntSpinner_GeneratedInjector;
import com.seldezo.ui.workDomainFlow.InviteRequiredFragment_GeneratedInjector;
import com.seldezo.ui.workDomainFlow.InviteRequiredViewModel_HiltModules;
import com.seldezo.ui.workDomainFlow.SignupSurveyFragment_GeneratedInjector;
import com.seldezo.ui.workDomainFlow.SignupSurveyViewModel_HiltModules;
import com.seldezo.ui.workDomainFlow.WorkDomainEmailFragment_GeneratedInjector;
import com.seldezo.ui.workDomainFlow.WorkDomainEmailViewModel_HiltModules;
import com.seldezo.ui.workDomainFlow.WorkDomainFlowActivityViewModel_HiltModules;
import com.seldezo.ui.workDomainFlow.WorkDomainFlowActivity_GeneratedInjector;
import com.seldezo.ui.workDomainFlow.WorkDomainSignupCompanyFragment_GeneratedInjector;
import com.seldezo.ui.workDomainFlow.WorkDomainSignupCompanyViewModel_HiltModules;
import com.seldezo.ui.workDomainFlow.WorkDomainSignupNetworkFragment_GeneratedInjector;
import com.seldezo.ui.workDomainFlow.WorkDomainSignupNetworkViewModel_HiltModules;
import com.seldezo.ui.workDomainFlow.WorkDomainUpsellFragment_GeneratedInjector;
import com.seldezo.ui.workDomainFlow.WorkDomainUpsellViewModel_HiltModules;

import dagger.Binds;
import dagger.Component;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivitySavedStateHandleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import jakarta.inject.Singleton;

/**
 * Holds the nested components and the modules that link them, and nothing more. Its own body
 * carries no bindings, so every change to the graph happens in one of the nested types or in the
 * module lists they name.
 */
public final class GhostApplication_HiltComponents {
  /**
   * The constructor is private so the holder can never be instantiated, and all use goes through
   * the static nested types.
   */
  private GhostApplication_HiltComponents() {
  }

  /**
   * This is the deepest component in the tree, created from FragmentC through
   * ViewWithFragmentCBuilderModule. It declares no modules and implements no injector interfaces,
   * so every binding it can supply comes from FragmentC and the components above it.
   */
  @Subcomponent
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent, GeneratedComponent {
    /**
     * The builder inherits its View setter and build() from ViewWithFragmentComponentBuilder.
     * ViewWithFragmentCBuilderModule binds it under that interface, so FragmentC's
     * ViewWithFragmentComponentBuilderEntryPoint can hand it out without naming this class.
     */
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * Component created once per fragment, as a child of ActivityC through FragmentCBuilderModule,
   * so fragment injection sees activity, retained and singleton bindings. Its only module,
   * ViewWithFragmentCBuilderModule, is what makes ViewWithFragmentC its child. Each
   * _GeneratedInjector supertype adds the inject method for one fragment class, so a fragment
   * missing from this list has no injector here. FragmentEntryPoint supplies a fragment's default
   * ViewModel factory. ViewWithFragmentComponentBuilderEntryPoint lets views inside the fragment
   * obtain a ViewWithFragmentC builder.
   */
  @Subcomponent(
      modules = ViewWithFragmentCBuilderModule.class
  )
  public abstract static class FragmentC implements SignupFragment_GeneratedInjector, IapManageCancelFragment_GeneratedInjector, IapManageChangeFragment_GeneratedInjector, IapManageInfoFragment_GeneratedInjector, PermissionsPrimingFragment_GeneratedInjector, UserCategorizationFragment_GeneratedInjector, SignInFragmentSso_GeneratedInjector, InviteRequiredFragment_GeneratedInjector, SignupSurveyFragment_GeneratedInjector, WorkDomainEmailFragment_GeneratedInjector, WorkDomainSignupCompanyFragment_GeneratedInjector, WorkDomainSignupNetworkFragment_GeneratedInjector, WorkDomainUpsellFragment_GeneratedInjector, FragmentComponent, DefaultViewModelFactories.FragmentEntryPoint, ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint, GeneratedComponent {
    /**
     * The builder is seeded with the Fragment through FragmentComponentBuilder's setter before
     * build() is called. FragmentCBuilderModule exposes it under that generic type for ActivityC's
     * FragmentComponentBuilderEntryPoint.
     */
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * Component created per custom view inside an activity, as a child of ActivityC through
   * ViewCBuilderModule. These views therefore see activity, retained and singleton bindings, but
   * nothing installed at fragment level. It has no modules of its own. Each implemented
   * _GeneratedInjector contributes the inject method for exactly one view class, so a new
   * injectable view must add its injector interface here.
   */
  @Subcomponent
  public abstract static class ViewC implements ImageButtonEx_GeneratedInjector, ImageViewEx_GeneratedInjector, MultipleEmergencyView_GeneratedInjector, ProfileImageView_GeneratedInjector, RoundButton_GeneratedInjector, RoundedFrameLayout_GeneratedInjector, TextViewEx_GeneratedInjector, TextingEditText_GeneratedInjector, HistoryIndicatorView_GeneratedInjector, StartShiftProfile_GeneratedInjector, TrackingButton_GeneratedInjector, LabeledModeControlledButton_GeneratedInjector, LabeledModeControlledCompoundButton_GeneratedInjector, LabeledModeControlledEditText_GeneratedInjector, LabeledModeControlledIntSpinner_GeneratedInjector, ViewComponent, GeneratedComponent {
    /**
     * The builder is seeded with the View through ViewComponentBuilder. ViewCBuilderModule binds
     * it so that ActivityC's ViewComponentBuilderEntryPoint can return it when a view asks for its
     * component.
     */
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * Component created for each ViewModel, as a child of ActivityRetainedC through
   * ViewModelCBuilderModule. Each BindsModule contributes one ViewModel's provider, and
   * HiltViewModelFactory reads those providers through ViewModelFactoriesEntryPoint.
   * HiltWrapper_HiltViewModelFactory_ViewModelModule adds the supporting bindings the factory
   * needs. Each of the sixty-three ViewModels listed here also has a KeyModule in
   * ActivityRetainedC's list. When a ViewModel is added or removed, both lists have to change
   * together.
   */
  @Subcomponent(
      modules = {
          AboutActivityViewModel_HiltModules.BindsModule.class,
          AccountsViewModel_HiltModules.BindsModule.class,
          AddMoreSeatsScreenViewModel_HiltModules.BindsModule.class,
          AddUsersExistingChannelViewModel_HiltModules.BindsModule.class,
          AdminConsoleBenefitsActivityViewModel_HiltModules.BindsModule.class,
          AiHistoryScreenViewModel_HiltModules.BindsModule.class,
          AvailabilityScheduleOnboardingViewModel_HiltModules.BindsModule.class,
          BluetoothDiscoveryViewModel_HiltModules.BindsModule.class,
          CameraPreviewViewModel_HiltModules.BindsModule.class,
          ConsoleDesktopAsoViewModel_HiltModules.BindsModule.class,
          ContactsDlgChannelsViewModel_HiltModules.BindsModule.class,
          ContactsDlgRecentsViewModel_HiltModules.BindsModule.class,
          ContactsDlgUsersViewModel_HiltModules.BindsModule.class,
          CreateChannelViewModel_HiltModules.BindsModule.class,
          DisplayOverOtherAppsViewModel_HiltModules.BindsModule.class,
          EmergencyUpsellViewModel_HiltModules.BindsModule.class,
          EmptyStateViewModel_HiltModules.BindsModule.class,
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
          HistoryMessageIndicatorsViewModel_HiltModules.BindsModule.class,
          HistoryViewModelDispatch_HiltModules.BindsModule.class,
          HistoryViewModelMain_HiltModules.BindsModule.class,
          IapManageChangeViewModel_HiltModules.BindsModule.class,
          IapManageViewModel_HiltModules.BindsModule.class,
          ImportUsersActivityViewModel_HiltModules.BindsModule.class,
          IntroActivityViewModel_HiltModules.BindsModule.class,
          InviteRequiredViewModel_HiltModules.BindsModule.class,
          LinkInviteCoworkersViewModel_HiltModules.BindsModule.class,
          LocationTrackingViewModel_HiltModules.BindsModule.class,
          MainActivityViewModel_HiltModules.BindsModule.class,
          MainMenuViewModel_HiltModules.BindsModule.class,
          MiniPanelViewModel_HiltModules.BindsModule.class,
          MyAvailabilityScheduleViewModel_HiltModules.BindsModule.class,
          OpenFromLockScreenBannerViewModel_HiltModules.BindsModule.class,
          PermissionsPrimingFragmentViewModel_HiltModules.BindsModule.class,
          PinnedMessagesViewModel_HiltModules.BindsModule.class,
          ProfileUpdateViewModel_HiltModules.BindsModule.class,
          PttButtonViewModel_HiltModules.BindsModule.class,
          QRCodeDisplayViewModel_HiltModules.BindsModule.class,
          QuickJoinBottomSheetContentViewModel_HiltModules.BindsModule.class,
          ReportProblemViewModel_HiltModules.BindsModule.class,
          SettingsAppearanceViewModel_HiltModules.BindsModule.class,
          SettingsAudioViewModel_HiltModules.BindsModule.class,
          SettingsBehaviorViewModel_HiltModules.BindsModule.class,
          SettingsHistoryViewModel_HiltModules.BindsModule.class,
          SettingsNotificationsDetailViewModel_HiltModules.BindsModule.class,
          SettingsNotificationsViewModel_HiltModules.BindsModule.class,
          SettingsRootViewModel_HiltModules.BindsModule.class,
          SignInActivityViewModel_HiltModules.BindsModule.class,
          SignInViewModelSso_HiltModules.BindsModule.class,
          SignUpActivityViewModel_HiltModules.BindsModule.class,
          SignupSurveyViewModel_HiltModules.BindsModule.class,
          StartShiftViewModel_HiltModules.BindsModule.class,
          TalkViewModel_HiltModules.BindsModule.class,
          TaskInboxViewModel_HiltModules.BindsModule.class,
          TwoFactorViewModel_HiltModules.BindsModule.class,
          UserCategorizationViewModel_HiltModules.BindsModule.class,
          VoiceCommandsViewModel_HiltModules.BindsModule.class,
          WorkDomainEmailViewModel_HiltModules.BindsModule.class,
          WorkDomainFlowActivityViewModel_HiltModules.BindsModule.class,
          WorkDomainSignupCompanyViewModel_HiltModules.BindsModule.class,
          WorkDomainSignupNetworkViewModel_HiltModules.BindsModule.class,
          WorkDomainUpsellViewModel_HiltModules.BindsModule.class,
          SeldezoWorkAdminWelcomeViewModel_HiltModules.BindsModule.class
      }
  )
  public abstract static class ViewModelC implements ViewModelComponent, HiltViewModelFactory.ViewModelFactoriesEntryPoint, GeneratedComponent {
    // The builder inherits its seed setters and build() from ViewModelComponentBuilder.
    // ViewModelCBuilderModule exposes it, and the ViewModel creator entry point on ActivityC then
    // starts one ViewModelC per ViewModel instance.
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * Component created once per activity instance, as a child of ActivityRetainedC through
   * ActivityCBuilderModule. Besides ActivityDependencies and Hilt's activity wrapper modules, it
   * lists FragmentCBuilderModule and ViewCBuilderModule, which make FragmentC and ViewC its
   * children. The implements clause holds one injector per activity class. ActivityEntryPoint and
   * the ActivityCreatorEntryPoint let an activity's ViewModel factory start ViewModelC. The two
   * builder entry points let fragment and view component managers obtain their builders from the
   * activity's component.
   */
  @Subcomponent(
      modules = {
          ActivityDependencies.class,
          FragmentCBuilderModule.class,
          ViewCBuilderModule.class,
          HiltWrapper_ActivityModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class
      }
  )
  public abstract static class ActivityC implements CustomTabsSeldezoWorkActivity_GeneratedInjector, AvailabilityScheduleOnboardingActivity_GeneratedInjector, CallAcceptTrampolineActivity_GeneratedInjector, CallBackTrampolineActivity_GeneratedInjector, InCallActivity_GeneratedInjector, IncomingCallActivity_GeneratedInjector, OutgoingCallActivity_GeneratedInjector, DynamicLinkActivity_GeneratedInjector, PlugInActivity_GeneratedInjector, PlugInNotificationDialogActivity_GeneratedInjector, Activity_GeneratedInjector, SsoCustomTabsActivity_GeneratedInjector, AccountsActivity_GeneratedInjector, AddAccountActivity_GeneratedInjector, AddChannelActivity_GeneratedInjector, AddPttButtonActivity_GeneratedInjector, AddUserActivity_GeneratedInjector, AddressBookActivity_GeneratedInjector, AdhocAddUsersActivity_GeneratedInjector, AdhocCreateNewActivity_GeneratedInjector, AdhocUsersActivity_GeneratedInjector, AdvancedViewModelActivity_GeneratedInjector, AllowAnonymousListenersInfoActivity_GeneratedInjector, CarModeActivity_GeneratedInjector, ChannelAdminUserListActivity_GeneratedInjector, ConsumerUpsellActivity_GeneratedInjector, DiagnosticInfoActivity_GeneratedInjector, FindChannelActivity_GeneratedInjector, GalleryActivity_GeneratedInjector, ImagePickActivity_GeneratedInjector, ImportUsersActivity_GeneratedInjector, LocationActivity_GeneratedInjector, MainActivity_GeneratedInjector, MeshUserProfileActivity_GeneratedInjector, NotificationsActivity_GeneratedInjector, PerformMeshSigninActivity_GeneratedInjector, PickMapActivity_GeneratedInjector, PrivateInfoActivity_GeneratedInjector, ProfileActivity_GeneratedInjector, ProxyActivity_GeneratedInjector, PttButtonConfigureActivity_GeneratedInjector, PttButtonsActivity_GeneratedInjector, QRCodeCaptureActivity_GeneratedInjector, ReportActivity_GeneratedInjector, ReportProblemActivity_GeneratedInjector, ScheduleSilenceMessagesActivity_GeneratedInjector, SendAlertActivity_GeneratedInjector, SendLocationActivity_GeneratedInjector, ServiceForegroundingOverlayActivity_GeneratedInjector, SigninActivity_GeneratedInjector, SignupActivity_GeneratedInjector, UserBlockedUsersActivity_GeneratedInjector, WelcomeActivity_GeneratedInjector, SeldezoActivityBase_GeneratedInjector, SeldezoActivity_GeneratedInjector, AdminConsoleBenefitsActivity_GeneratedInjector, ConsoleAsoSettingsActivity_GeneratedInjector, BluetoothDiscoveryActivity_GeneratedInjector, CameraCaptureActivity_GeneratedInjector, CameraPreviewActivity_GeneratedInjector, CameraCropActivity_GeneratedInjector, AddUsersExistingChannelActivity_GeneratedInjector, CreateChannelActivity_GeneratedInjector, DispatchCallHistoryActivity_GeneratedInjector, DisplayOverOtherAppsActivity_GeneratedInjector, EmergencyUpsellActivity_GeneratedInjector, AiHistoryActivity_GeneratedInjector, IapManageActivity_GeneratedInjector, IntroActivity_GeneratedInjector, MainMenuActivity_GeneratedInjector, QRCodeDisplayActivity_GeneratedInjector, SettingsBehaviorActivity_GeneratedInjector, SettingsNotificationsActivity_GeneratedInjector, SettingsRootActivity_GeneratedInjector, AboutActivity_GeneratedInjector, ShiftCountdownActivity_GeneratedInjector, WorkDomainFlowActivity_GeneratedInjector, ActivityComponent, DefaultViewModelFactories.ActivityEntryPoint, HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint, FragmentComponentManager.FragmentComponentBuilderEntryPoint, ViewComponentManager.ViewComponentBuilderEntryPoint, GeneratedComponent {
    // The builder is seeded with the Activity through ActivityComponentBuilder.
    // ActivityCBuilderModule binds it so that ActivityRetainedC's
    // ActivityComponentBuilderEntryPoint can return a fresh builder for each new activity
    // instance.
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * Component that survives an activity's configuration changes, as a child of SingletonC through
   * ActivityRetainedCBuilderModule. It carries one KeyModule per ViewModel, marking which
   * ViewModel classes Hilt creates. It also carries app dependency modules:
   * ActivityRetainedDependencies, the history and sign-in dependency modules, and the two settings
   * environment modules. ActivityCBuilderModule and ViewModelCBuilderModule make ActivityC and
   * ViewModelC its children. The lifecycle and saved-state wrapper modules bind
   * ActivityRetainedLifecycle and the retained SavedStateHandle support at this level.
   */
  @Subcomponent(
      modules = {
          AboutActivityViewModel_HiltModules.KeyModule.class,
          AccountsViewModel_HiltModules.KeyModule.class,
          ActivityRetainedDependencies.class,
          AddMoreSeatsScreenViewModel_HiltModules.KeyModule.class,
          AddUsersExistingChannelViewModel_HiltModules.KeyModule.class,
          AdminConsoleBenefitsActivityViewModel_HiltModules.KeyModule.class,
          AiHistoryScreenViewModel_HiltModules.KeyModule.class,
          AvailabilityScheduleOnboardingViewModel_HiltModules.KeyModule.class,
          BluetoothDiscoveryViewModel_HiltModules.KeyModule.class,
          CameraPreviewViewModel_HiltModules.KeyModule.class,
          ConsoleDesktopAsoViewModel_HiltModules.KeyModule.class,
          ContactsDlgChannelsViewModel_HiltModules.KeyModule.class,
          ContactsDlgRecentsViewModel_HiltModules.KeyModule.class,
          ContactsDlgUsersViewModel_HiltModules.KeyModule.class,
          CreateChannelViewModel_HiltModules.KeyModule.class,
          DisplayOverOtherAppsViewModel_HiltModules.KeyModule.class,
          EmergencyUpsellViewModel_HiltModules.KeyModule.class,
          EmptyStateViewModel_HiltModules.KeyModule.class,
          ActivityCBuilderModule.class,
          ViewModelCBuilderModule.class,
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          HiltWrapper_ActivitySavedStateHandleModule.class,
          HistoryMessageIndicatorsViewModel_HiltModules.KeyModule.class,
          HistoryViewModelDispatchDependencies.class,
          HistoryViewModelDispatch_HiltModules.KeyModule.class,
          HistoryViewModelMainDependencies.class,
          HistoryViewModelMain_HiltModules.KeyModule.class,
          IapManageChangeViewModel_HiltModules.KeyModule.class,
          IapManageViewModel_HiltModules.KeyModule.class,
          ImportUsersActivityViewModel_HiltModules.KeyModule.class,
          IntroActivityViewModel_HiltModules.KeyModule.class,
          InviteRequiredViewModel_HiltModules.KeyModule.class,
          LinkInviteCoworkersViewModel_HiltModules.KeyModule.class,
          LocationTrackingViewModel_HiltModules.KeyModule.class,
          MainActivityViewModel_HiltModules.KeyModule.class,
          MainMenuViewModel_HiltModules.KeyModule.class,
          MiniPanelViewModel_HiltModules.KeyModule.class,
          MyAvailabilityScheduleViewModel_HiltModules.KeyModule.class,
          OpenFromLockScreenBannerViewModel_HiltModules.KeyModule.class,
          PermissionsPrimingFragmentViewModel_HiltModules.KeyModule.class,
          PinnedMessagesViewModel_HiltModules.KeyModule.class,
          ProfileUpdateViewModel_HiltModules.KeyModule.class,
          PttButtonViewModel_HiltModules.KeyModule.class,
          QRCodeDisplayViewModel_HiltModules.KeyModule.class,
          QuickJoinBottomSheetContentViewModel_HiltModules.KeyModule.class,
          ReportProblemViewModel_HiltModules.KeyModule.class,
          SettingsAppearanceViewModel_HiltModules.KeyModule.class,
          SettingsAudioViewModel_HiltModules.KeyModule.class,
          SettingsBehaviorEnvironmentModule.class,
          SettingsBehaviorViewModel_HiltModules.KeyModule.class,
          SettingsHistoryViewModel_HiltModules.KeyModule.class,
          SettingsNotificationsDetailViewModel_HiltModules.KeyModule.class,
          SettingsNotificationsViewModel_HiltModules.KeyModule.class,
          SettingsRootEnvironmentModule.class,
          SettingsRootViewModel_HiltModules.KeyModule.class,
          SignInActivityDependencies.class,
          SignInActivityViewModel_HiltModules.KeyModule.class,
          SignInViewModelSso_HiltModules.KeyModule.class,
          SignUpActivityViewModel_HiltModules.KeyModule.class,
          SignupSurveyViewModel_HiltModules.KeyModule.class,
          StartShiftViewModel_HiltModules.KeyModule.class,
          TalkViewModel_HiltModules.KeyModule.class,
          TaskInboxViewModel_HiltModules.KeyModule.class,
          TwoFactorViewModel_HiltModules.KeyModule.class,
          UserCategorizationViewModel_HiltModules.KeyModule.class,
          VoiceCommandsViewModel_HiltModules.KeyModule.class,
          WorkDomainEmailViewModel_HiltModules.KeyModule.class,
          WorkDomainFlowActivityViewModel_HiltModules.KeyModule.class,
          WorkDomainSignupCompanyViewModel_HiltModules.KeyModule.class,
          WorkDomainSignupNetworkViewModel_HiltModules.KeyModule.class,
          WorkDomainUpsellViewModel_HiltModules.KeyModule.class,
          SeldezoWorkAdminWelcomeViewModel_HiltModules.KeyModule.class
      }
  )
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent, ActivityComponentManager.ActivityComponentBuilderEntryPoint, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint, GeneratedComponent {
    // The builder extends ActivityRetainedComponentBuilder. ActivityRetainedCBuilderModule binds
    // it so that SingletonC's ActivityRetainedComponentBuilderEntryPoint can create a retained
    // component for an activity. The lifecycle entry point on the class lets the
    // retained-component manager reach the ActivityRetainedLifecycle bound here.
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * Component created per service, as a child of SingletonC through ServiceCBuilderModule, with no
   * modules of its own. Services therefore get singleton bindings only. It implements two distinct
   * interfaces that share the simple name Svc_GeneratedInjector: the imported one and
   * com.seldezo.ui's. The second must stay fully qualified, because writing the simple name twice
   * would repeat the same interface and fail to compile.
   */
  @Subcomponent
  public abstract static class ServiceC implements Svc_GeneratedInjector, CallService_GeneratedInjector, FirebaseCloudMessagingService_GeneratedInjector, com.seldezo.ui.Svc_GeneratedInjector, ServiceComponent, GeneratedComponent {
    /**
     * The builder is seeded with the Service through ServiceComponentBuilder.
     * ServiceCBuilderModule exposes it to SingletonC's ServiceComponentBuilderEntryPoint, which
     * service component managers use to create one.
     */
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }

  /**
   * Root component that Dagger implements as the application-wide graph. ApplicationContextModule
   * supplies the application Context, and ActivityRetainedCBuilderModule and ServiceCBuilderModule
   * attach its two direct children. Carrying both the jakarta and javax Singleton scopes lets
   * bindings scoped with either annotation live here. Broadcast receivers, the widget provider and
   * GhostApplication inject from this level. The EntryPoints interfaces and
   * CanSpeakOnlyUseCaseEntryPoint let non-injected code fetch single objects. GhostRadio.Access is
   * not imported, so it resolves inside eu.norronex.ghostlab.
   */
  @Component(
      modules = {
          ApplicationContextModule.class,
          BootCompletedWorker_HiltModule.class,
          CallModule.class,
          CallTelemetryModule.class,
          CoroutineModule.class,
          EnvelopeModule.class,
          ActivityRetainedCBuilderModule.class,
          ServiceCBuilderModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
          HiltWrapper_WorkerFactoryModule.class,
          SingletonDependencies.class,
          StubCallModule.class,
          SvcWrapperImpl.SvcWrapperModule.class
      }
  )
  @Singleton
  @javax.inject.Singleton
  public abstract static class SingletonC implements CallActionReceiver_GeneratedInjector, PowerOffReceiver_GeneratedInjector, HeadsetButtonReceiver_GeneratedInjector, EntryPoints.ConfigEntryPoint, EntryPoints.DelayedActionEntryPoint, EntryPoints.GetActiveAccountEntryPoint, EntryPoints.ImportAccountsUseCaseEntryPoint, EntryPoints.LoggerEntryPoint, EntryPoints.PluginRegistryEntryPoint, EntryPoints.RemoveAllAccountsEntryPoint, HiltWrapper_Provider_DisplayNamesEntryPoint, HiltWrapper_Provider_PttBusEntryPoint, AppConfigReceiver_GeneratedInjector, BootCompletedReceiver_GeneratedInjector, PttButtonReceiver_GeneratedInjector, SendInvitationShareSheetReceiver_GeneratedInjector, TryOverlaysBroadcastReceiver_GeneratedInjector, WidgetProvider_GeneratedInjector, SeldezoActivity.CanSpeakOnlyUseCaseEntryPoint, NotificationIconReceiver_GeneratedInjector, FragmentGetContextFix.FragmentGetContextFixEntryPoint, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint, ServiceComponentManager.ServiceComponentBuilderEntryPoint, SingletonComponent, GeneratedComponent, GhostApplication_GeneratedInjector, GhostRadio.Access {
  }

  /**
   * The module's only job is to declare ViewWithFragmentC as a subcomponent. Listing this module
   * in FragmentC's modules is what places ViewWithFragmentC under FragmentC in the tree.
   */
  @dagger.Module(
      subcomponents = ViewWithFragmentC.class
  )
  abstract interface ViewWithFragmentCBuilderModule {
    @Binds
    ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
  }

  /**
   * Declares FragmentC as a subcomponent. ActivityC lists this module, which makes every fragment
   * component a child of the hosting activity's component.
   */
  @dagger.Module(
      subcomponents = FragmentC.class
  )
  abstract interface FragmentCBuilderModule {
    /**
     * Lets ActivityC's FragmentComponentBuilderEntryPoint return the FragmentC builder under
     * Hilt's generic FragmentComponentBuilder type. A fragment component manager can then build it
     * without knowing FragmentC.
     */
    @Binds
    FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  /**
   * Declares ViewC as a subcomponent. Only ActivityC lists this module, so ViewC hangs off the
   * activity and never off a fragment; views needing fragment bindings go through
   * ViewWithFragmentC instead.
   */
  @dagger.Module(
      subcomponents = ViewC.class
  )
  abstract interface ViewCBuilderModule {
    /**
     * Binds ViewC.Builder to ViewComponentBuilder so that ActivityC's
     * ViewComponentBuilderEntryPoint can supply it to a view's component manager.
     */
    @Binds
    ViewComponentBuilder bind(ViewC.Builder builder);
  }

  /**
   * Declares ViewModelC as a subcomponent. It is listed by ActivityRetainedC rather than
   * ActivityC, so a ViewModel, which outlives a single activity instance, cannot depend on
   * activity-scoped objects.
   */
  @dagger.Module(
      subcomponents = ViewModelC.class
  )
  abstract interface ViewModelCBuilderModule {
    /**
     * Exposes ViewModelC.Builder as ViewModelComponentBuilder. The ViewModel creator entry point
     * reaches it through the activity component, which inherits it from ActivityRetainedC.
     */
    @Binds
    ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  }

  /**
   * Declares ActivityC as a subcomponent. ActivityRetainedC lists this module, so each activity
   * component sits under the retained component that survives that activity's recreation.
   */
  @dagger.Module(
      subcomponents = ActivityC.class
  )
  abstract interface ActivityCBuilderModule {
    /**
     * Binds ActivityC.Builder to ActivityComponentBuilder, the type that ActivityRetainedC's
     * ActivityComponentBuilderEntryPoint hands out when an activity needs its component.
     */
    @Binds
    ActivityComponentBuilder bind(ActivityC.Builder builder);
  }

  /**
   * Declares ActivityRetainedC as a subcomponent. SingletonC lists this module, making the
   * retained component a direct child of the application root.
   */
  @dagger.Module(
      subcomponents = ActivityRetainedC.class
  )
  abstract interface ActivityRetainedCBuilderModule {
    /**
     * Binds ActivityRetainedC.Builder to ActivityRetainedComponentBuilder, the type that
     * SingletonC's ActivityRetainedComponentBuilderEntryPoint returns.
     */
    @Binds
    ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }

  /**
   * Declares ServiceC as a subcomponent. SingletonC lists this module, so services sit directly
   * under the root with no activity-level component between them.
   */
  @dagger.Module(
      subcomponents = ServiceC.class
  )
  abstract interface ServiceCBuilderModule {
    /**
     * Binds ServiceC.Builder to ServiceComponentBuilder, the type that SingletonC's
     * ServiceComponentBuilderEntryPoint returns to service component managers.
     */
    @Binds
    ServiceComponentBuilder bind(ServiceC.Builder builder);
  }
}
