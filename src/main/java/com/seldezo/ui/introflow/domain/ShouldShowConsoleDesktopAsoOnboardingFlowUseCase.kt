package com.seldezo.ui.introflow.domain

import com.seldezo.accounts.Accounts
import com.seldezo.config.FirebaseConfig
import com.seldezo.core.SignInManager
import javax.inject.Inject

/** The console sign-on step of the intro is for work network admins who sign in the first time. */
class ShouldShowConsoleDesktopAsoOnboardingFlowUseCase @Inject constructor(
    private val firebaseConfig: FirebaseConfig,
    private val accounts: Accounts,
    private val signInManager: SignInManager,
) {
    operator fun invoke(): Boolean {
        val account = accounts.current
        return firebaseConfig.consoleDesktopAsoOnboardingScreenEnabled && signInManager.isFirstSignIn &&
            account.mesh && account.contactList.isAdmin
    }
}
