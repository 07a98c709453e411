package com.seldezo.sdk

import java.util.Locale

/**
 * Represents a user.
 * @property name The user username.
 * @property isMuted True if the user is muted, false otherwise.
 * @property displayName The user's name to be displayed to the user instead of the username.
 * @property status The user status.
 * @property customStatusText Custom user status.
 * @property profilePictureUrl The URL of the user's avatar or null.
 * @property profilePictureThumbnailUrl The URL of the user's thumbnail or null.
 * @property supportedFeatures Features supported by the user.
 */
data class SeldezoUser(
    override val name: String,
    override val isMuted: Boolean,
    val displayName: String,
    val status: Status,
    val customStatusText: String?,
    val profilePictureUrl: String?,
    val profilePictureThumbnailUrl: String?,
    val supportedFeatures: SupportedFeatures): SeldezoContact {

    /**
     * Not a data class, so equals compares by reference. Two SeldezoUser values are equal only when
     * they share this instance.
     */
    class SupportedFeatures(val groupConversations: Boolean)

    enum class Status(private val nameString: String) {

        /**
         * The user is available.
         */
        AVAILABLE("Available"),

        /**
         * The user sets the Busy status.
         */
        BUSY("Busy"),

        /**
         * The user is away.
         */
        STANDBY("Standby"),

        /**
         * The user is offline.
         */
        OFFLINE("Offline");

        companion object {
            /**
             * Unlike fromString, an unknown value throws. Two raw values map to each of AVAILABLE
             * and BUSY, so the raw value cannot be recovered from the result.
             */
            @Throws(IllegalArgumentException::class)
            fun fromInt(value: Int) = when (value) {
                0 -> OFFLINE
                1 -> STANDBY
                2, 5 -> AVAILABLE
                3, 4 -> BUSY
                else -> throw IllegalArgumentException("Invalid status value: $value")
            }

            fun fromString(status: String): Status? {
                return if (status.uppercase(Locale.ROOT) == AVAILABLE.nameString.uppercase(Locale.ROOT)) {
                    AVAILABLE
                } else if (status.uppercase(Locale.ROOT) == BUSY.nameString.uppercase(Locale.ROOT)) {
                    BUSY
                } else if (status.uppercase(Locale.ROOT) == STANDBY.nameString.uppercase(Locale.ROOT)) {
                    STANDBY
                } else if (status.uppercase(Locale.ROOT) == OFFLINE.nameString.uppercase(Locale.ROOT)) {
                    OFFLINE
                } else {
                    null
                }
            }
        }
    }

    /**
     * Identity is the username compared without case under Locale.ROOT. Display name, status and
     * the other fields are ignored, and contacts that are not users never match.
     */
    override fun isSameAs(other: SeldezoContact): Boolean {
        return other is SeldezoUser && other.name.lowercase(Locale.ROOT) == name.lowercase(Locale.ROOT)
    }
}
