package com.seldezo.ui

import android.content.Intent
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.seldezo.R
import com.seldezo.platform.Environment
import com.seldezo.plugins.EntryPoints
import com.seldezo.ui.emergencyUpsell.EmergencyUpsellActivity
import com.seldezo.ui.emergencyUpsell.domain.EmergencyUpsellSettings
import com.seldezo.ui.shareddevicesplugin.ShiftCountdownActivity
import dagger.hilt.android.EntryPointAccessors
import eu.norronex.ghostlab.Peer
import eu.norronex.ghostlab.StandIn
import eu.norronex.ghostlab.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The alert jobs: a call alert to a user, the emergency upsell, the end-of-shift countdown. */
@RunWith(RobolectricTestRunner::class)
class AlertJobsTest {
    @get:Rule
    val standIn = StandIn()

    private val app get() = RuntimeEnvironment.getApplication()
    private val account get() = EntryPointAccessors.fromApplication(app, EntryPoints.GetActiveAccountEntryPoint::class.java).getActiveAccount()()!!

    @Test
    fun callAlertReachesBob() {
        val bob = Peer(standIn.server.address, "bob", "bob-secret")
        standIn.signIn("alice", "alice-secret")
        val contact = await("bob in alice's contacts") { account.contactList.getContact("bob", 0) }
        val intent = Intent(app, SendAlertActivity::class.java).putExtra("com.seldezo.contactId", contact.id)
        val screen = Robolectric.buildActivity(SendAlertActivity::class.java, intent).setup().get()
        screen.findViewById<EditText>(R.id.data)!!.apply { setText("Call me") }.onEditorAction(EditorInfo.IME_ACTION_DONE)
        val alert = await("the alert at bob") { bob.received.poll() }
        assertEquals("alert", alert["command"])
    }

    @Test
    fun emergencyUpsellDontTellMeAgainIsStored() {
        standIn.signIn("alice", "alice-secret")
        val upsell = Robolectric.buildActivity(EmergencyUpsellActivity::class.java).setup().get()
        upsell.findViewById<TextView>(R.id.dontTellMeAgainButton)!!.performClick()
        await("the upsell closed") { upsell.isFinishing }
        assertTrue(account.settings.optBoolean(EmergencyUpsellSettings.DONT_SHOW_AGAIN_KEY, false))
    }

    @Test
    fun shiftCountdownSignsOutWhenItEnds() {
        standIn.signIn("alice", "alice-secret")
        val intent = ShiftCountdownActivity.createIntent(app, ShiftCountdownActivity.SIGN_OUT_TYPE_AUTO)
        val countdown = Robolectric.buildActivity(ShiftCountdownActivity::class.java, intent).setup().get()
        assertTrue(countdown.dialog?.findViewById<TextView>(R.id.countdown)?.text.toString().orEmpty().startsWith("10"))
        assertTrue(Environment.seldezoClient()!!.isOnline)
        ShadowLooper.idleMainLooper(12, TimeUnit.SECONDS)
        await("alice signed out") { Environment.seldezoClient()?.isOnline == false }
    }

    @Test
    fun shiftCountdownCancelledAfterARotationKeepsAliceSignedIn() {
        standIn.signIn("alice", "alice-secret")
        val intent = ShiftCountdownActivity.createIntent(app, ShiftCountdownActivity.SIGN_OUT_TYPE_AUTO)
        val countdown = Robolectric.buildActivity(ShiftCountdownActivity::class.java, intent).setup().recreate()
        countdown.get().dialog!!.findViewById<Button>(R.id.cancel)!!.performClick()
        ShadowLooper.idleMainLooper(12, TimeUnit.SECONDS)
        // The sign-out would run off the main thread: give it time to show.
        repeat(60) { ShadowLooper.idleMainLooper(); Thread.sleep(50) }
        assertTrue(Environment.seldezoClient()!!.isOnline)
    }
}
