package com.seldezo.ui

import com.seldezo.contacts.Contact
import com.seldezo.history.ImageButtonViewState

/**
 * Tells whether images can be sent to a contact, whether the action works now, and why not.
 */
interface ImageButtonVisibilityUseCase {
    /**
     * @param resume true when a send already started (the picker is open) is checked again.
     */
    operator fun invoke(contact: Contact?, resume: Boolean): ImageButtonViewState
}
