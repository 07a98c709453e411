package com.seldezo.contacts

/**
 * Gives the contact list of the current account.
 */
interface GetContactsUseCase {
    operator fun invoke(): ContactList
}
