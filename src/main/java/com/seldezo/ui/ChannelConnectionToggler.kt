package com.seldezo.ui

import com.seldezo.contacts.Contact

/**
 * Connects a disconnected channel and disconnects a connected one.
 */
interface ChannelConnectionToggler {
    /**
     * Returns false when the contact is no channel or the toggle isn't allowed now.
     */
    fun toggle(contact: Contact): Boolean
}
