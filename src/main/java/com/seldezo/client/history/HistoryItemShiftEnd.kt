/*
 * Records the end of a shift in history: always incoming, type 32768, stamped with the server time
 * when built. The contact form also records the contact name and a sender display name.
 */
package com.seldezo.client.history

import com.seldezo.contacts.Contact
import com.seldezo.crypto.Crypto
import com.seldezo.util.TimeHelper

class HistoryItemShiftEnd: HistoryItemImpl {

    constructor(historyId: String, crypto: Crypto) : super(TimeHelper.getServerSystemTime(), true, historyId, crypto)

    constructor(contact: Contact, displayName: String, historyId: String, crypto: Crypto) : this(historyId, crypto) {
        this.senderDisplayName = displayName
        this.contactName = contact.name
    }

    override val type: Int get() = 32768

    override val isIncoming: Boolean get() = true
}
