package com.seldezo.wearable

import com.seldezo.audio.Player

/**
 * What a wearable reports about a playback started with Wearable.playbackInit.
 */
interface WearablePlaybackEvents {
    fun onWearablePlaybackEventsReady(p: Player)

    fun onWearablePlaybackEventsData(p: Player, flags: Int)

    fun onWearablePlaybackEventsPos(p: Player, pos: Int)

    fun onWearablePlaybackEventsStop(p: Player)

    fun onWearablePlaybackEventsError(p: Player)
}
