package eu.norronex.ghostlab

import android.Manifest
import android.app.Activity
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import android.view.MotionEvent
import android.webkit.WebView
import android.widget.EditText
import android.widget.Switch
import com.seldezo.sdk.SeldezoUser
import com.seldezo.standin.GhostCentral
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowLooper
import java.net.HttpURLConnection
import java.net.URL
import java.nio.file.Paths
import java.util.concurrent.TimeUnit

/**
 * The Ghost central's jobs, the app pointed at the central's stand-in (stubs/server, GhostCentral with
 * ghost-central.json) through ghost.central.url: pairing, duty and its uploads, SOS, the team map and
 * the central's texts relayed through the radio signed in to the push-to-talk stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class GhostCentralJobsTest {
    @get:Rule
    val standIn = StandIn()
    private lateinit var central: GhostCentral
    private var duty: ServiceController<GhostCommsService>? = null
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        central = GhostCentral(Paths.get("stubs/server/ghost-central.json"))
        central.start(0)
        System.setProperty("ghost.central.url", central.url)
        AppStart.installProviders()
        app.getSharedPreferences("ghost_ui", Context.MODE_PRIVATE).edit().putString("language", "en").commit()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
    }

    @After
    fun stop() {
        duty?.destroy()
        central.close()
        System.clearProperty("ghost.central.url")
    }

    private fun pairingScreen() = Robolectric.buildActivity(GhostDiagnosticsActivity::class.java).setup().get()

    /** Types the code on the pairing screen, taps Pair device and returns the line with the reply. */
    private fun enter(screen: Activity, code: String, reply: String): String {
        (find(screen.window.decorView) { it is EditText } as EditText).setText(code)
        view(screen, "Pair device").performClick()
        return await("'$reply'") { texts(screen).firstOrNull { reply in it } }
    }

    /** Paired as North 1 and on duty, started from the pairing screen's button as Android starts it. */
    private fun onDuty() {
        val screen = pairingScreen()
        enter(screen, "GHOST-7731", "Device paired.")
        view(screen, "Start duty").performClick()
        duty = Robolectric.buildService(GhostCommsService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
    }

    /** Duty's next ticks until the value is there: each queues an observation and uploads the queue. */
    private fun <T> ticks(what: String, value: () -> T?): T = await(what) { value()?.takeIf { it != false } ?: null.also { ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS) } }

    /** The phone's fix, then duty's ticks until an observation carries it to the central. */
    private fun locate(latitude: Double, longitude: Double): Map<*, *> {
        val fix = Location(LocationManager.GPS_PROVIDER).apply {
            this.latitude = latitude; this.longitude = longitude; accuracy = 8f
            time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        }
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(fix)
        return ticks("North 1's position at the central") {
            central.events("ghost-north-01").filter { it["type"] == "OBSERVATION" }.firstNotNullOfOrNull { (it["payload"] as Map<*, *>)["location"] as Map<*, *>? }
        }
    }

    @Test
    fun pairingRefusesAWrongCodeThenPairsWithTheAdministratorsCode() {
        val screen = pairingScreen()
        enter(screen, "GHOST-0000", "Server response: PAIRING_CODE_INVALID")
        assertFalse(GhostCloud(app).paired())
        assertEquals("Paired · device: ghost-north-01 · v3\nDevice paired.", enter(screen, "GHOST-7731", "Device paired."))
        assertEquals("ghost-north-01", GhostCloud(app).deviceId())
    }

    @Test
    fun dutyUploadsItsSessionAndAnObservationWithThePosition() {
        onDuty()
        val position = locate(47.4979, 19.0402)
        assertEquals(listOf(47.4979, 19.0402), listOf(position["latitude"], position["longitude"]))
        assertEquals("SESSION_START", central.events("ghost-north-01").first()["type"])
        val screen = pairingScreen()
        ticks("the central's state on the pairing screen") { texts(screen).any { "Server state: ON_DUTY" in it } }
    }

    @Test
    fun dutyStartedBeforeTheLocationGrantTracksThePositionOnceGranted() {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        val screen = pairingScreen()
        enter(screen, "GHOST-7731", "Device paired.")
        view(screen, "Start duty").performClick()
        // Android runs a started service at once, while the permission dialog is still up.
        shadowOf(app).nextStartedService?.let { duty = Robolectric.buildService(GhostCommsService::class.java, it).create().startCommand(0, 1) }
        val request = shadowOf(screen).lastRequestedPermission
        shadowOf(app).grantPermissions(*request.requestedPermissions)
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size))
        shadowOf(app).nextStartedService?.let { duty = Robolectric.buildService(GhostCommsService::class.java, it).create().startCommand(0, 1) }
        val position = locate(47.4979, 19.0402)
        assertEquals(listOf(47.4979, 19.0402), listOf(position["latitude"], position["longitude"]))
    }

    @Test
    fun dutyStopsOnceTheCentralRefusesItsCredential() {
        onDuty()
        ticks("the first upload") { central.events("ghost-north-01").firstOrNull() }
        // The same code paired on another phone: the central issues a new credential and refuses the old one.
        OtherPhone(central.url, "GHOST-7731")
        ticks("duty stopped") { shadowOf(duty!!.get()).isStoppedBySelf }
        assertEquals("Server response: UNAUTHORIZED; events remain on the phone.", GhostCloud(app).prefs.getString("status", ""))
    }

    @Test
    fun sosHeldThreeSecondsOnTheConsoleIsRaisedAtTheCentral() {
        onDuty()
        val console = Robolectric.buildActivity(GhostCommsActivity::class.java).setup().get()
        val sos = view(console, "SOS")
        touch(sos, MotionEvent.ACTION_DOWN)
        ShadowLooper.idleMainLooper(3_100, TimeUnit.MILLISECONDS)
        touch(sos, MotionEvent.ACTION_UP)
        duty!!.withIntent(shadowOf(app).nextStartedService).startCommand(0, 2)
        val raised = ticks("the SOS at the central") { central.events("ghost-north-01").firstOrNull { it["type"] == "SOS" } }
        assertEquals("screen_confirmed", (raised["payload"] as Map<*, *>)["source"])
        ticks("the central's state on the console") { texts(console).any { "Server state: SOS" in it } }
    }

    @Test
    fun teamMapListsBothDevicesAndHidesThisOneFromTheTeam() {
        val north2 = OtherPhone(central.url, "GHOST-7732")
        north2.upload("SESSION_START" to JSONObject(), "OBSERVATION" to JSONObject().put("radioIdentity", JSONObject.NULL)
            .put("location", JSONObject().put("latitude", 47.5).put("longitude", 19.05).put("accuracy", 12)))
        onDuty()
        locate(47.4979, 19.0402)
        val map = Robolectric.buildActivity(GhostTeamMapActivity::class.java).setup().get()
        await("the map") { texts(map).contains("Updated · 2 devices") }
        val web = find(map.window.decorView) { it is WebView } as WebView
        shadowOf(web).webViewClient.onPageFinished(web, shadowOf(web).lastLoadedUrl)
        val shown = shadowOf(web).lastEvaluatedJavascript
        assertTrue(shown, "\"North 1\"" in shown && "\"North 2\"" in shown)
        (view(map, "Visible to my team") as Switch).performClick()
        await("hidden") { texts(map).contains("Hidden from teammates") }
        assertEquals(listOf("ghost-north-02"), north2.teamMap())
    }

    @Test
    fun centralTextRelayedThroughThisRadioReachesTheContact() {
        val bob = Peer(standIn.server.address, "bob", "bob-secret")
        val radio = standIn.signIn("alice", "alice-secret")
        await("bob online") { radio.contacts().any { it is SeldezoUser && it.name == "bob" && it.status == SeldezoUser.Status.AVAILABLE } }
        onDuty()
        val console = Robolectric.buildActivity(GhostCommsActivity::class.java).setup().get()
        (view(console, "Central texts through this radio") as Switch).performClick()
        // The relay's next 15 s tick sends the catalog and claims the queued text.
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS)
        assertEquals("Central: report to gate 4", bob.next("text_message")["message"])
        await("the SDK's confirmation") { radio.pendingTextContact == null }
        assertEquals("SENT", ticks("the result at the central") { central.relay().single()["status"].takeIf { it != "CLAIMED" } })
    }
}

/** Another phone of the team, reduced to its calls to the central (as Peer is to the push-to-talk servers). */
private class OtherPhone(private val url: String, code: String) {
    private val headers = mutableMapOf<String, String>()

    init {
        val paired = call("/device/pair", JSONObject().put("pairingCode", code))
        headers["Authorization"] = "Bearer " + paired.getString("credential")
        headers["X-Ghost-Device"] = paired.getString("deviceId")
    }

    fun call(path: String, body: JSONObject? = null): JSONObject {
        val connection = URL(url + path).openConnection() as HttpURLConnection
        headers.forEach(connection::setRequestProperty)
        if (body != null) { connection.doOutput = true; connection.outputStream.use { it.write(body.toString().toByteArray()) } }
        return JSONObject(connection.inputStream.reader().readText()).getJSONObject("data")
    }

    fun upload(vararg events: Pair<String, JSONObject>) {
        val batch = JSONArray()
        events.forEachIndexed { i, (type, payload) -> batch.put(JSONObject().put("id", "north2-$i").put("type", type).put("createdAt", System.currentTimeMillis() + i).put("session", "north2").put("payload", payload)) }
        call("/device/events", JSONObject().put("events", batch))
    }

    /** The device ids on this phone's team map. */
    fun teamMap(): List<String> = call("/device/team-map?assignmentVersion=3").getJSONArray("items").let { items -> (0 until items.length()).map { items.getJSONObject(it).getString("deviceId") } }
}
