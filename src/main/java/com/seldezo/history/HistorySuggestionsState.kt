package com.seldezo.history

/**
 * Suggestions are carried together with separate enabled and available flags.
 */
data class HistorySuggestionsState(
    val suggestions: List<String>,
    val enabled: Boolean,
    val available: Boolean
)
