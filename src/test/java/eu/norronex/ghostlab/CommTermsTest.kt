package eu.norronex.ghostlab

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import org.json.JSONObject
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

/** A14: the NORRONEX COMM terms gate, opened through the manifest's component as Android would. */
@RunWith(RobolectricTestRunner::class)
class CommTermsTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        AppStart.installProviders()
        app.getSharedPreferences("ghost_ui", Context.MODE_PRIVATE).edit().putString("language", "en").commit()
    }

    private fun open(resume: Intent? = null): Activity {
        val intent = Intent().setClassName(app.packageName, "eu.norronex.ghostlab.CommTermsActivity")
        resume?.let { intent.putExtra("resume", it) }
        return Robolectric.buildActivity(CommTermsActivity::class.java, intent).setup().get()
    }

    private fun view(activity: Activity, text: String): View =
        find(activity.window.decorView) { it is TextView && it.text.toString() == text } ?: error("no \"$text\" on screen")

    private fun find(v: View, test: (View) -> Boolean): View? =
        if (test(v)) v else (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), test) } }

    @Test
    fun acceptIsRefusedWhileTheBundledDocumentIsNotTheOneTheHashNames() {
        val activity = open(Intent().setClassName(app.packageName, "eu.norronex.ghostlab.CommInboxActivity"))
        val accept = view(activity, "Accept and continue")
        assertFalse(accept.isEnabled)
        (find(activity.window.decorView) { it is CheckBox } as CheckBox).performClick()
        accept.performClick()
        val failed = "Server confirmation failed. Check Wi-Fi or mobile data and retry. The document remains available offline."
        await("the refusal") { find(activity.window.decorView) { it is TextView && it.text.toString() == failed } }
        assertTrue(accept.isEnabled)
        assertFalse(activity.isFinishing)
        assertNull(shadowOf(activity).nextStartedActivity)
        assertFalse(CommTerms.hasChoice(app))
        assertFalse(CommTerms.canUse(app))
    }

    @Test
    fun declineRecordsTheRefusalAndClosesTheTask() {
        val activity = open()
        view(activity, "Not now").performClick()
        assertTrue(activity.isFinishing)
        assertFalse(CommTerms.record(app).getBoolean("chosen"))
        assertFalse(CommTerms.ready(app))
    }

    @Test
    fun readOnlyModeShowsThatNoServerReceiptExists() {
        val intent = Intent().setClassName(app.packageName, "eu.norronex.ghostlab.CommTermsActivity").putExtra("readOnly", true)
        val activity = Robolectric.buildActivity(CommTermsActivity::class.java, intent).setup().get()
        view(activity, "Accepted at (UTC): No server receipt yet")
        view(activity, "Back").performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aChoiceForAnotherDocumentHashIsNoChoice() {
        CommTerms.write(app, JSONObject().put("sha256", "0".repeat(64)).put("chosen", true).put("choiceOwner", "unbound"))
        assertFalse(CommTerms.hasChoice(app))
        assertFalse(CommTerms.ready(app))
    }

    @Test
    fun serverReceiptMustNameThisDocumentAndInstallation() {
        val id = "0f8fad5b-d9cb-469f-a165-70867728950e"
        fun receipt() = JSONObject().put("documentId", "norronex-comm-terms").put("version", "1.0")
            .put("sha256", CommTerms.SHA256).put("language", "hu-HU").put("installationId", id)
            .put("receiptId", "7c9e6679-7425-40de-944b-e07fc1f90ae7").put("acceptedAt", "2026-01-02T03:04:05Z")
        assertTrue(CommTermsPolicy.valid(receipt(), id))
        assertFalse(CommTermsPolicy.valid(null, id))
        assertFalse(CommTermsPolicy.valid(receipt(), "1f8fad5b-d9cb-469f-a165-70867728950e"))
        listOf("documentId" to "other", "version" to "2.0", "sha256" to "0".repeat(64), "language" to "en-US",
            "receiptId" to "7C9E6679-7425-40DE-944B-E07FC1F90AE7", "acceptedAt" to "2026-01-02").forEach { (k, v) ->
            assertFalse("$k=$v", CommTermsPolicy.valid(receipt().put(k, v), id))
        }
    }
}
