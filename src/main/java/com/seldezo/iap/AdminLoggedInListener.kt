package com.seldezo.iap

import com.seldezo.network.HttpClient
import com.seldezo.network.HttpClientListenerAdapter

/**
 * Receives the answer of the admin console sign-on check: success means signed in, an
 * authorization error means not signed in, anything else is a network error.
 */
class AdminLoggedInListener(
    private val client: HttpClient,
    private val iapClient: IapClientImpl
) : HttpClientListenerAdapter() {

    override fun onHttpSuccess(sender: HttpClient?, response: Array<ByteArray>?) {
        onResult(AdminLoggedIntoConsoleStatus.LOGGED_IN)
    }

    override fun onHttpSuccess(sender: HttpClient?, response: Array<ByteArray>?, responseCode: Int?) {
        onResult(AdminLoggedIntoConsoleStatus.LOGGED_IN)
    }

    override fun onHttpError(sender: HttpClient?, error: Int, message: String?, response: Array<ByteArray>?) {
        iapClient.logger.writeError("(IAP) Admin console sign-on check failed ($error; $message)")
        onResult(
            if (error == 401 || error == 403) AdminLoggedIntoConsoleStatus.NOT_LOGGED_IN
            else AdminLoggedIntoConsoleStatus.NETWORK_ERROR
        )
    }

    private fun onResult(status: AdminLoggedIntoConsoleStatus) {
        client.setListener(null)
        iapClient.adminLoggedIntoConsole.value = status
    }
}
