package com.seldezo.ui

import com.seldezo.config.Config
import com.seldezo.config.ConfigEntry
import com.seldezo.config.ConfigEntryObserver

/**
 * Holds one in-memory value that starts at defaultValue and has no server side.
 */
internal class PreviewFixedEntry<T>(
    override val name: String,
    override val defaultValue: T
) : ConfigEntry<T> {
    private var currentValue: T = defaultValue

    override val serverEntryExists: Boolean
        get() = false
    override val localEntryExists: Boolean
        get() = true
    /**
     * Stays defaultValue even after value is changed.
     */
    override val serverValue: T
        get() = defaultValue
    override val localValue: T
        get() = currentValue
    override var value: T
        get() = currentValue
        set(value) {
            currentValue = value
        }

    override fun configure(config: Config) {
        // No-op
    }

    /**
     * Observers are dropped, so setting value notifies nobody.
     */
    override fun addObserver(observer: ConfigEntryObserver) {
        // No-op
    }

    override fun deleteObserver(observer: ConfigEntryObserver) {
        // No-op
    }

    override fun deleteAllObservers() {
        // No-op
    }

    /**
     * Does not revert to defaultValue; localValue keeps the last set value.
     */
    override fun removeLocalValue() {
        // No-op
    }
}
