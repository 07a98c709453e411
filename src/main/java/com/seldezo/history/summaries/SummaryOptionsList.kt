/*
 * Holds the summary options offered to the user, with an optional maximum option and an optional
 * unread-messages option kept apart from the plain list.
 */
package com.seldezo.history.summaries

class SummaryOptionsList(
    val maximumOption: HistorySummaryOption?,
    val unreadsOption: HistorySummaryOption?,
    val options: List<HistorySummaryOption>,
    ) {

    /**
     * Computed once at construction: the unreads option is appended to a copy, so options itself
     * is unchanged; two options plus unreads give three.
     */
    val allOptions: List<HistorySummaryOption> = if (unreadsOption != null) {
        val copy = options.toMutableList()
        copy.add(unreadsOption)
        copy
    } else {
        options
    }

    /**
     * Counts only the plain list; maximumOption and unreadsOption do not affect it.
     */
    val singleOption: HistorySummaryOption?
        get() = if (options.size == 1) options[0] else null

    /**
     * unreadsOption is ignored here; a maximum option with items is enough to return false.
     */
    fun hasNoOptions(): Boolean = options.isEmpty() && maximumOption?.items.isNullOrEmpty()

    companion object {
        fun empty() = SummaryOptionsList(null, null, emptyList())
    }
}
