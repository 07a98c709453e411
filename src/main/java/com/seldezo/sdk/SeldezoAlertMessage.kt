package com.seldezo.sdk

/**
 * As a data class, equals and hashCode cover all five properties, so two messages that differ only
 * in timestamp are unequal.
 */
data class SeldezoAlertMessage(
    /**
     * Message status
     *
     * Set to true if message is incoming, false for local messages.
     */
    val incoming: Boolean,

    /**
     * Message timestamp
     */
    val timestamp: Long,

    /**
     * Message source
     *
     * The contact object that is the source of the message.
     */
    val contact: SeldezoContact,

    /**
     * Message text
     *
     * Message body text.
     */
    val text: String,

    /**
     * Channel user
     *
     * The user object that is the sender in case the message is incoming on the channel.
     */
    val channelUser: SeldezoChannel.User? = null
) {
    /**
     * Channel alert message levels
     *
     * Defines possible types of channel message alerts.
     *
     * @property toString Textual representation of the channel alert message level.
     */
    enum class ChannelLevel(private val nameString: String) {
        /**
         * The message can only be received for channels the current user is connected to
         */
        CONNECTED("Connected"),

        /**
         * The message can be received for all channels regardless of whether the current user if connected or not
         */
        ALL("All");

        /**
         * @suppress
         */
        override fun toString(): String = nameString

        companion object {
            /**
             * Constructs an instance of [SeldezoAlertMessage.ChannelLevel] from a [String]
             * @param name A textual description of the channel alert message level.
             * @return An instance of the respective [SeldezoAlertMessage.ChannelLevel] or null if the textual description does not belong to any level.
             */
            fun fromString(name: String) = when {
                // Compares against toString() without regard to case, so
                // fromString(level.toString()) always returns the same level. Any other text, such
                // as "none", returns null.
                name.uppercase() == CONNECTED.toString().uppercase() -> CONNECTED
                name.uppercase() == ALL.toString().uppercase() -> ALL
                else -> null
            }
        }
    }
}
