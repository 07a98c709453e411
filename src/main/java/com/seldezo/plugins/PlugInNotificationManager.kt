package com.seldezo.plugins

import android.app.Activity
import com.seldezo.notifications.NotificationManager
import kotlinx.coroutines.flow.StateFlow

interface PlugInNotificationManager : NotificationManager {
    override val notificationCountChanges: StateFlow<Int>

    fun findById(id: String): PlugInNotification?

    /**
     * A status bar notification; with [playSound] it goes to the channel that plays a sound.
     */
    fun createStatusBarNotification(playSound: Boolean): PlugInNotification

    fun createDialog(activity: Activity): PlugInNotification

    override fun clearAllNotifications()
}
