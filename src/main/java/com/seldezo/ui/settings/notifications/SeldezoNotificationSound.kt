/*
 * Pairs a sound file name with the key used to localize its label.
 */
package com.seldezo.ui.settings.notifications

data class SeldezoNotificationSound(val fileName: String, val localizationKey: String)
