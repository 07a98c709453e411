package eu.norronex.ghostlab

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import dagger.hilt.android.EntryPointAccessors
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The Ghost shell's jobs that run without the radio signed in: console, widget and panel offline,
 * duty tracking and SOS up to the Ghost central (no central is set here, so every upload stops at the
 * client's own NOT_PAIRED refusal; GhostCentralJobsTest runs them against the stand-in), pairing screen, team map, button monitor and boot.
 */
@RunWith(RobolectricTestRunner::class)
class GhostJobsTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val cloud by lazy { GhostCloud(app) }

    @Before
    fun start() {
        AppStart.installProviders()
        app.getSharedPreferences("ghost_ui", Context.MODE_PRIVATE).edit().putString("language", "en").commit()
        // The radio is process-wide and outlives a test: its receiver went with the earlier test's
        // instrumentation, and an earlier sign-in ends as the console's Disconnect ends it.
        GhostRadio.peek()?.apply { registered = false; disconnect() }
    }

    private fun queued(): List<String> = cloud.batch().let { b -> (0 until b.length()).map { b.getJSONObject(it).getString("type") } }

    /** Duty started on a paired device; the pairing is then dropped so no upload can leave for the fixed host. */
    private fun duty(): GhostCommsService {
        cloud.prefs.edit().putString("deviceId", "device-0001").putString("credential", "c".repeat(24)).commit()
        // onCreate is called directly: the controller would run the first tick, whose upload goes to the fixed host.
        val duty = Robolectric.buildService(GhostCommsService::class.java).get().apply { onCreate() }
        cloud.prefs.edit().remove("credential").commit()
        return duty
    }

    @Test
    fun processStartsAsGhostApplicationRootingOneSdk() {
        assertTrue(app is GhostApplication)
        val access = EntryPointAccessors.fromApplication(app, GhostRadio.Access::class.java)
        assertSame(access.seldezo(), access.seldezo())
    }

    @Test
    fun offlineConsoleAsksForAccountPairingAndOpensTheMap() {
        val console = Robolectric.buildActivity(GhostCommsActivity::class.java).setup().get()
        assertTrue(texts(console).first { it.startsWith("● ") }.startsWith("● Offline"))
        assertTrue(texts(console).containsAll(listOf("No contact selected", "Connect to load contacts", "Not paired")))
        view(console, "Connect").performClick()
        assertEquals("Enter network, username and password.", ShadowToast.getTextOfLatestToast())
        (view(console, "Send location and events (duty)") as Switch).isChecked = true
        assertEquals("Pair this device first.", ShadowToast.getTextOfLatestToast())
        assertEquals(GhostDiagnosticsActivity::class.java.name, shadowOf(console).nextStartedActivity.component!!.className)
        view(console, "Team map").performClick()
        assertEquals(GhostTeamMapActivity::class.java.name, shadowOf(console).nextStartedActivity.component!!.className)
    }

    @Test
    fun consoleSosHeldThreeSecondsIsQueuedByDutyAheadOfTheRest() {
        val duty = duty()
        val console = Robolectric.buildActivity(GhostCommsActivity::class.java).setup().get()
        val sos = view(console, "SOS")
        touch(sos, MotionEvent.ACTION_DOWN)
        ShadowLooper.idleMainLooper(3_100, TimeUnit.MILLISECONDS)
        touch(sos, MotionEvent.ACTION_UP)
        assertTrue(texts(console).contains("SOS sent to the central"))
        val intent = shadowOf(app).nextStartedService
        assertEquals(GhostCommsService.SOS, intent.action)
        duty.onStartCommand(intent, 0, 2)
        assertEquals(listOf("SOS", "SESSION_START", "OBSERVATION"), queued())
        assertEquals("screen_confirmed", cloud.batch().getJSONObject(0).getJSONObject("payload").getString("source"))
        duty.onDestroy()
    }

    @Test
    fun dutyQueuesSessionObservationsAndButtonsUntilStopped() {
        val duty = duty()
        assertTrue(GhostCommsService.running)
        app.sendBroadcast(Intent("com.sos1.action.SOS.long"))
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("SESSION_START", "OBSERVATION", "BUTTON"), queued())
        val events = cloud.batch()
        assertTrue(events.getJSONObject(1).getJSONObject("payload").getJSONObject("diagnostics").has("queueDepth"))
        assertEquals("com.sos1.action.SOS.long", events.getJSONObject(2).getJSONObject("payload").getString("action"))
        duty.onDestroy()
        assertFalse(GhostCommsService.running)
        assertEquals("SESSION_END", queued().last())
        assertEquals("Tracking stopped. Pending events will be sent on next start.", cloud.prefs.getString("status", ""))
    }

    @Test
    fun unpairedDutyStopsItselfAfterAnsweringTheForegroundStart() {
        val duty = Robolectric.buildService(GhostCommsService::class.java).create().get()
        assertEquals(2402, shadowOf(duty).lastForegroundNotificationId)
        assertTrue(shadowOf(duty).isStoppedBySelf)
        assertFalse(GhostCommsService.running)
        assertEquals("Tracking start failed: Not paired", cloud.prefs.getString("status", ""))
    }

    @Test
    fun unpairedDutyKeepsItsStartFailureOnceDestroyed() {
        Robolectric.buildService(GhostCommsService::class.java).create().destroy()
        assertEquals("Tracking start failed: Not paired", cloud.prefs.getString("status", ""))
        assertEquals(emptyList<String>(), queued())
    }

    @Test
    fun pairingScreenRefusesABadCodeForgetsPairingAndOpensTheButtonTest() {
        cloud.prefs.edit().putString("deviceId", "device-0001").putString("credential", "c".repeat(24)).commit()
        val screen = Robolectric.buildActivity(GhostDiagnosticsActivity::class.java).setup().get()
        assertTrue(texts(screen).contains("Paired · device: device-0001 · v1"))
        view(screen, "Forget pairing").performClick()
        assertFalse(cloud.paired())
        assertEquals("Pairing removed", cloud.prefs.getString("status", ""))
        (find(screen.window.decorView) { it is EditText } as EditText).setText("abc")
        view(screen, "Pair device").performClick()
        assertTrue(texts(screen).contains("Invalid code."))
        view(screen, "Hardware button test").performClick()
        assertEquals(GhostButtonTestActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }

    @Test
    fun teamMapLoadsItsBundledPageAndSendsAnUnpairedDeviceToPairing() {
        val map = Robolectric.buildActivity(GhostTeamMapActivity::class.java).setup().get()
        val web = find(map.window.decorView) { it is WebView } as WebView
        assertEquals("https://appassets.androidplatform.net/assets/comm-map/index.html?v=048", shadowOf(web).lastLoadedUrl)
        assertTrue(texts(map).contains("Pair this device to use the team map."))
        view(map, "Pairing and duty").performClick()
        assertEquals(GhostDiagnosticsActivity::class.java.name, shadowOf(map).nextStartedActivity.component!!.className)
    }

    @Test
    fun offlinePanelSaysConnectFirstAndOpensTheConsole() {
        val intent = Intent(app, GhostWidgetTalkActivity::class.java).putExtra("widget_action", "CONTACTS")
        val panel = Robolectric.buildActivity(GhostWidgetTalkActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper()
        assertEquals("Connect in the app to load contacts.", ShadowToast.getTextOfLatestToast())
        assertTrue(texts(panel).containsAll(listOf("● Offline", "Connect in the app first.")))
        view(panel, "Open app / connect").performClick()
        assertEquals(GhostCommsActivity::class.java.name, shadowOf(panel).nextStartedActivity.component!!.className)
        assertTrue(panel.isFinishing)
    }

    @Test
    fun homeWidgetShowsOfflineAndOpensThePanelForContacts() {
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        val id = widgets.createWidget(GhostWidgetProvider::class.java, R.layout.ghost_comm_widget)
        val widget = widgets.getViewFor(id)
        assertEquals("● Offline", widget.findViewById<TextView>(R.id.widget_status).text.toString())
        assertEquals("No contacts loaded", widget.findViewById<TextView>(R.id.widget_empty).text.toString())
        widget.findViewById<View>(R.id.widget_contact_toggle).performClick()
        val panel = shadowOf(app).nextStartedActivity
        assertEquals(GhostWidgetTalkActivity::class.java.name, panel.component!!.className)
        assertEquals("CONTACTS", panel.getStringExtra("widget_action"))
    }

    @Test
    fun overlayStopsAtOnceWhileTheRadioIsOffline() {
        val overlay = Robolectric.buildService(GhostOverlayService::class.java).create().get()
        assertEquals(2404, shadowOf(overlay).lastForegroundNotificationId)
        assertEquals("Close", shadowOf(overlay).lastForegroundNotification.actions[0].title)
        assertTrue(shadowOf(overlay).isStoppedBySelf)
    }

    @Test
    fun buttonTestScreenStartsTheMonitorWhichBootRestarts() {
        val screen = Robolectric.buildActivity(GhostButtonTestActivity::class.java).setup().get()
        view(screen, "Start after reboot").performClick()
        view(screen, "Start monitoring").performClick()
        val prefs = app.getSharedPreferences(GhostButtonMonitorService.PREFS, Context.MODE_PRIVATE)
        assertTrue(prefs.getBoolean("enabled", false) && prefs.getBoolean("autoBoot", false))
        assertEquals("TEST_SCREEN", shadowOf(app).nextStartedService.getStringExtra("source"))
        GhostButtonBootReceiver().onReceive(app, Intent(Intent.ACTION_BOOT_COMPLETED))
        val boot = shadowOf(app).nextStartedService
        assertEquals(GhostButtonMonitorService::class.java.name, boot.component!!.className)
        assertEquals("BOOT_COMPLETED", boot.getStringExtra("source"))
        prefs.edit().putBoolean("autoBoot", false).commit()
        GhostButtonBootReceiver().onReceive(app, Intent(Intent.ACTION_BOOT_COMPLETED))
        assertNull(shadowOf(app).nextStartedService)
    }

    @Test
    fun monitorLogsButtonsMeasuresASosHoldAndStops() {
        val prefs = app.getSharedPreferences(GhostButtonMonitorService.PREFS, Context.MODE_PRIVATE)
        prefs.edit().putBoolean("enabled", true).commit()
        val monitor = Robolectric.buildService(GhostButtonMonitorService::class.java, Intent().putExtra("source", "TEST")).create().startCommand(0, 1)
        assertTrue(GhostButtonMonitorService.running)
        app.sendBroadcast(Intent("com.sos1.action.SOS.down"))
        ShadowLooper.idleMainLooper()
        ShadowLooper.idleMainLooper(3_100, TimeUnit.MILLISECONDS)
        app.sendBroadcast(Intent("com.sos1.action.SOS.up"))
        ShadowLooper.idleMainLooper()
        val log = File(app.filesDir, "ghost-button-events.jsonl")
        await("the SOS release logged") { log.takeIf { it.exists() }?.readText()?.contains("LONG_RELEASED source=sos1") }
        assertTrue(log.readText().contains("LONG_CONFIRMED source=sos1"))
        assertTrue(log.readText().contains("\"detail\":\"com.sos1.action.SOS.down\""))
        monitor.get().onStartCommand(Intent().setAction(GhostButtonMonitorService.STOP), 0, 2)
        assertFalse(GhostButtonMonitorService.running)
        assertFalse(prefs.getBoolean("enabled", true))
        assertTrue(shadowOf(monitor.get()).isStoppedBySelf)
    }
}

/** The Ghost screens' views, found as a user sees them (both Ghost test classes use these). */
internal fun texts(activity: Activity) = mutableListOf<String>().also { AppStart.collect(activity.window.decorView, it) }

internal fun find(v: View, test: (View) -> Boolean): View? =
    if (test(v)) v else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), test) } }

internal fun view(activity: Activity, text: String) =
    find(activity.window.decorView) { it is TextView && it.text.toString() == text } ?: error("no view '$text' in ${texts(activity)}")

internal fun touch(v: View, action: Int) =
    v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 1f, 1f, 0))
