package com.seldezo.history

import com.seldezo.contacts.Contact

/**
 * Creates a task in a channel from a text message that reads like one.
 */
interface CreateTaskFromTextUseCase {
    operator fun invoke(contact: Contact, text: String, deduplicationId: String, serverId: String?, ts: Long)
}
