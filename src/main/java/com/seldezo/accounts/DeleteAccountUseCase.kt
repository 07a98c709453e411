package com.seldezo.accounts

/**
 * Deletes the current account after the user confirmed it with the account's password.
 * [onError] gets an error code for the language manager's error strings.
 */
interface DeleteAccountUseCase {
    operator fun invoke(password: String, onSuccess: () -> Unit, onError: (Int) -> Unit)
}
