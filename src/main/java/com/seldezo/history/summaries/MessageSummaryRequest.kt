package com.seldezo.history.summaries

import com.squareup.moshi.JsonClass

/**
 * One message in a summary request: its command ("message", "text_message", "image", ...), author,
 * time and, depending on the kind, its transcription, text or location.
 */
@JsonClass(generateAdapter = true)
class MessageSummaryRequest(
    command: String,
    author: String,
    authorFullName: String?,
    ts: Long,
    transcription: String? = null,
    message: String? = null,
    location: String? = null
) {
    val commandValue: String = command
    val authorName: String = author
    val authorFullNameValue: String? = authorFullName
    val timestampMillis: Long = ts
    val transcriptionText: String? = transcription
    val messageText: String? = message
    val rglValue: String? = location
}
