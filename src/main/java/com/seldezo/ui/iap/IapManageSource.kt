package com.seldezo.ui.iap

/** Source of an in-app purchase management request, identified by [sourceName]. */
enum class IapManageSource(val sourceName: String) {
    SETTINGS("settings"),
    USER_LIMIT_DIALOG("user_limit_dialog"),
    UNKNOWN("unknown");

    companion object {
        /**
         * Matching is exact and case-sensitive; any other string, including "unknown" itself, maps
         * to UNKNOWN.
         */
        fun fromSourceName(source: String): IapManageSource = when (source) {
            SETTINGS.sourceName -> SETTINGS
            USER_LIMIT_DIALOG.sourceName -> USER_LIMIT_DIALOG
            else -> UNKNOWN
        }
    }
}
