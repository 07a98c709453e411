package com.seldezo.contacts

import kotlinx.coroutines.flow.StateFlow

/**
 * Collects the upsell tags of the channels in the contact list; null until a list is loaded.
 */
interface UpsellTagManager {
    val tags: StateFlow<Set<String>?>

    fun loadContacts(contactList: ContactList)

    fun updateContact(contact: Contact)

    fun removeContact(contact: Contact)

    fun reset()
}
