package com.seldezo.analytics

import com.seldezo.contacts.Contact
import com.seldezo.history.HistoryItem

/**
 * Analytics of the history screen's voice message transcriptions.
 */
interface TranscriptionsAnalytics {
    /**
     * The user rated the transcription of item up (positive) or down.
     */
    fun trackTranscriptionRated(item: HistoryItem, contact: Contact?, positive: Boolean)
}
