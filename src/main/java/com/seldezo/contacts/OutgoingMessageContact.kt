package com.seldezo.contacts

/**
 * Bundles a contact with its PTT type, recent entry, subchannel and channel user.
 */
data class OutgoingMessageContact(
    val type: PttContactType,
    val recent: Recent?,
    val contact: Contact,
    val subchannel: String? = null,
    val channelUser: ChannelUser? = null
)
