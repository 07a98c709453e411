package com.seldezo.audio

/**
 * Plays a short stretch of silence, which wakes an audio route (such as bluetooth SCO) before
 * real audio goes out.
 */
interface SilencePlayer {
    /**
     * Plays once and calls [onComplete] when done, also when playback failed.
     */
    fun playOnce(onComplete: () -> Unit)

    fun release()
}
