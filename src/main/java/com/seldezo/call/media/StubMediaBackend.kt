package com.seldezo.call.media

import com.seldezo.call.signaling.SignalingSession
import com.seldezo.call.signaling.SignalingTransport
import com.seldezo.contacts.Contact
import com.seldezo.core.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Media stand-in: no audio or video flows. A joined call holds its signaling session open, so the
 * peer's media signals are taken in (and logged) until the call is left.
 */
internal class StubMediaBackend(
    private val signaling: SignalingTransport,
    private val scope: CoroutineScope,
    private val logger: Logger,
) : MediaBackend {
    @Volatile
    private var joinedCallId: String? = null
    private var inboundJob: Job? = null

    override suspend fun join(callId: String, peer: Contact) {
        hangUp()
        joinedCallId = callId
        val inbound = signaling.openSession(SignalingSession(callId, peer))
        inboundJob = scope.launch {
            for (message in inbound) {
                logger.write("(VIDEO CALL) StubMediaBackend ignoring ${message.providerType} callId=${message.callId}")
            }
        }
        logger.write("(VIDEO CALL) StubMediaBackend joined callId=$callId")
    }

    override suspend fun hangUp() {
        val callId = joinedCallId ?: return
        joinedCallId = null
        inboundJob?.cancel()
        inboundJob = null
        signaling.releaseSession(callId)
        logger.write("(VIDEO CALL) StubMediaBackend left callId=$callId")
    }

    override fun setConnected(callId: String, connected: Boolean) {
        if (callId != joinedCallId) return
        logger.write("(VIDEO CALL) StubMediaBackend callId=$callId connected=$connected")
        // Messages held back for a missing seq are of no use after a reconnect.
        if (connected) signaling.flushReorderBuffer(callId)
    }
}
