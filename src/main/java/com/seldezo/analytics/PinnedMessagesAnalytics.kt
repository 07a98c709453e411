package com.seldezo.analytics

import com.seldezo.contacts.Contact
import com.seldezo.history.HistoryItem

/**
 * Pinning messages in a channel. isAdmin tells whether the user is an admin of the network.
 */
interface PinnedMessagesAnalytics {
    fun trackMenuSelectionPin(item: HistoryItem, contact: Contact, isAdmin: Boolean)

    fun trackMenuSelectionRemove(item: HistoryItem, contact: Contact, isAdmin: Boolean)

    fun trackMessagePinCanceled(item: HistoryItem, contact: Contact, isAdmin: Boolean)

    /**
     * shouldShow is set when the pin took the place of the oldest one.
     */
    fun trackMessagePinCreate(item: HistoryItem, contact: Contact, isAdmin: Boolean, shouldShow: Boolean)

    fun trackMessagePinRemoved(item: HistoryItem, contact: Contact, isAdmin: Boolean, durationSeconds: Long, shouldShow: Boolean)

    fun trackMessagePinServerError(item: HistoryItem, contact: Contact, isAdmin: Boolean)

    fun trackPinClickedFromTopBar(item: HistoryItem, contact: Contact, pinnedUserId: String?, pinIndex: Int, pinTotalCount: Int)

    fun trackPinClickedFromInlineMessage(messageUumid: String, messageType: Int?, pinnedUserId: String?, contact: Contact, markerEnabled: Boolean)
}
