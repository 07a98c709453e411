/*
 * Moshi-serialized record pairing an id and timestamp with one UserCategory value.
 */
package com.seldezo.ui.introflow

import com.squareup.moshi.JsonClass
import com.seldezo.client.core.UserCategory

@JsonClass(generateAdapter = true)
data class SeldezoItem(
    val id: String,
    val ts: Long,
    val data: UserCategory
)
