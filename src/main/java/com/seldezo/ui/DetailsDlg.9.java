/*
 * Switches the main screen's talk/history pager to a requested page and keeps the rest of the UI
 * and analytics in step with it. Method a reports the page change, sends talk-screen analytics
 * when a contact is selected, and tells the talk view model whether the talk screen is shown. It
 * then picks the page actually shown, which falls back to history when the current contact can't
 * use the talk screen. It animates the flipper to that page and refreshes buttons, toolbar and
 * history. State such as currentPage2 and pageShown is shared with the rest of the class.
 */
package com.seldezo.ui;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import com.seldezo.R;
import com.seldezo.analytics.AnalyticsController;
import com.seldezo.client.core.analytics.EmergencyUpsellAnalytics;
import com.seldezo.client.core.analytics.TalkScreenAnalyticsEvent;
import com.seldezo.contacts.Contact;
import com.seldezo.contacts.ContactSelector;
import com.seldezo.contacts.SelectedContact;
import com.seldezo.core.ContactSelectionSource;
import com.seldezo.core.PowerManager;
import com.seldezo.core.TalkScreenPage;
import com.seldezo.core.UiManager;
import com.seldezo.events.SafeHandlerEvents;
import com.seldezo.ui.history.HistoryScreenMain;
import com.seldezo.ui.talk.accessories.AudioOutputUiState;

public class DetailsDlg extends
        MainActivityScreen implements
        SafeHandlerEvents,
        View.OnClickListener,
        PowerManager.PowerManagerTimerCallback,
        ActionBarButtonEvents
{
    private ViewFlipper pageFlipper;
    private ViewGroup actionBarContainer;
    private ImageButtonEx backButton;
    private LinearLayout buttonRow;
    private ConstraintSet constraintSet;
    private View topView;
    private View bottomView;
    private ImageButtonEx voxButton;
    private TalkContactItem talkContactItem;
    private TalkContactItem secondaryContactItem;
    private Contact contact;
    /**
     * The page actually displayed, which can differ from the one requested; it changes only when
     * the flipper switches child.
     */
    private TalkScreenPage currentPage2 = TalkScreenPage.TALK;
    private final UiManager uiManager;
    private boolean animateChanges = true;
    private boolean pageShown = false;
    private final PttButtonViewModel pttViewModel;
    private final TalkViewModel talkViewModel;
    private final ContactSelector contactSelector;
    private final AnalyticsController analyticsController;
    private EmergencyUpsellAnalytics emergencyUpsellAnalytics;
    private final HistoryScreenMain historyScreen;

    /**
     * The page change is reported before the activity check, so listeners hear about it even when
     * a returns early with no activity.
     */
    private void a(TalkScreenPage page, boolean updateTransitions) {
        onPageChanged(page);
        final MainActivity mainActivity = getApp();
        if (mainActivity == null) {
            return;
        }
        TalkScreenPage page2;
        if (page == TalkScreenPage.TALK) {
            SelectedContact selectedContact = contactSelector.getSelectedContact();
            Contact contact = selectedContact.getContact();
            ContactSelectionSource source = selectedContact.getSource();
            // Analytics fire only for a selection made through a real source; a source of None
            // skips both the screen event and the upsell event.
            if (source != ContactSelectionSource.None) {
                AudioOutputUiState state = null;
                // Without an audio output the event is created with a null state.
                if (talkViewModel.hasAudioOutput()) {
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
            talkViewModel.onTalkScreenShown();
        }
        else {
            talkViewModel.onTalkScreenHidden();
        }
        page2 = page;
        // Without a usable talk screen for the contact, fall back to history
        if (this.contact != null) {
            page2 = page;
            if (!canShowTalkScreen()) {
                page2 = TalkScreenPage.HISTORY;
            }
        }
        final int indexOf = TalkScreenPage.toIndex(page2);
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
                    final long e = UiHelper.getAnimationDuration(mainActivity.getApplicationContext());
                    inAnimation.setDuration(e);
                    outAnimation.setDuration(e);
                    mainActivity.onPageAnimationStarted(e);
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
            // Stores page2, so a TALK request that fell back to history records HISTORY.
            this.currentPage2 = page2;
            this.historyScreen.setVisible(page2 == TalkScreenPage.HISTORY);
            this.pttViewModel.setScreenState(this.isBusy(), this.getCurrentPage());
            // Controls are refreshed and pageShown is set only while busy; the upsell is tracked
            // only when the talk page is really displayed.
            if (this.isBusy()) {
                this.updateAudioButton();
                this.updateSignalIcon();
                this.updateVoxButton();
                this.updateButtons();
                this.refreshContactList();
                this.pageShown = true;
                if (page2 == TalkScreenPage.TALK) {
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
        this.uiManager.setTalkScreenPage(this.isBusy() ? page2 : null);
        mainActivity.updateTitle();
    }
}
