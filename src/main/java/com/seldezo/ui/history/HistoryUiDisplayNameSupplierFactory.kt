package com.seldezo.ui.history

import com.seldezo.client.history.HistoryItemChannelUsers
import com.seldezo.contacts.Contact
import com.seldezo.core.DisplayTextSupplier
import com.seldezo.core.HistoryDisplayNameSupplierFactory
import com.seldezo.history.HistoryItem

/** The names shown in the history screens, as suppliers that follow later changes of the names. */
interface HistoryUiDisplayNameSupplierFactory : HistoryDisplayNameSupplierFactory {
    /** The name of whoever sent [item]. */
    fun getAuthorDisplayName(item: HistoryItem): DisplayTextSupplier

    /** The name of the contact [item] belongs to. */
    fun getContactDisplayName(item: HistoryItem): DisplayTextSupplier

    /** The sender's name, for a pinned item. */
    fun create(item: HistoryItem): DisplayTextSupplier

    /** The name shown on a call item: the contact, or the author on channels. */
    fun createCallDisplayNameSupplier(item: HistoryItem): DisplayTextSupplier

    /** The name shown on an item of [contact]. */
    fun createDisplayNameSupplier(item: HistoryItem, contact: Contact?): DisplayTextSupplier

    /** The names of the users a channel item added or removed. */
    fun createUserDisplayNameSuppliers(item: HistoryItemChannelUsers): List<DisplayTextSupplier>
}
