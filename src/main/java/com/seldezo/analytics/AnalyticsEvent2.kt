package com.seldezo.analytics

/**
 * Events that start with two properties: the target (usually the screen) and one more.
 */
object AnalyticsEvent2 {
    @JvmStatic
    fun create(
        eventName: String,
        targetPropertyName: String,
        targetPropertyValue: Any?,
        propertyName: String,
        propertyValue: Any?
    ): BaseAnalyticsEvent = UniversalAnalyticsEvent(eventName)
        .addProperty(targetPropertyName, targetPropertyValue)
        .addProperty(propertyName, propertyValue)
}
