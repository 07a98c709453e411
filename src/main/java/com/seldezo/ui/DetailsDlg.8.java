/*
 * Drives a contact details screen shown inside the main activity. It builds the app bar and tab
 * buttons for the current contact, the long-press menu for channel users, the audio output chooser
 * and the on-screen emergency button. Most actions first check the current contact and treat type
 * 1 as a channel by casting it to ChannelImpl. They then pass the work to ContactManager,
 * AudioManager, Emergency or the hosting MainActivity. Audio state is cached in fields so the
 * audio button is only redrawn when the manager reports a change, and the moderation helpers call
 * onContactChanged after each change so the affected row refreshes.
 */
package com.seldezo.ui;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ClipDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewpager.widget.PagerAdapter;
import com.seldezo.R;
import com.seldezo.accounts.Account;
import com.seldezo.accounts.GetActiveAccountUseCase;
import com.seldezo.analytics.AnalyticsController;
import com.seldezo.analytics.ContactAnalyticsEventSource;
import com.seldezo.audio.AudioManager;
import com.seldezo.client.contacts.ChannelImpl;
import com.seldezo.client.core.analytics.EmergencyUpsellAnalytics;
import com.seldezo.config.Config;
import com.seldezo.contacts.ChannelUser;
import com.seldezo.contacts.Contact;
import com.seldezo.contacts.ContactManager;
import com.seldezo.core.ContactSelectionSource;
import com.seldezo.core.PowerManager;
import com.seldezo.core.SignInManager;
import com.seldezo.core.TalkScreenPage;
import com.seldezo.core.UiManager;
import com.seldezo.core.images.ImageLoader;
import com.seldezo.dispatch.ui.DispatchViewChooser;
import com.seldezo.dispatch.ui.DispatchViewModel;
import com.seldezo.emergency.Emergency;
import com.seldezo.emergency.EmergencyButtonType;
import com.seldezo.events.SafeHandlerEvents;
import com.seldezo.events.SendMessageEvent;
import com.seldezo.localization.LanguageManager;
import com.seldezo.messages.MessageManager;
import com.seldezo.messages.OutgoingVoiceMessage;
import com.seldezo.platform.Utils;
import com.seldezo.pttbus.PttBus;
import com.seldezo.pttbuttons.PttButton;
import com.seldezo.pttbuttons.PttButtonMode;
import com.seldezo.pttbuttons.PttButtonType;
import com.seldezo.ui.bluetoothpairing.analytics.BluetoothPairingAnalyticEvents;
import com.seldezo.ui.chatbotOnboarding.domain.ShouldShowSpecialChatbotOnboardingFeaturesUseCase;
import com.seldezo.ui.chatbotOnboarding.domain.SkipChatbotOnboardingUseCase;
import com.seldezo.ui.emergencyUpsell.EmergencyUpsellActivity;
import com.seldezo.ui.extensions.ViewExtensions;
import com.seldezo.ui.history.HistoryScreenMain;
import com.seldezo.ui.usermanagement.domain.DeleteNetworkUserUseCase;
import com.seldezo.ui.usermanagement.domain.ShouldShowUserManagementUseCase;
import com.seldezo.ui.usermanagement.helper.DeleteNetworkUserDialogs;
import com.seldezo.util.StringUtils;
import com.seldezo.util.TimeHelper;
import com.seldezo.util.coroutines.FlowHelper;
import com.seldezo.wearable.Wearable;

import dagger.Lazy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.flow.MutableStateFlow;

/**
 * A screen hosted by MainActivity that also listens for handler events, clicks, power manager
 * timer ticks and action bar selections; nearly every action depends on the contact field being
 * set.
 */
public class DetailsDlg extends MainActivityScreen implements
    SafeHandlerEvents, View.OnClickListener, PowerManager.PowerManagerTimerCallback,
    ActionBarButtonEvents
{
    private final TalkViewModel talkViewModel;
    private final LanguageManager languageManager2;
    /**
     * Resolved through get() on first use, so the emergency service is not built until one of the
     * button listeners fires.
     */
    private final Lazy<Emergency> emergency;
    private final MessageManager messageManager;
    private final EmergencyButtonAnimationHelper emergencyAnimationHelper;
    private final ShouldShowSpecialChatbotOnboardingFeaturesUseCase shouldShowOnboardingUseCase;
    private final SkipChatbotOnboardingUseCase skipChatbotOnboarding;
    private final DeleteNetworkUserUseCase deleteNetworkUserUseCase;
    private final BluetoothPairingAnalyticEvents bluetoothPairingEvents;
    private final GetActiveAccountUseCase getActiveAccountUseCase;
    private final ContactManager contactManager;
    private final UiManager uiManager;
    private final InactivityTimer inactivityTimer;
    private final Lazy<Config> configLazy;
    private final Lazy<SignInManager> signInManagerProvider;
    private final ShouldShowUserManagementUseCase shouldShowUserManagement;
    private final Lazy<AudioManager> audioManagerLazy;
    private final PttBus pttBus;
    private final AnalyticsController analyticsController;
    private final ImageLoader imageLoader;
    /**
     * Not final and may be null; setupUpsellButton checks for null before tracking a click.
     */
    private EmergencyUpsellAnalytics emergencyUpsellAnalytics;
    private final HistoryScreenMain historyScreen;
    private DispatchViewChooser dispatchViewChooser;

    /**
     * Not read or written anywhere in the code shown here.
     */
    private ChannelUser channelUser;

    private ListViewEx contactList;
    private PagerAdapter pagerAdapter;
    private ViewFlipper pageFlipper;
    private TextView nameView;
    private BottomSheetListDialog bottomSheet;

    private ViewGroup headerContainer;
    private ViewGroup actionBarContainer;

    private LinearLayout buttonRow;
    private ImageButtonEx audioButton;
    private ImageButtonEx voxButton;
    private ImageButtonEx outMsgButton;
    private View bottomView;
    private ClearButtonEditText searchEdit;

    /**
     * Set to true each time updateAudioState finds a change, just before updateAudioButton is
     * called.
     */
    private boolean audioUpdatePending;
    private boolean hasMicAlert;
    /**
     * The last Bluetooth availability seen by updateAudioState. It is compared with the manager's
     * value to decide whether the wearable list and bottom sheet need rebuilding.
     */
    private boolean hasBluetoothAudio;
    private boolean audioDisabled;
    private boolean pendingRefresh;
    private ClipDrawable clipDrawable;
    /**
     * Starts as SPEAKER, so the first updateAudioState with the manager in any other mode counts
     * as a change even without forceUpdate.
     */
    private AudioManager.Mode audioMode = AudioManager.Mode.SPEAKER;

    private Contact contact;
    private TalkScreenPage currentPage = TalkScreenPage.TALK;
    /**
     * Owned by this screen and refilled by AudioManager.getWearables on forced audio updates only,
     * then sorted by name.
     */
    private final List<Wearable> wearables = new ArrayList<>();
    private Wearable connectedWearable;
    private View contentView2;
    private View emptyView;
    /**
     * Starts with a null selection source.
     */
    private final MutableStateFlow<ContactSelectionSource> contactSelectionFlow = FlowHelper.createMutableStateFlow(null);
    /**
     * Time of the last "connection unstable" toast, used by updateReadReceipts to throttle
     * repeats; zero lets the first one show at once.
     */
    private long lastEventTime = 0;

    private void showBluetoothPermissionError(MainActivity app) {
        // A finishing activity cannot host a new dialog, so the method gives up here.
        if (app.isFinishing()) {
            return;
        }

        // Any dialog already open is closed first so the permission error is not stacked on top of
        // it.
        app.dismissDialogs();

        String dialogTitle = languageManager2.optString("advanced_ptt_key_bluetooth_permission_error_title");
        String dialogMessage = languageManager2.optString("advanced_ptt_key_bluetooth_permission_error_text");
        PopupDialog dlgHelper = new PopupDialog(true, true, true);
        dlgHelper.setMessage(dialogMessage);

        // The dialog is created and registered through showDialog before its buttons are attached;
        // setupButtonPositive and setupButtonNegative work on the helper's existing dialog, so
        // they must come after create().
        showDialog(dlgHelper.create(app, dialogTitle, null));

        dlgHelper.setupButtonPositive(
                languageManager2.optString("mic_permission_error_app_manager"),
                null,
                (dialog, which) -> {
                    dlgHelper.dismiss();
                    // Sends the user to the system settings page for this package, where the
                    // Bluetooth permission can be granted.
                    CoreUiHelper.showAppSystemSettingsScreen(app, app.getPackageName());
                }
        );

        dlgHelper.setupButtonNegative(
                languageManager2.optString("button_close"),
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
        getClient().a(name, false, ContactAnalyticsEventSource.CHANNEL);
    }

    private void onPageChanged(TalkScreenPage page) {
        // Only a real change of page matters; selecting the current page again keeps any ongoing
        // transmission.
        if (currentPage == page) {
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
        if (getClient().isManagedAccount() && getClient().isSignedIn()) {
            boolean canReport = (Boolean) config.getEnableContentReporting().getValue();
            if (canReport) {
                buttons.add(new AppBarItem(
                    R.id.menu_report,
                    languageManager2.optString("menu_report_profile"),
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
                        languageManager2.optString("menu_show_history"),
                        2,
                        "ic_history",
                        this,
                        true,
                        historyCount,
                        null));

                } else if (getCurrentPage() == TalkScreenPage.HISTORY) {
                    buttons.add(new AppBarItem(
                        R.id.menu_show_talk,
                        languageManager2.optString("menu_talk"),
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
                    languageManager2.optString("menu_talk"),
                    2,
                    "ic_microphone",
                    this,
                    true));

                if (contact.isChannel()) {
                    tabButtons.add(new AppBarItem(
                        R.id.menu_show_users,
                        languageManager2.optString("menu_channel_users"),
                        2,
                        "ic_users",
                        this,
                        true));
                }

                if (!shouldShowOnboarding) {
                    int historyCount = getMessageIndicatorCount();
                    tabButtons.add(new AppBarItem(
                        R.id.menu_show_history,
                        languageManager2.optString("menu_show_history"),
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
        ViewExtensions.hideIf(contentView2, () -> tabButtons.size() <= 1);
        // The add button is only offered to non-managed, signed-in accounts when the talk screen
        // cannot be shown.
        if (!getClient().isManagedAccount() && getClient().isSignedIn() && !canShowTalk) {
            if (contactType == 0) {
                if ((Boolean) config.getAllowAddingContacts().getValue()) {
                    buttons.add(new AppBarItem(
                            R.id.menu_add,
                            languageManager2.optString("button_add"),
                            6,
                            "ic_add",
                            this,
                            true));
                }
            } else if (contactType == 1) {
                // A channel can only be added when the config allows it and it is neither still
                // loading its details nor marked removed.
                if ((Boolean) config.getAllowAddingChannels().getValue() &&
                    !((ChannelImpl)contact).getGettingDetails() &&
                    !((ChannelImpl)contact).getRemoved())
                {
                    buttons.add(new AppBarItem(
                            R.id.menu_add,
                            languageManager2.optString("button_add"),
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
                languageManager2,
                username,
                () -> {
                    deleteNetworkUserUseCase.execute(
                            account,
                            usernames,
                            app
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
        Wearable dw = audioManager.getActiveWearable();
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
            dw != connectedWearable ||
            audioMode != this.audioMode ||
            hasBluetoothAudio != this.hasBluetoothAudio ||
            audioDisabled != this.audioDisabled)
        {
            this.connectedWearable = dw;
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
                toastText = languageManager2.optString(isSuccess ? "toast_send_alert_success" : "toast_send_alert_error");
                break;
            case 512:
                isSuccess = e.getSuccess();
                toastText = languageManager2.optString(isSuccess ? "toast_send_location_success" : "toast_send_location_error");
                break;
            case 8:
                isSuccess = e.getSuccess();
                toastText = languageManager2.optString(isSuccess ? "toast_send_image_success" : "toast_send_image_error");
                break;
        }

        if (!StringUtils.isNullOrEmpty(toastText)) {
            uiManager.showToast(toastText, null);
        }
    }

    private void updateReadReceipts(boolean userClicked, boolean readReceipts) {
        Contact contact = getContact7();
        // A missing contact is given status -1, which is not in the available set.
        int status = (contact == null) ? -1 : contact.getStatus();
        boolean available = (status == 2) || (status == 3);
        // With a poor connection a user click never selects the first item. The warning toast is
        // shown at most once per 1,200,000 units of TimeHelper.getSystemTime; a second click
        // within that window only deselects.
        if (!isConnectionGood2() && userClicked) {
            long now = TimeHelper.getSystemTime();
            if (now - lastEventTime > (1000L * 1200)) {
                lastEventTime = now;
                String msg = languageManager2.optString("read_receipts_sender_connection_unstable");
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
        if (getClient().getContactList().find(contact) == null) {
            if (!getClient().isManagedAccount() && (Boolean)configLazy.get().getAllowAddingContacts().getValue()) {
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
            Contact crrnt = this.contact;
            if (crrnt != null) {
                int type = crrnt.getType();
                if (!getClient().isManagedAccount()) {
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
                                new ChannelUserContextMenuItem.UnmuteUser(contact, languageManager2) :
                                new ChannelUserContextMenuItem.MuteUser(contact, languageManager2));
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
            UiHelper.releaseView(view.getView());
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
            requestBluetoothPermissions();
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
                            app.onAppEvent(new EmergencySendHandler(pttBus,
                                    inactivityTimer,
                                    signInManagerProvider,
                                    emergency,
                                    analyticsController,
                                    languageManager2,
                                    imageLoader).handle(app,null));
                            return Unit.INSTANCE;
                        }),false);
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        emergencyAnimationHelper.resetAnimation(emergencyBackground, clipDrawable);
                        // A release that Emergency does not treat as completing the emergency
                        // shows a hint toast explaining how to use the button.
                        if(!emergency.get().onEmergencyButtonUp()){
                            app.showToast((CharSequence) languageManager2.optString("emergency_button_click_toast"));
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
                    app.onAppEvent(new EmergencySendHandler(pttBus,
                            inactivityTimer,
                            signInManagerProvider,
                            emergency,
                            analyticsController,
                            languageManager2,
                            imageLoader).handle(app,null));
                    return Unit.INSTANCE;
                }),false);
            } else if (action == KeyEvent.ACTION_UP) {
                emergencyAnimationHelper.resetAnimation(emergencyBackground, clipDrawable);
                if(!emergency.get().onEmergencyButtonUp()){
                    app.showToast((CharSequence) languageManager2.optString("emergency_button_click_toast"));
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
        Contact crrnt = contact;
        // While chatbot onboarding applies to this contact, every button is replaced by a single
        // Skip item before the base class filters the list.
        if (crrnt != null && shouldShowOnboardingUseCase.invoke(getActiveAccountUseCase.invoke(), crrnt)) {
            buttons.clear();

            // skip Chatbot setup
            buttons.add(new AppBarItem(
                    R.id.menu_skip,
                    languageManager2.optString("button_skip"),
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
}
