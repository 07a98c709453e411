package com.seldezo.ui

import android.content.Intent
import com.seldezo.client.history.HistoryItemTextMessage
import com.seldezo.ui.mainmenu.MainMenuActivity
import com.seldezo.ui.qrcode.display.QRCodeDisplayActivity
import com.seldezo.ui.settings.root.SettingsRootActivity
import eu.norronex.ghostlab.StandIn
import eu.norronex.ghostlab.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.CountDownLatch
import kotlin.concurrent.thread

/** The main menu's own account and its QR code; the contact list's missed-message count and its menu's sections. */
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

    /** A missed message raises the list's count while the list recounts, and neither waits on the other for ever. */
    @Test
    fun missedCountRisesWhileTheListRecounts() {
        standIn.signIn("alice", "alice-secret")
        val list = HistoryJobsTest.account().contactList
        val bob = await("bob in alice's contacts") { list.getContact("bob", 0) }
        val before = list.missedMessagesCount
        val message = HistoryItemTextMessage(System.currentTimeMillis(), "f".repeat(32), true, "bob", false, "Missed me?", null, null, null)
        val held = CountDownLatch(1)
        lateinit var recount: Thread
        // As a message comes in: bob's lock held, then addMissedMessage (which raises the list's count).
        val missed = thread(start = false, isDaemon = true) {
            synchronized(bob) {
                held.countDown()
                val end = System.currentTimeMillis() + 5000
                while (recount.state != Thread.State.BLOCKED && System.currentTimeMillis() < end) Thread.sleep(10)
                bob.addMissedMessage(message)
            }
        }
        recount = thread(start = false, isDaemon = true) { held.await(); list.applyContactPendingCounter(bob) }
        missed.start(); recount.start()
        missed.join(10_000); recount.join(5_000)
        assertFalse("a thread is stuck: ${missed.state}, ${recount.state}", missed.isAlive || recount.isAlive)
        assertEquals(before + 1, list.missedMessagesCount)
        assertEquals(before + 1, list.badgeCountChanges.value)
        // The history clears bob's missed messages; the list recounts on another thread.
        bob.removeAllMissedMessages(null)
        await("the count back down") { list.missedMessagesCount == before && list.badgeCountChanges.value == before }
    }

    /** A contact menu's section opened: its rows go in above the spacer that keeps them clear of the system bar. */
    @Test
    fun menuSectionOpensAboveTheBottomSpacer() {
        val screen = Robolectric.setupActivity(SettingsRootActivity::class.java)
        val dialog = BottomSheetListDialog(screen, screen.isLightTheme, screen._locale, screen.logger, screen._imageLoader)
        val section = ContextMenuSection(1, "ai_summaries_menu_summarize").apply { childItems = listOf(ContextMenuItem(2, textString = "Last hour", image = null)) }
        dialog.setMenuItems(listOf(section))
        dialog.show()
        ShadowLooper.idleMainLooper()
        val rows = dialog.getBinding().bottomSheetDialogItemsContainer
        val spacer = rows.getChildAt(rows.childCount - 1)
        rows.getChildAt(0).performClick()
        assertEquals(3, rows.childCount)
        assertSame(spacer, rows.getChildAt(2))
    }
}
