package com.seldezo.config

import com.seldezo.analytics.BaseAnalyticsEvent

/**
 * Reports the new value of a changed setting.
 */
class ConfigChangeAnalyticsEvent(entryName: String, value: Any) : BaseAnalyticsEvent("setting_changed") {
    init {
        addProperty("setting", entryName)
        addProperty("value", value.toString())
    }
}
