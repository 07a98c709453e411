package com.seldezo.ui

import android.Manifest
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
import com.seldezo.standin.LtPacket
import com.seldezo.standin.StandInServer
import eu.norronex.ghostlab.AppStart
import eu.norronex.ghostlab.GhostRadio
import eu.norronex.ghostlab.Peer
import eu.norronex.ghostlab.StandIn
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
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowAudioTrack
import org.robolectric.shadows.ShadowLooper
import java.awt.image.BufferedImage
import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.Socket
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.MessageDigest
import java.security.cert.CertificateFactory
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import javax.imageio.ImageIO
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import kotlin.concurrent.thread
import kotlin.math.PI
import kotlin.math.sin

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
        val bob = TalkMember(standIn.server.address, "bob", "bob-secret")
        standIn.signIn("alice", "alice-secret")
        val home = TalkScreen.talkScreen("Bob Berg")
        bob.send("alice", Json.of("command", "text_message", "message", "Gate 4 is closed", "id", 77, "uid", "bob-77"))
        bob.send("alice", Json.of("command", "text_message", "message", "Truck 9 arrived", "id", 78, "uid", "bob-78"))
        await("the history tab") { home.findViewById<View>(R.id.menu_show_history) }.performClick()
        await("both texts in the history list") { historyRows(home).containsAll(listOf("Gate 4 is closed", "Truck 9 arrived")) }
    }

    @Test
    fun voiceFromBobReplaysFromTheHistory() {
        val played = AtomicInteger()
        ShadowAudioTrack.addAudioDataListener { _, data, _ -> played.addAndGet(data.size) }
        val bob = Peer(standIn.server.address, "bob", "bob-secret")
        standIn.signIn("alice", "alice-secret")
        val home = TalkScreen.talkScreen("Bob Berg")
        await("alice online for bob") { bob.locations["alice"]?.takeIf { it.isNotEmpty() } }
        val packets = tonePackets()
        bob.talk("alice", byteArrayOf(0x40, 0x1f, 3, 60), 180, packets)
        await("the history tab") { home.findViewById<View>(R.id.menu_show_history) }.performClick()
        val list = home.findViewById<ListView>(R.id.details_history_list)!!
        val row = await("bob's voice in the history list") { (0 until (list.adapter?.count ?: 0)).firstOrNull { (list.adapter.getItem(it) as? HistoryListItem)?.historyItem is HistoryItemAudio } }
        // The live playback ended; a tap on the row plays the message again.
        await("bob's message played") { ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS); played.get() > 0 && Environment.getClient()?.messageManager?.activeIncomingMessage == null }
        played.set(0)
        list.performItemClick(list.getChildAt(row - list.firstVisiblePosition), row, list.adapter.getItemId(row))
        await("the replay heard") { ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS); played.get() >= packets.size * 1440 * 2 }
    }

    @Test
    fun anAlertAndALocationFromBobShowInTheHistory() {
        val bob = TalkMember(standIn.server.address, "bob", "bob-secret")
        standIn.signIn("alice", "alice-secret")
        val home = TalkScreen.talkScreen("Bob Berg")
        bob.send("alice", Json.of("command", "alert", "message", "Check the gate", "id", 79, "uid", "bob-79"))
        bob.send("alice", Json.of("command", "send_location", "latitude", 59.33, "longitude", 18.06, "acc", 10, "rgl", "Dock road 2", "id", 80, "uid", "bob-80"))
        await("the history tab") { home.findViewById<View>(R.id.menu_show_history) }.performClick()
        val list = home.findViewById<ListView>(R.id.details_history_list)!!
        await("the alert and the location in the history list") {
            // Each row as the list draws it at its position.
            (0 until (list.adapter?.count ?: 0)).flatMap { mutableListOf<String>().apply { AppStart.collect(list.adapter.getView(it, null, list), this) } }
                .containsAll(listOf("Check the gate", "Dock road 2"))
        }
    }

    @Test
    fun aPictureFromBobShowsInTheHistory() {
        val bob = TalkMember(standIn.server.address, "bob", "bob-secret")
        standIn.signIn("alice", "alice-secret")
        val home = TalkScreen.talkScreen("Bob Berg")
        bob.sendPicture("alice", ByteArrayOutputStream().also { ImageIO.write(BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", it) }.toByteArray())
        await("the history tab") { home.findViewById<View>(R.id.menu_show_history) }.performClick()
        val list = home.findViewById<ListView>(R.id.details_history_list)!!
        list.setSelection(await("the picture's row") { (0 until (list.adapter?.count ?: 0)).firstOrNull { (list.adapter.getItem(it) as? HistoryListItem)?.historyItem is HistoryItemImage } })
        val picture = await("bob's picture in its row") { (0 until list.childCount).firstNotNullOfOrNull { list.getChildAt(it).findViewById<ImageView>(R.id.picture)?.drawable } }
        assertEquals(64 to 48, picture.intrinsicWidth to picture.intrinsicHeight)
    }

    @Test
    fun aPictureFromTheGalleryGoesToBobAndShowsInTheHistory() {
        val bob = TalkMember(standIn.server.address, "bob", "bob-secret")
        standIn.signIn("alice", "alice-secret")
        val home = TalkScreen.talkScreen("Bob Berg")
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "dock.jpg").also { ImageIO.write(BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", it) }
        // A long press on the picture button picks one from the gallery; the preview sends it.
        home.findViewById<View>(R.id.details_button_image)!!.performLongClick()
        val pick = Robolectric.buildActivity(ImagePickActivity::class.java, await("the picker") { shadowOf(home).nextStartedActivity }).setup().get()
        shadowOf(pick).receiveResult(await("the gallery") { shadowOf(pick).nextStartedActivityForResult }.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        val preview = Robolectric.buildActivity(CameraPreviewActivity::class.java, await("the preview") { shadowOf(pick).nextStartedActivity }).setup().get()
        preview.findViewById<View>(R.id.confirmButton)!!.performClick()
        // The command goes once the picture is uploaded, naming where bob fetches it.
        val picture = await("the picture at bob") { bob.received.poll()?.takeIf { it["command"] == "image" } }
        assertEquals(standIn.server.address, picture["server"])
        home.findViewById<View>(R.id.menu_show_history)!!.performClick()
        val list = home.findViewById<ListView>(R.id.details_history_list)!!
        await("the picture in alice's history") { (0 until (list.adapter?.count ?: 0)).any { (list.adapter.getItem(it) as? HistoryListItem)?.historyItem is HistoryItemImage } }
    }

    @Test
    fun holdingThePttButtonTalksToBob() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        ShadowAudioRecord.setSourceProvider { record -> tone(record.sampleRate) }
        val bob = Peer(standIn.server.address, "bob", "bob-secret")
        standIn.signIn("alice", "alice-secret")
        val home = TalkScreen.talkScreen("Bob Berg")
        val button = home.findViewById<View>(R.id.round_button)!!
        await("the PTT button enabled") { button.isShown && button.isEnabled }
        hold(button, 1000)
        val voice = mutableListOf<String>()
        while (voice.lastOrNull() != "end_message") voice += bob.voice.poll(30, TimeUnit.SECONDS)?.first ?: break
        assertEquals("message", voice.first())
        assertEquals("end_message", voice.last())
        assert(voice.count { it == "audio" } >= 3) { "$voice" }
    }

    @Test
    fun voiceAndTextToTheConnectedDispatchReachBob() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        ShadowAudioRecord.setSourceProvider { record -> tone(record.sampleRate) }
        val bob = TalkMember(standIn.server.address, "bob", "bob-secret", "Dispatch")
        standIn.signIn("alice", "alice-secret")
        val home = TalkScreen.talkScreen("Dispatch", 2)
        await("the connect button") { home.findViewById<View>(R.id.details_button_connect)!!.takeIf { it.isShown && it.isEnabled } }.performClick()
        val button = home.findViewById<View>(R.id.round_button)!!
        await("the PTT button enabled on the connected channel") { button.isShown && button.isEnabled }
        hold(button, 1000)
        val voice = mutableListOf<String>()
        while (voice.lastOrNull() != "end_message") voice += bob.received.poll(30, TimeUnit.SECONDS)?.get("command")?.toString() ?: break
        assertEquals("message", voice.first())
        assert(voice.count { it == "audio" } >= 3) { "$voice" }
        await("the history tab") { home.findViewById<View>(R.id.menu_show_history) }.performClick()
        home.findViewById<android.widget.EditText>(R.id.textingEditText)!!.setText("All units to gate 4")
        home.findViewById<View>(R.id.textingSendButton)!!.performClick()
        val text = await("the text at bob") { bob.received.poll()?.takeIf { it["command"] == "channel_text_message" } }
        assertEquals("All units to gate 4", text["message"])
    }

    @Test
    fun carolsTextShowsInANotificationWhileTheAppIsAway() {
        val app = RuntimeEnvironment.getApplication()
        val carol = TalkMember(standIn.server.address, "carol", "carol-secret")
        standIn.signIn("alice", "alice-secret")
        val service = Robolectric.buildService(Svc::class.java).create().startCommand(0, 1)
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

/**
 * An account reduced to the protocol: signs in, goes online with the Opus codec, connects
 * [channel] if given, collects what it is sent (voice packets as "audio") and sends commands to
 * the contacts whose statuses it has, each under a connection id of its own.
 */
internal class TalkMember(address: String, private val user: String, password: String, channel: String? = null) {
    val received = LinkedBlockingQueue<Map<String, Any?>>()
    private val passed = mutableListOf<Map<String, Any?>>()
    private val locations = java.util.concurrent.ConcurrentHashMap<String, String>()
    private val self: String
    private val keys = KeyPairGenerator.getInstance("RSA").apply { initialize(1024) }.generateKeyPair()
    private val pipe: Socket
    private val tls = SSLContext.getInstance("TLS").apply {
        val ca = File("src/main/assets/zes-root-ca.crt").inputStream().use { CertificateFactory.getInstance("X.509").generateCertificate(it) }
        val store = KeyStore.getInstance(KeyStore.getDefaultType()).apply { load(null); setCertificateEntry("ca", ca) }
        init(null, TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).apply { init(store) }.trustManagers, null)
    }
    private val host = address.substringBefore(':')
    private val port = address.substringAfter(':')

    init {
        val publicKey = LtPacket.serializePublicKey(keys.public)
        val passhash = MessageDigest.getInstance("MD5").digest(password.toByteArray()).joinToString("") { "%02x".format(it) }
        tls.socketFactory.createSocket(host, port.toInt()).use { login ->
            val input = BufferedInputStream(login.getInputStream())
            send(login, Json.of("command", "logon_init", "username", user))
            LtPacket.read(input)
            send(login, Json.of("command", "logon", "username", user, "passhash", passhash, "public_key", publicKey))
            LtPacket.read(input)
        }
        pipe = tls.socketFactory.createSocket(host, port.toInt())
        val input = BufferedInputStream(pipe.getInputStream())
        send(pipe, Json.of("command", "subscribe"))
        self = (LtPacket.read(input).json(null)["location"] as List<*>)[0].toString().substringBefore(' ')
        send(pipe, Json.of("command", "status_update", "status", "online", "public_key", publicKey, "f", 512, "codec", listOf("opus")))
        channel?.let { send(pipe, Json.of("command", "channel_connect", "name", it)) }
        thread(isDaemon = true) {
            while (true) {
                val packet = LtPacket.read(input) ?: break
                if (packet.get("ct") == "a") received.add(mapOf("command" to "audio"))
                if (packet.get("ct") != "json") continue
                if (packet.get("un") != StandInServer.SN_NAME) {
                    received.add(packet.json(keys.private))
                    continue
                }
                val status = packet.json(null)
                val location = (status["location"] as? List<*>)?.firstOrNull()?.toString()?.substringBefore(' ')
                if (status["command"] == "status_update" && location != null) locations[Json.str(status, "username").ifEmpty { Json.str(status, "name") }] = location
            }
        }
    }

    /** Connects [channel] and waits for its status. */
    fun connect(channel: String) {
        send(pipe, Json.of("command", "channel_connect", "name", channel))
        await("$user on $channel") { locations[channel] }
    }

    /** The next [command] it is sent; those passed over stay for a later call. */
    fun next(command: String): Map<String, Any?> {
        passed.firstOrNull { it["command"] == command }?.let { passed.remove(it); return it }
        while (true) {
            val push = received.poll(30, TimeUnit.SECONDS) ?: throw AssertionError("$user got no $command")
            if (push["command"] == command) return push
            passed.add(push)
        }
    }

    /** Sends [command] to [contact] (a user or a channel) as a client does, once its status has come. */
    fun send(contact: String, command: Map<String, Any?>) = send(pipe, command, "to", await("$contact's status") { locations[contact] }, "rt", self)

    /**
     * Sends [contact] the picture [image] as a client does: its thumbnail (the image itself here)
     * and its full image uploaded, then the image command naming where it is fetched.
     */
    fun sendPicture(contact: String, image: ByteArray) {
        val thumb = upload("upload_image_thumb", image, null)
        upload("upload_image", image, Json.str(thumb, "id"))
        send(contact, Json.of("command", "image", "id", Json.str(thumb, "id"), "server", Json.str(thumb, "server"), "uid", Json.str(thumb, "id")))
    }

    private fun upload(command: String, image: ByteArray, id: String?): Map<String, Any?> = tls.socketFactory.createSocket(host, port.toInt()).use {
        it.getOutputStream().write(LtPacket.build(image, "cmd", command, "ct", "1", "id", id, "un", user, "cid", "00000001"))
        LtPacket.read(BufferedInputStream(it.getInputStream())).json(null)
    }

    private fun send(socket: Socket, command: Map<String, Any?>, vararg headers: String) {
        val body = Json.write(command).toByteArray()
        val id = "%08x".format((1..Int.MAX_VALUE).random())
        synchronized(socket) {
            socket.getOutputStream().write(LtPacket.build(body, *headers, "ct", "json", "un", user, "cid", id, "rid", id, "sign", LtPacket.sign(keys.private, body)))
        }
    }
}
