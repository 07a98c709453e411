package com.seldezo.platform.input

import android.view.KeyEvent
import com.seldezo.pttbuttons.KeyInputResult

class PttKeyPressImpl(override val event: KeyEvent, override val result: KeyInputResult) : PttKeyPress {
    override val action: Int
        get() = event.action

    override val keyCode: Int
        get() = event.keyCode

    override fun getDownTime(): Long = event.downTime
}
