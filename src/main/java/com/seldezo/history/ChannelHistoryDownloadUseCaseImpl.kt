/*
 * Downloads offline channel history after checking the retention and settings values, then turns
 * the downloaded metadata into local text, alert, audio, location and image entries and recents.
 * The entry point picks one of three requests: metadata for the selected connected channel,
 * metadata for the sole connected channel, or only per-channel counts otherwise. Each metadata
 * callback runs processDownloadedItems and then finishChannelDownload. A Channel's in-progress
 * flag, failure count and start time are set by markChannelDownloadStarted and
 * finishChannelDownload and read by the failure-report check. Media items are queued and handed to
 * historyDownloader, whose failed results go through onMediaDownloadResult.
 */
package com.seldezo.history

import com.seldezo.accounts.ChannelData
import com.seldezo.audio.AudioManager
import com.seldezo.client.contacts.ChannelUserImpl
import com.seldezo.client.core.NetworkDownloadHistoryCounts
import com.seldezo.client.core.NetworkDownloadHistoryMetadata
import com.seldezo.client.core.events.HistoryChangedEvent
import com.seldezo.client.history.HistoryItemLocation
import com.seldezo.client.recents.RecentImpl
import com.seldezo.config.Config
import com.seldezo.contacts.Channel
import com.seldezo.contacts.Contact
import com.seldezo.contacts.ContactManager
import com.seldezo.contacts.ContactSelector
import com.seldezo.contacts.User
import com.seldezo.core.Diagnostics
import com.seldezo.network.NetworkCoreEnvironment
import com.seldezo.pttbus.PttBus
import com.seldezo.ui.BackgroundHelper
import com.seldezo.util.StringUtils
import com.seldezo.util.Time

import java.util.UUID

import javax.inject.Inject

import kotlin.math.max

/**
 * Implements [ChannelHistoryDownloadUseCase].
 */
class ChannelHistoryDownloadUseCaseImpl @Inject constructor(
    private val networkEnvironment: NetworkCoreEnvironment,
    private val historyDownloader: HistoryDownloader,
    private val config: Config,
    private val time: Time,
    private val pttBus: PttBus,
    private val diagnostics: Diagnostics,
    private val backgroundHelper: BackgroundHelper,
    private val audioManager: AudioManager,
    private val analytics: ChannelHistoryDownloadAnalytics,
    private val contactSelector: ContactSelector,
    private val contactManager: ContactManager,
    private val textMessageProcessor: DownloadedTextMessageProcessor,
    private val callAlertProcessor: DownloadedCallAlertProcessor,
    private val audioProcessor: DownloadedAudioProcessor
) : ChannelHistoryDownloadUseCase {
    /**
     * Delegates straight to downloadOfflineHistory; isManual is only passed on to the start and
     * completion analytics calls.
     */
    override operator fun invoke(channelDataSnapshot: List<ChannelData>, isManual: Boolean) {
        downloadOfflineHistory(channelDataSnapshot, isManual)
    }

    private fun downloadOfflineHistory(channelDataSnapshot: List<ChannelData>, isManual: Boolean) {
        // Skip the request if history retention is set to None.

        val retention = networkEnvironment.accounts.historyRetention.value
        // A retention of 0 stops everything; -1 and -2 pass this check and later skip the time
        // limit.
        if (retention == 0) {
            networkEnvironment.logger.write("$logTag Skipping offline download (history is disabled)")
            return
        }

        // Skip the request if the setting is disabled.

        if (!config.offlineChannelsEnabled.value) {
            networkEnvironment.logger.write("$logTag Skipping offline download (setting is disabled)")
            return
        }

        // Check which channels the user is a member of.

        val channels = channelDataSnapshot.filter { it.isConnected }.toMutableList()
        val selectedContact = contactSelector.selectedContact.contact as? Channel
        val activeChannel = channels.firstOrNull { it.name == selectedContact?.name }
        // activeChannelToDownload is non-null only when the selected contact is a Channel whose
        // name matches a connected channel; a null selection leaves it null even if a channel has
        // a null name.
        val activeChannelToDownload = if (activeChannel != null) selectedContact else null
        // Takes the newest lastHistoryTimestamp among connected channels, or 0 when none are
        // connected; a maximum of -1 means no channel has history yet and is clamped to 0.
        var downloadStartTime = if (channels.isEmpty()) 0L else channels.maxOf { it.lastHistoryTimestamp }
        if (downloadStartTime == -1L) {
            downloadStartTime = 0L
        }

        // If some channels have no history yet ("last history timestamp" == -1),
        // keep the default downloadStartTime (current time - history duration).

        if ((retention != -1) && (retention != -2)) {
            // Retention is in hours: with retention 24 and server time T the floor is T -
            // 86,400,000 ms, and the later of that floor and the channel timestamp wins. Of the
            // requests, only the counts request uses this value; the other two branches pick their
            // own start times.
            val limitedDownloadStartTime = time.serverSystemTime - (retention * 3600L * 1000L)
            downloadStartTime = max(downloadStartTime, limitedDownloadStartTime)
        }

        // Download the message metadata for the active or the only channel,
        // or the counts for all channels.

        networkEnvironment.logger.write(
            "$logTag Downloading message metadata for ${channels.size} channels starting from $downloadStartTime")
        val history = networkEnvironment.history
        // A connected, selected channel takes priority even when it is the only channel;
        // activeChannel is non-null whenever activeChannelToDownload is, which the !! below relies
        // on.
        if (activeChannelToDownload != null) {

            // Prioritize downloading the history for the active channel.

            val request = NetworkDownloadHistoryMetadata(
                networkEnvironment,
                activeChannelToDownload.name,
                activeChannel!!.lastHistoryTimestamp,
                time)
            networkEnvironment.logger.write(
                "$logTag Downloading message metadata for active channel ${activeChannelToDownload.name}")
            val startTime = time.serverSystemTime
            markChannelDownloadStarted(activeChannelToDownload, startTime)
            // Posted after the in-progress flag is set; the single-channel branch posts no event
            // at start.
            pttBus.post(HistoryChangedEvent(emptyList(), emptyList(), emptyList(), true))
            // The same requestId links the start and completion analytics events of this download.
            val requestId = UUID.randomUUID().toString()
            analytics.trackDownloadStarted(requestId, activeChannelToDownload, isManual)
            request.runAsync {
                processDownloadedItems(
                    activeChannelToDownload,
                    request.messages,
                    history,
                    requestId,
                    startTime,
                    isManual,
                    request.failureReason,
                    request.isSuccess)
                // Must stay after processDownloadedItems, whose failure-report check depends on
                // the count before this increment.
                finishChannelDownload(activeChannelToDownload, request.isSuccess)
            }
        } else if (channels.size == 1) {
            val channelData = channels.getOrNull(0) ?: return
            // A nameless channel ends the call silently, with no flag, analytics or request.
            val channelName = channelData.name ?: return
            // A non-negative missingHistoryTimestamp takes precedence; e.g. missing 1000 and last
            // 5000 start the request at 1000. This local value shadows the outer
            // downloadStartTime.
            val downloadStartTime = if (channelData.missingHistoryTimestamp >= 0L) channelData.missingHistoryTimestamp else channelData.lastHistoryTimestamp
            val request = NetworkDownloadHistoryMetadata(networkEnvironment, channelName, downloadStartTime, time)
            networkEnvironment.logger.write("$logTag Downloading message metadata for only channel $channelName")
            // The Channel may not be found; processing and analytics still run with a null
            // channel, but the flag and failure count are only touched when it exists.
            val channel = networkEnvironment.account.findContact(channelName, true) as? Channel
            val startTime = time.serverSystemTime
            if (channel != null) {
                markChannelDownloadStarted(channel, startTime)
            }
            val requestId = UUID.randomUUID().toString()
            analytics.trackDownloadStarted(requestId, channel, isManual)
            request.runAsync {
                processDownloadedItems(
                    channel,
                    request.messages,
                    history,
                    requestId,
                    startTime,
                    isManual,
                    request.failureReason,
                    request.isSuccess)
                if (channel != null) finishChannelDownload(channel, request.isSuccess)
            }
        } else {
            // Reached with two or more connected channels, or with none; nameless channels are
            // dropped, and the callback only logs, so no items are processed here.
            val channelNames = channels.mapNotNull { it.name }
            NetworkDownloadHistoryCounts(networkEnvironment, channelNames, time, downloadStartTime).runAsync {
                networkEnvironment.logger.write("$logTag Got counts for channels")
            }
        }
    }

    /**
     * Clears the flag set by markChannelDownloadStarted and counts a failure, which makes
     * markChannelDownloadStarted keep the original start time on the next attempt.
     */
    private fun finishChannelDownload(channel: Channel, success: Boolean) {
        channel.offlineDownloadInProgress = false
        if (!success) {
            ++channel.offlineDownloadFailureCount
        }

        // Notify that the history has changed.

        pttBus.post(HistoryChangedEvent(emptyList(), emptyList(), emptyList(), true))
    }

    /**
     * Processes downloaded history metadata and starts downloading media files.
     */
    private fun processDownloadedItems(
        channel: Channel?,
        items: List<HistoryMetadataItem>?,
        history: History?,
        requestId: String,
        timeStarted: Long,
        isManual: Boolean,
        errorMessage: String?,
        isSuccess: Boolean
    ) {
        // Null or empty covers both a failed request and a successful one with nothing new; either
        // way completion is tracked with zero items and nothing below runs.
        if (items.isNullOrEmpty()) {
            var duration = time.serverSystemTime - timeStarted
            analytics.trackDownloadCompleted(
                requestId,
                channel,
                duration,
                isManual,
                0,
                emptyList(),
                isSuccess,
                errorMessage)

            // If the download for this channel failed twice, upload the log. The count is raised
            // only after this, so a failure that finds 1 is the second.
            if (!isSuccess && channel?.offlineDownloadFailureCount == 1) {
                diagnostics.submitReport("Automatic log on failed history download")
            }
            return
        }

        //preprocess - process everything but media files
        val downloadedFileItems = ArrayList<HistoryMetadataItem>()
        // Background state and volume are read once and shared by every item's analytics; e.g. a
        // streamVolume of 0.75 is sent as 75.
        val isInBackground = backgroundHelper.inBackground()
        val streamVolumePercent = (audioManager.streamVolume * 100f).toInt()
        items.forEach { metadataItem ->
            val itemType = metadataItem.type

            // Do not send analytics for outgoing messages.
            if (metadataItem.sender != networkEnvironment.username) {
                analytics.trackMessageEvent(
                    channel,
                    metadataItem,
                    audioManager,
                    isInBackground,
                    streamVolumePercent)
            }

            // Text and alert items go to their processors only when enabled; images are queued
            // unless already stored by UUMID; audio is queued only when audioProcessor returns
            // true; locations are stored directly; other types are ignored.
            when (itemType) {
                "text_message", "channel_text_message" -> {
                    if (config.allowTextMessages.value) {
                        textMessageProcessor.processDownloadedTextMessage(metadataItem, metadataItem.contact)
                    }
                }
                "alert", "channel_alert" -> {
                    if (config.allowAlertMessages.value) {
                        callAlertProcessor.processDownloadedCallAlert(metadataItem, metadataItem.contact)
                    }
                }
                "image" -> {
                    val historyDb = networkEnvironment.history
                    if ((historyDb == null) ||
                        isAlreadyStored(metadataItem, historyDb)) {
                        // Skip the download of media files when the history is not available
                        // or the message had already been received previously.
                    } else {
                        downloadedFileItems.add(metadataItem)
                    }
                }
                "send_location" -> {
                    if (config.allowLocationMessages.value) {
                        addDownloadedLocation(metadataItem)
                    }
                }
                "message" -> {
                    if (audioProcessor.processDownloadedAudio(
                        metadataItem, null, metadataItem.contact)) {
                        downloadedFileItems.add(metadataItem)
                    }
                }
                else -> {
                }
            }
        }
        // Nothing to fetch: completion is tracked as a success with a count of 0 and the full item
        // list.
        if (downloadedFileItems.isEmpty()) {
            val endTime = time.serverSystemTime - timeStarted
            analytics.trackDownloadCompleted(
                requestId,
                channel,
                endTime,
                isManual,
                downloadedFileItems.size,
                items,
                true,
                null)
            networkEnvironment.logger.write("$logTag History download finished (no downloadable items)")
            return
        }

        networkEnvironment.logger.write("$logTag Downloading media for ${downloadedFileItems.size} items")

        // Download the items in reverse order.
        var downloadFailures = 0
        // Walks a reversed view of the queue, leaving the list itself in its original order.
        downloadedFileItems.asReversed().forEach { item ->
            val url = StringUtils.nullIfEmpty(item.mediaThumb) ?: item.media
            if (url.isNullOrEmpty()) {
                return@forEach
            }

            //load media
            historyDownloader.download(item, url!!, item.contact) { success, metadataItem ->
                onMediaDownloadResult(history, item.contact, success, metadataItem)
                // Each callback counts its own failure and releases the downloader once for its
                // download call.
                if (!success) ++downloadFailures
                historyDownloader.release()
            }
        }

        val endTime = time.serverSystemTime - timeStarted
        analytics.trackDownloadCompleted(
            requestId,
            channel,
            endTime,
            isManual,
            downloadFailures,
            items,
            true,
            null)
    }

    /**
     * Process the result of media download operation
     */
    private fun onMediaDownloadResult(
        history: History?,
        contact: Contact,
        success: Boolean,
        item: HistoryMetadataItem?
    ) {
        // If the file download failed, make the file as failed in the DB.
        if (!success && (history != null)) {
            // Only failures with a history database get here; the stored message is looked up by
            // server id (uid), using the image or audio lookup by item type.
            val messageItem = when (item?.type) {
                "image" -> history.findImageMessageByServerId(item!!.uid)
                "message" -> history.findAudioMessageByServerId(item!!.uid)
                else -> null
            }
            if (messageItem != null) {
                // Mark this message as "failed to download".
                history.setMessageDownload(messageItem, 3)
                return
            }

            // With no stored message, a failed image still gets a fresh entry through
            // addDownloadedImage, while a failed audio item gets nothing.
            when (item?.type) {
                "image" -> addDownloadedImage(item!!, history, contact)
                else -> {}
            }
        }
    }

    /**
     * Creates an image history entry and, when that succeeds, a recent for an image whose media
     * failed and had no stored message; the direction comes from comparing the sender with the
     * current username.
     */
    private fun addDownloadedImage(
        item: HistoryMetadataItem,
        history: History,
        contact: Contact) {
        var recent: RecentImpl? = null
        if (item.sender != networkEnvironment.username) { //someone else sent you an image!
            val currentLocation = networkEnvironment.supernodes.currentLocation
            // Host and port are joined by a colon, e.g. host h and port 443 give "h:443", passed
            // as the only gateway.
            val gateway = currentLocation.host + ":" + currentLocation.port
            val image = history.addImageIn(
                contact,
                ChannelUserImpl.createFromName(item.sender),
                null,
                null,
                arrayOf(gateway),
                item.uid,
                item.imageSource,
                item.ts,
                item.imageTakenTs,
                item.contentType,
                true,
                item.recordingId,
                1,
                1,
                3,
                null,
                true,
                item.uumid)
            // When addImageIn returns null, no missed message or recent is added.
            if (image != null) {
                contactManager.addMissedMessage(contact, image)
                // Same value onMediaDownloadResult sets on a message whose download failed.
                image.downloaded = 3
                recent = RecentImpl(image.type,
                    contact.id,
                    item.ts,
                    image.isIncoming,
                    image.text,
                    contact.type,
                    contact.name,
                    contact.fullName,
                    image.id ?: ""
                )
            }
        } else {
            val image = history.addImageOut(
                contact,
                null,
                null,
                null,
                null,
                item.imageSource,
                item.ts,
                item.imageTakenTs,
                item.contentType,
                2,
                false,
                item.uumid)
            if (image != null) {
                image.setRecordingIdAndHash(contact, item.recordingId)
                image.downloaded = 3
                // The status passed depends on whether the contact is a User or another contact
                // type, such as a Channel.
                history.setMessageStatusAndRecipients(
                    image,
                    if ((contact is User)) 2 else 3,
                    item.ts,
                    item.recipients)
                recent = RecentImpl(image.type,
                    contact.id,
                    item.ts,
                    image.isIncoming,
                    image.text,
                    contact.type,
                    contact.name,
                    contact.fullName,
                    image.id ?: ""
                )
            }
        }
        // Runs only when an image was created on either branch; the recent takes the server uid
        // and the item timestamp as its display time.
        recent?.let {
            it.setContact(contact)
            it.serverId = item.uid
            it.displayTime = item.ts
            it.hasAccurateTime = true
            networkEnvironment.recents.add(it, null, null, null)
        }
    }

    /**
     * A null uumid always counts as not stored, so such items are never skipped as duplicates.
     */
    private fun isAlreadyStored(item: HistoryMetadataItem, history: History): Boolean {
        return item.uumid?.let { history.findMessageByUumid(it) } != null
    }

    /**
     * Add a shared location to the database.
     */
    private fun addDownloadedLocation(item: HistoryMetadataItem) {
        // If the history is not available, or
        // if a message with the same UUMID has already been received and stored,
        // skip it.

        val historyDb = networkEnvironment.history ?: return
        if (isAlreadyStored(item, historyDb)) return

        // Incoming means sent by someone other than the current user; only then is a missed
        // message recorded.
        val isIncoming = item.sender != networkEnvironment.username
        val toContact = item.contact
        // Keeps both the server uid and the uumid; the reverse-geocoded text also becomes the
        // recent's text below.
        val location = HistoryItemLocation(
            item.ts,
            item.uid,
            isIncoming,
            toContact.name,
            toContact is Channel,
            ChannelUserImpl.createFromName(item.sender),
            item.latitude,
            item.longitude,
            item.reverseGeocodedLocation,
            0.0,
            null,
            item.uumid,
            networkEnvironment.crypto)

        historyDb.addItem(location)

        if (isIncoming) {
            contactManager.addMissedMessage(toContact, location)
        }

        // Add to Recents list.

        val recent = RecentImpl(
            location.type,
            toContact.id,
            item.ts,
            isIncoming,
            item.reverseGeocodedLocation,
            toContact.type,
            toContact.name,
            toContact.fullName,
            location.id ?: "")
        recent.setContact(toContact)
        recent.serverId = item.uid
        recent.displayTime = item.ts
        recent.latitude = item.latitude
        recent.longitude = item.longitude
        // Uses the single-argument add, unlike the image path, which passes three extra nulls.
        networkEnvironment.recents.add(recent)
    }

    /**
     * Marks that the channel is being downloaded.
     */
    private fun markChannelDownloadStarted(channel: Channel, startTime: Long) {
        // Example: a first attempt at time 100 sets the start time; if it fails and a retry begins
        // at 200, the count is 1 and the start time stays 100.
        channel.offlineDownloadInProgress = true

        // Keep the original start time if earlier downloads have failed.

        if (channel.offlineDownloadFailureCount != 0) return

        channel.offlineDownloadStartTime = startTime
    }

    companion object {
        /**
         * Prefix on every log line written by this class.
         */
        private const val logTag: String = "(HISTORY)"
    }
}
