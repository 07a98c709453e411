package com.seldezo.client.core.zellonews

import com.seldezo.client.history.HistoryItemImage
import com.seldezo.client.history.HistoryItemImageFactory
import com.seldezo.crypto.Crypto
import com.seldezo.messages.PictureMessage

/**
 * The history item of a news picture. It carries the id of the news item, which the history
 * callback reports when it is read, and it is complete once the picture is downloaded from the
 * news service, since there is nothing to fetch from the push-to-talk server.
 */
class SeldezoNewsHistoryItemImage(message: PictureMessage, image: ByteArray?, crypto: Crypto) :
    HistoryItemImage(message, crypto) {

    init {
        if (message is SeldezoNewsPictureMessage) {
            newsId = message.newsId
        }
        if (image != null) {
            // Downloaded in full, so the item is not queued for a server download.
            transferred = 1
        }
    }

    object Factory : HistoryItemImageFactory {
        override fun create(message: PictureMessage, image: ByteArray?, crypto: Crypto): HistoryItemImage =
            SeldezoNewsHistoryItemImage(message, image, crypto)
    }
}
