package com.seldezo.contacts

/**
 * Gives the id of a contact, derived from its name and type.
 */
interface ContactIdUseCase {
    operator fun invoke(contactName: String, contactType: Int): String
}
