package com.seldezo.client.core

import com.seldezo.config.Config
import com.seldezo.config.ConfigEntrySource
import com.seldezo.config.DefaultValues

class ConfigEntryLong(config: Config, name: String, private val defaults: DefaultValues) : ConfigEntryBase<Long>(config, name) {
    override val defaultValue: Long
        get() = (defaults.getValue(name)?.get() as Number?)?.toLong() ?: 0L

    override var value: Long
        get() = config.core.getLongValue(name, defaultValue, ConfigEntrySource.ANY)
        set(value) {
            config.putLong(name, value)
        }

    override val localValue: Long
        get() = config.core.getLongValue(name, defaultValue, ConfigEntrySource.LOCAL)

    override val serverValue: Long
        get() = config.core.getLongValue(name, defaultValue, ConfigEntrySource.SERVER)
}
