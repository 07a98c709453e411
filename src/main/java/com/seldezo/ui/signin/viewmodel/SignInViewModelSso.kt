/*
 * Drives the SSO step of sign-in: it picks a network URL, signs out any current session, then runs
 * either a browser Custom Tabs flow or an MSAL flow, and turns the returned payload into an
 * account that is signed in through `activityModel`. Each outcome goes through `handleSsoError`,
 * which either moves `_stage` or publishes error text, so the UI follows the stage, hint, button
 * and error flows. `networkUrlMissing`, `lastError` and `lastErrorInfo` carry state between calls
 * and are cleared only by `reset` or later errors. `activityModel` must be assigned before a flow
 * completes, or `completeSignIn` quietly does nothing.
 */
package com.seldezo.ui.signin.viewmodel

import com.seldezo.accounts.Account
import com.seldezo.accounts.AccountAuthType
import com.seldezo.accounts.Accounts
import com.seldezo.accounts.RemoveAccountUseCase
import com.seldezo.core.Logger
import com.seldezo.core.SignInManager
import com.seldezo.core.SignInMeshNetworkEvents
import com.seldezo.core.SignOutWorkflowType
import com.seldezo.core.analytics.AnalyticsMetadata
import com.seldezo.core.analytics.SignInContext
import com.seldezo.core.analytics.SignInMethod
import com.seldezo.localization.LanguageManager
import com.seldezo.platform.CustomizationMesh
import com.seldezo.platform.NormalizeSeldezoWorkUrlUseCase
import com.seldezo.sso.SsoAuthError
import com.seldezo.sso.SsoAuthEvents
import com.seldezo.sso.SsoAuthHandler
import com.seldezo.sso.SsoCustomTabsController
import com.seldezo.sso.msal.MsalAuthManager
import com.seldezo.ui.SignInActivityViewModel
import com.seldezo.ui.signin.SignInNavigator
import com.seldezo.util.StringUtils

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * Prefixed to every log message written by this class.
 */
private const val logPrefix = "(SIGN IN UI)"

@Suppress("ViewModelField")
@HiltViewModel
class SignInViewModelSso
@Inject constructor(
    private val customTabsController: SsoCustomTabsController,
    private val authHandler: SsoAuthHandler,
    private val accounts: Accounts,
    private val removeAccountUseCase: RemoveAccountUseCase,
    private val signInManager: SignInManager,
    private val logger: Logger,
    private val navigator: SignInNavigator,
    private val languageManager: LanguageManager,
    private val msalAuthManager: MsalAuthManager,
    private val normalizeWorkUrlUseCase: NormalizeSeldezoWorkUrlUseCase
) : SignInViewModelBase() {

    // Set to Empty by `setNetworkUrl` on blank input and to Invalid when `handleSsoError` sees
    // NoIntegration; `updateNetworkUrlErrorText` maps each to localized text.
    enum class NetworkUrlError {
        Empty,
        Invalid
    }

    // Null until `beginSso` runs or after `reset`; `handleSsoError` chooses Exit or
    // SeldezoWorkSignIn when a flow is cancelled or fails.
    enum class Stage {
        EnterNetworkName,
        SsoAuthenticate,
        Exit,
        SeldezoWorkSignIn
    }

    // Assigned from outside; `completeSignIn` returns early while it is null, and `onCleared` sets
    // it back to null.
    var activityModel: SignInActivityViewModel? = null

    private val _stage = MutableStateFlow<Stage?>(null)

    // Backed by a StateFlow, so collectors get the latest stage at once and equal consecutive
    // values are not re-emitted.
    val stage = _stage.asSharedFlow()

    // Kept so `showStage` can redisplay the last error; the stage-changing branches of
    // `handleSsoError` return before updating it.
    private var lastError: SsoAuthError? = null

    private var lastErrorInfo: String? = null

    private var networkUrlMissing = false

    private val _networkHint = MutableStateFlow<String?>(null)

    val networkHint = _networkHint.asSharedFlow()

    private val _continueButtonText = MutableStateFlow<String?>(null)

    val continueButtonText = _continueButtonText.asSharedFlow()

    private val _networkUrlError = MutableStateFlow<String?>(null)

    val networkUrlError = _networkUrlError.asSharedFlow()

    // Compared in `setNetworkUrlError` so the localized text is only re-read when the error kind
    // actually changes.
    private var currentNetworkUrlError: NetworkUrlError? = null

    private val _errorText = MutableStateFlow<String?>(null)

    val errorText = _errorText.asSharedFlow()

    private val _errorVisible = MutableStateFlow(false)

    val errorVisible = _errorVisible.asSharedFlow()

    private val _retryButtonText = MutableStateFlow<String?>(null)

    val retryButtonText = _retryButtonText.asSharedFlow()

    // Cancelling the Custom Tabs flow and dropping `activityModel` means any late success reaches
    // `completeSignIn`, which then returns without signing in.
    override fun onCleared() {
        super.onCleared()
        cancelSsoAuth()
        activityModel = null
    }

    // While authenticating with a user-editable URL, back restarts SSO with the navigator's
    // account and consumes the event; if that account has no SSO URL, `beginSso` falls back to
    // EnterNetworkName.
    override fun handleBack(): Boolean {
        if (_stage.value == Stage.SsoAuthenticate && navigator.getAccount().ssoNetworkUrlUserConfigurable) {
            startSso()
            return true
        }
        return false
    }

    // Reloads the localized texts, then replays the stored error so a reshown screen keeps its
    // message; with no stored error this clears the error flows.
    override fun showStage() {
        _networkHint.value = languageManager.optString("sign_in_sso_network_hint")
        _continueButtonText.value = languageManager.optString("button_continue")
        _retryButtonText.value = languageManager.optString("button_retry")
        handleSsoError(lastError, lastErrorInfo)
    }

    // The hint and button texts are left as they are; only flow state and errors are cleared.
    override fun reset() {
        cancelSsoAuth()
        _stage.value = null
        clearNetworkUrlError()
        lastError = null
        lastErrorInfo = null
        networkUrlMissing = false
        _errorText.value = null
        _errorVisible.value = false
    }

    fun startSso() {
        beginSso(navigator.getAccount())
    }

    fun setNetworkUrl(newValue: String?) {
        // All whitespace is removed, including inner spaces, so " my net " becomes "mynet"; null
        // or all-whitespace input becomes null and shows the Empty error.
        val networkUrl = newValue?.filterNot(Char::isWhitespace)?.let { StringUtils.nonEmptyOrNull(it) }
        if (networkUrl != null) {
            setNetworkUrlError(null)
            val ssoAccount = navigator.getAccount().cloneWithNewNetworkUrl(normalizeWorkUrlUseCase(networkUrl))
            beginSso(ssoAccount)
        } else {
            setNetworkUrlError(NetworkUrlError.Empty)
        }
    }

    fun clearNetworkUrlError() {
        setNetworkUrlError(null)
    }

    // Three cases: an SSO URL starts authentication; a missing URL on a user-editable account asks
    // for the network name; otherwise the stage stays on SsoAuthenticate with a generic error.
    private fun beginSso(account: Account) {
        clearNetworkUrlError()
        val ssoUrl = account.ssoUrl
        if (ssoUrl != null) {
            logger.write("$logPrefix SSO network URL is ${account.networkUrl}")
            _stage.value = Stage.SsoAuthenticate
            // Clears any earlier error text and sets `lastError` to null before the new attempt.
            handleSsoError(null, null)
            navigator.onAuthenticationInProgress()
            // An existing session is signed out first, and the flow starts only in the sign-out
            // callback, so both sessions are never active together.
            if (signInManager.isSignedIn) {
                signInManager.signOut({
                    routeSsoAuth(ssoUrl, account)
                }, SignOutWorkflowType.PreSso)
            } else {
                routeSsoAuth(ssoUrl, account)
            }
        } else if (account.ssoNetworkUrlUserConfigurable) {
            _stage.value = Stage.EnterNetworkName
            logger.writeError("$logPrefix SSO network URL is missing")
            // This flag steers a later cancel or sign-in failure back to name entry or Seldezo Work
            // sign-in instead of Exit. Only reset clears it.
            networkUrlMissing = true
            // The stage is now EnterNetworkName, so this falls through to the generic display and
            // shows the auth-failed text, because no error info is given.
            handleSsoError(SsoAuthError.Unknown, errorInfo = null)
        } else {
            _stage.value = Stage.SsoAuthenticate
            logger.writeError("$logPrefix SSO endpoint is not available")
            handleSsoError(SsoAuthError.Unknown, errorInfo = null)
        }
    }

    private fun routeSsoAuth(ssoUrl: String, account: Account) {
        if (!account.msalNativeAuthEnabled) {
            authenticateWithBrowser(ssoUrl, account)
        } else {
            // MSAL native auth needs shared device mode; without it the user sees the specific
            // shared-device message rather than a generic failure.
            msalAuthManager.checkSharedDevice { isShared ->
                if (!isShared) {
                    logger.writeError("$logPrefix Account is configured with MSAL but device is not in shared device mode")
                    handleSsoError(
                        SsoAuthError.MicrosoftSharedDeviceModeNotEnabled,
                        errorInfo = languageManager.optString("sso_msal_config_not_in_microsoft_shared_device_mode")
                    )
                } else {
                    startMsal(account)
                }
            }
        }
    }

    private fun authenticateWithBrowser(ssoUrl: String, account: Account) {
        customTabsController.authenticate(
            ssoUrl,
            object : SsoAuthEvents {
                override fun onSsoSuccess(payload: String) {
                    navigator.onAuthenticationInProgress()
                    // The payload is parsed into an account; a parse failure shows InvalidResponse
                    // but leaves the stage on SsoAuthenticate.
                    authHandler.handleJson(payload,
                        AccountAuthType.Sso,
                        { authenticatedAccount ->
                            logger.write("$logPrefix SSO flow returned $authenticatedAccount")
                            // The custom SSO and SLO URLs come from the account that started the
                            // flow, so the signed-in account keeps them.
                            authenticatedAccount.customSsoUrl = account.customSsoUrl
                            authenticatedAccount.customSloUrl = account.customSloUrl
                            // If the flow started on a non-production URL but the response names a
                            // production one, the original URL is kept, so the session stays on
                            // that network.
                            if (CustomizationMesh.isNonProductionUrl(account.networkUrl) && !CustomizationMesh.isNonProductionUrl(authenticatedAccount.networkUrl)) {
                                completeSignIn(authenticatedAccount.cloneWithNewNetworkUrl(account.networkUrl))
                            } else {
                                completeSignIn(authenticatedAccount)
                            }
                        },
                        { e ->
                            logger.writeError("$logPrefix SSO flow returned a bad payload", e)
                            handleSsoError(SsoAuthError.InvalidResponse, errorInfo = null)
                        }
                    )
                }

                override fun onSsoFailure(error: SsoAuthError, errorInfo: String?) {
                    logger.writeError("$logPrefix SSO flow failed (${error.info}; $errorInfo)")
                    handleSsoError(error, errorInfo)
                }
            }
        )
    }

    // `retryCount` counts completed attempts; each token expiry calls this again with one more, so
    // attempts 1 to 3 run and a fourth call with `retryCount` 3 fails with Unknown.
    private fun startMsal(account: Account, retryCount: Int = 0) {
        val activity = navigator.activity
        if (activity == null) {
            logger.writeError("$logPrefix Activity is null, cannot start MSAL authentication")
            handleSsoError(SsoAuthError.Unknown, errorInfo = null)
            return
        }
        if (retryCount >= maxMsalRetries) {
            logger.writeError("$logPrefix MSAL authentication retry limit ($maxMsalRetries) reached, aborting")
            handleSsoError(SsoAuthError.Unknown, errorInfo = null)
            return
        }
        logger.write("$logPrefix Starting MSAL authentication flow (attempt ${retryCount + 1}/$maxMsalRetries)")
        // Set when the account check finds an already signed-in account; used for analytics
        var msalSuccess = false
        msalAuthManager.checkSignedInAccount(
            onAccountFound = { msalSuccess = true },
            onNoAccount = { msalSuccess = false },
            onError = { msalSuccess = false }
        )
        msalAuthManager.signIn(
            activity,
            onAuthenticationSuccessful = { token, isSilent ->
                navigator.onAuthenticationInProgress()
                authHandler.handleJson(
                    token,
                    AccountAuthType.Sso,
                    { authenticatedAccount ->
                        logger.write("$logPrefix MSAL flow returned $authenticatedAccount")
                        authenticatedAccount.customSsoUrl = account.customSsoUrl
                        authenticatedAccount.customSloUrl = account.customSloUrl
                        authenticatedAccount.msalNativeAuthEnabled = true
                        // A silent sign-in counts as "automatic"; otherwise "manual" when the
                        // account check found an account, else "authentication_required".
                        val signInMethod = if (isSilent) "automatic" else (if (msalSuccess) "manual" else "authentication_required")
                        val analyticsMetadata = AnalyticsMetadata(signInMethod)
                        if (CustomizationMesh.isNonProductionUrl(account.networkUrl) && !CustomizationMesh.isNonProductionUrl(authenticatedAccount.networkUrl)) {
                            completeSignIn(authenticatedAccount.cloneWithNewNetworkUrl(account.networkUrl), analyticsMetadata)
                        } else {
                            completeSignIn(authenticatedAccount, analyticsMetadata)
                        }
                    },
                    { e ->
                        logger.writeError("$logPrefix MSAL flow returned a bad payload", e)
                        handleSsoError(SsoAuthError.InvalidResponse, errorInfo = null)
                    }
                )
            },
            onAuthenticationFailed = {
                logger.write("$logPrefix MSAL authentication not authenticated or cancelled")
                handleSsoError(SsoAuthError.UserCancelled, errorInfo = null)
            },
            onError = { errorMessage ->
                logger.writeError("$logPrefix MSAL authentication error: $errorMessage")
                handleSsoError(SsoAuthError.Unknown, errorInfo = null)
            },
            onTokenExpired = {
                val nextRetry = retryCount + 1
                logger.write("$logPrefix MSAL token expired, retrying authentication flow (attempt $nextRetry/$maxMsalRetries)")
                startMsal(account, nextRetry)
            }
        )
    }

    // Merges the current account's mdm, perishable flag and, if needed, customization into the SSO
    // account, then signs in by the mesh network when customization is invalid or stale, or else
    // adds the account directly.
    private fun completeSignIn(ssoAccount: Account, analyticsMetadata: AnalyticsMetadata? = null) {
        val activityModel = activityModel ?: return
        val account = activityModel.account
        // With no clone to copy settings from, sign-in stops here and no error is shown.
        val clone = account.clone() ?: return
        ssoAccount.mdm = clone.mdm
        ssoAccount.perishable = clone.perishable
        if (!ssoAccount.customization.isValid()) {
            ssoAccount.setCustomizationAndServerConfig(clone.customization, clone.srvConfig)
        }
        // Only a new account replaces the pending SSO entry; if no pending entry exists, nothing
        // is added at this point.
        if (accounts.get(ssoAccount) == null) {
            accounts.getPendingSsoAccount(ssoAccount)?.let {
                accounts.remove(it, true)
                accounts.add(ssoAccount)
            }
        }
        // The pre-auth account is removed after success only when it is a different account with
        // the same SSO URL, so re-signing the same account keeps it.
        val shouldRemovePreAuthAccount = !clone.isSame(ssoAccount) &&
            clone.isSameSsoUrl(ssoAccount)

        val customization = ssoAccount.customization
        // Analytics metadata is attached only for MSAL accounts; the browser path passes none.
        val signInContext = SignInContext(
            SignInMethod.SSO,
            analyticsMetadata.takeIf { ssoAccount.msalNativeAuthEnabled }
        )
        if (!customization.isValid() || customization.needsToBeRedownloaded()) {
            activityModel.signInMeshNetwork(
                ssoAccount,
                clone.networkUrl,
                signInContext,
                object : SignInMeshNetworkEvents {
                    // Both login and customization download errors end as SignInFailed, which
                    // changes the stage instead of showing text.
                    override fun onLoginError() = failSignIn()

                    override fun onCustomizationDownloadError(error: SignInMeshNetworkEvents.Error) = failSignIn()

                    override fun onLoginSuccess() {
                        if (shouldRemovePreAuthAccount) {
                            removeAccountUseCase(clone, null, null)
                        }
                        navigator.onSignInComplete()
                    }
                }
            )
        } else {
            activityModel.signInAddAccount(
                ssoAccount,
                signInContext,
                {
                    if (shouldRemovePreAuthAccount) {
                        removeAccountUseCase(clone, null, null)
                    }
                    navigator.onSignInComplete()
                },
                {
                    failSignIn()
                }
            )
        }
    }

    // Because `handleSsoError` treats SignInFailed as a stage change, a failed sign-in moves to
    // Exit or SeldezoWorkSignIn and shows no error text.
    private fun failSignIn() {
        handleSsoError(SsoAuthError.SignInFailed, errorInfo = null)
    }

    // Only the Custom Tabs flow is cancelled; an MSAL flow already in progress is left running.
    private fun cancelSsoAuth() {
        customTabsController.cancelAuthenticate()
    }

    // The checks are ordered. NoIntegration, UserCancelled and SignInFailed change the stage and
    // return without touching the error flows. For example, UserCancelled while on
    // EnterNetworkName skips the second check and is shown as a normal error.
    private fun handleSsoError(error: SsoAuthError?, errorInfo: String?) {
        if (error == SsoAuthError.NoIntegration &&
            navigator.getAccount().ssoNetworkUrlUserConfigurable &&
            _stage.value == Stage.SsoAuthenticate
        ) {
            // NoIntegration on an editable account means the entered network has no SSO, so the
            // user is sent back to edit it with the Invalid hint.
            setNetworkUrlError(NetworkUrlError.Invalid)
            _stage.value = Stage.EnterNetworkName
            return
        }

        if (error == SsoAuthError.UserCancelled && _stage.value == Stage.SsoAuthenticate) {
            setNetworkUrlError(null)
            _stage.value = when {
                networkUrlMissing -> Stage.EnterNetworkName
                else -> Stage.Exit
            }
            return
        }

        if (error == SsoAuthError.SignInFailed) {
            setNetworkUrlError(null)
            // A failure after a missing network URL leads to the Seldezo Work sign-in instead of
            // exiting.
            _stage.value = when {
                networkUrlMissing -> Stage.SeldezoWorkSignIn
                else -> Stage.Exit
            }
            return
        }

        lastError = error
        lastErrorInfo = StringUtils.nonEmptyOrNull(errorInfo)
        // Custom Tabs and shared-device errors use fixed texts; any other error prefers the
        // non-empty info passed in and falls back to the auth-failed text.
        _errorText.value = when (lastError) {
            null -> null
            SsoAuthError.CustomTabsUnavailable -> languageManager.optString("sso_error_custom_tabs_unavailable")
            SsoAuthError.MicrosoftSharedDeviceModeNotEnabled -> languageManager.optString("sso_msal_config_not_in_microsoft_shared_device_mode")
            else -> lastErrorInfo ?: languageManager.optString("sso_error_auth_failed")
        }
        _errorVisible.value = error != null
    }

    // Equal values are ignored, so repeated clears do not re-read localized text.
    private fun setNetworkUrlError(value: NetworkUrlError?) {
        if (currentNetworkUrlError != value) {
            currentNetworkUrlError = value
            updateNetworkUrlErrorText()
        }
    }

    private fun updateNetworkUrlErrorText() {
        _networkUrlError.value = when (currentNetworkUrlError) {
            null -> null
            NetworkUrlError.Empty -> languageManager.optString("error_empty_network")
            NetworkUrlError.Invalid -> languageManager.optString("sign_in_sso_network_invalid")
        }
    }

    companion object {
        /**
         * This is the total number of MSAL attempts, counting the first.
         */
        private const val maxMsalRetries = 3
    }
}
