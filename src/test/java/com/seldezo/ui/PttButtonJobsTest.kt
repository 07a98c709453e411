package com.seldezo.ui

import com.seldezo.R
import com.seldezo.ui.SettingsScreens.startClient
import com.seldezo.ui.SettingsScreens.texts
import eu.norronex.ghostlab.StandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem

/**
 * PTT buttons and hardware keys (jobs.md 2H). Key presses and accessory events go to the client's
 * key processor, which a test's client doesn't run (see the report); the list doesn't.
 */
@RunWith(RobolectricTestRunner::class)
class PttButtonJobsTest {
    @get:Rule
    val standIn = StandIn()

    @Test
    fun buttonsAreListedAndAddOpensTheAddScreen() { // H1
        startClient()
        val screen = Robolectric.setupActivity(PttButtonsActivity::class.java)
        val button = screen.pttButtonsProvider.get().buttons.first()
        assertTrue(texts(screen.window.decorView).toString(), texts(screen.window.decorView).any { it.contains(button.displayName) })
        screen.onOptionsItemSelected(RoboMenuItem(R.id.menu_add))
        assertEquals(AddPttButtonActivity::class.java.name, shadowOf(screen).nextStartedActivity?.component?.className)
    }
}
