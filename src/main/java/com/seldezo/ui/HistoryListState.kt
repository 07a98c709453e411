package com.seldezo.ui

import com.seldezo.client.history.HistoryStatus

/**
 * State of the history list.
 */
data class HistoryListState(
    val items: List<ListAdapter.Item>?,
    val updateReason: HistoryViewModel.UpdateReason?,
    val status: HistoryStatus?,
    val canDownload: Boolean,
    val fingerprint: Int,
    val showLoading: Boolean,
    val allowAutoScroll: Boolean,
    val itemRequestedIndex: Int = -1,
)
