package com.seldezo.client.core.messages

import com.seldezo.network.HttpClient
import com.seldezo.network.HttpClientListenerAdapter
import com.seldezo.util.ArrayUtils

/**
 * Hands the bytes of a downloaded image to the caller; a failed download is only logged.
 */
class ImageDownloadListener(private val onComplete: (ByteArray) -> Unit) : HttpClientListenerAdapter() {
    override fun onHttpSuccess(sender: HttpClient?, response: Array<ByteArray>?) {
        sender?.setListener(null)
        val data = response?.let { ArrayUtils.join(it) }
        if (data != null && data.isNotEmpty()) {
            onComplete(data)
        }
    }

    override fun onHttpError(sender: HttpClient?, error: Int, message: String?, response: Array<ByteArray>?) {
        sender?.setListener(null)
        com.seldezo.client.core.Log.writeErrorEntry("Failed to download an image ($error; $message)")
    }
}
