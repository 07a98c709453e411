/*
 * Common base for named configuration entries. Observer add and remove calls go to config.core
 * with this entry as the key, local existence and removal are looked up in config by name, and
 * configure does nothing. Subclasses provide the values.
 */
package com.seldezo.client.core

import com.seldezo.config.Config
import com.seldezo.config.ConfigEntry
import com.seldezo.config.ConfigEntryObserver
import com.seldezo.zac.ExportedValue

abstract class ConfigEntryBase<T> (val config: Config,
        private val entryName: String, internal val exportedValue: ExportedValue<T>? = null
    ) : ConfigEntry<T> {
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

    override fun getLocalEntryExists(): Boolean = config.getLocalEntryExists(name)

    /**
     * A server entry counts as present when the exported value has an external value, without
     * consulting config, or else when config reports one for this name.
     */
    override fun getServerEntryExists(): Boolean = exportedValue?.externalValue != null || config.getServerEntryExists(name)

    override fun removeLocalValue() {
        config.removeLocalValue(name)
    }
}
