package com.seldezo.ui

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.Spinner
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.seldezo.plugins.EntryPoints
import com.seldezo.R
import com.seldezo.ui.settings.history.SettingsHistoryActivity
import eu.norronex.ghostlab.StandIn
import eu.norronex.ghostlab.await
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import dagger.hilt.android.EntryPointAccessors

/** The history jobs: the retention setting, the silence schedule. */
@RunWith(RobolectricTestRunner::class)
class HistoryJobsTest {
    @get:Rule
    val standIn = StandIn()


    @Test
    fun retentionChoiceIsStored() {
        standIn.signIn("alice", "alice-secret")
        val settings = Robolectric.buildActivity(SettingsHistoryActivity::class.java).setup().get()
        settings.findViewById<Spinner>(R.id.retention)!!.setSelection(1)
        // Option 1 deletes the history on sign-out.
        await("the retention stored") { settings._accounts.get().historyRetention.value == -1 }
    }

    @Test
    fun silenceScheduleIsStored() {
        standIn.signIn("alice", "alice-secret")
        val screen = Robolectric.buildActivity(ScheduleSilenceMessagesActivity::class.java).setup().get()
        // The schedule shows on; the switch turns it off.
        click(nodes(screen).first { SemanticsProperties.ToggleableState in it.config })
        // The back arrow saves what changed.
        click(nodes(screen).first { it.config.getOrNull(SemanticsProperties.ContentDescription) == listOf("") })
        await("the schedule stored") { account().settings.availabilitySchedule?.contains("\"enabled\":false") }
    }

    companion object {
        fun account() = EntryPointAccessors.fromApplication(RuntimeEnvironment.getApplication(),
            EntryPoints.GetActiveAccountEntryPoint::class.java).getActiveAccount()()!!

        private fun nodes(activity: Activity): List<SemanticsNode> {
            ShadowLooper.idleMainLooper()
            return views(activity.window.decorView).filterIsInstance<RootForTest>()
                .flatMap { all(it.semanticsOwner.unmergedRootSemanticsNode) }
        }

        private fun views(v: View): List<View> =
            listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

        private fun all(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { all(it) }

        private fun click(node: SemanticsNode) {
            generateSequence(node) { it.parent }.first { SemanticsActions.OnClick in it.config }
                .config[SemanticsActions.OnClick].action!!.invoke()
            ShadowLooper.idleMainLooper()
        }
    }
}
