/*
 * A history voice entry carrying its duration in milliseconds; transcription and channelUser
 * default to null, so both may be omitted when constructing one.
 */
package com.seldezo.sdk

data class SeldezoHistoryVoiceMessage(
    override val contact: SeldezoContact, override val channelUser: SeldezoChannel.User? = null,
    override val timestamp: Long, override val historyId: String, override val incoming: Boolean, val durationMs: Long,
    val transcription: SeldezoTranscription? = null,
) : SeldezoHistoryMessage
