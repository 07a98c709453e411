package com.seldezo.ui.notifications

/** Ids of notifications that are not in [com.seldezo.notifications.NotificationType]. */
object NotificationIds {
    /** The silent notification that only drives the device's status light. */
    const val VISUAL_STATUS_LED = 0x1001
}
