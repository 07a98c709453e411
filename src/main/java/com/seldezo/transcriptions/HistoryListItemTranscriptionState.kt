/*
 * Immutable holder of a transcription message, its language, error flag and toggle state.
 */
package com.seldezo.transcriptions

data class HistoryListItemTranscriptionState(
    val error: Boolean,
    val message: String?,
    val language: String?,
    val translated: Boolean,
    val toggleShown: Boolean,
    val toggleLanguage: String?
)
