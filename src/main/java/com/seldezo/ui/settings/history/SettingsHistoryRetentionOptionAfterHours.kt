package com.seldezo.ui.settings.history

import com.seldezo.localization.LanguageManager

/** Messages are kept for [hours] hours. */
class SettingsHistoryRetentionOptionAfterHours(private val hours: Int) : SettingsHistoryRetentionOption {

    override val value: Int get() = hours

    override fun getLabel(locale: LanguageManager): String =
        locale.optString(if (hours == 1) KEY_LABEL_ONE else KEY_LABEL).replace("%count%", hours.toString())

    override fun getExplanation(locale: LanguageManager): String =
        locale.optString(KEY_EXPLANATION).replace("%option%", getLabel(locale))

    override fun getHint(locale: LanguageManager): String = locale.optString(KEY_HINT)

    override fun getDescription(locale: LanguageManager): String =
        locale.optString(KEY_DESCRIPTION).replace("%option%", getLabel(locale))

    companion object {
        private const val KEY_LABEL = "history_option_hours"
        private const val KEY_LABEL_ONE = "history_option_hour"
        private const val KEY_EXPLANATION = "history_explanation_limited"
        private const val KEY_HINT = "history_warning_title"
        private const val KEY_DESCRIPTION = "history_warning_description"
    }
}
