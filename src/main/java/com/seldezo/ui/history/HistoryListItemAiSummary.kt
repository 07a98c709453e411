/*
 * Shows one AI summary history entry as a Compose row. It seeds the summary state synchronously,
 * then replaces it with values observed while the row's lifecycle is at least started. Expansion
 * is kept in saveable local state and copied onto the item, and only Complete states take that
 * flag. User toggles go to the list events and to analytics, and a rating is sent before the state
 * is read again.
 */
package com.seldezo.ui.history

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import com.seldezo.client.history.HistoryItemSummary
import com.seldezo.contacts.Contact
import com.seldezo.history.summaries.GetSummaryViewStateUseCase
import com.seldezo.history.summaries.RateSummaryUseCase
import com.seldezo.history.summaries.SummaryAnalytics
import com.seldezo.history.summaries.ui.SummaryViewState
import com.seldezo.history.summaries.ui.SummaryViewHistory
import com.seldezo.ui.ContactListItemDependencies
import com.seldezo.ui.HistoryListItemBase
import com.seldezo.ui.theme.AppTheme

class HistoryListItemAiSummary(
    dependencies: ContactListItemDependencies,
    val item: HistoryItemSummary,
    private val contact: Contact,
    private val getSummaryViewState: GetSummaryViewStateUseCase,
    private val analytics: SummaryAnalytics,
    private val rateSummaryUseCase: RateSummaryUseCase
) : HistoryListItemComposable(dependencies) {

    override fun getId(): String? = item.id

    override val timestamp: Long get() = item.timestamp

    /**
     * Two rows match only when both are AI summary rows whose items share an id; any other row
     * type gives false.
     */
    override fun isSameItem(item: HistoryListItemBase) = (item as? HistoryListItemAiSummary)?.item?.isSameId(this.item.id) ?: false

    @Composable
    override fun Content() {
        AppTheme {
            // Keyed on the item id, so a recycled row showing another summary builds fresh state
            // instead of keeping the previous one; the synchronous execute call gives the first
            // frame a value before the flow emits.
            val state = remember(item.id) { mutableStateOf(getSummaryViewState.execute(contact, item, true)) }
            val isExpanded = rememberSaveable(item.id) { mutableStateOf(item.isFlagged) }

            val lifecycle = LocalLifecycleOwner.current.lifecycle
            LaunchedEffect(item.id, lifecycle) {
                // Collection stops when the lifecycle drops below STARTED and subscribes again
                // when it returns.
                lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    getSummaryViewState.observe(contact, item).collect {
                        state.value = it
                    }
                }
            }

            val expandedState = state.value
            // Only a Complete state carries an expansion flag, so other states pass through
            // unchanged and ignore the local toggle.
            val finalState = if (expandedState is SummaryViewState.Complete) {
                expandedState.copy(isExpandedFlag = isExpanded.value)
            } else {
                expandedState
            }

            SummaryViewHistory(
                state = finalState,
                onExpandChange = { value, fromUser ->
                    isExpanded.value = value
                    // The item keeps the expansion, so a rebuilt row and the observed state start
                    // from it.
                    item.isFlagged = value
                    if (fromUser) {
                        events?.setItemExpanded(this, value)
                    }
                    if (value && fromUser) {
                        // Changes not made by the user update the state and the item but send
                        // neither the event nor analytics; a missing server id is tracked as an
                        // empty string.
                        analytics.trackExpanded(item.serverId.orEmpty(), contact)
                    } else if (fromUser) {
                        analytics.trackClosed(item.serverId.orEmpty(), contact)
                    }
                },
                onLaunch = {},
                onRate = { rating ->
                    rateSummaryUseCase.rateSummary(RateSummaryUseCase.Params(rating, item, SummaryAnalytics.SourceScreen.History))
                    state.value = getSummaryViewState.execute(contact, item, true)
                }
            )
        }
    }

    override fun getItemViewType(): Int = 8
}
