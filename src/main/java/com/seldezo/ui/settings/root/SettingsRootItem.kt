/*
 * Holds one settings row: its id, display text, highlight flag and an optional intent to launch on
 * tap.
 */
package com.seldezo.ui.settings.root

import android.content.Intent

data class SettingsRootItem(
        val id: Int,
        val title: String,
        val description: String,
        val intent: Intent?,
        val hightlighted: Boolean,
        val icon: String? = null,
)
