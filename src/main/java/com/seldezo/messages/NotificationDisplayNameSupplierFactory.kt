package com.seldezo.messages

import com.seldezo.contacts.ChannelUser
import com.seldezo.core.DisplayTextSupplier

/**
 * Makes the suppliers of the names shown in message notifications.
 */
interface NotificationDisplayNameSupplierFactory {
    /**
     * The title of a contact's notification. stripSender leaves the sender out of the title.
     */
    fun constructNotificationTitleDisplayName(
        name: String,
        message: Message?,
        stripSender: Boolean,
        grayOutText: Boolean = false
    ): DisplayTextSupplier

    /**
     * The sender name shown in front of one message, or null when none is shown.
     */
    fun constructChildItemDisplayName(message: Message, forceShowDisplayNames: Boolean = false): DisplayTextSupplier?

    fun constructChildItemDisplayName(author: ChannelUser?): DisplayTextSupplier?
}
