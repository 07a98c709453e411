/*
 * Lists the summary time ranges, each with an int code and the analytics key reported for it;
 * fromValue maps a code back, giving UNKNOWN for any code not listed, such as 9.
 */
package com.seldezo.history.summaries

enum class SummaryOptionType(val value: Int, val analyticsKey: String) {
    LAST_HOUR(1, SummaryAnalytics.LAST_HOUR),
    LAST_3_HOURS(2, SummaryAnalytics.LAST_3_HOUR),
    LAST_6_HOURS(3, SummaryAnalytics.LAST_6_HOUR),
    LAST_12_HOURS(4, SummaryAnalytics.LAST_12_HOUR),
    SINCE_MONDAY(5, SummaryAnalytics.SINCE_MONDAY),
    /**
     * FOR_DAY is reported under the all_messages key.
     */
    FOR_DAY(6, SummaryAnalytics.ALL_MESSAGES),
    MISSED_MESSAGES(7, SummaryAnalytics.MISSED_MESSAGES),
    UNKNOWN(0, "");

    companion object {
        fun fromValue(value: Int): SummaryOptionType =
            values().firstOrNull { it.value == value } ?: UNKNOWN
    }
}
