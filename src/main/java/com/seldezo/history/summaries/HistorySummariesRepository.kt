package com.seldezo.history.summaries

import com.seldezo.accounts.Account
import com.seldezo.history.HistoryItem
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Whether a summary is being made, and which history items each account had summarized already.
 */
@Singleton
class HistorySummariesRepository @Inject constructor() {
    private val inProgressState = MutableStateFlow(false)
    private val summarizedIds = HashMap<String, MutableSet<String>>()

    val inProgress: StateFlow<Boolean> = inProgressState

    fun markInProgress() {
        inProgressState.value = true
    }

    fun clearInProgress() {
        inProgressState.value = false
    }

    @Synchronized
    fun recordSummarizedIds(account: Account, items: List<HistoryItem>) {
        summarizedIds.getOrPut(account.username) { HashSet() }.addAll(items.mapNotNull { it.id })
    }

    @Synchronized
    fun isSummarized(account: Account, item: HistoryItem): Boolean =
        summarizedIds[account.username]?.contains(item.id) == true
}
