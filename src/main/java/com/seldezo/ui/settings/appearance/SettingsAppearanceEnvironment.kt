package com.seldezo.ui.settings.appearance

import com.seldezo.ui.settings.SettingsEnvironment

/** What the appearance settings need besides the common settings environment. */
interface SettingsAppearanceEnvironment : SettingsEnvironment {
    /** The orientation the screens are shown in now, to lock them to. */
    fun getCurrentOrientation(): Int
}
