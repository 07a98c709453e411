/*
 * Provides a plug-in button that opens the add-channel screen and publishes whether the button
 * should be shown through a state flow. The button is visible only when a client exists, it is not
 * in offline mode, the user is signed in and the allowAddingChannels entry is true. Visibility is
 * recomputed through observerNotify when that entry changes or the bus emits one of the listed
 * events. stop removes the observer, drops the entry reference and cancels the scope, after which
 * visibility stays at its last value.
 */
package com.seldezo.ui

import android.app.Activity
import android.content.Intent
import com.seldezo.config.Config
import com.seldezo.config.ConfigEntry
import com.seldezo.config.ConfigEntryObserver
import com.seldezo.localization.LanguageManager
import com.seldezo.platform.Environment
import com.seldezo.plugins.PlugInUiButton
import com.seldezo.pttbus.PttBus
import com.seldezo.util.coroutines.ScopeHelper
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Add Channel plug-in button.
 */
class PlugInAddChannelButtonImpl(
    pttBus: PttBus,
    private val config: Config,
    private val languageManager: LanguageManager
) : PlugInUiButton {

    private var channelEntry: ConfigEntry<Boolean>? = config.allowAddingChannels

    /**
     * Declared after channelEntry because initializers run in order and getIsVisible reads that
     * entry; placed above it, the entry would still be null and the initial value would be false.
     */
    override val visibilityChanges: MutableStateFlow<Boolean> = MutableStateFlow(getIsVisible())

    private val observer = object : ConfigEntryObserver {
        override fun onConfigEntryChanged(changedEntry: ConfigEntry<*>) {
            observerNotify()
        }
    }

    init {
        channelEntry?.addObserver(observer)
    }

    private var scope = ScopeHelper.supervisorMain()

    init {
        pttBus.collect(
            scope,
            0,
            1,
            2,
            21,
            22,
            23,
            72,
            7
        ) {
            observerNotify()
        }
    }

    override val text: String
        get() = languageManager.optString("button_add_channel")

    override val visible: Boolean
        get() = visibilityChanges.value

    override val showText: Boolean
        get() = false

    override val handleEmptyTextTap: Boolean
        get() = true

    override fun invoke(activity: Activity) {
        val client = Environment.getClient() ?: return
        // Offline mode or a non-SeldezoActivity exits silently, before the sign-in check, so no
        // toast is shown offline.
        if (client.isOfflineMode || activity !is SeldezoActivity) {
            return
        }

        if (!client.isSignedIn) {
            activity.showToast(languageManager.optString("error_not_signed_in"))
            return
        }

        activity.startActivityForResult(
            Intent(activity, AddChannelActivity::class.java),
            13
        )
    }

    override fun stop() {
        channelEntry?.deleteObserver(observer)
        // With the entry set to null, any later visibility check returns false.
        channelEntry = null
        scope.cancel()
    }

    // Recomputes the visibility of this button and publishes it.
    private fun observerNotify() {
        visibilityChanges.value = getIsVisible()
    }

    private fun getIsVisible(): Boolean {
        // No client means the button is hidden. For example, an online, signed-in client with the
        // entry at false still yields false.
        val client = Environment.getClient() ?: return false
        return !client.isOfflineMode &&
            client.isSignedIn &&
            (channelEntry?.value ?: false)
    }
}
