package com.seldezo.platform.input

import com.seldezo.client.core.PttButtonImpl

/**
 * Releases a headset button that stayed down longer than a message may last.
 */
interface HeadsetResetTimer {
    fun onKeyDown(button: PttButtonImpl)

    fun onKeyRelease(button: PttButtonImpl)

    fun reset()
}
