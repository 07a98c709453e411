package com.seldezo.client.history

import com.seldezo.contacts.Contact
import com.seldezo.core.Logger
import com.seldezo.history.DownloadedAudioProcessor
import com.seldezo.history.DownloadedImageProcessor
import com.seldezo.history.HistoryDownloader
import com.seldezo.history.HistoryMetadataItem
import com.seldezo.network.HttpClient
import com.seldezo.network.HttpClientListenerAdapter
import javax.inject.Inject
import javax.inject.Provider

/**
 * Fetches the media of history items found on the server. An image is fetched as its thumbnail
 * first and then in full; voice messages are fetched in one request. The data goes to the
 * processor of its kind, which stores it in history.
 */
class HistoryDownloaderImpl @Inject constructor(
    private val logger: Logger,
    private val httpClient: Provider<HttpClient>,
    private val downloadedImageProcessor: DownloadedImageProcessor,
    private val downloadedAudioProcessor: DownloadedAudioProcessor,
) : HistoryDownloader {
    /**
     * The clients of the downloads whose results were not released yet.
     */
    private val pending = ArrayList<HttpClient>()

    override fun download(item: HistoryMetadataItem, url: String?, contact: Contact, callback: (Boolean, HistoryMetadataItem) -> Unit) {
        if (url.isNullOrEmpty()) {
            callback(false, item)
            return
        }
        fetch(url) { response ->
            if (response == null) {
                logger.writeError("(HISTORY) Failed to download $item")
                callback(false, item)
                return@fetch
            }
            if (item.type == "image") {
                val fullUrl = item.media
                if (!item.mediaThumb.isNullOrEmpty() && !fullUrl.isNullOrEmpty() && fullUrl != url) {
                    fetch(fullUrl) { image ->
                        downloadedImageProcessor.saveDownloadedImage(item, response.toNullable(), image?.toNullable(), contact)
                        callback(image != null, item)
                    }
                } else {
                    downloadedImageProcessor.saveDownloadedImage(item, null, response.toNullable(), contact)
                    callback(true, item)
                }
            } else {
                downloadedAudioProcessor.processDownloadedAudio(item, response, contact)
                callback(true, item)
            }
        }
    }

    override fun release() {
        synchronized(pending) {
            if (pending.isNotEmpty()) pending.removeAt(0).setListener(null)
        }
    }

    private fun fetch(url: String, onResult: (Array<ByteArray>?) -> Unit) {
        val client = httpClient.get()
        synchronized(pending) { pending.add(client) }
        client.setListener(object : HttpClientListenerAdapter() {
            override fun onHttpSuccess(sender: HttpClient?, response: Array<ByteArray>?) {
                onResult(response ?: emptyArray())
            }

            override fun onHttpError(sender: HttpClient?, error: Int, message: String?, response: Array<ByteArray>?) {
                logger.writeError("(HISTORY) Download failed ($error; $message)")
                onResult(null)
            }
        })
        client.get(url, null, true, true, null)
    }

    @Suppress("UNCHECKED_CAST")
    private fun Array<ByteArray>.toNullable(): Array<ByteArray?> = this as Array<ByteArray?>
}
