package com.seldezo.contacts

import com.seldezo.history.HistoryItem

/**
 * Lets a screen take over how missed messages are counted while it shows the contact.
 */
interface MissedMessageInterceptor {
    /**
     * Returns true to take over adding the message; [defaultHandler] adds it the usual way.
     */
    fun interceptMissedMessageAdd(contact: Contact, message: HistoryItem, defaultHandler: () -> Boolean): Boolean

    fun interceptMissedMessageAdded(contact: Contact, message: HistoryItem)

    fun interceptMissedMessageRemoved(contact: Contact, message: HistoryItem)

    fun interceptMissedMessagesRemoved(contact: Contact, messages: List<HistoryItem>)
}
