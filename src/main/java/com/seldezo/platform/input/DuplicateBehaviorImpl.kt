package com.seldezo.platform.input

import com.seldezo.lifecycle.ForegroundActivityTracker
import com.seldezo.platform.buttons.HardwarePttButton
import com.seldezo.pttbuttons.HardwareKeyIdentifier
import com.seldezo.pttbuttons.PttButton
import javax.inject.Inject

/**
 * A press of a button already down, or a release of one already up, is a duplicate.
 */
class DuplicateBehaviorImpl @Inject constructor(
    private val foregroundActivityTracker: ForegroundActivityTracker,
) : DuplicateBehavior {
    private val pressed = HashSet<String>()

    override fun handlePress(button: PttButton, simulated: Boolean, keyIdentifier: HardwareKeyIdentifier?): ButtonResult =
        synchronized(pressed) {
            if (pressed.add(key(button))) ButtonResult.NOT_HANDLED else ButtonResult.IGNORED
        }

    override fun handleRelease(button: PttButton, simulated: Boolean, keyIdentifier: HardwareKeyIdentifier?): ButtonResult =
        synchronized(pressed) {
            if (pressed.remove(key(button))) ButtonResult.NOT_HANDLED else ButtonResult.IGNORED
        }

    /** A hardware key is one button down and up, though an unsaved SOS key's button comes anew. */
    private fun key(button: PttButton): String = (button as? HardwarePttButton)?.let { "key:" + it.keyCode } ?: button.id
}
