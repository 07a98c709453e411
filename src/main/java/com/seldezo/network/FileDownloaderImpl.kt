package com.seldezo.network

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import javax.inject.Inject

class FileDownloaderImpl @Inject constructor(private val httpClient: HttpClient) : FileDownloader {

    override fun download(url: String, directory: String, fileName: String, onProgress: (Int) -> Unit): Boolean {
        val file = File(directory, fileName)
        val success = try {
            FileOutputStream(file).use { out ->
                var received = 0L
                var lastProgress = -1
                httpClient.setStreamMode(true)
                httpClient.setListener(object : HttpClientListenerAdapter() {
                    override fun onHttpData(response: ByteArray) {
                        out.write(response)
                        received += response.size
                        val total = httpClient.contentLength
                        if (total > 0) {
                            val progress = (received * 100 / total).toInt().coerceAtMost(100)
                            if (progress != lastProgress) {
                                lastProgress = progress
                                onProgress(progress)
                            }
                        }
                    }
                })
                httpClient.getSync(url, null, true, false, null).success
            }
        } catch (ex: IOException) {
            false
        } finally {
            httpClient.setListener(null)
        }
        if (!success) {
            file.delete()
        }
        return success
    }
}
