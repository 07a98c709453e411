/*
 * Base for settings view models that keep LiveData and config entries in step in both directions.
 * bindLiveData writes UI changes into entries, while bindOverridableValue copies an entry's value
 * and its server-override flag back into LiveData. Subclasses implement loadValues and bindValues,
 * which run when the environment or the locale changes. When trackAnalytics is set, the analytics
 * observer is registered on the config only while the screen is shown, and clearing the model
 * flushes that observer and cancels the environment's scope.
 */
package com.seldezo.ui.settings

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.seldezo.config.ConfigAnalyticsObserver
import com.seldezo.config.ConfigEntry
import com.seldezo.config.ConfigEntryObserver
import com.seldezo.ui.viewmodel.AdvancedViewModel

abstract class SettingsViewModel<TSettingsEnvironment : SettingsEnvironment>(
    environment: TSettingsEnvironment,
    private val trackAnalytics: Boolean = false
) : AdvancedViewModel<TSettingsEnvironment>(environment) {

    open val analyticsObserver = ConfigAnalyticsObserver(environment.analytics)

    override fun onEnvironmentChanged() {
        super.onEnvironmentChanged()
        loadValues()
    }

    override fun onLocaleChanged() {
        super.onLocaleChanged()
        bindValues()
    }

    open fun onSetup() {

    }

    abstract fun loadValues()

    abstract fun bindValues()

    /**
     * Registration here pairs with removal in onHidden, so show and hide cycles add and remove the
     * observer in matching steps.
     */
    override fun onShown() {
        super.onShown()
        if (trackAnalytics) {
            environment.config.core.addGlobalObserver(analyticsObserver)
        }
    }

    override fun onHidden() {
        super.onHidden()
        if (trackAnalytics) {
            environment.config.core.deleteGlobalObserver(analyticsObserver)
        }
    }

    override fun onCleared() {
        analyticsObserver.flushChanges()
        super.onCleared()
        environment.cancelScope()
    }

    fun createEntryObserver(onChanged: () -> Unit): ConfigEntryObserver =
        object : ConfigEntryObserver {
            override fun onConfigEntryChanged(changedEntry: ConfigEntry<*>) {
                // Posting through uiRunner runs onChanged on that runner instead of on whatever
                // thread reports the change; the changed entry is not passed on.
                environment.uiRunner.post {
                    onChanged()
                }
            }
        }

    fun <TLiveData> bindLiveData(
        liveData: LiveData<TLiveData>,
        configEntry: ConfigEntry<TLiveData>,
    ) {
        bindLiveData(
            liveData = liveData,
            configEntry = configEntry
        ) {
            it
        }
    }

    fun <TLiveData, TConfigEntry> bindLiveData(
        liveData: LiveData<TLiveData>,
        configEntry: ConfigEntry<TConfigEntry>,
        convertLiveData: (TLiveData) -> TConfigEntry,
    ) {
        // The observation is tied to this model's lifecycle, and each emitted value goes through
        // syncEntry. Example: emit 5 with the identity conversion, localValue 3 and no server
        // entry, and entry.value becomes 5; with localValue 5, or with a server entry, nothing is
        // written.
        liveData.observe(lifecycle) { value ->
            syncEntry(
                convertLiveData = convertLiveData,
                entry = configEntry,
                value = value
            )
        }
    }

    fun <TLiveData> bindOverridableValue(
        value: MutableLiveData<TLiveData>,
        valueOverridden: MutableLiveData<Boolean>?,
        configEntry: ConfigEntry<TLiveData>,
    ) {
        // The default conversion reads the entry's value directly, which already has the
        // LiveData's type.
        bindOverridableValue(
            value = value,
            valueOverridden = valueOverridden,
            configEntry = configEntry,
            convertConfigEntry = { getEntryValue(it) }
        )
    }

    fun <TLiveData, TConfigEntry> bindOverridableValue(
        value: MutableLiveData<TLiveData>,
        valueOverridden: MutableLiveData<Boolean>?,
        configEntry: ConfigEntry<TConfigEntry>,
        convertConfigEntry: (ConfigEntry<TConfigEntry>) -> TLiveData
    ) {
        if (valueOverridden != null) {
            // The flag is assigned only when it differs, because MutableLiveData notifies
            // observers on every assignment, even of an equal value.
            val overridden = configEntry.serverEntryExists
            if (valueOverridden.value != overridden) {
                valueOverridden.value = overridden
            }
        }

        setIfChanged(
            liveData = value,
            value = convertConfigEntry(configEntry)
        )
    }

    private companion object {
        private fun <T> getEntryValue(entry: ConfigEntry<T>): T = entry.value

        // Pushes a local change into the entry unless the server overrides it
        private fun <TLiveData, TConfigEntry> syncEntry(
            convertLiveData: (TLiveData) -> TConfigEntry,
            entry: ConfigEntry<TConfigEntry>,
            value: TLiveData
        ) {
            val v = convertLiveData(value)
            // While a server entry exists, local edits are dropped instead of stored.
            if (!entry.serverEntryExists) {
                // The comparison is against localValue, so a value equal to the stored local one
                // causes no write.
                if (entry.localValue != v) {
                    entry.value = v
                }
            }
        }
    }
}
