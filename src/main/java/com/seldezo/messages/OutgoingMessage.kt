/*
 * Pairs a message's contact with an optional, nullable history item.
 */
package com.seldezo.messages

import com.seldezo.contacts.Contact
import com.seldezo.history.HistoryItem

data class OutgoingMessage(val contact: Contact, val historyItem: HistoryItem?)
