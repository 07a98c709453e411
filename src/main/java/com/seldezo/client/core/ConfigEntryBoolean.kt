package com.seldezo.client.core

import com.seldezo.config.Config
import com.seldezo.config.ConfigEntrySource
import com.seldezo.config.DefaultValues
import com.seldezo.zac.ExportedValue

/**
 * A boolean setting. A value set by an external configuration wins over the server and local
 * values.
 */
class ConfigEntryBoolean @JvmOverloads constructor(
    config: Config,
    name: String,
    private val defaults: DefaultValues,
    exportedValue: ExportedValue<Boolean>? = null
) : ConfigEntryBase<Boolean>(config, name, exportedValue) {
    override val defaultValue: Boolean
        get() = defaults.getValue(name)?.get() as Boolean? ?: false

    override var value: Boolean
        get() = exportedValue?.externalValue ?: config.core.getBooleanValue(name, defaultValue, ConfigEntrySource.ANY)
        set(value) {
            config.putBoolean(name, value)
        }

    override val localValue: Boolean
        get() = config.core.getBooleanValue(name, defaultValue, ConfigEntrySource.LOCAL)

    override val serverValue: Boolean
        get() = exportedValue?.externalValue ?: config.core.getBooleanValue(name, defaultValue, ConfigEntrySource.SERVER)
}
