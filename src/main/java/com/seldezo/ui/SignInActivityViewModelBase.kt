/*
 * Holds sign-in screen state: whether an initial setup download or a sign-in is running, published
 * as progress, plus sign-in failures, all exposed as shared flows. Setting either flag through its
 * setter recomputes progress, so callers change flags rather than the flow. Each sign-in request
 * copies the account into pendingAccount and hands off to SignInManager, and its callbacks clear
 * the flags again. Mesh-network callbacks are reposted through the foreground runner before any
 * state changes. A bus subscription started at construction feeds failures into signInFailed.
 */
package com.seldezo.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.seldezo.accounts.Account
import com.seldezo.accounts.Accounts
import com.seldezo.core.SignInManager
import com.seldezo.core.SignInMeshNetworkEvents
import com.seldezo.core.SignInType
import com.seldezo.core.UiManager
import com.seldezo.core.analytics.SignInContext
import com.seldezo.di.ForegroundScope
import com.seldezo.events.SignInFailedEvent
import com.seldezo.localization.LanguageManager
import com.seldezo.pttbus.PttBus
import com.seldezo.util.Runner
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow

open class SignInActivityViewModelBase(
    pttBus: PttBus,
    @ForegroundScope private val uiRunner: Runner,
    private val languageManager: LanguageManager,
    private val accounts: Accounts,
    private val signInManager: SignInManager,
    private val uiManager: UiManager
) : ViewModel() {

    /**
     * showCancel and enableCancel are separate so that a cancel control can stay visible but
     * disabled while cancellation is underway.
     */
    data class ProgressInfo(
        val text: String,
        val showCancel: Boolean,
        val enableCancel: Boolean
    )

    var initialSetupDownloading: Boolean = false
        set(value) {
            field = value
            updateProgress()
        }

    var signingIn: Boolean = false
        set(value) {
            field = value
            updateProgress()
        }

    private val signInFailedFlow = MutableStateFlow<SignInFailedEvent?>(null)
    private val messagesFlow = MutableStateFlow<List<String>?>(null)
    private val progressFlow = MutableStateFlow<ProgressInfo?>(null)

    var pendingUsername: String? = null
    var addAccount: Boolean = false
    var networkUrl: String? = null
    val account: Account = accounts.createEmpty()
    private val pendingAccount: Account = accounts.createEmpty()

    val signInFailed = signInFailedFlow.asSharedFlow()
    val messages = messagesFlow.asSharedFlow()
    val progress = progressFlow.asSharedFlow()

    /**
     * Picks one state by priority. Downloading shows its text with no cancel control; signing in
     * shows a cancel control that is disabled once the manager reports cancellation; otherwise
     * progress is cleared to null. Example: signingIn true and signInCancelled true give
     * cancelling_sign_in with showCancel true and enableCancel false.
     */
    private fun updateProgress() {
        if (initialSetupDownloading) {
            progressFlow.value = ProgressInfo(languageManager.optString("initial_setup_downloading"), false, false)
        } else if (signingIn) {
            val cancelling = signInManager.signInCancelled
            progressFlow.value = ProgressInfo(languageManager.optString(if (cancelling) "cancelling_sign_in" else "signing_in"),
                true, !cancelling)
        } else {
            progressFlow.value = null
        }
    }

    fun signInAddAccount(account: Account,
        analyticsContext: SignInContext,
        onSuccess: (()->Unit)? = null,
        onError: (() -> Unit)? = null
    ) {

        this.account.copyFrom(account)
        pendingAccount.copyFrom(account)
        // This is set before the request so that progress shows at once; both completion callbacks
        // clear it before running the caller's callback.
        signingIn = true
        signInManager.signInAddAccount(account, analyticsContext, {
            signingIn = false
            onSuccess?.invoke()
        }, {
            signingIn = false
            onError?.invoke()
        })
    }

    fun signInMeshNetwork(account: Account, networkUrl: String?,
        analyticsContext: SignInContext?,
        events: SignInMeshNetworkEvents?) {

        // Only one mesh sign-in or setup download runs at a time. A rejected request reports
        // onLoginError, posted through uiRunner like the normal callbacks.
        if (initialSetupDownloading || signingIn) {
            events?.let {
                uiRunner.post {
                    it.onLoginError()
                }
            }
            return
        }

        initialSetupDownloading = true
        signingIn = true
        // Builds a new account aimed at networkUrl, carrying over credentials, token, provider,
        // auth type, customization, server config and the perishable and mdm flags from the given
        // account.
        val meshAccount = accounts.create(account.username, account.password,
            networkUrl, account.token, account.provider, account.authType)
        meshAccount.setCustomizationAndServerConfig(account.customization, account.srvConfig)
        meshAccount.perishable = account.perishable
        meshAccount.mdm = account.mdm
        pendingAccount.copyFrom(meshAccount)
        signInManager.signInMeshNetwork(meshAccount, object : SignInMeshNetworkEvents {
            override fun onCustomizationDownloadError(error: SignInMeshNetworkEvents.Error) {
                uiRunner.post {
                    initialSetupDownloading = false
                    signingIn = false
                    uiManager.showToast(languageManager.optString("initial_setup_download_error"))
                    events?.onCustomizationDownloadError(error)
                }
            }

            // Only the download flag clears here; signingIn stays true until a login result
            // arrives.
            override fun onCustomizationDownloadSuccess() {
                uiRunner.post {
                    initialSetupDownloading = false
                    events?.onCustomizationDownloadSuccess()
                }
            }

            override fun onLoginError() {
                uiRunner.post {
                    initialSetupDownloading = false
                    signingIn = false
                    events?.onLoginError()
                }
            }

            override fun onLoginSuccess() {
                uiRunner.post {
                    initialSetupDownloading = false
                    signingIn = false
                    events?.onLoginSuccess()
                }
            }
            },
            if (addAccount) SignInType.ADD_ACCOUNT else null,
            analyticsContext)
    }

    init {
        // Forward sign-in failures (bus event 2) to the UI state. The collection ends with
        // viewModelScope.
        pttBus.collect(viewModelScope, 2) { event ->
            (event as? SignInFailedEvent)?.let { signInFailedFlow.value = it }
        }
    }
}
