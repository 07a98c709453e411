package com.seldezo.messages

import com.seldezo.client.contacts.ChannelImpl

interface PictureMessage : Message {
    val channel: ChannelImpl?
    val subchannel: String?
    val channelUser: String?
    val serverAddresses: Array<String>
    val source: String?
    val timeTaken: Long
    val approved: Int get() = 0
    val contentType: String? get() = null
    val review: Boolean get() = false
    val reviewer: String? get() = null

    /**
     * Caption shown with the picture, if any.
     */
    val text: CharSequence? get() = null

    /**
     * Where to fetch the picture from when it isn't stored on the push-to-talk server.
     */
    val imageUrl: CharSequence? get() = null
}
