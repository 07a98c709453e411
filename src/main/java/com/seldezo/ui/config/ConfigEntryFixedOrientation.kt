/*
 * Stores a fixed screen orientation as an Int in the entry's local storage, with -1 as the default
 * and no server source.
 */
package com.seldezo.ui.config

import com.seldezo.config.ConfigEntry
import com.seldezo.config.ConfigEntryDecentralizedImpl
import javax.inject.Inject

class ConfigEntryFixedOrientation @Inject constructor() : ConfigEntryDecentralizedImpl<Int>() {
    private val entryName: String = "fixed_orientation"

    override fun getName(): String {
        return this.entryName
    }

    override fun getLocalValue(): Int? {
        return getValue()
    }

    override fun getDefaultValue(): Int {
        return -1
    }

    /**
     * Falls back to the default when storage is null or holds no value, and lets only 0, 1, 8 and
     * 9 through; any other stored number reads back as -1.
     */
    override fun getValue(): Int {
        val orientation =
            this.storage?.getInt(this.name, this.defaultValue) ?: this.defaultValue

        return if ((orientation == 0) || (orientation == 1) || (orientation == 8) || (orientation == 9)) {
            orientation
        } else {
            this.defaultValue
        }
    }

    override fun setValue(value: Int) {
        this.saveValue(value)
    }

    /**
     * Writes any value unchecked and notifies observers; filtering happens on read, so saving 5
     * later reads as -1.
     */
    fun saveValue(value: Int) {
        this.storage?.put(this.name, value)
        this.notifyObservers()
    }

    override fun getServerValue(): Int? {
        return this.defaultValue
    }

    override fun getGeneric(): ConfigEntry<out Any?> {
        return this
    }
}
