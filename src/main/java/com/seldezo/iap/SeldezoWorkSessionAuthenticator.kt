package com.seldezo.iap

/**
 * Opens a web session on a Seldezo Work network for the signed-in user.
 */
interface SeldezoWorkSessionAuthenticator {
    fun getCachedSessionId(): String?

    fun clearSessionID()

    fun obtainSessionAndLogin(
        network: String,
        username: String,
        onLoginSuccess: (String) -> Unit,
        onLoginFailure: () -> Unit
    )
}
