package com.seldezo.ui.history

/** A history list item that reports what happens to it. */
interface HistoryObservableListItem {
    var events: HistoryListItemEvents?
    var contactSelectionEvents: HistoryListItemContactSelectionEvents?
}
