package com.seldezo.sso.msal

import com.seldezo.accounts.Accounts
import com.seldezo.contacts.Contact
import com.seldezo.core.Logger
import com.seldezo.core.SignInManager
import javax.inject.Inject

/**
 * On a shared device the Microsoft user signed in to the device decides who uses the app: when
 * that user signs out or changes, the MSAL account signed in here signs out too.
 */
class MsalAccountChangedUseCase @Inject constructor(
    private val logger: Logger,
    private val accounts: Accounts,
    private val signInManager: SignInManager,
    private val msalAuthManager: MsalAuthManager,
) {
    fun execute() {
        val current = accounts.current
        if (!current.valid || !current.msalNativeAuthEnabled || signInManager.isSignedOut) {
            return
        }
        msalAuthManager.checkSignedInAccount(
            onAccountFound = { username ->
                if (!Contact.isSameName(username, current.username)) {
                    signOut("the device user changed")
                }
            },
            onNoAccount = { signOut("the device user signed out") },
            onError = { e -> logger.writeError("$LOG_PREFIX Failed to check the device account", e) }
        )
    }

    private fun signOut(reason: String) {
        logger.write("$LOG_PREFIX Signing out because $reason")
        signInManager.signOut()
    }

    private companion object {
        const val LOG_PREFIX = "(MSAL)"
    }
}
