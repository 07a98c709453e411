package com.seldezo.core.bluetooth

/**
 * Why SCO stopped, as reported to analytics.
 */
enum class ScoStopReason {
    SELDEZO_TIMEOUT,
    OS_TIMEOUT,
    SYSTEM_DISCONNECTED,
    AUDIO_MODE_CHANGED,
    AUDIO_ROUTE_CHANGED,
    BLUETOOTH_API_CHANGED,
    PHONE_CALL_ENDED,
}
