package eu.norronex.ghostlab

import android.os.PowerManager
import android.os.SystemClock
import android.provider.OpenableColumns
import android.view.WindowManager
import androidx.core.content.FileProvider
import java.io.File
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
import org.robolectric.shadows.ShadowSettings

/** The Comm jobs that run without the server: vigilance screen wake, media sharing, USB provisioning. */
@RunWith(RobolectricTestRunner::class)
class CommLocalJobsTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun start() = AppStart.installProviders()

    @Test
    fun vigilanceWakeWindowShowsOncePerKeyAndClosesAfterASecond() {
        shadowOf(app.getSystemService(PowerManager::class.java)).turnScreenOn(false)
        ShadowSettings.setCanDrawOverlays(true)
        val key = "0f8fad5b-d9cb-469f-a165-70867728950e:1"
        assertFalse(CommVigilanceScreenWake.request(app, "short:1", SystemClock.elapsedRealtime() + 10_000))
        assertTrue(CommVigilanceScreenWake.request(app, key, SystemClock.elapsedRealtime() + 10_000))
        assertFalse(CommVigilanceScreenWake.request(app, key, SystemClock.elapsedRealtime() + 10_000))
        val intent = shadowOf(app).nextStartedActivity
        val wake = Robolectric.buildActivity(CommVigilanceWakeActivity::class.java, intent).setup().get()
        assertFalse(wake.isFinishing)
        assertTrue(wake.window.attributes.flags and WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE != 0)
        ShadowLooper.idleMainLooper(1_000, java.util.concurrent.TimeUnit.MILLISECONDS)
        assertTrue(wake.isFinishing)
        // The key was consumed: the same intent again only finishes.
        assertTrue(Robolectric.buildActivity(CommVigilanceWakeActivity::class.java, intent).setup().get().isFinishing)
    }

    @Test
    fun stagedMediaIsSharedThroughTheCommMediaAuthority() {
        val file = CommMediaFiles.fresh(app, "image", ".jpg").apply { writeText("jpeg") }
        val uri = FileProvider.getUriForFile(app, "${app.packageName}.commmedia", file)
        assertEquals("content://${app.packageName}.commmedia/comm_media/image/${file.name}", uri.toString())
        app.contentResolver.query(uri, null, null, null, null)!!.use {
            assertTrue(it.moveToFirst())
            assertEquals(file.name, it.getString(it.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)))
            assertEquals(4L, it.getLong(it.getColumnIndexOrThrow(OpenableColumns.SIZE)))
        }
    }

    @Test
    fun usbProvisioningIsOffOutsideTheDebugTestBuild() {
        val request = File(app.filesDir, "comm-usb-request.json").apply { writeText("{}") }
        assertNull(CommUsbEnrollment.process(app))
        assertTrue(request.exists())
        assertFalse(File(app.filesDir, "comm-usb-result.json").exists() || File(app.filesDir, "comm-usb-state.json").exists())
    }
}
