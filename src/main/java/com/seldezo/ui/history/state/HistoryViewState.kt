package com.seldezo.ui.history.state

/**
 * Everything the AI history screen shows: the grouped messages, the composition widget and the
 * suggestions. historyId is the contact id, scrollPosition the history's own scroll position (-1
 * when none) and itemCount the number of history items plus the thinking and error rows.
 */
data class HistoryViewState(
    val historyId: String = "",
    val groups: List<HistoryItemGroupViewState> = emptyList(),
    val scrollPosition: Int = -1,
    val itemCount: Int = 0,
    val composition: HistoryCompositionWidgetState = HistoryCompositionWidgetState(),
    val suggestions: HistorySuggestionsViewState = HistorySuggestionsViewState(),
) {
    /**
     * The list index of the last row. Group headers take list rows too, so itemCount 5 in 3
     * groups gives 7; both zero give -1.
     */
    val lastItemIndex: Int = (itemCount + groups.size) - 1

    /**
     * The id of the last row, so a replaced last message is noticed even when the count stays.
     */
    val lastItemKey: String? = groups.lastOrNull()?.messages?.lastOrNull()?.id
}
