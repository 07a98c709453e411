package com.seldezo.analytics

/**
 * Adds properties that every event carries before the event is sent.
 */
fun interface EventDecorator {
    fun apply(event: AnalyticsEvent)
}
