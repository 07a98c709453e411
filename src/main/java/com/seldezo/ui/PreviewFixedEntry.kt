/*
 * Implements a config entry that keeps its value in memory, starting at the default. It never
 * reports a server entry and always reports a local entry as present.
 */
package com.seldezo.ui

import com.seldezo.config.Config
import com.seldezo.config.ConfigEntry
import com.seldezo.config.ConfigEntryObserver

internal class PreviewFixedEntry<T>(
    private val name: String,
    private val defaultValue: T
) : ConfigEntry<T> {
    private var currentValue: T = defaultValue

    override fun getName(): String = name
    override fun getDefaultValue(): T = defaultValue
    override fun getServerEntryExists(): Boolean = false
    override fun getLocalEntryExists(): Boolean = true
    /**
     * With no server entry, this falls back to the construction default, even after setValue.
     */
    override fun getServerValue(): T = defaultValue
    override fun getLocalValue(): T = currentValue
    override fun getValue(): T = currentValue
    /**
     * No observer is notified here, since addObserver never registers any.
     */
    override fun setValue(value: T) {
        currentValue = value
    }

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
