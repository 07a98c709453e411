package eu.norronex.ghostlab

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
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

/**
 * A18/A19: the media screens and the team map, opened with the intents their callers build. The
 * terms cannot be accepted (see CommTermsTest), so each is reached up to the gate, which must keep
 * the caller's extras for the resume.
 */
@RunWith(RobolectricTestRunner::class)
class CommMediaMapTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        AppStart.installProviders()
        app.getSharedPreferences("ghost_ui", Context.MODE_PRIVATE).edit().putString("language", "en").commit()
    }

    private fun gated(activity: Activity): Intent {
        assertTrue(activity.isFinishing)
        val gate = shadowOf(activity).nextStartedActivity
        assertEquals(CommTermsActivity::class.java.name, gate.component!!.className)
        @Suppress("DEPRECATION")
        return gate.getParcelableExtra<Intent>("resume")!!
    }

    @Test
    fun inboxMediaScreensWaitBehindTheGateWithTheirExtras() {
        // CommInboxActivity.showComposer / openMedia
        val capture = Intent().setClassName(app.packageName, "eu.norronex.ghostlab.CommMediaActivity").putExtra("owner", "t1/c1")
        val media = Robolectric.buildActivity(CommMediaActivity::class.java, capture).setup().get()
        assertEquals("t1/c1", gated(media).getStringExtra("owner"))
        assertEquals(Activity.RESULT_CANCELED, shadowOf(media).resultCode)
        assertFalse(CommMediaCaptureGuard.busy())
        val attachment = """{"id":"0f8fad5b-d9cb-469f-a165-70867728950e","mime":"audio/mp4","bytes":2048}"""
        val open = Intent().putExtra("owner", "t1/c1").putExtra("id", "m1").putExtra("recipientKey", "k1").putExtra("sent", false)
            .putExtra("attachment", attachment).setClassName(app.packageName, "eu.norronex.ghostlab.CommMediaViewerActivity")
        val resume = gated(Robolectric.buildActivity(CommMediaViewerActivity::class.java, open).setup().get())
        assertEquals(CommMediaViewerActivity::class.java.name, resume.component!!.className)
        assertEquals(attachment, resume.getStringExtra("attachment"))
        assertEquals("k1", resume.getStringExtra("recipientKey"))
    }

    @Test
    fun homeWidgetMapTileOpensTheTeamMapBehindTheGate() {
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        val id = widgets.createWidget(CommHomeWidgetProvider::class.java, R.layout.comm_home_widget)
        widgets.getViewFor(id).findViewById<android.view.View>(R.id.comm_home_map).performClick()
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(CommTeamMapActivity::class.java.name, opened.component!!.className)
        val map = Robolectric.buildActivity(CommTeamMapActivity::class.java, opened).setup().get()
        assertEquals(CommTeamMapActivity::class.java.name, gated(map).component!!.className)
        assertFalse(CommLocationService.running)
    }
}
