package com.seldezo.audio

import com.seldezo.util.Signal

/**
 * Plays a WAV alert sound to its end, or until [stop] is signalled. Both calls block and return
 * false when the sound can't be played.
 */
interface AlertPlayer {
    fun playAsset(asset: String, volume: Int, streamType: StreamType, stop: Signal): Boolean

    fun playFile(filename: String, volume: Int, streamType: StreamType, stop: Signal): Boolean
}
