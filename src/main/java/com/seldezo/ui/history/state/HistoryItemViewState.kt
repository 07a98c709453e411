/*
 * Models each history row as one sealed hierarchy whose subtypes all expose an id, a timestamp and
 * an incoming flag. Error and thinking items fix those values themselves. Voice items add a
 * duration and come in two forms: a live one whose text arrives through a Flow, and a completed
 * one with transcription and playback state.
 */
package com.seldezo.ui.history.state

import com.seldezo.ui.history.WaveformData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

sealed class HistoryItemViewState {
    abstract val id: String
    abstract val timestamp: Long
    abstract val isIncoming: Boolean

    data class TextHistoryItemViewState(
        override val id: String,
        override val timestamp: Long,
        override val isIncoming: Boolean,
        val text: String
    ) : HistoryItemViewState()

    data class ErrorHistoryItemViewState(
        val errorMessage: String
    ) : HistoryItemViewState() {
        /**
         * These are set in the body, not the constructor, so equality between error items compares
         * errorMessage only, and every error item shares this id.
         */
        override val id: String = "error"
        override val timestamp: Long = 0
        override val isIncoming: Boolean = true
    }

    data object ThinkingHistoryItemViewstate : HistoryItemViewState() {
        const val ID = "thinking"

        override val id: String = ID
        override val timestamp: Long = 0
        override val isIncoming: Boolean = true
    }

    sealed class VoiceMessageViewState : HistoryItemViewState() {
        abstract val duration: String

        /**
         * displayText is a Flow, so the shown text can change while this item stays the same
         * instance.
         */
        data class LiveVoiceHistoryItemViewState(
            override val id: String,
            override val timestamp: Long,
            override val isIncoming: Boolean,
            override val duration: String,
            val displayText: Flow<String>
        ) : VoiceMessageViewState()

        /**
         * The two MutableStateFlow fields let playback updates reach the row without building a
         * new state.
         */
        data class CompletedVoiceHistoryItemViewState(
            override val id: String,
            override val timestamp: Long,
            override val isIncoming: Boolean,
            override val duration: String,
            val transcription: String,
            val playButtonContentDescription: String,
            val waveformData: WaveformData?,
            val playbackPosition: MutableStateFlow<Int>,
            val playButtonIcon: MutableStateFlow<Int>
        ) : VoiceMessageViewState()
    }
}
