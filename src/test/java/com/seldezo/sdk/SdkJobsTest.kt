package com.seldezo.sdk

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.net.Uri
import android.widget.ListView
import com.seldezo.R
import com.seldezo.plugins.EntryPoints
import com.seldezo.ui.ContactListItem
import dagger.hilt.android.EntryPointAccessors
import eu.norronex.ghostlab.StandIn
import eu.norronex.ghostlab.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The public SDK as callers use it: contacts provider, contact picker, plugin entry points. */
@RunWith(RobolectricTestRunner::class)
class SdkJobsTest {
    @get:Rule
    val standIn = StandIn()
    private val context = RuntimeEnvironment.getApplication()


    @Test
    fun providerListsAlicesContacts() {
        standIn.signIn("alice", "alice-secret")
        val uri = Uri.parse("content://eu.norronex.ghostlab.provider/contacts")
        val rows = await("three contacts") {
            context.contentResolver.query(uri, null, null, null, null)!!.use { c ->
                generateSequence { if (c.moveToNext()) c.getString(c.getColumnIndexOrThrow("name")) to c.getString(c.getColumnIndexOrThrow("type")) else null }.toMap()
            }.takeIf { it.size == 3 }
        }
        assertEquals(setOf("bob", "carol", "Dispatch"), rows.keys)
        assertEquals(rows["bob"], rows["carol"])
        assertNotEquals(rows["bob"], rows["Dispatch"])
    }

    @Test
    fun pickerReturnsTheChosenContact() {
        standIn.signIn("alice", "alice-secret")
        val picker = Robolectric.buildActivity(Activity::class.java, Intent(Intent.ACTION_PICK).putExtra("TABS", "USERS")).setup().get()
        val list = picker.findViewById<ListView>(R.id.contacts_list)
        // Bob's row is tapped as a finger does: the list hands on the row's id, not its position (a header comes first).
        val bob = await("bob listed") { (0 until list.count).firstOrNull { (list.adapter.getItem(it) as? ContactListItem)?.contact?.name == "bob" } }
        shadowOf(list).performItemClick(bob)
        assertEquals(RESULT_OK, shadowOf(picker).resultCode)
        assertEquals("bob", shadowOf(picker).resultIntent.getStringExtra(SdkHelperImpl.EXTRA_CONTACT_NAME))
    }

    @Test
    fun pickerCallbackGoesOnlyToTheCallingApp() {
        standIn.signIn("alice", "alice-secret")
        val intent = Intent(Intent.ACTION_PICK).putExtra("TABS", "USERS").putExtra("CALLBACK", "com.example.caller.PICKED")
        val controller = Robolectric.buildActivity(Activity::class.java, intent)
        shadowOf(controller.get()).setCallingPackage("com.example.caller")
        val list = controller.setup().get().findViewById<ListView>(R.id.contacts_list)
        val bob = await("bob listed") { (0 until list.count).firstOrNull { (list.adapter.getItem(it) as? ContactListItem)?.contact?.name == "bob" } }
        shadowOf(list).performItemClick(bob)
        val callback = shadowOf(context).broadcastIntents.last { it.action == "com.example.caller.PICKED" }
        assertEquals("bob", callback.getStringExtra(SdkHelperImpl.EXTRA_CONTACT_NAME))
        assertEquals("com.example.caller", callback.`package`)
    }

    @Test
    fun pluginEntryPointGivesTheActiveAccount() {
        standIn.signIn("alice", "alice-secret")
        val account = EntryPointAccessors.fromApplication(context, EntryPoints.GetActiveAccountEntryPoint::class.java).getActiveAccount().invoke()
        assertEquals("alice", account?.username)
    }
}
