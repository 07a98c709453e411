package com.seldezo.ui

import android.view.View
import android.widget.TextView
import com.seldezo.R
import com.seldezo.platform.Environment
import com.seldezo.sdk.SeldezoCredentials
import com.seldezo.ui.history.AiHistoryActivity
import com.seldezo.ui.mainmenu.MainMenuActivity
import eu.norronex.ghostlab.StandIn
import eu.norronex.ghostlab.await
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Texts that screens put on their rows and fields: the Work profile's password row, the assistant's message field. */
@RunWith(RobolectricTestRunner::class)
class ScreenTextsJobsTest {
    @get:Rule
    val standIn = StandIn()

    @After
    fun close() = Talk.close()

    @Test
    fun theWorkProfilesPasswordRowIsLabelled() {
        SettingsScreens.startClient().connect(SeldezoCredentials(standIn.server.web.address, "wyatt", "wyatt-secret"))
        await("wyatt signed in") { Environment.getClient()?.run { isSignedIn && username == "wyatt" } }
        val menu = Talk.start(MainMenuActivity::class.java)
        Talk.clickText(menu, menu._locale.optString("main_menu_edit_profile").uppercase())
        val profile = Talk.start(MeshUserProfileActivity::class.java, shadowOf(menu).nextStartedActivity)
        val row = await("the password row") { profile.findViewById<View>(R.id.profileAccountPassword)?.takeIf { it.isShown } }
        assertEquals("Change password", row.findViewById<TextView>(R.id.menu_text).text.toString())
    }

    @Test
    fun theAssistantsMessageFieldAsksForAMessage() {
        standIn.signIn("cody", "cody-secret")
        val home = Talk.home()
        await("the assistant listed") { "Assistant" in Talk.texts(home) }
        Talk.clickRow(home, "Assistant")
        val intent = await("the assistant's screen") { generateSequence { shadowOf(Talk.app).nextStartedActivity }.firstOrNull { it.component?.className == AiHistoryActivity::class.java.name } }
        val assistant = Talk.start(AiHistoryActivity::class.java, intent)
        val texts = await("the assistant's screen") { Talk.texts(assistant).takeIf { "Assistant" in it } }
        assertTrue(texts.toString(), "Type a message" in texts)
    }
}
