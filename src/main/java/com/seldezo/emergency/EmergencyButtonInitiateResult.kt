package com.seldezo.emergency

/**
 * How an emergency countdown ended: sent by the user, sent when the countdown ran out, or
 * cancelled either way.
 */
enum class EmergencyButtonInitiateResult(private val analyticsValue: String) : EmergencyAnalyticsString {
    SEND("send"),
    AUTOMATIC("automatic"),
    CANCEL("cancel"),
    AUTOMATIC_CANCEL("automatic_cancel");

    override fun emergencyAnalyticsString() = analyticsValue
}
