package com.seldezo.platform.input

import com.seldezo.pttbuttons.HardwareKeyIdentifier
import com.seldezo.pttbuttons.PttButton

/**
 * Drops the second report of one press or release, which arrives when a key reaches the app
 * both as a key event and as a broadcast or media button.
 */
interface DuplicateBehavior {
    fun handlePress(button: PttButton, simulated: Boolean, keyIdentifier: HardwareKeyIdentifier?): ButtonResult

    fun handleRelease(button: PttButton, simulated: Boolean, keyIdentifier: HardwareKeyIdentifier?): ButtonResult
}
