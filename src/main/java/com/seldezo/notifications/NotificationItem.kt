package com.seldezo.notifications

import com.seldezo.contacts.ChannelUser
import com.seldezo.messages.Message
import com.seldezo.messages.NotificationDisplayNameSupplierFactory

/**
 * One line of a message notification: a received message, or an event such as a task.
 */
interface NotificationItem {
    val type: Int
    val author: ChannelUser?
    val timestamp: Long
    val text: String?
    val id: String?
    var message: Message?
    var invitedCoworkerJoined: Boolean

    /**
     * True for an alert that belongs to an emergency.
     */
    val emergency: Boolean

    /**
     * The text of the line, with the sender's name in front where one is shown.
     */
    fun getMessage(
        contactName: String?,
        contactChannel: Boolean,
        displayNames: NotificationDisplayNameSupplierFactory,
        forceShowDisplayNames: Boolean
    ): String
}
