package com.seldezo.ui.history

import com.seldezo.contacts.Contact

/** Told when a contact's name in a history item is tapped. */
interface HistoryListItemContactSelectionEvents {
    fun onContactSelected(contact: Contact, name: String?)

    /** A channel member named [userName] in the channel [channelName]. */
    fun onChannelUserSelected(userName: String?, channelName: String?)
}
