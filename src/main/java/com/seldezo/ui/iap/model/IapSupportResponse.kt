/*
 * Models a support request outcome as a parsed success, invalid data, a status-code error, or
 * disabled. fromErrorCode maps failure codes, and parseResponse maps response bodies.
 */
package com.seldezo.ui.iap.model

import org.json.JSONObject

sealed class IapSupportResponse {

    data class Success(
        val status: String,
        val throttled: Boolean,
        val email: String
    ): IapSupportResponse()

    data object InvalidData: IapSupportResponse()

    sealed class Error(val errorCode: Int): IapSupportResponse() {
        class Unauthorized(errorCode: Int = 401): Error(errorCode)
        class ThrottleError(errorCode: Int = 429): Error(errorCode)
        class PrivilegeError(errorCode: Int = 400): Error(errorCode)
        class GenericError(errorCode: Int = 500): Error(errorCode)
    }

    data object Disabled: IapSupportResponse()

    companion object {

        /**
         * Only 401 and 429 get their own types, so 403 or even 400 yields GenericError with
         * errorCode 500.
         */
        fun fromErrorCode(error: Int): IapSupportResponse {
            return when(error) {
                401 -> Error.Unauthorized()
                429 -> Error.ThrottleError()
                else -> Error.GenericError()
            }
        }

        fun parseResponse(responseBody: String): IapSupportResponse {

            // An empty body counts as invalid before any JSON parsing.
            if (responseBody.isEmpty()) {
                return InvalidData
            }

            // Malformed text throws JSONException, and missing keys default to an empty string or
            // false, so "{}" still yields Success.
            val jsonResponse = JSONObject(responseBody)

            val status = jsonResponse.optString("status")
            val throttled = jsonResponse.optBoolean("throttled")
            val email = jsonResponse.optString("email")

            return Success(status, throttled, email)
        }
    }
}
