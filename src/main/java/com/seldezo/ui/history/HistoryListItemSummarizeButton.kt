/*
 * Shows the history summary button as a Compose row that redraws whenever stateFlow emits. Clicks
 * are routed to the mutable onClick handler, which callers can replace after construction.
 */
package com.seldezo.ui.history

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.seldezo.history.summaries.ui.HistorySummaryButton
import com.seldezo.history.summaries.ui.SummaryButtonViewState
import com.seldezo.ui.ContactListItemDependencies
import com.seldezo.ui.HistoryListItemBase
import com.seldezo.ui.theme.AppTheme
import kotlinx.coroutines.flow.StateFlow

class HistoryListItemSummarizeButton(
    dependencies: ContactListItemDependencies,
    private val stateFlow: StateFlow<SummaryButtonViewState>
) : HistoryListItemComposable(dependencies) {
    /**
     * Defaults to doing nothing, so clicks made before a handler is assigned are ignored.
     */
    var onClick: () -> Unit = {}

    override fun isEnabled() = false

    /** The button is not a history item, so it has no id. */
    override fun getId(): String? = null

    /**
     * Any two summarize-button rows match, so the list treats the button as a single stable row.
     */
    override fun isSameItem(item: HistoryListItemBase): Boolean = item is HistoryListItemSummarizeButton

    @Composable
    override fun Content() {
        AppTheme {
            // Collection is tied to the lifecycle, so updates pause while the owner is below the
            // started state.
            val state by stateFlow.collectAsStateWithLifecycle()
            HistorySummaryButton(
                state = state,
                // Reads the current handler at click time.
                onClick = { onClick() },
            )
        }
    }

    override fun getItemViewType() = 9
}
