package com.seldezo.ui

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ListView
import com.seldezo.R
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

/** The contacts and channels jobs: finding and adding users and channels, profiles, reports. */
@RunWith(RobolectricTestRunner::class)
class ContactsJobsTest {
    @get:Rule
    val standIn = StandIn()

    @Test
    fun findChannelSearchesAndKeepsTheSearch() {
        standIn.signIn("alice", "alice-secret")
        val find = Talk.start(FindChannelActivity::class.java)
        find.findViewById<EditText>(R.id.find_channel_name)!!.setText("Night shift")
        find.findViewById<View>(R.id.find_channel_search)!!.performClick()
        // The search itself goes to the channel search host named in the code, which can't be had.
        assertTrue("Night shift" in find._accounts.get().current.settings.getRecentChannelSearches())
        await("the search error shown") { find._locale.optString("add_channel_search_error") in Talk.texts(find) }
    }

    @Test
    fun addUserFindsCarolAndOpensHerProfileToAdd() {
        standIn.signIn("alice", "alice-secret")
        val screen = Talk.start(AddUserActivity::class.java)
        screen.findViewById<EditText>(R.id.add_contact_name)!!.setText("carol")
        screen.findViewById<View>(R.id.add_contact_search)!!.performClick()
        await("carol found") { screen.findViewById<ListView>(R.id.add_contact_search_list)!!.isShown }
        Talk.clickRow(screen, "Carol Carter")
        val profile = shadowOf(screen).nextStartedActivity
        assertEquals(ProfileActivity::class.java.name, profile.component?.className)
        assertEquals(ProfileActivity.Type.ADD.toString(), profile.getStringExtra("type"))
        assertEquals("carol", profile.getStringExtra("contact_name"))
    }

    @Test
    fun addChannelOpensTheNewChannelProfile() {
        standIn.signIn("alice", "alice-secret")
        val add = Talk.start(AddChannelActivity::class.java)
        Talk.clickRow(add, add._locale.optString("add_channel_create"))
        val profile = shadowOf(add).nextStartedActivity
        assertEquals(ProfileActivity::class.java.name, profile.component?.className)
        assertEquals(ProfileActivity.Type.CREATE_CHANNEL.toString(), profile.getStringExtra("type"))
    }

    @Test
    fun reportingBobSendsItAndDropsHimFromTheContacts() {
        standIn.signIn("alice", "alice-secret")
        val report = Talk.start(ReportActivity::class.java, Intent(Talk.app, ReportActivity::class.java)
            .putExtra(ReportActivity.TYPE_KEY, ReportActivity.USER_TYPE_VALUE).putExtra(ReportActivity.USER_KEY, "bob"))
        report.findViewById<View>(R.id.report_spam)!!.performClick()
        // The report itself goes to the reports host named in the code, which can't be had.
        await("bob dropped from alice's contacts on the server") { "bob" !in Talk.names(standIn.server, "alice", "contacts") }
    }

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
