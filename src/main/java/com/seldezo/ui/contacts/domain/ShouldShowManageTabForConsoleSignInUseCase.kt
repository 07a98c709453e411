package com.seldezo.ui.contacts.domain

import com.seldezo.accounts.Accounts
import com.seldezo.config.FirebaseConfig
import javax.inject.Inject

/** The manage tab offers the console sign-on to the admins of work networks, when enabled. */
class ShouldShowManageTabForConsoleSignInUseCase @Inject constructor(
    private val firebaseConfig: FirebaseConfig,
    private val accounts: Accounts,
) {
    operator fun invoke(): Boolean {
        val account = accounts.current
        return firebaseConfig.enableManageTabForConsoleSignIn && account.mesh && account.contactList.isAdmin
    }
}
