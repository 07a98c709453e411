package com.seldezo.ui.linkinvitecoworkers.domain

import com.seldezo.accounts.Accounts
import com.seldezo.config.Config
import com.seldezo.config.FirebaseConfig
import javax.inject.Inject

/**
 * Coworkers are invited with the network's link on work networks where users may invite them
 * and the link screen is enabled remotely.
 */
class ShouldShowLinkInviteScreenUseCase @Inject constructor(
    private val accounts: Accounts,
    private val firebaseConfig: FirebaseConfig,
    private val config: Config,
) {
    operator fun invoke(): Boolean {
        val account = accounts.current
        return account.mesh && firebaseConfig.linkInviteCoworkersScreen &&
            config.allowUsersToInviteCoworkers.value == true
    }
}
