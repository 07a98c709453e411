package com.seldezo.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.compose.ui.node.RootForTest
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.findNavController
import androidx.viewpager.widget.ViewPager
import androidx.navigation.fragment.FragmentNavigator
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.google.android.material.textfield.TextInputLayout
import com.seldezo.R
import com.seldezo.platform.Environment
import com.seldezo.sdk.Seldezo
import com.seldezo.sdk.SeldezoCredentials
import com.seldezo.standin.Json
import com.seldezo.standin.LtPacket
import com.seldezo.ui.adminconsolebanner.AdminConsoleBenefitsActivity
import com.seldezo.ui.channelmanagement.AddUsersExistingChannelActivity
import com.seldezo.ui.channelmanagement.CreateChannelActivity
import com.seldezo.ui.mainmenu.MainMenuActivity
import com.seldezo.ui.workDomainFlow.WorkDomainFlowActivity
import com.seldezo.ui.workDomainFlow.WorkDomainFlowActivityViewModel
import com.seldezo.ui.workDomainFlow.WorkDomainSignupCompanyFragment
import com.seldezo.ui.workDomainFlow.domain.WorkDomainFlowNavigationScreens
import eu.norronex.ghostlab.GhostCommsActivity
import eu.norronex.ghostlab.Peer
import eu.norronex.ghostlab.StandIn
import eu.norronex.ghostlab.await
import eu.norronex.ghostlab.find
import eu.norronex.ghostlab.tonePackets
import eu.norronex.ghostlab.view
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.io.BufferedInputStream
import java.io.File
import java.security.KeyStore
import java.security.MessageDigest
import java.security.cert.CertificateFactory
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory

/**
 * The Work network and web service jobs: Work sign-in, the console's sign-in, channel creation and
 * adding users, the public channel search, the abuse and problem reports, the work e-mail check and
 * the console sign-on link, texts between the network's users, the Work tab's count of its users, the
 * availability schedule and the Work profile's rows, against the stand-in's web services (the Work network
 * typed as their address, the fixed web hosts pointed at them).
 */
@RunWith(RobolectricTestRunner::class)
class WorkNetworkJobsTest {
    @get:Rule
    val standIn = StandIn()
    private val app get() = RuntimeEnvironment.getApplication()
    private val web get() = standIn.server.web

    @Before
    fun pointTheWebHostsAtTheStandIn() {
        Environment.setClient(null)
        WEB_SETTINGS.forEach { System.setProperty(it, web.address) }
    }

    @After
    fun clearTheWebHosts() {
        Talk.close()
        // Compose's dispatcher runs what the closed home left, or it waits for it in the next test and redraws nothing there.
        ShadowLooper.idleMainLooper()
        WEB_SETTINGS.forEach { System.clearProperty(it) }
    }

    @Test
    fun workAccountSignsInOnItsNetworkAndAWrongPasswordIsRefused() {
        // Only the servers config of the network points the client at the login server.
        System.clearProperty("seldezo.server.login")
        SettingsScreens.startClient()
        val wrong = workSignIn("wyatt", "not-his-password")
        val error = wrong.findViewById<TextView>(R.id.login_error)
        await("the refusal") { error.takeIf { it.visibility == View.VISIBLE }?.text?.toString()?.ifEmpty { null } }
        assertEquals("invalid password", error.text.toString())
        assertFalse(Environment.getClient()!!.isSignedIn)
        workSignIn("wyatt", "wyatt-secret")
        val account = await("wyatt signed in") { signedIn("wyatt") }
        assertEquals("acme", account.customization.network)
        await("his Work channel") { account.contactList.getChannelOrGroupOrAdhoc("Warehouse") }
    }

    @Test
    fun aNetworkWhoseHttpsConfigFailsIsNotFetchedOverPlainHttp() {
        System.clearProperty("seldezo.server.login")
        SettingsScreens.startClient()
        // A network named by its host name is fetched over https, which the stand-in (plain http only) fails.
        val signin = workSignIn("wyatt", "wyatt-secret", web.address.replace("127.0.0.1", "localhost"))
        val failed = signin._locale.optString("initial_setup_download_error")
        await("the outcome") { signedIn("wyatt") != null || ShadowToast.getTextOfLatestToast() == failed }
        assertEquals(failed, ShadowToast.getTextOfLatestToast())
        assertFalse(Environment.getClient()!!.isSignedIn)
    }

    @Test
    fun consoleSignsInAWorkAccount() {
        app.getSharedPreferences("ghost_ui", android.content.Context.MODE_PRIVATE).edit().putString("language", "en").commit()
        val console = Robolectric.buildActivity(GhostCommsActivity::class.java).setup().get()
        field(console, "Network").setText(web.address)
        field(console, "Username").setText("wanda")
        field(console, "Password").setText("wanda-secret")
        view(console, "Connect").performClick()
        assertEquals("acme", await("wanda signed in") { signedIn("wanda") }.customization.network)
    }

    @Test
    fun aCreatedChannelIsListedGetsAUserAndStaysAfterSigningOutAndIn() {
        val sdk = workSignedIn("wanda")
        // Acme's settings let its administrator manage channels: the channels tab offers her the create button.
        val home = Talk.home()
        await("the tabs") { Talk.find(home.window.decorView) { it is ViewPager } as ViewPager? }.currentItem = 2
        await("the create button") { Talk.find(home.window.decorView) { it.id == R.id.fab && it.isShown && (it as TextView).text.isEmpty() } }.performClick()
        val create = Talk.start(CreateChannelActivity::class.java, shadowOf(home).nextStartedActivity)
        SettingsScreens.setText(create, "Dock 9 night crew")
        SettingsScreens.clickText(create, create._locale.optString("channel_management_channel_naming_button"))
        await("wyatt offered") { laidOut(create).contains("wyatt") }
        SettingsScreens.clickText(create, "wyatt")
        clickCheck(create)
        await("the flow completed") { create.isFinishing }
        assertTrue("Dock 9 night crew" in channelsAtSignIn("wyatt"))
        // The stand-in tells her session: the channel is listed, and its talk screen's actions add users to it.
        await("the channel listed") { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); "Dock 9 night crew" in Talk.texts(home) }
        Talk.clickRow(home, "Dock 9 night crew")
        await("its talk screen") { home.findViewById<ViewFlipper>(R.id.flipper)!!.displayedChild == 2 }
        home.findViewById<View>(R.id.details_button_actions)!!.performClick()
        await("the channel's actions") { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        ServerData.clickMenu(home._locale.optString("details_menu_add_users"))
        val add = Talk.start(AddUsersExistingChannelActivity::class.java, shadowOf(home).nextStartedActivity)
        await("winona offered") { laidOut(add).contains("winona") }
        assertFalse("a member is offered", "wyatt" in laidOut(add))
        SettingsScreens.clickText(add, "winona")
        clickCheck(add)
        await("the flow completed") { add.isFinishing }
        assertTrue("Dock 9 night crew" in channelsAtSignIn("winona"))
        // Her sign-out saves her list on the server, which she gets again at her next sign-in.
        sdk.disconnect()
        await("signed out") { Environment.getClient()?.isSignedIn == false }
        sdk.connect(SeldezoCredentials(web.address, "wanda", "wanda-secret"))
        await("wanda signed in again") { signedIn("wanda") }
        await("the channel still listed") { HistoryJobsTest.account().contactList.getChannel("Dock 9 night crew") }
    }

    @Test
    fun wandaTextsWyattFromHerContactMenu() {
        val wyatt = Peer(standIn.server.address, "wyatt", "wyatt-secret")
        workSignedIn("wanda")
        val home = Talk.home()
        await("the tabs") { Talk.find(home.window.decorView) { it is ViewPager } as ViewPager? }.currentItem = 1
        await("wyatt listed") { Talk.texts(home).contains("Wyatt Webb") }
        // Acme's settings allow texts, which a Work account's client has off until its network allows them.
        ServerData.contextMenu(home, "Wyatt Webb", "menu_send_text")
        await("the texting field") { home.findViewById<EditText>(R.id.textingEditText)?.takeIf { it.isShown } }.setText("Pallets at dock 3")
        home.findViewById<View>(R.id.textingSendButton)!!.performClick()
        assertEquals("Pallets at dock 3", wyatt.next("text_message")["message"])
    }

    @Test
    fun theWorkTabCountsTheNetworksUsers() {
        workSignedIn("ezra")
        // Ezra's trial is over, so the home opens on the Work tab, whose plan counts the users of his network.
        val home = Talk.home()
        @Suppress("UNCHECKED_CAST")
        val acme = (Json.parseObject(File("stubs/server/data.json").readText())["accounts"] as List<Map<String, Any?>>).count { it["network"] == "acme" }
        val users = home._locale.optString("new_upgrade_tab_users_label")
        await("the network's $acme users") { Talk.texts(home).windowed(2).contains(listOf(users, "$acme")) }
    }

    @Test
    fun theAvailabilityScheduleReachesTheStandInAndIsKept() {
        val wanda = Peer(standIn.server.address, "wanda", "wanda-secret")
        workSignedIn("wyatt")
        val service = startSdkStartedSvc()
        val home = Robolectric.buildActivity(MainActivity::class.java).setup()
        // The first message he receives; back in the app, he is asked to set his availability (wyatt's settings turn schedules on).
        await("wyatt online for wanda") { wanda.locations["wyatt"] }
        wanda.talk("wyatt", byteArrayOf(0x40, 0x1f, 3, 60), 180, tonePackets())
        val intent = await("the availability onboarding") {
            home.pause().resume()
            generateSequence { shadowOf(home.get()).nextStartedActivity }.firstOrNull { it.component!!.className.endsWith("AvailabilityScheduleOnboardingActivity") }
        }
        @Suppress("UNCHECKED_CAST")
        val onboarding = Talk.start(Class.forName(intent.component!!.className) as Class<Activity>, intent)
        SettingsScreens.clickText(onboarding, home.get()._locale.optString("availability_schedule_onboarding_primary_button"))
        // The default schedule, weekdays from 7:00 for 12 hours, is kept on his network.
        val kept = await("the schedule kept") { web.schedule("wyatt") }
        assertEquals(listOf(mapOf("start" to "07:00", "duration" to 720L)), (kept["intervals"] as List<*>).map { (it as Map<*, *>)["monday"] }.single())
        home.pause().stop().destroy()
        service.destroy()
    }

    @Test
    fun theWorkProfileShowsTheJobTitleTheNetworkGivesAndLabelsThePasswordRow() {
        workSignedIn("wyatt")
        val menu = Talk.start(MainMenuActivity::class.java)
        Talk.clickText(menu, menu._locale.optString("main_menu_edit_profile").uppercase())
        val profile = Talk.start(MeshUserProfileActivity::class.java, shadowOf(menu).nextStartedActivity)
        val job = profile.findViewById<View>(R.id.profileJobNameEdit)!!
        await("his job title") { job.isShown && SettingsScreens.texts(job) == listOf(profile._locale.optString("profile_job_title"), "Forklift lead") }
        val row = await("the password row") { profile.findViewById<View>(R.id.profileAccountPassword)?.takeIf { it.isShown } }
        assertEquals("Change password", row.findViewById<TextView>(R.id.menu_text).text.toString())
    }

    @Test
    fun searchFindsAPublicChannelAndAnEmptySearchChangesNothing() {
        standIn.signIn("alice", "alice-secret")
        val find = Robolectric.buildActivity(FindChannelActivity::class.java).setup().get()
        val flipper = find.findViewById<ViewFlipper>(R.id.find_channel_flipper)
        val list = find.findViewById<ListView>(R.id.find_channel_list)
        val page = flipper.displayedChild
        find.findViewById<View>(R.id.find_channel_search).performClick()
        assertEquals(page, flipper.displayedChild)
        assertNull(list.adapter)
        find.findViewById<EditText>(R.id.find_channel_name).setText("night")
        find.findViewById<View>(R.id.find_channel_search).performClick()
        await("a channel found") { list.adapter?.takeIf { it.count > 0 } }
        assertEquals(listOf("Night shift"), SettingsScreens.texts(list).filter { it == "Night shift" || it == "Dispatch" || it == "Warehouse" })
    }

    @Test
    fun abuseReportReachesTheStandIn() {
        standIn.signIn("alice", "alice-secret")
        val report = Robolectric.buildActivity(ReportActivity::class.java, Intent(app, ReportActivity::class.java)
            .putExtra(ReportActivity.TYPE_KEY, ReportActivity.USER_TYPE_VALUE).putExtra(ReportActivity.USER_KEY, "bob")).setup().get()
        report.findViewById<View>(R.id.report_spam).performClick()
        val kept = await("the report kept") { web.received("reports").firstOrNull() }
        assertEquals(listOf("user", "alice", "bob", "spam"), listOf("type", "reporter", "user", "category").map { kept[it] })
        await("bob dropped from alice's contacts on the stand-in") { "bob" !in Talk.names(standIn.server, "alice", "contacts") }
        await("the screen closed") { report.isFinishing }
        assertEquals(24, shadowOf(report).resultCode)
    }

    @Test
    fun problemReportReachesTheStandIn() {
        SettingsScreens.startClient("alice", "alice-secret")
        val screen = Robolectric.buildActivity(ReportProblemActivity::class.java).setup().get()
        SettingsScreens.setText(screen, "The speaker crackles")
        SettingsScreens.clickText(screen, screen._locale.optString("button_submit"))
        val kept = await("the report kept") { web.received("reports").firstOrNull() }
        assertEquals("alice", kept["username"])
        assertTrue(kept["data"].toString().startsWith("The speaker crackles"))
        await("the screen closed") { screen.isFinishing }
    }

    @Test
    fun workEmailCheckAnswersFromTheNetworksAndAccounts() {
        SettingsScreens.startClient()
        // An address an account has already is refused; another one on the network's domain goes on to the company.
        for (email in listOf("wanda@acme.example", "pat@acme.example")) {
            val flow = Robolectric.buildActivity(WorkDomainFlowActivity::class.java).setup().get()
            val input = flow.findViewById<TextInputLayout>(R.id.fragment_work_domain_email_input_email)
            input.editText!!.setText(email)
            flow.findViewById<View>(R.id.fragment_work_domain_email_continue_button).performClick()
            val screen = flow.findNavController(R.id.work_domain_flow_navigation)
            if (email.startsWith("wanda")) {
                assertEquals(flow._locale.optString("work_domain_flow_email_error_native"), await("the refusal") { input.error }.toString())
            } else {
                await("the company screen") { (screen.currentDestination as FragmentNavigator.Destination).className == WorkDomainSignupCompanyFragment::class.java.name }
            }
        }
    }

    @Test
    fun theWorkFlowStaysOpenWhenTheUserComesBackAfterSteppingBack() {
        SettingsScreens.startClient()
        val flow = Robolectric.buildActivity(WorkDomainFlowActivity::class.java).setup()
        flow.get().findViewById<TextInputLayout>(R.id.fragment_work_domain_email_input_email).editText!!.setText("pat@acme.example")
        flow.get().findViewById<View>(R.id.fragment_work_domain_email_continue_button).performClick()
        val screen = flow.get().findNavController(R.id.work_domain_flow_navigation)
        await("the company screen") { (screen.currentDestination as FragmentNavigator.Destination).className == WorkDomainSignupCompanyFragment::class.java.name }
        flow.get().onBackPressedDispatcher.onBackPressed()
        await("the e-mail screen") { screen.currentDestination?.id == R.id.workDomainEmailFragment }
        // The user leaves the app and comes back: the step back is not taken a second time.
        flow.pause().stop().start().resume()
        ShadowLooper.idleMainLooper()
        assertFalse(flow.get().isFinishing)
        assertEquals(R.id.workDomainEmailFragment, screen.currentDestination?.id)
    }

    @Test
    fun theInviteCanBeSharedAgainAfterTheShareSheet() {
        SettingsScreens.startClient()
        val flow = Robolectric.buildActivity(WorkDomainFlowActivity::class.java).setup()
        ViewModelProvider(flow.get())[WorkDomainFlowActivityViewModel::class.java].navigateToScreen(WorkDomainFlowNavigationScreens.INVITE_REQUIRED_JOIN_TEAM)
        val share = flow.get()._locale.optString("invite_required_join_team_primary_button_text")
        await("the invite screen") { ShadowLooper.idleMainLooper(); laidOut(flow.get()).any { it.equals(share, true) } }
        SettingsScreens.clickText(flow.get(), share)
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(flow.get()).nextStartedActivity?.action)
        // Back from the share sheet, the button shares again.
        flow.pause().resume()
        ShadowLooper.idleMainLooper()
        laidOut(flow.get())
        val button = SettingsScreens.views(flow.get().window.decorView).filterIsInstance<RootForTest>()
            .flatMap { all(it.semanticsOwner.unmergedRootSemanticsNode) }
            .first { SemanticsActions.OnClick in it.config && all(it).any { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { t -> t.text.equals(share, true) } } }
        assertFalse(SemanticsProperties.Disabled in button.config)
    }

    @Test
    fun consoleSignOnLinkIsRequestedForTheWorkAccount() {
        workSignedIn("wanda")
        val benefits = Robolectric.buildActivity(AdminConsoleBenefitsActivity::class.java).setup().get()
        benefits.findViewById<View>(R.id.actionButton).performClick()
        val request = await("the link requested") { web.received("console").firstOrNull() }
        assertEquals(listOf("wanda", "acme", "wanda@acme.example"), listOf("username", "network", "email").map { request[it] })
        // The screen closes a second after the success toast.
        await("the screen closed on success") { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); benefits.isFinishing }
    }

    private fun workSignIn(user: String, password: String, network: String = web.address): SigninActivity {
        val signin = Robolectric.buildActivity(SigninActivity::class.java, Intent(app, SigninActivity::class.java).putExtra("mesh", true)).setup().get()
        for ((layout, text) in listOf(R.id.login_network to network, R.id.login_username to user, R.id.login_password to password)) {
            signin.findViewById<TextInputLayout>(layout).editText!!.setText(text)
        }
        signin.findViewById<View>(R.id.login_signin).performClick()
        return signin
    }

    private fun workSignedIn(user: String): Seldezo {
        val sdk = SettingsScreens.startClient()
        sdk.connect(SeldezoCredentials(web.address, user, "$user-secret"))
        await("$user signed in") { signedIn(user) }
        return sdk
    }

    /** The channels in the contact list that the login server hands [user] at the next sign-in. */
    private fun channelsAtSignIn(user: String): List<String> {
        val ca = File("src/main/assets/zes-root-ca.crt").inputStream().use { CertificateFactory.getInstance("X.509").generateCertificate(it) }
        val trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        trust.init(KeyStore.getInstance(KeyStore.getDefaultType()).apply { load(null); setCertificateEntry("ca", ca) })
        val tls = SSLContext.getInstance("TLS").apply { init(null, trust.trustManagers, null) }
        val (host, port) = standIn.server.address.split(":")
        tls.socketFactory.createSocket(host, port.toInt()).use { socket ->
            val input = BufferedInputStream(socket.getInputStream())
            for (command in listOf(Json.of("command", "logon_init"), Json.of("command", "logon", "username", user,
                    "passhash", MessageDigest.getInstance("MD5").digest("$user-secret".toByteArray()).joinToString("") { "%02x".format(it) }))) {
                socket.getOutputStream().write(LtPacket.build(Json.write(command).toByteArray(), "ct", "json", "un", user))
            }
            LtPacket.read(input)
            @Suppress("UNCHECKED_CAST")
            val list = (LtPacket.read(input).json(null)["buddy_list"] as Map<String, Any?>)["contact_list"] as List<Map<String, Any?>>
            return list.filter { it["channel"] == true }.map { it["name"] as String }
        }
    }

    private fun signedIn(user: String) =
        Environment.getClient()?.takeIf { it.isSignedIn && it.username == user }?.let { HistoryJobsTest.account() }

    private fun field(activity: Activity, hint: String) =
        find(activity.window.decorView) { it is EditText && it.hint?.toString() == hint } as EditText

    /** Clicks the top bar's check, the last icon without a description, as a finger does. */
    private fun clickCheck(activity: Activity) {
        val nodes = SettingsScreens.views(activity.window.decorView).filterIsInstance<RootForTest>()
            .flatMap { all(it.semanticsOwner.unmergedRootSemanticsNode) }
        generateSequence(nodes.last { it.config.getOrNull(SemanticsProperties.ContentDescription) == listOf("") }) { it.parent }
            .first { SemanticsActions.OnClick in it.config }
            .config[SemanticsActions.OnClick].action!!.invoke()
    }

    /** The screen's texts after a layout pass, which Robolectric leaves to a draw that it never makes. */
    private fun laidOut(activity: Activity): List<String> {
        SettingsScreens.views(activity.window.decorView).filterIsInstance<RootForTest>().forEach { (it as View).requestLayout() }
        return SettingsScreens.texts(activity.window.decorView)
    }

    private fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }

    private companion object {
        val WEB_SETTINGS = listOf("search", "reports", "platform", "emailcheck", "networks", "workhost").map { "seldezo.server.$it" }
    }
}
