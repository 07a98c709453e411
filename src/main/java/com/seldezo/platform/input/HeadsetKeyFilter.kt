package com.seldezo.platform.input

import android.view.KeyEvent
import com.seldezo.client.core.PttButtonImpl
import com.seldezo.core.Logger
import com.seldezo.platform.buttons.HeadsetPttButton
import com.seldezo.pttbuttons.AccessoryButtonState
import com.seldezo.pttbuttons.PttButtonType
import com.seldezo.util.TimeHelper

/**
 * Turns headset hook key events for one keyCode into press and release states. Headset1 releases
 * on key up, Headset2 toggles on each press, and Headset3 accepts a new press only when nothing is
 * recorded in the backstack.
 */
internal class HeadsetKeyFilter(
    private val logger: Logger?,
    private val backstack: PttBackstack,
    private val resetTimer: HeadsetResetTimer,
    private val keyCode: Int
) {
    /** Indicates whether a headset hook is currently pressed. */
    private var isHeadsetDown = false

    /** The tick at which input lockout expires, or -1 if not in lockout. */
    private var lockoutUntilTicks = -1L

    /** The tick of the most recent click event used for double-click detection. */
    private var lastClickTicks = -1L

    /**
     * Resets the internal state to its initial condition.
     */
    fun resetState() {
        isHeadsetDown = false
        lockoutUntilTicks = -1L
        lastClickTicks = -1L
        resetTimer.reset()
    }

    /**
     * Reports whether the hook was down and clears the flag, so a second call returns false until
     * the next hook down.
     */
    fun consumeHeadsetDown(): Boolean {
        val down = isHeadsetDown
        isHeadsetDown = false
        return down
    }

    fun handleKeyEvent(button: HeadsetPttButton, event: KeyEvent?, down: Boolean): AccessoryButtonState =
        when {
            // A canceled event changes nothing, even a release, so isHeadsetDown stays set after a
            // canceled up.
            event?.flags?.and(KeyEvent.FLAG_CANCELED) == KeyEvent.FLAG_CANCELED -> AccessoryButtonState.UNCHANGED
            down -> handlePress(button)
            else -> handleRelease(button)
        }

    /**
     * Handles a key press for legacy headsets.
     */
    private fun handlePress(button: HeadsetPttButton): AccessoryButtonState {
        // checkLockout also extends the lockout, so each press during lockout pushes its end out
        // by another LOCKOUT_MS.
        if (!checkLockout()) {
            val pressCount = countPresses()
            // With presses already recorded and the hook up, a Headset3 press falls through to
            // UNCHANGED.
            if (button.type == PttButtonType.Headset3) {
                // While a press is already recorded or the hook is down, only a release is accepted
                if (pressCount >= 1 || isHeadsetDown) {
                    if (isHeadsetDown) {
                        return onHookUp(button)
                    }
                } else {
                    return onHookDown(button)
                }
            } else if (button.type == PttButtonType.Headset2 && isHeadsetDown) {
                return onHookUp(button)
            } else {
                return onHookDown(button)
            }
        }
        return AccessoryButtonState.UNCHANGED
    }

    private fun handleRelease(button: HeadsetPttButton): AccessoryButtonState =
        if (button.type == PttButtonType.Headset1) {
            onHookUp(button)
        } else if (isLastPressDown()) {
            // The last recorded press is still down
            AccessoryButtonState.UNCHANGED
        } else {
            handlePress(button)
        }

    /**
     * An empty backstack yields false, so a release with no recorded press goes on to handlePress.
     */
    private fun isLastPressDown(): Boolean = backstack.getPresses(keyCode).lastOrNull()?.run {
        action == 0
    } ?: false

    /**
     * Handle up hook for Legacy Headset.
     */
    private fun onHookUp(button: PttButtonImpl): AccessoryButtonState {
        logger?.write("(MEDIA KEY) Headset hook up")
        isHeadsetDown = false
        resetTimer.onKeyRelease(button)
        return AccessoryButtonState.RELEASED
    }

    /**
     * Handle down hook for Legacy Headset.
     */
    private fun onHookDown(button: PttButtonImpl): AccessoryButtonState =
        if (handleDoubleClick(button)) {
            AccessoryButtonState.RELEASED
        } else {
            logger?.write("(MEDIA KEY) Headset hook down")
            isHeadsetDown = true
            resetTimer.onKeyDown(button)
            AccessoryButtonState.PRESSED
        }

    /**
     * Check a timestamp for double-click detection
     */
    private fun handleDoubleClick(button: PttButtonImpl): Boolean {
        return if (button.type != PttButtonType.Headset2) {
            false
        }
        else {
            val nowTicks = TimeHelper.getTickCount()
            // Clicks at ticks 10000 and 11200 give 1200 ms, which is under the 1500 ms window, so
            // lockout runs until about 12200.
            val millis = nowTicks - lastClickTicks
            // Updated on every Headset2 hook down, including one taken as a double click.
            lastClickTicks = nowTicks
            if (millis < DOUBLE_CLICK_WINDOW_MS) {
                // Ignore input for a while after a double click
                logger?.write("(MEDIA KEY) Got double click for legacy headset within $millis ms, starting lockout")
                lockoutUntilTicks = TimeHelper.getTickCount() + LOCKOUT_MS
                onHookUp(button)
                true
            } else {
                false
            }
        }
    }

    /**
     * Counts presses in the backstack; a press following a down press is not counted unless it is a down press itself.
     */
    private fun countPresses(): Int {
        // Actions [0, 1, 1, 0] count 3: the 1 right after a 0 is skipped, the 1 after a 1 is
        // counted.
        var count = 0
        var previous: Int? = null
        for (item in backstack.getPresses(keyCode)) {
            val press = item.action
            if (press == 0 || previous == null || previous != 0) count++
            previous = press
        }
        return count
    }

    /**
     * Check if we are in lockout period.
     */
    private fun checkLockout(): Boolean {
        // The comparison is strict, so the exact expiry tick still counts as lockout. With -1, any
        // tick count above -1 ends it.
        return if (TimeHelper.getTickCount() > lockoutUntilTicks) {
            lockoutUntilTicks = -1L
            false
        } else {
            // Reset the input lockout timer
            logger?.write("(MEDIA KEY) Got another event before lockout expired, restarting lockout")
            lockoutUntilTicks = TimeHelper.getTickCount() + LOCKOUT_MS
            true
        }
    }

    companion object {
        /** Input lockout duration in milliseconds. */
        private const val LOCKOUT_MS = 1000L

        /** Maximum interval between clicks in milliseconds to count as a double-click. */
        private const val DOUBLE_CLICK_WINDOW_MS = 1500L
    }
}
