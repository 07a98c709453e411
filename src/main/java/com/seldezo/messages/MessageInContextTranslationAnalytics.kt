/*
 * Sealed cases each carry a string for analytics reporting.
 */
package com.seldezo.messages

sealed class MessageInContextTranslationAnalytics(val analyticsValue: String) {
    object None : MessageInContextTranslationAnalytics("[none]")
    /**
     * Reports the given language string itself as its analytics value.
     */
    class Translated(language: String) : MessageInContextTranslationAnalytics(language)
    object Untranslated : MessageInContextTranslationAnalytics("untranslated")
    object Error : MessageInContextTranslationAnalytics("error")
}
