/*
 * Sends picture messages in three network stages: upload a small image, upload a large image, and
 * send the message that points at the stored picture. Local records are kept in history and
 * recents along the way. sendImage queues sendImageNow. That method records the outgoing item,
 * tracks analytics and starts the small upload. onSmallImageUploaded stores the server id and
 * addresses, then starts both the message send (sendImageMessage, completed in onImageSent) and
 * the large upload (completed in onLargeImageUploaded). Each stage captures a session value before
 * going asynchronous and drops its callback if that value has changed by the time it runs.
 * retryImage skips the uploads and re-enters at sendImageMessage with a stored history item.
 */
package com.seldezo.client.core.messages

import com.seldezo.client.contacts.ChannelImpl
import com.seldezo.client.contacts.UserImpl
import com.seldezo.client.core.analytics.MessageAnalyticsEvent
import com.seldezo.client.core.events.SendMessageEventImpl
import com.seldezo.client.history.HistoryItemImage
import com.seldezo.contacts.Channel
import com.seldezo.contacts.ChannelUser
import com.seldezo.contacts.Contact
import com.seldezo.contacts.User
import com.seldezo.history.History
import com.seldezo.history.HistoryItem
import com.seldezo.messages.MessageEnvironment
import com.seldezo.messages.NetworkPictureSend
import com.seldezo.messages.NetworkPictureUpload
import com.seldezo.messages.OutgoingMessage
import com.seldezo.platform.Utils

class ImageSender(private val environment: MessageEnvironment) {

    fun sendImage(
        contact: Contact,
        smallImageBytes: ByteArray?,
        largeImageBytes: ByteArray?,
        source: String?,
        originalTimeTaken: Long,
        imageIndex: Int,
        totalImages: Int,
        contentType: String?,
        subchannel: String?,
        channelUser: ChannelUser?,
        background: Boolean,
        locked: Boolean,
        captionAdded: Boolean,
        imageCropped: Boolean
    ) {
        // Nothing is sent unless both images are present and image messages are allowed in the
        // config. The time and the session are read now, before queueing, so the queued run can
        // detect a session change and analytics get the original request time.
        if (smallImageBytes != null && largeImageBytes != null && environment.config.allowImageMessages.value!!) {
            val at = environment.time.serverSystemTime
            val currentSession = environment.session
            environment.queueCommand(Runnable {
                sendImageNow(
                    currentSession, this, contact, subchannel, channelUser,
                    totalImages, imageIndex, originalTimeTaken, smallImageBytes, largeImageBytes, source, contentType,
                    background, locked, at, captionAdded, imageCropped
                )
            })
        }
    }

    /**
     * Every other argument is null or zero because, with a non-null image, sendImageMessage takes
     * all values from the history item. With a null image the id, address and server id all end up
     * null, so the call takes the retry failure path.
     */
    fun retryImage(contact: Contact, image: HistoryItemImage?) {
        sendImageMessage(
            contact, image,
            null, null, null, null, 0L, 0L, null, true, null, null, null
        )
    }

    companion object {

        /**
         * Runs on the command queue. It re-resolves the contact, because the one passed in may no
         * longer exist, and does nothing when it is gone.
         */
        private fun sendImageNow(
            currentSession: String?,
            sender: ImageSender,
            contact: Contact,
            forwardToSubchannel: String?,
            forwardToAuthor: ChannelUser?,
            images: Int,
            index: Int,
            taken: Long,
            smallImage: ByteArray,
            largeImage: ByteArray,
            contentName: String?,
            type: String?,
            fromLockScreen: Boolean,
            fromQueue: Boolean,
            at: Long,
            cropped: Boolean,
            imageOrientation: Boolean
        ) {
            // Drops work that was queued under an earlier session.
            if (currentSession != sender.environment.session) {
                return
            }
            val c = sender.environment.contacts.find(contact)
            if (c != null) {
                // When the admin subchannel is not forced, an empty subchannel is normalised to
                // null before it is stored.
                var subchannel = forwardToSubchannel
                // Images to a protected channel the user can't moderate go to the admin subchannel
                if (c is com.seldezo.contacts.Channel &&
                    c.isProtected &&
                    !c.trusted &&
                    !c.canModerate() &&
                    Utils.isEmpty(subchannel) &&
                    forwardToAuthor == null
                ) {
                    subchannel = "admin"
                } else {
                    subchannel = Utils.emptyToNull(subchannel)
                }

                val online = sender.environment.isOnline
                val channelImpl = (c as? ChannelImpl)
                // Only ChannelImpl contacts can be connecting, namely when their status is
                // anything but 2. Other contacts never block the upload on this check.
                val connecting = if (channelImpl != null) channelImpl.status != 2 else false

                // Offset timestamps by the image's position in the batch
                val diff = (images - (index + 1)) * 1000
                // For example, with 3 images, the first (index 0) gets diff 2000 and is dated 2 s
                // earlier, and the last gets diff 0. The batch therefore keeps ascending order,
                // and the taken time shifts by the same amount.
                val createdAt = sender.environment.time.serverSystemTime - diff
                val newTaken = taken - diff
                // A single uumid is shared by the history item, the analytics events and later the
                // send command, which lets them be matched.
                val uumid = sender.environment.crypto.generateUuid4()

                val h = sender.environment.history
                // The last argument marks the item as going straight to upload only when online
                // and not connecting. history can be null; hIn is then null and every later
                // history update is skipped.
                val hIn = h?.addImageOut(
                    c, subchannel, if (forwardToAuthor != null) forwardToAuthor.name else null,
                    smallImage, largeImage, contentName, createdAt, newTaken, type, 0,
                    online && !connecting, uumid
                )
                // Sets the uumid on the returned item as well, since addImageOut was given it only
                // as an argument.
                hIn?.uumid = uumid

                sender.environment.plugIn.onNonVoiceSent(OutgoingMessage(c, hIn))

                val context = MessageAnalyticsEvent.buildImageMessageSent(
                    c, contentName, uumid, fromLockScreen, sender.environment.getEmergencyIdAnalyticsValue(contact as? Channel),
                    fromQueue, at, cropped, imageOrientation, images)
                for (event in context) {
                    sender.environment.analytics.trackEvent(event)
                }

                // Without a history item, a fresh UUID keys the recents entry, so later recents
                // updates still target one record.
                val idx = hIn?.id ?: sender.environment.crypto.generateUuid()
                sender.environment.recents.addOutgoingImage(
                    c, subchannel,
                    if (forwardToAuthor != null) forwardToAuthor.name else null,
                    createdAt, null, idx, contentName, smallImage, largeImage, type
                )

                // Marks the item reviewed for channels the user can moderate, or whose
                // imageSupport is not 3.
                if (channelImpl != null && hIn != null && (channelImpl.canModerate() || channelImpl.imageSupport != 3)) {
                    h?.setMessageReviewed(hIn, 1, null)
                }

                // Offline or connecting: both records are queued for reupload and no network
                // command starts. Recents is only touched if an entry with this id exists.
                if (!online || connecting) {
                    sender.environment.logHistoryStatus(8, null, "can't upload while not online", false, true)
                    if (sender.environment.recents.findByHistoryId(c, idx) != null) {
                        sender.environment.recents.messageReupload(c, idx, false, 0)
                    }
                    if (hIn != null) {
                        h?.messageReupload(hIn, false, 0, sender.environment.isOnline)
                    }
                    return
                }
                // The item stays live from here until the small upload fails, the device turns out
                // to be offline after it, or the large upload finishes.
                hIn?.setLive(true)
                sender.environment.logHistoryStatus(8, null, "uploading small", false, false)

                val smallCommand = sender.environment.createImageUploadNetworkCommand(smallImage, type, null, null)
                // Callbacks run through the command runner. The small command is handed over so
                // its result can be read.
                smallCommand?.runAsync(sender.environment.commandRunner.get(), Runnable {
                    onSmallImageUploaded(
                        sender, contact, currentSession, smallCommand, hIn,
                        idx, type, contentName, createdAt, newTaken, subchannel, forwardToAuthor,
                        uumid, largeImage
                    )
                })
            }
        }

        /**
         * Second stage, called after the small upload ends. It also stops if the contact is no
         * longer messageable.
         */
        private fun onSmallImageUploaded(
            sender: ImageSender,
            contact: Contact,
            currentSession: String?,
            command: NetworkPictureUpload?,
            hIn: HistoryItem?,
            idx: String?,
            type: String?,
            contentName: String?,
            createdAt: Long,
            newTaken: Long,
            forwardToSubchannel: String?,
            forwardToAuthor: ChannelUser?,
            uumid: String?,
            largeImage: ByteArray
        ) {
            val c = sender.environment.contacts.find(contact)
            if (c == null || !c.shouldMessage || currentSession != sender.environment.session) {
                return
            }
            val h = sender.environment.history

            // Failure here schedules a reupload with 0, while going offline after a successful
            // small upload uses -1. The two paths differ only in that argument and in the live
            // flag.
            if (!command!!.isSuccess) {
                hIn?.setLive(false)
                sender.environment.logHistoryStatus(8, null, "failed to upload small", false, true)
                if (sender.environment.recents.findByHistoryId(c, idx) != null) {
                    sender.environment.recents.messageReupload(c, idx, false, 0)
                }
                if (hIn != null) {
                    h?.messageReupload(hIn, false, 0, true)
                }
                return
            }

            sender.environment.onlineState.poorConnectivity = false
            val serverId = command.serverId
            val address = command.serverAddresses
            sender.environment.logHistoryStatus(8, serverId, "uploaded small", false, false)
            // Both records get the server addresses, the server id and transferred value 2 before
            // the message is sent. A later retry can then reuse them instead of uploading again.
            sender.environment.recents.setMessageServerAddressServerIdContentTypeTransferred(c, idx, address, serverId, type, 2)
            if (hIn != null) {
                h?.setMessageServerAddressServerIdContentTypeTransferred(hIn, address, serverId, type, 2)
            }

            if (!sender.environment.isOnline) {
                hIn?.setLive(false)
                sender.environment.recents.messageReupload(c, idx, false, -1)
                if (hIn != null) {
                    h?.messageReupload(hIn, false, -1, true)
                }
                return
            }
            // The message is sent before the large image is uploaded. The large upload reuses the
            // same address and serverId, so both refer to the same stored picture.
            sender.sendImageMessage(
                contact, hIn, idx, address, serverId, contentName, createdAt, newTaken,
                type, false, forwardToSubchannel,
                if (forwardToAuthor != null) forwardToAuthor.name else null, uumid
            )

            sender.environment.logHistoryStatus(8, serverId, "uploading large", false, false)
            val largeCommand = sender.environment.createImageUploadNetworkCommand(largeImage, type, address, serverId)
            largeCommand?.runAsync(sender.environment.commandRunner.get(), Runnable {
                onLargeImageUploaded(sender, hIn, currentSession, largeCommand, serverId, contact, idx)
            })
        }

        /**
         * Final upload stage. Live is cleared before the session check, so the item is not left
         * live even when the session changed meanwhile. Success sets transferred to 1; failure
         * schedules a reupload with -1.
         */
        private fun onLargeImageUploaded(
            sender: ImageSender,
            hIn: HistoryItem?,
            currentSession: String?,
            command: NetworkPictureUpload?,
            serverId: String?,
            contact: Contact,
            idx: String?
        ) {
            val h = sender.environment.history
            hIn?.setLive(false)
            if (currentSession != sender.environment.session) {
                return
            }

            if (!command!!.isSuccess) {
                sender.environment.logHistoryStatus(8, serverId, "failed to upload large", false, true)
                sender.environment.recents.messageReupload(contact, idx, false, -1)
                if (hIn != null) {
                    h?.messageReupload(hIn, false, -1, true)
                }
                return
            }

            sender.environment.onlineState.poorConnectivity = false
            sender.environment.logHistoryStatus(8, serverId, "uploaded large", false, false)
            sender.environment.recents.setMessageTransferred(contact, idx, 1)
            if (hIn != null) {
                h?.setMessageTransferred(hIn, 1)
            }
        }

        /**
         * Handles the result of the message send. It is ignored if the history instance was
         * replaced or if the captured account id no longer matches the current account.
         */
        private fun onImageSent(
            history: History?,
            sender: ImageSender,
            currentSession: String?,
            contact: Contact,
            command: NetworkPictureSend?,
            idx: String?,
            hIn: HistoryItem?,
            serverId: String?,
            isFromRetry: Boolean,
            createdAt: Long,
            uumid: String?
        ) {
            if (history !== sender.environment.history ||
                currentSession != sender.environment.accounts.getCurrent().id
            ) {
                return
            }

            val c = sender.environment.contacts.find(contact)
            // The contact vanished or can no longer be messaged, so both records are set to status
            // 1 with the current time.
            if (c == null || !c.shouldMessage) {
                sender.environment.logHistoryStatus(8, serverId, "failed (contact not found)", isFromRetry, true)
                val now = sender.environment.time.serverSystemTime
                val historyContact = sender.environment.recents.findHistoryContact(hIn)
                sender.environment.recents.setMessageStatus(historyContact, idx, 1, now)
                if (history != null && hIn != null) {
                    history.setMessageStatus(hIn, 1, now)
                }
            } else {
                sender.environment.pttBus.post(SendMessageEventImpl(c, 8, command!!.isSuccess))
                val recent = sender.environment.recents.findByHistoryId(c, idx)
                val contactIsUser = contact.type == 0
                if (command.isSuccess) {
                    sender.environment.onlineState.poorConnectivity = false
                    hIn?.setRecordingIdAndHash(c, command.recordingId)
                    sender.environment.logHistoryStatus(8, serverId, "sent", isFromRetry, false)
                    val cur = sender.environment.time.serverSystemTime
                    // Recipient counts come from the command only for channels; every other
                    // contact counts as 1. Records already at status 3 or 4 are left unchanged.
                    val recipients = if (contact is ChannelImpl) command.recipients else 1
                    if (recent != null) {
                        if (recent.status != 3 && recent.status != 4) {
                            sender.environment.recents.setMessageStatusRecipients(
                                c, idx, if (c is UserImpl) 2 else 3, cur, recipients
                            )
                        }
                    }
                    if (history != null && hIn != null &&
                        hIn.status != 3 &&
                        hIn.status != 4
                    ) {
                        history.setMessageStatusAndRecipients(
                            hIn,
                            if (c is UserImpl) 2 else 3, cur, recipients
                        )
                    }
                    if (contact is User) {
                        val isStandard = !command.usingOfflineLocation
                        // Delivery delay in ms since createdAt, which was already shifted back by
                        // the batch offset in sendImageNow.
                        val delay = (sender.environment.time.serverSystemTime - createdAt).toInt()
                        sender.environment.checkMessageDeliverabilityDelay(delay.toLong())
                        val context = MessageAnalyticsEvent.buildMessageDelivered(
                            contact, 8, uumid, -1,
                            1, if (isStandard) 1 else 0, if (isStandard) 1 else 0, delay
                        )
                        for (event in context) {
                            sender.environment.analytics.trackEvent(event)
                        }
                    }
                } else {
                    sender.environment.logHistoryStatus(8, serverId, "failed to send", isFromRetry, true)
                    // The error string decides the outcome. For example, "inbox full" keeps
                    // shouldResend true but skips the recents resend, disables the contact's image
                    // inbox and leaves history to resend on a status update. "muted" on a channel,
                    // "channel_readonly", or "authorise" for a user turn the item into a failure.
                    var i = Utils.nullToEmpty(command.errorInfo)
                    val shouldAuthenticate = if (contactIsUser) i == "authorise" else false
                    val unauthorized = !contactIsUser && i == "no recipient"
                    val isChannelReadOnly = i == "channel_readonly"
                    val outbox = i == "inbox full"
                    if (outbox) {
                        c.disableImageInbox()
                    }
                    val shouldResend =
                        (!shouldAuthenticate && !unauthorized && !isChannelReadOnly &&
                            (contactIsUser || i != "muted"))
                    if (recent != null && recent.status != 3 && recent.status != 4) {
                        if (shouldResend) {
                            if (!outbox) {
                                sender.environment.recents.messageResend(c, idx, sender.environment.isOnline)
                            }
                        } else {
                            sender.environment.recents.messageFail(c, idx)
                        }
                    }
                    if (history != null && hIn != null && hIn.status != 3 && hIn.status != 4) {
                        if (shouldResend) {
                            if (!outbox) {
                                history.messageResend(hIn, sender.environment.isOnline, true)
                            } else {
                                history.messageResendOnStatusUpdate(hIn)
                            }
                        } else {
                            history.messageFail(hIn)
                        }
                    }
                    // Users get either the unauthorized handler or a user check; channels with a
                    // non-empty error go through the shared network error handling.
                    if (contactIsUser) {
                        val userName = c.name
                        if (shouldAuthenticate) {
                            sender.environment.onMessageUnauthorized(sender.environment.contacts.getUser(userName))
                        } else {
                            sender.environment.checkUser(userName)
                        }
                    } else if (!Utils.isEmpty(i)) {
                        sender.environment.processNetworkErrorResponse(c, i, null, isFromRetry, "image")
                    }
                }
            }
            // A retry requests the next retry item whatever the result, except when the
            // stale-session check returned early above.
            if (isFromRetry) {
                sender.environment.doRequestRetryHistoryItem()
            }
        }
    }

    /**
     * Sends the message that refers to an already uploaded picture. Any field stored in the given
     * history item overrides the matching parameter, so retries and first sends share this path.
     */
    private fun sendImageMessage(
        contact: Contact,
        image: HistoryItem?,
        hid: String?,
        addresses: Array<String>?,
        sid: String?,
        src: String?,
        time: Long,
        taken: Long,
        content: String?,
        retrying: Boolean,
        sch: String?,
        chu: String?,
        uumid: String?
    ) {
        val history = environment.history
        val currentUserId = environment.accounts.getCurrent().id

        // Values stored in the history item take precedence over the passed ones
        val id = if (image != null) image.id else hid
        val address = if (image != null) image.serverAddresses else addresses
        val serverId = if (image != null) image.serverId else sid
        val codec = if (image != null) image.codec else src
        val createdAt = if (image != null) image.timestamp else time
        val newTaken = if (image != null) image.timeTaken else taken
        val contentType = if (image != null) image.contentType else content
        val subchannel = if (image != null) image.subchannel else sch
        val channelUser = if (image != null) image.channelUser else chu
        val messageUumid = image?.uumid ?: uumid

        // Both an address and a server id are needed to send. If the contact has no locations, the
        // item waits for a status update instead.
        if (address != null && !Utils.isEmpty(serverId)) {
            environment.logHistoryStatus(8, serverId, "sending", retrying, false)
            if (contact.hasLocations) {
                val imageCommand = environment.createImageMessageNetworkCommand(
                    contact, address, serverId, codec, createdAt, newTaken,
                    contentType, subchannel, channelUser, messageUumid
                )
                imageCommand?.runAsync(environment.commandRunner.get(), Runnable {
                    onImageSent(
                        history, this, currentUserId, contact, imageCommand,
                        id, image, serverId, retrying, createdAt, messageUumid
                    )
                })
                return
            }
            if (!retrying) {
                environment.logHistoryStatus(8, id, "failed to send (no locations)", false, true)
            }
            if (history != null && image != null) {
                history.messageResendOnStatusUpdate(image)
            }
            if (retrying) {
                environment.doRequestRetryHistoryItem()
            }
            return
        }

        // A retry lacking upload data goes back to reupload and moves the retry queue on. A first
        // send lacking it is marked status 1 and reported as a failed send event.
        if (retrying) {
            environment.logHistoryStatus(8, serverId, "failed to send (no server id and address)", true, true)
            environment.recents.messageReupload(contact, id, true, 0)
            if (history != null && image != null) {
                history.messageReupload(image, true, 0, true)
            }
            environment.doRequestRetryHistoryItem()
        } else {
            environment.logHistoryStatus(8, serverId, "failed to send (missing an id)", false, true)
            val cur = environment.time.serverSystemTime
            environment.recents.setMessageStatus(contact, id, 1, cur)
            environment.pttBus.post(SendMessageEventImpl(contact, 8, false))
            if (history != null && image != null) {
                history.setMessageStatus(image, 1, cur)
            }
        }
    }
}
