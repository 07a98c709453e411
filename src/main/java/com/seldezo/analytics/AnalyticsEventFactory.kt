package com.seldezo.analytics

object AnalyticsEventFactory {
    /**
     * An event with one property to start with.
     */
    @JvmStatic
    fun create(analyticsId: String, keyValue: String, value: Any?): UniversalAnalyticsEvent =
        UniversalAnalyticsEvent(analyticsId).addProperty(keyValue, value)
}
