package com.seldezo.ui.history.state

/**
 * Enabled and shown are separate flags kept alongside the suggestion texts.
 */
internal data class HistorySuggestionsViewState(
    val enabled: Boolean,
    val shown: Boolean,
    val suggestions: List<String>
)
