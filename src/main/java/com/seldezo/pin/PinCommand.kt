/*
 * Holds a required uumid, optional pinned_by and unpinned_by names and an optional ts.
 * correctedTimestamp derives from ts, so ts 5 gives 5000.
 */
package com.seldezo.pin

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PinCommand(
    @Json(name = "uumid")
    val uumid: String,
    @Json(name = "pinned_by")
    val pinnedBy: String?,
    @Json(name = "unpinned_by")
    val unpinnedBy: String?,
    @Json(name = "ts")
    val ts: Long?
) {
    // ts multiplied by 1000, 0 when ts is absent
    @Json(ignore = true)
    val correctedTimestamp: Long
        get() = (ts ?: 0L) * 1000L
}
