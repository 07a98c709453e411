package com.seldezo.plugins.dispatch

import com.seldezo.messages.Message

/**
 * A call from a user on a dispatch channel, waiting for or taken by a dispatcher.
 */
interface DispatchCall {
    val id: Long
    var status: DispatchCallStatus
    val user: String
    val userDisplayName: String?

    /**
     * The dispatcher who took the call, empty while nobody has.
     */
    var dispatcher: String
    val messages: List<Message>
    val transfers: List<DispatchCallTransfer>
    val transferRecords: List<DispatchCallTransfer>?
    var messageCount: Int
    var endReason: String?
    var acceptedAtMs: Long
    var endedAtMs: Long

    /**
     * When the call was made.
     */
    val timestampMs: Long

    /**
     * When the call reached this device.
     */
    val arrivedAtMs: Long
    val newCallAlert: DispatchAlert

    fun incrementMessageCount(messageId: Int?)

    fun markAccepted()

    fun markEnded()
}
