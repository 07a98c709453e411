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
package com.seldezo.ui;

import android.animation.Animator;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.seldezo.R;
import com.seldezo.accounts.GetActiveAccountUseCase;
import com.seldezo.client.contacts.ChannelUserMutable;
import com.seldezo.client.contacts.UserImpl;
import com.seldezo.config.Config;
import com.seldezo.config.ConfigEntry;
import com.seldezo.contacts.Channel;
import com.seldezo.contacts.ChannelUser;
import com.seldezo.contacts.Contact;
import com.seldezo.contacts.ContactSelector;
import com.seldezo.contacts.SelectedContact;
import com.seldezo.core.ContactSelectionSource;
import com.seldezo.core.ContactSelectionTarget;
import com.seldezo.core.Logger;
import com.seldezo.core.OnlineStateManager;
import com.seldezo.core.PowerManager;
import com.seldezo.core.TalkScreenPage;
import com.seldezo.core.images.ImageLoader;
import com.seldezo.core.images.ImageType;
import com.seldezo.dispatch.ui.DispatchViewChooser;
import com.seldezo.emergency.Emergency;
import com.seldezo.emergency.EmergencyButtonExitMethod;
import com.seldezo.emergency.EmergencyButtonType;
import com.seldezo.emergency.EmergencyUiState;
import com.seldezo.events.SafeHandler;
import com.seldezo.events.SafeHandlerEvents;
import com.seldezo.history.summaries.SummaryAnalytics;
import com.seldezo.localization.LanguageManager;
import com.seldezo.messages.IncomingVoiceMessage;
import com.seldezo.messages.MessageManager;
import com.seldezo.messages.ReplaySource;
import com.seldezo.plugins.PluginRegistry;
import com.seldezo.ui.chatbotOnboarding.domain.ShouldShowSpecialChatbotOnboardingFeaturesUseCase;
import com.seldezo.ui.chatbotOnboarding.domain.SkipChatbotOnboardingUseCase;
import com.seldezo.ui.extensions.CoroutineExtensions;
import com.seldezo.ui.history.HistoryScreenMain;
import com.seldezo.util.Runner;
import com.seldezo.util.StringUtils;
import com.seldezo.util.ThemeHelper;
import com.seldezo.util.TimeHelper;
import com.seldezo.util.coroutines.FlowHelper;
import com.seldezo.util.coroutines.ScopeHelper;

import dagger.Lazy;

import java.util.ArrayList;
import java.util.List;
import kotlin.Unit;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.MutableStateFlow;

/**
 * Talk screen.
 */
public class DetailsDlg extends MainActivityScreen implements SafeHandlerEvents, View.OnClickListener,
        PowerManager.PowerManagerTimerCallback, ActionBarButtonEvents {
    private ImageView emergencyUpsellIconPortrait;
    private CoroutineScope contactChangeScope;
    private ImageView emergencyUpsellIconLandscape;
    private boolean pendingRefresh;
    private ViewPager pager;
    private ImageButtonEx nextEmergencyButton;
    private ImageButtonEx previousEmergencyButton;
    private boolean initialized;
    /**
     * Snapshot of all active emergencies, sorted oldest first; it is rebuilt on every
     * updateEmergencyViews call just before the pager adapter is notified.
     */
    private List<EmergencyUiState> emergencyStates;
    private DispatchViewChooser dispatchViewChooser;
    private View promptView;
    private TextView promptText;
    private ViewGroup actionBarContainer;
    private Button promptButton;
    private View contentView;
    private BottomSheetListDialog bottomSheet;
    private View headerView;
    private ClipDrawable clipDrawable;
    private ViewGroup contactContainer;
    private LottieAnimationView animationView;
    private SlidingFrameLayout slidingLayout;
    private Animator.AnimatorListener animatorListener;
    private ClearButtonEditText searchEdit;
    private View searchButton;
    private ViewFlipper searchFlipper;
    private ListViewEx contactList;
    private ConstraintSet constraintSet;
    private TextView titleView;
    private ViewGroup bottomContainer;
    private View bottomView;
    private ViewGroup overlayContainer;
    private View buttonWrapper;
    private LinearLayout buttonRow;
    private TextView nameView;
    private ImageView avatarView;
    private RoundButton roundButton;
    private TextView titleView2;
    private TextView errorText;
    private TextView detailText;
    private ViewFlipper pageFlipper;
    private View emptyView;
    private ImageButtonEx audioButton;
    private ComposeView composeView;
    private ImageButtonEx backButton;
    private View footerView;
    private ImageButtonEx carModeButton;
    private View dividerView;
    private ImageButtonEx overlayButton;
    private ImageButtonEx qosButton;
    private ImageButtonEx voxButton;
    private TalkContactItem talkContactItem;
    private ImageButtonEx replayButton;
    private TalkContactItem secondaryContactItem;
    private ImageButtonEx sendImageButton;
    /**
     * Set together with signalUpdatePending right before updateAudioButton and updateSignalIcon
     * when the talk view model reports a pending refresh.
     */
    private boolean audioUpdatePending;
    private ImageButtonEx alertButton;
    private ImageButtonEx historyButton;
    private boolean signalUpdatePending;
    private ImageButtonEx channelButton;
    private ImageButtonEx callButton;
    private ImageButtonEx secondCallButton;
    private ImageButtonEx menuButton;
    private SwitchEx connectSwitch;
    private View emergencyView;
    private View senderEmergencyView;
    /**
     * Tick-count deadline checked by onTimer; zero means nothing is scheduled, and it is set back
     * to zero once the deadline has passed so the users refresh fires only once.
     */
    private long lastChannelTime;
    private View receiverEmergencyView;
    private TextView emergencyModeLabel;
    private AnimatedRotateDrawable connectingSpinner;
    private Button exitEmergencyButton;
    private ImageButtonEx actionsButton;
    private ConfigEntry<Boolean> allowImageMessagesEntry;
    private Button emergencyButtonPortrait;
    private ConfigEntry<Boolean> allowAlertsEntry;
    private Button emergencyButtonLandscape;
    private ConfigEntry<Boolean> allowLocationMessagesEntry;
    private LayerDrawable backgroundDrawable;
    private ConfigEntry<Boolean> extraConfigEntry;
    /**
     * Contact currently shown on the screen; many click and back handlers return early when it is
     * null.
     */
    private Contact contact;
    private LayerDrawable badgeDrawable;
    private Contact secondaryContact;
    private FrameLayout frameLayout;
    private ConfigEntry<Boolean> displayConfigEntry;
    private ChannelUser channelUser;
    private FrameLayout overlayFrame;
    private ConfigEntry<Boolean> featureConfigEntry;
    private final ChannelUserMutable mutableChannelUser = new ChannelUserMutable();
    private TalkScreenPage requestedPage = null;
    /**
     * Only reported while the page flipper exists; getCurrentPage reports TALK otherwise, whatever
     * this holds.
     */
    private TalkScreenPage currentPage = TalkScreenPage.TALK;
    // Whether to do contact list animations on this refresh
    private boolean animateChanges = true;
    private final List<RoundButton> roundButtons = new ArrayList<>();
    private final MutableStateFlow<ContactSelectionSource> contactSelectionFlow = FlowHelper.createMutableStateFlow(null);
    private final PttButtonViewModel pttViewModel;
    private final TalkViewModel talkViewModel;
    private final LanguageManager languageManager;
    private final Lazy<Emergency> emergency;
    private final MessageManager messageManager;
    private final Logger logger;
    private final EmergencyButtonAnimationHelper emergencyAnimationHelper;
    private final ShouldShowSpecialChatbotOnboardingFeaturesUseCase shouldShowOnboardingUseCase;
    private final SkipChatbotOnboardingUseCase skipChatbotOnboarding;
    /**
     * Delivers message code 1 to handleMessageFromSafeHandler; onDestroy removes queued code 1
     * messages and drops the reference.
     */
    private SafeHandler handler;
    private final Lazy<PluginRegistry> pluginRegistry;
    private final Lazy<DetailsDlgMenuActionsHelper> menuActionsHelper;
    private final GetActiveAccountUseCase getActiveAccountUseCase;
    private final ContactSelector contactSelector;
    private final Lazy<Config> configLazy;
    private final Lazy<Runner> runner;
    private final Lazy<OnlineStateManager> onlineStateManager;
    private final Lazy<SummaryAnalytics> summaryAnalytics;
    private final LockScreenVisibilityUseCase lockScreenUseCase;
    private final ImageLoader imageLoader;
    private final HistoryScreenMain historyScreen;
    private final DetailsDlgMenuOptions menuOptions;
    private PagerAdapter pagerAdapter;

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
            summaryAnalytics.get().trackContactMenuOpened(selectedContact);

            showBottomSheet(context -> {
                DetailsDlgMenuActionsHelper.ContactInfo info = menuActionsHelper.get().getContactInfo(selectedContact);
                List<ContextMenuItem> items = menuActionsHelper.get().getMenuItems(info);

                BottomSheetListDialog bottomSheet = new BottomSheetListDialog
                    (context, ThemeHelper.isLightTheme(context), languageManager, logger, imageLoader);
                bottomSheet.setItems(items);

                bottomSheet.setOnItemClickListener((item, pos) -> {
                    onContextMenuItemClicked(item, pos.intValue(), info.contact, info.target, info.channelUser,
                            info.subchannel, info.author);
                    return Unit.INSTANCE;
                });

                return bottomSheet;
            });
        }
    }

    /**
     * Rebinds the PTT view model to the current contact and channel user, with handlePttAction as
     * its callback, then marks it active only while the activity is visible.
     */
    private void updatePttButton() {
        pttViewModel.bind(isActivityVisible(), contact, channelUser, this::handlePttAction);
        pttViewModel.setActive(isActivityVisible());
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
        applySelection(false, false, null);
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
        return pageFlipper == null ? TalkScreenPage.TALK : currentPage;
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
            subtitle = talkContactItem.getSubtitle();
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
            clearLottieListener();
            stopLottieAnimation();
        }

        requestedPage = null;

        if (contactSelector.getSelectedContact().getContact() != null) {
            contactSelector.resetSelectedContact();
        }

        boolean visible = isActivityVisible();
        if (talkContactItem != null) {
            talkContactItem.bindContact(null, null, null, visible);
            talkContactItem.unbind();
        }

        if (secondaryContactItem != null) {
            secondaryContactItem.bindContact(null, null, null, visible);
            secondaryContactItem.unbind();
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
        if (a.handleClick(id))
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
                MainActivity.openChannelProfile(ca, secondaryContact.getName(), contact.getName());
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
            if (m == null || matchesSelection(m.getAuthor(), m.getChannelUser(), m.getSubchannel())) {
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
    public void onTimer(long clock30) {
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

                                if (isAttached() && isActive() && getCurrentPage() == TalkScreenPage.USERS) {
                                    getClient().refreshChannelUsers(c.getName());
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
        if (pageFlipper != null && getClient().getContacts().find(contact) != null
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
            a.exitEmergency(EmergencyButtonExitMethod.BACK, null, null, null, null);
            return false;
        }

        if (lockScreenUseCase.handleBack(a.getApplicationContext()))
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
        pttViewModel.setActive(isActivityVisible());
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
            it -> resetState()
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
        ContactListItem.releaseList(contactList);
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
        titleView2 = null;
        buttonRow = null;
        overlayContainer = null;
        detailText = null;
        clipDrawable = null;
        badgeDrawable = null;
        backgroundDrawable = null;
        overlayFrame = null;
        frameLayout = null;
        if (animationView != null) {
            clearLottieListener();
            stopLottieAnimation();
            animationView = null;
        }
        if (menuOptions != null) {
            menuOptions.release();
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
}
