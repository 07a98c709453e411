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
package com.seldezo.ui;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.TextViewKt;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.button.MaterialButton;
import com.seldezo.R;
import com.seldezo.accounts.Accounts;
import com.seldezo.client.contacts.ChannelImpl;
import com.seldezo.client.contacts.ChannelUserMutable;
import com.seldezo.client.contacts.UserImpl;
import com.seldezo.config.Config;
import com.seldezo.config.ConfigEntry;
import com.seldezo.contacts.Channel;
import com.seldezo.contacts.Contact;
import com.seldezo.contacts.ContactManager;
import com.seldezo.core.ContactSelectionSource;
import com.seldezo.core.Logger;
import com.seldezo.core.Permissions;
import com.seldezo.core.PowerManager;
import com.seldezo.core.TalkScreenPage;
import com.seldezo.core.UiManager;
import com.seldezo.core.images.ImageLoader;
import com.seldezo.core.images.ImageType;
import com.seldezo.dispatch.ui.DispatchViewChooser;
import com.seldezo.dispatch.ui.DispatchViewModelFactory;
import com.seldezo.emergency.EmergencyUiState;
import com.seldezo.events.SafeHandlerEvents;
import com.seldezo.localization.LanguageManager;
import com.seldezo.messages.MessageManager;
import com.seldezo.navigation.Navigator;
import com.seldezo.platform.SystemInformation;
import com.seldezo.pttbuttons.PttButtonType;
import com.seldezo.pttbuttons.PttButtons;
import com.seldezo.ui.extensions.CoroutineExtensions;
import com.seldezo.ui.history.HistoryScreenMain;
import com.seldezo.ui.lockscreenbanner.DetailsOpenFromLockScreenBannerKt;
import com.seldezo.ui.usermanagement.domain.ShouldShowUserManagementUseCase;
import com.seldezo.util.Time;
import com.seldezo.util.coroutines.FlowHelper;

import dagger.Lazy;

import java.util.ArrayList;
import java.util.List;
import kotlin.Unit;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;

/**
 * The class implements the click, handler, timer and action-bar callbacks itself, so `this` is
 * passed directly as the click listener for the replay, QoS and alert buttons.
 */
public class DetailsDlg extends MainActivityScreen
        implements SafeHandlerEvents, View.OnClickListener, PowerManager.PowerManagerTimerCallback, ActionBarButtonEvents {
    private ImageView closeIcon;
    private ImageView emergencyIconOffline;
    private boolean pendingRefresh;
    private ViewPager pager;
    private long lastUpdateTime;
    private ImageButtonEx backButton;
    private ImageButtonEx previousPageButton;
    private boolean needsUpdate;
    private List<EmergencyUiState> emergencies;
    private DispatchViewChooser dispatchViewChooser;
    private View headerView;
    private TextView subtitleView;
    private ViewGroup actionBarContainer;
    private Button actionButton;
    private View contentView4;
    private View contentView2;
    private ClipDrawable clipDrawable;
    private ViewGroup contactContainer;
    private LottieAnimationView animationView;
    private SlidingFrameLayout slidingLayout;
    private ClearButtonEditText searchEdit;
    private ComposeView composeView;
    private View headerView2;
    private ComposeView accessoryStatusRow;
    private ViewFlipper viewFlipper;
    private ConstraintLayout accessoryLayout;
    private ListViewEx contactList;
    private TextView titleView;
    private ViewGroup headerContainer;
    private View bottomView;
    private ViewGroup bottomContainer;
    private View buttonWrapper;
    private LinearLayout buttonRow;
    private TextView nameView;
    private ImageView avatarView;
    private RoundButton roundButton;
    private TextView titleView2;
    private TextView errorText;
    private TextView detailText;
    private ViewFlipper pageFlipper;
    private View callButtonView;
    private ImageButtonEx audioButton;
    private ComposeView composeView2;
    private ImageButtonEx backButton2;
    private View backgroundView;
    private ImageButtonEx carModeButton;
    private View dividerView;
    private ImageButtonEx overlayButton;
    private ImageButtonEx qosButton;
    private ImageButtonEx voxButton;
    private TalkContactItem talkContactItem;
    private ImageButtonEx replayButton;
    private ImageButtonEx historyButton;
    private boolean audioUpdatePending;
    private ImageButtonEx alertButton;
    private boolean isFocusReady;
    private ImageButtonEx callButton;
    private boolean hasMicAlert;
    private ImageButtonEx callButton2;
    private ImageButtonEx channelButton;
    private ImageButtonEx menuButton;
    private ImageButtonEx actionsButton;
    private SwitchEx connectSwitch;
    private View dividerView2;
    private View emptyView;
    private View contentView3;
    private TextView emergencyModeLabel;
    private Button exitEmergencyButton;
    private ImageButtonEx backButton3;
    private ConfigEntry<Boolean> allowImageMessages;
    private Button confirmButton;
    private ConfigEntry<Boolean> alertsEntry;
    private Button cancelButton;
    private ConfigEntry<Boolean> allowLocationMessages;
    private LayerDrawable backgroundDrawable;
    private ConfigEntry<Boolean> configEntry4;
    private Contact contact;
    private LayerDrawable badgeDrawable;
    private Contact selectedContact;
    private FrameLayout frameLayout;
    private ConfigEntry<Boolean> configEntry5;
    private FrameLayout overlayFrame;
    private ConfigEntry<Boolean> configEntry;
    /**
     * Final, so one mutable instance lasts for the life of the screen instead of being replaced.
     */
    private final ChannelUserMutable channelUser = new ChannelUserMutable();
    /**
     * No page change is queued at first, and the screen starts on the talk page.
     */
    private TalkScreenPage pendingPage = null;
    private TalkScreenPage currentPage = TalkScreenPage.TALK;
    /**
     * Cleared by the search field's text watcher so that filtering the list redraws without
     * animation.
     */
    private boolean animateChanges = true;
    /**
     * Collects the PTT round buttons the screen drives: its own screen button, plus the history
     * screen's button when that screen supplies one.
     */
    private final List<RoundButton> roundButtons = new ArrayList<>();
    /**
     * Starts as null and is handed to the lock-screen banner setup, which observes it for the
     * current selection source.
     */
    private final MutableStateFlow<ContactSelectionSource> contactSelectionFlow = FlowHelper.createMutableStateFlow(null);
    private final HistoryMessageIndicatorsViewModel historyIndicatorsModel;
    private final TalkViewModel talkViewModel;
    private final LanguageManager languageManager2;
    private final MessageManager messageManager;
    private final Logger logger;
    private final EmergencyButtonAnimationHelper emergencyAnimationHelper;
    private final ContactManager contactManager;
    private final UiManager uiManager;
    private final Lazy<Config> configLazy;
    private final Lazy<Accounts> accountsLazy;
    private final Lazy<Time> timeLazy;
    private final Lazy<Permissions> permissionsLazy;
    private final Navigator navigator;
    private final DispatchViewModelFactory dispatchFactory;
    private final ShouldShowUserManagementUseCase shouldShowUserManagement;
    private final Lazy<PttButtons> pttButtonsLazy;
    private final ImageLoader imageLoader;
    private final HistoryScreenMain historyScreen;
    private final CompoundButton.OnCheckedChangeListener checkedChangeListener;
    private PagerAdapter pagerAdapter;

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
        contentView2 = actionBarContainer.findViewById(R.id.details_tab_strip);
        contentView4 = actionBarContainer.findViewById(R.id.details_tab_margin);
        contactContainer = (ViewGroup) root.findViewById(R.id.details_contact);
        slidingLayout = (SlidingFrameLayout) contactContainer.findViewById(R.id.details_contact_wrapper);
        searchEdit = (ClearButtonEditText) root.findViewById(R.id.details_users_search);
        headerView2 = root.findViewById(R.id.details_users_search_icon);
        viewFlipper = (ViewFlipper) root.findViewById(R.id.details_users_search_flipper);
        contactList = (ListViewEx) root.findViewById(R.id.details_users_list);
        titleView = (TextView) root.findViewById(R.id.details_users_empty);
        bottomView = root.findViewById(R.id.details_warning_wrapper);
        nameView = (TextView) bottomView.findViewById(R.id.details_warning);
        buttonWrapper = root.findViewById(R.id.details_button_wrapper);
        roundButton = (RoundButton) root.findViewById(R.id.round_button);
        errorText = (TextView) root.findViewById(R.id.volume);
        pageFlipper = (ViewFlipper) root.findViewById(R.id.details_flipper);
        audioButton = (ImageButtonEx) root.findViewById(R.id.details_button_audio);
        backButton2 = (ImageButtonEx) root.findViewById(R.id.details_button_ptt_bluetooth);
        carModeButton = (ImageButtonEx) root.findViewById(R.id.details_button_car_mode);
        overlayButton = (ImageButtonEx) root.findViewById(R.id.details_button_overlay);
        qosButton = (ImageButtonEx) root.findViewById(R.id.details_button_qos);
        voxButton = (ImageButtonEx) root.findViewById(R.id.details_button_vox);
        replayButton = (ImageButtonEx) root.findViewById(R.id.details_button_replay);
        historyButton = (ImageButtonEx) root.findViewById(R.id.details_button_image);
        alertButton = (ImageButtonEx) root.findViewById(R.id.details_button_alert);
        callButton = (ImageButtonEx) root.findViewById(R.id.details_button_connect);
        callButton2 = (ImageButtonEx) root.findViewById(R.id.details_button_disconnect);
        connectSwitch = (SwitchEx) root.findViewById(R.id.details_switch_connect);
        channelButton = (ImageButtonEx) root.findViewById(R.id.details_button_progress);
        dividerView2 = root.findViewById(R.id.details_emergency);
        emptyView = root.findViewById(R.id.sending_emergency);
        contentView3 = root.findViewById(R.id.receiving_emergency);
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
        backButton3 = (ImageButtonEx) root.findViewById(R.id.details_cancel_emergency_button);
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
        clipDrawable = (ClipDrawable) (ma.isPortraitLayout() ? backgroundDrawable : badgeDrawable).findDrawableByLayerId(R.id.clip_drawable);
        closeIcon = root.findViewById(R.id.upsell_badge_portrait);
        emergencyIconOffline = root.findViewById(R.id.upsell_badge_landscape);
        pager = (ViewPager) root.findViewById(R.id.details_emergencies_pager);
        backButton = (ImageButtonEx) root.findViewById(R.id.next_emergency_button);
        previousPageButton = (ImageButtonEx) root.findViewById(R.id.previous_emergency_button);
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
        titleView2 = (TextView) root.findViewById(R.id.details_talk_upsell_banner_message);
        detailText = (TextView) root.findViewById(R.id.details_pending_receipt);
        callButtonView = root.findViewById(R.id.talk_inverted_background);
        composeView2 = (ComposeView) root.findViewById(R.id.details_talk_open_from_lock_screen_compose_view);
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
            contentView2 == null ||
            contentView4 == null ||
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
            backButton2 == null ||
            carModeButton == null ||
            overlayButton == null ||
            qosButton == null ||
            voxButton == null ||
            replayButton == null ||
            historyButton == null ||
            alertButton == null ||
            callButton == null ||
            callButton2 == null ||
            connectSwitch == null ||
            channelButton == null ||
            dividerView2 == null ||
            emptyView == null ||
            contentView3 == null ||
            emergencyModeLabel == null ||
            exitEmergencyButton == null ||
            confirmButton == null ||
            cancelButton == null ||
            pager == null ||
            backButton == null ||
            previousPageButton == null ||
            detailText == null ||
            backButton3 == null) {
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
        allowImageMessages = configLazy.get().getAllowImageMessages();
        // Toggling image messages changes both the app bar and the button row, so both are
        // redrawn.
        allowImageMessages.addObserver(entry ->
            ma.runOnUiThread(() -> {
                ma.updateAppBar();
                updateButtons();
            })
        );

        alertsEntry = configLazy.get().getAllowTextMessages();
        alertsEntry.addObserver(entry -> ma.runOnUiThread(() -> ma.updateAppBar()));

        allowLocationMessages = configLazy.get().getAllowLocationMessages();
        allowLocationMessages.addObserver(entry -> ma.runOnUiThread(() -> ma.updateAppBar()));

        // A change to the disable-VOX setting only marks VOX for a later update rather than
        // redrawing at once.
        configEntry4 = configLazy.get().getDisableVox();
        configEntry4.addObserver(entry ->
            ma.runOnUiThread(() -> markVoxUpdatePending())
        );

        configEntry5 = configLazy.get().getEnableLastMessageReplay();
        configEntry5.addObserver(entry ->
            ma.runOnUiThread(() -> updateButtons())
        );

        // The Bluetooth-in-apps setting affects only the audio button, so only that button is
        // redrawn.
        configEntry = configLazy.get().getEnableBluetoothManagingInApps();
        configEntry.addObserver(entry ->
            ma.runOnUiThread(() -> updateAudioButton())
        );

        // The accessory row shows or hides with the view model's flag, collected for as long as
        // the activity's lifecycle allows.
        CoroutineExtensions.collect(
            talkViewModel.getAccessoryRowVisible(),
            ma,
            (enabled) -> setAccessoryRowVisible(enabled.booleanValue())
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
        overlayButton.setOnClickListener(v -> toggleOverlay2());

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
                } else if (ma.canRequestPermissions()) {
                    // Ask for the microphone permission; a permission that was silently
                    // denied before is handled once the request completes.
                    boolean silentlyDenied = permissions.checkRecordAudioSilentlyDenied(ma);
                    ma.requestRecordAudioPermission((granted, denied) -> {
                        // The settings dialog appears only if the permission was silently denied
                        // before, the app is in the foreground, this screen is still active, and
                        // the permission is still missing after the request.
                        if (silentlyDenied && ma.isForeground() && isActiveScreen() &&
                                !permissions.checkRecordAudio()) {
                            ma.showRecordAudioPermissionDialog();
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
            ma.handleContactAction(contact, R.id.menu_send_default_alert, null, null);
            return true;
        });
        imageLoader.setDrawable(alertButton, "ic_alert_message");

        // A tap sends a camera photo and a long press sends an existing image; both pass the
        // selected user name and channel user so the image can go to the selected subchannel.
        historyButton.setOnClickListener(v -> ma.handleContactAction(contact, R.id.menu_send_camera_photo, getSelectedUserName(), getSelectedChannelUser()));
        historyButton.setOnLongClickListener(v -> {
            ma.handleContactAction(contact, R.id.menu_send_image, getSelectedUserName(), getSelectedChannelUser());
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

        callButton2.setOnClickListener(view -> {
            if (contact instanceof Channel) {
                contactManager.disconnectChannel((Channel) contact, false, true);
            }
        });
        // The disconnect button reuses the connect icon, tinted green, to show the connected
        // state.
        imageLoader.setDrawable(callButton2, "ic_connect_channel", ImageType.GREEN);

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
            showContactMenuAt((int) l);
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

        imageLoader.setDrawable(headerView2, "ic_search");
        headerView2.setOnClickListener(v -> showSearchField());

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
        callButton2.setNextFocusDownId(R.id.round_button);
        callButton.setNextFocusDownId(R.id.round_button);
        connectSwitch.setNextFocusDownId(R.id.round_button);

        // Pressing D-pad up from the bottom row of buttons also returns to the PTT button, so it
        // stays the focus hub of the screen.
        audioButton.setNextFocusUpId(R.id.round_button);
        voxButton.setNextFocusUpId(R.id.round_button);
        qosButton.setNextFocusUpId(R.id.round_button);
        menuButton.setNextFocusUpId(R.id.round_button);

        exitEmergencyButton.setOnClickListener(v -> exitEmergencyMode());
        backButton3.setOnClickListener(v -> exitActiveEmergency());
        imageLoader.setDrawable(backButton3, "ic_cancel", ImageType.WHITE);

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
            applySelection(true, false, savedInstanceState);
        }

        // The upsell banner icon is the alert drawable tinted white.
        avatarView.setImageDrawable(imageLoader.getDrawable("ic_alert", ImageType.WHITE));
        // The emergency animation helper drives the clip layer chosen above for the current
        // orientation.
        emergencyAnimationHelper.attach(clipDrawable);
        bindViewModel();
        // The lock-screen banner watches the selection-source flow and reports state changes back
        // through updateLockScreenBanner.
        DetailsOpenFromLockScreenBannerKt.setupBanner(composeView2, contactSelectionFlow, (state) -> {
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
            this.historyIndicatorsModel.getCounters(),
            ma,
            (counters) -> setHistoryBadge(counters.getTotal())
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
            String text = languageManager2.optString("read_receipts_delayed");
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
        applySelection(shown, false, null);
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
     * The selected subchannel is cleared only when it matches the changed name as isSameName
     * defines it, so unrelated changes keep the selection.
     */
    private void onContactChanged(String changed) {
        if (selectedContact != null &&
            selectedContact.isSameName(changed)) {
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
}
