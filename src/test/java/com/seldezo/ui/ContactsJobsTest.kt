package com.seldezo.ui

import android.content.Intent
import com.seldezo.ui.mainmenu.MainMenuActivity
import com.seldezo.ui.qrcode.display.QRCodeDisplayActivity
import eu.norronex.ghostlab.StandIn
import eu.norronex.ghostlab.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The main menu's own account and its QR code. */
@RunWith(RobolectricTestRunner::class)
class ContactsJobsTest {
    @get:Rule
    val standIn = StandIn()

    @Test
    fun mainMenuShowsTheAccountAndOpensItsProfile() {
        standIn.signIn("alice", "alice-secret")
        val menu = Talk.start(MainMenuActivity::class.java)
        assertTrue("alice" in Talk.texts(menu))
        Talk.clickText(menu, menu._locale.optString("main_menu_edit_profile").uppercase())
        val next = shadowOf(menu).nextStartedActivity
        // A consumer account edits its own profile, not the Work one.
        assertEquals(ProfileActivity::class.java.name, next.component?.className)
        assertEquals(ProfileActivity.Type.ACCOUNT.toString(), next.getStringExtra("type"))
    }

    @Test
    fun qrCodeOfTheOwnAccountIsSaved() {
        standIn.signIn("alice", "alice-secret")
        val qr = Talk.start(QRCodeDisplayActivity::class.java, Intent(Talk.app, QRCodeDisplayActivity::class.java)
            .putExtra("contact_name", "alice").putExtra("contact_type", 0))
        assertTrue(qr._locale.optString("qr_display_description_you") in Talk.texts(qr))
        Talk.clickText(qr, qr._locale.optString("qr_display_save_image"))
        await("the code saved as a picture") { ShadowToast.getTextOfLatestToast() == qr._locale.optString("qr_display_image_saved") }
    }
}
