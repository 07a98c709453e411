package com.seldezo.platform.audio

import com.seldezo.analytics.AnalyticsController
import com.seldezo.analytics.BaseAnalyticsEvent
import com.seldezo.pttbuttons.PttButtonType
import javax.inject.Inject
import javax.inject.Provider

/**
 * Reports each open-mic evaluation of an outgoing message to analytics.
 */
class OpenMicAnalytics @Inject constructor(
    private val analytics: Provider<AnalyticsController>,
) {
    fun reportEvaluation(
        messageId: String?,
        source: PttButtonType?,
        windowSizeMs: Int,
        recordingDurationMs: Int,
        silentMessagePolicyThreshold: Double,
        detectedDeadAirRatio: Double,
        killed: Boolean,
    ) {
        val event = BaseAnalyticsEvent("open_mic_evaluation").apply {
            addProperty("message_id", messageId ?: "")
            addProperty("ptt_source", source?.name ?: "")
            addProperty("window_size_ms", windowSizeMs)
            addProperty("recording_duration_ms", recordingDurationMs)
            addProperty("silent_message_policy_threshold", silentMessagePolicyThreshold)
            addProperty("detected_dead_air_ratio", detectedDeadAirRatio)
            addProperty("killed", killed)
        }
        analytics.get().trackEvent(event)
    }
}
