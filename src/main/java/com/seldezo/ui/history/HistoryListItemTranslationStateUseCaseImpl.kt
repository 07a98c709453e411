package com.seldezo.ui.history

import com.seldezo.core.UiManager
import com.seldezo.history.HistoryListItemTranslationStateUseCase
import com.seldezo.transcriptions.HistoryListItemTranscriptionState
import com.seldezo.transcriptions.Translation
import com.seldezo.transcriptions.TranslationUtils
import dagger.Lazy
import javax.inject.Inject

/**
 * Returns the translation state for the specified user interface element.
 */
class HistoryListItemTranslationStateUseCaseImpl @Inject constructor(
    private val uiManagerProvider: Lazy<UiManager>
) : HistoryListItemTranslationStateUseCase {

    /**
     * @param originalText The original text.
     * @param translations Optional available translations. If there are no translations,
     *                     the original text is returned.
     * @param preferredLanguage The preferred language code, or `null` to use the default language.
     *                          Specify an empty string (not `null`!) to exclude any translations
     *                          and show the original text.
     */
    override fun invoke(
        originalText: String?,
        translations: List<Translation>?,
        preferredLanguage: String?
    ): HistoryListItemTranscriptionState {
        val defaultLanguage = uiManagerProvider.get().appLanguage.value
        // A blank language, whether empty or whitespace, means the original text is shown. The
        // lookup only reports whether a translation into the app language exists, so it can still
        // be offered.
        return if (preferredLanguage?.isBlank() == true) {
            val translation =
                translations?.find { TranslationUtils.looseLanguageMatch(it.language, defaultLanguage) }
            HistoryListItemTranscriptionState(
                error = false,
                message = originalText,
                language = "",
                translated = false,
                toggleShown = translation != null,
                toggleLanguage = translation?.language ?: ""
            )
        } else {
            // A null preferred language falls back to the app language.
            val language = preferredLanguage ?: defaultLanguage
            val translation =
                translations?.find { TranslationUtils.looseLanguageMatch(it.language, language) }
            if (translation != null) {
                HistoryListItemTranscriptionState(
                    error = false,
                    message = translation.message,
                    language = translation.language,
                    translated = true,
                    toggleShown = true,
                    toggleLanguage = ""
                )
            } else {
                // When nothing matches, the original text is shown and no translation is flagged
                // as available.
                HistoryListItemTranscriptionState(
                    error = false,
                    message = originalText,
                    language = "",
                    translated = false,
                    toggleShown = false,
                    toggleLanguage = ""
                )
            }
        }
    }
}
