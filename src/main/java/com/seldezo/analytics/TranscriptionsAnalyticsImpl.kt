package com.seldezo.analytics

import com.seldezo.contacts.Contact
import com.seldezo.history.HistoryItem
import javax.inject.Inject
import javax.inject.Provider

class TranscriptionsAnalyticsImpl @Inject constructor(
    private val analyticsProvider: Provider<AnalyticsController>
) : TranscriptionsAnalytics {
    override fun trackTranscriptionRated(item: HistoryItem, contact: Contact?, positive: Boolean) {
        analyticsProvider.get().trackEvent(
            UniversalAnalyticsEvent("transcription_rated")
                .addProperty("uumid", item.uumid)
                .addProperty("rating", if (positive) "up" else "down")
                .addProperty("to", contact?.analyticsTypeName)
                .addProperty("to_value", contact?.analyticsId)
        )
    }
}
