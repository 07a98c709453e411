package com.seldezo.ui

import android.appwidget.AppWidgetManager
import android.content.Intent
import com.seldezo.R
import eu.norronex.ghostlab.StandIn
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The widget's PTT toggle (job N10), tapped twice, sends bob a message. A class of its own, so that
 * its voice message is the only one of its process.
 */
@RunWith(RobolectricTestRunner::class)
class WidgetToggleJobsTest {
    @get:Rule
    val standIn = StandIn()

    @Test
    fun widgetToggleSendsAMessage() {
        val bob = aliceWithBobSelected(standIn.server)
        val context = RuntimeEnvironment.getApplication()
        val id = shadowOf(AppWidgetManager.getInstance(context)).createWidget(WidgetProvider::class.java, R.layout.widget)
        val toggle = Intent(WidgetsManager.ACTION_TOGGLE).setClass(context, WidgetProvider::class.java).putExtra(WidgetsManager.EXTRA_WIDGET_ID, id)
        context.sendBroadcast(toggle); hold(1500); context.sendBroadcast(toggle)
        assertBobGotAVoiceMessage(bob)
    }
}
