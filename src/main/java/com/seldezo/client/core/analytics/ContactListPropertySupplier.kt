package com.seldezo.client.core.analytics

import com.seldezo.analytics.UserPropertiesSupplier
import com.seldezo.contacts.ContactList

/**
 * The size of the contact list: the number of users ("contacts_count") and of channels
 * ("channels_count").
 */
class ContactListPropertySupplier(private val contactList: ContactList) : UserPropertiesSupplier {

    override fun supply(): Map<String, Any> = mapOf(
        KEY_CONTACTS to contactList.userCount.toString(),
        KEY_CHANNELS to contactList.channelCount.toString()
    )

    companion object {
        const val KEY_CONTACTS = "contacts_count"
        const val KEY_CHANNELS = "channels_count"
    }
}
