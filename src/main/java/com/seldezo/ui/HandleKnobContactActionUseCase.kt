package com.seldezo.ui

import com.seldezo.contacts.Contact

/**
 * Runs the action configured for a press of the hardware knob on the selected contact.
 */
interface HandleKnobContactActionUseCase {
    operator fun invoke(contact: Contact)
}
