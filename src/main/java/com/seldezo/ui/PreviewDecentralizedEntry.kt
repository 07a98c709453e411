package com.seldezo.ui

import com.seldezo.config.Config
import com.seldezo.config.ConfigEntry
import com.seldezo.config.ConfigEntryDecentralized
import com.seldezo.config.ConfigEntryObserver
import com.seldezo.core.PersistingStorage

/**
 * Lets a PreviewFixedEntry serve where a decentralized entry is expected; all reads and writes go
 * to the wrapped entry.
 */
private class PreviewDecentralizedEntry<T>(
    private val entry: PreviewFixedEntry<T>
) : ConfigEntryDecentralized<T> {
    /**
     * Stored but never read by this class.
     */
    override var storage: PersistingStorage? = null
    /**
     * Returns the wrapped entry, not this wrapper.
     */
    override val generic: ConfigEntry<*>
        get() = entry

    override val name: String
        get() = entry.name
    override val defaultValue: T
        get() = entry.defaultValue
    override var value: T
        get() = entry.value
        set(value) {
            entry.value = value
        }
    override val serverEntryExists: Boolean
        get() = entry.serverEntryExists
    override val localEntryExists: Boolean
        get() = entry.localEntryExists
    override val serverValue: T
        get() = entry.serverValue
    override val localValue: T
        get() = entry.localValue

    override fun configure(config: Config) {
        // No-op
    }

    /**
     * Observers are never registered or notified, so setting value triggers no updates.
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
     * Does not reset the wrapped entry; value stays as last set.
     */
    override fun removeLocalValue() {
        // No-op
    }
}
