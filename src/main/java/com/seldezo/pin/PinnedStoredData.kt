/*
 * Holds who pinned an item, when it was pinned, and its pinnedUumid, each mapped to a JSON key of
 * the same name.
 */
package com.seldezo.pin

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PinnedStoredData(
    @Json(name = "pinnedBy") val pinnedBy: String?,
    @Json(name = "pinnedAt") val pinnedAt: Long,
    @Json(name = "pinnedUumid") val pinnedUumid: String
)
