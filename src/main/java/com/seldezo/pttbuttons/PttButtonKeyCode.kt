package com.seldezo.pttbuttons

/**
 * A button that is one key code of the device or of a wired headset.
 */
interface PttButtonKeyCode {
    val keyCode: Int

    val isHeadsetButton: Boolean
}
