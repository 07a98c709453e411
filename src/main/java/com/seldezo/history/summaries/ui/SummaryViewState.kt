package com.seldezo.history.summaries.ui

import com.seldezo.history.summaries.SummaryRating

/**
 * Loading shows until the summary is ready; Complete starts collapsed unless expanded is set.
 */
sealed interface SummaryViewState {
    data object Loading : SummaryViewState

    data class Complete(
        val segments: List<SummarySegment>,
        val title: String,
        val subtitle: String?,
        val truncationText: String?,
        val ratingText: String,
        val thumbsUpContentDesc: String,
        val thumbsDownContentDesc: String,
        val rating: SummaryRating,
        val expanded: Boolean = false,
    ) : SummaryViewState
}
