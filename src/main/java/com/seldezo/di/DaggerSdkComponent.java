package com.seldezo.di;

import com.seldezo.audio.AlertPlayerAudioTrackImpl;
import com.seldezo.availabilityschedule.domain.ProcessContactsSilencedMessagesStatusFromLoginUseCase;
import com.seldezo.client.core.IcmpProbeUseCase;
import com.seldezo.client.core.TcpProbeDiagnosticsUseCase;
import com.seldezo.client.recents.RecentsImpl;
import com.seldezo.contacts.UpsellTagManager;
import com.seldezo.core.images.ImageLoader;
import com.seldezo.network.NetworkDialogueCore;
import com.seldezo.network.ProtocolParserImpl;
import com.seldezo.platform.SocketUdpImpl_Factory;
import com.seldezo.platform.input.AutoDetectButtonBehavior;
import com.seldezo.platform.input.AutoDetectButtonBehavior_Factory;
import com.seldezo.platform.input.BackgroundBehavior;
import com.seldezo.platform.input.BackgroundBehavior_Factory;
import com.seldezo.platform.input.ButtonCallbackImpl;
import com.seldezo.platform.input.ButtonCallbackImpl_Factory;
import com.seldezo.platform.input.EmergencyBehavior;
import com.seldezo.platform.input.EmergencyBehavior_Factory;
import com.seldezo.platform.input.ReplayBehavior;
import com.seldezo.platform.input.ReplayBehavior_Factory;
import com.seldezo.pttbus.PttBus;
import com.seldezo.ui.AlerterImpl;
import com.seldezo.ui.AutoVolumePlugIn;
import com.seldezo.ui.FirebaseCloudMessagingService;
import com.seldezo.ui.FirebaseCloudMessagingService_MembersInjector;
import com.seldezo.ui.ManageServiceLifecycleObserversUseCase;
import com.seldezo.ui.ManageServiceLifecycleObserversUseCase_Factory;
import com.seldezo.ui.ProfileImageHelperImpl;
import com.seldezo.ui.ProxyActivity;
import com.seldezo.ui.ProxyActivity_MembersInjector;
import com.seldezo.ui.RequestDisplayOverOtherAppsFlow;
import com.seldezo.ui.RequestIgnoreBatteryOptimizationsFlow;
import com.seldezo.ui.ServiceForegroundingOverlayActivity;
import com.seldezo.ui.Svc;
import com.seldezo.ui.Svc_MembersInjector;
import com.seldezo.ui.SeldezoActivityBase_MembersInjector;
import com.seldezo.ui.SeldezoStarter;
import com.seldezo.ui.settings.SettingsSetupUseCase;
import com.seldezo.ui.signin.usecase.SendLocalNotificationToSignInUseCase;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Provider;

import java.util.Optional;

/**
 * Dagger wiring for the SDK. SdkComponentImpl holds the app-wide providers, and each
 * SeldezoComponentImpl reads them through its parent reference. Instances come only from factory();
 * the private constructor blocks direct construction.
 */
public final class DaggerSdkComponent {
    private DaggerSdkComponent() {
    }

    /**
     * Each call returns a new factory, so every component it builds owns its own graph. Bindings
     * are shared only within one component tree.
     */
    public static SdkComponent.SdkComponentFactory factory() {
        return new Factory();
    }


    /**
     * Builds child components bound to one parent. All children from this factory read the same
     * parent providers.
     */
    public static final class SeldezoComponentFactory implements SeldezoComponent.Factory {
        private final SdkComponentImpl parentComponent;

        private SeldezoComponentFactory(SdkComponentImpl parentComponent) {
            this.parentComponent = parentComponent;
        }

        /**
         * Each call builds a new SeldezoComponentImpl, and its initialize() makes a new set of
         * button and lifecycle providers. Objects cached by those providers are not shared between
         * two create() calls.
         */
        @Override // com.seldezo.di.SeldezoComponent.Factory
        public SeldezoComponent create() {
            return new SeldezoComponentImpl(parentComponent);
        }
    }

    /**
     * Child component for activities and services. It adds button-behavior and service-lifecycle
     * bindings on top of the parent's providers.
     */
    public static final class SeldezoComponentImpl implements SeldezoComponent {
        private final SdkComponentImpl parentComponent;
        private final SeldezoComponentImpl self;

        Provider<AutoDetectButtonBehavior> autoDetectButtonBehaviorProvider;
        Provider<EmergencyBehavior> emergencyBehaviorProvider;
        Provider<BackgroundBehavior> backgroundBehaviorProvider;
        Provider<ReplayBehavior> replayBehaviorProvider;

        Provider<ButtonCallbackImpl> buttonCallbackImplProvider;
        Provider<ManageServiceLifecycleObserversUseCase> manageServiceLifecycleObserversUseCaseProvider;

        /**
         * parentComponent must be assigned before initialize(), which reads its providers.
         * Swapping these lines would make initialize() fail on a null parent.
         */
        public SeldezoComponentImpl(SdkComponentImpl parentComponent) {
            this.self = this;
            this.parentComponent = parentComponent;
            initialize();
        }

        /**
         * The four behavior providers must be assigned before buttonCallbackImplProvider. It takes
         * them as constructor arguments, so building it first would pass nulls and fail only when
         * a button callback is first created. None of these providers is wrapped in
         * DoubleCheck.provider, so every get() builds a new object.
         */
        @SuppressWarnings("unchecked")
        private void initialize() {
            this.autoDetectButtonBehaviorProvider = AutoDetectButtonBehavior_Factory.create(this.parentComponent.diagnostics, this.parentComponent.audioManager, this.parentComponent.blueParrottSdkConnection, this.parentComponent.emergency, this.parentComponent.pttButtons, this.parentComponent.pttButtonAddRemoveAnalytics, this.parentComponent.config, this.parentComponent.languageManager, this.parentComponent.logger);
            this.emergencyBehaviorProvider = EmergencyBehavior_Factory.create(this.parentComponent.diagnostics, this.parentComponent.audioManager, this.parentComponent.blueParrottSdkConnection, this.parentComponent.emergency, this.parentComponent.config, this.parentComponent.pttBus, this.parentComponent.languageManager, this.parentComponent.logger);
            this.backgroundBehaviorProvider = BackgroundBehavior_Factory.create(this.parentComponent.messageManager, this.parentComponent.foregroundActivityTracker);
            this.replayBehaviorProvider = ReplayBehavior_Factory.create(this.parentComponent.messageManager);
            this.buttonCallbackImplProvider = ButtonCallbackImpl_Factory.create(this.parentComponent.pttErrorAnalytics, this.parentComponent.alerter, this.parentComponent.duplicateBehavior, this.parentComponent.diagnostics, this.parentComponent.audioManager, this.parentComponent.blueParrottSdkConnection, this.parentComponent.pttButtonAddRemoveAnalytics, this.autoDetectButtonBehaviorProvider, this.parentComponent.logger, this.parentComponent.pttButtons, this.parentComponent.seldezoClient, this.emergencyBehaviorProvider, this.backgroundBehaviorProvider, this.replayBehaviorProvider, this.parentComponent.pttBehavior, this.parentComponent.config, this.parentComponent.languageManager);
            // The raw cast drops the type argument so socialImpl fits the parameter type the
            // factory expects. The element type is not checked here, which is why unchecked
            // warnings are suppressed for this method.
            this.manageServiceLifecycleObserversUseCaseProvider = ManageServiceLifecycleObserversUseCase_Factory.create(this.parentComponent.sendLocalNotificationToSignInUseCase, this.parentComponent.signedOutNotificationUseCaseProvider, this.parentComponent.powerStateManager, this.parentComponent.usbCdcDeviceListManager, this.parentComponent.usbDataSource, this.parentComponent.readUsbData, this.parentComponent.bluetoothRepository, this.parentComponent.scoAnalyticsManager, this.parentComponent.msalAccountChangeBroadcastReceiverProvider, this.parentComponent.overlayManager, this.parentComponent.audioRouteAnalytics, this.parentComponent.bluetoothAccessoryStatusProvider, this.parentComponent.audioOutputAccessoryAlertNotifier, this.parentComponent.accessoryStateChangeAnalytics, (Provider) this.parentComponent.socialImpl);
        }

        /**
         * The public inject methods only delegate to the private injectors. Each overload is
         * picked by the argument's static type, so a subclass passed as its parent type gets only
         * the parent's fields.
         */
        @Override // com.seldezo.di.SeldezoComponent
        public void inject(ProxyActivity activity) {
            injectProxyActivity(activity);
        }

        @Override // com.seldezo.di.SeldezoComponent
        public void inject(ServiceForegroundingOverlayActivity activity) {
            injectServiceForegroundingOverlayActivity(activity);
        }

        @Override // com.seldezo.di.SeldezoComponent
        public void inject(Svc svc) {
            injectSvc(svc);
        }

        @Override // com.seldezo.di.SeldezoComponent
        public void inject(FirebaseCloudMessagingService service) {
            injectFirebaseCloudMessagingService(service);
        }

        /**
         * The logger is resolved now. Every other dependency is wrapped in DoubleCheck.lazy, so it
         * is built on the first get() from the service, not during inject. Each Lazy caches its
         * first result for this service instance only.
         */
        private FirebaseCloudMessagingService injectFirebaseCloudMessagingService(FirebaseCloudMessagingService instance) {
            FirebaseCloudMessagingService_MembersInjector.injectLogger(instance, this.parentComponent.logger.get());
            FirebaseCloudMessagingService_MembersInjector.injectPushNotificationProcessorProvider(instance, DoubleCheck.lazy(this.parentComponent.pushNotificationProcessor));
            FirebaseCloudMessagingService_MembersInjector.injectUiManagerProvider(instance, DoubleCheck.lazy(this.parentComponent.uiManager));
            FirebaseCloudMessagingService_MembersInjector.injectPttBusProvider(instance, DoubleCheck.lazy(this.parentComponent.pttBus));
            FirebaseCloudMessagingService_MembersInjector.injectPushNotifications(instance, DoubleCheck.lazy(this.parentComponent.pushNotifications));
            FirebaseCloudMessagingService_MembersInjector.injectUiRunner(instance, DoubleCheck.lazy(this.parentComponent.runner));
            FirebaseCloudMessagingService_MembersInjector.injectConfig(instance, DoubleCheck.lazy(this.parentComponent.config));
            FirebaseCloudMessagingService_MembersInjector.injectPowerManager(instance, DoubleCheck.lazy(this.parentComponent.powerManager));
            return instance;
        }

        /**
         * Builds a new flow on every call, reading uiManager and languageManager at that moment.
         * Two ProxyActivity injections get two separate flow objects.
         */
        public RequestDisplayOverOtherAppsFlow createDisplayOverOtherAppsFlow() {
            return new RequestDisplayOverOtherAppsFlow(this.parentComponent.uiManager.get(), this.parentComponent.languageManager.get());
        }

        /**
         * Same rule as the display-over-apps flow: a new object per call, holding the current
         * uiManager and languageManager.
         */
        public RequestIgnoreBatteryOptimizationsFlow createIgnoreBatteryOptimizationsFlow() {
            return new RequestIgnoreBatteryOptimizationsFlow(this.parentComponent.uiManager.get(), this.parentComponent.languageManager.get());
        }

        /**
         * Base-class fields are injected first, then ProxyActivity's own fields. The base list
         * must stay in step with injectServiceForegroundingOverlayActivity. A base member added in
         * one place and not the other leaves that field null in the other activity.
         */
        private ProxyActivity injectProxyActivity(ProxyActivity instance) {
            SeldezoActivityBase_MembersInjector.injectLogger(instance, this.parentComponent.logger.get());
            SeldezoActivityBase_MembersInjector.inject_config(instance, this.parentComponent.config.get());
            SeldezoActivityBase_MembersInjector.inject_uiRunner(instance, this.parentComponent.runner.get());
            // A factory provider is passed, not a value, so the activity decides when, and how
            // often, to ask for an inactivity timer.
            SeldezoActivityBase_MembersInjector.inject_inactivityTimerProvider(instance, SingletonDependencies_Companion_ProvideInactivityTimerFactory.create());
            // Unlike the timer above, the background helper is obtained by calling the provider
            // method directly at injection time.
            SeldezoActivityBase_MembersInjector.inject_backgroundHelper(instance, SingletonDependencies_Companion_ProvideBackgroundHelperFactory.provideBackgroundHelper());
            SeldezoActivityBase_MembersInjector.inject_foregroundActivityTracker(instance, this.parentComponent.foregroundActivityTracker.get());
            SeldezoActivityBase_MembersInjector.inject_locale(instance, this.parentComponent.languageManager.get());
            SeldezoActivityBase_MembersInjector.inject_audioManagerProvider(instance, DoubleCheck.lazy(this.parentComponent.audioManager));
            // The raw provider is handed over without DoubleCheck.lazy, so each get() by the
            // activity goes back to the binding. Whether that gives the same object depends on the
            // binding's scope.
            SeldezoActivityBase_MembersInjector.inject_keyProcessorProvider(instance, this.parentComponent.pttKeyProcessor);
            SeldezoActivityBase_MembersInjector.inject_activeAccount(instance, DoubleCheck.lazy(this.parentComponent.getActiveAccountUseCase));
            SeldezoActivityBase_MembersInjector.inject_accounts(instance, DoubleCheck.lazy(this.parentComponent.accounts));
            SeldezoActivityBase_MembersInjector.inject_customizations(instance, DoubleCheck.lazy(this.parentComponent.customizations));
            SeldezoActivityBase_MembersInjector.inject_svcWrapper(instance, this.parentComponent.svcWrapper.get());
            SeldezoActivityBase_MembersInjector.inject_accessibilityManager(instance, this.parentComponent.accessibilityManager.get());
            SeldezoActivityBase_MembersInjector.inject_uiManager(instance, this.parentComponent.uiManager.get());
            SeldezoActivityBase_MembersInjector.inject_pttBusProvider(instance, DoubleCheck.lazy(this.parentComponent.pttBus));
            SeldezoActivityBase_MembersInjector.inject_contactManager(instance, this.parentComponent.contactManagerProvider.get());
            SeldezoActivityBase_MembersInjector.inject_firebaseConfigProvider(instance, DoubleCheck.lazy(this.parentComponent.firebaseConfig));
            SeldezoActivityBase_MembersInjector.inject_bleClient(instance, DoubleCheck.lazy(this.parentComponent.bluetoothLeClient));
            SeldezoActivityBase_MembersInjector.inject_signInManager(instance, DoubleCheck.lazy(this.parentComponent.signInManager));
            SeldezoActivityBase_MembersInjector.inject_diagnosticsProvider(instance, DoubleCheck.lazy(this.parentComponent.diagnostics));
            SeldezoActivityBase_MembersInjector.inject_emergencyProvider(instance, DoubleCheck.lazy(this.parentComponent.emergency));
            SeldezoActivityBase_MembersInjector.inject_time(instance, DoubleCheck.lazy(this.parentComponent.time));
            SeldezoActivityBase_MembersInjector.inject_contactDependencies(instance, DoubleCheck.lazy(this.parentComponent.contactDependencies));
            SeldezoActivityBase_MembersInjector.inject_permissionsProvider(instance, DoubleCheck.lazy(this.parentComponent.permissions));
            SeldezoActivityBase_MembersInjector.inject_cryptoProvider(instance, DoubleCheck.lazy(this.parentComponent.crypto));
            // A new provider is created and wrapped per injection. The cached analytics value is
            // therefore per activity instance, unless the binding itself is scoped.
            SeldezoActivityBase_MembersInjector.inject_analyticsProvider(instance, DoubleCheck.lazy(SingletonDependencies_Companion_ProvideAnalyticsFactory.create()));
            SeldezoActivityBase_MembersInjector.inject_powerManager(instance, DoubleCheck.lazy(this.parentComponent.powerManager));
            SeldezoActivityBase_MembersInjector.inject_pttButtonsProvider(instance, this.parentComponent.pttButtons);
            // The raw cast lets the httpClientImpl provider match the injector's parameter type.
            // No type check is done on the provided value.
            SeldezoActivityBase_MembersInjector.inject_httpClientFactory(instance, (javax.inject.Provider) this.parentComponent.httpClientImplProvider);
            SeldezoActivityBase_MembersInjector.inject_imageLoader(instance, this.parentComponent.imageLoader.get());
            // ProxyActivity-only members from here on. createDynamicLinkHandler() runs during
            // inject, so any failure in it surfaces from inject(ProxyActivity).
            ProxyActivity_MembersInjector.inject_dynamicLinkHandler(instance, this.parentComponent.createDynamicLinkHandler());
            ProxyActivity_MembersInjector.inject_customTabsSeldezoWorkController(instance, this.parentComponent.customTabsSeldezoWorkController.get());
            ProxyActivity_MembersInjector.inject_ssoCustomTabsController(instance, this.parentComponent.ssoCustomTabsController.get());
            ProxyActivity_MembersInjector.inject_crypto(instance, this.parentComponent.crypto.get());
            ProxyActivity_MembersInjector.inject_pttKeyProcessorProvider(instance, this.parentComponent.pttKeyProcessor);
            ProxyActivity_MembersInjector.injectMessageNotificationHelperProvider(instance, DoubleCheck.lazy(this.parentComponent.messageNotificationHelper));
            ProxyActivity_MembersInjector.inject_notificationHelperProvider(instance, DoubleCheck.lazy(this.parentComponent.primaryNotificationHelper));
            ProxyActivity_MembersInjector.inject_usbCdcDeviceListManager(instance, DoubleCheck.lazy(this.parentComponent.usbCdcDeviceListManager));
            ProxyActivity_MembersInjector.inject_readUsbData(instance, DoubleCheck.lazy(this.parentComponent.readUsbData));
            // Both flows are built eagerly here, so uiManager and languageManager are resolved at
            // injection even if the flows are never used.
            ProxyActivity_MembersInjector.inject_requestIgnoreBatteryOptimizationsFlow(instance, createIgnoreBatteryOptimizationsFlow());
            ProxyActivity_MembersInjector.inject_requestDisplayOverOtherAppsFlow(instance, createDisplayOverOtherAppsFlow());
            ProxyActivity_MembersInjector.inject_debugUtilsProvider(instance, DoubleCheck.lazy(this.parentComponent.debugUtils));
            return instance;
        }

        /**
         * Only the SeldezoActivityBase members are injected. This must match the base-class part of
         * injectProxyActivity line for line.
         */
        private ServiceForegroundingOverlayActivity injectServiceForegroundingOverlayActivity(ServiceForegroundingOverlayActivity instance) {
            SeldezoActivityBase_MembersInjector.injectLogger(instance, this.parentComponent.logger.get());
            SeldezoActivityBase_MembersInjector.inject_config(instance, this.parentComponent.config.get());
            SeldezoActivityBase_MembersInjector.inject_uiRunner(instance, this.parentComponent.runner.get());
            SeldezoActivityBase_MembersInjector.inject_inactivityTimerProvider(instance, SingletonDependencies_Companion_ProvideInactivityTimerFactory.create());
            SeldezoActivityBase_MembersInjector.inject_backgroundHelper(instance, SingletonDependencies_Companion_ProvideBackgroundHelperFactory.provideBackgroundHelper());
            SeldezoActivityBase_MembersInjector.inject_foregroundActivityTracker(instance, this.parentComponent.foregroundActivityTracker.get());
            SeldezoActivityBase_MembersInjector.inject_locale(instance, this.parentComponent.languageManager.get());
            SeldezoActivityBase_MembersInjector.inject_audioManagerProvider(instance, DoubleCheck.lazy(this.parentComponent.audioManager));
            SeldezoActivityBase_MembersInjector.inject_keyProcessorProvider(instance, this.parentComponent.pttKeyProcessor);
            SeldezoActivityBase_MembersInjector.inject_activeAccount(instance, DoubleCheck.lazy(this.parentComponent.getActiveAccountUseCase));
            SeldezoActivityBase_MembersInjector.inject_accounts(instance, DoubleCheck.lazy(this.parentComponent.accounts));
            SeldezoActivityBase_MembersInjector.inject_customizations(instance, DoubleCheck.lazy(this.parentComponent.customizations));
            SeldezoActivityBase_MembersInjector.inject_svcWrapper(instance, this.parentComponent.svcWrapper.get());
            SeldezoActivityBase_MembersInjector.inject_accessibilityManager(instance, this.parentComponent.accessibilityManager.get());
            SeldezoActivityBase_MembersInjector.inject_uiManager(instance, this.parentComponent.uiManager.get());
            SeldezoActivityBase_MembersInjector.inject_pttBusProvider(instance, DoubleCheck.lazy(this.parentComponent.pttBus));
            SeldezoActivityBase_MembersInjector.inject_contactManager(instance, this.parentComponent.contactManagerProvider.get());
            SeldezoActivityBase_MembersInjector.inject_firebaseConfigProvider(instance, DoubleCheck.lazy(this.parentComponent.firebaseConfig));
            SeldezoActivityBase_MembersInjector.inject_bleClient(instance, DoubleCheck.lazy(this.parentComponent.bluetoothLeClient));
            SeldezoActivityBase_MembersInjector.inject_signInManager(instance, DoubleCheck.lazy(this.parentComponent.signInManager));
            SeldezoActivityBase_MembersInjector.inject_diagnosticsProvider(instance, DoubleCheck.lazy(this.parentComponent.diagnostics));
            SeldezoActivityBase_MembersInjector.inject_emergencyProvider(instance, DoubleCheck.lazy(this.parentComponent.emergency));
            SeldezoActivityBase_MembersInjector.inject_time(instance, DoubleCheck.lazy(this.parentComponent.time));
            SeldezoActivityBase_MembersInjector.inject_contactDependencies(instance, DoubleCheck.lazy(this.parentComponent.contactDependencies));
            SeldezoActivityBase_MembersInjector.inject_permissionsProvider(instance, DoubleCheck.lazy(this.parentComponent.permissions));
            SeldezoActivityBase_MembersInjector.inject_cryptoProvider(instance, DoubleCheck.lazy(this.parentComponent.crypto));
            SeldezoActivityBase_MembersInjector.inject_analyticsProvider(instance, DoubleCheck.lazy(SingletonDependencies_Companion_ProvideAnalyticsFactory.create()));
            SeldezoActivityBase_MembersInjector.inject_powerManager(instance, DoubleCheck.lazy(this.parentComponent.powerManager));
            SeldezoActivityBase_MembersInjector.inject_pttButtonsProvider(instance, this.parentComponent.pttButtons);
            SeldezoActivityBase_MembersInjector.inject_httpClientFactory(instance, (javax.inject.Provider) this.parentComponent.httpClientImplProvider);
            SeldezoActivityBase_MembersInjector.inject_imageLoader(instance, this.parentComponent.imageLoader.get());
            return instance;
        }

        /**
         * Members resolved with get() are built during inject(Svc), and any error they raise comes
         * out of inject. Members given as a provider or DoubleCheck.lazy are built on first use by
         * the service.
         */
        private Svc injectSvc(Svc instance) {
            // The starter is resolved first and eagerly, so constructing SeldezoStarter happens
            // while Svc is being injected.
            Svc_MembersInjector.inject_appInit(instance, this.parentComponent.seldezoStarterProvider.get());
            Svc_MembersInjector.inject_logger(instance, this.parentComponent.logger.get());
            Svc_MembersInjector.inject_languageManager(instance, this.parentComponent.languageManager.get());
            Svc_MembersInjector.inject_uiRunner(instance, this.parentComponent.runner.get());
            Svc_MembersInjector.inject_config(instance, this.parentComponent.config.get());
            Svc_MembersInjector.inject_diagnostics(instance, this.parentComponent.diagnostics.get());
            Svc_MembersInjector.inject_uiManager(instance, this.parentComponent.uiManager.get());
            Svc_MembersInjector.inject_widgetsManager(instance, this.parentComponent.widgetsManager.get());
            // audioManager goes in as a plain provider here, while the activity injectors wrap it
            // in DoubleCheck.lazy. Svc does not get the once-only caching a Lazy gives.
            Svc_MembersInjector.inject_audioManagerProvider(instance, this.parentComponent.audioManager);
            Svc_MembersInjector.inject_sdkHelperProvider(instance, SingletonDependencies_Companion_ProvideSdkHelperFactory.create());
            Svc_MembersInjector.inject_pttKeyProcessorProvider(instance, this.parentComponent.pttKeyProcessor);
            // The raw cast fits getActiveAccountUseCase to the parameter type Svc_MembersInjector
            // declares. The provided type is not checked.
            Svc_MembersInjector.inject_getActiveAccount(instance, (javax.inject.Provider) this.parentComponent.getActiveAccountUseCase);
            Svc_MembersInjector.inject_pttButtonsProvider(instance, DoubleCheck.lazy(this.parentComponent.pttButtons));
            Svc_MembersInjector.inject_signInManagerProvider(instance, this.parentComponent.signInManager);
            Svc_MembersInjector.inject_blueParrottSdkConnectionProvider(instance, this.parentComponent.blueParrottSdkConnection);
            Svc_MembersInjector.inject_messageManagerProvider(instance, this.parentComponent.messageManager);
            Svc_MembersInjector.inject_analytics(instance, SingletonDependencies_Companion_ProvideAnalyticsFactory.create());
            Svc_MembersInjector.inject_networkEnvironmentProvider(instance, DoubleCheck.lazy(this.parentComponent.networkCoreEnvironment));
            Svc_MembersInjector.inject_messageEnvironmentProvider(instance, DoubleCheck.lazy(this.parentComponent.messageEnvironment));
            Svc_MembersInjector.inject_pluginRegistryProvider(instance, DoubleCheck.lazy(this.parentComponent.pluginRegistry));
            Svc_MembersInjector.inject_pttBusProvider(instance, DoubleCheck.lazy(this.parentComponent.pttBus));
            Svc_MembersInjector.inject_foregroundActivityTrackerProvider(instance, DoubleCheck.lazy(this.parentComponent.foregroundActivityTracker));
            Svc_MembersInjector.inject_inactivityTimerProvider(instance, SingletonDependencies_Companion_ProvideInactivityTimerFactory.create());
            Svc_MembersInjector.inject_locationManagerProvider(instance, DoubleCheck.lazy(this.parentComponent.locationManager));
            Svc_MembersInjector.inject_messageNotificationManagerProvider(instance, DoubleCheck.lazy(this.parentComponent.messageNotificationManager));
            Svc_MembersInjector.inject_notificationStatusEnvironmentProvider(instance, DoubleCheck.lazy(this.parentComponent.notificationStatusEnvironment));
            Svc_MembersInjector.inject_contactInvitationNotificationManagerProvider(instance, DoubleCheck.lazy(this.parentComponent.contactInvitationNotificationManager));
            // buttonCallbackImplProvider is unscoped, so this Lazy holds the only
            // ButtonCallbackImpl this Svc sees. A second inject(Svc) gets a different one.
            Svc_MembersInjector.inject_buttonCallbackProvider(instance, DoubleCheck.lazy(this.buttonCallbackImplProvider));
            Svc_MembersInjector.inject_emergencyHelper(instance, this.parentComponent.emergencyHelperProvider);
            Svc_MembersInjector.inject_voiceCommands(instance, DoubleCheck.lazy(this.parentComponent.voiceCommands));
            Svc_MembersInjector.inject_bleClient(instance, DoubleCheck.lazy(this.parentComponent.bluetoothLeClient));
            Svc_MembersInjector.inject_voiceCommandsEnabledUseCase(instance, this.parentComponent.createVoiceCommandsEnabledUseCase());
            Svc_MembersInjector.inject_persistingStorage(instance, DoubleCheck.lazy(this.parentComponent.persistingStorage));
            Svc_MembersInjector.inject_shifts(instance, this.parentComponent.shiftsProvider.get());
            Svc_MembersInjector.inject_displayNamesProvider(instance, DoubleCheck.lazy(this.parentComponent.displayNames));
            Svc_MembersInjector.inject_userCategorizationManager(instance, this.parentComponent.userCategorizationManagerProvider.get());
            Svc_MembersInjector.inject_pttButtonAutoAddRemoveProvider(instance, DoubleCheck.lazy(this.parentComponent.pttButtonAutoAddRemove));
            Svc_MembersInjector.inject_emergencyProvider(instance, DoubleCheck.lazy(this.parentComponent.emergency));
            Svc_MembersInjector.inject_contactSelector(instance, DoubleCheck.lazy(this.parentComponent.contactSelector));
            Svc_MembersInjector.inject_defaultContactTracker(instance, DoubleCheck.lazy(this.parentComponent.defaultContactTracker));
            // This Lazy wraps the child's own provider, so the lifecycle use case is built from
            // this child's bindings on first use.
            Svc_MembersInjector.inject_registerServiceLifecycleObserversUseCase(instance, DoubleCheck.lazy(this.manageServiceLifecycleObserversUseCaseProvider));
            Svc_MembersInjector.inject_toggleSilencedMessagesModeFromUIUseCase(instance, DoubleCheck.lazy(this.parentComponent.toggleSilencedMessagesModeUseCaseProvider));
            Svc_MembersInjector.inject_permissionsProvider(instance, DoubleCheck.lazy(this.parentComponent.permissions));
            Svc_MembersInjector.inject_customizationsProvider(instance, DoubleCheck.lazy(this.parentComponent.customizations));
            Svc_MembersInjector.inject_powerManagerProvider(instance, DoubleCheck.lazy(this.parentComponent.powerManager));
            Svc_MembersInjector.inject_cryptoProvider(instance, DoubleCheck.lazy(this.parentComponent.crypto));
            Svc_MembersInjector.inject_mdmConfigProvider(instance, DoubleCheck.lazy(this.parentComponent.mdmConfigManager));
            Svc_MembersInjector.inject_disconnectNotificationProvider(instance, DoubleCheck.lazy(this.parentComponent.disconnectNotification));
            Svc_MembersInjector.inject_readUsbData(instance, DoubleCheck.lazy(this.parentComponent.readUsbData));
            Svc_MembersInjector.inject_tcpSocketDiaper(instance, this.parentComponent.tcpSocketDiaper.get());
            Svc_MembersInjector.inject_onlineStateManager(instance, this.parentComponent.onlineStateManager.get());
            Svc_MembersInjector.inject_accountsProvider(instance, DoubleCheck.lazy(this.parentComponent.accounts));
            Svc_MembersInjector.inject_icmpProbeUseCase(instance, this.parentComponent.icmpProbeUseCase.get());
            Svc_MembersInjector.inject_imageLoader(instance, this.parentComponent.imageLoader.get());
            return instance;
        }
    }

    /**
     * App-wide provider holder. SeldezoComponentImpl reads these fields directly by package access,
     * so renaming or retyping one affects every child injector.
     */
    public static final class SdkComponentImpl implements SdkComponent {
        Provider<PttBus> pttBus;
        Provider<ProcessContactsSilencedMessagesStatusFromLoginUseCase> processContactsSilencedMessagesStatusFromLoginUseCase;
        Provider<ImageLoader> imageLoader;
        Provider<NetworkDialogueCore> networkDialogueCore;
        Provider<AlertPlayerAudioTrackImpl> alertPlayerAudioTrack;
        Provider<RecentsImpl> recents;
        Provider<IcmpProbeUseCase> icmpProbeUseCase;
        Provider<SettingsSetupUseCase> settingsSetupUseCase;
        Provider<SendLocalNotificationToSignInUseCase> sendLocalNotificationToSignInUseCase;
        Provider<SeldezoStarter> seldezoStarterProvider;
        Provider<ProtocolParserImpl> protocolParser;
        Provider<ProfileImageHelperImpl> profileImageHelper;
        /**
         * Held as the concrete factory type rather than a Provider.
         */
        SocketUdpImpl_Factory socketUdpImplFactory;
        Provider<AlerterImpl> alerterImpl;
        Provider<UpsellTagManager> upsellTagManager;
        Provider<TcpProbeDiagnosticsUseCase> tcpProbeDiagnosticsUseCase;
        Provider<AutoVolumePlugIn> autoVolumePlugIn;
    }

    /**
     * One shared provider for every absent Optional. Optional.empty() holds no element, so one
     * instance serves all element types.
     */
    private static final Provider ABSENT_JDK_OPTIONAL_PROVIDER = InstanceFactory.create(Optional.empty());

    /**
     * The unchecked cast holds for any T because the provided value is always Optional.empty(),
     * which contains no T. get() never yields a present value.
     */
    @SuppressWarnings("unchecked")
    private static <T> Provider<Optional<T>> absentJdkOptionalProvider() {
        return (Provider<Optional<T>>) ABSENT_JDK_OPTIONAL_PROVIDER;
    }
}
