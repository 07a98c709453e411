package com.seldezo.plugins

import android.app.Activity
import kotlinx.coroutines.flow.StateFlow

interface PlugInNotificationManager {
    val notificationCount: Int
    val notificationCountChanges: StateFlow<Int>

    fun findById(id: String): PlugInNotification?

    /**
     * A status bar notification; with [playSound] it goes to the channel that plays a sound.
     */
    fun createStatusBarNotification(playSound: Boolean): PlugInNotification

    fun createDialog(activity: Activity): PlugInNotification

    fun clearAllNotifications()
}
