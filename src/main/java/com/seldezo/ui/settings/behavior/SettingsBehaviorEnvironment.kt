package com.seldezo.ui.settings.behavior

import com.seldezo.ui.settings.SettingsEnvironment

/** What the behavior settings need besides the common settings environment. */
interface SettingsBehaviorEnvironment : SettingsEnvironment {
    /** True when the app may come to the front by itself for incoming messages. */
    fun isForegroundAllowed(): Boolean

    /** Turns coming to the front for incoming messages off. */
    fun resetForeground()

    /** True while signed in. */
    fun isConnected(): Boolean

    /** True while online for others. */
    fun isAvailable(): Boolean
}
