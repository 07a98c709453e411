/*
 * Maps a summary rating to the int sent to analytics, and fromValue turns any unmatched int into
 * UNSET.
 */
package com.seldezo.history.summaries

enum class SummaryRating(val value: Int) {
    POSITIVE(1),
    NEGATIVE(-1),
    UNSET(0);

    companion object {
        fun fromValue(value: Int): SummaryRating =
            values().firstOrNull { it.value == value } ?: UNSET
    }
}
