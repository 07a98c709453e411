package com.seldezo.client.core

import com.seldezo.config.Config
import com.seldezo.config.ConfigEntrySource
import com.seldezo.config.DefaultValues

/**
 * A string that only the server config sets.
 */
class ConfigEntryFixedString(config: Config, name: String, private val defaults: DefaultValues) : ConfigEntryFixedBase<String>(config, name) {
    override fun getDefaultValue(): String = defaults.getValue(name)?.get() as String? ?: ""

    override fun getServerValue(): String = config.core.getStringValue(name, defaultValue, ConfigEntrySource.SERVER) ?: defaultValue
}
