package com.seldezo.ui.history

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.seldezo.R
import com.seldezo.history.TalkButtonState
import com.seldezo.ui.history.state.HistoryCompositionWidgetState
import com.seldezo.ui.history.state.HistoryItemGroupViewState
import com.seldezo.ui.history.state.HistoryItemViewState
import com.seldezo.ui.history.state.HistorySuggestionsViewState
import com.seldezo.ui.history.state.HistoryViewState
import kotlinx.coroutines.flow.MutableStateFlow

/** Contains composable lambdas used in the AI chat history screen previews. */
object ComposableSingletonsAiHistoryScreenKt {

    /** Renders an AI chat history screen input bar preview. */
    private val inputBarPreview: @Composable () -> Unit = {
        HistoryTextingWidget(
            true,
            modifier = Modifier.fillMaxWidth(),
            hint = "Type a message",
            onSend = {}
        )
    }

    /** Renders an AI chat history screen main content preview. */
    private val historyScreenPreview: @Composable () -> Unit = {
        val state = HistoryViewState(
            historyId = "1234",
            groups = listOf(
                HistoryItemGroupViewState(
                    header = "Today",
                    messages = listOf(
                        HistoryItemViewState.TextHistoryItemViewState(
                            id = "1",
                            timestamp = 0,
                            isIncoming = false,
                            text = "Hello"
                        ),
                        HistoryItemViewState.VoiceMessageViewState.CompletedVoiceHistoryItemViewState(
                            id = "2",
                            timestamp = 0,
                            isIncoming = true,
                            duration = "0:10",
                            transcription = "Hello Hello, welcome to your AI assistant",
                            playButtonContentDescription = "Play",
                            waveformData = waveformData(),
                            playbackPosition = MutableStateFlow(0),
                            playButtonIcon = MutableStateFlow(R.drawable.ic_media_play)
                        )
                    )
                )
            ),
            scrollPosition = 0,
            itemCount = 2,
            composition = HistoryCompositionWidgetState(
                hint = "Type a message",
                talkButtonState = TalkButtonState.CONNECTING,
                showText = true
            ),
            suggestions = HistorySuggestionsViewState(
                isEnabled = true,
                isLoading = false,
                items = listOf(
                    "Tell me about Seldezo",
                    "What is the PTO policy?",
                    "When was Seldezo founded?"
                )
            )
        )
        AiHistoryScreen(
            state = state,
            onVoiceSelected = {},
            onTalkClick = {},
            onTalkRelease = {},
            onSend = { _, _ -> }
        )
    }

    /** Returns the history screen preview lambda. */
    fun getHistoryScreenLambda(): @Composable () -> Unit = historyScreenPreview

    /** Returns the input bar preview lambda. */
    fun getInputBarLambda(): @Composable () -> Unit = inputBarPreview
}
