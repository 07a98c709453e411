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
package com.seldezo.ui;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.airbnb.lottie.LottieAnimationView;
import com.seldezo.R;
import com.seldezo.accounts.Account;
import com.seldezo.accounts.Accounts;
import com.seldezo.client.contacts.ChannelImpl;
import com.seldezo.client.contacts.ChannelUserImpl;
import com.seldezo.client.contacts.ChannelUserMutable;
import com.seldezo.client.contacts.ContactImpl;
import com.seldezo.client.contacts.UserImpl;
import com.seldezo.config.ConfigEntry;
import com.seldezo.contacts.ChannelUser;
import com.seldezo.contacts.Contact;
import com.seldezo.contacts.ContactManager;
import com.seldezo.contacts.ContactSelector;
import com.seldezo.contacts.SelectedContact;
import com.seldezo.core.ContactSelectionSource;
import com.seldezo.core.ContactSelectionTarget;
import com.seldezo.core.PowerManager;
import com.seldezo.core.TalkScreenPage;
import com.seldezo.core.UiManager;
import com.seldezo.dispatch.ui.DispatchViewChooser;
import com.seldezo.emergency.Emergency;
import com.seldezo.events.SafeHandlerEvents;
import com.seldezo.localization.LanguageManager;
import com.seldezo.messages.IncomingVoiceMessage;
import com.seldezo.messages.MessageManager;
import com.seldezo.messages.OutgoingVoiceMessage;
import com.seldezo.platform.Utils;
import com.seldezo.ui.channelmanagement.domain.GetAllChannelUsersUseCase;
import com.seldezo.ui.chatbotOnboarding.domain.ChatbotOnboardingAnalytics;
import com.seldezo.ui.chatbotOnboarding.domain.ShouldShowSpecialChatbotOnboardingFeaturesUseCase;
import com.seldezo.ui.history.HistoryScreenMain;
import com.seldezo.ui.lockscreenbanner.OpenFromLockScreenBannerState;
import com.seldezo.ui.overlay.Overlays;
import com.seldezo.ui.usermanagement.domain.ShouldShowUserManagementUseCase;
import com.seldezo.util.coroutines.FlowHelper;
import com.seldezo.utils.StringHelper;

import dagger.Lazy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import kotlinx.coroutines.flow.MutableStateFlow;

// Экран разговора с выбранным контактом
public class DetailsDlg extends MainActivityScreen implements SafeHandlerEvents,
		View.OnClickListener,
		PowerManager.PowerManagerTimerCallback,
		ActionBarButtonEvents {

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

	private ImageButtonEx previousPageButton;
	/**
	 * While true, refreshContact skips its work; refreshContact sets it back to false partway
	 * through a refresh.
	 */
	private boolean updateDeferred;
	private DispatchViewChooser dispatchViewChooser;
	private View contentView;
	private View toolbarView;

	/** Рамка, охватывающая сведения о контакте */
	private ViewGroup contactContainer;

	private LottieAnimationView animationView;

	/** Рамка со сведениями об основном и дополнительном контакте */
	private SlidingFrameLayout slidingLayout;

	private ClearButtonEditText searchEdit;
	private ViewFlipper viewFlipper;
	private ConstraintSet constraintSet;
	private View dividerView;
	private LinearLayout buttonRow;
	private ImageView iconView;
	private TextView titleView;
	private View lockScreenBannerView;
	private ImageButtonEx audioButton;
	private ComposeView lockScreenBannerContent;
	private View bannerBackgroundView;
	private View bottomView;
	private ImageButtonEx overlayButton;
	private ImageButtonEx voxButton;

	/** Элемент основного контакта */
	private TalkContactItem primaryContactItem;

	/** Элемент дополнительного контакта (пользователь или подканал канала) */
	private TalkContactItem secondaryContactItem;

	private boolean detailsVisible;
	private ImageButtonEx menuButton;
	private ImageButtonEx actionsButton;
	/**
	 * Zeroed on a contact change so the next update starts fresh for the new contact.
	 */
	private long lastUpdateTime;
	private View placeholderView;

	/** Основной контакт */
	private Contact currentContact;

	/** Дополнительный контакт */
	private Contact secondaryContact;

	private ConfigEntry<Boolean> configEntry;
	/**
	 * The author of an incoming message when that author is shown as the secondary entry,
	 * otherwise null.
	 */
	private ChannelUser secondaryChannelUser;
	private FrameLayout overlayFrame;
	/**
	 * A single reusable instance. Each refresh resets it, copies a channel user into it and
	 * attaches it to the user contact built for the secondary entry, so that contact always reads
	 * from this object.
	 */
	private final ChannelUserMutable mutableChannelUser = new ChannelUserMutable();

	/** Последнее отображаемое состояние основного контакта */
	private int lastStatus = 0;

	/**
	 * Cleared whenever the selected contact changes, before the pages are rebuilt.
	 */
	private TalkScreenPage requestedPage = null;
	/**
	 * Cleared on a contact change and then filled by the callback of channelUsersUseCase, which
	 * appends names as they arrive.
	 */
	private final List<String> channelUserNames = new ArrayList<>();
	private TalkScreenPage currentPage = TalkScreenPage.TALK;
	/**
	 * Turned off when the contact's status changes, when an offline channel is swapped for one
	 * with the same name, and after any real contact change.
	 */
	private boolean animateChanges = true;
	private final Map<TalkScreenPage, Point> pagePoints = new HashMap<>();
	private final MutableStateFlow<ContactSelectionSource> contactSelectionFlow = FlowHelper.createMutableStateFlow(null);
	/**
	 * Set to true when the newly selected contact is not the same as the one shown before.
	 */
	private boolean contactSwitched = false;
	private final PttButtonViewModel pttViewModel;
	private final TalkViewModel talkViewModel;
	private final LanguageManager languageManager;
	private final Lazy<Emergency> emergency;
	private final MessageManager messageManager;
	private final GetAllChannelUsersUseCase channelUsersUseCase;
	private final ShouldShowSpecialChatbotOnboardingFeaturesUseCase shouldShowOnboardingUseCase;
	private final ChatbotOnboardingAnalytics chatbotOnboardingAnalytics;
	private final Lazy<Overlays> overlays;
	private final Lazy<DetailsDlgMenuActionsHelper> menuActionsHelper;
	private final ContactManager contactManager;
	private final UiManager uiManager;
	private final ContactSelector contactSelector;
	private final Lazy<Accounts> accounts;
	private final Lazy<ContactListItemDependencies> contactListItemDependencies;
	private final ShouldShowUserManagementUseCase shouldShowUserManagement;
	private final HistoryScreenMain historyScreen;
	private final DetailsDlgMenuOptions menuOptions;
	private PagerAdapter pagerAdapter;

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
					if (changed != 0 && getClient().isOffline()) {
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
					handleOverlayTrial();
				}
				currentContact = contact;
				Account current = accounts.get().getCurrent();
				// Type 1 contacts are handled as channels here, as the cast shows. A channel that
				// is not in the contact list gets its details requested only while online, and
				// only if it is not removed, has no details yet and has no request in flight.
				if (currentContact != null && !getClient().isOffline() && type == 1 && !currentContact.isInList()) {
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
						channelUsersUseCase.execute(currentContact.getName(), names -> {
							channelUserNames.addAll(names);
							return null;
						});
					}
					updateUserList();
				} else if (isActive() && !canShowTalkPage()) {
					showPage(TalkScreenPage.HISTORY, true);
				}
				if (changed != 0) {
					requestedPage = null;
					updatePages();
				}
				updateTitle();
				updateEmergencyViews(emergencyActive);
				updateButtons();
				updateContactActions(currentContact);
				updateToolbar();
				updateDispatchView();
				// The overlay button shows only when overlays are enabled, a contact is selected
				// and the overlays component allows the menu item for it.
				overlayButton.setVisibility(talkViewModel.isOverlayEnabled() && currentContact != null && overlays.get().shouldShowOverlayMenuItem(currentContact) ? 0 : 8);
				int slide;
				// slide is 1 only when the update is not immediate and the activity can animate;
				// it controls the side the secondary entry slides from.
				if (!immediate && activity.canAnimate()) {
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
						// Tells whether the dispatch view is already displaying the incoming
						// message; in that case it is not repeated in the contact items.
						boolean dispatchShown = dispatchViewChooser.isShowingMessage(activeIncomingMessage);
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
										impl = createContact(0, author.getName());
										mutableChannelUser.copyFrom(author);
										user = author;
									} else {
										impl = createContact(0, channelUser.getName());
										mutableChannelUser.copyFrom(channelUser);
										user = null;
									}
									((UserImpl) impl).setChannelUser(mutableChannelUser);
								} else if (!Utils.isEmpty((CharSequence) subchannel)) {
									if (author != null && isSameTarget(incomingSubchannel, incomingChannelUser, subchannel, channelUser)) {
										impl = createContact(0, author.getName());
										mutableChannelUser.copyFrom(author);
										((UserImpl) impl).setChannelUser(mutableChannelUser);
										user = author;
									} else {
										impl = createContact(1, subchannel);
										impl.setFullName(this.languageManager.getSubchannelFullName(subchannel));
										int onlineCount;
										// Only the "admin" subchannel, and only with admin access,
										// reports users. For example, an adminCount of 3 gives
										// status 2 and an online count of 3; every other
										// subchannel gets 0 and status 0.
										if (getClient().hasAdminAccess() && subchannel.equals("admin")) {
											onlineCount = adminCount;
										} else {
											onlineCount = 0;
										}
										impl.setStatus(onlineCount > 0 ? 2 : 0);
										((ChannelImpl) impl).setOnlineCount(onlineCount);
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
								impl = createContact(0, author.getName());
								mutableChannelUser.copyFrom(author);
								((UserImpl) impl).setChannelUser(mutableChannelUser);
							} else {
								author = user;
							}
							// Берем сведения о пользователе из списка контактов или из временного кэша профилей
							if (impl instanceof UserImpl) {
								Contact listedContact = getClient().getContactList().find(impl);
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
						// On the first refresh both items are created and added in this order, so
						// child index 1 of slidingLayout is the secondary view later on. Slide is
						// forced to 0 so their first appearance is not animated; later refreshes
						// clear and reuse the items.
						if (primaryItem == null) {
							slidingLayout.removeAllViews();
							this.primaryContactItem = new TalkContactItem(true, shouldShowOnboardingUseCase, contactListItemDependencies.get());
							this.secondaryContactItem = new TalkContactItem(false, shouldShowOnboardingUseCase, contactListItemDependencies.get());
							this.primaryContactItem.setStackedLayout(talkViewModel.isStackedLayout());
							this.secondaryContactItem.setStackedLayout(talkViewModel.isStackedLayout());
							TalkContactItem primary = this.primaryContactItem;
							View primaryView = primary.getView(primary.getCachedView(), slidingLayout);
							TalkContactItem secondary = this.secondaryContactItem;
							View secondaryView = secondary.getView(secondary.getCachedView(), slidingLayout);
							if (primaryView != null && secondaryView != null) {
								FrameLayout.LayoutParams primaryParams = new FrameLayout.LayoutParams(-1, -2);
								ViewGroup.MarginLayoutParams secondaryParams = new FrameLayout.LayoutParams(-1, -2, 8388613);
								// Outside the stacked layout, the secondary view is indented by
								// the large profile icon size plus the small horizontal margin, so
								// it lines up beside the primary icon.
								if (!talkViewModel.isStackedLayout()) {
									int iconSize = UiHelper.getPixelSize(activity,
											com.seldezo.core.R.dimen.contact_profile_icon_size_large);
									secondaryParams.setMargins(UiHelper.getPixelSize(activity,
											R.dimen.contact_profile_icon_horizontal_margin_small) + iconSize, 0, 0, 0);
								}
								slidingLayout.addView(primaryView, primaryParams);
								slidingLayout.addView(secondaryView, secondaryParams);
								View primaryClickView = this.primaryContactItem.getClickableView();
								if (primaryClickView != null) {
									primaryClickView.setOnClickListener(this);
								}
								View secondaryClickView = this.secondaryContactItem.getClickableView();
								if (secondaryClickView != null) {
									secondaryClickView.setOnClickListener(this);
								}
								secondaryView.setOnClickListener(this);
							}
							slide = 0;
						} else {
							primaryItem.clear();
							this.secondaryContactItem.clear();
						}
						if (dispatchShown) {
							activeIncomingMessage = null;
						}
						// The primary item shows messages only when there is no secondary entry,
						// and the secondary item gets the outgoing message only when no incoming
						// message is shown, so each message appears in one item.
						this.primaryContactItem.update(currentContact, impl == null ? activeOutgoingMessage : null,
								impl == null ? activeIncomingMessage : null, lightTheme);
						this.secondaryContactItem.update(secondaryContact, showIncoming != 0 ? null : activeOutgoingMessage, activeIncomingMessage, lightTheme);
						if (type == 1) {
							this.secondaryContactItem.setChannel((ChannelImpl) currentContact);
						}
						TalkContactItem primary = this.primaryContactItem;
						// Rebinds the cached views so they reflect the data just passed to update.
						primary.getView(primary.getCachedView(), slidingLayout);
						if (secondaryContact != null) {
							TalkContactItem secondary = this.secondaryContactItem;
							secondary.getView(secondary.getCachedView(), slidingLayout);
						}
						Contact shown = currentContact;
						boolean primaryClickable;
						// A type 0 contact is clickable only while online, a channel is always
						// clickable, and anything else is never clickable.
						if (shown != null) {
							if (type == 0) {
								primaryClickable = !getClient().isOffline();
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
						if (currentContact != null && !getClient().isOffline()) {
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
						this.primaryContactItem.setDetailsDlg(primaryHandler);
						this.secondaryContactItem.setDetailsDlg(secondaryHandler);
						this.primaryContactItem.setProfileEnabled(canHaveProfile);
						this.secondaryContactItem.setProfileEnabled(secondaryHasProfile);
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
						boolean secondaryShown = this.secondaryContactItem.isDisplayed();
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
										item.recycle();
									}
								};
							}
							done = true;
							layout.setChildVisible(1, show, side, runnable);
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
					if (talkViewModel.isMenuEnabled() && (options = this.menuOptions) != null && options.hasItems()) {
						visibility = 0;
					} else {
						visibility = 8;
					}
					menu.setVisibility(visibility);
				}
				DetailsDlgMenuActionsHelper.ContactInfo info;
				if (currentContact != null) {
					info = menuActionsHelper.get().getContactInfo(currentContact);
				} else {
					info = null;
				}
				// With no contact the action list is empty, so the actions button is hidden.
				List list = info == null ? Collections.EMPTY_LIST : menuActionsHelper.get().getActions(info);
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
				activity.updateActionBar();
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
		if (enabled && state.isVisible()) {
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
		// Both the subchannels, compared through StringHelper.compare, and the channel users,
		// compared through ChannelUserImpl.areSame, must match.
		return StringHelper.compare(subchannel, otherSubchannel) == 0 && ChannelUserImpl.areSame(user, otherUser);
	}
}
