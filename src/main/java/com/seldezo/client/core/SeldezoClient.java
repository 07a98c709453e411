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
import com.seldezo.accounts.AccountAuthType;
import com.seldezo.accounts.AccountSettings;
import com.seldezo.addressbook.AddressBookContact;
import com.seldezo.client.addressbook.AddressBookContactImpl;
import com.seldezo.client.contacts.AdhocImpl;
import com.seldezo.client.contacts.ChannelImpl;
import com.seldezo.client.contacts.ContactListImpl;
import com.seldezo.client.core.analytics.AudiencePropertySupplier;
import com.seldezo.client.core.analytics.NetworkPropertySupplier;
import com.seldezo.client.core.analytics.UserIdPropertySupplier;
import com.seldezo.client.core.events.ContactListChangedEventImpl;
import com.seldezo.client.core.events.NotificationsEventImpl;
import com.seldezo.config.DefaultValue;
import com.seldezo.core.Customization;
import com.seldezo.core.ForegroundReason;
import com.seldezo.core.SignInWorkflow;
import com.seldezo.core.SignInWorkflowType;
import com.seldezo.core.SignOutWorkflowType;
import com.seldezo.core.TimerType;
import com.seldezo.network.QualityOfService;
import com.seldezo.network.Supernodes;
import com.seldezo.platform.SystemInformation;
import com.seldezo.platform.Utils;
import com.seldezo.util.SystemUtils;
import com.seldezo.utils.Algorithms;
import com.seldezo.utils.Int;
import com.seldezo.utils.StringHelper;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import com.seldezo.accounts.ChannelData;
import com.seldezo.client.core.events.ContactListEvent;
import com.seldezo.client.core.events.EventImpl;
import com.seldezo.client.core.events.RecentsImageEventImpl;
import com.seldezo.client.recents.RecentsUpdateEvent;
import com.seldezo.contacts.Channel;
import com.seldezo.contacts.Recent;
import com.seldezo.core.EventBusListener;
import com.seldezo.core.SignInType;
import com.seldezo.core.analytics.SignInContext;
import com.seldezo.core.login.SignInError;
import com.seldezo.client.core.events.EmergencySenderModeChangedEventImpl;
import com.seldezo.events.Event;
import com.seldezo.lifecycle.ForegroundMode;
import com.seldezo.network.LoginServerConnector;
import com.seldezo.network.Server;
import com.seldezo.network.SupernodeFastSignInResult;
import com.seldezo.platform.FileImpl;
import kotlin.jvm.functions.Function0;
import com.seldezo.client.contacts.UserImpl;
import com.seldezo.client.core.events.ChannelAdminDetailsEvent;
import com.seldezo.client.core.events.ChannelAdminErrorEvent;
import com.seldezo.client.core.events.ChannelAdminUserListEvent;
import com.seldezo.client.core.events.ErrorEventImpl;
import com.seldezo.client.core.events.KickedEvent;
import com.seldezo.client.core.events.SignOutCompletedEvent;
import com.seldezo.contacts.ChannelUserRole;
import com.seldezo.core.DisconnectType;
import com.seldezo.events.ChannelInvitationEvent;
import com.seldezo.util.ApplicationStorage;
import com.seldezo.util.Bool;
import java.util.Collections;
import com.seldezo.client.core.events.EmergencySenderModeConfirmExitEvent;
import com.seldezo.client.core.events.OpenHistoryEventImpl;
import com.seldezo.client.core.events.SelectedContactChangedEventImpl;
import com.seldezo.contacts.ChannelUser;
import com.seldezo.contacts.SelectedContactSetResult;
import com.seldezo.contacts.SmartRollbackResult;
import com.seldezo.core.ContactSelectionSource;
import com.seldezo.core.ContactSelectionTarget;
import com.seldezo.core.ReconnectType;
import com.seldezo.emergency.EmergencyButtonExitMethod;
import com.seldezo.messages.PlaybackRestriction;
import com.seldezo.network.SignInFailReason;
import com.seldezo.network.SocketTcp;
import com.seldezo.util.NetworkUtils;
import android.app.Activity;
import com.seldezo.analytics.AnalyticsEvent;
import com.seldezo.analytics.ContactAnalyticsEvent;
import com.seldezo.analytics.UserActionAnalyticsEvent;
import com.seldezo.client.contacts.BlockedChannel;
import com.seldezo.client.contacts.ContactImpl;
import com.seldezo.contacts.ChannelOperationEvents;
import com.seldezo.contacts.ChannelType;
import com.seldezo.core.SignOutWorkflow;
import com.seldezo.core.analytics.AnalyticsMetadata;
import com.seldezo.core.analytics.SignInMethod;
import com.seldezo.network.Connection;
import org.json.JSONObject;
import com.seldezo.analytics.ContactAnalyticsEventSource;
import com.seldezo.client.accounts.AccountImpl;
import com.seldezo.client.core.events.ChannelDetailsReceivedEvent;
import com.seldezo.core.CustomizationFetchCallback;
import com.seldezo.core.SignInMeshNetworkEvents;
import com.seldezo.platform.CustomizationMesh;
import com.seldezo.util.BatteryState;
import com.seldezo.util.UrlUtils;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import com.seldezo.client.core.events.AccountChangedEvent;
import com.seldezo.client.core.events.ServerChannelRemovedEvent;
import com.seldezo.client.core.events.ToastEvent;
import com.seldezo.client.core.events.UsernameChangedEvent;
import com.seldezo.client.core.invitations.ChannelInfo;
import com.seldezo.core.TalkScreenPage;
import com.seldezo.events.ToastType;
import com.seldezo.network.LoginServerCommandException;
import com.seldezo.ui.emergencyUpsell.domain.StoreAccountCreationTimeUseCase;
import java.util.Map;
import com.seldezo.client.contacts.ChannelUserImpl;
import com.seldezo.client.core.events.ChannelUserMuteEvent;
import com.seldezo.client.history.HistoryItemImage;
import com.seldezo.client.history.HistoryItemImpl;
import com.seldezo.messages.MessageInContext;
import com.seldezo.network.ProtocolParser;
import com.seldezo.client.contacts.CrosslinkImpl;
import com.seldezo.client.core.dispatch.DispatchImpl;
import com.seldezo.client.profiles.ProfileImpl;
import com.seldezo.client.profiles.UserProfile;
import com.seldezo.contacts.Crosslink;
import com.seldezo.crypto.RsaKeyPublic;
import com.seldezo.network.ConnectionUdp;
import com.seldezo.network.Protocol;
import com.seldezo.utils.JsonHelper;
import java.util.Iterator;
import com.seldezo.client.core.events.ChannelCreatedEventImpl;
import com.seldezo.client.core.messages.VoiceMessageImpl;
import com.seldezo.client.history.HistoryItemAudioIn;
import com.seldezo.client.history.HistoryItemLocation;
import com.seldezo.client.history.HistoryItemTextMessage;
import com.seldezo.contacts.User;
import com.seldezo.crypto.RsaKeyPair;
import com.seldezo.history.HistoryItem;
import com.seldezo.messages.VoiceMessage;
import com.seldezo.utils.ObjectRef;
import com.seldezo.client.core.analytics.AdminPropertySupplier;
import com.seldezo.client.core.analytics.ChannelAnalyticsCollector;
import com.seldezo.client.core.analytics.ContactListPropertySupplier;
import com.seldezo.client.core.events.ChannelAddedEvent;
import com.seldezo.client.core.events.ChannelUsersReceivedEvent;
import com.seldezo.client.core.events.ChannelsAddedEvent;
import com.seldezo.contacts.Adhoc;
import com.seldezo.contacts.profiles.Profile;
import com.seldezo.events.NotificationEvent;
import com.seldezo.network.SubscribeChannelResult;
import com.seldezo.client.core.analytics.MessageAnalyticsEvent;
import com.seldezo.client.core.messages.AlertMessageImpl;
import com.seldezo.client.core.messages.AlertMessageProcessorImpl;
import com.seldezo.client.core.messages.PictureMessageImpl;
import com.seldezo.client.core.messages.PictureMessageProcessorImpl;
import com.seldezo.client.core.messages.TextMessageImpl;
import com.seldezo.client.core.messages.TextMessageProcessorImpl;
import com.seldezo.client.core.messages.envelope.EnvelopeParser;
import com.seldezo.client.core.messages.envelope.EnvelopePayload;
import com.seldezo.client.history.HistoryItemAlert;
import com.seldezo.client.history.HistoryItemAudio;
import com.seldezo.client.history.HistoryItemImageFactory;
import com.seldezo.messages.PictureMessage;
import org.json.JSONArray;
import com.seldezo.client.core.events.ChannelUsersFailedEvent;
import com.seldezo.client.core.events.HistoryChangedEvent;
import com.seldezo.client.core.events.HistoryImageEvent;
import com.seldezo.client.core.events.HistoryItemsRewrittenEvent;
import com.seldezo.client.history.HistoryRetentionPolicy;
import com.seldezo.history.HistoryEvents;
import com.seldezo.ui.notifications.NotificationItemImpl;
import com.seldezo.util.ThreadEx;
import com.seldezo.admin.AdminUtils;
import com.seldezo.analytics.AnalyticsUtils;
import com.seldezo.client.core.analytics.TrialNetworkPropertySupplier;
import com.seldezo.client.core.analytics.VerificationPropertySupplier;
import com.seldezo.client.core.events.LoginMultipleAccountsException;
import com.seldezo.client.core.events.MultipleAccountsEvent;
import com.seldezo.client.core.events.SignInStartedEvent;
import com.seldezo.client.core.events.SignOutStartedEventImpl;
import com.seldezo.core.SignInParams;
import com.seldezo.core.UiMode;
import com.seldezo.core.login.LoginResponse;
import com.seldezo.core.twofa.TwoFactorEvent;
import com.seldezo.network.LoginException;
import com.seldezo.network.LoginResult;
import com.seldezo.network.SupernodeException;
import com.seldezo.network.SupernodeSignInResult;
import com.seldezo.client.core.events.ProfilesReceivedEventImpl;
import com.seldezo.client.core.events.SignInCompletedEventImpl;
import com.seldezo.messages.OutgoingVoiceMessage;
import com.seldezo.ui.profile.ProfileChangedEvent;
import com.seldezo.util.FileFolderStorage;
import com.seldezo.client.core.events.SignInFailedEventImpl;
import com.seldezo.client.core.events.TrackerEvent;
import com.seldezo.config.LoginServersConfig;
import com.seldezo.messages.IncomingVoiceMessage;
import com.seldezo.client.core.events.ContactAddedEvent;
import com.seldezo.client.core.events.ContactsAddedEvent;
import com.seldezo.contacts.UserInvitation;
import com.seldezo.client.core.messages.AlertSender;
import com.seldezo.client.core.messages.ImageSender;
import com.seldezo.client.core.messages.LocationMessageSender;
import com.seldezo.client.core.messages.TextMessageSender;
import com.seldezo.client.history.HistoryImageEventsSimple;
import com.seldezo.client.history.HistoryItemAudioOut;
import com.seldezo.history.HistoryAudioEvents;
import com.seldezo.network.HttpClientListenerAdapter;
import com.seldezo.client.core.analytics.UpsellTagsPropertySupplier;
import com.seldezo.network.ServerEvents;
import java.util.Optional;
import java.util.Arrays;

/**
 * Event bus and connection controller for the current account. Most public entry points defer
 * their work through enqueueCommand instead of doing it in the caller.
 */
/**
 * Core client singleton. It handles sign-in, fast reconnect, contact selection and channel
 * administration. Most public methods put their work on the command queue instead of running it
 * right away.
 */
/**
 * Client core that serializes most work through enqueueCommand. Asynchronous results are matched
 * against the session id and generation captured when the work started, so late results from an
 * earlier session are discarded.
 */
/**
 * Central client singleton. Most public entry points only enqueue work on the command queue, so
 * the private methods run there rather than on the caller's thread.
 */
/**
 * Singleton client core that receives server pushes for contacts, status, mute lists and incoming
 * messages, and sends the matching contact list and channel admin events.
 */
/**
 * Client core held as one instance. It handles status, message, token, contact-removal, reconnect
 * and contact-command packets, and creates channels. Most collaborators are Lazy, so they are
 * resolved on first use and not at construction.
 */
/**
 * Single injected instance that turns SN commands into message, contact list, history and
 * analytics updates. Work that depends on the current session is queued and checked against the
 * session key when it runs.
 */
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

    // Delays between consecutive reconnect attempts; the last one repeats.
    /**
     * Delays in seconds, rising from 5 to 300 (5 * 60) in the last of nine entries.
     */
    private static final int[] RECONNECT_DELAYS_SEC = new int[] { 5, 10, 20, 30, 30, 60, 60, 60, 5 * 60 };

    private static long lastMissingSignatureWarning = 0;

    private PowerManager.PowerManagerTimerCallback powerTimerCallback;
    private long lastReconnectTime;
    /**
     * Reset to 0 on every disconnect.
     */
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
    private final LongInt generation = new LongInt(0L);
    private NetworkContactsSubscribe contactsSubscribe;
    private List<NetworkAddress> serverAddresses;
    private boolean busy;
    private boolean signInReportedInList;
    private boolean disconnectByPlus;
    private Trigger cancelTrigger;
    /**
     * Replaced as a whole rather than mutated. Async callbacks compare it by identity to detect a
     * swap.
     */
    private History history;
    private ConfigEntry<Integer> reconnectTimeoutEntry;
    private boolean fastReconnectNeeded;
    /**
     * Counts as background while set, and is cleared on disconnect.
     */
    // Components
    private boolean sleeping;
    private final LongInt fastReconnectCounter = new LongInt(0L);
    /**
	 * Serves as the lock around the message-in-progress check in selectContact.
	 */
    private final LongInt foregroundLock = new LongInt(0L);
    private final Status status = new Status();
    /**
     * Guarded by synchronizing on the list itself, and kept sorted by CachedCommand's comparator
     * for both add and remove.
     */
    /**
     * Guarded by its own monitor and kept sorted by CachedCommand.getComparator().
     * resolveCachedCommands depends on that order.
     */
    /**
     * Keep these lists in step: pendingContacts and pendingCallbacks are both guarded by the
     * pendingContacts monitor.
     */
    private final List<CachedCommand> cachedCommands = new ArrayList<>();
    /**
     * Sorted by the contact comparator. It shares its monitor with pendingCallbacks, which is only
     * touched while that lock is held.
     */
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
    private final Recents recents;
    private final Adhocs adhocs;
    private final Emergency emergency;
    private final PushNotifications pushNotifications;
    private final MessageManager messageManager;
    private final ChannelAutoDisconnect channelAutoDisconnect;
    private final CallAlertFilter callAlertFilter;
    private final ServerEventsInterface serverEvents;
    private final InvitationProcessor invitationProcessor;

	private static long lastTickMark = 0L;
	private long signInStartTicks;
	private long fastReconnectStartTime;
	private long lastConnectTicks;
	private int reconnectDelaySec;
	private long lastTokenVerifyTime;
	private List<NetworkAddress> lastLocations;
	private final LongInt reconnectTimer = new LongInt(0L);
	private final LongInt channelsResubscribeTimer = new LongInt(0L);
	private final LongInt defaultContactTimer = new LongInt(0L);
	// Bit 1: kick in progress, bit 2: fast reconnect pending, bit 4: full reconnect pending
	private int kickFlags;
	/**
     * While set, the sleep timer is not armed.
     */
	private boolean connectionStarted;
	private ConfigEntry<Integer> historyRetentionEntry;
	private final Vector listeners;

    // Set by shutdown(); the service reads it to tell an exit from a restart.
    private boolean exiting;
    // Set while the MSAL account state is being checked.
    private boolean msalCheckInProgress;

    // Id of the pending "sleep" timer, below 1 when none is running.


	private static final String KEY_LANGUAGE = "Language";
	private static long lastTick = 0L;

	/**
	 * Reset to zero on every sign out.
	 */
	private int reconnectAttempts2;
	private boolean isSigningInFlag;
    private boolean isSigningOutFlag;
    private final LongInt receivedBytes = new LongInt(0L);
		private boolean sleepDisabled;
    private boolean clientFlag;
    private final LongInt counter = new LongInt(0L);
    private int retryCount;
    private long lastSupernodeAttempt;
    private boolean flag;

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
        // The network core reports reconnects, contact and channel changes, profiles and public
        // keys to these handlers. The core is configured before any other setup, so its
        // callbacks are already bound to this instance while the constructor is still running.
        networkEnvironment.get().configure(this::onNetworkReconnected, this::onDisconnected,
                this::onContactChanged, this::onChannelUsersReceived, this::onContactChanged,
                this::applyProfiles2, this::resolveCachedCommands);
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
        environment.setConnectionRank(NetworkInfoImpl.getInstance().getQualityLevel());
        onlineStateManager.setNetworkConnectionPresent(NetworkInfoImpl.getInstance().isConnected());
        listeners = new VectorImpl();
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
        CoroutineExtensions.collect(appLanguage, scope, (java.util.function.Consumer<String>) language -> updateCapabilities());
        CoroutineExtensions.collect(uiManager.isWorking(), ScopeHelper.iO(), this::onWorkingChanged);
        // The observer fires on any change of the remove-on-exit entry but acts only when the
        // entry is true and no custom config is in use. The current account is then marked
        // perishable, and its server config, if not null or empty, becomes the custom default.
        accounts.getRemoveAccountOnExit().addObserver(entry -> {
            // Remember the server config of an account that is removed on exit
            if (!customizations.get().isCustomConfigInUse() && (Boolean) accounts.getRemoveAccountOnExit().getValue()) {
                Account account = getCurrentAccount();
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
        autoBusyOnSilent.addObserver(entry -> applyAutoBusyAsync());
        verifyTokenIntervalSec.addObserver(entry -> onVerifyTokenIntervalChanged());
        config.getIncomingMessageToast().addObserver(entry -> refreshUi());
        allowImageMessages.addObserver(entry -> refreshPictureSettings());
        allowTextMessages.addObserver(entry -> applyTextsEnabled());
        allowLocationMessages.addObserver(entry -> updateLocationsEnabled());
        this.allowAddingContacts.addObserver(entry -> EventSender.send(62, this));
        allowAddingChannels.addObserver(entry -> EventSender.send(61, this));
        this.allowZwContactImages.addObserver(entry -> refreshUi());
        this.allowPlaybackDuringPhoneCall.addObserver(entry -> updateInCallRestriction());
        config.getEnableSlo().addObserver(entry -> updateSloRequired());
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
        networkEnvironment.get().getLoginServerConnector().setDelegate(this::handleContactListEvent);
        CrashReporter.setCustomKey(CRASH_KEY_DEVICE_ID, networkEnvironment.get().getDeviceId());
        CrashReporter.setCustomKey(CRASH_KEY_LANGUAGE, getAppLanguage());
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

    public long getFastReconnectWindowEnd() {
        return fastReconnectWindowEnd;
    }

    public int getReconnectAttempts() {
        return reconnectAttempts;
    }

    // Ready once signed in and not on the way out.
    public boolean isReady() {
        return onlineStateManager.getSignedIn() && !onlineStateManager.getSigningOut();
    }

    // A contact request names the user who asked to be added.
    public void declineContactRequest(String name) {
        declineContact(name);
    }

    public void blockContact(String name) {
        enqueueCommand(() -> blockContacts(Collections.singletonList(name)));
    }

    public void setContactMuted(String name, boolean muted) {
        UserImpl user = getContactListImpl().getUser(name);
        if (user != null) {
            setContactMuted(user, muted);
        }
    }

    // Applies cached profiles to all contacts in the list
    private void updateProfilesFromCache() {
        ContactList list = getContactListImpl();
        // When the profile cache is not running, contacts keep the profiles they already have.
        if (profileCache.getRunning()) {
            list.forEachContact(contact -> {
                // The cache is keyed by contact name, account network URL and contact type.
                contact.updateProfileSafe(profileCache.get(contact.getName(), getCurrentAccount().getNetworkUrl(), contact.getType()));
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
        enqueueCommand(this::sendNetworkSettings);
    }

	public PictureCacheManager getPictureCache() {
		return pictureCache;
	}

	public void refreshContactListAsync() {
		enqueueCommand(new Runnable() {
			@Override
			public void run() {
				refreshContactList();
				sendEvent(new ContactListChangedEventImpl(true, true, true, onlineStateManager.getThrottlingStatus()));
			}
		});
	}

	public String getUsername() {
		return getCurrentAccount().getUsername();
	}

	public void syncAddressBookNames() {
		enqueueCommand(new Runnable() {
			@Override
			public void run() {
				List<AddressBookContact> contacts = invitationNotifications.copyInvitedContacts();
				if (contacts == null) {
					return;
				}

				List<String> addrList = AddressBookContactImpl.collectSeldezoNames(contacts);
				AccountSettings settings = accounts.getCurrent().getSettings();
				// A null result leaves the stored list unchanged.
				if (addrList == null) {
					return;
				}

				// Names seen before are merged in, so names no longer in the address book stay in
				// the stored list.
				List<String> prevAddrList = Utils.splitToList(settings.optString("addressBookKnownNames", ""), "\n");
				if (prevAddrList != null) {
					addrList.addAll(prevAddrList);
				}

				addrList.sort(StringHelper.getIgnoreCaseComparator());
				// Duplicate removal relies on the list being sorted with the same case-insensitive
				// comparator. For example, "Bob", "alice" and "Alice" reduce to two names.
				Algorithms.sortedListUnique(StringHelper.getIgnoreCaseComparator(), addrList);
				String s = Utils.join(addrList, "\n");
				settings.putString("addressBookKnownNames", s);
			}
		});
	}

	public void refreshContactsDeferred() {
		enqueueCommand(new Runnable() {
			@Override
			public void run() {
				refreshContactList();
			}
		});
	}

	public void setInitialAccount() {
		// The task runs on the command runner while the calling thread blocks until it finishes.
		// Interruption or failure is only logged, and the caller continues.
		final FutureTask task = new FutureTask(this::restoreLastAccount, null);
		enqueueCommand(task);
		try {
			task.get();
		}
		catch (ExecutionException | InterruptedException ex) {
			logger.writeError("Failed to set initial account " + Utils.getStackTrace(ex), ex);
		}
	}

	public boolean dismissInvitationNotifications() {
		if (this.invitationNotifications.dismissInvitedContacts()) {
			EventSender.send(87, this);
			return true;
		}

		return false;
	}

	public void removeAdminAsync(final String channelId, final String account) {
		enqueueCommand(new Runnable() {
			@Override
			public void run() {
				removeAdmin(channelId, account);
			}
		});
	}

	public boolean isConfiguring() {
		return this.onlineStateManager.getConfiguring();
	}

	public void resetHistoryStats() {
		this.getQos().forgetHistory();

		// The session is captured at call time. The queued reset is skipped if the session has
		// changed by the time it runs.
		final String session = this.getSession();
		this.enqueueCommand(new Runnable() {
			@Override
			public void run() {
				// Only reset when the session hasn't changed in the meantime.
				if (session.equals(getSession())) {
					networkEnvironment.get().getServer().onResetQos();
				}
			}
		});
	}

	public void resetReconnectionDeferred() {
		enqueueCommand(new Runnable() {
			@Override
			public void run() {
				resetReconnection();
			}
		});
	}

	public void unmuteUserAsync(final String channelId, final String user) {
		enqueueCommand(new Runnable() {
			@Override
			public void run() {
				unmuteUser(channelId, user);
			}
		});
	}

	public boolean isGeotrackingEnabled() {
		if (!isMeshAccount()) {
			return false;
		}

		return config.getGeotracking().getValue();
	}

	public void removeModeratorAsync(final String channelId, final String account) {
		enqueueCommand(new Runnable() {
			@Override
			public void run() {
				removeModerator(channelId, account);
			}
		});
	}

	public void saveContactListsAsync() {
		enqueueCommand(new Runnable() {
			@Override
			public void run() {
				saveContactLists();
			}
		});
	}

	public void setChannelMasterPassword(final String channel, final String password) {
		// Empty ids and adhoc channels are rejected before anything is queued.
		if (Utils.isEmpty(channel) || AdhocImpl.isAdhocId(channel)) {
			return;
		}

		enqueueCommand(new Runnable() {
			@Override
			public void run() {
				// The online state is checked when the command runs, not when it was queued.
				if (!isOnline()) {
					return;
				}

				ContactListImpl contactList = getContactListImpl();
				ChannelImpl c = contactList.getChannel(channel);
				if (c == null) {
					return;
				}

				c.setMasterPassword(password);
				// Marking the list modified makes the new password part of the next save.
				contactList.setContactsModified();
			}
		});
	}

	public boolean isAutoBusyInCall() {
		return this.onlineStateManager.getAutoBusyInCall();
	}

	public void unsubscribeContact(final String name) {
		enqueueCommand(new Runnable() {
			@Override
			public void run() {
				doUnsubscribeContact(name);
			}
		});
	}

	public boolean isMeshAccount() {
		Account account = accounts.getCurrent();
		return account.getMesh();
	}

	/**
	 * The call returns Unit for Kotlin callers. It does nothing unless signed in, and it refreshes
	 * auto-busy into status before pushing it.
	 */
	public Unit pushSupernodeStatus() {
		enqueueCommand(new Runnable() {
			@Override
			public void run() {
				if (!onlineStateManager.getSignedIn()) {
					return;
				}
				updateAutoBusyFromManager(onlineStateManager, status, null);
				networkEnvironment.get().getSupernodes().updateStatus(status.getCode(), status.getText(), getAppLanguage(),
						commandRunner, null, null, null);
			}
		});
		return Unit.INSTANCE;
	}

	public boolean isOnline() {
		return this.onlineStateManager.isOnline();
	}

	public boolean isReconnecting() {
		return this.onlineStateManager.getReconnecting();
	}

	public void shutdown() {
		logger.write("Shutdown");

		// Shutdown has to begin before the disconnect, and components are shut down only after the
		// disconnect.
		beginShutdown();
		disconnect("shutdown");
		shutdownComponents();
		completeShutdown();
	}

	public boolean hasActiveOutgoingMessage() {
		return messageManager.getActiveOutgoingMessage() != null;
	}

	public void reSignInCurrentAccount() {
		Account account = accounts.getCurrent();
		signIn(account, null, new SignInWorkflow(accounts.getCurrent(), customizations.get(), shifts.get(),
				new SignInWorkflowType.ExistingAccount(account)));
	}

	public void reportSystemInfo() {
		// Custom keys are numbered from 1: "Config1", "Config2" and so on, one per piece of at
		// most 1024 characters.
		List<String> pieces = SystemInformation.splitIntoChunks(SystemInformation.dumpConfig(config), 1_024);
		for (int i = 0; i < pieces.size(); i++) {
			CrashReporter.setCustomKey(
					SeldezoClient.CRASH_KEY_CONFIG + (i + 1),
					pieces.get(i));
		}
	}

	public boolean isTriggerSet() {
		// The field is read once so that the null check and get() use the same trigger.
		Trigger trigger = cancelTrigger;
		return (trigger != null) && trigger.get();
	}

	public void signOutStandard() {
		signOut(null, new SignOutWorkflowType.Standard());
	}

	public Account getCurrentAccount() {
		return accounts.getCurrent();
	}

	public boolean isSignedIn() {
		return this.onlineStateManager.getSignedIn();
	}

	public void startCommandRunner() {
		this.commandRunner.start();
	}

	public Adhocs getAdhocs() {
		return this.adhocs;
	}

	public boolean isSignedOut() {
		return this.onlineStateManager.isSignedOut();
	}

	public Alerter getAlerter() {
		return this.alerter;
	}

	public boolean isSigningIn() {
		return this.onlineStateManager.getSigningIn();
	}

	public boolean isSigningOut() {
		return this.onlineStateManager.getSigningOut();
	}

	public void startDefaultContactTimer() {
		stopDefaultContactTimer();

		if (isIdle()) {
			return;
		}

		synchronized (defaultContactTimer) {
			if (hasPendingOperations()) {
				return;
			}

			// The baseline is held in a mutable LongInt because the timer lambda updates it. The
			// lambda runs on the timer's thread, hence the synchronized blocks.
			final LongInt lastInteractionTime = new LongInt(getLastInteractionTime());
			if (lastInteractionTime.get() <= 0) {
				logger.writeError("(DEFAULT) Unexpected error occurred while trying starting the default contact timer");
				return;
			}

			final String session = getSession();
			final Int time = new Int(0);

			// Integer division truncates, so 90500 ms gives 90 ticks. A configured value under
			// 1000 ms gives 0, and the count, which starts at 1, never matches it.
			final int timeoutSec = (config.getReselectDefaultContactTimeoutMs().getValue() / 1_000);

			final long timerId = powerManager.get().startRepeatingTimer(
				1_000,
				timer -> {
					synchronized (defaultContactTimer) {
						// Ticks from a timer that is no longer the stored one are ignored, so a
						// replaced timer cannot reselect the contact.
						if (defaultContactTimer.get() != timer) {
							return;
						}
					}

					if (isIdle()) {
						stopDefaultContactTimer();
						return;
					}

					long lastTick = 0;
					synchronized (lastInteractionTime) {
						lastTick = lastInteractionTime.get();
					}

					// When this reports true, the baseline is reread from the UI manager and
					// counting restarts from zero.
					if (isStaleToken(lastTick, session)) {
						synchronized (lastInteractionTime) {
							lastInteractionTime.set(getLastInteractionTime());
						}
						synchronized (time) {
							time.setValue(0);
						}
						return;
					}

					int second;
					synchronized (time) {
						second = time.getValue() + 1;
						time.setValue(second);
					}
					// The check is ==, so the action happens once per count. Resets to zero start
					// a fresh count of timeoutSec ticks.
					if (second == timeoutSec) {
						if (SystemUtils.isDeviceLocked(context) &&
							SystemUtils.isDeviceInteractive(context)) {
							// The user may be interacting with the lock screen.
							logger.write("(DEFAULT) User is interacting with the lock screen, resetting the default contact timer");
							synchronized (time) {
								time.setValue(0);
							}
							return;
						}

						// The timer is stopped before reselecting so no further tick can trigger a
						// second selection.
						stopDefaultContactTimer();
						selectDefaultContact(true);
					}
				},
				"reselect default contact",
				TimerType.UI);

			defaultContactTimer.set(timerId);
		}

	}

	public boolean isAutoBusySilent() {
		return this.onlineStateManager.getAutoBusySilent();
	}

	public boolean isAlwaysShowContacts() {
		return config.optBoolean("alwaysShowContacts");
	}

	public String getAppLanguage() {
		return uiManager.getAppLanguage().getValue();
	}

	public boolean isStatusSubscribingInProgress() {
		return this.onlineStateManager.getStatusSubscribingInProgress();
	}

	public void stopDefaultContactTimer()
	{
		synchronized(this.defaultContactTimer)
		{
			if (this.defaultContactTimer.get() == 0)
			{
				return;
			}
			this.powerManager.get().stopTimer(this.defaultContactTimer.get());
			this.defaultContactTimer.set(0);
		}

	}

	public String getConfiguringNetwork() {
		return this.onlineStateManager.getConfiguringNetwork();
	}

	private void startReconnectTimer() {
		// Only one reconnect timer runs at a time. A call while one is pending does nothing and
		// does not use up a delay step.
		if (reconnectTimer.get() > 0L) {
			return;
		}

		int attempt = reconnectCount;
		int[] delays = RECONNECT_DELAYS_SEC;
		// The attempt count picks the delay, and any count past the end of the table, or below
		// zero, uses the last entry. Counts 0, 1 and 2 wait 5, 10 and 20 seconds, and count 8 or
		// higher waits 300 seconds.
		reconnectDelaySec = delays[attempt >= delays.length || attempt < 0 ? delays.length - 1 : attempt];
		lastReconnectTime = time.getTickCount();
		onlineStateManager.setReconnecting(true);
		// The multiplication uses 1000L so the delay in milliseconds is computed as a long.
		reconnectTimer.set(powerManager.get().startOneShotTimer(reconnectDelaySec * 1000L, getReconnectTimerCallback(), "reconnect"));
		logger.write("Setting up reconnect timer to " + reconnectDelaySec + " sec");
		onlineStateManager.addForegroundReason(ForegroundReason.ReconnectTimerIsRunning);
		// The count goes up only after a timer was really scheduled, so the next call uses the
		// next delay in the table.
		reconnectCount++;
		EventSender.send(35, this);
	}

	private void notifyIncomingChannelInvitations() {
		// The event is sent only while signed in or signing in and at least one incoming channel
		// invitation exists.
		if ((onlineStateManager.getSignedIn() || onlineStateManager.getSigningIn())
				&& !getContactListImpl().getIncomingChannelInvitations().isEmpty()) {
			sendEvent(new NotificationsEventImpl(4));
		}
	}

	private void stopGenerationTimer() {
		// An id of 0 means no generation timer is running.
		if (generation.get() > 0L) {
			powerManager.get().stopTimer(generation.get());
			generation.set(0L);
		}
	}

	private void verifySsoToken() {
		Account current = accounts.getCurrent();
		if (current.getAuthType() != AccountAuthType.Sso) {
			return;
		}

		String token = current.getToken();
		if (StringUtils.isNullOrEmpty(token)) {
			return;
		}

		// The server value is in seconds. For example, 600 gives 600000 ms, and zero or a negative
		// value turns verification off.
		long intervalMs = verifyTokenIntervalSec.getServerValue().intValue() * 1000L;
		if (intervalMs < 1L) {
			return;
		}

		long tickCount = time.getTickCount();
		NetworkCoreEnvironment environment = networkEnvironment.get();
		long lastVerify = lastTokenVerifyTime;
		// The first check after start (lastVerify is 0) runs at once. Later checks run only when
		// the due time has passed and is not later than the server's getNextSnkaTime().
		if (lastVerify > 0L) {
			long nextVerify = lastVerify + intervalMs;
			if (nextVerify > tickCount || nextVerify > environment.getServer().getNextSnkaTime()) {
				return;
			}
		}

		// The time is stored before the request completes, so a failed verification also waits a
		// full interval before the next try.
		lastTokenVerifyTime = tickCount;
		Supernodes supernodes = environment.getSupernodes();
		final NetworkVerifyAuthToken request = new NetworkVerifyAuthToken(environment, supernodes, token);
		request.runAsync(commandRunner, () -> {
			if (request.isSuccess()) {
				logger.write("(SSO) Verified token");
				return;
			}
			logger.writeError("(SSO) Failed to verify token (" + request.getErrorInfo() + ")");
		});
	}

	private void initIapClient() {
		Account current = accounts.getCurrent();
		// The IAP client is initialised only for mesh accounts whose settings report IAP support.
		if (current.getMesh() && current.getSettings().getIapSupported()) {
			iapSeldezoWorkClient.get().init();
		}
	}

	private void startChannelsResubscribeTimer() {
		synchronized (channelsResubscribeTimer) {
			if (channelsResubscribeTimer.get() < 1L) {
				// This is a one-shot timer of 5 seconds. A value below 1 means no timer is
				// pending, so repeated calls while one is armed do not postpone it.
				channelsResubscribeTimer.set(powerManager.get().startOneShotTimer(5000L, timerId -> enqueueCommand(new Runnable() {
					@Override
					public void run() {
						boolean fired;
						synchronized (channelsResubscribeTimer) {
							// The id is compared and cleared under the lock. A stop or restart
							// between the timer firing and this command running then drops the
							// resubscribe.
							if (channelsResubscribeTimer.get() == timerId) {
								channelsResubscribeTimer.set(0L);
								fired = true;
							} else {
								fired = false;
							}
						}
						if (fired) {
							resubscribeContacts();
						}
					}
				}), "channels resubscribe"));
			}
		}
	}

	private void markFastReconnectStart() {
		// The start time is set only when it is 0, so the five-minute window counts from the first
		// arming until the field is cleared.
		if (fastReconnectStartTime == 0L && standbyFastReconnectEnabled.check(accounts.getCurrent())) {
			fastReconnectStartTime = time.getTickCount();
		}
	}

	// Fast reconnect stays active for five minutes after it was armed.
	private boolean isFastReconnectActive() {
		return fastReconnectStartTime != 0L && time.getTickCount() - fastReconnectStartTime < 300000L;
	}

	private void stopChannelsResubscribeTimer() {
		synchronized (channelsResubscribeTimer) {
			if (channelsResubscribeTimer.get() > 0L) {
				powerManager.get().stopTimer(channelsResubscribeTimer.get());
				channelsResubscribeTimer.set(0L);
			}
		}
	}

	private void updateAnalyticsUserProperties() {
		AnalyticsController controller = analyticsController.get();
		Account account = getCurrentAccount();
		Customization customization = account.getCustomization();
		controller.onAccountChanged(account, customization);
		controller.setUserProperties(new UserIdPropertySupplier(account.getUsername(), customization, crypto).supply());
		controller.setUserProperties(new NetworkPropertySupplier(customization).supply());
		controller.setUserProperties(new AudiencePropertySupplier(account.getUsername(), account.getProfile(),
				account.getContactList()).supply());
		controller.setUserProperties(firebaseConfig.get().getIapExperimentUserProperties(account));
		controller.setUserProperties(userCategorizationManager.getUserCategoryKV());
	}

	private Customization getCurrentCustomization() {
		return customizations.get().provideCurrent();
	}

	private void applyAutoBusyAsync() {
		enqueueCommand(new Runnable() {
			@Override
			public void run() {
				applyAutoBusy(onlineStateManager.getAutoBusyInCall(), onlineStateManager.getAutoBusySilent(), false, false);
			}
		});
	}

	private boolean isContactMuteDisabled() {
		return contactManager.get().getDisableContactMute();
	}

	private void verifySsoTokenAsync() {
		enqueueCommand(this::verifySsoToken);
	}

	private int getGeotrackingMinBatteryLevel() {
		int level = config.getGeotrackingMinBatteryLevel().getValue();
		// A negative configured level is treated as 0, the same clamp used for the offline limits
		// below.
		if (level >= 0) {
			return level;
		}
		return 0;
	}

	private boolean isGeotrackingPowerRequired() {
		return config.getGeotrackingRequirePower().getValue();
	}

	private PowerManager.PowerManagerTimerCallback getPowerTimerCallback() {
		if (powerTimerCallback != null) {
			return powerTimerCallback;
		}

		powerTimerCallback = callbackGen -> enqueueCommand(new Runnable() {
			@Override
			public void run() {
				// The callback carries the id of the timer that fired. A mismatch means the
				// generation timer was stopped or restarted, so sleep is skipped.
				if (generation.get() != callbackGen) {
					return;
				}

				goToSleep();
				generation.set(0);
			}
		});

		return powerTimerCallback;
	}

	private long getLastInteractionTime() {
		return this.uiManager.getLastInteractionTime();
	}

	private int getOfflineUserAlertsLimit() {
		return Math.max(config.getOfflineUserAlerts().getValue(), 0);
	}

	private int getOfflineLocationsLimit() {
		return Math.max(config.getOfflineLocations().getValue(), 0);
	}

	private void applyDefaultValues() {
		DefaultValue dv = config.getDefaultValues().getValue(this.allowTextMessages.getName());
		if (dv != null) {
			dv.mutate(!isMeshAccount());
		}
		dv = config.getDefaultValues().getValue(this.config.getOfflineChannelImages().getName());
		if (dv != null) {
			// Mesh accounts default to 100 offline channel images and other accounts to 3.
			// Keep-alive and adhocs default to on only for non-mesh accounts.
			dv.mutate(isMeshAccount() ? 100 : 3);
		}
		dv = config.getDefaultValues().getValue(this.config.getAdhocs().getName());
		if (dv != null) {
			dv.mutate(!isMeshAccount());
		}
	}

	private QualityOfService getQos() {
		return this.networkEnvironment.get().getQos();
	}

	private PowerManager.PowerManagerTimerCallback getReconnectTimerCallback() {
		// The callback is created once and reused, so every reconnect timer shares the same id
		// check against reconnectTimer.
		if (keepAliveTimer != null) {
			return keepAliveTimer;
		}

		keepAliveTimer = callbackTimer -> enqueueCommand(new Runnable() {
			@Override
			public void run() {
				// The timer only enqueues this command. If the timer was stopped or replaced
				// before the command ran, the stored id no longer matches and the stale callback
				// is dropped.
				if (reconnectTimer.get() != callbackTimer) {
					return;
				}

				onlineStateManager.setReconnecting(false);
				reconnectTimer.set(0);
				// No new attempt starts while a sign-in or sign-out is running or the client is
				// already signed in, but the reconnect flag and timer id are still cleared.
				boolean busy = onlineStateManager.getSigningIn() || onlineStateManager.getSigningOut() || onlineStateManager.getSignedIn();
				if (!busy) {
					logger.write("Reconnecting attempt #" + reconnectCount);
					signInExistingAccount();
				}
				// This foreground reason is cleared whether or not a reconnect was started, so it
				// never outlives the timer that set it.
				onlineStateManager.clearForegroundReason(ForegroundReason.ReconnectTimerIsRunning);
			}
		});

		return keepAliveTimer;
	}

	private OnlineStateManager.ReconnectionData getReconnectionData() {
		OnlineStateManager.ReconnectionData reconnectionData = onlineStateManager.getReconnectionData();
		if (reconnectionData != null) {
			return reconnectionData;
		}
		// When no reconnection data exists, new data is created with a fresh UUID.
		return onlineStateManager.resetReconnectionData(crypto.generateUuid());
	}

	private void updateSloRequired() {
		accounts.getCurrent().setSloRequired(config.getEnableSlo().getValue());
	}

	private void reloadHistory() {
		EventSender.send(41, this);
		this.initHistory(false, null);
	}

	private NetworkAddress getReplyToAddress() {
		return this.networkEnvironment.get().getReplyToAddress();
	}

	private String getSession() {
		return this.networkEnvironment.get().getSession();
	}

	/**
	 * History is detached under the client lock and stopped outside it. Other threads then see
	 * null at once, while stop() runs without holding the lock.
	 */
	public void unloadHistory() {
		logger.write("(HISTORY) Got explicit unload request");
		enqueueCommand(() -> {
			messageManager.reset(false);
			History detachedHistory;
			synchronized (SeldezoClient.this) {
				detachedHistory = history;
				setHistory((History) null);
			}
			if (detachedHistory != null) {
				detachedHistory.stop();
			}
		});
	}

	public ContactListImpl getContactListImpl() {
		return (ContactListImpl)contactListProvider.get().find(getCurrentAccount());
	}

	@Override
	public void addListener(EventBusListener listener) {
		synchronized (listeners) {
			// Adding the same listener twice has no effect.
			if (!listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}

	/**
	 * Always returns true because the switch is only queued. The queued work does nothing when the
	 * account is unknown or already current.
	 */
	public boolean switchAccount(Account account, boolean createOffline) {
		enqueueCommand(() -> {
			Account newAccount = accounts.get(account);
			Account oldAccount = accounts.getCurrent();
			if ((newAccount != null) && !newAccount.isSame(oldAccount)) {
				if (!isOfflineMode()) {
					signOut2(false, oldAccount, true, null, null);
				} else {
					if (oldAccount.getValid()) {
						historyRetention.runSignOutCleanup();
					}
				}
				// An offline switch writes the target into config and then reuses
				// restoreLastAccount to load it, without any network sign-in.
				if (createOffline) {
					config.putString("username", account.getUsername());
					config.putString("networkUrl", account.getNetworkUrl());
					config.putBoolean("alwaysShowContacts", true);
					signInManager.get().setOffline(true);
					restoreLastAccount();
				} else {
					performSignIn(newAccount, null, SignInType.NORMAL, true, true, null, null,
						null, null);
				}
			}
		});
		return true;
	}

	public Contact getDefaultContact() {
		return defaultContactTracker.get().getDefaultContact();
	}

	public void updateSupernodeStatusAsync() {
		enqueueCommand(() -> updateSupernodeStatus(false));
	}

	/**
	 * Returns true when a contact was selected but could not be restored as an equal contact,
	 * meaning the selection was lost or replaced. An adhoc (type 4) selection is dropped when
	 * adhocs are not allowed.
	 */
	public boolean restoreSelectedContact() {
		Contact contact = selectedContact.getContact();
		Contact found;
		if (contact != null) {
			// Type 4 is an adhoc contact
			if (contactManager.get().getAdhocsAllowed() || contact.getType() != 4) {
				ContactListImpl impl = getContactListImpl();
				found = impl.find(contact);
				// A channel that no longer matches exactly is looked up again by name, and then in
				// recents.
				if (found == null && contact.isChannel()) {
					found = impl.getChannelOrGroupOrAdhoc(contact.getName());
				}
				if (found == null) {
					Recent recent = recents.find(contact);
					if (recent != null) {
						found = recent.getContact();
					}
				}
			} else {
				found = null;
			}
		} else {
			found = null;
		}
		if (found == null) {
			selectContact((Contact) null);
		} else {
			selectContact(found, selectedContact.getSubchannel(), selectedContact.getChannelUser(),
				selectedContact.getSource());
		}
		return contact != null && !contact.equals(found);
	}

	public Emergency getEmergency() {
		return emergency;
	}

	public boolean isGeotrackingKeepAliveOnly() {
		return (Boolean) config.getGeotrackingKeepAliveOnly().getValue();
	}

	public boolean isGeotrackingRequired() {
		return isSignedIn() && isGeotrackingEnabled();
	}

	public boolean isGeotrackingReduceAccuracy() {
		return (Boolean) config.getGeotrackingReduceAccuracy().getValue();
	}

	/**
	 * Non-positive configured intervals fall back to 10 seconds.
	 */
	public int getGeotrackingReportIntervalSec() {
		int interval = (Integer) config.getGeotrackingReportIntervalSec().getValue();
		if (interval > 0) {
			return interval;
		}
		return 10;
	}

	public History getHistory() {
		return history;
	}

	public PictureCacheManager getPictureCacheManager() {
		return largePictureCache;
	}

	public MessageManager getMessageManager() {
		return messageManager;
	}

	@Override
	public void onCallStateChanged(PhoneCallStateMonitor instance, boolean inCallState) {
		if (allowPlaybackDuringPhoneCall.getValue()) {
			logger.write("(PHONE) Call state change is ignored");
		}
		updateInCallRestriction();
	}

	@Override
	public void onForegroundModeChanged(final ForegroundMode mode) {
		enqueueCommand(() -> {
			logger.write("In " + mode);
			updateSleepTimer();
			NetworkCoreEnvironment network = networkEnvironment.get();
			network.getServer().applyKeepAliveIntervals(mode == ForegroundMode.Foreground);
			if (mode == ForegroundMode.Foreground) {
				if ((history == null) && isHistoryStorageAvailable() && isHistoryOn()) {
					initHistory(false, (Runnable) null);
				}
				checkMsalAccountState();
			}
			// The foreground state is only updated here when no operations are pending.
			synchronized (foregroundLock) {
				if (!hasPendingOperations()) {
					updateForegroundState();
				}
			}
		});
		// Entering the background is handled immediately on the caller's thread. The queued work
		// above runs later, so the two can happen in either order.
		if (mode == ForegroundMode.Background) {
			onEnteredBackground();
		}
	}

	@Override
	public void onRecentPendingCountReset(Recent recent) {
		if (recent == null) {
			return;
		}
		Contact contact = recent.getContact();
		if (contact == null) {
			return;
		}
		contactManager.get().removeAllMissedMessages(contact);
	}

	@Override
	public void onRecentsChange() {
		// The change event is sent immediately, while saving is queued.
		EventSender.send(55, this);
		enqueueCommand(() -> recents.save());
	}

	@Override
	public void onRecentsImage(Recent recent, byte[] picture, boolean isPlaceholder, String folder) {
		sendEvent(new RecentsImageEventImpl(recent, picture, isPlaceholder, folder));
	}

	@Override
	public void onRecentsSave() {
		enqueueCommand(() -> recents.save());
	}

	@Override
	public void onRecentsUpdate(Contact contact) {
		sendEvent(new RecentsUpdateEvent(contact));
	}

	public String getNetworkName() {
		NetworkCoreEnvironment ce = networkEnvironment.get();
		return ce.getNetwork();
	}

	public String getNetworkAddress() {
		NetworkCoreEnvironment ce = networkEnvironment.get();
		return ce.getNetworkUrl();
	}

	@Override
	public void removeListener(EventBusListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	/**
	 * Each listener is fetched under the lock but called outside it. A listener can therefore add
	 * or remove listeners, or send further events, without holding the lock during its callback.
	 */
	@Override
	public void sendEvent(Event e) {
		int i = 0;
		while (true) {
			EventBusListener l = null;
			synchronized (listeners) {
				if (i < listeners.size()) {
					l = (EventBusListener)listeners.get(i);
				} else {
					break;
				}
			}
			if (l != null) {
				l.onEvent(e);
			}
			i++;
		}
		int eventType = e.getType();
		// After all listeners have seen the event, types 25 and 126 also refresh the foreground
		// state. Type 152 must carry an EmergencySenderModeChangedEvent, or the cast fails.
		if (eventType == 25 || eventType == 126) {
			updateForegroundState();
		} else if (eventType == 152) {
			EmergencySenderModeChangedEventImpl emc = (EmergencySenderModeChangedEventImpl)e;
			// Leaving emergency mode counts as channel activity, so the auto-disconnect check
			// below sees a fresh timestamp.
			if (!emc.getInEmergencyMode()) {
				Channel channel = getCurrentAccount().getContactList()
					.getChannelOrGroupOrAdhoc(emc.getChannel().getName());
				if (channel != null) {
					channel.setLastActivityTime(time.getTickCount());
				}
			}
			channelAutoDisconnect.checkChannel(emc.getChannel());
		}
	}

	public boolean getNeedsForegroundMode() {
		return onlineStateManager.getNeedForegroundMode();
	}

	public Recents getRecents() {
		return recents;
	}

	/**
	 * The network is disconnected before resources are released and sign-out runs.
	 * alwaysShowContacts is cleared only when accounts are removed on exit and shared-device mode
	 * is off.
	 */
	public void exitApp() {
		disconnect("exit");
		if (!getCurrentAccount().getAccountSharedDeviceFeatureEnabled()) {
			if ((Boolean) accounts.getRemoveAccountOnExit().getValue()) {
				setAlwaysShowContacts(false);
			}
		}
		releaseResources();
		contactManager.get().removeAllMissedMessages();
		signOut((Runnable)null, SignOutWorkflowType.Exit.INSTANCE);
		selectContact((Contact) null);
		getContactListImpl().reset();
	}

	/**
	 * Only the first disconnect of an outage is timestamped, where 0 means none recorded. Nothing
	 * is queued while a supernode reconnect is already under way.
	 */
	public Unit onDisconnected() {
		if (!onlineStateManager.getReconnectingToSupernode()) {
			if (onlineStateManager.getLastDisconnect() == 0) {
				onlineStateManager.setLastDisconnect(time.getTickCount());
			}
			enqueueCommand(() -> fastReconnect());
		}
		return Unit.INSTANCE;
	}

	/**
	 * Returns the whole seconds left, or 0 when no delay is running or it has expired. Example: a
	 * 30 s delay started 12500 ms ago gives 30 - 12 = 18.
	 */
	public int getReconnectSecondsRemaining() {
		int delay = reconnectDelaySec;
		long start = lastReconnectTime;
		if ((delay > 0) && (start > 0)) {
			long now = time.getTickCount();
			long dt = now - start;
			int secs = (int)(dt / 1000L);
			if (secs < delay) {
				return delay - secs;
			}
		}
		return 0;
	}

	public Unit onNetworkReconnected() {
		enqueueCommand(() -> {
			getQos().onReconnect();
			fullReconnect();
		});
		return Unit.INSTANCE;
	}

	public void onSessionResumed() {
		EventSender.send(129, this);
		refreshAfterResume();
	}

	public void requestReconnectCheck() {
		enqueueCommand(this::checkReconnect);
	}

	private void restoreLastAccount() {
		if (!canRestoreAccount()) {
			return;
		}

		// Stored values are trimmed and null becomes empty before lookup. An unknown or invalid
		// account also turns off alwaysShowContacts.
		String username = Utils.nullToEmpty(config.optString("username")).trim();
		String address = Utils.nullToEmpty(config.optString("networkUrl")).trim();
		Account acc = accounts.get(username, address);
		if ((acc != null) && acc.getValid()) {
			switchAccount(acc);
			refreshContactList();
			handleContactListEvent(new ContactListEvent());
			checkMsalAccountState();
		} else {
			setAlwaysShowContacts(false);
		}
	}

	private void sendNetworkSettings() {
		NetworkCoreEnvironment env = networkEnvironment.get();
		Server srv = env.getServer();
		srv.applyKeepAliveIntervals(false);
		// Settings are sent only while signed in or signing in, and not while signing out.
		// Keep-alive intervals are reset to the background value in every case.
		if ((onlineStateManager.getSignedIn() || onlineStateManager.getSigningIn())
			&& !onlineStateManager.getSigningOut()) {
			logger.write("Sending network settings");
			boolean backgroundFastSignIn = standbyFastReconnectEnabled.check(accounts.getCurrent());
			NetworkSendSettings em = new NetworkSendSettings(env, backgroundFastSignIn);
			em.runAsync(null);
		}
	}

	/**
	 * Joins the non-empty parts with ", ". Example: source "s", author "a" and an empty behalf
	 * give "s, author: a".
	 */
	private static String describeSource(String source, String sourceAuthor, String sourceBehalf) {
		StringBuilder sb = new StringBuilder();
		if (!StringUtils.isNullOrEmpty(source)) {
			sb.append(source);
		}
		if (!StringUtils.isNullOrEmpty(sourceAuthor)) {
			if (sb.length() > 0) {
				sb.append(", ");
			}
			sb.append("author: ").append(sourceAuthor);
		}
		if (!Utils.isEmpty(sourceBehalf)) {
			if (sb.length() > 0) {
				sb.append(", ");
			}
			sb.append("behalf: ").append(sourceBehalf);
		}
		return sb.toString();
	}

	private void applyContactList(List<Contact> newContacts) {
		ArrayList<String> channels = new ArrayList<>();
		for (Contact newContact : newContacts) {
			channels.add(newContact.getName());
		}
		declineChannelInvitations(channels);
	}

	private void resetConnection(String reason) {
		stopKeepAlive();
		notifyConnectionLost();
		resetReconnectDelay(reason);
	}

	private void deleteProblemReport() {
		String fileName = pathsProvider.get().getExternalStoragePath("seldezo-problem-report.txt");
		// The file is deleted only when the resolved path ends in ".txt".
		if ((fileName != null) && fileName.endsWith(".txt")) {
			FileImpl.deleteFile(fileName);
		}
	}

	private void resetReconnectDelay(String reason) {
		stopReconnectTimer(reason);
		// Event 35 is sent only when the delay actually changes to 0.
		if (reconnectDelaySec != 0) {
			reconnectDelaySec = 0;
			EventSender.send(35, this);
		}
	}

	/**
	 * An id of 0 or less means no timer is running. Stopping one also clears the reconnecting
	 * state and its foreground reason.
	 */
	private void stopReconnectTimer(String reason) {
		if (reconnectTimer.get() <= 0) {
			return;
		}
		logger.write("Stopping reconnect timer (" + reason + ")");
		powerManager.get().stopTimer(reconnectTimer.get());
		reconnectTimer.set(0L);
		onlineStateManager.clearForegroundReason(ForegroundReason.ReconnectTimerIsRunning);
		onlineStateManager.setReconnecting(false);
	}

	private boolean isContactListCommand(String command) {
		return command.equals("add_contact") ||
			command.equals("remove_contact") ||
			command.equals("block_contact") ||
			command.equals("unblock_contact") ||
			command.equals("edit_buddy_list") ||
			command.equals("edit_muted_list") ||
			command.equals("edit_list");
	}

	public void unblockUserAsync(final String channelName, final String user) {
		enqueueCommand(() -> unblockUser(channelName, user));
	}

	public void saveContactLists() {
		Account acc = accounts.getCurrent();
		if (!acc.getValid()) {
			return;
		}
		// Saving is also allowed while signing out, so edits can be flushed during sign-out. Buddy
		// edits are skipped when the list is read-only, but adhoc edits are not.
		if (!isSignedIn() && !onlineStateManager.getSigningOut()) {
			return;
		}
		ContactListImpl cl = getContactListImpl();
		NetworkCoreEnvironment env = networkEnvironment.get();
		LoginServerConnector lsc = env.getLoginServerConnector();
		if (!isContactListReadOnly() && cl.getContactsModified()) {
			lsc.saveBuddyList(acc, cl);
		}
		if (cl.getAdhocsModified()) {
			lsc.saveAdhocList(acc, cl);
		}
	}

	public void setMasterApp(String appName, String packageName) {
		if (!Utils.isEmpty(appName)) {
			config.putString("masterApp", appName);
			config.putString("masterPackage", Utils.nullToEmpty(packageName));
		} else {
			config.removeLocalValue("masterApp");
			config.removeLocalValue("masterPackage");
		}

		EventSender.send(92, this);
	}

	public void signInAccount(final Account account, final String source,
		final SignInType type, final SignInContext context,
		final SignInWorkflow workflow, final Function0<Unit> successCallBack,
		final Function0<Unit> failureCallBack) {
		// An invalid or null account calls the failure callback synchronously, and nothing is
		// queued.
		if (account == null || !account.getValid()) {
			if (failureCallBack != null) {
				failureCallBack.invoke();
			}
			return;
		}

		// The SigningIn reason is added before queueing, so foreground mode is held across the
		// wait in the queue. It is cleared only after signIn returns.
		onlineStateManager.addForegroundReason(ForegroundReason.SigningIn);
		enqueueCommand(() -> {
			performSignIn(account, source, type, true, true, context, workflow, successCallBack,
				failureCallBack);
			onlineStateManager.clearForegroundReason(ForegroundReason.SigningIn);
		});
	}

	public void disconnect(String reason) {
		enqueueCommand(() -> resetConnection(reason));
	}

	public void reconnect() {
		cancelSignIn(true);
	}

	public void refreshContact(Contact c) {
		enqueueCommand(() -> enqueueContact(c, null));
	}

	public boolean addAccount(Account account) {
		return signIn(account, null, SignInType.ADD_ACCOUNT, null);
	}

	public boolean addAndSwitchAccount(Account account) {
		accounts.add(account);
		selectContact((Contact)null);
		setAlwaysShowContacts(false);
		// The new account is signed in only from the sign-out callback, after the old account's
		// state has been cleared.
		signOut(() -> {
			clearAccountState();
			signInAccount(account, null, SignInType.NEW_ACCOUNT, null,
				new SignInWorkflow(accounts.getCurrent(), customizations.get(), shifts.get(),
					new SignInWorkflowType.AddAccount(account)),
				null, null);
		}, new SignOutWorkflowType.AccountSwitch(getCurrentAccount()));
		return true;
	}

	public void applyAutoBusy(final boolean forceUpdate) {
		enqueueCommand(() -> applyAutoBusy(onlineStateManager.getAutoBusyInCall(),
				onlineStateManager.getAutoBusySilent(), false, onlineStateManager.getAutoBusyHeadset()));
	}

	public void requestChannelInfo(final String channelName) {
		enqueueCommand(() -> fetchChannelInfo(channelName));
	}

	public void requestOnlineUsers(String channelName) {
		if (!isSignedIn() && !isSigningIn()) {
			return;
		}
		ContactListImpl cl = getContactListImpl();
		final ChannelImpl channel = cl.getChannelOrGroupOrAdhoc(channelName);
		if (channel == null) {
			return;
		}
		// The channel is marked as fetching before the request is queued, so callers see the flag
		// immediately.
		channel.setGettingOnlineUsers(true);
		enqueueCommand(() -> requestChannelUsers(channel));
	}

	/**
	 * Runs only while signed in, not signing out and not already reconnecting to the supernode.
	 * Every exit path clears the foreground reason it added, so the early returns must stay paired
	 * with those clears.
	 */
	private void fastReconnect() {
		if (!onlineStateManager.getSigningOut() && onlineStateManager.getSignedIn()
			&& !onlineStateManager.getReconnectingToSupernode()) {
			logger.write("Fast reconnect is required");
			Account current = accounts.getCurrent();
			// A non-null contactsSubscribe means the previous sign-in had not finished. That case
			// takes the delayed sign-out path rather than a fast reconnect.
			boolean wasSubscribing = contactsSubscribe != null;
			setContactsSubscribe((NetworkContactsSubscribe) null);
			getQos().onReconnect();
			onlineStateManager.setPoorConnectivity(true);
			if (wasSubscribing) {
				onlineStateManager.addForegroundReason(ForegroundReason.DelayingReconnect);
				logger.write("Delaying reconnect (lost connection while still signing in)");
				signOut2(false, current, true, null, null);
				onlineStateManager.setLastSignInError(new SignInError(39, null));
				startReconnectTimer();
				onlineStateManager.clearForegroundReason(ForegroundReason.DelayingReconnect);
				return;
			}
			// While a kick is in progress (bit 1), the fast reconnect is only recorded in bit 2 so
			// it can run once the kick ends.
			if ((kickFlags & 1) != 0) {
				logger.write("Waiting for kick to finish");
				kickFlags |= 2;
				return;
			}
			long tickCount = time.getTickCount();
			long last = lastReconnectTime;
			long elapsed = tickCount - last;
			// A reconnect less than 15 s after the previous one counts as too frequent. The third
			// one in a row signs the account out and switches to the delayed reconnect timer
			// instead of retrying at once.
			boolean tooFrequent = elapsed < 15000L;
			if (tooFrequent) {
				logger.writeError("Reconnecting too frequently (" + elapsed + " ms), " + (reconnectAttempts + 1) + "/3");
			} else if (last != 0L) {
				logger.write("Reconnecting (" + elapsed + " ms)");
			} else {
				logger.write("Reconnecting");
			}
			onlineStateManager.addForegroundReason(ForegroundReason.Reconnecting);
			NetworkCoreEnvironment environment = networkEnvironment.get();
			connectionStarted = false;
			networkEnvironment.get().resetSession();
			lastReconnectTime = time.getTickCount();
			if (tooFrequent) {
				// reconnectAttempts only grows while reconnects stay under 15 s apart. A slower
				// reconnect resets it to 0 below, so the limit is three rapid attempts in a row.
				if (++reconnectAttempts >= 3) {
					logger.write("Detected frequent reconnect");
					resetReconnectDelay("frequent reconnect");
					signOut2(false, current, true, null, null);
					startReconnectTimer();
					// Clearing both counters means the first reconnect after the timer fires is
					// never judged too frequent.
					lastReconnectTime = 0L;
					reconnectAttempts = 0;
					onlineStateManager.setLastSignInError(new SignInError(39, null));
					sendEvent(new EventImpl(72));
					// The connection-lost notification is shown at most once per 45 s of repeated
					// frequent-reconnect sign-outs. Every sign-out still restarts that window.
					if (time.getTickCount() - lastFrequentReconnectTime > 45000L) {
						notifyConnectionLost();
					}
					lastFrequentReconnectTime = time.getTickCount();
					onlineStateManager.clearForegroundReason(ForegroundReason.Reconnecting);
					return;
				}
				// The override follows the observed reconnect interval minus 5 s. For example,
				// reconnects 12000 ms apart give an override of 7000 ms.
				environment.getServer().setSnkaTimeoutOverride(elapsed - 5000L);
			} else {
				lastReconnectTime = tickCount;
				reconnectAttempts = 0;
			}
			markFastReconnectStart();
			// A failed fast sign-in falls back to the full reconnect path in onNetworkReconnected.
			if (reconnectToSupernode() == SupernodeFastSignInResult.Success) {
				List<ChannelData> channelDataSnapshot = current.getSettings().getChannelDataSnapshot();
				channelHistoryDownload.get().invoke(channelDataSnapshot, Boolean.FALSE);
				sendEvent(new EventImpl(158));
			} else {
				onNetworkReconnected();
			}
			onlineStateManager.clearForegroundReason(ForegroundReason.Reconnecting);
		}
	}

	private void fullReconnect() {
		if (onlineStateManager.getSigningOut()) {
			return;
		}
		logger.write("Full reconnect is required");
		int flags = kickFlags;
		// With no kick in progress the connection restarts at once. Otherwise only bit 4 is set,
		// and the existing bits are kept.
		if ((flags & 1) == 0) {
			reconnectFully(false);
			return;
		}
		kickFlags = flags | 4;
	}

    private void disconnectNow() {
        disconnect(true);
    }

    /**
     * Only "quick", "full" and "delayed" are accepted; any other type is logged and nothing
     * changes.
     */
    private void reconnectToAddress(String address, String reconnectType) {
        Runnable update = null;
        if ("quick".equals(reconnectType)) {
            update = this::fastReconnect;
        } else if ("full".equals(reconnectType)) {
            update = this::fullReconnect;
        } else if (!"delayed".equals(reconnectType)) {
            logger.writeError("Unknown reconnect method: " + reconnectType);
            return;
        }

        // The address is validated before the supernode list is touched, so a bad address leaves
        // the current list as it was.
        NetworkAddress na = new NetworkAddress(address);
        if (!na.isValidHost() || !na.isValidPort()) {
            logger.writeError("Bad address: " + address);
            return;
        }

        List<NetworkAddress> list = new ArrayList<>();
        list.add(na);

        // The supernode list is replaced by this single address, which also becomes the current
        // location.
        Supernodes supernodes = networkEnvironment.get().getSupernodes();
        supernodes.setNearestSupernodes(list);
        supernodes.setCurrentLocation(na);

        // For "delayed" the update is null: the new address is stored, but no reconnect starts
        // here.
        if (update != null) {
            update.run();
        }
    }

    /**
     * Drops the cached profiles of every contact and asks the server for them again; the debug
     * tools use it.
     */
    public void resetProfiles() {
        enqueueCommand(() -> {
            resetProfileCache();
            if (isSignedIn()) {
                requestProfiles((SignInType) null);
            }
        });
    }

    /**
     * Applies the server config the config currently holds, as after a contact list update; the
     * debug tools change it there to try other values.
     */
    public void applyServerConfig() {
        enqueueCommand(() -> applyServerConfig(this.config.getServerConfig(), false));
    }

    private void resetProfileCache() {
        logger.write("Reset profile cache");
        profileCache.clear(ApplicationStorage.getPermProfileCachePath(pathsProvider.get()));
        profileManager.clear();
        getContactListImpl().forEachContact(contact -> {
            contact.resetProfile();
            return Unit.INSTANCE;
        });
    }

    public void resetSignInError() {
        if (!onlineStateManager.getLastSignInError().isSet()) {
            return;
        }
        SignInError e = new SignInError();
        onlineStateManager.setLastSignInError(e);
        sendEvent(new ErrorEventImpl(e.getCode(), e.getText(), "Resetting error code"));
    }

    /**
     * Skipped while signing out. The ReloggingIn foreground reason is held across the sign-out and
     * the sign-in that follows.
     */
    private void reconnectFully(boolean muted) {
        if (onlineStateManager.getSigningOut()) {
            return;
        }
        logger.write("Full reconnect is initiated");
        resetReconnection();
        onlineStateManager.addForegroundReason(ForegroundReason.ReloggingIn);
        // The account is taken before signOutForReconnect runs, and that same object is used for
        // the new sign-in.
        Account account = accounts.getCurrent().clone();
        signOut2(true, account, true, null, null);
        performSignIn(account, null, SignInType.RECONNECT, true, muted, null, null, null, null);
        onlineStateManager.clearForegroundReason(ForegroundReason.ReloggingIn);
    }

    private void fetchChannelInfo(String name) {
        ContactListImpl contactList = getContactListImpl();
        ChannelImpl channel = contactList.getChannelOrGroupOrAdhoc(name);
        if (channel == null) {
            return;
        }
        NetworkGetChannelAlert net = new NetworkGetChannelAlert(networkEnvironment.get(), channel);
        // The session id is captured before the request, so a reply that arrives after a sign-out
        // or in a new session is dropped.
        String sessionId = getSession();
        net.runAsync(commandRunner, () -> {
            if (!isSignedIn() || !net.isSuccess() || !sessionId.equals(getSession())) {
                return;
            }
            // The channel is looked up again by name, since the list may hold a different object
            // by the time the reply arrives.
            ChannelImpl channelUpdated = contactList.getChannelOrGroupOrAdhoc(name);
            if (channelUpdated == null) {
                return;
            }
            channelUpdated.setAlerts(net.getLevel());
            sendEvent(new ContactListChangedEventImpl(true, channelUpdated, false, onlineStateManager.getThrottlingStatus()));
        });
    }

    private void scheduleOfflineImageSupportCheck() {
        String sessionId = getSession();
        // Runs once after 10000 ms (10 s), and only if the same session is still active.
        powerManager.get().startOneShotTimer(10000L, timer -> {
            if (!sessionId.equals(getSession()) || !isSignedIn()) {
                return;
            }

            ContactListImpl contactList = getContactListImpl();
            // Folds over all contacts starting from FALSE. The result becomes TRUE when any user
            // with status 0 has a nonzero image support value.
            boolean changed = (Boolean) contactList.applyToEachContact(Boolean.FALSE, (contact, result) -> {
                if (!(contact instanceof UserImpl) || contact.getStatus() != 0) {
                    return result;
                }
                if (contact.getImageSupport() != 0) {
                    result = Boolean.TRUE;
                }

                // Stored supports are reset for every such named user, whether or not that user
                // changed the result.
                String name = contact.getName();
                if (!Utils.isEmpty(name)) {
                    accounts.getCurrent().getSettings().resetContactSupports(name, contact.getType());
                }

                return result;
            });
            // The contact list event is sent only when at least one contact counted.
            if (!changed) {
                return;
            }
            sendEvent(new ContactListChangedEventImpl(true, true, false, onlineStateManager.getThrottlingStatus()));
        }, "offline image support");
    }

    private void subscribeContact(String name) {
        if (Utils.isEmpty(name)) {
            return;
        }
        removeChannelInvitation(name);
    }

    private void updateSoloMode() {
        // Outside solo mode, null is passed to checkSolo.
        Contact solo = signInManager.get().isSoloModeActive()
            ? selectedContact.getContact()
            : null;
        messageManager.checkSolo(solo);
    }

    private void compactPictureCaches() {
        pictureCache.compact();
        largePictureCache.compact();
    }

    public void addContactAsync(String name, String invitationText) {
        enqueueCommand(() -> getUser(name, false, invitationText, false, false));
    }

    public void declineContact(String name) {
        enqueueCommand(() -> declineContactNow(name));
    }

    public void setChannelActive(Channel channel, final boolean active) {
        enqueueCommand(() -> setChannelIgnoreUntrusted(channel, active));
    }

    public void applyAccount(Account account) {
        enqueueCommand(() -> switchAccount(account));
    }

    private void declineContactNow(final String userName) {
        if (!isSignedIn() || Utils.isEmpty(userName)) {
            return;
        }
        // The request is dropped locally before the network call. No completion callback is given,
        // so a failed decline is not reported.
        getContactListImpl().removeContactRequest(userName);
        NetworkCoreEnvironment environment = networkEnvironment.get();
        NetworkSmartSnContactDecline task = new NetworkSmartSnContactDecline(environment, userName);
        task.runAsync(null);
    }

    /**
     * Compares the MSAL native account with the client state, then signs out, signs in or requests
     * a token. The progress flag is cleared in finally, on every path including the early return.
     */
    private void verifyMsalAccountState() {
        msalCheckInProgress = true;
        try {
            Account current = accounts.getCurrent();
            boolean isMsal = current.getValid() && current.getMsalNativeAuthEnabled();

            // The login URL comes from the current account when it is valid with MSAL native auth.
            // Otherwise it comes from the MDM account if that account has MSAL native auth
            // enabled. With neither there is nothing to check.
            String loginUrl = null;
            if(isMsal) {
                loginUrl = current.getNetworkUrl();
            } else {
                Account mdmAccount = accounts.getMdmAccount();
                if(mdmAccount != null && mdmAccount.getMsalNativeAuthEnabled()) {
                    loginUrl = mdmAccount.getNetworkUrl();
                }
            }

            if(loginUrl == null) {
                return;
            }

            // loginUrl is reassigned above, so the lambdas need effectively final copies.
            boolean finalIsMsal = isMsal;
            String finalLoginUrl = loginUrl;
            msalAuthManager.get().checkSignedInAccount(nativeAccount -> {
                if(finalIsMsal) {
                    // A different native user (compared ignoring case) while signed in leads to a
                    // sign-out followed by an auto sign-in as that user. Nothing happens while a
                    // sign-out is already running.
                    if(StringUtils.compareCaseInsensitive(nativeAccount, current.getUsername()) != 0) {
                        if(onlineStateManager.getSignedIn() && !onlineStateManager.getSigningOut()) {
                            signOut(() -> autoSignInWithMsal(nativeAccount, finalLoginUrl), new SignOutWorkflowType.Standard());
                        }
                    } else {
                        // Same user: a token is requested and its result ignored; only failures
                        // are logged.
                        msalAuthManager.get().acquireTokenSilent(false, token -> Unit.INSTANCE, error -> {
                            logger.writeError("Failed to retrieve MSAL token", error);
                            return Unit.INSTANCE;
                        });
                    }
                } else {
                    // For a non-MSAL current account, auto sign-in happens only when neither
                    // signing in nor signed in. It is skipped when the stored account for this
                    // user and URL is the same as a valid current account.
                    if(!onlineStateManager.getSigningIn() && !onlineStateManager.getSignedIn()) {
                        Account account = accounts.get(nativeAccount, finalLoginUrl);
                        // skip if the current account is valid and is the same account
                        if(account == null || !current.getValid() || !account.isSame(current)) {
                            autoSignInWithMsal(nativeAccount, finalLoginUrl);
                        }
                    }
                }
                return Unit.INSTANCE;

            }, () -> {
                // Runs when no native account is signed in. A sign-out already in progress is left
                // alone.
                if (onlineStateManager.getSigningOut()) {
                    return Unit.INSTANCE;
                }
                if (onlineStateManager.getSignedIn()) {
                    signOut(null, SignOutWorkflowType.MsalBroadcastTriggered.INSTANCE);
                } else {
                    // When signed out, the stored token is emptied and the client switches to no
                    // account.
                    Account account = accounts.get(current);
                    if (account != null && account.getHasToken()) {
                        account.setToken("");
                    }
                    switchAccount((Account) null);
                    // When no MSAL native accounts remain, the stored account is replaced by a
                    // copy with an empty username, a reset profile and an empty device identifier.
                    // The old account is removed before the copy is added.
                    if (account != null && !hasMsalNativeAccounts()) {
                        Account accountBackup = account.cloneWithNewUsername("");
                        accountBackup.getProfile().reset();
                        accountBackup.setDeviceUniqueIdentifier("");
                        accounts.remove(account, false);
                        accounts.add(accountBackup);
                    }
                }
                return Unit.INSTANCE;
            }, error -> {
                logger.writeError("Error checking MSAL account state", error);
                return Unit.INSTANCE;
            });
        } finally {
            msalCheckInProgress = false;
        }
    }

    /**
     * MSAL reported that the device's account changed: the account state is checked again on the
     * command thread.
     */
    public void onMsalAccountChanged() {
        enqueueCommand(this::checkMsalAccountState);
    }

    private void checkMsalAccountState() {
        // The check is skipped during any sign-in or sign-out. It applies only to an MDM account
        // with MSAL native auth enabled, and only on a device in shared device mode.
        if (isSigningOutFlag || onlineStateManager.getSigningIn() || onlineStateManager.getSigningOut()) {
            return;
        }
        Account currentMdmAccount = accounts.getMdmAccount();
        if (currentMdmAccount == null || !currentMdmAccount.getMsalNativeAuthEnabled()) {
            return;
        }

        msalAuthManager.get().checkSharedDevice(isSharedDevice -> {
            if (!isSharedDevice) {
                logger.write("(MSAL) Device is not in shared device mode, skipping MSAL account state check");
                return Unit.INSTANCE;
            }

            verifyMsalAccountState();
            return Unit.INSTANCE;
        });
    }

    public void removeTrusted(String channelName, String userName) {
        enqueueCommand(() -> removeTrustedUser(channelName, userName));
    }

    public void removeIncomingInvitations(final List<String> names) {
        enqueueCommand(() -> declineSmartContacts(names));
    }

    public void declineIncomingInvitation(final String name) {
        if (!isSignedIn() || Utils.isEmpty(name)) {
            return;
        }
        // The session is checked now and again when the command runs, so a command queued in an
        // older session does nothing.
        String sessionId = getSession();
        enqueueCommand(() -> {
            if (!sessionId.equals(getSession())) {
                return;
            }
            removeIncomingChannelInvitation(name);
        });
    }

    /**
     * A kicked-out disconnect records sign-in error 12; any other disconnect records a default
     * error. The final events carry this same error.
     */
    private void disconnect(boolean kickedOut) {
        SignInError error;
        if (kickedOut) {
            error = new SignInError(12, null);
        } else {
            error = new SignInError();
        }
        onlineStateManager.setLastSignInError(error);

        NetworkCoreEnvironment networkEnvironment = this.networkEnvironment.get();
        networkEnvironment.getSecondaryNetworkCore().killTasks();
        messageManager.endOutgoingMessage();
        callAlertFilter.reset();
        // The sign-out bookkeeping runs only when the client was signed in, so a repeated
        // disconnect does not reset the contact list or send a contact list event again.
        if (onlineStateManager.getSignedIn()) {
            onlineStateManager.setSignedIn(false);
            getQos().onSignedOut();
            onlineStateManager.setSigningOut(false);
            onlineStateManager.setStatusSubscribingInProgress(false);
            handleSignedOut();
            // Contact requests are sent again at the next sign-in.
            invitationNotifications.clearQueue(true);
            disconnectCachedCommands();
            ContactListImpl contactList = getContactListImpl();
            contactList.resetOnSignOut();
            contactList.resetUsersStatuses(false);
            recents.assignContacts();
            icmpProbe.updateProbeState();
            sendEvent(new ContactListChangedEventImpl(true, true, false, onlineStateManager.getThrottlingStatus()));
        }
        // From here on the steps run on every disconnect, signed in or not: reconnect attempts go
        // back to 0, and both network cores and the server are stopped.
        onlineStateManager.setSigningIn(false);
        status.reset();
        reconnectAttempts = 0;
        messageManager.reset(false);
        networkEnvironment.getPrimaryNetworkCore().stop(false);
        networkEnvironment.getSecondaryNetworkCore().stop(false);
        networkEnvironment.getServer().stop();
        // History is re-initialized only after the network is stopped.
        initHistory(true, (Runnable) null);
        if (kickedOut) {
            logger.write("Kick completed");
        }

        // With signed-in now false, updateSleepTimer cancels any pending sleep timer and schedules
        // a wake with 0.
        sleeping = false;
        updateSleepTimer();
        Account current = accounts.getCurrent();
        if (kickedOut) {
            // For SSO accounts a kick also signs out of MSAL and empties the stored token.
            if (current.getAuthType() == AccountAuthType.Sso) {
                signOutWithMsal(current, null);
                current.setToken("");
            }
            // KickedEvent goes out before the error event. A normal disconnect sends only
            // SignOutCompletedEvent, with a clone of the current account.
            sendEvent(new KickedEvent(current));
            sendEvent(new ErrorEventImpl(error.getCode(), error.getText(), "Kicked"));
            onlineStateManager.setLastDisconnectType(DisconnectType.KICKED_SIGN_IN);
            trackLastDisconnect(current);
        } else {
            sendEvent(new SignOutCompletedEvent(false, false, current.clone()));
        }
    }

    private void checkServerRunning() {
        if (!onlineStateManager.getSignedIn()) {
            return;
        }
        if (networkEnvironment.get().getServer().isRunning()) {
            return;
        }
        logger.writeError("Dead server component is detected");
        reconnectFully(true);
    }

    public void dismissInvitationNotification(String address) {
        // The user is a contact now, so a pending contact request from them is answered.
        invitationNotifications.removeContactRequest(address);
    }

    public void setCustomStatus(String customStatus) {
        // A null status is ignored. The contact list reloads only when the value actually changed.
        if (customStatus == null) {
            return;
        }
        Account current = accounts.getCurrent();
        String prev = current.getCustomStatus();
        current.setCustomStatus(customStatus);
        if (!prev.equals(customStatus)) {
            updateSupernodeStatusAsync();
        }
    }

    public void setContactMutedAsync(Contact contact, boolean muted) {
        enqueueCommand(() -> setContactMuted(contact, muted));
    }

    private void declineChannelInvitations(List<String> channelNames) {
        // Nothing happens without an active session or with an empty list.
        if (!isSignedIn() || channelNames.isEmpty()) {
            return;
        }

        ContactListImpl contactList = getContactListImpl();
        ArrayList<ChannelInvitationEvent> events = new ArrayList<>();
        for (String name : channelNames) {
            // Names with no pending invitation are skipped.
            ChannelInvitationEvent event = contactList.takeChannelInvitation(name);
            if (event == null) {
                continue;
            }
            events.add(event);
        }
        if (events.isEmpty()) {
            return;
        }
        // The notifications event is sent once, and only when at least one invitation was found.
        sendEvent(new NotificationsEventImpl(4));

        NetworkCoreEnvironment environment = this.networkEnvironment.get();
        // On protocol versions above 1 the change goes to the server and the local save below is
        // skipped. A failure is logged only if the same session is still active.
        if (environment.getLoginServerConnector().getProtocolVersion() > 1) {
            final NetworkSmartSnListEdit edit = NetworkSmartSnListEdit.channelInvites(environment, (List) null, (List) events);
            String sessionId = getSession();
            edit.runAsync(() -> {
                if (edit.isSuccess() || !isSignedIn() || !sessionId.equals(getSession())) {
                    return;
                }
                logger.writeError("(SMART) Failed to remove incoming channel invitations (" + edit.getErrorInfo() + ")");
            });
            return;
        }

        // On older protocols the contact lists are saved only if the list reports a modification.
        if (contactList.getModified()) {
            saveContactLists();
        }
    }

    /**
     * The sleep timer is armed only while signed in, not signing out, with no connection started
     * and the app in the background. Any other state cancels it and schedules a wake with 0.
     */
    private void updateSleepTimer() {
        if (onlineStateManager.getSignedIn()
            && !onlineStateManager.getSigningOut()
            && !connectionStarted
            && !isInForeground()) {
            // An id of 1 or more means a timer is already pending, so it is not restarted and the
            // 20000 ms (20 s) countdown keeps its original start.
            if (generation.get() < 1L) {
                generation.set(powerManager.get().startOneShotTimer(20000L, getPowerTimerCallback(), "sleep"));
            }
        } else {
            stopGenerationTimer();
            scheduleWake(0);
        }
        // These refreshes run on every call, whichever branch was taken.
        updateImageCaches(false);
        updateBackgroundState();
        refreshContactList();
    }

    public void setChannelImagesAsync(Channel channel, boolean enabled) {
        enqueueCommand(() -> setChannelImages(channel, enabled));
    }

    public void setPhoneCallMonitoring(boolean busy) {
        this.busy = busy;
        // The listener is added before start and removed after stop, so it stays registered for
        // the whole time the monitor runs.
        PhoneCallStateMonitor monitor = phoneCallStateMonitor.get();
        if (busy) {
            monitor.stop();
            monitor.removeEvents(this);
        } else {
            monitor.addEvents(this);
            monitor.start();
        }
    }

    private void resubscribeContacts() {
        // needsMoreTime stays false when no session is active, so no retry is scheduled then.
        Bool needsMoreTime = new Bool(false);
        if (isSignedIn()) {
            // A dead server component found here starts a muted full reconnect before
            // resubscribing.
            checkServerRunning();
            needsMoreTime.set(false);

            List<Contact> list = getContactListImpl().getContactsToResubscribe(needsMoreTime);
            if (list != null) {
                NetworkCoreEnvironment environment = this.networkEnvironment.get();
                // On protocol versions above 1 no subscribe request is sent. The statuses are set
                // to 0 locally and listeners are told.
                if (environment.getLoginServerConnector().getProtocolVersion() > 1) {
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).setStatus(0);
                    }
                    sendEvent(new ContactListChangedEventImpl(false, list, false, onlineStateManager.getThrottlingStatus()));
                } else {
                    logger.write("Resubscribing to " + list);
                    new NetworkContactsSubscribe(environment, list).runAsync(null);
                }
            }
        }

        // getContactsToResubscribe may set needsMoreTime, which schedules another pass.
        if (needsMoreTime.get()) {
            startChannelsResubscribeTimer();
        }
    }

    private void updateBackgroundState() {
        // Being signed out with no MSAL native accounts, being out of the foreground, or sleeping
        // each count as background.
        boolean newIsBackground = ((!onlineStateManager.getSignedIn() && !hasMsalNativeAccounts())
            || !isInForeground() || sleeping);

        // Notify when the state changed and the client is now in the foreground.
        if (recents.setBackground(newIsBackground)) {
            if (!newIsBackground) {
                EventSender.send(55, this);
            }
        }
    }

    public void requestChannelAdminDetailsAsync(Channel channel) {
        enqueueCommand(() -> requestChannelAdminDetails(channel.getName()));
    }

    public void refreshChannel(Channel channel) {
        enqueueCommand(() -> {
            // The channel is looked up by name so the current object is used, falling back to the
            // one passed in.
            Channel contactUpdated = getContactListImpl().getChannel(channel.getName());
            refreshChannelDetails(contactUpdated != null ? contactUpdated : channel);
        });
    }

    public void signIn() {
        enqueueCommand(() -> updateConnectionSettings(false));
    }

    // Records connection timings and reports the completed reconnect.
    private void reportConnectionStats(boolean reconnectCompleted, boolean logOnly) {
        long now = time.getTickCount();
        long lastReconnectStartLocal = onlineStateManager.getLastReconnectStart();
        long lastDisconnectLocal = onlineStateManager.getLastDisconnect();
        long lastConnectedLocal = onlineStateManager.getLastConnected();
        // The stored timestamps are read first and then cleared, so each disconnect is reported
        // once; the connected time becomes now for the next report.
        onlineStateManager.setLastReconnectStart(0L);
        onlineStateManager.setLastDisconnect(0L);
        onlineStateManager.setLastConnected(now);
        // Zero in any stored timestamp means it was never set, so the derived value becomes 0
        // instead of a huge difference. Example: last connected 1000, last disconnect 5000,
        // reconnect start 6000, now 7000 give a reconnect duration of 2000, online since 4000 and
        // a working connect duration of 1000.
        long reconnectDuration = lastDisconnectLocal == 0 ? 0 : (now - lastDisconnectLocal);
        long onlineSince = ((lastConnectedLocal == 0) || (lastDisconnectLocal == 0))
            ? 0
            : (lastDisconnectLocal - lastConnectedLocal);
        long workingConnectDuration = lastReconnectStartLocal != 0 ? (now - lastReconnectStartLocal) : 0;

        // Only calls with logOnly set run the reconnect delay diagnostic on the measured duration.
        if (logOnly) {
            checkReconnectDelayDiagnostic.check(reconnectDuration);
        }

        OnlineStateManager.ReconnectionData reconnectionData = getReconnectionData();
        trackAppReconnected(
            reconnectCompleted,
            onlineSince,
            reconnectDuration,
            workingConnectDuration,
            onlineStateManager.getLastReconnectType(),
            reconnectionData.getReconnectionId(),
            reconnectionData.getReconnectionTimeLoginServer(),
            reconnectionData.getCountFailsLoginServer(),
            reconnectionData.getReconnectionTimeSupernode(),
            reconnectionData.getCountFailsSupernode(),
            reconnectionData.getSupernodePort(),
            reconnectionData.getSupernodeConnectionType()
        );
    }

    private void removeTrustedUser(final String channelName, final String userName) {
        if (Utils.isEmpty(channelName) || Utils.isEmpty(userName)) {
            return;
        }

        final Channel channel = getContactListImpl().getChannel(channelName);
        // Only channels whose status is 2 are handled.
        if ((channel == null) || (channel.getStatus() != 2)) {
            return;
        }

        logger.write("Removing user " + userName + " from trusted in " + channel);

        final NetworkCoreEnvironment environment = this.networkEnvironment.get();
        final NetworkChannelAdminUpdate net = new NetworkChannelAdminUpdate(environment, channel, 8, userName);
        net.runAsync(commandRunner, () -> {
            if (net.isSuccess()) {
                channel.removeTrusted(userName);
                // The history field is read once into a local, since it can be replaced or be
                // null.
                History history = this.history;
                if (history != null) {
                    history.addTrustOut(channel
                        , userName, false);
                }
                removeChannelRole(channel, userName, ChannelUserRole.ROLE_TRUST);
                sendEvent(new ChannelAdminDetailsEvent(channel.getName(), false));
                sendEvent(new ChannelAdminUserListEvent(4, channel.getName(), userName, getUsername()));
                AdminLog.write("Removed user ", userName, " from trusted in ", channel, logger);
            } else {
                sendEvent(new ChannelAdminErrorEvent(channel, userName, 8));
                logger.writeError("Failed to remove user " + userName + " from trusted in " + channel + " (" + net.getErrorInfo() + ")");
            }
        });
    }

    private void removeIncomingChannelInvitation(String name) {
        if (!isSignedIn() || Utils.isEmpty(name)) {
            return;
        }
        ContactListImpl contactList = getContactListImpl();

        // Same steps as declineChannelInvitations, for a single name.
        ChannelInvitationEvent event = contactList.takeChannelInvitation(name);
        if (event == null) {
            return;
        }
        sendEvent(new NotificationsEventImpl(4));

        NetworkCoreEnvironment environment = this.networkEnvironment.get();
        if (environment.getLoginServerConnector().getProtocolVersion() > 1) {
            final NetworkSmartSnListEdit edit = NetworkSmartSnListEdit.channelInvites(environment, (List) null, Collections.singletonList(event));
            String sessionId = getSession();
            SmartLog.write("(SMART) Starting to remove an incoming invitation to channel ", name, logger);
            edit.runAsync(() -> {
                if (edit.isSuccess() || !isSignedIn() || !sessionId.equals(getSession())) {
                    return;
                }
                logger.writeError("(SMART) Failed to remove an incoming channel invitation (" + edit.getErrorInfo() + ")");
            });
            return;
        }

        if (contactList.getModified()) {
            saveContactLists();
        }
    }

    private void signInExistingAccount() {
        signInAccount(
            accounts.getCurrent(),
            null,
            SignInType.RECONNECT,
            null,
            new SignInWorkflow(
                accounts.getCurrent(),
                customizations.get(),
                shifts.get(),
                new SignInWorkflowType.ExistingAccount(accounts.getCurrent())
            ),
            null,
            null
        );
    }

    private void removeChannelInvitation(String channelName) {
        // Needs a contacts connection and a non-empty name. The channel goes through blockContacts
        // as a one-element list.
        if (!isSignedIn() || Utils.isEmpty(channelName)) {
            return;
        }
        List<String> channels = Collections.singletonList(channelName);
        blockContacts(channels);
    }

	public void setAlwaysShowContacts(boolean showAlways) {
		// Read before the new value is stored, so it holds the old setting. The default contact is
		// selected only when the setting turns from off to on.
		final boolean manageRoster = isAlwaysShowContacts();
		this.config.putBoolean("alwaysShowContacts", showAlways);
		// The event goes out at once. History, background state and call alerts are updated later
		// on the command queue.
		this.sendEvent(new EventImpl(24));
		this.enqueueCommand(() -> {
			if (showAlways) {
				this.initHistory(false, null);
			}

			this.updateBackgroundState();

			if (!showAlways) {
				// Unloaded whenever the new setting is off, even if it was already off.
				SeldezoClient.this.callAlertFilter.unload();
			}
			if (showAlways && !manageRoster) {
				SeldezoClient.this.selectDefaultContact(false);
			}
		});
	}

	public void handleUserAction(String channel, String user) {
		this.enqueueCommand(() -> SeldezoClient.this.kickUserFromChannel(channel, user));
	}

	private void updateSupernodeStatus(boolean tryPlayback) {
		if (!this.onlineStateManager.getSignedIn()) {
			return;
		}

		// Cleared before the status is sent. The callback below may set it again, and
		// reconnectToSupernode reads it to decide whether to resend the status.
		isSigningInFlag = false;
		// If busy, end playback of messages from others
		if (tryPlayback) {
			// Being busy ends messages from others only outside solo mode. Otherwise the call
			// playback restrictions are lifted.
			if (this.onlineStatusManager.getEffectiveBusyStatusActive()
				&& !this.onlineStatusManager.getEffectiveSoloModeActive()) {
				this.messageManager.endMessagesFromOthers(null);
			} else {
				this.messageManager.removePlaybackRestriction(PlaybackRestriction.IN_CALL);
				this.messageManager.removePlaybackRestriction(PlaybackRestriction.IN_VIDEO_CALL);
			}
		}

		String sessionKey = getSession();
		updateAutoBusyFromManager(this.onlineStateManager, this.status, null);
		this.networkEnvironment.get().getSupernodes().updateStatus(
			this.status.getCode(),
			this.status.getText(),
			getAppLanguage(),
			this.commandRunner,
			null,
			() -> {
				// Acts only while still signed in on the session captured above, so a late
				// callback from an earlier session cannot tear down a newer connection. Setting
				// isSigningInFlag makes a later fast reconnect with unchanged locations send the
				// status again.
				if (this.onlineStateManager.getSignedIn()
					&& sessionKey.compareTo(SeldezoClient.this.getSession()) == 0) {
					isSigningInFlag = true;
					SeldezoClient.this.onDisconnected();
				}
			}, null);
	}

	private void unmuteUser(String channelName, String userName) {
		if (!Utils.isEmpty(channelName) && !Utils.isEmpty(userName)) {
			Channel channel = this.getContactListImpl().getChannel(channelName);

			// Acts only on a channel with status 2. The gag, the history entry and the role are
			// changed only after the server confirms; on failure, listeners get an error event
			// instead.
			if ((channel != null) && (channel.getStatus() == 2)) {
				this.logger.write("Unmuting user " + userName + " in " + channel);
				NetworkCoreEnvironment ne = this.networkEnvironment.get();

				NetworkChannelAdminUpdate cmd =
					new NetworkChannelAdminUpdate(ne, channel, 10, userName);
				cmd.runAsync(this.commandRunner, () -> {
					if (cmd.isSuccess()) {
						channel.removeGag(userName);
						History h = SeldezoClient.this.history;
						if (h != null) {
							h.addGagOut(channel, userName, false, 0L);
						}

						SeldezoClient.this.removeChannelRole(channel, userName, ChannelUserRole.ROLE_MUTED);

						SeldezoClient.this.sendEvent(new ChannelAdminDetailsEvent(channel.getName(), false));
						SeldezoClient.this.sendEvent(new ChannelAdminUserListEvent(10, channel.getName(), userName, SeldezoClient.this.getUsername()));
						AdminLog.write("Unmuted user ", userName, " in ", channel, SeldezoClient.this.logger);
					} else {
						SeldezoClient.this.sendEvent(new ChannelAdminErrorEvent(channel, userName, 10));
						SeldezoClient.this.logger.writeError("Failed to unmute user " + userName + " in " + channel + " (" + cmd.getErrorInfo() + ")");
					}
				});
			}
		}
	}

	public void setLastDisconnectSystemKilled(boolean systemKilled) {
		this.onlineStateManager.setLastDisconnectTypeFromSystemKilled(systemKilled);
		this.trackLastDisconnect(accounts.getCurrent());
	}

	private void retryHistoryItem() {
		this.messageEnvironment.get().doRequestRetryHistoryItem();
	}

	private void cancelSignIn(boolean userClick) {
		Trigger trigger = this.cancelTrigger;
		if (trigger == null) {
			// Not signing in
			return;
		}
		// Only the first cancel sets the trigger and notifies the UI; later calls during the same
		// sign-in do nothing. A user-caused sign-in failure is tracked only for clicks.
		if (!trigger.get()) {
			if (userClick) {
				this.logger.write("Canceling sign in: user clicked the Cancel button");
			}
			trigger.set();
			// Notify the UI
			this.sendEvent(new EventImpl(72));
			if (userClick) {
				this.trackSignInFailed(getReconnectionData().getReconnectionId(), SignInFailReason.USER);
			}
		}
	}

	private void checkUsername2(String username) {
		// A null username is reported as an error without contacting the server.
		if (username == null) {
			this.sendEvent(new ErrorEventImpl(80, 0, null, "invalid username"));
			return;
		}
		Bool result = new Bool(false);
		Customization cust = this.customizations.get().provideConsumer();
		// An event goes out only when the check returns true. The result then picks between the
		// two events.
		if (this.networkEnvironment.get().getLoginServerConnector().checkUsername(cust, username, result, getAppLanguage())) {
			this.sendEvent(result.get() ? new EventImpl(19) : new EventImpl(20));
		}
	}

	public void applyAutoBusyInCall() {
		this.enqueueCommand(() -> SeldezoClient.this.applyAutoBusy(SeldezoClient.this.onlineStateManager.getAutoBusyInCall(), false, false, false));
	}

	private void rollbackIncomingInvitations(String channel) {
		this.logger.write("(SMART) Rollback editing the list of incoming user invitations (" + channel + ")");
	}

	/**
	 * Sleeps only when signed in, not signing out, in the background and with no connection
	 * started. Image caches and background state are updated before the sleep command is sent.
	 */
	private void goToSleep() {
		if (this.onlineStateManager.getSignedIn() && !onlineStateManager.getSigningOut() && !this.isInForeground() && !this.connectionStarted) {
			this.logger.write("Sleep");
			this.sleeping = true;
			this.updateImageCaches(true);
			this.updateBackgroundState();
			final NetworkCoreEnvironment ne = this.networkEnvironment.get();
			NetworkSleep cmd = new NetworkSleep(ne, true);
			cmd.runAsync(this.commandRunner, () -> {
				if (cmd.isSuccess()) {
					SeldezoClient.this.logger.write("Sleep succeeded");
				} else {
					SeldezoClient.this.logger.writeError("Sleep failed (" + cmd.getErrorMessage() + ")");
				}

				// The state is checked again because it may have changed while the sleep command
				// ran. The server is put to sleep even when the command failed, as long as the
				// client is still signed in, idle and in the background.
				if (SeldezoClient.this.onlineStateManager.getSignedIn() && !onlineStateManager.getSigningOut() &&
					!SeldezoClient.this.isInForeground() && !SeldezoClient.this.connectionStarted) {
					ne.getServer().sleep(true);
				}

			});
		}
	}

	public void requestUsernameCheck(final String username) {
		this.enqueueCommand(() -> {
			SeldezoClient.this.checkUsername2(username);
		});
	}

	private void rollbackOutgoingInvitations(String channel) {
		this.logger.write("(SMART) Rollback editing the list of outgoing user invitations (" + channel + ")");
	}

	/**
	 * Selects a contact, or a user within a channel. Returns true only when the selection changed.
	 * Returns false and changes nothing when leaving emergency mode needs confirmation; the
	 * confirm event carries everything needed to retry.
	 */
	private boolean selectContactInternal(Contact contact, String channelUserName, ChannelUser channelUser,
		ContactSelectionSource source, ContactSelectionTarget target) {
		ChannelUser user = channelUser;
		boolean signedOut = this.onlineStateManager.isSignedOut();
		// Confirmation is asked only when signed in, contacts are not always shown, the target
		// differs from the current selection, sender emergency mode is active and the target is
		// not the emergency channel.
		if (!signedOut && !isAlwaysShowContacts()
			&& !this.selectedContact.isSame(contact, channelUserName, channelUser)
			&& !this.emergency.shouldSwitchToEmergencyContact() && this.emergency.inSenderEmergencyMode()
			&& (contact == null || !contact.isSame(this.emergency.getEmergencyChannel()))) {
			// Leaving the emergency contact needs confirmation
			this.sendEvent(new EmergencySenderModeConfirmExitEvent(EmergencyButtonExitMethod.OTHER, contact,
				channelUserName, channelUser, target));
			return false;
		}

		SelectedContactSetResult result = this.selectedContact.reset(contact, channelUserName, channelUser, source);
		if (result.getContactChanged()) {
			SmartLog.write("Selecting " + contact,
				contact != null && target != null ? " (" + target.getShortName() + ")" : "", this.logger);
		}

		if (result.getContactChanged()) {
			if (contact instanceof Channel) {
				Channel channel = (Channel) contact;
				if (channelUser != null) {
					// The online instance of the user replaces the passed one when present, so the
					// mute check and the message manager see current state.
					ChannelUser onlineUser = channel.getOnlineUser(channelUser.getName());
					if (onlineUser != null) {
						user = onlineUser;
					}
					if (this.contactManager.get().isMutedChannelUser(user.getName())) {
						this.setChannelUserMuted(channel.getName(), user.getName(), false);
					}
					this.messageManager.checkSelectedContact(channel, channelUserName, user);
				} else if (channel.getOfflineMessageCount() > 0) {
					ChannelData data = new ChannelData(channel.getName(), true,
						channel.getOfflineMessageTimestamp(), channel.getOfflineMessageTimestamp());
					this.channelHistoryDownload.get().invoke(Collections.singletonList(data), Boolean.FALSE);
				}

				// In single-channel mode every other channel is disconnected first. The selected
				// channel is then connected unless its status is 2 or 6, or its power button is
				// hidden while it is not in emergency mode.
				if (this.config.getSingleChannelMode().getValue()) {
					ContactListImpl cl = this.getContactListImpl();
					this.disconnectAllChannelsUseCase.execute(channel, cl);
					if (channel.getStatus() != 2 && channel.getStatus() != 6
						&& (!channel.getOptionHidePowerButton() || this.emergency.contactIsInEmergencyMode(channel))) {
						this.connectChannel(channel.getName(), null, false, false);
					}
				}
			}

			Contact current = result.getPreviousContact();
			// Selection from the channel selector counts as keeping the contact. Switch handling
			// is skipped while a message is in progress, and that check is read under
			// foregroundLock.
			if (current != null && !current.isSame(contact) && source != ContactSelectionSource.ChannelSelector) {
				boolean inProgress;
				synchronized (this.foregroundLock) {
					inProgress = hasActiveOutgoingMessage();
				}
				if (!inProgress) {
					onSelectedContactSwitched();
				}
			} else {
				onSelectedContactKept();
			}
			this.messageManager.restartVox();
			processQueue();
		}

		if (result.getContactChanged()) {
			this.sendEvent(new SelectedContactChangedEventImpl(contact));
		}

		// The history or texting screen opens even when the selection did not change.
		if (contact != null
			&& (target == ContactSelectionTarget.HistoryScreen || target == ContactSelectionTarget.TextingScreen)) {
			this.sendEvent(new OpenHistoryEventImpl(target == ContactSelectionTarget.TextingScreen));
		}
		return result.getContactChanged();
	}

	/**
	 * Requests offline messages from the server.
	 */
	private void fetchOfflineMessages(boolean clearCheckedIds) {
		NetworkOfflineMessagesGet cmd = new NetworkOfflineMessagesGet(this.networkEnvironment.get(), clearCheckedIds);
		cmd.runAsync(null);
	}

	public void unblockContacts(final List<String> users) {
		// Does nothing while offline, or for a null or empty list.
		if (!isOnline()) {
			return;
		}

		if (users == null || users.isEmpty()) {
			return;
		}

		final ContactListImpl cl = this.getContactListImpl();

		NetworkCoreEnvironment ne = this.networkEnvironment.get();
		// Servers above protocol version 1 use the smart path, which changes the local list first
		// and reverts on failure. Older servers get the plain unblock below.
		if (ne.getLoginServerConnector().getProtocolVersion() > 1) {
			// Users are unblocked in the local list before the server answers. A null result means
			// there is nothing to send.
			final List<UserImpl> ul = cl.beginSmartUnblock(users);
			if (ul == null) {
				return;
			}

			this.logger.write("(SMART) starting to unblock " + ul);
			this.sendEvent(new EventImpl(96));

			// Captured so that neither the timer nor the command callback acts once the client has
			// gone offline or signed in again.
			final String sessionKey = getSession();
			// After 30000 ms (30 s), any user still pending is reported as failed. This happens
			// even if the command later succeeds.
			this.powerManager.get().startOneShotTimer(
				30000L,
				(timerId) -> SeldezoClient.this.enqueueCommand(() -> {
					if (!SeldezoClient.this.isOnline() || !sessionKey.equals(SeldezoClient.this.getSession())) {
						return;
					}
					List<String> failed = new ArrayList<>();
					cl.checkSmartUnblockTimeout(users, false, failed);
					if (!failed.isEmpty()) {
						// Report the failure even though the server may still succeed later
						EventSender.send(75, SeldezoClient.this);
						SeldezoClient.this.logger.writeError("(SMART) Failed to unblock " + failed + " (timeout)");
					}
				}),
				"check async user unblock");

			NetworkSmartSnContactUnblock cmd = new NetworkSmartSnContactUnblock(ne, ul.stream().map(UserImpl::getName).collect(java.util.stream.Collectors.toList()));
			cmd.runAsync(this.commandRunner, () -> {
				// On failure the local unblock is reverted. Users that could not be reverted are
				// reported with the same event as a timeout.
				if (!cmd.isSuccess() && SeldezoClient.this.isOnline() && sessionKey.equals(SeldezoClient.this.getSession())) {
					List<String> failed = new ArrayList<>();
					cl.revertSmartUnblock(users, false, failed);
					if (!failed.isEmpty()) {
						EventSender.send(75, SeldezoClient.this);
						SeldezoClient.this.logger.writeError("(SMART) Failed to unblock " + failed + " (" + cmd.getErrorInfo() + ")");
					}
				}
			});
			return;
		}

		// The command and the event go out only when the local list actually changed.
		if (cl.unblockUsers(users)) {
			NetworkContactsUnblock cmd = new NetworkContactsUnblock(ne, users);
			cmd.runAsync(this.commandRunner, () -> {
				if (cmd.isSuccess()) {
					SeldezoClient.this.logger.write("Unblocked " + users);
				} else {
					SeldezoClient.this.logger.writeError("Failed to unblock " + users);
				}
			});
			this.sendEvent(new EventImpl(96));
		}
	}

	private void editContact(String username, String name) {
		ContactListImpl cl = this.getContactListImpl();
		UserImpl u = cl.getUser(username);
		// An unknown username is ignored. The lookup function lets the renamed user be found by
		// its new username.
		if (u == null) {
			return;
		}

		NetworkSmartSnContactEdit cmd = NetworkSmartSnContactEdit.userFullName(this.networkEnvironment.get(), u, name);
		renameContactSmart(username, name, cmd, (newUsername) -> cl.getUser(newUsername));
	}

	private SupernodeFastSignInResult reconnectToSupernode() {
		onlineStateManager.setReconnectingToSupernode(true);

		long startMs = this.time.getTickCount();
		ContactListImpl cl = this.getContactListImpl();

		// Pending smart edits are rolled back before reconnecting. Block list changes are
		// announced at once, but the contact list change is announced only if the reconnect
		// succeeds.
		SmartRollbackResult result = cl.smartRollback();
		if (result.getBlockedUsersChanged()) {
			EventSender.send(75, SeldezoClient.this);
		}

		if (result.getBlockedChannelsChanged()) {
			EventSender.send(58, SeldezoClient.this);
		}

		NetworkCoreEnvironment ne = this.networkEnvironment.get();
		Account account = this.accounts.getCurrent();

		// Only the first attempt after a disconnect records its time. Retries keep the original
		// value.
		if (this.onlineStateManager.getLastDisconnect() == 0L) {
			this.onlineStateManager.setLastDisconnect(this.time.getTickCount());
		}

		// A nonzero start means this is a retry of the same reconnection, so the reconnection data
		// and UUID are kept and only the start time is refreshed.
		if (this.onlineStateManager.getLastReconnectStart() == 0L) {
			// New reconnection: start with a fresh UUID
			this.onlineStateManager.resetReconnectionData(this.crypto.generateUuid());
			this.onlineStateManager.setLastReconnectType(ReconnectType.reconnect);
		}
		this.onlineStateManager.setLastReconnectStart(this.time.getTickCount());

		logger.write("Fast reconnect initiated (" + connectionId + ")");
		Supernodes sn = ne.getSupernodes();
		NetworkSupernodeReconnect cmd = new NetworkSupernodeReconnect(ne, account.getUsername(), account.getCustomization().getNetwork(), this.connectionId);
		cmd.run();

		SocketTcp s = cmd.getSocket();
		if (s != null && !cmd.getErrorOccurred()) {
			// Reconnection data
			OnlineStateManager.ReconnectionData data = getReconnectionData();
			// The elapsed milliseconds are narrowed to int, which holds up to about 24 days.
			data.setReconnectionTimeSupernode((int) (this.time.getTickCount() - startMs));
			data.setSupernodePort(sn.getCurrentLocation().getPort());

			reportConnectionStats(false, true);

			if (result.getContactsChanged()) {
				// The "smartRollback" method changed the contact list. Update the UI.
				sendEvent(new ContactListChangedEventImpl(true, true, true, onlineStateManager.getThrottlingStatus()));
			}

			long ts = cmd.getClientTimestamp();
			long serverTs = cmd.getServerTimestamp();
			// A list is requested only when the server sent a positive timestamp that differs from
			// the local one. For example, a server timestamp of 1700 against a local 1650
			// refetches, while 0 or an equal value skips.
			requestContacts(ts > 0L && ts != cl.getBuddyListTimestamp(), serverTs > 0L && serverTs != cl.getAdhocListTimestamp());
			String un = sn.getCurrentUsername();
			int ms = (int) (this.time.getTickCount() - startMs);
			logger.write("Fast reconnect reconnected to the nearest supernode ["
				+ un + "] at " + sn.getCurrentLocation() + " in " + ms + " ms");

			Server server = ne.getServer();
			server.setTcpPipeConnection(s, ms);
			resetFastReconnectWindow();

			onlineStateManager.setPoorConnectivity(false);
			getQos().onSignedIn();

			List<NetworkAddress> locations = server.getLocations();
			logger.write("Fast reconnect network addresses: " + NetworkUtils.getLocalIpAddresses());
			// Resubscribing happens only when the server reports locations that differ from those
			// remembered at the last resubscription.
			if (!NetworkAddress.locationsEqual(locations, this.lastLocations)) {
				// Locations have changed. Re-subscribe.
				logger.write("Fast reconnect locations have changed: " +
					this.lastLocations + " -> " + locations);
				this.lastLocations = locations;
				boolean standbyFastReconnectEnabled = this.standbyFastReconnectEnabled.check(account);
				NetworkSupernodeSubscribe subscribeCmd = new NetworkSupernodeSubscribe(ne,
					account.getUsername(), getNetworkName(), locations, false, standbyFastReconnectEnabled);
				subscribeCmd.run();
				// Cleared before the subscribe result is checked, so the flag is off on the error
				// return as well.
				onlineStateManager.setReconnectingToSupernode(false);
				if (subscribeCmd.getErrorOccurred()) {
					logger.writeError("Fast reconnect failed to send new locations (" +
						subscribeCmd.getErrorInfo() + ")");
					return SupernodeFastSignInResult.Error;
				}
				ne.getAccount().getSettings().setMaxPacketSize(subscribeCmd.getMaxPayloadSize());

				// Success. Remember the new locations.
				List<NetworkAddress> newLocations = subscribeCmd.getLocations();
				logger.write("Fast reconnect successfully sent new locations");
				ne.setPublicLocations(newLocations);
				this.messageEnvironment.get().setMediaKey(subscribeCmd.getAesKey());
				ne.setOfflineVoiceMessageDuration(subscribeCmd.getOfflineDelayMs());
				subscribeCmd.applyTimeCorrection();
				server.setRlAddr(ne.getRelayAddress());
				logger.write("Fast reconnect new client locations " + ne.getPublicLocations());
				this.messageManager.onReconnect();

				updateSupernodeStatus(false);
				updateSleepTimer();
				History h = this.history;
				if (h != null) {
					h.resetRetryingForAllContacts();
				}
			} else {
				onlineStateManager.setReconnectingToSupernode(false);
				logger.write("Fast reconnect locations haven't changed: " + this.lastLocations);
				server.setRlAddr(ne.getRelayAddress());
				updateSleepTimer();
				// Resends the status only when the callback in updateSupernodeStatus flagged it.
				// Otherwise the status already on the server stands.
				if (isSigningInFlag) {
					updateSupernodeStatus(false);
				}
			}

			return SupernodeFastSignInResult.Success;
		}

		getReconnectionData().incrementSupernodeFails();
		onlineStateManager.setReconnectingToSupernode(false);
		logger.writeError("Fast reconnect failed to reconnect to supernode ["
			+ sn.getCurrentUsername() + "] at " + sn.getCurrentLocation()
			+ " (" + cmd.getErrorInfo() + ")");
		// A server rejection always gives Error. Without a server response, CantConnect is
		// returned only when the network is unavailable, so callers can tell lost connectivity
		// from other failures.
		if (cmd.isRejected()) {
			logger.write("Fast reconnect rejected by server");
			return SupernodeFastSignInResult.Error;
		}
		logger.write("Fast reconnect failed without server response");

		return isNetworkUnavailable()
			? SupernodeFastSignInResult.CantConnect
			: SupernodeFastSignInResult.Error;
	}

	public void openChannel(final String channelName, final String primaryChannel) {
		this.enqueueCommand(() -> connectChannel(channelName, primaryChannel, false, false));
	}

	private void removeModerator(String channelName, String userName) {
		if (!Utils.isEmpty(channelName) && !Utils.isEmpty(userName)) {
			Channel channel = this.getContactListImpl().getChannel(channelName);

			// Acts only on a channel with status 2. Local moderator state changes only after the
			// server confirms.
			if ((channel != null) && (channel.getStatus() == 2)) {
				this.logger.write("Removing user " + userName + " from moderators in " + channel);
				NetworkCoreEnvironment ne = this.networkEnvironment.get();

				NetworkChannelAdminUpdate cmd =
					new NetworkChannelAdminUpdate(ne, channel, 4, userName);
				cmd.runAsync(this.commandRunner, () -> {
					if (cmd.isSuccess()) {
						channel.removeModerator(userName);
						History h = SeldezoClient.this.history;
						if (h != null) {
							h.addModerOut(channel, userName, false);
						}

						SeldezoClient.this.removeChannelRole(channel, userName, ChannelUserRole.ROLE_MODER);

						SeldezoClient.this.sendEvent(new ChannelAdminDetailsEvent(channel.getName(), false));
						SeldezoClient.this.sendEvent(new ChannelAdminUserListEvent(6, channel.getName(), userName, null));
						AdminLog.write("Removed user ", userName, " from moderators in ", channel, SeldezoClient.this.logger);
					} else {
						SeldezoClient.this.sendEvent(new ChannelAdminErrorEvent(channel, userName, 4));
						SeldezoClient.this.logger.writeError("Failed to remove user " + userName + " from moderators in " + channel + " (" + cmd.getErrorInfo() + ")");
					}
				});
			}
		}
	}

    /**
     * The local list declines first. The network request is started without a runner or
     * completion, so its result is not observed.
     */
    private void declineSmartContacts(List<String> users) {
        if (!isSignedIn() || users == null || users.isEmpty()) {
            return;
        }
        ContactListImpl contactListImpl = getContactListImpl();
        contactListImpl.declineUsers(users);
        NetworkCoreEnvironment networkEnv = networkEnvironment.get();
        new NetworkSmartSnContactDecline(networkEnv, users).runAsync(null);
    }

    public void setSmartTextsFlagAsync(Channel channel, boolean enabled) {
        enqueueCommand(() -> setSmartTextsFlag(channel, enabled));
    }

    /**
     * A null list means every cached status in the current contact list. A given list contributes
     * only contacts that have not applied a status yet. Each status is replayed through
     * StatusProcessor as if it had just been received.
     */
    private void restoreCachedStatuses(List<? extends Contact> contacts) {
        List<JSONObject> statuses;
        if (contacts != null) {
            ArrayList<JSONObject> statuses2 = new ArrayList<>();
            statuses = statuses2;
            // Only contacts that have not applied any status yet
            for (Contact contact : contacts) {
                if (contact.getLastAppliedStatusTs() == 0) {
                    JSONObject status = contact.getCachedStatusJson();
                    if (status != null) {
                        statuses2.add(status);
                    }
                }
            }
        } else {
            statuses = getContactListImpl().collectCachedStatuses();
        }
        if (!statuses.isEmpty()) {
            logger.write("Restoring " + statuses.size() + " cached contact statuses");
            NetworkCoreEnvironment networkEnv = networkEnvironment.get();
            for (JSONObject s : statuses) {
                StatusProcessor.obtain(networkEnv, messageEnvironment.get(), s, true).run();
            }
        }
    }

    public void updateAutoBusy(boolean inCall, boolean silent) {
        enqueueCommand(() -> updateAutoBusyStatus(onlineStateManager.getAutoBusyInCall(), inCall, silent, false, status, null));
    }

    private void autoSignInWithMsal(String oid, String username) {
        if (onlineStateManager.getSigningIn() || onlineStateManager.getSignedIn()) {
            return;
        }

        Account authAccount = accounts.get(oid, username);
        Account currentAccount = accounts.getCurrent();

        if (((authAccount == null) || !currentAccount.getValid() || !authAccount.isSame(currentAccount) || !onlineStateManager.getSignedIn()) &&
            !(onlineStateManager.getSigningIn() && currentAccount.getValid() && currentAccount.isSame(username, oid))) {
            Activity activity = foregroundActivityTracker.get().getLastResumedActivity();
            msalAuthManager.get().signIn(
                activity,
                (acct, isAutoSignIn) -> {
                    signInWithMsalAccount.get().execute(
                        acct,
                        account -> {
                            // Sign-in state may change while MSAL authentication runs, so it is
                            // checked again here. A sign-in already in progress for the same
                            // account is left alone. currentAccount is the one captured before
                            // authentication started.
                            if (onlineStateManager.getSigningIn() && currentAccount.getValid() && currentAccount.isSame(account)) {
                                return null;
                            }

                            // isAutoSignIn decides the analytics reason: "automatic" versus
                            // "authentication_required".
                            String reason = isAutoSignIn ? "automatic" : "authentication_required";
                            AnalyticsMetadata analyticsMetadata = new AnalyticsMetadata(reason);
                            SignInContext context = new SignInContext(SignInMethod.AUTO, analyticsMetadata);
                            signInAccount(
                                account,
                                null,
                                SignInType.NORMAL,
                                context,
                                new SignInWorkflow(
                                    accounts.getCurrent(),
                                    customizations.get(),
                                    shifts.get(),
                                    new SignInWorkflowType.ExistingAccount(account)
                                ),
                                null,
                                null
                            );
                            return null;
                        },
                        (exception) -> {
                            logger.writeError("Failed to process MSAL authentication response", exception);
                            return null;
                        }
                    );
                    return null;
                },
                () -> null,
                msg -> {
                    logger.writeError("MSAL authentication error during auto-sign-in", new RuntimeException(msg));
                    return null;
                },
                () -> null
            );
        }
    }

    private void trackLastDisconnect(Account account) {
        // The stored type is cleared before tracking, so each disconnect is reported at most once.
        DisconnectType disconnectType = onlineStateManager.getLastDisconnectType();
        if (disconnectType != null) {
            onlineStateManager.setLastDisconnectType(null);
            for (AnalyticsEvent event: UserActionAnalyticsEvent.disconnectEvents(disconnectType, account)) {
                analyticsController.get().trackEvent(event);
            }
        }
    }

    public void signOut(Runnable onDisconnected, SignOutWorkflowType workflowType) {
        // The workflow and the account are captured now rather than inside the queued command, so
        // the account signed out is the one current at the time of the call.
        SignOutWorkflow workflow = new SignOutWorkflow(accounts.getCurrent(), config, shifts.get(), workflowType);
        Account currentAccount = accounts.getCurrent();

        if (workflowType == SignOutWorkflowType.PreSso.INSTANCE) {
            setAlwaysShowContacts(false);
        }

        // The connection is reset and crash keys are cleared before performSignOut runs.
        enqueueCommand(() -> {
            resetConnection("sign out");
            resetCrashKeys();
            signOut2(
                    false,
                    currentAccount,
                    false,
                    onDisconnected,
                    workflow);
        });
    }

    /**
     * Nothing is selected while an activity is force-resumed, while idle, or when the default
     * contact is already selected.
     */
    public void selectDefaultContact(boolean alert) {
        if (foregroundActivityTracker.get().getForceResumed() > 0) {
            logger.write("(DEFAULT) Suppressing selecting default contact");
            return;
        }

        if (isIdle()) {
            return;
        }

        Contact defaultContact = getDefaultContact();
        Contact currentContact = selectedContact.isValid() ? selectedContact.getContact() : null;
        if (defaultContact.isSame(currentContact)) {
            return;
        }

        logger.write("(DEFAULT) Selecting default " + defaultContact);
        selectContact(defaultContact);

        if (alert) {
            // The alert is raised asynchronously through the power manager rather than inline.
            powerManager.get().runAsync(alerter::onDefaultContactSelected, "default contact selected alert");
        }
    }

    private void unblockUser(String channelName, String user) {
        if (Utils.isEmpty(channelName) || Utils.isEmpty(user)) {
            return;
        }

        ContactListImpl contacts = getContactListImpl();
        Channel channel = contacts.getChannel(channelName);
        // This only acts on a channel whose status is 2.
        if (channel == null || channel.getStatus() != 2) {
            return;
        }

        logger.write("Unblocking user " + user + " in " + channel);
        NetworkCoreEnvironment networkEnv = networkEnvironment.get();
        NetworkChannelAdminUpdate updater = new NetworkChannelAdminUpdate(networkEnv, channel, 2, user);
        updater.runAsync(commandRunner, () -> {
            if (updater.isSuccess()) {
                History history = this.history;
                // The history entry is optional and is skipped when no history is attached.
                if (history != null) {
                    history.addBlockOut(channel, user, false, 0L);
                }
                sendEvent(new ChannelAdminDetailsEvent(channel.getName(), false));
                sendEvent(new ChannelAdminUserListEvent(2, channel.getName(), user, getUsername()));
                AdminLog.write("Unblocked user ", user, " in ", channel, logger);
            } else {
                sendEvent(new ChannelAdminErrorEvent(channel, user, 2));
                logger.writeError("Failed to unblock user " + user + " in " + channel + " (" + updater.getErrorInfo() + ")");
            }
        });
    }

    private void disconnectCachedCommands() {
        List<CachedCommand> backendCommands = this.cachedCommands;
        // Every cached command's timer is stopped and its connection closed under the list lock
        // before the list is emptied, so no timer is left pointing at a dropped entry.
        synchronized (backendCommands) {
            for (int index = 0; index < backendCommands.size(); ++index) {
                CachedCommand cachedCommand = backendCommands.get(index);
                powerManager.get().stopTimer(cachedCommand.getTime());
                Connection connection = cachedCommand.getConnection();
                if (connection != null) {
                    connection.disconnect();
                }
            }
            backendCommands.clear();
        }
    }

    private void requestChannelAdminDetails(String name) {
        ContactListImpl contacts = getContactListImpl();
        ChannelImpl channel = contacts.getChannel(name);
        if (channel == null) {
            sendEvent(new ChannelAdminDetailsEvent(name, true));
            return;
        }
        channel.setGettingAdminDetails(true);
        String sessionId = this.getSession();
        NetworkCoreEnvironment networkEnv = networkEnvironment.get();
        final NetworkChannelAdminDetailsGet detailsGetter = new NetworkChannelAdminDetailsGet(networkEnv, channel.getName());
        detailsGetter.runAsync(commandRunner, () -> {
            // Ignore responses that arrive after the session has changed
            if (! sessionId.equals(this.getSession())) {
                return;
            }
            logger.write("Received admin details for channel " + name);
            // The channel is looked up again by name because it may have been removed or replaced
            // while the request was in flight.
            ChannelImpl latestChannel = contacts.getChannel(name);
            if ( (latestChannel != null) && (detailsGetter.isSuccess()) ) {
                String owner = Utils.nullToEmpty(detailsGetter.getOwner());
                boolean mine = ContactImpl.isSameName(owner, accounts.getCurrent().getUsername());
                boolean changed = (mine != latestChannel.getMine());
                latestChannel.setMine(mine);
                // Despite its name, wasOwner is true when the owner is unchanged. The list-changed
                // event below fires when ownership flips, the owner changes, or this is the first
                // load of details.
                boolean wasOwner = owner.equals(latestChannel.getOwner());
                latestChannel.setOwner(owner);
                latestChannel.setModerators(detailsGetter.getModerators());
                latestChannel.setAdmins(detailsGetter.getAdmins());

                ChannelUser channelUser = selectedContact.getChannelUser();
                // Roles are synced only while this channel is the selected contact and a channel
                // user is selected.
                if (latestChannel.isSame(selectedContact.getContact()) && channelUser != null) {
                    String userName = Utils.nullToEmpty(channelUser.getName());
                    boolean isModerator = latestChannel.isUserModerator(userName);
                    if (isModerator) {
                        selectedContact.addChannelUserRole(userName, ChannelUserRole.ROLE_MODER);
                    } else {
                        selectedContact.removeChannelUserRole(userName, ChannelUserRole.ROLE_MODER);
                    }
                    boolean isAdmin = latestChannel.isUserAdmin(userName);
                    if (isAdmin) {
                        selectedContact.addChannelUserRole(userName, ChannelUserRole.ROLE_ADMIN);
                    } else {
                        selectedContact.removeChannelUserRole(userName, ChannelUserRole.ROLE_ADMIN);
                    }
                }
                boolean isFirstLoad = !latestChannel.getReceivedAdminDetails();
                latestChannel.setReceivedAdminDetails(true);
                latestChannel.setGettingAdminDetails(false);
                if (changed || !wasOwner || isFirstLoad) {
                    sendEvent(new ContactListChangedEventImpl(false, latestChannel, false, onlineStateManager.getThrottlingStatus()));
                }
            }
            // This is sent for every response in the current session, including failures and
            // channels that vanished meanwhile; the error flag is the inverse of isSuccess.
            ChannelAdminDetailsEvent adminDetailsEvent = new ChannelAdminDetailsEvent(detailsGetter.getChannelName(), !detailsGetter.isSuccess());
            sendEvent(adminDetailsEvent);
        });
    }

    /**
     * Both lists are drained under the pendingContacts lock, so requests added after this point
     * start a new batch. The callbacks are copied first because pendingCallbacks is cleared before
     * the request completes. Every callback in the batch runs when the request finishes, whether
     * or not it succeeded.
     */
    private void flushPendingRequests() {
        List<Contact> contacts = this.pendingContacts;
        synchronized (contacts) {
            if (!contacts.isEmpty()) {
                List<Runnable> callbacks = new ArrayList<>(pendingCallbacks);
                NetworkCoreEnvironment networkEnv = networkEnvironment.get();
                final NetworkDialogueImpl command = new NetworkProfilesGet(networkEnv, contacts);
                contacts.clear();
                pendingCallbacks.clear();
                command.runAsync(commandRunner, () -> {
                    for (Runnable callback : callbacks) {
                        callback.run();
                    }
                });
            }
        }
    }

    private void blockContacts(List<String> users) {
        if (!isSignedIn() || users == null || users.isEmpty()) {
            return;
        }

        ContactListImpl contacts = getContactListImpl();
        NetworkCoreEnvironment networkEnv = networkEnvironment.get();
        // Protocol versions above 1 block through the smart contact list
        if (networkEnv.getLoginServerConnector().getProtocolVersion() > 1) {
            List<String> localUsers = contacts.prepareSmartBlock(users);
            // If prepareSmartBlock returns null, nothing is sent, and the legacy
            // NetworkContactsBlock path is not tried either.
            if (localUsers != null) {
                logger.write("(SMART) Starting to block " + localUsers);
                sendEvent(new EventImpl(75));
                String currentSessionId = getSession();
                // Each smart block is settled either by this one-shot timer or by a failed
                // response, and both paths call finishSmartBlock with false. Both check the
                // generation and the session captured above, so a result that arrives after
                // sign-out or reconnect is ignored.
                powerManager.get().startOneShotTimer(
                        30000L,
                        ignore -> enqueueCommand(() -> {
                            if (!isSignedIn() || (!currentSessionId.equals(getSession()))) {
                                return;
                            }
                            ArrayList<String> failed = new ArrayList<>();
                            contacts.finishSmartBlock(users, false, failed);
                            if (!failed.isEmpty()) {
                                EventSender.send(96, this);
                                logger.writeError("(SMART) Failed to block " + failed + " (timeout)");
                            }
                        }),
                        "check async user block");
                final NetworkSmartSnContactBlock command = new NetworkSmartSnContactBlock(networkEnv, localUsers);
                // Only a failure is handled here; a successful response does nothing in this
                // method.
                command.runAsync(commandRunner, () -> {
                    if (!command.isSuccess()) {
                        if (!isSignedIn() || (!currentSessionId.equals(getSession()))) {
                            return;
                        }
                        ArrayList<String> failed = new ArrayList<>();
                        contacts.finishSmartBlock(users, false, failed);
                        if (!failed.isEmpty()) {
                            EventSender.send(96, this);
                            logger.writeError("(SMART) Failed to block " + failed + " (" + command.getErrorInfo() + ")");
                        }
                    }
                });
                return;
            }
        } else {
            if (contacts.blockUsers(users)) {
                EventSender.send(75, this);
            }

            final NetworkContactsBlock command = new NetworkContactsBlock(networkEnv, users);
            command.runAsync(commandRunner, () -> {
                if (command.isSuccess()) {
                    logger.write("Blocked " + users);
                } else {
                    logger.writeError("Failed to block " + users);
                }
            });
        }
    }

    public void scheduleContactUpdate(String user) {
        enqueueCommand(() -> removeChannelInvitation(user));
    }

    private void blockChannel(String name) {
        if (!isSignedIn()) {
            return;
        }
        ContactListImpl contacts = getContactListImpl();
        NetworkCoreEnvironment networkEnv = networkEnvironment.get();
        if (networkEnv.getLoginServerConnector().getProtocolVersion() > 1) {
            ArrayList<BlockedChannel> toRemove = new ArrayList<>();
            BlockedChannel localChannel = contacts.prepareSmartChannelBlock(name, toRemove);
            if (localChannel != null) {
                final NetworkSmartSnListEdit smartCommand = NetworkSmartSnListEdit.updateBlockedChannels(
                        networkEnv,
                        localChannel,
                        toRemove);
                String currentSessionId = getSession();
                powerManager.get().startOneShotTimer(
                        30000L,
                        ignore -> enqueueCommand(() -> {
                            if (!isSignedIn() || (!currentSessionId.equals(getSession()))) {
                                return;
                            }
                            if (contacts.finishSmartChannelBlock(name, false, null, toRemove)) {
                                logger.writeError("(SMART) Failed to block channel " + name + " (timeout)");
                            }
                        }),
                        "check async channel block");
                logger.write("(SMART) Starting to block channel " + name);
                if (!toRemove.isEmpty()) {
                    logger.write("(SMART) Starting to unblock excess " + toRemove);
                }
                smartCommand.runAsync(commandRunner, () -> {
                    if ( (!smartCommand.isSuccess()) &&
                         (isSignedIn()) &&
                         (currentSessionId.equals(getSession())) &&
                         contacts.finishSmartChannelBlock(name, false, null, toRemove) ) {
                        logger.writeError("(SMART) Failed to block channel " + name + " (" + smartCommand.getErrorInfo() + ")");
                        EventImpl update = new EventImpl(58);
                        sendEvent(update);
                    }
                });
                // The block is shown locally at once, before the server answers. A failed response
                // sends the same event again after finishSmartChannelBlock reports a change.
                EventImpl update = new EventImpl(58);
                sendEvent(update);
            }
        } else if (contacts.addBlockedChannel(name)) {
            EventSender.send(58, this);
        }
        // The channel is removed from the contact list on both protocol paths, even when
        // prepareSmartChannelBlock returned null or addBlockedChannel returned false.
        final ChannelImpl channel = contacts.getChannel(name);
        if (channel != null) {
            removeContact((Contact) channel);
        }
    }

    public void applyChannelUpdateAsync(final String channelName, final String channelDescription, final ChannelType channelType, final boolean publicAccess, final boolean maskName, final String masterPassword, final ChannelOperationEvents events) {
        enqueueCommand(() -> {
            applyChannelUpdate(
                channelName,
                channelDescription,
                channelType,
                publicAccess,
                maskName,
                masterPassword,
                events);
        });
    }

    private void refreshContactList() {
        enqueueCommand(() -> updateImageCaches(true));
    }

    public void signIn(Account account, SignInContext context, SignInWorkflow workflow) {
        signInAccount(account, null, SignInType.NORMAL, context, workflow, null, null);
    }

    public void setDefaultContact(Contact contact) {
        // The removal is tracked whenever a default existed, even when the same contact is set
        // again. A null contact clears the stored name to an empty string.
        Contact oldDefaultContact = getDefaultContact();
        if (oldDefaultContact != null) {
            analyticsController.get().trackEvent(ContactAnalyticsEvent.defaultRemoved(oldDefaultContact.isChannel()));
        }
        accounts.getDefaultContactName().setValue(contact != null ? contact.getId() : "");
        if (contact != null) {
            analyticsController.get().trackEvent(ContactAnalyticsEvent.defaultAdded(contact.isChannel()));
        }
    }

    public void updateContacts(List<String> locals) {
        // locals must not be null. The command is dropped if the session changes before it runs.
        if (isSignedIn() && !locals.isEmpty()) {
            String currentSessionId = getSession();
            enqueueCommand(() -> {
                if (!currentSessionId.equals(getSession())) {
                    return;
                }
                declineChannelInvitations(locals);
            });
        }
    }

    private void smartRemoveContact(Contact contact) {
        logger.write("(SMART) Starting to remove " + contact);
        NetworkCoreEnvironment networkEnv = networkEnvironment.get();
        final NetworkSmartSnContactRemove command = new NetworkSmartSnContactRemove(networkEnv, contact.getName(), contact instanceof ChannelImpl);
        String currentSessionId = getSession();
        ContactListImpl contacts = getContactListImpl();
        // Pending channel invitations to and from a removed user are erased from the server before
        // the removal request is sent.
        if (contact instanceof UserImpl) {
            ContactManager contactManager = networkEnv.getContactManager();
            contactManager.eraseIncomingChannelInvitationsFromServer(contacts.extractIncomingChannels(contact.getName()));
            contactManager.eraseOutgoingChannelInvitationsFromServer(contacts.extractOutgoingChannels(contact.getName()));
        }
        // Unlike a failed response, a timeout also resets the contact's status. Both paths act
        // only while the contact is still marked for smart removal, so whichever comes second does
        // nothing.
        powerManager.get().startOneShotTimer(
                30000L,
                ignore -> enqueueCommand(() -> {
                    if (!isSignedIn() || (!currentSessionId.equals(getSession()))) {
                        return;
                    }
                    Contact c = contacts.find(contact);
                    if ( (c != null) && (c.isSmartRemove()) ) {
                        c.smartRemoveFinish(false);
                        c.resetStatus(false);
                        sendEvent(new ContactListChangedEventImpl(
                                true,
                                c,
                                true,
                                onlineStateManager.getThrottlingStatus()));
                        logger.writeError("(SMART) Failed to remove " + c + " (timeout)");
                    }
                }),
                "check async user delete");
        command.runAsync(commandRunner, () -> {
            // The generation is checked before the session, so a response after sign-out is
            // dropped even when it reports success.
            if (!isSignedIn()) {
                return;
            }
            if ( (!command.isSuccess()) && (currentSessionId.equals(getSession())) ) {
                Contact c = contacts.find(contact);
                if ( (c != null) && (c.isSmartRemove()) ) {
                    c.smartRemoveFinish(false);
                    sendEvent(new ContactListChangedEventImpl(
                            true,
                            c,
                            true,
                            onlineStateManager.getThrottlingStatus()));
                    logger.writeError("(SMART) Failed to remove " + contact + " (" + command.getErrorInfo() + ")");
                }
            }
        });
    }

    public void checkAddressBookContacts() {
        if (isPendingItemsActive()) {
            return;
        }
        // isPendingItemsActive is checked again on the command queue because it may have changed
        // since the cheap check above.
        enqueueCommand(() -> {
            if (isPendingItemsActive() || !allowAddingContacts.getValue()) {
                return;
            }
            AccountSettings settings = accounts.getCurrent().getSettings();
            long lastSearch = settings.optLong("addressBookCheckTime", 0L);
            // Look up address book contacts at most once a day
            if (lastSearch + 86400000L <= time.getServerSystemTime()) {
                String currentSessionId = getSession();
                settings.putLong("addressBookCheckTime", time.getServerSystemTime());
                String storageNames = settings.optString("addressBookKnownNames", "");
                List<String> knownContacts = Arrays.asList(Utils.split(storageNames, "\n"));
                logger.write("Looking for friends from the address book");
                // The lookup runs outside the command queue. Its results are filtered back on the
                // queue, and only if the session has not changed in between.
                powerManager.get().runAsync(() -> {
                    if (!currentSessionId.equals(getSession())) {
                        return;
                    }
                    List<AddressBookContact> found = new ArrayList<>();
                    NetworkCoreEnvironment networkEnv = networkEnvironment.get();
                    AddressBookContactImpl.lookupSeldezoContacts(networkEnv, addressBook.get(), found, knownContacts);
                    enqueueCommand(() -> {
                        if (!currentSessionId.equals(getSession())) {
                            return;
                        }
                        // The index advances only past kept entries; a removed entry shifts the
                        // next one into the same slot.
                        int i = 0;
                        while (i < found.size()) {
                            AddressBookContact c = found.get(i);
                            if (c.isOnSeldezo()) {
                                i++;
                                continue;
                            }
                            found.remove(i);
                        }
                        if (!found.isEmpty()) {
                            invitationNotifications.setInvitedContacts(found);
                        }
                    });
                }, "check address book contacts");
            }
        });
    }

    private void updateAutoBusyInVideoCall(boolean inVideoCall) {
        // The new video-call flag is applied before it is stored in onlineStateManager.
        boolean changed = this.updateAutoBusyStatus(
                onlineStateManager.getAutoBusyInCall(),
                inVideoCall,
                onlineStateManager.getAutoBusySilent(),
                onlineStateManager.getAutoBusyHeadset(),
                null,
                this.status);
        onlineStateManager.setAutoBusyInVideoCall(inVideoCall);
        // Listeners are notified and the supernode status is updated only when the effective
        // auto-busy status actually changed.
        if (changed) {
            EventSender.send(24, this);
            updateSupernodeStatus(true);
        }
    }

    public void resumeDeferredWork() {
        enqueueCommand(this::onResumeRefresh);
    }

	private void removeAdmin(String channelName, String userName) {
		if (Utils.isEmpty(channelName) || Utils.isEmpty(userName)) {
			return;
		}
		final Channel channel = getContactListImpl().getChannel(channelName);
		// Admin operations run only on channels with status 2. Missing channels and empty names
		// are ignored silently.
		if (channel == null || channel.getStatus() != 2) {
			return;
		}
		logger.write("Removing user " + userName + " from administrators in " + channel);
		final NetworkChannelAdminUpdate proc = new NetworkChannelAdminUpdate(networkEnvironment.get(),
				channel, 6, userName);
		// Local channel state, history and roles are updated only after the server confirms the
		// change. On failure only an error event is sent.
		proc.runAsync(commandRunner, () -> {
			if (proc.isSuccess()) {
				channel.removeAdmin(userName);
				// The field is read once into a local, so the null check and the call use the same
				// reference.
				History history = this.history;
				if (history != null) {
					history.addAdminOut(channel, userName, false);
				}
				removeChannelRole(channel, userName, ChannelUserRole.ROLE_ADMIN);
				sendEvent(new ChannelAdminDetailsEvent(channel.getName(), false));
				sendEvent(new ChannelAdminUserListEvent(8, channel.getName(), userName, null));
				AdminLog.write("Removed user ", userName, " from administrators in ", channel, logger);
			} else {
				sendEvent(new ChannelAdminErrorEvent(channel, userName, 6));
				logger.writeError("Failed to remove user " + userName + " from administrators in " + channel + " (" + proc.getErrorInfo() + ")");
			}
		});
	}

	public void setChannelAlertAsync(Channel channel, int value, Function1<Boolean, Unit> callback)
	{
		enqueueCommand(() -> setChannelAlert(channel, value, callback));
	}

	public void addTrustedUserAsync(String channelName, String userName)
	{
		enqueueCommand(() -> addTrustedUser(channelName, userName));
	}

	private void showTryOverlayForContact()
	{
		Contact contact = getDefaultContact();
		if (contact != null)
		{
			overlays.get().showTryOverlayNotification(contact);
		}
	}

	public void setChannelUserMutedAsync(String channelName, String user, boolean mute)
	{
		enqueueCommand(() -> setChannelUserMuted(channelName, user, mute));
	}

	public void runIntOperation(int status, boolean manual, boolean force)
	{
		enqueueCommand(() -> applyStatus(status, manual, force));
	}

	private void applyTextsEnabled()
	{
		enqueueCommand(() -> {
			// The config value is read when the command runs, not when it is queued.
			boolean enabled = this.allowTextMessages.getValue();
			History history = this.history;
			if (history != null)
			{
				history.setTextsEnabled(enabled);
			}
			updateSupernodeStatus(false);
		});
	}

	public boolean signIn(
			Account account,
			SignInMeshNetworkEvents signInMeshNetworkEvents,
			SignInType signInType,
			SignInContext signInContext)
	{
		onlineStateManager.addForegroundReason(ForegroundReason.ConfiguringZwAccount);
		String username = account.getUsername();
		String url = account.getNetworkUrl();
		// Everything below runs later on the command queue. Every exit path of this lambda must
		// clear ConfiguringZwAccount, or the foreground reason added above is never released.
		enqueueCommand(() -> {
			Customization customization = customizations.get().provideDefault();
			String serversConfigUrl = CustomizationMesh.getServersConfigUrl(this.normalizeSeldezoWorkUrl.invoke(url));
			String network = UrlUtils.extractHost(url);
			String customizationNetwork = customization.getNetworkHost();
			SignInMeshNetworkEvents events;
			if (signInMeshNetworkEvents == null) {
				events = SignInMeshNetworkEvents.getDefault(logger);
			} else {
				events = signInMeshNetworkEvents;
			}
			// Default error for the validation branches below. The branches that return early
			// report their own error instead.
			SignInMeshNetworkEvents.Error error = SignInMeshNetworkEvents.Error.PARAMETERS;
			if (serversConfigUrl == null)
			{
				this.logger.writeError("(OEM) Can't sign in (no servers config url for network url " + url + ")");
			}
			else if (!account.getHasUsername())
			{
				this.logger.writeError("Can't sign in (empty username)");
			}
			else if (!account.getHasPassword() && !account.getHasToken())
			{
				this.logger.writeError("Can't sign in as " + AccountImpl.buildKeyPrefix(username, network) + " (empty password and token)");
			}
			else if (customization.isBuiltIn() || !network.isEmpty())
			{
				this.logger.write("Sign in as " + AccountImpl.buildKeyPrefix(username, network));
				// A network configuration is already in progress, so this attempt is refused with
				// UNKNOWN.
				if (!this.onlineStateManager.getConfiguring())
				{
					if (Utils.isEmpty(customizationNetwork)) {
						this.logger.write("(OEM) Getting customization for network " + network + " (built-in customization is not bound to any network)");
					} else {
						this.logger.write("(OEM) Getting customization for network " + network + " (built-in customization is bound to " + customizationNetwork + ")");
					}
					this.onlineStateManager.setConfiguringNetwork(network);
					Account updateAccount = this.accounts.create(
							username,
							account.getPassword(),
							network,
							account.getToken(),
							account.getProvider(),
							account.getAuthType());
					account.setCustomizationAndServerConfig(customizations.get().createFromConfig(null), "");
					updateAccount.setPerishable(account.getPerishable());
					updateAccount.setMdm(account.getMdm());
					updateAccount.setCustomSsoUrl(account.getCustomSsoUrl());
					updateAccount.setCustomSloUrl(account.getCustomSloUrl());
					// updateNetworkConfig adds its own UpdatingZwConfig reason before
					// ConfiguringZwAccount is cleared on the next line, so there is no gap without
					// a foreground reason.
					updateNetworkConfig(account.getCustomization(), updateAccount, events, serversConfigUrl, signInType, signInContext);
					this.onlineStateManager.clearForegroundReason(ForegroundReason.ConfiguringZwAccount);
					return;
				}
				events.onCustomizationDownloadError(SignInMeshNetworkEvents.Error.UNKNOWN);
				this.onlineStateManager.clearForegroundReason(ForegroundReason.ConfiguringZwAccount);
				return;
			}
			else
			{
				this.logger.writeError("Can't sign in as " + username + " (empty network)");
			}
			events.onCustomizationDownloadError(error);
			this.onlineStateManager.clearForegroundReason(ForegroundReason.ConfiguringZwAccount);
		});

		// Always true. It only means the work was queued, not that sign-in succeeded.
		return true;
	}

	private void handleLoginError(int status)
	{
		// The disconnect type is set before it is tracked for the current account.
		onlineStateManager.setLastDisconnectTypeFromLoginError(status);
		trackLastDisconnect(accounts.getCurrent());
	}

	public boolean selectContact(Contact contact) {
		return selectContact(contact, null, null, ContactSelectionSource.None);
	}

	private void muteUser(String channelName, String userName, long time) {
		if (Utils.isEmpty(channelName) || Utils.isEmpty(userName)) {
			return;
		}
		final Channel channel = getContactListImpl().getChannel(channelName);
		if (channel == null || channel.getStatus() != 2) {
			return;
		}
		// time is in milliseconds. For example, 90000 is logged as "90 s". A value of zero or less
		// is logged without a duration.
		if (time > 0) {
			logger.write("Muting user " + userName + " in " + channel + " for " + time / 1000 + " s");
		} else {
			logger.write("Muting user " + userName + " in " + channel);
		}
		final NetworkChannelAdminUpdate proc = new NetworkChannelAdminUpdate(networkEnvironment.get(),
				channel, 9, userName, time);
		proc.runAsync(commandRunner, () -> {
			if (proc.isSuccess()) {
				channel.addGag(userName);
				final History history = this.history;
				if (history != null) {
					history.addGagOut(channel, userName, true, time);
				}
				addChannelUserRole(channel, userName, ChannelUserRole.ROLE_MUTED);
				sendEvent(new ChannelAdminDetailsEvent(channel.getName(), false));
				sendEvent(new ChannelAdminUserListEvent(9, channel.getName(), userName, getUsername()));
				AdminLog.write("Muted user ", userName, " in ", channel, logger);
			} else {
				sendEvent(new ChannelAdminErrorEvent(channel, userName, 9));
				logger.writeError("Failed to mute user " + userName + " in " + channel + " (" + proc.getErrorInfo() + ")");
			}
		});
	}

	private void unblockChannel(String channelName) {
		if (!canSyncContacts()) {
			return;
		}
		ContactListImpl contactList = getContactListImpl();
		NetworkCoreEnvironment env = networkEnvironment.get();
		// Protocol version 1 and below has no server round trip. The blocked channel is only
		// removed locally.
		if (env.getLoginServerConnector().getProtocolVersion() <= 1) {
			if (contactList.removeBlockedChannel(channelName)) {
				EventSender.send(58, this);
			}
			return;
		}
		final BlockedChannel blockedChannel = contactList.getBlockedChannel(channelName);
		if (blockedChannel == null) {
			return;
		}
		final NetworkSmartSnListEdit proc = NetworkSmartSnListEdit.removeBlockedChannel(env, blockedChannel);
		String marker = getSession();
		// Timeout of 1000 * 30 = 30000 ms. The session id captured above makes the timer and the
		// callback ignore results that arrive after a sign-out or a new session.
		powerManager.get().startOneShotTimer(1000 * 30, (timer) -> enqueueCommand(() -> {
			if (isSignedIn() && marker.equals(getSession())) {
				// The error is logged only when finishChannelUnblock returns true.
				if (contactList.finishChannelUnblock(channelName, false, null)) {
					logger.writeError("(SMART) Failed to unblock channel " + channelName + " (timeout)");
				}
			}
		}), "check async channel unblock");
		SmartLog.write("(SMART) Starting to unblock channel ", channelName, logger);
		proc.runAsync(commandRunner, () -> {
			// Success needs no handling here, and failures from a stale session are dropped.
			if (proc.isSuccess() || !isSignedIn() || !marker.equals(getSession())) {
				return;
			}
			if (contactList.finishChannelUnblock(channelName, false, null)) {
				logger.writeError("(SMART) Failed to unblock channel " + channelName + " (" + proc.getErrorInfo() + ")");
				sendEvent(new EventImpl(58));
			}
		});
		// Sent right away so listeners see the unblock as started. A failure sends it again after
		// the list is updated.
		sendEvent(new EventImpl(58));
	}

	public void removeAccountAsync(Account account, Function0<Unit> onSuccess, Function0<Unit> onError)
	{
		enqueueCommand(() -> removeAccount(account, onSuccess, onError));
	}

	/**
	 * Removes the account and also its pending SSO account if it exists.
	 * @param account
	 * @return True if any account was removed, false otherwise.
	 */
	private boolean removeAccount(Account account)
	{
		// The account is removed before its pending SSO account is looked up. |= makes the result
		// true if either removal succeeded.
		boolean removed = this.accounts.remove(account, true);
		Account ssoAccount = this.accounts.getPendingSsoAccount(account);
		if (ssoAccount != null) {
			removed |= this.accounts.remove(ssoAccount, true);
		}
		return removed;
	}

	private void removeContact(Contact contact)
	{
		NetworkCoreEnvironment networkEnv = networkEnvironment.get();
		if (!isSignedIn())
		{
			return;
		}
		ContactListImpl contactList = getContactListImpl();
		Contact ct = contactList.find(contact);
		// Contacts with a smart operation already pending are skipped.
		if (ct == null || ct.isSmartPending())
		{
			return;
		}
		// The selection is cleared before the contact's messages are ended.
		clearIfSelected(contact);
		messageManager.endAllContactMessages(contact);
		// Protocol 2 and above removes the contact through a server round trip. Older protocols
		// remove it locally, unsubscribe, and save the list.
		if (networkEnv.getLoginServerConnector().getProtocolVersion() > 1)
		{
			ct.smartRemoveStart();
			smartRemoveContact(ct);
		}
		else
		{
			contactList.remove(contact);
			new NetworkContactUnsubscribe(networkEnv, contact).runAsync(null);
			if (contact instanceof ChannelImpl)
			{
				Account account = this.accounts.getCurrent();
				if (!networkEnv.getLoginServerConnector().unsubscribeChannel(account, contact.getName()))
				{
					this.logger.writeError("Can't remove channel: " + contact.getName());
				}
			}
			this.upsellTagManager.get().removeContact(contact);
		}
		messageManager.checkLastIncomingMessageContact();
		LoginServerConnector connector = networkEnv.getLoginServerConnector();
		// Recents are reassigned and the lists are saved here only for protocol below 2.
		if (connector.getProtocolVersion() < 2)
		{
			recents.assignContacts();
		}
		clearDefaultContact(contact);
		sendEvent(new ContactListChangedEventImpl(true, contact, true, onlineStateManager.getThrottlingStatus()));
		messageEnvironment.get().onMissedMessagesCountChanged();
		if (connector.getProtocolVersion() < 2)
		{
			saveContactLists();
		}
	}

	private void processQueue()
	{
		enqueueCommand(this::updateSoloMode);
	}

	private void refreshChannelDetails(Channel channel)
	{
		// getChannelInfo is called between the two flag updates, and the received flag and event
		// are set only after it returns.
		channel.setGettingDetails(true);
		Account account = this.accounts.getCurrent();
		networkEnvironment.get().getLoginServerConnector().getChannelInfo(account, channel);
		channel.setGettingDetails(false);
		channel.setReceivedDetails(true);
		sendEvent(new ChannelDetailsReceivedEvent(channel));
	}

	private void setChannelIgnoreUntrusted(final Channel channel, final boolean ignore)
	{
		if (isContactListReadOnly() || !isSignedIn())
		{
			return;
		}
		ContactListImpl list = getContactListImpl();
		ChannelImpl channelImpl = list.getChannel(channel.getName());
		if (channelImpl == null)
		{
			return;
		}
		NetworkCoreEnvironment networkEnv = this.networkEnvironment.get();
		if (networkEnv.getLoginServerConnector().getProtocolVersion() > 1)
		{
			// The flag is applied and saved locally before the server request. The timer and the
			// failure callback below finish a still-pending operation.
			if (channelImpl.startSetIgnoreUntrusted(ignore))
			{
				getMessageManager().checkUntrusted(channelImpl);
				list.setContactsModified();
				saveContactLists();
				final NetworkSmartSnContactEdit proc = NetworkSmartSnContactEdit.channelIgnoreUntrusted(networkEnv, channelImpl, ignore);
				String marker = getSession();
				// 30000 ms timeout. The channel is looked up again by name because the list may
				// have changed in the meantime. It is finished only if its ignore-untrusted
				// operation is still pending.
				powerManager.get().startOneShotTimer(1000 * 30, (timer) -> enqueueCommand(() -> {
					if (isSignedIn() && marker.equals(getSession()))
					{
						ContactImpl ci = list.getChannel(channel.getName());
						if (ci != null && ci.isSmartSetIgnoreUntrusted()) {
							ci.finishSetIgnoreUntrusted(false);
							logger.writeError("(SMART) Failed to set ignore untrusted flag for " + ci + " (timeout)");
						}
					}
				}), "check async ignore untrusted");
				logger.write("(SMART) Starting to set ignore untrusted flag for " + channelImpl);
				proc.runAsync(commandRunner, () -> {
					// Failures are handled only while signed in to the same session that started
					// the request.
					if (isSignedIn() && !proc.isSuccess() && marker.equals(getSession()))
					{
						ContactImpl ci = list.getChannel(channel.getName());
						if (ci != null && ci.isSmartSetIgnoreUntrusted())
						{
							ci.finishSetIgnoreUntrusted(false);
							logger.writeError("(SMART) Failed to set ignore untrusted flag for " + ci + " (" + proc.getErrorInfo() + ")");
						}
					}
				});
			}
		}
		else
		{
			channelImpl.setIgnoreUntrusted(ignore);
			getMessageManager().checkUntrusted(channelImpl);
			sendEvent(new ContactListChangedEventImpl(true, channelImpl, false, onlineStateManager.getThrottlingStatus()));
			list.setContactsModified();
			saveContactLists();
		}
	}

	private void updateNetworkConfig(final Customization currentCustomization,
									 final Account account,
									 final SignInMeshNetworkEvents events,
									 final String url,
									 final SignInType signInType,
									 final SignInContext signInContext)
	{
		onlineStateManager.addForegroundReason(ForegroundReason.UpdatingZwConfig);
		sendEvent(new EventImpl(144));
		this.logger.write("(OEM) Updating network config from " + url + (currentCustomization.isMesh() ? "" : " (non-mesh customization, download will be rejected)"));
		currentCustomization.fetchConfig(url, this.networkEnvironment.get().getLoginServerConnector(), new CustomizationFetchCallback() {
			@Override
			public void onSuccess(String serverConfig) {
				enqueueCommand(() -> {
					setAlwaysShowContacts(false);
					EventSender.send(72, SeldezoClient.this);
					if (accounts.getCurrent().getValid()) {
						historyRetention.runSignOutCleanup();
					}
					resetSignInError();
					// A clone gets the downloaded config, so the account passed in is not changed.
					Account updateAccount = account.clone();
					updateAccount.setCustomizationAndServerConfig(currentCustomization, serverConfig);
					updateAccount.setUseAuthTokens(currentCustomization.getUseAuthTokens());
					updateAccount.setRsaOaepPaddingSupported(currentCustomization.getRsaOaepPadding());
					// The configuring network is cleared on both success and error.
					onlineStateManager.setConfiguringNetwork(null);
					logger.write("Downloaded config, completing sign in now");
					if (events != null) {
						events.onCustomizationDownloadSuccess();
					}
					// Event 72 is sent a second time after the configuring network is cleared and
					// the download is reported.
					EventSender.send(72, SeldezoClient.this);
					if (events != null) {
						events.onLoginStarted();
					}
					performSignIn(updateAccount, null, signInType, false, false, signInContext, null, () -> {
						if (events != null) {
							events.onLoginSuccess();
						}

						return Unit.INSTANCE;
					}, () -> {
						if (events != null) {
							events.onLoginError();
						}

						return Unit.INSTANCE;
					});

					// Cleared only after signIn has been called, so the foreground reason covers
					// the hand-off.
					onlineStateManager.clearForegroundReason(ForegroundReason.UpdatingZwConfig);
				});
			}

			@Override
			public void onError(CustomizationFetchCallback.Error error) {
				enqueueCommand(() -> {
					logger.writeError("(OEM) Failed to update network config from " + url + " (" + error + ")");
					onlineStateManager.setConfiguringNetwork(null);
					EventSender.send(72, SeldezoClient.this);
					onlineStateManager.clearForegroundReason(ForegroundReason.UpdatingZwConfig);
					// With no listener, the failure goes through the normal sign-in failure path,
					// and the type falls back to NORMAL when none was given.
					if (events == null) {
						SignInType type = signInType != null ? signInType : SignInType.NORMAL;
						handleSignInFailure(account, 22, null, type, false, false, null);
					} else {
						// Validation failures map to PARAMETERS. Every other fetch error maps to
						// NETWORK.
						events.onCustomizationDownloadError(error == CustomizationFetchCallback.Error.ERROR_VALIDATION
								? SignInMeshNetworkEvents.Error.PARAMETERS
								: SignInMeshNetworkEvents.Error.NETWORK);
					}
				});
			}
		});
	}

	private void blockUser(String channelName, String userName, long time) {
		if (Utils.isEmpty(channelName) || Utils.isEmpty(userName)) {
			return;
		}
		final Channel channel = getContactListImpl().getChannel(channelName);
		if (channel == null || channel.getStatus() != 2) {
			return;
		}
		if (time > 0) {
			logger.write("Blocking user " + userName + " in " + channel + " for " + time / 1000 + " s");
		} else {
			logger.write("Blocking user " + userName + " in " + channel);
		}
		final NetworkChannelAdminUpdate proc = new NetworkChannelAdminUpdate(networkEnvironment.get(),
				channel, 1, userName, time);
		proc.runAsync(commandRunner, () -> {
			if (proc.isSuccess()) {
				channel.addBlocked(userName);
				final History history = this.history;
				if (history != null) {
					history.addBlockOut(channel, userName, true, time);
				}
				Contact currentContact = selectedContact.getContact();
				// If the blocked user is the one currently selected inside this channel, the
				// channel is selected again without a user.
				if (currentContact != null && currentContact.isSame(channel) && ContactImpl.isSameName(userName, selectedContact.getChannelUserName())) {
					// Unselect blocked user.
					selectContact(currentContact);
				}
				sendEvent(new ChannelAdminDetailsEvent(channel.getName(), false));
				sendEvent(new ChannelAdminUserListEvent(1, channel.getName(), userName, getUsername()));
				AdminLog.write("Blocked user ", userName, " in ", channel, logger);
			} else {
				sendEvent(new ChannelAdminErrorEvent(channel, userName, 1));
				logger.writeError("Failed to block user " + userName + " in " + channel + " (" + proc.getErrorInfo() + ")");
			}
		});
	}

	public void changePasswordAsync(String currentPassword, String newPassword, Function0<Unit> onSuccess, Function1<Integer, Unit> onError)
	{
		enqueueCommand(() -> changePassword2(currentPassword, newPassword, onSuccess, onError));
	}

	/**
	 * Asks the login server to remove the current account; its password confirms it.
	 */
	public void removeAccountFromServer(String password, Function0<Unit> onSuccess, Function1<Integer, Unit> onError)
	{
		enqueueCommand(() -> {
			try {
				networkEnvironment.get().getLoginServerConnector().removeAccount(password, getCurrentAccount(), getCurrentCustomization());
			} catch (LoginServerCommandException ex) {
				onError.invoke(ex.getErrorCode());
				return;
			}
			onSuccess.invoke();
		});
	}

	/**
	 * Returns whether app should be running on batteries with the given parameters.
	 * @param battery The battery state of the device.
	 */
	public boolean canRunOnBattery(BatteryState battery)
	{
		// The checks run in order: auto-run off always disallows, then missing battery data
		// allows, then charging allows even when battery use is restricted.
		if (!isGeotrackingEnabled())
		{
			return false;
		}

		final int level = getGeotrackingMinBatteryLevel();

		// No battery information available, allow.
		if (battery == null)
		{
			return true;
		}

		// Charging, allow.
		if (battery.getCharging())
		{
			return true;
		}

		// Battery use restricted, disallow.
		if (isGeotrackingPowerRequired())
		{
			return false;
		}

		// No minimum level set or battery is sufficiently charged, allow.
		if (level == 0 || battery.getScaledLevel() >= level)
		{
			return true;
		}

		// Battery is not sufficiently charged, disallow.
		return false;
	}

	public void createAccountAsync(String currentPassword, String newPassword, String url, String phoneNumber, Function1<? super Account, Unit> onSuccess, Function2<? super Integer, ? super String, Unit> onError)
	{
		enqueueCommand(() -> createAccount2(currentPassword, newPassword, url, phoneNumber, onSuccess, onError));
	}

	public void addContactAsync(String name, boolean authorized, ContactAnalyticsEventSource source)
	{
		enqueueCommand(() -> addContact(name, authorized, null, false, false, source));
	}

	public void addContactAsync(String name, boolean authorized)
	{
		addContactAsync(name, authorized, null);
	}

	public void addContactAsync(String name, boolean authorized, String invitationText, boolean silent, boolean keepSelection)
	{
		enqueueCommand(() -> getUser(name, authorized, invitationText, silent, keepSelection));
	}

	public void runAdminAction(String currentPassword, String newPassword, int type)
	{
		enqueueCommand(() -> {
			// Types other than 0 and 1 do nothing.
			if (type == 0) {
				editContact(currentPassword, newPassword);
			} else if (type == 1) {
				editChannelUser(currentPassword, newPassword);
			}
		});
	}

	public void createChannelAsync(String name, String description, ChannelType channelType, String password, ChannelOperationEvents onSuccess)
	{
		// A null name is ignored. Otherwise the name is trimmed before the channel is created.
		if (name != null)
		{
			enqueueCommand(() -> createChannel(name.trim(), description, channelType, password, onSuccess));
		}
	}

	public void addChannelAsync(String channelName, String channelPassword, boolean autoOpenFullUserListAndHistory, ContactAnalyticsEventSource source)
	{
		addChannelAsync(channelName, channelPassword, autoOpenFullUserListAndHistory, true, source);
	}

	public void addChannelAsync(String channelName, String channelPassword, boolean autoOpenFullUserListAndHistory, boolean isHiddenChannel, ContactAnalyticsEventSource source)
	{
		enqueueCommand(() -> addChannel(channelName, channelPassword, autoOpenFullUserListAndHistory, isHiddenChannel, source));
	}

    /**
     * Both checks run on the caller's thread before anything is queued. When not connected, or
     * when infos is null or empty, nothing is queued and no callback reports the skip.
     */
    public void processChannelInfos(ChannelInfo[] infos, boolean select, ContactAnalyticsEventSource source) {
        if (!isOnline() || ((infos == null) || (infos.length < 1))) {
            return;
        }
        enqueueCommand(() -> {
            addChannels(infos, select, source);
        });
    }

    /**
     * A null list is ignored. An empty list still queues the command, which then works with no
     * names.
     */
    public void syncAddressBook(List<AddressBookContact> contacts) {
        if (contacts == null) {
            return;
        }
        enqueueCommand(() -> {
            invitationNotifications.removeContacts(contacts, null);
            ArrayList<String> names = new ArrayList<>();
            for (int i = 0; i < contacts.size(); i++) {
                names.add(contacts.get(i).getSeldezoName());
            }
            addContacts(names, ContactAnalyticsEventSource.ADDRESS_BOOK);
            // Merges the names found now with those stored under "addressBookKnownNames". For
            // example, stored "Bob\nann" and new ["ann", "Carl"] sort case-insensitively to ann,
            // ann, Bob, Carl. Removing duplicates gives three names, saved joined by "\n".
            List<String> known = AddressBookContactImpl.collectSeldezoNames(contacts);
            if (known != null) {
                AccountSettings settings = accounts.getCurrent().getSettings();
                String existing = settings.optString("addressBookKnownNames", "");
                List<String> existingNames = Utils.splitToList(existing, "\n");
                // If the stored value gives no list, the new names are saved as collected, without
                // sorting or removing duplicates.
                if (existingNames != null) {
                    known.addAll(existingNames);
                    known.sort(StringHelper.getIgnoreCaseComparator());
                    // The list must already be sorted with the same case-insensitive comparator,
                    // or duplicates that are not adjacent would survive.
                    Algorithms.sortedListUnique(StringHelper.getIgnoreCaseComparator(), known);
                }
                settings.putString("addressBookKnownNames", Utils.join(known, "\n"));
            }
        });
    }

    public void connectChannelAsync(final String name, final boolean temporary, final boolean affectActiveChannels) {
        enqueueCommand(() -> {
            connectChannel(name, null, temporary, affectActiveChannels);
        });
    }

    public void disconnectChannelAsync(Channel channel) {
        enqueueCommand(() -> {
            disconnectChannel(channel, false, false);
        });
    }

    public void disconnectChannelAsync(Channel channel, boolean fastDisconnect, boolean clearBackground) {
        enqueueCommand(() -> {
            disconnectChannel(channel, fastDisconnect, clearBackground);
        });
    }

    public void blockUserAsync(final String channelName, final String userName, final long durationMs) {
        enqueueCommand(() -> {
            blockUser(channelName, userName, durationMs);
        });
    }

    public void addAdminToChannelAsync(final String channelName, final String userName) {
        enqueueCommand(() -> {
            addAdminToChannel(channelName, userName);
        });
    }

    /**
     * The status is updated first, and the returned flag says whether it changed. The stored
     * auto-busy flags are only overwritten after the toast check below.
     */
    private void applyAutoBusy(final boolean inCall, final boolean silent, boolean analytics, final boolean headset) {
        boolean b = updateStatusWithVideoCall(inCall, silent, headset, null, status);

        if (b && onlineStateManager.getSignedIn()) {
            // This compares against the previous silent flag. The check must stay above
            // setAutoBusySilent, or the two values would always match and no toast would be shown.
            if (onlineStateManager.getAutoBusySilent() != silent) {
                // silent flag changed
                sendEvent(new ToastEvent(silent ? ToastType.TT_AUTO_BUSY_ON : ToastType.TT_AUTO_BUSY_OFF, null, null, null, 0L));
            }
        }
        onlineStateManager.setAutoBusyInCall(inCall);
        onlineStateManager.setAutoBusySilent(silent);
        onlineStateManager.setAutoBusyHeadset(headset);
        if (b) {
            EventSender.send(24, this);
            updateSupernodeStatus(true);
        }

        // The analytics event is tracked even when the status did not change.
        if (analytics) {
            UserActionAnalyticsEvent event = UserActionAnalyticsEvent.statusChanged(status.getCode(), false);
            analyticsController.get().trackEvent(event);
        }
    }

    /**
     * The order of the checks matters. Work accounts can send only to UserImpl contacts, and that
     * rule is applied before the echo and history checks.
     */
    public boolean canSendToContact(Contact contact, boolean tx) {
        if (contact == null) {
            return false;
        }
        if (isMeshAccount()) {
            return contact instanceof UserImpl;
        }
        if (contact.isEcho()) {
            return false;
        }
        History h = getHistory();
        if (h == null) {
            return false; // Can't send anything without history.
        }
        // When tx is true, any non-echo contact is allowed once history exists. Otherwise only
        // type 0 contacts qualify, and only while at least one channel exists.
        if (tx) {
            return true;
        }
        if ((contact.getType() == 0) && (getChannelCount() > 0)) {
            return true;
        }
        return false;
    }

    public void addChannelUsers(Channel channel, List<String> users) {
        enqueueCommand(() -> {
            sendChannelInvitations(channel, users);
        });
    }

    public void blockChannelAsync(final String channelName) {
        enqueueCommand(() -> {
            blockChannel(channelName);
        });
    }

    public void addUserContact(final UserImpl user, final AddContactEvents events) {
        enqueueCommand(() -> {
            addContact(user, events);
        });
    }

    public void blockContactsAsync(final List<String> names) {
        enqueueCommand(() -> {
            blockContacts(names);
        });
    }

    /**
     * Both callbacks are optional. On a consumer account, or for an adhoc channel, fail runs on
     * the command thread and no request is sent.
     */
    public void removeServerChannel(final Channel channel, final Runnable success, final Runnable fail) {
        enqueueCommand(() -> {
            if (!isMeshAccount() || (channel instanceof AdhocImpl)) {
                if (fail != null) {
                    fail.run();
                }
                return;
            }
            NetworkCoreEnvironment e = networkEnvironment.get();
            NetworkChannelRemove task = new NetworkChannelRemove(e, channel.getName());
            task.runAsync(commandRunner, () -> {
                // Without an acknowledgement the local contact list is left untouched.
                if (!task.isAcknowledged()) {
                    if (fail != null) {
                        fail.run();
                    }
                    return;
                }
                ContactListImpl contacts = getContactListImpl();
                Contact contact = contacts.find(channel);
                if (contact != null) {
                    // For protocol versions above 1, the channel timestamp is stored before the
                    // contact is removed. The lists are saved only if the removal marked them
                    // modified.
                    if (task.getProtocolVersion() > 1) {
                        contacts.setNewContactsTimestamp(task.getChannelTime());
                        contacts.remove(contact);
                        if (contacts.getModified()) {
                            saveContactLists();
                        }
                        sendEvent(new ContactListChangedEventImpl(true, true, true, onlineStateManager.getThrottlingStatus()));
                    } else {
                        removeContact(contact);
                    }
                    upsellTagManager.get().removeContact(contact);
                }
                // success runs even when the channel was not in the local list. It always runs
                // before ServerChannelRemovedEvent is sent.
                if (success != null) {
                    success.run();
                }
                sendEvent(new ServerChannelRemovedEvent(channel));
            });
        });
    }

    public void addModeratorAsync(final String channel, final String user) {
        enqueueCommand(() -> {
            addModerator(channel, user);
        });
    }

    public void muteUserAsync(final String channelName, final String userName, final long durationMs) {
        enqueueCommand(() -> {
            muteUser(channelName, userName, durationMs);
        });
    }

    private void switchAccount(Account account) {
        // sameness is judged against the account that is current before the switch.
        boolean same = accounts.getCurrent().isSame(account);
        // These settings belong to the outgoing account, so its offline messages are what gets
        // cleared.
        AccountSettings settings = accounts.getCurrent().getSettings();
        if (!same) {
            messageEnvironment.get().setExternalId(null);
            settings.removeAllOfflineMessages();
            taskRepository.clear();
        }
        // A null account is replaced by an empty one, so the account read back below is never
        // null.
        accounts.setCurrent(account != null ? account : accounts.createEmpty());
        account = accounts.getCurrent();

        if (!account.getValid()) {
            setAlwaysShowContacts(false);
            LoginServerConnector login = networkEnvironment.get().getLoginServerConnector();
            login.configure(null);
        }

        // Observers from the previous account's retention entry are removed first. Without this,
        // changes on the old account would still queue runDeferred.
        ConfigEntry<Integer> e = historyRetentionEntry;
        if (e != null) {
            e.deleteAllObservers();
        }
        historyRetentionEntry = accounts.getHistoryRetention();
        historyRetentionEntry.addObserver(entry -> {
            enqueueCommand(() -> {
                runDeferred(null);
            });
        });

        applyDefaultValues();

        // Account-change events and onAccountChanged fire only for a different account. The
        // username event, event 72 and onAccountSet fire on every call.
        if (!same) {
            sendEvent(new AccountChangedEvent(SignInType.NORMAL));
            compactPictureCaches();
        }

        logger.write("Set account to " + account);

        initIapClient();

        recents.load(account);

        sendEvent(new UsernameChangedEvent());
        sendEvent(new EventImpl(72));
        onAccountSet();
    }

    public void onNetworkStateChanged(boolean connected, final int rank, final String source, final boolean ignore2) {
        enqueueCommand(() -> {
            // This reads the network flag before it is updated below. The reconnect start time is
            // reset only when the network comes back during a reconnect.
            if ((onlineStateManager.getLastReconnectStart() != 0) && connected && !onlineStateManager.getNetworkConnectionPresent()) {
                onlineStateManager.setLastReconnectStart(time.getTickCount());
            }
            NetworkCoreEnvironment env = networkEnvironment.get();
            int old = env.getConnectionRank();
            // The new rank is stored before any early return. Those returns skip only the
            // supernode rank update at the end, because a sign-in follows them.
            env.setConnectionRank(rank);
            logger.write("Processing network state change");
            if (onlineStateManager.getNetworkConnectionPresent() != connected) {
                logger.write("Network " + source + " connection state changed to " + (connected ? "connected" : "disconnected"));
                onlineStateManager.setNetworkConnectionPresent(connected);
                sendEvent(new EventImpl(128));
                if (!connected) {
                    if (onlineStateManager.getSignedIn() || isReconnecting()) {
                        alerter.onConnectionLost();
                    }
                } else {
                    if (accounts.getCurrent().getValid() && isAutoSignInEnabled() && isReconnecting()) {
                        alerter.onConnectionRestored();
                        logger.write("Pause reconnect timer and sign in");
                        pauseReconnectAndSignIn();
                        return;
                    }
                }
            } else {
                // ignore2 matters only when the connection state did not change. A real reconnect
                // of the network triggers sign-in regardless of ignore2.
                if (isAutoSignInEnabled() && isReconnecting() && !ignore2) {
                    logger.write("Pause reconnect timer and sign in");
                    pauseReconnectAndSignIn();
                    return;
                }
            }
            if (old != rank) {
                logger.write("Send new rank");
                updateSupernodeStatus(false);
            }
        });
    }

    /**
     * An empty name returns false. Otherwise this returns false only when all of these hold: the
     * app is in the foreground on the talk screen, the selected contact has the same name and
     * kind, the history is open, the client is connected, and the page is HISTORY.
     */
    public boolean shouldShowContact(String name, boolean channel) {
        if (Utils.isEmpty(name)) {
            return false;
        }
        TalkScreenPage screen = uiManager.getTalkScreenPage();
        if (isInForeground() && (screen != null)) {
            Contact c = selectedContact.getContact();
            if (c == null) {
                return true;
            }
            if (!c.isSameName(name) || ((c instanceof ChannelImpl) != channel)) {
                return true;
            }
            History h = getHistory();
            if ((h == null) || !h.isOpened() || !isOnline() || (screen != TalkScreenPage.HISTORY)) {
                return true;
            }
            return false;
        }
        return true;
    }

    public void enqueueCommand(final Runnable command) {
        commandRunner.queueCommand(command);
    }

    private boolean updateConnectionSettings(boolean onStartup) {
        boolean wifi = networkEnvironment.get().isNetworkTypeWifi();
        boolean foreground = isInForeground();

        // These values are read before the Constants setters below, and 'same' compares them with
        // the new config values.
        int metaDataKeepAliveTime = firebaseConfig.get().getForegroundKeepAliveIntervalMs();
        int foregroundKeepAlive = Constants.getMobileSnkaInterval(foreground, metaDataKeepAliveTime);
        int backgroundKeepAlive = Constants.getWifiSnkaInterval(foreground, metaDataKeepAliveTime);

        int foregroundSnka = Constants.getMobileRlkaInterval();
        int backgroundSnka = Constants.getWifiRlkaInterval();

        // Config values are in seconds and are converted to milliseconds, so 30 becomes 30000.
        int snkaMobile = config.getSnkaIntervalMobileSec().getValue() * 1000;
        int snkaWifi = config.getSnkaIntervalWifiSec().getValue() * 1000;
        int rlkaMobile = config.getRlkaIntervalMobileSec().getValue() * 1000;
        int rlkaWifi = config.getRlkaIntervalWifiSec().getValue() * 1000;

        ConfigEntry<Boolean> item = wifi ? config.getTcpOnlyWifi() : config.getTcpOnlyMobile();
        boolean tcpOnly = item.getValue();

        Constants.setSnkaIntervalMobile(snkaMobile);
        Constants.setSnkaIntervalWifi(snkaWifi);
        Constants.setRlkaIntervalMobile(rlkaMobile);
        Constants.setRlkaIntervalWifi(rlkaWifi);

        LoginServerConnector login = networkEnvironment.get().getLoginServerConnector();
        if (login.applyNetworkSettings()) {
            boolean enableTls = config.getEnableTls().getValue();
            if (!onStartup) {
                logger.write("Enable tls changed to " + enableTls);
            }
            // A TLS change while signing in or signed in, and not signing out, forces a relogin.
            // On startup no relogin happens, but false is still returned.
            if ((login.getUseTls() != enableTls) && (onlineStateManager.getSigningIn() || onlineStateManager.getSignedIn()) && !onlineStateManager.getSigningOut()) {
                if (!onStartup) {
                    logger.write("Relogin to apply the new tls setting");
                    // A copy of the account is taken before cancelling. The new sign-in is queued
                    // as a separate command, so it runs after this command finishes.
                    Account request = accounts.getCurrent().clone();
                    cancelSignIn(false);
                    if (request.getValid()) {
                        enqueueCommand(() -> {
                            signIn(request, null, null);
                        });
                    }
                }
                return false;
            }
        }

        if (!onlineStateManager.getSigningIn() && !onlineStateManager.getSignedIn()) {
            return true;
        }
        if (onlineStateManager.getSigningOut()) {
            return true;
        }

        // Only the intervals for the current network type are compared. A change to the other
        // type's intervals does not refresh the server state.
        boolean same = wifi ? (backgroundKeepAlive == snkaWifi) && (backgroundSnka == rlkaWifi) : (foregroundKeepAlive == snkaMobile) && (foregroundSnka == rlkaMobile);
        NetworkCoreEnvironment env = networkEnvironment.get();
        Server server = env.getServer();
        if (server.isTcpOnly() != tcpOnly) {
            logger.write("TCP only set to " + tcpOnly);
            server.setTcpOnly(tcpOnly);
            if (tcpOnly) {
                NetworkSupernodeDisableUdp task = new NetworkSupernodeDisableUdp(env);
                task.runAsync(null);
            } else {
                // When UDP is turned back on, the relay address is set before the enable task
                // runs.
                server.setRlAddr(networkEnvironment.get().getRelayAddress());
                NetworkSupernodeEnableUdp task = new NetworkSupernodeEnableUdp(env);
                task.runAsync(null);
            }
        }
        if (!same) {
            logger.write("Timeouts set to snka wifi: " + snkaWifi + "; snka mobile: " + snkaMobile + "; rlka wifi: " + rlkaWifi + "; rlka mobile: " + rlkaMobile);
            updateServerSettings();
        }

        return true;
    }

    private void updateLocationsEnabled() {
        enqueueCommand(() -> {
            boolean enabled = allowLocationMessages.getValue();
            // Disabling location messages purges them from recents. Enabling them restores nothing
            // that was purged.
            if (!enabled) {
                recents.purgeAllLocationMessages();
            }
            History h = history;
            if (h != null) {
                h.setLocationsEnabled(enabled);
            }
        });
    }

    /**
     * A shift-end sign-out never runs the cleanup, and neither does a postponed one.
     */
    private void postponeRetentionCleanup(boolean keepHistory, Account account, boolean keepPictures, SignOutWorkflowType toastType) {
        if (toastType instanceof SignOutWorkflowType.ShiftEnd) {
            return;
        }
        if (shouldPostponeRetentionCleanup()) {
            logger.write("(HISTORY) Postponing retention cleanup on sign out for " + account);
            return;
        }
        historyRetention.runSignOutCleanup();
    }

    private void createAccount2(String email, String verificationCode, String password, String registeredFlow, Function1<? super Account, Unit> complete, Function2<? super Integer, ? super String, Unit> error) {
        // A missing email or verification code is reported as error code 0 with null text, without
        // any network call.
        if (Utils.isEmpty(email) || Utils.isEmpty(verificationCode)) {
            error.invoke(0, null);
            return;
        }
        // A null password becomes an empty string. All three inputs are trimmed before they are
        // sent.
        password = Utils.nullToEmpty(password);
        email = email.trim();
        verificationCode = verificationCode.trim();
        password = password.trim();

        Customization customization = customizations.get().provideConsumer();
        Permissions p = permissions.get();
        boolean needsStorage = p.needWriteExternalStorageToSaveHistory();
        // When history does not need external storage, storage counts as granted for the analytics
        // report.
        boolean writeStorage = !needsStorage || p.checkWriteExternalStorage();
        boolean readPhone = p.checkReadPhoneState();
        boolean readContacts = p.checkReadContacts();

        NetworkCoreEnvironment env = networkEnvironment.get();
        // Only LoginServerCommandException is turned into an error callback; any other exception
        // propagates to the caller.
        try {
            LoginServerConnector loginServerConnector = env.getLoginServerConnector();
            Account a = loginServerConnector.createAccount(email, verificationCode, password, registeredFlow, env.getDeviceId(), getClientId(), customization);
            Map<String, String> iapExperiments = firebaseConfig.get().performIapExperimentAssignment(a);

            AnalyticsController controller = analyticsController.get();
            controller.setUserProperties(iapExperiments);

            UserIdPropertySupplier propertySupplier = new UserIdPropertySupplier(email, customization, crypto);
            controller.setUserProperties(propertySupplier.supply());

            // Send usage analytics report.
            UserActionAnalyticsEvent event = UserActionAnalyticsEvent.accountCreated(registeredFlow, writeStorage, readPhone, readContacts);
            controller.trackEvent(event);

            // The creation time is stored before complete is invoked, so the callback sees the
            // account after it has been recorded.
            new StoreAccountCreationTimeUseCase().invoke(a, time.getSystemTime());

            complete.invoke(a);
        } catch (LoginServerCommandException ex) {
            error.invoke(ex.getErrorCode(), ex.getErrorText());
        }
    }

    private void changePassword2(String password, String newPassword, Function0<Unit> complete, Function1<Integer, Unit> error) {
        // Error code 5 is reported without a network call when not signed in.
        if (!onlineStateManager.getSignedIn()) {
            error.invoke(5);
            return;
        }
        Account account;
        try {
            account = networkEnvironment.get().getLoginServerConnector().changePassword(password, newPassword, getCurrentAccount(), getCurrentCustomization());
        } catch (LoginServerCommandException ex) {
            error.invoke(ex.getErrorCode());
            return;
        }
        // The returned account is stored before event 12 and the completion callback.
        accounts.add(account);
        sendEvent(new EventImpl(12));
        complete.invoke();
    }

    /**
     * Mutes or unmutes a channel user. It does nothing for a null or empty channel or user name,
     * or when not signed in. With account mute settings the change goes to the current account's
     * settings. Otherwise, protocol versions above 1 use the smart mute round trip and older ones
     * change the contact list directly.
     */
    private void setChannelUserMuted(String channelName, String user, boolean mute) {
        if (StringUtils.isNullOrEmpty(channelName) || StringUtils.isNullOrEmpty(user)) {
            return;
        }
        if (!onlineStateManager.getSignedIn() || Utils.isEmpty(user)) {
            return;
        }
        // The lazy environment is resolved once and reused for every network operation below.
        NetworkCoreEnvironment networkEnvironment = this.networkEnvironment.get();
        ContactListImpl cl = getContactListImpl();
        // The mute report goes out only when the contact list holds the settings and the channel
        // is known. It carries the channel's current online count.
        if (!usesAccountMuteSettings()) {
            Channel channel = cl.getChannelOrGroupOrAdhoc(channelName);
            if (channel != null) {
                new NetworkReportMute(networkEnvironment, user, channelName, mute, channel.getOnlineCount()).runAsync(null);
            }
        }
        LoginServerConnector loginServerConnector = networkEnvironment.getLoginServerConnector();
        if (!usesAccountMuteSettings() && loginServerConnector.getProtocolVersion() > 1) {
            if (mute) {
                List<String> deleted = new ArrayList<String>();
                // prepareSmartMute changes the local list before the server call. It fills deleted
                // with the excess names it unmutes. The server operation and any later revert must
                // both get this same list.
                if (cl.prepareSmartMute(user, deleted)) {
                    NetworkSmartSnContactMute op = new NetworkSmartSnContactMute(networkEnvironment, user, deleted);
                    // The session key is captured now and compared again in the timer and
                    // completion callbacks. This keeps a reply or timeout from a previous sign-in
                    // from reverting the contact list of a newer one.
                    String userName = getSession();
                    SeldezoClient smartThis = this;
                    PowerManager powerManager = this.powerManager.get();
                    final String paramUserName = user;
                    final ContactListImpl paramCL = cl;
                    final List<String> paramExcess = deleted;
                    // Revert the local change if the server does not confirm it in time
                    powerManager.startOneShotTimer(30000L, infoParam -> {
                        // The timeout work is pushed onto the command queue, so the revert runs in
                        // order with other commands. The log line and the event follow only when
                        // revertSmartMute returns true.
                        smartThis.enqueueCommand(() -> {
                            if (smartThis.isOnline() && userName.equals(smartThis.getSession())) {
                                if (paramCL.revertSmartMute(paramUserName, false, null, paramExcess)) {
                                    logger.writeError("(SMART) Failed to mute " + paramUserName + " (timeout)");
                                    sendEvent(new ChannelUserMuteEvent(paramUserName, false));
                                }
                            }
                        });
                    }, "check async user mute");
                    logger.write("(SMART) Starting to mute " + user);
                    if (!deleted.isEmpty()) logger.write("(SMART) Starting to unmute excess " + deleted);
                    // On success this callback does nothing. On failure it uses the same revert
                    // and checks as the timeout, and passes the same excess list.
                    op.runAsync(this.commandRunner, () -> {
                        if (!op.isSuccess() && smartThis.isOnline() && userName.equals(smartThis.getSession())) {
                            if (paramCL.revertSmartMute(paramUserName, false, null, paramExcess)) {
                                logger.writeError("(SMART) Failed to mute " + paramUserName + " (" + op.getErrorInfo() + ")");
                                sendEvent(new ChannelUserMuteEvent(paramUserName, false));
                            }
                        }
                    });
                }
            } else {
                if (cl.prepareSmartUnmute(user)) {
                    // A null first argument with the user second makes this an unmute request, the
                    // reverse of the mute call above.
                    NetworkSmartSnContactMute op = new NetworkSmartSnContactMute(networkEnvironment, null, user);
                    ContactListImpl paramCL = cl;
                    final String paramUserName = user;
                    String userName = this.getSession();
                    SeldezoClient smartThis = this;
                    PowerManager powerManager = this.powerManager.get();
                    powerManager.startOneShotTimer(30000L, infoParam -> {
                        smartThis.enqueueCommand(() -> {
                            if (smartThis.isOnline() && userName.equals(smartThis.getSession())) {
                                if (paramCL.revertSmartUnmute(paramUserName, false, null)) {
                                    logger.writeError("(SMART) Failed to unmute " + paramUserName + " (timeout)");
                                    sendEvent(new ChannelUserMuteEvent(paramUserName, true));
                                }
                            }
                        });
                    }, "check async user unmute");
                    logger.write("(SMART) Starting to unmute " + user);
                    op.runAsync(this.commandRunner, () -> {
                        if (!op.isSuccess() && smartThis.isOnline() && userName.equals(smartThis.getSession())) {
                            if (paramCL.revertSmartUnmute(paramUserName, false, null)) {
                                logger.writeError("(SMART) Failed to unmute " + paramUserName + " (" + op.getErrorInfo() + ")");
                                sendEvent(new ChannelUserMuteEvent(paramUserName, true));
                            }
                        }
                    });
                }
            }
        } else {
            if (!mute) {
                logger.write("Unmuting channel user " + user);
                if (usesAccountMuteSettings()) {
                    accounts.getCurrent().getSettings().unmuteChannelUser(user);
                } else {
                    cl.unmuteChannelUser(user);
                }
            } else {
                logger.write("Muting channel user " + user);
                if (usesAccountMuteSettings()) {
                    accounts.getCurrent().getSettings().muteChannelUser(user);
                } else {
                    cl.muteChannelUser(user);
                }
            }
        }
        // This event goes out before the server confirms anything. If the smart operation later
        // fails or times out, a second ChannelUserMuteEvent with the opposite value follows.
        sendEvent(new ChannelUserMuteEvent(user, mute));
        // This refreshes the muted flag of the message now playing when it is a plain channel
        // message: no channel user and no subchannel. It ends up muted only if muting is not
        // disabled and its author is muted.
        MessageInContext msg = messageManager.getCurrentMessageIn();
        if (msg != null && msg.getContact() instanceof ChannelImpl && msg.getChannelUser() == null && Utils.isEmpty(msg.getSubchannel())) {
            msg.setMuted(isContactMuteDisabled() || !contactManager.get().isMutedChannelUser(msg.getAuthorName()) ? false : true);
        }
    }

    /**
     * Same as addContact with null as the last argument.
     */
    private UserImpl getUser(String name, boolean authorized, String invitationText, boolean silent, boolean keepSelection) {
        return addContact(name, authorized, invitationText, silent, keepSelection, null);
    }

    /**
     * Both steps run on the command queue. Auto-busy is updated before the in-video-call playback
     * restriction is applied or removed.
     */
    public void setInVideoCall(boolean inCall) {
        enqueueCommand(() -> {
            updateAutoBusyInVideoCall(inCall);
            if (inCall) {
                messageManager.applyPlaybackRestriction(PlaybackRestriction.IN_VIDEO_CALL);
            } else {
                messageManager.removePlaybackRestriction(PlaybackRestriction.IN_VIDEO_CALL);
            }
        });
    }

    /**
     * Does nothing when the channel is not in the contact list. The lookup function lets the
     * rename find the channel again by name.
     */
    private void editChannelUser(String channelName, String user) {
        ContactListImpl cl = this.getContactListImpl();
        ChannelImpl channel = cl.getChannel(channelName);
        if (channel == null) return;
        renameContactSmart(channelName, user, NetworkSmartSnContactEdit.channelFullName(networkEnvironment.get(), channel, user),
                (name) -> cl.getChannel(name));
    }

    /**
     * Does nothing for an empty channel or user, an unknown channel, or a channel whose status is
     * not 2. Local moderator state changes only after the server reports success. A failure sends
     * ChannelAdminErrorEvent with the same code 3 used in the request.
     */
    private void addModerator(String channel, String user) {
        if (Utils.isEmpty(channel) || Utils.isEmpty(user)) {
            return;
        }
        Channel c = this.getContactListImpl().getChannel(channel);
        if (c == null) {
            return;
        }
        if (c.getStatus() != 2) {
            return;
        }
        logger.write("Adding user " + user + " to moderators in " + c);
        NetworkChannelAdminUpdate op = new NetworkChannelAdminUpdate(networkEnvironment.get(), c, 3, user);
        op.runAsync(commandRunner, () -> {
            if (op.isSuccess()) {
                c.addModerator(user);
                // The history field may be null, so it is read once into a local and checked
                // before use.
                History h = history;
                if (h != null) {
                    h.addModerOut(c, user, true);
                }
                addChannelUserRole(c, user, ChannelUserRole.ROLE_MODER);
                sendEvent(new ChannelAdminDetailsEvent(c.getName(), false));
                sendEvent(new ChannelAdminUserListEvent(5, c.getName(), user, null));
                logger.write("Added user " + user + " to moderators in " + c);
            } else {
                sendEvent(new ChannelAdminErrorEvent(c, user, 3));
                logger.writeError("Failed to add user " + user + " to moderators in " + c + " (" + op.getErrorInfo() + ")");
            }
        });
    }

    /**
     * Applies one "block_update" message to a type 1 channel. Each key is handled on its own, so
     * one message may block, promote, gag and kick at once. A missing key gives "" from optString,
     * and the literal string "null" is treated as absent too.
     */
    private void handleBlockUpdate(boolean parse, ProtocolParser parser, JSONObject json) {
        MessageEnvironment messageEnv = messageEnvironment.get();
        Bool contactFound = new Bool();
        Channel channel = messageEnv.verifyChannelCommand(parse, parser, json, "block_update", contactFound);
        if (!contactFound.get() || channel == null) {
            return;
        }
        if (channel.getType() != 1) {
            return;
        }
        String onBehalfOn = json.optString("on_behalf");
        String added = json.optString("blocked");
        String removed = json.optString("unblocked");
        String addModerator = json.optString("add_moderator");
        String remModerator = json.optString("remove_moderator");
        String addAdmin = json.optString("add_admin");
        String remAdmin = json.optString("remove_admin");
        String addTrust = json.optString("add_trusted");
        String remTrust = json.optString("remove_trusted");
        String gag = json.optString("muted");
        String ungag = json.optString("unmuted");
        String kick = json.optString("kicked");
        boolean toUs = channel.isSame(selectedContact.getContact());
        // nullToEmpty gives the isSameName checks below a non-null name to compare against.
        String userName = Utils.nullToEmpty(getUsername());
        History h = history;
        // Built from on_behalf, which may be empty when the key is missing.
        ChannelUserImpl source = ChannelUserImpl.createFromName(onBehalfOn);
        // A block naming the current user is ignored here.
        if (!Utils.isEmpty(added) && !"null".equals(added)) {
            if (!ContactImpl.isSameName(added, userName)) {
                channel.addBlocked(added);
                // If the blocked user was the selected channel user, the channel itself is
                // selected instead.
                if (toUs && ContactImpl.isSameName(added, selectedContact.getChannelUserName())) {
                    selectContact((Contact) channel);
                }
                // The duration is in seconds, so 60 becomes 60000 ms. A missing duration gives 0.
                long msDuration = json.optInt("duration") * 1000L;
                if (h != null) {
                    h.addBlockIn(channel, source, added, true, msDuration);
                }
                // The toast shows only when nothing is selected or this channel is the selected
                // one. The same rule applies to every toast below.
                if (selectedContact.getContact() == null || channel.isSame(selectedContact.getContact())) {
                    sendEvent(new ToastEvent(ToastType.TT_CHANNEL_ADD_BLOCK_USER, channel, added, onBehalfOn, msDuration));
                }
                sendEvent(new ChannelAdminUserListEvent(1, channel.getName(), added, onBehalfOn));
                Channel c = channel;
                History finalHistory1 = h;
                // This runs later on the command queue. A user who cannot moderate loses the
                // blocked user's latest image: it is deleted from history when history exists,
                // otherwise found through recents. The recents entry is dropped either way, keyed
                // by the history id found.
                enqueueCommand(() -> {
                    if (!c.canModerate()) {
                        String historyId = null;
                        if (finalHistory1 != null) {
                            HistoryItemImpl lastMsg = (HistoryItemImpl) finalHistory1.findLastChannelUserMessageIn(c.getName(), added);
                            if (lastMsg instanceof HistoryItemImage) {
                                historyId = lastMsg.getId();
                                finalHistory1.deleteMessage(lastMsg);
                                logger.write("Deleting the latest history image from user " + added + " in " + c);
                            }
                        } else {
                            Recent r = recents.findLastChannelUserMessageIn(c.getName(), added);
                            if (r != null) {
                                historyId = r.getHistoryId();
                                logger.write("Deleting the latest recent image from " + added + " in " + c);
                            }
                        }
                        if (historyId != null) {
                            recents.removeImage(c.getName(), c.getType(), historyId);
                        }
                    }
                });
                logger.write("Admin blocked user " + added + " in " + channel);
            }
        }
        if (!Utils.isEmpty(removed) && !"null".equals(removed)) {
            if (!ContactImpl.isSameName(removed, userName)) {
                if (h != null) {
                    h.addBlockIn(channel, source, removed, false, 0);
                }
                if (selectedContact.getContact() == null || channel.isSame(selectedContact.getContact())) {
                    sendEvent(new ToastEvent(ToastType.TT_CHANNEL_REM_BLOCK_USER, channel, removed, onBehalfOn, 0));
                }
                sendEvent(new ChannelAdminUserListEvent(2, channel.getName(), removed, onBehalfOn));
                logger.write("Admin unblocked user " + removed + " in " + channel);
            }
        }
        // An add_moderator value is applied only when the same message has no add_admin value.
        // When both are present, only the admin grant below takes effect.
        if (!Utils.isEmpty(addModerator) && !"null".equals(addModerator) && (Utils.isEmpty(addAdmin) || "null".equals(addAdmin))) {
            channel.addModerator(addModerator);
            if (h != null) {
                h.addModerIn(channel, source, addModerator, true);
            }
            if (ContactImpl.isSameName(addModerator, userName)) {
                channel.setModerator(true);
                // Gaining this role while the channel is online or on standby makes the client
                // request the channel's admin details.
                if (channel.isOnlineOrStandby()) {
                    requestChannelAdminDetailsAsync(channel);
                }
                if (selectedContact.getContact() == null || channel.isSame(selectedContact.getContact())) {
                    sendEvent(new ToastEvent(ToastType.TT_CHANNEL_ADD_MODER, channel, addModerator, onBehalfOn, 0));
                }
                logger.write("Owner made us a moderator in " + channel);
            } else {
                addChannelUserRole(channel, addModerator, ChannelUserRole.ROLE_MODER);
                if (selectedContact.getContact() == null || channel.isSame(selectedContact.getContact())) {
                    sendEvent(new ToastEvent(ToastType.TT_CHANNEL_ADD_MODER_USER, channel, addModerator, onBehalfOn, 0));
                }
                logger.write("Admin made user " + addModerator + " a moderator in " + channel);
            }
            sendEvent(new ChannelAdminUserListEvent(5, channel.getName(), addModerator, null));
        }
        if (!Utils.isEmpty(remModerator) && !"null".equals(remModerator)) {
            // A remove_moderator value is skipped when the same message also carries remove_admin,
            // mirroring the add_moderator rule above.
            if (Utils.isEmpty(remAdmin) || "null".equals(remAdmin)) {
                channel.removeModerator(remModerator);
                if (h != null) {
                    h.addModerIn(channel, source, remModerator, false);
                }
                if (ContactImpl.isSameName(remModerator, userName)) {
                    channel.setModerator(false);
                    // Losing the role in the selected channel re-selects it unless the channel is
                    // ours.
                    if (toUs && !channel.getMine()) {
                        selectContact(selectedContact.getContact());
                    }
                    if (selectedContact.getContact() == null || channel.isSame(selectedContact.getContact())) {
                        sendEvent(new ToastEvent(ToastType.TT_CHANNEL_REM_MODER, channel, remModerator, onBehalfOn, 0));
                    }
                    logger.write("Admin removed us from moderators in " + channel);
                } else {
                    removeChannelRole(channel, remModerator, ChannelUserRole.ROLE_MODER);
                    if (selectedContact.getContact() == null || channel.isSame(selectedContact.getContact())) {
                        sendEvent(new ToastEvent(ToastType.TT_CHANNEL_REM_MODER_USER, channel, remModerator, onBehalfOn, 0));
                    }
                    logger.write("Admin removed user " + remModerator + " from moderators in " + channel);
                }
                sendEvent(new ChannelAdminUserListEvent(6, channel.getName(), remModerator, null));
            }
        }
        if (!Utils.isEmpty(addAdmin) && !"null".equals(addAdmin)) {
            channel.addAdmin(addAdmin);
            if (h != null) {
                h.addAdminIn(channel, source, addAdmin, true);
            }
            if (ContactImpl.isSameName(addAdmin, userName)) {
                channel.setAdministrator(true);
                if (channel.isOnlineOrStandby()) {
                    requestChannelAdminDetailsAsync(channel);
                }
                if (selectedContact.getContact() == null || channel.isSame(selectedContact.getContact())) {
                    sendEvent(new ToastEvent(ToastType.TT_CHANNEL_ADD_ADMIN, channel, addAdmin, onBehalfOn, 0));
                }
                logger.write("Owner made us a administrator in " + channel);
            } else {
                addChannelUserRole(channel, addAdmin, ChannelUserRole.ROLE_ADMIN);
                if (selectedContact.getContact() == null || channel.isSame(selectedContact.getContact())) {
                    sendEvent(new ToastEvent(ToastType.TT_CHANNEL_ADD_ADMIN_USER, channel, addAdmin, onBehalfOn, 0));
                }
                logger.write("Owner made user " + addAdmin + " an administrator in " + channel);
            }
            sendEvent(new ChannelAdminUserListEvent(7, channel.getName(), addAdmin, null));
        }
        if (!Utils.isEmpty(remAdmin) && !"null".equals(remAdmin)) {
            channel.removeAdmin(remAdmin);
            if (h != null) {
                h.addAdminIn(channel, source, remAdmin, false);
            }
            if (ContactImpl.isSameName(remAdmin, userName)) {
                channel.setAdministrator(false);
                if (toUs && !channel.getMine()) {
                    selectContact(selectedContact.getContact());
                }
                if (selectedContact.getContact() == null || channel.isSame(selectedContact.getContact())) {
                    sendEvent(new ToastEvent(ToastType.TT_CHANNEL_REM_ADMIN, channel, remAdmin, onBehalfOn, 0));
                }
                logger.write("Owner removed us from administrators in " + channel);
            } else {
                removeChannelRole(channel, remAdmin, ChannelUserRole.ROLE_ADMIN);
                if (selectedContact.getContact() == null || channel.isSame(selectedContact.getContact())) {
                    sendEvent(new ToastEvent(ToastType.TT_CHANNEL_REM_ADMIN_USER, channel, remAdmin, onBehalfOn, 0));
                }
                logger.write("Owner removed user " + remAdmin + " from administrators in " + channel);
            }
            sendEvent(new ChannelAdminUserListEvent(8, channel.getName(), remAdmin, null));
        }
        if (!Utils.isEmpty(addTrust) && !"null".equals(addTrust)) {
            channel.addTrusted(addTrust);
            if (h != null) {
                h.addTrustIn(channel, source, addTrust, true);
            }
            if (ContactImpl.isSameName(addTrust, userName)) {
                channel.setTrusted(true);
                if (selectedContact.getContact() == null || channel.isSame(selectedContact.getContact())) {
                    sendEvent(new ToastEvent(ToastType.TT_CHANNEL_ADD_TRUST, channel, addTrust, onBehalfOn, 0));
                }
                logger.write("Admin made us trusted in " + channel);
            } else {
                addChannelUserRole(channel, addTrust, ChannelUserRole.ROLE_TRUST);
                if (selectedContact.getContact() == null || channel.isSame(selectedContact.getContact())) {
                    sendEvent(new ToastEvent(ToastType.TT_CHANNEL_ADD_TRUST_USER, channel, addTrust, onBehalfOn, 0));
                }
                logger.write("Admin made user " + addTrust + " trusted in " + channel);
            }
            sendEvent(new ChannelAdminUserListEvent(3, channel.getName(), addTrust, onBehalfOn));
        }
        if (!Utils.isEmpty(remTrust) && !"null".equals(remTrust)) {
            channel.removeTrusted(remTrust);
            if (h != null) {
                h.addTrustIn(channel, source, remTrust, false);
            }
            if (ContactImpl.isSameName(remTrust, userName)) {
                channel.setTrusted(false);
                if (toUs && !channel.getMine()) {
                    selectContact(selectedContact.getContact());
                }
                if (selectedContact.getContact() == null || channel.isSame(selectedContact.getContact())) {
                    sendEvent(new ToastEvent(ToastType.TT_CHANNEL_REM_TRUST, channel, remTrust, onBehalfOn, 0));
                }
                logger.write("Admin removed us from trusted in " + channel);
            } else {
                removeChannelRole(channel, remTrust, ChannelUserRole.ROLE_TRUST);
                if (selectedContact.getContact() == null || channel.isSame(selectedContact.getContact())) {
                    sendEvent(new ToastEvent(ToastType.TT_CHANNEL_REM_TRUST_USER, channel, remTrust, onBehalfOn, 0));
                }
                logger.write("Admin removed user " + remTrust + " from trusted in " + channel);
            }
            sendEvent(new ChannelAdminUserListEvent(4, channel.getName(), remTrust, onBehalfOn));
        }
        if (!Utils.isEmpty(gag) && !"null".equals(gag)) {
            channel.addGag(gag);
            // Seconds to milliseconds again, read with optLong; a missing duration gives 0.
            long msDuration = json.optLong("duration") * 1000L;
            if (h != null) {
                h.addGagIn(channel, source, gag, true, msDuration);
            }
            if (ContactImpl.isSameName(gag, userName)) {
                channel.setGagged(true);
                if (selectedContact.getContact() == null || channel.isSame(selectedContact.getContact())) {
                    sendEvent(new ToastEvent(ToastType.TT_CHANNEL_ADD_GAG, channel, gag, onBehalfOn, msDuration));
                }
                // The stored value is an absolute server time. For a server time T and a duration
                // of 300 s it is T + 300000. A duration of 0 stores 0.
                channel.setUngagTime(msDuration > 0 ? time.getServerSystemTime() + msDuration : 0);
                logger.write("Admin muted us in " + channel);
            } else {
                addChannelUserRole(channel, gag, ChannelUserRole.ROLE_MUTED);
                if (selectedContact.getContact() == null || channel.isSame(selectedContact.getContact())) {
                    sendEvent(new ToastEvent(ToastType.TT_CHANNEL_ADD_GAG_USER, channel, gag, onBehalfOn, msDuration));
                }
                logger.write("Admin muted user " + gag + " in " + channel);
            }
            sendEvent(new ChannelAdminUserListEvent(9, channel.getName(), gag, onBehalfOn));
        }
        if (!Utils.isEmpty(ungag) && !"null".equals(ungag)) {
            channel.removeGag(ungag);
            if (h != null) {
                h.addGagIn(channel, source, ungag, false, 0);
            }
            if (ContactImpl.isSameName(ungag, userName)) {
                channel.setGagged(false);
                if (selectedContact.getContact() == null || channel.isSame(selectedContact.getContact())) {
                    sendEvent(new ToastEvent(ToastType.TT_CHANNEL_REM_GAG, channel, ungag, onBehalfOn, 0));
                }
                logger.write("Admin unmuted us in " + channel);
            } else {
                removeChannelRole(channel, ungag, ChannelUserRole.ROLE_MUTED);
                if (selectedContact.getContact() == null || channel.isSame(selectedContact.getContact())) {
                    sendEvent(new ToastEvent(ToastType.TT_CHANNEL_REM_GAG_USER, channel, ungag, onBehalfOn, 0));
                }
                logger.write("Admin unmuted user " + ungag + " in " + channel);
            }
            sendEvent(new ChannelAdminUserListEvent(10, channel.getName(), ungag, onBehalfOn));
        }
        if (!Utils.isEmpty(kick) && !"null".equals(kick)) {
            // A kick naming the current user is not handled here.
            if (!ContactImpl.isSameName(kick, userName)) {
                logger.write("Admin kicked user " + kick + " in " + channel);
                if (h != null) {
                    h.addKickIn(channel, source, kick);
                }
                if (selectedContact.getContact() == null || channel.isSame(selectedContact.getContact())) {
                    sendEvent(new ToastEvent(ToastType.TT_CHANNEL_KICK_USER, channel, kick, onBehalfOn, 0));
                }
                sendEvent(new ChannelAdminUserListEvent(11, channel.getName(), kick, onBehalfOn));
            }
        }
        // Always sent, even when the message matched no key.
        sendEvent(new ChannelAdminDetailsEvent(channel.getName(), false));
    }

	/**
	 * Applies contact property changes pushed by the server to a user or a channel.
	 * @param root Root of a packet as a JSONObject.
	 * @param newContactsTimestamp Timestamp of the contact list after the change.
	 */
	private void processContactPropertiesUpdate(JSONObject root, long newContactsTimestamp) {
		String name = root.optString("name");
		JSONObject value = root.optJSONObject("value");
		// Returns before the contact timestamp is stored, so an empty or unnamed update leaves the
		// timestamp as it was.
		if (value == null || value.length() <= 0 || name.isEmpty())
			return;
		Iterator<String> keys = value.keys();
		String item = root.optString("item");
		ContactListImpl contactList = getContactListImpl();
		ContactImpl changed = null;
		if (item.equals("user")) {
			UserImpl user = contactList.getUser(name);
			if (user != null) {
				while (keys.hasNext()) {
					String key = keys.next();
					if (key == null)
						continue;
					if (key.equalsIgnoreCase("full_name")) {
						// When smartRenameFinish returns true, the server's name is not written.
						// Either way the list is marked modified.
						if (user.smartRenameFinish(true)) {
							this.logger.write("(SMART) Finished renaming " + user + " (" + newContactsTimestamp + ")");
						} else {
							user.setFullName(value.isNull(key) ? null : value.optString(key));
							this.logger.write("(SMART) Server set full name for " + user + " (" + newContactsTimestamp + ")");
						}
						contactList.setContactsModified();
					} else if (key.equalsIgnoreCase("awaiting_auth")) {
						// A null or false "awaiting_auth" means authorized. Only true clears it.
						boolean authorized = value.isNull(key) || !value.optBoolean(key);
						user.setAuthorized(authorized);
						contactList.setContactsModified();
						this.logger.write("(SMART) Server changed authorization for " + user + " (" + newContactsTimestamp
								+ ") [" + authorized + "; " + value.opt(key) + "]");
					} else {
						// Unknown keys leave changed unset, so they alone raise no event.
						continue;
					}
					changed = user;
				}
			}
		} else if (item.equals("channel")) {
			ChannelImpl channel = contactList.getChannel(name);
			if (channel != null) {
				while (keys.hasNext()) {
					String key = keys.next();
					if (key == null)
						continue;
					// Password and connected state changes don't raise a contact list event
					if (key.equalsIgnoreCase("passwordonlyhash")) {
						channel.setMasterPassword(value.isNull(key) ? null : value.optString(key, ""));
						contactList.setContactsModified();
						this.logger.write("(SMART) Server changed password for " + channel + " (" + newContactsTimestamp + ")");
						continue;
					}
					if (key.equalsIgnoreCase("images")) {
						if (channel.finishSetImages(true)) {
							this.logger.write("(SMART) Finished changing images flag for " + channel + " (" + newContactsTimestamp + ")");
						} else {
							// A null value, or one that optBoolean cannot read, counts as images
							// allowed.
							channel.setImages(value.isNull(key) || value.optBoolean(key, true));
							this.logger.write("(SMART) Server changed images flag for " + channel + " (" + newContactsTimestamp + ")");
						}
						contactList.setContactsModified();
					} else if (key.equalsIgnoreCase("ignore_untrusted")) {
						if (channel.finishSetIgnoreUntrusted(true)) {
							this.logger.write("(SMART) Finished changing ignore untrusted for " + channel + " (" + newContactsTimestamp + ")");
						} else {
							// Unlike the other flags, a null value here falls back to false.
							channel.setIgnoreUntrusted(value.optBoolean(key, false));
							this.logger.write("(SMART) Server changed ignore untrusted flag for " + channel + " (" + newContactsTimestamp + ")");
						}
						// Runs whether or not a local change was pending, after the flag may have
						// changed.
						getMessageManager().checkUntrusted(channel);
						contactList.setContactsModified();
					} else if (key.equalsIgnoreCase("connected")) {
						channel.setEnabled(value.isNull(key) || value.optBoolean(key, true));
						contactList.setContactsModified();
						this.logger.write("(SMART) Server changed connected state for " + channel + " (" + newContactsTimestamp + ")");
						continue;
					} else if (key.equalsIgnoreCase("allow_text_messages")) {
						if (channel.finishSetTexts(true)) {
							this.logger.write("(SMART) Finished changing texts flag for " + channel + " (" + newContactsTimestamp + ")");
						} else {
							// Null counts as allowed, but a value optBoolean cannot read falls
							// back to false.
							channel.setTexts(value.isNull(key) || value.optBoolean(key, false));
							this.logger.write("(SMART) Server changed texts flag for " + channel + " (" + newContactsTimestamp + ")");
						}
						contactList.setContactsModified();
					} else {
						// A channel rename marks the list modified but, like the password and
						// connected state changes, raises no event.
						if (key.equalsIgnoreCase("full_name")) {
							if (channel.smartRenameFinish(true)) {
								this.logger.write("(SMART) Finished renaming " + channel + " (" + newContactsTimestamp + ")");
							} else {
								channel.setFullName(value.isNull(key) ? null : value.optString(key));
								this.logger.write("(SMART) Server set full name for " + channel + " (" + newContactsTimestamp + ")");
							}
							contactList.setContactsModified();
						}
						continue;
					}
					changed = channel;
				}
			}
		}
		// At most one event is sent, for the last contact that had a key raising an event.
		if (changed != null)
			sendEvent(new ContactListChangedEventImpl(true, changed, false, this.onlineStateManager.getThrottlingStatus()));
		// Stored even when the item type is unknown or the contact is not in the list.
		contactList.setNewContactsTimestamp(newContactsTimestamp);
		if (contactList.getModified())
			saveContactLists();
	}

	public void setStatus(int status, boolean manual) {
		runIntOperation(status, manual, false);
	}

	/**
	 * Applies a status to the current account. A change in status or solo flag forces the update
	 * to go out when signed in.
	 */
	private void applyStatus(int status, boolean manual, boolean force) {
		// Status codes 2 to 5 are kept, anything else falls back to 2
		if (status != 3
				&& status != 4
				&& status != 5)
			status = 2;

		Account account = accounts.getCurrent();
		int oldStatus = account.getStatus();
		boolean oldSolo = account.getSolo();
		// The solo flag is requested only for a manual status 2.
		account.setStatus(status, manual && status == 2);
		if (oldStatus != account.getStatus() || oldSolo != account.getSolo()) {
			updateSoloMode();
			force = true;
		}
		boolean signedIn = onlineStateManager.getSignedIn();
		if (signedIn) {
			// Setting a status while auto-busy is active clears every auto-busy reason and forces
			// an update.
			if (onlineStateManager.getAutoBusy()) {
				onlineStateManager.setAutoBusyInCall(false);
				onlineStateManager.setAutoBusyInVideoCall(false);
				onlineStateManager.setAutoBusySilent(false);
				onlineStateManager.setAutoBusyHeadset(false);
				force = true;
			}
			if (force) {
				EventSender.send(24, this);
				// Passing null only compares. The supernode is updated when the computed status
				// differs from the last one kept in status.
				if (updateAutoBusyFromManager(this.onlineStateManager, null, this.status))
					updateSupernodeStatus(true);
			}
		}
	}

	/**
	 * Processes an incoming message command after checking its sender and signature.
	 * @param fromSupernode If true the command was received from the supernode.
	 * @param connection The connection in case a response is needed.
	 * @param parser Properly parsed packet.
	 * @param root Root of a packet as a JSONObject.
	 * @param command Name of the command.
	 */
	private void handleIncomingMessage(boolean fromSupernode,
			Connection connection, ProtocolParser parser, JSONObject root, String command) {
		String from = parser.getUsername();
		String signature = parser.getSignature();
		// Commands without a sender username are dropped before any other check.
		if (Utils.isEmpty(from)) {
			this.logger.writeError("Skipping " + command + " (missing username)");
			return;
		}
		boolean dispatch = DispatchImpl.isDispatchCommand(command);
		boolean pin = command.equalsIgnoreCase("pin_message")
				|| command.equalsIgnoreCase("unpin_message");
		// Channel-side commands take the author and channel from the packet. Direct ones take the
		// sender from "on_behalf".
		boolean me = dispatch
				|| command.equalsIgnoreCase("channel_alert")
				|| root.optBoolean("channel")
				|| command.equalsIgnoreCase("channel_text_message")
				|| command.equalsIgnoreCase("pin_message")
				|| command.equalsIgnoreCase("unpin_message");
		String sef = me ? root.optString("author") : null;
		String sto = me
				? root.optString("channel")
				: root.optString("on_behalf");
		ChannelUserImpl sefUser = null;
		ContactListImpl contactList = getContactListImpl();
		if (me && !Utils.isEmpty(sef) && !Utils.isEmpty(sef)) {
			Crosslink crosslink = null;
			String crosslinkId = root.optString("crosslink");
			// A crosslink that is not in the contact list is built from the packet's company
			// fields.
			if (!Utils.isEmpty(crosslinkId)) {
				crosslink = contactList.getCrosslink(crosslinkId);
				if (crosslink == null) {
					crosslink = CrosslinkImpl.create(
							crosslinkId,
							root.optString("company_name"),
							root.optString("company_logo"));
				}
			}
			sefUser = ChannelUserImpl.createWithCrosslink(sef,
					root.optString("author_full_name"),
					0, 0,
					crosslink, root.optString("original_sender"));
		}
		// A channel-side command without an author is dropped, except for dispatch and pin
		// commands.
		if (me && sefUser == null && !dispatch && !pin) {
			String title = describeSource(from, null, sto);
			this.logger.writeError("Skipping " + command + " (missing author) from channel " + title);
			return;
		}
		Supernodes supernodes = this.networkEnvironment.get().getSupernodes();
		ContactImpl toContact;
		boolean isSelf = false;
		// Commands that do not come from the supernode under the current username must carry a
		// signature that checks out against the sender contact's public key.
		if (!fromSupernode
				|| !ContactImpl.isSameName(from, supernodes.getCurrentUsername())) {
			if (Utils.isEmpty(signature)) {
				String title = describeSource(from, (sefUser != null ? sefUser.getName() : null), sto);
				this.logger.writeError("Skipping " + command + " (missing signature) from user ["
						+ title + "] received via " + (connection.isTcp() ? "TCP\n" : "UDP\n")
						+ parser.getRawDataString());
				// Moves the warning mark 5 * 60 * 1000 = 300000 ticks ahead, and only once the
				// previous mark has passed. The field is static, so all instances share one mark.
				if (lastMissingSignatureWarning <= this.time.getTickCount()) {
					lastMissingSignatureWarning = this.time.getTickCount() + 5 * 60 * 1000;
				}
				return;
			}
			toContact = me ? contactList.getChannelOrGroupOrAdhoc(from)
					: contactList.getUser(from);
			// An unknown sender skips verification and is dropped further down.
			if (toContact != null) {
				RsaKeyPublic key = toContact.getPublicKey();
				// A known sender without a public key yet is handed to mummifyCommand with a copy
				// of the parser. Nothing is answered here.
				if (key == null) {
					mummifyCommand(command, toContact, fromSupernode, connection, parser.copy(), root);
					return;
				}
				if (!parser.verifySignature(key)) {
					String title = describeSource(from, (sefUser != null ? sefUser.getName() : null), sto);
					this.logger.writeError("Skipping " + command + " (invalid signature) from user " + title);
					return;
				}
			}
		} else {
			// This branch handles offline commands relayed by the supernode: the real sender comes
			// from "channel" or "on_behalf", and the supernode signature is checked instead.
			if (Utils.isEmpty(sto)) {
				String title = describeSource(from, (sefUser != null ? sefUser.getName() : null), sto);
				this.logger.writeError("Skipping offline " + command + " (missing sender) from sn " + title);
				return;
			}
			if (!this.messageEnvironment.get().verifySupernodeSignature(true, parser)) {
				String title = describeSource(from, (sefUser != null ? sefUser.getName() : null), sto);
				this.logger.writeError("Skipping offline " + command + " (invalid sn signature) from sn " + title);
				return;
			}
			toContact = me ? contactList.getChannelOrGroupOrAdhoc(sto) : contactList.getUser(sto);
			// isSelf makes the command get a response even when no handler produced one or the
			// sender is unknown.
			isSelf = true;
		}
		// Type 4 is an adhoc conversation
		if (toContact != null && (toContact.getType() == 4))
			if (this.contactManager.get().getAdhocsAllowed() == false)
				toContact = null;
		String response = null;
		// An unknown sender is dropped unless the command came through the supernode path.
		if (toContact == null) {
			if (!isSelf) {
				String title = describeSource(from, (sefUser != null ? sefUser.getName() : null), sto);
				this.logger.writeError("Skipping " + command + " (unknown sender) from " +
						(me ? "channel " : "user ") + title);
				return;
			}
		} else {
			NetworkCoreEnvironment environment = networkEnvironment.get();
			if (dispatch) {
				environment.getDispatch().onDispatchCommand(command, root, toContact);
			} else if (command.equalsIgnoreCase("alert") && toContact instanceof UserImpl) {
				response = processAlertCommand(root, toContact, isSelf, null);
			} else if (command.equalsIgnoreCase("channel_alert") && toContact instanceof ChannelImpl) {
				response = processAlertCommand(root, toContact, isSelf, sefUser);
			} else if (command.equalsIgnoreCase("image")) {
				response = processPictureCommand(parser, root, toContact, sefUser, isSelf);
			} else if (command.equalsIgnoreCase("receipt")) {
				response = processMessageStatus(parser, root, toContact);
			} else if (command.equalsIgnoreCase("send_location")) {
				response = messageEnvironment.get().onLocation(root, toContact, (toContact instanceof ChannelImpl) ? sefUser : null, isSelf, getEmergency());
			} else if (command.equalsIgnoreCase("conversation_invite")) {
				response = this.adhocs.onAdhocInvite(root);
			} else if (command.equalsIgnoreCase("text_message") && toContact instanceof UserImpl) {
				response = processTextCommand(root, toContact, isSelf, (ChannelUser) null);
			} else if (command.equalsIgnoreCase("channel_text_message") && toContact instanceof ChannelImpl) {
				response = processTextCommand(root, toContact, isSelf, sefUser);
			} else if (command.equalsIgnoreCase("envelope")) {
				response = processEnvelopeCommand(root, toContact, isSelf, sefUser);
			} else if (command.equalsIgnoreCase("emergency_end") && toContact instanceof ChannelImpl) {
				response = this.emergency.processEmergencyEnd(root, (Channel) toContact, sefUser);
			} else if (command.equalsIgnoreCase("emergency_start") && toContact instanceof ChannelImpl) {
				response = this.emergency.processEmergencyStart(root, (Channel) toContact, sefUser);
			} else if (pin) {
				processPinCommand(command, root, toContact);
			}
		}
		// With no handler response, only the supernode path replies, and it sends a plain success
		// message.
		if (response == null) {
			if (!isSelf)
				return;
			response = Protocol.getSuccessMessage();
		}
		// On the supernode path with no connection, a UDP connection to the server is created
		// under the packet's connection id to carry the response.
		if (connection == null && isSelf) {
			ConnectionUdp udp = new ConnectionUdp(this.networkEnvironment.get().getServer());
			connection = udp;
			udp.attach(null, parser.getConnectionId());
			udp.createConfirmationId();
		}
		sendError(toContact, connection, parser.getConnectionId(), response);
	}

	/**
	 * Uses the manager's video call flag in place of a value from the caller.
	 */
	private boolean updateStatusWithVideoCall(boolean inCall, boolean inCallSilent, boolean inCallHeadset,
											  Status value, Status autoBusy) {
		return updateAutoBusyStatus(inCall,
				this.onlineStateManager.getAutoBusyInVideoCall(),
				inCallSilent,
				inCallHeadset,
				value, autoBusy);
	}

	/**
	 * Works out the effective status and returns true when its code or text differs from autoBusy.
	 * Status lockdown forces 2 with no text. Otherwise a status other than 0 or 3 becomes 3 during
	 * a call, a video call or a headset call, or during a silent call only when autoBusyOnSilent is
	 * on. For example, 2 while in a call gives 3, and 0 stays 0.
	 */
	private boolean updateAutoBusyStatus(boolean inCall, boolean inVideoCall, boolean inCallSilent, boolean inCallHeadset,
										 Status value, Status autoBusy) {
		Account account = this.accounts.getCurrent();
		int newStatus = account.getStatus();
		String text = account.getCustomStatus();
		if (this.signInManager.get().getStatusLockdown()) {
			newStatus = 2;
			text = null;
		} else if (newStatus != 0
				&& newStatus != 3
				&& (inCall
					|| inVideoCall
					|| inCallHeadset
					|| inCallSilent && this.autoBusyOnSilent.getValue())) {
			newStatus = 3;
		}
		boolean util = Status.hasCodeAndText(autoBusy, newStatus, text);
		// value is written only when given, and it gets the computed status even when nothing
		// differs.
		if (value != null)
			value.setStatus(newStatus, text);
		return !util;
	}

	private boolean updateAutoBusyFromManager(OnlineStateManager manager, Status value, Status autoBusy) {
		return updateAutoBusyStatus(
				manager.getAutoBusyInCall(),
				manager.getAutoBusyInVideoCall(),
				manager.getAutoBusySilent(),
				manager.getAutoBusyHeadset(),
				value, autoBusy);
	}

	/**
	 * Needs both names and a listed channel whose status is 2. The local admin list, history and
	 * role change only after the server reports success.
	 */
	private void addAdminToChannel(String channelName, String userName) {
		if (Utils.isEmpty(channelName) || Utils.isEmpty(userName))
			return;
		ContactListImpl contactList = getContactListImpl();
		Channel channel = contactList.getChannel(channelName);
		if (channel == null || channel.getStatus() != 2)
			return;
		this.logger.write("Adding user " + userName + " to administrators in " + channel);
		NetworkCoreEnvironment environment = this.networkEnvironment.get();
		NetworkChannelAdminUpdate update = new NetworkChannelAdminUpdate(environment, channel,
				5, userName);
		update.runAsync(commandRunner, () -> {
			if (update.isSuccess()) {
				channel.addAdmin(userName);
				if (this.history != null) {
					this.history.addAdminOut(channel, userName, true);
				}
				addChannelUserRole(channel, userName, ChannelUserRole.ROLE_ADMIN);
				sendEvent(new ChannelAdminDetailsEvent(channel.getName(), false));
				sendEvent(new ChannelAdminUserListEvent(7, channel.getName(), userName, null));
				this.logger.write("Added user " + userName + " to administrators in " + channel);
			} else {
				sendEvent(new ChannelAdminErrorEvent(channel, userName, 5));
				this.logger.writeError("Failed to add user " + userName + " to administrators in " +
						channel + " (" + update.getErrorInfo() + ")");
			}
		});
	}

	private void processProfileUpdate(JSONObject root) {
		// The profile name is always replaced with the current account's username, whatever the
		// payload holds.
		ProfileImpl profile = UserProfile.fromJson(root.optJSONObject("profile"));
		if (profile == null)
			return;
		profile.setName(getCurrentAccount().getUsername());
		List<ProfileImpl> profiles = new ArrayList<>();
		profiles.add(profile);
		applyProfiles(profiles, null, false, getCurrentAccount().getNetworkUrl());
	}

	private void processMuteUpdates(JSONObject root, long newContactsTimestamp) {
		List<String> mute = JsonHelper.extractStringList(root.opt("mute"), 1);
		List<String> unmute = JsonHelper.extractStringList(root.opt("unmute"), 1);

		ContactListImpl contactList = getContactListImpl();
		if (mute != null) {
			Bool previousValue = new Bool();
			for (int i = 0; i < mute.size(); i++) {
				// Reset each time because muteUser only writes to it for some names. True means a
				// locally started mute was confirmed.
				previousValue.set(false);
				String name = mute.get(i);
				if (contactList.muteUser(mute.get(i), true, previousValue, null)) {
					if (previousValue.get()) {
						this.logger.write("(SMART) Finished muting user " + name);
					} else {
						this.logger.write("(SMART) Server muted user " + name);
					}
				}
			}
		}
		if (unmute != null) {
			Bool previousValue = new Bool();
			for (int i = 0; i < unmute.size(); i++) {
				previousValue.set(false);
				String name = unmute.get(i);
				if (contactList.unmuteUser(unmute.get(i), true, previousValue)) {
					if (previousValue.get()) {
						this.logger.write("(SMART) Finished unmuting user " + name);
					} else {
						this.logger.write("(SMART) Server unmuted user " + name);
					}
				}
			}
		}
		// The timestamp is stored only when at least one of the lists was present.
		if (mute != null || unmute != null) {
			contactList.setNewContactsTimestamp(newContactsTimestamp);
			if (contactList.getModified())
				saveContactLists();
		}
	}

	/**
	 * Same preconditions as adding an admin. Kicking changes no local channel state, only history
	 * and events.
	 */
	private void kickUserFromChannel(String channelName, String userName) {
		if (Utils.isEmpty(channelName) || Utils.isEmpty(userName))
			return;
		ContactListImpl contactList = getContactListImpl();
		Channel channel = contactList.getChannel(channelName);
		if (channel == null || channel.getStatus() != 2)
			return;
		this.logger.write("Kicking user " + userName + " from " + channel);
		NetworkCoreEnvironment environment = networkEnvironment.get();
		NetworkChannelAdminUpdate update = new NetworkChannelAdminUpdate(environment, channel,
				11, userName);
		update.runAsync(commandRunner, () -> {
			if (update.isSuccess()) {
				if (this.history != null)
					this.history.addKickOut(channel, userName);
				sendEvent(new ChannelAdminUserListEvent(11, channel.getName(),
						userName, getUsername()));
				this.logger.write("Kicked user " + userName + " from " + channel);
			} else {
				sendEvent(new ChannelAdminErrorEvent(channel, userName, 11));
				this.logger.writeError("Failed to kick user " + userName + " from " + channel +
						" (" + update.getErrorInfo() + ")");
			}
		});
	}

    /**
     * This runs on the command queue, so auto-busy and the playback restriction change together in
     * one step. When adhocs are enabled, a phone call never counts as being in a call.
     */
    private void updateInCallRestriction() {
        enqueueCommand(() -> {
            PhoneCallStateMonitor monitor = phoneCallStateMonitor.get();
            boolean inCall = !allowPlaybackDuringPhoneCall.getValue() && monitor.getInCall();
            applyAutoBusy(inCall, onlineStateManager.getAutoBusySilent(), false, onlineStateManager.getAutoBusyHeadset());
            if (inCall) {
                messageManager.applyPlaybackRestriction(PlaybackRestriction.IN_CALL);
            } else {
                messageManager.removePlaybackRestriction(PlaybackRestriction.IN_CALL);
            }
        });
    }

    /**
     * The channel is looked up again by name after 5000 ms, because the original instance may have
     * been replaced or removed. It is resubscribed only if the session is unchanged, its status is
     * 0, and it is enabled or has the no-disconnect option.
     */
    private void scheduleReconnect(Channel channel) {
        final NetworkCoreEnvironment environment = this.networkEnvironment.get();
        String sessionKey = getSession();
        logger.writeError("Unexpected disconnect from " + channel + "; reconnecting in 5 seconds");
        commandRunner.post(() -> {
            if (sessionKey.equals(getSession())) {
                ChannelImpl actualChannel = getContactListImpl().getChannelOrGroupOrAdhoc(channel.getName());
                if (actualChannel != null && actualChannel.getStatus() == 0 && (actualChannel.getEnabled() || actualChannel.getOptionNoDisconnect())) {
                    new NetworkContactSubscribe(environment, actualChannel, 0).runAsync(null);
                }
            }
        }, 5000);
    }

    /**
     * Missed-message entries follow history changes. Either list may be null. Only incoming audio,
     * image, location and text items count. A removed item clears an entry only if it was unread.
     * An added item creates one only if it is unread and still pending as new.
     */
    private void updateMissedMessages(List<? extends HistoryItem> removedItems, List<? extends HistoryItem> addedItems) {
        ContactListImpl list = getContactListImpl();
        if (removedItems != null) {
            for (HistoryItem removedItem : removedItems) {
                if (!removedItem.isRead() && removedItem.isIncoming()) {
                    Contact contact;
                    if (removedItem instanceof HistoryItemAudioIn || removedItem instanceof HistoryItemImage || removedItem instanceof HistoryItemLocation || removedItem instanceof HistoryItemTextMessage) {
                        contact = removedItem.getContact(list);
                    } else {
                        contact = null;
                    }
                    if (contact != null) {
                        this.contactManager.get().removeMissedMessage(contact, removedItem);
                    }
                }
            }
        }
        if (addedItems != null) {
            for (HistoryItem addedItem : addedItems) {
                if (addedItem.isIncoming()) {
                    Contact contact;
                    if (addedItem instanceof HistoryItemAudioIn || addedItem instanceof HistoryItemImage || addedItem instanceof HistoryItemLocation || addedItem instanceof HistoryItemTextMessage) {
                        contact = addedItem.getContact(list);
                    } else {
                        contact = null;
                    }
                    if (contact != null && !addedItem.isRead() && addedItem.getNewPending()) {
                        this.contactManager.get().addMissedMessage(contact, addedItem);
                    }
                }
            }
        }
    }

    /**
     * A status packet takes one of two paths. A packet signed under the current account's own
     * username is a kick request. Any other packet, or any unsigned packet, counts only as a
     * supernode event ack with a valid supernode signature. Everything is dropped once
     * cancelTrigger has fired.
     */
    private void handleStatus(boolean hasEventAck, ProtocolParser parser, JSONObject body) {
        if (cancelTrigger != null && cancelTrigger.get()) {
            return;
        }
        final String fromUsername = parser.getUsername();
        if (fromUsername == null) {
            logger.writeError("(STATUS) Skipping (no username)");
            return;
        }
        int newStatusCode = Protocol.parseStatusString(body.optString("status"));
        final String signature = parser.getSignature();
        final NetworkCoreEnvironment env = networkEnvironment.get();
        final Supernodes sn = env.getSupernodes();
        final Account account = accounts.getCurrent();
        // Both sides of this test fail only for a signed packet under our own name. Everything
        // else goes to the supernode path and returns.
        if (!ContactImpl.isSameName(fromUsername, account.getUsername()) || Utils.isEmpty((CharSequence) signature)) {
            if (hasEventAck && ContactImpl.isSameName(fromUsername, sn.getCurrentUsername())) {
                if (messageEnvironment.get().verifySupernodeSignature(true, parser)) {
                    enqueueCommand(StatusProcessor.obtain(env, messageEnvironment.get(), body, false));
                    // The connection id is remembered only after the supernode signature checks
                    // out.
                    connectionId = parser.getConnectionId();
                } else {
                    logger.writeError("(STATUS) Skipping (invalid sn signature)");
                }
            } else {
                logger.writeError("(STATUS) Skipping (not from sn)");
            }
            return;
        }
        // Status code 0 never leads to a kick. A missing or empty body is skipped because there is
        // nothing to verify the signature against.
        if (newStatusCode != 0) {
            byte[] data = parser.getBodyCopy();
            if (data != null && data.length >= 1) {
                // The session key is captured now. Every deferred step below compares it again, so
                // work started in an earlier session is dropped once the session changes.
                final String sessionKey = getSession();
                enqueueCommand(() -> {
                    if (sessionKey.equals(getSession())) {
                        RsaKeyPair keys = account.getRsaKeyPair();
                        RsaKeyPublic publicKey = keys != null ? keys.getKeyPublic() : null;
                        if (publicKey == null) {
                            logger.writeError("Unexpected null rsa key pair");
                            return;
                        }
                        // The own account's key is tried first. Only when that fails is the
                        // sender's key fetched from the network and tried as a second chance.
                        if (!publicKey.verify(data, 0, data.length, signature)) {
                            // The reconnect decision below reads bits 0x02 (fast) and 0x04 (full)
                            // of this value while the key fetch is pending. 0x02 wins if both are
                            // set.
                            reconnectAttempts2 = 1;
                            final NetworkPublicKeyGet get = new NetworkPublicKeyGet(env, fromUsername, false, true);
                            get.runAsync(commandRunner, () -> {
                                if (sessionKey.equals(getSession())) {
                                    RsaKeyPublic contactPublicKey = get.getPublicKey();
                                    if (contactPublicKey != null) {
                                        if (contactPublicKey.verify(data, 0, data.length, signature)) {
                                            SmartLog.write("Kicked by ", fromUsername, logger);
                                            // Cleared before handleKick, so a kick never also
                                            // triggers the reconnect below.
                                            reconnectAttempts2 = 0;
                                            handleKick();
                                            return;
                                        }
                                        logger.writeError("Skipping kick (invalid signature) from user " + fromUsername);
                                    } else {
                                        logger.writeError("Skipping kick (can't get contact key) from user " + fromUsername);
                                    }
                                    // A reconnect is tried only while still signed in. The counter
                                    // is reset afterwards either way.
                                    if (onlineStateManager.getSignedIn()) {
                                        if ((reconnectAttempts2 & 0x02) != 0) {
                                            fastReconnect();
                                        } else if ((reconnectAttempts2 & 0x04) != 0) {
                                            fullReconnect();
                                        }
                                    }
                                    reconnectAttempts2 = 0;
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    /**
     * A message arrives by one of two routes. A supernode-relayed offline message (fromMe with
     * sendReceipt) needs a valid supernode signature and may name its real sender in "on_behalf".
     * Any other message needs the sender's own signature, checked against the contact's key.
     */
    private void handleMessage(boolean sendReceipt, Connection connection, ProtocolParser parser, JSONObject body, boolean flush) {
        // The tick is taken before any check, so the RTT start reflects the arrival time and not
        // the processing time.
        long tick = time.getTickCount();
        if (cancelTrigger != null && cancelTrigger.get()) {
            return;
        }
        String fromUsername = parser.getUsername();
        final String signature = parser.getSignature();
        ObjectRef<String> streamState = new ObjectRef<>();
        if (Utils.isEmpty((CharSequence) fromUsername)) {
            logger.writeError("Skipping message (missing username)");
            return;
        }
        boolean channelMessage = body.optBoolean("channel");
        final NetworkCoreEnvironment environment = networkEnvironment.get();
        boolean fromMe = ContactImpl.isSameName(fromUsername, environment.getSupernodes().getCurrentUsername());
        String fromBehalfUsername = body.optString("on_behalf");
        ContactListImpl list = getContactListImpl();
        ContactImpl contact = null;
        String error = null;
        if (fromMe && sendReceipt) {
            if (!messageEnvironment.get().verifySupernodeSignature(true, parser)) {
                logger.writeError("Skipping offline message from " + (channelMessage ? "channel " : "user ") + fromUsername + " (invalid sn signature)");
                return;
            }
            // on_behalf replaces the sender name. If that name is not in the list, contact stays
            // null and the message is rejected below as coming from an unknown sender.
            if (!Utils.isEmpty((CharSequence) fromBehalfUsername)) {
                contact = channelMessage ? list.getChannelOrGroupOrAdhoc(fromBehalfUsername) : list.getUser(fromBehalfUsername);
                fromUsername = fromBehalfUsername;
            }
        } else {
            if (Utils.isEmpty((CharSequence) signature)) {
                logger.writeError("Skipping message from " + (channelMessage ? "channel " : "user ") + (fromMe ? fromBehalfUsername : fromUsername) + " (missing signature)");
                return;
            }
            contact = channelMessage ? list.getChannelOrGroupOrAdhoc(fromUsername) : list.getUser(fromUsername);
            if (contact != null) {
                RsaKeyPublic publicKey = contact.getPublicKey();
                // With no key for the contact yet, the message is stored by mummifyCommand and
                // replayed later with flush set. If the key is still missing on replay, the
                // message is dropped. If storing fails, the connection is closed.
                if (publicKey == null) {
                    if (flush) {
                        logger.writeError("Flushing mummified message from " + contact + " (no signature)");
                        return;
                    }
                    if (!mummifyCommand("message", contact, sendReceipt, connection, parser.copy(), body)) {
                        if (connection != null) {
                            connection.disconnect();
                        }
                    }
                    return;
                }
                if (!parser.verifySignature(publicKey)) {
                    logger.writeError("Skipping message from " + contact + " (invalid signature)");
                    return;
                }
            }
        }
        // Type 4 is an adhoc conversation
        if (contact != null && contact.getType() == 4 && !contactManager.get().getAdhocsAllowed()) {
            contact = null;
        }
        int messageId = 0;
        // A supernode packet without on_behalf and without a resolved contact is a connection
        // check. It is answered with success and reported to the server.
        if (contact == null) {
            if (fromMe && Utils.isEmpty((CharSequence) fromBehalfUsername)) {
                error = Protocol.getSuccessMessage();
                Log.write("Sn testing connect (message begin)");
                environment.getServer().onSnChecksConnection();
            } else {
                logger.writeError("Skipping message from " + (!channelMessage ? "user " : "channel ") + (!fromMe ? fromUsername : fromBehalfUsername) + " (unknown sender)");
                return;
            }
        } else {
            final MessageEnvironment env = this.messageEnvironment.get();
            ContactImpl finalContact = contact;
            VoiceMessageImpl.Parser videoParser = new VoiceMessageImpl.Parser(
                    list,
                    logger,
                    this.codecFactory,
                    crypto,
                    streamState,
                    () -> {
                        env.processNetworkErrorResponse(finalContact, "unsupported codec", body, false, null);
                        return Unit.INSTANCE;
                    }
            );
            // A null result means the stream was not accepted. streamState then holds the reply to
            // send, and if that is null too, no reply is sent at all.
            VoiceMessage message = videoParser.parse(body, finalContact, null, getCurrentAccount(), fromMe, null);
            if (message != null) {
                // Blocked messages are acknowledged with success and never reach messageManager or
                // the plugin.
                if (env.blocksIncomingMessage(message)) {
                    error = Protocol.getSuccessMessage();
                } else {
                    // The plugin is notified whatever the status. Status 0 is accepted, 3 answers
                    // "retry", 2 answers "busy", and anything else answers "unknown".
                    int status = messageManager.onMessageInBegin(message);
                    env.getPlugIn().onMessageReceived(message);
                    if (status == 0) {
                        error = Protocol.getSuccessMessage();
                        messageId = message.getMessageId();
                    } else if (status == 3) {
                        logger.writeError("Skipping message from " + contact + " (id conflict)");
                        error = Protocol.getErrorMessage("retry");
                    } else if (status == 2) {
                        logger.writeError("Skipping message from " + contact + " (too many)");
                        error = Protocol.getErrorMessage("busy");
                    } else {
                        logger.writeError("Skipping message from " + contact + " (unknown error)");
                        error = Protocol.getErrorMessage("unknown");
                    }
                    // refreshRlka runs only for messages that did not come from the supernode.
                    if (!fromMe) {
                        environment.getServer().refreshRlka();
                    }
                }
            } else {
                error = streamState.get();
                if (error == null) {
                    return;
                }
            }
        }
        // A supernode-relayed message that came without a connection is answered over a new UDP
        // connection. That connection is attached to the packet's connection id and gets a fresh
        // confirmation id.
        if (connection == null && fromMe) {
            ConnectionUdp dataConnection = new ConnectionUdp(environment.getServer());
            dataConnection.attach(null, parser.getConnectionId());
            dataConnection.createConfirmationId();
            connection = dataConnection;
        }
        MessageBeginRttUseCase rtt = null;
        // RTT is measured only for accepted messages. messageId stays 0 on every other path.
        if (messageId != 0) {
            rtt = messageBeginRtt.get();
            rtt.setMessageId(messageId);
            rtt.setStartTickMs(tick);
        }
        sendErrorPacket(contact, connection, parser.getConnectionId(), error, rtt);
    }

    /**
     * An empty token is logged and ignored, and the account keeps its previous token.
     */
    private void handleTokenUpdate(JSONObject body) {
        final String token = body.optString("token");
        if (StringUtils.isNullOrEmpty(token)) {
            logger.writeError("(SSO) Supernode sent an invalid token update");
            return;
        }
        Account account = this.accounts.getCurrent();
        account.setToken(token);
        logger.write("(SSO) Supernode sent an updated token");
    }

    /**
     * An empty name is ignored. The "channel" flag picks whether channels or users are searched.
     */
    private void handleContactRemoved(JSONObject body, long timestamp) {
        String name = body.optString("name");
        if (!Utils.isEmpty((CharSequence) name)) {
            ContactListImpl list = this.getContactListImpl();
            ContactImpl contact = body.optBoolean("channel") ? list.getChannel(name) : list.getUser(name);
            if (contact != null) {
                if (contact.smartRemoveFinish(true)) {
                    LogWriter.write(logger, new StringBuilder("(SMART) Finished removing ").append(contact).append(" (").append(timestamp), ")");
                } else {
                    LogWriter.write(logger, new StringBuilder("(SMART) Server removed ").append(contact).append(" (").append(timestamp), ")");
                }
                // Invitations tied to the removed user are read from the list before the user is
                // removed. They are erased on the server only when invitations support is off.
                if (!isInvitationsSupported() && (contact instanceof User)) {
                    ContactManager manager = this.networkEnvironment.get().getContactManager();
                    manager.eraseIncomingChannelInvitationsFromServer(list.extractIncomingChannels(contact.getName()));
                    manager.eraseOutgoingChannelInvitationsFromServer(list.extractOutgoingChannels(contact.getName()));
                }
                list.remove(contact);
                this.messageManager.endAllContactMessages(contact);
                this.messageManager.checkLastIncomingMessageContact();
                sendEvent(new ContactListChangedEventImpl(true, contact, true, onlineStateManager.getThrottlingStatus()));
                this.recents.assignContacts();
                list.setNewContactsTimestamp(timestamp);
                // Saved only when the steps above actually modified the list.
                if (list.getModified()) {
                    saveContactLists();
                }
                this.upsellTagManager.get().removeContact(contact);
            }
        }
    }

    /**
     * Both values come from optString, so they may be empty strings and are passed on unchanged.
     */
    private void handleReconnectRequest(JSONObject body) {
        String address = body.optString("address");
        String reason = body.optString("method");
        logger.write("SN asked to reconnect (" + address + "; " + reason + ")");
        reconnectToAddress(address, reason);
    }

    /**
     * Only the five commands in the filter below are acted on, and only when the packet carries an
     * event ack and a valid supernode signature. The rollback runs later, only in the same session
     * and only while still signed in.
     */
    private void handleContactCommand(boolean hasEventAck, ProtocolParser parser, JSONObject body) {
        if (Utils.isEmpty((CharSequence) parser.getUsername())) {
            return;
        }
        final JSONObject data = body.optJSONObject("data");
        if (data == null) {
            return;
        }
        final String command = data.optString("command");
        if (!command.equalsIgnoreCase("add_contact") && !command.equalsIgnoreCase("remove_contact") && !command.equalsIgnoreCase("block_contact") && !command.equalsIgnoreCase("unblock_contact") && !command.equalsIgnoreCase("edit_list")) {
            return;
        }
        if (!hasEventAck || !messageEnvironment.get().verifySupernodeSignature(true, parser)) {
            return;
        }
        String sessionKey = getSession();
        enqueueCommand(() -> {
            if (sessionKey.equalsIgnoreCase(getSession()) && isSignedIn()) {
                final String details = body.optString("details");
                if (command.equalsIgnoreCase("add_contact")) {
                    rollbackSmartAdd(data, details);
                } else if (command.equalsIgnoreCase("remove_contact")) {
                    rollbackRemove(data, details);
                } else if (command.equalsIgnoreCase("block_contact") || command.equalsIgnoreCase("unblock_contact")) {
                    rollbackContactBlock(data, details, command.equalsIgnoreCase("block_contact"));
                } else if (command.equalsIgnoreCase("edit_buddy_list")) {
                    rollbackSmartEdit(data, details);
                } else if (command.equalsIgnoreCase("edit_muted_list")) {
                    rollbackMuteUsers(data, details);
                } else if (command.equalsIgnoreCase("edit_list")) {
                    String name = data.optString("name");
                    if (name.equalsIgnoreCase("blocked_channels_list")) {
                        rollbackChannelBlock(data, details);
                    } else if (name.equalsIgnoreCase("invite_list")) {
                        rollbackInvitations(data, details);
                    } else if (name.equalsIgnoreCase("outgoing_channel_invite_list")) {
                        logRollbackInvitations(data, details);
                    } else if (name.equalsIgnoreCase("incoming_contact_invite_list")) {
                        rollbackIncomingInvitations(details);
                    } else if (name.equalsIgnoreCase("outgoing_contact_invite_list")) {
                        rollbackOutgoingInvitations(details);
                    }
                }
            }
        });
    }

    /**
     * When not signed in, or when the title is empty, this returns without calling the callback.
     * The login-server call is made inline and must finish before any local change.
     */
    private void createChannel(String title, String description, ChannelType channelType, final String password, ChannelOperationEvents callback) {
        if (!isSignedIn() || Utils.isEmpty((CharSequence) title)) {
            return;
        }
        ObjectRef<Long> startTimestamp = new ObjectRef<>(0L);
        Account account = this.accounts.getCurrent();
        LoginServerConnector connector = networkEnvironment.get().getLoginServerConnector();
        final int result = connector.createChannel(account, title, description, channelType, password, startTimestamp);
        // The channel is built even when creation fails, so the error callback always gets an
        // instance.
        final ChannelImpl channel = new ChannelImpl(contactDependencies.get(), title, true, true);
        // -1 means the channel was created
        if (result == -1) {
            final ContactListImpl list = getContactListImpl();
            if (!Utils.isEmpty((CharSequence) password)) {
                // Only the MD5 hex of the password is kept, and connectChannel is given that hash.
                channel.setMasterPassword(StringHelper.md5Hex(password, crypto));
            }
            channel.setOwner(getUsername());
            // Above protocol version 1, a server start timestamp above 0 confirms the creation.
            // The list timestamp is then advanced and the channel connected directly. Without such
            // a timestamp, a smart add is started instead.
            if (connector.getProtocolVersion() > 1) {
                if (startTimestamp.get() > 0) {
                    list.setNewContactsTimestamp(startTimestamp.get());
                } else {
                    channel.startSmartAdd();
                }
            }
            if (list.add(channel)) {
                recents.assignContacts();
                if (connector.getProtocolVersion() > 1) {
                    if (startTimestamp.get() > 0) {
                        connectChannel(title, channel.getMasterPassword(), false, false);
                    } else {
                        startSmartAdd((ContactImpl) channel, null);
                    }
                } else {
                    connectChannel(title, channel.getMasterPassword(), false, false);
                }
                selectContact((Contact) channel);
                sendEvent(new ContactListChangedEventImpl(true, channel, true, onlineStateManager.getThrottlingStatus()));
                sendEvent(new ChannelCreatedEventImpl(channel));
                if (callback != null) {
                    callback.onChannelOperationSuccess(channel);
                }
                // When a smart add is pending, saving is skipped here.
                if (connector.getProtocolVersion() < 2 || startTimestamp.get() > 0) {
                    saveContactLists();
                }
            } else {
                if (callback != null) {
                    // Error code 15 is reported when the list refuses to add the channel.
                    callback.onChannelOperationError(channel, 15);
                }
            }
        } else {
            if (callback != null) {
                callback.onChannelOperationError(channel, result);
            }
        }
    }

		private ChannelImpl addChannel(String channelName, String channelPassword, boolean autoOpenFullUserListAndHistory, boolean isHiddenChannel, ContactAnalyticsEventSource source) {
			// This returns null without side effects when disconnected, when channel adding is
			// disabled, or when the name is empty. Callers must handle null.
			if (!this.isOnline() || !allowAddingChannels.getValue() || Utils.isEmpty(channelName)) {
				return null;
            }
			ChannelImpl newChannel = new ChannelImpl(this.contactDependencies.get(), channelName) {
					private boolean hiddenState = isHiddenChannel;

					// A status reset also clears the hidden flag, so a channel reset before its
					// first isHiddenChannel query never reports itself as hidden.
					@Override
					public void resetStatus(boolean forceDisconnected) {
                        this.hiddenState = false;
                        super.resetStatus(forceDisconnected);
                    }

					// Reports the flag once, then clears it.
					@Override
					public boolean isHiddenChannel() {
                        boolean hidden = this.hiddenState;
                        this.hiddenState = false;
                        return hidden;
                    }
				};
			if (!Utils.isEmpty(channelPassword)) {
				newChannel.setMasterPassword(channelPassword);
            }
			Account currentAccount = this.accounts.getCurrent();
			LoginServerConnector loginServerConnector = this.networkEnvironment.get().getLoginServerConnector();
            loginServerConnector.getChannelInfo(currentAccount, newChannel);
			newChannel.setMine(ContactImpl.isSameName(this.getUsername(), newChannel.getOwner()));
			newChannel.setFullUserList(autoOpenFullUserListAndHistory);
			// Channels added from an invitation are not marked for manual connect.
			newChannel.setManualConnect(source != ContactAnalyticsEventSource.INVITATION);
			if (loginServerConnector.getProtocolVersion() > 1) {
                newChannel.startSmartAdd();
            }
			boolean success = this.getContactListImpl().add(newChannel);
			if (!success) {
				// A duplicate from an invitation is ignored silently. Other sources get error
				// event 15.
				if (source != ContactAnalyticsEventSource.INVITATION) {
                    this.sendEvent(new ErrorEventImpl(15, null, "Channel is already in the list"));
                }
				return newChannel;
			}
			// The invitation event is removed only after the list accepted the channel.
			this.removeInvitationEvent(channelName);
			// Protocol 2 and above uses smart add. Protocol 1 subscribes through the login server
			// and then connects directly.
			if (loginServerConnector.getProtocolVersion() > 1) {
				this.startSmartAdd(newChannel, null);
            } else {
				SubscribeChannelResult result = loginServerConnector.subscribeChannel(currentAccount, channelName);
                if (result != SubscribeChannelResult.Success) {
                    // On subscribe failure the channel is deleted again and null is returned, so
                    // the caller sees the same result as not adding it.
                    deleteContact(newChannel);
                    this.logger.writeError("Failed to send subscribe request to login server for " + newChannel);
                    UiManager uiMgr = this.uiManager;
                    LanguageManager langMgr = this.languageManager;
                    if (result == SubscribeChannelResult.ErrorDoesNotExist) {
                        uiMgr.showToast(langMgr.optString("add_channel_error_does_not_exist"), null);
                    } else {
                        uiMgr.showToast(langMgr.optString("add_channel_error"), null);
                    }
                    return null;
                }
				this.connectChannel(channelName, newChannel.getMasterPassword(), false, false);
			}
			// The collector is attached before the deferred profile lookup so that channel details
			// and the profile both reach it.
			final ChannelAnalyticsCollector collector = new ChannelAnalyticsCollector(source, this.analyticsController.get(), this.crypto, customizations.get());
			newChannel.addDetailsListener(collector);
			this.enqueueContact(newChannel, () -> {
                Account account = this.getCurrentAccount();
                this.profileCache
                        .get(newChannel.getName(), account.getNetworkUrl(), 1, collector, null, null);
            });
			// Invitation-sourced adds skip recents, events, selection and the local save.
			if (source != ContactAnalyticsEventSource.INVITATION) {
				this.recents.assignContacts();
				this.sendEvent(new ContactListChangedEventImpl(true, newChannel, true, this.onlineStateManager.getThrottlingStatus()));
				this.sendEvent(new ChannelAddedEvent(newChannel));
				if (isHiddenChannel) {
                    this.selectContact(newChannel);
                }
				// Only protocol 1 saves the contact lists here.
				if (loginServerConnector.getProtocolVersion() < 2) {
                    this.saveContactLists();
                }
			}
			// This runs for every successful add, including invitations.
			this.unblockChannel(channelName);
			return newChannel;
		}

		private void addChannels(ChannelInfo[] channels, boolean selectContact, ContactAnalyticsEventSource source) {
			if (!this.isOnline() || !allowAddingChannels.getValue()) {
                return;
            }
			LoginServerConnector loginServerConnector = this.networkEnvironment.get().getLoginServerConnector();
			final ArrayList addedContacts = new ArrayList<>();
			final ArrayList<ChannelImpl> existingChannels = new ArrayList<>();
			ContactListImpl contactList = this.getContactListImpl();
			for (ChannelInfo channel : channels) {
				String channelName = channel.getName();
				// An empty hashed password is stored as null.
				String masterPassword = (String) Utils.emptyToNull(channel.getPasswordHash());
				if (!Utils.isEmpty(channelName)) {
					ChannelImpl existingChannel = contactList.getChannel(channelName);
					if (existingChannel == null) {
						Account currentAccount = this.accounts.getCurrent();
						ChannelImpl newChannel = new ChannelImpl(this.contactDependencies.get(), channelName);
						loginServerConnector.getChannelInfo(currentAccount, newChannel);
						newChannel.setMine(ContactImpl.isSameName(this.getUsername(), newChannel.getOwner()));
						newChannel.setMasterPassword(masterPassword);
						newChannel.setFullUserList(false);
						if (loginServerConnector.getProtocolVersion() > 1) {
                            newChannel.startSmartAdd();
                        }
						boolean added = contactList.add(newChannel);
						// A channel the list refuses is skipped entirely: it is neither connected
						// nor counted for selection.
						if (!added) {
                            continue;
                        }
						if (loginServerConnector.getProtocolVersion() > 1) {
                            this.startSmartAdd(newChannel, null);
                        } else {
							SubscribeChannelResult subscribeResult = loginServerConnector.subscribeChannel(currentAccount, channelName);
							// Unlike addChannel, a failed subscribe here shows no toast. The
							// channel is removed from the list and the upsell tags, and the loop
							// continues.
							if (subscribeResult != SubscribeChannelResult.Success) {
                                this.logger.writeError("Failed to send subscribe request to login server for " + newChannel);
                                contactList.remove(newChannel);
                                if (subscribeResult == SubscribeChannelResult.ErrorDoesNotExist) {
                                    // The pending invitation is cleared only when the server
                                    // reports that the channel does not exist.
                                    this.removeInvitationEvent(channelName);
                                }
                                this.upsellTagManager.get().removeContact(newChannel);
                                continue;
                            }
						}
						addedContacts.add(newChannel);
						unblockChannel(newChannel.getName());
                    } else {
						existingChannels.add(existingChannel);
						// An existing channel with status 0 is reconnected with the password from
						// this request. It is still counted for selection.
						if (existingChannel.getStatus() == 0) {
                            connectChannel(channelName, masterPassword, false, false);
                        }
					}
				}
			}
			if (!addedContacts.isEmpty()) {
				applyContactList(addedContacts);
				// The lambda reads addedContacts when it runs, so the list must not change after
				// this point.
				enqueueContacts(addedContacts, () -> {
                    Account account = this.getCurrentAccount();
                    for (int i = 0; i < addedContacts.size(); i++) {
                        ChannelImpl currentContact = (ChannelImpl) addedContacts.get(i);
                        ChannelAnalyticsCollector collector = new ChannelAnalyticsCollector(source, this.analyticsController.get(), this.crypto, customizations.get());
                        currentContact.addDetailsListener(collector);
                        this.profileCache.get(currentContact.getName(), account.getNetworkUrl(), 1, collector, null, null);
                    }
                });
				this.recents.assignContacts();
                this.sendEvent(new ContactListChangedEventImpl(true, true, true, this.onlineStateManager.getThrottlingStatus()));
				if (addedContacts.size() == 1) {
                    this.sendEvent(new ChannelAddedEvent((Contact) addedContacts.get(0)));
                } else {
                    this.sendEvent(new ChannelsAddedEvent(addedContacts));
                }
				// Only protocol 1 connects and saves here. Channels that already moved past status
				// 0 are not connected again.
				if (loginServerConnector.getProtocolVersion() < 2) {
					for (int i = 0; i < addedContacts.size(); i++) {
						ChannelImpl newChannel = (ChannelImpl) addedContacts.get(i);
						if (newChannel.getStatus() == 0) {
							String newChannelName = newChannel.getName();
                            if (!Utils.isEmpty(newChannelName)) {
                                this.connectChannel(newChannelName, newChannel.getMasterPassword(), false, false);
                            }
                        }
					}
					this.saveContactLists();
				}
            } else {
				// Event 145 is sent whenever nothing new was added, including when every name was
				// already in the list or every subscribe failed.
				EventSender.send(145, this);
            }
			// Selection happens only when exactly one channel was resolved, whether new or
			// existing. For example, 0 existing and 1 added selects it, but 1 existing and 1 added
			// selects nothing.
			if (selectContact) {
				int totalCount = existingChannels.size() + addedContacts.size();
				if (totalCount == 1) {
					Contact contact = (Contact) (existingChannels.isEmpty() ? addedContacts.get(0) : existingChannels.get(0));
					this.selectContact(contact);
				}
			}
		}

		private void handleInvitationChanges(JSONObject json, long timestamp) {
			// Either array may be absent. A null result skips logging, but the timestamp is still
			// stored.
			List<String> addedChannels = ChannelInvitationEventImpl.extractChannelNames(json.optJSONArray("add"));
			List<String> removedChannels = ChannelInvitationEventImpl.extractChannelNames(json.optJSONArray("rem"));
			if (addedChannels != null) {
				if (addedChannels.size() == 1) {
					SmartLog.write("(SMART) Finished adding an outgoing invitation to channel ", (String) addedChannels.get(0), this.logger);            }
                else {
					this.logger.write("(SMART) Finished adding outgoing invitations to channels " + addedChannels);
                }
			}
			if (removedChannels != null) {
				if (removedChannels.size() == 1) {
					SmartLog.write("(SMART) Finished removing an outgoing invitation to channel ", (String) removedChannels.get(0), this.logger);            }
                else {
					this.logger.write("(SMART) Finished removing outgoing invitations to channels " + removedChannels);
                }
			}
			ContactListImpl contactList = this.getContactListImpl();
			// The timestamp is always stored. Saving happens only if the list reports a
			// modification.
			contactList.setNewContactsTimestamp(timestamp);
			if (contactList.getModified()) {
                this.saveContactLists();
            }
		}

		/**
		 * The change runs on the command queue. A reconnect is rescheduled even when the value did
		 * not change.
		 */
		public void setSleepDisabled(boolean disabled) {
			this.enqueueCommand(() -> {
                if (sleepDisabled != disabled)
                    logger.write(disabled ? "Sleep disabled" : "Sleep enabled");
                sleepDisabled = disabled;
                updateSleepTimer();
            });
		}

		public void handleNotification(NotificationEvent notificationEvent) { this.invitationNotifications.add(notificationEvent); }

		private void handleContactListEvent(Event event) {
            // Only type 6 carries a contact list. Every other event is forwarded unchanged.
            if (event.getType() != 6) {
                sendEvent(event);
                return;
            }

			ContactListEvent contactListEvent = (ContactListEvent) event;
			Account currentAccount = this.accounts.getCurrent();
			// Recents are loaded for the current account before the contact list is processed.
			this.recents.load(currentAccount);
			this.recents.setEvents(this);
			ContactListImpl contactList = this.getContactListImpl();
			if (contactListEvent.hasClientFeatures) {
                currentAccount.getSettings().setClientFeatures(contactListEvent.clientFeatures, contactListEvent.clientFeaturesMask);
            }
			boolean advancedSubscribe = false;
			if (contactListEvent.contacts != null) {
				NetworkCoreEnvironment env = this.networkEnvironment.get();
				LoginServerConnector loginServerConnector = env.getLoginServerConnector();
				Supernodes supernodes = env.getSupernodes();
				// Advanced subscribe is prepared only for protocol 1 with supernode support, and
				// it must happen before update so the differences can be computed afterwards.
				if (contactListEvent.subscribeNeeded && loginServerConnector.getProtocolVersion() < 2 && supernodes.isSelectiveStatusSubscribeSupported()) {
					contactList.prepareAdvancedSubscribe();
					advancedSubscribe = true;
				}
				// This snapshot is taken before update so contacts dropped by the server can be
				// found, and their cached profiles deleted, below.
				List<Contact> oldContacts = contactList.getContactsCopy();
				final ArrayList<Adhoc> contactsAdded = new ArrayList<>();
				// Enterprise accounts and protocol 1 pass null for the edit lists, so no follow-up
				// requests are made.
				if (!this.isMeshAccount() && loginServerConnector.getProtocolVersion() > 1) {
					List contactsMute = new ArrayList<>();
					List blockChannels = new ArrayList<>();
					List unblockChannels = new ArrayList<>();
					List outgoingChannelInvites = new ArrayList<>();
					List incomingContactInvites = new ArrayList<>();
					List outgoingContactInvites = new ArrayList<>();
					List contactsUnblock = new ArrayList<>();
					contactList.update(
                            contactListEvent.contacts, contactListEvent.contactsVersion, contactListEvent.contactsTimestamp,
                            currentAccount, loginServerConnector.getProtocolVersion(),
                            contactsMute, contactsUnblock, blockChannels,
                            unblockChannels, outgoingChannelInvites, incomingContactInvites,
                            outgoingContactInvites, contactsAdded
                    );
					// The session key is captured now so that a queued edit from an earlier
					// session is dropped if the client has signed in again before the command
					// runs.
					final String messageKey = getSession();
					final ContactListImpl token = contactList;
					this.enqueueCommand(new Runnable() {
						@Override
						public void run() {
							if (!messageKey.equals(getSession())) {
                                return;
                            }
							// While sign-in is still in progress, the runnable reposts itself with
							// a delay of 300 and checks again. If the client is neither signing in
							// nor signed in, the collected edits are discarded.
							if (onlineStateManager.getSigningIn()) {
								commandRunner.post(this, 300);
                                return;
							}
							if (onlineStateManager.getSignedIn()) {
								if (!contactsMute.isEmpty()) {
                                    new NetworkSmartSnContactMute(env, (List) null, contactsMute).runAsync(null);
                                }
								if (!contactsUnblock.isEmpty()) {
                                    new NetworkSmartSnContactUnblock(env, contactsUnblock).runAsync(null);
                                }
								if (!blockChannels.isEmpty()) {
                                    for (Object bc : blockChannels) NetworkSmartSnListEdit.updateBlockedChannels(env, (BlockedChannel) bc, null).runAsync(null);
                                }
								if (!unblockChannels.isEmpty()) {
                                    NetworkSmartSnListEdit.updateBlockedChannels(env, (BlockedChannel) null, unblockChannels).runAsync(null);
                                }
								if (!outgoingChannelInvites.isEmpty()) {
                                    NetworkSmartSnListEdit.outgoingChannelInvites(env, null, outgoingChannelInvites).runAsync(null);
                                }
								if (!incomingContactInvites.isEmpty()) {
                                    NetworkSmartSnListEdit.incomingContactInvites(env, null, incomingContactInvites).runAsync(null);
                                }
								if (!outgoingContactInvites.isEmpty()) {
                                    NetworkSmartSnListEdit.outgoingContactInvites(env, null, outgoingContactInvites).runAsync(null);
                                }
								// The modified flag is read when the command runs, not when it was
								// queued, so changes made in between are saved too.
								if (token.getModified())
									saveContactLists();
							}
						}
					});
                } else {
                    contactList.update(
                            contactListEvent.contacts,
                            contactListEvent.contactsVersion,
                            contactListEvent.contactsTimestamp,
                            currentAccount,
                            loginServerConnector.getProtocolVersion(),
                            null, null, null, null, null, null, null,
                            contactsAdded
                    );
                }
				// Contacts without a profile are skipped. A profile is deleted only when its
				// contact is absent from the updated list.
				for (Contact contact : oldContacts) {
					Profile profile = contact.getProfile();
					if (profile == null) continue;
					if (contactList.find(contact) == null) {
						this.profileCache.delete(profile, this.getCurrentAccount().getNetworkUrl());
                    }
				}
				this.adhocs.onAdhocsAdded(contactsAdded);
				this.updateProfilesFromCache();
				this.upsellTagManager.get().loadContacts(contactList);
			}
			// Only the trial network is refreshed. The stored days-left values are passed back
			// unchanged.
			currentAccount.setTrialNetworkInfo(contactList.getTrialNetwork(), currentAccount.getTrialNetworkDaysLeftAsOfStartTime(), currentAccount.getTrialNetworkDaysLeftStartTime());
			this.updateTrialNetwork();
			if (!currentAccount.getMesh()) {
                this.analyticsController.get().setUserProperties(new ContactListPropertySupplier(contactList).supply());
            }
			this.messageManager.updateContacts(contactList);
			this.messageManager.checkLastIncomingMessageContact();
			if (this.shouldApplyProfiles()) {
                this.requestProfiles((SignInType) null);
            }
			defaultContactTracker.get().updateContactListAndNotify();
			AccountSettings settings = this.accounts.getCurrent().getSettings();
			settings.applyContactsSupport(contactList);
			settings.applyMutedContacts(contactList);
			settings.applyAdhocs(contactList);
			this.recents.assignContacts();
			this.messageManager.assignContacts(contactList);
			// Auto-connect is sampled before the server config is applied. If applying it changes
			// the value, event 106 is sent at the end.
			boolean autoConnectBefore = this.config.getAutoConnectChannels().getValue();
			applyServerConfig(contactList.getServerConfig(), contactListEvent.serverConfigVersion);
			settings.setAccountFeatures(contactList.getFeatures());
			if (this.accounts.getCurrent().getMesh()) {
                settings.applyChannels(contactList, this.config.getAutoConnectChannels().getValue(), this.emergency);
            }
			if (contactListEvent.subscribeNeeded) {
                NetworkCoreEnvironment env = this.networkEnvironment.get();
				// A full subscribe is used on protocol 2 and above, or when no advanced subscribe
				// was prepared. Otherwise only the added and removed contacts since
				// prepareAdvancedSubscribe are sent.
				if (env.getLoginServerConnector().getProtocolVersion() >= 2 || !advancedSubscribe) {
					boolean cachedStatusesRequestAllowed = env.getSupernodes().isSubscribeUserStatusTimestampHintSupported();
					this.logger.write(new StringBuilder("Performing full subscribe ").append(cachedStatusesRequestAllowed ? "with" : "without").append(" cached contact statuses").toString());
					NetworkContactsSubscribe subscribeRequest = new NetworkContactsSubscribe(env, contactList, cachedStatusesRequestAllowed);
					this.setContactsSubscribe(subscribeRequest);
					subscribeRequest.runAsync(null);
                } else {
                    this.logger.write("Performing advanced subscribe");
                    ArrayList<Contact> addedContacts = new ArrayList<>();
                    ArrayList<Contact> removedContacts = new ArrayList<>();
					contactList.getSubscribeChanges(addedContacts, removedContacts);
					if (!addedContacts.isEmpty()) {
						// Offline message metadata is requested for the newly added contacts
						// before their subscribe request is sent.
						this.offlineMetadataRequest.get().invoke(addedContacts);
                        new NetworkContactsSubscribe(env, addedContacts).runAsync(null);
                    }
					if (!removedContacts.isEmpty()) {
                        new NetworkContactsUnsubscribe(env, removedContacts).runAsync(null);
                    }
                }
				// The new list may hold a different instance for the selected contact. The
				// selection is moved to that instance so it does not keep pointing at the replaced
				// object.
				Contact contactToReset = this.selectedContact.getContact();
				if (contactToReset != null) {
					Contact contactToResetContact = contactList.findMatching(contactToReset, true);
					if (contactToResetContact != null && contactToResetContact != contactToReset) {
                        this.selectedContact.reset(contactToResetContact, null, null, this.selectedContact.getSource());
                    }
				}
			}
			this.restoreCachedStatuses(null);
			this.analyticsController.get().setUserProperties(new AdminPropertySupplier(this.isMeshAccount(), contactList.isAdmin()).supply());
			this.sendEvent(new ContactListChangedEventImpl(true, true, true, this.onlineStateManager.getThrottlingStatus()));
			this.notifyIncomingChannelInvitations();
			Customization currentCustomization = currentAccount.getCustomization();
			if (!this.accounts.getRemoveAccountOnExit().getValue() && currentCustomization.isMesh()) {
				this.customizations.get().setCustomDefaultConfig(null);
			}
			if (autoConnectBefore != this.config.getAutoConnectChannels().getValue()) {
                EventSender.send(106, this);
            }
			// The original event is forwarded last, after all state derived from it is updated.
			this.sendEvent(event);
		}

		/**
		 * This returns silently for an empty channel or user name, an unknown channel, or a
		 * channel whose status is not 2.
		 */
		private void addTrustedUser(String channelName, String userName) {
			if (Utils.isEmpty(channelName)) {
                return;
            }
			if (Utils.isEmpty(userName)) {
                return;
            }
			final ChannelImpl channel = this.getContactListImpl().getChannel(channelName);
			if (channel == null) {
                return;
            }
			if (channel.getStatus() != 2) {
                return;
            }
			this.logger.write("Adding user " + userName + " to trusted in " + channel);
			NetworkCoreEnvironment env = this.networkEnvironment.get();
			// The same operation code 7 is reported in the error event on failure.
			final NetworkChannelAdminUpdate request = new NetworkChannelAdminUpdate(env, channel, 7, userName);
			// The callback runs through the command runner. History may be null at that point and
			// is then skipped.
			request.runAsync(this.commandRunner, () -> {
                if (request.isSuccess()) {
                    channel.addTrusted(userName);
                    History h = SeldezoClient.this.history;
                    if (h != null) {
                        h.addTrustOut(channel, userName, true);
                    }
                    addChannelUserRole(channel, userName, ChannelUserRole.ROLE_TRUST);
                    sendEvent(new ChannelAdminDetailsEvent(channel.getName(), false));
                    sendEvent(new ChannelAdminUserListEvent(3, channel.getName(), userName, getUsername()));
                    AdminLog.write("Added user ", userName, " to trusted in ", channel, logger);
                } else {
                    sendEvent(new ChannelAdminErrorEvent(channel, userName, 7));
                    logger.writeError("Failed to add user " + userName + " to trusted in " + channel + " (" + request.getErrorInfo() + ")");
                }
            });
		}

		private void onOutgoingInvitationsEdited(long timestamp) {
			this.logger.write("(SMART) Finished editing the list of outgoing user invitations");
			ContactListImpl contactList = this.getContactListImpl();
			// Same rule as invitation changes: always store the timestamp, save only if modified.
			contactList.setNewContactsTimestamp(timestamp);
			if (contactList.getModified()) {
                this.saveContactLists();
            }
		}

		/**
		 * Unit is returned so this can serve as a Kotlin function callback.
		 */
		public Unit onChannelUsersReceived(Channel channel) {
            this.sendEvent(new ChannelUsersReceivedEvent(channel));
            return Unit.INSTANCE;
		}

		private Unit onContactChanged(final Contact contact) {
            this.sendEvent(new ContactListChangedEventImpl(true, contact, false, this.onlineStateManager.getThrottlingStatus()));
            defaultContactTracker.get().updateContactListAndNotify();
            return Unit.INSTANCE;
        }

		/**
		 * This returns true when there is no pending contact, or it is already selected, or
		 * auto-select is off. It also returns true while the busy flag, an emergency, an active
		 * outgoing or incoming message, or history playback is present.
		 */
		private boolean isIdle() {
            Contact outgoingContact = getDefaultContact();
            return outgoingContact == null || outgoingContact.isSame(this.selectedContact.getContact()) || !isAutoSelectEnabled()
                    || this.busy || this.emergency.getActive()
                    || this.messageManager.getActiveOutgoingMessage() != null || this.messageManager.getActiveIncomingMessage() != null
                    || this.messageManager.isHistoryPlaying();
		}

    /**
     * Processes SN command related to alerts.
     */
    private String processAlertCommand(JSONObject command, ContactImpl contact, boolean isChannel, ChannelUserImpl user) {
        // Emergency alerts that are ignored in such channels still get a success reply.
        if (!Utils.isEmpty(command.optString("emergency_id")) && (contact instanceof ChannelImpl) && (contact.getStatus() == 2)) {
            // Alerts with an emergency id are ignored in channels with status 2
            return Protocol.getSuccessMessage();
        }
        AlertMessageImpl message = new AlertMessageImpl.Parser().parse(command, contact, user, getCurrentAccount(), isChannel, null);

        final AlertMessageProcessorImpl messageProcessor =  new AlertMessageProcessorImpl(messageEnvironment.get());
        messageProcessor.process(message);

        return Protocol.getSuccessMessage();
    }

    /**
     * Processes SN command related to images.
     */
    private String processPictureCommand(ProtocolParser parser, JSONObject command, ContactImpl contact, ChannelUserImpl user, boolean isChannel) {
        final String username = parser.getBodyString();
        final Bool lastSeen = new Bool(false);

        final MessageEnvironment environment = messageEnvironment.get();
        final MessageImageLoader imageLoader = messageImageLoader.get();
        final ObjectRef<String> response = new ObjectRef<>();
        // Without an image loader the method returns before parsing, while the response holder has
        // not been filled.
        if (imageLoader == null) {
            return response.get();
        }

        final PictureMessageImpl.Parser messageParser = new PictureMessageImpl.Parser(response, environment, username);
        final PictureMessage message = messageParser.parse(command, contact, user, getCurrentAccount(), isChannel, null);
        // When parsing yields no message, the method returns whatever the parser wrote into the
        // response holder.
        if (message == null) {
            return response.get();
        }

        final PictureMessageProcessorImpl processor = new PictureMessageProcessorImpl(
                environment,
                imageLoader,
                contactManager.get(),
                lastSeen,
                username,
                HistoryItemImageFactory.Default.INSTANCE);

        processor.process(message);
        // The reply carries the flag filled in by the processor as "d", e.g.
        // {"status":"success","d":true}. It is cached under the message's server id.
        String ok = "{\"status\":\"success\",\"d\":" + lastSeen.get() + "}";
        callAlertFilter.addCommandResponse(contact.getId(), username, ok, message.getServerId());
        return ok;
    }

    /**
     * Processes SN message status update (delivered, viewed or failed).
     */
    private String processMessageStatus(final ProtocolParser parser, JSONObject command, ContactImpl contact) {
        // While signed out the command is rejected before any validation. No response is cached,
        // so a retry after sign-in is processed in full.
        if (!isSignedIn()) {
            return Protocol.getErrorMessage("unknown");
        }
        final String msgType = command.optString("for");
        final String msgId = command.optString("id");
        final String msgStatus = command.optString("status");
        // A status command needs a non-empty id, a non-empty status and one of the listed message
        // types. Anything else is refused before the cache lookup and is not queued.
        if (msgId.isEmpty() || msgStatus.isEmpty() ||
            !(
                msgType.equals("image") ||
                msgType.equals("alert") ||
                msgType.equals("audio") ||
                msgType.equals("location") ||
                msgType.equals("text_message") ||
                msgType.equals("channel_text_message")
            )
        ) {
            return Protocol.getErrorMessage("invalid request");
        }
        // A duplicate status command is answered from the response cache and never queued again.
        // This keeps a status that arrives twice from being applied and logged twice. The key is
        // contact id, sender body and message id.
        String cachedResponse = callAlertFilter.findCommandResponse(contact.getId(), parser.getBodyString(), msgId);
        if (cachedResponse != null) {
            return cachedResponse;
        }
        final long serverTs = command.optLong("ts");

        // The session key is captured before queuing so the queued work can tell whether it still
        // belongs to the session that received the command. A sign-out, reconnect or account
        // switch while the command waits in the queue makes the work drop out without touching
        // history or recents.
        final String expectedSessionKey = getSession();
        enqueueCommand(() -> {
            long ts = serverTs;
            // The work runs only when the client is signed in or connected and the session key is
            // unchanged. Otherwise the status is dropped, although the success reply was already
            // sent and cached below.
            if ((!isSignedIn() && !isOnline()) || !expectedSessionKey.equals(getSession())) {
                // Session changed or signed out while the command was queued
                return;
            }
            Contact c = getContactListImpl().findContact(contact, true);
            if (c == null) {
                return;
            }
            // Both the history and the recents update always run, because the non-short-circuit |=
            // does not skip the second call once the first has succeeded. The flag is true when
            // either store reported a change.
            boolean applied = false;
            switch (msgType) {
                case "image": {
                    HistoryItem historyMessage = history != null ? history.findImageMessageByServerId(msgId, false) : null;
                    Recent recentMessage = recents.findByServerId(c, msgId);
                    if ((historyMessage == null) && (recentMessage == null)) {
                        break;
                    }
                    // The stored timestamp is never earlier than the current server-adjusted
                    // clock. For example, a status with ts 1000 handled when the clock reads 1200
                    // is stamped 1200, and a status with ts 1500 keeps 1500.
                    long clientSystemTime = time.getServerSystemTime();
                    if (clientSystemTime > ts) {
                        ts = clientSystemTime;
                    }

                    if (msgStatus.equalsIgnoreCase("received")) {
                        if (historyMessage != null) {
                            applied |= history.setMessageStatus(historyMessage, 3, ts);
                        }
                        if (recentMessage != null) {
                            applied |= recents.setMessageStatus(c, recentMessage.getHistoryId(), 3, ts);
                        }
                        // Remove from server
                        if (applied) {
                            logHistoryStatus(8, msgId, "delivered, removing from server", false, false);

                            final NetworkPictureRemove remove;
                            // The history item's server addresses are preferred. The recent entry
                            // is used only when no history item was found, and the earlier check
                            // guarantees that one of the two is non-null here.
                            if (historyMessage != null) {
                                remove = new NetworkPictureRemove(networkEnvironment.get(), historyMessage.getServerAddresses(), msgId);
                            } else {
                                remove = new NetworkPictureRemove(networkEnvironment.get(), recentMessage.getServerAddresses(), msgId);
                            }
                            // Removal runs asynchronously and its outcome is only logged. The
                            // delivered status set above stays as it is even if removal fails.
                            remove.runAsync(commandRunner, () -> {
                                if (remove.isSuccess()) {
                                    logHistoryStatus(8, msgId, "removed from server", false, false);
                                } else {
                                    logHistoryStatus(8, msgId, "failed to remove from server", false, true);
                                }
                            });
                        }
                    }
                    else if (msgStatus.equalsIgnoreCase("viewed")) {
                        if (historyMessage != null) {
                            applied |= history.setMessageStatus(historyMessage, 4, ts);
                        }
                        if (recentMessage != null) {
                            applied |= recents.setMessageStatus(c, recentMessage.getHistoryId(), 4, ts);
                        }
                        if (applied) {
                            logHistoryStatus(8, msgId, "viewed", false, false);
                        }
                    }
                    else if (msgStatus.equalsIgnoreCase("error_resend")) {
                        if (historyMessage != null) {
                            applied |= history.messageReupload(historyMessage, false, 0, true);
                        }
                        if (recentMessage != null) {
                            applied |= recents.messageReupload(c, recentMessage.getHistoryId(), false, 0);
                        }
                        if (applied) {
                            logHistoryStatus(8, msgId, "needs to be reuploaded", false, false);
                        }
                    }
                    else if (msgStatus.equalsIgnoreCase("error_fatal")) {
                        if (historyMessage != null) {
                            applied |= history.setMessageStatus(historyMessage, 1, ts);
                        }
                        if (recentMessage != null) {
                            applied |= recents.setMessageStatus(c, recentMessage.getHistoryId(), 1, ts);
                        }
                        if (applied) {
                            logHistoryStatus(8, msgId, "error on recipient side", false, false);
                        }
                    }
                    // Image statuses other than received, viewed, error_resend and error_fatal
                    // change nothing and log nothing.
                    break;
                }
                case "text_message": {
                    if (c.getType() != 0) {
                        // only user-to-user text message have statuses
                        break;
                    }
                    HistoryItemTextMessage historyMessage = null;
                    if (history != null) {
                        historyMessage = (HistoryItemTextMessage)history.findUserTextMessageByServerId(c.getName(), msgId, false);
                    }
                    Recent recentMessage = recents.findByHistoryId(c, msgId);
                    if ((historyMessage == null) && (recentMessage == null)) {
                        break;
                    }
                    long clientSystemTime = time.getServerSystemTime();
                    if (clientSystemTime > ts) {
                        ts = clientSystemTime;
                    }
                    boolean received = false;
                    if (msgStatus.equalsIgnoreCase("received")) {
                        received = true;
                    }
                    // For these message types only received (stored as 3) and viewed (stored as 4)
                    // are handled. Any other status value leaves the message untouched.
                    if (!received && !msgStatus.equalsIgnoreCase("viewed")) {
                        break;
                    }
                    if (historyMessage != null) {
                        applied |= history.setMessageStatus(historyMessage, received ? 3 : 4, ts);
                    }
                    if (recentMessage != null) {
                        applied |= recents.setMessageStatus(c, recentMessage.getHistoryId(), received ? 3 : 4, ts);
                    }
                    if (applied) {
                        // The logged id is the history item's id when one exists, else the recent
                        // entry's history id. The earlier null check means at least one of them is
                        // present.
                        logHistoryStatus(4096, (historyMessage != null) ? historyMessage.getId() : recentMessage.getHistoryId(), received ? "delivered" : "viewed", false, false);
                    }
                    break;
                }
                case "alert": {
                    if (c.getType() != 0) {
                        // only user-to-user messages have statuses
                        break;
                    }
                    HistoryItemAlert historyMessage = null;
                    if (history != null) {
                        historyMessage = (HistoryItemAlert)history.findUserAlertMessageByServerId(c.getName(), msgId, false);
                    }
                    Recent recentMessage = recents.findByHistoryId(c, msgId);
                    if ((historyMessage == null) && (recentMessage == null)) {
                        break;
                    }
                    long clientSystemTime = time.getServerSystemTime();
                    if (clientSystemTime > ts) {
                        ts = clientSystemTime;
                    }
                    boolean received = false;
                    if (msgStatus.equalsIgnoreCase("received")) {
                        received = true;
                    }
                    if (!received && !msgStatus.equalsIgnoreCase("viewed")) {
                        break;
                    }
                    if (historyMessage != null) {
                        applied |= history.setMessageStatus(historyMessage, received ? 3 : 4, ts);
                    }
                    if (recentMessage != null) {
                        applied |= recents.setMessageStatus(c, recentMessage.getHistoryId(), received ? 3 : 4, ts);
                    }
                    if (applied) {
                        logHistoryStatus(2, (historyMessage != null) ? historyMessage.getId() : recentMessage.getHistoryId(), received ? "delivered" : "viewed", false, false);
                    }
                    break;
                }
                case "audio": {
                    if (c.getType() != 0) {
                        // only user-to-user messages have statuses
                        break;
                    }
                    HistoryItemAudio historyMessage = null;
                    if (history != null) {
                        historyMessage = (HistoryItemAudio)history.findUserAudioMessageByServerId(c.getName(), msgId, false);
                    }
                    Recent recentMessage = recents.findByHistoryId(c, msgId);
                    if ((historyMessage == null) && (recentMessage == null)) {
                        break;
                    }
                    long clientSystemTime = time.getServerSystemTime();
                    if (clientSystemTime > ts) {
                        ts = clientSystemTime;
                    }
                    boolean received = false;
                    if (msgStatus.equalsIgnoreCase("received")) {
                        received = true;
                    }
                    if (!received && !msgStatus.equalsIgnoreCase("viewed")) {
                        break;
                    }
                    if (historyMessage != null) {
                        applied |= history.setMessageStatus(historyMessage, received ? 3 : 4, ts);
                    }
                    if (recentMessage != null) {
                        applied |= recents.setMessageStatus(c, recentMessage.getHistoryId(), received ? 3 : 4, ts);
                    }
                    if (applied) {
                        logHistoryStatus(1, (historyMessage != null) ? historyMessage.getId() : recentMessage.getHistoryId(), received ? "delivered" : "viewed", false, false);
                    }
                    break;
                }
                case "location": {
                    if (c.getType() != 0) {
                        // only user-to-user messages have statuses
                        break;
                    }
                    HistoryItemLocation historyMessage = null;
                    if (history != null) {
                        historyMessage = (HistoryItemLocation)history.findLocationMessageByServerId(c.getName(), msgId, false);
                    }
                    Recent recentMessage = recents.findByHistoryId(c, msgId);
                    if ((historyMessage == null) && (recentMessage == null)) {
                        break;
                    }
                    long clientSystemTime = time.getServerSystemTime();
                    if (clientSystemTime > ts) {
                        ts = clientSystemTime;
                    }
                    boolean received = false;
                    if (msgStatus.equalsIgnoreCase("received")) {
                        received = true;
                    }
                    if (!received && !msgStatus.equalsIgnoreCase("viewed")) {
                        break;
                    }
                    if (historyMessage != null) {
                        applied |= history.setMessageStatus(historyMessage, received ? 3 : 4, ts);
                    }
                    if (recentMessage != null) {
                        applied |= recents.setMessageStatus(c, recentMessage.getHistoryId(), received ? 3 : 4, ts);
                    }
                    if (applied) {
                        logHistoryStatus(512, (historyMessage != null) ? historyMessage.getId() : recentMessage.getHistoryId(), received ? "delivered" : "viewed", false, false);
                    }
                    break;
                }
            }
        });
        // The reply is built and cached before the queued work runs, so it never reflects whether
        // any status was applied. A repeat of this command for the same contact, body and message
        // id is answered from the cache.
        final String message = Protocol.getSuccessMessage();
        callAlertFilter.addCommandResponse(contact.getId(), parser.getBodyString(), message, msgId);
        return message;
    }

    private void updateClientFeatures(JSONObject command) {
        int on = command.optInt("f");
        int off = command.optInt("foff");
        // Both masks are logged as 8-digit hex, e.g. on = 5 is logged as 00000005.
        logger.write(String.format("SN updated client features (on: %08x; off: %08x)", on, off));
        Account account = accounts.getCurrent();
        // The UI notification and the supernode status update happen only when the account
        // settings report that the feature masks changed.
        if (account.getSettings().setClientFeatures(on, off)) {
            EventSender.send(124, this);
            updateSupernodeStatus(false);
        }
    }

    /**
     * Processes SN text related command.
     */
    private String processTextCommand(JSONObject command, Contact contact, boolean isChannel, ChannelUser user) {
        // Because && binds tighter than ||, the text is refused when text messages are off.
        // It is also refused when texts are enabled and the contact is a channel with texts
        // turned off. For example, with texts enabled and a user contact, the text is accepted.
        if (!allowTextMessages.getValue() || isTextsEnabled() && contact instanceof ChannelImpl && !((ChannelImpl)contact).getTexts()) {
            return Protocol.getErrorMessage("disabled");
        }

        TextMessageImpl message = new TextMessageImpl.Parser().parse(command, contact, user, getCurrentAccount(), isChannel, null);
        new TextMessageProcessorImpl(messageEnvironment.get(), contactManager.get()).process(message);

        return Protocol.getSuccessMessage();
    }

    /**
     * Processes SN command carrying an envelope payload.
     */
    private String processEnvelopeCommand(JSONObject command, Contact contact, boolean isChannel, ChannelUserImpl user) {
        Account account = accounts.getCurrent();
        // A null payload is not dispatched, but the command is still acknowledged as success.
        EnvelopePayload payload = EnvelopeParser.INSTANCE.parse(command, contact, user, isChannel, account.getRsaOaepPaddingSupported(), crypto, account.getRsaKeyPair(), logger);
        if (payload != null) {
            envelopeDispatcher.dispatch(payload, messageEnvironment.get());
        }
        return Protocol.getSuccessMessage();
    }

    /**
     * Processes SN command related to pinned messages.
     */
    private void processPinCommand(String from, JSONObject command, Contact contact) {
        // Pin commands are dropped without history or when pinned messages are turned off in
        // config.
        if (history != null && config.getPinnedMessagesEnabled().getValue()) {
            pinMessageProcessor.processPinCommand(from, command.toString(), contact);
        }
    }

    private void sendDiagnosticLog(JSONObject command) {
        logger.write("SN asked to send diagnostic log");
        String t = command.optString("title");
        boolean logOnly = command.optBoolean("logonly", false);
        // Without "since" the report starts from time 0.
        long fromTime = command.optLong("since", 0L);
        String message;
        // A title is appended on its own line with a period. For example, the title "Crash" gives
        // "Submitted using web-console push.\nCrash."
        if (Utils.isEmpty(t)) {
            message = "Submitted using web-console push.";
        } else {
            message = "Submitted using web-console push.\n" + t + ".";
        }
        diagnostics.get().submitReport(message, null, null, logOnly, fromTime);
    }

    /**
     * Applies a contact list change signed by SN once the queued command runs.
     */
    private void processContactListEdit(boolean supernode, ProtocolParser parser, JSONObject command, String cmd) {
        // Contact list edits are accepted only from a supernode, with a non-empty username and a
        // valid supernode signature. Anything else is dropped without a reply.
        if (Utils.isEmpty(parser.getUsername()) || !supernode || !messageEnvironment.get().verifySupernodeSignature(true, parser)) {
            return;
        }
        // clts is the contact list timestamp passed to every handler below. A missing or
        // non-positive value drops the command.
        long ts = command.optInt("clts");
        if (ts <= 0) {
            return;
        }
        final String expectedSessionKey = getSession();
        enqueueCommand(() -> {
            // The work is skipped if the session changed while queued, or if the client is neither
            // active nor ready.
            if (!expectedSessionKey.equals(getSession()) || (!isSignedIn() && !isSignedIn())) {
                // Session changed or signed out while the command was queued
                return;
            }
            // Command and list names match case-insensitively. Unknown commands or list names are
            // ignored.
            if (cmd.equalsIgnoreCase("add_contact")) {
                handleSmartContactUpdate(command, ts);
            } else if (cmd.equalsIgnoreCase("remove_contact")) {
                handleContactRemoved(command, ts);
            } else if (cmd.equalsIgnoreCase("block_contact") || cmd.equalsIgnoreCase("unblock_contact")) {
                applyContactListChange(command, ts, cmd.equalsIgnoreCase("block_contact"));
            } else if (cmd.equalsIgnoreCase("edit_buddy_list")) {
                processContactPropertiesUpdate(command, ts);
            } else if (cmd.equalsIgnoreCase("edit_muted_list")) {
                processMuteUpdates(command, ts);
            } else if (cmd.equalsIgnoreCase("edit_list")) {
                String listName = command.optString("name");
                if (listName.equalsIgnoreCase("blocked_channels_list")) {
                    applyBlockedChannelUpdates(command, ts);
                } else if (listName.equalsIgnoreCase("invite_list")) {
                    applyInvitationChanges(command, ts);
                } else if (listName.equalsIgnoreCase("outgoing_channel_invite_list")) {
                    handleInvitationChanges(command, ts);
                } else if (listName.equalsIgnoreCase("incoming_contact_invite_list")) {
                    onInvitationsEdited(ts);
                } else if (listName.equalsIgnoreCase("outgoing_contact_invite_list")) {
                    onOutgoingInvitationsEdited(ts);
                }
            }
        });
    }

    private void processDeliveryReport(ProtocolParser parser, JSONObject command) {
        JSONObject obj = command.optJSONObject("delivery");
        // An empty uumid is turned into null and treated like a missing one. Reports without a
        // delivery object or a uumid are ignored.
        String uumid = StringUtils.nullIfEmpty(command.optString("uumid"));
        if ((obj == null) || StringUtils.isNullOrEmpty(uumid)) {
            return;
        }
        // Reports are used only when the sender resolves to a channel, group or adhoc contact in
        // the current contact list.
        ChannelImpl to = getContactListImpl().getChannelOrGroupOrAdhoc(parser.getUsername());
        if (to == null) {
            return;
        }

        int timeToRedeliverSec = obj.optInt("time_to_redeliver_sec");
        int recipients = obj.optInt("recipients");
        int finished = obj.optInt("finished");
        int accepted = obj.optInt("accepted");
        // The 1000L multiplier makes the conversion from seconds to milliseconds use long
        // arithmetic, so a large int value cannot overflow. For example, 3000 s becomes 3,000,000
        // ms.
        checkMessageDeliverabilityDelayDiagnostic.execute(timeToRedeliverSec * 1000L, uumid);
        for (AnalyticsEvent event : MessageAnalyticsEvent.buildMessageDelivered(to, 1, uumid, timeToRedeliverSec, recipients, finished, accepted, -1)) {
            analyticsController.get().trackEvent(event);
        }
    }

    private void applyContactListChange(JSONObject command, long ts, boolean block) {
        // The name field may hold a single string or an array of strings. Empty or null entries
        // are skipped, and if none remain nothing is changed and no event is sent.
        Object data = command.opt("name");
        if (data == null) {
            return;
        }
        ArrayList<String> incoming = null;
        if (data instanceof String) {
            String name = (String)data;
            if (!Utils.isEmpty(name)) {
                incoming = new ArrayList<>();
                incoming.add(name);
            }
        } else if (data instanceof JSONArray) {
            JSONArray names = (JSONArray)data;
            for (int i = 0; i < names.length(); i++) {
                String name = names.optString(i, null);
                if (!Utils.isEmpty(name)) {
                    if (incoming == null) {
                        incoming = new ArrayList<>();
                    }
                    incoming.add(name);
                }
            }
        }
        if (incoming == null) {
            return;
        }
        ArrayList<String> changedList = new ArrayList<>();
        ContactListImpl l = getContactListImpl();
        // changedList is filled by the block or unblock call and is only logged. The timestamp
        // update, save and event depend solely on a non-null returned list.
        List<String> modified = block ? l.blockContacts(incoming, true, changedList) : l.unblockContacts(incoming, true, changedList);
        String what = block ? "blocking " : "unblocking ";
        if (!changedList.isEmpty()) {
            logger.write("(SMART) Finished " + what + changedList + " (" + ts + ")");
        }
        if (modified != null) {
            logger.write("(SMART) Server " + (block ? "blocked " : "unblocked ") + modified + " (" + ts + ")");
        }
        if (modified != null) {
            // The new timestamp is stored before saving, so the persisted lists carry the
            // timestamp of this change.
            l.setNewContactsTimestamp(ts);
            saveContactLists();
            // Blocking and unblocking send different event ids.
            sendEvent(new EventImpl(block ? 75 : 96));
        }
    }


    /**
     * Resolves the stored list entry so status changes land on the instance the UI shows. Events
     * and badge reset run on every non-null path, even when nothing was sent.
     */
    public void disconnectChannel(Channel channel, boolean fastDisconnect, boolean clearBackground) {
        if (channel == null) {
            return;
        }
        if (clearBackground) {
            trackChannelConnectivity(false, channel);
        }
        ContactListImpl list = getContactListImpl();
        // The caller's channel may be a detached copy. When the list holds a ChannelImpl for it,
        // that instance is the one updated.
        Contact contact = list.find(channel);
        Channel target;
        if (contact instanceof ChannelImpl) {
            target = (ChannelImpl)contact;
        } else {
            target = channel;
        }
        boolean mesh = accounts.getCurrent().getMesh();
        NetworkCoreEnvironment environment = networkEnvironment.get();
        LoginServerConnector connector = environment.getLoginServerConnector();
        // Ad hoc channels and servers above protocol 1 take the async disconnect. Older servers
        // get an unsubscribe instead.
        if ((target instanceof AdhocImpl) || connector.getProtocolVersion() > 1) {
            target.setStatus(0);
            // Captured so the callback drops its result if the user signed out or signed in again
            // meanwhile.
            String sessionKey = getSession();
            NetworkSmartSnChannelDisconnect disconnect = new NetworkSmartSnChannelDisconnect(environment, target.getName());
            disconnect.runAsync(commandRunner, () -> {
                // The list may have replaced the entry while the request ran, so it is looked up
                // again before its status is set.
                Channel currentChannel = channel;
                if (isSignedIn() && sessionKey.equals(getSession())) {
                    Contact c = list.find(currentChannel);
                    if (c instanceof ChannelImpl) {
                        currentChannel = (ChannelImpl)c;
                    }
                    if (disconnect.isSuccess()) {
                        currentChannel.setStatus(0);
                    } else {
                        logger.writeError("Failed to disconnect from " + currentChannel + " (" + disconnect.getErrorInfo() + ")");
                    }
                }
            });
        } else {
            // In mesh mode a channel with the no-disconnect option is left connected here, but the
            // change event below is still sent.
            if (!mesh || !target.getOptionNoDisconnect()) {
                target.setEnabled(false);
                target.setStatus(0);
                NetworkDialogueImpl run = new NetworkContactUnsubscribe(environment, target);
                if (mesh) {
                    // A fast disconnect keeps the saved connected flag, so the channel is not
                    // stored as disconnected.
                    if (!fastDisconnect) {
                        accounts.getCurrent().getSettings().setChannelConnected(Utils.nullToEmpty(target.getName()), false);
                    }
                } else {
                    list.setContactsModified();
                }
                run.runAsync(null);
            }
        }
        sendEvent(new ContactListChangedEventImpl(true, target, false, onlineStateManager.getThrottlingStatus()));
        messageManager.endAllContactMessages(target);
        target.resetBadges();
    }

    /**
     * An "add" or "rem" array may be absent; each is handled only when present.
     */
    private void applyBlockedChannelUpdates(JSONObject object, long timestamp) {
        List<String> added = BlockedChannel.fromJsonArray(object.optJSONArray("add"));
        List<String> removed = BlockedChannel.fromJsonArray(object.optJSONArray("rem"));
        ContactListImpl list = getContactListImpl();
        String channelName;
        Bool finished;
        int i;

        if (added != null)
        {
            finished = new Bool();

            for (i = 0; i < added.size(); i++)
            {
                // Reset for every channel, because the block call may only ever set it to true.
                finished.set(false);
                channelName = added.get(i);

                // Only channels whose state actually changed are logged.
                if (list.blockChannel(channelName, true, finished, (Bool)null))
                {
                    if (finished.get())
                        SmartLog.write("(SMART) Finished blocking channel ", channelName, logger);
                    else
                        SmartLog.write("(SMART) Server blocked channel ", channelName, logger);
                }
            }
        }

        if (removed != null)
        {
            finished = new Bool();

            for (i = 0; i < removed.size(); i++)
            {
                finished.set(false);
                channelName = removed.get(i);

                if (list.unblockChannel(channelName, true, finished))
                {
                    if (finished.get())
                        SmartLog.write("(SMART) Finished unblocking channel ", channelName, logger);
                    else
                        SmartLog.write("(SMART) Server unblocked channel ", channelName, logger);
                }
            }
        }

        // The timestamp moves forward whenever either array was present, even an empty one. The
        // list is saved only if something changed.
        if ((added != null) || (removed != null))
        {
            list.setNewContactsTimestamp(timestamp);

            if (list.getModified())
                saveContactLists();
        }
    }

    /**
     * Does nothing when read-only, signed out, or when the channel is not in the list.
     */
    private void setSmartTextsFlag(final Channel originalChannel, final boolean on) {
        if (isContactListReadOnly() || !isSignedIn()) {
            return;
        }
        final ContactListImpl contactList = getContactListImpl();
        final ChannelImpl channelImpl = contactList.getChannel(originalChannel.getName());
        if (channelImpl == null) {
            return;
        }
        NetworkCoreEnvironment environment = networkEnvironment.get();
        LoginServerConnector connector = environment.getLoginServerConnector();
        if (connector.getProtocolVersion() > 1) {
            // Nothing is sent unless the channel accepts the start of a change. Both the timer and
            // the request callback finish the change only while it is still pending, so it fails
            // at most once.
            if (channelImpl.startSetTexts(on)) {
                NetworkSmartSnContactEdit edit = NetworkSmartSnContactEdit.channelAllowTextMessages(environment, channelImpl, on);
                final String sessionKey = getSession();
                // Report a failure if the server has not confirmed the change in time
                powerManager.get().startOneShotTimer(30000L, item -> enqueueCommand(() -> {
                    if (isSignedIn() && sessionKey.equals(getSession())) {
                        ContactImpl channel = contactList.getChannel(originalChannel.getName());
                        if (channel != null && channel.isSmartSetTexts()) {
                            channel.finishSetTexts(false);
                            sendEvent(new ContactListChangedEventImpl(true, channel, false, onlineStateManager.getThrottlingStatus()));
                            logger.writeError("(SMART) Failed to change texts flag for " + channel + " (timeout)");
                        }
                    }
                }), "check async enable texts");
                logger.write("(SMART) Starting to change texts flag for " + channelImpl);
                edit.runAsync(commandRunner, () -> {
                     // Success is not finished here; the pending state stays until the server
                     // confirms it or the 30-second timer reports a timeout.
                     if (!isSignedIn() || edit.isSuccess() || !sessionKey.equals(getSession())) {
                         return;
                     }
                     ContactImpl channel = contactList.getChannel(originalChannel.getName());
                     if (channel == null || !channel.isSmartSetTexts()) {
                         return;
                     }
                     channel.finishSetTexts(false);
                     sendEvent(new ContactListChangedEventImpl(true, channel, false, onlineStateManager.getThrottlingStatus()));
                     logger.writeError("(SMART) Failed to change texts flag for " + channel + " (" + edit.getErrorInfo() + ")");
                });
            }
        } else {
            // Protocol 1 servers have no async edit, so the flag is applied locally and the list
            // is saved right away.
            channelImpl.setTexts(on);
            sendEvent(new ContactListChangedEventImpl(true, channelImpl, false, onlineStateManager.getThrottlingStatus()));
            contactList.setContactsModified();
            saveContactLists();
        }
    }

    /**
     * Allowed while signing in. When fully signed out, the request fails at once with the loading
     * flag cleared.
     */
    private void requestChannelUsers(Channel originalChannel) {
        if (originalChannel == null) {
            return;
        }
        if (!isSignedIn() && !isSigningIn()) {
            originalChannel.setGettingOnlineUsers(false);
            sendEvent(new ChannelUsersFailedEvent(originalChannel));
            return;
        }
        String sessionKey = getSession();
        NetworkChannelUsersGet get = new NetworkChannelUsersGet(networkEnvironment.get(), originalChannel);
        get.runAsync(commandRunner, () -> {
            // A different session means the result belongs to an old login, so it is reported as a
            // failure.
            if (!sessionKey.equals(getSession())) {
                originalChannel.setGettingOnlineUsers(false);
                sendEvent(new ChannelUsersFailedEvent(originalChannel));
                return;
            }
            ChannelImpl channel = getContactListImpl().getChannelOrGroupOrAdhoc(originalChannel.getName());
            // A channel that was removed, or no longer wants updates, is skipped without any
            // event.
            if (channel == null || !channel.getShouldMessage()) {
                return;
            }
            if (get.isSuccess()) {
                List<? extends ChannelUser> users = get.getUsers();
                int i = 0;
                // A null user list is logged as 0 users.
                logger.write("Received list of " + (users != null ? users.size() : i) + " users for " + originalChannel);
                setChannelOnlineUsers(channel, users);
                // Exactly two non-anonymous users online also triggers a contact change.
                if (channel.getOnlineCount() - channel.getAnonymousCount() == 2) {
                    onContactChanged(true, (Contact)channel);
                }
                // Type 4 marks an ad hoc channel, which makes the cast valid. Only these carry an
                // offline user list.
                if (channel.getType() == 4) {
                    ((AdhocImpl)channel).updateOfflineUsers(get.getOfflineUsers());
                    return;
                }
            } else {
                channel.setGettingOnlineUsers(false);
                // The server doesn't see us in a channel we show as status 2, so the channel is
                // joined again. Any other error sends a failure event so the list can be fetched
                // later.
                if (Utils.nullToEmpty(get.getErrorInfo()).equals("invalid username")) {
                    if (channel.getStatus() == 2) {
                        logger.writeError("Reconnecting channel because it thinks we are not connected");
                        disconnectChannelAsync(channel, false, false);
                        connectChannelAsync(channel.getName(), false, false);
                    }
                } else {
                    logger.write("Retrying to get channel user list later");
                    sendEvent(new ChannelUsersFailedEvent(channel));
                }
            }
        });
    }

    /**
     * Old values are read before the new config is applied, so each change can trigger only its
     * own refresh.
     */
    private void applyServerConfig(JSONObject config, boolean skipSort) {
        boolean enabledLockdown = signInManager.get().getStatusLockdown();
        boolean oldExternal = isExternalMuted();
        boolean oldUserPictures = isUserPicturesEnabled();
        int oldPttKey = (Integer) this.config.getPttKey().getValue();
        boolean oldAdhocs = (Boolean) this.config.getAdhocs().getValue();
        if (this.config.setServerConfig(config)) {
            logger.write("Set server config\n" + JsonHelper.jsonToString(config));
        }
        accounts.setServerConfig(config);
        boolean adhocsJustEnabled = !oldAdhocs && ((Boolean) this.config.getAdhocs().getValue()).booleanValue();
        // A null config still clears the server settings, but the PTT buttons keep their state.
        if (config != null) {
            pttButtons.get().updateButtonsFromServerConfig(config, oldPttKey);
        }
        if (oldUserPictures != isUserPicturesEnabled()) {
            updateImageCaches(true);
        }
        boolean enableIpQos = (Boolean) this.config.getEnableIpQos().getValue();
        networkEnvironment.get().getServer().enableIPQoS(enableIpQos);
        logger.write("IP QoS set to " + enableIpQos);
        if (enabledLockdown != signInManager.get().getStatusLockdown()) {
            updateSupernodeStatus(false);
        }
        if (oldExternal != isExternalMuted()) {
            messageManager.checkMute(null);
        }
        updateSleepTimer();
        boolean updateConnection = updateConnectionSettings(skipSort);
        EventSender.send(100, this);
        // Contacts are fetched again only when ad hocs were just turned on, the connection
        // settings changed and sorting is not skipped.
        if (updateConnection && adhocsJustEnabled && !skipSort) {
            requestContacts(false, true);
        }
    }

    private void refreshPictureSettings() {
        enqueueCommand(() -> {
            recents.resetPictureCache();
            boolean images = allowImageMessages.getValue().booleanValue();
            // Read once into a local, because the field can be replaced by setHistory while this
            // queued command runs.
            History history = this.history;
            if (history != null) {
                history.setImagesEnabled(images);
            }
            updateSupernodeStatus(false);
        });
    }

    private void runDeferred(Runnable r) {
        initHistory(false, r);
    }

    /**
     * The network layer gets the same history instance, so the two never refer to different ones.
     */
    private void setHistory(History history) {
        this.history = history;
        networkEnvironment.get().setHistory(history);
    }

    /**
     * Sets up, reuses or tears down the History of the current account. When a new History is
     * created, complete goes to History.load and is not run here; when an existing History is
     * reused, or init is skipped, complete is run directly before returning. With wait set, the
     * call blocks until loading finishes.
     */
    private void initHistory(boolean wait, final Runnable complete) {
        Account currentAccount = accounts.getCurrent();
        final String user = currentAccount.getUsername();
        final String networkUrl = currentAccount.getNetworkUrl();
        boolean historyCreatedOrChanged = false;
        History thisHistory = null;
        synchronized (this) {
            HistoryRetentionPolicy historyRetentionPolicy = historyRetention.getPolicy();
            // A History that is already open with items, while history is now disabled, has the
            // retention policy applied to it and is left in place. The checks run under the client
            // lock so history cannot be swapped between them.
            if (historyRetentionPolicy != null && history != null && history.isOpened() && history.getTotalCount() > 0 && !isHistoryOn()) {
                historyRetentionPolicy.applyRetention(null, false, null);
                logger.write("(HISTORY) Not initializing history because history is disabled");
                return;
            }
        }
        // All four conditions must hold to create or keep a History. The else branch logs the
        // first one that failed, checking them in the same order, and stops any existing History.
        if ((onlineStateManager.getSignedIn() || isAlwaysShowContacts()) && isHistoryStorageAvailable() && isHistoryOn() && !user.isEmpty()) {
            synchronized (this) {
                if (history != null) {
                    // A History bound to another user or network cannot be reused. It is stopped
                    // and cleared so a fresh one is built just below.
                    if (!history.isSameUser(user, networkUrl)) {
                        history.stop();
                        logger.write("(HISTORY) Closing history of previous user");
                        setHistory(null);
                    }
                }
                if (history == null) {
                    final ContactListImpl contacts = getContactListImpl();
                    History newHistory = historyProvider.get();
                    // Each callback first compares its History argument with
                    // SeldezoClient.this.history. Events from a History that was stopped or replaced
                    // are dropped this way.
                    HistoryEvents events = new HistoryEvents() {
                        private final static int NO_TIMER = -1;
                        private final static int BATCH_SIZE = 50;
                        private final static int THROTTLE_DELAY_MS = 100;
                        // Key used only in log lines. For example, user "u1" with network "n"
                        // gives "u1@n", and an empty network gives "u1".
                        private final String historyKey = Utils.nullToEmpty(user) + (Utils.isEmpty(networkUrl) ? "" : "@" + networkUrl);
                        private final ArrayList<HistoryItemImpl> addedDownloadedItems = new ArrayList<>();
                        private final ArrayList<HistoryItemImpl> changedDownloadedItems = new ArrayList<>();
                        private final Object lock = new Object();
                        // NO_TIMER (-1) means no throttle timer is pending; cancelThrottleTimer
                        // treats any negative id as none. Guarded by lock.
                        private long throttleTimerId = NO_TIMER;

                        private boolean isDownloaded(HistoryItemImpl item) {
                            return item.getDownloaded() != 0;
                        }

                        private void cancelThrottleTimer() {
                            if (throttleTimerId < 0)
                                return;
                            powerManager.get().stopTimer(throttleTimerId);
                            throttleTimerId = NO_TIMER;
                        }

                        @Override
                        public void onHistoryChanged(History history, List<? extends HistoryItem> added, List<? extends HistoryItem> removed, List<? extends HistoryItem> changed) {
                            if (history != SeldezoClient.this.history)
                                return;

                            // A change that includes removals skips batching and sends added,
                            // removed and changed together at once. This includes downloaded items
                            // not yet flushed by the timer.
                            if (removed != null && !removed.isEmpty()) {
                                notifyItemChanges(history, added, removed, changed);
                                return;
                            }

                            ArrayList<HistoryItemImpl> immediateAdded = new ArrayList<>();
                            ArrayList<HistoryItemImpl> immediateChanged = new ArrayList<>();
                            ArrayList<HistoryItemImpl> downloadedAdded = null;
                            ArrayList<HistoryItemImpl> downloadedChanged = null;
                            boolean notifyDownloaded = false;

                            // Downloaded items are buffered under lock, and notifications go out
                            // after it is released. Non-downloaded items are notified right away.
                            synchronized (lock) {
                                if (added != null) {
                                    // These unchecked casts assume every item is a
                                    // HistoryItemImpl. Any other HistoryItem type throws
                                    // ClassCastException here.
                                    for (HistoryItemImpl item : (List<HistoryItemImpl>) (List) added) {
                                        if (isDownloaded(item)) {
                                            addedDownloadedItems.add(item);
                                        } else {
                                            immediateAdded.add(item);
                                        }
                                    }
                                }
                                if (changed != null) {
                                    for (HistoryItemImpl item : (List<HistoryItemImpl>) (List) changed) {
                                        if (isDownloaded(item)) {
                                            changedDownloadedItems.add(item);
                                        } else {
                                            immediateChanged.add(item);
                                        }
                                    }
                                }

                                // Debounce: each call while buffers are non-empty restarts the 100
                                // ms timer. Buffered items are flushed 100 ms after the last such
                                // call, or immediately once either buffer reaches BATCH_SIZE. For
                                // example, 49 downloaded adds wait for the timer, and a 50th
                                // flushes all 50 now.
                                if (!addedDownloadedItems.isEmpty() || !changedDownloadedItems.isEmpty()) {
                                    cancelThrottleTimer();

                                    if (addedDownloadedItems.size() >= BATCH_SIZE || changedDownloadedItems.size() >= BATCH_SIZE) {
                                        downloadedAdded = new ArrayList<>(addedDownloadedItems);
                                        downloadedChanged = new ArrayList<>(changedDownloadedItems);
                                        clearPendingItems();
                                        notifyDownloaded = true;
                                    } else {
                                        startThrottleTimer(history);
                                    }
                                }
                            }

                            // A flushed downloaded batch is sent before this call's immediate
                            // items.
                            if (notifyDownloaded) {
                                notifyItemChanges(history, downloadedAdded, null, downloadedChanged);
                            }

                            if (!immediateAdded.isEmpty() || !immediateChanged.isEmpty()) {
                                notifyItemChanges(history, immediateAdded, removed, immediateChanged);
                            }
                        }

                        @Override
                        public void onHistoryClosed(History history) {
                            // The client lock and this listener's lock are taken one after the
                            // other, never nested.
                            synchronized (SeldezoClient.this) {
                                if (SeldezoClient.this.history != history)
                                    return;
                                setHistory(null);
                            }

                            // Buffered downloaded items belong to the closed History, so they are
                            // dropped rather than flushed.
                            synchronized (lock) {
                                clearPendingItems();
                                cancelThrottleTimer();
                            }

                            logger.write("(HISTORY) Closed history of " + historyKey);
                            EventSender.send(42, SeldezoClient.this);
                            contacts.refresh();
                        }

                        @Override
                        public Contact onHistoryFindContact(HistoryItem item) {
                            return item.getContact(contacts);
                        }

                        @Override
                        public void onHistoryImage(History history, HistoryItem item, byte[] data, boolean preview, String mime) {
                            if (history != SeldezoClient.this.history)
                                return;
                            sendEvent(new HistoryImageEvent(item, data, preview, mime));
                        }

                        @Override
                        public void onHistoryItemsRewritten(History history, List<? extends HistoryItem> items) {
                            if (SeldezoClient.this.history != history)
                                return;
                            sendEvent(new HistoryItemsRewrittenEvent(items));
                        }

                        @Override
                        public void onHistoryLoadingCompleted(History history) {
                            if (SeldezoClient.this.history != history)
                                return;
                            logger.write("(HISTORY) Finished loading history of " + historyKey);
                            EventSender.send(42, SeldezoClient.this);
                        }

                        @Override
                        public void onHistoryLoadingStarted(History history) {
                            if (SeldezoClient.this.history != history)
                                return;
                            // A reload starts from scratch, so items buffered before it are
                            // discarded along with the pending timer.
                            synchronized (lock) {
                                clearPendingItems();
                                cancelThrottleTimer();
                            }
                            logger.write("(HISTORY) Loading history of " + historyKey);
                            EventSender.send(42, SeldezoClient.this);
                        }

                        @Override
                        public void onHistoryPendingDeliveryItemsLoaded(final History history, final List<? extends HistoryItem> items) {
                            if (SeldezoClient.this.history != history)
                                return;
                            // The check is repeated on the client thread because the History may
                            // be replaced before the task runs.
                            enqueueCommand(() -> {
                                if (SeldezoClient.this.history != history)
                                    return;
                                for (int i = 0; i < items.size(); i++) {
                                    HistoryItem item = items.get(i);
                                    Contact contact = item.getContact(contacts);
                                    if (contact == null)
                                        continue;
                                    contact.updatePendingDeliveryHistoryItem(item);
                                }
                            });
                        }

                        @Override
                        public void onHistoryPendingItemsLoaded(final History history, final List<? extends HistoryItem> items) {
                            if (SeldezoClient.this.history != history)
                                return;
                            enqueueCommand(() -> {
                                if (SeldezoClient.this.history != history)
                                    return;
                                // Non-short-circuit | makes every contact's pending items reset,
                                // even after one reports a change. The result is true if any
                                // contact changed.
                                boolean pendingItems = (boolean) contacts
                                        .applyToEachContact(false, (contact, result) -> contact.resetPendingHistoryItems() | result);
                                for (int i = 0; i < items.size(); i++) {
                                    HistoryItem item = items.get(i);
                                    // Only items still pending send are re-added. The contact list
                                    // event fires only if some reset or add changed a contact.
                                    if (!item.isPendingSend())
                                        continue;
                                    ContactImpl contact = (ContactImpl) item.getContact(contacts);
                                    if (contact == null)
                                        continue;
                                    pendingItems |= contact.addPendingHistoryItem(item);
                                }
                                if (pendingItems)
                                    sendEvent(new ContactListChangedEventImpl(true, true, false, onlineStateManager.getThrottlingStatus()));
                            });
                        }

                        @Override
                        public void onHistoryResend(History history, final HistoryItem item) {
                            // Incoming items are never pending send, so they are ignored.
                            if (item.isIncoming() || SeldezoClient.this.history != history)
                                return;
                            enqueueCommand(() -> {
                                if (SeldezoClient.this.history != history)
                                    return;
                                ContactImpl contact = (ContactImpl) item.getContact(contacts);
                                if (contact == null)
                                    return;
                                boolean isPending = item.isPendingSend();
                                // Pending membership follows isPendingSend. The event is sent only
                                // when a remove or add actually changed the contact.
                                if (!isPending && contact.removePendingHistoryItem(item) || isPending && contact.addPendingHistoryItem(item))
                                    sendEvent(new ContactListChangedEventImpl(true, contact, false, onlineStateManager.getThrottlingStatus()));
                            });
                        }

                        @Override
                        public void onHistoryRetry(History history, final HistoryItem item, final boolean preserveChat) {
                            if (SeldezoClient.this.history != history)
                                return;
                            enqueueCommand(() -> {
                                if (SeldezoClient.this.history != history)
                                    return;
                                resendHistoryItem(item, preserveChat);
                            });
                        }

                        private void startThrottleTimer(History history) {
                            // One-shot timer that flushes both buffers on expiry, unless the
                            // History was replaced in the meantime.
                            throttleTimerId = powerManager.get().startOneShotTimer(THROTTLE_DELAY_MS, id -> {
                                if (history != SeldezoClient.this.history)
                                    return;

                                ArrayList<HistoryItemImpl> items = null;
                                ArrayList<HistoryItemImpl> changed = null;

                                synchronized (lock) {
                                    // A timer that was cancelled or superseded can still fire.
                                    // Matching the id ensures only the latest timer flushes.
                                    if (throttleTimerId != id)
                                        return;
                                    throttleTimerId = NO_TIMER;
                                    items = new ArrayList<>(addedDownloadedItems);
                                    changed = new ArrayList<>(changedDownloadedItems);
                                    clearPendingItems();
                                }

                                notifyItemChanges(history, items, null, changed);
                            }, "history download throttle");
                        }

                        private void clearPendingItems() {
                            addedDownloadedItems.clear();
                            changedDownloadedItems.clear();
                        }

                        // Runs on the client thread, so contact updates and events keep the order
                        // in which they were posted.
                        private void notifyItemChanges(History history, List<? extends HistoryItem> added, List<? extends HistoryItem> removed, List<? extends HistoryItem> changed) {
                            enqueueCommand(() -> {
                                if (history != SeldezoClient.this.history)
                                    return;

                                // handleHistoryChanges is skipped when neither removals nor
                                // changes are present.
                                if (removed != null || changed != null) {
                                    updateMissedMessages(removed, changed);
                                }
                                sendEvent(new HistoryChangedEvent(added, removed, changed, false));

                                ArrayList<ContactImpl> contactsToNotify = null;
                                if (removed != null) {
                                    MessageNotificationManager messageNotificationManager = SeldezoClient.this.messageNotificationManager.get();
                                    String notificationAccount = getCurrentAccount().getDeviceUniqueIdentifier();
                                    for (HistoryItemImpl item : (List<HistoryItemImpl>) (List) removed) {
                                        ContactImpl contact = (ContactImpl) item.getContact(contacts);
                                        if (contact == null)
                                            continue;

                                        contact.removePendingDeliveryHistoryItem(item);

                                        // Notification cleanup needs a device identifier. Without
                                        // one, only pending state is updated.
                                        if (notificationAccount != null) {
                                            String contactName = item.getContactName();
                                            if (contactName != null) {
                                                // If the contact has no missed messages left, all
                                                // its notifications are cleared. Otherwise, only the
                                                // notification for this item is removed.
                                                if (contact.getMissedMessagesCount() == 0) {
                                                    messageNotificationManager.clearAllContactNotifications(contactName, contact.isChannel(), notificationAccount);
                                                } else {
                                                    messageNotificationManager.removeNotificationItem(
                                                            new NotificationItemImpl(
                                                                    item.getType(),
                                                                    item.getAuthor(),
                                                                    item.getTimestamp(),
                                                                    item.getText(),
                                                                    languageManager,
                                                                    item.getId()
                                                            ),
                                                            contactName,
                                                            notificationAccount
                                                    );
                                                }
                                            }
                                        }

                                        // A removed item affects the contact list only if it was
                                        // pending send and was still tracked by the contact.
                                        if (!item.isPendingSend() || !contact.removePendingHistoryItem(item))
                                            continue;
                                        if (contactsToNotify == null)
                                            contactsToNotify = new ArrayList<>();
                                        // contactsToNotify is kept ordered by the contact list
                                        // comparator.
                                        Algorithms.sortedListAdd(ContactListImpl.getContactComparator(), contactsToNotify, contact);
                                    }
                                }
                                if (added != null) {
                                    for (HistoryItemImpl item : (List<HistoryItemImpl>) (List) added) {
                                        // Added items matter only if they are pending send, and
                                        // only when the contact's pending set actually grows.
                                        if (!item.isPendingSend())
                                            continue;
                                        ContactImpl contact = (ContactImpl) item.getContact(contacts);
                                        if (contact == null || !contact.addPendingHistoryItem(item))
                                            continue;
                                        if (contactsToNotify == null)
                                            contactsToNotify = new ArrayList<>();
                                        Algorithms.sortedListAdd(ContactListImpl.getContactComparator(), contactsToNotify, contact);
                                    }
                                }
                                if (changed != null) {
                                    for (HistoryItemImpl item : (List<HistoryItemImpl>) (List) changed) {
                                        // Only outgoing changed items update delivery and pending
                                        // state.
                                        if (item.isIncoming())
                                            continue;
                                        ContactImpl contact = (ContactImpl) item.getContact(contacts);
                                        if (contact == null)
                                            continue;
                                        contact.updatePendingDeliveryHistoryItem(item);
                                        boolean isPending = item.isPendingSend();
                                        if (!isPending && contact.removePendingHistoryItem(item) || isPending && contact.addPendingHistoryItem(item)) {
                                            if (contactsToNotify == null)
                                                contactsToNotify = new ArrayList<>();
                                            Algorithms.sortedListAdd(ContactListImpl.getContactComparator(), contactsToNotify, contact);
                                        }
                                    }
                                }
                                if (contactsToNotify != null)
                                    sendEvent(new ContactListChangedEventImpl(true, (List) contactsToNotify, false, onlineStateManager.getThrottlingStatus()));
                            });
                        }
                    };
                    newHistory.load(user, networkUrl, allowImageMessages.getValue(), allowLocationMessages.getValue(),
                            allowTextMessages.getValue(),
                            accounts.getVoiceHistorySize(),
                            accounts.getImageHistorySize(),
                            accounts.getAlertHistorySize(),
                            accounts.getAdminHistorySize(),
                            accounts.getLocationHistorySize(),
                            accounts.getTextHistorySize(),
                            accounts.getEmergencyHistorySize(),
                            events,
                            complete);
                    // The new History is published right after load starts. Its callbacks compare
                    // against this field, so events arriving before this line are dropped by those
                    // checks.
                    setHistory(newHistory);
                    logger.write("(HISTORY) Initialized history for user " + currentAccount);
                    historyCreatedOrChanged = true;
                } else {
                    // The History is reused for the same user, and only its content toggles are
                    // refreshed from config.
                    history.setImagesEnabled(allowImageMessages.getValue());
                    history.setLocationsEnabled(allowLocationMessages.getValue());
                    history.setTextsEnabled(allowTextMessages.getValue());
                }
                thisHistory = history;
            }
            // Blocks the caller in 100 ms sleeps until loading ends. This must not run on a thread
            // the History needs in order to finish loading.
            if (wait && thisHistory != null) {
                while (thisHistory != null && thisHistory.isLoading())
                    ThreadEx.sleep(100L);
            }
            // complete has already been handed to load when a History was created, so it runs here
            // only in the reuse case.
            if (!historyCreatedOrChanged) {
                if (complete != null)
                    complete.run();
            }
        } else {
            boolean signedIn = onlineStateManager.getSignedIn();
            boolean alwaysShowContacts = isAlwaysShowContacts();
            boolean storageAvailable = isHistoryStorageAvailable();
            boolean historyEnabled = isHistoryOn();
            boolean userEmpty = user.isEmpty();
            if (!signedIn && !alwaysShowContacts)
                logger.write("(HISTORY) Skipped init because not signed in and alwaysShowContacts is false");
            else if (!storageAvailable)
                logger.write("(HISTORY) Skipped init because history storage is not available");
            else if (!historyEnabled)
                logger.write("(HISTORY) Skipped init because history is disabled");
            else if (userEmpty)
                logger.write("(HISTORY) Skipped init because user is empty");
            else
                logger.write("(HISTORY) Skipped init for unknown reason");
            // With init skipped, any current History is stopped and cleared before complete runs.
            synchronized (this) {
                if (history != null) {
                    history.stop();
                    setHistory(null);
                }
            }
            if (complete != null)
                complete.run();
        }
    }

    // Signs in to the account: login server (or the simplified / fast reconnect path) first, then a supernode.
    private void performSignIn(Account account, String signInCode, SignInType type, boolean useNetworkUrl,
            boolean allowSimplifiedLogin, SignInContext context, SignInWorkflow workflow, Function0<Unit> onSuccess,
            Function0<Unit> onFailure) {
        SignInType signInType = type;
        // A locked-out UI blocks every sign-in before any state is touched, so the caller only
        // gets onFailure.
        if (pluginRegistry.get().getUiModeChanges().getValue().contains(UiMode.lockedOut)) {
            logger.writeError("Not signing in as " + account + " (the app is locked out)");
            if (onFailure != null) {
                onFailure.invoke();
            }
            return;
        }

        // A null account or an ongoing configuration also fails at once. Nothing has been reset or
        // signed out yet at this point.
        if (account == null || onlineStateManager.getConfiguring()) {
            if (onFailure != null) {
                onFailure.invoke();
            }
            return;
        }

        Account activeAccount = workflow != null ? workflow.getActiveAccount() : null;
        // True unless the workflow's active account is valid and equal to this account. A null
        // workflow always counts as a change, which enables the auto-busy toast further down.
        boolean activeAccountChanged = !(activeAccount != null && activeAccount.getValid()
                && account.equals(activeAccount));
        if (signInType == null) {
            signInType = SignInType.NORMAL;
        }
        Account current = accounts.getCurrent();
        boolean sameAccount = current.isSame(account);
        SignOutWorkflow signOutWorkflow;
        // Switching to another account first needs a sign-out workflow for the current one.
        // Signing in again as the same account needs none.
        if (!sameAccount) {
            signOutWorkflow = new SignOutWorkflow(accounts.getCurrent(), config, shifts.get(),
                    new SignOutWorkflowType.AccountSwitch(accounts.getCurrent()));
        } else {
            signOutWorkflow = null;
        }

        // If the current account may not be signed out, the switch is abandoned. Auto sign-in is
        // turned off, and the sign-out event carries the requested sign-in params.
        if (signOutWorkflow != null && !signOutWorkflow.getCanSignOut()) {
            SignInParams params = new SignInParams(account, context, workflow);
            SignOutStartedEventImpl signOutStartedEvent = new SignOutStartedEventImpl(false, signOutWorkflow, null, params);
            setAutoSignIn(false);
            sendEvent(signOutStartedEvent);
            if (onFailure != null) {
                onFailure.invoke();
            }
            return;
        }

        // Grouped as (useNetworkUrl and a network URL is set) or (no custom SSO URL). Only then
        // are mesh customizations checked before signing in.
        if (useNetworkUrl && !StringUtils.isNullOrEmpty(account.getNetworkUrl())
                || StringUtils.isNullOrEmpty(account.getCustomSsoUrl())) {
            Customization meshCustomization = account.getMesh() ? account.getCustomization() : null;
            // A mesh account without a customization cannot sign in. It is reported through
            // handleSignInResult with code 22.
            if (meshCustomization == null && account.getMesh()) {
                handleSignInFailure(account, 22, null, signInType, false, false, context);
                if (onFailure != null) {
                    onFailure.invoke();
                }
                return;
            }
            // A downloaded customization that is invalid or stale starts a network config
            // download, and this attempt ends as a failure. The download receives the sign-in type
            // and context.
            if (meshCustomization != null && (!meshCustomization.isBuiltIn()
                    && (!meshCustomization.isValid() || meshCustomization.needsToBeRedownloaded()))) {
                String networkUrl = account.getNetworkUrl();
                logger.write("(OEM) Account customization "
                        .concat(!meshCustomization.isValid() ? "is invalid" : "needs to be redownloaded"));
                String serversConfigUrl = CustomizationMesh.getServersConfigUrl(normalizeSeldezoWorkUrl.invoke(networkUrl));
                if (serversConfigUrl != null) {
                    updateNetworkConfig(meshCustomization, account, null, serversConfigUrl, signInType, context);
                } else {
                    logger.writeError("(OEM) Can't update network config (no servers config url for network url "
                            + networkUrl + ")");
                }
                if (onFailure != null) {
                    onFailure.invoke();
                }
                return;
            }
        }

        // The standby fast reconnect path is only considered for RECONNECT sign-ins.
        boolean isReconnect = signInType == SignInType.RECONNECT;
        boolean useStandbyFastReconnect = isReconnect && isFastReconnectActive();
        Trigger trigger = new Trigger();
        // Storing the trigger in cancelTrigger lets the attempt be cancelled from outside. Every
        // later trigger.get() check then ends it through stopSigningIn at the bottom.
        this.cancelTrigger = trigger;
        signInManager.get().setOffline(false);
        onlineStateManager.setLastSignInType(signInType);
        onlineStateManager.setLastSignInWorkflow(workflow);
        Customization customization = account.getCustomization();
        if (customization.isBuiltIn() && customization.isMesh()) {
            logger.write("Signing in as " + account + "@" + customization.getNetworkHost());
        } else {
            logger.write("Signing in as " + account);
        }

        // A fresh, non-reconnect sign-in drops any pending reconnect and forgets the previous
        // connection id.
        if (!isReconnect) {
            resetReconnectDelay("signing in");
            this.connectionId = null;
        }

        // On an account switch, per-account state is cleared first. A signed-in old account is
        // signed out with auto sign-in off. Otherwise its history retention is reset, but only for
        // a valid account, and the server config is cleared.
        if (!sameAccount) {
            onAccountSwitching();
            messageEnvironment.get().setExternalId(null);
            contactManager.get().removeAllMissedMessages();
            // Requests and invitations belong to the previous account.
            invitationNotifications.clearQueue(true);
            invitationNotifications.clearAllNotifications();
            if (onlineStateManager.getSignedIn()) {
                setAutoSignIn(false);
                signOut2(false, accounts.getCurrent(), false, null, signOutWorkflow);
            } else {
                if (current.getValid()) {
                    historyRetention.runSignOutCleanup();
                }
                applyServerConfig((JSONObject) null, true);
            }
        } else if (onlineStateManager.getSignedIn()) {
            signOut2(true, accounts.getCurrent(), true, null, signOutWorkflow);
        }

        // Grouped as (no username) or (neither password nor token).
        if (!account.getHasUsername() || !account.getHasPassword() && !account.getHasToken()) {
            logger.writeError("Not signing in as " + account + " (account is incomplete)");
            if (onFailure != null) {
                onFailure.invoke();
            }
            uiManager.openSignInScreen(account);
            return;
        }
        // RSA keys are created only for a complete account.
        account.createRsa();
        AnalyticsUtils analyticsUtils = AnalyticsUtils.INSTANCE;
        CrashReporter.setUserId(analyticsUtils.generateUserId(account.getUsername(), customization, crypto));
        CrashReporter.setCustomKey("Network", analyticsUtils.getNetworkName(customization));

        NetworkCoreEnvironment environment = networkEnvironment.get();
        // Skipped if the attempt was cancelled during the sign-out steps above. In that case the
        // method falls through to stopSigningIn.
        if (!trigger.get()) {
            environment.resetSession();
            this.reconnectAttempts = 0;
            this.lastReconnectTime = 0L;
            onlineStateManager.setReconnectingToSupernode(false);
            onlineStateManager.setFirstSignIn(!account.getMesh() && signInType == SignInType.NEW_ACCOUNT);
            status.reset();
            onlineStateManager.setLastSignInError(new SignInError());
            this.retryCount = 0;
            this.sleeping = false;
            Account previous = accounts.getCurrent();
            boolean samePrevious = previous.isSame(account);
            // If the same account now has a different password, the RSA pair held by the previous
            // account object is invalidated.
            if (samePrevious && !previous.getPassword().equals(account.getPassword())) {
                previous.invalidateRsa();
            }
            // Captured before setCurrent, so the offline messages removed below belong to the
            // account being left.
            AccountSettings previousSettings = previous.getSettings();
            accounts.setCurrent(account);
            // The old retention entry's observers are removed before it is replaced. Otherwise a
            // change to the previous account's setting would still re-apply retention.
            if (this.historyRetentionEntry != null) {
                this.historyRetentionEntry.deleteAllObservers();
            }
            this.historyRetentionEntry = accounts.getHistoryRetention();
            this.historyRetentionEntry.addObserver(entry -> enqueueCommand(() -> runDeferred(null)));
            AnalyticsController controller = this.analyticsController.get();
            boolean trialUsed = hadZwTrial();
            controller.setUserProperties(new TrialNetworkPropertySupplier(false, trialUsed).supply());
            updateAnalyticsUserProperties();
            if (!samePrevious) {
                previousSettings.removeAllOfflineMessages();
            }
            applyDefaultValues();

            int errorCode;
            String errorText;
            String redirectUrl;
            boolean loginServerSignedIn;
            // An invalid account fails with code 1 without touching the network.
            if (!account.getValid()) {
                logger.write("Empty username or password");
                onlineStateManager.setSigningIn(false);
                errorCode = 1;
                errorText = null;
                loginServerSignedIn = false;
                redirectUrl = null;
            } else {
                updateConnectionState(true);
                updateBackgroundState();
                // Known accounts, or any account when remove-on-exit is set, are persisted and
                // switched to before contacting the server. Unknown ones wait until the login
                // server accepts them.
                boolean accountKnown = accounts.exists(account) || accounts.getRemoveAccountOnExit().getValue();
                onlineStateManager.setSigningIn(true);
                this.signInStartTicks = time.getTickCount();
                // A reconnect count of 0 starts a new reconnection sequence, so the stats id and
                // start time are reset only then.
                if (this.reconnectCount == 0) {
                    onlineStateManager.resetReconnectionData(crypto.generateUuid());
                    onlineStateManager.setLastReconnectStart(time.getTickCount());
                    // AUTO and MDM sign-ins count as a launch even when the type is RECONNECT. A
                    // null type ends up as other.
                    if (context != null && (context.getMethod() == SignInMethod.AUTO
                            || context.getMethod() == SignInMethod.MDM)) {
                        onlineStateManager.setLastReconnectType(ReconnectType.launch);
                    } else if (type == SignInType.RECONNECT) {
                        onlineStateManager.setLastReconnectType(ReconnectType.reconnect);
                    } else {
                        onlineStateManager.setLastReconnectType(ReconnectType.other);
                    }
                }

                sendEvent(new SignInStartedEvent(isReconnect, account));
                if (accountKnown) {
                    config.putString("username", account.getUsername());
                    config.putString("networkUrl", account.getNetworkUrl());
                    handleContactListEvent(new ContactListEvent());
                    setAutoSignIn(true);
                    if (!samePrevious) {
                        sendEvent(new AccountChangedEvent(signInType));
                        compactPictureCaches();
                    }

                    // A workflow that disallows sign-in stops here, after the account switch has
                    // been recorded. It still reports onSuccess.
                    if (workflow != null && !workflow.getCanSignIn()) {
                        onlineStateManager.setSigningIn(false);
                        sendEvent(new EventImpl(72));
                        if (samePrevious) {
                            logger.write("Shared account detected, cancel signing in");
                            sendEvent(new AccountChangedEvent(signInType));
                        }
                        if (onSuccess != null) {
                            onSuccess.invoke();
                        }
                        EventSender.send(174, this);
                        return;
                    }
                }

                if (workflow != null && workflow.getCleanSignIn()) {
                    selectContact((Contact) null);
                }

                // The TCP-only setting is read separately for Wi-Fi and mobile networks.
                boolean tcpOnly = (environment.isNetworkTypeWifi() ? config.getTcpOnlyWifi()
                        : config.getTcpOnlyMobile()).getValue();
                int clientListeningPort = config.getClientListeningPort().getValue();
                boolean enableIpQos = config.getEnableIpQos().getValue();
                LoginServerConnector loginServerConnector = environment.getLoginServerConnector();
                messageManager.init();
                Server server = environment.getServer();
                server.start(environment.getUsername(), environment.getNetwork(), serverEvents, environment.getQos(),
                        clientListeningPort, tcpOnly, environment.getConnectionCookie(), getSession(), enableIpQos);
                environment.getPrimaryNetworkCore().start(false);
                environment.getSecondaryNetworkCore().start(false);
                this.lastLocations = server.getLocations();
                logger.write("Network addresses: " + NetworkUtils.getLocalIpAddresses());
                logger.write("Locations: " + this.lastLocations);
                // A fast reconnect keeps the previous media key and public locations. They are
                // reset only for a full sign-in, or below when the fast path does not succeed.
                if (!useStandbyFastReconnect) {
                    messageEnvironment.get().setMediaKey(null);
                    environment.setPublicLocations(this.lastLocations);
                }

                // -1 stays the error code on success and on cancellation. The finally block
                // reports it as the outcome.
                errorCode = -1;
                errorText = null;
                redirectUrl = null;
                loginServerSignedIn = false;
                LoginResponse response = null;
                Account signInAccount = account;
                try {
                    // Leaving this block early means the sign-in was cancelled through the trigger
                    steps:
                    {
                        if (useStandbyFastReconnect) {
                            logger.write("Rerouting sign-in to fast reconnect");
                            SupernodeFastSignInResult reconnectResult = reconnectToSupernode();
                            if (reconnectResult == SupernodeFastSignInResult.CantConnect) {
                                // The failure code depends on whether the device reports network
                                // connectivity. Code 56 is the one that later keeps the alternate
                                // login servers.
                                int code = NetworkInfoImpl.getInstance().isConnected() ? 56 : 17;
                                throw new SupernodeException(code, "cant connect");
                            }
                            // The fast reconnect window is cleared after any result other than
                            // CantConnect.
                            resetFastReconnectWindow();
                            if (reconnectResult == SupernodeFastSignInResult.Success) {
                                logger.write("Fast reconnect succeeded");
                                onLocationsChanged((List<NetworkAddress>) null);
                                disconnectNotification.get().onConnectivityChanged(true);
                                if (onSuccess != null) {
                                    onSuccess.invoke();
                                }
                                // The fast path skips the login server and the status update. The
                                // finally block still records analytics.
                                completeSignIn(account, isReconnect, true, getSession(), trigger, context, type, workflow);
                                return;
                            }
                            // A fast reconnect that neither succeeded nor failed to connect falls
                            // back to a full sign-in. The media key and locations that were kept
                            // above are reset here first.
                            messageEnvironment.get().setMediaKey(null);
                            environment.setPublicLocations(this.lastLocations);
                        }

                        ContactList contactList = account.getContactList();
                        boolean simplifiedLogin = false;
                        if (allowSimplifiedLogin) {
                            // The login server may be skipped only when the server supports it,
                            // the connector already serves this account over TLS, the account is
                            // not SSO, and a cached contact list exists.
                            if (account.getSettings().getSkipSignInSupported()
                                    && account.isSame(loginServerConnector.getAccount())
                                    && loginServerConnector.isTlsApplied()
                                    && account.getAuthType() != AccountAuthType.Sso
                                    && contactList.hasContacts()) {
                                List<NetworkAddress> nearestSupernodes = account.getNearestSupernodes();
                                if (nearestSupernodes != null && !nearestSupernodes.isEmpty()) {
                                    RsaKeyPair rsaKeyPair = account.getRsaKeyPair();
                                    NetworkPublicKeyGet publicKeyGet;
                                    // publicKeyGet is non-null only for a valid key pair, so
                                    // rsaKeyPair is non-null at the comparison below.
                                    if (rsaKeyPair != null && rsaKeyPair.isValid()) {
                                        publicKeyGet = new NetworkPublicKeyGet(environment, account.getUsername(), true, true);
                                    } else {
                                        logger.writeError("Invalid rsa key pair");
                                        publicKeyGet = null;
                                    }
                                    if (publicKeyGet != null) {
                                        publicKeyGet.run();
                                        RsaKeyPublic serverKey = publicKeyGet.getPublicKey();
                                        // Only a server copy of the public key that matches the
                                        // local one byte for byte allows simplified login.
                                        if (serverKey != null && rsaKeyPair.getKeyPublic().serialize()
                                                .equals(serverKey.serialize())) {
                                            logger.write("Public key matches and list is not empty, simplify login");
                                            sendEvent(new ContactListChangedEventImpl(true, true, true,
                                                    onlineStateManager.getThrottlingStatus()));
                                            simplifiedLogin = true;
                                        }
                                    }
                                }
                            }
                        }

                        // The rollback runs on both paths. Its result is also captured by the
                        // status-failure callback.
                        SmartRollbackResult rollbackResult = contactList.smartRollback();
                        if (rollbackResult.getBlockedUsersChanged()) {
                            sendEvent(new EventImpl(75));
                        }
                        if (rollbackResult.getBlockedChannelsChanged()) {
                            sendEvent(new EventImpl(58));
                        }

                        // This is the last cancellation point before any login server traffic.
                        if (trigger.get()) {
                            break steps;
                        }
                        // Simplified login reuses the cached contact list and the last stored
                        // login response instead of a fresh one.
                        if (simplifiedLogin) {
                            logger.write("Skipping signing into the login server");
                            loginServerConnector.configure(account);
                            contactList.resetUsersStatuses(isReconnect);
                            recents.assignContacts();
                            response = contactList.getLastLoginResponse();
                            onContactsLoaded(true, true);
                        } else {
                            // Server config is cleared for full sign-ins, except reconnects and
                            // when keepServerConfig() asks to keep it.
                            if (!keepServerConfig() && type != SignInType.RECONNECT) {
                                config.setServerConfig(null);
                                accounts.setServerConfig(null);
                            }

                            Account loginAccount = signInAccount;
                            // When adding an account, the token and OAEP flags come from the
                            // current customization. They are set on a clone, and account itself
                            // is left as is.
                            if (type == SignInType.ADD_ACCOUNT) {
                                Customization currentCustomization = getCurrentCustomization();
                                if (account.getUseAuthTokens() != currentCustomization.getUseAuthTokens()
                                        || account.getRsaOaepPaddingSupported() != currentCustomization.getRsaOaepPadding()) {
                                    loginAccount = account.clone();
                                    loginAccount.setUseAuthTokens(currentCustomization.getUseAuthTokens());
                                    loginAccount.setRsaOaepPaddingSupported(currentCustomization.getRsaOaepPadding());
                                }
                            }
                            signInAccount = loginAccount;

                            // A device id is generated on a clone when the account has none.
                            if (StringUtils.isNullOrEmpty(loginAccount.getDeviceUniqueIdentifier())) {
                                Account withDeviceId = loginAccount.clone();
                                withDeviceId.setDeviceUniqueIdentifier(accounts.generateDeviceUniqueIdentifier());
                                signInAccount = withDeviceId;
                            }

                            long signInStartedAt = time.getTickCount();
                            LoginResult loginResult = loginServerConnector.signIn(signInAccount, environment.getDeviceId(),
                                    signInCode, getAppLanguage(), trigger, signInType, customization,
                                    getSettingsFor(account));
                            getReconnectionData().setReconnectionTimeLoginServer(time.getTickCount() - signInStartedAt);
                            response = loginResult.getLoginResponse();
                            if (account.getMesh() && response != null) {
                                onlineStateManager.setFirstSignIn(response.getFirstSignIn());
                            }
                            account.getContactList().setLastLoginResponse(response);
                            // From here the account returned by the login server is the one made
                            // current and stored.
                            signInAccount = loginResult.getAccount();
                            recents.load(signInAccount);
                            logger.write("Logged in successfully");
                            if (onSuccess != null) {
                                onSuccess.invoke();
                            }
                        }

                        AnalyticsController postLoginController = this.analyticsController.get();
                        boolean trialNetwork = response != null && response.getTrialNetwork();
                        postLoginController.setUserProperties(new TrialNetworkPropertySupplier(trialNetwork,
                                account.getMesh()).supply());
                        loginServerSignedIn = true;
                        // Mesh accounts signed in while the UI is in zwShared mode are marked
                        // perishable.
                        if (signInAccount.getMesh()
                                && pluginRegistry.get().getUiModeChanges().getValue().contains(UiMode.zwShared)) {
                            signInAccount.setPerishable(true);
                        }

                        accounts.setCurrent(signInAccount);
                        accounts.add(signInAccount);

                        if (response != null) {
                            if (response.getTrialNetwork()) {
                                AdminUtils.setHadTrial(signInAccount);
                            }
                            accounts.getCurrent().setTrialNetworkInfo(response.getTrialNetwork(),
                                    response.getTrialNetworkDaysLeft(), response.getTimestampMs());
                        }

                        updateAnalyticsUserProperties();
                        updateConnectionState(true);
                        sendEvent(new ContactListChangedEventImpl(true, true, true,
                                onlineStateManager.getThrottlingStatus()));
                        // Accounts that were not known before are persisted, and auto sign-in is
                        // enabled, only after the login server accepted them.
                        if (!accountKnown) {
                            config.putString("username", account.getUsername());
                            config.putString("networkUrl", account.getNetworkUrl());
                            setAutoSignIn(true);
                            if (!samePrevious) {
                                sendEvent(new AccountChangedEvent(signInType));
                                compactPictureCaches();
                            }
                        }

                        sendEvent(new EventImpl(141));

                        // A pending profile update before shift start takes over here. The
                        // supernode sign-in does not run on this path.
                        if (workflow != null && workflow.getUpdateProfileBeforeShiftStart() != null) {
                            workflow.getUpdateProfileBeforeShiftStart().invoke();
                            return;
                        }

                        // The auto-busy toast is shown only when the active account actually
                        // changed.
                        if (activeAccountChanged) {
                            if (autoBusyOnSilent.getValue() && onlineStateManager.getAutoBusySilent()) {
                                sendEvent(new ToastEvent(ToastType.TT_AUTO_BUSY_ON, null, null, null, 0L));
                            }
                        }

                        if (!account.getMesh()) {
                            AnalyticsController verificationController = this.analyticsController.get();
                            String sessionId = getSession();
                            // Verification results arrive later. They are applied only if the
                            // session id still matches, so results from an earlier session are
                            // dropped.
                            Function1<VerificationPropertySupplier, Unit> onLoaded = supplier -> {
                                enqueueCommand(() -> {
                                    if (supplier.getSession().equals(getSession())) {
                                        verificationController.setUserProperties(supplier.supply());
                                    }
                                });
                                return Unit.INSTANCE;
                            };
                            new VerificationPropertySupplier(sessionId, onLoaded)
                                    .loadUserInfo(environment, account.getUsername());
                        }

                        boolean sharedDevice = signInAccount.getSharedDevice();
                        Shifts currentShifts = shifts.get();
                        boolean shiftActive = currentShifts != null && currentShifts.isShiftActive();
                        // A shared-device account that should start a shift but has none active is
                        // halted here. The trigger is set so later checks see it as cancelled.
                        boolean startShift = type == SignInType.ADD_ACCOUNT
                                || workflow != null && workflow.getShouldStartShift();
                        if (sharedDevice && !shiftActive && startShift) {
                            logger.write("Shared account detected, halt signing in");
                            trigger.set();
                            onlineStateManager.setSigningIn(false);
                            sendEvent(new EventImpl(174));
                            return;
                        }

                        Supernodes supernodes = environment.getSupernodes();
                        // If cancelled after the login server succeeded, the supernode session for
                        // this user is kicked before leaving.
                        if (trigger.get()) {
                            supernodes.kick(getUsername(), getNetworkName());
                            break steps;
                        }
                        this.lastSupernodeAttempt = 0L;
                        supernodes.reset(signInAccount.getNearestSupernodes());
                        long supernodeSignInStarted = time.getTickCount();
                        SupernodeSignInResult supernodeResult = supernodes.signIn(signInAccount, !simplifiedLogin,
                                getNetworkName(), loginServerConnector.getUseTls(), customization.isSeldezo(),
                                getReconnectionData().getReconnectionId(), standbyFastReconnectEnabled.check(signInAccount),
                                trigger);
                        long supernodeSignInDuration = time.getTickCount() - supernodeSignInStarted;
                        // The connection type is empty unless the supernode result is a Success.
                        String connectionType = supernodeResult instanceof SupernodeSignInResult.Success
                                ? ((SupernodeSignInResult.Success) supernodeResult).getSuccess().getSource()
                                        .getAnalyticsName()
                                : "";

                        getReconnectionData().setReconnectionTimeSupernode(supernodeSignInDuration);
                        getReconnectionData().setSupernodePort(supernodes.getCurrentLocation().getPort());
                        getReconnectionData().setSupernodeConnectionType(connectionType);
                        logger.write("Signed in supernode successfully");
                        disconnectNotification.get().onConnectivityChanged(true);
                        if (trigger.get()) {
                            break steps;
                        }

                        environment.getServer().setRlAddr(environment.getRelayAddress());
                        logger.write("Client locations " + environment.getPublicLocations());
                        onlineStateManager.setStatusSubscribingInProgress(true);
                        logger.write("Sending status");
                        // The cloned account and the session id are captured so the status
                        // callbacks can ignore results that belong to a later session or another
                        // account.
                        Account statusAccount = account.clone();
                        String statusSessionId = getSession();
                        updateAutoBusyFromManager(onlineStateManager, status, null);
                        if (trigger.get()) {
                            break steps;
                        }

                        updateAutoBusyFromManager(onlineStateManager, status, null);
                        int statusCode = status.getCode();
                        String statusText = status.getText();
                        String statusLocation = getAppLanguage();
                        // This copy exists because signInType is reassigned above and so cannot be
                        // captured by a lambda.
                        SignInType failedSignInType = signInType;
                        Runnable onStatusSent = () -> {
                            logger.write("Sent status successfully");
                            if (getSession().equals(statusSessionId) && account.isSame(statusAccount)) {
                                if (!trigger.get()) {
                                    completeSignIn(statusAccount, isReconnect, false, statusSessionId, trigger, context,
                                            type, workflow);
                                    logger.write("Getting profiles");
                                    requestProfile(new UserImpl(contactDependencies.get(), getUsername()), null);
                                    // afterSignIn is posted with a delay of 2000.
                                    commandRunner.post(() -> requestProfiles(type), 2000);
                                    if (workflow != null && workflow.getContactToActivate() != null) {
                                        selectContact(workflow.getContactToActivate());
                                    }
                                } else {
                                    onlineStateManager.setSigningIn(false);
                                    signOut2(false, statusAccount, false, null, null);
                                }
                            }
                        };
                        Runnable onStatusFailed = () -> {
                            // A failure is handled only while signing in is still in progress for
                            // the same session and account. A failure seen after cancellation just
                            // stops signing in.
                            if (onlineStateManager.getSigningIn() && getSession().equals(statusSessionId)
                                    && account.isSame(statusAccount)) {
                                if (!trigger.get()) {
                                    logger.writeError("Failed to send status update");
                                    handleSignInFailure(statusAccount, 10, null, failedSignInType, true, false, context);
                                    if (rollbackResult.getContactsChanged()) {
                                        sendEvent(new ContactListChangedEventImpl(true, true, true,
                                                onlineStateManager.getThrottlingStatus()));
                                    }
                                } else {
                                    stopSigningIn(false);
                                }
                            }
                        };
                        supernodes.updateStatus(statusCode, statusText, statusLocation, commandRunner, onStatusSent,
                                onStatusFailed, trigger);
                        // The supernode path finishes in the status callbacks, so nothing below
                        // runs for it.
                        return;
                    }
                } catch (LoginException e) {
                    if (onFailure != null) {
                        onFailure.invoke();
                    }
                    if (!trigger.get()) {
                        getReconnectionData().incrementLoginServerFails();
                        trackSignInFailed(getReconnectionData().getReconnectionId(), SignInFailReason.LOGIN_SERVER);
                        logger.writeError("Failed to sign in server", e);
                        errorCode = e.getErrorCode();
                        errorText = e.getErrorText();
                        redirectUrl = e.getRedirectUrl();
                        // Code 36 arrives as a LoginMultipleAccountsException, which the cast
                        // relies on. It is reported as an account list and passed on as code 1
                        // with no text.
                        if (errorCode == 36) {
                            List<String> accountNames = ((LoginMultipleAccountsException) e).getAccountNames();
                            sendEvent(new MultipleAccountsEvent(accountNames));
                            errorCode = 1;
                            errorText = null;
                        } else if (errorCode != 47) {
                            sendEvent(new ErrorEventImpl(errorCode, errorText, e.getErrorInfo()));
                        } else {
                            sendEvent(new TwoFactorEvent(e.getErrorDetail(), context, type, account));
                        }

                        if (errorCode == 16) {
                            // Sets the count to 8, the last index of the delay table, whose entry
                            // is 300.
                            this.reconnectCount = RECONNECT_DELAYS_SEC.length - 1;
                        } else if (errorCode == 50) {
                            // For code 50, SSO accounts restart SSO with auto sign-in off. Other
                            // stored accounts are saved again with a null token.
                            Account storedAccount = accounts.get(account);
                            if (storedAccount != null) {
                                if (storedAccount.getAuthType() == AccountAuthType.Sso) {
                                    setAutoSignIn(false);
                                    signOutWithMsal(storedAccount, () -> {
                                        Account pendingSsoAccount = accounts.getPendingSsoAccount(account);
                                        if (pendingSsoAccount != null) {
                                            uiManager.openSignInScreen(pendingSsoAccount);
                                        }
                                    });
                                } else {
                                    accounts.add(storedAccount.cloneWithNewToken(storedAccount.getUseAuthTokens(), null));
                                }
                            }
                        }
                    }
                } catch (SupernodeException e) {
                    if (!trigger.get()) {
                        getReconnectionData().incrementSupernodeFails();
                        trackSignInFailed(getReconnectionData().getReconnectionId(), SignInFailReason.SUPERNODE);
                        errorCode = e.getCode();
                        // Any supernode failure except code 56 drops the alternate login servers.
                        if (56 != errorCode) {
                            getSettingsFor(account).setLoginServers(null);
                            logger.write("Reset alternate login servers: all supernodes failed");
                        }
                        if (9 == e.getCode()) {
                            logger.writeError("Force full relogin");
                        }
                        sendEvent(new ErrorEventImpl(errorCode, null, e.getMessage()));
                    }
                } finally {
                    // The sign-in outcome is reported on every exit path
                    boolean invitationAccepted = response != null && response.getInvitationAccepted();
                    List<AnalyticsEvent> events = UserActionAnalyticsEvent.createSignInEvents(context, signInAccount,
                            response != null && response.getTrialNetwork(), onlineStateManager.getFirstSignIn(),
                            errorCode, invitationAccepted);
                    if (events != null) {
                        for (AnalyticsEvent event : events) {
                            this.analyticsController.get().trackEvent(event);
                        }
                    }
                    if (context != null) {
                        this.analyticsController.get().trackLinkAccepted(context.getMethod());
                    }
                }

                // After a real failure, an account that was not known before does not stay
                // current. Its retention observers are detached as well.
                if (!trigger.get() && !accountKnown) {
                    accounts.setCurrent(accounts.createEmpty());
                    if (this.historyRetentionEntry != null) {
                        this.historyRetentionEntry.deleteAllObservers();
                        this.historyRetentionEntry = null;
                    }
                }
            }

            // Results are reported only for attempts that were not cancelled. A login server
            // redirect then downloads network config from the given URL, after clearing the
            // alternate login servers.
            if (!trigger.get()) {
                handleSignInFailure(account, errorCode, errorText, signInType, loginServerSignedIn,
                        useStandbyFastReconnect, context);
                if (!StringUtils.isNullOrEmpty(redirectUrl)) {
                    SmartLog.write("(LOGIN) Login server redirected config download to ", redirectUrl, logger);
                    getSettingsFor(account).setLoginServers(null);
                    updateNetworkConfig(getCurrentCustomization(), account, null, redirectUrl, signInType, context);
                }
            }
        }
        // Any cancellation that reaches here leaves through stopSigningIn.
        if (trigger.get()) {
            stopSigningIn(false);
        }
    }

	private void applyInvitationChanges(JSONObject json, long finalTs) {
		// Report success
		List<String> added = ChannelInvitationEventImpl.extractChannelNames(json.optJSONArray("add"));
		List<String> removed = ChannelInvitationEventImpl.extractChannelNames(json.optJSONArray("rem"));
		// A null list means nothing is logged for that side.
		if (added != null) {
			if (added.size() == 1) {
				logger.write("(SMART) Finished adding an incoming invitation to channel " + added.get(0));
			}
			else {
				logger.write("(SMART) Finished adding incoming invitations to channels " + added);
			}
		}
		if (removed != null) {
			if (removed.size() == 1) {
				logger.write("(SMART) Finished removing an incoming invitation to channel " + removed.get(0));
			}
			else {
				logger.write("(SMART) Finished removing incoming invitations to channels " + removed);
			}
		}

		ContactListImpl list = getContactListImpl();
		// The contact lists are saved only when the list reports a change.
		list.setNewContactsTimestamp(finalTs);
		if (list.getModified()) {
			saveContactLists();
		}
	}

	/**
	 * Wakes the connection from sleep, retrying up to three times before
	 * signing in again.
	 */
	private void scheduleWake(int retryCount) {
		if (!onlineStateManager.getSignedIn() || onlineStateManager.getSigningOut()) {
			return;
		}

		// A call with no retry count does something only when the connection is actually asleep.
		// Retries always go ahead because the flag was already cleared on the first attempt.
		if (!sleeping && retryCount <= 0) {
			return;
		}
		// The flag is cleared before the async request starts, so a second plain wake call made
		// meanwhile returns at the check above.
		sleeping = false;

		// Retry count
		final int r = Math.max(retryCount, 0);

		// Only the first attempt refreshes the caches and the background state. Retries just
		// repeat the network request.
		if (r == 0) {
			logger.write("Wake");
			updateImageCaches(true);
			updateBackgroundState();
		}
		else {
			logger.write("Wake retry #" + r);
		}

		onlineStateManager.setThrottlingStatus(true);

		// Start
		final NetworkCoreEnvironment environment = this.networkEnvironment.get();
		final NetworkSleep sleep = new NetworkSleep(environment, false);
		// Sign-in state can change while the wake request is in flight, so it is checked again
		// here. After a sign-out the result is dropped and no retry is scheduled.
		sleep.runAsync(commandRunner, () -> {
			if (!onlineStateManager.getSignedIn() || onlineStateManager.getSigningOut()) {
				return;
			}
			if (sleep.isSuccess()) {
				logger.write("Wake succeeded");
				environment.getServer().sleep(false);
			} else if (r < 3) {
				logger.writeError("Wake failed " + (r + 1) + "/3 (" + sleep.getErrorMessage() + "), wait 5 sec");
				// The retry goes back through the command queue instead of running on the timer
				// callback.
				powerManager.get().startOneShotTimer(5000L, sender -> enqueueCommand(() -> scheduleWake(r + 1)), "retry wake");
			} else {
				logger.writeError("Wake failed 3/3 (" + sleep.getErrorMessage() + "), re-logging in");
				reconnectFully(true);
			}
		});
	}

	private void applyProfiles(List<? extends Profile> toUpdate, List<? extends Profile> toRemove, boolean fromStatus, String source) {
		// Nothing is done when profiles are neither applied, cached nor stored.
		if (!shouldApplyProfiles() && !shouldCacheProfiles() && !shouldStoreProfiles()) {
			return;
		}

		PictureCacheManager pictureCache = getPictureCache();
		PictureCacheManager largePictureCache = getPictureCacheManager();
		ContactListChangedEventImpl e = null;
		List<String> usersFromStatusToReload = null;
		List<String> channelsFromStatusToReload = null;
		ContactListImpl contacts = getContactListImpl();
		if (toUpdate != null) {
			for (int i = 0; i < toUpdate.size(); i++) {
				Profile p = toUpdate.get(i);
				String name = p.getName();
				// Updates without a name are skipped. Removals below skip only a null name.
				if (name == null || name.isEmpty()) {
					continue;
				}
				int channel = p.isChannel() ? 1 : 0;
				ContactImpl contact = channel != 0 ? contacts.getChannelOrGroup(name) : contacts.getUser(name);

				// Delete outdated cached images
				if (p.hasImage() && !p.getHidePicture()) {
					pictureCache.deleteIfOutdated(name, source, channel, p.getPictureTimestamp());
					largePictureCache.deleteIfOutdated(name, source, channel, p.getPictureTimestamp());
				}
				else {
					pictureCache.delete(name, source, channel);
					largePictureCache.delete(name, source, channel);
				}

				if (contact != null) {
					// A profile from a status update that is older than the one already held is
					// not applied. It is queued for a full reload, which is sent after all events
					// below.
					if (fromStatus && (contact.getProfileTimestamp() > p.getTimestamp())) {
						// The received profile is older than the known one, reload it
						if (channel != 0) {
							if (channelsFromStatusToReload == null) {
								channelsFromStatusToReload = new ArrayList<>();
							}
							channelsFromStatusToReload.add(name);
						}
						else {
							if (usersFromStatusToReload == null) {
								usersFromStatusToReload = new ArrayList<>();
							}
							usersFromStatusToReload.add(name);
						}
					}
					else {
						ProfileImpl oldProfile = contact.getProfile();
						// The old profile is copied before updateProfile, so the event carries the
						// values from before the update.
						ProfileChangedEvent event = new ProfileChangedEvent(contact, oldProfile != null ? oldProfile.clone() : null, p, false);
						if (contact.updateProfile(p)) {
							sendEvent(event);
							// One list-changed event collects every contact changed in this batch.
							if (e == null) {
								e = new ContactListChangedEventImpl(!onlineStateManager.getSigningIn(), contact, false, onlineStateManager.getThrottlingStatus());
							}
							else {
								e.addContact(contact);
							}
							if (!isMeshAccount()) {
								// The channel no longer allows talking to moderators while its admin subchannel is selected
								if (channel != 0 && !((ChannelImpl)contact).canTalkToModerators()) {
									if (contact.isSame(selectedContact.getContact())) {
										if (selectedContact.isSameSubchannel("admin")) {
											selectContact(contact);

											OutgoingVoiceMessage m = messageManager.getActiveOutgoingMessage();
											if ((m != null) && m.isSame(contact, "admin")) {
												messageManager.endOutgoingMessage();
											}
										}
									}
								}
							}
						}
					}

					upsellTagManager.get().updateContact(contact);
				}
				else {
					// This runs only while no event is pending, because any pending event already
					// refreshes the list.
					if (!isMeshAccount() && allowAddingContacts.getValue() && (e == null)) {
						// Refresh the contact list if there is a pending invitation for this name
						if (channel == 0) {
							if (invitationNotifications.findRequestByName(name) != null) {
								e = new ContactListChangedEventImpl(!onlineStateManager.getSigningIn(), false, false, onlineStateManager.getThrottlingStatus());
							}
						}
						else if (contacts.findChannelInvitation(name) != null) {
							e = new ContactListChangedEventImpl(!onlineStateManager.getSigningIn(), false, false, onlineStateManager.getThrottlingStatus());
						}
					}

					// Set the new profile to recents.
					Recent recent = recents.find(contactIdUseCase.get().invoke(name, channel));
					if (recent != null) {
						Contact contact2 = recent.getContact();
						// The list is refreshed when the recent has no contact or its contact
						// accepted the new profile.
						if ((contact2 == null || contact2.updateProfile(p)) && e == null) {
							e = new ContactListChangedEventImpl(!onlineStateManager.getSigningIn(), false, false, onlineStateManager.getThrottlingStatus());
						}
					}
				}

				// Profiles of names that are not in the contact list are kept in the profile
				// manager.
				if (contact == null) {
					profileManager.set(p, source);
				}

				// Update the profile of the signed in account
				if (channel == 0 && ContactImpl.isSameName(getUsername(), name)) {
					boolean isUiUpdate = accounts.setAccountProfile(p);
					if (isUiUpdate) {
						sendEvent(new ProfileChangedEvent(new UserImpl(contactDependencies.get(), name), null, p, true));
					}
					// The account picture is reloaded when the profile changed the UI or the
					// stored picture is older than the profile's picture timestamp.
					if (isUiUpdate || accounts.needAccountPicture(p.getPictureTimestamp())) {
						logger.write("Newer account profile detected, updating profile picture");
						loadAccountPicture(this.accounts.getCurrent());
					}
				}
			}
		}
		if (toRemove != null) {
			for (int i = 0; i < toRemove.size(); i++) {
				Profile p = toRemove.get(i);
				String name = p.getName();
				if (name == null) {
					continue;
				}
				int channel = p.isChannel() ? 1 : 0;
				p.setDoesNotExist();
				// Update the profile of the signed in account
				if (channel == 0 && ContactImpl.isSameName(getUsername(), name)) {
					boolean isUiUpdate = this.accounts.setAccountProfile(p);
					if (isUiUpdate) {
						logger.write("Newer account profile detected, updating account picture");
					}
				}
				Contact contact = contacts.getContact(name, channel);
				// Delete cached images
				pictureCache.delete(name, source, channel);
				largePictureCache.delete(name, source, channel);
				profileManager.set(p, source);

				if (contact != null) {
					contact.updateProfile(p);
					contact.setLatestProfileTimestamp(1);
					if (e == null) {
						e = new ContactListChangedEventImpl(false, contact, false, onlineStateManager.getThrottlingStatus());
					}
					else {
						e.addContact(contact);
					}
					upsellTagManager.get().removeContact(contact);
				}
			}
		}
		if (toRemove != null) {
			profileCache.set(toRemove, source);
		}
		if (toUpdate != null) {
			profileCache.set(toUpdate, source);
		}

		// Post changes
		if (e != null) {
			// Recents are reassigned to contacts before the event goes out, so listeners see the
			// updated links.
			recents.assignContacts();
			sendEvent(e);
		}
		// This event is sent even when nothing changed. A null update list is sent as an empty
		// list.
		sendEvent(new ProfilesReceivedEventImpl((toUpdate == null) ? new ArrayList<>() : toUpdate));

		if ((usersFromStatusToReload != null) || (channelsFromStatusToReload != null)) {
			NetworkCoreEnvironment environment = networkEnvironment.get();
			NetworkProfilesGet task = new NetworkProfilesGet(environment, usersFromStatusToReload, channelsFromStatusToReload);
			task.runAsync(null);
		}
	}

	private void rollbackRemove(JSONObject json, String destination) {
		String name = json.optString("name");
		// An empty or missing name means nothing is rolled back.
		if (!Utils.isEmpty(name)) {
			ContactListImpl contacts = getContactListImpl();
			ContactImpl contact;
			if (json.optBoolean("channel")) {
				contact = contacts.getChannel(name);
			}
			else {
				contact = contacts.getUser(name);
			}
			if ((contact != null) && contact.smartRemoveFinish(true)) {
				logger.write("(SMART) Rollback remove " + contact + " (" + destination + ")");
			}
		}
	}

	private void rollbackMuteUsers(JSONObject json, String destination) {
		List<String> mute = JsonHelper.extractStringList(json.opt("mute"), 1);
		List<String> unmute = JsonHelper.extractStringList(json.opt("unmute"), 1);
		ContactListImpl contacts = getContactListImpl();
		if (mute != null) {
			for (int i = 0; i < mute.size(); i++) {
				String name = mute.get(i);
				if (contacts.smartMuteFinish(name, false, null, null)) {
					logger.write("(SMART) Rollback mute user " + name + " (" + destination + ")");
				}
			}
		}
		if (unmute != null) {
			for (int i = 0; i < unmute.size(); i++) {
				String name = unmute.get(i);
				if (contacts.smartUnmuteFinish(name, false, null)) {
					logger.write("(SMART) Rollback unmute user " + name + " (" + destination + ")");
				}
			}
		}
	}	

	/**
	 * Updates the list of online channel users.
	 */
	private void setChannelOnlineUsers(Channel channel, List<? extends ChannelUser> users) {
		channel.setOnlineUsers(users);
		onChannelUsersReceived(channel);	
	}	

	private void updateImageCaches(boolean forceUpdate) {
		boolean businessUseCase = isMeshAccount();

		boolean currentShowProfileImages = this.uiManager.getShowProfileImages();
		boolean currentShowChannelUserProfileImages = this.uiManager.getShowChannelUserProfileImages();
		boolean runningSmallImageCache = this.pictureCache.isRunning();
		boolean runningLargeImageCache = this.largePictureCache.isRunning();
		boolean runningMemoryProfileCache = this.profileManager.getRunning();
		boolean runningDiskProfileCache = this.profileCache.getRunning();
		// Signed out or sleeping means the memory profile cache should be emptied.
		boolean forceEmptyCache = !this.onlineStateManager.getSignedIn() || this.sleeping;
		// The memory cache is kept open in the foreground. It stays open if already running and
		// not forced empty, and it also stays open during sign-in or sign-out.
		boolean needRunMemoryProfileCache = isInForeground() || (!forceEmptyCache && runningMemoryProfileCache) || (runningMemoryProfileCache && (this.onlineStateManager.getSigningIn() || this.onlineStateManager.getSigningOut()));
		boolean shouldShowProfileImages = canShowProfileImages();
        this.uiManager.setShowProfileImages(shouldShowProfileImages);
        // Channel user pictures can be shown only when profile pictures are shown.
        boolean shouldShowChannelUserProfileImages = shouldShowProfileImages && canShowChannelUserProfileImages();
		this.uiManager.setShowChannelUserProfileImages(shouldShowChannelUserProfileImages);

		boolean profileImageRefreshEventNeeded = false;
		
		// Initialize or refresh image caches
		if (forceUpdate) {
			if (!runningSmallImageCache) {
				logger.write("Starting disk small image cache");
				this.pictureCache.open(new FileFolderStorage(ApplicationStorage.getSmallImageCachePath(pathsProvider.get()), true), 500, 20, 4, false, this.uiManager.getProfilePictureBackgroundColor());
				profileImageRefreshEventNeeded = true;
			}
			if (!runningLargeImageCache) {
				logger.write("Starting disk large image cache");
				this.largePictureCache.open(new FileFolderStorage(ApplicationStorage.getLargeImageCachePath(pathsProvider.get()), true), 50, 4, 1, true, this.uiManager.getProfilePictureBackgroundColor());
			}
			Account account = this.accounts.getCurrent();
			// The crosslink cache is closed when it does not match the current account, and the
			// check below reopens it.
			if (!this.crosslinkPictureCache.check(account.getUsername(), account.getNetworkUrl())) {
				this.crosslinkPictureCache.close();
			}
			// The crosslink cache runs only in the business use case.
			if (this.crosslinkPictureCache.isRunning() != businessUseCase) {
				if (businessUseCase) {
					logger.write("Starting crosslink image cache");
					this.crosslinkPictureCache.open(account.getUsername(), account.getNetworkUrl());
				}
				else {
					logger.write("Stopping crosslink image cache");
					this.crosslinkPictureCache.close();
				}
			}
			if (needRunMemoryProfileCache != runningMemoryProfileCache) {
				if (needRunMemoryProfileCache) {
					logger.write("Starting memory profile cache");
					this.profileManager.open();
				}
				else {
					logger.write("Stopping memory profile cache");
					this.profileManager.close();
				}
			}
			if (!runningDiskProfileCache) {
				logger.write("Starting disk profile cache");
				// When the disk profile cache finishes loading, contact profiles are refreshed and
				// the list is redrawn.
				this.profileCache.open(new FileFolderStorage(ApplicationStorage.getPermProfileCachePath(pathsProvider.get()), true), commandRunner, () -> {
					updateProfilesFromCache();
					sendEvent(new ContactListChangedEventImpl(true, true, false, onlineStateManager.getThrottlingStatus()));
				});
			}
		}

		// Send updates to the UI
		if ((currentShowProfileImages != shouldShowProfileImages) || (currentShowChannelUserProfileImages != shouldShowChannelUserProfileImages)) {
			profileImageRefreshEventNeeded = true;
		}
		// A picture refresh is sent when the small cache was just started or a visibility flag
		// changed.
		if (profileImageRefreshEventNeeded) {
			EventSender.send(69, this);
		}
		// The list is redrawn when the memory cache was toggled, the disk cache was not yet
		// running, or a visibility flag changed.
		if ((needRunMemoryProfileCache != runningMemoryProfileCache) || !runningDiskProfileCache || (currentShowProfileImages != shouldShowProfileImages) || (currentShowChannelUserProfileImages != shouldShowChannelUserProfileImages)) {
			sendEvent(new ContactListChangedEventImpl(true, true, false, onlineStateManager.getThrottlingStatus()));
		}
	}

	private void trackSignInFailed(String faultCammelCase, SignInFailReason reason) {
		long t = this.time.getTickCount();
		long r = this.onlineStateManager.getLastReconnectStart();
		// The time is counted from the last reconnect start, or is 0 if none was recorded. For
		// example, now = 12000 and start = 9500 gives 2500.
		if (r != 0) {
			t -= r;
		}
		else {
			t = 0;
		}
		this.analyticsController.get().trackSignInFailed(faultCammelCase, reason.getAnalyticsName(), t);
	}

	private void trackAppReconnected(boolean quickETASuccess, long completed, long start, long lastDisconnect, ReconnectType type, String newFE, long uptime, int total, long delay, int audit, int seconds, String rawConnectionType) {
		// The argument order differs from this method's: the start comes before the completion
		// time, and the background flag is taken from the current foreground state.
		analyticsController.get().trackAppReconnected(quickETASuccess, start, completed, !isInForeground(), lastDisconnect, type, newFE, uptime, total, delay, audit, seconds, rawConnectionType);
	}

	/**
	 * Completes sign-in and starts the initial contact status subscribe when
	 * needed. Signs out when sign-in is no longer in progress or was cancelled.
	 */
	private void completeSignIn(Account account, boolean reconnect, boolean signInResponse, String token, Trigger cancel, SignInContext factorManager, SignInType signInType, SignInWorkflow logic) {
		// A sign-in that is no longer in progress or was cancelled is unwound. The flags are first
		// set to a plain signed-in state with no reconnect start, and then signOut2 runs from that
		// state.
		if (!onlineStateManager.getSigningIn() || cancel.get()) {
			onlineStateManager.setSigningIn(false);
			onlineStateManager.setSignedIn(true);
			onlineStateManager.setSigningOut(false);
			onlineStateManager.setPoorConnectivity(false);
			onlineStateManager.setLastReconnectStart(0);
			signOut2(false, this.accounts.getCurrent(), false, null, null);
			return;
		}
		onlineStateManager.setSignedIn(true);
		onlineStateManager.setSigningIn(false);
		onlineStateManager.setPoorConnectivity(false);

		this.icmpProbe.updateProbeState();
		// Duration is 0 when no start was recorded. For example, a start at tick 1000 and
		// completion at tick 4200 gives 3200.
		long duration = (this.signInStartTicks > 0) ? (this.time.getTickCount() - this.signInStartTicks) : 0;
		this.signInStartTicks = 0;
		this.checkSignInDelayDiagnostic.check(duration);
		// TCP probe diagnostics survive reconnects and reset only on a fresh sign-in.
		if (!reconnect) {
			this.tcpProbeDiagnostics.runTcpProbes();
		}
		
		resetFastReconnectWindow();

		if (!signInResponse) {
			this.reportConnectionStats(true, reconnect);
		}
		
		// Initialize history
		History prev = this.history;
		initHistory(false, (Runnable) null);
		if (prev == this.history && prev != null) {
			if (reconnect) {
				prev.resetRetryingForAllContacts();
			}
			retryHistoryItem();
		}

		this.reportConnectionStats(true, reconnect);

		sendEvent(new SignInCompletedEventImpl(account, reconnect, factorManager, signInType, logic));

		this.onlineStateManager.setStatusSubscribingInProgress(false);

		if (!isMeshAccount() && this.allowAddingContacts.getValue() && this.config.optBoolean("firstRun")) {
			this.config.putBoolean("firstRun", false);
			this.config.putBoolean("autoRunNoteDisplayed", true);
		}

		updateSleepTimer();

		this.invitationProcessor.start(new InvitationCallbackImpl(this, this.signInManager.get(), this.accounts, this.analyticsController.get()));

		// Initialize image caches
		updateImageCaches(true);

		// Start status subscribing
		NetworkCoreEnvironment environment = this.networkEnvironment.get();
		LoginServerConnector login = environment.getLoginServerConnector();
		// A sign-in response, or login protocol version 2 or later, needs no separate full status
		// subscribe. Older protocols subscribe to every contact below.
		if (signInResponse || login.getProtocolVersion() >= 2) {
			if (!cancel.get()) {
				resetConnection("signed in");
				fetchOfflineMessages(true);
				scheduleOfflineImageSupportCheck();
			}
		}
		else {
			// The channel snapshot is taken now, so the history and task downloads use the
			// channels known at sign-in and not ones changed during the subscribe.
			List channels = this.accounts.getCurrent().getSettings().getChannelDataSnapshot();

			boolean useTimestampHints = environment.getSupernodes().isSubscribeUserStatusTimestampHintSupported();
			this.logger.write("Performing full subscribe " + (useTimestampHints ? "with" : "without") + " cached contact statuses");

			final NetworkContactsSubscribe subscribe = new NetworkContactsSubscribe(environment, getContactListImpl(), useTimestampHints);
			setContactsSubscribe(subscribe);
			subscribe.runAsync(this.commandRunner, () -> {
				// The result is dropped if the attempt was cancelled, if any sign-in or sign-out
				// started since, if the token changed or if another account is current. This keeps
				// a stale subscribe from touching a newer session.
				if (cancel.get() || this.onlineStateManager.getSigningIn() || this.onlineStateManager.getSigningOut() || !this.onlineStateManager.getSignedIn() || !getSignInToken().equals(token) || !this.accounts.getCurrent().isSame(account)) {
					return;
				}

				// Remove the command object
				this.contactsSubscribe = null;

				if (subscribe.isSuccess()) {
					resetConnection("initial status subscribe is done");

					// Restore cached contact statuses
					if (useTimestampHints) {
						final List timestamps = subscribe.getContactsWithTimestamps();
						// The restore runs 100 ms later and checks the token again, because a new
						// sign-in may have started in between.
						this.commandRunner.post(() -> {
							if (token.equals(getSignInToken())) {
								restoreCachedStatuses(timestamps);
							}
						}, 100);
					}

					// Fetch offline messages
					fetchOfflineMessages(true);

					// Check offline image support
					scheduleOfflineImageSupportCheck();

					// Download channel history
					this.channelHistoryDownload.get().invoke(channels, false);

					// Download channel tasks
					if (this.contactManager.get().getTaskEnabled()) {
						this.channelTasksDownload.get().invoke(channels);
					}
				}
			});
		}
		// Pending requests are flushed right away and do not wait for the async subscribe above.
		if (!cancel.get()) {
			this.logger.write("Sign in complete");
			flushPendingRequests();
		}
	}

	private void handleSignOut(SignOutWorkflowType type) {
		// The disconnect type must be recorded before tracking, which reports the last disconnect.
		onlineStateManager.setLastDisconnectTypeFromSignOutWorkflow(type);
		trackLastDisconnect(this.accounts.getCurrent());
	}

	private void handleSignInFailure(Account account, int code, String text, SignInType type, boolean canReconnect, boolean retainLocations, SignInContext context) {
		SignInError signInError = new SignInError(code, text);
		onlineStateManager.setLastSignInError(signInError);
		onlineStateManager.setSignedIn(false);
		inviteLinkUseCase.get().clear();
		getQos().onSignedOut();
		icmpProbe.updateProbeState();
		onlineStateManager.setStatusSubscribingInProgress(false);
		handleLoginError(code);
		// These errors disable the automatic reconnect
		if (!((type == SignInType.ADD_ACCOUNT) && !canReconnect) &&
			(code != 18) &&
			(code != 19) &&
			(code != 21) &&
			(code != 20) &&
			(code != 2) &&
			(code != 1) &&
			(code != 50) &&
			(code != 47) &&
			(code != 48) &&
			(code != 13) &&
			(code != 32) &&
			(code != 33) &&
			(code != 42) &&
			(code != 22)) {
			startReconnectTimer();
		}
		else {
			logger.write("Reconnect is disabled (error: " + code + ")");
		}

		// Cleared only after the reconnect decision has been made above.
		onlineStateManager.setSigningIn(false);

		NetworkCoreEnvironment ne = networkEnvironment.get();
		ne.getSecondaryNetworkCore().killTasks();

		initHistory(true, null);
		SignInMethod method = (context != null) ? context.getMethod() : null;
		// The event carries a clone, so account must not be null.
		sendEvent(new SignInFailedEventImpl(code, text, account.clone(), type, method));

		// Public locations and the media key survive only when the caller asks to retain them.
		if (!retainLocations) {
			ne.setPublicLocations(Collections.emptyList());
			messageEnvironment.get().setMediaKey(null);
		}

		// The server and both cores are stopped after listeners have seen the failure event.
		ne.getServer().stop();
		ne.getPrimaryNetworkCore().stop(false);
		ne.getSecondaryNetworkCore().stop(false);

		stopSignInTimer();
		updateBackgroundState();
	}

	private void handleIosBackgroundError(Connection connection, ProtocolParser parser, JSONObject obj) {
		String connectionID = parser.getConnectionId();
		String errMsg = Protocol.getErrorMessage("iOS in background");
		sendError(null, connection, connectionID, errMsg);
	}

	// Runs an action requested by a verified supernode message
	private void handleSupernodeAction(boolean allowed, ProtocolParser parser, JSONObject obj) {
		// Nothing runs for an empty username or a disallowed sender, even before the signature is
		// checked.
		String username = parser.getUsername();
		if (Utils.isEmpty(username) || !allowed)
			return;
		MessageEnvironment me = messageEnvironment.get();
		// Every action below requires a valid supernode signature.
		if (!me.verifySupernodeSignature(true, parser))
			return;
		String action = obj.optString("action");
		// A missing action reads as an empty string, and unknown actions fall through with no
		// effect.
		switch (action) {
			case "update_profile":
				processProfileUpdate(obj);
				break;
			case "update_push_token":
				updatePushRegistration();
				break;
			case "open":
				selectContactFromPush(obj);
				break;
			case "get_diagnostics":
				processServerDiagnostics.get().execute(obj, parser.getConnectionId());
				break;
			case "get_log":
				sendDiagnosticLog(obj);
				break;
			case "update_auth_token":
				handleTokenUpdate(obj);
				break;
			case "reconnect":
				handleReconnectRequest(obj);
				break;
			case "update_feature_flags":
				updateClientFeatures(obj);
				break;
		}
	}

	private void selectContactFromPush(JSONObject obj) {
		String target = obj.optString("target");
		// Only the "talk" target is supported; anything else is logged and ignored.
		if (!"talk".equals(target)) {
			logger.writeError("SN asked to select a contact using an unsupported method (" + target + ")");
			return;
		}

		String contactName = obj.optString("contact");
		boolean channel = obj.optBoolean("is_channel", false);

		ContactListImpl list = getContactListImpl();
		// Channel lookups also match groups and adhocs; user lookups match users only.
		ContactImpl contact = channel ? list.getChannelOrGroupOrAdhoc(contactName) : list.getUser(contactName);
		logger.write("SN asked to select " + (channel ? "channel " : "user ") + contactName);
		// A name that isn't in the list is only logged.
		if (contact != null) {
			selectContact(contact, null, null, ContactSelectionSource.PushNotification);
			uiManager.showMainScreen(true, false);
			alerter.onContactChangedByServerPush();
		}
	}

	private void handleSmartContactUpdate(JSONObject obj, long timestamp) {
		String name = obj.optString("name");
		if (Utils.isEmpty(name))
			return;

		boolean channel = obj.optBoolean("channel");

		ContactListImpl contacts = getContactListImpl();

		Contact contact = null;
		if (channel) {
			contact = contacts.getChannel(name);
		}
		else {
			contact = contacts.getUser(name);
		}

		if (contact != null) {
			contacts.checkForUnknownProfiles(Collections.singletonList(name));
			if (contact.smartAddFinish(true)) {
				contacts.setContactsModified();
				logger.write("(SMART) Finished adding " + contact + " (" + timestamp + ")");
			}
			else {
				logger.write("(SMART) Server changed " + contact + " (" + timestamp + ")");
			}
			if (channel) {
				boolean enabled;
				// Each field is three-way: a missing key leaves the channel as it is, an explicit
				// null means enabled, and any other value is read with true as the fallback.
				if (obj.has("connected")) {
					if (obj.isNull("connected")) {
						enabled = true;
					}
					else {
						enabled = obj.optBoolean("connected", true);
					}
					ChannelImpl c = (ChannelImpl)contact;
					if (c.getEnabled() != enabled) {
						c.setEnabled(enabled);
						contacts.setContactsModified();
					}
				}
				String masterPassword;
				if (obj.has("passwordonlyhash")) {
					if (obj.isNull("passwordonlyhash")) {
						masterPassword = null;
					}
					else {
						masterPassword = obj.optString("passwordonlyhash", "");
					}
					ChannelImpl c = (ChannelImpl)contact;
					// Null and an empty hash compare as equal here, so switching between them
					// never marks the list modified.
					if (!Utils.nullToEmpty(masterPassword).equals(Utils.nullToEmpty(c.getMasterPassword()))) {
						c.setMasterPassword(masterPassword);
						contacts.setContactsModified();
					}
				}
			}
			else if (!contact.isEcho() && obj.has("awaiting_auth")) {
				boolean authorized;
				if (obj.isNull("awaiting_auth")) {
					authorized = true;
				}
				else {
					authorized = !obj.optBoolean("awaiting_auth", true);
				}
				if (contact.isAuthorized() != authorized) {
					contact.setAuthorized(authorized);
					contacts.setContactsModified();
				}
			}
		}
		else {
			// The contact was not found

			ContactDependencies contactDependencies = this.contactDependencies.get();

			if (channel) {
				ChannelImpl ch = new ChannelImpl(contactDependencies, name);
				boolean enabled;
				String key;
				if (obj.has("connected")) {
					if (obj.isNull("connected")) {
						enabled = true;
					}
					else {
						enabled = obj.optBoolean("connected", true);
					}
					ch.setEnabled(enabled);
				}
				if (obj.has("passwordonlyhash")) {
					if (obj.isNull("passwordonlyhash")) {
						key = null;
					}
					else {
						key = obj.optString("passwordonlyhash", "");
					}
					ch.setMasterPassword(key);
				}
				// If the list refuses the new contact, contact stays null and none of the
				// follow-up below runs.
				if (contacts.add(ch)) {
					contact = ch;
				}
			}
			else {
				UserImpl u = new UserImpl(contactDependencies, name);
				if (!u.isEcho()) {
					boolean authorized;
					if (obj.has("awaiting_auth")) {
						if (obj.isNull("awaiting_auth")) {
							authorized = true;
						}
						else {
							authorized = !obj.optBoolean("awaiting_auth", true);
						}
					}
					else {
						// A new user with no awaiting_auth key counts as authorized, while an
						// existing user keeps its state when the key is absent.
						authorized = true;
					}
					u.setAuthorized(authorized);
				}
				if (contacts.add(u)) {
					contact = u;
				}
			}
			if (contact != null) {
				logger.write("(SMART) Server added " + contact + " (" + timestamp + ")");
				contacts.checkForUnknownProfiles(Collections.singletonList(name));
				// The profile is looked up by name, the current account's network URL and the
				// channel flag.
				contact.updateProfile(profileManager.get(name, getCurrentAccount().getNetworkUrl(), channel));
				enqueueContact(contact, null);
				recents.assignContacts();
				if (channel) {
					unblockChannel(name);
				}
				else {
					dismissInvitationNotification(name);
				}
				sendEvent(new ContactListChangedEventImpl(true, contact, true, onlineStateManager.getThrottlingStatus()));
			}
		}

		// The timestamp is recorded even when the contact couldn't be found or added; only an
		// empty name skips it.
		contacts.setNewContactsTimestamp(timestamp);
		if (contacts.getModified()) {
			saveContactLists();
		}
	}

	/**
	 * Signs out of the current account.
	 *
	 * @param soft True for a soft sign out, which doesn't notify the supernodes
	 * @param accountBeforeUpdate The account being signed out
	 * @param preserveData True if the login data should be kept
	 * @param followup An action to run after signing out
	 * @param workflow Used to decide if signing out is allowed in the current state
	 */
	private void signOut2(boolean soft, Account accountBeforeUpdate, boolean preserveData, Runnable followup, SignOutWorkflow workflow) {
		networkEnvironment.get().getSecondaryNetworkCore().killTasks();
		// Snapshot taken before anything below can change the account; the workflow step at the
		// end works from this copy.
		Account originalAccountBeforeAnyUpdate = accountBeforeUpdate.clone();

		setContactsSubscribe(null);

		// Read before the resets below, so the later cancel sees whether a sign-in was running
		// when sign out began.
		boolean signingIn = onlineStateManager.getSigningIn();

		status.reset();
		reconnectAttempts2 = 0;

		SignOutWorkflowType type = (workflow == null) ? null : workflow.getType();

		clearPendingContacts();

		// The sign out waits while the workflow doesn't allow it
		if (workflow != null && !workflow.getCanSignOut()) {
			sendEvent(new SignOutStartedEventImpl(preserveData, workflow, followup, null));
			return;
		}

		if (signingIn) {
			cancelSignIn(false);
			disconnect(false);
		}

		upsellTagManagerHelper.stop();

		logger.write("Sign out started (" + (soft ? "soft" : "hard") + ")");

		// When not signed in or already signing out, no started event is sent and finishSignOut is
		// skipped; a non-persistent account is dropped at once.
		if (!onlineStateManager.getSignedIn() || onlineStateManager.getSigningOut()) {
			postponeRetentionCleanup(soft, accountBeforeUpdate, preserveData, type);

			if(!isAccountPersistent())
				switchAccount(null);
		} else {
			// Set before the event goes out, so a repeated sign out during this one takes the
			// branch above and skips finishSignOut.
			onlineStateManager.setSigningOut(true);
			callAlertFilter.reset();
			sendEvent(new SignOutStartedEventImpl(preserveData, workflow, followup, null));
			postponeRetentionCleanup(soft, accountBeforeUpdate, preserveData, type);
			finishSignOut(soft, accountBeforeUpdate, preserveData, type);
		}

		// Runs on both branches above.
		handleSignOutWorkflow(originalAccountBeforeAnyUpdate, preserveData, followup, workflow);
	}

	private void finishSignOut(boolean soft, Account account, boolean keepLogin, SignOutWorkflowType type) {
		// Supernodes are told only on a hard sign out with a network present.
		if (onlineStateManager.getNetworkConnectionPresent() && !soft)
			networkEnvironment.get().getSupernodes().signOut(account.getUsername(), account.getCustomization().getNetwork(), type);
		onlineStateManager.setSignedIn(false);
		inviteLinkUseCase.get().clear();
		icmpProbe.updateProbeState();
		onlineStateManager.setLastReconnectStart(0L);
		// With the login kept, an earlier disconnect time is preserved; otherwise the time is
		// overwritten with now.
		if (!keepLogin || (onlineStateManager.getLastDisconnect() == 0L))
			onlineStateManager.setLastDisconnect(time.getTickCount());

		handleSignOut(type);

		getQos().onSignedOut();
		onlineStateManager.setStatusSubscribingInProgress(false);
		networkEnvironment.get().resetSession();

		disconnectCachedCommands();

		ContactListImpl contactList = getContactListImpl();
		contactList.resetOnSignOut();
		contactList.resetUsersStatuses(keepLogin);
		recents.assignContacts();

		// We need to notify UI that the item states changed
		sendEvent(new ContactListChangedEventImpl(true, true, true, onlineStateManager.getThrottlingStatus()));

		// Saved only while the network is present.
		if (contactList.getModified() && onlineStateManager.getNetworkConnectionPresent())
			saveContactLists();
		accounts.getCurrent().getSettings().removeAllOfflineMessages();

		messageManager.reset(soft);

		NetworkCoreEnvironment networkCoreEnvironment = networkEnvironment.get();

		networkCoreEnvironment.getPrimaryNetworkCore().killTasks();
		networkCoreEnvironment.getSecondaryNetworkCore().killTasks();
		networkCoreEnvironment.getPrimaryNetworkCore().stop(false);
		networkCoreEnvironment.getSecondaryNetworkCore().stop(false);
		networkCoreEnvironment.getServer().stop();

		if (!keepLogin) {
			initHistory(true, null);
			invitationNotifications.clearQueue(true);
		}
		onlineStateManager.setSigningOut(false);
		updateBackgroundState();
		if (history != null)
			history.stopRetrying();
		// Without a network the last sign-in error becomes code 17, and the error event below
		// reports that stored error.
		if (!onlineStateManager.getNetworkConnectionPresent())
			onlineStateManager.setLastSignInError(new SignInError(17, null));

		if (!onlineStateManager.getNetworkConnectionPresent())
			sendEvent(new ErrorEventImpl(onlineStateManager.getLastSignInError().getCode(), onlineStateManager.getLastSignInError().getText(), "Sign out completed"));

		// The account is dropped when it isn't persistent, or when remove-on-exit is set, the
		// shared-device feature is off and the login isn't kept.
		if(!isAccountPersistent() || (accounts.getRemoveAccountOnExit().getValue() && !getCurrentAccount().getAccountSharedDeviceFeatureEnabled() && !keepLogin)) {
			switchAccount(null);
		}

		// The event reports a soft sign out only when the network is present; with no network it
		// is reported as hard.
		if (soft && onlineStateManager.getNetworkConnectionPresent()) {
			sendEvent(new SignOutCompletedEvent(true, keepLogin, accounts.getCurrent().clone()));
		}
		else {
			sendEvent(new SignOutCompletedEvent(false, keepLogin, accounts.getCurrent().clone()));
		}
		logger.write("Sign out completed");

		// A soft sign out reports lost connectivity; a hard one resets the disconnect
		// notification.
		if (soft) {
			disconnectNotification.get().onConnectivityChanged(false);
		}
		else {
			disconnectNotification.get().reset();
		}
	}

	// Trigger followup actions after sign out
	private void handleSignOutWorkflow(Account accountBeforeUpdate, boolean keepLogin, final Runnable followup, final SignOutWorkflow workflow) {
		boolean needsDelay = false;

		if (accountBeforeUpdate.getAuthType() == AccountAuthType.Sso) {
			SignOutWorkflowType type = (workflow == null) ? null : workflow.getType();
			// A missing workflow type counts as requiring single log-out.
			boolean shouldSignoutWithSlo = (type == null) || type.getTriggersSlo() ||
			(type instanceof SignOutWorkflowType.MsalBroadcastTriggered);
			// Keeping the login skips the MSAL sign out, and then the followup runs here instead.
			needsDelay = !keepLogin && shouldSignoutWithSlo;

			if (needsDelay)
				signOutWithMsal(accountBeforeUpdate, followup);
		}

		if(!isAccountPersistent()) {
			recents.reset();
			recents.setEvents(null);
			config.setServerConfig(null);
			accounts.setServerConfig(null);
		}

		sleeping = false;

		updateSleepTimer();

		// A delayed SSO sign out runs the followup itself
		if (followup != null && !needsDelay)
			followup.run();

		// Runs whether or not the login was kept, unlike the clear in finishSignOut.
		invitationNotifications.clearQueue(true);
	}

	private void signOutWithMsal(final Account originalAccount, final Runnable followup) {
		// May be null when the account isn't stored; finishAccountSignOut allows for that.
		final Account originalAccountCopy = accounts.get(originalAccount);

		if (originalAccount.getMsalNativeAuthEnabled()) {
			// Every path, whether signed out, failed, no account or check error, ends in
			// finishAccountSignOut, so the stored account and followup are handled the same way.
			msalAuthManager.get().checkSignedInAccount(account -> {
				// An account is currently signed in: sign out
				msalAuthManager.get().signOut(() -> {
					// Signed out
					finishAccountSignOut(originalAccount, originalAccountCopy, followup);
					return Unit.INSTANCE;
				}, ex -> {
					// Failed to sign out
					logger.writeError("Failed to sign out of MSAL account", ex);
					finishAccountSignOut(originalAccount, originalAccountCopy, followup);
					return Unit.INSTANCE;
				});
				return Unit.INSTANCE;
			}, () -> {
				// No account signed in
				finishAccountSignOut(originalAccount, originalAccountCopy, followup);
				return Unit.INSTANCE;
			}, ex -> {
				logger.writeError("Error checking MSAL account", ex);
				finishAccountSignOut(originalAccount, originalAccountCopy, followup);
				return Unit.INSTANCE;
			});
		}
		else {
			finishAccountSignOut(originalAccount, originalAccountCopy, followup);
		}
	}

	private void onInvitationsEdited(long timestamp) {
		logger.write("(SMART) Finished editing the list of incoming user invitations");
		ContactListImpl contacts = getContactListImpl();
		contacts.setNewContactsTimestamp(timestamp);
		if (contacts.getModified())
			saveContactLists();
	}

	/**
	 * Signs out the target <code>account</code> from its SSO identity provider
	 * and replaces the stored account with an empty copy.
	 *
	 * @param account The account from which to sign out.
	 * @param originalAccountCopy The stored copy of the account, if any.
	 * @param followup Optional follow up action when the sign-out is done.
	 */
	private void finishAccountSignOut(Account account, Account originalAccountCopy, final Runnable followup) {
		account.setSloRequired(config.getEnableSlo()
				.getValue());

		String sloUrl = account.getSloUrl();
		boolean hasToken = account.getHasToken();
		// The SSO screen takes over the followup and returns early, so the stored account is not
		// replaced on this path.
		if (hasToken && sloUrl != null) {
			if (originalAccountCopy != null) {
				// The stored copy loses its token before the SSO screen opens.
				originalAccountCopy.setToken("");
			}

			uiManager.openSsoSignOutScreen(account, followup);
			return;
		}
		else if (account.getMsalNativeAuthEnabled()) {
			if (originalAccountCopy != null) {
				originalAccountCopy.setToken("");
			}

			switchAccount(null);
			if (followup != null)
				followup.run();
		}

		// The stored account is replaced only when it exists and the account isn't persistent:
		// removed first, then re-added as an empty-username clone with its profile and device
		// identifier cleared.
		if ((originalAccountCopy == null) || isAccountPersistent())
			return;

		Account emptyAccount = originalAccountCopy.cloneWithNewUsername("");
		emptyAccount.getProfile().reset();
		emptyAccount.setDeviceUniqueIdentifier("");
		accounts.remove(originalAccountCopy, false);
		accounts.add(emptyAccount);
	}

	// Logs the outgoing channel invitation edits that were rolled back
	private void logRollbackInvitations(JSONObject base, String source) {
		// Either list is null when its key is missing; one name is logged on its own, several as a
		// list.
		List<String> add = ChannelInvitationEventImpl.extractChannelNames(base.optJSONArray("add"));
		List<String> remove = ChannelInvitationEventImpl.extractChannelNames(base.optJSONArray("rem"));
		if (add != null) {
			if (add.size() == 1)
				logger.write("(SMART) Rollback adding an outgoing invitation to channel " + add.get(0) + " (" + source + ")");
			else
				logger.write("(SMART) Rollback adding outgoing invitations to channels " + add + " (" + source + ")");
		}
		if (remove != null) {
			if (remove.size() == 1)
				logger.write("(SMART) Rollback removing an outgoing invitation to channel " + remove.get(0) + " (" + source + ")");
			else
				logger.write("(SMART) Rollback removing outgoing invitations to channels " + remove + " (" + source + ")");
		}
	}

	private void requestContacts(boolean buddyList, boolean adhocs) {
		// Adhocs are requested only when the config allows them.
		adhocs &= config.getAdhocs().getValue();
		logger.write("Requesting contacts (buddy list: " + buddyList + ", adhoc list: " + adhocs + ")");
		Account acc = accounts.getCurrent();
		if (networkEnvironment.get()
			.getLoginServerConnector()
			.regetContacts(acc, buddyList, adhocs)) {
				messageManager.endMessagesFromNonexistentContacts();
		}
	}

	/**
	 * Sends channel invitations to multiple users.
	 *
	 * @param channel The target channel.
	 * @param add The list of users to receive an invitation.
	 */
	private void sendChannelInvitations(Channel channel, List<String> add) {
		// No-op when offline, for a null channel, or for an empty list.
		if ((channel == null) || (add == null) || add.isEmpty() || !isOnline())
			return;
		ContactListImpl contacts = getContactListImpl();
		List<String> c = null; // Contacts that need to be added first
		List<String> ci = null; // Contacts that can't be invited directly
		List<ChannelInvitationEvent> removeInvitations = null;
		for (int i = 0; i < add.size(); i++) {
			String name = add.get(i);
			if (Utils.isEmpty(name))
				continue;
			UserImpl user = contacts.getUser(name);
			if (user != null) {
				int userStatus = user.getStatus();
				// Unauthorized users and those with status 0 or 1 are invited through the outgoing
				// invitation list instead of directly.
				if (!user.isAuthorized() || (userStatus == 0) || (userStatus == 1)) {
					if (ci == null)
						ci = new ArrayList<>();
					ci.add(name);
				}
				else {
					new NetworkChannelUserInvite(networkEnvironment.get(), user, channel.getName(), channel.getMasterPassword()).runAsync(null);
				}
			}
			else {
				// Unknown names are added as contacts and also queued as outgoing invitations.
				if (c == null)
					c = new ArrayList<>();
				c.add(name);
				if (ci == null)
					ci = new ArrayList<>();
				ci.add(name);
			}
		}
		if (c != null)
			addContacts(c, ContactAnalyticsEventSource.CHANNEL);
		if (ci == null)
			return;
		NetworkCoreEnvironment rq = networkEnvironment.get();
		LoginServerConnector loginServerConnector = rq.getLoginServerConnector();
		// Only protocol versions above 1 collect invitations to remove and send the edit; at
		// version 1 or below the invitations are recorded locally and nothing is sent.
		if (loginServerConnector.getProtocolVersion() > 1)
			removeInvitations = new ArrayList<>();
		final List<ChannelInvitationEvent> sendInvitations = contacts.addOutgoingChannelInvitations(channel, ci, removeInvitations);
		if ((sendInvitations == null) || (loginServerConnector.getProtocolVersion() <= 1))
			return;
		final NetworkSmartSnListEdit sn = NetworkSmartSnListEdit.outgoingChannelInvites(rq, sendInvitations, removeInvitations);
		// Captured so a late failure is logged only while still online as the same user.
		final String name = getUsername();
		sn.runAsync(() -> {
			if (sn.isSuccess() || !isOnline() || !name.equals(getUsername()))
				return;
			logger.writeError("(SMART) Failed to add outgoing channel invitations (" + sn.getErrorInfo() + ")");
		});
	}

    private final void removeAccount(final Account account, final Function0<Unit> onSuccess, final Function0<Unit> onError) {
        boolean wasCurrent;
        // Captured before sign-out and the switch to no account, because signOut below needs the
        // account that was current on entry.
        final Account current = this.accounts.getCurrent();
        if (account.isSame(getCurrentAccount())) {
            // The RemovingAccount foreground reason is held through the whole sign-out and cleared
            // only after switching to no account, on both paths.
            this.onlineStateManager.addForegroundReason(ForegroundReason.RemovingAccount);
            resetConnection("delete account");
            setAlwaysShowContacts(false);
            final SignOutWorkflow workflow = new SignOutWorkflow(this.accounts.getCurrent(), this.config, this.shifts.get(), new SignOutWorkflowType.AccountSwitch(getCurrentAccount()));
            if (!workflow.getCanSignOut()) {
                // Sign-out has to wait; finish the removal once it is done
                signOut(() -> {
                    resetSignInError();
                    switchAccount((Account) null);
                    this.onlineStateManager.clearForegroundReason(ForegroundReason.RemovingAccount);
                    removeAccount(account);
                    if (onSuccess != null) {
                        onSuccess.invoke();
                    }
                }, workflow.getType());
                // On this deferred path the success callback runs inside the sign-out continuation
                // whatever removeStoredAccount returns, and the failure callback is never called.
                return;
            }
            signOut2(false, current, false, null, new SignOutWorkflow(this.accounts.getCurrent(), this.config, this.shifts.get(), workflow.getType()));
            resetSignInError();
            switchAccount((Account) null);
            this.onlineStateManager.clearForegroundReason(ForegroundReason.RemovingAccount);
            wasCurrent = true;
        } else {
            wasCurrent = false;
        }
        // Bitwise | rather than || so the stored account is always removed, even after the current
        // account was signed out. Success runs if either step happened, failure only if neither
        // did.
        if (removeAccount(account) | wasCurrent) {
            if (onSuccess != null) {
                onSuccess.invoke();
                return;
            }
            return;
        }
        if (onError != null) {
            onError.invoke();
        }
    }

    /**
     * Handles the end of a voice message for three kinds of sender. One is the current supernode's
     * own name arriving from a supernode, one is a regular contact, and one is a linuxoid sender
     * that must name the real sender in on_behalf. An end that matches our active outgoing message
     * means the receiver is interrupting it. Any other end closes an incoming message from the
     * resolved contact.
     */
    private final void handleMessageEnd(boolean isFromSn, Connection connection, ProtocolParser protoParser, JSONObject json) {
        String username = protoParser.getUsername();
        String signature = protoParser.getSignature();
        if (Utils.isEmpty(username)) {
            this.logger.writeError("Skipping message end (missing username)");
            return;
        }
        String channelWord = "channel";
        boolean isChannel = json.optBoolean("channel");
        NetworkCoreEnvironment environment = this.networkEnvironment.get();
        boolean sameName = ContactImpl.isSameName(username, environment.getSupernodes().getCurrentUsername());
        String onBehalf = json.optString("on_behalf");
        // Stays -1 when message_id is missing or not a number. Any negative id is rejected below,
        // so 0 is the smallest accepted id.
        int messageId = -1;
        try {
            messageId = Integer.parseInt(json.optString("message_id"));
        } catch (Throwable ignored) {
        }
        if (messageId < 0) {
            this.logger.writeError("Skipping message end from " + username + " (invalid mid)");
            return;
        }
        ContactList contactList = getCurrentAccount().getContactList();
        String channelPrefix = "channel ";
        OutgoingVoiceMessage message;
        Contact contact;
        if (sameName && isFromSn) {
            if (!this.messageEnvironment.get().verifySupernodeSignature(true, protoParser)) {
                this.logger.writeError(new StringBuilder("Skipping offline message end from ").append(!isChannel ? "user" : channelWord)
                        .append(username).append(" (invalid sn signature)").toString());
                return;
            }
            // Without on_behalf both message and contact stay null, so the end is dropped later as
            // coming from an unknown sender.
            if (Utils.isEmpty(onBehalf)) {
                message = null;
                contact = null;
            } else {
                if (!isChannel) {
                    message = this.messageManager.getActiveOutgoingMessage();
                    if (message != null) {
                        Contact recipient = message.getContact();
                        // Counts as an interruption only for a direct, non-channel outgoing
                        // message with the same id whose recipient name equals on_behalf. Anything
                        // else is looked up as an incoming sender.
                        if (message.getId() != messageId || recipient == null || recipient instanceof ChannelImpl
                                || !recipient.isSameName(onBehalf)) {
                            message = null;
                        }
                    } else {
                        message = null;
                    }
                } else {
                    message = null;
                }
                if (message != null) {
                    contact = null;
                } else {
                    contact = isChannel ? contactList.getChannelOrGroupOrAdhoc(onBehalf) : contactList.getUser(onBehalf);
                    // From here on, the on_behalf name is the sender used in logs and lookups.
                    username = onBehalf;
                }
            }
        } else {
            if (Utils.isEmpty(signature)) {
                this.logger.writeError(new StringBuilder("Skipping message end from ").append(!isChannel ? "user " : channelPrefix)
                        .append(username).append(" (missing signature)").toString());
                return;
            }
            if (!ContactImpl.isLinuxoid(username)) {
                // An unknown contact falls through with contact null and is dropped as an unknown
                // sender. A known one must have a public key and a valid signature.
                contact = isChannel ? contactList.getChannelOrGroupOrAdhoc(username) : contactList.getUser(username);
                if (contact != null) {
                    RsaKeyPublic publicKey = contact.getPublicKey();
                    if (publicKey == null) {
                        this.logger.writeError(new StringBuilder("Skipping message end from ").append(!isChannel ? "user " : channelPrefix)
                                .append(username).append(" (missing contact key)").toString());
                        return;
                    }
                    if (!protoParser.verifySignature(publicKey)) {
                        this.logger.writeError(new StringBuilder("Skipping message end from ").append(!isChannel ? "user " : channelPrefix)
                                .append(username).append(" (invalid signature)").toString());
                        return;
                    }
                    // A signed end from a channel can also stop our outgoing message, but only
                    // when the id matches and the message went to that same channel.
                    if (contact instanceof ChannelImpl) {
                        message = this.messageManager.getActiveOutgoingMessage();
                        if (message != null) {
                            Contact recipient = message.getContact();
                            if (message.getId() != messageId || !(recipient instanceof ChannelImpl) || !recipient.isSame(contact)) {
                                message = null;
                            }
                        } else {
                            message = null;
                        }
                    } else {
                        message = null;
                    }
                } else {
                    message = null;
                }
            } else {
                if (Utils.isEmpty(onBehalf)) {
                    this.logger.writeError("Skipping offline message end from sn " + username + " (missing sender)");
                    return;
                }
                // Linuxoid senders are verified with the supernode key looked up by their name,
                // not with a contact key.
                RsaKeyPublic supernodePublicKey = environment.getLoginServerConnector()
                        .getSupernodePublicKeyByName(username, null);
                if (supernodePublicKey == null || !protoParser.verifySignature(supernodePublicKey)) {
                    this.logger.writeError("Skipping offline message end from sn " + username + " (invalid signature)");
                    return;
                }
                if (!isChannel) {
                    message = this.messageManager.getActiveOutgoingMessage();
                    if (message != null) {
                        Contact recipient = message.getContact();
                        if (message.getId() != messageId || recipient == null || recipient instanceof ChannelImpl
                                || !recipient.isSameName(onBehalf)) {
                            message = null;
                        }
                    } else {
                        message = null;
                    }
                } else {
                    message = null;
                }
                if (message != null) {
                    contact = null;
                } else {
                    contact = isChannel ? contactList.getChannelOrGroupOrAdhoc(onBehalf) : contactList.getUser(onBehalf);
                    username = onBehalf;
                }
            }
        }
        String response;
        if (message != null) {
            // The receiving party asked to stop our outgoing message
            if (this.messageManager.getActiveOutgoingMessage() == message) {
                this.outgoingMessageInterruptionParser.parse(message, json);
                this.messageManager.endOutgoingMessage();
                this.logger.write("Stopping outgoing message (receiving party request)");
                response = Protocol.getSuccessMessage();
                this.alerter.onMessageInterrupted();
            } else {
                response = null;
            }
        } else {
            if (contact == null) {
                this.logger.writeError(new StringBuilder("Skipping message end from ").append(!isChannel ? "user " : channelPrefix)
                        .append(!sameName ? username : onBehalf).append(" (unknown sender)").toString());
                return;
            }
            // A contact whose type is not 0 and whose status is 0 gets an "unknown" error instead
            // of closing the message.
            if (contact.getType() != 0 && contact.getStatus() == 0) {
                this.logger.writeError("Skipping message end from " + contact + " (contact is offline)");
                response = Protocol.getErrorMessage("unknown");
            } else {
                IncomingVoiceMessage incomingMessage = this.messageManager.onMessageInEnd(contact, messageId, true, json.optInt("size"));
                if (incomingMessage != null) {
                    // The sender gets an error reply about lost packets, but the message is still
                    // closed and tracked.
                    if (incomingMessage.getDataLost()) {
                        this.logger.writeError("Notifying " + contact + " about lost packets");
                        response = Protocol.getErrorMessage("lost packets");
                    } else {
                        response = Protocol.getSuccessMessage();
                    }
                    sendEvent(new TrackerEvent(TrackerEvent.TrackerEventType.ACTION_MESSAGE_IN, incomingMessage.getDuration(),
                            contact.isAnyInteractiveBot()));
                } else {
                    // No reply text when no incoming message matched; sendError is still called,
                    // with null.
                    response = null;
                }
            }
        }
        Connection replyConnection;
        // With no connection and a sender named like the current supernode, the reply goes over a
        // new UDP connection to the current server. It is bound to the incoming connection id and
        // gets a fresh confirmation id.
        if (connection == null && sameName) {
            ConnectionUdp connectionUdp = new ConnectionUdp(environment.getServer());
            replyConnection = connectionUdp;
            connectionUdp.attach(null, protoParser.getConnectionId());
            connectionUdp.createConfirmationId();
        } else {
            replyConnection = connection;
        }
        // contact is null on the interruption path.
        sendError(contact, replyConnection, protoParser.getConnectionId(), response);
    }

    /**
     * Reverts a local user block or unblock. "name" may be a single string or an array. Empty
     * entries are skipped, and nothing happens when no name remains.
     */
    private final void rollbackContactBlock(JSONObject json, String info, boolean block) {
        Object nameValue = json.opt("name");
        ArrayList<String> names = null;
        if (nameValue != null) {
            if (nameValue instanceof String) {
                if (!Utils.isEmpty((String) nameValue)) {
                    names = new ArrayList<>();
                    names.add((String) nameValue);
                }
            } else if (nameValue instanceof JSONArray) {
                int i = 0;
                while (i < ((JSONArray) nameValue).length()) {
                    String name = ((JSONArray) nameValue).optString(i, null);
                    if (!Utils.isEmpty(name)) {
                        if (names == null) {
                            names = new ArrayList<>();
                        }
                        names.add(name);
                    }
                    i++;
                }
            }
        }
        if (names != null) {
            ArrayList<String> rolledBack = new ArrayList<>();
            ContactListImpl contactListImpl = getContactListImpl();
            if (block) {
                contactListImpl.revertUsersBlock(names, false, rolledBack);
            } else {
                contactListImpl.revertUsersUnblock(names, false, rolledBack);
            }
            // Event 75 and the log go out only when at least one user was actually reverted.
            if (rolledBack.isEmpty()) {
                return;
            }
            this.logger.write("(SMART) Rollback " + (block ? "block " : "unblock ") + rolledBack + " (" + info + ")");
            sendEvent(new EventImpl(75));
        }
    }

    /**
     * Undoes local channel block changes: names under "add" lose their block and names under "rem"
     * get it back. Either list may be absent, and only names actually reverted are logged.
     */
    private final void rollbackChannelBlock(JSONObject json, String info) {
        List<String> added = BlockedChannel.parseNames(json.optJSONArray("add"));
        List<String> removed = BlockedChannel.parseNames(json.optJSONArray("rem"));
        ContactListImpl contactListImpl = getContactListImpl();
        if (added != null) {
            for (int i = 0; i < added.size(); i++) {
                String name = added.get(i);
                if (contactListImpl.revertChannelBlock(name, false, null, null)) {
                    this.logger.write("(SMART) Rollback block channel " + name + " (" + info + ")");
                }
            }
        }
        if (removed != null) {
            for (int i = 0; i < removed.size(); i++) {
                String name = removed.get(i);
                if (contactListImpl.revertChannelUnblock(name, false, null)) {
                    this.logger.write("(SMART) Rollback unblock channel " + name + " (" + info + ")");
                }
            }
        }
    }

    /**
     * Replies only to a signed invite from a known, authorized user: success when it names a
     * channel, "invalid" when it does not. A missing username, missing or invalid signature,
     * missing key, or unknown or unauthorized sender gets no reply at all.
     */
    private final void handleChannelInvite(Connection connection, ProtocolParser parser, JSONObject data) {
        String username = parser.getUsername();
        String signature = parser.getSignature();
        boolean missingUsername = Utils.isEmpty(username);
        // Stays 1 when no response is to be sent
        int skipResponse = 1;
        UserImpl sender = null;
        String response;
        if (!missingUsername) {
            response = null;
            final ContactListImpl contactListImpl = getContactListImpl();
            int rejected;
            if (!Utils.isEmpty(signature)) {
                sender = contactListImpl.getUser(username);
                if (sender != null) {
                    RsaKeyPublic publicKey = sender.getPublicKey();
                    if (publicKey == null) {
                        this.logger.writeError("Skipping channel invite (missing contact key) from user " + username);
                        rejected = 1;
                    } else if (!parser.verifySignature(publicKey)) {
                        this.logger.writeError("Skipping channel invite (invalid signature) from user " + username);
                        rejected = 1;
                    } else {
                        rejected = 0;
                    }
                } else {
                    // A signed invite from a user not in the list passes this check but is then
                    // dropped below as coming from an unknown sender.
                    rejected = 0;
                }
            } else {
                this.logger.writeError(new StringBuilder("Skipping channel invite (missing signature) from user [").append(username)
                        .append("] Received via ").append(connection.isTcp() ? "TCP\n" : "UDP\n")
                        .append(parser.getRawDataString()).toString());
                sender = null;
                rejected = 1;
            }
            if (rejected == 0) {
                if (sender != null && sender.isAuthorized()) {
                    final String channelName = data.optString("name");
                    if (!Utils.isEmpty(channelName)) {
                        response = Protocol.getSuccessMessage();
                        // The session key is captured now and compared when the queued command
                        // runs. This keeps an invite received before a sign-out or account switch
                        // from being applied to the new session.
                        final String inviteSessionKey = getSession();
                        final String passwordHash = data.optString("ph");
                        enqueueCommand(() -> {
                            if (isSignedIn() && inviteSessionKey.equalsIgnoreCase(getSession())
                                    && contactListImpl.getChannel(channelName) == null) {
                                UserImpl user = contactListImpl.getUser(username);
                                if (user != null && user.isAuthorized()) {
                                    NetworkCoreEnvironment environment = this.networkEnvironment.get();
                                    LoginServerConnector loginServerConnector = environment.getLoginServerConnector();
                                    ArrayList<ChannelInvitationEvent> list;
                                    // Protocol versions above 1 collect invitation events in a
                                    // list and push them to the server. Version 1 passes null and
                                    // only updates locally.
                                    if (loginServerConnector.getProtocolVersion() > 1) {
                                        list = new ArrayList<>();
                                    } else {
                                        list = null;
                                    }
                                    ChannelInvitationEvent event = contactListImpl.addChannelInvitation(channelName, username, passwordHash, list);
                                    if (event != null) {
                                        this.logger.write("Incoming channel invite to " + channelName + " from user " + username);
                                        if (loginServerConnector.getProtocolVersion() > 1) {
                                            NetworkSmartSnListEdit edit = NetworkSmartSnListEdit.channelInvites(environment,
                                                    Collections.singletonList(event), list);
                                            String editSessionKey = getSession();
                                            edit.runAsync(() -> {
                                                // A failure is logged only if the client is still
                                                // signed in to the same session.
                                                if (!edit.isSuccess() && isSignedIn() && editSessionKey.equals(getSession())) {
                                                    this.logger.writeError("(SMART) Failed to add incoming channel invitation ("
                                                            + edit.getErrorInfo() + ")");
                                                }
                                            });
                                        }
                                        sendEvent(event);
                                    }
                                }
                            }
                        });
                        skipResponse = rejected;
                    } else {
                        this.logger.writeError("Skipping channel invite (missing channel) from user " + username);
                        response = Protocol.getErrorMessage("invalid");
                        skipResponse = rejected;
                    }
                } else {
                    this.logger.writeError("Skipping channel invite (unknown sender) from user " + username);
                }
            } else {
                skipResponse = rejected;
            }
        } else {
            response = null;
            this.logger.writeError("Skipping channel invite (missing username)");
        }
        if (skipResponse == 0) {
            sendError(sender, connection, parser.getConnectionId(), response);
        }
    }

    /**
     * Defaults to no group and no channel user.
     */
    public final boolean selectContact(Contact contact, ContactSelectionSource selectionSource) {
        return selectContact(contact, null, null, selectionSource);
    }

    /**
     * Defaults to the talk screen as target.
     */
    public final boolean selectContact(Contact contact, String group, ChannelUser user, ContactSelectionSource selectionSource) {
        return selectContact(contact, group, user, selectionSource, ContactSelectionTarget.TalkScreen);
    }

    public final boolean selectContact(Contact contact, String group, ChannelUser user, ContactSelectionSource selectionSource, ContactSelectionTarget selectionTarget) {
        return selectContactInternal(contact, group, user, selectionSource, selectionTarget);
    }

    /**
     * A token is stale once either the generation counter or the session key has changed since it
     * was taken.
     */
    private final boolean isStaleToken(long generation, String sessionKey) {
        if (generation != getLastInteractionTime() || !getSession().equals(sessionKey)) {
            return true;
        }
        return false;
    }

    public final void addChannels(final List<String> channelNames, final List<String> passwords) {
        // Runs on the command queue. passwords may be shorter than channelNames, and missing
        // entries become null.
        enqueueCommand(() -> {
            ArrayList<Contact> added = new ArrayList<>();
            for (int i = 0; i < channelNames.size(); i++) {
                String password = passwords.size() > i ? passwords.get(i) : null;
                ChannelImpl channel = addChannel(channelNames.get(i), password, false, true, ContactAnalyticsEventSource.INVITATION);
                if (channel != null) {
                    added.add(channel);
                }
            }
            // Events go out only if at least one channel was added. Servers below protocol 2 also
            // need the whole channel list synced.
            if (!added.isEmpty()) {
                sendEvent(new ChannelsAddedEvent(added));
                sendEvent(new ContactListChangedEventImpl(true, added, true, this.onlineStateManager.getThrottlingStatus()));
                this.recents.assignContacts();
                if (this.networkEnvironment.get().getLoginServerConnector().getProtocolVersion() < 2) {
                    syncChannelList();
                }
            }
        });
    }

    public final void startInvitation(String phone, String[] otp) {
        this.invitationProcessor.setPhone(phone);
        this.invitationProcessor.setCodes(otp);
        this.invitationProcessor.process(new InvitationCallbackImpl(this, this.signInManager.get(), this.accounts, this.analyticsController.get()));
    }

    public final void startInvitation(String invitationHash) {
        this.invitationProcessor.setInvitationHash(invitationHash);
        this.invitationProcessor.process(new InvitationCallbackImpl(this, this.signInManager.get(), this.accounts, this.analyticsController.get()));
    }

    /**
     * Dispatches each object in "commands" in order. Non-object entries are skipped, and a missing
     * array does nothing.
     */
    private final void handleCommands(boolean isFromSn, Connection conn, ProtocolParser parser, JSONObject data, boolean inBatch) {
        JSONArray commands = data.optJSONArray("commands");
        if (commands != null) {
            for (int i = 0; i < commands.length(); i++) {
                JSONObject command = commands.optJSONObject(i);
                if (command != null) {
                    dispatchServerCommand(isFromSn, conn, parser, command, inBatch);
                }
            }
        }
    }

    // Holds a command until the sender's key is known; it is dropped after a timeout
    private final boolean mummifyCommand(final String action, Contact contact, boolean isFromSn, Connection conn, ProtocolParser parser, JSONObject data) {
        // Keeps parser.copy() rather than the caller's parser, together with the connection and
        // data.
        final CachedCommand cachedCommand = new CachedCommand(contact, isFromSn, conn, parser.copy(), data);
        synchronized (this.cachedCommands) {
            // When the sorted add fails, the command is not cached, no timer starts and false is
            // returned.
            if (!Algorithms.sortedListAdd(CachedCommand.getComparator(), this.cachedCommands, cachedCommand)) {
                return false;
            }
        }
        this.logger.write("Mummifying " + action + " for " + contact + " (missing key)");
        // 10000 ms gives the missing key 10 seconds to arrive.
        cachedCommand.setTime(this.powerManager.get().startOneShotTimer(10000L, ignored -> {
            synchronized (this.cachedCommands) {
                // A null result means the command already left the cache, so the timeout does
                // nothing.
                if (Algorithms.sortedListRemove(CachedCommand.getComparator(), this.cachedCommands, cachedCommand) == null) {
                    return;
                }
            }
            this.logger.writeError(new StringBuilder("Removing mummified ").append(action).append(" for ")
                    .append(cachedCommand.getContact()).append(" (timeout)").toString());
            Connection commandConnection = cachedCommand.getConnection();
            if (commandConnection != null) {
                // On timeout the command's connection is closed as well.
                commandConnection.disconnect();
            }
        }, "mummified command " + action));
        return true;
    }

    /**
     * A null or non-mesh account uses the global config. A mesh account uses the settings of the
     * current account, not of the account passed in.
     */
    private final LoginServersConfig getSettingsFor(Account account) {
        if (account == null || !account.getMesh()) {
            return this.config;
        }
        return this.accounts.getCurrent().getSettings();
    }

    private final void addContact(User contact, AddContactEvents callback) {
        // Failure code 1 covers an invalid or echo contact and a disabled address book. Code 3
        // means not signed in.
        if (contact == null || Utils.isEmpty(contact.getName()) || !this.allowAddingContacts.getValue().booleanValue() || contact.isEcho()) {
            if (callback != null) {
                callback.onFailure(1);
                return;
            }
            return;
        }
        if (!isSignedIn()) {
            if (callback != null) {
                callback.onFailure(3);
                return;
            }
            return;
        }
        NetworkCoreEnvironment networkCoreEnvironment = this.networkEnvironment.get();
        // Above protocol 1 the add goes through the smart supernode with any incoming user code,
        // and the callback is never called on this path.
        if (networkCoreEnvironment.getLoginServerConnector().getProtocolVersion() > 1) {
            NetworkSmartSnContactAdd.forInvite(networkCoreEnvironment, contact.getName(), getContactListImpl().findIncomingUserCode(contact.getName())).runAsync(null);
            return;
        }
        NetworkContactSubscribe networkContactSubscribe = new NetworkContactSubscribe(networkCoreEnvironment, contact);
        networkContactSubscribe.runAsync(callback != null ? (() -> {
            if (networkContactSubscribe.isSuccess()) {
                callback.onSuccess();
                return;
            }
            callback.onFailure(1);
        }) : null);
    }

    private UserImpl addContact(String name, boolean authorized, String invitationText, boolean silent, boolean keepSelection, ContactAnalyticsEventSource contactAnalyticsEventSource) {
        NetworkCoreEnvironment networkCoreEnvironment;
        // Returns null unless signed in or signing in, and never while signing out. It also
        // returns null when the address book is off or the name is already listed.
        if ((!this.onlineStateManager.getSignedIn() && !this.onlineStateManager.getSigningIn()) || this.onlineStateManager.getSigningOut()) {
            return null;
        }
        if (!this.allowAddingContacts.getValue().booleanValue()) {
            return null;
        }
        UserImpl userImpl = new UserImpl(this.contactDependencies.get(), name);
        // Echo users keep their own authorization state.
        if (!userImpl.isEcho()) {
            userImpl.setAuthorized(authorized);
        }
        NetworkCoreEnvironment currentEnvironment = this.networkEnvironment.get();
        // Protocol versions above 1 use smart add. Older ones subscribe to the contact directly.
        if (currentEnvironment.getLoginServerConnector().getProtocolVersion() > 1) {
            userImpl.startSmartAdd();
        }
        this.invitationNotifications.removeSeldezoName(name);
        ContactListImpl contactListImpl = getContactListImpl();
        if (!contactListImpl.add(userImpl)) {
            if (!silent) {
                sendEvent(new ErrorEventImpl(4, null, "Contact is already in the list"));
            }
            return null;
        }
        userImpl.updateProfile(this.profileManager.get(name, getCurrentAccount().getNetworkUrl(), 0));
        // Only unauthorized adds with a known source count as a contact request in analytics.
        if (!authorized && contactAnalyticsEventSource != null) {
            this.analyticsController.get().trackEvent(ContactAnalyticsEvent.contactRequested(contactAnalyticsEventSource));
        }
        enqueueContact((Contact) userImpl, (Runnable) null);
        if (currentEnvironment.getLoginServerConnector().getProtocolVersion() > 1) {
            networkCoreEnvironment = currentEnvironment;
            startSmartAdd(userImpl, invitationText);
        } else {
            networkCoreEnvironment = currentEnvironment;
            new NetworkContactSubscribe(currentEnvironment, userImpl).runAsync(null);
        }
        if (!silent) {
            sendEvent(new ContactAddedEvent(userImpl));
            this.recents.assignContacts();
        }
        dismissInvitationNotification(userImpl.getName());
        if (!Utils.isEmpty(invitationText)) {
            UserImpl user = contactListImpl.getUser(name);
            if (user != null && !user.isAuthorized()) {
                // The invitation list is only collected, and the invitation only sent, for
                // protocol versions above 1.
                ArrayList<UserInvitation> arrayList = networkCoreEnvironment.getLoginServerConnector().getProtocolVersion() > 1 ? new ArrayList<>() : null;
                UserInvitation invitation = contactListImpl.createInvitation(invitationText, name, arrayList);
                if (!(invitation == null || networkCoreEnvironment.getLoginServerConnector().getProtocolVersion() <= 1)) {
                    NetworkSmartSnListEdit.outgoingContactInvites(networkCoreEnvironment, Collections.singletonList(invitation), arrayList).runAsync(null);
                }
            }
        }
        if (!silent) {
            if (!keepSelection) {
                selectContact(userImpl);
            }
            sendEvent(new ContactListChangedEventImpl(true, userImpl, true, this.onlineStateManager.getThrottlingStatus()));
            // Under protocol versions below 2 the contact list is saved locally after a visible
            // add. Silent adds skip saving.
            if (networkCoreEnvironment.getLoginServerConnector().getProtocolVersion() < 2) {
                saveContactLists();
            }
        }
        return userImpl;
    }

    private void addContacts(
            final List<String> contacts,
            final ContactAnalyticsEventSource source
    ) {
        if (!canSyncContacts()
                || !this.allowAddingContacts.getValue()
                || contacts == null) {
            return;
        }
        this.invitationNotifications.removeContacts(null, contacts);
        ArrayList<Contact> arrayList = new ArrayList<>();
        ContactListImpl contactListImpl = getContactListImpl();
        NetworkCoreEnvironment networkCoreEnvironment = this.networkEnvironment.get();
        // Empty names are skipped. Under protocol version 1 or lower, names already in the list
        // are skipped without an error event.
        for (int i = 0; i < contacts.size(); i++) {
            String name = contacts.get(i);
            if (!Utils.isEmpty(name)) {
                if (networkCoreEnvironment.getLoginServerConnector().getProtocolVersion() > 1) {
                    UserImpl userImpl = getUser(name, false, null, false, false);
                    if (userImpl != null) {
                        arrayList.add(userImpl);
                    }
                } else {
                    UserImpl newUser = new UserImpl(this.contactDependencies.get(), name);
                    if (!newUser.isEcho()) {
                        newUser.setAuthorized(false);
                    }
                    if (contactListImpl.add(newUser)) {
                        newUser.updateProfile(this.profileManager.get(name, getCurrentAccount().getNetworkUrl(), 0));
                        enqueueContact((Contact) newUser, (Runnable) null);
                        arrayList.add(newUser);
                        dismissInvitationNotification(newUser.getName());
                    }
                }
            }
        }
        if (!arrayList.isEmpty()) {
            sendEvent(new ContactsAddedEvent(arrayList));
            // One analytics event is tracked for the whole batch, not one per contact.
            this.analyticsController.get().trackEvent(ContactAnalyticsEvent.contactRequested(source));
            this.recents.assignContacts();
            // Older protocols need a local list-changed event, a save and one batched subscribe
            // request. Newer ones get none of these here.
            if (networkCoreEnvironment.getLoginServerConnector().getProtocolVersion() < 2) {
                sendEvent(new ContactListChangedEventImpl(true, arrayList, true, this.onlineStateManager.getThrottlingStatus()));
                saveContactLists();
                new NetworkContactsSubscribe(networkCoreEnvironment, arrayList).runAsync(null);
            }
        }
    }

    /**
     * Only writes log lines. No state is changed here.
     */
    private void rollbackInvitations(JSONObject json, String reason) {
        List addedChannels = ChannelInvitationEventImpl.extractChannelNames(json.optJSONArray("add"));
        List removedChannels = ChannelInvitationEventImpl.extractChannelNames(json.optJSONArray("rem"));
        if (addedChannels != null) {
            if (addedChannels.size() == 1) {
                this.logger.write("(SMART) Rollback adding an incoming invitation to channel " + (String) addedChannels.get(0) + " (" + reason + ")");
            } else {
                this.logger.write("(SMART) Rollback adding incoming invitations to channels " + addedChannels + " (" + reason + ")");
            }
        }
        if (removedChannels != null) {
            if (removedChannels.size() == 1) {
                this.logger.write("(SMART) Rollback removing an incoming invitation to channel " + (String) removedChannels.get(0) + " (" + reason + ")");
                return;
            }
            this.logger.write("(SMART) Rollback removing incoming invitations to channels " + removedChannels + " (" + reason + ")");
        }
    }

    private Unit resolveCachedCommands(Contact contact, boolean isOnline) {
        int acquire;
        List list = null;
        if (contact != null) {
            synchronized (this.cachedCommands) {
                // cachedCommands is kept sorted by the contact comparator, so entries for one
                // contact sit next to each other starting at the lower bound. The loop stops at
                // the first entry for a different contact.
                acquire = Algorithms.lowerBound(this.cachedCommands, CachedCommand.getComparator(), contact);
                if (acquire >= 0) {
                    while (acquire < this.cachedCommands.size()) {
                        CachedCommand cachedCommand = this.cachedCommands.get(acquire);
                        if (contact.isSame(cachedCommand.getContact())) {
                            // Removing at the same index moves the next entry into place, so the
                            // index is never advanced here.
                            this.cachedCommands.remove(acquire);
                            // Each cached command holds a power-manager timer that must be stopped
                            // once the command leaves the cache.
                            this.powerManager.get().stopTimer(cachedCommand.getTime());
                            if (list == null) {
                                list = new ArrayList();
                            }
                            list.add(cachedCommand);
                        } else {
                            break;
                        }
                    }
                }
            }
            // Commands are collected under the lock and handled after it is released, so
            // dispatching or disconnecting never runs while cachedCommands is held.
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    CachedCommand command = (CachedCommand) list.get(i);
                    JSONObject payload = command.getPayload();
                    Connection connection = command.getConnection();
                    String optString = payload.optString("command");
                    // For an online contact, cached commands are dispatched again. Otherwise their
                    // connections are closed and the commands are dropped.
                    if (isOnline) {
                        this.logger.write("Resurrecting " + optString + " from " + contact);
                        dispatchServerCommand(command.isForced(), connection, command.getParser(), payload, true);
                    } else {
                        this.logger.write("Cremating " + optString + " from " + contact);
                        if (connection != null) {
                            connection.disconnect();
                        }
                    }
                }
            }
            if (!isOnline && (contact instanceof Channel)) {
                Channel channel = (Channel) contact;
                // A reconnect is scheduled only on a mesh account, for a channel that is enabled
                // or marked no-disconnect, under protocol versions below 2.
                if (getCurrentAccount().getMesh() && (channel.getEnabled() || channel.getOptionNoDisconnect()) && this.networkEnvironment.get().getLoginServerConnector().getProtocolVersion() < 2) {
                    scheduleReconnect(channel);
                }
            }
        }
        return Unit.INSTANCE;
    }

    private void sendError(final Contact contact, final Connection connection, final String recipientName, final String error) {
        sendErrorPacket(contact, connection, recipientName, error, null);
    }

    private void sendErrorPacket(Contact contact, Connection connection, final String recipientName, String error, final MessageBeginRttUseCase messageBeginRttUseCase) {
        Connection activeConnection;
        // A caller-supplied connection is always reused. A one-off UDP connection is built only
        // when none was given and both a contact and a recipient name are known.
        if (connection != null || contact == null || Utils.isEmpty(recipientName)) {
            activeConnection = connection;
        } else {
            NetworkAddress mostReliableAddress = contact.getMostReliableAddress();
            // With no reliable address for the contact, activeConnection stays null and nothing is
            // sent.
            if (mostReliableAddress != null) {
                ConnectionUdp connectionUdp = new ConnectionUdp(this.networkEnvironment.get().getServer());
                connectionUdp.attach(new NetworkAddress[]{mostReliableAddress}, recipientName);
                connectionUdp.createConfirmationId();
                connectionUdp.setSendOptions(1);
                activeConnection = connectionUdp;
            } else {
                activeConnection = connection;
            }
        }
        if (activeConnection != null) {
            // A null error text falls back to the protocol's "unknown" message.
            if (error == null) {
                error = Protocol.getErrorMessage("unknown");
            }
            NetworkCoreEnvironment networkCoreEnvironment = this.networkEnvironment.get();
            // Unsigned packets go only over fresh UDP connections when TLS is in use
            byte[] encryptedSignedPacket = (!(activeConnection instanceof ConnectionUdp) || ((ConnectionUdp) activeConnection).getHostCount() != 0 || !networkCoreEnvironment.getSupernodes().getTls()) ? Protocol.getEncryptedSignedPacket(false, StringHelper.toBytes(error), getUsername(), activeConnection.getConnectionId(), activeConnection.getConfirmationId(), getNetworkName(), getReplyToAddress(), null, null, null, null, false, networkCoreEnvironment.getRsaKeyPair(), false, this.crypto) : Protocol.getEncryptedUnsignedPacket(false, StringHelper.toBytes(error), getUsername(), activeConnection.getConnectionId(), activeConnection.getConfirmationId(), getNetworkName(), getReplyToAddress(), null, null, null, null, false, networkCoreEnvironment.getRsaKeyPair(), false, this.crypto);
            // With no RTT tracker, or on a non-UDP connection, the packet is sent and detached at
            // once. Otherwise detaching waits for the delivery callback, so the acknowledgement
            // can still be timed.
            if (messageBeginRttUseCase == null || !(activeConnection instanceof ConnectionUdp)) {
                activeConnection.send(encryptedSignedPacket);
                activeConnection.detach();
                return;
            }
            final Connection udpConnection = activeConnection;
            ((ConnectionUdp) activeConnection).setDeliveryCompletion(
                    (messageId, rttMillis) -> {
                        // The finally block detaches the connection even if recording the round
                        // trip throws.
                        try {
                            messageBeginRttUseCase.recordAckRoundTrip(messageId, rttMillis);
                        } finally {
                            udpConnection.detach();
                        }
                    }
            );
            activeConnection.send(encryptedSignedPacket);
        }
    }

    private void disableUdpIfSupernode(boolean requested, ProtocolParser protocolParser) {
        if (this.onlineStateManager.getSignedIn() && !this.onlineStateManager.getSigningOut()) {
            NetworkCoreEnvironment networkCoreEnvironment = this.networkEnvironment.get();
            // UDP is switched off only once, only on request, and only after the supernode
            // signature is verified. The local flag is set before the network request is started.
            if (!networkCoreEnvironment.getServer().isTcpOnly() && requested && this.messageEnvironment.get().verifySupernodeSignature(true, protocolParser)) {
                networkCoreEnvironment.getServer().setTcpOnly(true);
                new NetworkSupernodeDisableUdp(networkCoreEnvironment).runAsync(null);
            }
        }
    }

    private void handleChannelsReset(Boolean enabled) {
        // enabled must not be null, or equals() is called on null and throws.
        if (enabled.equals(false)) {
            this.channelAutoDisconnect.resetAllChannels();
        }
    }

    /**
     * The role is applied to the selected-contact copy, the message manager and the channel
     * itself, so every view stays in step.
     */
    private void addChannelUserRole(Channel channel, String userName, ChannelUserRole channelUserRole) {
        if (channel.isSame(this.selectedContact.getContact())) {
            this.selectedContact.addChannelUserRole(userName, channelUserRole);
        }
        this.messageManager.addChannelUserRole(channel, userName, channelUserRole);
        channel.addChannelUserRole(userName, channelUserRole);
    }

    private void enqueueContact(Contact contact, Runnable runnable) {
        synchronized (this.pendingContacts) {
            boolean isEmpty = this.pendingContacts.isEmpty();
            boolean sortedListAdd = Algorithms.sortedListAdd(ContactListImpl.getContactComparator(), this.pendingContacts, contact);
            // The callback is queued even when the contact was already pending.
            if (runnable != null) {
                this.pendingCallbacks.add(runnable);
            }
            // Only the contact that starts a new batch schedules the flush
            if (!this.onlineStateManager.getSigningIn() && isEmpty && sortedListAdd) {
                this.commandRunner.post(this::flushPendingRequests, 100);
            }
        }
    }

    private void enqueueContacts(List<Contact> list, Runnable runnable) {
        // An empty list runs the callback at once, because no flush would follow.
        if (list.isEmpty()) {
            if (runnable != null) {
                runnable.run();
            }
            return;
        }
        synchronized (this.pendingContacts) {
            boolean isEmpty = this.pendingContacts.isEmpty();
            boolean added = false;
            for (Contact contact : list) {
                added |= Algorithms.sortedListAdd(ContactListImpl.getContactComparator(), this.pendingContacts, contact);
            }
            // The callback is kept only if at least one contact was newly queued.
            if (added && runnable != null) {
                this.pendingCallbacks.add(runnable);
            }
            if (!this.onlineStateManager.getSigningIn() && isEmpty && added) {
                this.commandRunner.post(SeldezoClient.this::flushPendingRequests, 100);
            }
        }
    }

    private void notifyHistoryItem(final HistoryItemImpl historyItemImpl) {
        // The history and the key are captured now so that late results can be discarded if either
        // has changed by the time they arrive.
        final History history = this.history;
        if (history != null && historyItemImpl != null) {
            ArrayList<HistoryItem> historyItems = new ArrayList<>();
            historyItems.add(historyItemImpl);
            // 300000 ms is 5 minutes, with a limit of 50 items. The loop below walks every entry
            // in historyItems after this call, not only the item passed in.
            history.findRetryNotifyReceived(300000L, 50, historyItems, this.allowImageMessages.getValue(), true, true, true, true);

            final String historyKey = getSession();
            final ContactListImpl contactListImpl = getContactListImpl();
            // Results are handled through enqueueCommand rather than on the network callback.
            NetworkMessageStatus networkMessageStatus = new NetworkMessageStatus(this.networkEnvironment.get(), (success, recipient, historyItem, errorReason) -> enqueueCommand(() -> {
                // Ignore results that arrive after the history or account changed
                if (historyItem == null || history != this.history || !historyKey.equals(getSession())) {
                    return;
                }
                int itemType = historyItem.getType();
                String messageId = historyItem.getId();
                String statusId;
                // Type 8 items are logged under their server id, and other items under their own
                // id.
                if (itemType == 8) {
                    statusId = historyItem.getServerId();
                } else {
                    statusId = messageId;
                }
                Contact contactFind = contactListImpl.find(recipient);
                if (contactFind != null && contactFind.getShouldMessage()) {
                    if (success) {
                        logHistoryStatus(historyItem.getType(), statusId, "notified", true, false);
                        long serverTime = this.time.getServerSystemTime();
                        this.recents.setMessageStatus(contactFind, messageId, 3, serverTime);
                        history.setMessageStatus(historyItem, 3, serverTime);
                    } else {
                        logHistoryStatus(historyItem.getType(), statusId, "failed to notify", true, true);
                        // A full inbox turns off the contact's default inbox and queues the
                        // message to be resent on the next status update. Any other failure
                        // re-notifies.
                        if (Utils.nullToEmpty(errorReason).equals("inbox full")) {
                            contactFind.disableDefaultInbox();
                            history.messageResendOnStatusUpdate(historyItem);
                        } else {
                            this.recents.messageRenotify(contactFind, messageId, canSyncContacts());
                            history.messageRenotify(historyItem, canSyncContacts());
                        }
                    }
                } else {
                    logHistoryStatus(historyItem.getType(), statusId, "failed (contact not found)", true, true);
                    long serverTime = this.time.getServerSystemTime();
                    this.recents.setMessageStatus(recipient, messageId, 1, serverTime);
                    history.setMessageStatus(historyItem, 1, serverTime);
                }
            }));
            for (int i = 0; i < historyItems.size(); i++) {
                HistoryItemImpl item = (HistoryItemImpl) historyItems.get(i);
                String id = item.getId();
                String serverId = item.getServerId();
                ContactImpl contactImpl = (ContactImpl) item.getContact(contactListImpl);
                int type = item.getType();
                String str = type == 8 ? serverId : id;
                // Items whose contact is gone or cannot be messaged are set to status 1 right
                // away.
                if (contactImpl == null || !contactImpl.getShouldMessage()) {
                    logHistoryStatus(item.getType(), str, "failed (contact not found)", true, true);
                    long serverSystemTime = this.time.getServerSystemTime();
                    this.recents.setMessageStatus(this.recents.findHistoryContact(item), item.getId(), 1, serverSystemTime);
                    history.setMessageStatus(item, 1, serverSystemTime);
                } else if (Utils.isEmpty(id) || Utils.isEmpty(serverId)) {
                    logHistoryStatus(item.getType(), str, "failed (missing an id)", true, true);
                    long serverSystemTime = this.time.getServerSystemTime();
                    this.recents.setMessageStatus(contactImpl, id, 1, serverSystemTime);
                    history.setMessageStatus(item, 1, serverSystemTime);
                } else if (type == 1
                        && contactImpl.isOnlineOrStandby()
                        && !contactImpl.getSupportsOfflineAudios()) {
                    long serverSystemTime = this.time.getServerSystemTime();
                    this.recents.setMessageStatus(contactImpl, id, 3, serverSystemTime);
                    history.setMessageStatus(item, 3, serverSystemTime);
                } else if (contactImpl.getStatus() == 1 && !contactImpl.isDefaultInboxEnabled()) {
                    history.messageResendOnStatusUpdate(item);
                } else if (!networkMessageStatus.enqueueReceipt(item, contactImpl, type, 1, serverId, this.time.getServerSystemTime(), true)) {
                    history.messageResendOnStatusUpdate(item);
                } else {
                    logHistoryStatus(type, str, "notifying", true, false);
                }
            }
            // The network request runs only if at least one receipt was queued. Otherwise the
            // retry step runs at once. On completion the retry is skipped if the history or
            // account changed.
            if (networkMessageStatus.getContextCount() > 0) {
                networkMessageStatus.runAsync(this.commandRunner, () -> {
                    if (history != this.history || !historyKey.equals(getSession())) {
                        return;
                    }
                    retryHistoryItem();
                });
            } else {
                retryHistoryItem();
            }
        }
    }

    /**
     * Re-drives one queued history item. Every path either hands the item on to work that finishes
     * later, or calls retryHistoryItem so the queue moves to the next item. The disconnected paths
     * are the exception: they only mark the item for a later retry.
     */
    private void resendHistoryItem(HistoryItem item, final boolean isRetry) {
        final History currentHistory = this.history;
        if (currentHistory == null) {
            return;
        }
        final NetworkCoreEnvironment nce = this.networkEnvironment.get();
        final MessageEnvironment messageEnv = this.messageEnvironment.get();
        // When disconnected, the item is only returned to the history for a later retry. Neither
        // the queue nor the message status changes.
        if (!isOnline()) {
            currentHistory.retryMessage(item);
            return;
        }
        // Items that will not retry are skipped, and the queue moves on.
        if (!item.willRetry()) {
            retryHistoryItem();
            return;
        }
        final ContactListImpl contactList = getContactListImpl();
        if (item instanceof HistoryItemAudioIn) {
            notifyHistoryItem((HistoryItemAudioIn) item);
            return;
        }
        if (item instanceof HistoryItemAudioOut) {
            final HistoryItemAudioOut audio = (HistoryItemAudioOut) item;
            final ContactImpl contact = (ContactImpl) audio.getContact(contactList);
            if (contact == null || !contact.getShouldMessage()) {
                logHistoryStatus(1, item.getId(), "failed (contact not found)", true, true);
                long ts = this.time.getServerSystemTime();
                Recents recents = this.recents;
                recents.setMessageStatus(recents.findHistoryContact(audio), audio.getId(), 1, ts);
                currentHistory.setMessageStatus(audio, 1, ts);
                retryHistoryItem();
                return;
            }
            // A contact with status 1 and no voice inbox cannot take the message now. The item
            // waits for that contact's next status update, and the queue continues.
            if (contact.getStatus() == 1 && !contact.isVoiceInboxEnabled()) {
                currentHistory.messageResendOnStatusUpdate(audio);
                retryHistoryItem();
                return;
            }
            resendAudioMessage(contact, audio, isRetry);
            return;
        }
        if (item instanceof HistoryItemImage) {
            // With images turned off, both incoming and outgoing image items are skipped without a
            // status change.
            if (!this.allowImageMessages.getValue().booleanValue()) {
                retryHistoryItem();
                return;
            }
            final HistoryItemImage image = (HistoryItemImage) item;
            final Contact contact = image.getContact(contactList);
            final String serverId = image.getServerId();
            if (contact == null || !contact.getShouldMessage()) {
                logHistoryStatus(8, serverId, "failed (contact not found)", true, true);
                long ts = this.time.getServerSystemTime();
                Recents recents = this.recents;
                recents.setMessageStatus(recents.findHistoryContact(image), image.getId(), 1, ts);
                currentHistory.setMessageStatus(image, 1, ts);
                retryHistoryItem();
                return;
            }
            if (!image.isIncoming()) {
                int transferred = image.getTransferred();
                if (transferred != 1) {
                    final String[] addresses = image.getServerAddresses();
                    // The small picture goes first unless it is already on the server
                    final boolean fromSmall;
                    if (addresses != null && addresses.length != 0 && transferred == 2) {
                        fromSmall = false;
                    } else {
                        fromSmall = true;
                    }
                    logHistoryStatus(8, serverId, fromSmall ? "reading small from disk" : "reading large from disk", true, false);
                    final String currentContact = getSession();
                    final History imageHistory = currentHistory;
                    imageHistory.readImage(image, new HistoryImageEventsSimple() {
                        @Override
                        public void onHistoryItemImageReady(String item_id, byte[] data, boolean animated, String content_type) {
                            // This callback runs after the disk read, so the history or the
                            // current history key may have changed meanwhile. In that case the
                            // result is dropped rather than written into a different history.
                            if (imageHistory != SeldezoClient.this.history || !currentContact.equals(SeldezoClient.this.getSession())) {
                                return;
                            }
                            // The contact is looked up again because the contact list may have
                            // changed while the image was being read.
                            Contact listedContact = contactList.find(contact);
                            if (listedContact == null || !listedContact.getShouldMessage()) {
                                SeldezoClient.this.logHistoryStatus(8, serverId, "failed (contact not found)", true, true);
                                long ts = SeldezoClient.this.time.getServerSystemTime();
                                Recents recents = SeldezoClient.this.recents;
                                recents.setMessageStatus(recents.findHistoryContact(image), image.getId(), 1, ts);
                                imageHistory.setMessageStatus(image, 1, ts);
                                SeldezoClient.this.retryHistoryItem();
                                return;
                            }
                            // The connection can drop during the read. The item is then marked for
                            // reupload, and the queue is not advanced here.
                            if (!SeldezoClient.this.isOnline()) {
                                SeldezoClient.this.recents.messageReupload(contact, image.getId(), false, -1);
                                imageHistory.messageReupload(image, false, -1, true);
                                return;
                            }
                            SeldezoClient.this.logHistoryStatus(8, serverId, fromSmall ? "read small, uploading small" : "read large, uploading large", true, false);
                            NetworkPictureUploadImpl pictureUpload;
                            if (fromSmall) {
                                // A small upload gets new server addresses and an id from the
                                // server. A large upload passes the existing ones so it attaches
                                // to the same server entry.
                                pictureUpload = new NetworkPictureUploadImpl(nce, data, image.getContentType());
                            } else {
                                pictureUpload = new NetworkPictureUploadImpl(nce, data, image.getContentType(), addresses, image.getServerId());
                            }
                            // The upload finishes later on the command runner, so the history key
                            // and contact checks are repeated inside the callback.
                            pictureUpload.runAsync(SeldezoClient.this.commandRunner, () -> {
                                if (imageHistory != SeldezoClient.this.history || !currentContact.equals(SeldezoClient.this.getSession())) {
                                    return;
                                }
                                Contact listedContactAfterUpload = contactList.find(contact);
                                if (listedContactAfterUpload == null || !listedContactAfterUpload.getShouldMessage()) {
                                    SeldezoClient.this.logHistoryStatus(8, serverId, "failed (contact not found)", true, true);
                                    long ts = SeldezoClient.this.time.getServerSystemTime();
                                    Recents recents = SeldezoClient.this.recents;
                                    recents.setMessageStatus(recents.findHistoryContact(image), image.getId(), 1, ts);
                                    imageHistory.setMessageStatus(image, 1, ts);
                                    SeldezoClient.this.retryHistoryItem();
                                    return;
                                }
                                if (pictureUpload.isSuccess()) {
                                    SeldezoClient.this.logHistoryStatus(8, serverId, fromSmall ? "uploaded small" : "uploaded large", true, false);
                                    // After a small upload, the addresses and id come from the
                                    // upload result. After a large upload, they stay as already
                                    // stored on the item.
                                    String[] newAddresses = fromSmall ? pictureUpload.getServerAddresses() : image.getServerAddresses();
                                    String newServerId = fromSmall ? pictureUpload.getServerId() : image.getServerId();
                                    // The transferred value is set to 2 after the small picture
                                    // and to 1 after the large one. A later pass therefore reads
                                    // large when it sees 2 with addresses, and skips uploading
                                    // when it sees 1.
                                    SeldezoClient.this.recents.setMessageServerAddressServerIdContentTypeTransferredStatus(contact, image.getId(), newAddresses, newServerId, image.getContentType(), fromSmall ? 2 : 1, 0);
                                    imageHistory.setMessageServerAddressServerIdContentTypeTransferredStatus(image, newAddresses, newServerId, image.getContentType(), fromSmall ? 2 : 1, 0);
                                    // This recursion chains the steps: small upload, then large
                                    // upload, then the inbox check and send at the end of the
                                    // outgoing branch.
                                    SeldezoClient.this.resendHistoryItem(image, isRetry);
                                    return;
                                }
                                String error = pictureUpload.getErrorInfo();
                                SeldezoClient.this.logHistoryStatus(8, serverId, (fromSmall ? "failed to upload small (" : "failed to upload large (") + error + ")", true, true);
                                // If the server rejects the id on a large upload, transferred is
                                // reset to 0 while the status is kept. The next attempt then
                                // starts again from the small picture.
                                if ("bad id".equals(error) && !fromSmall) {
                                    SeldezoClient.this.recents.setMessageServerAddressServerIdContentTypeTransferredStatus(contact, image.getId(), image.getServerAddresses(), image.getServerId(), image.getContentType(), 0, image.getStatus());
                                    imageHistory.setMessageServerAddressServerIdContentTypeTransferredStatus(image, image.getServerAddresses(), image.getServerId(), image.getContentType(), 0, image.getStatus());
                                }
                                // The current connection state is passed so a drop during the
                                // upload is recorded. The value -1 is passed unchanged to both
                                // stores.
                                SeldezoClient.this.recents.messageReupload(contact, image.getId(), SeldezoClient.this.isOnline(), -1);
                                imageHistory.messageReupload(image, SeldezoClient.this.isOnline(), -1, true);
                                SeldezoClient.this.retryHistoryItem();
                            });
                        }

                        @Override
                        public void onHistoryItemImageError(String item_id, boolean try_large) {
                            if (imageHistory != SeldezoClient.this.history || !currentContact.equals(SeldezoClient.this.getSession())) {
                                return;
                            }
                            // The read error is handled through the command queue. The history key
                            // is checked again inside, because the check above may be out of date
                            // by the time the command runs.
                            SeldezoClient.this.enqueueCommand(() -> {
                                if (imageHistory != SeldezoClient.this.history || !currentContact.equals(SeldezoClient.this.getSession())) {
                                    return;
                                }
                                SeldezoClient.this.logHistoryStatus(8, serverId, fromSmall ? "failed to read small from disk" : "failed to read large from disk", true, true);
                                long ts = SeldezoClient.this.time.getServerSystemTime();
                                // A failed disk read gets status 5, unlike the status 1 given when
                                // the contact is missing. The same rule applies to audio blocks
                                // that could not be read.
                                SeldezoClient.this.recents.setMessageStatus(contact, image.getId(), 5, ts);
                                imageHistory.setMessageStatus(image, 5, ts);
                                SeldezoClient.this.retryHistoryItem();
                            });
                        }
                    }, !fromSmall, false);
                    return;
                }
                // This is reached only when transferred is 1, meaning both uploads are done and
                // only the send remains.
                if (contact.getStatus() == 1 && !contact.isImageInboxEnabled()) {
                    currentHistory.messageResendOnStatusUpdate(image);
                    retryHistoryItem();
                    return;
                } else {
                    new ImageSender(messageEnv).retryImage(contact, image);
                    return;
                }
            }
            String[] serverAddresses = image.getServerAddresses();
            // An incoming image cannot be fetched without a server id and an address list, so it
            // is marked failed with status 1.
            if (Utils.isEmpty((CharSequence) serverId) || serverAddresses == null) {
                logHistoryStatus(8, serverId, "failed (missing an id)", true, true);
                long ts = this.time.getServerSystemTime();
                this.recents.setMessageStatus(contact, image.getId(), 1, ts);
                currentHistory.setMessageStatus(image, 1, ts);
                retryHistoryItem();
                return;
            }
            int transferred = image.getTransferred();
            if (transferred != 1) {
                // A transferred value of 1 means nothing is left to fetch. A value of 2 downloads
                // with large set to false, and any other value downloads with large set to true.
                downloadHistoryImage(contact, image, transferred != 2);
                return;
            } else {
                notifyHistoryItem(image);
                return;
            }
        }
        if (item instanceof HistoryItemTextMessage) {
            if (!this.allowTextMessages.getValue().booleanValue()) {
                retryHistoryItem();
                return;
            }
            final HistoryItemTextMessage message = (HistoryItemTextMessage) item;
            if (!message.isIncoming()) {
                ContactImpl contact = (ContactImpl) message.getContact(contactList);
                // Text is resent only to a User. Channels and missing contacts both fall through
                // to the failure path below.
                if (contact instanceof User && contact.getShouldMessage()) {
                    if (contact.getStatus() == 1 && !contact.isTextMessageInboxEnabled()) {
                        currentHistory.messageResendOnStatusUpdate(message);
                        retryHistoryItem();
                        return;
                    } else {
                        new TextMessageSender(messageEnv).resendUserMessage((User) contact, message, isRetry);
                        return;
                    }
                }
                logHistoryStatus(4096, message.getId(), "failed (contact not found)", true, true);
                long ts = this.time.getServerSystemTime();
                Recents recents = this.recents;
                // Recents looks up the contact by the stored name and channel, because the contact
                // itself was not found.
                recents.setMessageStatus(recents.findContact(message.getContactName(), message.getContactChannel()), message.getId(), 1, ts);
                currentHistory.setMessageStatus(message, 1, ts);
                retryHistoryItem();
                return;
            }
            notifyHistoryItem(message);
            return;
        }
        if (item instanceof HistoryItemLocation) {
            if (!this.allowLocationMessages.getValue().booleanValue()) {
                retryHistoryItem();
                return;
            }
            final HistoryItemLocation location = (HistoryItemLocation) item;
            if (!location.isIncoming()) {
                ContactImpl contact = (ContactImpl) location.getContact(contactList);
                if (contact == null || !contact.getShouldMessage()) {
                    logHistoryStatus(2, location.getId(), "failed (contact not found)", true, true);
                    long ts = this.time.getServerSystemTime();
                    Recents recents = this.recents;
                    recents.setMessageStatus(recents.findContact(location.getContactName(), location.getContactChannel()), location.getId(), 1, ts);
                    currentHistory.setMessageStatus(location, 1, ts);
                    retryHistoryItem();
                    return;
                }
                if (contact.getStatus() == 1 && !contact.isLocationInboxEnabled()) {
                    currentHistory.messageResendOnStatusUpdate(location);
                    retryHistoryItem();
                    return;
                } else {
                    new LocationMessageSender(messageEnv, this.analyticsController.get()).resendLocation(contact, location);
                    return;
                }
            }
            notifyHistoryItem(location);
            return;
        }
        if (item instanceof HistoryItemAlert) {
            final HistoryItemAlert alert = (HistoryItemAlert) item;
            if (!alert.isIncoming()) {
                ContactImpl contact = (ContactImpl) alert.getContact(contactList);
                // An alert is resent only to a UserImpl, and every other contact falls through to
                // the failure path.
                if (contact instanceof UserImpl && contact.getShouldMessage()) {
                    if (contact.getStatus() == 1 && !contact.isAlertInboxEnabled()) {
                        currentHistory.messageResendOnStatusUpdate(alert);
                        retryHistoryItem();
                        return;
                    } else {
                        new AlertSender(messageEnv, this.analyticsController.get()).sendUserAlert((UserImpl) contact, alert, null, null, 0L, null, null, isRetry);
                        return;
                    }
                }
                HistoryItemImpl failedAlert = alert;
                logHistoryStatus(2, failedAlert.getId(), "failed (contact not found)", true, true);
                long ts = this.time.getServerSystemTime();
                Recents recents = this.recents;
                recents.setMessageStatus(recents.findContact(failedAlert.getContactName(), failedAlert.getContactChannel()), failedAlert.getId(), 1, ts);
                currentHistory.setMessageStatus(failedAlert, 1, ts);
                retryHistoryItem();
                return;
            }
            notifyHistoryItem(alert);
            return;
        }
        // Unknown item types are skipped so they never stall the queue.
        retryHistoryItem();
    }

    /**
     * Resends an outgoing audio item by reading it from disk first. The contact must report
     * locations both before and after the read; otherwise the item waits for a status update.
     */
    private void resendAudioMessage(final ContactImpl contact, final HistoryItemAudioOut item, final boolean isRetry) {
        final History currentHistory = this.history;
        final String currentContact = getSession();
        final String itemId = item.getId();
        if (currentHistory == null) {
            return;
        }
        if (contact.getHasLocations()) {
            logHistoryStatus(1, itemId, "reading from disk", true, false);
            currentHistory.readAudioMessage(item, new HistoryAudioEvents() {
                @Override
                public boolean onHistoryItemAudioCheck(HistoryItem item_ref) {
                    // The reader checks this before and during the read, so a switch of history
                    // stops the work early.
                    return currentHistory == SeldezoClient.this.history && currentContact.equals(SeldezoClient.this.getSession());
                }

                @Override
                public void onHistoryItemAudioReady(HistoryItem item_ref, final byte[] array, final int offset, final List<byte[]> blocks) {
                    if (currentHistory != SeldezoClient.this.history || !currentContact.equals(SeldezoClient.this.getSession())) {
                        return;
                    }
                    // Work after the read runs through the command queue, so every check is made
                    // against the state current at that time.
                    SeldezoClient.this.enqueueCommand(() -> {
                        if (currentHistory != SeldezoClient.this.history || !currentContact.equals(SeldezoClient.this.getSession())) {
                            return;
                        }
                        Contact listedContact = SeldezoClient.this.getContactListImpl().find(contact);
                        if (listedContact == null || !listedContact.getShouldMessage()) {
                            SeldezoClient.this.logHistoryStatus(1, itemId, "failed (contact not found)", true, true);
                            long ts = SeldezoClient.this.time.getServerSystemTime();
                            Recents recents = SeldezoClient.this.recents;
                            recents.setMessageStatus(recents.findHistoryContact(item), itemId, 1, ts);
                            currentHistory.setMessageStatus(item, 1, ts);
                            SeldezoClient.this.retryHistoryItem();
                            return;
                        }
                        // A read that returned no blocks, whether null or empty, gets status 5 and
                        // the queue advances.
                        if (blocks == null || blocks.isEmpty()) {
                            SeldezoClient.this.logHistoryStatus(1, itemId, "failed to read data from disk", true, true);
                            long ts = SeldezoClient.this.time.getServerSystemTime();
                            SeldezoClient.this.recents.setMessageStatus(contact, itemId, 5, ts);
                            currentHistory.setMessageStatus(item, 5, ts);
                            SeldezoClient.this.retryHistoryItem();
                            return;
                        }
                        // The connection can drop while reading. The item is then marked for
                        // resend with connected set to false, and the queue is not advanced here.
                        if (!SeldezoClient.this.isOnline()) {
                            SeldezoClient.this.recents.messageResend(contact, itemId, false);
                            currentHistory.messageResend(item, false, true);
                            return;
                        }
                        // Locations can disappear during the read, so this is checked again.
                        if (!contact.getHasLocations()) {
                            currentHistory.messageResendOnStatusUpdate(item);
                            SeldezoClient.this.retryHistoryItem();
                            return;
                        }
                        SeldezoClient.this.logHistoryStatus(1, itemId, "read data from disk", true, false);
                        // When the resend is accepted, its completion callback advances the queue,
                        // but only if this history is still current. A refusal puts the item back
                        // for resend and advances the queue here.
                        boolean resent = SeldezoClient.this.messageManager.resendMessage(listedContact, item, isRetry, array, offset, blocks, params -> {
                            if (currentHistory == SeldezoClient.this.history && currentContact.equals(SeldezoClient.this.getSession())) {
                                SeldezoClient.this.retryHistoryItem();
                            }
                            return Unit.INSTANCE;
                        });
                        if (!resent) {
                            SeldezoClient.this.recents.messageResend(contact, itemId, SeldezoClient.this.isOnline());
                            currentHistory.messageResend(item, SeldezoClient.this.isOnline(), true);
                            SeldezoClient.this.retryHistoryItem();
                        }
                    });
                }
            });
        } else {
            currentHistory.messageResendOnStatusUpdate(item);
            retryHistoryItem();
        }
    }

    private void downloadHistoryImage(Contact contact, HistoryItemImage item, boolean large) {
        MessageImageLoader loader = this.messageImageLoader.get();
        // With no loader available the download is skipped without any status change.
        if (loader == null) {
            return;
        }
        loader.performDownloadImage(null, contact, item, large, null, true);
    }

    private void logHistoryStatus(int messageType, String messageId, String status, boolean isIncoming, boolean isError) {
        this.messageEnvironment.get().logHistoryStatus(messageType, messageId, status, isIncoming, isError);
    }

    private void loadAccountPicture(final Account account) {
        if (account == null || !account.getValid()) {
            return;
        }
        final Profile profile = account.getProfile();
        final long ts = profile.getPictureTimestamp();
        String smallUrl = profile.getSmallImage();
        // A picture timestamp of 0 or 1, or a missing small image URL, means there is no picture.
        // The account picture is then cleared and stamped with 2.
        if (ts <= 1 || Utils.isEmpty((CharSequence) smallUrl)) {
            setAccountPicture(account, null, 2L);
            return;
        }
        final HttpClient provider = this.httpClient.get();
        provider.setListener(new HttpClientListenerAdapter() {
            @Override
            public void onHttpSuccess(HttpClient sender, final byte[][] pictures) {
                // Applying the picture is queued as a command. The listener is cleared on success
                // and on error, so a finished request holds no reference to this account.
                SeldezoClient.this.enqueueCommand(() -> SeldezoClient.this.setAccountPicture(account, pictures, ts));
                provider.setListener(null);
            }

            @Override
            public void onHttpError(HttpClient sender, int status, String error, byte[][] pictures) {
                // On error the existing account picture is left unchanged.
                provider.setListener(null);
            }
        });
        provider.get(smallUrl, null, true, true, null);
    }

    private void setAccountPicture(Account account, byte[][] pictures, long ts) {
        // The account may have been removed while the picture was downloading, so the picture is
        // applied only if it is still registered.
        if (this.accounts.get(account) == null) {
            return;
        }
        account.setPicture(pictures, ts);
    }

    private Unit onContactChanged(boolean ignoreWaitMessage, Contact contact) {
        sendEvent(new ContactListChangedEventImpl(ignoreWaitMessage, contact, false, this.onlineStateManager.getThrottlingStatus()));
        // The change event is sent first, and then channels are also checked for auto-disconnect.
        // Unit is returned so the method can serve as a Kotlin function value.
        if (contact.isChannel()) {
            this.channelAutoDisconnect.checkChannel((Channel) contact);
        }
        return Unit.INSTANCE;
    }

	private void applyChannelUpdate(String channelName, String channelDescription, ChannelType channelType,
			boolean publicAccess, boolean maskName, String masterPassword, ChannelOperationEvents events) {
		ContactListImpl contactList = getContactListImpl();
		ChannelImpl channel = contactList.getChannel(channelName);
		if (channel == null) {
			logger.writeError("Channel " + channelName + " is not in the contacts");
			if (events != null) {
				events.onChannelOperationError(new ChannelImpl(contactDependencies.get(), channelName), 6);
			}

			return;
		}
		if (!onlineStateManager.getSignedIn() || onlineStateManager.getSigningIn() || onlineStateManager.getSigningOut()) {
			if (events != null) {
				events.onChannelOperationError(channel, 5);
			}
			return;
		}
		boolean changingPassword = !Utils.isEmpty(masterPassword);
		String masterPasswordHash = null;
		if (changingPassword && publicAccess && maskName) {
			masterPasswordHash = StringHelper.md5Hex(masterPassword, crypto);
		}
		Account account = accounts.getCurrent();
		NetworkCoreEnvironment environment = this.networkEnvironment.get();
		LoginServerConnector connector = environment.getLoginServerConnector();
		int result = connector.updateChannel(account, channelName, channelDescription, channelType, publicAccess, maskName,
				masterPasswordHash);
		if (result == -1) {
			sendEvent(new EventImpl(48));
			channel.setDescription(channelDescription);
			if (publicAccess) {
				channel.setPasswordProtected(maskName);
			}

			channel.setChannelType(channelType);
			sendEvent(new ContactListChangedEventImpl(true, channel, false, onlineStateManager.getThrottlingStatus()));
			if (connector.getProtocolVersion() > 1) {
				if (changingPassword) {
					NetworkSmartSnContactEdit smartSnContactEdit = NetworkSmartSnContactEdit.channelPasswordHash(environment, channel,
							masterPasswordHash);
					smartSnContactEdit.runAsync(null);
				}
			} else {
				channel.setEnabled(true);
				if (maskName) {
					if (changingPassword) {
						channel.setMasterPassword(masterPasswordHash);
						channel.setPasswordInvalid(false);
					}
				} else {
					channel.setMasterPassword(null);
					channel.setPasswordInvalid(false);
				}
				contactList.setContactsModified();
				saveContactLists();
			}

			if (events != null) {
				events.onChannelOperationSuccess(channel);
			}
		} else if (events != null) {
			events.onChannelOperationError(channel, result);
		}
	}

	private Unit applyProfiles2(List<? extends Profile> profiles, List<? extends Profile> userProfiles,
			boolean reconnected, String name) {
		enqueueCommand(() -> applyProfiles(profiles, userProfiles, reconnected, name));
		return Unit.INSTANCE;
	}

	public void enqueueContactAction(Contact contact, Runnable runnable) {
		enqueueCommand(() -> enqueueContact(contact, runnable));
	}

	private void clearDefaultContact(Contact contact) {
		if (contact == null || !contact.isSame(this.accounts.getCurrent().getSettings().getDefaultContact())) {
			return;
		}

		setDefaultContact(null);
	}

	public boolean clearIfSelected(Contact contact) {
		if (contact == null) {
			return false;
		}

		Contact selectedContact = this.selectedContact.getContact();
		if (selectedContact != null && selectedContact.isSame(contact)) {
			selectContact(null);
			return true;
		}

		return false;
	}

	public void addUsers(List<String> usernames, List<String> invitationCodes) {
		enqueueCommand(() -> {
            List<Contact> contacts = new ArrayList();
            for (int i = 0; i < usernames.size(); ++i) {
                String invitationCode = invitationCodes.size() > i ? invitationCodes.get(i) : null;
                UserImpl contact = addContact(usernames.get(i), false, invitationCode, true, true, null);
                if (contact == null) {
                    continue;
                }
                contacts.add(contact);
            }
            boolean selectSingleNewContact;
            if (!contacts.isEmpty()) {
                sendEvent(new ContactsAddedEvent(contacts));
                sendEvent(new ContactListChangedEventImpl(true, contacts, true, onlineStateManager.getThrottlingStatus()));
                recents.assignContacts();
                selectSingleNewContact = networkEnvironment.get().getLoginServerConnector().getProtocolVersion() < 2;
                if (selectSingleNewContact) {
                    saveContactLists();
                }
                selectSingleNewContact = contacts.size() == 1;
                if (selectSingleNewContact) {
                    selectContact((Contact) contacts.get(0));

                }
            }
        });
	}

	public void addUserInvitation(String code, int count) {
		enqueueCommand(() -> {
            if (!isSignedIn()) {
                return;
            }
            NetworkCoreEnvironment environment =
                    networkEnvironment.get();
            LoginServerConnector loginServerConnector = environment.getLoginServerConnector();
            ArrayList<UserInvitation> invitations = loginServerConnector.getProtocolVersion() > 1 ? new ArrayList<>() : null;
            UserInvitation invitation = getContactListImpl().addOutgoingInvitation(code, count, invitations);
            if (invitation == null || loginServerConnector.getProtocolVersion() <= 1) {
                return;
            }
            NetworkSmartSnListEdit edit = NetworkSmartSnListEdit.outgoingContactInvites(environment,
                    Collections.singletonList(invitation), invitations);
            String sessionId = getSession();
            edit.runAsync(() -> {
                if (!edit.isSuccess() && isSignedIn() && sessionId.equals(getSession())) {
                    logger.writeError("(SMART) Failed to save out user invitation (" + edit.getErrorInfo() + ")");
                }
            });
        });
	}

	private boolean dispatchServerCommand(boolean isSupernode, Connection connection, ProtocolParser parser, JSONObject command,
			boolean contactListCommand) {
		if (parser == null || command == null) {
			logger.writeError("Unknown " + (contactListCommand ? "recursive " : "") + "packet from " + (parser != null ? parser.getUsername() : "unknown") + " " + (isSupernode ? "sn" : connection));
			if (command != null) {
				logger.writeError(command.toString());
			}

			return false;
		}

		String commandName = command.optString("command");
		if (commandName.equals("status_update")) {
			handleStatus(isSupernode, parser, command);
			return true;
		}
		if (commandName.equals("bulk_command")) {
			handleCommands(isSupernode, connection, parser, command, contactListCommand);
			return true;
		}
		if (commandName.equals("message")) {
			handleMessage(isSupernode, connection, parser, command, contactListCommand);
			return true;
		}

		if (commandName.equals("end_message")) {
			handleMessageEnd(isSupernode, connection, parser, command);
			return true;
		}

		if (commandName.equals("connection_unreliable")) {
			disableUdpIfSupernode(isSupernode, parser);
			return true;
		}
		if (commandName.equals("block_update") && !isContactListReadOnly()) {
			handleBlockUpdate(isSupernode, parser, command);
			return true;
		}
		if (DispatchImpl.isDispatchCommand(commandName) || commandName.equals("alert")
				|| commandName.equals("channel_alert") || commandName.equals("image")
				|| commandName.equals("receipt") || commandName.equals("send_location")
				|| commandName.equals("conversation_invite") || commandName.equals("text_message")
				|| commandName.equals("channel_text_message") || commandName.equals("emergency_start")
				|| commandName.equals("emergency_end") || commandName.equals("pin_message")
				|| commandName.equals("unpin_message") || commandName.equals("envelope")) {
			handleIncomingMessage(isSupernode, connection, parser, command, commandName);
			return true;
		}
		if (commandName.equals("channel_invite") && !isContactListReadOnly()) {
			handleChannelInvite(connection, parser, command);
			return true;
		}
		if (commandName.equals("message_setup")) {
			handleIosBackgroundError(connection, parser, command);
			return true;
		}
		if (commandName.equals("push")) {
			handleSupernodeAction(isSupernode, parser, command);
			return true;
		}
		if (commandName.equals("rollback")) {
			handleContactCommand(isSupernode, parser, command);
			return true;
		}
		if (isContactListCommand(commandName)) {
			processContactListEdit(isSupernode, parser, command, commandName);
			return true;
		}
		if (commandName.equals("conversation_update")) {
			adhocs.onAdhocUpdate(isSupernode, parser, command);
			return true;
		}
		if (commandName.equals("delivery_update")) {
			processDeliveryReport(parser, command);
			return true;
		}
		if (commandName.equalsIgnoreCase("transcription")) {
			handleTranscription(isSupernode, parser, command, commandName);
			return true;
		}
		if (commandName.equalsIgnoreCase("transcription_error")) {
			handleTranscriptionError(isSupernode, parser, command, commandName);
			return true;
		}
		if (commandName.equalsIgnoreCase("task_updated")) {
			handleTaskUpdate.invoke(command);
			return true;
		}
		if (commandName.equalsIgnoreCase("task_deleted")) {
			handleTaskDeletion.invoke(command);
			return true;
		}
		if (commandName.equalsIgnoreCase("ai_message_error")) {
			aiSetError.handleError(command);
			return true;
		}
		if (commandName.equalsIgnoreCase("users_schedule_update")) {
            this.processUsersScheduleUpdate.execute(command);
			return true;
		}
		if (this.messageEnvironment.get().handleServerCommand(commandName, command)) {
			return true;
		}

		logger.writeError("Unknown " + (contactListCommand ? "recursive " : "") + "command from " + parser.getUsername() + " " + (isSupernode ? "pipe" : connection));
		logger.writeError(command.toString());
		return false;
	}

	private void handleTranscription(boolean isSupernode, ProtocolParser parser, JSONObject command, String set) {
		this.messageEnvironment.get().onTranscription(isSupernode, parser, command, set);
	}

	private void handleTranscriptionError(boolean isSupernode, ProtocolParser parser, JSONObject command, String set) {
		this.messageEnvironment.get().onTranscriptionError(isSupernode, parser, command, set);
	}

	private void rollbackSmartAdd(JSONObject addCommand, String reason) {
		String contactName = addCommand.optString("name");
		if (Utils.isEmpty(contactName)) {
			return;
		}

		boolean isChannel = addCommand.optBoolean("channel");
		ContactListImpl contactList = getContactListImpl();
		ContactImpl addedContact = isChannel ? contactList.getChannel(contactName) : contactList.getUser(contactName);
		if (addedContact == null || !addedContact.isSmartAdd()) {
			return;
		}

		contactList.remove(addedContact);
		addedContact.smartAddFinish(false);
		sendEvent(new ContactListChangedEventImpl(true, addedContact, true, onlineStateManager.getThrottlingStatus()));
		logger.write("(SMART) Rollback add " + addedContact + " (" + reason + ")");
		upsellTagManager.get().removeContact(addedContact);
	}

	private void rollbackSmartEdit(JSONObject editCommand, String reason) {
		String contactName = editCommand.optString("name");
		JSONObject value = editCommand.optJSONObject("value");
		if (value == null || value.length() <= 0 || contactName.isEmpty()) {
			return;
		}

		Iterator<String> keys = value.keys();
		String contactType = editCommand.optString("item");
		ContactListImpl contactList = getContactListImpl();
		ContactImpl contact = null;
		if (contactType.equals("user")) {
			UserImpl user = contactList.getUser(contactName);
			if (user != null) {
				while (keys.hasNext()) {
					String key = keys.next();
					if (key != null && (key.equalsIgnoreCase("full_name") && user.smartRenameFinish(false))) {
						contact = user;
						logger.write("(SMART) Rollback renaming " + contact + " (" + reason + ")");
					}
				}
			}
		} else if (contactType.equals("channel")) {
			ChannelImpl channel = contactList.getChannel(contactName);
			if (channel != null) {
				while (keys.hasNext()) {
					String key = keys.next();
					if (key != null) {
						if (key.equalsIgnoreCase("images")) {
							if (!channel.finishSetImages(false)) {
								continue;
							}
							contact = channel;
							logger.write("(SMART) Rollback image flag for " + contact + " (" + reason + ")");
						} else {
							if (key.equalsIgnoreCase("ignore_untrusted")) {
								if (channel.finishSetIgnoreUntrusted(false)) {
									contactList.setContactsModified();
									contact = channel;
									logger.write("(SMART) Rollback ignore untrusted for " + contact + " (" + reason + ")");
								}
							} else if (key.equalsIgnoreCase("allow_text_messages")) {
								if (channel.finishSetTexts(false)) {
									contact = channel;
									logger.write("(SMART) Rollback texts flag for " + contact + " (" + reason + ")");
								}
							}
						}
					}
				}
			}
		}
		if (contact != null) {
			sendEvent(new ContactListChangedEventImpl(true, contact, false, onlineStateManager.getThrottlingStatus()));
		}
		if (contactList.getModified()) {
			saveContactLists();
		}
	}

	private void removeChannelRole(Channel channel, String username, ChannelUserRole role) {
		if (channel.isSame(this.selectedContact.getContact())) {
			this.selectedContact.removeChannelUserRole(username, role);
		}

		this.messageManager.removeChannelUserRole(channel, username, role);
		channel.removeChannelUserRole(username, role);
	}

	private void requestProfiles(SignInType signInType) {
		String sessionId = this.getSession();
		boolean safeLogin = signInType != null;
		String appVersion = SystemUtils.getAppVersion(this.context);
		boolean updatedVersion = StringHelper.compareVersions(this.config.optString("lastProfilesGetVersion"), appVersion) > 0;
		this.config.putString("lastProfilesGetVersion", appVersion);
		boolean updateStandbyState = safeLogin && this.isContactListReadOnly();
		List<Contact> contactsToQuery = new ArrayList();
		ContactList contacts = this.getContactListImpl();
		// Only users, channels and groups need profiles; refresh them when outdated or after an app update
		contacts.forEachContact((contact) -> {
			int type = contact.getType();
			if (type != 0 && type != 1 && type != 3) {
				return Unit.INSTANCE;
			}
			if (!updatedVersion && contact.isProfileUpToDate() && (!updateStandbyState || type != 0 || contact.getStatus() != 0)) {
				return Unit.INSTANCE;
			}
			contactsToQuery.add(contact);
			return Unit.INSTANCE;
		});
		this.enqueueContacts(contactsToQuery, () -> {
			if (!safeLogin || !this.getSession().equals(sessionId)) {
				return;
			}
			this.logger.write("Profiles received");
			AnalyticsController controller = analyticsController.get();

			AudiencePropertySupplier audiencePropertySupplier = new AudiencePropertySupplier(
					getUsername(),
					getCurrentAccount().getProfile(),
					contacts
			);

			controller.setUserProperties(audiencePropertySupplier.supply());

			upsellTagManagerHelper.start(0L, tags -> {
				UpsellTagsPropertySupplier upsellTagsPropertySupplier = new UpsellTagsPropertySupplier(upsellTagManager.get());
				controller.setUserProperties(upsellTagsPropertySupplier.supply());
				return Unit.INSTANCE;
			});
		});
	}

	private void setContactMuted(Contact contact, boolean muted) {
		if (!this.isContactListReadOnly() && (this.isOnline() || this.isSigningIn())) {
			contact = this.getContactListImpl().find(contact);
			if (contact != null) {
				String contactName = contact.getName();
				if (!Utils.isEmpty(contactName)) {
					this.accounts.getCurrent().getSettings().setMutedContact(contactName, contact.getType(), muted);
				}

				if (contact.setMuted(muted)) {
					this.messageManager.checkMute(contact);
					this.sendEvent(new ContactListChangedEventImpl(true, contact, false, this.onlineStateManager.getThrottlingStatus()));
				}
			}
		}
	}

	private void setContactsSubscribe(NetworkContactsSubscribe subscribe) {
		if (this.contactsSubscribe != null) {
			this.contactsSubscribe.cancel();
		}

		this.contactsSubscribe = subscribe;
	}

	private void startSmartAdd(final ContactImpl contact, String capcode) {
		logger.write("(SMART) Starting to add " + contact);
		NetworkCoreEnvironment environment = networkEnvironment.get();

		NetworkSmartSnContactAdd contactAdd;
		if (contact instanceof UserImpl) {
			contactAdd = NetworkSmartSnContactAdd.forInvite(environment, contact.getName(), capcode);
		} else {
			contactAdd = NetworkSmartSnContactAdd.forChannel(environment, contact.getName(), ((ChannelImpl)contact).getMasterPassword());
		}

		String sessionId = getSession();
		ContactListImpl contactList = getContactListImpl();
		PowerManager powerManager = this.powerManager.get();
		final NetworkSmartSnContactAdd contactAddFinal = contactAdd;
		// Roll back the added contact if the server doesn't confirm it in time
		powerManager.startOneShotTimer(30000L, (t) ->
			enqueueCommand(() -> {
				if (!isSignedIn() || !sessionId.equals(getSession())) {
					return;
				}
				Contact temp = contactList.find(contact);
				if ((temp == null) || !temp.isSmartAdd()) {
					return;
				}
				contactList.remove(temp);
				temp.smartAddFinish(false);
				sendEvent(new ContactListChangedEventImpl(true, temp, true, onlineStateManager.getThrottlingStatus()));
				logger.writeError("(SMART) Failed to add " + temp + " (timeout)");
				upsellTagManager.get().removeContact(temp);
			}), "check async user add");
		contactAdd.runAsync(this.commandRunner, () -> {
			if ((!isSignedIn() || contactAddFinal.isSuccess()) || !sessionId.equals(this.getSession())) {
				return;
			}
			Contact temp = contactList.find(contact);
			if ((temp == null) || !temp.isSmartAdd()) {
				return;
			}
			contactList.remove(temp);
			temp.smartAddFinish(false);
			sendEvent(new ContactListChangedEventImpl(true, temp, true, onlineStateManager.getThrottlingStatus()));
			logger.writeError("(SMART) Failed to add " + temp + " (" + contactAddFinal.getErrorInfo() + ")");
			upsellTagManager.get().removeContact(temp);
		});
	}

	private void trackChannelConnectivity(boolean isConnected, Channel channel) {
		analyticsController.get().trackChannelConnectivityChanged(isConnected, channel.getAnalyticsId(), channel.getAnalyticsTypeName());
	}

    /**
     * Does nothing when not logged in, when the name is empty, or when no channel, group or ad hoc
     * contact has that name.
     */
    public void connectChannel(String channelName, String channelPassword, boolean temporary, boolean affectActiveChannels) {
        if (!isSignedIn() || Utils.isEmpty((CharSequence) channelName)) {
            return;
        }
        ContactListImpl contactList = getContactListImpl();
        ChannelImpl channel = (ChannelImpl)contactList.getChannelOrGroupOrAdhoc(channelName);
        if (channel == null) {
            return;
        }
        // When affectActiveChannels is set and single channel mode is on, every other channel is
        // disconnected before this one connects.
        if (affectActiveChannels) {
            trackChannelConnectivity(true, channel);
            if (config.getSingleChannelMode().getValue()) {
                disconnectAllChannelsUseCase.execute(channel, contactList);
            }
        }
        // Clears the results of any earlier attempt so that flags from a previous connect do not
        // leak into this one.
        channel.setPasswordInvalid(false);
        channel.setManualConnect(true);
        channel.setReceivedDetails(false);
        channel.setReceivedAdminDetails(false);
        channel.setPhoneVerificationRequirement(0);
        NetworkCoreEnvironment environment = this.networkEnvironment.get();
        LoginServerConnector loginServerConnector = environment.getLoginServerConnector();
        int protocolVersion = loginServerConnector.getProtocolVersion();
        // Ad hoc channels always take the smart path; other channels use the legacy path only when
        // the login server's protocol version is 1 or lower.
        if (!(channel instanceof AdhocImpl) && protocolVersion <= 1) {
            // Legacy connect
            if (channelPassword != null) {
                channel.setMasterPassword(channelPassword);
            }
            channel.setEnabled(true);
            NetworkContactSubscribe subscribe = new NetworkContactSubscribe(environment, channel, 0);
            // The emergency refresh runs whether or not the subscribe worked. Tasks are fetched
            // only on success, with both history timestamps at 0.
            subscribe.runAsync(() -> {
                if (channel.isSame(emergency.getEmergencyChannel())) {
                    emergency.refreshActiveEmergencies();
                }
                if (subscribe.isSuccess()) {
                    if (contactManager.get().getTaskEnabled()) {
                        channelTasksDownload.get().invoke(Collections.singletonList(new ChannelData(channelName, true, 0, 0)));
                    }
                }
            });
            // Restricted accounts persist the connected flag for non-temporary connects. History
            // resumes from the stored timestamps only when a saved entry matches the channel name.
            if (isContactListReadOnly() && !temporary) {
                accounts.getCurrent().getSettings().setChannelConnected(channelName, true);
                Optional<ChannelData> channelData = accounts.getCurrent().getSettings().getChannelDataSnapshot()
                        .stream()
                        .filter(cd -> channel.isSameName(cd.getName()))
                        .findFirst();
                if (channelData.isPresent()) {
                    ChannelData data = new ChannelData(
                            channel.getName(),
                            true,
                            channelData.get().getLastHistoryTimestamp(),
                            channelData.get().getMissingHistoryTimestamp()
                    );
                    channelHistoryDownload.get().invoke(Collections.singletonList(data), false);
                }
            }
            contactList.setContactsModified();
        } else {
            // Smart connect; the status stays 6 until the attempt completes
            channel.setStatus(6);
            onContactChanged(channel);
            String session = this.getSession();
            NetworkSmartSnChannelConnect connect = new NetworkSmartSnChannelConnect(environment, channel.getName(), channelPassword, false);
            connect.runAsync(this.commandRunner, () -> {
                // Errors are logged only for the session that started the attempt, and only if the
                // channel is still in the list, so a late reply after re-login stays quiet.
                if (isSignedIn() && session.equals(this.getSession())) {
                    ChannelImpl current = contactList.getChannelOrGroupOrAdhoc(channelName);
                    if (current != null && !connect.isSuccess()) {
                        logger.writeError("Failed to connect to " + current + " (" + connect.getErrorInfo() + ")");
                    }
                }
                // Reset only if nothing else has changed the status since 147; a status set by
                // another update in the meantime is kept. This runs even when the session changed
                // or the user logged out.
                if (channel.getStatus() == 6) {
                    channel.setStatus(0);
                    boolean throttling = onlineStateManager.getThrottlingStatus();
                    sendEvent(new ContactListChangedEventImpl(true, channel, false, throttling));
                }
            });
        }
    }

    /**
     * contactLookup lets one routine serve several contact kinds. It is called again inside the
     * callbacks because the contact may have been replaced or removed by then.
     */
    private void renameContactSmart(String contactName, String newName, NetworkSmartSnContactEdit edit, Function1<String, ContactImpl> contactLookup) {
        if (isContactListReadOnly() || !isSignedIn()) {
            return;
        }
        ContactImpl contact = contactLookup.invoke(contactName);
        if (contact == null) {
            return;
        }
        LoginServerConnector loginServerConnector = networkEnvironment.get().getLoginServerConnector();
        int protocolVersion = loginServerConnector.getProtocolVersion();
        if (protocolVersion > 1) {
            if (contact.smartRenameStart(newName)) {
                logger.write("(SMART) Starting to rename " + contact);
                String session = getSession();
                // The timeout is 30 * 1000 = 30000 ms. Both the timer and the failure callback
                // check isSmartRename first, so only the first of them calls smartRenameFinish and
                // the other does nothing.
                powerManager.get().startOneShotTimer(30 * 1000, sender -> enqueueCommand(() -> {
                    if (isSignedIn() && session.equals(getSession())) {
                        ContactImpl value = contactLookup.invoke(contactName);
                        if (value != null && value.isSmartRename()) {
                            value.smartRenameFinish(false);
                            boolean throttling = onlineStateManager.getThrottlingStatus();
                            sendEvent(new ContactListChangedEventImpl(true, value, false, throttling));
                            logger.writeError("(SMART) Failed to rename " + value + " (timeout)");
                        }
                    }
                }), "check async user delete");
                // This callback acts only on failure.
                edit.runAsync(commandRunner, () -> {
                    if (isSignedIn() && !edit.isSuccess() && session.equals(getSession())) {
                        ContactImpl value = contactLookup.invoke(contactName);
                        if (value != null && value.isSmartRename()) {
                            value.smartRenameFinish(false);
                            boolean throttling = onlineStateManager.getThrottlingStatus();
                            sendEvent(new ContactListChangedEventImpl(true, value, false, throttling));
                            logger.writeError("(SMART) Failed to rename " + value + " (" + edit.getErrorInfo() + ")");
                        }
                    }
                });
            }
        } else {
            // Legacy servers take the rename locally: the full name changes at once and the list
            // is marked for saving.
            contact.setFullName(newName);
            getContactListImpl().setContactsModified();
        }
        // This event and the recents refresh run on every path past the lookup, including when
        // smartRenameStart declines and nothing is sent.
        boolean throttling = this.onlineStateManager.getThrottlingStatus();
        this.sendEvent(new ContactListChangedEventImpl(true, contact, false, throttling));
        recents.assignContacts();
    }

    private void setChannelImages(Channel channel, boolean enabled) {
        if (isContactListReadOnly() || !isSignedIn()) {
            return;
        }
        ContactListImpl contactList = getContactListImpl();
        // Only real channels are looked up here, not groups or ad hoc contacts.
        ChannelImpl channelImpl = (ChannelImpl)contactList.getChannel(channel.getName());
        if (channelImpl == null) {
            return;
        }
        NetworkCoreEnvironment environment = this.networkEnvironment.get();
        LoginServerConnector loginServerConnector = environment.getLoginServerConnector();
        int protocolVersion = loginServerConnector.getProtocolVersion();
        if (protocolVersion > 1) {
            // Unlike a rename, a declined start returns with no event.
            if (!channelImpl.startSetImages(enabled)) {
                return;
            }
            NetworkSmartSnContactEdit edit = NetworkSmartSnContactEdit.channelImages(environment, channelImpl, enabled);
            String session = getSession();
            // Same 30000 ms timeout scheme as renaming; whichever of timer and failure callback
            // runs first calls finishSetImages.
            powerManager.get().startOneShotTimer(
                    30 * 1000,
                    (timer) -> enqueueCommand(
                            () -> {
                                if (isSignedIn() && session.equals(getSession())) {
                                    ContactImpl contactImpl = contactList.getChannel(channel.getName());
                                    if (contactImpl != null && contactImpl.isSmartSetImages()) {
                                        contactImpl.finishSetImages(false);
                                        boolean throttling = onlineStateManager.getThrottlingStatus();
                                        sendEvent(new ContactListChangedEventImpl(true, contactImpl, false, throttling));
                                        logger.writeError("(SMART) Failed to change images flag for " + contactImpl + " (timeout)");
                                    }
                                }
                            }
                    ),
                    "check async enable images"
            );
            logger.write("(SMART) Starting to change images flag for " + channelImpl);
            edit.runAsync(
                    commandRunner,
                    () -> {
                        if (isSignedIn() && !edit.isSuccess() && session.equals(getSession())) {
                            ContactImpl contactImpl= contactList.getChannel(channel.getName());
                            if (contactImpl != null && contactImpl.isSmartSetImages()) {
                                contactImpl.finishSetImages(false);
                                boolean throttling = onlineStateManager.getThrottlingStatus();
                                sendEvent(new ContactListChangedEventImpl(true, contactImpl, false, throttling));
                                logger.writeError("(SMART) Failed to change images flag for " + contactImpl + " (" + edit.getErrorInfo() + ")");
                            }
                        }
                    }
            );
        } else {
            // Legacy servers get the flag applied locally, announced, then saved immediately.
            channelImpl.setImages(enabled);
            boolean throttling = onlineStateManager.getThrottlingStatus();
            sendEvent(new ContactListChangedEventImpl(true, channelImpl, false, throttling));
            contactList.setContactsModified();
            saveContactLists();
        }
    }

    /**
     * callback may be null. Otherwise it is called exactly once: true only when the server
     * accepted the change and the channel still exists.
     */
    private void setChannelAlert(Channel channel, int value, Function1<Boolean, Unit> callback) {
        ContactListImpl contactList = getContactListImpl();
        ChannelImpl channelImpl = (ChannelImpl)contactList.getChannelOrGroupOrAdhoc(channel.getName());
        if (channelImpl == null) {
            if (callback != null) {
                callback.invoke(false);
            }
            return;
        }
        NetworkSetChannelAlert command = new NetworkSetChannelAlert(networkEnvironment.get(), channelImpl, value);
        command.runAsync(null, () -> {
            if (command.isSuccess()) {
                // The alert value is stored locally only after the server accepts it, and on the
                // channel as looked up now.
                ChannelImpl current = (ChannelImpl)contactList.getChannelOrGroupOrAdhoc(channel.getName());
                if (current != null) {
                    current.setAlerts(value);
                    if (callback != null) {
                        callback.invoke(true);
                    }
                    return;
                }
            }
            if (callback != null) {
                callback.invoke(false);
            }
        });
    }

    /**
     * Inner class with a private constructor, so only SeldezoClient creates it. It reads the
     * client's state directly, including the sleeping flag.
     */
	// Entry points of the screens and the service.

	public void cancelReconnect(String reason) {
		enqueueCommand(() -> resetReconnectDelay(reason));
	}

	public void applySettings() {
		updateServerSettings();
	}

	public String getStatusText() {
		return status.getText();
	}

	public boolean isContactListAvailable() {
		return isSignedIn() || isAlwaysShowContacts();
	}

	// The echo contact is a test contact of consumer networks.
	public boolean isEchoEnabled() {
		return !isMeshAccount();
	}

	public boolean isInCall() {
		return phoneCallStateMonitor.get().getInCall();
	}

	public boolean isLoadingAccount() {
		return onlineStateManager.getSigningIn() || onlineStateManager.getConfiguring();
	}

	public boolean isNetworkAvailable() {
		return onlineStateManager.getNetworkConnectionPresent();
	}

	// Without a session there is no history to check a contact against.
	public boolean isSendUnrestricted() {
		return !isSignedIn();
	}

	public boolean requiresAccount() {
		return !signInManager.get().isOffline();
	}

	public void requestQosUpdate() {
		enqueueCommand(() -> networkEnvironment.get().getServer().restartSnkaTimer(true, "qos update"));
	}

	public void onServiceStarted() {
		enqueueCommand(() -> {
			updateBackgroundState();
			updateSleepTimer();
		});
	}

	public void onServiceStopped() {
		enqueueCommand(this::stopKeepAlive);
	}

	// A plugged or unplugged headset changes the automatic busy status.
	public void setAutoBusy(boolean headset) {
		enqueueCommand(() -> applyAutoBusy(onlineStateManager.getAutoBusyInCall(), onlineStateManager.getAutoBusySilent(), false, headset));
	}

	// A silenced ringer sets the automatic busy status when the account asks for it.
	public void updateRingerMode(boolean ringerOff, boolean fromRingerMode) {
		enqueueCommand(() -> applyAutoBusy(onlineStateManager.getAutoBusyInCall(), ringerOff && autoBusyOnSilent.getValue(),
				fromRingerMode, onlineStateManager.getAutoBusyHeadset()));
	}

	// A link that asks to connect a channel selects it, adding it when needed.
	public void processChannelConnection(String channelName) {
		enqueueCommand(() -> connectChannelAsync(channelName, true, false));
	}

	public void processContactInvitation(String invitation, String[] channelHashes) {
		invitationProcessor.setInvitationHash(invitation);
		invitationProcessor.setCodes(channelHashes);
		invitationProcessor.process(new InvitationCallbackImpl(this, this.signInManager.get(), this.accounts, this.analyticsController.get()));
	}

	// Steps of shutdown(): the timers stop before the disconnect, the network parts and the
	// history after it.
	private void beginShutdown() {
		exiting = true;
		stopDefaultContactTimer();
		stopChannelsResubscribeTimer();
		stopGenerationTimer();
		stopReconnectTimer("shutdown");
	}

	private void shutdownComponents() {
		NetworkCoreEnvironment environment = networkEnvironment.get();
		environment.getServer().stop();
		environment.getPrimaryNetworkCore().stop(false);
		environment.getSecondaryNetworkCore().stop(false);
		messageManager.reset(false);
	}

	private void completeShutdown() {
		History h;
		synchronized (this) {
			h = history;
			setHistory(null);
		}
		if (h != null) {
			h.stop();
		}
		logger.write("Shutdown completed");
	}

	public boolean isExiting() {
		return exiting;
	}

	// Contact list edits need a signed-in client and a list that the account may change.
	private boolean canSyncContacts() {
		return isSignedIn() && !isContactListReadOnly();
	}

	private boolean isContactListReadOnly() {
		return config.getAccountLockdown().getValue();
	}

	// The last account is restored only when the contacts of a signed-out account are shown.
	private boolean canRestoreAccount() {
		return isAlwaysShowContacts();
	}

	private boolean canShowProfileImages() {
		return isMeshAccount() ? allowZwContactImages.getValue() : allowContactImages.getValue();
	}

	private boolean canShowChannelUserProfileImages() {
		return allowChannelImages.getValue();
	}

	private boolean isUserPicturesEnabled() {
		return canShowProfileImages();
	}

	private boolean isExternalMuted() {
		return config.getDisableContactMute().getValue();
	}

	// Invitations are kept on the server from protocol 2 on.
	private boolean isInvitationsSupported() {
		return networkEnvironment.get().getLoginServerConnector().getProtocolVersion() > 1;
	}

	private boolean isNetworkUnavailable() {
		return !NetworkInfoImpl.getInstance().isConnected();
	}

	public boolean isOfflineMode() {
		return signInManager.get().isOffline();
	}

	/**
	 * Whether the current account is used on a shared device (shifts).
	 */
	public boolean isSharedDevice() {
		Account account = accounts.getCurrent();
		return account != null && account.getSharedDeviceConfigEntry().getValue();
	}

	/**
	 * Dispatch mode: the signed-in user is a dispatcher on a dispatch channel of the contact list.
	 */
	public boolean isDispatchMode() {
		ContactListImpl list = getContactListImpl();
		boolean[] dispatcher = {false};
		if (list != null) {
			list.forEachContact(c -> {
				if (c instanceof com.seldezo.plugins.dispatch.DispatchChannel) {
					com.seldezo.plugins.dispatch.DispatchInfo info = ((com.seldezo.plugins.dispatch.DispatchChannel) c).getDispatchInfo();
					dispatcher[0] |= info != null && info.getDispatcher();
				}
				return Unit.INSTANCE;
			});
		}
		return dispatcher[0];
	}

	/**
	 * Contact profiles come from the server: in offline mode there is none to view.
	 */
	public boolean isProfileViewDisabled() {
		return isOfflineMode();
	}

	/**
	 * The app went to the background while the screen is locked: the default contact is not
	 * reselected (the user may still be talking), only the messages learn the app is hidden.
	 */
	public void onBackgroundWhileLocked() {
		enqueueCommand(this::onEnteredBackground);
	}

	/**
	 * The default contact of the account was set: the timer that reselects it starts again.
	 */
	public void onDefaultContactSet() {
		enqueueCommand(this::startDefaultContactTimer);
	}

	/**
	 * The default contact tracker saw the contact list change: with nothing selected, the default
	 * contact is selected.
	 */
	public void onContactListUpdated() {
		enqueueCommand(() -> {
			if (isSignedIn() && selectedContact.getContact() == null) {
				selectDefaultContact(false);
			}
		});
	}

	private boolean isPendingItemsActive() {
		return !onlineStateManager.getSignedIn() || onlineStateManager.getSigningOut();
	}

	// Channels limit texting only when text messages are allowed for the account.
	private boolean isTextsEnabled() {
		return allowTextMessages.getValue();
	}

	// The server config of an account whose contacts are shown while signed out is kept.
	private boolean keepServerConfig() {
		return isAlwaysShowContacts();
	}

	// Mute lists of protocol 2 are kept in the contact list of the account.
	private boolean usesAccountMuteSettings() {
		return networkEnvironment.get().getLoginServerConnector().getProtocolVersion() > 1;
	}

	// The default contact is selected again only when a timeout for it is set.
	private boolean isAutoSelectEnabled() {
		return config.getReselectDefaultContactTimeoutMs().getValue() > 0;
	}

	// Auto sign-in is the stored alwaysShowContacts: set on a sign-in, cleared when the user signs
	// out, and read by the boot start and by restoreLastAccount.
	private boolean isAutoSignInEnabled() {
		return isAlwaysShowContacts();
	}

	private void setAutoSignIn(boolean enabled) {
		setAlwaysShowContacts(enabled);
	}

	public void resetAutoSignIn() {
		enqueueCommand(() -> setAutoSignIn(false));
	}

	private boolean isAccountPersistent() {
		Account account = accounts.getCurrent();
		return account.getValid() && !account.getPerishable() && accounts.exists(account);
	}

	private boolean hadZwTrial() {
		return getCurrentAccount().getTrialAccount() != null;
	}

	private boolean hasMsalNativeAccounts() {
		for (Account account : accounts.getAccounts()) {
			if (account.getMsalNativeAuthEnabled()) {
				return true;
			}
		}
		return false;
	}

	private int getChannelCount() {
		return getContactListImpl().getChannelCount();
	}

	private String getClientId() {
		return networkEnvironment.get().getDeviceId();
	}

	private String getSignInToken() {
		return accounts.getCurrent().getToken();
	}

	// The channel that could not be subscribed is dropped from the local list again.
	private void deleteContact(ChannelImpl channel) {
		getContactListImpl().remove(channel);
		sendEvent(new ContactListChangedEventImpl(true, true, true, onlineStateManager.getThrottlingStatus()));
	}

	private void clearAccountState() {
		messageEnvironment.get().setExternalId(null);
		accounts.getCurrent().getSettings().removeAllOfflineMessages();
		taskRepository.clear();
	}

	private void onAccountSwitching() {
		stopDefaultContactTimer();
		clearPendingContacts();
	}

	private void onAccountSet() {
		refreshContactList();
		updateAnalyticsUserProperties();
	}

	private void onSelectedContactSwitched() {
		messageManager.endMessagesFromOthers(selectedContact);
		startDefaultContactTimer();
	}

	private void onSelectedContactKept() {
		startDefaultContactTimer();
	}

	private void onEnteredBackground() {
		messageManager.onAppInBackground();
	}

	// Foreground service state follows the messages and the sign-in state.
	private void updateForegroundState() {
		EventSender.send(143, this);
	}

	private void refreshUi() {
		EventSender.send(55, this);
	}

	// Remembers the addresses the server reached this client on; null reads them from the server.
	private void onLocationsChanged(List<NetworkAddress> locations) {
		NetworkCoreEnvironment environment = networkEnvironment.get();
		lastLocations = locations != null ? locations : environment.getServer().getLocations();
		environment.setPublicLocations(lastLocations);
	}

	// A network that came back while the reconnect timer runs signs in at once.
	private void pauseReconnectAndSignIn() {
		stopReconnectTimer("network available");
		signInExistingAccount();
	}

	private void refreshAfterResume() {
		enqueueCommand(() -> {
			checkServerRunning();
			updateSupernodeStatus(false);
		});
	}

	private void onResumeRefresh() {
		if (!onlineStateManager.getSignedIn()) {
			return;
		}
		resubscribeContacts();
		fetchOfflineMessages(false);
	}

	private void checkReconnect() {
		if (isReconnecting() && NetworkInfoImpl.getInstance().isConnected()) {
			pauseReconnectAndSignIn();
		}
	}

	private void onContactsLoaded(boolean reconnect, boolean notify) {
		recents.assignContacts();
		if (notify) {
			sendEvent(new ContactListChangedEventImpl(!reconnect, true, true, onlineStateManager.getThrottlingStatus()));
		}
	}

	private void onWorkingChanged(Boolean working) {
		enqueueCommand(this::updateBackgroundState);
	}

	private void onVerifyTokenIntervalChanged() {
		verifySsoTokenAsync();
	}

	private void updateCapabilities() {
		enqueueCommand(() -> updateSupernodeStatus(false));
	}

	private void updateConnectionState(boolean signingIn) {
		onlineStateManager.setSigningIn(signingIn);
		if (signingIn) {
			EventSender.send(72, this);
		}
	}

	private void stopSignInTimer() {
		signInStartTicks = 0;
		onlineStateManager.clearForegroundReason(ForegroundReason.SigningIn);
	}

	private void stopSigningIn(boolean signedIn) {
		onlineStateManager.setSigningIn(false);
		onlineStateManager.setSignedIn(signedIn);
		stopSignInTimer();
		updateBackgroundState();
		EventSender.send(72, this);
	}

	private void stopKeepAlive() {
		stopChannelsResubscribeTimer();
		stopGenerationTimer();
	}

	private void notifyConnectionLost() {
		if (isReconnecting()) {
			alerter.onConnectionLost();
		}
	}

	private void handleKick() {
		logger.write("Kicked from the server");
		disconnect(true);
	}

	private void handleSignedOut() {
		recents.setBackground(true);
		setContactsSubscribe(null);
	}

	private void releaseResources() {
		stopKeepAlive();
		stopDefaultContactTimer();
		compactPictureCaches();
	}

	private void resetCrashKeys() {
		CrashReporter.setUserId("");
		CrashReporter.setCustomKey(CRASH_KEY_NETWORK, "");
	}

	private void requestProfile(UserImpl user, Runnable complete) {
		new NetworkProfilesGet(networkEnvironment.get(), user).runAsync(commandRunner, complete);
	}

	// Channels added on servers below protocol 2 are saved in the list of the account.
	private void syncChannelList() {
		Account account = accounts.getCurrent();
		networkEnvironment.get().getLoginServerConnector().saveBuddyList(account, getContactListImpl());
	}

	private boolean shouldApplyProfiles() {
		return profileManager.getRunning();
	}

	private boolean shouldCacheProfiles() {
		return profileCache.getRunning();
	}

	private boolean shouldStoreProfiles() {
		return isSignedIn();
	}

	// Retention cleanup waits while the history of the account is still loaded.
	private boolean shouldPostponeRetentionCleanup() {
		return history != null;
	}

	private void doUnsubscribeContact(String name) {
		ContactImpl contact = getContactListImpl().getContact(name, 0);
		if (contact != null) {
			removeContact(contact);
		}
	}

	private void updateTrialNetwork() {
		Account account = getCurrentAccount();
		analyticsController.get().setUserProperties(new TrialNetworkPropertySupplier(account.getTrialNetwork(), hadZwTrial()).supply());
		EventSender.send(124, this);
	}

	// Drops the pending invitation to a channel that is now in the list.
	private void removeInvitationEvent(String channelName) {
		if (getContactListImpl().takeChannelInvitation(channelName) != null) {
			sendEvent(new NotificationsEventImpl(4));
		}
	}

	// Runs on the command thread once the online state is reset.
	private void start() {
		defaultContactTracker.get().start(ScopeHelper.iO());
		updateBackgroundState();
	}

    public class ServerEventsInterface implements ServerEvents {
        private ServerEventsInterface() {}

        @Override
        public boolean checkUsername(ProtocolParser parser, JSONObject response) {
            if (parser == null) {
                return false;
            }
            String currentUsername = getUsername();
            if (ContactImpl.isSameName(parser.getUsername(), currentUsername)) {
                return true;
            }
            String someUsername = parser.getUsername();
            if (ContactImpl.isLinuxoid(someUsername)) {
                return true;
            }
            boolean isChannel;
            // Without a JSON response, the parser alone decides whether the sender is a channel.
            if (response == null) {
                isChannel = parser.isFromChannel();
            } else {
                String command = response.optString("command");
                if (!command.equals("channel_alert") &&
                        !command.equals("block_update") &&
                        !command.equals("conversation_invite") &&
                        !command.equals("channel_text_message")) {
                    // A rollback counts as from a channel only when the wrapped command is one of
                    // these channel moderation actions; any other rollback is treated as from a
                    // user.
                    if (command.equals("rollback")) {
                        isChannel = false;
                        JSONObject obj2 = response.optJSONObject("data");
                        if (obj2 != null && obj2.length() > 0) {
                            String command2 = obj2.optString("command");
                            if (command2.equals("channel_block") ||
                                    command2.equals("channel_unblock") ||
                                    command2.equals("add_moderator") ||
                                    command2.equals("remove_moderator") ||
                                    command2.equals("add_admin") ||
                                    command2.equals("remove_admin") ||
                                    command2.equals("add_trusted") ||
                                    command2.equals("remove_trusted") ||
                                    command2.equals("channel_mute") ||
                                    command2.equals("channel_unmute") ||
                                    command2.equals("channel_kick")) {
                                isChannel = true;
                            }
                        }
                    } else if (command.equals("conversation_update")) {
                        isChannel = true;
                    } else {
                        // Any other command relies on the "channel" flag, which reads as false
                        // when absent.
                        isChannel = response.optBoolean("channel");
                    }
                } else {
                    isChannel = true;
                }
            }
            ContactListImpl contactList = getContactListImpl();
            ContactImpl contact;
            if (isChannel) {
                contact = contactList.getChannelOrGroupOrAdhoc(someUsername);
            } else {
                contact = contactList.getUser(someUsername);
            }
            // Accepted only if the sender is a known contact in the list matching its kind.
            return contact != null;
        }

        @Override
        public NetworkAddress getBestConfirmAddress(ProtocolParser parser, JSONObject response) {
            if (parser == null || response == null) {
                return null;
            }
            String username = parser.getUsername();
            boolean isChannel = response.optBoolean("channel");
            ContactListImpl contactList = getContactListImpl();
            ContactImpl contact;
            if (isChannel) {
                contact = contactList.getChannelOrGroupOrAdhoc(username);
            } else {
                contact = contactList.getUser(username);
            }
            return contact == null ? null : contact.getMostReliableAddress();
        }

        @Override
        public NetworkAddress getRelayAddress() {
            return networkEnvironment.get().getRelayAddress();
        }

        @Override
        public boolean isDisconnecting() {
            return onlineStateManager.getSigningOut();
        }

        @Override
        public boolean isSleeping() {
            return sleeping;
        }

        @Override
        public boolean isSnName(String name) {
            return ContactImpl.isSameName(
                    networkEnvironment.get().getSupernodes().getCurrentUsername(),
                    name
            );
        }

        @Override
        public void onCheckServer() {
            enqueueCommand(() -> checkServerRunning());
        }

        @Override
        public void onDisableUdp() {
            enqueueCommand(() -> {
                // UDP is disabled only in a fully signed in state, and only if this client's
                // session still matches the environment's, so a request meant for an old session
                // is ignored.
                if (onlineStateManager.getSignedIn() &&
                        !onlineStateManager.getSigningOut() &&
                        !onlineStateManager.getSigningIn()) {
                    NetworkCoreEnvironment environment = networkEnvironment.get();
                    String sessionId = getSession();
                    if (sessionId.equals(environment.getSession())) {
                        logger.write("Disabling udp relay");
                        new NetworkSupernodeDisableUdp(environment).runAsync(null);
                    }
                }
            });
        }

        @Override
        public void onFastReconnectRequired() {
            onDisconnected();
        }

        @Override
        public void onIncomingAudio(int messageId, int someInt, byte[] audioData) {
            messageManager.onMessageInData(messageId, someInt, audioData);
        }

        @Override
        public boolean onIncomingConnection(
                boolean isSupernode,
                Connection connection,
                ProtocolParser parser,
                JSONObject response
        ) {
            return dispatchServerCommand(isSupernode, connection, parser, response, false);
        }

        @Override
        public void onRelayUnavailable() {
        }

        @Override
        public void onServerContactListChanged() {
            enqueueCommand(() ->
                requestContacts(true, false));
        }

        @Override
        public void onSnKeepAlive() {
            onSessionResumed();
        }

        /**
         * A delayed keep-alive only marks poor connectivity; it does not disconnect.
         */
        @Override
        public void onSnKeepAliveDelayed() {
            onlineStateManager.setPoorConnectivity(true);
        }

        @Override
        public void onSnKeepAliveFailed() {
            // Poor connectivity is set before onDisconnected so the flag is already in place when
            // disconnect handling runs.
            onlineStateManager.setPoorConnectivity(true);
            onDisconnected();
        }

        @Override
        public void onSnKeepAliveSucceeded() {
            onlineStateManager.setPoorConnectivity(false);
        }

        @Override
        public void onTcpConnectionFailed() {
            onlineStateManager.setPoorConnectivity(true);
            onDisconnected();
        }
    }

    public static class Kick {

        /**
         * Distinct bit values, so they can be combined with OR; 1 | 4 = 5.
         */
        public static final int KICK_FLAG_1 = 1;
        public static final int KICK_FLAG_2 = 2;
        public static final int KICK_FLAG_4 = 4;

        private Kick() {}
    }
}
