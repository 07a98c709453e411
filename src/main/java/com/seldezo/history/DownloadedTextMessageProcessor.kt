package com.seldezo.history

import com.seldezo.accounts.GetActiveAccountUseCase
import com.seldezo.client.contacts.ChannelUserImpl
import com.seldezo.client.recents.RecentImpl
import com.seldezo.contacts.Contact
import com.seldezo.contacts.ContactManager
import com.seldezo.recents.Recents
import com.seldezo.util.StringUtils
import javax.inject.Inject
import javax.inject.Provider

/**
 * Stores a text message fetched from server history as a local history item and a recent entry,
 * unless it is stored already.
 */
class DownloadedTextMessageProcessor @Inject constructor(
    private val getActiveAccountUseCase: GetActiveAccountUseCase,
    private val historyProvider: Provider<History?>,
    private val contactManager: ContactManager,
    private val recents: Recents
) {
    fun processDownloadedTextMessage(metadataItem: HistoryMetadataItem, contact: Contact) {
        val history = historyProvider.get() ?: return
        val name = contact.name ?: return
        // Messages sent by someone else are stored as incoming, our own as outgoing.
        val incoming = metadataItem.sender != getActiveAccountUseCase()?.username
        val existing = if (contact.isChannel) {
            history.findChannelTextMessageByServerId(name, metadataItem.uid, incoming)
        } else {
            history.findUserTextMessageByServerId(name, metadataItem.uid, incoming)
        }
        if (existing != null) {
            return
        }
        val text = StringUtils.emptyIfNull(metadataItem.text)
        val item: HistoryItem = if (incoming) {
            val author = ChannelUserImpl.createWithFullName(metadataItem.sender, metadataItem.senderFullName)
            val added = history.addTextMessageIn(
                text, contact, metadataItem.ts, metadataItem.ts, metadataItem.uid, metadataItem.recordingId,
                author, metadataItem.recipients, metadataItem.uumid
            ) ?: return
            contactManager.addMissedMessage(contact, added)
            added
        } else {
            val added = history.addTextMessageOut(text, contact, metadataItem.ts, false, metadataItem.recipients) ?: return
            added.serverId = metadataItem.uid
            added.uumid = metadataItem.uumid
            added.setRecordingIdAndHash(contact, metadataItem.recordingId)
            added.isRead = true
            history.setMessageStatusAndRecipients(added, 2, metadataItem.ts, metadataItem.recipients)
            added
        }
        val recent = RecentImpl(
            item.type, StringUtils.emptyIfNull(contact.id), metadataItem.ts, incoming, text,
            contact.type, name, contact.fullName, StringUtils.emptyIfNull(item.id)
        )
        recent.setAuthor(item.author?.copy())
        recent.setContact(getActiveAccountUseCase()?.contactList?.find(contact))
        recent.serverId = metadataItem.uid
        recent.setRecipients(metadataItem.recipients)
        recent.displayTime = metadataItem.ts
        recent.setHasAccurateTime(true)
        recents.add(recent)
    }
}
