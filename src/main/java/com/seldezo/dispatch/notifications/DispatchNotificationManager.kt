package com.seldezo.dispatch.notifications

import com.seldezo.plugins.dispatch.DispatchChannel

/**
 * The status bar notifications of the pending dispatch calls, one per dispatch channel.
 */
interface DispatchNotificationManager {
    /**
     * Hides and forgets every dispatch notification.
     */
    fun clearAll()

    /**
     * Shows, updates or hides the notification of [channel] after its dispatch info changed.
     */
    fun onDispatchInfoChange(channel: DispatchChannel)
}
