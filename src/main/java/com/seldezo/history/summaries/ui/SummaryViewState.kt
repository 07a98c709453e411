/*
 * Describes what the summary sheet shows: a Loading state, or a Complete state holding segments,
 * display strings, optional subtitle and truncation labels, the current rating, and an expansion
 * flag that defaults to false.
 */
package com.seldezo.history.summaries.ui

import com.seldezo.history.summaries.SummaryRating

sealed interface SummaryViewState {
    data object Loading : SummaryViewState

    data class Complete(
        val segmentList: List<SummarySegment>,
        val titleText: String,
        val subtitleText: String?,
        val truncationLabel: String?,
        val ratingLabel: String,
        val thumbsUpLabel: String,
        val thumbsDownLabel: String,
        val ratingValue: SummaryRating,
        val isExpandedFlag: Boolean = false,
    ) : SummaryViewState
}
