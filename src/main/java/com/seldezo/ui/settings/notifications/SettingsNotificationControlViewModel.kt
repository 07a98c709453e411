package com.seldezo.ui.settings.notifications

import androidx.lifecycle.MutableLiveData
import com.seldezo.config.ConfigEntry
import com.seldezo.config.ConfigEntryObserver
import com.seldezo.ui.settings.SettingsEnvironment
import com.seldezo.ui.settings.SettingsViewModel

/**
 * A row of the alert settings whose controls can be switched off: by a server value for its own
 * entry, or by another entry it depends on ([withEnabledEntry]). enabledState is false while the
 * row can't be changed, and null when nothing restricts it.
 */
abstract class SettingsNotificationControlViewModel<TSettingsEnvironment : SettingsEnvironment>(
    environment: TSettingsEnvironment
) : SettingsViewModel<TSettingsEnvironment>(environment) {

    val enabledState = MutableLiveData<Boolean?>()

    private var ownEntry: ConfigEntry<*>? = null
    private var enabledEntry: ConfigEntry<Boolean>? = null
    private var enabledObserver: ConfigEntryObserver? = null

    /** Reloads every value of the row; subclasses add theirs. */
    open fun refreshAll() {
        updateEnabledState()
    }

    /** Reloads the texts of the row. */
    open fun refreshLabels() {}

    override fun loadValues() {
        refreshAll()
    }

    override fun bindValues() {
        refreshLabels()
    }

    /** The row's own entry: while the server sets it, the row is disabled. */
    fun attachEntry(entry: ConfigEntry<*>) {
        ownEntry = entry
        updateEnabledState()
    }

    /** Enables the row only while [entry] is on, following its later changes while attached. */
    fun withEnabledEntry(entry: ConfigEntry<Boolean>): SettingsNotificationControlViewModel<TSettingsEnvironment> {
        enabledEntry = entry
        updateEnabledState()
        return this
    }

    /** The row is shown: follow the entry it depends on. */
    open fun attach() {
        val entry = enabledEntry ?: return
        if (enabledObserver == null) {
            enabledObserver = createEntryObserver { refreshAll() }.also { entry.addObserver(it) }
        }
        refreshAll()
    }

    /** The row is no longer shown. */
    open fun detach() {
        stopObserving()
    }

    open fun stopObserving() {
        enabledObserver?.let { enabledEntry?.deleteObserver(it) }
        enabledObserver = null
    }

    override fun onCleared() {
        super.onCleared()
        stopObserving()
    }

    private fun updateEnabledState() {
        val serverSet = ownEntry?.serverEntryExists == true
        val dependency = enabledEntry?.value
        val enabled = when {
            serverSet -> false
            dependency != null -> dependency
            else -> null
        }
        setIfChanged(enabledState, enabled)
    }
}
