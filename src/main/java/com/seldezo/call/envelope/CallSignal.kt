package com.seldezo.call.envelope

import com.seldezo.call.signaling.SdkProviderType

/**
 * A call signal carried in a call envelope. Invite, Accept, Decline, Cancel and End control the
 * call; the others carry the media session's signaling and are numbered by seq.
 */
sealed class CallSignal {
    abstract val callId: String

    data class Invite(override val callId: String) : CallSignal()

    data class Accept(override val callId: String) : CallSignal()

    data class Decline(override val callId: String, val reason: DeclineReason) : CallSignal()

    data class Cancel(override val callId: String) : CallSignal()

    /**
     * A null reason comes from a peer that sent none or one this app does not know.
     */
    data class End(override val callId: String, val reason: EndReason?) : CallSignal()

    /** [sdp] is the JSON text of the session description. */
    data class SdpOffer(override val callId: String, val seq: Long, val sdp: String) : CallSignal()

    data class SdpAnswer(override val callId: String, val seq: Long, val sdp: String) : CallSignal()

    /** [ice] is the JSON text of the candidate. */
    data class IceCandidate(override val callId: String, val seq: Long, val ice: String) : CallSignal()

    data class ProviderMessage(
        override val callId: String,
        val seq: Long,
        val providerType: String,
        val payload: String?,
    ) : CallSignal()

    enum class DeclineReason { BUSY, USER, TIMEOUT, UNAVAILABLE, INCOMPATIBLE, ERROR }

    enum class EndReason { USER, PEER_UNAVAILABLE, EMERGENCY, ERROR }

    companion object {
        /** Provider types that travel as [ProviderMessage] rather than as offer, answer or ICE. */
        val mediaSignalTypes: Set<String> = setOf(
            SdkProviderType.MEDIA_RESTART_REQUEST.wire,
            SdkProviderType.MEDIA_LIVENESS.wire,
        )
    }
}
