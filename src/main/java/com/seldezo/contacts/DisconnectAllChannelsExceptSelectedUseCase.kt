package com.seldezo.contacts

import com.seldezo.emergency.Emergency
import javax.inject.Inject

/**
 * Single-channel mode: disconnects every connected channel but the selected one. A channel that
 * the emergency needs stays connected.
 */
class DisconnectAllChannelsExceptSelectedUseCase @Inject constructor(
    private val contactManager: ContactManager,
    private val emergency: Emergency,
) {
    fun execute(selected: Channel, contactList: ContactList) {
        val connected = ArrayList<Channel>()
        contactList.forEachContact { contact ->
            if (contact is Channel && (contact.type == 1 || contact.type == 3) && contact.status != 0 && !contact.isSame(selected)
                && !emergency.checkChannelHasToBeConnected(contact)
            ) {
                connected.add(contact)
            }
        }
        for (channel in connected) {
            contactManager.disconnectChannel(channel)
        }
    }
}
