package com.seldezo.sdk

import java.util.Locale

/**
 * Represents a single entry in the history of recent entries.
 * @property contact The contact the entry refers to.
 * @property channelUser The channel user, set if the entry refers to a channel user.
 * @property type The entry type.
 * @property timestamp The entry time.
 * @property incoming Whether the entry is incoming.
 */
data class SeldezoRecentEntry(
    val contact: SeldezoContact,
    val channelUser: SeldezoChannel.User? = null,
    val type: Type,
    val timestamp: Long,
    val incoming: Boolean
) {

    enum class Type(private val nameString: String) {

        /**
         * A voice message.
         */
        VOICE("VOICE"),

        /**
         * An alert notification.
         */
        ALERT("Alert"),

        /**
         * An image message.
         */
        IMAGE("Image"),

        /**
         * A text message.
         */
        TEXT("Text"),

        /**
         * A location event.
         */
        LOCATION("Location"),

        /**
         * An emergency event.
         */
        EMERGENCY("Emergency");

        /**
         * Returns the display spelling, so VOICE prints in capitals while the others print
         * capitalised, e.g. "Alert".
         */
        override fun toString() = nameString

        companion object {
            /**
             * Only the exact values below are recognized. Any other value, including a combination
             * such as 9 (1 plus 8), yields null rather than an exception.
             */
            fun fromInt(value: Int) = when (value) {
                1 -> VOICE
                2 -> ALERT
                8 -> IMAGE
                512 -> LOCATION
                4096 -> TEXT
                8192 -> EMERGENCY
                else -> null
            }

            /**
             * Matching ignores case under Locale.ROOT, so "voice", "Voice" and the toString output
             * all parse. Unknown text returns null.
             */
            fun fromString(status: String): Type? {
                return if (status.uppercase(Locale.ROOT) == VOICE.nameString.uppercase(Locale.ROOT)) {
                    Type.VOICE
                } else if (status.uppercase(Locale.ROOT) == ALERT.nameString.uppercase(Locale.ROOT)) {
                    Type.ALERT
                } else if (status.uppercase(Locale.ROOT) == IMAGE.nameString.uppercase(Locale.ROOT)) {
                    Type.IMAGE
                } else if (status.uppercase(Locale.ROOT) == TEXT.nameString.uppercase(Locale.ROOT)) {
                    Type.TEXT
                } else if (status.uppercase(Locale.ROOT) == LOCATION.nameString.uppercase(Locale.ROOT)) {
                    Type.LOCATION
                } else if (status.uppercase(Locale.ROOT) == EMERGENCY.nameString.uppercase(Locale.ROOT)) {
                    Type.EMERGENCY
                } else {
                    null
                }
            }
        }
    }
}
