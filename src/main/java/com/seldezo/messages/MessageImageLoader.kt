package com.seldezo.messages

import com.seldezo.contacts.Contact
import com.seldezo.history.HistoryItem

/**
 * Downloads the picture of a picture message (or of a history item) from the server, or any
 * picture from an address.
 */
interface MessageImageLoader {
    fun performDownloadImage(
        message: PictureMessage?,
        contact: Contact,
        image: HistoryItem?,
        needSmall: Boolean,
        hid: String?,
        retrying: Boolean
    )

    fun performDownloadImage(url: CharSequence, onComplete: (ByteArray) -> Unit)
}
