package com.seldezo.sdk

/**
 * Data related with an incoming voice message.
 *
 * @property contact The contact that sent the message.
 * @property channelUser User that sent this message in a channel.
 * @property timestamp Start time of the message.
 * @property isTranslation Indicates that the message is a translation.
 */
data class SeldezoIncomingVoiceMessage (
        val contact: SeldezoContact,
        val timestamp: Long,
        val channelUser: SeldezoChannel.User? = null,
        val isTranslation: Boolean = false
)
