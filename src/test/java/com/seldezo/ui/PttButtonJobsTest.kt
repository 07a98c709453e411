package com.seldezo.ui

import android.content.Intent
import android.view.View
import android.widget.Spinner
import com.seldezo.R
import com.seldezo.client.core.PttButtonImpl
import com.seldezo.pttbuttons.PttButtonType
import com.seldezo.pttbuttons.PttButtonsImpl
import com.seldezo.ui.SettingsScreens.startClient
import com.seldezo.ui.SettingsScreens.texts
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowLooper

/**
 * PTT buttons and hardware keys: a key saved on the add screen talks to bob, with
 * alice signed in through the client's own screens.
 */
@RunWith(RobolectricTestRunner::class)
class PttButtonJobsTest {
    @get:Rule
    val standIn = StandIn()

    @Test
    fun aKeySavedOnTheAddScreenTalks() { // H3, H6
        val bob = aliceWithBobSelected(standIn.server)
        val add = Robolectric.buildActivity(AddPttButtonActivity::class.java).setup()
        broadcast("com.seldezo.ptt.down"); broadcast("com.seldezo.ptt.up")
        await("the key saved") { add.get().isFinishing }
        add.pause().stop().destroy()
        broadcast("com.seldezo.ptt.down"); hold(1500, bob); broadcast("com.seldezo.ptt.up")
        assertBobGotAVoiceMessage(bob)
    }

    @Test
    fun aDeletedKeyKeepsItsContactsWhenTheButtonsLoadAgain() { // H3, H6
        aliceWithBobSelected(standIn.server)
        val buttons = Robolectric.setupActivity(PttButtonsActivity::class.java).pttButtonsProvider.get()
        val before = buttons.buttons.toList()
        val add = Robolectric.buildActivity(AddPttButtonActivity::class.java).setup()
        broadcast("com.seldezo.ptt.down"); broadcast("com.seldezo.ptt.up")
        await("the key saved") { add.get().isFinishing }
        val key = buttons.buttons.first { it !in before } as PttButtonImpl
        key.addButtonContact(0, "alice", "bob"); buttons.saveButton(key) // as the contact spinner does
        val intent = Intent(RuntimeEnvironment.getApplication(), PttButtonConfigureActivity::class.java)
            .putExtra(PttButtonConfigureActivity.BUTTON_ID, key.id)
        Robolectric.buildActivity(PttButtonConfigureActivity::class.java, intent).setup().get().findViewById<View>(R.id.buttonDelete).performClick()
        buttons.updateButtons() // as the client's start loads them
        assertEquals(key.buttonContacts, (buttons as PttButtonsImpl).blacklistedButtons.single().buttonContacts)
    }

    @Test
    fun buttonsAreListedAndAddOpensTheAddScreen() { // H1
        startClient()
        val screen = Robolectric.setupActivity(PttButtonsActivity::class.java)
        val button = screen.pttButtonsProvider.get().buttons.first()
        assertTrue(texts(screen.window.decorView).toString(), texts(screen.window.decorView).any { it.contains(button.displayName) })
        screen.onOptionsItemSelected(RoboMenuItem(R.id.menu_add))
        assertEquals(AddPttButtonActivity::class.java.name, shadowOf(screen).nextStartedActivity?.component?.className)
    }

    @Test
    fun choosingAVoxActivationTimeOf4000MsStores4000() { // H2
        startClient()
        val buttons = Robolectric.setupActivity(PttButtonsActivity::class.java).pttButtonsProvider.get().buttons
        val vox = buttons.first { it.type == PttButtonType.Vox }
        val intent = Intent(RuntimeEnvironment.getApplication(), PttButtonConfigureActivity::class.java)
            .putExtra(PttButtonConfigureActivity.BUTTON_ID, vox.id)
        val screen = Robolectric.buildActivity(PttButtonConfigureActivity::class.java, intent).setup().get()
        val spinner = screen.findViewById<Spinner>(R.id.activationTimeSpinner)
        spinner.setSelection(spinner.count - 1) // the last entry, "4,000"
        ShadowLooper.idleMainLooper()
        assertEquals(4000, screen.config.optInt("voxActivationTime"))
    }
}
