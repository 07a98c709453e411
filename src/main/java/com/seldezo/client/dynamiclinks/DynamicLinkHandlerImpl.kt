package com.seldezo.client.dynamiclinks

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.seldezo.accounts.AccountAuthType
import com.seldezo.accounts.Accounts
import com.seldezo.client.core.Constants
import com.seldezo.client.core.NetworkGetSignOnCredentials
import com.seldezo.core.AirbridgeWrapper
import com.seldezo.core.Customizations
import com.seldezo.core.Logger
import com.seldezo.core.PowerManager
import com.seldezo.core.SignInManager
import com.seldezo.core.SignInType
import com.seldezo.core.UiManager
import com.seldezo.core.analytics.SignInContext
import com.seldezo.core.analytics.SignInMethod
import com.seldezo.core.links.DynamicLinkHandler
import com.seldezo.network.HttpClient
import com.seldezo.pttbus.PttBus
import com.seldezo.ui.MainActivity
import com.seldezo.ui.SignInHelper
import com.seldezo.util.ArrayUtils
import com.seldezo.util.Runner
import com.seldezo.util.UrlEncoder
import com.seldezo.util.UrlUtils
import dagger.Lazy
import javax.inject.Provider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONObject
import kotlin.coroutines.resume

/**
 * Handles the links that open the app:
 *
 * - sign-on links (a path with [Constants.ASO_PATH]): the credentials are fetched from the
 *   network that issued the link and the account is signed in;
 * - channel links ([Constants.getChannelLinkPrefix], "name" parameter): the channel is connected,
 *   and added when it isn't a contact yet;
 * - invitation links ([DynamicLinkGeneratorImpl], "/invite?code="): the invitation is resolved by
 *   the client once signed in;
 * - short links of the share service, which stand for one of the above and are resolved first.
 *
 * Legacy links use the app scheme ("seldezo://aso/...", "seldezo://channel?name=",
 * "seldezo://invite?code=") and are handled the same way.
 */
class DynamicLinkHandlerImpl(
    private val logger: Logger,
    private val airbridgeWrapper: AirbridgeWrapper,
    private val signInManager: Lazy<SignInManager>,
    private val uiManager: Lazy<UiManager>,
    private val powerManager: Lazy<PowerManager>,
    private val accounts: Lazy<Accounts>,
    private val customizations: Lazy<Customizations>,
    private val httpClient: Provider<HttpClient>,
    private val signOnCredentials: Provider<NetworkGetSignOnCredentials>,
    private val pttBus: Lazy<PttBus>,
    private val uiRunner: Lazy<Runner>,
    private val mainDispatcher: CoroutineDispatcher,
) : DynamicLinkHandler {

    @Volatile
    private var pendingLink: Uri? = null

    override fun checkDynamicLink(intent: Intent) {
        val uri = intent.data
        if (uri == null) {
            logger.write("$LOG_PREFIX No link in the intent")
            return
        }
        val kind = classify(uri)
        if (kind == LinkKind.NONE) {
            logger.write("$LOG_PREFIX Ignoring an unknown link")
            return
        }
        // The main screen takes the link once it is up (checkPendingDynamicLink).
        pendingLink = uri
        uiManager.get().showMainScreen(true, false)
    }

    override fun checkPendingDynamicLink(activity: Activity) {
        val uri = pendingLink ?: return
        pendingLink = null
        logger.write("$LOG_PREFIX Handling a pending link")
        handleLink(uri, activity, SignInContext(SignInMethod.DEEP_LINK), null)
    }

    override fun handleDynamicLink(url: String, callback: (String?) -> Unit): Boolean {
        if (!isShortLink(url)) {
            return false
        }
        logger.write("$LOG_PREFIX Resolving a short link")
        powerManager.get().runAsync({
            val resolved = resolveShortLink(url)
            uiRunner.get().post { callback(resolved) }
        }, "resolve link")
        return true
    }

    override fun handleDeepLinkAndLaunchUi(uri: Uri, activity: Activity, callback: (() -> Unit)?): Flow<*>? {
        if (uri.scheme == APP_SCHEME) {
            return null
        }
        val url = uri.toString()
        if (isShortLink(url)) {
            return flow {
                val resolved = suspendCancellableCoroutine<String?> { continuation ->
                    handleDynamicLink(url) { continuation.resume(it) }
                }
                if (resolved != null) {
                    handleLink(Uri.parse(resolved), activity, SignInContext(SignInMethod.DEEP_LINK), callback)
                } else {
                    logger.writeError("$LOG_PREFIX Failed to resolve a short link")
                }
                emit(Unit)
            }.flowOn(mainDispatcher)
        }
        if (classify(uri) == LinkKind.NONE) {
            return null
        }
        return flow {
            handleLink(uri, activity, SignInContext(SignInMethod.DEEP_LINK), callback)
            emit(Unit)
        }.flowOn(mainDispatcher)
    }

    override fun handleLegacyLink(uri: Uri, activity: Activity, signInContext: SignInContext?, callback: (() -> Unit)?): Flow<*>? {
        if (uri.scheme != APP_SCHEME || classify(uri) == LinkKind.NONE) {
            return null
        }
        return flow {
            val handled = handleLink(uri, activity, signInContext ?: SignInContext(SignInMethod.LINK), callback)
            emit(handled)
        }.flowOn(mainDispatcher)
    }

    override fun handleAsoLink(url: String, signInContext: SignInContext?) {
        val networkUrl = networkUrlOf(url)
        if (networkUrl.isNullOrEmpty()) {
            logger.writeError("$LOG_PREFIX No network in the sign-on link")
            uiManager.get().showToast("Invalid sign-on link")
            return
        }
        logger.write("$LOG_PREFIX Getting the credentials of a sign-on link for $networkUrl")
        signOnCredentials.get().requestCredentials(SignInHelper.parseAsoUrl(url), uiRunner.get(),
            object : NetworkGetSignOnCredentials.NetworkEventHandler {
                override fun onError(error: Int) {
                    logger.writeError("$LOG_PREFIX Failed to get sign-on credentials ($error)")
                    uiManager.get().showToast("Sign-on link failed")
                }

                override fun onCredentials(
                    network: String?,
                    username: String?,
                    password: String?,
                    refreshToken: String?,
                    authType: AccountAuthType?,
                    subscriptionType: String?,
                    teamName: String?
                ) {
                    signIn(networkUrl, username, password, refreshToken, authType, signInContext)
                }
            })
    }

    override fun handleAsoLinkAndLaunchUi(url: String, activity: Activity, signInContext: SignInContext?) {
        handleAsoLink(url, signInContext)
        uiManager.get().showMainScreen(true, false)
    }

    private fun signIn(
        networkUrl: String,
        username: String?,
        password: String?,
        refreshToken: String?,
        authType: AccountAuthType?,
        signInContext: SignInContext?
    ) {
        if (username.isNullOrEmpty()) {
            logger.writeError("$LOG_PREFIX Sign-on credentials have no username")
            return
        }
        val accounts = accounts.get()
        val account = accounts.create(username, password, networkUrl, refreshToken, null, authType ?: AccountAuthType.Seldezo)
        val hasAccount = accounts.current?.hasUsername == true
        logger.write("$LOG_PREFIX Signing in $username to $networkUrl")
        signInManager.get().signInMeshNetwork(
            account,
            null,
            if (hasAccount) SignInType.ADD_ACCOUNT else SignInType.NORMAL,
            signInContext ?: SignInContext(SignInMethod.LINK)
        )
    }

    /**
     * Handles a link that needs no resolving; false for a link of no known kind.
     */
    private fun handleLink(uri: Uri, activity: Activity, signInContext: SignInContext?, callback: (() -> Unit)?): Boolean {
        when (classify(uri)) {
            LinkKind.ASO -> handleAsoLinkAndLaunchUi(toHttpsAso(uri), activity, signInContext)
            LinkKind.CHANNEL -> {
                val name = uri.getQueryParameter("name")
                if (name.isNullOrEmpty() || name.length > 254) {
                    return false
                }
                logger.write("$LOG_PREFIX Channel link")
                openMain(activity) { putExtra(MainActivity.EXTRA_CHANNEL_CONNECTION, name) }
            }
            LinkKind.INVITATION -> {
                val code = uri.getQueryParameter("code")
                if (code.isNullOrEmpty()) {
                    return false
                }
                logger.write("$LOG_PREFIX Invitation link")
                val channels = uri.getQueryParameter("channels")?.split(',')?.filter { it.isNotEmpty() }
                openMain(activity) {
                    putExtra(MainActivity.EXTRA_CONTACT_INVITATION, code)
                    if (!channels.isNullOrEmpty()) {
                        putExtra(MainActivity.EXTRA_CHANNEL_HASHES, channels.toTypedArray())
                    }
                }
            }
            LinkKind.NONE -> return false
        }
        callback?.invoke()
        return true
    }

    private fun openMain(activity: Activity, extras: Intent.() -> Unit) {
        val intent = Intent(activity, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.extras()
        activity.startActivity(intent)
    }

    private fun classify(uri: Uri): LinkKind {
        val url = uri.toString()
        val path = uri.path.orEmpty()
        if (uri.scheme == APP_SCHEME) {
            return when (uri.host) {
                "aso" -> LinkKind.ASO
                "channel" -> LinkKind.CHANNEL
                "invite" -> LinkKind.INVITATION
                else -> LinkKind.NONE
            }
        }
        return when {
            path.contains(Constants.ASO_PATH) -> LinkKind.ASO
            url.startsWith(Constants.getChannelLinkPrefix()) -> LinkKind.CHANNEL
            url.startsWith(DynamicLinkGeneratorImpl.invitationLinkPrefix()) -> LinkKind.INVITATION
            else -> LinkKind.NONE
        }
    }

    /**
     * "seldezo://aso/host/secret" stands for "https://host/app/aso/secret".
     */
    private fun toHttpsAso(uri: Uri): String {
        if (uri.scheme != APP_SCHEME) {
            return uri.toString()
        }
        val segments = uri.pathSegments
        if (segments.isEmpty()) {
            return uri.toString()
        }
        return "https://" + segments[0] + Constants.ASO_PATH + "/" + segments.drop(1).joinToString("/")
    }

    private fun networkUrlOf(url: String): String? {
        val host = UrlUtils.extractSchemeHostPort(SignInHelper.parseAsoUrl(url)) ?: return null
        return UrlUtils.extractHost(host).ifEmpty { null }
    }

    private fun isShortLink(url: String): Boolean = url.startsWith(Constants.getShortLinkUrl(""))

    /**
     * Asks the share service what a short link stands for; the reply is {"link": "..."}.
     */
    private fun resolveShortLink(url: String): String? {
        return try {
            val result = httpClient.get().getSync(
                Constants.getShareMetaUrl() + "?link=" + UrlEncoder.encode(url), null, true, false, null
            )
            if (result == null || !result.success || result.data == null) {
                null
            } else {
                JSONObject(String(ArrayUtils.join(result.data), Charsets.UTF_8)).optString("link").ifEmpty { null }
            }
        } catch (t: Throwable) {
            logger.writeError("$LOG_PREFIX Failed to resolve a short link", t)
            null
        }
    }

    private enum class LinkKind { NONE, ASO, CHANNEL, INVITATION }

    companion object {
        private const val LOG_PREFIX = "(DYNAMICLINKS)"
        private const val APP_SCHEME = "seldezo"
    }
}
