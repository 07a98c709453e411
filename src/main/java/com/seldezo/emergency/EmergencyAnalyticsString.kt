package com.seldezo.emergency

/**
 * The value that emergency analytics events report for an emergency enum constant.
 */
interface EmergencyAnalyticsString {
    fun emergencyAnalyticsString(): String
}
