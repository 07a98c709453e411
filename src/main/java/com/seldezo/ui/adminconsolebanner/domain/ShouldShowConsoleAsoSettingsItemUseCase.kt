package com.seldezo.ui.adminconsolebanner.domain

import com.seldezo.accounts.Accounts
import com.seldezo.config.FirebaseConfig
import javax.inject.Inject

/**
 * The console sign-on entry is offered to the admins of a work network while the remote config
 * enables it.
 */
class ShouldShowConsoleAsoSettingsItemUseCase @Inject constructor(
    private val firebaseConfig: FirebaseConfig,
    private val accounts: Accounts,
) {
    operator fun invoke(): Boolean {
        if (!firebaseConfig.enableManageTabForConsoleSignIn) return false
        val account = accounts.current
        return account.mesh && account.contactList.isAdmin
    }
}
