package com.seldezo.sdk

/**
 * Represents a group conversation.
 */
class SeldezoGroupConversation : SeldezoChannel {

    /**
     * The name of the group conversation contact.
     *
     * This is either a comma separated list of usernames, or the title of the conversation if
     * applicable.
     */
    val displayName: String

    /**
     * List of users in this group conversation.
     */
    val users: List<User>

    /**
     * List of users in this group conversation who are online.
     */
    val onlineUsers: List<User>

    /**
     * Group conversations are always created with translations disabled and the type fixed to
     * GROUP_CONVERSATION.
     */
    internal constructor(
        name: String,
        isMuted: Boolean,
        status: ConnectionStatus,
        usersOnline: Int,
        options: Options,
        displayName: String,
        users: List<User>,
        onlineUsers: List<User>
    ) : super(
        name,
        isMuted,
        status,
        usersOnline,
        options,
        false,
        ChannelType.GROUP_CONVERSATION
    ) {
        this.displayName = displayName
        this.users = users
        this.onlineUsers = onlineUsers
    }

    override fun isSameAs(other: SeldezoContact): Boolean {
        // Requires the other contact to also be a group conversation before deferring to the base
        // comparison, so a same-named channel of another type never matches.
        return (other is SeldezoGroupConversation) && super.isSameAs(other)
    }
}
