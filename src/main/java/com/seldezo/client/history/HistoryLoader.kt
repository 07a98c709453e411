package com.seldezo.client.history

import com.seldezo.contacts.Contact
import com.seldezo.crypto.Crypto
import com.seldezo.history.History
import com.seldezo.history.HistorySnapshot

/**
 * Loads pages of a contact's history for a history screen. [initialize] picks the contact and
 * the history; each [loadSnapshot] then reads one page.
 */
interface HistoryLoader {

    fun initialize(contact: Contact, allowImages: Boolean, history: History)

    /**
     * The newest [limit] items, or the page around the item of [itemId] (or [itemUumid]); null
     * before [initialize] or when nothing can be read.
     */
    fun loadSnapshot(limit: Int, itemId: String?, itemUumid: String?, crypto: Crypto): HistorySnapshot?

    /**
     * Same as [initialize].
     */
    fun loadContact(contact: Contact, allowImages: Boolean, history: History) = initialize(contact, allowImages, history)

    /**
     * Same as [loadSnapshot].
     */
    fun load(limit: Int, itemId: String?, itemUumid: String?, crypto: Crypto): HistorySnapshot? =
        loadSnapshot(limit, itemId, itemUumid, crypto)
}
