package com.seldezo.sdk

/**
 * Data related with an incoming location or location info message.
 *
 * @property incoming False for outgoing messages from this client, true for incoming messages from the network.
 * @property timestamp Location message timestamp.
 * @property contact The contact that sent the message.
 * @property channelUser User that sent this message in a channel.
 * @property latitude Location latitude.
 * @property longitude Location longitude.
 * @property accuracy Location accuracy.
 * @property address Location text description.
 */
data class SeldezoLocationMessage(
        val incoming: Boolean,
        val timestamp: Long,
        val contact: SeldezoContact,
        val latitude: Double,
        val longitude: Double,
        val accuracy: Double,
        val address: String?,
        val channelUser: SeldezoChannel.User?=null
)
