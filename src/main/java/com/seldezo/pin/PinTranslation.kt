/*
 * Holds one translated message with its language and converts it to and from the Translation type,
 * mapping a whole list at once.
 */
package com.seldezo.pin

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.seldezo.transcriptions.Translation

@JsonClass(generateAdapter = true)
data class PinTranslation(
    @Json(name = "message") val message: String,
    @Json(name = "language") val language: String,
) {
    fun toTranslation() = Translation(message, language)

    companion object {
        // A null list maps to null, not to an empty list.
        fun fromTranslations(translations: List<Translation>?) =
            translations?.map { t -> PinTranslation(t.message, t.language) }
    }
}
