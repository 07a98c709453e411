package com.seldezo.history

/**
 * One page of history items, newest first. foundIndex is the position of the item looked for, or
 * -1; hasMore tells that older items were left out.
 */
data class HistorySnapshot(
    val items: List<HistoryItem>,
    val foundIndex: Int,
    val hasMore: Boolean
)
