/*
 * Hosts the app's main screen: three pages held in a ViewFlipper (sign-in, contacts,
 * details/talk). It routes client events, launch intents, menu choices and lifecycle callbacks to
 * those pages. onCreate registers one live instance through a static weak reference.
 * finishCreateIfReady then builds the pages with initScreens once the app reports itself
 * initialized, which can happen at once, from onPostResume or on event 175. After that,
 * handleResume and updateForegroundState run the sign-in, permission and onboarding checks, and
 * updateUi maps the client's sign-in state and selected contact to a page, the progress dialog,
 * the connection banner, the badge and the app bar. Shared flags (initializing, inForeground,
 * isReconnecting, statusTimerRunning and the view model's skip/defer permission flags) tie these
 * paths together, and coroutine scopes opened on resume or UI build are cancelled on pause or
 * destroy.
 */
package com.seldezo.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.splashscreen.SplashScreen;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.badge.BadgeUtils;
import com.google.android.material.textfield.TextInputLayout;
import com.seldezo.accounts.Account;
import com.seldezo.accounts.AccountProfileImage;
import com.seldezo.accounts.Accounts;
import com.seldezo.analytics.AdaptyHelper;
import com.seldezo.analytics.AnalyticsEvent2;
import com.seldezo.analytics.AnalyticsUtils;
import com.seldezo.analytics.ContactAnalyticsEvent;
import com.seldezo.analytics.ContactAnalyticsEventSource;
import com.seldezo.analytics.TrialEngagementPushNotificationAnalytics;
import com.seldezo.availabilityschedule.domain.AvailabilityPrimingScreenCheckType;
import com.seldezo.availabilityschedule.domain.ShouldDisplayAvailabilityPrimingScreenUseCase;
import com.seldezo.availabilityschedule.ui.AvailabilityScheduleOnboardingActivity;
import com.seldezo.call.CallSource;
import com.seldezo.call.ui.CallSurfaceRestorer;
import com.seldezo.client.contacts.AdhocImpl;
import com.seldezo.client.contacts.ChannelImpl;
import com.seldezo.client.contacts.ChannelUserImpl;
import com.seldezo.client.contacts.UserImpl;
import com.seldezo.client.core.DebugUtils;
import com.seldezo.client.core.StaticDisplayTextSupplier;
import com.seldezo.client.core.SeldezoClient;
import com.seldezo.client.core.events.ChannelsAddedEvent;
import com.seldezo.client.core.events.ContactsAddedEvent;
import com.seldezo.client.core.events.EmergencySenderModeConfirmExitEvent;
import com.seldezo.client.core.events.ErrorInboxFullEvent;
import com.seldezo.client.core.events.ErrorMicrophoneDeviceEvent;
import com.seldezo.client.core.events.ErrorMicrophonePermissionEvent;
import com.seldezo.client.core.events.ErrorOfflineLimitEvent;
import com.seldezo.client.core.events.SignInStartedEvent;
import com.seldezo.client.core.events.VerifiedPhoneRequiredEvent;
import com.seldezo.client.core.status.AccountStatus;
import com.seldezo.client.core.status.AccountStatusSelector;
import com.seldezo.config.Config;
import com.seldezo.config.FirebaseConfig;
import com.seldezo.contacts.Adhoc;
import com.seldezo.contacts.Adhocs;
import com.seldezo.contacts.CanCurrentUserSpeakInChannelUseCase;
import com.seldezo.contacts.Channel;
import com.seldezo.contacts.ChannelUser;
import com.seldezo.contacts.Contact;
import com.seldezo.contacts.ContactInfoUseCase;
import com.seldezo.contacts.ContactList;
import com.seldezo.contacts.ContactManager;
import com.seldezo.contacts.Recent;
import com.seldezo.contacts.SelectedContact;
import com.seldezo.contacts.User;
import com.seldezo.contacts.profiles.ChannelProfile;
import com.seldezo.core.Alerter;
import com.seldezo.core.ContactSelectionSource;
import com.seldezo.core.ContactSelectionTarget;
import com.seldezo.core.Diagnostics;
import com.seldezo.core.DisplayTextSupplier;
import com.seldezo.core.OnlineStatusManager;
import com.seldezo.core.Permissions;
import com.seldezo.core.R;
import com.seldezo.core.SignInType;
import com.seldezo.core.SignInWorkflow;
import com.seldezo.core.SignInWorkflowType;
import com.seldezo.core.SignOutWorkflowType;
import com.seldezo.core.TalkScreenPage;
import com.seldezo.core.UiMode;
import com.seldezo.core.Vibrator;
import com.seldezo.core.analytics.SignInContext;
import com.seldezo.core.analytics.SignInMethod;
import com.seldezo.core.images.ImageType;
import com.seldezo.core.links.DynamicLinkHandler;
import com.seldezo.core.shareddevices.Shifts;
import com.seldezo.dispatch.ui.DispatchViewModelFactory;
import com.seldezo.emergency.Emergency;
import com.seldezo.events.ChannelCreatedEvent;
import com.seldezo.events.ChannelInvitationEvent;
import com.seldezo.events.ContactRequestEvent;
import com.seldezo.events.Event;
import com.seldezo.events.InvalidChannelPasswordEvent;
import com.seldezo.events.NotificationEvent;
import com.seldezo.events.SafeHandler;
import com.seldezo.events.SafeHandlerEvents;
import com.seldezo.events.SignInCompletedEvent;
import com.seldezo.events.SignInFailedEvent;
import com.seldezo.events.SignOutStartedEvent;
import com.seldezo.history.AlertButtonViewState;
import com.seldezo.history.History;
import com.seldezo.iap.domain.ShouldEnableAdaptyTrackingUseCase;
import com.seldezo.messages.MessageEnvironment;
import com.seldezo.messages.MessageNotificationManager;
import com.seldezo.messages.OutgoingVoiceMessage;
import com.seldezo.messages.ReplaySource;
import com.seldezo.navigation.Navigator;
import com.seldezo.network.HttpClient;
import com.seldezo.network.NetworkDialogueCore;
import com.seldezo.network.QualityOfService;
import com.seldezo.network.QualityOfServiceState;
import com.seldezo.notifications.NotificationManagerCollection;
import com.seldezo.platform.Environment;
import com.seldezo.platform.SystemInformation;
import com.seldezo.platform.Utils;
import com.seldezo.platform.history.HistoryRetentionIntegration;
import com.seldezo.plugins.PluginRegistry;
import com.seldezo.pttbuttons.PttButton;
import com.seldezo.pttbuttons.PttButtonType;
import com.seldezo.pttbuttons.PttButtons;
import com.seldezo.speech.VoiceCommands;
import com.seldezo.ui.bluetoothpairing.analytics.BluetoothPairingAnalyticEvents;
import com.seldezo.ui.channelmanagement.AddUsersExistingChannelActivity;
import com.seldezo.ui.channelmanagement.CreateChannelActivity;
import com.seldezo.ui.channelmanagement.domain.GetAllChannelUsersUseCase;
import com.seldezo.ui.channelmanagement.domain.ShouldShowCreateChannelUseCase;
import com.seldezo.ui.chatbotOnboarding.domain.ChatbotOnboardingAnalytics;
import com.seldezo.ui.chatbotOnboarding.domain.ChatbotResponseReceivedUseCase;
import com.seldezo.ui.chatbotOnboarding.domain.FinishChatbotOnboardingUseCase;
import com.seldezo.ui.chatbotOnboarding.domain.ShouldShowChatbotOnboardingUseCase;
import com.seldezo.ui.chatbotOnboarding.domain.ShouldShowSpecialChatbotOnboardingFeaturesUseCase;
import com.seldezo.ui.chatbotOnboarding.domain.SkipChatbotOnboardingUseCase;
import com.seldezo.ui.chatbotOnboarding.domain.StartChatbotOnboardingUseCase;
import com.seldezo.ui.chatbotOnboarding.domain.UseTrialAiAnalyticsUseCase;
import com.seldezo.ui.dispatch.DispatchCallHistoryActivity;
import com.seldezo.ui.extensions.CoroutineExtensions;
import com.seldezo.ui.favorites.Favorites;
import com.seldezo.ui.history.AiHistoryActivity;
import com.seldezo.ui.history.UseNewHistoryScreenUseCase;
import com.seldezo.ui.iap.domain.SeldezoWorkState;
import com.seldezo.ui.introflow.PermissionPrimingAnalyticsHelper;
import com.seldezo.ui.introflow.domain.GetActiveAccountIntroFlowUseCase;
import com.seldezo.ui.locationtracking.LocationTrackingActivity;
import com.seldezo.ui.overlay.Overlays;
import com.seldezo.ui.settings.SettingsSetupUseCase;
import com.seldezo.ui.settings.behavior.SettingsBehaviorActivity;
import com.seldezo.ui.settings.root.SettingsRootEnvironment;
import com.seldezo.ui.settings.support.AboutActivity;
import com.seldezo.util.Bool;
import com.seldezo.util.BundleUtils;
import com.seldezo.util.StringUtils;
import com.seldezo.util.TimeHelper;
import com.seldezo.util.coroutines.FlowHelper;
import com.seldezo.util.coroutines.ScopeHelper;

import dagger.Lazy;
import dagger.hilt.android.AndroidEntryPoint;

import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Provider;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.StateFlow;

/**
 * The screens array is indexed by the flipper child positions PAGE_LOGIN, PAGE_CONTACTS and
 * PAGE_DETAILS, so the layout's child order must match those constants. Most helpers copy fields
 * into locals and null-check them because initScreens can fail halfway and onDestroy clears every
 * page reference.
 */
@AndroidEntryPoint
public class MainActivity extends Hilt_MainActivity
	implements
		SafeHandlerEvents,
		Clickify.Span.OnClickListener,
		TitleTracker
{
	/**
	 * Intent extra keys read by handleIntent, connectService and the instance-state methods.
	 * Senders that build intents with the literal strings rather than these constants stop
	 * matching if a value here changes.
	 */
	public static final String EXTRA_CONTACT_SELECTION_SOURCE = "com.seldezo.contactSelectionSource";
	public static final String EXTRA_DISABLE_AUTO_SIGNIN = "com.seldezo.disableAutoSignin";

	public static final String EXTRA_UNLOCK_SCREEN = "com.seldezo.unlockScreen";
	public static final String EXTRA_SKIP_DYNAMIC_LINK_CHECK = "com.seldezo.skipDynamicLinkCheck";
	public static final String EXTRA_NETWORK_URL = "com.seldezo.networkUrl";
	public static final String EXTRA_CREDENTIALS_URL = "com.seldezo.credentialsUrl";
	public static final String EXTRA_SIGN_IN_INFO = "com.seldezo.SignInInfo";
	/**
	 * Written in onSaveInstanceState and read back in onRestoreInstanceState, so the view model's
	 * skip-all and defer-standard permission flags survive activity recreation.
	 */
	public static final String EXTRA_SKIP_ALL_PERMISSIONS_ON_RESUME = "com.seldezo.skipAllPermissionsOnResume";
	public static final String EXTRA_DEFER_STANDARD_PERMISSIONS_ON_RESUME = "com.seldezo.deferStandardPermissionsOnResume";
	/**
	 * Per-account setting set by maybeShowOverlayPermission just before it requests the overlay
	 * permission, so each account is asked at most once whatever the user answers.
	 */
	public static final String ASKED_FOR_OVERLAY_KEY = "askedForOverlay";
	public static final String EXTRA_AUTO_SIGN_IN = "com.seldezo.autoSignIn";

	/**
	 * Read together by handleIntent: a dispatch call opens only when the name extra is present and
	 * the call id is not the default -1.
	 */
	public static final String EXTRA_OPEN_DISPATCH_CALL = "com.seldezo.extra.OPEN_DISPATCH_CALL";
	public static final String EXTRA_DISPATCH_CALL_ID = "com.seldezo.extra.DISPATCH_CALL_ID";
	public static final String EXTRA_DISPATCH_CALLER_DISPLAY = "com.seldezo.extra.DISPATCH_CALLER_DISPLAY";
	public static final String EXTRA_DISPATCH_CALL_USER = "com.seldezo.extra.DISPATCH_CALL_USER";

	/**
	 * Flipper child indices. initMainLayout reads the children with getChildAt at these values and
	 * sizes screens as PAGE_DETAILS + 1, so reordering them needs a matching layout change.
	 */
	private static final int PAGE_LOGIN = 0;
	private static final int PAGE_CONTACTS = 1;
	private static final int PAGE_DETAILS = 2;
	private static final int DEFAULT_PAGE_INDEX = PAGE_DETAILS;

	/**
	 * Delay after which setContentHidden(true) undoes itself, so content hidden behind a launched
	 * sign-in screen comes back after 2 seconds at most.
	 */
	private static final int HIDE_STATUS_DELAY_MS = 2000;

	/**
	 * This holds the one live instance, released in releaseActiveInstance and finishAfterTransition.
	 */
	private static WeakReference<MainActivity> instanceRef;

	public static final String LOG_PREFIX = "(MainActivity)";

	/**
	 * Invitation and channel-connection payloads. connectService passes them to the client when
	 * the UI is first built, and handleInvitation does the same for later intents.
	 */
	public static final String EXTRA_CONTACT_INVITATION = "com.seldezo.contactInvitation";
	public static final String EXTRA_CHANNEL_HASHES = "com.seldezo.channelHashes";
	public static final String EXTRA_CHANNEL_CONNECTION = "com.seldezo.channelConnection";

	/**
	 * Flags that each select one branch of handleIntent. The branches are tested in a fixed order
	 * and the first match returns, so an intent carrying several flags only acts on the earliest
	 * one.
	 */
	public static final String EXTRA_FROM_STATUS = "com.seldezo.fromStatus";
	public static final String EXTRA_FROM_CHANNELS = "com.seldezo.fromChannels";
	public static final String EXTRA_ACTIVATE_CONTACT = "com.seldezo.activateContact";
	public static final String EXTRA_FROM_ASO = "com.seldezo.fromAso";
	public static final String EXTRA_FROM_BATTERY_OPTIMIZATIONS = "com.seldezo.fromBatteryOptimizations";
	public static final String EXTRA_FROM_DRAW_OVERLAYS = "com.seldezo.fromDrawOverlays";
	public static final String EXTRA_OPEN_TALK_SCREEN = "com.seldezo.openTalkScreen";
	public static final String EXTRA_OPEN_HISTORY_SCREEN = "com.seldezo.openHistoryScreen";
	public static final String EXTRA_OPEN_USERS_SCREEN = "com.seldezo.openUsersScreen";
	public static final String EXTRA_OPEN_SUBSCRIPTION_SCREEN = "com.seldezo.openSubscriptionScreen";
	public static final String EXTRA_OPEN_CHANNELS_SCREEN = "com.seldezo.openChannelsScreen";
	public static final String EXTRA_PUSH_NOTIFICATION_VARIANT = "com.seldezo.pushNotificationVariant";
	public static final String EXTRA_PUSH_NOTIFICATION_FOR_NETWORK_OWNER = "com.seldezo.pushNotificationForNetworkOwner";
	public static final String EXTRA_START_TEXTING = "com.seldezo.startTexting";
	public static final String EXTRA_CONNECT_CHANNEL = "com.seldezo.connectChannel";
	public static final String EXTRA_OPEN_TASK_INBOX = "com.seldezo.openTaskInbox";
	public static final String EXTRA_ACCOUNT_CREATION_STARTED = "com.seldezo.accountCreationStarted";

	/**
	 * Name, channel flag and account id that identify the contact or account a notification or
	 * dispatch intent refers to.
	 */
	public static final String EXTRA_NAME = "com.seldezo.name";
	public static final String EXTRA_CHANNEL = "com.seldezo.channel";
	public static final String EXTRA_ACCOUNT_ID = "com.seldezo.accountId";

	/**
	 * Used by the open-talk-screen branch of handleIntent to rebuild a selection: contact id,
	 * optional subchannel, channel user name and a roles int that defaults to 0.
	 */
	public static final String EXTRA_CONTACT_ID = "com.seldezo.contactId";
	public static final String EXTRA_SUBCHANNEL = "com.seldezo.subchannel";
	public static final String EXTRA_CHANNEL_USER = "com.seldezo.channelUser";
	public static final String EXTRA_CHANNEL_USER_ROLES = "com.seldezo.channelUserRoles";

	/**
	 * Only set by showInitError. refreshLocalizedUi fills it with the localized error text and a
	 * clickable feedback link, and skips it while null.
	 */
	private TextView errorTextView;
	/**
	 * Holds the three page containers. Null before initScreens, after a failed layout build and
	 * after onDestroy, and every user of it checks for that.
	 */
	private ViewFlipper flipper;
	/**
	 * Assigned in connectService. updateUi returns at once while it is null, so no page switch can
	 * happen before the service connection has started.
	 */
	private SvcWrapper service;
	/**
	 * Page controllers indexed by flipper child position. Built in initMainLayout, and destroyed
	 * and set to null in onDestroy.
	 */
	private MainActivityScreen[] screens;
	/**
	 * Kept from onCreate because initScreens may run later. It uses it to tell a fresh start
	 * (null) from a restore and passes the bundle on to the contacts and details pages.
	 */
	private Bundle savedInstanceState;
	/**
	 * Created in initScreens. It carries the status timer tick (message 2) and the deferred app
	 * bar rebuild after a configuration change; both are skipped while it is null.
	 */
	private SafeHandler safeHandler;
	/**
	 * Taken from sign-in and sign-out start events. While true, updateUi does not drop to the
	 * login page, and sign-in completion restores the previously selected contact.
	 */
	private boolean isReconnecting;
	/**
	 * Starts true in onCreate so the first switchScreen runs its setup even when the requested
	 * page is already displayed. Cleared on every switch that passes the early checks.
	 */
	private boolean needsScreenRefresh;
	/**
	 * Set by the open-task-inbox intent and cleared by consumeTaskInboxFlag, so one request is
	 * acted on once.
	 */
	private boolean taskInboxPending;
	private ConnectionStatusHolder connectionStatusHolder;
	/**
	 * True from onCreate until initScreens starts. It keeps the splash screen up, hides content,
	 * leaves the app bar empty and makes back close the activity.
	 */
	private boolean initializing;
	/**
	 * Last computed foreground state. updateForegroundState only activates or deactivates pages
	 * when the newly computed value differs from it.
	 */
	private boolean inForeground;
	/**
	 * Set in the standard permission flow's callback. On a first sign-in, the location and overlay
	 * prompts wait until it is true.
	 */
	private boolean permissionsRequested = false;
	/**
	 * True while the main content is hidden behind a launched welcome or mesh sign-in screen.
	 * updateContentVisibility reads it.
	 */
	private boolean showingStatusBanner;
	/**
	 * Return value of opening the main menu. While true, stopPttOnVisibilityChange leaves a
	 * hardware-accessory message running; onUserLeaveHint clears it.
	 */
	private boolean pttHeldInBackground;
	/**
	 * Mirrors whether a delayed message 2 is queued on the handler, so updateStatusTimer neither
	 * queues a second one nor leaves one queued after reconnecting ends.
	 */
	private boolean statusTimerRunning;
	/**
	 * Last built app bar list. updateAppBar compares a fresh build with it by equals and only
	 * invalidates the menu when they differ.
	 */
	private ArrayList<AppBarItem> appBarItems;
	/**
	 * Collects plugin badge counts and toolbar search-mode changes. Recreated on each initScreens
	 * and cancelled in onDestroy.
	 */
	private CoroutineScope badgeScope;
	private MainActivityViewModel viewModel;
	/**
	 * Recreated on every resume and cancelled on pause. Collects throttled PTT bus events and
	 * lock-screen suppression changes.
	 */
	private CoroutineScope pttScope;
	/**
	 * Recreated on every resume and cancelled on pause. Collects the debounced notification count
	 * so the app bar can add or remove the clear-notifications item.
	 */
	private CoroutineScope notificationScope;
	/**
	 * Created in initScreens and cancelled in onDestroy. Rebuilds the app bar whenever voice
	 * command availability changes.
	 */
	private CoroutineScope voiceCommandsScope;
	/**
	 * Tick count of the last successful call surface restore. restoreCallSurface treats calls
	 * within 500 ms of it as already handled.
	 */
	private long lastSurfaceRestoreTime;

	/**
	 * Dependencies injected by Hilt. Those wrapped in Lazy are only created at their first get(),
	 * so most are built on the first code path that needs them rather than at activity creation.
	 */
	@Inject protected Lazy<AccountStatusSelector> _accountStatusSelectorProvider;
	@Inject protected Lazy<Adhocs> _adhocsProvider;
	@Inject protected ChatbotOnboardingAnalytics _chatbotOnboardingAnalytics;
	@Inject protected ChatbotResponseReceivedUseCase _chatbotResponseReceivedUseCase;
	@Inject protected Lazy<ContactManager> _contactManagerProvider;
	@Inject protected Lazy<ContactsDlg> _contactsDlgLazy;
	@Inject protected Lazy<DetailsDlg> _detailsDlgLazy;
	@Inject protected Lazy<DetailsDlgMenuActionsHelper> _detailsDlgMenuActionsHelperProvider;
	@Inject protected Lazy<Diagnostics> _diagnosticsProvider;
	@Inject protected DynamicLinkHandler _dynamicLinkHandler;
	@Inject protected FinishChatbotOnboardingUseCase _finishChatbotOnboardingUseCase;
	@Inject protected Lazy<FirebaseConfig> _firebaseConfig;
	@Inject protected Lazy<HistoryRetentionIntegration> _historyRetentionIntegration;
	@Inject protected Lazy<OnlineStatusManager> _onlineStatusProvider;
	@Inject protected Lazy<Overlays> _overlays;
	@Inject protected PendingPushNotificationNavigationManager _pendingPushNotificationNavigationManager;
	@Inject protected Lazy<PluginRegistry> _pluginRegistryProvider;
	/**
	 * The two network cores are started together in startNetworkCores and stopped together in
	 * releaseActiveInstance; both calls pass true.
	 */
	@Inject protected Lazy<NetworkDialogueCore> _primaryNetworkCore;
	@Inject protected Lazy<QualityOfService> _qosProvider;
	@Inject protected Lazy<NetworkDialogueCore> _secondaryNetworkCore;
	@Inject protected Lazy<SettingsSetupUseCase> _settingsSetupUseCase;
	@Inject protected Lazy<Shifts> _shifts;
	@Inject protected ShouldShowChatbotOnboardingUseCase _shouldShowChatbotOnboarding;
	@Inject protected ShouldShowSpecialChatbotOnboardingFeaturesUseCase _showChatbotSpecialFeatures;
	@Inject protected SkipChatbotOnboardingUseCase _skipChatbotOnboardingUseCase;
	@Inject protected StartChatbotOnboardingUseCase _startChatbotOnboardingUseCase;
	@Inject protected UseNewHistoryScreenUseCase _useNewHistoryScreenUseCase;
	@Inject protected UseTrialAiAnalyticsUseCase _useTrialAiAnalyticsUseCase;
	@Inject protected Lazy<Vibrator> _vibratorProvider;
	@Inject protected ViewStateTextResolver _viewStateTextResolver;
	@Inject protected Lazy<VoiceCommands> _voiceCommands;
	@Inject protected Lazy<Alerter> alerterProvider;
	@Inject protected SeldezoStarter appInit;
	@Inject protected BluetoothPairingAnalyticEvents bluetoothPairingAnalyticEvents;
	@Inject protected CallSurfaceRestorer callSurfaceRestorer;
	@Inject protected CanCurrentUserSpeakInChannelUseCase canCurrentUserSpeakInChannelUseCase;
	@Inject protected Lazy<Config> configProvider;
	@Inject protected ContactInfoUseCase contactInfo;
	@Inject protected DispatchViewModelFactory dispatchViewModelFactory;
	@Inject protected Emergency emergency;
	@Inject protected EmergencyButtonAnimationHelper emergencyButtonAnimationHelper;
	@Inject protected EmergencyCancelHandler emergencyCancelHandler;
	@Inject protected Lazy<Favorites> favorites;
	@Inject protected Provider<GetActiveAccountIntroFlowUseCase> getActiveAccountIntroFlowUseCase;
	@Inject protected GetAllChannelUsersUseCase getAllChannelUsersUseCase;
	@Inject protected Provider<HttpClient> httpClientFactory;
	@Inject protected ImageButtonVisibilityUseCase imageButtonVisibilityUseCase;
	@Inject protected LockScreenVisibilityUseCase lockScreenVisibilityUseCase;
	@Inject protected Lazy<MessageEnvironment> messageEnvironmentProvider;
	@Inject protected Lazy<MessageNotificationManager> messageNotificationManagerProvider;
	@Inject protected Provider<Navigator> navigator;
	@Inject protected Lazy<SettingsRootEnvironment> settingsRootEnvironment;
	@Inject protected ShouldDisplayAvailabilityPrimingScreenUseCase shouldDisplayAvailabilityPrimingScreen;
	@Inject protected ShouldShowCreateChannelUseCase shouldShowCreateChannelUseCase;
	/**
	 * connectService takes an instance from this provider and stores it in service, which updateUi
	 * then requires to be non-null.
	 */
	@Inject protected Provider<SvcWrapper> svcWrapper;
	@Inject protected TrialEngagementPushNotificationAnalytics trialEngagementPushNotificationAnalytics;
	@Inject protected Lazy<UserVolumeUseCase> userVolumeUseCase;

	/**
	 * Direct references to the three page controllers, which are also held in screens. Null until
	 * initMainLayout succeeds and again after onDestroy.
	 */
	private LoginDlg loginDlg;
	private ContactsDlg contactsDlg;
	private DetailsDlg detailsDlg;
	/**
	 * Content view set in onCreate. Both the inflated main view and the init-error placeholder are
	 * added to it.
	 */
	private LinearLayout rootLayout;
	/**
	 * Inflated activity_main. It is null when inflation or initMainLayout failed and is set to
	 * null in finish and onDestroy; hasInitError counts null as an init error.
	 */
	private View mainView;
	/**
	 * Key codes added in onCreate and converted on each resume into the int array passed to the
	 * PTT bus flow. Because it is a set, a repeated code is stored once.
	 */
	private final Set<Integer> handledKeyCodes = new HashSet<>();

    /**
     * A null contact is ignored. Otherwise the profile opens from the contact's name and type,
     * with no channel and no analytics source.
     */
    public static void openContactProfile(Activity activity, Contact contact) {
        if (contact == null) {
            return;
        }
        openContactProfile(activity, contact.getName(), contact.getType());
    }

    public static void openContactProfile(Activity activity, String contactName, int contactType) {
        openProfile(activity, contactName, contactType, null, null);
    }

    /**
     * A user seen inside a channel always opens as contact type 0, with the channel name and the
     * CHANNEL analytics source.
     */
    public static void openChannelUserProfile(Activity activity, String userName, String channelName) {
        openProfile(activity, userName, 0, channelName, ContactAnalyticsEventSource.CHANNEL);
    }

    /**
     * Only contact requests and channel invitations open an invite profile; any other notification
     * returns without action. A request passes type 0 and the requester's name. An invitation
     * passes type 1, the channel name, its password hash and the INVITATION source. Both use
     * request code 31.
     */
    public static void openNotificationProfile(Activity activity, NotificationEvent event) {
        if (event == null) {
            return;
        }
        boolean isContactRequest = event instanceof ContactRequestEvent;
        if (!isContactRequest && !(event instanceof ChannelInvitationEvent)) {
            return;
        }
        Intent i = new Intent(activity, ProfileActivity.class);
        i.putExtra("type", ProfileActivity.Type.INVITE.toString());
        i.putExtra("notification_id", event.getId());
        if (isContactRequest) {
            i.putExtra("contact_name", ((ContactRequestEvent) event).getContact());
            i.putExtra("contact_type", 0);
        } else {
            i.putExtra("context", ContactAnalyticsEventSource.INVITATION);
            ChannelInvitationEvent invitation = (ChannelInvitationEvent) event;
            i.putExtra("contact_name", invitation.getChannelName());
            i.putExtra("contact_type", 1);
            i.putExtra("channel_passhash", invitation.getPasswordHash());
        }
        activity.startActivityForResult(i, 31);
    }

    /**
     * Started for a result with request code 31, the same code the profile screens use.
     */
    public static void openNotifications(Activity activity, int type) {
        Intent i = new Intent(activity, NotificationsActivity.class);
        i.putExtra("type", type);
        activity.startActivityForResult(i, 31);
    }

    /**
     * Started without asking for a result, unlike the profile and notification screens.
     */
    public static void openChannelAdminUserList(Activity activity, String channelName, int type) {
        Intent i = new Intent(activity, ChannelAdminUserListActivity.class);
        i.putExtra("channel_name", channelName);
        i.putExtra("type", type);
        activity.startActivity(i);
    }

    /**
     * Re-evaluates the foreground state. No out-flag holder is passed, so a permission flow
     * started here is not reported to any caller.
     */
    @Override
    public void onVisibilityChanged() {
        updateForegroundState((Bool) null);
    }

    /**
     * Runs the base handling first, then pushes the current device lock state to every page.
     */
    @Override
    public void onScreenLockChanged() {
        super.onScreenLockChanged();

        updateScreensLockState();
    }

    /**
     * Nothing is refreshed when no service instance exists.
     */
    @Override
    public void onServiceUpdateRequested() {
        Svc svc = Svc.getInstance();
        if (svc != null) {
            svc.refreshNotificationsAndWarnings();
        }
    }

    /**
     * Granted and denied outcomes run the same refresh, so the cached permission states of the
     * BLE, audio and PTT button components match the system either way.
     */
    @Override
    public void onPermissionsGranted() {
        PermissionsHelper.Companion.updatePermissionStates(_permissionsProvider.get(), _bleClient.get(), _audioManagerProvider.get(), _pttButtonsProvider.get());
    }

    @Override
    public void onPermissionsDenied() {
        PermissionsHelper.Companion.updatePermissionStates(_permissionsProvider.get(), _bleClient.get(), _audioManagerProvider.get(), _pttButtonsProvider.get());
    }

    @Override
    public void onServiceNotificationRequested() {
        SeldezoClient client = Environment.getClient();
        // The service notification is not updated when the client isSeldezoWork.
        if (client != null && !client.isMeshAccount()) {
            Svc svc = Svc.getInstance();
            if (svc != null) {
                svc.refreshNotification();
            }
        }
    }

    @Override
    public void onBadgeCountChanged() {
        updateBadge();
    }

    /**
     * The base handling always runs; the settings setup and the client's applySettings only run
     * when a client exists, and in that order.
     */
    @Override
    public void onSettingsChanged() {
        super.onSettingsChanged();
        SeldezoClient client = Environment.getClient();
        if (client == null) {
            return;
        }
        _settingsSetupUseCase.get().setup();
        client.applySettings();
    }

    /**
     * Handles the Back button click event for this activity.
     */
    @Override
    public void onBack() {
        // Before initScreens there are no pages to step back through, so back closes the activity.
        if (initializing) {
            finish();
            return;
        }

        // A page that consumes back keeps the activity open; otherwise the base behavior runs.
        if (!handleCurrentScreenBack()) {
            super.onBack();
        }
    }

    /**
     * The first call always invalidates because appBarItems starts null. Later calls only
     * invalidate when the freshly built list differs, which avoids rebuilding the options menu on
     * every state change.
     */
    public void updateAppBar() {
        ArrayList<AppBarItem> items = buildAppBarItems();
        if ((appBarItems == null) || !appBarItems.equals(items)) {
            appBarItems = items;
            invalidateAppBar();
        }
    }

    /**
     * The dot shows only when the current page asks for it and the main view is visible. The
     * number shows only if the dot shows and the plugin count is above zero: a count of 3 on a
     * badge page shows the dot and 3, and a count of 0 shows the dot alone.
     */
    public void updateBadge() {
        boolean shouldShowBadge = false;
        MainActivityScreen screen = getCurrentScreen();
        if (screen != null && flipper != null && mainView != null && mainView.getVisibility() == View.VISIBLE) {
            shouldShowBadge = screen.getShowBadge();
        }

        setBadgeVisible(shouldShowBadge, true);

        boolean shouldShowCount = shouldShowBadge
                && _pluginRegistryProvider.get().getBadgeCountChanges().getValue().intValue() > 0;
        showNavigationBadge(shouldShowCount, shouldShowBadge);
    }

    /**
     * Created on the first count display and attached to the toolbar once. Later calls only change
     * its number and visibility.
     */
    private BadgeDrawable navigationBadge;

    /**
     * The badge dot follows showBadge; the plugin badge count is shown on the app bar's
     * navigation corner while showCount is set.
     */
    public void showNavigationBadge(boolean showCount, boolean showBadge) {
        setBadgeVisible(showBadge, true);
        // Without a toolbar view no count can be attached, but the dot visibility set above still
        // applies.
        View toolbar = findViewById(com.seldezo.core.R.id.toolbar);
        if (toolbar == null) {
            return;
        }
        if (showCount) {
            if (navigationBadge == null) {
                navigationBadge = BadgeDrawable.create(this);
                navigationBadge.setBadgeGravity(BadgeDrawable.TOP_START);
                BadgeUtils.attachBadgeDrawable(navigationBadge, toolbar);
            }
            navigationBadge.setNumber(_pluginRegistryProvider.get().getBadgeCountChanges().getValue().intValue());
            navigationBadge.setVisible(true);
        } else if (navigationBadge != null) {
            navigationBadge.setVisible(false);
        }
    }

    /**
     * The app bar fades in over the page flip's duration, so the new page's title comes in with
     * the page.
     */
    public void setTitleAnimationDuration(long duration) {
        View toolbar = findViewById(com.seldezo.core.R.id.toolbar);
        if (toolbar == null) {
            return;
        }
        // Alpha runs from 0 to 1, so the toolbar starts fully transparent and becomes opaque over
        // the same duration as the page slide.
        Animation fade = new AlphaAnimation(0, 1);
        fade.setDuration(duration);
        toolbar.startAnimation(fade);
    }

    @Override
    public boolean isBackIconConditional() {
        return true;
    }

    /**
     * Consumes the flag indicating that the user requested to open the Task Inbox.
     * Returns {@code true} if the flag was set and has now been consumed, {@code false} otherwise.
     */
    public boolean consumeTaskInboxFlag() {
        if (taskInboxPending) {
            taskInboxPending = false;
            return true;
        }
        return false;
    }

    /**
     * Returns a StateFlow tracking the visibility of the connection status banner,
     * or {@code null} when the layout is not initialized.
     */
    public StateFlow<Boolean> getConnectionStatusFlow() {
        ConnectionStatusHolder holder = connectionStatusHolder;
        if (holder == null) {
            return null;
        }
        return holder.getShownState();
    }

    /**
     * The main screen must open while signed out, because it hosts the sign-in page that updateUi
     * selects in that state.
     */
    @Override
    public boolean requiresSignIn() {
        return false;
    }

    /**
     * Asks the page that is currently displayed. An index outside the three known pages reports
     * true.
     */
    @Override
    public boolean isBackNavigationAvailable() {
        if (hasInitError() || flipper == null) {
            return false;
        }

        int page = flipper.getDisplayedChild();
        if (page == PAGE_LOGIN) {
            return loginDlg != null && loginDlg.canNavigateBack();
        }
        if (page == PAGE_CONTACTS) {
            return contactsDlg != null && contactsDlg.canNavigateBack();
        }
        if (page == PAGE_DETAILS) {
            return detailsDlg != null && detailsDlg.canNavigateBack();
        }
        return true;
    }

    /**
     * Returns the view model of this activity.
     */
    public MainActivityViewModel getViewModel() {
        return viewModel;
    }

    public void invalidateAppBar() {
        supportInvalidateOptionsMenu();
    }

    /**
     * Signed-out users only get a toast. Otherwise a dialog explains channel management, with the
     * network URL inserted into the text.
     */
    public void onManageChannelRequested() {
        if (!_signInManager.get().isSignedIn()) {
            showToast(_locale.optString("error_not_signed_in"));
            return;
        }

        showManageChannelDialog();
    }

    /**
     * Returns silently without an active account or a network URL. The %network% token in the body
     * is replaced with that URL before the one-button dialog is shown.
     */
    private void showManageChannelDialog() {
        Account account = _activeAccount.get().invoke();
        if (account == null) {
            return;
        }
        String networkUrl = account.getNetworkUrl();
        if (networkUrl == null) {
            return;
        }
        String title = _locale.optString("channel_management_manage_channel_dialog_title");
        String message = _locale.optString("channel_management_manage_channel_dialog_body").replace("%network%", networkUrl);
        PopupDialog popup = new PopupDialog(true, true, false);
        popup.setMessage(message);
        setDialog(popup.create(this, title, null, false));
        popup.setupButtonPositive(_locale.optString("button_ok"), null, (dialog, id) -> popup.dismiss());
        popup.show();
    }

    /**
     * Rebuilds the UI to apply a localization change.
     */
    @Override
    public void refreshLocalizedUi() {
        updateTitle();

        MainActivityScreen[] scr = screens;
        if (scr != null) {
            for (MainActivityScreen s : scr) {
                s.onRefresh();
            }
        }

        // App bar labels and banner texts are localized, so they are rebuilt after the pages
        // refresh.
        updateAppBar();
        refreshConnectionStatus();

        ConnectionStatusHolder holder = connectionStatusHolder;
        if (holder != null) {
            holder.updateButtonLabels();
        }

        // The error view only exists after showInitError. Its text depends on whether Diagnostics
        // reports a system error, and the %submit_feedback% token becomes a clickable span that
        // onClick turns into the report-problem screen.
        if (hasInitError()) {
            TextView et = errorTextView;
            if (et != null) {
                try {
                    Clickify.prepare(et, _config.getLightTheme().getValue().isLight());
                    // Converts 10 dp to pixels for this display; at a density of 3.0 that gives 30
                    // px, used for padding on every side and for the icon gap.
                    int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
                    String err = _diagnosticsProvider.get().getSystemError();
                    String text = _locale.optString((err != null) ? "error_system_problem" : "error_reinstall_application");
                    et.setText(Clickify.createText(
                        text,
                        "%submit_feedback%",
                        _locale.optString("report_a_problem"),
                        this));
                    et.setCompoundDrawables(null, getErrorIcon(), null, null);
                    et.setPadding(pad, pad, pad, pad);
                    et.setCompoundDrawablePadding(pad);
                    et.setGravity(Gravity.CENTER_HORIZONTAL);
                }
                catch (Throwable ex) {
                    // A failure while styling the error text is only logged, so the rest of the
                    // localization refresh is not affected.
                    logger.writeError("(MainActivity) Failed to update the localization", ex);
                }
            }
        }
    }

    @Override
    public boolean isMainUi() {
        return true;
    }

	/**
	 * Updates the window name and title.
	 */
	@Override
	public void updateTitle() {
        if (hasInitError() || (flipper == null)) {
			setTitle(null);
			return;
        }

        SeldezoClient client = Environment.getClient();
        Accounts accounts = _accounts.get();
        int page = flipper.getDisplayedChild();
        // On the contacts page the toolbar shows the signed-in user: display name, client status
        // text, a profile image, and a status icon that opens the profile menu when tapped. The
        // account picture is used when profile images are enabled; otherwise, or when none exists,
        // a generated image is used.
        if (page == PAGE_CONTACTS && client != null) {
            Account account = accounts.getCurrent();
            String name = account.getUsername();
            // Without a user name the method returns before the task title is set.
            if (StringUtils.isNullOrEmpty(name)) {
                return;
            }

            String displayName = _displayNamesProvider.get().getUserDisplayName(name, null, false);
			String status = client.getStatusText();
			boolean light = _config.getLightTheme().getValue().isLight();

            AccountProfileImage accountProfileImage = null;
            if (_uiManager.getProfileImagesMode().getShowsProfileImages()) {
                accountProfileImage = accounts.getAccountPicture(account);
            }

            if (accountProfileImage == null) {
				accountProfileImage = ProfileImageHelperImpl.accountImage(account, _imageLoader, displayName, light);
			}

			AccountStatus accountStatus = AccountStatus.determineStatus(_signInManager.get(), _onlineStatusProvider.get());
            int height = _uiManager.getContactListStatusIconSize();
            String experimentalIconName = accountStatus.getExperimentalIconName();
            Drawable accountStateDrawable = _imageLoader.getDrawable(experimentalIconName, accountStatus.getExperimentalImageType(), height);

            Function0<Unit> onAccountStateClicked = () -> {
                showMenuFromSource("profile");
                return Unit.INSTANCE;
            };

			setToolbarHeader(new ToolbarHeader(displayName, status, accountProfileImage, accountStateDrawable, onAccountStateClicked, null));
		}
        else if (page == PAGE_DETAILS) {
            // The details page may provide its own toolbar header; if it returns none, or the page
            // is missing, the plain page title is used.
            DetailsDlg screen = detailsDlg;
            if (screen != null) {
                ToolbarHeader header = screen.buildToolbarHeader();
                if (header != null) {
                    setToolbarHeader(header);
                } else {
                    setTitle(getCurrentScreenTitle());
                }
            }
            else {
                setTitle(getCurrentScreenTitle());
            }
		}
		else {
			setTitle(getCurrentScreenTitle());
		}
		// The recents task title is built from the app name and the page title, as shown in
		// buildWindowTitle.
		setTaskTitle((CharSequence) buildWindowTitle());
	}

	public void showConnectionQualityPopup() {
		if (!isActivityValid()) {
			return;
		}
		SeldezoClient client = Environment.getClient();
		if (client == null) {
			return;
		}
		QualityOfService qos = _qosProvider.get();
		if (qos == null) {
			return;
		}
		// A fresh QoS reading is requested before the popup shows. The popup's callbacks read the
		// state when they are called, so the icon and text follow whatever state QoS holds at that
		// moment.
		client.requestQosUpdate();
		PopupEvents events = new PopupEvents() {

			@Override
			public boolean onPopupEventsEvent(Event event) {
				return (event.getType() == 112);
			}

			@Override
			public Drawable onPopupEventsGetIcon() {
				String key = null;
				// The five measured levels map to 0 to 4 signal bars. Reconnecting, error and
				// unknown share the no-internet icon.
				switch (qos.getState()) {
				case BAD:
					key = "ic_cellular_signal_0_bar";
					break;
				case POOR:
					key = "ic_cellular_signal_1_bar";
					break;
				case MEDIUM:
					key = "ic_cellular_signal_2_bar";
					break;
				case GOOD:
					key = "ic_cellular_signal_3_bar";
					break;
				case EXCELLENT:
					key = "ic_cellular_signal_4_bar";
					break;
				case RECONNECTING:
				case ERROR:
				case UNKNOWN:
					key = "ic_cellular_signal_no_internet";
					break;
				}
				return _imageLoader.getDrawable(key, ImageType.WHITE);
			}

			@Override
			public CharSequence onPopupEventsGetText() {
				StringBuilder sb = new StringBuilder();
				// The delay is only read for the five measured states. Reconnecting and error
				// leave it at 0, so no speed line is appended for them.
				long pingMs = 0;
				QualityOfServiceState state = qos.getState();
				switch (state) {
				case BAD:
					sb.append(_locale.optString("conn_bad"));
					pingMs = qos.getNetworkDelay();
					break;
				case POOR:
					sb.append(_locale.optString("conn_poor"));
					pingMs = qos.getNetworkDelay();
					break;
				case MEDIUM:
					sb.append(_locale.optString("conn_medium"));
					pingMs = qos.getNetworkDelay();
					break;
				case GOOD:
					sb.append(_locale.optString("conn_good"));
					pingMs = qos.getNetworkDelay();
					break;
				case EXCELLENT:
					sb.append(_locale.optString("conn_excellent"));
					pingMs = qos.getNetworkDelay();
					break;
				case RECONNECTING:
					sb.append(_locale.optString("conn_reconnecting"));
					break;
				case ERROR:
					sb.append(_locale.optString("conn_error"));
					break;
				default:
					break;
				}
				// Below one second the delay uses the millisecond string, otherwise the seconds
				// string: 250 uses milliseconds and 1500 uses seconds. The result replaces %time%
				// in a second line.
				if (pingMs > 0) {
					String s;
					if (pingMs < 1000) {
						s = _locale.getMillisecondsString(pingMs);
					} else {
						s = _locale.getSecondsString(pingMs);
					}
					sb.append("\n").append(_locale.optString("conn_speed").replace("%time%", s));
				}
				return sb.toString();
			}

			@Override
			public int onPopupEventsGetTimeout() {
				return 0;
			}

			@Override
			public void onPopupEventsShow(Popup popup) {
			}

			@Override
			public void onPopupEventsDismiss() {
			}

		};
		showPopup(events);
	}

	/**
	 * Returns an empty list while initializing or without a client. The current page adds its own
	 * buttons first, then the global items are appended, and the page finally filters the whole
	 * list, so a page can also remove global items.
	 */
	private ArrayList<AppBarItem> buildAppBarItems() {
		ArrayList<AppBarItem> items = new ArrayList<AppBarItem>();
		if (!initializing) {
            SeldezoClient client = Environment.getClient();
			if (client != null) {
				MainActivityScreen screen = getCurrentScreen();
				if (screen != null) {
					screen.populateButtons(items);
				}

				// With a broken layout only the page's own buttons are kept.
				boolean processing = hasInitError();
                MainActivityViewModel vm = viewModel;
                boolean isMeshWorkflow = false;
                if (vm != null) {
                    // A locked mesh work state hides the status change, options and replay items.
                    SeldezoWorkState state = (SeldezoWorkState) vm.getIapViewModel().getWorkStateLive().getValue();
                    if (state instanceof SeldezoWorkState.Mesh) {
                        isMeshWorkflow = ((SeldezoWorkState.Mesh) state).getLocked();
                    }
                }

                if (!processing) {
					boolean hasSeldezo = client.isSignedIn();
					boolean hasConnection = client.isContactListAvailable();

					// Status change also needs status lockdown to be off and either a signed-in
					// client or an available contact list.
					if (!isMeshWorkflow && !_signInManager.get().getStatusLockdown() && (hasSeldezo || hasConnection)) {
						items.add(new AppBarItem(R.id.menu_change_status, _locale.optString("menu_change_status"), 0, null, null, true));
					}

					if (client.isReconnecting()) {
						items.add(new AppBarItem(R.id.menu_cancel_reconnect, _locale.optString("menu_cancel_reconnect"), 0, null, null, true));
					}

					if (!isMeshWorkflow) {
						items.add(new AppBarItem(com.seldezo.R.id.menu_options, _locale.optString("menu_options"), 0, null, null, true));
					}

					if (DebugUtils.isDeveloperModeEnabled()) {
						items.add(new AppBarItem(com.seldezo.R.id.menu_developer, "Developer", 0, null, null, true));
					}

					if (!isMeshWorkflow && hasSeldezo && client.getMessageManager().hasLastIncomingMessage()) {
						items.add(new AppBarItem(R.id.menu_replay_last_message, _locale.optString("menu_replay_last_message"), 0, null, null, true));
					}

					// Clear notifications only appears when signed in and at least one
					// notification is counted; the notification collector in onResume rebuilds the
					// bar when that count changes.
					if (hasSeldezo && (NotificationManagerCollection.getTotalCount() > 0)) {
						items.add(new AppBarItem(R.id.menu_clear_notifications, _locale.optString("menu_notifications_clear"), 0, null, null, true));
					}

					if (!_config.getHideSignOut().getValue() && (hasSeldezo || hasConnection)) {
						items.add(new AppBarItem(R.id.menu_sign_out, _locale.optString("menu_sign_out"), 0, null, null, true));
					}

					if (!_config.getDisableExit().getValue()) {
						items.add(new AppBarItem(com.seldezo.R.id.menu_exit, _locale.optString("menu_exit"), 0, null, null, true));
					}

                    // Voice commands is the only item forced to show as an action with an icon.
                    if (_voiceCommands.get().getAvailable().getValue()) {
                        String iconName = "ic_voice_commands";
                        items.add(new AppBarItem(com.seldezo.R.id.menu_voice_commands, _locale.optString("menu_voice_commands"), android.view.MenuItem.SHOW_AS_ACTION_ALWAYS, iconName, null, true));
                    }
				}

				if (screen != null) {
					items = screen.filterButtons(items);
				}
			}
		}
		return items;
	}

	/**
	 * Opens the welcome or mesh sign-in screen only when no account exists at all: nothing is
	 * signing in, the current account is invalid and none is saved. It does nothing for ASO
	 * launches, for pages that forbid the prompt, when the default customization is invalid, or
	 * while a launched account creation is still pending.
	 */
	private void showSignInIfNeeded() {
		SeldezoClient client = Environment.getClient();
		if (client == null) {
			return;
		}

		Intent intent = getIntent();
		if ((intent != null) && intent.hasExtra(EXTRA_FROM_ASO)) {
			return;
		}

		MainActivityScreen screen = getCurrentScreen();
		if ((screen != null) && !screen.allowsSignInPrompt()) {
			return;
		}

		if (!_customizations.get().provideDefault().isValid()) {
			return;
		}

		Account account = _accounts.get().getCurrent();
		// There is an active account, an account being signed in or a saved account
		boolean hasAccounts = client.isSigningIn() || account.getValid() || (_accounts.get().getCount() > 0);
		// Having any account clears the creation-started flag, so if all accounts are later
		// removed the prompt can show again.
		if (hasAccounts) {
			viewModel.setAccountCreationStarted(false);
			return;
		}

		// Stops every resume from launching the welcome screen again while one is already open;
		// the request code 1 result clears the flag.
		if (viewModel.isAccountCreationStarted()) {
			// We're creating an account
			return;
		}

		SignInWorkflow workflow = new SignInWorkflow(
            account,
            _customizations.get(),
            _shifts.get(),
            SignInWorkflowType.Standard.INSTANCE);
		// Mesh workflows and the zwSignIn UI mode use the custom sign-in screen instead of the
		// welcome screen.
		if (workflow.isMeshWorkflow() || _pluginRegistryProvider.get().getUiModeChanges().getValue().contains(UiMode.zwSignIn)) { // Custom sign-in
			if (showMeshSignIn()) { // The custom sign-in screen is displayed
				setContentHidden(true);
			}
			return;
		}

		if (showWelcomeScreen()) { // The Welcome screen is displayed
			setContentHidden(true);
		}
	}

	/**
	 * Used as the progress dialog's cancel action. It calls reconnect on the client, the same call
	 * the banner's cancel button uses to abandon a sign-in in progress.
	 */
	private void disconnectClient() {
		SeldezoClient client = Environment.getClient();
		if (client == null) {
			return;
		}
		client.reconnect();
	}

	/**
	 * Launches the mesh sign-in screen.
	 */
	private boolean showMeshSignIn() {
		// Marked as started before the launch, so a resume that arrives before the result does not
		// launch again. The result comes back under request code 1.
		viewModel.setAccountCreationStarted(true);
		Intent i = new Intent(this, SigninActivity.class);
		i.putExtra("mesh", true);
		i.putExtra("context", "accounts_no_accounts");
		i.putExtra("welcome", true);
		return startActivityForResultSafely(i, 1);
	}

	/**
	 * Launches the Welcome screen.
	 */
	private boolean showWelcomeScreen() {
		viewModel.setAccountCreationStarted(true);
		logger.write(LOG_PREFIX + " Show the welcome screen");
		Intent i = new Intent(this, WelcomeActivity.class);
		// Returns whether the launch succeeded; callers only hide the content when it did.
		return startActivityForResultSafely(i, 1);
	}

	/**
	 * Called from initScreens and from several sign-in and sign-out events, so both cores can
	 * receive start(true) many times over the activity's life.
	 */
	private void startNetworkCores() {
		_primaryNetworkCore.get().start(true);
		_secondaryNetworkCore.get().start(true);
	}

	/**
	 * Shows a placeholder for the initialization error.
	 */
	private void showInitError() {
		try {
			LinearLayout layout = new LinearLayout(this);
			layout.setGravity(Gravity.CENTER);
			errorTextView = new TextView(this);
			layout.addView(errorTextView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			rootLayout.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		} catch (Throwable ex) {
			// A null errorTextView makes refreshLocalizedUi skip styling the placeholder.
			errorTextView = null;
			logger.writeError(LOG_PREFIX + " Failed to display the init error", ex);
		}
	}

    /**
     * One-button dialog without a title, used when adding users to an existing channel fails.
     */
    private void showInfoDialog(final String message) {
        PopupDialog popup = new PopupDialog(true, true, false);
        popup.setMessage(message);
        setDialog(popup.create(this, null, null, true));
        popup.setupButtonPositive(_locale.optString("button_ok"), null, (dialog, id) -> popup.dismiss());
        popup.show();
    }

    /**
     * Titled one-button error dialog, used when channel creation fails.
     */
    private void showErrorDialog(final String title, final String message) {
        PopupDialog popup = new PopupDialog(true, true, false);
        popup.setMessage(message);
        setDialog(popup.create(this, title, null, false));
        popup.setupButtonPositive(_locale.optString("button_ok"), null, (dialog, which) -> popup.dismiss());
        popup.show();
    }

    /**
     * The value is not used; buildAppBarItems reads availability again from VoiceCommands.
     */
    private void onVoiceCommandsAvailable(boolean value) {
        updateAppBar();
    }

    /**
     * Creates the static UI layout.
     */
    private void initMainLayout() {
        SeldezoClient client = Environment.getClient();
        if (client == null) {
            // Throws instead of returning so that initScreens catches it, logs it, reports it and
            // removes the main view.
            throw new RuntimeException("null client");
        }

        flipper = mainView.findViewById(com.seldezo.R.id.flipper);
        // A remote config switch picks the floating or the inline connection banner. Both get the
        // retry and cancel handlers; only the inline one also gets this activity and the bottom
        // inset.
        boolean useFloatingBanner = (_firebaseConfig.get().getEnableFloatingConnectionStatus());
        if (useFloatingBanner) {
            ViewGroup container = mainView.findViewById(com.seldezo.R.id.connection_status_floating);
            connectionStatusHolder = new ConnectionStatusHolderFloatingImpl(
                    container,
                    _signInManager.get(),
                    _locale,
                    _activeAccount.get(),
                    _imageLoader,
                    this::onRetryConnectionClick,
                    this::onCancelConnectionClick);
        } else {
            ViewGroup container = mainView.findViewById(com.seldezo.R.id.connection_status_inline);
            connectionStatusHolder = new ConnectionStatusHolderInlineImpl(
                    container,
                    _signInManager.get(),
                    _locale,
                    _activeAccount.get(),
                    _imageLoader,
                    this::onRetryConnectionClick,
                    this::onCancelConnectionClick,
                    this,
                    bottomInset);
        }

        // A missing flipper or an invalid banner container aborts the build.
        if ((flipper == null) || !connectionStatusHolder.isValid()) {
            throw new RuntimeException("broken layout");
        }

        try {
            ViewGroup pageLogin = (ViewGroup) flipper.getChildAt(PAGE_LOGIN);
            ViewGroup pageChannels = (ViewGroup) flipper.getChildAt(PAGE_CONTACTS);
            ViewGroup pageDetails = (ViewGroup) flipper.getChildAt(PAGE_DETAILS);
            if ((pageLogin == null) || (pageChannels == null) || (pageDetails == null)) {
                throw new RuntimeException("broken flipper");
            }

            // The login page receives the banner's shown-state flow together with the bottom
            // inset.
            StateFlow<Boolean> connectionFlow = connectionStatusHolder.getShownState();
            loginDlg = new LoginDlg(this, pageLogin, client, _imageLoader, connectionFlow, bottomInset);
            contactsDlg = _contactsDlgLazy.get();
            detailsDlg = _detailsDlgLazy.get();
            contactsDlg.attachView(pageChannels, savedInstanceState);
            detailsDlg.setContentView(pageDetails);
            detailsDlg.bindViews(pageDetails, savedInstanceState);
            screens = new MainActivityScreen[PAGE_DETAILS + 1];
            screens[PAGE_LOGIN] = loginDlg;
            screens[PAGE_CONTACTS] = contactsDlg;
            screens[PAGE_DETAILS] = detailsDlg;
        } catch (RuntimeException ex) {
            // On failure the login page is destroyed and all three references cleared, so no
            // half-built page remains. The exception is rethrown with the cause's message so the
            // caller removes the main view.
            if (loginDlg != null) {
                loginDlg.destroy();
            }
            loginDlg = null;
            contactsDlg = null;
            detailsDlg = null;
            throw new RuntimeException("broken layout " + ex.getMessage());
        }

        flipper.enableFocusManagement(true);
    }

    /**
     * Called when the activity is resumed after the UI was created.
     */
    private void handleResume() {
        if (isFinishing()) {
            return;
        }

		// updateForegroundState sets this holder to true when it starts the permission flow. In
		// that case the remaining resume checks are skipped and run again on a later resume.
		Bool workflowStarted = new Bool();
		updateForegroundState(workflowStarted);
		if (workflowStarted.get()) {
			// The permissions workflow has been started
			return;
		}

        refreshConnectionStatus();
        _uiManager.setScreenLocked(UiHelper.isScreenLocked(this));
        DetailsDlg dd = detailsDlg;
        // The talk screen page is only reported while the details page is active; otherwise null
        // is passed.
        TalkScreenPage page = (dd != null) && dd.isActive() ? detailsDlg.getCurrentPage() : null;
        _uiManager.setTalkScreenPage(page);

        // An invalid channel password left over from startup takes priority. It is marked
        // processed so event 47 will not show it again, the password dialog shows, the boot note
        // may show, and the sign-in prompt and other checks wait for a later resume.
        InvalidChannelPasswordEvent passwordEvent = appInit.getLastInvalidChannelPasswordEvent();
        if (passwordEvent != null) {
            passwordEvent.setProcessed();
            showChannelPasswordDialog(passwordEvent.getChannel().getName(), false);
            if (!_config.optBoolean("autoRunNoteDisplayed") && _signInManager.get().getAutoStartedOnBoot()) {
                showAutoStartNote();
            }
            return;
        }

        showSignInIfNeeded();

        runResumeChecks();
        PermissionsHelper.Companion.updatePermissionStates(_permissionsProvider.get(), _bleClient.get(), _audioManagerProvider.get(), _pttButtonsProvider.get());

        Account account = _accounts.get().getCurrent();
        // The availability onboarding screen opens when the use case decides so for this account
        // on resume, given the current resumed state.
        if (shouldDisplayAvailabilityPrimingScreen.check(account, AvailabilityPrimingScreenCheckType.RESUME, isActivityResumed())) {
            Intent intent = new Intent(this, AvailabilityScheduleOnboardingActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Returns null before the pages exist or when the displayed index lies outside the flipper or
     * the array.
     */
    private MainActivityScreen getCurrentScreen() {
        ViewFlipper viewFlipper = flipper;
        MainActivityScreen[] mainActivityScreenArray = screens;
        if (viewFlipper == null || mainActivityScreenArray == null) {
            return null;
        }
        int index = viewFlipper.getDisplayedChild();
        if (index < 0 || index >= viewFlipper.getChildCount() || index >= mainActivityScreenArray.length) {
            return null;
        }
        return mainActivityScreenArray[index];
    }

    /**
     * App name "App" with page title "Contacts" gives "App - Contacts". An empty page title gives
     * the app name alone, and no client gives an empty string.
     */
    private String buildWindowTitle() {
        if (Environment.getClient() == null) {
            return "";
        }
        String windowName = _uiManager.getAppName();
        String screenTitle = getCurrentScreenTitle();
        return Utils.isEmpty((CharSequence) screenTitle) ? windowName : (windowName + " - " + screenTitle);
    }

    private String getCurrentScreenTitle() {
		if (hasInitError()) return null;
		ViewAnimator fl = flipper;
		if (fl == null) return null;
		int index = fl.getDisplayedChild();
		if (index == PAGE_LOGIN) {
			LoginDlg dlg = loginDlg;
			return (dlg != null) ? dlg.getTitle() : null;
		}
		if (index == PAGE_CONTACTS) {
			ContactsDlg dlg = contactsDlg;
			return (dlg != null) ? dlg.getTitle() : null;
		}
		if (index == PAGE_DETAILS) {
			DetailsDlg dlg = detailsDlg;
			if (dlg != null) {
				return dlg.getTitle();
			}
		}
		return null;
	}

    /**
     * Returns {@code true} if the main layout could not be created or the app reported a system error.
     */
    private boolean hasInitError() {
        ToolbarView view = getToolbarView();
        Diagnostics diagnostics = _diagnosticsProvider.get();
        // A toolbar whose layout is not ready also counts as an error. Without any toolbar view,
        // only the main view and Diagnostics checks apply.
        return mainView == null || diagnostics.getSystemError() != null || view != null && !view.isLayoutReady();
    }

    /**
     * Builds the UI at most once, because initScreens clears initializing. Further calls from
     * onPostResume or event 175 then do nothing. It also needs a valid activity and an app
     * reported as initialized. If the activity is already resumed, resume handling runs here,
     * since onResume skipped it while initializing.
     */
    private void finishCreateIfReady(boolean slave) {
        if (isActivityValid() && initializing && _uiManager.getAppInitialized()) {
            initScreens(slave);
            updateAppBar();
            if (isActivityResumed()) {
                handleResume();
            }
        }
    }

    /**
     * Initializes the UI.
     */
    private void initScreens(boolean slave) {
        SeldezoClient client = Environment.getClient();
        if (client == null) {
            logger.writeError(LOG_PREFIX + " Can't finish creating");
            return;
        }

        // In the lockedOut UI mode the activity closes before any layout is built.
        if (_pluginRegistryProvider.get().getUiModeChanges().getValue().contains(UiMode.lockedOut)) {
            finish();
            return;
        }

        // Cleared before building, so even a failed build releases the splash screen and stops
        // further finishCreateIfReady attempts.
        initializing = false;
        long ts = TimeHelper.getTickCount();
        // Inflation and layout setup are caught separately. Either failure leaves mainView null,
        // which makes hasInitError true so the error placeholder is shown below.
        try {
            // Init the main layout
            mainView = getLayoutInflater().inflate(com.seldezo.R.layout.activity_main, null, false);
            rootLayout.addView(mainView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            onContentChanged();
        }
        catch (Throwable ex) {
            logger.writeError(LOG_PREFIX + " Can't load the main screen", ex);
            _diagnosticsProvider.get().reportNonFatalException(ex);
            mainView = null;
        }
        if (mainView != null) {
            try {
                initMainLayout();
            }
            catch (Throwable ex) {
                logger.writeError(LOG_PREFIX + " Can't init the main screen", ex);
                _diagnosticsProvider.get().reportNonFatalException(ex);
                rootLayout.removeView(mainView);
                mainView = null;
            }
        }

        // Check if slave mode
        if (savedInstanceState == null) {
            // Only on a fresh start: when the app is locked, the about screen opens in a new task
            // without a back button and this activity closes. The no-animation flag is added when
            // slave is false.
            if (!hasInitError() && _uiManager.getAppLocked()) {
                logger.write(LOG_PREFIX + " App is in slave mode, launching the about screen");
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.setClassName(getPackageName(), AboutActivity.class.getName());
                intent.putExtra("hide_back", true);
                if (!slave) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                }
                startActivity(intent);
                finish();
                return;
            }
        }

        if (hasInitError()) {
            showInitError();
        }
        else {
            updateContentVisibility();

            Intent intent = getIntent();
            safeHandler = new SafeHandler(this);

            // A restored activity skips its launch intent, so the intent's actions are not
            // repeated after recreation.
            if (savedInstanceState == null) {
                handleIntent(intent, true);
            }

            // Without a valid selection the client chooses its default contact.
            if (!_contactSelectorProvider.get().getSelectedContact().isValid()) {
                client.selectDefaultContact(false);
            }

            // The talk screen starts hidden; later page switches decide when it shows.
            detailsDlg.setTalkScreenVisible(false);

            // Order matters here: connectService sets service, which updateUi requires, so the
            // updateUi(false) below can only switch pages because connectService ran first.
            startNetworkCores();

            resumeBackgroundService();
            connectService();
            updateScreensLockState();

            for (MainActivityScreen screen : screens) {
                screen.onUiReady();
            }

            updateUi(false);
            // Pages start inactive. updateForegroundState activates them once it sees the activity
            // come to the foreground, since inForeground is still false at this point.
            deactivateScreens();
        }

        refreshLocalizedUi();
        updateTitle();
        ts = (TimeHelper.getTickCount() - ts);
        logger.write(LOG_PREFIX + " Activity ui update completed in " + ts + " ms");

        // Restores a dialog that was showing before recreation.
        restoreShownDialog(savedInstanceState);
        PermissionsHelper.Companion.updatePermissionStates(_permissionsProvider.get(), _bleClient.get(), _audioManagerProvider.get(), _pttButtonsProvider.get());

        // Cancels an earlier badge scope so a repeated build does not leave duplicate collectors.
        if (badgeScope != null) {
            ScopeHelper.cancel(badgeScope);
        }
        ToolbarView view = getToolbarView();
        if (view != null) {
            badgeScope = ScopeHelper.main();
            CoroutineExtensions.collect(_pluginRegistryProvider.get().getBadgeCountChanges(), badgeScope, (Object count) -> { updateBadge(); });
            // While the toolbar is in search mode both the dot and the count are hidden; leaving
            // search mode recomputes them.
            CoroutineExtensions.collect(view.getSearchModeChanges(), badgeScope, (it) -> {
                if (it) {
                    showNavigationBadge(false, false);
                    return;
                }
                updateBadge();
            });
        }

        voiceCommandsScope = ScopeHelper.supervisorMain();
        CoroutineExtensions.collect(_voiceCommands.get().getAvailable(), voiceCommandsScope, this::onVoiceCommandsAvailable);
    }

    /**
     * The main view is visible only after initialization and while no launched sign-in screen
     * hides it. INVISIBLE keeps its layout space.
     */
    private void updateContentVisibility() {
        View view = mainView;
        if (view == null) {
            return;
        }
        int visibility = !initializing && !showingStatusBanner
                ? View.VISIBLE : View.INVISIBLE;
        view.setVisibility(visibility);
    }

    /**
     * True hides the main content and schedules the reverse call after HIDE_STATUS_DELAY_MS. A
     * call with the value already set does nothing, so a second hide within the delay does not
     * reschedule.
     */
    private void setContentHidden(boolean visible) {
        if (showingStatusBanner != visible) {
            showingStatusBanner = visible;
            updateContentVisibility();
            if (visible) {
                _powerManager.get().runOnUiThread(() -> setContentHidden(false), HIDE_STATUS_DELAY_MS);
            }
        }
    }

    /**
     * Updates the lock state of all MainActivityScreen views.
     */
    private void updateScreensLockState() {
        MainActivityScreen[] scr = screens;
        // Skipped until the main view exists. Called on UI build and on every screen lock change.
        if (scr != null && mainView != null) {
            for (MainActivityScreen s : scr) {
                s.setLockState(com.seldezo.util.SystemUtils.isDeviceLocked(this));
            }
        }
    }

	/**
	 * Connects to the service. Needs to be called in UI thread.
	 */
	private void connectService() {
		SeldezoClient client = Environment.getClient();
		if (client == null) {
			return;
		}

		logger.write(LOG_PREFIX + " Connecting to the service");
		service = svcWrapper.get();
		service.start(this, false);
		Intent intent = getIntent();
		// The launch intent's invitation and channel-connection extras reach the client here, also
		// after a restore.
		String invitation = intent.getStringExtra(EXTRA_CONTACT_INVITATION);
		String[] hashes = intent.getStringArrayExtra(EXTRA_CHANNEL_HASHES);
		if (invitation != null) {
			client.processContactInvitation(invitation, hashes);
		}

		String channelConnection = intent.getStringExtra(EXTRA_CHANNEL_CONNECTION);
		if (channelConnection != null) {
			client.processChannelConnection(channelConnection);
		}

		// Auto sign-in needs a fresh start, no disabling extra, an invitation or channel
		// connection to act on, and a client that is not yet signed in.
		if (savedInstanceState == null) {
			if (!intent.getBooleanExtra(EXTRA_DISABLE_AUTO_SIGNIN, false)
					&& ((invitation != null) || (channelConnection != null))
					&& !client.isSignedIn()) {
				client.signIn();
			}
		}
		// The UI is refreshed with animation 100 ms later, after the service start has been
		// issued.
		_powerManager.get().runOnUiThread(() -> updateUi(true), 100L);
	}

	/**
	 * Reopens the call surface if there is one to restore.
	 */
	private boolean restoreCallSurface() {
		if (!callSurfaceRestorer.hasSurfaceToRestore()) {
			return false;
		}

        long now = TimeHelper.getTickCount();
        // Calls within 500 ms of a successful restore report success without restoring again.
        // onCreate, onStart and onResume all call this, so one launch reopens the surface once,
        // and onResume still skips its remaining work.
        if (now - lastSurfaceRestoreTime < 500) {
			return true;
		}

		if (callSurfaceRestorer.restore(this)) {
		    lastSurfaceRestoreTime = now;
			return true;
		}

		return false;
	}

	/**
	 * Reverses the activation in updateForegroundState: each page is marked not busy and told it
	 * is hidden. The talk screen is reported inactive only when a client exists.
	 */
	private void deactivateScreens() {
		MainActivityScreen[] scr = screens;
		if (scr != null) {
			for (MainActivityScreen s : scr) {
				s.setBusy(false);
				s.onHidden();
				s.onHide();
			}
		}
		if (Environment.getClient() == null) {
			return;
		}
		_uiManager.setTalkScreenActive(false);
	}

	/**
	 * Only the registered instance clears the reference and stops PTT and the cores. A rejected
	 * second instance that finishes therefore leaves the live one running.
	 */
	private void releaseActiveInstance() {
		if (findActiveInstance() != this) {
			return;
		}
		instanceRef = null;
		if (Environment.getClient() != null) {
			stopPttOnVisibilityChange(true);
			_primaryNetworkCore.get().stop(true);
			_secondaryNetworkCore.get().stop(true);
			_accounts.get().compact();
		}
	}

	/**
	 * The screen is kept on only while resumed and an outgoing message is active; every other case
	 * clears the flag. Event 25 re-evaluates it.
	 */
	private void updateKeepScreenOn() {
		SeldezoClient client = Environment.getClient();
		if (client == null) {
			return;
		}
		if (isActivityResumed() && client.getMessageManager().getActiveOutgoingMessage() != null) {
			getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			return;
		}
		getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

    /**
     * The app bar rebuild is posted so it runs after the base configuration handling has finished.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        logger.write(LOG_PREFIX + " Device configuration changed");
        super.onConfigurationChanged(newConfig);

        SafeHandler h = safeHandler;
        if (h != null) {
            h.post(() -> updateAppBar());
        }
    }

    /**
     * Uses CONTACTS as the call source.
     */
    public boolean handleContactMenu(Contact contact, int resourceId, String fromChannel, ChannelUser user) {
        return handleContactMenuWithSource(contact, resourceId, fromChannel, user, CallSource.CONTACTS);
    }

	/**
	 * Maps a menu resource id to its action and returns true when the id is known. Returns false
	 * for a null contact, a repeated tap, no client or an unknown id. The channel connect and
	 * disconnect actions cast to Channel, so they expect a channel contact.
	 */
	public boolean handleContactMenuWithSource(Contact contact, int resourceId, String fromChannel, ChannelUser user, CallSource source) {
        if (contact == null) {
			return false;
		}
        if (isDuplicateTap(resourceId)) {
			return false;
        }
		SeldezoClient client = Environment.getClient();
		if (client == null) {
			return false;
		}

        if (resourceId == com.seldezo.R.id.details_menu_favorite) {
            favorites.get().add(contact);
        } else if (resourceId == com.seldezo.R.id.details_menu_unfavorite) {
            favorites.get().remove(contact);
        } else if (resourceId == com.seldezo.R.id.menu_open_talk) {
            _contactSelectorProvider.get().setSelectedContact(contact, null, null, null, ContactSelectionTarget.TalkScreen);
        } else if (resourceId == com.seldezo.R.id.details_menu_start_video_call) {
			startCall(contact, source);
		} else if (resourceId == com.seldezo.R.id.menu_open_history) {
            _contactSelectorProvider.get().setSelectedContact(contact, null, null, null, ContactSelectionTarget.HistoryScreen);
        } else if (resourceId == com.seldezo.R.id.menu_show_contact_profile) {
            openContactProfile(this, contact);
        } else if (resourceId == com.seldezo.R.id.menu_connect_channel) {
            _contactManager.connectChannel((Channel) contact, false, false);
        } else if (resourceId == com.seldezo.R.id.menu_disconnect_channel) {
            _contactManager.disconnectChannel((Channel) contact, false, false);
        } else if (resourceId == com.seldezo.R.id.menu_channel_details) {
            openContactProfile(this, contact.getName(), contact.getType());
        } else if (resourceId == com.seldezo.R.id.menu_delete_contact) {
            confirmDeleteContact(contact);
        } else if (resourceId == com.seldezo.R.id.menu_send_alert) {
            sendAlert(contact);
        } else if (resourceId == com.seldezo.R.id.menu_send_default_alert) {
            sendDefaultAlert(contact);
        } else if (resourceId == com.seldezo.R.id.menu_send_camera_photo) {
            // All three image pickers pass 10 as the limit.
            sendImageWithLimit(contact, ImagePickType.CAMERA, fromChannel, user, 10);
        } else if (resourceId == com.seldezo.R.id.menu_send_library_photo) {
            sendImageWithLimit(contact, ImagePickType.BROWSE, fromChannel, user, 10);
        } else if (resourceId == com.seldezo.R.id.menu_send_image) {
			sendImageWithLimit(contact, ImagePickType.BROWSE_AND_CAMERA, fromChannel, user, 10);
		} else if (resourceId == com.seldezo.R.id.menu_send_location) {
			sendLocation(contact);
		} else if (resourceId == com.seldezo.R.id.menu_send_text) {
            _contactSelectorProvider.get().setSelectedContact(contact, null, null, null, ContactSelectionTarget.TextingScreen);
        } else if (resourceId == com.seldezo.R.id.menu_set_default_contact) {
            client.setDefaultContact(contact);
        } else if (resourceId == com.seldezo.R.id.menu_clear_default_contact) {
            // Passing null clears the client's default contact.
            client.setDefaultContact((Contact) null);
        } else if (resourceId == com.seldezo.R.id.menu_resend_auth_request) {
			if (contact instanceof UserImpl) {
				addContact((UserImpl) contact);
			}
        } else if (resourceId == com.seldezo.R.id.menu_channel_invite) {
			// The action depends on the contact's class: a user starts a new ad hoc group, an ad
			// hoc group gets new members, and a channel goes through the invite flow. Other
			// classes do nothing but still return true.
			if (contact instanceof UserImpl) {
				startAdhocFromUser((UserImpl) contact, ContactAnalyticsEventSource.TALK_SCREEN);
			} else if (contact instanceof AdhocImpl) {
				addUsersToAdhoc((AdhocImpl) contact);
			} else if (contact instanceof ChannelImpl) {
				showChannelInvite((ChannelImpl) contact);
			}
        } else if (resourceId == com.seldezo.R.id.menu_show_talk) {
            // Re-selects the current selection with source None and the talk target, then flips
            // the details page to talk.
            SelectedContact sc = _contactSelectorProvider.get().getSelectedContact();
            _contactSelectorProvider.get().setSelectedContact(sc.getContact(), sc.getSubchannel(), sc.getChannelUser(), ContactSelectionSource.None, ContactSelectionTarget.TalkScreen);
            detailsDlg.showTalkPage();
        } else if (resourceId == com.seldezo.R.id.menu_show_users) {
            detailsDlg.showUsersPage();
        } else if (resourceId == com.seldezo.R.id.menu_show_history) {
            detailsDlg.showHistoryPage(false);
        } else if (resourceId == com.seldezo.R.id.menu_mute) {
			setContactMuted(contact, true);
        } else if (resourceId == com.seldezo.R.id.menu_unmute) {
			setContactMuted(contact, false);
        } else if (resourceId == com.seldezo.R.id.menu_clear_missed_messages) {
            clearMissedMessages(contact, client);
        } else if (resourceId == com.seldezo.R.id.details_menu_clear_missed_messages) {
            clearMissedMessages(contact, client);
        } else {
			return false;
		}
		return true;
	}

	/**
	 * Request code 17. Needs a client and a signed-in state; the user extra is only added for a
	 * non-null user.
	 */
	private void startAdhocFromUser(UserImpl user, ContactAnalyticsEventSource source) {
		SeldezoClient client = Environment.getClient();
		if (client == null) {
			return;
		}

		if (!client.isSignedIn()) {
			showToast(_locale.optString("error_not_signed_in"));
			return;
		}

		Intent i = new Intent(this, AdhocCreateNewActivity.class);
		if (user != null) {
			i.putExtra("user", user.getName());
		}
		i.putExtra("source", source);
		startActivityForResult(i, 17);
	}

	private void addUsersToAdhoc(AdhocImpl adhoc) {
		SeldezoClient client = Environment.getClient();
		if (client == null) {
			return;
		}

		// Only an ad hoc group with status 2 can get members; any other status returns silently.
		if ((adhoc == null) || (adhoc.getStatus() != 2)) {
			return;
		}

		if (!client.isSignedIn()) {
			showToast(_locale.optString("error_not_signed_in"));
			return;
		}

		Intent i = new Intent(this, AdhocAddUsersActivity.class);
		i.putExtra("id", adhoc.getName());
		startActivityForResult(i, 19);
	}

	/**
	 * Only for a signed-in, non-mesh account. A password-protected channel without a master
	 * password asks for the password first; otherwise the add-users screen opens.
	 */
	private void showChannelInvite(ChannelImpl channel) {
		Account account = _activeAccount.get().invoke();
		if ((account != null) && !account.getMesh() && _signInManager.get().isSignedIn() && (channel != null)) {
			logger.write("Show invite: " + channel);
            if (channel.isPasswordProtected() && !channel.hasMasterPassword()) {
                showChannelPasswordDialog(channel.getName(), true);
            } else {
                startAddUsersToChannel(channel.getName());
            }
		}
	}

	private void setContactMuted(Contact contact, boolean muted) {
		_contactManager.muteContact(contact, muted);
	}

	/**
	 * History is marked read only when it exists, and the contact manager's missed-message state
	 * is cleared in either case.
	 */
	private void clearMissedMessages(Contact contact, SeldezoClient client) {
		History history = client.getHistory();
		if (history != null) {
			history.markMissedMessagesAsRead(contact);
		}
		_contactManager.removeAllMissedMessages(contact);
	}

	/**
	 * Shows the page at index. Returns early for an index out of range, for the page already shown
	 * unless a refresh is pending, and for the details page while the mesh work state is locked.
	 */
	private void switchScreen(int index, boolean animate) {
		if (Environment.getClient() == null) {
			return;
		}
		ViewAnimator fl = flipper;
		MainActivityScreen[] scr = screens;
		if (fl == null || scr == null) {
			return;
		}

        int displayed = fl.getDisplayedChild();
        if ((index < 0) || (index >= fl.getChildCount()) || ((index == displayed) && !needsScreenRefresh)) {
            return;
        }

        MainActivityViewModel currentViewModel = viewModel;
        if (currentViewModel != null) {
            SeldezoWorkState state = (SeldezoWorkState) currentViewModel.getIapViewModel().getWorkStateLive().getValue();
            if ((state instanceof SeldezoWorkState.Mesh) && (((SeldezoWorkState.Mesh) state).getLocked()) && (scr[index] instanceof DetailsDlg)) {
                return;
            }
        }

        needsScreenRefresh = false;
        long duration = 0;
        Animation inAnimation = null;
        Animation outAnimation;
        // Animations only play while resumed. Direction follows index order: moving to a higher
        // index enters from the right and exits to the left.
        if (animate && isActivityResumed()) {
            try {
				Animation loadedIn = AnimationUtils.loadAnimation(this, (index > fl.getDisplayedChild()) ? com.seldezo.R.anim.ani_in_from_right : com.seldezo.R.anim.ani_in_from_left);
				outAnimation = AnimationUtils.loadAnimation(this, (index > fl.getDisplayedChild()) ? com.seldezo.R.anim.ani_out_to_left : com.seldezo.R.anim.ani_out_to_right);
				// One duration from UiHelper is shared by both slide animations and the toolbar
				// fade, so the title arrives with the page.
				long loadedDuration = UiHelper.getScaledDimension(getApplicationContext());
				loadedIn.setDuration(loadedDuration);
				outAnimation.setDuration(loadedDuration);

                setTitleAnimationDuration(loadedDuration);

                loadedIn.setInterpolator(new DecelerateInterpolator());
                outAnimation.setInterpolator(new DecelerateInterpolator());
                inAnimation = loadedIn;
                duration = loadedDuration;
            }
            catch (Throwable ex) {
                // On a loading failure both animations stay null and duration stays 0, so the page
                // switches at once.
                logger.writeError(LOG_PREFIX + " Failed to load the animation", ex);
                outAnimation = null;
            }
        } else {
            outAnimation = null;
        }

        fl.setInAnimation(inAnimation);
        fl.setOutAnimation(outAnimation);
        // The new page is activated before it becomes the displayed child.
        scr[index].setActive(true);
		scr[index].prepareToShow();

        fl.setDisplayedChild(index);
        if (displayed != index) {
            MainActivityScreen previousScr = scr[displayed];
            previousScr.setActive(false);
            // Without animation the old page gets onHidden at once. With animation it is deferred
            // by the duration and skipped if that page became active again in between.
            if (duration < 1) {
				previousScr.onHidden();
			} else {
				_uiRunner.post(() -> {
                    if (isActivityValid() && !previousScr.isActive()) {
                        previousScr.onHidden();
                    }
                }, (int) duration);
			}
		}

		scr[index].onShown();
		updateAppBar();
		updateTitle();
		// The talk screen counts as active only on the details page. Key capture is then
		// re-evaluated, which may also end a screen PTT message.
		_uiManager.setTalkScreenActive(index == PAGE_DETAILS);
		updateKeyEventCapture();
	}

	/**
	 * Request code 23. Does nothing unless signed in with a non-null name and channel.
	 */
	public void reportChannelUser(ChannelImpl channel, String name) {
		if (_signInManager.get().isSignedIn() && (name != null) && (channel != null)) {
			Intent i = new Intent(this, ReportActivity.class);
			i.putExtra("type", "channel_user");
			i.putExtra("user", name);
			i.putExtra("channel", channel.getName());
			i.putExtra("displayName", _displayNamesProvider.get().getUserDisplayName(name, null, false));
			startActivityForResult(i, 23);
		}
	}

	/**
	 * Returns true only when a permission flow was shown. On resume it is skipped while the view
	 * model says to skip all or defer standard permissions. Audio, microphone foreground service,
	 * phone state and Bluetooth scan and connect are always requested; notification, accounts,
	 * storage and nearby Wi-Fi are added only when needed.
	 */
	private boolean requestPermissionsThen(boolean onResume, final Runnable r) {
		if (Environment.getClient() == null) {
			return false;
		}

		if (onResume) {
			MainActivityViewModel model = viewModel;
			if (model.getSkipAllPermissions()) {
				return false;
			}
			if (model.getDeferStandardPermissions()) {
				return false;
			}
		}

		Set<String> permissions = new HashSet<String>();
		permissions.add("android.permission.RECORD_AUDIO");
		permissions.add("android.permission.FOREGROUND_SERVICE_MICROPHONE");
		permissions.add("android.permission.READ_PHONE_STATE");
		permissions.add("android.permission.BLUETOOTH_SCAN");
		permissions.add("android.permission.BLUETOOTH_CONNECT");
		Permissions provider = _permissionsProvider.get();
		if (provider.needNotificationPermission()) {
			permissions.add("android.permission.POST_NOTIFICATIONS");
		}
        if (hasNonMeshAccount()) {
            permissions.add("android.permission.GET_ACCOUNTS");
        }
		if (provider.needWriteExternalStorageToSaveHistory()) {
			permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
		}
		if (provider.needNearbyWifiDevicesPermission()) {
			permissions.add("android.permission.NEARBY_WIFI_DEVICES");
		}
		// The activity is treated as resumed while the flow runs. The callback undoes this, or the
		// no-flow path just below does.
		setForceResumed(true);
		boolean isPermissionsFlowShown = requestPermissions(true, permissions, (granted, denied) -> {
			if (r != null) {
				r.run();
			}
			setForceResumed(false);
		});
		// A shown flow sets skip-all, so resumes caused by the flow's own screens do not request
		// again. The callback passed in by maybeRequestPermissions clears it.
		if (isPermissionsFlowShown) {
			viewModel.setSkipAllPermissions(true);
			return true;
		}
		setForceResumed(false);
		return false;
	}

	/**
	 * Returns {@code true} if the current account is valid and not a mesh account.
	 */
	private boolean hasNonMeshAccount() {
		SeldezoClient client = Environment.getClient();
		if (client == null) {
			return false;
		}
		Account account = client.getCurrentAccount();
		return account.getValid() && !account.getMesh();
	}

	/**
	 * Runs the chain: standard permissions, then location tracking, then overlay. Returns true as
	 * soon as one step starts a flow. When the standard flow shows, the later steps run from its
	 * callback; when it does not, they run directly below.
	 */
	private boolean maybeRequestPermissions(boolean onResume) {
		SeldezoClient client = Environment.getClient();
		if (client == null) {
			return false;
		}

		if (initializing) {
			return false;
		}

		if (!viewModel.isPermissionRequestAllowed()) {
			return false;
		}

		if (!isActivityResumed() && !onResume) {
			return false;
		}

		// Standard permissions are only requested when an account exists or the client does not
		// require one.
		if ((_accounts.get().getCount() > 0) || !client.requiresAccount()) {
			boolean requested = requestPermissionsThen(onResume, () -> {
				viewModel.setSkipAllPermissions(false);
				permissionsRequested = true;
				if (!maybeRequestLocationPermission(onResume)) {
					maybeShowOverlayPermission(onResume);
				}
			});
			if (requested) {
				return true;
			}
		}

		// Location and overlay prompts need the foreground. On a first sign-in they also wait
		// until the standard flow's callback has run.
		if (!inForeground) {
			return false;
		}

		if (_signInManager.get().isFirstSignIn() && !permissionsRequested) {
			return false;
		}

		if (maybeRequestLocationPermission(onResume)) {
			return true;
		}

		return maybeShowOverlayPermission(onResume);
	}

	/**
	 * Shows the location tracking screen if the location permission is needed.
	 */
	private boolean maybeRequestLocationPermission(boolean onResume) {
		SeldezoClient client = Environment.getClient();
		if (client == null) {
			return false;
		}

		if (onResume && viewModel.getSkipAllPermissions()) {
			return false;
		}

		// Only isSeldezoWork clients use the location tracking screen.
		if (!client.isMeshAccount()) {
			return false;
		}

		if (!(_config.getAllowLocationMessages().getValue() || _config.getGeotracking().getValue())) {
			return false;
		}

		// onActivityResult writes this flag for any result except cancel, so the screen appears
		// until the user once completes it for this account.
		if (_accounts.get().getCurrent().getSettings().optBoolean("backgroundLocationTrackingShown", false)) {
			logger.write("(LOCATION) Not asking for access to location as it was previously requested");
			return false;
		}

		if (_permissionsProvider.get().checkAccessFineLocation()) {
			return false;
		}

		// Request code 45 routes the result to the location branch of onActivityResult. While it
		// shows, both skip flags block other prompts on resume.
		boolean shown = startActivityForResultSafely(new Intent(this, LocationTrackingActivity.class), 45);
		if (shown) {
			viewModel.setSkipAllPermissions(true);
			viewModel.setDeferStandardPermissions(true);
			PermissionPrimingAnalyticsHelper.setLocationPrimingDisplayed(true);
		}
		return shown;
	}

	/**
	 * Checks the Overlay permission and requests it if needed.
	 */
	private boolean maybeShowOverlayPermission(boolean onResume) {
		SeldezoClient client = Environment.getClient();
		if (client == null) {
			return false;
		}

		if (onResume && viewModel.getSkipAllPermissions()) {
			return false;
		}

		if (onResume && viewModel.getDeferStandardPermissions()) {
			return false;
		}

		Account account = _accounts.get().getCurrent();
		if (!account.getValid()) { // The user is not signed in
			return false;
		}

		Shifts shifts = _shifts.get();
		Emergency emergency = _emergencyProvider.get();
		PttButtons pttButtons = _pttButtonsProvider.get();

		// On touch devices the overlay is needed if any of these holds: bring-to-foreground is
		// lockscreen or always on Android 10 or later, the device is shared, an emergency channel
		// exists and emergency can start, or the recents overlay is enabled. It is also only
		// requested while the permission is missing and this account has not been asked before.
		String bringToForeground = _config.getBringToForegroundOnIncoming().getValue();
		boolean shouldBringToForeground =
				"lockscreen".equals(bringToForeground) ||
				"always".equals(bringToForeground);

		boolean needed = SystemInformation.hasTouchScreen(this) &&
				((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) && shouldBringToForeground ||
						shifts != null && shifts.getSharedDevice().getValue() ||
						emergency.getEmergencyChannel() != null && pttButtons.getCanStartEmergency() ||
						_config.getRecentOverlay().getValue()
				) &&
				!_overlays.get().getHasPermission() &&
				!account.getSettings().optBoolean(ASKED_FOR_OVERLAY_KEY, false);
		if (!needed) {
			return false;
		}

		// The flag is stored before the request, so a refused request is not repeated for this
		// account.
		account.getSettings().putBoolean(ASKED_FOR_OVERLAY_KEY, true);
		_overlays.get().getPermission(this);
		return true;
	}

    /**
     * Request code 45 is handled on its own and then moves on to the overlay check. Other results
     * go to the current page first, and only reach the codes below if the page does not consume
     * them. The base method runs on every path.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        logger.write(LOG_PREFIX + " Got result " + resultCode + " from " + requestCode);
        SeldezoClient client = Environment.getClient();
        if (client == null) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }

        if (requestCode == 45) {
            super.onActivityResult(requestCode, resultCode, data);

            // A cancelled location screen lets the next resume request again. Any other result
            // records that the screen was shown, whether or not location was granted.
            if (resultCode == Activity.RESULT_CANCELED) {
                viewModel.setSkipAllPermissions(false);
            }
            else {
                if (!_permissionsProvider.get().checkAccessFineLocation()) {
                    logger.write("(LOCATION) The user has declined access to location");
                }
                _accounts.get().getCurrent().getSettings().putBoolean("backgroundLocationTrackingShown", true);
            }

            maybeShowOverlayPermission(false);
            return;
        }

        MainActivityScreen screen = getCurrentScreen();
        if (screen != null) {
            if (screen.onResult(requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
                return;
            }
        }

        // Result code 14 with a non-empty name adds a channel by that name, tagged with the
        // analytics source from the context extra or UNKNOWN.
        if (resultCode == 14) {
            if (data != null) {
                String name = data.getStringExtra(EXTRA_NAME);
                ContactAnalyticsEventSource source = BundleUtils.getSerializableExtra(data, "context", ContactAnalyticsEventSource.class);
                if (source == null) {
                    source = ContactAnalyticsEventSource.UNKNOWN;
                }
                if (!Utils.isEmpty((CharSequence) name)) {
                    _contactManager.addChannel(name, "", false, source);
                }
            }
        } else if (requestCode == 26) {
            // Request code 26: if the default customization became invalid the activity closes;
            // otherwise localized text is refreshed.
            if (!_customizations.get().provideDefault().isValid()) {
                finish();
                return;
            }
            refreshLocalizedUi();
        } else if (requestCode == 1) {
            // Request code 1 is the welcome or mesh sign-in screen. Content shows again and
            // account creation ends. If accounts are required and none exists, the activity
            // closes.
            setContentHidden(false);
            viewModel.setAccountCreationStarted(false);
            if (client.requiresAccount() && (_accounts.get().getCount() < 1)) {
                logger.writeError(LOG_PREFIX + " Got result from welcome screen but no accounts are present, closing activity");
                finish();
                return;
            }
        } else if (requestCode == 50) {
            // Request codes 50 and 51 report failure as a cancelled result whose string extra
            // equals "error".
            if (resultCode == Activity.RESULT_CANCELED && data != null) {
                String error = data.getStringExtra("channelCreationFailure");
                if (error != null && error.equals("error")) {
                    showErrorDialog(
                        _locale.optString("channel_management_create_channel_dialog_creation_failed_title"),
                        _locale.optString("channel_management_create_channel_dialog_creation_failed_body")
                    );
                }
            }
        } else if (requestCode == 51) {
            if (resultCode == Activity.RESULT_CANCELED && data != null) {
                String error = data.getStringExtra("addUsersExistingChannelFailure");
                if (error != null && error.equals("error")) {
                    showInfoDialog(_locale.optString("channel_management_add_users_existing_channel_dialog_failed_body"));
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Handles taps on the feedback link placed in the init error text.
     */
    @Override
    public void onClick(String key, View view) {
        if (key != null && key.equals("%submit_feedback%")) {
            startActivity(new Intent(this, ReportProblemActivity.class));
        }
    }

	/**
	 * Called when the main activity is created or restored.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		final long ts = TimeHelper.getTickCount();
		super.onCreate(savedInstanceState);
		logger.write(LOG_PREFIX + " Main activity created (" + getIntent() + ")");

        // The splash screen stays up until initializing turns false in initScreens or onDestroy.
        SplashScreen.installSplashScreen(this).setKeepOnScreenCondition(() -> initializing);

        try {
            viewModel = new ViewModelProvider(this).get(MainActivityViewModel.class);
        }
        catch (Throwable ex) {
            logger.writeError(LOG_PREFIX + " Failed to create the model", ex);
            finish();
            return;
        }

		// Restored before any resume, so showSignInIfNeeded does not launch the welcome screen a
		// second time after recreation.
		if (savedInstanceState != null) {
			viewModel.setAccountCreationStarted(savedInstanceState.getBoolean(EXTRA_ACCOUNT_CREATION_STARTED, false));
		}

		initializing = true;
		needsScreenRefresh = true;
		// A second instance hands its intent to handleIntent and then finishes. It never
		// registered, so releaseActiveInstance in its finish leaves the live instance alone.
		if (findActiveInstance() != null) {
			logger.writeError(LOG_PREFIX + " Detected a second instance of the main activity");
            handleIntent(getIntent(), false);
            finish();
			return;
		}

		// A weak reference is used so that a destroyed activity can be collected even if
		// releaseActiveInstance was never reached.
		instanceRef = new WeakReference<MainActivity>(this);
		// Reopens a call surface early. The calls in onStart and onResume then fall inside the 500
		// ms window.
		restoreCallSurface();

		rootLayout = new LinearLayout(this);
		// The window background matches the light or dark theme before any content is inflated.
		rootLayout.setBackground(AppCompatResources.getDrawable(this, isLightTheme() ? com.seldezo.R.drawable.window_background_light : com.seldezo.R.drawable.window_background_dark));
		setContentView(rootLayout);

		updateTitle();
		this.savedInstanceState = savedInstanceState;
		// Passes true as slave, so a locked-app redirect keeps its launch animation; event 175
		// passes false.
		finishCreateIfReady(true);

		logger.write(LOG_PREFIX + " App screen onCreate done in " + (TimeHelper.getTickCount() - ts) + " ms");

		// Converted on each resume into the filter for the PTT bus flow.
		handledKeyCodes.add(24);
		handledKeyCodes.add(21);
		handledKeyCodes.add(67);
		handledKeyCodes.add(164);
		handledKeyCodes.add(7);
		handledKeyCodes.add(6);
		handledKeyCodes.add(66);
	}

	/**
	 * Only message 2, the status timer tick, is handled. While the timer runs it requeues itself
	 * one second later, and each tick refreshes the banner. refreshConnectionStatus also calls
	 * updateStatusTimer, which stops the ticks once reconnecting ends.
	 */
	@Override
	public void handleMessageFromSafeHandler(Message message) {
        if (message.what != 2) {
            return;
        }

        if (statusTimerRunning) {
			SafeHandler safeHandler = this.safeHandler;
			if (safeHandler != null) {
				safeHandler.sendMessageDelayed(safeHandler.obtainMessage(2), 1000);
			}
		}
		refreshConnectionStatus();
	}

	@Override
	public void handleRunnableFromSafeHandler(Runnable runnable) {
	}

	/**
	 * Called when the activity is started by a new intent.
	 */
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
        handleIntent(intent, false);
	}

	/**
	 * Leaving the foreground deactivates the pages. The scopes opened in onResume are cancelled so
	 * their collectors stop until the next resume.
	 */
	@Override
	public void onPause() {
		super.onPause();
		updateForegroundState((Bool) null);

        ScopeHelper.cancel(notificationScope);
        notificationScope = null;

        ScopeHelper.cancel(pttScope);
        pttScope = null;

        _messageManagerProvider.get().onAppInBackground();
	}

	/**
	 * Multi-window changes matter because a started activity counts as foreground while in
	 * multi-window mode.
	 */
	@Override
	public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
		super.onMultiWindowModeChanged(isInMultiWindowMode);
        updateForegroundState((Bool) null);
	}

	/**
	 * If initialization was still pending during resume, the build is retried in a posted task
	 * after the current UI work.
	 */
	@Override
	public void onPostResume() {
		super.onPostResume();
		if (initializing) {
			_uiRunner.post(() -> finishCreateIfReady(true));
		}
	}

	/**
	 * The menu is rebuilt from the cached list every time. Items with a drawable or icon also get
	 * a custom action bar button; the others stay plain entries. Plugins may change the menu last.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.clear();
		if (appBarItems == null) {
			appBarItems = buildAppBarItems();
		}
		for (AppBarItem item : appBarItems) {
			android.view.MenuItem mi = menu.add(0, item.getId(), menu.size(), item.getText());
			mi.setShowAsAction(item.getMode());
			if (item.getDrawable() != null) {
				mi.setIcon(item.getDrawable());
				addActionBarButton(mi, (item.getMode() & android.view.MenuItem.SHOW_AS_ACTION_WITH_TEXT) != 0, item.getBadgeCount(), true, null, ImageType.APPBAR, item.getButtonEvents());
			}
			else if (item.getIcon() != null) {
				addActionBarButton(mi, (item.getMode() & android.view.MenuItem.SHOW_AS_ACTION_WITH_TEXT) != 0, item.getBadgeCount(), true, item.getIcon(), ImageType.APPBAR, item.getButtonEvents());
			}
			mi.setEnabled(item.getEnabled());
		}
		_pluginRegistryProvider.get().onPrepareOptionsMenu(menu);
		return true;
	}

	/**
	 * The keys are checked because onSaveInstanceState returns before writing them when no pages
	 * existed.
	 */
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		if (savedInstanceState.containsKey(EXTRA_SKIP_ALL_PERMISSIONS_ON_RESUME)) {
			viewModel.setSkipAllPermissions(savedInstanceState.getBoolean(EXTRA_SKIP_ALL_PERMISSIONS_ON_RESUME));
		}

		if (savedInstanceState.containsKey(EXTRA_DEFER_STANDARD_PERMISSIONS_ON_RESUME)) {
			viewModel.setDeferStandardPermissions(savedInstanceState.getBoolean(EXTRA_DEFER_STANDARD_PERMISSIONS_ON_RESUME));
		}
	}

	/**
	 * Resume checks only run after initialization. If a call surface is restored, the
	 * notification, PTT and lock-screen collectors are not started for this resume.
	 */
	@Override
	public void onResume() {
		super.onResume();

		long time = TimeHelper.getTickCount();
		if (!initializing) {
			handleResume();
		}

		if (this.restoreCallSurface()) {
            return;
        }

        ScopeHelper.cancel(notificationScope);
        notificationScope = ScopeHelper.supervisorMain();
        // Notification count changes are debounced by 15 ms, so a burst of changes rebuilds the
        // app bar once.
        Flow flow = FlowHelper.debounce(NotificationManagerCollection.getCountChanges(), 15L, TimeUnit.MILLISECONDS);
        CoroutineExtensions.collect(notificationScope, flow, (Object count) -> { updateAppBar(); });
        updateTitle();

        ScopeHelper.cancel(pttScope);
        pttScope = ScopeHelper.supervisorMain();

        // PTT events for the handled key codes update the title at most once per second, keeping
        // the latest event.
        int[] pttCodes = handledKeyCodes.stream().mapToInt(i -> i).toArray();
        Flow pttFlow = CoroutineExtensions.throttleLatest(_pttBusProvider.get().getFlow(pttCodes), 1L, TimeUnit.SECONDS);
        CoroutineExtensions.collect(pttScope, pttFlow, (Object event) -> { updateTitle(); });

        // Lock-screen suppression is cleared on each resume. Any later change of the suppressed
        // state runs updateUi without animation.
        lockScreenVisibilityUseCase.clearSuppression();

        CoroutineExtensions.collect(pttScope, lockScreenVisibilityUseCase.getSuppressed(), (Boolean visible) -> updateUi(false));

		time = TimeHelper.getTickCount() - time;
		logger.write(LOG_PREFIX + " App screen onResume done in " + time + " ms");
	}

	/**
	 * Nothing is written before the pages exist. Otherwise the pages save their own state,
	 * followed by the shown dialog and the three view model flags.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		MainActivityScreen[] scr = screens;
		if (scr == null) {
			return;
		}
		for (MainActivityScreen s : scr) {
			s.onSaveState();
		}
		saveShownDialog(outState);

		outState.putBoolean(EXTRA_SKIP_ALL_PERMISSIONS_ON_RESUME, viewModel.getSkipAllPermissions());
		outState.putBoolean(EXTRA_DEFER_STANDARD_PERMISSIONS_ON_RESUME, viewModel.getDeferStandardPermissions());
		outState.putBoolean(EXTRA_ACCOUNT_CREATION_STARTED, viewModel.isAccountCreationStarted());
	}

    @Override
    public void onStart() {
        super.onStart();
        restoreCallSurface();
    }

	/**
	 * Leaving the app ends a PTT message as for backgrounding, then clears the menu-held flag so
	 * the next background transition is judged afresh.
	 */
	@Override
	public void onUserLeaveHint() {
		super.onUserLeaveHint();
		logger.write(LOG_PREFIX + " User leaves the app");
		if (Environment.getClient() != null) {
			stopPttOnVisibilityChange(true);
		}
		pttHeldInBackground = false;
	}

	/**
	 * initializing is cleared first so the splash condition ends. The instance is released while
	 * the flipper is still set, so the PTT stop check sees the current page. updateStatusTimer
	 * runs after the banner is cleared, so it finds no banner and removes any queued tick.
	 */
	@Override
	public void onDestroy() {
		logger.write(LOG_PREFIX + " Main activity destroyed");
		initializing = false;
		releaseActiveInstance();
		if (badgeScope != null) {
			ScopeHelper.cancel(badgeScope);
		}
		MainActivityScreen[] scr = screens;
		if (scr != null) {
			for (MainActivityScreen s : scr) {
				s.destroy();
			}
			screens = null;
		}
		mainView = null;
		rootLayout = null;
		errorTextView = null;
		flipper = null;
		ConnectionStatusHolder holder = connectionStatusHolder;
		if (holder != null) {
			holder.reset();
			connectionStatusHolder = null;
		}
		loginDlg = null;
		contactsDlg = null;
		detailsDlg = null;
		dismissPopups();
		super.onDestroy();
		updateStatusTimer();
		if (pttScope != null) {
			ScopeHelper.cancel(pttScope);
			pttScope = null;
		}
		if (voiceCommandsScope != null) {
			ScopeHelper.cancel(voiceCommandsScope);
			voiceCommandsScope = null;
		}
		service = null;
	}

	/**
	 * Pages release what they can under memory pressure; they are not destroyed.
	 */
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		MainActivityScreen[] scr = screens;
		if (scr != null) {
			for (MainActivityScreen s : scr) {
				s.release();
			}
		}
	}

	/**
	 * pressed is true when leaving the app or releasing the instance, and false on a page switch.
	 * A switch that lands on details does nothing, and emergency messages are never ended here. A
	 * hardware-accessory button ends its message only when backgrounding, unless the menu held
	 * PTT, the button toggles, or it works in the background. A screen-button message ends only on
	 * a switch away from details.
	 */
	private void stopPttOnVisibilityChange(boolean pressed) {
		if (!pressed && (flipper != null) && (flipper.getDisplayedChild() == PAGE_DETAILS)) {
			return;
		}

		OutgoingVoiceMessage activeMessage = _messageManagerProvider.get().getActiveOutgoingMessage();
		if (activeMessage == null) {
			return;
		}

        if (activeMessage.getSource() == PttButtonType.Emergency) {
            return;
        }

		PttButton button = activeMessage.getButton();
        if (button == null) {
			// Without a recorded button, the message is attributed to the on-screen button.
			button = _pttButtonsProvider.get().getScreenButton();
        }
        PttButtonType buttonType = button.getType();

		if (buttonType.getBelongsToHardwareAccessory()) {
			if (!pressed || pttHeldInBackground) {
				return;
			}

			if (button.isToggleMode()) {
				return;
			}

			if (button.getShouldHandleInBackground()) {
				return;
			}

            logger.write(LOG_PREFIX + " Hardware PTT button message ending due to going to background");
            _messageManagerProvider.get().endOutgoingMessage();
			return;
		}

		if (!pressed) {
            logger.write(LOG_PREFIX + " Screen PTT button message ending due to leaving talk screen");
            _messageManagerProvider.get().endOutgoingMessage();
		}
	}

	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		MainActivityScreen screen = getCurrentScreen();
		if ((screen != null) && screen.onMenuItem(item)) {
			return true;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public boolean onOptionsItemSelected(android.view.MenuItem item) {
		int itemId = item.getItemId();

		if (handleOptionsItem(itemId)) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Plugins are asked first, then the current page, then the fixed items below; unknown ids fall
	 * to the base class. Without a client only plugins and the base class see the id.
	 */
	@Override
	public boolean handleOptionsItem(int menuId) {
		if (_pluginRegistryProvider.get().onOptionsItemSelected(menuId)) {
            return true;
        }

		SeldezoClient client = Environment.getClient();
		if (client != null) {
			MainActivityScreen screen = getCurrentScreen();
			if (screen != null && screen.onActionSelected(menuId)) {
				return true;
			}

			// Home acts like back on the current page and is always consumed, even when the page
			// does not handle it.
			if (menuId == android.R.id.home) {
				handleCurrentScreenBack();
				return true;
			}

			if (menuId == com.seldezo.R.id.menu_options) {
				showMenuFromSource("dropdown_menu");
				return true;
			}

			if (menuId == R.id.menu_change_status) {
				showStatusPicker();
				return true;
			}

			if (menuId == R.id.menu_cancel_reconnect) {
				logger.write(LOG_PREFIX + " Menu > Cancel reconnect");
				client.cancelReconnect("menu cancel reconnect");
				return true;
			}

			if (menuId == R.id.menu_sign_out) {
				logger.write(LOG_PREFIX + " Menu > Sign Out");
				signOut();
				return true;
			}

			if (menuId == R.id.menu_replay_last_message) {
				_messageManagerProvider.get().repeatLastIncomingMessage(ReplaySource.APP_MENU);
				return true;
			}

			// Clears the global notification collection. With an active account it also clears
			// that contact list's notifications and marks every missed message in history as read.
			if (menuId == R.id.menu_clear_notifications) {
				NotificationManagerCollection.clear();
				Account account = _activeAccount.get().invoke();
				if (account != null) {
					account.getContactList().clearAllNotifications();
					markAllMissedMessagesAsRead(client);
				}
				return true;
			}

			if (menuId == com.seldezo.R.id.menu_report) {
				Contact contact = _contactSelectorProvider.get().getSelectedContact().getContact();
				if (contact != null) {
					reportContact(contact);
				}
				return true;
			}

			if (menuId == com.seldezo.R.id.menu_voice_commands) {
				_uiManager.showVoiceCommandsDialog(this);
				return true;
			}
		}

		return super.handleOptionsItem(menuId);
	}

	private void showStatusPicker() {
		if (hasInitError()) {
			return;
        }

		_accountStatusSelectorProvider.get().show(this, _inactivityTimerProvider.get());
	}

	private void showMenuFromSource(String source) {
		pttHeldInBackground = super.openMainMenu(source);
	}

	/**
	 * Runs only after the UI manager confirms its preconditions. The workflow is built for the
	 * account before the full sign-out, and its showAccountsList choice then picks between the
	 * mesh sign-in screen and a UI refresh.
	 */
	private void signOut() {
		_uiManager.checkSignOutPreconditions(() -> {
            _analyticsProvider.get().setUserScreen("SignOut");
            if (!_config.getHideSignOut().getValue()) {
                Account account = _activeAccount.get().invoke();
                if (account == null) {
                    return Unit.INSTANCE;
                }
                SignInWorkflow workflow = new SignInWorkflow(
                    account,
                    _customizations.get(),
                    _shifts.get(),
                    new SignInWorkflowType.ExistingAccount(account));
                _signInManager.get().fullSignOut(new SignOutWorkflowType.Standard(true));
                refreshConnectionStatus();
                if (!workflow.getShowAccountsList()) {
                    showMeshSignIn();
                } else {
                    updateUi(true);
                }
            }
            return Unit.INSTANCE;
        });
    }

    private void markAllMissedMessagesAsRead(SeldezoClient client) {
        History history = client.getHistory();
        if (history != null) {
            history.markMissedMessagesAsRead((Contact) null);
        }
    }

    /**
     * The confirmation text depends on the contact type. Type 1 is cast to Channel; if the channel
     * is owned, a warning icon is added. Type 4 uses the leave text. Other channels and users get
     * the name placeholder prepended when the text lacks %name%. Pressing yes requires being
     * online.
     */
    private void confirmDeleteContact(Contact contact) {
		if (contact == null) {
			return;
		}

		SeldezoClient client = Environment.getClient();
		if (client == null) {
			return;
		}

		int type = contact.getType();
		dismissDialog();
		DisplayTextSupplier name = new StaticDisplayTextSupplier(_displayNamesProvider.get().getContactDisplayNameSafe(contact));
		String title;
		String message;
		Drawable icon = null;
		if (type == 1) {
			boolean mine = ((Channel) contact).getMine();
			if (mine) {
				title = _locale.optString("delete_channel_title");
				message = _locale.optString("delete_channel_message");
				icon = getWarningIcon();
			} else {
				title = _locale.optString("menu_delete_channel");
				message = _locale.optString("confirm_channel_delete");
				// Prepending keeps the highlighted name in the message: "will be removed" becomes
				// "%name% will be removed".
				if (!message.contains("%name%")) {
					message = "%name% " + message;
				}
			}
		} else if (type == 4) {
			title = _locale.optString("menu_leave_adhoc");
			message = _locale.optString("confirm_adhoc_delete");
		} else {
			title = _locale.optString("menu_delete_contact");
			message = _locale.optString("confirm_contact_delete");
			if (!message.contains("%name%")) {
				message = "%name% " + message;
			}
		}
        PopupDialog popup = new PopupDialog(true, true, true);
		popup.setIcon(icon);
		popup.setMessage(CoreUiHelper.buildSpannedString(
				this,
				message,
				"%name%",
				StringUtils.emptyIfNull(name.getDisplayNameString()),
				isLightTheme() ? com.seldezo.R.style.TextStyle_White_Link : com.seldezo.R.style.TextStyle_Black_Link));
        setDialog(popup.create(this, title, null));
		popup.setupButtonPositive(_locale.optString("button_yes"), null, (dialog, which) -> {
			popup.dismiss();
			if (!_signInManager.get().isOnline()) {
				showToast(_locale.optString("error_not_signed_in"));
				return;
			}
			// Ownership is checked again at confirm time through the contact list. Channel
			// deletion reports on the UI thread: success clears the selection if it was this
			// channel, failure shows a toast.
			if ((type == 1) && client.getContactListImpl().isMyChannel(contact.getName())) { // This is my channel, delete it
				_contactManager.removeChannel((Channel) contact,
						() -> runOnUiThread(() -> client.clearIfSelected(contact)),
						() -> runOnUiThread(() -> showToast(_locale.optString("delete_channel_error"))));
			} else if (type == 4) {
				_adhocsProvider.get().adhocLeave(null, (Adhoc) contact, ContactAnalyticsEventSource.RECENTS);
                History history = client.getHistory();
                if (history != null) {
                    history.deleteMessages(contact, null);
                }
			} else {
				_contactManager.removeContact(contact);
			}
		});
		popup.setupButtonNegative(_locale.optString("button_no"), null, (dialog, id) -> popup.dismiss());
		popup.show();
	}

	/**
	 * Only type 0 contacts get alerts. Blocked outgoing messages, a hidden or disabled alert
	 * button, or an error string stop it, and the error is shown as a toast when present. The
	 * contact manager then checks asynchronously whether alerts are enabled, and the result is
	 * handled on the UI thread.
	 */
	private void sendDefaultAlert(Contact contact) {
		if ((contact == null) || (Environment.getClient() == null)) {
			return;
		}
		if (contact.getType() != 0) {
			return;
		}

        MessageEnvironment environment = messageEnvironmentProvider.get();
        if (environment.blocksOutgoingMessage(true)) {
            return;
        }

		AlertButtonViewState buttonState = _alertButtonVisibilityUseCase.getViewState(contact, false, false);
		String error = buttonState.getErrorString();
		if (!buttonState.getShow() || !buttonState.getEnable() || !StringUtils.isNullOrEmpty(error)) {
			if (!StringUtils.isNullOrEmpty(error)) {
				showToast((CharSequence) error);
			}
			return;
		}

		_contactManager.checkContactAlertsEnabled(contact, res -> {
            runOnUiThread(() -> {
                if (res) {
                    environment.sendUserAlert((User) contact, "", new AlertSentCallback(this, contact), true);
                } else {
                    showToast((CharSequence) _locale.optString("toast_alert_send_sign_in").replace("%name%", _displayNamesProvider.get().getContactDisplayNameSafe(contact)));
                }
            });
            return Unit.INSTANCE;
        });
    }

    /**
     * Menu open and close events are forwarded to the current page.
     */
    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        MainActivityScreen screen = getCurrentScreen();
        if (screen != null) {
            screen.onMenuClosed();
        }
        super.onPanelClosed(featureId, menu);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        if (menu != null) {
            MainActivityScreen screen = getCurrentScreen();
            if (screen != null) {
                screen.onMenuOpened();
            }
        }
        return super.onMenuOpened(featureId, menu);
	}

	@Override
	public void onOptionsMenuClosed(Menu menu) {
		MainActivityScreen screen = getCurrentScreen();
		if (screen != null) {
			screen.onMenuClosed();
		}

		super.onOptionsMenuClosed(menu);
	}

	/**
	 * The recents description reuses the task title.
	 */
	@Override
	public CharSequence onCreateDescription() {
		return buildWindowTitle();
	}

	private static void openProfile(Activity activity, String contactName, int contactType, String channelName, ContactAnalyticsEventSource context) {
		if ((activity == null) || Utils.isEmpty((CharSequence) contactName)) {
			return;
		}

        SeldezoClient client = Environment.getClient();
        if (client == null) {
			return;
		}
        // Profiles are not opened when the client isSeldezoWork, and an empty contact name is
        // ignored.
        if (client.isMeshAccount()) {
			return;
        }

        Intent i = new Intent(activity, ProfileActivity.class);
        i.putExtra("type", ProfileActivity.Type.CONTACT.toString());
		// The channel name extra is only added when non-empty. The analytics context may be null,
		// and the request code is 31.
		if (!Utils.isEmpty((CharSequence) channelName)) {
			i.putExtra("channel_name", channelName);
		}
        i.putExtra("contact_name", contactName);
        i.putExtra("contact_type", contactType);
        i.putExtra("context", context);
		activity.startActivityForResult(i, 31);
	}

    /**
     * Closes main activity or exits app.
     */
    @Override
    public void finish() {
        // mainView is cleared first, so hasInitError is true for anything that runs while
        // finishing.
        mainView = null;
        releaseActiveInstance();
        super.finish();

        // Only when finishing before the UI was built do plugins get to open alternate starting
        // screens.
        if (initializing) {
            // Check for alternate startup page
            Intent[] alt = _pluginRegistryProvider.get().getAlternateStartingIntents();
            if (alt.length > 0) {
                logger.write(LOG_PREFIX + " Closing to show a custom screen");
                for (Intent i : alt) {
                    ComponentName comp = i.getComponent();
                    logger.write(LOG_PREFIX + " Opening " + ((comp == null) ? i.getAction() : comp.getPackageName() + "/" + comp.getClassName()));
                    startActivity(i);
                }
            }
        }
    }

	/**
	 * The static reference is only cleared when it already resolves to nothing. finish is posted
	 * one second later so its cleanup still runs.
	 */
	@Override
	public void finishAfterTransition() {
		if (MainActivity.findActiveInstance() == null) {
			instanceRef = null;
		}
		super.finishAfterTransition();
		_uiRunner.post(this::finish, 1000);
	}

	@Override
	public void onContactNamesChanged(boolean forDifferentUser) {
		updateTitle();
		MainActivityScreen[] scr = screens;
		if (scr != null) {
			for (MainActivityScreen s : scr) {
				s.onRefresh();
			}
		}
	}

	/**
	 * The bottom inset goes into bottomInset, which the login page and the inline banner receive.
	 * Side insets become margins and the top inset becomes padding, and the window background is
	 * rebuilt for the top and side insets.
	 */
	@Override
	public void applyWindowInsets(Window window, View view, int left, int top, int right, int bottom) {
		bottomInset.setValue(bottom);
		setMargins(view, left, 0, right, 0);
		view.setPadding(0, top, 0, 0);
		window.setBackgroundDrawable(createWindowBackground(top, left, right));
	}

	/**
	 * True only when the details page is open on the same contact, compared with isSame.
	 */
	public boolean isShowingDetailsFor(Contact contact) {
		if (contact == null) {
			return false;
		}
		return (detailsDlg != null) && (contact.isSame(detailsDlg.getContact())) && detailsDlg.isOpen();
	}

    public AppBarItem findAppBarItem(int id) {
        ArrayList<AppBarItem> items = appBarItems;
        if (items != null) {
            for (AppBarItem i : items) {
                if (i.getId() == id) {
                    return i;
                }
            }
        }
        return null;
    }

    /**
     * Returns null when no instance is registered or the registered one was already collected.
     */
    public static MainActivity getInstance() {
        return findActiveInstance();
    }

    /**
     * Posts to the activity's UI thread and looks up the instance again there, so an instance
     * released in between is skipped. The return value only says that an instance existed at call
     * time.
     */
    public static boolean deliverIntent(Intent intent) {
        Activity activity = findActiveInstance();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                MainActivity instance = findActiveInstance();
                if (instance != null) {
                    instance.onNewIntent(intent);
                }
            });
            return true;
        }
        return false;
    }

    public static MainActivity findActiveInstance() {
        return (instanceRef != null) ? instanceRef.get() : null;
    }

	/**
	 * For another known account, the navigation is stored as pending and the account switch
	 * starts; sign-in completion later reports it through trackPendingPushNotification. For the
	 * current account, when signed in or contacts are always shown, the open is tracked and the
	 * tab selected; if still signed out, the pending record is kept and sign-in starts.
	 */
	public void openPushNotificationScreen(
			String networkId, ContactsDlgScreen.Type screen, Boolean forNetworkOwner, String campaign, Boolean markAsRead
	) {
		Account account = _activeAccount.get().invoke();
		if (Utils.isEmpty((CharSequence) networkId)) {
			logger.writeError(LOG_PREFIX + " Notification intent did not supply an account id");
			return;
		}

		if ((account == null) || !account.isSameId(networkId)) {
			Account other = _accounts.get().get(networkId);
			if (other == null) {
				logger.write(LOG_PREFIX + " Can't activate contact (unknown account id: " + networkId +  ")");
				return;
			}
			if (forNetworkOwner) {
				_signInManager.get().setDisableMdmAutoLogin(true);
			}
			_pendingPushNotificationNavigationManager.setPending(networkId, markAsRead.booleanValue(), screen, campaign);
			switchToAccount(other, null);
			return;
		}

		if (_signInManager.get().isSignedIn() || _signInManager.get().getAlwaysShowContacts()) {
			trialEngagementPushNotificationAnalytics.trackTrialEngagementPushNotificationOpened(markAsRead, campaign);
			showContactsTab(screen);
			_pendingPushNotificationNavigationManager.clear();
			if (!_signInManager.get().isSignedIn()) {
				_pendingPushNotificationNavigationManager.setPending(networkId, markAsRead.booleanValue(), screen, campaign);
				_signInManager.get().signIn();
			}
		}
	}

    /**
     * Signs in to the account, or asks the user to switch to it when another account is active.
     */
	private void switchToAccount(Account account, Contact willBeSelected) {
		Account current = _activeAccount.get().invoke();
		if (current == null) {
			SignInContext context = new SignInContext(SignInMethod.ACCOUNT_SWITCH);
			_signInManager.get().signIn(account, context, willBeSelected);
		} else {
			_uiManager.promptToSwitchAccounts(account, this);
		}
	}

    /**
     * Triggered by pressing the Cancel button in the connection status banner.
     */
    private Unit onCancelConnectionClick() {
        SeldezoClient client = Environment.getClient();
        if (client == null) {
            return Unit.INSTANCE;
        }
        if (client.isSigningIn()) {
            // Cancel sign-in
            client.reconnect();
        } else {
            // Cancel reconnect
            client.cancelReconnect("tapped cancel on connection status");
        }
        return Unit.INSTANCE;
    }

    /**
     * Retry simply starts a new sign-in on the client.
     */
    private Unit onRetryConnectionClick() {
        SeldezoClient client = Environment.getClient();
        if (client != null) {
            client.signIn();
        }
        return Unit.INSTANCE;
    }

    /**
     * Acts on the first matching extra in a fixed order and returns. When none matches, it may
     * auto sign in, or check for a pending dynamic link unless that check is skipped. An invalid
     * or finishing activity instead relaunches the UI with the same extras from the application
     * context, posted to the UI thread.
     */
    private void handleIntent(Intent intent, boolean fromStartup) {
        SeldezoClient client = Environment.getClient();
        if (client == null) {
            return;
        }

        if (!isActivityValid() || isFinishing()) {
            Intent i = _uiManager.createUiIntent();
            i.putExtras(intent);
            Runnable postRunnable = () -> getApplicationContext().startActivity(i);
            _uiRunner.post(postRunnable);
            return;
        }

        if (intent.getBooleanExtra(EXTRA_FROM_STATUS, false)) {
            showStatusPicker();
            return;
        }

        // -1 means the extra is absent; any other value is a tab ordinal.
        int channels = intent.getIntExtra(EXTRA_FROM_CHANNELS, -1);
        if (channels != -1) {
            ContactsDlgScreen.Type type = ContactsDlgScreen.Type.fromOrdinal(channels);
            showContactsTab(type);
            return;
        }

        if (intent.getBooleanExtra(EXTRA_FROM_ASO, false)) {
            String credentialsUrl = intent.getStringExtra(EXTRA_CREDENTIALS_URL);
            String networkUrl = intent.getStringExtra(EXTRA_NETWORK_URL);
            SignInContext signInContext = BundleUtils.getSerializableExtra(intent, EXTRA_SIGN_IN_INFO, SignInContext.class);
            startAsoLink(credentialsUrl, networkUrl, signInContext);
            return;
        }

        if (intent.getBooleanExtra(EXTRA_OPEN_DISPATCH_CALL, false)) {
            String name = intent.getStringExtra(EXTRA_NAME);
            long callId = intent.getLongExtra(EXTRA_DISPATCH_CALL_ID, -1L);
            String callerId = intent.getStringExtra(EXTRA_DISPATCH_CALL_USER);
            String callerDisplayName = intent.getStringExtra(EXTRA_DISPATCH_CALLER_DISPLAY);
            String accountIdFromIntent = intent.getStringExtra(EXTRA_ACCOUNT_ID);
            // A dispatch call needs both a name and a call id. It activates that channel for
            // history and then opens the call details screen.
            if ((name != null) && (callId != -1L)) {
                activateContactFromNotification(name, true, accountIdFromIntent, fromStartup, false, true);
                Intent detailsIntent = DispatchCallHistoryActivity.Companion.createIntent(this, name, callerId, callerDisplayName, callId);
                startActivity(detailsIntent);
            }
            return;
        }

        // The inbox request is stored for consumeTaskInboxFlag, and the main screen is brought
        // forward.
        if (intent.getBooleanExtra(EXTRA_OPEN_TASK_INBOX, false)) {
            taskInboxPending = true;
            _uiManager.showMainScreen(true, false);
            return;
        }

        boolean openHistoryScreen = intent.getBooleanExtra(EXTRA_OPEN_HISTORY_SCREEN, false);
        boolean startTexting = intent.getBooleanExtra(EXTRA_START_TEXTING, false);
        if (intent.getBooleanExtra(EXTRA_ACTIVATE_CONTACT, false)) {
            String name = intent.getStringExtra(EXTRA_NAME);
            boolean isChannel = intent.getBooleanExtra(EXTRA_CHANNEL, false);
            String accountIdFromIntent = intent.getStringExtra(EXTRA_ACCOUNT_ID);
            boolean connectChannel = intent.getBooleanExtra(EXTRA_CONNECT_CHANNEL, false);
            if (name != null) {
                activateContactFromNotification(name, isChannel, accountIdFromIntent, fromStartup, connectChannel, openHistoryScreen);
            }
            return;
        }
        if (openHistoryScreen) {
            String contactId = intent.getStringExtra(EXTRA_CONTACT_ID);
            openContactById(contactId, startTexting);
            return;
        }
        if (intent.getBooleanExtra(EXTRA_OPEN_TALK_SCREEN, false)) {
            Account current = _accounts.get().getCurrent();
            Contact contact = current.getContactList().findById(intent.getStringExtra(EXTRA_CONTACT_ID));
            if (contact != null) {
                String subchannel = intent.getStringExtra(EXTRA_SUBCHANNEL);
                String channelUser = intent.getStringExtra(EXTRA_CHANNEL_USER);
                int roles = intent.getIntExtra(EXTRA_CHANNEL_USER_ROLES, 0);
                ContactSelectionSource source = BundleUtils.getSerializableExtra(intent, EXTRA_CONTACT_SELECTION_SOURCE, ContactSelectionSource.class);

                _contactSelectorProvider.get().setSelectedContact(contact, subchannel, ChannelUserImpl.createWithRoles(channelUser, null, roles), source, ContactSelectionTarget.TalkScreen);
            }
            return;
        }
        if (intent.getBooleanExtra(EXTRA_OPEN_USERS_SCREEN, false)) {
            String id = intent.getStringExtra(EXTRA_ACCOUNT_ID);
            String pushNotificationVariant = intent.getStringExtra(EXTRA_PUSH_NOTIFICATION_VARIANT);
            Boolean forNetworkOwner = intent.getBooleanExtra(EXTRA_PUSH_NOTIFICATION_FOR_NETWORK_OWNER, false);
            if ((id != null) && (pushNotificationVariant != null)) {
                openPushNotificationScreen(id, ContactsDlgScreen.Type.USERS, Boolean.valueOf(fromStartup), pushNotificationVariant, forNetworkOwner);
            }
            return;
        }
        if (intent.getBooleanExtra(EXTRA_OPEN_SUBSCRIPTION_SCREEN, false)) {
            String id = intent.getStringExtra(EXTRA_ACCOUNT_ID);
            String pushNotificationVariant = intent.getStringExtra(EXTRA_PUSH_NOTIFICATION_VARIANT);
            Boolean forNetworkOwner = intent.getBooleanExtra(EXTRA_PUSH_NOTIFICATION_FOR_NETWORK_OWNER, false);
            if ((id != null) && (pushNotificationVariant != null)) {
                openPushNotificationScreen(id, ContactsDlgScreen.Type.WORK, Boolean.valueOf(fromStartup), pushNotificationVariant, forNetworkOwner);
            }
            return;
        }
        if (intent.getBooleanExtra(EXTRA_OPEN_CHANNELS_SCREEN, false)) {
            String id = intent.getStringExtra(EXTRA_ACCOUNT_ID);
            String pushNotificationVariant = intent.getStringExtra(EXTRA_PUSH_NOTIFICATION_VARIANT);
            Boolean forNetworkOwner = intent.getBooleanExtra(EXTRA_PUSH_NOTIFICATION_FOR_NETWORK_OWNER, false);
            if ((id != null) && (pushNotificationVariant != null)) {
                openPushNotificationScreen(id, ContactsDlgScreen.Type.CHANNELS, Boolean.valueOf(fromStartup), pushNotificationVariant, forNetworkOwner);
            }
            return;
        }

        if (intent.getBooleanExtra(EXTRA_UNLOCK_SCREEN, false)) {
            UiHelper.unlockScreen(this, "showUi");
            return;
        }

        boolean hasInvitation = intent.hasExtra(EXTRA_CONTACT_INVITATION);
        boolean hasChannelConnection = intent.hasExtra(EXTRA_CHANNEL_CONNECTION);
        if (hasInvitation || hasChannelConnection) {
            String invitationData = intent.getStringExtra(EXTRA_CONTACT_INVITATION);
            String channelConnectionData = intent.getStringExtra(EXTRA_CHANNEL_CONNECTION);
            String[] channelHashes = intent.getStringArrayExtra(EXTRA_CHANNEL_HASHES);
            handleInvitation(invitationData, channelConnectionData, channelHashes, fromStartup);
            return;
        }

        // Auto sign-in picks the only account when exactly one exists, otherwise the current one,
        // and needs a user name. MDM accounts are tagged MDM and others AUTO. Skipped when
        // Diagnostics reports a system error.
        if (intent.getBooleanExtra(EXTRA_AUTO_SIGN_IN, false) && _diagnosticsProvider.get().getSystemError() == null) {
            Accounts accounts = _accounts.get();
            Account[] all = accounts.getAccounts();
            Account account = all.length == 1 ? all[0] : accounts.getCurrent();
            if (account == null || StringUtils.isNullOrEmpty(account.getUsername())) {
                return;
            }
            SignInContext context = new SignInContext(account.getMdm() ? SignInMethod.MDM : SignInMethod.AUTO);
            SignInWorkflow workflow = new SignInWorkflow(
                _activeAccount.get().invoke(),
                _customizations.get(),
                _shifts.get(),
                new SignInWorkflowType.ExistingAccount(account));
            _signInManager.get().signIn(account, context, workflow, SignInType.NORMAL);
            return;
        }

        if (intent.getBooleanExtra(EXTRA_SKIP_DYNAMIC_LINK_CHECK, false)) {
            return;
        }
        _dynamicLinkHandler.checkPendingDynamicLink(this);
    }

    /**
     * Foreground means resumed, or started and either visible or in multi-window mode. Only a
     * change runs the rest. Going to the background deactivates the pages. Coming to the
     * foreground activates them, refreshes the selected contact, notifies plugins, may start
     * permissions (reported through the holder) and refreshes the UI. The status timer is
     * re-evaluated on every call.
     */
    private void updateForegroundState(Bool workflowStartedOutPrm) {
        updateStatusTimer();
        boolean fg = isActivityResumed() || (isActivityStarted() && (isActivityVisible() || _foregroundActivityTracker.getMultiWindow()));
        if (inForeground == fg) {
            return;
        }

        inForeground = fg;
        SeldezoClient client = Environment.getClient();
        if (client == null) {
            return;
        }

        if (!fg) {
            deactivateScreens();
            return;
        }

        if (screens != null) {
            for (MainActivityScreen s : screens) {
                s.setBusy(true);
                s.onShown();
                s.onShow();
            }
        }

        updateSelectedContactScreen();

        // Cleared 500 ms later, and only if still resumed, so flags set by a flow that just ended
        // still block the permission request made later in this same call.
        if (viewModel.getSkipAllPermissions() || viewModel.getDeferStandardPermissions()) {
            _uiRunner.post(() -> {
                if (isActivityResumed()) {
                    viewModel.setSkipAllPermissions(false);
                    viewModel.setDeferStandardPermissions(false);
                }
            }, 500);
        }
        _pluginRegistryProvider.get().onAppResume();
        if (maybeRequestPermissions(true)) {
            if (workflowStartedOutPrm != null) {
                workflowStartedOutPrm.set(true);
            }
        }
        _uiManager.setTalkScreenActive(isDetailsScreenShown());
        updateUi(true);
    }

    /**
     * When the new history screen applies to the contact, the pages are not updated here; event
     * 181 then opens that screen through openAiHistoryIfNeeded. Otherwise each page gets the
     * contact, it is emitted on contactUpdates, and the UI refreshes, animated only while resumed.
     */
    private void updateSelectedContactScreen() {
        if (!isActivityValid()) {
            return;
        }

        Contact contact = _contactSelectorProvider.get().getSelectedContact().getContact();

        if (_useNewHistoryScreenUseCase.invoke(contact)) {
            return;
        }

        if (loginDlg != null) {
            loginDlg.onContactUpdated(contact);
        }

        if (contactsDlg != null) {
            contactsDlg.onContactUpdated(contact);
        }

        if (detailsDlg != null) {
            detailsDlg.onContactUpdated(contact);
        }
        contactUpdates.tryEmit(contact);

        updateUi(isActivityResumed());
    }

    /**
     * Single-top and reorder-to-front bring an existing history activity forward instead of
     * stacking a new one.
     */
    private void openAiHistoryIfNeeded() {
        if (!isActivityValid()) {
            return;
        }
        Contact contact = _contactSelectorProvider.get().getSelectedContact().getContact();
        if (_useNewHistoryScreenUseCase.invoke(contact)) {
            Intent intent = new Intent(this, AiHistoryActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        }
    }

    private boolean isDetailsScreenShown() {
		return (flipper != null) && (flipper.getDisplayedChild() == PAGE_DETAILS);
	}

    /**
     * Updates the visible page, the progress and the status banner from the client state.
     */
    private void updateUi(boolean animate) {
        // Needs pages, a valid activity, no init error and a started service.
        if (flipper == null || !isActivityValid() || hasInitError() || service == null) {
            return;
        }

        SeldezoClient client = Environment.getClient();
        String systemError = _diagnosticsProvider.get().getSystemError();
        boolean ready = client != null && systemError == null;
        // A visibility change switches the page without animation, so the page appears in place.
        if (ready != (mainView.getVisibility() == View.VISIBLE)) {
            mainView.setVisibility(ready ? View.VISIBLE : View.INVISIBLE);
            animate = false;
        }

        if (ready) {
            int page = flipper.getDisplayedChild();
            boolean signingIn = client.isSigningIn();
            boolean signingOut = client.isSigningOut();
            Account account = _activeAccount.get().invoke();
            int targetPage = PAGE_DETAILS;
            String progressText = null;
            boolean enableCancel = false;
            boolean cancellable = false;
            // When neither signing in nor out: with no sign-in, no reconnect and no contact list
            // the login page shows, with a download note while configuring. Otherwise details
            // shows unless the selected contact is missing, not displayable or handled by the new
            // history screen, in which case contacts shows.
            if (!signingIn && !signingOut) {
                if (!client.isSignedIn() && !isReconnecting && !client.isContactListAvailable()) {
                    if (client.isConfiguring()) {
                        progressText = _locale.optString("initial_setup_downloading");
                    }
                    targetPage = PAGE_LOGIN;
                } else {
                    Contact contact = _contactSelectorProvider.get().getSelectedContact().getContact();
                    if (contact == null || _useNewHistoryScreenUseCase.invoke(contact) || !contact.getShouldDisplay()) {
                        // With nothing to show, chatbot onboarding may start and select the
                        // chatbot contact. Contacts is still the target on this pass.
                        if (_shouldShowChatbotOnboarding.invoke(account)) {
                            Contact chatbot = account.findContact("e##", false);
                            _startChatbotOnboardingUseCase.start(account, chatbot);
                            _contactSelectorProvider.get().setSelectedContact(chatbot, null, null, null, ContactSelectionTarget.TalkScreen);
                        }
                        targetPage = PAGE_CONTACTS;
                    }
                }
            } else {
                // While signing in or out, the contacts or details page is kept when a contact
                // list exists or on a trial admin's first sign-in. For example, page 0 with a
                // displayable contact becomes 2, and page 0 with none becomes 1 through Math.max.
                // Otherwise the current page stays and a progress text is set.
                boolean firstTrialAdminSignIn = account != null && account.getTrialNetwork() && account.getContactList().isAdmin()
                        && _signInManager.get().isFirstSignIn();
                boolean showContacts = account != null && (firstTrialAdminSignIn || client.isContactListAvailable());
                if (showContacts) {
                    Contact contact = _contactSelectorProvider.get().getSelectedContact().getContact();
                    if (contact != null && !_useNewHistoryScreenUseCase.invoke(contact) && contact.getShouldDisplay()) {
                        page = PAGE_DETAILS;
                    } else if (page == PAGE_DETAILS) {
                        page = PAGE_CONTACTS;
                    }
                    page = Math.max(page, PAGE_CONTACTS);
                } else if (signingIn) {
                    // While a sign-in trigger is set the text says cancelling and the cancel
                    // button is disabled, but the dialog stays cancellable.
                    progressText = _locale.optString(client.isTriggerSet() ? "cancelling_sign_in" : "signing_in");
                    enableCancel = !client.isTriggerSet();
                    cancellable = true;
                } else {
                    progressText = _locale.optString("signing_out");
                }
                targetPage = page;
            }
            setShowOnLockScreen(lockScreenVisibilityUseCase.shouldSuppress(), false, false, true);
            // Animation only plays when requested and resumed.
            switchScreen(targetPage, animate && isActivityResumed());
            updateProgress(progressText, cancellable, enableCancel);
        } else {
            updateTitle();
        }
        refreshConnectionStatus();
        updateBadge();
        updateAppBar();
    }

    /**
     * A null text hides the dialog. A cancellable dialog gets disconnectClient as its cancel
     * action, and enableButton then sets whether its button can be pressed.
     */
    private void updateProgress(String text, boolean cancellable, boolean enableButton) {
        if (text == null) {
            hideProgress();
            return;
        }
        showProgress(text, cancellable ? this::disconnectClient : null);
        ProgressDialog dialog = getProgressDialog();
        if (dialog != null) {
            dialog.enableButton(enableButton);
        }
    }

    /**
     * Contact notification handler.
     */
    private void activateContactFromNotification(String notificationId, boolean isChannel, String accountIdFromIntent, boolean forceRebuild, boolean connectChannel, boolean openHistory) {
        // Uses the intent's account id and falls back to the current account's id; without either
        // it gives up.
        Account account = _activeAccount.get().invoke();
        String accountId = (account == null) ? null : account.getDeviceUniqueIdentifier();
        logger.write(LOG_PREFIX + " Clicked on notification for " + ((isChannel) ? "channel " : "user ") + notificationId);
        if (Utils.isEmpty((CharSequence) accountIdFromIntent)) {
            logger.writeError(LOG_PREFIX + " Notification intent did not supply an account id, assume it was for current account");
        } else {
            accountId = accountIdFromIntent;
        }
        if (Utils.isEmpty((CharSequence) accountId)) {
            logger.writeError(LOG_PREFIX + " Unable to resolve account id for current account (valid: " + (account != null && account.getValid()) + ")");
            return;
        }

        logger.write(LOG_PREFIX + " Attempting to remove notification for " + ((isChannel) ? "channel " : "user ") + notificationId);
        // The contact's notifications are cleared before any navigation, even if the account then
        // turns out to be unknown.
        messageNotificationManagerProvider.get().clearAllContactNotifications(notificationId, isChannel, accountId);

        // Same account, when signed in or contacts are always shown: the contact is looked up, its
        // channel optionally connected, and it is selected for talk or history before the main
        // screen shows. A signed-out user is also signed in.
        if ((account != null) && account.isSameId(accountId)) {
            if (_signInManager.get().isSignedIn() || _signInManager.get().getAlwaysShowContacts()) {
                ContactList contactList = account.getContactList();
                Contact contact = isChannel ? contactList.getChannelOrGroupOrAdhoc(notificationId) : contactList.getUser(notificationId);
                if (contact != null) {
                    logger.write(LOG_PREFIX + " Activate contact: " + contact);

                    if (connectChannel && isChannel) {
                        _contactManager.connectChannel((Channel) contact, null);
                    }

                    ContactSelectionTarget target = openHistory ? ContactSelectionTarget.HistoryScreen : ContactSelectionTarget.TalkScreen;
                    _contactSelectorProvider.get().setSelectedContact(contact, null, null, ContactSelectionSource.PushNotification, target);
                    _uiManager.showMainScreen(true, false);
                }
                if (!_signInManager.get().isSignedIn()) {
                    _signInManager.get().signIn();
                }
            }
            return;
        }

        // Another account: the contact is looked up in that account and passed to the switch so it
        // can be selected afterwards.
        Account other = _accounts.get().get(accountId);
        if (other == null) {
            logger.write(LOG_PREFIX + " Can't activate contact (unknown account id: " + accountId +  ")");
            return;
        }
        if (forceRebuild) {
            _signInManager.get().setDisableMdmAutoLogin(true);
        }
        ContactList contactList = other.getContactList();
        switchToAccount(other, isChannel ? contactList.getChannelOrGroupOrAdhoc(notificationId) : contactList.getUser(notificationId));
    }

    /**
     * Both payloads go to the client, even if null. Sign-in starts unless already signing in or
     * signed in, and for a later intent the UI is brought up when the activity is not resumed.
     */
    private void handleInvitation(String invitation, String channelConnection, String[] hashes, boolean fromStartup) {
        SeldezoClient client = Environment.getClient();
        if (client == null) {
            return;
        }
        client.processContactInvitation(invitation, hashes);
        client.processChannelConnection(channelConnection);
        if (!client.isSigningIn() && !client.isSignedIn()) {
            client.signIn();
        }
        if (!fromStartup && !isActivityResumed()) {
            startActivity(_uiManager.createUiIntent());
        }
    }

    /**
     * Adapty is only initialized when the use case allows it for the active account, using the
     * network name from the account's customization.
     */
    private void initAdapty() {
        Account account = _activeAccount.get().invoke();
        if (account == null) {
            return;
        }

        ShouldEnableAdaptyTrackingUseCase useCase = new ShouldEnableAdaptyTrackingUseCase();
        if (!useCase.invoke(account)) {
            return;
        }

        logger.write("(IAP) Initializing Adapty");
        AnalyticsUtils utils = AnalyticsUtils.INSTANCE;
        String networkName = utils.getNetworkName(account.getCustomization());
        AdaptyHelper adaptyHelper = new AdaptyHelper();
        adaptyHelper.initialize(getApplicationContext(), networkName, _cryptoProvider.get(), logger);
    }

    /**
     * Reports the pending push navigation only when it matches this account and both the flag and
     * the variant exist. The pending record is cleared in every case.
     */
    private void trackPendingPushNotification() {
        String accountId = _activeAccount.get().invoke().getDeviceUniqueIdentifier();
        if (_pendingPushNotificationNavigationManager.getHasPendingNavigation() &&
                accountId != null &&
                _pendingPushNotificationNavigationManager.matchesAccount(accountId)) {

            Boolean markAsRead = _pendingPushNotificationNavigationManager.getPrimaryAdminPush();
			String campaign = _pendingPushNotificationNavigationManager.getVariant();
            if (markAsRead != null && campaign != null) {
                trialEngagementPushNotificationAnalytics.trackTrialEngagementPushNotificationOpened(markAsRead, campaign);
            }
        }
        _pendingPushNotificationNavigationManager.clear();
    }

    public void showContactsTab(ContactsDlgScreen.Type tab) {
        ContactsDlg screen = contactsDlg;
        if (screen == null) {
            return;
        }

		screen.selectTab(tab);
	}

    /**
     * Called on page switches and PTT button events. It checks whether a screen PTT message must
     * end and whether the activity should take key events.
     */
    private void updateKeyEventCapture() {
        stopPttOnVisibilityChange(false);
        takeKeyEvents(needsKeyEvents());
    }

    private boolean needsKeyEvents() {
        SeldezoClient client = Environment.getClient();
        if (client == null) {
            return false;
        }
        PttButtons pttButtons = _pttButtonsProvider.get();
		return pttButtons.getNeedsActivityKeyEvents();
    }

    /**
     * The one-second tick runs only while a banner exists, the activity is valid and resumed or
     * visible, and the client is reconnecting. Otherwise a running tick is stopped and its queued
     * message removed.
     */
    private void updateStatusTimer() {
		SeldezoClient client = Environment.getClient();
		if ((connectionStatusHolder != null) && isActivityValid() && (isActivityResumed() || isActivityVisible()) && (client != null) && client.isReconnecting()) {
            if (!statusTimerRunning) {
                statusTimerRunning = true;
                SafeHandler h = safeHandler;
                if (h != null) {
                    h.sendMessageDelayed(h.obtainMessage(2), 1000);
                }
            }
        } else if (statusTimerRunning) {
            statusTimerRunning = false;
            SafeHandler h = safeHandler;
            if (h != null) {
                h.removeMessages(2);
            }
        }
    }

    /**
     * Checks of every resume that got past the sign-in prompt: the note about the app started on
     * boot, shown once.
     */
    private void runResumeChecks() {
        if (!_config.optBoolean("autoRunNoteDisplayed") && _signInManager.get().getAutoStartedOnBoot()) {
            showAutoStartNote();
        }
    }

    /**
     * Skipped while another dialog shows. The config flag is set when the dialog is built, so the
     * note appears once even if dismissed without a choice.
     */
    private void showAutoStartNote() {
        if (!isActivityValid() || isFinishing() || isDialogShowing()) {
            return;
        }
        String title = _locale.optString("app_started_automatically");
        String message = _locale.optString("app_started_automatically_note");

        PopupDialog popup = new PopupDialog(true, true, true);
        popup.setMessage(message);
        setDialog(popup.create(this, title, null));
        _config.putBoolean("autoRunNoteDisplayed", true);

        popup.setupButtonPositive(_locale.optString("button_ok"), null, (dialog, id) -> popup.dismiss());

        popup.setupButtonNegative(_locale.optString("button_settings"), null, (dialog, id) -> {
            popup.dismiss();
            Intent i = new Intent(this, SettingsBehaviorActivity.class);
            startActivity(i);
        });

        popup.show();
        UiHelper.adjustDialog(popup.getDialog(), true);
    }

	/**
	 * Request code 51, whose failure result shows an info dialog. The click is tracked after the
	 * launch.
	 */
	public void startAddUsersToChannel(String channelName) {
		if (!_signInManager.get().isSignedIn()) {
			showToast(_locale.optString("error_not_signed_in"));
			return;
		}

		Intent i = new Intent(this, AddUsersExistingChannelActivity.class);
		i.putExtra("existingChannelName", channelName);
		startActivityForResult(i, 51);
        _analyticsProvider.get().trackEvent(
            AnalyticsEvent2.create("button_click",
                    "screen_name", "Talk",
                    "action_type", "channel_add_users_started")
                .addProperty("click_text", "AddUsers"));
	}

	/**
	 * Request code 50, whose failure result shows an error dialog. The start is tracked after the
	 * launch.
	 */
	public void startCreateChannel() {
		if (!_signInManager.get().isSignedIn()) {
			showToast(_locale.optString("error_not_signed_in"));
			return;
		}
		Intent intent = new Intent(this, CreateChannelActivity.class);
		startActivityForResult(intent, 50);
        _analyticsProvider.get().trackEvent(
            AnalyticsEvent2.create("button_click",
                    "screen_name", "Channels",
                    "action_type", "channel_create_started"));
	}

	/**
	 * Touch devices always get a balloon anchored below the view. Other devices get a dialog only
	 * when showDialog is true; its positive button connects the channel through handleContactMenu.
	 */
	public void showDisconnectedChannelAlert(View view, Contact contact, boolean showDialog, String titleKey, String messageKey) {
		alerterProvider.get().onDisconnectedChannelMessageAttempt();
		if (SystemInformation.hasTouchScreen(this)) {
			Balloon.showAlignBottom(_locale.optString(titleKey), _locale.optString(messageKey), 0L, _imageLoader, view, this, this);
			return;
		}
		if (!showDialog) {
			return;
		}
		String title = _locale.optString(titleKey);
		String message = _locale.optString(messageKey);
		PopupDialog popup = new PopupDialog(true, true, true);
		popup.setMessage(message);
		setDialog(popup.create(this, title, null));
		popup.setupButtonPositive(_locale.optString("channel_disconnected_alert_positive"), null, (dialog, which) -> {
			handleContactMenu(contact, com.seldezo.R.id.menu_connect_channel, null, null);
			dismissDialog();
		});
		popup.setupButtonNegative(_locale.optString("channel_disconnected_alert_negative"), null, (dialog, which) -> dismissDialog());
		popup.show();
	}

	/**
	 * The field is prefilled with the display name for users and the full name otherwise, capped
	 * at 85 characters. OK is enabled only while the client is online, re-checked on PTT bus
	 * events while the dialog shows. Confirming renames users and channels through the client's
	 * admin action and ad hoc groups through Adhocs.
	 */
	public void setContactMutedRename(Contact contact) {
		if (!isActivityValid() || isFinishing() || (contact == null)) {
			return;
        }

		SeldezoClient client = Environment.getClient();
		if (client == null) {
			return;
		}

        int contactType = contact.getType();
        // Renaming is allowed for types 0 and 4, and for type 1 only when not isSeldezoWork.
        if (contactType != 0 && contactType != 4 && (contactType != 1 || client.isMeshAccount())) {
            return;
        }

        dismissPopups();

		View view = getLayoutInflater().inflate(com.seldezo.R.layout.dialog_edit_text, null);
		TextInputLayout inputLayout = view.findViewById(com.seldezo.R.id.edit_layout);
		inputLayout.setEndIconMode(TextInputLayout.END_ICON_CLEAR_TEXT);
		EditText editText = inputLayout.getEditText();
        if (editText == null) {
			return;
        }
		InputFilter[] filters = {
				new InputFilter.LengthFilter(85)
		};
		editText.setFilters(filters);

		String name = (contactType == 0) ?
				contact.getDisplayName() : contact.getFullName();
		editText.setText(name);
		editText.selectAll();

        PopupDialog popup = new PopupDialog(false, true, true) {

            private CoroutineScope scope;

            @Override
            public void onDismiss() {
                ScopeHelper.cancel(scope);
                scope = null;
            }

            @Override
            public void onShow() {
                scope = ScopeHelper.supervisorMain();
                // The scope lives from onShow to onDismiss, so bus collection stops when the
                // dialog closes.
                MainActivity.this._pttBusProvider.get().collect(scope, event -> {
                    int type = event.getType();
                    // Types 0, 1, 54 and 21 to 24 re-check the online state; other types are
                    // ignored.
                    if (type != 0 && type != 1 && type != 54) {
                        switch (type) {
                            case 21:
                            case 22:
                            case 23:
                            case 24:
                                enableButtonPositive(client.isOnline());
                                break;
                            default:
                                break;
                        }
                    } else {
                        enableButtonPositive(client.isOnline());
                    }
                    return Unit.INSTANCE;
                });
            }
        };
        String infoKey = (contactType == 0) ?
				"rename_user_desc" : (contactType == 4) ?
				"rename_adhoc_desc" : "rename_channel_desc";
		String info = _locale.optString(infoKey);
		String oldName = (contactType == 0) ?
				StringUtils.emptyIfNull(contact.getName()) : _displayNamesProvider.get().getContactDisplayNameSafe(contact);
		info = info.replace("%name%", oldName);
		setDialog(popup.create(this, info, view));

		final EditText fEditText = editText;

		// Does nothing while offline, so the dialog stays open. The keyboard's Done action runs
		// the same code.
		DialogInterface.OnClickListener confirmAction = (dialog, which) -> {
            if (!client.isOnline()) {
                return;
            }
            String newName = UiHelper.getEditTextString(fEditText);
            if ((contactType == 0) || (contactType == 1)) {
                client.runAdminAction(
                    StringUtils.emptyIfNull(contact.getName()),
                    newName,
                    contactType
                );
            } else {
                _adhocsProvider.get().adhocRename((Adhoc) contact, newName);
            }
            SoftKeyboard.hide(popup.getDialog());
            popup.dismiss();
        };

		fEditText.setOnEditorActionListener((v, action, event) -> {
            if (action == EditorInfo.IME_ACTION_DONE) {
                confirmAction.onClick(null, DialogInterface.BUTTON_POSITIVE);
                return true;
            }
            return false;
        });

		popup.setupButtonPositive(_locale.optString("button_ok"), null, confirmAction);
		popup.setupButtonNegative(_locale.optString("button_cancel"), null, (dialog, which) -> {
			SoftKeyboard.hide(popup.getDialog());
			popup.dismiss();
        });

		popup.show();
        UiHelper.adjustDialog(popup.getDialog(), true);
		SoftKeyboard.focusAndShowKeyboard(fEditText);
	}

	/**
	 * Updates the banner, then the status timer, which keeps ticking only while the client is
	 * reconnecting.
	 */
	private void refreshConnectionStatus() {
		ConnectionStatusHolder holder = connectionStatusHolder;
		if (holder == null) {
			return;
		}
		holder.update();
		updateStatusTimer();
	}

	private boolean handleCurrentScreenBack() {
		MainActivityScreen screen = getCurrentScreen();
		return (screen != null) && screen.onBack();
	}

	/**
	 * Looks in the contact list first and falls back to recents. An unknown id does nothing.
	 */
	public void openContactById(String contactId, boolean forTexting) {
		SeldezoClient client = Environment.getClient();
		if (client == null) {
			return;
		}
		Contact contact = client.getContactListImpl().findById(contactId);
		if (contact == null) {
			Recent recent = client.getRecents().find(contactId);
			if (recent != null) {
				contact = recent.getContact();
			}
		}
		if (contact != null) {
            ContactSelectionTarget target = forTexting ? ContactSelectionTarget.TextingScreen : ContactSelectionTarget.HistoryScreen;
            _contactSelectorProvider.get().setSelectedContact(contact, null, null, null, target);
        }
	}

    /**
     * Base handling runs first. Events 175 and 182 are handled even before pages exist. Pages
     * receive every event before this class reacts by type.
     */
    @Override
    public void onEvent(Event event) {
        super.onEvent(event);

        SeldezoClient client = Environment.getClient();
        if (client == null) {
            return;
        }

        int type = event.getType();

        if (type == 175) {
            finishCreateIfReady(false);
        } else if (type == 182) {
            refreshLocalizedUi();
        }

        MainActivityScreen[] scr = screens;
        if (scr == null) {
            return;
        }

        // Notify all screens
        for (MainActivityScreen s : scr) {
            s.onEvent(event);
        }

        switch (type) {
            // Sign-in started: the cores start and the reconnect flag is taken from the event. A
            // fresh sign-in without a contact list resets the selection.
            case 0: {
                startNetworkCores();
                SignInStartedEvent ev1 = (SignInStartedEvent) event;
                isReconnecting = ev1.reconnecting;
                if (!isReconnecting && !client.isContactListAvailable()) {
                    _contactSelectorProvider.get().resetSelectedContact();
                }
                updateUi(true);
                break;
            }
            // Sign-in completed: a reconnect restores the selection. 20 ms later, permissions go
            // either to the intro flow's priming screen, with normal requests blocked, or to
            // maybeRequestPermissions with requests allowed.
            case 1: {
                SignInCompletedEvent ev1 = (SignInCompletedEvent) event;
                if (isReconnecting) {
                    client.restoreSelectedContact();
                }
                updateUi(true);
                isReconnecting = false;

                boolean isIntroFlowVisible = getActiveAccountIntroFlowUseCase.get().isIntroFlowActive();
                if (isIntroFlowVisible) {
                    viewModel.setSkipAllPermissions(true);
                    viewModel.setDeferStandardPermissions(true);
                    viewModel.setPermissionRequestAllowed(false);
                    Runnable soon = () -> {
                        logger.write(LOG_PREFIX + " Opening the permissions flow");
                        _uiManager.showPermissionPrimingActivity(MainActivity.this);
                    };
                    _powerManager.get().runOnUiThread(soon, 20L);
                } else {
                    viewModel.setSkipAllPermissions(false);
                    viewModel.setDeferStandardPermissions(false);
                    viewModel.setPermissionRequestAllowed(true);

                    Runnable soon = () -> {
                        logger.write(LOG_PREFIX + " Requesting missing permissions");
                        maybeRequestPermissions(false);
                    };
                    _powerManager.get().runOnUiThread(soon, 20L);
                }

                // Reports a push notification that led to this sign-in
                if (_pendingPushNotificationNavigationManager.getHasPendingNavigation()) {
                    trackPendingPushNotification();
                }

                Account account = ev1.getAccount();
                viewModel.prefetchUserAvailabilityScheduleOnSignIn(account);
                initAdapty();
                break;
            }
            // Sign-in failed: for error codes 1, 2, 42 and 50 on a valid account, the sign-in
            // screen opens with the error code, text and account.
            case 2: {
                SignInFailedEvent ev1 = (SignInFailedEvent) event;
                int errorCode = ev1.getErrorCode();
				if ((errorCode == 2)
						|| (errorCode == 1)
						|| (errorCode == 42)
						|| (errorCode == 50)) {
                    Account account = ev1.getAccount();
                    if (account.getValid()) {
                        Intent i = new Intent(this, SigninActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        i.putExtra("errorCode", errorCode);
                        i.putExtra("errorText", ev1.getErrorText());
                        i.putExtra("context", "error");
                        i.putExtra("account", account.toJson().toString());
                        i.putExtra("mesh", account.getMesh());
                        startActivity(i);
                    }
                }
                updateUi(true);
                isReconnecting = false;
                startNetworkCores();
                break;
            }
            case 6:
            case 61:
            case 62:
                updateAppBar();
                break;
            // A selected contact is restored when one exists. Chatbot onboarding may then select
            // the chatbot contact.
            case 7: {
                if (_contactSelectorProvider.get().getSelectedContact().getContact() != null) {
                    client.restoreSelectedContact();
                    updateUi(true);
                }
                Account account = _activeAccount.get().invoke();
                if (_shouldShowChatbotOnboarding.invoke(account)) {
                    Contact chatbot = account.findContact("e##", false);
                    _startChatbotOnboardingUseCase.start(account, chatbot);
                    _contactSelectorProvider.get().setSelectedContact(chatbot, null, null, null, ContactSelectionTarget.TalkScreen);
                }
                break;
            }
            case 21: {
                SignOutStartedEvent ev1 = (SignOutStartedEvent) event;
                isReconnecting = ev1.getReconnecting();
                updateUi(true);
                break;
            }
            // Events 22 and 23 reset the selection unless reconnecting or a contact list is still
            // available.
            case 22: {
				if (!isReconnecting && !client.isContactListAvailable()) {
					_contactSelectorProvider.get().resetSelectedContact();
				}
				refreshConnectionStatus();
                updateUi(true);
                isReconnecting = false;
                startNetworkCores();
                break;
			}
            case 23: {
				if (!isReconnecting && !client.isContactListAvailable()) {
					_contactSelectorProvider.get().resetSelectedContact();
				}
                updateUi(true);
                startNetworkCores();
                break;
            }
            case 24:
                startNetworkCores();
                break;
            case 25:
                updateKeepScreenOn();
                updateTitle();
                _finishChatbotOnboardingUseCase.checkFinished();
                break;
            // New channel: with new categories enabled its users are imported; otherwise its
            // creation is tracked and the add-users screen opens.
            case 26: {
                ChannelCreatedEvent ev1 = (ChannelCreatedEvent) event;
                Channel channel = ev1.getChannel();
                if (_firebaseConfig.get().getNewCategories()) {
                    importUsers(channel);
                } else {
                    _analyticsProvider.get().trackEvent(
                        ContactAnalyticsEvent.channelCreated(
                            _customizations.get().provideCurrent(),
                            _cryptoProvider.get(),
                            channel,
                            (ChannelProfile) channel.getProfile(),
                            null,
                            null
                        )
                    );
                    startAddUsersToChannel(channel.getName());
                }
                break;
            }
            // The microphone, device, offline-limit and inbox-full error toasts only show while
            // resumed, each naming the affected contact.
            case 33: {
                if (!isActivityResumed()) {
					break;
				}
                ErrorMicrophonePermissionEvent ev1 = (ErrorMicrophonePermissionEvent) event;
				Contact target = ev1.getContact();
				showToast(_locale.optString("toast_mic_permission_error").replace("%user%", _displayNamesProvider.get().getContactDisplayNameSafe(target)));
                break;
            }
            case 35:
                refreshConnectionStatus();
                updateAppBar();
                break;
			case 47: {
                InvalidChannelPasswordEvent ev1 = (InvalidChannelPasswordEvent) event;
				if (!ev1.getProcessed() && isActivityResumed()) {
					ev1.setProcessed();
					showChannelPasswordDialog(ev1.getChannel().getName(), false);
				}
				break;
			}
			// Only more than one added contact shows a toast, with the count formatted for the
			// locale, such as 1200 as 1,200 in English.
			case 52: {
				ContactsAddedEvent ev1 = (ContactsAddedEvent) event;
				int size = ev1.getContacts().size();
				if (size > 1) {
					showToast(_locale.optString("add_contact_added_many").replace("%users%", NumberFormat.getInstance().format(size)));
				}
                break;
            }
            // Channel additions always show a toast, even for a single channel.
            case 70: {
                ChannelsAddedEvent ev1 = (ChannelsAddedEvent) event;
				showToast(_locale.optString("add_channel_added_many").replace("%channels%", NumberFormat.getInstance().format(ev1.getChannels().size())));
                break;
            }
			case 72:
				updateUi(true);
                break;
            case 74: {
                if (isActivityResumed()) {
					showToast(_locale.optString("error_unknown"));
				}
                break;
            }
            case 78: {
                if (!isActivityResumed()) {
					break;
				}
                ErrorMicrophoneDeviceEvent ev1 = (ErrorMicrophoneDeviceEvent) event;
				Contact target = ev1.getContact();
				showToast(_locale.optString("toast_recording_device_error").replace("%user%", _displayNamesProvider.get().getContactDisplayNameSafe(target)));
                break;
            }
            case 100:
                updateKeyEventCapture();
                updateAppBar();
                break;
            case 104: {
                if (!isActivityResumed()) {
					break;
				}
                ErrorOfflineLimitEvent ev1 = (ErrorOfflineLimitEvent) event;
				Contact target = ev1.getContact();
				showToast(_locale.optString("toast_recording_offline_limit_error").replace("%user%", _displayNamesProvider.get().getContactDisplayNameSafe(target)));
                break;
            }
            case 105: {
                if (!isActivityResumed()) {
					break;
				}
                ErrorInboxFullEvent ev1 = (ErrorInboxFullEvent) event;
				Contact target = ev1.getContact();
				showToast(_locale.optString("toast_recording_inbox_limit_error").replace("%user%", _displayNamesProvider.get().getContactDisplayNameSafe(target)));
                break;
            }
            case 118:
                updateKeyEventCapture();
                break;
			case 123: {
				VerifiedPhoneRequiredEvent ev1 = (VerifiedPhoneRequiredEvent) event;
                if (isActivityResumed()) {
					verifyPhoneNumber(ev1.getChannel());
				}
                break;
			}
            case 153: {
                if (!isActivityResumed()) {
					break;
				}
                EmergencySenderModeConfirmExitEvent ev1 = (EmergencySenderModeConfirmExitEvent) event;
                showEmergencyExitDialog(ev1.getExitMethod(), ev1.getContact(), ev1.getSubchannel(), ev1.getChannelUser(), ev1.getTarget());
                break;
            }
			// With silence scheduling enabled, the availability priming check runs with the
			// first-message type.
			case 178: {
				Account account = _activeAccount.get().invoke();
				if (account != null && _config.getSilenceSchedulingEnabled().getValue()) {
					shouldDisplayAvailabilityPrimingScreen.check(
							account,
							AvailabilityPrimingScreenCheckType.FIRST_MESSAGE,
							isActivityResumed());
				}
				break;
			}
			case 181:
				updateSelectedContactScreen();
				openAiHistoryIfNeeded();
				break;
			case 198:
				refreshConnectionStatus();
				break;
            default:
                break;
        }
    }

    /** The selected contact each time its screens are updated; DetailsDlg redraws when it shows it. */
    private final kotlinx.coroutines.flow.MutableSharedFlow<Contact> contactUpdates =
            kotlinx.coroutines.flow.SharedFlowKt.MutableSharedFlow(0, 8, kotlinx.coroutines.channels.BufferOverflow.DROP_OLDEST);

    /**
     * Backed by a flow with no replay, an 8-item buffer and DROP_OLDEST. tryEmit therefore never
     * fails, a slow collector loses the oldest updates, and updates made with no collector are
     * dropped.
     */
    public Flow<Contact> getContactUpdateFlow() {
        return contactUpdates;
    }

    /** A short buzz confirms that the emergency button is held. */
    public void onEmergencyButtonPressed() {
        _vibratorProvider.get().vibrateShort();
    }

    /** A long buzz tells that the hold started the emergency. */
    public void onEmergencyTriggered() {
        _vibratorProvider.get().vibrateLong();
    }
}
