package com.seldezo.messages

/**
 * The two flags are independent; nothing ties "used" to "shown".
 */
internal data class OutgoingMessageAnalyticsData(
    val promptSuggestionsShown: Boolean,
    val promptSuggestionUsed: Boolean,
)
