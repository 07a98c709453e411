package com.seldezo.ui

import android.app.Notification
import android.app.NotificationManager
import androidx.recyclerview.widget.RecyclerView
import com.seldezo.R
import com.seldezo.ui.settings.notifications.SettingsNotificationsActivity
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
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** New conversations on a Work ("acme") account: a contact who talks after a quiet spell gets a notification. */
@RunWith(RobolectricTestRunner::class)
class NewConversationJobsTest {
    @get:Rule
    val standIn = StandIn()

    private var work: (() -> Unit)? = null

    @After
    fun close() {
        TalkScreen.signOut()
        work?.invoke()
    }

    @Test
    fun reedTalkingToErinAfterAQuietSpellPostsANewConversationNotification() {
        val reed = Peer(standIn.server.address, "reed", "reed-secret")
        work = workSignIn(standIn, "erin", "erin-secret")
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
}
