/*
 * Adapts a PreviewFixedEntry to the decentralized config entry interface. It forwards the name,
 * default, value and server and local queries to the wrapped entry, so reads and writes through
 * either object see the same value. It adds only a storage slot, which is kept and returned but
 * used by no other method. Configuration, observer calls and local-value removal are ignored.
 */
package com.seldezo.ui

import com.seldezo.config.Config
import com.seldezo.config.ConfigEntry
import com.seldezo.config.ConfigEntryDecentralized
import com.seldezo.config.ConfigEntryObserver
import com.seldezo.core.PersistingStorage

private class PreviewDecentralizedEntry<T>(
    private val entry: PreviewFixedEntry<T>
) : ConfigEntryDecentralized<T> {
    private var storage: PersistingStorage? = null

    override fun getStorage(): PersistingStorage? = storage

    override fun setStorage(storage: PersistingStorage?) {
        this.storage = storage
    }
    /**
     * Returns the wrapped fixed entry itself rather than this adapter.
     */
    override fun getGeneric(): ConfigEntry<*> = entry

    override fun getName(): String = entry.getName()
    override fun getDefaultValue(): T = entry.getDefaultValue()
    override fun getValue(): T = entry.getValue()
    override fun setValue(value: T) {
        entry.setValue(value)
    }
    override fun getServerEntryExists(): Boolean = entry.getServerEntryExists()
    override fun getLocalEntryExists(): Boolean = entry.getLocalEntryExists()
    override fun getServerValue(): T = entry.getServerValue()
    override fun getLocalValue(): T = entry.getLocalValue()

    override fun configure(config: Config) {
        // No-op
    }

    override fun addObserver(observer: ConfigEntryObserver) {
        // No-op
    }

    override fun deleteObserver(observer: ConfigEntryObserver) {
        // No-op
    }

    override fun deleteAllObservers() {
        // No-op
    }

    override fun removeLocalValue() {
        // No-op
    }
}
