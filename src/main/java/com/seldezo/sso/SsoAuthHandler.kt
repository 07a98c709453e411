package com.seldezo.sso

import com.seldezo.accounts.Account
import com.seldezo.accounts.AccountAuthType

/**
 * Turns what a sign-on flow returned into an account to sign in with.
 */
interface SsoAuthHandler {
    fun handleJson(
        payload: String,
        authType: AccountAuthType,
        onAccount: (Account) -> Unit,
        onError: (Exception) -> Unit,
    )
}
