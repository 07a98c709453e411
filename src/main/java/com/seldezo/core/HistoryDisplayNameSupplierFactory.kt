package com.seldezo.core

import com.seldezo.contacts.Contact
import com.seldezo.history.HistoryItem

/**
 * Makes the suppliers of the names shown for history items.
 */
interface HistoryDisplayNameSupplierFactory {
    /**
     * The name of the contact that the item belongs to.
     */
    fun createContactDisplayNameSupplier(item: HistoryItem, contact: Contact?): DisplayTextSupplier

    /**
     * The name of the item's sender.
     */
    fun createSenderDisplayNameSupplierForItem(item: HistoryItem, contact: Contact?): DisplayTextSupplier
}
