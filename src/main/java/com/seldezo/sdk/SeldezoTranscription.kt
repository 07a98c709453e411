package com.seldezo.sdk

/**
 * Represents the result of the voice message transcription.
 * @property text The transcription result text or null if it's not available.
 * @property language The language of the text or null if it's not available.
 * @property isTruncated True if the transcription text is truncated, false otherwise.
 * @property confidence The confidence measure for the transcription.
 * @property translations The list of translations with the translation text and language.
 */
data class SeldezoTranscription(
    val text: String?,
    val language: String?,
    val isTruncated: Boolean,
    val confidence: Double,
    val translations: List<SeldezoTranslation>
)
