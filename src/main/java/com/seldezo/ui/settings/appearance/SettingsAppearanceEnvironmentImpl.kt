package com.seldezo.ui.settings.appearance

import com.seldezo.core.UiManager
import com.seldezo.localization.LanguageManagerEvents
import com.seldezo.ui.settings.SettingsEnvironment
import com.seldezo.ui.settings.SettingsEnvironmentEvents
import dagger.Lazy
import javax.inject.Inject

/** Adds the current orientation and the arrival of the language list to the settings events. */
class SettingsAppearanceEnvironmentImpl @Inject constructor(
    private val settingsEnvironment: SettingsEnvironment,
    private val uiManager: Lazy<UiManager>,
) : SettingsAppearanceEnvironment, SettingsEnvironment by settingsEnvironment {

    private var languageEvents: LanguageManagerEvents? = null

    override fun getCurrentOrientation(): Int = uiManager.get().detectActivityOrientation()

    override fun collectPttEvents(events: SettingsEnvironmentEvents) {
        settingsEnvironment.collectPttEvents(events)
        val manager = languageManager ?: return
        languageEvents?.let { manager.removeObserver(it) }
        languageEvents = object : LanguageManagerEvents {
            override fun onLanguageChanged() {
                events.onLanguagesChanged()
            }

            override fun onLanguagesLoaded() {
                events.onLanguagesChanged()
            }
        }.also { manager.addObserver(it) }
    }

    override fun cancelScope() {
        languageEvents?.let { languageManager?.removeObserver(it) }
        languageEvents = null
        settingsEnvironment.cancelScope()
    }
}
