/*
 * Models a location pin with coordinates, accuracy and reverse-geocoded text, converting it to a
 * HistoryItemLocation and back; the shared base fields move through PinBaseImpl and fromHistory.
 */
package com.seldezo.pin

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.seldezo.accounts.Account
import com.seldezo.client.history.HistoryItemLocation
import com.seldezo.contacts.ChannelUser
import com.seldezo.contacts.Contact
import com.seldezo.crypto.Crypto
import com.seldezo.history.HistoryItem

@JsonClass(generateAdapter = true)
data class PinLocation(
    @Json(name = "latitude") val latitude: Double,
    @Json(name = "longitude") val longitude: Double,
    @Json(name = "rgl") val reverseGeocodedLocation: String,
    @Json(name = "acc") val accuracy: Double

) : PinBaseImpl() {

    override fun toHistoryItem(
        authorUser: ChannelUser,
        incoming: Boolean,
        contact: Contact,
        account: Account, localId: String,
        crypto: Crypto
    ): HistoryItem {
        // Unlike the image pin, this passes the emergency id and uumid from the base straight into
        // the history item, together with the contact's channel flag.
        return HistoryItemLocation(
            timestamp,
            localId,
            incoming,
            contact.historyItemName,
            contact.isChannel,
            authorUser,
            latitude,
            longitude,
            reverseGeocodedLocation,
            accuracy,
            emergencyId,
            uumid,
            crypto
        )
    }

    companion object {
        /**
         * No type check is made, so any HistoryItem is accepted, and a null text becomes an empty
         * string to satisfy the non-null rgl field.
         */
        fun createFromHistory(historyItem: HistoryItem, currentUsername: String): PinLocation {
            return PinLocation(
                historyItem.latitude,
                historyItem.longitude,
                historyItem.text.orEmpty(),
                historyItem.accuracy
            ).apply { fromHistory(historyItem, currentUsername) }
        }
    }
}
