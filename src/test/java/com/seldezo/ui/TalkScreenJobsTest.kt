package com.seldezo.ui

import android.app.Activity
import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationManager
import android.graphics.Bitmap
import android.content.Intent
import android.graphics.Canvas
import android.net.Uri
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.ViewFlipper
import com.seldezo.R
import com.seldezo.client.history.HistoryItemAudio
import com.seldezo.client.history.HistoryItemImage
import com.seldezo.platform.Environment
import com.seldezo.ui.camera.CameraPreviewActivity
import com.seldezo.standin.Json
import eu.norronex.ghostlab.AppStart
import eu.norronex.ghostlab.GhostRadio
import eu.norronex.ghostlab.Peer
import eu.norronex.ghostlab.StandIn
import eu.norronex.ghostlab.toneMicrophone
import eu.norronex.ghostlab.tonePackets
import eu.norronex.ghostlab.await
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioTrack
import org.robolectric.shadows.ShadowLooper
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import javax.imageio.ImageIO

/** The talk screen (DetailsDlg in the home): its history list, the PTT button, channels, emergency. */
@RunWith(RobolectricTestRunner::class)
class TalkScreenJobsTest {
    @get:Rule
    val standIn = StandIn()

    @After
    fun close() {
        Talk.close()
        TalkScreen.signOut()
    }

    @Test
    fun textsFromBobShowInTheHistoryOfHisTalkScreen() {
        val (bob, home) = bobAndHisTalkScreen()
        bob.send("alice", Json.of("command", "text_message", "message", "Gate 4 is closed", "id", 77, "uid", "bob-77"))
        bob.send("alice", Json.of("command", "text_message", "message", "Truck 9 arrived", "id", 78, "uid", "bob-78"))
        val list = history(home)
        // Read row by row: Robolectric draws no view, so the texting bar's PTT button, which takes its sizes
        // from its first draw, can collapse to 0x0, which the bar's ConstraintLayout stretches over the page,
        // leaving the list no height to lay rows out in.
        await("both texts in the history list") { rows(list).containsAll(listOf("Gate 4 is closed", "Truck 9 arrived")) }
    }

    @Test
    fun voiceFromBobReplaysFromTheHistory() {
        val played = AtomicInteger()
        ShadowAudioTrack.addAudioDataListener { _, data, _ -> played.addAndGet(data.size) }
        val (bob, home) = bobAndHisTalkScreen()
        await("alice online for bob") { bob.locations["alice"] }
        val packets = tonePackets()
        bob.talk("alice", byteArrayOf(0x40, 0x1f, 3, 60), 180, packets)
        val list = history(home)
        val row = await("bob's voice in the history list") { rowOf<HistoryItemAudio>(list) }
        // The live playback ended; a tap on the row plays the message again.
        await("bob's message played") { ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS); played.get() > 0 && Environment.getClient()?.messageManager?.activeIncomingMessage == null }
        played.set(0)
        list.performItemClick(list.getChildAt(row - list.firstVisiblePosition), row, list.adapter.getItemId(row))
        await("the replay heard") { ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS); played.get() >= packets.size * 1440 * 2 }
    }

    @Test
    fun anAlertAndALocationFromBobShowInTheHistory() {
        val (bob, home) = bobAndHisTalkScreen()
        bob.send("alice", Json.of("command", "alert", "message", "Check the gate", "id", 79, "uid", "bob-79"))
        bob.send("alice", Json.of("command", "send_location", "latitude", 59.33, "longitude", 18.06, "acc", 10, "rgl", "Dock road 2", "id", 80, "uid", "bob-80"))
        val list = history(home)
        await("the alert and the location in the history list") { rows(list).containsAll(listOf("Check the gate", "Dock road 2")) }
    }

    @Test
    fun aPictureFromBobShowsInTheHistory() {
        val (bob, home) = bobAndHisTalkScreen()
        bob.sendPicture("alice", ByteArrayOutputStream().also { ImageIO.write(BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", it) }.toByteArray())
        val list = history(home)
        list.setSelection(await("the picture's row") { rowOf<HistoryItemImage>(list) })
        val picture = await("bob's picture in its row") { (0 until list.childCount).firstNotNullOfOrNull { list.getChildAt(it).findViewById<ImageView>(R.id.picture)?.drawable } }
        assertEquals(64 to 48, picture.intrinsicWidth to picture.intrinsicHeight)
    }

    @Test
    fun aPictureFromTheGalleryGoesToBobAndShowsInTheHistory() {
        val (bob, home) = bobAndHisTalkScreen()
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "dock.jpg").also { ImageIO.write(BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", it) }
        // A long press on the picture button picks one from the gallery; the preview sends it.
        home.findViewById<View>(R.id.details_button_image)!!.performLongClick()
        val pick = Robolectric.buildActivity(ImagePickActivity::class.java, await("the picker") { shadowOf(home).nextStartedActivity }).setup().get()
        shadowOf(pick).receiveResult(await("the gallery") { shadowOf(pick).nextStartedActivityForResult }.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        val preview = Robolectric.buildActivity(CameraPreviewActivity::class.java, await("the preview") { shadowOf(pick).nextStartedActivity }).setup().get()
        preview.findViewById<View>(R.id.confirmButton)!!.performClick()
        // The command goes once the picture is uploaded, naming where bob fetches it.
        val picture = bob.next("image")
        assertEquals(standIn.server.address, picture["server"])
        val list = history(home)
        await("the picture in alice's history") { rowOf<HistoryItemImage>(list) }
    }

    @Test
    fun backFromTheHistoryReturnsToTheTalkPageAndTheHistoryOpensAgain() {
        val (_, home) = bobAndHisTalkScreen()
        val screens = home.findViewById<ViewFlipper>(R.id.flipper)!!
        val pages = home.findViewById<ViewFlipper>(R.id.details_flipper)!!
        fun back() = home.onBackPressedDispatcher.onBackPressed().also { ShadowLooper.idleMainLooper() }
        history(home)
        back()
        // The talk page (0) of the talk screen (2); a second Back leaves for the contacts, and bob's row opens the history (2) again.
        assertEquals(2 to 0, screens.displayedChild to pages.displayedChild)
        back()
        await("the contacts") { screens.displayedChild != 2 }
        Talk.clickRow(home, "Bob Berg")
        history(home)
        ShadowLooper.idleMainLooper()
        assertEquals(2, pages.displayedChild)
    }

    @Test
    fun holdingThePttButtonTalksToBob() {
        toneMicrophone()
        val (bob, home) = bobAndHisTalkScreen()
        talk(home, bob)
    }

    @Test
    fun voiceAndTextToTheConnectedDispatchReachBobAndHisTextsReachAlice() {
        toneMicrophone()
        val bob = Peer(standIn.server.address, "bob", "bob-secret").apply { connect("Dispatch") }
        standIn.signIn("alice", "alice-secret")
        val home = TalkScreen.talkScreen("Dispatch", 2)
        await("the connect button") { home.findViewById<View>(R.id.details_button_connect)!!.takeIf { it.isShown && it.isEnabled } }.performClick()
        talk(home, bob)
        val list = history(home)
        home.findViewById<android.widget.EditText>(R.id.textingEditText)!!.setText("All units to gate 4")
        home.findViewById<View>(R.id.textingSendButton)!!.performClick()
        val text = bob.next("channel_text_message")
        assertEquals("All units to gate 4", text["message"])
        // Bob's two texts, back to back within a second, both show in alice's history.
        bob.send("Dispatch", Json.of("command", "channel_text_message", "message", "Gate code is 4471"))
        bob.send("Dispatch", Json.of("command", "channel_text_message", "message", "Truck 4 unloaded"))
        await("both of bob's texts in the history") {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            rows(list).containsAll(listOf("Gate code is 4471", "Truck 4 unloaded"))
        }
    }

    @Test
    fun theSearchIconOnAChannelsUsersPageOpensItsSearchField() {
        standIn.signIn("alice", "alice-secret")
        val home = TalkScreen.talkScreen("Dispatch", 2)
        await("the users tab") { home.findViewById<View>(R.id.menu_show_users) }.performClick()
        ShadowLooper.idleMainLooper()
        home.findViewById<View>(R.id.details_users_search_icon)!!.performClick()
        ShadowLooper.idleMainLooper()
        // The search field (child 1 of the page's header) shows, focused for typing.
        val search = home.findViewById<View>(R.id.details_users_search)!!
        assertEquals(1 to true, home.findViewById<ViewFlipper>(R.id.details_users_search_flipper)!!.displayedChild to search.hasFocus())
    }

    @Test
    fun carolsTextShowsInANotificationWhileTheAppIsAway() {
        val app = RuntimeEnvironment.getApplication()
        val carol = Peer(standIn.server.address, "carol", "carol-secret")
        standIn.signIn("alice", "alice-secret")
        val service = startSdkStartedSvc()
        val home = Talk.home()
        // Alice leaves the app; the client service keeps its process in the foreground, as the system reports it.
        shadowOf(app.getSystemService(ActivityManager::class.java)).setProcesses(listOf(ActivityManager.RunningAppProcessInfo().apply {
            processName = app.packageName
            importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND_SERVICE
        }))
        carol.send("alice", Json.of("command", "text_message", "message", "Need a hand at dock 2", "id", 5, "uid", "carol-5"))
        val notification = await("carol's text in a notification") {
            shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
                .firstOrNull { it.extras.getCharSequence(Notification.EXTRA_TEXT) == "Need a hand at dock 2" }
        }
        assertEquals("Carol Carter", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals(home._locale.optString("x_sent_you_a_message").replace("%name%", "Carol Carter"), notification.tickerText.toString())
        service.destroy()
    }

    /** Bob as a protocol peer, and alice signed in on his talk screen. */
    private fun bobAndHisTalkScreen(): Pair<Peer, MainActivity> {
        val bob = Peer(standIn.server.address, "bob", "bob-secret")
        standIn.signIn("alice", "alice-secret")
        return bob to TalkScreen.talkScreen("Bob Berg")
    }

    /** The talk screen's history list, its tab opened. */
    private fun history(home: MainActivity): ListView {
        await("the history tab") { home.findViewById<View>(R.id.menu_show_history) }.performClick()
        return home.findViewById(R.id.details_history_list)!!
    }

    /** The texts of each row of [list] as the list draws it at its position. */
    private fun rows(list: ListView) = (0 until (list.adapter?.count ?: 0)).flatMap { mutableListOf<String>().apply { AppStart.collect(list.adapter.getView(it, null, list), this) } }

    /** The position of the first row of [list] that holds a history item of type [T]. */
    private inline fun <reified T> rowOf(list: ListView) = (0 until (list.adapter?.count ?: 0)).firstOrNull { (list.adapter.getItem(it) as? HistoryListItem)?.historyItem is T }

    /**
     * Holds the PTT button of [home]'s talk screen down as a finger does, the screen drawn first as a
     * device draws it, until three voice packets have reached [bob]; he then gets the message whole.
     */
    private fun talk(home: MainActivity, bob: Peer) {
        val button = home.findViewById<View>(R.id.round_button)!!
        await("the PTT button enabled") { button.isShown && button.isEnabled }
        button.draw(Canvas(Bitmap.createBitmap(button.width, button.height, Bitmap.Config.ARGB_8888)))
        val down = android.os.SystemClock.uptimeMillis()
        button.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, button.width / 2f, button.height / 2f, 0))
        val voice = mutableListOf<String>()
        await("three voice packets at bob") { generateSequence { bob.voice.poll()?.first }.toCollection(voice).count { it == "audio" } >= 3 }
        button.dispatchTouchEvent(MotionEvent.obtain(down, down + 1000, MotionEvent.ACTION_UP, button.width / 2f, button.height / 2f, 0))
        ShadowLooper.idleMainLooper()
        while (voice.lastOrNull() != "end_message") voice += bob.voice.poll(30, TimeUnit.SECONDS)?.first ?: break
        assertEquals(listOf("message", "audio", "end_message"), voice.distinct())
    }
}

/** Helpers of the talk screen's job tests. */
internal object TalkScreen {
    /** Signs the radio out, as leaving the app does, so that no client of this test outlives it. */
    fun signOut() {
        val radio = GhostRadio::class.java.getDeclaredField("instance").apply { isAccessible = true }.get(null) as GhostRadio? ?: return
        GhostRadio::class.java.getDeclaredMethod("disconnect").apply { isAccessible = true }.invoke(radio)
        await("signed out") { !GhostRadio::class.java.getDeclaredField("connected").apply { isAccessible = true }.getBoolean(radio) }
    }

    /** The signed-in home showing the talk screen of the contact in the row [name] of the users tab. */
    fun talkScreen(name: String): MainActivity = talkScreen(name, 1)

    /** The talk screen of the contact in the row [name] of the home's tab [tab] (1 users, 2 channels). */
    fun talkScreen(name: String, tab: Int): MainActivity {
        val home = Talk.home()
        await("the tabs") { Talk.find(home.window.decorView) { it is androidx.viewpager.widget.ViewPager } as androidx.viewpager.widget.ViewPager? }.currentItem = tab
        // A user is talked to once online; a channel once its talk screen connects it.
        val shown = if (tab == 1) listOf(name, home._locale.optString("status_available")) else listOf(name)
        await("$name listed") { Talk.texts(home).containsAll(shown) }
        Talk.clickRow(home, name)
        await("$name's talk screen") { home.findViewById<ViewFlipper>(R.id.flipper)!!.displayedChild == 2 }
        return home
    }
}
