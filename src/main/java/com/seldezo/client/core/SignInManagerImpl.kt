/*
 * Implements SignInManager mostly by forwarding each call to the network client from
 * Environment.seldezoClient(), and quietly does nothing or returns false, 0 or null when that
 * client is absent. State properties are read live from OnlineStateManager, Config, Accounts and
 * NetworkCoreEnvironment on every access. Results of asynchronous sign-in and account creation are
 * re-posted to the foreground uiRunner, and the failure callback is posted there too when no
 * client exists. MDM setup is queued on the CommandRunner and handled by applyMdmAccount. That
 * method holds the ConfiguringMdm foreground reason while it picks or creates the MDM account,
 * drops any older one and starts the sign-in.
 */
package com.seldezo.client.core

import com.seldezo.accounts.Account
import com.seldezo.accounts.AccountAuthType
import com.seldezo.accounts.Accounts
import com.seldezo.availabilityschedule.domain.SilenceModeChangeSource
import com.seldezo.availabilityschedule.domain.ToggleSilencedMessagesModeUseCase
import com.seldezo.config.Config
import com.seldezo.contacts.Contact
import com.seldezo.core.CommandRunner
import com.seldezo.core.Customizations
import com.seldezo.core.ForegroundReason
import com.seldezo.core.OnlineStateManager
import com.seldezo.core.SignInManager
import com.seldezo.core.SignInMeshNetworkEvents
import com.seldezo.core.SignInType
import com.seldezo.core.SignInWorkflow
import com.seldezo.core.SignInWorkflowType
import com.seldezo.core.SignOutWorkflowType
import com.seldezo.core.UiManager
import com.seldezo.core.UiMode
import com.seldezo.core.analytics.SignInContext
import com.seldezo.core.analytics.SignInMethod
import com.seldezo.core.login.SignInError
import com.seldezo.core.shareddevices.Shifts
import com.seldezo.di.ForegroundScope
import com.seldezo.network.NetworkCoreEnvironment
import com.seldezo.platform.Environment
import com.seldezo.plugins.PluginRegistry
import com.seldezo.ui.InactivityTimer
import com.seldezo.util.Runner
import com.seldezo.util.StringUtils
import com.seldezo.util.coroutines.ScopeHelper
import dagger.Lazy
import javax.inject.Inject
import javax.inject.Provider

/**
 * Implementation of [SignInManager].
 */
class SignInManagerImpl @Inject constructor(
    private val inactivityTimerProvider: Provider<InactivityTimer?>,
    @ForegroundScope private val uiRunner: Runner,
    private val config: Config,
    private val shifts: Provider<Shifts>,
    private val accounts: Lazy<Accounts>,
    private val customizations: Lazy<Customizations>,
    private val networkEnvironment: Lazy<NetworkCoreEnvironment>,
    private val onlineStateManager: OnlineStateManager,
    private val plugInRegistry: Lazy<PluginRegistry>,
    private val uiManager: Lazy<UiManager>,
    private val customizationsProvider: Lazy<Customizations>,
    private val commandRunner: Lazy<CommandRunner>,
    private val toggleSilencedMessagesModeUseCase: ToggleSilencedMessagesModeUseCase
) : SignInManager {

    override var disableMdmAutoLogin: Boolean = false
    override var autoStartedOnBoot: Boolean = false

    /**
     * This and the following state properties read their source on every access instead of
     * caching, so each read reflects the manager's current state.
     */
    override val isOnline : Boolean
        get() = onlineStateManager.isOnline

    override val isSignedOut : Boolean
        get() = onlineStateManager.isSignedOut

    override val configuringNetwork : String?
        get() = onlineStateManager.configuringNetwork

    /**
     * Unlike isOnline, this is the persisted "offline" config flag, which setOffline writes.
     */
    override val isOffline : Boolean
        get() = config.optBoolean("offline")

    override val isFirstSignIn : Boolean
        get() = onlineStateManager.firstSignIn

    override val isSigningIn : Boolean
        get() = onlineStateManager.signingIn

    override val isSigningOut : Boolean
        get() = onlineStateManager.signingOut

    override val isSignedIn : Boolean
        get() = onlineStateManager.signedIn

    override val isReconnecting : Boolean
        get() = onlineStateManager.reconnecting

    /**
     * Reports 0 seconds when no network client is available.
     */
    override val reconnectSecondsRemaining : Int
        get() = Environment.seldezoClient()?.reconnectSecondsRemaining ?: 0

    override val statusSubscribingInProgress : Boolean
        get() = onlineStateManager.statusSubscribingInProgress

    override val lastSignInError : SignInError?
        get() = onlineStateManager.lastSignInError

    override val lastSignInType : SignInType?
        get() = onlineStateManager.lastSignInType

    override val lastSignInWorkflow : SignInWorkflow?
        get() = onlineStateManager.lastSignInWorkflow

    override val poorConnectivity : Boolean
        get() = onlineStateManager.poorConnectivity

    /**
     * The first read resolves the Lazy accounts, then returns the solo flag of the current
     * account.
     */
    override val isSoloModeActive : Boolean
        get() = accounts.get().current.solo

    /**
     * Maps to the client's isTriggerSet flag, and reads as false when no client exists.
     */
    override val signInCancelled : Boolean
        get() = Environment.seldezoClient()?.isTriggerSet ?: false

    override val alwaysShowContacts : Boolean
        get() = Environment.seldezoClient()?.isAlwaysShowContacts ?: false

    override val statusLockdown : Boolean
        get() = config.statusLockdown.value

    override val session : String?
        get() = networkEnvironment.get().session

    override fun setCustomStatusText(status : String?) {
        Environment.seldezoClient()?.setCustomStatus(status)
    }

    /**
     * When cancelSilenceMode is true, silence is switched off for the current account with source
     * STATUS_CHANGE, using the main scope from ScopeHelper, and only then is the status request
     * issued.
     */
    override fun setOnlineStatus(status : Int, solo : Boolean, cancelSilenceMode : Boolean) {
        if (cancelSilenceMode) {
            toggleSilencedMessagesModeUseCase.launchToggle(
                accounts.get().current,
                isSilenced = false,
                SilenceModeChangeSource.STATUS_CHANGE,
                scope = ScopeHelper.main()
            )
        }

        Environment.seldezoClient()?.setStatus(status, solo)
    }

    override fun setOffline(value : Boolean) {
        config.putBoolean("offline", value)
    }

    override fun cancelReconnect(reason : String) {
        Environment.seldezoClient()?.disconnect(reason)
    }

    /**
     * Cancelling a pending sign-in is mapped to the client's reconnect() call.
     */
    override fun cancelSignIn() {
        Environment.seldezoClient()?.reconnect()
    }

    override fun cancelSilentMode() {
        Environment.seldezoClient()?.applyAutoBusyInCall()
    }

    override fun signIn() {
        Environment.seldezoClient()?.reSignInCurrentAccount()
    }

    /**
     * Passes null for the two-factor code and for both result callbacks, so the caller gets no
     * completion notice from this overload.
     */
    override fun signIn(
        account: Account?,
        signInContext: SignInContext?,
        workflow: SignInWorkflow?,
        signInType: SignInType
    ) {
        Environment.seldezoClient()?.signInAccount(
            account,
            null,
            signInType,
            signInContext,
            workflow,
            null,
            null
        )
    }

    /**
     * Builds an ExistingAccount workflow from the current account, the customizations, a Shifts
     * taken from the provider and the optional contact to activate.
     */
    override fun signIn(
        account: Account,
        signInContext: SignInContext?,
        contactToActivate: Contact?
    ) {
        Environment.seldezoClient()?.signIn(
            account,
            signInContext,
            SignInWorkflow(
                accounts.get().current,
                customizations.get(),
                shifts.get(),
                SignInWorkflowType.ExistingAccount(
                    account,
                    contactToActivate
                )
            )
        )
    }

    /**
     * Client callbacks are wrapped so onSuccess and onError run through uiRunner. When there is no
     * client, onError is still posted, so the caller hears back either way. No workflow is passed.
     */
    override fun signIn(
        account: Account?,
        twoFACode: String?,
        signInType: SignInType?,
        signInContext: SignInContext?,
        onSuccess: (() -> Unit)?,
        onError: (() -> Unit)?
    ) {
        val network = Environment.seldezoClient()
        if (network != null) {
            network.signInAccount(
                account,
                twoFACode,
                signInType,
                signInContext,
                null,
                { postCallback(onSuccess) },
                { postErrorCallback(onError) }
            )
        } else uiRunner.post {
            onError?.invoke()
        }
    }

    override fun signOut(runWhenComplete : Runnable?, workflowType : SignOutWorkflowType) {
        Environment.seldezoClient()?.signOut(runWhenComplete, workflowType)
    }

    override fun signOut() {
        Environment.seldezoClient()?.signOutStandard()
    }

    /**
     * Order of steps: the always-show-contacts flag is cleared before sign-out is requested. The
     * sign-in error is reset after it, and the inactivity timer, if the provider yields one,
     * re-checks last.
     */
    override fun fullSignOut(signOutWorkflowType: SignOutWorkflowType) {
        val network = Environment.seldezoClient()
        if (network != null) {
            network.isAlwaysShowContacts = false
            network.signOut(null, signOutWorkflowType)
            network.resetSignInError()
            inactivityTimerProvider.get()?.checkInactivityTimer()
        }
    }

    override fun resetLastError() {
        Environment.seldezoClient()?.resetSignInError()
    }

    /**
     * Returns false when no client exists. Otherwise it returns whatever switchAccount reports.
     */
    override fun setActiveAccount(account: Account, offline : Boolean) : Boolean {
        return Environment.seldezoClient()?.switchAccount(account, offline) ?: false
    }

    /**
     * Same delivery rules as the two-factor overload, except that the type is always ADD_ACCOUNT
     * and an AddAccount workflow is built from the current account.
     */
    override fun signInAddAccount(
        account: Account,
        signInContext: SignInContext,
        onSuccess: (() -> Unit)?,
        onError: (() -> Unit)?
    ) {
        val network = Environment.seldezoClient()
        if (network != null) {
            network.signInAccount(
                account,
                null,
                SignInType.ADD_ACCOUNT,
                signInContext,
                SignInWorkflow(
                    accounts.get().current,
                    customizations.get(),
                    shifts.get(),
                    SignInWorkflowType.AddAccount(account)
                ),
                { postSuccessCallback(onSuccess) },
                { postFailureCallback(onError) }
            )
        } else uiRunner.post {
            onError?.invoke()
        }
    }

    /**
     * Both this method and signInNewAccount call addAndSwitchAccount, and both return false
     * without a client.
     */
    override fun signInMeshNetwork(account: Account): Boolean {
        return Environment.seldezoClient()?.addAndSwitchAccount(account) ?: false
    }

    override fun signInNewAccount(account: Account): Boolean {
        return Environment.seldezoClient()?.addAndSwitchAccount(account) ?: false
    }

    /**
     * Returns silently when accountId is null or no stored account matches it. Otherwise it signs
     * in through the ExistingAccount overload with no context or contact.
     */
    override fun altSignIn(accountId: String?, source: String) {
        val account = accountId?.let { accounts.get().get(it) } ?: return
        signIn(account, null, null)
    }

    override fun signInMeshNetwork(account: Account, eventHandler: SignInMeshNetworkEvents?, signInType: SignInType?, signInContext: SignInContext?): Boolean {
        return Environment.seldezoClient()?.signIn(account, eventHandler, signInType, signInContext) ?: false
    }

    /**
     * Both outcomes reach the caller on uiRunner. Without a client, onFailure receives code 6 with
     * the text "App is initializing".
     */
    override fun createAccount(username : String, password : String, email : String?, phone : String?, onSuccess : ((Account)->Unit), onFailure : ((Int, String?)->Unit)) {
        val network = Environment.seldezoClient()
        if (network != null) {
            network.createAccountAsync(
                username,
                password,
                email,
                phone,
                { account -> postAccountCallback(onSuccess, account) },
                { code, text -> postErrorCodeCallback(onFailure, code, text) })
        } else uiRunner.post {
            invokeInitializingError(onFailure)
        }
    }

    override fun setLocked(appName: String?, packageName: String?) {
        Environment.seldezoClient()?.setMasterApp(appName, packageName)
    }

    override fun checkUsername(username: String) {
        Environment.seldezoClient()?.requestUsernameCheck(username)
    }

    /**
     * The work is queued on the command runner instead of running inline, so onComplete is called
     * from there and not through uiRunner. The arguments are passed in a different order from the
     * parameters of applyMdmAccount, so keep the positions matched when editing either.
     */
    override fun configureMdmAccount(accountAuthType: AccountAuthType, username: String?, password: String?, networkUrl: String?, customSsoUrl: String?, customSloUrl : String?, accountLockdown: Boolean, msalNativeAuthEnabled : Boolean, onComplete: (() -> Unit)?) {
        commandRunner.get().queueCommand(Runnable {
            applyMdmAccount(accountAuthType, username, customSsoUrl, networkUrl, onComplete, password, customSloUrl, msalNativeAuthEnabled, accountLockdown)
        })
    }

    /**
     * The post* helpers below each wrap an invoke* helper in uiRunner.post, so every result
     * callback runs on the foreground runner. The nullable variants skip a null callback.
     */
    private fun postErrorCallback(f : (() -> Unit)?) {
        uiRunner.post {
            invokeErrorCallback(f)
        }
    }

    private fun invokeErrorCallback(f : (() -> Unit)?) {
        f?.invoke()
    }

    /**
     * Fixed failure code 6 with the "App is initializing" text, used only when createAccount finds
     * no client.
     */
    private fun invokeInitializingError(f : ((Int, String?) -> Unit)) {
        f.invoke(6, "App is initializing")
    }

    private fun invokeSuccessCallback(f : (() -> Unit)?) {
        f?.invoke()
    }

    private fun invokeFailureCallback(f : (() -> Unit)?) {
        f?.invoke()
    }

    private fun invokeCallback(f : (() -> Unit)?) {
        f?.invoke()
    }

    private fun postCallback(f : (() -> Unit)?) {
        uiRunner.post {
            invokeCallback(f)
        }
    }

    private fun invokeAccountCallback(f : ((Account)->Unit), account : Account) {
        f.invoke(account)
    }

    private fun postSuccessCallback(f : (() -> Unit)?) {
        uiRunner.post {
            invokeSuccessCallback(f)
        }
    }

    private fun postFailureCallback(f : (() -> Unit)?) {
        uiRunner.post {
            invokeFailureCallback(f)
        }
    }

    private fun postAccountCallback(f : ((Account)->Unit), account : Account) {
        uiRunner.post {
            invokeAccountCallback(f, account)
        }
    }

    private fun invokeErrorCodeCallback(f : ((Int, String?)->Unit), code: Int, text: String?) {
        f.invoke(code, text)
    }

    private fun postErrorCodeCallback(f : ((Int, String?) -> Unit), code : Int, text : String?) {
        uiRunner.post {
            invokeErrorCodeCallback(f, code, text)
        }
    }

    /**
     * Holds ConfiguringMdm as a foreground reason while it chooses the account. It then either
     * returns early or signs in, and clears the reason on each of its three return points.
     */
    private fun applyMdmAccount(
        accountAuthType: AccountAuthType,
        username: String?, customSsoUrl: String?,
        networkUrl: String?, onComplete: (() -> Unit)?,
        password: String?, customSloUrl: String?,
        msalNativeAuthEnabled : Boolean,
        accountLockdown: Boolean) {
        onlineStateManager.addForegroundReason(ForegroundReason.ConfiguringMdm)
        // networkURL is the network URL of the existing MDM account's customization, and is null
        // when there is no MDM account or no customization.
        val currMdmAccount = accounts.get().mdmAccount
        val customization = currMdmAccount?.customization
        val networkURL = customization?.networkUrl

        var updateAccount: Account? = null
        if (accountAuthType == AccountAuthType.Seldezo) {
            // Seldezo auth given only a network URL (no username, no SSO URL). If no MDM account
            // exists, its network URL reads as null and differs from any non-empty networkUrl, so
            // this branch returns.
            if (username.isNullOrEmpty() && customSsoUrl.isNullOrEmpty() && !networkUrl.isNullOrEmpty()) {
                // A different network is configured: let the user sign in from the sign in screen.
                if (networkUrl != networkURL) {
                    uiManager.get().openSignInScreen(true, networkUrl)
                    onlineStateManager.clearForegroundReason(ForegroundReason.ConfiguringMdm)
                    onComplete?.invoke()
                    return
                }
                // The configured network matches the existing MDM account, so that account is
                // reused rather than looked up again.
                updateAccount = accounts.get().mdmAccount
            }
        }

        // Otherwise the account is looked up by username and network URL. It stays null when
        // nothing matches, and the SSO lookup below then gets a chance.
        if (updateAccount == null) {
            updateAccount = accounts.get().get(username, networkUrl)
        }

        // Built on every run, even when an existing account is reused. Its SSO/SLO URLs and auth
        // type are copied onto the reused account.
        val newMdmAccountCreation = accounts.get().create(username, password, networkUrl, null, null, accountAuthType)
        // The new account gets customizations built from config with a null argument and an empty
        // server config string.
        newMdmAccountCreation.setCustomizationAndServerConfig(customizations.get().createFromConfig(null), "")
        newMdmAccountCreation.customSsoUrl = customSsoUrl
        newMdmAccountCreation.customSloUrl = customSloUrl
        newMdmAccountCreation.msalNativeAuthEnabled = msalNativeAuthEnabled
        // The account lockdown flag is written to config here on every run that gets this far. The
        // early sign-in-screen return above skips it.
        config.accountLockdown.value = accountLockdown

        // Try to match it with Single Sign-On account.
        if (updateAccount == null && StringUtils.isNullOrEmpty(username) && accountAuthType == AccountAuthType.Sso) {
            // Only reached when no account matched, the username is empty and the auth type is
            // Sso. The lookup gets the freshly built account, which carries the SSO URL.
            updateAccount = accounts.get().findBySsoUrl(newMdmAccountCreation)
        }

        // Shared mode is on when the current value of the plugin registry's UI mode set contains
        // zwShared.
        val shared = plugInRegistry.get().uiModeChanges.value.contains(UiMode.zwShared)
        updateAccount?.also {
            it.customSsoUrl = newMdmAccountCreation.customSsoUrl
            it.customSloUrl = newMdmAccountCreation.customSloUrl
            it.setAuthType(newMdmAccountCreation.authType)
            it.mdm = true
            it.msalNativeAuthEnabled = msalNativeAuthEnabled
            // A reused account is only ever set perishable here and is never reset to false. A
            // newly built account gets perishable = shared below.
            if (shared) {
                it.perishable = true
            }
        }

        // mdmAccount is read again, and the old MDM account is removed asynchronously only when it
        // is a different instance (identity check) from the chosen account.
        val oldMdm = accounts.get().mdmAccount
        if (oldMdm != null && oldMdm !== updateAccount) {
            Environment.seldezoClient()?.removeAccountAsync(oldMdm, null, null)
        }

        val newMdmAccount: Account
        if (updateAccount != null) {
            // If the chosen account is already the current one and the user is signed in, no new
            // sign-in starts, but onComplete is still called.
            if (updateAccount.isSame(accounts.get().current) && isSignedIn) {
                onComplete?.invoke()
                onlineStateManager.clearForegroundReason(ForegroundReason.ConfiguringMdm)
                return
            }
            newMdmAccount = updateAccount
        } else {
            // The built account is added to accounts only on this path. When an existing account
            // is reused, the built one is discarded after its SSO/SLO URLs and auth type have been
            // copied.
            newMdmAccount = newMdmAccountCreation.also {
                it.perishable = shared
                it.mdm = true
                it.msalNativeAuthEnabled = msalNativeAuthEnabled
            }
            accounts.get().add(newMdmAccount)
        }

        // onComplete runs before the sign-in request is made, not after sign-in finishes.
        onComplete?.invoke()
        // The sign-in goes through the four-argument overload with an MDM context and NORMAL type,
        // so the client gets no two-factor code and no callbacks.
        signIn(newMdmAccount,
            SignInContext(SignInMethod.MDM),
            SignInWorkflow(
                accounts.get().current,
                customizationsProvider.get(),
                shifts.get(),
                SignInWorkflowType.ExistingAccount(newMdmAccount)
            ),
            SignInType.NORMAL
        )
        onlineStateManager.clearForegroundReason(ForegroundReason.ConfiguringMdm)
    }
}
