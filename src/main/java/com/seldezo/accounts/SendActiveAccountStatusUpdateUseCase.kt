package com.seldezo.accounts

/**
 * Sends the active account's status to the server again, so contacts learn of a profile change.
 */
interface SendActiveAccountStatusUpdateUseCase {
    operator fun invoke()
}
