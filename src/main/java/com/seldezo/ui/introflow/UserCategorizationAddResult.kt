/*
 * Moshi record of an add response's timestamp and id.
 */
package com.seldezo.ui.introflow

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserCategorizationAddResult(val ts: Long, val id: String)
