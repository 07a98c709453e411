package com.seldezo.notifications

/**
 * The notification that tells the user the app has lost its connection to the server for a while.
 */
interface DisconnectNotification {
    fun start()

    fun stop()

    fun onConnectivityChanged(connected: Boolean)

    /**
     * Forgets a pending disconnect, as after signing out.
     */
    fun reset()
}
