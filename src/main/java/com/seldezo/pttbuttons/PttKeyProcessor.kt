package com.seldezo.pttbuttons

import android.view.KeyEvent

/**
 * Turns key events and accessory button events into PTT presses for its callback, or, while the
 * user adds a button, into newly identified buttons.
 */
interface PttKeyProcessor {
    val addingButton: Boolean
    val recentHeadsetEvent: KeyEvent?

    fun start(callback: PttButtonPressCallback)

    fun stop()

    fun startAdding(callbacks: Array<PttButtonCreationCallback>)

    fun stopAdding()

    fun onKeyEvent(event: KeyEvent): KeyInputResult

    fun onAccessoryButtonEvent(event: AccessoryButtonEvent, keyIdentifier: HardwareKeyIdentifier?): Boolean

    fun buttonPress(button: PttButton, event: KeyEvent?, keyIdentifier: HardwareKeyIdentifier?): KeyInputResult

    fun buttonRelease(button: PttButton, event: KeyEvent?, keyIdentifier: HardwareKeyIdentifier?): KeyInputResult

    fun setIgnoreNextHeadsetKeyEvent()

    fun resetHeadset(): Boolean

    fun resetAccessoryContactSwitchMode()
}
