package com.seldezo.notifications

/**
 * Told when the push notification token changes.
 */
interface PushNotificationsConfigEvents {
    fun onChanged(pushNotifications: PushNotifications)
}
