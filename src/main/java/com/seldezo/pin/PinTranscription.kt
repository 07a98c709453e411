/*
 * Holds a transcription as stored in a pin, with Moshi field names, and converts between it and
 * the Transcription type. It can also be built from a HistoryItemAudio.
 */
package com.seldezo.pin

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.seldezo.client.history.HistoryItemAudio
import com.seldezo.transcriptions.Transcription

@JsonClass(generateAdapter = true)
data class PinTranscription(
    @Json(name = "message") val message: String?,
    @Json(name = "language") val language: String?,
    @Json(name = "confidence") val confidence: Double,
    @Json(name = "truncated") val truncated: Boolean?,
    @Json(name = "error") val error: Boolean?,
    @Json(name = "translations") val translations: List<PinTranslation>?,
) {
    /**
     * Null truncated or error flags become false, and each translation is converted one by one; a
     * null list stays null.
     */
    fun toTranscription(): Transcription {
        return Transcription(message, language, confidence, truncated ?: false,
            error ?: false, translations?.map(PinTranslation::toTranslation))
    }

    companion object {
        /**
         * Returns null when the item has no transcription; otherwise it copies every field and
         * converts the translations.
         */
        fun fromHistoryItem(item: HistoryItemAudio): PinTranscription? {
            return item.transcription?.run {
                PinTranscription(message, language, confidence, truncated, error,
                    PinTranslation.fromTranslations(translations))
            }
        }
    }
}
