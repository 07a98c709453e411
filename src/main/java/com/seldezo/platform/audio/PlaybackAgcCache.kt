package com.seldezo.platform.audio

import com.seldezo.utils.ReducibleMemoryFootprint

import java.util.Collections
import java.util.HashMap

/**
 * Per-user [WebRtcAgc] cache for playback, keyed by sender username.
 */
object PlaybackAgcCache : ReducibleMemoryFootprint {

    /**
     * Single get, put and clear calls are synchronized; iterating the map needs a lock on the map
     * itself.
     */
    private val agcByUser: MutableMap<String, WebRtcAgc> = Collections.synchronizedMap(HashMap())

    /**
     * Returns cached [WebRtcAgc] for the sender, or null if none exists.
     */
    @JvmStatic
    fun getAgc(username: String): WebRtcAgc? = agcByUser[username]

    /**
     * Stores a [WebRtcAgc] in the cache for the user.
     */
    @JvmStatic
    fun putAgc(agc: WebRtcAgc, username: String) {
        // Replaces any existing entry for the user; the old AGC is not flushed here.
        agcByUser[username] = agc
    }

    /**
     * Clears the cache.
     */
    @JvmStatic
    fun clearAll() {
        agcByUser.clear()
    }

    fun getAgcMap(): Map<String, WebRtcAgc> {
        // Returns the live synchronized map, not a copy.
        return agcByUser
    }

    override fun release() {
        agcByUser.clear()
    }
}
