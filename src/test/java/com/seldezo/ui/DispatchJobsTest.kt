package com.seldezo.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.viewpager.widget.ViewPager
import com.seldezo.R
import com.seldezo.localization.LanguageManager
import com.seldezo.plugins.EntryPoints
import com.seldezo.plugins.dispatch.DispatchChannel
import com.seldezo.standin.Json
import com.seldezo.ui.dispatch.DispatchCallHistoryActivity
import dagger.hilt.android.EntryPointAccessors
import eu.norronex.ghostlab.StandIn
import eu.norronex.ghostlab.await
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * The dispatch jobs on the stand-in's "Cab dispatch": dana, its dispatcher, runs the app; drew (a
 * driver) and dora (the other dispatcher) are clients of the protocol.
 */
@RunWith(RobolectricTestRunner::class)
class DispatchJobsTest {
    @get:Rule
    val standIn = StandIn()

    @After
    fun close() = Talk.close()

    @Test
    fun aDriversCallShowsInTheDispatchersQueue() {
        val home = danaOnTheChannel()
        driverCalls()
        await("drew's call in the queue") { shownText(home, R.id.call_queue_name) }
        assertEquals("Drew Driver", shownText(home, R.id.call_queue_name))
    }

    @Test
    fun theDispatcherTakesTalksAndEndsTheCall() {
        val home = danaOnTheChannel()
        val drew = driverCalls()
        await("the accept button") { shown(home, R.id.call_queue_accept_btn) }!!.performClick()
        val taken = drew.next("call_taken")
        assertEquals("dana", taken["dispatcher"])
        // Once the call shows on her talk screen, Dana holds her PTT key: drew alone hears her, on his call.
        await("the call on dana's screen") { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); shown(home, R.id.call_end_button) }
        microphone()
        shadowOf(Talk.app).grantPermissions("android.permission.INJECT_EVENTS")
        key("com.seldezo.ptt.down")
        aSecond()
        key("com.seldezo.ptt.up")
        assertEquals(taken["id"], drew.next("message")["call_id"])
        await("the end button") { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); shown(home, R.id.call_end_button) }!!.performClick()
        assertEquals(taken["id"], drew.next("call_ended")["id"])
    }

    @Test
    fun aDispatcherLeavingTransfersTheCallToTheOthers() {
        val home = danaOnTheChannel()
        val dora = Member(standIn.server.address, "dora", "dora-secret").apply { connect("Cab dispatch") }
        val drew = driverCalls()
        await("the accept button") { shown(home, R.id.call_queue_accept_btn) }!!.performClick()
        val id = drew.next("call_taken")["id"]
        // Dana leaves the channel: the call goes back to the queue, for dora to take.
        await("the disconnect button") { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); shown(home, R.id.details_button_disconnect) }!!.performClick()
        @Suppress("UNCHECKED_CAST")
        val call = dora.next("call_transferred")["call"] as Map<String, Any?>
        assertEquals(listOf(id, "pending", ""), listOf(call["id"], call["status"], call["dispatcher"]))
        dora.send("Cab dispatch", Json.of("command", "take_call", "id", id))
        assertEquals("dora", drew.next("call_taken")["dispatcher"])
    }

    @Test
    fun theCallsHistoryOpensFromTheDispatchExtras() {
        val home = danaOnTheChannel()
        val drew = driverCalls()
        val id = await("drew's call") { channel()?.dispatchInfo?.getCalls()?.firstOrNull()?.id }
        val intent = Intent(Talk.app, MainActivity::class.java).putExtra(MainActivity.EXTRA_OPEN_DISPATCH_CALL, true)
            .putExtra(MainActivity.EXTRA_NAME, "Cab dispatch").putExtra(MainActivity.EXTRA_DISPATCH_CALL_ID, id)
            .putExtra(MainActivity.EXTRA_DISPATCH_CALL_USER, "drew").putExtra(MainActivity.EXTRA_DISPATCH_CALLER_DISPLAY, "Drew Driver")
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        val next = shadowOf(main).nextStartedActivity
        assertEquals(DispatchCallHistoryActivity::class.java.name, next.component?.className)
        val history = Robolectric.buildActivity(DispatchCallHistoryActivity::class.java, next).setup().get()
        assertEquals("Drew Driver", shownText(history, R.id.dispatch_history_call_name))
        val action = await("the accept button") { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); shown(history, R.id.dispatch_action_button) } as TextView
        assertEquals(text(home, "accept"), action.text.toString())
        action.performClick()
        assertEquals("dana", drew.next("call_taken")["dispatcher"])
        // Dana replies with voice from the call's history: drew hears her on his call.
        microphone()
        val reply = await("the reply button") { shown(history, R.id.textingPttButton) }
        reply.draw(Canvas(Bitmap.createBitmap(reply.width, reply.height, Bitmap.Config.ARGB_8888)))
        touch(reply, MotionEvent.ACTION_DOWN)
        aSecond()
        touch(reply, MotionEvent.ACTION_UP)
        assertEquals(id, drew.next("message")["call_id"])
    }

    @Test
    fun theHistoryOfACallNoLongerQueuedOffersNoAction() {
        danaOnTheChannel()
        val history = Robolectric.buildActivity(DispatchCallHistoryActivity::class.java,
            DispatchCallHistoryActivity.createIntent(Talk.app, "Cab dispatch", "drew", "Drew Driver", 99L)).setup().get()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals(null, shown(history, R.id.dispatch_action_button))
    }

    /** Dana signed in, on the talk screen of Cab dispatch, connected as its dispatcher. */
    private fun danaOnTheChannel(): MainActivity {
        standIn.signIn("dana", "dana-secret")
        val home = Talk.home()
        await("the tabs") { Talk.find(home.window.decorView) { it is ViewPager } as ViewPager? }.currentItem = 2
        await("Cab dispatch listed") { "Cab dispatch" in Talk.texts(home) }
        Talk.clickRow(home, "Cab dispatch")
        await("the talk screen") { home.findViewById<ViewFlipper>(R.id.flipper)!!.displayedChild == 2 }
        await("the connect button") { shown(home, R.id.details_button_connect) }!!.performClick()
        await("dana the channel's dispatcher") { channel()?.takeIf { it.status == 2 }?.dispatchInfo?.dispatcher }
        return home
    }

    /** Drew connects to the channel and writes to it, which calls the dispatchers. */
    private fun driverCalls(): Member = Member(standIn.server.address, "drew", "drew-secret").apply {
        connect("Cab dispatch")
        send("Cab dispatch", Json.of("command", "channel_text_message", "text", "Pick-up at the station?"))
    }

    private fun channel(): DispatchChannel? {
        val active = EntryPointAccessors.fromApplication(Talk.app, EntryPoints.GetActiveAccountEntryPoint::class.java).getActiveAccount()()
        return active?.contactList?.getChannelOrGroup("Cab dispatch") as? DispatchChannel
    }

    private fun shown(activity: Activity, id: Int): View? {
        ShadowLooper.idleMainLooper()
        return activity.findViewById<View>(id)?.takeIf { it.isShown }
    }

    private fun shownText(activity: Activity, id: Int) = (shown(activity, id) as TextView?)?.text?.toString()?.takeIf { it.isNotEmpty() }

    /** A client text, looked up as the app looks it up. */
    private fun text(activity: Activity, key: String): String =
        (SeldezoActivityBase::class.java.getDeclaredField("_locale").apply { isAccessible = true }.get(activity) as LanguageManager).optString(key)

    /** A microphone that hears a steady level, in real time. */
    private fun microphone() {
        shadowOf(Talk.app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        ShadowAudioRecord.setSourceProvider { record -> object : ShadowAudioRecord.AudioRecordSource {
            override fun readInShortArray(data: ShortArray, offset: Int, size: Int, isBlocking: Boolean): Int {
                Thread.sleep(size * 1000L / record.sampleRate)
                data.fill(1000, offset, offset + size)
                return size
            }
        } }
    }

    private fun aSecond() {
        val end = System.currentTimeMillis() + 1000
        await("a second of talk") { ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS); System.currentTimeMillis() > end }
    }

    private fun touch(view: View, action: Int) {
        val now = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, view.width / 2f, view.height / 2f, 0))
        ShadowLooper.idleMainLooper()
    }

    /** A press or release of a PTT key, as its broadcast reaches the app. */
    private fun key(action: String) {
        Talk.app.sendBroadcast(Intent(action))
        repeat(100) {
            if (ShadowLog.getLogsForTag("GhostPTT").any { it.msg == "received $action" }) return
            shadowOf(Looper.getMainLooper()).runOneTask()
        }
    }
}
