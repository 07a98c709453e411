package com.seldezo.client.accounts

import com.seldezo.accounts.Account
import com.seldezo.contacts.ContactList
import com.seldezo.core.DisplayTextSupplier

/**
 * The name others see for the account's user: the full name the network gives a mesh account
 * that is not a shared device, then the profile's full name, then the user name.
 */
class AccountDisplayNameSupplier(
    private val account: Account,
    private val contactList: ContactList,
) : DisplayTextSupplier {
    override fun getDisplayName(): CharSequence {
        if (account.mesh && !account.sharedDevice) {
            contactList.fullName?.trim()?.takeIf { it.isNotEmpty() }?.let { return it }
        }
        account.profile.fullName?.trim()?.takeIf { it.isNotEmpty() }?.let { return it }
        return account.username.trim()
    }
}
