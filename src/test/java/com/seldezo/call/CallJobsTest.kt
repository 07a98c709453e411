package com.seldezo.call

import android.Manifest
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import com.seldezo.call.notifications.CallAcceptTrampolineActivity
import com.seldezo.call.notifications.CallBackTrampolineActivity
import com.seldezo.call.service.CallService
import com.seldezo.call.ui.InCallActivity
import com.seldezo.call.ui.OutgoingCallActivity
import com.seldezo.plugins.EntryPoints
import com.seldezo.sdk.SeldezoUser
import com.seldezo.standin.Json
import com.seldezo.ui.PeerSender
import dagger.hilt.android.EntryPointAccessors
import eu.norronex.ghostlab.GhostRadio
import eu.norronex.ghostlab.StandIn
import eu.norronex.ghostlab.await
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController

/** The call jobs up to the media (WebRTC) wall: the signalling and the screens and actions. */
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
    }

    @Test
    fun incomingCallIsDeclinedThroughTheDeclineAction() {
        val bob = signedInWithBob()
        invite(bob)
        action { it.action == "com.seldezo.call.action.DECLINE" }.send()
        assertEquals("decline", bob.nextSignal()["type"])
    }

    private fun invite(bob: PeerSender) = bob.send("alice", Json.of("command", "envelope", "type", "video_call", "uid", "call-1",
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

    private fun signedInWithBob(): PeerSender {
        val bob = PeerSender(standIn.server.address, "bob", "bob-secret")
        standIn.signIn("alice", "alice-secret")
        val sdk = EntryPointAccessors.fromApplication(app, GhostRadio.Access::class.java).seldezo()
        await("bob online") { sdk.getUsers().firstOrNull { it.name == "bob" && it.status == SeldezoUser.Status.AVAILABLE } }
        // Video calls are a setting, off by default.
        EntryPointAccessors.fromApplication(app, EntryPoints.ConfigEntryPoint::class.java).config().enableVideoCalls.value = true
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.POST_NOTIFICATIONS)
        return bob
    }
}
