package com.seldezo.plugins.dispatch

/**
 * The alert a change of a dispatch call plays.
 */
enum class DispatchAlert {
    RECEIVED,
    ACCEPTED,
    RETURNED,
    TRANSFERRED,
    ENDED,
    ERROR,
}
