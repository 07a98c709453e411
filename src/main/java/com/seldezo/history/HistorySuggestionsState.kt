/*
 * Holds history suggestion strings together with enabled and loading flags.
 */
package com.seldezo.history

data class HistorySuggestionsState(
    val items: List<String>,
    val isEnabled: Boolean,
    val isLoading: Boolean
)
