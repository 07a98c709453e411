package com.seldezo.ui.settings.history

import com.seldezo.localization.LanguageManager

/**
 * Messages are kept for [count] hours, or for [count] units of [unitHours] hours whose labels are
 * [labelOne] and [label]; the setting stores the age in hours.
 */
open class SettingsHistoryRetentionOptionAfterHours(
    private val count: Int,
    private val unitHours: Int = 1,
    private val labelOne: String = "history_option_hour",
    private val label: String = "history_option_hours",
) : SettingsHistoryRetentionOption {

    override val value: Int get() = count * unitHours

    override fun getLabel(locale: LanguageManager): String =
        locale.optString(if (count == 1) labelOne else label).replace("%count%", count.toString())

    override fun getExplanation(locale: LanguageManager): String =
        locale.optString(KEY_EXPLANATION).replace("%option%", getLabel(locale))

    override fun getHint(locale: LanguageManager): String = locale.optString(KEY_HINT)

    override fun getDescription(locale: LanguageManager): String =
        locale.optString(KEY_DESCRIPTION).replace("%option%", getLabel(locale))

    companion object {
        private const val KEY_EXPLANATION = "history_explanation_limited"
        private const val KEY_HINT = "history_warning_title"
        private const val KEY_DESCRIPTION = "history_warning_description"
    }
}
