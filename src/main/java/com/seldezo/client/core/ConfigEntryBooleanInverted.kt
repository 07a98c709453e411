package com.seldezo.client.core

import com.seldezo.config.ConfigEntry

/**
 * Shows a "restrict" setting as the matching "allow" setting: every value is the inverse of the
 * wrapped entry's.
 */
class ConfigEntryBooleanInverted(private val entry: ConfigEntry<Boolean>) : ConfigEntry<Boolean> by entry {
    override var value: Boolean
        get() = !entry.value
        set(value) {
            entry.value = !value
        }

    override val localValue: Boolean
        get() = !entry.localValue

    override val serverValue: Boolean
        get() = !entry.serverValue

    override val defaultValue: Boolean
        get() = !entry.defaultValue
}
