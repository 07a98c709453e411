package com.seldezo.ui.contacts.data

import com.seldezo.accounts.Accounts
import com.seldezo.core.Logger
import com.seldezo.crypto.Crypto
import com.seldezo.network.HttpClient
import com.seldezo.network.HttpClientListenerAdapter
import com.seldezo.ui.channelmanagement.model.SeldezoWorkApiRequestHelper
import com.seldezo.util.StringUtils
import com.seldezo.util.Time
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flowOn
import org.json.JSONObject
import javax.inject.Inject
import javax.inject.Provider

/**
 * Reads the first page of the network's users from the work API, whose reply carries the total
 * number of users.
 */
class UserCountRepositoryImpl @Inject constructor(
    private val httpClientProvider: Provider<HttpClient>,
    private val logger: Logger,
    private val accounts: Accounts,
    private val crypto: Crypto,
    private val time: Time,
    private val dispatcher: CoroutineDispatcher,
) : UserCountRepository {

    override fun getNetworkUserCount(): Flow<Int?> = callbackFlow {
        val account = accounts.current
        val keyPair = account.rsaKeyPair
        if (keyPair == null) {
            trySend(null)
            close()
            return@callbackFlow
        }
        val helper = SeldezoWorkApiRequestHelper(
            endpoint = USERS_ENDPOINT,
            account = account,
            networkUrl = account.networkUrl.orEmpty(),
            crypto = crypto,
            rsaKeyPair = keyPair,
        )
        val query = "?page=1&pageSize=1&ts=${time.serverSystemTime / 1000}"
        val signature = try {
            helper.sign((USERS_ENDPOINT + query).toByteArray(Charsets.UTF_8))
        } catch (e: Exception) {
            logger.writeError("$LOG_TAG Can't sign the request", e)
            trySend(null)
            close()
            return@callbackFlow
        }
        val http = httpClientProvider.get()
        http.setReadErrors(true)
        http.setListener(object : HttpClientListenerAdapter() {
            override fun onHttpSuccess(sender: HttpClient?, response: Array<ByteArray>?) {
                val total = try {
                    StringUtils.fromUtf8(response)?.let { JSONObject(it).optString(TOTAL_KEY).toIntOrNull() }
                } catch (e: Exception) {
                    null
                }
                trySend(total)
                close()
            }

            override fun onHttpError(sender: HttpClient?, error: Int, message: String?, response: Array<ByteArray>?) {
                logger.writeError("$LOG_TAG Request failed: $error $message")
                trySend(null)
                close()
            }
        })
        http.setRequestHeader("Username", account.username)
        http.setRequestHeader("Signature", signature)
        http.get(helper.buildUrl() + query, null, true, true, null)
        awaitClose { http.setListener(object : HttpClientListenerAdapter() {}) }
    }.flowOn(dispatcher)

    private companion object {
        const val LOG_TAG = "(USER COUNT)"
        const val USERS_ENDPOINT = "/users"
        const val TOTAL_KEY = "totalAmountInNetwork"
    }
}
