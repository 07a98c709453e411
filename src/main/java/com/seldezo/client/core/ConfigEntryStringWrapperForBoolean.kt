package com.seldezo.client.core

import com.seldezo.config.ConfigEntry

/**
 * Shows a boolean setting as one of two strings; writing the true string sets the boolean.
 */
class ConfigEntryStringWrapperForBoolean(
    private val trueValue: String,
    private val falseValue: String,
    private val entry: ConfigEntry<Boolean>
) : ConfigEntry<String> {
    private fun toText(value: Boolean) = if (value) trueValue else falseValue

    override val name: String
        get() = entry.name

    override var value: String
        get() = toText(entry.value)
        set(value) {
            entry.value = value == trueValue
        }

    override val localValue: String
        get() = toText(entry.localValue)

    override val serverValue: String
        get() = toText(entry.serverValue)

    override val defaultValue: String
        get() = toText(entry.defaultValue)

    override val localEntryExists: Boolean
        get() = entry.localEntryExists

    override val serverEntryExists: Boolean
        get() = entry.serverEntryExists

    override fun removeLocalValue() = entry.removeLocalValue()

    override fun configure(config: com.seldezo.config.Config) = entry.configure(config)

    override fun addObserver(observer: com.seldezo.config.ConfigEntryObserver) = entry.addObserver(observer)

    override fun deleteObserver(observer: com.seldezo.config.ConfigEntryObserver) = entry.deleteObserver(observer)

    override fun deleteAllObservers() = entry.deleteAllObservers()
}
