package com.seldezo.client.core

import com.seldezo.config.Config
import com.seldezo.config.ConfigEntrySource
import com.seldezo.config.DefaultValues

class ConfigEntryString(config: Config, name: String, private val defaults: DefaultValues) : ConfigEntryBase<String>(config, name) {
    override fun getDefaultValue(): String = defaults.getValue(name)?.get() as String? ?: ""

    override fun getValue(): String = config.core.getStringValue(name, defaultValue, ConfigEntrySource.ANY) ?: defaultValue

    override fun setValue(value: String) {
            config.putString(name, value)
    }

    override fun getLocalValue(): String = config.core.getStringValue(name, defaultValue, ConfigEntrySource.LOCAL) ?: defaultValue

    override fun getServerValue(): String = config.core.getStringValue(name, defaultValue, ConfigEntrySource.SERVER) ?: defaultValue
}
