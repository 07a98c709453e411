/*
 * Downloads the queued messages of a dispatch channel when the current user is its dispatcher, and
 * skips any message that history already holds. download checks the channel and history, then
 * holds the audio downloader's monitor while it passes each queued message to downloadMessage and
 * finally releases the downloader. downloadMessage sorts messages by type. Alerts, texts and
 * locations are tracked in analytics and added to history directly, and pictures go to the image
 * processor. Voice messages become a metadata item that is handed to the downloaded-audio
 * processor and then to the audio downloader, whose callback tracks analytics. Any other message
 * is only logged.
 */
package com.seldezo.client.core.dispatch

import com.seldezo.analytics.AnalyticsController
import com.seldezo.audio.AudioManager
import com.seldezo.audio.CodecFactory
import com.seldezo.client.core.analytics.MessageAnalyticsEvent
import com.seldezo.client.core.messages.MessageProcessor
import com.seldezo.client.history.HistoryItemAlert
import com.seldezo.client.history.HistoryItemLocation
import com.seldezo.client.history.HistoryItemTextMessage
import com.seldezo.core.Logger
import com.seldezo.crypto.Crypto
import com.seldezo.history.DownloadedAudioProcessor
import com.seldezo.history.History
import com.seldezo.history.HistoryDownloader
import com.seldezo.history.HistoryMetadataItem
import com.seldezo.messages.AlertMessage
import com.seldezo.messages.LocationMessage
import com.seldezo.messages.Message
import com.seldezo.messages.PictureMessage
import com.seldezo.messages.TextMessage
import com.seldezo.messages.VoiceMessage
import com.seldezo.platform.buttons.GetConnectedAccessoryDisplayNameUseCase
import com.seldezo.plugins.dispatch.DispatchChannel
import com.seldezo.plugins.dispatch.DispatchQueueDownloader
import com.seldezo.ui.BackgroundHelper
import com.seldezo.util.TimeHelper
import dagger.Lazy

class DispatchQueueDownloaderImpl(
    private val logger: Logger,
    private val crypto: Crypto,
    private val history: History?,
    private val audioDownloader: HistoryDownloader,
    private val imageProcessor: MessageProcessor<PictureMessage>,

    private val codecFactoryProvider: Lazy<CodecFactory>,
    private val analytics: AnalyticsController,
    private val backgroundHelper: BackgroundHelper,
    private val audioManager: AudioManager,
    private val downloadedAudioProcessor: DownloadedAudioProcessor,
    private val getConnectedAccessoryDisplayNameUseCase: GetConnectedAccessoryDisplayNameUseCase

) : DispatchQueueDownloader {

    /**
     * Returns without downloading or releasing anything when the channel has no dispatch info, the
     * user is not its dispatcher, or history is null.
     */
    override fun download(channel: DispatchChannel) {
        val dispatchInfo = channel.dispatchInfo ?: return
        if (!dispatchInfo.dispatcher) {
            return
        }
        if (history == null) {
            return
        }
        // Reads dispatchInfo from the channel a second time instead of reusing the value checked
        // above; a null result leaves the queue null.
        val queue = channel.dispatchInfo?.getMessages()
        // The audio downloader doubles as the lock, so the whole batch and the release run under
        // its monitor, and any code synchronized on the same object waits until they finish.
        val lock = audioDownloader

        // The downloader is released even when there is nothing queued
        synchronized(lock) {
            if (queue != null) {
                for (item in queue) {
                    downloadMessage(item)
                }
            }
            lock.release()
        }
    }

    @Suppress("ktlint:standard:when-entry-bracing")
    private fun downloadMessage(message: Message) {
        // The url check comes before the duplicate check, so alert, text and location messages are
        // also dropped when they lack a url, even though only voice messages use it.
        if (message.downloadUrl == null) {
            logger.writeError("(DISPATCH) No url provided for message from ${message.timestamp}")
            return
        }

        // Captured once, so every analytics event for this message, including the one in the voice
        // download callback, carries the same server time.
        val serverSystemTime = TimeHelper.getServerSystemTime()

        // Duplicates are matched by contact, author name, type and timestamp; a match ends
        // processing, so handling the same queue again adds nothing twice.
        val alreadyExistingMessage = history?.findMatchingIncomingMessage(
            message.contact,
            message.author?.name,
            message.type,
            message.timestamp
        )

        if (alreadyExistingMessage != null) {
            logger.write("(DISPATCH) Not downloading message from ${message.downloadUrl} (message exists)")
            return
        }

        // Alerts, texts and locations carry their content and go straight to history
        val historyItem = when (message) {
            is AlertMessage -> {
                MessageAnalyticsEvent
                    .buildAlertMessageReceived(
                        message.contact,
                        message.text,
                        message.uumid,
                        message.timeReceived,
                        message.background,
                        message.offline,
                        serverSystemTime
                    )
                    .forEach(analytics::trackEvent)
                HistoryItemAlert(crypto.generateUuid(), true, message, crypto)
            }
            is TextMessage -> {
                MessageAnalyticsEvent
                    .buildTextMessageReceived(
                        message.contact,
                        message.text,
                        message.uumid,
                        message.timeReceived,
                        message.background,
                        false,
                        message.offline,
                        serverSystemTime
                    )
                    .forEach(analytics::trackEvent)
                HistoryItemTextMessage(true, message, crypto.generateUuid(), crypto)
            }
            is LocationMessage -> {
                MessageAnalyticsEvent
                    .buildLocationReceived(
                        message.contact,
                        message.uumid,
                        message.timestamp,
                        message.background,
                        message.offline,
                        serverSystemTime
                    )
                    .forEach(analytics::trackEvent)
                HistoryItemLocation(message, crypto.generateUuid(), crypto)
            }
            else -> null
        }

        // Only the three content-carrying types produce an item, so a non-null item ends
        // processing here.
        if (historyItem != null) {
            history?.addItem(historyItem)
            return
        }

        if (message is PictureMessage) {
            imageProcessor.process(message)
            return
        }

        if (message is VoiceMessage) {
            // The author name falls back to the contact's name, and codecId is turned into a codec
            // name through the codec factory, which is created only when first needed.
            val item = HistoryMetadataItem(
                message.contact,
                message.timestamp,
                message.author?.name ?: message.contact.name,
                message.senderDisplayName,
                "audio",
                codecFactoryProvider.get().getCodecName(message.codecId),
                message.codecHeader,
                packetDuration = message.packetDuration,
                mediaKey = message.key,
                media = message.downloadUrl,
                recordingId = message.recordingId,
                dispatchCallId = message.dispatchCallId,
                uumid = message.uumid,
                transcription = message.transcription
            )

            // The processor receives the item before the download starts, with null as its second
            // argument.
            downloadedAudioProcessor.processDownloadedAudio(item, null, message.contact)
            
            // The callback's item parameter shadows the outer one; its duration feeds the voice
            // analytics event, which is tracked only when downloaded is true.
            audioDownloader.download(
                item,
                message.downloadUrl,
                message.contact
            ) { downloaded, item ->
                if (downloaded) {
                    val voiceMessage = message as VoiceMessage
                    MessageAnalyticsEvent
                        .buildVoiceMessageReceived(
                            voiceMessage,
                            item.duration,
                            backgroundHelper.inBackground(),
                            audioManager,
                            serverSystemTime,
                            getConnectedAccessoryDisplayNameUseCase()
                        )
                        .forEach { analytics.trackEvent(it) }
                }
            }
            return
        }
        // Reached only for a message whose type none of the branches above handles.
        logger.writeError("(DISPATCH) Unable to attempt download for $message")
    }
}
