/*
 * Provisions a sign-on account for this device from its IMEI. It reads the IMEI and searches for a
 * proof-of-work nonce. Both go into a credentials URL that is requested through
 * NetworkGetSignOnCredentials. On success, the shared event handler creates an account from the
 * returned network and login data and starts a mesh sign-in. isProvisioning is set before the
 * request and cleared by whichever callback fires, while fetchCredentials takes a prepared URL and
 * leaves the flag alone.
 */
package com.seldezo.ui.siyata

import android.content.Context
import android.telephony.TelephonyManager
import com.seldezo.accounts.AccountAuthType
import com.seldezo.accounts.Accounts
import com.seldezo.client.core.NetworkGetSignOnCredentials
import com.seldezo.core.Customizations
import com.seldezo.core.Logger
import com.seldezo.core.PowerManager
import com.seldezo.core.SignInManager
import com.seldezo.core.SignInType
import com.seldezo.crypto.Crypto
import com.seldezo.util.Runner
import dagger.Lazy
import javax.inject.Provider

class SiyataProvisionAccount(
    private val context: Context,
    private val logger: Logger,
    private val powerManager: PowerManager,
    private val uiRunner: Runner,
    private val cryptoProvider: Lazy<Crypto>,
    private val accountsProvider: Lazy<Accounts>,
    private val customizationsProvider: Lazy<Customizations>,
    private val signInManagerProvider: Lazy<SignInManager>,
    private val networkGetSignOnCredentialsFactory: Provider<NetworkGetSignOnCredentials>,
) {
    companion object {
        private const val logTag = "(SIYATA-PROVISION)"
        private const val credentialsUrlFormat =
            "https://service.example/app/iot/%s/credentials?nonce=%s"
        private const val domainSuffix = ".service.example"
        private const val powPrefix = "POW_PREFIX_PLACEHOLDER"
        /**
         * Number of leading '0' hex characters the hash must have; each hex digit matches with
         * odds of 1 in 16, so five of them take about 16^5, roughly a million, hashes on average.
         */
        private const val powDifficulty = 5
    }

    @Suppress("DEPRECATION")
    private val imei: String?
        get() {
            val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            return try {
                telephonyManager.getImei(0)
            } catch (e: Exception) {
                logger.writeError("$logTag Failed to acquire IMEI", e)
                null
            }
        }

    /**
     * Only provision sets this, and only its wrapped callbacks clear it.
     */
    var isProvisioning: Boolean = false
        private set

    private fun sha256Hex(input: String): String {
        val crypto = cryptoProvider.get()
        return crypto.bytesToHex(crypto.getSha256(input.toByteArray(Charsets.UTF_8)))
    }

    /**
     * Initiates the full provisioning flow: reads the IMEI, solves proof-of-work,
     * fetches credentials from the server, and fires [onSuccess] or [onError].
     *
     * Returns `true` if the request was submitted (IMEI available), `false` if no
     * IMEI could be read (in which case neither callback will fire).
     */
    fun provision(onSuccess: () -> Unit, onError: (status: Int) -> Unit): Boolean {
        // When there is no IMEI, the method returns before the flag is set, so isProvisioning
        // keeps its previous value.
        val imei = imei ?: return false
        isProvisioning = true
        val netHandler = networkGetSignOnCredentialsFactory.get()
        // On success the caller's callback runs before the flag is cleared, so it still reads true
        // inside onSuccess; on error the flag is cleared first.
        val handler = createEventHandler(
            onSuccess = { onSuccess(); isProvisioning = false },
            onError   = { status -> isProvisioning = false; onError(status) },
        )
        // The URL, and with it the proof-of-work search, is built inside the block passed to
        // runAsync rather than before the call.
        powerManager.runAsync(
            { netHandler.requestCredentials(buildCredentialsUrl(imei), uiRunner, handler) },
            "SiyataProvisionAccount.provision"
        )
        return true
    }

    private fun solveProofOfWork(seed: String, difficulty: Int): Long {
        val target = "0".repeat(difficulty)
        var nonce = 0L
        // The search has no upper bound; it hashes prefix+IMEI+"0", then "1" and so on, until the
        // hex digest starts with the target zeros.
        while (!sha256Hex("$seed$nonce").startsWith(target)) {
            nonce++
        }
        return nonce
    }

    private fun buildCredentialsUrl(imei: String): String {
        val nonce = solveProofOfWork("$powPrefix$imei", powDifficulty)
        // The IMEI fills the first %s and the nonce, as its decimal text, fills the second.
        return String.format(credentialsUrlFormat, imei, nonce)
    }

    fun fetchCredentials(
        credentialsUrl: String,
        onSuccess: () -> Unit,
        onError: (status: Int) -> Unit,
    ) {
        // Runs the same success path as provision but does not change isProvisioning.
        networkGetSignOnCredentialsFactory.get().requestCredentials(
            credentialsUrl, uiRunner, createEventHandler(onSuccess, onError)
        )
    }

    private fun createEventHandler(
        onSuccess: () -> Unit,
        onError: (status: Int) -> Unit,
    ) = object : NetworkGetSignOnCredentials.NetworkEventHandler {

        override fun onCredentials(
            network: String,
            username: String,
            password: String?,
            token: String?,
            authType: AccountAuthType,
            displayName: String?,
            organization: String?,
        ) {
            logger.write("$logTag Successfully fetched network credentials: $network $username $displayName $organization")
            val server = "https://$network$domainSuffix/"
            val accounts = accountsProvider.get()
            val account = accounts.create(username, password, server, token, null, authType)
            account.setCustomizationAndServerConfig(customizationsProvider.get().provideInvalid(), "")
            // The sign-in call is made before onSuccess, and onSuccess runs as soon as that call
            // returns.
            signInManagerProvider.get().signInMeshNetwork(account, null, SignInType.ADD_ACCOUNT, null)
            onSuccess()
        }

        override fun onError(status: Int) {
            // Logs the status and passes the same code to the caller's onError.
            logger.writeError("$logTag Unable to sign in using link (error $status)")
            onError.invoke(status)
        }
    }
}
