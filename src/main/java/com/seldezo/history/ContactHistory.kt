package com.seldezo.history

import com.seldezo.contacts.Contact

/**
 * The history of the selected contact as GetHistoryUseCase emits it. Each emission carries a new,
 * increasing scrollPosition.
 */
data class ContactHistory(
    val contact: Contact?,
    val snapshot: HistorySnapshot?,
    val suggestions: HistorySuggestionsState,
    val scrollPosition: Int
)
