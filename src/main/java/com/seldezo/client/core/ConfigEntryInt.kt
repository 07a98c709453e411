package com.seldezo.client.core

import com.seldezo.config.Config
import com.seldezo.config.ConfigEntrySource
import com.seldezo.config.DefaultValues

class ConfigEntryInt(config: Config, name: String, private val defaults: DefaultValues) : ConfigEntryBase<Int>(config, name) {
    override val defaultValue: Int
        get() = defaults.getValue(name)?.get() as Int? ?: 0

    override var value: Int
        get() = config.core.getIntValue(name, defaultValue, ConfigEntrySource.ANY)
        set(value) {
            config.putInt(name, value)
        }

    override val localValue: Int
        get() = config.core.getIntValue(name, defaultValue, ConfigEntrySource.LOCAL)

    override val serverValue: Int
        get() = config.core.getIntValue(name, defaultValue, ConfigEntrySource.SERVER)
}
