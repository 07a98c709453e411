package com.seldezo.audio

/**
 * A media session that receives media button presses while started.
 */
interface MediaSession {
    fun start()

    fun stop()

    fun restart()

    fun destroy()
}
