package com.seldezo.messages

/**
 * A call alert: a text message with a level (channels only) and an optional emergency id.
 */
interface AlertMessage : TextMessage {
    val level: Int
    val priority: Boolean
    val emergencyId: String?
}
