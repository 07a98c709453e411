/*
 * Applies a user's rating to a history summary item as a toggle, saves the item through the
 * history store when one is provided, and reports the result to analytics; as a function of Params
 * it can be invoked directly.
 */
package com.seldezo.history.summaries

import com.seldezo.client.history.HistoryItemSummary
import com.seldezo.history.History
import javax.inject.Inject
import javax.inject.Provider

class RateSummaryUseCase @Inject constructor(
    private val analytics: SummaryAnalytics,
    private val historyProvider: Provider<History?>
) : (RateSummaryUseCase.Params) -> Unit {

    data class Params(
        val rating: SummaryRating,
        val item: HistoryItemSummary,
        val sourceScreen: SummaryAnalytics.SourceScreen
    )

    fun rateSummary(params: Params) {
        val item = params.item

        // Choosing the rating that is already set clears it
        var rating = params.rating
        /**
         * With no rating yet the request is taken as is, and asking for the opposite rating
         * switches to it. Any other case clears the rating to UNSET, for example asking for
         * POSITIVE when POSITIVE is set, or asking for UNSET.
         */
        if (item.rating == SummaryRating.UNSET) {
            rating = rating
        } else if (item.rating == SummaryRating.POSITIVE && rating == SummaryRating.NEGATIVE) {
            rating = SummaryRating.NEGATIVE
        } else if (item.rating == SummaryRating.NEGATIVE && rating == SummaryRating.POSITIVE) {
            rating = SummaryRating.POSITIVE
        } else {
            rating = SummaryRating.UNSET
        }

        item.rating = rating

        /**
         * The item is changed in place first; if the provider returns null nothing is saved, but
         * the event is still tracked, with an empty id when serverId is null.
         */
        historyProvider.get()?.updateMessage(item, false)
        analytics.trackRated(item.serverId ?: "", rating.value, params.sourceScreen)
    }

    override fun invoke(p1: Params) {
        rateSummary(p1)
    }

}
