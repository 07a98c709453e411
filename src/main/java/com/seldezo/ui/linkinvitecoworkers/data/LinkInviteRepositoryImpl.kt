/*
 * Fetches or resets the current account's network invite link with a signed HTTP POST and maps the
 * reply to a LinkRequestResult. Both public methods share requestInviteLink, which builds the URL
 * from the account's network address, signs a timestamp body with the account's RSA key and
 * suspends until a listener callback resumes it. Success bodies go through parseSuccess and error
 * bodies through parseError, which maps the server's numeric codes to result types.
 */
package com.seldezo.ui.linkinvitecoworkers.data

import com.seldezo.accounts.Accounts
import com.seldezo.core.Diagnostics
import com.seldezo.core.Logger
import com.seldezo.crypto.Crypto
import com.seldezo.network.HttpClient
import com.seldezo.network.HttpClientListenerAdapter
import com.seldezo.ui.linkinvitecoworkers.model.LinkRequestResult
import com.seldezo.util.StringUtils
import com.seldezo.util.Time
import com.seldezo.zac.CommonZacEntries
import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import org.json.JSONException
import org.json.JSONObject

/**
 * A repository impl updating network invite links via an HTTP request.
 */
@Singleton
class LinkInviteRepositoryImpl @Inject constructor(
    private val httpClientProvider: Provider<HttpClient>,
    private val accounts: Accounts,
    private val crypto: Crypto,
    private val logger: Logger,
    private val diagnostics: Diagnostics,
    private val time: Time
) : LinkInviteRepository {

    /**
     * Both public methods differ only in the Origin, and so in the endpoint path.
     */
    override suspend fun resetNetworkInviteLink(): LinkRequestResult {
        return requestInviteLink(Origin.ResetNetworkInviteLink)
    }

    override suspend fun getNetworkInviteLink(): LinkRequestResult {
        return requestInviteLink(Origin.GetNetworkInviteLink)
    }

    /**
     * Suspends until exactly one resume: NoRequest on the early exit, or the result from one
     * listener callback.
     */
    private suspend fun requestInviteLink(origin: Origin): LinkRequestResult =
        suspendCoroutine { continuation ->
            val account = accounts.current
            val networkAddress = account.networkUrl
            val rsaKeyPair = account.rsaKeyPair

            // Without a network address or key pair there is nothing to sign, so no request is
            // sent.
            if (networkAddress.isNullOrEmpty() || rsaKeyPair == null) {
                continuation.resume(LinkRequestResult.NoRequest)
                return@suspendCoroutine
            }

            val address = buildRequestUrl(networkAddress, origin.endpoint)
            val client = httpClientProvider.get().apply { setReadErrors(true) }

            val listener = object : HttpClientListenerAdapter() {
                override fun onHttpError(
                    sender: HttpClient?,
                    error: Int,
                    message: String?,
                    response: Array<ByteArray>?
                ) {
                    // Only a parsed error body is logged; the result is resumed either way.
                    val errorPair = parseError(response)
                    val result:LinkRequestResult = errorPair.first
                    val resultObject:JSONObject? = errorPair.second
                    if (resultObject != null){
                        logger.writeError("$logTag Unable to perform ${origin.name}: " + resultObject.optString("error", ""))
                    }
                    continuation.resume(result)
                }

                override fun onHttpSuccess(sender: HttpClient?, response: Array<ByteArray>?) {
                   val result:LinkRequestResult = parseSuccess(response, origin.name)
                    continuation.resume(result)
                }
            }

            // The body carries only the server time in seconds, e.g. 1234567 ms gives ts 1234.
            val requestData = JSONObject().apply {
                put("ts", time.getServerSystemTime() / 1000L)
            }
            val postData = StringUtils.toUtf8(requestData.toString())

            // The signature covers the hex SHA-256 of the exact bytes posted, so any change to the
            // body must happen before this line.
            val hash = crypto.getSha256(postData).let { crypto.bytesToHex(it) }
            val signature = rsaKeyPair.keyPrivate.sign(StringUtils.toUtf8(hash))

            client.setRequestHeader("Username", accounts.current.username)
            client.setRequestHeader("Signature", signature)
            client.setListener(listener)
            client.post(address, postData, "application/json", null, true, true, null, false)
        }

    /**
     * Unparseable JSON is reported as a non-fatal error and treated like a missing link, giving
     * UnknownError.
     */
    private fun parseSuccess(response: Array<ByteArray>?, origin: String): LinkRequestResult {
        val resultObject = try {
            StringUtils.fromUtf8(response)?.let {
                JSONObject(it)
            }
        } catch (e: JSONException) {
            diagnostics.reportNonFatalException(Exception("failed_user_event: $origin", e))
            null
        }
        // A present key yields Success even when its value is empty.
        val inviteLink:String = if (resultObject != null && resultObject.has("network_invite_link")) {
            resultObject.optString("network_invite_link", "")
        } else{
            return LinkRequestResult.UnknownError
        }

        val expiresAt = try {
            // Seconds become milliseconds, e.g. 90 becomes 90000; a missing or non-numeric field
            // leaves expiresAt null without failing the result.
            resultObject.getLong("expires") * 1000
        } catch (e: Throwable) {
            null
        }
        return LinkRequestResult.Success(inviteLink, expiresAt)
    }

    /**
     * An empty body, unparseable JSON or a missing "code" key each give UnknownError; the parsed
     * object is still returned so the caller can log its "error" text.
     */
    private fun parseError(response: Array<ByteArray>?): Pair<LinkRequestResult, JSONObject?> {
        if (response.isNullOrEmpty()) {
            return Pair(LinkRequestResult.UnknownError, null)
        }

        val resultObject = try {
            StringUtils.fromUtf8(response)?.let {
                JSONObject(it)
            }
        } catch (e: JSONException) {
            logger.writeError("$logTag Unable to parse error response", e)
            null
        }

        if (resultObject == null) {
            return Pair(LinkRequestResult.UnknownError, resultObject)
        }

        if (!resultObject.has("code")) {
            return Pair(LinkRequestResult.UnknownError, resultObject)
        }
        val resultCode = resultObject.getInt("code")
        // Codes 600 to 603 map to fixed results; any other code keeps the server's "error" text,
        // e.g. 500 becomes Error with that message.
        val requestError = when (resultCode) {
            600 -> LinkRequestResult.OnlyNetworkOwner
            601 -> LinkRequestResult.OnlyTrialNetworks
            602 -> LinkRequestResult.NetworkFull
            603 -> LinkRequestResult.InviteCodeCreationFailure
            else -> LinkRequestResult.Error(resultObject.optString("error", ""))
        }
        return Pair(requestError, resultObject)
    }

    private fun buildRequestUrl(networkUrl: String, endpoint: String): String {
        val networkBaseUrl = if (CommonZacEntries.betaServers.get()) {
            if (!networkUrl.contains(".beta."))
                networkUrl.replace("workspace.example", "beta.workspace.example")
            else {
                networkUrl
            }
        } else networkUrl
        return "https://${networkBaseUrl}${endpoint}"
    }

    enum class Origin(val endpoint: String) {
        GetNetworkInviteLink("/api/v1/networks/invite-links"),
        ResetNetworkInviteLink("/api/v1/networks/invite-links/reset")
    }

    companion object {
        private const val logTag = "(NETWORKINVITELINK)"
    }
}
