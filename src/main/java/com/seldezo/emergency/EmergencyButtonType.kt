package com.seldezo.emergency

/**
 * The context in which the emergency button can be pressed.
 */
enum class EmergencyButtonType(val triggersSignInSignOut: Boolean) : EmergencyAnalyticsString {
    /**
     * From the hardware button. Will not trigger sign ins/sign outs.
     */
    HARDWARE(false) {
        // The returned string is the value reported to analytics, so changing it changes what gets
        // recorded.
        override fun emergencyAnalyticsString() = "hardware"
    },
    /**
     * From the on-screen button. Will never trigger sign ins/sign outs.
     */
    SCREEN(false) {
        override fun emergencyAnalyticsString() = "screen"
    },
    /**
     * When starting a shift. Triggers sign ins/sign outs.
     */
    SHIFT_START(true) {
        // This analytics value does not match the constant's name.
        override fun emergencyAnalyticsString() = "start_shift"
    },
}
