/*
 * Supplies a Language whose display name is given and whose file is always empty.
 */
package com.seldezo.ui.settings.appearance

import com.seldezo.localization.Language

class SettingsAppearanceAutoLanguage(override val name: String) : Language {
    override val file: String
        get() = ""

    override fun toString(): String = name
}
