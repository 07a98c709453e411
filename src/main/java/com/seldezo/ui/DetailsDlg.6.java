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
package com.seldezo.ui;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import com.seldezo.R;
import com.seldezo.accounts.Account;
import com.seldezo.accounts.Accounts;
import com.seldezo.accounts.GetActiveAccountUseCase;
import com.seldezo.analytics.AnalyticsController;
import com.seldezo.analytics.BaseAnalyticsEvent;
import com.seldezo.analytics.UniversalAnalyticsEvent;
import com.seldezo.analytics.AnalyticsEvent2;
import com.seldezo.analytics.ChannelAnalyticsEvent;
import com.seldezo.analytics.AnalyticsEventFactory;
import com.seldezo.audio.AudioManager;
import com.seldezo.client.contacts.ChannelImpl;
import com.seldezo.client.contacts.ChannelUserImpl;
import com.seldezo.client.contacts.ContactImpl;
import com.seldezo.client.contacts.UserImpl;
import com.seldezo.client.core.SeldezoClient;
import com.seldezo.client.core.events.ToastEvent;
import com.seldezo.client.profiles.ChannelProfileImpl;
import com.seldezo.config.ConfigEntry;
import com.seldezo.contacts.CanCurrentUserSpeakInChannelUseCase;
import com.seldezo.contacts.Channel;
import com.seldezo.contacts.ChannelUser;
import com.seldezo.contacts.Contact;
import com.seldezo.contacts.ContactList;
import com.seldezo.contacts.ContactManager;
import com.seldezo.contacts.ContactSelector;
import com.seldezo.contacts.SelectedContact;
import com.seldezo.contacts.User;
import com.seldezo.core.ContactSelectionSource;
import com.seldezo.core.ContactSelectionTarget;
import com.seldezo.core.DisplayNames;
import com.seldezo.core.Logger;
import com.seldezo.core.OnlineStateManager;
import com.seldezo.core.PowerManager;
import com.seldezo.core.TalkScreenPage;
import com.seldezo.core.UiManager;
import com.seldezo.core.images.ImageLoader;
import com.seldezo.dispatch.ui.DispatchViewChooser;
import com.seldezo.emergency.EmergencyUiState;
import com.seldezo.events.SafeHandler;
import com.seldezo.events.SafeHandlerEvents;
import com.seldezo.events.ToastType;
import com.seldezo.localization.LanguageManager;
import com.seldezo.messages.MessageEnvironment;
import com.seldezo.messages.MessageManager;
import com.seldezo.platform.SystemInformation;
import com.seldezo.platform.Utils;
import com.seldezo.plugins.dispatch.DispatchAnalytics;
import com.seldezo.ui.chatbotOnboarding.domain.ShouldShowSpecialChatbotOnboardingFeaturesUseCase;
import com.seldezo.ui.history.HistoryScreenMain;
import com.seldezo.ui.talk.accessories.AccessoryAnalytics;
import com.seldezo.ui.talk.accessories.AccessoryIconResolver;
import com.seldezo.ui.talk.accessories.AccessoryRowOrientation;
import com.seldezo.ui.talk.accessories.AudioOutputRowKt;
import com.seldezo.ui.talk.accessories.TalkBottomButtonsLayout;
import com.seldezo.util.StringUtils;
import com.seldezo.util.UrlEncoder;
import com.seldezo.util.coroutines.FlowHelper;

import dagger.Lazy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import kotlin.Unit;
import kotlinx.coroutines.flow.MutableStateFlow;

/**
 * Most fields are view references or drawables held between callbacks. The final fields are
 * injected collaborators, several wrapped in Lazy so they are resolved only on first get().
 */
public class DetailsDlg extends MainActivityScreen implements
		SafeHandlerEvents,
		View.OnClickListener,
		PowerManager.PowerManagerTimerCallback,
		ActionBarButtonEvents
{
	private ViewPager pager;
	private List<EmergencyUiState> emergencyStates;
	private DispatchViewChooser dispatchViewChooser;
	private ViewGroup actionBarContainer;
	private View contentView4;
	private View contentView2;
	private ClipDrawable clipDrawable;
	private SlidingFrameLayout slidingLayout;
	private ClearButtonEditText searchEdit;
	private View headerView;
	private ComposeView accessoryStatusRow;
	private ConstraintLayout accessoryLayout;
	private ListViewEx contactList;
	private ConstraintSet constraintSet;
	private ViewGroup bottomContainer;
	private View bottomView;
	private View buttonWrapper;
	private LinearLayout buttonRow;
	private TextView nameView;
	private RoundButton roundButton;
	private TextView titleView2;
	private ImageButtonEx audioButton;
	private View backgroundView;
	private ImageButtonEx carModeButton;
	private View dividerView;
	private ImageButtonEx callButton2;
	private TalkContactItem talkContactItem;
	private ImageButtonEx replayButton;
	private TalkContactItem secondTalkContactItem;
	private ImageButtonEx overlayButton;
	private View spacerView;
	private Button confirmButton;
	private Button cancelButton;
	private LayerDrawable backgroundDrawable;
	private Contact contact;
	private LayerDrawable badgeDrawable;
	private Contact otherContact;
	private FrameLayout frameLayout;
	private ChannelUser selectedChannelUser;
	private FrameLayout overlayFrame;
	private ConfigEntry<Boolean> configEntry;

	/**
	 * Reset to null in onHidden while busy; currentPage2 starts on the talk page instead.
	 */
	private TalkScreenPage currentPage = null;
	private TalkScreenPage currentPage2 = TalkScreenPage.TALK;

	private boolean animateChanges = true;

	/**
	 * Maps each page to the widths applied in updateTransitions: x goes to contentView4 and y to
	 * contentView2. A page with no entry makes updateTransitions do nothing.
	 */
	private final Map<TalkScreenPage, Point> pagePoints = new HashMap<>();

	/**
	 * Starts with a null source, so collectors see no selection source until a value is emitted.
	 */
	private final MutableStateFlow<ContactSelectionSource> contactSelectionFlow =
			FlowHelper.createMutableStateFlow(null);

	/**
	 * Set to true by onHidden and onSaveState, and cleared only in trackUpsellDisplayed after the
	 * event is sent. This limits the banner-displayed event to one per such cycle.
	 */
	private boolean isPaused = false;

	private final PttButtonViewModel pttViewModel;
	private final TalkViewModel talkViewModel;
	private final DisplayNames displayNames2;
	private final LanguageManager languageManager2;
	private final MessageManager messageManager;
	private final Logger logger;
	private final CanCurrentUserSpeakInChannelUseCase canSpeakUseCase;
	private final EmergencyButtonAnimationHelper emergencyAnimationHelper;
	private final ShouldShowSpecialChatbotOnboardingFeaturesUseCase shouldShowOnboardingUseCase;
	private SafeHandler handler;
	private final GetActiveAccountUseCase getActiveAccountUseCase;
	private final ContactManager contactManager;
	private final UiManager uiManager;
	private final ContactSelector contactSelector;
	private final Lazy<MessageEnvironment> messageEnvironmentLazy;
	private final Lazy<Accounts> accountsLazy;
	private final Lazy<OnlineStateManager> onlineStateManager;
	private final Lazy<AudioManager> audioManagerLazy;
	private final AnalyticsController analyticsController;
	private final ImageLoader imageLoader;
	private final AccessoryIconResolver accessoryIconResolver;
	private final AccessoryAnalytics accessoryAnalytics;
	private final HistoryScreenMain historyScreen;
	private PagerAdapter pagerAdapter;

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
			applySelection(false, true, null);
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
			MessageEnvironment messageEnvironment = messageEnvironmentLazy.get();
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
					talkButtonText = languageManager2.optString("details_warning_user_awaiting_authorization");
					hasContent = false;
				} else {
					// Check permissions.
					if (!SystemInformation.hasMicrophone(audioManagerLazy.get())) {
						talkButtonText = languageManager2.optString("details_warning_no_mic");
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
							talkButtonText = languageManager2.optString("details_warning_channel_cant_talk");
						} else if (channel.getOptionEmergencyOnly()) {
							talkButtonText = languageManager2.optString("details_warning_channel_emergency_only");
						}
						hasContent = false;
					} else if (!SystemInformation.hasMicrophone(audioManagerLazy.get())) {
						talkButtonText = languageManager2.optString("details_warning_no_mic");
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
								if (ChannelUserImpl.isOwner(ct)) {
									// Owner.
									talkButtonText = languageManager2.optString("details_warning_talking_to_owner");
								} else if (ChannelUserImpl.isAdministrator(ct)) {
									// Administrator.
									talkButtonText = languageManager2.optString("details_warning_talking_to_administrator");
								} else if (ChannelUserImpl.isModerator(ct)) {
									// Moderator.
									talkButtonText = languageManager2.optString("details_warning_talking_to_moderator");
								} else if (protectedChannel && !ChannelUserImpl.isTrusted(ct)) {
									// Untrusted user.
									talkButtonText = languageManager2.optString("details_warning_talking_to_untrusted");
								} else {
									// Normal user.
									talkButtonText = languageManager2.optString("details_warning_talking_to_user");
								}
							} else if (sc.equals("admin")) {
								// In the "admin" subchannel, a target user other than the current
								// user adds that user to the warning. Whether that user is trusted
								// matters only in protected channels.
								if ((cu != null) && !cu.isSameName(curUser)) {
									if (protectedChannel && !ChannelUserImpl.isTrusted(ct)) {
										talkButtonText = languageManager2.optString("details_warning_talking_to_all_moderators_and_untrusted");
									} else {
										talkButtonText = languageManager2.optString("details_warning_talking_to_all_moderators_and_user");
									}
								} else {
									talkButtonText = languageManager2.optString("details_warning_talking_to_all_moderators");
								}
							} else if (sc.equals("mute")) {
								talkButtonText = languageManager2.optString("details_warning_talking_to_all_untrusted");
							}
						} else {
							// Normal channel.
							if (channel.isBroadcast() && !channel.canModerate()) {
								// Broadcast channels.
								talkButtonText = languageManager2.optString("details_warning_channel_broadcast");
								hasContent = false;
							} else if (channel.isProtected() && !channel.canModerate() && !channel.getTrusted()) {
								// Warning about protected channels.
								talkButtonText = languageManager2.optString("details_warning_channel_protected");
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

		// When the PTT button is hidden, setCanTalk is not called, so the view model keeps its
		// previous value.
		if (!this.pttViewModel.isPttButtonVisible()) {
			roundButton.setVisibility(View.GONE);
		} else {
			this.roundButton.setVisibility(View.VISIBLE);
			this.pttViewModel.setCanTalk(hasContent);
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
		boolean fa = talkViewModel.isReplayAllowed() && (this.contact != null) && messageManager.hasLastIncomingMessage(this.contact);
		if (replayButton != null) {
			replayButton.setVisibility(fa ? View.VISIBLE : View.GONE);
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
				languageManager2.optString("ai_onboarding_button_tooltip_title"),
				languageManager2.optString("ai_onboarding_button_tooltip_text")
			);
		}

		// Users keep the call button enabled. Channels enable it only when channel connectivity is
		// present.
		callButton2.setEnabled(!(contact instanceof Channel) || online);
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
		String channelName = contact != null ? displayNames2.getContactDisplayName((Contact) contact, null, false) : "";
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
		titleView2.setText(UiHelper.formatMessage(upsellMessage, 95, UiHelper.getLinkStyle(), (s) -> s.replace("_", "")));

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
	 * Chooses one of four tint colours from enabled and the isActivityVisible() flag. It applies
	 * the same tint and enabled state to both emergency buttons and does nothing without an
	 * activity.
	 */
	private void updateEmergencyButtons(boolean enabled) {
		Context context = getApp();
		if (context == null) {
			return;
		}

		boolean lightTheme = isActivityVisible();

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
				app.refreshAppBar();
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
			this.talkContactItem.getView(this.talkContactItem.getCurrentView(), slidingLayout);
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
				languageManager2,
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

		BottomSheetListDialog dialog = new BottomSheetListDialog(app, app.isLightTheme(), languageManager2, logger, imageLoader);

		UserImpl user = (UserImpl)item;
		dialog.setTitle(user.getNormalizedName());
		dialog.setItems(buildContextMenu(item));
		// The chosen item's tag is passed with the tapped contact to onMenuItemClicked.
		dialog.setOnItemClickListener((ContextMenuItem menuItem, Integer tag) -> {
			onMenuItemClicked(item, tag);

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
				ChannelUserImpl meshUser = ChannelUserImpl.create(item.getName(), item.getDisplayName(), (channelUser != null) ? channelUser.getRoles() : 0);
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
					name = displayNames2.getChannelUserDisplayName(StringUtils.emptyIfNull(name), null, false);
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
				MainActivity.openChannelProfile(app, item.getName(), contact.getName());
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

		// The CHANGING animation is allowed only after contentView2 has a width. On first layout
		// the width is 0, so the widths are applied without animation.
		all = all & contentView2.getWidth() > 0;

		LayoutTransition transition = actionBarContainer.getLayoutTransition();
		if (transition != null) {
			if (all) {
				transition.enableTransitionType(LayoutTransition.CHANGING);
				transition.setDuration(UiHelper.getAnimationDuration(context.getApplicationContext()));
			} else {
				transition.disableTransitionType(LayoutTransition.CHANGING);
			}
		}

		UiHelper.setWidth(contentView4, point.x);
		UiHelper.setWidth(contentView2, point.y);
	}

}
