package com.seldezo.ui.iap.domain

import com.seldezo.accounts.GetActiveAccountUseCase
import com.seldezo.config.FirebaseConfig
import javax.inject.Inject

/** The "need help" entry of the subscription screens is for the owners of work networks. */
class ShouldDisplayNeedHelpUseCase @Inject constructor(
    private val firebaseConfig: FirebaseConfig,
    private val getActiveAccountUseCase: GetActiveAccountUseCase,
) {
    operator fun invoke(): Boolean {
        val account = getActiveAccountUseCase() ?: return false
        return firebaseConfig.enableIapSupportForm && account.mesh && account.contactList.isAdmin
    }
}
