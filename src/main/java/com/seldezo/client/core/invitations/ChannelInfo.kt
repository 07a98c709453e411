/*
 * Holds a channel name and an optional password hash, which is null by default.
 */
package com.seldezo.client.core.invitations

data class ChannelInfo(
    val name: String,
    val passwordHash: String? = null
)
