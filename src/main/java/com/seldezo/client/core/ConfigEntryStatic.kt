/*
 * A configuration entry that always holds the constructor value. Every getter returns it, both
 * local and server entries report present, and every setter, observer and configure call does
 * nothing, so observers are never notified.
 */
package com.seldezo.client.core

import com.seldezo.config.Config
import com.seldezo.config.ConfigEntry
import com.seldezo.config.ConfigEntryObserver

class ConfigEntryStatic<T>(private val staticValue: T) : ConfigEntry<T> {
    override fun getLocalEntryExists(): Boolean = true

    override fun getServerEntryExists(): Boolean = true

    override fun getName(): String = ""

    override fun getLocalValue(): T = staticValue

    override fun getServerValue(): T = staticValue

    override fun getDefaultValue(): T = staticValue

    override fun getValue(): T = staticValue

    override fun setValue(value: T) {
            // Do nothing
    }

    override fun addObserver(observer: ConfigEntryObserver) {
        // Do nothing
    }

    override fun configure(config: Config) {
        // Do nothing
    }

    override fun deleteAllObservers() {
        // Do nothing
    }

    override fun deleteObserver(observer: ConfigEntryObserver) {
        // Do nothing
    }

    override fun removeLocalValue() {
        // Do nothing
    }
}
