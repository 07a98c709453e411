package com.seldezo.phonecallstate

/**
 * Follows phone calls and other apps' recordings, which keep the app from recording.
 */
interface PhoneCallStateMonitor {
    val inCall: Boolean

    /**
     * False while a call or another app holds the microphone.
     */
    val canRecordAudio: Boolean

    fun addEvents(events: PhoneCallStateMonitorEvents)

    fun removeEvents(events: PhoneCallStateMonitorEvents)

    fun start()

    fun stop()
}
