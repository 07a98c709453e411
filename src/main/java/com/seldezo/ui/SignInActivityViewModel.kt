package com.seldezo.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.seldezo.accounts.Accounts
import com.seldezo.client.core.events.MultipleAccountsEvent
import com.seldezo.core.SignInManager
import com.seldezo.core.UiManager
import com.seldezo.di.ForegroundScope
import com.seldezo.events.Event
import com.seldezo.localization.LanguageManager
import com.seldezo.localization.LanguageManagerEvents
import com.seldezo.pttbus.PttBus
import com.seldezo.util.Runner
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The state of the sign-in screen: the account being signed in, the typed or saved password, the
 * accounts to pick from when a sign-in matches several, and the sign-in results.
 */
@HiltViewModel
class SignInActivityViewModel @Inject constructor(
    private val languageManager: LanguageManager,
    pttBus: PttBus,
    @ForegroundScope uiRunner: Runner,
    accounts: Accounts,
    signInManager: SignInManager,
    uiManager: UiManager,
) : SignInActivityViewModelBase(pttBus, uiRunner, languageManager, accounts, signInManager, uiManager), LanguageManagerEvents {

    /** The hashed password of the account picked, sent instead of the typed one; null when typed. */
    var savedPassword: String? = null

    /** True when a new account is being added rather than an existing one signed in again. */
    var isNewAccount: Boolean
        get() = addAccount
        set(value) {
            addAccount = value
        }

    /** True while a sign-in or the setup download runs. */
    val isBusy: Boolean
        get() = signingIn || initialSetupDownloading

    private val continueWithSsoTextData = MutableLiveData(languageManager.optString("login_sign_in_with_sso"))
    private val signInWithOtherTextData = MutableLiveData(languageManager.optString("login_sign_in_with_other"))
    val continueWithSsoText: LiveData<String> = continueWithSsoTextData
    val signInWithOtherText: LiveData<String> = signInWithOtherTextData

    private val accountNamesFlow = MutableStateFlow<List<String>?>(null)

    /** The accounts that a sign-in matched, for the user to pick one; null when none. */
    val accountNames: StateFlow<List<String>?> = accountNamesFlow

    /** Sign-in completed (bus event 1). */
    val signInEvents: Flow<Event> = pttBus.getFlow(SIGNED_IN)

    init {
        languageManager.addObserver(this)
        pttBus.collect(viewModelScope, MULTIPLE_ACCOUNTS) { event ->
            (event as? MultipleAccountsEvent)?.let { accountNamesFlow.value = it.accountNames }
        }
    }

    override fun onLanguageChanged() {
        continueWithSsoTextData.postValue(languageManager.optString("login_sign_in_with_sso"))
        signInWithOtherTextData.postValue(languageManager.optString("login_sign_in_with_other"))
    }

    override fun onLanguagesLoaded() {
    }

    override fun onCleared() {
        languageManager.removeObserver(this)
        super.onCleared()
    }

    private companion object {
        const val SIGNED_IN = 1
        const val MULTIPLE_ACCOUNTS = 209
    }
}
