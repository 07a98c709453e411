package com.seldezo.sso

/**
 * Result of a single sign-on flow.
 */
interface SsoAuthEvents {
    /**
     * [payload] is what the sign-on page returned; empty for a sign-out.
     */
    fun onSsoSuccess(payload: String)

    fun onSsoFailure(error: SsoAuthError, errorInfo: String?)
}
