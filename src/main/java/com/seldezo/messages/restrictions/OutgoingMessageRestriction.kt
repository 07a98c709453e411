package com.seldezo.messages.restrictions

import org.json.JSONObject

/**
 * A restriction on sending messages. Commands from broadcasts and from the server can switch it.
 */
interface OutgoingMessageRestriction {
    fun getStatus(): OutgoingMessageRestrictionStatus

    fun handleBroadcastCommand(command: String, reason: String?): Boolean

    fun handleServerCommand(command: String, json: JSONObject?): Boolean

    fun onMessageRestricted(status: OutgoingMessageRestrictionStatus)
}
