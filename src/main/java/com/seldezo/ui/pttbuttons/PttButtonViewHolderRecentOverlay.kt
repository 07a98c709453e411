/*
 * Binds a switch to the recent-contact overlay config entry for one PTT button. update copies the
 * entry into the switch, and user toggles write it back and are tracked in analytics. Enabling
 * without permission to draw over other apps opens the permission screen instead, and resume
 * completes the enable once the permission is granted. The updating flag keeps the switch listener
 * and the config observer from reacting to each other's writes. After reset the host is dropped,
 * so update and the permission steps do nothing.
 */
package com.seldezo.ui.pttbuttons

import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import androidx.appcompat.widget.SwitchCompat
import com.seldezo.R
import com.seldezo.analytics.AnalyticsController
import com.seldezo.config.ConfigEntry
import com.seldezo.config.ConfigEntryObserver
import com.seldezo.core.images.ImageLoader
import com.seldezo.ui.SettingsHelper
import com.seldezo.ui.overlay.OverlayAnalyticsEvent

class PttButtonViewHolderRecentOverlay(
    host: PttButtonViewHost,
    private val analytics: AnalyticsController,
    private val imageLoader: ImageLoader
) : PttButtonViewHolder {
    private var host: PttButtonViewHost? = host
    private val rootView: View = LayoutInflater.from(host.activity).inflate(R.layout.ptt_button_recent_overlay, null)
    private val overlayConfigEntry = host.config.recentOverlay
    /**
     * True while this holder sets the switch or the entry, so the listener and the observer ignore
     * the changes it causes itself.
     */
    private var updating = false
    private var awaitingOverlayPermission = false

    override fun getView(): View = rootView

    override fun update() {
        val host = host ?: return
        val lang = host.locale

        updating = true
        host.setActionTitle(lang.optString("configure_ptt_button_overlay_action"))
        host.setMode(host.button.mode)

        val showCheckBox = getView().findViewById<SwitchCompat>(R.id.showCheckBox)
        showCheckBox.isChecked = overlayConfigEntry.value
        // An entry set by the server locks the switch, and onShowCheckedChanged also ignores
        // changes in that case.
        showCheckBox.isEnabled = !overlayConfigEntry.serverEntryExists
        showCheckBox.text = SettingsHelper.createText(showCheckBox, imageLoader, lang.optString("configure_ptt_button_recent_contact_show"), overlayConfigEntry.serverEntryExists)
        updating = false
    }

    init {
        host.setSubtitleVisible(false)
        host.setOptionsVisible(true)
        overlayConfigEntry.addObserver(object : ConfigEntryObserver {
            override fun onConfigEntryChanged(changedEntry: ConfigEntry<out Any>) {
                if (!updating) {
                    update()
                }
            }
        })
        getView().findViewById<SwitchCompat>(R.id.showCheckBox).setOnCheckedChangeListener { button, checked -> onShowCheckedChanged(button, checked) }
    }

    override fun reset() {
        overlayConfigEntry.deleteAllObservers()
        host = null
    }

    private fun onShowCheckedChanged(button: CompoundButton, checked: Boolean) {
        if (updating || overlayConfigEntry.serverEntryExists) {
            return
        }

        updating = true
        // Only a known denial blocks the write: with no host or no permissions the comparison is
        // false, and the value is written.
        if (checked && host?.permissions?.canDisplayOverOtherApps == false) {
            // This fires the listener again, which returns at once because updating is still true.
            button.isChecked = false
            showOverlayPermission()
        } else {
            if (checked) {
                trackSettingsEvent()
            } else {
                analytics.trackEvent(OverlayAnalyticsEvent.createDisabledEvent("settings", "recent"))
            }
            overlayConfigEntry.value = checked
        }
        updating = false
    }

    override fun resume() {
        // If necessary, check if the permission has been granted.
        if (awaitingOverlayPermission && host?.permissions?.canDisplayOverOtherApps == true) {
            overlayConfigEntry.value = true
            trackSettingsEvent()
        }
        // The flag is cleared on every resume, so a permission granted later without reopening the
        // screen does not enable the overlay.
        awaitingOverlayPermission = false
    }

    private fun showOverlayPermission() {
        val host = host ?: return
        val activity = host.activity ?: return
        awaitingOverlayPermission = true
        host.uiManager?.showOverlayPermissionScreen(activity)
    }

    private fun trackSettingsEvent() {
        analytics.trackEvent(OverlayAnalyticsEvent.createEnabledEvent(null, null, "settings", "recent"))
    }
}
