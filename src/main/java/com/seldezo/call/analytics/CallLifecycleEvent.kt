/*
 * Defines a closed set of call analytics events (start, ring resolution, reconnects, end, and
 * media actions such as camera flips or screen-share segments), plus the enums that qualify their
 * outcomes. Every event carries a call id, so consumers can match on the subtype and still read
 * the id generically.
 */
package com.seldezo.call.analytics

import com.seldezo.call.CallSource
import com.seldezo.contacts.Contact

/**
 * Being sealed, an exhaustive when over this type fails to compile once a new subclass is added,
 * so each such site must be updated.
 */
sealed class CallLifecycleEvent {
    abstract val callId: String
    data class Initiated(
        override val callId: String,
        val initiatedTsMs: Long,
        val source: CallSource,
        val peer: Contact,
        val result: OutgoingResult
    ) : CallLifecycleEvent()

    /**
     * Keeping both timestamps lets the ring wait be derived from the event itself, e.g. 1000 and
     * 4500 give 3500 ms.
     */
    data class RingResolved(
        override val callId: String,
        val ringReceivedTsMs: Long,
        val resolvedTsMs: Long,
        val result: IncomingResult
    ) : CallLifecycleEvent()

    data class Reconnected(
        override val callId: String,
        val reconnectionTimeMs: Long,
        val disconnectionReason: DisconnectionReason
    ) : CallLifecycleEvent()

    /**
     * The duration is nullable and quality defaults to null, so either may be left out.
     */
    data class Ended(
        override val callId: String,
        val endReason: EndReason,
        val callDurationMs: Long?,
        val quality: CallQualitySnapshot? = null
    ) : CallLifecycleEvent()

    // Video / media features
    data class VideoSegmentEnded(
        override val callId: String,
        val durationMs: Long,
        val timeIntoCallMs: Long,
        val framesDroppedPct: Double? = null
    ) : CallLifecycleEvent()

    data class CameraFlipped(
        override val callId: String,
        val mode: CameraMode
    ) : CallLifecycleEvent()

    data class FlashlightToggled(
        override val callId: String,
        val enabled: Boolean
    ) : CallLifecycleEvent()

    data class SnapshotTaken(
        override val callId: String
    ) : CallLifecycleEvent()

    data class ReconnectFailed(
        override val callId: String,
        val reason: ReconnectFailureReason
    ) : CallLifecycleEvent()

    /**
     * Unlike video segments, no frame-drop percentage is recorded here.
     */
    data class ScreenShareSegmentEnded(
        override val callId: String,
        val durationMs: Long,
        val timeIntoCallMs: Long
    ) : CallLifecycleEvent()

    /**
     * These enums are nested, so outside code names them as CallLifecycleEvent.OutgoingResult and
     * so on.
     */
    enum class OutgoingResult {
        SUCCESS,
        USER_BUSY,
        CANCELLED,
        FAILED
    }

    enum class IncomingResult {
        ACCEPTED,
        DECLINED,
        MISSED,
        CANCELLED,
        FAILED
    }

    enum class DisconnectionReason {
        NETWORK_LOST,
        UNKNOWN
    }

    enum class EndReason {
        USER_HANGUP,
        NETWORK_LOST,
        APP_KILLED,
        ERROR,
        EMERGENCY
    }

    enum class CameraMode { SELFIE, WORLD, COMPOSITE }
    enum class ReconnectFailureReason { TIMEOUT, NETWORK_CONNECTIVITY }
}
