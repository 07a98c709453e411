/*
 * Sends two signed JSON form submissions for the current account, an in-app purchase support
 * request and a cancellation survey, each returned as a cold Flow built with callbackFlow. Both
 * methods build a JSON body stamped with server time in seconds, encode it as UTF-8, sign those
 * bytes with the account's RSA key pair through the request helper, and post them with Username
 * and Signature headers. A listener is given the producer scope and the client, so the server's
 * reply reaches the collector through it. A missing key or failed encoding or signing emits one
 * failure value and closes the flow before any request is made.
 */
package com.seldezo.ui.iap.data

import com.seldezo.accounts.Accounts
import com.seldezo.core.Logger
import com.seldezo.crypto.Crypto
import com.seldezo.network.HttpClient
import com.seldezo.ui.channelmanagement.model.SeldezoWorkApiRequestHelper
import com.seldezo.ui.iap.model.IapCancelSurveyCategory
import com.seldezo.ui.iap.model.IapSupportCategory
import com.seldezo.ui.iap.model.IapSupportResponse
import com.seldezo.util.StringUtils
import com.seldezo.util.Time
import javax.inject.Inject
import javax.inject.Provider
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import org.json.JSONObject

class IapSupportRepositoryImpl @Inject constructor(
    private val httpClientFactory: Provider<HttpClient>,
    private val logger: Logger,
    private val accounts: Accounts,
    private val crypto: Crypto,
    private val time: Time
) : IapSupportRepository {

    companion object {
        private const val logTag = "(IapSupportRepository)"
    }

    /**
     * Each collection sends one new request, because callbackFlow runs this block again for every
     * collector.
     */
    override fun createSupportTicket(category: IapSupportCategory): Flow<IapSupportResponse> =
        callbackFlow<IapSupportResponse> {
            val network = accounts.current
            val networkUrl = accounts.current.networkUrl ?: ""
            val account = accounts.current
            val privateKey = account.rsaKeyPair

            // close() must come before the early return because callbackFlow throws if its block
            // ends while the channel is still open and awaitClose was never reached.
            if (privateKey == null) {
                trySend(IapSupportResponse.InvalidData)
                close()
                return@callbackFlow
            }

            val request = SeldezoWorkApiRequestHelper(
                "/forms/support",
                network,
                networkUrl,
                crypto,
                privateKey,
                SeldezoWorkApiRequestHelper.EndpointSchema.TRAILING
            )

            val json =
                JSONObject().apply {
                    put("category", category.value)
                    put("type", "iapSupport")
                    // Integer division turns milliseconds into whole seconds, so 12,345 ms becomes
                    // 12.
                    put("ts", time.serverSystemTime / 1000L)
                }

            // The same bytes are both signed and posted as the body, so the signature covers
            // exactly what is sent.
            val dataToSign = StringUtils.toUtf8(json.toString())
            val signature = if (dataToSign != null) request.sign(dataToSign) else null

            // A null from encoding also skips signing, so either failure ends the flow with
            // InvalidData.
            if (dataToSign == null || signature == null) {
                trySend(IapSupportResponse.InvalidData)
                close()
                return@callbackFlow
            }

            // Each call takes its own client from the Provider, so the listener and headers set
            // below belong to this request alone.
            val httpClient = httpClientFactory.get()

            val listener =
                SupportTicketListener(logger, this@callbackFlow, httpClient)
            httpClient.apply {
                readErrors = true
                setListener(listener)
                setRequestHeader("Username", request.account.username)
                setRequestHeader("Signature", signature)
                post(request.buildUrl(), dataToSign, "application/json", null, true, true, null, false)
            }

            // The block suspends here until the flow is closed or the collector cancels, then
            // detaches the listener so the client no longer calls into this finished flow.
            awaitClose { httpClient.setListener(null) }
        }

    /**
     * Failures before the request emit false, and a null feedback is sent as an empty string
     * rather than omitted.
     */
    override fun submitCancellationSurvey(category: IapCancelSurveyCategory, feedback: String?): Flow<Boolean> =
        callbackFlow<Boolean> {
            val network = accounts.current
            val networkUrl = accounts.current.networkUrl ?: ""
            val account = accounts.current
            val privateKey = account.rsaKeyPair

            if (privateKey == null) {
                trySend(false)
                close()
                return@callbackFlow
            }

            val request = SeldezoWorkApiRequestHelper(
                "/networks/forms/cancel",
                network,
                networkUrl,
                crypto,
                privateKey,
                SeldezoWorkApiRequestHelper.EndpointSchema.LEADING
            )

            val json =
                JSONObject().apply {
                    put("feedbackCategory", category.value)
                    put("feedback", feedback ?: "")
                    put("ts", time.serverSystemTime / 1000L)
                }

            val dataToSign = StringUtils.toUtf8(json.toString())
            val signature = if (dataToSign != null) request.sign(dataToSign) else null

            if (dataToSign == null || signature == null) {
                trySend(false)
                close()
                return@callbackFlow
            }

            val httpClient = httpClientFactory.get()

            // The constructor takes the scope, client and logger in a different order than
            // SupportTicketListener.
            val listener =
                SurveyCancelListener(
                    this@callbackFlow,
                    httpClient,
                    logger
                )
            httpClient.apply {
                readErrors = true
                setListener(listener)
                setRequestHeader("Username", request.account.username)
                setRequestHeader("Signature", signature)
                post(request.buildUrl(), dataToSign, "application/json", null, true, true, null, false)
            }

            // Like the support ticket flow, this detaches the listener once the flow ends.
            awaitClose { httpClient.setListener(null) }
        }
}
