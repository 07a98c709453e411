package com.seldezo.sdk

/**
 * Describes a client's connection state.
 */
sealed class SeldezoConnectionState(private val nameString: String) {

    /**
     * Indicates that the client is currently not connected to Seldezo.
     */
    data class Disconnected(val error: SeldezoConnectionError? = null) : SeldezoConnectionState("Disconnected")

    /**
     * Indicates that the client is currently connecting to Seldezo.
     */
    data object Connecting : SeldezoConnectionState("Connecting")

    /**
     * Indicates that the client is currently connected to Seldezo.
     */
    data object Connected : SeldezoConnectionState("Connected")

    /**
     * Indicates that the client has lost connection to Seldezo and is currently
     * trying to reconnect.
     */
    data object Reconnecting : SeldezoConnectionState("Reconnecting")

    override fun toString(): String = nameString

    internal companion object {
        /**
         * Case-insensitive match on display names; unrecognized input returns null. Connecting,
         * Connected and Reconnecting come back as their singletons.
         */
        fun fromString(status: String): SeldezoConnectionState? {
            return when (status.uppercase()) {
                // A parsed Disconnected always carries a null error, because the input string
                // holds only the state name.
                "Disconnected".uppercase() -> Disconnected()
                Connecting.toString().uppercase() -> Connecting
                Connected.toString().uppercase() -> Connected
                Reconnecting.toString().uppercase() -> Reconnecting
                else -> null
            }
        }
    }
}
