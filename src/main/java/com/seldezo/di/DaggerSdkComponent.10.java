package com.seldezo.di;

import android.content.Context;
import com.seldezo.accounts.Accounts;
import com.seldezo.accounts.GetActiveAccountUseCaseImpl;
import com.seldezo.analytics.AppClosedAnalytics;
import com.seldezo.analytics.AppClosedAnalyticsImpl;
import com.seldezo.analytics.AppClosedAnalyticsImpl_Factory;
import com.seldezo.audio.AudioManager;
import com.seldezo.availabilityschedule.data.SilenceModeRepository;
import com.seldezo.availabilityschedule.domain.ApplySilencedMessagesStatusForContactUseCase;
import com.seldezo.availabilityschedule.domain.ApplySilencedMessagesStatusForContactUseCase_Factory;
import com.seldezo.availabilityschedule.domain.HandleNetworkUsersScheduleUpdateUseCase;
import com.seldezo.availabilityschedule.domain.HandleNetworkUsersScheduleUpdateUseCase_Factory;
import com.seldezo.availabilityschedule.domain.ProcessContactsSilencedMessagesStatusFromLoginUseCase;
import com.seldezo.availabilityschedule.domain.ProcessContactsSilencedMessagesStatusFromLoginUseCase_Factory;
import com.seldezo.availabilityschedule.domain.ProcessCurrentAccountSilencedMessagesStateFromLoginUseCase;
import com.seldezo.client.contacts.ContactDependencies;
import com.seldezo.client.contacts.ContactDependencies_Factory;
import com.seldezo.client.core.AdhocsImpl;
import com.seldezo.client.core.AdhocsImpl_Factory;
import com.seldezo.client.core.emergencies.EmergencyImpl;
import com.seldezo.client.core.emergencies.EmergencyImpl_Factory;
import com.seldezo.client.core.session.SignInWorkFlowFactoryImpl;
import com.seldezo.client.core.session.SignInWorkFlowFactoryImpl_Factory;
import com.seldezo.client.core.status.NetworkStatusUpdaterImpl_Factory;
import com.seldezo.client.core.supernode.NetworkSupernodeSubscribeFactoryImpl;
import com.seldezo.client.core.supernode.NetworkSupernodeSubscribeFactoryImpl_Factory;
import com.seldezo.config.Config;
import com.seldezo.config.ConfigImpl;
import com.seldezo.config.FirebaseConfigImpl;
import com.seldezo.contacts.Adhocs;
import com.seldezo.contacts.ContactAnalyticsIdUseCase;
import com.seldezo.contacts.ContactAnalyticsIdUseCaseImpl;
import com.seldezo.contacts.ContactAnalyticsIdUseCaseImpl_Factory;
import com.seldezo.contacts.ContactIdUseCase;
import com.seldezo.contacts.ContactListProvider;
import com.seldezo.contacts.ContactManager;
import com.seldezo.contacts.ContactSelector;
import com.seldezo.core.Alerter;
import com.seldezo.core.CommandRunner;
import com.seldezo.core.Customizations;
import com.seldezo.core.DisplayNames;
import com.seldezo.core.Logger;
import com.seldezo.core.OnlineStateManagerImpl;
import com.seldezo.core.OnlineStateManagerImpl_Factory;
import com.seldezo.core.OnlineStatusManagerImpl;
import com.seldezo.core.OnlineStatusManagerImpl_Factory;
import com.seldezo.core.Permissions;
import com.seldezo.core.PersistingStorage;
import com.seldezo.core.PowerManager;
import com.seldezo.core.SignInManager;
import com.seldezo.core.UiManager;
import com.seldezo.core.shareddevices.Shifts;
import com.seldezo.crypto.Crypto;
import com.seldezo.emergency.Emergency;
import com.seldezo.lifecycle.ForegroundActivityTracker;
import com.seldezo.localization.LanguageManager;
import com.seldezo.location.LocationManager;
import com.seldezo.messages.MessageEnvironment;
import com.seldezo.messages.MessageManager;
import com.seldezo.network.LoginServerConnector;
import com.seldezo.network.LoginServerConnectorImpl;
import com.seldezo.network.LoginServerConnectorImpl_Factory;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.network.ProtocolParserImpl;
import com.seldezo.network.ProtocolParserImpl_Factory;
import com.seldezo.platform.EmergencyHelper;
import com.seldezo.platform.EmergencyHelper_Factory;
import com.seldezo.platform.SendLocationHelperImpl;
import com.seldezo.platform.SendLocationHelperImpl_Factory;
import com.seldezo.platform.SocketTcpImpl;
import com.seldezo.platform.SocketTcpImpl_Factory;
import com.seldezo.platform.TcpSocketDiaper;
import com.seldezo.platform.TcpSocketDiaper_Factory;
import com.seldezo.platform.TrafficConfigTcp_Factory;
import com.seldezo.platform.location.LocationManagerImpl;
import com.seldezo.platform.location.LocationManagerImpl_Factory;
import com.seldezo.platform.location.LocationManagerTrackerFactoryImpl;
import com.seldezo.platform.location.LocationManagerTrackerFactoryImpl_Factory;
import com.seldezo.platform.plugins.PlugInRegistryImpl;
import com.seldezo.platform.plugins.PlugInRegistryImpl_Factory;
import com.seldezo.plugins.PluginRegistry;
import com.seldezo.pttbus.PttBus;
import com.seldezo.recents.Recents;
import com.seldezo.silencemessages.GetAccountSilenceModeUseCase;
import com.seldezo.silencemessages.GetAccountSilenceModeUseCase_Factory;
import com.seldezo.ui.VibratorImpl;
import com.seldezo.ui.chatbotOnboarding.domain.DisableAutobusyUseCaseImpl;
import com.seldezo.ui.chatbotOnboarding.domain.DisableAutobusyUseCaseImpl_Factory;
import com.seldezo.ui.chatbotOnboarding.domain.ShouldShowChatbotOnboardingUseCase;
import com.seldezo.ui.chatbotOnboarding.domain.ShouldShowChatbotOnboardingUseCase_Factory;
import com.seldezo.ui.favorites.Favorites;
import com.seldezo.ui.introflow.UserCategorizationManager;
import com.seldezo.ui.introflow.domain.GetActiveAccountIntroFlowUseCaseImpl;
import com.seldezo.ui.introflow.domain.GetActiveAccountIntroFlowUseCaseImpl_Factory;
import com.seldezo.ui.introflow.domain.ShouldRequestBatteryOptimizationsExceptionUseCase;
import com.seldezo.ui.introflow.domain.ShouldRequestBatteryOptimizationsExceptionUseCase_Factory;
import com.seldezo.ui.introflow.domain.ShouldShowConsoleDesktopAsoOnboardingFlowUseCase;
import com.seldezo.ui.introflow.domain.ShouldShowConsoleDesktopAsoOnboardingFlowUseCase_Factory;
import com.seldezo.ui.introflow.domain.ShouldShowPermissionsPrimingUseCase;
import com.seldezo.ui.introflow.domain.ShouldShowPermissionsPrimingUseCase_Factory;
import com.seldezo.ui.introflow.model.IntroFlowRepository;
import com.seldezo.ui.introflow.model.IntroFlowRepository_Factory;
import com.seldezo.ui.linkinvitecoworkers.domain.ShouldShowLinkInviteOnboardingFlowUseCase;
import com.seldezo.ui.linkinvitecoworkers.domain.ShouldShowLinkInviteOnboardingFlowUseCase_Factory;
import com.seldezo.ui.notifications.PrimaryNotificationHelper;
import com.seldezo.ui.notifications.PrimaryNotificationHelper_Factory;
import com.seldezo.ui.profile.NetworkProfileUpdateFactoryImpl;
import com.seldezo.ui.profile.NetworkProfileUpdateFactoryImpl_Factory;
import com.seldezo.ui.profile.NetworkProfileUpdaterImpl;
import com.seldezo.ui.profile.NetworkProfileUpdaterImpl_Factory;
import com.seldezo.util.Runner;
import com.seldezo.util.Time;
import com.seldezo.zac.ExternalConfigSetup;

import dagger.internal.DelegateFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.Provider;

import java.util.Optional;

/**
 * Wires the SDK's dependencies as provider fields. Nothing is constructed while wiring; an object
 * is built only when a provider's get() is first called.
 */
public final class DaggerSdkComponent {

    /**
     * Fields are filled in two passes, and initializeLoginProviders must run before
     * initializeEmergencyAndStatusProviders. Each factory keeps the provider objects it is given
     * at create time, so a field read before it is assigned is passed on as null and fails only
     * when that dependency is first requested.
     */
    public static final class SdkComponentImpl implements SdkComponent {
        Provider<Context> context;

        Provider<Logger> logger;

        Provider<Optional<ExternalConfigSetup>> provideExternalConfigSetupProvider;

        Provider<ConfigImpl> configImpl;

        Provider<Config> config;

        Provider<Time> time;

        Provider<PersistingStorage> persistingStorage;

        Provider<Crypto> crypto;

        Provider<Accounts> accounts;

        Provider<GetActiveAccountUseCaseImpl> getActiveAccountUseCaseImpl;

        Provider<LanguageManager> languageManagerProvider;

        Provider<PttBus> pttBusProvider;

        Provider<Runner> runner;

        Provider<PowerManager> powerManager;

        Provider<AudioManager> audioManager;

        Provider<ForegroundActivityTracker> foregroundActivityTracker;

        Provider<DisplayNames> displayNamesProvider;

        Provider<VibratorImpl> vibratorImplProvider;

        Provider<Customizations> customizationsProvider;

        Provider<NetworkCoreEnvironment> networkCoreEnvironmentProvider;

        Provider<FirebaseConfigImpl> firebaseConfigImpl;

        Provider<ContactIdUseCase> contactIdUseCase;

        Provider<Favorites> favorites;

        Provider<UserCategorizationManager> userCategorizationManager;

        Provider<SilenceModeRepository> silenceModeRepository;

        Provider<CommandRunner> commandRunner;

        Provider<MessageManager> messageManagerProvider;

        Provider<ProcessCurrentAccountSilencedMessagesStateFromLoginUseCase> processCurrentAccountSilencedMessagesStateFromLoginUseCase;

        Provider<ApplySilencedMessagesStatusForContactUseCase> applySilencedMessagesStatusForContactUseCase;

        Provider<HandleNetworkUsersScheduleUpdateUseCase> handleNetworkUsersScheduleUpdateUseCase;

        Provider<ProcessContactsSilencedMessagesStatusFromLoginUseCase> processContactsSilencedMessagesStatusFromLoginUseCase;

        Provider<ProtocolParserImpl> protocolParserImpl;

        Provider<TcpSocketDiaper> tcpSocketDiaper;

        Provider<SocketTcpImpl> socketTcpImpl;

        /**
         * In pairs such as contactAnalyticsIdUseCaseImpl and contactAnalyticsIdUseCaseProvider,
         * the Impl field holds the bare factory that builds on every get(), and the interface
         * field wraps it in DoubleCheck. Inject through the interface field to share one instance
         * per component.
         */
        Provider<ContactAnalyticsIdUseCaseImpl> contactAnalyticsIdUseCaseImpl;

        Provider<ContactAnalyticsIdUseCase> contactAnalyticsIdUseCaseProvider;

        Provider<ContactSelector> contactSelectorProvider;

        Provider<ContactDependencies> contactDependencies;

        Provider<LoginServerConnectorImpl> loginServerConnectorImpl;

        Provider<LoginServerConnector> loginServerConnectorProvider;

        Provider<UiManager> uiManagerProvider;

        Provider<PlugInRegistryImpl> plugInRegistryImpl;

        Provider<PluginRegistry> pluginRegistryProvider;

        Provider<Permissions> permissionsProvider;

        Provider<AppClosedAnalyticsImpl> appClosedAnalyticsImpl;

        Provider<AppClosedAnalytics> appClosedAnalyticsProvider;

        Provider<Recents> recentsProvider;

        Provider<SignInManager> signInManagerProvider;

        Provider<ContactManager> contactManagerProvider;

        Provider<MessageEnvironment> messageEnvironmentProvider;

        Provider<Alerter> alerterProvider;

        Provider<Shifts> shiftsProvider;

        Provider<LocationManagerTrackerFactoryImpl> locationManagerTrackerFactoryImplProvider;

        Provider<LocationManagerImpl> locationManagerImplProvider;

        Provider<LocationManager> provideLocationManagerProvider;

        Provider<SendLocationHelperImpl> sendLocationHelperImplProvider;

        Provider<EmergencyHelper> emergencyHelperProvider;

        Provider<EmergencyImpl> EmergencyImplProvider;

        Provider<Emergency> emergencyProvider;

        Provider<SignInWorkFlowFactoryImpl> signInWorkFlowFactoryImpl;

        Provider<ShouldShowLinkInviteOnboardingFlowUseCase> shouldShowLinkInviteOnboardingFlow;

        Provider<ShouldShowConsoleDesktopAsoOnboardingFlowUseCase> shouldShowConsoleDesktopAsoOnboardingFlow;

        Provider<ShouldRequestBatteryOptimizationsExceptionUseCase> shouldRequestBatteryOptimizationsException;

        Provider<ShouldShowPermissionsPrimingUseCase> shouldShowPermissionsPriming;

        Provider<IntroFlowRepository> introFlowRepository;

        Provider<GetActiveAccountIntroFlowUseCaseImpl> getActiveAccountIntroFlow;

        Provider<ShouldShowChatbotOnboardingUseCase> shouldShowChatbotOnboarding;

        Provider<DisableAutobusyUseCaseImpl> disableAutobusy;

        Provider<OnlineStateManagerImpl> onlineStateManagerImplProvider;

        Provider<AdhocsImpl> adhocsImplProvider;

        Provider<Adhocs> provideAdhocsProvider;

        Provider<ContactListProvider> contactListProviderProvider;

        Provider<NetworkProfileUpdateFactoryImpl> networkProfileUpdateFactoryImplProvider;

        Provider<NetworkProfileUpdaterImpl> NetworkProfileUpdaterProvider;

        Provider<NetworkSupernodeSubscribeFactoryImpl> networkSupernodeSubscribeFactoryImplProvider;

        Provider<GetAccountSilenceModeUseCase> getAccountSilenceModeUseCase;

        Provider<OnlineStatusManagerImpl> onlineStatusManagerProvider;

        Provider<PrimaryNotificationHelper> primaryNotificationHelperProvider;

        /**
         * Wires the sign-in and connection side and creates the DelegateFactory placeholders that
         * the next method reads. Every placeholder made here needs its delegate set before
         * anything depending on it calls get(); DelegateFactory.get() throws IllegalStateException
         * while the delegate is unset. This method also reads fields it does not assign, such as
         * logger, crypto and processCurrentAccountSilencedMessagesStateFromLoginUseCase, so those
         * must already be set.
         */
        private void initializeLoginProviders(SdkModule module, Context context) {
            // The field is typed as a Provider but holds the concrete factory; the cast recovers
            // that type so it can be handed to the next factory.
            ApplySilencedMessagesStatusForContactUseCase_Factory applySilencedMessagesStatusFactory = (ApplySilencedMessagesStatusForContactUseCase_Factory) (applySilencedMessagesStatusForContactUseCase = ApplySilencedMessagesStatusForContactUseCase_Factory.create(logger));
            // The raw (Provider) cast lets the Impl-typed provider stand where another provider
            // type is expected. Generics are not checked here, so the built object must really
            // implement the expected type or the failure shows up at use.
            HandleNetworkUsersScheduleUpdateUseCase_Factory handleScheduleUpdateFactory = (HandleNetworkUsersScheduleUpdateUseCase_Factory) (handleNetworkUsersScheduleUpdateUseCase = HandleNetworkUsersScheduleUpdateUseCase_Factory.create((Provider) getActiveAccountUseCaseImpl,
                    pttBusProvider, commandRunner, applySilencedMessagesStatusFactory, logger));
            processContactsSilencedMessagesStatusFromLoginUseCase = ProcessContactsSilencedMessagesStatusFromLoginUseCase_Factory.create(logger, (Provider) getActiveAccountUseCaseImpl, handleScheduleUpdateFactory);
            // Not wrapped in DoubleCheck, so nothing is cached: each get() builds a fresh parser,
            // and every SocketTcpImpl gets its own.
            protocolParserImpl = ProtocolParserImpl_Factory.create(logger, crypto);
            // DoubleCheck keeps the first instance, so every SocketTcpImpl built below shares this
            // one TcpSocketDiaper even though the sockets themselves are not cached.
            Provider tcpSocketDiaperProvider = tcpSocketDiaper = DoubleCheck.provider(TcpSocketDiaper_Factory.create(powerManager, logger));
            socketTcpImpl = SocketTcpImpl_Factory.create(this.context, logger, tcpSocketDiaperProvider, (Provider) TrafficConfigTcp_Factory.create());
            contactAnalyticsIdUseCaseProvider = DoubleCheck.provider(contactAnalyticsIdUseCaseImpl = ContactAnalyticsIdUseCaseImpl_Factory.create(crypto, customizationsProvider));
            // Delegates are filled in later to break dependency cycles between providers.
            DelegateFactory contactSelectorDelegate = (DelegateFactory) (contactSelectorProvider = new DelegateFactory<>());
            // ContactDependencies holds the contactSelector placeholder, so its first get() throws
            // unless contactSelectorProvider has a delegate by then. This single cached instance
            // is also passed to the login connector, the intro flow and adhocs.
            Provider contactDependenciesProvider = contactDependencies = DoubleCheck.provider(ContactDependencies_Factory.create(time, contactIdUseCase,
                    contactAnalyticsIdUseCaseProvider, foregroundActivityTracker, languageManagerProvider, contactSelectorDelegate, crypto));
            loginServerConnectorProvider = DoubleCheck.provider(loginServerConnectorImpl = LoginServerConnectorImpl_Factory.create(this.context, logger,
                    networkCoreEnvironmentProvider, accounts, favorites, userCategorizationManager,
                    processCurrentAccountSilencedMessagesStateFromLoginUseCase, processContactsSilencedMessagesStatusFromLoginUseCase,
                    (Provider) protocolParserImpl, (Provider) socketTcpImpl, contactDependenciesProvider, customizationsProvider,
                    persistingStorage, powerManager));
            // From here on, placeholders are handed to factories before their real providers
            // exist. Fill them with setDelegate; assigning a new object to the field later would
            // leave earlier consumers holding the old placeholder, which never gets a delegate.
            uiManagerProvider = new DelegateFactory<>();
            pluginRegistryProvider = DoubleCheck.provider(plugInRegistryImpl = PlugInRegistryImpl_Factory.create(this.context,
                    SingletonDependencies_Companion_ProvideCoroutineMainFactory.create()));
            permissionsProvider = new DelegateFactory<>();
            appClosedAnalyticsProvider = DoubleCheck.provider(appClosedAnalyticsImpl = AppClosedAnalyticsImpl_Factory.create(
                    SingletonDependencies_Companion_ProvideAnalyticsFactory.create(), foregroundActivityTracker));
            recentsProvider = new DelegateFactory<>();
            signInManagerProvider = new DelegateFactory<>();
            contactManagerProvider = new DelegateFactory<>();
            messageEnvironmentProvider = new DelegateFactory<>();
            alerterProvider = new DelegateFactory<>();
            shiftsProvider = new DelegateFactory<>();
            // Receives permissionsProvider while it is still an empty placeholder. The tracker is
            // only reached through the location manager wired in the next method.
            locationManagerTrackerFactoryImplProvider = LocationManagerTrackerFactoryImpl_Factory.create(this.context, runner, logger,
                    permissionsProvider, powerManager);
        }

        /**
         * Wires location, emergency, intro-flow, presence and notification providers. It reads
         * locationManagerTrackerFactoryImplProvider, contactDependencies and the placeholders from
         * initializeLoginProviders; if it ran first, those would be passed on as null.
         */
        private void initializeEmergencyAndStatusProviders(SdkModule module, Context context) {
            // One LocationManagerImpl per component. SendLocationHelperImpl gets the cached
            // provider, so every send helper uses the same manager.
            Provider locationManagerProvider = provideLocationManagerProvider = DoubleCheck.provider(locationManagerImplProvider = LocationManagerImpl_Factory.create(
                    (Provider) locationManagerTrackerFactoryImplProvider, permissionsProvider, runner));
            sendLocationHelperImplProvider = SendLocationHelperImpl_Factory.create(this.context, locationManagerProvider, logger, accounts,
                    networkCoreEnvironmentProvider, languageManagerProvider, powerManager, config, runner);
            // EmergencyHelper is not cached here. EmergencyImpl is cached, though, so only one
            // helper is built for it.
            EmergencyHelper_Factory emergencyHelperFactory = (EmergencyHelper_Factory) (emergencyHelperProvider = EmergencyHelper_Factory.create(this.context,
                    uiManagerProvider, config, permissionsProvider, logger, SingletonDependencies_Companion_ProvideAnalyticsFactory.create(),
                    messageEnvironmentProvider, languageManagerProvider, time));
            // EmergencyImpl takes eight placeholders (sign-in, contacts, recents, selector,
            // message environment, alerter, shifts, UI). Its first get() throws unless every one
            // of them has a delegate.
            emergencyProvider = DoubleCheck.provider(EmergencyImplProvider = EmergencyImpl_Factory.create(logger, accounts, config,
                    signInManagerProvider, powerManager, customizationsProvider, contactManagerProvider, crypto, recentsProvider,
                    contactSelectorProvider, pttBusProvider, messageEnvironmentProvider, alerterProvider, shiftsProvider, audioManager,
                    messageManagerProvider, (Provider) sendLocationHelperImplProvider, emergencyHelperFactory,
                    networkCoreEnvironmentProvider, uiManagerProvider, displayNamesProvider, languageManagerProvider, time,
                    SingletonDependencies_Companion_ProvideCoroutineMainFactory.create(), (Provider) vibratorImplProvider));
            signInWorkFlowFactoryImpl = SignInWorkFlowFactoryImpl_Factory.create(accounts, customizationsProvider, shiftsProvider);
            shouldShowLinkInviteOnboardingFlow = ShouldShowLinkInviteOnboardingFlowUseCase_Factory.create(accounts, signInManagerProvider);
            shouldShowConsoleDesktopAsoOnboardingFlow = ShouldShowConsoleDesktopAsoOnboardingFlowUseCase_Factory.create(
                    (Provider) firebaseConfigImpl, accounts, signInManagerProvider);
            ShouldRequestBatteryOptimizationsExceptionUseCase_Factory batteryOptimizationsFactory = (ShouldRequestBatteryOptimizationsExceptionUseCase_Factory) (shouldRequestBatteryOptimizationsException = ShouldRequestBatteryOptimizationsExceptionUseCase_Factory.create(
                    permissionsProvider, uiManagerProvider));
            // Gets the uncached battery-optimizations factory, so each permissions-priming use
            // case builds its own check.
            shouldShowPermissionsPriming = ShouldShowPermissionsPrimingUseCase_Factory.create(signInManagerProvider,
                    (Provider) getActiveAccountUseCaseImpl, permissionsProvider, batteryOptimizationsFactory);
            IntroFlowRepository_Factory introFlowRepositoryFactory = (IntroFlowRepository_Factory) (introFlowRepository = IntroFlowRepository_Factory.create(
                    (Provider) getActiveAccountUseCaseImpl));
            GetActiveAccountIntroFlowUseCaseImpl_Factory introFlowFactory = (GetActiveAccountIntroFlowUseCaseImpl_Factory) (getActiveAccountIntroFlow = GetActiveAccountIntroFlowUseCaseImpl_Factory.create(
                    (Provider) getActiveAccountUseCaseImpl, signInManagerProvider, (Provider) firebaseConfigImpl, userCategorizationManager,
                    shouldShowLinkInviteOnboardingFlow, shouldShowConsoleDesktopAsoOnboardingFlow, shouldShowPermissionsPriming,
                    introFlowRepositoryFactory, contactDependencies));
            // shouldShowChatbotOnboarding is assigned inline because it needs introFlowFactory,
            // which only exists from the previous statement on. Moving this line above that
            // statement would pass null.
            DisableAutobusyUseCaseImpl_Factory disableAutobusyFactory = (DisableAutobusyUseCaseImpl_Factory) (disableAutobusy = DisableAutobusyUseCaseImpl_Factory.create(
                    shouldShowChatbotOnboarding = ShouldShowChatbotOnboardingUseCase_Factory.create((Provider) firebaseConfigImpl,
                            signInManagerProvider, (Provider) introFlowFactory), (Provider) getActiveAccountUseCaseImpl));
            // One OnlineStateManagerImpl is shared by adhocs, the profile updater and the online
            // status manager, so a state change made through one is seen by the others.
            onlineStateManagerImplProvider = DoubleCheck.provider(OnlineStateManagerImpl_Factory.create(logger, time, (Provider) disableAutobusyFactory));
            provideAdhocsProvider = DoubleCheck.provider(adhocsImplProvider = AdhocsImpl_Factory.create(logger, alerterProvider,
                    networkCoreEnvironmentProvider, messageEnvironmentProvider,
                    SingletonDependencies_Companion_ProvideAnalyticsFactory.create(), displayNamesProvider, commandRunner,
                    contactSelectorProvider, (Provider) onlineStateManagerImplProvider, contactDependencies));
            // This placeholder is only consumed by NetworkProfileUpdaterImpl below. It needs a
            // delegate before an updater is requested.
            contactListProviderProvider = new DelegateFactory<>();
            networkProfileUpdateFactoryImplProvider = NetworkProfileUpdateFactoryImpl_Factory.create(networkCoreEnvironmentProvider);
            // Not cached: each get() builds a new updater around the shared online state manager.
            NetworkProfileUpdaterProvider = NetworkProfileUpdaterImpl_Factory.create(accounts, (Provider) onlineStateManagerImplProvider,
                    (Provider) NetworkStatusUpdaterImpl_Factory.create(), pttBusProvider, logger, uiManagerProvider,
                    contactListProviderProvider, (Provider) networkProfileUpdateFactoryImplProvider, commandRunner,
                    SingletonDependencies_Companion_ProvideAnalyticsFactory.create());
            networkSupernodeSubscribeFactoryImplProvider = NetworkSupernodeSubscribeFactoryImpl_Factory.create(networkCoreEnvironmentProvider);
            GetAccountSilenceModeUseCase_Factory silenceModeFactory = (GetAccountSilenceModeUseCase_Factory) (getAccountSilenceModeUseCase = GetAccountSilenceModeUseCase_Factory.create(
                    silenceModeRepository));
            // Not cached. PrimaryNotificationHelper is cached and gets the bare factory, so it
            // builds one status manager for itself, separate from any other user of
            // onlineStatusManagerProvider.
            OnlineStatusManagerImpl_Factory onlineStatusManagerFactory = (OnlineStatusManagerImpl_Factory) (onlineStatusManagerProvider = OnlineStatusManagerImpl_Factory.create(
                    config, (Provider) onlineStateManagerImplProvider, (Provider) getActiveAccountUseCaseImpl, contactSelectorProvider,
                    emergencyProvider, silenceModeFactory));
            primaryNotificationHelperProvider = DoubleCheck.provider(PrimaryNotificationHelper_Factory.create(this.context, logger,
                    signInManagerProvider, uiManagerProvider, (Provider) onlineStatusManagerFactory,
                    SingletonDependencies_Companion_ProvideAnalyticsFactory.create(), contactSelectorProvider, messageManagerProvider,
                    (Provider) getActiveAccountUseCaseImpl));
        }
    }
}
