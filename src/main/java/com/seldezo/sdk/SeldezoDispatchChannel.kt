package com.seldezo.sdk

import com.seldezo.plugins.dispatch.DispatchCallStatus

/**
 * Represents a dispatch channel.
 */
class SeldezoDispatchChannel : SeldezoChannel {

    /**
     * Holds information about an active dispatch call. This property can be null if there
     * isn't an active or pending call.
     */
    val currentCall: Call?

    /**
     * Describes a call on a dispatch channel.
     */
    data class Call(

        /**
         * Call ID
         */
        val id: Long,

        /**
         * Call status
         */
        val status: Status,

        /**
         * The dispatcher's display name
         */
        val dispatcher: String?,

        /**
         * The timestamp in milliseconds from [System.currentTimeMillis] at which the call was
         * made.
         */
        val timestamp: Long
    ) {

        // ENDED and DISCONNECTED count as finished calls; PENDING and ACTIVE do not.
        val isCompleted: Boolean
            get() {
                return status == Status.ENDED || status == Status.DISCONNECTED
            }

        enum class Status(private val nameString: String) {

            PENDING("Pending"),
            ACTIVE("Active"),
            ENDED("Ended"),
            DISCONNECTED("Disconnected");

            override fun toString(): String = nameString

            internal companion object {
                /**
                 * Any DispatchCallStatus value not listed here maps to null, so callers must
                 * handle a missing status.
                 */
                fun fromStatus(status: DispatchCallStatus): Status? {
                    return when (status) {
                        DispatchCallStatus.PENDING -> PENDING
                        DispatchCallStatus.ACTIVE -> ACTIVE
                        DispatchCallStatus.ENDED -> ENDED
                        DispatchCallStatus.DISCONNECTED -> DISCONNECTED
                        else -> null
                    }
                }

                /**
                 * Case-insensitive match on display names, so "active" and "ACTIVE" both give
                 * ACTIVE; unknown text returns null.
                 */
                fun fromString(status: String): Status? {
                    return when (status.uppercase()) {
                        PENDING.toString().uppercase() -> PENDING
                        ACTIVE.toString().uppercase() -> ACTIVE
                        ENDED.toString().uppercase() -> ENDED
                        DISCONNECTED.toString().uppercase() -> DISCONNECTED
                        else -> null
                    }
                }
            }
        }
    }

    /**
     * The channel type is always DISPATCH, whatever the caller passes in.
     */
    internal constructor(
        name: String,
        isMuted: Boolean,
        status: ConnectionStatus,
        usersOnline: Int,
        options: Options,
        translationsEnabled: Boolean,
        currentCall: Call?
    ) : super(
        name,
        isMuted,
        status,
        usersOnline,
        options,
        translationsEnabled,
        ChannelType.DISPATCH
    ) {
        this.currentCall = currentCall
    }

    override fun isSameAs(other: SeldezoContact): Boolean {
        // Only another dispatch channel can match, and names compare ignoring case, so "Ops" and
        // "ops" are the same channel.
        return (other is SeldezoDispatchChannel) && other.name.lowercase() == name.lowercase()
    }

}
