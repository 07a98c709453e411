package com.seldezo.accounts

import com.seldezo.crypto.Crypto
import com.seldezo.utils.StringHelper
import javax.inject.Inject

/**
 * Checks the password against the current account and removes the account with its data from the
 * device.
 */
class DeleteAccountUseCaseImpl @Inject constructor(
    private val accounts: Accounts,
    private val removeAccount: RemoveAccountUseCase,
    private val crypto: Crypto,
) : DeleteAccountUseCase {
    override fun invoke(password: String, onSuccess: () -> Unit, onError: (Int) -> Unit) {
        val account = accounts.current
        // The account keeps the hash of its password, as sign-in stores it.
        if (!account.valid || account.password != StringHelper.hashPassword(password, crypto)) {
            onError(ERROR_CODE)
            return
        }
        removeAccount(account, onSuccess) { onError(ERROR_CODE) }
    }

    private companion object {
        // The generic error of a failed account operation.
        const val ERROR_CODE = 6
    }
}
