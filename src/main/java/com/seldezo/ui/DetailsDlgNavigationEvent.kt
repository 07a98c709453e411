/*
 * Closed set of navigation events, each a data class: two pair a contact with a history item, and
 * one carries optional channel, user and sender names with a dispatch call id.
 */
package com.seldezo.ui

import com.seldezo.contacts.Contact
import com.seldezo.history.HistoryItem

internal sealed class DetailsDlgNavigationEvent {
    data class HistoryLocation(
        val contact: Contact,
        val message: HistoryItem
    ) : DetailsDlgNavigationEvent()

    data class HistoryPicture(
        val contact: Contact,
        val message: HistoryItem
    ) : DetailsDlgNavigationEvent()

    data class DispatchCallHistory(
        val channelName: String?,
        val channelUser: String?,
        val senderDisplayName: String?,
        val dispatchCallId: Long
    ) : DetailsDlgNavigationEvent()
}
