package com.seldezo.history.summaries

import com.seldezo.client.history.HistoryItemSummary
import com.seldezo.contacts.Contact
import com.seldezo.history.History
import com.seldezo.history.HistoryItem
import javax.inject.Inject
import javax.inject.Provider

/**
 * The unread incoming messages of the contact up to the newest summarized message.
 */
class GetSummaryMessagesToMarkAsReadUseCase @Inject constructor(
    private val history: Provider<History?>
) {
    operator fun invoke(contact: Contact, summary: HistoryItemSummary): List<HistoryItem> {
        val h = history.get() ?: return emptyList()
        val upTo = summary.numericValue
        return h.getMessages(contact, Int.MAX_VALUE, null, null, -1, null, null)?.items
            ?.filter { it.isIncoming && !it.isRead && it.isMessage && it.timestamp <= upTo }
            ?: emptyList()
    }
}
