package com.seldezo.messages

import com.seldezo.contacts.Contact

/**
 * The notification of one contact's received messages.
 */
interface MessageNotification {
    val username: String
    val channel: Boolean
    val accountId: String
    val connectChannelOnClick: Boolean
    val invitedCoworkerJoined: Boolean

    /**
     * Null when the contact is not in the account's contact list.
     */
    val contact: Contact?

    fun findLastDispatchCallMessage(): Message?
}
