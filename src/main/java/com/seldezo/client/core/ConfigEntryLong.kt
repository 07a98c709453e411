package com.seldezo.client.core

import com.seldezo.config.Config
import com.seldezo.config.ConfigEntrySource
import com.seldezo.config.DefaultValues

class ConfigEntryLong(config: Config, name: String, private val defaults: DefaultValues) : ConfigEntryBase<Long>(config, name) {
    override fun getDefaultValue(): Long = (defaults.getValue(name)?.get() as Number?)?.toLong() ?: 0L

    override fun getValue(): Long = config.core.getLongValue(name, defaultValue, ConfigEntrySource.ANY)

    override fun setValue(value: Long) {
            config.putLong(name, value)
    }

    override fun getLocalValue(): Long = config.core.getLongValue(name, defaultValue, ConfigEntrySource.LOCAL)

    override fun getServerValue(): Long = config.core.getLongValue(name, defaultValue, ConfigEntrySource.SERVER)
}
