package com.seldezo.history

import com.seldezo.contacts.ContactSelector
import javax.inject.Inject

/**
 * Leaves the history screen of the selected contact by clearing the selection.
 */
class ExitHistoryUseCase @Inject constructor(
    private val contactSelector: ContactSelector
) {
    fun exit() {
        contactSelector.resetSelectedContact()
    }
}
