/*
 * Backs the behavior settings screen by reading eleven config entries from the environment and
 * exposing their titles, current values, option labels and enabled flags as LiveData. Construction
 * runs in a fixed order: it registers for environment events, loads titles and values, attaches
 * config observers, then passes the writable *Live fields with their config entries to
 * bindLiveData. After that, a change in a config entry reaches the screen through its observer,
 * which reruns the matching update method. The connected and available flags are re-read on
 * environment events and when the screen is hidden, and the config observers are removed when the
 * view model is cleared.
 */
package com.seldezo.ui.settings.behavior

import dagger.hilt.android.lifecycle.HiltViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.seldezo.ui.settings.SettingsEnvironmentEvents
import com.seldezo.ui.settings.SettingsViewModel
import javax.inject.Inject

/**
 * Hilt supplies the environment, and the same instance goes to the base SettingsViewModel; this
 * class reads its config entries and client-state queries.
 */
@HiltViewModel
class SettingsBehaviorViewModel @Inject constructor(
    environment: SettingsBehaviorEnvironment,
) : SettingsViewModel<SettingsBehaviorEnvironment>(environment = environment) {

    companion object {
        // Config value paired with the key of its display string.
        private val activateOptionPairs = arrayOf(
            "background" to "options_activate_background",
            "always" to "options_activate_always",
            "never" to "options_activate_never",
        )

        /**
         * Same layout as activateOptionPairs, with first being the stored config value and second
         * the string key; index 0 is "never", which updateForegroundOptions writes when it resets
         * the mode.
         */
        private val foregroundOptionPairs = arrayOf(
            "never" to "bring_to_foreground_on_incoming_never",
            "lockscreen" to "bring_to_foreground_on_incoming_lockscreen",
            "always" to "bring_to_foreground_on_incoming_always",
        )

        /**
         * Returns the companion's array itself, so every call yields the same instance with the
         * same order used internally.
         */
        fun activateOptions(): Array<Pair<String, String>> = activateOptionPairs

        fun foregroundOptions(): Array<Pair<String, String>> = foregroundOptionPairs
    }

    /**
     * Each config entry is read once at construction; addObservers attaches to these references
     * and clearObservers detaches from them, so both must keep using the same fields.
     */
    private val autoStart = environment.config.autoStart
    private val activateContact = environment.config.activateContact
    private val bringToForegroundOnIncoming = environment.config.bringToForegroundOnIncoming
    private val wakeOnIncoming = environment.config.wakeOnIncoming
    private val autoBusyOnSilent = environment.config.autoBusyOnSilent
    private val autoAvailableOnSend = environment.config.autoAvailableOnSend
    private val saveCameraPhotos = environment.config.saveCameraPhotos
    private val useSystemCamera = environment.config.useSystemCamera
    private val pushNotifications = environment.config.pushNotifications
    private val startOnIncomingAudio = environment.config.startOnIncomingAudio
    private val alwaysOn = environment.config.alwaysOn

    /**
     * Backing holders for titles, option label lists, current values and enabled flags; only the
     * read-only LiveData views declared below are public.
     */
    private val _behaviorTitle = MutableLiveData<String>()
    private val _startupTitle = MutableLiveData<String>()
    private val autoStartValue = MutableLiveData<Boolean>()
    private val _activateTitle = MutableLiveData<String>()
    private val _activateOptions = MutableLiveData<List<String>>()
    private val _foregroundOptions = MutableLiveData<List<String>>()
    private val activateContactEnabled = MutableLiveData<Boolean>()
    private val _foregroundTitle = MutableLiveData<String>()
    private val _foregroundValue = MutableLiveData<Boolean>()
    private val _foregroundEnabled = MutableLiveData<Boolean>()
    private val _showOnIncomingTitle = MutableLiveData<String>()
    private val wakeOnIncomingValue = MutableLiveData<Boolean>()
    private val _autoBusyTitle = MutableLiveData<String>()
    private val _autoBusyValue = MutableLiveData<Boolean>()
    private val _autoAvailableTitle = MutableLiveData<String>()
    private val _autoAvailableValue = MutableLiveData<Boolean>()
    private val _saveCameraPhotosTitle = MutableLiveData<String>()
    private val _saveCameraPhotosValue = MutableLiveData<Boolean>()
    private val _useSystemCameraTitle = MutableLiveData<String>()
    private val _useSystemCameraValue = MutableLiveData<Boolean>()
    private val _c2dmTitle = MutableLiveData<String>()
    private val _enablePushTitle = MutableLiveData<String>()
    private val _pushNotificationsValue = MutableLiveData<Boolean>()
    private val _pushAudioTitle = MutableLiveData<String>()
    private val _startOnAudioValue = MutableLiveData<Boolean>()
    private val pushNotificationsEnabled = MutableLiveData<Boolean>()
    private val _backgroundTitle = MutableLiveData<String>()
    private val _clientConnected = MutableLiveData<Boolean>()
    private val _batteryOptimizationTitle = MutableLiveData<String>()
    private val _batteryOptimizationDisableTitle = MutableLiveData<String>()
    private val _clientAvailable = MutableLiveData<Boolean>()
    private val _overlaysOffTitle = MutableLiveData<String>()
    private val _overlaysEnableTitle = MutableLiveData<String>()
    private val _alwaysOnTitle = MutableLiveData<String>()
    private val _alwaysOnValue = MutableLiveData<Boolean>()

    /**
     * Fields declared as public MutableLiveData are the writable side: bindSources passes each to
     * bindLiveData with its config entry, and the update methods pass it to bindOverridableValue
     * alongside the matching read-only value.
     */
    val autoStartLive = MutableLiveData<Boolean>()
    val autoStartSource: LiveData<Boolean> = autoStartValue
    val startupTitle: LiveData<String> = _startupTitle
    val batteryOptimizationDisableTitle: LiveData<String> = _batteryOptimizationDisableTitle
    val batteryOptimizationTitle: LiveData<String> = _batteryOptimizationTitle
    val clientConnected: LiveData<Boolean> = _clientConnected
    val foregroundOptions: LiveData<List<String>> = _foregroundOptions
    /**
     * Holds an index into foregroundOptionPairs; updateForegroundOptions sets it to 0 ("never")
     * when the foreground mode has to be reset.
     */
    val foregroundIndexLive = MutableLiveData<Int>()
    val foregroundValue: LiveData<Boolean> = _foregroundValue
    val foregroundTitle: LiveData<String> = _foregroundTitle
    val clientAvailable: LiveData<Boolean> = _clientAvailable
    val overlaysEnableTitle: LiveData<String> = _overlaysEnableTitle
    val overlaysOffTitle: LiveData<String> = _overlaysOffTitle
    val pushNotificationsLive = MutableLiveData<Boolean>()
    val c2dmTitle: LiveData<String> = _c2dmTitle
    val pushNotificationsValue: LiveData<Boolean> = _pushNotificationsValue
    val enablePushTitle: LiveData<String> = _enablePushTitle
    val saveCameraPhotosLive = MutableLiveData<Boolean>()
    val saveCameraPhotosValue: LiveData<Boolean> = _saveCameraPhotosValue
    val saveCameraPhotosTitle: LiveData<String> = _saveCameraPhotosTitle
    val startOnAudioLive = MutableLiveData<Boolean>()
    val pushAudioEnabled: LiveData<Boolean> = pushNotificationsEnabled
    val startOnAudioValue: LiveData<Boolean> = _startOnAudioValue
    val pushAudioTitle: LiveData<String> = _pushAudioTitle
    val behaviorTitle: LiveData<String> = _behaviorTitle
    val useSystemCameraLive = MutableLiveData<Boolean>()
    val useSystemCameraValue: LiveData<Boolean> = _useSystemCameraValue
    val useSystemCameraTitle: LiveData<String> = _useSystemCameraTitle
    val wakeOnIncomingLive = MutableLiveData<Boolean>()
    val foregroundEnabled: LiveData<Boolean> = _foregroundEnabled
    val wakeOnIncomingTitle: LiveData<Boolean> = wakeOnIncomingValue
    val showOnIncomingTitle: LiveData<String> = _showOnIncomingTitle
    val backgroundTitle: LiveData<String> = _backgroundTitle
    val activateOptions: LiveData<List<String>> = _activateOptions
    /**
     * Holds an index into activateOptionPairs; activateLabel turns it back into the stored config
     * value.
     */
    val activateIndexLive = MutableLiveData<Int>()
    val activateContactFlag: LiveData<Boolean> = activateContactEnabled
    val activateTitle: LiveData<String> = _activateTitle
    val alwaysOnLive = MutableLiveData<Boolean>()
    val alwaysOnValue: LiveData<Boolean> = _alwaysOnValue
    val alwaysOnTitle: LiveData<String> = _alwaysOnTitle
    val autoAvailableLive = MutableLiveData<Boolean>()
    val autoAvailableValue: LiveData<Boolean> = _autoAvailableValue
    val autoAvailableTitle: LiveData<String> = _autoAvailableTitle
    val autoBusyLive = MutableLiveData<Boolean>()
    val autoBusyValue: LiveData<Boolean> = _autoBusyValue
    val autoBusyTitle: LiveData<String> = _autoBusyTitle

    /**
     * loadValues runs before addObservers, so the observers added here cannot fire during the
     * initial load; bindSources comes last, after every value field has been filled.
     */
    init {
        // Only client state is refreshed on environment changes; config values follow through
        // their own observers.
        environment.collectPttEvents(object : SettingsEnvironmentEvents {
            override fun onEnvironmentChanged() {
                refreshClientState()
            }
        })

        loadValues()
        addObservers()
        bindSources()
    }

    /**
     * Re-reads the connected and available flags when the screen is hidden, in addition to the
     * environment event path.
     */
    override fun onHidden() {
        super.onHidden()
        refreshClientState()
    }

    /**
     * Detaches the config observers so they stop calling update methods on this instance once it
     * is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        clearObservers()
    }

    /**
     * Maps an index to the stored config value; any index outside 0..2 falls back to the entry's
     * defaultValue. Example: 1 gives "always", while -1 or 7 gives activateContact.defaultValue.
     */
    private fun activateLabel(index: Int): String {
        return if (index in activateOptionPairs.indices) {
            activateOptionPairs[index].first
        } else {
            activateContact.defaultValue
        }
    }

    /**
     * Same scheme as activateLabel over the foreground array: 2 gives "always", and -1 gives
     * bringToForegroundOnIncoming.defaultValue.
     */
    private fun foregroundLabel(index: Int): String {
        return if (index in foregroundOptionPairs.indices) {
            foregroundOptionPairs[index].first
        } else {
            bringToForegroundOnIncoming.defaultValue
        }
    }

    /**
     * Linear search that returns the first position whose config value matches, or -1 when the
     * stored value is none of the three. Example: "lockscreen" gives 1, and an unknown string
     * gives -1.
     */
    private fun foregroundIndexOf(value: String): Int {
        foregroundOptionPairs.forEachIndexed { index, option ->
            if (option.first == value) {
                return index
            }
        }
        return -1
    }

    /**
     * Same search over the activate array, where "never" gives 2 rather than the 0 it gives in the
     * foreground array.
     */
    private fun activateIndexOf(value: String): Int {
        activateOptionPairs.forEachIndexed { index, option ->
            if (option.first == value) {
                return index
            }
        }
        return -1
    }

    /**
     * Titles are bound first, then each value group; foreground options run with initial = true so
     * the initial load never triggers the foreground reset.
     */
    override fun loadValues() {
        bindValues()
        updateAutoStart()
        updateActivateContact()
        updateForegroundOptions(initial = true)
        updateAutoBusy()
        updateAutoAvailable()
        updateSaveCameraPhotos()
        updateUseSystemCamera()
        updatePushSettings()
        refreshClientState()
        updateAlwaysOn()
    }

    /**
     * Resolves every display string by key through getString. The two option lists are mapped from
     * the pair arrays, so list position matches the index used by the *IndexOf and *Label methods.
     */
    override fun bindValues() {
        _behaviorTitle.value = getString("options_behavior")
        _startupTitle.value = getString("appearance_run_on_startup")
        _activateTitle.value = getString("options_activate")
        _activateOptions.value = activateOptionPairs.map { getString(it.second) }
        _foregroundOptions.value = foregroundOptionPairs.map { getString(it.second) }
        _foregroundTitle.value = getString("appearance_bring_to_foreground_on_incoming")
        _showOnIncomingTitle.value = getString("appearance_show_on_incoming_display_on")
        _autoBusyTitle.value = getString("appearance_auto_busy")
        _autoAvailableTitle.value = getString("appearance_auto_available")
        _saveCameraPhotosTitle.value = getString("options_save_camera_photos")
        _useSystemCameraTitle.value = getString("options_use_system_camera")
        _c2dmTitle.value = getString("advanced_c2dm")
        _enablePushTitle.value = getString("options_enable_push")
        _pushAudioTitle.value = getString("options_push_audio")
        _backgroundTitle.value = getString("options_working_in_background_title")
        _batteryOptimizationTitle.value = getString("options_battery_optimization_on")
        _batteryOptimizationDisableTitle.value = getString("options_battery_optimization_disable")
        _overlaysOffTitle.value = getString("options_draw_overlays_off")
        _overlaysEnableTitle.value = getString("options_draw_overlays_enable")
        _alwaysOnTitle.value = getString("options_always_on")
    }

    private fun updateForegroundOptions(initial: Boolean) {
        // Only "lockscreen" and "always" count as enabled; "never" or any other stored string
        // gives false.
        val enabled = bringToForegroundOnIncoming.value in arrayOf("lockscreen", "always")
        _foregroundEnabled.setIfChanged(enabled)
        // Skipped on the initial load, so a disallowed stored value stays until this entry or
        // wakeOnIncoming changes. Example: after a change to "always" with isForegroundAllowed()
        // false, the index becomes 0 and the environment resets the setting.
        if (!initial && enabled && !environment.isForegroundAllowed()) {
            foregroundIndexLive.value = foregroundIndexOf("never")
            environment.resetForeground()
        }
        // The lambda converts the stored string to an index, so an unrecognised value yields -1
        // here.
        bindOverridableValue(foregroundIndexLive, _foregroundValue, bringToForegroundOnIncoming) {
            foregroundIndexOf(it.value)
        }
        // wakeOnIncoming is bound in this method too, which is why its observer also reruns the
        // whole foreground update.
        bindOverridableValue(wakeOnIncomingLive, wakeOnIncomingValue, wakeOnIncoming)
    }

    private fun updateActivateContact() {
        bindOverridableValue(activateIndexLive, activateContactEnabled, activateContact) {
            activateIndexOf(it.value)
        }
    }

    private fun updateAlwaysOn() {
        bindOverridableValue(alwaysOnLive, _alwaysOnValue, alwaysOn)
    }

    private fun updateAutoAvailable() {
        bindOverridableValue(autoAvailableLive, _autoAvailableValue, autoAvailableOnSend)
    }

    private fun updateAutoBusy() {
        bindOverridableValue(autoBusyLive, _autoBusyValue, autoBusyOnSilent)
    }

    private fun updateAutoStart() {
        bindOverridableValue(autoStartLive, autoStartValue, autoStart)
    }

    private fun updatePushSettings() {
        // pushAudioEnabled follows the push notifications value, so the audio option's enabled
        // flag tracks whether push is on; both push entries' observers rerun this whole method.
        pushNotificationsEnabled.setIfChanged(pushNotifications.value)
        bindOverridableValue(pushNotificationsLive, _pushNotificationsValue, pushNotifications)
        bindOverridableValue(startOnAudioLive, _startOnAudioValue, startOnIncomingAudio)
    }

    private fun updateSaveCameraPhotos() {
        bindOverridableValue(saveCameraPhotosLive, _saveCameraPhotosValue, saveCameraPhotos)
    }

    private fun updateUseSystemCamera() {
        bindOverridableValue(useSystemCameraLive, _useSystemCameraValue, useSystemCamera)
    }

    private fun refreshClientState() {
        // Queries the environment on every call instead of caching, and hands the fresh results to
        // setIfChanged.
        _clientConnected.setIfChanged(environment.isConnected())
        _clientAvailable.setIfChanged(environment.isAvailable())
    }

    private fun clearObservers() {
        autoStart.deleteAllObservers()
        activateContact.deleteAllObservers()
        bringToForegroundOnIncoming.deleteAllObservers()
        wakeOnIncoming.deleteAllObservers()
        autoBusyOnSilent.deleteAllObservers()
        autoAvailableOnSend.deleteAllObservers()
        saveCameraPhotos.deleteAllObservers()
        useSystemCamera.deleteAllObservers()
        pushNotifications.deleteAllObservers()
        startOnIncomingAudio.deleteAllObservers()
        alwaysOn.deleteAllObservers()
    }

    private fun addObservers() {
        // Each observer reruns only its group's update: wakeOnIncoming shares the foreground group
        // and startOnIncomingAudio shares the push group. Foreground changes pass initial = false
        // so the reset check applies.
        autoStart.addObserver(createEntryObserver { updateAutoStart() })
        activateContact.addObserver(createEntryObserver { updateActivateContact() })
        bringToForegroundOnIncoming.addObserver(createEntryObserver { updateForegroundOptions(initial = false) })
        wakeOnIncoming.addObserver(createEntryObserver { updateForegroundOptions(initial = false) })
        autoBusyOnSilent.addObserver(createEntryObserver { updateAutoBusy() })
        autoAvailableOnSend.addObserver(createEntryObserver { updateAutoAvailable() })
        saveCameraPhotos.addObserver(createEntryObserver { updateSaveCameraPhotos() })
        useSystemCamera.addObserver(createEntryObserver { updateUseSystemCamera() })
        pushNotifications.addObserver(createEntryObserver { updatePushSettings() })
        startOnIncomingAudio.addObserver(createEntryObserver { updatePushSettings() })
        alwaysOn.addObserver(createEntryObserver { updateAlwaysOn() })
    }

    private fun bindSources() {
        // Boolean fields are passed with their entry as they are; the two index fields use the
        // two-type form with a lambda that turns an index into a config string through
        // activateLabel or foregroundLabel.
        bindLiveData<Boolean>(autoStartLive, autoStart)
        bindLiveData<Int, String>(activateIndexLive, activateContact) { activateLabel(it) }
        bindLiveData<Int, String>(foregroundIndexLive, bringToForegroundOnIncoming) { foregroundLabel(it) }
        bindLiveData<Boolean>(wakeOnIncomingLive, wakeOnIncoming)
        bindLiveData<Boolean>(autoBusyLive, autoBusyOnSilent)
        bindLiveData<Boolean>(startOnAudioLive, startOnIncomingAudio)
        bindLiveData<Boolean>(autoAvailableLive, autoAvailableOnSend)
        bindLiveData<Boolean>(saveCameraPhotosLive, saveCameraPhotos)
        bindLiveData<Boolean>(useSystemCameraLive, useSystemCamera)
        bindLiveData<Boolean>(pushNotificationsLive, pushNotifications)
        bindLiveData<Boolean>(startOnAudioLive, startOnIncomingAudio)
        bindLiveData<Boolean>(alwaysOnLive, alwaysOn)
    }

}
