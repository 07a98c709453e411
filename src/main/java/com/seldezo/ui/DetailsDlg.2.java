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
package com.seldezo.ui;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.seldezo.R;
import com.seldezo.accounts.Accounts;
import com.seldezo.analytics.AnalyticsController;
import com.seldezo.analytics.AnalyticsEvent;
import com.seldezo.audio.AudioManager;
import com.seldezo.client.contacts.ChannelImpl;
import com.seldezo.client.core.analytics.MessageAnalyticsEvent;
import com.seldezo.config.Config;
import com.seldezo.config.EmergencyUpsellConfig;
import com.seldezo.config.FirebaseConfig;
import com.seldezo.contacts.Channel;
import com.seldezo.contacts.ChannelUser;
import com.seldezo.contacts.Contact;
import com.seldezo.contacts.ContactSelector;
import com.seldezo.contacts.Recent;
import com.seldezo.core.ContactSelectionSource;
import com.seldezo.core.DisplayNames;
import com.seldezo.core.Logger;
import com.seldezo.core.PowerManager;
import com.seldezo.core.SignInManager;
import com.seldezo.core.TalkScreenPage;
import com.seldezo.core.UiManager;
import com.seldezo.core.bluetooth.BluetoothAccessoryState;
import com.seldezo.core.bluetooth.BluetoothAudio;
import com.seldezo.core.images.ImageLoader;
import com.seldezo.core.images.ImageType;
import com.seldezo.dispatch.ui.DispatchViewChooser;
import com.seldezo.emergency.Emergency;
import com.seldezo.emergency.EmergencyButtonExitMethod;
import com.seldezo.emergency.EmergencyUiState;
import com.seldezo.events.SafeHandler;
import com.seldezo.events.SafeHandlerEvents;
import com.seldezo.history.AlertButtonViewState;
import com.seldezo.localization.LanguageManager;
import com.seldezo.platform.SystemInformation;
import com.seldezo.pttbuttons.PttButton;
import com.seldezo.pttbuttons.PttButtons;
import com.seldezo.ui.bluetoothpairing.analytics.BluetoothPairingAnalyticEvents;
import com.seldezo.ui.channelmanagement.domain.GetAllChannelUsersUseCase;
import com.seldezo.ui.channelmanagement.domain.ShouldShowCreateChannelUseCase;
import com.seldezo.ui.chatbotOnboarding.domain.ChatbotOnboardingAnalytics;
import com.seldezo.ui.chatbotOnboarding.domain.UseTrialAiAnalyticsUseCase;
import com.seldezo.ui.emergencyUpsell.domain.GetAccountCreationTimestampUseCase;
import com.seldezo.ui.emergencyUpsell.domain.ShouldShowEmergencyUpsellUseCase;
import com.seldezo.ui.history.HistoryScreenMain;
import com.seldezo.ui.overlay.Overlays;
import com.seldezo.ui.talk.accessories.AccessoryIconResolver;
import com.seldezo.util.StringUtils;
import com.seldezo.util.SystemUtils;
import com.seldezo.util.ThemeHelper;
import com.seldezo.util.Time;
import com.seldezo.util.coroutines.FlowHelper;
import com.seldezo.utils.StringHelper;
import com.seldezo.wearable.Wearable;

import dagger.Lazy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import kotlin.Unit;
import kotlinx.coroutines.flow.MutableStateFlow;

//
// Displays talk-screen, history, and contact views with notification and contact display helpers.
//
public class DetailsDlg extends MainActivityScreen implements
		SafeHandlerEvents,
		View.OnClickListener,
		PowerManager.PowerManagerTimerCallback,
		ActionBarButtonEvents {

	private ViewPager pager;
	private int activeCount;
	private ImageButtonEx backButton;
	private ImageButtonEx previousPageButton;
	/**
	 * One entry per emergency page; updateEmergencyControls uses its size both to decide whether
	 * paging arrows appear and to disable the arrow at either end.
	 */
	private List<EmergencyUiState> emergencyStates;
	private DispatchViewChooser dispatchViewChooser;
	private View infoView;
	private TextView infoText;
	private ViewGroup contentGroup;
	private Button actionButton;
	private View headerView;
	private BottomSheetListDialog bottomSheetDialog;
	private View footerView;
	private ViewGroup mainGroup;
	private LottieAnimationView animationView;
	private SlidingFrameLayout slidingLayout;
	private ClearButtonEditText searchEdit;
	private ComposeView composeView;
	private View searchPanel;
	private ComposeView bottomComposeView;
	private ViewFlipper viewFlipper;
	private ConstraintLayout constraintLayout;
	private ListViewEx contactList;
	private ConstraintSet constraintSet;
	private TextView titleView;
	private ViewGroup topGroup;
	private View pageView;
	private ViewGroup bottomGroup;
	private View statusView;
	private LinearLayout buttonsLayout;
	private TextView statusText;
	private ImageView avatarView;
	private TextView detailText;
	private ViewFlipper pageFlipper;
	private ImageButtonEx audioButton;
	private ImageButtonEx backButton2;
	private ImageButtonEx overlayButton;
	private ImageButtonEx alertButton;
	private ImageButtonEx callButton;
	private ImageButtonEx callButton2;
	private ImageButtonEx menuButton;
	private SwitchEx connectSwitch;
	private View dividerView2;
	private View separatorView;
	private ImageButtonEx backButton3;
	private Contact contact;
	private ChannelUser channelUser;
	/**
	 * Last page reported by trackScreenChange; it starts null, so the first call with a non-null
	 * page always reports, and later calls report only when the page differs.
	 */
	private TalkScreenPage currentPage = null;
	private final List<String> names = new ArrayList<>();
	/**
	 * Page consulted by showMicAlertTooltip; only TALK lets that tooltip appear, and it starts as
	 * TALK.
	 */
	private TalkScreenPage currentPage2 = TalkScreenPage.TALK;
	private PagerAdapter pagerAdapter;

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

	private final TalkViewModel talkViewModel;
	private final UiManager uiManager;
	private final DisplayNames displayNames2;
	private final LanguageManager languageManager2;
	private final Lazy<Config> configLazy;
	private final Lazy<Accounts> accountsLazy;
	private final Lazy<FirebaseConfig> firebaseConfigProvider;
	private final Lazy<Time> timeLazy;
	private final Lazy<SignInManager> signInManagerProvider;
	private final Lazy<Overlays> overlaysLazy;
	private final Lazy<Emergency> emergency;
	private final Lazy<AudioManager> audioManagerLazy;
	private final Lazy<PttButtons> pttButtonsLazy;
	private final PowerManager powerManager;
	private final AnalyticsController analyticsController;
	private final Logger logger;
	private final ImageLoader imageLoader;
	private final AccessoryIconResolver accessoryIconResolver;
	/**
	 * Used both as the callback for the read-receipt timer and as the lock that guards
	 * pendingTimestamp in scheduleReadReceiptDelay.
	 */
	private final PowerManager.PowerManagerTimerCallback timerCallback;
	private final HistoryScreenMain historyScreen;
	private final ShouldShowCreateChannelUseCase createChannelPolicy;
	private final EmergencyCancelHandler emergencyCancelHandler;
	private final ContactSelector contactSelector;
	private final UseTrialAiAnalyticsUseCase trialAiAnalytics2;
	private final ChatbotOnboardingAnalytics chatbotOnboardingAnalytics;
	private final AlertButtonVisibilityUseCase alertButtonVisibility;
	private final BluetoothPairingAnalyticEvents bluetoothPairingEvents;
	private final GetAllChannelUsersUseCase channelUsersUseCase;

	private boolean hasMicAlert;

	/**
	 * When set, the audio menu gets a Bluetooth entry and updateAudioButton counts Bluetooth as an
	 * external audio route.
	 */
	private boolean hasBluetoothAudio;

	/**
	 * Shows the state of the last connected PTT button on backButton2. An enabled accessory row or
	 * a hidden rate option each hide it outright; otherwise it is visible only when a button is
	 * found and getFeatureFlag() is false. The connected state is read once here, so a tap's toast
	 * and the icon report the state from the last refresh until this runs again.
	 */
	private void updateBluetoothIndicator() {
		if (talkViewModel.isAccessoryRowEnabled()) {
			backButton2.setVisibility(View.GONE);
			return;
		}

		if (!talkViewModel.isRateOptionVisible()) {
			backButton2.setVisibility(View.GONE);
			return;
		}

		PttButton button = pttButtonsLazy.get().findLastConnectedButton();
		if (button != null && !getFeatureFlag()) {
			boolean connected = button.isConnected();
			imageLoader.setDrawable(
					backButton2,
					connected ? "ic_ptt_bluetooth_active" : "ic_ptt_bluetooth_inactive",
					connected ? ImageType.BLUE : ImageType.DEFAULT);
			backButton2.setOnClickListener(v -> {
				uiManager.showBluetoothButtonToast(
						StringUtils.emptyIfNull(button.getDisplayName()),
						connected ? BluetoothAccessoryState.CONNECTED : BluetoothAccessoryState.DISCONNECTED);
				trackIconTapped("bt_indicator");
			});
			backButton2.setVisibility(View.VISIBLE);
		} else {
			backButton2.setVisibility(View.GONE);
		}
	}

	/**
	 * History id of the recent last reported by trackMessageDelivery; a recent with the same id is
	 * skipped, so each message is counted once.
	 */
	private String lastHistoryId;
	/**
	 * Current audio route; it selects the button icon and which audio menu entry is marked as
	 * chosen. Anything other than BLUETOOTH or EARPIECE shows the speaker icon.
	 */
	private AudioManager.Mode audioMode = AudioManager.Mode.SPEAKER;
	/**
	 * Set before a redraw is wanted; updateAudioButton clears it only after all its guards pass,
	 * so an update skipped on another page stays pending.
	 */
	private boolean audioUpdatePending;
	/**
	 * When true, updateAudioButton ignores every external route and enables the button only under
	 * getFeatureFlag().
	 */
	private boolean audioDisabled;
	private Wearable connectedWearable;
	/**
	 * Each entry becomes its own menu item, in list order; a non-empty list also counts as
	 * external audio in updateAudioButton.
	 */
	private final List<Wearable> wearables = new ArrayList<>();

	private final Map<TalkScreenPage, Point> pagePoints = new HashMap<>();
	/**
	 * Starts with a null value until updateContactSource publishes the selector's source.
	 */
	private final MutableStateFlow<ContactSelectionSource> contactSelectionFlow = FlowHelper.createMutableStateFlow(null);

	private SafeHandler handler;

	/**
	 * Handle returned by startOneShotTimer for the pending read-receipt timer; 0 before any timer
	 * was started.
	 */
	private long pendingTimestamp = 0;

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
						uiManager.showToast(languageManager2.optString("toast_status_only_you_connected_message"), null);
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
			activity.showDisconnectedAlert(anchor, contact, true,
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
		MainActivity.openContactProfileFor(getApp(), contact);
	}

	private void showTryOverlayPopup2() {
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
		boolean isAcceptTextMessage = (Boolean) configLazy.get().getAllowTextMessages().getValue() && !contact.isEcho();
		View view = null;
		String title = null;
		String description = null;
		// An empty string stands in for a missing display name, so the %channel% placeholder below
		// is always replaced.
		String displayName = StringHelper.orEmpty(displayNames2.getContactDisplayName(contact, null, false));
        if (currentPage2 == TalkScreenPage.TALK) {
			if (showMicAlert) {
				title = languageManager2.optString("no_mic_alert_tooltip_title_text");
				description = languageManager2.optString("no_mic_alert_tooltip_description_text").replace("%channel%", displayName);
				view = alertButton;
			} else if (isAcceptTextMessage) {
				title = languageManager2.optString("no_mic_text_message_tooltip_title_text");
				description = languageManager2.optString("no_mic_text_message_tooltip_description_text").replace("%channel%", displayName);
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
			activity.handleEmergencyExit(EmergencyButtonExitMethod.EXIT, null, null, null, null);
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
        			activity.handleEmergencyExit(EmergencyButtonExitMethod.EXIT, null, null, null, null);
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

	private void toggleOverlay2() {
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
		Contact contact = getContact7();
		Recent lastRecent = (contact == null) ? null : getClient().getRecents().find(contact);
		if (lastRecent != null && !lastRecent.getHistoryId().equals(lastHistoryId)) {
			lastHistoryId = lastRecent.getHistoryId();
			String recordDeliveredTo;
			if (lastRecent.getDeliveredToRecipient()) {
				recordDeliveredTo = "no_delay";
			} else if (isConnectionGood2()) {
				recordDeliveredTo = "poor_receiver_connection";
			} else {
				recordDeliveredTo = "poor_sender_connection";
			}
			for (AnalyticsEvent event : MessageAnalyticsEvent.create(contact,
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

			if ( currentPage == TalkScreenPage.TALK && trialAiAnalytics2.isOnboardingPending() ) {
				chatbotOnboardingAnalytics.trackOnboardingTalkScreen();
			} else if ( currentPage != null && trialAiAnalytics2.isTrialActive()) {
				switch (currentPage) {
					case TALK -> chatbotOnboardingAnalytics.trackTalkScreen();
					case HISTORY ->  chatbotOnboardingAnalytics.trackHistoryScreen();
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
			activity.refreshOrientation();
		}
	}

	/**
	 * The dialog is built lazily from the context supplied by showBottomSheet. The click lambda
	 * returns Unit.INSTANCE because the listener is a Kotlin function type.
	 */
	private void showAudioModeMenu() {
		showBottomSheet(context -> {
			String title = languageManager2.optString("menu_audio_mode");
			BottomSheetListDialog dlg = new BottomSheetListDialog(
					context,
					ThemeHelper.isLightTheme(context),
					languageManager2,
					logger,
					imageLoader
			);
			dlg.setTitle(title);
			dlg.setItems(buildAudioMenuItems());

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

		if (talkViewModel.isSmallScreenLayoutActive() && (dividerView2 != null) && (dividerView2.getVisibility() == View.VISIBLE)) {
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
	 * Only callButton receives the variant built with true; callButton2 and connectSwitch share
	 * the false variant.
	 */
	private void updateContentDescriptions() {
		callButton.setContentDescription(ContactImageListItem.getContentDescription(contact, languageManager2, true));
		callButton2.setContentDescription(ContactImageListItem.getContentDescription(contact, languageManager2, false));
		connectSwitch.setContentDescription(ContactImageListItem.getContentDescription(contact, languageManager2, false));
	}

	/**
	 * Arrows appear only with more than one emergency. With 3 states at index 0 the previous arrow
	 * is disabled and the next enabled; at index 2 the next is disabled. backButton3 needs a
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
				backButton3.setVisibility(showButton ? View.VISIBLE : View.GONE);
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
}
