/*
 * Lists connection quality levels, each carrying a lowercase diagnostic label.
 */
package com.seldezo.network

/**
 * Represents the quality of the client's connection
 */
enum class QualityOfServiceState(val diagnosticString: String) {
    UNKNOWN("unknown"),

    RECONNECTING("reconnecting"),

    ERROR("error"),

    BAD("bad"),

    POOR("poor"),

    MEDIUM("medium"),

    GOOD("good"),

    EXCELLENT("excellent");

    /**
     * POOR and better count as good; UNKNOWN, RECONNECTING, ERROR and BAD do not.
     */
    fun isConnectionGood(): Boolean {
        return this == POOR || this == MEDIUM || this == GOOD || this == EXCELLENT
    }
}
