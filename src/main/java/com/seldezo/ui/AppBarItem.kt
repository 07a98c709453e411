/*
 * Describes one app bar entry. equals and hashCode use only id, text, mode, icon and enabled, so
 * items that differ only in badge count, button events or drawable compare equal.
 */
package com.seldezo.ui

import android.graphics.drawable.Drawable
import com.seldezo.utils.StringHelper

data class AppBarItem(
    val id: Int,
    val text: String?,
    val mode: Int,
    val icon: String?,
    val buttonEvents: ActionBarButtonEvents?,
    val enabled: Boolean,
    var badgeCount: Int,
    val drawable: Drawable? = null
) {
    /**
     * Starts the badge count at 0 and leaves the drawable unset.
     */
    constructor(
        id: Int,
        text: String?,
        mode: Int,
        icon: String?,
        buttonEvents: ActionBarButtonEvents?,
        enabled: Boolean
    ) : this(id, text, mode, icon, buttonEvents, enabled, 0)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is AppBarItem) {
            return (id == other.id
                    && StringHelper.compareStrings(text, other.text) == 0
                    && mode == other.mode
                    && StringHelper.compareStrings(icon, other.icon) == 0
                    && enabled == other.enabled)
        }
        return false
    }

    override fun hashCode(): Int {
        // Combines the same five fields that equals compares, using a multiplier of 31; a null
        // text or icon contributes 0.
        return ((((id.hashCode() * 31 + (text?.hashCode() ?: 0)) * 31 + mode.hashCode()) * 31 + (icon?.hashCode()
            ?: 0)) * 31 + enabled.hashCode())
    }
}
