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
package com.seldezo.ui;

import android.animation.Animator;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.compose.ui.platform.ComposeView;
import com.seldezo.R;
import com.seldezo.accounts.Account;
import com.seldezo.accounts.Accounts;
import com.seldezo.accounts.GetActiveAccountUseCase;
import com.seldezo.call.CallSource;
import com.seldezo.client.contacts.AdhocImpl;
import com.seldezo.client.contacts.ChannelImpl;
import com.seldezo.client.contacts.ContactDependencies;
import com.seldezo.client.contacts.ContactImpl;
import com.seldezo.client.contacts.GroupChannel;
import com.seldezo.client.contacts.UserImpl;
import com.seldezo.client.core.events.AudioChangedEvent;
import com.seldezo.client.core.events.ChannelAdminDetailsEvent;
import com.seldezo.client.core.events.ChannelAdminUserListEvent;
import com.seldezo.client.core.events.ChannelDetailsReceivedEvent;
import com.seldezo.client.core.events.ChannelUsersFailedEvent;
import com.seldezo.client.core.events.ChannelUsersReceivedEvent;
import com.seldezo.client.core.events.EmergencySenderModeChangedEventImpl;
import com.seldezo.client.core.events.OpenHistoryEventImpl;
import com.seldezo.config.FirebaseConfig;
import com.seldezo.contacts.Channel;
import com.seldezo.contacts.ChannelUser;
import com.seldezo.contacts.Contact;
import com.seldezo.contacts.ContactManager;
import com.seldezo.contacts.ContactSelector;
import com.seldezo.core.ContactSelectionSource;
import com.seldezo.core.ContactSelectionTarget;
import com.seldezo.core.DisplayNames;
import com.seldezo.core.Logger;
import com.seldezo.core.PowerManager;
import com.seldezo.core.TalkScreenPage;
import com.seldezo.core.UiManager;
import com.seldezo.core.Vibrator;
import com.seldezo.dispatch.ui.DispatchViewChooser;
import com.seldezo.events.ContactListChangedEvent;
import com.seldezo.events.EmergencyReceivedStartEvent;
import com.seldezo.events.Event;
import com.seldezo.events.MessageInStartedEvent;
import com.seldezo.events.SafeHandlerEvents;
import com.seldezo.localization.LanguageManager;
import com.seldezo.messages.MessageManager;
import com.seldezo.ui.chatbotOnboarding.domain.ChatbotOnboardingHaptic;
import com.seldezo.ui.chatbotOnboarding.domain.ShouldShowSpecialChatbotOnboardingFeaturesUseCase;
import com.seldezo.ui.history.HistoryScreenMain;
import com.seldezo.ui.overlay.Overlays;
import com.seldezo.util.TimeHelper;
import com.seldezo.util.coroutines.FlowHelper;

import dagger.Lazy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import kotlinx.coroutines.flow.MutableStateFlow;

/**
 * The page is passed as the callback to PowerManager.startOneShotTimer, which is how the delayed
 * user-list retry reaches it, and it receives client events through onEvent.
 */
public class DetailsDlg extends MainActivityScreen implements SafeHandlerEvents,
        View.OnClickListener, PowerManager.PowerManagerTimerCallback, ActionBarButtonEvents {
    /**
     * Cleared directly by event types 130 and 161 just before applySelection runs; every other
     * path goes through clearPendingRefresh.
     */
    private boolean pendingRefresh;
    /**
     * Reset to 0 whenever event type 1 arrives.
     */
    private long connectionTime;
    private boolean active;
    private DispatchViewChooser dispatchViewChooser;
    private ViewGroup layoutRoot;
    private Animator.AnimatorListener animatorListener;
    private ClearButtonEditText editText;
    private ComposeView composeView;
    private View contentPanel;
    private ViewFlipper viewFlipper;
    private View headerView;
    private TextView titleText;
    private TextView unreadCountText;
    private ImageButtonEx backButton;
    private TalkContactItem talkContactItem;
    private ImageButtonEx historyButton;
    private ImageButtonEx emergencyButton;
    private ImageButtonEx voxButton;
    private ImageButtonEx callButton;
    /**
     * Tick-count deadline for the next user-list retry. 0 means none is pending. Event type 107
     * sets it to now plus 5000 ms, and event type 7 resets it to 0 when a named channel's status
     * is not 2.
     */
    private long lastChannelTime;
    private View overlayView;
    private Button connectButton;
    private LayerDrawable backgroundDrawable;
    private Contact contact;
    private LayerDrawable pressedDrawable;
    private Contact selectedContact;
    private ChannelUser selectedUser;
    /**
     * Status of contact as last seen by event type 7, 0 when there is no contact, so the app bar
     * is rebuilt only when the status actually changes.
     */
    private int lastStatus = 0;
    private final List<String> userNames = new ArrayList<>();
    /**
     * Turned off when a user-list retry is scheduled, so the reload that follows does not animate.
     */
    private boolean animateChanges = true;
    private final MutableStateFlow<ContactSelectionSource> selectionSourceFlow = FlowHelper.createMutableStateFlow(null);
    /**
     * Keyed by contact type, holding one reusable instance per type; see getCachedContact.
     */
    private final Map<Integer, ContactImpl> contactCache = new HashMap<>();
    /**
     * Set when the page is hidden and never cleared by the code here.
     */
    private boolean wasHidden = false;
    /**
     * -1 means no count recorded yet, so the first count seen can never count as an increase in
     * updateUnreadBadge.
     */
    private int lastUnreadCount = -1;
    private final PttButtonViewModel pttViewModel;
    private final TalkViewModel talkViewModel;
    private final DisplayNames displayNames2;
    private final LanguageManager languageManager;
    private final MessageManager messageManager;
    private final Logger logger;
    private final ShouldShowSpecialChatbotOnboardingFeaturesUseCase shouldShowSpecialChatbotOnboardingFeaturesUseCase;
    private final Lazy<Overlays> overlaysLazy;
    private final GetActiveAccountUseCase getActiveAccountUseCase;
    private final ContactManager contactManager;
    private final UiManager uiManager;
    private final ContactSelector contactSelector;
    private final Lazy<Accounts> accountsLazy;
    private final Lazy<Vibrator> vibratorLazy;
    private final Lazy<ContactDependencies> contactDependenciesLazy;
    private final Lazy<FirebaseConfig> firebaseConfigLazy;
    private final PowerManager powerManager;
    private final HistoryScreenMain historyScreen;
    /**
     * Receives every event that onEvent accepts, after the switch has run, including types the
     * switch ignores.
     */
    private final DetailsDlgMenuOptions menuOptions;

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
                    if (getClient().getContacts().find(current) == null) {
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
                ChannelImpl details1 = (contact instanceof ChannelImpl) ? (ChannelImpl) contact : null;
                if (details1 != null) {
                    if (details1.equals(((ChannelUsersReceivedEvent) e).getChannel()))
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
                if (!getClient().isLoading()) {
                    Contact currentContact = contact;
                    if ((currentContact != null) && (currentContact.getType() == 1)) {
                        if (getClient().getContacts().find(contact) == null) {
                            // The current channel is gone, so the app bar has to be refreshed.
                            ma.updateAppBar();
                        }
                    }
                }
                break;
            }
            case 62: {
                if (!getClient().isLoading()) {
                    Contact currentContact = contact;
                    if ((currentContact != null) && (currentContact.getType() == 0)) {
                        if (getClient().getContacts().find(contact) == null) {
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
                ChannelAdminUserListEvent event1 = (ChannelAdminUserListEvent) e;
                Contact currentContact = contact;
                if ((currentContact != null) && (currentContact.getType() == 1) &&
                        ContactImpl.isSameName(event1.getChannelName(), contact.getName())) {
                    boolean resetState = ContactImpl.isSameName(event1.getUserName(), accountsLazy.get().getCurrent().getUsername());
                    // If the user is the selected private talk contact, reset state too.
                    if (!resetState && selectedContact != null &&
                            selectedContact.getType() == 0 &&
                            selectedContact.isSameName(event1.getUserName())) {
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
                ChannelImpl details1 = (contact instanceof ChannelImpl) ? (ChannelImpl) contact : null;
                if (details1 != null) {
                    if (details1.equals(((ChannelUsersFailedEvent) e).getChannel())) {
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
                applySelection(true, false, null);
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
                        && shouldShowSpecialChatbotOnboardingFeaturesUseCase.invoke(account, contact)
                        && account.getSettings().optBoolean("onboarding_first_message_sent", false)) {
                    // The animation starts only when no animator listener is set, so it is not
                    // restarted mid-play. The haptic pattern still plays on every qualifying
                    // message.
                    if (animatorListener == null) {
                        playOnboardingAnimation();
                    }
                    ChatbotOnboardingHaptic haptic = new ChatbotOnboardingHaptic();
                    vibratorLazy.get().vibratePatternWithAmplitudes(haptic, haptic.getAmplitudes(), false);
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
        pttViewModel.onPageChanged(getScreenState(), getCurrentPage());
        dispatchViewChooser.setShown(shown);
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
            // compared, not a later one. setVisibility(8) is Android's View.GONE and 0 is
            // View.VISIBLE.
            powerManager.runOnUiThread(() -> {
                View view = unreadCountText;
                if (count == 0) {
                    view.setVisibility(8);
                    return;
                }
                view.setVisibility(0);
                unreadCountText.setText(String.valueOf(count));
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
            ma.showRenameDialog(contact);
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
            notifyActivityContactChanged();
            return;
        }
        if (id == R.id.details_menu_add_users) {
            showContactTitle();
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
            MainActivity.openChannelAdminUsers(ma, contact.getName(), 1);
            return;
        }
        if (id == R.id.details_menu_trusts) {
            MainActivity.openChannelAdminUsers(ma, contact.getName(), 2);
            return;
        }
        if (id == R.id.details_menu_gagged) {
            MainActivity.openChannelAdminUsers(ma, contact.getName(), 5);
            return;
        }
        if (id == R.id.details_menu_alerts) {
            MainActivity.openChannelAdminUsers(ma, contact.getName(), 6);
            return;
        }
        if (id == R.id.details_menu_moders) {
            MainActivity.openChannelAdminUsers(ma, contact.getName(), 3);
            return;
        }
        if (id == R.id.details_menu_admins) {
            MainActivity.openChannelAdminUsers(ma, contact.getName(), 4);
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
                ma.showBlockMenu((ChannelImpl) contact, selectedUser.getName(), displayNames2.getChannelUserDisplayName(selectedUser, false), () -> onContactChanged(selectedUser.getName()));
            return;
        }
        if (id == R.id.details_menu_gag) {
            if (selectedUser != null)
                showChannelUserDialog(selectedUser.getName(), 0L);
            return;
        }
        if (id == R.id.details_menu_gag_time) {
            if (selectedUser != null)
                ma.showGagMenu((ChannelImpl) contact, selectedUser.getName(), displayNames2.getChannelUserDisplayName(selectedUser, false), () -> onContactChanged(selectedUser.getName()));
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
                ma.showBlockMenu((ChannelImpl) contact, effectiveAdmin.getName(), displayNames2.getChannelUserDisplayName(effectiveAdmin, false), null);
            return;
        }
        if (id == R.id.details_menu_gag_last) {
            if (effectiveAdmin != null)
                showChannelUserDialog(effectiveAdmin.getName(), 0L);
            return;
        }
        if (id == R.id.details_menu_gag_time_last) {
            if (effectiveAdmin != null)
                ma.showGagMenu((ChannelImpl) contact, effectiveAdmin.getName(), displayNames2.getChannelUserDisplayName(effectiveAdmin, false), null);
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
            reportUser(contact.getName());
            return;
        }
        if (id == R.id.menu_mute_user) {
            muteUser(contact.getName());
            return;
        }
        if (id == R.id.menu_unmute_user) {
            unmuteUser(contact.getName());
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
            created = new ChannelImpl(contactDependenciesLazy.get(), name);
        } else if (type == 3) {
            created = new GroupChannel(contactDependenciesLazy.get(), name);
        } else if (type == 4) {
            created = new AdhocImpl(contactDependenciesLazy.get(), name, null);
        } else {
            created = new UserImpl(contactDependenciesLazy.get(), name);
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
                || getClient().getContacts().find(contact) == null)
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
}
