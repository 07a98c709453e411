package com.seldezo.messages

import com.seldezo.contacts.Contact
import com.seldezo.history.HistoryItem

/**
 * Contains information about start of an outgoing voice message.
 * @property contact The contact
 * @property readyToSendTimeMs The time this voice message spent in "ready to send" state,
 * in milliseconds.
 * @property historyItem The corresponding [HistoryItem] of the message, if known.
 */
data class VoiceOutStart(
    val contact: Contact?,
    val readyToSendTimeMs: Long,
    val historyItem: HistoryItem? = null
)
