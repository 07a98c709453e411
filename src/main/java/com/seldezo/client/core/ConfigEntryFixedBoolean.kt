package com.seldezo.client.core

import com.seldezo.config.Config
import com.seldezo.config.ConfigEntrySource
import com.seldezo.config.DefaultValues

/**
 * A boolean that only the server config sets.
 */
class ConfigEntryFixedBoolean(config: Config, name: String, private val defaults: DefaultValues) : ConfigEntryFixedBase<Boolean>(config, name) {
    override fun getDefaultValue(): Boolean = defaults.getValue(name)?.get() as Boolean? ?: false

    override fun getServerValue(): Boolean = config.core.getBooleanValue(name, defaultValue, ConfigEntrySource.SERVER)
}
