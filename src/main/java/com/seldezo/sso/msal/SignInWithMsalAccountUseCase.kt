package com.seldezo.sso.msal

import com.seldezo.accounts.Account
import com.seldezo.accounts.AccountAuthType
import com.seldezo.accounts.Accounts
import com.seldezo.core.Logger
import com.seldezo.sso.SsoAuthHandler
import javax.inject.Inject

/**
 * Turns the payload of an MSAL token exchange into an account to sign in with. The account takes
 * the sign-on URLs of the MDM account that enabled MSAL, since no sign-on page was shown.
 */
class SignInWithMsalAccountUseCase @Inject constructor(
    private val ssoAuthHandler: SsoAuthHandler,
    private val accounts: Accounts,
    private val logger: Logger,
) {
    fun execute(payload: String, onAccount: (Account) -> Unit, onError: (Exception) -> Unit) {
        ssoAuthHandler.handleJson(payload, AccountAuthType.Sso, { account ->
            accounts.mdmAccount?.takeIf { it.msalNativeAuthEnabled }?.let { mdmAccount ->
                account.customSsoUrl = mdmAccount.customSsoUrl
                account.customSloUrl = mdmAccount.customSloUrl
            }
            account.msalNativeAuthEnabled = true
            logger.write("(MSAL) Signing in as $account")
            onAccount(account)
        }, onError)
    }
}
