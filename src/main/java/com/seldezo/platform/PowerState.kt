package com.seldezo.platform

/**
 * Whether the device runs on external power.
 */
enum class PowerState {
    POWER_CONNECTED,
    POWER_DISCONNECTED,
    UNKNOWN,
}
