package com.seldezo.di;

import android.content.Context;
import com.seldezo.accounts.Accounts;
import com.seldezo.accounts.GetActiveAccountUseCaseImpl;
import com.seldezo.analytics.AppClosedAnalytics;
import com.seldezo.analytics.PttErrorAnalytics;
import com.seldezo.analytics.PttErrorAnalyticsImpl;
import com.seldezo.analytics.PttErrorAnalyticsImpl_Factory;
import com.seldezo.analytics.TaskAnalytics;
import com.seldezo.analytics.TaskAnalyticsImpl;
import com.seldezo.analytics.TaskAnalyticsImpl_Factory;
import com.seldezo.audio.AudioManager;
import com.seldezo.audio.CodecFactory;
import com.seldezo.availabilityschedule.AvailabilitySchedulingAnalytics;
import com.seldezo.availabilityschedule.AvailabilitySchedulingAnalytics_Factory;
import com.seldezo.availabilityschedule.data.AvailabilityScheduleMapper;
import com.seldezo.availabilityschedule.data.AvailabilityScheduleRepository;
import com.seldezo.availabilityschedule.data.SilenceModeRepository;
import com.seldezo.availabilityschedule.domain.ApplySilenceMessagesModePlaybackRestrictionsUseCase;
import com.seldezo.availabilityschedule.domain.CheckCurrentTimeIsWithinAvailabilityScheduleHoursUseCase;
import com.seldezo.availabilityschedule.domain.CheckCurrentTimeIsWithinAvailabilityScheduleHoursUseCase_Factory;
import com.seldezo.availabilityschedule.domain.FormatAvailabilityScheduleUseCaseImpl;
import com.seldezo.availabilityschedule.domain.FormatAvailabilityScheduleUseCaseImpl_Factory;
import com.seldezo.availabilityschedule.domain.RemoveSilenceMessagesModePlaybackRestrictionsUseCase;
import com.seldezo.availabilityschedule.domain.ToggleSilencedMessagesModeUseCase;
import com.seldezo.availabilityschedule.domain.ToggleSilencedMessagesModeUseCase_Factory;
import com.seldezo.call.compatibility.DefaultVideoCallGate;
import com.seldezo.call.compatibility.DefaultVideoCallGate_Factory;
import com.seldezo.call.control.EnvelopeCallTransport;
import com.seldezo.call.control.EnvelopeCallTransport_Factory;
import com.seldezo.call.envelope.CallEnvelopeHandler;
import com.seldezo.call.envelope.CallEnvelopeHandler_Factory;
import com.seldezo.call.signaling.EnvelopeSignalingTransport;
import com.seldezo.call.signaling.EnvelopeSignalingTransport_Factory;
import com.seldezo.client.contacts.ContactDependencies;
import com.seldezo.client.core.CallAlertFilterImpl_Factory;
import com.seldezo.client.core.ChannelAutoDisconnectImpl;
import com.seldezo.client.core.ChannelAutoDisconnectImpl_Factory;
import com.seldezo.client.core.CheckMessageDeliverabilityDelayDiagnosticUseCase;
import com.seldezo.client.core.CheckMessageDeliverabilityDelayDiagnosticUseCase_Factory;
import com.seldezo.client.core.NetworkCreateTaskImpl;
import com.seldezo.client.core.NetworkCreateTaskImpl_Factory;
import com.seldezo.client.core.SignInManagerImpl;
import com.seldezo.client.core.SignInManagerImpl_Factory;
import com.seldezo.client.core.availabilityschedule.AccountAvailabilityScheduleUseCaseImpl;
import com.seldezo.client.core.availabilityschedule.AccountAvailabilityScheduleUseCaseImpl_Factory;
import com.seldezo.client.core.messages.MessageEnvironmentImpl;
import com.seldezo.client.core.messages.MessageEnvironmentImpl_Factory;
import com.seldezo.client.core.messages.TranscriptionParserImpl_Factory;
import com.seldezo.client.core.messages.envelope.EnvelopeSender;
import com.seldezo.client.core.messages.envelope.EnvelopeSender_Factory;
import com.seldezo.client.core.notifications.ContactInvitationNotificationManager;
import com.seldezo.client.core.notifications.ContactInvitationNotificationManager_Factory;
import com.seldezo.client.core.session.SignInWorkFlowFactoryImpl;
import com.seldezo.client.core.status.LocalStatusUpdaterImpl_Factory;
import com.seldezo.client.core.supernode.NetworkSupernodeSubscribeFactoryImpl;
import com.seldezo.config.Config;
import com.seldezo.config.FirebaseConfigImpl;
import com.seldezo.config.VideoCallsConfigImpl;
import com.seldezo.config.VideoCallsConfigImpl_Factory;
import com.seldezo.contacts.Adhocs;
import com.seldezo.contacts.ChannelAutoDisconnect;
import com.seldezo.contacts.ContactInfoUseCase;
import com.seldezo.contacts.ContactInfoUseCaseImpl;
import com.seldezo.contacts.ContactInfoUseCaseImpl_Factory;
import com.seldezo.contacts.ContactManager;
import com.seldezo.contacts.ContactManagerImpl;
import com.seldezo.contacts.ContactManagerImpl_Factory;
import com.seldezo.contacts.ContactSelector;
import com.seldezo.core.Alerter;
import com.seldezo.core.CallAlertFilter;
import com.seldezo.core.CommandRunner;
import com.seldezo.core.Customizations;
import com.seldezo.core.Diagnostics;
import com.seldezo.core.DisplayNames;
import com.seldezo.core.Logger;
import com.seldezo.core.OnlineStateManagerImpl;
import com.seldezo.core.OnlineStatusManagerImpl;
import com.seldezo.core.Permissions;
import com.seldezo.core.PersistingStorage;
import com.seldezo.core.PowerManager;
import com.seldezo.core.SignInManager;
import com.seldezo.core.TimeImpl;
import com.seldezo.core.UiManager;
import com.seldezo.core.bluetooth.BlueParrottSdkConnection;
import com.seldezo.core.images.ImageLoader;
import com.seldezo.core.images.ImageLoader_Factory;
import com.seldezo.core.shareddevices.Shifts;
import com.seldezo.crypto.Crypto;
import com.seldezo.emergency.Emergency;
import com.seldezo.history.CreateTaskFromTextUseCase;
import com.seldezo.history.CreateTaskFromTextUseCaseImpl;
import com.seldezo.history.CreateTaskFromTextUseCaseImpl_Factory;
import com.seldezo.history.TaskRepository;
import com.seldezo.history.TaskRepositoryImpl_Factory;
import com.seldezo.lifecycle.ForegroundActivityTracker;
import com.seldezo.localization.LanguageManager;
import com.seldezo.messages.MessageEnvironment;
import com.seldezo.messages.MessageManager;
import com.seldezo.messages.TranscriptionParser;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.phonecallstate.PhoneCallStateMonitor;
import com.seldezo.platform.audio.CodecFactoryImpl;
import com.seldezo.platform.audio.CodecFactoryImpl_Factory;
import com.seldezo.plugins.PluginRegistry;
import com.seldezo.pttbus.PttBus;
import com.seldezo.pttbuttons.PttButtons;
import com.seldezo.pttbuttons.PttKeyProcessor;
import com.seldezo.recents.Recents;
import com.seldezo.ui.GetWindowContextUseCase;
import com.seldezo.ui.GetWindowContextUseCase_Factory;
import com.seldezo.ui.GetWindowManagerUseCase;
import com.seldezo.ui.GetWindowManagerUseCase_Factory;
import com.seldezo.ui.ProfileImageHelperImpl;
import com.seldezo.ui.ProfileImageHelperImpl_Factory;
import com.seldezo.ui.RecentsTimerImpl;
import com.seldezo.ui.RecentsTimerImpl_Factory;
import com.seldezo.ui.VibratorImpl;
import com.seldezo.ui.media.MediaSendingTrackerImpl;
import com.seldezo.ui.media.MediaSendingTrackerImpl_Factory;
import com.seldezo.ui.notifications.PrimaryNotificationHelper;
import com.seldezo.ui.overlay.OverlayImageUseCase;
import com.seldezo.ui.overlay.OverlayImageUseCase_Factory;
import com.seldezo.ui.overlay.OverlayManager;
import com.seldezo.ui.overlay.OverlayManagerImpl;
import com.seldezo.ui.overlay.OverlayManagerImpl_Factory;
import com.seldezo.ui.overlay.Overlays;
import com.seldezo.ui.overlay.OverlaysImpl;
import com.seldezo.ui.overlay.OverlaysImpl_Factory;
import com.seldezo.ui.profile.NetworkProfileUpdaterImpl;
import com.seldezo.ui.shareddevices.ShiftsImpl;
import com.seldezo.ui.shareddevices.ShiftsImpl_Factory;
import com.seldezo.util.Runner;
import com.seldezo.util.Time;

import dagger.internal.DelegateFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.Provider;
import dagger.internal.SingleCheck;

/**
 * Wires the SDK object graph. Each provider field must be assigned before any factory that takes
 * it is created, because factories hold the provider reference they were given, not the field.
 */
@SuppressWarnings("all")
public final class DaggerSdkComponent {
  /**
   * The initialize methods must run in the order shown. initializeMessagingAndCalls reads
   * providers assigned at the end of initializeOverlaysAndSignIn, such as
   * channelAutoDisconnectImplProvider.
   */
  public static final class SdkComponentImpl implements SdkComponent {
    Provider<PttBus> pttBusProvider;

    Provider<ImageLoader> imageLoaderProvider;

    Provider<ProfileImageHelperImpl> profileImageHelperImplProvider;

    Provider<OverlayImageUseCase> overlayImageUseCaseProvider;

    Provider<Runner> runnerProvider;

    Provider<GetWindowContextUseCase> getWindowContextUseCaseProvider;

    Provider<Diagnostics> diagnosticsProvider;

    Provider<GetWindowManagerUseCase> getWindowManagerUseCaseProvider;

    Provider<BlueParrottSdkConnection> blueParrottSdkConnectionProvider;

    Provider<PowerManager> powerManagerProvider;

    Provider<ContactSelector> contactSelectorProvider;

    Provider<OverlayManagerImpl> overlayManagerImplProvider;

    Provider<AudioManager> audioManagerProvider;

    Provider<ContactDependencies> contactDependenciesProvider;

    Provider<OverlayManager> overlayManagerProvider;

    Provider<OverlaysImpl> overlaysImplProvider;

    Provider<PhoneCallStateMonitor> phoneCallStateMonitorProvider;

    Provider<Overlays> overlaysProvider;

    Provider<UiManager> uiManagerProvider;

    Provider<ShiftsImpl> shiftsImplProvider;

    Provider<PttButtons> pttButtonsProvider;

    Provider<FormatAvailabilityScheduleUseCaseImpl> formatAvailabilityScheduleUseCaseImplProvider;

    Provider<PluginRegistry> pluginRegistryProvider;

    Provider<AccountAvailabilityScheduleUseCaseImpl> accountAvailabilityScheduleUseCaseImplProvider;

    Provider<Permissions> permissionsProvider;

    Provider<CheckCurrentTimeIsWithinAvailabilityScheduleHoursUseCase> checkCurrentTimeIsWithinAvailabilityScheduleHoursUseCaseProvider;

    Provider<AvailabilitySchedulingAnalytics> availabilitySchedulingAnalyticsProvider;

    Provider<ForegroundActivityTracker> foregroundActivityTrackerProvider;

    Provider<AppClosedAnalytics> appClosedAnalyticsProvider;

    Provider<ToggleSilencedMessagesModeUseCase> toggleSilencedMessagesModeUseCaseProvider;

    Provider<Recents> recentsProvider;

    Provider<SignInManagerImpl> signInManagerImplProvider;

    Provider<SignInManager> signInManagerProvider;

    Provider<CallAlertFilter> callAlertFilterProvider;

    Provider<ContactManager> contactManagerProvider;

    Provider<ChannelAutoDisconnectImpl> channelAutoDisconnectImplProvider;

    Provider<MessageEnvironment> messageEnvironmentProvider;

    Provider<ChannelAutoDisconnect> channelAutoDisconnectProvider;

    Provider<Alerter> alerterProvider;

    Provider<PttErrorAnalyticsImpl> pttErrorAnalyticsImplProvider;

    Provider<DisplayNames> displayNamesProvider;

    Provider<Shifts> shiftsProvider;

    Provider<PttErrorAnalytics> pttErrorAnalyticsProvider;

    Provider<TranscriptionParser> transcriptionParserProvider;

    Provider<VibratorImpl> vibratorImplProvider;

    Provider<CheckMessageDeliverabilityDelayDiagnosticUseCase> checkMessageDeliverabilityDelayDiagnosticUseCaseProvider;

    Provider<MediaSendingTrackerImpl> mediaSendingTrackerImplProvider;

    Provider<NetworkCreateTaskImpl> networkCreateTaskImplProvider;

    Provider<Customizations> customizationsProvider;

    Provider<TaskRepository> taskRepositoryProvider;

    Provider<NetworkCoreEnvironment> networkCoreEnvironmentProvider;

    Provider<TaskAnalyticsImpl> taskAnalyticsImplProvider;

    Provider<Context> contextProvider;

    Provider<FirebaseConfigImpl> firebaseConfigImplProvider;

    Provider<Emergency> emergencyProvider;

    Provider<TaskAnalytics> taskAnalyticsProvider;

    Provider<SignInWorkFlowFactoryImpl> signInWorkFlowFactoryImplProvider;

    Provider<CreateTaskFromTextUseCaseImpl> createTaskFromTextUseCaseImplProvider;

    Provider<CreateTaskFromTextUseCase> createTaskFromTextUseCaseProvider;

    Provider<MessageEnvironmentImpl> messageEnvironmentImplProvider;

    Provider<ContactInvitationNotificationManager> contactInvitationNotificationManagerProvider;

    Provider<ContactManagerImpl> contactManagerImplProvider;

    Provider<CodecFactoryImpl> codecFactoryImplProvider;

    Provider<CodecFactory> codecFactoryProvider;

    Provider<EnvelopeSender> envelopeSenderProvider;

    Provider<AvailabilityScheduleMapper> availabilityScheduleMapperProvider;

    Provider<EnvelopeCallTransport> envelopeCallTransportProvider;

    Provider<OnlineStateManagerImpl> onlineStateManagerImplProvider;

    Provider<EnvelopeSignalingTransport> envelopeSignalingTransportProvider;

    Provider<Logger> loggerProvider;

    Provider<AvailabilityScheduleRepository> availabilityScheduleRepositoryProvider;

    Provider<VideoCallsConfigImpl> videoCallsConfigImplProvider;

    Provider<Adhocs> adhocsProvider;

    Provider<DefaultVideoCallGate> defaultVideoCallGateProvider;

    Provider<CallEnvelopeHandler> callEnvelopeHandlerProvider;

    Provider<Config> configProvider;

    Provider<SilenceModeRepository> silenceModeRepositoryProvider;

    Provider<TimeImpl> timeImplProvider;

    Provider<NetworkProfileUpdaterImpl> networkProfileUpdaterImplProvider;

    Provider<Time> timeProvider;

    Provider<CommandRunner> commandRunnerProvider;

    Provider<NetworkSupernodeSubscribeFactoryImpl> networkSupernodeSubscribeFactoryImplProvider;

    Provider<PersistingStorage> persistingStorageProvider;

    Provider<MessageManager> messageManagerProvider;

    Provider<ApplySilenceMessagesModePlaybackRestrictionsUseCase> applySilenceMessagesModePlaybackRestrictionsUseCaseProvider;

    Provider<OnlineStatusManagerImpl> onlineStatusManagerImplProvider;

    Provider<Crypto> cryptoProvider;

    Provider<RemoveSilenceMessagesModePlaybackRestrictionsUseCase> removeSilenceMessagesModePlaybackRestrictionsUseCaseProvider;

    Provider<PrimaryNotificationHelper> primaryNotificationHelperProvider;

    Provider<Accounts> accountsProvider;

    Provider<ContactInfoUseCaseImpl> contactInfoUseCaseImplProvider;

    Provider<GetActiveAccountUseCaseImpl> getActiveAccountUseCaseImplProvider;

    Provider<ContactInfoUseCase> contactInfoUseCaseProvider;

    Provider<LanguageManager> languageManagerProvider;

    Provider<PttKeyProcessor> pttKeyProcessorProvider;

    Provider<RecentsTimerImpl> recentsTimerImplProvider;

    /**
     * Sets up overlays, shifts, availability scheduling and sign-in. signInManagerProvider,
     * shiftsProvider, messageEnvironmentProvider and contactManagerProvider are handed out here as
     * DelegateFactory placeholders. Calling get() on one before its setDelegate runs throws
     * IllegalStateException.
     */
    private void initializeOverlaysAndSignIn(SdkModule module, Context context) {
      // The (Provider) casts let a Provider of an implementation type be passed where a Provider
      // of its interface is expected, since generic providers are not covariant.
      this.contactInfoUseCaseImplProvider = ContactInfoUseCaseImpl_Factory.create(contextProvider, signInManagerProvider, languageManagerProvider, displayNamesProvider, (Provider) getActiveAccountUseCaseImplProvider, timeProvider, uiManagerProvider);

      // SingleCheck memoizes without locking, so two threads racing on the first get() can each
      // build a ContactInfoUseCaseImpl. Use DoubleCheck if exactly one instance is required.
      this.contactInfoUseCaseProvider = SingleCheck.provider((Provider) contactInfoUseCaseImplProvider);

      // Placeholder handed to OverlayManagerImpl below. Its delegate has to be set before the
      // first overlay manager is built.
      this.pttKeyProcessorProvider = new DelegateFactory<>();

      // Unscoped, so every get() returns a new timer. It is only consumed by the overlay manager,
      // which is memoized at 361, so in practice one timer is created.
      this.recentsTimerImplProvider = RecentsTimerImpl_Factory.create(powerManagerProvider, timeProvider);

      // One shared ImageLoader for the profile image helper, overlay images and overlays, so they
      // also share whatever it caches.
      this.imageLoaderProvider = DoubleCheck.provider(ImageLoader_Factory.create(contextProvider, configProvider));

      this.profileImageHelperImplProvider = ProfileImageHelperImpl_Factory.create(contextProvider, (Provider) getActiveAccountUseCaseImplProvider, contactDependenciesProvider, runnerProvider, displayNamesProvider, uiManagerProvider, imageLoaderProvider);

      this.overlayImageUseCaseProvider = OverlayImageUseCase_Factory.create(contextProvider, (Provider) profileImageHelperImplProvider, contactInfoUseCaseProvider, uiManagerProvider, imageLoaderProvider);

      // The window manager use case below depends on this memoized window context, so both resolve
      // against the same context instance.
      this.getWindowContextUseCaseProvider = DoubleCheck.provider(GetWindowContextUseCase_Factory.create(contextProvider));

      this.getWindowManagerUseCaseProvider = DoubleCheck.provider(GetWindowManagerUseCase_Factory.create(getWindowContextUseCaseProvider));

      // Placeholder for the overlay manager. Like pttKeyProcessorProvider, it must receive a
      // delegate before an OverlayManagerImpl is constructed.
      this.blueParrottSdkConnectionProvider = new DelegateFactory<>();

      // This factory is unscoped and builds a new OverlayManagerImpl on every get(). Other
      // consumers must go through overlayManagerProvider to share one instance.
      this.overlayManagerImplProvider = OverlayManagerImpl_Factory.create(contextProvider, runnerProvider, SingletonDependencies_Companion_ProvideCoroutineMainFactory.create(), CoroutineModule_Companion_ProvideIoDispatcherFactory.create(), configProvider, accountsProvider, loggerProvider, languageManagerProvider, SingletonDependencies_Companion_ProvideAnalyticsFactory.create(), pttBusProvider, displayNamesProvider, contactInfoUseCaseProvider, messageManagerProvider, pttKeyProcessorProvider, (Provider) vibratorImplProvider, signInManagerProvider, diagnosticsProvider, audioManagerProvider, recentsTimerImplProvider, overlayImageUseCaseProvider, recentsProvider, pttButtonsProvider, uiManagerProvider, getWindowManagerUseCaseProvider, getWindowContextUseCaseProvider, permissionsProvider, contactSelectorProvider, blueParrottSdkConnectionProvider);

      this.overlayManagerProvider = DoubleCheck.provider((Provider) overlayManagerImplProvider);

      // messageEnvironmentProvider is still an unfilled delegate here. It only becomes usable
      // after setDelegate at 418.
      this.overlaysImplProvider = OverlaysImpl_Factory.create(contextProvider, accountsProvider, loggerProvider, languageManagerProvider, uiManagerProvider, permissionsProvider, messageEnvironmentProvider, (Provider) firebaseConfigImplProvider, primaryNotificationHelperProvider, overlayManagerProvider, imageLoaderProvider);

      this.overlaysProvider = DoubleCheck.provider((Provider) overlaysImplProvider);

      // Takes signInManagerProvider while SignInManagerImpl takes shiftsProvider at 382. That
      // mutual dependency is why both sit behind delegates.
      this.shiftsImplProvider = ShiftsImpl_Factory.create(configProvider, accountsProvider, emergencyProvider, signInManagerProvider, runnerProvider, powerManagerProvider, (Provider) signInWorkFlowFactoryImplProvider, (Provider) LocalStatusUpdaterImpl_Factory.create(), pttBusProvider, recentsProvider, adhocsProvider, SingletonDependencies_Companion_ProvideHistoryListFactory.create(), (Provider) networkProfileUpdaterImplProvider, SingletonDependencies_Companion_ProvideAnalyticsFactory.create(), (Provider) networkSupernodeSubscribeFactoryImplProvider, overlaysProvider, messageEnvironmentProvider, CoroutineModule_Companion_ProvideMainScopeFactory.create());

      // The shifts provider was created as a delegate earlier to break a dependency cycle.
      DelegateFactory.setDelegate(shiftsProvider, DoubleCheck.provider((Provider) shiftsImplProvider));

      // Unscoped, so each account availability schedule use case gets its own formatter.
      this.formatAvailabilityScheduleUseCaseImplProvider = FormatAvailabilityScheduleUseCaseImpl_Factory.create(languageManagerProvider, timeProvider, contextProvider);

      this.accountAvailabilityScheduleUseCaseImplProvider = AccountAvailabilityScheduleUseCaseImpl_Factory.create(availabilityScheduleRepositoryProvider, languageManagerProvider, timeProvider, availabilityScheduleMapperProvider, (Provider) formatAvailabilityScheduleUseCaseImplProvider);

      // Unscoped chain: a new check use case per toggle use case, and a new toggle use case per
      // SignInManagerImpl. Since the sign-in manager is memoized at 384, each is built once per
      // component.
      this.checkCurrentTimeIsWithinAvailabilityScheduleHoursUseCaseProvider = CheckCurrentTimeIsWithinAvailabilityScheduleHoursUseCase_Factory.create(accountAvailabilityScheduleUseCaseImplProvider, CoroutineModule_Companion_ProvideIoDispatcherFactory.create());

      // The analytics factory is called with no arguments, so this module-level binding does not
      // depend on this component's state.
      this.availabilitySchedulingAnalyticsProvider = AvailabilitySchedulingAnalytics_Factory.create(SingletonDependencies_Companion_ProvideAnalyticsFactory.create());

      this.toggleSilencedMessagesModeUseCaseProvider = ToggleSilencedMessagesModeUseCase_Factory.create(checkCurrentTimeIsWithinAvailabilityScheduleHoursUseCaseProvider, silenceModeRepositoryProvider, applySilenceMessagesModePlaybackRestrictionsUseCaseProvider, removeSilenceMessagesModePlaybackRestrictionsUseCaseProvider, pttBusProvider, availabilitySchedulingAnalyticsProvider);

      // customizationsProvider appears twice because the constructor takes two parameters
      // satisfied by the same binding.
      this.signInManagerImplProvider = SignInManagerImpl_Factory.create(SingletonDependencies_Companion_ProvideInactivityTimerFactory.create(), runnerProvider, configProvider, shiftsProvider, accountsProvider, customizationsProvider, networkCoreEnvironmentProvider, (Provider) onlineStateManagerImplProvider, pluginRegistryProvider, uiManagerProvider, customizationsProvider, commandRunnerProvider, toggleSilencedMessagesModeUseCaseProvider);

      // Fills the delegate already captured by the contact info, profile image, overlay, shifts
      // and message environment factories. None of them may call get() on it before this line.
      DelegateFactory.setDelegate(signInManagerProvider, DoubleCheck.provider((Provider) signInManagerImplProvider));

      // No dependencies, so this can be memoized without ordering concerns.
      this.callAlertFilterProvider = DoubleCheck.provider(CallAlertFilterImpl_Factory.create());

      // Captures contactManagerProvider before its delegate is set at 424.
      // ChannelAutoDisconnectImpl must not be constructed until then.
      this.channelAutoDisconnectImplProvider = ChannelAutoDisconnectImpl_Factory.create(loggerProvider, timeProvider, powerManagerProvider, contactManagerProvider, emergencyProvider);
    }

    /**
     * Sets up message environment, contacts, tasks, codecs and call transport. It relies on
     * providers assigned in initializeOverlaysAndSignIn and must run after it.
     */
    private void initializeMessagingAndCalls(SdkModule module, Context context) {
      // Wraps the factory assigned at the end of the previous initialize method. Running this
      // first would wrap a null provider.
      this.channelAutoDisconnectProvider = DoubleCheck.provider((Provider) channelAutoDisconnectImplProvider);

      this.pttErrorAnalyticsImplProvider = PttErrorAnalyticsImpl_Factory.create(SingletonDependencies_Companion_ProvideAnalyticsFactory.create(), timeProvider, phoneCallStateMonitorProvider, (Provider) getActiveAccountUseCaseImplProvider);

      this.pttErrorAnalyticsProvider = DoubleCheck.provider((Provider) pttErrorAnalyticsImplProvider);

      // SingleCheck: memoized without locking, so concurrent first access may create more than one
      // parser.
      this.transcriptionParserProvider = SingleCheck.provider(TranscriptionParserImpl_Factory.create());

      this.checkMessageDeliverabilityDelayDiagnosticUseCaseProvider = CheckMessageDeliverabilityDelayDiagnosticUseCase_Factory.create(configProvider, diagnosticsProvider, loggerProvider);

      this.mediaSendingTrackerImplProvider = DoubleCheck.provider(MediaSendingTrackerImpl_Factory.create());

      // Unscoped. CreateTaskFromTextUseCaseImpl is memoized at 414, so one network task helper is
      // built per component.
      this.networkCreateTaskImplProvider = NetworkCreateTaskImpl_Factory.create(networkCoreEnvironmentProvider);

      this.taskRepositoryProvider = DoubleCheck.provider(TaskRepositoryImpl_Factory.create());

      this.taskAnalyticsImplProvider = TaskAnalyticsImpl_Factory.create(SingletonDependencies_Companion_ProvideAnalyticsFactory.create(), accountsProvider, cryptoProvider, foregroundActivityTrackerProvider);

      this.taskAnalyticsProvider = DoubleCheck.provider((Provider) taskAnalyticsImplProvider);

      // Takes the memoized taskAnalyticsProvider rather than the raw impl factory. This keeps task
      // creation and other analytics users on one TaskAnalyticsImpl.
      this.createTaskFromTextUseCaseImplProvider = CreateTaskFromTextUseCaseImpl_Factory.create(networkCoreEnvironmentProvider, languageManagerProvider, (Provider) networkCreateTaskImplProvider, taskRepositoryProvider, alerterProvider, uiManagerProvider, cryptoProvider, taskAnalyticsProvider, SingletonDependencies_Companion_ProvideScopeFactory.create());

      this.createTaskFromTextUseCaseProvider = DoubleCheck.provider((Provider) createTaskFromTextUseCaseImplProvider);

      // MessageEnvironmentImpl closes several cycles. It needs contactManagerProvider and
      // channelAutoDisconnectProvider, while ContactManagerImpl and CodecFactoryImpl below need
      // messageEnvironmentProvider.
      this.messageEnvironmentImplProvider = MessageEnvironmentImpl_Factory.create(contextProvider, configProvider, cryptoProvider, timeProvider, accountsProvider, loggerProvider, commandRunnerProvider, messageManagerProvider, uiManagerProvider, pttBusProvider, networkCoreEnvironmentProvider, pluginRegistryProvider, permissionsProvider, persistingStorageProvider, appClosedAnalyticsProvider, contactSelectorProvider, powerManagerProvider, recentsProvider, signInManagerProvider, (Provider) onlineStatusManagerImplProvider, (Provider) onlineStateManagerImplProvider, callAlertFilterProvider, foregroundActivityTrackerProvider, pttButtonsProvider, alerterProvider, SingletonDependencies_Companion_ProvideAnalyticsFactory.create(), channelAutoDisconnectProvider, emergencyProvider, contactManagerProvider, pttErrorAnalyticsProvider, languageManagerProvider, transcriptionParserProvider, (Provider) firebaseConfigImplProvider, checkMessageDeliverabilityDelayDiagnosticUseCaseProvider, (Provider) mediaSendingTrackerImplProvider, createTaskFromTextUseCaseProvider);

      // Fills the delegate already captured at 363, 367 and 416. The same delegate is also passed
      // to the contact manager, codec factory and envelope sender created afterwards.
      DelegateFactory.setDelegate(messageEnvironmentProvider, DoubleCheck.provider((Provider) messageEnvironmentImplProvider));

      this.contactInvitationNotificationManagerProvider = DoubleCheck.provider(ContactInvitationNotificationManager_Factory.create(pttBusProvider));

      // Gets the message environment through its delegate, which breaks the cycle with
      // MessageEnvironmentImpl. The delegate is already filled at 418.
      this.contactManagerImplProvider = ContactManagerImpl_Factory.create(networkCoreEnvironmentProvider, messageEnvironmentProvider, pttBusProvider, accountsProvider, (Provider) getActiveAccountUseCaseImplProvider, configProvider, contactInvitationNotificationManagerProvider);

      // Completes the contact manager cycle started at 388 and 416. ChannelAutoDisconnectImpl and
      // MessageEnvironmentImpl resolve contacts through this delegate.
      DelegateFactory.setDelegate(contactManagerProvider, DoubleCheck.provider((Provider) contactManagerImplProvider));

      this.codecFactoryImplProvider = CodecFactoryImpl_Factory.create(contextProvider, loggerProvider, configProvider, diagnosticsProvider, audioManagerProvider, messageEnvironmentProvider, (Provider) firebaseConfigImplProvider, permissionsProvider, powerManagerProvider);

      this.codecFactoryProvider = DoubleCheck.provider((Provider) codecFactoryImplProvider);

      // Unscoped, so EnvelopeCallTransport and EnvelopeSignalingTransport each receive their own
      // EnvelopeSender instance.
      this.envelopeSenderProvider = EnvelopeSender_Factory.create(loggerProvider, networkCoreEnvironmentProvider, messageEnvironmentProvider);

      this.envelopeCallTransportProvider = DoubleCheck.provider(EnvelopeCallTransport_Factory.create(envelopeSenderProvider, loggerProvider, (Provider) getActiveAccountUseCaseImplProvider));

      this.envelopeSignalingTransportProvider = DoubleCheck.provider(EnvelopeSignalingTransport_Factory.create(envelopeSenderProvider, SingletonDependencies_Companion_ProvideScopeFactory.create(), loggerProvider, (Provider) getActiveAccountUseCaseImplProvider, timeProvider));

      this.videoCallsConfigImplProvider = DoubleCheck.provider(VideoCallsConfigImpl_Factory.create());

      this.defaultVideoCallGateProvider = DoubleCheck.provider(DefaultVideoCallGate_Factory.create(accountsProvider, configProvider, videoCallsConfigImplProvider));

      // The call transport, signaling transport and video call gate are each memoized, so the
      // handler shares them with any other consumer of those providers.
      this.callEnvelopeHandlerProvider = DoubleCheck.provider(CallEnvelopeHandler_Factory.create(contextProvider, SingletonDependencies_Companion_ProvideScopeFactory.create(), envelopeCallTransportProvider, (Provider) envelopeSignalingTransportProvider, (Provider) defaultVideoCallGateProvider, loggerProvider));
    }
  }
}
