package com.seldezo.ui.iap.data

import com.seldezo.accounts.Accounts
import com.seldezo.core.Logger
import com.seldezo.crypto.Crypto
import com.seldezo.iap.NetworkInfoRepository
import com.seldezo.iap.model.IapNetworkInfo
import com.seldezo.iap.model.NetworkInfoResponse
import com.seldezo.network.HttpClient
import com.seldezo.network.HttpClientListenerAdapter
import com.seldezo.ui.channelmanagement.model.SeldezoWorkApiRequestHelper
import com.seldezo.util.StringUtils
import com.seldezo.util.Time
import javax.inject.Inject
import javax.inject.Provider
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONObject

/**
 * Reads the subscription information of a work network (seats, package, store product) from the
 * network's API with a request signed by the current account's key.
 */
class NetworkInfoRepositoryImpl @Inject constructor(
    private val httpClientFactory: Provider<HttpClient>,
    private val logger: Logger,
    private val accounts: Accounts,
    private val crypto: Crypto,
    private val time: Time,
) : NetworkInfoRepository {

    override suspend fun getNetworkInfo(network: String): NetworkInfoResponse {
        val account = accounts.current
        val rsaKeyPair = account.rsaKeyPair ?: return NetworkInfoResponse.InvalidData
        val networkUrl = account.networkUrl?.takeIf { it.isNotEmpty() } ?: network
        val request = SeldezoWorkApiRequestHelper(
            endpoint = ENDPOINT,
            account = account,
            networkUrl = networkUrl,
            crypto = crypto,
            rsaKeyPair = rsaKeyPair,
            endpointSchema = SeldezoWorkApiRequestHelper.EndpointSchema.LEADING,
        )
        // The signed string is the path with its query, as for the other network API calls.
        val query = "?ts=${time.serverSystemTime / 1000}"
        val signature = request.sign((request.endpoint + query).toByteArray(Charsets.UTF_8))

        return suspendCancellableCoroutine { continuation ->
            val http = httpClientFactory.get()
            http.setReadErrors(true)
            http.setListener(object : HttpClientListenerAdapter() {
                override fun onHttpSuccess(sender: HttpClient?, response: Array<ByteArray>?) {
                    if (continuation.isActive) {
                        continuation.resume(parse(StringUtils.fromUtf8(response)))
                    }
                }

                override fun onHttpError(sender: HttpClient?, error: Int, message: String?, response: Array<ByteArray>?) {
                    logger.writeError("$TAG Network info request failed: $error $message")
                    if (continuation.isActive) {
                        continuation.resume(
                            if (error == HTTP_FORBIDDEN || error == HTTP_UNAUTHORIZED) {
                                NetworkInfoResponse.PrivilegeError
                            } else {
                                NetworkInfoResponse.GenericError
                            }
                        )
                    }
                }
            })
            http.setRequestHeader("Username", account.username)
            http.setRequestHeader("Signature", signature)
            http.get(request.buildUrl() + query, null, true, true, null)
        }
    }

    private fun parse(body: String?): NetworkInfoResponse {
        if (body.isNullOrEmpty()) {
            return NetworkInfoResponse.InvalidData
        }
        return try {
            val json = JSONObject(body)
            // Some replies wrap the fields in "data".
            val data = json.optJSONObject("data") ?: json
            NetworkInfoResponse.Success(IapNetworkInfo.fromJson(data))
        } catch (e: Exception) {
            logger.writeError("$TAG Can't read the network info", e)
            NetworkInfoResponse.InvalidData
        }
    }

    private companion object {
        const val TAG = "(NetworkInfo)"
        const val ENDPOINT = "/networks/iap"
        const val HTTP_UNAUTHORIZED = 401
        const val HTTP_FORBIDDEN = 403
    }
}
