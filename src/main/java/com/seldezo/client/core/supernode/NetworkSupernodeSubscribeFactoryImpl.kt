package com.seldezo.client.core.supernode

import com.seldezo.client.core.NetworkContactsSubscribe
import com.seldezo.contacts.Contact
import com.seldezo.network.NetworkCoreEnvironment
import com.seldezo.network.NetworkDialogue
import com.seldezo.network.NetworkSupernodeSubscribeFactory
import javax.inject.Inject

/**
 * Subscribes to the statuses of the current account's contacts at the supernode (asking for
 * their current statuses too), for example after a shift ends and the profile changed. Channels
 * are always included; users, groups and ad hoc conversations can be left out.
 */
class NetworkSupernodeSubscribeFactoryImpl @Inject constructor(
    private val networkCoreEnvironment: NetworkCoreEnvironment
) : NetworkSupernodeSubscribeFactory {

    override fun createSubscribeCommand(skipUsers: Boolean, skipGroups: Boolean, skipAdhocs: Boolean): NetworkDialogue {
        val contacts = networkCoreEnvironment.account.contactList.contactsCopy.filter { contact: Contact ->
            when (contact.type) {
                TYPE_USER -> !skipUsers
                TYPE_GROUP -> !skipGroups
                TYPE_ADHOC -> !skipAdhocs
                else -> true
            }
        }
        return NetworkContactsSubscribe(networkCoreEnvironment, contacts)
    }

    private companion object {
        const val TYPE_USER = 0
        const val TYPE_GROUP = 3
        const val TYPE_ADHOC = 4
    }
}
