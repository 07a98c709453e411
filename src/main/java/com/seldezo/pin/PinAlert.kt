/*
 * Converts alert pins, stored as JSON through Moshi, to and from chat history items.
 * createFromHistory reads the text and level from a HistoryItem. toHistoryItem goes the other way
 * and builds a HistoryItemAlert from this pin's message, level and inherited timestamp together
 * with the contact and author.
 */
package com.seldezo.pin

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.seldezo.accounts.Account
import com.seldezo.client.history.HistoryItemAlert
import com.seldezo.contacts.ChannelUser
import com.seldezo.contacts.Contact
import com.seldezo.crypto.Crypto
import com.seldezo.history.HistoryItem

/**
 * PIN for an alert.
 *
 * @property message - Alert message.
 * @property level - Alert level.
 */
@JsonClass(generateAdapter = true)
data class PinAlert(
    @Json(name = "message") val message: String,
    @Json(name = "level") val level: Int
) : PinBaseImpl() {

    companion object {
        internal fun createFromHistory(historyItem: HistoryItem, currentUsername: String): PinAlert {
            val text = historyItem.text.orEmpty()
            // Any item that is not a HistoryItemAlert gets level 1, and a null text becomes an
            // empty message.
            val level = (historyItem as? HistoryItemAlert)?.level ?: 1
            // fromHistory runs on the new instance, so the base-class state comes from the item
            // and username rather than from the constructor.
            return PinAlert(text, level).also { it.fromHistory(historyItem, currentUsername) }
        }
    }

    override fun toHistoryItem(
        authorUser: ChannelUser,
        incoming: Boolean,
        contact: Contact,
        account: Account,
        localId: String,
        crypto: Crypto
    ): HistoryItem {
        return HistoryItemAlert(
            timestamp,
            localId,
            incoming,
            contact.historyItemName,
            contact.isChannel,
            message,
            level,
            authorUser,
            crypto
        )
    }
}
