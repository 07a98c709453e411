package com.seldezo.ui

import com.seldezo.accounts.Accounts
import com.seldezo.core.SignInManager
import com.seldezo.core.UiManager
import com.seldezo.di.ForegroundScope
import com.seldezo.localization.LanguageManager
import com.seldezo.pttbus.PttBus
import com.seldezo.util.Runner
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/**
 * The state of the sign-up screen.
 */
@HiltViewModel
class SignUpActivityViewModel @Inject constructor(
    pttBus: PttBus,
    @ForegroundScope uiRunner: Runner,
    languageManager: LanguageManager,
    accounts: Accounts,
    signInManager: SignInManager,
    uiManager: UiManager,
) : SignInActivityViewModelBase(pttBus, uiRunner, languageManager, accounts, signInManager, uiManager) {

    /**
     * Back is held while the new account signs in or downloads its setup; returns true when it
     * was held.
     */
    fun consumeBack(): Boolean = signingIn || initialSetupDownloading
}
