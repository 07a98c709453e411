/*
 * Loads a page of a contact's history from the History given to initialize. It picks item types
 * with a bit mask and, for dispatchers, drops dispatch-call items through a per-item filter.
 * initialize must run first; until then loadSnapshot returns null.
 */
package com.seldezo.client.history

import com.seldezo.contacts.Contact
import com.seldezo.contacts.ContactManager
import com.seldezo.crypto.Crypto
import com.seldezo.history.History
import com.seldezo.history.HistoryItem
import com.seldezo.history.HistorySnapshot
import com.seldezo.plugins.dispatch.DispatchChannel
import dagger.Lazy
import javax.inject.Inject

open class HistoryLoaderDefault @Inject constructor(private val contactManager: Lazy<ContactManager>) : HistoryLoader {

    protected var contact: Contact? = null
        private set
    private var allowImages: Boolean = false
    protected var history: History? = null
        private set
    private var isDispatcher: Boolean = false

    /**
     * Whether images are loaded, as the last [initialize] asked.
     */
    protected val currentAllowImages: Boolean
        get() = allowImages

    fun isAllowImages(): Boolean {
        return allowImages
    }

    override fun initialize(contact: Contact, allowImages: Boolean, history: History) {
        this@HistoryLoaderDefault.contact = contact
        this@HistoryLoaderDefault.allowImages = allowImages
        this.history = history
        // Filtering is on only for a DispatchChannel whose dispatchInfo marks it as dispatcher; a
        // null dispatchInfo counts as false.
        isDispatcher = (contact as? DispatchChannel)?.dispatchInfo?.dispatcher ?: false
    }

    override fun loadSnapshot(
        limit: Int, itemId: String?, itemUumid: String?, crypto: Crypto
    ): HistorySnapshot? {
        // Type mask: bit 8 is dropped when images aren't allowed, the task type when tasks aren't
        var mask = if (isAllowImages()) -1 else -9
        // A null contact counts as not allowing tasks; 0x2000000 is the type of HistoryItemTask.
        if (!contactManager.get().taskEnabled || contact?.isTaskAllowed != true) {
            mask = mask and 0x2000000.inv()
        }
        val his = this@HistoryLoaderDefault.history ?: return null
        return his.getMessages(contact, limit, itemId, itemUumid, mask, null) { filterItem(it) }
    }

    /**
     * In Dispatch mode, skips items that belong to a dispatch call unless their type is 65536.
     */
    private fun filterItem(item: HistoryItem): Int {
        // Returns 1 to keep an item and 0 to skip it.
        if (!isDispatcher) {
            return 1
        }
        if (item.type != 65536 && item.dispatchCallId != -1L) {
            return 0
        }
        return 1
    }
}
