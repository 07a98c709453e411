package com.seldezo.sdk

import java.util.Locale

/**
 * Data related with an outgoing voice message.
 *
 * @property timestamp Start time of the message.
 * @property contact The contact that receives the message.
 * @property state The state of message.
 */
data class SeldezoOutgoingVoiceMessage (
        val timestamp: Long,
        val contact: SeldezoContact,
        val state: State
) {

    /**
     * The state of message.
     */
    enum class State(private val nameString: String) {
        /**
         * Connecting.
         */
        CONNECTING("Connecting"),

        /**
         * Sending a message.
         */
        SENDING("Sending"),

        /**
         * The message was sent successfully.
         */
        SENT("Sent"),

        /**
         * Failed to send.
         */
        FAILED("Failed");

        /**
         * This returns the display name rather than the constant name, and fromString parses that
         * same text.
         */
        override fun toString() = nameString

        companion object {
            /**
             * Parses the enum from its string name, ignoring case.
             *
             * @param status State string.
             * @return Enum. Returns `null` if value was not recognized.
             */
            fun fromString(status: String): State? {
                // Locale.ROOT keeps upper-casing locale-independent; under a Turkish default
                // locale "Failed" would not match "FAILED", because "i" would not map to "I".
                if (status.uppercase(Locale.ROOT) ==
                        CONNECTING.toString().uppercase(Locale.ROOT)) return CONNECTING
                if (status.uppercase(Locale.ROOT) ==
                        SENDING.toString().uppercase(Locale.ROOT)) return SENDING
                if (status.uppercase(Locale.ROOT) ==
                        SENT.toString().uppercase(Locale.ROOT)) return SENT
                if (status.uppercase(Locale.ROOT) ==
                        FAILED.toString().uppercase(Locale.ROOT)) return FAILED
                // Empty or unrecognized input ends here with null rather than an exception.
                return null
            }
        }
    }

    /**
     * The error of unsuccessful sending attempt.
     */
    enum class Error(private val nameString: String) {
        /**
         * Unknown sending failure.
         */
        UNKNOWN("Unknown"),

        /**
         * The message was not sent due to lack of microphone permission.
         */
        NO_MIC_PERMISSION("NoMicPermission");

        override fun toString() = nameString

        companion object {
            /**
             * Parses the enum from its string name, ignoring case.
             *
             * @param status Error string.
             * @return Enum. Returns `null` if value was not recognized.
             */
            fun fromString(status: String): Error? {
                if (status.uppercase(Locale.ROOT) ==
                        UNKNOWN.toString().uppercase(Locale.ROOT)) return UNKNOWN
                // This compares against the display name, not the constant name, so
                // "nomicpermission" gives NO_MIC_PERMISSION while "NO_MIC_PERMISSION" gives null.
                if (status.uppercase(Locale.ROOT) ==
                        NO_MIC_PERMISSION.toString().uppercase(Locale.ROOT)) return NO_MIC_PERMISSION
                // Empty or unrecognized input returns null.
                return null
            }
        }
    }
}
