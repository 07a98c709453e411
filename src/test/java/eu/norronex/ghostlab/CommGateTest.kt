package eu.norronex.ghostlab

import android.app.Activity
import android.app.Service
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInstaller
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * The radio stack's jobs behind the terms + activation gate. Activation needs the vendor server,
 * whose host the code fixes, and the terms cannot be accepted (see CommTermsTest), so every job here
 * is reached only up to the gate's refusal.
 */
@RunWith(RobolectricTestRunner::class)
class CommGateTest {
    private val app get() = RuntimeEnvironment.getApplication()

    private fun component(name: String) = Intent().setClassName(app.packageName, "eu.norronex.ghostlab.$name")

    @Before
    fun start() {
        AppStart.installProviders()
        app.getSharedPreferences("ghost_ui", Context.MODE_PRIVATE).edit().putString("language", "en").commit()
    }

    @Test
    fun screensSendTheUserToTheTermsGateWithAResumeIntent() {
        listOf(CommLiveKitTestActivity::class.java, CommInboxActivity::class.java, CommUpdatesActivity::class.java).forEach { cls ->
            val intent = component(cls.simpleName).putExtra("ghost_open_inbox", true)
            val activity: Activity = Robolectric.buildActivity(cls, intent).setup().get()
            assertTrue(cls.simpleName, activity.isFinishing)
            val gate = shadowOf(activity).nextStartedActivity
            assertEquals(CommTermsActivity::class.java.name, gate.component!!.className)
            @Suppress("DEPRECATION")
            val resume = gate.getParcelableExtra<Intent>("resume")!!
            assertEquals(cls.name, resume.component!!.className)
            assertTrue(resume.getBooleanExtra("ghost_open_inbox", false))
        }
    }

    @Test
    fun radioServicesStopThemselvesWithoutActivation() {
        app.getSharedPreferences("norronex_comm_background_rx", Context.MODE_PRIVATE).edit().putBoolean("enabled", true).commit()
        listOf(CommHardwarePttService::class.java, CommPocketVoxService::class.java, CommBackgroundRxService::class.java,
            CommLocationService::class.java, CommVigilanceService::class.java).forEach { cls ->
            val service: Service = Robolectric.buildService(cls, component(cls.simpleName)).create().startCommand(0, 1).get()
            ShadowLooper.idleMainLooper()
            assertTrue(cls.simpleName, shadowOf(service).isStoppedBySelf)
        }
    }

    /** A radio asked for as a foreground service still becomes one before it stops itself, as the system requires. */
    @Test
    fun radioStartWithoutActivationCompletesTheForegroundStart() {
        listOf<Pair<(Context) -> Unit, (Context) -> Unit>>(
            CommHardwarePttService::start to CommHardwarePttService::stop,
            CommPocketVoxService::start to CommPocketVoxService::stop
        ).forEach { (start, stop) ->
            start(app)
            val intent = shadowOf(app).nextStartedService
            val controller = Robolectric.buildService(Class.forName(intent.component!!.className) as Class<out Service>, intent)
            val service = controller.create().startCommand(0, 1).get()
            ShadowLooper.idleMainLooper()
            assertTrue(intent.action, shadowOf(service).lastForegroundNotificationId != 0)
            assertTrue(intent.action, shadowOf(service).isStoppedBySelf)
            controller.destroy()
            stop(app)
        }
    }

    @Test
    fun vigilanceAlarmDoesNotRestartTheServiceWithoutActivation() {
        app.getSharedPreferences("comm_vigilance", Context.MODE_PRIVATE).edit().putBoolean("enabled", true).commit()
        CommVigilanceReceiver().onReceive(app, component("CommVigilanceReceiver"))
        assertNull(shadowOf(app).nextStartedService)
    }

    @Test
    fun installerResultForASessionTheAppDidNotStartIsDropped() {
        CommUpdateReceiver().onReceive(app, component("CommUpdateReceiver").setAction("${app.packageName}.UPDATE_RESULT")
            .putExtra(PackageInstaller.EXTRA_SESSION_ID, 7).putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_SUCCESS))
        assertFalse(app.getSharedPreferences("comm_updates_beta2", Context.MODE_PRIVATE).contains("lastResult"))
        assertNull(CommUpdatesClient.installNotice(app))
    }

    @Test
    fun homeWidgetAsksForActivation() {
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        val id = widgets.createWidget(CommHomeWidgetProvider::class.java, R.layout.comm_home_widget)
        val status = widgets.getViewFor(id).findViewById<TextView>(R.id.comm_home_status)!!
        assertEquals("Activation required", status.text.toString())
    }
}
