/*
 * Wraps a reply that carries channel, command and status text plus an optional list of pinned
 * items; every field is nullable.
 */
package com.seldezo.pin

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PinnedItemResponseMultiple(
    @Json(name = "channel") val channel: String?,
    @Json(name = "command") val command: String?,
    @Json(name = "status") val status: String?,
    @Json(name = "messages") val messages: List<PinnedItem>?,
)
