package com.seldezo.config

import com.seldezo.analytics.AnalyticsController

/**
 * Sends updated entry values to analytics. Attention: a value is sent only when
 * [flushChanges] is called.
 */
class ConfigAnalyticsObserver(
    private val analytics: AnalyticsController?,
    rules: List<ConfigEntryAnalyticsRule> = emptyList()
) : ConfigEntryValueObserver {

    // Optimized the set of rules for quick access.
    private val rulesByEntryName = rules
        .mapNotNull { rule -> rule.entryName?.let { rule } }
        .associateBy { it.entryName }

    // Collect all changes before sending them to analytics.
    private val pendingChanges = mutableMapOf<String, Any>()

    /**
     * pendingChanges is cleared after each call, so each change is sent only once.
     * Nothing is sent when analytics is null.
     */
    fun flushChanges() {
        pendingChanges.forEach { (entryName, value) ->
            analytics?.trackEvent(ConfigChangeAnalyticsEvent(entryName, value))
        }
        pendingChanges.clear()
    }

    override fun onConfigEntryChanged(entryName: String, localValue: Any?, oldLocalValue: Any?, serverValue: Any?) {
        // Unchanged values, including null to null, are not recorded.
        if (oldLocalValue == localValue) {
            return
        }

        // A later change to the same entry overwrites the earlier one. A null result from the
        // transformation falls back to the raw value, and an unset value falls back to a
        // placeholder.
        pendingChanges[entryName] =
            rulesByEntryName[entryName]
                ?.transformation
                ?.invoke(localValue)
                ?:
                localValue ?:
                "<Not set>"
    }
}
