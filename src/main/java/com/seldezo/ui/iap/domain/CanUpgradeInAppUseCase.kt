package com.seldezo.ui.iap.domain

import com.seldezo.accounts.Account
import javax.inject.Inject

/** Whether the network of an account can buy or change its subscription in the app. */
class CanUpgradeInAppUseCase @Inject constructor() {
    operator fun invoke(account: Account): Boolean =
        account.mesh && account.contactList.isAdmin
}
