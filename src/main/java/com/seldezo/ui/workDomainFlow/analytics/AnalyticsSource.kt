/*
 * Each source carries a fixed string in value, which need not match its enum name.
 */
package com.seldezo.ui.workDomainFlow.analytics

enum class AnalyticsSource(val value: String) {
    SignUp("new_install"),
    SeldezoWorkTab("zw_tab"),
    EmergencyUpsell("emergency_upsell")
}
