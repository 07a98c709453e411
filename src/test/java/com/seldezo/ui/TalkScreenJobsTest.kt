package com.seldezo.ui

import android.Manifest
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.MotionEvent
import android.view.View
import android.widget.ViewFlipper
import com.seldezo.R
import com.seldezo.standin.Json
import eu.norronex.ghostlab.AppStart
import eu.norronex.ghostlab.Peer
import eu.norronex.ghostlab.StandIn
import eu.norronex.ghostlab.await
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit
import kotlin.math.PI
import kotlin.math.sin

/** The talk screen (DetailsDlg in the home): its history list, the PTT button, channels, emergency. */
@RunWith(RobolectricTestRunner::class)
class TalkScreenJobsTest {
    @get:Rule
    val standIn = StandIn()

    @After
    fun close() = Talk.close()

    @Test
    fun textsFromBobShowInTheHistoryOfHisTalkScreen() {
        val bob = PeerSender(standIn.server.address, "bob", "bob-secret")
        standIn.signIn("alice", "alice-secret")
        val home = talkScreen("Bob Berg")
        bob.send("alice", Json.of("command", "text_message", "message", "Gate 4 is closed", "id", 77, "uid", "bob-77"))
        bob.send("alice", Json.of("command", "text_message", "message", "Truck 9 arrived", "id", 78, "uid", "bob-78"))
        await("the history tab") { home.findViewById<View>(R.id.menu_show_history) }.performClick()
        await("both texts in the history list") { historyRows(home).containsAll(listOf("Gate 4 is closed", "Truck 9 arrived")) }
    }

    @Test
    fun holdingThePttButtonTalksToBob() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        ShadowAudioRecord.setSourceProvider { record -> tone(record.sampleRate) }
        val bob = Peer(standIn.server.address, "bob", "bob-secret")
        standIn.signIn("alice", "alice-secret")
        val home = talkScreen("Bob Berg")
        val button = home.findViewById<View>(R.id.round_button)!!
        await("the PTT button enabled") { button.isShown && button.isEnabled }
        hold(button, 1000)
        val voice = mutableListOf<String>()
        while (voice.lastOrNull() != "end_message") voice += bob.voice.poll(30, TimeUnit.SECONDS)?.first ?: break
        assertEquals("message", voice.first())
        assertEquals("end_message", voice.last())
        assert(voice.count { it == "audio" } >= 3) { "$voice" }
    }

    /** Alice's home, signed in, showing the talk screen of the contact in the row [name]. */
    private fun talkScreen(name: String): MainActivity {
        val home = Talk.home()
        await("$name online") { Talk.texts(home).containsAll(listOf(name, home._locale.optString("status_available"))) }
        Talk.clickRow(home, name)
        await("$name's talk screen") { home.findViewById<ViewFlipper>(R.id.flipper)!!.displayedChild == 2 }
        return home
    }

    private fun historyRows(home: MainActivity): List<String> {
        ShadowLooper.idleMainLooper()
        return mutableListOf<String>().also { AppStart.collect(home.findViewById(R.id.details_history_list)!!, it) }
    }

    /** Holds [button] down for [ms], as a finger does; the screen is drawn first, as a device draws it. */
    private fun hold(button: View, ms: Long) {
        button.draw(Canvas(Bitmap.createBitmap(button.width, button.height, Bitmap.Config.ARGB_8888)))
        val down = android.os.SystemClock.uptimeMillis()
        button.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, button.width / 2f, button.height / 2f, 0))
        val end = System.currentTimeMillis() + ms
        await("$ms ms held") { System.currentTimeMillis() > end }
        button.dispatchTouchEvent(MotionEvent.obtain(down, down + ms, MotionEvent.ACTION_UP, button.width / 2f, button.height / 2f, 0))
        ShadowLooper.idleMainLooper()
    }

    /** A 440 Hz microphone that gives its samples in real time. */
    private fun tone(rate: Int) = object : ShadowAudioRecord.AudioRecordSource {
        var n = 0
        override fun readInShortArray(audioData: ShortArray, offset: Int, size: Int, isBlocking: Boolean): Int {
            Thread.sleep(size * 1000L / rate)
            for (i in offset until offset + size) audioData[i] = (8000 * sin(2 * PI * 440 * n++ / rate)).toInt().toShort()
            return size
        }
    }
}
