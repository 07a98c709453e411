package com.seldezo.client.core.analytics

import android.app.NotificationManager
import android.content.Context
import android.content.res.Configuration
import android.os.PowerManager
import com.seldezo.analytics.AnalyticsUtils
import com.seldezo.analytics.UserPropertiesSupplier

/**
 * Device settings read each time the app comes to the foreground: whether notifications are
 * allowed, whether the app is exempt from battery optimization, the dark theme and the system
 * language. A setting that can't be read is left out.
 */
class ContextPropertySupplier(private val context: Context) : UserPropertiesSupplier {

    override fun supply(): Map<String, Any> {
        val properties = HashMap<String, Any>()
        try {
            val notifications = context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
            if (notifications != null) {
                properties[KEY_NOTIFICATIONS] = flag(notifications.areNotificationsEnabled())
            }
        } catch (_: Throwable) {
        }
        try {
            val power = context.getSystemService(Context.POWER_SERVICE) as? PowerManager
            if (power != null) {
                properties[KEY_BATTERY_OPTIMIZATION] = flag(!power.isIgnoringBatteryOptimizations(context.packageName))
            }
        } catch (_: Throwable) {
        }
        try {
            val configuration = context.resources.configuration
            val night = (configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
            properties[KEY_DARK_MODE] = flag(night)
            val locales = configuration.locales
            if (!locales.isEmpty) {
                properties[KEY_LANGUAGE] = locales[0].language
            }
        } catch (_: Throwable) {
        }
        return properties
    }

    private fun flag(value: Boolean) = AnalyticsUtils.booleanToOneZero(value).toString()

    companion object {
        const val KEY_NOTIFICATIONS = "notifications_enabled"
        const val KEY_BATTERY_OPTIMIZATION = "battery_optimization"
        const val KEY_DARK_MODE = "dark_mode"
        const val KEY_LANGUAGE = "system_language"
    }
}
