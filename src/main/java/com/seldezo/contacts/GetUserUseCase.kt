package com.seldezo.contacts

import com.seldezo.accounts.GetActiveAccountUseCase
import com.seldezo.client.contacts.ContactDependencies
import com.seldezo.client.contacts.UserImpl

/**
 * Finds a user by name in the active account's contact list; a user who is not in the list gets
 * a contact object of its own, marked as not in the list.
 */
object GetUserUseCase {
    @JvmStatic
    fun getUser(contactDependencies: ContactDependencies, activeAccount: GetActiveAccountUseCase, name: String): Contact {
        return activeAccount()?.contactList?.getUser(name)
            ?: UserImpl(contactDependencies, name).apply { isInList = false }
    }
}
