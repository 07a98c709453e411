package com.seldezo.client.history

import com.seldezo.crypto.Crypto
import com.seldezo.messages.PictureMessage

/**
 * Makes the history item of a received picture; the image bytes are there when the picture was
 * already downloaded.
 */
interface HistoryItemImageFactory {
    fun create(message: PictureMessage, image: ByteArray?, crypto: Crypto): HistoryItemImage

    object Default : HistoryItemImageFactory {
        override fun create(message: PictureMessage, image: ByteArray?, crypto: Crypto): HistoryItemImage =
            HistoryItemImage(message, crypto)
    }
}
