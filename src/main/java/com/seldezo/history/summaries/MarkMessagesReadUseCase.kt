package com.seldezo.history.summaries

import com.seldezo.contacts.Contact
import com.seldezo.contacts.ContactManager
import com.seldezo.history.History
import com.seldezo.history.HistoryItem
import javax.inject.Inject
import javax.inject.Provider

/**
 * Marks summarized messages read and takes them off the contact's missed messages.
 */
class MarkMessagesReadUseCase @Inject constructor(
    private val history: Provider<History?>,
    private val contactManager: ContactManager
) {
    operator fun invoke(params: Params) {
        val h = history.get()
        for (item in params.messages) {
            h?.setMessageRead(item)
        }
        contactManager.removeMissedMessages(params.contact, params.messages)
    }

    data class Params(val contact: Contact, val messages: List<HistoryItem>)
}
