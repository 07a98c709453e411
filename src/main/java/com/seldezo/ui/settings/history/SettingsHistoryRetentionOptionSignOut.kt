/*
 * Describes the "sign out" retention choice for history settings: a fixed value of -1, a localized
 * label and explanation resolved by key on every call, and null for hint and description.
 */
package com.seldezo.ui.settings.history

import com.seldezo.localization.LanguageManager

class SettingsHistoryRetentionOptionSignOut : SettingsHistoryRetentionOption {

    override fun getLabel(locale: LanguageManager): String {
        // Not cached, so the current language is used each time the label is read.
        return locale.optString(KEY_LABEL)
    }

    override fun getDescription(locale: LanguageManager): String? {
        return null
    }

    override val value: Int get() = VALUE

    override fun getExplanation(locale: LanguageManager): String {
        return locale.optString(KEY_EXPLANATION)
    }

    override fun getHint(locale: LanguageManager): String? {
        return null
    }

    companion object {

        /**
         * Kept distinct from the "never" option's -2.
         */
        private const val VALUE = -1

        private const val KEY_LABEL = "history_option_sign_out"

        private const val KEY_EXPLANATION = "history_explanation_sign_out"
    }
}
