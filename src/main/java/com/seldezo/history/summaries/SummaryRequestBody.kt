/*
 * Defines the JSON body of a summary request, where command falls back to "summarize" when
 * omitted.
 */
package com.seldezo.history.summaries

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SummaryRequestBody(
    val command: String = "summarize",
    val contact: String,
    val channel: Boolean,
    val language: String,
    val messages: List<MessageSummaryRequest>
)
