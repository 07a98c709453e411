/*
 * Holds properties, with their JSON key names, that subclasses of this open class inherit.
 * binaryData is excluded from JSON. The history conversions do nothing here: toHistory yields null
 * and fromHistory leaves the object unchanged unless a subclass overrides them.
 */
package com.seldezo.pin

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.seldezo.accounts.Account
import com.seldezo.contacts.Contact
import com.seldezo.crypto.Crypto
import com.seldezo.history.HistoryItem

@JsonClass(generateAdapter = true)
open class PinBase {
    @Json(ignore = true)
    var binaryData: ByteArray? = null
    @Json(name = "call_id")
    var dispatchCallId: Long = 0L
    @Json(name = "emergency_id")
    var emergencyId: String? = null
    @Json(name = "recipients")
    var recipients: Int = 0
    @Json(name = "rid")
    var recordingId: Long = 0L
    @Json(name = "sts")
    var sentTimestamp: Long = 0L
    @Json(name = "uid")
    var serverId: String? = null
    @Json(name = "timestamp")
    var timestamp: Long = 0L
    @Json(name = "ts")
    var ts: Long = 0L
    @Json(name = "uumid")
    var uumid: String = ""

    @Json(name = "author")
    var author: String = ""
    @Json(name = "author_full_name")
    var authorFullName: String = ""

    /**
     * Returns null unless overridden, so callers must handle a missing history item.
     */
    open fun toHistory(contact: Contact, account: Account, crypto: Crypto): HistoryItem? {
        return null
    }

    open fun fromHistory(historyItem: HistoryItem, currentUsername: String) {
    }
}
