package com.seldezo.ui.settings.notifications

import androidx.lifecycle.MutableLiveData
import com.seldezo.ui.settings.SettingsEnvironment

class SettingsNotificationsStandardSoundViewModel(environment: SettingsEnvironment,
                                                  private val soundItem: SettingsSoundItem,
                                                  lastItem: Boolean = false
): SettingsNotificationControlViewModel<SettingsEnvironment>(environment) {

    val soundName = MutableLiveData<String>()
    /**
     * The last item in the list has no divider below it.
     */
    val showDivider = !lastItem

    init {
        refreshAll()
    }

    // Loads visible values from the underlying data source.
    override fun refreshLabels() {
        soundName.value = getString(soundItem.localizationKey)
    }

    // Loads values from the underlying data source.
    override fun refreshAll() {
        // enabledState shows whether this sound is the one currently selected.
        setIfChanged(enabledState, soundItem.isSelected)
        refreshLabels()
    }

    // Plays the selected sound.
    fun playSound() {
        // Selects this sound and plays it through the environment's alerter.
        soundItem.selectAndTest(environment.alerter)
    }
}
