package com.seldezo.accounts

import com.seldezo.crypto.Crypto
import com.seldezo.platform.Environment
import com.seldezo.utils.StringHelper
import javax.inject.Inject

/**
 * Checks the password against the current account, has the server remove the account, then
 * removes it with its data from the device.
 */
class DeleteAccountUseCaseImpl @Inject constructor(
    private val accounts: Accounts,
    private val removeAccount: RemoveAccountUseCase,
    private val crypto: Crypto,
) : DeleteAccountUseCase {
    override fun invoke(password: String, onSuccess: () -> Unit, onError: (Int) -> Unit) {
        val account = accounts.current
        val client = Environment.getSeldezoClient()
        // The account keeps the hash of its password, as sign-in stores it.
        if (!account.valid || client == null || account.password != StringHelper.hashPassword(password, crypto)) {
            onError(ERROR_CODE)
            return
        }
        // The server checks the password again; the device copy goes once the server has dropped the account.
        client.removeAccountFromServer(password, { removeAccount(account, onSuccess) { onError(ERROR_CODE) } }, onError)
    }

    private companion object {
        // The generic error of a failed account operation.
        const val ERROR_CODE = 6
    }
}
