package com.seldezo.ui.settings.history

import com.seldezo.localization.LanguageManager

/** Messages are deleted as soon as they have been played; choosing it always asks first. */
class SettingsHistoryRetentionImmediately : SettingsHistoryRetentionOption {

    override val value: Int get() = VALUE

    override fun getLabel(locale: LanguageManager): String = locale.optString(KEY_LABEL)

    override fun getExplanation(locale: LanguageManager): String = locale.optString(KEY_EXPLANATION)

    override fun getHint(locale: LanguageManager): String = locale.optString(KEY_HINT)

    override fun getDescription(locale: LanguageManager): String = locale.optString(KEY_DESCRIPTION)

    companion object {
        private const val VALUE = 0
        private const val KEY_LABEL = "history_option_immediately"
        private const val KEY_EXPLANATION = "history_explanation_immediately"
        private const val KEY_HINT = "history_warning_title"
        private const val KEY_DESCRIPTION = "history_warning_immediately"
    }
}
