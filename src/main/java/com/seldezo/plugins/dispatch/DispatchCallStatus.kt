package com.seldezo.plugins.dispatch

/**
 * Where a dispatch call stands. Server values are these names.
 */
enum class DispatchCallStatus {
    PENDING,
    ACTIVE,
    ENDED,
    DISCONNECTED,
    UNKNOWN,
}
