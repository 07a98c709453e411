package com.seldezo.core

import com.seldezo.accounts.Account
import com.seldezo.accounts.AccountAuthType
import com.seldezo.contacts.Contact
import com.seldezo.core.analytics.SignInContext
import com.seldezo.core.login.SignInError

/**
 * Signs the current account in and out and tells the state of the connection; see
 * SignInManagerImpl.
 */
interface SignInManager {
    var disableMdmAutoLogin: Boolean
    var autoStartedOnBoot: Boolean

    val isOnline: Boolean
    val isSignedOut: Boolean
    val configuringNetwork: String?
    val isOffline: Boolean
    val isFirstSignIn: Boolean
    val isSigningIn: Boolean
    val isSigningOut: Boolean
    val isSignedIn: Boolean
    val isReconnecting: Boolean
    val reconnectSecondsRemaining: Int
    val statusSubscribingInProgress: Boolean
    val lastSignInError: SignInError?
    val lastSignInType: SignInType?
    val lastSignInWorkflow: SignInWorkflow?
    val poorConnectivity: Boolean
    val isSoloModeActive: Boolean
    val signInCancelled: Boolean
    val alwaysShowContacts: Boolean
    val statusLockdown: Boolean
    val session: String?

    fun setCustomStatusText(status: String?)

    /**
     * Sets the user's status (and solo mode); by default it also ends the silenced messages mode.
     */
    fun setOnlineStatus(status: Int, solo: Boolean, cancelSilenceMode: Boolean = true)

    fun setOffline(value: Boolean)

    fun cancelReconnect(reason: String)

    fun cancelSignIn()

    fun cancelSilentMode()

    /**
     * Signs the current account in.
     */
    fun signIn()

    fun signIn(account: Account?, signInContext: SignInContext?, workflow: SignInWorkflow?, type: SignInType)

    fun signIn(account: Account, signInContext: SignInContext?, contactToActivate: Contact?)

    /**
     * Signs in with a two-factor code (null asks the server for a new code).
     */
    fun signIn(
        account: Account?,
        twoFACode: String?,
        signInType: SignInType?,
        signInContext: SignInContext?,
        onSuccess: (() -> Unit)? = null,
        onError: (() -> Unit)? = null,
    )

    /**
     * Signs in to the account of that id, kept by the accounts, after it was made elsewhere (e.g.
     * by a sign-up flow named by source).
     */
    fun altSignIn(accountId: String?, source: String)

    fun signInAddAccount(
        account: Account,
        signInContext: SignInContext,
        onSuccess: (() -> Unit)?,
        onError: (() -> Unit)?,
    )

    fun signInNewAccount(account: Account): Boolean

    fun signInMeshNetwork(account: Account): Boolean

    fun signInMeshNetwork(
        account: Account,
        eventHandler: SignInMeshNetworkEvents?,
        signInType: SignInType?,
        signInContext: SignInContext?,
    ): Boolean

    fun signOut()

    fun signOut(runWhenComplete: Runnable?, workflowType: SignOutWorkflowType)

    fun fullSignOut(signOutWorkflowType: SignOutWorkflowType)

    fun resetLastError()

    fun setActiveAccount(account: Account, offline: Boolean): Boolean

    fun createAccount(
        username: String,
        password: String,
        email: String?,
        phone: String?,
        onSuccess: (Account) -> Unit,
        onFailure: (Int, String?) -> Unit,
    )

    /**
     * Locks the app to a master app (shown instead of the app's own UI).
     */
    fun setLocked(appName: String?, packageName: String?)

    fun checkUsername(username: String)

    fun configureMdmAccount(
        authType: AccountAuthType,
        username: String?,
        password: String?,
        networkUrl: String?,
        customSsoUrl: String?,
        customSloUrl: String?,
        accountLockDown: Boolean,
        msalNativeSsoEnabled: Boolean,
        onComplete: (() -> Unit)?,
    )
}
