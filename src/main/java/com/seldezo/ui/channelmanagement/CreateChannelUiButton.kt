/*
 * Provides a text-less plug-in button whose visibility follows the allowChannelManagement config
 * entry, and which runs showChannelCreation when invoked. Visibility is recomputed from that entry
 * whenever the entry changes or any listed bus event arrives, and it is published through
 * visibilityChanges. stop() detaches the config observer and cancels the coroutine scope used for
 * bus collection.
 */
package com.seldezo.ui.channelmanagement

import android.app.Activity
import com.seldezo.config.Config
import com.seldezo.config.ConfigEntry
import com.seldezo.config.ConfigEntryObserver
import com.seldezo.events.Event
import com.seldezo.plugins.PlugInUiButton
import com.seldezo.pttbus.PttBus
import com.seldezo.util.coroutines.ScopeHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow

class CreateChannelUiButton(
    pttBus: PttBus,
    config: Config,
    private val showChannelCreation: () -> Unit
) : PlugInUiButton {

    override val handleEmptyTextTap = true
    override val text: String? = null
    override val showText: Boolean = false

    /**
     * This field is assigned at the end of init, after the entry and the scope are set up.
     */
    override val visibilityChanges: MutableStateFlow<Boolean>

    private var allowEntry: ConfigEntry<Boolean>? = null
    private var observer: ConfigEntryObserver? = null
    private var scope: CoroutineScope? = null

    init {
        val allowChannelManagement = config.allowChannelManagement
        // The observer ignores which entry changed and simply recomputes visibility from
        // allowEntry.
        observer = object : ConfigEntryObserver {
            override fun onConfigEntryChanged(changedEntry: ConfigEntry<out Any>) {
                visibilityChanges.value = computeVisible()
            }
        }.also { allowChannelManagement.addObserver(it) }
        allowEntry = allowChannelManagement

        scope = ScopeHelper.supervisorMain()
        scope?.let { scope ->
            // Bus event codes after which visibility is re-evaluated
            pttBus.collect(
                scope,
                0,
                1,
                2,
                21,
                22,
                23,
                72,
                7,
            ) { onVisibilityEvent(it) }
        }

        // Because this runs last, the initial value already reflects the config entry.
        visibilityChanges = MutableStateFlow(computeVisible())
    }

    /**
     * Reads the last published value instead of querying the config entry directly.
     */
    override val visible: Boolean
        get() = visibilityChanges.value == true

    /**
     * The same observer instance that was added is removed before the references are cleared. All
     * calls are null-safe, so a second stop() does nothing.
     */
    override fun stop() {
        observer?.let { obs -> allowEntry?.deleteObserver(obs) }
        allowEntry = null
        observer = null
        scope?.cancel()
        scope = null
    }

    /**
     * The event's content is not used, and every listed code triggers the same recomputation.
     */
    private fun onVisibilityEvent(event: Event) {
        visibilityChanges.value = computeVisible()
    }

    /**
     * Once stop() has cleared allowEntry, this yields false.
     */
    private fun computeVisible(): Boolean = allowEntry?.value ?: false

    override fun invoke(activity: Activity) {
        showChannelCreation()
    }

    companion object {
        private const val createChannelTag = "(CREATE_CHANNEL)"
    }

}
