package com.seldezo.analytics

/**
 * Reports the app being closed after a session in which the user tried to send a message.
 */
interface AppClosedAnalytics {
    fun init()

    fun onMessageAttempt()

    fun onSessionStarted()

    fun appClose()
}
