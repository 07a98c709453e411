package com.seldezo.call.signaling

import com.seldezo.call.control.InboundCallSignal
import kotlinx.coroutines.channels.ReceiveChannel
import org.json.JSONObject

/**
 * Carries the media signaling (offer, answer, ICE and other provider messages) of the one call
 * session that is open.
 */
interface SignalingTransport {
    /** Opens [session], replacing any open one; its inbound messages arrive in seq order. */
    fun openSession(session: SignalingSession): ReceiveChannel<InboundProviderMessage>

    fun releaseSession(callId: String)

    fun flushReorderBuffer(callId: String)

    fun sendProviderMessage(providerType: String, payload: JSONObject?)

    /** Takes in a media signal received in a call envelope. */
    fun handleInbound(inbound: InboundCallSignal)
}
