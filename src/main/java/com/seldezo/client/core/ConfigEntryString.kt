package com.seldezo.client.core

import com.seldezo.config.Config
import com.seldezo.config.ConfigEntrySource
import com.seldezo.config.DefaultValues

class ConfigEntryString(config: Config, name: String, private val defaults: DefaultValues) : ConfigEntryBase<String>(config, name) {
    override val defaultValue: String
        get() = defaults.getValue(name)?.get() as String? ?: ""

    override var value: String
        get() = config.core.getStringValue(name, defaultValue, ConfigEntrySource.ANY) ?: defaultValue
        set(value) {
            config.putString(name, value)
        }

    override val localValue: String
        get() = config.core.getStringValue(name, defaultValue, ConfigEntrySource.LOCAL) ?: defaultValue

    override val serverValue: String
        get() = config.core.getStringValue(name, defaultValue, ConfigEntrySource.SERVER) ?: defaultValue
}
