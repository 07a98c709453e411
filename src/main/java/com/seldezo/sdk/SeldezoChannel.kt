package com.seldezo.sdk

/**
 * Channel
 *
 * A channel is defined by it's [name]. If two channels have the same [name] then these channels are considered to be the same. See [isSameAs].
 *
 * @property name Channel name
 * @property isMuted Not functional
 * @property status Current [ConnectionStatus] of the channel
 * @property usersOnline Number of users present on the channel.
 * @property options Channel options. See [Options].
 * @property translationsEnabled Flag indicating whether translations are enabled on the channel.
 * @property type One of the [ChannelType]s currently set for the channel.
 */
open class SeldezoChannel(
    override val name: String,
    override val isMuted: Boolean,
    val status: ConnectionStatus,
    val usersOnline: Int,
    val options: Options,
    val translationsEnabled: Boolean,
    val type: ChannelType
) : SeldezoContact {

    /**
     * Connection statuses
     *
     * Defines possible channel connection statuses.
     *
     * @property fromString Returns an instance of the [ConnectionStatus] enum that matches the supplied string.
     * Supplied strings should be the same as returned by [ConnectionStatus.toString] method.
     *
     * @property toString Returns the textual representation of the connection status returned by the enum.
     */
    enum class ConnectionStatus(private val nameString: String) {
        /**
         * The current [SeldezoChannel] is not connected to this status
         */
        DISCONNECTED("Disconnected"),

        /**
         * The current [SeldezoChannel] is connected to this status
         */
        CONNECTED("Connected"),

        /**
         * The current [SeldezoChannel] is connecting to this status
         */
        CONNECTING("Connecting");

        /**
         * @suppress
         */
        override fun toString(): String = nameString

        /**
         * fromInt and fromString treat unknown input differently: fromInt falls back to
         * DISCONNECTED, while fromString returns null.
         */
        companion object {
            /**
             * Constructs [ConnectionStatus] instance from an integer value
             * @param status An status represented with one of the available integer values.
             * @return One of the available [ConnectionStatus] values or [DISCONNECTED] for invalid statuses.
             */
            fun fromInt(status: Int) = when (status) {
                // Only 2 and 6 are recognised. Every other integer, including 0 and negatives,
                // reads as DISCONNECTED, so an unknown code cannot be told apart from a real
                // disconnect.
                2 -> CONNECTED
                6 -> CONNECTING
                else -> DISCONNECTED
            }

            /**
             * Constructs [ConnectionStatus] instance from a string value.
             * @param status A status represented with it's textual representation.
             * @return One of the available [ConnectionStatus] values or null for invalid statuses.
             */
            fun fromString(status: String) = when {
                // Matching ignores case and uses locale-invariant uppercase(), so "connecting" and
                // "CONNECTING" both give CONNECTING. Any other text returns null.
                status.uppercase() == DISCONNECTED.nameString.uppercase() -> DISCONNECTED
                status.uppercase() == CONNECTED.nameString.uppercase() -> CONNECTED
                status.uppercase() == CONNECTING.nameString.uppercase() -> CONNECTING
                else -> null
            }
        }
    }

    /**
     * Channel options
     *
     * Defines various channel options that are defined on an existing channel.
     *
     * @property noDisconnect Not functional
     *
     * @property hidePowerButton Not functional
     *
     * @property listenOnly Flag indicating whether the channel is listen-only.
     *
     * @property allowAlerts Not functional
     *
     * @property allowTextMessages Not functional
     *
     * @property allowLocations Not functional
     *
     * @property emergencyOnly Not functional
     *
     * @property allowEmergencyEndOwn Not functional
     *
     * @property allowEmergencyEndOthers Not functional
     */
    data class Options(
        val noDisconnect: Boolean,
        val hidePowerButton: Boolean,
        val listenOnly: Boolean,
        val allowAlerts: Boolean,
        val allowTextMessages: Boolean,
        val allowLocations: Boolean,
        val emergencyOnly: Boolean,
        val allowEmergencyEndOwn: Boolean,
        val allowEmergencyEndOthers: Boolean
    )

    /**
     * Channel types
     *
     * Defines possible channel types.
     */
    enum class ChannelType {
        /**
         * Dynamic channels
         */
        DYNAMIC,

        /**
         * Dispatch channels
         */
        DISPATCH,

        /**
         * Team channels
         */
        TEAM,

        /**
         * Group conversations
         */
        GROUP_CONVERSATION
    }

    /**
     * Channel user
     *
     * Represents a user that is present on a channel.
     *
     * @property name Name of the user.
     *
     * @property displayName Display name of the user.
     */
    data class User(
        val name: String,
        val displayName: String
    )

    /**
     * Identity here is the lowercased name only. Status, type and options are ignored, so "Sales"
     * and "sales" are the same channel. equals is not overridden, so == and collections still
     * compare references rather than using this rule.
     */
    override fun isSameAs(other: SeldezoContact): Boolean {
        /**
         * Any contact that is not a SeldezoChannel, subclasses excepted, is never the same, even
         * with an identical name. lowercase() is locale-invariant, so the result does not depend
         * on the device language.
         */
        return other is SeldezoChannel && other.name.lowercase() == name.lowercase()
    }
}
