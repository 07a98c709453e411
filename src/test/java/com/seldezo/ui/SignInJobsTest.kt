package com.seldezo.ui

import android.app.Activity
import android.content.Intent
import android.media.AudioManager
import android.net.Uri
import android.os.Vibrator
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import com.seldezo.R
import com.seldezo.client.dynamiclinks.DynamicLinkActivity
import com.seldezo.utils.StringHelper
import com.seldezo.platform.Environment
import com.seldezo.plugins.EntryPoints
import com.seldezo.sdk.Seldezo
import com.seldezo.sdk.SeldezoCredentials
import com.seldezo.sdk.SeldezoState
import com.seldezo.standin.StandInServer
import dagger.hilt.android.EntryPointAccessors
import eu.norronex.ghostlab.AppStart
import eu.norronex.ghostlab.GhostRadio
import eu.norronex.ghostlab.StandIn
import eu.norronex.ghostlab.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.nio.file.Paths
import java.util.concurrent.TimeUnit

/**
 * The sign-in, accounts and onboarding screens (jobs B1, B2, B4, B5, B10-B14) driven through their
 * views against the stand-in servers.
 */
@RunWith(RobolectricTestRunner::class)
class SignInJobsTest {
    @get:Rule
    val standIn = StandIn()

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun forgetEarlierClient() {
        // Robolectric keeps statics between tests; the client of an earlier test's app is gone.
        Environment.setClient(null)
    }

    @Test
    fun welcomeButtonsOpenSignInSignUpAndWorkSignIn() {
        startClient()
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        welcome.findViewById<View>(R.id.signInButton).performClick()
        assertEquals(SigninActivity::class.java.name, next()?.component?.className)
        welcome.findViewById<View>(R.id.signUpButton).performClick()
        assertEquals(SignupActivity::class.java.name, next()?.component?.className)
        welcome.findViewById<View>(R.id.seldezoWorkButton).performClick()
        val work = next()!!
        assertEquals(SigninActivity::class.java.name, work.component?.className)
        assertTrue(work.getBooleanExtra("mesh", false))
    }

    @Test
    fun signInScreenSignsAliceIn() {
        startClient()
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        welcome.findViewById<View>(R.id.signInButton).performClick()
        val signin = Robolectric.buildActivity(SigninActivity::class.java, next()).setup().get()
        type(signin, R.id.login_username, "alice")
        type(signin, R.id.login_password, "alice-secret")
        signin.findViewById<View>(R.id.login_signin).performClick()
        await("alice signed in") { Environment.getClient()?.takeIf { it.isSignedIn }?.username }
        assertEquals("alice", Environment.getClient()!!.username)
        assertEquals(MainActivity::class.java.name, await("the main screen started") { next() }.component?.className)
        // The sign-in turns on the auto sign-in, which a reboot signs back in (PlumbingJobsTest's boot).
        assertTrue(Environment.getClient()!!.isAlwaysShowContacts)
    }

    @Test
    fun signInScreenShowsTheWrongPasswordError() {
        startClient()
        val signin = Robolectric.buildActivity(SigninActivity::class.java).setup().get()
        type(signin, R.id.login_username, "alice")
        type(signin, R.id.login_password, "not-her-password")
        signin.findViewById<View>(R.id.login_signin).performClick()
        val error = signin.findViewById<TextView>(R.id.login_error)
        await("the error shown") { error.takeIf { it.isShown }?.text?.toString() }
        assertEquals("invalid password", error.text.toString())
        assertTrue(Environment.getClient()!!.isSignedIn.not())
    }

    @Test
    fun signInWithNoUsernameShowsWhyInAPopup() {
        startClient()
        val signin = Robolectric.buildActivity(SigninActivity::class.java).setup().get()
        signin.findViewById<View>(R.id.login_signin).performClick()
        val popup = await("the popup") { shadowOf(app).latestPopupWindow?.takeIf { it.isShowing } }
        assertEquals("Enter your username.", popup.contentView.findViewById<TextView>(R.id.text).text.toString())
    }

    @Test
    fun aLostConnectionIsSignedBackInWhenTheReconnectTimerFires() {
        standIn.signIn("alice", "alice-secret")
        val client = Environment.getClient()!!
        val port = standIn.server.address.substringAfterLast(':').toInt()
        standIn.server.close()
        await("alice waiting to reconnect") { client.isReconnecting }
        standIn.server = StandInServer(Paths.get("stubs/server/data.json")).also { it.start(port) }
        await("alice signed back in") { client.isSignedIn }
    }

    @Test
    fun signingOutGivesNoConnectionLostAlert() {
        val sdk = startClient("alice", "alice-secret")
        // Alice has the connection-lost alert on; with her media volume muted it vibrates.
        EntryPointAccessors.fromApplication(app, EntryPoints.ConfigEntryPoint::class.java).config().connectionLostAlert.value = true
        app.getSystemService(AudioManager::class.java).adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, 0)
        sdk.disconnect()
        await("alice signed out") { Environment.getClient()?.isSignedIn == false }
        assertEquals(0L, shadowOf(app.getSystemService(Vibrator::class.java)).milliseconds)
    }

    @Test
    fun addAccountButtonsOpenSignUpAndSignIn() {
        startClient()
        val add = Robolectric.buildActivity(AddAccountActivity::class.java).setup().get()
        add.findViewById<View>(R.id.add_account_new).performClick()
        assertEquals(SignupActivity::class.java.name, next()?.component?.className)
        add.findViewById<View>(R.id.add_account_existing).performClick()
        assertEquals(SigninActivity::class.java.name, next()?.component?.className)
    }

    @Test
    fun addAccountSignsInAWorkAccountBesideAlice() {
        startClient("alice", "alice-secret")
        val add = Robolectric.buildActivity(AddAccountActivity::class.java).setup().get()
        add.findViewById<View>(R.id.add_account_zellowork).performClick()
        val signin = Robolectric.buildActivity(SigninActivity::class.java, shadowOf(add).nextStartedActivityForResult.intent).setup().get()
        // The Work network typed as the stand-in's web address, whose servers config points the client at its login server.
        type(signin, R.id.login_network, standIn.server.web.address)
        type(signin, R.id.login_username, "wanda")
        type(signin, R.id.login_password, "wanda-secret")
        signin.findViewById<View>(R.id.login_signin).performClick()
        await("wanda signed in") { Environment.getClient()!!.let { it.isSignedIn && it.username == "wanda" } }
        val accounts = Robolectric.buildActivity(AccountsActivity::class.java).setup().get()
        await("both accounts listed") { mutableListOf<String>().also { AppStart.collect(accounts.window.decorView, it) }.containsAll(listOf("alice", "wanda")) }
    }

    @Test
    fun privateInfoShowsAndSavesTheEmail() {
        startClient("alice", "alice-secret")
        val screen = Robolectric.buildActivity(PrivateInfoActivity::class.java).setup().get()
        val email = screen.findViewById<EditText>(R.id.private_info_email_value)
        await("alice's email") { email.text.toString().takeIf { it.isNotEmpty() } }
        assertEquals("alice@example.org", email.text.toString())
        email.setText("alice@example.net")
        shadowOf(screen).clickMenuItem(R.id.menu_save)
        await("saved") { screen.isFinishing }
        val again = Robolectric.buildActivity(PrivateInfoActivity::class.java).setup().get()
        await("the saved email") { again.findViewById<EditText>(R.id.private_info_email_value).text.toString() == "alice@example.net" }
    }

    @Test
    fun accountsScreenListsAndSwitches() {
        startClient("alice", "alice-secret")
        val add = Robolectric.buildActivity(AddAccountActivity::class.java).setup().get()
        val accounts = add._accounts.get()
        val bob = accounts.create("bob", null, null, add._customizations.get().provideConsumer())
        bob.password = StringHelper.hashPassword("bob-secret", add._cryptoProvider.get())
        accounts.add(bob)
        val screen = Robolectric.buildActivity(AccountsActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        val texts = mutableListOf<String>().also { AppStart.collect(screen.window.decorView, it) }
        assertTrue(texts.toString(), texts.containsAll(listOf("alice", "bob")))
        Talk.clickText(screen, "bob")
        assertEquals(MainActivity::class.java.name, await("the main screen started") { next() }.component?.className)
        assertTrue(screen.isFinishing)
        // The switch signs alice out (the stand-in answers her unsubscribe) and bob in.
        await("bob signed in") { Environment.getClient()!!.let { it.isSignedIn && it.username == "bob" } }
        assertEquals("bob", accounts.current.username)
    }

    @Test
    fun channelLinkOpensTheMainScreen() {
        startClient("alice", "alice-secret")
        Robolectric.buildActivity(DynamicLinkActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("seldezo://channel?name=Dispatch"))).setup()
        assertEquals(MainActivity::class.java.name, await("the main screen started") { next() }.component?.className)
    }

    /** Starts the client the way the app does (its SDK); signs in when a user is given. */
    private fun startClient(user: String? = null, password: String = ""): Seldezo {
        AppStart.installProviders()
        val sdk = EntryPointAccessors.fromApplication(app, GhostRadio.Access::class.java).seldezo()
        sdk.configure(false, true, false)
        sdk.start()
        await("the client started") { sdk.state == SeldezoState.Started && Environment.getClient() != null }
        // The plugins' start is given up after 4 s; the app is ready then.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
        if (user != null) {
            sdk.connect(SeldezoCredentials("", user, password))
            await("$user signed in") { Environment.getClient()!!.let { it.isSignedIn && it.username == user } }
        }
        return sdk
    }

    private fun next(): Intent? = shadowOf(app).nextStartedActivity

    /** Types into a field of the screen as a user does: only a field that is shown takes text. */
    private fun type(activity: Activity, layout: Int, text: String) {
        val field = activity.findViewById<TextInputLayout>(layout).editText!!
        assertTrue("the field ${activity.resources.getResourceEntryName(layout)} is shown", field.isShown)
        field.setText(text)
    }
}
