package com.seldezo.sdk

/**
 * Represents a text message.
 * @property incoming Whether the message is incoming.
 * @property timestamp The message time.
 * @property contact The contact the message belongs to.
 * @property text The message text.
 * @property channelUser The sender.
 */
data class SeldezoTextMessage(
    val incoming: Boolean,
    val timestamp: Long,
    val contact: SeldezoContact,
    val text: String,
    val channelUser: SeldezoChannel.User? = null)
