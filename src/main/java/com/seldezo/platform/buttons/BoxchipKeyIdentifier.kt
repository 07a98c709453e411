/*
 * Recognizes a push-to-talk key on devices whose Build.BRAND is exactly "S700A", and maps press or
 * release action strings to a key code, returning -1 in every other case.
 */
package com.seldezo.platform.buttons

import android.os.Build

object BoxchipKeyIdentifier {
    private const val pttKeyCode = 5001
    private const val pttDownUpKeyCode = 5000

    @JvmStatic
    fun getPttKeyCode(): Int = pttKeyCode

    @JvmStatic
    fun isBoxchipDevice(): Boolean {
        return Build.BRAND == "S700A"
    }

    @JvmStatic
    fun getKeyCodeForAction(action: String) : Int {
        if (isBoxchipDevice()) {
            if (action == "com.seldezo.ptt.down" || action == "com.seldezo.ptt.up") {
                return pttDownUpKeyCode
            }
        }

        return -1
    }

    @JvmStatic
    fun isPttKey(button: HardwarePttButton): Boolean {
        // Both checks must hold, so buttons on any other brand never match.
        return isBoxchipDevice() && button.keyCode == getPttKeyCode()
    }
}
