/*
 * Keeps a list of plugins and passes each host call on to the plugins that implement the matching
 * interface. It implements those same interfaces, so callers see the whole set as one plugin.
 * start() starts every plugin and reports completion through a shared counter. It also launches
 * coroutines on a main-dispatcher scope that copy each plugin's flows into the registry's own
 * MutableStateFlows. stop() stops the plugins and cancels that scope, then swaps in a fresh one so
 * start() can run again; flows are gathered only from plugins added before start() runs.
 */
package com.seldezo.platform.plugins

import android.content.Context
import android.content.Intent
import android.view.Menu
import com.seldezo.core.UiMode
import com.seldezo.di.MainDispatcher
import com.seldezo.messages.Message
import com.seldezo.messages.OutgoingMessage
import com.seldezo.messages.VoiceInEnd
import com.seldezo.messages.VoiceMessage
import com.seldezo.messages.VoiceOutEnd
import com.seldezo.messages.VoiceOutStart
import com.seldezo.plugins.PlugIn
import com.seldezo.plugins.PlugInActivityRequest
import com.seldezo.plugins.PlugInContactsList
import com.seldezo.plugins.PlugInHelper
import com.seldezo.plugins.PlugInMenu
import com.seldezo.plugins.PlugInMessages
import com.seldezo.plugins.PlugInTalkScreen
import com.seldezo.plugins.PlugInToolbar
import com.seldezo.plugins.PlugInUiButton
import com.seldezo.plugins.PlugInUiManager
import com.seldezo.plugins.PluginRegistry
import com.seldezo.ui.SeldezoActivity
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.launch

class PlugInRegistryImpl @Inject constructor(
    @ApplicationContext private val context: Context,
    @MainDispatcher private val mainDispatcher: CoroutineDispatcher,
) : PluginRegistry, PlugInHelper, PlugInToolbar, PlugInTalkScreen, PlugInMessages, PlugInUiManager {
    /**
     * Declared var because stop() cancels it and installs a new scope, so collectors launched by a
     * later start() have a live scope.
     */
    private var scope = CoroutineScope(mainDispatcher)
    /**
     * Guards only the completion counter in start().
     */
    private val lock = Object()
    /**
     * Registration order matters: find() and getCustomAddUserButton() return the earliest match,
     * and onOptionsItemSelected() asks plugins in this order.
     */
    private val plugins = arrayListOf<PlugIn>()

    override fun add(plugin: PlugIn) {
        plugins.add(plugin)
    }

    /**
     * Returns the first registered plugin that is an instance of clazz, or null if none is. The
     * unchecked cast holds because isInstance already matched.
     */
    override fun <T : Any> find(clazz: Class<T>): T? {
        @Suppress("UNCHECKED_CAST")
        return plugins.firstOrNull { clazz.isInstance(it) } as T?
    }

    /**
     * Joins the intents of every UI-manager plugin in registration order, giving an empty array
     * when there are none.
     */
    override fun getAlternateStartingIntents(): Array<Intent> {
        val uiManagers = plugins.filterIsInstance<PlugInUiManager>()
        return buildList {
            uiManagers.forEach { uiManager ->
                addAll(uiManager.getAlternateStartingIntents())
            }
        }.toTypedArray()
    }

    /**
     * The request's own flags replace the intent's flags, and the request itself travels as the
     * "extra_activity_request" extra.
     */
    override fun getActivityIntent(activityRequest: PlugInActivityRequest): Intent {
        return Intent(context, PlugInActivity::class.java).apply {
            flags = activityRequest.flags
            putExtra("extra_activity_request", activityRequest)
        }
    }

    override fun getCustomAddUserButton(): PlugInUiButton? {
        val uiManagers = plugins.filterIsInstance<PlugInUiManager>()
        // The first manager that returns a non-null button wins, and later managers are not asked.
        return uiManagers.firstNotNullOfOrNull { uiManager ->
            uiManager.getCustomAddUserButton()
        }
    }

    override fun getRecentsBadge(): Boolean {
        // With no contacts-list plugins, the result is false without any further check.
        val plugins =
            this.plugins.filterIsInstance<PlugInContactsList>().ifEmpty { return false }

        return plugins.any { plugin ->
            plugin.recentsBadge
        }
    }

    override fun makeActivity(activityRequest: PlugInActivityRequest) {
        val intent = getActivityIntent(activityRequest)
        val activity = SeldezoActivity.getCurrentActivity()
        if (activity != null) {
            // When starting from a live activity, NEW_TASK and SINGLE_TOP are cleared so the
            // activity opens in the current task. For example, NEW_TASK|CLEAR_TOP becomes
            // CLEAR_TOP. The application-context path keeps the flags unchanged.
            intent.flags = intent.flags and (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP).inv()
            activity.startActivity(intent)
        } else {
            context.startActivity(intent)
        }
    }

    override fun onAppResume() {
        // Goes to every plugin, whatever interfaces it implements.
        plugins.forEach { plugin -> plugin.onAppResume() }
    }

    override fun onIncomingVoiceComplete(end: VoiceInEnd) {
        val plugins = plugins.filterIsInstance<PlugInMessages>()
        plugins.forEach { plugin -> plugin.onIncomingVoiceComplete(end) }
    }

    override fun onIncomingVoicePlaybackStart(message: VoiceMessage) {
        val plugins = plugins.filterIsInstance<PlugInMessages>()
        plugins.forEach { plugin ->
            plugin.onIncomingVoicePlaybackStart(message)
        }
    }

    override fun onMessageReceived(message: Message) {
        val plugins = plugins.filterIsInstance<PlugInMessages>()
        plugins.forEach { plugin -> plugin.onMessageReceived(message) }
    }

    override fun onNonVoiceSent(message: OutgoingMessage) {
        val plugins = plugins.filterIsInstance<PlugInMessages>()
        plugins.forEach { plugin -> plugin.onNonVoiceSent(message) }
    }

    override fun onOptionsItemSelected(itemId: Int): Boolean {
        val plugins = plugins.filterIsInstance<PlugInMenu>()
        // Stops at the first plugin that handles the item, so later menu plugins never see it.
        plugins.forEach { plugin ->
            if (plugin.onOptionsItemSelected(itemId)) {
                return true
            }
        }

        return false
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        val plugins = plugins.filterIsInstance<PlugInMenu>()
        plugins.forEach { plugin -> plugin.onPrepareOptionsMenu(menu) }
    }

    override fun onSelectedContactChanged() {
        plugins.forEach { plugin -> plugin.onSelectedContactChanged() }
    }

    override fun onVoiceOutEnded(end: VoiceOutEnd) {
        val plugins = plugins.filterIsInstance<PlugInMessages>()
        plugins.forEach { plugin -> plugin.onVoiceOutEnded(end) }
    }

    override fun onVoiceOutStarted(start: VoiceOutStart) {
        val plugins = plugins.filterIsInstance<PlugInMessages>()
        plugins.forEach { plugin -> plugin.onVoiceOutStarted(start) }
    }

    override fun start(onComplete: () -> Unit) {
        // Calls onComplete once every plugin has reported that it started
        var counter = plugins.size
        // With no plugins, onComplete runs at once. No callback can fire later, so it runs only
        // this once.
        if (counter == 0) {
            onComplete()
        }
        plugins.forEach { p ->
            p.start {
                // The decrement and its result are read under the lock, so each callback sees a
                // distinct value. Only the callback that reaches zero calls onComplete; with three
                // plugins, the callbacks see 2, 1 and 0.
                val remaining = synchronized(lock) {
                    --counter
                }
                if (remaining == 0) {
                    onComplete()
                }
            }
        }

        plugins.filterIsInstance<PlugInToolbar>().let { toolbars ->
            val badgeFlows = toolbars.map { toolbar -> toolbar.badgeCountChanges }
            scope.launch {
                // The total is the sum of the latest counts from all toolbars. For example,
                // toolbars at 2 and 3 publish 5.
                combine(badgeFlows) { counts -> counts.sum() }
                    .collect { count ->
                        badgeCountChanges.value = count
                    }
            }
        }

        plugins.filterIsInstance<PlugInUiManager>().let { uiManagers ->
            uiManagers.forEach { uiManager ->
                scope.launch {
                    uiManager.uiModeChanges.collect {
                        // The emitted value is ignored: any manager's change triggers a full
                        // recompute over all managers.
                        collectUiModes()
                    }
                }
            }
        }

        plugins.filterIsInstance<PlugInContactsList>().let { list ->
            scope.launch {
                // merge forwards whichever plugin emitted most recently, so each registry value is
                // the last emission from any plugin, not a combination.
                list.map { p -> p.recentsChanges }.merge().collect {
                    recentsChanges.value = it
                }
            }
            scope.launch {
                list.map { p -> p.contactsChanges }.merge().collect {
                    contactsChanges.value = it
                }
            }
            scope.launch {
                list.map { p -> p.channelsChanges }.merge().collect {
                    channelsChanges.value = it
                }
            }
        }

        // Works like the contacts-list flows: the selected contact is whatever talk-screen plugin
        // emitted last.
        scope.launch {
            plugins
                .mapNotNull { p -> p as? PlugInTalkScreen }
                .map { p -> p.changesToSelectedContact }
                .merge()
                .collect {
                    changesToSelectedContact.value = it
                }
        }
    }

    override fun stop() {
        plugins.forEach { plugin ->
            plugin.stop()
        }

        // Cancelling ends every collector launched by start(). The registry's flows keep their
        // last values.
        scope.cancel()
        scope = CoroutineScope(mainDispatcher)
    }

    /**
     * Rebuilds the mode set from every manager's current value, so a mode reported by several
     * managers appears only once.
     */
    private fun collectUiModes() {
        val uiModes = hashSetOf<UiMode>()

        val plugins = plugins.filterIsInstance<PlugInUiManager>()
        plugins.forEach { plugin -> uiModes += plugin.uiModeChanges.value }

        uiModeChanges.value = uiModes
    }

    /**
     * These flows hold the aggregated values written by the collectors in start(). They stay at
     * these initial values until a plugin first emits.
     */
    override val badgeCountChanges = MutableStateFlow(0) // PlugInToolbar
    override val recentsChanges = MutableStateFlow<Any?>(null) // PlugInContactsList
    override val contactsChanges = MutableStateFlow<Any?>(null) // PlugInContactsList
    override val channelsChanges = MutableStateFlow<Any?>(null) // PlugInContactsList
    override val changesToSelectedContact = MutableStateFlow<Any?>(null) // PlugInTalkScreen
    override val uiModeChanges = MutableStateFlow<Set<UiMode>>(emptySet()) // PlugInUiManager
}
