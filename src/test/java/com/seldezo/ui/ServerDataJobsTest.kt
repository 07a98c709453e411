package com.seldezo.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.viewpager.widget.ViewPager
import com.google.android.material.textfield.TextInputLayout
import com.seldezo.R
import com.seldezo.platform.Environment
import com.seldezo.platform.plugins.PlugInActivity
import com.seldezo.sdk.SeldezoState
import com.seldezo.standin.StandInServer
import com.seldezo.ui.history.AiHistoryActivity
import com.seldezo.ui.history.state.HistoryItemViewState
import dagger.hilt.android.EntryPointAccessors
import eu.norronex.ghostlab.AppStart
import eu.norronex.ghostlab.GhostRadio
import eu.norronex.ghostlab.Peer
import eu.norronex.ghostlab.StandIn
import eu.norronex.ghostlab.await
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * The jobs that stop unless the server sends what the client reads: finding a
 * user, contact requests, blocking a contact, channel rights, blocking a channel's user, ad-hoc
 * groups, two-factor sign-in, deleting the account and the chatbot's history and answers.
 */
@RunWith(RobolectricTestRunner::class)
class ServerDataJobsTest {
    @get:Rule
    val standIn = StandIn()

    @After
    fun close() = Talk.close()

    @Test
    fun aContactRequestShowsInTheNotificationsAndAcceptingAddsTheContact() {
        val profile = ravisRequest()
        profile.findViewById<View>(R.id.profile_contact_request_actions_accept)!!.performClick()
        await("ravi in nora's contacts on the server") { "ravi" in Talk.names(standIn.server, "nora", "contacts") }
        await("ravi in nora's contact list") { HistoryJobsTest.account().contactList.getUser("ravi")?.isSmartAdd == false }
    }

    /** Accept in the menu of the request's row in the contacts tab adds ravi, as the profile's accept does. */
    @Test
    fun acceptingARequestFromTheContactsMenuAddsTheContact() {
        standIn.signIn("nora", "nora-secret")
        val home = Talk.home()
        await("the tabs") { Talk.find(home.window.decorView) { it is ViewPager } as ViewPager? }.currentItem = 1
        await("ravi's request listed") { "ravi" in Talk.texts(home) }
        ServerData.contextMenu(home, "ravi", "accept")
        await("ravi in nora's contacts on the server") { "ravi" in Talk.names(standIn.server, "nora", "contacts") }
    }

    @Test
    fun decliningARequestLeavesNothingToAnswer() {
        val profile = ravisRequest()
        profile.findViewById<View>(R.id.profile_contact_request_actions_decline)!!.performClick()
        assertTrue(profile.isFinishing)
        await("the decline on the server") { "ravi" in ServerData.declined(standIn.server, "nora") }
        // Nothing is left to answer: the screen closes.
        assertTrue(notifications().isFinishing)
        assertFalse("ravi" in Talk.names(standIn.server, "nora", "contacts"))
    }

    @Test
    fun aRequestAnsweredAfterTheNotificationsWereClearedLeavesNoneUnread() {
        standIn.signIn("nora", "nora-secret")
        val requests = await("ravi's request") { notifications().takeIf { "ravi" in Talk.texts(it) } }
        val manager = requests._invitationNotificationManager
        assertEquals(1, manager.unreadCount)
        Talk.home().handleOptionsItem(com.seldezo.core.R.id.menu_clear_notifications)
        Talk.clickRow(requests, "ravi")
        Talk.start(ProfileActivity::class.java, await("the profile") { ServerData.started(ProfileActivity::class.java) })
            .findViewById<View>(R.id.profile_contact_request_actions_decline)!!.performClick()
        assertEquals(0, manager.unreadCount)
    }

    @Test
    fun aBlockedRequesterIsListedAmongTheBlockedContactsAndUnblockedFromThere() {
        ravisRequest().findViewById<View>(R.id.profile_contact_request_actions_block)!!.performClick()
        await("ravi blocked on the server") { "ravi" in Talk.names(standIn.server, "nora", "blocked") }
        val own = Talk.start(ProfileActivity::class.java, ProfileActivity.createIntent(Talk.app))
        own.findViewById<View>(R.id.profile_account_blocked_users)!!.performClick()
        val blocked = Talk.start(UserBlockedUsersActivity::class.java, await("the blocked contacts") { ServerData.started(UserBlockedUsersActivity::class.java) })
        await("ravi listed as blocked") { "ravi" in Talk.texts(blocked) }
        Talk.clickRow(blocked, "ravi")
        val profile = Talk.start(ProfileActivity::class.java, await("ravi's profile") { ServerData.started(ProfileActivity::class.java) })
        profile.findViewById<View>(R.id.profile_contact_request_actions_unblock)!!.also { assertTrue(it.isShown) }.performClick()
        await("ravi unblocked on the server") { "ravi" !in Talk.names(standIn.server, "nora", "blocked") }
        await("the blocked list emptied") { "ravi" !in Talk.texts(blocked) }
    }

    /** owen signs in and connects his channel Harbour from the channels tab; the home screen is returned. */
    private fun owenConnectsHarbour(): MainActivity {
        standIn.signIn("owen", "owen-secret")
        val home = Talk.home()
        await("the tabs") { Talk.find(home.window.decorView) { it is ViewPager } as ViewPager? }.currentItem = 2
        await("Harbour listed") { "Harbour" in Talk.texts(home) }
        ServerData.contextMenu(home, "Harbour", "menu_connect_channel")
        await("Harbour connected") { HistoryJobsTest.account().contactList.getChannel("Harbour")?.status == 2 }
        return home
    }

    @Test
    fun theChannelOwnerListsItsModeratorsAndRemovesOne() {
        val home = owenConnectsHarbour()
        ServerData.contextMenu(home, "Harbour", "menu_channel_details")
        val profile = Talk.start(ProfileActivity::class.java, await("the profile") { ServerData.started(ProfileActivity::class.java) })
        val moderators = await("the owner's admin buttons") {
            Talk.find(profile.window.decorView) { it is TextView && it.isShown && it.text.toString() == profile._locale.optString("channel_details_moderators") }
        }
        moderators.performClick()
        val list = Talk.start(ChannelAdminUserListActivity::class.java, await("the moderators") { ServerData.started(ChannelAdminUserListActivity::class.java) })
        await("mona listed as a moderator") { "mona" in Talk.texts(list) }
        ServerData.longClickRow(list, "mona")
        ServerData.clickMenu(list._locale.optString("menu_remove_moderator"))
        await("mona no longer a moderator on the server") { ServerData.channelList(standIn.server, "Harbour", "moderators").isEmpty() }
        await("the list emptied") { "mona" !in Talk.texts(list) }
    }

    @Test
    fun theChannelOwnerOpensTheModeratorsBeforeTheChannelsDetailsAndFindsMonaBySearching() {
        owenConnectsHarbour()
        assertFalse(HistoryJobsTest.account().contactList.getChannel("Harbour")!!.receivedAdminDetails)
        // The list asks for the details itself; once they are in, owen's search finds mona.
        val list = Talk.start(ChannelAdminUserListActivity::class.java, Intent(Talk.app, ChannelAdminUserListActivity::class.java)
            .putExtra("channel_name", "Harbour").putExtra("type", 3))
        await("Harbour's admin details") { HistoryJobsTest.account().contactList.getChannel("Harbour")!!.receivedAdminDetails }
        list.findViewById<EditText>(R.id.name_text)!!.setText("mo")
        list.findViewById<View>(R.id.search)!!.performClick()
        await("mona found as a moderator") { "mona" in Talk.texts(list) }
    }

    @Test
    fun theChannelOwnerOpensAUserFromHisChannelsUsersAndBlocksHim() {
        // finn joined Harbour as a client adds a channel; he and mona are connected to it.
        Talk.names(standIn.server, "finn", "channels") += "Harbour"
        listOf("finn", "mona").forEach { Peer(standIn.server.address, it, "$it-secret").connect("Harbour") }
        val home = owenConnectsHarbour()
        Talk.clickRow(home, "Harbour")
        await("Harbour's talk screen") { home.findViewById<ViewFlipper>(R.id.flipper)!!.displayedChild == 2 }
        // The channel's header opens its users page; owen scrolls to finn's row, whose picture opens finn's profile in Harbour.
        home.findViewById<View>(R.id.details_primary_contact)!!.performClick()
        val users = home.findViewById<ListView>(R.id.details_users_list)!!
        fun row(name: String) = (0 until users.count).firstOrNull { (users.adapter.getItem(it) as? ContactListItem)?.contact?.name == name }
        await("finn and mona listed") { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); row("mona")?.let { row("finn") } }.let { users.setSelection(it); ShadowLooper.idleMainLooper() }
        Talk.find(users) { it.isShown && ((it.tag as? Array<*>)?.firstOrNull() as? com.seldezo.contacts.Contact)?.name == "finn" }!!.performClick()
        val profile = Talk.start(ProfileActivity::class.java, await("finn's profile") { ServerData.started(ProfileActivity::class.java) })
        val block = profile.findViewById<View>(R.id.profile_channel_user_actions_add_block)!!
        await("the owner's Block") { block.isShown }
        block.performClick()
        await("finn blocked in Harbour on the server") { "finn" in ServerData.channelList(standIn.server, "Harbour", "blocked") }
    }

    @Test
    fun aModeratorSeesTheBlockedUsersButNotTheModerators() {
        standIn.signIn("mona", "mona-secret")
        await("mona's role in Harbour") { HistoryJobsTest.account().contactList.getChannel("Harbour")?.takeIf { it.canModerate() } }
        val blocked = Talk.start(ChannelAdminUserListActivity::class.java, Intent(Talk.app, ChannelAdminUserListActivity::class.java)
            .putExtra("channel_name", "Harbour").putExtra("type", 1))
        await("bob listed as blocked") { "bob" in Talk.texts(blocked) }
        val moderators = Talk.start(ChannelAdminUserListActivity::class.java, Intent(Talk.app, ChannelAdminUserListActivity::class.java)
            .putExtra("channel_name", "Harbour").putExtra("type", 3))
        assertTrue(moderators.isFinishing)
    }

    /** ada signs in, picks Owen Olsen and Mona Moss on the new-group screen and creates the group. */
    private fun adaCreatesAGroupWithOwenAndMona() {
        standIn.signIn("ada", "ada-secret")
        val create = Talk.start(AdhocCreateNewActivity::class.java)
        await("ada's contacts") { Talk.texts(create).containsAll(listOf("Owen Olsen", "Mona Moss")) }
        Talk.clickRow(create, "Owen Olsen")
        Talk.clickRow(create, "Mona Moss")
        shadowOf(create).clickMenuItem(R.id.menu_create)
        await("the group created") { create.isFinishing }
    }

    @Test
    fun adHocGroupIsCreatedAndGetsAnotherUser() {
        // Only contacts that are online can be picked.
        listOf("owen", "mona", "finn").forEach { Peer(standIn.server.address, it, "$it-secret") }
        adaCreatesAGroupWithOwenAndMona()
        val (id, members) = ServerData.adhocs(standIn.server).entries.single()
        assertEquals(setOf("ada", "owen", "mona"), members)
        assertTrue(HistoryJobsTest.account().contactList.getContact(id, 4) != null)
        val add = Talk.start(AdhocAddUsersActivity::class.java, Intent(Talk.app, AdhocAddUsersActivity::class.java).putExtra("id", id))
        await("finn offered") { "Finn Fox" in Talk.texts(add) }
        Talk.clickRow(add, "Finn Fox")
        shadowOf(add).clickMenuItem(R.id.menu_send)
        await("finn in the group on the server") { "finn" in members }
    }

    @Test
    fun adHocGroupStaysListedWhenTheContactListComesAgain() {
        listOf("owen", "mona").forEach { Peer(standIn.server.address, it, "$it-secret") }
        adaCreatesAGroupWithOwenAndMona()
        val id = ServerData.adhocs(standIn.server).keys.single()
        await("the group in ada's list") { HistoryJobsTest.account().contactList.getContact(id, 4) }
        TalkScreen.signOut()
        await("ada signed out") { Environment.getClient()?.isSignedIn == false }
        // ada's next sign-in brings the server's list, which names no ad hoc groups; carol, added
        // meanwhile on another device, shows that it arrived.
        Talk.names(standIn.server, "ada", "contacts") += "carol"
        standIn.signIn("ada", "ada-secret")
        await("the new list") { HistoryJobsTest.account().contactList.getUser("carol") }
        assertTrue("the group still listed", HistoryJobsTest.account().contactList.getContact(id, 4) != null)
    }

    @Test
    fun twoFactorSignInRefusesAWrongCodeAndSignsInWithTheRightOne() {
        ServerData.startClient()
        val signin = Talk.start(SigninActivity::class.java)
        signin.findViewById<TextInputLayout>(R.id.login_username)!!.editText!!.setText("tess")
        signin.findViewById<TextInputLayout>(R.id.login_password)!!.editText!!.setText("tess-secret")
        signin.findViewById<View>(R.id.login_signin)!!.performClick()
        val request = await("the code screen") { ServerData.started(PlugInActivity::class.java) }
        val screen = Talk.start(PlugInActivity::class.java, request)
        val code = screen.findViewById<EditText>(R.id.edit)!!
        val error = screen.findViewById<TextView>(R.id.error)!!
        code.setText("111111")
        screen.findViewById<View>(R.id.button)!!.performClick()
        await("the wrong code refused") { error.takeIf { it.isShown }?.text?.toString() }
        assertEquals(screen._locale.getErrorString(48, screen._customizations.get().provideCurrent()).toString(), error.text.toString())
        assertFalse(Environment.getClient()!!.isSignedIn)
        code.setText("424242")
        await("the button enabled") { screen.findViewById<View>(R.id.button)!!.isEnabled }
        screen.findViewById<View>(R.id.button)!!.performClick()
        await("tess signed in") { Environment.getClient()!!.let { it.isSignedIn && it.username == "tess" } }
        await("the code screen closed") { screen.isFinishing }
    }

    @Test
    fun deletingTheAccountRefusesAWrongPasswordAndRemovesItFromTheServer() {
        standIn.signIn("carol", "carol-secret")
        val own = Talk.start(ProfileActivity::class.java, ProfileActivity.createIntent(Talk.app))
        own.findViewById<View>(R.id.profile_account_delete)!!.performClick()
        ShadowDialog.getLatestDialog()!!.findViewById<EditText>(R.id.edit)!!.setText("not-my-password")
        ServerData.clickMenu(own._locale.optString("button_ok"))
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertFalse(own.isFinishing)
        assertTrue("carol" in ServerData.accounts(standIn.server))
        ShadowDialog.getLatestDialog()?.dismiss()
        own.findViewById<View>(R.id.profile_account_delete)!!.performClick()
        ShadowDialog.getLatestDialog()!!.findViewById<EditText>(R.id.edit)!!.setText("carol-secret")
        ServerData.clickMenu(own._locale.optString("button_ok"))
        await("carol gone from the server") { "carol" !in ServerData.accounts(standIn.server) }
        await("the screen closed") { ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); own.isFinishing }
        assertTrue(own._accounts.get().accounts.none { it.username == "carol" })
        assertTrue(runCatching { Peer(standIn.server.address, "carol", "carol-secret") }.isFailure)
    }

    @Test
    fun chatbotHistoryOffersItsSuggestionsAndShowsTheAnswerToAQuestion() {
        standIn.signIn("cody", "cody-secret")
        val home = Talk.home()
        await("the assistant listed") { "Assistant" in Talk.texts(home) }
        Talk.clickRow(home, "Assistant")
        val history = Talk.start(AiHistoryActivity::class.java, await("the chatbot's history") { ServerData.started(AiHistoryActivity::class.java) })
        await("the chatbot's suggestions") { history.viewModel.viewState.value.suggestions.items.takeIf { it.isNotEmpty() } }
        assertEquals(listOf("Summarise today's messages", "Who is on duty?"), history.viewModel.viewState.value.suggestions.items)
        assertTrue(history.viewModel.viewState.value.suggestions.isShown)
        assertFalse(history.isFinishing)
        assertTrue("the message field's hint", "Type a message" in Talk.texts(history))
        ServerData.nodes(history).first { it.config.getOrNull(SemanticsActions.SetText) != null }
            .config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("Is gate 3 staffed tonight?"))
        ShadowLooper.idleMainLooper()
        generateSequence(ServerData.nodes(history).first { it.config.getOrNull(SemanticsProperties.ContentDescription) == listOf("Send") }) { it.parent }
            .first { SemanticsActions.OnClick in it.config }.config[SemanticsActions.OnClick].action!!.invoke()
        // The question is answered with a text made from it, and the assistant no longer thinks.
        await("the assistant's answer") {
            history.viewModel.viewState.value.groups.flatMap { it.messages }.takeIf { items -> items.none { it is HistoryItemViewState.ThinkingHistoryItemViewstate } }
                ?.any { it is HistoryItemViewState.TextHistoryItemViewState && it.isIncoming && it.text == "You asked: Is gate 3 staffed tonight?" }
        }
    }

    private fun notifications() = Talk.start(NotificationsActivity::class.java,
        Intent(Talk.app, NotificationsActivity::class.java).putExtra("type", 1))

    /** Nora signed in, and the profile of the request that ravi sent her before, opened from her notifications. */
    private fun ravisRequest(): ProfileActivity {
        standIn.signIn("nora", "nora-secret")
        Talk.clickRow(await("ravi's request") { notifications().takeIf { "ravi" in Talk.texts(it) } }, "ravi")
        return Talk.start(ProfileActivity::class.java, await("the profile") { ServerData.started(ProfileActivity::class.java) })
    }
}

/** Helpers of the server data job tests. */
internal object ServerData {
    /** Starts the client the way the app does (its SDK), signed out. */
    fun startClient() {
        Environment.setClient(null)
        AppStart.installProviders()
        val sdk = EntryPointAccessors.fromApplication(Talk.app, GhostRadio.Access::class.java).seldezo()
        sdk.configure(false, true, false)
        sdk.start()
        await("the client started") { sdk.state == SeldezoState.Started && Environment.getClient() != null }
        // The plugins' start is given up after 4 s; the app is ready then.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
    }

    /** The next activity of the class that the app started. */
    fun started(cls: Class<out Activity>): Intent? =
        generateSequence { shadowOf(Talk.app).nextStartedActivity }.firstOrNull { it.component?.className == cls.name }

    fun longClickRow(activity: Activity, text: String) {
        val label = Talk.find(activity.window.decorView) { it is TextView && it !is EditText && it.isShown && it.text.toString() == text }!!
        var row: View = label
        while (row.parent !is ListView) row = row.parent as View
        val list = row.parent as ListView
        val position = list.getPositionForView(row)
        list.onItemLongClickListener.onItemLongClick(list, row, position, list.adapter.getItemId(position))
        ShadowLooper.idleMainLooper()
    }

    /** Picks the item showing the text in the popup menu that is open. */
    fun clickMenu(text: String) {
        val menu = ShadowDialog.getLatestDialog().window!!.decorView
        var item: View = Talk.find(menu) { it is TextView && it.text.toString() == text }!!
        while (!item.isClickable && item.parent !is AdapterView<*>) item = item.parent as View
        val list = item.parent as? AdapterView<*>
        if (list != null) {
            val position = list.getPositionForView(item)
            list.performItemClick(item, position, list.adapter.getItemId(position))
        } else {
            item.performClick()
        }
        ShadowLooper.idleMainLooper()
    }

    /** A long press on a contact row and the item of its menu, keyed as the menu shows it. */
    fun contextMenu(home: MainActivity, row: String, key: String) {
        longClickRow(home, row)
        clickMenu(home._locale.optString(key))
    }

    /** The names on one of a channel's lists that the stand-in keeps. */
    @Suppress("UNCHECKED_CAST")
    fun channelList(server: StandInServer, channel: String, list: String): Set<String> {
        val extras = field(server, "extras")!!
        val lists = (field(extras, "channelLists") as Map<String, Map<String, Map<String, Long>>>)
        return lists.getValue(channel.lowercase()).getValue(list).keys
    }

    /** The name in the profile that the stand-in keeps for an account. */
    @Suppress("UNCHECKED_CAST")
    fun profileName(server: StandInServer, user: String): String? {
        val account = (field(server, "accounts") as Map<String, Any>).getValue(user)
        return (field(account, "profile") as Map<String, Any?>?)?.get("name") as String?
    }

    /** The contact requests that the account declined, as the stand-in keeps them. */
    @Suppress("UNCHECKED_CAST")
    fun declined(server: StandInServer, user: String): Set<String> =
        (field(field(server, "extras")!!, "declined") as Map<String, Set<String>>)[user].orEmpty()

    /** The names of the accounts that the stand-in keeps. */
    @Suppress("UNCHECKED_CAST")
    fun accounts(server: StandInServer) = (field(server, "accounts") as Map<String, Any>).keys

    /** The composed elements of the screen. */
    fun nodes(activity: Activity): List<SemanticsNode> {
        ShadowLooper.idleMainLooper()
        fun all(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { all(it) }
        val roots = mutableListOf<RootForTest>()
        Talk.find(activity.window.decorView) { if (it is RootForTest) roots += it; false }
        return roots.flatMap { all(it.semanticsOwner.unmergedRootSemanticsNode) }
    }

    /** The ad-hoc groups that the stand-in keeps, with their members. */
    @Suppress("UNCHECKED_CAST")
    fun adhocs(server: StandInServer) = field(server, "adhocMembers") as Map<String, Set<String>>

    private fun field(o: Any, name: String): Any? = o.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(o)
}
