/*
 * Holds one pinned entry as read from JSON; uumid is the only field that must be present.
 */
package com.seldezo.pin

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PinnedItem(
    @Json(name = "key") val key: String?,
    @Json(name = "media_type") val mediaType: String?,
    @Json(name = "network") val network: String?,
    @Json(name = "pinned_by") val pinnedBy: String?,
    @Json(name = "presigned_url") val presignedUrl: String?,
    @Json(name = "ts") val ts: Long?,
    @Json(name = "uumid") val uumid: String
) {
    /**
     * Kept out of JSON; it is ts times 1000, and a null ts gives 0, so 1700 becomes 1700000.
     */
    @Json(ignore = true)
    val correctedTimestamp: Long
        get() = (ts ?: 0L) * 1000L
}
