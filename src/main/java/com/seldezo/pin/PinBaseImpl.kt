package com.seldezo.pin

import com.seldezo.accounts.Account
import com.seldezo.client.contacts.ChannelUserImpl
import com.seldezo.client.history.HistoryItemImpl
import com.seldezo.contacts.ChannelUser
import com.seldezo.contacts.Contact
import com.seldezo.crypto.Crypto
import com.seldezo.history.HistoryItem

/**
 * A pin of one kind of message. The fields every pin shares are read from and written to the
 * history item here; each kind builds its own history item in [toHistoryItem].
 */
abstract class PinBaseImpl : PinBase() {

    abstract fun toHistoryItem(
        authorUser: ChannelUser,
        incoming: Boolean,
        contact: Contact,
        account: Account,
        localId: String,
        crypto: Crypto
    ): HistoryItem

    /**
     * A pin without an author gives no item. The current user's own messages come back as
     * outgoing items.
     */
    override fun toHistory(contact: Contact, account: Account, crypto: Crypto): HistoryItem? {
        val authorUser = ChannelUserImpl.createWithFullName(author, authorFullName) ?: return null
        val incoming = !Contact.isSameName(author, account.username)
        val item = toHistoryItem(authorUser, incoming, contact, account, HistoryItemImpl.generateId(timestamp, crypto), crypto)
        item.serverId = serverId
        item.recipients = recipients
        item.emergencyId = emergencyId
        (item as? HistoryItemImpl)?.let {
            it.uumid = uumid
            it.dispatchCallId = dispatchCallId
        }
        return item
    }

    /**
     * An incoming item names its author; an outgoing one was sent by the current user.
     */
    override fun fromHistory(historyItem: HistoryItem, currentUsername: String) {
        timestamp = historyItem.timestamp
        serverId = historyItem.serverId
        recipients = historyItem.recipients
        recordingId = historyItem.recordingId
        emergencyId = historyItem.emergencyId
        (historyItem as? HistoryItemImpl)?.let {
            uumid = it.uumid.orEmpty()
            dispatchCallId = it.dispatchCallId
        }
        if (historyItem.isIncoming) {
            author = historyItem.author?.name.orEmpty()
            authorFullName = historyItem.author?.fullName.orEmpty()
        } else {
            author = currentUsername
            authorFullName = ""
        }
    }
}
