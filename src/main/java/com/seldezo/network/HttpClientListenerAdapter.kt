/*
 * Gives each of these HttpClientListener callbacks an empty body, so subclasses override only the
 * events they handle.
 */
package com.seldezo.network

open class HttpClientListenerAdapter : HttpClientListener {
    override fun onHttpSuccess(sender: HttpClient?, response: Array<ByteArray>?) {
    }

    override fun onHttpSuccess(sender: HttpClient?, response: Array<ByteArray>?, responseCode: Int?) {
    }

    override fun onHttpData(response: ByteArray) {
    }

    override fun onHttpError(sender: HttpClient?, error: Int, message: String?, response: Array<ByteArray>?) {
    }
}
