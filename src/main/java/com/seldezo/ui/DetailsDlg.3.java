/*
 * Keeps the talk screen's control strip in step with the selected contact, the client's connection
 * state and the view-model flags. It sets visibility, enablement and images for the history,
 * alert, call, channel, connect-switch, replay, signal and send-link controls. updateButtons is
 * the main refresh: it chooses between the connect-switch layout and separate call and channel
 * buttons, then calls updateFocusOrder last so keyboard targets match the buttons it just showed.
 * The helpers share the contact field and many view references that may be null, so each one
 * checks its views first and returns quietly when they are absent.
 */
package com.seldezo.ui;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.compose.ui.platform.ComposeView;
import com.seldezo.contacts.Contact;
import com.seldezo.core.ContactSelectionSource;
import com.seldezo.core.OnlineStateManager;
import com.seldezo.core.PowerManager;
import com.seldezo.core.TalkScreenPage;
import com.seldezo.core.UiManager;
import com.seldezo.core.images.ImageLoader;
import com.seldezo.emergency.Emergency;
import com.seldezo.events.SafeHandlerEvents;
import com.seldezo.history.AlertButtonViewState;
import com.seldezo.history.ImageButtonViewState;
import com.seldezo.history.summaries.ui.SummaryViewController;
import com.seldezo.localization.LanguageManager;
import com.seldezo.messages.MessageManager;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.network.QualityOfServiceState;
import com.seldezo.plugins.PlugInInviteCoworkers;
import com.seldezo.plugins.PluginRegistry;
import com.seldezo.util.coroutines.FlowHelper;

import dagger.Lazy;

import java.util.ArrayList;
import java.util.List;
import kotlinx.coroutines.flow.MutableStateFlow;

public class DetailsDlg extends MainActivityScreen implements
        SafeHandlerEvents,
        View.OnClickListener,
        PowerManager.PowerManagerTimerCallback,
        ActionBarButtonEvents {

    private RoundButton roundButton;

    /**
     * Starts on the TALK page.
     */
    private TalkScreenPage currentPage2 = TalkScreenPage.TALK;

    private final Lazy<OnlineStateManager> onlineStateManager;

    private final Lazy<NetworkCoreEnvironment> networkEnvLazy;

    private final HistoryMessageIndicatorsViewModel historyIndicatorsModel;

    private final ImageButtonVisibilityUseCase imageButtonVisibility;

    private final ImageLoader imageLoader;

    private final TalkViewModel talkViewModel;

    private final Lazy<PluginRegistry> pluginRegistry;

    private final LanguageManager languageManager2;

    private final UiManager uiManager;

    /**
     * Listener for connectSwitch; updateButtons detaches it while changing the switch from code,
     * then attaches it again.
     */
    private final CompoundButton.OnCheckedChangeListener checkedChangeListener;

    private ImageButtonEx callButton2;

    private ImageButtonEx historyButton;

    private ImageButtonEx alertButton;

    private final AlertButtonVisibilityUseCase alertButtonVisibility;

    /**
     * Returned as is by getRoundButtons, so callers share and can change this same list.
     */
    private final List<RoundButton> roundButtons = new ArrayList<>();

    private Button confirmButton;

    private Button cancelButton;

    private ImageButtonEx backButton2;

    private ImageButtonEx menuButton;

    private ImageButtonEx actionsButton;

    private ImageButtonEx voxButton;

    private ImageButtonEx carModeButton;

    private View headerView;

    private TextView subtitleView;

    private Button actionButton;

    private ImageButtonEx replayButton;

    private ImageButtonEx qosButton;

    private SwitchEx connectSwitch;

    private ImageButtonEx audioButton;

    private ImageButtonEx channelButton;

    private View callButtonView;

    /**
     * Created lazily by updateButtons the first time a connecting state needs it, then reused; it
     * is started and stopped but never rebuilt.
     */
    private AnimatedRotateDrawable connectingSpinner;

    private ImageButtonEx callButton;

    private final DetailsDlgMenuOptions menuOptions;

    private final MessageManager messageManager;

    private final Lazy<Emergency> emergency;

    private ComposeView composeView;

    private ComposeView composeView2;

    private View dividerView2;

    private View backgroundView;

    private View bottomView;

    private TextView nameView;

    private View dividerView;

    private int activeCount;

    private Contact contact;

    private final SummaryViewController summaryController;

    /**
     * Set elsewhere as a pending-refresh flag; updateSignalIcon acts only while it is true and
     * clears it once the other conditions pass.
     */
    private boolean hasMicAlert;

    private boolean animateChanges = true;

    /**
     * Starts as a state flow holding null until a selection source is published.
     */
    private final MutableStateFlow<ContactSelectionSource> contactSelectionFlow =
        FlowHelper.createMutableStateFlow(null);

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
        View talk = UiHelper.isVisible(this.alertButton) ? this.alertButton : UiHelper.isVisible(this.callButton) ? this.callButton : UiHelper.isVisible(this.callButton2) ? this.callButton2 : null;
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
        return counter.getTotalCount();
    }

    private boolean canShowTalkScreen() {
        if (contact != null) {
            // Looks the stored contact up again through Z().find and uses the instance returned
            // there. The result is false when there is no contact or the lookup finds nothing.
            Contact contact2 = getClient().Z().find(contact);
            return contact2 != null && !contact2.getShouldHideTalkScreen();
        }
        return false;
    }

    private void closeMenuOptions() {
        if (menuOptions != null) {
            menuOptions.dismiss();
        }
    }

    private int getPendingDeliveryCount() {
        // Uses getContact7() rather than the contact field, and returns 0 when it yields null.
        Contact contact = getContact7();
        if (contact == null) {
            return 0;
        }
        return contact.getPendingDeliveryHistoryItemCount();
    }

    // Refreshes the connection quality icon once it has been flagged as out of date.
    private void updateSignalIcon() {
        TalkScreenPage currentPage = getCurrentPage();
        // All gates must pass: the flag is set, the screen is active, isBusy() holds, the TALK
        // page is showing and the button exists. Otherwise the flag stays set for a later call.
        if (!hasMicAlert || !getActive() || !isBusy() || currentPage != TalkScreenPage.TALK || qosButton == null) {
            return;
        }
        hasMicAlert = false;
        // Hides the signal icon in the small-screen layout whenever dividerView2 is visible, even
        // after the flag has been consumed.
        if (talkViewModel.isSmallScreenLayoutActive() && dividerView2 != null && dividerView2.getVisibility() == View.VISIBLE) {
            qosButton.setVisibility(View.GONE);
            return;
        }
        QualityOfServiceState state = networkEnvLazy.get().getQos().getState();
        // When S0() or U0() is true on the client, the icon is hidden rather than drawn.
        if (getClient().S0() || getClient().U0()) {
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
        subtitleView.setText(languageManager2.optString("user_needs_to_sign_in"));
        actionButton.setText(languageManager2.optString("button_send_link"));
        actionButton.setFocusable(false);
        actionButton.setClickable(true);
        // The button is enabled from N0() on its own, independent of needsInvite.
        actionButton.setEnabled(getClient().N0());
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
        boolean available = getClient().N0();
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
                AlertButtonViewState state = alertButtonVisibility.a(contact, false, false);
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
        if (getChannelConnectNewUi2()) {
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
            if (callButton2 != null) {
                callButton2.setVisibility(View.GONE);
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
            if (callButton2 != null) {
                callButton2.setVisibility(showAbort ? View.VISIBLE : View.GONE);
                callButton2.setEnabled(connected);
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
}
