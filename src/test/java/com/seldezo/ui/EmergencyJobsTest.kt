package com.seldezo.ui

import android.content.Intent
import android.view.MotionEvent
import android.view.View
import com.seldezo.R
import com.seldezo.standin.Json
import com.sun.net.httpserver.HttpServer
import eu.norronex.ghostlab.AppStart
import eu.norronex.ghostlab.GhostRadio
import eu.norronex.ghostlab.Peer
import eu.norronex.ghostlab.StandIn
import eu.norronex.ghostlab.await
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.InetSocketAddress

/**
 * Emergency on the talk screen of a Work ("acme") account whose emergency channel is Acme SOS:
 * sent from the screen's button or an SOS key, and received from another member.
 */
@RunWith(RobolectricTestRunner::class)
class EmergencyJobsTest {
    @get:Rule
    val standIn = StandIn()

    /** Stops the Work network's servers config and Svc, started when a Work account signs in. */
    private var work: (() -> Unit)? = null

    @After
    fun close() {
        Talk.close()
        TalkScreen.signOut()
        work?.invoke()
    }

    @Test
    fun holdingTheEmergencyButtonSendsTheEmergencyAndExitEndsIt() {
        val reed = Peer(standIn.server.address, "reed", "reed-secret").apply { connect("Acme SOS") }
        work = workSignIn(standIn, "erin", "erin-secret")
        val home = TalkScreen.talkScreen("Acme SOS", 2)
        val button = home.findViewById<View>(R.id.send_emergency_portrait)!!
        await("the emergency button enabled") { button.isShown && button.isEnabled }
        val down = android.os.SystemClock.uptimeMillis()
        button.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        val countdown = await("the countdown dialog") { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        assertTrue(dialogTexts(countdown).contains(home._locale.optString("emergency_send_emergency_alert_title")))
        button.dispatchTouchEvent(MotionEvent.obtain(down, down + 1000, MotionEvent.ACTION_UP, 10f, 10f, 0))
        reed.next("emergency_start")
        await("the exit button") { home.findViewById<View>(R.id.details_exit_emergency_button)!!.takeIf { it.isShown } }.performClick()
        val exit = await("the exit dialog") { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it !== countdown } }
        exit.findViewById<View>(R.id.exitButton)!!.performClick()
        reed.next("emergency_end")
    }

    @Test
    fun theSosKeyStartsTheCountdown() {
        work = workSignIn(standIn, "erin", "erin-secret")
        val home = Talk.home()
        await("erin's home") { "Reed Ross" in Talk.texts(home) }
        Talk.app.sendBroadcast(Intent(PttButtonReceiver.SELDEZO_BUTTON_SOS_DOWN_ACTION))
        val next = await("the countdown screen started") {
            shadowOf(home).nextStartedActivity?.takeIf { it.component?.className == SendEmergencyAlertActivity::class.java.name }
        }
        val screen = Robolectric.buildActivity(SendEmergencyAlertActivity::class.java, next).setup().get()
        val dialog = await("its countdown dialog") { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        assertTrue(dialogTexts(dialog).contains(screen._locale.optString("emergency_send_emergency_alert_title")))
        Talk.app.sendBroadcast(Intent(PttButtonReceiver.SELDEZO_BUTTON_SOS_UP_ACTION))
    }

    @Test
    fun reedsEmergencyShowsOnErinsTalkScreen() {
        val reed = Peer(standIn.server.address, "reed", "reed-secret").apply { connect("Acme SOS") }
        work = workSignIn(standIn, "erin", "erin-secret")
        val home = TalkScreen.talkScreen("Acme SOS", 2)
        await("the connect button") { home.findViewById<View>(R.id.details_button_connect)!!.takeIf { it.isShown && it.isEnabled } }.performClick()
        await("Acme SOS connected") { home.findViewById<View>(R.id.details_button_disconnect)!!.isShown }
        reed.send("Acme SOS", Json.of("command", "emergency_start", "emergency_id", "reed-sos-1"))
        val received = await("reed's emergency on the talk screen") { home.findViewById<View>(R.id.receiving_emergency)!!.takeIf { it.isShown } }
        assertTrue("Reed Ross" in Talk.texts(home) && received.isShown)
        reed.send("Acme SOS", Json.of("command", "emergency_end", "emergency_id", "reed-sos-1"))
        await("the emergency ended") { !received.isShown }
    }

    private fun dialogTexts(dialog: android.app.Dialog): List<String> =
        mutableListOf<String>().also { AppStart.collect(dialog.window!!.decorView, it) }

}

/**
 * Signs a Work ("acme") account in through the app's start path, the network's servers config served
 * here, and starts the main service as the app does; the returned function stops both.
 */
internal fun workSignIn(standIn: StandIn, user: String, password: String): () -> Unit {
    val config = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    config.createContext("/download/android-servers.config") { exchange ->
        val body = Json.write(Json.of("network", "acme", "login", standIn.server.address, "realm", "tls.talkapp.example")).toByteArray()
        exchange.sendResponseHeaders(200, body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }
    config.start()
    val radio = standIn.radio()
    // GhostRadio's connect is the app's own, package-private to its shell.
    GhostRadio::class.java.getDeclaredMethod("connect", String::class.java, String::class.java, String::class.java)
        .apply { isAccessible = true }.invoke(radio, "http://127.0.0.1:${config.address.port}/", user, password)
    await("$user signed in") { GhostRadio::class.java.getDeclaredField("connected").apply { isAccessible = true }.getBoolean(radio) }
    val service = startSdkStartedSvc()
    return { service.destroy(); config.stop(0) }
}
