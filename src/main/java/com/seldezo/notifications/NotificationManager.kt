package com.seldezo.notifications

import kotlinx.coroutines.flow.Flow

/**
 * A source of notifications whose count shows in the app; NotificationManagerCollection sums them.
 */
interface NotificationManager {
    val notificationCountChanges: Flow<Int>

    fun getNotificationCount(): Int

    fun clearAllNotifications()
}
