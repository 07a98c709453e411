/*
 * Base for entries that take their value only from the server side. No local entry ever exists,
 * the local value is the default, getValue returns serverValue, and setValue and removeLocalValue
 * ignore their input. Observer calls are delegated to config.core, and subclasses supply
 * defaultValue and serverValue.
 */
package com.seldezo.client.core

import com.seldezo.config.Config
import com.seldezo.config.ConfigEntry
import com.seldezo.config.ConfigEntryObserver

abstract class ConfigEntryFixedBase<T>(val config: Config, private val entryName: String) : ConfigEntry<T> {
    override fun getName(): String = entryName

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

    override fun getLocalEntryExists(): Boolean = false

    override fun getLocalValue(): T = defaultValue

    override fun getServerEntryExists(): Boolean = config.getServerEntryExists(name)

    override fun getValue(): T = serverValue

    override fun setValue(value: T) {
        }

    override fun removeLocalValue() {
    }
}
