package com.seldezo.core.bluetooth

/**
 * Why SCO was started, as reported to analytics.
 */
enum class ScoStartReason {
    START_PTT,
    RECEIVED_MESSAGE,
    OTHER,
}
