package com.seldezo.ui.adminconsolebanner.data

import com.seldezo.accounts.Accounts
import com.seldezo.core.Logger
import com.seldezo.crypto.Crypto
import com.seldezo.network.HttpClient
import com.seldezo.network.HttpClientListenerAdapter
import com.seldezo.ui.adminconsolebanner.model.ConsoleAsoEmailResponse
import com.seldezo.ui.channelmanagement.model.SeldezoWorkApiRequestHelper
import com.seldezo.util.StringUtils
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flowOn
import org.json.JSONObject
import javax.inject.Inject
import javax.inject.Provider

/**
 * Posts a signed request to the console sign-on address of the active account's network, which
 * emails the admin a sign-on link. The response names the address the email went to.
 */
class ConsoleAsoEmailRepositoryImpl @Inject constructor(
    private val httpClientProvider: Provider<HttpClient>,
    private val accounts: Accounts,
    private val crypto: Crypto,
    private val dispatcher: CoroutineDispatcher,
    private val logger: Logger,
) : ConsoleAsoEmailRepository {

    override fun requestAsoEmail(): Flow<ConsoleAsoEmailResponse> = callbackFlow {
        val account = accounts.current
        val keyPair = account.rsaKeyPair
        if (keyPair == null) {
            logger.writeError("$LOG_TAG No key pair to sign the request")
            trySend(ConsoleAsoEmailResponse.GenericError)
            close()
            return@callbackFlow
        }
        val helper = SeldezoWorkApiRequestHelper(
            endpoint = "",
            account = account,
            networkUrl = account.networkUrl ?: "",
            crypto = crypto,
            rsaKeyPair = keyPair,
        )
        // The console sign-on address of the account's network; the server emails the link.
        val url = account.customization.adminSignonCheckUrl
        val body = JSONObject().put(USERNAME_KEY, account.username).toString().toByteArray()
        val signature = try {
            helper.sign(body)
        } catch (e: Exception) {
            logger.writeError("$LOG_TAG Can't sign the request", e)
            trySend(ConsoleAsoEmailResponse.GenericError)
            close()
            return@callbackFlow
        }
        val httpClient = httpClientProvider.get()
        httpClient.setReadErrors(true)
        httpClient.setReadSuccessResponseCode(true)
        httpClient.setListener(object : HttpClientListenerAdapter() {
            override fun onHttpError(sender: HttpClient?, error: Int, message: String?, response: Array<ByteArray>?) {
                logger.writeError("$LOG_TAG Request failed: $error $message")
                trySend(ConsoleAsoEmailResponse.RequestError(message.orEmpty(), error))
                close()
            }

            override fun onHttpSuccess(sender: HttpClient?, response: Array<ByteArray>?, responseCode: Int?) {
                val email = try {
                    StringUtils.fromUtf8(response)?.let { JSONObject(it).optString(EMAIL_KEY) }?.takeIf { e -> e.isNotEmpty() }
                } catch (e: Exception) {
                    null
                }
                trySend(if (email != null) ConsoleAsoEmailResponse.Success(email) else ConsoleAsoEmailResponse.GenericError)
                close()
            }
        })
        httpClient.setRequestHeader("Username", account.username)
        httpClient.setRequestHeader("Signature", signature)
        httpClient.post(url, body, "application/json", null, true, false, null, false)
        awaitClose { httpClient.setListener(object : HttpClientListenerAdapter() {}) }
    }.flowOn(dispatcher)

    private companion object {
        const val LOG_TAG = "(CONSOLE ASO)"
        const val USERNAME_KEY = "username"
        const val EMAIL_KEY = "email"
    }
}
