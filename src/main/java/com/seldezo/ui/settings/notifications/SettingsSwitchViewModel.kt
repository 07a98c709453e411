/*
 * Binds one boolean config entry to a switch row: loadValues fills checked and enabled through
 * bindOverridableValue and sets the title from its key. The entry observer is registered on the
 * first onHidden only, and onCleared deletes every observer on the entry.
 */
package com.seldezo.ui.settings.notifications

import androidx.lifecycle.MutableLiveData
import com.seldezo.config.ConfigEntry
import com.seldezo.ui.settings.SettingsEnvironment
import com.seldezo.ui.settings.SettingsViewModel

class SettingsSwitchViewModel(environment: SettingsEnvironment, private val setting: ConfigEntry<Boolean>,
                              private val localizationKey: String)
    : SettingsViewModel<SettingsEnvironment>(environment) {

    val title = MutableLiveData<String>()
    val checked = MutableLiveData<Boolean>()
    val enabled = MutableLiveData<Boolean>()
    private var entryObserverAdded = false

    init {
        // Fills the LiveData before any view binds to them.
        loadValues()
    }

    override fun onHidden() {
        super.onHidden()
        // The observer added here reloads the switch when the entry changes. It is added once and
        // removed in onCleared.
        if (!entryObserverAdded) {
            setting.addObserver(createEntryObserver { loadValues() })
            entryObserverAdded = true
        }
    }

    override fun loadValues() {
        bindOverridableValue(checked, enabled, setting)
        bindValues()
    }

    override fun bindValues() {
        title.setIfChanged(getString(localizationKey))
    }

    /**
     * The UI state is updated first. Once the observer is attached, the write can trigger
     * loadValues, which rebinds checked from the entry.
     */
    fun setChecked(value: Boolean) {
        checked.setIfChanged(value)
        setting.value = value
    }

    override fun onCleared() {
        super.onCleared()
        setting.deleteAllObservers()
    }
}
