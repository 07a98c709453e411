package com.seldezo.sso.msal

import com.seldezo.core.Logger
import com.seldezo.network.HttpClient
import com.seldezo.network.HttpClientListenerAdapter
import com.seldezo.util.StringUtils
import com.seldezo.zac.CommonZacEntries
import javax.inject.Inject
import javax.inject.Provider
import org.json.JSONObject

/**
 * Service for exchanging MSAL ID tokens at the SSO token login endpoint.
 *
 * This service handles the HTTP communication with the backend token exchange endpoint,
 * choosing the beta or production auth host based on a CommonZacEntries flag and making
 * the POST request to exchange an MSAL token.
 *
 * @property httpClientProvider Provider for HttpClient instances.
 * @property logger Logger for diagnostic messages.
 */
class MsalTokenExchangeService @Inject constructor(
	private val logger: Logger,
	private val httpClientProvider: Provider<HttpClient>,
) {

	/**
	 * Exchanges an MSAL ID token at the SSO token login endpoint.
	 *
	 * @param msalIdToken The MSAL ID token to exchange.
	 * @param onSuccess Callback invoked on successful exchange with the response JSON.
	 * @param onFailure Callback invoked on failure with the error message.
	 * @param onExpired Callback invoked when the MSAL token has expired and needs refresh.
	 */
	fun exchangeToken(
		msalIdToken: String,
		onSuccess: (JSONObject) -> Unit,
		onFailure: (String) -> Unit,
		onExpired: () -> Unit,
	) {
		// Pick the beta or production auth host
		val isBeta = CommonZacEntries.betaServers.get()
		val subdomain = if (isBeta) "auth.beta." else "auth."
		val endpoint = "https://${subdomain}tenant.example$TOKEN_LOGIN_PATH"

		logger.write("$LOG_PREFIX MSAL exchange endpoint: $endpoint")

		// Build the request body
		val requestBody = JSONObject().apply {
			put(ID_TOKEN_KEY, msalIdToken)
		}
		// The body is sent as the UTF-8 bytes of a single-field object: {"id_token": "<token>"}.
		val requestData = StringUtils.toUtf8(requestBody.toString())

		// Only whether the token is present is logged, never its value.
		logger.write("$LOG_PREFIX Request body prepared with token: ${if (msalIdToken.isNotEmpty()) "present" else "empty"}")

		// Create and configure HTTP client
		val httpClient = httpClientProvider.get().apply {
			readErrors = true
			readSuccessResponseCode = true
		}

		// Set up listener for the response
		httpClient.listener = object : HttpClientListenerAdapter() {
			override fun onHttpSuccess(
				client: HttpClient?,
				response: Array<ByteArray>?,
				statusCode: Int?,
			) {
				logger.write("$LOG_PREFIX Token exchange request succeeded (code: $statusCode)")

				// Clear listener to avoid retaining references
				httpClient.listener = null

				// Each branch returns, so only one outcome callback runs here; a throw from
				// onSuccess itself is also caught and reported through onFailure.
				try {
					val jsonString = StringUtils.fromUtf8(response)
					if (jsonString != null) {
						val json = JSONObject(jsonString)
						onSuccess(json)
						return
					}
					else {
						onFailure("Empty response from server")
						return
					}
				}
				catch (t: Throwable) {
					logger.writeError("$LOG_PREFIX Failed to parse response JSON", t)
					onFailure("Failed to parse response: ${t.message}")
				}
			}

			override fun onHttpError(
				client: HttpClient?,
				errorCode: Int,
				errorMessage: String?,
				response: Array<ByteArray>?,
			) {
				logger.writeError("$LOG_PREFIX Token exchange request failed: error=$errorCode, message=$errorMessage")

				// Clear listener to avoid retaining references
				httpClient.listener = null

				// The error body is read only to detect expiry; a missing or non-JSON body falls
				// through to onFailure.
				val responseBody = if (response != null) StringUtils.fromUtf8(response) else null
				if (responseBody != null) {
					logger.write("$LOG_PREFIX Error response body: $responseBody")

					try {
						val errorJson = JSONObject(responseBody)
						val errorValue = errorJson.optString("error", "")

						// optString defaults to an empty string, so a missing error key also ends
						// in onFailure rather than onExpired.
						if (errorValue == TOKEN_EXPIRED_ERROR) {
							logger.write("$LOG_PREFIX MSAL token has expired, notifying caller to refresh token")
							onExpired()
							return
						}
					}
					catch (t: Throwable) {
						logger.writeError("$LOG_PREFIX Failed to parse error", t)
					}
				}

				// A null or empty message becomes, for example, "Unknown error (code: 401)".
				val error = errorMessage?.takeIf { it.isNotEmpty() } ?: "Unknown error (code: $errorCode)"
				onFailure(error)
			}
		}

		// Execute the POST request
		httpClient.post(
			endpoint,
			requestData,
			"application/json",
			null,
			true,
			true,
			null,
			false,
		)
	}

	companion object {
		private const val LOG_PREFIX = "(MSAL Token Exchange)"
		private const val TOKEN_LOGIN_PATH = "/sso/token-login"
		private const val ID_TOKEN_KEY = "id_token"
		private const val TOKEN_EXPIRED_ERROR = "token_expired"
	}
}
