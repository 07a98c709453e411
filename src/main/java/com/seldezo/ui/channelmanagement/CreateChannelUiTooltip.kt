/*
 * Drives a channel-creation tooltip that is shown only while channel management is allowed and the
 * current account has not yet interacted with channel creation. Two config-entry observers and a
 * bus collection on a supervisor main scope all funnel into computeTooltipVisible, which publishes
 * its result to tooltipVisibilityChanges. Title and body strings come from LanguageManager keys,
 * and the action hands back a lambda that calls onTooltipAction. stop() undoes every registration
 * made in init.
 */
package com.seldezo.ui.channelmanagement

import com.seldezo.accounts.Accounts
import com.seldezo.config.Config
import com.seldezo.config.ConfigEntry
import com.seldezo.config.ConfigEntryObserver
import com.seldezo.events.Event
import com.seldezo.localization.LanguageManager
import com.seldezo.plugins.PlugInUiTooltip
import com.seldezo.pttbus.PttBus
import com.seldezo.util.coroutines.ScopeHelper
import dagger.Lazy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow

class CreateChannelUiTooltip(
    pttBus: PttBus,
    config: Config,
    private val accounts: Lazy<Accounts>,
    private val languageManager: LanguageManager,
    private val onTooltipAction: () -> Unit
) : PlugInUiTooltip {

    /**
     * The flow starts as false and receives its real value at the end of init, once both entries
     * are held.
     */
    override val tooltipVisibilityChanges = MutableStateFlow<Boolean>(false)
    private var allowEntry: ConfigEntry<Boolean>? = null
    private var allowObserver: ConfigEntryObserver? = null
    private var scope: CoroutineScope? = null
    private var hasInteractedEntry: ConfigEntry<Boolean>? = null
    private var interactedObserver: ConfigEntryObserver? = null

    init {
        val allowChannelManagement = config.allowChannelManagement
        allowObserver = object : ConfigEntryObserver {
            override fun onConfigEntryChanged(changedEntry: ConfigEntry<out Any>) {
                tooltipVisibilityChanges.value = computeTooltipVisible()
            }
        }.also { allowChannelManagement.addObserver(it) }
        allowEntry = allowChannelManagement

        // The Lazy is resolved here, and the entry is captured from the account that is current at
        // construction. It is not re-resolved later.
        val hasInteracted = accounts.get().current.hasInteractedWithSeldezoWorkChannelCreation
        interactedObserver = object : ConfigEntryObserver {
            override fun onConfigEntryChanged(changedEntry: ConfigEntry<out Any>) {
                tooltipVisibilityChanges.value = computeTooltipVisible()
            }
        }.also { hasInteracted.addObserver(it) }
        hasInteractedEntry = hasInteracted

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

        // This final recompute runs after both entries and the bus collection are in place.
        tooltipVisibilityChanges.value = computeTooltipVisible()
    }

    override val tooltipVisible: Boolean
        get() = tooltipVisibilityChanges.value == true

    /**
     * The string is looked up on every read, so a value returned by LanguageManager is never
     * cached here.
     */
    override val tooltipTitle: String
        get() = languageManager.optString("channel_management_create_channel_tooltip_title")

    override val tootTipBody: String
        get() = languageManager.optString("channel_management_create_channel_tooltip_body")

    /**
     * A new lambda is returned on each call. onTooltipAction runs only when that lambda is
     * invoked, not when this method is called.
     */
    override fun tooltipActionInvoke(): () -> Unit {
        return {
            invokeAction()
        }
    }

    private fun invokeAction() {
        onTooltipAction()
    }

    /**
     * Each observer is removed from the entry it was added to, and then the scope is cancelled.
     * The null-safe calls make a repeated stop() harmless.
     */
    override fun stop() {
        allowObserver?.let { obs -> allowEntry?.deleteObserver(obs) }
        allowEntry = null
        allowObserver = null
        interactedObserver?.let { obs -> hasInteractedEntry?.deleteObserver(obs) }
        hasInteractedEntry = null
        interactedObserver = null
        scope?.cancel()
        scope = null
    }

    /**
     * The event itself is ignored, and any listed code recomputes from both entries.
     */
    private fun onVisibilityEvent(event: Event) {
        tooltipVisibilityChanges.value = computeTooltipVisible()
    }

    /**
     * If allowed is false, the result is false regardless of the other entry. If allowed is true
     * and interacted is false, the result is true. If both are true, the result is false. A
     * cleared entry counts as false.
     */
    private fun computeTooltipVisible(): Boolean {
        val isAllowed = allowEntry?.value ?: false
        if (!isAllowed) return false
        val interacted = hasInteractedEntry?.value ?: false
        return !interacted
    }
}
