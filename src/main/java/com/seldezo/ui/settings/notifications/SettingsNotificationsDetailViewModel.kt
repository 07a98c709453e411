package com.seldezo.ui.settings.notifications

import dagger.hilt.android.lifecycle.HiltViewModel
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import com.seldezo.config.ConfigAnalyticsObserver
import com.seldezo.config.ConfigEntry
import com.seldezo.config.ConfigEntryAnalyticsRule
import com.seldezo.ui.FilePickEvents
import com.seldezo.ui.settings.SettingsEnvironment
import com.seldezo.ui.settings.SettingsViewModel
import javax.inject.Inject

/**
 * A View Model for the detail page of a single notification setting.
 */
@HiltViewModel
class SettingsNotificationsDetailViewModel @Inject constructor(environment: SettingsEnvironment) :
    SettingsViewModel<SettingsEnvironment>(environment, true), FilePickEvents, SettingsNotificationsFileLoader.Listener {
    val description = MutableLiveData<String>()

    val items = MutableLiveData<MutableList<SettingsViewModel<*>>>()

    val scrollToTop = MutableLiveData<Int>()

    val scrollPosition = MutableLiveData<Int>()

    val errorMessage = MutableLiveData<String>()

    override val filePickEventsTitle: CharSequence? = null

    override val type: String = "audio/*"

    /**
     * Picks up sound files added or removed while the page was not visible.
     */
    override fun onHidden() {
        super.onHidden()
        refreshCustomSounds()
    }

    override fun loadValues() {
        val items = mutableListOf<SettingsViewModel<*>>()

        // The reset button is only listed when the value differs from its default. It always sits
        // at index 0, which addResetButton and removeResetButton rely on.
        if (configEntry?.value != configEntry?.defaultValue) {
            items.add(SettingsNotificationsResetButtonViewModel(environment, configEntry))
        }

        items.add(SettingsNotificationsHeaderViewModel(environment, "options_alert_custom_sounds_title"))
        items.addAll(customSounds)
        items.add(customSoundInfo)
        items.add(SettingsNotificationsHeaderViewModel(environment, "options_alert_standard_sounds_title"))
        items.addAll(buildStandardSoundItems())

        // Assigning a new list notifies observers. The add and remove helpers instead change this
        // list in place.
        this.items.value = items

        bindValues()
    }

    override fun bindValues() {
        description.setIfChanged(getString(descriptionKey))
    }

    override fun onCleared() {
        // Pending analytics changes are flushed before the base class tears down.
        analyticsObserver.flushChanges()
        super.onCleared()

        // Observers were added in setUp; removing them stops config changes from reaching a
        // cleared model.
        configEntry?.deleteAllObservers()

        // Unregisters from the loader so it no longer calls into this model after it is cleared.
        environment.fileLoader.removeListener(this)
    }

    override fun onError() {
        errorMessage.value = getString("options_alert_error_browse")
    }

    override fun onFile(uri: Uri) {
        // The setting's localized description becomes the file name when the picked file has no
        // usable name.
        environment.fileLoader.importFile(uri, getString(descriptionKey))
    }

    /**
     * Informs the view model that the view containing it has resumed and it should reload
     * anything stored on disk which may have changed while the view was suspended.
     */
    fun refreshItems() {
        // inform the custom sound info that permission was granted
        this.customSoundInfo.onPermissionGranted()
        refreshCustomSounds()
    }

    /**
     * Bootstraps the notification settings view model with the description of the
     * setting and the key for the config entry that stores the file for custom sounds.
     */
    fun setUp(localizationKey: String?, configEntryKey: String?) {
        // Null keys are stored as empty strings.
        descriptionKey = localizationKey ?: ""
        configKey = configEntryKey ?: ""
        configEntry = environment.config.getConfigString(configEntryKey)
        // Custom sounds must be filled before loadValues, which copies them into the item list.
        customSounds.addAll(buildCustomSoundItems())
        loadValues()

        // Registered after the first load, so only later changes reload every item and toggle the
        // reset button.
        configEntry?.addObserver(createEntryObserver {
            refreshAllItems()
        })

        updateResetButton()

        environment.fileLoader.addListener(this)
    }

    /**
     * Either adds or removes the reset button to the current view list, depending on
     * whether or not the config value has been changed since it was initialized.
     */
    private fun updateResetButton() {
        if (configEntry?.value != configEntry?.defaultValue)
            addResetButton()
        else
            removeResetButton()
    }

    /**
     * If the reset button is not in the items list, add it.
     */
    private fun addResetButton() {
        // Nothing is added before items exist or while the list is empty.
        val items = items.value ?: return
        val firstItem = items.getOrNull(0) ?: return
        if (firstItem is SettingsNotificationsResetButtonViewModel)
            return

        // The list is changed in place rather than reassigned, so the view learns of it through
        // scrollToTop.
        this.items.value?.add(0, SettingsNotificationsResetButtonViewModel(environment, configEntry))
        scrollToTop.value = 0
    }

    /**
     * If the reset button is in the items list, remove it.
     */
    private fun removeResetButton() {
        // Only the first position is checked, since the reset button is never placed elsewhere.
        if (this.items.value?.get(0) is SettingsNotificationsResetButtonViewModel) {
            this.items.value?.removeAt(0)
            scrollPosition.value = 0
        }
    }

    /**
     * Update each item to respect the new configuration value.
     */
    private fun refreshAllItems() {
        // Each item re-reads the config entry, for example to update which sound is selected.
        items.value?.asSequence()?.forEach { it.loadValues() }
        updateResetButton()
    }

    /**
     * Builds a list of the current custom sound view models. This list may change over time.
     */
    private fun buildCustomSoundItems(): List<SettingsNotificationsCustomSoundViewModel> {
        val files = environment.fileLoader.files
        // The flag marks the final entry. With 3 files, only index 2 gets true.
        return files.mapIndexed { idx, file ->
            SettingsNotificationsCustomSoundViewModel(
                environment,
                file,
                SettingsSoundItem(file.name, file.filePath, configEntry),
                idx == files.size - 1
            )
        }
    }

    /**
     * Build a sorted and localized list of standard sounds.
     */
    private fun buildStandardSoundItems(): List<SettingsNotificationsStandardSoundViewModel> {
        // The order follows the localized titles, so it can differ between languages.
        val sounds = SeldezoSounds.sounds.values
            .sortedBy { getString(it.localizationKey) }
        return sounds.mapIndexed { idx, sound ->
            SettingsNotificationsStandardSoundViewModel(
                environment,
                sound.toSettingsSound(),
                idx == sounds.size - 1)
        }
    }

    private fun SeldezoNotificationSound.toSettingsSound() =
        SettingsSoundItem(localizationKey, fileName, configEntry)

    /**
     * Refresh the custom sounds to see if there are new custom sounds which haven't been loaded, yet.
     */
    private fun refreshCustomSounds() {
        val newSounds = buildCustomSoundItems()
        // Items are rebuilt only when the new list is not equal to the old one, element by
        // element. This avoids reloading on every resume.
        if (newSounds != customSounds) {
            customSounds.clear()
            customSounds.addAll(newSounds)
            loadValues()
        }
    }

    /**
     * Respond to file list changes.
     */
    override fun onFilesChanged() {
        refreshCustomSounds()
    }

    /**
     * setUp assigns these before any item is built.
     */
    private var configKey = ""
    private var descriptionKey = ""
    private var configEntry: ConfigEntry<String>? = null
    private val customSounds = arrayListOf<SettingsNotificationsCustomSoundViewModel>()
    private val customSoundInfo = SettingsNotificationsCustomSoundInfoViewModel(
        environment,
        "options_alert_description",
        this
    )

    override val analyticsObserver by lazy {
        ConfigAnalyticsObserver(
            environment.analytics,
            listOf(
                ConfigEntryAnalyticsRule(
                    configKey,
                    ::mapCustomSoundKey
                )
            )
        )
    }

    /**
     * Analytics receive a single custom marker instead of the file path whenever the value matches
     * a listed custom sound.
     */
    private fun mapCustomSoundKey(value: Any?): Any? {
        if (customSounds.firstOrNull { it.fileInfo.filePath == value } != null)
            return CUSTOM_KEY
        else
            return value
    }

    companion object {
        /**
         * Actual value used to indicate that the value was a custom sound
         */
        private const val CUSTOM_KEY = "custom"
    }
}
