package com.seldezo.emergency

/**
 * How the sender left emergency mode.
 */
enum class EmergencyButtonExitMethod(private val analyticsValue: String) : EmergencyAnalyticsString {
    EXIT("exit"),
    BACK("back"),
    POWER_OFF("power_off"),
    SIGNED_OUT("signed_out"),
    EMERGENCY_NOT_CONNECTED("emergency_not_connected"),
    SERVER("server"),
    OTHER("other");

    override fun emergencyAnalyticsString() = analyticsValue
}
