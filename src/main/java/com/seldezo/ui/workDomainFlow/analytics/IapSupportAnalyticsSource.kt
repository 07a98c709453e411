/*
 * Names two support sources, each carrying its lowercase string form in value.
 */
package com.seldezo.ui.workDomainFlow.analytics

enum class IapSupportAnalyticsSource(val value: String) {
    NEED_HELP("need_help"),
    SUBSCRIPTION("subscription")
}
