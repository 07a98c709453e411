/*
 * A closed result type where a success carries an email, a request error carries a message and
 * code, and a generic error carries nothing.
 */
package com.seldezo.ui.adminconsolebanner.model

sealed class ConsoleAsoEmailResponse {

    data class RequestError(val message: String, val code: Int): ConsoleAsoEmailResponse()
    data class Success(val email: String): ConsoleAsoEmailResponse()
    data object GenericError : ConsoleAsoEmailResponse()
}
