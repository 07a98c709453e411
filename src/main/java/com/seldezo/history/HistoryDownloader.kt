package com.seldezo.history

import com.seldezo.contacts.Contact

/**
 * Downloads the media (voice or picture) of a history item that was received while offline.
 */
interface HistoryDownloader {
    /**
     * The callback gets whether the download succeeded and the item with its data filled in.
     */
    fun download(
        item: HistoryMetadataItem,
        url: String?,
        contact: Contact,
        callback: (Boolean, HistoryMetadataItem) -> Unit
    )

    /**
     * Called once for each result reported to a callback.
     */
    fun release()
}
