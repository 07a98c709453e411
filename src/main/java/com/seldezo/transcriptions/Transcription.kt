/*
 * Transcription result deserialized by Moshi, able to pick either its own text or a translation
 * for a requested language.
 */
package com.seldezo.transcriptions

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Transcription(
    val message: String?,
    val language: String?,
    val confidence: Double,
    val truncated: Boolean,
    val error: Boolean,
    val translations: List<Translation>?
) {
    /**
     * The original message wins on a loose language match; otherwise the translations list is
     * searched.
     */
    fun findTranslation(language: String): String? {
        if (TranslationUtils.looseLanguageMatch(language, this.language)) {
            return message
        }
        return TranslationUtils.findTranslation(language, translations)
    }
}
