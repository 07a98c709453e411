package com.seldezo.plugins.dispatch

/**
 * Why accepting a dispatch call failed: another dispatcher took it, or anything else.
 */
enum class DispatchError {
    TAKEN,
    OTHER,
}
