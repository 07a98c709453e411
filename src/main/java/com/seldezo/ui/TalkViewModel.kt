/*
 * Holds the talk screen's state for the summary card, the summary button, audio output and the
 * accessory row, plus a set of visibility flags that are fixed at construction from
 * isSmallScreenDeviceUseCase. Card and button states live in private MutableStateFlows that the
 * view sees read-only. onEnterTalkScreen starts one parent job with two collectors, one for
 * in-progress summaries and one for bus events, and onLeaveTalkScreen cancels that job before
 * clearing the summary. Summary requests go through getHistoryMessagesForSummaryUseCase and then
 * getSummaryUseCase: the button uses the unreads option, and the context menu uses the option
 * matched by menu id. The held summary is shared by clearSummary, onRateSummary and the
 * in-progress collector.
 */
package com.seldezo.ui

import android.content.res.Configuration
import android.content.res.Resources
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.seldezo.R
import com.seldezo.client.history.HistoryItemSummary
import com.seldezo.contacts.Contact
import com.seldezo.contacts.ContactSelector
import com.seldezo.history.summaries.GetHistoryMessagesForSummaryUseCase
import com.seldezo.history.summaries.GetSummaryInProgressStateUseCase
import com.seldezo.history.summaries.GetSummaryUseCase
import com.seldezo.history.summaries.GetSummaryViewStateUseCase
import com.seldezo.history.summaries.GetTalkScreenSummaryButtonStateUseCase
import com.seldezo.history.summaries.RateSummaryUseCase
import com.seldezo.history.summaries.SummaryAnalytics
import com.seldezo.history.summaries.SummaryOptionType
import com.seldezo.history.summaries.SummaryRating
import com.seldezo.history.summaries.ui.SummaryButtonViewState
import com.seldezo.history.summaries.ui.SummaryViewState
import com.seldezo.pttbus.PttBus
import com.seldezo.ui.talk.accessories.AccessoryNotificationUiEnabledUseCase
import com.seldezo.ui.talk.accessories.AudioOutputUiState
import com.seldezo.ui.talk.accessories.AudioOutputUseCase
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 *  ```
 *  View is observing:
 *  [viewState] for the summary card.
 *  [buttonState] for the summary button.
 *  [audioOutputState] for the audio output button.
 *  [accessoryRowEnabled] for accessories row visibility (refreshed on PttBus events 65 and 142).
 *
 *  View calls on actions:
 *  [onClickGetSummary] when summary button clicked.
 *  [onAudioOutputClick] when audio output button clicked.
 *  [onEnterTalkScreen] when talk screen is displayed.
 *  [onLeaveTalkScreen] when popping talk screen for any reason.
 *
 *  Notes:
 *  [accessoryRowEnabled] is false on small screen devices.
 *  [buttonState] starts as [SummaryButtonViewState.Unavailable].
 *  ```
 */
class TalkViewModel @Inject constructor(
    private val getSummaryUseCase: GetSummaryUseCase,
    private val getSummaryInProgressState: GetSummaryInProgressStateUseCase,
    private val getHistoryMessagesForSummaryUseCase: GetHistoryMessagesForSummaryUseCase,
    private val getTalkScreenSummaryButtonState: GetTalkScreenSummaryButtonStateUseCase,
    private val getSummaryViewState: GetSummaryViewStateUseCase,
    private val contactSelector: ContactSelector,
    private val summaryAnalytics: SummaryAnalytics,
    private val rateSummaryUseCase: RateSummaryUseCase,
    private val pttBus: PttBus,
    private val isSmallScreenDeviceUseCase: IsSmallScreenDeviceUseCase,

    // Audio output
    private val audioOutputUseCase: AudioOutputUseCase,
    private val accessoryNotificationUiEnabledUseCase: AccessoryNotificationUiEnabledUseCase,
) : ViewModel() {

    /**
     * Each flag calls isSmallScreenDeviceUseCase once, at construction, and is never recomputed;
     * on a small-screen device the call returns true, so the flag is false.
     */
    private val detailsMenuVisibleFlag: Boolean =
        !isSmallScreenDeviceUseCase()

    /**
     * Held summary; clearSummary and the in-progress collector set it to null, and onRateSummary
     * needs it to be non-null before it does anything.
     */
    private var summary: HistoryItemSummary? = null

    private val summaryCardVisibleFlag: Boolean =
        !isSmallScreenDeviceUseCase()

    private val summaryRowVisibleFlag: Boolean =
        !isSmallScreenDeviceUseCase()

    private val summaryMenuItemVisibleFlag: Boolean =
        !isSmallScreenDeviceUseCase()

    private val summaryButtonEnabledFlag = !isSmallScreenDeviceUseCase()

    private val summaryMenuEnabledFlag = !isSmallScreenDeviceUseCase()

    private val shareOptionVisibleFlag = !isSmallScreenDeviceUseCase()

    private val rateOptionVisibleFlag = !isSmallScreenDeviceUseCase()

    private val historyLinkVisibleFlag = !isSmallScreenDeviceUseCase()

    private val sixHourOptionVisibleFlag = !isSmallScreenDeviceUseCase()

    private val oneHourOptionVisibleFlag = !isSmallScreenDeviceUseCase()

    private val threeHourOptionVisibleFlag = !isSmallScreenDeviceUseCase()

    private val talkSummaryVisibleFlag = !isSmallScreenDeviceUseCase()

    /**
     * Null means no summary card is shown. The JvmName keeps the property getter from clashing on
     * the JVM with the explicit getViewState() declared below.
     */
    private val viewStateFlow = MutableStateFlow<SummaryViewState?>(null)
    @get:JvmName("viewStateFlow") val viewState = viewStateFlow.asStateFlow()

    /**
     * Stays Unavailable until updateSummaryButtonState writes a computed state; the JvmName avoids
     * the clash with getButtonState().
     */
    private val buttonStateFlow = MutableStateFlow<SummaryButtonViewState>(SummaryButtonViewState.Unavailable)
    @get:JvmName("buttonStateFlow") val buttonState = buttonStateFlow.asStateFlow()

    // --- UI Models ---
    private val audioOutputState = audioOutputUseCase.uiState
    /**
     * Recomputed on bus events 65 and 142. onStart emits the current value before any event
     * arrives, and distinctUntilChanged drops repeats. WhileSubscribed(5000) keeps the upstream
     * alive for 5 s after the last subscriber leaves, so a subscriber that returns within that
     * window reuses the same collection.
     */
    private val accessoryRowEnabled: StateFlow<Boolean> = pttBus.getFlow(65, 142)
        .map { isAccessoryRowEnabled() }
        .onStart { emit(isAccessoryRowEnabled()) }
        .distinctUntilChanged()
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000),
            initialValue = isAccessoryRowEnabled()
        )

    private val isSmallScreenLayout = isSmallScreenDeviceUseCase()
    /**
     * Read once from the system Resources configuration; it is true when the screen layout size is
     * large or larger.
     */
    private val isTabletLayout = Resources.getSystem().configuration.isLayoutSizeAtLeast(Configuration.SCREENLAYOUT_SIZE_LARGE)

    //
    // SUMMARY
    //

    fun isSummaryCardVisible(): Boolean {
        return summaryCardVisibleFlag
    }

    fun isDetailsMenuVisible(): Boolean {
        return detailsMenuVisibleFlag
    }

    fun isSummaryRowVisible(): Boolean {
        return summaryRowVisibleFlag
    }

    fun isSummaryMenuItemVisible(): Boolean {
        return summaryMenuItemVisibleFlag
    }

    fun getViewState(): StateFlow<SummaryViewState?> {
        return viewState
    }

    fun getButtonState(): StateFlow<SummaryButtonViewState> {
        return buttonState
    }

    fun isSmallScreenLayoutActive(): Boolean {
        return isSmallScreenLayout
    }

    fun isTabletLayoutActive(): Boolean {
        return isTabletLayout
    }

    /**
     * Without a held summary, serverId falls back to an empty string. With no selected contact,
     * the method returns before tracking, so the view state and the held summary are left as they
     * were.
     */
    fun clearSummary() {
        val serverId = summary?.serverId ?: ""
        val contact = contactSelector.selectedContact.contact ?: return
        summaryAnalytics.trackClosed(serverId, contact)
        viewStateFlow.value = null
        // contactChannelFlag is lowered on the held object before the reference is dropped on the
        // next line; after that the object can no longer be reached from here.
        summary?.contactChannelFlag = false
        summary = null
    }

    /**
     * Cancelling the earlier job first keeps repeated entries from stacking duplicate collectors.
     * Both collectors are children of one parent, so a single cancel stops both.
     */
    fun onEnterTalkScreen() {
        enterTalkScreenJob?.cancel()
        enterTalkScreenJob = viewModelScope.launch {
            launch {
                // A summary going into progress clears the held summary and shows the loading card. An
                // emission is skipped while no contact is selected.
                getSummaryInProgressState().collect { inProgressSummary ->
                    val contact = contactSelector.selectedContact.contact ?: return@collect
                    if (!inProgressSummary) return@collect else summary = null
                    viewStateFlow.value = getSummaryViewState.createViewState(contact, summary, true)
                }
            }
            launch {
                // Every bus event, with no filter, refreshes the button and raises pendingRefresh.
                pttBus.getFlow().collect {
                    pendingRefresh = true
                    updateSummaryButtonState()
                }
            }
        }
        // Refreshes the button at once instead of waiting for the first bus event.
        updateSummaryButtonState()
    }

    /**
     * The collectors are stopped first, so neither can write a new state once clearSummary has
     * reset the card.
     */
    fun onLeaveTalkScreen() {
        enterTalkScreenJob?.cancel()
        clearSummary()
    }

    /**
     * Null until the first onEnterTalkScreen; the job is replaced on each entry.
     */
    private var enterTalkScreenJob: Job? = null

    //
    // AUDIO OUTPUT
    //

    fun onAudioOutputClick() {
        // Always forgetRemembered
        audioOutputUseCase.forgetRemembered()
    }

    /**
     * Nothing is launched when no contact is selected. Each call starts its own coroutine, so when
     * several overlap, the value written last wins.
     */
    private fun updateSummaryButtonState() {
        val contact = contactSelector.selectedContact.contact ?: return
        viewModelScope.launch {
            buttonStateFlow.value = getTalkScreenSummaryButtonState(contact)
        }
    }

    /**
     * Unlike the fixed flags, this is re-evaluated on every call. Both a non-small screen and the
     * accessory notification UI setting are required.
     */
    fun isAccessoryRowEnabled(): Boolean {
        return !isSmallScreenDeviceUseCase() && accessoryNotificationUiEnabledUseCase.isEnabled()
    }

    fun getAccessoryRowEnabled(): StateFlow<Boolean> {
        return accessoryRowEnabled
    }

    fun getAudioOutputState(): StateFlow<AudioOutputUiState> {
        return audioOutputState
    }

    fun isRateOptionVisible(): Boolean {
        return rateOptionVisibleFlag
    }

    fun isSummaryMenuEnabled(): Boolean {
        return summaryMenuEnabledFlag
    }

    fun isOneHourOptionVisible(): Boolean {
        return oneHourOptionVisibleFlag
    }

    fun isSixHourOptionVisible(): Boolean {
        return sixHourOptionVisibleFlag
    }

    fun isThreeHourOptionVisible(): Boolean {
        return threeHourOptionVisibleFlag
    }

    fun isHistoryLinkVisible(): Boolean {
        return historyLinkVisibleFlag
    }

    fun isShareOptionVisible(): Boolean {
        return shareOptionVisibleFlag
    }

    fun isTalkSummaryVisible(): Boolean {
        return talkSummaryVisibleFlag
    }

    fun isSummaryButtonEnabled(): Boolean {
        return summaryButtonEnabledFlag
    }

    /**
     * Returns true only for details_menu_summary, even when no contact is selected. Summary period
     * ids start a request and return false, and any other id returns false.
     */
    fun onContextMenuItemClick(id: Int, item: ContextMenuItem): Boolean {
        if (id == R.id.details_menu_summary) {
            summaryAnalytics.trackOpenSummaryOptions(contactSelector.selectedContact.contact ?: return true)
            return true
        } else if (id in listOf(
                R.id.details_menu_summary_one_hour,
                R.id.details_menu_summary_three_hours,
                R.id.details_menu_summary_six_hours,
                R.id.details_menu_summary_twelve_hours,
                R.id.details_menu_summary_since_monday
            )
        ) {

            // The contact is read again inside the coroutine, so the selection at run time is
            // used. For example, details_menu_summary_three_hours picks the option whose
            // menuIdentifier equals that id; if there is no such option, nothing is requested.
            viewModelScope.launch {
                val contact = contactSelector.selectedContact.contact ?: return@launch
                var options = getHistoryMessagesForSummaryUseCase(contact, null)
                val option = options.options.firstOrNull { it.menuIdentifier == id } ?: return@launch
                val list = option.items

                // If item is not a Summarize state, the request carries SummaryOptionType.UNKNOWN.
                val state = item as? ContextMenuItemState.Summarize
                getSummaryUseCase.invoke(
                    GetSummaryUseCase.Params(
                        contact = contact,
                        sourceScreen = SummaryAnalytics.SourceScreen.Talk,
                        items = list,
                        manuallySelectedOption = true,
                        analyticsLocationId = "display_options",
                        optionType = state?.option?.type ?: SummaryOptionType.UNKNOWN
                    )
                )
            }
        }
        // Period ids also land here after their request is launched.
        return false
    }

    /** The summary button's action: gets a summary for the selected contact. */
    fun setSummary() = onClickGetSummary()

    /**
     * The parameter is only null-checked; the request itself uses the selected contact read again
     * inside the coroutine. Nothing is requested when unreadsOption is null.
     */
    fun onClickGetSummary(contact: Contact? = contactSelector.selectedContact.contact) {
        if (contact == null) {
            return
        }

        viewModelScope.launch {
            val selectedContact = contactSelector.selectedContact.contact ?: return@launch
            var options = getHistoryMessagesForSummaryUseCase(selectedContact, null)
            val option = options.unreadsOption ?: return@launch
            val list = option.items

            getSummaryUseCase.invoke(
                GetSummaryUseCase.Params(
                    contact = selectedContact,
                    sourceScreen = SummaryAnalytics.SourceScreen.Talk,
                    items = list,
                    manuallySelectedOption = false,
                    analyticsLocationId = "talk_button",
                    optionType = option.type
                )
            )
        }
    }

    /**
     * Both a held summary and a selected contact are required. After rating, the card is rebuilt
     * with the loading flag set to false.
     */
    fun onRateSummary(rating: SummaryRating) {
        val summary = summary ?: return
        val contact = contactSelector.selectedContact.contact ?: return
        rateSummaryUseCase.rateSummary(
            RateSummaryUseCase.Params(rating, summary, SummaryAnalytics.SourceScreen.Talk)
        )
        viewStateFlow.value = getSummaryViewState.createViewState(
            contact,
            summary,
            false
        )
    }

    //
    // TALK SCREEN
    //

    /**
     * Like the summary flags, the talk screen's optional controls are decided once at
     * construction: a small-screen device shows none of them and highlights focus instead.
     */
    private val talkControlsAllowedFlag = !isSmallScreenDeviceUseCase()

    /**
     * All nine controls share one flag; on a small screen each returns false.
     */
    fun isVoxButtonAvailable(): Boolean = talkControlsAllowedFlag
    fun shouldShowEmergencyButton(): Boolean = talkControlsAllowedFlag
    fun isEmergencyAllowed(): Boolean = talkControlsAllowedFlag
    fun isCarModeButtonAllowed(): Boolean = talkControlsAllowedFlag
    fun isWarningAllowed(): Boolean = talkControlsAllowedFlag
    fun isUpsellAllowed(): Boolean = talkControlsAllowedFlag
    fun isDispatchViewEnabled(): Boolean = talkControlsAllowedFlag
    fun isOverlayEnabled(): Boolean = talkControlsAllowedFlag
    fun isLockScreenBannerEnabled(): Boolean = talkControlsAllowedFlag
    /**
     * The inverse of the flag above, so on a small screen focus highlighting is enabled.
     */
    fun isFocusHighlightEnabled(): Boolean = !talkControlsAllowedFlag

    /** Set once the talk page was shown; back from the history page then returns to it. */
    private var talkPageShown = false

    /** Raised by bus events while the talk screen is entered; cleared when read. */
    private var pendingRefresh = false

    fun onTalkPageShown() {
        talkPageShown = true
    }

    fun canReturnToTalk(): Boolean = talkPageShown

    /**
     * Resets the marker, so canReturnToTalk returns false until onTalkPageShown is called again.
     */
    fun onBackPressed() {
        talkPageShown = false
    }

    /**
     * Read-and-reset: after one bus event, two calls in a row return true and then false.
     */
    fun hasPendingRefresh(): Boolean = pendingRefresh.also { pendingRefresh = false }
}
