package com.seldezo.history

import com.seldezo.accounts.GetActiveAccountUseCase
import com.seldezo.contacts.ContactList
import com.seldezo.contacts.ContactManager
import com.seldezo.ui.history.GetHistoryWaveFormDataUseCase
import javax.inject.Inject

/**
 * Takes a shown history item off its contact's missed messages. Voice messages stay missed until
 * they are played.
 */
class MarkHistoryReadUseCase @Inject constructor(
    private val contactList: ContactList,
    private val getActiveAccountUseCase: GetActiveAccountUseCase,
    private val contactManager: ContactManager
) {
    operator fun invoke(item: HistoryItem, waveformUseCase: GetHistoryWaveFormDataUseCase) {
        if (!item.isIncoming || item.isRead || item.type == 1) {
            return
        }
        getActiveAccountUseCase() ?: return
        val contact = item.getContact(contactList) ?: return
        contactManager.removeMissedMessage(contact, item)
    }
}
