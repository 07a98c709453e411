/*
 * Sends availability-schedule requests to the "/schedules" endpoint and returns each result as a
 * single-item Flow. Every public method calls apiCallFlow with three choices: how to build the
 * body, which HTTP call to make, and optionally how to build the URL and the signature.
 * apiCallFlow builds a request helper from the account. It then computes the URL, body and
 * signature in that order, sets the Username and Signature headers, and sends the request. The
 * first listener callback becomes the flow's only AvailabilityScheduleResponse. The flow is cold,
 * so each collection sends a new request.
 */
package com.seldezo.availabilityschedule.data

import com.squareup.moshi.Json
import com.seldezo.accounts.Account
import com.seldezo.availabilityschedule.model.AvailabilityScheduleResponse
import com.seldezo.availabilityschedule.model.AvailabilityScheduleResponseCode
import com.seldezo.crypto.Crypto
import com.seldezo.network.HttpClient
import com.seldezo.network.HttpClientListenerAdapter
import com.seldezo.ui.channelmanagement.model.SeldezoWorkApiRequestHelper
import com.seldezo.util.StringUtils
import com.seldezo.util.Time
import javax.inject.Inject
import javax.inject.Provider
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import org.json.JSONObject

/**
 * A new HttpClient comes from the provider on every call, so concurrent requests never share a
 * client or its listener.
 */
class AvailabilityScheduleRemoteDataSource @Inject constructor(
    private val httpClientProvider: Provider<HttpClient>,
    private val crypto: Crypto,
    private val time: Time
) {

    /**
     * POSTs the schedule string as a UTF-8 JSON body. The default signer signs that body, decoded
     * back to text, with method "POST".
     */
    fun createSchedule(
        account: Account,
        @Json schedule: String
    ) = apiCallFlow(
        account = account,
        endpoint = "/schedules",
        buildBody = { schedule.toByteArray(Charsets.UTF_8) },
        performRequest = { httpClient, url, body, payloadJson ->
            httpClient.post(url, body, "application/json", null, true, true, null, false)
        }
    )

    /**
     * Builds the same POST as createSchedule: same body, default URL and default signature.
     */
    fun updateSchedule(
        account: Account,
        @Json schedule: String
    ) = apiCallFlow(
        account = account,
        endpoint = "/schedules",
        buildBody = { schedule.toByteArray(Charsets.UTF_8) },
        performRequest = { httpClient, url, body, payloadJson ->
            httpClient.post(url, body, "application/json", null, true, true, null, false)
        }
    )

    /**
     * Sends a DELETE with no body. The signature comes from the default signer, which uses method
     * "POST" and a null payload.
     */
    fun deleteSchedule(
        account: Account
    ) = apiCallFlow(
        account = account,
        endpoint = "/schedules",
        buildBody = { null },
        performRequest = { httpClient, url, _, payloadJson ->
            httpClient.delete(url, null, null, null, true, true, null)
        }
    )

    /**
     * Overrides the signer so the signature uses "GET" and a null payload, matching the bodiless
     * GET request.
     */
    fun fetchSchedule(
        account: Account
    ) = apiCallFlow(
        account = account,
        endpoint = "/schedules",
        buildBody = { null },
        performRequest = { httpClient, url, _, payloadJson ->
            httpClient.get(url, null, true, true, null)
        },
        buildUrl = { helper ->
            helper.getUrlWithAuthToken()
        },
        signPayload = { helper, url, _ ->
            helper.signPayload(
                endpoint = url,
                httpMethod = "GET",
                payloadJson = null
            )
        }
    )

    /**
     * Adds the query parameter action=enable before the URL is built. For example, enabled=true
     * posts the body {"saved_on_server":true}.
     */
    fun enableSchedule(
        account: Account,
        enabled: Boolean
    ) = apiCallFlow(
        account = account,
        endpoint = "/schedules",
        buildBody = {
            JSONObject().apply {
                put("saved_on_server", enabled)
            }.toString().toByteArray(Charsets.UTF_8)
        },
        performRequest = { httpClient, url, body, payloadJson ->
            httpClient.post(url, body, "application/json", null, true, true, null, false)
        },
        buildUrl = { helper ->
            helper.addQueryParam(
                "action",
                ScheduleActions.Enable.value
            )
            helper.getUrlWithAuthToken()
        }
    )

    /**
     * Posts the schedule string with the query parameters action=update, status and enabled, each
     * boolean written as "true" or "false". For example, (true, false) gives status "true" and
     * enabled "false".
     */
    fun toggleSilencedMessagesModeWithSchedule(
        account: Account,
        setSilencedMessagesMode: Boolean,
        schedule: String,
        scheduleEnabled: Boolean
    ) = apiCallFlow(
        account = account,
        endpoint = "/schedules",
        buildBody = { schedule.toByteArray(Charsets.UTF_8) },
        performRequest = { httpClient, url, body, payloadJson ->
            httpClient.post(url, body, "application/json", null, true, true, null, false)
        },
        buildUrl = { helper ->
            helper.addQueryParam(
                "action",
                ScheduleActions.Update.value
            )

            helper.addQueryParam(
                "status",
                setSilencedMessagesMode.toString()
            )

            helper.addQueryParam(
                "enabled",
                scheduleEnabled.toString()
            )

            helper.getUrlWithAuthToken()
        }
    )

    /**
     * Posts with no body and no content type. The status parameter maps true to "silenced" and
     * false to "available", not to "true" or "false".
     */
    fun toggleSilencedMessagesMode(
        account: Account,
        setSilencedMessagesMode: Boolean
    ) = apiCallFlow(
        account = account,
        endpoint = "/schedules",
        buildBody = { null },
        performRequest = { httpClient, url, _, payloadJson ->
            httpClient.post(url, null as ByteArray?, null, null, true, true, null, false)
        },
        buildUrl = { helper ->
            helper.addQueryParam(
                "action",
                ScheduleActions.Toggle.value
            )

            helper.addQueryParam(
                "status",
                if (setSilencedMessagesMode) ScheduleToggleAction.Silenced.value
                else ScheduleToggleAction.Available.value
            )

            helper.getUrlWithAuthToken()
        }
    )

    // Signs the request, sends it and emits exactly one response before closing the flow.
    private fun apiCallFlow(
        account: Account,
        endpoint: String,
        buildBody: () -> ByteArray?,
        performRequest:
            (HttpClient, String, ByteArray?, String) -> Unit,
        buildUrl: (SeldezoWorkApiRequestHelper) -> String = { helper ->
            helper.getUrlWithAuthToken()
        },
        signPayload: (
            SeldezoWorkApiRequestHelper,
            String,
            ByteArray?
        ) -> String = { helper, url, body ->
            helper.signPayload(
                endpoint = url,
                httpMethod = "POST",
                payloadJson = body?.toString(Charsets.UTF_8)
            )
        }
    ): Flow<AvailabilityScheduleResponse> = callbackFlow {
        // A missing network URL becomes an empty string and is passed on unchecked.
        val networkUrl = account.networkUrl.orEmpty()
        val rsaKeyPair = account.rsaKeyPair
        // Without a key pair the request cannot be signed, so the flow emits an Error and ends
        // before any network call.
        if (rsaKeyPair == null) {
            trySend(
                AvailabilityScheduleResponse.Error("No RSA key pair found")
            )
            // Closing before returning is required because callbackFlow throws
            // IllegalStateException if its block ends while the channel is still open.
            close()
            return@callbackFlow
        }
        val requestHelper = SeldezoWorkApiRequestHelper(
            endpoint = endpoint,
            account = account,
            networkUrl = networkUrl,
            crypto = crypto,
            rsaKeyPair = rsaKeyPair,
            endpointSchema = SeldezoWorkApiRequestHelper.EndpointSchema.LEADING,
            useDevEnv = false
        )
        // The URL is built first because buildUrl may add query parameters to the helper, and the
        // signer then receives the final URL.
        val url = buildUrl(requestHelper)
        val body = buildBody()
        // Any exception from signing becomes InvalidData, and no request is sent.
        val payloadJson = try {
            signPayload(requestHelper, url, body)
        } catch (e: Exception) {
            trySend(AvailabilityScheduleResponse.InvalidData)
            close()
            return@callbackFlow
        }
        val httpClient = httpClientProvider.get()
        // Each callback sends one item and closes the channel, so the flow emits at most one
        // response.
        val httpObserver = object : HttpClientListenerAdapter() {
            override fun onHttpError(
                sender: HttpClient?,
                error: Int,
                message: String?,
                response: Array<ByteArray>?
            ) {
                // A null message becomes an empty string, and the numeric error code is dropped.
                trySend(AvailabilityScheduleResponse.Error(message.orEmpty()))
                close()
            }

            override fun onHttpSuccess(
                sender: HttpClient?,
                response: Array<ByteArray>?,
                responseCode: Int?
            ) {
                // A null response body stays null. The numeric code is mapped through
                // AvailabilityScheduleResponseCode.fromValue.
                trySend(
                    AvailabilityScheduleResponse.Success(
                        response?.let { StringUtils.fromUtf8(it) },
                        AvailabilityScheduleResponseCode.fromValue(responseCode)
                    )
                )
                close()
            }
        }
        httpClient.setReadErrors(true)
        httpClient.setReadSuccessResponseCode(true)
        httpClient.setListener(httpObserver)
        httpClient.setRequestHeader("Username", account.username)
        // The Signature header carries the signPayload result, despite its variable name.
        httpClient.setRequestHeader("Signature", payloadJson)
        performRequest(
            httpClient,
            url,
            body,
            payloadJson
        )
        // On close or cancellation, an empty listener replaces the observer so later callbacks no
        // longer reach this flow. The request itself is not cancelled here.
        awaitClose { httpClient.setListener(object : HttpClientListenerAdapter() {}) }
    }

    companion object {
        /**
         * The value strings are sent as the status query parameter by toggleSilencedMessagesMode.
         */
        enum class ScheduleToggleAction(val value: String) {
            Silenced("silenced"),
            Available("available")
        }

        /**
         * The value strings are sent as the action query parameter.
         */
        enum class ScheduleActions(val value: String) {
            Toggle("toggle"),
            Update("update"),
            Enable("enable")
        }
    }
}
