/*
 * Default text conversion: CharSequence values are returned as they are, null stays null, anything
 * else uses toString, and missing or empty text counts as empty.
 */
package com.seldezo.ui.widget

interface ValueDisplay<T> {

    fun toDisplayText(value: T): CharSequence? {
        if (value === null || value is CharSequence) {
            return value as? CharSequence?
        }
        return value.toString()
    }

    fun isEmpty(value: T): Boolean {
        val text = toDisplayText(value)
        return text === null || text.isEmpty()
    }

}
