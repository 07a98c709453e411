package com.seldezo.client.core;
import android.content.Context;

import com.seldezo.accounts.Account;
import com.seldezo.accounts.Accounts;
import com.seldezo.accounts.AccountsEvents;
import com.seldezo.addressbook.AddressBook;
import com.seldezo.ai.AiSetErrorUseCase;
import com.seldezo.analytics.AnalyticsController;
import com.seldezo.audio.CodecFactory;
import com.seldezo.availabilityschedule.domain.ProcessUsersScheduleUpdateCommandUseCase;
import com.seldezo.client.contacts.ContactDependencies;
import com.seldezo.client.core.invitations.InvitationProcessor;
import com.seldezo.client.core.messages.envelope.EnvelopeDispatcher;
import com.seldezo.client.core.notifications.ContactInvitationNotificationManager;
import com.seldezo.config.Config;
import com.seldezo.config.ConfigEntry;
import com.seldezo.config.FirebaseConfig;
import com.seldezo.config.StandbyFastReconnectEnabledUseCase;
import com.seldezo.contacts.Adhocs;
import com.seldezo.contacts.ChannelAutoDisconnect;
import com.seldezo.contacts.Contact;
import com.seldezo.contacts.ContactIdUseCase;
import com.seldezo.contacts.ContactList;
import com.seldezo.contacts.ContactListProvider;
import com.seldezo.contacts.ContactManager;
import com.seldezo.contacts.DefaultContactTracker;
import com.seldezo.contacts.DisconnectAllChannelsExceptSelectedUseCase;
import com.seldezo.contacts.SelectedContact;
import com.seldezo.contacts.UpsellTagManager;
import com.seldezo.contacts.UpsellTagManagerHelper;
import com.seldezo.contacts.profiles.PersistingProfileCache;
import com.seldezo.contacts.profiles.ProfileManager;
import com.seldezo.core.Alerter;
import com.seldezo.core.CallAlertFilter;
import com.seldezo.core.CommandRunner;
import com.seldezo.core.Customizations;
import com.seldezo.core.Diagnostics;
import com.seldezo.core.EventBus;
import com.seldezo.core.Logger;
import com.seldezo.core.NetworkAddress;
import com.seldezo.core.OnlineStateManager;
import com.seldezo.core.OnlineStatusManager;
import com.seldezo.core.PathsProvider;
import com.seldezo.core.Permissions;
import com.seldezo.core.PowerManager;
import com.seldezo.core.SdkHelper;
import com.seldezo.core.SignInManager;
import com.seldezo.core.UiManager;
import com.seldezo.core.shareddevices.Shifts;
import com.seldezo.crypto.Crypto;
import com.seldezo.di.HistoryFactory;
import com.seldezo.di.SingletonDependencies;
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
import com.seldezo.lifecycle.ForegroundBackgroundHandler;
import com.seldezo.localization.LanguageManager;
import com.seldezo.messages.MessageEnvironment;
import com.seldezo.messages.MessageImageLoader;
import com.seldezo.messages.MessageManager;
import com.seldezo.messages.MessageNotificationManager;
import com.seldezo.network.HttpClient;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.network.ServerImpl;
import com.seldezo.notifications.DisconnectNotification;
import com.seldezo.notifications.PushNotifications;
import com.seldezo.phonecallstate.PhoneCallStateMonitor;
import com.seldezo.phonecallstate.PhoneCallStateMonitorEvents;
import com.seldezo.pin.PinMessageProcessor;
import com.seldezo.platform.NetworkInfoImpl;
import com.seldezo.platform.NormalizeSeldezoWorkUrlUseCase;
import com.seldezo.platform.VectorImpl;
import com.seldezo.platform.history.HistoryRetentionIntegration;
import com.seldezo.plugins.PluginRegistry;
import com.seldezo.profiles.CrosslinkPictureCacheManager;
import com.seldezo.profiles.PictureCacheManager;
import com.seldezo.pttbuttons.PttButtons;
import com.seldezo.recents.Recents;
import com.seldezo.recents.RecentsEvents;
import com.seldezo.sso.msal.MsalAuthManager;
import com.seldezo.sso.msal.SignInWithMsalAccountUseCase;
import com.seldezo.ui.extensions.CoroutineExtensions;
import com.seldezo.ui.favorites.Favorites;
import com.seldezo.ui.introflow.UserCategorizationManager;
import com.seldezo.ui.linkinvitecoworkers.domain.InviteLinkUseCase;
import com.seldezo.ui.overlay.Overlays;
import com.seldezo.util.StringUtils;
import com.seldezo.util.Time;
import com.seldezo.util.Trigger;
import com.seldezo.util.coroutines.ScopeHelper;
import com.seldezo.utils.CrashReporter;
import com.seldezo.utils.LongInt;
import com.seldezo.utils.Vector;

import dagger.Lazy;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

import kotlin.Unit;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.StateFlow;

/**
 * Application-wide client that ties together accounts, contacts, history, messaging and the
 * network core. It receives recents, foreground/background and phone-call-state events, and it
 * acts as an event bus.
 */
@Singleton
public final class SeldezoClient
        implements RecentsEvents, EventBus, ForegroundBackgroundHandler, PhoneCallStateMonitorEvents {

    private static final int RETRY_COUNT = 3;

    // Keys under which values are attached to crash reports
    private static final String CRASH_KEY_CONFIG = "Config";
    /**
     * The device ID and language keys are set each time initializeState runs.
     */
    private static final String CRASH_KEY_DEVICE_ID = "ZDID";
    private static final String CRASH_KEY_LANGUAGE = "Language";
    private static final String CRASH_KEY_NETWORK = "Network";

    /**
     * Delays in seconds, rising from 5 to 300 (5 * 60) in the last of nine entries.
     */
    private static final int[] RECONNECT_DELAYS_SEC = new int[] { 5, 10, 20, 30, 30, 60, 60, 60, 5 * 60 };

    private static long lastMissingSignatureWarning = 0;

    private PowerManager.PowerManagerTimerCallback powerTimerCallback;
    private long lastReconnectTime;
    private int reconnectAttempts;
    private long lastContactsUpdateTime;
    private long lastFrequentReconnectTime;
    private long fastReconnectWindowEnd;
    private long lastStatusReportTime;
    private PowerManager.PowerManagerTimerCallback keepAliveTimer;
    private int connectionRetries;
    private String connectionId;
    private int reconnectCount;
    private int authenticationStage;
    private long generation;
    private NetworkContactsSubscribe contactsSubscribe;
    private List<NetworkAddress> serverAddresses;
    private boolean busy;
    private boolean signInReportedInList;
    private boolean disconnectByPlus;
    private Trigger cancelTrigger;
    private History history;
    private ConfigEntry<Integer> reconnectTimeoutEntry;
    private boolean fastReconnectNeeded;
    private boolean sleeping;
    private final LongInt fastReconnectCounter = new LongInt(0L);
    private final LongInt foregroundLock = new LongInt(0L);
    private final Status status = new Status();
    /**
     * Keep these lists in step: pendingContacts and pendingCallbacks are both guarded by the
     * pendingContacts monitor.
     */
    private final List<CachedCommand> cachedCommands = new ArrayList<>();
    private final List<Contact> pendingContacts = new ArrayList<>();
    private final List<Runnable> pendingCallbacks = new ArrayList<>();
    private final LongInt signOutCounter = new LongInt(0L);
    /**
     * Non-zero means at least one operation is pending; see hasPendingOperations.
     */
    private final LongInt pendingOperationCounter = new LongInt(0L);
    private final Context context;
    private final Config config;
    private final Alerter alerter;
    private final Accounts accounts;
    private final ContactInvitationNotificationManager invitationNotifications;
    private final Lazy<PhoneCallStateMonitor> phoneCallStateMonitor;
    private final UiManager uiManager;
    private final Lazy<ContactManager> contactManager;
    private final OnlineStateManager onlineStateManager;
    private final Lazy<NetworkCoreEnvironment> networkEnvironment;
    private final Lazy<PluginRegistry> pluginRegistry;
    private final Provider<MessageImageLoader> messageImageLoader;
    private final Lazy<UpsellTagManager> upsellTagManager;
    private final CommandRunner commandRunner;
    private final UpsellTagManagerHelper upsellTagManagerHelper;
    private final Lazy<MessageEnvironment> messageEnvironment;
    private final Logger logger;
    private final Crypto crypto;
    private final Time time;
    private final Lazy<AnalyticsController> analyticsController;
    private final Lazy<PowerManager> powerManager;
    private final Lazy<CodecFactory> codecFactory;
    private final Lazy<MessageNotificationManager> messageNotificationManager;
    private final Lazy<ContactListProvider> contactListProvider;
    private final PinMessageProcessor pinMessageProcessor;
    private final Lazy<Favorites> favorites;
    private final Lazy<ChannelHistoryDownloadUseCase> channelHistoryDownload;
    private final Lazy<ChannelTasksDownloadUseCase> channelTasksDownload;
    private final Lazy<RequestOfflineChannelMessageMetadataUseCase> offlineMetadataRequest;
    private final HandleTaskUpdateUseCase handleTaskUpdate;
    private final HandleTaskDeletionUseCase handleTaskDeletion;
    private final TaskRepository taskRepository;
    private final Lazy<Shifts> shifts;
    private final HistoryRetentionIntegration historyRetention;
    private final Lazy<SignInManager> signInManager;
    private final Lazy<Diagnostics> diagnostics;
    private final OnlineStatusManager onlineStatusManager;
    private final AiSetErrorUseCase aiSetError;
    private final SelectedContact selectedContact;
    private final DisconnectAllChannelsExceptSelectedUseCase disconnectAllChannelsUseCase;
    private final ProcessUsersScheduleUpdateCommandUseCase processUsersScheduleUpdate;
    private final Lazy<Overlays> overlays;
    private final Lazy<ContactDependencies> contactDependencies;
    private final Lazy<ContactIdUseCase> contactIdUseCase;
    private final Lazy<ProcessServerDiagnosticsTriggerUseCase> processServerDiagnostics;
    private final CheckReconnectDelayDiagnosticUseCase checkReconnectDelayDiagnostic;
    private final CheckMessageDeliverabilityDelayDiagnosticUseCase checkMessageDeliverabilityDelayDiagnostic;
    private final CheckSignInDelayDiagnosticUseCase checkSignInDelayDiagnostic;
    private final Lazy<Permissions> permissions;
    private final Lazy<MsalAuthManager> msalAuthManager;
    private final Lazy<Customizations> customizations;
    private final NormalizeSeldezoWorkUrlUseCase normalizeSeldezoWorkUrl;
    private final Lazy<PathsProvider> pathsProvider;
    private final Provider<History> historyProvider;
    private final Lazy<ForegroundActivityTracker> foregroundActivityTracker;
    private final Lazy<SignInWithMsalAccountUseCase> signInWithMsalAccount;
    private final Lazy<FirebaseConfig> firebaseConfig;
    private final StandbyFastReconnectEnabledUseCase standbyFastReconnectEnabled;
    private final Provider<InviteLinkUseCase> inviteLinkUseCase;
    private final Provider<DisconnectNotification> disconnectNotification;
    private final Lazy<DefaultContactTracker> defaultContactTracker;
    private final Lazy<IapSeldezoWorkClient> iapSeldezoWorkClient;
    private final Lazy<AddressBook> addressBook;
    private final Lazy<PttButtons> pttButtons;
    private final Provider<MessageBeginRttUseCase> messageBeginRtt;
    private final LanguageManager languageManager;
    private final IcmpProbeUseCase icmpProbe;
    private final Provider<HttpClient> httpClient;
    private final TcpProbeDiagnosticsUseCase tcpProbeDiagnostics;
    private final OutgoingMessageInterruptionParser outgoingMessageInterruptionParser;
    private final EnvelopeDispatcher envelopeDispatcher;
    private final PictureCacheManager pictureCache;
    private final PictureCacheManager largePictureCache;
    private final CrosslinkPictureCacheManager crosslinkPictureCache;
    private final ProfileManager profileManager;
    private final PersistingProfileCache profileCache;
    private final UserCategorizationManager userCategorizationManager;
    private final ConfigEntry<Boolean> autoBusyOnSilent;
    private final ConfigEntry<Integer> verifyTokenIntervalSec;
    private final ConfigEntry<Boolean> allowImageMessages;
    private final ConfigEntry<Boolean> allowTextMessages;
    private final ConfigEntry<Boolean> allowLocationMessages;
    private final ConfigEntry<Boolean> allowContactImages;
    private final ConfigEntry<Boolean> allowChannelImages;
    private final ConfigEntry<Boolean> allowAddingContacts;
    private final ConfigEntry<Boolean> allowAddingChannels;
    private final ConfigEntry<Boolean> allowZwContactImages;
    private final ConfigEntry<Boolean> allowPlaybackDuringPhoneCall;
    private final ConfigEntry<Integer> shiftTimeoutSec;
    private final ConfigEntry<Boolean> endShiftOnAppExit;
    private final ConfigEntry<Boolean> pushNotificationsEnabled;
    private final ConfigEntry<Boolean> alwaysOn;
    private final Vector pendingItems;
    private final Recents recents;
    private final Adhocs adhocs;
    private final Emergency emergency;
    private final PushNotifications pushNotifications;
    private final MessageManager messageManager;
    private final ChannelAutoDisconnect channelAutoDisconnect;
    private final CallAlertFilter callAlertFilter;
    private final ServerEventsInterface serverEvents;
    private final InvitationProcessor invitationProcessor;

    /**
     * Lazy and Provider parameters are mostly resolved on use. The ones needed during construction
     * are resolved here.
     */
    @Inject
    public SeldezoClient(Context context, Config config, Alerter alerter, Accounts accounts,
            ContactInvitationNotificationManager invitationNotifications,
            Lazy<PhoneCallStateMonitor> phoneCallStateMonitor, UiManager uiManager,
            Lazy<ContactManager> contactManager, OnlineStateManager onlineStateManager,
            Lazy<NetworkCoreEnvironment> networkEnvironment, Lazy<MessageEnvironment> messageEnvironment,
            Lazy<PluginRegistry> pluginRegistry, ProfileManager profileManager, PersistingProfileCache profileCache,
            Lazy<CommandRunner> commandRunnerLazy, Lazy<CrosslinkPictureCacheManager> crosslinkPictureCacheLazy,
            Provider<MessageImageLoader> messageImageLoader, Lazy<UpsellTagManager> upsellTagManager, Logger logger,
            Crypto crypto, Time time, Lazy<Recents> recentsLazy, Lazy<Emergency> emergencyLazy,
            Lazy<AnalyticsController> analyticsController, Lazy<PowerManager> powerManager,
            Lazy<ForegroundActivityTracker> foregroundEventsTracker, Lazy<CodecFactory> codecFactory,
            Lazy<MessageNotificationManager> messageNotificationManager, Lazy<CallAlertFilter> callAlertFilterLazy,
            Lazy<ChannelAutoDisconnect> channelAutoDisconnectLazy, Lazy<ContactListProvider> contactListProvider,
            Lazy<Favorites> favorites, MessageManager messageManager,
            Lazy<ChannelHistoryDownloadUseCase> channelHistoryDownload,
            Lazy<ChannelTasksDownloadUseCase> channelTasksDownload,
            Lazy<RequestOfflineChannelMessageMetadataUseCase> offlineMetadataRequest,
            HandleTaskUpdateUseCase handleTaskUpdate, HandleTaskDeletionUseCase handleTaskDeletion,
            TaskRepository taskRepository, PinMessageProcessor pinMessageProcessor, Lazy<Shifts> shifts,
            HistoryRetentionIntegration historyRetention, Lazy<Adhocs> adhocsLazy,
            Lazy<PushNotifications> pushNotificationsLazy, Lazy<SignInManager> signInManager,
            Lazy<Diagnostics> diagnostics, OnlineStatusManager onlineStatusManager,
            UserCategorizationManager userCategorizationManager, AiSetErrorUseCase aiSetError,
            SelectedContact selectedContact, DisconnectAllChannelsExceptSelectedUseCase disconnectAllChannelsUseCase,
            ProcessUsersScheduleUpdateCommandUseCase processUsersScheduleUpdate, Lazy<Overlays> overlays,
            Lazy<ContactDependencies> contactDependencies, Lazy<ContactIdUseCase> contactIdUseCase,
            Lazy<ProcessServerDiagnosticsTriggerUseCase> processServerDiagnostics,
            CheckReconnectDelayDiagnosticUseCase checkReconnectDelayDiagnostic,
            CheckMessageDeliverabilityDelayDiagnosticUseCase checkMessageDeliverabilityDelayDiagnostic,
            CheckSignInDelayDiagnosticUseCase checkSignInDelayDiagnostic, Lazy<Permissions> permissions,
            Lazy<MsalAuthManager> msalAuthManager, Lazy<Customizations> customizations,
            Lazy<PathsProvider> pathsProvider, Lazy<ForegroundActivityTracker> foregroundActivityTracker,
            Lazy<SignInWithMsalAccountUseCase> signInWithMsalAccount, Lazy<FirebaseConfig> firebaseConfig,
            StandbyFastReconnectEnabledUseCase standbyFastReconnectEnabled,
            @HistoryFactory Provider<History> historyProvider, Provider<InviteLinkUseCase> inviteLinkUseCase,
            Provider<DisconnectNotification> disconnectNotification,
            Lazy<DefaultContactTracker> defaultContactTracker, Lazy<IapSeldezoWorkClient> iapSeldezoWorkClient,
            Lazy<AddressBook> addressBook, Lazy<PttButtons> pttButtons, LanguageManager languageManager,
            Provider<MessageBeginRttUseCase> messageBeginRtt, IcmpProbeUseCase icmpProbe,
            Provider<HttpClient> httpClient, TcpProbeDiagnosticsUseCase tcpProbeDiagnostics,
            OutgoingMessageInterruptionParser outgoingMessageInterruptionParser,
            EnvelopeDispatcher envelopeDispatcher, NormalizeSeldezoWorkUrlUseCase normalizeSeldezoWorkUrl) {
        this.context = context;
        this.config = config;
        this.alerter = alerter;
        this.accounts = accounts;
        this.invitationNotifications = invitationNotifications;
        this.phoneCallStateMonitor = phoneCallStateMonitor;
        this.uiManager = uiManager;
        this.contactManager = contactManager;
        this.onlineStateManager = onlineStateManager;
        this.networkEnvironment = networkEnvironment;
        this.pluginRegistry = pluginRegistry;
        this.messageImageLoader = messageImageLoader;
        this.upsellTagManager = upsellTagManager;
        // The command runner is taken from its Lazy at once because queueCommand is needed later
        // in this constructor.
        commandRunner = commandRunnerLazy.get();
        // The helper needs the manager instance itself, so the Lazy is resolved here.
        upsellTagManagerHelper = new UpsellTagManagerHelper(upsellTagManager.get());
        this.messageEnvironment = messageEnvironment;
        this.logger = logger;
        this.crypto = crypto;
        this.time = time;
        this.analyticsController = analyticsController;
        this.powerManager = powerManager;
        this.codecFactory = codecFactory;
        this.messageNotificationManager = messageNotificationManager;
        this.contactListProvider = contactListProvider;
        this.pinMessageProcessor = pinMessageProcessor;
        this.favorites = favorites;
        this.channelHistoryDownload = channelHistoryDownload;
        this.channelTasksDownload = channelTasksDownload;
        this.offlineMetadataRequest = offlineMetadataRequest;
        this.handleTaskUpdate = handleTaskUpdate;
        this.handleTaskDeletion = handleTaskDeletion;
        this.taskRepository = taskRepository;
        this.shifts = shifts;
        this.historyRetention = historyRetention;
        this.signInManager = signInManager;
        this.diagnostics = diagnostics;
        this.onlineStatusManager = onlineStatusManager;
        this.aiSetError = aiSetError;
        this.selectedContact = selectedContact;
        this.disconnectAllChannelsUseCase = disconnectAllChannelsUseCase;
        this.processUsersScheduleUpdate = processUsersScheduleUpdate;
        this.overlays = overlays;
        this.contactDependencies = contactDependencies;
        this.contactIdUseCase = contactIdUseCase;
        this.processServerDiagnostics = processServerDiagnostics;
        this.checkReconnectDelayDiagnostic = checkReconnectDelayDiagnostic;
        this.checkMessageDeliverabilityDelayDiagnostic = checkMessageDeliverabilityDelayDiagnostic;
        this.checkSignInDelayDiagnostic = checkSignInDelayDiagnostic;
        this.permissions = permissions;
        this.msalAuthManager = msalAuthManager;
        this.customizations = customizations;
        this.normalizeSeldezoWorkUrl = normalizeSeldezoWorkUrl;
        this.pathsProvider = pathsProvider;
        this.historyProvider = historyProvider;
        this.foregroundActivityTracker = foregroundActivityTracker;
        this.signInWithMsalAccount = signInWithMsalAccount;
        this.firebaseConfig = firebaseConfig;
        this.standbyFastReconnectEnabled = standbyFastReconnectEnabled;
        this.inviteLinkUseCase = inviteLinkUseCase;
        this.disconnectNotification = disconnectNotification;
        this.defaultContactTracker = defaultContactTracker;
        this.iapSeldezoWorkClient = iapSeldezoWorkClient;
        this.addressBook = addressBook;
        this.pttButtons = pttButtons;
        this.messageBeginRtt = messageBeginRtt;
        this.languageManager = languageManager;
        this.icmpProbe = icmpProbe;
        this.httpClient = httpClient;
        this.tcpProbeDiagnostics = tcpProbeDiagnostics;
        this.outgoingMessageInterruptionParser = outgoingMessageInterruptionParser;
        this.envelopeDispatcher = envelopeDispatcher;
        // Both picture caches come from the UI manager rather than being injected.
        pictureCache = uiManager.getSmallProfilePictureManager();
        largePictureCache = uiManager.getLargeProfilePictureManager();
        crosslinkPictureCache = crosslinkPictureCacheLazy.get();
        this.profileManager = profileManager;
        this.profileCache = profileCache;
        this.userCategorizationManager = userCategorizationManager;
        // Both state-change slots of the network core are routed to the same
        // onNetworkCoreStateChange handler. The core is configured before any other setup, so its
        // callbacks are already bound to this instance while the constructor is still running.
        networkEnvironment.get().configure(this::onNetworkCoreStarted, this::onNetworkCoreStopped,
                this::onNetworkCoreEvent, this::onNetworkCoreStateChange, this::onNetworkCoreStateChange,
                this::onNetworkCoreStatus, this::onNetworkCoreError);
        autoBusyOnSilent = config.getAutoBusyOnSilent();
        verifyTokenIntervalSec = config.getVerifyTokenIntervalSec();
        allowImageMessages = config.getAllowImageMessages();
        allowTextMessages = config.getAllowTextMessages();
        allowLocationMessages = config.getAllowLocationMessages();
        allowContactImages = config.getAllowContactImages();
        allowChannelImages = config.getAllowChannelImages();
        this.allowAddingContacts = config.getAllowAddingContacts();
        allowAddingChannels = config.getAllowAddingChannels();
        this.allowZwContactImages = config.getAllowZwContactImages();
        this.allowPlaybackDuringPhoneCall = config.getAllowMessagesPlaybackDuringPhoneCall();
        this.shiftTimeoutSec = config.getSharedDevicesShiftTimeoutSec();
        this.endShiftOnAppExit = config.getEndShiftOnAppExit();
        this.pushNotificationsEnabled = config.getPushNotifications();
        // Local aliases for entries that get observers further down; they point at the same
        // objects as the fields.
        ConfigEntry<Boolean> pushNotificationsEntry = this.pushNotificationsEnabled;
        this.alwaysOn = config.getAlwaysOn();
        ConfigEntry<Boolean> alwaysOnEntry = this.alwaysOn;
        // initializeState is queued on the command runner rather than called here. The
        // online-state reset, the login server delegate and start() therefore run after
        // construction has finished.
        commandRunner.queueCommand(this::initializeState);
        foregroundEventsTracker.get().subscribeToForegroundBackgroundEvents(this);
        NetworkCoreEnvironment environment = networkEnvironment.get();
        // Connection rank and connectivity are seeded from the network state as it is at
        // construction time.
        environment.setConnectionRank(NetworkInfoImpl.getInstance().getConnectionRank());
        onlineStateManager.setNetworkConnectionPresent(NetworkInfoImpl.getInstance().isConnected());
        pendingItems = new VectorImpl();
        recents = recentsLazy.get();
        adhocs = adhocsLazy.get();
        emergency = emergencyLazy.get();
        pushNotifications = pushNotificationsLazy.get();
        // This is a static setting on ServerImpl, so it applies to every server instance, not only
        // to this client.
        ServerImpl.setDefaultTimeout(10000);
        this.messageManager = messageManager;
        channelAutoDisconnect = channelAutoDisconnectLazy.get();
        StateFlow<String> appLanguage = uiManager.getAppLanguage();
        PushNotifications notifications = pushNotifications;
        CoroutineScope scope = ScopeHelper.iO();
        ConfigEntry<Boolean> endShiftEntry = this.endShiftOnAppExit;
        // updateCapabilities runs on the IO scope whenever the app language changes. It also runs
        // when voice-to-text or video-call settings change.
        CoroutineExtensions.collect(appLanguage, scope, language -> updateCapabilities());
        CoroutineExtensions.collect(uiManager.isWorking(), ScopeHelper.iO(), this::onWorkingChanged);
        // The observer fires on any change of the remove-on-exit entry but acts only when the
        // entry is true and no custom config is in use. The current account is then marked
        // perishable, and its server config, if not null or empty, becomes the custom default.
        accounts.getRemoveAccountOnExit().addObserver(entry -> {
            // Remember the server config of an account that is removed on exit
            if (!customizations.get().isCustomConfigInUse() && (Boolean) accounts.getRemoveAccountOnExit().getValue()) {
                Account account = getAccount();
                account.setPerishable(true);
                String srvConfig = account.getSrvConfig();
                if (!StringUtils.isNullOrEmpty(srvConfig)) {
                    customizations.get().setCustomDefaultConfig(srvConfig);
                }
            }
        });
        config.getEnableVoiceToTextTranscription().addObserver(entry -> updateCapabilities());
        config.getEnableVideoCalls().addObserver(entry -> updateCapabilities());
        callAlertFilter = callAlertFilterLazy.get();
        serverEvents = new ServerEventsInterface();
        // The cookie is rand() modulo 10000 as a decimal string, for example 123456 gives "3456".
        // Java's % keeps the sign of the dividend, so a negative rand() value yields a negative
        // string such as "-3456".
        environment.setConnectionCookie(Integer.toString(crypto.rand() % 10000));
        // Accounts are loaded before the listener below is installed, so these handlers are not in
        // place during the load.
        accounts.load();
        accounts.setEvents(new AccountsEvents() {
            @Override
            public void onAccountsUpdate(Accounts accounts) {
                // Account list updates and active-account changes are sent as distinct events,
                // with this client as the source.
                EventSender.send(66, SeldezoClient.this);
            }

            @Override
            public void onActiveAccountChanged(Accounts accounts, Account account) {
                // Every active-account change resets all channels in the auto-disconnect tracker
                // first. The SDK hears of a sign-out only when the new account is not valid and an
                // SDK helper is present.
                SeldezoClient.this.channelAutoDisconnect.resetAllChannels();
                if (!account.getValid()) {
                    SdkHelper sdkHelper = SingletonDependencies.getSdkHelper();
                    if (sdkHelper != null) {
                        sdkHelper.notifyAccountSignedOut();
                    }
                }
                EventSender.send(65, SeldezoClient.this);
            }
        });
        // Each environment method reads the live config entry or provider on every call.
        // Restriction changes therefore take effect without rebuilding the processor.
        invitationProcessor = new InvitationProcessor(new InvitationProcessor.InvitationEnvironment() {
            @Override
            public PowerManager getPowerManager() {
                return SeldezoClient.this.powerManager.get();
            }

            @Override
            public boolean isAddingChannelsRestricted() {
                // The restriction is the inverse of the "allow" config value.
                return !SeldezoClient.this.allowAddingChannels.getValue().booleanValue();
            }

            @Override
            public boolean isSignedIn() {
                return SeldezoClient.this.isSignedIn();
            }

            @Override
            public boolean isAddingContactsRestricted() {
                return !SeldezoClient.this.allowAddingContacts.getValue().booleanValue();
            }

            @Override
            public HttpClient getHttpClient() {
                return SeldezoClient.this.httpClient.get();
            }

            @Override
            public boolean isOnline() {
                return SeldezoClient.this.isOnline();
            }
        });
        autoBusyOnSilent.addObserver(entry -> onAutoBusyOnSilentChanged());
        verifyTokenIntervalSec.addObserver(entry -> onVerifyTokenIntervalChanged());
        config.getIncomingMessageToast().addObserver(entry -> refreshUi());
        allowImageMessages.addObserver(entry -> onAllowImageMessagesChanged());
        allowTextMessages.addObserver(entry -> onAllowTextMessagesChanged());
        allowLocationMessages.addObserver(entry -> onAllowLocationMessagesChanged());
        this.allowAddingContacts.addObserver(entry -> EventSender.send(62, this));
        allowAddingChannels.addObserver(entry -> EventSender.send(61, this));
        this.allowZwContactImages.addObserver(entry -> refreshUi());
        this.allowPlaybackDuringPhoneCall.addObserver(entry -> onPlaybackDuringPhoneCallChanged());
        config.getEnableSlo().addObserver(entry -> onSloChanged());
        // All of these observers funnel into updateServerSettings, which does nothing while the
        // server is not running.
        this.shiftTimeoutSec.addObserver(entry -> updateServerSettings());
        endShiftEntry.addObserver(entry -> updateServerSettings());
        pushNotificationsEntry.addObserver(entry -> updateServerSettings());
        alwaysOnEntry.addObserver(entry -> updateServerSettings());
        // Updates from the push notifications component also resend the server settings, just as
        // changes to the push config entry do.
        notifications.addObserver(updated -> updateServerSettings());
        // Favorites start only after every observer above is registered.
        favorites.get().start();
        onlineStateManager.checkChannelConnectivityPresent();
    }

    /**
     * Logged so that server-requested push updates can be told apart in the log.
     */
    private void updatePushRegistration() {
        logger.write("SN asked to update the push registration");
        pushNotifications.update();
    }

    // Most recent contact, or the "Everyone" channel when there is none
    private Contact findDefaultContact() {
        Contact contact = recents.findMostRecentContact();
        if (contact != null) {
            return contact;
        }
        // Falls back to the "Everyone" channel only when recents has no contact. The result can be
        // null if that channel is absent from the current account.
        return accounts.getCurrent().findContact("Everyone", true);
    }

    private boolean isInForeground() {
        return foregroundActivityTracker.get().getInForeground();
    }

    /**
     * Both lists are cleared under a single lock so they are never seen half-cleared.
     */
    private void clearPendingContacts() {
        synchronized (pendingContacts) {
            pendingContacts.clear();
            pendingCallbacks.clear();
        }
    }

    /**
     * Clears every signed-in, signing and subscribing flag before start(). A fresh start therefore
     * never inherits a stale online state.
     */
    private void initializeState() {
        onlineStateManager.setSignedIn(false);
        onlineStateManager.setSigningIn(false);
        onlineStateManager.setSigningOut(false);
        onlineStateManager.setStatusSubscribingInProgress(false);
        // The login server delegate must be bound before start() can trigger login traffic.
        networkEnvironment.get().getLoginServerConnector().setDelegate(this::onLoginServerEvent);
        CrashReporter.setCustomKey(CRASH_KEY_DEVICE_ID, networkEnvironment.get().getDeviceId());
        CrashReporter.setCustomKey(CRASH_KEY_LANGUAGE, getLanguage());
        start();
    }

    private boolean hasPendingOperations() {
        return pendingOperationCounter.get() > 0L;
    }

    /**
     * Zeroes the local reconnect count and starts new reconnection data under a freshly generated
     * UUID.
     */
    private void resetReconnection() {
        reconnectCount = 0;
        onlineStateManager.resetReconnectionData(crypto.generateUuid());
    }

    private boolean isHistoryOn() {
        return messageEnvironment.get().isHistoryOn();
    }

    private void resetFastReconnectWindow() {
        // A value of 0 means no fast-reconnect window is active, so nothing is logged in that
        // case.
        if (fastReconnectWindowEnd > 0L) {
            logger.write("Resetting fast reconnect window");
            fastReconnectWindowEnd = 0L;
        }
    }

    // Applies cached profiles to all contacts in the list
    private void updateProfilesFromCache() {
        ContactList list = getContactList();
        // When the profile cache is not running, contacts keep the profiles they already have.
        if (profileCache.getRunning()) {
            list.forEachContact(contact -> {
                // The cache is keyed by contact name, account network URL and contact type.
                contact.updateProfileSafe(profileCache.get(contact.getName(), getAccount().getNetworkUrl(), contact.getType()));
                return Unit.INSTANCE;
            });
        }
    }

    private boolean isHistoryStorageAvailable() {
        return messageEnvironment.get().isHistoryStorageAvailable();
    }

    /**
     * Settings are only sent while the server is running. When it is not, the change is dropped
     * here rather than queued.
     */
    private void updateServerSettings() {
        if (!networkEnvironment.get().getServer().isRunning()) {
            return;
        }
        postToServer(this::sendServerSettings);
    }
}
