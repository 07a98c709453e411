package com.seldezo.client.core

import com.seldezo.config.Config
import com.seldezo.config.ConfigEntrySource
import com.seldezo.config.DefaultValues

/**
 * A boolean that only the server config sets.
 */
class ConfigEntryFixedBoolean(config: Config, name: String, private val defaults: DefaultValues) : ConfigEntryFixedBase<Boolean>(config, name) {
    override val defaultValue: Boolean
        get() = defaults.getValue(name)?.get() as Boolean? ?: false

    override val serverValue: Boolean
        get() = config.core.getBooleanValue(name, defaultValue, ConfigEntrySource.SERVER)
}
