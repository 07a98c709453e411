/*
 * Sends the watched entry's current local value to analytics whenever an observed entry changes,
 * mapping null to a marker string and optionally formatting the value first.
 */
package com.seldezo.config

import com.seldezo.analytics.AnalyticsController

class DecentralizedConfigAnalyticsObserver<T>(
    private val analytics: AnalyticsController?,
    private val entry: ConfigEntry<T>
) : ConfigEntryObserver {

    /**
     * The changedEntry argument is not read; the value always comes from entry.
     */
    override fun onConfigEntryChanged(changedEntry: ConfigEntry<*>) {
        val value = entry.localValue
        val handledValue: Any =
            when {
                value == null -> "<Not set>"

                valueFormatter != null -> valueFormatter?.invoke(value) ?: value

                else -> value
            }

        // Nothing is tracked when analytics is null.
        analytics?.trackEvent(ConfigChangeAnalyticsEvent(entry.name, handledValue))
    }

    /**
     * Sets up a function that converts the entry value to the string that is sent to analytics.
     */
    fun withValueFormatter(
        mutation: (T) -> String): DecentralizedConfigAnalyticsObserver<T> {
        valueFormatter = mutation
        return this
    }

    private var valueFormatter: ((T) -> String)? = null
}
