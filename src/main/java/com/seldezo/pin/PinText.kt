/*
 * Represents a pinned text message as a Moshi-generated JSON type that holds the text and optional
 * translations, and converts it to and from a text history item; the shared pin fields come from
 * PinBaseImpl.
 */
package com.seldezo.pin

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.seldezo.accounts.Account
import com.seldezo.client.history.HistoryItemTextMessage
import com.seldezo.contacts.ChannelUser
import com.seldezo.contacts.Contact
import com.seldezo.crypto.Crypto
import com.seldezo.history.HistoryItem
import com.seldezo.transcriptions.Translation

@JsonClass(generateAdapter = true)
data class PinText(
    @Json(name = "message")
    val message: String,

    @param:Json(name = "translations")
    val translations: List<PinTranslation>?
): PinBaseImpl() {

    /**
     * Uses the inherited timestamp and uumid. A null translations list leaves the item's
     * translations null.
     */
    override fun toHistoryItem(authorUser: ChannelUser, incoming: Boolean, contact: Contact, account: Account, localId: String, crypto: Crypto): HistoryItem {
        val item = HistoryItemTextMessage(timestamp, localId, incoming, contact.historyItemName, contact.isChannel, message, authorUser, uumid, crypto)
        item.translations = translations?.map { pin -> Translation(pin.message, pin.language) }
        return item
    }

    companion object {
        /**
         * Missing text becomes an empty string, translations are taken only from a
         * HistoryItemTextMessage, and fromHistory then fills the remaining fields from the same
         * item.
         */
        fun createFromHistory(historyItem: HistoryItem, currentUsername: String): PinText {
            val pin = PinText(
                historyItem.text ?: "",
                PinTranslation.fromTranslations((historyItem as? HistoryItemTextMessage)?.translations)
            )
            pin.fromHistory(historyItem, currentUsername)
            return pin
        }
    }
}
