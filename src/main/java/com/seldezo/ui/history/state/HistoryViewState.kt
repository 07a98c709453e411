package com.seldezo.ui.history.state

data class HistoryViewState(
    val contactId: String,
    val items: List<HistoryItemGroupViewState>,
    val fingerPrint: Int,
    val totalItemCount: Int,
    val compositionWidgetState: HistoryCompositionWidgetState,
    val suggestionsViewState: HistorySuggestionsViewState,
) {
    /**
     * Counts totalItemCount plus the loaded groups, so 5 and 3 give 7; both zero give -1.
     */
    val lastItemIndex: Int = (totalItemCount + items.size) - 1
}
