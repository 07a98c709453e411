/*
 * Assembles SeldezoClient instances from 82 providers held in final fields. create hands the
 * providers to the private constructor, which only stores them. Each later call to get() turns
 * them into constructor arguments and passes them to newInstance, which calls the SeldezoClient
 * constructor by position. Of the 82 providers, get() calls 34 at once, wraps 42 in
 * DoubleCheck.lazy so the client keeps the first result it asks for, and passes 6 through
 * unchanged so the client can call them whenever it needs to. The providers are the only state and
 * are shared by every get() call, while each call gives a client its own wrappers.
 */
package com.seldezo.client.core;

import android.content.Context;

import com.seldezo.accounts.Accounts;
import com.seldezo.addressbook.AddressBook;
import com.seldezo.ai.AiSetErrorUseCase;
import com.seldezo.analytics.AnalyticsController;
import com.seldezo.audio.CodecFactory;
import com.seldezo.availabilityschedule.domain.ProcessUsersScheduleUpdateCommandUseCase;
import com.seldezo.client.contacts.ContactDependencies;
import com.seldezo.client.core.messages.envelope.EnvelopeDispatcher;
import com.seldezo.client.core.notifications.ContactInvitationNotificationManager;
import com.seldezo.config.Config;
import com.seldezo.config.FirebaseConfig;
import com.seldezo.config.StandbyFastReconnectEnabledUseCase;
import com.seldezo.contacts.Adhocs;
import com.seldezo.contacts.ChannelAutoDisconnect;
import com.seldezo.contacts.ContactIdUseCase;
import com.seldezo.contacts.ContactListProvider;
import com.seldezo.contacts.ContactManager;
import com.seldezo.contacts.DefaultContactTracker;
import com.seldezo.contacts.DisconnectAllChannelsExceptSelectedUseCase;
import com.seldezo.contacts.SelectedContact;
import com.seldezo.contacts.UpsellTagManager;
import com.seldezo.contacts.profiles.PersistingProfileCache;
import com.seldezo.contacts.profiles.ProfileManager;
import com.seldezo.core.Alerter;
import com.seldezo.core.CallAlertFilter;
import com.seldezo.core.CommandRunner;
import com.seldezo.core.Customizations;
import com.seldezo.core.Diagnostics;
import com.seldezo.core.Logger;
import com.seldezo.core.OnlineStateManager;
import com.seldezo.core.OnlineStatusManager;
import com.seldezo.core.PathsProvider;
import com.seldezo.core.Permissions;
import com.seldezo.core.PowerManager;
import com.seldezo.core.SignInManager;
import com.seldezo.core.UiManager;
import com.seldezo.core.shareddevices.Shifts;
import com.seldezo.crypto.Crypto;
import com.seldezo.emergency.Emergency;
import com.seldezo.history.ChannelHistoryDownloadUseCase;
import com.seldezo.history.ChannelTasksDownloadUseCase;
import com.seldezo.history.HandleTaskDeletionUseCase;
import com.seldezo.history.HandleTaskUpdateUseCase;
import com.seldezo.history.History;
import com.seldezo.history.RequestOfflineChannelMessageMetadataUseCase;
import com.seldezo.history.TaskRepository;
import com.seldezo.iap.IapSeldezoWorkClient;
import com.seldezo.lifecycle.ForegroundActivityTracker;
import com.seldezo.localization.LanguageManager;
import com.seldezo.messages.MessageEnvironment;
import com.seldezo.messages.MessageImageLoader;
import com.seldezo.messages.MessageManager;
import com.seldezo.messages.MessageNotificationManager;
import com.seldezo.network.HttpClient;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.notifications.DisconnectNotification;
import com.seldezo.notifications.PushNotifications;
import com.seldezo.phonecallstate.PhoneCallStateMonitor;
import com.seldezo.pin.PinMessageProcessor;
import com.seldezo.platform.NormalizeSeldezoWorkUrlUseCase;
import com.seldezo.platform.history.HistoryRetentionIntegration;
import com.seldezo.plugins.PluginRegistry;
import com.seldezo.profiles.CrosslinkPictureCacheManager;
import com.seldezo.pttbuttons.PttButtons;
import com.seldezo.recents.Recents;
import com.seldezo.sso.msal.MsalAuthManager;
import com.seldezo.sso.msal.SignInWithMsalAccountUseCase;
import com.seldezo.ui.favorites.Favorites;
import com.seldezo.ui.introflow.UserCategorizationManager;
import com.seldezo.ui.linkinvitecoworkers.domain.InviteLinkUseCase;
import com.seldezo.ui.overlay.Overlays;
import com.seldezo.util.Time;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * This supplies a SeldezoClient from 82 providers, 85 through 247 at two lines each. get() decides
 * per dependency whether it is built up front, built once on first use, or looked up by the client
 * each time.
 */
public final class SeldezoClient_Factory implements Factory<SeldezoClient> {
  /**
   * get() calls this provider first of all, so if it fails, no other provider is touched and no
   * client is built.
   */
  private final Provider<Context> contextProvider;

  /**
   * Called eagerly and second, right after the Context. The client receives the Config value
   * itself, not a wrapper.
   */
  private final Provider<Config> configProvider;

  /**
   * Called eagerly and third in line. The client holds the returned Alerter directly.
   */
  private final Provider<Alerter> alerterProvider;

  /**
   * Called eagerly, so every client construction obtains Accounts before the client exists.
   */
  private final Provider<Accounts> accountsProvider;

  /**
   * Called eagerly, fifth. It is the last eager value before the first Lazy wrapper in the
   * argument list.
   */
  private final Provider<ContactInvitationNotificationManager> contactInvitationNotificationManagerProvider;

  /**
   * Wrapped with DoubleCheck.lazy, so get() does not call it. The client's first get() on that
   * Lazy calls this provider, and later calls reuse that result.
   */
  private final Provider<PhoneCallStateMonitor> phoneCallStateMonitorProvider;

  /**
   * Called eagerly, even though it sits between two Lazy arguments. Its get() runs after the
   * Context, Config, Alerter, Accounts and invitation notification manager.
   */
  private final Provider<UiManager> uiManagerProvider;

  /**
   * Lazy. The ContactManager is not obtained while the client is constructed, only on first access
   * through the wrapper.
   */
  private final Provider<ContactManager> contactManagerProvider;

  /**
   * Holds a provider of OnlineStateManager. It is called eagerly, and its result goes to the
   * onlineStateManager parameter of newInstance.
   */
  private final Provider<OnlineStateManager> onlineStateProvider;

  /**
   * Lazy, like the message environment after it. Neither provider runs during get().
   */
  private final Provider<NetworkCoreEnvironment> networkEnvironmentProvider;

  /**
   * Lazy. Each client gets its own memoizing wrapper around this one shared provider.
   */
  private final Provider<MessageEnvironment> messageEnvironmentProvider;

  /**
   * Lazy. If several threads call get() on the client's wrapper, DoubleCheck locks around the
   * first call so a successful result is stored once.
   */
  private final Provider<PluginRegistry> pluginRegistryProvider;

  /**
   * The field is typed as a ProfileManager provider. It is called eagerly, and its result fills
   * the tempProfileCache parameter of newInstance.
   */
  private final Provider<ProfileManager> tempProfileCacheProvider;

  /**
   * Called eagerly, right after the ProfileManager provider, so both profile values are obtained
   * back to back.
   */
  private final Provider<PersistingProfileCache> permProfileCacheProvider;

  /**
   * Lazy. If this provider throws, the exception appears where the client first calls get() on the
   * wrapper, not inside the factory's get().
   */
  private final Provider<CommandRunner> commandRunnerProvider;

  /**
   * Lazy, wrapped in DoubleCheck.lazy like most of the arguments around it.
   */
  private final Provider<CrosslinkPictureCacheManager> crosslinkPictureCacheManagerProvider;

  /**
   * Passed to newInstance as the provider itself, without wrapping. The client can call get() each
   * time it needs a loader; whether that returns one shared loader or a new one depends on how the
   * provider is bound.
   */
  private final Provider<MessageImageLoader> messageImageLoaderProvider;

  /**
   * Lazy. It is not resolved during client construction.
   */
  private final Provider<UpsellTagManager> upsellTagManagerProvider;

  /**
   * The tenth eager call. Before it, get() has obtained the Context, Config, Alerter, Accounts,
   * invitation notification manager, UiManager, OnlineStateManager and both profile values.
   */
  private final Provider<Logger> loggerProvider;

  /**
   * The eleventh eager call. For example, if it throws, the Context through the Logger have
   * already been obtained, while the Time and every eager provider after it are not requested.
   */
  private final Provider<Crypto> cryptoProvider;

  /**
   * Called eagerly, twelfth. It is the last eager value before a run of eleven Lazy arguments that
   * ends with favorites.
   */
  private final Provider<Time> timeProvider;

  /**
   * Lazy; the first of eleven consecutive wrapped arguments.
   */
  private final Provider<Recents> recentsProvider;

  /**
   * Lazy. The Emergency value is obtained only when the client first asks for it.
   */
  private final Provider<Emergency> emergencyProvider;

  /**
   * Lazy. It is not resolved during client construction.
   */
  private final Provider<AnalyticsController> analyticsControllerProvider;

  /**
   * Lazy. The import shows that this is com.seldezo.core.PowerManager, not the Android platform
   * class.
   */
  private final Provider<PowerManager> powerManagerProvider;

  /**
   * Lazy. It is the first of two ForegroundActivityTracker providers and fills the first
   * Lazy<ForegroundActivityTracker> parameter of newInstance.
   */
  private final Provider<ForegroundActivityTracker> foregroundActivityTrackerProvider;

  /**
   * Lazy, so no CodecFactory is obtained while the client is constructed.
   */
  private final Provider<CodecFactory> codecFactoryProvider;

  /**
   * Lazy. It is resolved only on first use through the client's wrapper.
   */
  private final Provider<MessageNotificationManager> messageNotificationManagerProvider;

  /**
   * Lazy. It is wrapped in DoubleCheck.lazy inside get().
   */
  private final Provider<CallAlertFilter> callAlertFilterProvider;

  /**
   * Lazy. It is resolved only on first use.
   */
  private final Provider<ChannelAutoDisconnect> channelAutoDisconnectProvider;

  /**
   * Lazy. Its result goes to the contactList parameter of newInstance.
   */
  private final Provider<ContactListProvider> contactListProvider;

  /**
   * Lazy; the last of the eleven wrapped arguments that start at recents.
   */
  private final Provider<Favorites> favoritesProvider;

  /**
   * Called eagerly, the thirteenth eager call, so the MessageManager exists before the client is
   * constructed.
   */
  private final Provider<MessageManager> messageManagerProvider;

  /**
   * Lazy, like the two download and metadata use cases after it.
   */
  private final Provider<ChannelHistoryDownloadUseCase> channelHistoryDownloadProvider;

  /**
   * Lazy. It is not resolved during get().
   */
  private final Provider<ChannelTasksDownloadUseCase> channelTasksDownloadProvider;

  /**
   * Lazy. Its wrapper fills the requestOfflineChannelMessages parameter.
   */
  private final Provider<RequestOfflineChannelMessageMetadataUseCase> requestOfflineChannelMessagesProvider;

  /**
   * Called eagerly; it starts four eager calls in a row: task update, task deletion, task
   * repository and pin processor.
   */
  private final Provider<HandleTaskUpdateUseCase> handleTaskUpdateProvider;

  /**
   * Called eagerly, right after the task update use case.
   */
  private final Provider<HandleTaskDeletionUseCase> handleTaskDeletionProvider;

  /**
   * Called eagerly, third of the four consecutive eager calls.
   */
  private final Provider<TaskRepository> taskRepositoryProvider;

  /**
   * Called eagerly, last of the four consecutive eager calls.
   */
  private final Provider<PinMessageProcessor> pinMessageProcessorProvider;

  /**
   * Lazy. The Shifts value is obtained only on first use.
   */
  private final Provider<Shifts> shiftsProvider;

  /**
   * Called eagerly, between two Lazy arguments.
   */
  private final Provider<HistoryRetentionIntegration> historyRetentionIntegrationProvider;

  /**
   * Lazy; the first of four wrapped arguments in a row, which ends with Diagnostics.
   */
  private final Provider<Adhocs> adhocsProvider;

  /**
   * Lazy. It is not resolved during client construction.
   */
  private final Provider<PushNotifications> pushNotificationsProvider;

  /**
   * Lazy. Sign-in handling is resolved only when the client first asks for it.
   */
  private final Provider<SignInManager> signInManagerProvider;

  /**
   * Lazy; the last of the four consecutive wrapped arguments.
   */
  private final Provider<Diagnostics> diagnosticsProvider;

  /**
   * Called eagerly. This is a separate provider from the OnlineStateManager one, and both values
   * are obtained during get().
   */
  private final Provider<OnlineStatusManager> onlineStatusManagerProvider;

  /**
   * Called eagerly; part of the run of six eager calls from OnlineStatusManager to the schedule
   * update use case.
   */
  private final Provider<UserCategorizationManager> userCategorizationManagerProvider;

  /**
   * Called eagerly, within the same run of eager calls.
   */
  private final Provider<AiSetErrorUseCase> aiSetErrorUseCaseProvider;

  /**
   * Called eagerly, so the SelectedContact is obtained before the client exists.
   */
  private final Provider<SelectedContact> selectedContactProvider;

  /**
   * Called eagerly, within the same run of eager calls.
   */
  private final Provider<DisconnectAllChannelsExceptSelectedUseCase> disconnectAllChannelsExceptSelectedUseCaseProvider;

  /**
   * Called eagerly; the last of the six consecutive eager calls.
   */
  private final Provider<ProcessUsersScheduleUpdateCommandUseCase> processUsersScheduleUpdateCommandUseCaseProvider;

  /**
   * Lazy; the first of four wrapped arguments that ends with the server diagnostics trigger.
   */
  private final Provider<Overlays> overlaysProvider;

  /**
   * Lazy. It is not resolved during client construction.
   */
  private final Provider<ContactDependencies> contactDependenciesProvider;

  /**
   * Lazy. It is resolved only on first use.
   */
  private final Provider<ContactIdUseCase> contactIdUseCaseProvider;

  /**
   * Lazy. The type has no import, so it resolves from this package, like the three delay-check use
   * cases after it.
   */
  private final Provider<ProcessServerDiagnosticsTriggerUseCase> processServerDiagnosticsTriggerUseCaseProvider;

  /**
   * Called eagerly; the first of three delay-check use cases obtained up front, while the trigger
   * before them is deferred.
   */
  private final Provider<CheckReconnectDelayDiagnosticUseCase> checkReconnectDelayDiagnosticUseCaseProvider;

  /**
   * Called eagerly, second of the three delay-check use cases.
   */
  private final Provider<CheckMessageDeliverabilityDelayDiagnosticUseCase> checkMessageDeliverabilityDelayDiagnosticUseCaseProvider;

  /**
   * Called eagerly, third of the three delay-check use cases.
   */
  private final Provider<CheckSignInDelayDiagnosticUseCase> checkSignInDelayDiagnosticUseCaseProvider;

  /**
   * Lazy; the first of seven consecutive wrapped arguments, which ends with FirebaseConfig.
   */
  private final Provider<Permissions> permissionsProvider;

  /**
   * Lazy. It is not resolved during client construction.
   */
  private final Provider<MsalAuthManager> msalAuthManagerProvider;

  /**
   * Lazy. The Customizations value is obtained only on first use.
   */
  private final Provider<Customizations> customizationsProvider;

  /**
   * Lazy. Its wrapper fills the paths parameter of newInstance.
   */
  private final Provider<PathsProvider> pathsProvider;

  /**
   * The second ForegroundActivityTracker provider. It gets its own DoubleCheck.lazy wrapper, so
   * its stored value is independent of the first wrapper's. Whether the two hold the same object
   * depends on the providers.
   */
  private final Provider<ForegroundActivityTracker> foregroundActivityTrackerProvider2;

  /**
   * Lazy. It is not resolved during client construction.
   */
  private final Provider<SignInWithMsalAccountUseCase> signInWithMsalAccountUseCaseProvider;

  /**
   * Lazy; the last of the seven consecutive wrapped arguments.
   */
  private final Provider<FirebaseConfig> firebaseConfigProvider;

  /**
   * Called eagerly, between a Lazy argument and three unwrapped providers.
   */
  private final Provider<StandbyFastReconnectEnabledUseCase> standbyFastReconnectEnabledUseCaseProvider;

  /**
   * Passed through as the provider itself. It is the first of three unwrapped providers in a row,
   * so the client can call it as often as it needs.
   */
  private final Provider<History> historyFactoryProvider;

  /**
   * Passed through without wrapping. The client decides when, and how often, to call it.
   */
  private final Provider<InviteLinkUseCase> inviteLinkUseCaseProvider;

  /**
   * Passed through without wrapping; the third of the consecutive raw providers.
   */
  private final Provider<DisconnectNotification> disconnectNotificationProvider;

  /**
   * Lazy; the first of four wrapped arguments in a row, which ends with PttButtons.
   */
  private final Provider<DefaultContactTracker> defaultContactTrackerProvider;

  /**
   * Lazy. It is not resolved during client construction.
   */
  private final Provider<IapSeldezoWorkClient> iapSeldezoWorkClientProvider;

  /**
   * Lazy. The AddressBook is obtained only on first use.
   */
  private final Provider<AddressBook> addressBookProvider;

  /**
   * Lazy; the last of the four consecutive wrapped arguments.
   */
  private final Provider<PttButtons> pttButtonsProvider;

  /**
   * Called eagerly, so the LanguageManager is obtained during get().
   */
  private final Provider<LanguageManager> languageManagerProvider;

  /**
   * Passed through without wrapping; the client may call it each time it starts the use case.
   */
  private final Provider<MessageBeginRttUseCase> messageBeginRttUseCaseProvider;

  /**
   * Called eagerly, between two unwrapped providers.
   */
  private final Provider<IcmpProbeUseCase> icmpProbeUseCaseProvider;

  /**
   * Passed through without wrapping. Its result fills the httpClientFactory parameter, which
   * newInstance declares as a javax.inject.Provider.
   */
  private final Provider<HttpClient> httpClientFactoryProvider;

  /**
   * Called eagerly; it starts the final run of four eager calls.
   */
  private final Provider<TcpProbeDiagnosticsUseCase> tcpProbeDiagnosticsUseCaseProvider;

  /**
   * Called eagerly. The type has no import, so it resolves from this package.
   */
  private final Provider<OutgoingMessageInterruptionParser> outgoingMessageInterruptionParserProvider;

  /**
   * Called eagerly, third of the final four eager calls.
   */
  private final Provider<EnvelopeDispatcher> envelopeDispatcherProvider;

  /**
   * The last argument and the last eager call. Its get() runs only after every earlier eager
   * provider has returned.
   */
  private final Provider<NormalizeSeldezoWorkUrlUseCase> normalizeSeldezoWorkUrlUseCaseProvider;

  /**
   * Private, so create is the only way to obtain a factory. It stores each provider without
   * calling it or checking for null, so a null provider shows up only once get() or the client
   * uses it.
   */
  private SeldezoClient_Factory(Provider<Context> contextProvider,
      Provider<Config> configProvider, Provider<Alerter> alerterProvider,
      Provider<Accounts> accountsProvider,
      Provider<ContactInvitationNotificationManager> contactInvitationNotificationManagerProvider,
      Provider<PhoneCallStateMonitor> phoneCallStateMonitorProvider,
      Provider<UiManager> uiManagerProvider, Provider<ContactManager> contactManagerProvider,
      Provider<OnlineStateManager> onlineStateProvider,
      Provider<NetworkCoreEnvironment> networkEnvironmentProvider,
      Provider<MessageEnvironment> messageEnvironmentProvider,
      Provider<PluginRegistry> pluginRegistryProvider,
      Provider<ProfileManager> tempProfileCacheProvider,
      Provider<PersistingProfileCache> permProfileCacheProvider,
      Provider<CommandRunner> commandRunnerProvider,
      Provider<CrosslinkPictureCacheManager> crosslinkPictureCacheManagerProvider,
      Provider<MessageImageLoader> messageImageLoaderProvider,
      Provider<UpsellTagManager> upsellTagManagerProvider, Provider<Logger> loggerProvider,
      Provider<Crypto> cryptoProvider, Provider<Time> timeProvider,
      Provider<Recents> recentsProvider, Provider<Emergency> emergencyProvider,
      Provider<AnalyticsController> analyticsControllerProvider,
      Provider<PowerManager> powerManagerProvider,
      Provider<ForegroundActivityTracker> foregroundActivityTrackerProvider,
      Provider<CodecFactory> codecFactoryProvider,
      Provider<MessageNotificationManager> messageNotificationManagerProvider,
      Provider<CallAlertFilter> callAlertFilterProvider,
      Provider<ChannelAutoDisconnect> channelAutoDisconnectProvider,
      Provider<ContactListProvider> contactListProvider, Provider<Favorites> favoritesProvider,
      Provider<MessageManager> messageManagerProvider,
      Provider<ChannelHistoryDownloadUseCase> channelHistoryDownloadProvider,
      Provider<ChannelTasksDownloadUseCase> channelTasksDownloadProvider,
      Provider<RequestOfflineChannelMessageMetadataUseCase> requestOfflineChannelMessagesProvider,
      Provider<HandleTaskUpdateUseCase> handleTaskUpdateProvider,
      Provider<HandleTaskDeletionUseCase> handleTaskDeletionProvider,
      Provider<TaskRepository> taskRepositoryProvider,
      Provider<PinMessageProcessor> pinMessageProcessorProvider, Provider<Shifts> shiftsProvider,
      Provider<HistoryRetentionIntegration> historyRetentionIntegrationProvider,
      Provider<Adhocs> adhocsProvider, Provider<PushNotifications> pushNotificationsProvider,
      Provider<SignInManager> signInManagerProvider, Provider<Diagnostics> diagnosticsProvider,
      Provider<OnlineStatusManager> onlineStatusManagerProvider,
      Provider<UserCategorizationManager> userCategorizationManagerProvider,
      Provider<AiSetErrorUseCase> aiSetErrorUseCaseProvider,
      Provider<SelectedContact> selectedContactProvider,
      Provider<DisconnectAllChannelsExceptSelectedUseCase> disconnectAllChannelsExceptSelectedUseCaseProvider,
      Provider<ProcessUsersScheduleUpdateCommandUseCase> processUsersScheduleUpdateCommandUseCaseProvider,
      Provider<Overlays> overlaysProvider,
      Provider<ContactDependencies> contactDependenciesProvider,
      Provider<ContactIdUseCase> contactIdUseCaseProvider,
      Provider<ProcessServerDiagnosticsTriggerUseCase> processServerDiagnosticsTriggerUseCaseProvider,
      Provider<CheckReconnectDelayDiagnosticUseCase> checkReconnectDelayDiagnosticUseCaseProvider,
      Provider<CheckMessageDeliverabilityDelayDiagnosticUseCase> checkMessageDeliverabilityDelayDiagnosticUseCaseProvider,
      Provider<CheckSignInDelayDiagnosticUseCase> checkSignInDelayDiagnosticUseCaseProvider,
      Provider<Permissions> permissionsProvider, Provider<MsalAuthManager> msalAuthManagerProvider,
      Provider<Customizations> customizationsProvider, Provider<PathsProvider> pathsProvider,
      Provider<ForegroundActivityTracker> foregroundActivityTrackerProvider2,
      Provider<SignInWithMsalAccountUseCase> signInWithMsalAccountUseCaseProvider,
      Provider<FirebaseConfig> firebaseConfigProvider,
      Provider<StandbyFastReconnectEnabledUseCase> standbyFastReconnectEnabledUseCaseProvider,
      Provider<History> historyFactoryProvider,
      Provider<InviteLinkUseCase> inviteLinkUseCaseProvider,
      Provider<DisconnectNotification> disconnectNotificationProvider,
      Provider<DefaultContactTracker> defaultContactTrackerProvider,
      Provider<IapSeldezoWorkClient> iapSeldezoWorkClientProvider, Provider<AddressBook> addressBookProvider,
      Provider<PttButtons> pttButtonsProvider, Provider<LanguageManager> languageManagerProvider,
      Provider<MessageBeginRttUseCase> messageBeginRttUseCaseProvider,
      Provider<IcmpProbeUseCase> icmpProbeUseCaseProvider,
      Provider<HttpClient> httpClientFactoryProvider,
      Provider<TcpProbeDiagnosticsUseCase> tcpProbeDiagnosticsUseCaseProvider,
      Provider<OutgoingMessageInterruptionParser> outgoingMessageInterruptionParserProvider,
      Provider<EnvelopeDispatcher> envelopeDispatcherProvider,
      Provider<NormalizeSeldezoWorkUrlUseCase> normalizeSeldezoWorkUrlUseCaseProvider) {
    // Assigning does not call any provider, so constructing the factory does not resolve any
    // dependency.
    this.contextProvider = contextProvider;
    this.configProvider = configProvider;
    this.alerterProvider = alerterProvider;
    this.accountsProvider = accountsProvider;
    this.contactInvitationNotificationManagerProvider = contactInvitationNotificationManagerProvider;
    this.phoneCallStateMonitorProvider = phoneCallStateMonitorProvider;
    this.uiManagerProvider = uiManagerProvider;
    this.contactManagerProvider = contactManagerProvider;
    this.onlineStateProvider = onlineStateProvider;
    this.networkEnvironmentProvider = networkEnvironmentProvider;
    this.messageEnvironmentProvider = messageEnvironmentProvider;
    this.pluginRegistryProvider = pluginRegistryProvider;
    // The ProfileManager provider is stored under the tempProfileCacheProvider name.
    this.tempProfileCacheProvider = tempProfileCacheProvider;
    this.permProfileCacheProvider = permProfileCacheProvider;
    this.commandRunnerProvider = commandRunnerProvider;
    this.crosslinkPictureCacheManagerProvider = crosslinkPictureCacheManagerProvider;
    this.messageImageLoaderProvider = messageImageLoaderProvider;
    this.upsellTagManagerProvider = upsellTagManagerProvider;
    this.loggerProvider = loggerProvider;
    this.cryptoProvider = cryptoProvider;
    this.timeProvider = timeProvider;
    this.recentsProvider = recentsProvider;
    this.emergencyProvider = emergencyProvider;
    this.analyticsControllerProvider = analyticsControllerProvider;
    this.powerManagerProvider = powerManagerProvider;
    // The first of the two ForegroundActivityTracker providers. It must stay in this slot to reach
    // the matching Lazy parameter.
    this.foregroundActivityTrackerProvider = foregroundActivityTrackerProvider;
    this.codecFactoryProvider = codecFactoryProvider;
    this.messageNotificationManagerProvider = messageNotificationManagerProvider;
    this.callAlertFilterProvider = callAlertFilterProvider;
    this.channelAutoDisconnectProvider = channelAutoDisconnectProvider;
    this.contactListProvider = contactListProvider;
    this.favoritesProvider = favoritesProvider;
    this.messageManagerProvider = messageManagerProvider;
    this.channelHistoryDownloadProvider = channelHistoryDownloadProvider;
    this.channelTasksDownloadProvider = channelTasksDownloadProvider;
    this.requestOfflineChannelMessagesProvider = requestOfflineChannelMessagesProvider;
    this.handleTaskUpdateProvider = handleTaskUpdateProvider;
    this.handleTaskDeletionProvider = handleTaskDeletionProvider;
    this.taskRepositoryProvider = taskRepositoryProvider;
    this.pinMessageProcessorProvider = pinMessageProcessorProvider;
    this.shiftsProvider = shiftsProvider;
    this.historyRetentionIntegrationProvider = historyRetentionIntegrationProvider;
    this.adhocsProvider = adhocsProvider;
    this.pushNotificationsProvider = pushNotificationsProvider;
    this.signInManagerProvider = signInManagerProvider;
    this.diagnosticsProvider = diagnosticsProvider;
    this.onlineStatusManagerProvider = onlineStatusManagerProvider;
    this.userCategorizationManagerProvider = userCategorizationManagerProvider;
    this.aiSetErrorUseCaseProvider = aiSetErrorUseCaseProvider;
    this.selectedContactProvider = selectedContactProvider;
    this.disconnectAllChannelsExceptSelectedUseCaseProvider = disconnectAllChannelsExceptSelectedUseCaseProvider;
    this.processUsersScheduleUpdateCommandUseCaseProvider = processUsersScheduleUpdateCommandUseCaseProvider;
    this.overlaysProvider = overlaysProvider;
    this.contactDependenciesProvider = contactDependenciesProvider;
    this.contactIdUseCaseProvider = contactIdUseCaseProvider;
    this.processServerDiagnosticsTriggerUseCaseProvider = processServerDiagnosticsTriggerUseCaseProvider;
    this.checkReconnectDelayDiagnosticUseCaseProvider = checkReconnectDelayDiagnosticUseCaseProvider;
    this.checkMessageDeliverabilityDelayDiagnosticUseCaseProvider = checkMessageDeliverabilityDelayDiagnosticUseCaseProvider;
    this.checkSignInDelayDiagnosticUseCaseProvider = checkSignInDelayDiagnosticUseCaseProvider;
    this.permissionsProvider = permissionsProvider;
    this.msalAuthManagerProvider = msalAuthManagerProvider;
    this.customizationsProvider = customizationsProvider;
    this.pathsProvider = pathsProvider;
    // The second ForegroundActivityTracker provider. Swapping it with the first would still
    // compile, since the two fields have the same type.
    this.foregroundActivityTrackerProvider2 = foregroundActivityTrackerProvider2;
    this.signInWithMsalAccountUseCaseProvider = signInWithMsalAccountUseCaseProvider;
    this.firebaseConfigProvider = firebaseConfigProvider;
    this.standbyFastReconnectEnabledUseCaseProvider = standbyFastReconnectEnabledUseCaseProvider;
    this.historyFactoryProvider = historyFactoryProvider;
    this.inviteLinkUseCaseProvider = inviteLinkUseCaseProvider;
    this.disconnectNotificationProvider = disconnectNotificationProvider;
    this.defaultContactTrackerProvider = defaultContactTrackerProvider;
    this.iapSeldezoWorkClientProvider = iapSeldezoWorkClientProvider;
    this.addressBookProvider = addressBookProvider;
    this.pttButtonsProvider = pttButtonsProvider;
    this.languageManagerProvider = languageManagerProvider;
    this.messageBeginRttUseCaseProvider = messageBeginRttUseCaseProvider;
    this.icmpProbeUseCaseProvider = icmpProbeUseCaseProvider;
    this.httpClientFactoryProvider = httpClientFactoryProvider;
    this.tcpProbeDiagnosticsUseCaseProvider = tcpProbeDiagnosticsUseCaseProvider;
    this.outgoingMessageInterruptionParserProvider = outgoingMessageInterruptionParserProvider;
    this.envelopeDispatcherProvider = envelopeDispatcherProvider;
    this.normalizeSeldezoWorkUrlUseCaseProvider = normalizeSeldezoWorkUrlUseCaseProvider;
  }

  /**
   * Each call builds a new SeldezoClient. This method keeps no reference to what it returns, so two
   * calls give two separate clients, each with its own set of Lazy wrappers.
   */
  @Override
  public SeldezoClient get() {
    // Java evaluates arguments left to right, so every plain .get() here runs in the order
    // written, before the client is constructed. If any of those eager providers throws, the later
    // ones are never called and no SeldezoClient is built. DoubleCheck.lazy calls nothing at this
    // point; it only wraps the provider. Moving a dependency between the eager and lazy forms
    // therefore changes both startup order and what fails at startup.
    return newInstance(contextProvider.get(), configProvider.get(), alerterProvider.get(), accountsProvider.get(), contactInvitationNotificationManagerProvider.get(), DoubleCheck.lazy(phoneCallStateMonitorProvider), uiManagerProvider.get(), DoubleCheck.lazy(contactManagerProvider), onlineStateProvider.get(), DoubleCheck.lazy(networkEnvironmentProvider), DoubleCheck.lazy(messageEnvironmentProvider), DoubleCheck.lazy(pluginRegistryProvider), tempProfileCacheProvider.get(), permProfileCacheProvider.get(), DoubleCheck.lazy(commandRunnerProvider), DoubleCheck.lazy(crosslinkPictureCacheManagerProvider), messageImageLoaderProvider, DoubleCheck.lazy(upsellTagManagerProvider), loggerProvider.get(), cryptoProvider.get(), timeProvider.get(), DoubleCheck.lazy(recentsProvider), DoubleCheck.lazy(emergencyProvider), DoubleCheck.lazy(analyticsControllerProvider), DoubleCheck.lazy(powerManagerProvider), DoubleCheck.lazy(foregroundActivityTrackerProvider), DoubleCheck.lazy(codecFactoryProvider), DoubleCheck.lazy(messageNotificationManagerProvider), DoubleCheck.lazy(callAlertFilterProvider), DoubleCheck.lazy(channelAutoDisconnectProvider), DoubleCheck.lazy(contactListProvider), DoubleCheck.lazy(favoritesProvider), messageManagerProvider.get(), DoubleCheck.lazy(channelHistoryDownloadProvider), DoubleCheck.lazy(channelTasksDownloadProvider), DoubleCheck.lazy(requestOfflineChannelMessagesProvider), handleTaskUpdateProvider.get(), handleTaskDeletionProvider.get(), taskRepositoryProvider.get(), pinMessageProcessorProvider.get(), DoubleCheck.lazy(shiftsProvider), historyRetentionIntegrationProvider.get(), DoubleCheck.lazy(adhocsProvider), DoubleCheck.lazy(pushNotificationsProvider), DoubleCheck.lazy(signInManagerProvider), DoubleCheck.lazy(diagnosticsProvider), onlineStatusManagerProvider.get(), userCategorizationManagerProvider.get(), aiSetErrorUseCaseProvider.get(), selectedContactProvider.get(), disconnectAllChannelsExceptSelectedUseCaseProvider.get(), processUsersScheduleUpdateCommandUseCaseProvider.get(), DoubleCheck.lazy(overlaysProvider), DoubleCheck.lazy(contactDependenciesProvider), DoubleCheck.lazy(contactIdUseCaseProvider), DoubleCheck.lazy(processServerDiagnosticsTriggerUseCaseProvider), checkReconnectDelayDiagnosticUseCaseProvider.get(), checkMessageDeliverabilityDelayDiagnosticUseCaseProvider.get(), checkSignInDelayDiagnosticUseCaseProvider.get(), DoubleCheck.lazy(permissionsProvider), DoubleCheck.lazy(msalAuthManagerProvider), DoubleCheck.lazy(customizationsProvider), DoubleCheck.lazy(pathsProvider), DoubleCheck.lazy(foregroundActivityTrackerProvider2), DoubleCheck.lazy(signInWithMsalAccountUseCaseProvider), DoubleCheck.lazy(firebaseConfigProvider), standbyFastReconnectEnabledUseCaseProvider.get(), historyFactoryProvider, inviteLinkUseCaseProvider, disconnectNotificationProvider, DoubleCheck.lazy(defaultContactTrackerProvider), DoubleCheck.lazy(iapSeldezoWorkClientProvider), DoubleCheck.lazy(addressBookProvider), DoubleCheck.lazy(pttButtonsProvider), languageManagerProvider.get(), messageBeginRttUseCaseProvider, icmpProbeUseCaseProvider.get(), httpClientFactoryProvider, tcpProbeDiagnosticsUseCaseProvider.get(), outgoingMessageInterruptionParserProvider.get(), envelopeDispatcherProvider.get(), normalizeSeldezoWorkUrlUseCaseProvider.get());
  }

  /**
   * Returns a new factory on every call and caches nothing itself, so two calls with the same
   * providers give two factories that share those providers.
   */
  public static SeldezoClient_Factory create(Provider<Context> contextProvider,
      Provider<Config> configProvider, Provider<Alerter> alerterProvider,
      Provider<Accounts> accountsProvider,
      Provider<ContactInvitationNotificationManager> contactInvitationNotificationManagerProvider,
      Provider<PhoneCallStateMonitor> phoneCallStateMonitorProvider,
      Provider<UiManager> uiManagerProvider, Provider<ContactManager> contactManagerProvider,
      Provider<OnlineStateManager> onlineStateProvider,
      Provider<NetworkCoreEnvironment> networkEnvironmentProvider,
      Provider<MessageEnvironment> messageEnvironmentProvider,
      Provider<PluginRegistry> pluginRegistryProvider,
      Provider<ProfileManager> tempProfileCacheProvider,
      Provider<PersistingProfileCache> permProfileCacheProvider,
      Provider<CommandRunner> commandRunnerProvider,
      Provider<CrosslinkPictureCacheManager> crosslinkPictureCacheManagerProvider,
      Provider<MessageImageLoader> messageImageLoaderProvider,
      Provider<UpsellTagManager> upsellTagManagerProvider, Provider<Logger> loggerProvider,
      Provider<Crypto> cryptoProvider, Provider<Time> timeProvider,
      Provider<Recents> recentsProvider, Provider<Emergency> emergencyProvider,
      Provider<AnalyticsController> analyticsControllerProvider,
      Provider<PowerManager> powerManagerProvider,
      Provider<ForegroundActivityTracker> foregroundActivityTrackerProvider,
      Provider<CodecFactory> codecFactoryProvider,
      Provider<MessageNotificationManager> messageNotificationManagerProvider,
      Provider<CallAlertFilter> callAlertFilterProvider,
      Provider<ChannelAutoDisconnect> channelAutoDisconnectProvider,
      Provider<ContactListProvider> contactListProvider, Provider<Favorites> favoritesProvider,
      Provider<MessageManager> messageManagerProvider,
      Provider<ChannelHistoryDownloadUseCase> channelHistoryDownloadProvider,
      Provider<ChannelTasksDownloadUseCase> channelTasksDownloadProvider,
      Provider<RequestOfflineChannelMessageMetadataUseCase> requestOfflineChannelMessagesProvider,
      Provider<HandleTaskUpdateUseCase> handleTaskUpdateProvider,
      Provider<HandleTaskDeletionUseCase> handleTaskDeletionProvider,
      Provider<TaskRepository> taskRepositoryProvider,
      Provider<PinMessageProcessor> pinMessageProcessorProvider, Provider<Shifts> shiftsProvider,
      Provider<HistoryRetentionIntegration> historyRetentionIntegrationProvider,
      Provider<Adhocs> adhocsProvider, Provider<PushNotifications> pushNotificationsProvider,
      Provider<SignInManager> signInManagerProvider, Provider<Diagnostics> diagnosticsProvider,
      Provider<OnlineStatusManager> onlineStatusManagerProvider,
      Provider<UserCategorizationManager> userCategorizationManagerProvider,
      Provider<AiSetErrorUseCase> aiSetErrorUseCaseProvider,
      Provider<SelectedContact> selectedContactProvider,
      Provider<DisconnectAllChannelsExceptSelectedUseCase> disconnectAllChannelsExceptSelectedUseCaseProvider,
      Provider<ProcessUsersScheduleUpdateCommandUseCase> processUsersScheduleUpdateCommandUseCaseProvider,
      Provider<Overlays> overlaysProvider,
      Provider<ContactDependencies> contactDependenciesProvider,
      Provider<ContactIdUseCase> contactIdUseCaseProvider,
      Provider<ProcessServerDiagnosticsTriggerUseCase> processServerDiagnosticsTriggerUseCaseProvider,
      Provider<CheckReconnectDelayDiagnosticUseCase> checkReconnectDelayDiagnosticUseCaseProvider,
      Provider<CheckMessageDeliverabilityDelayDiagnosticUseCase> checkMessageDeliverabilityDelayDiagnosticUseCaseProvider,
      Provider<CheckSignInDelayDiagnosticUseCase> checkSignInDelayDiagnosticUseCaseProvider,
      Provider<Permissions> permissionsProvider, Provider<MsalAuthManager> msalAuthManagerProvider,
      Provider<Customizations> customizationsProvider, Provider<PathsProvider> pathsProvider,
      Provider<ForegroundActivityTracker> foregroundActivityTrackerProvider2,
      Provider<SignInWithMsalAccountUseCase> signInWithMsalAccountUseCaseProvider,
      Provider<FirebaseConfig> firebaseConfigProvider,
      Provider<StandbyFastReconnectEnabledUseCase> standbyFastReconnectEnabledUseCaseProvider,
      Provider<History> historyFactoryProvider,
      Provider<InviteLinkUseCase> inviteLinkUseCaseProvider,
      Provider<DisconnectNotification> disconnectNotificationProvider,
      Provider<DefaultContactTracker> defaultContactTrackerProvider,
      Provider<IapSeldezoWorkClient> iapSeldezoWorkClientProvider, Provider<AddressBook> addressBookProvider,
      Provider<PttButtons> pttButtonsProvider, Provider<LanguageManager> languageManagerProvider,
      Provider<MessageBeginRttUseCase> messageBeginRttUseCaseProvider,
      Provider<IcmpProbeUseCase> icmpProbeUseCaseProvider,
      Provider<HttpClient> httpClientFactoryProvider,
      Provider<TcpProbeDiagnosticsUseCase> tcpProbeDiagnosticsUseCaseProvider,
      Provider<OutgoingMessageInterruptionParser> outgoingMessageInterruptionParserProvider,
      Provider<EnvelopeDispatcher> envelopeDispatcherProvider,
      Provider<NormalizeSeldezoWorkUrlUseCase> normalizeSeldezoWorkUrlUseCaseProvider) {
    // The call forwards all 82 providers positionally, in the order of the constructor parameters.
    // Any field added to this class has to be added at the same position in the fields, the
    // constructor, this call, get(), newInstance and the SeldezoClient construction.
    return new SeldezoClient_Factory(contextProvider, configProvider, alerterProvider, accountsProvider, contactInvitationNotificationManagerProvider, phoneCallStateMonitorProvider, uiManagerProvider, contactManagerProvider, onlineStateProvider, networkEnvironmentProvider, messageEnvironmentProvider, pluginRegistryProvider, tempProfileCacheProvider, permProfileCacheProvider, commandRunnerProvider, crosslinkPictureCacheManagerProvider, messageImageLoaderProvider, upsellTagManagerProvider, loggerProvider, cryptoProvider, timeProvider, recentsProvider, emergencyProvider, analyticsControllerProvider, powerManagerProvider, foregroundActivityTrackerProvider, codecFactoryProvider, messageNotificationManagerProvider, callAlertFilterProvider, channelAutoDisconnectProvider, contactListProvider, favoritesProvider, messageManagerProvider, channelHistoryDownloadProvider, channelTasksDownloadProvider, requestOfflineChannelMessagesProvider, handleTaskUpdateProvider, handleTaskDeletionProvider, taskRepositoryProvider, pinMessageProcessorProvider, shiftsProvider, historyRetentionIntegrationProvider, adhocsProvider, pushNotificationsProvider, signInManagerProvider, diagnosticsProvider, onlineStatusManagerProvider, userCategorizationManagerProvider, aiSetErrorUseCaseProvider, selectedContactProvider, disconnectAllChannelsExceptSelectedUseCaseProvider, processUsersScheduleUpdateCommandUseCaseProvider, overlaysProvider, contactDependenciesProvider, contactIdUseCaseProvider, processServerDiagnosticsTriggerUseCaseProvider, checkReconnectDelayDiagnosticUseCaseProvider, checkMessageDeliverabilityDelayDiagnosticUseCaseProvider, checkSignInDelayDiagnosticUseCaseProvider, permissionsProvider, msalAuthManagerProvider, customizationsProvider, pathsProvider, foregroundActivityTrackerProvider2, signInWithMsalAccountUseCaseProvider, firebaseConfigProvider, standbyFastReconnectEnabledUseCaseProvider, historyFactoryProvider, inviteLinkUseCaseProvider, disconnectNotificationProvider, defaultContactTrackerProvider, iapSeldezoWorkClientProvider, addressBookProvider, pttButtonsProvider, languageManagerProvider, messageBeginRttUseCaseProvider, icmpProbeUseCaseProvider, httpClientFactoryProvider, tcpProbeDiagnosticsUseCaseProvider, outgoingMessageInterruptionParserProvider, envelopeDispatcherProvider, normalizeSeldezoWorkUrlUseCaseProvider);
  }

  /**
   * Builds the client straight from resolved values, Lazy wrappers and providers, without calling
   * any provider itself. A caller that invokes it directly skips the eager and lazy choices that
   * get() makes. Six parameters are typed javax.inject.Provider, and get() passes
   * dagger.internal.Provider fields there, which compiles because the latter is a subtype of the
   * former.
   */
  public static SeldezoClient newInstance(Context context, Config config, Alerter alerter,
      Accounts accounts,
      ContactInvitationNotificationManager contactInvitationNotificationManager,
      Lazy<PhoneCallStateMonitor> phoneCallStateMonitor, UiManager uiManager,
      Lazy<ContactManager> contactManager, OnlineStateManager onlineStateManager,
      Lazy<NetworkCoreEnvironment> networkEnvironment,
      Lazy<MessageEnvironment> messageEnvironment, Lazy<PluginRegistry> pluginRegistry,
      ProfileManager tempProfileCache, PersistingProfileCache permProfileCache,
      Lazy<CommandRunner> commandRunner,
      Lazy<CrosslinkPictureCacheManager> crosslinkPictureCacheManager,
      javax.inject.Provider<MessageImageLoader> messageImageLoaderProvider,
      Lazy<UpsellTagManager> upsellTagManager, Logger logger, Crypto crypto, Time time,
      Lazy<Recents> recents, Lazy<Emergency> emergency,
      Lazy<AnalyticsController> analyticsController, Lazy<PowerManager> powerManager,
      Lazy<ForegroundActivityTracker> foregroundActivityTracker,
      Lazy<CodecFactory> codecFactory,
      Lazy<MessageNotificationManager> messageNotificationManager,
      Lazy<CallAlertFilter> callAlertFilter, Lazy<ChannelAutoDisconnect> channelAutoDisconnect,
      Lazy<ContactListProvider> contactList, Lazy<Favorites> favorites,
      MessageManager messageManager,
      Lazy<ChannelHistoryDownloadUseCase> channelHistoryDownload,
      Lazy<ChannelTasksDownloadUseCase> channelTasksDownload,
      Lazy<RequestOfflineChannelMessageMetadataUseCase> requestOfflineChannelMessages,
      HandleTaskUpdateUseCase handleTaskUpdate,
      HandleTaskDeletionUseCase handleTaskDeletion, TaskRepository taskRepository,
      PinMessageProcessor pinMessageProcessor, Lazy<Shifts> shifts,
      HistoryRetentionIntegration historyRetentionIntegration, Lazy<Adhocs> adhocs,
      Lazy<PushNotifications> pushNotifications, Lazy<SignInManager> signInManager,
      Lazy<Diagnostics> diagnostics, OnlineStatusManager onlineStatusManager,
      UserCategorizationManager userCategorizationManager,
      AiSetErrorUseCase aiSetErrorUseCase, SelectedContact selectedContact,
      DisconnectAllChannelsExceptSelectedUseCase disconnectAllChannelsExceptSelectedUseCase,
      ProcessUsersScheduleUpdateCommandUseCase processUsersScheduleUpdateCommandUseCase,
      Lazy<Overlays> overlays, Lazy<ContactDependencies> contactDependencies,
      Lazy<ContactIdUseCase> contactIdUseCase,
      Lazy<ProcessServerDiagnosticsTriggerUseCase> processServerDiagnosticsTriggerUseCase,
      CheckReconnectDelayDiagnosticUseCase checkReconnectDelayDiagnosticUseCase,
      CheckMessageDeliverabilityDelayDiagnosticUseCase checkMessageDeliverabilityDelayDiagnosticUseCase,
      CheckSignInDelayDiagnosticUseCase checkSignInDelayDiagnosticUseCase,
      Lazy<Permissions> permissions, Lazy<MsalAuthManager> msalAuthManager,
      Lazy<Customizations> customizations, Lazy<PathsProvider> paths,
      Lazy<ForegroundActivityTracker> foregroundActivityTracker2,
      Lazy<SignInWithMsalAccountUseCase> signInWithMsalAccountUseCase,
      Lazy<FirebaseConfig> firebaseConfig,
      StandbyFastReconnectEnabledUseCase standbyFastReconnectEnabledUseCase,
      javax.inject.Provider<History> historyFactory,
      javax.inject.Provider<InviteLinkUseCase> inviteLinkUseCase,
      javax.inject.Provider<DisconnectNotification> disconnectNotification,
      Lazy<DefaultContactTracker> defaultContactTracker,
      Lazy<IapSeldezoWorkClient> iapSeldezoWorkClient, Lazy<AddressBook> addressBook,
      Lazy<PttButtons> pttButtons, LanguageManager languageManager,
      javax.inject.Provider<MessageBeginRttUseCase> messageBeginRttUseCase,
      IcmpProbeUseCase icmpProbeUseCase,
      javax.inject.Provider<HttpClient> httpClientFactory,
      TcpProbeDiagnosticsUseCase tcpProbeDiagnosticsUseCase,
      OutgoingMessageInterruptionParser outgoingMessageInterruptionParser,
      EnvelopeDispatcher envelopeDispatcher,
      NormalizeSeldezoWorkUrlUseCase normalizeSeldezoWorkUrlUseCase) {
    // The order here must match the SeldezoClient constructor parameter for parameter. Many
    // parameters share a type, for example two Lazy<ForegroundActivityTracker> and several use
    // cases taken as plain values, so a reordering that still type-checks would hand the client
    // the wrong objects.
    return new SeldezoClient(context, config, alerter, accounts, contactInvitationNotificationManager, phoneCallStateMonitor, uiManager, contactManager, onlineStateManager, networkEnvironment, messageEnvironment, pluginRegistry, tempProfileCache, permProfileCache, commandRunner, crosslinkPictureCacheManager, messageImageLoaderProvider, upsellTagManager, logger, crypto, time, recents, emergency, analyticsController, powerManager, foregroundActivityTracker, codecFactory, messageNotificationManager, callAlertFilter, channelAutoDisconnect, contactList, favorites, messageManager, channelHistoryDownload, channelTasksDownload, requestOfflineChannelMessages, handleTaskUpdate, handleTaskDeletion, taskRepository, pinMessageProcessor, shifts, historyRetentionIntegration, adhocs, pushNotifications, signInManager, diagnostics, onlineStatusManager, userCategorizationManager, aiSetErrorUseCase, selectedContact, disconnectAllChannelsExceptSelectedUseCase, processUsersScheduleUpdateCommandUseCase, overlays, contactDependencies, contactIdUseCase, processServerDiagnosticsTriggerUseCase, checkReconnectDelayDiagnosticUseCase, checkMessageDeliverabilityDelayDiagnosticUseCase, checkSignInDelayDiagnosticUseCase, permissions, msalAuthManager, customizations, paths, foregroundActivityTracker2, signInWithMsalAccountUseCase, firebaseConfig, standbyFastReconnectEnabledUseCase, historyFactory, inviteLinkUseCase, disconnectNotification, defaultContactTracker, iapSeldezoWorkClient, addressBook, pttButtons, languageManager, messageBeginRttUseCase, icmpProbeUseCase, httpClientFactory, tcpProbeDiagnosticsUseCase, outgoingMessageInterruptionParser, envelopeDispatcher, normalizeSeldezoWorkUrlUseCase);
  }
}
