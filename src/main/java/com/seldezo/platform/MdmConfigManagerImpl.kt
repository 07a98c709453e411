/*
 * Turns managed app configuration into one MDM account setup for the sign-in manager. The config
 * comes either from a stored bundle that setManualMdmAccount writes through createBundle, or from
 * the device's application restrictions, and the stored one wins when it has content. start
 * registers a config-entry observer and a restrictions-changed receiver, which both rerun
 * loadConfig, and then loads once. stop removes both so a later start can register them again.
 * loadConfig picks an auth type and credentials from the bundle and calls configureMdmAccount; on
 * missing or invalid input it removes any existing MDM account and reports false instead.
 */
package com.seldezo.platform

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.RestrictionsManager
import android.os.Bundle

import com.seldezo.accounts.AccountAuthType
import com.seldezo.accounts.Accounts
import com.seldezo.accounts.RemoveAccountUseCase
import com.seldezo.client.accounts.AccountImpl
import com.seldezo.config.Config
import com.seldezo.config.ConfigEntry
import com.seldezo.config.ConfigEntryObserver
import com.seldezo.core.Logger
import com.seldezo.core.MdmConfigManager
import com.seldezo.core.SignInManager
import com.seldezo.crypto.Crypto
import com.seldezo.util.BundleUtils
import com.seldezo.util.StringUtils
import com.seldezo.util.registerExportedReceiverAsync
import com.seldezo.util.unregisterReceiver
import com.seldezo.utils.md5Hex

import dagger.Lazy
import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject

class MdmConfigManagerImpl @Inject constructor(
    @ApplicationContext val context: Context,
    private val logger: Logger,
    private val config: Lazy<Config>,
    private val accounts: Lazy<Accounts>,
    private val removeAccountUseCase: RemoveAccountUseCase,
    private val signInManager: Lazy<SignInManager>,
    private val crypto: Crypto,
    private val normalizeSeldezoWorkUrl: NormalizeSeldezoWorkUrlUseCase
) : MdmConfigManager {
    /**
     * Non-null only between start and stop, and it also marks that the observer is registered;
     * readStoredBundle reads through it, so nothing stored is seen while it is null.
     */
    private var manualConfigEntry: ConfigEntry<String>? = null
    /**
     * Same lifecycle as manualConfigEntry; the null check keeps repeated start calls from
     * registering a second receiver.
     */
    private var receiver: BroadcastReceiver? = null

    private fun readStoredBundle(): Bundle? =
        BundleUtils.deserializeBundle(StringUtils.nonEmptyOrNull(manualConfigEntry?.localValue))

    /**
     * Returns null when the restrictions service isn't available as a RestrictionsManager.
     */
    private fun getRestrictionsBundle(): Bundle? =
        (context.getSystemService(Context.RESTRICTIONS_SERVICE) as? RestrictionsManager)
            ?.applicationRestrictions

    private fun registerObservers() {
        // Both guards make this idempotent, so a second start without a stop adds no second
        // observer or receiver.
        if (manualConfigEntry == null) {
            val observer: ConfigEntry<String> = config.get().manualMdmAppConfig
            observer.addObserver(object: ConfigEntryObserver {
                override fun onConfigEntryChanged(changedEntry: ConfigEntry<*>) {
                    loadConfig()
                }
            })
            manualConfigEntry = observer
        }

        if (receiver == null) {
            val r = object: BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    logger.write("$LOG_PREFIX App config has changed")
                    loadConfig()
                }
            }
            receiver = r
            // Reloads whenever the device's managed restrictions change.
            context.registerExportedReceiverAsync(
                r,
                IntentFilter(Intent.ACTION_APPLICATION_RESTRICTIONS_CHANGED),
                logger
            )
        }
    }

    private fun removeMdmAccount() {
        // No error callback is passed, and only a successful removal is logged.
        accounts.get().mdmAccount?.also {
            removeAccountUseCase(
                it,
                onRemoved = { logger.write("$LOG_PREFIX Removed $it") },
                onError = null
            )
        }
    }

    /**
     * Reads config directly rather than manualConfigEntry, so it works before start.
     */
    override fun getManualMdmAccountExists(): Boolean =
        config.get().manualMdmAppConfig.localEntryExists

    override fun setManualMdmAccount(
        username: String?,
        password: String?,
        networkUrl: String?,
        ssoUrl: String?,
        sloUrl: String?,
        accountLockdown: Boolean,
        seldezoSso: String
    ) {
        logger.write("$LOG_PREFIX Received custom app config intent")

        val bundle = createBundle(
            username = username,
            password = password,
            networkUrl = networkUrl,
            ssoUrl = ssoUrl,
            sloUrl = sloUrl,
            accountLockdown = accountLockdown,
            seldezoSso = seldezoSso,
        )
        // A null bundle means neither ssoUrl nor networkUrl was given, and that clears the stored
        // config instead of saving one.
        if (bundle != null) {
            logger.write("$LOG_PREFIX App config intent is adding ${
                AccountImpl.chooseKey(username, networkUrl, ssoUrl)
            }")
            val value = BundleUtils.serializeBundle(bundle)
            if (value != null) {
                // This only writes the entry; loadConfig runs through the observer registered in
                // start.
                config.get().manualMdmAppConfig.value = value
            } else {
                logger.write("$LOG_PREFIX App config intent failed to add account")
            }
        } else {
            logger.write("$LOG_PREFIX App config intent is wiping the current mdm account")
            config.get().manualMdmAppConfig.removeLocalValue()
        }
    }

    override fun start(onComplete: (success: Boolean) -> Unit) {
        // Must come before loadConfig, which reads the stored bundle through the manualConfigEntry
        // set here.
        registerObservers()
        loadConfig(onComplete)
    }

    override fun stop() {
        manualConfigEntry?.also {
            it.deleteAllObservers()
            // Both fields are nulled so a later start registers afresh.
            manualConfigEntry = null
        }
        receiver?.also {
            context.unregisterReceiver(it, logger)
            receiver = null
        }
    }

    private fun loadConfig(onComplete: ((success: Boolean) -> Unit)? = null) {
        // An empty bundle counts as no bundle, so an empty stored config falls to the restrictions
        // only when the stored read gives null.
        val bundle = BundleUtils.nonEmptyOrNull(readStoredBundle() ?: getRestrictionsBundle())
        if (bundle == null) {
            logger.write("$LOG_PREFIX Valid app config was not found")
            removeMdmAccount()
            // Only this no-config path also clears the local account lockdown; the invalid-config
            // paths below leave it as it is.
            config.get().accountLockdown.removeLocalValue()
            onComplete?.invoke(false)
            return
        }

        val customSsoUrl: String? = StringUtils.nonEmptyOrNull(bundle.getString("sso_uri"))
        // "not_set" is the default for an absent key, which keeps it apart from an empty string,
        // which becomes null.
        val seldezoSso: String? = StringUtils.nonEmptyOrNull(bundle.getString("sso", "not_set"))
        var customSloUrl: String? = null
        var username: String? = null
        var hashedPassword: String? = null
        var networkUrl: String? = null
        val authType: AccountAuthType

        // A custom SSO URL wins outright: network, username and password are not read, and the
        // auth type is Sso.
        if (customSsoUrl != null) {
            customSloUrl = StringUtils.nonEmptyOrNull(bundle.getString("slo_uri"))
            authType = AccountAuthType.Sso
        } else {
            // A network URL that normalization rejects is treated the same as an empty one.
            networkUrl = StringUtils.nonEmptyOrNull(bundle.getString("network", ""))
                ?.let { normalizeSeldezoWorkUrl(it) }
            if (networkUrl == null) {
                logger.writeError("$LOG_PREFIX Invalid app config (empty network)")
                removeMdmAccount()
                onComplete?.invoke(false)
                return
            }
            // For example, with network "host": sso "enabled" gives Sso; "disabled" gives Seldezo
            // even with no username; absent sso or "not_set" gives Seldezo only when a username is
            // set and Sso otherwise; any other value such as "yes" fails.
            when (seldezoSso) {
                "enabled" -> {
                    authType = AccountAuthType.Sso
                }

                "disabled" -> {
                    // With "disabled" and no username, the auth type is still Seldezo, with null
                    // credentials.
                    username = StringUtils.nonEmptyOrNull(bundle.getString("username"))
                    if (username != null) {
                        val password = StringUtils.nonEmptyOrNull(bundle.getString("password"))
                        // A username with a missing or empty password rejects the whole config;
                        // the password passes through md5Hex before it goes anywhere.
                        hashedPassword = password?.md5Hex(crypto)
                        if (hashedPassword == null) {
                            logger.writeError("$LOG_PREFIX Invalid app config (empty password)")
                            removeMdmAccount()
                            onComplete?.invoke(false)
                            return
                        }
                    }
                    authType = AccountAuthType.Seldezo
                }

                else -> {
                    if (seldezoSso != null && seldezoSso.isNotEmpty() && seldezoSso != "not_set") {
                        logger.writeError("$LOG_PREFIX Native SSO field is invalid: $seldezoSso")
                        removeMdmAccount()
                        onComplete?.invoke(false)
                        return
                    }

                    // Same credential rule as the "disabled" branch, but here the auth type
                    // depends on whether a username exists.
                    username = StringUtils.nonEmptyOrNull(bundle.getString("username"))
                    if (username != null) {
                        val password = StringUtils.nonEmptyOrNull(bundle.getString("password"))
                        hashedPassword = password?.md5Hex(crypto)
                        if (hashedPassword == null) {
                            logger.writeError("$LOG_PREFIX Invalid app config (empty password)")
                            removeMdmAccount()
                            onComplete?.invoke(false)
                            return
                        }
                        authType = AccountAuthType.Seldezo
                    } else {
                        authType = AccountAuthType.Sso
                    }
                }
            }
        }

        // Accepts both forms. getString returns null for a boolean value, so a string "TRUE" or
        // "1" gives true, "no" gives false, and the boolean that createBundle stores falls through
        // to getBoolean.
        val accountLockDown = bundle.getString("account_lockdown")?.let {
            it.equals("true", ignoreCase = true) || it.equals("1", ignoreCase = true)
        } ?: bundle.getBoolean("account_lockdown", false)

        val msalClientId: String? = StringUtils.nonEmptyOrNull(bundle.getString("msal_client_id", ""))
        // Native SSO is on only when the client id is exactly "seldezo".
        val msalNativeSsoEnabled = msalClientId == "seldezo"

        // Only whether the hashed password is null or empty is logged, not the hash.
        logger.write("$LOG_PREFIX Read app config: username=$username, networkUrl=$networkUrl, is password null or empty=${hashedPassword.isNullOrEmpty()}, customSloUrl=$customSloUrl, customSsoUrl=$customSsoUrl accountLockdown=$accountLockDown, msalNativeSsoEnabled=$msalNativeSsoEnabled, and configured the authType=$authType")

        // Success is reported only from this callback, so onComplete(true) waits on the sign-in
        // manager.
        signInManager.get().configureMdmAccount(
            authType = authType,
            username = username,
            password = hashedPassword,
            networkUrl = networkUrl,
            customSsoUrl = customSsoUrl,
            customSloUrl = customSloUrl,
            accountLockDown = accountLockDown,
            msalNativeSsoEnabled = msalNativeSsoEnabled
        ) {
            logger.write("$LOG_PREFIX Configured accountType: $authType")
            onComplete?.invoke(true)
        }
    }

    companion object {
        internal const val LOG_PREFIX = "(MDM)"

        /**
         * Builds the form that loadConfig reads back: an SSO bundle holds only the SSO keys and
         * lockdown, and a network bundle holds the raw credentials, the network and the sso mode;
         * with neither URL the result is null, which setManualMdmAccount treats as a wipe.
         */
        fun createBundle(
            username: String?,
            password: String?,
            networkUrl: String?,
            ssoUrl: String?,
            sloUrl: String?,
            accountLockdown: Boolean,
            seldezoSso: String
        ): Bundle? =
            if (!ssoUrl.isNullOrEmpty()) {
                val result = Bundle()
                result.putString("sso_uri", ssoUrl)
                if (!sloUrl.isNullOrEmpty()) {
                    result.putString("slo_uri", sloUrl)
                }
                // Stored as a boolean, so loadConfig reads it through getBoolean.
                result.putBoolean("account_lockdown", accountLockdown)
                result
            } else if (!networkUrl.isNullOrEmpty()) {
                val result = Bundle()
                result.putString("username", username)
                // Kept as given here; loadConfig applies md5Hex when it reads the value back.
                result.putString("password", password)
                result.putString("network", networkUrl)
                result.putBoolean("account_lockdown", accountLockdown)
                result.putString("sso", seldezoSso)
                result
            } else {
                null
            }
    }
}
