package com.seldezo.client.accounts

import com.seldezo.accounts.Account
import com.seldezo.accounts.Accounts
import javax.inject.Inject

/**
 * Stores changed credentials of an account; the current account takes them at once.
 */
class UpdateAccountUseCase @Inject constructor(
    private val accounts: Accounts,
) {
    fun update(account: Account) {
        accounts.add(account)
        if (accounts.current.isSame(account)) {
            accounts.setCurrent(account)
        }
    }
}
