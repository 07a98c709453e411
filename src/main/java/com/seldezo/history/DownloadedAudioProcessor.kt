/*
 * Reconciles server metadata for an audio message, with or without its downloaded payload, against
 * the local history. It branches on whether the sender is the active account: the incoming and
 * outgoing paths mirror each other, using the In or Out item types respectively. When a payload is
 * present, it only updates an existing matching item, either decoding it or marking the download
 * failed, and returns false. Without a payload, it returns whether an existing item is not
 * downloadable. If there is no existing item, it inserts a placeholder download item, builds a
 * `RecentImpl` for it, adds that to recents and returns true.
 */
package com.seldezo.history

import com.seldezo.accounts.GetActiveAccountUseCase
import com.seldezo.client.contacts.ChannelUserImpl
import com.seldezo.client.history.HistoryDownloadAudioData
import com.seldezo.client.history.HistoryItemAudioIn
import com.seldezo.client.history.HistoryItemAudioInDownload
import com.seldezo.client.history.HistoryItemAudioInDownloadExisting
import com.seldezo.client.history.HistoryItemAudioOut
import com.seldezo.client.history.HistoryItemAudioOutDownload
import com.seldezo.client.history.HistoryItemAudioOutDownloadExisting
import com.seldezo.client.history.HistoryItemImpl
import com.seldezo.client.recents.RecentImpl
import com.seldezo.contacts.Contact
import com.seldezo.contacts.ContactManager
import com.seldezo.crypto.Crypto
import com.seldezo.platform.Utils
import com.seldezo.recents.Recents
import com.seldezo.util.StringUtils
import javax.inject.Inject
import javax.inject.Provider

class DownloadedAudioProcessor @Inject constructor(
    private val historyProvider: Provider<History>,
    private val getActiveAccountUseCase: GetActiveAccountUseCase,
    private val recents: Recents,
    private val contactManager: ContactManager,
    private val crypto: Crypto
) {

    /**
     * Returns true only when a new placeholder item and recent entry were created.
     */
    fun processDownloadedAudio(
        metadata: HistoryMetadataItem,
        data: Array<ByteArray>?,
        contact: Contact
    ): Boolean {
        val downloadedData = HistoryDownloadAudioData.create(metadata, data, crypto)
        val h: History = historyProvider.get() ?: return false
        val packets = downloadedData?.packets
        val codecHeader = downloadedData?.codecHeader
        val codec = downloadedData?.codec
        val duration = downloadedData?.duration ?: 0
        val hasData = downloadedData != null
        // A decode error is only possible when a payload exists: missing or empty packets, a
        // missing header or codec, or a non-positive duration all count; with no payload the
        // duration is taken as 0 but ignored.
        val decodeError = hasData && (packets == null || packets.isEmpty() || codecHeader == null ||
            Utils.isEmpty(codec) || duration <= 0)
        val recent: RecentImpl
        // With no active account the sender is compared against null, so a non-null sender takes
        // the incoming path.
        if (metadata.sender != getActiveAccountUseCase.invoke()?.username) {
            // A negative recording id skips the hash lookup; the fallback below then matches by
            // contact, sender and timestamp.
            var existing: HistoryItemAudioIn? = if (metadata.recordingId >= 0L) {
                h.findMessageByRecordingHash(
                    HistoryItemImpl.makeId(contact, metadata.recordingId, crypto)
                ) as HistoryItemAudioIn?
            } else {
                null
            }
            if (existing == null) {
                existing = h.findMatchingIncomingMessage(contact, metadata.sender, 1, metadata.ts) as HistoryItemAudioIn?
            }
            // With a payload, the result is always false; if no matching item exists, the payload
            // is dropped without adding anything.
            if (hasData) {
                if (existing != null) {
                    val impl = HistoryItemAudioInDownloadExisting(existing, crypto)
                    if (decodeError) {
                        // Decode failures record download state 3 without re-adding the item,
                        // while success stores 2 and re-adds the decoded item.
                        h.setMessageDownload(impl, 3)
                    } else {
                        impl.initFromData(codec, codecHeader, packets, duration)
                        h.setMessageDownload(impl, 2)
                        h.addAudioIn(impl)
                    }
                }
                return false
            }
            // Without a payload, an existing item ends processing, returning true only if that
            // item is no longer downloadable.
            if (existing != null) return !existing.isDownloadable
            // The placeholder gets a new UUID, carries the server uumid, dispatch call id and
            // transcription, and starts with download state 1.
            val missedMessage = HistoryItemAudioInDownload(crypto)
            missedMessage.id = crypto.generateUuid()
            missedMessage.uumid = metadata.uumid
            missedMessage.timestamp = metadata.ts
            missedMessage.author = ChannelUserImpl.createWithFullName(
                metadata.sender,
                metadata.senderFullName
            )
            missedMessage.contactName = contact.historyItemName
            missedMessage.contactChannel = contact.isChannel
            missedMessage.setRecordingIdAndHash(contact, metadata.recordingId)
            missedMessage.downloaded = 1
            missedMessage.dispatchCallId = metadata.dispatchCallId
            missedMessage.setTranscription(metadata.transcription)
            h.addAudioIn(missedMessage)
            // Only the incoming path registers a missed message; the outgoing path instead marks
            // its placeholder as read.
            contactManager.addMissedMessage(contact, missedMessage)
            recent = RecentImpl(
                missedMessage.type, StringUtils.emptyIfNull(
                    contact.id
                ), metadata.ts, missedMessage.isIncoming, missedMessage.text, contact.type,
                contact.name, contact.fullName, StringUtils.emptyIfNull(
                    missedMessage.id
                )
            )
            recent.setTranscription(missedMessage.transcription)
        } else {
            // Unlike the incoming path, the outgoing lookup uses the recording hash regardless of
            // the id's sign and has no fallback match.
            val existing = h.findMessageByRecordingHash(
                HistoryItemImpl.makeId(contact, metadata.recordingId, crypto)
            ) as HistoryItemAudioOut?
            if (hasData) {
                if (existing != null) {
                    val impl = HistoryItemAudioOutDownloadExisting(existing, crypto)
                    if (decodeError) {
                        h.setMessageDownload(impl, 3)
                    } else {
                        impl.initFromData(codec, codecHeader, packets, duration)
                        h.setMessageDownload(impl, 2)
                        h.addAudioOut(impl)
                    }
                }
                return false
            }
            if (existing != null) return !existing.isDownloadable
            val download = HistoryItemAudioOutDownload(crypto)
            download.timestamp = metadata.ts
            download.id = crypto.generateUuid()
            download.setAddress(metadata.codec)
            download.contactName = contact.historyItemName
            download.contactChannel = contact.isChannel
            download.setRecordingIdAndHash(contact, metadata.recordingId)
            download.isRead = true
            download.downloaded = 1
            download.dispatchCallId = metadata.dispatchCallId
            download.setTranscription(metadata.transcription)
            h.addAudioOut(download)
            recent = RecentImpl(
                download.type, StringUtils.emptyIfNull(
                    contact.id
                ), metadata.ts, download.isIncoming, download.text, contact.type,
                contact.name, contact.fullName, StringUtils.emptyIfNull(
                    download.id
                )
            )
            recent.setTranscription(download.transcription)
        }
        // Links the recent to the active account's copy of the contact, or to null when there is
        // no account or the contact is not listed.
        val listedContact: Contact? = getActiveAccountUseCase.invoke()?.contactList?.find(contact)
        recent.setContact(listedContact)
        // Display time and server id come from the metadata, and the time is flagged accurate
        // because it is the server's timestamp.
        recent.displayTime = metadata.ts
        recent.serverId = metadata.uid
        recent.setHasAccurateTime(true)
        recents.add(recent)
        return true
    }
}
