package com.seldezo.notifications

/**
 * The push notification registration of this device: the token and project that the server is
 * told about, under the keys it expects. Both values are null while push is disabled.
 */
interface PushNotifications {
    val enabled: Boolean
    val tokenKey: String
    val tokenVal: String?
    val projectKey: String
    val projectVal: String?

    /**
     * Called when the server reported the token as invalid: a new one is requested.
     */
    fun update()

    fun addObserver(observer: PushNotificationsConfigEvents)

    fun deleteObserver(observer: PushNotificationsConfigEvents)

    fun deleteAllObservers()
}
