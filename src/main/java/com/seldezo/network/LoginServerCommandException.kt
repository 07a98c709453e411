/*
 * Carries error code, optional details, and whether any response arrived.
 */
package com.seldezo.network

class LoginServerCommandException(val errorCode: Int, val errorInfo: String?, val receivedResponse: Boolean, val errorText: String? = null) : Exception()
