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
	private SlidingFrameLayout slidingLayout;
	private Animator.AnimatorListener animatorListener;
	private ClearButtonEditText filterEdit;
	private ComposeView summaryComposeView;
	private View titleView;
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
	private String lastHistoryId;
	private ImageButtonEx muteButton;
	private boolean isOutgoing;
	private ImageButtonEx emergencyButton;
	private boolean isConnected;
	private ImageButtonEx mapButton;
	private boolean isActive;
	private ImageButtonEx volumeButton;
	private ImageButtonEx usersButton;
	private boolean audioDisabled;
	private ImageButtonEx moreButton;
	private SwitchEx connectSwitch;
	private View connectPanel;
	private Wearable connectedWearable;
	private View infoPanel;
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
	private Contact contact;
	private LayerDrawable talkForeground;
	private Contact selectedContact;
	private FrameLayout leftFrame;
	private ConfigEntry<Boolean> highQualityConfig;
	private ChannelUser channelUser;
	private FrameLayout rightFrame;
	private ConfigEntry<Boolean> autoConnectConfig;
	/**
	 * Single reusable instance, final and created once here, so it is never replaced for the life
	 * of the screen.
	 */
	private final ChannelUserMutable mutableChannelUser = new ChannelUserMutable();
	private int lastStatus = 0;
	/**
	 * Null while no page change is waiting; currentPage, by contrast, always holds a page and
	 * starts on TALK.
	 */
	private TalkScreenPage pendingPage = null;
	private final List<String> pendingNames = new ArrayList<>();
	private TalkScreenPage currentPage = TalkScreenPage.TALK;
	private boolean animateChanges = true;
	private AudioManager.Mode audioMode = AudioManager.Mode.SPEAKER;
	private final List<RoundButton> roundButtons = new ArrayList<>();
	private final List<Wearable> wearables = new ArrayList<>();
	private final Map<TalkScreenPage, Point> pagePoints = new HashMap<>();
	/**
	 * Starts holding null, so collectors of this flow must accept a null selection source before
	 * one is set.
	 */
	private final MutableStateFlow<ContactSelectionSource> contactSelectionFlow = FlowHelper.createMutableStateFlow(null);
	/**
	 * Cache keyed by integer id; entries stay until removed, because nothing here clears the map.
	 */
	private final Map<Integer, ContactImpl> contactCache = new HashMap<>();
	private boolean pendingRefresh = false;
	private long lastAdminRefreshTime = 0L;
	private long lastChannelTime = 0L;
	private int activeIndex = -1;
	private final HistoryMessageIndicatorsViewModel historyIndicatorsModel;
	private final PttButtonViewModel pttViewModel;
	private final TalkViewModel talkViewModel;
	private final DisplayNames displayNames;
	private final LanguageManager languageManager;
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
	 * Not final because it is set only when the remote config flag for locked emergency alerts is
	 * on; otherwise it stays null and every user must check it first.
	 */
	private EmergencyUpsellAnalytics emergencyUpsellAnalytics;
	private final PowerManager.PowerManagerTimerCallback timerCallback;
	private final HistoryScreenMain historyScreen;
	private final DetailsDlgMenuOptions menuOptions;
	private final CompoundButton.OnCheckedChangeListener checkedChangeListener;
	private PagerAdapter pagerAdapter;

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
								view.bind(state, i + 1, DetailsDlg.this.emergencyStates.size());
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
			activity.requestRuntimePermissions(false, permissions, (granted, denied) -> openBluetoothPairing(activity));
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

}
