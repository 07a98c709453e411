package com.seldezo.sso

/**
 * Runs single sign-on and sign-out pages in a custom tab and reports how they ended.
 */
interface SsoCustomTabsController {
    fun authenticate(url: String, events: SsoAuthEvents)

    fun cancelAuthenticate()

    /**
     * Opens the running sign-on page in the system browser instead.
     */
    fun launchSsoInSystemBrowser()

    fun onAuthenticateLoaded(url: String)

    fun onAuthenticateSuccess(payload: String)

    fun onAuthenticateFailure(error: SsoAuthError, errorInfo: String?)

    fun unauthenticate(url: String, events: SsoAuthEvents)

    fun onUnauthenticateLoaded(url: String)

    fun onUnauthenticateSuccess()

    fun onUnauthenticateFailure(error: SsoAuthError, errorInfo: String?)
}
