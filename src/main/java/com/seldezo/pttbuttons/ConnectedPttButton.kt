package com.seldezo.pttbuttons

/**
 * A button on an accessory that connects and disconnects.
 */
interface ConnectedPttButton : PttButton {
    val monitor: PttConnectionMonitor

    /**
     * Signal bars 0 to 4 for the buttons list; -2 when connected with no measure of the signal,
     * -1 when not connected.
     */
    val connectivityQuality: Int
        get() = if (monitor.isConnected()) -2 else -1

    /**
     * Ends the connection to the accessory; accessories the app doesn't connect to itself have
     * nothing to end.
     */
    fun disconnect() {}
}
