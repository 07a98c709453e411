package com.seldezo.ui.usermanagement.domain

import com.seldezo.accounts.Accounts
import com.seldezo.config.Config
import javax.inject.Inject

/** Users can be deleted from the app by the admins of work networks that allow it. */
class ShouldShowUserManagementUseCase @Inject constructor(
    private val config: Config,
    private val accounts: Accounts,
) {
    operator fun invoke(): Boolean {
        val account = accounts.current
        return config.allowMobileUserManagement.value == true && account.mesh && account.contactList.isAdmin
    }
}
