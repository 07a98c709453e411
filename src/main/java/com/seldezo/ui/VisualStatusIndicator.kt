package com.seldezo.ui

/**
 * A device's status light that shows whether the app is receiving, sending or connecting.
 */
interface VisualStatusIndicator {
    /** Shows the current state of the app's messages. */
    fun refresh()
}
