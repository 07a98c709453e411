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
    override fun getDefaultValue(): Boolean = defaults.getValue(name)?.get() as Boolean? ?: false

    override fun getValue(): Boolean = exportedValue?.externalValue ?: config.core.getBooleanValue(name, defaultValue, ConfigEntrySource.ANY)

    override fun setValue(value: Boolean) {
            config.putBoolean(name, value)
    }

    override fun getLocalValue(): Boolean = config.core.getBooleanValue(name, defaultValue, ConfigEntrySource.LOCAL)

    override fun getServerValue(): Boolean = exportedValue?.externalValue ?: config.core.getBooleanValue(name, defaultValue, ConfigEntrySource.SERVER)
}
