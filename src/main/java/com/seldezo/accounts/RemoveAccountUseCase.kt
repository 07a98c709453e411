package com.seldezo.accounts

/**
 * Removes an account and its data from the device, signing out first when it is the current one.
 */
interface RemoveAccountUseCase {
    operator fun invoke(account: Account, onRemoved: (() -> Unit)?, onError: (() -> Unit)?)
}
