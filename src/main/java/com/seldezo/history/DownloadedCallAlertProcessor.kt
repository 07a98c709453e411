package com.seldezo.history

import com.seldezo.accounts.GetActiveAccountUseCase
import com.seldezo.client.contacts.ChannelUserImpl
import com.seldezo.client.history.HistoryItemAlert
import com.seldezo.client.recents.RecentImpl
import com.seldezo.contacts.Contact
import com.seldezo.contacts.ContactManager
import com.seldezo.crypto.Crypto
import com.seldezo.recents.Recents
import com.seldezo.util.StringUtils
import javax.inject.Inject
import javax.inject.Provider

/**
 * Stores a call alert fetched from server history as a local history item and a recent entry,
 * unless it is stored already.
 */
class DownloadedCallAlertProcessor @Inject constructor(
    private val getActiveAccountUseCase: GetActiveAccountUseCase,
    private val historyProvider: Provider<History?>,
    private val contactManager: ContactManager,
    private val recents: Recents,
    private val crypto: Crypto
) {
    fun processDownloadedCallAlert(metadataItem: HistoryMetadataItem, contact: Contact) {
        val history = historyProvider.get() ?: return
        val name = contact.name ?: return
        // Alerts sent by someone else are stored as incoming, our own as outgoing.
        val incoming = metadataItem.sender != getActiveAccountUseCase()?.username
        val existing = if (contact.isChannel) {
            history.findChannelAlertMessageByServerId(name, metadataItem.uid, incoming)
        } else {
            history.findUserAlertMessageByServerId(name, metadataItem.uid, incoming)
        }
        if (existing != null) {
            return
        }
        val author = if (incoming) ChannelUserImpl.createWithFullName(metadataItem.sender, metadataItem.senderFullName) else null
        val item = HistoryItemAlert(
            metadataItem.ts, crypto.generateUuid(), incoming, contact.historyItemName, contact.isChannel,
            metadataItem.text, metadataItem.level, author, crypto
        )
        item.serverId = metadataItem.uid
        item.uumid = metadataItem.uumid
        item.recipients = metadataItem.recipients
        item.dispatchCallId = metadataItem.dispatchCallId
        item.arrivalTime = metadataItem.ts
        item.setRecordingIdAndHash(contact, metadataItem.recordingId)
        if (incoming) {
            history.addItem(item)
            contactManager.addMissedMessage(contact, item)
        } else {
            history.addItemOut(item)
            history.setMessageRead(item)
        }
        val recent = RecentImpl(
            item.type, StringUtils.emptyIfNull(contact.id), metadataItem.ts, incoming,
            StringUtils.emptyIfNull(metadataItem.text), contact.type, name, contact.fullName,
            StringUtils.emptyIfNull(item.id)
        )
        recent.setAuthor(author?.copy())
        recent.setContact(getActiveAccountUseCase()?.contactList?.find(contact))
        recent.serverId = metadataItem.uid
        recent.displayTime = metadataItem.ts
        recent.setHasAccurateTime(true)
        recents.add(recent)
    }
}
