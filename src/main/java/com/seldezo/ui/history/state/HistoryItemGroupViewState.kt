/*
 * Holds one header with the history item states grouped under it.
 */
package com.seldezo.ui.history.state

data class HistoryItemGroupViewState(
    val header: String,
    val messages: List<HistoryItemViewState>
)
