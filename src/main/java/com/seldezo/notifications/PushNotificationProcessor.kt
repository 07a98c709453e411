package com.seldezo.notifications

import android.os.Bundle

/**
 * Handles the data of a push notification received while the app isn't connected.
 */
interface PushNotificationProcessor {
    /**
     * False while push notifications must not fetch offline messages.
     */
    var offlineEnabled: Boolean

    fun handleMessage(notification: Bundle)
}
