package com.seldezo.client.history

import org.json.JSONObject

/**
 * Rewrites the history retention of an account saved by older versions into the current form
 * before the account is loaded. Older versions kept the retention in days
 * ("historyRetentionDays": 0 deletes at once, a negative value keeps everything) and a separate
 * "clear history on sign out" flag; the current "historyRetention" is in hours, with -1 for
 * "on sign out" and -2 for "never". A "historyRetention" already present wins, and the legacy
 * keys are removed either way. AccountEx later moves "historyRetention" into the account
 * settings.
 */
class HistoryRetentionMigration(private val json: JSONObject?) {

    /**
     * True when the JSON was changed, so the account list is saved again.
     */
    fun migrate(): Boolean {
        val account = json ?: return false
        var changed = false
        if (account.has(KEY_DAYS) || account.has(KEY_SIGN_OUT)) {
            if (!account.has(KEY_RETENTION)) {
                val retention = when {
                    account.optBoolean(KEY_SIGN_OUT, false) -> SIGN_OUT
                    account.has(KEY_DAYS) -> daysToHours(account.optInt(KEY_DAYS, NEVER))
                    else -> NEVER
                }
                account.put(KEY_RETENTION, retention)
            }
            account.remove(KEY_DAYS)
            account.remove(KEY_SIGN_OUT)
            changed = true
        }
        return changed
    }

    private fun daysToHours(days: Int): Int = when {
        days < 0 -> NEVER
        days > MAX_DAYS -> NEVER
        else -> days * 24
    }

    companion object {
        const val KEY_RETENTION = "historyRetention"
        const val KEY_DAYS = "historyRetentionDays"
        const val KEY_SIGN_OUT = "clearHistoryOnSignOut"
        const val NEVER = -2
        const val SIGN_OUT = -1

        /**
         * Longer than this (a year) means keeping everything.
         */
        private const val MAX_DAYS = 365
    }
}
