package com.seldezo.accounts

import com.seldezo.platform.Environment
import javax.inject.Inject

/**
 * Hands the removal to the client, which signs the account out when it is the current one; with
 * no client running nothing is removed.
 */
class RemoveAccountUseCaseImpl @Inject constructor() : RemoveAccountUseCase {
    override fun invoke(account: Account, onRemoved: (() -> Unit)?, onError: (() -> Unit)?) {
        val client = Environment.getSeldezoClient()
        if (client == null) {
            onError?.invoke()
            return
        }
        client.removeAccountAsync(account, onRemoved, onError)
    }
}
