package com.seldezo.ui.history.state

/**
 * Suggested prompts shown above the composition widget. Enabled and loading are separate flags
 * kept alongside the suggestion texts.
 */
data class HistorySuggestionsViewState(
    val isEnabled: Boolean = false,
    val isLoading: Boolean = false,
    val items: List<String> = emptyList()
) {
    /**
     * The row is shown while enabled, also while loading so that it keeps its height until the
     * suggestions arrive.
     */
    val isShown: Boolean get() = isEnabled && (isLoading || items.isNotEmpty())
}
