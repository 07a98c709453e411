package com.seldezo.platform.input

import android.os.SystemClock
import android.view.KeyEvent

/**
 * A key event the app makes itself for a key the system reported another way; [reason] tells
 * how, for the logs.
 */
class SeldezoSimulatedKeyEvent(action: Int, keyCode: Int, val reason: String?) :
    KeyEvent(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, keyCode, 0) {
    override fun toString(): String = "${super.toString()} simulated ($reason)"
}
