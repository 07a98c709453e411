/*
 * Holds one notification category's settings: a localization key, optional sound and vibrate
 * entries, the selected-sound entry, and a callback that plays a test.
 */
package com.seldezo.ui.settings.notifications

import com.seldezo.config.ConfigEntry

internal class SettingsNotificationsItem(val localizationKey: String = "",
                                         val soundSetting: ConfigEntry<Boolean>? = null,
                                         val vibrateSetting: ConfigEntry<Boolean>? = null,
                                         val selectedSound: ConfigEntry<String?>,
                                         val test: () -> Unit
)
