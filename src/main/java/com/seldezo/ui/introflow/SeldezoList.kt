/*
 * Moshi record of a list id, timestamp and optional items.
 */
package com.seldezo.ui.introflow

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SeldezoList(val id: String, val ts: Long, val items: List<SeldezoItem>?)
