package com.seldezo.ui

import android.app.Notification
import android.app.NotificationManager
import androidx.recyclerview.widget.RecyclerView
import com.seldezo.R
import com.seldezo.standin.Json
import com.seldezo.ui.settings.notifications.SettingsNotificationsActivity
import com.sun.net.httpserver.HttpServer
import eu.norronex.ghostlab.GhostRadio
import eu.norronex.ghostlab.Peer
import eu.norronex.ghostlab.StandIn
import eu.norronex.ghostlab.await
import eu.norronex.ghostlab.tonePackets
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowLooper
import java.net.InetSocketAddress
import java.util.concurrent.TimeUnit

/** New conversations on a Work ("acme") account: a contact who talks after a quiet spell gets a notification. */
@RunWith(RobolectricTestRunner::class)
class NewConversationJobsTest {
    @get:Rule
    val standIn = StandIn()

    private var workConfig: HttpServer? = null
    private var service: ServiceController<Svc>? = null

    @After
    fun close() {
        TalkScreen.signOut()
        service?.destroy()
        workConfig?.stop(0)
    }

    @Test
    fun reedTalkingToErinAfterAQuietSpellPostsANewConversationNotification() {
        val reed = Peer(standIn.server.address, "reed", "reed-secret")
        workSignIn("erin", "erin-secret")
        // The notifications are off by default on a Work account: erin turns them on in the settings.
        val settings = Robolectric.setupActivity(SettingsNotificationsActivity::class.java)
        val label = settings._locale.optString("new_conversations_enable_setting")
        val list = settings.findViewById<RecyclerView>(R.id.recyclerView)!!
        var row = list.adapter!!.itemCount
        await("its switch on the screen") { list.scrollToPosition(--row); ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); label in SettingsScreens.texts(list) }
        SettingsScreens.clickText(settings, label)
        await("erin online for reed") { reed.locations["erin"]?.takeIf { it.isNotEmpty() } }
        reed.talk("erin", byteArrayOf(0x40, 0x1f, 3, 60), 180, tonePackets())
        val title = settings._locale.optString("new_conversations_notification_title").replace("%name%", "Reed Ross")
        val notification = await("the new conversation notification") {
            shadowOf(Talk.app.getSystemService(NotificationManager::class.java)).allNotifications
                .firstOrNull { it.extras.getCharSequence(Notification.EXTRA_TITLE)?.toString() == title }
        }
        // Its buttons: respond and ignore, in erin's language.
        val buttons = notification.actions.map { it.title.toString() }
        assertTrue("$buttons", buttons.containsAll(listOf("new_conversations_respond", "new_conversations_ignore").map { settings._locale.optString(it) }))
    }

    /** Signs a Work account in through the app's start path, the network's servers config served here. */
    private fun workSignIn(user: String, password: String) {
        val config = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).also { workConfig = it }
        config.createContext("/download/android-servers.config") { exchange ->
            val body = Json.write(Json.of("network", "acme", "login", standIn.server.address, "realm", "tls.talkapp.example")).toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        config.start()
        val radio = standIn.radio()
        GhostRadio::class.java.getDeclaredMethod("connect", String::class.java, String::class.java, String::class.java)
            .apply { isAccessible = true }.invoke(radio, "http://127.0.0.1:${config.address.port}/", user, password)
        await("$user signed in") { GhostRadio::class.java.getDeclaredField("connected").apply { isAccessible = true }.getBoolean(radio) }
        service = Robolectric.buildService(Svc::class.java).create().startCommand(0, 1)
    }
}
