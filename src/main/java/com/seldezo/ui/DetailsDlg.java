/*
 * Drives the talk screen for one contact or channel inside MainActivity. The constructor takes
 * injected services and gets three view models scoped to the activity. It also builds helpers that
 * read the current contact, channel user and emergency list from fields each time they run, so
 * they never work on stale copies: menu options, a connect-switch listener, an emergency pager
 * adapter and a power-timer callback. Private methods then work on view fields. They move focus to
 * the visible page, ask for Bluetooth permissions before pairing, post a delayed refresh message
 * on the SafeHandler and slide in the search box. Each one first checks its views or the activity
 * for null and does nothing when they are missing.
 */
/*
 * Drives the talk screen for the selected contact: it decides which controls to show (Bluetooth
 * indicator, audio-mode button, power switch, emergency paging buttons), shows tooltips and
 * toasts, builds the audio-mode bottom sheet and reports screen and message analytics. Most
 * helpers read the shared field contact and the page from getCurrentPage, and return early when
 * getApp yields no activity, so they only act while the screen is attached. Audio state is spread
 * over audioMode, hasBluetoothAudio, wearables and connectedWearable, and updateAudioButton
 * redraws only when audioUpdatePending is set. Emergency controls read the pager's current child
 * as a MultipleEmergencyView and size their arrows from emergencyStates.
 */
/*
 * Keeps the talk screen's control strip in step with the selected contact, the client's connection
 * state and the view-model flags. It sets visibility, enablement and images for the history,
 * alert, call, channel, connect-switch, replay, signal and send-link controls. updateButtons is
 * the main refresh: it chooses between the connect-switch layout and separate call and channel
 * buttons, then calls updateFocusOrder last so keyboard targets match the buttons it just showed.
 * The helpers share the contact field and many view references that may be null, so each one
 * checks its views first and returns quietly when they are absent.
 */
/*
 * Shows the details of the current contact on a screen inside the main activity. Most of the work
 * is the sorted list of users in a channel, group or adhoc conversation; it also drives the VOX
 * button, the error text and an onboarding animation. refreshContactList reads the current
 * contact, the active account and the search filter, sorts the merged users into sections, and
 * hands the flat result to a new or reused adapter while keeping the scroll position and
 * selection. bindViewModel subscribes screen callbacks to the PTT view model's event streams.
 * Several small methods set a pending flag and then call the matching updater, which clears that
 * flag once it runs.
 */
/*
 * Drives the talk screen for the selected contact, with its talk, users and history pages,
 * reacting to clicks, back presses, timer ticks and lifecycle callbacks by repainting buttons,
 * emergency controls and the contact list from shared services. The shown contact is held in the
 * contact field, while the selection itself lives in the ContactSelector, so most handlers read
 * one and act on the other. onActivate starts the history screen, refreshes buttons and the list,
 * and opens a coroutine scope that resets state whenever the plugin registry reports a change to
 * the selected contact. onDeactivate and onDestroy undo this by cancelling that scope, unbinding
 * contact items and nulling view references, so later calls fall into their null guards.
 */
/*
 * Drives the talk screen shown beside the embedded history screen, and forwards lifecycle
 * callbacks (shown, hidden, save state, active changed, refresh, orientation) to that history
 * screen. onClear is the central refresh pass. It decides whether the push-to-talk button may talk
 * and which warning line appears under it, then updates the car mode, replay, emergency,
 * onboarding and call buttons. Click handlers on the channel user list either open a profile, hand
 * the user to dispatch, select the contact, or start talking to that user. The upsell banner is
 * built from the channel profile, and its "displayed" analytics event is gated by the shared
 * isPaused flag.
 */
/*
 * Binds the talk-screen details layout to fields, attaches click, long-click, text and page
 * listeners, and subscribes to config entries and view-model flows so the screen redraws when
 * settings, connection status, contacts or history counters change. bindViews must run before
 * anything else: it looks up every view, throws if a required one is missing, and only then wires
 * handlers, so every later handler relies on those fields being set. Most button handlers act on
 * the shared `contact` field, the contact currently shown. The admin and trust helpers change that
 * contact through the contact manager and then drop the selected subchannel if it is the affected
 * user. Config observers post their work to the UI thread through the main activity, and flow
 * collectors are tied to the activity's lifecycle.
 */
/*
 * Drives a contact details screen shown inside the main activity. It builds the app bar and tab
 * buttons for the current contact, the long-press menu for channel users, the audio output chooser
 * and the on-screen emergency button. Most actions first check the current contact and treat type
 * 1 as a channel by casting it to ChannelImpl. They then pass the work to ContactManager,
 * AudioManager, Emergency or the hosting MainActivity. Audio state is cached in fields so the
 * audio button is only redrawn when the manager reports a change, and the moderation helpers call
 * onContactChanged after each change so the affected row refreshes.
 */
/*
 * Switches the main screen's talk/history pager to a requested page and keeps the rest of the UI
 * and analytics in step with it. Method a reports the page change, sends talk-screen analytics
 * when a contact is selected, and tells the talk view model whether the talk screen is shown. It
 * then picks the page actually shown, which falls back to history when the current contact can't
 * use the talk screen. It animates the flipper to that page and refreshes buttons, toolbar and
 * history. State such as displayedPage and pageShown is shared with the rest of the class.
 */
/*
 * Drives the talk screen for the currently selected contact. refreshContact reads the selection
 * from contactSelector, decides whether the contact really changed, and on a change resets contact
 * state, pages, history and the channel user list. It then builds an optional secondary contact: a
 * selected subchannel, a selected channel user, or the author of an active incoming message. It
 * feeds the primary and secondary entries to two TalkContactItem views inside slidingLayout, sets
 * their click handlers and highlight colors, and refreshes buttons, menus and pages. The updating
 * and updateDeferred flags gate re-entry, and lastStatus and animateChanges carry over between
 * refreshes.
 */
/*
 * Drives the talk-screen details page: it reacts to client events, routes context-menu choices to
 * actions, and selects channel users. onEvent switches on the integer event type and, for each
 * type, updates shared state or refreshes views. It then always forwards the event to menuOptions,
 * unless no MainActivity exists. Almost every handler reads the contact field, which holds the
 * contact currently shown, and compares it with the event's channel or user. Menu handlers call
 * MainActivity, ContactManager, Overlays or the channel-admin helpers. getCachedContact keeps one
 * reusable contact object per type, and selectChannelUser pushes a user choice into
 * ContactSelector before showing the TALK page.
 */
/*
 * Screen for a selected contact that can block users in a channel, decide when a channel
 * connection may be retried, open Bluetooth device discovery, build icon-and-text toast views and
 * send coworker invites behind a progress dialog. The methods share the current contact, the time
 * of the last admin refresh and a map of remembered page positions. Most actions return quietly
 * when the screen has no activity.
 */
package com.seldezo.ui;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import com.airbnb.lottie.LottieAnimationView;
import com.seldezo.R;
import com.seldezo.accounts.Accounts;
import com.seldezo.accounts.GetActiveAccountUseCase;
import com.seldezo.analytics.AnalyticsController;
import com.seldezo.audio.AudioManager;
import com.seldezo.client.contacts.ChannelUserMutable;
import com.seldezo.client.contacts.ContactDependencies;
import com.seldezo.client.contacts.ContactImpl;
import com.seldezo.client.core.SeldezoClient;
import com.seldezo.client.core.analytics.EmergencyUpsellAnalytics;
import com.seldezo.client.core.analytics.EmergencyUpsellAnalyticsImpl;
import com.seldezo.client.history.HistoryItemLocation;
import com.seldezo.config.Config;
import com.seldezo.config.ConfigEntry;
import com.seldezo.config.FirebaseConfig;
import com.seldezo.contacts.CanCurrentUserSpeakInChannelUseCase;
import com.seldezo.contacts.Channel;
import com.seldezo.contacts.ChannelUser;
import com.seldezo.contacts.Contact;
import com.seldezo.contacts.ContactManager;
import com.seldezo.contacts.ContactSelector;
import com.seldezo.core.ContactSelectionSource;
import com.seldezo.core.DisplayNames;
import com.seldezo.core.Logger;
import com.seldezo.core.OnlineStateManager;
import com.seldezo.core.OnlineStatusManager;
import com.seldezo.core.Permissions;
import com.seldezo.core.PowerManager;
import com.seldezo.core.SignInManager;
import com.seldezo.core.TalkScreenPage;
import com.seldezo.core.UiManager;
import com.seldezo.core.Vibrator;
import com.seldezo.core.images.ImageLoader;
import com.seldezo.di.ForegroundScope;
import com.seldezo.dispatch.ui.DispatchViewChooser;
import com.seldezo.dispatch.ui.DispatchViewModelFactory;
import com.seldezo.emergency.Emergency;
import com.seldezo.emergency.EmergencyUiState;
import com.seldezo.events.SafeHandler;
import com.seldezo.events.SafeHandlerEvents;
import com.seldezo.history.summaries.SummaryAnalytics;
import com.seldezo.history.summaries.ui.SummaryViewController;
import com.seldezo.localization.LanguageManager;
import com.seldezo.messages.MessageEnvironment;
import com.seldezo.messages.MessageManager;
import com.seldezo.navigation.Navigator;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.platform.Environment;
import com.seldezo.plugins.PluginRegistry;
import com.seldezo.pttbus.PttBus;
import com.seldezo.pttbuttons.PttButtons;
import com.seldezo.ui.bluetoothpairing.analytics.BluetoothPairingAnalyticEvents;
import com.seldezo.ui.channelmanagement.domain.GetAllChannelUsersUseCase;
import com.seldezo.ui.channelmanagement.domain.ShouldShowCreateChannelUseCase;
import com.seldezo.ui.chatbotOnboarding.domain.ChatbotOnboardingAnalytics;
import com.seldezo.ui.chatbotOnboarding.domain.ShouldShowSpecialChatbotOnboardingFeaturesUseCase;
import com.seldezo.ui.chatbotOnboarding.domain.SkipChatbotOnboardingUseCase;
import com.seldezo.ui.chatbotOnboarding.domain.UseTrialAiAnalyticsUseCase;
import com.seldezo.ui.history.HistoryScreenMain;
import com.seldezo.ui.overlay.Overlays;
import com.seldezo.ui.talk.accessories.AccessoryAnalytics;
import com.seldezo.ui.talk.accessories.AccessoryIconResolver;
import com.seldezo.ui.usermanagement.domain.DeleteNetworkUserUseCase;
import com.seldezo.ui.usermanagement.domain.ShouldShowUserManagementUseCase;
import com.seldezo.util.Runner;
import com.seldezo.util.Time;
import com.seldezo.util.TimeHelper;
import com.seldezo.util.coroutines.FlowHelper;
import com.seldezo.wearable.Wearable;
import dagger.Lazy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import javax.inject.Inject;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.Flow;
import android.graphics.drawable.Drawable;
import com.airbnb.lottie.LottieDrawable;
import com.seldezo.analytics.AnalyticsEvent;
import com.seldezo.client.contacts.ChannelImpl;
import com.seldezo.client.core.analytics.MessageAnalyticsEvent;
import com.seldezo.config.EmergencyUpsellConfig;
import com.seldezo.contacts.Recent;
import com.seldezo.core.bluetooth.BluetoothAccessoryState;
import com.seldezo.core.bluetooth.BluetoothAudio;
import com.seldezo.core.images.ImageType;
import com.seldezo.emergency.EmergencyButtonExitMethod;
import com.seldezo.history.AlertButtonViewState;
import com.seldezo.platform.SystemInformation;
import com.seldezo.pttbuttons.PttButton;
import com.seldezo.ui.emergencyUpsell.domain.GetAccountCreationTimestampUseCase;
import com.seldezo.ui.emergencyUpsell.domain.ShouldShowEmergencyUpsellUseCase;
import com.seldezo.util.StringUtils;
import com.seldezo.util.SystemUtils;
import com.seldezo.util.ThemeHelper;
import com.seldezo.utils.StringHelper;
import kotlin.Unit;
import com.seldezo.history.ImageButtonViewState;
import com.seldezo.network.QualityOfServiceState;
import com.seldezo.plugins.PlugInInviteCoworkers;
import android.animation.AnimatorListenerAdapter;
import android.os.Parcelable;
import android.text.Editable;
import android.widget.AdapterView;
import com.seldezo.accounts.Account;
import com.seldezo.client.contacts.AdhocImpl;
import com.seldezo.client.contacts.GroupChannel;
import com.seldezo.contacts.User;
import com.seldezo.platform.Utils;
import com.seldezo.ui.channelmanagement.domain.GetDisconnectedChannelUsersUseCase;
import com.seldezo.ui.extensions.CoroutineExtensions;
import com.seldezo.util.Bool;
import com.seldezo.util.Compare;
import com.seldezo.utils.Algorithms;
import java.util.Collections;
import android.app.Activity;
import android.app.Dialog;
import android.os.Message;
import com.seldezo.client.contacts.UserImpl;
import com.seldezo.contacts.SelectedContact;
import com.seldezo.core.ContactSelectionTarget;
import com.seldezo.emergency.EmergencyButtonType;
import com.seldezo.messages.IncomingVoiceMessage;
import com.seldezo.messages.ReplaySource;
import com.seldezo.util.coroutines.ScopeHelper;
import android.animation.LayoutTransition;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import com.seldezo.analytics.BaseAnalyticsEvent;
import com.seldezo.analytics.UniversalAnalyticsEvent;
import com.seldezo.analytics.AnalyticsEvent2;
import com.seldezo.analytics.ChannelAnalyticsEvent;
import com.seldezo.analytics.AnalyticsEventFactory;
import com.seldezo.client.contacts.ChannelUserImpl;
import com.seldezo.client.core.events.ToastEvent;
import com.seldezo.client.profiles.ChannelProfileImpl;
import com.seldezo.contacts.ContactList;
import com.seldezo.events.ToastType;
import com.seldezo.plugins.dispatch.DispatchAnalytics;
import com.seldezo.ui.talk.accessories.AccessoryRowOrientation;
import com.seldezo.ui.talk.accessories.AudioOutputRowKt;
import com.seldezo.ui.talk.accessories.TalkBottomButtonsLayout;
import com.seldezo.util.UrlEncoder;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import androidx.core.widget.TextViewKt;
import com.google.android.material.button.MaterialButton;
import com.seldezo.pttbuttons.PttButtonType;
import com.seldezo.ui.lockscreenbanner.DetailsOpenFromLockScreenBannerKt;
import kotlinx.coroutines.flow.StateFlow;
import android.view.KeyEvent;
import android.view.MotionEvent;
import com.seldezo.analytics.ContactAnalyticsEventSource;
import com.seldezo.dispatch.ui.DispatchViewModel;
import com.seldezo.events.SendMessageEvent;
import com.seldezo.messages.OutgoingVoiceMessage;
import com.seldezo.pttbuttons.PttButtonMode;
import com.seldezo.ui.emergencyUpsell.EmergencyUpsellActivity;
import com.seldezo.ui.extensions.ViewExtensions;
import com.seldezo.ui.usermanagement.helper.DeleteNetworkUserDialogs;
import kotlin.jvm.functions.Function1;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import com.seldezo.client.core.analytics.TalkScreenAnalyticsEvent;
import com.seldezo.ui.talk.accessories.AudioOutputUiState;
import android.graphics.drawable.ColorDrawable;
import androidx.core.content.res.ResourcesCompat;
import com.seldezo.ui.lockscreenbanner.OpenFromLockScreenBannerState;
import com.seldezo.call.CallSource;
import com.seldezo.client.core.events.AudioChangedEvent;
import com.seldezo.client.core.events.ChannelAdminDetailsEvent;
import com.seldezo.client.core.events.ChannelAdminUserListEvent;
import com.seldezo.client.core.events.ChannelDetailsReceivedEvent;
import com.seldezo.client.core.events.ChannelUsersFailedEvent;
import com.seldezo.client.core.events.ChannelUsersReceivedEvent;
import com.seldezo.client.core.events.EmergencySenderModeChangedEventImpl;
import com.seldezo.client.core.events.OpenHistoryEventImpl;
import com.seldezo.events.ContactListChangedEvent;
import com.seldezo.events.EmergencyReceivedStartEvent;
import com.seldezo.events.Event;
import com.seldezo.events.MessageInStartedEvent;
import com.seldezo.ui.chatbotOnboarding.domain.ChatbotOnboardingHaptic;
import android.view.LayoutInflater;
import com.seldezo.ui.bluetoothpairing.BluetoothDiscoveryActivity;

//
// Displays talk-screen, history, and contact views with notification and contact display helpers.
/**
 * Talk screen.
 */
/**
 * Most fields are view references or drawables held between callbacks. The final fields are
 * injected collaborators, several wrapped in Lazy so they are resolved only on first get().
 */
/**
 * The class implements the click, handler, timer and action-bar callbacks itself, so `this` is
 * passed directly as the click listener for the replay, QoS and alert buttons.
 */
/**
 * A screen hosted by MainActivity that also listens for handler events, clicks, power manager
 * timer ticks and action bar selections; nearly every action depends on the contact field being
 * set.
 */
// Экран разговора с выбранным контактом
/**
 * The page is passed as the callback to PowerManager.startOneShotTimer, which is how the delayed
 * user-list retry reaches it, and it receives client events through onEvent.
 */
/**
 * Shows details of a given contact + allows users to modify them where appropriate.
 */
/**
 * Screen shown inside MainActivity. It implements the handler, click, power-timer and action-bar
 * callback interfaces itself, so the same object can be passed wherever any of those receivers is
 * needed.
 */
public class DetailsDlg extends MainActivityScreen implements SafeHandlerEvents, View.OnClickListener,
		PowerManager.PowerManagerTimerCallback, ActionBarButtonEvents {

	// Constants.

	private static final long LONG_DELAY_MS = 5000L;
	private static final long SHORT_DELAY_MS = 1000L;

	/**
	 * What code of the handler's refresh message; scheduleRefresh uses the literal 1, which equals
	 * this value, so both refer to the same queued message.
	 */
	private static final int MSG_TIMEOUT = 1;

	private static final int TAB_INDEX_FIRST = 0;
	private static final int TAB_INDEX_SECOND = 1;

	private static final String TAB_KEY = "tab"; //$NON-NLS-1$
	private static final String CONTACT_ID_KEY = "cid"; //$NON-NLS-1$

	/**
	 * Alpha values on the 0–255 scale used by Android drawables: 255 is fully opaque and 128 is
	 * about half transparent.
	 */
	private static final int OPAQUE_ALPHA = 255;
	private static final int HALF_ALPHA = 128;

	// Fields and controls.

	private ImageView emergencyIcon;
	private CoroutineScope coroutineScope;
	private ImageView emergencyBackground;
	/**
	 * Set to true by onHidden and onSaveState, and cleared only in trackUpsellDisplayed after the
	 * event is sent. This limits the banner-displayed event to one per such cycle.
	 */
	private boolean isPaused;
	private ViewPager emergencyPager;
	/**
	 * Tick count taken from TimeHelper.getTickCount when a refresh period starts; scheduleRefresh
	 * treats any value of 1 or less as no period started and posts the refresh with no delay.
	 */
	private long refreshStartTime;
	private int alertStartIndex;
	private ImageButtonEx emergencyPrevButton;
	private ImageButtonEx emergencyNextButton;
	private boolean isConnectMode;
	/**
	 * One entry per emergency page; updateEmergencyControls uses its size both to decide whether
	 * paging arrows appear and to disable the arrow at either end.
	 */
	/**
     * Snapshot of all active emergencies, sorted oldest first; it is rebuilt on every
     * updateEmergencyViews call just before the pager adapter is notified.
     */
	/**
	 * Current emergency list shown by the pager adapter; null is a valid state and makes the
	 * adapter report zero pages and drop every existing page.
	 */
	private List<EmergencyUiState> emergencyStates;
	private DispatchViewChooser dispatchViewChooser;
	private View emergencyPanel;
	private TextView emergencyText;
	private ViewGroup rootLayout;
	private Button emergencyCancelButton;
	private View headerView;
	private BottomSheetListDialog bottomSheetDialog;
	private View footerView;
	private ClipDrawable progressClip;
	private ViewGroup contentLayout;
	private LottieAnimationView animationView;
	/** Рамка со сведениями об основном и дополнительном контакте */
	private SlidingFrameLayout slidingLayout;
	/**
     * Non-null while the first-message animation listener is attached, so
     * showFirstMessageAnimation never attaches a second one.
     */
	private Animator.AnimatorListener animatorListener;
	private ClearButtonEditText filterEdit;
	private ComposeView summaryComposeView;
	private TextView titleView;
	private ComposeView alertComposeView;
	private ViewFlipper searchFlipper;
	private ConstraintLayout accessoryLayout;
	private ListViewEx contactList;
	private ConstraintSet accessoryConstraints;
	private TextView statusText;
	private ViewGroup accessoryContainer;
	private View talkPage;
	private ViewGroup accessoryButtons;
	private View usersPage;
	private LinearLayout accessoryRow;
	private TextView usersCountText;
	private ImageView accessoryIcon;
	private RoundButton roundButton;
	private TextView accessoryName;
	private TextView nameText;
	private TextView accessoryStatus;
	private ViewFlipper pageFlipper;
	private View accessoryDivider;
	private ImageButtonEx menuButton;
	private ComposeView accessoryStatusRow;
	private ImageButtonEx historyButton;
	private View lockScreenView;
	private View dispatchView;
	private ImageButtonEx alertButton;
	private ImageButtonEx imageButton;
	private ImageButtonEx textButton;
	private ImageButtonEx locationButton;
	private TalkContactItem contactItem;
	private ImageButtonEx speakerButton;
	private TalkContactItem selectedContactItem;
	private ImageButtonEx bluetoothButton;
	private boolean isOnCall;
	/**
	 * History id of the recent last reported by trackMessageDelivery; a recent with the same id is
	 * skipped, so each message is counted once.
	 */
	private String lastHistoryId;
	private ImageButtonEx muteButton;
	private boolean isOutgoing;
	private ImageButtonEx emergencyButton;
	private boolean isConnected;
	private ImageButtonEx mapButton;
	private boolean isActive;
	private ImageButtonEx volumeButton;
	private ImageButtonEx usersButton;
	/**
	 * When true, updateAudioButton ignores every external route and enables the button only under
	 * getFeatureFlag().
	 */
	private boolean audioDisabled;
	private ImageButtonEx moreButton;
	private SwitchEx connectSwitch;
	private View connectPanel;
	private Wearable connectedWearable;
	private View infoPanel;
	/**
     * Time of the last "connection unstable" toast, used by updateReadReceipts to throttle
     * repeats; zero lets the first one show at once.
     */
	private long lastEventTime;
	private View emptyPage;
	private TextView emptyText;
	private AnimatedRotateDrawable rotateDrawable;
	private Button signInButton;
	private ImageButtonEx closeButton;
	private ConfigEntry<Boolean> micAlertsConfig;
	private Button addUsersButton;
	private ConfigEntry<Boolean> vibrateAlertsConfig;
	private Button inviteButton;
	private ConfigEntry<Boolean> shareLocationConfig;
	private LayerDrawable talkBackground;
	private ConfigEntry<Boolean> sendImagesConfig;
	/**
     * Contact currently shown on the screen; many click and back handlers return early when it is
     * null.
     */
	private Contact contact;
	private LayerDrawable talkForeground;
	private Contact selectedContact;
	private FrameLayout leftFrame;
	private ConfigEntry<Boolean> highQualityConfig;
	/**
     * Final, so one mutable instance lasts for the life of the screen instead of being replaced.
     */
	/**
     * Not read or written anywhere in the code shown here.
     */
	private ChannelUser channelUser;
	private FrameLayout rightFrame;
	private ConfigEntry<Boolean> autoConnectConfig;
	/**
	 * A single reusable instance. Each refresh resets it, copies a channel user into it and
	 * attaches it to the user contact built for the secondary entry, so that contact always reads
	 * from this object.
	 */
	/**
	 * Single reusable instance, final and created once here, so it is never replaced for the life
	 * of the screen.
	 */
	private final ChannelUserMutable mutableChannelUser = new ChannelUserMutable();
	/** Последнее отображаемое состояние основного контакта */
	/**
     * Status of contact as last seen by event type 7, 0 when there is no contact, so the app bar
     * is rebuilt only when the status actually changes.
     */
	private int lastStatus = 0;
	/**
     * No page change is queued at first, and the screen starts on the talk page.
     */
	/**
	 * Null while no page change is waiting; displayedPage, by contrast, always holds a page and
	 * starts on TALK.
	 */
	private TalkScreenPage pendingPage = null;
	/**
     * Not filled by the code here; the disconnected-users lookup uses channelUserNames.
     */
	private final List<String> pendingNames = new ArrayList<>();
	/**
	 * Last page reported by trackScreenChange; it starts null, so the first call with a non-null
	 * page always reports, and later calls report only when the page differs.
	 */
	/**
	 * Reset to null in onHidden while busy; displayedPage starts on the talk page instead.
	 */
	private TalkScreenPage currentPage = null;
	/**
     * refreshContactList only rebuilds while this is false and sets it back to true when it
     * starts; the path that schedules a timeout message sets it false again, so a later call
     * rebuilds the list.
     */
	// Whether to do contact list animations on this refresh
	/**
     * Cleared by the search field's text watcher so that filtering the list redraws without
     * animation.
     */
	/**
	 * Turned off when the contact's status changes, when an offline channel is swapped for one
	 * with the same name, and after any real contact change.
	 */
	/**
     * Turned off when a user-list retry is scheduled, so the reload that follows does not animate.
     */
	private boolean animateChanges = true;
	/**
	 * Current audio route; it selects the button icon and which audio menu entry is marked as
	 * chosen. Anything other than BLUETOOTH or EARPIECE shows the speaker icon.
	 */
	/**
     * Starts as SPEAKER, so the first updateAudioState with the manager in any other mode counts
     * as a change even without forceUpdate.
     */
	private AudioManager.Mode audioMode = AudioManager.Mode.SPEAKER;
	/**
     * Returned as is by getRoundButtons, so callers share and can change this same list.
     */
	/**
     * Collects the PTT round buttons the screen drives: its own screen button, plus the history
     * screen's button when that screen supplies one.
     */
	private final List<RoundButton> roundButtons = new ArrayList<>();
	/**
	 * Each entry becomes its own menu item, in list order; a non-empty list also counts as
	 * external audio in updateAudioButton.
	 */
	/**
     * Owned by this screen and refilled by AudioManager.getWearables on forced audio updates only,
     * then sorted by name.
     */
	private final List<Wearable> wearables = new ArrayList<>();
	/**
	 * Maps each page to the widths applied in updateTransitions: x goes to tabMargin and y to
	 * tabStrip. A page with no entry makes updateTransitions do nothing.
	 */
	/**
     * Last known position of each page; existing Point objects are updated in place rather than
     * replaced.
     */
	private final Map<TalkScreenPage, Point> pagePoints = new HashMap<>();
	/**
	 * Starts with a null value until updateContactSource publishes the selector's source.
	 */
	/**
     * Starts as a state flow holding null until a selection source is published.
     */
	/**
	 * Starts with a null source, so collectors see no selection source until a value is emitted.
	 */
	/**
     * Starts as null and is handed to the lock-screen banner setup, which observes it for the
     * current selection source.
     */
	/**
     * Starts with a null selection source.
     */
	/**
	 * Starts holding null, so collectors of this flow must accept a null selection source before
	 * one is set.
	 */
	private final MutableStateFlow<ContactSelectionSource> contactSelectionFlow = FlowHelper.createMutableStateFlow(null);
	/**
     * Keyed by contact type, holding one reusable instance per type; see getCachedContact.
     */
	/**
	 * Cache keyed by integer id; entries stay until removed, because nothing here clears the map.
	 */
	private final Map<Integer, ContactImpl> contactCache = new HashMap<>();
	/**
     * Cleared directly by event types 130 and 161 just before applySelection runs; every other
     * path goes through clearPendingRefresh.
     */
	private boolean pendingRefresh = false;
	/**
     * Tick time of the last server request for the channel's users, taken when the users were
     * neither loaded nor loading.
     */
	/**
     * Tick count of the last admin refresh; values below 1 mean no refresh has been recorded.
     */
	private long lastAdminRefreshTime = 0L;
	/**
     * Tick time before which refreshContactList does nothing; zero means no wait, and every
     * rebuild that starts resets it to zero.
     */
	/**
     * Tick-count deadline checked by onTimer; zero means nothing is scheduled, and it is set back
     * to zero once the deadline has passed so the users refresh fires only once.
     */
	/**
     * Tick-count deadline for the next user-list retry. 0 means none is pending. Event type 107
     * sets it to now plus 5000 ms, and event type 7 resets it to 0 when a named channel's status
     * is not 2.
     */
	private long lastChannelTime = 0L;
	private int activeIndex = -1;
	private final HistoryMessageIndicatorsViewModel historyIndicatorsModel;
	private final PttButtonViewModel pttViewModel;
	private final TalkViewModel talkViewModel;
	private final DisplayNames displayNames;
	private final LanguageManager languageManager;
	/**
     * Resolved through get() on first use, so the emergency service is not built until one of the
     * button listeners fires.
     */
	private final Lazy<Emergency> emergency;
	private final MessageManager messageManager;
	private final Logger logger;
	private final ImageButtonVisibilityUseCase imageButtonVisibility;
	private final CanCurrentUserSpeakInChannelUseCase canSpeakUseCase;
	private final EmergencyCancelHandler emergencyCancelHandler;
	private final EmergencyButtonAnimationHelper emergencyAnimationHelper;
	private final AlertButtonVisibilityUseCase alertButtonVisibility;
	private final ShouldShowCreateChannelUseCase createChannelPolicy;
	private final GetAllChannelUsersUseCase channelUsersUseCase;
	private final ShouldShowSpecialChatbotOnboardingFeaturesUseCase shouldShowOnboardingUseCase;
	private final SkipChatbotOnboardingUseCase skipChatbotOnboarding;
	private final UseTrialAiAnalyticsUseCase trialAiAnalytics;
	private final DeleteNetworkUserUseCase deleteNetworkUserUseCase;
	private final ChatbotOnboardingAnalytics chatbotOnboardingAnalytics;
	/**
     * Delivers message code 1 to handleMessageFromSafeHandler; onDestroy removes queued code 1
     * messages and drops the reference.
     */
	/**
	 * Created in the constructor with this screen as the events target, so messages posted on it,
	 * such as the refresh message, come back to this object.
	 */
	private SafeHandler handler;
	private final Lazy<Overlays> overlaysLazy;
	private final Lazy<PluginRegistry> pluginRegistry;
	private final Lazy<DetailsDlgMenuActionsHelper> menuActionsHelper;
	private final BluetoothPairingAnalyticEvents bluetoothPairingEvents;
	private final GetActiveAccountUseCase getActiveAccountUseCase;
	private final ContactManager contactManager;
	private final UiManager uiManager;
	private final ContactSelector contactSelector;
	private final InactivityTimer inactivityTimer;
	private final Lazy<MessageEnvironment> messageEnvLazy;
	private final Lazy<Config> configLazy;
	private final Lazy<Accounts> accountsLazy;
	private final Lazy<FirebaseConfig> firebaseConfigProvider;
	private final Lazy<SignInManager> signInManagerProvider;
	private final Lazy<OnlineStatusManager> onlineStatusLazy;
	private final Lazy<Vibrator> vibratorLazy;
	private final Lazy<ContactListItemDependencies> contactItemDepsLazy;
	private final Lazy<ContactDependencies> contactDepsLazy;
	private final Lazy<Time> timeLazy;
	private final Lazy<Permissions> permissionsLazy;
	private final Lazy<Runner> runner;
	private final Navigator navigator;
	private final DispatchViewModelFactory dispatchFactory;
	private final ShouldShowUserManagementUseCase shouldShowUserManagement;
	private final SummaryViewController summaryController;
	private final Lazy<FirebaseConfig> firebaseConfigLazy;
	private final Lazy<OnlineStateManager> onlineStateManager;
	private final Lazy<SummaryAnalytics> summaryAnalytics;
	private final Lazy<AudioManager> audioManagerLazy;
	private final PttBus pttBus;
	private final Lazy<NetworkCoreEnvironment> networkEnvLazy;
	private final LockScreenVisibilityUseCase lockScreenUseCase;
	private final Lazy<PttButtons> pttButtonsLazy;
	private final PowerManager powerManager;
	private final AnalyticsController analyticsController;
	private final ImageLoader imageLoader;
	private final AccessoryIconResolver accessoryIconResolver;
	private final AccessoryAnalytics accessoryAnalytics;
	/**
     * Not final and may be null; setupUpsellButton checks for null before tracking a click.
     */
	/**
	 * Not final because it is set only when the remote config flag for locked emergency alerts is
	 * on; otherwise it stays null and every user must check it first.
	 */
	private EmergencyUpsellAnalytics emergencyUpsellAnalytics;
	/**
	 * Used both as the callback for the read-receipt timer and as the lock that guards
	 * pendingTimestamp in scheduleReadReceiptDelay.
	 */
	private final PowerManager.PowerManagerTimerCallback timerCallback;
	private final HistoryScreenMain historyScreen;
	/**
     * Receives every event that onEvent accepts, after the switch has run, including types the
     * switch ignores.
     */
	private final DetailsDlgMenuOptions menuOptions;
	/**
     * Listener for connectSwitch; updateButtons detaches it while changing the switch from code,
     * then attaches it again.
     */
	private final CompoundButton.OnCheckedChangeListener checkedChangeListener;
	private PagerAdapter pagerAdapter;

	private ViewPager pager;
	/**
     * Number of matching users able to moderate, counted by the last list rebuild; zero when no
     * user list was built.
     */
	private int activeCount;
	private ImageButtonEx backButton;
	private ImageButtonEx previousPageButton;
	private View infoView;
	private TextView infoText;
	private ViewGroup contentGroup;
	private Button actionButton;
	private ViewGroup mainGroup;
	private ClearButtonEditText searchEdit;
	private ComposeView composeView;
	private View searchPanel;
	private ComposeView bottomComposeView;
	private ViewFlipper viewFlipper;
	private ConstraintLayout constraintLayout;
	private ConstraintSet constraintSet;
	private ViewGroup topGroup;
	private View pageView;
	private ViewGroup bottomGroup;
	private View statusView;
	private LinearLayout buttonsLayout;
	private ImageView avatarView;
	private TextView detailText;
	private ImageButtonEx audioButton;
	private ImageButtonEx pttBluetoothButton;
	private ImageButtonEx overlayButton;
	private ImageButtonEx callButton;
	private ImageButtonEx disconnectButton;
	private View detailsEmergencyView;
	private View separatorView;
	private ImageButtonEx cancelEmergencyButton;
	private final List<String> names = new ArrayList<>();
	/**
     * Starts on the TALK page.
     */
	/**
     * The page actually displayed, which can differ from the one requested; it changes only when
     * the flipper switches child.
     */
	/**
	 * Page consulted by showMicAlertTooltip; only TALK lets that tooltip appear, and it starts as
	 * TALK.
	 */
	/**
     * Only reported while the page flipper exists; getCurrentPage reports TALK otherwise, whatever
     * this holds.
     */
	private TalkScreenPage displayedPage = TalkScreenPage.TALK;

	/**
     * Set elsewhere as a pending-refresh flag; updateSignalIcon acts while it or another signal
     * pending flag is true and clears them once the other conditions pass.
     */
	private boolean hasMicAlert;

	/**
     * The last Bluetooth availability seen by updateAudioState. It is compared with the manager's
     * value to decide whether the wearable list and bottom sheet need rebuilding.
     */
	/**
	 * When set, the audio menu gets a Bluetooth entry and updateAudioButton counts Bluetooth as an
	 * external audio route.
	 */
	private boolean hasBluetoothAudio;
	/**
     * Set together with signalUpdatePending right before updateAudioButton and updateSignalIcon
     * when the talk view model reports a pending refresh.
     */
	/**
     * Set to true each time updateAudioState finds a change, just before updateAudioButton is
     * called.
     */
	/**
	 * Set before a redraw is wanted; updateAudioButton clears it only after all its guards pass,
	 * so an update skipped on another page stays pending.
	 */
	private boolean audioUpdatePending;

	/**
	 * Handle returned by startOneShotTimer for the pending read-receipt timer; 0 before any timer
	 * was started.
	 */
	private long pendingTimestamp = 0;

    private Button confirmButton;

    private Button cancelButton;

    private ImageButtonEx actionsButton;

    private ImageButtonEx voxButton;

    private ImageButtonEx carModeButton;

    private TextView subtitleView;

    private ImageButtonEx replayButton;

    private ImageButtonEx qosButton;

    private ImageButtonEx channelButton;

    private View callButtonView;

    /**
     * Created lazily by updateButtons the first time a connecting state needs it, then reused; it
     * is started and stopped but never rebuilt.
     */
    private AnimatedRotateDrawable connectingSpinner;

    private ComposeView lockScreenComposeView;

    private View backgroundView;

    private View bottomView;

    private TextView nameView;

    private View dividerView;
    private ImageView imageView;
    private boolean selectionMode;
    private View emptyView;
    private ViewGroup headerContainer;
    private ViewGroup bottomContainer;
    private TextView errorText;
    private TalkContactItem talkContactItem;
    /** Элемент дополнительного контакта (пользователь или подканал канала) */
    private TalkContactItem secondaryContactItem;
    /**
     * Set by markVoxUpdatePending and cleared by updateVoxButton once it actually runs, so the
     * button is only redrawn after a new request.
     */
    private boolean isFocusReady;
    /**
     * Set by markAdminRefreshPending before the signal icon is redrawn.
     */
    private boolean overscrollPending;
    private ImageButtonEx extraButton;
    private View topDivider;
    private View bottomDivider;
    private View contentView;
    /**
     * Optional entry read by updateVoxButton; when it is present and true, the VOX button stays
     * hidden.
     */
    private ConfigEntry<Boolean> configEntry;
    private FrameLayout overlayFrame;
    /**
     * Read by getFeatureFlag without a null check, so it must be assigned before that method is
     * called.
     */
    private ConfigEntry<Boolean> bluetoothManagingEntry;
    /**
     * Its result decides whether refreshContactList prepares a disconnected-users section at all.
     */
    private ImageView emergencyUpsellIconPortrait;
    private CoroutineScope contactChangeScope;
    private ImageView emergencyUpsellIconLandscape;
    private ImageButtonEx nextEmergencyButton;
    private ImageButtonEx previousEmergencyButton;
    private boolean initialized;
    private View promptView;
    private TextView promptText;
    private ViewGroup actionBarContainer;
    private Button promptButton;
    private BottomSheetListDialog bottomSheet;
    private ClipDrawable clipDrawable;
    /** Рамка, охватывающая сведения о контакте */
    private ViewGroup contactContainer;
    private View searchButton;
    private ViewGroup overlayContainer;
    private View buttonWrapper;
    private LinearLayout buttonRow;
    private TextView upsellBannerMessage;
    private ImageButtonEx sendImageButton;
    private boolean signalUpdatePending;
    private ImageButtonEx secondCallButton;
    private View emergencyView;
    private View senderEmergencyView;
    private View receiverEmergencyView;
    private TextView emergencyModeLabel;
    private Button exitEmergencyButton;
    private ConfigEntry<Boolean> allowImageMessagesEntry;
    private Button emergencyButtonPortrait;
    private ConfigEntry<Boolean> allowAlertsEntry;
    private Button emergencyButtonLandscape;
    private ConfigEntry<Boolean> allowLocationMessagesEntry;
    private LayerDrawable backgroundDrawable;
    private ConfigEntry<Boolean> extraConfigEntry;
    private LayerDrawable badgeDrawable;
    /** Дополнительный контакт */
    private Contact secondaryContact;
    private FrameLayout frameLayout;
    private ConfigEntry<Boolean> displayConfigEntry;
    private ConfigEntry<Boolean> featureConfigEntry;
    /**
	 * Cleared whenever the selected contact changes, before the pages are rebuilt.
	 */
    private TalkScreenPage requestedPage = null;
	private View tabMargin;
	private View tabStrip;
	private TalkContactItem secondTalkContactItem;
	private View spacerView;
	private Contact otherContact;
	private ChannelUser selectedChannelUser;
    private ImageView closeIcon;
    private ImageView emergencyIconOffline;
    /**
	 * Zeroed on a contact change so the next update starts fresh for the new contact.
	 */
    private long lastUpdateTime;
    private boolean needsUpdate;
    private List<EmergencyUiState> emergencies;
    private View usersSearchIcon;
    private View receivingEmergencyView;
    private ConfigEntry<Boolean> allowImageMessages;
    private ConfigEntry<Boolean> alertsEntry;
    private ConfigEntry<Boolean> allowLocationMessages;
    private ConfigEntry<Boolean> lastMessageReplayEntry;
    private ImageButtonEx outMsgButton;
    private View topView;
    private boolean pageShown = false;

	/**
	 * Set to true near the start of refreshContact; while it is true, further refresh calls do
	 * nothing.
	 */
	private boolean updating;
	/**
	 * Zeroed whenever refreshContact sees a real contact change.
	 */
	private long contactTimestamp;

	/** Число пользователей в подканале администраторов */
	private int adminCount;
	/**
	 * While true, refreshContact skips its work; refreshContact sets it back to false partway
	 * through a refresh.
	 */
	private boolean updateDeferred;
	private View toolbarView;
	private ImageView iconView;
	private View lockScreenBannerView;
	private ComposeView lockScreenBannerContent;
	private View bannerBackgroundView;

	/** Элемент основного контакта */
	private TalkContactItem primaryContactItem;

	private boolean detailsVisible;
	private View placeholderView;

	/** Основной контакт */
	private Contact currentContact;
	/**
	 * The author of an incoming message when that author is shown as the secondary entry,
	 * otherwise null.
	 */
	private ChannelUser secondaryChannelUser;
	/**
	 * Cleared on a contact change and then filled by the callback of channelUsersUseCase, which
	 * appends names as they arrive.
	 */
	private final List<String> channelUserNames = new ArrayList<>();
	/**
	 * Set to true when the newly selected contact is not the same as the one shown before.
	 */
	private boolean contactSwitched = false;
    /**
     * Reset to 0 whenever event type 1 arrives.
     */
    private long connectionTime;
    private boolean active;
    private ViewGroup layoutRoot;
    private ClearButtonEditText editText;
    private View contentPanel;
    private TextView titleText;
    private TextView unreadCountText;
    private View overlayView;
    private Button connectButton;
    private LayerDrawable pressedDrawable;
    private ChannelUser selectedUser;
    private final List<String> userNames = new ArrayList<>();
    private final MutableStateFlow<ContactSelectionSource> selectionSourceFlow = FlowHelper.createMutableStateFlow(null);
    /**
     * Set when the page is hidden and never cleared by the code here.
     */
    private boolean wasHidden = false;
    /**
     * -1 means no count recorded yet, so the first count seen can never count as an increase in
     * updateUnreadBadge.
     */
    private int lastUnreadCount = -1;

    private final MutableStateFlow<ContactSelectionSource> contactSelectionSource = FlowHelper.createMutableStateFlow(null);

	/**
	 * Injected constructor. The context must be a MainActivity, because it is cast to that type
	 * both for the superclass call and for the view-model owner, and any other Context throws
	 * ClassCastException.
	 */
	@Inject
	public DetailsDlg(Context context, DispatchViewModelFactory dispatchFactory, SeldezoClient seldezoClient,
					  Logger logger, Lazy<Overlays> overlaysLazy, Lazy<PluginRegistry> pluginRegistry,
					  Lazy<MessageEnvironment> messageEnvLazy, Lazy<Config> configLazy, Lazy<Accounts> accountsLazy,
					  Lazy<DetailsDlgMenuActionsHelper> menuActionsHelper,
					  Navigator navigator, BluetoothPairingAnalyticEvents bluetoothPairingEvents,
					  GetActiveAccountUseCase getActiveAccountUseCase,
					  ContactManager contactManager, UiManager uiManager,
					  ContactSelector contactSelector, InactivityTimer inactivityTimer,
					  CanCurrentUserSpeakInChannelUseCase canSpeakUseCase,
					  ImageButtonVisibilityUseCase imageButtonVisibility,
					  EmergencyCancelHandler emergencyCancelHandler,
					  EmergencyButtonAnimationHelper emergencyAnimationHelper,
					  AlertButtonVisibilityUseCase alertButtonVisibility,
					  ShouldShowCreateChannelUseCase createChannelPolicy,
					  GetAllChannelUsersUseCase channelUsersUseCase,
					  ShouldShowSpecialChatbotOnboardingFeaturesUseCase shouldShowOnboardingUseCase,
					  SkipChatbotOnboardingUseCase skipChatbotOnboarding,
					  UseTrialAiAnalyticsUseCase trialAiAnalytics,
					  DeleteNetworkUserUseCase deleteNetworkUserUseCase,
					  ChatbotOnboardingAnalytics chatbotOnboardingAnalytics,
					  DisplayNames displayNames,
					  UserVolumeUseCase userVolumeUseCase,
					  LanguageManager languageManager,
					  Lazy<Emergency> emergency, MessageManager messageManager,
					  Lazy<FirebaseConfig> firebaseConfigProvider, Lazy<SignInManager> signInManagerProvider,
					  Lazy<OnlineStatusManager> onlineStatusManagerLazy, Lazy<Vibrator> vibratorLazy,
					  Lazy<ContactListItemDependencies> contactItemDepsLazy,
					  Lazy<ContactDependencies> contactDepsLazy,
					  Lazy<Time> timeLazy, Lazy<Permissions> permissionsLazy,
					  @ForegroundScope Lazy<Runner> runner,
					  HistoryScreenMain historyScreen,
					  ShouldShowUserManagementUseCase shouldShowUserManagement,
					  SummaryViewController summaryController,
					  Lazy<FirebaseConfig> firebaseConfigLazy, Lazy<OnlineStateManager> onlineStateManager,
					  Lazy<SummaryAnalytics> summaryAnalytics,
					  Lazy<AudioManager> audioManagerLazy,
					  PttBus pttBus, Lazy<NetworkCoreEnvironment> networkEnvLazy,
					  LockScreenVisibilityUseCase lockScreenUseCase,
					  Lazy<PttButtons> pttButtonsLazy,
					  PowerManager powerManager,
					  AnalyticsController analyticsController,
					  ImageLoader imageLoader,
					  AccessoryIconResolver accessoryIconResolver,
					  AccessoryAnalytics accessoryAnalytics) {
		super((MainActivity) context, null, seldezoClient);
		MainActivity mainActivity = (MainActivity) context;

		// Using the activity as the ViewModelProvider owner means these three view models are
		// shared with anything else scoped to the same MainActivity and outlive configuration
		// changes, rather than belonging to this screen alone.
		this.historyIndicatorsModel = new ViewModelProvider(mainActivity).get(HistoryMessageIndicatorsViewModel.class);
		this.pttViewModel = new ViewModelProvider(mainActivity).get(PttButtonViewModel.class);
		this.talkViewModel = new ViewModelProvider(mainActivity).get(TalkViewModel.class);

		this.displayNames = displayNames;
		this.languageManager = languageManager;
		this.emergency = emergency;
		this.messageManager = messageManager;
		this.logger = logger;
		this.imageButtonVisibility = imageButtonVisibility;
		this.canSpeakUseCase = canSpeakUseCase;
		this.emergencyCancelHandler = emergencyCancelHandler;
		this.emergencyAnimationHelper = emergencyAnimationHelper;
		this.alertButtonVisibility = alertButtonVisibility;
		this.createChannelPolicy = createChannelPolicy;
		this.channelUsersUseCase = channelUsersUseCase;
		this.shouldShowOnboardingUseCase = shouldShowOnboardingUseCase;
		this.skipChatbotOnboarding = skipChatbotOnboarding;
		this.trialAiAnalytics = trialAiAnalytics;
		this.deleteNetworkUserUseCase = deleteNetworkUserUseCase;
		this.chatbotOnboardingAnalytics = chatbotOnboardingAnalytics;

		// The handler is built before any other wiring so that the private scheduling methods can
		// post to it once the screen is running.
		handler = new SafeHandler(this);
		this.overlaysLazy = overlaysLazy;
		this.pluginRegistry = pluginRegistry;
		this.menuActionsHelper = menuActionsHelper;

		this.bluetoothPairingEvents = bluetoothPairingEvents;
		this.getActiveAccountUseCase = getActiveAccountUseCase;
		this.contactManager = contactManager;
		this.uiManager = uiManager;
		this.contactSelector = contactSelector;
		this.inactivityTimer = inactivityTimer;

		this.messageEnvLazy = messageEnvLazy;
		this.configLazy = configLazy;
		this.accountsLazy = accountsLazy;
		this.firebaseConfigProvider = firebaseConfigProvider;
		this.signInManagerProvider = signInManagerProvider;
		this.onlineStatusLazy = onlineStatusManagerLazy;
		this.vibratorLazy = vibratorLazy;
		this.contactItemDepsLazy = contactItemDepsLazy;
		this.contactDepsLazy = contactDepsLazy;
		this.timeLazy = timeLazy;
		this.permissionsLazy = permissionsLazy;
		this.runner = runner;
		this.navigator = navigator;
		this.dispatchFactory = dispatchFactory;
		this.shouldShowUserManagement = shouldShowUserManagement;
		this.summaryController = summaryController;

		this.firebaseConfigLazy = firebaseConfigLazy;
		this.onlineStateManager = onlineStateManager;
		this.summaryAnalytics = summaryAnalytics;
		this.audioManagerLazy = audioManagerLazy;
		this.pttBus = pttBus;
		this.networkEnvLazy = networkEnvLazy;
		this.lockScreenUseCase = lockScreenUseCase;
		this.pttButtonsLazy = pttButtonsLazy;
		this.powerManager = powerManager;
		this.analyticsController = analyticsController;
		this.imageLoader = imageLoader;
		this.accessoryIconResolver = accessoryIconResolver;
		this.accessoryAnalytics = accessoryAnalytics;
		// Calling get() here forces the lazy FirebaseConfig to be created during construction; the
		// upsell analytics object exists only when the locked-alerts flag is true at this moment.
		if (firebaseConfigLazy.get().getLockedEmergencyAlerts())
		{
			this.emergencyUpsellAnalytics = new EmergencyUpsellAnalyticsImpl(analyticsController);
		}

		// The timer's time argument is ignored; each tick refreshes the unread badge and then
		// tracks message delivery, in that order.
		this.timerCallback = time -> {
			updateUnreadBadge(true, true);
			trackMessageDelivery();
		};

		this.historyScreen = historyScreen;

		// messageEnvLazy is resolved right away for the menu options. The overrides below read
		// this screen's contact and channelUser fields on every call, so menu actions always apply
		// to whichever contact is current when they run, not the one present at construction.
		this.menuOptions = new DetailsDlgMenuOptions(logger, languageManager, messageEnvLazy.get(),
				contactManager, userVolumeUseCase, displayNames, imageLoader) {

			@Override
			public void showToast(CharSequence message) {
				mainActivity.showToast(message);
			}

			@Override
			public Contact getContact() {
				return DetailsDlg.this.contact;
			}

			@Override
			public ChannelUser getChannelUser() {
				return DetailsDlg.this.channelUser;
			}
		};

		// Connects or disconnects the current channel when the switch is toggled
		this.checkedChangeListener = (buttonView, isChecked) -> {
			// Copying the field into a local makes the instanceof check and the cast act on the
			// same object. Contacts that are not channels make the switch do nothing.
			Contact current = this.contact;
			if (current instanceof Channel) {
				ContactManager manager = this.contactManager;
				// Returning after connect ensures disconnect runs only when the switch is
				// unchecked; both calls pass the same false and true flags.
				if (isChecked) {
					manager.connectChannel((Channel) current, false, true);
					return;
				}
				manager.disconnectChannel((Channel) current, false, true);
			}
		};

		// Pages of active emergencies
		this.pagerAdapter = new PagerAdapter() {
			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Objects handed back by instantiateItem are always MultipleEmergencyView
				// instances, so the cast holds for pages this adapter created.
				container.removeView((MultipleEmergencyView) object);
			}

			@Override
			public int getCount() {
				// A null list counts as zero pages, so the ViewPager never asks to instantiate a
				// page while emergencyStates is null.
				List<EmergencyUiState> states = DetailsDlg.this.emergencyStates;
				if (states != null) {
					return states.size();
				}
				return 0;
			}

			@Override
			public int getItemPosition(Object object) {
				// ViewPager calls this after a data-set change to move or drop existing pages. A
				// null list answers POSITION_NONE, which removes every page.
				if (DetailsDlg.this.emergencyStates == null) {
					return POSITION_NONE;
				}
				if (object instanceof MultipleEmergencyView) {
					MultipleEmergencyView view = (MultipleEmergencyView) object;
					// Searches the new list for the state equal to the view's emergency and
					// rebinds the view in place with its new 1-based number and the new total. For
					// example, a view whose emergency is now at index 2 of 4 is rebound as 3 of 4
					// and kept at position 2.
					for (int i = 0; i < DetailsDlg.this.emergencyStates.size(); i++) {
						EmergencyUiState current = view.getEmergency();
						// A view with no bound emergency never matches, so it falls through to
						// POSITION_NONE and is removed.
						if (current != null) {
							EmergencyUiState state = DetailsDlg.this.emergencyStates.get(i);
							if (state.isEqual(current)) {
								view.bindWithoutListener(state, i + 1, DetailsDlg.this.emergencyStates.size());
								return i;
							}
						}
					}
					// The view's emergency is no longer in the list, so its page is destroyed.
					return POSITION_NONE;
				}
				// Objects that are not emergency views keep their position unchanged.
				return POSITION_UNCHANGED;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				// Pages have no titles; an empty string is returned for every position.
				return "";
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// The position is range-checked before the list is read. An out-of-range position
				// binds a null state but still shows position + 1 out of the list size. The list
				// cannot be null here because getCount reports zero pages when it is null.
				MultipleEmergencyView view = new MultipleEmergencyView(mainActivity);
				view.bind(position >= 0 && position < DetailsDlg.this.emergencyStates.size()
						? DetailsDlg.this.emergencyStates.get(position) : null, position + 1,
						DetailsDlg.this.emergencyStates.size(), clicked -> {
					MainActivity activity = DetailsDlg.this.getApp();
					HistoryItemLocation historyItem = view.getHistoryItem();
					Channel channel = view.getChannel();
					if (activity != null && historyItem != null && channel != null) {
						DetailsDlg.this.uiManager.viewHistoryLocation(activity, channel, historyItem);
					}
				});
				container.addView(view);
				return view;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// The page object returned by instantiateItem is the view itself, so identity
				// comparison is enough.
				return view == object;
			}
		};
	}

	/**
	 * Detaches the listener from the animation view when both exist, then clears the field in
	 * every case. This means a later call never removes the same listener twice and the old
	 * listener is no longer referenced.
	 */
	private void clearAnimatorListener() {
		LottieAnimationView lv = animationView;
		if (lv != null) {
			Animator.AnimatorListener al = animatorListener;
			if (al != null) {
				lv.removeAnimatorListener(al);
			}
		}
		animatorListener = null;
	}

	/**
	 * Starts the add-users flow with the contact's name only when an activity exists and the
	 * contact type is 1, 3 or 4. A null contact or any other type does nothing.
	 */
	private void addUsers() {
		MainActivity activity = getApp();
		if (activity != null) {
			Contact current = this.contact;
			if (current != null && (current.getType() == 1 || this.contact.getType() == 3 || this.contact.getType() == 4)) {
				activity.startAddUsersToChannel(this.contact.getName());
			}
		}
	}

	/**
	 * Picks a focus target for the visible page. On TALK it is the round button if enabled, on
	 * USERS it is the contact list if its adapter has at least one item, and on HISTORY the
	 * history screen decides. Other pages or a refused focus fall back to the flipper child for
	 * that page.
	 */
	private void focusCurrentPage() {
		MainActivity activity = getApp();
		if (pageFlipper != null && activity != null) {
			TalkScreenPage page = getCurrentPage();
			boolean result;
			if (page == TalkScreenPage.TALK) {
				if (roundButton.isEnabled()) {
					result = roundButton.requestFocus();
				} else {
					result = false;
				}
			}
			else if (page == TalkScreenPage.USERS) {
				ListAdapter adapter = UiHelper.getListAdapter(contactList);
				if (adapter != null && adapter.getCount() > 0) {
					result = contactList.requestFocus();
				} else {
					result = false;
				}
			}
			else if (page == TalkScreenPage.HISTORY) {
				result = historyScreen.focusHistoryList();
			}
			else {
				result = false;
			}
			if (!result) {
				// Fallback: the child view at the page's flipper index moves focus forward to its
				// first focusable descendant, so the page still receives focus when its preferred
				// target cannot.
				View child = pageFlipper.getChildAt(TalkScreenPage.toIndex(page));
				if (child != null) {
					child.requestFocus(View.FOCUS_FORWARD);
				}
			}
		}
	}

	/**
	 * Collects only the Bluetooth permissions that are both required and not yet granted. The scan
	 * permission is also skipped when it was silently denied, because that case is handled
	 * separately below.
	 */
	private void startBluetoothPairing() {
		MainActivity activity = getApp();
		if (Environment.getInstance() != null && activity != null) {
			HashSet<String> permissions = new HashSet<>();
			Permissions permissionsChecker = permissionsLazy.get();
			if (permissionsChecker.needBluetoothScanToDiscoverBluetoothLeDevices() && !permissionsChecker.checkBluetoothScan()
					&& !permissionsChecker.checkBluetoothScanSilentlyDenied(activity)) {
				// The permission strings are the standard Android manifest names passed to the
				// runtime request.
				permissions.add("android.permission.BLUETOOTH_SCAN");
			}
			if (permissionsChecker.needBluetoothConnectToDiscoverBluetoothDevices() && !permissionsChecker.checkBluetoothConnect()) {
				permissions.add("android.permission.BLUETOOTH_CONNECT");
			}
			// When scanning is required but the permission was silently denied, an error is shown
			// and pairing never opens. This check runs after the set is built, so it wins even if
			// the connect permission was also missing.
			if (permissionsChecker.needBluetoothScanToDiscoverBluetoothLeDevices()
					&& permissionsChecker.checkBluetoothScanSilentlyDenied(getApp())) {
				showBluetoothPermissionError(activity);
				return;
			}
			// Nothing missing, so pairing opens at once without a permission prompt.
			if (permissions.isEmpty()) {
				openBluetoothPairing(activity);
				return;
			}
			// Pairing opens from the request callback. The granted and denied sets are not
			// examined, so it opens after the prompt whatever the user chose.
			activity.requestPermissions(false, permissions, (granted, denied) -> openBluetoothPairing(activity));
		}
	}

	// Schedules the next refresh message, taking the time already elapsed into account
	private void scheduleRefresh() {
		// Reading the field into a local means a handler that is null makes the method a no-op
		// instead of throwing.
		Handler handler = this.handler;
		if (handler != null) {
			// Removing pending messages first keeps at most one refresh message queued, however
			// often this is called.
			handler.removeMessages(1);
			long start = refreshStartTime;
			long delay = 0L;
			// Delay is the refresh delay minus the time elapsed since refreshStartTime, clamped at
			// zero. For example, a 5000 ms delay with 1200 ms elapsed posts in 3800 ms. If 6000 ms
			// have elapsed, remaining is negative and the message is posted at once.
			if (start > 1L) {
				long remaining = getRefreshDelay() - (TimeHelper.getTickCount() - refreshStartTime);
				if (remaining >= 0L) {
					delay = remaining;
				}
			}
			handler.sendMessageDelayed(handler.obtainMessage(1), delay);
		}
	}

	/**
	 * Does nothing unless both the flipper and the filter field exist.
	 */
	private void showSearch() {
		ViewAnimator flipper = searchFlipper;
		if (flipper != null && filterEdit != null) {
			// The in and out animations are set before the displayed child changes, so the switch
			// slides from the right instead of jumping.
			flipper.setInAnimation(AnimationUtils.loadAnimation(getApp(), R.anim.ani_in_from_right));
			searchFlipper.setOutAnimation(AnimationUtils.loadAnimation(getApp(), R.anim.ani_out_to_left));
			// Child 1 of the search flipper holds the filter field.
			searchFlipper.setDisplayedChild(1);
			// Limits filter input to 64 characters; this replaces any filters already set on the
			// field.
			filterEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(64)});
			// Focus is requested before the keyboard is shown, so the keyboard opens for the
			// filter field.
			filterEdit.requestFocus();
			SoftKeyboard.show(filterEdit);
		}
	}

	/**
	 * True only for a contact with a non-blank name whose getType() is 1 and for which the
	 * injected policy agrees; the null and blank checks short-circuit first, so the policy is
	 * never invoked for an unnamed contact.
	 */
	private boolean isCreateChannelAvailable() {
		Contact contact = this.contact;
		return contact != null
            && contact.getName() != null
            && !contact.getName().isBlank()
            && (contact.getType() == 1)
            && createChannelPolicy.invoke();
	}

	/**
	 * Shows the state of the last connected PTT button on pttBluetoothButton. An enabled accessory row or
	 * a hidden rate option each hide it outright; otherwise it is visible only when a button is
	 * found and getFeatureFlag() is false. The connected state is read once here, so a tap's toast
	 * and the icon report the state from the last refresh until this runs again.
	 */
	private void updateBluetoothIndicator() {
		if (talkViewModel.isAccessoryRowEnabled()) {
			pttBluetoothButton.setVisibility(View.GONE);
			return;
		}

		if (!talkViewModel.isRateOptionVisible()) {
			pttBluetoothButton.setVisibility(View.GONE);
			return;
		}

		PttButton button = pttButtonsLazy.get().findLastConnectedButton();
		if (button != null && !getFeatureFlag()) {
			boolean connected = button.isConnected();
			imageLoader.setDrawable(
					pttBluetoothButton,
					connected ? "ic_ptt_bluetooth_active" : "ic_ptt_bluetooth_inactive",
					connected ? ImageType.BLUE : ImageType.DEFAULT);
			pttBluetoothButton.setOnClickListener(v -> {
				uiManager.showBluetoothButtonToast(
						StringUtils.emptyIfNull(button.getDisplayName()),
						connected ? BluetoothAccessoryState.CONNECTED : BluetoothAccessoryState.DISCONNECTED);
				trackIconTapped("bt_indicator");
			});
			pttBluetoothButton.setVisibility(View.VISIBLE);
		} else {
			pttBluetoothButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Reads the selector's contact rather than the field contact. Types 1 and 3 are cast to
	 * Channel; the toast appears when online users minus anonymous users is exactly one, e.g. 3
	 * online with 2 anonymous gives 1 and shows it, while 3 with 1 gives 2 and does not.
	 */
	private void showOnlyYouConnectedToast() {
		Contact contact = contactSelector.getSelectedContact().getContact();
		if (contact != null) {
			// Only show the notification if a group has been selected.
			switch (contact.getType()) {
				case 1:
				case 3:
					if (((Channel)contact).getOnlineCount() - ((Channel)contact).getAnonymousCount() == 1) {
						// "Only you are connected"
						uiManager.showToast(languageManager.optString("toast_status_only_you_connected_message"), null);
					}
			}
		}
	}

	/**
	 * The ChannelImpl cast is reached only after isChannel() is true, thanks to short-circuit
	 * evaluation.
	 */
	private boolean isChannelDisconnectable() {
		return contact != null && contact.isChannel() && !((ChannelImpl)contact).getOptionNoDisconnect();
	}

	/**
	 * Requires a Channel whose status is 0, whose own option does not hide the power button, and
	 * no status subscription in progress at the sign-in manager.
	 */
	private boolean shouldShowPowerButton() {
		return (contact instanceof Channel)
				&& (contact.getStatus() == 0)
				&& !((Channel)contact).getOptionHidePowerButton()
				&& !signInManagerProvider.get().getStatusSubscribingInProgress();
	}

	/**
	 * Only channels are affected: the history screen is reset before onClear runs, so the cleared
	 * view starts from fresh history state.
	 */
	private void refreshChannelState() {
		if (contact != null && contact.isChannel()) {
			historyScreen.reset();
			onClear();
		}
	}

	/**
	 * The tooltip anchors to callButton when visible, otherwise to connectSwitch; with neither
	 * visible nothing is shown. It also needs a disconnectable channel, a visible power button and
	 * an online client.
	 */
	private void showChannelDisconnectedTooltip() {
		MainActivity activity = getApp();
		View anchor = (callButton != null && callButton.getVisibility() == View.VISIBLE) ? callButton :
				((connectSwitch != null && connectSwitch.getVisibility() == View.VISIBLE) ? connectSwitch : null);
		if (activity != null && anchor != null && isChannelDisconnectable()
				&& shouldShowPowerButton() && signInManagerProvider.get().isOnline()) {
			activity.showDisconnectedChannelAlert(anchor, contact, true,
					"channel_disconnected_tooltip_talk_title",
					"channel_disconnected_tooltip_talk_text");
		}
	}

	/**
	 * Acts only while busy on the TALK page, and then only for an online or standby channel that
	 * is hidden; that case notifies the history screen and refreshes the menu.
	 */
	private void handleTalkPageVisible() {
		if (!isBusy() || getCurrentPage() != TalkScreenPage.TALK) {
			return;
		}
		if (contact != null && contact.isChannel() && contact.isOnlineOrStandby()) {
			if (((ChannelImpl) contact).isHiddenChannel()) {
				historyScreen.onTalkPageShown();
				updateMenuOptions(true);
			}
		}
	}

	private void updateContactSource() {
		contactSelectionFlow.setValue(contactSelector.getSelectedContact().getSource());
	}

	private void openContactInfo() {
		MainActivity.openContactProfile(getApp(), contact);
	}

	private void showTryOverlayPopup() {
		Contact contact = this.contact;
		if (contact != null) {
			overlaysLazy.get().showTryOverlayPopup(contact, overlayButton, getApp());
		}
	}

	/**
	 * Existing list items are recycled before the list replaces the title, so stale rows are not
	 * reused.
	 */
	private void showContactList() {
		ContactListItem.recycleList(contactList);
		titleView.setVisibility(View.GONE);
		contactList.setVisibility(View.VISIBLE);
	}

	/**
	 * Picks one tooltip on the TALK page: the alert button tooltip wins when the alert button is
	 * both shown and enabled; otherwise, if text messages are allowed and the contact is not the
	 * echo, the tooltip points at the history menu item. With neither, view stays null and nothing
	 * is shown.
	 */
	private void showMicAlertTooltip() {
		MainActivity activity = getApp();
		if (activity == null || contact == null) {
			return;
		}
		AlertButtonViewState alertButtonViewState = alertButtonVisibility.getViewState(contact, false, false);
		boolean showMicAlert = alertButtonViewState.getShow() && alertButtonViewState.getEnable();
		boolean isAcceptTextMessage = configLazy.get().getAllowTextMessages().getValue() && !contact.isEcho();
		View view = null;
		String title = null;
		String description = null;
		// An empty string stands in for a missing display name, so the %channel% placeholder below
		// is always replaced.
		String displayName = StringHelper.nullToEmpty(displayNames.getContactDisplayName(contact, null, false));
        if (displayedPage == TalkScreenPage.TALK) {
			if (showMicAlert) {
				title = languageManager.optString("no_mic_alert_tooltip_title_text");
				description = languageManager.optString("no_mic_alert_tooltip_description_text").replace("%channel%", displayName);
				view = alertButton;
			} else if (isAcceptTextMessage) {
				title = languageManager.optString("no_mic_text_message_tooltip_title_text");
				description = languageManager.optString("no_mic_text_message_tooltip_description_text").replace("%channel%", displayName);
				view = activity.findViewById(R.id.menu_show_history);
			}
		}
		if (view != null) {
			Balloon.showAlignBottom(title, description, 4000L,
				imageLoader, view, activity, activity);
		}
	}

	/**
	 * Without an upsell config the answer is false; otherwise a fresh use case is built per call
	 * from the current time source and config and evaluated for the current account.
	 */
	private boolean shouldShowEmergencyUpsell() {
		EmergencyUpsellConfig config = firebaseConfigProvider.get();
		if (config == null) {
			return false;
		}
		ShouldShowEmergencyUpsellUseCase upsell =
			new ShouldShowEmergencyUpsellUseCase(timeLazy.get(),
			config, new GetAccountCreationTimestampUseCase());
		return upsell.invoke(accountsLazy.get().getCurrent());
	}

	/**
	 * Skipped while the activity is finishing, so no exit is started during teardown.
	 */
	private void exitEmergencyMode() {
		MainActivity activity = getApp();
		if (activity != null && !activity.isFinishing()) {
			activity.showEmergencyExitDialog(EmergencyButtonExitMethod.EXIT, null, null, null, null);
		}
	}

	/**
	 * Works on the emergency shown on the current pager page. If it matches the emergency this
	 * client tracks, the activity exits it; any other emergency is cancelled through the cancel
	 * handler and the result is shown as a toast.
	 */
	private void exitActiveEmergency() {
		MainActivity activity = getApp();
		if (activity == null || activity.isFinishing()) {
			return;
		}
		invalidateActivity();
        int index = pager.getCurrentItem();
        View view = pager.getChildAt(index);
        if (view instanceof MultipleEmergencyView) {
        	EmergencyUiState uiState = ((MultipleEmergencyView)view).getEmergency();
        	if (uiState != null) {
        		String id = uiState.getEmergencyId();
        		if (id.equals(emergency.get().getEmergencyId())) {
        			activity.showEmergencyExitDialog(EmergencyButtonExitMethod.EXIT, null, null, null, null);
        		} else {
					showSendResultToast(emergencyCancelHandler.cancelEmergency(activity, uiState.getEmergencyId()));
				}
			}
		}
	}

	private void clearMessageNotifications() {
		Contact contact = this.contact;
		if (contact == null) {
			return;
		}
		uiManager.clearMessageNotifications(contact);
	}

	/**
	 * Debounces read receipts: each call stops the previous timer before starting a new one-shot
	 * timer of 1000, so a burst of calls leaves only the last timer pending. The lock keeps the
	 * stop and the store of the new handle together.
	 */
	private void scheduleReadReceiptDelay() {
		synchronized (timerCallback) {
			powerManager.stopTimer(pendingTimestamp);
			pendingTimestamp = powerManager.startOneShotTimer(
					1000L,
					timerCallback, "delay read receipts");
		}
	}

	/**
	 * The scroll position is saved before and restored after changing the divider, so restyling
	 * does not move the list.
	 */
	private void updateListViewStyle() {
		if (getApp() == null) {
			return;
		}
		Drawable selector = uiManager.getListViewSeparator(true, true, false);
		int overscroll = uiManager.getListViewOverscroll();
		contactList.saveScrollPos();
		contactList.setDivider(selector);
		contactList.setDividerHeight(uiManager.getListViewSeparatorHeight());
		contactList.restoreScrollPos();
		contactList.setBaseTopOverscroll(overscroll);
		contactList.setBaseBottomOverscroll(overscroll);
	}

	private void toggleOverlay() {
		MainActivity activity = getApp();
		Contact contact = this.contact;
		if (activity != null && contact != null) {
			overlaysLazy.get().toggleOverlay(activity, contact);
		}
	}

	/**
	 * The VOX setting is written first, then the update is marked pending, so the pending update
	 * sees the new value.
	 */
	private void disableVox() {
		configLazy.get().getVoxEnabled().setValue(false);
		markVoxUpdatePending();
	}

	/**
	 * Reports delivery analytics once per new recent of the current contact. A delivered recent
	 * gives no_delay; an undelivered one with a good local connection gives
	 * poor_receiver_connection, and with a poor one poor_sender_connection. Every event from
	 * MessageAnalyticsEvent.create is tracked.
	 */
	private void trackMessageDelivery() {
		Contact contact = getContact();
		Recent lastRecent = (contact == null) ? null : getClient().getRecents().find(contact);
		if (lastRecent != null && !lastRecent.getHistoryId().equals(lastHistoryId)) {
			lastHistoryId = lastRecent.getHistoryId();
			String recordDeliveredTo;
			if (lastRecent.getDeliveredToRecipient()) {
				recordDeliveredTo = "no_delay";
			} else if (isConnectionGood()) {
				recordDeliveredTo = "poor_receiver_connection";
			} else {
				recordDeliveredTo = "poor_sender_connection";
			}
			for (AnalyticsEvent event : MessageAnalyticsEvent.buildMessageDelayed(contact,
					lastRecent.getType(), recordDeliveredTo)) {
				analyticsController.trackEvent(event);
			}
		}
	}

	/**
	 * Returns true only when it actually closed search: child 0 of the flipper is the non-search
	 * view, so being on it already, or lacking views, returns false. Keyboard and text are cleared
	 * first and animations set before flipping, so the switch animates.
	 */
	private boolean closeSearch() {
		if (searchEdit == null || viewFlipper == null) {
			return false;
		}
		if (viewFlipper.getDisplayedChild() == 0) {
			return false;
		}
		SoftKeyboard.hide(searchEdit);
		searchEdit.setText("");
		viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getApp(), R.anim.ani_in_from_left));
		viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getApp(), R.anim.ani_out_to_right));
		viewFlipper.setDisplayedChild(0);
		return true;
	}

	/**
	 * Reports page changes only while busy with a contact and page flipper. Pending chatbot
	 * onboarding on TALK takes precedence, then an active trial reports TALK or HISTORY to chatbot
	 * analytics, and otherwise the page is mapped to a user screen name.
	 */
	private void trackScreenChange() {
		if (contact == null) {
			return;
		}
		if (pageFlipper == null) {
			return;
		}
		if (!isBusy()) {
			return;
		}

		TalkScreenPage currentPage = getCurrentPage();
		if (this.currentPage != currentPage) {
			this.currentPage = currentPage;

			if ( currentPage == TalkScreenPage.TALK && trialAiAnalytics.isOnboardingPending() ) {
				chatbotOnboardingAnalytics.trackOnboardingTalkView();
			} else if ( currentPage != null && trialAiAnalytics.isTrialActive()) {
				switch (currentPage) {
					case TALK -> chatbotOnboardingAnalytics.trackTalkView();
					case HISTORY ->  chatbotOnboardingAnalytics.trackHistoryView();
				}
			} else if (currentPage != null) {
				String screen;
				switch (currentPage) {
					case TALK: screen = "Talk"; break;
					case HISTORY: screen = "History"; break;
					case USERS: screen = "ChannelUsers"; break;
					default: throw new IncompatibleClassChangeError();
				}
				analyticsController.setUserScreen(screen);
			}
		}
	}

	/**
	 * Cancels playback, clears a Lottie composition if one is loaded, then drops the drawable so
	 * the view no longer holds it.
	 */
	private void stopLottieAnimation() {
		if (animationView == null) return;

		animationView.cancelAnimation();

		Drawable drawable = animationView.getDrawable();
		if (drawable instanceof LottieDrawable) {
			((LottieDrawable) drawable).clearComposition();
		}

		animationView.setImageDrawable(null);
	}

	private void refreshActivity() {
		SeldezoActivity activity = getApp();
		if (activity != null) {
			activity.restoreFixedOrientation();
		}
	}

	/**
	 * The dialog is built lazily from the context supplied by showBottomSheet. The click lambda
	 * returns Unit.INSTANCE because the listener is a Kotlin function type.
	 */
	private void showAudioModeMenu() {
		showBottomSheet(context -> {
			String title = languageManager.optString("menu_audio_mode");
			BottomSheetListDialog dlg = new BottomSheetListDialog(
					context,
					ThemeHelper.isLightTheme(context),
					languageManager,
					logger,
					imageLoader
			);
			dlg.setTitle(title);
			dlg.setMenuItems(buildAudioMenuItems());

			dlg.setItemClickListener((item, position) -> {
				onAudioMenuItem(item);
				return Unit.INSTANCE;
			});

			bluetoothPairingEvents.trackAudioMenuShown();

			return dlg;
		});
	}

	/**
	 * Removes only queued messages whose what is 1; other messages on the handler stay queued.
	 */
	private void cancelPendingHandlerMessages() {
		if (handler != null) {
			handler.removeMessages(1);
		}
	}

	/**
	 * Builds entries in a fixed order: Bluetooth, each wearable, earpiece, speaker, then pair-new.
	 * Without an activity the list is empty; otherwise the speaker entry is always present. The
	 * Bluetooth device name is looked up only under getFeatureFlag(), otherwise it stays null.
	 */
	private List<ContextMenuItem> buildAudioMenuItems() {
		List<ContextMenuItem> audioMenuItems = new ArrayList<>();

		Context context = getApp();
		if (context != null) {
			String deviceName = null;
			if (getFeatureFlag()) {
				BluetoothAudio bluetoothAudio = audioManagerLazy.get().getBluetoothAudio();
				if (bluetoothAudio != null) {
					deviceName = bluetoothAudio.getDeviceName();
				}
			}

			if (hasBluetoothAudio) {
				audioMenuItems.add(
						new AudioMenuItem.Bluetooth(imageLoader, audioMode == AudioManager.Mode.BLUETOOTH, deviceName, talkViewModel.isAccessoryRowEnabled(), accessoryIconResolver)
				);
			}

			for (int i = 0; i < wearables.size(); i++) {
				Wearable wearable = wearables.get(i);
				audioMenuItems.add(
						new AudioMenuItem.Wearable(imageLoader, wearable, audioMode == AudioManager.Mode.WEARABLE)
				);
			}

			if (SystemInformation.hasEarpiece(context.getApplicationContext())) {
				audioMenuItems.add(
						new AudioMenuItem.EarPiece(imageLoader, audioMode == AudioManager.Mode.EARPIECE)
				);
			}

			audioMenuItems.add(
					new AudioMenuItem.Speaker(imageLoader, audioMode == AudioManager.Mode.SPEAKER)
			);

			if (getFeatureFlag()) {
				audioMenuItems.add(
						new AudioMenuItem.PairNew(imageLoader)
				);
			}
		}

		return audioMenuItems;
	}

	/**
	 * Redraws the audio button only when an update is pending, the screen is active and busy on
	 * the TALK page, and the button exists. A visible divider on a small-screen layout hides the
	 * button after the pending flag is consumed.
	 */
	private void updateAudioButton() {
		Context context = getApp();
		if (context == null) {
			return;
		}

		View button = audioButton;
		TalkScreenPage page = getCurrentPage();
		if (!audioUpdatePending || !getActive() || !isBusy() || page != TalkScreenPage.TALK || button == null) {
			return;
		}
		audioUpdatePending = false;

		if (talkViewModel.isSmallScreenLayoutActive() && (detailsEmergencyView != null) && (detailsEmergencyView.getVisibility() == View.VISIBLE)) {
			button.setVisibility(View.GONE);
			return;
		}

		// A connected wearable picks its icon by capability, e.g. one that can play but not record
		// gets ic_wearable_with_speaker; without a wearable the icon follows audioMode.
		String icon;
		Wearable wearable = this.connectedWearable;
		if (wearable != null) {
			if (!wearable.canPlay()) {
				icon = "ic_wearable_with_microphone";
			} else if (!this.connectedWearable.canRecord()) {
				icon = "ic_wearable_with_speaker";
			} else {
				icon = "ic_wearable_with_speaker_and_microphone";
			}
		} else {
			icon = audioMode == AudioManager.Mode.BLUETOOTH ? "ic_bluetooth_audio" : (audioMode == AudioManager.Mode.EARPIECE ? "ic_phone_audio" : "ic_speaker_audio");
		}

		// Example: audio not disabled, no Bluetooth, no earpiece and no wearables makes this
		// false, so the button is enabled only when getFeatureFlag() is true.
		boolean hasExternalAudio = !audioDisabled &&
				(hasBluetoothAudio || SystemInformation.hasEarpiece(context.getApplicationContext()) || !wearables.isEmpty());
		button.setEnabled(hasExternalAudio || (getFeatureFlag()));

		imageLoader.setDrawable(button, icon);
		if (SystemUtils.isAmazonKindle()) {
			onClear();
		}
	}

	/**
	 * Only callButton receives the variant built with true; disconnectButton and connectSwitch share
	 * the false variant.
	 */
	private void updateContentDescriptions() {
		callButton.setContentDescription(ContactImageListItem.getConnectMenuLabel(contact, languageManager, true));
		disconnectButton.setContentDescription(ContactImageListItem.getConnectMenuLabel(contact, languageManager, false));
		connectSwitch.setContentDescription(ContactImageListItem.getConnectMenuLabel(contact, languageManager, false));
	}

	/**
	 * Arrows appear only with more than one emergency. With 3 states at index 0 the previous arrow
	 * is disabled and the next enabled; at index 2 the next is disabled. cancelEmergencyButton needs a
	 * signed-in client, enabled emergencies and a channel, plus permission to end one's own or
	 * others' emergencies; isSiren guarantees channel is non-null there.
	 */
	private void updateEmergencyControls() {
		int index = pager.getCurrentItem();
		int drawerState = (emergencyStates.size() > 1) ? View.VISIBLE : View.GONE;
		previousPageButton.setVisibility(drawerState);
		backButton.setVisibility(drawerState);
		previousPageButton.setEnabled(index > 0);
		backButton.setEnabled(index < emergencyStates.size() - 1);

		Channel channel = emergency.get().getEmergencyChannel();
		boolean isSiren = getClient().isSignedIn() && emergency.get().isEnabled() && (channel != null);

		MultipleEmergencyView emergencyView = (MultipleEmergencyView)pager.getChildAt(index);
		if (emergencyView != null) {
			EmergencyUiState uiState = emergencyView.getEmergency();
			if (uiState != null) {
				boolean my = uiState.isInitiated();
				boolean showButton = isSiren
						&& ((my && channel.getOptionAllowEmergencyEndOwn())
						|| (!my && channel.getOptionAllowEmergencyEndOthers()));
				cancelEmergencyButton.setVisibility(showButton ? View.VISIBLE : View.GONE);
			}
		}
	}

	/**
	 * Maps contact types to analytics labels: 0 gives echo or user, 1 channel, 4 adhoc; no contact
	 * or any other type gives an empty string.
	 */
	private String getContactAnalyticsType() {
		Contact contact = this.contact;
		if (contact == null) {
			return "";
		}
		switch (contact.getType()) {
			case 0:
				return this.contact.isEcho() ? "echo" : "user";
			case 1:
				return "channel";
			case 4:
				return "adhoc";
			default:
				return "";
		}
	}

    // Links the round talk button to its visible neighbours for keyboard/D-pad navigation.
    private void updateFocusOrder() {
        RoundButton roundButton = this.roundButton;
        if (roundButton == null) {
            return;
        }
        // Each candidate falls back to the next visible view in its chain. For example, with
        // history hidden, alert hidden and call visible, talk becomes callButton and focus stays
        // null.
        View focus = UiHelper.isVisible(this.historyButton) ? this.historyButton : null;
        View talk = UiHelper.isVisible(this.alertButton) ? this.alertButton : UiHelper.isVisible(this.callButton) ? this.callButton : UiHelper.isVisible(this.disconnectButton) ? this.disconnectButton : null;
        View send = UiHelper.isVisible(this.confirmButton) ? this.confirmButton : UiHelper.isVisible(this.cancelButton) ? this.cancelButton : null;
        View menu = UiHelper.isVisible(this.audioButton) ? this.audioButton : UiHelper.isVisible(this.voxButton) ? this.voxButton : null;
        View abort = UiHelper.isVisible(this.menuButton) ? this.menuButton : UiHelper.isVisible(this.qosButton) ? this.qosButton : null;
        // Upward focus prefers the send/cancel pair, then history, then the talk chain. A 0 id is
        // passed when nothing in the chain is visible.
        roundButton.setNextFocusUpId(send != null ? send.getId() : focus != null ? focus.getId() : talk != null ? talk.getId() : 0);
        roundButton.setNextFocusDownId(menu != null ? menu.getId() : abort != null ? abort.getId() : 0);
        roundButton.setNextFocusLeftId(focus != null ? focus.getId() : menu != null ? menu.getId() : 0);
        roundButton.setNextFocusRightId(talk != null ? talk.getId() : abort != null ? abort.getId() : 0);
        confirmButton.setNextFocusDownId(roundButton.getId());
    }

    private int getMessageIndicatorCount() {
        // Reads the flow's current value once, so the count is a snapshot and does not follow
        // later updates.
        HistoryMessageIndicatorsViewModel.Counter counter = historyIndicatorsModel.getCounterFlow().getValue();
        return counter.getTotal();
    }

    private boolean canShowTalkScreen() {
        if (contact != null) {
            // Looks the stored contact up again through the contact list and uses the instance returned
            // there. The result is false when there is no contact or the lookup finds nothing.
            Contact foundContact = getClient().getContactListImpl().find(contact);
            return foundContact != null && !foundContact.getShouldHideTalkScreen();
        }
        return false;
    }

    private void closeMenuOptions() {
        if (menuOptions != null) {
            menuOptions.dismiss();
        }
    }

    private int getPendingDeliveryCount() {
        // Uses getContact() rather than the contact field, and returns 0 when it yields null.
        Contact contact = getContact();
        if (contact == null) {
            return 0;
        }
        return contact.getPendingDeliveryHistoryItemCount();
    }

    // Refreshes the connection quality icon once it has been flagged as out of date.
    private void updateSignalIcon() {
        TalkScreenPage currentPage = getCurrentPage();
        // All gates must pass: a pending flag is set, the screen is active, isBusy() holds, the
        // TALK page is showing and the button exists. Otherwise the flags stay set for a later call.
        if (!(hasMicAlert || signalUpdatePending || overscrollPending) || !getActive() || !isBusy() || currentPage != TalkScreenPage.TALK || qosButton == null) {
            return;
        }
        hasMicAlert = false;
        signalUpdatePending = false;
        overscrollPending = false;
        // Hides the signal icon in the small-screen layout whenever detailsEmergencyView is visible, even
        // after the flag has been consumed.
        if (talkViewModel.isSmallScreenLayoutActive() && detailsEmergencyView != null && detailsEmergencyView.getVisibility() == View.VISIBLE) {
            qosButton.setVisibility(View.GONE);
            return;
        }
        QualityOfServiceState state = networkEnvLazy.get().getQos().getState();
        // With no live connection to rate (offline mode or signed out), the icon is hidden rather than drawn.
        if (getClient().isOfflineMode() || getClient().isSignedOut()) {
            qosButton.setVisibility(View.GONE);
            return;
        }
        // Maps each quality level to a bar count. UNKNOWN shares the empty-bars image with BAD,
        // and RECONNECTING shares the no-internet image with ERROR.
        String imageId = switch (state) {
            case UNKNOWN, BAD -> "ic_cellular_signal_0_bar";
            case POOR -> "ic_cellular_signal_1_bar";
            case MEDIUM -> "ic_cellular_signal_2_bar";
            case GOOD -> "ic_cellular_signal_3_bar";
            case EXCELLENT -> "ic_cellular_signal_4_bar";
            case RECONNECTING, ERROR -> "ic_cellular_signal_no_internet";
            default -> null;
        };
        imageLoader.setDrawable(qosButton, imageId);
        qosButton.setVisibility(View.VISIBLE);
    }

    private List<RoundButton> getRoundButtons() {
        return roundButtons;
    }

    private void updateSendLinkButton() {
        final MainActivity app = getApp();
        if (app == null) {
            return;
        }
        if (headerView == null || subtitleView == null || actionButton == null) {
            return;
        }
        // Looks up the plugin on every refresh, so it is not tied to a value found at
        // construction.
        final PlugInInviteCoworkers plugin = pluginRegistry.get().find(PlugInInviteCoworkers.class);
        final Contact c = contact;
        // The banner appears only when every condition holds, including a contact of type 0 that
        // has never signed in. A null plugin or contact therefore always hides it.
        final boolean needsInvite =
            talkViewModel.isSummaryButtonEnabled() &&
                plugin != null &&
                uiManager.isSendSignonLinksEnabled() &&
                c != null &&
                c.getType() == 0 &&
                c.hasNeverSignedIn();
        headerView.setVisibility(needsInvite ? View.VISIBLE : View.GONE);
        // Texts are reapplied on every call, whether or not the banner is shown.
        subtitleView.setText(languageManager.optString("user_needs_to_sign_in"));
        actionButton.setText(languageManager.optString("button_send_link"));
        actionButton.setFocusable(false);
        actionButton.setClickable(true);
        // The button is enabled from the client being online, independent of needsInvite.
        actionButton.setEnabled(getClient().isOnline());
        // The lambda captures the contact and plugin from this refresh. The listener is cleared
        // when no invite is needed, so a hidden banner cannot send for an earlier contact.
        actionButton.setOnClickListener(needsInvite ? v -> sendInvite(app, c, plugin) : null);
    }

    private void updateBanner() {
        SeldezoActivityBase app = getApp();
        if (app == null) {
            return;
        }
        if (composeView == null) {
            return;
        }
        // This path only ever hides composeView. Showing it again is left entirely to
        // setupSummaryButton.
        if (!talkViewModel.isSummaryCardVisible()) {
            composeView.setVisibility(View.GONE);
            return;
        }
        // Passes true in landscape, since the flag is the inverse of isPortrait().
        summaryController.setupSummaryButton(
                composeView,
                !app.isPortrait());
    }

    private void updateButtons() {
        TalkScreenPage page = getCurrentPage();
        // -1 stands in when there is no contact. It never equals 2 or 6, so eachDone and
        // eachTalking stay false.
        int contactStatus = (contact != null) ? contact.getStatus() : -1;
        boolean available = getClient().isOnline();
        boolean connected = onlineStateManager.get().getChannelConnectivityPresent();
        if (page == TalkScreenPage.TALK) {
            if (historyButton != null) {
                // The history and alert buttons are refreshed only on the TALK page; on other
                // pages they keep their last state.
                ImageButtonViewState state = imageButtonVisibility.invoke(contact, false);
                historyButton.setVisibility(state.getShow() ? View.VISIBLE : View.GONE);
                historyButton.setClickable(state.getClickable());
                historyButton.setLongClickable(state.getClickable());
                if (state.getShow()) {
                    historyButton.requestLayout();
                }
                // A disabled-looking button is drawn at half alpha (128 of 255) but can still be
                // clickable if the view state allows it.
                historyButton.setNormalImageAlpha(state.getEnable() ? 255 : 128);
            }
            if (alertButton != null) {
                AlertButtonViewState state = alertButtonVisibility.getViewState(contact, false, false);
                alertButton.setVisibility(state.getShow() ? View.VISIBLE : View.GONE);
                alertButton.setClickable(state.getClickable());
                alertButton.setLongClickable(state.getClickable());
                if (state.getShow()) {
                    alertButton.requestLayout();
                }
                alertButton.setNormalImageAlpha(state.getEnable() ? 255 : 128);
            }
        } else {
            if (connectingSpinner != null) {
                // Stops the connecting animation when leaving TALK, so it does not keep running
                // off-screen.
                connectingSpinner.stop();
            }
        }
        boolean showPower = false;
        boolean eachDone = false;
        boolean eachTalking = false;
        // Power, done and talking are all false unless the channel is disconnectable, which hides
        // the switch and every call/channel button that depends on them.
        if (isChannelDisconnectable()) {
            showPower = shouldShowPowerButton();
            eachDone = (contactStatus == 2);
            eachTalking = (contactStatus == 6);
        }
        // Shows the abort-style button only for status 2 while the client is available and the
        // sender is not in emergency mode.
        boolean showAbort = available && eachDone && !emergency.get().inSenderEmergencyMode();
        if (getChannelConnectNewUi()) {
            if (connectSwitch != null) {
                // Any nonzero status counts as checked. With no contact, status -1 still gives
                // true.
                boolean checked = (contactStatus != 0);
                connectSwitch.setVisibility((showPower || showAbort || eachTalking) ? View.VISIBLE : View.GONE);
                connectSwitch.setEnabled(available);
                // The listener is removed before setChecked so this code-driven change does not
                // fire checkedChangeListener. jumpDrawablesToCurrentState then skips the toggle
                // animation.
                if (checked != connectSwitch.isChecked()) {
                    connectSwitch.setOnCheckedChangeListener(null);
                    connectSwitch.setChecked(checked);
                    connectSwitch.jumpDrawablesToCurrentState();
                    connectSwitch.setOnCheckedChangeListener(checkedChangeListener);
                }
            }
            // The new-UI path replaces the separate call and channel buttons with the switch, so
            // all three are hidden.
            if (callButton != null) {
                callButton.setVisibility(View.GONE);
            }
            if (disconnectButton != null) {
                disconnectButton.setVisibility(View.GONE);
            }
            if (channelButton != null) {
                channelButton.setVisibility(View.GONE);
            }
        } else {
            if (callButton != null) {
                callButton.setVisibility(showPower ? View.VISIBLE : View.GONE);
                // Shown for the power case but enabled only while both the client and channel
                // connectivity are present.
                callButton.setEnabled(available && connected);
            }
            if (disconnectButton != null) {
                disconnectButton.setVisibility(showAbort ? View.VISIBLE : View.GONE);
                disconnectButton.setEnabled(connected);
            }
            if (channelButton != null) {
                if (available && eachTalking && connectingSpinner == null) {
                    Drawable connectingDrawable = imageLoader.getDrawable("ic_connecting_channel");
                    if (connectingDrawable != null) {
                        // The drawable is given its intrinsic size before wrapping, since a
                        // drawable without bounds has nothing to draw. If the image is missing,
                        // the spinner stays null and the button gets a null image.
                        connectingDrawable.setBounds(0, 0, connectingDrawable.getIntrinsicWidth(), connectingDrawable.getIntrinsicHeight());
                        connectingSpinner = new AnimatedRotateDrawable(connectingDrawable, 40, 2000L);
                    }
                    channelButton.setImageDrawable(connectingSpinner);
                }
                channelButton.setVisibility((available && eachTalking) ? View.VISIBLE : View.GONE);
                // The channel button only shows progress, so it is always disabled.
                channelButton.setEnabled(false);
            }
            if (connectingSpinner != null) {
                // The animation runs only while the button is showing its connecting state; every
                // other combination stops it.
                if (available && eachTalking) {
                    connectingSpinner.start();
                } else {
                    connectingSpinner.stop();
                }
            }
            if (connectSwitch != null) {
                connectSwitch.setVisibility(View.GONE);
            }
        }
        if (replayButton != null) {
            // Replay needs the talk summary to be visible, a contact and a stored last incoming
            // message from that contact.
            boolean replay = talkViewModel.isTalkSummaryVisible() && contact != null && messageManager.hasLastIncomingMessage(contact);
            replayButton.setVisibility(replay ? View.VISIBLE : View.GONE);
        }
        // Runs last because it reads the visibilities set above to choose the focus targets.
        updateFocusOrder();
    }

    /**
     * Rebuilds the current contact's user list and swaps it into contactList. The old selection is
     * matched by contact identity and mapped to its new position. The empty-state text in
     * titleView comes from the connection and loading state. A missing user list leads either to a
     * server refresh or to a scheduled retry.
     */
    private void refreshContactList() {
        SeldezoActivityBase base = getApp();
        TalkScreenPage page = getCurrentPage();
        Contact contact = this.contact;
        // Nothing happens unless the activity exists, a rebuild is pending (animateChanges false),
        // the screen is active and visible, and the USERS page is showing.
        if (base != null && !animateChanges && getActive() && isVisible() && page == TalkScreenPage.USERS) {
            long lastChannelTime = this.lastChannelTime;
            // A nonzero lastChannelTime still in the future defers the rebuild. Once that time is
            // reached, the timer is cleared and the pending flag consumed before any list work
            // begins.
            if (lastChannelTime == 0L || lastChannelTime <= TimeHelper.getTickCount()) {
                this.lastChannelTime = 0L;
                animateChanges = true;
                ListAdapter adapter = UiHelper.getListAdapter(contactList);
                ContactListItem contactListItem = null;
                Contact selectedContact;
                int selectedItemId;
                // The selected contact is captured before rebuilding so it can be found again by
                // identity among the new items; with no adapter yet there is no selection and -1
                // is used.
                if (adapter != null) {
                    selectedItemId = (int) contactList.getSelectedItemId();
                    selectedContact = UiHelper.getContact((AdapterView) contactList, selectedItemId);
                } else {
                    selectedContact = null;
                    selectedItemId = -1;
                }
                ListAdapter itemsAdapter;
                // The first rebuild creates an adapter; later ones refill the existing adapter so
                // the list can keep its scroll state.
                if (adapter == null) {
                    itemsAdapter = new ListAdapter();
                } else {
                    itemsAdapter = adapter;
                }
                // The search box text filters users through user.match; a null Editable counts as
                // no filter.
                Editable text = searchEdit.getText();
                String filter;
                if (text != null) {
                    filter = text.toString();
                } else {
                    filter = "";
                }
                boolean compact = useCompactLayout();
                Account account = getActiveAccountUseCase.invoke();
                int selectedIndex;
                boolean enableOverscroll;
                List items;
                String emptyText;
                // Without a contact or an active account, the list is cleared and the empty-state
                // text is blank.
                if (contact != null && account != null) {
                    emptyText = "";
                    int type = contact.getType();
                    List notConnectedItems;
                    List<User> mergedUsers;
                    List disconnectedItems;
                    // Type 3 contacts are cast to GroupChannel. Their user list is locked while it
                    // is merged with the account's contact list, and no refresh, loading or
                    // disconnected text applies to them.
                    if (type == 3) {
                        List<User> groupUsers = ((GroupChannel) contact).getUserList();
                        synchronized (groupUsers) {
                            mergedUsers = account.getContactList().getMergedUsers(groupUsers, null, 0);
                            notConnectedItems = null;
                            disconnectedItems = null;
                        }
                    } else if (type != 1 && type != 4) {
                        notConnectedItems = null;
                        disconnectedItems = null;
                        mergedUsers = null;
                    } else {
                        ChannelImpl channelImpl = (ChannelImpl) contact;
                        // A type 1 or 4 contact that is neither online nor standby gets a
                        // disconnected message instead of users, worded by its type.
                        if (!channelImpl.isOnlineOrStandby()) {
                            if (type == 1) {
                                emptyText = languageManager.optString("details_channel_disconnected");
                            } else {
                                emptyText = languageManager.optString("details_adhoc_disconnected");
                            }
                            notConnectedItems = null;
                            mergedUsers = null;
                        } else {
                            // getList fills two flags: loaded means a user list is available,
                            // loading means a request is in flight. Offline users are read only
                            // for type 4, and only once the online users are loaded.
                            Bool loaded = new Bool();
                            Bool loading = new Bool();
                            List<ChannelUser> onlineUsers = channelImpl.getOnlineUsers().getList(loaded, loading);
                            List<ChannelUser> offlineUsers;
                            if (loaded.get() && type == 4) {
                                offlineUsers = ((AdhocImpl) channelImpl).getOfflineUsers().getList(loaded, null);
                            } else {
                                offlineUsers = null;
                            }
                            if (onlineUsers != null) {
                                mergedUsers = account.getContactList().getMergedChannelUsers(onlineUsers, null, 0);
                            } else {
                                mergedUsers = null;
                            }
                            // Neither loaded nor loading means the list must be fetched. If a
                            // connection is possible now, the server is asked for users, and for
                            // admin details once when this user can moderate. Otherwise a timeout
                            // message is scheduled and the rebuild is left pending, so a later
                            // call retries.
                            if (!loaded.get() && !loading.get()) {
                                if (canConnectNow(channelImpl)) {
                                    lastAdminRefreshTime = TimeHelper.getTickCount();
                                    getClient().requestOnlineUsers(contact.getName());
                                    if (!channelImpl.getReceivedAdminDetails() && channelImpl.canModerate()) {
                                        contactManager.requestChannelAdminDetails(channelImpl);
                                    }
                                } else {
                                    scheduleRefresh();
                                    animateChanges = false;
                                }
                            }
                            notConnectedItems = null;
                            // With no users yet and a request in flight, a loading text is shown.
                            // Otherwise, for type 4, every offline user becomes an item in the not
                            // connected section; each item is linked to the channel and checked
                            // against the old selection.
                            if (onlineUsers == null && loading.get()) {
                                emptyText = languageManager.optString("details_users_loading");
                            } else if (type == 4) {
                                for (User user : offlineUsers != null
                                        ? account.getContactList().getMergedChannelUsers(offlineUsers, null, 0)
                                        : Collections.<User>emptyList()) {
                                    ContactListUserItem userItem = ContactListItem.createUserItem(user,
                                            ContactListItem.Container.CHANNEL_USERS, true, compact, contactItemDepsLazy.get());
                                    if (contactListItem == null && selectedContact != null && selectedContact.isSame(user)) {
                                        contactListItem = userItem;
                                    }
                                    if (notConnectedItems == null) {
                                        notConnectedItems = new ArrayList<>();
                                    }
                                    userItem.setChannel(channelImpl);
                                    notConnectedItems.add(userItem);
                                }
                            }
                        }
                        // The disconnected list is only allocated here; it is filled near the end,
                        // and only when creating channels is available.
                        if (createChannelPolicy.invoke()) {
                            disconnectedItems = new ArrayList<>();
                        } else {
                            disconnectedItems = null;
                        }
                    }
                    // The empty-users text is set only when the merged list is empty and there are
                    // no not-connected items either.
                    if (mergedUsers != null && mergedUsers.isEmpty() && notConnectedItems == null) {
                        emptyText = languageManager.optString("details_users_empty");
                    }
                    Channel channel = contact instanceof Channel ? (Channel) contact : null;
                    boolean dispatchMode = getClient().isDispatchMode();
                    // The current user's moderation rights change how users are grouped; in
                    // dispatch mode they are ignored.
                    boolean canModerate = !dispatchMode && channel != null && channel.canModerate();
                    List adminItems;
                    List friendItems;
                    List userItems;
                    List untrustedItems;
                    List crosslinkItems;
                    int moderatorCount;
                    // Each merged user lands in exactly one section, by the first rule below that
                    // matches; users with an empty name are skipped entirely.
                    if (mergedUsers != null) {
                        this.lastChannelTime = 0L;
                        items = new ArrayList<>();
                        SignInManager signInManager = signInManagerProvider.get();
                        OnlineStatusManager onlineStatusManager = onlineStatusLazy.get();
                        String username = account.getUsername();
                        crosslinkItems = null;
                        adminItems = null;
                        friendItems = null;
                        userItems = null;
                        untrustedItems = null;
                        moderatorCount = 0;
                        for (User user : mergedUsers) {
                            String name = user.getName();
                            if (!Utils.isEmpty((CharSequence) name)) {
                                // The account's own entry is refreshed from local state. It is
                                // marked as listed and authorized, and takes its status from the
                                // online status manager while signed in, or 0 otherwise. Its
                                // custom text is the account's status in dispatch mode and a
                                // localized label otherwise.
                                if (ContactImpl.isSameName(name, username)) {
                                    user.setInList(true);
                                    user.setAuthorized(true);
                                    user.setStatus(signInManager.isOnline() ? onlineStatusManager.getEffectiveOnlineStatus() : 0);
                                    if (dispatchMode) {
                                        user.setCustomStatusText(account.getCustomStatus());
                                        user.setInSilenceMessagesMode(account.getSilenceMessagesState());
                                    } else {
                                        user.setCustomStatusText(languageManager.optString("contacts_you"));
                                    }
                                    user.updateProfile(account.getProfile());
                                }
                                // Users that fail the filter are left out of every section,
                                // although the account's own entry above has already been updated.
                                if (user.match(filter, null)) {
                                    ContactListUserItem userItem = ContactListItem.createUserItem(user,
                                            ContactListItem.Container.CHANNEL_USERS, true, compact, contactItemDepsLazy.get());
                                    if (contactListItem == null && selectedContact != null && selectedContact.isSame(user)) {
                                        contactListItem = userItem;
                                    }
                                    userItem.setExtraText(dispatchViewChooser.getUserText(user.getChannelUser()));
                                    if (channel != null) {
                                        userItem.setChannel(channel);
                                        ChannelUser channelUser = user.getChannelUser();
                                        // Crosslinked channel users go to the crosslink section
                                        // only when their users count is above zero; either way,
                                        // they skip all other sections.
                                        if (channelUser != null && channelUser.getCrosslink() != null) {
                                            if (channelUser.getUsers() > 0) {
                                                if (crosslinkItems == null) {
                                                    crosslinkItems = new ArrayList<>();
                                                }
                                                crosslinkItems.add(userItem);
                                            }
                                            continue;
                                        }
                                        // The friends, admins and untrusted sections apply only to
                                        // type 1 channels outside dispatch mode; every other case
                                        // falls through to userItems.
                                        if (!dispatchMode && type == 1) {
                                            // Counts every matching moderator, including those
                                            // that end up among friends; the count feeds
                                            // activeCount and the admin subchannel.
                                            if (channelUser != null && channelUser.getCanModerate()) {
                                                moderatorCount++;
                                            }
                                            // A listed user other than the account itself goes to
                                            // friends, unless the current user can moderate and
                                            // this user is a moderator. For example, a listed
                                            // moderator lands in admins when canModerate is true
                                            // and in friends when it is false.
                                            if (user.isInList() && !ContactImpl.isSameName(username, name)
                                                    && (!canModerate || channelUser == null || !channelUser.getCanModerate())) {
                                                if (friendItems == null) {
                                                    friendItems = new ArrayList<>();
                                                }
                                                friendItems.add(userItem);
                                                continue;
                                            }
                                            if (channelUser != null) {
                                                if (channelUser.getCanModerate()) {
                                                    if (adminItems == null) {
                                                        adminItems = new ArrayList<>();
                                                    }
                                                    adminItems.add(userItem);
                                                    continue;
                                                }
                                                // In a protected channel, non-moderators who are not
                                                // trusted are gathered into their own section.
                                                if (channel.isProtected() && !channelUser.isTrusted()) {
                                                    if (untrustedItems == null) {
                                                        untrustedItems = new ArrayList<>();
                                                    }
                                                    untrustedItems.add(userItem);
                                                    continue;
                                                }
                                            }
                                        }
                                    }
                                    if (userItems == null) {
                                        userItems = new ArrayList<>();
                                    }
                                    userItems.add(userItem);
                                }
                            }
                        }
                    } else {
                        items = null;
                        crosslinkItems = null;
                        adminItems = null;
                        friendItems = null;
                        userItems = null;
                        untrustedItems = null;
                        moderatorCount = 0;
                    }
                    activeCount = moderatorCount;
                    // Sections are appended in a fixed order. A section that holds the old
                    // selection sets selectedIndex only if no earlier section already did.
                    if (items != null) {
                        boolean darkTheme = base.isDarkTheme();
                        // Type 1 channels that allow talking to moderators get a synthetic admin
                        // subchannel item first, shown when the filter is empty or matches its
                        // localized name. Its status is 2 when at least one moderator was counted
                        // and 0 otherwise.
                        if (!dispatchMode && (type == 1 && channel.canTalkToModerators())) {
                            String subchannelFullName = languageManager.getSubchannelFullName("admin");
                            if (StringUtils.isNullOrEmpty(filter)
                                    || StringUtils.containsCaseInsensitive(subchannelFullName, filter)) {
                                ChannelImpl adminChannel = new ChannelImpl(contactDepsLazy.get(), "admin");
                                adminChannel.setFullName(subchannelFullName);
                                adminChannel.setTotalCount(moderatorCount);
                                adminChannel.setStatus(moderatorCount > 0 ? 2 : 0);
                                SubchannelContactItem subchannelItem = new SubchannelContactItem(contactItemDepsLazy.get());
                                subchannelItem.bind(adminChannel, ContactListItem.Container.CHANNEL_USERS, false, compact);
                                subchannelItem.setParentChannel((ChannelImpl) this.contact);
                                // items is still empty at this point, so a selected admin
                                // subchannel maps to index 0.
                                if (contactListItem != null && adminChannel.isSame(contactListItem.getContact())) {
                                    selectedIndex = items.size();
                                } else {
                                    selectedIndex = -1;
                                }
                                items.add(subchannelItem);
                            } else {
                                selectedIndex = -1;
                            }
                        } else {
                            selectedIndex = -1;
                        }
                        if (crosslinkItems != null) {
                            items.addAll(crosslinkItems);
                        }
                        ContactListItem friendsSeparator;
                        // Friends are sorted with the search comparator. When the current user can
                        // moderate, the friends section is placed after the admins instead of
                        // here.
                        if (friendItems != null) {
                            friendsSeparator = ContactListItem.createSeparatorItem(languageManager.optString("details_group_friends"),
                                    null, darkTheme, 0, compact, 0, contactItemDepsLazy.get());
                            Compare compare = ContactListItem.getContactComparatorByName(false, filter, displayNames);
                            friendItems.sort(compare);
                            if (contactListItem != null && selectedIndex < 0) {
                                int sortedListFindIndex = Algorithms.sortedListFindIndex(compare, friendItems, contactListItem);
                                if (sortedListFindIndex >= 0) {
                                    selectedIndex = items.size() + sortedListFindIndex;
                                }
                            }
                            if (!canModerate) {
                                items.add(friendsSeparator);
                                items.addAll(friendItems);
                            }
                        } else {
                            friendsSeparator = null;
                        }
                        // The separator is added before the position is computed. Example: with
                        // the admin subchannel and one crosslink already in items, the separator
                        // makes the size 3, so a selected admin at sorted index 1 gives
                        // selectedIndex 4.
                        if (adminItems != null) {
                            items.add(ContactListItem.createSeparatorItem(languageManager.optString("details_group_admins"),
                                    null, darkTheme, 0, compact, 0, contactItemDepsLazy.get()));
                            Compare compare = ContactListItem.getContactComparator(displayNames);
                            adminItems.sort(compare);
                            if (contactListItem != null && selectedIndex < 0) {
                                int sortedListFindIndex = Algorithms.sortedListFindIndex(compare, adminItems, contactListItem);
                                if (sortedListFindIndex >= 0) {
                                    selectedIndex = items.size() + sortedListFindIndex;
                                }
                            }
                            items.addAll(adminItems);
                        }
                        if (canModerate && friendItems != null) {
                            items.add(friendsSeparator);
                            items.addAll(friendItems);
                        }
                        // The separator label depends on whether creating channels is available.
                        // Type 1 channels outside dispatch mode sort users by name; other cases
                        // use the search comparator with the filter.
                        if (userItems != null) {
                            boolean createChannelAvailable = isCreateChannelAvailable();
                            items.add(ContactListItem.createSeparatorItem(languageManager.optString(createChannelAvailable
                                    ? "channel_management_connected_users_divider" : "details_group_users"), null, darkTheme,
                                    0, compact, 0, contactItemDepsLazy.get()));
                            Compare compare;
                            if (!dispatchMode && channel != null && type == 1) {
                                compare = ContactListItem.getContactComparator(displayNames);
                            } else {
                                compare = ContactListItem.getContactComparatorByName(false, filter, displayNames);
                            }
                            userItems.sort(compare);
                            if (contactListItem != null && selectedIndex < 0) {
                                int sortedListFindIndex = Algorithms.sortedListFindIndex(compare, userItems, contactListItem);
                                if (sortedListFindIndex >= 0) {
                                    selectedIndex = items.size() + sortedListFindIndex;
                                }
                            }
                            items.addAll(userItems);
                        }
                        if (untrustedItems != null) {
                            items.add(ContactListItem.createSeparatorItem(languageManager.optString("details_group_untrusted"),
                                    null, base.isDarkTheme(), 0, compact, 0, contactItemDepsLazy.get()));
                            Compare compare = ContactListItem.getContactComparator(displayNames);
                            untrustedItems.sort(compare);
                            if (contactListItem != null && selectedIndex < 0) {
                                int sortedListFindIndex = Algorithms.sortedListFindIndex(compare, untrustedItems, contactListItem);
                                if (sortedListFindIndex >= 0) {
                                    selectedIndex = items.size() + sortedListFindIndex;
                                }
                            }
                            items.addAll(untrustedItems);
                        }
                        if (notConnectedItems != null) {
                            items.add(ContactListItem.createSeparatorItem(languageManager.optString("details_group_not_connected"),
                                    null, base.isDarkTheme(), 0, compact, 0, contactItemDepsLazy.get()));
                            Compare compare = ContactListItem.getContactComparator(displayNames);
                            notConnectedItems.sort(compare);
                            if (contactListItem != null && selectedIndex < 0) {
                                int sortedListFindIndex = Algorithms.sortedListFindIndex(compare, notConnectedItems, contactListItem);
                                if (sortedListFindIndex >= 0) {
                                    selectedIndex = items.size() + sortedListFindIndex;
                                }
                            }
                            items.addAll(notConnectedItems);
                        }
                        // The lookup receives channelUserNames and the names of all merged users, not
                        // only those matching the filter. The list is cleared and refilled on
                        // every rebuild.
                        if (disconnectedItems != null) {
                            if (isCreateChannelAvailable()) {
                                items.add(ContactListItem.createSeparatorItem(languageManager.optString("channel_management_disconnected_users_divider"),
                                        null, base.isDarkTheme(), 0, compact, 0, contactItemDepsLazy.get()));
                                // Names of the users that are currently connected to the channel
                                List<String> connectedNames = new ArrayList<>();
                                if (mergedUsers != null && !mergedUsers.isEmpty()) {
                                    for (User user : mergedUsers) {
                                        if (user.getName() != null && !user.getName().isBlank()) {
                                            connectedNames.add(user.getName());
                                        }
                                    }
                                }
                                ArrayList<User> disconnectedUsers = new ArrayList<>(GetDisconnectedChannelUsersUseCase.Companion.invoke(
                                        contactDepsLazy.get(), channelUserNames, connectedNames));
                                disconnectedItems.clear();
                                for (User user : disconnectedUsers) {
                                    disconnectedItems.add(ContactListItem.createUserItem(user, ContactListItem.Container.CHANNEL_USERS,
                                            true, compact, contactItemDepsLazy.get()));
                                }
                                items.addAll(disconnectedItems);
                            }
                        }
                        enableOverscroll = true;
                    } else {
                        enableOverscroll = true;
                        selectedIndex = -1;
                    }
                } else {
                    enableOverscroll = true;
                    emptyText = "";
                    selectedIndex = -1;
                    items = null;
                }
                // A null items list empties the adapter.
                itemsAdapter.setItems(items);
                boolean empty = items == null || items.isEmpty();
                // Top overscroll is turned off for an empty list or one that starts with a
                // separator.
                contactList.setEnableBaseTopOverscroll(items == null || items.isEmpty() || items.get(0) instanceof SeparatorItem
                        ? false : enableOverscroll);
                // Either the list or the empty-state title is shown, never both.
                contactList.setVisibility(empty ? View.GONE : View.VISIBLE);
                titleView.setVisibility(empty ? View.VISIBLE : View.GONE);
                titleView.setText(emptyText);
                // A match found among the new items replaces the old selection id; otherwise the
                // old value, or -1, is kept.
                if (selectedIndex != -1) {
                    selectedItemId = selectedIndex;
                }
                ListViewEx listView = contactList;
                // On the first rebuild the adapter is simply attached. On later ones the view
                // state is saved, and the cheater position and id are set around
                // notifyDataSetChanged and then reset. Restoring the saved state afterwards keeps
                // the scroll position across the data change.
                if (adapter == null) {
                    listView.setAdapter(itemsAdapter);
                } else {
                    Parcelable state = listView.onSaveInstanceState();
                    contactList.setCheaterSelectedItemPosition(selectedItemId);
                    contactList.setCheaterSelectedItemId(selectedItemId);
                    itemsAdapter.notifyDataSetChanged();
                    contactList.resetCheaterSelectedItemPosition();
                    contactList.resetCheaterSelectedItemId();
                    contactList.onRestoreInstanceState(state);
                }
                // The list only takes focus when the adapter reports an enabled item.
                contactList.setFocusable(itemsAdapter.findEnabledItem());
            }
        }
    }

    /**
     * Shows or hides the VOX button on the TALK page, but only once per markVoxUpdatePending
     * request; the flag is cleared before any outcome.
     */
    private void updateVoxButton() {
        ImageButtonEx voxButton = this.voxButton;
        TalkScreenPage page = getCurrentPage();
        if (this.isFocusReady && getActive() && isVisible() && page == TalkScreenPage.TALK && voxButton != null) {
            this.isFocusReady = false;
            if (!talkViewModel.isVoxButtonAvailable()) {
                voxButton.setVisibility(View.GONE);
                return;
            }
            // The button is visible only when the view model allows it, the PTT VOX button is
            // shown, and configEntry is missing or false. The icon is blue while VOX is enabled in
            // config; every other case hides the button.
            if (pttButtonsLazy.get().getVoxButton().isShown()) {
                ConfigEntry<Boolean> configEntry = this.configEntry;
                if (configEntry == null || !configEntry.getValue()) {
                    imageLoader.setDrawable(voxButton, "ic_ptt_vox",
                            (configLazy.get().getVoxEnabled().getValue()) ? ImageType.BLUE : ImageType.DEFAULT);
                    voxButton.setVisibility(View.VISIBLE);
                    return;
                }
            }
            voxButton.setVisibility(View.GONE);
        }
    }

    private long getRefreshDelay() {
        // Dispatch mode gets the shorter value: 1000 versus 5000.
        return getClient().isDispatchMode() ? 1000 : 5000;
    }

    /**
     * Wires the screen to the PTT view model. Each event stream is collected with the activity
     * passed along, and each callback updates a view or calls a method of this screen. Without an
     * activity, nothing is subscribed and the PTT button is left as it is.
     */
    private void bindViewModel() {
        final MainActivity activity = getApp();
        if (activity == null) {
            return;
        }

        CoroutineExtensions.collect(pttViewModel.getEndMessageEvents(), activity, unit -> { requestActivityUpdate(); });

        // A refresh event redraws the activity, schedules the read receipt delay and may show the
        // try overlay popup, in that order.
        CoroutineExtensions.collect(pttViewModel.getBeginMessageEvents(), activity, unit -> {
            refreshActivity();
            scheduleReadReceiptDelay();
            showTryOverlayPopup();
        });

        // Button presses go straight to dispatchViewChooser, so that field must already be set
        // when binding.
        CoroutineExtensions.collect(pttViewModel.getButtonPressedEvents(), activity, dispatchViewChooser::onButtonPressed);

        // Tooltips appear only for true values; false values are ignored and do not close a
        // tooltip that is already open.
        CoroutineExtensions.collect(pttViewModel.getActionDisabledEvents(), activity, shouldShow -> {
            if (shouldShow) {
                showChannelDisconnectedTooltip();
            }
        });
        CoroutineExtensions.collect(pttViewModel.getNoMicrophoneEvents(), activity, shouldShow -> {
            if (shouldShow) {
                showMicAlertTooltip();
            }
        });

        CoroutineExtensions.collect(pttViewModel.getToastEvents(), activity,
                msg -> { activity.showToast((CharSequence) msg, (Drawable) null); });

        // The pair's first value decides visibility and the second supplies the message; hiding
        // leaves the old text in place.
        CoroutineExtensions.collect(pttViewModel.getKnobEvents(), activity, pair -> {
            boolean visible = pair.getFirst();
            if (!visible) {
                errorText.setVisibility(View.GONE);
            } else {
                errorText.setText(pair.getSecond());
                errorText.setVisibility(View.VISIBLE);
            }
        });

        // The silently-denied state is read before the request. The error therefore appears only
        // when the permission was silently denied beforehand, is still not granted afterwards, and
        // the activity and screen are still active and visible. The allowed and totallyDenied
        // arguments are not used.
        CoroutineExtensions.collect(pttViewModel.getPermissionEvents(), activity, unit -> {
            Permissions perms = permissionsLazy.get();
            boolean alreadySilentlyDenied = perms.checkRecordAudioSilentlyDenied(activity);

            activity.requestAudioPermission((allowed, totallyDenied) -> {
                boolean showError = alreadySilentlyDenied
                        && activity.isActive()
                        && isVisible()
                        && !perms.checkRecordAudio();

                if (showError) {
                    activity.showMicPermissionError();
                }
            });
        });

        // Updates the PTT button once, so it reflects the current state before any event arrives.
        updatePttButton();
    }

    /**
     * Leaves selection mode and clears any applied selection.
     */
    private void resetState() {
        selectionMode = false;
        refreshContact(false, false, null);
    }

    /**
     * Each item is refreshed one last time before its reference is dropped; both are null
     * afterwards.
     */
    private void unbindPendingItems() {
        refreshContactItem(talkContactItem);
        refreshContactItem(secondaryContactItem);
        talkContactItem = null;
        secondaryContactItem = null;
    }

    /**
     * Flags pending work first, then redraws the signal icon.
     */
    private void markAdminRefreshPending() {
        overscrollPending = true;
        updateSignalIcon();
    }

    private void markVoxUpdatePending() {
        isFocusReady = true;
        updateVoxButton();
    }

    /**
     * Reads the value from the remote config on every call rather than caching it.
     */
    private Boolean getChannelConnectNewUi() {
        return firebaseConfigLazy.get().getChannelConnectNewUi();
    }

    private Boolean getFeatureFlag() {
        return bluetoothManagingEntry.getValue();
    }

    /**
     * Returns false when no Environment instance exists, before the network environment is
     * touched; otherwise it returns the QoS state's connection verdict.
     */
    private boolean isConnectionGood() {
        if (Environment.getInstance() == null) {
            return false;
        }
        return networkEnvLazy.get().getQos().getState().isConnectionGood();
    }

    /**
     * Falls back to the full layout when no activity is attached.
     */
    private boolean useCompactLayout() {
        SeldezoActivityBase base = getApp();
        return base != null && (SystemUtils.isScreenSmall(base) || CoreUiHelper.isLandscape(base));
    }

    /**
     * Attaches a listener and sets the confetti animation only if a view exists and no listener is
     * attached yet. When the animation ends, the listener calls clearLottieListener and then
     * stopLottieAnimation.
     */
    private void showFirstMessageAnimation() {
        if (animationView != null && animatorListener == null) {
            animatorListener = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    clearAnimatorListener();
                    stopLottieAnimation();
                }
            };
            animationView.addAnimatorListener(animatorListener);
            animationView.setAnimation(R.raw.confetti_success);
            logger.write("Showing the first message onboarding animation");
        }
    }

    /**
     * Reapplies the detected orientation to the activity; does nothing without one.
     */
    private void requestActivityUpdate() {
        SeldezoActivity activity = getApp();
        if (activity != null) {
            activity.applyDetectedOrientation();
        }
    }

    /**
     * Does nothing without an attached main activity or when the contact's type is not 1, 3 or 4;
     * the null check uses the local copy of contact, and the type checks after the first read the
     * field again.
     */
    private void openChannelManagement() {
        MainActivity activity = getMainActivity();
        if (activity != null) {
            Contact c = contact;
            if (c != null && (c.getType() == 1 || contact.getType() == 3 || contact.getType() == 4)) {
                activity.onManageChannelRequested();
            }
        }
    }

    /**
     * Clears the animation flag first so that the refresh that follows runs without contact list
     * animations.
     */
    private void refreshWithoutAnimation() {
        animateChanges = false;
        refreshContactList();
    }

    /**
     * Records the menu-open event before anything is shown. The sheet is built lazily by the
     * factory passed to showBottomSheet, which resolves the contact info and menu items when it
     * runs. The click listener forwards the contact, target, channel user, subchannel and author
     * captured in that info, so a click acts on the state at the time the menu was built, not on
     * later selection changes. It returns Unit.INSTANCE because the listener is a Kotlin function
     * type.
     */
    private void showContactMenu() {
        Contact selectedContact = getContact();
        if (selectedContact != null) {
            summaryAnalytics.get().trackHistoryOpenOptions(selectedContact);

            showBottomSheet(context -> {
                DetailsDlgMenuActionsHelper.ContactInfo info = menuActionsHelper.get().buildContactInfo(selectedContact);
                List<ContextMenuItem> items = menuActionsHelper.get().buildContextMenuItems(info);

                BottomSheetListDialog bottomSheet = new BottomSheetListDialog
                    (context, ThemeHelper.isLightTheme(context), languageManager, logger, imageLoader);
                bottomSheet.setMenuItems(items);

                bottomSheet.setItemClickListener((item, pos) -> {
                    onContextMenuItemClicked(item, pos.intValue(), info.getContact(), info.getSubchannel(), info.getChannelUser(),
                            info.getLastAuthor(), info.getLastModeratableAuthor());
                    return Unit.INSTANCE;
                });

                return bottomSheet;
            });
        }
    }

    /**
     * Rebinds the PTT view model to the current contact and channel user, with getRoundButtons as
     * its callback, then marks it active only while the activity is visible.
     */
    private void updatePttButton() {
        pttViewModel.bindButtons(isActivityVisible(), contact, channelUser, this::getRoundButtons);
        pttViewModel.setActivityVisible(isActivityVisible());
    }

    /**
     * Reapplies localized content descriptions and hints. The VOX label follows the current VOX
     * setting, so when VOX is enabled the button offers "disable". The animation and
     * pending-refresh flags are cleared before emergency views, the dispatch view, the send-link
     * button and the selection are refreshed, so applySelection runs without list animation.
     */
    @Override
    public void attachContent() {
        pttViewModel.refresh();
        replayButton.setContentDescription(languageManager.optString("menu_replay_last_message"));
        alertButton.setContentDescription(languageManager.optString("menu_send_call_alert"));
        sendImageButton.setContentDescription(languageManager.optString("menu_send_image"));
        audioButton.setContentDescription(languageManager.optString("menu_audio_mode"));
        qosButton.setContentDescription(languageManager.optString("menu_qos"));
        voxButton.setContentDescription(languageManager.optString(configLazy.get().getVoxEnabled().getValue()
                ? "menu_vox_disable" : "menu_vox_enable"));
        searchEdit.setHint(languageManager.optString("search_in_channel_users"));
        searchButton.setContentDescription(languageManager.optString("search_in_channel_users"));

        updateContentDescriptions();
        closeMenuOptions();
        animateChanges = false;
        pendingRefresh = false;

        updateEmergencyViews();
        updateDispatchView(false);
        updateSendLinkButton();
        refreshContact(false, false, null);
    }

    /**
     * Keeps the channel but drops its subchannel and channel user. When neither is set it does
     * nothing, which avoids a redundant selection change; the new selection is tagged with source
     * None and target TalkScreen.
     */
    public void clearSelectedSubchannel() {
        SelectedContact selected = contactSelector.getSelectedContact();
        if (!StringUtils.isNullOrEmpty(selected.getSubchannel()) || (selected.getChannelUser() != null)) {
            contactSelector.setSelectedContact(selected.getContact(), null, null, ContactSelectionSource.None, ContactSelectionTarget.TalkScreen);
        }
    }

    /**
     * Passes whether the screen is currently active as showPage's second argument; showUsersPage
     * does the same.
     */
    public void showTalkPage() {
        boolean onShow = isActive();
        showPage(TalkScreenPage.TALK, onShow);
    }

    public void showUsersPage() {
        boolean onShow = isActive();
        showPage(TalkScreenPage.USERS, onShow);
    }

    /**
     * The field is cleared after dismissal, so a second call does nothing; onDeactivate and
     * onDestroy both rely on this.
     */
    public void dismissActionDialog() {
        Dialog dialog = bottomSheet;
        if (dialog != null) {
            dialog.dismiss();
            bottomSheet = null;
        }
    }

    /**
     * Reports TALK while no page flipper exists, which covers the time before the views are built
     * and after onDestroy nulls them.
     */
    public TalkScreenPage getCurrentPage() {
        return pageFlipper == null ? TalkScreenPage.TALK : displayedPage;
    }

    public Contact getContact() {
        return this.contact;
    }

    public View getTalkContainer() {
        return contactContainer;
    }

    /**
     * Derives the visibility of every emergency control from connection state, emergency mode,
     * orientation, upsell and onboarding. Example: signed in, emergency enabled, an emergency
     * channel set, portrait, countdown allowed, not sent, no upsell or onboarding, buttons allowed
     * gives a visible portrait button, a hidden landscape button, and an emergency container that
     * stays hidden unless the shown contact sent or received an emergency.
     */
    public void updateEmergencyViews() {
        final SeldezoActivityBase a = getMainActivity();
        // Any missing view means the views are not built yet or were released in onDestroy, so it
        // returns without touching anything.
        if (a == null || emergencyView == null || senderEmergencyView == null
                || receiverEmergencyView == null || emergencyModeLabel == null
                || exitEmergencyButton == null || emergencyButtonPortrait == null
                || emergencyButtonLandscape == null || pager == null || pagerAdapter == null
                || nextEmergencyButton == null || previousEmergencyButton == null) {
            return;
        }

        Channel channel = emergency.get().getEmergencyChannel();
        boolean isConnected = getClient().isSignedIn();
        // Emergency UI needs all three: a signed-in client, the feature enabled, and an emergency
        // channel.
        boolean emergencyEnabled = isConnected && emergency.get().isEnabled() && channel != null;
        boolean connected = onlineStateManager.get().getChannelConnectivityPresent();
        boolean canStart = emergencyEnabled && emergency.get().canStartEmergencyCountdown(EmergencyButtonType.SCREEN);
        // Sent holds only while in sender emergency mode and the shown contact is the emergency
        // channel; received asks the emergency service about the shown contact itself.
        boolean sent = emergency.get().inSenderEmergencyMode() && contact != null && contact.isSame(channel);
        boolean received = contact != null && emergency.get().contactIsInEmergencyMode(contact);
        boolean portraitOrientation = a.isPortrait();
        boolean showUpsell = shouldShowEmergencyUpsell();
        boolean showUpsellPortrait = showUpsell && portraitOrientation;
        boolean showUpsellLandscape = showUpsell && !portraitOrientation;
        boolean showOnboarding = contact != null && shouldShowOnboardingUseCase.invoke(getActiveAccountUseCase.invoke(), contact);
        boolean buttonsAllowed = talkViewModel.shouldShowEmergencyButton();
        // Onboarding hides both buttons. An upsell shows the button for the current orientation
        // even when no countdown can start; otherwise the countdown must be allowed, the
        // orientation must match and no emergency may have been sent yet.
        boolean showPortraitButtons = buttonsAllowed && !showOnboarding && (showUpsellPortrait || (canStart && portraitOrientation && !sent));
        boolean showLandscapeButtons = buttonsAllowed && !showOnboarding && (showUpsellLandscape || (canStart && !portraitOrientation && !sent));
        emergencyButtonPortrait.setVisibility(showPortraitButtons ? View.VISIBLE : View.GONE);
        emergencyButtonPortrait.setText(languageManager.optString("emergency_button"));
        emergencyButtonLandscape.setVisibility(showLandscapeButtons ? View.VISIBLE : View.GONE);
        emergencyButtonLandscape.setText(languageManager.optString("emergency_button"));
        emergencyUpsellIconPortrait.setVisibility(showUpsellPortrait ? View.VISIBLE : View.GONE);
        emergencyUpsellIconLandscape.setVisibility(showUpsellLandscape ? View.VISIBLE : View.GONE);

        updateEmergencyButtons(connected);

        // The container shows for either side, but the sender view is hidden whenever the contact
        // is also received, so the receiver view wins.
        emergencyView.setVisibility(emergencyEnabled && (sent || received) ? View.VISIBLE : View.GONE);
        senderEmergencyView.setVisibility(emergencyEnabled && sent && !received ? View.VISIBLE : View.GONE);

        emergencyModeLabel.setText(languageManager.optString("emergency_mode_text"));
        // The exit button is hidden while the sender is in uninterruptible mode, even though an
        // emergency was sent.
        exitEmergencyButton.setVisibility(emergencyEnabled && sent && !emergency.get().inSenderUninterruptibleMode() ? View.VISIBLE : View.GONE);
        exitEmergencyButton.setText(languageManager.optString("emergency_mode_exit"));
        receiverEmergencyView.setVisibility(emergencyEnabled && received ? View.VISIBLE : View.GONE);

        // Oldest emergency first
        List<EmergencyUiState> values = new ArrayList<>(emergency.get().getAllActiveEmergencies());
        // The active emergencies are copied into a new list before sorting, so the service's
        // collection keeps its own order. The list is sorted ascending by timestamp, so a
        // timestamp of 100 comes before 250.
        values.sort((emergency1, emergency2) -> Long.valueOf(emergency1.getTimeStamp()).compareTo(Long.valueOf(emergency2.getTimeStamp())));
        emergencyStates = values;
        // Notified only after emergencyStates is replaced, so the adapter sees the new list.
        pagerAdapter.notifyDataSetChanged();
        imageLoader.setDrawable(previousEmergencyButton, "ic_navigate_previous", ImageType.WHITE);
        imageLoader.setDrawable(nextEmergencyButton, "ic_navigate_next", ImageType.WHITE);

        updateEmergencyControls();

        updateFocusOrder();

        if (roundButton != null) {
            // The round button may ignore its top padding unless emergency is enabled, the screen
            // is in portrait and the portrait button is visible.
            roundButton.setAllowToIgnoreTopPadding(!emergencyEnabled || !portraitOrientation || !showPortraitButtons);
        }

        // Both pending flags are raised before the update calls, so the audio button and signal
        // icon redraw even if nothing else asked for it.
        if (talkViewModel.hasPendingRefresh()) {
            audioUpdatePending = true;
            signalUpdatePending = true;
            updateAudioButton();
            updateSignalIcon();
        }
    }

    public DispatchViewChooser getDispatchViewChooser() {
        return dispatchViewChooser;
    }

    /**
     * Reads from the selector rather than the contact field, so it reflects the selection even
     * before the screen catches up.
     */
    public ChannelUser getSelectedChannelUser() {
        return contactSelector.getSelectedContact().getChannelUser();
    }

    /**
     * An empty subchannel is reported as null, so callers only need a null check.
     */
    public String getSelectedSubchannel() {
        return StringUtils.nullIfEmpty(contactSelector.getSelectedContact().getSubchannel());
    }

    /**
     * Only the history page supplies a toolbar header; every other page returns null. The subtitle
     * comes from the talk contact item only when the history view model says it has one, and a
     * missing subtitle becomes an empty string.
     */
    public ToolbarHeader buildToolbarHeader() {
        if (getCurrentPage() != TalkScreenPage.HISTORY) {
            return null;
        }

        CharSequence subtitle = null;

        if (talkContactItem != null && historyScreen.getViewModel().hasSubtitle()) {
            subtitle = talkContactItem.getSecondaryText(true);
        }

        return new ToolbarHeader(
            historyScreen.getTitle(),
            subtitle == null ? "" : subtitle.toString(),
            null, null, null, null
        );
    }

    /**
     * Implements SafeHandlerEvents.handleMessageFromSafeHandler().
     */
    @Override
    public void handleMessageFromSafeHandler(Message msg) {
        // Only message code 1 is handled, which refreshes the contact list; other codes are
        // ignored.
        switch (msg.what) {
            case 1:
                refreshContactList();
                break;
        }
    }

    @Override
    public boolean hasOptionsMenu() {
        return true;
    }

    @Override
    public void onShow() {
        // Focuses the current page before showing the toast.
        focusCurrentPage();
        showOnlyYouConnectedToast();
    }

    public boolean isHistoryPage() {
        return getCurrentPage() == TalkScreenPage.HISTORY;
    }

    /**
     * Stops the history screen and any Lottie animation, forgets the requested page, and resets
     * the selection only when a contact is selected. Each contact item is bound to null before
     * unbind, so it drops its contact first. It then dismisses the action sheet, calls
     * setShown(true) and cancels the scope opened in onActivate.
     */
    @Override
    public void onDeactivate() {
        invalidateActivity();

        historyScreen.stop();

        if (animationView != null) {
            clearAnimatorListener();
            stopLottieAnimation();
        }

        requestedPage = null;

        if (contactSelector.getSelectedContact().getContact() != null) {
            contactSelector.resetSelectedContact();
        }

        boolean visible = isActivityVisible();
        if (talkContactItem != null) {
            talkContactItem.bindContact(null, null, null, visible);
            talkContactItem.releaseViews();
        }

        if (secondaryContactItem != null) {
            secondaryContactItem.bindContact(null, null, null, visible);
            secondaryContactItem.releaseViews();
        }

        dismissActionDialog();
        setShown(true);

        CoroutineScope scope = contactChangeScope;
        if (scope != null) {
            ScopeHelper.cancel(scope);
        }
    }

    /**
     * Turns the button's window position into an offset inside actionBarContainer. For example,
     * with the container at x 40 and the button at x 300, actualLeft is 260 and the width is right
     * minus left. Null views and buttons that map to no page are ignored, and the page update is
     * posted through the runner instead of running inline.
     */
    @Override
    public void onActionBarButtonLayoutChanged(View v, final int buttonId, final int left, final int top, final int right, final int bottom) {
        if (v == null) {
            return;
        }

        final TalkScreenPage page = pageForMenuId(buttonId);
        if (page == null) {
            return;
        }

        final int[] self = new int[2];
        final int[] other = new int[2];

        actionBarContainer.getLocationInWindow(self);
        v.getLocationInWindow(other);

        final int actualLeft = other[0] - self[0];

        runner.get().post(() -> updatePagePosition(page, actualLeft, right - left));
    }

    @Override
    public void onClick(View v) {
        final MainActivity a = getMainActivity();
        if (a == null)
            return;

        int id = v.getId();
        // The activity gets the first chance at every click; only ids it does not consume fall
        // through to the checks below.
        if (a.isDuplicateTap(id))
            return;

        if (id == R.id.details_button_replay) {
            // Uses a local copy of contact so that the null check and the replay call see the same
            // object.
            Contact c = contact;
            if (c != null)
                messageManager.repeatLastIncomingMessage(c, ReplaySource.TALK_SCREEN);
            return;
        }

        if (id == R.id.details_button_alert) {
            a.handleContactMenu(contact, R.id.menu_send_alert, null, null);
            return;
        }

        if (id == R.id.details_primary_profile) {
            openContactInfo();
            return;
        }

        if (id == R.id.details_secondary_profile) {
            if (contact == null)
                return;

            // The channel profile opens only when the secondary contact is a UserImpl, using both
            // the secondary contact's name and the channel's name.
            if (!(secondaryContact instanceof UserImpl))
                return;

            Activity ca = UiHelper.findActivity(v);
            if (ca != null)
                MainActivity.openChannelUserProfile(ca, secondaryContact.getName(), contact.getName());
            return;
        }

        if (id == R.id.details_primary_contact) {
            if (contact == null)
                return;

            // Direct contact
            if (contact.getType() == 0 && !getClient().isProfileViewDisabled()) {
                openContactInfo();
                return;
            }

            // Users page
            if (contact.isChannel()) {
                showUsersPage();
                return;
            }

            return;
        }

        if (id == R.id.details_secondary_contact) {
            if (contact == null) {
                return;
            }

            // Only available for channels
            if (!contact.isChannel())
                return;

            // Check subchannel
            SelectedContact selected = contactSelector.getSelectedContact();
            // Switches to the users page only for a channel with no subchannel or channel user
            // selected and with an active incoming message that does not match the current
            // selection.
            if (!StringUtils.isNullOrEmpty(selected.getSubchannel()) || (selected.getChannelUser() != null)) {
                return;
            }

            // Check message
            IncomingVoiceMessage m = messageManager.getActiveIncomingMessage();
            if (m == null || isSameTarget(m.getSubchannel(), m.getChannelUser(), selected.getSubchannel(), selected.getChannelUser())) {
                return;
            }

            // Users page
            showUsersPage();
            return;
        }

        // QoS
        if (id == R.id.details_button_qos) {
            trackIconTapped("connection_quality");
            a.showConnectionQualityPopup();
            return;
        }
    }

    /**
     * Implements PowerManagerTimerCallback.onTimer().
     */
    @Override
    public void onTimer(long timerId) {
        // The condition is checked before posting and again inside the runnable, because
        // animateChanges and lastChannelTime can change in between. Example: with lastChannelTime
        // at 5000 and a tick count of 5200 the deadline has passed, while 0 disables the check.
        // Once passed, the deadline is cleared and channel users are refreshed only when the
        // screen is attached, active and on the users page.
        if (!animateChanges) {
            if ((lastChannelTime != 0) && (lastChannelTime <= TimeHelper.getTickCount())) {
                runner.get().post(new Runnable() {
                    @Override
                    public void run() {
                        Contact c = contact;
                        if (c == null || !c.isChannel()) {
                            return;
                        }

                        if (!animateChanges) {
                            if ((lastChannelTime != 0) && (lastChannelTime <= TimeHelper.getTickCount())) {
                                lastChannelTime = 0;

                                if (getViewOrNull() != null && isActive() && getCurrentPage() == TalkScreenPage.USERS) {
                                    getClient().requestOnlineUsers(c.getName());
                                    return;
                                }

                                animateChanges = false;
                            }
                        }
                    }
                }, 0);
            }
        }
    }

    @Override
    public boolean onBack() {
        // Back is handled in this order: history screen, history-to-talk, emergency, subchannel
        // exit, then view-model notification and final checks. Returning true consumes the press;
        // false lets the activity handle it.
        if (!isActive())
            return false;

        if (historyScreen.onBack()) {
            return true;
        }

        if (talkViewModel.canReturnToTalk() && getCurrentPage() == TalkScreenPage.HISTORY) {
            showTalkPage();
            return true;
        }

        if (handleEmergencyBack()) {
            return true;
        }

        // If viewing a contact within a channel, go back to the channel
        if (pageFlipper != null && getClient().getContactListImpl().find(contact) != null
                && contactSelector.getSelectedContact().isChannelSubchannelActive()) {
            clearSelectedSubchannel();
            return true;
        }

        talkViewModel.onBackPressed();

        // Returns false when the client is neither signed in nor signing in.
        if (!getClient().isSignedIn() && !getClient().isSigningIn())
            return false;

        Contact c = contactSelector.getSelectedContact().getContact();
        if (c == null)
            return false;

        // Leaving a contact that would show the special chatbot onboarding marks that onboarding
        // as skipped.
        if (shouldShowOnboardingUseCase.invoke(getActiveAccountUseCase.invoke(), c)) {
            skipChatbotOnboarding.skip();
        }

        MainActivity a = getMainActivity();
        if (a == null)
            return false;

        // Exits emergency with the BACK method but returns false, so the activity still processes
        // the press.
        if (emergency.get().inSenderEmergencyMode()) {
            a.showEmergencyExitDialog(EmergencyButtonExitMethod.BACK, null, null, null, null);
            return false;
        }

        if (lockScreenUseCase.trySuppressLockScreen(a.getApplicationContext()))
            return true;

        // As the last resort it clears the selection and consumes the press.
        contactSelector.resetSelectedContact();
        return true;
    }

    /**
     * Refreshes audio, signal and VOX state, the list and the PTT view model before tracking the
     * screen change. When a contact is shown, its message notifications are cleared and the
     * history page replaces the talk page if the talk screen cannot be shown.
     */
    @Override
    public void onActivate() {
        historyScreen.start();

        updateAudioButton();
        updateSignalIcon();
        updateVoxButton();
        dismissActionDialog();
        refreshContactList();
        pttViewModel.setActivityVisible(isActivityVisible());
        pttViewModel.refresh();

        onClear();
        trackScreenChange();

        if (getCurrentPage() == TalkScreenPage.TALK) {
            talkViewModel.onTalkPageShown();
        }

        if (contact != null) {
            clearMessageNotifications();
            if (!canShowTalkScreen()) {
                showHistoryPage(false);
            }
        }

        // Any earlier scope is cancelled before a new one is created, so only one collector runs;
        // every change the plugin registry reports for the selected contact calls resetState on
        // the main scope.
        CoroutineScope scope = contactChangeScope;
        if (scope != null) {
            ScopeHelper.cancel(scope);
        }

        contactChangeScope = CoroutineExtensions.collect(
            pluginRegistry.get().getChangesToSelectedContact(),
            ScopeHelper.main(),
            it -> { resetState(); }
        );
    }

    /**
     * Detaches all observers from each config entry and drops it. Queued handler messages are
     * removed before the handler is nulled, and views are nulled so that later calls such as
     * updateEmergencyViews return early and getCurrentPage reports TALK. The Lottie animation,
     * menu options, spinner, contact-change scope and emergency animation helper are released
     * last.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        historyScreen.onDestroy();
        if (allowImageMessagesEntry != null) {
            allowImageMessagesEntry.deleteAllObservers();
            allowImageMessagesEntry = null;
        }
        if (allowAlertsEntry != null) {
            allowAlertsEntry.deleteAllObservers();
            allowAlertsEntry = null;
        }
        if (allowLocationMessagesEntry != null) {
            allowLocationMessagesEntry.deleteAllObservers();
            allowLocationMessagesEntry = null;
        }
        if (extraConfigEntry != null) {
            extraConfigEntry.deleteAllObservers();
            extraConfigEntry = null;
        }
        if (displayConfigEntry != null) {
            displayConfigEntry.deleteAllObservers();
            displayConfigEntry = null;
        }
        if (featureConfigEntry != null) {
            featureConfigEntry.deleteAllObservers();
            featureConfigEntry = null;
        }
        ContactListItem.recycleList(contactList);
        unbindContactList();
        if (slidingLayout != null) {
            slidingLayout.removeAllViews();
        }
        Handler h = handler;
        if (h != null) {
            h.removeMessages(1);
            handler = null;
        }
        dismissActionDialog();
        releaseViews();
        roundButtons.clear();
        actionBarContainer = null;
        headerView = null;
        contentView = null;
        contactContainer = null;
        slidingLayout = null;
        contactList = null;
        titleView = null;
        bottomView = null;
        nameView = null;
        buttonWrapper = null;
        roundButton = null;
        errorText = null;
        pageFlipper = null;
        emergencyView = null;
        senderEmergencyView = null;
        receiverEmergencyView = null;
        emergencyModeLabel = null;
        exitEmergencyButton = null;
        actionsButton = null;
        emergencyButtonPortrait = null;
        emergencyButtonLandscape = null;
        emergencyUpsellIconPortrait = null;
        emergencyUpsellIconLandscape = null;
        pager = null;
        pagerAdapter = null;
        nextEmergencyButton = null;
        previousEmergencyButton = null;
        promptView = null;
        promptText = null;
        promptButton = null;
        audioButton = null;
        bottomContainer = null;
        backButton = null;
        carModeButton = null;
        overlayButton = null;
        qosButton = null;
        voxButton = null;
        replayButton = null;
        alertButton = null;
        sendImageButton = null;
        historyButton = null;
        channelButton = null;
        connectSwitch = null;
        callButton = null;
        secondCallButton = null;
        menuButton = null;
        searchFlipper = null;
        searchEdit = null;
        searchButton = null;
        avatarView = null;
        upsellBannerMessage = null;
        buttonRow = null;
        overlayContainer = null;
        detailText = null;
        clipDrawable = null;
        badgeDrawable = null;
        backgroundDrawable = null;
        overlayFrame = null;
        frameLayout = null;
        if (animationView != null) {
            clearAnimatorListener();
            stopLottieAnimation();
            animationView = null;
        }
        if (menuOptions != null) {
            menuOptions.reset();
        }
        if (connectingSpinner != null) {
            connectingSpinner.reset();
            connectingSpinner = null;
        }
        CoroutineScope scope = contactChangeScope;
        if (scope != null) {
            ScopeHelper.cancel(scope);
        }
        emergencyAnimationHelper.release();
    }

	@Override
	public void onAttach() {

	}

	@Override
	public void onDetach() {

	}


	@Override
	public void onShown() {
		historyScreen.onShown();
	}

	/**
	 * Pauses the history screen and arms the upsell tracking flag. When busy, it also forgets the
	 * current page, closes any open action dialog and records whether the screen was turned off.
	 */
	@Override
	public void onHidden() {
		historyScreen.onPause();

		isPaused = true;

		if (this.isBusy()) {
			currentPage = null;

			dismissActionDialog();

			MainActivity app = getApp();
			if (app != null) {
				uiManager.setScreenLocked(UiHelper.isScreenOff(app));
			}
		}
	}

	/**
	 * Marks the flag for upsell tracking and resumes the history screen. When busy, it tracks the
	 * screen change, reapplies the selection, clears message notifications and reopens car mode if
	 * it is enabled.
	 */
	@Override
	public void onSaveState() {
		isPaused = true;
		historyScreen.onResume();
		if (this.isBusy()) {
			trackScreenChange();
			refreshContact(false, true, null);
			clearMessageNotifications();

			if (uiManager.getCarMode()) {
				MainActivity app = getApp();
				if (app != null) {
					uiManager.openCarMode(app);
				}
			}
		}
	}

	/**
	 * Refreshes everything that depends on the active state: audio, signal, vox, the contact list
	 * and the PTT view model.
	 */
	@Override
	public void onActiveChanged() {
		historyScreen.onActiveChanged();
		updateAudioButton();
		updateSignalIcon();
		updateVoxButton();
		refreshContactList();
		pttViewModel.refresh();
	}

	@Override
	public void onRefresh() {
		historyScreen.onRefresh();
		clearPendingRefresh();
	}

	/**
	 * Recomputes talk availability into hasContent and the warning text into talkButtonText, then
	 * applies both to the views. A null contact leaves hasContent false and no warning.
	 */
	@Override
	public void onClear() {
		// Overall channel connectivity, reused below both to gate talking in channels and to
		// enable the call button for channels.
		boolean online = onlineStateManager.get().getChannelConnectivityPresent();
		SelectedContact selectedContact = contactSelector.getSelectedContact();
		// This local shadows the field of the same name; the replay and onboarding checks further
		// down use this.contact instead.
		Contact contact = selectedContact.getContact();
		String talkButtonText = null;
		boolean hasContent = (contact != null);

		if (hasContent) {
			MessageEnvironment messageEnvironment = messageEnvLazy.get();
			SeldezoClient client = getClient();

			// Talking needs the client signed in or signing in, and the contact either
			// online/standby or with voice messages enabled for it.
			boolean contactOnline = (client.isSignedIn() || client.isSigningIn()) &&
				((contact.isOnlineOrStandby() || messageEnvironment.getVoicesEnabled(contact, false)));

			hasContent = contactOnline;

			if (contact instanceof User) {
				boolean isAuthorized = ((User)contact).isAuthorized();

				// An unauthorized user always disables talking with a warning; the microphone is
				// checked only for authorized users.
				if (!isAuthorized) {
					// Sending to a user who didn't yet accept a contact request.
					talkButtonText = languageManager.optString("details_warning_user_awaiting_authorization");
					hasContent = false;
				} else {
					// Check permissions.
					if (!SystemInformation.hasMicrophone(audioManagerLazy.get())) {
						talkButtonText = languageManager.optString("details_warning_no_mic");
						hasContent = false;
					}
				}
			} else if (contact instanceof Channel) {
				Channel channel = (Channel)contact;
				// A channel also needs overall connectivity. For example, a channel that is online
				// while online is false still ends up with hasContent false.
				if (hasContent && online) {
					hasContent = true;
				} else {
					hasContent = false;
				}

				// The checks below run only for channels that are online or on standby; otherwise
				// no warning text is set.
				if (contact.isOnlineOrStandby()) {
					// When the user can't speak, talking is disabled. The text is filled only for
					// listen-only or emergency-only channels and stays null in any other case.
					if (!canSpeakUseCase.invoke(channel)) {
						if (channel.getOptionListenOnly()) {
							talkButtonText = languageManager.optString("details_warning_channel_cant_talk");
						} else if (channel.getOptionEmergencyOnly()) {
							talkButtonText = languageManager.optString("details_warning_channel_emergency_only");
						}
						hasContent = false;
					} else if (!SystemInformation.hasMicrophone(audioManagerLazy.get())) {
						talkButtonText = languageManager.optString("details_warning_no_mic");
						hasContent = false;
					} else {
						// Check channel sub-channels.
						String sc = selectedContact.getSubchannel();
						ChannelUser cu = selectedContact.getChannelUser();
						// A subchannel name or a chosen channel user means the message goes to a
						// narrower audience, so only an informational warning is set and
						// hasContent is left unchanged.
						if (!Utils.isNullOrEmpty(sc) || (cu != null)) {
							// Talking to moderators and/or a particular user.
							int ct = selectedContact.getChannelUserRoles();
							boolean protectedChannel = channel.isProtected();
							String curUser = Utils.emptyIfNull(accountsLazy.get().getCurrent().getUsername());
							// With no subchannel, the role checks run in order owner,
							// administrator, moderator, untrusted (only in protected channels),
							// then normal user, and the first match picks the text.
							if (Utils.isNullOrEmpty(sc)) {
								if (ChannelUserImpl.hasOwnerRole(ct)) {
									// Owner.
									talkButtonText = languageManager.optString("details_warning_talking_to_owner");
								} else if (ChannelUserImpl.hasAdminRole(ct)) {
									// Administrator.
									talkButtonText = languageManager.optString("details_warning_talking_to_administrator");
								} else if (ChannelUserImpl.isModerator(ct)) {
									// Moderator.
									talkButtonText = languageManager.optString("details_warning_talking_to_moderator");
								} else if (protectedChannel && !ChannelUserImpl.isTrusted(ct)) {
									// Untrusted user.
									talkButtonText = languageManager.optString("details_warning_talking_to_untrusted");
								} else {
									// Normal user.
									talkButtonText = languageManager.optString("details_warning_talking_to_user");
								}
							} else if (sc.equals("admin")) {
								// In the "admin" subchannel, a target user other than the current
								// user adds that user to the warning. Whether that user is trusted
								// matters only in protected channels.
								if ((cu != null) && !cu.isSameName(curUser)) {
									if (protectedChannel && !ChannelUserImpl.isTrusted(ct)) {
										talkButtonText = languageManager.optString("details_warning_talking_to_all_moderators_and_untrusted");
									} else {
										talkButtonText = languageManager.optString("details_warning_talking_to_all_moderators_and_user");
									}
								} else {
									talkButtonText = languageManager.optString("details_warning_talking_to_all_moderators");
								}
							} else if (sc.equals("mute")) {
								talkButtonText = languageManager.optString("details_warning_talking_to_all_untrusted");
							}
						} else {
							// Normal channel.
							if (channel.isBroadcast() && !channel.canModerate()) {
								// Broadcast channels.
								talkButtonText = languageManager.optString("details_warning_channel_broadcast");
								hasContent = false;
							} else if (channel.isProtected() && !channel.canModerate() && !channel.getTrusted()) {
								// Warning about protected channels.
								talkButtonText = languageManager.optString("details_warning_channel_protected");
							}
						}
					}
				}
			}
		}

		int talkButtonVisibility = View.GONE;
		// The car mode button needs both the view model's permission and car mode being available.
		if (talkViewModel.isCarModeButtonAllowed() && uiManager.isCarModeAvailable()) {
			talkButtonVisibility = View.VISIBLE;
		}
		carModeButton.setVisibility(talkButtonVisibility);

		// When the PTT button is hidden, setPttEnabled is not called, so the view model keeps its
		// previous value.
		if (!this.pttViewModel.isLargeScreen()) {
			roundButton.setVisibility(View.GONE);
		} else {
			this.roundButton.setVisibility(View.VISIBLE);
			this.pttViewModel.setPttEnabled(hasContent);
		}

		// The warning row is shown only for non-empty text. requestLayout runs only when
		// visibility actually changes, so the wrapper is re-measured only when needed.
		if (bottomView != null) {
			if (talkViewModel.isWarningAllowed()) {
				nameView.setText(Utils.emptyIfNull(talkButtonText));
				int visibility = Utils.isNullOrEmpty(talkButtonText) ? View.GONE : View.VISIBLE;
				if (bottomView.getVisibility() != visibility) {
					bottomView.setVisibility(visibility);
					buttonWrapper.requestLayout();
				}
			} else {
				bottomView.setVisibility(View.GONE);
			}
		}

		// Replay is offered only when allowed and the field contact has a last incoming message.
		boolean showReplay = talkViewModel.isTalkSummaryVisible() && (this.contact != null) && messageManager.hasLastIncomingMessage(this.contact);
		if (replayButton != null) {
			replayButton.setVisibility(showReplay ? View.VISIBLE : View.GONE);
		}

		updateButtons();

		historyScreen.update();

		// Emergency buttons in both layouts are set up, but only while signed in and when
		// emergency is allowed.
		if (getClient().isSignedIn() && talkViewModel.isEmergencyAllowed()) {
			setupEmergencyButton(confirmButton, frameLayout);
			setupEmergencyButton(cancelButton, overlayFrame);
		}

		if (this.contact != null && shouldShowOnboardingUseCase.invoke(getActiveAccountUseCase.invoke(), this.contact)) {
			roundButton.setHint(
				languageManager.optString("ai_onboarding_button_tooltip_title"),
				languageManager.optString("ai_onboarding_button_tooltip_text")
			);
		}

		// Users keep the call button enabled. Channels enable it only when channel connectivity is
		// present.
		disconnectButton.setEnabled(!(contact instanceof Channel) || online);
	}

	/**
	 * Shows the banner only when upsell is allowed and the contact is a channel whose profile has
	 * a non-empty upsell message; every other case hides the row.
	 */
	private void updateUpsellBanner(Contact contact) {
		if (!talkViewModel.isUpsellAllowed()) {
			buttonRow.setVisibility(View.GONE);
			return;
		}

		// Display name used only as the channel_name property of the click event.
		String channelName = contact != null ? displayNames.getContactDisplayName((Contact) contact, null, false) : "";
		String upsellLink = null;
		String upsellId = "";
		String upsellMessage = null;
		if (contact != null && contact.isChannel()) {
			ChannelProfileImpl profile = (ChannelProfileImpl) contact.getProfile();
			if (profile != null) {
				upsellMessage = profile.getUpsellMessage();
				upsellLink = profile.getUpsellLink();
				upsellId = profile.getUpsellId();
			}
		}

		if (StringUtils.isNullOrEmpty(upsellMessage)) {
			buttonRow.setVisibility(View.GONE);
			return;
		}

		// Formats the message with a limit of 95 and link styling, removing every underscore from
		// the text.
		upsellBannerMessage.setText(UiHelper.styleDelimitedText(upsellMessage, 95, UiHelper.getUnderlineStyle(), (s) -> s.replace("_", "")));

		if (upsellLink != null) {
			String username = accountsLazy.get().getCurrent().getUsername();
			// Placeholders are replaced with URL-encoded values. A null upsell id becomes an empty
			// tag, so "%tag%" turns into nothing rather than "null".
			String finalUpsellLink = upsellLink
				.replace("%channel%", UrlEncoder.encode(contact.getName()))
				.replace("%tag%", UrlEncoder.encode(upsellId != null ? upsellId : ""))
				.replace("%username%", UrlEncoder.encode(username));

			// The event is built once here and captured by the listener, so a tap reports the id
			// and name from bind time.
			BaseAnalyticsEvent event = AnalyticsEvent2.create(
							"upsell_banner_clicked",
							"id",
							upsellId,
							"channel_name",
							channelName
					);
			buttonRow.setOnClickListener((v) -> {
						Intent intent = new Intent(Intent.ACTION_VIEW)
								.setData(Uri.parse(finalUpsellLink));
						analyticsController.trackEvent(event);
						buttonRow.getContext().startActivity(intent);
					}
			);
		} else {
			// Without a link, the row is made inert so a stale listener from an earlier contact
			// cannot open an old URL.
			buttonRow.setClickable(false);
			buttonRow.setOnClickListener(null);
		}
		buttonRow.setVisibility(View.VISIBLE);

		// Called after the row is made visible, because trackUpsellDisplayed checks that
		// visibility.
		trackUpsellDisplayed(contact);
	}

	/**
	 * Chooses one of four tint colours from enabled and the light-theme flag. It applies
	 * the same tint and enabled state to both emergency buttons and does nothing without an
	 * activity.
	 */
	private void updateEmergencyButtons(boolean enabled) {
		Context context = getApp();
		if (context == null) {
			return;
		}

		boolean lightTheme = isLightTheme();

		int resId = enabled ?
			(lightTheme ? com.seldezo.core.R.color.emergency_background_light : com.seldezo.core.R.color.emergency_background_dark) :
			(lightTheme ? com.seldezo.core.R.color.button_outline_red_disabled_light : com.seldezo.core.R.color.button_outline_red_disabled_dark);

		int tintColor = context.getResources().getColor(resId);

		imageLoader.setDrawableStart(confirmButton, "ic_alert", null, 0, tintColor);
		imageLoader.setDrawableStart(cancelButton, "ic_alert", null, 0, tintColor);

		confirmButton.setEnabled(enabled);
		cancelButton.setEnabled(enabled);
	}

	/**
	 * Moves the pager to the first state whose id matches; with no match, the pager stays where it
	 * is.
	 */
	private void selectEmergencyPage(String emergencyId) {
		for (int i = 0; i < emergencyStates.size(); i++) {
			if (emergencyStates.get(i).getEmergencyId().equals(emergencyId)) {
				pager.setCurrentItem(i);
				break;
			}
		}
	}

	private void trackIconTapped(String iconName) {
		UniversalAnalyticsEvent event = AnalyticsEventFactory.create("icon_tapped", "icon_name", iconName);
		analyticsController.trackEvent(event);
	}

	/**
	 * Acts only for channels and only when muting is not disabled. It calls muteChannelUser with
	 * false only if the user is currently muted, avoiding a redundant request.
	 */
	private void unmuteChannelUser(String username) {
		if ((username == null) || (contact == null) || !contact.isChannel() || contactManager.getDisableContactMute()) {
			return;
		}

		if (contactManager.isMutedChannelUser(username)) {
			contactManager.muteChannelUser(contact.getName(), username, false);
		}
	}

	/**
	 * Switches to the history page, passing isBusy() as the second argument to showPage, and
	 * optionally gives focus to the history screen.
	 */
	public void showHistoryPage(boolean focus) {
		showPage(TalkScreenPage.HISTORY, isBusy());

		if (focus) {
			historyScreen.focus();
		}
	}

	/**
	 * Writes the count onto the history app bar item and refreshes the bar; it does nothing when
	 * the activity or the item is absent.
	 */
	private void setHistoryBadge(int count) {
		MainActivity app = getApp();
		if (app != null) {
			AppBarItem item = app.findAppBarItem(R.id.menu_show_history);
			if (item != null) {
				item.setBadgeCount(count);
				app.updateAppBar();
			}
		}
	}

	/**
	 * Sends the displayed event only when the flag is armed, the banner is visible, the contact is
	 * a channel and the talk page is current. A profile without an upsell id sends nothing and
	 * keeps the flag armed.
	 */
	private void trackUpsellDisplayed(Contact contact) {
		if (isPaused && contact != null && contact.isChannel() && buttonRow != null &&
				buttonRow.getVisibility() == View.VISIBLE &&
				getCurrentPage() == TalkScreenPage.TALK) {

			ChannelProfileImpl channelProfile = (ChannelProfileImpl) contact.getProfile();
			if (channelProfile != null) {
				String upsellId = channelProfile.getUpsellId();
				if (upsellId != null) {
					analyticsController.trackEvent(ChannelAnalyticsEvent.create(
									"upsell_banner_displayed",
									"id",
									upsellId
							).addProperty(
									"channel_name",
									contact.getAnalyticsId()
							));
					isPaused = false;
				}
			}
		}
	}

	/**
	 * Re-renders the item's view only when its selected state actually changes.
	 */
	private void setFirstContactItemSelected(boolean selected) {
		if ((this.talkContactItem != null) && (this.talkContactItem.isSelected() != selected)) {
			this.talkContactItem.setSelected(selected);
			this.talkContactItem.getView(this.talkContactItem.getLayout(), slidingLayout);
		}
	}

	/**
	 * Mirror of unmuteChannelUser: mutes only a user not already muted, under the same channel and
	 * disabled-mute guards.
	 */
	private void muteChannelUser(String username) {
		if ((username == null) || (contact == null) || !contact.isChannel() || contactManager.getDisableContactMute()) {
			return;
		}

		if (!contactManager.isMutedChannelUser(username)) {
			contactManager.muteChannelUser(contact.getName(), username, true);
		}
	}

	/**
	 * Returns Unit so it can be passed as a Kotlin lambda. A visible audio row hides the
	 * background and divider, and the history screen gets the same flag.
	 */
	private Unit setAudioRowVisible(boolean visible) {
		if (backgroundView != null) {
			backgroundView.setVisibility(visible ? View.GONE : View.VISIBLE);
		}
		if (dividerView != null) {
			dividerView.setVisibility(visible ? View.GONE : View.VISIBLE);
		}
		historyScreen.setAudioRowVisible(visible);

		return Unit.INSTANCE;
	}

	/**
	 * Needs a constraint set, which exists only after setAccessoryRowVisible(true) has built one.
	 */
	private void applyAccessoryOrientation(boolean landscape) {
		if ((accessoryLayout != null) && (constraintSet != null)) {
			AccessoryRowOrientation.apply(accessoryLayout, constraintSet, landscape);
		}
	}

	/**
	 * All four views must exist. Showing the row swaps the audio button for the Compose status row
	 * and rebuilds the constraint set from the current layout. It then applies the orientation,
	 * passing true when the configuration is not landscape.
	 */
	private void setAccessoryRowVisible(boolean visible) {
		if (bottomContainer == null || accessoryStatusRow == null || accessoryLayout == null || audioButton == null) {
			return;
		}

		if (visible) {
			accessoryStatusRow.setVisibility(View.VISIBLE);
			AudioOutputRowKt.addAccessoryStatusRow(
				accessoryStatusRow,
					talkViewModel.getAudioOutputState(),
				languageManager,
				accessoryIconResolver,
				(type, target) -> {
					accessoryAnalytics.trackIndicatorClicked(type, target);
					showAudioModeMenu();
					return Unit.INSTANCE;
				}
			);

			audioButton.setVisibility(View.GONE);

			constraintSet = AccessoryRowOrientation.createConstraintSet(accessoryLayout);
			boolean isVertical = bottomContainer.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
			applyAccessoryOrientation(isVertical);
		} else {
			accessoryStatusRow.setVisibility(View.GONE);

			audioButton.setVisibility(View.VISIBLE);

			// Hiding the row restores the default bottom button layout.
			TalkBottomButtonsLayout.applyDefault((ConstraintLayout) bottomContainer.findViewById(R.id.talk_bottom_buttons));
		}

		updateBluetoothIndicator();
	}

	/**
	 * Applies the same alpha visibility to the background, divider and history screen side views;
	 * returns Unit for Kotlin callers.
	 */
	private Unit setSideViewsAlpha(int visibility) {
		if (backgroundView != null) {
			UiHelper.setViewAlpha(backgroundView, visibility);
		}
		if (dividerView != null) {
			UiHelper.setViewAlpha(dividerView, visibility);
		}
		historyScreen.setSideViewsAlpha(visibility);

		return Unit.INSTANCE;
	}

	/**
	 * Opens the bottom sheet only for another user listed in a channel; the current user,
	 * non-users and non-channel contacts get no menu.
	 */
	private void showContactMenu(int position) {
		SeldezoActivityBase app = getApp();
		Contact item = getContactAt(position);

		if ((app == null) || !app.isActive()) {
			return;
		}
		if (contact == null) {
			return;
		}

		if (!contact.isChannel() || !(item instanceof UserImpl) || item.isSameName(accountsLazy.get().getCurrent().getUsername())) {
			return;
		}

		// Invalidates the activity before the sheet is built and shown.
		invalidateActivity();

		BottomSheetListDialog dialog = new BottomSheetListDialog(app, app.isLightTheme(), languageManager, logger, imageLoader);

		UserImpl user = (UserImpl)item;
		dialog.setTitle(user.getNormalizedName());
		dialog.setMenuItems(buildContextMenu(item));
		// The chosen item's tag is passed with the tapped contact to onMenuItemClicked.
		dialog.setItemClickListener((ContextMenuItem menuItem, Integer tag) -> {
			handleUserMenu(item, tag);

			return Unit.INSTANCE;
		});

		showSendResultToast(dialog);

		dialog.show();
	}

	/**
	 * Mesh accounts take their own path and always return inside it. Other accounts route by the
	 * item type.
	 */
	private void onContactClicked(Contact item) {
		SeldezoActivityBase app = getApp();
		if ((app == null) || (item == null) || (contact == null)) {
			return;
		}
		if (!item.getCanSelect()) {
			return;
		}

		Account account = accountsLazy.get().getCurrent();
		if (account.getMesh()) {
			ContactList contacts = account.getContactList();
			Channel selectedChannel = contacts.getChannel(contact.getName());
			// Tapping yourself opens your own mesh profile.
			if (Contact.isSameName(item, account.getUsername())) {
				// Open self-profile.
				app.startActivity(MeshUserProfileActivity.createIntent(app));
				return;
			} else if ((item instanceof UserImpl) && (selectedChannel != null)) {
				UserImpl selectedUser = (UserImpl)item;
				ChannelUser channelUser = selectedChannel.getOnlineUser(selectedUser);
				// Roles come from the user's online presence in the channel, and 0 is used when
				// they are not online. Dispatch may take over the call, in which case nothing else
				// happens.
				ChannelUserImpl meshUser = ChannelUserImpl.createWithRoles(item.getName(), item.getDisplayName(), (channelUser != null) ? channelUser.getRoles() : 0);
				if (dispatchViewChooser.handleUserCall(meshUser, DispatchAnalytics.CallMethod.CHANNEL_USERS)) {
					return;
				}
			}
			String name = item.getName();
			if (!StringUtils.isNullOrEmpty(name)) {
				// Only users already in the contact list are selected; others produce a "not a
				// contact" toast with their display name.
				if (contacts.find(item) != null) {
					contactSelector.setSelectedContact(item, null, null, ContactSelectionSource.ChannelUserList, ContactSelectionTarget.TalkScreen);
				} else {
					name = displayNames.getChannelUserDisplayName(StringUtils.emptyIfNull(name), null, false);
					SeldezoClient client = getClient();
					client.sendEvent(new ToastEvent(ToastType.TT_USER_NOT_CONTACT, null, name, null, 0L));
				}
			}
			return;
		}

		int selectedContactType = contact.getType();
		// True only for a selected contact of type 1 or 4 whose status is 2.
		boolean isConnectedContact = ((selectedContactType == 1) ||
				(selectedContactType == 4))
				&& (contact.getStatus() == 2);
		// Such a contact must also be in the account's contact list, or the click is ignored.
		if (isConnectedContact && (account.getContactList().find(contact) == null)) {
			return;
		}

		switch (item.getType()) {
			case 0: {
				if (!isConnectedContact) {
					return;
				}
				if (ContactImpl.isSameName(item.getName(), account.getUsername())) {
					// Self-select.
					MainActivity.openContactProfile(app, item.getName(), 0);
					return;
				}

				// This branch casts the selected contact to ChannelImpl and the item to UserImpl.
				if (((ChannelImpl)contact).canModerate()) {
					// If it's a channel and you are a moderator, check if the selected user is here.
					ChannelUserImpl user = ((UserImpl)item).getChannelUser();
					if (user != null) {
						// Another moderator is talked to directly; anyone else is reached through
						// the "admin" subchannel.
						if (user.getCanModerate()) {
							// If the other user is also a moderator, begin default send to user.
							openTalkForUser(user, null);
							return;
						} else {
							// Talk to the user through the moderators' subchannel.
							openTalkForUser(user, "admin");
							return;
						}
					}
				}

				// The fallback opens the item's profile in the context of the selected channel.
				MainActivity.openChannelUserProfile(app, item.getName(), contact.getName());
				return;
			}

			case 1: {
				if (!isConnectedContact) {
					return;
				}

				// Item type 1 starts talking with the item's name as the second argument. Item
				// types other than 0 and 1 are ignored.
				openTalkForUser(null, item.getName());
				return;
			}
		}
	}

	/**
	 * Rebinds items first so the list recycles against the new views, then refreshes the
	 * orientation-dependent views and the history screen.
	 */
	@Override
	public void onOrientationChanged(boolean isPortrait) {
		// Rebind items to new views.
		unbindPendingItems();
		setShown(true);

		// Switch list to new orientation.
		ContactListItem.recycleList(contactList);
		if (this.isBusy()) {
			// Reset scrolling.
			contactList.stopScrolling();
			clearPendingRefresh();
		}

		updateListViewStyle();

		updateEmergencyViews();
		updateSendLinkButton();
		updateDispatchView(false);
		updateBanner();

		applyAccessoryOrientation(isPortrait);

		historyScreen.onOrientationChanged(isPortrait);

		// Portrait uses backgroundDrawable and landscape uses badgeDrawable. The clip layer is
		// taken from the chosen one, and the helper's offsets come from the matching frame.
		LayerDrawable drawable = isPortrait ? backgroundDrawable : badgeDrawable;
		clipDrawable = (ClipDrawable) drawable.findDrawableByLayerId(R.id.clip_drawable);

		// Update the emergency button animation drawables.
		emergencyAnimationHelper.updateOffsets(isPortrait ? frameLayout : overlayFrame, clipDrawable);
		emergencyAnimationHelper.setDrawable(clipDrawable);
	}

	/**
	 * Applies the current page's stored widths, animating the change only when all is requested
	 * and the view has already been laid out.
	 */
	private void updateTransitions(boolean all) {
		Context context = getApp();
		if ((context == null) || (actionBarContainer == null)) {
			return;
		}

		Point point = pagePoints.get(getCurrentPage());
		if (point == null) {
			return;
		}

		// The CHANGING animation is allowed only after tabStrip has a width. On first layout
		// the width is 0, so the widths are applied without animation.
		all = all & tabStrip.getWidth() > 0;

		LayoutTransition transition = actionBarContainer.getLayoutTransition();
		if (transition != null) {
			if (all) {
				transition.enableTransitionType(LayoutTransition.CHANGING);
				transition.setDuration(UiHelper.getScaledDimension(context.getApplicationContext()));
			} else {
				transition.disableTransitionType(LayoutTransition.CHANGING);
			}
		}

		UiHelper.setWidth(tabMargin, point.x);
		UiHelper.setWidth(tabStrip, point.y);
	}

    /**
     * Looks up all views under `root`, checks that the required ones exist, then wires listeners,
     * config observers and flow collectors; a non-null `savedInstanceState` restores the previous
     * selection before the view model is bound.
     */
    public void bindViews(ViewGroup root, Bundle savedInstanceState) {
        MainActivity ma = getMainActivity();
        // Without the main activity nothing is bound and every view field stays null, so later
        // handlers must not assume binding took place.
        if (ma == null) {
            return;
        }
        actionBarContainer = (ViewGroup) root.findViewById(R.id.details_tab);
        tabStrip = actionBarContainer.findViewById(R.id.details_tab_strip);
        tabMargin = actionBarContainer.findViewById(R.id.details_tab_margin);
        contactContainer = (ViewGroup) root.findViewById(R.id.details_contact);
        slidingLayout = (SlidingFrameLayout) contactContainer.findViewById(R.id.details_contact_wrapper);
        searchEdit = (ClearButtonEditText) root.findViewById(R.id.details_users_search);
        usersSearchIcon = root.findViewById(R.id.details_users_search_icon);
        viewFlipper = (ViewFlipper) root.findViewById(R.id.details_users_search_flipper);
        searchFlipper = viewFlipper;
        filterEdit = searchEdit;
        searchButton = usersSearchIcon;
        contactList = (ListViewEx) root.findViewById(R.id.details_users_list);
        titleView = (TextView) root.findViewById(R.id.details_users_empty);
        bottomView = root.findViewById(R.id.details_warning_wrapper);
        nameView = (TextView) bottomView.findViewById(R.id.details_warning);
        buttonWrapper = root.findViewById(R.id.details_button_wrapper);
        roundButton = (RoundButton) root.findViewById(R.id.round_button);
        errorText = (TextView) root.findViewById(R.id.volume);
        pageFlipper = (ViewFlipper) root.findViewById(R.id.details_flipper);
        audioButton = (ImageButtonEx) root.findViewById(R.id.details_button_audio);
        pttBluetoothButton = (ImageButtonEx) root.findViewById(R.id.details_button_ptt_bluetooth);
        carModeButton = (ImageButtonEx) root.findViewById(R.id.details_button_car_mode);
        overlayButton = (ImageButtonEx) root.findViewById(R.id.details_button_overlay);
        qosButton = (ImageButtonEx) root.findViewById(R.id.details_button_qos);
        voxButton = (ImageButtonEx) root.findViewById(R.id.details_button_vox);
        replayButton = (ImageButtonEx) root.findViewById(R.id.details_button_replay);
        historyButton = (ImageButtonEx) root.findViewById(R.id.details_button_image);
        sendImageButton = historyButton;
        alertButton = (ImageButtonEx) root.findViewById(R.id.details_button_alert);
        callButton = (ImageButtonEx) root.findViewById(R.id.details_button_connect);
        disconnectButton = (ImageButtonEx) root.findViewById(R.id.details_button_disconnect);
        connectSwitch = (SwitchEx) root.findViewById(R.id.details_switch_connect);
        channelButton = (ImageButtonEx) root.findViewById(R.id.details_button_progress);
        detailsEmergencyView = root.findViewById(R.id.details_emergency);
        emptyView = root.findViewById(R.id.sending_emergency);
        receivingEmergencyView = root.findViewById(R.id.receiving_emergency);
        emergencyModeLabel = (TextView) root.findViewById(R.id.details_sending_emergency_text);
        exitEmergencyButton = (Button) root.findViewById(R.id.details_exit_emergency_button);
        // The stroke is added only when focus highlighting is on and the button is a
        // MaterialButton, since only that class has stroke setters.
        if (this.talkViewModel.isFocusHighlightEnabled() && this.exitEmergencyButton instanceof MaterialButton) {
            MaterialButton btn = (MaterialButton) this.exitEmergencyButton;
            // Unit 1 of applyDimension is density-independent pixels, so 2dp becomes real pixels
            // for this screen; at a density of 3.0 this gives a 6-pixel stroke.
            int strokeWidth = (int) TypedValue.applyDimension(1, 2F, root.getResources().getDisplayMetrics());
            btn.setStrokeWidth(strokeWidth);

            // A ColorStateList takes the first state set that matches, and the empty set matches
            // everything, so the focused entry must come first or the stroke would never show.
            int[][] states = new int[][]{
                    new int[]{android.R.attr.state_focused},
                    new int[0]
            };
            // The colors line up with the states by index: K100 when focused, transparent
            // otherwise, which hides the stroke without changing its width.
            int[] colors = new int[]{
                    ma.getColor(com.seldezo.core.R.color.K100),
                    Color.TRANSPARENT,
            };
            btn.setStrokeColor(new ColorStateList(states, colors));
        }
        cancelEmergencyButton = (ImageButtonEx) root.findViewById(R.id.details_cancel_emergency_button);
        confirmButton = (Button) root.findViewById(R.id.send_emergency_portrait);
        cancelButton = (Button) root.findViewById(R.id.send_emergency_landscape);
        frameLayout = (FrameLayout) root.findViewById(R.id.send_emergency_portrait_wrapper);
        overlayFrame = (FrameLayout) root.findViewById(R.id.send_emergency_landscape_wrapper);
        // Both emergency wrappers are expected to have a LayerDrawable background; if they don't,
        // these casts throw.
        backgroundDrawable = (LayerDrawable) frameLayout.getBackground();
        badgeDrawable = (LayerDrawable) overlayFrame.getBackground();
        // Only the background for the current orientation supplies the clip layer, so the portrait
        // wrapper's drawable is used in portrait and the landscape one otherwise.
        clipDrawable = (ClipDrawable) (ma.isPortrait() ? backgroundDrawable : badgeDrawable).findDrawableByLayerId(R.id.clip_drawable);
        closeIcon = root.findViewById(R.id.upsell_badge_portrait);
        emergencyIconOffline = root.findViewById(R.id.upsell_badge_landscape);
        pager = (ViewPager) root.findViewById(R.id.details_emergencies_pager);
        backButton = (ImageButtonEx) root.findViewById(R.id.next_emergency_button);
        previousPageButton = (ImageButtonEx) root.findViewById(R.id.previous_emergency_button);
        // The emergency code reads these views under its own names.
        emergencyView = detailsEmergencyView;
        senderEmergencyView = emptyView;
        receiverEmergencyView = receivingEmergencyView;
        emergencyButtonPortrait = confirmButton;
        emergencyButtonLandscape = cancelButton;
        nextEmergencyButton = backButton;
        previousEmergencyButton = previousPageButton;
        emergencyUpsellIconPortrait = closeIcon;
        emergencyUpsellIconLandscape = emergencyIconOffline;
        headerView = root.findViewById(R.id.details_send_link);
        animationView = root.findViewById(R.id.onboarding_animation);
        // The send-link header may be absent from the layout, so its text and button are looked up
        // only when it exists, and they stay null otherwise.
        if (headerView != null) {
            subtitleView = (TextView) headerView.findViewById(R.id.details_send_link_text);
            actionButton = (Button) headerView.findViewById(R.id.details_send_link_button);
        }
        buttonRow = (LinearLayout) root.findViewById(R.id.details_talk_upsell_banner);
        avatarView = (ImageView) root.findViewById(R.id.details_talk_upsell_banner_icon);
        upsellBannerMessage = (TextView) root.findViewById(R.id.details_talk_upsell_banner_message);
        detailText = (TextView) root.findViewById(R.id.details_pending_receipt);
        callButtonView = root.findViewById(R.id.talk_inverted_background);
        lockScreenBannerView = lockScreenBannerContent = lockScreenComposeView = (ComposeView) root.findViewById(R.id.details_talk_open_from_lock_screen_compose_view);
        backgroundView = root.findViewById(R.id.details_talk_bottom_edge);
        dividerView = root.findViewById(R.id.details_users_bottom_edge);
        composeView = (ComposeView) root.findViewById(R.id.summary_composable);
        headerContainer = root;
        accessoryStatusRow = root.findViewById(R.id.accessory_status_row);
        accessoryLayout = root.findViewById(R.id.talk_bottom_container);
        updateBanner();
        // Any missing required view stops binding with an exception, so no half-wired screen is
        // kept; views left out of this list, such as the send-link header, may be absent in some
        // layouts.
        if (actionBarContainer == null ||
            tabStrip == null ||
            tabMargin == null ||
            contactContainer == null ||
            slidingLayout == null ||
            contactList == null ||
            titleView == null ||
            bottomView == null ||
            nameView == null ||
            buttonWrapper == null ||
            roundButton == null ||
            errorText == null ||
            pageFlipper == null ||
            audioButton == null ||
            pttBluetoothButton == null ||
            carModeButton == null ||
            overlayButton == null ||
            qosButton == null ||
            voxButton == null ||
            replayButton == null ||
            historyButton == null ||
            alertButton == null ||
            callButton == null ||
            disconnectButton == null ||
            connectSwitch == null ||
            channelButton == null ||
            detailsEmergencyView == null ||
            emptyView == null ||
            receivingEmergencyView == null ||
            emergencyModeLabel == null ||
            exitEmergencyButton == null ||
            confirmButton == null ||
            cancelButton == null ||
            pager == null ||
            backButton == null ||
            previousPageButton == null ||
            detailText == null ||
            cancelEmergencyButton == null) {
            // this should not happen
            throw new RuntimeException("can't find a control");
        }
        // Marks this button as the on-screen PTT button, so presses are attributed to the screen
        // and not to a hardware or accessory button.
        roundButton.setButtonType(PttButtonType.Screen);
        roundButtons.add(roundButton);
        // The read-receipt timeout icon goes on the left (start) side of the pending-receipt text;
        // the other three sides get no drawable.
        detailText.setCompoundDrawables(imageLoader.getDrawable("ic_read_receipt_timeout"), null, null, null);

        // Each config observer posts its work to the UI thread, because the handlers touch views
        // and the app bar.
        allowImageMessagesEntry = allowImageMessages = configLazy.get().getAllowImageMessages();
        // Toggling image messages changes both the app bar and the button row, so both are
        // redrawn.
        allowImageMessages.addObserver(entry ->
            ma.runOnUiThread(() -> {
                ma.updateAppBar();
                updateButtons();
            })
        );

        allowAlertsEntry = alertsEntry = configLazy.get().getAllowTextMessages();
        alertsEntry.addObserver(entry -> ma.runOnUiThread(() -> ma.updateAppBar()));

        allowLocationMessagesEntry = allowLocationMessages = configLazy.get().getAllowLocationMessages();
        allowLocationMessages.addObserver(entry -> ma.runOnUiThread(() -> ma.updateAppBar()));

        // A change to the disable-VOX setting only marks VOX for a later update rather than
        // redrawing at once.
        displayConfigEntry = configEntry = configLazy.get().getDisableVox();
        configEntry.addObserver(entry ->
            ma.runOnUiThread(() -> markVoxUpdatePending())
        );

        extraConfigEntry = lastMessageReplayEntry = configLazy.get().getEnableLastMessageReplay();
        lastMessageReplayEntry.addObserver(entry ->
            ma.runOnUiThread(() -> updateButtons())
        );

        // The Bluetooth-in-apps setting affects only the audio button, so only that button is
        // redrawn.
        featureConfigEntry = bluetoothManagingEntry = configLazy.get().getEnableBluetoothManagingInApps();
        bluetoothManagingEntry.addObserver(entry ->
            ma.runOnUiThread(() -> updateAudioButton())
        );

        // The accessory row shows or hides with the view model's flag, collected for as long as
        // the activity's lifecycle allows.
        CoroutineExtensions.collect(
            talkViewModel.getAccessoryRowEnabled(),
            ma,
            (enabled) -> { setAccessoryRowVisible(enabled.booleanValue()); }
        );

        // Tapping the pending-receipt label logs the tap as "delayed" before showing the
        // explanation balloon.
        detailText.setOnClickListener(v -> {
            trackIconTapped("delayed");
            showDelayedReceiptHint(v);
        });

        // The history screen is bound to the third child of the page flipper (index 2) and gets
        // the same saved state, so it can restore itself as well.
        historyScreen.bind(pageFlipper.getChildAt(2), savedInstanceState);

        audioButton.setOnClickListener(v -> showAudioModeMenu());

        // The history screen's PTT button is tracked alongside the main one, so both get the same
        // updates; it is skipped when the history screen has none.
        RoundButton sideRoundButton = historyScreen.getRoundButton();
        if (sideRoundButton != null) {
            roundButtons.add(sideRoundButton);
        }
        actionsButton = (ImageButtonEx) contactContainer.findViewById(R.id.details_button_actions);
        imageLoader.setDrawable(actionsButton, "ic_expand");
        actionsButton.setOnClickListener(view -> showContactMenu());

        imageLoader.setDrawable(carModeButton, "ic_car_mode");

        imageLoader.setDrawable(overlayButton, "ic_xolo");
        overlayButton.setOnClickListener(v -> toggleOverlay());

        bottomContainer = (ViewGroup) root.findViewById(R.id.dispatch_banner_frame);
        // The dispatch view chooser is given the banner frame, the contact container and its inner
        // view, plus a callback that opens the contact menu.
        dispatchViewChooser = new DispatchViewChooser(
                dispatchFactory,
                navigator,
                ma,
                imageLoader,
                () -> {
                    showContactMenu();
                    // The callback is a Kotlin function type and must return Unit, hence the
                    // explicit Unit.INSTANCE.
                    return Unit.INSTANCE;
                },
                bottomContainer,
                contactContainer,
                contactContainer.findViewById(R.id.details_contact_inner)
        );

        menuButton = (ImageButtonEx) root.findViewById(R.id.details_button_options);
        imageLoader.setDrawable(menuButton, "ic_tune");
        // The options button always calls updateMenuOptions with false.
        menuButton.setOnClickListener(view -> updateMenuOptions(false));
        replayButton.setOnClickListener(this);

        imageLoader.setDrawable(replayButton, "ic_replay");

        qosButton.setOnClickListener(this);

        // The tap is logged before car mode opens, so the log shows where car mode was started
        // from.
        carModeButton.setOnClickListener(view -> {
            logger.write("(CAR MODE) Talk screen Car Mode button tapped");
            uiManager.openCarMode(ma);
        });
        // Flips the VOX setting, marks VOX for update, and then starts or stops VOX to match the
        // new value.
        voxButton.setOnClickListener(v -> {
            ConfigEntry<Boolean> disableVoxEntry = configLazy.get().getVoxEnabled();
            disableVoxEntry.setValue(!disableVoxEntry.getValue());
            markVoxUpdatePending();
            // VOX starts only if the microphone permission is already held; otherwise the
            // permission is requested, when the activity can still ask.
            if (disableVoxEntry.getValue()) {
                Permissions permissions = permissionsLazy.get();
                if (permissions.checkRecordAudio()) {
                    messageManager.startVox();
                } else if (ma.isActive()) {
                    // Ask for the microphone permission; a permission that was silently
                    // denied before is handled once the request completes.
                    boolean silentlyDenied = permissions.checkRecordAudioSilentlyDenied(ma);
                    ma.requestAudioPermission((granted, denied) -> {
                        // The settings dialog appears only if the permission was silently denied
                        // before, the app is in the foreground, this screen is still active, and
                        // the permission is still missing after the request.
                        if (silentlyDenied && ma.isForeground() && isActiveScreen() &&
                                !permissions.checkRecordAudio()) {
                            ma.showMicPermissionError();
                        }
                    });
                }
            } else {
                // Turning VOX off also ends any VOX message being sent, so a transmission is not
                // left open.
                messageManager.stopVox();
                if (messageManager.isSendingVoxMessage()) {
                    messageManager.endOutgoingMessage();
                }
            }
        });

        // A long press opens the PTT button setup screen for the VOX button, passing its id under
        // the "buttonId" extra; returning true consumes the press.
        voxButton.setOnLongClickListener(view -> {
            Intent intent = new Intent(ma, PttButtonConfigureActivity.class);
            intent.putExtra("buttonId", pttButtonsLazy.get().getVoxButton().getId());
            ma.startActivity(intent);
            return true;
        });

        alertButton.setOnClickListener(this);
        // A long press on the alert button sends the default alert to the current contact right
        // away, while a short tap goes through this class's onClick.
        alertButton.setOnLongClickListener(v -> {
            ma.handleContactMenu(contact, R.id.menu_send_default_alert, null, null);
            return true;
        });
        imageLoader.setDrawable(alertButton, "ic_alert_message");

        // A tap sends a camera photo and a long press sends an existing image; both pass the
        // selected user name and channel user so the image can go to the selected subchannel.
        historyButton.setOnClickListener(v -> ma.handleContactMenu(contact, R.id.menu_send_camera_photo, getSelectedSubchannel(), getSelectedChannelUser()));
        historyButton.setOnLongClickListener(v -> {
            ma.handleContactMenu(contact, R.id.menu_send_image, getSelectedSubchannel(), getSelectedChannelUser());
            return true;
        });
        // The icon shows a camera only on devices that have one, and a generic image icon
        // otherwise.
        imageLoader.setDrawable(historyButton, SystemInformation.hasCamera(ma.getApplicationContext()) ? "ic_camera" : "ic_image");

        // Connect and disconnect act only when the current contact is a Channel; for any other
        // contact type, taps do nothing.
        callButton.setOnClickListener(view -> {
            if (contact instanceof Channel) {
                contactManager.connectChannel((Channel) contact, false, true);
            }
        });
        imageLoader.setDrawable(callButton, "ic_connect_channel");

        disconnectButton.setOnClickListener(view -> {
            if (contact instanceof Channel) {
                contactManager.disconnectChannel((Channel) contact, false, true);
            }
        });
        // The disconnect button reuses the connect icon, tinted green, to show the connected
        // state.
        imageLoader.setDrawable(disconnectButton, "ic_connect_channel", ImageType.GREEN);

        // The switch uses the listener held in a field, so the same instance can be detached and
        // attached again while the switch is updated in code.
        connectSwitch.setOnCheckedChangeListener(checkedChangeListener);

        // The contact is looked up by the adapter's item id, cast to int, not by the row position,
        // so rows must carry ids that getContactAt understands.
        contactList.setOnItemClickListener((AdapterView<?> adapterView, View view, int i, long l) -> {
            Contact c = getContactAt((int) l);
            onContactClicked(c);
        });

        // A long press opens the menu for the contact with that item id and consumes the event so
        // no click follows.
        contactList.setOnItemLongClickListener((adapterView, view, i, l) -> {
            showContactMenu((int) l);
            return true;
        });

        // Each edit of the search text refreshes the list with animation turned off, so filtered
        // rows change without moving around.
        TextViewKt.doOnTextChanged(searchEdit, (text, start, count, after) -> {
            animateChanges = false;
            refreshContactList();
            return Unit.INSTANCE;
        });
        Drawable clearTextIcon = imageLoader.getDrawable("ic_clear_text");
        searchEdit.setClearButtonDrawable(clearTextIcon);

        imageLoader.setDrawable(usersSearchIcon, "ic_search");
        usersSearchIcon.setOnClickListener(v -> showSearch());

        // The list style and initial audio state are applied once all controls are wired, and the
        // three flags are set only after that first update.
        updateListViewStyle();
        updateAudioState(true);
        audioUpdatePending = true;
        hasMicAlert = true;
        isFocusReady = true;

        // Pressing D-pad down from the top row of action buttons always moves focus to the round
        // PTT button.
        historyButton.setNextFocusDownId(R.id.round_button);
        alertButton.setNextFocusDownId(R.id.round_button);
        disconnectButton.setNextFocusDownId(R.id.round_button);
        callButton.setNextFocusDownId(R.id.round_button);
        connectSwitch.setNextFocusDownId(R.id.round_button);

        // Pressing D-pad up from the bottom row of buttons also returns to the PTT button, so it
        // stays the focus hub of the screen.
        audioButton.setNextFocusUpId(R.id.round_button);
        voxButton.setNextFocusUpId(R.id.round_button);
        qosButton.setNextFocusUpId(R.id.round_button);
        menuButton.setNextFocusUpId(R.id.round_button);

        exitEmergencyButton.setOnClickListener(v -> exitEmergencyMode());
        cancelEmergencyButton.setOnClickListener(v -> exitActiveEmergency());
        imageLoader.setDrawable(cancelEmergencyButton, "ic_cancel", ImageType.WHITE);

        // The portrait and landscape emergency buttons get the same setup, each with its own
        // wrapper.
        setupEmergencyButton(confirmButton, frameLayout);
        setupEmergencyButton(cancelButton, overlayFrame);

        // A very high offscreen limit keeps every emergency page alive, so switching between
        // emergencies does not tear down and rebuild page views.
        pager.setOffscreenPageLimit(100);

        // Only page selection matters here: selecting a new emergency refreshes the emergency
        // controls, while scroll events are ignored.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateEmergencyControls();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageScrollStateChanged(int state) {}
        });

        // The adapter field may still be null at this point, in which case the pager shows no
        // pages until an adapter is set.
        pager.setAdapter(pagerAdapter);

        // The next and previous buttons move the pager one page forward or back from the current
        // item.
        backButton.setOnClickListener((v) -> {
            pager.setCurrentItem(pager.getCurrentItem() + 1);
        });

        previousPageButton.setOnClickListener((v) -> {
            pager.setCurrentItem(pager.getCurrentItem() - 1);
        });

        // restore the saved selection, if any
        if (savedInstanceState != null) {
            // A restored selection is applied as shown, with the same false flag used by setShown,
            // and reads its data from the saved bundle.
            refreshContact(true, false, savedInstanceState);
        }

        // The upsell banner icon is the alert drawable tinted white.
        avatarView.setImageDrawable(imageLoader.getDrawable("ic_alert", ImageType.WHITE));
        // The emergency animation helper drives the clip layer chosen above for the current
        // orientation.
        emergencyAnimationHelper.attach(clipDrawable);
        bindViewModel();
        // The lock-screen banner watches the selection-source flow and reports state changes back
        // through updateLockScreenBanner.
        DetailsOpenFromLockScreenBannerKt.addBanner(lockScreenComposeView, contactSelectionFlow, (state) -> {
            updateLockScreenBanner(state);
            return Unit.INSTANCE;
        });

        CoroutineExtensions.collect(
            getUpsellStateFlow(),
            ma,
            this::updateUpsellBanner
        );

        // The history badge shows the total of the view model's message counters, updated each
        // time they change.
        CoroutineExtensions.collect(
            this.historyIndicatorsModel.getCounterFlow(),
            ma,
            (counters) -> { setHistoryBadge(counters.getTotal()); }
        );

        // The activity may not offer a connection status flow, and in that case connection
        // refreshes are not collected.
        StateFlow connectionStatusFlow = ma.getConnectionStatusFlow();
        if (connectionStatusFlow != null) {

            CoroutineExtensions.collect(
                connectionStatusFlow,
                ma,
                this::refreshForConnectionStatus
            );

        }

        // Contact updates from the activity refresh the screen for as long as the activity's
        // lifecycle allows.
        CoroutineExtensions.collect(
            ma.getContactUpdateFlow(),
            ma,
            this::refreshForContactUpdate
        );
    }

    /**
     * Shows the "read_receipts_delayed" text in a balloon below the tapped view for 4000 ms (four
     * seconds); it does nothing if the main activity is gone.
     */
    private void showDelayedReceiptHint(View view) {
        MainActivity ma = getMainActivity();
        if (ma != null) {
            String text = languageManager.optString("read_receipts_delayed");
            Balloon.showAlignBottom(null,
                    text,
                    4000L,
                    imageLoader,
                    view,
                    ma,
                    ma);
        }
    }

    /**
     * Clears any pending refresh first, so the selection applied next is not followed by a stale
     * refresh.
     */
    public void setShown(boolean shown) {
        pendingRefresh = false;
        refreshContact(shown, false, null);
    }

    /**
     * Asks the activity to confirm removing the given user as admin of the current contact, and
     * clears the selected subchannel once that user changes.
     */
    private void confirmRemoveAdmin(Contact adminChannel) {
        SeldezoActivity ma = getMainActivity();
        // The request is dropped unless there is an activity, the current contact is of type 1,
        // the target is a UserImpl, and the target is not the signed-in account.
        if (ma == null || contact == null || contact.getType() != 1 ||
            !(adminChannel instanceof UserImpl) ||
            adminChannel.isSameName(accountsLazy.get().getCurrent().getUsername())) {
            return;
        }
        ma.confirmRemoveChannelAdmin(
            (ChannelImpl) contact,
            adminChannel.getName(),
            ((UserImpl) adminChannel).getDisplayName(),
            () -> onContactChanged(adminChannel.getName()));
    }

    /**
     * Removes the admin right from `username` on the current contact when it is of type 1; a null
     * name is ignored, and the selection is cleared if it was that user.
     */
    private void removeAdmin(String username) {
        if (username == null) {
            return;
        }

        if (contact != null && contact.getType() == 1) {
            contactManager.removeChannelAdmin(contact.getName(), username);
            onContactChanged(username);
        }
    }

    /**
     * The selected subchannel is cleared only when the selected channel user matches the changed
     * name as isSameName defines it, so unrelated changes keep the selection.
     */
    private void onContactChanged(String changed) {
        ChannelUser selected = getSelectedChannelUser();
        if (selected != null &&
            selected.isSameName(changed)) {
            clearSelectedSubchannel();
        }
    }

    /**
     * Grants trust to `username` on the current contact when it is of type 1; a null name or any
     * other contact type makes this a no-op.
     */
    private void addTrust(String username) {
        if (username == null) {
            return;
        }

        if (contact != null && contact.getType() == 1) {
            contactManager.addChannelTrust(contact.getName(), username);
            onContactChanged(username);
        }
    }

    /**
     * Same guards as confirmRemoveAdmin, but asks the activity to confirm making the user an
     * admin, using the user's display name in the prompt.
     */
    private void confirmAddAdmin(Contact adminChannel) {
        SeldezoActivity ma = getMainActivity();
        if (ma == null || contact == null || contact.getType() != 1 ||
            !(adminChannel instanceof UserImpl) ||
            adminChannel.isSameName(accountsLazy.get().getCurrent().getUsername())) {
            return;
        }
        ma.confirmAddChannelAdmin((ChannelImpl) contact, adminChannel.getName(),
                ((UserImpl) adminChannel).getDisplayName(), () -> onContactChanged(adminChannel.getName()));
    }

    /**
     * Withdraws trust from `username` on the current contact when it is of type 1, then clears the
     * selection if it pointed at that user.
     */
    private void removeTrust(String username) {
        if (username == null) {
            return;
        }

        if (contact != null && contact.getType() == 1) {
            contactManager.removeChannelTrust(contact.getName(), username);
            onContactChanged(username);
        }
    }

    private void showBluetoothPermissionError(MainActivity app) {
        // A finishing activity cannot host a new dialog, so the method gives up here.
        if (app.isFinishing()) {
            return;
        }

        // Any dialog already open is closed first so the permission error is not stacked on top of
        // it.
        app.dismissDialog();

        String dialogTitle = languageManager.optString("advanced_ptt_key_bluetooth_permission_error_title");
        String dialogMessage = languageManager.optString("advanced_ptt_key_bluetooth_permission_error_text");
        PopupDialog dlgHelper = new PopupDialog(true, true, true);
        dlgHelper.setMessage(dialogMessage);

        // The dialog is created and registered through showDialog before its buttons are attached;
        // setupButtonPositive and setupButtonNegative work on the helper's existing dialog, so
        // they must come after create().
        showDialog(dlgHelper.create(app, dialogTitle, null));

        dlgHelper.setupButtonPositive(
                languageManager.optString("mic_permission_error_app_manager"),
                null,
                (dialog, which) -> {
                    dlgHelper.dismiss();
                    // Sends the user to the system settings page for this package, where the
                    // Bluetooth permission can be granted.
                    CoreUiHelper.showAppSystemSettingsScreen(app, app.getPackageName());
                }
        );

        dlgHelper.setupButtonNegative(
                languageManager.optString("button_close"),
                null,
                (dialog, which) -> dlgHelper.dismiss()
        );

        dlgHelper.show();

        // Set after show() so the helper's dialog instance already exists when it is marked
        // persistent.
        CoreUiHelper.setDialogFlagPersistent(dlgHelper.getDialog(), true);
    }

    private void removeGag(String name) {
        if (name == null) {
            return;
        }
        Contact contact = this.contact;
        // Only a channel (type 1) has gags, so any other contact type is ignored. The local copy
        // guards against the field changing between the null check and the type check.
        if (contact == null || contact.getType() != 1) {
            return;
        }
        contactManager.removeChannelGag(this.contact.getName(), name);
        // Refreshes the row of the user whose gag was removed.
        onContactChanged(name);
    }

    private void openChannelProfile(String name) {
        if (name == null) {
            return;
        }
        Contact contact = this.contact;
        if (contact == null || contact.getType() != 1) {
            return;
        }
        // Opens the profile of the named channel member; the flag and the CHANNEL source are
        // passed through to the client unchanged.
        getClient().addContactAsync(name, false, ContactAnalyticsEventSource.CHANNEL);
    }

    private void onPageChanged(TalkScreenPage page) {
        // Only a real change of page matters; selecting the current page again keeps any ongoing
        // transmission.
        if (displayedPage == page) {
            return;
        }

        OutgoingVoiceMessage message = messageManager.getActiveOutgoingMessage();
        PttButton pttButton = message != null ? message.getButton() : null;
        if (pttButton == null) {
            return;
        }

        // A hold-to-talk message started from the on-screen button is ended when the page changes,
        // because its button will no longer be on screen to be released. Messages from other
        // button types or toggle modes keep running.
        if (pttButton.getType() == PttButtonType.Screen && pttButton.getMode() == PttButtonMode.HOLD_TO_TALK) {
            messageManager.endOutgoingMessage();
        }
    }

    private void updateDispatchView(boolean isAfterButtonClick) {
        // When the dispatch view is disabled the header is hidden and the method stops. If
        // headerContainer is still null, control falls through to the refresh below.
        if (!talkViewModel.isDispatchViewEnabled()) {
            View view = headerContainer;
            if (view != null) {
                view.setVisibility(View.GONE);
                return;
            }
        }

        dispatchViewChooser.refreshModel(isAfterButtonClick);

        DispatchViewModel model = dispatchViewChooser.getCurrentModel();
        // History is told dispatch is unavailable both when no model is chosen and when the chosen
        // model reports not available.
        historyScreen.setDispatchUnavailable(model == null || !model.isAvailable());
    }

    private void addModerator(String name) {
        if (name == null) {
            return;
        }
        Contact contact = this.contact;
        if (contact == null || contact.getType() != 1) {
            return;
        }
        // Grants moderator rights in the current channel; the same type 1 check as removeGag keeps
        // this to channels.
        contactManager.addChannelModerator(this.contact.getName(), name);
        onContactChanged(name);
    }

    /**
     * Maps a tab menu id to its page; any other id gives null, so callers must handle ids that are
     * not tab buttons.
     */
    private TalkScreenPage pageForMenuId(int menuId) {
        if (menuId == R.id.menu_show_talk) {
            return TalkScreenPage.TALK;
        }
        if (menuId == R.id.menu_show_users) {
            return TalkScreenPage.USERS;
        }
        if (menuId == R.id.menu_show_history) {
            return TalkScreenPage.HISTORY;
        }

        return null;
    }

    @Override
    public void populateButtons(ArrayList<AppBarItem> buttons) {
        // Buttons are only added while isBusy() returns true; otherwise the list passed in is left
        // unchanged.
        if (!isBusy()) {
            return;
        }

        Contact contact = this.contact;
        if (contact == null) {
            return;
        }

        int contactType = contact.getType();
        boolean canShowTalk = canShowTalkScreen();
        ArrayList<AppBarItem> tabButtons = new ArrayList<>();
        Config config = configLazy.get();

        // The report item is only offered to signed-in managed accounts, and only when the config
        // flag allows content reporting.
        if (getClient().isMeshAccount() && getClient().isSignedIn()) {
            boolean canReport = config.getEnableContentReporting().getValue();
            if (canReport) {
                buttons.add(new AppBarItem(
                    R.id.menu_report,
                    languageManager.optString("menu_report_profile"),
                    0,
                    null,
                    null,
                    true));
            }
        }

        if (canShowTalk) {
            // While special chatbot onboarding applies to this contact, the history button is left
            // out in both layouts.
            boolean shouldShowOnboarding = shouldShowOnboardingUseCase.invoke(getActiveAccountUseCase.invoke(), this.contact);
            // On tablets talk and history are shown side by side, so a single toggle button is
            // added to the app bar itself instead of tab items: history while on TALK, talk while
            // on HISTORY.
            if (talkViewModel.isTabletLayoutActive()) {
                if (getCurrentPage() == TalkScreenPage.TALK && !shouldShowOnboarding) {
                    int historyCount = getMessageIndicatorCount();
                    buttons.add(new AppBarItem(
                        R.id.menu_show_history,
                        languageManager.optString("menu_show_history"),
                        2,
                        "ic_history",
                        this,
                        true,
                        historyCount,
                        null));

                } else if (getCurrentPage() == TalkScreenPage.HISTORY) {
                    buttons.add(new AppBarItem(
                        R.id.menu_show_talk,
                        languageManager.optString("menu_talk"),
                        2,
                        "ic_microphone",
                        this,
                        true));
                }
            } else {
                // On phones every page becomes a tab. Talk is always added, users only for
                // channels, and history unless onboarding is active.
                tabButtons.add(new AppBarItem(
                    R.id.menu_show_talk,
                    languageManager.optString("menu_talk"),
                    2,
                    "ic_microphone",
                    this,
                    true));

                if (contact.isChannel()) {
                    tabButtons.add(new AppBarItem(
                        R.id.menu_show_users,
                        languageManager.optString("menu_channel_users"),
                        2,
                        "ic_users",
                        this,
                        true));
                }

                if (!shouldShowOnboarding) {
                    int historyCount = getMessageIndicatorCount();
                    tabButtons.add(new AppBarItem(
                        R.id.menu_show_history,
                        languageManager.optString("menu_show_history"),
                        2,
                        "ic_history",
                        this,
                        true,
                        historyCount,
                        null));
                }
            }
        }

        // A lone tab is not worth showing. For example, a plain user in onboarding gets only the
        // talk tab, so the tab list has size 1 and is dropped.
        if (tabButtons.size() > 1) {
            buttons.addAll(tabButtons);
        }

        ViewExtensions.hideIf(actionBarContainer, talkViewModel::isTabletLayoutActive);
        // The tab strip is hidden whenever the single-tab case above dropped the tabs, so the
        // layout matches the buttons actually added.
        ViewExtensions.hideIf(tabStrip, () -> tabButtons.size() <= 1);
        // The add button is only offered to non-managed, signed-in accounts when the talk screen
        // cannot be shown.
        if (!getClient().isMeshAccount() && getClient().isSignedIn() && !canShowTalk) {
            if (contactType == 0) {
                if (config.getAllowAddingContacts().getValue()) {
                    buttons.add(new AppBarItem(
                            R.id.menu_add,
                            languageManager.optString("button_add"),
                            6,
                            "ic_add",
                            this,
                            true));
                }
            } else if (contactType == 1) {
                // A channel can only be added when the config allows it and it is neither still
                // loading its details nor marked removed.
                if (config.getAllowAddingChannels().getValue() &&
                    !((ChannelImpl)contact).getGettingDetails() &&
                    !((ChannelImpl)contact).getRemoved())
                {
                    buttons.add(new AppBarItem(
                            R.id.menu_add,
                            languageManager.optString("button_add"),
                            6,
                            "ic_add",
                            this,
                            true));
                }
            }
        }
    }

    private void removeModerator(String name) {
        if (name == null) {
            return;
        }
        Contact contact = this.contact;
        if (contact == null || contact.getType() != 1) {
            return;
        }
        contactManager.removeChannelModerator(this.contact.getName(), name);
        onContactChanged(name);
    }

    private void deleteNetworkUser(String username) {
        MainActivity app = getApp();
        // Blank names are rejected as well as null ones, since they cannot name a network user.
        if (app == null || username == null || username.isBlank()) {
            return;
        }

        Account account = getActiveAccountUseCase.invoke();
        if (account == null) {
            return;
        }

        // The delete use case takes a list, so the single name is wrapped in a one-element list.
        List<String> usernames = Collections.singletonList(username);

        // Nothing is deleted until the user confirms; the cancel callback does nothing and only
        // returns Unit to satisfy the Kotlin function type.
        DeleteNetworkUserDialogs.showConfirmation(
                app,
                languageManager,
                username,
                () -> {
                    deleteNetworkUserUseCase.invoke(
                            account,
                            usernames,
                            androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(app), response -> Unit.INSTANCE
                    );
                    return Unit.INSTANCE;
                },
                () -> Unit.INSTANCE
        );
    }

    public Contact getContactAt(int position) {
        // Looks up the contact behind the given list position in the contact list.
        return UiHelper.getContact((AdapterView)contactList, position);
    }

    // Wearable/audio UI ...................................... //

    public void updateAudioState(boolean forceUpdate) {
        // The Bluetooth indicator is refreshed on every call, even when nothing else below has
        // changed.
        updateBluetoothIndicator();

        AudioManager audioManager = audioManagerLazy.get();
        Wearable activeWearable = audioManager.getActiveWearable();
        boolean hasBluetoothAudio = audioManager.isBluetoothAvailable();
        boolean audioDisabled = audioManager.isChangingAudioPath();
        AudioManager.Mode audioMode = audioManager.getMode();

        // Must be computed before the cached fields are overwritten, because it compares the fresh
        // Bluetooth value with the previous one.
        boolean wearablesMayHaveChanged = forceUpdate || !(hasBluetoothAudio == this.hasBluetoothAudio);
        // Redraws only when something visible changed or a refresh is forced. For example,
        // switching from SPEAKER to another mode with the same wearable and Bluetooth state still
        // passes through audioMode alone.
        if (forceUpdate ||
            activeWearable != connectedWearable ||
            audioMode != this.audioMode ||
            hasBluetoothAudio != this.hasBluetoothAudio ||
            audioDisabled != this.audioDisabled)
        {
            this.connectedWearable = activeWearable;
            this.audioMode = audioMode;
            this.hasBluetoothAudio = hasBluetoothAudio;
            this.audioDisabled = audioDisabled;

            // The wearable list is refilled only on a forced update; a Bluetooth change alone
            // marks the sheet for rebuild but reuses the old list.
            if (forceUpdate) {
                audioManager.getWearables(this.wearables);
                List<Wearable> list = this.wearables;
                list.sort(Wearable.getCompareName());
            }

            this.audioUpdatePending = true;
            updateAudioButton();
        }

        // An open audio bottom sheet is rebuilt so its items match the current Bluetooth
        // availability and wearables.
        if (wearablesMayHaveChanged && (bottomSheet != null)) {
            bottomSheet.rebuildItems();
        }
    }

    // UTILITY METHODS ........................................................... //

    private void showSendResultToast(Object value) {
        // Toasts for sent messages are only shown while the talk page is visible.
        if (getCurrentPage() != TalkScreenPage.TALK) {
            return;
        }

        if (!(value instanceof SendMessageEvent)) {
            return;
        }

        SendMessageEvent e = (SendMessageEvent)value;
        String toastText = null;
        // Only message types 2, 512 and 8 get a toast (alert, location and image, going by the
        // keys). Any other type leaves toastText null, so nothing is shown.
        switch (e.getMessageType()) {
            case 2:
                boolean isSuccess = e.getSuccess();
                toastText = languageManager.optString(isSuccess ? "toast_send_alert_success" : "toast_send_alert_error");
                break;
            case 512:
                isSuccess = e.getSuccess();
                toastText = languageManager.optString(isSuccess ? "toast_send_location_success" : "toast_send_location_error");
                break;
            case 8:
                isSuccess = e.getSuccess();
                toastText = languageManager.optString(isSuccess ? "toast_send_image_success" : "toast_send_image_error");
                break;
        }

        if (!StringUtils.isNullOrEmpty(toastText)) {
            uiManager.showToast(toastText, null);
        }
    }

    private void updateReadReceipts(boolean userClicked, boolean readReceipts) {
        Contact contact = getContact();
        // A missing contact is given status -1, which is not in the available set.
        int status = (contact == null) ? -1 : contact.getStatus();
        boolean available = (status == 2) || (status == 3);
        // With a poor connection a user click never selects the first item. The warning toast is
        // shown at most once per 1,200,000 units of TimeHelper.getSystemTime; a second click
        // within that window only deselects.
        if (!isConnectionGood() && userClicked) {
            long now = TimeHelper.getSystemTime();
            if (now - lastEventTime > (1000L * 1200)) {
                lastEventTime = now;
                String msg = languageManager.optString("read_receipts_sender_connection_unstable");
                uiManager.showToast(msg, null);
            }
            setFirstContactItemSelected(false);
        } else {
            // With a good connection the first item is touched only on a click or when
            // readReceipts is set. It becomes selected only when the contact is available and the
            // user clicked; a readReceipts-only call deselects it.
            if (userClicked || readReceipts) {
                setFirstContactItemSelected(available && userClicked);
            }
        }
    }

    private ArrayList<ContextMenuItem> buildContextMenu(Contact contact) {
        ArrayList<ContextMenuItem> items = new ArrayList<ContextMenuItem>();

        // A user missing from this account's contact list can only be offered Add, and only for
        // non-managed accounts that are online with adding contacts allowed.
        if (getClient().getContactListImpl().find(contact) == null) {
            if (!getClient().isMeshAccount() && configLazy.get().getAllowAddingContacts().getValue()) {
                if (getClient().isOnline()) {
                    items.add(ChannelUserContextMenuItem.AddToContacts.INSTANCE);
                }
            }
        } else {
            items.add(ChannelUserContextMenuItem.OpenTalk.INSTANCE);

            // Deleting a network user is offered only for contacts already in the list, of type 0,
            // and when user management is enabled.
            if (shouldShowUserManagement.invoke() &&
                contact.getType() == 0)
            {
                items.add(ChannelUserContextMenuItem.DeleteNetworkUser.INSTANCE);
            }
        }

        // Moderation and mute items depend on the screen's own contact (the channel), not the
        // pressed user, and are only built while online.
        if (getClient().isOnline()) {
            Contact shownContact = this.contact;
            if (shownContact != null) {
                int type = shownContact.getType();
                if (!getClient().isMeshAccount()) {
                    if (type == 1) {
                        ChannelImpl channel = (ChannelImpl) this.contact;
                        // Without moderation rights on this channel the only channel item is
                        // Report.
                        if (channel.canModerate()) {
                            String who = contact.getName();
                            boolean isOwner = channel.isUserOwner(who);
                            boolean isAdmin = channel.isUserAdmin(who);
                            boolean isMod = channel.isUserModerator(who);

                            // actions on regular users
                            if (!isMod && !isAdmin && !isOwner) {
                                items.add(ChannelUserContextMenuItem.BlockUser.INSTANCE);
                                boolean isGagged = channel.isUserGagged(contact.getName());
                                items.add(isGagged ?
                                        ChannelUserContextMenuItem.RemoveGag.INSTANCE :
                                        ChannelUserContextMenuItem.AddGag.INSTANCE);

                                if (channel.getOnlineUser(contact.getName()) != null) {
                                    items.add(ChannelUserContextMenuItem.KickUser.INSTANCE);
                                }

                                if (channel.isProtected()) {
                                    items.add(channel.isUserTrusted(contact.getName()) ?
                                            ChannelUserContextMenuItem.RemoveTrust.INSTANCE :
                                            ChannelUserContextMenuItem.AddTrust.INSTANCE);
                                }
                            }

                            // moderator rights
                            if (!isOwner && !isAdmin && channel.canAdministrate()) {
                                items.add(isMod ?
                                        ChannelUserContextMenuItem.RemoveModer.INSTANCE :
                                        ChannelUserContextMenuItem.AddModer.INSTANCE);
                            }

                            // admin rights
                            if (channel.getMine()) {
                                items.add(isAdmin ?
                                        ChannelUserContextMenuItem.RemoveAdmin.INSTANCE :
                                        ChannelUserContextMenuItem.AddAdmin.INSTANCE);
                            }
                        } else {
                            items.add(ChannelUserContextMenuItem.ReportUser.INSTANCE);
                        }
                    }
                }

                if (this.contact.isChannel()) {
                    // Mute items are left out entirely when contact muting is disabled; otherwise
                    // the label flips with the user's current mute state.
                    if (!contactManager.getDisableContactMute()) {
                        items.add(contactManager.isMutedChannelUser(contact.getName()) ?
                                new ChannelUserContextMenuItem.UnmuteUser(contact, languageManager) :
                                new ChannelUserContextMenuItem.MuteUser(contact, languageManager));
                    }
                }
            }
        }

        return items;
    }

    private void openChannelChat(String userName) {
        MainActivity app = getApp();
        if (app == null) {
            return;
        }
        Contact contact = this.contact;
        if (contact == null) {
            return;
        }
        if (contact.getType() != 1) {
            return;
        }
        // Hands the current channel and the chosen user to the activity's report flow.
        app.reportChannelUser((ChannelImpl)this.contact, userName);
    }

    private void showChannelUserDialog(String username, long trustId) {
        SeldezoActivity app = getApp();
        if (app == null || username == null || contact == null) {
            return;
        }

        if (contact.getType() != 1) {
            return;
        }

        // After the gag is applied, the callback refreshes the row of the gagged user.
        app.gagChannelUser((ChannelImpl) contact, username, trustId, () -> onContactChanged(username));
    }

    private void addAdmin(String name) {
        if (name == null) {
            return;
        }
        Contact contact = this.contact;
        if (contact == null || contact.getType() != 1) {
            return;
        }
        // Grants admin rights in the current channel, then refreshes that user's row.
        contactManager.addChannelAdmin(this.contact.getName(), name);
        onContactChanged(name);
    }

    private void refreshContactItem(TalkContactItem view) {
        if (view != null) {
            // Releases the row's root view before the item's own views, leaving the item to
            // rebuild its views on next use.
            UiHelper.releaseView(view.getLayout());
            view.releaseViews();
        }
    }

    private void onAudioMenuItem(ContextMenuItem item) {
        SeldezoActivityBase app = getApp();
        if (app == null || !(item instanceof AudioMenuItem)) {
            return;
        }

        AudioMenuItem audioItem = (AudioMenuItem)item;
        AudioManager audioManager = audioManagerLazy.get();
        // A wearable item activates that device; Bluetooth turns Bluetooth audio on; pair-new asks
        // for Bluetooth permissions; any other id turns the speaker on unless it is the phone
        // earpiece item.
        if (audioItem instanceof AudioMenuItem.Wearable) {
            audioManager.setActiveWearable(
                    ((AudioMenuItem.Wearable) audioItem).getWearable());
        } else if (audioItem.getId() == R.id.menu_audio_bluetooth) {
            audioManager.setBluetoothOn(true);
        } else if (audioItem.getId() == R.id.menu_audio_pair_new) {
            startBluetoothPairing();
        } else {
            audioManager.setSpeakerOn(audioItem.getId() != R.id.menu_audio_phone);
        }

        // Pairing a new device is not an output choice, so it is not reported to the view model as
        // one.
        if (audioItem.getId() != R.id.menu_audio_pair_new) {
            talkViewModel.onAudioOutputClick();
        }

        String bluetoothDeviceName = null;
        if (audioItem instanceof AudioMenuItem.Bluetooth) {
            AudioMenuItem.Bluetooth bluetoothItem = (AudioMenuItem.Bluetooth) audioItem;
            bluetoothDeviceName = bluetoothItem.getDeviceName();
        }
        // Only Bluetooth items carry a device name; every other item is tracked with a null name.
        bluetoothPairingEvents.trackAudioOutputSelected(audioItem, bluetoothDeviceName);

        // Reads back the manager state without forcing, so the button only redraws if the
        // selection actually changed something.
        updateAudioState(false);
        // Confirms the choice with a popup built from the selected item, shown for 1000.
        app.showPopupView(createToastView(item), 1000);
    }

    private void showBottomSheet(Function1<Context, BottomSheetListDialog> creator) {
        MainActivity activity = getApp();
        if (activity != null) {
            // A sheet that is already showing is left alone, so repeated taps do not stack sheets.
            // Any action dialog is dismissed first, and a creator that returns null leaves nothing
            // shown.
            if ((bottomSheet == null) || !bottomSheet.isShowing()) {
                dismissActionDialog();
                bottomSheet = creator.invoke(activity);
                if (bottomSheet != null) {
                    bottomSheet.show();
                }
            }
        }
    }

    private void setupEmergencyButton(View button, FrameLayout emergencyBackground){
        MainActivity app = getApp();
        if(app == null) return;
        // Accounts that should see the upsell get a button that opens the upsell screen, not the
        // emergency listeners.
        if(shouldShowEmergencyUpsell()){
            setupUpsellButton(button);
            return;
        }

        // The touch listener always returns false, so the view still receives the event for its
        // own handling such as pressed state and clicks.
        View.OnTouchListener emergencyTouchListener =(view, event) -> {
                switch(event.getAction()){
                    case MotionEvent.ACTION_DOWN: {
                        emergencyAnimationHelper.startPressAnimation(emergencyBackground);
                        app.onEmergencyButtonPressed();
                        // Pressing starts the emergency hold; the callback runs only if Emergency
                        // decides the emergency is triggered, and then sends it through
                        // EmergencySendHandler.
                        emergency.get().onEmergencyButtonDown(EmergencyButtonType.SCREEN, (() -> {
                            app.onEmergencyTriggered();
                            app.setDialog(new EmergencySendHandler(pttBus,
                                    inactivityTimer,
                                    signInManagerProvider,
                                    emergency,
                                    analyticsController,
                                    languageManager,
                                    imageLoader).showCountdown(app,null));
                            return Unit.INSTANCE;
                        }),false);
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        emergencyAnimationHelper.resetAnimation(emergencyBackground, clipDrawable);
                        // A release that Emergency does not treat as completing the emergency
                        // shows a hint toast explaining how to use the button.
                        if(!emergency.get().onEmergencyButtonUp()){
                            app.showToast((CharSequence) languageManager.optString("emergency_button_click_toast"));
                        }
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                            // A finger dragged outside the button's bounds cancels the hold and
                            // resets the fill animation. For example, on a 100-wide view, x = 100
                            // or x = -1 counts as outside.
                            if (event.getX() < 0 || event.getY() < 0 || event.getX() >= view.getWidth() || event.getY() >= view.getHeight()) {
                                emergencyAnimationHelper.resetAnimation(emergencyBackground, clipDrawable);
                                emergency.get().onEmergencyButtonCancel();
                            }
                            break;
                    }
                    case MotionEvent.ACTION_OUTSIDE:
                    case MotionEvent.ACTION_CANCEL:{
                        // A cancelled gesture stops the hold without the hint toast that a normal
                        // release might show.
                        emergency.get().onEmergencyButtonCancel();
                        emergencyAnimationHelper.resetAnimation(emergencyBackground, clipDrawable);
                        break;
                    }
                }
                return false;
        };

        View.OnKeyListener emergencyKeyListener = (v, keyCode, event) -> {
            // Only the D-pad center and Enter keys act as the emergency button; all other keys
            // pass through untouched.
            if (keyCode != KeyEvent.KEYCODE_DPAD_CENTER && keyCode != KeyEvent.KEYCODE_ENTER) {
                return false;
            }
            int action = event.getAction();
            // Key down and key up mirror touch down and touch up, so hardware keys follow the same
            // press, trigger and toast logic.
            if(action == KeyEvent.ACTION_DOWN) {
                emergencyAnimationHelper.startPressAnimation(emergencyBackground);
                app.onEmergencyButtonPressed();
                emergency.get().onEmergencyButtonDown(EmergencyButtonType.SCREEN, (() -> {
                    app.onEmergencyTriggered();
                    app.setDialog(new EmergencySendHandler(pttBus,
                            inactivityTimer,
                            signInManagerProvider,
                            emergency,
                            analyticsController,
                            languageManager,
                            imageLoader).showCountdown(app,null));
                    return Unit.INSTANCE;
                }),false);
            } else if (action == KeyEvent.ACTION_UP) {
                emergencyAnimationHelper.resetAnimation(emergencyBackground, clipDrawable);
                if(!emergency.get().onEmergencyButtonUp()){
                    app.showToast((CharSequence) languageManager.optString("emergency_button_click_toast"));
                }
            }
            return false;
        };

        button.setOnTouchListener( emergencyTouchListener);
        button.setOnKeyListener( emergencyKeyListener);
    }

    private void setupUpsellButton(View button) {
        button.setOnTouchListener( (view, event) -> {
            // Tracking and navigation happen on release only; the listener returns false so the
            // touch still reaches the view.
            if (event.getAction() == MotionEvent.ACTION_UP){
                if(emergencyUpsellAnalytics!=null){
                    emergencyUpsellAnalytics.trackUpsellClick(getContactAnalyticsType());
                }
                SeldezoActivityBase app = getApp();
                if (app == null) return false;
                app.startActivity(new Intent(app, EmergencyUpsellActivity.class));
            }
            return false;
        });
    }

    @Override
    public void onContactUpdated(Contact contact) {
        // A non-null update marks the screen as shown; a null update changes nothing.
        if (contact != null) {
            setShown(true);
        }
    }

    @Override
    public void restoreState(Bundle map) {
        // Nothing is written to the bundle when there is no contact.
        Contact contact = this.contact;
        if (contact == null) {
            return;
        }

        // Writes the current page's index and the contact id into the bundle under "tab" and
        // "cid".
        map.putInt("tab", TalkScreenPage.toIndex(getCurrentPage()));
        map.putString("cid", contact.getId());
    }

    @Override
    public ArrayList<AppBarItem> filterButtons(ArrayList<AppBarItem> buttons) {
        Contact shownContact = contact;
        // While chatbot onboarding applies to this contact, every button is replaced by a single
        // Skip item before the base class filters the list.
        if (shownContact != null && shouldShowOnboardingUseCase.invoke(getActiveAccountUseCase.invoke(), shownContact)) {
            buttons.clear();

            // skip Chatbot setup
            buttons.add(new AppBarItem(
                    R.id.menu_skip,
                    languageManager.optString("button_skip"),
                    6,
                    null,
                    this,
                    true));
        }
        return super.filterButtons(buttons);
    }

    @Override
    public boolean onActionSelected(int actionId) {
        if (!isBusy()) {
            return false;
        }

        Contact contact = this.contact;
        if (contact == null) {
            return false;
        }

        String contactName = contact.getName();
        // Empty contact names are rejected, since the add calls below need a name.
        if (Utils.isEmpty(contactName)) {
            return false;
        }

        // Add and skip are handled here and then return false. All other ids go to the activity's
        // contact menu handler, whose result is returned.
        if (actionId == R.id.menu_add) {
            int type = contact.getType();
            if (type == 0) {
                contactManager.addContact(contactName, false, ContactAnalyticsEventSource.SEARCH_USER);
            } else if (type == 1) {
                // Channels are added with an empty second argument and marked as coming from
                // channel search.
                contactManager.addChannel(contactName, "", false, ContactAnalyticsEventSource.SEARCH_CHANNEL);
            }
        } else if (actionId == R.id.menu_skip) {
            skipChatbotOnboarding.skip();
        } else {
            MainActivity app = getApp();
            if (app != null) {
                return app.handleContactMenu(this.contact, actionId, null, null);
            }
        }

        return false;
    }

    /**
     * The page change is reported before the activity check, so listeners hear about it even when
     * showPage returns early with no activity.
     */
    private void showPage(TalkScreenPage page, boolean updateTransitions) {
        onPageChanged(page);
        final MainActivity mainActivity = getApp();
        if (mainActivity == null) {
            return;
        }
        TalkScreenPage targetPage;
        if (page == TalkScreenPage.TALK) {
            SelectedContact selectedContact = contactSelector.getSelectedContact();
            Contact contact = selectedContact.getContact();
            ContactSelectionSource source = selectedContact.getSource();
            // Analytics fire only for a selection made through a real source; a source of None
            // skips both the screen event and the upsell event.
            if (source != ContactSelectionSource.None) {
                AudioOutputUiState state = null;
                // Without an audio output the event is created with a null state.
                if (talkViewModel.isAccessoryRowEnabled()) {
                    state = (AudioOutputUiState)talkViewModel.getAudioOutputState().getValue();
                }
                analyticsController.trackEvent(TalkScreenAnalyticsEvent.create(contact, source, state));
                if (shouldShowEmergencyUpsell() && emergencyUpsellAnalytics != null) {
                    emergencyUpsellAnalytics.trackTalkScreenOpened(getContactAnalyticsType());
                }
            }
        }
        // The talk view model counts the screen as shown only for TALK while this screen is busy;
        // every other case, including TALK while not busy, reports it hidden.
        if (page == TalkScreenPage.TALK && isBusy()) {
            talkViewModel.onEnterTalkScreen();
        }
        else {
            talkViewModel.onLeaveTalkScreen();
        }
        targetPage = page;
        // Without a usable talk screen for the contact, fall back to history
        if (this.contact != null) {
            targetPage = page;
            if (!canShowTalkScreen()) {
                targetPage = TalkScreenPage.HISTORY;
            }
        }
        final int indexOf = TalkScreenPage.toIndex(targetPage);
        // When the flipper already shows the target index, the animation, refresh and analytics
        // steps are skipped, but the steps after this block still run.
        if (this.pageFlipper != null && indexOf != this.pageFlipper.getDisplayedChild()) {
            mainActivity.closeContextMenu();
            Animation inAnimation = null;
            Animation outAnimation = null;
            // The slide direction follows the index order: moving from child 0 to child 1 slides
            // in from the right and out to the left, and moving back slides the other way.
            if (updateTransitions && this.isBusy()) {
                try {
                    if (indexOf > this.pageFlipper.getDisplayedChild()) {
                        inAnimation = AnimationUtils.loadAnimation(mainActivity, R.anim.ani_in_from_right);
                        outAnimation = AnimationUtils.loadAnimation(mainActivity, R.anim.ani_out_to_left);
                    }
                    else {
                        inAnimation = AnimationUtils.loadAnimation(mainActivity, R.anim.ani_in_from_left);
                        outAnimation = AnimationUtils.loadAnimation(mainActivity, R.anim.ani_out_to_right);
                    }
                    final long e = UiHelper.getScaledDimension(mainActivity.getApplicationContext());
                    inAnimation.setDuration(e);
                    outAnimation.setDuration(e);
                    mainActivity.setTitleAnimationDuration(e);
                    inAnimation.setInterpolator(new DecelerateInterpolator());
                    outAnimation.setInterpolator(new DecelerateInterpolator());
                }
                catch (Throwable t) {
                    inAnimation = null;
                    outAnimation = null;
                }
            }
            // Nulls are set on purpose so animations from an earlier switch aren't replayed on an
            // unanimated one.
            this.pageFlipper.setInAnimation(inAnimation);
            this.pageFlipper.setOutAnimation(outAnimation);
            this.pageFlipper.setDisplayedChild(indexOf);
            // Stores targetPage, so a TALK request that fell back to history records HISTORY.
            this.displayedPage = targetPage;
            this.historyScreen.setVisible(targetPage == TalkScreenPage.HISTORY);
            this.pttViewModel.setAnimationsActive(this.isBusy(), this.getCurrentPage());
            // Controls are refreshed and pageShown is set only while busy; the upsell is tracked
            // only when the talk page is really displayed.
            if (this.isBusy()) {
                this.updateAudioButton();
                this.updateSignalIcon();
                this.updateVoxButton();
                this.updateButtons();
                this.refreshContactList();
                this.pageShown = true;
                if (targetPage == TalkScreenPage.TALK) {
                    this.trackUpsellDisplayed(this.contact);
                }
            }
            mainActivity.refreshToolbar();
            this.trackScreenChange();
            this.historyScreen.refresh();
        }
        this.handleTalkPageVisible();
        this.updateTransitions(updateTransitions);
        // The UI manager receives null while not busy, so it never holds a page for an inactive
        // screen.
        this.uiManager.setTalkScreenPage(this.isBusy() ? targetPage : null);
        mainActivity.updateTitle();
    }

	/** Применяет выбранный контакт и обновляет интерфейс экрана */
	private void refreshContact(boolean inEmergency, boolean immediate, Bundle savedState) {
		// With no attached main activity the whole refresh is skipped.
		MainActivity activity = getMainActivity();
		if (activity != null) {
			// The bitwise | evaluates all three emergency queries even when inEmergency is already
			// true.
			boolean emergencyActive = inEmergency | (emergency.get().contactIsInEmergencyMode(currentContact) || emergency.get().inSenderEmergencyMode()
					|| emergency.get().getInEmergencyCountdown());
			// An emergency forces the refresh even when the screen is inactive or hidden.
			// Otherwise the screen must be active and visible. A refresh already running or
			// deferred is never re-entered.
			if ((emergencyActive || isActive() && isVisible()) && !updating && !updateDeferred) {
				// Keeps the contact shown before this refresh; later it decides whether a saved
				// page may be restored.
				Contact previousContact = currentContact;
				updating = true;
				SelectedContact selectedContact = contactSelector.getSelectedContact();
				Contact contact = selectedContact.getContact();
				ContactSelectionSource source = selectedContact.getSource();
				// A contact that must not be displayed counts as no selection, so type and status
				// below fall back to 0.
				if (contact != null && !contact.getShouldDisplay()) {
					contact = null;
				}
				String subchannel = selectedContact.getSubchannel();
				ChannelUser channelUser = selectedContact.getChannelUser();
				int type;
				if (contact != null) {
					type = contact.getType();
				} else {
					type = 0;
				}
				int previousStatus = lastStatus;
				int status;
				if (contact != null) {
					status = contact.getStatus();
				} else {
					status = 0;
				}
				// Remembered for the next refresh. A change, for example from 0 to 2, disables
				// animations for this pass.
				lastStatus = status;
				if (status != previousStatus) {
					animateChanges = false;
				}
				// Канал не в сети: сбрасываем выбор пользователя и подканала
				if (status == 0 && type == 1) {
					contactSelector.setSelectedContact(contact, null, null, selectedContact.getSource(),
							ContactSelectionTarget.TalkScreen);
					// The locals are cleared so the rest of this pass treats the selection as the
					// plain channel, matching what was just stored in the selector.
					subchannel = null;
					channelUser = null;
				}
				Contact oldContact = currentContact;
				int changed;
				// changed stays 0 for the same object, or for a different object that isSame
				// reports as equal; any other switch counts as a change.
				if (contact != oldContact) {
					if (contact != null && oldContact != null && oldContact.isSame(contact)) {
						changed = 0;
					} else {
						changed = 1;
					}
					// While offline, swapping one channel for another with the same name is
					// treated as no change and is not animated.
					if (changed != 0 && getClient().isOfflineMode()) {
						Contact last = currentContact;
						if (last != null && contact != null && last.isChannel() && contact.isChannel()
								&& currentContact.isSameName(contact.getName())) {
							animateChanges = false;
							changed = 0;
						}
					}
				} else {
					changed = 0;
				}
				if (contact != null && !contact.isSame(currentContact)) {
					contactSwitched = true;
				}
				// A selection that came from the overlay notification trial starts that trial flow
				// before the contact is stored.
				if (source == ContactSelectionSource.TryOverlayNotification) {
					showTryOverlayPopup();
				}
				currentContact = contact;
				// The merged parts name the shown contact twice; the other name follows it.
				this.contact = contact;
				Account current = accountsLazy.get().getCurrent();
				// Type 1 contacts are handled as channels here, as the cast shows. A channel that
				// is not in the contact list gets its details requested only while online, and
				// only if it is not removed, has no details yet and has no request in flight.
				if (currentContact != null && !getClient().isOfflineMode() && type == 1 && !currentContact.isInList()) {
					ChannelImpl channel = (ChannelImpl) currentContact;
					if (!channel.getRemoved() && !channel.getReceivedDetails() && !channel.getGettingDetails()) {
						contactManager.requestChannelDetails(channel);
					}
				}
				// A real contact change resets contact state, the views, the page, the admin
				// count, history and the channel user names before the new contact is shown.
				if (changed != 0) {
					resetContactState();
					lastUpdateTime = 0L;
					resetViews();
					TalkScreenPage page = TalkScreenPage.TALK;
					// Восстанавливаем вкладку из сохраненного состояния
					if ((isActive() || previousContact == null || savedState != null) && savedState != null) {
						Contact restored = currentContact;
						if (restored != null && restored.isSame(savedState.getString("cid"))) {
							page = TalkScreenPage.fromIndex(savedState.getInt("tab", -1));
						}
					}
					// The page switch is animated unless the caller asked for an immediate update.
					showPage(page, !immediate);
					adminCount = 0;
					animateChanges = false;
					if (contact != null) {
						onContactSelected();
					}
					updateHistory();
					contactTimestamp = 0L;
					if (contact != null && contact.getShouldHideTalkScreen()) {
						setTalkScreenVisible(false);
					}
					HistoryScreenMain main = historyScreen;
					if (main != null) {
						main.reset();
					}
					channelUserNames.clear();
					// Names for the new contact load through a callback that appends to the list,
					// which is why the list was cleared just above.
					if (shouldLoadChannelUsers()) {
						channelUsersUseCase.invoke(currentContact.getName(), names -> {
							channelUserNames.addAll(names);
							return null;
						});
					}
					updateUserList();
				} else if (isActive() && !canShowTalkScreen()) {
					showPage(TalkScreenPage.HISTORY, true);
				}
				if (changed != 0) {
					requestedPage = null;
					updatePages();
				}
				updateTitle();
				updateEmergencyViews();
				updateButtons();
				updateContactActions(currentContact);
				updateToolbar();
				updateDispatchView(false);
				// The overlay button shows only when overlays are enabled, a contact is selected
				// and the overlays component allows the menu item for it.
				overlayButton.setVisibility(talkViewModel.isOverlayEnabled() && currentContact != null && overlaysLazy.get().shouldShowOverlayMenuItem(currentContact) ? 0 : 8);
				int slide;
				// slide is 1 only when the update is not immediate and the activity can animate;
				// it controls the side the secondary entry slides from.
				if (!immediate && activity.isAnimationEnabled()) {
					slide = 1;
				} else {
					slide = 0;
				}
				updateDeferred = false;
				boolean done;
				// Without the sliding layout, the contact items are not touched and only the rest
				// of the refresh runs.
				if (slidingLayout != null) {
					// An inactive screen with no contact skips building the contact items.
					if (!isActive() && contact == null) {
						done = true;
					} else {
						OutgoingVoiceMessage activeOutgoingMessage = messageManager.getActiveOutgoingMessage();
						IncomingVoiceMessage activeIncomingMessage = messageManager.getActiveIncomingMessage();
						if (activeOutgoingMessage != null) {
							Contact outgoingContact = activeOutgoingMessage.getContact();
							String outgoingSubchannel = activeOutgoingMessage.getSubchannel();
							ChannelUser outgoingChannelUser = activeOutgoingMessage.getChannelUser();
							// An outgoing message is kept only when it belongs to the same
							// contact, subchannel and channel user as the current selection.
							if (!messageManager.isSameContext(outgoingContact, outgoingSubchannel, outgoingChannelUser, null, selectedContact)) {
								activeOutgoingMessage = null;
							}
						}
						ChannelUser author;
						String incomingSubchannel;
						ChannelUser incomingChannelUser;
						int showIncoming;
						if (activeIncomingMessage != null) {
							Contact incomingContact = activeIncomingMessage.getContact();
							author = activeIncomingMessage.getAuthor();
							incomingSubchannel = (String) Utils.emptyToNull((CharSequence) activeIncomingMessage.getSubchannel());
							incomingChannelUser = activeIncomingMessage.getChannelUser();
							// An incoming message is shown only when it matches the selection and
							// either nothing is being sent, or the contact is a channel whose
							// outgoing message is still connecting. When it is not shown, all its
							// fields are cleared so later steps ignore it.
							if (contact != null && messageManager.isSameContext(incomingContact, incomingSubchannel, incomingChannelUser, author, selectedContact)
									&& (activeOutgoingMessage == null
									|| contact.isChannel() && activeOutgoingMessage.isConnecting())) {
								showIncoming = 1;
							} else {
								showIncoming = 0;
							}
							if (showIncoming == 0) {
								activeIncomingMessage = null;
								incomingSubchannel = null;
								incomingChannelUser = null;
								author = null;
							}
						} else {
							showIncoming = 0;
							incomingSubchannel = null;
							incomingChannelUser = null;
							author = null;
						}
						// The dispatch view gets the incoming message first; when it handles it,
						// the message is not repeated in the contact items.
						boolean dispatchShown = dispatchViewChooser.handleVoiceMessage(activeIncomingMessage);
						mutableChannelUser.reset();
						boolean lightTheme = isLightTheme();
						ContactImpl impl;
						// For a channel, the secondary entry is built from the selection. A
						// selected user is represented by the message author when the incoming
						// message targets that user, otherwise by the user. A selected subchannel
						// is represented likewise by the author, otherwise by a subchannel entry.
						if (contact != null && contact.isChannel()) {
							ChannelUser user;
							if (type == 1) {
								if (channelUser != null) {
									if (author != null && isSameTarget(incomingSubchannel, incomingChannelUser, subchannel, channelUser)) {
										impl = getCachedContact(0, author.getName());
										mutableChannelUser.copyFrom(author);
										user = author;
									} else {
										impl = getCachedContact(0, channelUser.getName());
										mutableChannelUser.copyFrom(channelUser);
										user = null;
									}
									((UserImpl) impl).setChannelUser(mutableChannelUser);
								} else if (!Utils.isEmpty((CharSequence) subchannel)) {
									if (author != null && isSameTarget(incomingSubchannel, incomingChannelUser, subchannel, channelUser)) {
										impl = getCachedContact(0, author.getName());
										mutableChannelUser.copyFrom(author);
										((UserImpl) impl).setChannelUser(mutableChannelUser);
										user = author;
									} else {
										impl = getCachedContact(1, subchannel);
										impl.setFullName(this.languageManager.getSubchannelFullName(subchannel));
										int onlineCount;
										// Only the "admin" subchannel, and only with admin access,
										// reports users. For example, an adminCount of 3 gives
										// status 2 and an online count of 3; every other
										// subchannel gets 0 and status 0.
										if (getClient().getContactListImpl().isAdmin() && subchannel.equals("admin")) {
											onlineCount = adminCount;
										} else {
											onlineCount = 0;
										}
										impl.setStatus(onlineCount > 0 ? 2 : 0);
										((ChannelImpl) impl).setConnectedCount(onlineCount);
										user = null;
									}
								} else {
									user = null;
									impl = null;
								}
							} else {
								user = null;
								impl = null;
							}
							// With nothing selected but an incoming author shown, that author
							// becomes the secondary entry. Otherwise author is replaced by user,
							// which is the author only when the author matched the selected
							// target.
							if (impl == null && author != null && showIncoming != 0) {
								impl = getCachedContact(0, author.getName());
								mutableChannelUser.copyFrom(author);
								((UserImpl) impl).setChannelUser(mutableChannelUser);
							} else {
								author = user;
							}
							// Берем сведения о пользователе из списка контактов или из временного кэша профилей
							if (impl instanceof UserImpl) {
								Contact listedContact = getClient().getContactListImpl().find(impl);
								impl.setInList(listedContact != null);
								boolean authorized;
								String fullName;
								int listedStatus;
								String customStatusText;
								// A listed user takes status, authorization, full name, custom
								// status and profile from the list. An unlisted one takes its
								// profile from the temporary cache, keyed by name, the current
								// account's network URL and type, and is shown with status 0 and
								// not authorized.
								if (listedContact != null) {
									listedStatus = listedContact.getStatus();
									authorized = listedContact.isAuthorized();
									fullName = listedContact.getFullName();
									customStatusText = ((UserImpl) listedContact).getCustomStatusText();
									impl.updateProfile(listedContact.getProfile());
								} else {
									impl.setLatestProfileTimestamp(0L);
									impl.updateProfile(uiManager.getTemporaryProfileCache()
											.get(impl.getName(), current.getNetworkUrl(), impl.getType()));
									fullName = null;
									customStatusText = null;
									authorized = false;
									listedStatus = 0;
								}
								impl.setFullName(fullName);
								impl.setStatus(listedStatus);
								((UserImpl) impl).setCustomStatusText(customStatusText);
								impl.setAuthorized(authorized);
							}
						} else {
							impl = null;
							author = null;
						}
						// The secondary entry is dropped when the incoming message is shown and
						// the dispatch view already displays it.
						secondaryContact = showIncoming != 0 && dispatchShown ? null : impl;
						this.secondaryChannelUser = author;
						TalkContactItem primaryItem = this.primaryContactItem;
						// On the first refresh, or once the secondary item was unbound, both items
						// are created and added in this order, so
						// child index 1 of slidingLayout is the secondary view later on. Slide is
						// forced to 0 so their first appearance is not animated; later refreshes
						// clear and reuse the items.
						if (primaryItem == null || this.secondaryContactItem == null) {
							slidingLayout.removeAllViews();
							this.primaryContactItem = new TalkContactItem(true, shouldShowOnboardingUseCase, contactItemDepsLazy.get());
							this.secondaryContactItem = new TalkContactItem(false, shouldShowOnboardingUseCase, contactItemDepsLazy.get());
							this.primaryContactItem.setCompactMode(talkViewModel.isSmallScreenLayoutActive());
							this.secondaryContactItem.setCompactMode(talkViewModel.isSmallScreenLayoutActive());
							TalkContactItem primary = this.primaryContactItem;
							View primaryView = primary.getView(primary.getLayout(), slidingLayout);
							TalkContactItem secondary = this.secondaryContactItem;
							View secondaryView = secondary.getView(secondary.getLayout(), slidingLayout);
							if (primaryView != null && secondaryView != null) {
								FrameLayout.LayoutParams primaryParams = new FrameLayout.LayoutParams(-1, -2);
								ViewGroup.MarginLayoutParams secondaryParams = new FrameLayout.LayoutParams(-1, -2, 8388613);
								// Outside the stacked layout, the secondary view is indented by
								// the large profile icon size plus the small horizontal margin, so
								// it lines up beside the primary icon.
								if (!talkViewModel.isSmallScreenLayoutActive()) {
									int iconSize = UiHelper.getDimensionPixelSize(activity,
											com.seldezo.core.R.dimen.contact_profile_icon_size_large);
									secondaryParams.setMargins(UiHelper.getDimensionPixelSize(activity,
											R.dimen.contact_profile_icon_horizontal_margin_small) + iconSize, 0, 0, 0);
								}
								slidingLayout.addView(primaryView, primaryParams);
								slidingLayout.addView(secondaryView, secondaryParams);
								View primaryClickView = this.primaryContactItem.getDetailsView();
								if (primaryClickView != null) {
									primaryClickView.setOnClickListener(this);
								}
								View secondaryClickView = this.secondaryContactItem.getDetailsView();
								if (secondaryClickView != null) {
									secondaryClickView.setOnClickListener(this);
								}
								secondaryView.setOnClickListener(this);
							}
							slide = 0;
						} else {
							primaryItem.clearPending();
							this.secondaryContactItem.clearPending();
						}
						if (dispatchShown) {
							activeIncomingMessage = null;
						}
						// The primary item shows messages only when there is no secondary entry,
						// and the secondary item gets the outgoing message only when no incoming
						// message is shown, so each message appears in one item.
						this.primaryContactItem.bindContact(currentContact, impl == null ? activeOutgoingMessage : null,
								impl == null ? activeIncomingMessage : null, lightTheme);
						this.secondaryContactItem.bindContact(secondaryContact, showIncoming != 0 ? null : activeOutgoingMessage, activeIncomingMessage, lightTheme);
						if (type == 1) {
							this.secondaryContactItem.setChannel((ChannelImpl) currentContact);
						}
						TalkContactItem primary = this.primaryContactItem;
						// Rebinds the cached views so they reflect the data just passed to update.
						primary.getView(primary.getLayout(), slidingLayout);
						if (secondaryContact != null) {
							TalkContactItem secondary = this.secondaryContactItem;
							secondary.getView(secondary.getLayout(), slidingLayout);
						}
						Contact shown = currentContact;
						boolean primaryClickable;
						// A type 0 contact is clickable only while online, a channel is always
						// clickable, and anything else is never clickable.
						if (shown != null) {
							if (type == 0) {
								primaryClickable = !getClient().isOfflineMode();
							} else if (shown.isChannel()) {
								primaryClickable = true;
							} else {
								primaryClickable = false;
							}
						} else {
							primaryClickable = false;
						}
						boolean canHaveProfile;
						boolean secondaryHasProfile;
						int secondaryClickable;
						if (currentContact != null && !getClient().isOfflineMode()) {
							canHaveProfile = currentContact.getCanHaveProfile();
							secondaryHasProfile = secondaryContact instanceof UserImpl;
							// The secondary entry can be clicked only outside mesh accounts, for a
							// channel with no subchannel or user selected, which means the entry
							// is an incoming message author.
							if (!current.getMesh() && currentContact.getType() == 1 && secondaryContact != null
									&& Utils.isEmpty((CharSequence) subchannel) && channelUser == null) {
								boolean canModerate = ((ChannelImpl) currentContact).canModerate();
								Contact channel = currentContact;
								if (canModerate) {
									// A moderator can click it when the channel is protected and
									// the author is not trusted, or when the message came through
									// a subchannel or channel user, or when that user is the
									// current account's user.
									if (((ChannelImpl) channel).isProtected() && !mutableChannelUser.isTrusted() || incomingSubchannel != null
											|| incomingChannelUser != null && incomingChannelUser.isSameName(current.getUsername())) {
										secondaryClickable = 1;
									} else {
										secondaryClickable = 0;
									}
								} else if (!channel.isOnlineOrStandby()
										|| ((ChannelImpl) currentContact).isProtected() && !((ChannelImpl) currentContact).getTrusted()) {
									secondaryClickable = 0;
								} else if (incomingSubchannel != null || incomingChannelUser != null) {
									secondaryClickable = 1;
								} else {
									secondaryClickable = 0;
								}
							} else {
								secondaryClickable = 0;
							}
						} else {
							canHaveProfile = false;
							secondaryHasProfile = false;
							secondaryClickable = 0;
						}
						DetailsDlg primaryHandler;
						if (primaryClickable) {
							primaryHandler = this;
						} else {
							primaryHandler = null;
						}
						DetailsDlg secondaryHandler;
						// The secondary item also gets this screen as handler whenever the primary
						// item is clickable.
						if (secondaryClickable == 0 && !primaryClickable) {
							secondaryHandler = null;
						} else {
							secondaryHandler = this;
						}
						this.primaryContactItem.setClickListener(primaryHandler);
						this.secondaryContactItem.setClickListener(secondaryHandler);
						this.primaryContactItem.setInteractive(canHaveProfile);
						this.secondaryContactItem.setInteractive(secondaryHasProfile);
						int highlighted;
						// The header is highlighted when the secondary entry is clickable or when
						// a subchannel or user is selected.
						if (secondaryClickable == 0 && Utils.isEmpty((CharSequence) subchannel) && channelUser == null) {
							highlighted = 0;
						} else {
							highlighted = 1;
						}
						int highlightColor;
						if (lightTheme) {
							highlightColor = com.seldezo.core.R.color.talk_screen_header_highlight_light;
						} else {
							highlightColor = com.seldezo.core.R.color.talk_screen_header_highlight_dark;
						}
						int backgroundColor = lightTheme ? com.seldezo.core.R.color.view_background_light
								: com.seldezo.core.R.color.view_background_dark;
						// Without a highlight the color equals the view background, and it is
						// passed as null when the item also has no click handler.
						if (highlighted == 0) {
							highlightColor = backgroundColor;
						}
						Integer primaryColor = highlighted == 0 && primaryHandler == null ? null
								: Integer.valueOf(ResourcesCompat.getColor(activity.getResources(),
								highlightColor, null));
						Integer secondaryColor = highlighted == 0 && secondaryHandler == null ? null
								: Integer.valueOf(ResourcesCompat.getColor(activity.getResources(),
								highlightColor, null));
						this.primaryContactItem.setHighlightColor(primaryColor);
						this.secondaryContactItem.setHighlightColor(secondaryColor);
						contactContainer.findViewById(R.id.details_contact_active).setVisibility(highlighted != 0 ? 0 : 8);
						this.pttViewModel.setDispatchViewActive(dispatchShown);
						boolean secondaryShown = this.secondaryContactItem.isLayoutVisible();
						Contact secondary = secondaryContact;
						// Показываем или скрываем дополнительный контакт, если его видимость должна измениться
						if (secondary == null == secondaryShown) {
							TalkContactItem hiddenItem;
							if (secondary == null) {
								hiddenItem = this.secondaryContactItem;
							} else {
								hiddenItem = null;
							}
							SlidingFrameLayout layout = slidingLayout;
							boolean show = !secondaryShown;
							SlidingFrameLayout.Side side = slide != 0 ? SlidingFrameLayout.Side.RIGHT
									: SlidingFrameLayout.Side.NONE;
							Runnable runnable;
							if (hiddenItem == null) {
								runnable = null;
							} else {
								TalkContactItem item = hiddenItem;
								runnable = () -> {
									if (secondaryContact == null && this.secondaryContactItem == item) {
										item.releaseViews();
									}
								};
							}
							done = true;
							layout.animateChild(1, show, side, runnable);
						} else {
							done = true;
						}
					}
				} else {
					done = true;
				}
				View menu = this.menuButton;
				if (menu != null) {
					DetailsDlgMenuOptions options;
					int visibility;
					// The menu button shows only when the menu is enabled and the options have at
					// least one item.
					if (talkViewModel.isDetailsMenuVisible() && (options = this.menuOptions) != null && options.isOptionsAvailable()) {
						visibility = 0;
					} else {
						visibility = 8;
					}
					menu.setVisibility(visibility);
				}
				DetailsDlgMenuActionsHelper.ContactInfo info;
				if (currentContact != null) {
					info = menuActionsHelper.get().buildContactInfo(currentContact);
				} else {
					info = null;
				}
				// With no contact the action list is empty, so the actions button is hidden.
				List list = info == null ? Collections.EMPTY_LIST : menuActionsHelper.get().getContactActions(info.getContact(), info.getChannelUser(), info.getSubchannel(), info.getLastAuthor(), info.getLastModeratableAuthor());
				View actions = this.actionsButton;
				if (actions != null) {
					actions.setVisibility(list.isEmpty() ? 8 : 0);
				}
				// Pages are refreshed only while the screen is active, and the contact-specific
				// ones only when a contact is selected.
				if (isActive()) {
					updateHistoryPage();
					if (currentContact != null) {
						updateProfile();
						updateAdminPage();
						updateFeedbackPage();
						updateChannelInfo();
					}
				}
				HistoryScreenMain main = historyScreen;
				if (main != null) {
					// done is true on every path above, so history is active exactly when the
					// history page is current.
					main.setActive(getCurrentPage() != TalkScreenPage.HISTORY ? false : done);
				}
				activity.updateAppBar();
				applyEmergencyState(emergencyActive, false);
				// Runs last, after the action bar and emergency state reflect the new contact.
				finishUpdate();
			}
		}
	}

	/** Показывает или скрывает баннер открытия с экрана блокировки */
	private void updateLockScreenBanner(OpenFromLockScreenBannerState state) {
		// The banner and its content show only when the feature is enabled and the state says
		// visible.
		boolean enabled = talkViewModel.isLockScreenBannerEnabled();
		int color = 0;
		int visible;
		if (enabled && state.getShow()) {
			visible = 1;
		} else {
			visible = 0;
		}
		lockScreenBannerView.setVisibility(visible != 0 ? 0 : 8);
		lockScreenBannerContent.setVisibility(visible != 0 ? 0 : 8);
		View background = this.bannerBackgroundView;
		if (background != null) {
			// When visible, the background view copies the banner's color, which requires the
			// banner background to be a ColorDrawable. When hidden, it gets color 0, which is
			// fully transparent in Android ARGB ints.
			background.setBackgroundColor(visible != 0 ? ((ColorDrawable) lockScreenBannerView.getBackground()).getColor() : color);
		}
	}

	/** Совпадают ли подканал и пользователь канала */
	private boolean isSameTarget(String subchannel, ChannelUser user, String otherSubchannel, ChannelUser otherUser) {
		// Both the subchannels, compared through StringHelper.compareStrings, and the channel users,
		// compared through ChannelUserImpl.isSameUser, must match.
		return StringHelper.compareStrings(subchannel, otherSubchannel) == 0 && ChannelUserImpl.isSameUser(user, otherUser);
	}

    @Override
    public void onEvent(Event e) {
        // Without a MainActivity the event is dropped completely, and menuOptions is not told
        // either.
        MainActivity ma = getMainActivity();
        if (ma == null)
            return;

        int eventType = e.getType();
        switch (eventType) {
            // Type 1 marks the page shown, syncs the PTT view model's visibility flag and zeroes
            // connectionTime.
            case 1:
                setShown(true);
                pttViewModel.setActivityVisible(isActivityVisible());
                connectionTime = 0L;
                break;
            case 6:
                pttViewModel.setActivityVisible(isActivityVisible());
                break;
            // Type 7 is a ContactListChangedEvent. The status check runs first so the app bar
            // updates even when the later steps break out early.
            case 7: {
                Contact current = contact;
                int status = current != null ? current.getStatus() : 0;
                if (lastStatus != status) {
                    lastStatus = status;
                    ma.updateAppBar();
                }
                if (current != null) {
                    // The shown contact has left the client's contact list, so only the state is
                    // reset and no refresh logic runs.
                    if (getClient().getContactListImpl().find(current) == null) {
                        resetState();
                        break;
                    }
                    boolean isChannel = current.isChannel();
                    ContactListChangedEvent info = (ContactListChangedEvent) e;
                    // The event names the current contact directly. A status other than 2 on a
                    // channel zeroes lastChannelTime, so the next user-list failure can schedule a
                    // retry at once.
                    if (info.find(current)) {
                        if (current.isChannel()) {
                            if (current.getStatus() != 2)
                                lastChannelTime = 0L;
                            clearPendingRefresh();
                            handleTalkPageVisible();
                            refreshChannelState();
                        }
                        resetState();
                        break;
                    }
                    // For a channel the event does not name: types other than 1 and 4 only clear
                    // the pending refresh when they are type 3 and the group holds the one
                    // affected user. Types 1 and 4 go on to the online-user check below.
                    if (isChannel) {
                        int type = current.getType();
                        if (type != 1 && type != 4) {
                            if (type == 3 && (info.allContactsAffected()
                                    || ((GroupChannel) current).containsUser(info.getOnlyUser())))
                                clearPendingRefresh();
                            break;
                        }
                        // If only one user changed and that user is not online in this channel,
                        // the pending refresh is kept.
                        if (!info.allContactsAffected()
                                && ((ChannelImpl) current).getOnlineUser(info.getOnlyUser()) == null)
                            break;
                        clearPendingRefresh();
                    }
                }
                break;
            }
            // Type 21 resets state and drops queued handler messages but leaves the view model
            // untouched, unlike 22 and 23.
            case 21:
                resetState();
                cancelPendingHandlerMessages();
                break;
            case 22:
            case 23:
                // Types 22 and 23 also call onClear before cancelling handler messages, so the
                // cleared state is in place before any queued work is discarded.
                resetState();
                pttViewModel.setActivityVisible(isActivityVisible());
                onClear();
                cancelPendingHandlerMessages();
                break;
            case 24:
                clearPendingRefresh();
                break;
            case 25:
            case 46:
                resetState();
                break;
            case 37: {
                // Type 37 carries a ChannelUsersReceivedEvent. Only the channel currently shown,
                // compared with equals, clears the pending refresh.
                ChannelImpl shownChannel = (contact instanceof ChannelImpl) ? (ChannelImpl) contact : null;
                if (shownChannel != null) {
                    if (shownChannel.equals(((ChannelUsersReceivedEvent) e).getChannel()))
                        clearPendingRefresh();
                }
                break;
            }
            case 39: {
                // Type 39 matches with isSame rather than equals, and on a match it logs, resets
                // state and rebuilds the app bar.
                Channel channel = ((ChannelDetailsReceivedEvent) e).getChannel();
                if (channel.isSame(contact)) {
                    logger.write("Received details for " + channel);
                    resetState();
                    ma.updateAppBar();
                }
                break;
            }
            case 43:
                updateUnreadBadge(false, false);
                break;
            case 50: {
                Contact currentContact = contact;
                if ((currentContact != null) && (currentContact.getType() == 1)) {
                    // Type 50 applies only to a type-1 contact, matched by name against the
                    // ChannelAdminDetailsEvent.
                    if (currentContact.isSameName(((ChannelAdminDetailsEvent) e).getChannelName())) {
                        clearPendingRefresh();
                    }
                }
                break;
            }
            case 56:
                refreshOptions();
                break;
            case 61: {
                // Types 61 and 62 are ignored while the client is loading, so contacts that only
                // seem missing mid-load do not trigger app-bar rebuilds. 61 checks type-1 contacts
                // and 62 checks type-0 contacts.
                if (!getClient().isLoadingAccount()) {
                    Contact currentContact = contact;
                    if ((currentContact != null) && (currentContact.getType() == 1)) {
                        if (getClient().getContactListImpl().find(contact) == null) {
                            // The current channel is gone, so the app bar has to be refreshed.
                            ma.updateAppBar();
                        }
                    }
                }
                break;
            }
            case 62: {
                if (!getClient().isLoadingAccount()) {
                    Contact currentContact = contact;
                    if ((currentContact != null) && (currentContact.getType() == 0)) {
                        if (getClient().getContactListImpl().find(contact) == null) {
                            // The current user is gone, so the app bar has to be refreshed.
                            ma.updateAppBar();
                        }
                    }
                }
                break;
            }
            case 69:
                // Pending items are unbound before the refresh is cleared and the state reset, and
                // the list style is reapplied last, once the state is fresh.
                unbindPendingItems();
                clearPendingRefresh();
                resetState();
                updateListViewStyle();
                break;
            case 85: {
                // Type 85 resets state only when the admin-list change for this channel concerns
                // the signed-in account or the type-0 contact selected for private talk.
                ChannelAdminUserListEvent adminListEvent = (ChannelAdminUserListEvent) e;
                Contact currentContact = contact;
                if ((currentContact != null) && (currentContact.getType() == 1) &&
                        ContactImpl.isSameName(adminListEvent.getChannelName(), contact.getName())) {
                    boolean resetState = ContactImpl.isSameName(adminListEvent.getUserName(), accountsLazy.get().getCurrent().getUsername());
                    // If the user is the selected private talk contact, reset state too.
                    if (!resetState && selectedContact != null &&
                            selectedContact.getType() == 0 &&
                            selectedContact.isSameName(adminListEvent.getUserName())) {
                        resetState = true;
                    }
                    if (resetState) {
                        resetState();
                    }
                }
                break;
            }
            case 86: {
                Contact currentContact = contact;
                // Type 86 clears the refresh and resets state for any channel contact, regardless
                // of which channel the event names.
                if ((currentContact != null) && currentContact.isChannel()) {
                    clearPendingRefresh();
                    resetState();
                }
                break;
            }
            case 100:
                pttViewModel.setActivityVisible(isActivityVisible());
                resetState();
                break;
            case 107: {
                // Type 107 carries a ChannelUsersFailedEvent for the shown channel. A retry is
                // scheduled only when no deadline exists or the last one has passed. Example: a
                // failure at tick 1000 sets the deadline to 6000 and fires the timer 5500 ms
                // later, at 6500. A second failure at tick 3000 is ignored because 6000 is not
                // below 3000, while one at tick 7000 schedules again.
                ChannelImpl shownChannel = (contact instanceof ChannelImpl) ? (ChannelImpl) contact : null;
                if (shownChannel != null) {
                    if (shownChannel.equals(((ChannelUsersFailedEvent) e).getChannel())) {
                        // Retry the user list at most once per interval.
                        if (lastChannelTime == 0 || lastChannelTime < TimeHelper.getTickCount()) {
                            lastChannelTime = TimeHelper.getTickCount() + 5000L;
                            animateChanges = false;
                            // The timer is 500 ms longer than the deadline, so when it fires the
                            // deadline has already passed and a new failure can schedule again.
                            powerManager.startOneShotTimer(5500L, this, "delay list retry");
                        }
                    }
                }
                break;
            }
            case 109:
                // Type 109 passes the AudioChangedEvent's enabled flag straight to
                // updateAudioState.
                updateAudioState(((AudioChangedEvent) e).isEnabled());
                break;
            case 112:
                // Type 112 only marks an admin refresh as pending; it does not refresh here.
                markAdminRefreshPending();
                break;
            case 118:
                // Type 118 marks the VOX update pending before resetting state, so the reset sees
                // the flag.
                markVoxUpdatePending();
                pttViewModel.setActivityVisible(isActivityVisible());
                resetState();
                break;
            case 130:
            case 161:
                // Types 130 and 161 drop the pending refresh before re-applying the selection.
                pendingRefresh = false;
                refreshContact(true, false, null);
                break;
            case 140:
                // Type 140 shows the localized VOX recording error, then refreshes the VOX button.
                ma.showToast(languageManager.optString("toast_vox_record_error"));
                updateVoxButton();
                break;
            case 149:
                // Type 149 opens the history page at the id carried by OpenHistoryEventImpl.
                showHistoryPage(((OpenHistoryEventImpl) e).getHistoryId());
                break;
            case 152:
                // Type 152 clears and refreshes the emergency views before selecting the page for
                // the sender-mode emergency id. Type 154 does the same without onClear, and type
                // 155 clears without selecting a page.
                onClear();
                updateButtons();
                updateEmergencyViews();
                selectEmergencyPage(((EmergencySenderModeChangedEventImpl) e).getEmergencyId());
                break;
            case 154:
                updateButtons();
                updateEmergencyViews();
                selectEmergencyPage(((EmergencyReceivedStartEvent) e).getEmergencyId());
                break;
            case 155:
                onClear();
                updateButtons();
                updateEmergencyViews();
                break;
            case 180:
                processEvent(e);
                break;
            case 187: {
                // The local contact, the sender of the incoming message, shadows the field;
                // this.contact is the contact on screen. All five conditions must hold, including
                // the account's onboarding_first_message_sent setting being true.
                Contact contact = ((MessageInStartedEvent) e).getMessage().getContact();
                Account account = getActiveAccountUseCase.invoke();
                if (contact != null && account != null && contact.isSame(this.contact)
                        && shouldShowOnboardingUseCase.invoke(account, contact)
                        && account.getSettings().optBoolean("onboarding_first_message_sent", false)) {
                    // The animation starts only when no animator listener is set, so it is not
                    // restarted mid-play. The haptic pattern still plays on every qualifying
                    // message.
                    if (animatorListener == null) {
                        showFirstMessageAnimation();
                    }
                    ChatbotOnboardingHaptic haptic = new ChatbotOnboardingHaptic();
                    vibratorLazy.get().vibratePatternWithAmplitudes(haptic, com.google.common.primitives.Longs.toArray(haptic.getTimings()), false);
                }
                break;
            }
            case 197:
                updateEmergencyViews();
                break;
            case 199:
                updateHeader();
                break;
            default:
                break;
        }

        // In some cases the menu options need extra processing.
        DetailsDlgMenuOptions menuOptions = this.menuOptions;
        if (menuOptions != null)
            menuOptions.onEvent(e);
    }

    @Override
    public String getTitle() {
        // Only the history page supplies a title; every other page returns null.
        if (getCurrentPage() != TalkScreenPage.HISTORY)
            return null;
        return historyScreen.getTitle();
    }

    /**
     * Called with the new shown flag. The history screen, the PTT view model and the dispatch
     * chooser are told first. On show, views are rebuilt before the view model refreshes and the
     * contact is announced. UiManager always learns the current page, or null when hidden.
     */
    private void onShownChanged(boolean shown) {
        historyScreen.setShown(shown);
        pttViewModel.setAnimationsActive(shown, getCurrentPage());
        dispatchViewChooser.setExpanded(shown);
        if (shown) {
            updateViews();
            pttViewModel.refresh();
            onContactShown(contact);
        } else {
            wasHidden = true;
        }
        uiManager.setTalkScreenPage(shown ? getCurrentPage() : null);
    }

    @Override
    public boolean onBackPressed() {
        // false on non-history pages lets the caller handle back itself. On the history page the
        // history screen decides.
        if (getCurrentPage() != TalkScreenPage.HISTORY)
            return false;
        return historyScreen.onBackPressed();
    }

    private void updateMenuOptions(boolean enabled) {
        // Does nothing without a MainActivity or menuOptions; otherwise passes the enabled flag
        // along with the activity.
        MainActivity ma = getMainActivity();
        if (ma == null)
            return;
        DetailsDlgMenuOptions menuOptions = this.menuOptions;
        if (menuOptions != null)
            menuOptions.update(ma, enabled);
    }

    /** Shows the actions button only when the contact offers at least one action. */
    private void updateContactActions(Contact c) {
        View actions = this.actionsButton;
        if (actions == null) {
            return;
        }
        boolean any = false;
        if (c != null) {
            DetailsDlgMenuActionsHelper.ContactInfo info = menuActionsHelper.get().buildContactInfo(c);
            any = !menuActionsHelper.get().getContactActions(info.getContact(), info.getChannelUser(), info.getSubchannel(),
                    info.getLastAuthor(), info.getLastModeratableAuthor()).isEmpty();
        }
        actions.setVisibility(any ? View.VISIBLE : View.GONE);
    }

    /** The contact's screen came into view: its message notifications go and an armed upsell banner is reported. */
    private void onContactShown(Contact c) {
        if (c == null) {
            return;
        }
        uiManager.clearMessageNotifications(c);
        trackUpsellDisplayed(c);
    }

    /** An event that carries nothing this screen reads: the views are drawn again. */
    private void processEvent(Event e) {
        updateViews();
    }

    /**
     * Ignores null names and any contact that is not type 1. After the kick, the callback runs
     * onContactChanged with the same name.
     */
    private void kickUser(String name) {
        SeldezoActivity ma = getMainActivity();
        if ((ma == null) || (name == null))
            return;
        Contact channel = contact;
        if ((channel == null) || (channel.getType() != 1))
            return;

        ma.kickChannelUser((ChannelImpl) contact, name, () -> onContactChanged(name));
    }

    /**
     * Nothing happens while an outgoing message is active or read receipts are off. Otherwise the
     * badge and the stored count change only when forced or the count fell. Example: stored 3,
     * count 5, no force, so nothing changes and 3 stays stored. Stored 5, count 2, so the badge
     * shows 2 and read receipts update with decreased true. A stored -1 with count 2 is neither an
     * increase nor a decrease.
     */
    private void updateUnreadBadge(boolean force, boolean forceReceipts) {
        boolean readReceiptsEnabled = firebaseConfigLazy.get().isReadReceiptsEnabled();
        if (messageManager.getActiveOutgoingMessage() != null)
            return;
        if (!readReceiptsEnabled)
            return;
        int count = getUnreadCount();
        int lastCount = lastUnreadCount;
        boolean increased = lastCount >= 0 && count > lastCount;
        boolean decreased = count < lastCount;
        if (force || forceReceipts || decreased) {
            lastUnreadCount = count;
            // count is captured before the post, so the UI thread shows the value that was
            // compared, not a later one.
            powerManager.runOnUiThread(() -> {
                TextView view = unreadCountText;
                if (view == null) {
                    return;
                }
                if (count == 0) {
                    view.setVisibility(View.GONE);
                    return;
                }
                view.setVisibility(View.VISIBLE);
                view.setText(String.valueOf(count));
            });
            updateReadReceipts(increased, decreased);
        }
    }

    /**
     * A null user, or one that cannot moderate, is passed through unchanged. If the sender is the
     * signed-in account, moderators select the user without a name and others select by name only.
     * Otherwise moderators select both and others get false.
     */
    private boolean trySelectChannelUser(ChannelUser user, ChannelUser sender, String name) {
        if (user == null || !user.getCanModerate())
            return selectChannelUser(user, name);
        boolean canModerate = contact instanceof Channel && ((Channel) contact).canModerate();
        if (sender != null && sender.isSameName(accountsLazy.get().getCurrent().getUsername())) {
            // The sender is the current user.
            if (canModerate)
                return selectChannelUser(user, null);
            return selectChannelUser(null, name);
        }
        if (canModerate)
            return selectChannelUser(user, name);
        return false;
    }

    /**
     * The talk view model gets the first chance to handle the item. The action dialog is dismissed
     * before the null-contact check, so it closes even when nothing else runs. Each branch
     * returns, so at most one action fires.
     */
    public void onContextMenuItemClicked(ContextMenuItem item, int id, Contact contact, String name, ChannelUser selectedUser, ChannelUser selectedAdmin, ChannelUser effectiveAdmin) {
        MainActivity ma = getMainActivity();
        if (ma == null)
            return;
        TalkViewModel talkViewModel = this.talkViewModel;
        if (talkViewModel.onContextMenuItemClick(id, item))
            return;
        dismissActionDialog();
        if (contact == null)
            return;

        // Overlay items are checked first and apply to any contact type.
        if ((id == R.id.details_menu_create_overlay)) {
            overlaysLazy.get().createOverlay(ma, contact);
            return;
        }
        if ((id == R.id.details_menu_remove_overlay)) {
            overlaysLazy.get().removeOverlay(contact);
            return;
        }

        // General menu items.
        if (id == R.id.details_menu_disconnect) {
            clearSelectedSubchannel();
            return;
        }
        if (id == R.id.details_menu_mute) {
            contactManager.muteContact(contact, !contact.getMuted());
            return;
        }
        if (id == R.id.details_menu_mute_channel_sender) {
            // Muting the last sender needs selectedAdmin and contact muting not disabled. It flips
            // that user's current mute state in this channel.
            if ((selectedAdmin != null) && !contactManager.getDisableContactMute())
                contactManager.muteChannelUser(contact.getName(), selectedAdmin.getName(), !contactManager.isMutedChannelUser(selectedAdmin.getName()));
            return;
        }
        if (id == R.id.details_menu_favorite) {
            ma.handleContactMenu(contact, R.id.details_menu_favorite, null, null);
            return;
        }
        if (id == R.id.details_menu_unfavorite) {
            ma.handleContactMenu(contact, R.id.details_menu_unfavorite, null, null);
            return;
        }
        if (id == R.id.details_menu_send_location) {
            ma.sendLocation(contact);
            return;
        }
        if (id == R.id.details_menu_rename) {
            ma.setContactMutedRename(contact);
            return;
        }
        if (id == R.id.details_menu_invite) {
            ma.handleContactMenu(contact, R.id.menu_channel_invite, null, null);
            return;
        }
        if (id == R.id.details_menu_leave) {
            ma.handleContactMenu(contact, R.id.menu_delete_contact, null, null);
            return;
        }
        if (id == R.id.details_menu_set_default_contact) {
            ma.handleContactMenu(contact, R.id.menu_set_default_contact, null, null);
            return;
        }
        if (id == R.id.details_menu_clear_default_contact) {
            ma.handleContactMenu(contact, R.id.menu_clear_default_contact, null, null);
            return;
        }
        if (id == R.id.menu_enable_translations) {
            historyScreen.setTranslationsEnabled(true);
            return;
        }
        if (id == R.id.menu_disable_translations) {
            historyScreen.setTranslationsEnabled(false);
            return;
        }

        // MY CHANNELS
        if (id == R.id.details_menu_manage_channel) {
            // Manage channel only notifies the activity that the contact changed.
            openChannelManagement();
            return;
        }
        if (id == R.id.details_menu_add_users) {
            addUsers();
            return;
        }
        if (id == R.id.details_menu_clear_missed_messages) {
            ma.handleContactMenu(contact, R.id.details_menu_clear_missed_messages, null, null);
            return;
        }
        if (id == R.id.details_menu_delete_network_user) {
            deleteNetworkUser(contact.getName());
            return;
        }
        if (id == R.id.details_menu_start_video_call) {
            ma.startCall(contact, CallSource.TALK_SCREEN);
            return;
        }

        // CHANNEL ADMIN MENU ITEMS
        if (contact.getType() != 1)
            return;
        if (id == R.id.details_menu_blocked) {
            // The integer passed to openChannelAdminUsers picks which admin user list opens.
            MainActivity.openChannelAdminUserList(ma, contact.getName(), 1);
            return;
        }
        if (id == R.id.details_menu_trusts) {
            MainActivity.openChannelAdminUserList(ma, contact.getName(), 2);
            return;
        }
        if (id == R.id.details_menu_gagged) {
            MainActivity.openChannelAdminUserList(ma, contact.getName(), 5);
            return;
        }
        if (id == R.id.details_menu_alerts) {
            MainActivity.openChannelAdminUserList(ma, contact.getName(), 6);
            return;
        }
        if (id == R.id.details_menu_moders) {
            MainActivity.openChannelAdminUserList(ma, contact.getName(), 3);
            return;
        }
        if (id == R.id.details_menu_admins) {
            MainActivity.openChannelAdminUserList(ma, contact.getName(), 4);
            return;
        }
        // These items act on selectedUser and do nothing when it is null. The timed block and gag
        // menus call onContactChanged with that user's name once done.
        if (id == R.id.details_menu_add_trust) {
            if (selectedUser != null)
                addTrust(selectedUser.getName());
            return;
        }
        if (id == R.id.details_menu_block) {
            if (selectedUser != null)
                sendChannelRequest(selectedUser.getName(), 0L);
            return;
        }
        if (id == R.id.details_menu_block_time) {
            if (selectedUser != null)
                ma.showBlockMenu((ChannelImpl) contact, selectedUser.getName(), displayNames.getChannelUserDisplayName(selectedUser, false), () -> onContactChanged(selectedUser.getName()));
            return;
        }
        if (id == R.id.details_menu_gag) {
            if (selectedUser != null)
                showChannelUserDialog(selectedUser.getName(), 0L);
            return;
        }
        if (id == R.id.details_menu_gag_time) {
            if (selectedUser != null)
                ma.showGagMenu((ChannelImpl) contact, selectedUser.getName(), displayNames.getChannelUserDisplayName(selectedUser, false), () -> onContactChanged(selectedUser.getName()));
            return;
        }
        if (id == R.id.details_menu_ungag) {
            if (selectedUser != null)
                removeGag(selectedUser.getName());
            return;
        }
        if (id == R.id.details_menu_kick) {
            if (selectedUser != null)
                kickUser(selectedUser.getName());
            return;
        }
        // The "_last" items act on effectiveAdmin instead. Their timed block and gag menus pass a
        // null callback, so onContactChanged is not called afterwards.
        if (id == R.id.details_menu_trust_last) {
            if (effectiveAdmin != null)
                addTrust(effectiveAdmin.getName());
            return;
        }
        if (id == R.id.details_menu_block_last) {
            if (effectiveAdmin != null)
                sendChannelRequest(effectiveAdmin.getName(), 0L);
            return;
        }
        if (id == R.id.details_menu_block_time_last) {
            if (effectiveAdmin != null)
                ma.showBlockMenu((ChannelImpl) contact, effectiveAdmin.getName(), displayNames.getChannelUserDisplayName(effectiveAdmin, false), null);
            return;
        }
        if (id == R.id.details_menu_gag_last) {
            if (effectiveAdmin != null)
                showChannelUserDialog(effectiveAdmin.getName(), 0L);
            return;
        }
        if (id == R.id.details_menu_gag_time_last) {
            if (effectiveAdmin != null)
                ma.showGagMenu((ChannelImpl) contact, effectiveAdmin.getName(), displayNames.getChannelUserDisplayName(effectiveAdmin, false), null);
            return;
        }
        if (id == R.id.details_menu_ungag_last) {
            if (effectiveAdmin != null)
                removeGag(effectiveAdmin.getName());
            return;
        }
        if (id == R.id.details_menu_kick_last) {
            if (effectiveAdmin != null)
                kickUser(effectiveAdmin.getName());
        }
    }

    /**
     * Maps a user-menu id to an action on the given contact's name. Unlike
     * onContextMenuItemClicked there is no type check here; kickUser still checks the shown
     * contact itself. The timed block and gag items get the whole contact.
     */
    private void handleUserMenu(Contact contact, int id) {
        if (id == R.id.menu_add_to_contacts) {
            addToContacts(contact.getName());
            return;
        }
        if (id == R.id.menu_open_talk) {
            // Opening talk routes the contact through ContactSelector with the TalkScreen target
            // instead of switching pages directly.
            contactSelector.setSelectedContact(contact, null, null, null, ContactSelectionTarget.TalkScreen);
            return;
        }
        if (id == R.id.menu_block_user) {
            sendChannelRequest(contact.getName(), 0L);
            return;
        }
        if (id == R.id.menu_add_gag) {
            showChannelUserDialog(contact.getName(), 0L);
            return;
        }
        if (id == R.id.menu_rem_gag) {
            removeGag(contact.getName());
            return;
        }
        if (id == R.id.menu_kick_user) {
            kickUser(contact.getName());
            return;
        }
        if (id == R.id.menu_add_trust) {
            addTrust(contact.getName());
            return;
        }
        if (id == R.id.menu_rem_trust) {
            removeTrust(contact.getName());
            return;
        }
        if (id == R.id.menu_add_moder) {
            addModerator(contact.getName());
            return;
        }
        if (id == R.id.menu_rem_moder) {
            removeModerator(contact.getName());
            return;
        }
        if (id == R.id.menu_add_admin) {
            addAdmin(contact.getName());
            return;
        }
        if (id == R.id.menu_rem_admin) {
            removeAdmin(contact.getName());
            return;
        }
        if (id == R.id.menu_report_user) {
            openChannelChat(contact.getName());
            return;
        }
        if (id == R.id.menu_mute_user) {
            muteChannelUser(contact.getName());
            return;
        }
        if (id == R.id.menu_unmute_user) {
            unmuteChannelUser(contact.getName());
            return;
        }
        if (id == R.id.menu_block_user_time) {
            showBlockTimeMenu(contact);
            return;
        }
        if (id == R.id.menu_add_gag_time) {
            showGagTimeMenu(contact);
            return;
        }
        if (id == R.id.menu_delete_network_user) {
            deleteNetworkUser(contact.getName());
        }
    }

    // Returns a contact of the given type from the cache, renamed and with its profile reset,
    // or creates and caches a new one.
    private ContactImpl getCachedContact(int type, String name) {
        // Each type has exactly one cached instance, so a second call for the same type returns
        // the same object renamed. Example: getCachedContact(1, "a") then getCachedContact(1, "b")
        // leaves the first caller's ChannelImpl named "b". Any type other than 1, 3 or 4 builds a
        // UserImpl stored under its own type key.
        ContactImpl cached = contactCache.get(type);
        if (cached != null) {
            cached.setName(name);
            cached.resetProfile();
            return cached;
        }
        ContactImpl created;
        if (type == 1) {
            created = new ChannelImpl(contactDepsLazy.get(), name);
        } else if (type == 3) {
            created = new GroupChannel(contactDepsLazy.get(), name);
        } else if (type == 4) {
            created = new AdhocImpl(contactDepsLazy.get(), name, null);
        } else {
            created = new UserImpl(contactDepsLazy.get(), name);
        }
        contactCache.put(type, created);
        return created;
    }

    /**
     * Requires a type-1 contact with status 2 that is still in the client's contact list. A
     * non-null user also needs moderate rights, while a name-only selection does not. On success
     * it reselects the contact already in the selector, resets state and shows the TALK page.
     */
    private boolean selectChannelUser(ChannelUser user, String name) {
        Contact current = contact;
        if (current == null || current.getType() != 1 || contact.getStatus() != 2
                || getClient().getContactListImpl().find(contact) == null)
            return false;
        if (!((ChannelImpl) contact).canModerate() && user != null)
            return false;
        ContactSelector selector = contactSelector;
        // The selector's current contact is reused, so only the name, the user and the None source
        // change.
        selector.setSelectedContact(selector.getSelectedContact().getContact(), name, user,
                ContactSelectionSource.None, ContactSelectionTarget.TalkScreen);
        resetState();
        showPage(TalkScreenPage.TALK, true);
        return true;
    }

	/**
	 * Does nothing unless there is an activity, a user name and a contact of type 1; that type
	 * check is what makes the cast below hold. After the block, onContactChanged is called with
	 * the same user name.
	 */
	private void sendChannelRequest(String userName, long timeout) {
    	SeldezoActivity app = getApp();
    	if (app == null) {
    		return;
    	}

    	if (userName == null) {
    		return;
    	}
    	
    	if ((contact == null) || (contact.getType() != 1)) {
    		return;
    	}

    	app.blockChannelUser((ChannelImpl)contact, userName, timeout, () -> onContactChanged(userName));
    }

    /** Offers the block durations for a user of the shown channel; a block refreshes the user's row. */
    private void showBlockTimeMenu(Contact user) {
        SeldezoActivity app = getApp();
        if (app == null || user == null || contact == null || contact.getType() != 1) {
            return;
        }
        String name = user.getName();
        app.showBlockMenu((ChannelImpl) contact, name, displayNames.getContactDisplayName(user, null, false), () -> onContactChanged(name));
    }

    /** Offers the gag durations for a user of the shown channel; a gag refreshes the user's row. */
    private void showGagTimeMenu(Contact user) {
        SeldezoActivity app = getApp();
        if (app == null || user == null || contact == null || contact.getType() != 1) {
            return;
        }
        String name = user.getName();
        app.showGagMenu((ChannelImpl) contact, name, displayNames.getContactDisplayName(user, null, false), () -> onContactChanged(name));
    }

    /**
     * Needs an address, then allows a connection at once if no refresh was recorded, else only
     * after the refresh delay: last=1000, delay=500 gives false at 1499 and true at 1500.
     */
    private boolean canConnectNow(ChannelImpl channel) {
    	if (channel.getMostReliableAddress() == null) {
    		return false;
    	}
    	if (lastAdminRefreshTime < 1) {
    		return true;
    	}
    	long now = TimeHelper.getTickCount();
    	return (lastAdminRefreshTime + getRefreshDelay() <= now);
    }
    
    private void openBluetoothPairing(SeldezoActivity app) {
        app.startActivity(new Intent(app, BluetoothDiscoveryActivity.class));
    }
    
    @Override
    public void handleRunnableFromSafeHandler(Runnable runnable) {
        // Nothing to do at this point
    }
    
	/**
	 * Returns null when there is no activity, so callers must check before showing it.
	 */
	private View createToastView(ContextMenuItem item) {
		Activity app = getApp();
		if (app == null) {
			return null;
		}
		LayoutInflater inflater = app.getLayoutInflater();
		View view = inflater.inflate(com.seldezo.core.R.layout.toast, null);
		ImageView image = (ImageView)view.findViewById(R.id.icon);
		imageLoader.setDrawable(image, item.getImage(), ImageType.WHITE);
		TextView text = (TextView)view.findViewById(R.id.text);
		text.setText(item.getText());
		return view;
	}
	
	/**
	 * A page's first recorded position counts as changed; transitions are redrawn only when the
	 * changed page is the current one.
	 */
	private void updatePagePosition(TalkScreenPage page, int x, int y) {
    	Point value = pagePoints.get(page);
    	boolean changed = true;
    	if (value != null) {
    		changed = ((value.x != x) || (value.y != y));
    		value.set(x, y);
    	} else {
    		value = new Point(x, y);
    		pagePoints.put(page, value);
    	}
    	
    	TalkScreenPage current = getCurrentPage();
    	if ((changed) && (page == current)) {
    		updateTransitions(isBusy());
    	}
    }

    /**
     * The dialog cannot be cancelled, so it stays open until one of the two callbacks dismisses
     * it; only the error path also shows a toast.
     */
    private void sendInvite(final MainActivity app, final Contact contact, final PlugInInviteCoworkers ic) {
        ProgressDialog dlg = new ProgressDialog();
        dlg.open(app, languageManager.optString("invite_sending"));
        dlg.setCancelable(false);
        ic.showInviteV2(
            contact, // contact
            "banner",
            () -> {
                dlg.dismiss(); // onSuccess
                return Unit.INSTANCE;
            },
            () -> {
                dlg.dismiss(); // onError
                uiManager.showToast(languageManager.optString("alert_error"), null);
                return Unit.INSTANCE;
            });
    }

	// ********************************************************
	// Members the merged pieces call

	/** The contact shown, for the emergency upsell banner; set when a contact is selected. */
	private final MutableStateFlow<Contact> upsellContactFlow = FlowHelper.createMutableStateFlow(null);

	/** Back on the details page always has somewhere to go: the contact list. */
	@Override
	public boolean canNavigateBack() {
		return true;
	}

	/** True while this screen is the activity's current page and the activity is in the foreground. */
	public boolean isOpen() {
		return isActive() && isActivityVisible();
	}

	/** True while the screen's views are attached and shown on a foreground activity. */
	private boolean isVisible() {
		ViewGroup view = getViewOrNull();
		return view != null && view.isShown() && isActivityVisible();
	}

	private boolean isActiveScreen() {
		return isActive() && isVisible();
	}

	private boolean isActivityVisible() {
		MainActivity activity = getApp();
		return activity != null && !activity.isFinishing() && activity.isForeground();
	}

	private boolean isLightTheme() {
		MainActivity activity = getApp();
		return activity != null ? ThemeHelper.isLightTheme(activity) : configLazy.get().getLightTheme().getValue().isLight();
	}

	/** Tells the talk view model when the talk screen of the contact shows or hides. */
	public void setTalkScreenVisible(boolean visible) {
		if (visible) {
			talkViewModel.onEnterTalkScreen();
		} else {
			talkViewModel.onLeaveTalkScreen();
		}
	}

	private Flow<Contact> getUpsellStateFlow() {
		return upsellContactFlow;
	}

	/** Missed messages of the contact shown, for the unread badge. */
	private int getUnreadCount() {
		Contact contact = getContact();
		return contact == null ? 0 : contact.getMissedMessagesCount();
	}

	/** Back while this device sends an emergency asks to exit the emergency first. */
	private boolean handleEmergencyBack() {
		if (!emergency.get().inSenderEmergencyMode()) {
			return false;
		}
		exitEmergencyMode();
		return true;
	}

	/** Drops a queued contact list refresh and refreshes the list now. */
	private void clearPendingRefresh() {
		pendingRefresh = false;
		refreshStartTime = 0L;
		Handler h = handler;
		if (h != null) {
			h.removeMessages(MSG_TIMEOUT);
		}
		refreshWithoutAnimation();
	}

	/** Forgets what belonged to the previous contact. */
	private void resetContactState() {
		selectedChannelUser = null;
		secondaryChannelUser = null;
		otherContact = null;
		lastHistoryId = null;
		lastUnreadCount = -1;
		lastChannelTime = 0L;
		lastAdminRefreshTime = 0L;
		selectionMode = false;
	}

	/** Closes what was open for the previous contact: dialogs, menu options and the search. */
	private void resetViews() {
		dismissActionDialog();
		closeMenuOptions();
		closeSearch();
		if (contactList != null) {
			ContactListItem.recycleList(contactList);
		}
	}

	/**
	 * Selects the shown channel for talking to one of its users, directly or through the given
	 * subchannel (the moderators' "admin" one); without a user the subchannel alone is the target.
	 */
	private void openTalkForUser(ChannelUser user, String subchannel) {
		contactSelector.setSelectedContact(this.contact, subchannel, user, ContactSelectionSource.ChannelUserList, ContactSelectionTarget.TalkScreen);
	}

	/** Adds a member of the shown channel to the contact list, as not yet authorized. */
	private void addToContacts(String username) {
		contactManager.addContact(username, false, ContactAnalyticsEventSource.CHANNEL);
	}

	private void onContactSelected() {
		upsellContactFlow.setValue(currentContact);
		historyIndicatorsModel.setContact(currentContact);
		updateContactSource();
	}

	/** Only a channel that is reachable has users worth asking the server for. */
	private boolean shouldLoadChannelUsers() {
		Contact contact = currentContact;
		return contact != null && contact.getType() == 1 && !getClient().isOfflineMode();
	}

	private void updateHistory() {
		historyScreen.refresh();
	}

	private void updateHistoryPage() {
		if (getCurrentPage() == TalkScreenPage.HISTORY) {
			historyScreen.refresh();
		}
	}

	private void updateUserList() {
		refreshWithoutAnimation();
	}

	private void updatePages() {
		PagerAdapter adapter = pagerAdapter;
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	private void updateTitle() {
		MainActivity activity = getApp();
		if (activity != null) {
			activity.updateTitle();
		}
	}

	private void updateToolbar() {
		MainActivity activity = getApp();
		if (activity != null) {
			activity.refreshToolbar();
		}
	}

	private void updateHeader() {
		updateToolbar();
		updateTitle();
	}

	private void updateProfile() {
		refreshContactItem(talkContactItem);
	}

	/** Asks for the admin list of a channel the user moderates, once. */
	private void updateAdminPage() {
		if (!(currentContact instanceof ChannelImpl) || getClient().isOfflineMode()) {
			return;
		}
		ChannelImpl channel = (ChannelImpl) currentContact;
		if (!channel.getReceivedAdminDetails() && channel.canModerate()) {
			contactManager.requestChannelAdminDetails(channel);
		}
	}

	private void updateFeedbackPage() {
		updateUnreadBadge(true, false);
	}

	private void updateChannelInfo() {
		updateBanner();
		updateSendLinkButton();
	}

	private void updateViews() {
		updateButtons();
		updateAudioButton();
		updateSignalIcon();
		updateVoxButton();
		updateEmergencyViews();
	}

	private void applyEmergencyState(boolean emergencyActive, boolean animate) {
		// updateEmergencyViews enables the emergency buttons itself, from the channel connectivity.
		updateEmergencyViews();
	}

	/** Ends a refresh started by refreshContact. */
	private void finishUpdate() {
		updating = false;
		contactSwitched = false;
		updateFocusOrder();
		updateContentDescriptions();
	}

	private void refreshOptions() {
		updateMenuOptions(isActive());
		MainActivity activity = getApp();
		if (activity != null) {
			activity.updateAppBar();
		}
	}

	private void refreshForConnectionStatus(Boolean shown) {
		updateSignalIcon();
		updateButtons();
	}

	private void refreshForContactUpdate(Contact updated) {
		if (updated != null && updated.isSame(contact)) {
			refreshContact(false, false, null);
		}
	}

	private void unbindContactList() {
		ListViewEx list = contactList;
		if (list != null) {
			list.setOnItemClickListener(null);
			list.setOnItemLongClickListener(null);
			list.setAdapter(null);
		}
	}

	/** Drops the compose views and the contact items; onDestroy nulls the rest. */
	private void releaseViews() {
		for (ComposeView view : new ComposeView[] { composeView, lockScreenComposeView, bottomComposeView, summaryComposeView,
				alertComposeView, accessoryStatusRow, lockScreenBannerContent }) {
			if (view != null) {
				view.disposeComposition();
			}
		}
		composeView = null;
		lockScreenComposeView = null;
		bottomComposeView = null;
		summaryComposeView = null;
		alertComposeView = null;
		accessoryStatusRow = null;
		lockScreenBannerContent = null;
		unbindPendingItems();
		primaryContactItem = null;
		secondTalkContactItem = null;
		selectedContactItem = null;
		contactItem = null;
		viewFlipper = null;
		constraintLayout = null;
	}
}
