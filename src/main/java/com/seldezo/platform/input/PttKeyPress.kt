package com.seldezo.platform.input

import android.view.KeyEvent
import com.seldezo.pttbuttons.KeyInputResult

/**
 * A key event the key processor took, with what it made of it.
 */
interface PttKeyPress {
    val event: KeyEvent
    val result: KeyInputResult
    val action: Int
    val keyCode: Int

    fun getDownTime(): Long
}
