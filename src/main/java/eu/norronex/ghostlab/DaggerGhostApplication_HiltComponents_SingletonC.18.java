package eu.norronex.ghostlab;

import android.app.Service;

import androidx.fragment.app.Fragment;
import com.beltator.client.ui.Svc;
import com.beltator.client.ui.Svc_MembersInjector;
import com.seldezo.call.service.CallService;
import com.seldezo.call.service.CallService_MembersInjector;
import com.seldezo.call.service.CallSignOutTerminator;
import com.seldezo.platform.input.AutoDetectButtonBehavior;
import com.seldezo.platform.input.BackgroundBehavior;
import com.seldezo.platform.input.ButtonCallbackImpl;
import com.seldezo.platform.input.EmergencyBehavior;
import com.seldezo.platform.input.ReplayBehavior;
import com.seldezo.ui.FirebaseCloudMessagingService;
import com.seldezo.ui.FirebaseCloudMessagingService_MembersInjector;
import com.seldezo.ui.ManageServiceLifecycleObserversUseCase;
import com.seldezo.ui.SignupFragment;
import com.seldezo.ui.iap.view.IapManageCancelFragment;
import com.seldezo.ui.iap.view.IapManageChangeFragment;
import com.seldezo.ui.iap.view.IapManageInfoFragment;
import com.seldezo.ui.introflow.PermissionsPrimingFragment;
import com.seldezo.ui.introflow.UserCategorizationFragment;
import com.seldezo.ui.signin.view.SignInFragmentSso;
import com.seldezo.ui.workDomainFlow.InviteRequiredFragment;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

@SuppressWarnings("deprecation")
public final class DaggerGhostApplication_HiltComponents_SingletonC {
  private static final class SingletonCImpl extends GhostApplication_HiltComponents.SingletonC {
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final int id;

      @Override
      public T get() {
        // Each getter serves one block of 100 provider ids.
        switch (id / 100) {
          case 0:
          return get0();
          case 1:
          return get1();
          case 2:
          return get2();
          // An id outside the three blocks means a provider was built with an id no getter serves;
          // fail loudly rather than return null.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Each build() makes a new ServiceCImpl that shares this singleton component, so bindings held
   * by ServiceCImpl live only as long as that one instance.
   */
  private static final class ServiceCBuilder implements GhostApplication_HiltComponents.ServiceC.Builder {
    private final SingletonCImpl singletonCImpl;

    private Service service;

    private ServiceCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ServiceCBuilder service(Service service) {
      // A null service throws NullPointerException here, so a builder never holds a null service
      // once this returns.
      this.service = Preconditions.checkNotNull(service);
      return this;
    }

    @Override
    public GhostApplication_HiltComponents.ServiceC build() {
      // Throws IllegalStateException if service() was never called; a component is never built
      // without its Service.
      Preconditions.checkBuilderRequirement(service, Service.class);
      return new ServiceCImpl(singletonCImpl, service);
    }
  }

  /**
   * Every inject override forwards to a private helper with the same name plus "2", so one entry
   * point per fragment type stays in step with its helper.
   */
  private static final class FragmentCImpl extends GhostApplication_HiltComponents.FragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl = this;

    FragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        Fragment fragmentParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public void injectSignupFragment(SignupFragment instance) {
      injectSignupFragment2(instance);
    }

    @Override
    public void injectIapManageCancelFragment(IapManageCancelFragment instance) {
      injectIapManageCancelFragment2(instance);
    }

    @Override
    public void injectIapManageChangeFragment(IapManageChangeFragment instance) {
      injectIapManageChangeFragment2(instance);
    }

    @Override
    public void injectIapManageInfoFragment(IapManageInfoFragment instance) {
      injectIapManageInfoFragment2(instance);
    }

    @Override
    public void injectPermissionsPrimingFragment(PermissionsPrimingFragment instance) {
      injectPermissionsPrimingFragment2(instance);
    }

    @Override
    public void injectUserCategorizationFragment(UserCategorizationFragment instance) {
      injectUserCategorizationFragment2(instance);
    }

    @Override
    public void injectSignInFragmentSso(SignInFragmentSso instance) {
      injectSignInFragmentSso2(instance);
    }

    @Override
    public void injectInviteRequiredFragment(InviteRequiredFragment instance) {
      injectInviteRequiredFragment2(instance);
    }
  }

  /**
   * Service-level component; one instance is built per ServiceCBuilder.build() call.
   */
  private static final class ServiceCImpl extends GhostApplication_HiltComponents.ServiceC {
    Provider<ButtonCallbackImpl> buttonCallbackImplProvider;

    Provider<ManageServiceLifecycleObserversUseCase> manageServiceLifecycleObserversUseCaseProvider;

    private final SingletonCImpl singletonCImpl;

    /**
     * Set before the constructor body runs, so initialize() can hand a non-null self-reference to
     * its providers.
     */
    private final ServiceCImpl serviceCImpl = this;

    /**
     * Assign singletonCImpl before calling initialize(): the providers copy the field's current
     * value, and calling them in the other order would leave them with null.
     */
    ServiceCImpl(SingletonCImpl singletonCImpl, Service serviceParam) {
      this.singletonCImpl = singletonCImpl;

      initialize(serviceParam);
    }

    /**
     * Returns a new behavior on every call. Arguments passed with get() are resolved now. Those
     * wrapped in DoubleCheck.lazy are resolved on first use and then cached by that Lazy.
     */
    AutoDetectButtonBehavior autoDetectButtonBehavior() {
      return new AutoDetectButtonBehavior(DoubleCheck.lazy(singletonCImpl.diagnosticsProvider), DoubleCheck.lazy(singletonCImpl.provideAudioManagerProvider), DoubleCheck.lazy(singletonCImpl.blueParrottSdkConnectionProvider), DoubleCheck.lazy(singletonCImpl.emergencyProvider), singletonCImpl.pttButtonsProvider.get(), DoubleCheck.lazy(singletonCImpl.pttAddRemoveAnalyticsProvider), singletonCImpl.provideConfigProvider.get(), singletonCImpl.languageManagerProvider.get(), singletonCImpl.loggerProvider.get());
    }

    EmergencyBehavior emergencyBehavior() {
      return new EmergencyBehavior(DoubleCheck.lazy(singletonCImpl.diagnosticsProvider), DoubleCheck.lazy(singletonCImpl.provideAudioManagerProvider), DoubleCheck.lazy(singletonCImpl.blueParrottSdkConnectionProvider), DoubleCheck.lazy(singletonCImpl.emergencyProvider), singletonCImpl.provideConfigProvider.get(), singletonCImpl.pttBusProvider.get(), singletonCImpl.languageManagerProvider.get(), singletonCImpl.loggerProvider.get());
    }

    BackgroundBehavior backgroundBehavior() {
      return new BackgroundBehavior(singletonCImpl.messageManagerProvider.get(), DoubleCheck.lazy(singletonCImpl.foregroundActivityTrackerProvider));
    }

    ReplayBehavior replayBehavior() {
      return new ReplayBehavior(singletonCImpl.messageManagerProvider.get());
    }

    /**
     * A fresh terminator per call, so each injected CallService gets its own.
     */
    CallSignOutTerminator callSignOutTerminator() {
      return new CallSignOutTerminator(singletonCImpl.callControllerProvider.get(), singletonCImpl.loggerProvider.get());
    }

    /**
     * Ids 0 and 1 must match the cases in SwitchingProvider.get() below. These providers are not
     * cached, so each get() builds a new object.
     */
    private void initialize(final Service serviceParam) {
      this.buttonCallbackImplProvider = new SwitchingProvider<>(singletonCImpl, serviceCImpl, 0);
      this.manageServiceLifecycleObserversUseCaseProvider = new SwitchingProvider<>(singletonCImpl, serviceCImpl, 1);
    }

    @Override
    public void injectSvc(Svc instance) {
      injectSvc2(instance);
    }

    /**
     * Overload for the Svc class in a different package; the fully qualified name keeps it apart
     * from the other injectSvc.
     */
    @Override
    public void injectSvc(com.seldezo.ui.Svc instance) {
      injectSvc3(instance);
    }

    @Override
    public void injectCallService(CallService instance) {
      injectCallService2(instance);
    }

    @Override
    public void injectFirebaseCloudMessagingService(FirebaseCloudMessagingService instance) {
      injectFirebaseCloudMessagingService2(instance);
    }

    private Svc injectSvc2(Svc instance) {
      // The raw cast drops the type argument so this provider fits the injector's declared type.
      // Its element type is not checked at this point.
      Svc_MembersInjector.injectSvcWrapperProvider(instance, (javax.inject.Provider) singletonCImpl.svcWrapperImplProvider);
      return instance;
    }

    /**
     * Bindings fetched with get() are resolved during injection, in this order. Plain providers
     * are handed over for the service to call later. Lazy wrappers delay creation until first use
     * and then keep that instance.
     */
    private com.seldezo.ui.Svc injectSvc3(com.seldezo.ui.Svc instance) {
      com.seldezo.ui.Svc_MembersInjector.inject_appInit(instance, singletonCImpl.starterProvider.get());
      com.seldezo.ui.Svc_MembersInjector.inject_logger(instance, singletonCImpl.loggerProvider.get());
      com.seldezo.ui.Svc_MembersInjector.inject_languageManager(instance, singletonCImpl.languageManagerProvider.get());
      com.seldezo.ui.Svc_MembersInjector.inject_uiRunner(instance, singletonCImpl.uiRunnerProvider.get());
      com.seldezo.ui.Svc_MembersInjector.inject_config(instance, singletonCImpl.provideConfigProvider.get());
      com.seldezo.ui.Svc_MembersInjector.inject_diagnostics(instance, singletonCImpl.diagnosticsProvider.get());
      com.seldezo.ui.Svc_MembersInjector.inject_uiManager(instance, singletonCImpl.uiManagerProvider.get());
      com.seldezo.ui.Svc_MembersInjector.inject_widgetsManager(instance, singletonCImpl.widgetsManagerProvider.get());
      com.seldezo.ui.Svc_MembersInjector.inject_audioManagerProvider(instance, singletonCImpl.provideAudioManagerProvider);
      com.seldezo.ui.Svc_MembersInjector.inject_sdkHelperProvider(instance, singletonCImpl.provideSdkHelperProvider);
      com.seldezo.ui.Svc_MembersInjector.inject_pttKeyProcessorProvider(instance, singletonCImpl.keyProcessorProvider);
      // Same raw cast as above; the type argument is not checked here.
      com.seldezo.ui.Svc_MembersInjector.inject_getActiveAccount(instance, (javax.inject.Provider) singletonCImpl.getActiveAccountUseCaseImplProvider);
      com.seldezo.ui.Svc_MembersInjector.inject_pttButtonsProvider(instance, DoubleCheck.lazy(singletonCImpl.pttButtonsProvider));
      com.seldezo.ui.Svc_MembersInjector.inject_signInManagerProvider(instance, singletonCImpl.signInManagerProvider);
      com.seldezo.ui.Svc_MembersInjector.inject_blueParrottSdkConnectionProvider(instance, singletonCImpl.blueParrottSdkConnectionProvider);
      com.seldezo.ui.Svc_MembersInjector.inject_messageManagerProvider(instance, singletonCImpl.messageManagerProvider);
      com.seldezo.ui.Svc_MembersInjector.inject_analytics(instance, singletonCImpl.provideAnalyticsProvider);
      com.seldezo.ui.Svc_MembersInjector.inject_networkEnvironmentProvider(instance, DoubleCheck.lazy(singletonCImpl.networkEnvironmentProvider));
      com.seldezo.ui.Svc_MembersInjector.inject_messageEnvironmentProvider(instance, DoubleCheck.lazy(singletonCImpl.messageEnvironmentProvider));
      com.seldezo.ui.Svc_MembersInjector.inject_pluginRegistryProvider(instance, DoubleCheck.lazy(singletonCImpl.PluginRegistryProvider));
      com.seldezo.ui.Svc_MembersInjector.inject_pttBusProvider(instance, DoubleCheck.lazy(singletonCImpl.pttBusProvider));
      com.seldezo.ui.Svc_MembersInjector.inject_foregroundActivityTrackerProvider(instance, DoubleCheck.lazy(singletonCImpl.foregroundActivityTrackerProvider));
      com.seldezo.ui.Svc_MembersInjector.inject_inactivityTimerProvider(instance, singletonCImpl.provideInactivityTimerProvider);
      com.seldezo.ui.Svc_MembersInjector.inject_locationManagerProvider(instance, DoubleCheck.lazy(singletonCImpl.locationManagerProvider));
      com.seldezo.ui.Svc_MembersInjector.inject_messageNotificationManagerProvider(instance, DoubleCheck.lazy(singletonCImpl.messageNotificationManagerProvider));
      com.seldezo.ui.Svc_MembersInjector.inject_notificationStatusEnvironmentProvider(instance, DoubleCheck.lazy(singletonCImpl.notificationStatusEnvironmentProvider));
      com.seldezo.ui.Svc_MembersInjector.inject_contactInvitationNotificationManagerProvider(instance, DoubleCheck.lazy(singletonCImpl.contactInvitationNotificationManagerProvider));
      // This provider is unscoped, so the Lazy wrapper gives this service one ButtonCallbackImpl,
      // created on first use. Two injected services each get their own.
      com.seldezo.ui.Svc_MembersInjector.inject_buttonCallbackProvider(instance, DoubleCheck.lazy(buttonCallbackImplProvider));
      com.seldezo.ui.Svc_MembersInjector.inject_emergencyHelper(instance, singletonCImpl.emergencyHelperProvider);
      com.seldezo.ui.Svc_MembersInjector.inject_voiceCommands(instance, DoubleCheck.lazy(singletonCImpl.voiceCommandsProvider));
      com.seldezo.ui.Svc_MembersInjector.inject_bleClient(instance, DoubleCheck.lazy(singletonCImpl.bleClientProvider));
      // Built directly by the singleton component on each injection, not taken from a provider.
      com.seldezo.ui.Svc_MembersInjector.inject_voiceCommandsEnabledUseCase(instance, singletonCImpl.voiceCommandsEnabledUseCaseImpl());
      com.seldezo.ui.Svc_MembersInjector.inject_persistingStorage(instance, DoubleCheck.lazy(singletonCImpl.persistingStorageProvider));
      com.seldezo.ui.Svc_MembersInjector.inject_shifts(instance, singletonCImpl.shiftsProvider.get());
      com.seldezo.ui.Svc_MembersInjector.inject_displayNamesProvider(instance, DoubleCheck.lazy(singletonCImpl.displayNamesProvider));
      com.seldezo.ui.Svc_MembersInjector.inject_userCategorizationManager(instance, singletonCImpl.userCategorizationManagerProvider.get());
      com.seldezo.ui.Svc_MembersInjector.inject_pttButtonAutoAddRemoveProvider(instance, DoubleCheck.lazy(singletonCImpl.pttAutoAddRemoveProvider));
      com.seldezo.ui.Svc_MembersInjector.inject_emergencyProvider(instance, DoubleCheck.lazy(singletonCImpl.emergencyProvider));
      com.seldezo.ui.Svc_MembersInjector.inject_contactSelector(instance, DoubleCheck.lazy(singletonCImpl.contactSelectorProvider));
      com.seldezo.ui.Svc_MembersInjector.inject_defaultContactTracker(instance, DoubleCheck.lazy(singletonCImpl.defaultContactTrackerProvider));
      // As with the button callback, each injected service gets its own lazily created use case.
      com.seldezo.ui.Svc_MembersInjector.inject_registerServiceLifecycleObserversUseCase(instance, DoubleCheck.lazy(manageServiceLifecycleObserversUseCaseProvider));
      com.seldezo.ui.Svc_MembersInjector.inject_toggleSilencedMessagesModeFromUIUseCase(instance, DoubleCheck.lazy(singletonCImpl.toggleSilencedMessagesModeUseCaseProvider));
      com.seldezo.ui.Svc_MembersInjector.inject_permissionsProvider(instance, DoubleCheck.lazy(singletonCImpl.permissionsProvider));
      com.seldezo.ui.Svc_MembersInjector.inject_customizationsProvider(instance, DoubleCheck.lazy(singletonCImpl.customizationsProvider));
      com.seldezo.ui.Svc_MembersInjector.inject_powerManagerProvider(instance, DoubleCheck.lazy(singletonCImpl.powerManagerProvider));
      com.seldezo.ui.Svc_MembersInjector.inject_cryptoProvider(instance, DoubleCheck.lazy(singletonCImpl.cryptoProvider));
      com.seldezo.ui.Svc_MembersInjector.inject_mdmConfigProvider(instance, DoubleCheck.lazy(singletonCImpl.mdmConfigManagerProvider));
      com.seldezo.ui.Svc_MembersInjector.inject_disconnectNotificationProvider(instance, DoubleCheck.lazy(singletonCImpl.disconnectNotificationImplProvider));
      com.seldezo.ui.Svc_MembersInjector.inject_readUsbData(instance, DoubleCheck.lazy(singletonCImpl.readUsbDataProvider));
      com.seldezo.ui.Svc_MembersInjector.inject_tcpSocketDiaper(instance, singletonCImpl.tcpSocketDiaperProvider.get());
      com.seldezo.ui.Svc_MembersInjector.inject_onlineStateManager(instance, singletonCImpl.onlineStateManagerImplProvider.get());
      com.seldezo.ui.Svc_MembersInjector.inject_accountsProvider(instance, DoubleCheck.lazy(singletonCImpl.accountsProvider));
      com.seldezo.ui.Svc_MembersInjector.inject_icmpProbeUseCase(instance, singletonCImpl.icmpProbeUseCaseProvider.get());
      com.seldezo.ui.Svc_MembersInjector.inject_imageLoader(instance, singletonCImpl.imageLoaderProvider.get());
      return instance;
    }

    /**
     * Every dependency is resolved eagerly during injection; the sign-out terminator is newly
     * built for this instance.
     */
    private CallService injectCallService2(CallService instance) {
      CallService_MembersInjector.injectController(instance, singletonCImpl.callControllerProvider.get());
      CallService_MembersInjector.injectForegroundTracker(instance, singletonCImpl.foregroundActivityTrackerProvider.get());
      CallService_MembersInjector.injectPttBus(instance, singletonCImpl.pttBusProvider.get());
      CallService_MembersInjector.injectAudio(instance, singletonCImpl.callAudioFeedbackProvider.get());
      CallService_MembersInjector.injectLanguageManager(instance, singletonCImpl.languageManagerProvider.get());
      CallService_MembersInjector.injectCallNotifications(instance, singletonCImpl.callNotificationsProvider.get());
      CallService_MembersInjector.injectCallBusyController(instance, singletonCImpl.callBusyControllerProvider.get());
      CallService_MembersInjector.injectAppInit(instance, singletonCImpl.starterProvider.get());
      CallService_MembersInjector.injectSignOutTerminator(instance, callSignOutTerminator());
      CallService_MembersInjector.injectOnlineStateManager(instance, singletonCImpl.onlineStateManagerImplProvider.get());
      CallService_MembersInjector.injectActiveAccount(instance, singletonCImpl.getActiveAccountUseCaseImplProvider.get());
      CallService_MembersInjector.injectLogger(instance, singletonCImpl.loggerProvider.get());
      return instance;
    }

    /**
     * All bindings except the logger are wrapped in Lazy, so injection resolves nothing else until
     * the service first uses them.
     */
    private FirebaseCloudMessagingService injectFirebaseCloudMessagingService2(
        FirebaseCloudMessagingService instance) {
      FirebaseCloudMessagingService_MembersInjector.injectLogger(instance, singletonCImpl.loggerProvider.get());
      FirebaseCloudMessagingService_MembersInjector.injectPushNotificationProcessorProvider(instance, DoubleCheck.lazy(singletonCImpl.pushNotificationProcessorProvider));
      FirebaseCloudMessagingService_MembersInjector.injectUiManagerProvider(instance, DoubleCheck.lazy(singletonCImpl.uiManagerProvider));
      FirebaseCloudMessagingService_MembersInjector.injectPttBusProvider(instance, DoubleCheck.lazy(singletonCImpl.pttBusProvider));
      FirebaseCloudMessagingService_MembersInjector.injectPushNotifications(instance, DoubleCheck.lazy(singletonCImpl.providePushNotificationsProvider));
      FirebaseCloudMessagingService_MembersInjector.injectUiRunner(instance, DoubleCheck.lazy(singletonCImpl.uiRunnerProvider));
      FirebaseCloudMessagingService_MembersInjector.injectConfig(instance, DoubleCheck.lazy(singletonCImpl.provideConfigProvider));
      FirebaseCloudMessagingService_MembersInjector.injectPowerManager(instance, DoubleCheck.lazy(singletonCImpl.powerManagerProvider));
      return instance;
    }

    /**
     * Unscoped provider keyed by a small int id; each get() constructs a new object for that id.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ServiceCImpl serviceCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl, ServiceCImpl serviceCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.serviceCImpl = serviceCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // Ids match the assignments in initialize(): 0 for the button callback, 1 for the
        // lifecycle-observer use case.
        switch (id) {
          case 0: // com.seldezo.platform.input.ButtonCallbackImpl
          // Builds four behavior objects fresh on every get(). One singleton provider is passed as
          // a provider rather than resolved, so it is looked up later by the callback.
          return (T) new ButtonCallbackImpl(singletonCImpl.pttAnalyticsProvider.get(), DoubleCheck.lazy(singletonCImpl.provideAlerterProvider), singletonCImpl.duplicateBehaviourProvider.get(), DoubleCheck.lazy(singletonCImpl.diagnosticsProvider), DoubleCheck.lazy(singletonCImpl.provideAudioManagerProvider), DoubleCheck.lazy(singletonCImpl.blueParrottSdkConnectionProvider), DoubleCheck.lazy(singletonCImpl.pttAddRemoveAnalyticsProvider), serviceCImpl.autoDetectButtonBehavior(), singletonCImpl.loggerProvider.get(), singletonCImpl.pttButtonsProvider.get(), singletonCImpl.seldezoClientProvider, serviceCImpl.emergencyBehavior(), serviceCImpl.backgroundBehavior(), serviceCImpl.replayBehavior(), singletonCImpl.pttBehaviorProvider.get(), singletonCImpl.provideConfigProvider.get(), singletonCImpl.languageManagerProvider.get());

          case 1: // com.seldezo.ui.ManageServiceLifecycleObserversUseCase
          // All fifteen dependencies are resolved when this object is created, not deferred.
          return (T) new ManageServiceLifecycleObserversUseCase(singletonCImpl.sendLocalNotificationToSignInUseCaseProvider.get(), singletonCImpl.signedOutNotificationUseCaseProvider.get(), singletonCImpl.powerStateManagerProvider.get(), singletonCImpl.usbCdcDeviceListManagerProvider.get(), singletonCImpl.usbDataSourceProvider.get(), singletonCImpl.readUsbDataProvider.get(), singletonCImpl.bluetoothRepositoryProvider.get(), singletonCImpl.scoAnalyticsManagerProvider.get(), singletonCImpl.msalAccountChangeBroadcastReceiverProvider.get(), singletonCImpl.overlayManagerProvider.get(), singletonCImpl.audioRouteAnalyticsProvider.get(), singletonCImpl.bluetoothAccessoryStatusProvider.get(), singletonCImpl.audioOutputAccessoryAlertNotifierProvider.get(), singletonCImpl.accessoryStateChangeAnalyticsProvider.get(), singletonCImpl.socialImplProvider.get());

          // Only ids 0 and 1 are registered; any other id is a wiring error.
          default: throw new AssertionError(id);
        }
      }
    }
  }
}
