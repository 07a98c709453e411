package com.seldezo.ui.settings.notifications

import com.seldezo.config.ConfigEntry
import com.seldezo.core.Alerter

/**
 * Represents a single entry in a list of sounds. Contains methods to retrieve current state and change settings.
 */
class SettingsSoundItem(val localizationKey: String, private val fileName: String, private val configEntry: ConfigEntry<String>?) {

    /**
     * This is false without a config entry, because a non-null file name never equals null.
     */
    public val isSelected: Boolean get() = fileName == configEntry?.value

    /**
     * Without a config entry, nothing is stored or played.
     */
    public fun selectAndTest(alerter: Alerter?) {
        configEntry?.run {
            value = fileName
            alerter?.testAlert(this)
        }
    }
}
