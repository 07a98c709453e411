package com.seldezo.accounts

import javax.inject.Inject

class RemoveAllAccountsUseCaseImpl @Inject constructor(
    private val accounts: Accounts,
    private val removeAccount: RemoveAccountUseCase,
) : RemoveAllAccountsUseCase {
    override fun invoke() {
        for (account in accounts.accounts) {
            removeAccount(account, null, null)
        }
    }
}
