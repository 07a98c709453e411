package com.seldezo.ui

import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import android.util.Base64
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.viewpager.widget.ViewPager
import com.google.android.material.textfield.TextInputLayout
import com.seldezo.R
import com.seldezo.platform.Environment
import com.seldezo.platform.plugins.PlugInActivity
import com.seldezo.sso.SsoCustomTabsActivity1
import com.seldezo.ui.iap.domain.SeldezoWorkState
import com.seldezo.ui.mainmenu.MainMenuActivity
import com.seldezo.ui.shareddevicesplugin.ShiftCountdownActivity
import eu.norronex.ghostlab.StandIn
import eu.norronex.ghostlab.await
import java.util.concurrent.TimeUnit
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/**
 * The Work ("acme" network) jobs that stop unless the server sends what the client reads: the
 * trial and its lock, shared devices (a shift started and ended from the menu) and SSO
 * sign-in.
 */
@RunWith(RobolectricTestRunner::class)
class WorkServerDataJobsTest {
    @get:Rule
    val standIn = StandIn()

    @After
    fun close() = Talk.close()

    @Test
    fun aRunningTrialShowsItsDaysInTheWorkTab() {
        signInToWork("trish", "trish-secret")
        val home = Talk.home()
        val work = await("the work tab") { home.viewModel.iapViewModel.workStateLive.value as? SeldezoWorkState.Mesh }
        assertEquals(SeldezoWorkState.Mesh(false, 20), work)
        // The Work tab's subscription screen counts the days left.
        assertEquals(home._locale.optString("new_upgrade_tab_days_remaining").replace("%value%", "20"),
            home.viewModel.iapViewModel.getTextData().value.trialActiveDaysRemainingSubtitle)
    }

    @Test
    fun anExpiredTrialLocksTheAppToTheWorkTab() {
        signInToWork("ezra", "ezra-secret")
        val home = Talk.home()
        val work = await("the work tab") { home.viewModel.iapViewModel.workStateLive.value as? SeldezoWorkState.Mesh }
        assertEquals(SeldezoWorkState.Mesh(true, 0), work)
        // The Work tab's subscription screen says the trial is over.
        assertEquals(home._locale.optString("new_upgrade_tab_title_expired"), home.viewModel.iapViewModel.getTextData().value.selectPlanTitle)
        // Only the Work tab is open.
        val pager = await("the tabs") { Talk.find(home.window.decorView) { it is ViewPager } as ViewPager? }
        await("the work tab shown") { pager.currentItem == pager.adapter!!.count - 1 }
        // A finger swipe towards the contacts pages stays on it, as a tap on their tabs does.
        val t = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP).forEachIndexed { i, action ->
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 30L * i, action, pager.width * (0.1f + 0.2f * i), pager.height / 2f, 0))
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals(pager.adapter!!.count - 1, pager.currentItem)
    }

    @Test
    @Config(qualifiers = "h1000dp") // the main menu shows End shift without scrolling
    fun aSharedDeviceStartsAShiftWithTheTypedNameAndEndsItFromTheMainMenu() {
        signInToWork("shay", "shay-secret", waitSignedIn = false)
        val screen = Talk.start(PlugInActivity::class.java, await("the start-shift screen") { ServerData.started(PlugInActivity::class.java) })
        // The screen may show before the sign-in has stopped to wait for the shift; it is filled in once it has.
        await("shay's sign-in stopped for the shift") { !Environment.getClient()!!.isSigningIn }
        assertFalse(Environment.getClient()!!.isSignedIn)
        Talk.find(screen.window.decorView) { it is EditText }!!.let { (it as EditText).setText("Pat Day") }
        val start = Talk.find(screen.window.decorView) { it is Button } as Button
        assertTrue(start.isEnabled)
        start.performClick()
        await("shay signed in for the shift") { Environment.getClient()!!.let { it.isSignedIn && it.username == "shay" } }
        await("the shift's name sent as shay's profile") { ServerData.profileName(standIn.server, "shay") == "Pat Day" }
        await("the start-shift screen closed") { screen.isFinishing }
        // End shift: the app bar offers it (the home's and the talk screen's menu), and so does the main menu.
        val home = Talk.home()
        assertTrue(shadowOf(home).optionsMenu.findItem(com.seldezo.core.R.id.menu_end_shift).isVisible)
        shadowOf(home).clickMenuItem(R.id.menu_options)
        val request = shadowOf(home).nextStartedActivityForResult
        val menu = Talk.start(MainMenuActivity::class.java, request.intent)
        Talk.clickText(menu, menu._locale.optString("menu_end_shift"))
        shadowOf(home).receiveResult(request.intent, shadowOf(menu).resultCode, null)
        Talk.start(ShiftCountdownActivity::class.java, await("the countdown") { ServerData.started(ShiftCountdownActivity::class.java) })
        assertTrue(Environment.getClient()!!.isSignedIn)
        await("shay signed out after the countdown") { ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); !Environment.getClient()!!.isSignedIn }
    }

    @Test
    fun ssoSignInTakesTheProvidersTokenAndSignsIn() {
        ServerData.startClient()
        val signin = Talk.start(SigninActivity::class.java)
        signin.findViewById<View>(R.id.login_continue_with_sso)!!.performClick()
        val networkField = await("the network field") { signin.findViewById<TextInputLayout>(R.id.ssoNetworkUrl)?.takeIf { it.isShown } }
        networkField.editText!!.setText("acme")
        signin.findViewById<View>(R.id.ssoNetworkContinue)!!.performClick()
        // The browser opens the provider's page; the user signs in there as sasha.
        await("the provider's page") { ServerData.started(SsoCustomTabsActivity1::class.java) }
        val jwt = standIn.server.ssoSignIn("sasha", "sasha-secret")
        val token = Base64.encodeToString(jwt.toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP)
        Robolectric.buildActivity(ProxyActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("seldezo://sso-result?token=$token"))).setup()
        await("sasha signed in with the token") { Environment.getClient()!!.let { it.isSignedIn && it.username == "sasha" } }
        assertTrue(HistoryJobsTest.account().mesh)
    }

    /**
     * Signs in on the Work sign-in screen with the stand-in's web address as the network, whose
     * servers config points the client at the stand-in's login server.
     */
    private fun signInToWork(user: String, password: String, waitSignedIn: Boolean = true) {
        ServerData.startClient()
        val signin = Talk.start(SigninActivity::class.java, Intent(Talk.app, SigninActivity::class.java).putExtra("mesh", true))
        signin.findViewById<TextInputLayout>(R.id.login_username)!!.editText!!.setText(user)
        signin.findViewById<TextInputLayout>(R.id.login_password)!!.editText!!.setText(password)
        signin.findViewById<TextInputLayout>(R.id.login_network)!!.editText!!.setText(standIn.server.web.address)
        signin.findViewById<View>(R.id.login_signin)!!.performClick()
        if (waitSignedIn) await("$user signed in") { Environment.getClient()!!.let { it.isSignedIn && it.username == user } }
    }
}
