/*
 * Models an image pin as a JSON-mapped value that converts both ways with history items:
 * toHistoryItem builds a HistoryItemImage from the pin plus the author, contact and crypto passed
 * in, and createFromHistory reads a HistoryItemImage back into a pin. Up to two server addresses
 * travel as the separate server and alt_server fields and are joined back into one array on the
 * history side. Inherited fields such as timestamp are handled by PinBaseImpl, and fromHistory
 * fills them in.
 */
package com.seldezo.pin

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.seldezo.accounts.Account
import com.seldezo.client.history.HistoryItemImage
import com.seldezo.contacts.ChannelUser
import com.seldezo.contacts.Contact
import com.seldezo.crypto.Crypto
import com.seldezo.history.HistoryItem

@JsonClass(generateAdapter = true)
data class PinImage(
    @Json(name = "id") val id: String?,
    @Json(name = "server") val server: String?,
    @Json(name = "alt_server") val altServer: String?,
    @Json(name = "ct") val contentType: String?,
    @Json(name = "subchannel") val subChannel: String?,
    @Json(name = "s") val sourceShort: String,
    @Json(name = "tts") val takenTimestamp: Long,
    @Json(name = "reviewed_by") val pictureReviewer: String?
) : PinBaseImpl() {

    override fun toHistoryItem(
        authorUser: ChannelUser,
        incoming: Boolean,
        contact: Contact,
        account: Account,
        localId: String,
        crypto: Crypto
    ): HistoryItem {
        // The array holds only the non-null addresses, primary first, so server null and altServer
        // "b" gives ["b"]; with both null, serverAddresses is set to null rather than to an empty
        // array.
        val servers = when {
            server != null && altServer != null -> arrayOf(server, altServer)
            server != null -> arrayOf(server)
            altServer != null -> arrayOf(altServer)
            else -> null
        }
        return HistoryItemImage(
            timestamp,
            localId,
            incoming,
            contact.historyItemName,
            authorUser,
            sourceShort,
            takenTimestamp,
            crypto
        ).apply {
            contactName = contact.historyItemName
            this.author = authorUser
            contactChannel = contact.isChannel
            serverAddresses = servers
            subchannel = this@PinImage.subChannel
            channelUser = authorUser.name
            setReviewed(1, this@PinImage.pictureReviewer)
        }
    }

    companion object {
        fun createFromHistory(historyItem: HistoryItem, currentUsername: String): PinImage? {
            // Any other history type yields null. Only the first two addresses are kept, and
            // timeTaken is divided by 1000 with truncation, so 1700000123456 becomes 1700000123.
            return if (historyItem is HistoryItemImage) PinImage(
                id = historyItem.serverId,
                server = historyItem.serverAddresses?.getOrNull(0),
                altServer = historyItem.serverAddresses?.getOrNull(1),
                contentType = historyItem.contentType,
                subChannel = historyItem.subchannel,
                sourceShort = historyItem.codec.orEmpty(),
                takenTimestamp = historyItem.timeTaken / 1000L,
                pictureReviewer = historyItem.reviewer
            ).apply { fromHistory(historyItem, currentUsername) } else null
        }
    }
}
