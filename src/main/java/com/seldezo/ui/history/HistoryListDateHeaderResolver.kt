/*
 * Inserts a day header before a history item when that item's local day differs from the day of
 * the previously resolved item. The previous day is kept in lastDay across calls, so items must be
 * resolved in list order after updateListState resets it. A header shows a summary icon when
 * summary options exist for that contact and day, and the icon is enabled only while no summary is
 * in progress.
 */
package com.seldezo.ui.history

import com.seldezo.R
import com.seldezo.client.history.HistoryItemImpl
import com.seldezo.history.HistoryItem
import com.seldezo.history.summaries.GetHistoryMessagesForSummaryUseCase
import com.seldezo.history.summaries.GetSummaryInProgressStateUseCase
import com.seldezo.ui.ContactListItemDependencies
import com.seldezo.ui.HistoryListItemGroup
import com.seldezo.ui.ListAdapter
import com.seldezo.util.TimeHelper
import javax.inject.Inject

/**
 * Resolves date header cells of the history list.
 */
class HistoryListDateHeaderResolver @Inject constructor(
    /**
     * The contact list item dependencies.
     */
    private val dependencies: ContactListItemDependencies,

    /**
     * Use case to retrieve the history messages for an AI summary.
     */
    private val historyMessagesForSummaryUseCase: GetHistoryMessagesForSummaryUseCase,

    /**
     * Use case to retrieve whether an AI summary is in progress.
     */
    private val summaryInProgressStateUseCase: GetSummaryInProgressStateUseCase
) : HistoryListCellResolver {

    /**
     * Last processed day.
     */
    private var lastDay: Long = 0

    /**
     * Whether there're more history items available to load.
     */
    private var hasMore = false

    /**
     * Defines whether accessible mode is on.
     */
    private var accessible = false

    override fun updateListState(
        hasMore: Boolean,
        editMode: EditMode,
        sizeIncreaseStep: Int,
        sizeIncreaseSignalStep: Int,
        accessible: Boolean
    ) {
        this.hasMore = hasMore
        this.accessible = accessible
        // Setting lastDay to 0 marks that no day has been seen yet, which the header check below
        // treats as a special case.
        lastDay = 0
    }

    override fun resolveListCell(
        environment: HistoryListItemEnvironment,
        index: Int,
        currentItems: List<ListAdapter.Item>,
        oldSelectedItems: List<HistoryItem>?,
        currentSelectedItems: MutableList<HistoryItem>,
        historyItem: HistoryItemImpl
    ): ResolvedHistoryListCell {
        val time = historyItem.timestamp
        val dayTime = TimeHelper.systemTimeToLocalTime(dependencies.context, time)
        val group = TimeHelper.msToDays(dayTime)
        // With lastDay at 0 and hasMore true, the first item only records its day. For example,
        // with days 5, 5, 4: the first 5 is skipped, the second 5 matches, and 4 gets a header.
        // With hasMore false, the first item gets a header as well.
        if ((group != lastDay) && (lastDay != 0L || !hasMore)) {
            lastDay = group
            val options = historyMessagesForSummaryUseCase.getSummaryOptions(environment.contact, dayTime)
            // The icon stays null when there are no summary options for this contact and day.
            val icon = if (!options.hasNoOptions()) R.drawable.ic_summary else null
            val items = listOf(
                HistoryListItemGroup(
                    dependencies,
                    dayTime,
                    accessible,
                    (icon != null) && !summaryInProgressStateUseCase.invoke().value,
                    icon,
                )
            )
            return ResolvedHistoryListCell.Created(items)
        } else {
            // lastDay is updated even when no header is produced, so the next item is compared
            // against this item's day.
            lastDay = group
            return ResolvedHistoryListCell.Skipped
        }
    }
}
