/*
 * Persists the UI theme choice as an Int in local storage and maps it to and from UiThemeState,
 * with AUTO as the default.
 */
package com.seldezo.ui.config

import com.seldezo.config.ConfigEntry
import com.seldezo.config.ConfigEntryDecentralizedImpl
import com.seldezo.util.UiThemeState
import javax.inject.Inject

class ConfigEntryLightTheme @Inject constructor() : ConfigEntryDecentralizedImpl<UiThemeState>() {
    private val entryName: String = "theme"

    // localValue has the same implementation as value
    override fun getLocalValue(): UiThemeState? {
        return value
    }

    override fun getDefaultValue(): UiThemeState {
        return UiThemeState.AUTO
    }

    override fun getValue(): UiThemeState {
        // Missing storage or a missing key reads as -1, which, like every value other than 0 and
        // 1, yields AUTO.
        return when (storage?.getInt(this.name, -1) ?: -1) {
            0 -> UiThemeState.DARK
            1 -> UiThemeState.LIGHT
            else -> UiThemeState.AUTO
        }
    }

    override fun setValue(value: UiThemeState) {
        // AUTO and any other state are stored as -1, so writing AUTO and then reading it gives
        // AUTO back.
        val state = when (value) {
            UiThemeState.DARK -> 0
            UiThemeState.LIGHT -> 1
            else -> -1
        }
        storage?.put(this.name, state)
        notifyObservers()
    }

    override fun getName(): String {
        return this.entryName
    }

    // No server theme settings
    override fun getServerValue(): UiThemeState? {
        return defaultValue
    }

    override fun getGeneric(): ConfigEntry<out Any?> {
        return this
    }
}
