package com.seldezo.history.summaries

import com.seldezo.client.history.HistoryItemSummary
import com.seldezo.contacts.Contact
import com.seldezo.history.summaries.ui.SummarySegment
import com.seldezo.history.summaries.ui.SummaryViewState
import com.seldezo.localization.LanguageManager
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

/**
 * Builds the card of a summary. The summary text has one paragraph per line; a paragraph that
 * starts with a bold "**name**" belongs to that participant.
 */
class GetSummaryViewStateUseCase @Inject constructor(
    private val languageManager: LanguageManager
) {
    /**
     * Loading while there is no summary yet.
     */
    fun createViewState(contact: Contact, summary: HistoryItemSummary?, expanded: Boolean): SummaryViewState {
        val text = summary?.text ?: return SummaryViewState.Loading
        val segments = text.lines().filter { it.isNotBlank() }.map { line ->
            val match = NAME.find(line)
            if (match != null) {
                SummarySegment(match.groupValues[1], line.substring(match.range.last + 1).trimStart(':', ' '))
            } else {
                SummarySegment(null, line)
            }
        }
        return SummaryViewState.Complete(
            segmentList = segments,
            titleText = languageManager.optString("ai_summaries_title"),
            subtitleText = languageManager.optString("ai_summaries_subtitle")
                .replace("%name%", contact.displayName)
                .replace("%count%", summary.size.toString()),
            truncationLabel = null,
            ratingLabel = languageManager.optString("ai_summaries_rating"),
            thumbsUpLabel = languageManager.optString("ai_summaries_rating_positive"),
            thumbsDownLabel = languageManager.optString("ai_summaries_rating_negative"),
            ratingValue = summary.rating,
            isExpandedFlag = expanded
        )
    }

    fun execute(contact: Contact, item: HistoryItemSummary, expanded: Boolean): SummaryViewState =
        createViewState(contact, item, expanded)

    fun observe(contact: Contact, item: HistoryItemSummary): Flow<SummaryViewState> =
        flowOf(createViewState(contact, item, item.isFlagged))

    private companion object {
        val NAME = Regex("^\\*\\*(.+?)\\*\\*")
    }
}
