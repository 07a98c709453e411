/*
 * Handles a parsed incoming picture: it reports analytics and then either starts an immediate
 * image download or adds a history item without image bytes. In most cases it also queues
 * handleQueuedPicture. The queued handler runs later, so it first confirms that the session and
 * contact are still current and that the history is unchanged. It then updates review state and
 * either resumes the download or marks the message for redownload. When an immediate download
 * finishes, onImageDownloaded stores the history item and a recent entry and marks the message
 * transferred. When a caller supplies downloadedFlag, it receives a value worked out from the item
 * or recent status.
 */
package com.seldezo.client.core.messages

import com.seldezo.client.contacts.ChannelUserImpl
import com.seldezo.client.contacts.ContactImpl
import com.seldezo.client.core.analytics.MessageAnalyticsEvent
import com.seldezo.client.history.HistoryItemImageFactory
import com.seldezo.client.recents.RecentImpl
import com.seldezo.contacts.ContactManager
import com.seldezo.contacts.Recent
import com.seldezo.history.History
import com.seldezo.history.HistoryItem
import com.seldezo.messages.MessageEnvironment
import com.seldezo.messages.MessageImageLoader
import com.seldezo.messages.PictureMessage
import com.seldezo.util.Bool
import com.seldezo.util.TimeHelper

/**
 * imageFactory builds history items and defaults to HistoryItemImageFactory.Default. command is
 * passed along when a history item is flagged for review.
 */
class PictureMessageProcessorImpl(
    environment: MessageEnvironment,
    private val imageLoader: MessageImageLoader,
    private val contactManager: ContactManager,
    private val downloadedFlag: Bool? = null,
    private val command: String? = null,
    private val imageFactory: HistoryItemImageFactory =
        HistoryItemImageFactory.Default
) : BaseMessageProcessor<PictureMessage>(environment) {
    /**
     * Returns false when the contact is not a ContactImpl or when a matching picture is already in
     * history. Otherwise it returns true.
     */
    override fun processIncoming(msg: PictureMessage, environment: MessageEnvironment): Boolean {
        val now = environment.time.getServerSystemTime()
        val contact = msg.contact as? ContactImpl ?: return false
        val channelUser = msg.author as ChannelUserImpl?
        for (event in MessageAnalyticsEvent.buildImageMessageReceived(
            contact,
            msg.uumid,
            msg.timeReceived,
            msg.background,
            msg.offline,
            now
        )) {
            environment.analytics.trackEvent(event)
        }
        val history = environment.history
        var item =
            history?.findImageMessageByServerId(msg.serverId) // do this before saving anything into history
        // downloaded starts as false and is shared with the queued handler, which reads it to
        // decide on review flagging and download.
        val downloaded = Bool(false)
        // mine is true only for a channel message whose author has the signed-in user's name. Such
        // pictures skip the history insertion below.
        val mine = msg.channel != null && channelUser != null && channelUser.isSameName(
            environment.username
        )
        var recent: Recent? = null
        // With a URL, the history item is created only in the download callback, so item stays
        // null here. Without a URL, an item with no image bytes is added at once.
        if (history != null && !mine) {
            val url = msg.imageUrl
            if (!url.isNullOrEmpty()) {
                if (item != null) {
                    // already in history
                    return false
                }
                val imageLoader = this.imageLoader
                imageLoader.performDownloadImage(url) {
                    onImageDownloaded(this, msg, environment, contact, channelUser, history, it)
                }
            } else {
                if (item != null) {
                    // already in history
                    return false
                }
                item = imageFactory.create(msg, null, environment.crypto)
                history.addItem(item)
            }
        }
        // Nothing is queued only when history exists, no item exists and the message was
        // explicitly rejected (approved 2). On the URL path item is still null, so queueing
        // depends on approved alone.
        if (history == null || item != null || msg.approved != 2) {
            // The queued id prefers the item id, then the history id, and falls back to a new
            // UUID.
            val queuedId = when {
                item != null -> item.id
                history != null -> history.id ?: environment.crypto.generateUuid()
                else -> environment.crypto.generateUuid()
            }
            val session = environment.session
            // The captured session lets the handler detect a session change before it acts.
            environment.queueCommand {
                handleQueuedPicture(
                    session,
                    environment,
                    contact,
                    history,
                    item,
                    msg,
                    downloaded,
                    this,
                    queuedId
                )
            }
            if (item == null) {
                recent = environment.recents.findByServerId(contact, msg.serverId)
            }
            // The status is taken from the item, or from a recent with the same server id. It is 0
            // when neither exists, and the flag is set true only for statuses 3 and 4.
            val downloadFailed = when {
                item != null -> item.status
                recent != null -> recent.status
                else -> 0
            }
            downloadedFlag?.set(downloadFailed == 3 || downloadFailed == 4)
        } else {
            downloadedFlag?.set(true)
        }
        environment.onlineState.poorConnectivity = false
        return true
    }

    private fun handleQueuedPicture(
        session: String?,
        environment: MessageEnvironment,
        contactImpl: ContactImpl,
        history: History?,
        item: HistoryItem?,
        msg: PictureMessage,
        downloaded: Bool,
        processor: PictureMessageProcessorImpl,
        queuedId: String?
    ) {
        // A session that changed since queueing makes the whole command stale.
        if (session != environment.session) {
            return
        }
        val contact = environment.contacts.find(contactImpl)
            ?: return
        if (!contact.shouldMessage) {
            return
        }
        var actualItem = item
        // If the environment's history was replaced, the captured item belongs to the old history
        // and is ignored.
        if (environment.history !== history) {
            actualItem = null
        }
        if (actualItem != null) {
            if (msg.review) {
                if (!downloaded.get() && history != null) {
                    history.setMessageNeedsReview(actualItem, command)
                }
            } else {
                val reviewed = actualItem.reviewed
                // Review results are written when the message is approved, or when the item has no
                // reviewed state of 1 or 2 yet.
                if ((msg.approved == 1 || reviewed != 1 && reviewed != 2) && history != null) {
                    history.setMessageReviewed(actualItem, msg.approved, msg.reviewer)
                }
            }
        }
        // Nothing left to do for a missing or already transferred history item
        if (history != null && (actualItem == null || actualItem.transferred == 1)) {
            return
        }
        // Status 1 marks an item that is downloading. Its server data is rewritten with status 0
        // before the download restarts.
        val downloading = actualItem != null && actualItem.status == 1
        if (!downloading && downloaded.get()) return
        if (downloading && history != null) {
            history.setMessageServerAddressServerIdContentTypeTransferredStatus(
                actualItem,
                msg.serverAddresses,
                msg.serverId,
                msg.contentType,
                actualItem.transferred,
                0
            )
        }
        if (actualItem != null && actualItem.transferred == 1) {
            return
        }
        // An absent item or transferred 0 requests the full image. When offline, recents and
        // history are marked for redownload instead.
        if (environment.isOnline) {
            val full = actualItem == null || actualItem.transferred == 0
            processor.imageLoader.performDownloadImage(msg, contactImpl, actualItem, full, queuedId, false)
            return
        }
        environment.recents.messageRedownload(contact, queuedId, false, -1)
        history?.messageRedownload(actualItem, false, -1)
    }

    companion object {
        private const val pictureType = 8

        private fun onImageDownloaded(
            processor: PictureMessageProcessorImpl,
            msg: PictureMessage,
            environment: MessageEnvironment,
            contact: ContactImpl,
            channelUser: ChannelUserImpl?,
            history: History,
            it: ByteArray
        ) {
            val item = processor.imageFactory.create(msg, it, environment.crypto)
            history.addItem(item)
            // The recent uses pictureType and the message text, or null if there is none. A
            // missing sender name or item id becomes an empty string.
            val recent = RecentImpl(
                pictureType, contact.id,
                msg.timeReceived, true, msg.text?.toString(), contact.type, contact.name,
                msg.senderDisplayName ?: "", item.id ?: ""
            )
            recent.author = channelUser?.copy()
            recent.subchannel = msg.subchannel
            recent.channelUser = msg.channelUser
            recent.serverAddresses = msg.serverAddresses
            recent.serverId = msg.serverId
            recent.source = msg.source
            recent.timeTaken = msg.timeTaken
            recent.contentType = msg.contentType
            recent.displayTime = TimeHelper.getServerSystemTime()
            recent.setContact(contact)
            // The downloaded bytes are passed twice, and the item is then marked transferred (1)
            // in recents.
            environment.recents.add(recent, it, it, null)
            environment.recents.setMessageTransferred(contact, item.id, 1)
            processor.contactManager.addMissedMessage(contact, item)
        }
    }
}
