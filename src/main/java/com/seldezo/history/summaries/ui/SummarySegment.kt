/*
 * Pairs summary text with an optional contact name that may be null.
 */
package com.seldezo.history.summaries.ui

data class SummarySegment(val contactNameValue: String?, val summaryText: String)
