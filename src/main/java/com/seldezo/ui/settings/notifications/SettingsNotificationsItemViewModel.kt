/*
 * Drives one row of the notification settings screen from a SettingsNotificationsItem and exposes
 * its title, sound, vibrate and custom-sound icon states and a non-default-sound alert as
 * LiveData. The constructor fills every value through refreshAll. attach then registers observers
 * on the sound and vibrate entries, so later config changes recompute only the affected states.
 * The toggle handlers write the opposite of the shown state back to the entries, and those
 * observers update the icons. stopObserving removes the observers and runs on both detach and
 * onCleared.
 */
package com.seldezo.ui.settings.notifications

import androidx.lifecycle.MutableLiveData
import com.seldezo.config.ConfigEntry
import com.seldezo.ui.settings.SettingsEnvironment
import java.io.File

internal class SettingsNotificationsItemViewModel(
    environment: SettingsEnvironment,
    private val setting: SettingsNotificationsItem,
    private val launchDetail: (key: String, selectedSound: String) -> Unit,
    lastItem: Boolean = false
) : SettingsNotificationControlViewModel<SettingsEnvironment>(environment) {

    /**
     * Hidden has enabled false and no icon; Active and Inactive carry an enabled flag, an icon
     * name and an accessibility description.
     */
    sealed class IconState(val enabled: Boolean, val iconName: String? = null, val description: String? = null) {
        object Hidden: IconState(false)
        class Active(enabled: Boolean, iconName: String, description: String?): IconState(enabled, iconName, description)
        class Inactive(enabled: Boolean, iconName: String, description: String?): IconState(enabled, iconName, description)
    }

    val title = MutableLiveData<String>()
    val vibrateState = MutableLiveData<IconState>()
    val soundState = MutableLiveData<IconState>()
    val customSoundState = MutableLiveData<IconState>()
    val showDivider = !lastItem

    val alertText = MutableLiveData<String?>()

    /**
     * Last seen local sound value, kept so the sound observer can spot a false-to-true change; it
     * starts at false when there is no sound entry.
     */
    var lastLocalValue = setting.soundSetting?.localValue ?: false

    init {
        refreshAll()
    }

    // Refreshes all values.
    override fun refreshAll() {
        super.refreshAll()
        updateVibrateState()
        updateSoundState()
        refreshLabels()
    }

    // Refreshes the viewmodel labels.
    override fun refreshLabels() {
        setIfChanged(title, getString(setting.localizationKey))
        updateAlertText()
    }

    // Handles the click event on this viewmodel.
    fun openDetail() {
        // The detail opens only while sound is on; Inactive or an unset state returns without
        // launching.
        if (soundState.value !is IconState.Active) {
            return
        }
        // Passes the entry's name, not the currently selected sound value.
        launchDetail(setting.localizationKey, setting.selectedSound.name)
    }

    fun openSoundDetail() {
        openDetail()
    }

    // Handles the click event on the sound button of this viewmodel.
    fun toggleSound() {
        // Writes the inverse of the displayed state; the safe call makes this a no-op when the
        // item has no sound entry.
        when (soundState.value) {
            is IconState.Inactive -> {
                setting.soundSetting?.value = true
            }
            is IconState.Active -> {
                setting.soundSetting?.value = false
            }
            else -> { }
        }
    }

    // Handles the click event on the vibrate button of this viewmodel.
    fun toggleVibrate() {
        when (vibrateState.value) {
            is IconState.Inactive -> {
                setting.vibrateSetting?.value = true
            }
            is IconState.Active -> {
                setting.vibrateSetting?.value = false
            }
            else -> { }
        }
    }

    // Updates vibrate settings state.
    private fun updateVibrateState() {
        // The button is enabled only when a vibrate entry exists, the server supplies no value for
        // it, and enabledState is not false (null counts as enabled).
        val hasVerrides = setting.vibrateSetting != null && !setting.vibrateSetting.serverEntryExists && enabledState.value != false
        val vibrateEnabled = setting.vibrateSetting?.value
        // A null vibrate value hides the button, whereas sound treats null as off.
        val stateValue = if (vibrateEnabled == true) IconState.Active(hasVerrides, "ic_vibrate", getString("notification_settings_accessibility_vibrate_on"))
        else if (vibrateEnabled == false) IconState.Inactive(hasVerrides, "ic_vibrate_off", getString("notification_settings_accessibility_vibrate_off"))
        else IconState.Hidden
        setIfChanged(vibrateState, stateValue)
    }

    // Updates sound settings state.
    private fun updateSoundState() {
        val hasOverrides = setting.soundSetting != null && !setting.soundSetting.serverEntryExists && enabledState.value != false
        // Null becomes false, so the sound icon is shown as Inactive even when the item has no
        // sound entry.
        val soundEnabled = setting.soundSetting?.value ?: false
        val sound = if (soundEnabled) IconState.Active(hasOverrides, "ic_volume", getString("notification_settings_accessibility_sound_on")) else IconState.Inactive(hasOverrides, "ic_volume_off", getString("notification_settings_accessibility_sound_off"))
        setIfChanged(soundState, sound)

        // The custom-sound icon follows the sound icon's enabled flag while sound is on; e.g.
        // sound on with hasOverrides true gives Active(enabled = true). While sound is off it is
        // Inactive and disabled.
        val customSound = if (sound is IconState.Active) IconState.Active(sound.enabled, "ic_music", getString("notification_settings_accessibility_custom")) else IconState.Inactive(false, "ic_music", getString("notification_settings_accessibility_custom"))
        setIfChanged(customSoundState, customSound)
    }

    // Updates the non-default sound alert text.
    private fun updateAlertText() {
        // No alert, only an empty string, when the server supplies the sound setting or the
        // selection equals its default.
        if (setting.soundSetting?.serverEntryExists == true || setting.selectedSound.value == setting.selectedSound.defaultValue) {
            setIfChanged(alertText, "")
        } else {
            setIfChanged(alertText, getString("options_alert_non_default_sound").replace("%value%", getSoundDisplayName()))
        }
    }

    // Gets the display name of the selected sound.
    private fun getSoundDisplayName(): String {
        // A null selection shows an empty name.
        val soundName = setting.selectedSound.value ?: return ""
        val sound = SeldezoSounds.sounds[soundName]
        val localizationKey = sound?.localizationKey
        if (localizationKey != null) {
            return getString(localizationKey)
        }
        // An unknown name is treated as a path and only its last segment is shown, e.g.
        // "/sdcard/tones/bell.ogg" becomes "bell.ogg".
        val f = File(soundName)
        return f.name
    }

    // Starts observing changes in underlying configuration entries.
    override fun attach() {
        super.attach()
        setting.vibrateSetting?.addObserver(createEntryObserver {
            updateVibrateState()
        })
        setting.soundSetting?.addObserver(createEntryObserver {
            // The test plays only when the local value goes from false to true, not on every
            // notification while sound stays on.
            if (setting.soundSetting.localValue && !lastLocalValue) {
                setting.test()
            }
            // The baseline is updated after the check, so the next change compares against this
            // value.
            lastLocalValue = setting.soundSetting.localValue
            updateSoundState()
            // The alert depends on the sound entry's serverEntryExists, so it is recomputed here;
            // the vibrate observer leaves it alone.
            updateAlertText()
        })
    }

    // Stops observing changes in underlying configuration entries.
    override fun stopObserving() {
        super.stopObserving()
        // deleteAllObservers removes every observer on these entries, not just the ones attach
        // added.
        setting.soundSetting?.deleteAllObservers()
        setting.vibrateSetting?.deleteAllObservers()
    }

    override fun detach() {
        super.detach()
        stopObserving()
    }

    override fun onCleared() {
        super.onCleared()
        stopObserving()
    }
}
