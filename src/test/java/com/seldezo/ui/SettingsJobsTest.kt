package com.seldezo.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.CompoundButton
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.seldezo.R
import com.seldezo.analytics.AnalyticsController
import com.seldezo.analytics.AnalyticsEvent
import com.seldezo.config.ConfigChangeAnalyticsEvent
import com.seldezo.di.SingletonDependencies
import com.seldezo.client.core.DebugUtils
import com.seldezo.plugins.EntryPoints
import com.seldezo.sdk.PermissionsActivity
import com.seldezo.ui.displayover.DisplayOverOtherAppsActivity
import com.seldezo.ui.locationtracking.LocationTrackingActivity
import com.seldezo.ui.settings.behavior.SettingsBehaviorActivity
import com.seldezo.ui.settings.notifications.SettingsAlertVolumeViewModel
import com.seldezo.ui.settings.notifications.SettingsNotificationsActivity
import com.seldezo.ui.settings.notifications.SettingsNotificationsViewModel
import com.seldezo.ui.settings.root.SettingsRootActivity
import com.seldezo.ui.settings.support.AboutActivity
import com.seldezo.zac.CommonZacEntries
import dagger.hilt.android.EntryPointAccessors
import com.seldezo.platform.Environment
import com.seldezo.sdk.Seldezo
import com.seldezo.sdk.SeldezoCredentials
import com.seldezo.sdk.SeldezoState
import com.seldezo.ui.SettingsScreens.clickText
import com.seldezo.ui.SettingsScreens.setText
import com.seldezo.ui.SettingsScreens.startClient
import com.seldezo.ui.SettingsScreens.texts
import eu.norronex.ghostlab.AppStart
import eu.norronex.ghostlab.GhostRadio
import org.robolectric.fakes.RoboMenu
import eu.norronex.ghostlab.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.lang.reflect.Proxy

/** Settings and support screens, driven through their views. */
@RunWith(RobolectricTestRunner::class)
class SettingsJobsTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val config get() = EntryPointAccessors.fromApplication(app, EntryPoints.ConfigEntryPoint::class.java).config()

    @Before
    fun start() = AppStart.installProviders()

    @Test
    fun rootListOpensBehaviorScreen() { // G1
        val root = Robolectric.setupActivity(SettingsRootActivity::class.java)
        val list = root.findViewById<RecyclerView>(R.id.recyclerView)
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { v -> texts(v).any { it.contains("behavior", true) } }
        row.performClick()
        assertEquals(SettingsBehaviorActivity::class.java.name, shadowOf(root).nextStartedActivity.component?.className)
    }

    @Test
    fun behaviorSwitchIsStoredAndShownAgain() { // G2
        startClient()
        val before = config.autoStart.value
        val first = Robolectric.buildActivity(SettingsBehaviorActivity::class.java).setup()
        first.get().findViewById<CompoundButton>(R.id.autoStartSwitch).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(!before, config.autoStart.value)
        first.pause().stop().destroy()
        val again = Robolectric.setupActivity(SettingsBehaviorActivity::class.java)
        assertEquals(!before, again.findViewById<CompoundButton>(R.id.autoStartSwitch).isChecked)
    }

    @Test
    fun alertSoundIsSwitchedOff() { // G3
        startClient()
        val before = config.outgoingVoiceMessageStartAlert.value
        val screen = Robolectric.setupActivity(SettingsNotificationsActivity::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        // Rows: volume, the PTT header, then the first PTT alert (start of an outgoing message).
        await("the alert rows") { list.findViewHolderForAdapterPosition(2) }.itemView.findViewById<View>(R.id.icon).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(!before, config.outgoingVoiceMessageStartAlert.value)
    }

    @Test
    fun alertSwitchedOffOnTheShownScreenIsReported() { // G3
        startClient()
        val events = java.util.concurrent.CopyOnWriteArrayList<AnalyticsEvent>()
        val analytics = SingletonDependencies.analytics
        // Analytics that keep the events they are sent.
        SingletonDependencies.analytics = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AnalyticsController::class.java)) { proxy, method, args ->
            when {
                method.name == "trackEvent" -> events.add(args[0] as AnalyticsEvent).let { null }
                method.name == "hashCode" -> 1
                method.name == "equals" -> proxy === args[0]
                method.returnType == java.lang.Boolean.TYPE -> false
                else -> null
            }
        } as AnalyticsController
        try {
            val screen = Robolectric.buildActivity(SettingsNotificationsActivity::class.java).setup()
            val list = screen.get().findViewById<RecyclerView>(R.id.recyclerView)
            await("the alert rows") { list.findViewHolderForAdapterPosition(2) }.itemView.findViewById<View>(R.id.icon).performClick()
            ShadowLooper.idleMainLooper()
            // The change made while the screen is shown is sent when the screen closes.
            screen.pause().stop().destroy()
            assertTrue(events.toString(), events.any { it is ConfigChangeAnalyticsEvent })
        } finally {
            SingletonDependencies.analytics = analytics
        }
    }

    @Test
    fun closedAlertScreenNoLongerFollowsTheVolume() { // G3
        startClient()
        val screen = Robolectric.buildActivity(SettingsNotificationsActivity::class.java).setup()
        val volume = ViewModelProvider(screen.get())[SettingsNotificationsViewModel::class.java].items.value!!.filterIsInstance<SettingsAlertVolumeViewModel>().single()
        screen.pause().stop().destroy()
        val shown = volume.volumeText.value
        config.alertsVolume.value = if (config.alertsVolume.value == 40) 60 else 40
        ShadowLooper.idleMainLooper()
        // The closed screen's rows are released with it, so they stop following the setting.
        assertEquals(shown, volume.volumeText.value)
    }

    @Test
    fun aboutShowsVersionAndOpensLog() { // G5
        val version = app.packageManager.getPackageInfo(app.packageName, 0).versionName ?: "1.0"
        val about = Robolectric.setupActivity(AboutActivity::class.java)
        assertTrue(texts(about.window.decorView).toString(), texts(about.window.decorView).contains(version))
        clickText(about, "View Log")
        assertEquals(DiagnosticInfoActivity::class.java.name, shadowOf(about).nextStartedActivity.component?.className)
    }

    @Test
    fun diagnosticInfoShowsTheLog() { // G8
        EntryPointAccessors.fromApplication(app, EntryPoints.LoggerEntryPoint::class.java).logger().write("(TEST) marker 4711")
        val info = Robolectric.setupActivity(DiagnosticInfoActivity::class.java)
        val url = await("the log page loaded") { shadowOf(info.findViewById<WebView>(R.id.web_view)).lastLoadedUrl }
        assertTrue(File(url.removePrefix("file://")).readText().contains("marker 4711"))
    }

    @Test
    fun diagnosticLogTextStandsOutFromThePage() { // G8
        val info = Robolectric.setupActivity(DiagnosticInfoActivity::class.java)
        val url = await("the log page loaded") { shadowOf(info.findViewById<WebView>(R.id.web_view)).lastLoadedUrl }
        val (page, text) = Regex("background-color:([^;]+);color:([^;]+);").find(File(url.removePrefix("file://")).readText())!!.destructured
        assertFalse("text $text on page $page", page == text)
    }

    @Test
    fun displayOverOtherAppsAsksTheSystem() { // G9
        val screen = Robolectric.setupActivity(DisplayOverOtherAppsActivity::class.java)
        clickText(screen, "button_continue", "Continue")
        ShadowLooper.idleMainLooper()
        assertEquals(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(screen).nextStartedActivity?.action)
    }

    @Test
    fun locationTrackingAsksForLocation() { // G10
        val screen = Robolectric.setupActivity(LocationTrackingActivity::class.java)
        clickText(screen, "button_continue", "Continue")
        ShadowLooper.idleMainLooper()
        val asked = shadowOf(screen).lastRequestedPermission?.requestedPermissions.orEmpty()
        assertTrue(asked.toList().toString(), Manifest.permission.ACCESS_FINE_LOCATION in asked)
    }

    @Test
    fun foregroundingOverlayStartsTheServiceAndCloses() { // G11
        startClient()
        val overlay = Robolectric.setupActivity(ServiceForegroundingOverlayActivity::class.java)
        await("the client service started") { generateSequence { shadowOf(app).nextStartedService }.any { it.component?.className == Svc::class.java.name } }
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS)
        assertTrue(overlay.isFinishing)
    }

    @Test
    fun sdkPermissionsScreenAsksForTheMicrophone() { // G12
        val intent = Intent(app, PermissionsActivity::class.java).putExtra("PERMISSION_MICROPHONE", true)
        val screen = Robolectric.buildActivity(PermissionsActivity::class.java, intent).setup().get()
        val request = shadowOf(screen).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.RECORD_AUDIO), request.requestedPermissions.toList())
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(0))
        assertTrue(screen.isFinishing)
    }

    @Test
    fun developerMenuStaysHiddenUnlessTheRemoteFlagIsSet() { // G13 (gate)
        val signup = Robolectric.setupActivity(SignupActivity::class.java)
        val menu = RoboMenu(signup)
        signup.onPrepareOptionsMenu(menu)
        assertFalse(menu.findItem(R.id.menu_developer).isVisible)
        CommonZacEntries.debugMode.externalValue = true
        try {
            signup.onPrepareOptionsMenu(menu)
            assertTrue(menu.findItem(R.id.menu_developer).isVisible)
        } finally {
            CommonZacEntries.debugMode.externalValue = null
        }
    }
}

/** Screen helpers of the settings, PTT and IAP job tests. */
internal object SettingsScreens {
    /** The client of this test's app started (Robolectric keeps statics between tests), signed in when [user] is given. */
    fun startClient(user: String? = null, password: String = ""): Seldezo {
        Environment.setClient(null)
        AppStart.installProviders()
        val sdk = EntryPointAccessors.fromApplication(RuntimeEnvironment.getApplication(), GhostRadio.Access::class.java).seldezo()
        sdk.configure(false, true, false)
        sdk.start()
        await("the client started") { sdk.state == SeldezoState.Started && Environment.getClient() != null }
        if (user != null) {
            sdk.connect(SeldezoCredentials("", user, password))
            await("$user signed in") { Environment.getClient()!!.let { it.isSignedIn && it.username == user } }
        }
        return sdk
    }

    /** The texts under a view: TextViews and composed content. */
    fun texts(view: View): List<String> = mutableListOf<String>().also { AppStart.collect(view, it) }

    /** Clicks the composed or plain view showing one of [labels]. */
    fun clickText(activity: Activity, vararg labels: String) {
        ShadowLooper.idleMainLooper()
        val root = activity.window.decorView
        val node = composeNodes(root).firstOrNull { n ->
            n.config.getOrNull(SemanticsActions.OnClick) != null && nodeText(n).any { t -> labels.any { t.equals(it, true) } }
        }
        if (node != null) node.config[SemanticsActions.OnClick].action!!.invoke() else
            (views(root).firstOrNull { it.isClickable && texts(it).any { t -> labels.any { t.equals(it, true) } } }
                ?: throw AssertionError("no ${labels.toList()} in ${texts(root)}")).performClick()
        ShadowLooper.idleMainLooper()
    }

    /** Types [text] into the first composed text field. */
    fun setText(activity: Activity, text: String) {
        ShadowLooper.idleMainLooper()
        (composeNodes(activity.window.decorView).firstOrNull { it.config.getOrNull(SemanticsActions.SetText) != null }
            ?: throw AssertionError("no text field in ${texts(activity.window.decorView)}"))
            .config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        ShadowLooper.idleMainLooper()
    }

    private fun nodeText(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + node.children.flatMap { nodeText(it) }

    private fun composeNodes(view: View): List<SemanticsNode> =
        views(view).filterIsInstance<RootForTest>().flatMap { all(it.semanticsOwner.unmergedRootSemanticsNode) }

    private fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }

    fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())
}
