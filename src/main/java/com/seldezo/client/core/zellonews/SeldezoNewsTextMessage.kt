/*
 * Text form of a news item, which SeldezoNews builds when no picture was shown. All values come
 * from the constructor except fixed ones such as one recipient, recording id 0 and no
 * translations.
 */
package com.seldezo.client.core.zellonews

import com.seldezo.client.contacts.ChannelUserImpl
import com.seldezo.contacts.Contact
import com.seldezo.messages.TextMessage
import com.seldezo.transcriptions.Transcription
import com.seldezo.transcriptions.Translation

class SeldezoNewsTextMessage(
    override val contact: Contact,
    override val text: String,
    override val serverId: String,
    override val timestamp: Long,
    override val timeReceived: Long,
    override val newsId: Long
) : TextMessage {

    /**
     * Falls back to 0 when serverId is not a plain number, as with the UUID strings SeldezoNews
     * passes.
     */
    override val id: Long = serverId.toLongOrNull() ?: 0L
    override val recipients: Int = 1
    override val recordingId: Long = 0
    /**
     * Empty when the contact has no full name.
     */
    override val senderDisplayName: String = contact.fullName ?: ""
    override val author: ChannelUserImpl? = null
    override val translations: MutableList<Translation>? = null
    override var transcription: Transcription? = null
    override val type: Int = 4096
    override val dispatchCallId: Long = -1
    /**
     * The same string as serverId, which is the UUID from SeldezoNews.
     */
    override val uumid = serverId
}
