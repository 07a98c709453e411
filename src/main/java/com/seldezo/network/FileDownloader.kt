package com.seldezo.network

/**
 * Downloads a file over HTTP(S), blocking until it is done.
 */
interface FileDownloader {
    /**
     * Stores the body of url as fileName in directory; onProgress gets the percentage received
     * when the size is known. False when the download failed; nothing is left behind then.
     */
    fun download(url: String, directory: String, fileName: String, onProgress: (Int) -> Unit): Boolean
}
