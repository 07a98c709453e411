/*
 * Wraps a NewsItem as a PictureMessage so that pictureMessageProcessor can show it. The text,
 * contact, timestamp and image URL come from the item, while channel, author, source and server
 * addresses are left empty or null and dispatchCallId is -1.
 */
package com.seldezo.client.core.zellonews

import com.seldezo.client.contacts.ChannelImpl
import com.seldezo.client.contacts.ChannelUserImpl
import com.seldezo.client.contacts.ContactImpl
import com.seldezo.messages.PictureMessage
import com.seldezo.transcriptions.Transcription

/**
 * timeReceived is the spaced slot from SeldezoNews that orders items; serverId doubles as uumid.
 */
class SeldezoNewsPictureMessage(newsItem: NewsItem, override val serverId: String, override val timeReceived: Long) : PictureMessage {

    override val author: ChannelUserImpl? = null
    override val channel: ChannelImpl? = null
    override val channelUser: String? = null
    override val dispatchCallId: Long = -1
    /**
     * Not part of PictureMessage; keeps the item's id alongside the message.
     */
    val newsId = newsItem.id
    override val subchannel: String? = null
    override val text: CharSequence? = newsItem.text
    override val contact: ContactImpl = newsItem.contact
    override val timestamp: Long = newsItem.timestamp
    override val imageUrl: CharSequence? = newsItem.imageUrl
    override val type: Int = 8
    /**
     * Empty when the item's contact has no full name.
     */
    override val senderDisplayName: String = contact.fullName ?: ""
    override val timeTaken: Long = timestamp
    override var transcription: Transcription? = null
    override val serverAddresses: Array<String> = arrayOf()
    override val source: String? = null
    override val uumid = serverId
}
