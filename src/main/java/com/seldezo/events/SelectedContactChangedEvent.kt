package com.seldezo.events

import com.seldezo.contacts.Contact

/**
 * The selected contact changed. A reset of the selection carries no contact.
 */
interface SelectedContactChangedEvent : Event {
    val contact: Contact?
}
