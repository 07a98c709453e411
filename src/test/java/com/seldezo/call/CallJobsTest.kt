package com.seldezo.call

import android.Manifest
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import com.seldezo.R
import com.seldezo.call.control.InboundCallSignal
import com.seldezo.call.envelope.CallSignal
import com.seldezo.call.notifications.CallAcceptTrampolineActivity
import com.seldezo.call.notifications.CallBackTrampolineActivity
import com.seldezo.call.service.CallService
import com.seldezo.call.signaling.EnvelopeSignalingTransport
import com.seldezo.call.signaling.SignalingSession
import com.seldezo.call.ui.InCallActivity
import com.seldezo.call.ui.OutgoingCallActivity
import com.seldezo.client.core.messages.envelope.EnvelopeSender
import com.seldezo.core.TimeImpl
import com.seldezo.plugins.EntryPoints
import com.seldezo.sdk.SeldezoUser
import com.seldezo.standin.Json
import com.seldezo.ui.Talk
import dagger.hilt.android.EntryPointAccessors
import eu.norronex.ghostlab.GhostRadio
import eu.norronex.ghostlab.Peer
import eu.norronex.ghostlab.StandIn
import eu.norronex.ghostlab.await
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.SendChannel
import livekit.org.webrtc.DataChannel
import livekit.org.webrtc.IceCandidate
import livekit.org.webrtc.MediaConstraints
import livekit.org.webrtc.MediaStream
import livekit.org.webrtc.PeerConnection
import livekit.org.webrtc.PeerConnectionFactory
import livekit.org.webrtc.SdpObserver
import livekit.org.webrtc.SessionDescription
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController

/** The call jobs: the signalling, the screens and actions, and the media negotiated over WebRTC. */
@RunWith(RobolectricTestRunner::class)
class CallJobsTest {
    @get:Rule
    val standIn = StandIn()

    private val app get() = RuntimeEnvironment.getApplication()
    private var service: ServiceController<CallService>? = null

    @Test
    fun callBackRingsBobAndTheCancelActionStopsIt() {
        val bob = signedInWithBob()
        val intent = Intent(app, CallBackTrampolineActivity::class.java)
            .putExtra("peer_contact_name", "bob").putExtra("peer_contact_type", 0)
        Robolectric.buildActivity(CallBackTrampolineActivity::class.java, intent).setup()
        assertEquals(OutgoingCallActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        assertEquals("invite", bob.nextSignal()["type"])
        action { it.action == "com.seldezo.call.action.CANCEL" }.send()
        assertEquals("cancel", bob.nextSignal()["type"])
    }

    @Test
    fun incomingCallIsAnsweredThroughTheAcceptAction() {
        val bob = signedInWithBob()
        invite(bob)
        val accept = shadowOf(action { it.component?.className == CallAcceptTrampolineActivity::class.java.name }).savedIntent
        val trampoline = Robolectric.buildActivity(CallAcceptTrampolineActivity::class.java, accept).setup().get()
        assertEquals("accept", bob.nextSignal()["type"])
        await("the in-call screen") { shadowOf(trampoline).nextStartedActivity?.takeIf { it.component?.className == InCallActivity::class.java.name } }
        // The caller offers the media; alice answers it.
        val media = BobMedia(bob, "call-1")
        media.describe()
        val (answer, ice) = bob.inOrder(2)
        media.remote(SessionDescription.Type.ANSWER, answer.also { assertEquals("answer", it["type"]) })
        media.add(ice.also { assertEquals("ice", it["type"]) })
        await("the media connected") { PeerConnection.PeerConnectionState.CONNECTED in media.states }
        media.connection.dispose()
    }

    @Test
    fun incomingCallIsDeclinedThroughTheDeclineAction() {
        val bob = signedInWithBob()
        invite(bob)
        action { it.action == "com.seldezo.call.action.DECLINE" }.send()
        assertEquals("decline", bob.nextSignal()["type"])
    }

    @Test
    fun aliceCallsBobFromTheTalkScreenAndTheirMediaConnectsUntilSheHangsUp() {
        val bob = signedInWithBob()
        val home = Talk.home()
        val contact = await("bob's contact") { account().contactList.getContact("bob", 0) }
        home.handleContactMenuWithSource(contact, R.id.details_menu_start_video_call, null, null, CallSource.TALK_SCREEN)
        val callId = bob.nextSignal().also { assertEquals("invite", it["type"]) }["call_id"]
        val outgoing = Robolectric.buildActivity(OutgoingCallActivity::class.java, await("the outgoing call screen") {
            shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == OutgoingCallActivity::class.java.name }
        }).setup().get()
        bob.send("alice", Json.of("command", "envelope", "type", "video_call", "uid", "accept",
            "data", Json.of("type", "accept", "call_id", callId)))
        val inCall = Robolectric.buildActivity(InCallActivity::class.java, await("the in-call screen") {
            runCallService()
            shadowOf(outgoing).nextStartedActivity?.takeIf { it.component?.className == InCallActivity::class.java.name }
        }).setup().get()
        // Bob's client answers alice's offer; each side passes its candidates on.
        val media = BobMedia(bob, callId)
        val (offer, ice) = bob.inOrder(2)
        media.describe(offer.also { assertEquals("offer", it["type"]) })
        media.add(ice.also { assertEquals("ice", it["type"]) })
        await("the media connected") { PeerConnection.PeerConnectionState.CONNECTED in media.states }
        Talk.clickText(inCall, inCall.languageManager.optString("call_hangup"))
        assertEquals("end", bob.nextSignal()["type"])
        await("alice's media closed") { PeerConnection.PeerConnectionState.DISCONNECTED in media.states }
        await("the in-call screen closed") { inCall.isFinishing }
        // A hang-up ends the call as it should, so it is logged as news, not as an error.
        val logger = EntryPointAccessors.fromApplication(app, EntryPoints.LoggerEntryPoint::class.java).logger()
        assertTrue(logger.dump(0).logs.single { "CallController call ended: USER" in it }.startsWith("[i]"))
        media.connection.dispose()
        Talk.close()
    }

    @Test
    fun anOfferHeldForItsCallIsDeliveredThoughANewerSignalComesAsTheCallOpens() {
        standIn.signIn("alice", "alice-secret")
        val bob = await("bob's contact") { EntryPointAccessors.fromApplication(app, EntryPoints.GetActiveAccountEntryPoint::class.java).getActiveAccount()()?.contactList?.getContact("bob", 0) }
        val logger = EntryPointAccessors.fromApplication(app, EntryPoints.LoggerEntryPoint::class.java).logger()
        val transport = EnvelopeSignalingTransport(EnvelopeSender(logger, { error("no sends") }, { error("no sends") }),
            CoroutineScope(Dispatchers.Unconfined), logger, TimeImpl(app))
        // Bob's offer for call-2 comes before any call is open, and is held.
        transport.handleInbound(InboundCallSignal(CallSignal.SdpOffer("call-2", 1, "v=0"), bob, "e1", 0))
        val earlier = transport.openSession(SignalingSession("call-1", bob))
        // His next signal is taken on another thread just as call-2 opens: here, as call-1's channel closes.
        (earlier as SendChannel<*>).invokeOnClose { transport.handleInbound(InboundCallSignal(CallSignal.IceCandidate("call-2", 2, "{}"), bob, "e2", 0)) }
        val inbound = transport.openSession(SignalingSession("call-2", bob))
        assertEquals(listOf("offer", "ice"), List(2) { inbound.tryReceive().getOrNull()?.providerType })
    }

    /** The next [n] media signals in the order their sender numbered them: envelopes may overtake each other. */
    private fun Peer.inOrder(n: Int) = List(n) { nextSignal() }.sortedBy { (it["seq"] as Number).toLong() }

    private fun account() = EntryPointAccessors.fromApplication(app, EntryPoints.GetActiveAccountEntryPoint::class.java).getActiveAccount()()!!

    private fun invite(bob: Peer) = bob.send("alice", Json.of("command", "envelope", "type", "video_call", "uid", "call-1",
        "data", Json.of("type", "invite", "call_id", "call-1")))

    /** The pending intent of a call notification's action whose intent matches. */
    private fun action(matches: (Intent) -> Boolean): PendingIntent = await("the call notification's action") {
        runCallService()
        shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
            .flatMap { it.actions.orEmpty().toList() }.map { it.actionIntent }
            .firstOrNull { matches(shadowOf(it).savedIntent) }
    }

    /** Runs the call service the way the system does for each start the app asks for. */
    private fun runCallService() {
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: return
            if (intent.component?.className != CallService::class.java.name) continue
            service = (service?.withIntent(intent) ?: Robolectric.buildService(CallService::class.java, intent).create())
                .startCommand(0, 1)
        }
    }

    private fun signedInWithBob(): Peer {
        val bob = Peer(standIn.server.address, "bob", "bob-secret", envelopes = listOf("video_call"))
        standIn.signIn("alice", "alice-secret")
        val sdk = EntryPointAccessors.fromApplication(app, GhostRadio.Access::class.java).seldezo()
        await("bob online") { sdk.getUsers().firstOrNull { it.name == "bob" && it.status == SeldezoUser.Status.AVAILABLE } }
        // Video calls are a setting, off by default.
        EntryPointAccessors.fromApplication(app, EntryPoints.ConfigEntryPoint::class.java).config().enableVideoCalls.value = true
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.POST_NOTIFICATIONS)
        return bob
    }
}

/** Bob's client's media: the WebRTC library (on the stand-in of its native layer) negotiating over his envelopes. */
private class BobMedia(private val bob: Peer, private val callId: Any?) : PeerConnection.Observer {
    val states = LinkedBlockingQueue<PeerConnection.PeerConnectionState>()
    val connection: PeerConnection
    private val gathered = LinkedBlockingQueue<IceCandidate>()
    private var seq = 0

    init {
        PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions.builder(RuntimeEnvironment.getApplication()).createInitializationOptions())
        connection = PeerConnectionFactory.builder().createPeerConnectionFactory()
            .createPeerConnection(PeerConnection.RTCConfiguration(emptyList()), this)!!
    }

    /** Sends bob's offer, or with alice's [offer] given his answer, and then his candidate. */
    fun describe(offer: Map<String, Any?>? = null) {
        if (offer != null) remote(SessionDescription.Type.OFFER, offer)
        val sdp = step { if (offer == null) connection.createOffer(it, MediaConstraints()) else connection.createAnswer(it, MediaConstraints()) }!!
        send(sdp.type.canonicalForm(), "sdp", Json.of("type", sdp.type.canonicalForm(), "sdp", sdp.description))
        step { connection.setLocalDescription(it, sdp) }
        val candidate = gathered.poll(10, TimeUnit.SECONDS)!!
        send("ice", "ice", Json.of("candidate", candidate.sdp, "sdpMid", candidate.sdpMid, "sdpMLineIndex", candidate.sdpMLineIndex))
    }

    fun remote(type: SessionDescription.Type, signal: Map<String, Any?>) =
        step { connection.setRemoteDescription(it, SessionDescription(type, (signal["sdp"] as Map<*, *>)["sdp"] as String)) }

    fun add(ice: Map<String, Any?>) {
        val candidate = ice["ice"] as Map<*, *>
        connection.addIceCandidate(IceCandidate(candidate["sdpMid"] as String, (candidate["sdpMLineIndex"] as Number).toInt(), candidate["candidate"] as String))
    }

    private fun send(type: String, key: String, value: Any) = bob.send("alice", Json.of("command", "envelope", "type", "video_call",
        "uid", "$type-${++seq}", "data", Json.of("type", type, "call_id", callId, "ts", 0, "seq", seq, key, value)))

    private fun step(start: (SdpObserver) -> Unit): SessionDescription? {
        val outcome = LinkedBlockingQueue<Result<SessionDescription?>>()
        start(object : SdpObserver {
            override fun onCreateSuccess(sdp: SessionDescription?) { outcome.add(Result.success(sdp)) }
            override fun onSetSuccess() { outcome.add(Result.success(null)) }
            override fun onCreateFailure(error: String?) { outcome.add(Result.failure(AssertionError(error))) }
            override fun onSetFailure(error: String?) { outcome.add(Result.failure(AssertionError(error))) }
        })
        return outcome.poll(10, TimeUnit.SECONDS)!!.getOrThrow()
    }

    override fun onIceCandidate(candidate: IceCandidate) { gathered.add(candidate) }
    override fun onConnectionChange(newState: PeerConnection.PeerConnectionState) { states.add(newState) }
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
