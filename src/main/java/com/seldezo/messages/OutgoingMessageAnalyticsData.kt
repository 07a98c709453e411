/*
 * Records whether prompt suggestions were shown and whether one was used.
 */
package com.seldezo.messages

data class OutgoingMessageAnalyticsData(
    val promptSuggestionsShown: Boolean,
    val promptSuggestionUsed: Boolean,
)
