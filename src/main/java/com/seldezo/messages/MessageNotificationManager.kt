package com.seldezo.messages

import com.seldezo.contacts.Contact
import com.seldezo.notifications.NotificationItem
import kotlinx.coroutines.flow.Flow

/**
 * The status bar notifications for received messages, one per contact and account.
 */
interface MessageNotificationManager {
    fun addLiveNotification(item: NotificationItem, contactName: String?)

    fun addPushNotification(item: NotificationItem, contactName: String, accountId: String)

    fun removeNotificationItem(item: NotificationItem, contactName: String, accountId: String)

    fun deleteNotification(id: String): MessageNotification?

    fun getNotification(id: String): MessageNotification?

    fun clearAllNotifications()

    fun clearAllAccountNotifications(accountId: String)

    fun clearAllContactNotifications(contactName: String, channel: Boolean, accountId: String)

    fun clearAllContactNotificationsForCurrentAccount(contact: Contact)

    fun clearNotificationsForDispatchCall(contactName: String, dispatchCallId: Long)

    fun getNotificationCount(): Int

    fun getNotificationCountChanges(): Flow<Int>
}
