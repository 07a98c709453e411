package com.seldezo.ui.settings.notifications

import androidx.lifecycle.MutableLiveData
import com.seldezo.config.ConfigEntry
import com.seldezo.ui.settings.SettingsEnvironment
import com.seldezo.ui.settings.SettingsViewModel

/** Puts an alert back to its default sound; listed only while another sound is chosen. */
class SettingsNotificationsResetButtonViewModel(
    environment: SettingsEnvironment,
    private val configEntry: ConfigEntry<String>?
) : SettingsViewModel<SettingsEnvironment>(environment) {

    val title = MutableLiveData<String>()

    init {
        loadValues()
    }

    override fun loadValues() {
        bindValues()
    }

    override fun bindValues() {
        setIfChanged(title, getString("options_alert_reset_default"))
    }

    /** Selects the default sound again and plays it. */
    fun reset() {
        val entry = configEntry ?: return
        entry.value = entry.defaultValue
        environment.alerter.testAlert(entry)
    }
}
