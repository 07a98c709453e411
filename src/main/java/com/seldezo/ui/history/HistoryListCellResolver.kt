package com.seldezo.ui.history

import com.seldezo.client.history.HistoryItemImpl
import com.seldezo.history.HistoryItem
import com.seldezo.ui.ListAdapter

/** Turns history items into the rows of the history list, one item at a time, in list order. */
interface HistoryListCellResolver {
    /** Called before each pass over the list with the list's state. */
    fun updateListState(
        hasMore: Boolean,
        editMode: EditMode,
        sizeIncreaseStep: Int,
        sizeIncreaseSignalStep: Int,
        accessible: Boolean,
    )

    fun resolveListCell(
        environment: HistoryListItemEnvironment,
        index: Int,
        currentItems: List<ListAdapter.Item>,
        oldSelectedItems: List<HistoryItem>?,
        currentSelectedItems: MutableList<HistoryItem>,
        historyItem: HistoryItemImpl,
    ): ResolvedHistoryListCell
}
