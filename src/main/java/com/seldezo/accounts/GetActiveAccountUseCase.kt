package com.seldezo.accounts

/**
 * Gives the current account, or null when no valid account is current.
 */
interface GetActiveAccountUseCase {
    operator fun invoke(): Account?
}
