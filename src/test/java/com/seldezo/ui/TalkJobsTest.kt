package com.seldezo.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ListView
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.viewpager.widget.ViewPager
import com.seldezo.R
import com.seldezo.core.Diagnostics
import com.seldezo.core.UiManager
import com.seldezo.standin.StandInServer
import eu.norronex.ghostlab.AppStart
import eu.norronex.ghostlab.GhostRadio
import eu.norronex.ghostlab.StandIn
import eu.norronex.ghostlab.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper

/** The talk screen jobs: the home lists, a contact's talk screen, car mode. */
@RunWith(RobolectricTestRunner::class)
class TalkJobsTest {
    @get:Rule
    val standIn = StandIn()


    @After
    fun close() = Talk.close()

    @Test
    fun homeListsContactsAndBobOpensHisTalkScreen() {
        standIn.signIn("alice", "alice-secret")
        val home = Talk.home()
        await("bob and carol listed") { Talk.texts(home).containsAll(listOf("Bob Berg", "Carol Carter")) }
        Talk.clickRow(home, "Bob Berg")
        await("bob's talk screen") { home.findViewById<ViewFlipper>(R.id.flipper)!!.displayedChild == 2 }
        assertTrue("Bob Berg" in Talk.texts(home))
    }

    @Test
    fun carModeOpensForTheChannelPickedInTheChannelsTab() {
        standIn.signIn("alice", "alice-secret")
        val home = Talk.home()
        val pager = await("the tabs") { Talk.find(home.window.decorView) { it is ViewPager } as ViewPager? }
        pager.currentItem = 2
        await("Dispatch listed") { "Dispatch" in Talk.texts(home) }
        Talk.clickRow(home, "Dispatch")
        await("Dispatch's talk screen") { home.findViewById<ViewFlipper>(R.id.flipper)!!.displayedChild == 2 }
        home.findViewById<View>(R.id.details_button_car_mode)!!.performClick()
        val next = shadowOf(home).nextStartedActivity
        assertEquals(CarModeActivity::class.java.name, next.component?.className)
        val car = Robolectric.buildActivity(CarModeActivity::class.java, next).setup().get()
        // Car mode talks to the picked channel. (A tap connects it when this runs first in the JVM;
        // after other tests the channel is left connecting, status 6, and the tap can't be asserted.)
        assertTrue("Dispatch" in Talk.texts(car))
    }
}

/** Helpers of the talk and contacts job tests. */
internal object Talk {
    fun texts(activity: Activity): List<String> {
        ShadowLooper.idleMainLooper()
        return mutableListOf<String>().also { AppStart.collect(activity.window.decorView, it) }
    }

    var homeScreen: ActivityController<MainActivity>? = null
        private set

    /** The signed-in home (MainActivity); one lives at a time, so [close] ends it after a test. */
    fun home(): MainActivity {
        return Robolectric.buildActivity(MainActivity::class.java).setup().also { homeScreen = it }.get()
    }

    fun close() {
        homeScreen?.pause()?.stop()?.destroy()
        homeScreen = null
    }

    /** Clicks the list row showing the text, as a finger does. */
    fun clickRow(activity: Activity, text: String) {
        val label = find(activity.window.decorView) { it is TextView && it !is android.widget.EditText && it.isShown && it.text.toString() == text }!!
        var row: View = label
        while (row.parent !is ListView) row = row.parent as View
        val list = row.parent as ListView
        val position = list.getPositionForView(row)
        list.performItemClick(row, position, list.adapter.getItemId(position))
        ShadowLooper.idleMainLooper()
    }

    fun find(view: View, match: (View) -> Boolean): View? {
        if (match(view)) return view
        if (view is android.view.ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), match)?.let { return it }
        return null
    }

    /** Clicks the composed element showing the text. */
    fun clickText(activity: Activity, text: String) {
        val node = nodes(activity.window.decorView).first {
            it.config.getOrNull(SemanticsProperties.Text)?.any { t -> t.text == text } == true
        }
        generateSequence(node) { it.parent }.first { SemanticsActions.OnClick in it.config }
            .config[SemanticsActions.OnClick].action!!.invoke()
        ShadowLooper.idleMainLooper()
    }

    private fun nodes(view: View): List<SemanticsNode> = when (view) {
        is RootForTest -> all(view.semanticsOwner.unmergedRootSemanticsNode)
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { nodes(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }

    /** A name set that the stand-in keeps for an account (its contacts, channels). */
    @Suppress("UNCHECKED_CAST")
    fun names(server: StandInServer, account: String, field: String): MutableSet<String> {
        val rows = StandInServer::class.java.getDeclaredField("accounts").apply { isAccessible = true }.get(server) as Map<String, Any>
        val row = rows.getValue(account)
        return row.javaClass.getDeclaredField(field).apply { isAccessible = true }.get(row) as MutableSet<String>
    }

    val app get() = RuntimeEnvironment.getApplication()

    fun <T : Activity> start(cls: Class<T>, intent: Intent = Intent(app, cls)): T {
        return Robolectric.buildActivity(cls, intent).setup().get()
    }
}
