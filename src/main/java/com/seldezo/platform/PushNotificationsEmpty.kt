/*
 * Disabled PushNotifications: it reports no token and no project, does nothing on update, and
 * ignores observers, while keeping the same key names as the Android implementation.
 */
package com.seldezo.platform

import com.seldezo.notifications.PushNotifications
import com.seldezo.notifications.PushNotificationsConfigEvents

class PushNotificationsEmpty : PushNotifications {

    override fun update() {}
    override val tokenKey = "fcm_token"
    override val tokenVal: String? = null
    override val projectKey = "fcm_project"
    override val projectVal: String? = null
    override val enabled = false
    override fun addObserver(observer: PushNotificationsConfigEvents) {}
    override fun deleteObserver(observer: PushNotificationsConfigEvents) {}
    override fun deleteAllObservers() {}
}
