package com.seldezo.call.media

import android.content.Context
import com.seldezo.call.CallSession
import com.seldezo.call.signaling.IceServerProvider
import com.seldezo.call.signaling.InboundProviderMessage
import com.seldezo.call.signaling.SdkProviderType
import com.seldezo.call.signaling.SignalingSession
import com.seldezo.call.signaling.SignalingTransport
import com.seldezo.contacts.Contact
import com.seldezo.core.Logger
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import livekit.org.webrtc.DataChannel
import livekit.org.webrtc.IceCandidate
import livekit.org.webrtc.MediaConstraints
import livekit.org.webrtc.MediaStream
import livekit.org.webrtc.PeerConnection
import livekit.org.webrtc.PeerConnectionFactory
import livekit.org.webrtc.SdpObserver
import livekit.org.webrtc.SessionDescription
import org.json.JSONObject

/**
 * The call's media over WebRTC: one peer connection carrying the call's audio, made with the ICE
 * servers of [iceServers] and negotiated over the call's signaling session. The caller makes the
 * offer and the callee answers; candidates go to the peer as they are found. When the network path
 * comes back after a loss, ICE starts over: the caller offers again, the callee asks it to.
 */
internal class WebRtcMediaBackend(
    private val context: Context,
    private val signaling: SignalingTransport,
    private val iceServers: IceServerProvider,
    private val scope: CoroutineScope,
    private val logger: Logger,
) : MediaBackend {
    /** The factory and the microphone's source live as long as the app; each call has its own connection and track. */
    private val factory by lazy {
        PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions.builder(context).createInitializationOptions())
        PeerConnectionFactory.builder().createPeerConnectionFactory()
    }
    private val audioSource by lazy { factory.createAudioSource(MediaConstraints()) }

    /** Joining, leaving and each negotiation step run one at a time. */
    private val lock = Mutex()

    @Volatile
    private var joinedCallId: String? = null
    private var connection: PeerConnection? = null
    private var offerer = false
    private var inboundJob: Job? = null

    override suspend fun join(callId: String, peer: Contact, direction: CallSession.Direction) = lock.withLock {
        leave()
        joinedCallId = callId
        offerer = direction == CallSession.Direction.OUTGOING
        val inbound = signaling.openSession(SignalingSession(callId, peer))
        val servers = iceServers.getIceServers(forceRefresh = false).servers.map {
            PeerConnection.IceServer.builder(it.urls).setUsername(it.username.orEmpty()).setPassword(it.credential.orEmpty()).createIceServer()
        }
        val pc = factory.createPeerConnection(PeerConnection.RTCConfiguration(servers), Events(callId))
            ?: throw IllegalStateException("no peer connection for callId=$callId")
        connection = pc
        pc.addTrack(factory.createAudioTrack("audio-$callId", audioSource), listOf(callId))
        logger.write("(VIDEO CALL) WebRtcMediaBackend joined callId=$callId offerer=$offerer iceServers=${servers.map { it.urls }}")
        if (offerer) offer(pc, restart = false)
        inboundJob = scope.launch {
            for (message in inbound) {
                lock.withLock {
                    try {
                        if (connection === pc) onSignal(pc, message)
                    } catch (e: Exception) {
                        logger.writeError("(VIDEO CALL) WebRtcMediaBackend ${message.providerType} failed callId=$callId", e)
                    }
                }
            }
        }
    }

    override suspend fun hangUp() = lock.withLock { leave() }

    override fun setConnected(callId: String, connected: Boolean) {
        if (callId != joinedCallId) return
        logger.write("(VIDEO CALL) WebRtcMediaBackend callId=$callId connected=$connected")
        if (!connected) return
        // Messages held back for a missing seq are of no use after a reconnect.
        signaling.flushReorderBuffer(callId)
        // The path may now run over another network, so ICE starts over.
        scope.launch {
            lock.withLock {
                val pc = connection?.takeIf { joinedCallId == callId } ?: return@withLock
                try {
                    if (offerer) offer(pc, restart = true) else signaling.sendProviderMessage(SdkProviderType.MEDIA_RESTART_REQUEST.wire, null)
                } catch (e: Exception) {
                    logger.writeError("(VIDEO CALL) WebRtcMediaBackend ICE restart failed callId=$callId", e)
                }
            }
        }
    }

    private fun leave() {
        val callId = joinedCallId ?: return
        joinedCallId = null
        inboundJob?.cancel()
        inboundJob = null
        // Disposing the connection also disposes the track it sends.
        connection?.dispose()
        connection = null
        signaling.releaseSession(callId)
        logger.write("(VIDEO CALL) WebRtcMediaBackend left callId=$callId")
    }

    private suspend fun onSignal(pc: PeerConnection, message: InboundProviderMessage) {
        val payload = JSONObject(message.payload ?: "{}")
        when (SdkProviderType.fromWire(message.providerType)) {
            SdkProviderType.OFFER -> {
                step { pc.setRemoteDescription(it, SessionDescription(SessionDescription.Type.OFFER, payload.getString("sdp"))) }
                val answer = step { pc.createAnswer(it, MediaConstraints()) }!!
                send(SdkProviderType.ANSWER, answer)
                step { pc.setLocalDescription(it, answer) }
            }
            SdkProviderType.ANSWER ->
                step { pc.setRemoteDescription(it, SessionDescription(SessionDescription.Type.ANSWER, payload.getString("sdp"))) }
            SdkProviderType.ICE ->
                pc.addIceCandidate(IceCandidate(payload.getString("sdpMid"), payload.getInt("sdpMLineIndex"), payload.getString("candidate")))
            SdkProviderType.MEDIA_RESTART_REQUEST -> if (offerer) offer(pc, restart = true)
            // Liveness needs no answer.
            else -> Unit
        }
    }

    private suspend fun offer(pc: PeerConnection, restart: Boolean) {
        val constraints = MediaConstraints()
        if (restart) constraints.mandatory.add(MediaConstraints.KeyValuePair("IceRestart", "true"))
        val offer = step { pc.createOffer(it, constraints) }!!
        send(SdkProviderType.OFFER, offer)
        step { pc.setLocalDescription(it, offer) }
    }

    /**
     * Sends a description made here. It is sent before it is set, so it goes out ahead of the
     * candidates that setting it starts gathering.
     */
    private fun send(type: SdkProviderType, sdp: SessionDescription) {
        signaling.sendProviderMessage(type.wire, JSONObject().put("type", sdp.type.canonicalForm()).put("sdp", sdp.description))
    }

    /** Runs one SDP step and waits for its outcome: the description made, or null once one is set. */
    private suspend fun step(start: (SdpObserver) -> Unit): SessionDescription? = suspendCancellableCoroutine { cont ->
        start(object : SdpObserver {
            override fun onCreateSuccess(sdp: SessionDescription?) = cont.resume(sdp)
            override fun onSetSuccess() = cont.resume(null)
            override fun onCreateFailure(error: String?) = cont.resumeWithException(IllegalStateException(error))
            override fun onSetFailure(error: String?) = cont.resumeWithException(IllegalStateException(error))
        })
    }

    /** The connection's events in call [callId]: its candidates go to the peer, its state to the log. */
    private inner class Events(private val callId: String) : PeerConnection.Observer {
        override fun onIceCandidate(candidate: IceCandidate) {
            if (callId != joinedCallId) return
            signaling.sendProviderMessage(
                SdkProviderType.ICE.wire,
                JSONObject().put("candidate", candidate.sdp).put("sdpMid", candidate.sdpMid).put("sdpMLineIndex", candidate.sdpMLineIndex),
            )
        }

        override fun onConnectionChange(newState: PeerConnection.PeerConnectionState) {
            logger.write("(VIDEO CALL) WebRtcMediaBackend callId=$callId media $newState")
        }

        override fun onSignalingChange(newState: PeerConnection.SignalingState) = Unit
        override fun onIceConnectionChange(newState: PeerConnection.IceConnectionState) = Unit
        override fun onIceConnectionReceivingChange(receiving: Boolean) = Unit
        override fun onIceGatheringChange(newState: PeerConnection.IceGatheringState) = Unit
        override fun onIceCandidatesRemoved(candidates: Array<out IceCandidate>) = Unit
        override fun onAddStream(stream: MediaStream) = Unit
        override fun onRemoveStream(stream: MediaStream) = Unit
        override fun onDataChannel(dataChannel: DataChannel) = Unit
        override fun onRenegotiationNeeded() = Unit
    }
}
