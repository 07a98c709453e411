package com.seldezo.ui.history.state

/**
 * Pairs one header text with the history items shown under it.
 */
internal data class HistoryItemGroupViewState(
    val headerText: String,
    val items: List<HistoryItemViewState>
)
