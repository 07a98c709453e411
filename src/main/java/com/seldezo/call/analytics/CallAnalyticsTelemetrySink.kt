package com.seldezo.call.analytics

import com.seldezo.analytics.AnalyticsController
import com.seldezo.analytics.UniversalAnalyticsEvent
import java.util.Locale
import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton

/**
 * Tracks call lifecycle events as analytics events named "video_call_<event>", with the call id
 * and the event's values as properties. The peer is not reported.
 */
@Singleton
class CallAnalyticsTelemetrySink @Inject constructor(
    private val analyticsProvider: Provider<AnalyticsController>,
) : CallTelemetrySink {
    override fun send(event: CallLifecycleEvent) {
        val properties: List<Pair<String, Any?>> = when (event) {
            is CallLifecycleEvent.Initiated -> listOf("initiated_ts" to event.initiatedTsMs, "source" to event.source, "result" to event.result)
            is CallLifecycleEvent.RingResolved -> listOf("ring_ms" to event.resolvedTsMs - event.ringReceivedTsMs, "result" to event.result)
            is CallLifecycleEvent.Reconnected -> listOf("reconnection_ms" to event.reconnectionTimeMs, "reason" to event.disconnectionReason)
            is CallLifecycleEvent.Ended -> listOf(
                "reason" to event.endReason,
                "duration_ms" to event.callDurationMs,
                "disconnects" to event.quality?.countDisconnects,
                "reconnects" to event.quality?.countReconnects,
            )
            is CallLifecycleEvent.VideoSegmentEnded -> listOf("duration_ms" to event.durationMs, "time_into_call_ms" to event.timeIntoCallMs, "frames_dropped_pct" to event.framesDroppedPct)
            is CallLifecycleEvent.CameraFlipped -> listOf("mode" to event.mode)
            is CallLifecycleEvent.FlashlightToggled -> listOf("enabled" to event.enabled)
            is CallLifecycleEvent.SnapshotTaken -> emptyList()
            is CallLifecycleEvent.ReconnectFailed -> listOf("reason" to event.reason)
            is CallLifecycleEvent.ScreenShareSegmentEnded -> listOf("duration_ms" to event.durationMs, "time_into_call_ms" to event.timeIntoCallMs)
        }
        val name = event::class.simpleName.orEmpty().replace(Regex("([a-z])([A-Z])"), "$1_$2").lowercase(Locale.ROOT)
        val analyticsEvent = UniversalAnalyticsEvent(analyticsId = "video_call_$name").addProperty("call_id", event.callId)
        for ((key, value) in properties) {
            analyticsEvent.addProperty(key, if (value is Enum<*>) value.name.lowercase(Locale.ROOT) else value)
        }
        analyticsProvider.get().trackEvent(analyticsEvent)
    }
}
