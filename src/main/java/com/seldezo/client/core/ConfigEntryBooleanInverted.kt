package com.seldezo.client.core

import com.seldezo.config.ConfigEntry

/**
 * Shows a "restrict" setting as the matching "allow" setting: every value is the inverse of the
 * wrapped entry's.
 */
class ConfigEntryBooleanInverted(private val entry: ConfigEntry<Boolean>) : ConfigEntry<Boolean> by entry {
    override fun getValue(): Boolean = !entry.value

    override fun setValue(value: Boolean) {
            entry.value = !value
    }

    override fun getLocalValue(): Boolean = !entry.localValue

    override fun getServerValue(): Boolean = !entry.serverValue

    override fun getDefaultValue(): Boolean = !entry.defaultValue
}
