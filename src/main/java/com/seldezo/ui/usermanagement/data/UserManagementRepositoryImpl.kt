/*
 * Lists and deletes users through a signed HTTP API and returns each call as a cold Flow of
 * UserManagementNetworkResponse. The three public methods differ only in the URL, body and HTTP
 * verb they pass to apiCallFlow. apiCallFlow builds a request helper from the account's key pair,
 * signs the final URL and body, sets the Username and Signature headers and sends the request. It
 * then turns the listener callback into one emitted response and closes the flow. Signing runs
 * only after the URL and body are fixed, because both go into the signature.
 */
package com.seldezo.ui.usermanagement.data

import com.seldezo.accounts.Account
import com.seldezo.crypto.Crypto
import com.seldezo.network.HttpClient
import com.seldezo.network.HttpClientListenerAdapter
import com.seldezo.ui.channelmanagement.model.SeldezoWorkApiRequestHelper
import com.seldezo.ui.channelmanagement.model.seldezoWorkApiCallFlowBuildUrlCallback
import com.seldezo.ui.channelmanagement.model.seldezoWorkApiCallFlowSignPayloadCallback
import com.seldezo.ui.usermanagement.model.UserManagementNetworkResponse
import com.seldezo.util.StringUtils
import com.seldezo.util.Time
import javax.inject.Inject
import javax.inject.Provider
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import org.json.JSONArray
import org.json.JSONObject

/**
 * Time supplies the timestamp query value for listing, and the HttpClient comes from the provider
 * once per request.
 */
class UserManagementRepositoryImpl @Inject constructor(
    private val httpClientProvider: Provider<HttpClient>,
    private val crypto: Crypto,
    private val time: Time,
) : UserManagementRepository {

    /**
     * JSON field names read from or written to the API, plus the query parameter names used for
     * paging.
     */
    companion object {
        private const val usersKey = "users"
        private const val usernamesKey = "usernames"
        private const val totalAmountKey = "totalAmountInNetwork"

        private const val usersEndpoint = "/users"

        private const val pageKey = "page"
        private const val pageSizeKey = "pageSize"
        private const val timestampKey = "ts"

    }

    override suspend fun getUsersInfo(
        currentAccount: Account,
        page: Int,
        pageSize: Int,
    ): Flow<UserManagementNetworkResponse> {
        // Listing is a GET with an empty body, and performRequest ignores the body and signature
        // because the headers already carry the signature.
        return apiCallFlow(
            account = currentAccount,
            endpoint = usersEndpoint,
            buildBody = { ByteArray(0) },
            performRequest = { client, url, _, _ -> client.get(url, null, true, true, null) },
            buildUrl = { helper ->
                seldezoWorkApiCallFlowBuildUrlCallback(helper) +
                    "?$pageKey=$page&$pageSizeKey=$pageSize&$timestampKey=${time.currentTimeMillis()}"
            },
            signPayload = ::seldezoWorkApiCallFlowSignPayloadCallback,
        )
    }

    override suspend fun deleteUser(
        userName: String,
        currentAccount: Account,
    ): Flow<UserManagementNetworkResponse> {
        return apiCallFlow(
            account = currentAccount,
            endpoint = usersEndpoint,
            buildBody = {
                JSONObject().put(usernamesKey, JSONArray().put(userName)).toString().toByteArray()
            },
            performRequest = { client, url, body, _ -> client.delete(url, body, "application/json", null, true, true, null) },
        )
    }

    override suspend fun deleteUsersList(
        userNames: List<String>,
        currentAccount: Account,
    ): Flow<UserManagementNetworkResponse> {
        return apiCallFlow(
            account = currentAccount,
            endpoint = usersEndpoint,
            buildBody = {
                JSONObject().put(usernamesKey, JSONArray(userNames)).toString().toByteArray()
            },
            performRequest = { client, url, body, _ -> client.delete(url, body, "application/json", null, true, true, null) },
        )
    }

    // Signs the request with the account's key pair, sends it and emits the single parsed response.
    private inline fun apiCallFlow(
        account: Account,
        endpoint: String,
        crossinline buildBody: () -> ByteArray,
        crossinline performRequest: (
            client: HttpClient,
            url: String,
            body: ByteArray,
            signature: String,
        ) -> Unit,
        crossinline buildUrl: (SeldezoWorkApiRequestHelper) -> String =
            ::seldezoWorkApiCallFlowBuildUrlCallback,
        crossinline signPayload: (
            requestHelper: SeldezoWorkApiRequestHelper,
            url: String,
            body: ByteArray,
        ) -> String =
            ::seldezoWorkApiCallFlowSignPayloadCallback,
    ): Flow<UserManagementNetworkResponse> = callbackFlow {

        // A missing network URL falls back to an empty string and still reaches the helper.
        val networkUrl = account.networkUrl ?: ""

        val keyPair = account.rsaKeyPair
        // Without a key pair nothing can be signed, so the flow emits an Error with no code and
        // ends before any request is built.
        if (keyPair == null) {
            trySend(UserManagementNetworkResponse.Error(null, "No key pair found"))
            close()
            return@callbackFlow
        }

        val helper = SeldezoWorkApiRequestHelper(
            endpoint = endpoint,
            account = account,
            networkUrl = networkUrl,
            crypto = crypto,
            rsaKeyPair = keyPair,
            endpointSchema = SeldezoWorkApiRequestHelper.EndpointSchema.LEADING,
            false,
        )

        // Custom buildUrl callbacks add their query here, before signing, so the signed URL
        // matches the sent one.
        val finalUrl = buildUrl(helper)
        val body = buildBody()
        val signature: String

        // If signing throws, the flow emits InvalidData and the request is never sent.
        try {
            signature = signPayload(helper, finalUrl, body)
        } catch (e: Exception) {
            trySend(UserManagementNetworkResponse.InvalidData)
            close()
            return@callbackFlow
        }

        val httpClient = httpClientProvider.get()

        httpClient.setReadErrors(true)
        httpClient.setReadSuccessResponseCode(true)

        val listener = object : HttpClientListenerAdapter() {
            override fun onHttpError(
                sender: HttpClient?,
                error: Int,
                message: String?,
                response: Array<ByteArray>?,
            ) {
                trySend(UserManagementNetworkResponse.Error(error, message.orEmpty()))
                close()
            }

            override fun onHttpSuccess(
                sender: HttpClient?,
                response: Array<ByteArray>?,
                responseCode: Int?,
            ) {
                // A null, non-UTF-8 or non-JSON body becomes null here and yields an empty Success
                // rather than an error.
                val json = try {
                    StringUtils.fromUtf8(response)?.let { JSONObject(it) }
                } catch (e: Exception) {
                    null
                }
                if (json != null) {
                    val users = json.optJSONArray(usersKey)
                    // optString gives "" for a missing field, so a missing total becomes -1, while
                    // a numeric 42 or the string "42" both become 42.
                    val total = json.optString(totalAmountKey).toIntOrNull() ?: -1
                    trySend(UserManagementNetworkResponse.Success(users, total))
                } else {
                    trySend(UserManagementNetworkResponse.Success())
                }
                close()
            }
        }
        httpClient.setListener(listener)

        // The headers must be set before performRequest starts the request, because the signature
        // travels only in this header.
        httpClient.setRequestHeader("Username", account.username)
        httpClient.setRequestHeader("Signature", signature)

        performRequest(httpClient, finalUrl, body, signature)

        // Keeps the flow open until a callback closes it or the collector cancels, then installs
        // an empty listener so later callbacks no longer reach this channel.
        awaitClose { httpClient.setListener(object : HttpClientListenerAdapter() {}) }
    }

}
