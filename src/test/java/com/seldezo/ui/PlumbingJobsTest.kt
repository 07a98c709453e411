package com.seldezo.ui

import android.app.Application
import android.appwidget.AppWidgetManager
import android.content.DialogInterface
import android.content.Intent
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.seldezo.R
import com.seldezo.sdk.Seldezo
import com.seldezo.ui.notifications.NotificationIconReceiver
import com.seldezo.plugins.EntryPoints
import dagger.hilt.android.EntryPointAccessors
import eu.norronex.ghostlab.AppStart
import eu.norronex.ghostlab.GhostRadio
import eu.norronex.ghostlab.StandIn
import eu.norronex.ghostlab.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.lang.reflect.Proxy
import java.util.Collections

/** The client's background plumbing: boot start, widget, status notification, services, push, dialog screen. */
@RunWith(RobolectricTestRunner::class)
class PlumbingJobsTest {
    @get:Rule
    val standIn = StandIn()
    private val context: Application = RuntimeEnvironment.getApplication()


    @Test
    fun bootBroadcastSchedulesTheWorker() {
        AppStart.installProviders()
        context.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(context.packageName))
        val work = await("boot work") { WorkManager.getInstance(context).getWorkInfosByTag("BootCompletedWork").get().takeIf { it.isNotEmpty() } }
        assertEquals(WorkInfo.State.ENQUEUED, work.first { it.state != WorkInfo.State.BLOCKED }.state)
    }

    @Test
    fun widgetToggleStartsAMessage() {
        val radio = standIn.signIn("alice", "alice-secret")
        val events = sdkEvents(radio)
        sdk().setSelectedContact(await("bob") { sdk().getUsers().firstOrNull { it.name == "bob" } })
        val id = shadowOf(AppWidgetManager.getInstance(context)).createWidget(WidgetProvider::class.java, R.layout.widget)
        context.sendBroadcast(Intent(WidgetsManager.ACTION_TOGGLE).setClass(context, WidgetProvider::class.java)
            .putExtra(WidgetsManager.EXTRA_WIDGET_ID, id))
        await("a message to bob") { "onOutgoingVoiceMessageConnecting" in events }
    }

    @Test
    fun notificationTogglesTheStatus() {
        standIn.signIn("alice", "alice-secret")
        startSvc()
        context.sendBroadcast(Intent("com.seldezo.toggleStatus").setClass(context, NotificationIconReceiver::class.java))
        val signIn = Robolectric.buildActivity(DialogActivity::class.java).create().get()._signInManager.get()
        await("alice in solo mode") { signIn.isSoloModeActive }
    }

    @Test
    fun svcGoesForegroundWithItsNotification() {
        standIn.signIn("alice", "alice-secret")
        assertNotNull(await("the status notification") { shadowOf(startSvc()).lastForegroundNotification })
    }

    @Test
    fun legacyServiceForwardsItsStart() {
        AppStart.installProviders()
        Robolectric.buildService(com.beltator.client.ui.Svc::class.java, Intent("com.seldezo.intent.start").putExtra("k", "v")).create().startCommand(0, 1)
        val forwarded = generateSequence { shadowOf(context).nextStartedService }.first { it.action == "com.seldezo.intent.start" }
        assertEquals(Svc::class.java.name, forwarded.component?.className)
        assertEquals("v", forwarded.getStringExtra("k"))
    }

    @Test
    fun fcmTokenIsSaved() {
        standIn.signIn("alice", "alice-secret")
        val fcm = Robolectric.buildService(FirebaseCloudMessagingService::class.java).create().get()
        fcm.onNewToken("push-token-1")
        val config = EntryPointAccessors.fromApplication(context, EntryPoints.ConfigEntryPoint::class.java).config()
        await("the token stored") { config.firebaseId.value == "push-token-1" }
    }

    @Test
    fun dialogActivityShowsTheMessage() {
        val host = Robolectric.buildActivity(DialogActivity::class.java).create().get()
        host._uiManager.showDialogActivity(host, "Storage full", "Free some space", "OK")
        val screen = Robolectric.buildActivity(DialogActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Free some space", dialog.findViewById<TextView>(android.R.id.message)?.text.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(screen.isFinishing)
    }
}

/** Names of the SDK listener calls from now on; the app's radio still gets each of them. */
fun sdkEvents(radio: GhostRadio): MutableList<String> {
    val events = Collections.synchronizedList(mutableListOf<String>())
    sdk().listener = Proxy.newProxyInstance(Seldezo.Listener::class.java.classLoader, arrayOf(Seldezo.Listener::class.java)) { _, method, args ->
        events += method.name
        method.invoke(radio, *(args ?: emptyArray()))
    } as Seldezo.Listener
    return events
}

/** Runs the client service that the app has asked for, as the system does. */
fun startSvc(): Svc = Robolectric.buildService(Svc::class.java, Intent(RuntimeEnvironment.getApplication(), Svc::class.java)).create().startCommand(0, 1).get()

/** The SDK facade the app's radio drives. */
fun sdk(): Seldezo = EntryPointAccessors.fromApplication(RuntimeEnvironment.getApplication(), GhostRadio.Access::class.java).seldezo()
