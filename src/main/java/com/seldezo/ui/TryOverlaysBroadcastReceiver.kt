/*
 * Handles the two answers to the try-overlay notification: both dismiss that notification, and the
 * try-now answer also finds the contact named in the intent extras in the active account and opens
 * an overlay for it. A sender must fill the extras under the keys in the companion.
 */
package com.seldezo.ui

import android.content.Context
import android.content.Intent
import com.seldezo.accounts.GetActiveAccountUseCase
import com.seldezo.core.UiManager
import com.seldezo.recents.Recents
import com.seldezo.ui.overlay.Overlays
import com.seldezo.util.BundleUtils
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class TryOverlaysBroadcastReceiver : Hilt_TryOverlaysBroadcastReceiver() {
    @Inject
    lateinit var overlays: dagger.Lazy<Overlays>
    @Inject
    lateinit var uiManagerProvider: dagger.Lazy<UiManager>
    @Inject
    lateinit var recentsProvider: dagger.Lazy<Recents>
    @Inject
    lateinit var getActiveAccount: GetActiveAccountUseCase

    override fun onReceive(context: Context, intent: Intent) {
        // Must run first so the injected fields are set before they are read below.
        super.onReceive(context, intent)
        // A missing or unrecognised action matches neither branch, and the broadcast is ignored.
        val action = BundleUtils.getSerializableExtra(intent, ACTION_TYPE_KEY, ActionType::class.java)
        if (action == ActionType.TRY_NOW) {
            overlays.get().cancelTryOverlayNotification()
            createOverlayForContact(context, intent)
        } else if (action == ActionType.LATER) {
            overlays.get().cancelTryOverlayNotification()
        }
    }

    private fun createOverlayForContact(context: Context, intent: Intent) {
        // Each missing piece (no active account, no contact-name extra, no matching contact) ends
        // the method quietly without an overlay.
        val seldezoAccount = getActiveAccount() ?: return
        val contactName = intent.getStringExtra(TryOverlaysBroadcastReceiver.CONTACT_NAME_KEY) ?: return
        // Defaults to false when the extra is absent, so the name is looked up as a non-channel
        // contact.
        val isChannel = intent.getBooleanExtra(TryOverlaysBroadcastReceiver.IS_CHANNEL_KEY, false)
        val contact = seldezoAccount.findContact(contactName, isChannel)
        contact?.let {
            overlays.get().createOverlay(context, it)
        }
    }

    enum class ActionType {
        TRY_NOW,
        LATER
    }

    companion object {
        const val ACTION_TYPE_KEY: String = "action_type"
        const val CONTACT_NAME_KEY: String = "contact_name"
        const val IS_CHANNEL_KEY: String = "is_channel"
    }
}
