package com.seldezo.client.core.messages

import com.seldezo.client.contacts.ChannelUserImpl
import com.seldezo.client.core.NetworkMessageStatus
import com.seldezo.client.core.NetworkPictureDownload
import com.seldezo.client.recents.RecentImpl
import com.seldezo.contacts.ChannelUser
import com.seldezo.contacts.Contact
import com.seldezo.contacts.ContactList
import com.seldezo.contacts.ContactManager
import com.seldezo.history.History
import com.seldezo.history.HistoryItem
import com.seldezo.messages.MessageEnvironment
import com.seldezo.messages.MessageEventImpl
import com.seldezo.messages.MessageImageLoader
import com.seldezo.messages.PictureMessage
import com.seldezo.network.HttpClient
import com.seldezo.network.NetworkCoreEnvironment
import com.seldezo.platform.Utils
import com.seldezo.util.Bool
import com.seldezo.util.TimeHelper
import dagger.Lazy
import javax.inject.Inject
import javax.inject.Provider

/**
 * Implements MessageImageLoader with two download paths: a picture message fetched through
 * NetworkPictureDownload, whose results are written to recents and history, and a plain URL fetch
 * through HttpClient. Every dependency is resolved with get() inside the method that uses it, not
 * at construction.
 */
class MessageImageLoaderImpl @Inject constructor(
    private val networkEnvironmentProvider: Lazy<NetworkCoreEnvironment>,
    private val messageEnvironmentProvider: Lazy<MessageEnvironment>,
    private val httpClientFactory: Provider<HttpClient>,
    private val contactManagerProvider: Lazy<ContactManager>
) : MessageImageLoader {

    /**
     * Each field is taken from image when it is non-null, otherwise from message, and hid is used
     * as the history id only when image is null. The history reference and session are captured
     * here so both onData and onImageDownloadFinished can detect that the environment switched
     * meanwhile and drop the result.
     */
    override fun performDownloadImage(message: PictureMessage?, contact: Contact, image: HistoryItem?, needSmall: Boolean, hid: String?, retrying: Boolean) {
        val networkEnv = networkEnvironmentProvider.get()
        val environment = messageEnvironmentProvider.get()
        val history = environment.history
        val session = environment.session
        val contacts = environment.contacts

        // The timestamp falls back from image to message to 0; for example, with image null and
        // message timestamp 5000, requestTime is 5000, and with both null it is 0.
        val requestTime = image?.timestamp ?: message?.timestamp ?: 0L
        val timeTaken = image?.timeTaken ?: message?.timeTaken ?: 0L
        // Unlike the ?: fallbacks above, these take the image's value even when it is null; for
        // example, an image with a null codec yields a null codec even if message has a source.
        val codec = if (image != null) image.codec else message?.source
        val contentType = if (image != null) image.contentType else message?.contentType
        val historyId = if (image != null) image.id else hid
        val serverAddresses = if (image != null) image.serverAddresses else message?.serverAddresses
        val serverId = if (image != null) image.serverId else message?.serverId
        val author: ChannelUser? = if (image != null) image.author else message?.author as ChannelUserImpl?
        val subchannel = if (image != null) image.subchannel else message?.subchannel
        val channelUser = if (image != null) image.channelUser else message?.channelUser

        // A missing server id, missing server addresses or missing history id ends the attempt
        // before any network work. It logs a failure, writes status 1 with the current server time
        // to recents, and also to history when both history and image exist.
        if (Utils.isEmpty(serverId) || serverAddresses == null || Utils.isEmpty(historyId)) {
            environment.logHistoryStatus(PICTURE_TYPE, serverId, "failed (missing an id)", retrying, true)

            val now = TimeHelper.getServerSystemTime()
            environment.recents.setMessageStatus(contact, historyId, 1, now)
            if (history != null && image != null) {
                history.setMessageStatus(image, 1, now)
            }

            // Only a retry asks the environment for the next retry; a first attempt just returns.
            if (retrying) {
                environment.doRequestRetryHistoryItem()
            }

            return
        }

        environment.logHistoryStatus(PICTURE_TYPE, serverId, if (needSmall) "downloading small" else "downloading large", retrying, false)

        // The download is built with needSmall, a literal true flag and requestTime. Its onData
        // override receives each payload, with large telling which size arrived.
        val download: NetworkPictureDownload = object : NetworkPictureDownload(networkEnv, serverAddresses, serverId, needSmall, true, requestTime) {
            override fun onData(large: Boolean, data: ByteArray): Boolean {
                // History is compared by identity and session by equality. If either changed since
                // the call began, or the contact is gone or has shouldMessage false, the data is
                // rejected by returning false.
                if (history === environment.history && session == environment.session) {
                    val foundContact = contacts.find(contact)
                    if (foundContact == null || !foundContact.shouldMessage) {
                        return false
                    }

                    // A large payload goes into the recent's large slot (true flag) with
                    // transferred set to 1. History, when present, gets it as the third argument
                    // with the small slot passed as null.
                    if (large) {
                        environment.logHistoryStatus(PICTURE_TYPE, serverId, "downloaded large", retrying, false)

                        // store the image
                        environment.recents.setMessageImageData(foundContact, historyId, true, data)
                        environment.recents.setMessageTransferred(foundContact, historyId, 1)
                        if (history != null && image != null) {
                            history.setMessageImageData(image, null, data)
                            history.setMessageTransferred(image, 1)
                        }
                    } else {
                        // now we will download large

                        environment.logHistoryStatus(PICTURE_TYPE, serverId, "downloaded small, downloading large", retrying, false)

                        // exist starts false and is only handed to recents.add. So when a recent
                        // with this server id already exists, it stays false and the
                        // missed-message and alert steps below still run.
                        val exist = Bool(false)
                        val recent = environment.recents.findByServerId(contact, serverId)
                        if (recent == null) {
                            // A recent is created only when none matches the server id. The sender
                            // display name comes from the history item, or empty when there is
                            // none, and a null history id becomes an empty string.
                            val newRecent = RecentImpl(
                                PICTURE_TYPE,
                                contact.id,
                                requestTime,
                                true,
                                null,
                                contact.type,
                                contact.name,
                                image?.senderDisplayName ?: "",
                                historyId ?: "")
                            // The author is stored through copy(), not as the same reference used
                            // by the history item.
                            newRecent.author = author?.copy()
                            newRecent.subchannel = subchannel
                            newRecent.channelUser = channelUser
                            newRecent.serverAddresses = serverAddresses
                            newRecent.serverId = serverId
                            newRecent.source = codec
                            newRecent.timeTaken = timeTaken
                            newRecent.contentType = contentType
                            newRecent.displayTime = TimeHelper.getServerSystemTime()
                            newRecent.setContact(contact)
                            environment.recents.add(newRecent, null, null, exist)
                        }

                        // After a small payload, one call sets server addresses, server id,
                        // content type, transferred 2 and status 0 on the recent. History, when
                        // present, gets transferred 2 and the data in its small slot.
                        environment.recents.setMessageServerAddressServerIdContentTypeTransferredStatus(
                            contact,
                            historyId,
                            serverAddresses,
                            serverId,
                            contentType,
                            2,
                            0)

                        // store the image and perform alerts...
                        environment.recents.setMessageImageData(foundContact, historyId, false, data)
                        if (history != null && image != null) {
                            history.setMessageImageData(image, data, null)
                            history.setMessageTransferred(image, 2)
                        }
                        // The missed-message count needs a history item. The toast needs
                        // background mode, an unmuted contact and a first attempt. The event with
                        // code 148 on pttBus needs a message and a first attempt.
                        if (!exist.get()) {
                            if (image != null) {
                                contactManagerProvider.get().addMissedMessage(foundContact, image)
                            }

                            if (!retrying) {
                                if (environment.isBackground && !foundContact.muted) {
                                    environment.alerter?.showIncomingImageToast(foundContact, author)
                                }

                                if (message != null) {
                                    environment.pttBus.post(MessageEventImpl(message, historyId, 148))
                                }
                            }
                        }
                    }
                    // Accepted data returns true in both the large and small branches.
                    return true
                }

                return false
            }
        }

        // The download runs on the power manager's background runner, and the lambda runs once it
        // finishes, carrying the state captured at the start.
        val backgroundRunner = networkEnv.powerManager.backgroundRunner
        download.runAsync(backgroundRunner) {
            onImageDownloadFinished(
                history = history,
                environment = environment,
                session = session,
                contacts = contacts,
                contact = contact,
                download = download,
                historyItem = image,
                serverId = serverId,
                historyId = historyId,
                isRetrying = retrying,
                needSmallThumbnail = needSmall,
                networkEnvironment = networkEnv)
        }
    }

    /**
     * This overload has no session, contact or history checks; completion is reported only through
     * ImageDownloadListener wrapping onComplete.
     */
    override fun performDownloadImage(url: CharSequence, onComplete: (ByteArray) -> Unit) {
        val httpClient = httpClientFactory.get()
        httpClient.setListener(ImageDownloadListener(onComplete))
        httpClient.get(url.toString(), null, true, true, null)
    }

    companion object {
        /**
         * Passed as the message type to every log, status and recent call in this class.
         */
        private const val PICTURE_TYPE = 8

        /**
         * The checks run in a fixed order: a changed environment returns silently, a missing
         * contact marks failure like the early exit, success notifies, not-found while online asks
         * the server or suspends, and anything else schedules a redownload.
         */
        private fun onImageDownloadFinished(history: History?,
                                            environment: MessageEnvironment,
                                            session: String?,
                                            contacts: ContactList,
                                            contact: Contact,
                                            download: NetworkPictureDownload,
                                            historyItem: HistoryItem?,
                                            serverId: String?,
                                            historyId: String?,
                                            isRetrying: Boolean,
                                            needSmallThumbnail: Boolean,
                                            networkEnvironment: NetworkCoreEnvironment) {
            // Unlike the other failure branches, this stale-session return neither logs nor
            // requests a retry.
            if (history !== environment.history || session != environment.session) {
                // The session has changed
                return
            }

            val foundContact = contacts.find(contact)
            if (foundContact == null || !foundContact.shouldMessage) {
                environment.logHistoryStatus(PICTURE_TYPE, serverId, "failed (contact not found)", isRetrying, true)

                val now = TimeHelper.getServerSystemTime()
                environment.recents.setMessageStatus(contact, historyId, 1, now)
                if (history != null && historyItem != null) {
                    history.setMessageStatus(historyItem, 1, now)
                }

                if (isRetrying) {
                    environment.doRequestRetryHistoryItem()
                }

                return
            }

            // On success, performNotifyReceived receives the retry flag, and no retry request is
            // made here.
            if (download.isSuccess) {
                environment.performNotifyReceived(foundContact, historyItem, PICTURE_TYPE, serverId, historyId, isRetrying)

                return
            }

            // For example, needSmallThumbnail true with errorInfo "timeout" logs "failed to
            // download small (timeout)".
            val sn = if (needSmallThumbnail) "small" else "large"
            environment.logHistoryStatus(PICTURE_TYPE, serverId, "failed to download $sn (${download.errorInfo})", isRetrying, true)

            // Only a not-found result while online gets server-side handling. Any other failure,
            // or not-found while offline, falls through to the redownload at the end.
            if (download.isNotFound && environment.isOnline) {
                // Contacts of type 0 get a NetworkMessageStatus request with code 4 and the
                // current server time, whose callback forwards its four results to
                // postRetryStatus. Other contact types are suspended locally instead.
                if (foundContact.type == 0) {
                    val statusTask = NetworkMessageStatus(
                        networkEnvironment,
                        foundContact,
                        PICTURE_TYPE,
                        4,
                        serverId,
                        TimeHelper.getServerSystemTime(),
                        isRetrying) { ss, c, fe, hid ->
                        postRetryStatus(
                            history = history,
                            environment = environment,
                            session = session,
                            networkEnvironment = networkEnvironment,
                            contacts = contacts,
                            historyId = historyId,
                            historyItem = historyItem,
                            isRetrying = isRetrying,
                            ss = ss,
                            c = c,
                            fe = fe,
                            foreignHistoryIds = hid)
                    }
                    statusTask.runAsync(null)
                    // This returns before the retry request below, because postRetryStatus issues
                    // that request after the status reply arrives.
                    return
                } else {
                    environment.recents.messageSuspend(foundContact, historyId)
                    if (history != null && historyItem != null) {
                        history.messageSuspend(historyItem)
                    }
                }

                if (isRetrying) {
                    environment.doRequestRetryHistoryItem()
                }

                return
            }

            // otherwise schedule the image to be downloaded again
            environment.recents.messageRedownload(foundContact, historyId, environment.isOnline, -1)
            if (history != null && historyItem != null) {
                history.messageRedownload(historyItem, environment.isOnline, -1)
            }

            if (isRetrying) {
                environment.doRequestRetryHistoryItem()
            }
        }

        /**
         * ss chooses between suspending and redownloading, and between the "requested a resend"
         * and "failed to request a resend" log lines.
         */
        private fun postRetryStatus(history: History?,
                                    environment: MessageEnvironment,
                                    session: String?,
                                    networkEnvironment: NetworkCoreEnvironment,
                                    contacts: ContactList,
                                    historyId: String?,
                                    historyItem: HistoryItem?,
                                    isRetrying: Boolean,
                                    ss: Boolean,
                                    c: Contact,
                                    fe: HistoryItem?,
                                    foreignHistoryIds: String?) {
            // The session is checked once on the callback's thread before posting, and again
            // inside the posted block, because the environment can change before the runner
            // executes it.
            if (history === environment.history && session == environment.session) {
                val backgroundRunner = networkEnvironment.powerManager.backgroundRunner
                backgroundRunner.post({
                    if (history === environment.history && session == environment.session) {
                        val contact = contacts.find(c)
                        val recent = environment.recents.findByHistoryId(contact, historyId)
                        // A recent whose transferred value is 1, the value the large-download
                        // branch writes, is left untouched so a finished image is not reset.
                        if (recent != null && recent.transferred != 1) {
                            if (ss) {
                                environment.recents.messageSuspend(contact, historyId)
                            } else {
                                environment.recents.messageRedownload(contact, historyId, environment.isOnline, -1)
                            }
                        }

                        // The history item gets the same transferred check independently, so
                        // recents and history can take different actions.
                        if (history != null && historyItem != null && historyItem.transferred != 1) {
                            if (ss) {
                                history.messageSuspend(historyItem)
                            } else {
                                history.messageRedownload(historyItem, environment.isOnline, -1)
                            }
                        }

                        if (ss) {
                            // These two log lines pass historyId as the id argument, whereas the
                            // other logs in this class pass serverId.
                            environment.logHistoryStatus(PICTURE_TYPE, historyId, "requested a resend", isRetrying, false)
                        } else {
                            environment.logHistoryStatus(PICTURE_TYPE, historyId, "failed to request a resend", isRetrying, true)
                        }

                        // The retry request comes last, inside the posted block, after both stores
                        // have been updated.
                        if (isRetrying) {
                            environment.doRequestRetryHistoryItem()
                        }
                    }
                }, 0)
            }
        }
    }
}
