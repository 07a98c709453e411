package com.seldezo.client.core

import com.seldezo.network.HttpClient
import com.seldezo.network.HttpClientListenerAdapter

/**
 * Reports the outcome of posting a problem report to the callbacks of the caller.
 */
class SubmitProblemReportListener(
    private val useCase: SubmitProblemReportUseCase,
    private val url: String,
    private val onFinish: (() -> Unit)?,
    private val onError: (() -> Unit)?,
) : HttpClientListenerAdapter() {
    override fun onHttpSuccess(sender: HttpClient?, response: Array<ByteArray>?) {
        sender?.setListener(null)
        Log.write("Problem report was sent to $url")
        onFinish?.invoke()
    }

    override fun onHttpError(sender: HttpClient?, error: Int, message: String?, response: Array<ByteArray>?) {
        sender?.setListener(null)
        Log.writeErrorEntry("Failed to send problem report to $url ($error; $message)")
        onError?.invoke()
    }
}
