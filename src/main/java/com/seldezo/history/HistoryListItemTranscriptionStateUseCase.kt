package com.seldezo.history

import com.seldezo.transcriptions.HistoryListItemTranscriptionState
import com.seldezo.transcriptions.Transcription

/**
 * What a history list item shows of a voice message's transcription, or null for nothing.
 */
interface HistoryListItemTranscriptionStateUseCase {
    operator fun invoke(transcription: Transcription?, transcriptionKey: String?): HistoryListItemTranscriptionState?
}
