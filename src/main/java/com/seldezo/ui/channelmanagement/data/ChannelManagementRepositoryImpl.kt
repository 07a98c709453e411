/*
 * Builds signed requests for the channel management API and exposes each reply as a cold Flow.
 * Each of the six request methods reads the current account, wraps it in a
 * SeldezoWorkApiRequestHelper for one endpoint, and signs either the query string or the JSON body
 * with the account's RSA key pair. It then sends the request through an HttpClient from the
 * provider, with Username and Signature headers. Replies reach a per-request listener that holds
 * the flow's producer scope, and the flow stays open until that scope is closed or the collector
 * cancels. When no key pair exists, or a body can't be encoded or signed, the flow emits a single
 * INVALID_DATA error instead.
 */
package com.seldezo.ui.channelmanagement.data

import com.seldezo.accounts.Accounts
import com.seldezo.core.Logger
import com.seldezo.crypto.Crypto
import com.seldezo.network.HttpClient
import com.seldezo.ui.channelmanagement.model.ChannelManagementNetworkResponse
import com.seldezo.ui.channelmanagement.model.ResponseCode
import com.seldezo.ui.channelmanagement.model.SeldezoWorkApiRequestHelper
import com.seldezo.util.StringUtils
import com.seldezo.util.Time
import com.seldezo.util.UrlEncoder
import javax.inject.Inject
import javax.inject.Provider
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.map
import org.json.JSONArray
import org.json.JSONObject

/**
 * The HttpClient is not kept as a field: httpClientFactory.get() runs once per collected flow, and
 * that flow sets its own listener and headers on the client it receives.
 */
class ChannelManagementRepositoryImpl @Inject constructor(
    private val httpClientFactory: Provider<HttpClient>,
    private val logger: Logger,
    private val accounts: Accounts,
    private val crypto: Crypto,
    private val time: Time
) : ChannelManagementRepository {

    /**
     * The flow is cold, so each collection builds, signs and sends a new request, and nothing is
     * kept between collections.
     */
    override fun getAllNetworkUsers(): Flow<ChannelManagementNetworkResponse> = channelFlow {
        val account = accounts.current
        val networkUrl = accounts.current.networkUrl.orEmpty()
        val rsaKeyPair = accounts.current.rsaKeyPair
        // A missing key pair means nothing can be signed, so the flow emits one INVALID_DATA error
        // and closes itself; returning early skips awaitClose because the channel is already
        // closed.
        if (rsaKeyPair == null) {
            trySend(ChannelManagementNetworkResponse.Error(ResponseCode.INVALID_DATA))
            this.close()

            return@channelFlow
        }
        val encryption = SeldezoWorkApiRequestHelper(
            endpoint = "/usernames",
            account = account,
            networkUrl = networkUrl,
            crypto = crypto,
            rsaKeyPair = rsaKeyPair
        )
        // The timestamp is server time divided by 1000 with integer division, so 12_345_678
        // becomes 12345. The signed string is only the path plus query, and the host is not part of
        // it.
        val url = encryption.endpoint + "?" + "ts=${time.serverSystemTime / 1000}"
        // The whole request URL, query included, is signed
        val signature = let {
            val utf8Data = url.toByteArray(Charsets.UTF_8)
            encryption.sign(utf8Data)
        }

        val http = httpClientFactory.get()
        // The listener receives this producer scope as owner, which ties the HTTP callbacks to
        // this single flow.
        val listener = GetAllNetworkUsersListener(
            owner = this,
            repository = this@ChannelManagementRepositoryImpl
        )
        http.apply {
            this.setReadErrors(true)
            this.setListener(listener)
            this.setRequestHeader("Username", encryption.account.username)
            this.setRequestHeader("Signature", signature)
            // Stripping the endpoint from the signed string leaves "?ts=...", so the query
            // appended to buildUrl() is exactly the text that was signed.
            this.get(encryption.buildUrl() + url.substring(encryption.endpoint.length), null, true, true, null)
        }

        // awaitClose suspends until the channel closes or the collector cancels; the listener is
        // then removed so the client stops calling back into a finished flow.
        awaitClose { http.setListener(null) }
    }

    override fun getUsersInfo(page: Int, pageSize: Int): Flow<ChannelManagementNetworkResponse> = callbackFlow {
        val account = accounts.current
        val networkUrl = accounts.current.networkUrl.orEmpty()
        val rsaKeyPair = accounts.current.rsaKeyPair
        if (rsaKeyPair == null) {
            trySend(ChannelManagementNetworkResponse.Error(ResponseCode.INVALID_DATA))
            this.close()

            return@callbackFlow
        }
        val encryption = SeldezoWorkApiRequestHelper(
            endpoint = "/user",
            account = account,
            networkUrl = networkUrl,
            crypto = crypto,
            rsaKeyPair = rsaKeyPair
        )
        // Parameters are signed in this order, so they must also be sent in this order: page=2,
        // pageSize=50 and a server time of 1_700_000_123_456 give
        // "/user?page=2&pageSize=50&ts=1700000123".
        val url = encryption.endpoint + "?" + "page=$page&pageSize=$pageSize&ts=${time.serverSystemTime / 1000}"
        val signature = let {
            val utf8Data = url.toByteArray(Charsets.UTF_8)
            encryption.sign(utf8Data)
        }

        val http = httpClientFactory.get()
        val listener = GetUsersInfoListener(
            owner = this,
            repository = this@ChannelManagementRepositoryImpl
        )
        http.apply {
            this.setReadErrors(true)
            this.setListener(listener)
            this.setRequestHeader("Username", encryption.account.username)
            this.setRequestHeader("Signature", signature)
            // "/user" has length 5, so substring(5) of the string above gives
            // "?page=2&pageSize=50&ts=1700000123", which is appended to buildUrl().
            this.get(encryption.buildUrl() + url.substring(encryption.endpoint.length), null, true, true, null)
        }

        awaitClose { http.setListener(null) }
    }

    override fun getChannelsInfo(
        channels: List<String>,
        page: Int,
        pageSize: Int
    ): Flow<ChannelManagementNetworkResponse> = callbackFlow {
        val account = accounts.current
        val networkUrl = accounts.current.networkUrl.orEmpty()
        val rsaKeyPair = accounts.current.rsaKeyPair
        if (rsaKeyPair == null) {
            trySend(ChannelManagementNetworkResponse.Error(ResponseCode.INVALID_DATA))
            this.close()

            return@callbackFlow
        }
        val encryption = SeldezoWorkApiRequestHelper(
            endpoint = "/channel",
            account = account,
            networkUrl = networkUrl,
            crypto = crypto,
            rsaKeyPair = rsaKeyPair
        )

        // Repeats the key channels%5B%5D (percent-encoded "channels[]") once for each channel. For
        // ["news", "ops"] the result is "?channels%5B%5D=news&channels%5B%5D=ops" when the encoder
        // leaves those names unchanged. joinToString still writes the prefix for an empty list, so
        // no channels gives "?channels%5B%5D=" with an empty value.
        val channelsParam = channels.joinToString(
            prefix = "?channels%5B%5D=",
            separator = "&channels%5B%5D=",
            postfix = "",
            transform = UrlEncoder::encode
        )

        // The channels parameter already starts the query with "?"
        val url = encryption.endpoint +
            (channelsParam + "&page=$page&pageSize=$pageSize&ts=${time.serverSystemTime / 1000}")
        val signature = let {
            val utf8Data = url.toByteArray(Charsets.UTF_8)
            encryption.sign(utf8Data)
        }

        val http = httpClientFactory.get()
        val listener = GetChannelsInfoListener(
            owner = this,
            repository = this@ChannelManagementRepositoryImpl
        )
        http.apply {
            this.setReadErrors(true)
            this.setListener(listener)
            this.setRequestHeader("Username", encryption.account.username)
            this.setRequestHeader("Signature", signature)
            // As in the other GET calls, the query after the endpoint is appended unchanged, so
            // the encoded channel names that were signed are the same ones that are sent.
            this.get(encryption.buildUrl() + url.substring(encryption.endpoint.length), null, true, true, null)
        }

        awaitClose { http.setListener(null) }
    }

    /**
     * Checks a proposed channel name with a signed GET to /channel/check-name.
     */
    override fun checkChannelNameAvailability(name: String): Flow<ChannelManagementNetworkResponse> = callbackFlow {
        val account = accounts.current
        val networkUrl = accounts.current.networkUrl.orEmpty()
        val rsaKeyPair = accounts.current.rsaKeyPair
        if (rsaKeyPair == null) {
            trySend(ChannelManagementNetworkResponse.Error(ResponseCode.INVALID_DATA))
            this.close()

            return@callbackFlow
        }
        val encryption = SeldezoWorkApiRequestHelper(
            endpoint = "/channel/check-name",
            account = account,
            networkUrl = networkUrl,
            crypto = crypto,
            rsaKeyPair = rsaKeyPair
        )

        val params = StringBuilder().apply {
            append("name=")
            // The name is URL-encoded before it goes into the signed string, so the signature
            // covers the encoded form that actually travels in the query.
            append(UrlEncoder.encode(name))
            append("&ts=")
            append(time.serverSystemTime / 1000)
        }.toString()

        // Here the query is built separately and joined with "?", which gives the same
        // path-plus-query shape as the other GET requests.
        val url = encryption.endpoint + "?" + params
        val signature = let {
            val utf8Data = url.toByteArray(Charsets.UTF_8)
            encryption.sign(utf8Data)
        }

        val http = httpClientFactory.get()
        val listener = CheckChannelNameAvailabilityListener(
            owner = this,
            repository = this@ChannelManagementRepositoryImpl
        )
        http.apply {
            this.setReadErrors(true)
            this.setListener(listener)
            this.setRequestHeader("Username", encryption.account.username)
            this.setRequestHeader("Signature", signature)
            this.get(encryption.buildUrl() + url.substring(encryption.endpoint.length), null, true, true, null)
        }

        awaitClose { http.setListener(null) }
    }

    /**
     * Uses a signed PUT whose JSON body carries both lists and a timestamp, so nothing travels in
     * the query string.
     */
    override fun addUsersToChannels(
        users: List<String>,
        channels: List<String>
    ): Flow<ChannelManagementNetworkResponse> = callbackFlow {
        val account = accounts.current
        val networkUrl = accounts.current.networkUrl.orEmpty()
        val rsaKeyPair = accounts.current.rsaKeyPair
        if (rsaKeyPair == null) {
            trySend(ChannelManagementNetworkResponse.Error(ResponseCode.INVALID_DATA))
            this.close()

            return@callbackFlow
        }
        val encryption = SeldezoWorkApiRequestHelper(
            endpoint = "/user/channels",
            account = account,
            networkUrl = networkUrl,
            crypto = crypto,
            rsaKeyPair = rsaKeyPair
        )
        // Each list becomes a JSON array as it stands; duplicates and order are passed on
        // unchanged, with no check here.
        val usersJsonArray = JSONArray(users)
        val channelsJsonArray = JSONArray(channels)
        val body = JSONObject().apply {
            this.put("users", usersJsonArray)
            this.put("channels", channelsJsonArray)
            // The timestamp sits inside the body, so it is covered by the body signature in the
            // same way ts is covered by the URL signature in the GET requests.
            this.put("ts", time.serverSystemTime / 1000)
        }
        // The JSON body is signed
        val utf8JsonData = StringUtils.toUtf8(body.toString())
        // sign runs only when toUtf8 returned bytes; the same byte array is then both signed and
        // sent, so the JSON key order produced by toString() can't make the two differ.
        val signature = utf8JsonData?.let(encryption::sign)
        // A failure to encode or to sign ends the flow with INVALID_DATA before any HttpClient is
        // fetched.
        if (utf8JsonData == null || signature == null) {
            trySend(ChannelManagementNetworkResponse.Error(ResponseCode.INVALID_DATA))
            this.close()

            return@callbackFlow
        }

        val http = httpClientFactory.get()
        val listener = AddUsersToChannelsListener(
            owner = this,
            repository = this@ChannelManagementRepositoryImpl
        )
        http.apply {
            this.setReadErrors(true)
            this.setListener(listener)
            this.setRequestHeader("Username", encryption.account.username)
            this.setRequestHeader("Signature", signature)
            // The signature covers the body here, not the URL.
            this.put(encryption.buildUrl(), utf8JsonData, "application/json", null, true, true, null)
        }

        awaitClose { http.setListener(null) }
    }

    /**
     * Creates a channel with a signed POST to /channel, the same endpoint that getChannelsInfo
     * reads with GET.
     */
    override fun createChannel(name: String, users: List<String>): Flow<ChannelManagementNetworkResponse> = callbackFlow {
        val account = accounts.current
        val networkUrl = accounts.current.networkUrl.orEmpty()
        val rsaKeyPair = accounts.current.rsaKeyPair
        if (rsaKeyPair == null) {
            trySend(ChannelManagementNetworkResponse.Error(ResponseCode.INVALID_DATA))
            this.close()

            return@callbackFlow
        }
        val encryption = SeldezoWorkApiRequestHelper(
            endpoint = "/channel",
            account = account,
            networkUrl = networkUrl,
            crypto = crypto,
            rsaKeyPair = rsaKeyPair
        )
        val usersJsonArray = JSONArray(users)
        // Like addUsersToChannels, the request is authenticated by signing this body, which
        // includes ts, not by signing the URL.
        val body = JSONObject().apply {
            this.put("name", name)
            this.put("users", usersJsonArray)
            this.put("ts", time.serverSystemTime / 1000)
        }
        val utf8JsonData = StringUtils.toUtf8(body.toString())
        val signature = utf8JsonData?.let(encryption::sign)
        // Same guard as in addUsersToChannels: there must be both encoded bytes and a signature
        // before anything is sent.
        if (utf8JsonData == null || signature == null) {
            trySend(ChannelManagementNetworkResponse.Error(ResponseCode.INVALID_DATA))
            this.close()

            return@callbackFlow
        }

        val http = httpClientFactory.get()
        val listener = CreateChannelListener(
            owner = this,
            repository = this@ChannelManagementRepositoryImpl
        )
        http.apply {
            this.setReadErrors(true)
            this.setListener(listener)
            this.setRequestHeader("Username", encryption.account.username)
            this.setRequestHeader("Signature", signature)
            // The URL has no query; everything the server checks is in the signed body passed as
            // utf8JsonData.
            this.post(encryption.buildUrl(), utf8JsonData, "application/json", null, true, true, null, false)
        }

        awaitClose { http.setListener(null) }
    }

    /**
     * Asks only for page 1 with CHANNEL_USERS_PAGE_SIZE. Any response other than
     * ChannelsInformation, such as an error, maps to an empty list, as does a missing channelData,
     * so collectors never see an error value.
     */
    override fun getChannelUsers(channels: List<String>): Flow<List<String>> =
        getChannelsInfo(channels, 1, CHANNEL_USERS_PAGE_SIZE).map { response ->
            (response as? ChannelManagementNetworkResponse.ChannelsInformation)?.channelData?.users ?: emptyList()
        }

    companion object {
        private const val logTag = "(ChannelManagementRepository)"
        /**
         * The page size used by getChannelUsers for its single request.
         */
        private const val CHANNEL_USERS_PAGE_SIZE = 1000
    }
}
