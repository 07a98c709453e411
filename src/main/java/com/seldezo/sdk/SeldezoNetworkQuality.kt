package com.seldezo.sdk

/**
 * Quality of the connection to the server, from the worst to the best.
 */
enum class SeldezoNetworkQuality {
    UNKNOWN,
    RECONNECTING,
    ERROR,
    BAD,
    POOR,
    MEDIUM,
    GOOD,
    EXCELLENT
}
