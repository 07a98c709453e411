package com.seldezo.accounts

import com.seldezo.util.Compare
import com.seldezo.util.StringUtils
import org.json.JSONException
import org.json.JSONObject

/**
 * Channel information.
 */
class ChannelData(

    /**
     * The channel name.
     */
    val name: String?,

    /**
     * TRUE if a member of the channel is currently connected, FALSE otherwise. This value can change over time.
     */
    isConnected: Boolean,

    /**
     * The timestamp of the last message or -1 if the time is not known.
     */
    lastHistoryTimestamp: Long,

    /**
     * The timestamp of a missing message needed for full sync or -1 if the time is not known.
     */
    missingHistoryTimestamp: Long

) {

    // The timestamp of the last message or -1 if the time is not known.
    private var lastHistory = lastHistoryTimestamp

    // The timestamp of a missing message needed for full sync or -1 if the time is not known.
    private var missingHistory = missingHistoryTimestamp

    // TRUE if a member of the channel is currently connected, FALSE otherwise. This value can change over time.
    private var connected = isConnected

    // TRUE if the channel is present.
    var isPresent = false

    /**
     * Returns the timestamp of the last message or -1 if the time is not known.
     */
    val lastHistoryTimestamp: Long
        get() = lastHistory

    /**
     * Returns the timestamp of a missing message needed for full sync or -1 if the time is not known.
     */
    val missingHistoryTimestamp: Long
        get() = missingHistory

    /**
     * Returns TRUE if a member of the channel is currently connected, FALSE otherwise. This value can change over time.
     */
    val isConnected: Boolean
        get() = connected

    /**
     * Sets the timestamp of the last message. Returns TRUE if the value was changed.
     */
    fun setLastHistoryTimestamp(timestamp: Long): Boolean {
        // Only moves forward: an equal or older timestamp is ignored, so the value never
        // decreases. The initial -1 is replaced by any timestamp from 0 up.
        if (lastHistory < timestamp) {
            lastHistory = timestamp
            return true
        }
        return false
    }

    /**
     * Sets the timestamp of a missing message. Returns TRUE if the value was changed.
     */
    fun setMissingHistoryTimestamp(timestamp: Long): Boolean {
        // Same forward-only rule as the last message timestamp: a lower or equal value leaves the
        // field unchanged and returns FALSE.
        if (missingHistory < timestamp) {
            missingHistory = timestamp
            return true
        }
        return false
    }

    /**
     * Sets the connection status. Returns TRUE if the value was changed.
     */
    fun setConnected(value: Boolean): Boolean {
        // Returns TRUE only on an actual change, so callers can skip work when the same status is
        // reported again.
        if (connected != value) {
            connected = value
            return true
        }
        return false
    }

    /**
     * Serializes this instance to a [JSONObject].
     */
    fun toJson() = JSONObject().also {
        // A failed put is swallowed, so the returned object may be partially filled rather than
        // absent.
        try {
            // Keys must match the tags read by fromJson. fromJson rejects an absent or empty name,
            // so an instance without a name does not round-trip.
            it.put("n", name)
            it.put("c", connected)
            it.put("ts", lastHistory)
            it.put("missing_ts", missingHistory)
        }
        catch (_: JSONException) {}
    }

    /**
     * Returns a string for debugging.
     */
    override fun toString(): String = "$name: ${if (connected) "connected" else "disconnected"}"

    companion object {

        // JSON tag name.
        private const val tagName = "n"

        // JSON tag connected.
        private const val tagConnected = "c"

        // JSON tag timestamp.
        private const val tagTime = "ts"

        // JSON tag missing timestamp.
        private const val tagMissingTs = "missing_ts"

        // The channel data sorter.
        private var _compare: Compare? = null

        /**
         * Creates a new instance of [ChannelData] from a JSON object. Returns null
         * if the JSON object is invalid.
         */
        @JvmStatic
        fun fromJson(obj: JSONObject?) = obj?.let {
            // An absent or empty name yields null. A missing connected flag defaults to TRUE and
            // missing timestamps to -1.
            return@let it.optString(tagName).takeIf { name -> !StringUtils.isNullOrEmpty(name) }?.let { name ->
                ChannelData(
                    name,
                    it.optBoolean(tagConnected, true),
                    it.optLong(tagTime, -1L),
                    it.optLong(tagMissingTs, -1L)
                )
            }
        }

        /**
         * Returns the channel data sorter.
         */
        @JvmStatic
        val compare: Compare
            get() = _compare ?: Compare { x, y ->
                val a = when (x) {
                    is ChannelData -> StringUtils.emptyIfNull(x.name)
                    is String -> x
                    else -> ""
                }
                // Plain strings are accepted on either side, so a name can be used as a search key
                // against a list of ChannelData. Any other type compares as an empty string.
                val b = when (y) {
                    is ChannelData -> StringUtils.emptyIfNull(y.name)
                    is String -> y
                    else -> ""
                }
                // Case-insensitive, so "Alpha" and "alpha" compare equal. The comparator is built
                // on first use and then reused.
                StringUtils.compareCaseInsensitive(a, b)
            }.also { _compare = it }
    }
}
