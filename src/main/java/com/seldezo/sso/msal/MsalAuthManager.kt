/*
 * Wraps a single-account MSAL client to sign a user in and turn the resulting MSAL ID token into a
 * backend session payload. The client is created lazily by initializeMsal and kept in
 * msalApplication; the account check, shared-device check and sign-in entry points initialize on
 * demand, while sign-out and the token methods report an error if it is still null. signIn looks
 * up the current account, then tries silent acquisition with an interactive fallback, or goes
 * straight to the interactive UI when no account exists. Every obtained ID token goes through
 * exchangeToken, which on an expiry reply force-refreshes the token and retries the exchange, up
 * to MAX_REFRESH_ATTEMPTS refreshes. All results come back through caller-supplied callbacks
 * rather than return values.
 */
package com.seldezo.sso.msal

import android.app.Activity
import android.content.Context
import com.microsoft.identity.client.AcquireTokenParameters
import com.microsoft.identity.client.AcquireTokenSilentParameters
import com.microsoft.identity.client.AuthenticationCallback
import com.microsoft.identity.client.IAccount
import com.microsoft.identity.client.IAuthenticationResult
import com.microsoft.identity.client.IPublicClientApplication
import com.microsoft.identity.client.ISingleAccountPublicClientApplication
import com.microsoft.identity.client.Prompt
import com.microsoft.identity.client.PublicClientApplication
import com.microsoft.identity.client.SilentAuthenticationCallback
import com.microsoft.identity.client.exception.MsalException
import com.seldezo.R
import com.seldezo.core.Logger
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Hilt provides one instance, so the client, the initialized flag and the shared-device flag below
 * are shared by every caller of this manager.
 */
@Singleton
class MsalAuthManager @Inject constructor(
    private val logger: Logger,
    @ApplicationContext private val appContext: Context,
    private val tokenExchangeService: MsalTokenExchangeService
) {
    /**
     * Null until MSAL reports a created client; the token and sign-out methods read it into a
     * local first and report an Exception instead of throwing when it is still null.
     */
    private var msalApplication: ISingleAccountPublicClientApplication? = null
    /**
     * Becomes true only when creation returns a non-null client and is reset to false on either
     * creation failure path, so a failed start lets a later call try again.
     */
    private var initialized: Boolean = false
    /**
     * Holds the last answer from checkSharedDevice; any initialization or query failure stores
     * false.
     */
    private var isSharedDevice: Boolean = false

    companion object {
        /**
         * Only silent acquisition names this authority explicitly; interactive acquisition takes
         * its settings from the client created from the raw config.
         */
        private const val MSAL_AUTHORITY_URL = "https://login.microsoftonline.com/common"
        /**
         * Counts forced refreshes per exchange chain: exchanges run with counts 0, 1, 2 and 3, and
         * an expiry reply at count 3 ends with an error, so at most three refreshes happen.
         */
        private const val MAX_REFRESH_ATTEMPTS = 3
        /**
         * Prepended to every log line written by this class so its entries can be filtered
         * together.
         */
        private const val LOG_PREFIX = "(MSAL Auth Manager)"

        // MSAL scopes for authentication
        private val SCOPES = listOf("user.read")
    }

    /**
     * Reports true at once when a client already exists; otherwise creation runs asynchronously
     * and the callback fires from MSAL's listener, not before this method returns.
     */
    fun initializeMsal(onInitialized: (Boolean) -> Unit) {
        if (initialized) {
            onInitialized(true)
            return
        }

        logger.write("$LOG_PREFIX Initializing MSAL application")

        // The client settings come from the raw msal_config resource, and only a single-account
        // client is requested, so at most one account is signed in at a time.
        PublicClientApplication.createSingleAccountPublicClientApplication(
            appContext,
            R.raw.msal_config,
            object : IPublicClientApplication.ISingleAccountApplicationCreatedListener {
                override fun onCreated(application: ISingleAccountPublicClientApplication?) {
                    // A null client without an exception is treated as a failure, keeping
                    // msalApplication and the initialized flag consistent.
                    if (application != null) {
                        msalApplication = application
                        initialized = true
                        logger.write("$LOG_PREFIX MSAL application initialized successfully")
                        onInitialized(true)
                    } else {
                        logger.writeError("$LOG_PREFIX MSAL application creation returned null")
                        initialized = false
                        onInitialized(false)
                    }
                }

                override fun onError(exception: MsalException) {
                    logger.writeError("$LOG_PREFIX Failed to initialize MSAL application", exception)
                    initialized = false
                    onInitialized(false)
                }
            }
        )
    }

    /**
     * Initializes the client first when needed, then asks MSAL whether the device is in shared
     * mode; every failure, including a thrown exception, is answered with false instead of an
     * error callback.
     */
    fun checkSharedDevice(onResult: (Boolean) -> Unit) {
        // Ensure MSAL is initialized
        if (!initialized || msalApplication == null) {
            initializeMsal { initSuccess ->
                if (initSuccess && msalApplication != null) {
                    try {
                        // The not-null check just above runs in the same callback, so the non-null
                        // assertion relies on that check.
                        isSharedDevice = msalApplication!!.isSharedDevice()
                        onResult(isSharedDevice)
                    } catch (e: Exception) {
                        logger.writeError("$LOG_PREFIX Error checking isSharedDevice", e)
                        isSharedDevice = false
                        onResult(false)
                    }
                } else {
                    isSharedDevice = false
                    onResult(false)
                }
            }
        } else {
            try {
                // Same query as the initialization branch, reached when a client already exists.
                isSharedDevice = msalApplication!!.isSharedDevice()
                onResult(isSharedDevice)
            } catch (e: Exception) {
                logger.writeError("$LOG_PREFIX Error checking isSharedDevice", e)
                isSharedDevice = false
                onResult(false)
            }
        }
    }

    /**
     * Thin adapter over signIn that drops the second Boolean, so callers learn only the payload
     * and not whether the token was obtained silently.
     */
    fun authenticate(
        activity: Activity?,
        onAuthenticationSuccessful: (String) -> Unit,
        onAuthenticationFailed: () -> Unit,
        onError: (String) -> Unit,
        onTokenExpired: () -> Unit
    ) {
        signIn(
            activity,
            onAuthenticationSuccessful = { token, _ -> onAuthenticationSuccessful(token) },
            onAuthenticationFailed = onAuthenticationFailed,
            onError = onError,
            onTokenExpired = onTokenExpired
        )
    }

    /**
     * Does not initialize on demand; if no client exists yet the caller gets an Exception, and
     * MSAL's own result is forwarded to the matching callback.
     */
    fun signOut(onSignedOut: () -> Unit, onError: (Exception) -> Unit) {
        logger.write("$LOG_PREFIX Signing out MSAL account")

        val application = msalApplication
        if (application == null) {
            logger.writeError("$LOG_PREFIX MSAL application is null")
            onError(Exception("MSAL application is null"))
            return
        }

        application.signOut(
            object : ISingleAccountPublicClientApplication.SignOutCallback {
                override fun onSignOut() {
                    logger.write("$LOG_PREFIX Successfully signed out")
                    onSignedOut()
                }

                override fun onError(exception: MsalException) {
                    logger.writeError("$LOG_PREFIX Error signing out", exception)
                    onError(exception)
                }
            }
        )
    }

    /**
     * Acquires a token interactively.
     */
    fun acquireTokenInteractively(
        activity: Activity,
        onSuccess: (String) -> Unit,
        onError: (Exception) -> Unit,
        onCancel: () -> Unit
    ) {
        // Shows MSAL's interactive flow from the given activity; the success callback receives the
        // account's ID token, and a cancel is kept apart from errors so callers can treat it
        // differently.
        logger.write("$LOG_PREFIX Attempting to acquire token interactively")

        val application = msalApplication
        if (application == null) {
            logger.writeError("$LOG_PREFIX MSAL application is null")
            onError(Exception("MSAL application is null"))
            return
        }

        // WHEN_REQUIRED lets MSAL skip the credential prompt when it can complete without one, so
        // this call does not always show a login screen.
        val parameters = AcquireTokenParameters.Builder()
            .startAuthorizationFromActivity(activity)
            .withScopes(SCOPES)
            .withPrompt(Prompt.WHEN_REQUIRED)
            .withCallback(object : AuthenticationCallback {
                override fun onSuccess(authenticationResult: IAuthenticationResult) {
                    // Extract the ID token from the account
                    val idToken = authenticationResult.account.idToken
                    // A result without an ID token is reported through onError, so onSuccess never
                    // receives null.
                    if (idToken != null) {
                        logger.write("$LOG_PREFIX Successfully acquired token interactively")
                        onSuccess(idToken)
                    } else {
                        logger.writeError("$LOG_PREFIX Token acquisition returned null ID token")
                        onError(Exception("ID token is null"))
                    }
                }

                override fun onError(exception: MsalException) {
                    // The MSAL error code is logged alongside the exception to tell failure kinds
                    // apart in logs.
                    logger.writeError("$LOG_PREFIX Failed to acquire token interactively: ${exception.errorCode}", exception)
                    onError(exception)
                }

                override fun onCancel() {
                    logger.write("$LOG_PREFIX User cancelled token acquisition")
                    onCancel()
                }
            })
            .build()

        application.acquireToken(parameters)
    }

    /**
     * Guards only on the initialized flag; a missing client after initialization is caught inside
     * doCheckSignedInAccount and reported as an Exception.
     */
    fun checkSignedInAccount(
        onAccountFound: (String) -> Unit,
        onNoAccount: () -> Unit,
        onError: (Exception) -> Unit
    ) {
        // Ensure MSAL is initialized
        if (!initialized) {
            logger.write("$LOG_PREFIX MSAL not initialized, initializing now")
            initializeMsal { initSuccess ->
                if (initSuccess) {
                    doCheckSignedInAccount(onAccountFound, onNoAccount, onError)
                } else {
                    onError(Exception("Failed to initialize MSAL"))
                }
            }
            return
        }

        // MSAL is already initialized, fetch the current account
        doCheckSignedInAccount(onAccountFound, onNoAccount, onError)
    }

    /**
     * Asks MSAL for the current account; onAccountFound receives the account's username, not a
     * token.
     */
    private fun doCheckSignedInAccount(
        onAccountFound: (String) -> Unit,
        onNoAccount: () -> Unit,
        onError: (Exception) -> Unit
    ) {
        val application = msalApplication
        if (application == null) {
            logger.writeError("$LOG_PREFIX MSAL application is null")
            onError(Exception("MSAL application is null"))
            return
        }

        // Both the loaded and the changed callbacks map to the same outcome, so a switch to
        // another account is reported as that new account and a switch to none as no account.
        application.getCurrentAccountAsync(object : ISingleAccountPublicClientApplication.CurrentAccountCallback {
            override fun onAccountLoaded(activeAccount: IAccount?) {
                if (activeAccount != null) {
                    onAccountFound(activeAccount.username)
                } else {
                    onNoAccount()
                }
            }

            override fun onAccountChanged(priorAccount: IAccount?, currentAccount: IAccount?) {
                if (currentAccount != null) {
                    onAccountFound(currentAccount.username)
                } else {
                    onNoAccount()
                }
            }

            override fun onError(exception: MsalException) {
                onError(exception)
            }
        })
    }

    /**
     * Acquires a token silently for the current account.
     */
    fun acquireTokenSilent(
        forceRefresh: Boolean = false,
        onSuccess: (String) -> Unit,
        onFailure: (Exception) -> Unit
    ) {
        // Resolves the current account, then requests the ID token silently for it; with
        // forceRefresh the cached token is bypassed so a new one is fetched.
        val application = msalApplication
        if (application == null) {
            logger.writeError("$LOG_PREFIX MSAL application is null")
            onFailure(Exception("MSAL application is null"))
            return
        }

        // Get the current account first
        application.getCurrentAccountAsync(object : ISingleAccountPublicClientApplication.CurrentAccountCallback {
            override fun onAccountLoaded(activeAccount: IAccount?) {
                if (activeAccount != null) {
                    logger.write("$LOG_PREFIX Acquiring token silently for account: ${activeAccount.username}")

                    // The scopes match the interactive request, so a silent result covers the same
                    // permissions the interactive one granted.
                    val silentParameters = AcquireTokenSilentParameters.Builder()
                        .withScopes(SCOPES)
                        .forAccount(activeAccount)
                        .fromAuthority(MSAL_AUTHORITY_URL)

                    if (forceRefresh) {
                        // The builder's return value is not kept here, so this relies on the
                        // builder updating itself before build() below.
                        silentParameters.forceRefresh(true)
                        logger.write("$LOG_PREFIX Force refresh enabled for silent token acquisition")
                    }

                    val silentParams = silentParameters
                        .withCallback(object : SilentAuthenticationCallback {
                            override fun onSuccess(authenticationResult: IAuthenticationResult) {
                                // As in the interactive path, the ID token is read from the
                                // account on the result, and a missing one is reported as a
                                // failure.
                                val idToken = authenticationResult.account.idToken
                                if (idToken != null) {
                                    onSuccess(idToken)
                                } else {
                                    onFailure(Exception("ID token is null"))
                                }
                            }

                            override fun onError(exception: MsalException) {
                                onFailure(exception)
                            }
                        })
                        .build()

                    // Completion arrives through the callback above; this call itself returns no
                    // token.
                    application.acquireTokenSilentAsync(silentParams)
                } else {
                    logger.write("$LOG_PREFIX No account found for silent token acquisition")
                    onFailure(Exception("No account found"))
                }
            }

            // Called when MSAL sees a different signed-in account than before.
            override fun onAccountChanged(priorAccount: IAccount?, currentAccount: IAccount?) {
                logger.write("$LOG_PREFIX Account changed during silent token acquisition")
                if (currentAccount != null) {
                    // Restarts the whole lookup with the same arguments, so the token is requested
                    // for the account MSAL now reports rather than the prior one.
                    acquireTokenSilent(forceRefresh, onSuccess, onFailure)
                } else {
                    onFailure(Exception("No account available"))
                }
            }

            override fun onError(exception: MsalException) {
                logger.writeError("$LOG_PREFIX Error getting account for silent token acquisition", exception)
                onFailure(exception)
            }
        })
    }

    /**
     * Entry point: an existing account goes through startSignIn with silent acquisition first, no
     * account goes straight to the interactive UI, and every obtained token is exchanged with the
     * backend. The Boolean passed on success is true only when the exchanged token came silently
     * with no interactive step in the chain.
     */
    fun signIn(
        activity: Activity?,
        onAuthenticationSuccessful: (String, Boolean) -> Unit,
        onAuthenticationFailed: () -> Unit,
        onError: (String) -> Unit,
        onTokenExpired: () -> Unit
    ) {
        // First, check if there's an already signed-in account
        checkSignedInAccount(
            onAccountFound = { idToken ->
                // User is already signed in, proceed with silent token acquisition
                startSignIn(activity, onAuthenticationSuccessful, onAuthenticationFailed, onError, onTokenExpired)
            },
            onNoAccount = {
                // No signed-in account found: show MSAL UI
                logger.write("$LOG_PREFIX No MSAL account found, showing sign-in UI")
                if (activity != null) {
                    // The wrapper always passes false, since this branch always went through the
                    // interactive UI.
                    showSignInUi(activity, { idToken, _ ->
                        onAuthenticationSuccessful(idToken, false)
                    }, onAuthenticationFailed, onError, onTokenExpired)
                } else {
                    // Without an activity there is nothing to host the login screen, so the caller
                    // gets an error string instead.
                    logger.writeError("$LOG_PREFIX Activity is null, cannot show sign-in UI")
                    onError("Activity is not available for sign-in")
                }
            },
            onError = { exception ->
                logger.writeError("$LOG_PREFIX Error checking MSAL account", exception)
                onError("Failed to check MSAL account: ${exception.message}")
            }
        )
    }

    /**
     * Used only when no account exists; here a user cancel is reported as onAuthenticationFailed,
     * while startSignIn reports a cancel through onError.
     */
    private fun showSignInUi(
        activity: Activity,
        onAuthenticationSuccessful: (String, Boolean) -> Unit,
        onAuthenticationFailed: () -> Unit,
        onError: (String) -> Unit,
        onTokenExpired: () -> Unit
    ) {
        // Every exchange started from this path begins at count 0 and is marked non-silent.
        logger.write("$LOG_PREFIX Showing MSAL sign-in UI")

        // Use acquireTokenInteractively to show MSAL's native sign-in UI
        acquireTokenInteractively(
            activity,
            onSuccess = { idToken ->
                logger.write("$LOG_PREFIX User signed in successfully, exchanging token with backend")
                exchangeToken(idToken, activity, onAuthenticationSuccessful, onAuthenticationFailed, onError, onTokenExpired, 0, false)
            },
            onError = { exception ->
                logger.writeError("$LOG_PREFIX Sign-in failed", exception)
                onError("Sign-in failed: ${exception.message}")
            },
            onCancel = {
                logger.write("$LOG_PREFIX User cancelled sign-in")
                onAuthenticationFailed()
            }
        )
    }

    /**
     * Tries the silent path for an existing account; on any silent failure it falls back to the
     * interactive flow when an activity is available, otherwise it reports an error.
     */
    private fun startSignIn(
        activity: Activity?,
        onAuthenticationSuccessful: (String, Boolean) -> Unit,
        onAuthenticationFailed: () -> Unit,
        onError: (String) -> Unit,
        onTokenExpired: () -> Unit
    ) {
        // Attempt to acquire token silently
        acquireTokenSilent(
            forceRefresh = false,
            onSuccess = { idToken ->
                logger.write("$LOG_PREFIX Successfully acquired MSAL token, exchanging with backend")
                exchangeToken(idToken, activity, onAuthenticationSuccessful, onAuthenticationFailed, onError, onTokenExpired, 0, true)
            },
            onFailure = { exception ->
                logger.writeError("$LOG_PREFIX Failed to acquire token silently: ${exception.message}", exception)

                if (activity != null) {
                    // Attempt interactive token acquisition (will show sign-in UI if needed)
                    logger.write("$LOG_PREFIX Attempting interactive token acquisition")
                    // Interactive tokens from this fallback are exchanged with the flag set to
                    // false; a cancel here becomes the error string "User cancelled
                    // authentication".
                    acquireTokenInteractively(
                        activity,
                        onSuccess = { idToken ->
                            logger.write("$LOG_PREFIX Successfully acquired token interactively, exchanging with backend")
                            exchangeToken(idToken, activity, onAuthenticationSuccessful, onAuthenticationFailed, onError, onTokenExpired, 0, false)
                        },
                        onError = { interactiveException ->
                            logger.writeError("$LOG_PREFIX Failed to acquire token interactively", interactiveException)
                            onError("Failed to acquire token: ${interactiveException.message}")
                        },
                        onCancel = {
                            logger.write("$LOG_PREFIX User cancelled token acquisition")
                            onError("User cancelled authentication")
                        }
                    )
                } else {
                    // With no activity, the silent failure ends the attempt with an error instead
                    // of onTokenExpired.
                    logger.writeError("$LOG_PREFIX Activity is null, cannot show interactive sign-in")
                    onError("Activity is not available for interactive sign-in")
                }
            }
        )
    }

    /**
     * Sends the MSAL ID token to the exchange service and maps its three outcomes: success passes
     * the JSON payload text on as the result, failure becomes an error string, and expiry starts a
     * forced refresh. The retry count and silent flag ride along through each retry chain.
     */
    private fun exchangeToken(
        msalToken: String,
        activity: Activity?,
        onAuthenticationSuccessful: (String, Boolean) -> Unit,
        onAuthenticationFailed: () -> Unit,
        onError: (String) -> Unit,
        onTokenExpired: () -> Unit,
        retryCount: Int = 0,
        wasSilentTokenAcquisition: Boolean = true
    ) {
        logger.write("$LOG_PREFIX Exchanging MSAL token for Seldezo auth token")

        tokenExchangeService.exchangeToken(
            msalIdToken = msalToken,
            onSuccess = { tokenJson ->
                val tokenData = tokenJson.toString()
                logger.write("$LOG_PREFIX Returning JSON payload to be processed by SsoAuthHandler")
                onAuthenticationSuccessful(tokenData, wasSilentTokenAcquisition)
            },
            onFailure = { error ->
                logger.writeError("$LOG_PREFIX Token exchange failed: $error")
                onError("Token exchange failed: $error")
            },
            onExpired = {
                val nextRefreshAttempt = retryCount + 1
                if (retryCount >= MAX_REFRESH_ATTEMPTS) {
                    // Maximum retry attempts reached, give up and notify error
                    logger.writeError("$LOG_PREFIX Token expired but max retry limit ($MAX_REFRESH_ATTEMPTS) reached, aborting")
                    // Reached when expiry is reported at count 3, after three refreshes in this
                    // chain have failed to produce an accepted token.
                    onError("Token refresh failed after $MAX_REFRESH_ATTEMPTS attempts")
                } else {
                    // Token has expired during exchange, force refresh and retry
                    logger.write("$LOG_PREFIX Token expired during exchange, attempting to refresh token (attempt $nextRefreshAttempt/$MAX_REFRESH_ATTEMPTS)")
                    // The incremented count is handed to the refresh so it carries into the next
                    // exchange, for example expiry at count 0 leads to an exchange at count 1.
                    refreshExpiredToken(activity, onAuthenticationSuccessful, onAuthenticationFailed, onError, onTokenExpired, nextRefreshAttempt, wasSilentTokenAcquisition)
                }
            }
        )
    }

    /**
     * Refreshes an expired token by forcing a silent token refresh or
     * falling back to interactive token acquisition.
     * Retries the token exchange after obtaining a new token.
     */
    private fun refreshExpiredToken(
        activity: Activity?,
        onAuthenticationSuccessful: (String, Boolean) -> Unit,
        onAuthenticationFailed: () -> Unit,
        onError: (String) -> Unit,
        onTokenExpired: () -> Unit,
        retryCount: Int,
        originalTokenAcquisitionWasSilent: Boolean
    ) {
        // Receives an already incremented count and passes it unchanged to exchangeToken, so the
        // count only grows in exchangeToken's expiry branch. When both silent and interactive
        // refresh fail, the caller gets onTokenExpired, not onError.
        logger.write("$LOG_PREFIX Attempting to refresh expired token with force refresh (retry count: $retryCount)")

        acquireTokenSilent(
            forceRefresh = true,
            onSuccess = { newToken ->
                logger.write("$LOG_PREFIX Successfully refreshed token silently, retrying exchange")
                exchangeToken(newToken, activity, onAuthenticationSuccessful, onAuthenticationFailed, onError, onTokenExpired, retryCount, originalTokenAcquisitionWasSilent)
            },
            onFailure = { exception ->
                logger.writeError("$LOG_PREFIX Failed to refresh token silently: ${exception.message}", exception)

                if (activity != null) {
                    // Try interactive token acquisition to refresh the token
                    logger.write("$LOG_PREFIX Attempting interactive token refresh")
                    // A token refreshed interactively is exchanged with the flag set to false,
                    // since the user went through the interactive flow.
                    acquireTokenInteractively(
                        activity,
                        onSuccess = { newToken ->
                            logger.write("$LOG_PREFIX Successfully refreshed token interactively, retrying exchange")
                            exchangeToken(newToken, activity, onAuthenticationSuccessful, onAuthenticationFailed, onError, onTokenExpired, retryCount, false)
                        },
                        onError = { interactiveException ->
                            logger.writeError("$LOG_PREFIX Failed to refresh token interactively", interactiveException)
                            onTokenExpired()
                        },
                        onCancel = {
                            logger.write("$LOG_PREFIX User cancelled token refresh")
                            onTokenExpired()
                        }
                    )
                } else {
                    logger.writeError("$LOG_PREFIX Activity is null, cannot refresh token interactively")
                    // With no activity, a failed forced silent refresh ends in onTokenExpired
                    // without attempting anything further.
                    onTokenExpired()
                }
            }
        )
    }
}
