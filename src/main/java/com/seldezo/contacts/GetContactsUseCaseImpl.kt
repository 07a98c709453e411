package com.seldezo.contacts

import com.seldezo.accounts.Accounts
import javax.inject.Inject

class GetContactsUseCaseImpl @Inject constructor(
    private val accounts: Accounts,
) : GetContactsUseCase {
    override fun invoke(): ContactList {
        return accounts.current.contactList
    }
}
