package com.seldezo.history

import com.seldezo.transcriptions.HistoryListItemTranscriptionState
import com.seldezo.transcriptions.Translation

/**
 * What a history list item shows of a text message and its translations.
 */
interface HistoryListItemTranslationStateUseCase {
    operator fun invoke(
        originalText: String?,
        translations: List<Translation>?,
        preferredLanguage: String?
    ): HistoryListItemTranscriptionState
}
