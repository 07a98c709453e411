/*
 * Moshi-deserialized pairing of a translated message with its language, both non-null.
 */
package com.seldezo.transcriptions

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Translation(
    val message: String,
    val language: String
)
