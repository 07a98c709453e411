package eu.norronex.ghostlab

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import com.seldezo.sdk.SeldezoChannel
import com.seldezo.sdk.SeldezoTextMessage
import com.seldezo.sdk.SeldezoUser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl
import java.util.concurrent.TimeUnit

/**
 * The Ghost shell's jobs on a radio signed in to the stand-in as alice (contacts bob and carol,
 * channel Dispatch): widget, panel, console, overlay, the hardware PTT actions and the inbox.
 */
@RunWith(RobolectricTestRunner::class)
class GhostRadioTest {
    @get:Rule
    val standIn = StandIn()
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        // The radio is process-wide and outlives a test: its receiver went with the earlier test's
        // instrumentation, and an earlier sign-in ends as the console's Disconnect ends it.
        GhostRadio.peek()?.apply { registered = false; disconnect() }
        app.getSharedPreferences("ghost_ui", android.content.Context.MODE_PRIVATE).edit().putString("language", "en").commit()
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
    }

    private fun signIn() = standIn.signIn("alice", "alice-secret").also { radio -> await<Boolean>("alice's contacts") { radio.contacts().size >= 3 } }

    private fun contact(radio: GhostRadio, name: String) = radio.contacts().first { it.name == name }

    /** The talk press as the radio's gate holds it; the SDK's transmission beyond it is the voice stack's (StandInSignInTest). */
    private fun assertTalking(radio: GhostRadio, talking: Boolean) = assertEquals(
        "state=${radio.state} error=${radio.error} selected=${radio.selected?.name} receiving=${radio.receiving}", talking, radio.gate.held())

    /** The SDK's own work on the ended talk runs for two seconds (its outcome is the voice stack's, see StandInSignInTest). */
    private fun settled() {
        val settle = System.currentTimeMillis() + 2000
        await("two seconds") { System.currentTimeMillis() > settle }
    }

    /** Sends the action and runs the main looper task by task until the radio's receiver has taken it. */
    private fun deliver(action: String) {
        app.sendBroadcast(Intent(action))
        repeat(100) {
            if (ShadowLog.getLogsForTag("GhostPTT").any { it.msg == "received $action" }) return
            shadowOf(Looper.getMainLooper()).runOneTask()
        }
    }

    @Test
    fun panelPicksFromAlicesContactsAndHoldsToTalk() {
        val radio = signIn()
        val intent = Intent(app, GhostWidgetTalkActivity::class.java).putExtra("widget_action", "CONTACTS")
        val panel = Robolectric.buildActivity(GhostWidgetTalkActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper()
        val picker = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        val labels = (0 until picker.listView.adapter.count).map { picker.listView.adapter.getItem(it).toString() }
        assertEquals(listOf("Dispatch · Channel", "Bob Berg · Contact", "Carol Carter · Contact"), labels)
        shadowOf(picker).clickOnItem(0)
        await("Dispatch connected") { (radio.selected as? SeldezoChannel)?.status == SeldezoChannel.ConnectionStatus.CONNECTED }
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS)
        assertTrue(texts(panel).containsAll(listOf("● Connected", "Dispatch ▾", "Hold to talk")))
        val talk = find(panel.window.decorView) { it is GhostTalkView }!!
        touch(talk, MotionEvent.ACTION_DOWN)
        assertTalking(radio, true)
        touch(talk, MotionEvent.ACTION_UP)
        assertTalking(radio, false)
        settled()
    }

    @Test
    fun pttActionsFromAnInjectEventsHolderTalkOnTheSelectedChannel() {
        val radio = signIn()
        radio.select(contact(radio, "Dispatch"))
        await("Dispatch connected") { (radio.selected as SeldezoChannel).status == SeldezoChannel.ConnectionStatus.CONNECTED }
        shadowOf(app).grantPermissions("android.permission.INJECT_EVENTS")
        deliver("com.seldezo.ptt.down")
        assertTalking(radio, true)
        deliver("com.ptt1.action.PTT.up")
        assertTalking(radio, false)
        settled()
    }

    @Test
    fun homeWidgetListsAlicesContactsAndSelectsARow() {
        val radio = signIn()
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        val id = widgets.createWidget(GhostWidgetProvider::class.java, R.layout.ghost_comm_widget)
        val rows = widgets.getViewFor(id).findViewById<ViewGroup>(R.id.widget_rows)
        val names = (0 until rows.childCount).map { rows.getChildAt(it).findViewById<TextView>(R.id.widget_row_name).text.toString() }
        assertEquals(listOf("Dispatch", "Bob Berg", "Carol Carter"), names)
        rows.getChildAt(1).findViewById<View>(R.id.widget_row).performClick()
        await("bob selected from the widget") { radio.selected?.name == "bob" }
        await("the widget marks bob") { widgets.getViewFor(id).findViewById<ViewGroup>(R.id.widget_rows).getChildAt(1).findViewById<TextView>(R.id.widget_row_name).text.toString() == "● Bob Berg" }
    }

    @Test
    fun consolePicksBobFromTheRosterAndTextsHim() {
        val bob = Peer(standIn.server.address, "bob", "bob-secret")
        val radio = signIn()
        await("bob online") { (contact(radio, "bob") as SeldezoUser).status == SeldezoUser.Status.AVAILABLE }
        val console = Robolectric.buildActivity(GhostCommsActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS)
        view(console, "Bob Berg · Contact").performClick()
        assertTrue(texts(console).contains("→ Bob Berg · Contact"))
        (find(console.window.decorView) { it is EditText && it.hint?.toString() == "Text message" } as EditText).setText("Meet at gate 4")
        view(console, "Send").performClick()
        assertEquals("Meet at gate 4", bob.next("text_message")["message"])
        await("the text reported sent") { radio.operationNotice == "MESSAGE_SENT" }
    }

    @Test
    fun inboxShowsAnIncomingTextUnreadUntilTappedWhichSelectsTheSender() {
        val radio = signIn()
        val console = Robolectric.buildActivity(GhostCommsActivity::class.java, Intent().putExtra("ghost_open_inbox", true)).setup().get()
        // The SDK's report of a text bob sent to alice.
        radio.onIncomingTextMessage(SeldezoTextMessage(true, System.currentTimeMillis(), contact(radio, "bob"), "Gate 4 is clear"))
        ShadowLooper.idleMainLooper()
        assertEquals(1, radio.inbox.unread())
        val line = find(console.window.decorView) { it is TextView && it.text.endsWith("Bob Berg · text\nGate 4 is clear") } as TextView
        line.performClick()
        assertFalse(radio.inbox.hasUnread())
        assertEquals("bob", radio.selected?.name)
    }

    @Test
    fun overlayFloatsTheTalkButtonItsBellOpensTheInboxAndItEndsWithTheRadio() {
        ShadowSettings.setCanDrawOverlays(true)
        val radio = signIn()
        val overlay = Robolectric.buildService(GhostOverlayService::class.java).create().get()
        val windows = Shadow.extract<ShadowWindowManagerImpl>(overlay.getSystemService(WindowManager::class.java))
        val box = windows.views.single() as ViewGroup
        assertTrue(find(box) { it is GhostTalkView } != null)
        find(box) { it is GhostBellView }!!.performClick()
        val inbox = shadowOf(app).nextStartedActivity
        assertEquals(GhostCommsActivity::class.java.name, inbox.component!!.className)
        assertTrue(inbox.getBooleanExtra("ghost_open_inbox", false))
        radio.disconnect()
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS)
        assertTrue(shadowOf(overlay).isStoppedBySelf)
    }
}
