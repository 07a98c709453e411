package com.seldezo.ui

import android.app.Activity
import android.app.ActivityManager
import android.app.ActivityManager.RunningAppProcessInfo
import android.app.NotificationManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ListView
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
import eu.norronex.ghostlab.AppStart
import eu.norronex.ghostlab.Peer
import eu.norronex.ghostlab.StandIn
import eu.norronex.ghostlab.await
import eu.norronex.ghostlab.toneMicrophone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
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

    private var service: ServiceController<Svc>? = null

    @After
    fun close() {
        Talk.close()
        service?.destroy()
    }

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
        // Once the talk screen shows her call, dana holds her PTT key: drew alone hears her, on his call.
        val end = await("the end button") { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); shown(home, R.id.call_end_button) }!!
        toneMicrophone()
        shadowOf(Talk.app).grantPermissions("android.permission.INJECT_EVENTS")
        key("com.seldezo.ptt.down")
        aSecond()
        key("com.seldezo.ptt.up")
        assertEquals(taken["id"], drew.next("message")["call_id"])
        end.performClick()
        assertEquals(taken["id"], drew.next("call_ended")["id"])
    }

    @Test
    fun theTalkScreensHistoryNamesTheDispatcherWhoTookTheCallOnce() {
        val home = danaOnTheChannel()
        val drew = driverCalls()
        await("the accept button") { shown(home, R.id.call_queue_accept_btn) }!!.performClick()
        drew.next("call_taken")
        await("the history tab") { home.findViewById<View>(R.id.menu_show_history) }.performClick()
        val list = home.findViewById<ListView>(R.id.details_history_list)!!
        fun rows(): List<String> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            return (0 until (list.adapter?.count ?: 0)).flatMap { row -> mutableListOf<String>().also { AppStart.collect(list.adapter.getView(row, null, list), it) } }
        }
        val accepted = await("the call's acceptance in the history") { rows().filter { "accepted the call" in it }.takeIf { it.isNotEmpty() } }
        assertEquals(listOf("You accepted the call"), accepted.map { it.substringBefore(" at ") })
        // Rows that arrive while the history is open show there, two sent back to back within a second too.
        drew.send("Cab dispatch", Json.of("command", "channel_text_message", "message", "Second fare: Elm St 12"))
        drew.send("Cab dispatch", Json.of("command", "channel_text_message", "message", "Third fare: Oak Rd 3"))
        await("drew's second and third texts in the history") { rows().containsAll(listOf("Second fare: Elm St 12", "Third fare: Oak Rd 3")) }
    }

    @Test
    fun aDispatcherLeavingTransfersTheCallToTheOthers() {
        val home = danaOnTheChannel()
        val dora = Peer(standIn.server.address, "dora", "dora-secret").apply { connect("Cab dispatch") }
        val drew = driverCalls(3)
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
        await("drew's text in the call's history") { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); "Pick-up at the station?" in Talk.texts(history) }
        val action = await("the accept button") { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); shown(history, R.id.dispatch_action_button) } as TextView
        assertEquals(text(home, "accept"), action.text.toString())
        action.performClick()
        assertEquals("dana", drew.next("call_taken")["dispatcher"])
        await("the end button") { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); action.text.toString() == text(history, "dispatch_end_call") }
        // Dana replies with voice from the call's history: drew hears her on his call.
        toneMicrophone()
        val reply = await("the reply button") { shown(history, R.id.textingPttButton) }
        reply.draw(Canvas(Bitmap.createBitmap(reply.width, reply.height, Bitmap.Config.ARGB_8888)))
        touch(reply, MotionEvent.ACTION_DOWN)
        aSecond()
        touch(reply, MotionEvent.ACTION_UP)
        assertEquals(id, drew.next("message")["call_id"])
    }

    @Test
    fun theCallsHistoryOpensFromItsNotification() {
        service = Robolectric.buildService(Svc::class.java).create().startCommand(0, 1)
        danaOnTheChannel()
        // Dana has left the app, whose process the system no longer counts in the foreground.
        shadowOf(Talk.app.getSystemService(ActivityManager::class.java)).setProcesses(listOf(
            RunningAppProcessInfo(Talk.app.packageName, 1, arrayOf()).apply { importance = RunningAppProcessInfo.IMPORTANCE_CACHED }))
        driverCalls()
        val notifications = shadowOf(Talk.app.getSystemService(NotificationManager::class.java))
        val tap = await("drew's message notified") { notifications.allNotifications.mapNotNull { it.contentIntent }
            .firstOrNull { shadowOf(it).savedIntent.getStringExtra(MainActivity.EXTRA_NAME) == "Cab dispatch" } }
        tap.send()
        val proxy = Robolectric.buildActivity(ProxyActivity::class.java, shadowOf(Talk.app).nextStartedActivity).setup().get()
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(proxy).nextStartedActivity).setup().get()
        val history = Robolectric.buildActivity(DispatchCallHistoryActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        assertEquals("Drew Driver", shownText(history, R.id.dispatch_history_call_name))
        await("drew's text in the call's history") { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); "Pick-up at the station?" in Talk.texts(history) }
        // The call opened is drew's, waiting in the queue: the screen offers to accept it.
        val action = await("the accept button") { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); shown(history, R.id.dispatch_action_button) } as TextView
        assertEquals(text(history, "accept"), action.text.toString())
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

    /** Drew connects to the channel and writes to it, which calls the dispatchers; [online] are then on it. */
    private fun driverCalls(online: Int = 2): Peer = Peer(standIn.server.address, "drew", "drew-secret").apply {
        connect("Cab dispatch")
        // He writes once dana's channel counts everyone on it: the status telling her who came lists
        // the calls before his, and taken after his call it would clear her queue.
        await("$online on dana's channel") { channel()!!.onlineCount == online }
        send("Cab dispatch", Json.of("command", "channel_text_message", "message", "Pick-up at the station?"))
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
