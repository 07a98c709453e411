/*
 * Exposes the alerts volume config entry to the settings screen as live data: a title, the
 * formatted volume number, a bar position and a visibility flag. The init block reads the entry,
 * registers an observer that reloads values whenever the entry changes, binds the position to the
 * entry and loads values once. onCleared removes that observer again.
 */
package com.seldezo.ui.settings.notifications

import androidx.lifecycle.MutableLiveData
import com.seldezo.config.ConfigEntry
import com.seldezo.ui.settings.SettingsEnvironment
import com.seldezo.ui.settings.SettingsViewModel
import java.text.NumberFormat

/**
 * Model for the global alert sounds volume settings.
 */
class SettingsAlertVolumeViewModel(environment: SettingsEnvironment)
    : SettingsViewModel<SettingsEnvironment>(environment) {

    companion object {
        private const val defaultMax: Int = 100

        private fun onConfigChanged(model: SettingsAlertVolumeViewModel) = model.loadValues()
    }

    val titleText = MutableLiveData<String?>()
    val volumeText = MutableLiveData<String?>()
    val position = MutableLiveData<Int>()
    val visible = MutableLiveData<Boolean>()
    /**
     * A plain value rather than live data, so the bar's maximum stays at 100 for the model's
     * lifetime.
     */
    val max = defaultMax

    private val alertsVolume: ConfigEntry<Int>
    private val alertsVolumeObserver = createEntryObserver { onConfigChanged(this) }

    // Order of init{} matters!
    init {
        // alertsVolume must be assigned before the observer registration, binding and first load
        // that all read it.
        alertsVolume = environment.config.alertsVolume
        alertsVolume.addObserver(alertsVolumeObserver)
        bindLiveData(position, alertsVolume)
        loadValues()
    }

    override fun loadValues() {
        bindOverridableValue(position, visible, alertsVolume)
        bindValues()
    }

    override fun bindValues() {
        setIfChanged(titleText, getString("alerts_volume_title"))
        setIfChanged(volumeText, NumberFormat.getInstance().format(alertsVolume.getValue()))
    }

    override fun onCleared() {
        super.onCleared()
        alertsVolume.deleteObserver(alertsVolumeObserver)
    }

    /**
     * Called by the seek bar listener. It only writes the live data and does not touch the config
     * entry directly.
     */
    fun setPosition(position: Int) {
        this.position.value = position
    }
}
