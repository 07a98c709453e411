/*
 * Provides a plug-in button that opens the screen for creating a new adhoc and publishes whether
 * the button should be shown through a state flow. Visibility is computed from the sign-in state
 * and whether the contact manager allows adhocs. It is computed once at construction and again
 * whenever the adhocs config entry reports a change or the bus emits one of the listed events.
 * After stop, the config observer is detached and the coroutine scope is cancelled, so the flow no
 * longer updates.
 */
package com.seldezo.ui

import android.app.Activity
import android.content.Intent
import com.seldezo.analytics.ContactAnalyticsEventSource
import com.seldezo.config.Config
import com.seldezo.config.ConfigEntry
import com.seldezo.config.ConfigEntryObserver
import com.seldezo.contacts.ContactManager
import com.seldezo.core.SignInManager
import com.seldezo.localization.LanguageManager
import com.seldezo.platform.Environment
import com.seldezo.plugins.PlugInUiButton
import com.seldezo.pttbus.PttBus
import com.seldezo.util.coroutines.ScopeHelper
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Add New Adhoc plug-in button.
 *
 * A user can use this button to create a new adhoc.
 */
class PlugInAddAdhocButtonImpl(
    private val source: ContactAnalyticsEventSource,
    private val languageManager: LanguageManager,
    config: Config,
    pttBus: PttBus,
    private val signInManager: SignInManager,
    private val contactManager: ContactManager,
) : PlugInUiButton {

    private var adhocEntry: ConfigEntry<Boolean>? = config.adhocs

    override val visibilityChanges: MutableStateFlow<Boolean> = MutableStateFlow(getIsVisible())

    private val observer =
        object : ConfigEntryObserver {
            override fun onConfigEntryChanged(changedEntry: ConfigEntry<*>) {
                visibilityChanges.value = getIsVisible()
            }
        }

    init {
        adhocEntry?.addObserver(observer)
    }

    /**
     * Must stay above the init block below, because property initializers and init blocks run in
     * source order and collect needs this scope to exist.
     */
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
            7,
            124,
        ) {
            visibilityChanges.value = getIsVisible()
        }
    }

    override val text: String
        get() = languageManager.optString("button_new_adhoc")

    override val visible: Boolean
        get() = visibilityChanges.value

    override val showText: Boolean
        get() = false

    override val handleEmptyTextTap: Boolean
        get() = false

    /**
     * With no client or a non-SeldezoActivity this returns silently; only the signed-out case shows
     * a toast.
     */
    override fun invoke(activity: Activity) {
        val client = Environment.getClient() ?: return
        val seldezoActivity = activity as? SeldezoActivity ?: return
        if (!client.isSignedIn) {
            seldezoActivity.showToast(languageManager.optString("error_not_signed_in"))
            return
        }

        val request = Intent(activity, AdhocCreateNewActivity::class.java)
        request.putExtra("source", source)
        // The result comes back to the activity's onActivityResult under request code 17.
        seldezoActivity.startActivityForResult(request, 17)
    }

    override fun stop() {
        adhocEntry?.deleteObserver(observer)
        adhocEntry = null
        scope.cancel()
    }

    /**
     * The adhocs config entry only triggers this recomputation; its own value is not part of the
     * result.
     */
    private fun getIsVisible(): Boolean {
        return signInManager.isSignedIn && contactManager.adhocsAllowed
    }
}
