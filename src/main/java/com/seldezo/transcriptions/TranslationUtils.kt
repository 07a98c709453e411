package com.seldezo.transcriptions

/**
 * Language matching for transcriptions and their translations.
 */
object TranslationUtils {
    /**
     * True when both languages have the same primary subtag, ignoring case and region: "en-US"
     * matches "en" and "EN_gb". A null or empty language matches nothing.
     */
    @JvmStatic
    fun looseLanguageMatch(first: String?, second: String?): Boolean {
        val a = primarySubtag(first) ?: return false
        val b = primarySubtag(second) ?: return false
        return a == b
    }

    /**
     * The message of the translation in the given language: an exact match first, then a loose one.
     */
    @JvmStatic
    fun findTranslation(language: String, translations: List<Translation>?): String? {
        if (translations.isNullOrEmpty()) {
            return null
        }
        return (translations.firstOrNull { it.language.equals(language, ignoreCase = true) }
            ?: translations.firstOrNull { looseLanguageMatch(it.language, language) })?.message
    }

    private fun primarySubtag(language: String?): String? {
        if (language.isNullOrBlank()) {
            return null
        }
        return language.trim().split('-', '_').first().lowercase()
    }
}
