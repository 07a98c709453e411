package com.seldezo.ui.settings.history

import com.seldezo.localization.LanguageManager

/**
 * A choice of how long history is kept. [value] is what the history retention setting stores:
 * the age in hours after which messages are deleted, 0 for at once, or a negative marker.
 */
interface SettingsHistoryRetentionOption {
    val value: Int

    /** The option's name in the list. */
    fun getLabel(locale: LanguageManager): String

    /** The text shown while the option is selected. */
    fun getExplanation(locale: LanguageManager): String

    /** The title of the warning shown before older messages are deleted, if the option has one. */
    fun getHint(locale: LanguageManager): String?

    /** The text of that warning. */
    fun getDescription(locale: LanguageManager): String?
}
