/*
 * Builds what a history list row shows for a transcription: whether it failed, which text and
 * language to show, whether a translation replaces the original, and whether a toggle appears and
 * which language it offers. Each call reads the app language from the UI manager and the
 * voice-to-text translation flag from config, both injected lazily.
 */
package com.seldezo.history

import com.seldezo.config.Config
import com.seldezo.core.UiManager
import com.seldezo.transcriptions.HistoryListItemTranscriptionState
import com.seldezo.transcriptions.Transcription
import com.seldezo.transcriptions.TranslationUtils
import com.seldezo.util.StringUtils

import dagger.Lazy

import javax.inject.Inject

class HistoryListItemTranscriptionStateUseCaseImpl @Inject constructor(
    private val uiManagerProvider: Lazy<UiManager>,
    private val configProvider: Lazy<Config>,
) : HistoryListItemTranscriptionStateUseCase {

    override fun invoke(transcription: Transcription?, preferredLanguage: String?): HistoryListItemTranscriptionState? {
        if (transcription == null) {
            return null
        }
        var message = StringUtils.nonEmptyOrNull(transcription.message)
        var language = transcription.language
        // An error flag, or a message that StringUtils.nonEmptyOrNull turns into null, gives an
        // error state with no text, no language and no toggle.
        if (transcription.error || message == null) {
            return HistoryListItemTranscriptionState(
                error = true,
                message = null,
                language = null,
                translated = false,
                toggleShown = false,
                toggleLanguage = null,
            )
        }

        val appLanguage = uiManagerProvider.get().appLanguage.value
        // A loose match with the app language shows the original text with no toggle and skips
        // every translation lookup.
        if (TranslationUtils.looseLanguageMatch(appLanguage, transcription.language)) {
            return HistoryListItemTranscriptionState(
                error = false,
                message = message,
                language = language,
                translated = false,
                toggleShown = false,
                toggleLanguage = null,
            )
        }

        var translationExists = false
        var translationButtonLanguage: String? = null
        var showTranslationIcon = false
        val enableTranslation = configProvider.get().enableVoiceToTextTranslation.value
        // Example with translation enabled: app "en", transcription "de", no preferred language;
        // the "en" translation, if found, is shown with language "en" and translated set, and the
        // toggle offers "de".
        if (enableTranslation) {
            // A preferred language that differs from the app language and equals the transcription
            // language keeps the original text and sets no toggle language.
            if (preferredLanguage != null && !appLanguage.equals(preferredLanguage, ignoreCase = true) &&
                transcription.language.equals(preferredLanguage, ignoreCase = true)
            ) {
                // Message is already in the preferred language; only note whether an app language translation exists
                translationExists = transcription.findTranslation(appLanguage) != null
            } else {
                val targetLanguage = preferredLanguage ?: appLanguage
                val translation = transcription.findTranslation(targetLanguage)
                if (translation != null) {
                    translationButtonLanguage = transcription.language
                    language = targetLanguage
                    message = translation
                    showTranslationIcon = true
                    translationExists = true
                }
            }
        } else if (preferredLanguage != null && !transcription.language.equals(preferredLanguage, ignoreCase = true)) {
            val translation = transcription.findTranslation(preferredLanguage)
            if (translation != null) {
                showTranslationIcon = true
                translationExists = true
                message = translation
                language = preferredLanguage
            }
        } else if (transcription.findTranslation(appLanguage) != null) {
            translationExists = true
            translationButtonLanguage = appLanguage
        }

        return HistoryListItemTranscriptionState(
            error = false,
            message = message,
            language = language,
            translated = showTranslationIcon,
            toggleShown = translationExists,
            toggleLanguage = translationButtonLanguage,
        )
    }
}
