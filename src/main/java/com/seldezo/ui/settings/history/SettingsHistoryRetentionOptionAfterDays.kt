package com.seldezo.ui.settings.history

/** Messages are kept for [days] days; the setting stores the age in hours. */
class SettingsHistoryRetentionOptionAfterDays(days: Int) :
    SettingsHistoryRetentionOptionAfterHours(days, 24, "history_option_day", "history_option_days")
