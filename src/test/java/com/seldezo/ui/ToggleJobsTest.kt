package com.seldezo.ui

import android.appwidget.AppWidgetManager
import android.content.Intent
import com.seldezo.R
import com.seldezo.ui.notifications.NotificationIconReceiver
import eu.norronex.ghostlab.StandIn
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The client's PTT toggles, each tapped twice: the first tap starts a message to bob, the second ends it. */
@RunWith(RobolectricTestRunner::class)
class ToggleJobsTest {
    @get:Rule
    val standIn = StandIn()
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun widgetToggleSendsAMessage() { // N10
        val bob = aliceWithBobSelected(standIn.server)
        val id = shadowOf(AppWidgetManager.getInstance(context)).createWidget(WidgetProvider::class.java, R.layout.widget)
        val toggle = Intent(WidgetsManager.ACTION_TOGGLE).setClass(context, WidgetProvider::class.java).putExtra(WidgetsManager.EXTRA_WIDGET_ID, id)
        context.sendBroadcast(toggle); hold(1500, bob); context.sendBroadcast(toggle)
        assertBobGotAVoiceMessage(bob)
    }

    @Test
    fun pttToggleBroadcastSendsAMessage() { // O5
        val bob = aliceWithBobSelected(standIn.server)
        broadcast("com.seldezo.ptt.toggle"); hold(1500, bob); broadcast("com.seldezo.ptt.toggle")
        assertBobGotAVoiceMessage(bob)
    }

    @Test
    fun notificationToggleSendsAMessage() { // N8
        val bob = aliceWithBobSelected(standIn.server)
        val toggle = Intent("com.seldezo.toggleMessage").setClass(context, NotificationIconReceiver::class.java).putExtra("com.seldezo.name", "bob")
        context.sendBroadcast(toggle); hold(1500, bob); context.sendBroadcast(toggle)
        assertBobGotAVoiceMessage(bob)
    }
}
