package com.seldezo.ui

import kotlinx.coroutines.flow.StateFlow

/**
 * The connection status bar of the main screen: sign-in errors, reconnect countdown, sign-in
 * progress.
 */
interface ConnectionStatusHolder {
    /** Whether the bar's frame is on screen now. */
    val isFrameVisible: Boolean

    /** Whether the bar is shown; it changes when the bar is shown or hidden. */
    val shownState: StateFlow<Boolean>

    /** True when every view of the bar was found. */
    fun isValid(): Boolean

    /** Drops the views. */
    fun reset()

    /** Shows the current connection state. */
    fun update()

    /** Sets the button texts from the current language. */
    fun updateButtonLabels()
}
