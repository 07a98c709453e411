package eu.norronex.ghostlab;

import com.google.common.collect.ImmutableSet;
import com.seldezo.accounts.Accounts;
import com.seldezo.accounts.GetActiveAccountUseCaseImpl;
import com.seldezo.analytics.AnalyticsController;
import com.seldezo.appconnectivity.QosAnalytics;
import com.seldezo.audio.AudioManager;
import com.seldezo.audio.CodecFactory;
import com.seldezo.availabilityschedule.domain.ApplySilencedMessagesStatusForContactUseCase;
import com.seldezo.availabilityschedule.domain.HandleCurrentAccountScheduleUsersUpdateUseCase;
import com.seldezo.availabilityschedule.domain.HandleNetworkUsersScheduleUpdateUseCase;
import com.seldezo.availabilityschedule.domain.ProcessUsersScheduleUpdateCommandUseCase;
import com.seldezo.call.envelope.CallEnvelopeHandler;
import com.seldezo.client.core.CheckReconnectDelayDiagnosticUseCase;
import com.seldezo.client.core.CheckSignInDelayDiagnosticUseCase;
import com.seldezo.client.core.CreateReportMetadataUseCase;
import com.seldezo.client.core.DiagnosticRepository;
import com.seldezo.client.core.GenerateSubmissionDataUseCase;
import com.seldezo.client.core.SendSupernodeReplyUseCase;
import com.seldezo.client.core.SubmitDiagnosticUseCase;
import com.seldezo.client.core.TcpProbeDiagnosticsUseCase;
import com.seldezo.client.core.dispatch.DispatchHistoryImpl;
import com.seldezo.client.core.dispatch.DispatchNotificationManagerImpl;
import com.seldezo.client.core.dispatch.MarkDispatchCallAsReadUseCase;
import com.seldezo.client.core.messages.GenericMessageParser;
import com.seldezo.client.core.messages.envelope.EnvelopeDispatcher;
import com.seldezo.client.core.messages.envelope.EnvelopeTypeHandler;
import com.seldezo.client.core.messages.envelope.EnvelopeTypeRepository;
import com.seldezo.client.core.messages.envelope.EphemeralEnvelopeDedup;
import com.seldezo.client.history.HistoryDisplayNameSupplierFactoryImpl;
import com.seldezo.config.Config;
import com.seldezo.config.FirebaseConfigImpl;
import com.seldezo.config.StandbyFastReconnectEnabledUseCaseImpl;
import com.seldezo.contacts.CanCurrentUserSpeakInChannelUseCaseImpl;
import com.seldezo.contacts.ContactManager;
import com.seldezo.contacts.GetContactsUseCaseImpl;
import com.seldezo.core.Alerter;
import com.seldezo.core.CommandRunner;
import com.seldezo.core.Customizations;
import com.seldezo.core.Diagnostics;
import com.seldezo.core.DisplayNames;
import com.seldezo.core.Logger;
import com.seldezo.core.OnlineStateManagerImpl;
import com.seldezo.core.OnlineStatusManagerImpl;
import com.seldezo.core.PathsProvider;
import com.seldezo.core.Permissions;
import com.seldezo.core.PowerManager;
import com.seldezo.core.UiManager;
import com.seldezo.core.bluetooth.BlueParrottSdkConnection;
import com.seldezo.core.bluetooth.BluetoothRepository;
import com.seldezo.core.bluetooth.CompleteBluetoothConnectionUseCaseImpl;
import com.seldezo.core.bluetooth.OnBluetoothDeviceDiscoveredUseCaseImpl;
import com.seldezo.core.bluetooth.OnBluetoothDiscoveryFinishedUseCaseImpl;
import com.seldezo.core.bluetooth.OnBluetoothPairingFailedUseCaseImpl;
import com.seldezo.core.bluetooth.ZebraFaultyBluetoothConnectionUseCaseImpl;
import com.seldezo.crypto.Crypto;
import com.seldezo.di.CoroutineModule_Companion_ProvideIoDispatcherFactory;
import com.seldezo.di.EnvelopeModule_Companion_CallHandlersFactory;
import com.seldezo.di.SingletonDependencies_Companion_ProvideScopeFactory;
import com.seldezo.dispatch.DispatchChannelChangedUseCase;
import com.seldezo.dispatch.notifications.DispatchNotificationManager;
import com.seldezo.emergency.Emergency;
import com.seldezo.history.History;
import com.seldezo.lifecycle.ForegroundActivityTracker;
import com.seldezo.localization.LanguageManager;
import com.seldezo.messages.MessageEnvironment;
import com.seldezo.network.HttpClientImpl;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.platform.NormalizeSeldezoWorkUrlUseCase;
import com.seldezo.platform.buttons.IdentifyHardwareKeyUseCaseImpl;
import com.seldezo.platform.buttons.ZebraKeyIdentifier;
import com.seldezo.plugins.PlugInNotificationManager;
import com.seldezo.pttbus.PttBus;
import com.seldezo.pttbuttons.HardwareKeyIdentifier;
import com.seldezo.sso.SsoAuthHandlerImpl;
import com.seldezo.sso.msal.MsalTokenExchangeService;
import com.seldezo.ui.CanManuallyConnectToChannelUseCase;
import com.seldezo.ui.CanManuallyDisconnectFromChannelUseCase;
import com.seldezo.ui.ChannelConnectionTogglerImpl;
import com.seldezo.ui.HandleKnobContactActionUseCaseImpl;
import com.seldezo.ui.ImageButtonVisibilityUseCaseImpl;
import com.seldezo.ui.IsSmallScreenDeviceUseCaseImpl;
import com.seldezo.ui.ProfileImageHelperImpl;
import com.seldezo.ui.bluetoothpairing.analytics.BluetoothPairingAnalyticEventsImpl;
import com.seldezo.ui.chatbotOnboarding.domain.ShouldShowSpecialChatbotOnboardingFeaturesUseCase;
import com.seldezo.ui.messages.MessageRestrictionReceiver;
import com.seldezo.ui.messages.MessageRestrictionSetup;
import com.seldezo.ui.viewmodel.ViewModelEnvironmentImpl;
import com.seldezo.util.Time;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.Provider;
import java.util.Set;

/**
 * Application-wide component that creates the object graph the application draws its dependencies
 * from.
 */
public final class DaggerGhostApplication_HiltComponents_SingletonC{

  /**
   * Bindings without a cache are exposed as methods that construct a new object on every call.
   * Longer-lived bindings are reached through the provider fields.
   */
  @SuppressWarnings("unchecked")
  private static final class SingletonCImpl extends GhostApplication_HiltComponents.SingletonC {

    /**
     * Source of the application Context that several constructors below receive through
     * ApplicationContextModule_ProvideContextFactory.
     */
    private final ApplicationContextModule applicationContextModule;

    /**
     * These provider fields are not final and no constructor here assigns them. Every factory
     * method below dereferences them, so calling one before they are set throws
     * NullPointerException.
     */
    Provider<Accounts> accountsProvider;

    Provider<BlueParrottSdkConnection> blueParrottSdkConnectionProvider;

    Provider<BluetoothRepository> bluetoothRepositoryProvider;

    Provider<CallEnvelopeHandler> callEnvelopeHandlerProvider;

    Provider<CanManuallyConnectToChannelUseCase> canManuallyConnectToChannelUseCaseProvider;

    /**
     * Several fields below share the type Provider<HardwareKeyIdentifier> and differ only by name.
     * The field, not the type, decides which identifier a consumer receives.
     */
    Provider<HardwareKeyIdentifier> catHardwareIdentifierProvider;

    Provider<CodecFactory> codecFactoryProvider;

    Provider<CommandRunner> commandRunnerProvider;

    Provider<ContactManager> contactManagerProvider;

    Provider<Crypto> cryptoProvider;

    Provider<Customizations> customizationsProvider;

    Provider<DiagnosticRepository> diagnosticRepositoryProvider;

    Provider<Diagnostics> diagnosticsProvider;

    Provider<DispatchNotificationManager> dispatchNotificationManagerProvider;

    Provider<DisplayNames> displayNamesProvider;

    Provider<Emergency> emergencyProvider;

    Provider<EnvelopeTypeRepository> envelopeTypeRepositoryProvider;

    Provider<EphemeralEnvelopeDedup> ephemeralEnvelopeDedupProvider;

    Provider<FirebaseConfigImpl> firebaseConfigImplProvider;

    Provider<ForegroundActivityTracker> foregroundActivityTrackerProvider;

    Provider<HardwareKeyIdentifier> gen2WaveHardwareIdentifierProvider;

    Provider<GetActiveAccountUseCaseImpl> getActiveAccountUseCaseImplProvider;

    Provider<HttpClientImpl> httpClientImplProvider;

    Provider<HardwareKeyIdentifier> iSafeHardwareIdentifierProvider;

    Provider<HardwareKeyIdentifier> inricoHardwareIdentifierProvider;

    Provider<LanguageManager> languageManagerProvider;

    Provider<Logger> loggerProvider;

    Provider<MessageEnvironment> messageEnvironmentProvider;

    Provider<NetworkCoreEnvironment> networkEnvironmentProvider;

    Provider<OnlineStateManagerImpl> onlineStateManagerImplProvider;

    Provider<OnlineStatusManagerImpl> onlineStatusManagerImplProvider;

    Provider<PathsProvider> pathsProvider;

    Provider<Permissions> permissionsProvider;

    Provider<PlugInNotificationManager> plugInNotificationManagerProvider;

    Provider<PowerManager> powerManagerProvider;

    Provider<ProfileImageHelperImpl> profileImageHelperImplProvider;

    Provider<Alerter> provideAlerterProvider;

    Provider<AnalyticsController> provideAnalyticsProvider;

    Provider<AudioManager> provideAudioManagerProvider;

    Provider<Config> provideConfigProvider;

    Provider<History> provideHistoryListProvider;

    Provider<PttBus> pttBusProvider;

    Provider<QosAnalytics> qosAnalyticsProvider;

    Provider<HardwareKeyIdentifier> ruggearHardwareIdentifierProvider;

    Provider<HardwareKeyIdentifier> seuicHardwareIdentifierProvider;

    Provider<HardwareKeyIdentifier> siyataHardwareIdentifierProvider;

    Provider<HardwareKeyIdentifier> sonimHardwareIdentifierProvider;

    Provider<HardwareKeyIdentifier> spectralLinkHardwareIdentifierProvider;

    Provider<HardwareKeyIdentifier> teloHardwareIdentifierProvider;

    Provider<Time> timeProvider;

    Provider<UiManager> uiManagerProvider;

    Provider<HardwareKeyIdentifier> unidenHardwareIdentifierProvider;

    Provider<HardwareKeyIdentifier> zebraHardwareIdentifierProvider;

    @SuppressWarnings("unchecked")
    HandleCurrentAccountScheduleUsersUpdateUseCase handleCurrentAccountScheduleUsersUpdateUseCase(
        ) {
      return new HandleCurrentAccountScheduleUsersUpdateUseCase(getActiveAccountUseCaseImplProvider.get(), setAccountSilencedMessagesModeFromRemoteUseCase());
    }

    @SuppressWarnings("unchecked")
    ApplySilencedMessagesStatusForContactUseCase applySilencedMessagesStatusForContactUseCase(
        ) {
      return new ApplySilencedMessagesStatusForContactUseCase(loggerProvider.get());
    }

    @SuppressWarnings("unchecked")
    HandleNetworkUsersScheduleUpdateUseCase handleNetworkUsersScheduleUpdateUseCase() {
      return new HandleNetworkUsersScheduleUpdateUseCase(getActiveAccountUseCaseImplProvider.get(), pttBusProvider.get(), commandRunnerProvider.get(), applySilencedMessagesStatusForContactUseCase(), loggerProvider.get());
    }

    @SuppressWarnings("unchecked")
    ProcessUsersScheduleUpdateCommandUseCase processUsersScheduleUpdateCommandUseCase() {
      // Both handlers are built fresh on every call, each with its own dependency chain. Keeping
      // the returned object is the only way to reuse them.
      return new ProcessUsersScheduleUpdateCommandUseCase(handleCurrentAccountScheduleUsersUpdateUseCase(), handleNetworkUsersScheduleUpdateUseCase(), loggerProvider.get());
    }

    @SuppressWarnings("unchecked")
    GenerateSubmissionDataUseCase generateSubmissionDataUseCase() {
      // Five dependencies arrive as DoubleCheck.lazy wrappers and are not created until the
      // submission data first needs them. The others are resolved now, while this use case is
      // built.
      return new GenerateSubmissionDataUseCase(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule), accountsProvider.get(), firebaseConfigImplProvider.get(), provideConfigProvider.get(), timeProvider.get(), onlineStatusManagerImplProvider.get(), DoubleCheck.lazy(customizationsProvider), DoubleCheck.lazy(uiManagerProvider), DoubleCheck.lazy(powerManagerProvider), DoubleCheck.lazy(provideAudioManagerProvider), DoubleCheck.lazy(pathsProvider), permissionsProvider.get());
    }

    @SuppressWarnings("unchecked")
    CreateReportMetadataUseCase createReportMetadataUseCase() {
      // The raw cast to javax.inject.Provider hands over the provider itself, so the HTTP client
      // is resolved whenever the use case calls get(). The raw type is why unchecked warnings are
      // suppressed. DoubleCheck.lazy builds diagnostics on the first get() and returns that same
      // object on every later call through this wrapper.
      return new CreateReportMetadataUseCase(DoubleCheck.lazy(diagnosticsProvider), (javax.inject.Provider) httpClientImplProvider, timeProvider.get(), CoroutineModule_Companion_ProvideIoDispatcherFactory.provideIoDispatcher());
    }

    @SuppressWarnings("unchecked")
    SubmitDiagnosticUseCase submitDiagnosticUseCase() {
      // Each call builds a new GenerateSubmissionDataUseCase and a new
      // CreateReportMetadataUseCase, because neither method caches its result. Inner dependencies
      // are shared only as far as their providers share them.
      return new SubmitDiagnosticUseCase(provideConfigProvider.get(), firebaseConfigImplProvider.get(), getActiveAccountUseCaseImplProvider.get(), customizationsProvider.get(), loggerProvider.get(), (javax.inject.Provider) httpClientImplProvider, generateSubmissionDataUseCase(), createReportMetadataUseCase(), diagnosticRepositoryProvider.get(), timeProvider.get(), SingletonDependencies_Companion_ProvideScopeFactory.provideScope());
    }

    @SuppressWarnings("unchecked")
    SendSupernodeReplyUseCase sendSupernodeReplyUseCase() {
      // The lazy wrapper delays the network environment until the reply first needs it, then
      // reuses that object.
      return new SendSupernodeReplyUseCase(DoubleCheck.lazy(networkEnvironmentProvider), commandRunnerProvider.get(), cryptoProvider.get());
    }

    @SuppressWarnings("unchecked")
    CheckReconnectDelayDiagnosticUseCase checkReconnectDelayDiagnosticUseCase() {
      return new CheckReconnectDelayDiagnosticUseCase(provideConfigProvider.get(), firebaseConfigImplProvider.get(), getActiveAccountUseCaseImplProvider.get(), diagnosticsProvider.get(), loggerProvider.get());
    }

    @SuppressWarnings("unchecked")
    CheckSignInDelayDiagnosticUseCase checkSignInDelayDiagnosticUseCase() {
      return new CheckSignInDelayDiagnosticUseCase(provideConfigProvider.get(), firebaseConfigImplProvider.get(), getActiveAccountUseCaseImplProvider.get(), diagnosticsProvider.get(), loggerProvider.get());
    }

    @SuppressWarnings("unchecked")
    MsalTokenExchangeService msalTokenExchangeService() {
      return new MsalTokenExchangeService(loggerProvider.get(), (javax.inject.Provider) httpClientImplProvider);
    }

    @SuppressWarnings("unchecked")
    SsoAuthHandlerImpl ssoAuthHandlerImpl() {
      return new SsoAuthHandlerImpl(accountsProvider.get(), customizationsProvider.get());
    }

    @SuppressWarnings("unchecked")
    StandbyFastReconnectEnabledUseCaseImpl standbyFastReconnectEnabledUseCaseImpl(
        ) {
      return new StandbyFastReconnectEnabledUseCaseImpl(firebaseConfigImplProvider.get());
    }

    @SuppressWarnings("unchecked")
    HistoryDisplayNameSupplierFactoryImpl historyDisplayNameSupplierFactoryImpl() {
      return new HistoryDisplayNameSupplierFactoryImpl(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule), provideConfigProvider.get(), languageManagerProvider.get(), accountsProvider.get(), displayNamesProvider.get());
    }

    @SuppressWarnings("unchecked")
    TcpProbeDiagnosticsUseCase tcpProbeDiagnosticsUseCase() {
      return new TcpProbeDiagnosticsUseCase(provideConfigProvider.get(), firebaseConfigImplProvider.get(), getActiveAccountUseCaseImplProvider.get(), diagnosticRepositoryProvider.get(), qosAnalyticsProvider.get(), loggerProvider.get(), timeProvider.get(), CoroutineModule_Companion_ProvideIoDispatcherFactory.provideIoDispatcher(), SingletonDependencies_Companion_ProvideScopeFactory.provideScope());
    }

    @SuppressWarnings("unchecked")
    Set<EnvelopeTypeHandler> callHandlers() {
      // The call envelope handler stays behind DoubleCheck.lazy, so building the handler set does
      // not construct it.
      return EnvelopeModule_Companion_CallHandlersFactory.callHandlers(DoubleCheck.lazy(callEnvelopeHandlerProvider));
    }

    @SuppressWarnings("unchecked")
    Set<EnvelopeTypeHandler> setOfEnvelopeTypeHandler() {
      // Copies the contributed handlers into an ImmutableSet. This drops duplicates, keeps
      // first-seen iteration order and makes the set read-only for the consumer. Every call makes
      // a new copy.
      return ImmutableSet.<EnvelopeTypeHandler>copyOf(callHandlers());
    }

    @SuppressWarnings("unchecked")
    EnvelopeDispatcher envelopeDispatcher() {
      return new EnvelopeDispatcher(envelopeTypeRepositoryProvider.get(), ephemeralEnvelopeDedupProvider.get(), loggerProvider.get());
    }

    @SuppressWarnings("unchecked")
    NormalizeSeldezoWorkUrlUseCase normalizeSeldezoWorkUrlUseCase() {
      return new NormalizeSeldezoWorkUrlUseCase(loggerProvider.get());
    }

    @SuppressWarnings("unchecked")
    MessageRestrictionReceiver messageRestrictionReceiver() {
      return new MessageRestrictionReceiver(DoubleCheck.lazy(messageEnvironmentProvider), loggerProvider.get());
    }

    @SuppressWarnings("unchecked")
    MessageRestrictionSetup messageRestrictionSetup() {
      // Each setup receives a newly built MessageRestrictionReceiver. A receiver from another call
      // is never reused.
      return new MessageRestrictionSetup(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule), DoubleCheck.lazy(messageEnvironmentProvider), uiManagerProvider.get(), languageManagerProvider.get(), DoubleCheck.lazy(powerManagerProvider), provideConfigProvider.get(), messageRestrictionReceiver());
    }

    @SuppressWarnings("unchecked")
    OnBluetoothDeviceDiscoveredUseCaseImpl onBluetoothDeviceDiscoveredUseCaseImpl() {
      // Permissions goes in as a provider, so it is looked up on each use instead of being
      // captured when this object is built.
      return new OnBluetoothDeviceDiscoveredUseCaseImpl(permissionsProvider, bluetoothRepositoryProvider.get(), loggerProvider.get());
    }

    @SuppressWarnings("unchecked")
    CompleteBluetoothConnectionUseCaseImpl completeBluetoothConnectionUseCaseImpl() {
      // The audio manager is obtained through its provider only when a connection is being
      // completed, not when this use case is created.
      return new CompleteBluetoothConnectionUseCaseImpl(provideAudioManagerProvider, loggerProvider.get());
    }

    @SuppressWarnings("unchecked")
    OnBluetoothDiscoveryFinishedUseCaseImpl onBluetoothDiscoveryFinishedUseCaseImpl() {
      return new OnBluetoothDiscoveryFinishedUseCaseImpl(bluetoothRepositoryProvider.get());
    }

    @SuppressWarnings("unchecked")
    BluetoothPairingAnalyticEventsImpl bluetoothPairingAnalyticEventsImpl() {
      return new BluetoothPairingAnalyticEventsImpl(provideAnalyticsProvider);
    }

    @SuppressWarnings("unchecked")
    OnBluetoothPairingFailedUseCaseImpl onBluetoothPairingFailedUseCaseImpl() {
      return new OnBluetoothPairingFailedUseCaseImpl(bluetoothRepositoryProvider.get(), bluetoothPairingAnalyticEventsImpl());
    }

    @SuppressWarnings("unchecked")
    ZebraFaultyBluetoothConnectionUseCaseImpl zebraFaultyBluetoothConnectionUseCaseImpl(
        ) {
      // The audio manager and SDK connection stay as providers and are resolved only on use. The
      // key identifier is constructed directly, so each call gets its own instance.
      return new ZebraFaultyBluetoothConnectionUseCaseImpl(provideAudioManagerProvider, blueParrottSdkConnectionProvider, pttBusProvider.get(), loggerProvider.get(), new ZebraKeyIdentifier());
    }

    @SuppressWarnings("unchecked")
    CanCurrentUserSpeakInChannelUseCaseImpl canCurrentUserSpeakInChannelUseCaseImpl(
        ) {
      return new CanCurrentUserSpeakInChannelUseCaseImpl(emergencyProvider.get());
    }

    @SuppressWarnings("unchecked")
    ImageButtonVisibilityUseCaseImpl imageButtonVisibilityUseCaseImpl() {
      // Two collaborators are created with new here instead of coming from a provider, so they are
      // never shared with other consumers.
      return new ImageButtonVisibilityUseCaseImpl(canCurrentUserSpeakInChannelUseCaseImpl(), onlineStateManagerImplProvider.get(), messageEnvironmentProvider.get(), languageManagerProvider.get(), displayNamesProvider.get(), new ShouldShowSpecialChatbotOnboardingFeaturesUseCase(), getActiveAccountUseCaseImplProvider.get(), provideConfigProvider.get(), new IsSmallScreenDeviceUseCaseImpl());
    }

    @SuppressWarnings("unchecked")
    GetContactsUseCaseImpl getContactsUseCaseImpl() {
      return new GetContactsUseCaseImpl(accountsProvider.get());
    }

    @SuppressWarnings("unchecked")
    GenericMessageParser genericMessageParser() {
      // The message environment, codec factory and crypto are deferred through DoubleCheck.lazy.
      // Parsing creates each one only when it is first reached.
      return new GenericMessageParser(getContactsUseCaseImpl(), loggerProvider.get(), DoubleCheck.lazy(messageEnvironmentProvider), DoubleCheck.lazy(codecFactoryProvider), DoubleCheck.lazy(cryptoProvider));
    }

    @SuppressWarnings("unchecked")
    MarkDispatchCallAsReadUseCase markDispatchCallAsReadUseCase() {
      return new MarkDispatchCallAsReadUseCase(accountsProvider.get(), contactManagerProvider.get(), loggerProvider.get());
    }

    @SuppressWarnings("unchecked")
    DispatchHistoryImpl dispatchHistoryImpl() {
      // History goes in as a plain provider that DispatchHistoryImpl queries on use. Display names
      // are deferred and cached by the lazy wrapper.
      return new DispatchHistoryImpl(getActiveAccountUseCaseImplProvider.get(), provideHistoryListProvider, cryptoProvider.get(), DoubleCheck.lazy(displayNamesProvider), markDispatchCallAsReadUseCase());
    }

    @SuppressWarnings("unchecked")
    DispatchChannelChangedUseCase dispatchChannelChangedUseCase() {
      // The network environment goes in as a plain provider, not through DoubleCheck.lazy, so
      // every get() asks the provider again. Whether that returns one shared object depends on the
      // provider.
      return new DispatchChannelChangedUseCase(dispatchNotificationManagerProvider.get(), networkEnvironmentProvider);
    }

    @SuppressWarnings("unchecked")
    DispatchNotificationManagerImpl dispatchNotificationManagerImpl() {
      return new DispatchNotificationManagerImpl(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule), DoubleCheck.lazy(plugInNotificationManagerProvider), displayNamesProvider.get(), languageManagerProvider.get(), profileImageHelperImplProvider.get(), provideConfigProvider.get(), foregroundActivityTrackerProvider.get(), uiManagerProvider.get(), getActiveAccountUseCaseImplProvider.get());
    }

    @SuppressWarnings("unchecked")
    CanManuallyDisconnectFromChannelUseCase canManuallyDisconnectFromChannelUseCase(
        ) {
      return new CanManuallyDisconnectFromChannelUseCase(emergencyProvider.get());
    }

    @SuppressWarnings("unchecked")
    ChannelConnectionTogglerImpl channelConnectionTogglerImpl() {
      // Every toggler gets a newly built disconnect check, while the connect check comes from its
      // provider.
      return new ChannelConnectionTogglerImpl(canManuallyDisconnectFromChannelUseCase(), canManuallyConnectToChannelUseCaseProvider.get(), contactManagerProvider.get(), provideAlerterProvider.get(), loggerProvider.get());
    }

    @SuppressWarnings("unchecked")
    HandleKnobContactActionUseCaseImpl handleKnobContactActionUseCaseImpl() {
      return new HandleKnobContactActionUseCaseImpl(provideConfigProvider.get(), channelConnectionTogglerImpl(), loggerProvider.get());
    }

    @SuppressWarnings("unchecked")
    IdentifyHardwareKeyUseCaseImpl identifyHardwareKeyUseCaseImpl() {
      // All twelve arguments share the type Provider<HardwareKeyIdentifier>, so the compiler
      // cannot catch a swapped pair; the order must match the constructor's parameter order
      // exactly. Passing providers rather than instances leaves each identifier unbuilt until the
      // use case asks for it.
      return new IdentifyHardwareKeyUseCaseImpl(iSafeHardwareIdentifierProvider, catHardwareIdentifierProvider, inricoHardwareIdentifierProvider, ruggearHardwareIdentifierProvider, siyataHardwareIdentifierProvider, seuicHardwareIdentifierProvider, sonimHardwareIdentifierProvider, unidenHardwareIdentifierProvider, spectralLinkHardwareIdentifierProvider, zebraHardwareIdentifierProvider, teloHardwareIdentifierProvider, gen2WaveHardwareIdentifierProvider, loggerProvider.get());
    }

    @SuppressWarnings("unchecked")
    ViewModelEnvironmentImpl viewModelEnvironmentImpl() {
      // The language manager is deferred until the view-model environment first uses it. The
      // logger and bus are resolved immediately.
      return new ViewModelEnvironmentImpl(DoubleCheck.lazy(languageManagerProvider), loggerProvider.get(), pttBusProvider.get());
    }

  }
}
