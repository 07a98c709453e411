package com.seldezo.client.core

import com.seldezo.config.Config
import com.seldezo.config.ConfigEntrySource
import com.seldezo.config.DefaultValues

class ConfigEntryInt(config: Config, name: String, private val defaults: DefaultValues) : ConfigEntryBase<Int>(config, name) {
    override fun getDefaultValue(): Int = defaults.getValue(name)?.get() as Int? ?: 0

    override fun getValue(): Int = config.core.getIntValue(name, defaultValue, ConfigEntrySource.ANY)

    override fun setValue(value: Int) {
            config.putInt(name, value)
    }

    override fun getLocalValue(): Int = config.core.getIntValue(name, defaultValue, ConfigEntrySource.LOCAL)

    override fun getServerValue(): Int = config.core.getIntValue(name, defaultValue, ConfigEntrySource.SERVER)
}
