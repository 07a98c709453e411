/*
 * A history text entry: the shared history fields plus non-null text, with channelUser defaulting
 * to null when omitted.
 */
package com.seldezo.sdk

data class SeldezoHistoryTextMessage(
    override val contact: SeldezoContact, override val channelUser: SeldezoChannel.User? = null, override val timestamp: Long,
    override val historyId: String, override val incoming: Boolean, val text: String,
) : SeldezoHistoryMessage
