package com.seldezo.sdk

/**
 * Describes a connection error if the connection attempt fails.
 */
enum class SeldezoConnectionError(private val nameString: String) {

    /**
     * Indicates that the connection failed for an unknown reason.
     */
    UNKNOWN("Unknown"),

    /**
     * This error code is returned when the credentials are invalid.
     */
    INVALID_CREDENTIALS("InvalidCredentials"),

    /**
     * This error code is returned when connect is called when the SDK is in an invalid state.
     */
    INVALID_STATE("InvalidState");

    /**
     * fromString matches against this text, so changing a display name changes which strings
     * parse.
     */
    override fun toString(): String = nameString

    internal companion object {
        /**
         * Matches case-insensitively against each entry's display name, so "invalidcredentials"
         * parses; any unrecognized string yields null instead of UNKNOWN.
         */
        fun fromString(status: String): SeldezoConnectionError? {
            return when (status.uppercase()) {
                UNKNOWN.toString().uppercase() -> UNKNOWN
                INVALID_CREDENTIALS.toString().uppercase() -> INVALID_CREDENTIALS
                INVALID_STATE.toString().uppercase() -> INVALID_STATE
                else -> null
            }
        }
    }
}
