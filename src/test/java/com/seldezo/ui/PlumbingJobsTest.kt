package com.seldezo.ui

import android.Manifest
import android.app.ActivityManager
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothAdapter
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.WindowManager
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.node.RootForTest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.StartStopToken
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.model.WorkGenerationalId
import com.google.android.material.textfield.TextInputLayout
import com.seldezo.R
import com.seldezo.platform.BluetoothDiscoveryReceiver
import com.seldezo.json.JsonLibraryAccess
import com.seldezo.platform.Environment
import com.seldezo.sdk.SeldezoCredentials
import com.seldezo.sdk.SeldezoTextMessage
import com.seldezo.sdk.SeldezoUser
import com.seldezo.standin.Json
import com.seldezo.standin.StandInServer
import com.seldezo.ui.bluetoothpairing.BluetoothDiscoveryActivity
import com.seldezo.sdk.Seldezo
import com.seldezo.ui.notifications.NotificationIconReceiver
import com.seldezo.ui.overlay.OverlayManagerImpl
import com.seldezo.ui.overlay.OverlayState
import com.seldezo.plugins.EntryPoints
import com.seldezo.plugins.PlugInNotificationAction
import com.seldezo.plugins.PlugInNotificationDialogActivity
import dagger.hilt.android.EntryPointAccessors
import eu.norronex.ghostlab.AppStart
import eu.norronex.ghostlab.GhostRadio
import eu.norronex.ghostlab.Peer
import eu.norronex.ghostlab.StandIn
import eu.norronex.ghostlab.await
import eu.norronex.ghostlab.toneMicrophone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.lang.reflect.Proxy
import java.util.Collections
import java.util.Optional
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** The client's background plumbing: boot start, widget, status notification, services, push, dialog screen. */
@RunWith(RobolectricTestRunner::class)
class PlumbingJobsTest {
    @get:Rule
    val standIn = StandIn()
    private val context: Application = RuntimeEnvironment.getApplication()


    @Test
    fun bootBroadcastRunsTheWorker() {
        AppStart.installProviders()
        context.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(context.packageName))
        val work = WorkManager.getInstance(context)
        val first = await("boot work") { work.getWorkInfosByTag("BootCompletedWork").get(60, TimeUnit.SECONDS).firstOrNull { it.state == WorkInfo.State.ENQUEUED } }
        // Its 30 s are up: WorkManager's processor starts it on its task thread, as its scheduler does.
        val manager = WorkManagerImpl.getInstance(context)
        manager.workTaskExecutor.executeOnTaskThread { manager.processor.startWork(StartStopToken(WorkGenerationalId(first.id.toString(), 0))) }
        await("the first attempt ran") { work.getWorkInfoById(first.id).get(60, TimeUnit.SECONDS)?.state?.takeIf { it.isFinished } }
        assertEquals(WorkInfo.State.SUCCEEDED, work.getWorkInfoById(first.id).get(60, TimeUnit.SECONDS)?.state)
    }

    @Test
    fun sdkDisconnectTellsTheListenerStopsTheAutoSignInAndTheRadioSignsInAgain() { // O1
        val radio = standIn.signIn("alice", "alice-secret")
        val events = sdkEvents(radio)
        sdk().disconnect()
        await("the listener told") { "onDisconnected" in events }
        // The disconnect also turned the auto sign-in off: a reboot signs no one in.
        val svc = boot()
        repeat(60) { ShadowLooper.idleMainLooper(); Thread.sleep(50) }
        if (generateSequence { shadowOf(context).nextStartedService }.any { it.component?.className == Svc::class.java.name }) svc.startCommand(0, 1)
        repeat(60) { ShadowLooper.idleMainLooper(); Thread.sleep(50) }
        assertFalse(Environment.getClient()!!.isSignedIn)
        // GhostRadio started the SDK once: it signs in again only while the SDK stays started.
        standIn.signIn("alice", "alice-secret")
        assertTrue(Environment.getClient()!!.isSignedIn)
    }

    @Test
    fun notificationTogglesTheStatus() {
        standIn.signIn("alice", "alice-secret")
        startSdkStartedSvc()
        context.sendBroadcast(Intent("com.seldezo.toggleStatus").setClass(context, NotificationIconReceiver::class.java))
        val signIn = Robolectric.buildActivity(DialogActivity::class.java).create().get()._signInManager.get()
        await("alice in solo mode") { signIn.isSoloModeActive }
    }

    @Test
    fun svcGoesForegroundWithItsNotification() {
        standIn.signIn("alice", "alice-secret")
        assertNotNull(await("the status notification") { shadowOf(startSdkStartedSvc().get()).lastForegroundNotification })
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
    fun pushFromTheHostBringsTheTextSentWhileAway() {
        val sdk = SettingsScreens.startClient("alice", "alice-secret")
        val carol = Peer(standIn.server.address, "carol", "carol-secret")
        val seen = carol.locations
        val away = await("alice's address at carol") { seen["alice"] }
        // Alice is away and comes back at another address; carol's text still goes to the one she had.
        sdk.disconnect()
        await("alice signed out") { Environment.getClient()?.isSignedIn == false }
        sdk.connect(SeldezoCredentials("", "alice", "alice-secret"))
        await("alice back at another address") { Environment.getClient()!!.isSignedIn && seen["alice"].let { it != null && it != away } }
        val texts = LinkedBlockingQueue<String>()
        sdk.listener = object : Seldezo.Listener { override fun onIncomingTextMessage(message: SeldezoTextMessage) { texts += message.text } }
        seen["alice"] = away
        carol.send("alice", Json.of("command", "text_message", "message", "Left at the front desk", "id", 9, "uid", "carol-9"))
        hostPush("username" to "carol")
        // Signed in, the push has the client fetch what came while it was away: carol's text reaches alice.
        assertEquals("Left at the front desk", await("carol's text") { ShadowLooper.idleMainLooper(); texts.poll(100, TimeUnit.MILLISECONDS) })
    }

    @Test
    fun pushFromTheHostForAnotherAccountShowsItsText() {
        val sdk = SettingsScreens.startClient("bob", "bob-secret")
        val bob = HistoryJobsTest.account().deviceUniqueIdentifier!!
        sdk.disconnect()
        await("bob signed out") { Environment.getClient()?.isSignedIn == false }
        sdk.connect(SeldezoCredentials("", "alice", "alice-secret"))
        await("alice signed in") { Environment.getClient()!!.let { it.isSignedIn && it.username == "alice" } }
        // A text for bob's account on this device, while alice is the signed-in one and the app is away.
        shadowOf(context.getSystemService(ActivityManager::class.java)).setProcesses(listOf(ActivityManager.RunningAppProcessInfo().apply {
            processName = context.packageName
            importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND_SERVICE
        }))
        hostPush("pn" to bob, "type" to "t", "username" to "carol", "message" to "Dock 3 is free", "id" to "12")
        await("carol's text to bob in a notification") { ShadowLooper.idleMainLooper(); shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications
            .any { it.extras.getCharSequence(Notification.EXTRA_TEXT)?.toString() == "Dock 3 is free" } }
    }

    @Test
    fun trialEngagementPushForAWorkAccountShowsItsNotification() {
        val sdk = SettingsScreens.startClient()
        sdk.connect(SeldezoCredentials(standIn.server.web.address, "trish", "trish-secret"))
        await("trish signed in") { Environment.getClient()!!.let { it.isSignedIn && it.username == "trish" } }
        val trish = HistoryJobsTest.account().deviceUniqueIdentifier!!
        sdk.disconnect()
        await("trish signed out") { Environment.getClient()?.isSignedIn == false }
        sdk.connect(SeldezoCredentials("", "alice", "alice-secret"))
        await("alice signed in") { Environment.getClient()!!.let { it.isSignedIn && it.username == "alice" } }
        // Acme's trial reminder for trish's account on this device, while alice is the signed-in one.
        hostPush("pn" to trish, "type" to "n", "username" to "trish", "nav" to "iap", "title" to "Trial ends soon",
            "body" to "Keep acme talking", "variant" to "days-left")
        val shown = await("trish's trial notification") { ShadowLooper.idleMainLooper(); shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications
            .firstOrNull { it.extras.getCharSequence(Notification.EXTRA_TITLE)?.toString() == "Trial ends soon" } }
        assertEquals("Keep acme talking", shown.extras.getCharSequence(Notification.EXTRA_TEXT)?.toString())
    }

    /** Hands the host's push on as Firebase's receiver does: queued, and the messaging service started for it. */
    private fun hostPush(vararg data: Pair<String, String>) {
        val push = Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("google.message_id", "push-${data.hashCode()}")
        data.forEach { (key, value) -> push.putExtra(key, value) }
        val starter = Class.forName("com.google.firebase.messaging.ServiceStarter").getDeclaredMethod("getInstance").apply { isAccessible = true }.invoke(null)
        starter.javaClass.getMethod("startMessagingService", Context::class.java, Intent::class.java).invoke(starter, context, push)
        val start = generateSequence { shadowOf(context).nextStartedService }.first { it.action == "com.google.firebase.MESSAGING_EVENT" }
        Robolectric.buildService(FirebaseCloudMessagingService::class.java, start).create().startCommand(0, 1)
    }

    @Test
    fun tryOverlayOpensTheFloatingOverlay() { // N12
        SettingsScreens.startClient("alice", "alice-secret")
        startSdkStartedSvc()
        ShadowSettings.setCanDrawOverlays(true)
        await("bob listed") { sdk().getUsers().firstOrNull { it.name == "bob" } }
        val windows = Shadow.extract<ShadowWindowManagerImpl>(context.getSystemService(WindowManager::class.java))
        val before = windows.views.size
        context.sendBroadcast(Intent(context, TryOverlaysBroadcastReceiver::class.java)
            .putExtra(TryOverlaysBroadcastReceiver.ACTION_TYPE_KEY, TryOverlaysBroadcastReceiver.ActionType.TRY_NOW)
            .putExtra(TryOverlaysBroadcastReceiver.CONTACT_NAME_KEY, "bob"))
        // The overlay window is drawn over other apps, apart from the app's own screens.
        await("bob's overlay window") { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            windows.views.drop(before).any { "Bob Berg" in SettingsScreens.texts(it) } }
    }

    @Test
    fun overlayTalkAreaHeldSendsAMessageWithTheHomeClosed() = overlayTalkAreaHeldSendsAMessage(homeInBackground = false) // N12

    @Test
    fun overlayTalkAreaHeldSendsAMessageWithTheHomeInTheBackground() = overlayTalkAreaHeldSendsAMessage(homeInBackground = true) // N12

    /** Alice opens bob's overlay from the "Try the screen overlay" notification, then holds its talk area twice and lets go. */
    private fun overlayTalkAreaHeldSendsAMessage(homeInBackground: Boolean) {
        val bob = aliceWithBobSelected(standIn.server)
        // The user leaves the client's home screen for another app.
        if (homeInBackground) Robolectric.buildActivity(MainActivity::class.java).setup().pause().stop()
        ShadowSettings.setCanDrawOverlays(true)
        val windows = Shadow.extract<ShadowWindowManagerImpl>(context.getSystemService(WindowManager::class.java))
        val before = windows.views.toList()
        context.sendBroadcast(Intent(context, TryOverlaysBroadcastReceiver::class.java)
            .putExtra(TryOverlaysBroadcastReceiver.ACTION_TYPE_KEY, TryOverlaysBroadcastReceiver.ActionType.TRY_NOW)
            .putExtra(TryOverlaysBroadcastReceiver.CONTACT_NAME_KEY, "bob"))
        val overlay = await("bob's overlay window") { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            windows.views.filter { it !in before }.firstOrNull { "Bob Berg" in SettingsScreens.texts(it) } }
        // The open overlay is kept in the account's settings, where its manager reads it back at the next start.
        val kept = JsonLibraryAccess.parse(HistoryJobsTest.account().settings.optString(OverlayManagerImpl.SETTINGS_KEY, null)!!, OverlayState::class.java)
        assertEquals(listOf(HistoryJobsTest.account().contactList.findContact { it.name == "bob" }!!.id), kept!!.overlays!!.map { it.id })
        repeat(2) {
            // Each hold starts once alice's last message is over, and presses the talk area: the panel's end, after the contact's picture.
            await("alice done talking") { Environment.getClient()!!.messageManager.activeOutgoingMessage == null }
            bob.voice.clear()
            val down = SystemClock.uptimeMillis()
            fun touch(action: Int) = overlay.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, overlay.width * 0.75f, overlay.height * 0.5f, 0))
            touch(MotionEvent.ACTION_DOWN)
            hold(1500, bob)
            touch(MotionEvent.ACTION_UP)
            assertBobGotAVoiceMessage(bob)
        }
    }

    @Test
    fun bootAfterASignInStartsTheServiceSignedIn() { // N4
        // A new process after the reboot, with what dana's sign-in stored: her account and her auto sign-in.
        Environment.setClient(null)
        File(context.dataDir, "shared_prefs/preferences.xml").apply { parentFile!!.mkdirs() }.writeText("""<map>
            <string name="accounts">[{"username": "dana", "password": "1580cff6f12b287a005799a364ff14d5"}]</string>
            <string name="config">{"username": "dana", "networkUrl": "", "alwaysShowContacts": true}</string></map>""")
        AppStart.installProviders()
        val svc = boot()
        await("Svc started") { generateSequence { shadowOf(context).nextStartedService }.any { it.component?.className == Svc::class.java.name } }
        svc.startCommand(0, 1)
        // The status notification is posted again at most twice a second, on the clock.
        await("dana Available in the status notification") { ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS)
            shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications.any {
                "${it.extras.getCharSequence(Notification.EXTRA_TITLE)} ${it.extras.getCharSequence(Notification.EXTRA_TEXT)}" == "dana Available" } }
    }

    /** BOOT_COMPLETED in a new process (its once-per-process boot flag cleared); the system creates Svc for the app's bind. */
    private fun boot(): ServiceController<Svc> {
        val svc = Robolectric.buildService(Svc::class.java, Intent(context, Svc::class.java)).create()
        shadowOf(context).setComponentNameAndServiceForBindServiceForIntent(Intent(context, Svc::class.java),
            ComponentName(context, Svc::class.java), svc.get().onBind(Intent(context, Svc::class.java)))
        BootCompletedHelper::class.java.getDeclaredField("bootStarted").run { isAccessible = true; set(null, false) }
        shadowOf(context).clearStartedServices()
        context.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(context.packageName))
        return svc
    }

    @Test
    fun importAddsEachAccountAndAnswersABadDocument() { // O6
        SettingsScreens.startClient()
        val import = EntryPointAccessors.fromApplication(context, EntryPoints.ImportAccountsUseCaseEntryPoint::class.java).importAccounts()
        val answers = LinkedBlockingQueue<Optional<Uri>>()
        import(Uri.fromFile(File(context.filesDir, "bad.json").apply { writeText("not json") })) { answers += Optional.ofNullable(it) }
        assertEquals(Optional.empty<Uri>(), answers.poll(30, TimeUnit.SECONDS))
        val two = File(context.filesDir, "two.json").apply { writeText("""{"accounts": [
            {"username": "dana", "password": "5f4dcc3b5aa765d61d8327deb882cf99", "settings": {}},
            {"username": "erik", "password": "5f4dcc3b5aa765d61d8327deb882cf99", "settings": {}}]}""") }
        import(Uri.fromFile(two)) { answers += Optional.ofNullable(it) }
        assertNotNull(answers.poll(30, TimeUnit.SECONDS)?.orElse(null))
        val screen = Robolectric.buildActivity(AccountsActivity::class.java).setup().get()
        await("both accounts listed") { SettingsScreens.texts(screen.window.decorView).containsAll(listOf("dana", "erik")) }
    }

    @Test
    fun bluetoothDiscoveryListsTheFoundDevices() { // H4
        standIn.signIn("alice", "alice-secret")
        startSdkStartedSvc()
        shadowOf(context).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION)
        val adapter = BluetoothAdapter.getDefaultAdapter()
        shadowOf(adapter).setEnabled(true)
        // The app registers its Bluetooth receivers once it is ready, as it is before a user opens the screen.
        await("the app ready") { shadowOf(context).registeredReceivers.any { it.broadcastReceiver is BluetoothDiscoveryReceiver } }
        val screen = Robolectric.buildActivity(BluetoothDiscoveryActivity::class.java).setup().get()
        val found = listOf("00:11:22:33:44:02" to "Headset one", "00:11:22:33:44:03" to "Speaker two")
        for ((address, name) in found) {
            val device = adapter.getRemoteDevice(address).also { shadowOf(it).setName(name) }
            context.sendBroadcast(Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device).putExtra(BluetoothDevice.EXTRA_NAME, name))
        }
        // Compose lays out the list's new rows when the window draws, which Robolectric's never does: lay it out as a frame would.
        await("both devices listed") { SettingsScreens.views(screen.window.decorView).filterIsInstance<RootForTest>().forEach { it.measureAndLayoutForTest() }; SettingsScreens.texts(screen.window.decorView).containsAll(found.map { it.second }) }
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

    /** A plug-in's dialog stays shown through a refresh, until the plug-in hides it. */
    @Test
    fun plugInDialogStaysUntilThePlugInHidesIt() {
        val host = Robolectric.buildActivity(DialogActivity::class.java).create().get()
        val plugIns = Robolectric.buildActivity(PlugInNotificationDialogActivity::class.java).create().get().plugInNotificationManagerProvider.get()
        val notification = plugIns.createDialog(host)
        notification.primaryAction = PlugInNotificationAction("battery", "Battery low", "Charge the radio") {}
        notification.visible = true
        val screen = Robolectric.buildActivity(PlugInNotificationDialogActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        notification.refresh()
        ShadowLooper.idleMainLooper()
        assertEquals("Charge the radio", (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(android.R.id.message)?.text.toString())
        assertFalse(screen.isFinishing)
        notification.visible = false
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

/**
 * Runs Svc with the start that the app sends it when a sign-in starts, as the system does: that start
 * turns the service's auto sign-in off, which would sign the account in again.
 */
fun startSdkStartedSvc(): ServiceController<Svc> {
    val app = shadowOf(RuntimeEnvironment.getApplication())
    val start = await("Svc started by the app") { generateSequence { app.nextStartedService }.firstOrNull { it.component?.className == Svc::class.java.name } }
    return Robolectric.buildService(Svc::class.java, start).create().startCommand(0, 1)
}

/** The SDK facade the app's radio drives. */
fun sdk(): Seldezo = EntryPointAccessors.fromApplication(RuntimeEnvironment.getApplication(), GhostRadio.Access::class.java).seldezo()

/**
 * Alice signed in through the client's own sign-in screen (no Ghost screen, so the app's radio
 * doesn't listen), Svc running and bob online and selected; bob's client, with a 440 Hz microphone
 * on alice's side. Svc runs before the sign-in: its first start signs the active account in again,
 * which after a sign-in would drop alice's connection and take the next press while it comes back.
 */
fun aliceWithBobSelected(server: StandInServer): Peer {
    toneMicrophone()
    val bob = Peer(server.address, "bob", "bob-secret")
    SettingsScreens.startClient()
    startSvc()
    val signin = Robolectric.buildActivity(SigninActivity::class.java).setup().get()
    signin.findViewById<TextInputLayout>(R.id.login_username)!!.editText!!.setText("alice")
    signin.findViewById<TextInputLayout>(R.id.login_password)!!.editText!!.setText("alice-secret")
    signin.findViewById<View>(R.id.login_signin)!!.performClick()
    await("alice signed in") { Environment.getClient()?.isSignedIn }
    sdk().setSelectedContact(await("bob online") { sdk().getUsers().firstOrNull { it.name == "bob" && it.status == SeldezoUser.Status.AVAILABLE } })
    // Alice's client reaches bob once its own status has gone out.
    await("alice online for bob") { bob.locations["alice"]?.takeIf { it.isNotEmpty() } }
    return bob
}

/**
 * Runs the main looper for [ms] of wall-clock time, as a user's pause, and on until [bob] hears the
 * voice: on a busy machine the first audio comes later than the pause.
 */
fun hold(ms: Long, bob: Peer) {
    val end = System.currentTimeMillis() + ms
    while (System.currentTimeMillis() < end) { ShadowLooper.idleMainLooper(); Thread.sleep(50) }
    await("bob hears the voice") { bob.voice.any { it.first == "audio" } }
}

/** A public PTT action, sent as another app of the device sends it. */
fun broadcast(action: String) {
    val app = RuntimeEnvironment.getApplication()
    app.sendBroadcast(Intent(action).setPackage(app.packageName))
    ShadowLooper.idleMainLooper()
}

/**
 * Asserts that bob received one voice message whole: its header, audio, its end. The main looper
 * runs meanwhile, as the device's does, so that a broadcast sent last is delivered.
 */
fun assertBobGotAVoiceMessage(bob: Peer) {
    val got = mutableListOf<String>()
    val deadline = System.currentTimeMillis() + 60_000
    while (got.lastOrNull() != "end_message" && System.currentTimeMillis() < deadline) {
        ShadowLooper.idleMainLooper()
        bob.voice.poll(50, TimeUnit.MILLISECONDS)?.let { got += it.first }
    }
    assertEquals(got.groupingBy { it }.eachCount().toString(), listOf("message", "audio", "end_message"), got.distinct())
}
