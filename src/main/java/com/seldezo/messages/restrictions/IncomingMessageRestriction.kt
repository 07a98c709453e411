package com.seldezo.messages.restrictions

import com.seldezo.messages.Message

/**
 * Decides how an incoming message is restricted while the restriction is installed.
 */
interface IncomingMessageRestriction {
    fun getRestriction(message: Message): Status

    /**
     * Ordered from the least to the most restrictive.
     */
    enum class Status {
        NONE,
        SKIP_NOTIFICATION,
        MUTED,
        BLOCKED;

        fun isMoreRestrictiveThan(other: Status): Boolean = ordinal > other.ordinal

        companion object {
            @JvmStatic
            fun mostRestrictive(statuses: List<Status>): Status = statuses.maxOrNull() ?: NONE
        }
    }
}
