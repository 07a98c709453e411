package com.seldezo.accounts

/**
 * Removes every stored account.
 */
interface RemoveAllAccountsUseCase {
    operator fun invoke()
}
