/*
 * Loads message history limited to one dispatch call and publishes each loaded snapshot through
 * snapshotState. callId must be set before loading. Until then loadSnapshot returns null and the
 * state keeps its initial empty snapshot.
 */
package com.seldezo.client.core.dispatch

import com.seldezo.client.history.HistoryLoaderDefault
import com.seldezo.contacts.ContactManager
import com.seldezo.crypto.Crypto
import com.seldezo.history.HistorySnapshot
import dagger.Lazy
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import javax.inject.Inject

class DispatchHistoryLoader @Inject constructor(contactManager: Lazy<ContactManager>) : HistoryLoaderDefault(contactManager) {
    private val mutableSnapshot = MutableStateFlow(HistorySnapshot(emptyList(), -1, false))
    val snapshotState: StateFlow<HistorySnapshot> = mutableSnapshot.asStateFlow()
    var callId: Long? = null

    override fun loadSnapshot(count: Int, guid: String?, guidMark: String?, crypto: Crypto): HistorySnapshot? {
        val currentCallId = callId ?: return null
        val filterMask = if (currentAllowImages) -1 else -9
        val snapshot = history?.getMessages(contact, count, guid, guidMark, filterMask, null) {
            // In the message query, messages from the selected call score 1 and all others score
            // -1.
            if (it.dispatchCallId == currentCallId) 1 else -1
        }
        // A null result leaves the last published snapshot in place.
        snapshot?.let {
            mutableSnapshot.value = it
        }
        return snapshot
    }
}
