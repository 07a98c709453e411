package eu.norronex.ghostlab

import android.Manifest
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import android.view.View
import android.view.ViewGroup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private lateinit var activity: MainActivity

    @Before
    fun launch() {
        AppStart.installProviders()
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
    }

    @Test
    fun launcherShowsTheIdleBench() {
        val texts = texts()
        assertTrue(texts.containsAll(listOf("GHOST LAB", "Scanner: READY", "Scan idle", "No anchors visible")))
    }

    @Test
    fun scanWithoutPermissionAsksForThem() {
        click("SCAN")
        val request = shadowOf(activity).lastRequestedPermission
        assertTrue(Manifest.permission.BLUETOOTH_SCAN in request.requestedPermissions)
        assertTrue("Scan idle" in texts())
    }

    @Test
    fun scannedGhostBeaconShowsAsAnchorAndOthersAreDropped() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACCESS_FINE_LOCATION)
        val adapter = activity.getSystemService(BluetoothManager::class.java)!!.adapter
        shadowOf(adapter).setEnabled(true)
        click("SCAN")
        assertTrue(texts().containsAll(listOf("Scanner: CALIBRATING", "Scan running", "STOP")))

        val callback = shadowOf(adapter.bluetoothLeScanner).scanCallbacks.single()
        advertise(callback, GHOST_UUID, major = 1001, rssi = -60)
        advertise(callback, "00000000-0000-0000-0000-000000000000", major = 1002, rssi = -50)
        advertise(callback, GHOST_UUID, major = 1003, rssi = -50)

        val texts = texts()
        assertTrue(texts.toString(), texts.any { it.startsWith("GA-1001") })
        assertTrue(texts.any { it.startsWith("RSSI -60 dBm") })
        assertFalse(texts.any { it.startsWith("GA-1002") || it.startsWith("GA-1003") })

        click("STOP")
        assertTrue("Scanner: STOPPED" in texts())
        assertEquals(0, shadowOf(adapter.bluetoothLeScanner).scanCallbacks.size)
    }

    private fun advertise(callback: ScanCallback, uuid: String, major: Int, rssi: Int) {
        val hex = uuid.replace("-", "")
        val uuidBytes = ByteArray(16) { hex.substring(2 * it, 2 * it + 2).toInt(16).toByte() }
        val payload = byteArrayOf(0x02, 0x15) + uuidBytes +
            byteArrayOf((major shr 8).toByte(), major.toByte(), 0, 7, 0xC5.toByte())
        // One advertising structure: length, type 0xFF (manufacturer data), Apple's id 0x004C.
        val record = byteArrayOf((payload.size + 3).toByte(), 0xFF.toByte(), 0x4C, 0x00) + payload
        val device = activity.getSystemService(BluetoothManager::class.java)!!.adapter
            .getRemoteDevice("AA:BB:CC:DD:EE:0${major % 10}")
        callback.onScanResult(1, ScanResult(device, ScanRecord.parseFromBytes(record), rssi, 0L))
        ShadowLooper.idleMainLooper()
    }

    private fun texts(): List<String> {
        ShadowLooper.idleMainLooper()
        return mutableListOf<String>().also { AppStart.collect(activity.window.decorView, it) }
    }

    private fun click(text: String) {
        val node = nodes(activity.window.decorView).first {
            it.config.getOrNull(SemanticsProperties.Text)?.any { t -> t.text == text } == true
        }
        generateSequence(node) { it.parent }
            .first { SemanticsActions.OnClick in it.config }
            .config[SemanticsActions.OnClick].action!!.invoke()
        ShadowLooper.idleMainLooper()
    }

    private fun nodes(view: View): List<SemanticsNode> = when (view) {
        is RootForTest -> all(view.semanticsOwner.unmergedRootSemanticsNode)
        is ViewGroup -> (0 until view.childCount).flatMap { nodes(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }

    companion object {
        const val GHOST_UUID = "E2C56DB5-DFFB-48D2-B060-D0F5A71096E0"
    }
}
