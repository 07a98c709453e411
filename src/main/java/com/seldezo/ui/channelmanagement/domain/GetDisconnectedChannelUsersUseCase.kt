package com.seldezo.ui.channelmanagement.domain

import com.seldezo.client.contacts.ContactDependencies
import com.seldezo.client.contacts.UserImpl
import com.seldezo.contacts.User

/**
 * The members of a channel that are not connected to it: those of [channelUserNames] missing from
 * [connectedNames], compared without case, in the order given.
 */
class GetDisconnectedChannelUsersUseCase {
    companion object {
        operator fun invoke(
            contactDependencies: ContactDependencies,
            channelUserNames: List<String>,
            connectedNames: List<String>,
        ): List<User> {
            val connected = connectedNames.map { it.lowercase() }.toSet()
            return channelUserNames
                .filter { it.isNotBlank() && it.lowercase() !in connected }
                .distinctBy { it.lowercase() }
                .map { UserImpl(contactDependencies, it) }
        }
    }
}
