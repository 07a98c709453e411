package com.seldezo.config

/**
 * Maps the value of the named entry before it is sent to analytics.
 */
class ConfigEntryAnalyticsRule(
    val entryName: String?,
    val transformation: ((Any?) -> Any?)? = null
)
