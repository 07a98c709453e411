package com.seldezo.core

import com.seldezo.pttbuttons.PttButton

/**
 * Reacts to an accessory with PTT buttons going away.
 */
interface HeadsetDisconnectHandler {
    fun handleDisconnectEvent(button: PttButton)
}
