package com.seldezo.core

import com.seldezo.contacts.Contact

/**
 * Turns the translation of a channel's voice messages on or off.
 */
interface ToggleTranslationsUseCase {
    /**
     * False when the setting can't be switched (the server fixes it).
     */
    suspend operator fun invoke(contact: Contact, enabled: Boolean): Boolean
}
