/*
 * Holds a font boost Int that can come from server config or from local storage, and server data
 * wins whenever the server has an entry under fontBoost. configure must run first: it keeps the
 * Config, registers this entry as an observer on config.core, and forwards any existing server
 * entry as a change. Until then serverEntryExists is false, and getValue returns the stored local
 * value, or 0.
 */
package com.seldezo.ui.config

import com.seldezo.config.Config
import com.seldezo.config.ConfigEntry
import com.seldezo.config.ConfigEntryDecentralizedImpl
import com.seldezo.config.ConfigEntryObserver
import com.seldezo.config.ConfigEntrySource
import javax.inject.Inject

class ConfigEntryFontBoost @Inject constructor() : ConfigEntryDecentralizedImpl<Int>(),
    ConfigEntryObserver {
    private var config: Config? = null
    private val entryName: String = "fontBoost"

    override fun getLocalValue(): Int {
        return this.storage?.let { storage ->
            return storage.getInt(this.name, this.defaultValue)
        } ?: this.defaultValue
    }

    override fun configure(config: Config) {
        this.config = config
        config.core.addObserver(this, this)
        if (this.serverEntryExists) {
            // Fires observers right away so listeners see the server value that was already
            // present.
            this.onConfigEntryChanged(this)
        }
    }

    override fun getServerValue(): Int {
        return this.config?.core
            ?.getIntValue(this.name, this.defaultValue, ConfigEntrySource.SERVER)
            ?: this.defaultValue
    }

    override fun getValue(): Int {
        return if (this.serverEntryExists) {
            this.serverValue
        } else {
            this.localValue
        }
    }

    override fun setValue(value: Int) {
        this.saveValue(value)
    }

    fun saveValue(value: Int) {
        // Compares against the local value rather than getValue, so the write is skipped when
        // storage already holds it, even while a server value is in effect.
        if (this.localValue != value) {
            this.storage?.put(this.name, value)
            this.notifyObservers()
        }
    }

    override fun getServerEntryExists(): Boolean {
        if (this.config != null) {
            return this.config!!.getServerEntryExists(this.name)
        }
        return false
    }

    override fun getName(): String {
        return this.entryName
    }

    override fun onConfigEntryChanged(configEntry: ConfigEntry<out Any?>) {
        this.notifyObservers()
    }

    override fun deleteAllObservers() {
    }

    override fun getDefaultValue(): Int {
        return 0
    }

    override fun getGeneric(): ConfigEntry<out Any?> {
        return this
    }

    companion object {
        private const val defaultBoost = 0
    }
}
