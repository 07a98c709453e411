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

    override fun getName(): String = entry.name

    override fun getValue(): String = toText(entry.value)

    override fun setValue(value: String) {
            entry.value = value == trueValue
    }

    override fun getLocalValue(): String = toText(entry.localValue)

    override fun getServerValue(): String = toText(entry.serverValue)

    override fun getDefaultValue(): String = toText(entry.defaultValue)

    override fun getLocalEntryExists(): Boolean = entry.localEntryExists

    override fun getServerEntryExists(): Boolean = entry.serverEntryExists

    override fun removeLocalValue() = entry.removeLocalValue()

    override fun configure(config: com.seldezo.config.Config) = entry.configure(config)

    override fun addObserver(observer: com.seldezo.config.ConfigEntryObserver) = entry.addObserver(observer)

    override fun deleteObserver(observer: com.seldezo.config.ConfigEntryObserver) = entry.deleteObserver(observer)

    override fun deleteAllObservers() = entry.deleteAllObservers()
}
