/*
 * Drives the AI assistant chat screen by merging the history stream, a thinking flag, talk-button
 * and texting state and an AI error message into one HistoryViewState. Messages are grouped by
 * day, and thinking or error rows are appended to the last group. While it builds that state it
 * caches each HistoryItem by id, so togglePlayback can later find the item behind a row, and it
 * marks every shown item read. User actions go through use cases, and failures come out as one-off
 * error strings. PTT bus events and player callbacks feed the error flag and playback progress
 * back into the UI flows.
 */
package com.seldezo.ui.history.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.seldezo.R
import com.seldezo.ai.AiErrorStateUseCase
import com.seldezo.analytics.AnalyticsController
import com.seldezo.analytics.AnalyticsEventFactory
import com.seldezo.analytics.BaseAnalyticsEvent
import com.seldezo.analytics.PttErrorAnalytics
import com.seldezo.client.history.HistoryItemAudio
import com.seldezo.config.Config
import com.seldezo.config.ConfigEntry
import com.seldezo.config.ConfigEntryObserver
import com.seldezo.contacts.ContactSelector
import com.seldezo.events.MessageSendFailedEvent
import com.seldezo.history.ContactHistory
import com.seldezo.history.EndVoiceMessageUseCase
import com.seldezo.history.ExitHistoryUseCase
import com.seldezo.history.GetHistoryThinkingUseCase
import com.seldezo.history.GetHistoryUseCase
import com.seldezo.history.GetLiveMessageTimeTextUseCase
import com.seldezo.history.HistoryItem
import com.seldezo.history.HistoryListItemTranscriptionStateUseCase
import com.seldezo.history.HistoryPlayer
import com.seldezo.history.HistoryPlayerEvents
import com.seldezo.history.HistoryToolbarStateUseCase
import com.seldezo.history.MarkHistoryReadUseCase
import com.seldezo.history.SendTextUseCase
import com.seldezo.history.StartVoiceMessageUseCase
import com.seldezo.history.TalkButtonState
import com.seldezo.history.TalkButtonStateUseCase
import com.seldezo.localization.LanguageManager
import com.seldezo.messages.OutgoingMessageAnalyticsData
import com.seldezo.pttbus.PttBus
import com.seldezo.pttbuttons.PttButtonType
import com.seldezo.ui.history.GetHistoryWaveFormDataUseCase
import com.seldezo.ui.history.state.HistoryCompositionWidgetState
import com.seldezo.ui.history.state.HistoryItemGroupViewState
import com.seldezo.ui.history.state.HistoryItemViewState
import com.seldezo.ui.history.state.HistorySuggestionsViewState
import com.seldezo.ui.history.state.HistoryViewState
import com.seldezo.util.TimeHelper
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class AiHistoryScreenViewModel @Inject constructor(
    @param:ApplicationContext private val context: Context,
    getHistoryUseCase: GetHistoryUseCase,
    getHistoryThinkingUseCase: GetHistoryThinkingUseCase,
    private val waveformUseCase: GetHistoryWaveFormDataUseCase,
    private val markHistoryReadUseCase: MarkHistoryReadUseCase,
    talkButtonStateUseCase: TalkButtonStateUseCase,
    toolbarStateUseCase: HistoryToolbarStateUseCase,
    aiErrorStateUseCase: AiErrorStateUseCase,
    pttBus: PttBus,
    contactSelector: ContactSelector,
    private val liveMessageTimeTextUseCase: GetLiveMessageTimeTextUseCase,
    private val exitHistoryUseCase: ExitHistoryUseCase,
    private val startVoiceMessageUseCase: StartVoiceMessageUseCase,
    private val endVoiceMessageUseCase: EndVoiceMessageUseCase,
    private val sendTextUseCase: SendTextUseCase,
    private val transcriptionStateUseCase: HistoryListItemTranscriptionStateUseCase,
    private val languageManager: LanguageManager,
    private val historyPlayer: HistoryPlayer,
    private val analytics: AnalyticsController,
    private val pttErrorAnalytics: PttErrorAnalytics,
    config: Config,
) : ViewModel() {

    /**
     * Filled only by buildViewState and read by togglePlayback to map a row id back to its
     * HistoryItem; a null item id is stored under the empty string.
     */
    private val historyItemsById: MutableMap<String, HistoryItem> = mutableMapOf()


    /**
     * Set to true when the contact is missing or not a chatbot, or when a send to the selected
     * contact fails; nothing here sets it back to false.
     */
    private val mutableErrorState = MutableStateFlow(false)

    val errorState = mutableErrorState.asStateFlow()

    /**
     * No replay or buffer is configured, so an error string emitted while nothing collects is lost
     * rather than delivered later.
     */
    private val mutableErrorEvents = MutableSharedFlow<String>()
    val errorEvents = mutableErrorEvents.asSharedFlow()

    val toolbarHeader = toolbarStateUseCase()

    private val allowTextMessagesEntry = config.allowTextMessages

    /**
     * Seeded with the entry's current value so that compositionWidgetState can emit before any
     * change notification arrives.
     */
    private val textingAllowed = MutableStateFlow(allowTextMessagesEntry.value)

    private val textingConfigEntryObserver = object : ConfigEntryObserver {
        // Ignores which entry changed and rereads allowTextMessages, so any notification leaves
        // the flow matching the config.
        override fun onConfigEntryChanged(changedEntry: ConfigEntry<out Any?>) {
            textingAllowed.value = allowTextMessagesEntry.value
        }
    }

    init {
        allowTextMessagesEntry.addObserver(textingConfigEntryObserver)
    }

    /**
     * Removes the observer added in init, so the config entry does not keep calling into a cleared
     * view model.
     */
    public override fun onCleared() {
        allowTextMessagesEntry.deleteObserver(textingConfigEntryObserver)
    }

    /**
     * Emits again whenever the talk-button state or the texting flag changes, and reads the hint
     * string afresh on each emission.
     */
    private val compositionWidgetState =
        combine(
            talkButtonStateUseCase(),
            textingAllowed
        ) { talkButtonState, textingAllowed ->
            HistoryCompositionWidgetState(
                languageManager.optString("texting_hint"),
                talkButtonState,
                textingAllowed
            )
        }

    /**
     * WhileSubscribed with no timeout stops the upstream flows as soon as the last subscriber
     * leaves and restarts them on resubscription. Until the first combined value arrives, the
     * screen shows the placeholder: an empty contact id, no groups, scroll position -1, zero items
     * and a disabled talk button.
     */
    val viewState = combine(
        getHistoryUseCase.observe(true),
        getHistoryThinkingUseCase(),
        compositionWidgetState,
        aiErrorStateUseCase()
    ) { contactHistory, isThinking, compositionWidgetState, aiMessageError ->
        buildViewState(contactHistory, isThinking, compositionWidgetState, aiMessageError)
    }.stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(),
        HistoryViewState(
            "",
            listOf(),
            -1,
            0,
            HistoryCompositionWidgetState(
                languageManager.optString("texting_hint"),
                TalkButtonState.DISABLED,
                true
            ),
            HistorySuggestionsViewState(false, false, listOf()),
        )
    )

    /**
     * Runs on every combined emission and has side effects: it may raise the error flag, launches
     * read-marking jobs and refills historyItemsById before returning the new state.
     */
    private fun buildViewState(
        contactHistory: ContactHistory,
        isThinking: Boolean,
        compositionWidgetState: HistoryCompositionWidgetState,
        aiMessageError: String?,
    ): HistoryViewState {

        val chatbot = contactHistory.contact
        // For a null or non-chatbot contact the list comes back empty, but the real composition
        // widget state is kept.
        if (chatbot == null || !chatbot.isChatbot) {
            mutableErrorState.value = true
            return HistoryViewState(
                "",
                listOf(),
                -1,
                0,
                compositionWidgetState,
                HistorySuggestionsViewState(false, false, listOf())
            )
        }
        var groups = mutableListOf<HistoryItemGroupViewState>()
        val historyItems = contactHistory.snapshot?.items

        if (historyItems != null) {
            val orderedHistoryItems = historyItems.reversed()

            // Each rebuild launches one read-marking coroutine per item, including items that were
            // already marked on an earlier emission.
            orderedHistoryItems.forEach { historyItem ->
                viewModelScope.launch() {
                    markHistoryReadUseCase(historyItem, waveformUseCase)
                }
            }
            // groupBy keeps keys in first-appearance order and keeps items in their reversed order
            // inside each group, so the group order follows the reversed list.
            val groupedItems = orderedHistoryItems.groupBy({ TimeHelper.msToDays(it.timestamp) })

            groupedItems.forEach { (_, historyItems) ->
                val groupTitle = historyItems.firstOrNull()?.timestamp.let {
                    formatGroupDate(it)
                } ?: ""

                groups.add(HistoryItemGroupViewState(groupTitle,
                    historyItems.map { item ->
                        historyItemsById[item.id ?: ""] = item
                        buildItemState(item)
                    }
                ))

            }
        }
        var totalItemCount = 0

        val lastGroup = groups.lastOrNull()

        // The thinking row is added only when at least one day group exists; an empty history
        // shows no indicator and the count is not increased.
        if (isThinking) {
            if (lastGroup != null) {
                val items = lastGroup.messages.toMutableList()
                items.add(HistoryItemViewState.ThinkingHistoryItemViewstate)
                groups[groups.size - 1] = lastGroup.copy(messages = items)
                totalItemCount++
            }
        }

        if (contactHistory.contact.isChatbot && aiMessageError != null) {
            // The last group is read again, so when both rows apply, the error row lands after the
            // thinking row.
            val lastGroup = groups.lastOrNull()
            if (lastGroup != null) {
                val items = lastGroup.messages.toMutableList()
                items.add(
                    HistoryItemViewState.ErrorHistoryItemViewState(
                        languageManager.optString(
                            "ai_assistant_error"
                        )
                    )
                )
                groups[groups.size - 1] = lastGroup.copy(messages = items)

                totalItemCount++
            }
        }

        // The item count is the snapshot size plus the extra rows: 5 history items with both
        // thinking and an error give 7. Suggestions are shown only when they are enabled and the
        // composition widget allows text.
        return HistoryViewState(
            contactHistory.contact.id,
            groups,
            contactHistory.scrollPosition,
            (contactHistory.snapshot?.items?.size ?: 0) + totalItemCount,
            compositionWidgetState,
            HistorySuggestionsViewState(
                contactHistory.suggestions.isEnabled && compositionWidgetState.showText,
                contactHistory.suggestions.isLoading,
                contactHistory.suggestions.items,
            )

        )

    }

    /**
     * Items of type 1 become voice rows, split by isLive into live and completed forms; every
     * other type becomes a text row.
     */
    private fun buildItemState(it: HistoryItem): HistoryItemViewState {
        val id = it.id ?: ""
        val time = it.timestamp
        val outgoing = it.isIncoming
        return when (it.type) {
            // This guarded branch must stay above the plain type 1 branch, otherwise live items
            // would be built as completed ones.
            1 if it.isLive() -> {
                HistoryItemViewState.VoiceMessageViewState.LiveVoiceHistoryItemViewState(
                    id,
                    time,
                    outgoing,
                    TimeHelper.formatDuration(it.duration, false),
                    liveMessageTimeTextUseCase(it)
                )
            }

            1 -> {
                val liveUpdateTicks = MutableStateFlow(0)
                val transcriptionState = transcriptionStateUseCase(
                    (it as? HistoryItemAudio)?.transcription,
                    (it as? HistoryItemAudio)?.cachedKey
                )
                // A transcription error shows the unavailable text; a missing or empty message
                // shows the loading text, so the row never has a blank transcription.
                val transcriptionMessage = if (transcriptionState?.error == true) {
                    languageManager.optString("transcription_unavailable")
                } else {
                    transcriptionState?.message?.takeIf { m -> m.isNotEmpty() } ?: languageManager.optString(
                        "transcription_loading"
                    )
                }

                val duration = TimeHelper.formatDuration(it.duration, false)
                val playText = languageManager.optString("button_play")
                // Each row starts with the play icon; togglePlayback and onStopped switch it
                // between play and pause.
                val playButtonIcon = MutableStateFlow(R.drawable.ic_media_play)
                HistoryItemViewState.VoiceMessageViewState.CompletedVoiceHistoryItemViewState(
                    id,
                    time,
                    outgoing,
                    duration,
                    transcriptionMessage,
                    playText,
                    (it as? HistoryItemAudio)?.waveform?.normalize(),
                    liveUpdateTicks,
                    playButtonIcon
                )
            }

            else -> {
                // A null text becomes an empty string, so the row always has something to display.
                HistoryItemViewState.TextHistoryItemViewState(id, time, outgoing, it.text ?: "")
            }
        }
    }

    /**
     * The yesterday check runs before the today check; a date that passes neither is shown as the
     * bare formatted date, otherwise the day label is put in front of it with a comma.
     */
    private fun formatGroupDate(date: Long?): String? {
        if (date == null) return null

        val formattedDate = TimeHelper.formatDate(context, date)

        return when {
            TimeHelper.isYesterday(context, date) -> "${languageManager.optString("yesterday")}, $formattedDate"
            TimeHelper.isToday(context, date) -> "${languageManager.optString("today")}, $formattedDate"
            else -> formattedDate
        }
    }

    /**
     * The analytics event is tracked before exiting, so it is recorded even if the exit closes the
     * screen.
     */
    fun onExitClick() {
        analytics.trackEvent(AnalyticsEventFactory.create("button_click",
            "source", "e##")
            .addProperty("action_type", "exit_ella").addProperty("screen_name", "History"))
        exitHistoryUseCase.exit()
    }

    /**
     * The PTT-down analytics call runs synchronously before the coroutine starts. The suggestions
     * flag is true only when suggestions are enabled and at least one is present, and a failed
     * start emits the AI error string.
     */
    fun onTalkPress() {
        pttErrorAnalytics.onPttDown(null)

        viewModelScope.launch {
            val success = startVoiceMessageUseCase(
                PttButtonType.History,
                OutgoingMessageAnalyticsData(
                    viewState.value.suggestions.isEnabled
                            && viewState.value.suggestions.items.isNotEmpty(),
                    false
                )
            )
            if (!success) {
                mutableErrorEvents.emit(languageManager.optString("ai_assistant_error"))
            }
        }
    }

    fun onTalkRelease() {
        viewModelScope.launch {
            endVoiceMessageUseCase()
        }
    }

    init {
        // 82 is the bus event for a message that failed to send
        pttBus.collect(viewModelScope, 82) {
            // Events that are not MessageSendFailedEvent, or that carry no contact, are ignored;
            // only failures for the currently selected contact raise the error flag.
            val event = it as? MessageSendFailedEvent
            val sendingContact = event?.contact
            if (sendingContact != null) {
                if (sendingContact.isSame(contactSelector.selectedContact.contact)) {
                    viewModelScope.launch {
                        mutableErrorState.value = true
                    }
                }
            }
        }
    }

    /**
     * The row currently opened in historyPlayer; togglePlayback compares against it to choose
     * between pause, resume or opening a new item.
     */
    private var playingItem: HistoryItemViewState.VoiceMessageViewState.CompletedVoiceHistoryItemViewState? =
        null

    init {
        // Only stop and position changes update the UI; onStopped resets the current row to
        // position 0 and the play icon.
        historyPlayer.setEvents(object : HistoryPlayerEvents {
            override fun onStopped(message: HistoryItem) {
                playingItem?.playbackPosition?.value = 0
                playingItem?.playButtonIcon?.value = R.drawable.ic_media_play
            }

            override fun onStarted(
                message: HistoryItem,
                tts: Boolean,
            ) {

            }

            override fun onReady(message: HistoryItem) {

            }

            override fun onError() {
            }

            override fun onPositionChanged(message: HistoryItem, position: Int) {
                // Progress is a percentage of the message duration: position 3000 with duration
                // 12000 gives 25. With a duration of 0 the division gives infinity or NaN, which
                // toInt turns into Int.MAX_VALUE or 0.
                playingItem?.playbackPosition?.value =
                    (historyPlayer.position * 1f / (message.duration * 1f) * 100f).toInt()
            }

            override fun onPaused(message: HistoryItem) {

            }

            override fun onChanged(message: HistoryItem) {

            }
        })


        // Tracked once per view model instance, not once per subscription to viewState.
        analytics.trackEvent(
            BaseAnalyticsEvent("screen_view")
                .addProperty("secondary_screen_name", "e##")
                .addProperty("screen_name", "History")
        )
    }

    /**
     * Does nothing if the id was never cached. If the same row is playing, it switches that row to
     * the play icon and pauses. Otherwise it stops any current playback, then resumes if this row
     * is the current one. Failing that, it resets the previous row, opens and plays the new item
     * and makes it current. Every path except pause ends with this row showing the pause icon.
     */
    fun togglePlayback(item: HistoryItemViewState.VoiceMessageViewState.CompletedVoiceHistoryItemViewState) {
        val historyItem = historyItemsById.get(item.id) ?: return
        if (historyPlayer.isPlaying && playingItem == item) {
            playingItem?.playButtonIcon?.value = R.drawable.ic_media_play
            historyPlayer.pause()
            return
        } else {
            if (historyPlayer.isPlaying) {
                historyPlayer.stop()
            }
            if (!historyPlayer.isPlaying && playingItem == item) {
                historyPlayer.play()
            } else {
                playingItem?.playButtonIcon?.value = R.drawable.ic_media_play
                playingItem?.playbackPosition?.value = 0
                historyPlayer.open(historyItem, null, null)
                historyPlayer.play()
                playingItem = item
            }
        }
        item.playButtonIcon?.value = R.drawable.ic_media_pause
    }

    /**
     * The suggestion analytics flag is computed as in onTalkPress, and fromSuggestion is passed
     * through. The trailing callback is empty, and a failed send emits the AI error string.
     */
    fun sendText(text: String, fromSuggestion: Boolean) {
        viewModelScope.launch {
            val success = sendTextUseCase(
                text,
                OutgoingMessageAnalyticsData(
                    viewState.value.suggestions.isEnabled
                            && viewState.value.suggestions.items.isNotEmpty(),
                    fromSuggestion
                ),

                ) {
            }
            if (!success) {
                mutableErrorEvents.emit(languageManager.optString("ai_assistant_error"))
            }
        }
    }
}
