/*
 * Supplies the ICE servers for video calls by fetching a signed list from the account's network at
 * "/turn/ice". The list is cached per network URL and username until shortly before its TTL ends,
 * and the public STUN fallback is used when no list can be fetched. getIceServers holds a mutex
 * across both the cache check and the fetch, so concurrent callers wait and then reuse one result
 * instead of sending parallel requests. fetch signs a timestamped URL and turns the callback-based
 * HttpClient into a suspending call, then parseFetchResult and parseUrls validate the JSON. A
 * failure at any stage yields null, which becomes the fallback.
 */
package com.seldezo.call.signaling

import com.seldezo.accounts.Account
import com.seldezo.accounts.Accounts
import com.seldezo.core.Logger
import com.seldezo.crypto.Crypto
import com.seldezo.network.HttpClient
import com.seldezo.network.HttpClientListenerAdapter
import com.seldezo.ui.channelmanagement.model.SeldezoWorkApiRequestHelper
import com.seldezo.util.StringUtils
import com.seldezo.util.Time
import com.seldezo.util.UrlUtils
import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.json.JSONArray
import org.json.JSONObject

@Singleton
class SeldezoIceServerProvider @Inject constructor(
    private val httpClientProvider: Provider<HttpClient>,
    private val accounts: Accounts,
    private val crypto: Crypto,
    private val time: Time,
    private val logger: Logger
) : IceServerProvider {

    /**
     * Guards cachedEntry: the entry is only read and replaced inside mutex.withLock in
     * getIceServers.
     */
    private val mutex = Mutex()
    private var cachedEntry: CacheEntry? = null

    data class CacheEntry(
        val servers: List<IceServer>,
        val expiresAtMillis: Long,
        val networkUrl: String?,
        val username: String?
    ) {
        fun isValidFor(networkUrl: String?, username: String?, nowMillis: Long): Boolean {
            // For example, with expiresAtMillis 600_000 the entry counts as fresh only while now
            // is below 570_000, so a cache hit always has more than 30 s left.
            val unexpired = nowMillis < expiresAtMillis - REFRESH_MARGIN_MILLIS
            return unexpired &&
                this.networkUrl == networkUrl &&
                this.username == username
        }

        /**
         * Reports the time left until the real expiry, not the margin-adjusted one, so a caller
         * may see up to 30 s more than the freshness check allowed.
         */
        fun getRemainingMillis(nowMillis: Long): Long =
            (expiresAtMillis - nowMillis).coerceAtLeast(0L)
    }

    /**
     * A forced refresh skips the cache. If that fetch fails, the old cachedEntry is kept and the
     * fallback is returned.
     */
    override suspend fun getIceServers(forceRefresh: Boolean): IceServersResult {
        mutex.withLock {
            val account = accounts.current
            val networkUrl = account.networkUrl
            val username = account.username
            // Expiry is measured on the local tick count. Server time is used only for the request
            // timestamp.
            val now = time.getTickCount()

            if (!forceRefresh) {
                val cached = cachedEntry
                if (cached != null) {
                    val cachedFresh = cached.takeIf { it.isValidFor(networkUrl, username, now) }
                    if (cachedFresh != null) {
                        return IceServersResult(cachedFresh.servers, cachedFresh.getRemainingMillis(now))
                    }
                }
            }

            val fetched = try {
                fetch(account, networkUrl, username)
            } catch (ex: Throwable) {
                // Any failure here, cancellation included, falls through to the public STUN fallback.
                logger.writeError("(VIDEO CALL) IceServerProvider fetch threw: ${ex.javaClass.simpleName}")
                null
            }
            if (fetched != null) {
                // With a ttl of 3600 the entry expires at now + 3_600_000 and the caller is told
                // 3_600_000 ms remain. parseFetchResult rejects a ttl of zero or less, so the
                // result here is positive.
                val expires = now + fetched.ttlSeconds * 1000L
                cachedEntry = CacheEntry(fetched.servers, expires, networkUrl, username)
                return IceServersResult(fetched.servers, (expires - now).coerceAtLeast(0L))
            }
            // The fallback is not cached and carries no expiry, so the next call tries the network
            // again.
            return IceServersResult(defaultIceServers(), null)
        }
    }

    data class FetchResult(val servers: List<IceServer>, val ttlSeconds: Long)

    private suspend fun fetch(
        account: Account,
        networkUrl: String?,
        username: String?
    ): FetchResult? {
        val rsaKeyPair = account.rsaKeyPair
        /**
         * Without a network URL or an RSA key the request can neither be addressed nor signed.
         */
        if (networkUrl.isNullOrEmpty() || rsaKeyPair == null) {
            logger.writeError("(VIDEO CALL) IceServerProvider missing networkUrl or rsa key; using public STUN fallback")
            return null
        }

        val helper = SeldezoWorkApiRequestHelper(
            endpoint = TURN_ICE_PATH,
            account = account,
            networkUrl = networkUrl,
            crypto = crypto,
            rsaKeyPair = rsaKeyPair,
            endpointSchema = SeldezoWorkApiRequestHelper.EndpointSchema.LEADING
        )

        /**
         * The timestamp, in seconds, is added to the URL before signing, so the signed bytes are
         * exactly the URL that is requested, "ts" included.
         */
        val ts = time.getServerSystemTime() / 1000L
        val fullRequest = UrlUtils.addParams(helper.buildUrl(), mapOf(TIMESTAMP_PARAM to ts.toString()))
        val signature = helper.sign(fullRequest.toByteArray(Charsets.UTF_8))

        val responseJson = try {
            suspendCancellableCoroutine<String> { cont ->
                val listener = object : HttpClientListenerAdapter() {
                    override fun onHttpSuccess(sender: HttpClient?, response: Array<ByteArray>?) {
                        // Skips resuming a continuation that has been cancelled or already
                        // resumed, since a second resume would throw.
                        if (!cont.isActive) return
                        // A success callback with a status other than 200 gives an empty string,
                        // the same as an error. The check below treats an empty string as a failed
                        // fetch.
                        cont.resume(if (sender?.statusCode == 200) StringUtils.fromUtf8(response).orEmpty() else "")
                    }
                    override fun onHttpError(sender: HttpClient?, error: Int, message: String?, response: Array<ByteArray>?) {
                        if (!cont.isActive) return
                        cont.resume("")
                    }
                }
                val client = httpClientProvider.get()
                client.setReadErrors(true)
                client.setListener(listener)
                client.setRequestHeader("Username", username ?: "")
                client.setRequestHeader("Signature", signature)
                client.get(fullRequest, null as String?, true, true, null)
            }
        } catch (ex: Throwable) {
            // As in getIceServers: cancellation/failure must not propagate, we degrade to STUN.
            logger.writeError("(VIDEO CALL) IceServerProvider turn/ice request threw: ${ex.javaClass.simpleName}")
            return null
        }

        if (responseJson.isEmpty()) {
            return null
        }
        return parseFetchResult(responseJson)
    }

    private fun parseFetchResult(body: String): FetchResult? {
        return try {
            val root = JSONObject(body)
            // Checked apart from optInt's default of 0, so a missing ttl and a ttl of zero or less
            // are logged differently.
            if (!root.has(TTL_KEY)) {
                logger.writeError("(VIDEO CALL) IceServerProvider turn/ice response missing ttl")
                return null
            }
            val ttl = root.optInt(TTL_KEY, 0)
            if (ttl <= 0) {
                logger.writeError("(VIDEO CALL) IceServerProvider turn/ice response had non-positive ttl: $ttl")
                return null
            }
            val array = root.optJSONArray(ICE_SERVERS_KEY)
            if (array == null || array.length() == 0) {
                logger.writeError("(VIDEO CALL) IceServerProvider turn/ice response missing or empty iceServers")
                return null
            }
            val servers = ArrayList<IceServer>(array.length())
            for (i in 0 until array.length()) {
                // An entry that is not an object or has no usable URL is skipped, so one bad entry
                // does not reject the whole response.
                val obj = array.optJSONObject(i) ?: continue
                val urls = parseUrls(obj) ?: continue
                var username = obj.optString(USERNAME_KEY)
                // Empty strings are treated as absent, so the TURN check below only needs to test
                // for null.
                if (username.isNullOrEmpty()) username = null
                var credential = obj.optString(CREDENTIAL_KEY)
                if (credential.isNullOrEmpty()) credential = null
                // Entries with any turn: or turns: URL are dropped unless they have both a
                // username and a credential. Entries with only STUN URLs may have neither.
                if (urls.any { it.startsWith("turn:") || it.startsWith("turns:") }) {
                    if (username == null || credential == null) continue
                }
                servers.add(IceServer(urls = urls, username = username, credential = credential))
            }
            // Returning null here lets a response made only of rejected entries fall back to STUN
            // rather than caching an empty list.
            if (servers.isEmpty()) {
                logger.writeError("(VIDEO CALL) IceServerProvider turn/ice response had iceServers but no valid entries")
                return null
            }
            logger.write("(VIDEO CALL) IceServerProvider turn/ice ok: ${servers.size} server(s), ttl=${ttl}s")
            FetchResult(servers, ttl.toLong())
        } catch (ex: Throwable) {
            logger.writeError("(VIDEO CALL) IceServerProvider turn/ice response parse failed: ${ex.javaClass.simpleName}")
            null
        }
    }

    /**
     * Accepts "urls" either as an array or as a single string. Array elements that are not
     * strings, or are empty, are dropped, and null is returned when nothing usable is left.
     */
    private fun parseUrls(obj: JSONObject): List<String>? {
        val raw = obj.opt(URLS_KEY) ?: return null
        return when (raw) {
            is JSONArray -> {
                val list = ArrayList<String>(raw.length())
                for (i in 0 until raw.length()) {
                    val value = raw.opt(i)
                    if (value is String && value.length > 0) list.add(value)
                }
                if (list.isEmpty()) null else list
            }
            is String -> if (raw.length > 0) listOf(raw) else null
            else -> null
        }
    }

    private companion object {
        const val TURN_ICE_PATH = "/turn/ice"
        const val TIMESTAMP_PARAM = "ts"

        const val ICE_SERVERS_KEY = "iceServers"
        const val URLS_KEY = "urls"
        const val USERNAME_KEY = "username"
        const val CREDENTIAL_KEY = "credential"
        const val TTL_KEY = "ttl"

        /**
         * Used by isValidFor to treat an entry as stale 30 s before its TTL runs out.
         */
        const val REFRESH_MARGIN_MILLIS = 30_000L
    }
}
