package com.seldezo.client.core

import com.seldezo.config.Config
import com.seldezo.config.ConfigEntry
import com.seldezo.config.ConfigEntryObserver

/**
 * An entry with no local storage, whose value always reads the server value.
 */
abstract class ConfigEntryFixedBase<T>(val config: Config, override val name: String) : ConfigEntry<T> {
    override fun addObserver(observer: ConfigEntryObserver) {
        config.core.addObserver(this, observer)
    }

    override fun configure(config: Config) {
    }

    override fun deleteAllObservers() {
        config.core.deleteAllObservers(this)
    }

    override fun deleteObserver(observer: ConfigEntryObserver) {
        config.core.deleteObserver(this, observer)
    }

    /**
     * Because nothing is stored locally, localValue falls back to the default.
     */
    override val localEntryExists: Boolean
        get() = false

    override val localValue: T
        get() = defaultValue

    override val serverEntryExists: Boolean
        get() = config.getServerEntryExists(name)

    /**
     * Writes are discarded.
     */
    override var value: T
        get() = serverValue
        set(value) {
        }

    /**
     * There is nothing local to remove.
     */
    override fun removeLocalValue() {
    }
}
