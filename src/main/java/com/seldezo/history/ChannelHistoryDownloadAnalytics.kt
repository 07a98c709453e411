/*
 * Builds analytics events for offline message history downloads and passes each to the injected
 * AnalyticsController. Per-message events come from MessageAnalyticsEvent, and download start and
 * completion events come from ChannelAnalyticsEvent. A start and its completion carry the same
 * request_id, so they can be matched up. The start event and the completion event both record
 * whether the attempt was a manual retry or automatic.
 */
package com.seldezo.history

import com.seldezo.analytics.AnalyticsController
import com.seldezo.analytics.ChannelAnalyticsEvent
import com.seldezo.audio.AudioManager
import com.seldezo.client.core.analytics.MessageAnalyticsEvent
import com.seldezo.contacts.Channel
import com.seldezo.platform.buttons.GetConnectedAccessoryDisplayNameUseCase
import javax.inject.Inject

class ChannelHistoryDownloadAnalytics @Inject constructor(
    private val analytics: AnalyticsController,
    private val getConnectedAccessoryDisplayNameUseCase: GetConnectedAccessoryDisplayNameUseCase,
) {

    /**
     * The connected accessory name is looked up again on every call, so each event reflects the
     * accessory connected at that moment.
     */
    fun trackMessageEvent(
        channel: Channel?,
        item: HistoryMetadataItem,
        audioManager: AudioManager,
        background: Boolean,
        volume: Int,
    ) {
        // Without a channel no event is sent; a null result from buildFromHistoryItem also
        // sends nothing.
        if (channel == null) return
        MessageAnalyticsEvent
            .buildFromHistoryItem(
                channel,
                item,
                audioManager,
                background,
                volume,
                connectedAccessoryName = getConnectedAccessoryDisplayNameUseCase.execute(),
            )
            ?.let {
                analytics.trackEvent(it)
            }
    }

    /**
     * Unlike the completion event, this is still sent with a null channel, and from_value is then
     * null.
     */
    fun trackDownloadStarted(requestId: String, channel: Channel?, isManual: Boolean) {
        var event = ChannelAnalyticsEvent.create(downloadStartedEvent, key = "request_id", value = requestId)
            .addProperty("from", "channel")
            .addProperty("from_value", channel?.analyticsId)
            .addProperty("type", if (isManual) tryAgainType else automaticType)
        // The requested count is attached only when positive; for example, a null channel or a
        // count of 0 omits the key entirely.
        if ((channel?.offlineMessageCount ?: 0) > 0) {
            event = event.addProperty(key = requestedCountKey, value = channel?.offlineMessageCount)
        }
        analytics.trackEvent(event)
    }

    fun trackDownloadCompleted(
        requestId: String,
        channel: Channel?,
        delay: Long,
        isManual: Boolean,
        failedCount: Int,
        items: List<HistoryMetadataItem>,
        success: Boolean,
        failureReason: String?
    ) {
        // With no channel, the completion is dropped silently even though its start may have been
        // recorded.
        if (channel == null) return
        // For example, 10 items with failedCount 3 reports 7 successful and 3 unsuccessful
        // messages.
        val successfulCount = items.size - failedCount
        var event = ChannelAnalyticsEvent
            .create(downloadCompletedEvent, key = "request_id", value = requestId)
            .addProperty("success", success)
            .addProperty("from", "channel")
            .addProperty("from_value", channel.analyticsId)
            .addProperty("delay", delay)
            .addProperty(key = successfulCountKey, value = successfulCount)
            .addProperty(key = unsuccessfulCountKey, value = failedCount)
            .addProperty("type", if (isManual) tryAgainType else automaticType)
            .addProperty(key = failCountKey, value = channel.offlineDownloadFailureCount)
        // The failure reason appears only on unsuccessful downloads, and a null reason is reported
        // as "other".
        if (!success) {
            event = event.addProperty(key = failureReasonKey, value = failureReason ?: "other")
        }
        analytics.trackEvent(event)
    }

    companion object {

        // Event types.
        private const val downloadStartedEvent = "offlinemessages_download_started"
        private const val downloadCompletedEvent = "offlinemessages_download_completed"

        // Event property keys.
        private const val requestedCountKey = "count_requested_messages"
        private const val successfulCountKey = "count_successful_messages"
        private const val unsuccessfulCountKey = "count_unsuccessful_messages"
        private const val failCountKey = "fail_count"
        private const val failureReasonKey = "failure_reason"

        // Event property values.
        private const val automaticType = "automatic"
        private const val tryAgainType = "try_again"
    }
}
