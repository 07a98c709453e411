package com.seldezo.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.seldezo.R
import com.seldezo.iap.IapClientImpl
import com.seldezo.iap.IapSubscription
import com.seldezo.iap.model.SubscriptionPlanType
import com.seldezo.zac.ExportedValue
import com.seldezo.platform.Environment
import com.seldezo.plugins.EntryPoints
import com.seldezo.sdk.SeldezoCredentials
import com.seldezo.ui.mainmenu.MainMenuActivity
import com.seldezo.ui.settings.support.AboutActivity
import com.seldezo.ui.camera.CameraPreviewActivity
import com.seldezo.ui.qrcode.display.QRCodeDisplayActivity
import com.seldezo.ui.widget.LabeledModeControlledButton
import com.seldezo.ui.widget.LabeledModeControlledEditText
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.internal.GeneratedComponentManagerHolder
import eu.norronex.ghostlab.Peer
import eu.norronex.ghostlab.StandIn
import eu.norronex.ghostlab.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.io.File

/**
 * Profiles and the screens that crashed: adding a contact, creating a channel, the own
 * profile and what it opens, the Work profile of a Work account, the add-seats sheet of a full Work
 * network, the availability onboarding, About, and MSAL's account-change broadcast.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ProfileJobsTest {
    @get:Rule
    val standIn = StandIn()

    @Test
    fun addingCarolFromHerProfilePutsHerInAlicesContacts() {
        Talk.names(standIn.server, "alice", "contacts").remove("carol")
        standIn.signIn("alice", "alice-secret")
        val search = Talk.start(AddUserActivity::class.java)
        search.findViewById<EditText>(R.id.add_contact_name)!!.setText("carol")
        search.findViewById<View>(R.id.add_contact_search)!!.performClick()
        await("carol found") { search.findViewById<ListView>(R.id.add_contact_search_list)!!.run { isShown && count > 0 } }
        Talk.clickRow(search, "carol")
        val profile = Talk.start(ProfileActivity::class.java, shadowOf(search).nextStartedActivity)
        menu(profile, R.id.menu_add)
        await("carol in alice's contacts on the stand-in") { "carol" in Talk.names(standIn.server, "alice", "contacts") }
    }

    @Test
    fun typingANameAndWaitingFindsTheUser() {
        standIn.signIn("alice", "alice-secret")
        val search = Talk.start(AddUserActivity::class.java)
        search.findViewById<EditText>(R.id.add_contact_name)!!.setText("carol")
        // No search pressed: the search runs once the typing has paused for a second.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS)
        await("carol found") { search.findViewById<ListView>(R.id.add_contact_search_list)!!.run { isShown && count > 0 } }
    }

    @Test
    fun aChannelCreatedFromTheChannelsTabIsListedThereAfterBackAndThereForTheNextSignIn() {
        standIn.signIn("alice", "alice-secret")
        val home = Talk.home()
        await("the tabs") { Talk.find(home.window.decorView) { it is ViewPager } as ViewPager? }.currentItem = 2
        val button = home._locale.optString("button_add_channel")
        await("its Add channel button") { Talk.find(home.window.decorView) { it.isShown && it.contentDescription?.toString() == button } }.performClick()
        Talk.homeScreen!!.pause().stop() // covered by the screens it opens, as on a device
        val add = Talk.start(AddChannelActivity::class.java, shadowOf(home).nextStartedActivity)
        Talk.clickRow(add, add._locale.optString("add_channel_create"))
        val create = Talk.start(ProfileActivity::class.java, shadowOf(add).nextStartedActivity)
        type(create, R.id.profile_name_edit, "Harbour crew")
        type(create, R.id.profile_about_edit, "Boats and docks")
        create.findViewById<View>(R.id.profile_done)!!.performClick()
        await("the screen closed") { create.isFinishing }
        assertTrue("Harbour crew" in Talk.names(standIn.server, "alice", "channels"))
        assertEquals("Boats and docks", channelDescription("Harbour crew"))
        Talk.homeScreen!!.restart().resume()
        // The home shows the new channel's talk screen; Back returns to the tab, which lists it.
        home.onBackPressedDispatcher.onBackPressed()
        await("listed in the channels tab") { "Harbour crew" in Talk.texts(home) }
    }

    @Test
    fun aChannelWhoseCreationFailedOnTheUserInfoIsCreatedWithTheNextDone() {
        standIn.signIn("alice", "alice-secret")
        // The stand-in refuses alice's signed requests for a while, so the user info that the creation asks for fails.
        val alice = row("accounts", "alice")
        val key = field(alice, "publicKey")
        set(alice, "publicKey", null)
        val create = Talk.start(ProfileActivity::class.java, Intent(Talk.app, ProfileActivity::class.java)
            .putExtra("type", ProfileActivity.Type.CREATE_CHANNEL.toString()))
        type(create, R.id.profile_name_edit, "Harbour crew")
        val done = create.findViewById<View>(R.id.profile_done)!!
        done.performClick()
        val error = create._locale.getErrorString(6, null).toString()
        await("the error shown") { shadowOf(Talk.app).latestPopupWindow?.takeIf { it.isShowing }?.contentView?.findViewById<TextView>(R.id.text)?.text?.toString() == error }
        assertTrue(done.isShown)
        set(alice, "publicKey", key)
        done.performClick()
        await("the channel on the stand-in") { "Harbour crew" in Talk.names(standIn.server, "alice", "channels") }
    }

    @Test
    fun theMainMenuOpensTheWorkProfileOfAWorkAccountWithoutAJobTitle() {
        wandaSignedIn()
        val menu = Talk.start(MainMenuActivity::class.java)
        Talk.clickText(menu, menu._locale.optString("main_menu_edit_profile").uppercase())
        val profile = Talk.start(MeshUserProfileActivity::class.java, shadowOf(menu).nextStartedActivity)
        // Wanda has no job title: her info rows show her name, full name and network.
        await("wanda's info rows") { Talk.texts(profile).containsAll(listOf("wanda", "Wanda Walsh", "acme")) }
    }

    @Test
    fun theOwnerOfAFullWorkNetworkOpensMoreSeatsFromInviteYourTeam() {
        // The remote config whose flag offers the invite cell can't be had here: the flag is set as it would deliver it.
        @Suppress("UNCHECKED_CAST")
        (field(singleton("firebaseConfigImplProvider"), "inviteCoworkers") as ExportedValue<Boolean>).externalValue = true
        wandaSignedIn()
        // Her plan, 3 users, was bought in the app on this device: the billing stand-in answers paid for this test alone.
        val iap = singleton("iapClientProvider") as IapClientImpl
        iap.corePlans.value = hashMapOf("core_3" to core(3), "core_6" to core(6))
        iap.onQueryPurchasesResponse(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
            listOf(Purchase("""{"productIds":["core_3"],"purchaseToken":"wanda-core-3"}""", "")))
        await("her plan") { iap.currentPurchasedProduct.value }
        val home = Talk.home()
        await("the tabs") { Talk.find(home.window.decorView) { it is ViewPager } as ViewPager? }.currentItem = 1
        val invite = home._locale.optString("quick_join_invite_your_team")
        val cell = await("the invite cell") { Talk.find(home.window.decorView) { it is TextView && it.isShown && it.text.toString() == invite } }
        generateSequence(cell) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        // The network's 3 seats are taken (the stand-in's acme): its owner is offered 3 more on her plan.
        val sheet = await("the sheet") { ShadowDialog.getLatestDialog() }
        val users = home._locale.optString("add_more_seats_users_text")
        await("her plan and the new one") { SettingsScreens.texts(sheet.window!!.decorView).containsAll(listOf("3 $users", "6 $users")) }
    }

    @Test
    fun theOwnProfileEditIsKept() {
        standIn.signIn("alice", "alice-secret")
        val own = Talk.start(ProfileActivity::class.java, ProfileActivity.createIntent(Talk.app))
        menu(own, R.id.menu_edit)
        type(own, R.id.profile_user_name_edit, "Alice A. Andersen")
        type(own, R.id.profile_about_edit, "Harbour dispatcher")
        menu(own, R.id.menu_apply)
        await("the edit on the stand-in") { profileOf("alice")?.get("about") == "Harbour dispatcher" }
        val again = Talk.start(ProfileActivity::class.java, ProfileActivity.createIntent(Talk.app))
        await("the edit shown again") { Talk.texts(again).containsAll(listOf("Alice A. Andersen", "Harbour dispatcher")) }
    }

    @Test
    fun theOwnPictureIsKeptByTheStandIn() {
        standIn.signIn("alice", "alice-secret")
        val own = Talk.start(ProfileActivity::class.java, ProfileActivity.createIntent(Talk.app))
        menu(own, R.id.menu_edit)
        own.findViewById<View>(R.id.profile_change_picture)!!.performClick()
        val pick = Robolectric.buildActivity(ImagePickActivity::class.java, shadowOf(own).nextStartedActivity).create().get()
        val png = File(Talk.app.cacheDir, "alice.png")
        png.outputStream().use { Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        pick.onActivityResult(36, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)))
        val preview = Talk.start(CameraPreviewActivity::class.java, await("the preview") { shadowOf(pick).nextStartedActivity })
        preview.findViewById<View>(R.id.confirmButton)!!.performClick()
        await("the picture taken by the profile") { field(own, "largeImageBytes") }
        menu(own, R.id.menu_apply)
        val picture = await("the picture on the stand-in") { profileOf("alice")?.get("picture") }
        @Suppress("UNCHECKED_CAST")
        assertTrue((field(standIn.server, "pictures") as Map<String, ByteArray>).getValue(picture as String).isNotEmpty())
    }

    @Test
    fun theOwnPictureDeletedBeforeTheScreenTurnsIsDeletedOnSave() {
        // alice's profile names a picture on the stand-in.
        set(row("accounts", "alice"), "profile", mutableMapOf<String, Any>("name" to "Alice Andersen",
            "ts" to System.currentTimeMillis() / 1000, "picture" to "alice-picture", "picture_thumb" to "alice-thumb"))
        standIn.signIn("alice", "alice-secret")
        val screen = Robolectric.buildActivity(ProfileActivity::class.java, ProfileActivity.createIntent(Talk.app)).setup()
        await("her picture known") { (field(screen.get(), "contact") as com.seldezo.contacts.Contact).profile?.largeImage?.takeIf { it.isNotEmpty() } }
        menu(screen.get(), R.id.menu_edit)
        screen.get().findViewById<View>(R.id.profile_change_picture)!!.performClick()
        Talk.start(ImagePickActivity::class.java, shadowOf(screen.get()).nextStartedActivity)
        views(ShadowDialog.getLatestDialog()!!.window!!.decorView).first { it.tag is ImagePickMenuItem.Extra }.performClick()
        // The screen turns before she saves: it is made again from its saved state.
        screen.recreate()
        menu(screen.get(), R.id.menu_apply)
        await("the picture deleted on the stand-in") { profileOf("alice")?.takeIf { it["picture"] == null } }
    }

    @Test
    fun theOwnLanguagesAreKept() {
        standIn.signIn("alice", "alice-secret")
        val own = Talk.start(ProfileActivity::class.java, ProfileActivity.createIntent(Talk.app))
        menu(own, R.id.menu_edit)
        own.findViewById<LabeledModeControlledButton>(R.id.profile_languages_button)!!.editableView.performClick()
        // The list comes from the content host, which can't be had; the screen offers its defaults.
        await("the languages offered") { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it.findViewById<View>(R.id.check) != null } }
        dialogButton(own, "French", localized = false)
        dialogButton(own, "button_ok")
        menu(own, R.id.menu_apply)
        await("the languages on the stand-in") { (profileOf("alice")?.get("languages") as? List<*>)?.contains("fr") }
    }

    @Test
    fun thePasswordChangedFromTheOwnProfileSignsIn() {
        standIn.signIn("alice", "alice-secret")
        val own = Talk.start(ProfileActivity::class.java, ProfileActivity.createIntent(Talk.app))
        own.findViewById<View>(R.id.profile_account_password)!!.performClick()
        val change = Talk.start(ChangePasswordActivity::class.java, shadowOf(own).nextStartedActivityForResult.intent)
        val fields = views(change.window.decorView).filterIsInstance<EditText>()
        listOf("alice-secret", "harbour-2", "harbour-2").forEachIndexed { i, text -> fields[i].setText(text) }
        shadowOf(change).clickMenuItem(R.id.menu_save)
        await("the password changed") { change.isFinishing }
        // The next sign-in takes the new password (Peer fails on a refused one).
        Peer(standIn.server.address, "alice", "harbour-2")
    }

    @Test
    fun theOwnProfileOpensItsQrCodeAndTheBlockedList() {
        standIn.signIn("alice", "alice-secret")
        val own = Talk.start(ProfileActivity::class.java, ProfileActivity.createIntent(Talk.app))
        own.findViewById<View>(R.id.profile_view_qr_code)!!.performClick()
        val qr = Talk.start(QRCodeDisplayActivity::class.java, shadowOf(own).nextStartedActivity)
        await("alice's own code") { qr._locale.optString("qr_display_description_you") in Talk.texts(qr) }
        own.findViewById<View>(R.id.profile_account_blocked_users)!!.performClick()
        assertEquals(UserBlockedUsersActivity::class.java.name, shadowOf(own).nextStartedActivity.component?.className)
    }

    @Test
    fun aChannelProfileCopiesItsInviteLink() {
        standIn.signIn("alice", "alice-secret")
        val dispatch = Talk.start(ProfileActivity::class.java, Intent(Talk.app, ProfileActivity::class.java)
            .putExtra("type", ProfileActivity.Type.CONTACT.toString()).putExtra("contact_name", "Dispatch").putExtra("contact_type", 1))
        val share = dispatch.findViewById<View>(R.id.profile_share_channel)!!
        await("the share button") { share.isShown }
        share.performClick()
        dialogButton(dispatch, "menu_channel_share_copy")
        val clip = Talk.app.getSystemService(android.content.ClipboardManager::class.java)!!.primaryClip
        assertTrue(clip!!.getItemAt(0).text.endsWith("\n" + com.seldezo.client.core.Constants.getShortLinkUrl("Dispatch")))
    }

    /** The categories button while the list loads: its progress goes once the list is there (or can't be had). */
    @Test
    fun theCategoriesProgressGoesOnceTheListIsLoaded() {
        standIn.signIn("owen", "owen-secret")
        val harbour = Talk.start(ProfileActivity::class.java, Intent(Talk.app, ProfileActivity::class.java)
            .putExtra("type", ProfileActivity.Type.CONTACT.toString()).putExtra("contact_name", "Harbour").putExtra("contact_type", 1))
        menu(harbour, R.id.menu_edit)
        harbour.findViewById<LabeledModeControlledButton>(R.id.profile_channel_categories_button)!!.editableView.performClick()
        await("the categories offered") { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it.findViewById<View>(R.id.check) != null } }
        assertFalse(harbour.isProgressDialogShowing)
    }

    @Test
    fun theAvailabilityOnboardingShowsTheSchedule() {
        standIn.signIn("alice", "alice-secret")
        // MainActivity starts it with a plain intent after a Work account's first message.
        @Suppress("UNCHECKED_CAST")
        val onboarding = Talk.start(Class.forName("com.seldezo.availabilityschedule.ui.AvailabilityScheduleOnboardingActivity") as Class<SeldezoActivity>)
        assertTrue(onboarding._locale.optString("availability_schedule_onboarding_schedule_row_title") in Talk.texts(onboarding))
    }

    @Test
    fun aboutFromTheMainMenuShowsTheThirdPartyNotices() {
        standIn.signIn("alice", "alice-secret")
        val menu = Talk.start(MainMenuActivity::class.java)
        SettingsScreens.clickText(menu, menu._locale.optString("options_about"))
        val about = Talk.start(AboutActivity::class.java, shadowOf(menu).nextStartedActivity)
        SettingsScreens.clickText(about, menu._locale.optString("options_third_party_info"))
        val notices = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()
        assertTrue(notices, "MIT License:\n  com.microsoft.identity" in notices)
    }

    @Test
    fun msalReportsADeviceAccountChangeUpToTheBroker() {
        startSvc()
        standIn.signIn("alice", "alice-secret")
        val logger = EntryPointAccessors.fromApplication(Talk.app, EntryPoints.LoggerEntryPoint::class.java).logger()
        // The service's start reads the MDM config (there is none) and signs the account in again.
        await("the start settled") {
            val logs = logger.dump(0).logs
            logs.any { "(MDM) Valid app config was not found" in it } &&
                logs.indexOfLast { "Signing in as alice" in it } < logs.indexOfLast { it.endsWith("Sign in complete") }
        }
        // An MDM account signed in through MSAL; that sign-in itself needs the broker.
        Environment.getSeldezoClient()!!.currentAccount.run { mdm = true; msalNativeAuthEnabled = true }
        Talk.app.sendBroadcast(Intent("com.microsoft.identity.client.sharedmode.CURRENT_ACCOUNT_CHANGED"))
        // MSAL starts with its configuration; whether the device is shared is the broker's answer.
        await("the shared-device answer") { logger.dump(0).logs.any { "not in shared device mode" in it } }
        assertTrue(logger.dump(0).logs.any { "MSAL application initialized successfully" in it })
        assertTrue(Environment.getSeldezoClient()!!.isSignedIn)
    }

    /** Wanda, the owner of the Work network acme, signed in on it (its address typed as the network). */
    private fun wandaSignedIn() {
        System.setProperty("seldezo.server.platform", standIn.server.web.address)
        SettingsScreens.startClient().connect(SeldezoCredentials(standIn.server.web.address, "wanda", "wanda-secret"))
        await("wanda signed in") { Environment.getClient()?.run { isSignedIn && username == "wanda" } }
    }

    @After
    fun closeTheHome() {
        Talk.close()
        System.clearProperty("seldezo.server.platform")
    }

    private fun core(users: Int) = IapSubscription("Core $users", "core_$users", "", SubscriptionPlanType.CORE, "$$users.00", users * 1_000_000L, "USD")

    /** An app-wide object of the app's Hilt component. */
    private fun singleton(provider: String): Any =
        (field((Talk.app as GeneratedComponentManagerHolder).generatedComponent(), provider) as javax.inject.Provider<*>).get()

    /** Runs a toolbar action as a tap on it does; it must be on offer. */
    private fun menu(activity: Activity, id: Int) {
        val toolbar = Talk.find(activity.window.decorView) { it is Toolbar } as Toolbar
        await("the action on offer") { ShadowLooper.idleMainLooper(); toolbar.menu.findItem(id)?.isVisible }
        toolbar.menu.performIdentifierAction(id, 0)
        ShadowLooper.idleMainLooper()
    }

    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    private fun type(activity: Activity, id: Int, text: String) {
        activity.findViewById<LabeledModeControlledEditText>(id)!!.editableView.setText(text)
    }

    /** Clicks the button or list row of the dialog on top that shows the text of [key]. */
    private fun dialogButton(activity: ProfileActivity, key: String, localized: Boolean = true) {
        ShadowLooper.idleMainLooper()
        val dialog = ShadowDialog.getLatestDialog()!!
        val text = if (localized) activity._locale.optString(key) else key
        val label = Talk.find(dialog.window!!.decorView) { it is android.widget.TextView && it.text.toString() == text }!!
        val row = generateSequence(label) { it.parent as? View }.firstOrNull { it.parent is AdapterView<*> }
        if (row == null) label.performClick() else (row.parent as AdapterView<*>).run { performItemClick(row, getPositionForView(row), 0) }
        ShadowLooper.idleMainLooper()
    }

    @Suppress("UNCHECKED_CAST")
    private fun profileOf(user: String): Map<String, Any?>? = field(row("accounts", user), "profile") as Map<String, Any?>?

    private fun channelDescription(name: String): Any? = field(row("rooms", name), "description")

    @Suppress("UNCHECKED_CAST")
    private fun row(table: String, name: String): Any =
        (field(standIn.server, table) as Map<String, Any>).getValue(name.lowercase())

    private fun field(o: Any, name: String): Any? = o.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(o)

    private fun set(o: Any, name: String, value: Any?) = o.javaClass.getDeclaredField(name).apply { isAccessible = true }.set(o, value)
}
