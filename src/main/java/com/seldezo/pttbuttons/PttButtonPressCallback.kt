package com.seldezo.pttbuttons

import android.view.KeyEvent

/**
 * Told of every PTT button press and release; returns true when it acted on it.
 */
interface PttButtonPressCallback {
    fun onButtonPressed(button: PttButton, event: KeyEvent?, accessoryButton: Int, subtype: PttButtonSubtype, keyIdentifier: HardwareKeyIdentifier?): Boolean

    fun onButtonReleased(button: PttButton, event: KeyEvent?, accessoryButton: Int, subtype: PttButtonSubtype, keyIdentifier: HardwareKeyIdentifier?): Boolean
}
