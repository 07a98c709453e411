package com.seldezo.ui.history

import com.seldezo.ui.ListAdapter

/** What a history item turns into in the list. */
sealed class ResolvedHistoryListCell {
    /** These rows. */
    data class Created(val items: List<ListAdapter.Item>) : ResolvedHistoryListCell()

    /** No row. */
    data object Skipped : ResolvedHistoryListCell()
}
