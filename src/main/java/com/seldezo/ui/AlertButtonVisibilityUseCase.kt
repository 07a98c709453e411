package com.seldezo.ui

import com.seldezo.contacts.Contact
import com.seldezo.history.AlertButtonViewState

/**
 * Tells whether the call alert button shows for a contact, whether it works, and why not.
 */
interface AlertButtonVisibilityUseCase {
    /**
     * @param resume true when an alert already started is checked again.
     * @param onlyOnce true for a one-off check (a menu or a command) rather than the button itself.
     */
    fun getViewState(contact: Contact?, resume: Boolean, onlyOnce: Boolean): AlertButtonViewState
}
