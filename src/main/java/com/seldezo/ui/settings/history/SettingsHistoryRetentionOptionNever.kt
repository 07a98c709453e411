/*
 * Describes the "never" retention choice for history settings: a fixed value of -2, a label and an
 * explanation looked up by key on each call, and no hint or description.
 */
package com.seldezo.ui.settings.history

import com.seldezo.localization.LanguageManager

class SettingsHistoryRetentionOptionNever : SettingsHistoryRetentionOption {

    override val value: Int get() = VALUE

    /**
     * The settings screen gets null here and from getDescription because this option has no hint
     * or description text.
     */
    override fun getHint(locale: LanguageManager): String? {
        return null
    }

    override fun getLabel(locale: LanguageManager): String {
        return locale.optString(KEY_LABEL)
    }

    override fun getDescription(locale: LanguageManager): String? {
        return null
    }

    override fun getExplanation(locale: LanguageManager): String {
        return locale.optString(KEY_EXPLANATION)
    }

    companion object {

        /**
         * Kept distinct from the sign-out option's -1.
         */
        private const val VALUE = -2

        private const val KEY_LABEL = "history_option_never"

        private const val KEY_EXPLANATION = "history_explanation_unlimited"
    }
}
