package com.seldezo.ui.linkinvitecoworkers.domain

import com.seldezo.accounts.Accounts
import com.seldezo.core.SignInManager
import javax.inject.Inject

/**
 * The invite-coworkers step of the intro is for the admin who signs in to a new trial network for
 * the first time.
 */
class ShouldShowLinkInviteOnboardingFlowUseCase @Inject constructor(
    private val accounts: Accounts,
    private val signInManager: SignInManager,
) {
    operator fun invoke(): Boolean {
        val account = accounts.current
        return signInManager.isFirstSignIn && account.mesh && account.trialNetwork && account.contactList.isAdmin
    }
}
