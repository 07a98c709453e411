package com.seldezo.analytics

/**
 * An analytics event: an id and properties, with flags that pick the services it is sent to.
 * Values may be masked, so the id and the properties are read for one flag at a time.
 */
interface AnalyticsEvent {
    val flags: Int

    /**
     * A disabled event is dropped by the controller.
     */
    val enabled: Boolean

    fun hasFlag(flag: Int): Boolean

    fun addProperty(key: String, property: Any?): AnalyticsEvent

    fun hasProperty(key: String): Boolean

    fun getId(flag: Int): String

    /**
     * The properties unmasked for [flag], or null when the event is not sent for it. Flag 0
     * matches every event.
     */
    fun asMap(flag: Int = 0): Map<String, Any>?

    fun toString(flag: Int): String
}
