/*
 * Stores an image fetched from server history as a local history message and then as a recent
 * entry. It wraps the metadata and the thumbnail and image responses in HistoryDownloadImageData.
 * It picks the incoming or outgoing path by comparing the sender with the active account's
 * username. It adds the message through the matching History call and fills in the remaining
 * fields on the returned item. It then builds a RecentImpl from that item and hands it to Recents
 * together with the image bytes. Nothing is stored when no History is available, and no recent is
 * added when History returns no item.
 */
package com.seldezo.history

import com.seldezo.accounts.GetActiveAccountUseCase
import com.seldezo.client.contacts.ChannelUserImpl
import com.seldezo.client.contacts.UserImpl
import com.seldezo.client.history.HistoryDownloadImageData
import com.seldezo.client.recents.RecentImpl
import com.seldezo.contacts.Contact
import com.seldezo.contacts.ContactManager
import com.seldezo.contacts.Recent
import com.seldezo.network.NetworkCoreEnvironment
import com.seldezo.recents.Recents
import com.seldezo.util.StringUtils

import dagger.Lazy

import javax.inject.Inject
import javax.inject.Provider

class DownloadedImageProcessor @Inject constructor(
    private val historyProvider: Provider<History?>,
    private val getActiveAccountUseCase: GetActiveAccountUseCase,
    private val contactManager: ContactManager,
    private val recents: Recents,
    private val networkEnvironmentProvider: Lazy<NetworkCoreEnvironment>,
) {
    fun saveDownloadedImage(
        metadataItem: HistoryMetadataItem,
        thumbnailResponse: Array<ByteArray?>?,
        imageResponse: Array<ByteArray?>?,
        contact: Contact,
    ) {
        // create may return null; the message is still added below, but with null image and
        // thumbnail data.
        val imageData = HistoryDownloadImageData.create(metadataItem, thumbnailResponse, imageResponse)
        // The lazy network environment is resolved here, before the History null check, so it is
        // created even when the method returns right after.
        val networkEnv = networkEnvironmentProvider.get()
        // With no History instance, neither a message nor a recent is written.
        val history = historyProvider.get() ?: return
        val image = imageData?.imageData
        val thumbnail = imageData?.thumbnailData
        val supernodeLocation = networkEnv.supernodes.currentLocation
        val gateway = supernodeLocation.host + ":" + supernodeLocation.port
        val gateways = arrayOf(gateway)
        // Images sent by someone else are stored as incoming, our own as outgoing
        val isIncoming = metadataItem.sender != getActiveAccountUseCase()?.username
        // If there is no active account, the sender is compared with null, so any non-null sender
        // is handled as incoming.
        val imageMessage: HistoryItem? =
            if (isIncoming) {
                // For incoming images, the sender's channel user, the gateway and the server uid
                // are passed when the message is created.
                history.addImageIn(
                    contact,
                    ChannelUserImpl.createFromName(metadataItem.sender),
                    null,
                    null,
                    gateways,
                    metadataItem.uid,
                    metadataItem.imageSource,
                    metadataItem.ts,
                    metadataItem.imageTakenTs,
                    metadataItem.contentType,
                    true,
                    metadataItem.recordingId,
                    1,
                    1,
                    2,
                    null,
                    true,
                    metadataItem.uumid
                )
            } else {
                // The outgoing call passes null for the server fields; the gateway, uid and
                // content type are attached afterwards in the outgoing branch below.
                history.addImageOut(
                    contact,
                    null,
                    null,
                    null,
                    null,
                    metadataItem.imageSource,
                    metadataItem.ts,
                    metadataItem.imageTakenTs,
                    metadataItem.contentType,
                    2,
                    false,
                    metadataItem.uumid
                )
            }
        // A null item from History leaves recent null, which ends the method before Recents is
        // touched.
        val recent: Recent? = if (imageMessage != null) {
            if (isIncoming) {
                // Only incoming images are counted as missed messages, and this happens before the
                // image bytes are attached.
                contactManager.addMissedMessage(contact, imageMessage)
                history.setMessageImageData(imageMessage, image, thumbnail)
                imageMessage.downloaded = 2
                RecentImpl(
                    imageMessage.type,
                    StringUtils.emptyIfNull(contact.id),
                    metadataItem.ts,
                    imageMessage.isIncoming,
                    imageMessage.text,
                    contact.type,
                    contact.name,
                    contact.fullName,
                    StringUtils.emptyIfNull(imageMessage.id),
                )
            } else {
                // The outgoing status argument depends on the contact: a UserImpl gets 2 and any
                // other contact gets 3.
                imageMessage.setRecordingIdAndHash(contact, metadataItem.recordingId)
                imageMessage.downloaded = 2
                history.setMessageStatusAndRecipients(
                    imageMessage,
                    if (contact is UserImpl) 2 else 3,
                    metadataItem.ts,
                    metadataItem.recipients
                )
                history.setMessageReviewed(imageMessage, 1, null)
                // This supplies the server address, uid and content type that addImageOut was
                // given as null.
                history.setMessageServerAddressServerIdContentTypeTransferred(
                    imageMessage, gateways, metadataItem.uid, metadataItem.contentType, 1
                )
                history.setMessageImageData(imageMessage, image, thumbnail)
                // Both branches build the same RecentImpl, and a null contact id or message id
                // becomes an empty string.
                RecentImpl(
                    imageMessage.type,
                    StringUtils.emptyIfNull(contact.id),
                    metadataItem.ts,
                    imageMessage.isIncoming,
                    imageMessage.text,
                    contact.type,
                    contact.name,
                    contact.fullName,
                    StringUtils.emptyIfNull(imageMessage.id),
                )
            }
        } else {
            null
        }
        if (recent == null) {
            return
        }
        // The server uid and the metadata timestamp override what the recent took from the local
        // message.
        recent.setContact(contact)
        recent.serverId = metadataItem.uid
        recent.displayTime = metadataItem.ts
        recent.setHasAccurateTime(true)
        // The image and thumbnail may be null here if create returned null.
        recents.add(recent, image, thumbnail, null)
    }
}
