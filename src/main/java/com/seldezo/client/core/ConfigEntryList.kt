package com.seldezo.client.core

import com.seldezo.config.Config
import com.seldezo.config.ConfigEntrySource
import com.seldezo.config.DefaultValues
import kotlin.reflect.KClass
import kotlin.reflect.cast
import org.json.JSONArray

/**
 * A list setting, stored as a JSON array. Elements of another type than [type] are left out.
 */
class ConfigEntryList<T : Any>(
    private val type: KClass<T>,
    config: Config,
    name: String,
    private val defaults: DefaultValues
) : ConfigEntryBase<List<T>>(config, name) {
    @Suppress("UNCHECKED_CAST")
    override fun getDefaultValue(): List<T> = (defaults.getValue(name)?.get() as List<Any?>?)?.filterIsInstance(type.javaObjectType) ?: emptyList()

    override fun getValue(): List<T> = read(ConfigEntrySource.ANY)

    override fun setValue(value: List<T>) {
            config.putJsonArray(name, JSONArray(value))
    }

    override fun getLocalValue(): List<T> = read(ConfigEntrySource.LOCAL)

    override fun getServerValue(): List<T> = read(ConfigEntrySource.SERVER)

    private fun read(source: ConfigEntrySource): List<T> {
        val array = config.core.getJsonArrayValue(name, null, source) ?: return defaultValue
        return (0 until array.length()).mapNotNull { i -> array.opt(i)?.takeIf { type.isInstance(it) }?.let { type.cast(it) } }
    }
}
